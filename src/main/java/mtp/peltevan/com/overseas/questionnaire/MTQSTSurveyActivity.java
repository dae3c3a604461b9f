/*
 * Shows a questionnaire in a full-screen WebView built in code. onCreate reads the survey from the
 * launching intent, shows a loading indicator, configures the WebView and asks the presenter chain
 * for the survey URL. On success the URL is loaded; on either failure a toast is shown and the
 * page finishes. While the page waits, the shared MTCache.mtNoPage flag is off, and restoreMode
 * turns it back on once, from whichever callback or onDestroy runs first.
 */
package mtp.peltevan.com.overseas.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.questionnaire.presenter.QuestionnairePresenterImpl;
import mtp.peltevan.com.overseas.questionnaire.repository.QuestionnaireRepositoryImpl;
import mtp.peltevan.com.overseas.questionnaire.request.QuestionnaireRequestImpl;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;

/**
 * MTQSTSurveyActivity (mtp.peltevan.com.overseas.questionnaire)
 * <p>
 * Function: 问卷页
 */

public class MTQSTSurveyActivity extends Activity {

    /**
     * Extra key shared by newIntent and onCreate; the survey travels as a Serializable extra.
     */
    private static final String PARAMS = "survey";

    private MTQSTSurvey mtSurvey;

    private WebView mWebView;

    /**
     * Time of the last back press that showed the close hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long firstClickTime;

    private boolean modeReplace = false;//取url结束(成功或失败)或页面关闭时是否需要切换回mtNoPage的状态

    public static Intent newIntent(Activity context, MTQSTSurvey survey) {
        Intent intent = new Intent(context, MTQSTSurveyActivity.class);
        intent.putExtra(PARAMS, survey);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(this);
        rl.addView(mWebView, rllp);
        setContentView(rl);
        mtSurvey = (MTQSTSurvey) getIntent().getSerializableExtra(PARAMS);
        // 暂时关闭mtNoPage，加载url的时候再切换回来
        if (MTCache.getInstance().mtNoPage) {
            // Reached only when the flag was on: mtNoPage true becomes false and modeReplace
            // becomes true. When the flag was already off, both stay as they are and restoreMode
            // later does nothing.
            modeReplace = !modeReplace;
            MTCache.getInstance().mtNoPage = false;
        }
        LoadingUtil.showLoading(this);
        initView();
        initData();
    }

    private void initData() {
        QuestionnaireRequestImpl request = new QuestionnaireRequestImpl();
        QuestionnaireRepositoryImpl repository = new QuestionnaireRepositoryImpl(request);
        QuestionnairePresenterImpl presenter = new QuestionnairePresenterImpl(repository);
        // A new request, repository and presenter are built for each call, and the callbacks may
        // arrive after the page has finished.
        presenter.getQSTUrl(mtSurvey, new CallBack<String>() {
            @Override
            public void onSuccess(String value) {
                LogUtil.log("qstUrl=" + value);
                LoadingUtil.hideLoading();
                restoreMode();
                // A page closed before the answer came has no WebView left to load it.
                if (mWebView != null) mWebView.loadUrl(value);
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.hideLoading();
                // The application context is used because this page finishes right after showing
                // the toast.
                Toast.makeText(MTCache.getInstance().mApplicationContext, msg, Toast.LENGTH_SHORT).show();
                restoreMode();
                MTQSTSurveyActivity.this.finish();
            }

            @Override
            public void onConnectFail() {
                LoadingUtil.hideLoading();
                Toast.makeText(MTCache.getInstance().mApplicationContext, ResUtil.getStringToString("net_error"), Toast.LENGTH_SHORT).show();
                restoreMode();
                MTQSTSurveyActivity.this.finish();
            }
        });
    }

    private void restoreMode() {
        // The guard lets only the first call act: it flips the flag back and clears modeReplace,
        // so a later call from onDestroy after a callback has already run changes nothing.
        if (modeReplace) {
            MTCache.getInstance().mtNoPage = !MTCache.getInstance().mtNoPage;
            modeReplace = !modeReplace;
        }
    }

    private void initView() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.addJavascriptInterface(new JSCall(), "mtsdk");
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondClickTime = System.currentTimeMillis();
            // A back press within 2000 ms of the hint falls through to the default handling. For
            // example, presses at 10000 and 11500 ms differ by 1500, so the second one closes the
            // page; a second press at 12500 would show the hint again.
            if (secondClickTime - firstClickTime > 2000) {
                firstClickTime = secondClickTime;
                Toast.makeText(MTQSTSurveyActivity.this, "click one more time to close this page ", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the flag if no request callback did, so leaving the page early still switches
        // mtNoPage back.
        restoreMode();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }

    public class JSCall {

        @JavascriptInterface
        public void jsStatistics(String jsParams) {
            // The page's parameter string is forwarded unchanged to both statistics events.
            StatisticsUtils.fbLogEvent("fb_questionnaire", jsParams);
            StatisticsUtils.fireLogEvent("present_offer", jsParams);//MT对外统计
        }

        @JavascriptInterface
        public void jsCloseQues() {
            MTQSTSurveyActivity.this.finish();
        }

    }
}
