/*
 * Runs a host activity with no layout of its own that turns the incoming intent action into one
 * step of the passport flow: a third-party login fragment, an account-bind fragment, a pay
 * fragment, or a language change. Fragments come from the IPassportViewCreater kept in MTCache and
 * are added without a container, and each gets its parameters through setArguments. showFragment
 * runs from onCreate and again from onNewIntent after setIntent, so a later intent starts a new
 * step. Any activity result is passed to the held login or bind view and to the pay view, and then
 * the activity finishes.
 */
package mtp.peltevan.com.overseas.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.LanguageUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.view.IPassportViewCreater;
import com.peltevan.view.overseas.PayView;
import com.peltevan.view.passport.ThirdLoginView;

public class NoInterfacePassportActivity extends FragmentActivity {
    /**
     * Read from the MTCache singleton when the activity object is built; it can still be null if
     * the cache had no creator at that moment.
     */
    private IPassportViewCreater iPassportViewCreater = MTCache.getInstance().iPassportViewCreater;

    private ThirdLoginView mThirdLoginView;
    private PayView mPayView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second read of the creator, because every jump method calls it.
        if (iPassportViewCreater == null){
            iPassportViewCreater = MTCache.getInstance().iPassportViewCreater;
        }
        showFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment();
    }

    /**
     * Reads getIntent(), which onNewIntent replaces first, so a repeated call acts on the new
     * action.
     */
    private void showFragment() {
        // A null or empty action adds nothing and leaves the activity open; none of the branches
        // below run.
        if (TextUtils.isEmpty(getIntent().getAction())) {
            return;
        }
        String intentAction = getIntent().getAction();
        // Login and bind actions must match exactly. The language, pay and inherit branches below
        // use contains, so their action strings may carry extra text.
        if (intentAction.equals("INTENT_ACTION_GOOGLE_LOGIN")) {
            jumpThirdLoginFragment(intentAction);
        } else if (intentAction.equals("INTENT_ACTION_TWITTER_LOGIN")) {
            jumpThirdLoginFragment(intentAction);
        } else if (intentAction.equals("INTENT_ACTION_FACEBOOK_LOGIN")) {
            jumpThirdLoginFragment(intentAction);
        } else if (intentAction.equals("INTENT_ACTION_LINE_LOGIN")) {
            jumpThirdLoginFragment(intentAction);
        }  else if (intentAction.equals("INTENT_ACTION_FACEBOOK_BIND")) {
            jumpBindFragment(intentAction);
        } else if (intentAction.equals("INTENT_ACTION_GOOGLE_BIND")) {
            jumpBindFragment(intentAction);
        } else if (intentAction.equals("INTENT_ACTION_TWITTER_BIND")) {
            jumpBindFragment(intentAction);
        } else if (intentAction.equals("INTENT_ACTION_LINE_BIND")) {
            jumpBindFragment(intentAction);
        } else if (intentAction.contains("INTENT_ACTION_CHANGE_LANGUAGE")) {
            changeLanguage(intentAction);
        } else if (intentAction.contains("INTENT_ACTION_PAY_PRODUCT")) {
            // The pay info arrives as a Serializable under key "info" inside the Bundle extra
            // "payInfo". jumpPayProductFragment stores it again under "payInfo" for
            // PayViewImpl.initData.
            Bundle bundle = getIntent().getBundleExtra("payInfo");
            MtPayInfo payInfo = (MtPayInfo) bundle.getSerializable("info");
            jumpPayProductFragment(payInfo);
        } else if (intentAction.contains("INTENT_ACTION_INHERI_LOGIN")){
            // Uses the login fragment with the string extra "data" added to its arguments.
            // ThirdLoginViewImpl starts none of its provider logins for this action, since its
            // resume checks match only the four _LOGIN actions.
            jumpThirdLoginFragment(intentAction, getIntent().getStringExtra("data"));
        }
    }

    /**
     * 跳转到第三方登录页面
     *
     */
    public void jumpThirdLoginFragment(String action) {
        // Created on first use, and again when the earlier one is already added (a new intent).
        if (mThirdLoginView == null || ((Fragment) mThirdLoginView).isAdded()) {
            mThirdLoginView = iPassportViewCreater.createThirdLoginView(this);
        }
        Bundle bundle = new Bundle();
        // The fragment reads this key in initData and uses it to pick the provider on its first
        // resume.
        bundle.putString("action", action);
        ((Fragment)mThirdLoginView).setArguments(bundle);
        // Added with a tag but no container id, so the fragment takes no place in a layout.
        // commitAllowingStateLoss lets the add go through even after the activity state is saved,
        // instead of throwing.
        getSupportFragmentManager().beginTransaction().add(((Fragment) mThirdLoginView), "mThirdLoginView").commitAllowingStateLoss();
    }

    /**
     * 跳转到第三方登录页面
     *
     */
    public void jumpThirdLoginFragment(String action, String data) {
        // Follows the same reuse rule as the one-argument overload.
        if (mThirdLoginView == null || ((Fragment) mThirdLoginView).isAdded()) {
            mThirdLoginView = iPassportViewCreater.createThirdLoginView(this);
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // Null when the intent has no "data" extra; ThirdLoginViewImpl reads it back from the same
        // key.
        bundle.putString("data", data);
        ((Fragment) mThirdLoginView).setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(((Fragment) mThirdLoginView), "mThirdLoginView").commitAllowingStateLoss();
    }

    /**
     * 跳转到 支付页面
     *
     */
    public void jumpPayProductFragment(MtPayInfo payInfo) {
        // Creates a new pay view on every call, with no reuse check. The field then points only at
        // the newest view, and that is the one onActivityResult reaches.
        mPayView = iPassportViewCreater.createPayView(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", payInfo);
        ((Fragment)mPayView).setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(((Fragment) mPayView), "mPayView").commitAllowingStateLoss();
    }

    /**
     * 跳转到 绑定页面
     *
     */
    public void jumpBindFragment(String action) {
        // Shares the mThirdLoginView field with login: a view not yet added is reused, an added
        // one is replaced by a new bind view.
        if (mThirdLoginView == null || ((Fragment) mThirdLoginView).isAdded()) {
            mThirdLoginView = iPassportViewCreater.createBindAccView(this);
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        ((Fragment)mThirdLoginView).setArguments(bundle);
        // Uses the same "mThirdLoginView" tag as the login fragments.
        getSupportFragmentManager().beginTransaction().add(((Fragment) mThirdLoginView), "mThirdLoginView").commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both views are held, both receive the result, and each passes it on to its own
        // helper.
        if (mThirdLoginView != null){
            ((Fragment)mThirdLoginView).onActivityResult(requestCode, resultCode, data);
        }
        if (mPayView != null){
            ((Fragment)mPayView).onActivityResult(requestCode, resultCode, data);
        }
        // Finishes on any result, whatever the request or result code, so a single returned result
        // ends the whole step.
        finish();
    }

    /**
     * 切换语言
     * @param action
     */
    private void changeLanguage(String action) {
        // replaceAll takes a regex, but the token has no special characters, so every occurrence
        // is removed as plain text; what remains is the language argument.
        LanguageUtil.setLanguage(action.replaceAll("INTENT_ACTION_CHANGE_LANGUAGE",""));
        EventBus.getInstance().post(new Boolean(true));//通知语言发生改变
        // A language change shows no fragment; the activity closes right after posting.
        finish();
    }

    /**
     * These lifecycle overrides only log with a "login->" prefix and change no state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("login->onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("login->onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.log("login->onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("login->onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.log("login->onRestart");
    }
}
