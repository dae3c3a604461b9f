/*
 * Single shared entry point for third-party account login and binding, unbinding, guest and
 * inherit-code login, and opening a support mail, without the SDK's own pages. The account calls
 * consult shared flags in MTCache (isInit, isLogin, isLogining, isBinding, isChangeAccount) and
 * report a refused call by posting an EventStatus with a negative code on the EventBus. Provider
 * logins and binds start NoInterfacePassportActivity with an action string. Automatic, guest and
 * inherit calls go through a lazily built login presenter, and unbind goes through a lazily built
 * bind presenter. isLogining and isBinding are raised here, but this class clears isBinding only
 * for an unknown bind type.
 */
package com.peltevan.mtsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.peltevan.domian.repository.net.bind.BindRequest;
import com.peltevan.domian.repository.net.passport.LoginRequestService;
import com.peltevan.domian.repository.passport.BindAccRepository;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.domian.repository.passport.impl.BindAccRepositoryImpl;
import com.peltevan.domian.repository.passport.impl.LoginRepositoryImpl;
import com.peltevan.presenter.bind.BindAccPresenter;
import com.peltevan.presenter.config.Defines;
import com.peltevan.presenter.passport.ThirdLoginPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.bind.BindRequestImpl;
import com.peltevan.storage.passport.LoginRequestImpl;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;

import java.util.ArrayList;
import java.util.List;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.presenter.passport.impl.OverSeasBindPresenterImpl;
import mtp.peltevan.com.overseas.presenter.passport.impl.OverSeasLoginPresenterImpl;
import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;

/**
 * google,facebook,twitter,line 直接登陆
 * 登录鉴权，游客登录，找回游戏信息
 */
public class MTNoPageInterface {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile MTNoPageInterface mInstance;
    /**
     * Login collaborators, built together by whichever of autoLogin, guestLogin, getInheritCode or
     * inheriLogin runs first, then reused by all four.
     */
    private LoginRequestService mLoginRequest;
    private LoginRepository mLoginRepository;
    /**
     * Bind collaborators, built on the first unBind and reused afterwards.
     */
    private BindRequest mBindRequest;
    private BindAccRepository mBindAccRepository;
    private ThirdLoginPresenter mThirdLoginPresenter;
    private BindAccPresenter mBindAccPresenter;

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static MTNoPageInterface getInstance() {
        if (mInstance == null) {
            synchronized (MTNoPageInterface.class) {
                if (mInstance == null) {
                    mInstance = new MTNoPageInterface();
                }
            }
        }
        return mInstance;
    }

    /**
     * The int type is compared as a decimal string against the Defines provider codes. isBinding
     * is raised before branching, so bindCheck refuses another bind until something clears the
     * flag.
     */
    public void bind(Activity activity, int type) {
        if (!bindCheck(activity))
            return;
        String typeCode = type + "";
        LogUtil.log("start bind type = " + type);
        StatisticsUtils.event("bind_start");
        MTCache.getInstance().isBinding = true;
        // Each supported provider maps to its own bind action for NoInterfacePassportActivity.
        if (typeCode.equals(Defines.GOOGLE_TYPE)) {
            noInterfaceLogin(activity, "INTENT_ACTION_GOOGLE_BIND");
        } else if (typeCode.equals(Defines.FACEBOOK_TYPE)) {
            noInterfaceLogin(activity, "INTENT_ACTION_FACEBOOK_BIND");
        } else if (typeCode.equals(Defines.TWITTER_TYPE)) {
            noInterfaceLogin(activity, "INTENT_ACTION_TWITTER_BIND");
        } else if (typeCode.equals(Defines.LINE_TYPE)) {
            noInterfaceLogin(activity, "INTENT_ACTION_LINE_BIND");
        } else {
            // No provider has this code, so nothing is started and the flag is cleared again.
            MTCache.getInstance().isBinding = false;
        }
    }

    /**
     * Unlike bind, this neither checks nor sets isBinding. It only needs init, a logged-in user
     * and no login in progress.
     */
    public void unBind(int type) {
        LogUtil.log("start unBind type = " + type);
        if (!MTCache.getInstance().isInit) {
            EventBus.getInstance().post(new EventStatus(EventStatus.UNBIND_FAILURE, -1040, "unBind error for not init"));
            return;
        }
        if (!MTCache.getInstance().isLogin || MTCache.getInstance().isLogining) {
            EventBus.getInstance().post(new EventStatus(EventStatus.UNBIND_FAILURE, -1041, "unBind error for not login"));
            return;
        }

        // The first call captures the SDK callback MTCache holds at that moment and passes it to
        // the presenter.
        if (mBindAccPresenter == null) {
            mBindRequest = new BindRequestImpl();
            mBindAccRepository = new BindAccRepositoryImpl(mBindRequest);
            mBindAccPresenter = new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mBindAccRepository, null);
        }
        LogUtil.log("start unbind->" + type);
        StatisticsUtils.event("unbind_start");
        mBindAccPresenter.unBind(type + "");
    }

    /**
     * google直接登陆
     */
    public void googleLogin(Activity activity) {
        // In account-switch mode, loginCheck is bypassed, because it would reject an already
        // logged-in user. Only a running login blocks a new start, and in that case the call
        // returns silently.
        if (MTCache.getInstance().isChangeAccount) {
            if (!MTCache.getInstance().isLogining) {
                MTCache.getInstance().isLogining = true;
                noInterfaceLogin(activity, "INTENT_ACTION_GOOGLE_LOGIN");
            }
            return;
        }
        if (!loginCheck(activity))
            return;

        LogUtil.log("start google login");
        // If the stored login type already matches Google, autoLogin authenticates the saved
        // account instead of opening the provider flow. autoLogin runs loginCheck again, which
        // passes because nothing changed since the check above.
        if (MTCache.getInstance().mtUserInfo.getLt().equals(Defines.GOOGLE_TYPE)) {
            autoLogin(activity);
        } else {
            // isLogining is raised before the activity starts, so loginCheck refuses further
            // logins until the flag is cleared elsewhere.
            MTCache.getInstance().isLogining = true;
            noInterfaceLogin(activity, "INTENT_ACTION_GOOGLE_LOGIN");
        }
    }

    /**
     * twitter直接登陆
     */
    public void twitterLogin(Activity activity) {
        // Same flow as googleLogin, with the Twitter type and action.
        if (MTCache.getInstance().isChangeAccount) {
            if (!MTCache.getInstance().isLogining) {
                MTCache.getInstance().isLogining = true;
                noInterfaceLogin(activity, "INTENT_ACTION_TWITTER_LOGIN");
            }
            return;
        }
        if (!loginCheck(activity))
            return;

        LogUtil.log("start twitter login");
        if (MTCache.getInstance().mtUserInfo.getLt().equals(Defines.TWITTER_TYPE)) {
            autoLogin(activity);
        } else {
            MTCache.getInstance().isLogining = true;
            noInterfaceLogin(activity, "INTENT_ACTION_TWITTER_LOGIN");
        }
    }

    /**
     * facebook直接登陆
     */
    public void facebookLogin(Activity activity) {
        // Same flow as googleLogin, with the Facebook type and action.
        if (MTCache.getInstance().isChangeAccount) {
            if (!MTCache.getInstance().isLogining) {
                MTCache.getInstance().isLogining = true;
                noInterfaceLogin(activity, "INTENT_ACTION_FACEBOOK_LOGIN");
            }
            return;
        }
        if (!loginCheck(activity))
            return;

        LogUtil.log("start facebook login");
        if (MTCache.getInstance().mtUserInfo.getLt().equals(Defines.FACEBOOK_TYPE)) {
            autoLogin(activity);
        } else {
            MTCache.getInstance().isLogining = true;
            noInterfaceLogin(activity, "INTENT_ACTION_FACEBOOK_LOGIN");
        }
    }

    /**
     * line直接登陆
     */
    public void lineLogin(Activity activity) {
        // Same flow as googleLogin, with the Line type and action.
        if (MTCache.getInstance().isChangeAccount) {
            if (!MTCache.getInstance().isLogining) {
                MTCache.getInstance().isLogining = true;
                noInterfaceLogin(activity, "INTENT_ACTION_LINE_LOGIN");
            }
            return;
        }
        if (!loginCheck(activity))
            return;
        LogUtil.log("start line login");

        if (MTCache.getInstance().mtUserInfo.getLt().equals(Defines.LINE_TYPE)) {
            autoLogin(activity);
        } else {
            MTCache.getInstance().isLogining = true;
            noInterfaceLogin(activity, "INTENT_ACTION_LINE_LOGIN");
        }
    }

    /**
     * 鉴权
     */
    public void autoLogin(Activity activity) {
        // Called directly or from a provider login whose type matches the stored one. It raises
        // isLogining and then delegates to the shared login presenter.
        if (!loginCheck(activity))
            return;
        LogUtil.log("自动登录->start");
        MTCache.getInstance().isLogining = true;
        // Whichever login-side method runs first builds the request, repository and presenter
        // chain. Later calls reuse it.
        if (mThirdLoginPresenter == null) {
            mLoginRequest = new LoginRequestImpl();
            mLoginRepository = new LoginRepositoryImpl(mLoginRequest);
            mThirdLoginPresenter = new OverSeasLoginPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mLoginRepository, null);
        }
        mThirdLoginPresenter.autoLogin();
    }



    /**
     * 游客登录
     */
    public void guestLogin(Activity activity) {
        // Guarded and wired like autoLogin, but asks the presenter for a guest login.
        if (!loginCheck(activity))
            return;
        LogUtil.log("start guest login");
        MTCache.getInstance().isLogining = true;
        if (mThirdLoginPresenter == null) {
            mLoginRequest = new LoginRequestImpl();
            mLoginRepository = new LoginRepositoryImpl(mLoginRequest);
            mThirdLoginPresenter = new OverSeasLoginPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mLoginRepository, null);
        }
        mThirdLoginPresenter.guestLogin();
    }

    /**
     * 找回游戏信息
     */
    public void getInheritCode(Activity activity) {
        // Needs the opposite state to a login: a logged-in user and no login running. It does not
        // raise isLogining.
        if (!getInheritCheck(activity))
            return;
        LogUtil.log("get inherit");
        if (mThirdLoginPresenter == null) {
            mLoginRequest = new LoginRequestImpl();
            mLoginRepository = new LoginRepositoryImpl(mLoginRequest);
            mThirdLoginPresenter = new OverSeasLoginPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mLoginRepository, null);
        }
        mThirdLoginPresenter.getInheritCode();
    }

    /**
     * 找回游戏信息登陆
     */
    public void inheriLogin(Activity activity, String inheritCode) {
        // The inherit code is passed to the presenter as given. The same guard and flag apply as
        // for the other logins.
        if(!loginCheck(activity))
            return;
        LogUtil.log("start inherit login");
        MTCache.getInstance().isLogining = true;
        if (mThirdLoginPresenter == null) {
            mLoginRequest = new LoginRequestImpl();
            mLoginRepository = new LoginRepositoryImpl(mLoginRequest);
            mThirdLoginPresenter = new OverSeasLoginPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mLoginRepository, null);
        }
        mThirdLoginPresenter.inheritLogin(inheritCode);
    }

    private void noInterfaceLogin(Activity activity, String action) {
        noInterfaceLogin(activity, action, null);
    }

    /**
     * Each flow is told apart only by the intent action. The optional payload is added under the
     * key "data" and only when it is non-null.
     */
    private void noInterfaceLogin(Activity activity, String action, String data) {
        Intent intent = new Intent(activity, NoInterfacePassportActivity.class);
        intent.setAction(action);
        if (data != null)
            intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Failures post INHERIT_GET_FAILURE: -1040 when not initialised, and -1041 when not logged in
     * or while a login runs. Only the log line resolves a string resource; the event carries the
     * fixed key text.
     */
    protected boolean getInheritCheck(Activity activity) {
        if (!MTCache.getInstance().isInit) {
            LogUtil.log("get_inherit_code_error_no_init");
            EventBus.getInstance().post(new EventStatus(EventStatus.INHERIT_GET_FAILURE, -1040, "get_inherit_code_error_no_init"));
            return false;
        }
        if (!MTCache.getInstance().isLogin || MTCache.getInstance().isLogining) {
            LogUtil.log(activity.getString(ResUtil.getString(activity, "get_inherit_code_error_login_cause")));
            EventBus.getInstance().post(new EventStatus(EventStatus.INHERIT_GET_FAILURE, -1041, "get_inherit_code_error_no_login"));
            return false;
        }
        return true;
    }

    /**
     * Refuses with -1040 before init and with -1043 when already logged in or logging in. Both the
     * log and the event text are looked up by resource name through ResUtil.
     */
    protected boolean loginCheck(Activity activity) {
        if (!MTCache.getInstance().isInit) {
            LogUtil.log(activity.getString(ResUtil.getString(activity, "login_error_no_init")));
            EventBus.getInstance().post(new EventStatus(EventStatus.LOGIN_FAILURE, -1040, activity.getString(ResUtil.getString(activity, "login_error_no_init"))));
            return false;
        }

        if (MTCache.getInstance().isLogin || MTCache.getInstance().isLogining) {
            LogUtil.log(activity.getString(ResUtil.getString(activity, "login_error_repetition")));
            EventBus.getInstance().post(new EventStatus(EventStatus.LOGIN_FAILURE, -1043, activity.getString(ResUtil.getString(activity, "login_error_repetition"))));
            return false;
        }
        return true;
    }

    /**
     * Three gates, checked in order: init (-1040), then logged in with no login running (-1041),
     * then no bind in progress. The last gate only logs and posts no event.
     */
    protected boolean bindCheck(Activity activity) {
        if (!MTCache.getInstance().isInit) {
            LogUtil.log(activity.getString(ResUtil.getString(activity, "bind_error_no_init")));
            EventBus.getInstance().post(new EventStatus(EventStatus.BIND_FAILURE, -1040, activity.getString(ResUtil.getString(activity, "bind_error_no_init"))));
            return false;
        }

        if (!MTCache.getInstance().isLogin || MTCache.getInstance().isLogining) {
            LogUtil.log(activity.getString(ResUtil.getString(activity, "bind_error_login_cause")));
            EventBus.getInstance().post(new EventStatus(EventStatus.BIND_FAILURE, -1041, activity.getString(ResUtil.getString(activity, "bind_error_login_cause"))));
            return false;
        }

        if (MTCache.getInstance().isBinding) {
            LogUtil.log(activity.getString(ResUtil.getString(activity, "bind_error_repetition")));
            return false;
        }
        return true;
    }

    /**
     * Counts the flags equal to 1 and returns true only when more than one is set. For example,
     * (1, 0, 1) gives true and (1, 0, 0) gives false.
     */
    private boolean isUnbind(int... bindFlags) {
        List<Integer> list = new ArrayList<>();
        for (int i : bindFlags) {
            if (i == 1) {
                list.add(i);
            }
        }
        return (list.size() > 1);
    }

    /**
     * Builds a mailto intent for the support address, taking the subject and body template from
     * the init data in MTCache. No init or login flag is checked here.
     */
    public void openCSMail(Activity activity, String userId, String serverName, String clientVersion) {
        String title = MTCache.getInstance().mInitBean.kefu_email_title;
        String kefuMail = MTCache.getInstance().mInitBean.kefu_email;
        String content = MTCache.getInstance().mInitBean.kefu_email_content;

        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + kefuMail));
        data.putExtra(Intent.EXTRA_SUBJECT, title);
        String phoneModel = Build.MODEL;
        String mobileVersion = Build.VERSION.RELEASE;
        // Fills the {{phoneModel}}, {{phoneOS}}, {{serverName}}, {{userId}} and {{clientVersion}}
        // placeholders. String.replace throws NullPointerException on a null replacement, so all
        // three arguments must be non-null.
        content = content.replace("{{phoneModel}}", phoneModel).replace("{{phoneOS}}", mobileVersion).replace("{{serverName}}", serverName).replace("{{userId}}", userId).replace("{{clientVersion}}", clientVersion);
        // Html.fromHtml turns the template's markup into plain text before it is placed in
        // EXTRA_TEXT.
        data.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content).toString());
        activity.startActivity(data);
    }
}
