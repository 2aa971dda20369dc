/*
 * Defines attachments as appendices bound to a TransactionType and routes their validation and
 * application to that type. AbstractAttachment makes validate, apply and the two extra validation
 * entry points final, so concrete attachments cannot replace how their type object checks or
 * applies them. validateWithChase picks a concrete type class from the transaction's type family
 * and this attachment's subtype and returns that class's collection of NarrRecord rows, or null
 * for other families. EmptyAttachment carries no payload and backs the shared ORDINARY_PAYMENT and
 * ARBITRARY_MESSAGE constants.
 */
package qualelix;

import nordeto.db.tables.records.NarrRecord;
import nordeto.tx.tx.childrelons.AOTCAcceptOfferTx;
import nordeto.tx.tx.childrelons.ASDFChildTriggerTx;
import nordeto.tx.tx.childrelons.AddAdminTx;
import nordeto.tx.tx.childrelons.AddBoostiesTx;
import nordeto.tx.tx.childrelons.AnjucatorInviteTx;
import nordeto.tx.tx.childrelons.AnndleEditTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.childrelons.CollabReqTx;
import nordeto.tx.tx.childrelons.DelegatedTx;
import nordeto.tx.tx.childrelons.HanaiCollabReqTx;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.childrelons.MakeSubAnndleTx;
import nordeto.tx.tx.childrelons.MergeRequestTx;
import nordeto.tx.tx.childrelons.RevealPDNTx;
import nordeto.tx.tx.selfrelons.ASDFAcceptRiskTx;
import nordeto.tx.tx.selfrelons.ASDFAddRiskTx;
import nordeto.tx.tx.selfrelons.ASDFNoMoreRiskTx;
import nordeto.tx.tx.selfrelons.ASDFSelfTriggerTx;
import nordeto.tx.tx.selfrelons.AnjInviteRespTx;
import nordeto.tx.tx.selfrelons.AnndleBuysideOfferTx;
import nordeto.tx.tx.selfrelons.AnndleOfferAcceptTx;
import nordeto.tx.tx.selfrelons.AnndleOfferRejectTx;
import nordeto.tx.tx.selfrelons.AnndleOfferRevokeTx;
import nordeto.tx.tx.selfrelons.AnndleRenewTx;
import nordeto.tx.tx.selfrelons.AnndleSellbackTx;
import nordeto.tx.tx.selfrelons.AnnexNeuronTx;
import nordeto.tx.tx.selfrelons.AnnounceCustodialNeuronTx;
import nordeto.tx.tx.selfrelons.AnorgVoteCallTx;
import nordeto.tx.tx.selfrelons.BountyClaimTx;
import nordeto.tx.tx.selfrelons.CollabReqRespTx;
import nordeto.tx.tx.selfrelons.MakeCustodialNeuronTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.tx.tx.selfrelons.PDNResponseTX;
import nordeto.tx.tx.selfrelons.SelfRelonTx;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

public interface Attachment extends Appendix {

    /**
     * The returned object is what validate, apply and the subtype dispatch forward to; the casts
     * below assume it is an instance of the class matching its subtype.
     */
    TransactionType getTransactionType();

    /**
     * Base whose constructors only forward to AbstractAppendix; subclasses supply serialization
     * and getTransactionType.
     */
    abstract class AbstractAttachment extends Appendix.AbstractAppendix implements Attachment {

        /**
         * Reads from a serialized buffer, passing the transaction version on to the appendix base.
         */
        protected AbstractAttachment(ByteBuffer buffer, byte transactionVersion) {
            super(buffer, transactionVersion);
        }

        protected AbstractAttachment(JsonObject attachmentData) {
            super(attachmentData);
        }

        /**
         * The byte and int overloads differ only in parameter type, so a byte argument selects
         * this version constructor and an int selects the height one.
         */
        protected AbstractAttachment(byte version) {
            super(version);
        }

        protected AbstractAttachment(int blockchainHeight) {
            super(blockchainHeight);
        }

        /**
         * Final, so validation for every attachment is the type's validateAttachment, and failures
         * surface as its ValidationException.
         */
        @Override
        public final void validate(Transaction transaction) throws BurstException.ValidationException {
            getTransactionType().validateAttachment(transaction);
        }

        /**
         * Only custodial-neuron creation has extra checks here; for every other type the method
         * returns null.
         */
        public final JsonObject validateAttachmentUseExtras(Transaction transaction) throws BurstException.ValidationException {
            JsonObject ok = null;
            TransactionType tt = getTransactionType();

            byte subtype = tt.getSubtype();
            // The family is matched by comparing type codes with SelfRelonTx.ANNE_TYPE, so any
            // type object in that family with subtype 13 is cast, and one of another class would
            // throw ClassCastException.
            if (subtype==13 && tt.getType() == SelfRelonTx.ANNE_TYPE.getType()) {
                // Only the self relon family's subtype 13 is a MakeCustodialNeuronTx; other
                // families with that subtype return null.
                MakeCustodialNeuronTx srt = ((MakeCustodialNeuronTx)tt);
                return srt.validateAttachmentUseExtras(transaction);
            }
            return ok;
        }


        /**
         * Dispatches on two keys: the family comes from the transaction's own attachment, while
         * the subtype and the object that is cast come from this attachment's type. Example: a
         * self relon attachment with subtype 5 is cast to BountyClaimTx and its collection
         * returned; with subtype 11 it falls to the final else and runs as SelfRelonTx.
         */
        @Override
        public final Collection<NarrRecord> validateWithChase(Transaction transaction) throws BurstException.ValidationException {
            Collection<NarrRecord> ok = null;
            TransactionType tt = getTransactionType();
            byte subtype = tt.getSubtype();
            Attachment attachment = transaction.getAttachment();

            // Explicit branches here cover subtypes 0 to 10, 13, 14 and 16 to 22; subtypes 11, 12,
            // 15 and any value outside 0 to 22 reach the base fallback.
            if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
                // Every branch tests a distinct subtype, so their order does not change the
                // result; each cast throws ClassCastException if the type object is not that
                // class.
                if (subtype == 3) {
                    MakeKeylessNeuronTx srt = ((MakeKeylessNeuronTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 1) {
                    MakeGlobalTx srt = ((MakeGlobalTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 4) {
                    AnjInviteRespTx srt = ((AnjInviteRespTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 5) {
                    BountyClaimTx srt = ((BountyClaimTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 6) {
                    AnorgVoteCallTx srt = ((AnorgVoteCallTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 7) {
                    ASDFAcceptRiskTx srt = ((ASDFAcceptRiskTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 8) {
                    ASDFAddRiskTx srt = ((ASDFAddRiskTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 9) {
                    ASDFSelfTriggerTx srt = ((ASDFSelfTriggerTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 13) {
                    MakeCustodialNeuronTx srt = ((MakeCustodialNeuronTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 10) {
                    ASDFNoMoreRiskTx srt = ((ASDFNoMoreRiskTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 14) {
                    AnnounceCustodialNeuronTx srt = ((AnnounceCustodialNeuronTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 16) {
                    AnndleSellbackTx srt = ((AnndleSellbackTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 17) {
                    AnndleRenewTx srt = ((AnndleRenewTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 18) {
                    AnnexNeuronTx srt = ((AnnexNeuronTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 19) {
                    AnndleBuysideOfferTx srt = ((AnndleBuysideOfferTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 20) {
                    AnndleOfferRevokeTx srt = ((AnndleOfferRevokeTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 21) {
                    AnndleOfferAcceptTx srt = ((AnndleOfferAcceptTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 22) {
                    AnndleOfferRejectTx srt = ((AnndleOfferRejectTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 2) {
                    CollabReqRespTx srt = ((CollabReqRespTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 0) {
                    SelfRelonTx srt = ((SelfRelonTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else {
                    // Unmatched subtypes fall back to the base self relon type.
                    SelfRelonTx srt = ((SelfRelonTx) tt);
                    return srt.validateAttachmentChase(transaction);
                }
            } else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
                // Subtype numbers are reused across families: 16 here is HanaiOutReqTx, while in
                // the self family it is AnndleSellbackTx.
                if (subtype == 16) {
                    HanaiOutReqTx srt = ((HanaiOutReqTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 18) {
                    AOTCAcceptOfferTx srt = ((AOTCAcceptOfferTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 1) {
                    CollabReqTx srt = ((CollabReqTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 3) {
                    MakeGlobalLocationTx srt = ((MakeGlobalLocationTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 4) {
                    DelegatedTx srt = ((DelegatedTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 6) {
                    HanaiCollabReqTx srt = ((HanaiCollabReqTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 7) {
                    AddBoostiesTx srt = ((AddBoostiesTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 8) {
                    PDNResponseTX srt = ((PDNResponseTX) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 9) {
                    RevealPDNTx srt = ((RevealPDNTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 10) {
                    AnjucatorInviteTx srt = ((AnjucatorInviteTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 11) {
                    AddAdminTx srt = ((AddAdminTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 12) {
                    ASDFChildTriggerTx srt = ((ASDFChildTriggerTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 18) {
                    AOTCAcceptOfferTx srt = ((AOTCAcceptOfferTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 13) {
                    AnndleEditTx srt = ((AnndleEditTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 14) {
                    MakeSubAnndleTx srt = ((MakeSubAnndleTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 17) {
                    MergeRequestTx srt = ((MergeRequestTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else if (subtype == 0) {
                    ChildRelonTx srt = ((ChildRelonTx) tt);
                    return srt.validateAttachmentChase(transaction);
                } else {
                    // Unmatched subtypes fall back to the base child relon type.
                    ChildRelonTx srt = ((ChildRelonTx) tt);
                    return srt.validateAttachmentChase(transaction);
                }
            } else {
                // Other transaction types use the standard attachment validation.
                getTransactionType().validateAttachment(transaction);
            }
            // Reached only from the other-family branch, so those transactions always get null
            // even when validation passes.
            return ok;
        }

        /**
         * Final: applying any attachment runs through its type's apply, with both accounts and the
         * height passed on unchanged.
         */
        @Override
        public final void apply(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
            getTransactionType().apply(transaction, senderAccount, recipientAccount, height);
        }

    }

    /**
     * Base for payload-less attachments: zero size, no bytes, no JSON fields, and any transaction
     * version accepted.
     */
    abstract class EmptyAttachment extends AbstractAttachment {

        /**
         * Private, so only the anonymous classes inside this interface can extend it; the version
         * is fixed at 0, cast to byte so the version constructor is chosen over the height one.
         */
        private EmptyAttachment() {
            super((byte) 0);
        }

        @Override
        protected final int getMySize() {
            return 0;
        }

        @Override
        protected final void putMyBytes(ByteBuffer buffer) {
        }

        @Override
        protected final void putMyJSON(JsonObject json) {
        }

        /**
         * Accepts every transaction version; with no payload there is nothing version-specific to
         * check.
         */
        @Override
        final boolean verifyVersion(byte transactionVersion) {
            return true;
        }

    }

    /**
     * Interface fields are implicitly public static final, so this one instance is shared by all
     * ordinary payments and tied to TransactionType.Payment.ORDINARY under the name
     * OrdinaryPayment.
     */
    EmptyAttachment ORDINARY_PAYMENT = new EmptyAttachment() {
        @Override
        public TransactionType getTransactionType() {
            return TransactionType.Payment.ORDINARY;
        }

        @Override
        protected String getAppendixName() {
            return "OrdinaryPayment";
        }
    };

    /**
     * Shared payload-less instance bound to TransactionType.Messaging.ARBITRARY_MESSAGE and
     * reported as ArbitraryMessage.
     */
    EmptyAttachment ARBITRARY_MESSAGE = new EmptyAttachment() {
        @Override
        public TransactionType getTransactionType() {
            return TransactionType.Messaging.ARBITRARY_MESSAGE;
        }

        @Override
        protected String getAppendixName() {
            return "ArbitraryMessage";
        }
    };

}
