// Stand-in for Firebase's FirebaseInstanceId (not served at a usable build): the token is made on this device
// and kept in the app's SharedPreferences; no server knows it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private Context context;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
