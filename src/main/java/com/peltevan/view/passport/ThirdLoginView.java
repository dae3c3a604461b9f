package com.peltevan.view.passport;

/**
 * View that starts a provider's login (or bind) and closes when the flow ends.
 */
public interface ThirdLoginView {

    void googleLogin();

    void twitterLogin();

    void facebookLogin();

    void lineLogin();

    /**
     * 显示错误信息
     */
    void showErrInfo(String errInfo);

    /**
     * 流程结束，关闭页面
     */
    void onFinish();

    /**
     * 跳转到登录页面
     */
    void jumpLoginView();

    /**
     * 跳转到账号登录中页面
     */
    void jumpAccLoadingView();
}
