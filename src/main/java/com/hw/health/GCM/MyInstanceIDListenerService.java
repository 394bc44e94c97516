/*
 * Keeps the locally stored Firebase registration token up to date. Each time Firebase refreshes
 * the instance id token, onTokenRefresh reads the new token and saves it in the TinyDB singleton
 * under the PREF_GCM_TOKEN key.
 */
package com.hw.health.GCM;

import Utility.MyConstants;
import Utility.TinyDB;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService implements MyConstants {

    private static final String TAG = "MyInstanceIDLS";

    // Stores the refreshed token locally
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        TinyDB.getInstance().putString("PREF_GCM_TOKEN",refreshedToken);
    }
}
