// Stand-in for the publisher SDK's FbShareListener.
package com.t.listener;

public interface FbShareListener {
    void onShareSuccess(String postId);
    void onShareCancel();
    void onShareError(Exception error);
}
