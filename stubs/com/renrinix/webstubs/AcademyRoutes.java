// Stand-in for the academy web service (flights, pilot profile and statistics, avatars, drones):
// the academy can't be had, so the account server replacement (AccountServer) also answers what the
// app's academy client (core.academy.client.AcademyAPI) calls, under /api4/ and /media/. For each
// account it holds the academy profile, the avatar, the registered drones and the flights. A flight
// is made from the run file the app uploads (the gzip of the run's JSON details, sent in byte
// ranges keyed by its MD5): its summary, and the pilot's statistics, are computed from that file.
package com.renrinix.webstubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class AcademyRoutes {

    public static final String URL_PROPERTY = "freeflight.academy.url";

    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes[ =](\\d+)-(\\d+)/(\\d+)");

    /** The academy data of one account. */
    public static final class AcademyAccount {
        public final int profileId;
        public String status = "";
        public String biography = "";
        public boolean runVisibility;
        public String email;
        byte[] avatar;
        public final Map<String, JsonObject> drones = new LinkedHashMap<>();
        final Map<Integer, Run> runs = new LinkedHashMap<>();
        public final List<Integer> mailedRuns = new ArrayList<>();
        public String flightDataExport;

        AcademyAccount(int profileId) {
            this.profileId = profileId;
        }
    }

    private static final class Run {
        final JsonObject summary;
        final JsonObject details;

        Run(JsonObject summary, JsonObject details) {
            this.summary = summary;
            this.details = details;
        }
    }

    private final AccountServer mAccounts;
    private final Map<String, AcademyAccount> mData = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> mUploads = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private int mNextProfileId = 1;
    private int mNextRunId = 1;

    AcademyRoutes(AccountServer accounts) {
        mAccounts = accounts;
    }

    boolean handles(String path) {
        return path.startsWith("/api4/") || path.startsWith("/media/");
    }

    /** The academy data of the account with this e-mail (made on first use). */
    public synchronized AcademyAccount getAcademyAccount(String email) {
        AcademyAccount data = mData.get(email);
        if (data == null) {
            data = new AcademyAccount(mNextProfileId++);
            data.email = email;
            mData.put(email, data);
        }
        return data;
    }

    /** Takes a flight of the account as an upload would: from the run's JSON details. Returns its id. */
    public synchronized int addRun(AccountServer.Account account, String detailsJson) {
        JsonObject details = JsonParser.parseString(detailsJson).getAsJsonObject();
        AcademyAccount data = getAcademyAccount(account.email);
        String uuid = string(details, "uuid");
        for (Run run : data.runs.values()) {
            if (uuid.equalsIgnoreCase(string(run.summary, "uuid"))) {
                return run.summary.get("id").getAsInt();
            }
        }
        int id = mNextRunId++;
        data.runs.put(id, new Run(summarize(id, account, data, details), details));
        return id;
    }

    /** The summaries of the account's flights, as the flight list gives them. */
    public synchronized List<JsonObject> getRuns(String email) {
        List<JsonObject> runs = new ArrayList<>();
        for (Run run : getAcademyAccount(email).runs.values()) {
            runs.add(run.summary.deepCopy());
        }
        return runs;
    }

    /** The flight data of the account are deleted. */
    synchronized void deleteFlights(String email) {
        getAcademyAccount(email).runs.clear();
    }

    /** The flight data of the account are gathered for the user to download. */
    synchronized void exportFlights(String email) {
        JsonArray export = new JsonArray();
        for (Run run : getAcademyAccount(email).runs.values()) {
            export.add(run.details);
        }
        getAcademyAccount(email).flightDataExport = mGson.toJson(export);
    }

    synchronized void forget(String email) {
        mData.remove(email);
    }

    void handle(HttpExchange exchange, AccountServer.Account account) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readBody(exchange.getRequestBody());
        if (method.equals("GET") && path.startsWith("/media/")) {
            sendMedia(exchange, path.substring("/media/".length()));
            return;
        }
        if (account == null) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        synchronized (this) {
            route(exchange, account, method, path, body);
        }
    }

    private void route(HttpExchange exchange, AccountServer.Account account, String method, String path, byte[] body)
            throws IOException {
        AcademyAccount data = getAcademyAccount(account.email);
        String[] parts = path.substring("/api4/".length()).split("/");
        String route = method + " " + parts[0];
        if (route.equals("GET profile") && parts.length == 1) {
            sendJson(exchange, 200, profileJson(account, data));
        } else if (route.equals("PUT profile") && parts.length == 1) {
            JsonObject profile = json(body);
            account.firstName = optString(profile, "first_name", account.firstName);
            account.lastName = optString(profile, "last_name", account.lastName);
            data.status = optString(profile, "status", data.status);
            data.biography = optString(profile, "biography", data.biography);
            if (profile.has("run_visibility")) {
                data.runVisibility = profile.get("run_visibility").getAsBoolean();
            }
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (route.equals("DELETE profile") && parts.length == 1) {
            forget(account.email);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (route.equals("PUT profile") && parts.length == 2 && parts[1].equals("avatar")) {
            byte[] avatar = multipart(exchange, body).values().stream().findFirst().orElse(null);
            if (avatar == null || avatar.length == 0) {
                send(exchange, 400, "text/plain", new byte[0]);
            } else {
                data.avatar = avatar;
                send(exchange, 200, "text/plain", new byte[0]);
            }
        } else if (route.equals("GET pilots") && parts.length == 3 && parts[1].equals("username")) {
            AccountServer.Account pilot = null;
            for (AccountServer.Account candidate : mAccounts.accounts()) {
                if (parts[2].equals(candidate.publicName)) {
                    pilot = candidate;
                }
            }
            sendPilot(exchange, pilot);
        } else if (route.equals("GET pilots") && parts.length == 2) {
            AccountServer.Account pilot = null;
            for (AccountServer.Account candidate : mAccounts.accounts()) {
                if (String.valueOf(getAcademyAccount(candidate.email).profileId).equals(parts[1])) {
                    pilot = candidate;
                }
            }
            sendPilot(exchange, pilot);
        } else if (route.equals("POST pilots") && parts.length == 2 && parts[1].equals("email")) {
            JsonObject email = json(body);
            data.email = optString(email, "email", data.email);
            JsonObject answer = new JsonObject();
            answer.addProperty("email", data.email);
            sendJson(exchange, 200, answer);
        } else if (route.equals("GET countries")) {
            JsonArray countries = new JsonArray();
            for (String iso : Locale.getISOCountries()) {
                Locale country = new Locale("", iso);
                JsonObject json = new JsonObject();
                json.addProperty("name", country.getDisplayCountry(Locale.US).toUpperCase(Locale.US));
                json.addProperty("printable_name", country.getDisplayCountry(Locale.US));
                json.addProperty("iso", iso);
                json.addProperty("iso3", country.getISO3Country());
                countries.add(json);
            }
            sendJson(exchange, 200, countries);
        } else if (route.equals("POST drones")) {
            JsonObject drone = json(body);
            data.drones.put(string(drone, "serial"), drone);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (route.equals("GET runs") && parts.length == 1) {
            JsonArray runs = new JsonArray();
            for (Run run : data.runs.values()) {
                runs.add(run.summary);
            }
            sendJson(exchange, 200, runs);
        } else if (route.equals("GET runs") && parts.length == 4 && parts[1].equals("upload") && parts[2].equals("offset")) {
            ByteArrayOutputStream upload = mUploads.get(parts[3]);
            JsonObject offset = new JsonObject();
            offset.addProperty("offset", String.valueOf(upload == null ? 0 : upload.size()));
            sendJson(exchange, 200, offset);
        } else if (route.equals("POST runs") && parts.length == 2 && parts[1].equals("upload")) {
            receiveUpload(exchange, account, body);
        } else if (route.equals("POST runs") && parts.length == 4 && parts[1].equals("uuid") && parts[3].equals("videos")) {
            Run run = runByUuid(data, parts[2]);
            if (run == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                JsonObject media = json(body);
                JsonArray videos = run.summary.getAsJsonArray("videos");
                media.addProperty("id", videos.size() + 1);
                videos.add(media);
                send(exchange, 200, "text/plain", new byte[0]);
            }
        } else if (parts[0].equals("runs") && parts.length >= 2 && parts[1].matches("\\d+")) {
            Run run = data.runs.get(Integer.valueOf(parts[1]));
            if (run == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (method.equals("GET") && parts.length == 3 && parts[2].equals("details")) {
                sendJson(exchange, 200, run.details);
            } else if (method.equals("DELETE") && parts.length == 2) {
                data.runs.remove(Integer.valueOf(parts[1]));
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (method.equals("POST") && parts.length == 2) {
                JsonObject gradeVisible = json(body);
                run.summary.addProperty("grade", gradeVisible.get("grade").getAsInt());
                run.summary.addProperty("visible", gradeVisible.get("visible").getAsBoolean());
                JsonObject answer = new JsonObject();
                answer.add("grade", run.summary.get("grade"));
                answer.add("visible", run.summary.get("visible"));
                sendJson(exchange, 200, answer);
            } else if (method.equals("POST") && parts.length == 3 && parts[2].equals("mailto")) {
                data.mailedRuns.add(Integer.valueOf(parts[1]));
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * A part of the run file: the range the Content-Range header names, taken from the "file" part
     * (which holds the whole file or just the range). Once the file is whole and its MD5 matches,
     * it becomes a flight and its id is the answer.
     */
    private void receiveUpload(HttpExchange exchange, AccountServer.Account account, byte[] body) throws IOException {
        Matcher range = CONTENT_RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
        Map<String, byte[]> form = multipart(exchange, body);
        byte[] md5Part = form.get("md5");
        byte[] file = form.get("file");
        if (!range.matches() || md5Part == null || file == null) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String md5 = new String(md5Part, StandardCharsets.UTF_8);
        int start = Integer.parseInt(range.group(1));
        int end = Integer.parseInt(range.group(2));
        int total = Integer.parseInt(range.group(3));
        ByteArrayOutputStream upload = mUploads.computeIfAbsent(md5, key -> new ByteArrayOutputStream());
        if (start != upload.size() || end < start || end >= total) {
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        if (file.length == total) {
            upload.write(file, start, end - start + 1);
        } else {
            upload.write(file, 0, Math.min(file.length, end - start + 1));
        }
        if (upload.size() < total) {
            sendJson(exchange, 200, new com.google.gson.JsonPrimitive(upload.size()));
            return;
        }
        mUploads.remove(md5);
        byte[] whole = upload.toByteArray();
        if (!md5Hex(whole).equalsIgnoreCase(md5)) {
            send(exchange, 400, "text/plain", "MD5 mismatch".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int runId;
        try {
            runId = addRun(account, new String(readBody(new GZIPInputStream(new ByteArrayInputStream(whole))),
                    StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            send(exchange, 400, "text/plain", "not a run file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendJson(exchange, 200, new com.google.gson.JsonPrimitive(String.valueOf(runId)));
    }

    /** The summary of a flight, from its details. */
    private JsonObject summarize(int id, AccountServer.Account account, AcademyAccount data, JsonObject details) {
        JsonObject summary = new JsonObject();
        summary.addProperty("id", id);
        String date = string(details, "date");
        try {
            date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd'T'HHmmss", Locale.US).parse(date));
        } catch (ParseException e) {
            // kept as sent
        }
        summary.addProperty("date", date);
        for (String key : new String[]{"product_id", "serial_number", "uuid", "controller_model",
                "controller_application", "product_style", "gps_available", "gps_latitude", "gps_longitude",
                "run_time", "total_run_time", "run_origin", "crash", "jump"}) {
            if (details.has(key) && !details.get(key).isJsonNull()) {
                summary.add(key, details.get(key).deepCopy());
            }
        }
        summary.addProperty("user", account.publicName);
        summary.add("videos", new JsonArray());
        summary.add("captures", new JsonArray());
        summary.addProperty("visible", data.runVisibility);
        summary.addProperty("grade", 0);
        summary.addProperty("avatar", data.avatar == null ? "" : avatarName(data));
        return summary;
    }

    private JsonObject profileJson(AccountServer.Account account, AcademyAccount data) {
        JsonObject user = new JsonObject();
        user.addProperty("email", data.email);
        user.addProperty("username", account.publicName);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", data.profileId);
        profile.add("user", user);
        profile.addProperty("avatar", data.avatar == null ? "" : avatarName(data));
        profile.addProperty("status", data.status);
        profile.addProperty("first_name", account.firstName);
        profile.addProperty("last_name", account.lastName);
        profile.addProperty("biography", data.biography);
        profile.addProperty("run_visibility", data.runVisibility);
        profile.addProperty("flight_number", data.runs.size());
        return profile;
    }

    private void sendPilot(HttpExchange exchange, AccountServer.Account pilot) throws IOException {
        if (pilot == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        AcademyAccount data = getAcademyAccount(pilot.email);
        JsonObject profile = new JsonObject();
        profile.addProperty("status", data.status);
        profile.addProperty("biography", data.biography);
        profile.addProperty("avatar", data.avatar == null ? "" : avatarName(data));

        int runs = data.runs.size();
        int crashes = 0;
        int photos = 0;
        int videos = 0;
        double timeTotal = 0;
        double altitudeMax = 0;
        double speedMax = 0;
        String lastDate = "";
        double lastDuration = 0;
        Set<String> drones = new HashSet<>();
        for (Run run : data.runs.values()) {
            crashes += integer(run.summary, "crash");
            photos += run.summary.getAsJsonArray("captures").size();
            videos += run.summary.getAsJsonArray("videos").size();
            timeTotal += integer(run.summary, "total_run_time");
            drones.add(string(run.summary, "serial_number"));
            altitudeMax = Math.max(altitudeMax, columnMax(run.details, "altitude"));
            speedMax = Math.max(speedMax, columnMax(run.details, "speed"));
            String date = string(run.summary, "date");
            if (date.compareTo(lastDate) > 0) {
                lastDate = date;
                lastDuration = integer(run.summary, "total_run_time");
            }
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("count_drones", drones.size());
        statistics.addProperty("count_runs", runs);
        statistics.addProperty("count_crash", crashes);
        statistics.addProperty("count_photos", photos);
        statistics.addProperty("count_videos", videos);
        statistics.addProperty("time_total", timeTotal);
        statistics.addProperty("time_average", runs == 0 ? 0 : timeTotal / runs);
        statistics.addProperty("crash_average", runs == 0 ? 0 : (double) crashes / runs);
        statistics.addProperty("altitude_max", (int) altitudeMax);
        statistics.addProperty("speed_max", speedMax);
        statistics.addProperty("last_date", lastDate);
        statistics.addProperty("last_duration", lastDuration);

        JsonObject json = new JsonObject();
        json.add("profile", profile);
        json.add("statistics", statistics);
        sendJson(exchange, 200, json);
    }

    private void sendMedia(HttpExchange exchange, String name) throws IOException {
        for (AcademyAccount data : mData.values()) {
            if (data.avatar != null && name.equals(avatarName(data))) {
                send(exchange, 200, "image/png", data.avatar);
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static String avatarName(AcademyAccount data) {
        return "avatars/" + data.profileId + ".png";
    }

    private static Run runByUuid(AcademyAccount data, String uuid) {
        for (Run run : data.runs.values()) {
            if (uuid.equalsIgnoreCase(string(run.summary, "uuid"))) {
                return run;
            }
        }
        return null;
    }

    /** The largest value of a column of the details' data rows (0 without that column). */
    private static double columnMax(JsonObject details, String column) {
        double max = 0;
        if (details.has("details_headers") && details.has("details_data")) {
            JsonArray headers = details.getAsJsonArray("details_headers");
            int index = -1;
            for (int i = 0; i < headers.size(); i++) {
                if (column.equals(headers.get(i).getAsString())) {
                    index = i;
                }
            }
            if (index >= 0) {
                for (JsonElement row : details.getAsJsonArray("details_data")) {
                    JsonArray values = row.getAsJsonArray();
                    if (index < values.size()) {
                        max = Math.max(max, values.get(index).getAsDouble());
                    }
                }
            }
        }
        return max;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(boundaryAt + "boundary=".length()).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2;
                if (name.find() && contentEnd >= contentStart) {
                    byte[] content = new byte[contentEnd - contentStart];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    parts.put(name.group(1), content);
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JsonObject json(byte[] body) {
        JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static String optString(JsonObject json, String key, String fallback) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
    }

    private static int integer(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder(new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16));
            while (hex.length() < 32) {
                hex.insert(0, "0");
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json", mGson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
    }
}
