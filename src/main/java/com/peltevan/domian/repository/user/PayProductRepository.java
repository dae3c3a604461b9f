/*
 * Declares the payment calls the domain layer offers: reporting an order event, confirming a
 * finished purchase by package name, token and SKU, and checking a payment before it starts. The
 * last two report back through a CallBack.
 */
package com.peltevan.domian.repository.user;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.presenter.model.user.PayChannelBean;

public interface PayProductRepository {
    void orderEvent(String  payChannel,String  outTradeNo,String  eventName,int  eventCode, String errorMessage,int  errorCode);

    void onPaySuccess(String packageName, String token,String sku, CallBack<String> callback);

    void mtPayCheck(String  region,String  productId,String  productName,double  price,String outTradeNo,String callbackUrl,
                            String extra, boolean isUseCoupon,
                            double count,int payChannel, CallBack<PayChannelBean> payCallback);
}
