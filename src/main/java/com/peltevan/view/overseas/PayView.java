package com.peltevan.view.overseas;

import android.app.Activity;

import com.peltevan.mtsdk.model.MtPayInfo;

/**
 * The screen a payment runs in: it holds the product and the host activity.
 */
public interface PayView {

    /**
     * 支付信息
     */
    MtPayInfo getPayInfo();

    /**
     * 宿主Activity
     */
    Activity getRootActivity();

    /**
     * 关闭页面
     */
    void finishAct();
}
