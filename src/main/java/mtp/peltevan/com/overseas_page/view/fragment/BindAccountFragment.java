/*
 * Shows the account binding page of the user center, with one row per sign-in type. Each row reads
 * "already bound" or a bind prompt, based on flags copied from the cached user info. A click on an
 * unbound row asks NGLPSDK to bind that type. A click on a bound row opens an unbind dialog.
 * Results come back as EventStatus events through EventBus: the rows are refreshed on success and
 * a toast shows the error on failure. The email row instead opens page 6 of the host activity.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;

import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

public class BindAccountFragment extends Fragment implements View.OnClickListener {

    private ImageView mNavBack;
    private TextView mFacebook;
    private TextView mGoogle;
    private TextView mTwitter;
    private TextView mEMail;
    private TextView mLine;
    private AlertDialog dialog;
    private View view;
    /**
     * onClick reads these flags. A value of 0 starts a bind and 1 opens the unbind dialog. Any
     * other value still shows already_bind, but a click on that row does nothing.
     */
    private int googleBind;
    private int facebookBind;
    private int twitterBind;
    private int emailBind;
    private int lineBind;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the rows are looked up from it in onActivityCreated.
        view = inflater.inflate(ResUtil.getLayout("fragment_bind_account"), container, false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy. Events arrive through onEventUI.
        EventBus.getInstance().register(this);
        mNavBack = (ImageView)view.findViewById(ResUtil.getId("nav_back"));
        mNavBack.setOnClickListener(this);
        mFacebook = (TextView) view.findViewById(ResUtil.getId("facebook_bind"));
        mFacebook.setOnClickListener(this);
        mGoogle = (TextView) view.findViewById(ResUtil.getId("google_bind"));
        mGoogle.setOnClickListener(this);
        mTwitter = (TextView) view.findViewById(ResUtil.getId("twitter_bind"));
        mTwitter.setOnClickListener(this);
        mEMail = (TextView) view.findViewById(ResUtil.getId("mail_bind"));
        mEMail.setOnClickListener(this);
        mLine = (TextView) view.findViewById(ResUtil.getId("line_bind"));
        mLine.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Hidden rows still get their text set below but cannot be clicked.
        if (!MtConfig.isShowTwitter) {
            mTwitter.setVisibility(View.GONE);
        }

        if (!MtConfig.isShowLine) {
            mLine.setVisibility(View.GONE);
        }
        // Read from the cached user info. Nonzero shows the "already_bind" text, zero shows the
        // bind prompt. Called again on BIND_SUCCESS and UNBIND_SUCCESS to refresh.
        googleBind = MTCache.getInstance().mtUserInfo.getGoogle();
        facebookBind = MTCache.getInstance().mtUserInfo.getFacebook();
        twitterBind = MTCache.getInstance().mtUserInfo.getTwitter();
        emailBind = MTCache.getInstance().mtUserInfo.getEmail();
        lineBind = MTCache.getInstance().mtUserInfo.getLine();
        
        if (googleBind != 0) {
            mGoogle.setText(ResUtil.getString("already_bind"));
        } else {
            mGoogle.setText(ResUtil.getString("google_bind"));
        }

        if (twitterBind != 0) {
            mTwitter.setText(ResUtil.getString("already_bind"));
        } else {
            mTwitter.setText(ResUtil.getString("twitter_bind"));
        }

        if (facebookBind != 0) {
            mFacebook.setText(ResUtil.getString("already_bind"));
        } else {
            mFacebook.setText(ResUtil.getString("facebook_bind"));
        }

        if (emailBind != 0) {
            mEMail.setText(ResUtil.getString("already_bind"));
        } else {
            mEMail.setText(ResUtil.getString("mail_bind"));
        }
        
        if (lineBind != 0) {
            mLine.setText(ResUtil.getString("already_bind"));
        } else {
            mLine.setText(ResUtil.getString("line_bind"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNavBack) {
            ((MTPUsercenterRootActivity) getActivity()).backPrePage();
        } else if (v == mFacebook) {
            if (facebookBind == 0) {
                // The number given to bind is the same one given to showDialog, and the dialog
                // passes it on to unBindAcc or bind.
                NGLPSDK.getInstance().bind(getActivity(), 8);

            } else if (facebookBind == 1) {
                showDialog(8);
            }

        } else if (v == mGoogle) {
            if (googleBind == 0) {
                NGLPSDK.getInstance().bind(getActivity(), 7);
            } else if (googleBind == 1) {
                showDialog(7);
            }

        } else if (v == mTwitter) {
            if (twitterBind == 0) {
                NGLPSDK.getInstance().bind(getActivity(), 9);

            } else if (twitterBind == 1) {
                showDialog(9);
            }
        } else if (v == mEMail) {
            ((MTPUsercenterRootActivity) getActivity()).setFragmentStatus(6);

        } else if (v == mLine) {
            if (lineBind == 0) {
                NGLPSDK.getInstance().bind(getActivity(), 11);

            } else if (lineBind == 1) {
                showDialog(11);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // The unbind dialog goes with the screen, so its window is not leaked.
        if (dialog != null) dialog.dismiss();
    }

    @SuppressWarnings("all")
    public void onEventUI(EventStatus eventStatus) {
        // UNBIND_SUCCESS and UNBIND_FAILURE also close the unbind dialog; the first then refreshes
        // the rows and the second shows the error text.
        switch (eventStatus.getEventStatus()) {
            case EventStatus.THIRD_LOGIN_SUCCESS:
                // Only shows the loading indicator.
                LoadingUtil.showLoading(getActivity());
                break;
            case EventStatus.BIND_SUCCESS:
                initData();
                break;
            case EventStatus.BIND_FAILURE:
                showToast(eventStatus.getError());
                break;
            case EventStatus.UNBIND_SUCCESS:
                // The field is cleared only when the dialog was still showing, so the next
                // showDialog builds a new dialog. A dialog already closed by its own buttons is
                // kept and reused.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                initData();
                break;
            case EventStatus.UNBIND_FAILURE:
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                showToast(eventStatus.getError());
                break;
            default:
                break;
        }
    }

    public void showDialog(final int accType) {
        // A new content view is built on every call, so the buttons capture this call's accType
        // even when the dialog object is reused.
        View contentView = getContentView(accType);
        AutoUtils.setSize(getActivity(), false, 1334, 750);
        AutoUtils.auto(contentView);
        // The first time, show() comes before setContentView, because AlertDialog installs its own
        // layout when first shown and would overwrite a view set earlier. Not cancelable, so only
        // the buttons or UNBIND_SUCCESS and UNBIND_FAILURE close it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(contentView);
        } else {
            dialog.setContentView(contentView);
            dialog.show();
        }
    }

    private void showToast(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }


    private View getContentView(final int accType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the root's layout parameters are not applied until the
        // dialog takes the view.
        view = inflater.inflate(ResUtil.getLayout("fragment_unbind_box"), null, false);
        TextView unbindText = (TextView) view.findViewById(ResUtil.getId("unbind_current"));
        Button unbindBtn = (Button) view.findViewById(ResUtil.getId("btn_unbind"));
        Button switchBtn = (Button) view.findViewById(ResUtil.getId("btn_switch"));
        ImageView closeBtn = (ImageView) view.findViewById(ResUtil.getId("nav_close"));
        // Unbind leaves the dialog open; it closes on UNBIND_SUCCESS or UNBIND_FAILURE.
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NGLPSDK.getInstance().unBindAcc(getActivity(), accType);
            }
        });

        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses but keeps the dialog for reuse, then calls bind with the dialog's
                // type, the same call a row with flag 0 makes.
                dialog.dismiss();
                NGLPSDK.getInstance().bind(getActivity(), accType);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the dialog stays in the field, so the next showDialog takes the
                // reuse branch.
                dialog.dismiss();
            }
        });
        return view;
    }
}
