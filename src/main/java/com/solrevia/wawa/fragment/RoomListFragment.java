/*
 * Shows the rooms of one doll-machine type in a two-column grid with pull-to-refresh, a summary
 * header and a footer. onLazyLoad reads typeId and the optional wawaJson from the fragment's
 * bundle, then starts a refresh. The refresh listener fetches the room list, replaces the rooms
 * list shared with the adapter and fills the header from the response. Tapping a room fetches its
 * info and opens the room live page with that info. initView must run before onLazyLoad, because
 * the refresh callback uses the header view and the adapters that initView creates.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.RoomBean;
import com.solrevia.wawa.bean.WawaTypeBean;
import com.solrevia.wawa.holder.DollsListHolder;
import com.solrevia.wawa.holder.ItemDecoration;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.UIHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.OnItemClickListener;
import com.wenld.multitypeadapter.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends CommonHeaderFragment implements View.OnClickListener {
	RecyclerView recyclerView;
	HeaderAndFooterWrapper headerAndFooterWrapper;
	MultiTypeAdapter adapter;
	/**
	 * Backing list handed to the adapter on each successful refresh; the click handlers and the
	 * span lookup index into it by position.
	 */
	List<Object> rooms;
	TwinklingRefreshLayout refreshLayout;
	/**
	 * Room type to load; set in onLazyLoad from the bundle and sent with every room-list fetch.
	 */
	int typeId;
	/**
	 * typeName, totalCount and feePoint hold the values of the last parsed room-list response and
	 * are written into the header text.
	 */
	String typeName;
	int totalCount;
	int feePoint;
	/**
	 * Summary header, inflated in initView and kept GONE until the first refresh that returns at
	 * least one room.
	 */
	View headerView;
	/**
	 * Parsed from the bundle's wawaJson; it stays null when that key is absent, and then the
	 * header image is not loaded.
	 */
	WawaTypeBean wawaType;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_room_list_view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public final void initView(View view) {
		super.initView(view);

		setTitle("娃娃机列表");

		rooms = new ArrayList<>();

		adapter = new MultiTypeAdapter();
		DollsListHolder dollsListHolder = new DollsListHolder();
		// Click path set on the holder: it opens the room page with immediately set to true, while
		// the adapter's own listener further down sends false.
		dollsListHolder.itemClickListener = new DollsListHolder.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				RoomBean itemData = (RoomBean) rooms.get(position);
				// A null entry or a negative roomId does nothing; otherwise the loading indicator
				// stays up until one of the two callbacks hides it.
				if (itemData != null && itemData.roomId >= 0) {
					showLoading();
					ApiClient.fetchRoomInfo(itemData.roomId, new ApiClient.ResultCallback() {
						@Override
						public void onSuccess(String data) {
							// An empty response is handled like a network failure: a toast and no
							// navigation.
							if (!TextUtils.isEmpty(data)) {
								Bundle bundle = new Bundle();
								bundle.putInt("room_id", itemData.roomId);
								bundle.putString("room_info", data);// 房间数据
								bundle.putBoolean("immediately", true);
								// The catch_wawa_url and catch_wawa_name values pass through
								// unchanged from this fragment's own arguments.
								bundle.putString("catch_wawa_url", getBundle().getString("catch_wawa_url"));
								bundle.putString("catch_wawa_name", getBundle().getString("catch_wawa_name"));
								UIHelper.startPage(getActivity(), SimpleBackPage.ROOM_LIVE_VIEW, bundle);
							} else {
								showToast(R.string.network_connection_fail_check_network);
							}
							hideLoading();
						}

						@Override
						public void onError(Throwable e) {
							hideLoading();
							showToast(R.string.network_connection_fail_check_network);
						}
					});
				}
			}
		};
		adapter.register(RoomBean.class, dollsListHolder);

		recyclerView = findView(R.id.recycler_view);
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Both branches give 1, so every item takes one of the two columns and rooms sit
				// two per row.
				return rooms.get(position) instanceof RoomBean ? 1 : 1;
			}
		});
		recyclerView.setLayoutManager(manager);

		int spaceSize = getResources().getDimensionPixelSize(R.dimen.normal_space);
		recyclerView.addItemDecoration(new ItemDecoration(spaceSize));
		headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
		recyclerView.setAdapter(headerAndFooterWrapper);

		refreshLayout = findView(R.id.refresh_layout);
		SinaRefreshView refreshHeaderView = new SinaRefreshView(getActivity());
		refreshLayout.setHeaderView(refreshHeaderView);
		refreshLayout.setMaxHeadHeight(140);
		// Only pull-down refresh is used; loading more at the bottom is switched off.
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setOverScrollBottomShow(false);
		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				ApiClient.fetchRoomList(typeId, new ApiClient.ResultCallback() {
					@Override
					public void onSuccess(String data) {
						List<RoomBean> list = new ArrayList<>();
						// A parse failure is only logged, and list then holds whatever rooms were
						// parsed before it, possibly none.
						try {
							JSONObject wrapper = JSON.parseObject(data);
							// fastjson's getIntValue gives 0 for a missing key, so absent counts
							// show as 0.
							totalCount = wrapper.getIntValue("totalCount");
							feePoint = wrapper.getIntValue("feepoint");
							typeName = wrapper.getString("typeName");
							JSONArray arr = wrapper.getJSONArray("roomList");
							for (Object obj : arr) {
								list.add(RoomBean.jsonToBean((JSONObject) obj));
							}
						} catch (Throwable e) {
							GLog.error(e);
						}
						// An empty result leaves the previous rooms and header as they were; only
						// a non-empty result replaces them.
						if (list.size() > 0) {
							rooms.clear();
							rooms.addAll(list);
							adapter.items = rooms;
							// Errors while filling the header are only logged, so the grid is
							// still refreshed below.
							try {
								TextView dollsMacName = headerView.findViewById(R.id.tv_dolls_mac_name);
								dollsMacName.setText(typeName);
								TextView dollsMacPrice = headerView.findViewById(R.id.tv_price);
								// For example, feepoint 10 and totalCount 5 give the texts "10币/次"
								// and "5台".
								dollsMacPrice.setText(feePoint + "币/次");
								TextView dollsMacieNum = headerView.findViewById(R.id.tv_dolls_mac_num);
								dollsMacieNum.setText(totalCount + "台");
								if (wawaType != null) {
									ImageView dollsMacHeadImg = headerView.findViewById(R.id.img_dolls_mac_headimg);
									ApiClient.loadImage(getActivity(), wawaType.pic, R.drawable.big_head_default, R.drawable.big_head_default, dollsMacHeadImg);
								}
								headerView.setVisibility(View.VISIBLE);
							} catch (Throwable e) {
								GLog.error(e);
							}
							headerAndFooterWrapper.notifyDataSetChanged();
						}
						// Reached on every success path, so the refresh spinner always stops.
						refreshLayout.finishRefreshing();
					}

					@Override
					public void onError(Throwable e) {
						refreshLayout.finishRefreshing();
						Toast.makeText(getActivity(), R.string.error_get_data_failed, Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		// The footer and header are added after the refresh listener is set but before onLazyLoad
		// starts the first refresh, so headerView is non-null when the callback uses it.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot_view, null);
		headerAndFooterWrapper.addFootView(footView);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_dolls_mac, null);
		headerView.setVisibility(View.GONE);
		// The header's key is 100000 plus the number of headers already registered, which makes it
		// 100000 for this first one.
		headerAndFooterWrapper.headerViews.put(100000 + headerAndFooterWrapper.headerViews.size(),
				headerView);
		// Adapter-level click path: it runs the same room-info fetch as the holder's listener but
		// sends immediately as false.
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, Object data, final int position) {
				RoomBean itemData = (RoomBean) rooms.get(position);
				if (itemData != null && itemData.roomId >= 0) {
					showLoading();
					ApiClient.fetchRoomInfo(itemData.roomId, new ApiClient.ResultCallback() {
						@Override
						public void onSuccess(String data) {
							if (!TextUtils.isEmpty(data)) {
								Bundle bundle = new Bundle();
								bundle.putInt("room_id", itemData.roomId);
								bundle.putString("room_info", data);// 房间数据
								bundle.putBoolean("immediately", false);
								bundle.putString("catch_wawa_url", getBundle().getString("catch_wawa_url"));
								bundle.putString("catch_wawa_name", getBundle().getString("catch_wawa_name"));
								UIHelper.startPage(getActivity(), SimpleBackPage.ROOM_LIVE_VIEW, bundle);
							} else {
								showToast(R.string.network_connection_fail_check_network);
							}
							hideLoading();
						}

						@Override
						public void onError(Throwable e) {
							hideLoading();
							showToast(R.string.network_connection_fail_check_network);
						}
					});
				}
			}

			@Override
			public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, Object data, int position) {
				// Returning false leaves long presses unhandled.
				return false;
			}
		});
	}

	@Override
	public final void onLazyLoad() {
		super.onLazyLoad();
		Bundle bundle = getBundle();
		if (bundle != null) {
			// Bundle.getInt yields 0 when typeId is missing, and that ends the hosting activity
			// before any fetch.
			typeId = bundle.getInt("typeId");
			if (typeId <= 0) {
				getActivity().finish();
				return;
			}
			String wawaJson = bundle.getString("wawaJson");
			if (wawaJson != null) {
				wawaType = WawaTypeBean.jsonToBean(com.alibaba.fastjson.JSON.parseObject(wawaJson));
			}
		}

		// Triggers the refresh listener set in initView, which does the actual load.
		refreshLayout.startRefresh();
	}

	@Override
	public void onClick(View view) {
	}
}
