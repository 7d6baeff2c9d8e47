/*
 * Shows the payment records under a titled header, one record per row, with pull-to-refresh.
 * initView registers PayRecordItemHolder for PayRecordBean, wraps the adapter with a footer and
 * sets onRefresh to call ApiClient.fetchPayLog. onVisible starts that refresh. Unlike the order
 * and points screens, the response body is parsed as a top-level JSON array rather than an
 * object's data field. Parsed beans replace the contents of dataList only when there is at least
 * one of them.
 */
package com.solrevia.wawa.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.PayRecordBean;
import com.solrevia.wawa.holder.PayRecordItemHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class PayRecordsFragment extends CommonHeaderFragment implements View.OnClickListener {


    List<Object> dataList;
    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    HeaderAndFooterWrapper headerAndFooterWrapper;
    TwinklingRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_records;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle("充值账单");
        dataList = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        adapter.register(PayRecordBean.class, new PayRecordItemHolder());

        recyclerView = findView(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // PayRecordBean rows span both of the two columns, giving a single-column list.
                return dataList.get(position) instanceof PayRecordBean ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(headerAndFooterWrapper);
        refreshLayout  = findView(R.id.refresh_layout);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableLoadmore(false);
        // Only pull-down refresh is active, because load-more and bottom overscroll are turned
        // off.
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
// 网络请求，获取list 刷新
                ApiClient.fetchPayLog(new ApiClient.ResultCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // A failure only closes the refresh header; no toast is shown and the
                        // existing records stay.
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        List<PayRecordBean> list = new ArrayList<PayRecordBean>();
                        try {
                            // The body itself must be a JSON array of records. Records parsed
                            // before an exception are kept, and the throwable is logged.
                            JSONArray jsonArray = JSON.parseArray(responseData);
                            for(Object jsonObj:jsonArray){
                                list.add(PayRecordBean.jsonToBean((JSONObject) jsonObj));
                            }
                        } catch (Throwable e) {
                            GLog.error(e);
                        }
                        // An empty parse keeps the records already displayed. For example, a body
                        // of [] leaves the 4 rows from the last successful fetch in place.
                        if (list.size() > 0) {
                            dataList.clear();
                            dataList.addAll(list);
                            adapter.items = dataList;
                            headerAndFooterWrapper.notifyDataSetChanged();
                        }
                        // Closes the header on both branches, whether or not the rows were
                        // replaced.
                        refreshLayout.finishRefreshing();
                    }
                });
            }
        });
        headerAndFooterWrapper.addFootView(LayoutInflater.from(getActivity()).inflate(R.layout.list_foot_view, null));
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Triggers the refresh each time onVisible runs, which sends the fetchPayLog request set
        // up in initView.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {

    }
}
