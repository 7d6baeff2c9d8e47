/*
 * Shows the user's coin ledger as a pull-to-refresh list of RecordCoinBean rows, plus the current
 * coin balance. initView builds the views and adapters, and loadData then starts a refresh, so
 * initView must run first. Each refresh sends two independent requests. The log response replaces
 * the list and ends the spinner. The count response updates the balance text and the app-wide
 * AppContext.coinBalance.
 */
package com.solrevia.wawa.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.bean.RecordCoinBean;
import com.solrevia.wawa.holder.RecordCoinHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 娃娃币账单
 */
public class WawaCoinBillFragment extends CommonHeaderFragment implements View.OnClickListener {

    /**
     * This is the adapter's backing list. A refresh refills it in place, so the span lookup and
     * the adapter keep reading the same instance.
     */
    List<Object> records;
    MultiTypeAdapter adapter;
    HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Holds the last balance parsed from the gold count response. It stays 0 until one arrives.
     */
    int coinBalance;

    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    TextView balanceView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_wawa_coin_bill;
    }

    @Override
    public final void initView(View root) {
        super.initView(root);

        setTitle("娃娃币账单");

        records = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        // RecordCoinHolder is the view holder for RecordCoinBean items, the only type registered
        // here.
        adapter.register(RecordCoinBean.class, new RecordCoinHolder());

        balanceView = findView(R.id.tv_balance_mycoin_myfragment);
        recyclerView = findView(R.id.consuming_records_recycleview);
        // The grid has two columns. The span lookup below decides how many columns each item
        // takes.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // RecordCoinBean rows take both spans and so span the full width. Any other item
                // type would fill one column.
                if (records.get(position) instanceof RecordCoinBean) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The wrapper sits between the RecyclerView and the MultiTypeAdapter so that a footer view
        // can follow the items. Change notifications therefore go through the wrapper.
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        refreshLayout = findView(R.id.refresh_layout);
        SinaRefreshView header = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(header);
        // Limits the header pull height to 140. Load-more and bottom overscroll are off, so
        // pulling down is the only refresh gesture.
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
                // Only the log callbacks end the spinner. A slow count response may therefore
                // update the balance after the refresh has visibly finished.
                ApiClient.fetchGoldLog(new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        List<RecordCoinBean> coins = new ArrayList<RecordCoinBean>();
                        try {
                            // Expects a JSON object with a "data" array of objects, each converted
                            // by RecordCoinBean.jsonToBean. A failure is logged, and any beans
                            // built before it are kept.
                            for (Object coin : JSON.parseObject(result).getJSONArray("data")) {
                                coins.add(RecordCoinBean.jsonToBean((JSONObject) coin));
                            }
                        } catch (Throwable e) {
                            GLog.error(e);
                        }

                        // An empty or unparseable log leaves the previous records on screen. For
                        // example, "data": [] keeps the old list instead of clearing it.
                        if (coins.size() > 0) {
                            records.clear();
                            records.addAll(coins);
                            // The adapter is pointed at the same records list, and the notify goes
                            // through the wrapper so the footer position is counted too.
                            adapter.items = records;
                            wrapperAdapter.notifyDataSetChanged();
                        }

                        // The spinner ends here whatever the parse outcome was.
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onError(Throwable t) {
                        refreshLayout.finishRefreshing();
                        // On a failed log request the list stays unchanged and a long toast
                        // reports the error.
                        Toast.makeText(getActivity(), R.string.error_get_data_failed, Toast.LENGTH_LONG).show();
                    }
                });

                ApiClient.fetchGoldCount(new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // An empty response leaves the balance unchanged, and parse errors are
                            // ignored silently. The shared AppContext.coinBalance is kept equal to
                            // the shown balance.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json = JSON.parseObject(result);
                                // fastjson's getIntValue yields 0 when "gold" is missing, so such
                                // a response sets the balance to 0.
                                coinBalance = json.getIntValue("gold");
                                AppContext.coinBalance = coinBalance;
                                balanceView.setText(coinBalance + "");
                            }
                        } catch (Throwable e) {
                        }
                    }

                    // Count request failures are ignored, and the balance keeps its last value.
                    @Override
                    public void onError(Throwable t) {

                    }
                });
            }
        });

        // The footer is added once during setup and appears after all records.
        wrapperAdapter.addFootView(LayoutInflater.from(getActivity()).inflate(R.layout.list_foot_view, null));
    }

    @Override
    public final void loadData() {
        super.loadData();
        // Starting the refresh from code fires the onRefresh listener above, which sends both
        // requests.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {

    }
}
