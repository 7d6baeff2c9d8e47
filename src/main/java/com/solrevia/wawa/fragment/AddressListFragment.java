/*
 * The child SimpleRecyclerViewFragment receives the item type, the holder and this page's own
 * list, so both work on one List object. Each onVisible fetches the addresses from the server,
 * refills that list in place and notifies the adapter. Coming back from EDITADDRESS resumes this
 * page, which reloads the list.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.holder.AddressListHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址 (GETADDRESSLIST): useraddr.php's addresses in a SimpleRecyclerViewFragment, reloaded each
 * time the page shows; the add button opens an empty EDITADDRESS.
 */
public class AddressListFragment extends CommonHeaderFragment {
    /**
     * Created once per page instance; initView puts this same instance into the container.
     */
    private final SimpleRecyclerViewFragment listFragment = new SimpleRecyclerViewFragment();
    private final List<Object> addresses = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle("收货地址");
        listFragment.itemClass = JSONObject.class;
        listFragment.itemView = new AddressListHolder(this);
        // Shared, not copied, so the refill in onVisible changes what the child displays.
        listFragment.items = addresses;
        getChildFragmentManager().beginTransaction().replace(R.id.address_list, listFragment).commit();
        findView(R.id.bt_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startPage(getActivity(), SimpleBackPage.EDITADDRESS);
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        ApiClient.fetchUserAddress(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Cleared before parsing, so a bad reply empties the list instead of keeping old
                // rows. A reply with no data array throws inside the try, because addAll is given
                // null.
                addresses.clear();
                try {
                    addresses.addAll(JSON.parseObject(response).getJSONArray("data"));
                } catch (Throwable e) {
                    GLog.error(e);
                }
                // The adapter is null until the child has set it up; the list is filled either
                // way.
                if (listFragment.adapter != null) {
                    listFragment.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network error the old list and the display stay as they were.
                showToast(R.string.error_get_data_failed);
            }
        });
    }
}
