package com.peltevan.view.passport;

/**
 * View of the SDK init: loading state, the server's notice and the result.
 */
public interface InitView {

    void showLoading();

    void hideLoading();

    /**
     * 显示公告
     */
    void showNotice(String notice);

    void initSuccess();

    void initFail();
}
