/*
 * Robolectric tests of FlowXueActivity, a feed showing one video per page, run against the local
 * list server that AppHost starts. Each test opens the feed, waits for the first page of ten, and
 * takes the Player from the first page's PlayerView. Later checks use that same Player after
 * swiping, so they rely on the feed reusing it for every page. The tests cover paging to the
 * catalogue's end at 27, liking, slow playback, pause and resume, and the back button.
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.lifes.gcw.acui.FlowXueActivity;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private ActivityController<FlowXueActivity> controller;
    private FlowXueActivity activity;
    private RecyclerView list;
    private Player player;

    @Before
    public void openFeed() throws Exception {
        AppHost.startListServer();
        controller = Robolectric.buildActivity(FlowXueActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.fj_recyclerView);
        // Both the count and a laid-out first holder are needed, since findViewById on that holder
        // follows.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 10 && shown(0) != null);
        player = ((PlayerView) shown(0).itemView.findViewById(R.id.fj_player_view)).getPlayer();
    }

    private RecyclerView.ViewHolder shown(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private String playing() {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * A page counts as reached only when scrolling has stopped and its holder's top is at 0, so a
     * snap that is still settling is not taken for arrival.
     */
    private void swipeTo(int position) {
        list.smoothScrollToPosition(position);
        AppHost.waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && shown(position) != null
                && shown(position).itemView.getTop() == 0);
    }

    /**
     * Compares drawables by the resource id they were created from, which Robolectric's shadow
     * records.
     */
    private static int icon(RecyclerView.ViewHolder holder, int id) {
        return shadowOf(((ImageView) holder.itemView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsAVideoAPageAndLoadsMoreAtTheEndUntilTheTotal() {
        assertEquals("最炫民族风", ((TextView) shown(0).itemView.findViewById(R.id.fj_name)).getText().toString());
        assertEquals(MData.BASE_HOST + "video/01.mp4", playing());
        assertTrue(player.getPlayWhenReady());

        swipeTo(1);
        assertEquals(MData.BASE_HOST + "video/02.mp4", playing());
        // Pages hold 10 items. Reaching index 9, the last of page one, brings page two (20 items),
        // and index 19 brings page three. The total of 27 means page three holds only 7, after
        // which the end toast shows.
        swipeTo(9);
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        swipeTo(10);
        assertEquals("万物生", ((TextView) shown(10).itemView.findViewById(R.id.fj_name)).getText().toString());
        swipeTo(19);
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 27);
        swipeTo(26);
        assertEquals("欢乐中国年", ((TextView) shown(26).itemView.findViewById(R.id.fj_name)).getText().toString());
        assertEquals("已经到尽头咯(～￣▽￣)～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeSlowPauseAndBack() {
        RecyclerView.ViewHolder first = shown(0);
        first.itemView.findViewById(R.id.fj_like).performClick();
        // Liking stores one HomeBean row for that video URL, and liking again deletes it, leaving
        // no rows.
        assertEquals(1, LitePal.where("videoUrl = ?", MData.BASE_HOST + "video/01.mp4").find(HomeBean.class).size());
        assertEquals(R.drawable.ic_like_pink, icon(first, R.id.fj_like));
        first.itemView.findViewById(R.id.fj_like).performClick();
        assertEquals(0, LitePal.findAll(HomeBean.class).size());
        assertEquals(R.drawable.ic_like_blank, icon(first, R.id.fj_like));

        assertEquals(R.drawable.ic_slow, icon(first, R.id.fj_slow));
        first.itemView.findViewById(R.id.fj_slow).performClick();
        assertEquals(0.5f, player.getPlaybackParameters().speed, 0f);
        assertEquals(R.drawable.ic_slow_s, icon(first, R.id.fj_slow));
        first.itemView.findViewById(R.id.fj_slow).performClick();
        assertEquals(1f, player.getPlaybackParameters().speed, 0f);

        // Pausing the activity must pause playback, and resuming must start it again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());

        first.itemView.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        list.setAdapter(null);
    }
}
