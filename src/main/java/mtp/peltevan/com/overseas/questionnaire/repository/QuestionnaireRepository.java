/*
 * Data-layer contract that fetches a survey URL and reports it through a callback.
 */
package mtp.peltevan.com.overseas.questionnaire.repository;

import com.peltevan.domian.repository.callback.CallBack;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;

public interface QuestionnaireRepository {

    void getQSTUrl(MTQSTSurvey survey, CallBack<String> callBack);

}
