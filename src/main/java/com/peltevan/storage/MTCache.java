/*
 * Process-wide holder of SDK state: the application context and device id set by init,
 * configuration and setting objects, the current user's info, SDK callbacks and view creators, and
 * the login, paying and binding flags. Other classes read and write its public fields directly
 * through getInstance, so init must run before any code uses mApplicationContext or mDeviceId.
 * logout and clearUserInfo reset the login state and user details. clear drops the singleton, so
 * the next getInstance starts from the constructor defaults.
 */
package com.peltevan.storage;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.peltevan.mtsdk.core.interfaces.MTInnerCallBack;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.GuluUserInfo;
import com.peltevan.mtsdk.model.MTUserInfo;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.presenter.model.passport.InitBean;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.IPassportViewCreater;
import com.peltevan.view.IUserViewCreater;

import java.util.Locale;

public class MTCache {
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile MTCache mInstance;
    public Context mApplicationContext;
    public String launcherActivity;
    public String mDeviceId;
    public Locale locale;
    public double price;
    public String currency;
    public boolean isInit = false;

    public boolean isBinding;
    public boolean isGLPSDK;

    public InitBean mInitBean;

    public MtSetting mtSetting;
    public boolean isChangeAccount;
    public MTInnerCallBack mMTInnerCallBack;
    public GuluUserInfo guluUserInfo;
    public IPassportViewCreater iPassportViewCreater;
    public IUserViewCreater iUserViewCreater;
    public MTUserInfo mtUserInfo;
    public MTSDKCallback mMTSDKCallback;

    public boolean isLogin;
    public boolean isLogining;
    public boolean isPaying;

    public boolean mtNoPage;


    /**
     * guluUserInfo, mtUserInfo and the context stay null until init or other code assigns them.
     */
    private MTCache() {
        mtSetting = new MtSetting();
        launcherActivity = "";
        isGLPSDK = false;
        mtNoPage = true;
        isInit = false;
        isLogin = false;
        isLogining = false;
        isPaying = false;
        isBinding = false;
    }

    public static MTCache getInstance() {
        if (mInstance == null) {
            synchronized (MTCache.class) {
                if (mInstance == null) {
                    mInstance = new MTCache();
                }
            }
        }
        return mInstance;
    }

    public void init(Context con) {
        //初始化
        mDeviceId = Utils.getDeviceId(con);
        // Only the application context is kept, so this long-lived singleton does not hold the
        // Activity it may be given; the device id is read from the context as passed in.
        mApplicationContext = con.getApplicationContext();

        guluUserInfo = new GuluUserInfo();
    }

    public boolean isGuest() {
        // Short-circuit order matters: mtUserInfo is read only after isInit and isLogin are both
        // true, so it must be set by then. The method is true only for getLt() of "4" or "5"
        // together with a non-empty getLk().
        if (this.isInit && this.isLogin && (this.mtUserInfo.getLt().equals("4") || this.mtUserInfo.getLt().equals("5")) && !this.mtUserInfo.getLk().equals(""))
            return true;
        return false;
    }

    /**
     * 登出
     */
    public void logout() {
        logout(null);
    }

    public void logout(Activity act) {
        // Before init nothing changes; the toast appears only when an Activity is given.
        if (!MTCache.getInstance().isInit) {
            if (act != null) {
                Toast.makeText(act, act.getString(ResUtil.getString(act, "mtsdk_message_on_init")), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final Activity activity = act;
        isLogin = false;
        isLogining = false;
        // Without an Activity only the two flags are reset; the stored user info, the "user_nick"
        // and "is_login" preferences and the LOGOUT event are left alone.
        if (activity == null) {
            return;
        }

        // Cleanup and the LOGOUT event run later on the UI thread, so code running right after
        // logout(act) may still see the old user info.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logout(activity);
                MTCache.this.clearUserInfo();
                SPUtil.getInstance().remove("user_nick");
                SPUtil.getInstance().putBoolean("is_login", false);
                EventBus.getInstance().post(new EventStatus(EventStatus.LOGOUT, 0));
            }
        });
    }

    /**
     * 清除GUID
     */
    public void clearGUID() {
        Utils.clearGuid(mApplicationContext, MtConfig.mtAppChannel);
    }


    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Requires both guluUserInfo (set in init) and mtUserInfo to be non-null; the fields are
        // blanked to "" rather than set to null.
        guluUserInfo.Clear();
        mtUserInfo.setAcc("");
        mtUserInfo.setPwd("");
        mtUserInfo.setLt("");
        mtUserInfo.setLk("");
        mtUserInfo.setLoginToken("");
        mtUserInfo.setNickname("");
        mtUserInfo.setUserImage("");
    }

    public void saveAccPwd(String userName, String password) {

    }

    public void clear() {
        // Only the static reference is dropped; code already holding the old instance keeps using
        // it, and the next getInstance builds a fresh one with no context until init runs again.
        mInstance = null;
    }


}
