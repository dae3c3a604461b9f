/*
 * Shows the account's inheritance code, fetched through NGLPSDK.getInheritCode, and lets the user
 * copy it to the clipboard with a long press. The request is made when the activity is created,
 * and again on resume if a code was on screen. The answer arrives through onEventUI, which is
 * registered with the EventBus in onActivityCreated and unregistered in onDestroy. The back icon
 * returns to the previous page of MTPUsercenterRootActivity.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;

import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.utils.LoadingUtil;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

public class CreateInheritCodeFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView mNavBack;
    /**
     * Holds the fetched code. onResume reads its length to decide whether to request the code
     * again, then clears it.
     */
    private TextView mInheritCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_create_inherit"),container,false);

        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance().register(this);
        mNavBack = (ImageView) view.findViewById(ResUtil.getId("nav_back"));
        mNavBack.setOnClickListener(this);

        mInheritCode = (TextView) view.findViewById(ResUtil.getId("inherit_code"));
        mInheritCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(mInheritCode.getText().toString());
                Toast.makeText(getActivity(), ResUtil.getStringToString("inherit_copy"),Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view can still run after the copy and toast.
                return false;
            }
        });

        // Requested once per activity creation; the result comes back through onEventUI as
        // INHERIT_GET_SUCCESS or INHERIT_GET_FAILURE.
        NGLPSDK.getInstance().getInheritCode(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shown code on every resume; a code that was shown is requested again, so the
        // user gets it back.
        if (mInheritCode.length() > 0) NGLPSDK.getInstance().getInheritCode(getActivity());
        mInheritCode.setText("");
    }

    @Override
    public void onClick(View view) {
        if(view == mNavBack){
            ((MTPUsercenterRootActivity)getActivity()).backPrePage();
        }
    }

    public void onEventUI(EventStatus status) {

        // Both outcomes hide the loading indicator; only INHERIT_GET_SUCCESS fills in the code.
        if(status.getEventStatus() == EventStatus.INHERIT_GET_SUCCESS){
            LoadingUtil.hideLoading();
            mInheritCode.setText(status.getInheritCode());

        }else if(status.getEventStatus() == EventStatus.INHERIT_GET_FAILURE){
            Toast.makeText(getActivity(),ResUtil.getStringToString("net_error"),Toast.LENGTH_SHORT).show();
            LoadingUtil.hideLoading();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated so results stop reaching a destroyed
        // fragment.
        EventBus.getInstance().unregister(this);
    }
}
