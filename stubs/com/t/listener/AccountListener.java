// Stand-in for the publisher SDK's AccountListener.
package com.t.listener;

import com.t.common.SdkUser;

public interface AccountListener {
    void didLoginSuccess(SdkUser sdkUser);
    void didLogout();
}
