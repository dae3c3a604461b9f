package com.peltevan.presenter;

import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.presenter.passport.ThirdLoginPresenter;
import com.peltevan.view.passport.ThirdLoginView;

/**
 * Makes the passport presenters of one flavour.
 */
public interface IPassportPresenterCreater {

    /**
     * 创建第三方登录presenter
     */
    ThirdLoginPresenter getThirdLoginPresenter(MTSDKCallback mtsdkCallback, ThirdLoginView thirdLoginView, LoginRepository loginRepository);
}
