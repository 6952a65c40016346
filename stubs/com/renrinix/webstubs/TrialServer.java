// Stand-in for the trial registration web service (core.registration.RegistrationManager): the
// server can't be had, so this small server on the loopback plays it. For a feature of a drone
// (its CPU id, p7_id) it starts a trial of the given length on the first request that is not a
// check, activates a promotion when the request carries one of the feature's promotion codes, and
// reports both, with its own time, the way RegistrationManager reads them. Started by the tests;
// the app finds it through the system property freeflight.registration.url.
package com.renrinix.webstubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TrialServer {

    public static final String URL_PROPERTY = "freeflight.registration.url";

    private final long mTrialSeconds;
    /** Trial start time (seconds) by feature and drone. */
    private final Map<String, Long> mTrialStarts = new ConcurrentHashMap<>();
    /** Promotion codes by feature, and the drones whose promotion is active. */
    private final Map<String, Set<String>> mPromotionCodes = new ConcurrentHashMap<>();
    private final Set<String> mPromotions = new CopyOnWriteArraySet<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;
    private String mPreviousUrl;

    /**
     * @param trialSeconds the length of a trial
     */
    public TrialServer(long trialSeconds) {
        mTrialSeconds = trialSeconds;
    }

    public void addPromotionCode(String feature, String code) {
        mPromotionCodes.computeIfAbsent(feature, f -> new CopyOnWriteArraySet<>()).add(code);
    }

    public boolean isTrialStarted(String feature, String cpuId) {
        return mTrialStarts.containsKey(feature + "|" + cpuId);
    }

    /** Starts on a free loopback port and points the app at it. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mPreviousUrl = System.getProperty(URL_PROPERTY);
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    /** Stops and gives the app back the address it had before. */
    public void stop() {
        if (mPreviousUrl != null) {
            System.setProperty(URL_PROPERTY, mPreviousUrl);
        } else {
            System.clearProperty(URL_PROPERTY);
        }
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int equal = pair.indexOf('=');
                    if (equal > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, equal), "UTF-8"),
                                  URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
                    }
                }
            }
            String feature = query.get("feature");
            String cpuId = query.get("p7_id");
            if (!exchange.getRequestURI().getPath().equals("/index.php") || feature == null || cpuId == null
                    || query.get("serial") == null) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            String key = feature + "|" + cpuId;
            boolean checkOnly = "1".equals(query.get("check_only"));
            long now = System.currentTimeMillis() / 1000;
            String code = query.get("discount_code");
            if (!checkOnly && code != null) {
                Set<String> codes = mPromotionCodes.get(feature);
                if (codes != null && codes.contains(code)) {
                    mPromotions.add(key);
                }
            } else if (!checkOnly) {
                mTrialStarts.putIfAbsent(key, now);
            }

            JsonObject promotions = new JsonObject();
            promotions.addProperty("discount_code_valid", mPromotions.contains(key));
            JsonObject trial = new JsonObject();
            Long start = mTrialStarts.get(key);
            long end = start == null ? 0 : start + mTrialSeconds;
            trial.addProperty("validity", start != null && now <= end);
            trial.addProperty("trial_starting_time", start == null ? 0 : start);
            trial.addProperty("current_time", now);
            trial.addProperty("expiration", end);
            trial.addProperty("trial_time", start == null ? 0 : mTrialSeconds);
            trial.addProperty("trial_remaining_time", start == null ? 0 : end - now);
            JsonObject response = new JsonObject();
            response.addProperty("feature_available", true);
            response.add("promotions", promotions);
            response.add("trial", trial);

            byte[] bytes = mGson.toJson(response).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        } finally {
            exchange.close();
        }
    }
}
