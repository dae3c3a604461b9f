/*
 * Hosts the login screen and switches one content container between a main login page and an
 * inherit page. Both fragments are created on first use and then kept. Each switch hides every
 * existing fragment and shows the chosen one in a single transaction. The back key leads from the
 * inherit page back to the main page.
 */
package mtp.peltevan.com.overseas_page.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ContextWrapper;
import com.peltevan.utils.LanguageUtil;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas_page.view.fragment.InheritFragment;
import mtp.peltevan.com.overseas_page.view.fragment.LoginFragment;

public class LoginActivity extends FragmentActivity {

    /**
     * Page codes for setFragmentStatus; any other value hides both fragments and shows nothing.
     */
    public static final int MAIN_LOGIN = 1;
    public static final int INHERIT_LOGIN = 2;
    private LoginFragment mLoginFragment;
    private InheritFragment mInheritFragment;
    private FragmentManager fm;
    private FragmentTransaction transaction;

    @Override
    protected void attachBaseContext(Context context) {
        // Every resource lookup of this activity goes through the wrapped context, built from
        // LanguageUtil's current language type.
        super.attachBaseContext(ContextWrapper.wrap(context, LanguageUtil.getLanguageType()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(ResUtil.getLayout("activity_login"), null);
        setContentView(view);
        AutoUtils.setSize(this, false, 1334, 750);
        fm = getSupportFragmentManager();
        setFragmentStatus(MAIN_LOGIN);
    }

    /**
     * Left empty and without the super call, so no fragment state is saved; a recreated activity
     * runs onCreate again and builds new fragments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void setFragmentStatus(int status) {
        // Fragments are hidden rather than removed, so each keeps its view while another is shown.
        // Hiding first means only the fragment shown below stays visible.
        transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (status) {
            case MAIN_LOGIN:
                if (mLoginFragment == null) {
                    mLoginFragment = new LoginFragment();
                    transaction.add(ResUtil.getId("content"), mLoginFragment);
                }
                transaction.show(mLoginFragment);
                break;
            case INHERIT_LOGIN:
                if (mInheritFragment == null) {
                    mInheritFragment = new InheritFragment();
                    transaction.add(ResUtil.getId("content"), mInheritFragment);
                }
                transaction.show(mInheritFragment);

                break;
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mLoginFragment != null) {
            transaction.hide(mLoginFragment);
        }
        if (mInheritFragment != null) {
            transaction.hide(mInheritFragment);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the inherit page, back returns to the main page and consumes the key. Otherwise,
        // including before the inherit page was ever opened, it returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInheritFragment == null) {
                return false;
            }
            if (!mInheritFragment.isHidden()) {
                setFragmentStatus(MAIN_LOGIN);
                return true;
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
