/*
 * Launches the app from LoadingAty without the shared base class. The first launch runs splash,
 * intro video and then the map, and the skip button moves on at once; the second launch in the
 * same test goes from the splash straight to the map, so the first run is remembered.
 */
package com.zero.hcd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheIntroThenTheMapAndLaterRunsGoStraightToTheMap() {
        LoadingAty splash = Host.start(LoadingAty.class, null);
        Activity intro = Host.follow(15000);
        assertEquals(VideoAty.class, intro.getClass());

        intro.findViewById(R.id.aty_video_tvSkip).performClick();
        Activity main = Host.follow(1000);
        assertEquals(MainAty.class, main.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(intro.isFinishing());

        Host.start(LoadingAty.class, null);
        assertEquals(MainAty.class, Host.follow(15000).getClass());
    }
}
