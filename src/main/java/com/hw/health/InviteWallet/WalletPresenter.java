package com.hw.health.InviteWallet;

/**
 * Handling Web Service Call
 */

public interface WalletPresenter {
}
