/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.SendButton: the button that sends
 * content in a Facebook message, inflated from the share layout. A click starts the send screen for
 * result from the button's activity: an Intent with action ShareDialog.ACTION_SEND and the content
 * as a Bundle (ShareDialog.EXTRA_CONTENT, absent when no content was set), with request code
 * CallbackManagerImpl.MESSAGE_REQUEST_CODE (0xface + 2). The result reaches the callback given to
 * registerCallback as ShareDialog's does (RESULT_CANCELED: onCancel; EXTRA_ERROR: onError; else
 * onSuccess).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class SendButton extends Button {

    private ShareContent shareContent;

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.MESSAGE_REQUEST_CODE,
                ShareDialog.resultCallback(callback));
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Intent intent = new Intent(ShareDialog.ACTION_SEND);
        if (shareContent != null) {
            intent.putExtra(ShareDialog.EXTRA_CONTENT, shareContent.toBundle());
        }
        findActivity(getContext()).startActivityForResult(intent, CallbackManagerImpl.MESSAGE_REQUEST_CODE);
        return true;
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
