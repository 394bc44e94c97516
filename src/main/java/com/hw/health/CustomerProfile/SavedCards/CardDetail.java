/*
 * Holds the display values for one saved card. The string getters turn a null field into "", so
 * list views can set text from them without null checks.
 */
package com.hw.health.CustomerProfile.SavedCards;

/**
 * One saved card row. cardIcon is the drawable resource of the card's brand.
 */
public class CardDetail {
    private String cardHolderName;
    private String cardNumber;
    private String cardType;
    /**
     * Stays 0 until setCardIcon is called, since Java zeroes int fields.
     */
    private int cardIcon;

    public String getCardHolderName() {
        return cardHolderName == null ? "" : cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(int cardIcon) {
        this.cardIcon = cardIcon;
    }
}
