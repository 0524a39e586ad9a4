/* Stand-in for the Accept SDK's CardData: number, expiry and CVV. */
package net.authorize.acceptsdk.datamodel.transaction;

public class CardData {
    final String number, month, year, cvv;

    private CardData(Builder builder) {
        number = builder.number;
        month = builder.month;
        year = builder.year;
        cvv = builder.cvv;
    }

    public static class Builder {
        private final String number, month, year;
        private String cvv;

        public Builder(String number, String month, String year) {
            this.number = number;
            this.month = month;
            this.year = year;
        }

        public Builder cvvCode(String cvv) {
            this.cvv = cvv;
            return this;
        }

        public CardData build() {
            return new CardData(this);
        }
    }
}
