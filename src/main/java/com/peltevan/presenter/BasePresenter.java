package com.peltevan.presenter;

/**
 * Parent of the presenters, with the two result hooks each of them answers.
 */
public abstract class BasePresenter {

    /**
     * 失败
     */
    public abstract void onFail();

    /**
     * 成功
     */
    public abstract void onSuccess(String message);
}
