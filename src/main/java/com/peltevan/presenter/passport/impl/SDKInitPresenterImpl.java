/*
 * Drives SDK start-up: init runs the local preparation steps, shows a loading view, then asks the
 * repository for the init data and reports the result through the view, the shared MTCache and an
 * EventBus status post. MTCache.isInit is the shared guard. It is set before any work starts,
 * stays true on success and is cleared on each failure path. onFail and onSuccess are empty
 * overrides; only init's exception path calls onFail.
 */
package com.peltevan.presenter.passport.impl;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.InitRepository;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.prepare.init.InitPrepare;
import com.peltevan.presenter.BasePresenter;
import com.peltevan.presenter.model.passport.InitBean;
import com.peltevan.presenter.passport.SDKInitPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ErrorCode;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.InitView;

public class SDKInitPresenterImpl extends BasePresenter
        implements SDKInitPresenter {

    private InitPrepare mInitPrepare;

    private InitRepository mInitRepository;
    private InitView mInitView;

    private MTSDKCallback mMTSDKCallback;

    /**
     * Only stores the collaborators; nothing runs until initPrepare or init is called.
     */
    public SDKInitPresenterImpl(
            InitPrepare initPrepare, InitView initView,
            MTSDKCallback mtSdkCallback, InitRepository initRepository) {
        this.mInitPrepare = initPrepare;
        this.mInitView = initView;
        this.mMTSDKCallback = mtSdkCallback;
        this.mInitRepository = initRepository;
    }

    @Override
    public void initPrepare() throws Exception {
        mInitPrepare.initLifeListener();//初始化生命周期监听
        mInitPrepare.initPermissionGet();//初始化权限
        mInitPrepare.initNodeLog(mMTSDKCallback);//初始化节点日志
        mInitPrepare.initCrashCatch();//初始化异常捕获
        mInitPrepare.initResourceGetter();//初始化资源获取
        mInitPrepare.initSDKConfig(mMTSDKCallback);//初始化SDK配置
        mInitPrepare.initLanguage();//更改语言
    }

    @Override
    public void init() {
        // A second call while the request is still pending, or after a success, returns here
        // without posting any event.
        if (MTCache.getInstance().isInit) {
            return;
        }
        // If initPrepare or sdkInit throws, the catch clears this flag again and reports the
        // failure, as the request's failures do, so a later init call can retry.
        MTCache.getInstance().isInit = true;
        try {
            initPrepare();
            mInitView.showLoading();
            mInitRepository.sdkInit(new CallBack<InitBean>() {
                @Override
                public void onSuccess(InitBean initBean) {
                    mInitView.hideLoading();
                    // The result is cached before the plugin install and float window steps, so
                    // anything reading MTCache from then on sees this response.
                    MTCache.getInstance().mInitBean = initBean;
                    mInitPrepare.installG();//加载G插件
                    LogUtil.initResult(0);
                    mInitView.showNotice(initBean.mNotice);
                    mInitPrepare.initFloatWindow();

                    // The flag is already true from the guard; success leaves it set, so later
                    // init calls stop at the guard.
                    MTCache.getInstance().isInit = true;
                    // INIT_SUCCESS is posted last, after the notice is shown and the float window
                    // is set up.
                    EventBus.getInstance().post(new EventStatus(EventStatus.INIT_SUCCESS, 0));
                }

                @Override
                public void onFail(String message) {
                    mInitView.hideLoading();
                    LogUtil.initFail(message);
                    MTCache.getInstance().isInit = false;
                    // A server-side failure passes ErrorCode.INIT_FAIL with the server's message.
                    EventBus.getInstance().post(new EventStatus(EventStatus.INIT_FAILURE, ErrorCode.INIT_FAIL,message));
                    LogUtil.initResult(1);
                }

                @Override
                public void onConnectFail() {
                    mInitView.hideLoading();
                    LogUtil.initFail("connectFail");
                    MTCache.getInstance().isInit = false;
                    // A connection failure uses the code -1044 and the localized "net_error" text
                    // instead of the server message.
                    EventBus.getInstance().post(new EventStatus(EventStatus.INIT_FAILURE, -1044,ResUtil.getStringToString("net_error")));
                    LogUtil.initResult(1);
                }
            });
        } catch (Exception e) {
            HandleException.printException(e);
            // hideLoading runs even when the exception came from initPrepare, before showLoading
            // was called.
            mInitView.hideLoading();
            MTCache.getInstance().isInit = false;
            // The game's callback, which initSDKConfig sets only once the setting is complete.
            MTCache.getInstance().mMTSDKCallback = mMTSDKCallback;
            EventBus.getInstance().post(new EventStatus(EventStatus.INIT_FAILURE, ErrorCode.INIT_FAIL, e.getMessage()));
            onFail();
        }
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSuccess(String message) {

    }
}
