/*
 * Instance-based logger that prefixes each message with "[threadId:file:line]" for the code that
 * called it, found by walking the current stack. Debug and info messages go through LogUtil and so
 * follow its isDebug rule, while error, verbose and warn write straight to the Android log under
 * TAG. The public one-letter methods are synchronized on the shared instance and delegate to the
 * private level methods.
 */
package com.peltevan.storage.util;

import android.util.Log;

import com.peltevan.utils.HandleException;

public class MTPLog {
    private static MTPLog instance;
    private static String TAG = "com.peltevan.mtsdk";

    /**
     * Created on the first call; every caller then shares that one instance.
     */
    public static MTPLog getInstance() {
        if (instance == null) {
            instance = new MTPLog();
        }
        return instance;
    }

    private void debug(Object msg) {
        String content = getFunName() + ":" + msg.toString();
        LogUtil.logd(TAG,"MTPSDK:" + content);
    }

    private void error(Exception msg) {
        try {
            Log.e(TAG, "MTPSDK:", msg);
        } catch (Exception e) {
            HandleException.printException(e);
        }
    }

    /**
     * A null message is dropped; d, i, v and w call toString directly, so they need a non-null
     * argument.
     */
    private void error(Object msg) {
        try {
            if (msg == null) {
                return;
            }

            String content = getFunName() + ":" + msg.toString();
            Log.e(TAG, "MTPSDK:" + content);
        } catch (Exception e) {
            HandleException.printException(e);
        }
    }

    private String getFunName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }
            LogUtil.log("tag","sssssss:"+st.getFileName());
            return "[" + Thread.currentThread().getId() + ":" + st.getFileName() + ":" + st.getLineNumber() + "]";
        }
        return null;
    }

    private synchronized void verbose(Object msg) {
        String content = getFunName() + ":" + msg.toString();
        Log.v(TAG, "MTPSDK:" + content);
    }

    private synchronized void warn(Object msg) {
        String content = getFunName() + ":" + msg.toString();
        Log.w(TAG, "MTPSDK:" + content);
    }

    public synchronized void d(Object msg) {
        debug(msg);
    }

    public synchronized void e(Exception msg) {
        error(msg);
    }

    public synchronized void e(Object msg) {
        error(msg);
    }

    public synchronized void i(Object msg) {
        String content = getFunName() + ":" + msg.toString();
        LogUtil.log(TAG,"MTPSDK:" + content);
    }

    public synchronized void v(Object msg) {
        verbose(msg);
    }

    public synchronized void w(Object msg) {
        warn(msg);
    }

}
