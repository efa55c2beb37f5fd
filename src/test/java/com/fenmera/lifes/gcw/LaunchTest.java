/*
 * Robolectric tests of the first-launch consent flow in SplashActivity: the prompt, its two links
 * to PrivacyTipsActivity, accepting and declining. Every test starts and ends with
 * AppHost.clearSettings, so stored consent never leaks between tests. Stored values are checked by
 * running YySdk init again, which reads them back from storage.
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenmera.comms.ap.YySdk;
import com.fenmera.lifes.gcw.acui.MainActivity;
import com.fenmera.lifes.gcw.uicomm.PrivacyTipsActivity;
import com.fenmera.lifes.gcw.uicomm.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    @After
    public void freshInstall() {
        AppHost.clearSettings();
    }

    @Test
    public void firstLaunchShowsConsentPromptWhoseLinksOpenTheTwoPages() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acui_ysxy_container).getVisibility());
        assertEquals("fwxy", tapLink(activity, R.id.privacy_tips1, "《用户协议》").getStringExtra("tostr"));
        assertEquals("ysxy", tapLink(activity, R.id.privacy_tips2, "《隐私政策》").getStringExtra("tostr"));
    }

    /**
     * Requires exactly one clickable span whose text is the expected link, and taps it. It then
     * returns the started intent so that callers can check, through "tostr", which page it asks
     * for.
     */
    private static Intent tapLink(SplashActivity activity, int tipsId, String link) {
        TextView tips = activity.findViewById(tipsId);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(link, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(tips);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyTipsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void acceptingStoresConsentAndOpensMainOnceAfterTheAdAttempts() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.privacy_ok).performClick();
        AppHost.waitUntil(activity::isFinishing);
        // The second getNextStartedActivity returning null proves MainActivity was started exactly
        // once.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        YySdk.instance().init(RuntimeEnvironment.getApplication());
        assertEquals("1", YySdk.instance().gother("is_show_xy"));
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored, a later launch hides the prompt and still finishes on its own.
        assertEquals(View.GONE, later.findViewById(R.id.acui_ysxy_container).getVisibility());
        AppHost.waitUntil(later::isFinishing);
    }

    @Test
    public void decliningEndsTheAppAndStoresNothing() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // endsProcess intercepts the exit, so the test keeps running and can check that nothing
        // was stored: the key reads back as empty.
        assertTrue(AppHost.endsProcess(() -> activity.findViewById(R.id.privacy_cancel).performClick()));
        YySdk.instance().init(RuntimeEnvironment.getApplication());
        assertEquals("", YySdk.instance().gother("is_show_xy"));
    }
}
