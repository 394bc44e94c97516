/*
 * Declares an empty interface; MyAccountInteractorImpl does not implement it.
 */
package com.hw.health.MyAccount;

public interface  MyAccountInteractor {
}
