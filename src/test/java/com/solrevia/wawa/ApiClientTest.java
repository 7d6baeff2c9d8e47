/*
 * Tests ApiClient against the server that AppTest starts. Every request answers through one
 * ApiClient.ResultCallback, so the tests collect answers in Answers and pump the main looper with
 * waitUntil until the expected count has arrived. Each test then checks that the callbacks ran on
 * the main thread, that HTTP and connection failures reach onError, that a message post uploads
 * its images, and that login and config land in AppContext. The last test checks the CyptoUtils
 * round trip and its refusal of foreign input.
 */
package com.solrevia.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.util.CyptoUtils;

import org.junit.Test;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiClientTest extends AppTest {

    /** Keeps every answer and notes one that lands off the main thread. */
    static class Answers implements ApiClient.ResultCallback {
        /**
         * Answers are kept in arrival order. Index positions in the assertions depend on that
         * order.
         */
        final List<String> bodies = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        /**
         * Once true it stays true, because the callbacks OR into it.
         */
        boolean offMain;

        @Override
        public void onSuccess(String body) {
            // Compares the current looper with the main looper. Any callback that runs elsewhere
            // sets offMain.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            bodies.add(body);
        }

        @Override
        public void onError(Throwable e) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            errors.add(e);
        }

        /**
         * Counts answers of both kinds. Tests wait until this equals the number of requests they
         * made.
         */
        int count() {
            return bodies.size() + errors.size();
        }
    }

    @Test
    public void everyCallGetsItsDecryptedAnswerOnTheMainThread() {
        // Logs in first so the calls below run with the seeded user already saved in AppContext.
        logIn();
        Answers a = new Answers();
        ApiClient.login(a);
        ApiClient.fetchSxbConfig(a);
        ApiClient.fetchTypeList(a);
        ApiClient.fetchRoomList(1, a);
        ApiClient.addAddress("李四", "13900000002", "北京市 北京市 东城区 1号", false, a);
        ApiClient.updateAddress("1", "张三", "13800000001", "上海市 上海市 黄浦区 2号", "1", a);
        ApiClient.deleteAddress("1", a);
        ApiClient.fetchUserAddress(a);
        ApiClient.postGoods("1", "501,502", "", a);
        ApiClient.fetchGoodsGrab(a);
        ApiClient.fetchUserInfo(a);
        ApiClient.fetchInvite(a);
        ApiClient.fetchPayLog(a);
        ApiClient.fetchAddPointLog(a);
        ApiClient.fetchMinusPointLog(a);
        ApiClient.fetchPointCount(a);
        ApiClient.exchangePoints(5, a);
        ApiClient.fetchOrderList(a);
        ApiClient.fetchGoldCount(a);
        ApiClient.fetchGoldLog(a);
        ApiClient.applyInviteCode("WW10002", a);
        ApiClient.fetchRoomInfo(1001, a);
        ApiClient.fetchWatchList(1001, a);
        ApiClient.fetchPlayingUsers(1001, a);
        ApiClient.fetchRoomDetail(1001, a);
        ApiClient.fetchRoomCatchLog(1001, a);
        ApiClient.redeemExchangeCode("WAWA30", a);
        ApiClient.fetchRoomPlayLog(1001, a);
        ApiClient.fetchPayCode(a);
        ApiClient.fetchActivityPic(a);
        ApiClient.fetchMessages(a);
        ApiClient.fetchOpenView(a);
        ApiClient.postMessage("好玩", new ArrayList<String>(), a);
        // 33 is the number of ApiClient calls above. If any answer never arrives, waitUntil fails
        // after ten seconds.
        waitUntil(() -> a.count() == 33);
        // Compares against an empty list rather than calling isEmpty, so a failure prints the
        // errors that came back.
        assertEquals(new ArrayList<Throwable>(), a.errors);
        assertFalse(a.offMain);
        // JSON.parse throws on text that is not JSON. This checks that every body was handed over
        // as readable JSON.
        for (String body : a.bodies) {
            JSON.parse(body);
        }
    }

    @Test
    public void httpErrorsAndRefusedConnectionsReachOnError() throws Exception {
        Answers a = new Answers();
        // Adding a path segment sends the request to a path the server answers with 404, which
        // ApiClient reports as an error with this message. Nothing is restored afterwards, because
        // AppTest's startServer resets serverUrl before each test.
        String served = AppConfig.serverUrl;
        AppConfig.serverUrl = served + "missing/";
        ApiClient.fetchUserInfo(a);
        waitUntil(() -> a.count() == 1);
        assertEquals("状态码:404", a.errors.get(0).getMessage());

        // Binding to port 0 gets a free port from the operating system. Closing the socket right
        // away leaves a port nothing listens on, so connecting to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.serverUrl = "http://127.0.0.1:" + closedPort + "/";
        ApiClient.fetchGoldCount(a);
        // A message post is checked alongside a plain fetch. Both must report the refusal through
        // onError.
        ApiClient.postMessage("好玩", new ArrayList<String>(), a);
        waitUntil(() -> a.count() == 3);
        // Index 0 still holds the 404 from the first half, so the two refusals sit at indices 1
        // and 2.
        assertTrue(a.errors.get(1) instanceof ConnectException);
        assertTrue(a.errors.get(2) instanceof ConnectException);
        assertTrue(a.bodies.isEmpty());
        assertFalse(a.offMain);
    }

    @Test
    public void postMessageUploadsTheTextAndThePickedImages() throws Exception {
        logIn();
        // Two temp files of 3 and 5 bytes. The server records each upload's name and size, and
        // both are compared below.
        File one = File.createTempFile("pick", ".jpg");
        File two = File.createTempFile("pick", ".png");
        Files.write(one.toPath(), new byte[3]);
        Files.write(two.toPath(), new byte[5]);
        Answers a = new Answers();
        ApiClient.postMessage("娃娃掉了", new ArrayList<>(Arrays.asList(one.getPath(), two.getPath())), a);
        waitUntil(() -> a.count() == 1);
        assertEquals(1, a.bodies.size());
        // The assertions expect this post to be the first stored message after AppTest's reset.
        JSONObject message = server.state().getJSONArray("messages").getJSONObject(0);
        assertEquals("娃娃掉了", message.getString("msg"));
        // Images must be stored in the order of the path list, each under the file's base name
        // with its byte count.
        assertEquals(JSON.parseArray("[{\"name\":\"" + one.getName() + "\",\"size\":3},{\"name\":\"" + two.getName() + "\",\"size\":5}]"),
                message.getJSONArray("images"));
    }

    @Test
    public void loginConfigAndNoticeWorkWhenCalled() {
        logIn();
        assertEquals("10001", AppContext.userId);
        assertEquals("WW10001", AppContext.getInstance().invitationCode);
        assertEquals("13800000001", AppContext.getInstance().getPhone());
        assertEquals("娃娃迷", AppContext.getInstance().userInfo.getString("nickname"));

        // Setting postLimit to -1 first lets the wait detect when reloadConfig's asynchronous
        // answer has been applied. The seeded config then gives limit 2, price 30, exchange
        // enabled and the retry text.
        AppContext.postLimit = -1;
        AppContext.reloadConfig();
        waitUntil(() -> AppContext.postLimit != -1);
        assertEquals(2, AppContext.postLimit);
        assertEquals(30, AppContext.postPrice);
        assertTrue(AppContext.exchangeEnabled);
        assertEquals("再来一局吧", AppContext.retryMessage);

        Answers a = new Answers();
        // Passing null as the first argument still yields one answer on the given callback.
        AppContext.fetchNotice(null, a);
        waitUntil(() -> a.count() == 1);
        assertEquals("新用户注册即送200娃娃币", JSON.parseObject(a.bodies.get(0)).getString("msg"));
    }

    @Test
    public void cipherRoundTripsAndRefusesBodiesItDidNotMake() {
        String text = "{\"msg\":\"娃娃\"}";
        // The sealed text must decrypt back to exactly the original.
        String sealed = CyptoUtils.encrypt(text);
        assertEquals(text, CyptoUtils.decrypt(sealed));
        // Encrypting the same text twice gives different output, so encryption is not
        // deterministic.
        assertNotEquals(sealed, CyptoUtils.encrypt(text));
        // Changes only the middle character: to 'B' if it was 'A', else to 'A'. The result always
        // differs from the sealed text in exactly one place.
        int mid = sealed.length() / 2;
        String tampered = sealed.substring(0, mid) + (sealed.charAt(mid) == 'A' ? 'B' : 'A') + sealed.substring(mid + 1);
        // Plain text, a tampered body and an empty string must each be refused with
        // IllegalArgumentException. Any other exception escapes the catch and fails the test.
        for (String body : new String[]{text, tampered, ""}) {
            try {
                CyptoUtils.decrypt(body);
                fail("decrypted " + body);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
