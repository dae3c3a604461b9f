/*
 * A modal dialog that shows a text body with confirm and cancel buttons and reports the user's
 * choice through a callback. The constructor only stores the text and the touch-outside flag.
 * onCreate runs when the dialog is first shown; it inflates the layout found by resource name and
 * wires both buttons. The callback must be set through show(ClickListenerInterface) before any
 * button is pressed, because both button handlers call it directly and then dismiss the dialog.
 */
package mtp.peltevan.com.overseas.view.realname.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

public class RealNameDialog extends Dialog {

    private Context context;
    private Button btnConfirm, btnCancel;
    private String content;
    private boolean touchOutside;
    private ClickListenerInterface clickListenerInterface;
 
    private TextView mRealNameContent;
 

    /**
     * Callback for the two buttons. doConfirm or doCancel is called once per press, before the
     * dialog is dismissed.
     */
    public interface ClickListenerInterface {
 
        public void doConfirm();
 
        public void doCancel();
    }
 
    public RealNameDialog(Context context,String content,boolean touchOutside) {
        // The window style is looked up by resource name at run time rather than through a
        // generated R constant.
        super(context, ResUtil.getStyle(context,"mtp_dialog_mask"));
 
        this.context = context;
        this.content = content;
        this.touchOutside = touchOutside;
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayout(context,"mtp_realname_dialog"), null);
        setContentView(view);
 
        setCanceledOnTouchOutside(touchOutside);
        // Called after the touch-outside setting, so the back key does not cancel the dialog and
        // the buttons are the way out.
        setCancelable(false);
        Window dialogWindow = getWindow();
        // A transparent window background means only the inflated layout's own drawing shows.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        mRealNameContent = (TextView)view.findViewById(ResUtil.getId(context,"mRealNameContent"));
 
        btnConfirm = (Button) view.findViewById(ResUtil.getId(context,"btnConfirm"));
        btnCancel = (Button) view.findViewById(ResUtil.getId(context,"btnCancel"));
 
        // With null or empty content, the layout's own text stays and no scrolling is set up.
        if(!TextUtils.isEmpty(content)){
            mRealNameContent.setText(content);
            mRealNameContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
 
        // Confirm uses the shared inner listener, which catches exceptions from the callback.
        // Cancel uses its own listener, which has no such catch.
        btnConfirm.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
                dismiss();
            }
        });
    }
 
    /**
     * Stores the callback before showing, because the button handlers read this field.
     */
    public void show(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        show();
    }
 
    /**
     * Tells the buttons apart by identity. If the callback throws, the exception is logged and
     * shown through the owner activity instead of propagating. In that case dismiss is skipped, so
     * the dialog stays open.
     */
    private class clickListener implements View.OnClickListener {
 
        @Override
        public void onClick(View v) {
            try{
                if (v == btnConfirm) {
                    clickListenerInterface.doConfirm();
                    RealNameDialog.this.dismiss();
                } else if(v == btnCancel){
                    clickListenerInterface.doCancel();
                    RealNameDialog.this.dismiss();
                }
            }catch(Exception e){
                HandleException.printException(e);
                HandleException.showWrong(RealNameDialog.this.getOwnerActivity(),e.toString());
            }
        }
    }
}
