/*
 * Turns the raw network reply for a survey into a callback result. The request layer delivers
 * either the response text or a network error, and this class maps them onto success, failure or
 * connection failure.
 */
package mtp.peltevan.com.overseas.questionnaire.repository;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.questionnaire.request.QuestionnaireRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireRepositoryImpl implements QuestionnaireRepository {

    private QuestionnaireRequest mQuestionnaireRequest;

    public QuestionnaireRepositoryImpl(QuestionnaireRequest mQuestionnaireRequest) {
        this.mQuestionnaireRequest = mQuestionnaireRequest;
    }

    @Override
    public void getQSTUrl(MTQSTSurvey survey, final CallBack<String> callBack) {
        mQuestionnaireRequest.getQSTUrl(survey, new ConnectCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // 请求成功
                    if (object.getInt("code") == 0) {
                        String value = object.getString("data");
                        callBack.onSuccess(value);
                        // 请求失败
                    } else {
                        String value = object.getString("msg");
                        callBack.onFail(value);
                    }
                } catch (JSONException e) {
                    // Unparseable text, or a reply missing code, data or msg, throws JSONException
                    // and ends in onFail with a generic localized message.
                    HandleException.printException(e);
                    callBack.onFail(ResUtil.getStringToString("gulu_unknow_wrong_try_later"));
                }
            }

            @Override
            public void onNetError() {
                callBack.onConnectFail();
            }
        });
    }
}
