// Stand-in for the blackbox upload server: it can't be had, so this small server on the loopback
// takes the files the app uploads (core.airtraffic.AirTrafficUploader, used by the blackbox
// uploader). A file is named by its Session-Id; a GET tells how much of it the server holds (403
// once whole, else 200 with "Range: bytes <held>-"), a POST brings the next part with its
// Content-Range and the whole file's Content-MD5 (201: send the next part, 200: the file is whole
// and its MD5 matches, 406: it doesn't, the file is dropped). Started by the tests; the app finds
// it through the system property freeflight.blackbox.url.
package com.renrinix.webstubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BlackboxServer {

    public static final String URL_PROPERTY = "freeflight.blackbox.url";

    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)/(\\d+)");

    private final Map<String, ByteArrayOutputStream> mPartial = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final Map<String, String> mFileTypes = new ConcurrentHashMap<>();
    private HttpServer mServer;

    /** Starts on a free loopback port and points the app at it. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
    }

    public void stop() {
        System.clearProperty(URL_PROPERTY);
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** The whole files received, by session id. */
    public Map<String, byte[]> getFiles() {
        return mFiles;
    }

    /** The file type the app gave for a file ("bbox" or "pud"). */
    public String getFileType(String sessionId) {
        return mFileTypes.get(sessionId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String session = exchange.getRequestHeaders().getFirst("Session-Id");
            byte[] body = readBody(exchange.getRequestBody());
            if (session == null || session.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
            } else if (exchange.getRequestMethod().equals("GET")) {
                ByteArrayOutputStream partial = mPartial.get(session);
                if (mFiles.containsKey(session)) {
                    exchange.sendResponseHeaders(403, -1);
                } else {
                    if (partial != null && partial.size() > 0) {
                        exchange.getResponseHeaders().add("Range", "bytes " + partial.size() + "-");
                    }
                    exchange.sendResponseHeaders(200, -1);
                }
            } else if (exchange.getRequestMethod().equals("POST")) {
                exchange.sendResponseHeaders(receivePart(exchange, session, body), -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private int receivePart(HttpExchange exchange, String session, byte[] body) {
        Matcher range = CONTENT_RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
        String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        if (mFiles.containsKey(session)) {
            return 403;
        }
        if (!range.matches() || md5 == null) {
            return 400;
        }
        long start = Long.parseLong(range.group(1));
        long end = Long.parseLong(range.group(2));
        long total = Long.parseLong(range.group(3));
        ByteArrayOutputStream partial = mPartial.computeIfAbsent(session, key -> new ByteArrayOutputStream());
        if (start != partial.size() || end - start + 1 != body.length || end >= total) {
            return 400;
        }
        partial.write(body, 0, body.length);
        if (partial.size() < total) {
            return 201;
        }
        mPartial.remove(session);
        byte[] file = partial.toByteArray();
        if (!md5Hex(file).equalsIgnoreCase(md5)) {
            return 406;
        }
        mFiles.put(session, file);
        mFileTypes.put(session, String.valueOf(exchange.getRequestHeaders().getFirst("X-Parrot-File-Type")));
        return 200;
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
}
