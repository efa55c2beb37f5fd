/*
 * Builds a bare Activity whose only content is a RecyclerView with a linear layout, then attaches
 * HomeAdapter and LikeAdapter to it and calls ViewExec on views found by id. Each test feeds its
 * own HomeBean items, made by video() with the play count 12, and reads the bound rows back
 * through shown().
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.comms.util.ViewExec;
import com.fenmera.lifes.gcw.adapter.HomeAdapter;
import com.fenmera.lifes.gcw.adapter.LikeAdapter;
import com.fenmera.lifes.gcw.bean.HomeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The adapters and utilities that no screen uses yet, as a caller would use them. */
@RunWith(RobolectricTestRunner.class)
public class UnusedPartsTest {
    private Activity activity;
    private RecyclerView list;

    @Before
    public void screenWithAList() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // The id lets ViewExec find this list by R.id.fj_recyclerView from the activity.
        list.setId(R.id.fj_recyclerView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private static HomeBean video(String name) {
        HomeBean bean = new HomeBean();
        bean.setName(name);
        bean.setCount("12");
        bean.setVideoUrl(MData.BASE_HOST + name + ".mp4");
        return bean;
    }

    private View shown(int position) {
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void homeAdapterShowsPlaysNameAndATagViewPerTagAndReportsTaps() {
        HomeBean bean = video("小苹果");
        bean.setTags(Arrays.asList("健身", "入门"));
        HomeAdapter adapter = new HomeAdapter();
        List<Object> tapped = new ArrayList<>();
        // The listener records the tapped bean's name with its position, so one tap on row 0 gives
        // 小苹果0.
        adapter.setListener((v, b, position) -> tapped.add(b.getName() + position));
        adapter.setItem(Arrays.asList(bean));
        list.setAdapter(adapter);

        View item = shown(0);
        // The count 12 set in video() is shown with the suffix 次播放.
        assertEquals("12次播放", text(item, R.id.fj_detail));
        assertEquals("小苹果", text(item, R.id.fj_name));
        ViewGroup tags = item.findViewById(R.id.fj_tags);
        // Two tags give two child views, in the order of the list.
        assertEquals(2, tags.getChildCount());
        assertEquals("入门", ((TextView) tags.getChildAt(1)).getText().toString());
        item.performClick();
        assertEquals(Arrays.asList("小苹果0"), tapped);
    }

    @Test
    public void likeAdapterDeletesTheStoredVideoAndMovesItems() {
        List<HomeBean> liked = new ArrayList<>();
        for (String name : new String[]{"小苹果", "荷塘月色", "套马杆"}) {
            HomeBean bean = video(name);
            bean.save();
            liked.add(bean);
        }
        LikeAdapter adapter = new LikeAdapter();
        adapter.setItem(liked);
        list.setAdapter(adapter);
        // Waits for the first layout, so the later reads see bound rows.
        shown(0);

        // Deleting position 0 removes 小苹果 from the database as well, leaving 2 of the 3 saved
        // rows, and 荷塘月色 moves up to position 0.
        adapter.onItemDelete(0);
        assertEquals(2, LitePal.findAll(HomeBean.class).size());
        assertEquals("荷塘月色", text(shown(0), R.id.fj_name));
        // With two rows left, moving 0 to 1 swaps them.
        adapter.onMove(0, 1);
        assertEquals("套马杆", text(shown(0), R.id.fj_name));
        assertEquals("荷塘月色", text(shown(1), R.id.fj_name));
    }

    @Test
    public void viewExecCallsTheNamedMethodOnTheViewWithThatId() {
        // The method is named by a string and matched by the parameter types passed, here
        // setVisibility(int) on the view with that id in the activity.
        ViewExec.execMethod(activity, R.id.fj_recyclerView, View.class, "setVisibility", new Class[]{int.class}, View.GONE);
        assertEquals(View.GONE, list.getVisibility());
        FrameLayout root = new FrameLayout(activity);
        TextView name = new TextView(activity);
        name.setId(R.id.fj_name);
        root.addView(name);
        // The same lookup also works from a plain view root rather than an activity.
        ViewExec.execMethod(root, R.id.fj_name, TextView.class, "setText", new Class[]{CharSequence.class}, "小苹果");
        assertEquals("小苹果", name.getText().toString());
    }
}
