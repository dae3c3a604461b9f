/*
 * Two outcomes of a request: onSuccess gets every requested permission, onFail only those denied.
 */
package com.peltevan.common.library.permission;

import java.util.List;

/**
 * Result of PermissionUtils.requestPermission.
 */
public interface PermissionCallback {
    void onSuccess(List<String> allPermission);

    void onFail(List<String> deniedPermissions);
}
