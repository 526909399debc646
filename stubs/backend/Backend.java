/*
 * Stand-in for the SDK's backend, which cannot be reached here: a small local HTTP server
 * (com.sun.net.httpserver) for runs and tests, bound to 127.0.0.1. It takes the calls the SDK
 * makes (device add, data batches / report add, config, crash log, in-app meta and campaigns,
 * user delete, device authorization), stores every request it receives (path, headers, JSON body)
 * and answers from what it stores; a bearer token it did not issue is refused with 401. What it serves as config and in-app campaigns is what was put to its /admin paths.
 * Gzip request bodies are unpacked. Given the app's network encryption key ([setEncryptionKey]), it
 * reads an encrypted request ({"data": cipher text}, header MOE-PAYLOAD-ENC-ALGO) with it, as the
 * real backend does, stores the plain body and answers in the same form.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Received(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The body as a JSON object (empty when it is not one). */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        /** The app id, sent as query parameter "app_id" or header "appId". */
        public String appId() {
            String appId = query.get("app_id");
            if (appId != null) return appId;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase("appId")) return header.getValue();
            }
            return "";
        }
    }

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    /** Remote config per app id, as put to /admin/config. */
    private final Map<String, JSONObject> configs = new LinkedHashMap<>();
    /** In-app campaigns per app id (campaign id to campaign JSON), as put to /admin/inapp/campaigns. */
    private final Map<String, Map<String, JSONObject>> campaigns = new LinkedHashMap<>();
    /** Bearer tokens issued by /v1/sdk/device/authorize, with the device each was issued to. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** The AES key (Base64) of encrypted requests; null reads bodies as they come. */
    private volatile String encryptionKey;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a backend on 127.0.0.1:[port] (0 picks a free port). */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to put in the SDK's config. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far whose path ends with [pathSuffix]. */
    public List<Received> received(String pathSuffix) {
        List<Received> result = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.endsWith(pathSuffix)) result.add(r);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Received request;
        int status;
        String answer;
        try {
            request = read(exchange);
            boolean encrypted = encryptionKey != null && exchange.getRequestHeaders().containsKey("MOE-PAYLOAD-ENC-ALGO");
            if (encrypted) {
                request = new Received(request.method, request.path, request.query, request.headers,
                        crypt(Cipher.DECRYPT_MODE, request.json().getString("data")));
            }
            received.add(request);
            String path = request.path.replaceAll("/+$", "");
            synchronized (this) {
                String bearer = bearerOf(request);
                if (path.startsWith("/admin/")) {
                    answer = admin(path, request);
                    status = 200;
                } else if (bearer != null && !tokens.containsKey(bearer)) {
                    status = 401;
                    answer = new JSONObject().put("error", "unknown token").toString();
                } else if (path.endsWith("/v1/sdk/device/authorize")) {
                    String token = java.util.UUID.randomUUID().toString();
                    tokens.put(token, request.json().optString("device_id", ""));
                    answer = new JSONObject().put("token", token).toString();
                    status = 200;
                } else if (path.endsWith("/v2/sdk/device")) {
                    answer = new JSONObject().put("devices", count("/v2/sdk/device", request.appId())).toString();
                    status = 200;
                } else if (path.endsWith("/v1/sdk/report/add")) {
                    JSONObject body = request.json();
                    answer = new JSONObject()
                            .put("batches", count("/v1/sdk/report/add", request.appId()))
                            .put("events", body.optJSONArray("viewsInfo") != null ? body.optJSONArray("viewsInfo").length() : 0)
                            .toString();
                    status = 200;
                } else if (path.endsWith("/v1/sdk/config")) {
                    JSONObject config = configs.get(request.appId());
                    answer = (config != null ? config : new JSONObject()).toString();
                    status = 200;
                } else if (path.endsWith("/v1/sdk/crash/add")) {
                    JSONArray crashes = request.json().optJSONArray("crashes");
                    answer = new JSONObject().put("crashes", crashes != null ? crashes.length() : 0).toString();
                    status = 200;
                } else if (path.endsWith("/v1/sdk/customer/delete")) {
                    int removed = deleteUser(request);
                    answer = new JSONObject().put("message", "deleted " + removed + " records").toString();
                    status = 200;
                } else if (path.contains("/inapp/")) {
                    String[] result = inApp(path, request);
                    status = Integer.parseInt(result[0]);
                    answer = result[1];
                } else {
                    status = 404;
                    answer = new JSONObject().put("error", "unknown path " + path).toString();
                }
            }
            if (encrypted) answer = new JSONObject().put("data", crypt(Cipher.ENCRYPT_MODE, answer)).toString();
        } catch (Exception e) {
            status = 500;
            answer = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String admin(String path, Received request) throws JSONException {
        if (path.equals("/admin/config")) {
            configs.put(request.appId(), request.json());
            return new JSONObject().put("stored", true).toString();
        }
        if (path.equals("/admin/inapp/campaigns")) {
            Map<String, JSONObject> byId = new LinkedHashMap<>();
            JSONArray list = request.json().optJSONArray("campaigns");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject campaign = list.getJSONObject(i);
                byId.put(campaign.getString("campaign_id"), campaign);
            }
            campaigns.put(request.appId(), byId);
            return new JSONObject().put("stored", byId.size()).toString();
        }
        // Anything else lists what was received on the path given as "path".
        JSONArray list = new JSONArray();
        String suffix = request.query.get("path");
        for (Received r : received(suffix != null ? suffix : "")) {
            list.put(new JSONObject().put("path", r.path).put("headers", new JSONObject(r.headers)).put("body", r.body));
        }
        return new JSONObject().put("received", list).toString();
    }

    /**
     * In-app calls: "meta" lists the stored campaigns' meta, "campaigns" the payloads of the ones asked for,
     * "campaign" (or "campaign/<id>") one campaign's payload; anything else is stored and counted.
     */
    private String[] inApp(String path, Received request) throws JSONException {
        Map<String, JSONObject> byId = campaigns.get(request.appId());
        if (byId == null) byId = Collections.emptyMap();
        if (path.endsWith("/meta")) {
            JSONArray meta = new JSONArray();
            for (JSONObject campaign : byId.values()) {
                JSONObject m = campaign.optJSONObject("meta");
                meta.put(m != null ? m : new JSONObject().put("campaign_id", campaign.getString("campaign_id")));
            }
            return new String[] {"200", new JSONObject().put("campaigns", meta).toString()};
        }
        if (path.endsWith("/campaigns")) {
            JSONArray payloads = new JSONArray();
            JSONArray asked = request.json().optJSONArray("campaigns");
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject campaign = byId.get(asked.getJSONObject(i).optString("campaign_id"));
                if (campaign == null) continue;
                JSONObject payload = campaign.optJSONObject("payload");
                payloads.put(payload != null ? payload : campaign);
            }
            return new String[] {"200", new JSONObject().put("campaigns", payloads).toString()};
        }
        int index = path.lastIndexOf("/campaign/");
        String campaignId = index >= 0 ? path.substring(index + "/campaign/".length()) : null;
        if (campaignId == null && path.endsWith("/campaign")) campaignId = campaignIdOf(request);
        if (campaignId != null) {
            JSONObject campaign = byId.get(campaignId);
            if (campaign == null) {
                return new String[] {"404", new JSONObject().put("error", "no such campaign").toString()};
            }
            JSONObject payload = campaign.optJSONObject("payload");
            return new String[] {"200", (payload != null ? payload : campaign).toString()};
        }
        // Stats and test events: stored, and counted in the answer.
        return new String[] {"200", new JSONObject().put("received", count(path, request.appId())).toString()};
    }

    /** The token of an "Authorization: Bearer" header, or null without one. */
    private static String bearerOf(Received request) {
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase("Authorization") && header.getValue().startsWith("Bearer ")) {
                return header.getValue().substring("Bearer ".length());
            }
        }
        return null;
    }

    /** Reads encrypted requests with [base64Key] (AES) from now on, and encrypts their answers. */
    public void setEncryptionKey(String base64Key) {
        encryptionKey = base64Key;
    }

    /**
     * AES-GCM with the given key in the SDK's form: Base64 of a 12-byte IV, then the cipher text
     * and its 16-byte tag.
     */
    private String crypt(int mode, String text) throws GeneralSecurityException {
        SecretKeySpec key = new SecretKeySpec(Base64.getDecoder().decode(encryptionKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] in = Base64.getDecoder().decode(text);
            cipher.init(mode, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        }
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        cipher.init(mode, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 12 + sealed.length);
        System.arraycopy(sealed, 0, out, 12, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Forgets every issued token, so the next authenticated call is refused (401). */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    /** The campaign a payload call asks for: query "campaign_id", or "campaign_id" in the body or its query_params. */
    private static String campaignIdOf(Received request) {
        String id = request.query.get("campaign_id");
        if (id != null) return id;
        JSONObject body = request.json();
        if (body.has("campaign_id")) return body.optString("campaign_id");
        JSONObject params = body.optJSONObject("query_params");
        return params != null ? params.optString("campaign_id", "") : "";
    }

    /** Drops what was stored for the device of a delete call; the number of requests dropped. */
    private int deleteUser(Received request) {
        String deviceId = request.json().optString("device_id", request.json().optString("unique_id", ""));
        int removed = 0;
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                Received r = received.get(i);
                if (r == request || r.path.startsWith("/admin/") || !r.appId().equals(request.appId())) continue;
                if (deviceId.isEmpty() || r.body.contains(deviceId)) {
                    received.remove(i);
                    removed++;
                }
            }
        }
        return removed;
    }

    private int count(String pathSuffix, String appId) {
        int n = 0;
        for (Received r : received(pathSuffix)) {
            if (r.appId().equals(appId)) n++;
        }
        return n;
    }

    private static Received read(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey(), String.join(",", e.getValue()));
        }
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) in = new GZIPInputStream(in);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(key, value);
            }
        }
        return new Received(exchange.getRequestMethod(), uri.getPath(), query, headers,
                body.toString(StandardCharsets.UTF_8.name()));
    }

    /**
     * Runs a backend on the port given as first argument (default: a free one) until stopped; a
     * second argument is the app's network encryption key (Base64).
     */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) backend.setEncryptionKey(args[1]);
        System.out.println("backend listening on " + backend.baseUrl());
    }
}
