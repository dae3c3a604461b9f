/*
 * Declares an asynchronous questionnaire lookup: survey details go in, and the outcome arrives
 * through the callback.
 */
package mtp.peltevan.com.overseas.questionnaire.request;

import com.peltevan.domian.repository.net.ConnectCallBack;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;

public interface QuestionnaireRequest {
  void getQSTUrl(MTQSTSurvey mtqstSurvey, ConnectCallBack connectCallBack);
}
