package com.peltevan.presenter.passport;

/**
 * Logins that need no SDK screen, and the inherit code of the current account.
 */
public interface ThirdLoginPresenter {

    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * 游客登录
     */
    void guestLogin();

    /**
     * 继承码登录
     *
     * @param code 继承码
     */
    void inheritLogin(String code);

    /**
     * 获取继承码
     */
    void getInheritCode();
}
