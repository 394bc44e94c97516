// Stand-in for Firebase Cloud Messaging's service base (not served at a usable build): nothing delivers
// messages here, so onMessageReceived runs only when a message is handed to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
