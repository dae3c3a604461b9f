/*
 * Wraps a PermissionApply built for the given Activity. postPhoneInfo asks it for the phone
 * permission, with listeners for the success and failure outcomes. PhoneDataGetter is a callback
 * type that receives a device id string.
 */
package com.peltevan.storage;

import android.app.Activity;

import com.peltevan.utils.permission.PermissionApply;

public class PhoneInfoRequestImpl {
    private PermissionApply mPermissionApply;
    private Activity mActivity;


    public PhoneInfoRequestImpl(Activity activity) {
        mPermissionApply = new PermissionApply(activity);
        this.mActivity = activity;
    }

    public void postPhoneInfo(final PhoneDataGetter mPhoneDataGetter) {
        mPermissionApply.requestPhonePermission(new PermissionApply.OnPermissResponse() {
            @Override
            public void onPermissionSuccess() {

            }

            @Override
            public void onPermissionFail() {

            }
        });
    }


    public interface PhoneDataGetter {
        public void onGet(String deviceId);
    }
}
