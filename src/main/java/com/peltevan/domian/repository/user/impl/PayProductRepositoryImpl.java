/*
 * Implements the payment repository by handing each call to the injected PayProductRequest.
 * orderEvent is passed straight through with no callback. onPaySuccess and mtPayCheck wrap the
 * caller's CallBack in a ConnectCallBack, parse the raw response string with a converter built in
 * the constructor, and send the outcome to onSuccess, onFail or onConnectFail.
 */
package com.peltevan.domian.repository.user.impl;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.ResultDataConvert;
import com.peltevan.domian.repository.convert.user.UserPayChannelConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.user.PayProductRequest;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.domian.repository.user.PayProductRepository;
import com.peltevan.presenter.model.user.PayChannelBean;

public class PayProductRepositoryImpl implements PayProductRepository {
    private PayProductRequest mPayProductRequest;
    private ResultDataConvert mResultDataConvert;
    private UserPayChannelConvert mUserPayChannelConvert;
    /**
     * The caller supplies the request object, while both converters are created here: one parses a
     * string payload, the other parses a PayChannelBean payload.
     */
    public PayProductRepositoryImpl(PayProductRequest mPayProductRequest){
        this.mPayProductRequest = mPayProductRequest;
        mResultDataConvert = new ResultDataConvert();
        mUserPayChannelConvert = new UserPayChannelConvert();
    }

    @Override
    public void orderEvent(String payChannel, String outTradeNo, String eventName, int eventCode, String errorMessage, int errorCode) {
        // No callback is passed, so the caller of this method learns nothing about the outcome.
        mPayProductRequest.orderEvent(payChannel,outTradeNo,eventName,eventCode,errorMessage,errorCode);
    }

    @Override
    public void onPaySuccess(String packageName, String token, String sku, final CallBack<String> callback) {
        mPayProductRequest.onPaySuccess(packageName, token, sku, new ConnectCallBack() {
            @Override
            public void onResponse(String response) {
                NetResponseBean<String> mNetResponseBean = mResultDataConvert.parseResponse(response);
                // Success needs both a zero code and non-null data. A zero code with null data
                // still goes to onFail, carrying whatever errorInfo the response held.
                if(mNetResponseBean.code==0&&mNetResponseBean.data!=null){
                    callback.onSuccess(mNetResponseBean.data);
                }else{
                    callback.onFail(mNetResponseBean.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                // A network failure is reported through its own callback, so the caller can tell a
                // lost connection apart from a server rejection.
                callback.onConnectFail();
            }
        });
    }

    @Override
    public void mtPayCheck(String region, String productId, String productName, double price, String outTradeNo, String callbackUrl, String extra, boolean isUseCoupon, double count, int payChannel, final CallBack<PayChannelBean> payCallback) {
        mPayProductRequest.mtPayCheck(region,productId,productName,price,outTradeNo,callbackUrl,
                extra,isUseCoupon,count,payChannel, new ConnectCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Same outcome rule as onPaySuccess, but the pay-channel converter parses
                        // the payload into a PayChannelBean.
                        NetResponseBean<PayChannelBean> mNetResponseBean = mUserPayChannelConvert.parseResponse(response);
                        if(mNetResponseBean.code==0&&mNetResponseBean.data!=null){
                            payCallback.onSuccess(mNetResponseBean.data);
                        }else{
                            payCallback.onFail(mNetResponseBean.errorInfo);
                        }
                    }

                    @Override
                    public void onNetError() {
                        // As in onPaySuccess, a lost connection goes to onConnectFail rather than
                        // onFail.
                        payCallback.onConnectFail();
                    }
                });
    }
}
