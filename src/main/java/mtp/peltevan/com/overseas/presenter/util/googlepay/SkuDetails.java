package mtp.peltevan.com.overseas.presenter.util.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product, read from the JSON the billing service returns. The field names
 * are the keys a Unity game sees, since SkuResultData is handed on as Gson JSON.
 */
public class SkuDetails {
    String sku;
    String type;
    String price;
    long priceAmountMicros;
    String priceCurrencyCode;
    String title;
    String description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + price + " " + title;
    }
}
