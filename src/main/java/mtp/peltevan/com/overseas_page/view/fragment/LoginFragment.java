/*
 * Builds the main login page, with one button per sign-in route: Facebook, Google, Twitter, Line,
 * guest and inheritance code. Each click calls the matching NGLPSDK login method, except the
 * inheritance button, which switches LoginActivity to its inheritance page. MtConfig flags decide
 * which buttons show and how the guest and inheritance buttons are sized. Outcomes arrive through
 * onEventUI, registered with the EventBus in onActivityCreated and unregistered in onDestroy.
 * Success closes the activity and shows the floating window; failure shows a toast.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;
import mtp.peltevan.com.overseas_page.utils.SDKFloatingWindowUtil;
import mtp.peltevan.com.overseas_page.utils.ToastFloatingWindow;
import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;

public class LoginFragment extends Fragment implements View.OnClickListener{

    private View view;
    private TextView mFacebookLogin;
    private TextView mGoogleLogin;
    private TextView mGuestLogin;
    private TextView mInheritLogin;
    private TextView mTwitterLogin;
    private TextView mLineLogin;
    /**
     * Row holding the inheritance button; it is hidden as a whole when MtConfig.isShowInherit is
     * false.
     */
    private LinearLayout mLlInheritLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_login"),container,false);

        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance().register(this);
        mFacebookLogin = (TextView) view.findViewById(ResUtil.getId("facebook_login"));
        mFacebookLogin.setOnClickListener(this);

        mGoogleLogin = (TextView) view.findViewById(ResUtil.getId("google_login"));
        mGoogleLogin.setOnClickListener(this);

        mTwitterLogin = (TextView) view.findViewById(ResUtil.getId("twitter_login"));
        mTwitterLogin.setOnClickListener(this);

        mLineLogin = (TextView) view.findViewById(ResUtil.getId("line_login"));
        mLineLogin.setOnClickListener(this);

        mGuestLogin = (TextView) view.findViewById(ResUtil.getId("guest_login"));
        mGuestLogin.setOnClickListener(this);
        mInheritLogin = (TextView) view.findViewById(ResUtil.getId("inherit_login"));
        mInheritLogin.setOnClickListener(this);

        mLlInheritLogin = (LinearLayout) view.findViewById(ResUtil.getId("ll_inherit_login"));

        // With the inheritance route enabled, both buttons are measured with UNSPECIFIED specs to
        // get their natural widths before layout. Both are then given the wider of the two so they
        // line up.
        if(MtConfig.isShowInherit){
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mGuestLogin.measure(w,h);
            int mGuestLoginWidth = mGuestLogin.getMeasuredWidth();
            mInheritLogin.measure(w,h);
            int mInheritLoginWidth = mInheritLogin.getMeasuredWidth();

            // For example, a guest width of 180 and an inheritance width of 240 gives 240 for
            // both. On a tie, the inheritance width is kept, which is the same value.
            mInheritLoginWidth = mGuestLoginWidth > mInheritLoginWidth ? mGuestLoginWidth : mInheritLoginWidth;
            ViewGroup.LayoutParams guestLogin = mGuestLogin.getLayoutParams();
            guestLogin.width = mInheritLoginWidth;
            mGuestLogin.setLayoutParams(guestLogin);

            ViewGroup.LayoutParams inheritLogin = mInheritLogin.getLayoutParams();
            inheritLogin.width = mInheritLoginWidth;
            mInheritLogin.setLayoutParams(inheritLogin);
        }else{
            // Without the inheritance route, its row is hidden, and the guest button gets the
            // btn_login background plus 10 dp of horizontal padding converted with dip2px.
            mLlInheritLogin.setVisibility(View.GONE);
            mGuestLogin.setBackgroundResource(ResUtil.getDrawable("btn_login"));
            mGuestLogin.setPadding(Utils.dip2px(getContext(),10),0,Utils.dip2px(getContext(),10),0);
        }
        // Twitter and Line are hidden independently of the inheritance setting. A GONE view takes
        // no taps, so their click branches cannot fire.
        if(!MtConfig.isShowTwitter){
            mTwitterLogin.setVisibility(View.GONE);
        }
        if(!MtConfig.isShowLine){
            mLineLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference, and a click on any other view does nothing.
        if(view == mFacebookLogin){
            NGLPSDK.getInstance().facebookLogin(getActivity());
        } else if(view == mGoogleLogin){
            NGLPSDK.getInstance().googleLogin(getActivity());

        }else if(view == mGuestLogin){
            NGLPSDK.getInstance().guestLogin(getActivity());
        } else if(view == mInheritLogin){
            // Logs the event, then switches LoginActivity to INHERIT_LOGIN; InheritFragment's back
            // button sets MAIN_LOGIN.
            StatisticsUtils.event("displays_the_inheritance_code_screen");
            ((LoginActivity)getActivity()).setFragmentStatus(LoginActivity.INHERIT_LOGIN);
        }else if(view == mTwitterLogin){
            NGLPSDK.getInstance().twitterLogin(getActivity());
        }else if(view == mLineLogin){
            NGLPSDK.getInstance().lineLogin(getActivity());
        }
    }

    public void onEventUI(EventStatus status) {

        // Any status other than the three handled here, such as the bind events other fragments on
        // the same EventBus react to, falls to default and is ignored.
        switch (status.getEventStatus()){
            // LOGIN_SUCCESS hides the loading, shows the toast window and finishes the login
            // activity before showing the floating window.
            case EventStatus.LOGIN_SUCCESS:
                LoadingUtil.hideLoading();
                ToastFloatingWindow.getInstance().showToast(getActivity());

                Activity activity = getActivity();
                activity.finish();
                SDKFloatingWindowUtil.getInstance().showFloatWindow();
                break;
            case EventStatus.LOGIN_FAILURE:
                LoadingUtil.hideLoading();
                showToast(status.getError());
                break;
            // THIRD_LOGIN_SUCCESS only shows the loading; LOGIN_FAILURE hides it and toasts the
            // error text.
            case EventStatus.THIRD_LOGIN_SUCCESS:
                LoadingUtil.showLoading(getActivity());
                break;
            default:
                break;

        }
    }

    /**
     * Shows the error text carried by the event as a short toast on the host activity.
     */
    private void showToast(String erro) {
        Toast.makeText(getActivity(),erro,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated so login events stop reaching a
        // destroyed fragment.
        EventBus.getInstance().unregister(this);
    }

}
