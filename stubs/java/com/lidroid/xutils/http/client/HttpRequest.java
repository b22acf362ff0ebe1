/* Stand-in for the xUtils 2 library (com.lidroid.xutils): holder of the HTTP method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
