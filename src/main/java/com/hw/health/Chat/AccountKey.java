package com.hw.health.Chat;

/**
 * Holds the chat service account key as a compile-time constant.
 */
public class AccountKey {

    // Account key for the chat service
    public static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";

}
