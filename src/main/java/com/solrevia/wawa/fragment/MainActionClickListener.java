/*
 * Forwards any click to MainFragment.showContent() on the fragment passed in. The clicked view
 * itself is not used.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

final class MainActionClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainActionClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showContent();
    }
}
