/*
 * Bridges calls from a Unity game to MTCommonInterface, and most entry points post their work onto
 * the activity's UI thread with runOnUiThread. Results go back to the game through
 * UnityPlayer.UnitySendMessage to the game object named by GAMEOBJECT, under method names such as
 * onInit, onPay or onInventory. The payload is a JSON string or a plain value. SDK events reach
 * the game only through the callback that setCallback builds, and init passes that callback to the
 * SDK. Inventory results use a separate callback that queryInventory rebuilds on each call. Inputs
 * that carry several files are comma-separated path lists, split here into photo or video content
 * before they are handed on.
 */
package com.peltevan.unitylib;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtInstallFb;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.mtsdk.model.StatisticsInfo;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.presenter.model.user.UserInfo;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mtp.peltevan.com.overseas.presenter.util.GooglePayUtil;
import mtp.peltevan.com.overseas.presenter.util.googlepay.SkuResultData;
import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.model.MTPhoto;
import mtp.peltevan.com.overseas.share.model.MTPhotoContent;
import mtp.peltevan.com.overseas.share.model.MTVideoContent;

import org.json.JSONException;
import org.json.JSONObject;

public class MTCommonCall {

    private MTCommonCall() {

    }

    private static MTCommonCall mtCommonCall;

    /**
     * Lazily creates the single bridge instance, checking null again under the class lock so two
     * threads cannot each build one.
     */
    public static MTCommonCall getInstance() {

        if (mtCommonCall == null) {
            synchronized (MTCommonCall.class) {
                if (mtCommonCall == null) {
                    mtCommonCall = new MTCommonCall();
                }
            }
        }
        return mtCommonCall;
    }


    /**
     * Built by setCallback when init runs and handed to the SDK there, so no SDK events reach the
     * game before init has been called.
     */
    private MTSDKCallback callback;
    /**
     * Replaced with a new callback on every queryInventory call, and read by the posted runnable
     * when it runs.
     */
    private GooglePayUtil.QueryCallBack queryCallBack;
    /**
     * Every UnitySendMessage in this class targets this game object name, so the Unity scene must
     * contain an object with this exact name.
     */
    private final static String GAMEOBJECT = "MTSDKProxy";

    /**
     * The settings object is built on the caller's thread and only the SDK init is posted to the
     * UI thread; mtMode is passed through unchanged.
     */
    public void init(final Activity activity, String appID, String appKey, String version, final int mtMode) {
        MtSetting setting = MtSetting.Builder()
                .setAppId(appID)
                .setAppKey(appKey)
                .setGameVersion(version);
        // Must run before posting, because the runnable reads the callback field when it executes;
        // a second init call replaces the field, and any pending runnable then uses the newer
        // callback.
        setCallback();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().init(activity, setting, callback, mtMode);
            }
        });
    }


    public void pay(final Activity activity, final String serverID, final String productID, final String productName, final String tradeNo, final String extra, final double price, final String currency) {

        // The notify URL is always set to an empty string here; the price is a double, and the
        // currency is passed through as given.
        final MtPayInfo payInfo = MtPayInfo.Builder()
                .setServerName(serverID)
                .setProductId(productID)
                .setProductName(productName)
                .setTradeNo(tradeNo)
                .setExtra(extra)
                .setNotifyUrl("")
                .setPrice(price)
                .setCurrency(currency);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MTCommonInterface.getInstance().pay(activity, payInfo);

            }
        });
    }


    /**
     * Passes the Application rather than the Activity to the SDK's application-level init.
     */
    public void initApp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().initApplication(activity.getApplication());
            }
        });
    }

    public void queryInventory(final Activity activity) {
        // The callback is assigned before posting, so the runnable passes the new one to
        // queryInventory.
        setQueryCallBack();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().queryInventory(queryCallBack);
            }
        });

    }


    public void startTalk(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().startTalk(activity);
            }
        });

    }


    public void logout(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().logout(activity);
            }
        });


    }

    /**
     * Unlike most methods here, this runs on the calling thread with no runOnUiThread hop;
     * startWrite below does the same.
     */
    public void startHome(Activity activity) {
        MTCommonInterface.getInstance().startHome(activity);
    }


    public void startWrite(Activity activity) {
        MTCommonInterface.getInstance().startWrite(activity);
    }


    public void fbShareLink(final Activity activity, String contentUrl, String quote, String hashTag) {
        // Uri.parse runs on the caller's thread; only the share call is posted to the UI thread.
        final MTLinkContent linkContent = new MTLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setQuote(quote)
                .setHashTag(hashTag)
                .builder();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbShareLink(activity, linkContent);
            }
        });
    }


    public void fbSharePhotos(final Activity activity, final String imagePath) {

        LogUtil.log("photoStr->" + imagePath);

        // The argument is a comma-separated list, so "a.png,b.png" gives two photos; String.split
        // drops trailing empty pieces, but an empty input still yields one empty path.
        String[] split = imagePath.split(",");

        List<MTPhoto> photos = new ArrayList();

        for (String s : split) {
            // Each path is joined to getRootPath() by plain concatenation and then wrapped as a
            // file Uri.
            photos.add(new MTPhoto.Builder().setImageUrl(Uri.fromFile(new File(getRootPath() + s))).builder());
        }
        final MTMediaContent mediaContent = new MTMediaContent.Builder()
                .setPhotos(photos)
                .builder();


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbShareMedia(activity, mediaContent);
            }
        });

    }


    public void fbShareVideo(final Activity activity, final String mp4Path) {

        LogUtil.log("videoStr->" + mp4Path);
        // Same comma-separated parsing as fbSharePhotos; each piece becomes one MTVideoContent,
        // and all of them go into a single media content.
        String[] split = mp4Path.split(",");
        List<MTVideoContent> videos = new ArrayList<>();
        for (String s : split) {
            videos.add(new MTVideoContent.Builder().setLocalUrl(Uri.fromFile(new File(getRootPath() + s))).builder());
        }
        final MTMediaContent mediaContent = new MTMediaContent.Builder()
                .setVideos(videos)
                .builder();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbShareMedia(activity, mediaContent);
            }
        });

    }


    /**
     * Prefix joined directly to each path by the share and send methods, with no separator added
     * between the two.
     */
    private String getRootPath(){

        return "";

    }


    public void fbSendLink(final Activity activity, final String linkStr) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike fbShareLink, the link content is built inside the runnable, so Uri.parse
                // runs on the UI thread.
                MTLinkContent linkContent = new MTLinkContent.Builder()
                        .setContentUrl(Uri.parse(linkStr))
                        .builder();
                MTCommonInterface.getInstance().fbSendMessage(activity, linkContent);
            }
        });

    }


    public void fbSendPhotos(final Activity activity, final String photoStr) {

        LogUtil.log("photoStr->" + photoStr);
        String[] split = photoStr.split(",");

        List<MTPhoto> photos = new ArrayList<>();
        for (String s : split) {
            photos.add(new MTPhoto.Builder().setImageUrl(Uri.fromFile(new File(getRootPath() + s))).builder());
        }

        // Photo content for messages is built with a setter rather than the builder used for share
        // content.
        final MTPhotoContent photoContent = new MTPhotoContent();
        photoContent.setPhotos(photos);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbSendMessage(activity, photoContent);
            }
        });

    }


    public void fbSendVideo(final Activity activity, final String videoStr) {

        LogUtil.log("videoStr->" + videoStr);

        String[] split = videoStr.split(",");
        // Only split[0] is used, so for "a.mp4,b.mp4" just a.mp4 is sent.
        final MTVideoContent videoContent = new MTVideoContent.Builder().setLocalUrl(Uri.fromFile(new File(getRootPath() + split[0]))).builder();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbSendMessage(activity, videoContent);
            }
        });

    }


    public void facebookLike(final Activity activity, final String pageId, final String userName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().facebookLike(activity, pageId, userName);
            }
        });

    }


    public void twitterLike(final Activity activity, final String screenName) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().twitterLike(activity, screenName);
            }
        });
    }

    public void youtubeLike(final Activity activity, final String channelId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().youtubeLike(activity, channelId);
            }
        });

    }


    /**
     * 自定义事件统计facebook
     */
    public void fbLogEvent(final Activity activity, final String eventName, final String paramsJson) {

        // The activity is used only to reach the UI thread; eventName and paramsJson go to the SDK
        // unparsed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbLogEvent(eventName, paramsJson);
            }
        });

    }

    /**
     * 自定义事件统计firebase
     */
    public void fireLogEvent(final Activity activity, final String eventName, final String paramsJson) {

        // Same pattern as fbLogEvent, but routed to the Firebase logging call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fireLogEvent(eventName, paramsJson);
            }
        });

    }


    /**
     * The uid comes back asynchronously as the raw string argument of onUid, not as a return
     * value.
     */
    public void getUid(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String uid = MTCommonInterface.getInstance().getUid();
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onUid", uid);
            }
        });


    }

    public void getBindInfo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = MTCommonInterface.getInstance().getUserInfo();
                // Gson serializes the user info as is; a null userInfo is sent as the text "null".
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(userInfo);
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onBindInfo", json);
            }
        });

    }


    public void getDeviceInfo(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The device info needs the activity, and is sent to onDeviceInfo as Gson JSON.
                StatisticsInfo statisticsInfo = MTCommonInterface.getInstance().getStatisticsInfo(activity);
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(statisticsInfo);
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onDeviceInfo", json);

            }
        });

    }


    /**
     * type is forwarded unchanged; its meaning is defined by MTCommonInterface.
     */
    public void changeAccount(final Activity activity, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().changeAccount(activity, type);
            }
        });

    }


    public void getProductInfo(final Activity activity, final String[] ids) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The product result arrives through the nested callback, which serializes the
                // SkuResultData with Gson and sends it to onProductInfo.
                MTCommonInterface.getInstance().getProductInfo(ids, new GooglePayUtil.ProductInfoCallback() {
                    @Override
                    public void onComplete(SkuResultData skuResultData) {

                        LogUtil.log("skuResultJson->" + skuResultData.toString());
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(skuResultData);
                        UnityPlayer.UnitySendMessage(GAMEOBJECT, "onProductInfo", json);

                    }
                });
            }
        });

    }

    public void getFbInstall(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MtInstallFb fbInstall = MTCommonInterface.getInstance().getFbInstall(activity);
                // The reply always has the two boolean keys isInstallFacebook and
                // isInstallMessenger, sent as JSON text to onInstallInfo.
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("isInstallFacebook", fbInstall.isFacebook());
                    jsonObject.put("isInstallMessenger", fbInstall.isMessenger());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onInstallInfo", jsonObject.toString());

            }
        });


    }


    /**
     * Each SDK event becomes a JSON object with "code" and "error" (the message) and, where given,
     * "data". Some Unity method names differ from the callback names: onLogout sends "onLoginOut",
     * onInheritCode sends "onGetInheritCode" and onShare sends "onShareResult".
     */
    private void setCallback() {
        callback = new MTSDKCallback() {
            @Override
            public void onInit(int code, String msg) {


                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    // With Android's org.json, putting a null value removes the key, so a null msg
                    // leaves no "error" key in the message.
                    jsonObject.put("error", msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onInit", jsonObject.toString());

            }

            @Override
            public void onLogin(int code, String data, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("data", data);
                    jsonObject.put("error", msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onLogin", jsonObject.toString());
            }

            @Override
            public void onLogout() {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Logout always reports code 0 and carries no message or data.
                    jsonObject.put("code", 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onLoginOut", jsonObject.toString());

            }

            @Override
            public void onPay(int code, OrderInfo data, String msg) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // When data is null the "data" key is left out entirely, so the game must
                    // treat it as optional; otherwise the order fields are copied one by one into
                    // a nested object.
                    if (data != null) {
                        JSONObject orderInfo = new JSONObject();
                        orderInfo.put("lk", data.lk);
                        orderInfo.put("pid", data.pid);
                        orderInfo.put("timestamp", data.timestamp);
                        orderInfo.put("packageName", data.packageName);
                        orderInfo.put("productId", data.productId);
                        orderInfo.put("purchaseToken", data.purchaseToken);
                        orderInfo.put("orderid", data.orderid);
                        orderInfo.put("tradeno", data.tradeno);
                        jsonObject.put("data", orderInfo);
                    }

                    jsonObject.put("code", code);
                    jsonObject.put("error", msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onPay", jsonObject.toString());


            }

            @Override
            public void onInheritCode(int code, String data, String msg) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("data", data);
                    jsonObject.put("error", msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The inherit code result is delivered under "onGetInheritCode", with the code
                // string in "data".
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onGetInheritCode", jsonObject.toString());

            }

            @Override
            public void onShare(int resultCode, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", resultCode);

                    jsonObject.put("error", msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onShareResult", jsonObject.toString());
            }

            @Override
            public void onBind(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("error", msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onBind", jsonObject.toString());
            }

            @Override
            public void onUnBind(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("error", msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onUnBind", jsonObject.toString());
            }


        };

    }


    public void openWebView(final Activity activity, final String actId, final String serverId, final String roleId, final String level) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // openWebView and openNotice build the same survey object from the same arguments
                // and differ only in the SDK method called; serverId is stored through
                // setServiceId.
                MTQSTSurvey mtSurvey = new MTQSTSurvey();
                mtSurvey.setActId(actId);
                mtSurvey.setServiceId(serverId);
                mtSurvey.setRoleId(roleId);
                mtSurvey.setLevel(level);
                MTCommonInterface.getInstance().openWebView(activity, mtSurvey);
            }
        });

    }

    public void openNotice(final Activity activity, final String actId, final String serverId, final String roleId, final String level) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTQSTSurvey mtSurvey = new MTQSTSurvey();
                mtSurvey.setActId(actId);
                mtSurvey.setServiceId(serverId);
                mtSurvey.setRoleId(roleId);
                mtSurvey.setLevel(level);
                MTCommonInterface.getInstance().openNotice(activity, mtSurvey);
            }
        });

    }

    public void resetGuest(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwarded to the SDK on the UI thread; any result comes back only through the
                // SDK's own callbacks.
                MTCommonInterface.getInstance().resetGuest(activity);
            }
        });
    }


    public void showToast(final Activity activity, final String msg) {
        // The toast is created inside the runnable because Android toasts must be made on a thread
        // with a Looper, such as the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("Unity->" + msg);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }




    /**
     * Both outcomes are sent to "onInventory": success uses code 0 with optional order "data", and
     * failure uses code -1 with the localized "net_error" string as "error".
     */
    private void setQueryCallBack() {
        queryCallBack = new GooglePayUtil.QueryCallBack() {
            @Override
            public void success(OrderInfo orderInfo) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // A null orderInfo still counts as success and sends code 0 with no "data"
                    // key.
                    if (orderInfo != null) {
                        JSONObject orderJson = new JSONObject();
                        orderJson.put("lk", orderInfo.lk);
                        orderJson.put("pid", orderInfo.pid);
                        orderJson.put("timestamp", orderInfo.timestamp);
                        orderJson.put("packageName", orderInfo.packageName);
                        orderJson.put("productId", orderInfo.productId);
                        orderJson.put("purchaseToken", orderInfo.purchaseToken);
                        orderJson.put("orderid", orderInfo.orderid);
                        orderJson.put("tradeno", orderInfo.tradeno);
                        jsonObject.put("data", orderJson);
                    }
                    jsonObject.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onInventory", jsonObject.toString());

            }

            @Override
            public void fail() {
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("code", -1);
                    jsonObject.put("error", ResUtil.getStringToString("net_error"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(GAMEOBJECT, "onInventory", jsonObject.toString());
            }
        };
    }


}
