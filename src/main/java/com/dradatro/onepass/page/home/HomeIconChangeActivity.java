/*
 * Lets the user reorder the home screen's icon row by tapping two icons in turn. onCreate parses
 * the JSON list of BuListObject passed in the intent, then setIconList shows one icon slot per
 * entry and draws each entry's logo. Position i in listBuListObject matches slot i in both view
 * lists, and each image view carries i as its tag. The first tap marks a slot and the second swaps
 * the two entries, writes the new order to shared preferences under "BU_LIST" and redraws. The OK
 * button only closes the screen, since every swap has already been saved.
 */
package com.dradatro.onepass.page.home;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class HomeIconChangeActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {

    /**
     * Slot containers, in the same order as listBuListObject; a slot is shown only while an entry
     * exists at its index.
     */
    private List<View> listBuIcon;
    @InjectView(R.id.home_icon_horizontal_scrollview)
    HorizontalScrollView home_icon_horizontal_scrollview;
    @InjectView(R.id.ib_ok)
    ImageButton ib_ok;

    private int downX;
    private int moveX;

    @InjectView(R.id.btn_one)
    View btn_one;
    @InjectView(R.id.btn_two)
    View btn_two;
    @InjectView(R.id.btn_three)
    View btn_three;
    @InjectView(R.id.btn_four)
    View btn_four;
    @InjectView(R.id.btn_five)
    View btn_five;
    @InjectView(R.id.btn_six)
    View btn_six;
    @InjectView(R.id.btn_seven)
    View btn_seven;
    @InjectView(R.id.btn_eight)
    View btn_eight;
    @InjectView(R.id.btn_nine)
    View btn_nine;
    @InjectView(R.id.btn_ten)
    View btn_ten;
    @InjectView(R.id.btn_eleven)
    View btn_eleven;
    @InjectView(R.id.btn_twelve)
    View btn_twelve;
    @InjectView(R.id.btn_thirteen)
    View btn_thirteen;
    @InjectView(R.id.btn_fourteen)
    View btn_fourteen;
    @InjectView(R.id.btn_fifteen)
    View btn_fifteen;
    @InjectView(R.id.btn_sixteen)
    View btn_sixteen;
    @InjectView(R.id.btn_seventeen)
    View btn_seventeen;
    @InjectView(R.id.btn_eightteen)
    View btn_eightteen;
    @InjectView(R.id.btn_nineteen)
    View btn_nineteen;
    @InjectView(R.id.btn_tweenty)
    View btn_tweenty;
    @InjectView(R.id.btn_tweenty_one)
    View btn_tweenty_one;


    @InjectView(R.id.vg_content_container)
    View vg_content_container;
    private List<View> listView=new ArrayList<>();
    /**
     * Logo image views, indexed like listBuIcon; each holds its own index as its tag.
     */
    private List<ImageView> listBuIconImageView;
    private List<ImageView> listImageView=new ArrayList<>();
    private List<BuListObject> listBuListObject;
    private String bu_listSharePreference;


    @InjectView(R.id.btn_one_iv)
    ImageView btn_one_iv;
    @InjectView(R.id.btn_two_iv)
    ImageView btn_two_iv;
    @InjectView(R.id.btn_three_iv)
    ImageView btn_three_iv;
    @InjectView(R.id.btn_four_iv)
    ImageView btn_four_iv;
    @InjectView(R.id.btn_five_iv)
    ImageView btn_five_iv;
    @InjectView(R.id.btn_six_iv)
    ImageView btn_six_iv;
    @InjectView(R.id.btn_seven_iv)
    ImageView btn_seven_iv;
    @InjectView(R.id.btn_eight_iv)
    ImageView btn_eight_iv;
    @InjectView(R.id.btn_nine_iv)
    ImageView btn_nine_iv;
    @InjectView(R.id.btn_ten_iv)
    ImageView btn_ten_iv;
    @InjectView(R.id.btn_eleven_iv)
    ImageView btn_eleven_iv;
    @InjectView(R.id.btn_twelve_iv)
    ImageView btn_twelve_iv;
    @InjectView(R.id.btn_thirteen_iv)
    ImageView btn_thirteen_iv;
    @InjectView(R.id.btn_fourteen_iv)
    ImageView btn_fourteen_iv;
    @InjectView(R.id.btn_fifteen_iv)
    ImageView btn_fifteen_iv;
    @InjectView(R.id.btn_sixteen_iv)
    ImageView btn_sixteen_iv;
    @InjectView(R.id.btn_seventeen_iv)
    ImageView btn_seventeen_iv;
    @InjectView(R.id.btn_eightteen_iv)
    ImageView btn_eightteen_iv;
    @InjectView(R.id.btn_nineteen_iv)
    ImageView btn_nineteen_iv;
    @InjectView(R.id.btn_tweenty_iv)
    ImageView btn_tweenty_iv;
    @InjectView(R.id.btn_tweenty_one_iv)
    ImageView btn_tweenty_one_iv;
    /**
     * Index of the slot marked by the first tap, or -1 before any tap; it is static, so all
     * instances of this activity share it.
     */
    private static int clickTag=-1;
    /**
     * True between the first and second tap of a swap.
     */
    private boolean isEdit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoboGuice fills the @InjectView fields when the content view is set, so this must run
        // before the view lists below are built.
        setContentView(R.layout.activity_home_icon_change);
        getSupportActionBar().hide();

        listBuIcon=Utils.setHomeButtonList(listView,btn_one,btn_two,btn_three,btn_four,btn_five,btn_six,btn_seven,btn_eight,btn_nine,btn_ten,btn_eleven,btn_twelve,btn_thirteen,btn_fourteen,btn_fifteen,btn_sixteen,btn_seventeen,btn_eightteen,btn_nineteen,btn_tweenty,btn_tweenty_one);
        listBuIconImageView=Utils.setHomeButtonImageViewList(listImageView,btn_one_iv,btn_two_iv,btn_three_iv,btn_four_iv,btn_five_iv,btn_six_iv,btn_seven_iv,btn_eight_iv,btn_nine_iv,btn_ten_iv,btn_eleven_iv,btn_twelve_iv,btn_thirteen_iv,btn_fourteen_iv,btn_fifteen_iv,btn_sixteen_iv,btn_seventeen_iv,btn_eightteen_iv,btn_nineteen_iv,btn_tweenty_iv,btn_tweenty_one_iv);
        Log.v("listbuobject", getIntent().getStringExtra("listBuListObject"));
        // The extra must hold a JSON array of BuListObject; BuListObject.List is given as the
        // target type so Gson yields a typed list that can be reordered in place.
        listBuListObject=new Gson().fromJson(getIntent().getStringExtra("listBuListObject"), BuListObject.List.class);

        ib_ok.setOnClickListener(this);


        setBuIconData();

        home_icon_horizontal_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下的时候记录x坐标
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:  //移动的时候记录偏移量
                        moveX = (int) event.getX() - downX;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
    }


    /**
     * Redraws every slot from the current listBuListObject; used on create and again after each
     * swap.
     */
    private void setBuIconData() {

          setIconList(listBuListObject);
    }


    private void setIconList(List<BuListObject> listBuListObject) {
        // Hide every slot first so slots left over from a longer list do not stay visible.
        for(int k=0;k<listBuIcon.size();k++){
            listBuIcon.get(k).setVisibility(View.GONE);
        }
        // Shows the first size() slots; the list must not hold more entries than there are slots,
        // or get(j) fails.
        for (int j=0;j<listBuListObject.size();j++){
            listBuIcon.get(j).setVisibility(View.VISIBLE);
        }

        Log.v("seticonlist", "" + listBuListObject.size());

        for (int i = 0; i < listBuListObject.size(); i++) {
            // The tag records the slot's position so the click handler can find the matching
            // entry.
            listBuIconImageView.get(i).setTag(i);
            setBUIconImageChangeStatus(listBuListObject.get(i).id,listBuIconImageView.get(i));

        }
    }

    /**
     * Picks the logo for an entry id and attaches the tap handler. Ids 2 to 10 each have their own
     * drawable; any other id, e.g. 1, falls back to the same drawable as id 3. Every branch
     * attaches the same handler, so all slots take part in swapping whatever their id.
     */
    private void setBUIconImageChangeStatus(final int buID, final ImageView imageview) {
        if (buID == 2) {      //beauty

            imageview.setBackground(getResources().getDrawable(R.drawable.home_beauty_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });

        } else if (buID == 3) {   //drivo
            imageview.setBackground(getResources().getDrawable(R.drawable.home_drvio_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        } else if (buID == 4) {   //townhealth
            imageview.setBackground(getResources().getDrawable(R.drawable.home_townhealth_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });

        } else if (buID == 5) {  //hkhc
            imageview.setBackground(getResources().getDrawable(R.drawable.home_hkhc_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        } else if (buID == 6) {   //cl
            imageview.setBackground(getResources().getDrawable(R.drawable.home_cl_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        } else if (buID == 7) {  //hko
            imageview.setBackground(getResources().getDrawable(R.drawable.home_hko_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        } else if (buID == 8) {  //health
            imageview.setBackground(getResources().getDrawable(R.drawable.home_health_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        } else if (buID == 9) { //eye
            imageview.setBackground(getResources().getDrawable(R.drawable.healthy_eye));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        }else if(buID==10){  //q9
            imageview.setBackground(getResources().getDrawable(R.drawable.q9));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        } else {                //default
            imageview.setBackground(getResources().getDrawable(R.drawable.home_drvio_logos));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeIconClickEvent(imageview);
                }
            });
        }
        // Forces the background fully opaque whichever drawable was chosen.
        imageview.getBackground().setAlpha(255);
    }

    // First click marks an icon for editing, second click swaps it with the clicked one and saves the order
    private void homeIconClickEvent(ImageView imageview){
        // First tap: remember which slot was tapped and overlay the edit marker on it.
        if(!isEdit){
            clickTag=(int) imageview.getTag();
            isEdit=true;
            imageview.setImageResource(R.drawable.bu_edit);
        }else{
            isEdit=false;
            // Clear the edit marker from the marked slot before the swap.
            listImageView.get(clickTag).setImageResource(0);
            // Swap the two entries through a temporary, e.g. mark slot 0 then tap slot 3: entries
            // 0 and 3 exchange places. Tapping the marked slot again swaps it with itself, which
            // leaves the order unchanged but still saves.
            BuListObject buListObject=listBuListObject.get(clickTag);
            listBuListObject.set(clickTag,listBuListObject.get((int) imageview.getTag()));
            listBuListObject.set((int) imageview.getTag(),buListObject);
            // Saves the whole reordered list as JSON each time, so closing the screen at any point
            // keeps the latest order.
            SharePreferenceUtil.saveStringDataToSharePreference(this, "BU_LIST", new Gson().toJson(listBuListObject));
            // Redraw so each slot shows its new entry's logo and handler.
            setBuIconData();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_ok:
                // No save is needed here; homeIconClickEvent already stored the order after each
                // swap.
                finish();
                break;
            default:
                break;

        }

    }
}
