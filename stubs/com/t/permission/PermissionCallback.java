// Stand-in for the publisher SDK's PermissionCallback.
package com.t.permission;

public interface PermissionCallback {
    void onPermissionGranted();
    void onPermissionDenied();
}
