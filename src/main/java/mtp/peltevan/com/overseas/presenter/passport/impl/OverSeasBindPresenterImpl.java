/*
 * Binds and unbinds third-party accounts and email for the cached user. A third-party sign-in
 * through OverSeasLoginUtil reports to mOnLoginResult, which stores the returned token in MTCache
 * and calls bind with a type code. bind, unBind, bindEmail and unBindEmail each call the
 * repository after a 1500 ms Handler delay. On the result they update the bound flags in MTCache's
 * user info and post EventBus statuses. The type codes "7", "8", "9" and "11" map to Google,
 * Facebook, Twitter and Line in both bind and unBind. Requests for email verification codes go to
 * the repository at once and report only failures.
 */
package mtp.peltevan.com.overseas.presenter.passport.impl;

import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.BindAccRepository;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.bind.BindAccPresenter;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.ErrorCode;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.presenter.util.OverSeasLoginUtil;

public class OverSeasBindPresenterImpl implements BindAccPresenter {
    private BindAccRepository mBindAccRepository;
    private ThirdLoginView mThirdLoginView;
    private MTSDKCallback mMtsdkCallback;
    private OverSeasLoginUtil mOverSeasLoginUtil;

    /**
     * A null overSeasLoginUtil makes the constructor return before storing it or registering the
     * listener. Login results then never reach this presenter, but direct calls to bind and the
     * other methods still work.
     */
    public OverSeasBindPresenterImpl(MTSDKCallback mtsdkCallback, ThirdLoginView loginView, BindAccRepository bindAccRepository, OverSeasLoginUtil overSeasLoginUtil) {
        this.mMtsdkCallback = mtsdkCallback;
        this.mThirdLoginView = loginView;
        this.mBindAccRepository = bindAccRepository;
        if (overSeasLoginUtil == null) return;
        this.mOverSeasLoginUtil = overSeasLoginUtil;
        mOverSeasLoginUtil.setOnLoginResultListener(mOnLoginResult);
    }

    @Override
    public void bind(final String bindType) {
        final CallBack callBack = new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer ba) {
                // The old login type says whether a guest or inherit account was bound.
                String lt = MTCache.getInstance().mtUserInfo.getLt();
                // The old login type must be read first, because it is overwritten with the bound
                // type here and is still needed for the guid check below.
                MTCache.getInstance().mtUserInfo.setLt(bindType);

                // A bindType outside the four codes still replaces lt, posts status 7 and finishes
                // the view, but sets no provider flag and logs no event.
                if (bindType.equals("7")) {
                    StatisticsUtils.event("bind_google_success");
                    // The Integer returned by the repository is stored as the provider's bound
                    // flag; unBind later resets it to 0.
                    MTCache.getInstance().mtUserInfo.setGoogle(ba);
                    bindEvent("google");
                } else if (bindType.equals("8")) {
                    StatisticsUtils.event("bind_facebook_success");
                    MTCache.getInstance().mtUserInfo.setFacebook(ba);
                    bindEvent("facebook");
                } else if (bindType.equals("9")) {
                    StatisticsUtils.event("bind_twitter_success");
                    MTCache.getInstance().mtUserInfo.setTwitter(ba);
                    bindEvent("twitter");
                } else if (bindType.equals("11")) {
                    StatisticsUtils.event("bind_line_success");
                    MTCache.getInstance().mtUserInfo.setLine(ba);
                    bindEvent("line");
                }
                // Only when the account was of type "4" or "5" before binding is the stored guid
                // for the configured channel cleared.
                if (lt.equals("4") || lt.equals("5")) {
                    Utils.clearGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);
                }

                EventBus.getInstance().post(new EventStatus(7, 0));
                mThirdLoginView.onFinish();
            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(8, ErrorCode.BIND_FAIL, message));
                mThirdLoginView.onFinish();
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(8, -1044, ResUtil.getStringToString("net_error")));
                mThirdLoginView.onFinish();
            }
        };
        // The no-argument Handler uses the calling thread's Looper, so this method must run on a
        // thread that has one. Each call schedules its own request 1500 ms later, so two quick
        // calls send two requests.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBindAccRepository.bind(bindType, callBack);
            }
        }, 1500);
    }

    @Override
    public void unBind(final String unBindType) {
        // Success resets the matching provider flag to 0 and posts status 12. Failures post status
        // 13 with BIND_FAIL or -1044. Unlike bind, the view is not finished on any result.
        final CallBack callBack = new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean netResponseBean) {
                if (unBindType.equals("7")) {
                    StatisticsUtils.event("unbind_google_success");
                    MTCache.getInstance().mtUserInfo.setGoogle(0);
                } else if (unBindType.equals("8")) {
                    StatisticsUtils.event("unbind_facebook_success");
                    MTCache.getInstance().mtUserInfo.setFacebook(0);
                } else if (unBindType.equals("9")) {
                    StatisticsUtils.event("unbind_twitter_success");
                    MTCache.getInstance().mtUserInfo.setTwitter(0);
                } else if (unBindType.equals("11")) {
                    StatisticsUtils.event("unbind_line_success");
                    MTCache.getInstance().mtUserInfo.setLine(0);
                }
                EventBus.getInstance().post(new EventStatus(12, 0));
            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(13, ErrorCode.BIND_FAIL, message));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(13, -1044, ResUtil.getStringToString("net_error")));
            }
        };
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBindAccRepository.unBind(unBindType, callBack);
            }
        }, 1500);

    }

    @Override
    public void bindEmail(final String email, final String code) {
        final CallBack callBack = new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean netResponseBean) {
                MTCache.getInstance().mtUserInfo.setEmail(1);
                StatisticsUtils.event("bind_email_success");
                EventBus.getInstance().post(new EventStatus(7, 0));
            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(8, ErrorCode.BIND_FAIL, message));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(8, -1044, ResUtil.getStringToString("net_error")));
            }
        };
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBindAccRepository.bindEmail(email, code, callBack);
            }
        }, 1500);

    }

    @Override
    public void unBindEmail(final String email, final String code) {
        final CallBack callBack = new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean netResponseBean) {
                MTCache.getInstance().mtUserInfo.setEmail(0);
                StatisticsUtils.event("unbind_email_success");
                EventBus.getInstance().post(new EventStatus(12, 0));
            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(13, ErrorCode.BIND_FAIL, message));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(13, -1044, ResUtil.getStringToString("net_error")));
            }
        };
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBindAccRepository.unBindEmail(email, code, callBack);
            }
        }, 1500);
    }

    @Override
    public void getBindEmailCode(final String email) {
        CallBack callBack = new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean netResponseBean) {
            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(14, ErrorCode.BIND_FAIL, message));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(14, -1044, ResUtil.getStringToString("net_error")));
            }
        };
        mBindAccRepository.getBindCode(email, callBack);

    }

    @Override
    public void getUnBindEmailCode(final String email) {
        CallBack callBack = new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean netResponseBean) {

            }

            @Override
            public void onFail(String message) {
                EventBus.getInstance().post(new EventStatus(14, ErrorCode.BIND_FAIL, message));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(14, -1044, ResUtil.getStringToString("net_error")));
            }
        };
        mBindAccRepository.getUnBindCode(email, callBack);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the constructor registers it.
     */
    private OverSeasLoginUtil.OnLoginResult mOnLoginResult = new OverSeasLoginUtil.OnLoginResult() {
        @Override
        public void loginFail(int errorCode, String errorMsg) {
            // Status 8 is posted only when an MTSDKCallback was supplied, but the view is finished
            // either way.
            if (mMtsdkCallback != null)
                EventBus.getInstance().post(new EventStatus(8, errorCode, errorMsg));
            mThirdLoginView.onFinish();
        }

        @Override
        public void googleLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // Signs out of the util's Google session before binding. Status 3 is posted at once,
            // while bind's own result arrives at least 1500 ms later.
            mOverSeasLoginUtil.googleLogout();
            MTCache.getInstance().mtUserInfo.setThirdToken(thirdLoginBean.userToken);
            EventBus.getInstance().post(new EventStatus(3, 0));
            bind("7");
        }

        @Override
        public void twitterLoginSuccess(ThirdLoginBean thirdLoginBean) {
            MTCache.getInstance().mtUserInfo.setThirdToken(thirdLoginBean.userToken);
            EventBus.getInstance().post(new EventStatus(3, 0));
            bind("9");
        }

        @Override
        public void facebookLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // drop any cached Facebook session before binding
            if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
                // Logging out only when both a profile and an access token exist leaves an
                // incomplete session untouched.
                LoginManager.getInstance().logOut();
            }
            MTCache.getInstance().mtUserInfo.setThirdToken(thirdLoginBean.userToken);
            EventBus.getInstance().post(new EventStatus(3, 0));
            bind("8");
        }

        @Override
        public void lineLoginSuccess(ThirdLoginBean thirdLoginBean) {
            MTCache.getInstance().mtUserInfo.setThirdToken(thirdLoginBean.userToken);
            EventBus.getInstance().post(new EventStatus(3, 0));
            bind("11");
        }
    };

    /**
     * Sends the provider name to both logging helpers. The name is inserted without quotes, so
     * "google" yields {"fb_content_type":google}.
     */
    private void bindEvent(String s) {
        StatisticsUtils.fbLogEvent("fb_login", String.format("{\"fb_content_type\":%s}", s));
        StatisticsUtils.fireLogEvent("sign_up", String.format("{\"sign_up_method\":%s}", s));
    }
}
