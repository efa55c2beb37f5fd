package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenmera.lifes.gcw.uicomm.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsConsentPrompt() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acui_ysxy_container).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.privacy_tips1)).getText().toString().contains("《用户协议》"));
        assertTrue(((TextView) activity.findViewById(R.id.privacy_tips2)).getText().toString().contains("《隐私政策》"));
    }
}
