/*
 * Writes child relation rows into the RELONS table while transactions are validated, using the
 * transaction id, the attachment's from node, relation and target, HEIGHT -1 and RORIGIN 1, with
 * conflicting inserts skipped. The four static methods differ in what they adjust before
 * inserting: forcing the stored type to 0, remapping the relation, swapping a short string target
 * for a unique string id, and adding annies, a system reference transaction id or the flathexint
 * value. The two methods that read back the inserted record also add it to RelonCache. Each method
 * then prints a debug line when the blockchain processor is live and neuro streaming is on, and
 * records the transaction id with the current height in mempool_txht.
 */
package nordeto.tx.tx.childrelons;

import static nordeto.db.tables.Relons.RELONS;

import nordeto.ANNE;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.CDEBUG;
import nordeto.utils.Mother;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonCache;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronRelonUtils;

import qualelix.Transaction;
import qualelix.util.Convert;

import org.jooq.DSLContext;

/**
 * Holds no state; every method works only on its arguments and shared singletons.
 */
public class Hackyhacky {



    /**
     * Stores type 0 whatever type the attachment declares, and leaves the relation and string
     * target unchanged.
     */
    public static void insertChildRelonFromValidate_forceSys(DSLContext localdsl, ChildRelonAttachment childRelon, Transaction transaction) {

        Long relon_sponsor = childRelon.gethttponly_relonSponsor();
        Long toA = childRelon.getToA();
        Byte to_type = childRelon.getToType();
        String toS = childRelon.getToS();
        Long SYS_REF_TXID = null;

        // Only an attachment of type 7 takes a system reference, taken from the transaction's
        // referenced full hash; with no referenced hash it stays null.
        if(childRelon.getType() == (byte)7) {
            String rfh = transaction.getReferencedTransactionFullHash();
            if(rfh != null) {
                SYS_REF_TXID = Convert.fullHashToId(rfh);
            }
        }
        Byte type = 0;//0 is sys
        // The two inserts differ only in whether SYS_REF_TXID is in the column list, so a null
        // reference is left out instead of being bound.
        if(SYS_REF_TXID == null) {

            // If the conflict clause skips the row, returning yields no record and fetchAny gives
            // null.
            RelonsRecord rr = localdsl.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN, RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.FLATHEXINT)
                    .values(transaction.getId(), childRelon.getFrom(), type, childRelon.getReln(), to_type, toA, toS, -1, relon_sponsor, (byte) 1, childRelon.getFlathexint())
                    .onConflictDoNothing()
                    .returning().fetchAny();
            // Only a row that was actually inserted goes into the cache, so a repeated validation
            // does not add it twice.
            if(rr != null) {
                RelonCache.addToRELS(transaction.getId(), rr, transaction.getType().getType(), transaction.getType().getSubtype());
            }
        } else {
            RelonsRecord rr = localdsl.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN, RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.SYS_REF_TXID, RELONS.FLATHEXINT)
                    .values(transaction.getId(), childRelon.getFrom(), type, childRelon.getReln(), to_type, toA, toS, -1, relon_sponsor, (byte) 1, SYS_REF_TXID, childRelon.getFlathexint())
                    .onConflictDoNothing()
                    .returning().fetchAny();
            if(rr != null) {
                RelonCache.addToRELS(transaction.getId(), rr, transaction.getType().getType(), transaction.getType().getSubtype());
            }
        }



        // This block only prints and does not change stored data or the mempool record.
        if (ANNE.getBlockchainProcessor().isLive()) {
            if (ANNE.getBlockchainProcessor().isLive()) {
                if (CDEBUG.canNeuroStream()) {
                    CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate", CDEBUG.YELLOW, transaction.getId() + "");
                }
            }
        }
        // Runs even when the insert was skipped, so the height is refreshed for a duplicate
        // transaction as well.
        NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    }






    /**
     * The caller supplies annies and the system reference id. The row is written with execute, so
     * nothing is read back, RelonCache is not updated and FLATHEXINT is not set.
     */
    public static void insertChildRelonFromValidate_withSYSREFTXID(DSLContext localdsl, ChildRelonAttachment childRelon, Transaction transaction, Long in_annies, Long sys_ref_txid) {

        Long relon_sponsor = childRelon.gethttponly_relonSponsor();
        Long toA = childRelon.getToA();
        Byte to_type = childRelon.getToType();
        String toS = childRelon.getToS();
        Long reln = childRelon.getReln();
        //disallow the Wikipedia reln
        if(reln.equals(Mother.NID_WIKIPEDIA)) {
            // The swap happens before force_type_sys and the insert, so both see NID_WIKIPART.
            reln = Mother.NID_WIKIPART;
        }



        Byte type = childRelon.getType();//0 is sys


        // force_type_sys decides from the remapped relation and the requested type; when it
        // returns true, type 0 is stored.
        if(NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys(reln, type)) {
            type = 0;
        }
        //short string targets get a unique ambl string id
        if (NeuronRelonUtils.anblable(childRelon.getType(), to_type)) {
            // anblable is checked against the attachment's own type, not the possibly forced one.
            // Only non-empty strings with a target type below 31 qualify.
            if (to_type < 31 && toS != null && toS.length() > 0) {
                // Type 8 is excluded and strings longer than 63 characters keep the attachment's
                // toA. For example, toS "abc" with to_type 2 gets an id from
                // makeOrGetUniqueAmblStrID, while a 64-character string does not.
                if ((to_type != 8) && (toS.length() <= 63) ) {
                    toA = RelonUtils.makeOrGetUniqueAmblStrID(localdsl, toS, childRelon.getFrom());
                }
            }
        }

        // TO_TYPE comes straight from the attachment, and TO_A holds the string id when one was
        // assigned above.
        localdsl.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN, RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.ANNIES, RELONS.SYS_REF_TXID)
                .values(transaction.getId(), childRelon.getFrom(), type, reln, childRelon.getToType(), toA, toS, -1, relon_sponsor, (byte) 1, in_annies, sys_ref_txid)
                .onConflictDoNothing()
                .execute();
        if (ANNE.getBlockchainProcessor().isLive()) {
            if (CDEBUG.canNeuroStream()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate_withSYSREFTXID", CDEBUG.YELLOW, transaction.getId() + "");
            }
        }
        NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    }







    /**
     * Same steps as insertChildRelonFromValidate_withSYSREFTXID, except that no system reference
     * column is written.
     */
    public static void insertChildRelonFromValidate(DSLContext localdsl, ChildRelonAttachment childRelon, Transaction transaction, Long in_annies) {

        Long relon_sponsor = childRelon.gethttponly_relonSponsor();
        Long toA = childRelon.getToA();
        Byte to_type = childRelon.getToType();
        String toS = childRelon.getToS();
        Long reln = childRelon.getReln();
        //disallow the Wikipedia reln
        if(reln.equals(Mother.NID_WIKIPEDIA)) {
            reln = Mother.NID_WIKIPART;
        }



        Byte type = childRelon.getType();//0 is sys

        if(NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys(reln, type)) {
            type = 0;
        }
        //short string targets get a unique ambl string id
        if (NeuronRelonUtils.anblable(childRelon.getType(), to_type)) {
            if (to_type < 31 && toS != null && toS.length() > 0) {
                if ((to_type != 8) && (toS.length() <= 63) ) {
                    toA = RelonUtils.makeOrGetUniqueAmblStrID(localdsl, toS, childRelon.getFrom());
                }
            }
        }




        localdsl.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN, RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.ANNIES)
                .values(transaction.getId(), childRelon.getFrom(), type, reln, childRelon.getToType(), toA, toS, -1, relon_sponsor,  (byte) 1, in_annies )
                .onConflictDoNothing()
                .execute();
        if (ANNE.getBlockchainProcessor().isLive()) {
            if (CDEBUG.canNeuroStream()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate", CDEBUG.YELLOW, transaction.getId() + "");
            }
        }
        NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    }





    /**
     * Combines the relation swap, the type check, the string id and the type-7 system reference,
     * then inserts with FLATHEXINT and caches the stored row.
     */
    public static void insertChildRelonFromValidate(DSLContext localdsl, ChildRelonAttachment childRelon, Transaction transaction) {

        Long relon_sponsor = childRelon.gethttponly_relonSponsor();
        Long toA = childRelon.getToA();
        Byte to_type = childRelon.getToType();
        String toS = childRelon.getToS();
        Long SYS_REF_TXID = null;

        Long reln = childRelon.getReln();
        //disallow the Wikipedia reln
        if(reln.equals(Mother.NID_WIKIPEDIA)) {
            reln = Mother.NID_WIKIPART;
        }



        Byte type = childRelon.getType();//0 is sys

        if(NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys(reln, type)) {
            type = 0;
        }

        //INSERT SYS_REF_TXID
        if(childRelon.getType() == (byte)7) {
            // This reads the attachment's original type, so a type-7 relation forced to type 0
            // still keeps its reference.
            String rfh = transaction.getReferencedTransactionFullHash();
            if(rfh != null) {
                SYS_REF_TXID = Convert.fullHashToId(rfh);
            }
        }


        //short string targets get a unique ambl string id
        if (NeuronRelonUtils.anblable(childRelon.getType(), to_type)) {
            if (to_type < 31 && toS != null && toS.length() > 0) {
                if ((to_type != 8) && (toS.length() <= 63) ) {
                    toA = RelonUtils.makeOrGetUniqueAmblStrID(localdsl, toS, childRelon.getFrom());
                }
            }
        }

        // The branch mirrors insertChildRelonFromValidate_forceSys, but here the adjusted type,
        // relation and toA are stored.
        if(SYS_REF_TXID == null) {

            RelonsRecord rr = localdsl.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN, RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.FLATHEXINT)
                    .values(transaction.getId(), childRelon.getFrom(), type, reln, childRelon.getToType(), toA, toS, -1, relon_sponsor, (byte) 1, childRelon.getFlathexint())
                    .onConflictDoNothing()
                    .returning().fetchAny();
            if(rr != null) {
                RelonCache.addToRELS(transaction.getId(), rr, transaction.getType().getType(), transaction.getType().getSubtype());
            }
        } else {
            RelonsRecord rr = localdsl.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN, RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.SYS_REF_TXID, RELONS.FLATHEXINT)
                    .values(transaction.getId(), childRelon.getFrom(), type, reln, childRelon.getToType(), toA, toS, -1, relon_sponsor, (byte) 1, SYS_REF_TXID, childRelon.getFlathexint())
                    .onConflictDoNothing()
                    .returning().fetchAny();
            if(rr != null) {
                RelonCache.addToRELS(transaction.getId(), rr, transaction.getType().getType(), transaction.getType().getSubtype());
            }
        }



        if (ANNE.getBlockchainProcessor().isLive()) {
            if (ANNE.getBlockchainProcessor().isLive()) {
                if (CDEBUG.canNeuroStream()) {
                    CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate", CDEBUG.YELLOW, transaction.getId() + "");
                }
            }
        }
        // Runs after both branches, including when the conflict clause left the table unchanged.
        NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    }



}
