/*
 * An empty interface that MyAccountActivity implements without adding any methods.
 */
package com.hw.health.MyAccount;

public interface MyAccountView {
}
