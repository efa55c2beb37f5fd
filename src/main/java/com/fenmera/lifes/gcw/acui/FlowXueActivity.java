/*
 * Full-screen, page-snapping video feed that fetches items page by page from the list endpoint and
 * hands them to FlowAdapter, which owns playback. The first request replaces the list; each later
 * one appends, and is triggered when scrolling settles on the last item. currentPage, totalCount
 * and isLoading are shared by the scroll listener, loadMore and the network callback. loadMore
 * advances the page before the request, and whenError steps it back so the same page is requested
 * again. The lifecycle callbacks pause, resume and release the adapter's player.
 */
package com.fenmera.lifes.gcw.acui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.fenmera.comms.http.HttpUtil;
import com.fenmera.comms.http.ResCallBack;
import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.MData;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.adapter.BaseAdapter;
import com.fenmera.lifes.gcw.adapter.FlowAdapter;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.other.DataHelper;

import java.nio.charset.StandardCharsets;
import java.util.List;

@SuppressWarnings("All")
public class FlowXueActivity extends AppCompatActivity {

	private RecyclerView recyclerView;
	private FlowAdapter adapter;

	private DataSource.Factory dataSourceFactory;
	// 充当视频播放器的角色。
	private SimpleExoPlayer player;
	private final int PAGE_SIZE = 10;
	/**
	 * 1-based page number sent with each request; advanced before a load-more and stepped back on
	 * failure.
	 */
	private int currentPage = 1;
	/**
	 * Total item count reported by the last successful response; 0 until then.
	 */
	private int totalCount;
	// 加载更多的请求尚未返回
	private boolean isLoading;

	// 沉浸式状态栏
	private void initStatusBar() {
		// Runs before setContentView, so the window is already full screen when the layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		setContentView(R.layout.acui_flow);
		initView();
		loadRecyclerData(0);
	}

	private void initView() {
		adapter = new FlowAdapter(this);
		adapter.setListener(new BaseAdapter.OnItemClickListener<HomeBean>() {
			@Override
			public void onItemClick(View v, HomeBean obj, int position) {
				// Tapping an item closes the feed.
				onBackPressed();
			}
		});
		recyclerView = findViewById(R.id.fj_recyclerView);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// 每次滑动对齐一整页
		PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
		pagerSnapHelper.attachToRecyclerView(recyclerView);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Acts only once scrolling stops, so each swipe is handled once, after the snap.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastPosition = layoutManager
							.findLastCompletelyVisibleItemPosition();
					// NO_POSITION (-1) means no item is fully visible, so playback is not moved.
					if(lastPosition != RecyclerView.NO_POSITION){
						adapter.setStartPlayPosition(lastPosition);
					}
					if (lastPosition == 0) {
						Toast.makeText(FlowXueActivity.this, "前面没有咯(o\uff9fv\uff9f)ノ",
								Toast.LENGTH_SHORT).show();
					}
					// Example: with 10 items, settling on position 9 calls loadMore; with an empty
					// list, -1 >= -1 also calls it.
					if (lastPosition >= adapter.getItemCount() - 1) {
						loadMore();
					}
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.playerStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.playerStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 修改退出进出
		overridePendingTransition(R.anim.slide_none, R.anim.slide_bottom);
		adapter.playerStop();
	}

	private void loadMore() {
		if (isLoading) {
			return;
		}
		// Loads only while fewer items are shown than totalCount: 10 shown of 25 requests page 2,
		// while 25 of 25 shows the end toast.
		if (adapter.getItemCount() <= (totalCount - 1)) {
			currentPage += 1;
			// Set before the request so that further idle events do nothing until the callback
			// clears it; the first load from onCreate does not set it.
			isLoading = true;
			loadRecyclerData(1);
			YySdkLog.d("load more");
		} else {
			Toast.makeText(this, "已经到尽头咯(～￣▽￣)～", Toast.LENGTH_SHORT).show();
			YySdkLog.d("no more");
		}
	}

	// 加载列表数据：type 0 为首次加载，1 为加载更多
	private void loadRecyclerData(int type) {
		// currentPage is read when the call is built, so it must already be advanced; the trailing
		// arguments are name/value pairs for page and pagesize.
		HttpUtil.get().post(MData.getListApi(), new ResCallBack() {
			@Override
			public void resData(Object object) {
				// Cleared on every response, success or failure, so another loadMore can follow.
				isLoading = false;
				if (object instanceof byte[]) {
					try {
						// 返回的数据array转2string 构造json
						String json = new String((byte[]) object,
								StandardCharsets.UTF_8);
						YySdkLog.d(">>>>" + json);
						// Recomputed on each response, so the loadMore limit follows the server.
						totalCount = DataHelper.jsonGetTotalCount(json);
						List<HomeBean> homeBeans = DataHelper.json2BeanList(json);
						switch (type) {
						case 0:
							adapter.setItem(homeBeans);
							adapter.notifyDataSetChanged();
							break;
						case 1:
							adapter.addItem(homeBeans);
							// addItem has already appended, so the insert starts at the new count
							// minus the batch size: 10 existing plus 10 new gives start 10 and
							// count 10.
							adapter.notifyItemRangeInserted(
									adapter.getItemCount() - homeBeans.size(), homeBeans.size());
							break;
						default:
							break;
						}
					} catch (Exception e) {
						whenError(type, e.getMessage());
					}
				} else {
					whenError(type, "unknown");
				}
			}
		}, "page", String.valueOf(currentPage), "pagesize",
				String.valueOf(PAGE_SIZE));
	}

	private void whenError(int type, String what) {
		// Stepping back lets the next loadMore request the failed page again; a failed page 3
		// leaves currentPage at 2, and the next loadMore asks for 3.
		if (currentPage > 0) {
			currentPage--;
		}
		Toast.makeText(FlowXueActivity.this, "加载新视频失败:" + what, Toast.LENGTH_SHORT).show();
		YySdkLog.d("获取数据失败:" + what);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the adapter free its player when the screen is destroyed.
		adapter.release();
	}

}
