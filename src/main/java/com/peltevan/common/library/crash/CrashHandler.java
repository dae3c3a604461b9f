/*
 * init installs the single instance as the process default handler and remembers whichever handler
 * was there before. addOnCrashListener may register listeners at any time. On an uncaught
 * exception, the report is built and logged first, then given to each listener in the order they
 * were added, and only then is the remembered handler called.
 */
package com.peltevan.common.library.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Catches exceptions no code caught: builds a crash report, hands it to every listener, logs it,
 * then passes the exception on to the handler that was installed before (so the app still
 * crashes as it would have).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MTSDK_CRASH";

    private static volatile CrashHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean isInit = false;
    private final List<onCrashListener> mListeners = new ArrayList<>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Installs this handler. Calling it again only replaces the context; the handler is never
     * chained to itself.
     */
    public synchronized void init(Context context) {
        // Only the application context is kept, so the handler does not hold an activity for the
        // life of the process.
        mContext = context.getApplicationContext();
        // Without this check a second init would save this handler as mDefaultHandler and call
        // itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        isInit = true;
    }

    public void addOnCrashListener(onCrashListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String report = buildReport(thread, ex);
        Log.e(TAG, report);
        List<onCrashListener> listeners;
        synchronized (mListeners) {
            // Listeners are copied under the lock and called outside it, so a listener added
            // meanwhile cannot break the loop.
            listeners = new ArrayList<>(mListeners);
        }
        for (onCrashListener listener : listeners) {
            try {
                listener.onCrash(report);
            } catch (Throwable t) {
                Log.e(TAG, "crash listener failed", t);
            }
        }
        // Null when no default handler existed at init; then nothing more is done here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time=" + System.currentTimeMillis());
        if (mContext != null) {
            printWriter.println("package=" + mContext.getPackageName());
        }
        printWriter.println("model=" + Build.MODEL + ", android=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        printWriter.println("thread=" + thread.getName());
        // Writes the exception with the traces of its causes.
        ex.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    public interface onCrashListener {
        void onCrash(String crashReport);
    }
}
