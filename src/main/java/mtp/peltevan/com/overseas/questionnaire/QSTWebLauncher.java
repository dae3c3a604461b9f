/*
 * Starts the questionnaire page for the given survey from the caller's Activity.
 */
package mtp.peltevan.com.overseas.questionnaire;

import android.app.Activity;

/**
 * QSTWebLauncher (mtp.peltevan.com.overseas.questionnaire)
 * <p>
 * Function: 加载问卷
 */

public class QSTWebLauncher {

    public void openQSTWeb(Activity context, MTQSTSurvey survey) {
        context.startActivity(MTQSTSurveyActivity.newIntent(context, survey));
    }
}
