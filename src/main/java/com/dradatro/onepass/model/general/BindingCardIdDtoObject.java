/*
 * Carries the values for binding a card id (card type, buId, card id and stores id), exposed
 * through plain getters and setters.
 */
package com.dradatro.onepass.model.general;

public class BindingCardIdDtoObject {

     /**
      * The fields are package-private, so code outside this package reaches them only through the
      * accessors below.
      */
     int cardType;

     int buId;
     String cardId;
     String storesId;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getBuId() {
        return buId;
    }

    public void setBuId(int buId) {
        this.buId = buId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getStoresId() {
        return storesId;
    }

    public void setStoresId(String storesId) {
        this.storesId = storesId;
    }
}
