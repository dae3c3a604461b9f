/*
 * Builds a signed questionnaire request from a survey plus cached user, settings and language
 * data, and sends it through a Retrofit service created once per instance. getQSTUrl assembles the
 * query parameters and hands the call to callBack. callBack enqueues it, so the result reaches the
 * ConnectCallBack asynchronously instead of being returned.
 */
package mtp.peltevan.com.overseas.questionnaire.request;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.questionnaire.QSTService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionnaireRequestImpl implements QuestionnaireRequest {

  private QSTService mQstService;

  public QuestionnaireRequestImpl() {
    // The service is created in the constructor, so every request made through this instance
    // reuses it.
    mQstService = NetWorkUtil.getInstance().createQSTService(QSTService.class);
  }

  @Override
  public void getQSTUrl(MTQSTSurvey mtqstSurvey, ConnectCallBack connectCallBack) {
    // Whole seconds since the epoch as text, truncated by integer division: 5999 ms becomes "5".
    // The same string goes into the map and into the signature, so both stay in step.
    String timestamp = (System.currentTimeMillis() / 1000) + "";
    // The language value is read from a string resource resolved by name through ResUtil, so it
    // follows the device's resource configuration.
    String lang = MTCache
        .getInstance().mApplicationContext.getResources()
        .getString(ResUtil.getString("accept_language"));
    Map<String, Object> map = new HashMap<>();
    map.put("timestamp", timestamp);
    map.put("uuid", MTCache.getInstance().mtUserInfo.getUid());
    map.put("role_id", mtqstSurvey.getRoleId());
    map.put("service_id", mtqstSurvey.getServiceId());
    map.put("level", mtqstSurvey.getLevel());
    map.put("lang", lang);
    map.put("app_id", MTCache.getInstance().mtSetting.getAppId());
    // The signature is computed only from the activity id, role id and timestamp, so any change to
    // how those three are sent must be mirrored here.
    map.put("sign", SignMaker
        .qstSignMaker(mtqstSurvey.getActId(), mtqstSurvey.getRoleId(), timestamp));
    LogUtil.log(map.toString());
    // The activity id is passed to the service method separately, while the map carries the
    // remaining query parameters.
    Call<ResponseBody> call = mQstService.getQSTUrl(mtqstSurvey.getActId(), map);
    callBack(call, connectCallBack);
  }

  private void callBack(Call<ResponseBody> call, final ConnectCallBack connectCallBack) {
    // Non-2xx responses, bodies that cannot be read and transport failures report onNetError. Only
    // a successful response delivers the body text.
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
          if (response.isSuccessful()) {
            // string() reads the whole body. If the body is null or reading fails, the catch below
            // reports onNetError instead.
            connectCallBack.onResponse(response.body().string());
          } else {
            connectCallBack.onNetError();
          }
        } catch (Exception e) {
          HandleException.printException(e);
          connectCallBack.onNetError();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        connectCallBack.onNetError();
      }
    });
  }
}
