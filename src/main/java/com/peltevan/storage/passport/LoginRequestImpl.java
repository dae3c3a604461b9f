/*
 * Issues the login requests: account and password, guest, automatic login with a given lk, Google,
 * Twitter, Facebook and Line tokens, account inheritance, and fetching an inheritance code. Each
 * method fills a JSONObject mostly from MtConfig and the MTCache singleton, signs it with
 * SignMaker mode 1 and turns it into a form map. It then passes the Retrofit call to callBack,
 * which reports the raw body or onNetError. Account, guest and inheritance logins all call
 * guestInheritLogin and differ in the lt value they send: 0 from accLogin, 5 for guest, 6 for
 * inheritance.
 */
package com.peltevan.storage.passport;

import android.text.TextUtils;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.passport.LoginRequestService;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.config.HttpContants;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.util.LoginService;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.Utils;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRequestImpl implements LoginRequestService {
    /**
     * One Retrofit service per instance, created in the constructor and used by every request
     * here.
     */
    LoginService mLoginServices;

    public LoginRequestImpl() {
        mLoginServices = NetWorkUtil.getInstance().createLoginService(LoginService.class);
    }

    @Override
    public void accLogin(String username, String userpwd, ConnectCallBack back) {
        // This URL is used only in login's debug log; the request itself goes through the service
        // method, not this address.
        String url = HttpContants.getUrl(HttpContants.USER_LOGIN);
        // The empty lk keeps lk out of the body, and 0 is sent as lt.
        login(url, "", username, userpwd, "0", back);
    }

    /***********************************************游客身份登录*****************************************************************/
    @Override
    public void guestLogin(ConnectCallBack back) {
        // The guest acc comes from Utils.getGuid for the application context and channel.
        String acc = Utils.getGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);
        JSONObject object = new JSONObject();
        try {
            object.put("acc", acc);
            // Guest and inheritance logins send an empty pwd rather than leaving it out.
            object.put("pwd", "");
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            object.put("lt", "5");
            object.put("channel", MtConfig.mtAppChannel);

        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.guestInheritLogin(map);
        callBack(call, back);
    }

    /**
     * 自动登录
     */
    @Override
    public void autoLogin(String lk, ConnectCallBack back) {
        // Here lk is the caller's value, not one read from MTCache.
        JSONObject object = new JSONObject();
        try {
            object.put("lk", lk);
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            object.put("channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.autoLogin(map);
        callBack(call, back);
    }

    /**
     * 账号登录
     */
    private void login(String url, String lk, String account, String password, String loginType, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {
            // lk is sent only when non-empty, and accLogin always passes an empty one.
            if (!TextUtils.isEmpty(lk)) {
                object.put("lk", lk);
            }
            object.put("pid", MtConfig.mtAppId);
            object.put("channel", MtConfig.mtAppChannel);
            object.put("info", MTCache.getInstance().mDeviceId);
            // rid is read from the cached user info. If mtUserInfo is null, the
            // NullPointerException is caught below and the account fields are never added.
            object.put("rid", MTCache.getInstance().mtUserInfo.getRid());

            // With an empty account, acc, pwd and lt are all left out and only the identifying
            // fields are sent.
            if (!TextUtils.isEmpty(account)) {
                object.put("acc", account);
                // The password is sent as its Utils.MD5 digest. An empty or null password becomes
                // an empty string, not the digest of one.
                object.put("pwd", TextUtils.isEmpty(password) ? "" : Utils.MD5(password));
                object.put("lt", loginType);
            }
        } catch (Exception e) {
            HandleException.printException(e);
        }

        LogUtil.logd("mtsdk", "login::url->" + url);

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        // Every account login goes to guestInheritLogin whatever url was built.
        Call<ResponseBody> call = mLoginServices.guestInheritLogin(map);
        callBack(call, back);
    }

    /********************************************第三方账号登录********************************************************/

    /**
     * google 登录
     */
    @Override
    public void googleLogin(ThirdLoginBean bean, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            // userToken is sent unchanged for Google, Twitter and Facebook; only lineLogin
            // URL-encodes it.
            object.put("access_token", bean.userToken);
            object.put("channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.googleLogin(map);
        callBack(call, back);
    }

    /**
     * twitter 登录
     */
    @Override
    public void twitterLogin(ThirdLoginBean bean, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            object.put("access_token", bean.userToken);
            // Twitter alone adds the token secret.
            object.put("access_token_secret", bean.userSecret);
            object.put("channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.twitterLogin(map);
        callBack(call, back);
    }

    /**
     * facebook 登录
     */
    @Override
    public void facebookLogin(ThirdLoginBean bean, ConnectCallBack back) {

        JSONObject object = new JSONObject();
        try {
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            object.put("access_token", bean.userToken);
            object.put("channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.facebookLogin(map);
        callBack(call, back);
    }

    /**
     * line 登录
     */
    @Override
    public void lineLogin(ThirdLoginBean bean, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {
            // Encoding happens before any put, so a null userToken throws here and leaves the
            // object empty, yet the request is still sent.
            String at = URLEncoder.encode(bean.userToken, "utf-8");
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            object.put("access_token", at);
            object.put("channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.lineLogin(map);
        callBack(call, back);

    }

    /*************************************************账号继承****************************************************************/
    @Override
    public void inheriLogin(String loginType, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {
            // The loginType argument is what gets sent as acc, while lt is fixed at 6.
            object.put("acc", loginType);
            object.put("pwd", "");
            object.put("pid", MtConfig.mtAppId);
            object.put("info", MTCache.getInstance().mDeviceId);
            object.put("lt", "6");
            object.put("channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.guestInheritLogin(map);
        callBack(call, back);
    }

    @Override
    public void getInheritCode(ConnectCallBack back) {

        // Unlike autoLogin, lk is read from the cached user info, and it is the only field sent.
        // This read is outside the try, so a null mtUserInfo throws to the caller instead of being
        // logged.
        String lk = MTCache.getInstance().mtUserInfo.getLk();
        JSONObject object = new JSONObject();
        try {
            object.put("lk", lk);
        } catch (Exception e) {
            HandleException.printException(e);
        }
        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.getInheritCode(map);
        callBack(call, back);
    }

    /**
     * Enqueues the call, so each method returns before the reply. A non-2xx status, a null or
     * unreadable body and transport failures all reach the caller as onNetError, with no status
     * code or error passed on.
     */
    private void callBack(Call<ResponseBody> call, final ConnectCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        callback.onResponse(json);
                    } else {
                        callback.onNetError();
                    }
                } catch (Exception e) {
                    // The try also covers callback.onResponse, so a throw from the caller's
                    // handler is followed by onNetError.
                    HandleException.printException(e);
                    callback.onNetError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onNetError();
            }
        });
    }
}
