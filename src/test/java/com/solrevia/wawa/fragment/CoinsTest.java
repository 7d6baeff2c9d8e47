/*
 * Tests the coin, payment and points pages: recharge packs and typed amounts, pay URLs, the
 * clipboard exchange code, pay and coin records, the points tabs, and point exchange. Each test
 * logs in, opens a page through openPage, and waits for the page's requests to fill its fields
 * before it clicks anything. The seeded server state fixes the numbers checked, such as a balance
 * of 200 coins and 800 points. The worked figures show 10 coins per typed unit of money, a price a
 * hundred times that unit, and 10 points per coin.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppConfig;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.MessageDialog;
import com.solrevia.wawa.util.PayCallback;
import com.solrevia.wawa.util.PayManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

public class CoinsTest extends AppTest {

    /**
     * Waits instead of checking once, because some toasts appear only after a server answer.
     */
    private static void toast(String expected) {
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs one request and blocks until its body arrives; any error fails the test. The one-slot
     * array lets the callback store a result that the wait lambda can read.
     */
    private static String call(Consumer<ApiClient.ResultCallback> request) {
        String[] answer = {null};
        request.accept(new ApiClient.ResultCallback() {
            public void onSuccess(String body) { answer[0] = body; }
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Logs in, sets payMode, then opens the recharge page.
     */
    private MyWawaCoinFragment openRecharge(int payMode) {
        logIn();
        // Set before the page opens so the page sees this mode from its first setup.
        AppContext.payMode = payMode;
        MyWawaCoinFragment page = openPage(SimpleBackPage.MYWAWACOIN, null);
        // Requires both the balance and three packs. Three packs means the pay code answer was
        // applied, since a failed pay code leaves two.
        waitUntil(() -> "200".equals(text(page.rootView, R.id.tv_balance_mycoin_myfragment)) && page.coinList.size() == 3);
        return page;
    }

    private static void confirmExchange(ExchangePointsFragment page) {
        // The exchange goes through two steps: the page's confirm button, then the confirm button
        // of the MessageDialog it shows.
        page.rootView.findViewById(R.id.bt_confirm_exchange).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
    }

    @Test
    public void rechargeFallsBackToTwoPacksWhenPayCodeFails() {
        logIn();
        // Points the client at port 1 on loopback, which has no listener here, so the pay code
        // request fails. The page then keeps two packs of its own, with the first checked.
        AppConfig.serverUrl = "http://127.0.0.1:1/";
        MyWawaCoinFragment page = openPage(SimpleBackPage.MYWAWACOIN, null);
        waitUntil(() -> page.coinList.size() == 2);
        assertEquals(1000, page.coinList.get(0).coinmoney);
        assertTrue(page.coinList.get(0).isChecked);
        assertEquals(3000, page.coinList.get(1).coinmoney);
    }

    @Test
    public void rechargeWithPacksAndOtherPay() {
        MyWawaCoinFragment page = openRecharge(1);
        String[] order = {null};
        // Wraps the real PayManager: pay still runs normally, but the callback records the name,
        // price, user and paid flag so the test can see what was requested.
        AppContext.payManager = new PayManager() {
            @Override
            public void pay(String name, String price, String userId, PayCallback callback) {
                super.pay(name, price, userId, new PayCallback() {
                    @Override
                    public void onPayResult(boolean paid) {
                        order[0] = name + "/" + price + "/" + userId + "/" + paid;
                    }
                });
            }
        };
        // Row 0 starts out selected.
        assertTrue(row(page.coinRecyclerView, 0).isSelected());
        // Typing an amount clears the pack selection, and clearing the text leaves neither a pack
        // nor an amount. Other pay must therefore refuse with a toast and call no payment.
        page.coinInput.setText("5");
        page.coinInput.setText("");
        page.rootView.findViewById(R.id.btn_other_pay).performClick();
        assertEquals("请选择购买的金币，或者输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(order[0]);

        row(page.coinRecyclerView, 1).performClick();
        page.rootView.findViewById(R.id.btn_other_pay).performClick();
        // Row 1 gives 300 coins at price 3000 for user 10001. The reported paid flag is false, and
        // paySuccess stays false too.
        assertEquals("娃娃币X300/3000/10001/false", order[0]);
        assertFalse(AppContext.paySuccess);

        page.rootView.findViewById(R.id.coinorder_history).performClick();
        assertTrue(page(startNext()) instanceof PayRecordsFragment);
    }

    @Test
    public void secretCodeFromClipboard() {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "USED30"));
        MyWawaCoinFragment page = openRecharge(0);
        TextView code = page.rootView.findViewById(R.id.et_exchage_coin);
        // The code field appears only once the page has handled the clipboard, so the wait comes
        // before reading the field.
        waitUntil(() -> code.getVisibility() == View.VISIBLE);
        assertEquals("USED30", code.getText().toString());
        // Each pair is an input and the toast it must produce: a used code, an empty field, an
        // unknown code, and finally a valid code worth 30 coins.
        String[][] cases = {{"USED30", "神秘代码已被领取哦"}, {"", "亲,请输入神秘代码噢~"},
                {"NOPE", "无效的代码，兑换失败"}, {"WAWA30", "代码已生效，30金币已发放到账户"}};
        for (String[] c : cases) {
            code.setText(c[0]);
            page.rootView.findViewById(R.id.bt_exchange_coin).performClick();
            toast(c[1]);
        }
        // The valid code lifts the balance from 200 to 230, and the page shows the new balance.
        waitUntil(() -> "230".equals(text(page.rootView, R.id.tv_balance_mycoin_myfragment)));
    }

    @Test
    public void payRecords() {
        logIn();
        PayRecordsFragment page = openPage(SimpleBackPage.PAY_RECORDS, null);
        waitUntil(() -> page.dataList.size() == 1);
        View row = row(page.recyclerView, 0);
        assertEquals("100娃娃币", text(row, R.id.tv_record_title));
        assertEquals("¥10.00", text(row, R.id.tv_record_value));
        assertEquals("其他支付 支付成功", text(row, R.id.tv_record_extra));
    }

    @Test
    public void coinBill() {
        logIn();
        WawaCoinBillFragment page = openPage(SimpleBackPage.WAWA_COIN_BILL, null);
        // Waits for both the single record and the balance, since they arrive from separate
        // answers.
        waitUntil(() -> page.records.size() == 1 && "200".equals(text(page.rootView, R.id.tv_balance_mycoin_myfragment)));
        assertEquals("+200", text(row(page.recyclerView, 0), R.id.tv_record_value));
    }

    @Test
    public void myPointsTabs() {
        logIn();
        // Spends points before the page opens: 10 coins cost 100 points, so the balance drops from
        // 800 to 700.
        call(cb -> ApiClient.exchangePoints(10, cb));
        MyPointsFragment page = openPage(SimpleBackPage.MY_POINTS, null);
        // The header shows the current 700 points, while the obtained tab below still lists the
        // original +800 entry.
        waitUntil(() -> "700".equals(text(page.rootView, R.id.tv_accumulate_points_num)));
        ObtainPointsFragment obtained = (ObtainPointsFragment) page.fragments.get(0);
        waitUntil(() -> obtained.dataList.size() == 1);
        assertEquals("+800", text(row(obtained.recyclerView, 0), R.id.tv_record_value));

        // Digs the tab titles out of the indicator, where the first child's first child holds one
        // TextView per tab. This path depends on how that indicator lays out its views.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) page.rootView.findViewById(R.id.indicator_accumulate_points)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(1).performClick();
        assertEquals(1, page.viewPager.getCurrentItem());
        ConsumePointsFragment spent = (ConsumePointsFragment) page.fragments.get(1);
        waitUntil(() -> spent.items.size() == 1);
        assertEquals("-100", text(row(spent.recyclerView, 0), R.id.tv_record_value));
        // The selected tab's title is #e94220.
        assertEquals(Color.parseColor("#e94220"), ((TextView) titles.getChildAt(1)).getCurrentTextColor());

        // Switches through the pager rather than a click. The colors must follow the pager's page
        // change: the selected title turns #e94220 and the other goes back to black.
        page.viewPager.setCurrentItem(0);
        assertEquals(Color.parseColor("#e94220"), ((TextView) titles.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) titles.getChildAt(1)).getCurrentTextColor());

        page.rootView.findViewById(R.id.bt_exchange_dollcoin).performClick();
        assertTrue(page(startNext()) instanceof ExchangePointsFragment);
    }

    @Test
    public void exchangePoints() {
        logIn();
        ExchangePointsFragment page = openPage(SimpleBackPage.EXCHANGE_POINTS, null);
        // 800 is the seeded point balance.
        waitUntil(() -> "800".equals(text(page.rootView, R.id.tv_can_exchange_score_num)));
        assertEquals(3, page.coinItems.size());
        // Row 1 costs 500 points, leaving 300 once the exchange has gone through.
        row(page.recyclerView, 1).performClick();
        confirmExchange(page);
        toast("兑换成功");
        waitUntil(() -> "300".equals(text(page.rootView, R.id.tv_can_exchange_score_num)));

        page.scoreInput.requestFocus();
        page.scoreInput.setText("40");
        // A typed 40 coins costs 10 points each, shown as 400. With only 300 points left,
        // confirming must refuse.
        assertEquals("消耗400积分", text(page.rootView, R.id.tv_expend_score_num));
        confirmExchange(page);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // The eleven-digit entry ends up as 99999999, costing 999999990 points. The field keeps
        // only eight digits, so the product stays inside int range.
        page.scoreInput.setText("99999999999");
        assertEquals("消耗999999990积分", text(page.rootView, R.id.tv_expend_score_num));
        confirmExchange(page);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // Gold went from 200 to 250: the row 1 exchange added 50 coins for 500 points, and the two
        // refused attempts added none.
        assertEquals(250, JSON.parseObject(call(ApiClient::fetchGoldCount)).getIntValue("gold"));
    }

    @Test
    public void packOrTypedAmountAndMoneyLine() {
        MyWawaCoinFragment page = openRecharge(0);
        // A typed 5 gives 50 coins and a price of 500 in the URL: coins are ten times the typed
        // amount and the price a hundred times.
        page.coinInput.setText("5");
        assertEquals("50娃娃币", page.moneyText.getText().toString());
        // Typing an amount drops the default pack selection.
        assertFalse(row(page.coinRecyclerView, 0).isSelected());
        page.rootView.findViewById(R.id.img_wx_pay_mycoin_myfragment).performClick();
        assertTrue(shadowOf(page.payWebView).getLastLoadedUrl().endsWith("500&dec=娃娃币X50&userId=10001"));
        // The eleven-digit entry ends up as 9999999, giving 99999990 coins and price 999999900.
        // The field keeps seven digits, so both products stay inside int range.
        page.coinInput.setText("99999999999");
        page.rootView.findViewById(R.id.img_wx_pay_mycoin_myfragment).performClick();
        assertTrue(shadowOf(page.payWebView).getLastLoadedUrl().endsWith("999999900&dec=娃娃币X99999990&userId=10001"));

        // Picking a pack resets the typed-amount line to 0 coins and moves the selection to that
        // row.
        row(page.coinRecyclerView, 2).performClick();
        assertEquals("0娃娃币", page.moneyText.getText().toString());
        assertTrue(row(page.coinRecyclerView, 2).isSelected());
        assertFalse(row(page.coinRecyclerView, 0).isSelected());
        page.rootView.findViewById(R.id.img_zfb_pay_mycoin_myfragment).performClick();
        // Row 2 is 600 coins at price 6000. When a pack is picked, the URL uses the pack, not the
        // typed amount.
        assertTrue(shadowOf(page.payWebView).getLastLoadedUrl().endsWith("6000&dec=娃娃币X600&userId=10001"));

        // Hands the page's web client the first decodeStrings() entry as a URL to load. The page
        // must treat it as a completed payment: it shows a toast and sets AppContext.paySuccess.
        shadowOf(page.payWebView).getWebViewClient().shouldOverrideUrlLoading(page.payWebView, MyWawaCoinFragment.decodeStrings()[0]);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppContext.paySuccess);
    }

    @Test
    public void pointsBalanceCheck() {
        logIn();
        // 75 coins cost 750 of the 800 points, leaving 50.
        call(cb -> ApiClient.exchangePoints(75, cb));
        ExchangePointsFragment page = openPage(SimpleBackPage.EXCHANGE_POINTS, null);
        waitUntil(() -> "50".equals(text(page.rootView, R.id.tv_can_exchange_score_num)));
        // With no typed amount the default choice costs more than 50 points, so the exchange is
        // refused.
        confirmExchange(page);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        page.scoreInput.requestFocus();
        // 5 coins cost exactly the remaining 50 points.
        page.scoreInput.setText("5");
        confirmExchange(page);
        toast("兑换成功");
        // A balance of exactly 0 is accepted. The check refuses only costs above the balance.
        waitUntil(() -> "0".equals(text(page.rootView, R.id.tv_can_exchange_score_num)));
    }
}
