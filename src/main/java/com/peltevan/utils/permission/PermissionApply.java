package com.peltevan.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks the user for a runtime permission and always answers exactly one of the two callbacks:
 * success at once when the permission is already held (or the system is older than 6.0), else
 * the user's answer, which a hidden fragment added to the activity receives. When the request
 * cannot be made (activity gone, fragment not addable) the answer is fail.
 */
public class PermissionApply {

    private static final int REQUEST_CODE = 0x4d54;
    private static final String FRAGMENT_TAG = "mtsdk_permission_apply";

    private Activity mActivity;

    public PermissionApply(Activity activity) {
        this.mActivity = activity;
    }

    public void requestSDCardPermission(OnPermissResponse response) {
        request(Manifest.permission.WRITE_EXTERNAL_STORAGE, response);
    }

    public void requestPhonePermission(OnPermissResponse response) {
        request(Manifest.permission.READ_PHONE_STATE, response);
    }

    private void request(String permission, OnPermissResponse response) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            response.onPermissionSuccess();
            return;
        }
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            response.onPermissionFail();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermission = permission;
        fragment.mResponse = response;
        try {
            mActivity.getFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            fragment.answer(false);
        }
    }

    /**
     * Headless fragment that makes the request once it is attached and takes the result.
     */
    public static class RequestFragment extends Fragment {

        private String mPermission;
        private OnPermissResponse mResponse;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mResponse == null) {
                // Recreated by the system without a caller waiting for it.
                remove();
                return;
            }
            requestPermissions(new String[]{mPermission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            remove();
            answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }

        private void answer(boolean granted) {
            OnPermissResponse response = mResponse;
            mResponse = null;
            if (response == null) {
                return;
            }
            if (granted) {
                response.onPermissionSuccess();
            } else {
                response.onPermissionFail();
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public interface OnPermissResponse {
        void onPermissionSuccess();

        void onPermissionFail();
    }
}
