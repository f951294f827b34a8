/*
 * Robolectric test of the health hub. It seeds today's blood pressure and BMI through the API
 * request builders and accepts the disclaimer. It then checks that the hub's cards show those
 * latest values and an empty middle card. Finally it switches the height unit in the preference
 * popup and reads the stored preferences back from the server. text returns "" for a missing card,
 * so an absent child fails an equality check instead of throwing.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.dradatro.onepass.network.healthmanagement.PreferenceApiInterface;

@RunWith(RobolectricTestRunner.class)
public class HealthHubTest extends HealthTestBase {

    @Test
    public void acceptedDisclaimerThenHubCardsShowTheLatestValuesAndThePopupSavesUnits() {
        // Request dates use yyyyMMdd; seeding today keeps these values the latest ones the hub
        // shows.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        BloodPressureApiInterface.PutBloodPressureRequest.Builder bp = new BloodPressureApiInterface.PutBloodPressureRequest.Builder();
        bp.systolic = 150f;
        bp.diastolic = 95f;
        // Seeding must succeed, shown by a null failure, or the card checks below would test
        // nothing.
        assertEquals(null, run(bp.build(context, today)).failure);
        ObesityApiInterface.PutBmiTrackRequest.Builder bmi = new ObesityApiInterface.PutBmiTrackRequest.Builder();
        bmi.date = today;
        bmi.bmi = 21.5f;
        assertEquals(null, run(bmi.build(context)).failure);

        // MainActivity.jumpToHM shows the disclaimer until it is accepted, then opens the hub.
        Intent disclaimer = new Intent(context, HealthDisclaimerPopupActivity.class);
        HealthDisclaimerPopupActivity popup = Robolectric.buildActivity(HealthDisclaimerPopupActivity.class, disclaimer).setup().get();
        // The handler is called directly with a null view; it must finish with RESULT_OK and set
        // isHMDisclaimerShown.
        popup.onAcceptClicked(null);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertTrue(roboguice.RoboGuice.getInjector(context).getInstance(SharedPreferences.class).getBoolean("isHMDisclaimerShown", false));

        Intent hubIntent = new Intent(context, HealthPassbookActivity.class).putExtra("contentViewHeight", 800);
        HealthPassbookActivity hub = Robolectric.buildActivity(HealthPassbookActivity.class, hubIntent).setup().get();
        ViewGroup cards = (ViewGroup) hub.findViewById(R.id.vg_cards);
        // Card 2 carries blood pressure, systolic on top and diastolic below, each with mmHg. Card
        // 0 carries the BMI, compared trimmed. Nothing was seeded for card 1, so it stays empty.
        assertTrue(settle(() -> text(cards.getChildAt(2), R.id.tv_right_top).equals("150 mmHg")));
        assertEquals("95 mmHg", text(cards.getChildAt(2), R.id.tv_right_bottom));
        assertEquals("21.5", text(cards.getChildAt(0), R.id.tv_right_top).trim());
        assertEquals("", text(cards.getChildAt(1), R.id.tv_right_top));

        // More -> Preference: height in inches, saved on Done for the account.
        hub.findViewById(R.id.btn_more).performClick();
        hub.findViewById(R.id.btn_preference).performClick();
        Intent prefIntent = shadowOf(hub).getNextStartedActivity();
        HealthPreferencePopupActivity pref = Robolectric.buildActivity(HealthPreferencePopupActivity.class, prefIntent).setup().get();
        // Tapping tv_on_bg of the height switch selects imperial; only height changes, so weight
        // must stay METRIC.
        pref.findViewById(R.id.switch_height_unit).findViewById(R.id.tv_on_bg).performClick();
        pref.onDoneClicked(null);
        // Done closes the screen at once; the save reaches the server after.
        assertTrue(settle(() -> "IMPERIAL".equals(run(new PreferenceApiInterface.GetPreferenceRequest.Builder().build(context)).result.heightUnit)));
        assertEquals("METRIC", run(new PreferenceApiInterface.GetPreferenceRequest.Builder().build(context)).result.weightUnit);
    }

    /**
     * A null card means the hub has fewer cards than the index, and no view is looked up.
     */
    static String text(android.view.View card, int id) {
        return card == null ? "" : ((TextView) card.findViewById(id)).getText().toString();
    }
}
