/*
 * postForm and postRaw only build a body and a content type, and both hand off to post. post
 * builds the URL at call time and queues the request on one background thread, so requests are
 * sent in call order, one at a time. The worker parses the answer into a Result. Every outcome,
 * success or failure, reaches the Callback through a Handler on the main looper. One shared
 * instance owns the executor, so every caller queues behind the others.
 */
package com.ixlatia.y2datasdk.platform.config;

import android.os.Handler;
import android.os.Looper;

import com.ixlatia.y2datasdk.platform.model.Result;
import com.ixlatia.y2datasdk.platform.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts reports to the data server at Constants.baseUrl + type, one at a time on a background
 * thread, and answers on the main thread: onSuccess when the server answers HTTP 2xx with JSON
 * code 0, onError otherwise.
 */
public class ApiClient {
    private static final String TAG = "y2data-api";
    private static final int TIMEOUT = 15000;
    private static volatile ApiClient mInstance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onSuccess(Result result);

        /**
         * errcode is the server's JSON code (-1 when no JSON answer came); status is the HTTP
         * status (0 when no answer came).
         */
        void onError(int errcode, int status, String errmsg);
    }

    private ApiClient() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the lock keeps two threads from making two executors.
     */
    public static ApiClient getInstance() {
        if (mInstance == null) {
            synchronized (ApiClient.class) {
                if (mInstance == null) {
                    mInstance = new ApiClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * A form-urlencoded POST of params; a null value is sent empty.
     */
    public void postForm(String type, Map<String, String> params, Callback callback) {
        StringBuilder body = new StringBuilder();
        try {
            // Pairs are joined in the map's iteration order; an empty map sends an empty body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        post(type, "application/x-www-form-urlencoded; charset=UTF-8", body.toString(), callback);
    }

    /**
     * A POST of jsonBody as it is, typed application/json.
     */
    public void postRaw(String type, String jsonBody, Callback callback) {
        post(type, "application/json; charset=UTF-8", jsonBody, callback);
    }

    private void post(final String type, final String contentType, final String body, final Callback callback) {
        // The URL is built when post is called, not when the task runs, and exactly one slash
        // separates the parts: a base of "x/api" or "x/api/" with type "login" both give
        // "x/api/login". A null baseUrl leaves url null; new URL then throws inside the task and
        // the caller gets onError(-1, 0, ...).
        final String url = Constants.baseUrl == null ? null
                : Constants.baseUrl + (Constants.baseUrl.endsWith("/") ? "" : "/") + type;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 until getResponseCode returns, so a failure while connecting or writing
                // reports status 0.
                int status = 0;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    // The body is complete once the stream is closed; getResponseCode then waits
                    // up to TIMEOUT for the answer.
                    status = conn.getResponseCode();
                    // A non-2xx status is reported without reading the body, with errcode -1; for
                    // example a 503 gives onError(-1, 503, the status message).
                    if (status < 200 || status >= 300) {
                        error(callback, -1, status, conn.getResponseMessage());
                        return;
                    }
                    // A body that is not a JSON object throws here and ends in the catch below as
                    // onError(-1, status, the exception text).
                    JSONObject json = new JSONObject(read(conn.getInputStream()));
                    final Result result = new Result();
                    // A missing code reads as -1, so an answer without one counts as an error.
                    result.code = json.optInt("code", -1);
                    result.msg = json.optString("msg", null);
                    // data is kept as text whatever its JSON type: an object becomes its JSON
                    // string, a number its decimal form.
                    result.data = json.has("data") ? String.valueOf(json.get("data")) : null;
                    if (result.code != 0) {
                        error(callback, result.code, status, result.msg);
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    Logger.logError(TAG, type + ": " + e);
                    error(callback, -1, status, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void error(final Callback callback, final int errcode, final int status, final String errmsg) {
        // Posting to the main looper makes onError run on the UI thread even though the worker
        // raises it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errcode, status, errmsg);
            }
        });
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8; the stream is closed even when a read
     * fails.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
