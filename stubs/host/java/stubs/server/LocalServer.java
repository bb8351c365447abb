// Stand-in for the app's real server (api.service.example): the endpoints of the team contract on
// a loopback port, state in memory, config and promotion slots from /server-data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {

    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final JsonObject data;
    private final JsonObject config;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> luckyOffers = new HashMap<>();
    private final Random random = new Random();

    private LocalServer() throws IOException {
        try (Reader r = new InputStreamReader(LocalServer.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config = data.getAsJsonObject("config");
        JsonObject version = config.getAsJsonObject("appVersionInfo");
        version.addProperty("downloadUrl", url() + version.get("downloadUrl").getAsString());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet())
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        http.createContext("/", this::handle);
        http.start();
    }

    public static LocalServer start() {
        try {
            return new LocalServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public List<String> log() {
        return log;
    }

    public List<JsonObject> received(String path) {
        return received.getOrDefault(strip(path), new ArrayList<>());
    }

    public JsonObject config() {
        return config;
    }

    /** The account kept for a signed-in open id, or null. */
    public JsonObject account(String openId) {
        return users.get(openId);
    }

    public void failNext(String path, int code) {
        failures.put(strip(path), code);
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = strip(ex.getRequestURI().getPath());
        byte[] body = ex.getRequestBody().readAllBytes();
        Integer fail = failures.remove(path);
        Object reply;
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject in = type != null && type.contains("json") ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : null;
            if (in != null)
                record(path, in);
            reply = fail != null ? fail : route(ex.getRequestMethod() + " " + path, ex, in, body);
        } catch (RuntimeException e) {
            reply = 400;
        }
        int code = reply instanceof Integer ? (Integer) reply : 200;
        String line = ex.getRequestMethod() + " /" + path + " " + code;
        System.out.println("LocalServer: " + line);
        log.add(line);
        if (reply instanceof byte[]) {
            send(ex, code, (byte[]) reply, path.endsWith(".png") ? "image/png" : "application/octet-stream");
        } else if (reply instanceof JsonElement) {
            send(ex, code, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } else {
            send(ex, code, null, null);
        }
    }

    private void send(HttpExchange ex, int code, byte[] out, String type) throws IOException {
        if (type != null)
            ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null)
            ex.getResponseBody().write(out);
        ex.close();
    }

    private void record(String path, JsonObject in) {
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(in);
    }

    private Object route(String call, HttpExchange ex, JsonObject in, byte[] body) {
        JsonObject user = user(ex.getRequestHeaders().getFirst("Authorization"));
        switch (call) {
            case "GET api/app/config":
                return config;
            case "POST api/app/install":
                return has(in, "packageName") && has(in.getAsJsonObject("install"), "referrer") ? 204 : 400;
            case "POST api/app/env/auth":
                if (user == null)
                    return 401;
                // then the checks of a plain env report
            case "POST api/app/env":
                return has(in, "packageName") ? 204 : 400;
            case "POST api/app/gaid":
                return has(in, "gaidTo") ? answer(0, null, null) : 400;
            case "POST api/push/token":
                return has(in, "token") ? answer(0, null, null) : 400;
            case "POST api/user/signin":
                return has(in, "openId") ? answer(0, null, signIn(in)) : 400;
            case "POST api/lucky/task":
                return luckyTask(in);
            case "POST api/file/upload":
                return upload(ex, body);
            case "POST api/review/record":
                String link = has(in, "url") ? in.get("url").getAsString() : "", prefix = url() + "files/";
                return has(in, "taskId") && link.startsWith(prefix) && files.containsKey(link.substring(prefix.length())) ? 204 : 400;
        }
        if (call.startsWith("GET ")) {
            String path = call.substring(4);
            JsonObject slots = data.getAsJsonObject("cos");
            if (path.startsWith("api/cos/") && slots.has(path.substring(8))) {
                String id = path.substring(8);
                JsonObject info = slots.getAsJsonObject(id).deepCopy();
                info.addProperty("cosId", id);
                info.addProperty("imageUrl", url() + "cos/" + id + ".png");
                return answer(0, null, info);
            }
            if (path.startsWith("cos/") && path.endsWith(".png") && slots.has(path.substring(4, path.length() - 4)))
                return Base64.getDecoder().decode(data.get("png").getAsString());
            if (path.startsWith("files/") && files.containsKey(path.substring(6)))
                return files.get(path.substring(6));
            if (!path.equals("api/user/account"))
                return 404;
        }
        if (user == null)
            return 401;
        switch (call) {
            case "GET api/user/account":
                return user;
            case "POST api/user/gift":
                if (!user.get("newUserGift").getAsBoolean())
                    return answer(1, "already claimed", null);
                user.addProperty("newUserGift", false);
                return credit(user, data.get("giftCoins").getAsInt());
            case "POST api/lucky/click":
                Integer coins = has(in, "id") ? luckyOffers.remove(in.get("id").getAsString()) : null;
                return coins == null ? answer(1, "no lucky task for this offer", null) : credit(user, coins);
            case "POST api/reward":
                return rewardSigned(user, in) ? credit(user, data.get("rewardCoins").getAsInt()) : 400;
        }
        return 404;
    }

    private static boolean has(JsonObject in, String key) {
        JsonElement e = in == null ? null : in.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    private static JsonObject answer(int code, String message, JsonElement payload) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", payload);
        return out;
    }

    private JsonObject user(String auth) {
        for (JsonObject u : users.values())
            if ((u.get("userName").getAsString() + " " + u.get("token").getAsString()).equals(auth))
                return u;
        return null;
    }

    private JsonObject signIn(JsonObject in) {
        String openId = in.get("openId").getAsString();
        JsonObject u = users.get(openId);
        if (u == null) {
            int n = users.size() + 1;
            u = new JsonObject();
            u.addProperty("userId", "u" + n);
            u.addProperty("openId", openId);
            u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            u.addProperty("coins", 0L);
            u.addProperty("balance", 0.0);
            u.addProperty("newUserGift", true);
            u.addProperty("rewardEnabled", true);
            u.addProperty("locale", "");
            u.addProperty("level", 1);
            u.addProperty("accountId", "acc" + n);
            u.addProperty("shareImageSuffix", "");
            users.put(openId, u);
        }
        u.addProperty("userName", has(in, "userName") ? in.get("userName").getAsString() : openId);
        u.addProperty("motivate", in.has("motivate") && in.get("motivate").getAsBoolean());
        return u;
    }

    private JsonObject credit(JsonObject user, int coins) {
        user.addProperty("coins", user.get("coins").getAsLong() + coins);
        JsonObject out = new JsonObject();
        out.addProperty("coins", coins);
        return answer(0, null, out);
    }

    private Object luckyTask(JsonObject in) {
        JsonArray items = in == null ? null : in.getAsJsonArray("items");
        if (items == null || items.size() == 0)
            return 400;
        JsonObject offer = items.get(random.nextInt(items.size())).getAsJsonObject();
        int coins = data.get("clickCoins").getAsInt();
        luckyOffers.put(offer.get("id").getAsString(), coins);
        JsonObject task = new JsonObject();
        task.add("luckyOffer", offer);
        task.addProperty("clickCoins", coins);
        task.addProperty("money", data.get("money").getAsString());
        task.addProperty("clickTask", true);
        return task;
    }

    /** The app signs a reward with md5(accountId_packageName_placementId) as its offerId. */
    private static boolean rewardSigned(JsonObject user, JsonObject in) {
        if (!has(in, "offerId") || !has(in, "packageName") || !has(in, "placementId"))
            return false;
        String sign = user.get("accountId").getAsString() + "_" + in.get("packageName").getAsString() + "_" + in.get("placementId").getAsString();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(in.get("offerId").getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    private Object upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return 400;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = FILE_PART.matcher(part);
            if (head < 0 || !m.find() || m.start() > head)
                continue;
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = (files.size() + 1) + "_" + m.group(1).replaceAll("[^\\w.-]", "_");
            files.put(name, content);
            JsonObject got = new JsonObject();
            got.addProperty("name", m.group(1));
            got.addProperty("size", content.length);
            record("api/file/upload", got);
            JsonObject info = new JsonObject();
            info.addProperty("url", url() + "files/" + name);
            return answer(0, null, info);
        }
        return 400;
    }
}
