/*
 * Declares an empty interface; MyAccountPresenterImpl does not implement it.
 */
package com.hw.health.MyAccount;

public interface MyAccountPresenter {
}
