package com.peltevan.presenter.model.user;

/**
 * Receipt of a finished purchase, held as public fields. orderid is the server's trade number,
 * tradeno is the store's order id.
 */
public class OrderInfo {
    public String lk;
    public String pid;
    public long timestamp;
    public String packageName;
    public String productId;
    public String purchaseToken;
    public String orderid;
    public String tradeno;

    @Override
    public String toString() {
        return "OrderInfo{" +
                "lk='" + lk + '\'' +
                ", pid='" + pid + '\'' +
                ", timestamp=" + timestamp +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", orderid='" + orderid + '\'' +
                ", tradeno='" + tradeno + '\'' +
                '}';
    }
}
