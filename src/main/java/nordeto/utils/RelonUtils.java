/*
 * Stores relon rows from transaction attachments in RELONS and keeps short text targets in ANBL,
 * with one ANBLELONS link row per text and nid, and it reads that text back by nid or ANBL id.
 * Every validate-time insert method follows the same steps: derive SYS_REF_TXID, swap toA for an
 * ANBL id when the target is short eligible text, insert at height -1 while ignoring conflicts,
 * then log, register the id in mempool_txht and set the attachment's from to the sender. The
 * variants differ in whether they open their own context, write ANNIES, which RORIGIN they write
 * and whether they fill RelonCache. getAnum supplies the ANNUM stored with each new ANBL row.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.AnblRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ChildRelonTx;

import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import java.text.Normalizer;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import static nordeto.utils.DbQueries.getNeuron;
import static nordeto.utils.NeuronRelonUtils.anblable;

public class RelonUtils {
    private static final Logger logger = LoggerFactory.getLogger(RelonUtils.class);

    /**
     * Resolves a nid to its text by loading the neuron and following its ANBL id. It returns ""
     * when the neuron is missing, when the loaded record's nid differs from the one asked for, or
     * when the neuron has no ANBL id, so this method never returns null.
     */
    public static String getTextFromNid(Long nid) {
        NeuronsRecord neuron = getNeuron(nid);
        if (neuron == null) return "";
        if (neuron.getNid().equals(nid) == false) return "";
        if (neuron.getAnblId() == null) return "";
        return getTextFromAnblId(neuron.getAnblId());
    }

    /**
     * Reads ANBLSTR for one ANBL id through a context that Db.useDSLContext supplies for this
     * call, returning "" when no row matches; jOOQ's fetchOne throws if the id matches more than
     * one row.
     */
    public static String getTextFromAnblId(Long anbl_id) {
        AnblRecord dbRecord = Db.useDSLContext((ctx) -> {
            SelectConditionStep<AnblRecord> request;
            request = ctx.selectFrom(Anbl.ANBL).where(Anbl.ANBL.ANBL_ID.eq(anbl_id));
            return request.fetchOne();
        });

        if (dbRecord != null) return dbRecord.getAnblstr();
        return "";
    }

    /**
     * Scores a text as the sum of its digit values and alphabet positions after normalizing; the
     * result is the ANNUM stored with a new ANBL row.
     */
    public static int getAnum(String text) {
        int annum = 0;
        // NFD splits accented letters into a base letter plus combining marks, and \p{M} then
        // drops the marks, so "é" counts as "e"; a null text makes Normalizer throw.
        final String normalizedText = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase().trim();

        for ( int i = 0; i < normalizedText.length(); i++ )
        {
            char c = normalizedText.charAt(i);
            int asciiValue = (int)c;

            // Digits '1' to '9' add 1 to 9 and letters 'a' to 'z' add 1 to 26, while '0', spaces
            // and punctuation such as '-' add nothing. Example: "Café 9" becomes "cafe 9" and sums
            // 3+1+6+5+9 = 24.
            if (asciiValue >= 49 && asciiValue <= 57) {
                annum = annum + asciiValue-48;
            } else if (asciiValue >= 97 && asciiValue <= 123) {
                annum = annum + asciiValue - 96;
            }
        }

        return annum;

    }

    public static String prepAnbl(String text) {
        // A single character is returned untouched, so a lone "_", "," or ";" survives; a null
        // text throws here.
        if (text.length() == 1) return text;
        // Longer text has its underscores turned into spaces and its commas and semicolons
        // dropped, e.g. "big_red,car;" becomes "big redcar".
        text = text.replaceAll("_"," ");
        text = text.replaceAll(",","");
        text = text.replaceAll(";","");

        return text;
    }

    /**
     * Returns the ANBL id for a text, creating the ANBL row when none exists, and for every id it
     * returns it also records an ANBLELONS link between that id and nid. It returns null for null
     * text or text over 63 characters, and 0 for empty text without touching the database.
     */
    public static Long makeOrGetUniqueAmblStrID(DSLContext ctx, String anblStr, Long nid) {

        if (anblStr == null) return null;
        if (anblStr.isEmpty()) return 0L;
        // The length limit is checked before commas are stripped, so a 64-character text that
        // contains commas is still rejected.
        if (anblStr.length() > 63) return null;

        long anbl_id = 0;

        // Commas are removed before both lookup and insert, so "a,b" and "ab" share one ANBL row.
        anblStr = anblStr.replaceAll(",","");

        final SelectConditionStep<AnblRecord> request = ctx.selectFrom(Anbl.ANBL)
                .where(Anbl.ANBL.ANBLSTR.eq(anblStr));

        // fetchAny takes the first matching row if ANBLSTR holds duplicates, rather than failing.
        AnblRecord r = request.fetchAny();

        if (r != null) {
            // Both operands are Long, so + adds them as numbers before the string conversion: ANBL
            // id 5 and nid 10 give the seed string "15". A null nid throws when it is unboxed.
            Long atxid = NidUtils.getSeededLongFromString(r.getAnblId()+nid+"");
            // onConflictDoNothing turns a repeated call for an existing link into a no-op instead
            // of an error.
            ctx.insertInto(Anblelons.ANBLELONS, Anblelons.ANBLELONS.ANBLELONS_ID, Anblelons.ANBLELONS.ANBL_ID, Anblelons.ANBLELONS.NID)
                .values(atxid, r.getAnblId(), nid)
                    .onConflictDoNothing()
                .execute();
            return r.getAnblId();
        }

        int annum = getAnum(anblStr);

        ctx.insertInto(Anbl.ANBL, Anbl.ANBL.ANBLSTR, Anbl.ANBL.ANNUM).values(anblStr, annum).execute();
        // lastID reads the id generated by the last insert on ctx, so another insert on ctx
        // between these two lines would change the id read here.
        anbl_id = ctx.lastID().longValue();

        // Uses the same numeric-sum seed as the existing-row branch, so a given ANBL id and nid
        // produce the same link id whichever branch runs.
        Long atxid = NidUtils.getSeededLongFromString(anbl_id+nid+"");
        ctx.insertInto(Anblelons.ANBLELONS, Anblelons.ANBLELONS.ANBLELONS_ID, Anblelons.ANBLELONS.ANBL_ID, Anblelons.ANBLELONS.NID)
                .values(atxid, anbl_id, nid)
                    .onConflictDoNothing()
                .execute();
        return anbl_id;
    }

    /**
     * Removes only the links between one ANBL id and one nid. The ANBL row and its links to other
     * nids stay in place, and finding no matching row is not an error.
     */
    public static void deleteANBLELON(DSLContext ctx, Long anbl_id, Long nid_of_deleted) {

        ctx.delete(Anblelons.ANBLELONS)
                .where(Anblelons.ANBLELONS.ANBL_ID.eq(anbl_id)
                        .and(Anblelons.ANBLELONS.NID.eq(nid_of_deleted)))
            .execute();
    }


    /**
     * Opens its own context, inserts the relon with RORIGIN 1 and no ANNIES, and passes the
     * returned row to RelonCache.
     */
    public static void insertRelon_at_VALIDATE_cacheit(SelfRelonAttachment relon, Transaction transaction) {

        Long thistxid = transaction.getId();
        Db.useDSLContext((ctx) -> {
            Long SYS_REF_TXID = null;
            // Only system messages take SYS_REF_TXID from the referenced transaction's full hash;
            // for other types, or when there is no reference, it stays null.
            if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
                String rfh = transaction.getReferencedTransactionFullHash();
                if (rfh != null) {
                    SYS_REF_TXID = Convert.fullHashToId(rfh);
                }
            }

            Long toA = relon.getToA();
            Byte to_type = relon.getToType();
            String toS = relon.getToS();

            // A text target is stored in ANBL only when anblable accepts the type pair, to_type is
            // below 31, and toS is non-empty, not a blob and at most 63 characters long. In that
            // case toA becomes the ANBL id and toS is still stored as given; otherwise toA keeps
            // the attachment's value.
            if (NeuronRelonUtils.anblable(relon.getType(), to_type)) {
                if (to_type < 31) {
                    if ((toS != null) && (toS.length() > 0)) {
                        if (to_type != AnneConstants.TO_TYPE_BLOB) {
                            if (toS.length() > 63) {
                            } else {
                                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
                            }
                        }
                    }
                }
            }

            // Height is written as -1 at validate time. If the insert hits a conflict, nothing is
            // inserted and fetchAny returns null.
            RelonsRecord rr = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN)
                    .values(thistxid, transaction.getSenderId(), relon.getType(), relon.getReln(), relon.getToType(), toA, toS, -1, SYS_REF_TXID, (byte)1)
                    .onConflictDoNothing().returning().fetchAny();

                RelonCache.addToRELS(thistxid, rr, transaction.getType().getType(),transaction.getType().getSubtype());

            // Debug output goes to the neuro-stream pane only while the blockchain processor is
            // live and CDEBUG allows it.
            if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insert relon at validate", CDEBUG.YELLOW, thistxid + "");
            }

            // Registers the transaction id with the current height in mempool_txht, inside the
            // context callback and after the insert.
            NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
        });

        // setFrom runs after all database work, so the ANBLELONS link above was written with the
        // attachment's earlier from value, not the sender.
        relon.setFrom(transaction.getSenderId());
    }

    /**
     * Uses the caller's context, so its inserts run on whatever connection and transaction the
     * caller holds. It writes RORIGIN 1 and does not touch RelonCache.
     */
    public static void insertRelon_at_VALIDATE(DSLContext ctx, SelfRelonAttachment relon, Transaction transaction) {
        Long thistxid = transaction.getId();

        Long SYS_REF_TXID = null;
        if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
            String rfh = transaction.getReferencedTransactionFullHash();
            if (rfh != null) {
                SYS_REF_TXID = Convert.fullHashToId(rfh);
            }
        }

        Long toA = relon.getToA();
        Byte to_type = relon.getToType();
        String toS = relon.getToS();

        if (NeuronRelonUtils.anblable(relon.getType(), to_type)) {
            if (to_type < 31) {
                if ((toS != null) && (toS.length() > 0)) {
                    if (to_type != AnneConstants.TO_TYPE_BLOB) {
                        if (toS.length() > 63) {
                        } else {
                            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
                        }
                    }
                }
            }
        }

        ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN)
                .values(thistxid, transaction.getSenderId(), relon.getType(), relon.getReln(), relon.getToType(), toA, toS, -1, SYS_REF_TXID, (byte)1)
                .onConflictDoNothing().execute();

        if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
            CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insert relon at validate", CDEBUG.YELLOW, thistxid + "");
        }

        // Here from is set before addTxH, but still after makeOrGetUniqueAmblStrID has read it.
        relon.setFrom(transaction.getSenderId());
        NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
    }


    /**
     * Caller-context variant that also caches the inserted row, and skips the cache when a
     * conflict left no returned row.
     */
    public static void insertRelon_at_VALIDATE_cacheit(DSLContext ctx, SelfRelonAttachment relon, Transaction transaction) {

        Long thistxid = transaction.getId();

        Long SYS_REF_TXID = null;
        if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
            String rfh = transaction.getReferencedTransactionFullHash();
            if (rfh != null) {
                SYS_REF_TXID = Convert.fullHashToId(rfh);
            }
        }

        Long toA = relon.getToA();
        Byte to_type = relon.getToType();
        String toS = relon.getToS();

        if (NeuronRelonUtils.anblable(relon.getType(), to_type)) {
            if (to_type < 31) {
                if ((toS != null) && (toS.length() > 0)) {
                    if (to_type != AnneConstants.TO_TYPE_BLOB) {
                        if (toS.length() > 63) {
                        } else {
                            toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
                        }
                    }
                }
            }
        }

        RelonsRecord rr = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN)
                .values(thistxid, transaction.getSenderId(), relon.getType(), relon.getReln(), relon.getToType(), toA, toS, -1, SYS_REF_TXID, (byte)1)
                .onConflictDoNothing().returning().fetchAny();

        // A null rr means the insert hit a conflict, so nothing reaches the cache for this
        // transaction.
        if (rr != null) {
            RelonCache.addToRELS(thistxid, rr, transaction.getType().getType(), transaction.getType().getSubtype());
        }

        if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
            CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insert relon at validate", CDEBUG.YELLOW, thistxid + "");
        }

        relon.setFrom(transaction.getSenderId());
        NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
    }


    /**
     * Own-context variant that also stores payToAnnies in ANNIES and writes RORIGIN 0; it does no
     * caching.
     */
    public static void insertRelon_at_VALIDATE(SelfRelonAttachment relon, Transaction transaction, long payToAnnies) {

        Long thistxid = transaction.getId();
        Db.useDSLContext((ctx) -> {
            Long SYS_REF_TXID = null;
            if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
                String rfh = transaction.getReferencedTransactionFullHash();
                if (rfh != null) {
                    SYS_REF_TXID = Convert.fullHashToId(rfh);
                }
            }

            Long toA = relon.getToA();
            Byte to_type = relon.getToType();
            String toS = relon.getToS();

            if (NeuronRelonUtils.anblable(relon.getType(), to_type)) {
                if (to_type < 31) {
                    if ((toS != null) && (toS.length() > 0)) {
                        if (to_type != AnneConstants.TO_TYPE_BLOB) {
                            if (toS.length() > 63) {
                            } else {
                                toA = RelonUtils.makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
                            }
                        }
                    }
                }
            }

            ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN)
                    .values(thistxid, transaction.getSenderId(), relon.getType(), relon.getReln(), relon.getToType(), toA, toS, -1, payToAnnies, SYS_REF_TXID,(byte)0)
                    .onConflictDoNothing().execute();

            if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insert relon at validate", CDEBUG.YELLOW, thistxid + "");
            }

            NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
        });

        relon.setFrom(transaction.getSenderId());

    }

    /**
     * Same as the variant above, and it also caches the returned row whenever the insert did not
     * hit a conflict.
     */
    public static void insertRelon_at_VALIDATE_cacheit(SelfRelonAttachment relon, Transaction transaction, long payToAnnies) {

        Long thistxid = transaction.getId();
        Db.useDSLContext((ctx) -> {
            Long SYS_REF_TXID = null;
            if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
                String rfh = transaction.getReferencedTransactionFullHash();
                if (rfh != null) {
                    SYS_REF_TXID = Convert.fullHashToId(rfh);
                }
            }

            Long toA = relon.getToA();
            Byte to_type = relon.getToType();
            String toS = relon.getToS();

            // Calls the static imports of anblable and makeOrGetUniqueAmblStrID, the same methods
            // the other variants name in full.
            if (anblable(relon.getType(), to_type)) {
                if (to_type < 31) {
                    if ((toS != null) && (toS.length() > 0)) {
                        if (to_type != AnneConstants.TO_TYPE_BLOB) {
                            if (toS.length() > 63) {
                            } else {
                                toA = makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
                            }
                        }
                    }
                }
            }

            RelonsRecord rr = ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.ANNIES, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN)
                    .values(thistxid, transaction.getSenderId(), relon.getType(), relon.getReln(), relon.getToType(), toA, toS, -1, payToAnnies, SYS_REF_TXID,(byte)0)
                    .onConflictDoNothing().returning().fetchAny();

            if (rr != null) {
                RelonCache.addToRELS(thistxid, rr, transaction.getType().getType(),transaction.getType().getSubtype());
            }

            if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insert relon at validate", CDEBUG.YELLOW, thistxid + "");
            }

            NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
        });

        relon.setFrom(transaction.getSenderId());

    }

    /**
     * Own-context variant that writes RORIGIN 0 without ANNIES and stores new_nid in SYS_REF_TXID
     * for non-system types. It caches only transactions that cacheable accepts, even when the
     * insert hit a conflict.
     */
    public static void insertRelon_at_VALIDATE_makehijack(SelfRelonAttachment relon, Transaction transaction, long new_nid) {

        Long thistxid = transaction.getId();
        Db.useDSLContext((ctx) -> {

            Long SYS_REF_TXID = null;
            if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
                String rfh = transaction.getReferencedTransactionFullHash();
                if (rfh != null) {
                    SYS_REF_TXID = Convert.fullHashToId(rfh);
                }
            } else {
                // For every type other than a system message, SYS_REF_TXID carries new_nid rather
                // than staying null.
                SYS_REF_TXID = new_nid;
            }

            Long toA = relon.getToA();
            Byte to_type = relon.getToType();
            String toS = relon.getToS();

            if (anblable(relon.getType(), to_type)) {
                if (to_type < 31) {
                    if ((toS != null) && (toS.length() > 0)) {
                        if (to_type != AnneConstants.TO_TYPE_BLOB) {
                            if (toS.length() > 63) {
                            } else {
                                toA = makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
                            }
                        }
                    }
                }
            }

            RelonsRecord rr =
                    ctx.insertInto(Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN)
                            .values(thistxid, transaction.getSenderId(), relon.getType(), relon.getReln(), relon.getToType(), toA, toS, -1, SYS_REF_TXID, (byte)0)
                            .onConflictDoNothing().returning().fetchAny();



            // When cacheable is false nothing is cached, but the insert above has already run
            // either way.
            if (cacheable(transaction)) {
                if (rr != null) {
                    RelonCache.addToRELS(thistxid, rr, transaction.getType().getType(), transaction.getType().getSubtype());
                } else {
                    // nothing was returned on conflict, so cache a record built from the attachment
                    rr = new RelonsRecord();
                    // The rebuilt record carries this call's values, including the possibly
                    // replaced toA, not the values of the row already in RELONS, so after a
                    // conflict the cache can differ from the table.
                    rr.setTransactionId(thistxid);
                    rr.setFromNid(transaction.getSenderId());
                    rr.setType(relon.getType());
                    rr.setReln(relon.getReln());
                    rr.setToType(relon.getToType());
                    rr.setToA(toA);
                    rr.setToS(toS);
                    rr.setHeight(-1);
                    rr.setSysRefTxid(SYS_REF_TXID);
                    rr.setRorigin((byte) 0);

                    RelonCache.addToRELS(thistxid, rr, transaction.getType().getType(), transaction.getType().getSubtype());
                }
            }

            if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE,"insertRelon_at_VALIDATE_makehijack", CDEBUG.YELLOW, thistxid + "");
            }

            NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
        });

        relon.setFrom(transaction.getSenderId());

    }

    /**
     * Returns true only for transactions whose type equals ChildRelonTx.ANNE_TYPE's type and whose
     * subtype is 1, 6 or 16. Every other case returns false, including other types with those
     * subtypes, so the boxed result is never null.
     */
    public static Boolean cacheable(Transaction tx) {
        if (tx.getType().getType() != ChildRelonTx.ANNE_TYPE.getType()) return false;

        if (tx.getType().getSubtype() == 1) {
            return true;
        } else if (tx.getType().getSubtype() == 6) {
            return true;
        } else if (tx.getType().getSubtype() == 16) {
            return true;
        }
        return false;
    }



}
