package com.ixlatia.y2datasdk.platform.util;

import android.app.Application;

import com.ixlatia.y2datasdk.platform.app.Y2Application;
import com.ixlatia.y2datasdk.platform.config.Constants;

/**
 * Reads the SDK settings from the app given to Y2Data.init: the data server address comes from
 * the string resource y2data_base_url.
 */
public class SdkInitializer {
    private static final String BASE_URL_RES = "y2data_base_url";

    public static void initialize() {
        Application app = Y2Application.getInstance();
        int id = app.getResources().getIdentifier(BASE_URL_RES, "string", app.getPackageName());
        if (id != 0) {
            Constants.baseUrl = app.getString(id);
        } else {
            Logger.logError("Y2Data", "string resource " + BASE_URL_RES + " is missing");
        }
    }
}
