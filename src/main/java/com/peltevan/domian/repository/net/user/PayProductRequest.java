package com.peltevan.domian.repository.net.user;

import com.peltevan.domian.repository.net.ConnectCallBack;

public interface PayProductRequest {

    /**
     * mtpay检测
     *
     * @param mtGameId
     * @param token
     * @param iap_user_id
     * @param iap_cost
     * @param iap_currency
     * @param cp_orderid
     * @param iap_productid
     * @param iap_sandbox
     * @param iap_cost_total
     * @param iap_paychannel
     * @param connectCallBack
     */
    public void mtPayCheck(final String mtGameId, final String token, final String iap_user_id, final double iap_cost, final String iap_currency, final String cp_orderid,
                           final String iap_productid, final boolean iap_sandbox, final double iap_cost_total, final int iap_paychannel, final ConnectCallBack connectCallBack);

    /**
     * 支付成功
     *
     * @param iap_productid
     * @param token
     * @param receipt
     * @param connectCallBack
     */
    public void onPaySuccess(final String iap_productid, final String token, final String receipt, final ConnectCallBack connectCallBack);
    
    /**
     * 订单流程事件上传
     * @param orderProcess
     * @param orderId
     * @param productId
     * @param productPrice
     * @param productCurrency
     * @param iap_paychannel
     */
    void orderEvent(String orderProcess, String orderId, String productId, int productPrice, String productCurrency, int iap_paychannel);
}
