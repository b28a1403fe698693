/*
 * Stand-in for the platform server (a game's server, not rebuilt): a small HTTP server on
 * 127.0.0.1 that answers the SDK's calls from what it is sent, as the JSON that TokenReception and
 * OrderInfoReception read. Every request needs the AccessKeyId header (else HTTP 401).
 *   account/user/login: code 0 and a token for the identifier when identifier and password are
 *     both non-empty, else code 1001.
 *   order/app/pay, sandbox/order/app/pay: code 1002 without Authorization, else code 0 and an
 *     orderInfo built from the fields: for payMethod 2 the JSON text of WeChat's pay request,
 *     otherwise an Alipay order string.
 */
package platform;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    private final HttpServer server;

    /**
     * Binds 127.0.0.1 on port; 0 takes any free port.
     */
    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base URL to give Api as its uri.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        int status = 200;
        if (isEmpty(exchange.getRequestHeaders().getFirst("AccessKeyId"))) {
            status = 401;
            answer.addProperty("code", 401);
            answer.addProperty("message", "AccessKeyId required");
        } else if (path.equals("/account/user/login")) {
            login(form, answer);
        } else if (path.equals("/order/app/pay") || path.equals("/sandbox/order/app/pay")) {
            order(form, exchange.getRequestHeaders().getFirst("Authorization"), answer);
        } else {
            status = 404;
            answer.addProperty("code", 404);
            answer.addProperty("message", "no such path " + path);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void login(Map<String, String> form, JsonObject answer) {
        String identifier = form.get("identifier");
        if (isEmpty(identifier) || isEmpty(form.get("password"))) {
            answer.addProperty("code", 1001);
            answer.addProperty("message", "identifier and password are required");
            return;
        }
        answer.addProperty("code", 0);
        answer.addProperty("message", "ok");
        answer.addProperty("token", "token-" + identifier + "-" + UUID.randomUUID());
    }

    private static void order(Map<String, String> form, String authorization, JsonObject answer) {
        if (isEmpty(authorization)) {
            answer.addProperty("code", 1002);
            answer.addProperty("message", "login required");
            return;
        }
        String orderNo = UUID.randomUUID().toString().replace("-", "");
        String orderInfo;
        if ("2".equals(form.get("payMethod"))) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", "wx-standin");
            req.addProperty("partnerid", "standin");
            req.addProperty("prepayid", "prepay-" + orderNo);
            req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            req.addProperty("sign", sha256(req.toString()));
            orderInfo = req.toString();
        } else {
            String order = "out_trade_no=" + orderNo
                    + "&subject=" + encode(form.get("commodityName"))
                    + "&commodity_id=" + encode(form.get("commodityId"))
                    + "&total_amount=" + encode(form.get("orderAmount"))
                    + "&body=" + encode(form.get("userData"));
            orderInfo = order + "&sign=" + sha256(order);
        }
        answer.addProperty("code", 0);
        answer.addProperty("message", "ok");
        answer.addProperty("orderInfo", orderInfo);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
