/*
 * Drives MainActivity under Robolectric to check its bottom navigation and its back-to-quit rule.
 * AppHost.startListServer() runs before every test. The first test taps the two non-home tabs,
 * expects each tap to start another activity, and checks that coming back selects home again. The
 * second test times three back presses against a two-second window.
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.fenmera.lifes.gcw.acui.FlowXueActivity;
import com.fenmera.lifes.gcw.acui.LoveActivity;
import com.fenmera.lifes.gcw.acui.MainActivity;
import com.fenmera.lifes.gcw.acuifra.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void server() throws Exception {
        AppHost.startListServer();
    }

    @Test
    public void tabsShowHomeAndOpenFeedAndMineThenComeBackToHome() {
        // setup() takes the activity through create, start and resume, so the home fragment is
        // already in fj_container when the assertion runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fj_container) instanceof HomeFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.fj_navigation);

        activity.findViewById(R.id.nv_2).performClick();
        assertEquals(FlowXueActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming stands in for coming back from the started screen; the tab that was
        // tapped must not stay selected.
        controller.pause().resume();
        assertEquals(R.id.nv_home, navigation.getSelectedItemId());

        activity.findViewById(R.id.nv_my).performClick();
        assertEquals(LoveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(R.id.nv_home, navigation.getSelectedItemId());

        // After recreation the container must hold exactly one child, so the fragment is not added
        // again on top of the restored one.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fj_container)).getChildCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AppHost.endsProcess(activity::onBackPressed));
        assertEquals("再按一次退出应用^_^!", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and only the press right after it ends the process.
        Thread.sleep(2100);
        assertFalse(AppHost.endsProcess(activity::onBackPressed));
        assertTrue(AppHost.endsProcess(activity::onBackPressed));
    }
}
