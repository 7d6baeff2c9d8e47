/*
 * Lists the caught items whose operationStatus is 0 and keeps a selection count and a send button
 * alongside them. initView builds a grid with one item per row inside a footer wrapper, plus a
 * pull-to-refresh layout whose onRefresh fetches the grab list through ApiClient. onResume starts
 * that refresh. Fetched rows replace the contents of dataList, which the adapter reads directly.
 * The holder reports checked rows through selectionListener, and a successful result for request
 * code 3 clears its checked positions and resets the checkbox and button.
 */
package com.solrevia.wawa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.CatchWawaBean;
import com.solrevia.wawa.holder.NewMyWaWaHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.UIHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the caught items whose operationStatus is 0, one per row, with a selected-count checkbox and
 * a send button. The list reloads on every onResume, and AppContext.wawaCount always equals the
 * number of items shown.
 */
public class NewMyWaWaFragment extends CommonHeaderFragment implements View.OnClickListener{
    CheckBox selectedCountCheckBox;
    Button sendButton;
    List<CatchWawaBean> dataList;
    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    HeaderAndFooterWrapper headerAndFooterWrapper;
    NewMyWaWaHolder holder;
    TwinklingRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_my_wawa;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle(R.string.my_doll);
//      订单跳转
        findView(R.id.tv_my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startPage(getActivity(), SimpleBackPage.ORDERLIST);
            }
        });

        selectedCountCheckBox = findView(R.id.checkbox_haveSelected);
        sendButton = findView(R.id.btn_send_wawa);
        sendButton.setOnClickListener(new SelectedItemsClickListener(this));

        dataList = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        // Kept in a field because onActivityResult clears its checkedPositions.
        holder = new NewMyWaWaHolder(selectionListener);
        adapter.register(CatchWawaBean.class, holder);

        recyclerView = findView(R.id.mywawa_recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        // Each CatchWawaBean takes both of the two columns, so the grid shows one item per row;
        // any other kind of entry would take a single column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return dataList.get(position) instanceof CatchWawaBean ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The RecyclerView is bound to the wrapper, not to the inner adapter, so every change
        // notification below goes through headerAndFooterWrapper.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(headerAndFooterWrapper);
//上拉下拉刷新的加载框
        refreshLayout  = findView(R.id.refresh_layout);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setMaxHeadHeight(140);
        // Load-more and bottom overscroll are turned off, so only the pull-down gesture or
        // startRefresh reaches onRefresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
// 网络请求，获取商品 刷新
                ApiClient.fetchGoodsGrab(new ApiClient.ResultCallback() {
                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefreshing();
                        Toast.makeText(getActivity(), R.string.error_get_data_failed, Toast.LENGTH_LONG).show();
                        dataList.clear();
                        adapter.items = dataList;
                        headerAndFooterWrapper.notifyDataSetChanged();
                        sendButton.setEnabled(false);
                        selectedCountCheckBox.setText("已选(0)");
                        selectedCountCheckBox.setChecked(false);
                        AppContext.wawaCount = 0;
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        // A throwable thrown partway through is only logged, and beans parsed
                        // before it stay in list. For example, a bad entry at index 2 of 5 leaves
                        // the first two entries that passed the filter.
                        List<CatchWawaBean> list = new ArrayList<CatchWawaBean>();
                        try {
                            JSONObject jsonObject = JSON.parseObject(responseData);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(Object jsonObj:jsonArray){
                                CatchWawaBean bean = CatchWawaBean.jsonToBean((JSONObject) jsonObj);
                                // Only status 0 is kept. For statuses 0, 1 and 0, list holds two
                                // beans and wawaCount becomes 2.
                                if(bean.operationStatus == 0){
                                    list.add(bean);
                                }
                            }
                        } catch (Throwable e) {
                            GLog.error(e);
                        }
                        // Unlike the other list screens, dataList is replaced even when list is
                        // empty, so an empty or unparseable response clears the rows.
                        // adapter.items refers to dataList itself, so this clear and addAll are
                        // what the adapter displays.
                        dataList.clear();
                        dataList.addAll(list);
                        adapter.items = dataList;
                        AppContext.wawaCount = dataList.size();
                        headerAndFooterWrapper.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }
        });

        // The footer is inflated without a parent and added to the wrapper once, at the end of
        // initView.
        headerAndFooterWrapper.addFootView(LayoutInflater.from(getActivity()).inflate(R.layout.list_foot_view, null));

    }

    //自定义监听器
    private SelectionListener selectionListener = new SelectionCountListener(this);

    @Override
    public void onClick(View v) {
    }

    /**
     * The callback the holder is given to report how many rows are checked. The field above
     * supplies a SelectionCountListener as the implementation.
     */
    public interface SelectionListener{
        void onCountChanged(int selectedCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers the pull-down refresh, so the grab list is requested again on every resume,
        // including the first one after initView.
        refreshLayout.startRefresh();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK is handled. Any other code, or a cancelled result,
        // leaves the selection as it was, and the rows are not reloaded here.
        switch (requestCode){
            case 3:
                if(resultCode == Activity.RESULT_OK){
                    holder.checkedPositions.clear();
                    selectedCountCheckBox.setText("已选(0)");
                    selectedCountCheckBox.setChecked(false);
                    sendButton.setEnabled(false);
                }
                break;
        }
    }

}
