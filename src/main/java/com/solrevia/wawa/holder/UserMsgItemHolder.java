/*
 * Binds one message row, copying the bean's message and time into the two text views of
 * item_user_msg with no formatting of its own.
 */
package com.solrevia.wawa.holder;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrevia.wawa.bean.MyMsgBean;
import com.solrevia.wawa.lib.R;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 消息列表的一行: 内容和时间
 */
public class UserMsgItemHolder extends MultiItemView<MyMsgBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_user_msg;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MyMsgBean item, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_msg_content)).setText(item.message);
        ((TextView) holder.itemView.findViewById(R.id.tv_msg_time)).setText(item.time);
    }
}
