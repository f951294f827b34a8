/*
 * Serves as a base for health screens: it tracks a card background colour, toggles an overlay
 * popup of links to other health pages, and reformats date strings. The colour starts from the
 * optional "color" extra, or the green card background when that extra is absent. setNewCardColor
 * maps a level to a pending colour, which becomes the current colour only when
 * setNewColorAsDefaultCardColor is called. The popup is inflated once, then attached to or
 * detached from the window content view on each showPopup call.
 */
package com.dradatro.onepass.abstractclass;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.inject.Inject;
import com.dradatro.onepass.page.health.HealthDetailsPopupActivity;
import com.dradatro.onepass.page.health.HealthDisclaimerPopuptwoActivity;
import com.dradatro.onepass.page.health.HealthPreferencePopupActivity;
import com.dradatro.onepass.page.health.HealthReferencePopupActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectExtra;

public class AbstractHealthActivity extends AbstractSpiceActionBarActivity {

    @Inject
    protected User user;
    @InjectExtra(value = "color",optional = true)
    protected int color = R.drawable.background_card_green;
    View popupView;
    /**
     * This stays 0 until setNewCardColor matches a level, so calling setNewColorAsDefaultCardColor
     * before a match sets color to 0.
     */
    protected int newColor;
    public void setNewCardColor( String level )
    {
        // The comparison ignores case, so "red" selects the red background. An unmatched level
        // leaves newColor unchanged, and a null level throws a NullPointerException.
        if( level.toUpperCase().equals("RED") )
            newColor = R.drawable.background_card_red;

        else if( level.toUpperCase().equals("GREEN") )
            newColor = R.drawable.background_card_green;

        else if( level.toUpperCase().equals("YELLOW") )
            newColor = R.drawable.background_card_yellow;
    }

    public void setNewColorAsDefaultCardColor()
    {
        color = newColor;
    }

    public void resetCardColorAsDefault()
    {

    }

    protected void showPopup() {
        // The view is built and its listeners are registered only on the first call and then
        // reused.
        if( popupView == null )
        {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_health_management, null);

            View dismiss_view = popupView.findViewById(R.id.dismiss_view);

            // Tapping the dismiss area removes the popup from whatever parent currently holds it.
            dismiss_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup)(popupView.getParent())).removeView(popupView);
                }
            });


            Button btn_details = (Button)popupView.findViewById(R.id.btn_details);
            btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each button opens its page while the popup stays attached behind it. The
                    // details page gets item="detail", and the other three get showOnly=true.
                    Intent i = new Intent(AbstractHealthActivity.this,HealthDetailsPopupActivity.class);
                    i.putExtra("item","detail");
                    startActivity(i);
                }
            });

            Button button = (Button)popupView.findViewById(R.id.btn_disclaimer);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(AbstractHealthActivity.this,HealthDisclaimerPopuptwoActivity.class);
                    i.putExtra("showOnly",true);
                    startActivity(i);
                }
            });


            Button buttonr = (Button)popupView.findViewById(R.id.btn_references);
            buttonr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(AbstractHealthActivity.this,HealthReferencePopupActivity.class);
                    i.putExtra("showOnly",true);
                    startActivity(i);
                }
            });


            Button buttonp = (Button)popupView.findViewById(R.id.btn_preference);
            buttonp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(AbstractHealthActivity.this,HealthPreferencePopupActivity.class);
                    i.putExtra("showOnly",true);
                    startActivity(i);
                }
            });
        }

        // toggle the popup on top of the content view
        if (popupView.getParent() != null) {
            Log.v("kazaf", "removeview");
            ((ViewGroup)(popupView.getParent())).removeView( popupView );
        }
        else {
            Log.v("kazaf", "addview");
            ((ViewGroup) getWindow().getDecorView().findViewById( android.R.id.content) ).addView(popupView);
        }


    }


    /**
     * Parses with the first pattern and formats with the second, both in the default locale. A
     * ParseException returns "", but an invalid pattern throws from the SimpleDateFormat
     * constructor and is not caught.
     */
    protected String getFormatterDate(String dateString, String fromFormatString, String toFormatString ) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(fromFormatString);
        SimpleDateFormat targetFormat = new SimpleDateFormat(toFormatString);

        String str = "";

        Date fromDate;
        try {
            fromDate = dateFormat.parse(dateString);
            str = (targetFormat.format(fromDate));


        } catch (ParseException e) {
        }

        return str;
    }

    public boolean shouldShowMenuMoreIcon() {
        // The base value is false, and subclasses override this to change it.
        return false;
    }
}
