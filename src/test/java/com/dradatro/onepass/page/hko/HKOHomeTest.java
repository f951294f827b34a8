/*
 * Checks two screens reached from the home screen: an about screen with three pages and a row of
 * page dots, and a services list. A service row opens a detail screen, and that screen's button
 * opens a shop screen. setUp builds a fresh home before each test. The services list and the shop
 * text arrive asynchronously, so those checks wait with TestHost.settle.
 */
package com.dradatro.onepass.page.hko;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us and the services, from the HKO home. */
@RunWith(RobolectricTestRunner.class)
public class HKOHomeTest {

    /**
     * Built fresh in setUp for each test.
     */
    HKOHomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        home = Robolectric.buildActivity(HKOHomeActivity.class).setup().get();
    }

    /** The dot that shows the current page. */
    static int currentDot(AboutUsActivity about) {
        // There must be exactly three dots. The current page's dot uses welcome_point_normal and
        // each other dot must use welcome_point_pressed.
        LinearLayout dots = (LinearLayout) about.findViewById(R.id.ll_point_welcome);
        assertEquals(3, dots.getChildCount());
        // Stays -1 if no dot is normal; if several are, the last index wins.
        int current = -1;
        for (int i = 0; i < 3; i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.welcome_point_normal) current = i;
            else assertEquals(R.drawable.welcome_point_pressed, res);
        }
        return current;
    }

    @Test
    public void aboutUsShowsThreePagesAndTheDotFollowsThePage() {
        home.findViewById(R.id.btn_about_us).performClick();
        AboutUsActivity about = follow(home, AboutUsActivity.class);
        ViewPager pager = (ViewPager) about.findViewById(R.id.vp_welcome);
        // The dot must follow page changes in both directions: page 0, a jump to 2, then back to
        // 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, currentDot(about));
        pager.setCurrentItem(2);
        assertEquals(2, currentDot(about));
        pager.setCurrentItem(1);
        assertEquals(1, currentDot(about));
    }

    @Test
    public void servicesListOpensADetailWhoseButtonOpensTheShop() {
        home.findViewById(R.id.btn_services).performClick();
        ServicesActivity services = follow(home, ServicesActivity.class);
        TextView first = (TextView) services.findViewById(R.id.textView_one);
        // The first row's title is set only once the list data arrives, so the test waits up to
        // 15000 ms.
        assertTrue(TestHost.settle(() -> "Comprehensive Eye Examination".equals(first.getText().toString()), 15000));
        assertEquals("Myopia Control for Children", ((TextView) services.findViewById(R.id.textView_three)).getText().toString());

        // Tapping the second row opens the detail for that service.
        services.findViewById(R.id.relativeLayout_two).performClick();
        ServiceDetailScreenActivity detail = follow(services, ServiceDetailScreenActivity.class);
        assertEquals("Contact Lens Fitting", ((TextView) detail.findViewById(R.id.service_tv_title)).getText().toString());
        assertEquals("Lenses chosen and fitted for your eyes.", ((TextView) detail.findViewById(R.id.web_protocol)).getText().toString());

        // Done starts the shop screen, whose name loads asynchronously and is awaited.
        detail.findViewById(R.id.btn_done).performClick();
        HKOLocationBrandDetailActivity shop = follow(detail, HKOLocationBrandDetailActivity.class);
        TextView name = (TextView) shop.findViewById(R.id.tv_name);
        assertTrue(TestHost.settle(() -> "HKO Optical Central".equals(name.getText().toString()), 15000));
        assertEquals("2111 0711", ((TextView) shop.findViewById(R.id.tv_phone)).getText().toString());
    }
}
