/*
 * Shows a two-column grid of items fetched page by page from MData.getListApi(), with
 * pull-to-refresh and load-more driven by a RefreshLayout, and runs ad calls when
 * YySdk.instance().isad() is true. onCreateView builds everything once and caches rootView. The
 * page counter currentPage is shared state: the refresh and load-more listeners change it before
 * calling loadRecyclerData, the response callback uses the type argument to decide how to merge
 * results, and whenError rolls the counter back on failure. Tapping an item opens
 * VideoListActivity with the item and its page number, sometimes only after ShowInsAd.star reports
 * back.
 */
package com.fenmera.lifes.gcw.acuifra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmera.comms.ap.YySdk;
import com.fenmera.comms.ap.csj.BlsBean;
import com.fenmera.comms.ap.csj.ShowInsAd;
import com.fenmera.comms.http.HttpUtil;
import com.fenmera.comms.http.ResCallBack;
import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.MData;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.acui.VideoListActivity;
import com.fenmera.lifes.gcw.adapter.HomeDoubleAdapter;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.decoration.DoubleItemDecoration;
import com.fenmera.lifes.gcw.other.DataHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class HomeFragment extends Fragment {

    private RecyclerView recyclerView;
    private HomeDoubleAdapter adapter;
    private RefreshLayout refreshLayout;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    /**
     * Sent to the server as "pagesize" and also used to turn an adapter position into a page
     * number, so both uses rely on the same value.
     */
    final private int PAGE_SIZE = 10;
    /**
     * One-based page number sent as "page". Refresh resets it to 1, and load-more raises it before
     * the request goes out.
     */
    private int currentPage = 1;
    /**
     * Total reported by the last successful response. It is compared with the adapter's item count
     * to decide whether load-more is finished.
     */
    private int totalCount;
    /**
     * Cached so that a later onCreateView call returns the same view tree with its loaded items
     * instead of inflating it again and sending a new request.
     */
    private View rootView;

    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YySdkLog.d("home create");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment, container, false);
            // Order matters: initView creates adapter and refreshLayout, which initListener and
            // loadRecyclerData then use. loadAd looks up its container inside rootView.
            initView();
            loadAd();
            initListener();
            loadRecyclerData(0);
        }
        return rootView;
    }

    // 加载广告
    private void loadAd() {
        try {
            // Returns before any ad call when isad() is false. Any exception in the steps below is
            // caught and ends the remaining ad steps without affecting the fragment.
            if (!YySdk.instance().isad()) {
                return;
            }
            // 加载横幅广告
            BlsBean blsBean = new BlsBean();
            blsBean.loadAd(getActivity(), rootView.findViewById(R.id.fra_home_bls_ll),
                    YySdk.instance().gother("bann_code"), 600, 100);

            // The "home_fg" value is set to "1" and saved right away, so the interstitial call
            // below runs only while that stored value is not "1". If gother returned null, equals
            // would throw and the outer catch would skip it.
            String code = YySdk.instance().gother("home_fg");
            if (!code.equals("1")) {
                YySdkLog.d(">>>首页展示...");
                YySdk.instance().set("home_fg", "1");
                YySdk.instance().save(getContext());

                // 加载入口插屏
                ShowInsAd showInsAd = new ShowInsAd();
                showInsAd.star(getActivity(), YySdk.instance().gother("ins_code"), 300, 300);
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        refreshLayout = rootView.findViewById(R.id.fj_refreshLayout);
        header = rootView.findViewById(R.id.fj_header);
        footer = rootView.findViewById(R.id.fj_footer);

        recyclerView = rootView.findViewById(R.id.fj_recyclerView);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);

        adapter = new HomeDoubleAdapter();
        recyclerView.setAdapter(adapter);
        // Dimension resources are converted to pixels and truncated to int, then passed to the
        // decoration as bottom and right spacing.
        int right = (int) getResources().getDimension(R.dimen.dp_10);
        int bottom = (int) getResources().getDimension(R.dimen.dp_11);
        recyclerView.addItemDecoration(new DoubleItemDecoration(bottom, right));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

    }

    private void initListener() {
        // Item clicks from the adapter are forwarded to onItemClick along with the clicked bean
        // and its position.
        adapter.setListener((v, bean, position) -> onItemClick(v, bean, position));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Starts again from the first page. Type 1 makes the callback clear the list
                // before adding the new page.
                currentPage = 1;
                loadRecyclerData(1);
                YySdkLog.d("更新数据");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request, so the request reads the new page number.
                // whenError undoes this step if the load fails.
                currentPage++;
                loadRecyclerData(2);
                YySdkLog.d("加载更多");
            }
        });
    }

    /**
     * type is 0 for the first load, 1 for a refresh and 2 for load-more. It picks how the page is
     * merged and which refresh-layout indicator is finished. currentPage is read when the request
     * is built, and the trailing arguments are passed as name/value pairs.
     */
    private void loadRecyclerData(int type) {
        HttpUtil.get().post(MData.getListApi(), new ResCallBack() {
            @Override
            public void resData(Object object) {
                // Any response that is not a byte array counts as a failure. Parsing errors thrown
                // by DataHelper go to the catch and then to whenError.
                if (object instanceof byte[]) {
                    try {
                        String data = new String((byte[]) object, StandardCharsets.UTF_8);
                        YySdkLog.d("data:" + data);
                        totalCount = DataHelper.jsonGetTotalCount(data);
                        // 获取到json数据
                        List<HomeBean> homeBeans = DataHelper.json2BeanList(data);
                        // 更新数据
                        switch (type) {
                            // The first load replaces the list. No refresh indicator is active, so
                            // none is finished.
                            case 0:
                                adapter.setItem(homeBeans);
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                adapter.resetItem();
                                adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
                                adapter.addItem(homeBeans);
                                adapter.notifyDataSetChanged();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                }
                                break;
                            case 2:
                                adapter.addItem(homeBeans);
                                // The new rows start right after the old ones. Example: 10 items
                                // before plus 10 new gives 20, so the inserted range is 10 through
                                // 19.
                                adapter.notifyItemRangeInserted(
                                        adapter.getItemCount() - homeBeans.size(),
                                        homeBeans.size()
                                );
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore();
                                }
                                break;
                        }
                        // 根据总数判断是否更多
                        if (adapter.getItemCount() == totalCount) {
                            // Load-more is switched off only when the item count exactly equals
                            // totalCount. Example: totalCount 25 after pages of 10, 10 and 5. Any
                            // other count turns it back on.
                            if (refreshLayout != null)
                                refreshLayout.setNoMoreData(true);
                        } else {
                            if (refreshLayout != null)
                                refreshLayout.setNoMoreData(false);
                        }

                    } catch (Exception e) {
                        // 访问出错
                        whenError(type);
                        YySdkLog.d("加载失败：" + e.toString());
                    }
                } else {
                    // 获取数据出错
                    whenError(type);
                    YySdkLog.d("加载失败：获取错误数据");
                }
            }
        }, "page", String.valueOf(currentPage),
            "pagesize", String.valueOf(PAGE_SIZE));
    }

    // 出现错误时处理
    private void whenError(int type) {
        // A failed refresh keeps the shown pages, so currentPage goes back to the last of them.
        // Otherwise undo the page step, so the next load-more asks for the same page again. The
        // guard keeps currentPage at 0 or above.
        if (type == 1) {
            // Example: 23 items gives (23 + 9) / 10 = 3, so the next load-more asks for page 4. An
            // empty list gives page 0, so the next load-more asks for page 1.
            currentPage = (adapter.getItemCount() + PAGE_SIZE - 1) / PAGE_SIZE;
        } else if (currentPage > 0) {
            currentPage--;
        }
        if (refreshLayout != null) {
            // The first load and a refresh both end the refresh indicator as failed. Load-more
            // ends the footer as failed.
            switch (type) {
                case 0:
                case 1:
                    refreshLayout.finishRefresh(false);
                    break;
                case 2:
                    refreshLayout.finishLoadMore(false);
                    break;
            }
        }
    }

    // 点击事件，进入下一个页面
    private void onItemClick(View v, HomeBean bean, int position) {
        boolean ins;
        try {
            if (YySdk.instance().isad()) {
                // The "ins_sj" rate defaults to 10 and is compared with a random whole number from
                // 0 to 99. A rate of 10 therefore takes the ad path 10 times in 100 on average,
                // 100 or more always takes it, and 0 or less never does.
                int rate = YySdk.instance().gint("ins_sj", 10);
                int i = (int) (Math.random() * 100);
                if (i < rate) {
                    ins = true;
                } else {
                    ins = false;
                }
            } else {
                ins = false;
            }
        } catch (Exception e) {
            ins = false;
        }

        if (ins) {
            try {
                ShowInsAd showInsAd = new ShowInsAd();
                // On this path, navigation happens only inside the callback, whatever the show
                // flag says. If star throws, the catch swallows it and the item does not open.
                showInsAd.setCallBack(new ShowInsAd.CallBack() {
                    @Override
                    public void callBack(boolean show) {
                        Intent intent = new Intent(getContext(), VideoListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", bean);
                        // Page of the tapped item. Example: position 23 with PAGE_SIZE 10 gives
                        // page 3.
                        intent.putExtra("page", (position / PAGE_SIZE) + 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                showInsAd.star(getActivity(), YySdk.instance()
                        .gother("ins_code"), 300, 300);
            } catch (Exception e) {

            }
        } else {
            Intent intent = new Intent(getContext(), VideoListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            intent.putExtra("page", (position / PAGE_SIZE) + 1);
            intent.putExtras(bundle);
            startActivity(intent);
            // The custom slide transition is applied only on the direct path, and only while the
            // fragment is attached to an activity.
            if (getActivity() != null)
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out_slight);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Clears the adapter's items and drops its click listener, so the fragment's
            // onItemClick is no longer reachable.
            adapter.release();
        }
    }

}
