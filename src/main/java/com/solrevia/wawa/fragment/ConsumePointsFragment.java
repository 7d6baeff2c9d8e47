/*
 * Shows a refreshable two-column grid of point records fetched from the server, with a fixed
 * footer view below them. onViewCreated builds the adapter chain, the grid and the refresh header.
 * onLazyLoad then starts a refresh, whose listener calls fetchData. The server callback fills the
 * shared items list and redraws through the wrapper. onViewCreated must run before onLazyLoad,
 * since it assigns refreshLayout.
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
import com.solrevia.wawa.bean.PointsBean;
import com.solrevia.wawa.holder.PointsListHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class ConsumePointsFragment extends BaseFragment implements View.OnClickListener {

    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    MultiTypeAdapter adapter;
    HeaderAndFooterWrapper headerAndFooterWrapper;

    /**
     * Backing list shared by the span lookup and, after the first successful fetch, by the
     * adapter; it is refilled in place rather than reassigned, so both keep seeing the same list.
     */
    List<Object> items;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_points_list_view;
    }


    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);

        items = new ArrayList<>();

        adapter = new MultiTypeAdapter();
        adapter.register(PointsBean.class, new PointsListHolder());

        recyclerView = findView(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 spans per row, a PointsBean fills the whole row (2 of 2) and anything
                // else takes half, so records appear one per line.
                return (items.get(position) instanceof PointsBean) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The wrapper sits in front of the adapter so the footer can be appended, which is why
        // change notifications go to the wrapper and not to the inner adapter.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);

        recyclerView.setAdapter(headerAndFooterWrapper);

        refreshLayout = findView(R.id.refresh_layout);
        //初始化刷新layout
        SinaRefreshView headView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                fetchData();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View footView = inflater.inflate(R.layout.list_foot_view, null);

        headerAndFooterWrapper.addFootView(footView);

    }

    @Override
    public final void onLazyLoad(){
        super.onLazyLoad();

        // Starts the header refresh; the data itself arrives through the listener's call to
        // fetchData.
        refreshLayout.startRefresh();
    }

    /**
     * 获取积分兑换数据
     */
    private void fetchData() {
        ApiClient.fetchMinusPointLog(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                List<PointsBean> pointsBeenList = new ArrayList<>();
                try {
                    // Expects an object whose "data" array holds one JSON object per record; a
                    // parse or cast failure ends the loop but keeps the records converted before
                    // it, e.g. two records if the third element fails.
                    JSONArray groupsArr = JSON.parseObject(response).getJSONArray("data");
                    for (Object groupObj : groupsArr) {
                        pointsBeenList.add(PointsBean.jsonToBean((JSONObject)groupObj));
                    }
                } catch (Throwable t) {
                    GLog.error(t);
                }

                // An empty result, whether from an empty array or a failure on the first element,
                // leaves the previous list on screen instead of clearing it.
                if (pointsBeenList.size() > 0) {
                    items.clear();
                    items.addAll(pointsBeenList);

                    // Points the adapter at the same shared list each time, so later clear and
                    // addAll calls change what it shows.
                    adapter.items = items;
                    headerAndFooterWrapper.notifyDataSetChanged();
                }
                // Called on both success and error so the refresh header always collapses.
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefreshing();
            }
        });
    }
}
