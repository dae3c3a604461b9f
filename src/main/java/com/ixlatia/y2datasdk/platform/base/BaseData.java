/*
 * Shared base of the report API, holding the report-type and data-flag constants and static state
 * for the app id, user id and game channel. Identity and channel values come from device and
 * manifest helpers through the stored Application, and the empty platform hooks give subclasses a
 * place to add their own behaviour.
 */
package com.ixlatia.y2datasdk.platform.base;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixlatia.y2datasdk.platform.app.Y2Application;
import com.ixlatia.y2datasdk.platform.util.AppUtil;
import com.ixlatia.y2datasdk.platform.util.DeviceInfo;

import java.util.Map;

public class BaseData {

	/**
	 * Each report type is a distinct single bit, but reportData matches them one at a time by
	 * exact value.
	 */
	public static final int REPORTDATA_SPLASH        = 0x01;
	
	public static final int REPORTDATA_SERVER_LOGIN  = 0x02;
	
	public static final int REPORTDATA_ROLE_LOGIN    = 0x04;

	public static final int REPORTDATA_PAY           = 0x08;
	
	public static final int REPORTDATA_EXITGAME      = 0x0010;
	
	public static final int REPORTDATA_CUSTOMDATA    = 0x0020;
	
	public static final int FLAG_GET_UDID            = 0x0800;
	
	public static final int FLAG_GET_UID             = 0x1000;

	public static final int FLAG_GET_DEVICE_ID       = 0x2000; 
	
	public static final int FLAG_GET_GAME_CHANNEL    = 0x4000;
	
	public static final int FLAG_GET_AD_CHANNEL      = 0x8000;

	
	/**
	 * Starts as the text "null", so reports sent before setUid carry that text as ur.
	 */
	private static String uid = "null";
	
	private static String appId;

	private static String gameChannel;

	private static final String adChannelKey = "Y2AD_CHANNEL";
	
	private static final String gameChannelKey = "IXLATIA_CHANNEL";
	
	private static final String publisherChannelKey = "Y2PUBLISHER_CHANNEL";
	
	
	protected static final String getUdid() {
		return DeviceInfo.getUdid(Y2Application.getInstance());
	}

	/**
	 * Joins Android ID, MAC address, device id and serial number with "|" in that order. An
	 * exception from any of these lookups makes the whole value "NULL" rather than a partial
	 * string, and a null part is printed as "null" by String.format.
	 */
	protected static final String getSystemInfo() {
		String mac = null;
		try {
			mac = AppUtil.getMacAddress(Y2Application.getInstance());
			String deviceId = AppUtil.getDeviceId(Y2Application.getInstance());
			String serialNumber = AppUtil.getSerialNumber();
			String androidId = Settings.Secure.getString(Y2Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
			return String.format("%s|%s|%s|%s", androidId, mac, deviceId,serialNumber);
		} catch (Exception e) {
			e.printStackTrace();
			return "NULL";
		}

	}
	
	protected static final String getUid(){
		return uid;
	}
	
	public static void setUid(String uid){
		BaseData.uid = uid;
	}
	
    protected static final String getAppId(){
		return appId;
    }
	
	protected static void setAppId(String appId){
		BaseData.appId = appId;
	}
	
	/**
	 *SDK内部使用
	 */
	protected static final String getGameChannel() {
		// The game channel is cached after its first read, while the ad and publisher channels
		// read manifest meta-data on every call. String.valueOf on the int means the cache is
		// never empty after the first call.
		if(TextUtils.isEmpty(gameChannel)){
			gameChannel = String.valueOf(AppUtil.getMetaDataInt(Y2Application.getInstance(), gameChannelKey));
		}
		return gameChannel;
	}
	
	protected static final String getAdChannel() {
		return String.valueOf(AppUtil.getMetaDataInt(Y2Application.getInstance(), adChannelKey));
	}
	
	protected static final String getPublisherChannel() {
		return String.valueOf(AppUtil.getMetaDataInt(Y2Application.getInstance(), publisherChannelKey));
	}
	
	
	/**
	 *各个平台可以自己实现的方法 
	 */
	protected static void onInit(final Application context, final String app_id){}
	
	protected static void onReportData(final int reportType, Map<String,String> data){}
	
	protected static String getDataByFlag(final int flag){return null;}
	
	protected abstract class ResultCallback{

		public abstract void onResult(int resultCode, String msg);
		
	}

}
