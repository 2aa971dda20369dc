/*
 * Rolls database tables back to a blockchain height by deleting rows recorded above it, then
 * repairs the rows that pointed at what was removed. The methods come in pairs: the plain rollback
 * methods cut at the given height, and several of them commit through Stores after their main
 * delete. The boot_ variants also drop rows stored at height -1, and for neurons any unconfirmed
 * row as well. deleteMempoolRelonsAtRestartOrManualPopOff runs the boot_ variants in sequence at
 * the current chain height. Versioned tables such as neurons and collab2 carry a LATEST flag,
 * which is set again on the highest surviving row of each key; the remaining methods purge
 * superseded versions or rebuild missing anblelon ids, accounts and neurons from stored
 * transactions.
 */
package nordeto.utils;

import static nordeto.db.tables.Collab2.COLLAB2;
import static nordeto.db.tables.LocalannodeCustodial.LOCALANNODE_CUSTODIAL;
import static nordeto.db.tables.Relons.RELONS;
import static nordeto.db.tables.RelonsAwareness.RELONS_AWARENESS;
import static nordeto.db.tables.RelonsPayment.RELONS_PAYMENT;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.Lnots;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Nihg;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.AnblelonsRecord;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.NihgRecord;
import nordeto.db.tables.records.RelonsAwarenessRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.http.net.ACHATHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronDate;
import nordeto.peer.Peers;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.TransactionType;
import qualelix.db.TransactionDb;
import qualelix.db.sql.Db;
import qualelix.db.store.Dbs;
import qualelix.db.store.Stores;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RollbackUtils {

    private final static Logger logger = LoggerFactory.getLogger(RollbackUtils.class);

    /**
     * Deletes superseded neuron versions below the height while keeping rows at height 0 and any
     * row flagged LATEST. For example, at height 100 a nid with rows at 0, 40 (not latest) and 90
     * (latest) loses only the row at 40. Rows at or above the height are never touched.
     */
    public static void purgeOldNeuronRecs(DSLContext ctx, Integer height){
        ctx.delete(Neurons.NEURONS)
                .where(Neurons.NEURONS.HEIGHT.lessThan(height)
                        .and(Neurons.NEURONS.HEIGHT.notEqual(0))
                        .and(Neurons.NEURONS.LATEST.eq(false))
                ).execute();
    }

    /**
     * Works like purgeOldNeuronRecs for collab2, but has no height-0 exception, so every
     * non-latest row below the height is removed.
     */
    public static void purgeOldCollabRecs(DSLContext ctx, Integer height){
        ctx.delete(COLLAB2)
                .where(COLLAB2.HEIGHT.lessThan(height)
                        .and(COLLAB2.LATEST.eq(false))
                ).execute();
    }



    /**
     * Runs each boot_ rollback on a single DSL context in a fixed order. Only boot_rollbackCollab
     * receives stores, and it commits in the middle of the sequence.
     */
    public static void deleteMempoolRelonsAtRestartOrManualPopOff(Stores stores) {
        Db.useDSLContext(ctx1 -> {
            // The height is read once, so every table is cut at the same height.
            int h = ANNE.getBlockchain().getHeight();
            RollbackUtils.boot_rollbackRelons(ctx1, h);
            RollbackUtils.boot_rollbackAwarenessRelons(ctx1, h);
            RollbackUtils.boot_rollbackPaymentRelons(ctx1, h);
            RollbackUtils.boot_rollbackNeurons(ctx1, h);
            RollbackUtils.boot_rollbackCollab(stores, ctx1, h);
            RollbackUtils.boot_rollbackLnots(ctx1, h);
            RollbackUtils.boot_rollbackLocalCustodial(ctx1, h);
            RollbackUtils.boot_rollbackACHAT(ctx1, h);
        });
    }



    /**
     * Finds anblelons rows whose ANBL_ID is 0 and copies the anbl id from the neuron with the same
     * nid. Reading and updating use two separate DSL contexts. A row keeps 0 when its neuron is
     * missing or has no anbl id, so a later call finds it again.
     */
    public static void fixAmblelons() {
        Collection<AnblelonsRecord> anblelons = Db.useDSLContext(ctx1 -> {
            return ctx1.selectFrom(Anblelons.ANBLELONS).where(Anblelons.ANBLELONS.ANBL_ID.eq(0L)).fetch();
        });
        if(anblelons.size() == 0) {
            System.out.println("no amblelons to fix");
            return;
        }

        System.out.println("fixing "+anblelons.size()+" missing anbl_ids in our anblelons");
        Db.useDSLContext(ctx1 -> {
            for (AnblelonsRecord anblelon : anblelons) {
                Long nid = anblelon.getNid();
                NeuronsRecord nr = DbQueries.getNeuron(nid);
                // A missing neuron is treated the same as a neuron without an anbl id, and the row
                // is skipped.
                Long anbl_id = nr == null ? null : nr.getAnblId();
                if(anbl_id == null){
                    continue;
                }
                ctx1.update(Anblelons.ANBLELONS)
                        .set(Anblelons.ANBLELONS.ANBL_ID, anbl_id)
                        .where(Anblelons.ANBLELONS.ANBLELONS_ID.eq(anblelon.getAnblelonsId()))
                 .execute();
            }
        });

    }

    /**
     * Clears RelonCache for the height, then collects the transaction ids of the relons above it
     * and deletes them. The commit comes right after the main delete, so the dependent update and
     * delete that follow are not covered by this method's commit.
     */
    public static void rollbackRelons(final Stores stores, DSLContext ctx, Integer height ) {
        logger.debug("rollback relons to height "+height);
        RelonCache.rollback(height);
        // The ids have to be gathered before the delete, because afterwards the rows that hold
        // them are gone.
        ArrayList<Long> deleted_tx_ids = new ArrayList<>(); // WE NEED THIS.
        Collection<RelonsRecord> relons = ctx.selectFrom(RELONS).where(RELONS.HEIGHT.greaterThan(height)).fetch();
        for (RelonsRecord rr : relons) {
            deleted_tx_ids.add(rr.getTransactionId());
        }
        int result = ctx.delete(RELONS).where(RELONS.HEIGHT.greaterThan(height)).execute();
        stores.commitTransaction();

// UPDATE the relons that were aware of the rolled back TX and unlock them and clear-out the tx ID no longer valid..
        if(result>0){
            // Only rows with RORIGIN 0 get their SYS_REF_TXID reset to 0; rows of any other origin
            // keep the reference. After that, rows whose HG_DEPENDENCY_TXID names a deleted
            // transaction are removed. This pass covers only rows that point directly at a deleted
            // transaction id. When nothing was deleted, the list is empty and both statements are
            // skipped.
            ctx.update(RELONS)
                    .set(RELONS.SYS_REF_TXID, 0L)
                    .where(RELONS.SYS_REF_TXID.in(deleted_tx_ids))
                    .and(RELONS.RORIGIN.eq((byte) 0))
                    .execute();
            int num_deleted = ctx.delete(RELONS)
                    .where(RELONS.HG_DEPENDENCY_TXID.in(deleted_tx_ids))
                    .execute();
            logger.debug("(rollbackRelons) HGDs Removed "+num_deleted);

        }

    }

    /**
     * Mirrors rollbackRelons for the payment table, including the RelonCache rollback and the
     * commit that follows the main delete.
     */
    public static void rollbackPaymentRelons(final Stores stores, DSLContext ctx, Integer height ) {
        logger.debug("rollback payment relons to height "+height);
        RelonCache.rollback(height);
        ArrayList<Long> deleted_tx_ids = new ArrayList<>(); // WE NEED THIS.
        Collection<RelonsPaymentRecord> relons = ctx.selectFrom(RELONS_PAYMENT).where(RELONS_PAYMENT.HEIGHT.greaterThan(height)).fetch();
        for (RelonsPaymentRecord rr : relons) {
            deleted_tx_ids.add(rr.getTransactionId());
        }
        int result = ctx.delete(RELONS_PAYMENT).where(RELONS_PAYMENT.HEIGHT.greaterThan(height)).execute();
        stores.commitTransaction();

// UPDATE the relons that were aware of the rolled back TX and unlock them and clear-out the tx ID no longer valid..
        if(result>0){
            ctx.update(RELONS_PAYMENT)
                    .set(RELONS_PAYMENT.SYS_REF_TXID, 0L)
                    .where(RELONS_PAYMENT.SYS_REF_TXID.in(deleted_tx_ids))
                    .and(RELONS_PAYMENT.RORIGIN.eq((byte) 0))
                    .execute();

            int num_deleted = ctx.delete(RELONS_PAYMENT)
                    .where(RELONS_PAYMENT.HG_DEPENDENCY_TXID.in(deleted_tx_ids))
                    .execute();
            logger.debug("(rollbackPaymentRelons) HGDs Removed "+num_deleted);
        }

    }

    /**
     * Only deletes awareness rows above the height and commits. It performs no cache rollback and
     * no dependent repair.
     */
    public static void rollbackAwarenessRelons(final Stores stores, DSLContext ctx, Integer height ) {
        logger.debug("rollback awareness relons to height "+height);

        ArrayList<Long> deleted_tx_ids = new ArrayList<>();
        Collection<RelonsAwarenessRecord> relons = ctx.selectFrom(RELONS_AWARENESS).where(RELONS_AWARENESS.HEIGHT.greaterThan(height)).fetch();
        for (RelonsAwarenessRecord rr : relons) {
            deleted_tx_ids.add(rr.getTransactionId());
        }
        ctx.delete(RELONS_AWARENESS).where(RELONS_AWARENESS.HEIGHT.greaterThan(height)).execute();
        stores.commitTransaction();

    }

    /**
     * Same cut as rollbackRelons, but rows at height -1 are removed too. It neither rolls back
     * RelonCache nor commits, so the caller's context decides when the changes become durable.
     */
    public static void boot_rollbackRelons(final DSLContext ctx, Integer height ) {
        logger.debug("boot_rollback relons to height "+height);
        ArrayList<Long> deleted_tx_ids = new ArrayList<>(); // WE NEED THIS.
        // The select and the delete must use the same condition; otherwise the collected ids would
        // not match the rows that were actually deleted.
        Collection<RelonsRecord> relons = ctx.selectFrom(RELONS).where(RELONS.HEIGHT.greaterThan(height).or(RELONS.HEIGHT.eq(-1))).fetch();
        for (RelonsRecord rr : relons) {
            deleted_tx_ids.add(rr.getTransactionId());
        }
        int result = ctx.delete(RELONS).where(RELONS.HEIGHT.greaterThan(height).or(RELONS.HEIGHT.eq(-1))).execute();
        logger.debug(" boot delete relons count: "+result);

// UPDATE the relons that were aware of the rolled back TX and unlock them and clear-out the tx ID no longer valid..
        if(result>0){
            ctx.update(RELONS)
                    .set(RELONS.SYS_REF_TXID, 0L)
                    .where(RELONS.SYS_REF_TXID.in(deleted_tx_ids))
                    .and(RELONS.RORIGIN.eq((byte) 0))
                    .execute();
            int num_deleted = ctx.delete(RELONS)
                    .where(RELONS.HG_DEPENDENCY_TXID.in(deleted_tx_ids))
                    .execute();
            logger.debug("(boot_rollbackRelons) HGDs Removed "+num_deleted);
        }
    }

    /**
     * Removes awareness rows above the height or at -1, with no cache rollback, no commit and no
     * dependent repair.
     */
    public static void boot_rollbackAwarenessRelons(final DSLContext ctx, Integer height ) {
        logger.debug("boot_rollback awareness relons to height "+height);

        ArrayList<Long> deleted_tx_ids = new ArrayList<>();
        Collection<RelonsAwarenessRecord> relons = ctx.selectFrom(RELONS_AWARENESS).where(RELONS_AWARENESS.HEIGHT.greaterThan(height).or(RELONS_AWARENESS.HEIGHT.eq(-1))).fetch();
        for (RelonsAwarenessRecord rr : relons) {
            deleted_tx_ids.add(rr.getTransactionId());
        }
        ctx.delete(RELONS_AWARENESS).where(RELONS_AWARENESS.HEIGHT.greaterThan(height).or(RELONS_AWARENESS.HEIGHT.eq(-1))).execute();

    }

    public static void boot_rollbackPaymentRelons(final DSLContext ctx, Integer height ) {
        logger.debug("boot_rollback payment relons to height "+height);

        // The dependent-row clean-up that boot_rollbackRelons performs is also done for payment
        // relons.
        ArrayList<Long> deleted_tx_ids = new ArrayList<>();
        Collection<RelonsPaymentRecord> relons = ctx.selectFrom(RELONS_PAYMENT).where(RELONS_PAYMENT.HEIGHT.greaterThan(height).or(RELONS_PAYMENT.HEIGHT.eq(-1))).fetch();
        for (RelonsPaymentRecord rr : relons) {
            deleted_tx_ids.add(rr.getTransactionId());
        }

        // The result count decides whether the SYS_REF_TXID reset and the HG_DEPENDENCY_TXID
        // delete run at all.
        int result = ctx.delete(RELONS_PAYMENT).where(RELONS_PAYMENT.HEIGHT.greaterThan(height).or(RELONS_PAYMENT.HEIGHT.eq(-1))).execute();
        if(result>0){
            ctx.update(RELONS_PAYMENT)
                    .set(RELONS_PAYMENT.SYS_REF_TXID, 0L)
                    .where(RELONS_PAYMENT.SYS_REF_TXID.in(deleted_tx_ids))
                    .and(RELONS_PAYMENT.RORIGIN.eq((byte) 0))
                    .execute();
            int num_deleted = ctx.delete(RELONS_PAYMENT)
                    .where(RELONS_PAYMENT.HG_DEPENDENCY_TXID.in(deleted_tx_ids))
                    .execute();
            logger.debug("(boot_rollbackPaymentRelons) HGDs Removed "+num_deleted);
        }
    }

    /**
     * Deletes lnots rows above the height. There is no commit here, so durability depends on the
     * caller's transaction.
     */
    public static void rollbackLnots(final DSLContext ctx, Integer height){
        logger.debug("rollback lnots to height "+height);
        int result = ctx.delete(Lnots.LNOTS).where(Lnots.LNOTS.HEIGHT.greaterThan(height)).execute();
        logger.debug(" count:"+result);
    }

    /**
     * Adds rows at height -1 to the cut made by rollbackLnots.
     */
    public static void boot_rollbackLnots(final DSLContext ctx, Integer height){
        logger.debug("boot rollback lnots to height "+height);
        int result = ctx.delete(Lnots.LNOTS).where(Lnots.LNOTS.HEIGHT.greaterThan(height).or(Lnots.LNOTS.HEIGHT.eq(-1))).execute();
        logger.debug(" bood delete count:"+result);
    }

    /**
     * Deletes local custodial rows above the height without committing.
     */
    public static void rollbackLocalCustodial(final DSLContext ctx, Integer height){
        logger.debug("rollback lnots to height "+height);
        int result = ctx.delete(LOCALANNODE_CUSTODIAL).where(LOCALANNODE_CUSTODIAL.HEIGHT.greaterThan(height)).execute();
        logger.debug(" count:"+result);
    }

    /**
     * Adds rows at height -1 to the cut made by rollbackLocalCustodial.
     */
    public static void boot_rollbackLocalCustodial(final DSLContext ctx, Integer height){
        logger.debug("boot rollback custodial to height "+height);
        int result = ctx.delete(LOCALANNODE_CUSTODIAL).where(
                LOCALANNODE_CUSTODIAL.HEIGHT.greaterThan(height).or(LOCALANNODE_CUSTODIAL.HEIGHT.eq(-1))
        ).execute();
        logger.debug(" custodial delete count:"+result);
    }

    /**
     * Hands the purge to ACHATHelper.purgeOldACHATs and adds no condition of its own.
     * rollbackACHAT makes the same call.
     */
    public static void boot_rollbackACHAT(final DSLContext ctx, final Integer height){
        logger.debug("boot rollback achat to height "+height);
        ACHATHelper.purgeOldACHATs(ctx, height);
    }

    public static void rollbackACHAT(final DSLContext ctx, final Integer height){
        logger.debug("boot rollback achat to height "+height);
        ACHATHelper.purgeOldACHATs(ctx, height);
    }

    /**
     * Walks NIHG rows of the self-relon type with the listed subtypes and loads each row's
     * transaction. When no account exists for an id seeded from the txid, it replays the
     * transaction to rebuild both the account and the neuron. When the account exists but the
     * neuron does not, it rebuilds only the neuron. The height argument is used only in the log
     * line.
     */
    public static void boot_fix_missings(final DSLContext ctx, Integer height){
        logger.debug("boot boot_fixMissings "+height);
        // These three subtypes are checked again against the loaded transaction type further down.
        ArrayList<Byte> selfrelon_subtypes = new ArrayList<Byte>(Arrays.asList(new Byte[] {
                (byte) 3,
                (byte) 1,
                (byte) 14
        }));
        Collection<NihgRecord> nihgs =
            ctx.selectFrom(Nihg.NIHG).where(
                Nihg.NIHG.TYPE.eq(SelfRelonTx.ANNE_TYPE.getType()).and(Nihg.NIHG.SUBTYPE.in(selfrelon_subtypes))
                .or(
                        Nihg.NIHG.TYPE.eq(SelfRelonTx.ANNE_TYPE.getType()).and(Nihg.NIHG.SUBTYPE.eq((byte) 3))
                )
            ).fetch();

        for (Record nigh : nihgs) {
            // Columns are read by their names "id" and "height". Unboxing height into an int fails
            // if the column is null.
            Long txid = nigh.get("id", Long.class);
            int hg = nigh.get("height", Integer.class);
            // Rows at height -1 or 0 are left alone.
            if(hg == -1 || hg == 0){
                continue;
            }
            // The TRANSACTION row is needed because TransactionDb.loadTransaction builds the full
            // transaction, with its type and attachment, from it.
            SelectConditionStep<TransactionRecord> request = ctx.selectFrom(Transaction.TRANSACTION).where(Transaction.TRANSACTION.ID.eq(txid));
            TransactionRecord TR = request.fetchOne();
            if(TR == null){
                CDEBUG.print2Color(CDEBUG.RED, "skipping fix, not TransactionRecord found", CDEBUG.BLACK, "");
                continue;
            }
            Dbs dbs = Db.getDbsByDatabaseType();
            qualelix.Transaction TX;
            try {
                TransactionDb tdb = dbs.getTransactionDb();
                if(tdb == null){
                    CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.RED, "TDB is null");
                    continue;
                }
                 TX = tdb.loadTransaction(TR);
                if(TX == null){
                    CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.RED, "skipping fix, not transaction found");
                    continue;
                }
            } catch (BurstException.ValidationException e) {
                CDEBUG.print2Color(CDEBUG.RED, "skipping fix, problem loading transaction", CDEBUG.BLACK, "");
                continue;
            }
            TransactionType tt = TX.getType();
            Attachment attachment = TX.getAttachment();
            NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
            // Only self-relon subtypes 3, 1 and 14, or child-relon subtype 3, go on to the repair;
            // every other type is skipped.
            if(attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
                if (!(tt.getSubtype() == 3 || tt.getSubtype() == 1 || tt.getSubtype() == 14)) {
                    CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.RED, "skipping fix, not a maker tx (only fixing makers here)");
                    continue;
                }
            } else if(attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
                if (!(tt.getSubtype() == 3)) {
                    CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.RED, "skipping fix, not a maker tx (only fixing makers here)");
                    continue;
                }
            } else {
                continue;
            }
            AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
            NidFixer fc = new NidFixer(Peers.timeService);
            // The id derived from the txid serves as the account id to check and as the default
            // neuron id below.
            Long nid_emulated = NidUtils.getSeededLongFromAnotherLong(txid);
            Account acct = Account.getAccount(nid_emulated);
            // The revalidate methods return an empty string on success and a message otherwise.
            // Success here counts both an account fix and a neuron fix.
            if(acct == null){

                    String revalidated = fc.revalidateHistoricTX_accoundAndNeuron(txid);
                    if(revalidated.length() > 0){
                        CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.RED, "not revalidated:"+revalidated);
                        continue;
                    } else {
                        CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.YELLOW, "revalidated:"+txid.toString());
                        BPI.OPT_TRACK.addRecreatedAcctFix();
                        BPI.OPT_TRACK.addRecreatedNeuronFix();
                        continue;
                    }
            } // acct == null

            // account exists, but neuron does not.
            Long reln = null;
            String to_s = null;
            // Only subtype 1 reads reln and to_s from the attachment. Other subtypes keep both
            // null, so the neuron id stays the seeded value.
            if(tt.getSubtype() == 1) {
                SelfRelonAttachment relon = (SelfRelonAttachment) attachment;
                reln = relon.getReln();
                to_s = relon.getToS();
            }

            // When reln equals NID_MAKE_DATE, the neuron id is taken from
            // NeuronDate.getDateByString(to_s) instead. Writing equals on the constant means a
            // null reln simply fails the test.
            if (to_s != null && AnneConstants.NID_MAKE_DATE.equals(reln)) {
                // lookup the date seed instead.
                String lookup_to_s = to_s;
                nid_emulated = NeuronDate.getDateByString(ctx, lookup_to_s);
            }

            if(DbQueries.getNeuron(nid_emulated) != null){
                continue; // neuron already exists.
            }
            // Uses the same convention as above: an empty string means the neuron was re-created,
            // and any other text is printed and skipped.
            String revalidated = fc.revalidateHistoricTX_makeNeuronOnly(txid);
            if(revalidated.length() > 0){
                CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.YELLOW, revalidated);
                continue;
            } else {
                npab.scatLog("recommit historic TXs to rebuild missing neuron.");
                BPI.OPT_TRACK.addRecreatedNeuronFix();
                CDEBUG.print2Color(CDEBUG.BLACK, "", CDEBUG.YELLOW, "re-created neuron record "+nid_emulated.toString()+" from txid "+txid.toString());
                continue;
            }
        }
    }




    /**
     * Clears NeuronCache for the height and, when save_list is true, records the height as
     * last_rollback_h. save_list is unboxed, so it must not be null. The method collects the
     * distinct nids above the height, deletes their rows and commits. It then either drops each
     * nid completely or flags its highest surviving row as LATEST.
     */
    public static void rollbackNeurons(final Stores stores, DSLContext ctx, Integer height, Boolean save_list) {
        logger.debug("rollback neurons to height "+height);
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        NeuronCache.rollback(height);
        if(save_list){
            npab.mempool_txht.last_rollback_h = height;
        }


        SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.HEIGHT.greaterThan(height));
        Collection<NeuronsRecord> dbNeuronRecords = request.fetch();

        ArrayList<Long> nids = new ArrayList<>();
        for (NeuronsRecord nr : dbNeuronRecords){
            // The contains check keeps each nid only once, even when it has several versions above
            // the height.
            if(!nids.contains(nr.getNid())) {
                nids.add(nr.getNid());
            }
        }
        int result = ctx.delete(Neurons.NEURONS).where(Neurons.NEURONS.HEIGHT.greaterThan(height)).execute();
        stores.commitTransaction();

        logger.debug(" count:"+result);
        if(result > 0){
            logger.info("neurons result:"+result);
        }


        int removed_cnt = 0;
        if(nids == null || nids.size() == 0){
           return;
        }
        for(int n=0; n < nids.size(); n++){
            Long nid = nids.get(n);
            if(nid == null){
                continue;
            }

            Collection<NeuronsRecord> request2 = ctx.selectFrom(Neurons.NEURONS)
                    .where(
                            Neurons.NEURONS.NID.eq(nid)
                    )
                    .fetch();
            // When no rows remain, the nid is gone: its cache entry is removed and the nid is
            // recorded with the rollback height in the mempool list, which removed_cnt counts.
            if((request2 == null) || (request2.size()<=0)){
                removed_cnt++;
                NeuronCache.nukeEntry(nid);

                npab.mempool_txht.addRemovedNidToList(nid, height);
                continue;
            }
            // mark the highest remaining record of this nid as latest
            int max = -1;
            NeuronsRecord maxNeuron = null;
            for (NeuronsRecord r : request2){
                // For example, with rows at 10, 20 and 30 and a rollback to 25, the row at 30 was
                // deleted and the row at 20 now wins. The update matches on nid and height, so
                // every row at that height gets the flag, and lower rows keep whatever LATEST
                // value they already had.
                if(r.getHeight() > max){
                    maxNeuron = r; max = r.getHeight();
                }
            }
            if(maxNeuron != null){
                ctx.update(Neurons.NEURONS)
                        .set(Neurons.NEURONS.LATEST, true)
                        .where(Neurons.NEURONS.HEIGHT.eq(max))
                        .and(Neurons.NEURONS.NID.eq(nid))
                        .execute();
            }

        } // end n loop
        npab.scatLog("** removed nids ** #"+removed_cnt);
    }

    /**
     * Deletes neuron rows above the height, at height -1, or unconfirmed at any height, then flags
     * the highest remaining row of each affected nid as LATEST. Unlike rollbackNeurons, it does
     * not touch NeuronCache, does not record removed nids and does not commit.
     */
    public static void boot_rollbackNeurons(final DSLContext ctx, Integer height) {
        logger.debug("boot rollback neurons to height "+height);


        SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(Neurons.NEURONS).where(
                Neurons.NEURONS.HEIGHT.greaterThan(height)
                .or(Neurons.NEURONS.HEIGHT.eq(-1))
                .or(Neurons.NEURONS.CONFIRMED.eq(((byte) 0)))
        );

        Collection<NeuronsRecord> dbNeuronRecords = request.fetch();


        ArrayList<Long> nids = new ArrayList<>();
        for (NeuronsRecord nr : dbNeuronRecords){
            // Each nid is added before the checks run. The prints and continue statements that
            // follow only label the first record seen for a nid; they do not filter anything.
            if(!nids.contains(nr.getNid())) {

                nids.add(nr.getNid());
                if(nr.getHeight() == -1){
                    System.out.println("height was -1");
                    continue;
                }
                if(nr.getHeight() > height){
                    System.out.println("height was > 1");
                    continue;
                }
                if(nr.getConfirmed() == (byte) 0){
                    System.out.println("neuron was not confirmed??");
                }
            }
        }
        // The delete repeats the select's condition, so the nids collected above are exactly those
        // of the deleted rows.
        int result = ctx.delete(Neurons.NEURONS)
                .where(
                Neurons.NEURONS.HEIGHT.greaterThan(height)
                .or(Neurons.NEURONS.HEIGHT.eq(-1))
                .or(Neurons.NEURONS.CONFIRMED.eq(((byte) 0)))
            ).execute();


        logger.debug(" boot delete neurons count: "+result);


        if(nids == null || nids.size() == 0){
            return;
        }
        for(int n=0; n < nids.size(); n++){
            Long nid = nids.get(n);
            if(nid == null){
                continue;
            }
            Collection<NeuronsRecord> request2 = ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.NID.eq(nid)).fetch();
            // fetch returns an empty result rather than null when no rows match. A nid with no
            // remaining rows leaves maxNeuron null and gets no update.
            if((request2 == null)){
                continue;
            }
            // mark the highest remaining record of this nid as latest
            int max = -1;
            NeuronsRecord maxNeuron = null;
            for (NeuronsRecord r : request2){
                if(r.getHeight() > max){
                    maxNeuron = r; max = r.getHeight();
                }
            }
            if(maxNeuron != null){
               int result2 = ctx.update(Neurons.NEURONS)
                          .set(Neurons.NEURONS.LATEST, true)
                          .where(Neurons.NEURONS.HEIGHT.eq(max))
                          .and(Neurons.NEURONS.NID.eq(nid)).execute();
                System.out.print(" *boot update historic nid:"+nid+" to latest:"+result2);
            }
        } // end n loop
    }


    /**
     * Collab2 versions are keyed by transaction id. The method collects the distinct txids above
     * the height, deletes their rows and commits, then sets LATEST on the row at each txid's
     * highest remaining height.
     */
    public static void rollbackCollab(final Stores stores, DSLContext ctx, Integer height) {
        logger.debug("rollback collabls to height "+height);
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(COLLAB2).where(COLLAB2.HEIGHT.greaterThan(height));

        Collection<Collab2Record> dbNeuronRecords = request.fetch();
        ArrayList<Long> txids = new ArrayList<>();
        for (Collab2Record nr : dbNeuronRecords){
            if(!txids.contains(nr.getTransactionId())) {
                txids.add(nr.getTransactionId());
            }
        }




        int result = ctx.delete(COLLAB2).where(COLLAB2.HEIGHT.greaterThan(height)).execute();
        logger.debug(" count:"+result);

        stores.commitTransaction();
        if(txids == null || txids.size() == 0){
            return;
        }

        for(int t=0; t < txids.size(); t++){
            Long txid = txids.get(t);
            // An aggregate query returns one row even when nothing matches, so fetchOne is not
            // null here; value1 is null when the txid has no rows left. For example, rows at 5 and
            // 12 with a rollback to 10 give a max of 5.
            Integer maxHeight = ctx.select(DSL.max(COLLAB2.HEIGHT)) .from(COLLAB2) .where(COLLAB2.TRANSACTION_ID.eq(txid)).fetchOne().value1();
            if(maxHeight != null){
                int result2 = ctx.update(COLLAB2)
                        .set(COLLAB2.LATEST, true)
                        .where(COLLAB2.HEIGHT.eq(maxHeight))
                        .and(COLLAB2.TRANSACTION_ID.eq(txid))
                        .execute();
                System.out.print(" *update collab2 result: "+result2);
            }
        }
    }

    /**
     * Along with the height cut, this removes collab2 rows whose transaction id has no row in
     * TRANSACTION. Those txids join the list that gets its LATEST flag reset. It commits through
     * stores after each delete.
     */
    public static void boot_rollbackCollab(final Stores stores, DSLContext ctx, Integer height) {
        logger.debug("boot_rollbackCollab collabls to height "+height);
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(COLLAB2)
                .where(COLLAB2.HEIGHT.greaterThan(height).or(COLLAB2.HEIGHT.eq(-1)));

        Collection<Collab2Record> dbNeuronRecords = request.fetch();
        ArrayList<Long> txids_we_will_delete = new ArrayList<>();
        for (Collab2Record nr : dbNeuronRecords){
            if(!txids_we_will_delete.contains(nr.getTransactionId())) {
                txids_we_will_delete.add(nr.getTransactionId());
            }
        }

        // The condition is the same as the select above, so txids_we_will_delete covers exactly
        // the txids of the removed rows.
        ctx.delete(COLLAB2)
                .where(COLLAB2.HEIGHT.greaterThan(height).or(COLLAB2.HEIGHT.eq(-1)))
                .execute();

        stores.commitTransaction();

        // Both the remaining collab2 table and the entire TRANSACTION table are loaded into memory
        // for this comparison, so its cost grows with the size of both.
        Collection<Collab2Record> allCollabLeft =  ctx.selectFrom(COLLAB2).fetch();
        ArrayList<Long> collabs_to_check = new ArrayList<>();
        for (Collab2Record co : allCollabLeft){
            collabs_to_check.add(co.getTransactionId());
        }

        // keep only the collab txids that have no matching transaction
        Collection<TransactionRecord> getAllTR =  ctx.selectFrom(Transaction.TRANSACTION).fetch();
        for(TransactionRecord tr : getAllTR){
            // Every occurrence per id is removed, so a txid that repeats among the remaining
            // collab rows leaves the list once its transaction is matched.
            if(collabs_to_check.contains(tr.getId())) {
                collabs_to_check.removeAll(Arrays.asList(tr.getId()));
            }
        }

        // What is left in the list are txids without a transaction. Every collab2 row for them is
        // deleted and the change is committed.
        if(collabs_to_check.size() > 0) {
            ctx.delete(COLLAB2)
                    .where(COLLAB2.TRANSACTION_ID.in(collabs_to_check))
                    .execute();
            stores.commitTransaction();
            for(Long del : collabs_to_check){
                txids_we_will_delete.add(del);
            }
        }

        if(txids_we_will_delete == null || txids_we_will_delete.size() == 0){
            return;
        }

        // Like rollbackCollab, this loop flags the highest surviving row of each txid as LATEST.
        // For txids whose rows were all deleted, the max is null and nothing is updated.
        for(int t=0; t < txids_we_will_delete.size(); t++){
            Long txid = txids_we_will_delete.get(t);
            Integer maxHeight = ctx.select(DSL.max(COLLAB2.HEIGHT)) .from(COLLAB2) .where(COLLAB2.TRANSACTION_ID.eq(txid)).fetchOne().value1();
            if(maxHeight != null){
                int result2 = ctx.update(COLLAB2)
                        .set(COLLAB2.LATEST, true)
                        .where(COLLAB2.HEIGHT.eq(maxHeight))
                        .and(COLLAB2.TRANSACTION_ID.eq(txid))
                        .execute();
                System.out.print(" *update collab2 result: "+result2);
            }
        }
    }


}
