/*
 * Stand-in for the Google Play billing service client (the in-app billing helper that binds the
 * Play Store's billing service). The billing service can't be had here, so this class keeps the
 * calls' contract (setup, inventory queries, purchase flow with request code, consume, activity
 * result, dispose; listeners called on the main thread; one async operation at a time) and
 * answers UNPAID: setup succeeds, the inventory owns nothing, a purchase ends as cancelled (-1005)
 * with no purchase. Only test code may make it answer paid, through the package-private field
 * answerPaid. It plays the store's product listing: the host lists products with addProduct, and
 * an inventory query with details answers theirs.
 */
package mtp.peltevan.com.overseas.presenter.util.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers the billing helper's calls locally instead of binding the Play Store's billing service:
 * each operation is posted to the main-thread Handler, setup always succeeds, an inventory holds
 * only the purchases in the static owned map plus the details of products listed with addProduct,
 * and a purchase flow ends cancelled (-1005) with no purchase unless answerPaid is set.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Test hook, never set by main code: when true, a purchase flow ends paid and the purchase is
     * owned until it is consumed.
     */
    static boolean answerPaid;

    /** The account's purchases that were paid and not yet consumed, by sku. */
    static final Map<String, Purchase> owned = new HashMap<>();

    /** The store's product listing: the store's JSON details of each listed product, by sku. */
    private static final Map<String, String> products = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    private boolean mDisposeAfterAsync;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private String mPurchasingSku;
    private String mPurchasePayload;
    private String mPurchasePackageName;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** No purchase signature is checked here, so the public key is not kept. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Lists a product in the store; price is the text the store shows, e.g. "¥120". */
    public static void addProduct(String sku, String title, String description, String price,
                                  long priceAmountMicros, String priceCurrencyCode) {
        Map<String, Object> details = new HashMap<>();
        details.put("productId", sku);
        details.put("type", ITEM_TYPE_INAPP);
        details.put("title", title);
        details.put("description", description);
        details.put("price", price);
        details.put("price_amount_micros", priceAmountMicros);
        details.put("price_currency_code", priceCurrencyCode);
        synchronized (products) {
            products.put(sku, new JSONObject(details).toString());
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                mSetupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * The inventory holds the owned purchases and, when details are asked for, those of each sku
     * in moreItemSkus that the store lists.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        logDebug("Querying inventory, sku details: " + querySkuDetails + " " + moreItemSkus + " " + moreSubsSkus);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                Inventory inv = new Inventory();
                synchronized (owned) {
                    for (Purchase p : owned.values()) {
                        inv.addPurchase(p);
                    }
                }
                if (querySkuDetails && moreItemSkus != null) {
                    synchronized (products) {
                        for (String sku : moreItemSkus) {
                            if (products.containsKey(sku)) inv.addSkuDetails(skuDetails(products.get(sku)));
                        }
                    }
                }
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    private static SkuDetails skuDetails(String json) {
        try {
            return new SkuDetails(json);
        } catch (JSONException e) {
            throw new IllegalStateException("addProduct wrote unreadable details: " + json, e);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                boolean wasOwned;
                synchronized (owned) {
                    wasOwned = owned.get(purchase.getSku()) != null
                            && owned.get(purchase.getSku()).getToken().equals(purchase.getToken());
                    if (wasOwned) owned.remove(purchase.getSku());
                }
                IabResult result = wasOwned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku() + ": item not owned");
                logDebug(result.toString());
                flagEndAsync();
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * The outcome reaches the listener on the main thread, or earlier through handleActivityResult
     * with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku + ", item type: " + ITEM_TYPE_INAPP);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingSku = sku;
        mPurchasePayload = extraData;
        mPurchasePackageName = act.getPackageName();
        // The outcome comes on a later main-loop turn without any buy intent, whereas the public
        // helper starts the store's purchase screen with startIntentSenderForResult and waits for
        // its activity result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finishPurchaseFlow();
            }
        });
    }

    /**
     * Ignores resultCode and data and only finishes the pending flow, unlike the public helper,
     * which reads the purchase data and signature from the Intent and verifies them.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        logDebug("Purchase flow result, request " + requestCode + ", result code " + resultCode);
        finishPurchaseFlow();
        return true;
    }

    private void finishPurchaseFlow() {
        if (mDisposed || mPurchaseListener == null) return;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        if (!answerPaid) {
            logDebug("Purchase of " + mPurchasingSku + " not paid.");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                    "User canceled: purchase of " + mPurchasingSku + " was not paid"), null);
            return;
        }
        Purchase purchase;
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA." + (1000 + new Random().nextInt(9000)) + "-" + (1000 + new Random().nextInt(9000)));
            o.put("packageName", mPurchasePackageName);
            o.put("productId", mPurchasingSku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", mPurchasePayload);
            o.put("purchaseToken", UUID.randomUUID().toString());
            // The signature is empty because no store signs this purchase.
            purchase = new Purchase(ITEM_TYPE_INAPP, o.toString(), "");
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return;
        }
        synchronized (owned) {
            owned.put(purchase.getSku(), purchase);
        }
        logDebug("Purchase successful: " + purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void disposeWhenFinished() {
        synchronized (this) {
            if (mAsyncInProgress) {
                logDebug("Will dispose after async operation finishes.");
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    private void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        boolean disposeNow;
        synchronized (this) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
            disposeNow = mDisposeAfterAsync;
        }
        if (disposeNow) dispose();
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
