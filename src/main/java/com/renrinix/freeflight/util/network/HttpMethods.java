/*
 * String constants for the HTTP GET and POST request method names.
 */
package com.renrinix.freeflight.util.network;

public class HttpMethods {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private HttpMethods() {}
}
