/*
 * Subclasses supply getLayoutId and override only the hooks they need. The setup hooks run in a
 * fixed order after rootView exists, so findView works in every one of them. Visibility reaches a
 * page by two routes: setUserVisibleHint, when a pager switches to an already resumed tab, and
 * onResume, for everything else. Both go through dispatchVisible, so onLazyLoad always runs before
 * the first onVisible.
 */
package com.solrevia.wawa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of every page: inflates getLayoutId() into rootView, then runs the hooks onViewCreated,
 * initView, initData and loadData; onLazyLoad once when the user first sees the page, onVisible
 * each time it becomes visible (a pager tab through setUserVisibleHint, a page on resume).
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * Set once and never reset, so onLazyLoad runs at most once for each fragment instance.
     */
    private boolean lazyLoaded;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
        initView(view);
        initData();
        loadData();
    }

    public void onViewCreated(View view) {
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void onLazyLoad() {
    }

    public void onVisible() {
    }

    /** True when the page handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored before resume; onResume dispatches later, because the hint stays true.
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page outside a pager keeps the default hint of true, so it dispatches on every resume.
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        onVisible();
    }

    public <T extends View> T findView(int id) {
        // Works only after onCreateView has set rootView; before that it throws.
        return rootView.findViewById(id);
    }

    public Bundle getBundle() {
        return getArguments();
    }

    public void showLoading() {
        // One dialog per fragment, reused on each call. The user can't cancel it, so hideLoading
        // has to run on every path that called showLoading.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
}
