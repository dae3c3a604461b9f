package com.peltevan.domian.repository.net.user;

import com.peltevan.domian.repository.net.ConnectCallBack;

public interface PayProductRequest {

    /**
     * mtpay检测
     *
     * @param region
     * @param productId
     * @param productName
     * @param price
     * @param outTradeNo
     * @param callbackUrl
     * @param extra
     * @param isUseCoupon
     * @param count
     * @param payChannel
     * @param connectCallBack
     */
    public void mtPayCheck(final String region, final String productId, final String productName, final double price, final String outTradeNo, final String callbackUrl,
                           final String extra, final boolean isUseCoupon, final double count, final int payChannel, final ConnectCallBack connectCallBack);

    /**
     * 支付成功
     *
     * @param packageName
     * @param token
     * @param sku
     * @param connectCallBack
     */
    public void onPaySuccess(final String packageName, final String token, final String sku, final ConnectCallBack connectCallBack);
    
    /**
     * 订单流程事件上传
     * @param payChannel
     * @param outTradeNo
     * @param eventName
     * @param eventCode
     * @param errorMessage
     * @param errorCode
     */
    void orderEvent(String payChannel, String outTradeNo, String eventName, int eventCode, String errorMessage, int errorCode);
}
