/*
 * Schedules and fires per-height work by storing trigger rows in the relons table. Each row has
 * from nid NID_ANNE_BLOCK_TRIGGER, type 120, the kind of work in reln, the target in to_a and the
 * firing height in sys_ref_txid. The add methods derive each trigger's transaction id from a seed
 * string, so the same inputs always give the same id. The update methods move a trigger to another
 * height, and the remove methods delete by kind and target or by id. getAndProcessTriggersByBlock
 * reads them back: for one height it loads the rows due there and hands each to the handler that
 * matches its reln.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.ANNEOTC.AOTC;
import nordeto.ANNEOTC.AotcUtils;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.db.sql.Db;

import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
trig1_btxid = "createdon"
trig1_type --> tx type
trig1_reln --> STREAMPAY
trig1_to_nid --> nid of streampay to check
trig1_sys_ref_txid --> next block to check
 */


public class BlockTriggers {

    private static final Logger logger = LoggerFactory.getLogger(BlockTriggers.class);

    // ********************************************************** //
    // ************************** INIT ************************ //
    // ********************************************************** //

    public static int CMD_EXPIRE_ASDF = 1;

    // ********************************************************** //
    // ************* ASDF MODE - EXPIRY TRIGGERS  *************** //
    // ********************************************************** //

    public static void addASDFExpireTrigger(DSLContext ctx, Long seedTXID, Long asdf_nid, Integer expire_at_block) {
        // Only logs when the block processor reports itself live, not on every call.
        if (ANNE.getBlockchainProcessor().isLive()) {
            logger.info("(addASDFExpireTrigger) creating an expire trigger to expire at block " + expire_at_block);
        }

        // The id is seeded from "blocktrig" + seed txid + height: seed 555 and block 1200 give the
        // string "blocktrig5551200", and the same seed and height always yield the same id.
        Long txid_emulated = NidUtils.getSeededLongFromString("blocktrig" + seedTXID.toString() + expire_at_block);

        // expire_at_block is passed as the sys-ref value, which is the column the per-height scan
        // compares with h; asdf_nid becomes to_a, the value ASDF.eventExpire later receives.
        RelonHelper.insertNodeRelonWithSysRef(ctx, seedTXID, txid_emulated, AnneConstants.NID_ANNE_BLOCK_TRIGGER, (byte) 120, AsdfUtils.NID_ASDF_EXPIRE_AT_BLOCK, (byte) 1, asdf_nid, null, Long.valueOf(expire_at_block));
    }

    // ********************************************************** //
    // ************* STREAMPAY - DISTRO TRIGGERS  *************** //
    // ********************************************************** //

    public static void addStreampayDistroTrigger(DSLContext ctx, Long seedTXID, Long streampay_nid, Integer pay_at_block, int real_height_now) {
        // Same seeding as the ASDF trigger, but with pay_at_block as the height part.
        Long txid_emulated = NidUtils.getSeededLongFromString("blocktrig" + seedTXID.toString() + pay_at_block);

        // Goes through the HARDCODEDHEIGHT helper, which also takes real_height_now; pay_at_block
        // is the sys-ref value the per-height scan matches.
        RelonHelper.insertNodeRelonWithSysRefHARDCODEDHEIGHT(ctx, seedTXID, txid_emulated, AnneConstants.NID_ANNE_BLOCK_TRIGGER, (byte) 120, AnneConstants.NID_STREAMPAY, (byte) 1, streampay_nid, null, pay_at_block.longValue() ,real_height_now);
    }

    /**
     * Finds one row by its own transaction id and rewrites both the firing height in SYS_REF_TXID
     * and the row's HEIGHT. There is no from-nid or type filter, so txid must be a trigger id such
     * as the seeded one built in addStreampayDistroTrigger.
     */
    public static void updateStreampayDistroTrigger(DSLContext ctx, Long txid, Integer pay_at_block, Integer height_of_relon) {
        NetworkParametersAnneBase.getInstance().AL1Log("(updateStreampayDistroTrigger) updating trigger_txid " + txid + " to check at new height " + pay_at_block);
        ctx.update(Relons.RELONS)
                .set(Relons.RELONS.SYS_REF_TXID,pay_at_block.longValue())
                .set(Relons.RELONS.HEIGHT,height_of_relon)
                .where(Relons.RELONS.TRANSACTION_ID.eq(txid))
                .execute();
    }

    /**
     * Matches the STREAMPAY block trigger whose target is the given nid and moves it to
     * pay_at_block.
     */
    public static void updateStreampayDistroTriggerByNid(DSLContext ctx, Long txid, Integer pay_at_block) {
        NetworkParametersAnneBase.getInstance().AL1Log("(updateStreampayDistroTrigger) updating trigger_txid " + txid + " to check at new height " + pay_at_block);
        // The txid argument is compared with TO_A, so rows are selected by target, not by the
        // trigger's own id, and every STREAMPAY trigger on that target is moved; HEIGHT is left as
        // it was.
        ctx.update(Relons.RELONS)
                .set(Relons.RELONS.SYS_REF_TXID,pay_at_block.longValue())
                .where(Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ANNE_BLOCK_TRIGGER)
                .and(Relons.RELONS.TYPE.eq((byte)120)
                .and(Relons.RELONS.RELN.eq(AnneConstants.NID_STREAMPAY))
                .and(Relons.RELONS.TO_A.eq(txid))))
                .execute();
    }

    // next block to check for stuff...
    public int getNextBlockCheck(int current_block) {

        // Fixed four-block spacing, e.g. 100 gives 104; unlike the rest of the class this is an
        // instance method.
        return current_block + 4;

    }

    /**
     * Fires every trigger whose sys-ref equals h. Rows are ordered by transaction id, so triggers
     * due at the same height run in the same order each time.
     */
    public static void getAndProcessTriggersByBlock(DSLContext ctx, Integer h) {

        // We fire any expieries with this relon
        SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ANNE_BLOCK_TRIGGER)
                .and(Relons.RELONS.TYPE.eq((byte)120))
                .and(Relons.RELONS.SYS_REF_TXID.eq(h.longValue())));

        Collection<RelonsRecord> dbRelonRecords = request.orderBy(Relons.RELONS.TRANSACTION_ID).fetch();

        if (dbRelonRecords!=null&&dbRelonRecords.size()!=0) {

            NetworkParametersAnneBase.getInstance().AL1Log("*** getAndProcessTriggersByBlock h="+h+" ***");

            for (RelonsRecord r : dbRelonRecords) {
                // reln picks the handler; a row whose reln matches no branch is skipped and is not
                // deleted here.
                long trigger_reln_nid = r.getReln();

                if (trigger_reln_nid == AsdfUtils.NID_ASDF_EXPIRE_AT_BLOCK) {
                    ASDF.eventExpire(ctx, r.getToA());
                } else if (trigger_reln_nid == AnneConstants.NID_MERGE_NEURON && r.getToType().equals(AnneConstants.TO_TYPE_TXID)) {
                    // Merge rows fire only when to_type is TO_TYPE_TXID; the merge gets h - 2 and
                    // h, so at h=500 it receives 498 and 500.
                    MergeUtils.executeTheMerge(r.getTransactionId(), r.getToA(), h - 2, h);
                } else if (trigger_reln_nid == AnneConstants.NID_STREAMPAY) {
                    // Streampay receives the trigger's own transaction id, the target nid and h.
                    StreampayUtils.executeTheStreampay(ctx, r.getTransactionId(), r.getToA(), h);
                } else if (trigger_reln_nid == AotcUtils.NID_AOTC_EXPIRES_AT_BLOCK) {
                    AOTC.eventExpire(r.getToA());
                } else if (trigger_reln_nid == AotcUtils.NID_AOTC_CHECK_FOR_PROOF_AT_BLOCK) {

                    // The row's annies column is passed on together with the trigger id and h.
                    AOTC.tryToConfirmProof(r.getToA(), r.getTransactionId(),h,r.getAnnies());

                }
            }
            } else
            logger.trace(" ** NO TRIGGERS AT HEIGHT " + h + " ** ");

    }

    // ********************************************************** //
    // *************** AOTC - EXPIRY TRIGGERS ***************** //
    // ********************************************************** //

    public static void addAOTCExpireTrigger(Long seedTXID, Long aotc_nid, Integer expire_at_block) {
        // No context is taken, so the insert uses the RelonHelper overload that works without one.
        logger.info("(addAOTCExpireTrigger) creating an expire trigger to expire at block " + expire_at_block);

        // Seeded the same way as the other expiry triggers: "blocktrig" + seed txid + expiry
        // height.
        Long txid_emulated = NidUtils.getSeededLongFromString("blocktrig" + seedTXID.toString() + expire_at_block);

        RelonHelper.insertNodeRelonWithSysRef(seedTXID, txid_emulated, AnneConstants.NID_ANNE_BLOCK_TRIGGER, (byte) 120, AotcUtils.NID_AOTC_EXPIRES_AT_BLOCK, (byte) 1, aotc_nid, null, Long.valueOf(expire_at_block));
    }


    // ********************************************************** //
    // ****************** UNIVAL - REMOVE TRIGGER *************** //
    // ********************************************************** //

    // more finnicky
    public static void removeTrigger(DSLContext ctx, Long reln_nid, Long to_a) {
        logger.debug("(removeTrigger)");
        // Deletes every trigger of this kind on this target, whatever its firing height, inside
        // the caller's context.
        ctx.delete(Relons.RELONS)
                .where(Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ANNE_BLOCK_TRIGGER)
                .and(Relons.RELONS.TYPE.eq((byte) 120))
                .and(Relons.RELONS.RELN.eq(reln_nid))
                .and(Relons.RELONS.TO_A.eq(to_a)))
        .execute();
    }

    public static void removeTrigger(Long reln_nid, Long to_a) {
        logger.debug("(removeTrigger)");

        // Same delete as the overload above, run through Db.useDSLContext for callers that hold no
        // context.
        Db.useDSLContext(ctx -> {
            ctx.delete(Relons.RELONS)
                    .where(Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ANNE_BLOCK_TRIGGER)
                            .and(Relons.RELONS.TYPE.eq((byte) 120))
                            .and(Relons.RELONS.RELN.eq(reln_nid))
                            .and(Relons.RELONS.TO_A.eq(to_a)))
                    .execute();
        });
    }

    // just remove by returned txid from trigger - less confusing
    public static void removeTriggerByTXID(DSLContext ctx, Long txid) {
        logger.debug("(removeTrigger)");
        // Matches on transaction id alone, with no from-nid or type filter.
        ctx.delete(Relons.RELONS)
                .where(Relons.RELONS.TRANSACTION_ID.eq(txid))
                .execute();
    }

    public static void addAOTCCheckForProofTrigger(Long seedTXID, Long aotc_nid, Integer next_check_block) {
        logger.info("(addAOTCCheckForProofTrigger) creating check for proof trigger next check:" + next_check_block);

        // Seeded with aotc_nid instead of the check height, so every check for one seed and AOTC
        // nid shares one id; seed 555 and nid 42 give "blocktrig55542".
        Long txid_emulated = NidUtils.getSeededLongFromString("blocktrig" + seedTXID.toString() + aotc_nid);

        // next_check_block is the sys-ref value the per-height scan matches; seedTXID is also
        // passed as the final argument of the WithRefAndAnnies insert.
        RelonHelper.insertNodeRelonWithRefAndAnnies(seedTXID, txid_emulated, AnneConstants.NID_ANNE_BLOCK_TRIGGER, (byte) 120, AotcUtils.NID_AOTC_CHECK_FOR_PROOF_AT_BLOCK, (byte) 1, aotc_nid, null, Long.valueOf(next_check_block) , seedTXID);
    }

}
