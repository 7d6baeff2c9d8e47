/*
 * Binds a caught-doll row through the shared RequestDelieverHolder.bind and adds a checkbox
 * selection on top. The selection is kept in checkedPositions so it survives view recycling, and
 * every change reports the new checked count to the listener.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solrevia.wawa.bean.CatchWawaBean;
import com.solrevia.wawa.fragment.NewMyWaWaFragment;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 我的娃娃 row: a caught doll with a check control. checkedPositions holds the checked rows (key =
 * position in the list); each change reports the count to the SelectionListener.
 */
public class NewMyWaWaHolder extends MultiItemView<CatchWawaBean> {
    /**
     * Only checked positions are stored, so size() is the checked count. get on a missing key
     * returns false, which unchecks the box.
     */
    public final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    private final NewMyWaWaFragment.SelectionListener listener;

    public NewMyWaWaHolder(NewMyWaWaFragment.SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_wawa;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CatchWawaBean item, final int position) {
        RequestDelieverHolder.bind(holder.itemView, item);
        CheckBox checkBox = holder.itemView.findViewById(R.id.checkbox_wawa);
        // The old listener is removed first. Otherwise, restoring the state of a recycled checkbox
        // would fire the previous row's listener and alter the map and the reported count.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedPositions.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    checkedPositions.put(position, true);
                } else {
                    // Deleting instead of storing false keeps size equal to the number of checked
                    // rows. Checking rows 0 and 3 reports 2; unchecking row 3 then reports 1.
                    checkedPositions.delete(position);
                }
                listener.onCountChanged(checkedPositions.size());
            }
        });
    }
}
