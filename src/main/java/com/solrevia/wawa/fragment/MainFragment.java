/*
 * Runs the home screen: a two-column grid of banner and type items, seeded from AppContext's
 * cached list and replaced by the result of ApiClient.fetchTypeList on load and on
 * pull-to-refresh. loadData also reloads config and fetches a notice that is shown as a
 * NoticeDialog when its "msg" is non-empty. The launch bundle's "type" and "extra" values route
 * once to a page or app link during initView. Back presses are consumed and turned into one of
 * several MessageDialogs chosen from AppContext counters, with a double-press exit as fallback.
 * Lifecycle callbacks are forwarded to AppContext.floatWindow when it is set.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppSession;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.AdBeanList;
import com.solrevia.wawa.bean.WawaTypeBean;
import com.solrevia.wawa.holder.BannerHolder;
import com.solrevia.wawa.holder.ItemDecoration;
import com.solrevia.wawa.holder.WawaListHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.MessageDialog;
import com.solrevia.wawa.ui.dialog.NoticeDialog;
import com.solrevia.wawa.util.DYUtil;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.UIHelper;
import com.solrevia.wawa.view.NetErrorView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    NetErrorView netErrorView;//网络错误布局
    View loadingView;
    /**
     * adapter.items, the span lookup and loadWawaList all use the same dataList instance, so
     * changing the list changes what the grid shows once the wrapper is notified.
     */
    MultiTypeAdapter adapter;
    HeaderAndFooterWrapper headerFooterWrapper;
    RecyclerView recyclerView;
    List<Object> dataList;

    TwinklingRefreshLayout refreshLayout;
    /**
     * Starts at 0, so the first call to exitApp always sees more than 2000 ms elapsed and shows
     * the toast instead of exiting.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept hidden until the first non-empty list arrives from the server.
     */
    View footView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void initView(View view) {
        dataList = new ArrayList<>();
        // Items are copied into dataList rather than shared, so clearing dataList later leaves the
        // cached list intact; a null or empty cache starts the grid empty.
        List cachedList = AppContext.getInstance().cachedList;
        if (cachedList != null) {
            if (cachedList.size() > 0) {
                dataList.addAll(AppContext.getInstance().cachedList);
            }
        }

        adapter = new MultiTypeAdapter();
        BannerHolder bannerHolder;
        adapter.register(AdBeanList.class, bannerHolder = new BannerHolder());
        WawaListHolder wawaListHolder;
        adapter.register(WawaTypeBean.class, wawaListHolder = new WawaListHolder(this));
        // The banner holder's click listener is given the list holder, so banner taps can act
        // through it.
        bannerHolder.clickListener =  new BannerRoomClickListener(this,wawaListHolder);



        // Assigning the same list object lets loadWawaList update contents in place with
        // clear/addAll.
        adapter.items = dataList;
        recyclerView = findView(R.id.recycler_view);
        final int normalSpace = getResources().getDimensionPixelSize(R.dimen.normal_space);
        recyclerView.addItemDecoration(new ItemDecoration(normalSpace));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        // Spans are counted out of 2: an AdBeanList item fills the full row (2) and every other
        // item takes one column (1). For example, items [banner, type, type] lay out as one
        // full-width banner followed by two types side by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int result = 1;
                Object item = dataList.get(position);
                if (item instanceof AdBeanList) {
                    result = 2;
                } else if (item instanceof WawaTypeBean){
                    result = 1;
                }
                return result;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        netErrorView = findView(R.id.lay_net_err);
        loadingView = view.findViewById(R.id.lay_loading);

        // The wrapper adds the footer around the adapter, so change notifications go through
        // headerFooterWrapper rather than adapter.
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(headerFooterWrapper);

        findView(R.id.my_view).setOnClickListener(new MyPageClickListener(this));

        refreshLayout = findView(R.id.refresh_layout);
        final SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setMaxHeadHeight(140);
        // Only pull-down refresh is enabled; pulling up neither loads more nor overscrolls.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadWawaList();
            }
        });

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot_view, null);
        headerFooterWrapper.addFootView(footView);
        footView.setVisibility(View.GONE);

        /** 网络加载失败时的提示 */
        netErrorView.setOnClickListener(new MainActionClickListener(this));
        //1. 进入webview
        //2. 输入邀请码
        //3. 跳转到充值
        //4. app类型交给DYUtil处理
        try {
            // If there is no bundle or no "type" value, the call that follows throws inside this
            // try and is only printed, so routing is skipped. An unmatched type does nothing.
            String type = getBundle().getString("type");
            String extra = getBundle().getString("extra");
            if (type.equals("webview")) {
                Bundle params = new Bundle();
                params.putString("webview_url", extra);
                UIHelper.startPage(getContext(), SimpleBackPage.WEBVIEW, params);
            } else if (type.equals("invite")) {
                UIHelper.startPage(getContext(), SimpleBackPage.INPUT_INVITION_CODE);
            } else if (type.equals("recharge")) {
                UIHelper.startPage(getContext(), SimpleBackPage.MYWAWACOIN);
            } else if (type.equals("app")) {
                DYUtil.handleAppLink(extra, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the error view, shows the list again and repeats the full loadData sequence.
     */
    final void showContent() {
        netErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public final void loadData() {
        super.loadData();
        loadWawaList();

        // The list request, the config reload and the notice request start one after another
        // without waiting on each other.
        AppContext.reloadConfig();
        AppContext.fetchNotice(getActivity(), new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // An empty body or an empty "msg" shows nothing. Parse errors are logged and
                    // never reach the UI. "recharge" may be null and is passed as is.
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject json = JSON.parseObject(body);
                        String msg = json.getString("msg");
                        String recharge = json.getString("recharge");
                        if (!TextUtils.isEmpty(msg)) {
                            NoticeDialog.show(getActivity(), msg, recharge);
                        }
                    }
                } catch (Throwable e) {
                    GLog.error(e);
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    public final void loadWawaList() {
        ApiClient.fetchTypeList(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                GLog.debug("" + System.currentTimeMillis());
                List<Object> bannerList = ApiClient.parseHomeData(body);
                // An empty parse result keeps whatever is on screen and leaves the caches alone. A
                // non-empty one becomes both AppContext.cachedList and wawaTypeList, the same
                // object, and is copied into dataList.
                if (bannerList.size() > 0) {
                    AppContext.getInstance().cachedList = bannerList;
                    AppContext.getInstance().wawaTypeList = bannerList;
                    dataList.clear();
                    dataList.addAll(bannerList);
                    adapter.items = dataList;
                    footView.setVisibility(View.VISIBLE);
                    headerFooterWrapper.notifyDataSetChanged();
                }
                // Called even when the result was empty, so the refresh header always closes.
                refreshLayout.finishRefreshing();
                GLog.debug("" + System.currentTimeMillis());
            }

            @Override
            public void onError(Throwable error) {
                // The full-screen error view replaces the list only when there is nothing to show;
                // with items already present the stale list stays and only the toast appears.
                if (dataList.size() == 0) {
                    netErrorView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                refreshLayout.finishRefreshing();
                Toast.makeText(getActivity(), R.string.error_get_data_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final boolean onBackPressed() {
        // Branches are tried in order: pending items, then exchange enabled, then exchangeCount of
        // at least 10, then a default. Every confirm button calls AppSession exit, and every path
        // returns true so the back press is always consumed.
        if (AppContext.pendingCount > 0) {
            if (AppContext.totalCount > AppContext.pendingCount) {
                // The title counts the remaining items; with totalCount 5 and pendingCount 2 it
                // reads "再夹3个娃娃".
                final MessageDialog alertDialog = MessageDialog.create(getActivity(), "再夹" + (AppContext.totalCount - AppContext.pendingCount) + "个娃娃", "免费包邮到你家")
                        .setConfirmText("再来一局").setCancelText("明天再来");
                alertDialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSession.getInstance().exit();
                    }
                };
                alertDialog.setCancelable(true);
            } else {
                // The configured message is split on the literal two characters "/n" and must give
                // exactly two parts (title and body). Any other count falls back to the
                // double-press exit instead of a dialog.
                String[] messages = AppContext.pendingMessage.split("/n");
                if (messages.length != 2) {
                    exitApp();
                    return true;
                } else {
                    MessageDialog alertDialog = MessageDialog.create(getActivity(), messages[0], messages[1])
                            .setConfirmText("立刻发货").setCancelText("多点再发");
                    alertDialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSession.getInstance().exit();
                        }
                    };
                    // Cancel opens the user's items page rather than just closing the dialog.
                    alertDialog.cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.startPage(getContext(), SimpleBackPage.NEWMYWAWA);
                        }
                    };
                    alertDialog.setCancelable(true);
                }
            }
        } else if (AppContext.exchangeEnabled) {
            String[] messages = AppContext.exchangeMessage.split("/n");
            if (messages.length != 2) {
                exitApp();
                return true;
            } else {
                final MessageDialog dialog = MessageDialog.create(getActivity(), messages[0], messages[1]);
                dialog.setCancelable(true);
                MessageDialog alertDialog = dialog.setCancelText("明天再来").setConfirmText("立刻兑换");
                alertDialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSession.getInstance().exit();
                    }
                };
                // Cancel here opens the points exchange page.
                alertDialog.cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.startPage(getContext(), SimpleBackPage.EXCHANGE_POINTS);
                    }
                };
            }
        } else if (AppContext.exchangeCount >= 10) {
            String[] messages = AppContext.retryMessage.split("/n");
            if (messages.length != 2) {
                exitApp();
                return true;
            } else {
                MessageDialog alertDialog = MessageDialog.create(getActivity(), messages[0], messages[1])
                        .setConfirmText("再夹一局").setCancelText("明天再来");
                alertDialog.setCancelable(true);
                alertDialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSession.getInstance().exit();
                    }
                };
            }
        } else {
            // This default dialog sets only cancel text and an exit confirm listener; there is no
            // cancel listener.
            String[] messages = AppContext.defaultMessage.split("/n");
            if (messages.length != 2) {
                exitApp();
                return true;
            } else {
                MessageDialog alertDialog = MessageDialog.create(getActivity(), messages[0], messages[1])
                        .setCancelText("明天再来");
                alertDialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSession.getInstance().exit();
                    }
                };
                alertDialog.setCancelable(true);
            }
        }
        return true;
    }

    private void exitApp() {
        // Two presses within 2000 ms exit. With a first press at t and a second at t+1500, the app
        // exits; at t+2500 the toast shows again and the timer restarts from that press.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppSession.getInstance().exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The float window is optional, so each lifecycle forward is null-guarded. This one tears
        // it down when the fragment is destroyed.
        if (AppContext.floatWindow != null) {
            AppContext.floatWindow.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation receives both the context and the host activity.
        if (AppContext.floatWindow != null) {
            AppContext.floatWindow.onCreate(getContext(), getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppContext.floatWindow != null) {
            AppContext.floatWindow.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppContext.floatWindow != null) {
            AppContext.floatWindow.onPause();
        }
    }
}
