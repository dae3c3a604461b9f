/*
 * Lets the user bind or unbind an email address with a verification code, choosing the mode from
 * the cached user info each time the view state is restored. The email and code inputs are checked
 * locally. The get-code button asks NGLPSDK for a bind or unbind code and starts a 60-second
 * countdown that keeps the button disabled, and submit sends the email and code to bindEmail or
 * unBindEmail. Results arrive later through onEventUI, which is registered with the EventBus in
 * onActivityCreated and unregistered in onDestroy. Views are bound in onActivityCreated, so
 * initData and the click handlers depend on that having run first.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.peltevan.storage.MTCache;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;

import mtp.peltevan.com.overseas_page.NGLPSDK;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

public class BindEmailFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; onActivityCreated looks up every child through it, so
     * inflation must happen first.
     */
    private View view;
    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * Error lines under the email and code inputs. A failed check or event makes them visible, and
     * they are set INVISIBLE, which keeps their space, once the checks pass.
     */
    private TextView mEmailError;
    private TextView mCodeError;
    private EditText mInputEmail;
    private EditText mInputEmailCode;
    private Button mGetCode;
    private Button mBtnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_bind_email"),container,false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance().register(this);
        MTPUsercenterRootActivity activity = (MTPUsercenterRootActivity) getActivity();
        mIvBack = (ImageView) view.findViewById(ResUtil.getId("iv_back"));
        mIvBack.setOnClickListener(this);

        mTvTitle = (TextView) view.findViewById(ResUtil.getId("tv_title"));

        mEmailError = (TextView) view.findViewById(ResUtil.getId("email_error"));
        mCodeError = (TextView) view.findViewById(ResUtil.getId("code_error"));

        mInputEmail = (EditText) view.findViewById(ResUtil.getId("input_email"));
        mInputEmailCode = (EditText) view.findViewById(ResUtil.getId("input_email_code"));

        mGetCode = (Button) view.findViewById(ResUtil.getId("btn_get_code"));
        mGetCode.setOnClickListener(this);
        mBtnSubmit = (Button) view.findViewById(ResUtil.getId("submit"));
        mBtnSubmit.setOnClickListener(this);


    }



    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onActivityCreated, so the views initData touches are already bound. It
        // repeats whenever the view is recreated, resetting the form each time.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {

        //清空所有页面数据
        mInputEmail.setText("");
        mInputEmailCode.setText("");

        //验证绑定状态
        if(MTCache.getInstance().mtUserInfo.getEmail() == 0){
            mTvTitle.setText(ResUtil.getStringToString("bind_email"));
            mBtnSubmit.setText(ResUtil.getStringToString("bind"));
        }else{
            mTvTitle.setText(ResUtil.getStringToString("unbind_email"));
            mBtnSubmit.setText(ResUtil.getStringToString("unbind"));
            mInputEmail.setHint(ResUtil.getStringToString("unbind_email_hint"));

            mInputEmail.setText(MTCache.getInstance().mtUserInfo.getBindemail());
        }



    }

    @Override
    public void onClick(View view) {
        // Leaving the page cancels the countdown so no further onTick updates the button. It also
        // hides the keyboard before backPrePage so the keyboard does not stay over the previous
        // page.
        if(view == mIvBack){
            //停止倒计时
            timer.cancel();

            //防止键盘不消失
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEmail.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((MTPUsercenterRootActivity) getActivity()).backPrePage();
        }else if(view == mGetCode){

            //获取邮箱验证码
            String email = mInputEmail.getText().toString().trim();
            // Empty is tested before format, so a blank field shows email_empty rather than
            // email_error. Either failure returns before any request is sent or the countdown
            // starts.
            if (email.isEmpty()) {
                mEmailError.setVisibility(View.VISIBLE);
                mEmailError.setText(ResUtil.getStringToString("email_empty"));
                return;
            } else if(!Utils.isEmailFormart(email)){
                mEmailError.setVisibility(View.VISIBLE);
                mEmailError.setText(ResUtil.getStringToString("email_error"));
                return;
            }

            // The same cached flag that initData reads picks the bind-code or unbind-code request.
            if (MTCache.getInstance().mtUserInfo.getEmail() == 0) {
                NGLPSDK.getInstance().getBindCode(getActivity(), email);
            } else {
                NGLPSDK.getInstance().getUnBindCode(getActivity(), email);
            }

            // The button is disabled and the countdown started as soon as the request is sent,
            // without waiting for its result. Only onFinish enables the button again, even when a
            // CODE_FAILURE event shows an error under the email field.
            mEmailError.setVisibility(View.INVISIBLE);
            mGetCode.setEnabled(false);
            timer.start();

        }  else if(view == mBtnSubmit){
            //绑定邮箱或者解绑邮箱
            String email = mInputEmail.getText().toString().trim();
            String code = mInputEmailCode.getText().toString().trim();
            // Checks run email first, then code, and stop at the first failure, so a single tap
            // raises at most one new error.
            if (email.isEmpty()) {
                mEmailError.setVisibility(View.VISIBLE);
                mEmailError.setText(ResUtil.getStringToString("email_empty"));
                return;
            } else if(!Utils.isEmailFormart(email)){
                mEmailError.setVisibility(View.VISIBLE);
                mEmailError.setText(ResUtil.getStringToString("email_error"));
                return;
            }
            if (code.isEmpty()) {
                mCodeError.setVisibility(View.VISIBLE);
                mCodeError.setText(ResUtil.getStringToString("code_empty"));
                return;
            }else if(code.length() < 6){
                mCodeError.setVisibility(View.VISIBLE);
                mCodeError.setText(ResUtil.getStringToString("code_error"));
                return;
            }

            // Both error lines are hidden only when every local check passes. Server failures come
            // back later through onEventUI.
            mEmailError.setVisibility(View.INVISIBLE);
            mCodeError.setVisibility(View.INVISIBLE);
            if (MTCache.getInstance().mtUserInfo.getEmail() == 0){
                NGLPSDK.getInstance().bindEmail(getActivity(),email,code);
            }else{
                NGLPSDK.getInstance().unBindEmail(getActivity(),email,code);
            }

        }


    }
    /**
     * Counts down 60 seconds in 1-second steps and labels the button with the whole seconds left.
     * For example, 45300 ms left gives 45300 / 1000 = 45, shown as 45s.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = millisUntilFinished / 1000 + "s";
            mGetCode.setText(time);
        }

        @Override
        public void onFinish() {
            mGetCode.setEnabled(true);
            // Restores the button label and re-enables it so a new code can be requested.
            mGetCode.setText(ResUtil.getString("get_code"));
        }
    };


    /**
     * BIND_FAILURE and UNBIND_FAILURE show the error under the code field and CODE_FAILURE shows it
     * under the email field; BIND_SUCCESS and UNBIND_SUCCESS leave the page.
     */
    public  void onEventUI(EventStatus status){
        switch (status.getEventStatus()){
            case EventStatus.BIND_FAILURE:
                mCodeError.setVisibility(View.VISIBLE);
                mCodeError.setText(status.getError());
                break;
            case EventStatus.BIND_SUCCESS:
                // 操作成功，返回上一页
                ((MTPUsercenterRootActivity) getActivity()).backPrePage();
                break;
            case EventStatus.UNBIND_FAILURE:
                mCodeError.setVisibility(View.VISIBLE);
                mCodeError.setText(status.getError());
                break;
            case EventStatus.UNBIND_SUCCESS:
                // 操作成功，返回上一页
                ((MTPUsercenterRootActivity) getActivity()).backPrePage();
                break;
            case EventStatus.CODE_FAILURE:
                mEmailError.setVisibility(View.VISIBLE);
                mEmailError.setText(status.getError());
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here, as well as on back, stops ticks from touching views after the fragment
        // is destroyed. Unregistering stops bus events from reaching it.
        timer.cancel();
        EventBus.getInstance().unregister(this);
    }
}
