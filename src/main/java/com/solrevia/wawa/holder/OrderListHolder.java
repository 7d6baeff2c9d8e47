/*
 * Fills one order row from an OrderListBean: the name, the order number with its 订单号 prefix, the
 * time, a carrier line and the picture. When express is null the carrier line is blank. Otherwise
 * it shows express and expId separated by a space.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.OrderListBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/** 我的订单 row: the doll, its order number and time, and the carrier with its tracking number. */
public class OrderListHolder extends MultiItemView<OrderListBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_order;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, OrderListBean item, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_order_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_order_id)).setText("订单号:" + item.orderId);
        ((TextView) view.findViewById(R.id.tv_order_time)).setText(item.orderTime);
        ((TextView) view.findViewById(R.id.tv_order_express))
                .setText(item.express == null ? "" : item.express + " " + item.expId);
        // The picture goes into img_order_wawa through ApiClient.loadImage, with 0 passed for both
        // int arguments.
        ApiClient.loadImage(view.getContext(), item.pic, 0, 0, view.findViewById(R.id.img_order_wawa));
    }
}
