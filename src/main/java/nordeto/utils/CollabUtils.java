/*
 * Reads and writes rows of the collab2 table, where each collab is keyed by its transaction id and
 * the row with LATEST = true holds its current state, and keeps CollabCache in step for some
 * writes. The insert methods share one step: when the relon qualifies and its to_s string is 1 to
 * 63 characters, RelonUtils.makeOrGetUniqueAmblStrID turns the string into an id that replaces the
 * attachment's toA before the row is written. updateCollab changes status, status txid and height
 * on the latest row. When the new height is above the stored one, it first copies the old state
 * into a row with LATEST = false, so earlier states stay queryable. Status text "p" marks pending
 * and "a" marks accepted. Most lookups come in pairs: one uses the caller's DSLContext and the
 * other opens its own through Db.useDSLContext. auditANNECollab checks neuron ownership and
 * payAdmin moves funds between accounts.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Collab2;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;

import qualelix.Account;
import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database helpers for collab records (collab2 table).
 * A static class
 *
 */
public class CollabUtils {

    private static final Logger logger = LoggerFactory.getLogger(CollabUtils.class);

    // DB collab types:
    public static byte TYPE_COLLAB_ONLY = (byte)0;
    /**
     * These values go into the COLLAB_TYPE column. TYPE_COLLAB_HANAI is the type the hanai lookups
     * filter on, and TYPE_HANAI_ONLY is the type used by getAllCollab_HANAIONLY_BeforeHeight.
     */
    public static byte TYPE_COLLAB_HANAI = (byte)1;
    public static byte TYPE_PENDING_ANJ = (byte)2;
    public static byte TYPE_HANAI_ONLY = (byte)3;
    /**
     * getCollabsInvolvingDataNid leaves rows of this type out of its count.
     */
    public static byte TYPE_MERGER_REQUEST = (byte)4;

    /*
    Take the ANNE collab,
    check the to_nid, from_nid, reln_nid  for nid-ownership and make sure that they are all ANNE nid-owned (if the to_nid is being used).
    */
    public static String auditANNECollab(Long from_nid, Long reln_nid, Long to_nid) {

        // Returns an empty string when the request passes and a reason message when it fails. Only
        // requests whose from neuron is owned by NID_ANNE get checked. For those, the reln neuron
        // and, when given, the to neuron must also be owned by NID_ANNE.
        NeuronsRecord neuron = DbQueries.getNeuron(from_nid);
        Long fromNidOwner =  neuron.getOwnedBy();
        // Owners are compared through longValue(), so the check compares numbers rather than Long
        // object identity.
        if (fromNidOwner.longValue() == AnneConstants.NID_ANNE.longValue()) {
            // ANNE nid, check reln
            NeuronsRecord neuronReln = DbQueries.getNeuron(reln_nid);
            // A missing reln neuron fails the audit rather than being skipped.
            if (neuronReln == null) {
                return "no reln neuron found";
            }
            Long relnOwnedByAudit = neuronReln.getOwnedBy();
            // Example: the from neuron is owned by NID_ANNE but the reln neuron has some other
            // owner, so this message comes back and to_nid is never looked at.
            if (relnOwnedByAudit.longValue() != AnneConstants.NID_ANNE.longValue()) {
                return "reln is non-anne owned but collab request is on an ANNE neuron";
            }
            // A null to_nid means the collab uses no to neuron, so only from and reln are checked.
            if (to_nid != null) {
                // to nid in use so we need to check this one
                NeuronsRecord neuronToA = DbQueries.getNeuron(to_nid);
                if (neuronToA == null) {
                    return "no toA neuron found";
                }
                Long toNidOwnedBy = neuronToA.getOwnedBy();
                if (toNidOwnedBy.longValue() != AnneConstants.NID_ANNE.longValue()) {
                    return "toA is non-anne owned but collab request is on an ANNE neuron";
                }
            }
        }
        else {
            // A from neuron that NID_ANNE does not own needs no ownership match, so the audit
            // passes with an empty string.
            return "";
        }

        return "";
    }

    // Pay the admin from the asset account if it holds enough funds
    public static void payAdmin(Integer min_audit_funds, Long asset_nid, Long admin_nid) {

        // The transfer happens only when the asset balance covers the full amount; otherwise
        // nothing moves and only a warning is logged.
        AccountService acctSvc = NetworkParametersAnneBase.getInstance().getAcccountService();
        Account accountAsset = acctSvc.getOrAddAccount(asset_nid);

        long have_funds = accountAsset.getBalanceNQT();
        // Example: a balance of 50 with min_audit_funds 100 only logs a warning. A balance of 150
        // leaves the asset account at 50 and adds 100 to the admin account.
        if (have_funds < min_audit_funds) {
            logger.warn("(pay admin) asset " + asset_nid + " - there is not enough funds in here.");
        }
        else {
            logger.trace("pay admin " + admin_nid + " annies:" + min_audit_funds);
            // Both the confirmed and unconfirmed balances move by the same amount on each side, so
            // the two accounts stay consistent with each other.
            acctSvc.addToBalanceAndUnconfirmedBalanceNQT(accountAsset,-min_audit_funds);
            Account adminAsset = acctSvc.getOrAddAccount(admin_nid);
            acctSvc.addToBalanceAndUnconfirmedBalanceNQT(adminAsset,min_audit_funds);
        }
    }

    public static void removeCollabsFor(DSLContext ctx, Long nid) {

    }

    // Insert a pending collab record and add it to the collab cache
    public static void insertCollab(DSLContext ctx, ChildRelonAttachment collabRelon, Transaction transaction, Long owner_nid, Long  be, byte collab_type) {
        // The current chain height is stored as the row's height. updateCollab later compares
        // against it to decide whether to keep a historic copy.
        Integer height = ANNE.getBlockchain().getHeight(); // Almost latest block

        String toS = collabRelon.getToS();
        Long toA = collabRelon.getToA();
        Byte to_type = collabRelon.getToType();
        // All four conditions must hold before the string can stand in for toA. The null and empty
        // checks on toS come before its length is read, so a null string never reaches the length
        // test.
        if (NeuronRelonUtils.anblable(collabRelon.getType(), to_type) &&
                to_type < (byte)31 &&
                (toS != null && toS.length() > 0) &&
                AnneConstants.isAnblIndexable(to_type)) {
            // here we try to make a new record, if it exists we just get it from DB or its own cache
            if (toS.length() <= 63) {
                // Example: a 10-character toS gets its id here and that id is written as TO_A. A
                // 64-character toS fails the length test, so the attachment's own toA is kept.
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, collabRelon.getFrom());
            }
        }

        // The row is inserted as pending ("p"). returning() hands back the stored row, including
        // columns the insert does not set, such as LATEST.
        Collab2Record col  = ctx.insertInto(Collab2.COLLAB2,
                        Collab2.COLLAB2.TRANSACTION_ID,
                        Collab2.COLLAB2.HEIGHT,
                        Collab2.COLLAB2.FROM_NID,
                        Collab2.COLLAB2.TYPE,
                        Collab2.COLLAB2.RELN,
                        Collab2.COLLAB2.TO_TYPE,
                        Collab2.COLLAB2.TO_A,
                        Collab2.COLLAB2.TO_S,
                        Collab2.COLLAB2.COLLABORATOR,
                        Collab2.COLLAB2.TIMEINSECS,
                        Collab2.COLLAB2.NID_OWNER,
                        Collab2.COLLAB2.BE,
                        Collab2.COLLAB2.STATUS_TEXT,
                        Collab2.COLLAB2.COLLAB_TYPE,
                        Collab2.COLLAB2.FLATHEXINT)
                .values(transaction.getId(),
                        height,
                        collabRelon.getFrom(),
                        collabRelon.getType(),
                        collabRelon.getReln(),
                        collabRelon.getToType(),
                        toA,
                        toS,
                        transaction.getSenderId(),
                        LocalDateTime.now(),
                        owner_nid,
                        be,
                        "p", // pending
                        collab_type,
                        collabRelon.getFlathexint()
                        )

                .returning()
                .fetchOne();
        // Either way the row ends up in CollabCache under the transaction id, so cache lookups
        // through getCollabByTXID(Long) and collabStatusNotPending(Long) can find it.
        if (col != null) {

            CollabCache.addToCollabs(transaction.getId(), col);
            NetworkParametersAnneBase.getInstance().AL1Log("collab (returning cache add) record " + NidUtils.getUnsignedString(transaction.getId()) + " added for sender " + transaction.getSenderId());
        }
        else {
            // If the insert returned no row, a record is built from the same values with latest
            // set to true. The constructor arguments follow the record's column order, which
            // differs from the insert's column list above.
            col = new Collab2Record(
                    transaction.getId(),
                    height,
                    true, // latest
                    collabRelon.getFrom(),
                    collabRelon.getType(),
                    collabRelon.getReln(),
                    collabRelon.getToType(),
                    toA,
                    toS,
                    transaction.getSenderId(),
                    LocalDateTime.now(),
                    null,
                    owner_nid, //nid_owner
                    "p", // pending
                    be,
                    collabRelon.getFlathexint(),
                    collab_type
            );

            CollabCache.addToCollabs(transaction.getId(), col);
            NetworkParametersAnneBase.getInstance().AL1Log("collab (manual cache add) record " + NidUtils.getUnsignedString(transaction.getId()) + " added for sender " + transaction.getSenderId());
        }
    }

    // opens its own DSLContext
    public static void insertCollab(ChildRelonAttachment collabRelon, Transaction transaction, Long owner_nid, Long be, byte collab_type) {
        // Does the same string-to-id step and pending insert as the DSLContext overload, but
        // inside its own context. It neither reads the row back nor adds it to CollabCache.
        Integer height = ANNE.getBlockchain().getHeight();
        // The height is read before the context opens, and the same value is written into the row.
        Db.useDSLContext(ctx -> {
            String toS = collabRelon.getToS();
            Long toA = collabRelon.getToA();
            Byte to_type = collabRelon.getToType();

            if (NeuronRelonUtils.anblable(collabRelon.getType(), to_type) &&
                    to_type < (byte)31 &&
                    (toS != null && toS.length() > 0) &&
                    AnneConstants.isAnblIndexable(to_type)) {
                // here we try to make a new record, if it exists we just get it from DB or its own cache
                if (toS.length() <= 63) {
                    toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, collabRelon.getFrom());
                }
            }

            ctx.insertInto(Collab2.COLLAB2,
                            Collab2.COLLAB2.TRANSACTION_ID,
                            Collab2.COLLAB2.HEIGHT,
                            Collab2.COLLAB2.FROM_NID,
                            Collab2.COLLAB2.TYPE,
                            Collab2.COLLAB2.RELN,
                            Collab2.COLLAB2.TO_TYPE,
                            Collab2.COLLAB2.TO_A,
                            Collab2.COLLAB2.TO_S,
                            Collab2.COLLAB2.COLLABORATOR,
                            Collab2.COLLAB2.TIMEINSECS,
                            Collab2.COLLAB2.NID_OWNER,
                            Collab2.COLLAB2.BE,
                            Collab2.COLLAB2.STATUS_TEXT,
                            Collab2.COLLAB2.COLLAB_TYPE,
                            Collab2.COLLAB2.FLATHEXINT)
                    .values(transaction.getId(),
                            height,
                            collabRelon.getFrom(),
                            collabRelon.getType(),
                            collabRelon.getReln(),
                            collabRelon.getToType(),
                            toA,
                            toS,
                            transaction.getSenderId(),
                            LocalDateTime.now(),
                            owner_nid,
                            be,
                            "p", // pending
                            collab_type,
                            collabRelon.getFlathexint()
                    )
                    .execute();
        }
        );
        // The log entry is written after useDSLContext returns, following the insert.
        NetworkParametersAnneBase.getInstance().AL1Log("collab record " + NidUtils.getUnsignedString(transaction.getId()) + " added for sender " + transaction.getSenderId());
    }


    /**
     * First records the response txid on the relon narrative for the collab's transaction and from
     * neuron, tagged with the HanaiOutReqTx type and flag 0x10. Then it marks the collab accepted
     * through updateCollab, which keeps a historic row when the height has advanced.
     */
    public static void acceptHanaiOnly(DSLContext ctx, Collab2Record cRel, Long response_txid, int height) {
        RelonsNarrQueries.updateSYREFTXID(cRel.getTransactionId(), cRel.getFromNid(), response_txid, HanaiOutReqTx.ANNE_TYPE.getType(), (byte)0x10);
        updateCollab(ctx, cRel.getTransactionId(),"a",response_txid, height);
    }

    // Collab already done
    public static void insertCollabDone(DSLContext ctx, ChildRelonAttachment collabRelon, Transaction transaction, Long owner_nid, Long be, byte collab_type, Long status_txid) {
        // Inserts a collab that is already settled: the status is "a" from the start and
        // STATUS_TXID holds status_txid. The row is not read back and not added to CollabCache.
        Integer height = ANNE.getBlockchain().getHeight(); // Almost latest block
        String toS = collabRelon.getToS();
        Long toA = collabRelon.getToA();
        Byte to_type = collabRelon.getToType();
        // These are the same conditions as in insertCollab, so an accepted row stores the same
        // TO_A id a pending row would.
        if (NeuronRelonUtils.anblable(collabRelon.getType(), to_type) &&
                to_type < (byte)31 &&
                toS != null &&
                toS.length() > 0 &&
                AnneConstants.isAnblIndexable(to_type)) {
            // here we try to make a new record, if it exists we just get it from DB or its own cache
            if (toS.length() <= 63) {
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, collabRelon.getFrom());
            }
        }

        // Unlike the pending inserts, this column list includes STATUS_TXID.
        ctx.insertInto(Collab2.COLLAB2,
                        Collab2.COLLAB2.TRANSACTION_ID,
                        Collab2.COLLAB2.HEIGHT,
                        Collab2.COLLAB2.FROM_NID,
                        Collab2.COLLAB2.TYPE,
                        Collab2.COLLAB2.RELN,
                        Collab2.COLLAB2.TO_TYPE,
                        Collab2.COLLAB2.TO_A,
                        Collab2.COLLAB2.TO_S,
                        Collab2.COLLAB2.COLLABORATOR,
                        Collab2.COLLAB2.TIMEINSECS,
                        Collab2.COLLAB2.NID_OWNER,
                        Collab2.COLLAB2.BE,
                        Collab2.COLLAB2.STATUS_TEXT,
                        Collab2.COLLAB2.STATUS_TXID,
                        Collab2.COLLAB2.COLLAB_TYPE,
                        Collab2.COLLAB2.FLATHEXINT
                )
                .values(transaction.getId(),
                        height,
                        collabRelon.getFrom(),
                        collabRelon.getType(),
                        collabRelon.getReln(),
                        collabRelon.getToType(),
                        toA,
                        toS,
                        transaction.getSenderId(),
                        LocalDateTime.now(),
                        owner_nid,
                        be,
                        "a", // accepted
                        status_txid,
                        collab_type,
                        collabRelon.getFlathexint()
                )
                .execute();
        logger.trace("Collab record " + NidUtils.getUnsignedString(transaction.getId()) + " added");
    }



    /**
     * Looks in the database for the latest row of a collab. It returns null when no latest row
     * exists.
     */
    public static Collab2Record getCollabByTXID(DSLContext ctx, Long txid) {

        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.TRANSACTION_ID.eq(txid)
                        .and(Collab2.COLLAB2.LATEST.eq(true)));

        // fetchAny takes one row even if the query matches several.
        Collab2Record dbRelonRecord = request.fetchAny();
        if (dbRelonRecord != null) {
            return dbRelonRecord;
        }
        return null;
    }

    // use cache:
    public static Collab2Record getCollabByTXID(Long txid) {
        Collab2Record dbRelonRecord = CollabCache.getCollabRelon(txid);
        if (dbRelonRecord != null) {
            return dbRelonRecord;
        }
        return null;
    }

    /**
     * Counts pending latest collabs that name nid as the from neuron, the reln or TO_A, leaving
     * out merger requests.
     */
    public static int getCollabsInvolvingDataNid(DSLContext ctx, Long nid) {
        // The three nid matches are OR-ed inside one AND term, so the type, status and latest
        // filters apply to every match. Example: a pending latest row with RELN = nid and
        // COLLAB_TYPE 1 is counted, while the same row with COLLAB_TYPE 4 is not.
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.COLLAB_TYPE.notEqual(TYPE_MERGER_REQUEST)
                        .and(Collab2.COLLAB2.FROM_NID.eq(nid)
                        .or(Collab2.COLLAB2.RELN.eq(nid))
                        .or(Collab2.COLLAB2.TO_A.eq(nid)))
                    .and(Collab2.COLLAB2.STATUS_TEXT.eq("p"))
                    .and(Collab2.COLLAB2.LATEST.eq(true)));
        // The count is the size of the fetched rows; it is not worked out by a SQL count.
        Collection<Collab2Record> dbRelonRecords = request.fetch();
        if (dbRelonRecords != null) {
            return dbRelonRecords.size();
        }
        return 0;
    }

    public static int getCollabsInvolvingDataNid(Long nid) {
        // Uses the same filter as the DSLContext overload, run inside a context of its own.
        Collection<Collab2Record> dbRelonRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.COLLAB_TYPE.notEqual(TYPE_MERGER_REQUEST)
                            .and(Collab2.COLLAB2.FROM_NID.eq(nid)
                                    .or(Collab2.COLLAB2.RELN.eq(nid))
                                    .or(Collab2.COLLAB2.TO_A.eq(nid)))
                            .and(Collab2.COLLAB2.STATUS_TEXT.eq("p"))
                            .and(Collab2.COLLAB2.LATEST.eq(true)));
            return request.fetch();
        });
        if (dbRelonRecords != null) {
            return dbRelonRecords.size();
        }
        return 0;
    }

    /**
     * Writes a row entirely from caller-supplied values, with the current chain height and the
     * current time. It sets no FLATHEXINT and does not touch CollabCache.
     */
    public static void insertNewCollab(DSLContext ctx, Long txid, Long from_nid, byte type, Long reln_nid, byte to_type, Long to_a, String to_s,
                                Long collaborator, Long owner_nid, Long be, String status_text, byte collab_type, long status_txid) {
        Integer height = ANNE.getBlockchain().getHeight();
        ctx.insertInto(Collab2.COLLAB2,
                        Collab2.COLLAB2.TRANSACTION_ID,
                        Collab2.COLLAB2.HEIGHT,
                        Collab2.COLLAB2.FROM_NID,
                        Collab2.COLLAB2.TYPE,
                        Collab2.COLLAB2.RELN,
                        Collab2.COLLAB2.TO_TYPE,
                        Collab2.COLLAB2.TO_A,
                        Collab2.COLLAB2.TO_S,
                        Collab2.COLLAB2.COLLABORATOR,
                        Collab2.COLLAB2.TIMEINSECS,
                        Collab2.COLLAB2.NID_OWNER,
                        Collab2.COLLAB2.BE,
                        Collab2.COLLAB2.STATUS_TEXT,
                        Collab2.COLLAB2.COLLAB_TYPE,
                        Collab2.COLLAB2.STATUS_TXID)
                .values(txid, height, from_nid, type, reln_nid, to_type, to_a, to_s, collaborator, LocalDateTime.now(), owner_nid, be, status_text, collab_type, status_txid )
                .execute();
    }

    /**
     * Returns the latest row for txid, or null when none exists. The query is the same as
     * getCollabByTXID(DSLContext, Long), but this one takes a primitive id.
     */
    public static Collab2Record __COLLAB_getCurCollabRec(DSLContext ctx, long txid) {
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.TRANSACTION_ID.eq(txid)
                        .and(Collab2.COLLAB2.LATEST.eq(true)));
        return request.fetchAny();
    }

    /**
     * Copies every listed column of col into a new row with LATEST = false, keeping the collab's
     * earlier state. FLATHEXINT is not copied.
     */
    public static void insertHistoricFromExisting(DSLContext ctx, Collab2Record col) {
        // onConflictDoNothing makes an insert that breaks a table constraint add nothing, without
        // raising an error.
        ctx.insertInto(Collab2.COLLAB2,
                        Collab2.COLLAB2.TRANSACTION_ID,
                        Collab2.COLLAB2.HEIGHT,
                        Collab2.COLLAB2.FROM_NID,
                        Collab2.COLLAB2.TYPE,
                        Collab2.COLLAB2.RELN,
                        Collab2.COLLAB2.TO_TYPE,
                        Collab2.COLLAB2.TO_A,
                        Collab2.COLLAB2.TO_S,
                        Collab2.COLLAB2.COLLABORATOR,
                        Collab2.COLLAB2.TIMEINSECS,
                        Collab2.COLLAB2.NID_OWNER,
                        Collab2.COLLAB2.BE,
                        Collab2.COLLAB2.STATUS_TEXT,
                        Collab2.COLLAB2.COLLAB_TYPE,
                        Collab2.COLLAB2.STATUS_TXID,
                        Collab2.COLLAB2.LATEST)
                .values(col.getTransactionId(),
                        col.getHeight(),
                        col.getFromNid(),
                        col.getType(),
                        col.getReln(),
                        col.getToType(),
                        col.getToA(),
                        col.getToS(),
                        col.getCollaborator(),
                        col.getTimeinsecs(),
                        col.getNidOwner(),
                        col.getBe(),
                        col.getStatusText(),
                        col.getCollabType(),
                        col.getStatusTxid(),
                        false)
                .onConflictDoNothing()
                .execute();
    }


    /**
     * The current state comes from CollabCache.getCollabRelon with the caller's context. If there
     * is no record, the update is skipped and only a console message is printed.
     */
    public static void updateCollab(DSLContext ctx, Long collabtxid, String status, Long status_txid, Integer latest_height) {
        Collab2Record currRec = CollabCache.getCollabRelon(ctx, collabtxid);
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

        if (currRec != null) {
            // A historic copy is made only when the height advances. Example: stored height 100
            // and an update at 105 add a LATEST = false row holding the height-100 state, then
            // move the latest row to height 105. An update at 100 overwrites the latest row in
            // place with no copy.
            if (latest_height > currRec.getHeight()) {
                // If there is something new to update then we record the historic
                npab.AL1Log("(updateCollab) collabtxid " + collabtxid + " update to " + status + " (make historical record)" );
                // The copy must come before the update; otherwise the old status and height would
                // already be overwritten.
                insertHistoricFromExisting(ctx, currRec);
                // Now we can update the current record
            }
            // Sets status, status txid and height on the latest row only, whether or not the
            // height went up.
            Collab2Record col = ctx.update(Collab2.COLLAB2)
                            .set(Collab2.COLLAB2.STATUS_TEXT, status)
                            .set(Collab2.COLLAB2.STATUS_TXID, status_txid)
                            .set(Collab2.COLLAB2.HEIGHT, latest_height)
                            .where(Collab2.COLLAB2.TRANSACTION_ID.eq(collabtxid)
                                    .and(Collab2.COLLAB2.LATEST.eq(true)))
                            .returning()
                            .fetchAny();
            // The returned row replaces the cache entry.
            if (col != null) {
                CollabCache.addToCollabs(collabtxid, col);
            }
            else {
                // When the update returns no row, the cached record is changed in place, so the
                // cache still shows the new status.
                currRec.setStatusText(status);
                currRec.setStatusTxid(status_txid);
                currRec.setHeight(latest_height);
            }
    }
        else {
            System.out.println("No collab record found for " + collabtxid);
        }

    }

    /**
     * Moves only the latest row to a new height. It writes no historic row and leaves CollabCache
     * unchanged.
     */
    public static void updateCollabBlockHeight(DSLContext ctx, long txid, int height) {
        ctx.update(Collab2.COLLAB2)
                .set(Collab2.COLLAB2.HEIGHT, height)
                .where(Collab2.COLLAB2.TRANSACTION_ID.eq(txid))
                .and(Collab2.COLLAB2.LATEST.eq(true))
                .execute();
    }

    /**
     * Does the same height-only update inside its own context.
     */
    public static void updateCollabBlockHeight( long txid, int height) {
        Db.useDSLContext(ctx -> {
            ctx.update(Collab2.COLLAB2)
                    .set(Collab2.COLLAB2.HEIGHT, height)
                    .where(Collab2.COLLAB2.TRANSACTION_ID.eq(txid))
                    .and(Collab2.COLLAB2.LATEST.eq(true))
                    .execute();
        });
    }

    /**
     * Runs updateCollab for each txid with the same status, status txid and height, so each one
     * gets its own history check. Txids with no record are only reported on the console.
     */
    public static void updateCollabsStatus(DSLContext ctx, ArrayList<Long> txids_to_update, String status, Long status_txid, int latest_height) {
        for (Long collab_txid: txids_to_update) {
            updateCollab(ctx, collab_txid, status, status_txid, latest_height);
        }
    }

    /**
     * Returns latest rows at or above height that touch the user in any of these ways: FROM_NID or
     * BE is in from_nids, or user_nid is the owner, TO_A or the collaborator.
     */
    public static Collection<Collab2Record> getANDYCollabs(DSLContext ctx, Long user_nid, List<Long> from_nids, Integer height) {
        // The height filter is inclusive. Example: with height 200, rows at 200 and 201 are
        // returned and a row at 199 is not.
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.HEIGHT.greaterOrEqual(height))
                .and(Collab2.COLLAB2.LATEST.eq(true))
                .and(Collab2.COLLAB2.FROM_NID.in(from_nids)
                        .or(Collab2.COLLAB2.BE.in(from_nids))
                        .or(Collab2.COLLAB2.NID_OWNER.eq(user_nid))
                        .or(Collab2.COLLAB2.TO_A.eq(user_nid))
                        .or(Collab2.COLLAB2.COLLABORATOR.eq(user_nid))
                        )
                ;
        return request.fetch();
    }

    /**
     * Matches on user_nid alone, through owner, TO_A or collaborator, with the same inclusive
     * height limit and LATEST filter.
     */
    public static Collection<Collab2Record> getANDYCollabs(DSLContext ctx, Long user_nid, Integer height) {
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.HEIGHT.greaterOrEqual(height))
                .and(Collab2.COLLAB2.LATEST.eq(true))
                .and(Collab2.COLLAB2.NID_OWNER.eq(user_nid)
                                .or(Collab2.COLLAB2.TO_A.eq(user_nid))
                                .or(Collab2.COLLAB2.COLLABORATOR.eq(user_nid)));
        return request.fetch();
    }

    /**
     * Runs the same query as the DSLContext overload with from_nids, in its own context.
     */
    public static Collection<Collab2Record> getANDYCollabs(Long user_nid, List<Long> from_nids, Integer height) {
        Collection<Collab2Record> dbRecords = null;
        dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.HEIGHT.greaterOrEqual(height))
                    .and(Collab2.COLLAB2.LATEST.eq(true))
                    .and(
                            Collab2.COLLAB2.FROM_NID.in(from_nids)
                                    .or(Collab2.COLLAB2.BE.in(from_nids))
                                    .or(Collab2.COLLAB2.NID_OWNER.eq(user_nid))
                                    .or(Collab2.COLLAB2.TO_A.eq(user_nid))
                                    .or(Collab2.COLLAB2.COLLABORATOR.eq(user_nid)));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Runs the same query as the user-only DSLContext overload, in its own context.
     */
    public static Collection<Collab2Record> getANDYCollabs(Long user_nid, Integer height) {
        Collection<Collab2Record> dbRecords = null;
        dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.HEIGHT.greaterOrEqual(height))
                    .and(Collab2.COLLAB2.LATEST.eq(true))
                    .and(Collab2.COLLAB2.NID_OWNER.eq(user_nid)
                                    .or(Collab2.COLLAB2.TO_A.eq(user_nid))
                                    .or(Collab2.COLLAB2.COLLABORATOR.eq(user_nid)));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Returns false only when a record exists and its status is "p". A txid with no record counts
     * as not pending and returns true.
     */
    public static Boolean collabStatusNotPending(DSLContext ctx, Long txid) {
        Collab2Record col = CollabCache.getCollabRelon(ctx, txid);
        if (col != null) {
            // equals is called on the stored status, so this expects a record with a status text
            // to always have one.
            if (col.getStatusText().equals("p")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the same rule as the DSLContext overload, but reads the cache without a context.
     */
    public static Boolean collabStatusNotPending(Long txid) {

        // uses the cache
        Collab2Record col = CollabCache.getCollabRelon(txid);

        if (col != null) {
            if (col.getStatusText().equals("p")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns latest TYPE_COLLAB_HANAI rows where the user is the collaborator and STATUS_TXID
     * equals backlink_txid, whatever their status text.
     */
    public static Collection<Collab2Record> getAllCollabHanaiFromWithBacklink(Long from_user_nid, Long backlink_txid) {
        return Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.COLLABORATOR.eq(from_user_nid))
                    .and(Collab2.COLLAB2.STATUS_TXID.eq(backlink_txid))
                    .and(Collab2.COLLAB2.COLLAB_TYPE.eq(TYPE_COLLAB_HANAI))
                    .and(Collab2.COLLAB2.LATEST.eq(true));
            return request.fetch();
        });
    }

    /**
     * Returns latest TYPE_COLLAB_HANAI rows where the user is the collaborator and the status text
     * equals status, in its own context.
     */
    public static Collection<Collab2Record> getAllCollabHanaiFrom(Long from_user_nid, String status) {
        return Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.COLLABORATOR.eq(from_user_nid))
                    .and(Collab2.COLLAB2.STATUS_TEXT.eq(status))
                    .and(Collab2.COLLAB2.COLLAB_TYPE.eq(TYPE_COLLAB_HANAI))
                    .and(Collab2.COLLAB2.LATEST.eq(true));
            return request.fetch();
        });
    }

    /**
     * Runs the same query with the caller's context. The status argument, not the name, decides
     * which status is matched.
     */
    public static Collection<Collab2Record> getAllPendindCollabHanaiFrom(DSLContext ctx, Long from_user_nid, String status) {
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.COLLABORATOR.eq(from_user_nid))
                .and(Collab2.COLLAB2.STATUS_TEXT.eq(status))
                .and(Collab2.COLLAB2.COLLAB_TYPE.eq(TYPE_COLLAB_HANAI))
                .and(Collab2.COLLAB2.LATEST.eq(true));
        return request.fetch();
    }

    /**
     * Returns true when at least one latest pending TYPE_COLLAB_HANAI row has to_hanai_nid as
     * TO_A.
     */
    public static Boolean collab_hanaiAlreadyPending(DSLContext ctx, Long to_hanai_nid) {
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.TO_A.eq(to_hanai_nid))
                .and(Collab2.COLLAB2.STATUS_TEXT.eq("p"))
                .and(Collab2.COLLAB2.COLLAB_TYPE.eq(TYPE_COLLAB_HANAI))
                .and(Collab2.COLLAB2.LATEST.eq(true));
        Collab2Record dbRecord = request.fetchAny();
        if (dbRecord == null) {
            return false;
        }

        return true;
    }

    /**
     * Gives the same answer as the DSLContext overload, in its own context.
     */
    public static Boolean collab_hanaiAlreadyPending(Long to_hanai_nid) {
        Collab2Record dbRecord = null;
        dbRecord = Db.useDSLContext(ctx -> {

            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.TO_A.eq(to_hanai_nid))
                    .and(Collab2.COLLAB2.STATUS_TEXT.eq("p"))
                    .and(Collab2.COLLAB2.COLLAB_TYPE.eq(TYPE_COLLAB_HANAI))
                    .and(Collab2.COLLAB2.LATEST.eq(true))
                    ;
            return request.fetchAny();
        });

        if (dbRecord == null) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when any latest row has this from neuron, reln and TO_A, whatever its status or
     * collab type.
     */
    public static Boolean collab_fromRelnNidExists(DSLContext ctx, Long from_nid, Long reln, Long to_a) {
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.FROM_NID.eq(from_nid))
                .and(Collab2.COLLAB2.LATEST.eq(true))
                .and(Collab2.COLLAB2.RELN.eq(reln))
                .and(Collab2.COLLAB2.TO_A.eq(to_a));
        Collab2Record dbRecord = request.fetchAny();
        if (dbRecord == null) {
            return false;
        }

        return true;
    }

    /**
     * Gives the same answer as the DSLContext overload, in its own context.
     */
    public static Boolean collab_fromRelnNidExists( Long from_nid, Long reln, Long to_a) {
        Collab2Record dbRecord = null;
        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.FROM_NID.eq(from_nid))
                    .and(Collab2.COLLAB2.LATEST.eq(true))
                    .and(Collab2.COLLAB2.RELN.eq(reln))
                    .and(Collab2.COLLAB2.TO_A.eq(to_a));
            return request.fetchAny();
        });

        if (dbRecord == null) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when the txid has a latest row. Historic rows alone do not count.
     */
    public static Boolean collab_txidExists(DSLContext ctx, Long txid) {
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.TRANSACTION_ID.eq(txid))
                .and(Collab2.COLLAB2.LATEST.eq(true))
                ;
        Collab2Record dbRecord = request.fetchAny();
        if (dbRecord == null) {
            return false;
        }

        return true;
    }

    /**
     * Gives the same answer as the DSLContext overload, in its own context.
     */
    public static Boolean collab_txidExists(Long txid) {
        Collab2Record dbRecord = null;
        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                    .where(Collab2.COLLAB2.TRANSACTION_ID.eq(txid))
                    .and(Collab2.COLLAB2.LATEST.eq(true))
                    ;
            return request.fetchAny();
        });

        if (dbRecord == null) {
            return false;
        }

        return true;
    }

    /**
     * Matches nid_owner against the COLLABORATOR column, not NID_OWNER. It returns latest
     * TYPE_HANAI_ONLY rows with the given status that are strictly below beforeHeight.
     */
    public static Collection<Collab2Record> getAllCollab_HANAIONLY_BeforeHeight(DSLContext ctx, Long nid_owner, String status, int beforeHeight) {
        CDEBUG.printf3(CDEBUG.CYAN, "(getAllCollab_HANAIONLY_BeforeHeight) for owner " + nid_owner
                , CDEBUG.YELLOW, status
                , CDEBUG.BLUE, "before height:" + beforeHeight
        );

        // Example: with beforeHeight 500, a row at 499 is returned and a row at 500 is not.
        SelectConditionStep<Collab2Record> request = ctx.selectFrom(Collab2.COLLAB2)
                .where(Collab2.COLLAB2.COLLABORATOR.eq(nid_owner))
                .and(Collab2.COLLAB2.STATUS_TEXT.eq(status))
                .and(Collab2.COLLAB2.HEIGHT.lessThan(beforeHeight))
                .and(Collab2.COLLAB2.COLLAB_TYPE.eq(TYPE_HANAI_ONLY))
                .and(Collab2.COLLAB2.LATEST.eq(true));
        Collection<Collab2Record> results  = request.fetch();
        // The debug print shows the result count and the SQL text of the query, built after the
        // fetch.
        CDEBUG.printf2(CDEBUG.CYAN, "results:" + results.size(), CDEBUG.GREEN, request.getSQL()
        );
        return results;
    }
}
