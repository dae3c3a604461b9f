package com.peltevan.view;

/**
 * The floating button shown over the game.
 */
public interface Buoy {

    /**
     * 初始化
     */
    void init();

    /**
     * 显示悬浮窗
     */
    void showFloating();

    /**
     * 隐藏悬浮窗
     */
    void hideFloating();

    /**
     * 清除悬浮窗的位置信息
     */
    void clearFloatLocation();

    /**
     * 悬浮窗是否显示
     */
    boolean getIsFloatingShowing();

    /**
     * 销毁悬浮窗
     */
    void destroyFloating();
}
