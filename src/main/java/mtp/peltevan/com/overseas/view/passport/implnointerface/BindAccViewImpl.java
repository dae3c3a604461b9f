/*
 * Runs a fragment that starts a third-party sign-in to bind an account, with the provider chosen
 * by the "action" argument. onFragmentCreate builds the chain BindRequestImpl,
 * BindAccRepositoryImpl, OverSeasBindPresenterImpl, and gives the presenter this view and the same
 * OverSeasLoginUtil that the provider methods call. onFragmentCreateView inflates the shared
 * third-login layout once, binds the Google, Twitter and Facebook buttons, and then reads the
 * arguments. The first onFragmentResume launches the matching provider. Sign-in results come back
 * through onActivityResult, which the host activity forwards and this view passes to the util.
 */
package mtp.peltevan.com.overseas.view.passport.implnointerface;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.peltevan.domian.repository.passport.impl.BindAccRepositoryImpl;
import com.peltevan.presenter.bind.BindAccPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.bind.BindRequestImpl;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.view.BaseViewFragment;
import com.peltevan.view.passport.ThirdLoginView;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import mtp.peltevan.com.overseas.presenter.passport.impl.OverSeasBindPresenterImpl;
import mtp.peltevan.com.overseas.presenter.util.OverSeasLoginUtil;

public class BindAccViewImpl extends BaseViewFragment implements ThirdLoginView {

    private LinearLayout rootView;
    private SignInButton sign_in_button;
    private TwitterLoginButton loginbutton;
    private LoginButton facebookButton;
    /**
     * Shared with the presenter; the four provider methods and onActivityResult all go through
     * this one instance.
     */
    private OverSeasLoginUtil mThirdLoginUtil;
    private BindAccPresenter mBindAccPresenter;

    @Override
    protected void initEvent() {
        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleLogin();
            }
        });
        // The Twitter button gets no click listener here; it is only enabled so that twitterLogin
        // can drive it.
        loginbutton.setEnabled(true);
        loginbutton.setClickable(true);
        //完成的回调在 activityResult中

    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // The presenter chain is built only once, so a second create on the same instance keeps
        // the existing presenter and util.
        if (mBindAccPresenter != null){
            return;
        }
        mThirdLoginUtil = new OverSeasLoginUtil(getActivity());
        BindRequestImpl bindRequest = new BindRequestImpl();
        BindAccRepositoryImpl bindAccRepository = new BindAccRepositoryImpl(bindRequest);
        // The presenter reports to the SDK callback held in MTCache and is given this view to call
        // back into.
        mBindAccPresenter = new OverSeasBindPresenterImpl(MTCache.getInstance().mMTSDKCallback,this, bindAccRepository,mThirdLoginUtil);
    }

    @Override
    protected View onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned unchanged on later calls, so buttons, listeners
        // and arguments are set up only on the first call.
        if (rootView != null){
            return rootView;
        }
        // Uses the same layout name as ThirdLoginViewImpl; ResUtil resolves the layout and ids by
        // name at run time.
        rootView = (LinearLayout)LayoutInflater.from(root).inflate(ResUtil.getLayout("mtp_passport_fragment_third_login"), container, false);
        initView(rootView);
        initEvent();
        // Runs after the buttons are bound; loginType stays null if no arguments were set.
        initData();
        return rootView;
    }

    private void initView(View view){
        sign_in_button = (SignInButton)view.findViewById(ResUtil.getId("sign_in_button"));
        loginbutton = (TwitterLoginButton)view.findViewById(ResUtil.getId("loginbutton"));
        facebookButton = (LoginButton)view.findViewById(ResUtil.getId("facebookButton"));
        facebookButton.setEnabled(true);
        facebookButton.setClickable(true);
        facebookButton.setReadPermissions("email");
        // Hands this fragment to the Facebook button, so the Facebook login starts from it and its
        // result comes back to this fragment's onActivityResult.
        facebookButton.setFragment(BindAccViewImpl.this);
    }

    @Override
    public void googleLogin() {
        mThirdLoginUtil.startGoogleLogin();
    }

    @Override
    public void twitterLogin() {
        mThirdLoginUtil.startTwitterLogin(loginbutton);
    }

    @Override
    public void facebookLogin() {
        mThirdLoginUtil.startFaceBookLogin(facebookButton);
    }

    @Override
    public void lineLogin() {
        mThirdLoginUtil.startLineLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the util, whichever provider started the request.
        mThirdLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clicks, pause, and the error and jump callbacks below are left empty and have no effect.
     */
    @Override
    protected void onFragmentClick(View v) {

    }

    @Override
    protected void onFragmentPause() {

    }

    private String loginType;
    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null){
            loginType = args.getString("action");
        }
    }

    @Override
    public void showErrInfo(String errInfo) {

    }

    @Override
    public void onFinish() {
        // Failures while finishing the host activity are printed through HandleException and not
        // rethrown.
        try {
            root.finish();
        }catch (Exception e){
            HandleException.printException(e);
        }
    }

    /**
     * Guards against resuming more than once: when the provider screen returns, the fragment
     * resumes again and must not start a second sign-in.
     */
    private boolean hasLogin = false;
    @Override
    protected void onFragmentResume() {
        if (hasLogin) {
            return;
        }
        hasLogin = true;
        // Separate checks against four distinct constants, so at most one provider starts; any
        // other action starts none.
        if (loginType.equals("INTENT_ACTION_GOOGLE_BIND")){
            googleLogin();
        }
        if (loginType.equals("INTENT_ACTION_TWITTER_BIND")){
            twitterLogin();
        }
        if (loginType.equals("INTENT_ACTION_FACEBOOK_BIND")){
            facebookLogin();
        }
        if (loginType.equals("INTENT_ACTION_LINE_BIND")){
            lineLogin();
        }
    }

    @Override
    public void jumpLoginView() {

    }

    @Override
    public void jumpAccLoadingView() {

    }
}
