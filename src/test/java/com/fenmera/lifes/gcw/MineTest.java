/*
 * Checks LoveActivity, the list of liked videos, against rows stored with LitePal before each
 * test. Three HomeBean rows are saved, then the activity is built, so it starts with those three
 * in a two-column grid. The tests tap an item, move and swipe items through the list's
 * ItemTouchHelper callback, clear the list, and follow the links to the policy pages and the mail
 * app.
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.lifes.gcw.acui.LoveActivity;
import com.fenmera.lifes.gcw.acui.VideoListActivity;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.uicomm.PrivacyTipsActivity;

import java.lang.reflect.Field;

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
public class MineTest {
    private ActivityController<LoveActivity> controller;
    private LoveActivity activity;
    private RecyclerView list;

    @Before
    public void likeThreeVideos() {
        for (String name : new String[]{"小苹果", "荷塘月色", "套马杆"}) {
            HomeBean bean = new HomeBean();
            bean.setName(name);
            bean.setVideoUrl(MData.BASE_HOST + "video/" + name + ".mp4");
            // Saved before the activity is built, so the screen finds all three when it first
            // loads; the save order, 小苹果, 荷塘月色, 套马杆, becomes positions 0 to 2.
            bean.save();
        }
        controller = Robolectric.buildActivity(LoveActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.fj_recyclerView);
    }

    private String nameAt(int position) {
        // A holder exists only once the list has laid out that position, so the read waits for it
        // instead of failing on null.
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fj_name)).getText().toString();
    }

    private static String names() {
        StringBuilder names = new StringBuilder();
        for (HomeBean bean : LitePal.findAll(HomeBean.class)) {
            names.append(bean.getName()).append(' ');
        }
        // trim drops the trailing space; with no rows the result is the empty string.
        return names.toString().trim();
    }

    private ItemTouchHelper.Callback touchCallback() throws Exception {
        // ItemTouchHelper keeps its callback in a private field and attaches itself to the list as
        // an item decoration, so the helper is found among the decorations and its callback is
        // read by reflection; a list without one fails the test.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }

    @Test
    public void showsLikedVideosInTwoColumnsAndATapOpensOne() {
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("荷塘月色", nameAt(1));
        assertEquals(View.GONE, activity.findViewById(R.id.show_nothing).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("荷塘月色", ((HomeBean) intent.getSerializableExtra("data")).getName());
    }

    @Test
    public void swipeDeletesAVideoAndDragMovesIt() throws Exception {
        ItemTouchHelper.Callback callback = touchCallback();
        // in two columns a drag to the row below moves an item by two
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        // Moving position 0 onto 2 takes 小苹果 from the front to the end and shifts the other two up
        // by one.
        assertEquals("荷塘月色 套马杆 小苹果", nameAt(0) + " " + nameAt(1) + " " + nameAt(2));
        // Rebinding every item shows that the adapter's own data was reordered, not only the
        // views.
        list.getAdapter().notifyDataSetChanged();
        assertEquals("荷塘月色 套马杆 小苹果", nameAt(0) + " " + nameAt(1) + " " + nameAt(2));

        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(2, list.getAdapter().getItemCount());
        // The stored rows still read 小苹果 then 荷塘月色: the swipe removed 套马杆 from the database, while
        // the earlier move changed only the list's order.
        assertEquals("小苹果 荷塘月色", names());
        assertEquals("荷塘月色 小苹果", nameAt(0) + " " + nameAt(1));
    }

    @Test
    public void clearAllEmptiesTheListAndComingBackShowsNothing() {
        activity.findViewById(R.id.love_clean).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", names());
        // Leaving the screen and coming back, after which the empty view must show and the clear
        // button must be hidden.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_nothing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.love_clean).getVisibility());
    }

    @Test
    public void linksOpenThePagesAndFeedbackWritesAMail() {
        // Each link passes its page key in the tostr extra: ysxy for the privacy page, fwxy for
        // the agreement.
        activity.findViewById(R.id.goto_yszc).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyTipsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ysxy", page.getStringExtra("tostr"));
        activity.findViewById(R.id.goto_yhxy).performClick();
        assertEquals("fwxy", shadowOf(activity).getNextStartedActivity().getStringExtra("tostr"));

        activity.findViewById(R.id.goto_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.about_contact_value), mail.getDataString());
        assertEquals("正在打开邮箱......", ShadowToast.getTextOfLatestToast());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the second feedback tap takes the no-mail-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.goto_feedback).performClick();
        assertEquals("您未安装任何邮箱软件", ShadowToast.getTextOfLatestToast());
    }
}
