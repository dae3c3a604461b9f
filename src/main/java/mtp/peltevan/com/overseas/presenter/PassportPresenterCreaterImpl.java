/*
 * Supplies the third-party login presenter: each call builds a new OverSeasLoginPresenterImpl from
 * the given callback, view and repository, passing null as its fourth argument, so every request
 * gets a fresh presenter.
 */
package mtp.peltevan.com.overseas.presenter;

import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.presenter.IPassportPresenterCreater;
import com.peltevan.presenter.passport.ThirdLoginPresenter;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.peltevan.com.overseas.presenter.passport.impl.OverSeasLoginPresenterImpl;

public class PassportPresenterCreaterImpl implements IPassportPresenterCreater {
    @Override
    public ThirdLoginPresenter getThirdLoginPresenter(MTSDKCallback callback, ThirdLoginView view, LoginRepository repository) {
        return new OverSeasLoginPresenterImpl(callback,view,repository,null);
    }
}
