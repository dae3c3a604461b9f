package mtp.peltevan.com.overseas.view;

/**
 * What every view of this flavour can show: loading, and a network error.
 */
public interface IView {

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 显示网络错误
     */
    void showNetError();
}
