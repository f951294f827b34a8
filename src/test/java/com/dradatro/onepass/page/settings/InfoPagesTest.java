/*
 * Checks the information screens under Robolectric. Each WebView screen is built and the URL its
 * WebView last loaded is read from the shadow. The settings package's FAQ, policy and terms
 * screens load addresses from string resources. The contact-us package's FAQ screen chooses its
 * address from the PREF_LANGUAGE preference. A second test follows contact-us into the FAQ and
 * tutorial screens and steps the tutorial's pager to see the close button's label change and the
 * button finish the screen.
 */
package com.dradatro.onepass.page.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.contactus.ContactUsActivity;
import com.dradatro.onepass.page.contactus.TutorialActivity;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Terms, privacy policy, the two FAQ screens, contact us and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Before
    public void setUp() throws Exception {
        // Only the host setup is needed; these screens use no server account.
        TestHost.setUp();
    }

    /**
     * Builds the screen fully and returns the URL its WebView loaded; every screen passed here
     * must have a WebView with the id webview.
     */
    static String loaded(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eachWebPageLoadsTheAddressItsCodeNamesAndTheContactFaqFollowsTheLanguage() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // These three settings screens load whatever their string resources hold.
        assertEquals(c.getString(R.string.faq_link), loaded(FAQActivity.class));
        assertEquals(c.getString(R.string.policy_link), loaded(PrivatePolicyActivity.class));
        assertEquals(c.getString(R.string.Terms_and_conditions), loaded(TNCActivity.class));
        // The contact-us FAQActivity is a different class from the settings one; with no language
        // set it loads the default page.
        assertEquals("http://www.faq-portal.example/FAQ.html", loaded(com.dradatro.onepass.page.contactus.FAQActivity.class));
        // commit() writes at once, so the next screen built reads the new language.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("PREF_LANGUAGE", "zh_cn").commit();
        assertEquals("http://www.faq-portal.example/zh-cn/FAQ.html", loaded(com.dradatro.onepass.page.contactus.FAQActivity.class));
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("PREF_LANGUAGE", "zh_tw").commit();
        assertEquals("http://www.faq-portal.example/zh-tw/FAQ.html", loaded(com.dradatro.onepass.page.contactus.FAQActivity.class));
    }

    @Test
    public void contactUsOpensTheFaqAndTheTutorialWhosePagesEndWithClose() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.faq_view).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // tutorial's.
        assertEquals(com.dradatro.onepass.page.contactus.FAQActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        contact.findViewById(R.id.tutorial_view).performClick();
        assertEquals(TutorialActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        Button close = (Button) tutorial.findViewById(R.id.btn_close);
        // The tutorial has three pages, indexes 0 to 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // On page 1 the button still offers to skip.
        assertEquals(tutorial.getString(R.string.general_contactus__tutorial_skip), close.getText().toString());
        pager.setCurrentItem(2);
        // On the last page, index 2, the same button reads close.
        assertEquals(tutorial.getString(R.string.general_contactus__tutorial_close), close.getText().toString());
        close.performClick();
        // The close click finishes the tutorial.
        assertTrue(tutorial.isFinishing());
    }
}
