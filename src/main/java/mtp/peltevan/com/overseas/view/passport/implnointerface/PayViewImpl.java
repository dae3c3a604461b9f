/*
 * Runs a fragment with no view that starts one product purchase. onFragmentCreate builds a
 * PayProductRequestImpl on the host activity, a PayProductRepositoryImpl over it, and a
 * PayProductPresenterImpl bound to this view. onFragmentCreateView then reads the pay info from
 * the arguments. On the first resume the presenter's payProduct runs, and getPayInfo and
 * getRootActivity expose the pay info and host activity through the PayView interface. Activity
 * results go to the GooglePayUtil singleton.
 */
package mtp.peltevan.com.overseas.view.passport.implnointerface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltevan.domian.repository.user.impl.PayProductRepositoryImpl;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.presenter.user.PayProductPresenter;
import com.peltevan.storage.user.PayProductRequestImpl;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.BaseViewFragment;
import com.peltevan.view.overseas.PayView;

import mtp.peltevan.com.overseas.presenter.PayProductPresenterImpl;
import mtp.peltevan.com.overseas.presenter.util.GooglePayUtil;

public class PayViewImpl extends BaseViewFragment implements PayView {
    private PayProductPresenter mPayProductPresenter;
    private MtPayInfo payInfo;

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null){
            // The key is set by NoInterfacePassportActivity.jumpPayProductFragment; payInfo stays
            // null when there are no arguments.
            payInfo = (MtPayInfo) args.getSerializable("payInfo");
        }
    }

    @Override
    public void finishAct() {
        // Does nothing when the fragment has no host activity.
        if (root == null) {
            return;
        }
        root.finish();
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        //初始化 支付接口
        PayProductRequestImpl payProductRequest = new PayProductRequestImpl(root);
        PayProductRepositoryImpl payProductRepository = new PayProductRepositoryImpl(payProductRequest);
        mPayProductPresenter = new PayProductPresenterImpl(payProductRepository, this);
    }

    @Override
    protected View onFragmentCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initEvent();
        initData();
        // Returning null gives the fragment no visible UI.
        return null;
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Set on the first resume, so a later resume, such as when the payment screen returns, does
     * not start the purchase again.
     */
    private boolean hasRequestPay = false;
    @Override
    protected void onFragmentResume() {
        if(hasRequestPay){
            return;
        }
        hasRequestPay = true;
        try{
            mPayProductPresenter.payProduct();
        }catch(Exception e){
            // A failure to start the purchase is not thrown. It is posted on the EventBus as an
            // EventStatus with the codes 10 and -1046 and the exception message.
            EventBus.getInstance().post(new EventStatus(10, -1046, e.getMessage()));
        }
    }

    @Override
    protected void onFragmentClick(View v) {

    }

    @Override
    protected void onFragmentPause() {
    }

    @Override
    public MtPayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public Activity getRootActivity() {
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the GooglePayUtil singleton, not to the presenter.
        GooglePayUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentDestory() {
        super.onFragmentDestory();
    }
}
