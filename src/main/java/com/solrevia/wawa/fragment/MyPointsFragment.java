/*
 * Shows the user's point total above a two-tab pager, with one child fragment for points obtained
 * and one for points spent. initView attaches the child fragments through an adapter. It builds a
 * tab strip whose titles come from the static tabTitles list and binds that strip to the pager, so
 * swipes and tab taps stay in sync. A button opens the points exchange page. The total is fetched
 * again in every onResume rather than once in loadData, so it refreshes when the user comes back,
 * for example after exchanging points on that page.
 */
package com.solrevia.wawa.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.holder.FragAdapter;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 我的积分(页面)
 */
public class MyPointsFragment extends CommonHeaderFragment implements View.OnClickListener {

    ViewPager viewPager;
    TextView pointsNumText;
    /**
     * Holds the last "jf" value received from the server; it is 0 until the first reply succeeds.
     */
    int points;
    /**
     * The order must match tabTitles, because a tab's position is used directly as the pager page:
     * index 0 is obtained points, index 1 is spent points.
     */
    List<Fragment> fragments = new ArrayList<Fragment>(){{
        add(new ObtainPointsFragment());
        add(new ConsumePointsFragment());
    }};

    /**
     * This list is static, so every instance shares it; its size of two sets the tab count.
     */
    static List<String> tabTitles = new ArrayList<String>() {{
        add("积分获取");
        add("积分支出");
    }};

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_accumulate_points;
    }

    @Override
    public final void initView(View view) {
        super.initView(view);
        setTitle("我的积分");
        pointsNumText = findView(R.id.tv_accumulate_points_num);
        viewPager = findView(R.id.vp_accumulate_points);
        //设置Fragment
        FragAdapter fragAdapter = new FragAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragAdapter);

        //顶部指示器
        MagicIndicator magicIndicator = findView(R.id.indicator_accumulate_points);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The list is created statically, so in practice this returns 2.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // The same position indexes both the title and the fragment at that page.
                colorTransitionPagerTitleView.setText(tabTitles.get(position));
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                // The title view blends from black to this red as its page scrolls into selection;
                // the indicator line below uses the same red.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#e94220"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is captured as final, so each tab jumps to its own page when
                        // tapped.
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(Color.parseColor("#e94220"));
                return linePagerIndicator;
            }
        });

        // Adjust mode spreads the two tabs evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards the pager's scroll and selection events to the indicator; without it,
        // the tabs would not follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        findView(R.id.bt_exchange_dollcoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exchange page as a separate page keyed by SimpleBackPage. Coming back
                // from it triggers onResume and so reloads the total.
                UIHelper.startPage(getActivity(),SimpleBackPage.EXCHANGE_POINTS);
            }
        });
    }

    @Override
    public final void loadData() {
        // Nothing is fetched here; the points request lives in onResume so it repeats on each
        // return.
        super.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //请求积分数据
        ApiClient.fetchPointCount(new ApiClient.ResultCallback() {
            @Override
            public void onError(Throwable error) {
                // On failure a long toast reports the error, and the total already on screen stays
                // as it was.
                Toast.makeText(getActivity(),R.string.error_get_data_failed,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String responseString) {
                try {
                    // An empty reply leaves the displayed total unchanged.
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject countObj = JSON.parseObject(responseString);
                        // getIntValue yields 0 when "jf" is missing, so {"jf":120} shows "120" and
                        // {} shows "0".
                        points = countObj.getIntValue("jf");
                        pointsNumText.setText(String.format("%d", points));
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
