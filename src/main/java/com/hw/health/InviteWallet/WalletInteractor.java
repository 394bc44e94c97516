/*
 * Declares no methods; it only types the presenter's interactor field.
 */
package com.hw.health.InviteWallet;

public interface WalletInteractor {
}
