/*
 * Opens the SimpleBackPage.MY page through UIHelper.startPage, using the MainFragment's current
 * activity as the launching context for each click.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.util.UIHelper;

final class MyPageClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MyPageClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        UIHelper.startPage(fragment.getActivity(), SimpleBackPage.MY);
    }
}
