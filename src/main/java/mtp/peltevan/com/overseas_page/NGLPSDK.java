/*
 * A singleton facade through which the SDK's screens start logins, binding and messages; most
 * calls forward to MTNoPageInterface or MTCommonInterface. Auto, guest and inherit login first
 * pass loginCheck, which rejects calls before init or while a login exists or is in progress. Only
 * after passing do they show the shared loading dialog and forward. Email and account binding
 * share one presenter chain of request, repository and presenter, built on first use and then
 * reused. This class shows the loading dialog but never hides it.
 */
package mtp.peltevan.com.overseas_page;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.peltevan.domian.repository.net.bind.BindRequest;
import com.peltevan.domian.repository.passport.BindAccRepository;
import com.peltevan.domian.repository.passport.impl.BindAccRepositoryImpl;
import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.presenter.bind.BindAccPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.bind.BindRequestImpl;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.presenter.passport.impl.OverSeasBindPresenterImpl;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;

public class NGLPSDK{
    private static NGLPSDK mInstance = null;

    private NGLPSDK() {

    }

    public static NGLPSDK getInstance() {
        if (mInstance == null) {
            synchronized (NGLPSDK.class) {
                if (mInstance == null) {
                    mInstance = new NGLPSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unlike autoLogin, guestLogin and inheritLogin, the four provider logins forward directly,
     * with no loginCheck and no loading dialog.
     */
    public void facebookLogin(Activity activity){
        MTNoPageInterface.getInstance().facebookLogin(activity);
    }

    public void googleLogin(Activity activity){
        MTNoPageInterface.getInstance().googleLogin(activity);
    }

    public void twitterLogin(Activity activity){
        MTNoPageInterface.getInstance().twitterLogin(activity);
    }

    public void lineLogin (Activity activity) {
        MTNoPageInterface.getInstance().lineLogin(activity);
    }

    /**
     * 进行自动登录
     * @param activity
     */
    public void autoLogin(Activity activity){
        // The check runs before the loading dialog is shown, so a rejected call leaves no dialog
        // on screen.
        if(!loginCheck(activity)){
            return;
        }
        LoadingUtil.showLoading(activity);
        MTNoPageInterface.getInstance().autoLogin(activity);
    }

    public void guestLogin (Activity activity) {
        if(!loginCheck(activity)){
            return;
        }
        LoadingUtil.showLoading(activity);
        MTNoPageInterface.getInstance().guestLogin(activity);
    }

    /**
     * 继承方式进行登录
     * @param activity 上下文
     * @param inheritCode inheritCode
     */
    public void inheritLogin(Activity activity, String inheritCode){
        if(!loginCheck(activity)){
            return;
        }
        LoadingUtil.showLoading(activity);
        MTNoPageInterface.getInstance().inheriLogin(activity,inheritCode);
    }

    /**
     * 获取用户的继承码
     * @param activity
     */
    public void getInheritCode(Activity activity){
        // Not gated by loginCheck; the loading dialog is shown on every call.
        LoadingUtil.showLoading(activity);
        MTNoPageInterface.getInstance().getInheritCode(activity);
    }

    /**
     * context must be an Activity, or the cast throws; null returns without a toast. Posting to
     * the UI thread lets callers on other threads use this method.
     */
    public void showMessage(final Context context, final String message) {
        if(context == null){
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startTalk(Activity context){
        MTCommonInterface.getInstance().startTalk(context);
    }

    /**
     * All three are built together on first use by any binding method and kept for the singleton's
     * lifetime. The presenter receives the callback that MTCache holds at the moment it is built.
     */
    private BindAccPresenter mBindAccPresenter;
    private BindAccRepository mBindAccRepository;
    private BindRequest mBindRequest;


    public void bind(Activity activity, int type){
        MTNoPageInterface.getInstance().bind(activity,type);
    }


    public void bindEmail(Activity activity,String email,String code){
        // This same lazy build appears in every binding method, so a change here must be repeated
        // in each of them.
        if(mBindAccPresenter==null){
            mBindRequest=new BindRequestImpl();
            mBindAccRepository=new BindAccRepositoryImpl(mBindRequest);
            mBindAccPresenter=new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mBindAccRepository, null);
        }
        LogUtil.log("start bind email");
        StatisticsUtils.event("bind_start");
        LoadingUtil.showLoading(activity);
        mBindAccPresenter.bindEmail(email,code);


    }

    public void unBindEmail(Activity activity,String email,String code){
        if(mBindAccPresenter==null){
            mBindRequest=new BindRequestImpl();
            mBindAccRepository=new BindAccRepositoryImpl(mBindRequest);
            mBindAccPresenter=new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mBindAccRepository, null);
        }
        LogUtil.log("start unbind email");
        StatisticsUtils.event("unbind_start");
        LoadingUtil.showLoading(activity);
        mBindAccPresenter.unBindEmail(email,code);
    }

    public void getBindCode(Activity activity,String email){
        if(mBindAccPresenter==null){
            mBindRequest=new BindRequestImpl();
            mBindAccRepository=new BindAccRepositoryImpl(mBindRequest);
            mBindAccPresenter=new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mBindAccRepository, null);
        }
        LogUtil.log("get bind sms code");
        // Code requests show no loading dialog and log no statistics event, unlike bind and
        // unbind.
        mBindAccPresenter.getBindEmailCode(email);
    }

    public void getUnBindCode(Activity activity,String email){
        if(mBindAccPresenter==null){
            mBindRequest=new BindRequestImpl();
            mBindAccRepository=new BindAccRepositoryImpl(mBindRequest);
            mBindAccPresenter=new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mBindAccRepository, null);
        }
        LogUtil.log("get unbind sms code");
        mBindAccPresenter.getUnBindEmailCode(email);
    }

    public void unBindAcc(Activity activity,int bindType){
        if(mBindAccPresenter==null){
            mBindRequest=new BindRequestImpl();
            mBindAccRepository=new BindAccRepositoryImpl(mBindRequest);
            mBindAccPresenter=new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback, null, mBindAccRepository, null);
        }
        LogUtil.log("start unbind->"+bindType);
        StatisticsUtils.event("unbind_start");
        LoadingUtil.showLoading(activity);
        // The numeric type is sent as its decimal string; for example, 3 becomes "3".
        mBindAccPresenter.unBind(""+bindType);
    }

    public void logout(Activity activity){
        MTCommonInterface.getInstance().logout(activity);
    }
    /**
     * 登录前检测
     * @return true 登录检测通过  false 检测没通过
     */
    private boolean loginCheck(Activity activity){
        if (!MTCache.getInstance().isInit) {
            NGLPSDK.getInstance().showMessage(activity, activity.getString(ResUtil.getString(activity,"mtsdk_message_on_init")));
            return  false;
        }
        if (MTCache.getInstance().isLogin || MTCache.getInstance().isLogining) {
            NGLPSDK.getInstance().showMessage(activity, activity.getString(ResUtil.getString(activity,"login_error_repetition")));
            return  false;
        }
        return true;
    }
}
