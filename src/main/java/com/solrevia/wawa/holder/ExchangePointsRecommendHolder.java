/*
 * Binds one exchange package to item_coins_pack. The coin count and the points it costs fill the
 * two text lines, and isChecked becomes the view's selected state.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.bean.ExchangeCoinBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 积分兑换套餐: 娃娃币个数和所需积分, 选中的套餐高亮.
 */
public class ExchangePointsRecommendHolder extends MultiItemView<ExchangeCoinBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_coins_pack;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ExchangeCoinBean coin, int position) {
        // coinnum is turned into a string for coins_pack_coin; scorenum goes into coins_pack_score
        // as it is.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_pack_title)).setText(view.getContext().getString(R.string.coins_pack_coin, String.valueOf(coin.coinnum)));
        ((TextView) view.findViewById(R.id.tv_pack_sub)).setText(view.getContext().getString(R.string.coins_pack_score, coin.scorenum));
        // Set on every bind, so a recycled view never keeps another package's selection.
        view.setSelected(coin.isChecked);
    }
}
