/*
 * Runs a six-plate colour vision quiz: each round shows one plate image picked at random from
 * those not yet shown, and puts that plate's three candidate numbers, shuffled, on three answer
 * labels. A tap on a label compares its text with the correct number for the plate, raises the
 * score when they match, and appends 0 (right) or 1 (wrong) to the shared
 * Constants.listRightOrWrong before calling nextRoundTest. onCreate calls nextRoundTest once to
 * show round 1, so the sixth tap moves round to 7, which opens HKOGamePointActivity with the score
 * and closes this screen. setChoiceNubmerList and getRightAnswer must agree for every plate
 * drawable, and setTranslateAnimation re-reveals the labels with a staggered slide each round.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.widget.RotationTextView;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HKOColorVisionTestGameActivity extends AbstractSpiceActionBarActivity {
    /**
     * Answer labels from the layout; nextRoundTest rewrites their text every round and their click
     * listeners read it back to judge the answer.
     */
    TextView hko_btn_left, hko_btn_center, hko_btn_right;
    /**
     * Shows the progress as the hko_pic string followed by "round/6".
     */
    RotationTextView roundTv;

    RelativeLayout hko_green_bg;
    ImageView ivNumber;

    /**
     * Candidates for the plate on screen; filling the labels removes them one by one and then
     * clears the list, so it is empty between rounds.
     */
    List<String> listChoiceNumber;

    /**
     * Each of these maps gets one entry, keyed by a single plate drawable with that plate's three
     * candidates, in setChoiceNumberFromHashMap.
     */
    HashMap<Integer, List<String>> firstRuound = new HashMap<Integer, List<String>>();
    HashMap<Integer, List<String>> secondRuound = new HashMap<Integer, List<String>>();
    HashMap<Integer, List<String>> thirthRuound = new HashMap<Integer, List<String>>();
    HashMap<Integer, List<String>> fouthRuound = new HashMap<Integer, List<String>>();
    HashMap<Integer, List<String>> fifthRuound = new HashMap<Integer, List<String>>();
    HashMap<Integer, List<String>> sixthRuound = new HashMap<Integer, List<String>>();

    Context mContext;
    /**
     * Label text that counts as correct for the plate on screen, set from getRightAnswer each
     * round.
     */
    String rightAnswer;
    /**
     * 0 before the first nextRoundTest, 1 to 6 while a plate is shown, 7 once the results screen
     * has been started; the click guards stop taps at 7.
     */
    int round = 0;
    /**
     * Number of correct taps, sent to the results screen as the "score" extra.
     */
    int point = 0;
    /**
     * Plates still to be shown; nextRoundTest removes each one it displays, so it empties after
     * the sixth plate.
     */
    List<Integer> listDrawable; // test 6 round

    LinearLayout hko_ll_round;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_vision_test_game);
        mContext = this;
        // The list is static and shared with other screens; clearing it here keeps one entry per
        // answered plate of this run only.
        Constants.listRightOrWrong.clear();

        // modify the ActionBar
        ActionBar actionBar = getSupportActionBar();
        // With only the custom flag set, the inflated layout takes the place of the default title
        // bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(HKOColorVisionTestGameActivity.this).inflate(R.layout.actionbar_layout, null);
        TextView textView = (TextView) view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.btn_back);

        // The Button for left right and center
        hko_btn_left = (TextView) findViewById(R.id.hko_btn_left);
        hko_btn_center = (TextView) findViewById(R.id.hko_btn_center);
        hko_btn_right = (TextView) findViewById(R.id.hko_btn_right);
        roundTv = (RotationTextView) findViewById(R.id.roundtv);
        hko_ll_round = (LinearLayout) findViewById(R.id.hko_ll_round);

        textView.setFocusable(true);
        textView.requestFocus();
        textView.setText(getString(R.string.hko_colour_blindness));
        textView.setSelected(true);
        actionBar.setCustomView(view);
        // Leaving by the back button finishes without starting the results screen, so no score is
        // passed on.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HKOColorVisionTestGameActivity.this.finish();
            }
        });

        // The green background of the activity
        hko_green_bg = (RelativeLayout) findViewById(R.id.hko_green_bg);

        ivNumber = (ImageView) findViewById(R.id.iv_number);

        // Builds the per-plate candidate maps before any plate is chosen.
        setChoiceNumberFromHashMap();
        listDrawable = setDrawableList();

        // get the random drawable from list
        Random random = new Random();
        int theNumberToGuess = 0;
        // The image, answer and choices set from this pick are replaced by nextRoundTest below,
        // which picks again; this pick is not removed from listDrawable.
        theNumberToGuess = random.nextInt((listDrawable.size() - 1));

        ivNumber.setBackgroundResource(listDrawable.get(theNumberToGuess));
        rightAnswer = getRightAnswer(listDrawable.get(theNumberToGuess));
        listChoiceNumber = setChoiceNubmerList(listDrawable.get(theNumberToGuess));


        // Moves round from 0 to 1, shows the first plate and fills the three labels.
        nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);
        // nextRoundTest has just started the same reveal; this hides the labels again and posts a
        // second staggered reveal, which still ends with all three visible.
        setTranslateAnimation(hko_btn_left, hko_btn_center, hko_btn_right);

        // Left button click event
        hko_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once round is 7 the results screen is already starting, so late taps are ignored
                // and record nothing.
                if (round >= 7) return;
                // Right or wrong, the tap records one 0 or 1 and advances, so six taps after
                // onCreate always reach the results; e.g. three right answers give point 3 and
                // three 0 entries.
                if (hko_btn_left.getText().equals(rightAnswer)){

                    point++;
                    Constants.listRightOrWrong.add(0);
                    nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);

                }else {
                    Constants.listRightOrWrong.add(1);
                    nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);

                }
            }
        });

        // Center button click event
        hko_btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (round >= 7) return;
                // Same rule as the left label, judged on this label's text.
                if(hko_btn_center.getText().equals(rightAnswer)){
                    point++;
                    Constants.listRightOrWrong.add(0);
                    nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);

                }else {
                    Constants.listRightOrWrong.add(1);
                    nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);
                }
            }
        });

        // Right button click event
        hko_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (round >= 7) return;
                // Same rule as the left label, judged on this label's text.
                if (hko_btn_right.getText().equals(rightAnswer)){
                    point++;
                    Constants.listRightOrWrong.add(0);
                    nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);

                }else {
                    Constants.listRightOrWrong.add(1);
                    nextRoundTest(hko_btn_left, hko_btn_center, hko_btn_right);
                }
            }
        });
    }

    // return a RelativeLayout
    private RelativeLayout getRelativeLayoutCenter() {
        // Square-plus-a-fifth box: width is the screen width and height adds a fifth of it, e.g.
        // width 1080 gives height 1080 + 216 = 1296.
        RelativeLayout relativeLayoutRound = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Utils.getScreenWidth(mContext), Utils.getScreenWidth(mContext) + (Utils.getScreenWidth(mContext) * 1 / 5));
        // -1 is RelativeLayout.TRUE, turning the centring rule on.
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        relativeLayoutRound.setBackgroundResource(R.drawable.test_color_blind_ans_circle);
        relativeLayoutRound.setLayoutParams(lp2);

        return relativeLayoutRound;
    }

    /**
     * Builds three answer labels from listChoiceNumber, each in its own AbsoluteLayout at a fixed
     * offset, and attaches them to the given layout; hight is used as the parent height when
     * placing them.
     */
    private void addButtonForRelativeLayout(RelativeLayout relativeLayout, int hight) {

        // button OnClick event
        final TextView buttonOne = new TextView(mContext);
        final TextView buttonTwo = new TextView(mContext);
        final TextView buttonThree = new TextView(mContext);

        buttonOne.setBackgroundResource(R.drawable.test_color_blind_ans_btn);
        Random random = new Random();
        // With three choices, nextInt(2) gives index 0 or 1.
        int buttonOneText = random.nextInt(listChoiceNumber.size() - 1);
        buttonOne.setText(listChoiceNumber.get(buttonOneText));
        buttonOne.setGravity(Gravity.CENTER);
        // Removes by value; the three candidates are distinct, so exactly the chosen one goes.
        listChoiceNumber.remove(listChoiceNumber.get(buttonOneText));

        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonOne.setLayoutParams(para);

        AbsoluteLayout abslayout = new AbsoluteLayout(this);
        // For screen width 1080 and hight 1920 this places the label at x = 540 - 30 = 510, y =
        // 960 + 540 + 108 - 30 = 1578.
        AbsoluteLayout.LayoutParams lp0 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (Utils.getScreenWidth(mContext) / 2 - 30), (int) (hight / 2 + (int) (Utils.getScreenWidth(mContext) / 2) + (Utils.getScreenWidth(mContext) * 1 / 5) / 2 - 30));
        abslayout.addView(buttonOne, lp0);

        abslayout.setLayoutParams(lp0);

        // Each label scores against rightAnswer and passes all three labels on, so nextRoundTest
        // refills all of them.
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonOne.getText().equals(rightAnswer)) {
                    round++;
                    point ++;
                    nextRoundTest(buttonOne, buttonTwo, buttonThree);

                }else {
                    round++;
                    nextRoundTest(buttonOne, buttonTwo, buttonThree);
                }
            }
        });


        buttonTwo.setBackgroundResource(R.drawable.test_color_blind_ans_btn);
        // With two choices left, nextInt(1) always returns 0, so this label takes the first
        // remaining one.
        int buttonTwoText = random.nextInt(listChoiceNumber.size() - 1);
        buttonTwo.setText(listChoiceNumber.get(buttonTwoText));
        buttonTwo.setGravity(Gravity.CENTER);
        listChoiceNumber.remove(listChoiceNumber.get(buttonTwoText));

        AbsoluteLayout abslayoutLeft = new AbsoluteLayout(this);
        // Left label sits 300 left of centre and right label 200 right of it, both at hight/2 +
        // width/2 - 10, e.g. y = 1490 for the sizes above.
        AbsoluteLayout.LayoutParams lpLeft = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (Utils.getScreenWidth(mContext) / 2 - 300), (int) (hight / 2 + (int) (Utils.getScreenWidth(mContext) / 2) - 10));
        abslayoutLeft.addView(buttonTwo, lpLeft);

        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonTwo.getText().equals(rightAnswer)) {
                    round++;
                    point ++;
                    nextRoundTest(buttonOne, buttonTwo, buttonThree);
                }else {
                    round++;
                    nextRoundTest(buttonOne, buttonTwo, buttonThree);
                }
            }
        });

        buttonThree.setBackgroundResource(R.drawable.test_color_blind_ans_btn);
        buttonThree.setGravity(Gravity.CENTER);
        // Takes the single remaining candidate, then clears the list.
        buttonThree.setText(listChoiceNumber.get(0));
        listChoiceNumber.clear();
        AbsoluteLayout abslayoutRight = new AbsoluteLayout(this);
        AbsoluteLayout.LayoutParams lpRight = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (Utils.getScreenWidth(mContext) / 2 + 200), (int) (hight / 2 + (int) (Utils.getScreenWidth(mContext) / 2) - 10));
        abslayoutRight.addView(buttonThree, lpRight);
        abslayoutRight.setLayoutParams(lpRight);

        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonThree.getText().equals(rightAnswer)) {
                    round++;
                    point ++;
                    nextRoundTest(buttonOne, buttonTwo, buttonThree);
                }else {
                    round++;
                    nextRoundTest(buttonOne, buttonTwo, buttonThree);
                }
            }
        });

        // Added in this order, later children draw over earlier ones where the layouts overlap.
        relativeLayout.addView(abslayout);
        relativeLayout.addView(abslayoutLeft);
        relativeLayout.addView(abslayoutRight);
    }

    /**
     * Returns a new list of three consecutive numbers for the given plate, the correct one in the
     * middle; any id not matched falls to the last set, as getRightAnswer also falls to its last
     * value. A fresh list each call lets callers remove from it freely.
     */
    private List<String> setChoiceNubmerList(int input) {

        List<String> listNumber = new ArrayList<String>();
        if (input == R.drawable.test_color_blind_img1) {
            listNumber.add("11");
            listNumber.add("12");
            listNumber.add("13");
        } else if (input == R.drawable.test_color_blind_img2) {
            listNumber.add("5");
            listNumber.add("6");
            listNumber.add("7");
        } else if (input == R.drawable.test_color_blind_img3) {
            listNumber.add("28");
            listNumber.add("29");
            listNumber.add("30");
        } else if (input == R.drawable.test_color_blind_img4) {
            listNumber.add("7");
            listNumber.add("8");
            listNumber.add("9");
        } else if (input == R.drawable.test_color_blind_img5) {
            listNumber.add("6");
            listNumber.add("7");
            listNumber.add("8");
        } else {
            listNumber.add("14");
            listNumber.add("15");
            listNumber.add("16");
        }

        return listNumber;
    }

    /**
     * Each map receives its own fresh list from setChoiceNubmerList.
     */
    private void setChoiceNumberFromHashMap() {
        firstRuound.put(R.drawable.test_color_blind_img1, setChoiceNubmerList(R.drawable.test_color_blind_img1));
        secondRuound.put(R.drawable.test_color_blind_img2, setChoiceNubmerList(R.drawable.test_color_blind_img2));
        thirthRuound.put(R.drawable.test_color_blind_img3, setChoiceNubmerList(R.drawable.test_color_blind_img3));
        fouthRuound.put(R.drawable.test_color_blind_img4, setChoiceNubmerList(R.drawable.test_color_blind_img4));
        fifthRuound.put(R.drawable.test_color_blind_img5, setChoiceNubmerList(R.drawable.test_color_blind_img5));
        sixthRuound.put(R.drawable.test_color_blind_img6, setChoiceNubmerList(R.drawable.test_color_blind_img6));
    }

    /**
     * The order fixes which index means which plate for the random picks.
     */
    private List<Integer> setDrawableList() {
        List<Integer> listDrawable = new ArrayList<Integer>();
        listDrawable.add(R.drawable.test_color_blind_img1);
        listDrawable.add(R.drawable.test_color_blind_img2);
        listDrawable.add(R.drawable.test_color_blind_img3);
        listDrawable.add(R.drawable.test_color_blind_img4);
        listDrawable.add(R.drawable.test_color_blind_img5);
        listDrawable.add(R.drawable.test_color_blind_img6);
        return listDrawable;
    }

    private String getRightAnswer(int Drawable) {
        // Always the middle candidate of setChoiceNubmerList's set for the same id, e.g. 11/12/13
        // gives "12"; both methods must change together.
        return Drawable == R.drawable.test_color_blind_img1 ? "12" :
                Drawable == R.drawable.test_color_blind_img2 ? "6" :
                        Drawable == R.drawable.test_color_blind_img3 ? "29" :
                                Drawable == R.drawable.test_color_blind_img4 ? "8" :
                                        Drawable == R.drawable.test_color_blind_img5 ? "7" : "15";
    }

    /**
     * test the drawable next and next
     */
    private void nextRoundTest(TextView... TextViews) {
        // Stops a second results launch if this runs again after round reached 7.
        if (round >= 7) return;
        round++;
        // Rounds 1 to 6 show a plate; reaching 7 ends the quiz.
        if (round != 7) {
            // Always animates the three layout labels, whichever labels were passed in.
            setTranslateAnimation(hko_btn_left, hko_btn_center, hko_btn_right);
            // E.g. round 3 shows the hko_pic text followed by "3/6".
            roundTv.setText(getString(R.string.hko_pic) + round + "/6");
            int theNumberToGuess = 0;
            Random random = new Random();
            // With one plate left the index stays 0, which nextInt(1) would also return.
            if (listDrawable.size() != 1) {
                theNumberToGuess = random.nextInt(listDrawable.size());
            }
            ivNumber.setBackgroundResource(listDrawable.get(theNumberToGuess));

            rightAnswer = getRightAnswer(listDrawable.get(theNumberToGuess));

            listChoiceNumber = setChoiceNubmerList(listDrawable.get(theNumberToGuess));

            // get returns an Integer, so this calls remove(Object) and removes the plate by value;
            // ids are distinct, so the shown plate cannot come up again.
            listDrawable.remove(listDrawable.get(theNumberToGuess));


            // Picking from 3, then from the remaining 2, then taking the last gives each of the 6
            // label orders the same chance.
            int buttonOneText = random.nextInt(listChoiceNumber.size());
            TextViews[0].setText(listChoiceNumber.get(buttonOneText));
            listChoiceNumber.remove(listChoiceNumber.get(buttonOneText));

            int buttonTwoText = random.nextInt(listChoiceNumber.size());
            TextViews[1].setText(listChoiceNumber.get(buttonTwoText));
            listChoiceNumber.remove(listChoiceNumber.get(buttonTwoText));

            TextViews[2].setText(listChoiceNumber.get(0));
            listChoiceNumber.clear();

        } else {
            // The score travels as a string along with the game type, and the per-plate results
            // stay in Constants.listRightOrWrong.
            Intent intent = new Intent(mContext, HKOGamePointActivity.class);
            intent.putExtra("score", String.valueOf(point));
            intent.putExtra("gametype", "colorvision");
            mContext.startActivity(intent);
            // Finishing removes the quiz from the back stack, so back from the results does not
            // return to a finished game.
            finish();
        }

    }

    /**
     * set the animation for buttons
     */

    private void setTranslateAnimation(final TextView... TextViews) {
        // Hidden first so no label shows before its own slide starts.
        for (TextView view : TextViews) {
            view.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < TextViews.length; i++) {
            final int finalI = i;
            // The Handler posts to the looper of the calling thread, the main thread here; labels
            // start at 0, 100 and 200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Slides up from 30% of the label's own height below its place to its place,
                    // over 200 ms.
                    TranslateAnimation translateAnimationTwo = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
                    translateAnimationTwo.setDuration(200);
                    // Made visible just before the slide, so it appears at the slide's start
                    // point.
                    TextViews[finalI].setVisibility(View.VISIBLE);
                    TextViews[finalI].startAnimation(translateAnimationTwo);
                }
            }, i * 100);
        }
    }
}
