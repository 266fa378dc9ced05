// Stand-in for the app's server, which can't be had here: plain Java on the JDK's HTTP server and
// Gson, state in memory. It serves the routes the app calls, answering in the app's JSON shapes.
// It is also the billing stand-in: orders stay unpaid and the trial grants nothing; a membership
// is set only by a test's own call to setMembership. The login code it makes is printed on its
// output, in place of the SMS gateway.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    private static final String DATA = "stubs/server/data.json";
    private static final String HEAD = "https://files.example/image/icon_groupsendheard.png";

    static class User {
        String id, token, phone, nickname, regTime, dueTime;
        int vtype;
        final List<Map<String, String>> points = new ArrayList<>();
        /** friend id → the name this user gave the friend */
        final Map<String, String> friends = new LinkedHashMap<>();
    }

    static class Message {
        String id, fromId, toPhone, name, time, state = "3";
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final PrintStream out;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** App-start records, feedback and orders, as received. */
    public final List<Map<String, String>> openRecords = new ArrayList<>();
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();

    public AppServer(int port, PrintStream out) throws IOException {
        this.out = out;
        data = gson.fromJson(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        System.out.println("app server stand-in at " + server.address());
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The billing stand-in's only way to a membership: a test's own call.
     */
    public synchronized void setMembership(String phone, String dueTime, int vtype) {
        User user = byPhone.get(phone);
        user.dueTime = dueTime;
        user.vtype = vtype;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/apkpath/")) {
            File apk = new File(data.get("apk").getAsString());
            body = Files.readAllBytes(apk.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object answer;
            synchronized (this) {
                answer = route(path.substring(path.lastIndexOf('/') + 1), form);
            }
            if (answer == null) {
                status = 404;
                answer = reply(0, "no such route");
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> reply = reply(1, "ok");
        reply.put(key, value);
        return reply;
    }

    private Object route(String name, Map<String, String> form) {
        switch (name) {
            case "getAbStatus":
                return reply("info", data.get("switches"));
            case "getversion":
                return reply("info", data.get("version"));
            case "getHotWord":
                return reply("info", data.get("hotWords"));
            case "addOpenAPP":
                openRecords.add(form);
                return reply(1, "ok");
            case "getCode":
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(form.get("phone"), code);
                out.println("login code for " + form.get("phone") + ": " + code);
                return reply(1, "验证码已发送");
            case "login":
                return login(form.get("phone"), form.get("code"));
            case "oneKeyLogin":
                return reply(0, "本机号码认证不可用");
            case "bindWx":
                return reply(0, "微信绑定不可用");
            default:
        }
        User user = byToken.get(form.get("userToken"));
        if (user == null) {
            return reply(-2, "登录已失效，请重新登录");
        }
        switch (name) {
            case "getUserInfo":
                return reply("info", profile(user));
            case "getFriendList":
                return reply("data", friendList(user));
            case "addFriend":
                return addFriend(user, form.get("phone"), form.get("name"));
            case "getMessage":
                return reply("data", messageList(user));
            case "getMessageNum":
                return messageNum(user);
            case "agreeApply":
                return answer(user, form.get("messageid"), form.get("state"));
            case "deleteMessage":
                return messages.removeIf(m -> m.id.equals(form.get("messageid")) && m.toPhone.equals(user.phone))
                        ? reply(1, "删除成功") : reply(0, "消息不存在");
            case "updateFriend":
                if (!user.friends.containsKey(form.get("beinvitedUid"))) {
                    return reply(0, "不是好友");
                }
                user.friends.put(form.get("beinvitedUid"), form.get("name"));
                return reply(1, "修改成功");
            case "deleteFriend":
                User friend = byId.get(form.get("beinvitedUid"));
                if (friend == null || user.friends.remove(friend.id) == null) {
                    return reply(0, "不是好友");
                }
                friend.friends.remove(user.id);
                return reply(1, "删除成功");
            case "addLocation":
                addPoint(user, form.get("latitude"), form.get("longitude"), form.get("placeName"));
                return reply(1, "上传成功");
            case "addLocationlist":
                for (JsonElement row : gson.fromJson(form.get("json"), JsonObject.class).getAsJsonArray("data")) {
                    JsonObject point = row.getAsJsonObject();
                    addPoint(user, point.get("latitude").getAsString(), point.get("longitude").getAsString(), point.get("address").getAsString());
                }
                return reply(1, "上传成功");
            case "getMeLocation":
                return locations(user, form.get("beinvitedUid"));
            case "maketryOut":
                return reply(0, "暂无试用名额");
            case "getMemberPrice":
                return reply("info", data.get("prices"));
            case "makeOrder":
                orders.add(form);
                return reply(0, "订单未支付");
            case "feedback":
                feedbacks.add(form);
                return reply(1, "感谢您的反馈");
            default:
                return null;
        }
    }

    private Object login(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return reply(0, "验证码错误");
        }
        codes.remove(phone);
        User user = byPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(byId.size() + 1);
            user.phone = phone;
            user.nickname = "普通用户" + phone.substring(phone.length() - 4);
            user.regTime = now();
            byId.put(user.id, user);
            byPhone.put(phone, user);
        }
        byToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        byToken.put(user.token, user);
        Map<String, Object> reply = reply(1, "登录成功");
        reply.put("data", user.token);
        return reply;
    }

    private Map<String, Object> profile(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("account", user.id);
        info.put("phone", Base64.getEncoder().encodeToString(user.phone.getBytes(StandardCharsets.UTF_8)));
        info.put("nickname", user.nickname);
        info.put("headTmg", HEAD);
        info.put("regTime", user.regTime);
        info.put("dueTime", user.dueTime);
        info.put("vtype", user.vtype);
        info.put("invitationUrl", address() + "invite?uid=" + user.id);
        return info;
    }

    private boolean member(User user) {
        return user.dueTime != null && user.dueTime.compareTo(now()) > 0;
    }

    private List<Map<String, Object>> friendList(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        user.friends.forEach((id, name) -> {
            User friend = byId.get(id);
            Map<String, String> last = friend.points.isEmpty() ? null : friend.points.get(friend.points.size() - 1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("beinvitedUid", id);
            row.put("nickname", name);
            row.put("headUrl", HEAD);
            row.put("time", last == null ? "" : last.get("addTime"));
            row.put("beinvitedPhone", friend.phone);
            row.put("placeName", last == null ? null : last.get("placeName"));
            row.put("isdueTime", member(friend) ? 1 : 2);
            list.add(row);
        });
        return list;
    }

    private Object addFriend(User user, String phone, String name) {
        if (phone == null || phone.isEmpty() || phone.equals(user.phone)) {
            return reply(0, "请输入好友的手机号");
        }
        User invitee = byPhone.get(phone);
        if (invitee != null && user.friends.containsKey(invitee.id)) {
            return reply(0, "对方已经是您的好友");
        }
        Message message = new Message();
        message.id = String.valueOf(messages.isEmpty() ? 1 : Integer.parseInt(messages.get(messages.size() - 1).id) + 1);
        message.fromId = user.id;
        message.toPhone = phone;
        message.name = name == null || name.isEmpty() ? phone : name;
        message.time = now();
        messages.add(message);
        return reply(1, "好友请求已发送，等待对方同意");
    }

    private String content(Message message) {
        return byId.get(message.fromId).phone + " 请求添加您为好友，同意后可互相查看位置";
    }

    private List<Map<String, String>> messageList(User user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.toPhone.equals(user.phone)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("messageid", message.id);
                row.put("time", message.time);
                row.put("content", content(message));
                row.put("state", message.state);
                list.add(0, row);
            }
        }
        return list;
    }

    /**
     * The open requests' count, with the newest.
     */
    private Object messageNum(User user) {
        Map<String, Object> count = new LinkedHashMap<>();
        int num = 0;
        for (Message message : messages) {
            if (message.toPhone.equals(user.phone) && "3".equals(message.state)) {
                num++;
                Map<String, String> info = new LinkedHashMap<>();
                info.put("messageid", message.id);
                info.put("content", content(message));
                count.put("messageInfo", info);
            }
        }
        count.put("num", num);
        return reply("data", count);
    }

    private Object answer(User user, String id, String state) {
        for (Message message : messages) {
            if (message.id.equals(id) && message.toPhone.equals(user.phone)) {
                if (!"3".equals(message.state)) {
                    return reply(0, "该请求已处理");
                }
                message.state = state;
                if (!"1".equals(state)) {
                    return reply(1, "已拒绝");
                }
                User requester = byId.get(message.fromId);
                requester.friends.put(user.id, message.name);
                user.friends.putIfAbsent(requester.id, requester.phone);
                return reply(1, "已同意");
            }
        }
        return reply(0, "消息不存在");
    }

    private void addPoint(User user, String latitude, String longitude, String placeName) {
        Map<String, String> point = new LinkedHashMap<>();
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        point.put("placeName", placeName);
        point.put("addTime", now());
        point.put("phone", user.phone);
        user.points.add(point);
    }

    private Object locations(User user, String friendId) {
        if (friendId == null) {
            return reply("data", user.points);
        }
        if (data.getAsJsonObject("demo").has(friendId)) {
            return reply("data", demo(data.getAsJsonObject("demo").getAsJsonArray(friendId)));
        }
        User friend = byId.get(friendId);
        if (friend == null || !user.friends.containsKey(friendId)) {
            return reply(0, "对方不是您的好友");
        }
        return reply("data", friend.points);
    }

    /**
     * The demo rows' track, stamped the given minutes before now.
     */
    private List<Map<String, String>> demo(JsonArray points) {
        List<Map<String, String>> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement element : points) {
            JsonObject point = element.getAsJsonObject();
            Map<String, String> row = new LinkedHashMap<>();
            row.put("latitude", point.get("latitude").getAsString());
            row.put("longitude", point.get("longitude").getAsString());
            row.put("placeName", point.get("placeName").getAsString());
            row.put("addTime", format.format(new Date(System.currentTimeMillis() - point.get("minutesAgo").getAsLong() * 60000)));
            row.put("phone", "132****6287");
            list.add(row);
        }
        return list;
    }
}
