/*
 * Defines two public string constants that name registration-related keys, and contains no logic.
 */
package com.hw.health.GCM;

public class QuickStartPreferences {
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
