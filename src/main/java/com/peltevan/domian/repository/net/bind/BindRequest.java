package com.peltevan.domian.repository.net.bind;

import com.peltevan.domian.repository.net.ConnectCallBack;

/**
 * Account binding calls. Each one reports either the raw reply text or a network error through the
 * given callback.
 */
public interface BindRequest {
    /**
     * 绑定google帐号
     *
     * @param callBack
     */
    public void bindGoogle(final ConnectCallBack callBack);

    /**
     * 绑定facebook帐号
     *
     * @param callBack
     */
    public void bindFacebook( final ConnectCallBack callBack);

    /**
     * 绑定twitter帐号
     *
     * @param callBack
     */
    public void bindTwitter( final ConnectCallBack callBack);

    /**
     * 绑定Line帐号
     *
     * @param callBack
     */
    public void bindLine( final ConnectCallBack callBack);

    /**
     * 解绑第三方
     *
     * @param unbindid
     * @param connectCallBack
     */
    public void unBind(final String unbindid, final ConnectCallBack connectCallBack);

    /**
     * 绑定邮箱
     */
    public void bindEmail(final String email, final String code, final ConnectCallBack connectCallBack);

    /**
     * 解绑邮箱
     */
    public void unBindEmail(final String email, final String code, final ConnectCallBack connectCallBack);

    /**
     * 发送绑定邮箱的code
     *
     * @param email
     */
    public void getBindCode(String email, final ConnectCallBack connectCallBack);

    /**
     * 发送解绑邮箱的code
     *
     * @param email
     */
    public void getUnBindCode(String email, final ConnectCallBack connectCallBack);


}
