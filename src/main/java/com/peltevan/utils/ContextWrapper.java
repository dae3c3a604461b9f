package com.peltevan.utils;

import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;

/**
 * Gives an activity a base context whose resources use the SDK's chosen language.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    private ContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
