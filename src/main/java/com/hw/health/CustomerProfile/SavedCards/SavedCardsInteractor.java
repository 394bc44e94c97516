/*
 * Contract for starting the saved-cards server request named by methodName.
 */
package com.hw.health.CustomerProfile.SavedCards;

public interface SavedCardsInteractor {
    void getSavedCards(String methodName);
}
