/*
 * Shows a fixed list of one item type in a vertical RecyclerView, with no refresh and no click
 * handling.
 */
package com.solrevia.wawa.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.MultiItemView;

import java.util.List;

/**
 * Generic list. itemClass, itemView and items must be set before initView runs, because they go
 * straight to the adapter.
 */
public class SimpleRecyclerViewFragment extends BaseFragment {
	RecyclerView recyclerView;
	MultiTypeAdapter adapter;
	List<Object> items;
	Class<?> itemClass;
	MultiItemView itemView;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_simple_list_view;
	}

	@Override
	public final void initView(View view) {
		adapter = new MultiTypeAdapter();
		adapter.register(itemClass, itemView);
		// The adapter holds this same list reference, so later changes to items are seen by it.
		adapter.items = items;

		recyclerView = findView(R.id.recycler_view);
		// A LinearLayoutManager lays the items out in a single vertical column.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
	}
}
