/*
 * Runs HTTP requests with HttpURLConnection on a shared thread pool and sends the results to the
 * main thread. Each public method builds the URL, content type and optional Body, then calls
 * request. request opens the connection, sets timeouts and headers, writes the body and reads the
 * status. For a 2xx status, the callback's onParseResponse reads the body on the worker thread and
 * its result goes to onResponse. Any other status goes to onFailure with that code, and an
 * exception goes to onFailure with -1.
 */
package com.peltevan.common.library.storge.net.urlhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests on background threads with HttpURLConnection. Each callback runs on the main
 * thread: onResponse for a 2xx answer, onFailure otherwise.
 */
public class UrlHttpUtil {
    /**
     * Both timeouts are in milliseconds, 15 seconds each.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    /**
     * A cached pool adds threads as they are needed, so requests that run at the same time do not
     * wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void get(String url, CallBackUtil callBack) {
        get(url, null, null, callBack);
    }

    /**
     * params go in the query string.
     */
    public static void get(String url, Map<String, String> params, Map<String, String> headers, CallBackUtil callBack) {
        String query = encodeParams(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        // The cast picks the Body overload, because null fits both overloads. With no body,
        // setDoOutput is never called.
        request("GET", url, headers, null, (Body) null, callBack);
    }

    public static void post(String url, Map<String, String> params, CallBackUtil callBack) {
        post(url, params, null, callBack);
    }

    /**
     * params go in a form-urlencoded body; a null value is sent empty.
     */
    public static void post(String url, Map<String, String> params, Map<String, String> headers, CallBackUtil callBack) {
        // Null params give an empty byte array, which is not null. The output stream is still
        // opened and zero bytes are written.
        request("POST", url, headers, "application/x-www-form-urlencoded; charset=UTF-8",
                utf8(encodeParams(params)), callBack);
    }

    public static void postJson(String url, String json, Map<String, String> headers, CallBackUtil callBack) {
        request("POST", url, headers, "application/json; charset=UTF-8", utf8(json == null ? "" : json), callBack);
    }

    /**
     * A multipart/form-data POST of the params and of the file under fileKey, typed fileType.
     */
    public static void uploadFile(String url, final File file, final String fileKey, final String fileType,
                                  final Map<String, String> params, CallBackUtil callBack) {
        // A random UUID is used as the boundary so that it is unlikely to appear inside the file
        // bytes.
        final String boundary = UUID.randomUUID().toString();
        Body body = new Body() {
            @Override
            public void write(OutputStream out) throws IOException {
                DataOutputStream data = new DataOutputStream(out);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        data.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + entry.getKey() + "\"\r\n\r\n"
                                + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n"));
                    }
                }
                // The file part comes after every param part. Custom headers are not passed to
                // request for uploads.
                data.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + fileType + "\r\n\r\n"));
                // The file is copied in 4096-byte chunks rather than read into memory at once.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        data.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
                // The closing delimiter is the boundary followed by "--". It ends the multipart
                // body.
                data.write(utf8("\r\n--" + boundary + "--\r\n"));
                data.flush();
            }
        };
        request("POST", url, null, "multipart/form-data; boundary=" + boundary, body, callBack);
    }

    public static void downloadFile(String url, CallBackUtil callBack) {
        // What happens to the body depends on the callback. For example, CallBackFile writes it to
        // disk and reports progress.
        request("GET", url, null, null, (Body) null, callBack);
    }

    static void runOnMain(Runnable runnable) {
        // The Handler is bound to the main Looper, so the runnable runs on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private interface Body {
        void write(OutputStream out) throws IOException;
    }

    private static void request(String method, String url, Map<String, String> headers, String contentType,
                                final byte[] bytes, CallBackUtil callBack) {
        // Wraps the byte array as a Body. Null bytes mean no body is written.
        request(method, url, headers, contentType, bytes == null ? null : new Body() {
            @Override
            public void write(OutputStream out) throws IOException {
                out.write(bytes);
            }
        }, callBack);
    }

    private static void request(final String method, final String url, final Map<String, String> headers,
                                final String contentType, final Body body, final CallBackUtil callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Everything here is inside the try. A bad URL, a connect error or a parse
                    // error all reach the catch block.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
                        }
                    }
                    if (contentType != null) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    if (body != null) {
                        // setDoOutput must be called before getOutputStream. The body must be
                        // fully written before getResponseCode, which completes the request.
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        try {
                            body.write(out);
                        } finally {
                            out.close();
                        }
                    }
                    final int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        failure(callBack, code, conn.getResponseMessage());
                        // The finally block still runs after this return, so the connection is
                        // disconnected.
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    final Object result;
                    try {
                        // getContentLengthLong returns -1 when the length is unknown. CallBackFile
                        // reports progress only when this total is above 0.
                        result = callBack.onParseResponse(in, conn.getContentLengthLong());
                    } finally {
                        in.close();
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // -1 marks an exception. It can come before any answer or while a 2xx body is
                    // being read.
                    failure(callBack, -1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void failure(final CallBackUtil callBack, final int code, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, message);
            }
        });
    }

    /**
     * URLEncoder uses form encoding. Example: {"a b"="c&d"} gives "a+b=c%26d". Pairs follow the
     * map's iteration order.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
