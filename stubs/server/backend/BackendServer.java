// Stand-in for the app's backend (http://backend.example/wine/v1/): a small in-memory server written from the
// app's requests (request/UserApi, request/HttpTask, the Input VOs) and from the way the app reads the replies.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Utils.Base64Utils;
import com.lordanix.winedealer.Utils.StringCodec;
import com.lordanix.winedealer.constant.OrderMessageType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend stand-in. App calls: POST /wine/v1/&lt;path&gt;, body StringCodec(Base64(UTF-8 JSON)) both ways, always
 * HTTP 200 with flag and msg. Files (shop images, the update package): GET. Staff and customer acts: the public
 * methods below and the plain-JSON routes /admin/&lt;act&gt;.
 */
public class BackendServer implements HttpHandler {

    private static final String API = "/wine/v1/";
    private static final String LOGIN_FAIL = "10-00";
    private static final double PUSH_RANGE_KM = 20;

    /** A business error: answered as {flag, msg}. */
    public static class Refusal extends RuntimeException {
        final String flag;

        Refusal(ErrorCode code, String msg) {
            this(code.getCode(), msg);
        }

        Refusal(String flag, String msg) {
            super(msg);
            this.flag = flag;
        }
    }

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private long userSeq, shopSeq, orderSeq, fileSeq;
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<Long, JSONObject> shops = new LinkedHashMap<>();
    private final Map<Long, List<byte[]>> certificationPics = new HashMap<>();
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject pak;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        base = "http://backend.example" + (port == 80 ? "" : ":" + port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("backend listening on port " + port);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- acts of the staff and the customer side

    public synchronized boolean approveShop(long shopId) {
        return setShopStatus(shopId, 3);
    }

    public synchronized boolean rejectShop(long shopId) {
        return setShopStatus(shopId, 2);
    }

    /** A newer package: update/pakUpdate offers it to clients whose pakId is lower; served at /download/fileName. */
    public synchronized void setPackage(long pakId, String appVersion, String content, boolean forceUpdate,
                                        String fileName, byte[] data) {
        files.put("/download/" + fileName, data);
        pak = new JSONObject().fluentPut("pakId", pakId).fluentPut("appVersion", appVersion)
                .fluentPut("content", content).fluentPut("forceUpdate", forceUpdate)
                .fluentPut("pakUrl", base + "/download/" + fileName);
    }

    /**
     * Pushes recorded so far: {toUserId, cmdType, orderId} (strings), the custom content OutputCustomerContentVo
     * reads; the outbox is emptied.
     */
    public synchronized List<JSONObject> takeOutbox() {
        List<JSONObject> l = new ArrayList<>(outbox);
        outbox.clear();
        return l;
    }

    /** The code last sent to this phone and not used yet (the SMS gateway's stand-in), or null. */
    public synchronized String lastCaptcha(String phone) {
        return captchas.get(phone);
    }

    /** The customer posts an order (WineOrder fields as JSON); returns its id. */
    public synchronized long submitOrder(String orderJson) {
        return submitOrder(JSON.parseObject(orderJson)).getLongValue("orderId");
    }

    /** The customer cancels an order (1, 3 or 7 to 2). */
    public synchronized void cancelOrder(long orderId) {
        JSONObject o = orderIn(orderId, 1, 3, 7);
        o.put("status", 2);
        push(o.getLongValue("acceptUserId"), OrderMessageType.orderCancelType, orderId);
    }

    /** The customer confirms receipt and the cash paid (7 or 4 to 5). */
    public synchronized void completeOrder(long orderId) {
        JSONObject o = orderIn(orderId, 7, 4);
        finish(o, o.getIntValue("amount"), 1);
        push(o.getLongValue("acceptUserId"), OrderMessageType.orderPayType, orderId);
    }

    /** The customer reviews a finished order (5 to 6). */
    public synchronized void reviewOrder(long orderId) {
        orderIn(orderId, 5).put("status", 6);
    }

    public synchronized JSONObject order(long orderId) {
        return orders.get(orderId);
    }

    /** The user as the backend keeps it (terminalId, shopId, the push deviceId sent at login, ...). */
    public synchronized JSONObject user(long userId) {
        return users.get(userId);
    }

    public synchronized JSONObject shop(long shopId) {
        return shops.get(shopId);
    }

    public synchronized List<byte[]> certificationPics(long shopId) {
        return certificationPics.get(shopId);
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] body;
        byte[] in = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            if (path.startsWith(API)) {
                JSONObject out = call(path.substring(API.length()), in, ex);
                body = StringCodec.encode(Base64Utils.encode(out.toJSONString().getBytes(StandardCharsets.UTF_8)))
                        .getBytes(StandardCharsets.US_ASCII);
            } else if (path.startsWith("/admin/")) {
                type = "application/json; charset=UTF-8";
                body = admin(path.substring(7), in, ex.getRequestURI().getRawQuery()).toJSONString()
                        .getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                type = path.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive";
                body = files.get(path);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.US_ASCII);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JSONObject call(String api, byte[] raw, HttpExchange ex) {
        try {
            String json = new String(Base64Utils.decode(StringCodec.decode(
                    new String(raw, StandardCharsets.US_ASCII).toCharArray())), StandardCharsets.UTF_8);
            JSONObject in = raw.length == 0 ? new JSONObject() : JSON.parseObject(json);
            System.out.println("<- " + api + " " + abbreviate(json));
            JSONObject out = api(api, in, caller(ex));
            System.out.println("-> " + api + " " + abbreviate(out.toJSONString()));
            return out;
        } catch (Refusal r) {
            System.out.println("-> " + api + " " + r.flag + " " + r.getMessage());
            return reply(r.flag, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(ErrorCode.UNKNOWN_ERR.getCode(), ErrorCode.UNKNOWN_ERR.getDescription());
        }
    }

    /** The user of the uid + token headers, or null. */
    private JSONObject caller(HttpExchange ex) {
        String uid = ex.getRequestHeaders().getFirst("uid");
        String token = ex.getRequestHeaders().getFirst("token");
        JSONObject u = uid == null || !uid.matches("\\d+") ? null : users.get(Long.parseLong(uid));
        return u != null && token != null && token.equals(u.getString("token")) ? u : null;
    }

    private JSONObject api(String api, JSONObject in, JSONObject user) {
        switch (api) {
            case "captcha/sendMobileCaptcha":
            case "captcha/sendVoiceCaptcha":
                return sendCaptcha(in, api.endsWith("VoiceCaptcha"));
            case "user/register":
                return register(in);
            case "user/login":
                return login(in);
            case "user/login2":
                return loginByThird(in);
            case "user/forgetPassword":
                return forgetPassword(in);
            case "user/resetPassword":
                return resetPassword(in, user);
            case "user/bound":
                return bound(in, user);
            case "user/userDetail":
                return userDetail(user);
            case "user/feedback":
                feedback.add(in.fluentPut("userId", user == null ? 0 : user.getLongValue("userId"))
                        .fluentPut("time", now()));
                return reply(ErrorCode.SUCCESS, "感谢您的反馈");
            case "update/pakUpdate":
                return pakUpdate(in);
            case "shop/insertOrUpdateShop":
                return insertOrUpdateShop(in, user);
            case "shop/shopDetail":
                return reply(ErrorCode.SUCCESS, "操作成功").fluentPutAll(shopOf(in.getLongValue("shopId")));
            case "shop/shopIdentify":
                return shopIdentify(in, user);
            case "wine/getWineOrder":
                return getWineOrder(in);
            case "wine/searchWaitingOrder":
                return searchWaitingOrder(in);
            case "wine/acceptOrder":
                return acceptOrder(in);
            case "wine/agree":
                return agree(in);
            case "wine/disagree":
                return disagree(in);
            case "wine/delivery":
                return delivery(in);
            case "wine/pay":
                return pay(in);
            case "wine/getProcessingOrderByShop":
                return orderList(in, o -> ownedBy(o, in) && oneOf(o.getIntValue("status"), 3, 7, 4));
            case "wine/getFinishOrderByShop":
                return orderList(in, o -> ownedBy(o, in) && oneOf(o.getIntValue("status"), 5, 6, 2));
            default:
                throw new Refusal(ErrorCode.PARAM_ERR, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- users and captchas

    private JSONObject sendCaptcha(JSONObject in, boolean voice) {
        String phone = in.getString("terminalId");
        if (blank(phone)) {
            throw new Refusal(ErrorCode.PARAM_ERR, "请输入手机号");
        }
        int type = in.getIntValue("type");
        if (type == 1 && userByPhone(phone) != null) {
            throw new Refusal(ErrorCode.FAIL, "该手机号已注册");
        }
        if (type == 2 && userByPhone(phone) == null) {
            throw new Refusal(ErrorCode.FAIL, "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        System.out.println((voice ? "voice" : "sms") + " captcha for " + phone + ": " + code);
        return reply(ErrorCode.SUCCESS, "验证码已发送");
    }

    private void useCaptcha(String phone, String code) {
        if (code == null || !code.equals(captchas.get(phone))) {
            throw new Refusal(ErrorCode.FAIL, "验证码错误");
        }
        captchas.remove(phone);
    }

    private JSONObject register(JSONObject in) {
        String phone = in.getString("userName");
        String pwd = in.getString("userPwd");
        if (blank(phone) || blank(pwd)) {
            throw new Refusal(ErrorCode.PARAM_ERR, "请输入手机号和密码");
        }
        if (userByPhone(phone) != null) {
            throw new Refusal(ErrorCode.FAIL, "该手机号已注册");
        }
        useCaptcha(phone, in.getString("captcha"));
        newUser().fluentPut("terminalId", phone).fluentPut("password", pwd);
        return reply(ErrorCode.SUCCESS, "注册成功");
    }

    private JSONObject login(JSONObject in) {
        JSONObject u = userByPhone(in.getString("userName"));
        if (u == null) {
            throw new Refusal(LOGIN_FAIL, "该手机号尚未注册");
        }
        if (!u.getString("password").equals(in.getString("userPwd"))) {
            throw new Refusal(LOGIN_FAIL, "密码错误");
        }
        if (!blank(in.getString("deviceId"))) {
            u.put("deviceId", in.getString("deviceId"));
        }
        return loginReply(u);
    }

    /** loginType names the user's field for the platform's id: wechatId, qqId or sinaweiboId. */
    private JSONObject loginByThird(JSONObject in) {
        String type = in.getString("loginType"), id = in.getString("userName");
        if (!Arrays.asList("wechatId", "qqId", "sinaweiboId").contains(type)) {
            throw new Refusal(ErrorCode.PARAM_ERR, "不支持的登录方式");
        }
        for (JSONObject u : users.values()) {
            if (id.equals(u.getString(type))) {
                return loginReply(u);
            }
        }
        return loginReply(newUser().fluentPut(type, id));
    }

    private JSONObject newUser() {
        JSONObject u = new JSONObject().fluentPut("userId", ++userSeq).fluentPut("newPerson", true)
                .fluentPut("shopId", 0L);
        users.put(userSeq, u);
        return u;
    }

    private JSONObject loginReply(JSONObject u) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject out = reply(ErrorCode.SUCCESS, "登录成功").fluentPut("token", u.getString("token"))
                .fluentPut("userId", u.getLongValue("userId")).fluentPut("shopId", u.getLongValue("shopId"))
                .fluentPut("newPerson", u.getBooleanValue("newPerson")).fluentPut("payPwdState", false)
                .fluentPut("qqId", u.getString("qqId")).fluentPut("wechatId", u.getString("wechatId"))
                .fluentPut("sinaweiboId", u.getString("sinaweiboId"));
        u.put("newPerson", false);
        return out;
    }

    private JSONObject forgetPassword(JSONObject in) {
        String phone = in.getString("userName");
        JSONObject u = userByPhone(phone);
        if (u == null) {
            throw new Refusal(ErrorCode.FAIL, "该手机号尚未注册");
        }
        if (blank(in.getString("newPwd"))) {
            throw new Refusal(ErrorCode.PARAM_ERR, "请输入新密码");
        }
        useCaptcha(phone, in.getString("captcha"));
        u.put("password", in.getString("newPwd"));
        return reply(ErrorCode.SUCCESS, "密码已重置");
    }

    private JSONObject resetPassword(JSONObject in, JSONObject user) {
        loggedIn(user);
        if (!in.getString("oldPwd").equals(user.getString("password"))) {
            throw new Refusal(ErrorCode.FAIL, "原密码错误");
        }
        user.put("password", in.getString("newPwd"));
        return reply(ErrorCode.SUCCESS, "密码修改成功");
    }

    private JSONObject bound(JSONObject in, JSONObject user) {
        loggedIn(user);
        String phone = in.getString("terminalId");
        if (!blank(phone)) {
            JSONObject other = userByPhone(phone);
            if (other != null && other != user) {
                throw new Refusal(ErrorCode.FAIL, "该手机号已被其他账号绑定");
            }
            useCaptcha(phone, in.getString("captcha"));
            user.put("terminalId", phone);
            if (!blank(in.getString("password"))) {
                user.put("password", in.getString("password"));
            }
        }
        for (String type : Arrays.asList("wechatId", "qqId", "sinaweiboId")) {
            String id = in.getString(type);
            if (!blank(id)) {
                for (JSONObject other : users.values()) {
                    if (other != user && id.equals(other.getString(type))) {
                        throw new Refusal(ErrorCode.FAIL, "该账号已被其他账号绑定");
                    }
                }
                user.put(type, id);
            }
        }
        return reply(ErrorCode.SUCCESS, "绑定成功");
    }

    private JSONObject userDetail(JSONObject user) {
        loggedIn(user);
        JSONObject shop = shops.get(user.getLongValue("shopId"));
        return reply(ErrorCode.SUCCESS, "操作成功").fluentPut("terminalId", user.getString("terminalId"))
                .fluentPut("img", shop == null ? null : shop.getString("imagePath")).fluentPut("payPwdState", false);
    }

    private JSONObject pakUpdate(JSONObject in) {
        if (pak == null || pak.getLongValue("pakId") <= in.getLongValue("pakId")) {
            return reply(ErrorCode.SUCCESS, "已经是最新版本").fluentPut("update", false);
        }
        JSONObject out = reply(ErrorCode.SUCCESS, "有新版本").fluentPutAll(pak).fluentPut("update", true);
        out.remove("pakId");
        return out;
    }

    // ---------------------------------------------------------------- shops

    private JSONObject insertOrUpdateShop(JSONObject in, JSONObject user) {
        long id = in.getLongValue("id");
        JSONObject s;
        if (id > 0) {
            s = shopOf(id);
        } else {
            loggedIn(user);
            s = shops.get(user.getLongValue("shopId"));
            if (s == null) {
                s = new JSONObject().fluentPut("id", ++shopSeq).fluentPut("userId", user.getLongValue("userId"))
                        .fluentPut("status", 0).fluentPut("authStatus", 0);
                shops.put(shopSeq, s);
                user.put("shopId", shopSeq);
            }
        }
        for (String key : new String[]{"name", "phone", "address", "areaCode", "mapDim", "mapLong"}) {
            if (in.containsKey(key)) {
                s.put(key, in.get(key));
            }
        }
        String image = in.getString("imagePath");
        if (!blank(image)) {
            s.put("imagePath", image.startsWith("http") ? image : base + keepFile("/img/shop" + s.get("id"), image));
        }
        return reply(ErrorCode.SUCCESS, "保存成功").fluentPut("id", s.getLongValue("id"));
    }

    private JSONObject shopIdentify(JSONObject in, JSONObject user) {
        long id = in.getLongValue("shopId");
        if (id == 0) {
            loggedIn(user);
            id = user.getLongValue("shopId");
        }
        JSONObject s = shopOf(id);
        JSONArray pics = in.getJSONArray("pics");
        if (pics == null || pics.isEmpty()) {
            throw new Refusal(ErrorCode.PARAM_ERR, "请上传认证图片");
        }
        List<byte[]> kept = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            kept.add(Base64Utils.decode(pics.getString(i).getBytes(StandardCharsets.US_ASCII)));
        }
        certificationPics.put(id, kept);
        s.put("status", 1);
        s.put("authStatus", 1);
        return reply(ErrorCode.SUCCESS, "资料已上传，请等待审核");
    }

    private JSONObject shopOf(long id) {
        JSONObject s = shops.get(id);
        if (s == null) {
            throw new Refusal(ErrorCode.FAIL, "店铺不存在");
        }
        return s;
    }

    private boolean setShopStatus(long shopId, int status) {
        JSONObject s = shops.get(shopId);
        if (s != null) {
            s.put("status", status);
            s.put("authStatus", status);
        }
        return s != null;
    }

    /** Keeps a Base64 JPEG as a file served over GET; returns its path. */
    private String keepFile(String prefix, String base64) {
        String path = prefix + "_" + (++fileSeq) + ".jpg";
        files.put(path, Base64Utils.decode(base64.getBytes(StandardCharsets.US_ASCII)));
        return path;
    }

    // ---------------------------------------------------------------- orders

    private JSONObject submitOrder(JSONObject o) {
        long id = ++orderSeq;
        for (String key : new String[]{"acceptTime", "confirmTime", "deliveryTime", "payTime", "distance"}) {
            o.remove(key);
        }
        o.fluentPut("id", id).fluentPut("status", 1).fluentPut("submitTime", now())
                .fluentPut("acceptUserId", 0L).fluentPut("shopId", 0L).fluentPut("payAmount", 0);
        orders.put(id, o);
        for (long owner : nearbyOwners(o, o.getLongValue("submitUserId"))) {
            push(owner, OrderMessageType.newOrderType, id);
        }
        return reply(ErrorCode.WINE_SUCCESS, "下单成功").fluentPut("orderId", id);
    }

    private JSONObject getWineOrder(JSONObject in) {
        JSONObject o = orders.get(in.getLongValue("orderId"));
        JSONObject out = o == null ? reply(ErrorCode.FAIL, "订单不存在") : reply(ErrorCode.WINE_SUCCESS, "操作成功");
        return out.fluentPut("orderList", o == null ? Collections.emptyList() : Collections.singletonList(o));
    }

    private JSONObject searchWaitingOrder(JSONObject in) {
        double lat = in.getDoubleValue("gpsLatitude"), lng = in.getDoubleValue("gpsLongitude");
        double range = in.getDoubleValue("range") > 0 ? in.getDoubleValue("range") : PUSH_RANGE_KM;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            double d = distance(lat, lng, o.getDoubleValue("gpsLatitude"), o.getDoubleValue("gpsLongitude"));
            if (o.getIntValue("status") == 1 && d <= range * 1000) {
                found.add(new JSONObject(new LinkedHashMap<>(o)).fluentPut("distance", d));
            }
        }
        found.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        return reply(ErrorCode.WINE_SUCCESS, "操作成功")
                .fluentPut("waitingOrders", new JSONObject().fluentPut("orders", page(found, in)));
    }

    private JSONObject acceptOrder(JSONObject in) {
        JSONObject o = orderIn(in.getLongValue("orderId"));
        JSONObject s = shopOf(in.getLongValue("shopId"));
        if (s.getIntValue("status") != 3) {
            throw new Refusal(ErrorCode.FAIL, "店铺尚未通过认证，暂不能接单");
        }
        if (o.getIntValue("status") != 1) {
            throw new Refusal(ErrorCode.FAIL, o.getIntValue("status") == 2 ? "该订单已被取消" : "该订单已被其他商户抢走");
        }
        long owner = s.getLongValue("userId");
        o.fluentPut("status", 3).fluentPut("shopId", s.getLongValue("id")).fluentPut("acceptUserId", owner)
                .fluentPut("acceptTime", now());
        push(o.getLongValue("submitUserId"), OrderMessageType.orderAcceptType, o.getLongValue("id"));
        for (long other : nearbyOwners(o, owner)) {
            push(other, OrderMessageType.orderAcceptType, o.getLongValue("id"));
        }
        return reply(ErrorCode.WINE_SUCCESS, "接单成功");
    }

    private JSONObject agree(JSONObject in) {
        JSONObject o = ownOrder(in, 3);
        o.fluentPut("status", 7).fluentPut("confirmTime", now());
        if (in.getIntValue("amount") > 0) {
            o.put("amount", in.getIntValue("amount"));
        }
        for (String key : new String[]{"confirmMemo", "expectDeliveryTime"}) {
            if (!blank(in.getString(key))) {
                o.put(key, in.getString(key));
            }
        }
        push(o.getLongValue("submitUserId"), OrderMessageType.orderAgreeType, o.getLongValue("id"));
        return reply(ErrorCode.WINE_SUCCESS, "订单已确认");
    }

    private JSONObject disagree(JSONObject in) {
        JSONObject o = ownOrder(in, 3);
        long decliner = o.getLongValue("acceptUserId");
        o.fluentPut("status", 1).fluentPut("shopId", 0L).fluentPut("acceptUserId", 0L).remove("acceptTime");
        push(o.getLongValue("submitUserId"), OrderMessageType.orderDisagreeType, o.getLongValue("id"));
        for (long other : nearbyOwners(o, decliner)) {
            push(other, OrderMessageType.orderVoteType, o.getLongValue("id"));
        }
        return reply(ErrorCode.WINE_SUCCESS, "已取消接单");
    }

    private JSONObject delivery(JSONObject in) {
        JSONObject o = ownOrder(in, 7);
        o.fluentPut("status", 4).fluentPut("deliveryTime", now());
        push(o.getLongValue("submitUserId"), OrderMessageType.orderDeliveryType, o.getLongValue("id"));
        return reply(ErrorCode.WINE_SUCCESS, "配送完成");
    }

    private JSONObject pay(JSONObject in) {
        JSONObject o = orderIn(in.getLongValue("orderId"), 7, 4);
        finish(o, in.containsKey("amount") ? in.getIntValue("amount") : o.getIntValue("amount"),
                in.getIntValue("payType"));
        push(o.getLongValue("submitUserId"), OrderMessageType.orderPayType, o.getLongValue("id"));
        return reply(ErrorCode.WINE_SUCCESS, "操作成功");
    }

    private void finish(JSONObject o, int payAmount, int payType) {
        o.fluentPut("status", 5).fluentPut("payAmount", payAmount).fluentPut("payType", payType)
                .fluentPut("payTime", now());
        if (blank(o.getString("deliveryTime"))) {
            o.put("deliveryTime", now());
        }
    }

    /** The order, refused unless it exists and (when statuses are given) has one of them. */
    private JSONObject orderIn(long id, int... statuses) {
        JSONObject o = orders.get(id);
        if (o == null) {
            throw new Refusal(ErrorCode.FAIL, "订单不存在");
        }
        if (statuses.length > 0 && !oneOf(o.getIntValue("status"), statuses)) {
            throw new Refusal(ErrorCode.FAIL, "订单状态已变化，请刷新");
        }
        return o;
    }

    /** The order of the request, refused unless the request's shop accepted it and it has the status. */
    private JSONObject ownOrder(JSONObject in, int status) {
        JSONObject o = orderIn(in.getLongValue("orderId"));
        if (!ownedBy(o, in)) {
            throw new Refusal(ErrorCode.FAIL, "该订单不是您的店铺接的");
        }
        return orderIn(o.getLongValue("id"), status);
    }

    private static boolean ownedBy(JSONObject order, JSONObject in) {
        return in.getLongValue("shopId") != 0 && order.getLongValue("shopId") == in.getLongValue("shopId");
    }

    private JSONObject orderList(JSONObject in, Predicate<JSONObject> filter) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (filter.test(o)) {
                l.add(0, o);
            }
        }
        return reply(ErrorCode.WINE_SUCCESS, "操作成功").fluentPut("orderList", page(l, in));
    }

    /** Items begin (1-based) to begin + count - 1. */
    private static List<JSONObject> page(List<JSONObject> l, JSONObject in) {
        int from = Math.max(in.getIntValue("begin"), 1) - 1;
        int count = in.getIntValue("count");
        int to = count > 0 ? Math.min(l.size(), from + count) : l.size();
        return from >= to ? new ArrayList<>() : new ArrayList<>(l.subList(from, to));
    }

    /** Owners of the shops within PUSH_RANGE_KM of the order, but one. */
    private Set<Long> nearbyOwners(JSONObject o, long except) {
        Set<Long> owners = new LinkedHashSet<>();
        for (JSONObject s : shops.values()) {
            double d = distance(o.getDoubleValue("gpsLatitude"), o.getDoubleValue("gpsLongitude"),
                    s.getDoubleValue("mapDim"), s.getDoubleValue("mapLong"));
            if (d <= PUSH_RANGE_KM * 1000 && s.getLongValue("userId") != except) {
                owners.add(s.getLongValue("userId"));
            }
        }
        return owners;
    }

    private void push(long toUserId, String cmdType, long orderId) {
        if (toUserId != 0) {
            JSONObject p = new JSONObject().fluentPut("toUserId", String.valueOf(toUserId))
                    .fluentPut("cmdType", cmdType).fluentPut("orderId", String.valueOf(orderId));
            outbox.add(p);
            System.out.println("push " + p.toJSONString());
        }
    }

    // ---------------------------------------------------------------- admin routes (plain JSON)

    private JSONObject admin(String act, byte[] raw, String query) {
        try {
            JSONObject in = raw.length == 0 ? new JSONObject() : JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    in.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            JSONObject ok = reply(ErrorCode.SUCCESS, "操作成功");
            switch (act) {
                case "approveShop":
                case "rejectShop":
                    if (!setShopStatus(in.getLongValue("shopId"), act.equals("approveShop") ? 3 : 2)) {
                        throw new Refusal(ErrorCode.FAIL, "店铺不存在");
                    }
                    return ok;
                case "setPackage":
                    String file = in.getString("file");
                    byte[] data = Files.readAllBytes(Paths.get(file));
                    setPackage(in.getLongValue("pakId"), in.getString("appVersion"), in.getString("content"),
                            in.getBooleanValue("forceUpdate"), Paths.get(file).getFileName().toString(), data);
                    return ok.fluentPut("pakUrl", pak.getString("pakUrl"));
                case "submitOrder":
                    return submitOrder(in);
                case "cancelOrder":
                    cancelOrder(in.getLongValue("orderId"));
                    return ok;
                case "completeOrder":
                    completeOrder(in.getLongValue("orderId"));
                    return ok;
                case "reviewOrder":
                    reviewOrder(in.getLongValue("orderId"));
                    return ok;
                default:
                    throw new Refusal(ErrorCode.PARAM_ERR, "未知操作");
            }
        } catch (Refusal r) {
            return reply(r.flag, r.getMessage());
        } catch (Exception e) {
            return reply(ErrorCode.PARAM_ERR.getCode(), String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject reply(ErrorCode code, String msg) {
        return reply(code.getCode(), msg);
    }

    private static JSONObject reply(String flag, String msg) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("flag", flag).fluentPut("msg", msg);
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone != null && phone.equals(u.getString("terminalId"))) {
                return u;
            }
        }
        return null;
    }

    private static void loggedIn(JSONObject user) {
        if (user == null) {
            throw new Refusal(ErrorCode.NO_LOGIN, "请先登录");
        }
    }

    private static boolean oneOf(int value, int... values) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "...(" + s.length() + " chars)" : s;
    }
}
