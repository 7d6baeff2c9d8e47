/*
 * Binds one address JSONObject to item_address and gives it two actions. Tapping the row ends the
 * hosting activity with RESULT_OK and the address in the result extras; the address reaches a
 * caller only when the page was started for a result. The edit control opens EDITADDRESS with the
 * address fields as its arguments. fragment supplies the activity for both actions.
 */
package com.solrevia.wawa.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * An address of useraddr.php: tapping it returns it to the page's caller (the keys
 * RequestDeliverFragment reads); its edit control opens EDITADDRESS with the Bundle
 * EditAddressFragment reads.
 */
public class AddressListHolder extends MultiItemView<JSONObject> {
    private final Fragment fragment;

    public AddressListHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_address;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final JSONObject item, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_address_name)).setText(item.getString("postName"));
        ((TextView) view.findViewById(R.id.tv_address_phone)).setText(item.getString("postPhone"));
        ((TextView) view.findViewById(R.id.tv_address_detail)).setText(item.getString("postAddress"));
        // The default badge shows only when isDefault is the string "1"; any other value, or no
        // value, hides it.
        view.findViewById(R.id.tv_address_default).setVisibility("1".equals(item.getString("isDefault")) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The key changes case here: the item's postId is sent out as postID.
                intent.putExtra("postID", item.getString("postId"));
                intent.putExtra("postName", item.getString("postName"));
                intent.putExtra("postPhone", item.getString("postPhone"));
                intent.putExtra("postAddress", item.getString("postAddress"));
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                fragment.getActivity().finish();
            }
        });
        view.findViewById(R.id.tv_edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Copies the five fields under their own names; a key the item lacks is put as
                // null.
                for (String key : new String[]{"postName", "postAddress", "postPhone", "postId", "isDefault"}) {
                    args.putString(key, item.getString(key));
                }
                UIHelper.startPage(fragment.getActivity(), SimpleBackPage.EDITADDRESS, args);
            }
        });
    }
}
