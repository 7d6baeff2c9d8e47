/*
 * Collects the dataList entries at the positions checked in the NewMyWaWaFragment's holder and
 * opens the REQUESTDELIVER page with them. With nothing checked, the click does nothing.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.util.UIHelper;

import java.util.ArrayList;

final class SelectedItemsClickListener implements View.OnClickListener {

    private final NewMyWaWaFragment fragment;

    SelectedItemsClickListener(NewMyWaWaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        //1.拼接选择数据
        ArrayList list = new ArrayList<>();
        if (fragment.holder.checkedPositions.size() > 0) {
            for (int i = 0; i < fragment.holder.checkedPositions.size(); i++) {
                // keyAt(i) gives the i-th checked position, which is used as an index into
                // fragment.dataList.
                list.add(fragment.dataList.get(fragment.holder.checkedPositions.keyAt(i)));
            }
            UIHelper.openPageWithData(fragment.getActivity(), SimpleBackPage.REQUESTDELIVER, list);
        }
    }
}
