/*
 * Builds and checks the payee lists for relon transactions. The build methods return entries keyed
 * by a recipient id as a decimal string, with a value in annies. The firefee is split between the
 * sponsor or owner of the reln neuron and that of the target, found through DbQueries and the
 * transaction tables; ids that AnneConstants.isANNE accepts are mostly mapped to NID_ANNE, and a
 * payee on both ends is merged into one entry. The audit methods compare such a list with the
 * pairs actually paid, read as [id, amount] lists, and the fork-fix height decides whether a
 * mismatch yields an error message or is ignored.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;

import qualelix.db.sql.Db;
import qualelix.db.store.Dbs;

import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelonRecipients {
    private static final Logger logger = LoggerFactory.getLogger(RelonRecipients.class);

    /**
     * Sums every entry's value into a primitive long and compares the sum with must_be_val. For
     * example, 30 and 70 give true against 100 and false against 90. An empty collection sums to
     * 0.
     */
    public static Boolean auditTotal(Collection<Map.Entry<String, Long>> rec1, Long must_be_val) {
        long audit = 0;
        for(Map.Entry<String, Long> recipient : rec1) {
            audit += recipient.getValue();
        }
        if (audit != must_be_val) { return false; }
        return true;
    }

    /**
     * Decides on the first entry whose parsed id equals actualPaidRecipient. Paying at least the
     * audited amount passes and paying less fails, except that NID_ANNE may fall short by up to
     * ANNE_variance. Example: audited 100, paid 95, variance 10 gives 90, which is not above 95,
     * so the result is true; a non-ANNE payee paid 95 gives false. Later entries for the same id
     * are never reached, and with no matching id the result is false.
     */
    public static Boolean auditRecipientsAtleast(Collection<Map.Entry<String, Long>> manualAuditRecs, Long actualPaidRecipient, Long actualPaidAmount, Long ANNE_variance) {
        for(Map.Entry<String, Long> recipient : manualAuditRecs) {
            // key (acct)
            long recipientId = new BigInteger(recipient.getKey()).longValue();
            // value (amount)
            long auditValue = recipient.getValue();


            if ( recipientId != actualPaidRecipient) { continue; }

            if ( auditValue > actualPaidAmount) {

               // up to ANNE allowed variance
               if (actualPaidRecipient.equals(AnneConstants.NID_ANNE)) {
                   if ( (auditValue - ANNE_variance) > actualPaidAmount) { return false; }
                   else { return true; }
               }

               return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the lists agree, and also on any mismatch while
     * ForkFixes.dupe_relon_reln_prevention is not active at the current height. Only once that fix
     * is active does a mismatch come back as a message, so null means the audit passed or was not
     * enforced.
     */
    public static String auditRecipientsEqual(Long txid, Collection<Map.Entry<String, Long>> manualAuditRec1, Collection<List<Long>> rec2) {
        if (manualAuditRec1.size() != rec2.size() ) {
            NetworkParametersAnneBase.getInstance().scatLog("OOP (rec1 and rec2 not equal) wrong recipients; rec2=" + rec2.size() + " manRec1 size:" + manualAuditRec1.size());
            NetworkParametersAnneBase.getInstance().scatLog("problem txid:" + txid);
            if (!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                return null;
            } else {
                return "(rec1 and rec2 not equal) wrong recipients; rec2=" + rec2.size() + " manRec1 size:" + manualAuditRec1.size();
            }
        }

        // Each expected entry must find a pair in rec2 with the same id and exactly the same
        // amount. The first expected entry without one ends the check.
        for(Map.Entry<String, Long> recipient : manualAuditRec1) {
            // key (acct)
            long recipientId = new BigInteger(recipient.getKey()).longValue();
            // value (amount)
            long value = recipient.getValue();
            Boolean bFOUND = false;
            for(List<Long> recipient2 : rec2) {
                // recipient
                long testRecipient = recipient2.get(0);
                // value
                long testVal = recipient2.get(1);
                if (recipientId != testRecipient) { continue; }
                if (value != testVal) { continue; }
                bFOUND = true;
                break;
            }
            if (!bFOUND) {
                NetworkParametersAnneBase.getInstance().scatLog("problem txid:" + txid);
                if (!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                    return null;
                } else {
                    return "(neuron " + recipientId + " not found in recipients) wrong recipients";
                }

            }
        }
        return null;
    }

    /**
     * Uses the same size check, fork gate and null result as the equality audit. In addition, a
     * pair for NID_ANNE passes when it pays more than expected by at most ANNE_variance. Example:
     * expected 100, variance 10: a payment of 108 is accepted since 110 >= 108, but 111 is not.
     * This is the opposite direction from the Boolean overload, which lets ANNE be paid less.
     */
    public static String auditRecipientsAtleast(Long txid, Collection<Map.Entry<String, Long>> manualAuditRec1, Collection<List<Long>> rec2, Long ANNE_variance) {
        if (manualAuditRec1.size() != rec2.size() ) {
            NetworkParametersAnneBase.getInstance().scatLog("OOP (rec1 and rec2 not equal) wrong recipients; rec2=" + rec2.size() + " manRec1 size:" + manualAuditRec1.size());

            NetworkParametersAnneBase.getInstance().scatLog("problem txid:" + txid);
            if (!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                return null;
            } else {

                return "(rec1 and rec2 not equal) wrong recipients; rec2=" + rec2.size() + " manRec1 size:" + manualAuditRec1.size();
            }
        }

        for(Map.Entry<String, Long> recipient : manualAuditRec1) {
            // key (acct)
            long recipientId = new BigInteger(recipient.getKey()).longValue();
            // value (amount)
            long value = recipient.getValue();
            Boolean bFOUND = false;
            for(List<Long> recipient2 : rec2) {
                // relonTo
                long testRecipient = recipient2.get(0);
                // value paidTo relonTo
                long testVal = recipient2.get(1);
                // Only pairs with the expected id are compared. For each one that neither matches
                // exactly nor is an allowed ANNE overpayment, an underpayment line is logged
                // whatever the direction of the difference, and the search continues with the next
                // pair.
                if (recipientId != testRecipient) { continue; }

                // exact payment
                if (value == testVal) {
                    bFOUND = true;
                    break;
                }

                // amount was off, but ANNE's payment is within ANNE_variance
                if ( (recipientId == AnneConstants.NID_ANNE) && (testVal > value) && (value+ANNE_variance >= testVal)) {
                    bFOUND = true;
                    break;
                }

                // someone is not getting the expected amount
                NetworkParametersAnneBase.getInstance().AL1Log("underpayment detected to " + recipientId);
            }
            if (!bFOUND) {

                NetworkParametersAnneBase.getInstance().scatLog("problem txid:" + txid);
                if (!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                    return null;
                } else {
                    return "(neuron " + recipientId + " not found in recipients) wrong recipients";
                }

            }
        }
        return null;
    }

    /**
     * Produces the child relon payees: the two firefee parts from setRelonRecipients, with
     * senderNid as the sender, plus any amount above ANNIES_CHILD_RELON.
     */
    public static Collection<Entry<String, Long>> buildChildRelonRecipients(Long senderNid, Long from_nid, byte type, long reln, byte to_type, String to, Long amountNQT) {
        // build manual audit list
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();

        /*
         * CHILD relon (to a SELF relon)
         *
         * PAYMENTS
         * 		firefee part to the reln's owner/sponsor
         * 		firefee part to the target's owner/sponsor
         *		EXTRA_ANNIES			extra annies paid by user to the target neuron of their child relon
         */

        recipients_manual = setRelonRecipients(senderNid, type, reln, to_type, to, "child");

        //
        // Any extra annies go towards the to neuron if present
        //
        // EXTRAs amt from is the amountNQT paid
        long extraAnnies = (amountNQT - AnneConstants.ANNIES_CHILD_RELON);
        // Example: an amountNQT of ANNIES_CHILD_RELON plus 50 gives extraAnnies of 50, which
        // addRecipient adds to the target neuron, growing its existing entry rather than adding a
        // second one. For other target types, or when amountNQT does not exceed the fixed price,
        // the list holds only the firefee parts.
        if (extraAnnies > 0) {
            // extra annies go to the to neuron
            if (to_type == AnneConstants.TO_TYPE_ANNE) {
                Long to_nid = NidUtils.getSignedLong(to);
                RelonRecipients.addRecipient(recipients_manual, to_nid, extraAnnies);
            }
            else {
                logger.debug("(RelonRecipients) extraAnnies " + extraAnnies + " present but NO TO S...");
            }
        }

        return recipients_manual;
    }

    /**
     * Produces the self relon payees. The two HANAI reln ids pay a fixed 400 annies to from_nid,
     * and any other reln gets the firefee split from setRelonRecipients. In all three cases the
     * amount above ANNIES_SELF_RELON goes to the target neuron when the target is TO_TYPE_ANNE.
     */
    public static Collection<Entry<String, Long>> buildSelfRelonRecipients(Long from_nid, byte type, long reln, byte to_type, String to, Long amountNQT) {
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();

        // SPECIAL CASE - HANAI in
        if (reln == AnneConstants.NID_HANAI_IN) {
            recipients_manual = payAcct(from_nid, 400L);
        }
        // SPECIAL CASE - HANAI rejections
        else if (reln == AnneConstants.NID_HANAI_IN_REJECT) {
            recipients_manual = payAcct(from_nid, 400L);
        }
        // regular relon case
        else {
            recipients_manual = setRelonRecipients(from_nid, type, reln, to_type, to, "self");
        }

        long extraAnnies = (amountNQT - AnneConstants.ANNIES_SELF_RELON);
        if (extraAnnies > 0) {
            if (to_type == AnneConstants.TO_TYPE_ANNE) {
                // pay to_nid if it's the to_neuron
                Long to_nid = NidUtils.getSignedLong(to);
                addRecipient(recipients_manual, to_nid, extraAnnies);
            }

            // otherwise the extra annies are not distributed here
        }
        // The firefee split and the HANAI cases yield at most two entries, so a third can only
        // come from the extra annies going to a payee not already listed; it is only logged.
        if (recipients_manual.size() > 2) {
            NetworkParametersAnneBase.getInstance().AL1Log("note: this tx has more than 2 payees");
        }


        return recipients_manual;
    }

    /**
     * Returns a one-entry list paying ANNIES_HANAI_ONLY to recipient, keyed by its decimal string.
     * Unlike payAcct, the id is not mapped to NID_ANNE.
     */
    public static Collection<Entry<String, Long>> setHanaiHolderRecipient(long recipient) {
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();
        long amt1 = AnneConstants.ANNIES_HANAI_ONLY;

        recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(recipient+"", amt1));

        return recipients_manual;
    }

    /**
     * Same one-entry shape, paying ANNIES_COLLAB_HANAI.
     */
    public static Collection<Entry<String, Long>> setHanaiCollabHolderRecipient(long recipient) {
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();
        long amt1 = AnneConstants.ANNIES_COLLAB_HANAI;

        recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(recipient+"", amt1));

        return recipients_manual;
    }



    /**
     * Resolves the two firefee payees, each paid ANNIES_RELON_PART_FIREFEE: rec1 from the reln
     * neuron and rec2 from the target named by to and to_type. A neuron record resolves to its
     * sponsor if that is non-null and non-zero, else to its owner under the same test, else to
     * NID_ANNE, and an ANNE id found this way becomes NID_ANNE. childOrSelf matters only when a
     * TXID target is neither a relon nor a stored transaction.
     */
    public static Collection<Entry<String, Long>> setRelonRecipients(long senderNid, byte type, long reln, byte to_type, String to, String childOrSelf) {
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();
        long rec1 = 0;
        long amt1 = AnneConstants.ANNIES_RELON_PART_FIREFEE;
        long rec2 = 0;
        long amt2 = AnneConstants.ANNIES_RELON_PART_FIREFEE;

        //
        // PART1 : firefee is paid to the reln neuron's sponsor (or owner)
        //
        NeuronsRecord relnRec = DbQueries.getNeuron(reln);
        // Part 1 falls back to NID_ANNE both for an unknown reln and for one with neither a
        // sponsor nor an owner.
        if (relnRec == null) { rec1 = AnneConstants.NID_ANNE; }
        else if ((relnRec.getSponsoredBy() != null) && (relnRec.getSponsoredBy() != 0)) { rec1 = relnRec.getSponsoredBy(); if (AnneConstants.isANNE(rec1)) { rec1 = AnneConstants.NID_ANNE; } }
        else if ((relnRec.getOwnedBy() != null) && (relnRec.getOwnedBy() != 0)) { rec1 = relnRec.getOwnedBy(); if (AnneConstants.isANNE(rec1)) { rec1 = AnneConstants.NID_ANNE; } }
        else { rec1 = AnneConstants.NID_ANNE; }


        //
        // PART2 : firefee is paid depending on the to type (target's sponsor or owner)
        //
        if (to_type == AnneConstants.TO_TYPE_ANNE ) {
            // The target string is converted to a signed neuron id and resolved the same way as
            // the reln neuron.
            long to_a = NidUtils.getSignedLong(to);
            NeuronsRecord toRec = DbQueries.getNeuron(to_a);
            // A sponsor or owner of 0 is treated as absent, as in part 1.
            if (toRec == null) { rec2 = AnneConstants.NID_ANNE; }
            else if ((toRec.getSponsoredBy() != null) && (toRec.getSponsoredBy() != 0)) { rec2 = toRec.get(Neurons.NEURONS.SPONSORED_BY); if (AnneConstants.isANNE(rec2)) { rec2 = AnneConstants.NID_ANNE; } }
            else if ((toRec.getOwnedBy() != null) && (toRec.getOwnedBy() != 0)) { rec2 = toRec.getOwnedBy(); if (AnneConstants.isANNE(rec2)) { rec2 = AnneConstants.NID_ANNE; } }
            else { rec2 = AnneConstants.NID_ANNE; }
        }
        else if (to_type == AnneConstants.TO_TYPE_TXID) {
            // A TXID target is looked up first as a relon. Only when no relon row exists is the
            // transaction table queried by the same id.
            long txid = NidUtils.getSignedLong(to);

            RelonsRecord toRelon = DbQueries.getRelon(txid);
            if (toRelon == null) {
                TransactionRecord tx  = Db.useDSLContext(ctx -> {
                    SelectConditionStep<TransactionRecord> request = ctx.selectFrom(Transaction.TRANSACTION)
                            .where(Transaction.TRANSACTION.ID.eq(txid));
                    return request.fetchOne();
                });
                // With no stored transaction, a self relon pays the sender's sponsor, then its
                // owner, then the sender's own nid, testing only for null here and not for 0. A
                // child relon pays NID_ANNE.
                if (tx == null) {
                    if (childOrSelf.equals("self")) {
                        // pay the sender's sponsor, owner, or the sender itself
                        NeuronsRecord fromNeuron = DbQueries.getNeuron(senderNid);

                        if (fromNeuron.getSponsoredBy() != null) { rec2 = fromNeuron.getSponsoredBy(); }
                        else if (fromNeuron.getOwnedBy() != null) { rec2 = fromNeuron.getOwnedBy(); }
                        else { rec2 = fromNeuron.getNid(); }
                    } else {
                        rec2 = AnneConstants.NID_ANNE;
                    }
                }

                // The loaded transaction's attachment then replaces rec2 when type is the self
                // relon type, using the attachment's from neuron, or the child relon type, using
                // that from neuron's sponsor, else its owner. Any exception thrown while loading
                // or casting is printed and sets rec2 to NID_ANNE.
                Dbs dbs = Db.getDbsByDatabaseType();
                try {
                    qualelix.Transaction TX = dbs.getTransactionDb().loadTransaction(tx);
                    if ( type == SelfRelonTx.ANNE_TYPE.getType() ) {
                        SelfRelonAttachment selfRelon = (SelfRelonAttachment) TX.getAttachment();
                        rec2 = selfRelon.getFrom();
                    } else if ( type == ChildRelonTx.ANNE_TYPE.getType() ) {
                        // child
                        ChildRelonAttachment childRelon = (ChildRelonAttachment) TX.getAttachment();
                        NeuronsRecord fromNeuron = DbQueries.getNeuron(childRelon.getFrom());
                        if (fromNeuron.getSponsoredBy() != null) { rec2 = fromNeuron.getSponsoredBy(); }
                        else { rec2 = fromNeuron.getOwnedBy(); }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rec2 = AnneConstants.NID_ANNE;
                }
            } else {

                // For an existing relon, its recorded relon sponsor wins, mapped to NID_ANNE if it
                // is an ANNE id. A null or zero sponsor falls through to the relon's from neuron.
                Long relon_sponsor = toRelon.getRelonSponsor();
                if ( AnneConstants.isANNE(relon_sponsor) ) {
                    relon_sponsor = AnneConstants.NID_ANNE;
                }

                if ( relon_sponsor != null && relon_sponsor != 0 ) {
                    rec2 = relon_sponsor;
                } else {
                    Long from_nid = toRelon.getFromNid();
                    NeuronsRecord fromRec = DbQueries.getNeuron(from_nid);
                    // original sender not found
                    if (fromRec == null) {
                        rec2 = AnneConstants.NID_ANNE;
                    }
                    else if (fromRec.get(Neurons.NEURONS.SPONSORED_BY) != null) { rec2 = fromRec.get(Neurons.NEURONS.SPONSORED_BY); if (AnneConstants.isANNE(rec2)) { rec2 = AnneConstants.NID_ANNE; } }
                    else if (fromRec.get(Neurons.NEURONS.OWNED_BY) != null) { rec2 = fromRec.get(Neurons.NEURONS.OWNED_BY); if (AnneConstants.isANNE(rec2)) { rec2 = AnneConstants.NID_ANNE; } }
                    // rec2 is still 0 here when the from neuron has no sponsor or owner, or has
                    // one stored as 0; the from neuron itself is then paid.
                    if (rec2 == 0) { rec2 = from_nid; }
                }
            }
        }
        else {
            // any other to type: pay ANNE
            rec2 = AnneConstants.NID_ANNE;
        }

        // Any branch that left rec2 at 0 sends the second firefee part to NID_ANNE.
        if (rec2 == 0) {
            rec2 = AnneConstants.NID_ANNE;
        }

        // don't double pay the same person 'by accident' (if they are on both ends)
        if (rec1 != rec2) {
            if (rec1 != 0) {
                recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(rec1+"", amt1));
            }
            if (rec2 != 0) {
                recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(rec2+"", amt2));
            } else {
                System.out.println("what is this?");
            }
        } else {
            // One payee on both ends gets a single entry holding both parts, so two parts of F
            // become one entry of 2F. The recipient-count checks in the audits then see one payee.
            recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(rec1+"", amt1+amt2));
        }

        return recipients_manual;
    }


    /**
     * Wraps a single payment in a new list, mapping any ANNE id to NID_ANNE.
     */
    public static Collection<Entry<String, Long>> payAcct(Long acct_nid, long annies) {
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();

        // any ANNE account is paid as NID_ANNE
        Long final_nid = acct_nid;
        if (AnneConstants.isANNE(final_nid)) { final_nid = AnneConstants.NID_ANNE; }
        recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(""+final_nid, annies));
        logger.trace("(add recipient) recipient:" + final_nid + " annides:" + annies);

        return recipients_manual;
    }

    /**
     * Returns a new mutable list, so callers can grow it with addRecipient.
     */
    public static Collection<Entry<String, Long>> empty() {
        return new ArrayList<>();
    }



    // returns 0 when balanced, a negative difference when too many annies go out,
    // and the recipients' total when too few go out
    public static Long auditBalanceEqualTEST(Long amountNQT, Collection<Entry<String, Long>> recipients) {
        Long total_annies = 0L;
        if (recipients == null) { return 0L; }
        for(Map.Entry<String, Long> recipient : recipients) {
            total_annies += recipient.getValue();
        }

        // Long.equals compares the values. Example: amountNQT 100 with entries 70 and 50 returns
        // -20. Entries 60 and 30 return 90, the total, not the shortfall of 10. A null list
        // returns 0, the same as a balanced one.
        if (!total_annies.equals(amountNQT)) {

            System.out.println("we have a balance problem in this TX");
            if (total_annies > amountNQT) {
                System.out.println("too many annies going out.");
                return (amountNQT-total_annies);

            }
            else {
                System.out.println("too few annies going out.");
            }
            return total_annies;
        }
        return 0L;
    }



    // adds annies to the recipient's entry, or appends a new entry
    public static void addRecipient(Collection<Entry<String, Long>> recipients_manual, Long recipient_nid, long annies) {
        // any ANNE account is paid as NID_ANNE
        Long final_nid = recipient_nid;
        if (AnneConstants.isANNE(final_nid)) { final_nid = AnneConstants.NID_ANNE; }

        // is recipient in list?
        for(Map.Entry<String, Long> recipient : recipients_manual) {
            // key (acct)
            long recipientId = new BigInteger(recipient.getKey()).longValue();

            // should only ever have one
            if (final_nid == recipientId) {
                // Ids are compared as numbers: the key is parsed back from its decimal string with
                // BigInteger, which accepts the minus sign of a negative signed id, and final_nid
                // is unboxed for the comparison. Example: an entry of NID_ANNE=10 plus 5 annies
                // for any ANNE id becomes NID_ANNE=15, and only the first matching entry is
                // changed.
                long amountNQT = recipient.getValue();
                amountNQT += annies;
                recipient.setValue(amountNQT);
                return;
            }
        }
        recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(""+final_nid, annies));
        logger.trace("(addRecipient) recipient:" + final_nid + " annies:" + annies);
    }



    /**
     * Lowers the first NID_ANNE entry by anne_variance, never below 0: with variance 50, an entry
     * of 30 becomes 0 and 80 becomes 30. A list without a NID_ANNE entry is left unchanged. Unlike
     * addRecipient, ids are not passed through isANNE, so only the exact NID_ANNE key matches.
     */
    public static void fixAnne(Collection<Entry<String, Long>> recipients_manual, Long anne_variance) {
        // is recipient in list?
        for(Map.Entry<String, Long> recipient : recipients_manual) {
            // key (acct)
            long recipientId = new BigInteger(recipient.getKey()).longValue();

            // should only ever have one
            if (recipientId == AnneConstants.NID_ANNE) {
                long amountNQT = recipient.getValue();
                amountNQT = Math.max(0, amountNQT - anne_variance);
                recipient.setValue(amountNQT);
                return;
            }
        }
    }


    /**
     * Pays fee1 to nid1 as given and fee2 to the sponsor or owner of neuron to_a, where each must
     * be non-null and non-zero and an ANNE id becomes NID_ANNE. An unknown to_a pays NID_ANNE,
     * while a known one with neither sponsor nor owner pays to_a itself, unlike
     * setRelonRecipients. A shared payee gets one entry of fee1 plus fee2.
     */
    public static Collection<Entry<String, Long>> addManualPairChase2nd(long nid1, long fee1, long to_a, long fee2) {
        Collection<Entry<String, Long>> recipients_manual = new ArrayList<>();


        long nid2;
        // get to neuron fee
        NeuronsRecord toRec = DbQueries.getNeuron(to_a);
        if (toRec == null) {
            nid2 = AnneConstants.NID_ANNE;
        } else if ((toRec.get(Neurons.NEURONS.SPONSORED_BY) != null) && (toRec.get(Neurons.NEURONS.SPONSORED_BY) != 0)) {
            nid2 = toRec.get(Neurons.NEURONS.SPONSORED_BY);
            if (AnneConstants.isANNE(nid2)) {
                nid2 = AnneConstants.NID_ANNE;
            }
        } else if ((toRec.get(Neurons.NEURONS.OWNED_BY) != null) && (toRec.get(Neurons.NEURONS.OWNED_BY) != 0)) {
            nid2 = toRec.get(Neurons.NEURONS.OWNED_BY);
            if (AnneConstants.isANNE(nid2)) {
                nid2 = AnneConstants.NID_ANNE;
            }
        } else {
            nid2 = to_a;
        }

        // don't double pay the same person 'by accident' (if they are on both ends)
        if (nid1 != nid2) {
            recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(nid1+"", fee1));
            recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(nid2+"", fee2));
        } else {
            recipients_manual.add(new AbstractMap.SimpleEntry<String, Long>(nid1+"", fee1+fee2));
        }

        return recipients_manual;
    }

    /**
     * Fetches every narr row sent from nid that NID_ANNE owns and that has a relon sponsor set.
     */
    public static Collection<NarrRecord> getSponsoredRels(Long nid) {
        Collection<NarrRecord> dbRecords  = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.FROM_NID.eq(nid).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.RELON_SPONSOR.isNotNull()));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Applies the same filter, restricted to rows whose HEIGHT is at or above height.
     */
    public static Collection<NarrRecord> getSponsoredRelsBefore(Long nid, int height) {
        Collection<NarrRecord> dbRecords  = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.FROM_NID.eq(nid).and(Narr.NARR.HEIGHT.greaterOrEqual(height)).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.RELON_SPONSOR.isNotNull()));
            return request.fetch();
        });
        return dbRecords;
    }

}
