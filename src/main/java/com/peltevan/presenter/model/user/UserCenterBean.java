package com.peltevan.presenter.model.user;

/**
 * User-centre data: balance and bound phone and e-mail.
 */
public class UserCenterBean {
    public int balance;
    public String bindPhone;
    public String bindFullPhone;
    public String bindEmail;
    public String bindRealEmail;
}
