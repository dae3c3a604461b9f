package com.peltevan.domian.repository.passport;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.presenter.model.passport.LoginBean;

/**
 * Login of every type, and the inherit code of the logged-in account.
 */
public interface LoginRepository {

    /**
     * 登录
     *
     * @param loginTypeBean 登录类型及其参数
     * @param callBack
     */
    void login(LoginTypeBean loginTypeBean, CallBack<LoginBean> callBack);

    /**
     * 获取继承码
     *
     * @param callBack
     */
    void getInheritCode(CallBack<String> callBack);
}
