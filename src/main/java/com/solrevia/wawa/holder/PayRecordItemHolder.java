/*
 * Binds one recharge record into the shared coin-record layout. It converts the amount from fen to
 * yuan, as in 500 becoming 5.0, and turns the result and method codes into text.
 */
package com.solrevia.wawa.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.bean.PayRecordBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 充值记录: 商品, 时间, 金额(totalFee, 分), 支付方式和支付结果.
 */
public class PayRecordItemHolder extends MultiItemView<PayRecordBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_coins_record;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, PayRecordBean record, int position) {
        View view = holder.itemView;
        Context context = view.getContext();
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(record.subject);
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(record.logtime);
        ((TextView) view.findViewById(R.id.tv_record_value)).setText(context.getString(R.string.coins_money, record.totalFee / 100f));
        // Any payrst other than SUCCESS or FAIL, including codes not listed here, shows as
        // pending.
        int result = record.payrst == PayRecordBean.SUCCESS ? R.string.pay_success
                : record.payrst == PayRecordBean.FAIL ? R.string.pay_failed : R.string.pay_pending;
        // Only _payMethod 1 maps to Alipay; every other value shows the generic method. The extra
        // line reads the method, a space, then the result.
        int method = record._payMethod == 1 ? R.string.pay_method_alipay : R.string.pay_method_other;
        ((TextView) view.findViewById(R.id.tv_record_extra)).setText(context.getString(method) + " " + context.getString(result));
    }
}
