/*
 * Shows the order list under a titled header, with one order per row and pull-to-refresh. initView
 * registers OrderListHolder for OrderListBean, binds the RecyclerView to a footer wrapper and sets
 * onRefresh to call ApiClient.fetchOrderList. onVisible starts that refresh. A successful
 * response's data array becomes beans that replace the contents of dataList, which the adapter
 * reads as its items. Failed or empty fetches leave the previous orders displayed.
 */
package com.solrevia.wawa.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.OrderListBean;
import com.solrevia.wawa.holder.OrderListHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends CommonHeaderFragment implements View.OnClickListener {


    List<Object> dataList;
    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    HeaderAndFooterWrapper headerAndFooterWrapper;
    TwinklingRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle("我的订单");
        dataList = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        adapter.register(OrderListBean.class, new OrderListHolder());

        recyclerView = findView(R.id.consuming_records_recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // OrderListBean rows fill both of the two columns, so orders stack one per row.
                return dataList.get(position) instanceof OrderListBean ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        // Notifications go to the wrapper because it, not the inner MultiTypeAdapter, is bound to
        // the RecyclerView.
        recyclerView.setAdapter(headerAndFooterWrapper);
        refreshLayout  = findView(R.id.refresh_layout);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableLoadmore(false);
        // Load-more and bottom overscroll are disabled, leaving pull-down as the only gesture that
        // reaches onRefresh.
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
// 网络请求，获取list 刷新
                ApiClient.fetchOrderList(new ApiClient.ResultCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // On error the previous orders stay on screen; the header closes and a
                        // toast reports the failure.
                        refreshLayout.finishRefreshing();
                        Toast.makeText(getActivity(), R.string.error_get_data_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        List<OrderListBean> list = new ArrayList<OrderListBean>();
                        try {
                            // The response must be an object with a data array. A throwable while
                            // parsing is logged, and orders parsed before it remain in list.
                            JSONObject jsonObject = JSON.parseObject(responseData);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(Object jsonObj:jsonArray){
                                list.add(OrderListBean.jsonToBean((JSONObject) jsonObj));
                            }
                        } catch (Throwable e) {
                            GLog.error(e);
                        }
                        // The rows are replaced only when at least one order was parsed. For
                        // example, an empty data array keeps the 3 orders shown before instead of
                        // blanking the list.
                        if (list.size() > 0) {
                            dataList.clear();
                            dataList.addAll(list);
                            adapter.items = dataList;
                            headerAndFooterWrapper.notifyDataSetChanged();
                        }
                        // Reached on both branches, so the refresh animation ends even when
                        // nothing changed.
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
        // Each call fetches the order list again through the onRefresh handler set up in initView.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {

    }
}
