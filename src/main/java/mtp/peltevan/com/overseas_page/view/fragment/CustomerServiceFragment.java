/*
 * Builds the customer-service feedback page by inflating and scaling its layout, then binding a
 * close icon, an email input, a content input and a submit button. This fragment is registered as
 * the click listener for the close icon and the submit button.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

public class CustomerServiceFragment extends Fragment implements View.OnClickListener{

    /**
     * Root view kept from onCreateView so that onActivityCreated can find the child views through
     * it.
     */
    private View view;
    private ImageView mNavClose;
    private EditText mInputEmail;
    private EditText mInputContent;
    private Button mFeedbookSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_customer_service"),container,false);

        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNavClose = (ImageView) view.findViewById(ResUtil.getId("nav_close"));
        mNavClose.setOnClickListener(this);

        mInputEmail = (EditText) view.findViewById(ResUtil.getId("input_email"));
        mInputContent = (EditText) view.findViewById(ResUtil.getId("input_content"));

        // The resource id name feedbook_submit is used as it stands and must match the layout
        // exactly, or the lookup finds no view.
        mFeedbookSubmit = (Button) view.findViewById(ResUtil.getId("feedbook_submit"));
        mFeedbookSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
