/*
 * Prices an anndle string against a lunar-cycle clock and checks offers made on it. Building an
 * instance gets the anndle text, either directly or by neuron id through a join to its text. It
 * then loads any stored expiry-extension relon, works out the position in the cycle from the
 * network's current moonth, and computes sale, buyback, minimum-offer and renewal prices into
 * public fields that getJson exports. Each static vet method returns a user-facing message, or
 * null when its check passes. The DSLContext-taking methods refund open offers and pass expired
 * anndles to AnndleUtils.massExileFromANNEWV.
 */
package nordeto.utils;

import nordeto.db.tables.Anbl;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.db.sql.Db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.jooq.SelectConditionStep;

public class Anndle {

    /**
     * Top of the price scale: a one-character anndle with a full meta cycle remaining is priced at
     * this many annies.
     */
    public static int            ANNIES_CAP = 100000000;
    public static int            ANNIES_MIN = 1000;
    /**
     * Stays empty until anndleByString runs, and its length picks the size factor.
     */
    public String                anndle                   = "";
    public int                   anndle_meta_cycle        = 0;
    public int                   lunar_cycle              = 0;
    public int                   lunar_cycles_elapsed     = 0;
    public int                   lunar_cycles_remaining   = 0;
    public int                   anndle_annies_price      = 0;
    public int                   anndle_13cycle_annies_price = 0;
    /**
     * Fraction of the meta cycle left, truncated to four decimals; usually between 0 and 1, but an
     * expiry extension can push it outside that range.
     */
    public double                percentCyclesRemaining;
    public int                   buyback_offer_annies     = 0;
    public int                   renew_now_annies_price   = 0;
    public int                   min_user_offer           = 0;

    /**
     * Set by getAnndleNidAndOuts to the last NID_LUNAR_CYCLE_EXPIRE relon seen; its to_s text,
     * parsed into expire_cycles_extended, holds the absolute lunar cycle the expiry was extended
     * to.
     */
    public NarrRecord expire_relon = null;
    public int                   expire_cycles_extended   = 0;
    /**
     * Stays true until a lookup finds stored text or relons; only an anndle that is not new has
     * its extension honoured.
     */
    public Boolean               bNEW                     = true;

    /**
     * Every cycle and percentage calculation below uses this value as its modulus and divisor.
     */
    public static int LUNAR_CYCLES_PER_META_CYCLE = 13;



    // A list explicitly defining the valid actions we accept to have already been posted in response
    public static ArrayList<Long> valid_offer_responses = new ArrayList<Long>(
            Arrays.asList( new Long[] {
            AnneConstants.NID_ANNDLE_ACCEPT_OFFER,
            AnneConstants.NID_ANNDLE_REJECT_OFFER,
            AnneConstants.NID_ANNDLE_OFFER_NULLIFIED,
            AnneConstants.NID_ANNDLE_REVOKE_OFFER
            } ) );




    /**
     * Gets the anndle's text from neurons joined to anbl on anbl_id. The result must hold at least
     * one row, and empty text leaves every price field at its default with bNEW still true.
     */
    public Anndle(Long anndle_nid) {

        // look up the anndle text of this neuron
        Result<?> result = Db.useDSLContext(ctx -> {
            return  ctx.select(Anbl.ANBL.ANBLSTR)
                    .from(Neurons.NEURONS)
                    .innerJoin(
                            Anbl.ANBL)
                    .on(Neurons.NEURONS.ANBL_ID.eq(
                            Anbl.ANBL.ANBL_ID))
                    .where(Neurons.NEURONS.NID.eq(
                            anndle_nid))
                .fetch();
        });

        String anndle_text = result.getValue(0, Anbl.ANBL.ANBLSTR);

        if (anndle_text.length() > 0) {
            bNEW = false;
            anndleByString(anndle_text);
        }
    }

    public Anndle(String anndle) {
        anndleByString(anndle);
    }

    /**
     * Turns the anndle's record and relons under NID_ANNDLE into JSON through
     * JsonHelper.processRelons, without touching any instance state.
     */
    public static JsonElement resolveAnndle(String anndle) {
        JsonElement relon_json = nordeto.utils.JsonHelper.processRelons(NarrQueries.getAnndleAndItsRelons(AnneConstants.NID_ANNDLE, anndle));
        return relon_json;
    }

    /**
     * Works only through side effects: any relon marks the anndle as not new, and an expiry relon
     * sets expire_relon and expire_cycles_extended. The method returns null, so callers read the
     * fields instead. parseInt throws NumberFormatException if to_s is not an integer.
     */
    public Collection<NarrRecord> getAnndleNidAndOuts(String anndle) {
        Collection<NarrRecord> outs = NarrQueries.getAnndleAndItsRelons(AnneConstants.NID_ANNDLE, anndle);
        if (outs.size() > 0) {
            bNEW = false;
        }
        
        for (NarrRecord narr:outs) {
            if (narr.getReln().equals(AnneConstants.NID_LUNAR_CYCLE_EXPIRE)) {
                expire_relon = narr;
                expire_cycles_extended = Integer.parseInt(narr.getToS());
            }
        }
        return null;
    }

    /**
     * Returns the first meta-cycle boundary strictly after the current moonth. At moonth 27,
     * (27+13)%13 = 1, so 12 is added to give 39; at moonth 26 the remainder is 0 and a full 13 is
     * added, which also gives 39.
     */
    public static int getLunarCycleExpire() {
        int lunar_cycle = NetworkParametersAnneBase.getInstance().getMoonth();
        int expires = 13 - ((lunar_cycle + 13) % 13);
        System.out.println("next anndle expire cycle");
        return lunar_cycle + expires;
    }

    public void anndleByString(String anndle) {

        this.anndle = anndle;

        // Must run before the cycle math so that bNEW and expire_cycles_extended are known when
        // the remaining cycles are chosen.
        getAnndleNidAndOuts(this.anndle);

        lunar_cycle = NetworkParametersAnneBase.getInstance().getMoonth();

        // lunar_cycle / 13 is integer division, so floor changes nothing; moonth 27 gives 2, and
        // adding 1 makes it the third meta cycle, counting from 1.
        anndle_meta_cycle = (int)(Math.floor(lunar_cycle / LUNAR_CYCLES_PER_META_CYCLE)) + 1;

        // Adding 13 before the modulus keeps the result non-negative for moonths down to -13;
        // moonth 27 gives 40 % 13 = 1 elapsed and 12 remaining.
        lunar_cycles_elapsed = (lunar_cycle + LUNAR_CYCLES_PER_META_CYCLE) % LUNAR_CYCLES_PER_META_CYCLE;
        lunar_cycles_remaining = LUNAR_CYCLES_PER_META_CYCLE - lunar_cycles_elapsed;

        // The remaining count becomes the extension cycle minus the current moonth. An extension
        // to 45 at moonth 27 leaves 18, which gives a fraction above 1 and a price above the cap;
        // an extension already past turns the count negative.
        if (!bNEW && expire_cycles_extended > 0) {
            // an extended expiry cycle overrides the meta cycle boundary
            lunar_cycles_remaining = expire_cycles_extended - lunar_cycle;
        }

        // With 12 cycles remaining this is 12/13 = 0.923076..., which the next line truncates to
        // 0.923.
        percentCyclesRemaining = ((double)lunar_cycles_remaining / (double)LUNAR_CYCLES_PER_META_CYCLE);
        percentCyclesRemaining = Math.floor(percentCyclesRemaining * 10000) / 10000; // at most a 4 place decimal

        // Relies on anndle and percentCyclesRemaining having been set above.
        calculateAnndlePrice();
    }

    /**
     * Derives four prices from the time fraction and the anndle length. With a fraction of 0.923
     * and a one-character anndle: time_factored and the price are 92,300,000, buyback is 0.8 of
     * that (about 73,840,000), the minimum user offer is about 81,224,000, the 13-cycle price is
     * 100,000,000 and renew-now is about 85,000,000.
     */
    public void calculateAnndlePrice() {

        int time_factored = (int)Math.floor(ANNIES_CAP * percentCyclesRemaining);

        // Shorter anndles keep more of the price: the factor falls from 1.0 at length 1 to 0.2 at
        // length 8, and is 0.1 for anything else, including an empty string, since length 0
        // reaches the else branch.
        float size_factor = 1.0f;
        if (anndle.length() == 1) {
            size_factor = 1.0000f;
        } else if (anndle.length() == 2) {
            size_factor = 0.9500f;
        } else if (anndle.length() == 3) {
            size_factor = 0.9000f;
        } else if (anndle.length() == 4) {
            size_factor = 0.8000f;
        } else if (anndle.length() == 5) {
            size_factor = 0.7000f;
        } else if (anndle.length() == 6) {
            size_factor = 0.5000f;
        } else if (anndle.length() == 7) {
            size_factor = 0.3500f;
        } else if (anndle.length() == 8) {
            size_factor = 0.2000f;
        } else {
            size_factor = 0.1000f;
        }

        // The multiplication is done in float, so the product can land a few annies away from the
        // exact decimal value before floor is applied.
        anndle_annies_price = (int)Math.floor((float)time_factored * size_factor);

        // The buyback share grows with the time left. The bands are checked from the top, so
        // exactly 0.7 falls in the 0.5 band, and values from 0.154 up to 0.3 get the final factor
        // of 0.1. The float literals are widened to double for the comparison.
        float buy_back_factor = 1.0f;
        if (percentCyclesRemaining > 0.8999999761581421f) {
            buy_back_factor = 0.8000f;
        } else if ( percentCyclesRemaining >= 0.6999999880790710f) {
            buy_back_factor = 0.5000f;
        } else if ( percentCyclesRemaining > 0.5f) {
            buy_back_factor = 0.3000f;
        } else if ( percentCyclesRemaining > 0.30000001192092896f) {
            buy_back_factor = 0.2000f;
        } else if ( percentCyclesRemaining < 0.15399999916553497f) {
            buy_back_factor = 0.0000f;   // no buyback near the end of the cycle
        } else {
            buy_back_factor = 0.1000f;
        }
        buyback_offer_annies = (int)Math.floor(buy_back_factor * (float)anndle_annies_price);

        // A user offer must be at least 10% above the system buyback; when the buyback is 0, this
        // minimum is 0 as well.
        min_user_offer = (int) Math.floor(buyback_offer_annies * 1.1);


        renew_now_annies_price = 0;
        // Depends only on length, not on time left: this is the price of a full meta cycle.
        anndle_13cycle_annies_price = (int)Math.floor((float)ANNIES_CAP * size_factor);
        renew_now_annies_price = (int) Math.floor((float)anndle_13cycle_annies_price * 0.8500f); // ~15% discount
    }

    public JsonObject getJson() {
        JsonObject ab = new JsonObject();

        ab.addProperty("anndle", anndle);
        ab.addProperty("anndle_annies_price", anndle_annies_price);
        // Integer division, so any remainder below 100 annies is dropped from the anne price.
        ab.addProperty("anndle_anne_price", anndle_annies_price / 100);
        ab.addProperty("anndle_13cycle_annies_price", anndle_13cycle_annies_price);
        ab.addProperty("anndle_meta_cycle", anndle_meta_cycle);
        ab.addProperty("lunar_cycle", lunar_cycle);
        ab.addProperty("lunar_cycles_elapsed", lunar_cycles_elapsed);
        ab.addProperty("lunar_cycles_remaining", lunar_cycles_remaining);
        ab.addProperty("percentCyclesRemaining", percentCyclesRemaining);

        ab.addProperty("buyback_offer_annies", buyback_offer_annies);

        ab.addProperty("renew_now_annies_price", renew_now_annies_price);

        ab.addProperty("LUNAR_CYCLES_PER_META_CYCLE", LUNAR_CYCLES_PER_META_CYCLE);

        return ab;
    }

    /**
     * Returns null when no response blocks action on the offer. A response naming this offer's
     * txid returns at once, while acceptance of a different offer is reported only after the whole
     * list is scanned, so a response to this offer takes precedence. A null relon list also gives
     * null.
     */
    public static String vetAnndleResponses(Long anndle_nid, Long txid_of_offer) {

        // STEP FIRST: Let's check to see if the anndle offers have been responded to
        Collection<NarrRecord> response_relons = RelonQueries.getRelonsFromWiths(anndle_nid, valid_offer_responses);
        if (response_relons != null) {
            Boolean bANOTHEROFFERACCEPTED = false;
            // loop through all offer responses to this anndle
            for (NarrRecord narr:response_relons) {
                if (narr.getReln().equals(AnneConstants.NID_ANNDLE_ACCEPT_OFFER)) {
                    if (narr.getToA().equals(txid_of_offer)) {
                        return "Your offer was already accepted.  You cannot take further action on it.";
                    } else {
                        bANOTHEROFFERACCEPTED = true;
                    }

                } else if (narr.getReln().equals(AnneConstants.NID_ANNDLE_REJECT_OFFER)) {
                    if (narr.getToA().equals(txid_of_offer)) {
                        return "Your offer was already rejected.  You cannot take further action on it.";
                    }

                } else if (narr.getReln().equals(AnneConstants.NID_ANNDLE_REVOKE_OFFER)) {
                    if (narr.getToA().equals(txid_of_offer)) {
                        return "Your offer was already revoked.  You cannot take further action on it.";
                    }
                    
                } else if (narr.getReln().equals(AnneConstants.NID_ANNDLE_OFFER_NULLIFIED)) {
                    if (narr.getToA().equals(txid_of_offer)) {
                        return "Your offer was nullifieid.  You cannot take further action on it.";
                    }
                }
            }

            if (bANOTHEROFFERACCEPTED) {
                return "Another offer was accepted.  Your offer will auotmatically be refunded when the next block is mined.";
            }
        }

        return null;
    }

    /**
     * The checks run in order and stop at the first failure. The type and to-type bytes are
     * compared with fixed numeric codes, and a non-null sys_ref_txid means a reference transaction
     * is already recorded for the offer.
     */
    public static String vetReferencedOfferIsOffer(RelonsRecord offer_relon, Long txid_of_offer) {

        // MAKE SURE THE OFFER EXISTS
        if (offer_relon == null) {
            return "relon " + txid_of_offer + " does not exist";
        }

        // confirm this is an Offer relon
        // 1) make sure this is a ANNDLE_OFFER
        if (!offer_relon.getReln().equals(
                AnneConstants.NID_ANNDLE_OFFER)) {
            return "The referenced relon is NOT an anndle offer.";
        }

        // 2) make sure this is a TYPE_SYG_MSG / TO_TYPE_ANNE
        if (offer_relon.getType().byteValue() != 7) {
            return "The referenced relon must be TYPE_SYG_MSG.";
        }

        if (offer_relon.getToType().byteValue() != 1) {
            return "The referenced relon must be TO_TYPE_ANNE.";
        }

        if (offer_relon.getToType().byteValue() != 1) {
            return "The referenced relon must point to a nid.";
        }

        if (offer_relon.getSysRefTxid() != null) {
            return "This pending offer has already been responded to.";
        }

        return null;
    }

    /**
     * Reports the first mismatch: be must equal NID_ANNDLE, owned_by must equal NID_ANNE, and
     * origin must equal a fixed byte code. A null in any of these fields throws when it is
     * unboxed.
     */
    public static String vetReferencedAnndleIsValid(NeuronsRecord anndle_nr) {

        // confirm this is an anndle neuron
        // 1) make sure it is an ANNDLE
        if (anndle_nr.getBe().longValue() != AnneConstants.NID_ANNDLE.longValue()) {
            return "THIS IS NOT AN ANNDLE";
        }

        // 2) make sure it is owned by ANNE
        if (anndle_nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) {
            return "THIS ANNDLE IS NOT OWNED BY ANNE";
        }

        // 3) make sure its origin is node global
        if (anndle_nr.getOrigin().byteValue() != 6) {
            return "Only Anndles with origin of node global are valid here.";
        }

        return null;
    }


    /**
     * Selects the open offers on this anndle: reln NID_ANNDLE_OFFER, type TYPE_SYS_MSG and no
     * sys_ref_txid yet.
     */
    public static void nullifyAllOffersFor(DSLContext ctx, long anndle_nid) {

        SelectConditionStep<NarrRecord> request
        = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.TO_A.eq(anndle_nid))
                .and(Narr.NARR.RELN.eq(AnneConstants.NID_ANNDLE_OFFER))
                .and(Narr.NARR.SYS_REF_TXID.isNull())
                .and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_SYS_MSG));

        Collection<NarrRecord> openOfferRelons = request.fetch();
        if (openOfferRelons == null) {
            return;
        }

        // for each anndle offer that will be nullified, REFUND
        for (NarrRecord offer:openOfferRelons) {

            // refund the offered annies to the offerer
            Long annies = offer.getAnnies();
            Long offerer_nid = offer.getFromNid();

            // Moves the offered annies from the anndle back to the offerer, referencing the
            // offer's transaction and tagged NID_ANNDLE_OFFER_REFUND; the returned txid is then
            // linked to the offer.
            Long txid_refund = RewardTransferUtils.doToSideAndFromSide(
                    anndle_nid,
                    offerer_nid,
                    annies,
                    Long.valueOf(1L),
                    offer.getTransactionId(),
                    AnneConstants.NID_ANNDLE_OFFER_REFUND);

            // UPDATE THE OFFER RELON WITH SYS_REF_TXID
            RelonsNarrQueries.updateSysRefTxid(ctx, offer.getTransactionId(), txid_refund);
            // updateSysRefTxid links the offer to its refund txid; the open-offer query above
            // matches only offers whose sys_ref_txid is still null.
            LnotUtils.updateLnot(ctx, offer.getTransactionId(), "offer nullified and refunded");
        }

    }

    /**
     * Uses the moonth at the given block height rather than the current one, so the expiry
     * decision is tied to the block being processed.
     */
    public static void expireAnndles(DSLContext ctx, int height) {

        // to_s holds the extension cycle as text and is cast to an integer in SQL; the comparison
        // is less-or-equal, so a cycle equal to the extension already expires the anndle.
        int lunar_cycle = NetworkParametersAnneBase.getInstance().getMoonth(height);

        // get all expire_cycle_extended anndles whereby the expire cycle is <= lunar_cycle
        SelectConditionStep<NarrRecord> request
        = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.RELN.eq(AnneConstants.NID_LUNAR_CYCLE_EXPIRE)
                .and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
                .and(Narr.NARR.BE.eq(AnneConstants.NID_ANNDLE))
                .and(Narr.NARR.TO_S.cast(Integer.class).lessOrEqual(lunar_cycle)));

        Collection<NarrRecord> expired_anndles = request.fetch();
        if (expired_anndles == null || expired_anndles.size() == 0) {
            return; // no Anndles to expire
        }

        // Every matching record goes to massExileFromANNEWV in a single call on the same context.
        AnndleUtils.massExileFromANNEWV(ctx, expired_anndles);

    }

}
