/*
 * Checks the skin analysis tab of the beauty main screen while logged out. Each topic button opens
 * ABSkinAnalysisDetailActivity on a web page. That page's make-appointment button finishes the
 * detail with RESULT_OK, and the main screen answers by switching to tab 0. Each page is then
 * fetched over HTTP from its loaded URL and must carry its topic's heading.
 */
package com.dradatro.onepass.page.aboutbeauty;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;

import com.dradatro.onepass.TestHost;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABSkinAnalysisTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void aTopicOpensItsPageAndItsAppointmentButtonReturnsToTheBookingTab() {
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().visible().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1); // logged out: Appointment, Analysis
        // Waits for the tab's buttons to be inflated before clicking one.
        assertTrue(TestHost.settle(() -> main.findViewById(R.id.btn_6) != null, 5000));
        main.findViewById(R.id.btn_6).performClick();

        Intent topic = shadowOf(main).peekNextStartedActivity();
        ABSkinAnalysisDetailActivity detail = follow(main, ABSkinAnalysisDetailActivity.class);
        WebView page = (WebView) detail.findViewById(R.id.webview);
        // btn_6 loads the English pigmentation page.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/ab/pigmentation_en.html"));

        assertTrue(text(detail, detail.getString(R.string.bu_clinic_detail__btn_make_appointment)).performClick());
        assertTrue(detail.isFinishing());
        // Delivers the detail's result code with the intent that started it, as Android would when
        // the detail finishes.
        shadowOf(main).receiveResult(topic, shadowOf(detail).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result switches the main screen back to tab 0.
        assertEquals(0, tabs.getCurrentTab());

        // Each topic's page names it.
        String[] topics = {"Wrinkle", "Acne", "Bumps", "Mole", "Bags", "Pigmentation", "Vascular", "Unwanted hair", "Sebum", "Facial"};
        // topics[i] pairs with btn_(i+1), so the array must follow the button numbering.
        for (int i = 0; i < topics.length; i++) {
            tabs.setCurrentTab(1);
            assertTrue(TestHost.settle(() -> main.findViewById(R.id.btn_1) != null, 5000));
            // The id is looked up by name at run time, since the number is built in the loop.
            main.findViewById(main.getResources().getIdentifier("btn_" + (i + 1), "id", main.getPackageName())).performClick();
            String url = shadowOf((WebView) follow(main, ABSkinAnalysisDetailActivity.class).findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, page(url).contains("<h1>" + topics[i] + "</h1>"));
        }
    }

    /**
     * Reads the whole page as UTF-8. An unreachable page fails the test as an AssertionError
     * carrying the URL, instead of a checked IOException.
     */
    static String page(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(url, e);
        }
    }
}
