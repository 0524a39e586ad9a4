/* Stand-in for the Accept SDK's TransactionObject: a card and a merchant to encrypt it for. */
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

public class TransactionObject {
    CardData cardData;
    ClientKeyBasedMerchantAuthentication merchantAuthentication;

    public static Builder createTransactionObject(TransactionType type) {
        return new Builder();
    }

    public static class Builder {
        private final EncryptTransactionObject object = new EncryptTransactionObject();

        public Builder cardData(CardData cardData) {
            object.cardData = cardData;
            return this;
        }

        public Builder merchantAuthentication(ClientKeyBasedMerchantAuthentication authentication) {
            object.merchantAuthentication = authentication;
            return this;
        }

        public EncryptTransactionObject build() {
            return object;
        }
    }
}
