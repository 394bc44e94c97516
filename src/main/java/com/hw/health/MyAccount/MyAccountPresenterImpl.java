/*
 * An empty class with no members that implements no interface.
 */
package com.hw.health.MyAccount;

public class MyAccountPresenterImpl {
}
