package com.peltevan.domian.repository.passport;

import com.peltevan.domian.repository.callback.CallBack;

/**
 * Binding operations whose results come back through CallBack.
 */
public interface BindAccRepository {
    /**
     * 绑定
     * @param account
     * @param callBack
     */
    void bind(String account, CallBack<Integer> callBack);

    /**
     * 解除绑定
     * @param account
     * @param callBack
     */
    void unBind(String account, CallBack<NetResponseBean> callBack);

    /**
     * 绑定邮箱
     * @param email
     * @param code
     * @param callBack
     */
    void bindEmail(String email, String code, CallBack<NetResponseBean> callBack);


    void unBindEmail(String email, String code, CallBack<NetResponseBean> callBack);


    void getBindCode(String email, CallBack<NetResponseBean> callBack);

    void getUnBindCode(String email, CallBack<NetResponseBean> callBack);
}
