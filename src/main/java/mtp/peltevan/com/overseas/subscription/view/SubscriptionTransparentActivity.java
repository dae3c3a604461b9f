/*
 * Reads a subscription action code, a screen name and a channel id from its launch intent. It
 * prepares a callback that closes the page on success, failure or connection failure, and then
 * passes the code to setupPresenter, which picks a branch for each platform's check or add action.
 */
package mtp.peltevan.com.overseas.subscription.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.peltevan.domian.repository.callback.CallBack;

import mtp.peltevan.com.overseas.subscription.presenter.SubscriptionPresenter;

public class SubscriptionTransparentActivity extends Activity {

    /**
     * These codes arrive in the "JUMP_ACTION" extra; a missing extra gives -1, which matches no
     * code.
     */
    public static final int YOUTUBE_CHECK = 0;//检查是否已经订阅Youtube
    public static final int YOUTUBE_ADD = 1;//添加Youtube订阅
    public static final int TWITTER_CHECK = 2;//检查是否已经订阅推特
    public static final int TWITTER_ADD = 3;//添加推特订阅
    public static final int FACEBOOK_CHECK = 4;//检查是否已经订阅FB
    public static final int FACEBOOK_ADD = 5;//添加FB订阅


    private SubscriptionPresenter youtubePresenter;
    private SubscriptionPresenter twitterPresenter;

    private String screenName;
    private String channelId;
    private CallBack<Integer> callBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int action = getIntent().getIntExtra("JUMP_ACTION", -1);
        screenName = getIntent().getStringExtra("screenName");
        channelId = getIntent().getStringExtra("channelId");
        // Every outcome finishes the page, so it lasts only as long as one request.
        callBack = new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                finish();
            }

            @Override
            public void onFail(String msg) {
                finish();
            }

            @Override
            public void onConnectFail() {
                finish();
            }
        };
        setupPresenter(action);

    }

    private void setupPresenter(int action) {
        // Codes 4, 5 and unknown values have no case. The add cases first require a non-empty
        // channel id or screen name.
        switch (action) {
            case YOUTUBE_CHECK:
                break;
            case YOUTUBE_ADD:
                if (!TextUtils.isEmpty(channelId)) {

                }
                break;
            case TWITTER_CHECK:

                break;

            case TWITTER_ADD:
                if (!TextUtils.isEmpty(screenName)) {

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
