/*
 * Static checks and database updates for replacing the reln or the TO_A value of an existing
 * relon. Both validate methods load the target relon by the transaction id carried in the
 * attachment's TO_A. They require TO_TYPE 1 and a type of 1, 3 or 9, throw GenProtocolRuleBreak on
 * any failed check and otherwise return true. The package-private helpers log and then write the
 * relon row keyed by transaction id, or delete BEM relons that reference a nid; they repeat none
 * of the checks.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.Relons;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.ValidationUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AnneException;

import qualelix.db.sql.Db;

public class ReplaceHelper {

    /**
     * Never returns false: a failed check throws, so true means every check passed. Reserved
     * relns, CLASS and INST are refused as the new value before the target relon is loaded.
     */
    public static Boolean validateAndReplaceReln(ChildRelonAttachment childRelon) throws AnneException.GenProtocolRuleBreak {

        Long newReln = childRelon.getReln();
        Long txid_of_relon = childRelon.getToA();

        if (ValidationUtils.isReservedReln(newReln)) {
            throw new AnneException.GenProtocolRuleBreak("You tried to update reln to a reserved reln");
        }

        if (newReln.equals(AnneConstants.NID_CLASS) ||newReln.equals(AnneConstants.NID_INST)) {
            throw new AnneException.GenProtocolRuleBreak("You can't replace_reln of INST or CLASS reln");
        }

        // The attachment's TO_A holds the transaction id of the relon being changed, not a neuron
        // nid.
        RelonsRecord narr = DbQueries.getRelon(txid_of_relon);


        Byte type = narr.getType();
        // TO_TYPE 1 is the type the error message calls TO_TYPE_ANNE.
        if (!narr.getToType().equals((byte) 1 )) {
            throw new AnneException.GenProtocolRuleBreak("You can only replace_reln for relons with TO_TYPE_ANNE" );
        }
        // Only the BEM, SS and COLLAB relon types, as labelled, may have their reln replaced.
        if (!(
                type.equals((byte) 1) || // BEM <ANNC
                        type.equals((byte) 3) || // SS
                        type.equals((byte) 9)) // COLLAB
                ) {
                    throw new AnneException.GenProtocolRuleBreak("invalid type of relon to try to replace_reln on!");
        }

        // Setting the same reln again is refused, so an accepted replace always changes the stored
        // value.
        if ((newReln.equals(narr.getReln()))) {
            throw new AnneException.GenProtocolRuleBreak("No replace needed, this is already the same reln");
        }

        return true;
    }

    /**
     * Same lookup and checks as validateAndReplaceReln but in the other order, so a relon failing
     * both checks reports the type error here.
     */
    public static Boolean validateAndReplaceToA(ChildRelonAttachment childRelon) throws AnneException.GenProtocolRuleBreak {
        Long txid_of_relon = childRelon.getToA();

        RelonsRecord narr = DbQueries.getRelon(txid_of_relon);
        Byte type = narr.getType();

        if (!(
                type.equals((byte) 1) || // BEM <ANNC
                        type.equals((byte) 3) || // SS
                        type.equals((byte) 9)) // COLLAB
                ) {
            throw new AnneException.GenProtocolRuleBreak("invalid type of relon to try to replace reln on!");
        }

        if (! narr.getToType().equals((byte) 1 )) {
            throw new AnneException.GenProtocolRuleBreak("You can only replace_reln for relons with TO_TYPE_ANNE" );
        }


        // newToA comes from the same getToA call used as the lookup id above and is compared with
        // the stored TO_A.
        Long newToA = childRelon.getToA();
        if ((newToA.equals(narr.getToA()))) {
            throw new AnneException.GenProtocolRuleBreak("No replace needed, this is already the same newToA");
        }

        // CLASS/INST relns may only be replaced within the valid replace classes
        if (type.equals((byte) 1)) {
            // For type 1 relons whose reln is CLASS or INST, both the new and the old TO_A must
            // appear in valid_replace_classes; indexOf returning -1 means absent.
            Long narr_reln = narr.getReln();
            Long narr_old_class = narr.getToA();
            if (narr_reln.equals(AnneConstants.NID_CLASS) || narr_reln.equals(AnneConstants.NID_INST)) {
                 if (AnneConstants.valid_replace_classes.indexOf(newToA) == -1) {
                    throw new AnneException.GenProtocolRuleBreak("Not a valid replacement class." );
                 }
                if (AnneConstants.valid_replace_classes.indexOf(narr_old_class) == -1) {
                    throw new AnneException.GenProtocolRuleBreak("Not a valid old class to replace." );
                }
            }
        }

        return true;
    }

    /**
     * Overwrites TO_A on rows with the given transaction id; the update changes nothing when no
     * row matches.
     */
    static void replaceToA(Long txid, Long toA) {
        NetworkParametersAnneBase.getInstance().AL1Log("replace toA txid " + txid + " with toA:" + toA);
        Db.useDSLContext(ctx -> {
            ctx.update(Relons.RELONS)
                    .set(Relons.RELONS.TO_A, toA)
                    .where(Relons.RELONS.TRANSACTION_ID.eq(txid))
                    .execute();
        });
    }

    /**
     * Overwrites RELN on rows with the given transaction id in the same way as replaceToA.
     */
    static void replaceReln(Long txid, Long reln) {
        NetworkParametersAnneBase.getInstance().AL1Log("replace reln txid " + txid + " with reln:" + reln);

        Db.useDSLContext(ctx -> {
            ctx.update(Relons.RELONS)
                    .set(Relons.RELONS.RELN, reln)
                    .where(Relons.RELONS.TRANSACTION_ID.eq(txid))
                    .execute();
        });

    }

    /**
     * Logs, then hands deletion of all BEMs that reference the nid to RelonQueries.
     */
    static void nukeBEMS(Long from_nid) {
        NetworkParametersAnneBase.getInstance().AL1Log("nukeBEMS from_nid " + from_nid);
        RelonQueries.deleteAllBemThatReference(from_nid);
    }

}
