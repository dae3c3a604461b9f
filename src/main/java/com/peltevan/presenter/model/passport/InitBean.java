/*
 * Holds init settings and texts; the string fields start as empty strings rather than null.
 */
package com.peltevan.presenter.model.passport;

public class InitBean {
    public boolean mShowG;

    public boolean mShowFloat;
    public boolean mShowCamera;

    public String mNotice = "";
    public String kefu_email = "";
    public String kefu_email_title = "";
    public String kefu_email_content = "";
}
