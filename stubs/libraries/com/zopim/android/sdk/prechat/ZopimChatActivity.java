// Stand-in for Zopim's chat screen (hosted live chat, not served): says chat is not available here.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatActivity extends Activity {

    /**
     * This stub ignores the config and opens a placeholder screen, unlike Zopim's SDK, which
     * starts a live chat session with it.
     */
    public static void startActivity(Context context, ZopimChat.SessionConfig config) {
        context.startActivity(new Intent(context, ZopimChatActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chat");

        String text = "Chat is not available here.";
        VisitorInfo visitorInfo = ZopimChat.getVisitorInfo();
        if (visitorInfo != null) {
            text += "\n\nName: " + visitorInfo.getName() + "\nEmail: " + visitorInfo.getEmail();
        }

        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        setContentView(textView);
    }
}
