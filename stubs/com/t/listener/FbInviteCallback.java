// Stand-in for the publisher SDK's FbInviteCallback.
package com.t.listener;

public interface FbInviteCallback {
    void onInviteSuccess();
    void onInviteCancel();
}
