// Stand-in for Zopim's ZopimChat (hosted live chat, not served): keeps the visitor info and logs tracked events.
package com.zopim.android.sdk.api;

import android.util.Log;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

public class ZopimChat {

    private static final String TAG = "ZopimChat";

    private static VisitorInfo visitorInfo;

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static void trackEvent(String event) {
        Log.d(TAG, "Event: " + event);
    }

    public static class SessionConfig {

        private PreChatForm preChatForm;

        public SessionConfig preChatForm(PreChatForm preChatForm) {
            this.preChatForm = preChatForm;
            return this;
        }
    }
}
