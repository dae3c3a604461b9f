/*
 * Shows a confirm dialog: the constructor only stores the title, text and cancelable flag, and
 * onCreate inflates the layout, fills it and wires the button. The style, the layout and its three
 * ids are looked up by name through ResUtil, so they must exist under those names.
 */
package com.peltevan.view.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peltevan.utils.ResUtil;

/**
 * Dialog with a title, a text and a confirm button. The listener may be set after show(): it is
 * read when the button is clicked, and with none set the click only closes the dialog.
 */
public class MTPDialog extends Dialog {

    private Context context;
    private String title;
    private String content;
    private boolean cancelable;
    private ClickListenerInterface clickListenerInterface;

    private TextView mTitle;
    private TextView mContent;
    private Button btnConfirm;

    public interface ClickListenerInterface {

        public void doConfirm();
    }

    public MTPDialog(Context context, String title, String content, boolean cancelable) {
        // The dialog theme is found by name; the context is kept because onCreate inflates the
        // layout with it.
        super(context, ResUtil.getStyle(context, "mtp_dialog_mask"));

        this.context = context;
        this.title = title;
        this.content = content;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "mtp_dialog"), null);
        setContentView(view);

        // cancelable decides both the back key and taps outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Window dialogWindow = getWindow();
        // Replacing the default window background means only the inflated layout is drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        mTitle = (TextView) view.findViewById(ResUtil.getId(context, "mtp_dialog_title"));
        mContent = (TextView) view.findViewById(ResUtil.getId(context, "mtp_dialog_content"));
        btnConfirm = (Button) view.findViewById(ResUtil.getId(context, "mtp_dialog_confirm"));

        // The title and text are fixed at construction; nothing here changes them once the dialog
        // is built.
        mTitle.setText(title);
        mContent.setText(content);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                } else {
                    // With a listener set, the dialog stays open unless doConfirm dismisses it
                    // itself.
                    dismiss();
                }
            }
        });
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
