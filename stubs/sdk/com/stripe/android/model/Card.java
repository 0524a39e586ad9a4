/* Stand-in for Stripe's Card: the card typed into a CardInputWidget. */
package com.stripe.android.model;

public class Card {
    public final String number, cvc;
    public final int expMonth, expYear;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
