/*
 * Forwards calls from a host layer to the SDK entry points MTCommonInterface and, for
 * customer-service mail, MTNoPageInterface, with one public method per SDK operation. Each method
 * turns plain strings and numbers into the SDK's model objects (settings, pay info, share content,
 * survey) and hands them over, most of them inside activity.runOnUiThread so the SDK work happens
 * on the main thread. runOnUiThread runs the task at once when already on the main thread and
 * otherwise queues it, so those methods may return before the SDK call has run. The getters,
 * startHome and startWrite call the SDK directly on the caller's thread and return its value. The
 * only state is the lazily created instance of this class.
 */
package com.peltevan.nativesdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtInstallFb;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.mtsdk.model.StatisticsInfo;
import com.peltevan.presenter.model.user.UserInfo;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.permission.PermissionApply;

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

public class NativeCommonCall {
    /**
     * Created on the first getInstance call and never reset by this class; the class has no other
     * fields.
     */
    private static NativeCommonCall mtCommonCall = null;

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * class lock, makes sure that two threads racing on the first call create only one instance.
     */
    public static NativeCommonCall getInstance() {
        if (mtCommonCall == null) {
            synchronized (NativeCommonCall.class) {
                if (mtCommonCall == null) {
                    mtCommonCall = new NativeCommonCall();
                }
            }
        }
        return mtCommonCall;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private NativeCommonCall() {
    }


    /**
     * Builds the MtSetting from the three identifiers right away, then starts SDK init through
     * initTrue. On API level 23 (M) and later, a storage permission request runs first, and init
     * goes ahead whether it is granted or refused, so callback and mtMode reach the SDK in either
     * case. Below level 23 there is no runtime permission prompt, so init starts at once.
     */
    public void init(final Activity activity, String appId, String appKey, String gameVersion, final int mtMode, final MTSDKCallback callback) {
        final MtSetting mtSetting = MtSetting.Builder().setAppId(appId).setAppKey(appKey).setGameVersion(gameVersion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionApply(activity).requestSDCardPermission(new PermissionApply.OnPermissResponse() {
                @Override
                public void onPermissionSuccess() {
                    // The permission result only changes this log line; both outcomes continue to
                    // initTrue, so a refusal does not block init.
                    Log.e("MT-Permission", Build.VERSION.SDK_INT + "授权通过");
                    initTrue(activity, mtSetting, callback, mtMode);
                }

                @Override
                public void onPermissionFail() {
                    Log.e("MT-Permission", Build.VERSION.SDK_INT + "授权失败");
                    initTrue(activity, mtSetting, callback, mtMode);

                }
            });
        } else {
            initTrue(activity, mtSetting, callback, mtMode);
        }
    }


    /**
     * Posts the SDK init to the main thread, so the thread it runs on does not depend on where the
     * permission callback was delivered.
     */
    private void initTrue(final Activity activity, final MtSetting mtSetting, final MTSDKCallback callback, final int mtMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().init(activity, mtSetting, callback, mtMode);
            }
        });
    }


    /**
     * Collects the order fields into an MtPayInfo on the caller's thread, then starts payment on
     * the main thread; the price travels as a double and the currency as a separate string, for
     * example 0.99 with "USD".
     */
    public void pay(final Activity activity, String serverName, String productId, String productName, String
            tradeNo, String extra, String notifyUrl, double price, String priceCurrency) {
        final MtPayInfo mtPayInfo = MtPayInfo.Builder().setServerName(serverName).setProductId(productId).setProductName(productName)
                .setTradeNo(tradeNo).setExtra(extra).setNotifyUrl(notifyUrl).setPrice(price).setCurrency(priceCurrency);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().pay(activity, mtPayInfo);
            }
        });
    }

    /**
     * Passes the Activity's Application rather than the Activity itself, so the SDK receives a
     * context that is not tied to this screen's lifecycle.
     */
    public void initApp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().initApplication(activity.getApplication());
            }
        });
    }

    /**
     * Results come back through callBack, which the SDK invokes, and not through a return value.
     */
    public void queryInventory(final Activity activity, final GooglePayUtil.QueryCallBack callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().queryInventory(callBack);
            }
        });
    }

    public void freshchatShowFAQs(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().startFAQ();
            }
        });
    }

    public void freshchatShowConversations(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().startTalks();
            }
        });
    }

    /**
     * The SDK method takes userName before userID, the reverse of this method's parameter order;
     * the call below reorders them, so callers pass the ID first.
     */
    public void freshchatMoreWithUserInfo(final Activity activity, final String userID,
                                          final String userName, final String email, final String phoneCountry, final String phone) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().setFreshchatUserInfo(userName, userID, email, phoneCountry, phone);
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
     * Unlike most methods here, startHome and startWrite are not wrapped in runOnUiThread, so they
     * run on whichever thread calls them.
     */
    public void startHome(final Activity activity) {

        MTCommonInterface.getInstance().startHome(activity);
    }

    public void startWrite(final Activity activity) {
        MTCommonInterface.getInstance().startWrite(activity);
    }


    /**
     * Parses contentUrl and builds the link content on the caller's thread before posting, so only
     * the share call itself runs on the main thread.
     */
    public void fbShareLink(final Activity activity, final String contentUrl, final String quote, final String hashTag) {
        final MTLinkContent mtLinkContent = new MTLinkContent.Builder().setContentUrl(Uri.parse(contentUrl)).setQuote(quote).setHashTag(hashTag).builder();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbShareLink(activity, mtLinkContent);
            }
        });
    }


    /**
     * photoStr is a comma-separated list of local file paths, and each path becomes a file URI in
     * one MTPhoto; for example, "a.png,b.png" gives two photos. String.split drops trailing empty
     * pieces, so "a.png," yields one photo, while an empty string yields a single entry with an
     * empty path. A null photoStr throws NullPointerException at split, before anything is posted.
     */
    public void fbSharePhotos(final Activity activity, String photoStr, String hashTag) {
        LogUtil.log("photoStr->" + photoStr);
        String[] photoSplit = photoStr.split(",");
        List<MTPhoto> photos = new ArrayList<>();
        for (String s : photoSplit) {
            MTPhoto image = new MTPhoto.Builder().setImageUrl(Uri.fromFile(new File(s))).builder();
            photos.add(image);
        }
        // The photo list goes out through the same fbShareMedia call that fbShareVideo uses; only
        // the list set on MTMediaContent differs.
        final MTMediaContent photoContent = new MTMediaContent.Builder().setPhotos(photos).setHashTag(hashTag).builder();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbShareMedia(activity, photoContent);
            }
        });

    }


    /**
     * Uses the same comma split as fbSharePhotos, but each path becomes an MTVideoContent with a
     * local file URI, and all of them are wrapped in one MTMediaContent.
     */
    public void fbShareVideo(final Activity activity, String videoStr, String hashTag) {
        LogUtil.log("videoStr->" + videoStr);
        String[] videoSplit = videoStr.split(",");
        List<MTVideoContent> videos = new ArrayList<>();
        for (String s : videoSplit) {
            MTVideoContent video = new MTVideoContent.Builder().setLocalUrl(Uri.fromFile(new File(s))).builder();
            videos.add(video);
        }
        final MTMediaContent videoContent = new MTMediaContent.Builder().setVideos(videos).setHashTag(hashTag).builder();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbShareMedia(activity, videoContent);
            }
        });
    }


    /**
     * Unlike fbShareLink, the link content is built inside the main-thread task, and only the URL
     * is set, with no quote or hashtag.
     */
    public void fbSendLink(final Activity activity, final String linkStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTLinkContent mtLinkContent = new MTLinkContent.Builder().setContentUrl(Uri.parse(linkStr)).builder();
                MTCommonInterface.getInstance().fbSendMessage(activity, mtLinkContent);
            }
        });
    }


    /**
     * Splits photoStr the same way as fbSharePhotos, but fills a plain MTPhotoContent through its
     * setter and sends it through fbSendMessage without a hashtag.
     */
    public void fbSendPhotos(final Activity activity, String photoStr) {
        LogUtil.log("photoStr->" + photoStr);
        String[] photoSplit = photoStr.split(",");
        List<MTPhoto> photos = new ArrayList<>();
        for (String s : photoSplit) {
            MTPhoto image = new MTPhoto.Builder().setImageUrl(Uri.fromFile(new File(s))).builder();
            photos.add(image);
        }
        final MTPhotoContent photoContent = new MTPhotoContent();
        photoContent.setPhotos(photos);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbSendMessage(activity, photoContent);
            }
        });
    }


    /**
     * Only the first comma-separated path is used, so "a.mp4,b.mp4" sends a.mp4 alone. An empty
     * videoStr still splits into one element, so videoSplit[0] exists in that case.
     */
    public void fbSendVideo(final Activity activity, String videoStr) {
        LogUtil.log("videoStr->" + videoStr);
        String[] videoSplit = videoStr.split(",");
        final MTVideoContent videoContent = new MTVideoContent.Builder().setLocalUrl(Uri.fromFile(new File(videoSplit[0]))).builder();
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
     * fbLogEvent and fireLogEvent differ only in which SDK method receives the event name;
     * paramJson is passed on as an unparsed string.
     */
    public void fbLogEvent(final Activity activity, final String eventName, final String paramJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fbLogEvent(eventName, paramJson);
            }
        });
    }


    public void fireLogEvent(final Activity activity, final String eventName, final String paramJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().fireLogEvent(eventName, paramJson);
            }
        });
    }

    /**
     * Reads the SDK's value synchronously; a login request that was queued with runOnUiThread may
     * not have run yet when this is read.
     */
    public String getUid() {
        return MTCommonInterface.getInstance().getUid();
    }

    public UserInfo getBindInfo(final Activity activity) {
        return MTCommonInterface.getInstance().getUserInfo();
    }


    /**
     * Synchronous; the StatisticsInfo comes straight from the SDK for this activity.
     */
    public StatisticsInfo getDeviceInfo(final Activity activity) {
        return MTCommonInterface.getInstance().getStatisticsInfo(activity);
    }


    /**
     * loginType is forwarded as an int without any checks here.
     */
    public void changeAccount(final Activity activity, final int loginType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().changeAccount(activity,loginType);
            }
        });
    }


    /**
     * Wraps the caller's callback in a new ProductInfoCallback that logs the SkuResultData text
     * and then forwards the same object, so the caller gets exactly what the SDK delivered, on
     * whatever thread the SDK invokes it.
     */
    public void getProductInfo(final Activity activity, final String[] products, final GooglePayUtil.ProductInfoCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().getProductInfo(products, new GooglePayUtil.ProductInfoCallback() {
                    @Override
                    public void onComplete(SkuResultData skuResultData) {
                        LogUtil.log("skuResultJson->" + skuResultData.toString());
                        callback.onComplete(skuResultData);
                    }
                });
            }
        });
    }


    /**
     * Synchronous read from the SDK on the calling thread.
     */
    public MtInstallFb getFbInstall(final Activity activity) {
        return MTCommonInterface.getInstance().getFbInstall(activity);
    }


    /**
     * Builds an MTQSTSurvey from the four strings inside the main-thread task; openNotice fills
     * the same object in the same way and differs only in calling openNotice.
     */
    public void openWebView(final Activity activity, final String actId, final String serviceId, final String roleId,final String level){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTQSTSurvey mtqstSurvey = new MTQSTSurvey();
                mtqstSurvey.setActId(actId);
                mtqstSurvey.setServiceId(serviceId);
                mtqstSurvey.setRoleId(roleId);
                mtqstSurvey.setLevel(level);
                MTCommonInterface.getInstance().openWebView(activity,mtqstSurvey);
            }
        });
    }

    public void openNotice(final Activity activity, final String actId, final String serviceId, final String roleId,final String level){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTQSTSurvey mtqstSurvey = new MTQSTSurvey();
                mtqstSurvey.setActId(actId);
                mtqstSurvey.setServiceId(serviceId);
                mtqstSurvey.setRoleId(roleId);
                mtqstSurvey.setLevel(level);
                MTCommonInterface.getInstance().openNotice(activity,mtqstSurvey);
            }
        });
    }


    /**
     * Routed to MTNoPageInterface; this is the one method in this class that does not go through
     * MTCommonInterface.
     */
    public void openCSMail(final Activity activity, final String userId, final String serverName, final String clientVersion)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().openCSMail(activity, userId, serverName, clientVersion);
            }
        });

    }
    public void resetGuest(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCommonInterface.getInstance().resetGuest(activity);
            }
        });
    }

    /**
     * Posted to the main thread because Toast.makeText needs a thread with a Looper, which the
     * main thread has, so callers on worker threads can use this too.
     */
    public void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


}
