// Stand-in for the marketing offers web service (offer.client.OfferAPI): the offers server can't be
// had, so this small server on the loopback plays it. It answers GET /fr/api/offers with the
// offers it was given for the asked products (an offer given for no product is for everyone),
// echoing the country, language, application and products asked. Started by the tests; the app
// finds it through the system property freeflight.offers.url.
package com.renrinix.webstubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OfferServer {

    public static final String URL_PROPERTY = "freeflight.offers.url";

    private static final class Entry {
        final JsonObject offer;
        final String product;

        Entry(JsonObject offer, String product) {
            this.offer = offer;
            this.product = product;
        }
    }

    private final List<Entry> mOffers = new CopyOnWriteArrayList<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;
    private String mPreviousUrl;

    /**
     * @param product the product name the offer is for, or null for every user
     * @param expiration ISO 8601 date, or null
     */
    public void addOffer(String product, String id, String type, String title, String description,
                         String button, String image, String link, String expiration) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", id);
        offer.addProperty("type", type);
        offer.addProperty("title", title);
        offer.addProperty("description", description);
        offer.addProperty("button", button);
        offer.addProperty("image", image);
        offer.addProperty("link", link);
        offer.addProperty("expiration", expiration);
        mOffers.add(new Entry(offer, product));
    }

    public void clearOffers() {
        mOffers.clear();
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
            if (!exchange.getRequestMethod().equals("GET")
                    || !exchange.getRequestURI().getPath().equals("/fr/api/offers")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject response = new JsonObject();
            List<String> products = new ArrayList<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int equal = pair.indexOf('=');
                    if (equal < 0) {
                        continue;
                    }
                    String key = URLDecoder.decode(pair.substring(0, equal), "UTF-8");
                    String value = URLDecoder.decode(pair.substring(equal + 1), "UTF-8");
                    if (key.equals("product[]")) {
                        products.add(value);
                    } else {
                        response.addProperty(key, value);
                    }
                }
            }
            JsonArray productArray = new JsonArray();
            products.forEach(productArray::add);
            response.add("product", productArray);
            response.addProperty("time", System.currentTimeMillis() / 1000);
            JsonArray result = new JsonArray();
            for (Entry entry : mOffers) {
                if (entry.product == null || products.contains(entry.product)) {
                    result.add(entry.offer);
                }
            }
            response.add("result", result);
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
