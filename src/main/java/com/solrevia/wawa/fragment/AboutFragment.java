/*
 * Supplies the about layout through getLayoutId. Both initView and onClick are empty, so the
 * screen shows only what the layout defines. getLayoutId and initView are final, so subclasses
 * cannot override them.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import com.solrevia.wawa.lib.R;

/**
 * 关于
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected final int getLayoutId() {
        return R.layout.about;
    }

    @Override
    public final void initView(View view) {
    }


    @Override
    public void onClick(View v) {
    }
}
