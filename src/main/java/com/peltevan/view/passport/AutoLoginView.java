package com.peltevan.view.passport;

/**
 * View of the auto login.
 */
public interface AutoLoginView {

    /**
     * 显示错误信息
     */
    void showErrInfo(String errInfo);

    /**
     * 跳转到登录页面
     */
    void jumpLoginView();

    /**
     * 跳转到账号登录中页面
     */
    void jumpAccLoadingView();
}
