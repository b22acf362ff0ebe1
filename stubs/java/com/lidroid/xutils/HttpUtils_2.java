/* Stand-in for the xUtils 2 library (com.lidroid.xutils, patched copy HttpUtils_2): HTTP client on HttpURLConnection. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends GET and POST over HttpURLConnection on three daemon threads, reads each answer whole as a
 * String and posts every callback to the main thread. Unlike xUtils, which runs on Apache
 * HttpClient, this stub caches nothing and gives only String results.
 */
public class HttpUtils_2 {
    private static final int TIMEOUT = 15 * 1000;
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils_2");
            t.setDaemon(true);
            return t;
        }
    });

    private final HttpClient httpClient = new HttpClient();

    /** Answers are not cached here, so there is no expiry to keep: every request goes to the server. */
    public HttpUtils_2 configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Runs the request on a background thread; the callback runs on the main thread.
     * GET: query and body text parameters in the query string. POST: query parameters in the
     * URL, body form-urlencoded, or multipart/form-data when a file part is present.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // This stub's send returns nothing, so a request can't be cancelled and onCancelled never
        // comes, unlike xUtils, whose send returns an HttpHandler.
        final Handler main = new Handler(Looper.getMainLooper());
        if (callBack != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                String msg;
                try {
                    final String text = execute(method, url, params, callBack, main);
                    if (callBack != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(text));
                            }
                        });
                    }
                    return;
                } catch (HttpException e) {
                    error = e;
                    msg = e.getMessage();
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(e);
                    msg = e.getMessage();
                }
                if (callBack != null) {
                    final HttpException fError = error;
                    final String fMsg = msg;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(fError, fMsg);
                        }
                    });
                }
            }
        });
    }

    private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                                  final RequestCallBack<String> callBack, Handler main)
            throws IOException, HttpException {
        String query = "";
        if (params != null) {
            query = params.getQueryString();
            // xUtils drops text body parameters on a GET, but this stub adds them to the query
            // string.
            if (method == HttpRequest.HttpMethod.GET) {
                query = join(query, params.getParamString());
            }
        }
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (params != null && params.isMultipart()) {
                    String boundary = "----xutils" + Long.toHexString(System.nanoTime());
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = conn.getOutputStream();
                    params.writeMultipart(out, boundary);
                    out.close();
                } else {
                    byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                    // One onLoading is posted for each buffer read, with no rate limit, unlike
                    // xUtils, whose callback sets a rate. When the length is unknown (-1), the
                    // bytes read so far are reported as the total.
                    if (callBack != null) {
                        final long current = bytes.size();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total < 0 ? current : total, current, false);
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
            String charset = "UTF-8";
            String contentType = conn.getContentType();
            if (contentType != null) {
                Matcher m = CHARSET.matcher(contentType);
                if (m.find()) {
                    charset = m.group(1).replace("\"", "");
                }
            }
            return bytes.toString(charset);
        } finally {
            conn.disconnect();
        }
    }

    private static String join(String a, String b) {
        if (a.length() == 0) {
            return b;
        }
        return b.length() == 0 ? a : a + "&" + b;
    }

    /** What PanLvApi.closeClient reaches. */
    public static class HttpClient {
        private final ConnectionManager connectionManager = new ConnectionManager();

        public ConnectionManager getConnectionManager() {
            return connectionManager;
        }
    }

    public static class ConnectionManager {
        /** HttpURLConnection keeps and expires its own pooled connections: nothing to close here. */
        public void closeExpiredConnections() {
        }
    }
}
