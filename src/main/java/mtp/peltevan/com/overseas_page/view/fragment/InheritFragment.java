/*
 * Collects an inheritance code, checks it locally and passes it to NGLPSDK.inheritLogin. Views are
 * bound in onActivityCreated, and the input is cleared whenever view state is restored. Clicks are
 * told apart by comparing resource ids. This fragment registers no event handler of its own.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;

/**
 * Inheritance-code login page inside LoginActivity. Back switches the activity to MAIN_LOGIN.
 */
public class InheritFragment extends Fragment implements View.OnClickListener{

    private View view;
    private Button mLoginSubmit;
    private EditText mInputInherit;
    private ImageView mIvBack;
    /**
     * Error line for the code field; the submit checks only change its text.
     */
    private TextView mInheritError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_inherit"),container,false);

        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIvBack = (ImageView) view.findViewById(ResUtil.getId("iv_back"));
        mIvBack.setOnClickListener(this);

        mInputInherit = (EditText) view.findViewById(ResUtil.getId("input_inherit"));
        mLoginSubmit = (Button) view.findViewById(ResUtil.getId("login_submit"));
        mLoginSubmit.setOnClickListener(this);
        mInheritError = (TextView) view.findViewById(ResUtil.getId("inherit_error"));

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onActivityCreated and after the super call restores saved text, so it wipes
        // any code left from an earlier visit.
        mInputInherit.setText("");
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by the resource ids from ResUtil rather than by the stored view
        // fields.
        int id = view.getId();
        if(id == ResUtil.getId("iv_back")){

            //防止键盘不消失
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputInherit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((LoginActivity)getActivity()).setFragmentStatus(LoginActivity.MAIN_LOGIN);
        }else if(id == ResUtil.getId("login_submit")){
            String inheritCode = mInputInherit.getText().toString().trim();
            // Empty and too-short codes only set the error text and return. For example, a
            // 14-character code is rejected, while a 15-character one is sent.
            if (inheritCode.isEmpty()) {
                mInheritError.setText(ResUtil.getStringToString("inherit_empty"));
                return;
            }else if(inheritCode.length() < 15){
                mInheritError.setText(ResUtil.getStringToString("inherit_error"));
                return;
            }
                NGLPSDK.getInstance().inheritLogin(getActivity(),inheritCode);
        }
    }
}
