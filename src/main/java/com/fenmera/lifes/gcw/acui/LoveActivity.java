/*
 * Lists the items saved locally with LitePal in a two-column grid. The user can swipe or drag them
 * through RecycleItemTouchHelper, clear them all, or open one in VideoListActivity. The screen
 * also links to two text pages shown by PrivacyTipsActivity and to a feedback mail link, and shows
 * a banner when YySdk reports ads enabled. The list is read from the database in onCreate and
 * again in onRestart, so changes made on other screens appear on return.
 */
package com.fenmera.lifes.gcw.acui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.comms.ap.YySdk;
import com.fenmera.comms.ap.csj.BlsBean;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.adapter.BaseAdapter;
import com.fenmera.lifes.gcw.adapter.LikeDoubleAdapter;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.decoration.DoubleItemDecoration;
import com.fenmera.lifes.gcw.other.RecycleItemTouchHelper;
import com.fenmera.lifes.gcw.uicomm.PrivacyTipsActivity;

import java.util.List;

import org.litepal.LitePal;

@SuppressWarnings("All")
public class LoveActivity extends AppCompatActivity {

	private RecyclerView recyclerView;
	private LikeDoubleAdapter adapter;

	// 沉浸式状态栏
	private void initStatusBar() {
		Window window = getWindow();
		// 取消半透明状态栏，由窗口绘制状态栏背景
		window.clearFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.primary));
		// SYSTEM_UI_FLAG_VISIBLE clears any earlier full-screen or hide flags on the decor view.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_VISIBLE);
		// When this runs from onCreate before setContentView, the content container has no child
		// yet, so getChildAt returns null and the inset step below is skipped.
		final View mContentView = ((ViewGroup) window
				.findViewById(android.R.id.content)).getChildAt(0);
		// 内容视图不为系统栏预留位置
		if (mContentView != null) {
			ViewCompat.setFitsSystemWindows(mContentView, false);
			ViewCompat.requestApplyInsets(mContentView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before initView and loadAd look up its views, and
		// initView creates the adapter that loadRecyclerData fills.
		initStatusBar();
		setContentView(R.layout.acui_love);
		initView();
		loadAd();
		loadRecyclerData();
	}

	private void loadAd(){
		try{
			// Ad errors are swallowed so that a failing ad cannot stop the screen from opening.
			if (YySdk.instance().isad() ) {
				new BlsBean().loadAd(LoveActivity.this,
									findViewById(R.id.act_like_ll), "bann_code", 600, 100);
			}
		}catch (Exception e){
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so all menu selections count as handled; only the home (up)
		// button does anything.
		return true;
	}

	public void gotoYszc(View view) {
		Intent intent = new Intent(this, PrivacyTipsActivity.class);
		// The "tostr" extra tells PrivacyTipsActivity which text to show; gotoYhxy passes a
		// different value.
		intent.putExtra("tostr", "ysxy");
		startActivity(intent);
	}

	public void gotoFeedBack(View view) {
		try {
			// Builds a mailto: URI from the contact string resource; ACTION_SENDTO offers only
			// apps that handle that scheme.
			Uri uri = Uri.parse("mailto:" + getString(R.string.about_contact_value));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// If no app can handle the intent, startActivity throws, and the catch shows the
			// no-mail-app toast instead of the opening one.
			startActivity(intent);
			Toast.makeText(this, "正在打开邮箱......", Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "您未安装任何邮箱软件", Toast.LENGTH_SHORT).show();
		}
	}

	public void gotoYhxy(View view) {
		Intent intent = new Intent(this, PrivacyTipsActivity.class);
		intent.putExtra("tostr", "fwxy");
		startActivity(intent);
	}

	private void loadRecyclerData() {
		List<HomeBean> datas = LitePal.findAll(HomeBean.class);
		// With zero saved items the empty view is shown and the clear button hidden; otherwise the
		// reverse.
		if (datas != null && datas.size() <= 0) {
			findViewById(R.id.show_nothing).setVisibility(View.VISIBLE);
			findViewById(R.id.love_clean).setVisibility(View.GONE);
		} else {
			findViewById(R.id.show_nothing).setVisibility(View.GONE);
			findViewById(R.id.love_clean).setVisibility(View.VISIBLE);
		}
		adapter.setItem(datas);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar()
					.setTitle(Html.fromHtml("<font color='#FFFFFF'>我 的</font>"));
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		adapter = new LikeDoubleAdapter();
		recyclerView = findViewById(R.id.fj_recyclerView);
		// The same dimension is passed for both spacing arguments.
		int dimen = (int) getResources().getDimension(R.dimen.dp_10);
		recyclerView.addItemDecoration(new DoubleItemDecoration(dimen, dimen));
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// 侧滑删除 拖拽
		ItemTouchHelper.Callback callback = new RecycleItemTouchHelper(adapter);
		// The callback holds the adapter so that swipe and drag gestures can change its items.
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(recyclerView);

		adapter.setListener(new BaseAdapter.OnItemClickListener<HomeBean>() {
			@Override
			public void onItemClick(View v, HomeBean obj , int position) {
				Intent intent = new Intent(LoveActivity.this,
						VideoListActivity.class);
				Bundle bundle = new Bundle();
				// The bean is passed as a Serializable extra under "data", so HomeBean must
				// implement Serializable.
				bundle.putSerializable("data", obj);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		findViewById(R.id.love_clean).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes every saved row before clearing the adapter, so the empty state
						// matches the database.
						LitePal.deleteAll(HomeBean.class);
						adapter.resetItem();
						adapter.notifyDataSetChanged();
						findViewById(R.id.show_nothing).setVisibility(View.VISIBLE);
						v.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//修改退出进出
		overridePendingTransition(R.anim.slide_in_slight, R.anim.slide_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return so that items added or removed elsewhere appear.
		loadRecyclerData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}
}
