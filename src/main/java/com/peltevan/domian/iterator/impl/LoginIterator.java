/*
 * Holds a login request service and ends the run when a login response arrives, logging it first
 * under the same "init" label that InitIterator uses.
 */
package com.peltevan.domian.iterator.impl;

import com.peltevan.domian.repository.net.passport.LoginRequestService;
import com.peltevan.storage.util.LogUtil;

public class LoginIterator extends BaseIterator{

    private LoginRequestService mLoginRequest;


    public LoginIterator(LoginRequestService mLoginRequest) {
        this.mLoginRequest = mLoginRequest;
    }

    public void iterLoginResponse(String response) {
        LogUtil.netResult("init", response);
        iterResponse(response);
    }
}
