package com.solrevia.wawa.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.util.CyptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the game's API server, which can't be had here: plain HTTP on 127.0.0.1, in memory,
 * seeded from seed.json beside this class ("{base}" in it becomes this server's URL). It reads the
 * form field data with the app's own CyptoUtils and answers every endpoint ApiClient calls,
 * encrypted the same way, with the fields the callers read. It also serves img/*.png (one
 * placeholder) and userAgreement.htm.
 * Run: StandInServer [port] (default 6872); tests call start(0).
 */
public class StandInServer {
    private final HttpServer http;
    private JSONObject state;
    private byte[] png;

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer server = new StandInServer(http);
        try (InputStream in = StandInServer.class.getResourceAsStream("placeholder.png")) {
            server.png = readAll(in);
        }
        server.reset();
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Reseeds the state from the data file. */
    public synchronized void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            state = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the state, for tests that check what a request left behind. */
    public synchronized JSONObject state() {
        return JSON.parseObject(state.toJSONString());
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 6872);
        System.out.println("http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out = null;
        String type = "text/plain; charset=utf-8";
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("img/")) {
                out = png;
                type = "image/png";
            } else if (path.equals("userAgreement.htm")) {
                out = "<html><body><h3>用户协议</h3><p>本服务仅供娱乐。</p></body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String answer = answer(path, ex.getRequestURI().getQuery(), request(ex, body));
                if (answer != null) {
                    answer = answer.replace("{base}", "http://127.0.0.1:" + getPort() + "/");
                    out = CyptoUtils.encrypt(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** The decrypted data field, plus "images" (name and size of each file part) for multipart. */
    private static JSONObject request(HttpExchange ex, byte[] body) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String data = null;
        JSONArray images = new JSONArray();
        if (contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                if (head.contains("filename=")) {
                    images.add(new JSONObject().fluentPut("name", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"))
                            .fluentPut("size", value.length()));
                } else if (head.contains("name=\"data\"")) {
                    data = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
        } else {
            for (String pair : text.split("&")) {
                if (pair.startsWith("data=")) {
                    data = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
        }
        if (data == null) {
            return null;
        }
        return JSON.parseObject(CyptoUtils.decrypt(data)).fluentPut("images", images);
    }

    private synchronized String answer(String path, String query, JSONObject req) {
        if (req == null) {
            return null;
        }
        JSONObject user = state.getJSONObject("user");
        JSONObject config = state.getJSONObject("config");
        switch (path) {
            case "login.php":
            case "userinfo.php":
                return user.toJSONString();
            case "sxbconfig.php":
                return config.toJSONString();
            case "gzh/openView.php":
                return state.getJSONObject("openView").toJSONString();
            case "gzh/actPic.php":
                return state.getJSONObject("actPic").toJSONString();
            case "typelist.php": {
                JSONArray types = new JSONArray();
                for (Object o : state.getJSONArray("types")) {
                    JSONObject type = (JSONObject) o;
                    types.add(((JSONObject) type.clone()).fluentPut("totalCount", rooms(type.getIntValue("typeId")).size()));
                }
                return obj("bannerList", state.getJSONArray("bannerList"), "typeList", types);
            }
            case "roomlist.php": {
                int typeId = req.getIntValue("typeId");
                JSONObject type = find(state.getJSONArray("types"), "typeId", typeId);
                JSONArray rooms = rooms(typeId);
                return obj("totalCount", rooms.size(), "feepoint", type == null ? 0 : type.getIntValue("feepoint"),
                        "typeName", type == null ? "" : type.getString("typeName"), "roomList", rooms);
            }
            case "roominfo.php":
                return obj("gameTimeOut", state.getIntValue("gameTimeOut"), "dialogTimeOut", state.getIntValue("dialogTimeOut"),
                        "userInfo", user, "roomInfo", room(req));
            case "watchList.php":
                return obj("watchList", state.getJSONObject("watchList").getJSONArray(req.getString("roomId")));
            case "playinguser.php":
                return obj("userinfo", state.getJSONObject("playingUser").getJSONObject(req.getString("roomId")));
            case "roomdetail.php":
                return obj("data", state.getJSONObject("roomDetail").getJSONArray(req.getString("roomId")));
            case "roomplaylog.php":
                return obj("data", state.getJSONObject("roomPlayLog").getJSONArray(req.getString("roomId")));
            case "roomcatchlog.php":
                return obj("data", state.getJSONObject("roomCatchLog").getJSONArray(req.getString("roomId")));
            case "goldcnt.php":
                return obj("gold", user.getIntValue("gold"));
            case "goldchlog.php":
                return obj("data", state.getJSONArray("goldLog"));
            case "paylog.php":
                return state.getJSONArray("payLog").toJSONString();
            case "payCode.php":
                return obj("data", state.getJSONArray("payCodes"));
            case "gzh/exchange.php": {
                JSONObject codes = state.getJSONObject("exchangeCodes");
                String code = req.getString("exchangeCode");
                if (!codes.containsKey(code)) {
                    return obj("status", 2);
                }
                if (codes.getBooleanValue(code)) {
                    return obj("status", 0);
                }
                codes.put(code, true);
                addGold(user, 30, "兑换码");
                return obj("status", 1);
            }
            case "jfcnt.php":
                return obj("jf", user.getIntValue("jf"));
            case "jfchlog.php":
                return obj("data", state.getJSONObject("jfLog").getJSONArray("type=minus".equals(query) ? "minus" : "add"));
            case "jfex.php": {
                int coins = req.getIntValue("value");
                int jf = user.getIntValue("jf");
                if (coins <= 0 || jf < coins * 10) {
                    return obj("status", 1001, "jfCnt", jf);
                }
                user.put("jf", jf - coins * 10);
                JSONArray minus = state.getJSONObject("jfLog").getJSONArray("minus");
                minus.add(0, jsonObject("id", minus.size() + 1, "type", 2, "value", "-" + coins * 10, "message", "兑换" + coins + "娃娃币",
                        "logtime", now(), "operation", "兑换娃娃币"));
                addGold(user, coins, "积分兑换");
                return obj("status", 1000, "jfCnt", user.getIntValue("jf"));
            }
            case "goodsgrap.php":
                return obj("data", state.getJSONArray("grabs"));
            case "useraddr.php":
                return obj("data", state.getJSONArray("addresses"));
            case "addradd.php": {
                JSONArray addresses = state.getJSONArray("addresses");
                if (addresses.size() >= 5) {
                    return obj("status", 201);
                }
                int id = state.getIntValue("nextPostId");
                state.put("nextPostId", id + 1);
                JSONObject address = jsonObject("postId", String.valueOf(id), "postName", req.getString("postName"),
                        "postPhone", req.getString("postPhone"), "postAddress", req.getString("postAddress"), "isDefault", "0");
                addresses.add(address);
                setDefault(addresses, address, req.getString("isDefault"));
                return obj("status", 200, "postId", String.valueOf(id));
            }
            case "addrup.php": {
                JSONArray addresses = state.getJSONArray("addresses");
                JSONObject address = find(addresses, "postId", req.getString("postId"));
                if (address != null) {
                    address.put("postName", req.getString("postName"));
                    address.put("postPhone", req.getString("postPhone"));
                    address.put("postAddress", req.getString("postAddress"));
                    setDefault(addresses, address, req.getString("isDefault"));
                }
                return obj("status", 200);
            }
            case "addrdel.php":
                state.getJSONArray("addresses").remove(find(state.getJSONArray("addresses"), "postId", req.getString("postId")));
                return obj("status", 200);
            case "goodspost.php": {
                String postId = req.getString("postId");
                if (find(state.getJSONArray("addresses"), "postId", postId) == null) {
                    return obj("status", 201);
                }
                JSONArray grabs = state.getJSONArray("grabs");
                String[] grapIds = String.valueOf(req.getString("grapIds")).split(",", -1);
                for (String grapId : grapIds) {
                    if (find(grabs, "grapId", grapId) == null) {
                        throw new IllegalArgumentException("not a grab: " + grapId); // answered 400
                    }
                }
                int orderId = state.getIntValue("nextOrderId");
                state.put("nextOrderId", orderId + 1);
                for (String grapId : grapIds) {
                    JSONObject grab = find(grabs, "grapId", grapId);
                    if (grab != null) {
                        grabs.remove(grab);
                        state.getJSONArray("orders").add(0, ((JSONObject) grab.clone()).fluentPut("operationStatus", 1)
                                .fluentPut("orderId", String.valueOf(orderId)).fluentPut("orderTime", now())
                                .fluentPut("postId", Integer.parseInt(postId)).fluentPut("express", "").fluentPut("expId", "")
                                .fluentPut("attach", req.getString("attach")));
                    }
                }
                if (config.getIntValue("postPrice") > 0) {
                    addGold(user, -config.getIntValue("postPrice"), "邮费");
                }
                return obj("status", 200);
            }
            case "orderlist.php": {
                JSONArray orders = new JSONArray();
                for (Object o : state.getJSONArray("orders")) {
                    JSONObject order = (JSONObject) ((JSONObject) o).clone();
                    order.remove("attach");
                    orders.add(order);
                }
                return obj("data", orders);
            }
            case "invite.php":
                return obj("data", state.getJSONArray("inviteHints"));
            case "invicmd.php": {
                String code = req.getString("inviCode");
                if (user.getIntValue("alreadyInvi") == 1 || !state.getJSONArray("inviteCodes").contains(code)) {
                    return obj("status", 1001);
                }
                user.put("alreadyInvi", 1);
                int gold = state.getIntValue("inviteGold");
                addGold(user, gold, "邀请码奖励");
                return obj("status", 1000, "addGold", gold);
            }
            case "messageGet.php": {
                JSONArray messages = new JSONArray();
                for (Object o : state.getJSONArray("messages")) {
                    messages.add(jsonObject("msg", ((JSONObject) o).getString("msg"), "time", ((JSONObject) o).getString("time")));
                }
                return obj("data", messages);
            }
            case "messageWord.php":
                state.getJSONArray("messages").add(0, jsonObject("msg", req.getString("LeaveWord"), "time", now(),
                        "images", req.getJSONArray("images")));
                return obj("status", 200);
            default:
                return null;
        }
    }

    private JSONArray rooms(int typeId) {
        JSONArray rooms = new JSONArray();
        for (Object o : state.getJSONArray("rooms")) {
            if (((JSONObject) o).getIntValue("typeId") == typeId) {
                JSONObject room = (JSONObject) ((JSONObject) o).clone();
                room.remove("typeId");
                rooms.add(room);
            }
        }
        return rooms;
    }

    private JSONObject room(JSONObject req) {
        JSONObject room = find(state.getJSONArray("rooms"), "roomId", req.getIntValue("roomId"));
        if (room != null) {
            room = (JSONObject) room.clone();
            room.remove("typeId");
        }
        return room;
    }

    private void addGold(JSONObject user, int value, String message) {
        user.put("gold", user.getIntValue("gold") + value);
        state.getJSONArray("goldLog").add(0, jsonObject("value", (value > 0 ? "+" : "") + value, "message", message,
                "logtime", now(), "state", value > 0 ? 1 : 2));
    }

    private static void setDefault(JSONArray addresses, JSONObject address, String isDefault) {
        if ("1".equals(isDefault)) {
            for (Object o : addresses) {
                ((JSONObject) o).put("isDefault", "0");
            }
        }
        address.put("isDefault", "1".equals(isDefault) ? "1" : "0");
    }

    private static JSONObject find(JSONArray list, String key, Object value) {
        for (Object o : list) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject jsonObject(Object... keysAndValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static String obj(Object... keysAndValues) {
        return jsonObject(keysAndValues).toJSONString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
