// Stand-in for the account web service (APC): the account server can't be had, so this small
// server on the loopback plays it. It holds the accounts, signs users in through its sign-in page
// (which sends the browser to /login/done?apcToken=...), and answers the account API that
// core.authentication.client.ApcAPI calls: session check, profile, personal data choices, flight
// data download and deletion, account deletion. Each API call must carry the session token
// (Authorization: Bearer) and the request signature ApcService computes. Started by the tests;
// the app finds it through the system property freeflight.apc.url. The academy API (AcademyRoutes)
// is served here too, found through freeflight.academy.url.
package com.renrinix.webstubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {

    public static final String URL_PROPERTY = "freeflight.apc.url";

    /** One account. */
    public static final class Account {
        public final String email;
        final String password;
        public String publicName;
        public String firstName;
        public String lastName;
        public int synchronizeFlightData;
        public int newsletterSubscription;
        public boolean flightDataDownloadRequested;
        public boolean flightDataDeleted;

        Account(String email, String password, String publicName, String firstName, String lastName) {
            this.email = email;
            this.password = password;
            this.publicName = publicName;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    private final String mApiSecret;
    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    private final Map<String, Account> mSessions = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private final AcademyRoutes mAcademy = new AcademyRoutes(this);
    private HttpServer mServer;
    private String mPreviousUrl;
    private String mPreviousAcademyUrl;

    /**
     * @param apiSecret the secret the app signs its API requests with
     */
    public AccountServer(String apiSecret) {
        mApiSecret = apiSecret;
    }

    public Account addAccount(String email, String password, String publicName, String firstName, String lastName) {
        Account account = new Account(email, password, publicName, firstName, lastName);
        mAccounts.put(email, account);
        return account;
    }

    public Account getAccount(String email) {
        return mAccounts.get(email);
    }

    java.util.Collection<Account> accounts() {
        return mAccounts.values();
    }

    /** The academy part of this server (flights, pilot profiles, avatars). */
    public AcademyRoutes getAcademy() {
        return mAcademy;
    }

    /** Starts on a free loopback port and points the app at it. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mPreviousUrl = System.getProperty(URL_PROPERTY);
        mPreviousAcademyUrl = System.getProperty(AcademyRoutes.URL_PROPERTY);
        System.setProperty(URL_PROPERTY, getUrl());
        System.setProperty(AcademyRoutes.URL_PROPERTY, getUrl());
    }

    /** Stops and gives the app back the address it had before. */
    public void stop() {
        if (mPreviousUrl != null) {
            System.setProperty(URL_PROPERTY, mPreviousUrl);
        } else {
            System.clearProperty(URL_PROPERTY);
        }
        if (mPreviousAcademyUrl != null) {
            System.setProperty(AcademyRoutes.URL_PROPERTY, mPreviousAcademyUrl);
        } else {
            System.clearProperty(AcademyRoutes.URL_PROPERTY);
        }
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (mAcademy.handles(path)) {
                // The academy client sends its session token in an "Authentication" header.
                String authentication = exchange.getRequestHeaders().getFirst("Authentication");
                mAcademy.handle(exchange, authentication != null && authentication.startsWith("Bearer ")
                                          ? mSessions.get(authentication.substring("Bearer ".length())) : null);
                return;
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());
            if (path.equals("/login")) {
                handleLogin(exchange, method, body);
            } else if (path.equals("/login/done")) {
                send(exchange, 200, "text/html", "<html><body>Signed in</body></html>");
            } else if (path.startsWith("/api/")) {
                handleApi(exchange, method, path, query, body);
            } else {
                send(exchange, 404, "text/plain", "");
            }
        } finally {
            exchange.close();
        }
    }

    private void handleLogin(HttpExchange exchange, String method, String body) throws IOException {
        String error = "";
        if (method.equals("POST")) {
            Map<String, String> form = parseForm(body);
            Account account = mAccounts.get(String.valueOf(form.get("email")));
            if (account != null && account.password.equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                mSessions.put(token, account);
                exchange.getResponseHeaders().add("Location", "/login/done?apcToken=" + token);
                send(exchange, 302, "text/plain", "");
                return;
            }
            error = "<p>Wrong e-mail or password</p>";
        }
        send(exchange, 200, "text/html", "<html><body><h2>Sign in</h2>" + error
                + "<form method=\"post\" action=\"/login\">"
                + "<input name=\"email\" type=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
    }

    private void handleApi(HttpExchange exchange, String method, String path, Map<String, String> query,
                           String body) throws IOException {
        String route = method + " " + path;
        // The parameters the app signs, as it names them.
        SortedMap<String, String> signed = new TreeMap<>();
        if (route.equals("GET /api/user/token")) {
            signed.put("apcToken", query.get("apcToken"));
        } else if (route.equals("PUT /api/user/profile")) {
            signed.putAll(parseForm(body));
        } else if (route.equals("PUT /api/user/personal-data")) {
            signed.put("personalData", body);
        }
        if (!isSigned(exchange, signed)) {
            send(exchange, 403, "text/plain", "bad signature");
            return;
        }
        if (route.equals("GET /api/user/token")) {
            send(exchange, mSessions.containsKey(String.valueOf(query.get("apcToken"))) ? 200 : 401, "text/plain", "");
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Account account = authorization != null && authorization.startsWith("Bearer ")
                          ? mSessions.get(authorization.substring("Bearer ".length())) : null;
        if (account == null) {
            send(exchange, 401, "text/plain", "");
            return;
        }
        switch (route) {
            case "GET /api/user/profile": {
                JsonObject profile = new JsonObject();
                profile.addProperty("academy_id", account.publicName);
                profile.addProperty("first_name", account.firstName);
                profile.addProperty("last_name", account.lastName);
                profile.addProperty("email", account.email);
                send(exchange, 200, "application/json", mGson.toJson(profile));
                break;
            }
            case "PUT /api/user/profile": {
                Map<String, String> form = parseForm(body);
                account.firstName = form.get("first_name");
                account.lastName = form.get("last_name");
                send(exchange, 200, "text/plain", "");
                break;
            }
            case "GET /api/user/personal-data": {
                JsonObject data = new JsonObject();
                data.addProperty("synchronizeFlightDataWithMyParrot", account.synchronizeFlightData);
                data.addProperty("newsletterSubscription", account.newsletterSubscription);
                send(exchange, 200, "application/json", mGson.toJson(data));
                break;
            }
            case "PUT /api/user/personal-data": {
                JsonObject data = mGson.fromJson(body, JsonObject.class);
                account.synchronizeFlightData = data.get("synchronizeFlightDataWithMyParrot").getAsInt();
                account.newsletterSubscription = data.get("newsletterSubscription").getAsInt();
                send(exchange, 200, "text/plain", "");
                break;
            }
            case "POST /api/user/flight-data/download":
                account.flightDataDownloadRequested = true;
                mAcademy.exportFlights(account.email);
                send(exchange, 200, "text/plain", "");
                break;
            case "DELETE /api/user/flight-data":
                account.flightDataDeleted = true;
                mAcademy.deleteFlights(account.email);
                send(exchange, 200, "text/plain", "");
                break;
            case "DELETE /api/user":
                mAccounts.remove(account.email);
                mAcademy.forget(account.email);
                mSessions.values().removeIf(a -> a == account);
                send(exchange, 200, "text/plain", "");
                break;
            default:
                send(exchange, 404, "text/plain", "");
        }
    }

    /** The signature: MD5 of the signed values in key order, the timestamp and the reversed secret. */
    private boolean isSigned(HttpExchange exchange, SortedMap<String, String> params) {
        String timestamp = exchange.getRequestHeaders().getFirst("X-Apc-Timestamp");
        String signature = exchange.getRequestHeaders().getFirst("X-Apc-Signature");
        if (timestamp == null || signature == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (String value : params.values()) {
            text.append(value);
        }
        text.append(timestamp).append(new StringBuilder(mApiSecret).reverse());
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder(new BigInteger(1, md5.digest(
                    text.toString().getBytes(StandardCharsets.UTF_8))).toString(16));
            while (hex.length() < 32) {
                hex.insert(0, "0");
            }
            return hex.toString().equals(signature);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> values = new TreeMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int equal = pair.indexOf('=');
            String key = equal < 0 ? pair : pair.substring(0, equal);
            String value = equal < 0 ? "" : pair.substring(equal + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
    }
}
