/*
 * A compound view that shows an optional title above content text, which is capped at
 * mCloseStatusMaxLines lines while shrunk and uncapped while spread. Clicks on the show_more area,
 * or calls to setExpand, switch between the two states, swap which of the two icons is visible and
 * record the result in mState. setContentInfo sets the text, reapplies the current state and,
 * after the next layout pass, checks whether the last allowed line is ellipsized. If it is not, a
 * handler message disables the toggle. Constructors fill the style fields first, and initView then
 * applies them once.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

/**
 *      ***    this view inflates the layout R.layout.expandable_textview
 *      ***      set the background with setBackGround(int resId), or setBackGround(Drawable mBackGround)
 *      ***      you can use setExpand(boolean ) make TextView expand or shrink
 *      ***
 */

public class ExpandableTextView extends RelativeLayout implements View.OnClickListener {

    private TextView tv_content;
    private TextView tv_title;
    private String TAG = "ExpandableTextView";
    private RelativeLayout mShowMore;
    private RelativeLayout rly_all;
    /**
     * Used only as a message code for the handler; mState is only ever set to SHRINK_UP_STATE or
     * SPREAD_STATE.
     */
    private static final int SHOW_CONTENT_NONE_STATE = 0; // content fits, no need to expand
    private static final int SHRINK_UP_STATE = 1; // showMore button show
    private static final int SPREAD_STATE = 2; // spread state
    private int mState = SHRINK_UP_STATE;// the state now ： SHRINK_UP_STATE  or SPREAD_STATE
    private ImageView mImageSpread; //spread imageView
    private ImageView mImageShrinkUp;//shrink up imageView
    /**
     * setTitleInfo also changes this, lowering it to 1.
     */
    private int mCloseStatusMaxLines = 2;               //the max line when shrink up
    private CharSequence mTitle = "";               //title
    private CharSequence mContent = "";                 //content
    private int mContentTextColor = Color.BLACK;
    private int mTitleTextColor = Color.BLACK;
    /**
     * Held as scaled points, because TextView.setTextSize(float) treats its argument as sp.
     */
    private int mContentTextSize = 16;
    private int mTitleTextSize = 16;


    /**
     * the constructor
     *
     * @param context  Activity
     * @param TAG      use to show debug info
     */
    public ExpandableTextView(Context context, String TAG) {
        // This constructor reads no xml attributes, so every style field keeps its default.
        super(context);
        this.TAG = TAG;
        initView(context);
    }

    /**
     * Attributes that are absent keep the field defaults. Text sizes from the xml arrive as pixels
     * through getDimension and are stored as scaled points.
     */
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyle, 0);
        int num = a.getIndexCount();
        for (int i = 0; i < num; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ExpandableTextView_expandable_textview_max_line:
                    mCloseStatusMaxLines = a.getInt(attr, mCloseStatusMaxLines);
                    break;
                case R.styleable.ExpandableTextView_expandable_textview_title_content:
                    mTitle = a.getText(attr);
                    break;
                case R.styleable.ExpandableTextView_expandable_textview_title_content_textsize:
                    // Example: a 48px dimension at a scaledDensity of 3 gives Math.round(48 / 3) =
                    // 16sp.
                    mTitleTextSize = Math.round(a.getDimension(attr, 0) / context.getResources().getDisplayMetrics().scaledDensity);
                    break;
                case R.styleable.ExpandableTextView_expandable_textview_content:
                    mContent = a.getText(attr);
                    break;
                case R.styleable.ExpandableTextView_expandable_textview_content_textsize:
                    mContentTextSize = Math.round(a.getDimension(attr, 0) / context.getResources().getDisplayMetrics().scaledDensity);
                    break;
                case R.styleable.ExpandableTextView_expandable_textview_content_textcolor:
                    mContentTextColor = a.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.ExpandableTextView_expandable_textview_title_content_textcolor:
                    mTitleTextColor = a.getColor(attr ,Color.BLACK);
                    break;
            }
        }
        // All needed values are already copied into fields, so the TypedArray can be released
        // before initView.
        a.recycle();
        // Must run after the attribute loop so that initView applies the parsed values rather than
        // the defaults.
        initView(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is looked up.
        this(context, attrs, 0);

    }
    private void initView(Context context){
        // Attaches the layout to this view, so the ids below are found among its children.
        View inflate = inflate(context, R.layout.expandable_textview, this);
        tv_content = (TextView) inflate.findViewById(R.id.text_content);
        tv_title = (TextView)inflate.findViewById(R.id.tv_title);
        mShowMore = (RelativeLayout) inflate.findViewById(R.id.show_more);
        mImageSpread = (ImageView) inflate.findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) inflate.findViewById(R.id.shrink_up);
        rly_all = (RelativeLayout) inflate.findViewById(R.id.rly_all);
        // GONE means an empty title takes up no space in the layout.
        if (TextUtils.isEmpty(mTitle)){
            tv_title.setVisibility(GONE);
        }else{
            tv_title.setVisibility(VISIBLE);
            tv_title.setText(mTitle);
        }
        tv_title.setTextSize(mTitleTextSize);
        tv_title.setTextColor(mTitleTextColor);
        tv_content.setText(mContent);
        tv_content.setTextSize(mContentTextSize);
        tv_content.setTextColor(mContentTextColor);
        // The content starts shrunk, matching the initial SHRINK_UP_STATE.
        tv_content.setMaxLines(mCloseStatusMaxLines);
        mShowMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // show_more is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.show_more:
                if (mState == SPREAD_STATE) {
                    tv_content.setMaxLines(mCloseStatusMaxLines);
                    // Requests a new measure so the view's height follows the new line cap.
                    tv_content.requestLayout();
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    // Integer.MAX_VALUE removes the line cap entirely.
                    tv_content.setMaxLines(Integer.MAX_VALUE);
                    tv_content.requestLayout();
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }
                break;
        }
    }

    /**
     * set the state now
     *
     * @param expand whether spread or shrink up
     */
    public void setExpand(boolean expand) {
        // Applies the requested state directly, whatever the current state is, so calling it twice
        // with the same value changes nothing more.
        if (expand) {
            tv_content.setMaxLines(Integer.MAX_VALUE);
            tv_content.requestLayout();
            mImageShrinkUp.setVisibility(View.VISIBLE);
            mImageSpread.setVisibility(View.GONE);
            mState = SPREAD_STATE;
        } else {
            tv_content.setMaxLines(mCloseStatusMaxLines);
            tv_content.requestLayout();
            mImageShrinkUp.setVisibility(View.GONE);
            mImageSpread.setVisibility(View.VISIBLE);
            mState = SHRINK_UP_STATE;
        }

    }
    /**
     * set the title's text and style
     * **/
    public void setTitleInfo(String title){
        // A null or empty title is ignored, and the current title text and visibility stay as they
        // are.
        if (!TextUtils.isEmpty(title)){
            if (tv_title.getVisibility() != View.VISIBLE){
                tv_title.setVisibility(View.VISIBLE);
            }
            tv_title.setText(title);
            TextPaint tp = tv_title.getPaint();
            // Fake bold is set on the paint, so later title texts stay bold too.
            tp.setFakeBoldText(true);
            // Setting a title lowers the shrunk cap to one line; while spread, the new cap only
            // takes effect on the next shrink.
            setCloseStatusMaxLines(1);
            Log.e(getContext().toString(),"setTitleInfo");
        }

    }
    /**
     * set the title's visible
     * **/
    public void setTitleVisible(boolean isVisible){
        if (isVisible){
            tv_title.setVisibility(View.VISIBLE);
        }else{
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * set the expandableTextView's Info
     */
    public void setContentInfo(String content) {
        tv_content.setText(content);
        // Re-enables a toggle that the handler may have disabled for earlier, shorter content.
        mShowMore.setClickable(true);
        // Reapplies the current state, which also restores the icons that the handler may have
        // changed.
        setExpand(mState == SPREAD_STATE);
        // The text layout only exists after measuring, so the fit check is posted to run once
        // layout has happened.
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tv_content.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        // Reads the ellipsis count of the last allowed line: for a cap of 2 that
                        // is line index 1. A count of zero or less is taken to mean the text fits
                        // and needs no toggle.
                        int ellipsisCount = layout.getEllipsisCount(tv_content.getMaxLines()-1);
                        if (ellipsisCount <= 0) {
                            handler.sendEmptyMessage(SHOW_CONTENT_NONE_STATE);
                        }
                    }


                } else {
                    // Nothing is disabled here, so the toggle stays clickable.
                    Log.e(TAG, "Layout is null");
                }


            }
        });
    }

    /**
     * Only replaces the text; it does not reapply the state or run the fit check that
     * setContentInfo does.
     */
    public void setContentInfoWithHtmlFormat(String content) {

        tv_content.setText(Html.fromHtml(content));

    }

    /**
     * set the max line when shrink up
     */
    public void setCloseStatusMaxLines(int MaxLines) {
        mCloseStatusMaxLines = MaxLines;
        // While spread, the new cap is only stored and is applied at the next shrink.
        if (mState != SPREAD_STATE) {
            tv_content.setMaxLines(mCloseStatusMaxLines);
        }
    }

    /***
     * set the titleTextView's text size
     */
    public void setTitleTextSize(float size){
        // The size is in sp, the default unit of TextView.setTextSize(float).
        tv_title.setTextSize(size);
    }

    /***
     * set the ContentTextView's text size
     */
    public void setContentTextSize(float size){
        tv_content.setTextSize(size);
    }
    /***
     * set the titleTextView's text color
     */
    public void setTitleTextColor(int color){
        tv_title.setTextColor(color);
    }

    /***
     * set the ContentTextView's text color
     */
    public void setContentTextColor(int color){
        tv_content.setTextColor(color);
    }

    /***
     * set the expandableTextView 's BackGround
     */
    public void setBackGround(int resId) {
        rly_all.setBackgroundResource(resId);
    }

    /***
     * set the expandableTextView 's BackGround
     */
    public void setBackGround(Drawable mBackGround) {
        rly_all.setBackground(mBackGround);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, which is
     * where messages are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_CONTENT_NONE_STATE: //不需要伸展的状态
                    // Makes show_more unclickable and shows the shrink-up icon; mState itself is
                    // left unchanged.
                    mShowMore.setClickable(false);
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
