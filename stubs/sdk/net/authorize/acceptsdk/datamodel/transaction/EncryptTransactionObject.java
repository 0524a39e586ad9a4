/* Stand-in for the Accept SDK's EncryptTransactionObject: a transaction to encrypt. */
package net.authorize.acceptsdk.datamodel.transaction;

public class EncryptTransactionObject extends TransactionObject {
}
