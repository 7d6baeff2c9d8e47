/*
 * Lists the user's messages with pull-to-refresh, a footer, and a link to the platform message
 * page. initView builds the grid, the adapter wrapper and the refresh listener. onLazyLoad starts
 * the refresh, which fetches the messages, parses the data array and replaces the items list
 * shared with the adapter. An empty or failed result keeps the messages already shown.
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
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.MyMsgBean;
import com.solrevia.wawa.holder.UserMsgItemHolder;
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

public class UserMsgFragment extends CommonHeaderFragment {
	RecyclerView recyclerView;
	HeaderAndFooterWrapper headerAndFooterWrapper;
	MultiTypeAdapter adapter;
	/**
	 * Backing list for the adapter; it is replaced in place on each non-empty refresh and read by
	 * the span lookup.
	 */
	List<Object> items;
	TwinklingRefreshLayout refreshLayout;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_user_msg;
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public final void initView(View view) {
		super.initView(view);

		setTitle("我的消息");
		// Clicks on the platform link are handled by onClick below.
		findView(R.id.tv_user_msg_platform).setOnClickListener(this);
		items = new ArrayList<>();

		adapter = new MultiTypeAdapter();
		adapter.register(MyMsgBean.class, new UserMsgItemHolder());

		recyclerView = findView(R.id.recycler_view);
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Messages span both columns, so each takes a full row; any other item would take
				// one of the two columns.
				return items.get(position) instanceof MyMsgBean ? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(manager);
		headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
		recyclerView.setAdapter(headerAndFooterWrapper);

		refreshLayout = findView(R.id.refresh_layout);
		SinaRefreshView headerView = new SinaRefreshView(getActivity());
		refreshLayout.setHeaderView(headerView);
		refreshLayout.setMaxHeadHeight(140);
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setOverScrollBottomShow(false);
		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				ApiClient.fetchMessages(new ApiClient.ResultCallback() {
					@Override
					public void onSuccess(String data) {
						List<MyMsgBean> list = new ArrayList<>();
						// A parse error is logged and leaves list with the entries parsed before
						// it, possibly none.
						try {
							JSONObject wrapper = JSON.parseObject(data);
							JSONArray arr = wrapper.getJSONArray("data");
							for (Object obj : arr) {
								list.add(MyMsgBean.jsonToBean((JSONObject) obj));
							}
						} catch (Throwable e) {
							GLog.error(e);
						}
						// Old messages stay on screen when nothing was parsed; only a non-empty
						// result replaces them.
						if (list.size() > 0) {
							items.clear();
							items.addAll(list);
							// adapter.items points at the same items list, so notifying the
							// wrapper redraws the new contents.
							adapter.items = items;
							headerAndFooterWrapper.notifyDataSetChanged();
						}
						refreshLayout.finishRefreshing();
					}

					@Override
					public void onError(Throwable e) {
						// A failed fetch only stops the spinner; unlike the room list, no message
						// is shown.
						refreshLayout.finishRefreshing();
					}
				});
			}
		});

		// The footer is added once in initView and sits below the message rows.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot_view, null);
		headerAndFooterWrapper.addFootView(footView);
	}

	@Override
	public final void onLazyLoad() {
		super.onLazyLoad();
		// Starting the refresh runs the listener, so the first fetch happens on lazy load, not in
		// initView.
		refreshLayout.startRefresh();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_user_msg_platform) {
			UIHelper.startPage(getActivity(), SimpleBackPage.USER_MSG_PLATFORM);
		}
	}
}
