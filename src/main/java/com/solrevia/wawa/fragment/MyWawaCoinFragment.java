/*
 * Lets the user buy coins, either by picking a package from a two-column grid or by typing an
 * amount, and then paying through one of three routes. Package data comes from
 * ApiClient.fetchPayCode in initData, a config request switches two payment flags, and the balance
 * is reloaded on every resume. Icon payments load a URL into a hidden WebView, and its
 * shouldOverrideUrlLoading watches the redirects to learn the outcome or hand off to an external
 * app. The waiting flags and payResult carry that outcome across the trip out of the app until
 * onResume or onBackPressed handles it.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.PayCoinBean;
import com.solrevia.wawa.holder.ItemDecoration;
import com.solrevia.wawa.holder.PayCoinRecommendHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.ClipBoardUtil;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.HttpUtil;
import com.solrevia.wawa.util.PayCallback;
import com.solrevia.wawa.util.PayManager;
import com.solrevia.wawa.util.UIHelper;
import com.wenld.multitypeadapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets lifecycle hooks and findView, showLoading, hideLoading and setTitle from
 * CommonHeaderFragment, and forwards onCreate, onPause and onResume to AppContext.payManager when
 * one is set.
 */
public class MyWawaCoinFragment extends CommonHeaderFragment implements View.OnClickListener {
    /**
     * Read only through decodeStrings(); indices 0 to 3 are compared exactly with redirect URLs, 4
     * and 5 are used as prefixes, and 6 and 7 start the request URLs built in pay().
     */
    private static int[] encodedStrings = {68, 81, 82, 79, 26, 16, 17, 90, 69, 92, 71, 81, 81, 23, 97, 90, 101, 92, 103, 94,
            30, 84, 96, 34, 107, 90, 95, 111, 97, 103, 41, 110, 113, 96, 99, 114, 115, 47, 114, 107, 116, 69, 110, 123,
            124, 121, 68, 58, 59, 132, 111, 134, 113, 123, 123, 65, 139, 132, 143, 134, 145, 136, 72, 126, 138, 76, 149,
            132, 137, 153, 139, 145, 83, 139, 135, 144, 148, 87, 154, 147, 156, 109, 150, 163, 164, 161, 108, 98, 99,
            172, 151, 174, 153, 163, 163, 105, 179, 172, 183, 174, 185, 176, 112, 166, 178, 116, 192, 175, 177, 175,
            191, 173, 173, 188, 125, 194, 197, 180, 183, 198, 79, 11, 78, 71, 80, 33, 74, 87, 88, 85, 32, 22, 23, 96,
            75, 98, 77, 87, 87, 29, 103, 96, 107, 98, 109, 100, 36, 90, 102, 40, 116, 99, 101, 99, 115, 97, 97, 112, 49,
            105, 101, 110, 114, 53, 120, 113, 122, 75, 131, 114, 119, 135, 121, 127, 76, 66, 67, 140, 119, 135, 71, 137,
            123, 148, 91, 93, 127, 139, 137, 145, 131, 156, 151, 95, 85, 86, 152, 149, 139, 159, 146, 156, 160, 156,
            145, 161, 155, 98, 167, 169, 151, 169, 172, 122, 170, 171, 123, 125, 166, 179, 180, 177, 124, 114, 115, 188,
            167, 190, 169, 179, 179, 121, 195, 188, 199, 190, 201, 192, 128, 182, 74, 12, 85, 68, 73, 89, 75, 81, 19,
            85, 85, 90, 22, 89, 82, 91, 43, 97, 93, 99, 81, 93, 81, 89, 89, 90, 51, 55, 96, 109, 110, 107, 54, 44, 45,
            118, 97, 120, 99, 109, 109, 51, 125, 118, 129, 120, 131, 122, 58, 112, 124, 62, 138, 121, 123, 121, 137,
            119, 119, 134, 71, 144, 123, 139, 140, 126, 151, 78, 144, 130, 155, 81, 148, 141, 150, 102, 156, 152, 158,
            140, 152, 140, 148, 148, 149, 110};

    TextView payLimitText;
    TextView balanceText;
    RecyclerView coinRecyclerView;
    TextView moneyText;
    /**
     * Becomes the adapter's item list itself in initData, so it is cleared and refilled in place
     * rather than replaced; position indices from the grid index straight into it.
     */
    List<PayCoinBean> coinList;
    EditText coinInput;
    /**
     * At most one package is checked at a time; it is null once the user types in coinInput, and
     * pay() then uses the typed amount instead.
     */
    PayCoinBean selectedCoin;
    MultiTypeAdapter adapter;
    /**
     * Created in the constructor from the application context, so it exists before any view does;
     * it lives as a 1x1 pixel view on top of the activity content and is enlarged only while an
     * external payment is pending.
     */
    WebView payWebView;

    private Button otherPayButton;
    private ImageView wechatPayIcon, alipayIcon;
    /**
     * Starts the WebView at 1x1 pixels so it can run page loads without being visible.
     */
    private ViewGroup.MarginLayoutParams webViewParams;
    /**
     * Set when a redirect hands the payment to an external app; cleared when a known result URL
     * arrives, on resume (WeChat) or on back press (Alipay).
     */
    boolean waitingAlipayReturn, waitingWechatReturn;
    /**
     * 0 means nothing to report, 1 success and 2 failure; onResume shows the matching toast once
     * and resets it to 0.
     */
    int payResult;
    int goldBalance;
    /**
     * Defaults differ on purpose in the code: WeChat stays off unless the config answers "1",
     * Alipay stays on unless it answers "0", and clicks before the config arrives use these
     * defaults.
     */
    boolean wechatEnabled = false;
    boolean alipayEnabled = true;

    /**
     * The WebView is built here instead of in onViewCreated, so one instance lasts until onDestroy
     * destroys it.
     */
    public MyWawaCoinFragment() {
        payWebView = new WebView(AppContext.context);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_my_wawa_coin;
    }

    // Decodes the encoded string table; entries are separated by '@'.
    static String[] decodeStrings() {
        // The table is decoded again on every call, which includes every URL the WebView
        // intercepts.
        String s = "";
        for (int i = 0; i < encodedStrings.length; i++) {
            // Each value is shifted by +36 minus its index modulo 120, so the offset drops by one
            // per position and starts over every 120 entries.
            s = s + Character.toString((char) (encodedStrings[i] + 36 - i % 120));
        }
        return s.split("@");
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        setTitle("充值娃娃币");
        coinList = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        adapter.register(PayCoinBean.class, new PayCoinRecommendHolder());
        payLimitText = findView(R.id.tv_paylimit);
        balanceText = findView(R.id.tv_balance_mycoin_myfragment);
        moneyText = findView(R.id.tv_moneynum_mycoin_myfragment);
        coinInput = findView(R.id.et_coinnum_mycoin_myfragment);
        coinRecyclerView = findView(R.id.recy_mycoin_myfragment);
        // Two columns; getSpanSize below always returns 1, so each package takes one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (coinList.get(position) instanceof PayCoinBean) {
                }

                return 1;
            }
        });
        coinRecyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.normal_space);
        coinRecyclerView.addItemDecoration(new ItemDecoration(spacing));
        coinRecyclerView.setAdapter(adapter);
        // Starts the exchange readout at 0 before any amount is chosen.
        moneyText.setText(String.format(getString(R.string.exchange_coin), 0));
        // Fills the $0, $1 and $2 placeholders of the ratio hint with fixed values.
        String hint = getString(R.string.newhint_proportion).replace("$0", "10");
        hint = hint.replace("$1", "1");
        hint = hint.replace("$2", "10");
        payLimitText.setText(hint);
        adapter.setOnItemClickListener(new com.wenld.multitypeadapter.base.OnItemClickListener() {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder holder, Object data, int pos) {
                // Clears the old check first so that only one package shows as checked after the
                // redraw.
                if (selectedCoin != null) {
                    selectedCoin.isChecked = false;
                }

                selectedCoin = coinList.get(pos);
                selectedCoin.isChecked = true;
                adapter.notifyDataSetChanged();
                // Picking a package resets the readout to 0; only typed amounts are converted into
                // a figure here.
                moneyText.setText(String.format(getString(R.string.exchange_coin), 0));
            }

            @Override
            public final boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, Object data, int pos) {
                return false;
            }
        });
        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing always cancels the package choice, so pay() then reads the text field.
                if (selectedCoin != null) {
                    selectedCoin.isChecked = false;
                    adapter.notifyDataSetChanged();
                }
                selectedCoin = null;

                try {
                    // Each typed unit shows as ten coins, e.g. "5" shows 50; empty or non-numeric
                    // text throws and falls to the catch, which shows 0.
                    int amount = Integer.valueOf(coinInput.getText().toString());
                    moneyText.setText(String.format(getString(R.string.exchange_coin), amount * 10));
                } catch (NumberFormatException exception) {
                    moneyText.setText(String.format(getString(R.string.exchange_coin), 0));
                    exception.printStackTrace();
                }

            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
        otherPayButton = this.findView(R.id.btn_other_pay);
        otherPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Mode 3 goes through AppContext.payManager; 1 and 2 below are the WeChat and
                // Alipay icons, which load pages in the WebView.
                MyWawaCoinFragment.this.pay(3);
            }
        });
        wechatPayIcon = this.findView(R.id.img_wx_pay_mycoin_myfragment);
        wechatPayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MyWawaCoinFragment.this.pay(1);
            }
        });
        alipayIcon = this.findView(R.id.img_zfb_pay_mycoin_myfragment);
        alipayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MyWawaCoinFragment.this.pay(2);
            }
        });
        this.findView(R.id.coinorder_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UIHelper.startPage(MyWawaCoinFragment.this.getActivity(), SimpleBackPage.PAY_RECORDS);
            }
        });
        webViewParams = new ViewGroup.MarginLayoutParams(1, 1);
        // Adds the WebView to the activity rather than to this fragment's layout; hideWebView and
        // the redirect handler cast its layout params to FrameLayout.LayoutParams.
        getActivity().addContentView(payWebView, webViewParams);
        WebSettings webSettings = payWebView.getSettings();
        // JavaScript and pop-up windows are turned on so that the payment pages loaded here can
        // run and redirect.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        payWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        payWebView.setWebChromeClient(new WebChromeClient());
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true at the end means the WebView never loads a URL on its own; every
                // URL is either handled here or loaded again by hand below.
                String[] urls = decodeStrings();
                // Entries 0 and 1 end a WeChat payment and record success or failure in payResult;
                // entries 2 and 3 end an Alipay payment and show the toast straight away. Only the
                // success branches set AppContext.paySuccess.
                if (url.equals(urls[0])) {
                    MyWawaCoinFragment.this.waitingWechatReturn = false;
                    MyWawaCoinFragment.this.payResult = 1;
                    MyWawaCoinFragment.this.hideWebView();
                    Toast.makeText(MyWawaCoinFragment.this.getContext(), R.string.pay_success, 0).show();
                    AppContext.paySuccess = true;
                } else if (url.equals(urls[1])) {
                    MyWawaCoinFragment.this.waitingWechatReturn = false;
                    MyWawaCoinFragment.this.payResult = 2;
                    MyWawaCoinFragment.this.hideWebView();
                    Toast.makeText(MyWawaCoinFragment.this.getContext(), R.string.pay_failed, 0).show();
                } else if (url.equals(urls[2])) {
                    MyWawaCoinFragment.this.hideWebView();
                    MyWawaCoinFragment.this.waitingAlipayReturn = false;
                    AppContext.paySuccess = true;
                    Toast.makeText(MyWawaCoinFragment.this.getContext(), R.string.pay_success, 0).show();
                } else if (url.equals(urls[3])) {
                    MyWawaCoinFragment.this.hideWebView();
                    MyWawaCoinFragment.this.waitingAlipayReturn = false;
                    Toast.makeText(MyWawaCoinFragment.this.getContext(), R.string.pay_failed, 0).show();
                } else {
                    MyWawaCoinFragment.this.hideLoading();
                    // A URL with the entry 4 or 5 prefix is passed to whatever app handles it
                    // through ACTION_VIEW, and the matching waiting flag is set so that the return
                    // can be handled later.
                    if (url.startsWith(urls[4])) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        MyWawaCoinFragment.this.startActivity(intent);
                        MyWawaCoinFragment.this.waitingWechatReturn = true;
                        // When the channel is enabled in config the WebView is stretched to the
                        // full display size from DisplayMetrics; otherwise it shrinks back to 1x1.
                        if (wechatEnabled) {
                            DisplayMetrics dm = new DisplayMetrics();
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) payWebView.getLayoutParams();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            params.width = dm.widthPixels;
                            params.height = dm.heightPixels;
                            payWebView.setLayoutParams(params);
                        } else {
                            hideWebView();
                        }
                    } else if (url.startsWith(urls[5])) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        MyWawaCoinFragment.this.startActivity(intent);
                        MyWawaCoinFragment.this.waitingAlipayReturn = true;
                        if (alipayEnabled) {
                            DisplayMetrics dm = new DisplayMetrics();
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) payWebView.getLayoutParams();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            params.width = dm.widthPixels;
                            params.height = dm.heightPixels;
                            payWebView.setLayoutParams(params);
                        } else {
                            hideWebView();
                        }
                    } else {
                        // Any other URL is loaded again in the same WebView with a Referer header
                        // added, so a chain of redirects goes through this method at each step.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://claw.example");
                        view.loadUrl(url, extraHeaders);
                    }
                }

                return true;
            }
        });

        // Runs in parallel with the rest of setup; getString throws if a key is missing, and since
        // the "wechat" check comes first, a missing "wechat" key also skips the "zhifubao" check.
        HttpUtil.get("http://claw.example/weixin/showWap.php", new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject config = new JSONObject(response);
                    if (config.getString("wechat").equals("1")) {
                        wechatEnabled = true;
                    }

                    if (config.getString("zhifubao").equals("0")) {
                        alipayEnabled = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Global pay mode 1 with a pay manager shows only the third-party button; any other state
        // shows only the two icons.
        if (AppContext.payMode == 1 && AppContext.payManager != null) {
            otherPayButton.setVisibility(View.VISIBLE);
            alipayIcon.setVisibility(View.GONE);
            wechatPayIcon.setVisibility(View.GONE);
        } else {
            wechatPayIcon.setVisibility(View.VISIBLE);
            alipayIcon.setVisibility(View.VISIBLE);
            otherPayButton.setVisibility(View.GONE);
        }

        // Status 1 shows the code field and its exchange button; anything else only sets
        // AppContext.secretCodeHidden and leaves both hidden.
        ApiClient.fetchActivityPic(new ApiClient.ResultCallback() {

            @Override
            public void onSuccess(String data) {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
                int status = json.getIntValue("status");
                if (status == 1) {
                    EditText secretCodeInput = findView(R.id.et_exchage_coin);
                    secretCodeInput.setVisibility(View.VISIBLE);
                    // Prefills the code field from the clipboard when it holds text, so a code the
                    // user copied elsewhere needs no typing.
                    if (!TextUtils.isEmpty(ClipBoardUtil.getText(getContext()))) {
                        secretCodeInput.setText(ClipBoardUtil.getText(getContext()));
                    }
                    Button exchangeButton = findView(R.id.bt_exchange_coin);
                    exchangeButton.setVisibility(View.VISIBLE);
                    exchangeButton.setOnClickListener(new SecretCodeClickListener(MyWawaCoinFragment.this, secretCodeInput));
                } else {
                    AppContext.secretCodeHidden = true;
                }

            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Shrinks the WebView back to 1x1 without stopping or clearing its page, then drops the
     * loading indicator.
     */
    final void hideWebView() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) payWebView.getLayoutParams();
        params.width = 1;
        params.height = 1;
        payWebView.setLayoutParams(params);
        hideLoading();
    }

    /**
     * The amount is in the same units as PayCoinBean.coinmoney: a typed value is multiplied by
     * 100, so typing 10 gives 1000, the same value as the first fallback package.
     */
    public final void pay(int payMode) {
        String inputText = coinInput.getText().toString();
        // Pay needs either a checked package or some text; with neither it only shows a toast.
        if (selectedCoin == null && TextUtils.isEmpty(inputText)) {
            Toast.makeText(this.getActivity(), "请选择购买的金币，或者输入金额", Toast.LENGTH_LONG).show();
        } else {
            int tradingmoney = 0;
            if (selectedCoin != null) {
                tradingmoney = selectedCoin.coinmoney;
            } else {
                tradingmoney = Integer.valueOf(inputText) * 100;
            }
            // Looks for a package with the same amount to reuse its payCode in the product name,
            // e.g. 1000 matches the fallback coin with payCode "100" and gives "娃娃币X100".
            if (3 == payMode) {
                String productName = "";
                for (int i = 0; i < coinList.size(); i++) {
                    if (coinList.get(i).coinmoney == tradingmoney) {
                        productName = "娃娃币X" + coinList.get(i).payCode;
                        break;
                    }
                }
                // With no matching package the count is worked out as amount / 100 * 10, e.g. 500
                // gives "娃娃币X50"; integer division drops any remainder under 100.
                if (productName.equals("")) {
                    productName = "娃娃币X" + (tradingmoney / 100) * 10;
                }
                PayManager payManager = AppContext.payManager;
                String price = String.valueOf(tradingmoney);
                // prepareOrder is called before payManager.pay, so any state it sets is in place
                // when the payment starts.
                AppContext.prepareOrder();
                payManager.pay(productName, price, AppContext.userId, new PayCallback() {
                });

            } else if (1 == payMode) {

                // The loading indicator stays up until the redirect handler, hideWebView, onResume
                // or onBackPressed hides it.
                showLoading();
                if (AppContext.payMode == 2) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }).start();

                    return;
                }
                // The URL is entry 6 followed by the amount, a product description counted the
                // same way as in mode 3, and the user id; the redirects it causes are handled in
                // shouldOverrideUrlLoading.
                payWebView.loadUrl(decodeStrings()[6] + tradingmoney + "&dec=娃娃币X" + (tradingmoney / 100) * 10 + "&userId=" + AppContext.userId);

            } else if (2 == payMode) {
                showLoading();
                if (AppContext.payMode == 2) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }).start();
                    return;
                }
                // Same as mode 1 but starts from entry 7, so the redirects lead to the Alipay
                // branches.
                payWebView.loadUrl(decodeStrings()[7] + tradingmoney + "&dec=娃娃币X" + (tradingmoney / 100) * 10 + "&userId=" + AppContext.userId);
            }

        }
    }

    @Override
    public final void initData() {
        super.initData();
        ApiClient.fetchPayCode(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // A local list shadows the field, which is why the field is reached through
                // MyWawaCoinFragment.this further down.
                List<PayCoinBean> coinList = new ArrayList<PayCoinBean>();
                try {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(data);
                    com.alibaba.fastjson.JSONArray array = obj.getJSONArray("data");
                    int i = 0;
                    for (Object item : array) {
                        PayCoinBean coin = PayCoinBean.jsonToBean((com.alibaba.fastjson.JSONObject) item);
                        // The first package parsed is checked and made the selection, so a payment
                        // can start without the user touching the grid.
                        if (i == 0) {
                            coin.isChecked = true;
                            selectedCoin = coin;
                        }
                        i++;
                        coinList.add(coin);
                    }
                } catch (Throwable t) {
                    GLog.error(t);
                }
                // The shared list is replaced only if at least one package was parsed; packages
                // parsed before an exception are still used, and an empty or failed response
                // leaves the old list in place.
                if (coinList.size() > 0) {
                    MyWawaCoinFragment.this.coinList.clear();
                    MyWawaCoinFragment.this.coinList.addAll(coinList);
                    // Setting items to the same list instance keeps later in-place changes visible
                    // to the adapter.
                    adapter.items = MyWawaCoinFragment.this.coinList;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On a failed request two fixed packages are added, the first one checked, and the
                // list is not cleared first.
                PayCoinBean firstCoin = createCoin(1000, "100", true);
                selectedCoin = firstCoin;
                coinList.add(firstCoin);
                coinList.add(createCoin(3000, "300", false));
                adapter.items = coinList;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a package by hand for the fallback list in initData.
     */
    private static PayCoinBean createCoin(int coinmoney, String payCode, boolean isChecked) {
        PayCoinBean coin = new PayCoinBean();
        coin.coinmoney = coinmoney;
        coin.payCode = payCode;
        coin.isChecked = isChecked;
        return coin;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded only when a pay manager exists, as in onCreate and
        // onResume.
        if (AppContext.payManager != null) {
            AppContext.payManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppContext.payManager != null) {
            AppContext.payManager.onResume();
        }

        // Reloads the balance on every resume, which covers a return from an external payment app.
        loadGoldBalance();
        // After a return from WeChat the flag is cleared here, so a later WeChat redirect result
        // in the WebView no longer needs to clear it.
        if (waitingWechatReturn) {
            showLoading();
            waitingWechatReturn = false;
            if (wechatEnabled) {
                hideWebView();
            }
        }

        // Reports a WeChat result from the redirect handler only once, then resets it so that the
        // next resume stays silent.
        if (this.payResult != 0) {
            if (payResult == 1) {
                Toast.makeText(this.getContext(), R.string.pay_success, 0).show();
            } else if (payResult == 2) {
                Toast.makeText(this.getContext(), R.string.pay_failed, 0).show();
            }
            hideLoading();
            this.payResult = 0;
        }
    }

    /**
     * Also called by SecretCodeCallback after a code exchange, so the shown balance follows the
     * server.
     */
    final void loadGoldBalance() {
        ApiClient.fetchGoldCount(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Empty data and any parse or view error leave both the field and
                    // AppContext.coinBalance unchanged.
                    if (!TextUtils.isEmpty(data)) {
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
                        goldBalance = json.getIntValue("gold");
                        AppContext.coinBalance = goldBalance;
                        balanceText.setText(goldBalance + "");
                    }
                } catch (Throwable t) {
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Clears the WebView's child views before destroying it, since the instance was built in the
     * constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        payWebView.removeAllViews();
        payWebView.destroy();
    }

    @Override
    public final boolean onBackPressed() {
        hideLoading();
        boolean consumed = true;
        // While an Alipay hand-off is pending, back is consumed and only shrinks the WebView;
        // otherwise the base class decides.
        if (waitingAlipayReturn) {
            waitingAlipayReturn = false;
            hideWebView();
        } else {
            consumed = super.onBackPressed();
        }

        return consumed;
    }

    /**
     * The pay manager gets the context and activity here, before the view exists and before
     * onResume forwards to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppContext.payManager != null) {
            AppContext.payManager.onCreate(getContext(), getActivity());
        }
    }

    /**
     * Holds the fragment in a field and reports the result of a secret-code exchange with a toast.
     */
    static final class SecretCodeCallback implements ApiClient.ResultCallback {
        final MyWawaCoinFragment fragment;

        SecretCodeCallback(MyWawaCoinFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSuccess(String data) {
            this.fragment.hideLoading();
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
            int status = json.getIntValue("status");
            // Status 0 means the code was already claimed, 1 means 30 coins were granted, and 2
            // means the code is invalid; any other status shows no toast.
            if(status == 0) {
                Toast.makeText(this.fragment.getContext(), "神秘代码已被领取哦", Toast.LENGTH_SHORT).show();
            } else if(status == 1) {
                Toast.makeText(this.fragment.getContext(), "代码已生效，30金币已发放到账户", Toast.LENGTH_SHORT).show();
            } else if(status == 2) {
                Toast.makeText(this.fragment.getContext(), "无效的代码，兑换失败", Toast.LENGTH_SHORT).show();
            }

            // The balance is reloaded after every response that parses, whatever its status.
            this.fragment.loadGoldBalance();
        }

        @Override
        public final void onError(Throwable t) {
            // Both outcomes hide the loading indicator, so it must have been shown before this
            // request was sent.
            this.fragment.hideLoading();
            Toast.makeText(this.fragment.getContext(), R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
