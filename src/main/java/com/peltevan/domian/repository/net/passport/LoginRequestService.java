package com.peltevan.domian.repository.net.passport;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;

/**
 * Login calls. Each one reports either the raw reply text or a network error through the given
 * callback.
 */
public interface LoginRequestService {
    /**
     * 帐号密码登录
     *
     * @param acc
     * @param pass
     * @param connectCallBack
     */
    public void accLogin(final String acc, final String pass, final ConnectCallBack connectCallBack);

    /**
     * 快速登录
     *
     * @param token           登录标识
     * @param connectCallBack
     */
    public void autoLogin(final String token, final ConnectCallBack connectCallBack);

    /**
     * 游客登录
     *
     * @param connectCallBack
     */
    public void guestLogin(final ConnectCallBack connectCallBack);

    /**
     * 继承登录
     *
     * @param inheritCode
     * @param connectCallBack
     */
    public void inheriLogin(final String inheritCode, final ConnectCallBack connectCallBack);

    /**
     * google登录
     *
     * @param bean
     * @param connectCallBack
     */
    public void googleLogin(final ThirdLoginBean bean,final ConnectCallBack connectCallBack);

    /**
     * facebook登录
     *
     * @param bean
     * @param connectCallBack
     */
    public void facebookLogin(final ThirdLoginBean bean, final ConnectCallBack connectCallBack);

    /**
     * twitter登录
     *
     * @param bean
     * @param connectCallBack
     */
    public void twitterLogin(final ThirdLoginBean bean, final ConnectCallBack connectCallBack);

    /**
     * line登录
     *
     * @param bean
     * @param connectCallBack
     */
    public void lineLogin(final ThirdLoginBean bean, final ConnectCallBack connectCallBack);

    /**
     * 获取继承码
     *
     * @param connectCallBack
     */
    public void getInheritCode(final ConnectCallBack connectCallBack);
}
