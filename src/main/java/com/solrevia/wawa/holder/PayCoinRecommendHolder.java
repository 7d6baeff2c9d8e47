/*
 * Binds one recharge pack. The coin count and the price both go through formatted string
 * resources, and the row carries a selected state.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.bean.PayCoinBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 充值套餐: 娃娃币个数(payCode)和金额(coinmoney, 分), 选中的套餐高亮.
 */
public class PayCoinRecommendHolder extends MultiItemView<PayCoinBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_coins_pack;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, PayCoinBean coin, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_pack_title)).setText(view.getContext().getString(R.string.coins_pack_coin, coin.payCode));
        ((TextView) view.findViewById(R.id.tv_pack_sub)).setText(view.getContext().getString(R.string.coins_money, coin.coinmoney / 100f));
        // coinmoney is in fen, so 1990 becomes 19.9 for the format. The row's selected state
        // follows isChecked, so the highlight only moves when the row is rebound after isChecked
        // changes.
        view.setSelected(coin.isChecked);
    }
}
