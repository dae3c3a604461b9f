/*
 * Drives overseas account sign-in and inherit-code requests. Each entry method builds a
 * LoginTypeBean and passes it to login. After 1.5 seconds, login hands the bean to the
 * LoginRepository and handles the callback: it updates MTCache's user info and the "is_login"
 * preference, logs a statistics event, finishes the view and posts an EventStatus on the EventBus.
 * Third-party sign-ins arrive through the OverSeasLoginUtil listener registered in the
 * constructor, and the success handlers re-enter login with their provider's type. Both delayed
 * calls use new Handler(), so login and getInheritCode must run on a thread that has a Looper.
 */
package mtp.peltevan.com.overseas.presenter.passport.impl;

import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.domian.repository.passport.LoginTypeBean;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.presenter.model.passport.LoginBean;
import com.peltevan.presenter.passport.ThirdLoginPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ErrorCode;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.presenter.util.OverSeasLoginUtil;

/**
 * description：海外：登录presenter实现
 */
public class OverSeasLoginPresenterImpl implements ThirdLoginPresenter {
    /**
     * Only checked for null in loginFail, where it decides whether a third-party failure is posted
     * on the EventBus.
     */
    private MTSDKCallback mMtsdkCallback;
    private ThirdLoginView mThirdLoginView;
    private LoginRepository mLoginRepository;
    private OverSeasLoginUtil mOverSeasLoginUtil;

    public OverSeasLoginPresenterImpl(MTSDKCallback mtSdkCallBack, final ThirdLoginView thirdLoginView, LoginRepository loginRepository, OverSeasLoginUtil overSeasLoginUtil) {
        this.mMtsdkCallback = mtSdkCallBack;
        this.mThirdLoginView = thirdLoginView;
        this.mLoginRepository = loginRepository;
        // With a null util the field stays null and no listener is registered, so no third-party
        // results reach mOnLoginResult.
        if (overSeasLoginUtil == null) return;
        this.mOverSeasLoginUtil = overSeasLoginUtil;
        mOverSeasLoginUtil.setOnLoginResultListener(mOnLoginResult);
    }

    /**
     * Builds the callback first so every branch can read the requested type, then defers the
     * repository call. All outcomes finish the view (when present) and post a status on the
     * EventBus.
     */
    public void login(final LoginTypeBean loginTypeBean) {
        StatisticsUtils.event("login_start");
        CallBack<LoginBean> loginCallBack = new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean entity) {
                // The flag is written before the type bookkeeping, so it is true even when the
                // switch below matches no case.
                SPUtil.getInstance().putBoolean("is_login", true);
                // Type "2" is what autoLogin sends, so the lt saved by the previous session is
                // kept. For example, a user whose stored lt is "8" logs login_facebook_success on
                // auto-login.
                if (!loginTypeBean.getLoginType().equals("2")) {
                    MTCache.getInstance().mtUserInfo.setLt(loginTypeBean.getLoginType());
                }
                // Types not listed here log no success event but still fall through to finishing
                // the view and posting status 2.
                switch (MTCache.getInstance().mtUserInfo.getLt()) {
                    case "11":
                        StatisticsUtils.event("login_line_success");
                        loginEvent("line");
                        break;
                    case "5":
                        StatisticsUtils.event("login_inherit_success");
                        // The inherit and guest paths both save the guid for the configured
                        // channel, so a device-bound account can be identified again.
                        Utils.saveGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);
                        loginEvent("inherit");
                        break;
                    case "4":
                        StatisticsUtils.event("login_guest_success");
                        // Guest login drops any nickname and avatar left by an earlier third-party
                        // login.
                        SPUtil.getInstance().remove("user_nick");
                        MTCache.getInstance().mtUserInfo.setUserImage("");
                        Utils.saveGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);
                        loginEvent("guest");
                        break;
                    case "7":
                        StatisticsUtils.event("login_google_success");
                        loginEvent("google");
                        break;
                    case "8":
                        StatisticsUtils.event("login_facebook_success");
                        loginEvent("facebook");
                        break;
                    case "9":
                        StatisticsUtils.event("login_twitter_success");
                        loginEvent("twitter");
                        break;
                }
                if (mThirdLoginView != null)
                    mThirdLoginView.onFinish();
                // Status 2 carries the login key now held in the cache.
                EventBus.getInstance().post(new EventStatus(2, 0, MTCache.getInstance().mtUserInfo.getLk()));
            }

            @Override
            public void onFail(String message) {
                // For an auto-login, the failure is charged to the stored lt rather than "2", e.g.
                // a stored "7" logs google_login_fail.
                String stringType = loginTypeBean.getLoginType().equals("2") ? MTCache.getInstance().mtUserInfo.getLt() : loginTypeBean.getLoginType();
                loginFailEvent(stringType);
                // During an account switch the current session is left intact and only the failure
                // is reported. Otherwise the stored login state is wiped.
                if (MTCache.getInstance().isChangeAccount) {
                    if (mThirdLoginView != null)
                        mThirdLoginView.onFinish();
                    EventBus.getInstance().post(new EventStatus(4, ErrorCode.LOGIN_FAIL, message));
                } else {
                    MTCache.getInstance().mtUserInfo.setLt("");
                    SPUtil.getInstance().putBoolean("is_login", false);
                    MTCache.getInstance().clearUserInfo();
                    MTCache.getInstance().mtUserInfo.setLk("");
                    MTCache.getInstance().mtUserInfo.setLt("");

                    if (mThirdLoginView != null)
                        mThirdLoginView.onFinish();
                    EventBus.getInstance().post(new EventStatus(4, ErrorCode.LOGIN_FAIL, message));
                }
            }

            @Override
            public void onConnectFail() {
                // This mirrors onFail but reports code -1044 with the localized "net_error" text.
                // Its reset branch sets lt, lk and the flag without calling clearUserInfo.
                String stringType = loginTypeBean.getLoginType().equals("2") ? MTCache.getInstance().mtUserInfo.getLt() : loginTypeBean.getLoginType();
                loginFailEvent(stringType);
                if (MTCache.getInstance().isChangeAccount) {
                    if (mThirdLoginView != null)
                        mThirdLoginView.onFinish();
                    EventBus.getInstance().post(new EventStatus(4, -1044, ResUtil.getStringToString("net_error")));
                } else {
                    MTCache.getInstance().mtUserInfo.setLt("");
                    SPUtil.getInstance().putBoolean("is_login", false);
                    MTCache.getInstance().mtUserInfo.setLk("");
                    MTCache.getInstance().mtUserInfo.setLt("");

                    if (mThirdLoginView != null)
                        mThirdLoginView.onFinish();
                    EventBus.getInstance().post(new EventStatus(4, -1044, ResUtil.getStringToString("net_error")));
                }
            }
        };

        // The repository call runs 1500 ms later on the Looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoginRepository.login(loginTypeBean, loginCallBack);
            }
        }, 1500);
    }

    /**
     * Maps a login type to its failure event name. Unmapped types are logged as the raw string, so
     * type "3" would log an event named "3".
     */
    private void loginFailEvent(String loginType) {

        if (loginType.equals("7")) {
            loginType = "google_login_fail";
        } else if (loginType.equals("8")) {
            loginType = "facebook_login_fail";
        } else if (loginType.equals("9")) {
            loginType = "twitter_login_fail";
        } else if (loginType.equals("11")) {
            loginType = "line_login_fail";
        } else if (loginType.equals("5")) {
            loginType = "inherit_login_fail";
        } else if (loginType.equals("4")) {
            loginType = "guest_login_fail";
        }
        StatisticsUtils.event(loginType);
    }

    /**
     * description：自动登陆
     */
    @Override
    public void autoLogin() {
        // Reuses the cached login key as the token, so it depends on a prior successful login
        // having set lk.
        LoginTypeBean loginTypeBean = new LoginTypeBean();
        loginTypeBean.setLoginToken(MTCache.getInstance().mtUserInfo.getLk());
        loginTypeBean.setLoginType("2");
        // The flag is set globally before the delayed login starts, and nothing in this class
        // resets it.
        MtConfig.isAutoLogin = true;
        login(loginTypeBean);
    }

    @Override
    public void guestLogin() {
        // Guest login sends only the type, with no token or third-party data.
        LoginTypeBean loginTypeBean = new LoginTypeBean();
        loginTypeBean.setLoginType("4");
        login(loginTypeBean);
    }

    @Override
    public void inheritLogin(String code) {
        // The code entered by the user is passed unchecked to the repository.
        LoginTypeBean loginTypeBean = new LoginTypeBean();
        loginTypeBean.setLoginType("5");
        loginTypeBean.setInheritCode(code);
        login(loginTypeBean);
    }

    @Override
    public void getInheritCode() {
        // A successful request posts status 15 carrying the code string. Both failure paths post
        // status 16, with ErrorCode.GET_INHERIT_FAIL or -1044.
        CallBack<String> inheritCallBack = new CallBack<String>() {
            @Override
            public void onSuccess(String entity) {
                EventBus.getInstance().post(new EventStatus(15, 0, entity));
            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(16, ErrorCode.GET_INHERIT_FAIL, message));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(16, -1044, ResUtil.getStringToString("net_error")));
            }
        };

        // This uses the same 1500 ms deferral as login, so it has the same Looper requirement.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoginRepository.getInheritCode(inheritCallBack);
            }
        }, 1500);
    }

    /**
     * Receives third-party sign-in results from OverSeasLoginUtil. The Google, Twitter and
     * Facebook handlers only start a server login while MTCache.isLogining is true.
     */
    private OverSeasLoginUtil.OnLoginResult mOnLoginResult = new OverSeasLoginUtil.OnLoginResult() {
        @Override
        public void loginFail(int code, String message) {
            // The failure status is posted only when an SDK callback was supplied, but the view is
            // finished either way.
            if (mMtsdkCallback != null)
                EventBus.getInstance().post(new EventStatus(4, code, message));
            mThirdLoginView.onFinish();
        }

        /**
         * google登录成功
         * @param thirdLoginBean
         */
        @Override
        public void googleLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // The Google session is dropped before the isLogining check, so it ends even when the
            // result is then ignored.
            mOverSeasLoginUtil.googleLogout();
            if (MTCache.getInstance().isLogining) {
                SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
                // Status 3 is posted before the delayed server login begins, which gives listeners
                // a signal in the 1.5 second gap.
                EventBus.getInstance().post(new EventStatus(3, 0));
                LoginTypeBean loginTypeBean = new LoginTypeBean();
                loginTypeBean.setLoginType("7");
                loginTypeBean.setThirdLoginBean(thirdLoginBean);
                login(loginTypeBean);
            }
        }

        /**
         * twitter登录成功
         * @param thirdLoginBean
         */
        @Override
        public void twitterLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // Unlike the Google and Facebook handlers, this one does not sign out of the provider.
            if (MTCache.getInstance().isLogining) {
                SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
                EventBus.getInstance().post(new EventStatus(3, 0));
                LoginTypeBean loginTypeBean = new LoginTypeBean();
                loginTypeBean.setLoginType("9");
                loginTypeBean.setThirdLoginBean(thirdLoginBean);
                login(loginTypeBean);
            }
        }

        /**
         * fb登录成功
         * @param thirdLoginBean
         */
        @Override
        public void facebookLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // Facebook logout runs only when both a current profile and an access token exist.
            if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            if (MTCache.getInstance().isLogining) {
                SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
                EventBus.getInstance().post(new EventStatus(3, 0));
                LoginTypeBean loginTypeBean = new LoginTypeBean();
                loginTypeBean.setLoginType("8");
                loginTypeBean.setThirdLoginBean(thirdLoginBean);
                login(loginTypeBean);
            }
        }

        /**
         * line 登录成功
         * @param thirdLoginBean
         */
        @Override
        public void lineLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // The LINE handler skips the isLogining check, so a LINE result always starts a server
            // login.
            SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
            EventBus.getInstance().post(new EventStatus(3, 0));
            LoginTypeBean loginTypeBean = new LoginTypeBean();
            loginTypeBean.setLoginType("11");
            loginTypeBean.setThirdLoginBean(thirdLoginBean);
            login(loginTypeBean);
        }

    };


    /**
     * Receives the provider label chosen in onSuccess's switch: line, inherit, guest, google,
     * facebook or twitter.
     */
    private void loginEvent(String type) {
    }
}
