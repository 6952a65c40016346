// Stand-in for the firmware update server: it can't be had, so this small server on the loopback
// plays it. It holds firmware files (.plf, see arsdk.arupdater.ARUpdaterManager) per product and a
// blacklist of versions, and answers as the app's UpdateSyncable and the SDK updater stand-in ask:
//   GET /Drones/<product id, 4 hex digits>/update.php?version=<version held>&... -> one line,
//     "5|<download path>|<md5>|<size>|<newest version>" when it has a newer firmware, else "0|up to date"
//   GET /Drones/firmware_blacklist.php?... -> "0|{"<product id>": ["<version>", ...], ...}"
//   GET /files/<product id>/<file name> -> the firmware file
// Started by the tests; start() sets the system property freeflight.update.url the app reads,
// stop() clears it.
package com.renrinix.webstubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateServer {

    public static final String URL_PROPERTY = "freeflight.update.url";

    private static final class Firmware {
        final String version;
        final String fileName;
        final byte[] content;

        Firmware(String version, String fileName, byte[] content) {
            this.version = version;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private final Map<String, Firmware> mFirmwares = new ConcurrentHashMap<>();
    private final Map<String, List<String>> mBlacklist = new ConcurrentHashMap<>();
    private HttpServer mServer;

    /** A firmware file as the updater stand-in reads it: a zip with a "version" entry and the given files. */
    public static byte[] makePlf(String version, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Makes this firmware the newest of the product (its id as the app sends it). */
    public void putFirmware(int productId, String version, String fileName, byte[] plf) {
        mFirmwares.put(productKey(productId), new Firmware(version, fileName, plf));
    }

    public void putBlacklist(int productId, List<String> versions) {
        mBlacklist.put(productKey(productId), new ArrayList<>(versions));
    }

    private String mPreviousUrl;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mPreviousUrl = System.getProperty(URL_PROPERTY);
        System.setProperty(URL_PROPERTY, getUrl());
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
            if (mPreviousUrl != null) {
                System.setProperty(URL_PROPERTY, mPreviousUrl);
            } else {
                System.clearProperty(URL_PROPERTY);
            }
        }
    }

    public String getUrl() {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort();
    }

    private static String productKey(int productId) {
        return String.format(Locale.US, "%04x", productId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.length == 3 && path[0].equals("Drones") && path[2].equals("update.php")) {
                Firmware firmware = mFirmwares.get(path[1]);
                String held = query.get("version");
                if (firmware == null || (held != null && compareVersions(firmware.version, held) <= 0)) {
                    send(exchange, 200, "0|up to date".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, ("5|/files/" + path[1] + "/" + firmware.fileName + "|" + md5(firmware.content) + "|"
                            + firmware.content.length + "|" + firmware.version).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.length == 2 && path[0].equals("Drones") && path[1].equals("firmware_blacklist.php")) {
                StringBuilder json = new StringBuilder("{");
                for (Map.Entry<String, List<String>> entry : mBlacklist.entrySet()) {
                    if (json.length() > 1) {
                        json.append(',');
                    }
                    json.append('"').append(entry.getKey()).append("\":[");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        json.append(i == 0 ? "" : ",").append('"').append(entry.getValue().get(i)).append('"');
                    }
                    json.append(']');
                }
                send(exchange, 200, ("0|" + json + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.length == 3 && path[0].equals("files")) {
                Firmware firmware = mFirmwares.get(path[1]);
                if (firmware != null && firmware.fileName.equals(path[2])) {
                    send(exchange, 200, firmware.content);
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } else {
                send(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new ConcurrentHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static int compareVersions(String a, String b) {
        String[] partsA = a.split("[^0-9]+");
        String[] partsB = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long numberA = i < partsA.length && !partsA[i].isEmpty() ? Long.parseLong(partsA[i]) : 0;
            long numberB = i < partsB.length && !partsB[i].isEmpty() ? Long.parseLong(partsB[i]) : 0;
            if (numberA != numberB) {
                return numberA < numberB ? -1 : 1;
            }
        }
        return 0;
    }

    private static String md5(byte[] content) {
        try {
            return String.format(Locale.US, "%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
