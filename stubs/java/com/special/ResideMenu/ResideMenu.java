// A plain stand-in for the ResideMenu library's com.special.ResideMenu.ResideMenu, not the real library.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu behind an activity. attachToActivity puts the activity's content over the menu
 * (layout residemenu: background, header, the left menu's items); opening the menu shrinks the
 * content by the scale value and moves it aside so that the menu shows, closing puts it back. A
 * sideways swipe opens or closes the menu (unless its direction is disabled), and a tap on the
 * moved content closes it.
 */
public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ImageView imageViewBackground;
    private final ScrollView scrollViewLeftMenu;
    private final ScrollView scrollViewRightMenu;
    private final int touchSlop;
    private View viewActivity;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean isOpened;
    private int openedDirection;
    private boolean isNeedToCloseMenu = true;
    private final List<Integer> disabledSwipeDirection = new ArrayList<Integer>();
    private float downX;
    private float downY;
    private boolean swiped;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this);
        imageViewBackground = (ImageView) findViewById(R.id.iv_background);
        scrollViewLeftMenu = (ScrollView) findViewById(R.id.sv_left_menu);
        scrollViewRightMenu = (ScrollView) findViewById(R.id.sv_right_menu);
        scrollViewLeftMenu.setVisibility(INVISIBLE);
        scrollViewRightMenu.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts the activity's content (the decor view's first child) inside this menu, over it.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        addView(viewActivity);
        viewDecor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The image behind the menu.
     */
    public void setBackground(int imageResource) {
        imageViewBackground.setImageResource(imageResource);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * How much the content shrinks while the menu is open (0.5: to half its size).
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    /** No view is ever set aside from the swipe here, so there is nothing to clear. */
    public void clearIgnoredViewList() {
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * When false, the next closeMenu leaves the menu open (once), e.g. while a screen opened from
     * the menu comes up over it.
     */
    public void setIsNeedToCloseManu(boolean isNeedToCloseMenu) {
        this.isNeedToCloseMenu = isNeedToCloseMenu;
    }

    public void openMenu(int direction) {
        ScrollView menu = direction == DIRECTION_LEFT ? scrollViewLeftMenu : scrollViewRightMenu;
        menu.setVisibility(VISIBLE);
        viewActivity.setPivotX(direction == DIRECTION_LEFT ? 0 : viewActivity.getWidth());
        viewActivity.setPivotY(viewActivity.getHeight() / 2f);
        viewActivity.setScaleX(scaleValue);
        viewActivity.setScaleY(scaleValue);
        viewActivity.setTranslationX(direction == DIRECTION_LEFT ? menu.getWidth() : -menu.getWidth());
        isOpened = true;
        openedDirection = direction;
        if (menuListener != null) menuListener.openMenu();
    }

    public void closeMenu() {
        if (!isNeedToCloseMenu) {
            isNeedToCloseMenu = true;
            return;
        }
        viewActivity.setScaleX(1);
        viewActivity.setScaleY(1);
        viewActivity.setTranslationX(0);
        scrollViewLeftMenu.setVisibility(INVISIBLE);
        scrollViewRightMenu.setVisibility(INVISIBLE);
        isOpened = false;
        if (menuListener != null) menuListener.closeMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiped = false;
                // While open, the moved content takes no touches of its own: a tap closes the menu.
                return isOpened && isOnActivityView(ev);
            case MotionEvent.ACTION_MOVE:
                return swipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                swipe(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (!swiped && isOpened && isOnActivityView(ev)) closeMenu();
                break;
        }
        return true;
    }

    /**
     * Opens or closes the menu once a touch has moved far enough sideways; true once it has.
     */
    private boolean swipe(MotionEvent ev) {
        if (swiped) return true;
        float dx = ev.getX() - downX;
        if (Math.abs(dx) < touchSlop * 3 || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
            return false;
        }
        if (!isOpened) {
            int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
            if (disabledSwipeDirection.contains(direction)) return false;
            openMenu(direction);
        } else if ((openedDirection == DIRECTION_LEFT) == (dx < 0)) {
            closeMenu();
        } else {
            return false;
        }
        swiped = true;
        return true;
    }

    private boolean isOnActivityView(MotionEvent ev) {
        Rect rect = new Rect();
        viewActivity.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }
}
