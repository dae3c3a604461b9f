/*
 * A clickable text span that keeps the paint's link color but draws no underline. Each click goes
 * straight to the listener given at construction.
 */
package mtp.peltevan.com.overseas.view.realname.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

    private View.OnClickListener listener = null;
    public NoLineClickSpan(View.OnClickListener listener){
        this.listener = listener;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
