/*
 * Shows a full-screen WebView built in code and exposes a JavaScript bridge named "mtsdk", through
 * which the page can close this screen or send statistics. launcher starts it from another
 * activity. onCreate adds the view and then configures it, and onDestroy clears the view's cache
 * and history before destroying it.
 */
package mtp.peltevan.com.overseas.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import mtp.peltevan.com.overseas.StatisticsUtils;

public class ActivityListActivity extends Activity {
    private WebView mWebView;

    public static void launcher(Activity mContext) {
        mContext.startActivity(new Intent(mContext, ActivityListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mrl = new RelativeLayout(this);
        RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(this);
        mrl.addView(mWebView,content);
        setContentView(mrl);
        initView();
        initData();
    }

    private void initView() {
        WebSettings ws = mWebView.getSettings();//获得此WebView的配置（管理）设置
        // With caching turned off, each load fetches the page again instead of reusing stored
        // copies.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge object's annotated methods become callable from the page's script as
        // mtsdk.jsCloseQues and mtsdk.jsStatistics.
        mWebView.addJavascriptInterface(new JSCall(), "mtsdk");
        ws.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of another app; returning true
                // tells the WebView the load is already handled.
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache and history are cleared while the view is still usable; the field is nulled once
        // it is destroyed.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }

    private void initData() {

    }


    public class JSCall {
        @JavascriptInterface
        public void jsCloseQues() {
            ActivityListActivity.this.finish();
        }

        /**
         * 统计
         *
         * @param params 参数json串
         */
        @JavascriptInterface
        public void jsStatistics(String params) {
            // The same JSON string is logged to both statistics sinks under different event names.
            StatisticsUtils.fbLogEvent("fb_questionnaire",params);
            StatisticsUtils.fireLogEvent("present_offer",params);
        }
    }
}
