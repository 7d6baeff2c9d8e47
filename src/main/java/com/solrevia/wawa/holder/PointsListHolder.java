/*
 * Binds one points record into the same item_coins_record layout used for recharge and coin
 * records, filling all four text lines. The bean's message, logtime, value and operation are shown
 * as they are, with no conversion.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.bean.PointsBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 积分记录: 说明, 时间, 增减的积分和操作描述.
 */
public class PointsListHolder extends MultiItemView<PointsBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_coins_record;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, PointsBean points, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(points.message);
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(points.logtime);
        ((TextView) view.findViewById(R.id.tv_record_value)).setText(points.value);
        ((TextView) view.findViewById(R.id.tv_record_extra)).setText(points.operation);
    }
}
