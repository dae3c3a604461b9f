/*
 * Parses the purchase JSON once, in the constructor, and keeps that JSON and the signature next to
 * the parsed fields. A malformed string makes the constructor throw JSONException. The fields have
 * package access.
 */
package mtp.peltevan.com.overseas.presenter.util.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the purchase JSON it hands back (order id,
 * package name, product id, purchase token, developer payload) and its signature.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString and optLong never throw on a missing key: an absent field becomes an empty
        // string, or 0 for purchaseTime.
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        // Shows the item type and the JSON as it was received, not the parsed fields.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
