// Replacement (xUtils 2): holder of the HTTP method enum, written from the app's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST, unlike xUtils 2's fuller list.
     */
    public enum HttpMethod { GET, POST }
}
