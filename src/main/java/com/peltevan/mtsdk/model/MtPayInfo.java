/*
 * Describes one purchase request (server, product, trade number, extra data, notify URL, price and
 * currency) and converts it to and from JSON. Builder() returns a new instance and every setter
 * returns this, so calls chain. toString writes the JSON form and string2Object reads it back, so
 * the pair round-trips the eight fields.
 */
package com.peltevan.mtsdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MtPayInfo implements Serializable {

    public static final  String JPY = "JPY";//日元
    public static final  String CNY = "CNY";//人民币
    public static final  String HKD = "HKD";//港元
    public static final  String KRW = "KRW";//韩元
    public static final  String TWD = "TWD";//新台币
    /**
     * Currency code constants; the currency field defaults to "" and is not checked against this
     * list.
     */
    public static final  String USD = "USD";//美元

    /**
     * 当前进入支付界面货币类型 默认传空
     */
    private String currency = "";
    /**
     * 服务器名称
     */
    private  String serverName;
    /**
     * 当前商品id
     */
    private  String productId;
    /**
     * 当前商品名称
     */
    private String productName;
    /**
     * 当前购买商品订单号
     */
    private  String tradeNo;
    /**
     * 购买商品时所附带的数据
     */
    private  String extra;
    /**
     * 支付回调地址
     */
    private  String notifyUrl;

    /**
     * 支付金额
     */
    private double price;

    public String getCurrency() {
        return currency;
    }

    public MtPayInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public static MtPayInfo Builder () {
        return new MtPayInfo();
    }
    public String getServerName() {
        return serverName;
    }

    public MtPayInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public MtPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public MtPayInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public MtPayInfo setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public MtPayInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public MtPayInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public MtPayInfo setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        // Returns JSON rather than a readable dump; unset String fields are null, and org.json
        // drops a key put with a null value, so they do not appear in the output.
        JSONObject object = new JSONObject();

        try {
            object.put("serverName", serverName);
            object.put("productId",  productId);
            object.put("productName",productName);
            object.put("tradeNo",tradeNo);
            object.put("extra",extra);
            object.put("notifyUrl",notifyUrl);
            object.put("price",price);
            object.put("currency",currency);
        } catch (JSONException e) {
            // On JSONException the trace is printed and whatever was put so far is still returned
            // as text.
            e.printStackTrace();
        }
        return  object.toString();
    }

    public static MtPayInfo string2Object(String jsonString){
        MtPayInfo payInfo = new MtPayInfo();
        try {
            // Malformed input throws here, before any field is read, so the result is a new
            // instance with all defaults.
            JSONObject object =  new JSONObject(jsonString);
            // isNull is true for a missing key as well as an explicit JSON null, so absent fields
            // keep their defaults. For example, {"tradeNo":"A1","price":6} gives tradeNo "A1",
            // price 6.0, currency "" and the other fields null.
            if (!object.isNull("serverName")){
                payInfo.setServerName(object.getString("serverName"));
            }
            if (!object.isNull("productId")){
                payInfo.setProductId(object.getString("productId"));
            }
            if (!object.isNull("productName")){
                payInfo.setProductName(object.getString("productName"));
            }
            if (!object.isNull("tradeNo")){
                payInfo.setTradeNo(object.getString("tradeNo"));
            }
            if (!object.isNull("extra")) {
                payInfo.setExtra(object.getString("extra"));
            }
            if (!object.isNull("notifyUrl")){
                payInfo.setNotifyUrl(object.getString("notifyUrl"));
            }
            if (!object.isNull("price")){
                // getDouble also accepts a numeric string such as "6.5"; a non-numeric value
                // throws, and currency is then not read.
                payInfo.setPrice(object.getDouble("price"));
            }
            if (!object.isNull("currency")){
                payInfo.setCurrency(object.getString("currency"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null; after a parse error it returns whatever fields were set before the failure.
        return  payInfo;
    }
}
