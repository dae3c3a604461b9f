/*
 * Contract for fetching a survey's page URL asynchronously through a callback.
 */
package mtp.peltevan.com.overseas.questionnaire.presenter;

import com.peltevan.domian.repository.callback.CallBack;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;

public interface QuestionnairePresenter {

    void getQSTUrl(MTQSTSurvey survey, CallBack<String> callBack);

}
