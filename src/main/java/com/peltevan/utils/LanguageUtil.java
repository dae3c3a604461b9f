package com.peltevan.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;

import java.util.Locale;

/**
 * The user's language choice for the SDK's screens. It is the one writer of the
 * "language_setting" preference: "zh-cn", "zh-hk", "ja-jp", "ko-kr" or "en-us" is saved, and
 * "LANGUAGE_DEFAULT" removes it so the system language is used again.
 */
public class LanguageUtil {

    private static final String LANGUAGE_DEFAULT = "LANGUAGE_DEFAULT";

    /**
     * Saves the choice and applies its locale to the application's resources.
     */
    public static void setLanguage(String language) {
        if (LANGUAGE_DEFAULT.equals(language)) {
            SPUtil.getInstance().remove(SPUtil.LANGUAGE_SETTING);
        } else {
            SPUtil.getInstance().putString(SPUtil.LANGUAGE_SETTING, language);
        }
        Context context = MTCache.getInstance().mApplicationContext;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = getLanguageType();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The locale of the saved choice, or the system locale when there is none. Codes other than the
     * five known ones give English.
     */
    public static Locale getLanguageType() {
        String language = SPUtil.getInstance().getString(SPUtil.LANGUAGE_SETTING, "");
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        switch (language) {
            case "zh-cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-hk":
                return Locale.TRADITIONAL_CHINESE;
            case "ja-jp":
                return Locale.JAPANESE;
            case "ko-kr":
                return Locale.KOREAN;
            default:
                return Locale.ENGLISH;
        }
    }
}
