/*
 * Stand-in for the publisher's account server: accounts, phone codes, phone binding, sessions and
 * received role infos kept in memory. It answers the SDK's form posts under /user/ with
 * {"code":0,"msg":"..","data":{...}}; any other code is an error whose msg the SDK shows.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountServer {
    public static final Map<String, String> users = new ConcurrentHashMap<>(); // account -> password
    public static final Map<String, String> phones = new ConcurrentHashMap<>(); // account -> bound phone
    public static final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> last code sent
    public static final List<String> roles = new CopyOnWriteArrayList<>(); // role infos received
    private static final Map<String, String> ids = new ConcurrentHashMap<>(); // account -> user id
    private static final Map<String, String> sessions = new ConcurrentHashMap<>(); // token -> account
    private static final Random random = new Random();

    public static void register(HttpServer server) {
        server.createContext("/user/", AccountServer::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String answer;
        try {
            synchronized (AccountServer.class) {
                answer = handle(exchange.getRequestURI().getPath().substring("/user/".length()), form);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String handle(String action, Map<String, String> form) throws JSONException {
        String account = form.get("account");
        String password = form.getOrDefault("password", "");
        String phone = form.get("phone");
        switch (action) {
            case "register":
                if (account == null || account.isEmpty() || password.isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (users.containsKey(account)) {
                    return fail("账号已存在");
                }
                users.put(account, password);
                return session(account);
            case "login":
                if (form.containsKey("sdk_token")) {
                    // TapTap login: one account per TapTap token.
                    account = "tap_" + form.get("sdk_token");
                    users.putIfAbsent(account, "");
                    return session(account);
                }
                if (phone != null) {
                    if (!useCode(phone, form.get("code"))) {
                        return fail("验证码错误");
                    }
                    account = owner(phone);
                    if (account == null) {
                        account = "phone_" + phone;
                        users.put(account, "");
                        phones.put(account, phone);
                    }
                    return session(account);
                }
                if (account == null || !users.containsKey(account)) {
                    return fail("账号不存在");
                }
                if (password.isEmpty() || !password.equals(users.get(account))) {
                    return fail("密码错误");
                }
                return session(account);
            case "send_code":
                if (phone == null || phone.isEmpty()) {
                    return fail("请输入手机号");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return answer(0, "验证码已发送", null);
            case "reset_password":
                account = owner(phone);
                if (account == null) {
                    return fail("该手机号未绑定账号");
                }
                if (password.isEmpty() || !useCode(phone, form.get("code"))) {
                    return fail(password.isEmpty() ? "密码不能为空" : "验证码错误");
                }
                users.put(account, password);
                return answer(0, "密码已重置", new JSONObject().put("account", account));
            case "bind_phone":
                account = sessions.get(form.getOrDefault("token", ""));
                if (account == null) {
                    return fail("请先登录");
                }
                if (owner(phone) != null) {
                    return fail("该手机号已绑定其他账号");
                }
                if (!useCode(phone, form.get("code"))) {
                    return fail("验证码错误");
                }
                phones.put(account, phone);
                return answer(0, "绑定成功", null);
            case "role":
                roles.add(form.getOrDefault("role", ""));
                return answer(0, "ok", null);
            default:
                return fail("unknown action " + action);
        }
    }

    // A code is good once: for the phone it was last sent to.
    private static boolean useCode(String phone, String code) {
        return phone != null && code != null && codes.remove(phone, code);
    }

    private static String owner(String phone) {
        for (Map.Entry<String, String> entry : phones.entrySet()) {
            if (entry.getValue().equals(phone)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static String session(String account) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        ids.putIfAbsent(account, String.valueOf(100000 + ids.size()));
        return answer(0, "登录成功", new JSONObject().put("user_id", ids.get(account)).put("token", token)
                .put("account", account).put("show_phone", phones.containsKey(account) ? "0" : "1"));
    }

    private static String fail(String msg) throws JSONException {
        return answer(1, msg, null);
    }

    private static String answer(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data != null ? data : new JSONObject()).toString();
    }
}
