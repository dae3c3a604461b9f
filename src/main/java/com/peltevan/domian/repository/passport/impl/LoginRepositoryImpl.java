/*
 * Sends each kind of login to its LoginRequestService call and turns the reply into a LoginBean
 * through a shared LoginDataConvert. Success needs both code 0 and non-null data. A network error
 * goes to onConnectFail. getInheritCode does not use the converter: it reads the JSON itself and
 * maps parse errors to a generic localized message.
 */
package com.peltevan.domian.repository.passport.impl;

import com.peltevan.domian.repository.BaseRepository;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.DataParser;
import com.peltevan.domian.repository.convert.passport.LoginDataConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.passport.LoginRequestService;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.domian.repository.passport.LoginTypeBean;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.config.Defines;
import com.peltevan.presenter.model.passport.LoginBean;
import com.peltevan.utils.ErrorCode;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRepositoryImpl extends BaseRepository implements LoginRepository {
    private LoginRequestService mLoginRequest;
    private LoginDataConvert mLoginDataConvert;

    public LoginRepositoryImpl(LoginRequestService mLoginRequestService) {
        this.mLoginRequest = mLoginRequestService;
        mLoginDataConvert = new LoginDataConvert();
    }

    /**
     * Every branch shares one ConnectCallBack. A login type that matches no constant sends
     * nothing, and the callback never fires.
     */
    @Override
    public void login(LoginTypeBean loginTypeBean, final CallBack<LoginBean> callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean<LoginBean> resp = mLoginDataConvert.parseResponse(string);
                if (resp.code == 0 && resp.data != null) {
                    callback.onSuccess(resp.data);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };

        // "2" auto, "6" account, "4" guest, "5" inherit, "7" google, "8" facebook, "9" twitter, "11" line
        if (loginTypeBean.getLoginType().equals(Defines.LOGIN_TYPE_AUTO)) {
            // Auto login sends only the stored token; account and password are not used.
            mLoginRequest.autoLogin(loginTypeBean.getLoginToken(), connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.LOGIN_TYPE_ACC)) {
            mLoginRequest.accLogin(loginTypeBean.getAcc(), loginTypeBean.getPass(), connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.LOGIN_TYPE_GUEST)) {
            mLoginRequest.guestLogin( connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.LOGIN_TYPE_INHERIT)) {
            // Inherit login sends only the inherit code from the bean.
            mLoginRequest.inheriLogin(loginTypeBean.getInheritCode(), connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.GOOGLE_TYPE)) {
            // The four third-party branches differ only in which service method receives the same
            // ThirdLoginBean.
            mLoginRequest.googleLogin(loginTypeBean.getThirdLoginBean(), connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.FACEBOOK_TYPE)) {
            mLoginRequest.facebookLogin(loginTypeBean.getThirdLoginBean(), connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.TWITTER_TYPE)) {
            mLoginRequest.twitterLogin(loginTypeBean.getThirdLoginBean(),connectCallBack);
        } else if (loginTypeBean.getLoginType().equals(Defines.LINE_TYPE)) {
            mLoginRequest.lineLogin(loginTypeBean.getThirdLoginBean(), connectCallBack);
        }
    }

    @Override
    public void getInheritCode(final CallBack<String> callback) {
        // The reply is parsed here by hand instead of through a converter, so both success and
        // failure are decided within this method.
        mLoginRequest.getInheritCode(new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject backObj = new JSONObject(string);
                    // getInt throws if "code" is missing or not numeric. The catch below turns
                    // that into onFail.
                    int resultCode = backObj.getInt("code");
                    if (resultCode == 0) {
                        // getJSONObject throws if data is missing or is not an object. The catch
                        // below reports that as a failure.
                        JSONObject dataObj = backObj.getJSONObject("data");
                        DataParser parser = new DataParser(dataObj);
                        String code = parser.getString("inheritCode");
                        callback.onSuccess(code);
                    } else {
                        // Stores the failing code in a static shared across the process, where
                        // other code can read it.
                        ErrorCode.GET_INHERIT_FAIL = resultCode;
                        // A failure reply without "msg" throws and falls to the catch, so the
                        // generic message replaces the server's.
                        String msg = backObj.getString("msg");
                        callback.onFail(msg);
                    }
                } catch (JSONException e) {
                    HandleException.printException(e);
                    // Every JSON problem on either branch ends here with the localized fallback
                    // text instead of a network error.
                    callback.onFail(ResUtil.getStringToString("gulu_unknow_wrong_try_later"));
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        });
    }
}
