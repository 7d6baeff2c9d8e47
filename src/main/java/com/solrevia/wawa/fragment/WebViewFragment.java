/*
 * Displays a web page in an X5WebView, titled with the app name. loadData reads the URL from the
 * fragment's bundle under "webview_url". When that URL is missing, the hosting activity is closed.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.view.X5WebView;

public class WebViewFragment extends CommonHeaderFragment implements View.OnClickListener {

    X5WebView webView;

    String url;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void initView(View root) {
        super.initView(root);

        setTitle(getString(R.string.app_name));

        webView = findView(R.id.full_web_webview);
    }

    @Override
    public final void loadData() {
        super.loadData();

        // The URL is read from the bundle again on every loadData call.
        url = getBundle().getString("webview_url");

        // A null or empty URL finishes the activity instead of leaving an empty web view on
        // screen.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
