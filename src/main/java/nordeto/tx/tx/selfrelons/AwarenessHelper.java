/*
 * Writes and reads rows of the RELONS_AWARENESS table for self-relons. insertAwareness_VALIDATE
 * stores one row per transaction at validation time with a placeholder height, stamps the sender
 * onto the attachment and registers the transaction with the mempool height tracker.
 * queryForAwareness pages through one sender's rows by height and transaction id.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.RelonsAwareness;
import nordeto.db.tables.records.RelonsAwarenessRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.CDEBUG;

import qualelix.Transaction;
import qualelix.db.sql.Db;

import java.util.Collection;

import org.jooq.SelectConditionStep;

public class AwarenessHelper {

    /**
     * All steps run in one DSL context: the insert, then the debug output, then setFrom and the
     * mempool entry. The row is stored with TO_S null and HEIGHT -1. onConflictDoNothing turns a
     * repeat that collides with an existing row into a silent no-op rather than an error.
     */
    public static void insertAwareness_VALIDATE(
        SelfRelonAttachment relon, Transaction transaction
    ) {
        Db.useDSLContext(ctx -> {
            Long thistxid = transaction.getId();
            Long toA = relon.getToA();
            ctx.insertInto(
                RelonsAwareness.RELONS_AWARENESS,
                    RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID
                  , RelonsAwareness.RELONS_AWARENESS.FROM_NID
                  , RelonsAwareness.RELONS_AWARENESS.RELN
                  , RelonsAwareness.RELONS_AWARENESS.TO_TYPE
                  , RelonsAwareness.RELONS_AWARENESS.TO_A
                  , RelonsAwareness.RELONS_AWARENESS.TO_S
                  , RelonsAwareness.RELONS_AWARENESS.HEIGHT
                  )
                .values(
                      thistxid
                    , transaction.getSenderId()
                    , relon.getReln()
                    , relon.getToType()
                    , toA
                    , null
                    , -1
                    ).onConflictDoNothing().execute();
            if(ANNE.getBlockchainProcessor().isLive()) {
                if(CDEBUG.canNeuroStream()) {
                    CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
                        CDEBUG.WHITE , "insert relon at validate", CDEBUG.YELLOW, thistxid+"");
                }
            }
            relon.setFrom(transaction.getSenderId());
            // The txid is tied to the current chain height from ANNE.getHeight(), not to the -1
            // stored in the row.
            NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
        });
    }
    
    /**
     * Returns up to 1000 rows for one sender with HEIGHT at or above height, ordered by
     * transaction id, and offset pages through them; for example, offset 2000 yields rows 2001 to
     * 3000. Rows still at the -1 inserted above match only when height is -1 or lower.
     */
    public static Collection<RelonsAwarenessRecord> queryForAwareness(Long from_nid, int height, int offset) {
        Collection<RelonsAwarenessRecord> dbRecords = null;
        dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<RelonsAwarenessRecord> request = ctx.selectFrom(RelonsAwareness.RELONS_AWARENESS)
                .where(RelonsAwareness.RELONS_AWARENESS.FROM_NID.eq(from_nid))
                .and(RelonsAwareness.RELONS_AWARENESS.HEIGHT.greaterOrEqual(height));
            return request.orderBy(RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID)
                .limit(1000).offset(offset).fetch();
        });
        return dbRecords;
    }
    
}
