/*
 * Static helpers the SDK uses to read app and device facts: manifest meta-data, package label,
 * version and name, network and Wi-Fi state, screen size, device ids, serial number, MAC address
 * and operator group. It also does decimal formatting, MD5 hex, permission checks, asset
 * properties, APK install and a small string key-value store. Label, version name, version code
 * and screen size are cached in static fields after the first lookup, and the MAC address is
 * cached in the "dis" preferences file, so later calls skip the system queries. Most methods catch
 * failures and return a marker value instead of throwing.
 */
package com.ixlatia.y2datasdk.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AppUtil
{
    /**
     * Tag used for the missing-permission log in hasRequiredPermissions.
     */
    private final static String logTag = "UtilTool";

    /**
     * Only a missing package is caught, and that case returns the default "null" string. A key
     * absent from the meta-data returns null.
     */
    public static String getMetaDataString(Context context, String key)
    {
        String dat = "null";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            dat = appInfo.metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return dat;
    }

    /**
     * Returns -1 only when the package lookup fails; Bundle.getInt yields 0 for a key absent from
     * the meta-data.
     */
    public static int getMetaDataInt(Context context, String key)
    {
        int dat = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            dat = appInfo.metaData.getInt(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return dat;
    }

    /**
     * True for null and for strings made only of characters that trim() removes, so "  " is blank
     * and " a " is not.
     */
    public static boolean isBlank(String str)
    {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * Unlike isNetworkConnected, a network that is still connecting counts here, and context must
     * not be null.
     */
    public static boolean isNetworkAvailable(Context context )
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return ((activeNetworkInfo != null) && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * Divides exactly, then calls setScale with no rounding mode. "1234" with precision 3 gives
     * "12.340", but precision 1 would need rounding and throws ArithmeticException. A non-numeric
     * string throws NumberFormatException.
     */
    public static String centsToYuan(String cents, int precision) {
        return new BigDecimal(cents).divide(new BigDecimal(100)).setScale(precision).toString();
    }

    /**
     * Follows the same rules as centsToYuan with a divisor of 10: "125" with precision 2 gives
     * "12.50", and precision 0 throws ArithmeticException.
     */
    public static String divideByTen(String number, int precision) {
        return new BigDecimal(number).divide(new BigDecimal(10)).setScale(precision).toString();
    }

    /**
     * Empty means not yet looked up; once set, including to "error!", getAppLabel never queries
     * again.
     */
    private static String cachedAppLabel = "";
    public static String getAppLabel(Activity activity) {
        if (TextUtils.isEmpty(cachedAppLabel)) {
            try {
                PackageManager pm = activity.getApplicationContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
                cachedAppLabel = (String) pm.getApplicationLabel(ai);
            } catch (PackageManager.NameNotFoundException e) {
                cachedAppLabel = "error!";
            }
        }
        return cachedAppLabel;
    }
    private static String cachedVersionName = "";

    /**
     * Caches the first result. On a lookup failure info stays null, so the cached value ends as
     * "error1", and a package without a versionName gives "not set". Any non-empty result stops
     * later queries.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
        	PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cachedVersionName = "error";
            }

            if (info == null)
                cachedVersionName = "error1";
            else
            cachedVersionName = info.versionName;

            if (cachedVersionName == null)
                cachedVersionName = "not set";

        }

        return cachedVersionName;
    }

    /**
     * Public and mutable, so setting it back to "" makes the next getVersionCode call query the
     * package manager again.
     */
    public static String cachedVersionCode = "";

    /**
     * Follows the same flow as getVersionName and caches the integer versionCode as a decimal
     * string; a failed lookup caches "error1".
     */
    public static String getVersionCode(Context context) {
        if (TextUtils.isEmpty(cachedVersionCode)) {
        	PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cachedVersionCode = "error";
            }

            if (info == null)
                cachedVersionCode = "error1";
            else
            cachedVersionCode = String.valueOf(info.versionCode);

        }
        return cachedVersionCode;
    }

    /**
     * Not cached. Returns "error" when the lookup throws and "error1" if it yields no info.
     */
    public static String getPackageName(Context context)
    {
    	PackageManager manager = context.getPackageManager();
    	PackageInfo info = null;
    	try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "error";
		}

    	if (info == null)
    		return "error1";
    	return info.packageName;
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Requires the active network to be fully connected; a null context gives false.
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断是否有wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        // Checks the Wi-Fi network info directly, so the result can be true even when another
        // network is the active one.
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        // Formats the current moment in the default time zone and locale with the pattern
        // yyyy-MM-dd HH:mm:ss.
        long time = System.currentTimeMillis();
        Date d1 = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return format.format(d1);
    }

	/**
	 * Filled once by getScreenSize. The same array is handed to every caller, so writing into it
	 * changes the cached value.
	 */
	private static int[] screenSize;
	/**
	 * Returns "" when the telephony service is missing, reports no id, or throws, for example a
	 * SecurityException without the phone-state permission.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			if (telephonyManager != null) {
				String id = telephonyManager.getDeviceId();
				if (!TextUtils.isEmpty(id)) {
					return id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceId;

	}

	/**
	 * 获取屏幕分辨率的长和宽
	 */
	public static int[] getScreenSize(Context context) {
		// Width and height in pixels from the default display are measured on the first call only.
		// Later calls ignore context and return the cached pair even after a rotation.
		if (screenSize == null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			screenSize = new int[2];
			screenSize[0] = dm.widthPixels;
			screenSize[1] = dm.heightPixels;

		}
		return screenSize;
	}

	/**
	 * 获取设备序列号
	 */
	public static String getSerialNumber() {
		// Calls the hidden android.os.SystemProperties.get through reflection for the ro.serialno
		// property; the receiver passed to invoke is ignored because get is static. Any failure
		// gives "".
		String serialnumber = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serialnumber = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialnumber;
	}

	public static String md5Hex(String src)
	{
		// Produces the MD5 of the UTF-8 bytes as 32 lowercase hex digits. Bytes below 0x10 get a
		// leading zero, so 0x0a becomes "0a" rather than "a". Returns "" if the digest is
		// unavailable.
		String md5 = "";
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();

			byte[] data = src.getBytes("UTF-8");
			md.update(data);
			byte[] b = md.digest();

			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < b.length; i++)
			{
				if (Integer.toHexString(0xFF & b[i]).length() == 1)
				{
					stringBuffer.append("0").append(Integer.toHexString(0xFF & b[i]));
				}
				else
				{
					stringBuffer.append(Integer.toHexString(0xFF & b[i]));
				}
			}
			md5 = stringBuffer.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return md5;

	}

	/**
	 * 检查必需的权限
	 */
	public static boolean hasRequiredPermissions(Context context) {
		// True only when all five permissions are granted to the caller or this app. Any missing
		// permission is also logged in debug mode, and a null context gives false.
		boolean result = false;
		if (context != null) {
			boolean internetPermission = context
					.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED;
			boolean readPhoneStatePermission = context
					.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
			boolean writeExternalStoragePermission = context
					.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
			boolean accessNetWorkStatePermission = context
					.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
			boolean accessWiFiStatePermission = context
					.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
			if (!internetPermission || !readPhoneStatePermission
					|| !writeExternalStoragePermission
					|| !accessNetWorkStatePermission
					|| !accessWiFiStatePermission) {
				Logger.logDebug(logTag, "没有添加权限");
			}
			result = internetPermission && readPhoneStatePermission
					&& writeExternalStoragePermission
					&& accessNetWorkStatePermission
					&& accessWiFiStatePermission;
		}
		return result;
	}

	public static String readAssetProperty(Context context, String fileName,
			String key) {
		// Loads the whole properties asset and returns one value; null means the key is absent or
		// the asset could not be read.
		try {
			AssetManager am = context.getAssets();
			InputStream inputStream;
			inputStream = am.open(fileName);
			Properties p = new Properties();
			p.load(inputStream);
			String value = p.getProperty(key);
			inputStream.close();
			return value;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
	
	public static void installApk(Activity activity, String filePath) {
		// Does nothing unless the path is an existing regular file that isValidApk accepts.
		// Otherwise it starts a VIEW intent with the package-archive type in a new task.
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			boolean isValidApk = isValidApk(activity, filePath);
			if (isValidApk) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);	
			}
		}
	}

	public static boolean isValidApk(Context context, String apkFilePath) {

		// getPackageArchiveInfo returns null for a file it cannot parse, so null info or any
		// exception counts as invalid.
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo info = pm.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES);
			return info != null;
		} catch (Exception e) {
		}
		return false;
	}
	
	public static synchronized void savePreference(Context context, String key, String value) {
		 // The four preference methods share the private file "f". apply updates memory at once
		 // and writes to disk in the background. Only the save and remove methods are synchronized
		 // on the class.
		 SharedPreferences preferences = context.getSharedPreferences("f", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = preferences.edit();
		 editor.putString(key, value);
		 editor.apply();
	   }
	
   public static String getPreference(Context context, String key){
	   SharedPreferences preferences = context.getSharedPreferences("f", Context.MODE_PRIVATE);
	   return preferences.getString(key, null);
   }
   
    public static synchronized void removePreference(Context context, String key){
   	 SharedPreferences preferences = context.getSharedPreferences("f", Context.MODE_PRIVATE);
   	 preferences.edit().remove(key).apply();
     }
   
   public static Map<String, String> getAllPreferences(Context context){
	   SharedPreferences pre = context.getSharedPreferences("f", Context.MODE_PRIVATE);
	   // The unchecked cast holds only while every value in "f" is a String, as savePreference
	   // writes them.
	   return (Map<String, String>) pre.getAll();
   }
   
   public static boolean isWifiNetwork(Context context) {
	   // True only when the active network is connected and of Wi-Fi type.
	   boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo!=null) {
			result = activeNetInfo.isConnected() && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI); 
		}
		return result;
	}
   
   private static String getWifiMacAddress(Context context)
   {
	   WifiManager wifiMgr = null;
	   WifiInfo wifiInfo = null;
	   
	   wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	   
	   if (wifiMgr == null) {
		   wifiInfo = null;
	   }
	   else {
		   wifiInfo = wifiMgr.getConnectionInfo();
	   }
	   
	   // Returns the address from the current Wi-Fi connection only when the active network is
	   // Wi-Fi, Wi-Fi is enabled and connection info exists; otherwise returns "".
	   return isWifiNetwork(context) && wifiMgr.isWifiEnabled() && wifiInfo != null ? wifiInfo.getMacAddress() : "";
   }
   
   /**
    * 获取mac地址
    */
   public static String getMacAddress(Context context) {
	   // Looks in order at the value cached under "m" in the "dis" file, then, below API 23, the
	   // Wi-Fi connection info, then the wlan0 interface. Only a non-empty result other than the
	   // fixed fallback from getLocalMacAddress is cached, so "" or that fallback is looked up
	   // again on the next call.
	   String mac = "";
	   SharedPreferences preferences = context.getSharedPreferences("dis", Context.MODE_PRIVATE);
	   mac = preferences.getString("m", null);
	   
	   if (!TextUtils.isEmpty(mac)) {
		   return mac;
	   }
	   
	   if (Build.VERSION.SDK_INT < 23) {
	   	   String wifiMac = getWifiMacAddress(context);

		   if (!TextUtils.isEmpty(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac) ) {
			   preferences.edit().putString("m", wifiMac).apply();
			   return wifiMac;
		   }
	   }
	   
	   if (TextUtils.isEmpty(mac)) {
		   mac = getLocalMacAddress();
		   if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
			   preferences.edit().putString("m", mac).apply();
		   }
	   }    	   
	   
	   return mac;
   }
   
   public static String getLocalMacAddress() {
		// Scans the interfaces for one named wlan0, ignoring case, and formats its hardware
		// address as uppercase colon-separated pairs. %02X on a negative byte adds 256, so bytes
		// {0x0A, -1} give "0A:FF". Returns "" when wlan0 has no hardware address, and the fixed
		// fallback when no wlan0 exists or enumeration throws.
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder mac = new StringBuilder();
				for (byte b : macBytes) {
					mac.append(String.format("%02X:", b));
				}

				if (mac.length() > 0) {
					mac.deleteCharAt(mac.length() - 1);
				}
				return mac.toString();
			}
		} catch (Exception ex) {

		}
		return "02:00:00:00:00:00";
	}
   
   /**
	 * 读取文本
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	public static String readFileToString(String fileName) throws Exception {
		// Decodes with the platform default charset, and exceptions propagate to the caller.
		FileReader reader = new FileReader(fileName);
		String line = readAllText(reader);
		reader.close();
		return line;
	}
	
	public static String readAllText(Reader reader) throws Exception {
		// Reads 4096-char chunks until read returns -1, so an empty reader yields "". The reader
		// is left open for the caller.
		StringBuilder text = new StringBuilder();

		char[] buf = new char[4096];
		int cnt;
		cnt = reader.read(buf);
		while (cnt >= 0) {
			text.append(buf, 0, cnt);
			cnt = reader.read(buf);
		}
		return text.toString();
	}
	
	public static int getOperatorType(Context context) {
		// Takes the first five characters of the subscriber id, or the SIM operator code when no
		// id is available, and maps the listed codes to groups 1, 2 or 3. Unlisted codes leave -1.
		// A value that is too short or not numeric throws, and that exception is caught, which
		// also gives -1.
		int result = -1;
		try {
			String operator = null;
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			String imsi = telephonyManager.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
				operator = telephonyManager.getSimOperator();
			} else {
				operator = imsi.substring(0, 5);
			}
			if (!TextUtils.isEmpty(operator)) {
				switch (Integer.valueOf(operator)) {
				case 46000:// 移动
				case 46002:// 移动
				case 46007:// 移动
				case 46008:// 移动
				case 46020:// 铁通
					result = 1;
					break;
				case 46001:// 联通
				case 46006:// 联通
				case 46009:// 联通
					result = 2;
					break;
				case 46003:// 电信
				case 46005:// 电信
				case 46011:// 电信
					result = 3;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
   
}
