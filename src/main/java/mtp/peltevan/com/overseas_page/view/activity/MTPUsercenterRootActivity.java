/*
 * Hosts the user center and shows one of six pages in a single content container, chosen by a
 * number from 1 to 6. Every setFragmentStatus call records its page on the ids stack. The back key
 * and backPrePage pop that stack to return to earlier pages. Page fragments are created once, kept
 * in fields and swapped in again by replace. The activity listens on EventBus for a Boolean. A
 * true value restarts the activity, so its context and pages are rebuilt in the current language.
 */
package mtp.peltevan.com.overseas_page.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ContextWrapper;
import com.peltevan.utils.LanguageUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas_page.view.fragment.BindAccountFragment;
import mtp.peltevan.com.overseas_page.view.fragment.BindEmailFragment;
import mtp.peltevan.com.overseas_page.view.fragment.CreateInheritCodeFragment;
import mtp.peltevan.com.overseas_page.view.fragment.CustomerServiceFragment;
import mtp.peltevan.com.overseas_page.view.fragment.LanguageSettingsFragment;
import mtp.peltevan.com.overseas_page.view.fragment.UserCenterFragment;

public class MTPUsercenterRootActivity extends FragmentActivity {

    /**
     * Back history of page numbers, with the current page last. addPage never pushes the same
     * number twice in a row. The stack is only shortened through backPrePage, so it holds at least
     * one entry after onCreate.
     */
    public List<Integer> ids = new ArrayList<>();
    private UserCenterFragment mUserCenterFragment;
    private LanguageSettingsFragment mLanguageSettingsFragment;
    private FragmentTransaction transaction;
    private FragmentManager fm;
    private CreateInheritCodeFragment mCreateInheritCodeFragment;
    private BindAccountFragment mBindAccountFragment;
    private CustomerServiceFragment mCustomerServiceFragment;
    private BindEmailFragment mBindEmailFragment;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ContextWrapper.wrap(context, LanguageUtil.getLanguageType()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; while registered, onEventUI receives
        // Boolean events.
        EventBus.getInstance().register(this);
        // Runs before the layout is inflated, so a saved language that differs from the current
        // locale is applied first.
        checkLanguage();
        View view = getLayoutInflater().inflate(ResUtil.getLayout("mtpuser_center_activity"), null);
        // The design size is set before auto scales the view, the same order used in the adapter
        // and the unbind dialog.
        AutoUtils.setSize(this, false, 1334, 750);
        AutoUtils.auto(view);
        setContentView(view);
        fm = getSupportFragmentManager();
        setFragmentStatus(1);
    }

    private void checkLanguage() {
        Resources resources = MTCache.getInstance().mApplicationContext.getResources();
        Configuration config = resources.getConfiguration();
        String nowLanguage = "";
        // Locale.equals compares language, country and variant. For example, a locale of en_US
        // matches none of these constants and leaves nowLanguage empty. An empty value then
        // differs from any non-empty saved setting.
        if (Locale.ENGLISH.equals(config.locale)) {
            nowLanguage = "en-us";
        } else if (Locale.SIMPLIFIED_CHINESE.equals(config.locale)) {
            nowLanguage = "zh-cn";
        } else if (Locale.JAPANESE.equals(config.locale)) {
            nowLanguage = "ja-jp";
        } else if (Locale.TRADITIONAL_CHINESE.equals(config.locale)) {
            nowLanguage = "zh-hk";
        } else if (Locale.KOREAN.equals(config.locale)) {
            nowLanguage = "ko-kr";
        }
        String languageSetting = SPUtil.getInstance().getString("language_setting", "");
        // An empty saved setting leaves the language alone, and so does one equal to the current
        // tag.
        if (!TextUtils.isEmpty(languageSetting)) {
            if (!nowLanguage.equals(languageSetting)) {
                LanguageUtil.setLanguage(languageSetting);
            }
        }
    }

    /**
     * Left empty and without the super call, so no fragment state is saved; recreation starts over
     * at page 1 with an empty history.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void setFragmentStatus(int status) {
        transaction = fm.beginTransaction();
        // The page is recorded before the switch. When called from backPrePage, the page equals
        // the top entry, so nothing is pushed again.
        addPage(status);
        switch (status) {
            case 1:
                // Page 1 is added on first use and replaced in later, while every other page uses
                // replace either way. Replace takes whatever fragment is in the container out of
                // it. The instances stay in their fields and are reused on the next visit.
                if (mUserCenterFragment == null) {
                    mUserCenterFragment = new UserCenterFragment();
                    transaction.add(ResUtil.getId("content"), mUserCenterFragment);
                } else {
                    transaction.replace(ResUtil.getId("content"), mUserCenterFragment);
                }
                break;
            case 2:
                if (mBindAccountFragment == null) {
                    mBindAccountFragment = new BindAccountFragment();
                    transaction.replace(ResUtil.getId("content"), mBindAccountFragment);
                } else {
                    transaction.replace(ResUtil.getId("content"), mBindAccountFragment);
                }
                break;
            case 3:
                if (mCreateInheritCodeFragment == null) {
                    mCreateInheritCodeFragment = new CreateInheritCodeFragment();
                    transaction.replace(ResUtil.getId("content"), mCreateInheritCodeFragment);
                } else {
                    transaction.replace(ResUtil.getId("content"), mCreateInheritCodeFragment);
                }
                break;
            case 4:
                if (mCustomerServiceFragment == null) {
                    mCustomerServiceFragment = new CustomerServiceFragment();
                    transaction.replace(ResUtil.getId("content"), mCustomerServiceFragment);
                } else {
                    transaction.replace(ResUtil.getId("content"), mCustomerServiceFragment);
                }
                break;
            case 5:
                if (mLanguageSettingsFragment == null) {
                    mLanguageSettingsFragment = new LanguageSettingsFragment();
                    transaction.replace(ResUtil.getId("content"), mLanguageSettingsFragment);
                } else {
                    transaction.replace(ResUtil.getId("content"), mLanguageSettingsFragment);
                }
                break;
            case 6:
                if (mBindEmailFragment == null) {
                    mBindEmailFragment = new BindEmailFragment();
                    transaction.replace(ResUtil.getId("content"), mBindEmailFragment);
                } else {
                    transaction.replace(ResUtil.getId("content"), mBindEmailFragment);
                }
                break;
        }
        // A status outside 1 to 6 is still pushed onto ids but commits an empty transaction, so
        // the current page stays.
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With more than one entry, back shows the previous page and consumes the key. With
            // only the first page left, the key gets the default handling.
            if (ids.size() > 1) {
                backPrePage();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backPrePage() {
        // Example: ids [1, 2, 6] becomes [1, 2], then page 2 is shown and addPage sees 2 on top,
        // so ids stays [1, 2].
        ids.remove(ids.size() - 1);
        setFragmentStatus(ids.get(ids.size() - 1));
    }

    public void addPage(int id) {
        // The top Integer is unboxed against the int, so values are compared. Example: with ids
        // [1, 2], addPage(2) keeps it as is, and addPage(5) gives [1, 2, 5].
        if (ids.size() == 0) {
            ids.add(id);
        } else if (ids.get(ids.size() - 1) != id) {
            ids.add(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @SuppressWarnings("all")
    public void onEventUI(Boolean changed) {
        // A true value finishes this screen and starts a new instance. The new one goes through
        // attachBaseContext and checkLanguage again, then logs a switch_language event. False is
        // ignored.
        if (changed) {
            finish();
            Intent intent = new Intent(this, MTPUsercenterRootActivity.class);
            startActivity(intent);
            StatisticsUtils.event("switch_language");
        }

    }
}
