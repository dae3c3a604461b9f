/*
 * Wraps an in-app billing helper in a lazily created singleton: an activity sets it up with
 * onCreate and releases it with onDestroy. In between, callers start purchases with startBuy and
 * pass activity results in through onActivityResult. They can also consume owned products, fetch
 * product details, and recover a paid order that was stored with savePayInfo but not yet
 * delivered. Each operation answers asynchronously through one of the nested callback interfaces,
 * and all of them go through the shared mHelper field, which only onCreate creates.
 */
package mtp.peltevan.com.overseas.presenter.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.peltevan.domian.repository.net.user.PayProductRequest;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.user.PayProductRequestImpl;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.presenter.util.googlepay.IabBroadcastReceiver;
import mtp.peltevan.com.overseas.presenter.util.googlepay.IabHelper;
import mtp.peltevan.com.overseas.presenter.util.googlepay.IabResult;
import mtp.peltevan.com.overseas.presenter.util.googlepay.Inventory;
import mtp.peltevan.com.overseas.presenter.util.googlepay.Purchase;
import mtp.peltevan.com.overseas.presenter.util.googlepay.SkuDetails;
import mtp.peltevan.com.overseas.presenter.util.googlepay.SkuResultData;

public class GooglePayUtil {
    /**
     * startBuy passes the same value, 10001, as a literal rather than through this constant.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase
    private static final String TAG = "GooglePay";
    /**
     * Loaded in onCreate from a string resource and handed to the IabHelper constructor.
     */
    String base64EncodedPublicKey = "";
    /**
     * Used to register and unregister the broadcast receiver and as the parent of alert dialogs,
     * so onDestroy must run while it still holds the activity that registered the receiver.
     */
    private Activity mActivity;
    /**
     * Null before onCreate and after onDestroy; the billing callbacks check it so that they do
     * nothing once the helper is gone.
     */
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;

    private static GooglePayUtil mInstance;

    /**
     * The instance is created on the first call; the second null check inside the synchronized
     * block stops two threads racing on that first call from each building one.
     */
    public static GooglePayUtil getInstance() {
        if (mInstance == null) {
            synchronized (GooglePayUtil.class) {
                if (mInstance == null) {
                    mInstance = new GooglePayUtil();
                }
            }
        }
        return mInstance;
    }

    public void onCreate(Activity activity) {
        // A helper and receiver left by an earlier onCreate are released first.
        onDestroy();
        // Assigned only after onDestroy has run, so any earlier receiver is unregistered from the
        // activity it was registered on.
        mActivity = activity;
        base64EncodedPublicKey = mActivity.getResources().getString(ResUtil.getString("google_base64encodedpublickey"));
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        // Debug logging of the helper is switched on for every setup.
        mHelper.enableDebugLogging(true);
        LogUtil.logd(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtil.logd(TAG, "Setup finished.");

                // On a failed setup an error dialog is shown on mActivity and no receiver is
                // registered.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(mIabBroadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The receiver stays registered on this activity until onDestroy unregisters it.
                mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                LogUtil.logd(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * Reacts to purchase-update broadcasts only by logging; no inventory query is started here.
     */
    private IabBroadcastReceiver.IabBroadcastListener mIabBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
        public void receivedBroadcast() {
            // Received a broadcast notification that the inventory of items has changed
            LogUtil.logd(TAG, "Received broadcast notification. Querying inventory.");
        }
    };

    /**
     * Consumes the owned purchase of productId, if there is one. Not owning the product counts as
     * success, since nothing is left to consume; a null result or inventory counts as failure.
     */
    public void consumeProduct(String productId, final ConsumeCallBack callBack){
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, final Inventory queryInventoryResult) {
                    // result.isSuccess() is only logged here, so any non-null inventory goes on to
                    // the purchase lookup.
                    if(result != null && queryInventoryResult!=null){
                        Log.i("mtsdk","queryInventoryAsync:"+result.isSuccess()+"，productId："+productId);
                        Purchase purchase = queryInventoryResult.getPurchase(productId);
                        Log.i("mtsdk","queryInventoryResult:"+queryInventoryResult.getAllPurchases().size());
                        if(purchase != null) {
                            try {
                                mHelper.consumeAsync(queryInventoryResult.getPurchase(productId),
                                        new IabHelper.OnConsumeFinishedListener() {
                                            @Override
                                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                // If onDestroy ran while the consume was pending,
                                                // the callback is never invoked.
                                                if(mHelper == null) return;
                                                Log.i("mtsdk","consumeAsync:"+result.isSuccess());
                                                if(result.isSuccess()){
                                                    callBack.success();
                                                }else{
                                                    callBack.fail();
                                                }
                                            }
                                        });
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                // Another billing operation is still running, so the purchase
                                // stays owned and the caller is told it failed.
                                Log.i("mtsdk","consumeAsyncFail:"+e.getMessage());
                                LogUtil.log(e.getMessage());
                                callBack.fail();
                            }
                        }else{
                            callBack.success();
                        }
                    }else{
                        callBack.fail();
                    }
                }
            });
        }catch (Exception e) {
            HandleException.printException(e);
            callBack.fail();
        }
    }

    /**
     * Fetches store details for productIds. Each call answers with its own SkuResultData. Code 0
     * means success and -1046 means failure.
     */
    public void getProductInfo(final String[] productIds, final ProductInfoCallback callback){
        // Filled in the order of productIds, one entry per id, including repeated ids; for ids a
        // and b a successful query gives code 0 and a list of two entries.
        final List<SkuDetails> skuDetails = new ArrayList<>();
        final SkuResultData resultData = new SkuResultData();
        for(String s : productIds){
            LogUtil.log("productId->"+s);
        }
        try {
            // The true flag together with the id list asks the helper to include details of these
            // products in the inventory it returns.
            mHelper.queryInventoryAsync(true, Arrays.asList(productIds), null,
                    new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if(result.isSuccess()){
                                for (String productId : productIds) {
                                    SkuDetails sku = inventory.getSkuDetails(productId);
                                    skuDetails.add(sku);
                                }
                                resultData.setCode(0);
                                resultData.setSkuDetails(skuDetails);
                            }else{
                                resultData.setCode(-1046);
                                resultData.setError(result.getMessage());
                                LogUtil.log("getProductInfo->"+result.getMessage());
                            }
                            // Runs once per finished query, after the code and either the list or
                            // the error have been set.
                            callback.onComplete(resultData);
                        }
                    });
        }catch (Exception e){
            // A failure to start the query is reported synchronously with the same failure code
            // and the exception's message.
            resultData.setCode(-1046);
            resultData.setError(e.getMessage());
            callback.onComplete(resultData);
            LogUtil.log("getProductInfo->"+e.getMessage());
        }
    }


    public void savePayInfo(MtPayInfo payInfo){
        // Only one pending order is kept: the fixed key "product" means a new call overwrites the
        // earlier record.
        SPUtil.getInstance().putString("product", payInfo.toString());
    }

    public void removePayInfo(){
        SPUtil.getInstance().remove("product");
    }


    /**
     * Recovers a purchase that was paid but not delivered. It reads the order saved by
     * savePayInfo, looks up that product in the store inventory, and hands an OrderInfo built from
     * the purchase to the caller.
     */
    public void queryInventory(final QueryCallBack callBack){
        final PayProductRequest payProductRequest = new PayProductRequestImpl(null);
        String payInfoStr = SPUtil.getInstance().getString("product","");
        // With no saved order, success(null) is reported at once and the store is not queried.
        if(!TextUtils.isEmpty(payInfoStr)) {
             final MtPayInfo payInfo = MtPayInfo.string2Object(payInfoStr);
            try {
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory queryInventoryResult) {
                        if (result != null && queryInventoryResult != null) {
                            Log.i("mtsdk", "queryInventoryAsync:" + result.isSuccess());
                            if (result.isSuccess()) {
                                // The record is removed after any successful query, whether or not
                                // the purchase is found, so a later call returns success(null)
                                // without a query.
                                SPUtil.getInstance().remove("product");
                                Purchase purchase = queryInventoryResult.getPurchase(payInfo.getProductId());
                                if (purchase != null) {
                                    // The saved trade number, not the store's order id, becomes
                                    // the order id of the certificate.
                                    OrderInfo orderInfo = createCertificate(payInfo.getTradeNo(), purchase);
                                    //统计漏单数据
                                    StatisticsUtils.eventRevenue(payInfo.getPrice(), payInfo.getCurrency(),orderInfo.orderid);
                                    callBack.success(orderInfo);
                                    // The order event is sent with status 0 after the caller has
                                    // been handed the order; the failure branches below send
                                    // status -1.
                                    payProductRequest.orderEvent("11",payInfo.getTradeNo(),"payRemedy",1,"已通知CP补单",0);
                                } else {
                                    callBack.success(null);
                                }
                            }else{
                                // On each failure path the saved record is kept, so a later call
                                // checks the same order again.
                                payProductRequest.orderEvent("11",payInfo.getTradeNo(),"payRemedy",1,"检查是否漏单失败："+ result.getMessage(),-1);
                                callBack.fail();
                            }
                        }else{
                            payProductRequest.orderEvent("11",payInfo.getTradeNo(),"payRemedy",1,"检查是否漏单失败",-1);
                            callBack.fail();
                        }
                    }
                });
            } catch (Exception e) {
                payProductRequest.orderEvent("11",payInfo.getTradeNo(),"payRemedy",1,"检查是否漏单失败："+e.getMessage(),-1);
                HandleException.printException(e);
                callBack.fail();
            }
        }else{
            callBack.success(null);
        }
    }

    /**
     * Combines the caller's trade number with the store purchase. orderid holds our trade number
     * and tradeno holds the store's order id, and the user key, package name and app id come from
     * global state. timestamp is the time of creation, not the time of purchase.
     */
    private OrderInfo createCertificate(String orderid, Purchase paramPurchase) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.lk = MTCache.getInstance().mtUserInfo.getLk();
        orderInfo.orderid = orderid;
        orderInfo.packageName = MTCache.getInstance().mApplicationContext.getPackageName();
        orderInfo.pid = MtConfig.mtAppId;
        orderInfo.productId = paramPurchase.getSku();
        orderInfo.purchaseToken = paramPurchase.getToken();
        orderInfo.tradeno = paramPurchase.getOrderId();
        orderInfo.timestamp = System.currentTimeMillis();
        return orderInfo;
    }

    public void startBuy(Activity activity,String paramSku, IabHelper.OnIabPurchaseFinishedListener paramOnIabPurchaseFinishedListener){
        LogUtil.logd(TAG, "startBuy:" + paramSku);
        try {
            // The purchase result arrives only when the activity forwards its result to
            // onActivityResult; the extra argument is an empty payload string.
            mHelper.launchPurchaseFlow(activity, paramSku, 10001, paramOnIabPurchaseFinishedListener,"");
        } catch (IabHelper.IabAsyncInProgressException e) {
            // While another billing operation runs, the user sees an error dialog and the listener
            // passed in is not called.
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * 商品消耗
     * @param purchase 商品信息
     * @param listener 监听商品是否消耗成功
     */
    public void consumeProduct(Purchase purchase, final ConsumeProductListener listener) {
        // Consumes a purchase already known to the caller and reports the outcome through the
        // listener.
        try {
            mHelper.consumeAsync(
                    purchase,
                    new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            LogUtil.logd(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                            // if we were disposed of in the meantime, quit.
                            if (mHelper == null) return;

                            if (result.isSuccess()) {
                                listener.consumeSuccess();
                            } else {
                                listener.consumeFail();
                            }
                        }
                    }
            );

        } catch (IabHelper.IabAsyncInProgressException e) {
            // Another billing operation is running: the purchase stays unconsumed.
            listener.consumeFail();
        }
    }

    void complain(String message) {
        // Logs the message, then shows it in a dialog, which needs a non-null mActivity.
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // The dialog has a single OK button that only dismisses it.
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        LogUtil.logd(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy, activity results are ignored, so a purchase flow still pending at that
        // time never reaches its listener.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogUtil.logd(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    /**
     * The receiver is unregistered, once, before the helper is disposed. Setting mHelper to null
     * makes the pending consume callbacks and onActivityResult return without acting.
     */
    public void onDestroy() {
        try {
            if (mBroadcastReceiver != null) {
                // If unregistering throws, the catch below skips disposal and both fields keep
                // their values.
                mActivity.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            LogUtil.logd(TAG, "Destroying helper.");
            if (mHelper != null) {
                mHelper.disposeWhenFinished();
                mHelper = null;
            }
        }catch (Exception e){
            HandleException.printException(e);
        }
    }

    /**
     * success(null) means there was no saved order or no matching purchase; fail means the check
     * could not be done and the saved order is kept.
     */
    public interface QueryCallBack{
        void success(OrderInfo orderInfo);

        void fail();
    }

    /**
     * success is also reported when the product is not owned, since nothing remains to consume.
     */
    public interface ConsumeCallBack{
        void success();

        void fail();
    }

    /**
     * Used by the overload that consumes a Purchase object; if mHelper was cleared while the
     * consume was pending, neither method is called.
     */
    public interface ConsumeProductListener {
        void consumeSuccess();

        void consumeFail();
    }

    /**
     * Receives the single SkuResultData that getProductInfo produces for each call, whether it
     * succeeds or fails.
     */
    public interface ProductInfoCallback{
        void onComplete(SkuResultData resultData);
    }
}
