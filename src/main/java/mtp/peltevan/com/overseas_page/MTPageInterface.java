/*
 * A lazily created singleton that starts the login flow and opens the user center, both gated on
 * the shared MTCache state. login first checks that initialization is done. It then either shows
 * the login screen or runs a silent login through NGLPSDK, choosing by the account-switch flag,
 * the stored is_login preference and the cached user's lt value.
 */
package mtp.peltevan.com.overseas_page;

import android.app.Activity;
import android.content.Intent;

import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

public class MTPageInterface {
    private static MTPageInterface mtPage = null;
    private MTPageInterface(){

    }

    /**
     * 获取单例
     * @return
     */
    public static MTPageInterface getInstance(){
        if(mtPage == null){
            synchronized (MTPageInterface.class){
                if(mtPage == null){
                    mtPage = new MTPageInterface();
                }
            }
        }
        return mtPage;
    }

    public void login(Activity activity){
        // Before initialization finishes, only a toast is shown and nothing else happens.
        if (!MTCache.getInstance().isInit) {
            NGLPSDK.getInstance().showMessage(activity, activity.getString(ResUtil.getString(activity,"mtsdk_message_on_init")));
            return;
        }
        // Switching accounts always shows the login screen, even when a stored login exists.
        if(MTCache.getInstance().isChangeAccount){
            StatisticsUtils.event("displays_the_login_screen");
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }else{
            String lt = MTCache.getInstance().mtUserInfo.getLt();
            if(SPUtil.getInstance().getBoolean("is_login",false)){
                // Example: with is_login true and lt "5", guestLogin runs. With is_login true and
                // lt "2", autoLogin runs.
                if(lt.equals("4") || lt.equals("5")){
                    //如果用户是guest账号 则自动进行自动登录
                    NGLPSDK.getInstance().guestLogin(activity);
                }else{
                    NGLPSDK.getInstance().autoLogin(activity);
                }
            }else{
                StatisticsUtils.event("displays_the_login_screen");
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        }
    }

    public void startUserCenter(Activity activity){
        // Does nothing at all unless the SDK is both initialized and logged in.
        if(MTCache.getInstance().isInit && MTCache.getInstance().isLogin){
            activity.startActivity(new Intent(activity, MTPUsercenterRootActivity.class));
        }
    }


}
