/*
 * Lets the user convert points into coins at ten points per coin. The user either picks one of
 * three preset packages in a two-column grid or types a coin count. The selected bean,
 * exchangeCoinCount and the input box share state: picking a package sets the count and clears the
 * input, focusing the input drops the package, and typing recomputes the count and the shown cost.
 * loadData fetches the point balance and builds the presets, with the first one preselected.
 * Confirming through a dialog checks the balance, posts the exchange and shows the balance the
 * server returns.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.ExchangeCoinBean;
import com.solrevia.wawa.holder.ExchangePointsRecommendHolder;
import com.solrevia.wawa.holder.ItemDecoration;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.MessageDialog;
import com.solrevia.wawa.util.GLog;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExchangePointsFragment extends CommonHeaderFragment implements View.OnClickListener {

    EditText scoreInput;
    TextView expendScoreText;
    Button confirmButton;
    /**
     * Backing list for the adapter, filled only with ExchangeCoinBean items; the click listener
     * casts positions from it directly, so anything else added here would fail that cast.
     */
    List<Object> coinItems;
    MultiTypeAdapter adapter;
    TextView availableScoreText;
    RecyclerView recyclerView;

    /**
     * 用户可用积分
     */
    int availableScore;
    /**
     * 需要兑换成娃娃币的个数
     */
    int exchangeCoinCount;
    /**
     * 最新一次选中的recommend bean
     */
    ExchangeCoinBean selectedCoin;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_exchange_score;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    public final void initView(View rootView) {
        super.initView(rootView);
        setTitle("兑换娃娃币");

        scoreInput = findView(R.id.et_exchange_score);
        expendScoreText = findView(R.id.tv_expend_score_num);
        confirmButton = findView(R.id.bt_confirm_exchange);
        coinItems = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        adapter.register(ExchangeCoinBean.class, new ExchangePointsRecommendHolder());
        availableScoreText = findView(R.id.tv_can_exchange_score_num);
        recyclerView = findView(R.id.recy_exchange_score);
        // Two columns; the span lookup below returns 1 for every position, so each package fills
        // one cell and the three presets lay out as a pair plus one.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int i) {
                if (coinItems.get(i) instanceof ExchangeCoinBean) {

                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        int space = getResources().getDimensionPixelSize(R.dimen.normal_space);
        recyclerView.addItemDecoration(new ItemDecoration(space));
        recyclerView.setAdapter(adapter);
        // Both labels start at zero until the balance request answers; the available label is
        // later overwritten with the bare number.
        expendScoreText.setText(String.format(getString(R.string.expend_score_num), 0));
        availableScoreText.setText(String.format(getString(R.string.exchange_coin), 0));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder vh, Object item, int positon) {
                // Only one package is checked at a time: the previous one is unchecked before the
                // tapped one is checked, and the whole list is redrawn to show both changes.
                if (selectedCoin != null) {
                    selectedCoin.isChecked = false;
                }
                selectedCoin = (ExchangeCoinBean) coinItems.get(positon);
                selectedCoin.isChecked = true;
                adapter.notifyDataSetChanged();
                // The package's coin count becomes the amount to exchange. Clearing the input then
                // fires onTextChanged with empty text, which is ignored, so this count survives.
                exchangeCoinCount = selectedCoin.coinnum;
                //显示耗费积分数
                scoreInput.setText("");
                expendScoreText.setText(String.format(getString(R.string.expend_score_num), 0));
            }

            @Override
            public final boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, Object item, int positon) {
                return false;
            }
        });

        //输入框聚焦时事件
        scoreInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input drops the package selection so the typed amount governs;
                // exchangeCoinCount keeps its last value until a digit is typed.
                if (hasFocus && selectedCoin != null) {
                    //重置设置项-->不选中
                    selectedCoin.isChecked = false;
                    selectedCoin = null;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //输入框中数字改变事件
        scoreInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s; empty text leaves both the count and the
                // cost label unchanged. Example: typing 25 sets exchangeCoinCount to 25 and shows
                // a cost of 250 points.
                String countStr = scoreInput.getText().toString();
                if (!TextUtils.isEmpty(countStr)) {
                    exchangeCoinCount = Integer.valueOf(countStr);
                    expendScoreText.setText(String.format(getString(R.string.expend_score_num), exchangeCoinCount * 10));
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
        //提交兑换事件
        rootView.findViewById(R.id.bt_confirm_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The exchange logic is attached as the dialog's confirm listener, so nothing
                // below runs until that listener fires.
                MessageDialog.show(getActivity(), R.string.convert_dollcoin, R.string.convert_dollcoin_hint).confirmListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Balance check at ten points per coin. For example, the default 10-coin
                        // package needs 100 points, so a balance of 90 only shows the not-enough
                        // toast.
                        if (availableScore < exchangeCoinCount * 10) {
                            Toast.makeText(getActivity(), R.string.score_noenough_hint, Toast.LENGTH_LONG).show();
                        } else {
                            showLoading();
                            // A still-selected package takes precedence over any typed count at
                            // send time.
                            if (selectedCoin != null) {
                                exchangeCoinCount = selectedCoin.coinnum;
                            }
                            ApiClient.exchangePoints(exchangeCoinCount, new ApiClient.ResultCallback() {
                                @Override
                                public final void onSuccess(String result) {
                                    try {
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject json = JSON.parseObject(result);
                                            // Status 1000 counts as success; any other status
                                            // shows the failure toast.
                                            if (1000 == json.getIntValue("status")) {
                                                //兑换成功
                                                Toast.makeText(getActivity(), R.string.exchange_score_success_hint, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getActivity(), R.string.exchange_score_faild_hint, Toast.LENGTH_LONG).show();
                                            }
                                            // The balance label is refreshed from jfCnt after
                                            // either outcome. The catch swallows parse errors, and
                                            // hideLoading runs after it in every success-callback
                                            // case.
                                            availableScore = json.getIntValue("jfCnt");
                                            availableScoreText.setText(String.format("%d", availableScore));
                                        }
                                    } catch (Throwable e) {
                                        GLog.error(e);
                                    }
                                    hideLoading();
                                }

                                @Override
                                public final void onError(Throwable e) {
                                    hideLoading();
                                }
                            });
                        }
                    }
                };
            }
        });
    }

    @Override
    public final void loadData() {
        super.loadData();
        //个人积分可用数
        ApiClient.fetchPointCount(new ApiClient.ResultCallback() {
            @Override
            public final void onError(Throwable e) {
                Toast.makeText(getActivity(), R.string.error_get_data_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = JSON.parseObject(result);
                        // Balance comes from the jf field; fastjson's getIntValue yields 0 when
                        // the field is absent.
                        availableScore = json.getIntValue("jf");
                        availableScoreText.setText(String.format("%d", availableScore));
                    }
                } catch (Throwable e) {
                    GLog.error(e);
                }
            }
        });

        // Presets are built locally at the same ten-to-one ratio (100/10, 500/50, 1000/100). The
        // first is checked and its count loaded, so confirming without touching anything exchanges
        // 10 coins for 100 points.
        ExchangeCoinBean coin;
        coin = new ExchangeCoinBean();
        coin.scorenum = 100;
        coin.coinnum = 10;
        coin.isChecked = true;
        selectedCoin = coin;
        exchangeCoinCount = coin.coinnum;
        coinItems.add(coin);
        coin = new ExchangeCoinBean();
        coin.scorenum = 500;
        coin.coinnum = 50;
        coinItems.add(coin);

        coin = new ExchangeCoinBean();
        coin.scorenum = 1000;
        coin.coinnum = 100;
        coinItems.add(coin);

        // The adapter's items and coinItems become the same list, which is why the click listener
        // can index coinItems by adapter position.
        adapter.items = coinItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }
}
