/*
 * Reports pay events to the statistics service. Each method builds a JSON object from its input,
 * signs it into a string map and queues a POST task with Statistics instead of calling the network
 * itself. One shared instance is created lazily with double-checked locking.
 */
package mtp.peltevan.com.statistics;

import android.text.TextUtils;

import com.peltevan.developtools.statistics.Statistics;
import com.peltevan.developtools.statistics.task.TaskFillUtil;
import com.peltevan.presenter.config.HttpContants;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.storage.util.SignMaker;

import mtp.morningtec.com.statistics.sign.StatisticsSignMaker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatistics {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it at the
     * unlocked first check.
     */
    private static volatile  PayStatistics mInstance = null ;

    public class PayEventInfo{
        public String order_id ;
        public String status ;
        public String status_info ;
        public String event_time ;
        public String ip ;
    }

    private PayStatistics(){

    }

    public static PayStatistics  getInstance(){
        if (null == mInstance){
            synchronized (PayStatistics.class){
                if (null == mInstance){
                    mInstance = new PayStatistics() ;
                }
            }
        }
        return  mInstance ;
    }

    private void checkInit(){

    }

    /**
     * Fields are put as given; JSONObject.put drops a key whose value is null, so a missing order
     * id or ip is left out of the body rather than sent empty.
     */
    public void onPayEvent(PayEventInfo payEventInfo){
        String url = HttpContants.getReplenishmentUrl();

        JSONObject jObtainData = new JSONObject();
        try {
           jObtainData.put("order_id",payEventInfo.order_id);
           jObtainData.put("status",payEventInfo.status);
           // An empty or null status_info is left out; the other keys are put whatever their
           // value.
           if(!TextUtils.isEmpty(payEventInfo.status_info))
            jObtainData.put("status_info",payEventInfo.status_info);
            jObtainData.put("event_time",payEventInfo.event_time);
            jObtainData.put("ip",payEventInfo.ip);

        }catch ( JSONException e) {
            // A JSONException is only printed, and the event is still signed and queued with the
            // keys put before it.
            e.printStackTrace();
        }

       Map<String ,String> params =
        StatisticsSignMaker.stringToMap(StatisticsSignMaker.getSignData(jObtainData, 2));
         Statistics.getInstance().onEvent(TaskFillUtil.fillNetPostTask(url,params,null));
    }

    public void onPaySuccess(OrderInfo orderInfo){
        String url = HttpContants.getPaySuccessToServer();
        JSONObject jObtainData = new JSONObject();
        try {
            jObtainData.put("lk",orderInfo.lk);
            jObtainData.put("packageName",orderInfo.packageName);
            jObtainData.put("productId",orderInfo.productId);
            jObtainData.put("purchaseToken",orderInfo.purchaseToken);
            jObtainData.put("orderid",orderInfo.orderid);
            jObtainData.put("tradeno",orderInfo.tradeno);

        }catch ( JSONException e) {
            e.printStackTrace();
        }
        // This is signed with SignMaker, while onPayEvent uses StatisticsSignMaker.getSignData;
        // both results go through the same stringToMap.
        Map<String ,String> params = StatisticsSignMaker.stringToMap(SignMaker.getSignData(jObtainData,2));
        Statistics.getInstance().onEvent(TaskFillUtil.fillNetPostTask(url,params,null));
    }

}
