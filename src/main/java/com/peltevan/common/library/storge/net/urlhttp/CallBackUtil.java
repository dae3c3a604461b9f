package com.peltevan.common.library.storge.net.urlhttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answer of a UrlHttpUtil request, called on the main thread. The subclass turns the response body
 * into the type it hands to onResponse.
 */
public abstract class CallBackUtil<T> {

    /**
     * Download progress, from 0 to 1, and the body length (-1 when unknown).
     */
    public void onProgress(float progress, long total) {
    }

    /**
     * code is the HTTP status of a non-2xx answer, or -1 when no answer came.
     */
    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    /**
     * Reads the 2xx body on the request thread.
     */
    abstract T onParseResponse(InputStream in, long total) throws IOException;

    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        String onParseResponse(InputStream in, long total) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Writes the body to destFileName in destFileDir and hands back that file.
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {
        private final String destFileDir;
        private final String destFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            this.destFileDir = destFileDir;
            this.destFileName = destFileName;
        }

        @Override
        File onParseResponse(InputStream in, final long total) throws IOException {
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[4096];
                long sum = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    sum += len;
                    if (total > 0) {
                        final float progress = sum * 1.0f / total;
                        UrlHttpUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(progress, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
            return file;
        }
    }
}
