package com.peltevan.common.library.cache;

import android.app.Application;

/**
 * Keeps the Application the library was set up with.
 */
public class ACache {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
