/*
 * Shows a questionnaire in a WebView inside a centered window sized from the screen minus fixed
 * margins. launcher passes an MTQSTSurvey as a Serializable extra. onCreate sizes the window,
 * builds the view, reads the survey and configures the view. It then asks a presenter, built over
 * a request and a repository, for the questionnaire URL. On success the URL loads; on failure a
 * toast appears and the page closes.
 */
package mtp.peltevan.com.overseas.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.questionnaire.presenter.QuestionnairePresenterImpl;
import mtp.peltevan.com.overseas.questionnaire.repository.QuestionnaireRepositoryImpl;
import mtp.peltevan.com.overseas.questionnaire.request.QuestionnaireRequestImpl;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;

/**
 * 问卷调查显示的Dialog
 */

public class GameNoticeActivity extends android.app.Activity {
    /**
     * The same key is used by launcher to write the survey and by onCreate to read it back.
     */
    private static final String PARAMS = "params";
    private WebView mWebView;
    /**
     * When true, onSuccess flips MTCache's mtNoPage back and resets this flag, so that swap
     * happens at most once.
     */
    private boolean modeReplace = false;
    private MTQSTSurvey mtSurvey;


    public static void launcher(Activity mContext,MTQSTSurvey mtSurvey) {
        Intent intent = new Intent(mContext, GameNoticeActivity.class);
        // The survey must be Serializable, since onCreate reads it back with getSerializableExtra.
        intent.putExtra(PARAMS,mtSurvey);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        float density = outMetrics.density;
        // Pixels are divided by density and truncated to dp; for example, 1080 by 1920 px at
        // density 3.0 gives 360 by 640 dp.
        int screenWidth = (int) (width / density);
        int screenHeight = (int) (height / density);
        LogUtil.log("screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
        Window window = getWindow();
        // Zero padding on the decor view lets the content fill the whole sized window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The branch follows the orientation in MtConfig, not the device's current configuration.
        if (MtConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //如果是横屏
            int widthMargin = 40;  //宽度留白dp
            int heightMargin =30; //高度留白dp
            // In landscape, 640 by 360 dp becomes 600 by 330 dp, which is then converted back to
            // pixels.
            lp.width = Utils.dip2px(this, screenWidth - widthMargin);
            lp.height = Utils.dip2px(this, screenHeight - heightMargin);
        } else {
            int widthMargin = 30;          //竖屏
            int heightMargin = 100;
            // In portrait, 360 by 640 dp becomes 330 by 540 dp.
            lp.width = Utils.dip2px(this, screenWidth - widthMargin);
            lp.height = Utils.dip2px(this, screenHeight - heightMargin);
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        RelativeLayout mrl = new RelativeLayout(this);
        RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(this);
        mrl.addView(mWebView,content);
        setContentView(mrl);
        // The survey is read before initData, which passes it to the presenter.
        mtSurvey = (MTQSTSurvey) getIntent().getSerializableExtra(PARAMS);
        initView();
        initData();
    }

    private void initData() {
        // A new request, repository and presenter are built for each lookup, each one wrapping the
        // one before.
        QuestionnaireRequestImpl questionnaireRequest = new QuestionnaireRequestImpl();
        QuestionnaireRepositoryImpl  questionnaireRepository = new QuestionnaireRepositoryImpl(questionnaireRequest);
        QuestionnairePresenterImpl questionnairePresenter = new QuestionnairePresenterImpl(questionnaireRepository);
        questionnairePresenter.getQSTUrl(mtSurvey, new CallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.log("qstUrl="+s);
                // All three outcomes hide the loading indicator before doing anything else.
                LoadingUtil.hideLoading();
                //modeReplace为true时切换loading为原来mode
                if (modeReplace) {
                    MTCache.getInstance().mtNoPage = !MTCache.getInstance().mtNoPage;
                    modeReplace = !modeReplace;
                }
                // A dialog closed before the answer came has no WebView left to load it.
                if (mWebView != null) mWebView.loadUrl(s);
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.hideLoading();
                // The application context keeps the toast showing after this page finishes on the
                // next line.
                Toast.makeText(MTCache.getInstance().mApplicationContext, msg, Toast.LENGTH_SHORT).show();
                GameNoticeActivity.this.finish();
            }

            @Override
            public void onConnectFail() {
                LoadingUtil.hideLoading();
                // The message text is looked up by the resource name "net_error".
                Toast.makeText(MTCache.getInstance().mApplicationContext, ResUtil.getStringToString("net_error"), Toast.LENGTH_SHORT).show();
                GameNoticeActivity.this.finish();
            }
        });
    }

    private void initView() {
        WebSettings ws = mWebView.getSettings();//获得此WebView的配置（管理）设置
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.addJavascriptInterface(new JSCall(), "mtsdk");
        ws.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside the questionnaire view instead of opening elsewhere.
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache and history are cleared before destroy. The field is nulled so the destroyed view
        // is not reused, not even by an answer that arrives later.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }


    public class JSCall {
        @JavascriptInterface
        public void jsCloseQues() {
            // Lets the questionnaire page close its own dialog when the user is done.
            GameNoticeActivity.this.finish();
        }

    }
}
