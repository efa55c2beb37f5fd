/*
 * Opens VideoListActivity with a HomeBean in the data extra and checks the player, the like
 * button, the related list and fullscreen. AppHost.startListServer() runs before each test.
 * Fullscreen behaviour depends on the video's size, which the tests supply by firing a
 * size-changed event on the player's listeners. Screen turns are applied by hand with new resource
 * qualifiers and a configuration change.
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.lifes.gcw.acui.VideoListActivity;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @Before
    public void server() throws Exception {
        AppHost.startListServer();
    }

    private static HomeBean video(String name, int number) {
        HomeBean bean = new HomeBean();
        bean.setName(name);
        // Every bean has the count 1411, and number picks the video file, so video(x, 3) plays
        // video/3.mp4.
        bean.setCount("1411");
        bean.setImgUrl(MData.BASE_HOST + "cover.png");
        bean.setVideoUrl(MData.BASE_HOST + "video/" + number + ".mp4");
        return bean;
    }

    private static ActivityController<VideoListActivity> open(HomeBean bean, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class);
        intent.putExtra("data", bean);
        intent.putExtra("page", page);
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup();
    }

    private static String text(VideoListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Player player(VideoListActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.fj_player_view)).getPlayer();
    }

    private static String playing(VideoListActivity activity) {
        // The URI of the media item the player holds now, compared with the bean's video URL.
        return player(activity).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static int icon(VideoListActivity activity) {
        // Robolectric records which drawable resource an ImageView's drawable came from, which
        // tells the liked icon from the unliked one.
        return shadowOf(((ImageView) activity.findViewById(R.id.fj_like)).getDrawable()).getCreatedFromResId();
    }

    /** What the device's decoder reports once it knows the video's size. */
    @SuppressWarnings("unchecked")
    private static void decoderReports(VideoListActivity activity, int width, int height) throws Exception {
        Object player = player(activity);
        // The player from the view keeps an inner player in a private field named player, whose
        // class holds its ListenerSet in listeners. Sending the event through that set reaches
        // every listener the screen registered, as the decoder would.
        Field impl = player.getClass().getDeclaredField("player");
        impl.setAccessible(true);
        Field listeners = impl.getType().getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((ListenerSet<Player.Listener>) listeners.get(impl.get(player)))
                .sendEvent(Player.EVENT_VIDEO_SIZE_CHANGED, l -> l.onVideoSizeChanged(new VideoSize(width, height)));
    }

    @Test
    public void playsThePassedVideoAboveItsPageAndATapSwitchesTheVideo() {
        VideoListActivity activity = open(video("荷塘月色", 3), 2).get();
        assertEquals("荷塘月色", text(activity, R.id.fj_title));
        assertEquals("1411", text(activity, R.id.fj_count));
        assertEquals("0", text(activity, R.id.fj_love));
        assertEquals(MData.BASE_HOST + "video/3.mp4", playing(activity));
        assertTrue(player(activity).getPlayWhenReady());

        RecyclerView related = activity.findViewById(R.id.fj_recyclerView);
        // The related list is usable once it has 10 items and position 1 is bound; the title,
        // count and video then come from the entry at that position.
        AppHost.waitUntil(() -> related.getAdapter().getItemCount() == 10 && related.findViewHolderForAdapterPosition(1) != null);
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("草原之夜", text(activity, R.id.fj_title));
        assertEquals("2644", text(activity, R.id.fj_count));
        assertEquals(MData.BASE_HOST + "video/12.mp4", playing(activity));
    }

    @Test
    public void likeStoresTheVideoAndASecondTapDeletesIt() {
        VideoListActivity activity = open(video("荷塘月色", 3), 1).get();
        assertEquals(R.drawable.ic_love_black, icon(activity));
        activity.findViewById(R.id.fj_like).performClick();
        // Liking stores one row keyed by the video URL, with the bean's name.
        List<HomeBean> rows = LitePal.where("videoUrl = ?", MData.BASE_HOST + "video/3.mp4").find(HomeBean.class);
        assertEquals(1, rows.size());
        assertEquals("荷塘月色", rows.get(0).getName());
        assertEquals(R.drawable.ic_like_pink, icon(activity));
        // A second screen for the same video also starts with the liked icon, so the state is not
        // kept only in the first screen.
        assertEquals(R.drawable.ic_like_pink, icon(open(video("荷塘月色", 3), 1).get()));

        activity.findViewById(R.id.fj_like).performClick();
        // The second tap deletes the row again, leaving the table empty.
        assertEquals(0, LitePal.findAll(HomeBean.class).size());
        assertEquals(R.drawable.ic_love_black, icon(activity));
    }

    @Test
    public void fullscreenOfAPortraitVideoSwapsLayoutsAndBackLeavesItFirst() throws Exception {
        VideoListActivity activity = open(video("荷塘月色", 3), 1).get();
        // 360 wide by 640 high is portrait; fullscreen then swaps in a layout that has no related
        // list and shows the title in R.id.title.
        decoderReports(activity, 360, 640);
        activity.findViewById(R.id.exo_fullscreen).performClick();
        assertNull(activity.findViewById(R.id.fj_recyclerView));
        assertEquals("荷塘月色", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The first back only leaves fullscreen, restoring the related list and clearing all
        // system UI flags; the second back finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.fj_recyclerView));
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenOfALandscapeVideoTurnsTheScreen() throws Exception {
        ActivityController<VideoListActivity> controller = open(video("荷塘月色", 1), 1);
        VideoListActivity activity = controller.get();
        // 640 by 360 is landscape: the view fits the video, and fullscreen asks for landscape
        // orientation.
        decoderReports(activity, 640, 360);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, ((PlayerView) activity.findViewById(R.id.fj_player_view)).getResizeMode());
        activity.findViewById(R.id.exo_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The test applies the turn itself: the qualifiers switch to land and the activity
        // receives the new configuration, after which the fullscreen layout must be in place.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertNull(activity.findViewById(R.id.fj_recyclerView));
        assertEquals("荷塘月色", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.back).performClick();
        // The back view asks for portrait again, and after the same manual turn the normal layout
        // with fj_title returns.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals("荷塘月色", text(activity, R.id.fj_title));
    }

    @Test
    public void withoutAVideoItSaysSoAndCloses() {
        // Built with no extras at all: the screen shows a toast and finishes itself.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法加载视频数据"));
        assertTrue(activity.isFinishing());
    }
}
