package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmera.comms.ap.YySdk;
import com.fenmera.lifes.gcw.uicomm.PrivacyTipsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTipsTest {

    @After
    public void forgetSettings() {
        // Runs after every test, because the settings written through YySdk.instance() live in one
        // static object shared by every test.
        AppHost.clearSettings();
    }

    private static PrivacyTipsActivity open(String tostr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyTipsActivity.class);
        // Without a key the extra is left out entirely, which is the case
        // withoutTostrNoPageIsLoaded checks.
        if (tostr != null) {
            intent.putExtra("tostr", tostr);
        }
        return Robolectric.buildActivity(PrivacyTipsActivity.class, intent).setup().get();
    }

    private static String title(PrivacyTipsActivity activity) {
        return ((TextView) activity.findViewById(R.id.privacy_title)).getText().toString();
    }

    private static String url(PrivacyTipsActivity activity) {
        // Robolectric's WebView records the last URL passed to it; null means nothing was loaded.
        return shadowOf((WebView) activity.findViewById(R.id.my_ys_webview)).getLastLoadedUrl();
    }

    @Test
    public void agreementPageShowsItsTitleUrlAndCopyrightAndBackViewCloses() {
        YySdk.instance().set("umstatus", "on");
        YySdk.instance().set("sdkyy_qd", "gcw");
        PrivacyTipsActivity activity = open("fwxy");
        assertEquals("用户协议", title(activity));
        assertEquals(MData.BASE_HOST + "grkfz/appdev/GuangchangWuDance/yhxy.html", url(activity));
        // The two settings set above appear at the end of the line, joined by underscores.
        assertEquals("广场舞视频_on_gcw", ((TextView) activity.findViewById(R.id.privacy_copy_right)).getText().toString());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPageShowsItsTitleAndUrlAndBackCloses() {
        PrivacyTipsActivity activity = open("ysxy");
        assertEquals("隐私政策", title(activity));
        assertEquals(MData.BASE_HOST + "grkfz/appdev/GuangchangWuDance/yszc.html", url(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTostrNoPageIsLoaded() {
        // An absent key leaves the title empty and loads no page.
        PrivacyTipsActivity activity = open(null);
        assertEquals("", title(activity));
        assertNull(url(activity));
    }
}
