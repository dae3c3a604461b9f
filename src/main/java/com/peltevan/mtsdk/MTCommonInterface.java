/*
 * Front door through which a game drives the SDK: init, payment, login switching, logout, sharing,
 * the Glink community, Freshchat support pages, notices, surveys and external "like" links. Shared
 * state lives in MTCache: the isInit, isLogin, isLogining, isPaying, isBinding and mtNoPage flags
 * gate many calls here and are updated again when results arrive. Results come back as EventStatus
 * objects posted to EventBus. onEventUI updates those flags and forwards each result to the game's
 * MTSDKCallback held in MTCache. init has to run first; several methods only log or return
 * silently until isInit is true, and mtNoPage decides whether login goes through MTNoPageInterface
 * or the paged UI.
 */
package com.peltevan.mtsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peltevan.domian.repository.net.passport.InitDataRequest;
import com.peltevan.domian.repository.passport.InitRepository;
import com.peltevan.domian.repository.passport.impl.InitRepositoryImpl;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtInstallFb;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.mtsdk.model.StatisticsInfo;
import com.peltevan.prepare.init.InitPrepare;
import com.peltevan.prepare.init.InitPrepareImpl;
import com.peltevan.presenter.IPassportPresenterCreater;
import com.peltevan.presenter.config.Defines;
import com.peltevan.presenter.config.HttpContants;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.presenter.model.user.UserInfo;
import com.peltevan.presenter.passport.SDKInitPresenter;
import com.peltevan.presenter.passport.impl.SDKInitPresenterImpl;
import com.peltevan.presenter.statistics.SkillStatisticsManager;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.InitRequestImpl;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.PhoneInfoUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.SystemUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.actlifelistener.ActLifeListener;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.IPassportViewCreater;
import com.peltevan.view.passport.InitView;
import com.naver.glink.android.sdk.Glink;

import java.util.Locale;

import mtp.peltevan.com.overseas.ApplicationUtils;
import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.freshchat.FreshchatUtil;
import mtp.peltevan.com.overseas.presenter.PassportPresenterCreaterImpl;
import mtp.peltevan.com.overseas.presenter.util.GooglePayUtil;
import mtp.peltevan.com.overseas.push.identity.PushUserIdentityManager;
import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.questionnaire.QSTWebLauncher;
import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.model.MTSendContent;
import mtp.peltevan.com.overseas.share.view.TransparentShareActivity;
import mtp.peltevan.com.overseas.view.ActivityListActivity;
import mtp.peltevan.com.overseas.view.GameNoticeActivity;
import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;
import mtp.peltevan.com.overseas.view.PassportViewCreaterImpl;
import mtp.peltevan.com.overseas_page.MTPageInterface;
import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.utils.FloatingWindow;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;
import mtp.peltevan.com.overseas_page.utils.SDKFloatingWindowUtil;
import mtp.peltevan.com.overseas_page.utils.ToastFloatingWindow;
import mtp.peltevan.com.statistics.PayStatistics;

public class MTCommonInterface {


    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed instance.
     */
    private static volatile MTCommonInterface mtCommon;

    /**
     * Set by init and reused later for the saved-language switch, the login toast, location saving
     * and the auto-login retry; it stays null if init was never called.
     */
    private Activity mActivity;
    private QSTWebLauncher mQstWebLauncher;
    private IPassportPresenterCreater mIPassportPresenterCreater;
    private IPassportViewCreater mIPassportViewCreater;
    /**
     * The repository, request, prepare, presenter and view objects are built together once, the
     * first time init runs, and then reused by later init calls.
     */
    private InitRepository initRepository;
    private InitDataRequest initDataRequest;
    private InitPrepare initPrepare;
    private SDKInitPresenter mInitImpl;
    private InitView initView;
    /**
     * Holds the content of the latest fbShareMedia call, because that call passes it through this
     * singleton rather than as an intent extra.
     */
    private MTMediaContent mtMediaContent;
    private MTSendContent mSendContent;

    /**
     * Private so that getInstance is the only way to create an instance; the view and presenter
     * creators exist from the moment of construction.
     */
    private MTCommonInterface() {
        initViewCreater();
    }

    public static MTCommonInterface getInstance() {

        // The first null check avoids taking the lock on every call; the second one, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mtCommon == null) {
            synchronized (MTCommonInterface.class) {
                if (mtCommon == null) {
                    // Creation and EventBus registration happen together under the lock, so the
                    // single instance is registered exactly once.
                    mtCommon = new MTCommonInterface();
                    //关键在此，注册当前接口
                    EventBus.getInstance().register(mtCommon);
                }
            }
        }
        return mtCommon;
    }

    /**
     * Besides keeping the creators in fields, the view creator is published in MTCache so code
     * outside this class can reach the same instance.
     */
    private void initViewCreater(){

        mIPassportViewCreater = new PassportViewCreaterImpl();
        mIPassportPresenterCreater = new PassportPresenterCreaterImpl();

        MTCache.getInstance().iPassportViewCreater = mIPassportViewCreater;

    }

    /**
     * Lifecycle hooks handed to InitPrepareImpl in init. Resume and pause show or hide the
     * floating window and, for a logged-in user, record play as started or stopped. Destroy calls
     * clear, which ends the process.
     */
    private ActLifeListener listener = new ActLifeListener() {
        @Override
        public void onCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onStart() {
            Log.e("TAG","onStart");
        }


        @Override
        public void onResume() {

            SDKFloatingWindowUtil.getInstance().showFloatWindow();

            // Play time is tracked only when both a cached user and the isLogin flag exist, so
            // guests who are still logging in are not counted.
            if(MTCache.getInstance().mtUserInfo != null && MTCache.getInstance().isLogin){
                SkillStatisticsManager.getInstance().savePlayGame(true);
            }


        }

        @Override
        public void onPause() {

            SDKFloatingWindowUtil.getInstance().hideFloatWindow();

            if(MTCache.getInstance().mtUserInfo != null && MTCache.getInstance().isLogin){
                SkillStatisticsManager.getInstance().savePlayGame(false);
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

            MTCommonInterface.this.clear();
        }
    };



    public void setupDeepLink(Activity activity) {

        // An App Link carried by the launching intent takes priority; the deferred link is only
        // fetched when the intent has none.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity,activity.getIntent());

        if (targetUrl != null) {
            Log.e("TAG", "App Link Target URL: " + targetUrl.toString());
        } else {
            // The deferred link arrives asynchronously in the lambda, which can receive null when
            // there is no deferred link; in that case nothing is logged.
            AppLinkData.fetchDeferredAppLinkData(
                    activity,
                (AppLinkData appLinkData) -> {
                        if (appLinkData != null) {
                            Log.e("TAG", "App Deferred Link Target URL:" + appLinkData.getTargetUri().toString());
                        }
                    }
            );
        }
    }

    /**
     * 初始化
     * @param activity
     * @param setting
     * @param mtsdkCallback
     */
    public void init(final Activity activity, MtSetting setting, MTSDKCallback mtsdkCallback, int iType){

        // A repeat call is rejected only when a presenter exists and isInit is already true. After
        // a failed first init, calling init again reruns it with the presenter built the first
        // time.
        if (mInitImpl != null && MTCache.getInstance().isInit){
            EventBus.getInstance().post(new EventStatus(EventStatus.INIT_FAILURE,-1042,"Init failed, do  not repeat init"));
            return;
        }

        // Setting and activity are stored on every call, including retries, while the objects
        // below are created only once.
        MTCache.getInstance().mtSetting = setting;

        mActivity = activity;

        // Only type 1 clears mtNoPage; any other value leaves whatever mtNoPage already holds.
        if(iType == 1) {
            MTCache.getInstance().mtNoPage = false;
        }

        // The community SDK is set up on every init call, before the init presenter runs.
        initCafe(activity);

        // Guarded by initPrepare, so on a retry the presenter keeps the callback passed to the
        // first call and the callback passed now is not used.
        if(initPrepare == null){

            HttpContants.initDebuged(activity);
            initPrepare = new InitPrepareImpl(activity,listener,setting);
            initView = mIPassportViewCreater.createInitView(activity);

            initDataRequest = new InitRequestImpl();
            initRepository = new InitRepositoryImpl(initDataRequest);

            mInitImpl = new SDKInitPresenterImpl(initPrepare,initView,mtsdkCallback,initRepository);
        }

        LogUtil.log("start init");
        // Starts the real initialization; its outcome comes back later as INIT_SUCCESS or
        // INIT_FAILURE in onEventUI, not as a return value here.
        mInitImpl.init();

        GooglePayUtil.getInstance().onCreate(activity);
        SkillStatisticsManager.getInstance().initPermissionApply(activity);
        StatisticsUtils.init();
        StatisticsUtils.event("initialization");

        // Language and floating window only apply in page mode. The saved language is applied
        // through mActivity, which was assigned a few lines above.
        if(!MTCache.getInstance().mtNoPage) {
            //应用已保存的语言设置
            applySavedLanguage();
            //创建全局悬浮
            initFloatWindow(activity);
        }
    }

    private void applySavedLanguage(){
        // An empty default means no language was ever saved, and the current language is left
        // alone.
        String language = SPUtil.getInstance().getString("language_setting", "");
        if (!language.isEmpty()) {
            changeLanguage(mActivity,language);
        }
    }

    private void initFloatWindow(Activity activity){

        // Repeats the page-mode check made by init, so calling this directly in no-page mode does
        // nothing.
        if(MTCache.getInstance().mtNoPage){
            return;
        }

        // The window manager comes from the application context, not from the activity itself.
        FloatingWindow floatingWindow = new FloatingWindow( activity, (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        PhoneInfoUtil phoneInfoUtil = new PhoneInfoUtil(activity);

        SDKFloatingWindowUtil.getInstance().init(floatingWindow,phoneInfoUtil);
    }

    /**
     * 注册全局Application
     */
    public void initApplication(Application application){
        ApplicationUtils.init(application);
    }

    public void onCreate(Activity activity){
    }

    /**打开FAQ*/
    public void startFAQ(){
        FreshchatUtil.getInstance().showFAQs();
    }

    /**打开既往通话记录*/
    public void startTalks(){
        FreshchatUtil.getInstance().showConversations();
    }

    /**初始化用户信息freshchat，用于调用FAQ 初始化成功后设置*/
    public void setFreshchatUserInfo(String firstName,String lastName,String email,String phone,String uId){
        FreshchatUtil.getInstance().setFreshchatUserInfo(firstName,lastName,email,phone,uId);
    }


    /**
     * 支付
     * @param info
     */
    public void pay(final Activity activity, final MtPayInfo info){

        // payCheck either rejects the request outright or lets it through; when it rejects, none
        // of the payment state below is touched.
        if(!payCheck(activity,info)) return;

        LogUtil.log("start pay->"+info.toString());
        StatisticsUtils.event("payment_start");

        // Price and currency are kept in MTCache because the PAY_SUCCESS branch of onEventUI reads
        // them back for the revenue event.
        MTCache.getInstance().price = info.getPrice();
        MTCache.getInstance().currency = info.getCurrency();

        GooglePayUtil.getInstance().savePayInfo(info);
        // Stays true until a PAY_SUCCESS, PAY_FAILURE or PAY_CANCEL event clears it; until then
        // payCheck refuses any further pay call.
        MTCache.getInstance().isPaying = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        final Intent intent = new Intent(activity, NoInterfacePassportActivity.class);
        intent.setAction("INTENT_ACTION_PAY_PRODUCT");
        intent.putExtra("payInfo", bundle);
        // The purchase screen is started on the UI thread, so pay can be called from any thread
        // that holds the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    public void getProductInfo(String[] products, GooglePayUtil.ProductInfoCallback productInfoCallback){
        GooglePayUtil.getInstance().getProductInfo(products,productInfoCallback);
    }

    /**
     * 获取UID
     * @return
     */
    public String getUid(){

        // Any exception, including a missing cached user, is caught and printed, and the method
        // then returns null.
        try {

            return MTCache.getInstance().mtUserInfo.getUid();
        }catch (Exception e){
            HandleException.printException(e);
        }
        return null;
    }


    /**
     * 切换语言
     *
     * @param language
     */
    public void changeLanguage(Activity activity,String language) {
        LogUtil.log("change language");
        final Intent intent = new Intent(activity, NoInterfacePassportActivity.class);
        // The language is appended to the action itself rather than sent as an extra: for example
        // "ja" gives the action "INTENT_ACTION_CHANGE_LANGUAGEja".
        intent.setAction("INTENT_ACTION_CHANGE_LANGUAGE" + language);
        activity.startActivity(intent);

    }

    /**
     * 网络通知
     *
     * @param activity
     */
    public void openNotice(Activity activity,MTQSTSurvey mtSurvey) {
        GameNoticeActivity.launcher(activity,mtSurvey);
    }

    /**
     * 活动列表通知
     *
     * @param activity
     */
    public void openActivityList(Activity activity) {
        ActivityListActivity.launcher(activity);
    }


    public void initCafe(Activity activity){

        String clientId = ResUtil.getStringToString("cafe_client_id");
        String clientSecret = ResUtil.getStringToString("cafe_client_secret");
        // Stays 0 when the cafe_id resource is not a valid integer, and Glink is still initialized
        // with that 0.
        int cafeId = 0;
        try{
            cafeId = Integer.parseInt(ResUtil.getStringToString("cafe_id"));
        }catch (Exception e){
            e.printStackTrace();
        }
        Glink.init(activity, clientId, clientSecret, cafeId);
        Glink.setUseScreenshot(activity, true);
        Glink.setUseVideoRecord(activity, true);
    }

    public void startHome(Activity activity){

        // Opens the community home only after init has succeeded; otherwise it only writes a log
        // line. startWrite below follows the same rule.
        if (MTCache.getInstance().isInit){

            Glink.startHome(activity);
        }else{
            LogUtil.log("请先初始化");
        }

    }

    public void startWrite(Activity activity){

        if (MTCache.getInstance().isInit) {
            Glink.startWrite(activity);
        }else{
            LogUtil.log("请先初始化");
        }
    }

    /**
     * 获取MtInstallFb对象
     */
    public MtInstallFb getFbInstall(Activity activity){

        return Utils.getFbInstall(activity);
    }

    public StatisticsInfo getStatisticsInfo(Activity activity){

        LogUtil.log("获取DeviceInfo数据");
        StatisticsInfo deviceInfo = new StatisticsInfo();

        String uniqueCode = SystemUtil.getUniqueId(activity);
        // Country comes from the activity's resource configuration and language from the JVM
        // default locale, so the two can come from different sources.
        String country = activity.getResources().getConfiguration().locale.getCountry();
        String language = Locale.getDefault().getLanguage();
        // Joins language and country with a hyphen: language "en" and country "US" give "en-US".
        String appLanguage = language + "-" + country;

        String platform = "android";

        deviceInfo.setUniqueCode(uniqueCode);
        deviceInfo.setCountry(country);
        deviceInfo.setLanguage(appLanguage);
        deviceInfo.setPlatform(platform);

        return deviceInfo;
    }

    /**
     * 查询订单信息
     * @param callBack
     */
    public void queryInventory(GooglePayUtil.QueryCallBack callBack){

        // Returns without ever calling the callback when the SDK is not initialized or no user is
        // logged in.
        if(!MTCache.getInstance().isInit || !MTCache.getInstance().isLogin){
            return;
        }
        GooglePayUtil.getInstance().queryInventory(callBack);
    }

    public void resetGuest(final Activity activity){

        // The stored guest identity for the current channel is removed first, so the guest login
        // started at the end creates a new guest account.
        Utils.clearGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);

        // The login flags are cleared right away on the caller's thread; the rest of the reset
        // runs later on the UI thread.
        MTCache.getInstance().isLogin = false;
        MTCache.getInstance().isLogining = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The Facebook session is ended only when both a profile and an access token are
                // present.
                if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                LogUtil.logout(activity);
                MTCache.getInstance().clearUserInfo();
                SPUtil.getInstance().remove("user_nick");
                SPUtil.getInstance().putBoolean("is_login", false);
                MTCache.getInstance().mtUserInfo.setLt("");

                // The new guest login follows the same mode switch used elsewhere: the no-page
                // interface, or NGLPSDK in page mode.
                if(MTCache.getInstance().mtNoPage){
                    MTNoPageInterface.getInstance().guestLogin(activity);
                }else{
                    NGLPSDK.getInstance().guestLogin(activity);
                }

            }
        });
    }

    public UserInfo getUserInfo(){

        // Returns null when nobody is logged in; otherwise a new UserInfo is filled with only the
        // four account-binding values.
        if(!MTCache.getInstance().isLogin){
            return null;
        }

        UserInfo userInfo = new UserInfo();

        userInfo.setBindFacebook(MTCache.getInstance().mtUserInfo.getFacebook());
        userInfo.setBindGoogle(MTCache.getInstance().mtUserInfo.getGoogle());
        userInfo.setBindTwitter(MTCache.getInstance().mtUserInfo.getTwitter());
        userInfo.setBindLine(MTCache.getInstance().mtUserInfo.getLine());

        LogUtil.log("userInfo->"+userInfo.toString());

        return userInfo;
    }

    public void fbLogEvent(String eventName,String str){
        StatisticsUtils.fbLogEvent(eventName,str);
    }

    public void fireLogEvent(String eventName,String str){
        StatisticsUtils.fireLogEvent(eventName,str);
    }

    public void changeAccount(final Activity activity, int iType){

        LogUtil.log("切换账号->start "+iType);
        // iType is turned into text so it can be compared with the Defines type codes; a code
        // matching none of the four does nothing in no-page mode.
        String typeCode = iType+"";
        // The account-switch flag is set before any login starts; LOGIN_SUCCESS and LOGIN_FAILURE
        // both clear it.
        MTCache.getInstance().isChangeAccount = true;

        if(MTCache.getInstance().mtNoPage){

            if(typeCode.equals(Defines.GOOGLE_TYPE)) {
                MTNoPageInterface.getInstance().googleLogin(activity);
            }else if(typeCode.equals(Defines.FACEBOOK_TYPE)){
                MTNoPageInterface.getInstance().facebookLogin(activity);
            }else if(typeCode.equals(Defines.TWITTER_TYPE)){
                MTNoPageInterface.getInstance().twitterLogin(activity);
            }else if(typeCode.equals(Defines.LINE_TYPE)) {
                MTNoPageInterface.getInstance().lineLogin(activity);
            }

        }else{
            // In page mode iType is ignored and the general login page opens instead.
            MTPageInterface.getInstance().login(activity);
        }

    }

    public void fbShareLink(Activity activity,MTLinkContent linkContent){

        if(!MTCache.getInstance().isInit) return;

        if (linkContent == null) return;

        // Both this and fbShareMedia do nothing before init or when given null content.
        Intent shareIntent = new Intent(activity, TransparentShareActivity.class);

        // The link content travels inside the intent extras, while media and message content are
        // stored on this singleton instead.
        shareIntent.putExtra(Defines.ACTIONTYPE, Defines.SHARELINK);

        shareIntent.putExtra(Defines.SHARECONTENT, linkContent);

        activity.startActivity(shareIntent);

    }


    public void fbShareMedia(Activity activity,MTMediaContent mediaContent){

        if(!MTCache.getInstance().isInit) return;

        if (mediaContent == null) return;

        Intent shareIntent = new Intent(activity, TransparentShareActivity.class);

        shareIntent.putExtra(Defines.ACTIONTYPE, Defines.SHAREMEDIA);

        // The content is stored before the activity starts, so it is already in place when
        // getMtMediaContent is called afterwards.
        setMtMediaContent(mediaContent);

        activity.startActivity(shareIntent);

    }

    public void fbSendMessage(Activity activity,MTSendContent sendContent){

        if (sendContent == null) return;

        Intent shareIntent = new Intent(activity, TransparentShareActivity.class);

        shareIntent.putExtra(Defines.ACTIONTYPE, Defines.SENDMESSAGE);

        setSendContent(sendContent);

        activity.startActivity(shareIntent);

    }

    public MTMediaContent getMtMediaContent() {
        return mtMediaContent;
    }

    public void setMtMediaContent(MTMediaContent mtMediaContent) {
        this.mtMediaContent = mtMediaContent;
    }

    public MTSendContent getSendContent() {
        return mSendContent;
    }

    public void setSendContent(MTSendContent mSendContent) {
        this.mSendContent = mSendContent;
    }

    public void twitterLike(Activity activity, String userName){

        // Each target is built by appending the user name to a string resource: one variant opens
        // the app through its scheme, the other opens the web page.
        String twitterScheme = ResUtil.getStringToString("twitter_scheme")+userName;
        String twitterUrl = ResUtil.getStringToString("twitter_url")+userName;

        // When no app can handle the scheme, startActivity throws, and the web URL is opened in a
        // browser instead.
        try {
            Uri uri = Uri.parse(twitterScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            openLikePage(activity, twitterUrl);
        }
    }

    public void youtubeLike(Activity activity, String url){

        String youtubeUrl = ResUtil.getStringToString("youtube_url")+url;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
            // Limiting the intent to the YouTube package makes startActivity throw when that app
            // is missing; the catch then opens the same URL with no package set.
            intent.setPackage("com.google.android.youtube");
            activity.startActivity(intent);
        } catch (Exception e) {
            openLikePage(activity, youtubeUrl);
        }

    }

    public void facebookLike(Activity activity, String pageId, String pageName){

        // The app scheme uses the page id, while the browser fallback uses the page name.
        String facebookScheme = ResUtil.getStringToString("facebook_scheme")+pageId;
        String facebookUrl = ResUtil.getStringToString("facebook_url")+pageName;

        try {
            Uri uri = Uri.parse(facebookScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            openLikePage(activity, facebookUrl);
        }
    }

    /**
     * 打开webview页面
     * @param activity
     * @param mtSurvey
     */
    public void openWebView(Activity activity,MTQSTSurvey mtSurvey){

        if(!MTCache.getInstance().isInit) return;

        // The survey opens only for a logged-in user whose login is not still in progress;
        // otherwise the call does nothing.
        if((MTCache.getInstance().isLogin) && (!MTCache.getInstance().isLogining) ){

            // The launcher is created once, on first use, and reused for later surveys.
            if(mQstWebLauncher == null){
                mQstWebLauncher = new QSTWebLauncher();
            }

            mQstWebLauncher.openQSTWeb(activity,mtSurvey);
        }
    }

    /**
     * 登出
     */
    public void logout(final Activity activity){

        // The log-side logout runs even when the SDK has not been initialized, before the init
        // check returns.
        LogUtil.logout(activity);
        if(!MTCache.getInstance().isInit){
            LogUtil.log(ResUtil.getStringToString("logout_error_no_init"));
            return;
        }
        LogUtil.log("logout");
        // Flags are cleared right away; the Facebook logout and the cache logout are left to the
        // UI thread.
        MTCache.getInstance().isLogin = false;
        MTCache.getInstance().isLogining = false;


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                MTCache.getInstance().logout(activity);
            }
        });
    }


    public void startTalk(Activity activity){
        startTalks();
    }

    private void openLikePage(Activity activity, String url){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        activity.startActivity(intent);
    }

    /**
     * 推送消息接收
     * @param msgData
     */
    public void pushData(Bundle msgData){

        // Each key is logged, but only "msgid" triggers an upload; an empty or missing id is
        // skipped.
        if(msgData != null){

            for(String key : msgData.keySet()){

                Object value = msgData.get(key);

                if(key.equals("msgid")){

                    String msgId = (String) msgData.get(key);

                    if(!TextUtils.isEmpty(msgId)) {
                        LogUtil.log("pushData->msgid: " + msgId);
                        // The message id is reported together with the value 1.
                        PushUserIdentityManager.getInstance().uploadPushData(msgId,1);
                    }
                }
                LogUtil.log("pushData->Key: " + key + ", Value: " + value);
            }

        }
    }

    /**
     * The checks run in order: init, then login (which also rejects a login still in progress),
     * then missing info, then a payment already running. Only the first two post PAY_FAILURE, with
     * codes -1040 and -1041, which onEventUI turns into an onPay error; the last two only log.
     */
    protected boolean payCheck(Activity activity, MtPayInfo info){
        if(!MTCache.getInstance().isInit){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "pay_error_no_init")));
            EventBus.getInstance().post(new EventStatus(EventStatus.PAY_FAILURE,-1040,activity.getString(ResUtil.getString(activity, "pay_error_no_init"))));
            return false;
        }
        if(!MTCache.getInstance().isLogin || MTCache.getInstance().isLogining){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "pay_error_login_cause")));
            EventBus.getInstance().post(new EventStatus(EventStatus.PAY_FAILURE,-1041,activity.getString(ResUtil.getString(activity, "pay_error_login_cause"))));
            return false;
        }

        if(info == null){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "pay_error_lack_params")));
            return false;
        }
        if(MTCache.getInstance().isPaying){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "pay_error_repetition")));
            return false;
        }

        return true;
    }

    /**
     * Same order as payCheck, but it also requires an init presenter and only logs; no failure
     * event is posted for a rejected bind.
     */
    protected boolean bindCheck(Activity activity){
        if(mInitImpl == null || !MTCache.getInstance().isInit){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "bind_error_no_init")));
            return false;
        }
        if(!MTCache.getInstance().isLogin || MTCache.getInstance().isLogining){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "bind_error_login_cause")));
            return false;
        }
        if(MTCache.getInstance().isBinding){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "bind_error_repetition")));
            return false;
        }
        return true;
    }

    /**
     * A rejected request posts INHERIT_GET_FAILURE, with -1040 when the SDK is not initialized and
     * -1041 when no one is logged in, so the game learns of it through onInheritCode.
     */
    protected boolean getInheritCheck(Activity activity){
        if(mInitImpl == null || !MTCache.getInstance().isInit){
            LogUtil.log("get_inherit_code_error_no_init");
            EventBus.getInstance().post(new EventStatus(EventStatus.INHERIT_GET_FAILURE,-1040,"get_inherit_code_error_no_init"));
            return false;
        }
        if(!MTCache.getInstance().isLogin || MTCache.getInstance().isLogining){
            LogUtil.log(activity.getString(ResUtil.getString(activity, "get_inherit_code_error_login_cause")));
            EventBus.getInstance().post(new EventStatus(EventStatus.INHERIT_GET_FAILURE,-1041,"get_inherit_code_error_no_login"));
            return false;
        }

        return true;
    }

    /**
     * 使用观察者模式，在这里接收接口回调信息并回调给游戏方，在UI主线程处理
     *
     * @param eventStatus 用于保存状态的数据类
     */
    public void onEventUI(EventStatus eventStatus) {
        // The loading indicator is hidden for every event, including event types that no case
        // below handles.
        LoadingUtil.hideLoading();
        switch (eventStatus.getEventStatus()) {
            //初始化成功
            case EventStatus.INIT_SUCCESS:
                MTCache.getInstance().mMTSDKCallback.onInit(eventStatus.getCode(), null);
                StatisticsUtils.event("init_success");
                break;
            //初始化错误
            case EventStatus.INIT_FAILURE:
                LogUtil.log("initError->" + eventStatus.getError());
                MTCache.getInstance().mMTSDKCallback.onInit(eventStatus.getCode(), eventStatus.getError());
                StatisticsUtils.event("init_fail");
                break;
            //登录成功
            case EventStatus.LOGIN_SUCCESS:

                // The flags are updated before the game is told of the login, so calls it makes
                // from onLogin, such as pay, already pass the login checks.
                MtConfig.isAutoLogin = false;
                MTCache.getInstance().isChangeAccount = false;
                MTCache.getInstance().isLogining = false;
                MTCache.getInstance().isLogin = true;

                //显示登录成功Toast
                ToastFloatingWindow.getInstance().showToast(mActivity);

                //将登录信息回传给游戏方
                MTCache.getInstance().mMTSDKCallback.onLogin(eventStatus.getCode(), eventStatus.getLk(), null);

                SkillStatisticsManager.getInstance().saveLocation(mActivity);

                // A fresh push token is fetched and linked to the new user on each successful
                // login.
                String token = FirebaseInstanceId.getInstance().getToken();
                PushUserIdentityManager.getInstance().refreshUserToken(token);

                // After login, purchases still pending are looked up, and each one found is sent
                // to the server statistics. isLogin was set above, so queryInventory only needs
                // isInit.
                queryInventory(new GooglePayUtil.QueryCallBack() {
                    @Override
                    public void success(OrderInfo info) {
                        paySuccessToServer(info);
                    }

                    @Override
                    public void fail() {}
                });
                break;
            //登录失败
            case EventStatus.LOGIN_FAILURE:

                MTCache.getInstance().isChangeAccount = false;

                LogUtil.log("loginError->" + eventStatus.getError());
                MTCache.getInstance().isLogining = false;
                MTCache.getInstance().isLogin = false;

                // The first failed automatic login in page mode is not reported. The flag is
                // cleared and the login page opens, so the game only hears about a later failure
                // or a failure in no-page mode.
                if (MtConfig.isAutoLogin && !MTCache.getInstance().mtNoPage) {
                    MtConfig.isAutoLogin = false;
                    MTPageInterface.getInstance().login(mActivity);
                } else {

                    MTCache.getInstance().mMTSDKCallback.onLogin(eventStatus.getCode(), null, eventStatus.getError());
                }
                break;
            //支付成功
            case EventStatus.PAY_SUCCESS:
                LogUtil.log("payResult->" + eventStatus.getOrderInfo().toString());
                MTCache.getInstance().isPaying = false;
                // Uses the price and currency that pay stored, paired with the order id from this
                // event.
                StatisticsUtils.eventRevenue(MTCache.getInstance().price, MTCache.getInstance().currency, eventStatus.getOrderInfo().orderid);
                MTCache.getInstance().mMTSDKCallback.onPay(eventStatus.getCode(), eventStatus.getOrderInfo(), null);
                paySuccessToServer(eventStatus.getOrderInfo());
                // On success, failure and cancel alike, the payment is unlocked and the saved pay
                // info is removed, so a new pay call can pass payCheck.
                GooglePayUtil.getInstance().removePayInfo();
                break;
            //支付错误
            case EventStatus.PAY_FAILURE:
                LogUtil.log("payError->" + eventStatus.getError());
                MTCache.getInstance().isPaying = false;
                MTCache.getInstance().mMTSDKCallback.onPay(eventStatus.getCode(), null, eventStatus.getError());
                GooglePayUtil.getInstance().removePayInfo();
                break;
            //支付取消->订单异常
            case EventStatus.PAY_CANCEL:
                LogUtil.log("payCancel->cancel");
                MTCache.getInstance().isPaying = false;
                MTCache.getInstance().mMTSDKCallback.onPay(eventStatus.getCode(), null, null);
                GooglePayUtil.getInstance().removePayInfo();
                break;
            //绑定成功
            case EventStatus.BIND_SUCCESS:
                MTCache.getInstance().isBinding = false;
                // Bind and unbind results reach the game only in no-page mode, and only when a
                // callback is set; in page mode they just clear flags.
                if (MTCache.getInstance().mMTSDKCallback != null && MTCache.getInstance().mtNoPage) {
                    MTCache.getInstance().mMTSDKCallback.onBind(eventStatus.getCode(), null);
                }
                break;
            //绑定错误
            case EventStatus.BIND_FAILURE:
                LogUtil.log("bindError->" + eventStatus.getError());
                MTCache.getInstance().isBinding = false;
                if (MTCache.getInstance().mMTSDKCallback != null && MTCache.getInstance().mtNoPage) {
                    MTCache.getInstance().mMTSDKCallback.onBind(eventStatus.getCode(), eventStatus.getError());
                }
                break;
            //登出成功
            case EventStatus.LOGOUT:
                // The cached value is cleared before the game's onLogout runs.
                MTCache.getInstance().mtUserInfo.setLt("");
                MTCache.getInstance().mMTSDKCallback.onLogout();
                StatisticsUtils.event("ad_logout");
                break;
            //解绑成功
            case EventStatus.UNBIND_SUCCESS:
                if (MTCache.getInstance().mMTSDKCallback != null && MTCache.getInstance().mtNoPage) {
                    MTCache.getInstance().mMTSDKCallback.onUnBind(eventStatus.getCode(), null);
                }
                break;
            //解绑错误
            case EventStatus.UNBIND_FAILURE:
                if (MTCache.getInstance().mMTSDKCallback != null && MTCache.getInstance().mtNoPage) {
                    MTCache.getInstance().mMTSDKCallback.onUnBind(eventStatus.getCode(), eventStatus.getError());
                }
                break;
            //获取继承码成功
            case EventStatus.INHERIT_GET_SUCCESS:
                LogUtil.log("getInheritResult->" + eventStatus.getInheritCode());
                MTCache.getInstance().mMTSDKCallback.onInheritCode(eventStatus.getCode(), eventStatus.getInheritCode(), null);
                StatisticsUtils.event("get_inherit_code_success");
                break;
            //获取继承码失败
            case EventStatus.INHERIT_GET_FAILURE:
                LogUtil.log("getInheritError->" + eventStatus.getError());
                MTCache.getInstance().mMTSDKCallback.onInheritCode(eventStatus.getCode(), null, eventStatus.getError());
                break;
        }
    }


    public void clear(){

        // Payment cleanup and unregistering run first, because killing the process ends everything
        // after it.
        GooglePayUtil.getInstance().onDestroy();
        //不再接收接口回调
        EventBus.getInstance().unregister(mtCommon);
        //完全杀死进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 支付成功发服务器统计
     */
    private void paySuccessToServer(final OrderInfo bean){

        // A null order is ignored, which covers a query or result that carried no order.
        if(bean == null) return;

        PayStatistics.getInstance().onPaySuccess(bean);
    }

}
