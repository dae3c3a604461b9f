package com.peltevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.peltevan.mtsdk.model.MtInstallFb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {

    /** The SDK's own key/value store. */
    private static final String SP_NAME = "MTSDK_VALUE";
    private static final String DEVICE_ID = "device_id";
    private static final String GUID = "guid_";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static String mDeviceId = "";

    /** Guest ids handed out by getGuid and not yet saved, per channel. */
    private static final Map<String, String> mNewGuids = new HashMap<>();

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never saved reads "".
     */
    public static String getValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void saveValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * The device id sent as the login "info" and whose MD5 is the key of the login reply. It is
     * kept once made, so it stays the same across calls and launches: the stored id, else the
     * Android id, else a new random id.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(mDeviceId)) {
            String id = getValue(context, DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                }
                saveValue(context, DEVICE_ID, id);
            }
            mDeviceId = id;
        }
        return mDeviceId;
    }

    /**
     * The same id as getDeviceId(Context), once that has run ("" before).
     */
    public static String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            HandleException.printException(e);
            return "";
        }
    }

    /**
     * The guest id of the channel: the saved one, else a new one that saveGuid keeps once the
     * guest login succeeded.
     */
    public static String getGuid(Context context, String channel) {
        String guid = getValue(context, GUID + channel);
        if (TextUtils.isEmpty(guid)) {
            synchronized (mNewGuids) {
                guid = mNewGuids.get(channel);
                if (guid == null) {
                    guid = UUID.randomUUID().toString();
                    mNewGuids.put(channel, guid);
                }
            }
        }
        return guid;
    }

    public static void saveGuid(Context context, String channel) {
        saveValue(context, GUID + channel, getGuid(context, channel));
        synchronized (mNewGuids) {
            mNewGuids.remove(channel);
        }
    }

    /**
     * Drops the channel's guest id, so the next guest login makes a new guest.
     */
    public static void clearGuid(Context context, String channel) {
        getSp(context).edit().remove(GUID + channel).commit();
        synchronized (mNewGuids) {
            mNewGuids.remove(channel);
        }
    }

    /**
     * Whether the Facebook and Messenger apps are installed.
     */
    public static MtInstallFb getFbInstall(Activity activity) {
        MtInstallFb installFb = new MtInstallFb();
        installFb.setFacebook(isInstalled(activity, "com.facebook.katana"));
        installFb.setMessenger(isInstalled(activity, "com.facebook.orca"));
        return installFb;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The text of an asset file, or "" when it is missing or unreadable.
     */
    public static String readSDKConfig(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isEmailFormart(String email) {
        return EMAIL.matcher(email).matches();
    }

    /**
     * Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String long2String(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(time));
    }
}
