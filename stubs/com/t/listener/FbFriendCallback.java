// Stand-in for the publisher SDK's FbFriendCallback.
package com.t.listener;

import org.json.JSONArray;

public interface FbFriendCallback {
    void onGetFriends(JSONArray friends);
}
