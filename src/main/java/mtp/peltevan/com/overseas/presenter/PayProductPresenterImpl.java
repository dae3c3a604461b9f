/*
 * Runs a Google Play purchase. payProduct logs a start event and asks the repository for a server
 * order. On success it first consumes any earlier purchase of the same product, then launches the
 * Play purchase flow. The purchase result clears the shared MTCache isPaying flag, consumes the
 * purchase, reports it to the server and posts an EventBus status carrying an OrderInfo
 * certificate. Failures post error statuses and close the pay view through finishAct. Consumes
 * that fail after a purchase raise a counter stored through Utils under PRODUCT_CONSUMES.
 */
package mtp.peltevan.com.overseas.presenter;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.user.PayProductRepository;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.presenter.model.user.PayChannelBean;
import com.peltevan.presenter.user.PayProductPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ErrorCode;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.overseas.PayView;

import mtp.peltevan.com.overseas.presenter.util.GooglePayUtil;
import mtp.peltevan.com.overseas.presenter.util.googlepay.IabHelper;
import mtp.peltevan.com.overseas.presenter.util.googlepay.IabResult;
import mtp.peltevan.com.overseas.presenter.util.googlepay.Purchase;
import mtp.peltevan.com.statistics.PayEventInfoFiller;
import mtp.peltevan.com.statistics.PayStatistics;

public class PayProductPresenterImpl implements PayProductPresenter {
    /**
     * Preference key holding, as a decimal string, how many bought products failed to be consumed
     * after purchase.
     */
    private static final String PRODUCT_CONSUMES = "PRODUCT_CONSUMES";
    private static final String UNCONSUMED = "UNCONSUMED";
    private PayProductRepository mPayProductRepository;
    private PayView mPayView;

    public PayProductPresenterImpl(PayProductRepository mPayProductRepository, PayView mPayView) {
        this.mPayProductRepository = mPayProductRepository;
        this.mPayView = mPayView;
    }

    @Override
    public void payProduct() {
        // The orderEvent calls trace the flow by step name ("payBegin", then "payGetSDKOrderId",
        // then "payRequestIAP"), with status 1 for success, -1 for failure and 2 for a cancelled
        // purchase.
        mPayProductRepository.orderEvent("11","","payBegin",1,"开始购买",0);
        // Every order field comes from the view's pay info; price is passed twice. On success the
        // bean's out_trade_no becomes the order id carried through consume, purchase, statistics
        // and the certificate.
        mPayProductRepository.mtPayCheck(mPayView.getPayInfo().getServerName(),
                mPayView.getPayInfo().getProductId(),
                mPayView.getPayInfo().getProductName(),
                mPayView.getPayInfo().getPrice(),
                mPayView.getPayInfo().getTradeNo(),
                mPayView.getPayInfo().getNotifyUrl(),
                mPayView.getPayInfo().getExtra(),
                true,
                mPayView.getPayInfo().getPrice(),
                11, new CallBack<PayChannelBean>() {
                    @Override
                    public void onSuccess(PayChannelBean bean) {
                        //用户支付事件
                        PayStatistics.getInstance().onPayEvent(PayEventInfoFiller.createPayEventInfo(bean.out_trade_no,"","sdk_client_user_pay"));

                        mPayProductRepository.orderEvent("11", bean.out_trade_no, "payGetSDKOrderId", 1, "下单成功", 0);
                        // An exception thrown here is only printed; on that path no status is
                        // posted, isPaying is not reset and the view stays open.
                        try{
                            checkProductConsumed(mPayView.getPayInfo().getProductId(),bean);
                        }catch (Exception e){
                            HandleException.printException(e);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        mPayProductRepository.orderEvent("11", "", "payGetSDKOrderId", -1, "下单失败：" + message, -1);
                        // Resets the shared in-progress flag so it does not stay set after the
                        // order request fails.
                        MTCache.getInstance().isPaying = false;
                        EventBus.getInstance().post(new EventStatus(10,ErrorCode.PAY_FAIL,message));
                        mPayView.finishAct();
                    }

                    @Override
                    public void onConnectFail() {
                        mPayProductRepository.orderEvent("11", "", "payGetSDKOrderId", -1, "下单失败：网络异常", -1);
                        MTCache.getInstance().isPaying = false;
                        // -1044 with the localized "net_error" text is the status code used for a
                        // connection failure, here and in the bind presenter.
                        EventBus.getInstance().post(new EventStatus(10,-1044,ResUtil.getStringToString("net_error")));
                        mPayView.finishAct();
                    }
                });
    }

    /**
     * 服务器支付成功通知
     */
    private void onPaySuccess(String packageName, String token, String sku) {
        mPayProductRepository.onPaySuccess(packageName, token, sku, new CallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onConnectFail() {

            }
        });
    }

    /**
     * 调起Google支付
     */
    private void googlePay(final String tranNo) {
        GooglePayUtil.getInstance().startBuy(mPayView.getRootActivity(), mPayView.getPayInfo().getProductId(), new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                // The flag is cleared before branching, so both the success and the failure result
                // leave it reset.
                MTCache.getInstance().isPaying = false;
                LogUtil.logd("mtsdk","IabResult:"+result.isSuccess()+",ErrorInfo:"+result.toString());
                if (result.isSuccess()) {
                    LogUtil.logd("mtsdk","googlePay:success");

                    //用户支付成功事件
                    PayStatistics.getInstance().onPayEvent(PayEventInfoFiller.createPayEventInfo(tranNo,"","sdk_client_user_pay_success"));

                    // Order on success: consume the purchase, report it to the server, post status
                    // 9 with the certificate, then log the order event. All four are started
                    // whatever the consume result.
                    googleConsume(info);
                    onPaySuccess(info.getPackageName(), info.getToken(), info.getSku());
                    EventBus.getInstance().post(new EventStatus(9, 0, createCertificate(tranNo, info)));
                    mPayProductRepository.orderEvent("11", tranNo, "payRequestIAP", 1, "购买成功", 0);
                } else {
                    LogUtil.logd("mtsdk","googlePay:fail");
                    // Both responses post status 11 with -1045, so a -1005 response is reported
                    // the same way as any other failure.
                    if (result.getResponse() == -1005) {
                        EventBus.getInstance().post(new EventStatus(11, -1045));
                    } else {
                        EventBus.getInstance().post(new EventStatus(11, -1045));
                    }

                    //用户支付取消事件
                    PayStatistics.getInstance().onPayEvent(PayEventInfoFiller.createPayEventInfo(tranNo,"","sdk_client_user_pay_cancel"));

                    mPayProductRepository.orderEvent("11", tranNo, "payRequestIAP", 2, "购买取消：" + result.getMessage(), -1);
                }
                mPayView.finishAct();
            }
        });
    }

    /**
     * Builds the receipt posted with status 9. The session lk comes from the cached user, orderid
     * is the server order id, and tradeno is the Play purchase's own order id. For example, server
     * order "A1" with Play order "GPA.1" gives orderid "A1" and tradeno "GPA.1". The timestamp is
     * the current time in milliseconds.
     */
    private OrderInfo createCertificate(String orderId, Purchase purchaseInfo) {
        OrderInfo info = new OrderInfo();
        info.lk = MTCache.getInstance().mtUserInfo.getLk();
        info.orderid = orderId;
        info.packageName = mPayView.getRootActivity().getPackageName();
        info.pid = MtConfig.mtAppId;
        info.productId = purchaseInfo.getSku();
        info.purchaseToken = purchaseInfo.getToken();
        info.tradeno = purchaseInfo.getOrderId();
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    /**
     * 先检查该商品是否消耗成功，如是，执行购买
     */
    private void checkProductConsumed(String productId, final PayChannelBean bean) {
        GooglePayUtil.getInstance().consumeProduct(productId, new GooglePayUtil.ConsumeCallBack() {
            @Override
            public void success() {
                googlePay(bean.out_trade_no);
            }

            @Override
            public void fail() {
                EventBus.getInstance().post(new EventStatus(11, -1045));
                PayStatistics.getInstance().onPayEvent(PayEventInfoFiller.createPayEventInfo(bean.out_trade_no,"","sdk_client_user_pay_cancel"));
                mPayView.finishAct();
            }
        });
    }

    /**
     * Consumes a just-bought purchase. Success does nothing. A failure is recorded only as a count
     * through saveUnConsume.
     */
    private void googleConsume(Purchase purchase) {
        GooglePayUtil.getInstance().consumeProduct(purchase, new GooglePayUtil.ConsumeProductListener() {
            @Override
            public void consumeSuccess() {

            }

            @Override
            public void consumeFail() {
                saveUnConsume();
            }
        });
    }

    /**
     * Read, increment and write. A stored "2" becomes "3". An empty value becomes "1", and an
     * unparsable value such as "x" is reset to "1".
     */
    private void saveUnConsume() {
        String num = Utils.getValue(mPayView.getRootActivity(), PRODUCT_CONSUMES);
        if ("".equals(num)) {
            Utils.saveValue(mPayView.getRootActivity(), PRODUCT_CONSUMES, "1");
        } else {
            try {
                int consumeNum = Integer.parseInt(num) + 1;
                Utils.saveValue(mPayView.getRootActivity(), PRODUCT_CONSUMES, "" + consumeNum);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.saveValue(mPayView.getRootActivity(), PRODUCT_CONSUMES, "1");
            }
        }
    }

    /**
     * Reads the stored count back: "3" gives 3, and an empty or unparsable value gives 0.
     */
    private int getUnConsumeNum() {
        String num = Utils.getValue(mPayView.getRootActivity(), PRODUCT_CONSUMES);
        if ("".equals(num)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(num);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

}
