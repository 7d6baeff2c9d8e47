/*
 * Binds one coin-bill record into the shared item_coins_record layout, filling title, time and
 * value straight from the bean. The fourth line, tv_record_extra, is never set here, so it keeps
 * the layout's own content.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.bean.RecordCoinBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 娃娃币账单: 说明, 时间和增减的娃娃币.
 */
public class RecordCoinHolder extends MultiItemView<RecordCoinBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_coins_record;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, RecordCoinBean record, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(record.message);
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(record.logtime);
        ((TextView) view.findViewById(R.id.tv_record_value)).setText(record.value);
    }
}
