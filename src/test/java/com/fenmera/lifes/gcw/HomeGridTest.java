/*
 * Robolectric tests of MainActivity's two-column video grid, fed by the list server that AppHost
 * starts and driven through SmartRefreshLayout's load-more and refresh. They check that pages of
 * 10 add up to the total of 27, that refresh starts over at page one, and that a failed load
 * neither skips nor repeats a page. They also check that tapping an item opens VideoListActivity
 * with the item and its page.
 */
package com.fenmera.lifes.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.comms.util.Util;
import com.fenmera.lifes.gcw.acui.MainActivity;
import com.fenmera.lifes.gcw.acui.VideoListActivity;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    private MainActivity activity;
    private RecyclerView list;
    private SmartRefreshLayout refresh;

    @Before
    public void openHome() throws Exception {
        AppHost.startListServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.fj_recyclerView);
        refresh = activity.findViewById(R.id.fj_refreshLayout);
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * A holder exists only after layout reaches the position, so the helper scrolls and waits
     * before reading the name.
     */
    private String nameAt(int position) {
        list.scrollToPosition(position);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fj_name)).getText().toString();
    }

    /**
     * The assertion requires the load to have started; waiting for RefreshState.None as well as
     * the count makes sure it has finished before the next step.
     */
    private void loadMoreUntil(int count) {
        assertTrue(refresh.autoLoadMore());
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == count && refresh.getState() == RefreshState.None);
    }

    /**
     * Concatenates the text of every TextView under the view in child order; a view that is
     * neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String footerText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(footerText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void pagesLoadInTwoColumnsUntilTheTotalAndRefreshStartsOver() {
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("最炫民族风", nameAt(0));
        loadMoreUntil(20);
        assertEquals("万物生", nameAt(10));
        loadMoreUntil(27);
        assertEquals("欢乐中国年", nameAt(26));
        assertEquals("No More Data", footerText(activity.findViewById(R.id.fj_footer)));

        // After a refresh the list is back to 10, and the next load-more gives 20 rather than 30,
        // so the page counter was reset too.
        assertTrue(refresh.autoRefresh());
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        assertEquals("最炫民族风", nameAt(0));
        loadMoreUntil(20);
    }

    @Test
    public void aFailedLoadMoreOrRefreshAsksForTheRightPageNext() throws Exception {
        AppHost.stopListServer();
        // Confirms the list API really is unreachable, so the load below fails because of that.
        assertNull(Util.requestBytes(MData.getListApi(), "POST", "page=2", 10));
        assertTrue(refresh.autoLoadMore());
        AppHost.waitUntil(() -> refresh.getState() == RefreshState.None);
        assertEquals(10, list.getAdapter().getItemCount());

        AppHost.startListServer();
        loadMoreUntil(20);
        // Item 10 being the first item of page two shows that the failed attempt did not advance
        // the page.
        assertEquals("万物生", nameAt(10));

        AppHost.stopListServer();
        assertTrue(refresh.autoRefresh());
        AppHost.waitUntil(() -> refresh.getState() == RefreshState.None);
        AppHost.startListServer();
        // Reaching 27 shows page three was requested on top of the 20 loaded items, so the failed
        // refresh changed neither the items nor the counter.
        loadMoreUntil(27);
    }

    @Test
    public void tappingAVideoOpensItsDetailWithItsPage() {
        loadMoreUntil(20);
        loadMoreUntil(27);
        assertEquals("一曲相思", nameAt(23));
        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("一曲相思", ((HomeBean) intent.getSerializableExtra("data")).getName());
        // Position 23 lies on page three, since 23 / 10 + 1 = 3, and that page number travels with
        // the item.
        assertEquals(3, intent.getIntExtra("page", 0));
    }
}
