package com.peltevan.domian.repository.user;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.presenter.model.user.PayChannelBean;

/**
 * orderEvent takes no callback, so its outcome never reaches the caller; the other two methods
 * report back through a CallBack.
 */
public interface PayProductRepository {
    void orderEvent(String  token,String  productId,String  form,int  stage, String productData,int  status);

    void onPaySuccess(String param, String isAdviser,String mtSign, CallBack<String> ICallback);

    void mtPayCheck(String  token,String  form,String  productId,double  productPrice,String productName,String productDesc,
                            String data, boolean disableChangeAcc,
                            double productSpecialPrice,int productDiscount, CallBack<PayChannelBean> mPayCallback);
}
