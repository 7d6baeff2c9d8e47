/*
 * Shows a caller-supplied list in a RecyclerView through a MultiTypeAdapter with one registered
 * item type. initView registers whatever class and view registerItemView stored, so that call has
 * to come first to take effect. setItems can come before or after initView. A scroll listener
 * turns nested scrolling off whenever the list reaches its top, and setScrollEnabled turns it back
 * on from outside.
 */
package com.solrevia.wawa.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.MultiItemView;

import java.util.List;

public class RoomDetialInfoFragment extends BaseFragment {
	RecyclerView recyclerView;
	List<Object> items;
	MultiTypeAdapter adapter;
	Class<?> itemViewClass;
	MultiItemView itemView;
	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_simple_list_view;
	}

	@Override
	public final void initView(View view) {
		adapter = new MultiTypeAdapter();
		adapter.register(itemViewClass,itemView);
		adapter.items = items;
		recyclerView = findView(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// once the list is back at its top, hand scrolling back to the parent
				if(!RoomDetialInfoFragment.this.recyclerView.canScrollVertically(-1)){
					setScrollEnabled(false);
					RoomDetialInfoFragment.this.recyclerView.stopNestedScroll();
				}
			}
		});
	}

	public final void setScrollEnabled(boolean enabled){
		// Before initView creates the list, this does nothing.
		if(recyclerView != null){
			recyclerView.setNestedScrollingEnabled(enabled);
		}
	}

	public final void registerItemView(Class itemViewClass, MultiItemView itemView){
		this.itemViewClass = itemViewClass;
		this.itemView = itemView;
	}

	public final void setItems(List<Object> items){
		this.items = items;
		// Before initView the items are only stored; initView then hands them to the new adapter.
		if(adapter != null){
			adapter.items = this.items;
			adapter.notifyDataSetChanged();
		}
	}
}
