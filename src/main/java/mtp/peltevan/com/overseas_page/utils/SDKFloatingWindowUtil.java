/*
 * A singleton wrapper around one Buoy floating button; init must supply the Buoy before any other
 * call. Showing needs the float config flag, no no-page mode and a finished login. Hiding also
 * honours no-page mode. Show, hide, the state query and destroy swallow exceptions from the Buoy,
 * but clearFloatInfo does not. After destroy the Buoy is gone, so init is needed again.
 */
package mtp.peltevan.com.overseas_page.utils;

import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.PhoneInfoUtil;
import com.peltevan.view.Buoy;

//悬浮窗管理类
public class SDKFloatingWindowUtil {
    private static SDKFloatingWindowUtil mInstance = null;
    private Buoy _floatButton;

    private PhoneInfoUtil mPhoneInfoUtil;

    private SDKFloatingWindowUtil() {
    }

    public static SDKFloatingWindowUtil getInstance() {
        if (mInstance == null) {
            synchronized (SDKFloatingWindowUtil.class) {
                if (mInstance == null) {
                    mInstance = new SDKFloatingWindowUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化方法
     * @param buoy 悬浮窗对象
     * @param mPhoneInfoUtil 手机信息类
     */
    public void init(Buoy buoy, PhoneInfoUtil mPhoneInfoUtil) {
        this._floatButton = buoy;
        // The Buoy is initialized on every init call.
        this._floatButton.init();
        this.mPhoneInfoUtil = mPhoneInfoUtil;
    }

    /**
     * 展示悬浮窗
     */
    public void showFloatWindow() {
        if (!MtConfig.isShowFloat)
            return;
        if(MTCache.getInstance().mtNoPage){
            //如果不需要展示SDK的界面
            return;
        }
        try {
            //如果已经登录成功了,再显示悬浮窗
            if (MTCache.getInstance().isLogin && !MTCache.getInstance().isLogining) {
                _floatButton.showFloating();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow() {
        if(MTCache.getInstance().mtNoPage){
            //如果不需要展示SDK的界面
            return;
        }
        try {
            _floatButton.hideFloating();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除悬浮窗的位置信息
     */
    public void clearFloatInfo() {
        _floatButton.clearFloatLocation();
    }

    /**
     * 获取悬浮窗的显示状态
     * @return 是否展示
     */
    public boolean getIsFloatingShowing() {
        try {
            return _floatButton.getIsFloatingShowing();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query reports not showing; this includes the case where no Buoy is set.
            return false;
        }
    }

    /**
     * 销毁悬浮窗
     */
    public void destoryFloatWindow() {
        try {
            _floatButton.destroyFloating();
        } catch (Exception e) {
        }
        // The reference is dropped even when destroyFloating threw.
        _floatButton = null;
    }
}
