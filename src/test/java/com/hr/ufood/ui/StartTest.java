/*
 * Follows a first launch from the loading screen through the intro video into the main screen, and
 * then a second launch. After the intro is skipped, each bottom tab is clicked in turn and the
 * visible fragment is compared, pairing tabs[i] with pages[i], so the two arrays must stay in the
 * same order. The me tab sends a signed-out user to login, and a later start skips the intro and
 * goes straight to MainActivity.
 */
package com.hr.ufood.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zero.hcd.ui.R;
import com.zero.hcd.ui.VideoAty;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheIntroThenMainWithItsTabsAndLaterRunsGoStraightToMain() {
        LoadingActivity splash = Host.start(LoadingActivity.class, null);
        // The splash is given up to 15 seconds to move on to the intro.
        Activity intro = Host.follow(15000);
        assertEquals(VideoAty.class, intro.getClass());

        intro.findViewById(R.id.aty_video_tvSkip).performClick();
        MainActivity main = (MainActivity) Host.follow(1000);
        // The splash has finished itself by the time main is shown.
        assertTrue(splash.isFinishing());

        int[] tabs = { R.id.dc_tab, R.id.xc_tab, R.id.yf_tab, R.id.fx_tab, R.id.dt_tab_img };
        Class<?>[] pages = { com.hr.ufood.ui.fragment.ReservationFragment.class, com.hr.ufood.ui.fragment.CookApplyFragment.class,
                com.hr.ufood.ui.fragment.DinnerFragment.class, com.hr.ufood.ui.fragment.DiscoveryFragment.class,
                com.hr.ufood.ui.fragment.MapFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.idle(300);
            Fragment shown = visibleFragment(main);
            assertNotNull(shown);
            assertEquals(pages[i], shown.getClass());
        }
        // The me tab asks a signed-out user to sign in.
        main.findViewById(R.id.me_tab).performClick();
        assertEquals(LoginActivity.class, Host.follow(1000).getClass());

        Host.start(LoadingActivity.class, null);
        assertEquals(MainActivity.class, Host.follow(15000).getClass());
    }

    /**
     * Returns the first fragment among the five tab tags that is attached and visible, or null if
     * none is. Hidden tabs stay in the fragment manager, so it is visibility, not presence, that
     * identifies the current page.
     */
    private static Fragment visibleFragment(MainActivity main) {
        for (String tag : new String[] { main.dt_TAG, main.dc_TAG, main.xc_TAG, main.yf_TAG, main.fx_TAG }) {
            Fragment t = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (t != null && t.isVisible()) {
                return t;
            }
        }
        return null;
    }
}
