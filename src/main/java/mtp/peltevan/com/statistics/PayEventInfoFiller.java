/*
 * Holds event-name constants for pay and shengpay outcomes, and builds PayStatistics.PayEventInfo
 * records. Each record holds an order id, a status with its detail, a millisecond timestamp and
 * the device IP.
 */
package mtp.peltevan.com.statistics;

import android.util.Log;

import com.peltevan.utils.SystemUtil;

public class PayEventInfoFiller {


    public static final String sdk_client_user_pay = "sdk_client_user_pay";
    public static final String sdk_client_user_pay_success = "sdk_client_user_pay_success";
    public static final String sdk_client_user_pay_fail = "sdk_client_user_pay_fail";
    public static final String sdk_client_user_pay_cancel = "sdk_client_user_pay_cancel";

    public static final String sdk_client_user_shengpay = "sdk_client_user_shengpay";
    public static final String sdk_client_user_shengpay_success = "sdk_client_user_shengpay_success";
    public static final String sdk_client_user_shengpay_fail = "sdk_client_user_shengpay_fail";
    public static final String sdk_client_user_shengpay_cancel = "sdk_client_user_shengpay_cancel";

    public static PayStatistics.PayEventInfo createPayEventInfo(String order_id,
                                                                String status_info, String status){

        // PayEventInfo is an inner class, so it needs an enclosing PayStatistics instance, which
        // is taken from getInstance().
        PayStatistics.PayEventInfo payEventInfo =
                PayStatistics.getInstance().new PayEventInfo();

        Log.i("mtsdk","payEventOrderId:"+ order_id);
        payEventInfo.order_id = order_id ;
        payEventInfo.status = status ;
        payEventInfo.status_info = status_info ;
        // Milliseconds since the epoch, stored as a decimal string.
        payEventInfo.event_time = System.currentTimeMillis()+"" ;
        payEventInfo.ip = SystemUtil.getIpAddressString();

        return payEventInfo ;

    }

}
