/*
 * Presenter that passes the URL request unchanged to the repository given at construction, so
 * results and errors reach the caller's callback straight from the repository.
 */
package mtp.peltevan.com.overseas.questionnaire.presenter;

import com.peltevan.domian.repository.callback.CallBack;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.questionnaire.repository.QuestionnaireRepository;

public class QuestionnairePresenterImpl implements QuestionnairePresenter {

    private QuestionnaireRepository mQuestionnaireRepository;

    public QuestionnairePresenterImpl(QuestionnaireRepository mQuestionnaireRepository) {
        this.mQuestionnaireRepository = mQuestionnaireRepository;
    }

    @Override
    public void getQSTUrl(MTQSTSurvey survey, CallBack<String> callBack) {
        mQuestionnaireRepository.getQSTUrl(survey, callBack);
    }
}
