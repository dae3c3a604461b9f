/*
 * Presenter contract for binding and unbinding accounts by type, and for email binding with
 * verification codes.
 */
package com.peltevan.presenter.bind;

/**
 * Function: 绑定中间层
 */

public interface BindAccPresenter {
    void bind(String type);

    void unBind(String type);

    void bindEmail(String email, String code);

    void unBindEmail(String email, String code);

    void getUnBindEmailCode(String email);

    void getBindEmailCode(String email);
}
