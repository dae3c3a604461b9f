/*
 * Wraps push-related calls for the current user in a lazily created singleton. Topic subscribe and
 * unsubscribe go straight to Firebase Cloud Messaging. Token refresh and message reports go to the
 * backend through PushTokenRepositoryImpl. Each backend call creates a new repository and only
 * logs its outcome, so callers get no result back.
 */
package mtp.peltevan.com.overseas.push.identity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.impl.PushTokenRepositoryImpl;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;

/**
 * FunctionHelper：处理用户身份相关的推送信息
 */

public class PushUserIdentityManager {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile PushUserIdentityManager mInstance;

    /**
     * 注册用户到群组（用于向特定用户发送推送信息）
     *
     * @param group
     */
    public void registUserGroup(String group) {
        FirebaseMessaging.getInstance().subscribeToTopic(group);
    }

    /**
     * 取消用户在群组中的订阅
     *
     * @param group
     */
    public void unsubscribeGroup(String group) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(group);
    }

    /**
     * 刷新用户的token（仅在已登录时上传）
     *
     * @param token
     */
    public void refreshUserToken(String token) {
        // Without a logged-in user the token is not sent at all and nothing here retries, so a
        // token refreshed before login is uploaded only if this method is called again later.
        if(!MTCache.getInstance().isLogin){
            return;
        }
        LogUtil.log("pushToken refreshed");
        new PushTokenRepositoryImpl().refreshUserToken(token, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                LogUtil.log("上传推送token:onSuccess");
            }

            @Override
            public void onFail(String msg) {
                LogUtil.log("onFail->" + msg);
            }

            @Override
            public void onConnectFail() {
                LogUtil.log("onConnectFail");
            }
        });
    }


    /**
     * 接口上传推送信息
     *
     * @param msgId 推送消息的msgid
     * @param flag
     */
    public void uploadPushData(String msgId, int flag) {
        LogUtil.log("pushMsgid=" + msgId);
        // The flag is passed on unchanged with the message id; success, server failure and
        // connection failure are each only logged.
        new PushTokenRepositoryImpl().uploadPushData(msgId, flag, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                LogUtil.log("上传推送信息:onSuccess");
            }

            @Override
            public void onFail(String msg) {
                LogUtil.log("onFail->" + msg);
            }

            @Override
            public void onConnectFail() {
                LogUtil.log("onConnectFail");
            }
        });
    }

    private PushUserIdentityManager() {

    }

    public static PushUserIdentityManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (null == mInstance) {
            synchronized (PushUserIdentityManager.class) {
                if (null == mInstance) {
                    mInstance = new PushUserIdentityManager();
                }
            }
        }
        return mInstance;
    }
}
