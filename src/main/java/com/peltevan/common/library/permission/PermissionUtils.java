package com.peltevan.common.library.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and asks for runtime permissions. The answer to a request is received by a fragment
 * without a view, added to the activity for the time of the request, so the activity itself need
 * not pass on onRequestPermissionsResult.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils.request";
    private static final int REQUEST_CODE = 0x5e7;
    private static volatile PermissionUtils mInstance;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        if (mInstance == null) {
            synchronized (PermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new PermissionUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The permissions not granted yet; empty when all are granted.
     */
    public List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Asks for the permissions and tells callback the outcome: onSuccess with all of them when
     * every one is granted, onFail with those still denied. With onlyDenied the user is asked only
     * for those not granted yet. Before Android 6 nothing is asked: the install-time grants count.
     */
    public void requestPermission(Activity activity, boolean onlyDenied, PermissionCallback callback,
                                  String... permissions) {
        List<String> all = Arrays.asList(permissions);
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(activity, callback, all);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = onlyDenied ? denied.toArray(new String[0]) : permissions;
        fragment.all = all;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void deliver(Context context, PermissionCallback callback, List<String> all) {
        List<String> denied = getDeniedPermissions(context, all.toArray(new String[0]));
        if (denied.isEmpty()) {
            callback.onSuccess(all);
        } else {
            callback.onFail(denied);
        }
    }

    /**
     * Sends the request once attached and removes itself when the answer has come.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<String> all;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (callback == null) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            getInstance().deliver(activity, callback, all);
            callback = null;
        }
    }
}
