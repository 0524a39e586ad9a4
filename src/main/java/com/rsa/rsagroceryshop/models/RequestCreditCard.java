/*
 * Builds a charge request as a tree of objects. The outer holder keeps one
 * CreateTransactionRequest, which pairs MerchantAuthentication with a TransactionRequest; that in
 * turn holds Payment, Order, Customer and BillTo. Payment can hold a CreditCard and OpaqueData,
 * and nothing in the code stops both or neither from being set. The nested classes are inner, not
 * static, so each must be created through an enclosing instance, for example outer.new Payment().
 * Every level is Serializable and has setters only.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** A charge sent to the card gateway: the merchant, the amount and a card or a wallet token. */
public class RequestCreditCard implements Serializable {
    private CreateTransactionRequest createTransactionRequest;

    public void setCreateTransactionRequest(CreateTransactionRequest createTransactionRequest) {
        this.createTransactionRequest = createTransactionRequest;
    }

    /**
     * Inner classes keep a hidden reference to their enclosing RequestCreditCard, so default Java
     * serialization of one of these objects writes that enclosing object too.
     */
    public class CreateTransactionRequest implements Serializable {
        private MerchantAuthentication merchantAuthentication;
        private TransactionRequest transactionRequest;

        public void setMerchantAuthentication(MerchantAuthentication merchantAuthentication) {
            this.merchantAuthentication = merchantAuthentication;
        }

        public void setTransactionRequest(TransactionRequest transactionRequest) {
            this.transactionRequest = transactionRequest;
        }
    }

    public class MerchantAuthentication implements Serializable {
        private String name;
        private String transactionKey;

        public void setName(String name) {
            this.name = name;
        }

        public void setTransactionKey(String transactionKey) {
            this.transactionKey = transactionKey;
        }
    }

    public class TransactionRequest implements Serializable {
        /**
         * transactionType and amount are free text; the amount is not parsed, rounded or checked
         * against any order total here.
         */
        private String transactionType;
        private String amount;
        /**
         * Any of payment, order, customer and billTo that is never set stays null.
         */
        private Payment payment;
        private Order order;
        private Customer customer;
        private BillTo billTo;

        public void setTransactionType(String transactionType) {
            this.transactionType = transactionType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPayment(Payment payment) {
            this.payment = payment;
        }

        public void setOrder(Order order) {
            this.order = order;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public void setBillTo(BillTo billTo) {
            this.billTo = billTo;
        }
    }

    public class Payment implements Serializable {
        private CreditCard creditCard;
        /**
         * Stored independently of creditCard; the class keeps whatever both setters were given.
         */
        private OpaqueData opaqueData;

        public void setCreditCard(CreditCard creditCard) {
            this.creditCard = creditCard;
        }

        public void setOpaqueData(OpaqueData opaqueData) {
            this.opaqueData = opaqueData;
        }
    }

    public class CreditCard implements Serializable {
        private String cardNumber;
        /**
         * expirationDate is stored as given, with no format or range check.
         */
        private String expirationDate;
        private String cardCode;

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public void setCardCode(String cardCode) {
            this.cardCode = cardCode;
        }
    }

    public class OpaqueData implements Serializable {
        private String dataDescriptor;
        private String dataValue;

        public void setDataDescriptor(String dataDescriptor) {
            this.dataDescriptor = dataDescriptor;
        }

        public void setDataValue(String dataValue) {
            this.dataValue = dataValue;
        }
    }

    public class Order implements Serializable {
        /**
         * invoiceNumber is text, so leading zeros or letters survive unchanged.
         */
        private String invoiceNumber;
        private String description;

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public class Customer implements Serializable {
        private String id;
        private String email;

        public void setId(String id) {
            this.id = id;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    public class BillTo implements Serializable {
        private String firstName;
        private String lastName;
        private String address;
        private String city;
        private String state;
        private String zip;
        /**
         * country is free text, and no default is filled in when it is left unset.
         */
        private String country;

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
