/*
 * Entry point the view calls to load saved cards.
 */
package com.hw.health.CustomerProfile.SavedCards;

public interface SavedCardsPresenter {
    void getSavedCards();
}
