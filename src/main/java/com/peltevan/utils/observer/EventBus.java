package com.peltevan.utils.observer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers the SDK's events to the objects registered for them. post hands the event, on the main
 * thread, to every public one-argument method whose name starts with "onEvent" and whose parameter
 * accepts the event, on every registered object in registration order. Posts from other threads
 * (network callbacks) are queued to the main thread.
 */
public class EventBus {

    private static final String TAG = "MTSDK_EventBus";

    private static volatile EventBus mInstance;

    private final List<Object> mSubscribers = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (mInstance == null) {
            synchronized (EventBus.class) {
                if (mInstance == null) {
                    mInstance = new EventBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * Registering the same object again changes nothing.
     */
    public void register(Object subscriber) {
        synchronized (mSubscribers) {
            if (!isRegistered(subscriber)) {
                mSubscribers.add(subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            for (int i = 0; i < mSubscribers.size(); i++) {
                if (mSubscribers.get(i) == subscriber) {
                    mSubscribers.remove(i);
                    return;
                }
            }
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Object o : mSubscribers) {
            if (o == subscriber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a copy of the subscribers, so handlers may register or unregister while it runs; an
     * object unregistered meanwhile gets nothing more. A handler's exception is logged and does
     * not stop the others.
     */
    private void deliver(Object event) {
        List<Object> snapshot;
        synchronized (mSubscribers) {
            snapshot = new ArrayList<>(mSubscribers);
        }
        for (Object subscriber : snapshot) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (!method.getName().startsWith("onEvent")) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isAssignableFrom(event.getClass())) {
                    continue;
                }
                synchronized (mSubscribers) {
                    if (!isRegistered(subscriber)) {
                        break;
                    }
                }
                try {
                    method.setAccessible(true);
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, method.getName() + " of " + subscriber.getClass().getName() + " failed", e.getCause());
                } catch (Exception e) {
                    Log.e(TAG, method.getName() + " of " + subscriber.getClass().getName() + " failed", e);
                }
            }
        }
    }
}
