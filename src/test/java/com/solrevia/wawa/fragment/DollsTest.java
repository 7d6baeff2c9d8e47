/*
 * Tests delivery of caught dolls: picking grabs on my dolls, the delivery request page, the
 * address list and editor, remarks, orders, phone checks, and the order in which delivery is
 * refused. Pages are real SimpleBackActivity instances driven through ActivityController. next()
 * pauses the page underneath and builds the page just started, and comeBack() hands a finished
 * page's result to the page underneath and resumes it. Server state is read directly to check what
 * each action stored.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.SimpleBackActivity;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.CatchWawaBean;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class DollsTest extends AppTest {

    /**
     * Variants of the AppTest helpers that take a fragment and a view id and look the view up
     * under the fragment's root view.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static View row(Fragment page, int listId, int position) {
        return row((RecyclerView) page.getView().findViewById(listId), position);
    }

    private static int rows(Fragment page, int listId) {
        return ((RecyclerView) page.getView().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Shows the page the app started last; the page under it, if any, pauses as when covered. */
    private static ActivityController<SimpleBackActivity> next(ActivityController<?> under) {
        // Pauses the covered page first so that its later resume in comeBack follows the lifecycle
        // order a device would use.
        if (under != null) {
            under.pause();
        }
        // Unlike startNext, this always builds SimpleBackActivity and keeps the controller, so the
        // test can later pause or resume the page and read its result.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SimpleBackActivity> page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
        // Lets the new page's first requests land.
        idle();
        return page;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(ActivityController<?> controller) {
        return (T) page(controller.get());
    }

    /** The finished page's result goes to the page under it, which then resumes. */
    private static void comeBack(ActivityController<?> under, ActivityController<?> done) {
        // A result is only handed over from a page that has finished.
        Activity finished = done.get();
        assertTrue(finished.isFinishing());
        // Passes the finished page's own intent so Robolectric can match it to the start call that
        // launched it and recover the request code.
        shadowOf(under.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        under.resume();
        idle();
    }

    /** The delivery request for the seeded grabs named, opened as my dolls opens it. */
    private ActivityController<SimpleBackActivity> openRequest(String... grapIds) {
        // Beans follow the seeded grabs' order and keep those whose grapId is listed, so the order
        // of the arguments does not matter.
        ArrayList<CatchWawaBean> dolls = new ArrayList<>();
        for (Object grab : server.state().getJSONArray("grabs")) {
            CatchWawaBean doll = CatchWawaBean.jsonToBean((JSONObject) grab);
            if (Arrays.asList(grapIds).contains(doll.grapId)) {
                dolls.add(doll);
            }
        }
        // Opened with a bean list, the way my dolls opens it, so the request page receives the
        // same kind of data.
        UIHelper.openPageWithData(RuntimeEnvironment.getApplication(), SimpleBackPage.REQUESTDELIVER, dolls);
        ActivityController<SimpleBackActivity> request = next(null);
        // The coin line takes its loaded text once the user's coins arrive. The extra idle gives
        // the page's other requests time to land as well.
        waitUntil(() -> text(page(request), R.id.my_wawa_coin).startsWith("当前我的娃娃币"));
        idle();
        return request;
    }

    /**
     * One value per stored order, read as a string, in the server's list order.
     */
    private static JSONArray ordered(String key) {
        JSONArray values = new JSONArray();
        for (Object order : server.state().getJSONArray("orders")) {
            values.add(((JSONObject) order).getString(key));
        }
        return values;
    }

    /** Fills the open address page and submits it. */
    private static void submitAddress(EditAddressFragment edit, String name, String phone) {
        edit.receiverEdit.setText(name);
        edit.phoneEdit.setText(phone);
        // The zone picker's positive button accepts its preset choice, which the list check below
        // expects to be 北京市北京市东城区.
        edit.zoneView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        edit.detailEdit.setText("长安街1号");
        edit.submitButton.performClick();
        idle();
    }

    @Test
    public void myDollsSendsTheCheckedOnesAndOpensOrders() {
        logIn();
        // Set directly because the server config is not reloaded in this test.
        AppContext.postLimit = 2;
        AppContext.postPrice = 30;
        UIHelper.startPage(RuntimeEnvironment.getApplication(), SimpleBackPage.NEWMYWAWA);
        ActivityController<SimpleBackActivity> mine = next(null);
        NewMyWaWaFragment dolls = page(mine);
        waitUntil(() -> dolls.dataList.size() == 3);
        // Rows are checked in the order 2 then 0, yet the request lists 501 before 503, so the
        // selection follows list order rather than click order.
        row(dolls, R.id.mywawa_recycleview, 2).findViewById(R.id.checkbox_wawa).performClick();
        row(dolls, R.id.mywawa_recycleview, 0).findViewById(R.id.checkbox_wawa).performClick();
        assertEquals("已选(2)", dolls.selectedCountCheckBox.getText().toString());
        dolls.sendButton.performClick();
        // The request opens over my dolls, which pauses until comeBack.
        ActivityController<SimpleBackActivity> request = next(mine);
        RequestDeliverFragment deliver = page(request);
        assertEquals(2, deliver.selectedWawas.size());
        assertEquals("501", deliver.selectedWawas.get(0).grapId);
        assertEquals("503", deliver.selectedWawas.get(1).grapId);
        waitUntil(() -> "张三".equals(deliver.nameView.getText().toString()));
        deliver.getView().findViewById(R.id.btn_request_deliver).performClick();
        waitUntil(() -> request.get().isFinishing());
        // On return with the result, my dolls clears its checks, resets the counter and disables
        // send.
        comeBack(mine, request);
        assertEquals(0, dolls.holder.checkedPositions.size());
        assertEquals("已选(0)", dolls.selectedCountCheckBox.getText().toString());
        assertFalse(dolls.sendButton.isEnabled());
        // Two of the three dolls were sent, so one remains after the list reloads.
        waitUntil(() -> dolls.dataList.size() == 1);
        dolls.getView().findViewById(R.id.tv_my_order).performClick();
        assertTrue(page(next(mine)) instanceof OrderFragment);
    }

    @Test
    public void deliveryRequestPlacesTheOrder() {
        logIn();
        // With both values at -1, the request page must still show limit 2 and price 30, the
        // seeded config values.
        AppContext.postLimit = -1;
        AppContext.postPrice = -1;
        ActivityController<SimpleBackActivity> request = openRequest("501", "502");
        RequestDeliverFragment deliver = page(request);
        assertEquals("张三", text(deliver, R.id.tv_Name));
        assertEquals("广东省广州市天河区 体育西路 1号", text(deliver, R.id.tv_Address));
        assertEquals("(2)只起送", text(deliver, R.id.text_postLimit));
        assertEquals("30个娃娃币", text(deliver, R.id.post_price_number));
        deliver.getView().findViewById(R.id.btn_request_deliver).performClick();
        waitUntil(() -> request.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request.get()).getResultCode());
        // 200 gold minus the price of 30. Sending two grabs leaves one of the three.
        assertEquals(170, server.state().getJSONObject("user").getIntValue("gold"));
        assertEquals(1, server.state().getJSONArray("grabs").size());
        // Without a remark the stored attach field is empty, not the placeholder text.
        assertEquals("", server.state().getJSONArray("orders").getJSONObject(0).getString("attach"));

        NewMyWaWaFragment dolls = openPage(SimpleBackPage.NEWMYWAWA, null);
        waitUntil(() -> dolls.dataList.size() == 1);
    }

    @Test
    public void addressesArePickedEditedDeletedAndAdded() {
        logIn();
        ActivityController<SimpleBackActivity> request = openRequest("501", "502");
        ((RequestDeliverFragment) page(request)).editAddressButton.performClick();
        ActivityController<SimpleBackActivity> list = next(request);
        AddressListFragment addresses = page(list);
        waitUntil(() -> rows(addresses, R.id.recycler_view) == 1);

        row(addresses, R.id.recycler_view, 0).findViewById(R.id.tv_edit_address).performClick();
        ActivityController<SimpleBackActivity> editing = next(list);
        EditAddressFragment edit = page(editing);
        // The stored address is split at its first space: the zone goes to the picker text and the
        // rest to the detail field.
        assertEquals("广东省广州市天河区", edit.zoneView.getText().toString());
        assertEquals("体育西路 1号", edit.detailEdit.getText().toString());
        edit.receiverEdit.setText("李四");
        edit.submitButton.performClick();
        waitUntil(() -> editing.get().isFinishing());
        comeBack(list, editing);
        waitUntil(() -> "李四".equals(((TextView) row(addresses, R.id.recycler_view, 0).findViewById(R.id.tv_address_name)).getText().toString()));
        // Only the name changed, and zone plus space plus detail rebuilds the stored address
        // exactly.
        assertEquals("广东省广州市天河区 体育西路 1号", server.state().getJSONArray("addresses").getJSONObject(0).getString("postAddress"));

        row(addresses, R.id.recycler_view, 0).findViewById(R.id.tv_edit_address).performClick();
        ActivityController<SimpleBackActivity> deleting = next(list);
        ((EditAddressFragment) page(deleting)).deleteView.performClick();
        waitUntil(() -> deleting.get().isFinishing());
        comeBack(list, deleting);
        waitUntil(() -> rows(addresses, R.id.recycler_view) == 0);

        // Six adds against a limit of five. Adds 1 to 5 finish and return, while the sixth gets a
        // toast and its page stays open.
        for (int i = 1; i <= 6; i++) {
            addresses.getView().findViewById(R.id.bt_add_address).performClick();
            ActivityController<SimpleBackActivity> adding = next(list);
            EditAddressFragment add = page(adding);
            assertEquals(View.GONE, add.deleteView.getVisibility());
            // Only the second added address is marked as default.
            add.defaultSwitch.setChecked(i == 2);
            submitAddress(add, "王" + i, "1390000000" + i);
            if (i == 6) {
                waitUntil(() -> ShadowToast.showedToast("已添加了5条地址，请先删除一些吧~"));
                assertFalse(adding.get().isFinishing());
            } else {
                waitUntil(() -> adding.get().isFinishing());
                comeBack(list, adding);
            }
        }
        waitUntil(() -> rows(addresses, R.id.recycler_view) == 5);
        // Row 1 holds the second add. It is shown as default, with zone and detail joined by a
        // space.
        View second = row(addresses, R.id.recycler_view, 1);
        assertEquals("北京市北京市东城区 长安街1号", ((TextView) second.findViewById(R.id.tv_address_detail)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_address_default).getVisibility());
        // Clicking a row picks it for delivery. The list page finishes with a result, which
        // comeBack hands to the request page so it shows that address.
        second.performClick();
        comeBack(request, list);
        assertEquals("王2", ((RequestDeliverFragment) page(request)).nameView.getText().toString());
        assertEquals("13900000002", ((RequestDeliverFragment) page(request)).phoneView.getText().toString());
    }

    @Test
    public void remarkReplacesThePlaceholderAndIsSent() {
        logIn();
        AppContext.postPrice = 30;
        ActivityController<SimpleBackActivity> request = openRequest("501", "502");
        RequestDeliverFragment deliver = page(request);
        assertEquals("请填写您要备注的内容", text(deliver, R.id.order_remark));
        deliver.getView().findViewById(R.id.order_remark).performClick();
        ActivityController<SimpleBackActivity> remarking = next(request);
        RemarkFragment remark = page(remarking);
        // Save stays disabled while the remark is empty.
        assertFalse(remark.getView().findViewById(R.id.btn_order_save).isEnabled());
        ((TextView) remark.getView().findViewById(R.id.id_editor_detail)).setText("请用纸箱");
        // The counter shows the 4 characters typed out of the 100 allowed.
        assertEquals("4/100", text(remark, R.id.id_editor_detail_font_count));
        remark.getView().findViewById(R.id.btn_order_save).performClick();
        comeBack(request, remarking);
        assertEquals("请用纸箱", text(deliver, R.id.order_remark));
        deliver.getView().findViewById(R.id.btn_request_deliver).performClick();
        waitUntil(() -> request.get().isFinishing());
        // The request for two grabs stores one order row per grab, and each row carries the
        // remark.
        assertEquals(Arrays.asList("请用纸箱", "请用纸箱"), ordered("attach"));
    }

    @Test
    public void ordersListTheNewOrder() {
        logIn();
        AppContext.postPrice = 30;
        ActivityController<SimpleBackActivity> request = openRequest("502", "503");
        page(request).getView().findViewById(R.id.btn_request_deliver).performClick();
        waitUntil(() -> request.get().isFinishing());
        OrderFragment orders = openPage(SimpleBackPage.ORDERLIST, null);
        waitUntil(() -> orders.dataList.size() == 2);
        View first = row(orders, R.id.consuming_records_recycleview, 0);
        assertEquals("兔子", ((TextView) first.findViewById(R.id.tv_order_name)).getText().toString());
        // 9001 is the first order number handed out after the reset.
        assertEquals("订单号:9001", ((TextView) first.findViewById(R.id.tv_order_id)).getText().toString());
    }

    @Test
    public void phonePatterns() {
        logIn();
        Bundle args = new Bundle();
        for (String key : new String[]{"postName", "postAddress", "postPhone", "postId", "isDefault"}) {
            args.putString(key, server.state().getJSONArray("addresses").getJSONObject(0).getString(key));
        }
        EditAddressFragment edit = openPage(SimpleBackPage.EDITADDRESS, args);
        // Valid entries are 11-digit mobiles with prefixes 130, 150, 180, 189, 178 and 147, and
        // 8-digit numbers starting with 5 or 9. Invalid entries use prefixes 154, 181, 184, 179
        // and 146, or have 10 digits, or 8 digits starting with 4, or 9 digits.
        String[] valid = {"13012345678", "15012345678", "18012345678", "18912345678", "17812345678", "14712345678", "51234567", "91234567"};
        String[] invalid = {"15412345678", "18112345678", "18412345678", "17912345678", "14612345678", "1301234567", "41234567", "912345678"};
        for (String phone : valid) {
            // Clears earlier toasts so showedToast sees only this submit's toast.
            ShadowToast.reset();
            edit.phoneEdit.setText(phone);
            edit.submitButton.performClick();
            assertFalse(phone, ShadowToast.showedToast("请输入正确格式的手机号码"));
        }
        for (String phone : invalid) {
            ShadowToast.reset();
            edit.phoneEdit.setText(phone);
            edit.submitButton.performClick();
            assertTrue(phone, ShadowToast.showedToast("请输入正确格式的手机号码"));
        }
        // Lets requests started by the valid submits finish before the test ends.
        idle();
    }

    @Test
    public void deliveryChecksCountThenCoinsThenAddress() {
        logIn();
        boolean[] deleted = {false};
        // Removes address 1 so the request page finds no address.
        ApiClient.deleteAddress("1", new ApiClient.ResultCallback() {
            public void onSuccess(String body) { deleted[0] = true; }
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        waitUntil(() -> deleted[0]);
        // A single doll fails the limit of 2 first. Two dolls at price 500 fail on coins, since
        // only 200 are held. At price 30 only the address is missing. So the checks run in the
        // order count, coins, address.
        String[][] dolls = {{"501"}, {"501", "502"}, {"501", "502"}};
        int[] prices = {500, 500, 30};
        String[] toasts = {"2个娃娃起送噢~,再接再厉", "娃娃币不足,请充值", "请先填写地址"};
        AppContext.postLimit = 2;
        for (int i = 0; i < 3; i++) {
            AppContext.postPrice = prices[i];
            ActivityController<SimpleBackActivity> request = openRequest(dolls[i]);
            // no address: the dialog offers to add one; cancelled here
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            page(request).getView().findViewById(R.id.btn_request_deliver).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused attempts stored an order.
        assertTrue(server.state().getJSONArray("orders").isEmpty());
    }

    @Test
    public void grabIdsAreJoinedByCommasInTheirOrder() {
        logIn();
        AppContext.postPrice = 30;
        String[][] sends = {{"502"}, {"501", "503"}};
        // A limit of 1 lets a single doll be sent.
        AppContext.postLimit = 1;
        for (String[] grapIds : sends) {
            ActivityController<SimpleBackActivity> request = openRequest(grapIds);
            page(request).getView().findViewById(R.id.btn_request_deliver).performClick();
            waitUntil(() -> request.get().isFinishing());
        }
        // 502 went out first as order 9001, then 501 and 503 together as 9002. The server lists
        // them as 503, 501, 502, and these exact sequences pin both the order of the ids sent and
        // the numbering.
        assertEquals(Arrays.asList("503", "501", "502"), ordered("grapId"));
        assertEquals(Arrays.asList("9002", "9002", "9001"), ordered("orderId"));
    }
}
