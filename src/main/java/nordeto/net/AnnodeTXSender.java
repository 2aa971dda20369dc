/*
 * Creates, validates, signs and broadcasts transactions through the ANNE transaction processor.
 * CUSTODIALTXSEND works for an account and secret phrase given by the caller and returns the built
 * Transaction. ANNODETXSEND spends from this node's own account, using the node secret from
 * NetworkParametersAnneBase, and returns only the transaction id. Both methods follow the same
 * order: refuse when there is neither a secret phrase nor a public key, check the balance, build
 * and validate, then sign, validate again and broadcast. Failures are logged and returned as null
 * instead of being thrown.
 */
package nordeto.net;

import nordeto.ANNE;
import nordeto.crypto.Crypto;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionProcessorImpl;
import qualelix.services.TransactionService;
import qualelix.util.Convert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnodeTXSender {

    public static final Logger logger = LoggerFactory.getLogger(AnnodeTXSender.class);


    /**
     * Returns the built transaction or null. When only the hex publicKeyValue is given and there
     * is no secret phrase, the transaction is built and validated but is neither signed nor
     * broadcast.
     */
    public static Transaction CUSTODIALTXSEND(TransactionService transactionService, String secretPhrase, Account account, Long recipientId, long amountNQT,
                                              Attachment attachment, String referencedTransactionFullHash, String publicKeyValue, String recipientPublicKeyValue, long feeNQT) throws BurstException {

        if ((secretPhrase == null) && (publicKeyValue == null)) {
            logger.warn("(CUSTODIALTXSEND) no secretPhrase and no publicKeyValue");
            return null;
        }

        // The deadline handed to the builder is 60 * 24 = 1440.
        short deadline = 60 * 24;

        try {
            // Amount plus fee must fit within the unconfirmed balance, so funds held by pending
            // transactions count as spent. For example, an amount of 100 and a fee of 10 against
            // an unconfirmed balance of 105 are refused. An ArithmeticException from safeAdd on
            // long overflow is handled the same as too little money.
            if (Convert.safeAdd(amountNQT, feeNQT) > account.getUnconfirmedBalanceNQT()) {
                logger.warn("(CUSTODIALTXSEND) not engough funds");
                return null;
            }

        } catch (ArithmeticException e) {
            logger.warn("(CUSTODIALTXSEND) not engough funds");
            return null;
        }


        // When a secret phrase is present, its derived key wins over publicKeyValue; otherwise the
        // hex string is parsed.
        byte[] publicKey = secretPhrase != null ? Crypto.getPublicKey(secretPhrase) : Convert.parseHexString(publicKeyValue);

        TransactionProcessorImpl transactionProcessor = ANNE.getTransactionProcessor();
        try {

            Transaction.Builder builder = transactionProcessor
                    .newTransactionBuilder(publicKey, amountNQT, feeNQT, deadline, attachment);
            if (referencedTransactionFullHash != null) {
                builder.referencedTransactionFullHash(referencedTransactionFullHash);
            }
            builder.recipientId(recipientId);
            Transaction transaction = builder.build();
            // The first validation also covers the unsigned case. The second one checks the signed
            // form before it is broadcast.
            transactionService.validate(transaction);
            if (secretPhrase != null) {
                transaction.sign(secretPhrase);
                transactionService.validate(transaction);
                transactionProcessor.broadcast(transaction);
            }
            return transaction;
        } catch (BurstException.NotYetEnabledException e) {
            logger.warn("(CUSTODIALTXSEND) exception not handled");
            return null;
        } catch (BurstException.ValidationException e) {
            logger.warn("(CUSTODIALTXSEND) exception " + e.getMessage());
            return null;
        }

    }


    /**
     * Sends from the node's account with the node secret; publicKeyValue matters only when the
     * node has no secret. Returns the id of the broadcast transaction, or null on any refusal or
     * caught exception.
     */
    public static Long ANNODETXSEND(TransactionService transactionService, Long recipientId, long amountNQT,
                                    Attachment attachment, String referencedTransactionFullHash, String publicKeyValue,
                                    String recipientPublicKeyValue, long feeNQT) throws BurstException {

        NetworkParametersAnneBase NPAB = NetworkParametersAnneBase.getInstance();
        // This account is used only for the funds check below; the signing key comes from the node
        // secret.
        Account annodeAccount = Account.getAccount(NPAB.getNodeAccountId());
        String secretPhrase = NPAB.getNodeSecret();

        if ((secretPhrase == null) && (publicKeyValue == null)) {
            logger.warn("(CUSTODIALTXSEND) no secretPhrase and no publicKeyValue");
            return null;
        }

        short deadline = 60 * 24;

        try {
            if (Convert.safeAdd(amountNQT, feeNQT) > annodeAccount.getUnconfirmedBalanceNQT()) {
                logger.warn("(CUSTODIALTXSEND) not engough funds");
                return null;
            }

        } catch (ArithmeticException e) {
            logger.warn("(CUSTODIALTXSEND) not engough funds");
            return null;
        }


        byte[] publicKey = secretPhrase != null ? Crypto.getPublicKey(secretPhrase) : Convert.parseHexString(publicKeyValue);

        TransactionProcessorImpl transactionProcessor = ANNE.getTransactionProcessor();
        try {

            Transaction.Builder builder = transactionProcessor
                    .newTransactionBuilder(publicKey, amountNQT, feeNQT, deadline, attachment);
            if (referencedTransactionFullHash != null) {
                builder.referencedTransactionFullHash(referencedTransactionFullHash);
            }

            // The recipient is set only when the attachment's transaction type takes one, whereas
            // CUSTODIALTXSEND always sets it.
            if (attachment.getTransactionType().hasRecipient()) {
                builder.recipientId(recipientId);
            }
            Transaction transaction = builder.build();

            transactionService.validate(transaction);

            // Without a node secret, the built transaction is validated and then dropped: nothing
            // is signed or broadcast, and null is returned.
            if (secretPhrase == null) {
                return null;
            }

            transaction.sign(secretPhrase);

            transactionService.validate(transaction);

            transactionProcessor.broadcast(transaction);

            return transaction.getId();
        } catch (BurstException.NotYetEnabledException e) {
            logger.warn("(CUSTODIALTXSEND) exception not handled");
            return null;
        } catch (BurstException.ValidationException e) {
            logger.warn("(CUSTODIALTXSEND) exception " + e.getMessage());
            return null;
        }

    }
}
