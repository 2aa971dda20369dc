package nordeto.ANNEOTC;

import nordeto.ANNE;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.RewardTransferUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.BlockTriggers;
import nordeto.utils.external.TransactionInfo;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;

import qualelix.Account;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import java.util.ArrayList;
import java.util.Collection;

import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Working view of one AOTC neuron: settings, takers and proof claims are read from the outgoing
 * relons of aotc_nid and kept in these public fields.
 */
public class AOTC {
    private static final Logger logger = LoggerFactory.getLogger(AOTC.class);
    //////////////////////////////////////
    ///////  root details
    //////////////////////////////////////
    public Long aotc_nid = null; //top neuron nid
    public Boolean bVALID = false;
    public Long aotc_aoe_nid = null; //aoe nid that offers to check for a proof txid<---seeme
    public Integer aotc_expire_at_block = 0;
    public NarrRecord aotc_expire_relon = null;
    //all money outs on the root node
    public Collection<NarrRecord> aotc_outs = null;
    public Long aotc_offer_annies_taken = 0L;
    public ArrayList<NarrRecord> aotc_offer_taker_relons = null;
    public ArrayList<Long> aotc_offer_takers = null;//<-----------seeme
    public Long aotc_offer_ratio = null;//annies per anneroin<------seeme   ANNIES/ANNEROIN
    public Long aotc_aoe_oracle_nid = null;
    public Long aotc_audit_offer_funded = 0L;
    public Integer aotc_min_confs = null;
    public ArrayList<NarrRecord> aotc_proof_relons = null;
    public Long aotc_offer_remaining = 0L;
    public Long event_status = null;
    public Long offer_remaining = null;
    public Long initial_funded_annies = null;
    public String invalid_reason = null;
    public Long this_particular_offer_annies_taken = 0L;
    public Long this_particular_AOE_AMT_NQT = 0L;

    /**
     * Only the nid is set here. The other fields stay at their defaults until loadAOTCDetails
     * runs, and most methods below read those loaded fields.
     */
    public AOTC(Long from_nid) {
        aotc_nid = from_nid;
    }

    /**
     * just funded with amount set on tx
     * @param hg_dependency_txid
     */
    public void validateAndSetDefaultRelons(Long hg_dependency_txid, Long annies) {
        // Set before the load because loadAOTCDetails overwrites it when an OFFER_FUNDED relon
        // already exists. setJustFrozeInitRelons then uses whichever value is left.
        this.initial_funded_annies = annies;
        this.loadAOTCDetails(true);
        setJustFrozeInitRelons(hg_dependency_txid);
    }

    /**
     * Rebuilds the taker and proof lists from scratch on every call, so repeated loads do not pile
     * up entries. Type 120 relons are takers, type 3 are settings and type 7 are proof claims.
     * When two setting relons share a reln, the later one in the outs wins. A non-numeric ToS
     * makes the parse calls throw out of this method. bINIT is not read here.
     */
    public void loadAOTCDetails(Boolean bINIT) {
        //todo for HUGE number of hgmm relons a service running on a annnode will need to check for proofs?  Or make txids to proofs?
        this.aotc_offer_annies_taken = 0L;
        this.aotc_offer_taker_relons = new ArrayList<>();
        this.aotc_offer_takers = new ArrayList<>();
        this.aotc_proof_relons = new ArrayList<>();
        this.aotc_outs = RelonQueries.getAllOuts(this.aotc_nid);
        for (NarrRecord r : this.aotc_outs) {
            Long reln = r.getReln().longValue();
            byte type = r.getType();
            if (type == 120) {
                // Sums every taker amount into a running total. Each ToS must hold a decimal long.
                this.aotc_offer_annies_taken = this.aotc_offer_annies_taken + Long.parseLong(r.getToS());
                this.aotc_offer_taker_relons.add(r);
                // Keeps each taker nid only once, in the order it was first seen. The taken total
                // above still counts every relon.
                if (this.aotc_offer_takers.contains(r.getReln()) == false) {
                    this.aotc_offer_takers.add(r.getReln());
                }
            } else if (type == 3) {
                if (reln.longValue() == AnneConstants.NID_AOE.longValue()) {
                    this.aotc_aoe_nid = r.getToA();
                } else if (reln.longValue() == AotcUtils.NID_AOTC_OFFER_RATIO.longValue()) {
                    this.aotc_offer_ratio = Long.parseLong(r.getToS());
                } else if (reln.longValue() == AotcUtils.NID_AOTC_AOE_MIN_CONFS.longValue()) {
                    this.aotc_min_confs = Integer.parseInt(r.getToS());
                } else if (reln.longValue() == AotcUtils.NID_AOTC_EXPIRES_AT_BLOCK.longValue()) {
                    this.aotc_expire_relon = r;
                    this.aotc_expire_at_block = Integer.parseInt(r.getToS());
                } else if (reln.longValue() == AotcUtils.NID_AOTC_STATUS.longValue()) {
                    this.event_status = r.getToA();
                } else if (reln.longValue() == AotcUtils.NID_AOTC_OFFER_FUNDED.longValue()) {
                    // The funded total is read from the ToS string into both the audit field and
                    // initial_funded_annies.
                    this.aotc_audit_offer_funded = Long.parseLong(r.getToS());
                    this.initial_funded_annies = this.aotc_audit_offer_funded;
                } else if (reln.longValue() == AotcUtils.NID_AOTC_AOE_MIN_CONFS.longValue()) {
                    this.aotc_min_confs = Integer.parseInt(r.getToS());
                }
            } else if (type == 7) {
                if (reln.longValue() == AotcUtils.NID_AOTC_AOE_PROOF_CLAIM_TXID.longValue()) {
                    // The duplicate check relies on record equality, so two distinct proof relons
                    // with the same text are both kept.
                    if (this.aotc_proof_relons.contains(r) == false) {
                        this.aotc_proof_relons.add(r);
                    }
                }
            }
        }
        //AOTCS are VALID as long as they validate on our fractal
        if (this.aotc_aoe_nid == null) {
            this.bVALID = false;
            this.invalid_reason = "oracle nid not set";
            return;
        }

        if (this.aotc_offer_ratio == null) {
            this.invalid_reason = "we must have a deal ratio";
            this.bVALID = false;
            return;
        } else if (this.aotc_offer_ratio <= 0) {
            this.invalid_reason = "reward invalid";
            this.bVALID = false;
            return;
        }

        // A null or zero confirmation count fails validation. Negative values are not rejected
        // here.
        if (this.aotc_min_confs == null || this.aotc_min_confs == 0) {
            this.invalid_reason = "we must have min confirmations for the AOE";
            this.bVALID = false;
            return;
        }

        this.bVALID = true;
    }

    private void setJustFrozeInitRelons(Long hg_dependency_txid) {
        this.offer_remaining = this.initial_funded_annies;
        Db.useDSLContext(ctx -> {
            String seed_txid = NidUtils.getUnsignedString(this.aotc_nid) + "txsdfoffer" + this.offer_remaining.toString();
            //create event statuses
            this.event_status = AotcUtils.NID_AOTC_STATUS_AVAILBLE;

            // The seed depends only on the nid, so re-initialising the same AOTC yields the same
            // emulated txid for the status relon.
            String seed_txid2 = "aotc" + NidUtils.getUnsignedString(this.aotc_nid) + "xventstatus";
            Long txid_emulated2 = NidUtils.getSeededLongFromString(seed_txid2);
            RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated2, this.aotc_nid, (byte) 3, AotcUtils.NID_AOTC_STATUS, (byte) 1, this.event_status, null, "aotc event status note");

            //create initial auditable total offer
            String seed_txid4 = NidUtils.getUnsignedString(this.aotc_nid) + "rf";
            Long txid_emulated4 = NidUtils.getSeededLongFromString(seed_txid4);
            // The funded total is stored twice, as the ToS string and in the annies column.
            // loadAOTCDetails reads the ToS back.
            RelonHelper.insertNodeRelonWithAnnies(ctx, hg_dependency_txid, txid_emulated4, this.aotc_nid, (byte) 3, AotcUtils.NID_AOTC_OFFER_FUNDED, (byte) 4, null, this.initial_funded_annies.toString(), this.initial_funded_annies);
        });
    }


    //todo test DUPE PROOF secdurity
    public Boolean isDupe(String aoe_proof_txid) {
        // Needs loadAOTCDetails first, because the list is null until then. Matches on the text
        // before the first ":::" with an exact string compare.
        for (NarrRecord r : this.aotc_proof_relons) {
            String to_s = r.getToS();
            String[] parts = to_s.split(":::");
            if (parts[0].equals(aoe_proof_txid)) {
                logger.warn("RED ALERT RED ALERT RED ALERT DUPE PROOF TXID:" + aoe_proof_txid);
                return true;
            }
        }
        return false;
    }

    //DEFS IN AOTCSplat Note "PROOFCLAIMBLKCT" for info 0-1st attempts 1-2nd attemps one above what they show in the note
    /**
     * BCH triggered when proof confirmations expire
     *
     * @param aotc_nid_to_prove
     * @param trigger_txid
     */
    public static void tryToConfirmProof(Long aotc_nid_to_prove, Long trigger_txid, int new_height, Long proof_claim_relon_txid) {
        logger.trace("(tryToConfirmProof) " + aotc_nid_to_prove + " new height:" + new_height);
        AOTC aotcOBJ = new AOTC(aotc_nid_to_prove);
        aotcOBJ.loadAOTCDetails(false);
        if (!aotcOBJ.bVALID) {
            logger.info("invalidAOTC");
            return;
        }
        //aotc_proof_relons   :::multi:::              proofstring:::claimcoins:::senderid::: attempts when it was triggered
        NarrRecord proof_relon = aotcOBJ.getProofRelon(proof_claim_relon_txid);
        if (proof_relon == null) {
            logger.debug("(tryToConfirmProof) no proof relon {} found on this annode.", proof_claim_relon_txid);
            return;
        }
        String proof_claim_string = proof_relon.getToS();
        // Expected ToS layout is proof:::amount:::sender with an optional fourth attempt count.
        // With four fields confAttempts becomes the stored count plus one, otherwise 0. Fewer than
        // three fields throws.
        String[] parts = proof_claim_string.split(":::");
        String AOE_PROOF_TXID = parts[0];
        Long AOE_AMT_NQT = Long.parseLong(parts[1]);
        long senderIdAudit = Long.parseLong(parts[2]);
        int confAttempts = 0;
        if(parts.length==4){
            confAttempts = Integer.parseInt(parts[3])+1;
        }
        Long hgmm_nid = Long.parseLong(AOE_PROOF_TXID);

        ANNE.getBlockchainProcessor();
        // No lookup of the proof transaction is made here, so its info stays bad and the claim
        // is neither confirmed nor paid.
        TransactionInfo etc = TransactionInfo.createDummyBad();
        if (etc.getStatus() != TransactionInfo.STATUS_BAD) {
            //confirmed
            if (etc.getFromWhoLong() != senderIdAudit) {
                 //todo return cash to a, we don't even try. This is REALLY broken
                return;
            }
            Long owner_nid = NeuronRelonUtils.getOwner(aotc_nid_to_prove);
            if (owner_nid == null) {
                //todo seems like broken design????  AOTCs should not get money while un-owned?  return cash to a, we don't even try. This is REALLY broken
                return;
            }

            //confirmation recieved from correct user
            //is it addressed to the correct user?
            if (owner_nid.equals(etc.getToWhoLong()) == false) {
                 //todo return cash to a, we don't even try. This is REALLY broken
                return;
            }
            if (AOE_AMT_NQT.longValue() != etc.getAmtLong().longValue()) {
                 //todo return cash to a, we don't even try. This is REALLY broken
                return;
            }
            // Integer division drops the remainder before the ratio is applied. For example, 250 /
            // 100 = 2, then 2 * ratio.
            Long annies_due = (AOE_AMT_NQT / AotcUtils.NQT_BCH) * aotcOBJ.aotc_offer_ratio;
            if (!aotcOBJ.PayTheMyyyyanHisMoney(senderIdAudit, annies_due, new_height, proof_claim_relon_txid, owner_nid)) {
                return;
            }
            // The trigger is removed only once the claim is paid, so every earlier return leaves
            // it in place.
            Db.useDSLContext(ctx -> {
                BlockTriggers.removeTriggerByTXID(ctx, trigger_txid);
            });
        }
        //todo take BIS unfrozen for audit purposes
        //todo take Annies from AOTC
        //todo increase confirmation attempt
    }

    private void storeLookingGlassResult(Long proof_claim_txid, Long nid_result, int height) {
    }

    /**
     * todo should be on annode signature function i think
     *
     * @param proof_claim_relon_txid
     * @param newToSo
     */
    private void updateProofClaimToS(Long proof_claim_relon_txid, String newToSo) {
        logger.trace("(updateEventStatus) updating proofclaim " + proof_claim_relon_txid + " " + newToSo.toString());
        Db.useDSLContext(ctx -> {
            ctx.update(Relons.RELONS)
                    .set(Relons.RELONS.TO_S, newToSo)
                    .where(Relons.RELONS.TRANSACTION_ID.eq(proof_claim_relon_txid))
                    .execute();
        });
    }

    /**
     * Linear search by transaction id over the loaded proof relons. Returns null when nothing
     * matches, and needs a prior load.
     */
    public NarrRecord getProofRelon(Long proof_claim_relon_txid) {
        logger.trace("(getProofRelon) proof relons: " + this.aotc_proof_relons.size());
        logger.trace("(getProofRelon) looking for proof_claim_relon_txid: " + proof_claim_relon_txid.toString());
        for (NarrRecord r : this.aotc_proof_relons) {
            long test_txid = r.getTransactionId();
            logger.trace("test txid:" + test_txid + " vs " + proof_claim_relon_txid);
            if (proof_claim_relon_txid.equals(test_txid)) {
                logger.trace("found it!");
                return r;
            }
        }
        logger.info("(getProofRelon) did not find proof relon " + proof_claim_relon_txid);
        return null;
    }

    public static void eventExpire(Long aotc_to_expire) {
        logger.trace("AOTC Expire " + aotc_to_expire);
        AOTC aotcOBJ = new AOTC(aotc_to_expire);
        aotcOBJ.loadAOTCDetails(false);
        // An invalid AOTC returns here without removing its expire trigger.
        if (!aotcOBJ.bVALID) {
            logger.trace("invalidAOTC");
            return;
        }
        if (aotcOBJ.event_status.longValue() == AotcUtils.NID_AOTC_STATUS_AVAILBLE.longValue()) {
            //todo check for unpaid PROOF claims triggered, then pull the trigger i guess?  Can't currently restart closed aotc, so move on....
            aotcOBJ.refundAOTC(null);
            aotcOBJ.updateEventStatus(AotcUtils.NID_AOTC_STATUS_EXPIRED);
            aotcOBJ.removeAOTCExpireTrigger();
            return;
        }
        //nothing happens with EXPIRES othewise, and we just are getting rid of the trigger
        aotcOBJ.removeAOTCExpireTrigger();
        logger.trace("dead/invalid EXPIRE trigger.  Do nothing.");
    }

    //todo put through some more checks around 3 try basin on taken lottery
    public Boolean PayTheMyyyyanHisMoney(Long payout_nid, Long annies_due, int h, Long proof_clam_relon_txid, Long owner_nid) {
        //todo wrap in service/blockchain
        Account aotcACCT = Account.getAccount(this.aotc_nid);
        // If the balance is below the amount due, only a warning is logged, nothing is paid or
        // changed, and false is returned.
        long aotc_funds = aotcACCT.getBalanceNQT();
        if (aotc_funds < annies_due) {
            logger.warn("(PayTheMyyyyanHisMoney) BIG TROUBLE!!!!!!!!!!!  aotc funds less than annies due.");
            //todo what hapnd?
            return false;
        } else {
            //todo payout for IOTC is to aotc_owner_nid and trustee.
            Long payout_txid = RewardTransferUtils.doToSide(this.aotc_nid, payout_nid, annies_due, proof_clam_relon_txid, proof_clam_relon_txid, AotcUtils.NID_AOTC_DEAL_CONFIRMED);
            //todo update neuron treasuries?  Drop the relon on both sides?

            AccountService aotcAcctService = NetworkParametersAnneBase.getInstance().getAcccountService();
            // The delta is negative, so this takes the paid amount off the AOTC account after the
            // side transfer.
            aotcAcctService.addToBalanceAndUnconfirmedBalanceNQT(aotcACCT, -annies_due);

            //remove this AOTC hgmm from the approved list now so it can't be used again?
            Db.useDSLContext(ctx -> {
                // Clears the listing tied to this proof claim so the same claim does not stay
                // listed in the OTC area.
                LnotUtils.removeLnotsByTxidAndArea(ctx, proof_clam_relon_txid, AnneConstants.NID_ANNE_OTC);
                ArrayList<Long> peeps = new ArrayList<Long>();
                peeps.add(payout_nid);
                // The payout nid is added twice; the list passed to addNoteToMulti holds the same
                // nid in both slots.
                peeps.add(payout_nid);
                LnotUtils.addNoteToMulti(ctx, payout_txid, this.aotc_nid, AnneConstants.NID_ANNE_OTC, peeps, this.aotc_nid, "AOTC payout completed");
            });

        }
        return true;
    }

    /**
     * triggered on expiration/cancels of aotcs
     *
     * @param refund_txid bch txid of cancellation refund, null for expiration refund
     */
    public void refundAOTC(Long refund_txid) {
        //todo wrap in service/blockchain
        Account aotcACCT = Account.getAccount(this.aotc_nid);
        // Only a positive balance is refunded, and the whole balance goes to the owner. With no
        // neuron or no owner, nothing happens.
        long aotc_funds = aotcACCT.getBalanceNQT();
        if (aotc_funds > 0) {
            NeuronsRecord aotc_neuron = DbQueries.getNeuron(this.aotc_nid);
            if (aotc_neuron != null) {
                Long ownerNid = aotc_neuron.getOwnedBy();
                if (ownerNid != null) {
                    RewardTransferUtils.doToSide(this.aotc_nid, ownerNid, aotc_funds, this.aotc_nid, refund_txid, AotcUtils.NID_AOTC_REFUNDED);

                    AccountService aotcAcctService = NetworkParametersAnneBase.getInstance().getAcccountService();
                    // Debits the refunded amount locally after the side transfer, mirroring the
                    // payout path.
                    aotcAcctService.addToBalanceAndUnconfirmedBalanceNQT(aotcACCT, -aotc_funds);

                    //remove this AOTC hgmm from the approved list now so it can't be used again?
                    Db.useDSLContext(ctx -> {
                        // Removes every OTC listing for this AOTC asset, not just one claim.
                        LnotUtils.removeLnotsByAssetAndArea(ctx, this.aotc_nid, AnneConstants.NID_ANNE_OTC);
                        LnotUtils.addNote(ctx, refund_txid, this.aotc_nid, AnneConstants.NID_ANNE_OTC, ownerNid, this.aotc_nid, "AOTC balance refunded");
                    });
                }
            }
        }
    }

    //////////////////////////////////////////////////////////
    /////  give me annies!
    //////////////////////////////////////////////////////////

    /**
     * CANCEL PATH
     *
     * @param Acct
     * @param txid
     * @param aotc_neuron
     * @param aotc_nid
     * @param phase
     * @return
     */
    public String validateCancelOffer(Account Acct, Long txid, NeuronsRecord aotc_neuron, Long aotc_nid, Byte phase) {
        logger.trace("(validateCancelOffer)");
        if (aotc_neuron.getBe().longValue() != AnneConstants.NID_ANNE_OTC.longValue()) {
            return "bad neuron";
        }
        Byte origin = aotc_neuron.getOrigin();
        if (!AnneConstants.isKeylessOrigin(origin)) {
            return "AOTCs must be keyless neurons.  Nice try tho.";
        }
        if (aotc_neuron.getFreeze() == 0) {
            return "As a precautionary measure, aotcs must be frozen in order to use them.";
        }
        this.loadAOTCDetails(false);
        if (!this.bVALID) {
            return "invalid neuron";
        }
        if (this.event_status.longValue() != AotcUtils.NID_AOTC_STATUS_AVAILBLE.longValue()) {
            return "status is not avaiable to cancel";
        }

        // Phases 0 and 1 return success with no side effects. Only other phase values close the
        // AOTC and refund it.
        if (phase.byteValue() != 0 && phase.byteValue() != 1) {
            this.updateEventStatus(AotcUtils.NID_AOTC_STATUS_UNAVAILBLE);
            //disperse raw bch?
            this.refundAOTC(txid);
        }
        return "";
    }

    /**
     * ADDOFFER ADDANNIES PATH
     *
     * @param Acct
     * @param txid
     * @param aotc_neuron
     * @param aotc_nid
     * @param add_annies
     * @param phase
     * @return
     */
    public String validateAddOffer(Account Acct, Long txid, NeuronsRecord aotc_neuron, Long aotc_nid, Long add_annies, Byte phase) {
        logger.trace("(validateAddOffer) add annies:" + add_annies.longValue());
        if (aotc_neuron.getBe().longValue() != AnneConstants.NID_ANNE_OTC.longValue()) {
            return "bad neuron";
        }
        if (!AnneConstants.isKeylessOrigin(aotc_neuron.getOrigin())) {
            return "AOTCs must be keyless neurons.  Nice try tho.";
        }
        // Top-ups below 1000 annies are rejected before the freeze check or any load.
        if (add_annies < 1000) {
            return "Must add atleast 1000 annies.";
        }
        if (aotc_neuron.getFreeze() == 0) {
            return "As a precautionary measure, AOTCs must be frozen in order to use them.";
        }
        this.loadAOTCDetails(false);
        if (!this.bVALID) {
            return "invalid neuron";
        }
        Boolean bREOPEN = false;
        if (this.event_status.longValue() != AotcUtils.NID_AOTC_STATUS_AVAILBLE.longValue()) {
            return "no deal available";
        }
        // Phase 0 only validates; the funding update happens on later phases.
        if (phase.byteValue() == 0) {
            return "";
        }
        logger.trace("initial funded offer:" + this.initial_funded_annies);
        // The running total is stored through updateOfferFunded. For example, 5000 funded plus
        // 2000 added gives 7000, and with 3000 taken the remaining is 4000.
        this.initial_funded_annies = this.initial_funded_annies + add_annies;
        logger.trace("total funded offer:" + this.initial_funded_annies);
        this.updateOfferFunded(this.initial_funded_annies);
        this.offer_remaining = this.initial_funded_annies - this.aotc_offer_annies_taken;
        //reopen? could go high risk to open list, but free list could already have counted it i dunno.
        if (bREOPEN) {
            this.updateEventStatus(AotcUtils.NID_AOTC_STATUS_AVAILBLE);
        }
        return "";
    }

    /////////////////////////////////////////////////////////
    /////// TOOK OUR ORFFER PATH
    //
    // WE ONLY VALIDATE VALIDATE VALIDATE NO SIDE EFFECTS
    /////////////////////////////////////////////////////////

    /**
     * validate someone is taking an offer
     */
    public String validateOfferTaken(Account Acct, Long txid, Long offer_taker_nid, NeuronsRecord aotc_neuron, Long aotc_nid, Long offer_taken_NQT_AOE, Byte phase) {
        // The checks in this method only read state and return a message. An empty string means
        // accepted.
        if (aotc_neuron.getBe().longValue() != AnneConstants.NID_ANNE_OTC.longValue()) {
            return "bad neuron";
        }
        if (!AnneConstants.isKeylessOrigin(aotc_neuron.getOrigin())) {
            return "aotcs must be keyless neurons.  Nice try tho.";
        }
        if (aotc_neuron.getFreeze() == 0) {
            return "As a precautionary measure, aotcs must be frozen in order to use them.";
        }
        this.loadAOTCDetails(false);
        if (!this.bVALID) {
            return "invalid neuron";
        }
        if (this.event_status.longValue() != AotcUtils.NID_AOTC_STATUS_AVAILBLE.longValue()) {
            return "status is not open";
        }
        return "";
    }

    /**
     * for an offer already accepted, we create a record of it having happened.
     * This does not check for legitamcy, but it does make note of status
     *
     * @param txid
     * @param aotc_nid
     * @param offer_taker_nid
     * @param offer_taken_NQT_SIGNA
     * @param phase
     * @return
     */
    public String validateOfferTakenSigna(Long txid, Long aotc_nid, Long offer_taker_nid, Long offer_taken_NQT_SIGNA, Byte phase) {
        //check list of takers to make sure we don't have duplicate taker?
        // todo   we don't actually look for duplicate takes, and some kind of database/query with rules needs to do this
        storeRecordOfOfferTaken(txid, offer_taker_nid, this_particular_offer_annies_taken);
        updateOfferRemaining(this.offer_remaining);
        //schedule a proof check two blocks from now
        Integer h = ANNE.getBlockchain().getHeight();
        // The proof check is scheduled two blocks after the current height.
        BlockTriggers.addAOTCCheckForProofTrigger(txid, aotc_nid, h + 2);

        // The AOTC becomes unavailable once nothing of the offer remains.
        if (this.offer_remaining == 0) {
            this.updateEventStatus(AotcUtils.NID_AOTC_STATUS_UNAVAILBLE);
        }
        //todo if the new total amount of offer, or time expiration, or percent completed ask the AOE to claim on a potential impossible offer
        return "";
    }

    /**
     * creates the confirmation attempts relon at 1, or bumps its count when it already exists
     *
     * @param txid_of_original_deal_acceptance
     * @param origina_deal_acceptance_height
     */
    public void makeOrIncrimentConfirmationAttemptsRelon(Long txid_of_original_deal_acceptance, int origina_deal_acceptance_height) {
        // The id is derived from the acceptance txid, so every call for the same deal hits the
        // same row. The first call inserts "1"; each conflict adds 1 to the stored count, which
        // must parse as an integer.
        Long txid_emu_confirm_attempts = NidUtils.getSeededLongFromString(txid_of_original_deal_acceptance.toString() + "confirms");
        String val = "1";
        Db.useDSLContext(ctx -> {
            ctx.insertInto(Relons.RELONS)
                    .columns(Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE,
                            Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S,
                            Relons.RELONS.HEIGHT, Relons.RELONS.RELON_SPONSOR)
                    .values(txid_emu_confirm_attempts, this.aotc_nid, (byte) 120,
                            AotcUtils.NID_AOTC_DEAL_CONFIRMATION_ATTEMPTS, (byte) 4, null, val,
                            origina_deal_acceptance_height, AnneConstants.NID_ANNE)
                    .onConflict().doUpdate()
                    .set(Relons.RELONS.TO_S, DSL.cast(Relons.RELONS.TO_S, SQLDataType.INTEGER).plus(1).cast(String.class))
                    .where(Relons.RELONS.TRANSACTION_ID.eq(txid_emu_confirm_attempts))
                    .execute();
        });
    }

    private void updateOfferRemaining(Long new_adjusted_risk_remaining) {
    }

    /**
     * Updates every status relon from this nid, not a single row.
     */
    private void updateEventStatus(Long new_status) {
        logger.trace("(updateEventStatus) updating event status to " + new_status.toString());
        Db.useDSLContext(ctx -> {
            ctx.update(Relons.RELONS)
                    .set(Relons.RELONS.TO_A, new_status)
                    .where(Relons.RELONS.RELN.eq(AotcUtils.NID_AOTC_STATUS).and(Relons.RELONS.FROM_NID.eq(this.aotc_nid)))
                    .execute();
        });
    }

    /**
     * Only the ToS string changes here; the annies column set at init keeps its original value.
     */
    private void updateOfferFunded(Long total_funded) {
        logger.trace("(updateOfferFunded) updating risk funded to :" + total_funded.toString());
        Db.useDSLContext(ctx -> {
            ctx.update(Relons.RELONS)
                    .set(Relons.RELONS.TO_S, total_funded.toString())
                    .where(Relons.RELONS.RELN.eq(AotcUtils.NID_AOTC_OFFER_FUNDED).and(Relons.RELONS.FROM_NID.eq(this.aotc_nid)))
                    .execute();
        });
    }

    /**
     * todo must add in previous transactions/prover relation ( to taker, proof, etc).  Does not need to store anything inside of relon itself?
     *
     * @param txid
     * @param offer_taker_user_nid
     * @param offer_taken
     */
    private void storeRecordOfOfferTaken(Long txid, Long offer_taker_user_nid, Long offer_taken) {
        logger.info("(storeRecordOfOfferTaken) storing record of " + offer_taken.longValue() + " offer taken ");
        // The emulated id mixes the txid with the amount text, so different amounts under one txid
        // give different ids.
        Long txid_emulated = NidUtils.getSeededLongFromString(txid.toString() + offer_taken.toString());
        RelonHelper.insertNodeRelonWithSysRef(txid, txid_emulated, this.aotc_nid, (byte) 120, offer_taker_user_nid, (byte) 4, null, offer_taken.toString(), txid);
    }

    /**
     * can be made ready for expiration, or rpepared for brand new time limit futures
     */
    private void removeAOTCExpireTrigger() {
        logger.trace("(removeAOTCExpireTrigger)");
        // Keyed by the expires-at-block reln and this nid.
        BlockTriggers.removeTrigger(AotcUtils.NID_AOTC_EXPIRES_AT_BLOCK, this.aotc_nid);
    }
}
