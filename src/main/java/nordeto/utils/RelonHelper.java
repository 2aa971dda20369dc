/*
 * Writes relons, which are rows linking a from nid through a reln to a target, into RELONS, or
 * into RELONS_PAYMENT when the type byte is 17 or 18. Many overloads do this and differ only in
 * which optional columns they fill: height, sys ref txid, annies or relon sponsor. Most overloads
 * first swap a short indexable to_s for an id from RelonUtils.makeOrGetUniqueAmblStrID, then
 * insert with ON CONFLICT DO NOTHING, so a conflicting row is skipped and, on the RELONS path,
 * counted in the block processor's duplicate tracker. Overloads that take a DSLContext run inside
 * the caller's context, while the others open their own through Db.useDSLContext.
 * Intrablock-pending relons are written to RELONS and mirrored in RelonCache, and are checked
 * either in that cache or in the NARR table. The remaining methods keep annode start/shutdown
 * markers, the boosty difficulty relon and moonth trackers, and reset heights and ownership for
 * inception.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.db.sql.Db;

import java.util.ArrayList;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static nordeto.ANNE.getHeight;
import static nordeto.ANNE.getHeightStr;
import static nordeto.utils.Mother.NID_HG_BOOSTY_DIFFICULTY;
import static nordeto.utils.Mother.NID_HG_TOTAL_NEURONS;
import static nordeto.utils.Mother.NID_HG_TOTAL_RELONS;
import static nordeto.utils.Mother.NID_HG_TRACKER;
import static nordeto.utils.Mother.NID_MOONTH;
import static nordeto.utils.Mother.boostyD_TXID;
import static nordeto.utils.Mother.getCycleTrackerNid;
import static nordeto.utils.Mother.manualKeylessNeuron;
import static nordeto.utils.NeuronRelonUtils.anblable;
import static nordeto.utils.RelonsNarrQueries.editAnnodeRelonToS;
import static nordeto.utils.NeuronRelonUtils.insertManualStandardRelon;
import static nordeto.utils.RelonQueries.lookupRelonByTXID;
import static nordeto.utils.NidUtils.getSeededLongFromString;
import static nordeto.utils.AnneConstants.NID_ANNE;
import static nordeto.utils.AnneConstants.NID_ANNE_ADMIN;
import static nordeto.utils.AnneConstants.NID_BLOCK_SHARE_WINNER;
import static nordeto.utils.AnneConstants.NID_BOOSTIES_BUCKET;
import static nordeto.utils.AnneConstants.NID_IDENTITY;
import static nordeto.utils.AnneConstants.NID_ID_ANNODE;
import static nordeto.utils.AnneConstants.NID_ID_APP;
import static nordeto.utils.AnneConstants.NID_ID_CORP;
import static nordeto.utils.AnneConstants.NID_ID_EI;
import static nordeto.utils.AnneConstants.NID_ID_GOV_BODY;
import static nordeto.utils.AnneConstants.NID_ID_INDIV;
import static nordeto.utils.AnneConstants.NID_ID_MINER;
import static nordeto.utils.AnneConstants.NID_ID_ORACLE;
import static nordeto.utils.AnneConstants.NID_ID_PGP;
import static nordeto.utils.AnneConstants.NID_INTRABLOCK_PENDING;
import static nordeto.utils.AnneConstants.NID_LKASHUTDOWN;
import static nordeto.utils.AnneConstants.NID_LKASTART;
import static nordeto.utils.AnneConstants.NID_NAUGHTY;
import static nordeto.utils.AnneConstants.isAnblIndexable;

public class RelonHelper {

    private static final Logger logger = LoggerFactory.getLogger(RelonHelper.class);

    /**
     * Writes a relon from NID_ANNE_ADMIN to NID_NAUGHTY through insertNodeRelon, using txid as the
     * transaction id, the hg dependency and to_a. Because the transaction id is the txid itself, a
     * repeat call with the same txid hits the conflict and only bumps the duplicate counter.
     */
    public static void setNaughty(final DSLContext ctx, final Long sender_nid, final Long txid){
        // just insert a simple fucking relon
        insertNodeRelon(ctx,txid,txid,NID_ANNE_ADMIN,(byte)7,NID_NAUGHTY,(byte)2,txid,null,"setNaughty");
    }
    /**
     * Same relon as setNaughty, but it opens its own DSLContext through Db.useDSLContext, so it
     * does not join any context the caller already holds; the debug note differs only so that
     * duplicate log lines can be told apart.
     */
    public static void setNaughty_SOLO(final Long sender_nid, final Long txid){
        Db.useDSLContext(ctx -> {
            // just insert a simple fucking relon
            insertNodeRelon(ctx,txid,txid,NID_ANNE_ADMIN,(byte)7,NID_NAUGHTY,(byte)2,txid,null,"setNaughtySolo");
        });
    }



    public void newKeylessNeuron(final String name, final String seed, final Long class_nid, final Byte ntype){
    }

    public void internalRelonWithHeight(final Byte type,final Long from_nid, final Long reln_nid, final Byte to_type, final Long to_a, final String to_s){

    }

    /**
     * Keeps one start-marker row per database, keyed by a constant transaction id, whose to_s
     * holds the height string at the time of the call. The first call inserts the row and every
     * later call rewrites its to_s, so the row always shows the latest start height.
     */
    public static void makeLastKnownAnnodeStartRelon(final Long annode_nid, final Long reln_nid){
        Db.useDSLContext(ctx -> {
            // The lookup has to come first: a plain insert would hit the conflict on the constant
            // txid and leave the old height in place.
            RelonsRecord relon = lookupRelonByTXID(ctx,100000000001l); // fixed txid for the start relon
            if(relon==null){
                // The current height goes in as text in to_s; to_a stays null.
                insertManualStandardRelon(ctx,100000000001l,annode_nid,(byte)7, NID_LKASTART,(byte)4,null,getHeightStr());
            }else{
                // When the row already exists, only its to_s changes, so the other columns keep
                // the values from the first insert.
                editAnnodeRelonToS(ctx,100000000001l,getHeightStr());
            }
        });
    }

    /**
     * Shutdown counterpart of makeLastKnownAnnodeStartRelon, with its own constant txid so the two
     * markers never collide. It runs in the caller's ctx instead of opening one, so the write
     * joins whatever unit of work the caller is in.
     */
    public static void makeLastKnownAnnodeShutdownRelon(final DSLContext ctx, final Long annode_nid, final Long reln_nid){
        RelonsRecord relon = lookupRelonByTXID(ctx,900000000009l); // fixed txid for the shutdown relon
        if(relon==null){
            insertManualStandardRelon(ctx,900000000009l,annode_nid,(byte)7, NID_LKASHUTDOWN,(byte)4,null,getHeightStr());
        }else{
            editAnnodeRelonToS(ctx,900000000009l,getHeightStr());
        }
    }


    /**
     * Base relon insert. It resolves to_s into an id when the string qualifies for indexing, sends
     * payment types to RELONS_PAYMENT, and otherwise inserts into RELONS with height -1, skipping
     * conflicts. type and to_type must be non-null, because type.equals and the to_type<31
     * comparison dereference or unbox them.
     */
    public static void insertNodeRelon(final DSLContext ctx, final Long hg_dependency_txid, final Long txid, final Long from_nid, final Byte type, final Long reln, final Byte to_type, final Long to_a, final String to_s, final String debugRuntimeNote){
        Long toA = to_a;
        // Every condition must hold before to_s is replaced by an id. For example, an indexable
        // to_type below 31 with to_s "alpha" (5 chars) gets an id from makeOrGetUniqueAmblStrID. A
        // 64-char or empty string keeps the caller's to_a. The null check comes before length(),
        // so a null to_s ends the test without calling length() on it.
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        // Byte.equals compares by value against the autoboxed literal, so boxed Bytes from any
        // source match 17 or 18.
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            // -1 is the same height the RELONS branch writes for this overload, so both tables get
            // the same placeholder.
            int h = -1;
            insertPaymentRelon_reroute(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid);
        }else {
            // ON CONFLICT DO NOTHING makes execute() return 0 instead of throwing when the row
            // would violate a unique constraint, so a replayed transaction id leaves the stored
            // row untouched.
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, hg_dependency_txid).onConflictDoNothing().execute();
            // Any count other than exactly one inserted row is treated as a skipped duplicate. The
            // payment branch above discards its count, so it never reaches this counter or log.
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                logger.info("dupe - *insertNodeRelon*): " + txid + " " + debugRuntimeNote);
            }else{
                logger.trace("(insertNodeRelon) inserted node relon " + txid);
            }
        }
    }



    /**
     * Base RELONS_PAYMENT insert with the nine common columns. Columns not listed are left to the
     * table's defaults, and the affected-row count is discarded, so a conflicting payment row is
     * skipped without any log or counter.
     */
    private static void insertPaymentRelon_reroute(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid) {
        ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid)
                .onConflictDoNothing().execute();
    }


    /**
     * As insertPaymentRelon_reroute, but it also fills SYS_REF_TXID, the link back to the
     * referencing transaction.
     */
    private static void insertPaymentRelon_reroute_sysreftxid(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid, Long sys_ref_txid) {

        ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID
                ,RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid
                        ,sys_ref_txid)
                .onConflictDoNothing().execute();
    }

    /**
     * As insertPaymentRelon_reroute, but it also fills ANNIES with the amount the caller passes.
     */
    private static void insertPaymentRelon_reroute_annies(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid, Long annies) {
        ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID
                ,RelonsPayment.RELONS_PAYMENT.ANNIES)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid
                        ,annies)
                .onConflictDoNothing().execute();
    }

    /**
     * Fills both ANNIES and SYS_REF_TXID. Note that its parameter order is annies then
     * sys_ref_txid, while several public callers take them the other way round and swap them when
     * calling.
     */
    private static void insertPaymentRelon_reroute_annies_sr(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid, Long annies, Long sys_ref_txid) {
        ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID
                ,RelonsPayment.RELONS_PAYMENT.ANNIES
                ,RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid
                        ,annies
                        ,sys_ref_txid)
                .onConflictDoNothing().execute();
    }

    /**
     * Fills ANNIES and RELON_SPONSOR. It is used by the mining path, which always passes NID_ANNE
     * as the sponsor.
     */
    private static void insertPaymentRelon_reroute_annies_rs(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid, Long annies, Long relon_sponsor) {
        ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID
                ,RelonsPayment.RELONS_PAYMENT.ANNIES
                ,RelonsPayment.RELONS_PAYMENT.RELON_SPONSOR)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid
                        ,annies
                        ,relon_sponsor)
                .onConflictDoNothing().execute();
    }

    /**
     * Same insert as insertPaymentRelon_reroute_annies_rs, but it asks for the written row back
     * with RETURNING, so callers get the stored values including database defaults.
     */
    private static RelonsRecord insertPaymentRelon_reroute_annies_rs_ret(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid, Long annies, Long relon_sponsor) {
        RelonsPaymentRecord rpr = ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID
                ,RelonsPayment.RELONS_PAYMENT.ANNIES
                ,RelonsPayment.RELONS_PAYMENT.RELON_SPONSOR)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid
                        ,annies
                        ,relon_sponsor)
                .onConflictDoNothing()
                .returning().fetchAny();

        // fetchAny yields null when the conflict skipped the insert. A skipped payment row
        // therefore comes back as null rather than as the existing row.
        if(rpr!=null)
            return relonsRecordFromPaymentRecord(rpr);
        return null;
    }

    /**
     * Fills SYS_REF_TXID and RELON_SPONSOR but no ANNIES column; it is used only by
     * insertNodeRelonWithRelonSponsor.
     */
    private static void insertPaymentRelon_reroute_sr_rs(final DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long toA, String to_s, int h, Long hg_dependency_txid, Long sys_ref_txid,Long relon_sponsor) {
        ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID   // Indicate the fields for the resulto record.
                ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                ,RelonsPayment.RELONS_PAYMENT.TYPE
                ,RelonsPayment.RELONS_PAYMENT.RELN
                ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                ,RelonsPayment.RELONS_PAYMENT.TO_A
                ,RelonsPayment.RELONS_PAYMENT.TO_S
                ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                ,RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID
                ,RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID
                ,RelonsPayment.RELONS_PAYMENT.RELON_SPONSOR)
                .values(txid
                        ,from_nid
                        ,type
                        ,reln
                        ,to_type
                        ,toA
                        ,to_s
                        ,h
                        ,hg_dependency_txid
                        ,sys_ref_txid
                        ,relon_sponsor)
                .onConflictDoNothing().execute();
    }

    /**
     * Inserts into RELONS and, only when a new row was actually written, registers it in
     * RelonCache together with the originating transaction type and subtype. Unlike
     * insertNodeRelon it has no payment branch, so every call targets RELONS, and debugRuntimeNote
     * is not used.
     */
    public static void insertNodeRelon_cacheit(final DSLContext ctx,
                                               final Long hg_dependency_txid,
                                               final Long txid,
                                               final Long from_nid,
                                               final Byte type, final Long reln, final Byte to_type, final Long to_a, final String to_s, final String debugRuntimeNote,
                                               final Byte TXTYPE, final Byte TXSUBTYPE){
        // Same to_s-to-id resolution as in insertNodeRelon; the id has to be settled before the
        // insert so that the cached record carries it.
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }

        // RETURNING plus fetchAny gives the inserted row, with defaults such as rorigin filled in
        // by the database, or null when the conflict skipped the insert.
        RelonsRecord rr = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID,
                Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S,
                Relons.RELONS.HEIGHT, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, hg_dependency_txid)
                .onConflictDoNothing().returning().fetchAny();

        // Caching only fresh rows keeps the cache from receiving a second entry for a replayed
        // txid; duplicates are neither counted nor logged here.
        if(rr!=null) {
            RelonCache.addToRELS(txid, rr, TXTYPE, TXSUBTYPE);
        }
    }

    /**
     * Like insertNodeRelon, but the caller's height h is written in both branches instead of -1,
     * which lets rows be written for a known past height.
     */
    public static void insertNodeRelon_fixer(final DSLContext ctx, final Long hg_dependency_txid, final Long txid, final Long from_nid, final Byte type, final Long reln, final Byte to_type, final Long to_a, final String to_s, final int h){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            insertPaymentRelon_reroute(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid);
        }else {
            // Same duplicate handling as insertNodeRelon, but h replaces the -1 height
            // placeholder.
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                logger.info("dupe - *insertNodeRelon_fixer*): " + txid);
            }else{
                logger.trace("(insertNodeRelon_fixer) inserted node relon " + txid);
            }
        }
    }

    /**
     * Like insertNodeRelon, with an extra sys_ref_txid written in both branches. It uses height -1
     * and, on a RELONS conflict, bumps the duplicate counter without logging.
     */
    public static void insertNodeRelonWithSysRef(final DSLContext ctx
                                                 ,final Long hg_dependency_txid
                                                 ,final Long txid,
                                                 final Long from_nid,
                                                 final Byte type
                                                 ,final Long reln,
                                                 final Byte to_type,
                                                 final Long to_a,
                                                 final String to_s,
                                                 final Long sys_ref_txid){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            // -1 height placeholder, matching the RELONS branch below.
            int h = -1;
            insertPaymentRelon_reroute_sysreftxid(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, sys_ref_txid);
        }else {
            // Adds the SYS_REF_TXID column to the base RELONS insert; the value order must mirror
            // the column list, so sys_ref_txid sits after the height.
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, sys_ref_txid, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Same as the DSLContext overload of insertNodeRelonWithSysRef, but the resolution and insert
     * run in a context opened through Db.useDSLContext, so both steps share that one context.
     */
    public static void insertNodeRelonWithSysRef(final Long hg_dependency_txid,final Long txid, final Long from_nid, final Byte type, final Long reln, final Byte to_type, final Long to_a, final String to_s, final Long sys_ref_txid){
        Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                // Placeholder height, as in the RELONS branch.
                int h = -1;
                insertPaymentRelon_reroute_sysreftxid(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, sys_ref_txid);
            }else {
                // Same column layout as in the DSLContext overload.
                int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, sys_ref_txid, hg_dependency_txid).onConflictDoNothing().execute();
                if(result!=1){
                    ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                }
            }
        });
    }

    /**
     * Like insertNodeRelonWithSysRef, but the explicit height argument goes into both tables
     * instead of -1.
     */
    public static void insertNodeRelonWithSysRefHARDCODEDHEIGHT(final DSLContext ctx, final Long hg_dependency_txid,final Long txid, final Long from_nid, final Byte type, final Long reln, final Byte to_type, final Long to_a, final String to_s, final Long sys_ref_txid, int height){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            insertPaymentRelon_reroute_sysreftxid(ctx, txid, from_nid, type, reln, to_type, toA, to_s, height, hg_dependency_txid, sys_ref_txid);
        }else {
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, height, sys_ref_txid, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Like insertNodeRelon, but with an ANNIES amount written in both branches, height -1 and no
     * duplicate log.
     */
    public static void insertNodeRelonWithAnnies(final DSLContext ctx, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long annies){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            // Placeholder height shared with the RELONS branch.
            int h = -1;
            insertPaymentRelon_reroute_annies(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies);
        }else {
            // ANNIES is listed after HEIGHT, so annies follows the -1 in the values.
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, annies, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Writes both sys_ref_txid and annies, with height -1, inside a context opened here. The
     * payment helper takes annies before sys_ref_txid, so the arguments are swapped at that call.
     */
    public static void insertNodeRelonWithRefAndAnnies(final Long hg_dependency_txid, final Long txid, final Long from_nid, final Byte type, final Long reln, final Byte to_type, final Long to_a, final String to_s, final Long sys_ref_txid, final Long annies){
        Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                int h = -1;
                // The argument order follows the helper's signature (annies, then sys_ref_txid),
                // not this method's.
                insertPaymentRelon_reroute_annies_sr(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies, sys_ref_txid);
            }else {
                // In RELONS the column list puts SYS_REF_TXID before ANNIES, so here sys_ref_txid
                // comes first in the values.
                int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.ANNIES, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, sys_ref_txid, annies, hg_dependency_txid).onConflictDoNothing().execute();
                if(result!=1){
                    ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                }
            }
        });
    }

    /**
     * Same as the previous overload, but the leading h is used as the height in both tables.
     */
    public static void insertNodeRelonWithRefAndAnnies(final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a,final String to_s,final Long sys_ref_txid,final Long annies){
        Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                // h replaces the -1 placeholder in the payment row.
                insertPaymentRelon_reroute_annies_sr(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies, sys_ref_txid);
            }else {
                int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.ANNIES, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, sys_ref_txid, annies, hg_dependency_txid).onConflictDoNothing().execute();
                if(result!=1){
                    ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                }
            }
        });
    }

    /**
     * Writes a relon with a sponsor nid. It never resolves an indexed string id: to_s is always
     * stored as null and to_a is written as given. The height is read from getHeight() when the
     * call runs, in both branches.
     */
    public static void insertNodeRelonWithRelonSponsor(final DSLContext ctx, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final Long sys_ref_txid, final Long relon_sponsor_nid){
        Long toA = to_a;
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            // Null goes in for to_s and getHeight() for the height; the sponsor and sys ref go in
            // through the sr_rs helper.
            insertPaymentRelon_reroute_sr_rs(ctx, txid, from_nid, type, reln, to_type, toA, null, getHeight(), hg_dependency_txid, sys_ref_txid,relon_sponsor_nid);
        }else {
            // getHeight() is called again here rather than cached, but each call takes only one of
            // the two branches.
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, null, getHeight(), sys_ref_txid, relon_sponsor_nid, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Same as the standalone insertNodeRelonWithRefAndAnnies overload, but it runs in the caller's
     * ctx, so both the string-id lookup and the insert join that context.
     */
    public static void insertNodeRelonWithRefAndAnnies(final DSLContext ctx, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long sys_ref_txid, final Long annies){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            int h = -1;
            // Helper argument order is annies then sys_ref_txid.
            insertPaymentRelon_reroute_annies_sr(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies, sys_ref_txid);
        }else {
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.ANNIES, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, -1, sys_ref_txid, annies, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Caller-context overload that writes the explicit height h in both tables instead of -1.
     */
    public static void insertNodeRelonWithRefAndAnnies(final DSLContext ctx, final int h,final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long sys_ref_txid, final Long annies){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            insertPaymentRelon_reroute_annies_sr(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies, sys_ref_txid);
        }else {
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.ANNIES, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, sys_ref_txid, annies, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Same as the previous overload except that the height arrives as the last argument; the body
     * is otherwise identical.
     */
    public static void insertNodeRelonWithRefAndAnniesATGRACE(final DSLContext ctx, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long sys_ref_txid, final Long annies, int height){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            insertPaymentRelon_reroute_annies_sr(ctx, txid, from_nid, type, reln, to_type, toA, to_s, height, hg_dependency_txid, annies, sys_ref_txid);
        }else {
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.ANNIES, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, height, sys_ref_txid, annies, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Inserts a mining relon at height h in a context opened here. In the RELONS branch the relon
     * sponsor is always NID_ANNE, while the payment branch uses the base payment helper and writes
     * no sponsor column.
     */
    public static void insertMININGNodeRelon(final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s){
        Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                // Goes through insertPaymentRelon_reroute, so this path writes only the nine
                // common columns, with h as the height.
                insertPaymentRelon_reroute(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid);
            }else {
                // mining relon with the double to
                int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, NID_ANNE, hg_dependency_txid).onConflictDoNothing().execute();
                // Conflict on the RELONS insert only increments the duplicate counter.
                if(result!=1){
                    ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                }
            }
        });
    }

    /**
     * Caller-context version of insertMININGNodeRelon, with the same branches and the same fixed
     * NID_ANNE sponsor on the RELONS side.
     */
    public static void insertMININGNodeRelon(final DSLContext ctx, final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            insertPaymentRelon_reroute(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid);
        }else {
            // mining relon with the double to
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, NID_ANNE, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Records a share-winner payment row directly in RELONS_PAYMENT, without the to_s resolution
     * or type routing. The txid is seeded from a concatenation of the inputs, so the same share
     * submitted again produces the same txid, and the conflict turns that repeat into a counted
     * duplicate.
     */
    public static void insertShareMiningRelon(int height, int share_int, Long smnid, final Long submitting_annode, final Long annies_cut){
        // txid is derived deterministically from the share data
        final Long txid_emulated = getSeededLongFromString(height + "sm" + share_int + smnid + annies_cut);
        // Opens its own context, so the insert is not part of any transaction the caller holds.
        Db.useDSLContext(ctx -> {

            // mining relon with the double to
            int result = ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                    ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID
                    ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                    ,RelonsPayment.RELONS_PAYMENT.TYPE
                    ,RelonsPayment.RELONS_PAYMENT.RELN
                    ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                    ,RelonsPayment.RELONS_PAYMENT.TO_A
                    ,RelonsPayment.RELONS_PAYMENT.TO_S
                    ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                    ,RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID
                    ,RelonsPayment.RELONS_PAYMENT.RELON_SPONSOR
                    ,RelonsPayment.RELONS_PAYMENT.ANNIES)
                    .values(txid_emulated, 7777089034065106708L, (byte)17, NID_BLOCK_SHARE_WINNER, (byte)1, smnid, null, height, null, submitting_annode, annies_cut).onConflictDoNothing().execute();
            // Unlike the payment helpers, this path checks the count, so a repeated share is
            // recorded in the duplicate tracker.
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        });
    }

    /**
     * Same insert as insertShareMiningRelon, but it returns the new row converted to a
     * RelonsRecord, or null when the insert was skipped as a duplicate.
     */
    public static RelonsRecord insertShareMiningRelon2(int height, int share_int, Long smnid, final Long submitting_annode, final Long annies_cut){
        // txid is derived deterministically from the share data
        final Long txid_emulated = getSeededLongFromString(height + "sm" + share_int + smnid + annies_cut);
        // The value returned by the lambda becomes the method's result through Db.useDSLContext.
        return Db.useDSLContext(ctx -> {

            // mining relon with the double to
            int result = ctx.insertInto(RelonsPayment.RELONS_PAYMENT
                    ,RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID
                    ,RelonsPayment.RELONS_PAYMENT.FROM_NID
                    ,RelonsPayment.RELONS_PAYMENT.TYPE
                    ,RelonsPayment.RELONS_PAYMENT.RELN
                    ,RelonsPayment.RELONS_PAYMENT.TO_TYPE
                    ,RelonsPayment.RELONS_PAYMENT.TO_A
                    ,RelonsPayment.RELONS_PAYMENT.TO_S
                    ,RelonsPayment.RELONS_PAYMENT.HEIGHT
                    ,RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID
                    ,RelonsPayment.RELONS_PAYMENT.RELON_SPONSOR
                    ,RelonsPayment.RELONS_PAYMENT.ANNIES)
                    .values(txid_emulated, 7777089034065106708L, (byte)17, NID_BLOCK_SHARE_WINNER, (byte)1, smnid, null, height, null, submitting_annode, annies_cut).onConflictDoNothing().execute();
            // Only a fresh insert triggers the read-back; on a conflict nothing is reselected and
            // the caller gets null.
            if(result>0){
                // The row is read back by the emulated txid in the same context, which yields the
                // database-filled columns that the insert did not set.
                SelectConditionStep<RelonsPaymentRecord> request = ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).where(RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID.eq(txid_emulated));
                RelonsPaymentRecord rr = request.fetchAny();
                return relonsRecordFromPaymentRecord(rr);
            }
            return null;
        });
    }
    /**
     * Builds a RelonsRecord from a payment row by copying fourteen fields one at a time, so that
     * payment relons can flow through code that expects RelonsRecord. rpr must be non-null, since
     * its getters are called directly, and any RelonsRecord field not listed here stays unset.
     */
    public static RelonsRecord relonsRecordFromPaymentRecord(RelonsPaymentRecord rpr){
        RelonsRecord rr = new RelonsRecord();
        rr.setAnnies(rpr.getAnnies());
        rr.setFirstseenTis(rpr.getFirstseenTis());
        rr.setFromNid(rpr.getFromNid());
        rr.setHeight(rpr.getHeight());
        rr.setHgDependencyTxid(rpr.getHgDependencyTxid());
        rr.setReln(rpr.getReln());
        rr.setRelonSponsor(rpr.getRelonSponsor());
        rr.setRorigin(rpr.getRorigin());
        rr.setSysRefTxid(rpr.getSysRefTxid());
        rr.setToA(rpr.getToA());
        rr.setToS(rpr.getToS());
        rr.setToType(rpr.getToType());
        rr.setTransactionId(rpr.getTransactionId());
        rr.setType(rpr.getType());
        return rr;
    }

    /**
     * Inserts a relon at the explicit height h. In the RELONS branch NID_ANNE is the sponsor and
     * no hg dependency is written. Both the duplicate and the success outcomes go to AL1Log rather
     * than to the class logger.
     */
    public static void insertGRACENodeRelon_withSysRef(final DSLContext ctx, final int h, final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long sys_ref_txid, final Long annies){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            // The payment branch passes sys_ref_txid as the transaction id and txid in the hg
            // dependency position of the helper.
            insertPaymentRelon_reroute_annies(ctx, sys_ref_txid, from_nid, type, reln, to_type, toA, to_s, h, txid, annies);
        }else {
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.ANNIES).values(txid, from_nid, type, reln, to_type, toA, to_s, h, sys_ref_txid, NID_ANNE, annies).onConflictDoNothing().execute();
            // The singleton is fetched only for logging, and only on the RELONS path.
            NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                npab.AL1Log("dupe - *insertMININGNodeRelon_withSysRef*: " + txid);
            }else{
                npab.AL1Log("(insertGRACENodeRelon_withSysRef) inserted node relon " + txid);
            }
        }
    }

    /**
     * Caller-context mining insert at height h. In the RELONS branch it writes annies with
     * NID_ANNE as the sponsor; the payment branch goes through the base helper with the nine
     * common columns.
     */
    public static void insertMININGNodeRelon_withAnnies(final DSLContext ctx, final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long annies){
        Long toA = to_a;
        if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
        }
        if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
            insertPaymentRelon_reroute(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid);
        }else {
            // mining relon with the double to
            int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, annies, NID_ANNE, hg_dependency_txid).onConflictDoNothing().execute();
            if(result!=1){
                ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
            }
        }
    }

    /**
     * Self-contained version of the annies mining insert. Here the payment branch also carries
     * annies and NID_ANNE as sponsor, through the annies_rs helper.
     */
    public static void insertMININGNodeRelon_withAnnies(final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long annies){
        Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                // NID_ANNE is passed as the relon_sponsor argument, so payment rows from this path
                // carry the same sponsor as the RELONS rows.
                insertPaymentRelon_reroute_annies_rs(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies, NID_ANNE);
            }else {
                // mining relon with the double to
                int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, annies, NID_ANNE, hg_dependency_txid).onConflictDoNothing().execute();
                if(result!=1){
                    ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                }
            }
        });
    }

    /**
     * Like the self-contained insertMININGNodeRelon_withAnnies, but it returns the stored row. A
     * payment row comes back converted to a RelonsRecord, and either branch returns null when the
     * conflict skipped the insert.
     */
    public static RelonsRecord insertMININGNodeRelon_withAnnies2(final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long annies){
        return Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                // The returning helper yields either the converted payment row or null.
                return insertPaymentRelon_reroute_annies_rs_ret(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies,NID_ANNE);
            }else {
                // mining relon with the double to
                RelonsRecord relonsRecord = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.RELON_SPONSOR, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, annies, NID_ANNE, hg_dependency_txid).onConflictDoNothing().returning().fetchAny();
                return relonsRecord;
            }
        });
    }

    /**
     * Self-contained mining insert at height h that writes both annies and sys_ref_txid but no
     * relon sponsor in either branch.
     */
    public static void insertMININGNodeRelon_withAnniesAndSysRef(final int h, final Long hg_dependency_txid,final Long txid,final Long from_nid,final Byte type,final Long reln,final Byte to_type,final Long to_a, final String to_s, final Long annies, final Long sys_ref_txid){
        Db.useDSLContext(ctx -> {
            Long toA = to_a;
            if(anblable(type,to_type) && to_type<31 && to_s!=null && to_s.length()>0 && isAnblIndexable(to_type) && to_s.length()<=63){
                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx,to_s,from_nid);
            }
            if(type.equals(( byte ) 17) || type.equals(( byte ) 18)) { // payment relons go to the payment table
                // Helper argument order is annies, then sys_ref_txid.
                insertPaymentRelon_reroute_annies_sr(ctx, txid, from_nid, type, reln, to_type, toA, to_s, h, hg_dependency_txid, annies, sys_ref_txid);
            }else {
                // mining relon with the double to
                int result = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.HG_DEPENDENCY_TXID).values(txid, from_nid, type, reln, to_type, toA, to_s, h, annies, sys_ref_txid, hg_dependency_txid).onConflictDoNothing().execute();
                if(result!=1){
                    ANNE.getBlockchainProcessor().OPT_TRACK.addDupeInternalRelonSkip();
                }
            }
        });
    }





    
    /**
     * Resets state to the inception baseline. It zeroes every relon height, zeroes and confirms
     * every neuron, deletes the neurons not marked as latest, and hands ownership of the remaining
     * non-identity neurons to NID_ANNE. The updates carry no WHERE clause before the delete, so
     * they touch every row of both tables.
     */
    public static void prepInceptionMusts(){
        Db.useDSLContext(ctx -> {
            //  set all relon heights to 0
            ctx.update(Relons.RELONS).set(Relons.RELONS.HEIGHT,0).execute();

            //  delete ALL THE EXTRA NEURONS AND SET HEIGHT FOR THE OTHERS TO 0
            ctx.update(Neurons.NEURONS).set(Neurons.NEURONS.HEIGHT,0).set(Neurons.NEURONS.CONFIRMED,(byte)1).execute();
            // In SQL, LATEST <> true is unknown for a NULL LATEST, so neurons with a null flag are
            // kept along with those marked true.
            ctx.delete(Neurons.NEURONS).where(Neurons.NEURONS.LATEST.notEqual(true)).execute();

            // The identity class nids that are excluded from the ownership reassignment below.
            ArrayList<Long> ids = new ArrayList<>();
            ids.add(NID_IDENTITY);
            ids.add(NID_ID_MINER);
            ids.add(NID_ID_ANNODE);
            ids.add(NID_ID_APP);
            ids.add(NID_ID_CORP);
            ids.add(NID_ID_GOV_BODY);
            ids.add(NID_ID_INDIV);
            ids.add(NID_ID_ORACLE);
            ids.add(NID_ID_PGP);
            ids.add(NID_ID_EI);

            // Neurons whose BE is one of the identity class ids keep their owner. A NULL BE makes
            // NOT IN unknown, so those rows are not updated either.
            ctx.update(Neurons.NEURONS).set(Neurons.NEURONS.OWNED_BY,NID_ANNE).where(Neurons.NEURONS.BE.notIn(ids)).execute();
            ctx.update(Neurons.NEURONS).set(Neurons.NEURONS.OWNED_BY,NID_ANNE).where(Neurons.NEURONS.BE.notIn(ids).and(Neurons.NEURONS.NTYPE.notEqual((byte)1))).execute();

            // Logged once, after all the statements in the lambda have run.
            logger.info(( "updated all heights to 0" ));
        });
    }

    /**
     * Overwrites to_s only on the RELONS row for txid whose RORIGIN is 0; rows with any other
     * origin, or a txid with no row, are left unchanged.
     */
    public static void updateNodeRelnToS(final DSLContext ctx, Long txid, String toS){
        ctx.update(Relons.RELONS).set(Relons.RELONS.TO_S,toS).where(Relons.RELONS.TRANSACTION_ID.eq(txid).and(Relons.RELONS.RORIGIN.eq((byte)0))).execute();
        logger.info("(updateNodeRelnToS) updated txid:" + txid + " to height to s:" + toS);
    }

    /**
     * Marks nid as having an intrablock-pending relon tied to hg_txid, both in RELONS and in
     * RelonCache. Deriving the txid from hg_txid plus "ibp" means that repeat calls for the same
     * hg transaction target the same row: the first inserts it, and later calls only move its
     * HEIGHT to h, leaving msg and the other columns as first written.
     */
    public static void setINTRABLOCKPENDING(final int h, final Long hg_txid, final Long nid, final String msg, final Byte TXTYPE, final Byte TXSUBTYPE){
        // The txid depends only on hg_txid, so two calls with different nids but the same hg_txid
        // share one row.
        final Long emu_txid = getSeededLongFromString(hg_txid + "ibp");
        // A fresh insert stores getHeight()+1, while a conflict sets HEIGHT to h. For example,
        // with a chain height of 500 and h = 500, the first call stores 501 and a repeat call
        // stores 500.
        RelonsRecord rr = Db.useDSLContext(ctx -> ctx.insertInto(Relons.RELONS,Relons.RELONS.TRANSACTION_ID,Relons.RELONS.FROM_NID,Relons.RELONS.TYPE,Relons.RELONS.RELN,Relons.RELONS.TO_TYPE,Relons.RELONS.TO_A,Relons.RELONS.TO_S,Relons.RELONS.HEIGHT,Relons.RELONS.SYS_REF_TXID,Relons.RELONS.HG_DEPENDENCY_TXID)
                .values(emu_txid, nid, ( byte ) 7,NID_INTRABLOCK_PENDING, ( byte ) 7, null, msg, getHeight()+1, hg_txid, hg_txid).onConflict().doUpdate().set(Relons.RELONS.HEIGHT,h).returning().fetchAny());
        // When a row comes back, whether inserted or updated, it is cached with the caller's
        // transaction type and subtype.
        if(rr!=null) {
            RelonCache.addToRELS(emu_txid, rr,TXTYPE, TXSUBTYPE);
        }else{
            // If nothing was returned, the cache entry is built from the call's own values, with
            // rorigin 0 and the height set to h, so the cache still reflects the pending state.
            rr  = new RelonsRecord();
            rr.setTransactionId(emu_txid);
            rr.setFromNid(nid);
            rr.setType(( byte ) 7);
            rr.setReln(NID_INTRABLOCK_PENDING);
            rr.setToType(( byte ) 7);
            rr.setToA(null);
            rr.setToS(msg);
            rr.setHeight(h);
            rr.setSysRefTxid(hg_txid);
            rr.setHgDependencyTxid(hg_txid);
            rr.setRorigin(( byte ) 0);
            // The hand-built entry is cached with -1 as the transaction type and subtype instead
            // of the caller's values.
            RelonCache.addToRELS(emu_txid, rr, ( byte ) -1, ( byte ) -1);
        }
    }
    /**
     * Caller-context version of setINTRABLOCKPENDING, with the same txid derivation, upsert and
     * caching rules.
     */
    public static void setINTRABLOCKPENDING(final int h, final DSLContext ctx, final Long hg_txid, final Long nid, final String msg, final Byte TXTYPE, final Byte TXSUBTYPE){
        final Long emu_txid = getSeededLongFromString(hg_txid + "ibp");
        // Same height rule as the standalone version: getHeight()+1 on a first insert and h on a
        // conflict.
        RelonsRecord rr = ctx.insertInto(Relons.RELONS,Relons.RELONS.TRANSACTION_ID,Relons.RELONS.FROM_NID,Relons.RELONS.TYPE,Relons.RELONS.RELN,Relons.RELONS.TO_TYPE,Relons.RELONS.TO_A,Relons.RELONS.TO_S,Relons.RELONS.HEIGHT,Relons.RELONS.SYS_REF_TXID,Relons.RELONS.HG_DEPENDENCY_TXID)
                        .values(emu_txid, nid, ( byte ) 7,NID_INTRABLOCK_PENDING, ( byte ) 7, null, msg, getHeight()+1, hg_txid, hg_txid).onConflict().doUpdate().set(Relons.RELONS.HEIGHT,h).returning().fetchAny();
        if(rr!=null) {
            RelonCache.addToRELS(emu_txid, rr,TXTYPE, TXSUBTYPE);
        }else{
            rr  = new RelonsRecord();
            rr.setTransactionId(emu_txid);
            rr.setFromNid(nid);
            rr.setType(( byte ) 7);
            rr.setReln(NID_INTRABLOCK_PENDING);
            rr.setToType(( byte ) 7);
            rr.setToA(null);
            rr.setToS(msg);
            rr.setHeight(h);
            rr.setSysRefTxid(hg_txid);
            rr.setHgDependencyTxid(hg_txid);
            rr.setRorigin(( byte ) 0);
            RelonCache.addToRELS(emu_txid, rr, ( byte ) -1, ( byte ) -1);
        }
    }

    /**
     * Removes every intrablock-pending relon sent from nid, whatever its txid or message. The
     * cache entry is cleared before the database delete, so a cache read made in between already
     * sees nothing pending.
     */
    public static void deleteINTRABLOCKPENDING(final Long nid){
        //1st in cache
        RelonCache.nukeEntry(nid, NID_INTRABLOCK_PENDING);
        //then in db
        Db.useDSLContext(ctx -> {
            // Deletes by from nid and reln, not by txid, so all pending rows for nid go at once.
            ctx.delete(Relons.RELONS).where(Relons.RELONS.FROM_NID.eq(nid).and(Relons.RELONS.RELN.eq(NID_INTRABLOCK_PENDING))).execute();
        });
    }

    /**
     * Tells whether NARR holds a pending relon from nid with exactly this message. It reads the
     * database in the caller's ctx, not RelonCache, so it sees only what that context can see.
     */
    public static Boolean checkForINTRATBLOCKPENDING(final DSLContext ctx, final Long nid, final String msg){
        Boolean found = false;
        SelectConditionStep<NarrRecord> request =  ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid).and(Narr.NARR.RELN.eq(NID_INTRABLOCK_PENDING)).and(Narr.NARR.TO_S.eq(msg)));
        NarrRecord dbRecord = request.fetchAny();
        if(dbRecord==null){
            found=false;
        }else{
            found=true;
        }
        return found;
    }




    /**
     * Reads only RelonCache, so a pending relon that exists only in the database is not returned;
     * null means none is cached.
     */
    public static NarrRecord checkForINTRATBLOCKPENDING_any(Long nid){
        return RelonCache.getRelCacheOnly(nid,NID_INTRABLOCK_PENDING);
    }

    /**
     * Cache-only presence check; no database query is made.
     */
    public static Boolean checkForINTRATBLOCKPENDING_any_bool(Long nid){
        if(RelonCache.hasRel_cacheonly(nid,NID_INTRABLOCK_PENDING)){
            return true;
        }
        return false;
    }

    /**
     * Same NARR lookup as checkForINTRATBLOCKPENDING, but run in a context opened here, for
     * callers that hold no DSLContext.
     */
    public static Boolean checkForINTRATBLOCKPENDING_SOLO(final Long nid, final String msg){
        Boolean found = false;
        NarrRecord dbRecord = null;
        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request =  ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid).and(Narr.NARR.RELN.eq(NID_INTRABLOCK_PENDING)).and(Narr.NARR.TO_S.eq(msg)));
            return request.fetchAny();
        });
        if(dbRecord==null){
            found=false;
        }else{
            found=true;
        }
        return found;
    }



    /**
     * Writes the boosty difficulty relon under the constant boostyD_TXID, with the difficulty
     * stored as decimal text in to_s; for example, 12 becomes "12".
     */
    public static void makeBoostyDifficultyRelon(DSLContext ctx, int defaultDifficulty){
        insertManualStandardRelon(ctx, boostyD_TXID, NID_BOOSTIES_BUCKET, ( byte ) 7, NID_HG_BOOSTY_DIFFICULTY, ( byte ) 4, null, defaultDifficulty+"");
    }

    /**
     * Creates the tracker for a new moonth cycle. It resets the boosty difficulty, makes a keyless
     * tracker neuron, then writes three relons holding the cycle number and the neuron and relon
     * counts as text. Each relon txid is seeded from the tracker nid plus a fixed suffix, so for a
     * given trackerNid a repeat call produces the same three txids, and those inserts are skipped
     * as duplicates.
     */
    public static void makeMoonthTracker(DSLContext ctx,int moonthCycle, int countNeurons, int countRelons){
        // The height is read once, so all three relons carry the same height even if the chain
        // advances during the call.
        int h = getHeight();
        NetworkParametersAnneBase.getInstance().AL1Log("new MOONTH tracking neuron for moonth cycle " + moonthCycle);
        Long trackerNid = getCycleTrackerNid(moonthCycle);
        NetworkParametersAnneBase.getInstance().AL1Log("nid " + trackerNid);
        // The difficulty reset runs before the tracker neuron is created and uses the caller's
        // ctx.
        NetworkParametersAnneBase.getInstance().getTheMother().cycleResetBoostyDifficulty(ctx);
        manualKeylessNeuron(ctx,trackerNid,"moonth " + moonthCycle + " tracker",NID_HG_TRACKER);

        Long emu_cycle_txid = getSeededLongFromString(trackerNid+"cycle");
        // These inserts use the overload without a context, so they run through Db.useDSLContext
        // rather than the ctx passed in. For example, moonthCycle 7 is stored as to_s "7".
        insertMININGNodeRelon(h,null,emu_cycle_txid,trackerNid,( byte ) 3,NID_MOONTH,( byte ) 4,null,moonthCycle+"");
        Long emu_ncount_txid = getSeededLongFromString(trackerNid+"ncount");
        // The neuron count is stored under its own seeded txid, using the "ncount" suffix.
        insertMININGNodeRelon(h,null,emu_ncount_txid,trackerNid,( byte ) 3,NID_HG_TOTAL_NEURONS,( byte ) 4,null,countNeurons+"");
        Long emu_rcount_txid = getSeededLongFromString(trackerNid+"rcount");
        // The relon count uses the "rcount" suffix, which keeps its txid distinct from the other
        // two.
        insertMININGNodeRelon(h,null,emu_rcount_txid,trackerNid,( byte ) 3,NID_HG_TOTAL_RELONS,( byte ) 4,null,countRelons+"");
    }
}
