/*
 * Holds only a private log tag constant and has no methods.
 */
package com.hw.health.GCM;

public class MyGcmListenerService {
    private static final String TAG = "MyGcmListenerService";
}
