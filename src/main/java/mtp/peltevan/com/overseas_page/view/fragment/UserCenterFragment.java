/*
 * Shows the user centre inside MTPUsercenterRootActivity: the cached user's avatar and nickname,
 * with rows that hand off to the host activity or the SDK. onCreateView inflates a layout found by
 * resource name and stores it in view. onActivityCreated then binds every child from it, so the
 * view fields are null before that call. The same method registers with the EventBus, and
 * onDestroy unregisters. onEventUI finishes the host activity when it receives a LOGOUT status.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ImageLoader;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;
import mtp.peltevan.com.overseas_page.view.widget.XCRoundImageView;

public class UserCenterFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout mLanguageSetting;
    private ImageView mNavClose;
    private XCRoundImageView mIvAvatar;
    private Button mLogoutSubmit;
    private TextView mUserNick;
    private RelativeLayout mBindAccount;
    private RelativeLayout mCreateInherit;
    private RelativeLayout mCustomerService;
    /**
     * Root kept from onCreateView; all findViewById lookups below go through it.
     */
    private View view;
    private TextView mTvAccount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(ResUtil.getLayout("fragment_user_center"), container, false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance().register(this);
        mIvAvatar = (XCRoundImageView) view.findViewById(ResUtil.getId("iv_avatar"));
        mUserNick = (TextView) view.findViewById(ResUtil.getId("user_nick"));
        mNavClose = (ImageView) view.findViewById(ResUtil.getId("nav_close"));
        mNavClose.setOnClickListener(this);
        mLogoutSubmit = (Button) view.findViewById(ResUtil.getId("logout_submit"));
        mLogoutSubmit.setOnClickListener(this);
        mBindAccount = (RelativeLayout) view.findViewById(ResUtil.getId("bind_account"));
        mBindAccount.setOnClickListener(this);
        mCreateInherit = (RelativeLayout) view.findViewById(ResUtil.getId("create_inherit"));
        mCreateInherit.setOnClickListener(this);
        mLanguageSetting = (RelativeLayout) view.findViewById(ResUtil.getId("language_setting"));
        mLanguageSetting.setOnClickListener(this);
        mCustomerService = (RelativeLayout) view.findViewById(ResUtil.getId("customer_service"));
        mCustomerService.setOnClickListener(this);
        mTvAccount = (TextView) view.findViewById(ResUtil.getId("tv_account"));

        // Visibility must be set before initUser fills the text, and both need the views bound
        // above.
        checkLoginType();
        initUser();
    }

    private void checkLoginType() {
        String lt = MTCache.getInstance().mtUserInfo.getLt();
        // Login types "4" or "5" show the inherit row; otherwise it keeps the visibility set in
        // the layout. A null lt would throw here.
        if (lt.equals("4")||lt.equals("5")){
            mCreateInherit.setVisibility(View.VISIBLE);
        }
        // The global flag wins: when it is off, the row is hidden even for those login types.
        if (!MtConfig.isShowInherit){
            mCreateInherit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The framework calls this after onActivityCreated, so initUser runs again here, after any
        // saved view state has been applied.
        initUser();
    }

    private void initUser() {
        mTvAccount.setText(ResUtil.getString("bind_account"));

        String url = MTCache.getInstance().mtUserInfo.getUserImage();
        // A new loader is built on each call. The avatar is only requested when a URL exists;
        // otherwise the view keeps its layout image.
        ImageLoader imageLoader = new ImageLoader(getActivity(), ResUtil.getDrawable("moren"));
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, mIvAvatar);
        }

        //设置姓名
        String head = SPUtil.getInstance().getString("user_nick", ResUtil.getStringToString("guest"));

        mUserNick.setText(head);
    }

    @Override
    public void onClick(View v) {
        // Assumes the host is MTPUsercenterRootActivity; any other host makes this cast throw.
        MTPUsercenterRootActivity rootAtivity = (MTPUsercenterRootActivity) getActivity();
        if (v == mNavClose) {
            rootAtivity.finish();
        } else if (v == mLogoutSubmit) {
            NGLPSDK.getInstance().logout(rootAtivity);
        }
        else if (v==mBindAccount){
            // The bind, inherit and language rows each switch the host to another page by passing
            // a status code.
            rootAtivity.setFragmentStatus(2);
        }
        else if (v==mCreateInherit){
            rootAtivity.setFragmentStatus(3);
        }
        else if(v==mCustomerService){
            // The event is recorded before startTalk is called.
            StatisticsUtils.event("enter_customer_service");
         NGLPSDK.getInstance().startTalk(getActivity());
        }
        else if (v==mLanguageSetting){
            rootAtivity.setFragmentStatus(5);
        }
    }

    public void onEventUI(EventStatus status){
        if (status.getEventStatus() == EventStatus.LOGOUT){
           // Closes the user centre when a logout has happened, whichever screen triggered it.
           getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated.
        EventBus.getInstance().unregister(this);
    }
}
