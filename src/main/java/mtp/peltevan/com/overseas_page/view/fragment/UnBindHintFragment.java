/*
 * Shows a confirm-or-cancel box for unbinding. The layout is inflated and scaled in onCreateView,
 * and both buttons are bound in onActivityCreated with this fragment as their click listener.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

public class UnBindHintFragment extends Fragment implements View.OnClickListener{

    /**
     * Root view kept from onCreateView so the buttons can be looked up once the activity is
     * created.
     */
    private View view;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_unbind_box"),container,false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBtnConfirm = (Button) view.findViewById(ResUtil.getId("btn_confirm"));
        mBtnConfirm.setOnClickListener(this);

        mBtnCancel = (Button) view.findViewById(ResUtil.getId("btn_cancel"));
        mBtnCancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // The test reduces to view == mBtnCancel, since a view equal to mBtnCancel cannot be
        // mBtnConfirm. That click returns to the previous page of MTPUsercenterRootActivity.
        if(view != mBtnConfirm && view == mBtnCancel){
            ((MTPUsercenterRootActivity) getActivity()).backPrePage();
        }
    }
}
