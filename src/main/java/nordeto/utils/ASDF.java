/*
 * Models one ASDF neuron: a pool funded by its owner in which risk takers stake annies on whether
 * an oracle will broadcast a given value on a trigger reln. loadASDFDetails reads the neuron's
 * outgoing relons into the public fields and sets bVALID, and every other operation calls it
 * before reading those fields. validateAndSetDefaultRelons runs when the neuron is frozen and
 * writes the starting risk, status, funding and trigger-backlink relons. The validate* methods
 * check and apply add-risk, take-risk and no-more-risk requests, and each returns "" on success or
 * a reason text. settleASDF_viaTrigger, eventExpire and doRefundAll then close the pool by paying
 * out or refunding from the ASDF's own account and rewriting its status relon.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronDate;
import nordeto.neurons.PDN;

import qualelix.Account;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class ASDF {

	/**
	 * Nid of the ASDF neuron. Its outgoing relons are read, and the account under this same nid
	 * holds the money paid out on settlement or refund.
	 */
	public Long asdf_nid = null;
	public Float asdf_reward = null;
	/**
	 * Capacity left for new risk, computed by setJustFrozeInitRelons, validateAddRisk and
	 * validateRiskTaken and then written to the RISK_REMAINING relon.
	 */
	public Long adjusted_risk_remaining = null;
	/**
	 * Holds a status nid such as NID_ASDF_STATUS_OPEN, FULL, SETTLED, EXPIRED or ALL_REFUNDED,
	 * read from or written to the NID_ASDF_STATUS relon.
	 */
	public Long event_status = null; // this is a relon, so this is the TO_A
	public Long asdf_oracle_nid = null;
	public Long asdf_reln_nid = null;
	public Long asdf_future_to_nid = null;
	public Long asdf_future_to_cdx_nid = null;
	public Long asdf_future_to_attr = null;
	public String asdf_future_to_cdx_nonanne_val = null;
	public Long asdf_future_to_cdx_anne_date = null;
	public Long asdf_future_to_cdx_anne_dateprop = null;
	/**
	 * Total funding in annies. loadASDFDetails adds to whatever this holds on entry: zero for a
	 * new object, or the amount placed here first by validateAndSetDefaultRelons.
	 */
	public Long initial_funded_annies = 0L;


	/**
	 * Set by loadASDFDetails only. Settlement, expiry and the validate* methods stop on false.
	 */
	public Boolean bVALID = false;
	public String invalid_reason = null;
	/**
	 * Sum of the text values of all type-120 risk-taken relons, reset to zero on each load.
	 */
	public Long asdf_audit_risk_taken = 0L;
	public Long asdf_audit_risk_funded = 0L;
	public Long asdf_risk_remaining = 0L; // what was written to the RISK_REMAINING relon
	/**
	 * Zero when no EXPIRE_AT_BLOCK relon was read. Settlement removes the block trigger only when
	 * this is positive.
	 */
	public Integer asdf_expire_at_block = 0;
	public NarrRecord asdf_expire_relon = null; // the EXPIRE_AT_BLOCK relon of the ASDF

	public Collection<NarrRecord> asdf_outs = null; // all the direct out rels of the ASDF
	/**
	 * Kept in the order the relons were read. Payouts and refunds walk this list in that order, so
	 * earlier entries are paid first when funds run short.
	 */
	public ArrayList<NarrRecord> asdf_risk_taker_relons = null; // all the risk taken relons of the ASDF
	/**
	 * Distinct risk-taker nids. They are used as the recipient list for notes, and settlement may
	 * also add the owner to it.
	 */
	public ArrayList<Long> asdf_risk_takers = null; // all the risk taker nids

	/**
	 * Only the nid is set here, and every other field keeps its default until loadASDFDetails
	 * runs.
	 */
	public ASDF(Long from_nid) {
		asdf_nid = from_nid;
	}

	public void printASDF() {

	}


	/**
	 * Called when the ASDF neuron is frozen. annies seeds the funding total, the relons are loaded
	 * and validated, and the default relons are written only when validation passes. An invalid
	 * ASDF gets a log line and nothing else.
	 */
	public void validateAndSetDefaultRelons(final DSLContext ctx, final Long hg_dependency_txid, Long annies, final int height) {

		initial_funded_annies = annies;

		// Must run after the seed above, because loading adds any RISK_FUNDED relons already
		// present on top of annies.
		loadASDFDetails(ctx);

		if(!bVALID) {
			final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
			npab.AL1Log(asdf_nid + " is INVALID.  Reason:" + invalid_reason);
			return;
		}

		setJustFrozeInitRelons(ctx, hg_dependency_txid, height);
	}

	/**
	 * Classifies each outgoing relon by type and reln into the fields, then checks the fields in a
	 * fixed order. The first failed check leaves bVALID false and returns, so later lookups are
	 * skipped.
	 */
	public void loadASDFDetails(final DSLContext ctx) {

		// The risk-taken total and lists are rebuilt here. The funding totals are not reset and
		// keep adding to their current values.
		this.asdf_audit_risk_taken = 0L;
		this.asdf_risk_taker_relons = new ArrayList<NarrRecord>();
		this.asdf_risk_takers = new ArrayList<Long>();

		// get all out relons of this ASDF
		this.asdf_outs = RelonQueries.getAllOuts(this.asdf_nid);

		// Type 120 relons are risk stakes, with the risk taker's nid in reln and the staked annies
		// as text. Type 3 relons carry the ASDF's settings, matched by reln.
		for(final NarrRecord r : this.asdf_outs) {

			final Long reln = r.getReln().longValue();
			final byte type = r.getType();

			// check for the RISK_TAKEN
			if(type == 120) {
				// The text must parse as a long, otherwise Long.parseLong throws
				// NumberFormatException and the load aborts.
				this.asdf_audit_risk_taken += Long.parseLong(r.getToS());
				this.asdf_risk_taker_relons.add(r);
				// A risk taker who staked twice shows up twice in the relon list but only once
				// here.
				if(!this.asdf_risk_takers.contains(r.getReln())) {
					this.asdf_risk_takers.add(r.getReln());
				}
				System.out.println("asdf:" + this.asdf_nid + " risk taken running total " + this.asdf_audit_risk_taken);
			} else if (type == 3) {

				if(reln.longValue() == AsdfUtils.NID_ASDF_ORACLE.longValue()) {
					this.asdf_oracle_nid = r.getToA();
				} else if (reln.longValue() == AsdfUtils.NID_ASDF_REWARD.longValue()) {
					this.asdf_reward = Float.valueOf(r.getToS()).floatValue();
				} else if (reln.longValue() == AsdfUtils.NID_ASDF_RELN.longValue()) {
					this.asdf_reln_nid = r.getToA();
				} else if (reln.longValue() == AsdfUtils.NID_ASDF_FUTURE_TO.longValue()) {
					this.asdf_future_to_nid = r.getToA();
				} else if (reln.longValue() == AsdfUtils.NID_ASDF_FUTURE_TO_CDX.longValue()) {
					this.asdf_future_to_cdx_nid = r.getToA();
				} else if (reln.longValue() == AsdfUtils.NID_ASDF_FUTURE_TO_CDX_NONANNE_VAL.longValue()) {
					this.asdf_future_to_cdx_nonanne_val =  r.getToS();
				} else if (reln.longValue() == AsdfUtils.NID_ASDF_FUTURE_TO_CDX_ANNE_DATE.longValue()) {
					this.asdf_future_to_cdx_anne_date = r.getToA();
				} else if(reln.longValue() == AsdfUtils.NID_ASDF_FUTURE_TO_NID_ATTR.longValue()) {
					this.asdf_future_to_attr = r.getToA();
				} else if(reln.longValue() == AsdfUtils.NID_ASDF_EXPIRE_AT_BLOCK.longValue()) {
					this.asdf_expire_relon = r;
					// The block number is stored as text and must fit in an int.
					this.asdf_expire_at_block = Integer.parseInt(r.getToS());
				} else if(reln.longValue() == AsdfUtils.NID_ASDF_STATUS.longValue()) {
					this.event_status = r.getToA();
				} else if(reln.longValue() == AsdfUtils.NID_ASDF_RISK_REMAINING.longValue()) {
					this.asdf_risk_remaining = Long.parseLong(r.getToS());
				} else if(reln.longValue() == AsdfUtils.NID_ASDF_RISK_FUNDED.longValue()) {
					// Annies are preferred over text so the sum stays right after updateRiskFunded
					// rewrites the frozen relon's text. Say it was frozen with 10000 and 2000 was
					// added later: the frozen relon reads text 12000 but annies 10000, and the
					// added record contributes its text 2000 when it carries no annies, giving
					// 12000.
					System.out.println("adding up risk funded:" + r.getToS() + " vs .annies " + r.getAnnies());
					this.asdf_audit_risk_funded += Long.parseLong(r.getToS());
					Long annies_test = r.getAnnies();

					if(annies_test != null) {
						this.initial_funded_annies += annies_test.longValue();
					} else {
						this.initial_funded_annies += Long.parseLong(r.getToS());
					}
				}
			}
		}

		// VALIDATION

		if(this.asdf_oracle_nid == null) { // this has to be non null
			this.bVALID = false;
			this.invalid_reason = "oracle nid not set";
			return;
		}

		// The oracle must exist as a neuron in the database, not just be named.
		NeuronsRecord orcn = DbQueries.getNeuron(this.asdf_oracle_nid);
		if(orcn == null) {
			this.invalid_reason = "oracle nid unknown";
			this.bVALID = false;
			return;
		}

		if(this.asdf_reward == null) {
			this.invalid_reason = "reward not set";
			this.bVALID = false;
			return;
		}

		// The reward multiplier must lie in (0, 1000]. For example, 0 and 1000.5 are rejected and
		// 1000 is accepted.
		if( (this.asdf_reward <= 0.0f) || (this.asdf_reward > 1000.0f) ) {
			this.invalid_reason = "reward invalid";
			this.bVALID = false;
			return;
		}

		if(this.asdf_reln_nid == null) {
			this.invalid_reason = "reln not set";
			this.bVALID = false;
			return;
		}

		NeuronsRecord rn = DbQueries.getNeuron(this.asdf_reln_nid);
		if(rn == null) {
			this.invalid_reason = "reln nid unknown";
			this.bVALID = false;
			return;
		}

		// don't allow ASDF to trigger on reserved relns
		if(ValidationUtils.isReservedReln(this.asdf_reln_nid) ) {
			this.invalid_reason = "ASDF is attempting to use a reserved reln as its trigger.";
			this.bVALID = false;
			return;
		}


		// The two outcome modes exclude each other. An explicit future-to neuron may not be
		// combined with any comparison field, and when it is absent a comparison operator plus
		// either a numeric value or a date is required.
		if(this.asdf_future_to_nid != null) {

			if(this.asdf_future_to_cdx_nid != null) {
				this.bVALID = false;
				return;
			}
			if(this.asdf_future_to_cdx_nonanne_val != null) {
				this.bVALID = false;
				return;
			}

			if(this.asdf_future_to_cdx_anne_date != null) {
				this.bVALID = false;
				return;
			}

			// future to nid is explicit, so it must be a known neuron
			NeuronsRecord ftn = DbQueries.getNeuron(this.asdf_future_to_nid);
			if(ftn == null) {
				this.bVALID = false;
				this.invalid_reason = "future to nid is unknown";
				return;
			}

		} else if(this.asdf_future_to_nid == null) {
			// future to cdx must be not null
			if(this.asdf_future_to_cdx_nid == null) {
				this.bVALID = false;
				this.invalid_reason = "future to and to cdx can't both be null";
				return;
			}

			// either future to cdx nonanne value or future to cdx anne date MUST be set
			if( (this.asdf_future_to_cdx_nonanne_val == null) || (this.asdf_future_to_cdx_nonanne_val.length() == 0) ) {
				// Reached when the numeric value is null or empty, since an empty string counts as
				// unset here. Only then must a date be present: an operator with value "" and no
				// date fails.
				if(this.asdf_future_to_cdx_anne_date == null) {
					this.bVALID = false;
					this.invalid_reason = "if future to cdx is set, either cdx nonanne or cdx anne val must be set!";
					return;
				}
			}
		}

		// Reached only when every check above passed.
		this.bVALID = true;
	}


	// calculate amount of remaining risk that can be covered with the ASDF given
	private long calcRiskRemaining(Long funded_annies) {
		long remaining = 0L;

		// A null or zero reward gives zero capacity instead of dividing by zero.
		if((this.asdf_reward == null) || (this.asdf_reward == 0.0) ) {
			return 0;
		}

		// Funding divided by the reward, rounded down, is the most stake the pool can back. For
		// example, 10000 annies at reward 2.5 gives 4000, and at reward 0.3 it gives
		// floor(33333.33) = 33333.
		remaining = (long)Math.floor(funded_annies / this.asdf_reward);

		System.out.println("remaining risk: " + funded_annies + " this reward " + this.asdf_reward);

		return remaining;
	}


	/**
	 * Writes four relons in order: RISK_REMAINING, status OPEN, RISK_FUNDED carrying the funding
	 * both as text and as annies, and the trigger backlink from NID_ASDF that settlement later
	 * looks up.
	 */
	private void setJustFrozeInitRelons(final DSLContext ctx, Long hg_dependency_txid, int height) {

		this.adjusted_risk_remaining = calcRiskRemaining(this.initial_funded_annies);

		// use a txid which can be retrieved later on if needed

		String seed_txid = NidUtils.getUnsignedString(this.asdf_nid.longValue()) + "txsdfrisk" + this.adjusted_risk_remaining.toString();
		// Each relon's id is derived from a seed string that combines this ASDF's nid with its own
		// fixed text, so the four relons get different seeds.
		Long txid_emulated = NidUtils.getSeededLongFromString(seed_txid);
		RelonHelper.insertMININGNodeRelon(ctx, height, hg_dependency_txid, txid_emulated, this.asdf_nid, (byte)3, AsdfUtils.NID_ASDF_RISK_REMAINING, (byte)4, null, this.adjusted_risk_remaining.toString() );

		// set status of ASDF to open and available!
		this.event_status = AsdfUtils.NID_ASDF_STATUS_OPEN;

		String seed_txid2 = "sdf" + NidUtils.getUnsignedString(this.asdf_nid.longValue()) + "xventstatus";
		Long txid_emulated2 = NidUtils.getSeededLongFromString(seed_txid2);
		RelonHelper.insertMININGNodeRelon(ctx, height, hg_dependency_txid, txid_emulated2, this.asdf_nid, (byte)3, AsdfUtils.NID_ASDF_STATUS, (byte)1, this.event_status, null );

		String seed_txid4 = NidUtils.getUnsignedString(this.asdf_nid.longValue()) + "rf";
		Long txid_emulated4 = NidUtils.getSeededLongFromString(seed_txid4);
		// This relon carries annies, which makes it the one updateRiskFunded later rewrites and
		// the one loadASDFDetails counts by annies.
		RelonHelper.insertMININGNodeRelon_withAnnies(ctx, height, hg_dependency_txid, txid_emulated4, this.asdf_nid, (byte)3, AsdfUtils.NID_ASDF_RISK_FUNDED, (byte)4, null, this.initial_funded_annies.toString(), this.initial_funded_annies );

		// create system backlink from NID_ASDF on the trigger reln to the ASDF neuron
		Long txid_emulated3 = NidUtils.getSeededLongFromString(this.asdf_nid.toString() + "backlink");
		// The backlink goes from NID_ASDF with type 120 on the trigger reln, with to_a set to this
		// ASDF and the oracle nid passed last. The reroute checks and settlement query rows of
		// this shape by reln and oracle.
		RelonHelper.insertMININGNodeRelon_withAnnies(ctx, height, hg_dependency_txid, txid_emulated3, AnneConstants.NID_ASDF, (byte)120, this.asdf_reln_nid, (byte)1, this.asdf_nid, null, this.asdf_oracle_nid);
	}

	// OPERATIONS

	public static void eventExpire(final DSLContext ctx, final Long asdf_to_expire) {
		// Called when the expire block is reached. An invalid ASDF is left alone. An ASDF no
		// longer OPEN or FULL only loses its block trigger. Otherwise every stake is refunded, the
		// status is set to EXPIRED, and both the trigger backlink and the block trigger are
		// removed.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		npab.AL1Log("Event Expire " + asdf_to_expire);

		ASDF asdfOBJ = new ASDF(asdf_to_expire);
		asdfOBJ.loadASDFDetails(ctx);

		if(!asdfOBJ.bVALID) {
			if(ANNE.getBlockchainProcessor().isLive()) {
				npab.AL1Log("(eventExpire) invalidASDF " + asdf_to_expire);
			}
			return;
		}

		// Any other status means the ASDF was already settled, refunded or closed, so only the
		// stale block trigger is cleaned up.
		if( (asdfOBJ.event_status.longValue() != AsdfUtils.NID_ASDF_STATUS_OPEN.longValue()) && (asdfOBJ.event_status.longValue() != AsdfUtils.NID_ASDF_STATUS_FULL.longValue()) ) {
			asdfOBJ.removeASDFExpireTrigger(ctx);
			npab.AL1Log("(eventExpire) dead/invalid EXPIRE trigger.  Do nothing.");
			return;
		}

		// refund everyone and mark the ASDF as expired
		asdfOBJ.refundASDF(asdfOBJ.asdf_expire_relon.getTransactionId(), asdfOBJ.asdf_oracle_nid);
		asdfOBJ.updateEventStatus(ctx, AsdfUtils.NID_ASDF_STATUS_EXPIRED);

		// remove this ASDF's trigger backlink so a later broadcast does not settle it again
		ctx.delete(Relons.RELONS).
			where(
				      Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ASDF).
				and(Relons.RELONS.TYPE.eq((byte)120)).
				and(Relons.RELONS.RELN.eq(asdfOBJ.asdf_reln_nid)).
				and(Relons.RELONS.SYS_REF_TXID.eq(asdfOBJ.asdf_oracle_nid)).
				and(Relons.RELONS.TO_A.eq(asdfOBJ.asdf_nid))
		).
		execute();

		// remove the expire block value

		asdfOBJ.removeASDFExpireTrigger(ctx);
	}


	/**
	 * Reports whether any ASDF is waiting on this reln from this oracle. It opens its own database
	 * context and returns true if at least one matching NID_ASDF type-120 backlink row exists.
	 */
	public static Boolean checkForASDFTriggerReroute_SOLO(long oracle_nid_as_sys_ref_txid, long reln) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		// get relons...were they even set?
		Collection<NarrRecord> dbRelonRecords = Db.useDSLContext((ctx) -> {
			// The oracle nid is matched against SYS_REF_TXID, so a broadcast on the reln from any
			// other neuron finds nothing.
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(AnneConstants.NID_ASDF).and(Narr.NARR.TYPE.eq((byte)120)).and(Narr.NARR.RELN.eq(reln)).and(Narr.NARR.SYS_REF_TXID.eq(oracle_nid_as_sys_ref_txid)));
			return request.fetch();
		});

		if((dbRelonRecords == null) || (dbRelonRecords.size()  == 0) ) {
			return false;
		}

		if(ANNE.getBlockchainProcessor().isLive()) {
			npab.AL1Log("(checkForASDFTriggerReroute) TRUE, reroute this txid:" + oracle_nid_as_sys_ref_txid + " reln:" + reln);
		}
		return true;
	}


	/**
	 * Same lookup as checkForASDFTriggerReroute_SOLO, but runs on the caller's context so it
	 * shares the caller's transaction.
	 */
	public static Boolean checkForASDFTriggerReroute(final DSLContext ctx, long oracle_nid_as_sys_ref_txid, long reln) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		// get relons...were they even set?
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(AnneConstants.NID_ASDF).and(Narr.NARR.TYPE.eq((byte)120)).and(Narr.NARR.RELN.eq(reln)).and(Narr.NARR.SYS_REF_TXID.eq(oracle_nid_as_sys_ref_txid)));
		Collection<NarrRecord> dbRelonRecords = request.fetch();

		if((dbRelonRecords == null) || (dbRelonRecords.size()  == 0) ) {
			return false;
		}

		if(ANNE.getBlockchainProcessor().isLive()) {
			npab.AL1Log("(checkForASDFTriggerReroute) TRUE, reroute this txid:" + oracle_nid_as_sys_ref_txid + " reln:" + reln);
		}
		return true;
	}


	/**
	 * Settles every ASDF whose backlink matches the broadcast's reln and oracle. For each one it
	 * decides whether the predicted outcome was observed, records the result, pays out from the
	 * ASDF account, notifies everyone, marks it SETTLED and removes its triggers. Any case it
	 * cannot judge refunds that ASDF fully instead.
	 */
	public static void settleASDF_viaTrigger(final DSLContext ctx, long txid, byte type, long oracle_from_nid, long asdf_trigger_reln, byte to_type, Long to_a, String to_s, int height) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("<<<< settleASDF_viaTrigger >>>>>");

		// The backlink rows are fetched once up front, so the trigger removal done inside the loop
		// does not shrink this list.
		SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ASDF).and(Relons.RELONS.TYPE.eq((byte)120)).and(Relons.RELONS.RELN.eq(asdf_trigger_reln)).and(Relons.RELONS.SYS_REF_TXID.eq(oracle_from_nid)));
		Collection<RelonsRecord> dbRelonRecords = request.fetch();

		List<Long> asdfs = new ArrayList<Long>();

		npab.AL1Log("results from txid:" + txid + " trigger pull " + dbRelonRecords.size() + " (oracle:" + oracle_from_nid + ")");
		for(final RelonsRecord r : dbRelonRecords) {
			// The same ASDF can appear in several rows. The seen-list makes each ASDF settle only
			// once per broadcast.
			long asdf_nid = r.getToA();

			// don't do the same asdf
			if(asdfs.contains(asdf_nid)) {
				continue;
			}
			asdfs.add(asdf_nid);

			npab.AL1Log("(settleASDF_viaTrigger) get the asdf nid:" + asdf_nid);

			final ASDF asdfOBJ = new ASDF(asdf_nid);
			npab.AL1Log("(settleASDF_viaTrigger) loadASDFDetails");
			asdfOBJ.loadASDFDetails(ctx);

			if(!asdfOBJ.bVALID) {
				npab.AL1Log("invalidASDF txid:" + r.getTransactionId() + " asdf_nid:" + asdf_nid);
				// Skip this ASDF, so any remaining ASDFs in this call are still
				// settled.
				continue;
			}

			npab.AL1Log("(settleASDF_viaTrigger) ascertain winner");

			Boolean bRISK_TAKER_WIN = false;

			// Neuron mode: the risk takers win when the observed neuron equals asdf_future_to_nid.
			// The observed neuron is the broadcast's to_a, or, when an attribute is set, the to_a
			// of that attribute's relon on the broadcast neuron.
			if(asdfOBJ.asdf_future_to_nid != null) {

				Long observed_to_a = null;

				if(asdfOBJ.asdf_future_to_attr != null) {

					if(to_a == null) {
						if(ANNE.getBlockchainProcessor().isLive()) {
							npab.AL1Log("(ASDF) REFUND ALL: asdf_future_to_attr set but TO broadcast is not a neuron.");
						}
						asdfOBJ.doRefundAll(txid);
						continue;
					}

					// get the relon off of the broadcast from neuron
					NarrRecord futureAttrRel = RelonQueries.getAnyRel(to_a, asdfOBJ.asdf_future_to_attr);

					if(futureAttrRel == null) {
						if(ANNE.getBlockchainProcessor().isLive()) {
							npab.AL1Log("(ASDF) REFUND ALL: asdf_future_to_attr not on the broadcast neuron");
						}
						asdfOBJ.doRefundAll(txid);
						continue;
					}
					// must be an NID
					observed_to_a = futureAttrRel.getToA();
				} else {
					observed_to_a = to_a;
				}

				// When no attribute is set, to_a is used directly. A null observed value refunds
				// all.
				if(observed_to_a == null) {
					if(ANNE.getBlockchainProcessor().isLive()) {
						npab.AL1Log("(ASDF) REFUND ALL: asdf " + asdfOBJ.asdf_nid + " - TO broadcast is not a neuron.");
					}
					asdfOBJ.doRefundAll(txid);
					continue;
				}
				// Compared as long values, because comparing two Long objects with == would
				// compare references.
				if(asdfOBJ.asdf_future_to_nid.longValue() == observed_to_a.longValue()) {
					bRISK_TAKER_WIN = true;
				} else {
					bRISK_TAKER_WIN = false;
				}

			} else {
				// future matches cdx operation entry

				if(asdfOBJ.asdf_future_to_cdx_nid == null) {
					if(ANNE.getBlockchainProcessor().isLive()) {
						npab.AL1Log("(ASDF) INVALID asdf " + asdfOBJ.asdf_nid + " - missing future to cdx");
					}
					asdfOBJ.doRefundAll(txid);
					continue;
				}

				if( (asdfOBJ.asdf_future_to_cdx_nonanne_val == null) && (asdfOBJ.asdf_future_to_cdx_anne_date == null) ) {
					if(ANNE.getBlockchainProcessor().isLive()) {
						npab.AL1Log("(ASDF) INVALID asdf " + asdfOBJ.asdf_nid + " -  missing future cdx nonanne val or cdx anne data relons");
					}
					asdfOBJ.doRefundAll(txid);
					continue;
				}

				// check for valid operation
				if(!PDN.isValidPDNQuery(asdfOBJ.asdf_future_to_cdx_nid)) {
					if(ANNE.getBlockchainProcessor().isLive()) {
						npab.AL1Log("(ASDF) INVALID asdf " + asdfOBJ.asdf_nid + " - IVNALID OP");
					}
					asdfOBJ.doRefundAll(txid);
					continue;
				}

				// The operator must pass both PDN checks, a valid query and a non-null op string,
				// before any comparison is tried.
				String opstr = PDN.getValidOpString(asdfOBJ.asdf_future_to_cdx_nid);

				if(opstr == null) {
					if(ANNE.getBlockchainProcessor().isLive()) {
						npab.AL1Log("(ASDF) INVALID asdf " + asdfOBJ.asdf_nid + " - IVNALID OP STRING");
					}
					asdfOBJ.doRefundAll(txid);
					continue;
				}

				// Numeric mode: the observed number comes from the attribute relon's text, from
				// the neuron that attribute points to, or from the broadcast's text, and is then
				// compared with the stored value using the operator nid.
				if( asdfOBJ.asdf_future_to_cdx_nonanne_val != null ) {

					Float observedVal = null;
					Float futureToVal = Float.valueOf(asdfOBJ.asdf_future_to_cdx_nonanne_val).floatValue();

					if(asdfOBJ.asdf_future_to_attr != null) {

						if(to_a == null) {
							if(ANNE.getBlockchainProcessor().isLive()) {
								npab.AL1Log("(ASDF) REFUND ALL: asdf " + asdfOBJ.asdf_nid + " - asdf_future_to_attr set but TO broadcast is not a neuron.");
							}
							asdfOBJ.doRefundAll(txid);
							continue;
						}

						// get the relon off of the broadcast from neuron
						NarrRecord futureAttrRel = RelonQueries.getAnyRel(to_a, asdfOBJ.asdf_future_to_attr);

						if(futureAttrRel == null) {
							if(ANNE.getBlockchainProcessor().isLive()) {
								npab.AL1Log("(ASDF) REFUND ALL: asdf " + asdfOBJ.asdf_nid + " - asdf_future_to_attr not on the broadcast neuron");
							}
							asdfOBJ.doRefundAll(txid);
							continue;
						}

						// A non-neuron attribute value is parsed from text directly. A neuron
						// value is replaced by its eval, and a neuron with no eval refunds all.
						if(futureAttrRel.getToType() != AnneConstants.TO_TYPE_ANNE) {
							observedVal = Float.valueOf(futureAttrRel.getToS());
						} else {

							// get the eval
							observedVal = RelonQueries.getEvalAsFloat(futureAttrRel.getToA());

							if(observedVal == null) {
								if(ANNE.getBlockchainProcessor().isLive()) {
									npab.AL1Log("(ASDF)  REFUND ALL: asdf " + asdfOBJ.asdf_nid + " - futureAttrRel was a neuron w/ no eval");
								}
								asdfOBJ.doRefundAll(txid);
								continue;
							}
						}

					} else {
						// Without an attribute, the broadcast to_s is parsed. A null or
						// non-numeric to_s refunds all.
						try {
							observedVal =  Float.valueOf(to_s).floatValue();
						} catch (NullPointerException | NumberFormatException e) {
							if(ANNE.getBlockchainProcessor().isLive()) {
								npab.AL1Log("(ASDF)  REFUND ALL: asdf " + asdfOBJ.asdf_nid + " - TO broadcast is not a number");
							}
							asdfOBJ.doRefundAll(txid);
							continue;
						}
						futureToVal = Float.valueOf(asdfOBJ.asdf_future_to_cdx_nonanne_val).floatValue();
					}

					// The observed value is on the left. With operator LT, observed 3.5 and stored
					// 4.0, the risk takers win. EQ and NEQ use Float.equals, so values must match
					// exactly as floats.
					if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_EQ)) {
						if(observedVal.equals(futureToVal) ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_NEQ)) {
						if(!observedVal.equals(futureToVal) ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_LT)) {
						if(observedVal < futureToVal ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_LTE)) {
						if(observedVal <= futureToVal ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_GT)) {
						if(observedVal > futureToVal ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_GTE)) {
						if(observedVal >= futureToVal ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else {
						if(ANNE.getBlockchainProcessor().isLive()) {
							npab.AL1Log("(ASDF)  REFUND ALL: asdf " + asdfOBJ.asdf_nid + " unhandled OP code");
						}
						asdfOBJ.doRefundAll(txid);
						continue;
					}

				} else if( asdfOBJ.asdf_future_to_cdx_anne_date != null ) {
					// Date mode compares the ANNE epoch of the broadcast's to_a with that of the
					// stored date. An operator outside the six listed leaves the outcome as a
					// risk-giver win rather than refunding.
					int observedInt = NeuronDate.getANNE_EPOCH(to_a);

					int future_val = NeuronDate.getANNE_EPOCH(asdfOBJ.asdf_future_to_cdx_anne_date);

					if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_EQ)) {
						if(observedInt == future_val ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_NEQ)) {
						if(observedInt != future_val ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_LT)) {
						if(observedInt < future_val ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_LTE)) {
						if(observedInt <= future_val ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_GT)) {
						if(observedInt > future_val ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					} else if(asdfOBJ.asdf_future_to_cdx_nid.equals(AnneConstants.NID_OP_GTE)) {
						if(observedInt >= future_val ) {
							bRISK_TAKER_WIN = true;
						} else {
							bRISK_TAKER_WIN = false;
						}
					}
				}
			}

			// The result relon is written before any money moves and records the outcome nid for
			// the whole ASDF.
			asdfOBJ.makeASDFResultRelon(txid, bRISK_TAKER_WIN);

			Long ownerNid = null;

			// perform the payout
			Account asdfACCT = Account.getAccount(asdfOBJ.asdf_nid);
			// The balance is read once, and this figure caps every payout below.
			long asdf_funds = asdfACCT.getBalanceNQT();

			long total_payout = 0L;
			// do all payouts
			if(bRISK_TAKER_WIN) {

				if(ANNE.getBlockchainProcessor().isLive()) {
					npab.AL1Log("(settleASDF_viaTrigger) RISK TAKER WIN. payouts with backlinks");
				}

				final AccountService asdfAcctService = NetworkParametersAnneBase.getInstance().getAcccountService();
				// The whole balance is taken off the ASDF account before the payouts, so the
				// transfers below move the money out.
				asdfAcctService.addToBalanceAndUnconfirmedBalanceNQT(asdfACCT, -asdf_funds);

				// risk takers win, pay out the reward to each
				for(int rt=0; rt<asdfOBJ.asdf_risk_taker_relons.size(); rt++) {
					NarrRecord rtrel = asdfOBJ.asdf_risk_taker_relons.get(rt);

					long payout_to_nid = rtrel.getReln();
					Long risk_annies = Long.parseLong(rtrel.getToS());

					long payout_annies = 0L;

					// A winner gets the stake back plus the stake times the reward, rounded down.
					// With stake 1000, reward 0.5 gives 1500 and reward 2.0 gives 3000. The branch
					// for exactly 1 doubles the stake, which gives the same 2000.
					if(asdfOBJ.asdf_reward > 1) {
						payout_annies = risk_annies + (long)Math.floor(risk_annies * asdfOBJ.asdf_reward);
					} else if (asdfOBJ.asdf_reward < 1) {
						payout_annies = risk_annies + (long)Math.floor(risk_annies * asdfOBJ.asdf_reward);
					} else if ( (asdfOBJ.asdf_reward.floatValue() == 1.0f) ) {
						payout_annies = risk_annies * 2L;
					}

					Long rt_txid = rtrel.getTransactionId();

					// When a payout would go past the balance, the winner gets what is left. With
					// a balance of 15000, a first payout of 12000 and a second of 6000, the second
					// winner is paid 3000 and recorded as short by 3000. Every later winner is
					// paid nothing and recorded as short by the full amount.
					if( (total_payout + payout_annies) > asdf_funds) {

						if(ANNE.getBlockchainProcessor().isLive()) {
							npab.AL1Log("asdf " + asdfOBJ.asdf_nid + " - Houston we have a payment problem!!!");
						}

						// is there a partial?
						Long short_remainder = asdf_funds - total_payout;

						Long shorted_by_annies = payout_annies - short_remainder;

						if(short_remainder > 0) {

							// ok, can pay at least a portion of this win
							RewardTransferUtils.doToSide(asdfOBJ.asdf_nid, Long.valueOf(payout_to_nid), short_remainder, asdfOBJ.asdf_nid, Long.valueOf(txid), AsdfUtils.NID_ASDF_RESULT_FUTURE_OBSERVED);
							if(ANNE.getBlockchainProcessor().isLive()) {
								npab.AL1Log("(asdf payout short) acct:" + payout_to_nid + " parital paid:" + short_remainder);
							}
							asdfOBJ.makeRiskTakerResultRelon(txid, rt_txid, payout_to_nid, payout_annies);
							total_payout = asdf_funds;
						}

						// The shortfall relon is written even when nothing could be paid, so each
						// unpaid winner has a record.
						asdfOBJ.makeRiskTakerSHORTResultRelon(txid, rt_txid, payout_to_nid, shorted_by_annies);
					} else {
						total_payout = total_payout + payout_annies;
						RewardTransferUtils.doToSide(asdfOBJ.asdf_nid, Long.valueOf(payout_to_nid), Long.valueOf(payout_annies), asdfOBJ.asdf_nid, Long.valueOf(txid), AsdfUtils.NID_ASDF_RESULT_FUTURE_OBSERVED);
						if(ANNE.getBlockchainProcessor().isLive()) {
							npab.AL1Log("(asdf payout) acct:" + payout_to_nid + " amt:" + payout_annies);
						}
						asdfOBJ.makeRiskTakerResultRelon(txid, rt_txid, payout_to_nid, payout_annies);
					}
				}

				// Whatever is left after all winners are paid goes to the neuron's owner. Nothing
				// is sent when the neuron or its owner cannot be found.
				long change_back_to_owner = asdf_funds - total_payout;

				if(change_back_to_owner > 0) {
					// extra is paid back to the owner of this ASDF

					// get the neuron...
					NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdfOBJ.asdf_nid);

					if(asdf_neuron != null) {
						ownerNid = asdf_neuron.getOwnedBy();

						if(ownerNid != null) {
							RewardTransferUtils.doToSide(asdfOBJ.asdf_nid, ownerNid, Long.valueOf(change_back_to_owner), asdfOBJ.asdf_nid, Long.valueOf(txid));
						}
					}
				}

			} else {
				if(ANNE.getBlockchainProcessor().isLive()) {
					npab.AL1Log("(settleASDF_viaTrigger) RISK GIVER WIN (RISK TAKER LOSS).");
				}

				// pay everything back to the asdf owner
				// get the neuron...
				NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdfOBJ.asdf_nid);

				// On a loss the whole balance goes to the owner, and the account is debited only
				// when an owner was found to receive it.
				if(asdf_neuron != null) {
					ownerNid = asdf_neuron.getOwnedBy();

					if(ownerNid != null) {
						RewardTransferUtils.doToSide(asdfOBJ.asdf_nid, ownerNid, Long.valueOf(asdf_funds), asdfOBJ.asdf_nid, Long.valueOf(txid), AsdfUtils.NID_ASDF_RESULT_FUTURE_NOT_OBSERVED);

						// remove the funds from the ASDF account
						final AccountService asdfAcctService = NetworkParametersAnneBase.getInstance().getAcccountService();
						asdfAcctService.addToBalanceAndUnconfirmedBalanceNQT(asdfACCT, -asdf_funds);
					}
				}
			}

			// remove all LNOTS and notify

			LnotUtils.removeLnotsByAssetAndArea(ctx, asdfOBJ.asdf_nid, AnneConstants.NID_ASDF);

			// The owner joins the notification list so they hear about the settlement along with
			// the risk takers.
			if(ownerNid != null) {
				// only add the owner if they aren't already a risk taker
				if(!asdfOBJ.asdf_risk_takers.contains(ownerNid)) {
					asdfOBJ.asdf_risk_takers.add(ownerNid);
				}
			}

			LnotUtils.addNoteToMulti(ctx, txid, asdfOBJ.asdf_nid, AnneConstants.NID_ASDF, asdfOBJ.asdf_risk_takers, oracle_from_nid, "ASDF settled!");
			// - BEGIN status relon
			npab.AL1Log("(settleASDF_viaTrigger) close asdf status (status=complete)");
			asdfOBJ.updateEventStatus(ctx, AsdfUtils.NID_ASDF_STATUS_SETTLED);
			// - END status relon

			npab.AL1Log("(settleASDF_viaTrigger) destroy trigger backlink");
			// This delete has no to_a condition, so it removes the backlinks of every ASDF sharing
			// this trigger reln and oracle, not only this one's.
			asdfOBJ.removeASDFNeuronTrigger(asdf_trigger_reln, oracle_from_nid);

			// BEGIN destroy EXPIRE block
			if(asdfOBJ.asdf_expire_at_block > 0) {
				// The block trigger exists only if an expire block was read during loading.
				asdfOBJ.removeASDFExpireTrigger();
			}
			// END destroy EXPIRE block
		}
	}

	// used for error states
	public void doRefundAll(Long txid) {
		// Used whenever settlement cannot decide an outcome. It refunds everyone, removes both
		// triggers, marks the ASDF ALL_REFUNDED and sets its remaining risk to 0 so no new stakes
		// fit. The fields must already be loaded.
		refundASDF(txid, this.asdf_oracle_nid);
		removeASDFExpireTrigger();
		removeASDFNeuronTrigger(this.asdf_reln_nid, this.asdf_oracle_nid);
		updateEventStatus(AsdfUtils.NID_ASDF_STATUS_ALL_REFUNDED);
		updateRiskRemaining(0L);
	}

	/**
	 * Returns each risk taker's stake in list order and sends the rest to the owner. It then
	 * debits the starting balance from the ASDF account, replaces the ASDF's notes with a refund
	 * note to the risk takers, and uses txid as the transfers' reference.
	 */
	public void refundASDF(Long txid, Long oracle_from_nid) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("refundASDF txid:" + txid  + " " + this.asdf_nid.toString());

		// told that this ASDF is to refund all

		Account asdfACCT = Account.getAccount(this.asdf_nid);
		long asdf_funds = asdfACCT.getBalanceNQT();

		long total_payout = 0L;

		// give each risk taker their risk back
		for(int rt=0; rt<this.asdf_risk_taker_relons.size(); rt++) {
			NarrRecord rtrel = this.asdf_risk_taker_relons.get(rt);
			long payout_to_nid = rtrel.getReln();
			Long risk_annies = Long.parseLong(rtrel.getToS());

			// The running total counts only stakes actually returned. A stake that does not fit in
			// the remaining balance is skipped, and later stakes that still fit are returned.
			if((total_payout + risk_annies) > asdf_funds) {
				npab.AL1Log("(refundASDF) asdf " + this.asdf_nid + " missing funds");
			} else {
				total_payout = total_payout + risk_annies;
				RewardTransferUtils.doToSide(this.asdf_nid, Long.valueOf(payout_to_nid), risk_annies, Long.valueOf(this.asdf_nid.longValue() + rt), txid, AsdfUtils.NID_ASDF_REFUNDED);
				npab.AL1Log("(refundASDF) acct:" + payout_to_nid + " annies amt:" + risk_annies);
			}
		}

		// Example: balance 13000 with stakes of 2000 and 1000 returned leaves 10000 for the owner,
		// which matches a funding total of 10000 and so logs no conflict.
		long change_back_to_owner = asdf_funds - total_payout;

		// sanity check of the amounts
		if(this.initial_funded_annies != change_back_to_owner) {
			// A mismatch is only logged. The owner still receives whatever is left.
			npab.AL1Log("(refundASDF) asdf " + this.asdf_nid + " we have a conflict in amounts " + this.initial_funded_annies + "vs " + change_back_to_owner);
		}

		if(change_back_to_owner > 0) {
			// extra is paid back to the owner of this ASDF
			// get the neuron...
			NeuronsRecord asdf_neuron = DbQueries.getNeuron(this.asdf_nid);
			if(asdf_neuron != null) {
				Long ownerNid = asdf_neuron.getOwnedBy();
				if(ownerNid != null) {
					RewardTransferUtils.doToSide(this.asdf_nid, ownerNid, Long.valueOf(change_back_to_owner), this.asdf_nid, txid, AsdfUtils.NID_ASDF_REFUNDED);
				}
			}
		}

		final AccountService asdfAcctService = NetworkParametersAnneBase.getInstance().getAcccountService();
		// The full starting balance is debited, however much was actually sent out above.
		asdfAcctService.addToBalanceAndUnconfirmedBalanceNQT(asdfACCT, -asdf_funds);

		Db.useDSLContext((ctx) -> {
			LnotUtils.removeLnotsByAssetAndArea(ctx, this.asdf_nid, AnneConstants.NID_ASDF);
			LnotUtils.addNoteToMulti(ctx, txid, this.asdf_nid, AnneConstants.NID_ASDF, this.asdf_risk_takers, oracle_from_nid, "ASDF refunded");
		});
	}

	/**
	 * Handles a request to stop new risk. The neuron must be an ASDF-typed, keyless, frozen neuron
	 * whose loaded relons are valid and whose status is OPEN or FULL. Only phases other than 0 and
	 * 1 set the status to NOMORE_RISK, and every success returns "".
	 */
	public String validateNoMoreRisk(Account Acct, Long txid, NeuronsRecord asdf_neuron, Long asdf_nid, Byte phase) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("**** ASDF " + asdf_nid + " validateNoMoreRisk ****");

		// closes the ASDF to any further risk being taken

		// VALIDATE SUPPLIED NEURON
		if(asdf_neuron.getBe() != AnneConstants.NID_ASDF.longValue()) {
			return "bad neuron";
		}

		Byte origin = asdf_neuron.getOrigin();
		if(!AnneConstants.isKeylessOrigin(origin)) {
			return "ASDFs must be keyless neurons.  Nice try tho.";
		}

		// A freeze value of 0 means the neuron is not frozen.
		if(asdf_neuron.getFreeze() == 0) {
			return "As a precautionary measure, ASDFs must be frozen in order to use them.";
		}

		Db.useDSLContext((ctx) -> {
			this.loadASDFDetails(ctx);
		});

		if(!this.bVALID) {
			return "invalid neuron";
		}

		// status must be open or full
		if( (this.event_status.longValue() != AsdfUtils.NID_ASDF_STATUS_OPEN.longValue()) && (this.event_status.longValue() != AsdfUtils.NID_ASDF_STATUS_FULL.longValue()) ) {
			return "status is not open";
		}

		// phases 0 and 1 only validate, the others change the status
		if( (phase != 0) && (phase != 1) ) {
			// Once the status is NOMORE_RISK, validateRiskTaken and validateAddRisk return "status
			// is not open".
			this.updateEventStatus(AsdfUtils.NID_ASDF_STATUS_NOMORE_RISK);
			return "";
		}

		return "";
	}


	/**
	 * Handles the owner adding funds. After the same neuron checks and a minimum of 1000 annies,
	 * phase 0 only validates. Later phases raise the funding total, recompute the remaining
	 * capacity, write a record of the addition, and reopen a FULL ASDF.
	 */
	public String validateAddRisk(Account Acct, Long txid, NeuronsRecord asdf_neuron, Long asdf_nid, Long add_annies, Byte phase) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("**** ASDF " + asdf_nid + " validateAddRisk add: " + this.anniesToAC(add_annies) + " ****");

		// VALIDATE SUPPLIED NEURON
		if(asdf_neuron.getBe() != AnneConstants.NID_ASDF.longValue()) {
			return "bad neuron";
		}

		if(!AnneConstants.isKeylessOrigin(asdf_neuron.getOrigin())) {
			return "ASDFs must be keyless neurons.  Nice try tho.";
		}

		// must add at least 1000 annies
		if(add_annies < 1000L) {
			// The 1000-annie minimum is checked before the neuron is loaded, so a small addition
			// fails with no database reads.
			npab.AL1Log("error, must add atleast 1000 annies.  Only added " + add_annies + ", exit");
			return "Must add atleast 1000 annies.";
		}

		if(asdf_neuron.getFreeze() == 0) {
			npab.AL1Log("ASDF must be frozen to use it, exit.");
			return "As a precautionary measure, ASDFs must be frozen in order to use them.";
		}

		Db.useDSLContext((ctx) -> {
			this.loadASDFDetails(ctx);
		});

		if(!this.bVALID) {
			npab.AL1Log("invalid ASDF neuron ");
			return "invalid neuron,";
		}

		// status must be open or full
		Boolean bREOPEN = false;
		// Unlike taking risk, adding funds is also allowed when the status is FULL, because new
		// funds create new capacity.
		if(this.event_status.longValue() != AsdfUtils.NID_ASDF_STATUS_OPEN.longValue()) {
			if(this.event_status.longValue() == AsdfUtils.NID_ASDF_STATUS_FULL.longValue()) {
				// was full, that's okay, we can re-open to add more risk
				bREOPEN = true;
			} else {
				return "status is not open";
			}
		}

		if(phase == 0) {
			// do nothing if we've only just verified
			return "";
		}

		npab.AL1Log("existing ASDF-RISK-FUNDED (before) : " + this.anniesToAC(this.initial_funded_annies));
		// The new funded total is the loaded total plus this addition. It is written as the text
		// of the first RISK_FUNDED relon, whose annies still hold the amount it was frozen with.
		this.initial_funded_annies  = this.initial_funded_annies + add_annies;
		npab.AL1Log("new ASDF-RISK-FUNDED (after) : " + this.anniesToAC(this.initial_funded_annies));
		updateRiskFunded(this.initial_funded_annies);

		// record the relon calculating the risk REMAINING
		npab.AL1Log("existing ASDF-RISK-REMAINING (before): " + this.anniesToAC(this.asdf_risk_remaining));
		// Capacity is recomputed from the new total minus the stakes already taken. With funding
		// 10000 raised by 2000 to 12000, reward 2.0 and 3000 already taken, it gives floor(12000 /
		// 2.0) - 3000 = 3000.
		this.adjusted_risk_remaining = calcRiskRemaining(this.initial_funded_annies) - this.asdf_audit_risk_taken;
		npab.AL1Log("new ASDF-RISK-REMAINING (after): " + this.anniesToAC(this.adjusted_risk_remaining));
		updateRiskRemaining(this.adjusted_risk_remaining);
		storeRecordOfAddedRisk(txid, add_annies);

		// if status = full, set back to open
		if(bREOPEN) {
			this.updateEventStatus(AsdfUtils.NID_ASDF_STATUS_OPEN);
			npab.AL1Log("ASDF STATUS re-set to OPEN, more risk has arrived!");
		}

		return "";
	}

	/**
	 * Turns annies into whole annecoin for log lines, treating 100 annies as one coin and rounding
	 * down. For example, 123456 becomes "1,234 annecoin" and 99 becomes "0 annecoin".
	 */
	public String anniesToAC(Long annies) {
		if(annies == 0) {
			return "0";
		}
		DecimalFormat formatter = new DecimalFormat("#,###");
		return formatter.format(annies / 100L) + " annecoin";
	}

	/**
	 * Handles a stake. After the neuron checks, the ASDF must be OPEN and the stake must fit the
	 * remaining capacity. Phase 0 stops there. Later phases record the stake, write the new
	 * capacity and mark the ASDF FULL when the capacity reaches exactly 0.
	 */
	public String validateRiskTaken(Account Acct, Long txid, Long risk_taker_nid, NeuronsRecord asdf_neuron, Long asdf_nid, Long delta_risk_annies, Byte phase) {

		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("**** ASDF " + asdf_nid + " validateRiskTaken annies risked:" + this.anniesToAC(delta_risk_annies) + " risk taker: " + risk_taker_nid + "****");

		if(asdf_neuron.getBe() != AnneConstants.NID_ASDF.longValue()) {
			return "bad neuron";
		}

		if(!AnneConstants.isKeylessOrigin(asdf_neuron.getOrigin())) {
			return "ASDFs must be keyless neurons.  Nice try tho.";
		}

		if(asdf_neuron.getFreeze() == 0) {
			return "As a precautionary measure, ASDFs **MUST** be frozen in order to use them.";
		}

		Db.useDSLContext((ctx) -> {
			this.loadASDFDetails(ctx);
		});

		if(!this.bVALID) {
			npab.AL1Log("invalid neuron");
			return "invalid neuron";
		}

		// Only OPEN is accepted here, so a FULL ASDF takes no stakes until validateAddRisk reopens
		// it.
		if(this.event_status.longValue() != AsdfUtils.NID_ASDF_STATUS_OPEN.longValue()) {
			npab.AL1Log("status not open!");
			return "status is not open";
		}

		npab.AL1Log(" intial funded annecoin:" + this.anniesToAC(this.initial_funded_annies));
		npab.AL1Log(" risk taken (so far, not including this):" + this.anniesToAC(this.asdf_audit_risk_taken));
		npab.AL1Log(" delta annecoin (this new risk taken):" + this.anniesToAC(delta_risk_annies));

		// Capacity after this stake. With funding 10000, reward 2.0, 3000 taken and a new stake of
		// 2000, it gives 5000 - 5000 = 0, and the ASDF turns FULL. A stake of 2500 instead gives
		// -500 and is rejected.
		this.adjusted_risk_remaining = calcRiskRemaining(this.initial_funded_annies) - (this.asdf_audit_risk_taken + delta_risk_annies);
		npab.AL1Log(" adjusted risk remaning:" + this.anniesToAC(this.adjusted_risk_remaining));
		if(this.adjusted_risk_remaining < 0) {
			npab.AL1Log(" not enough risk left to cover this, exit");
			return "not enough risk left to cover this.";
		}

		if(phase == 0) {
			// do nothing if we've only just verified
			return "";
		}

		storeRecordOfRiskTaken(txid, risk_taker_nid, delta_risk_annies);

		// update the risk remaining
		updateRiskRemaining(this.adjusted_risk_remaining);

		// no risk left, set status to full
		if(this.adjusted_risk_remaining == 0) {
			this.updateEventStatus(AsdfUtils.NID_ASDF_STATUS_FULL);
			npab.AL1Log(" no more risk remaining, setting status to full");
		}

		return "";
	}

	// store record of risk taken, reln is the risk taker nid
	private void storeRecordOfRiskTaken(Long txid, Long risk_taker_user_nid, Long risk_taken) {
		// Writes a type-120 relon from the ASDF with the risk taker's nid as reln and the stake as
		// text, which is exactly the shape loadASDFDetails counts as risk taken.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("storing record of " + risk_taken +" risk taken ");
		Long txid_emulated = NidUtils.getSeededLongFromString(txid.toString() + risk_taken.toString());
		RelonHelper.insertNodeRelonWithSysRef(txid,  txid_emulated,  this.asdf_nid, (byte)120,  risk_taker_user_nid,  (byte)4, null, risk_taken.toString(), txid);
	}

	private void storeRecordOfAddedRisk(Long txid, Long added_risk) {
		// Writes a type-3 RISK_FUNDED relon with the added amount as text. On the next load it
		// adds to the funding total.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("storing record of " + added_risk +" added risk");
		Long txid_emulated = NidUtils.getSeededLongFromString(txid.toString() + added_risk.toString());
		RelonHelper.insertNodeRelonWithSysRef(txid,  txid_emulated,  this.asdf_nid, (byte)3, AsdfUtils.NID_ASDF_RISK_FUNDED,  (byte)4, null, added_risk.toString(), txid);
	}

	private void makeASDFResultRelon(Long sys_ref_txid, Boolean bRISK_TAKER_WIN) {
		// Writes the ASDF_RESULT relon pointing at the observed or not-observed outcome nid. The
		// seed includes the broadcast txid and the outcome.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(makeASDFResultRelon)");
		long result_nid;

		if(!bRISK_TAKER_WIN) {
			result_nid = AsdfUtils.NID_ASDF_RESULT_FUTURE_NOT_OBSERVED;
		} else {
			result_nid = AsdfUtils.NID_ASDF_RESULT_FUTURE_OBSERVED;
		}

		Long txid_emulated = NidUtils.getSeededLongFromString(sys_ref_txid.toString() + "asdfresult" + bRISK_TAKER_WIN);
		RelonHelper.insertNodeRelonWithSysRef(sys_ref_txid,  txid_emulated,  this.asdf_nid, (byte)3,  AsdfUtils.NID_ASDF_RESULT, (byte)1, Long.valueOf(result_nid), null, sys_ref_txid);
	}

	private void makeRiskTakerResultRelon(long hg_dependency_txid, Long rt_txid, Long payout_to_nid, Long payout_annies) {

		// One result relon per winner. It links to the winner's nid with the full payout as
		// annies, and its seed comes from that winner's stake transaction id.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(makeRiskTakerResultRelon)");

		Long txid_emulated = NidUtils.getSeededLongFromString(rt_txid.toString() + "riskerez");
		RelonHelper.insertNodeRelonWithRefAndAnnies(Long.valueOf(hg_dependency_txid), txid_emulated, this.asdf_nid, (byte)17, AsdfUtils.NID_ASDF_RESULT_FUTURE_OBSERVED,  (byte)1, payout_to_nid, null, rt_txid, payout_annies);
	}

	// stores the missing amount as negative annies when the ASDF couldn't cover a payout
	private void makeRiskTakerSHORTResultRelon(long hg_dependency_txid, Long rt_txid, Long payout_to_nid, Long missing_annies) {

		// The amount is stored negated, so a shortfall of 3000 is saved as -3000 annies on a
		// SETTLEMENT_ERR relon.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(makeRiskTakerSHORTResultRelon)");

		Long txid_emulated = NidUtils.getSeededLongFromString(rt_txid.toString() + "rSHORT" + missing_annies.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(Long.valueOf(hg_dependency_txid), txid_emulated, this.asdf_nid, (byte)7, AsdfUtils.NID_ASDF_STATUS_SETTLEMENT_ERR,  (byte)1, payout_to_nid, null, rt_txid, -missing_annies);
	}

	private void updateRiskRemaining(Long new_adjusted_risk_remaining) {
		// Rewrites the text of the RISK_REMAINING relon through RelonCache in a fresh database
		// context.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("updating updateRiskRemaining to " + new_adjusted_risk_remaining.toString() + " for " + this.asdf_nid.toString());

		Db.useDSLContext((ctx) -> {
			RelonCache.updateASDFTracker_TOS(ctx, AsdfUtils.NID_ASDF_RISK_REMAINING, this.asdf_nid, new_adjusted_risk_remaining.toString());
		});
	}

	private void updateEventStatus(final DSLContext ctx, Long new_status) {
		// This overload works through RelonCache on the caller's context. The overload below
		// updates the RELONS table directly in its own context.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(updateEventStatus) updating event status to " + new_status.toString());

			RelonCache.updateASDFTracker_TOA(ctx, AsdfUtils.NID_ASDF_STATUS, this.asdf_nid, new_status);
	}

	private void updateEventStatus(Long new_status) {
		// Points every NID_ASDF_STATUS relon from this ASDF at the new status nid.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(updateEventStatus) updating event status to " + new_status.toString());

		Db.useDSLContext((ctx) -> {
			ctx.update(Relons.RELONS).
				set(Relons.RELONS.TO_A, new_status).
				where(
						(Relons.RELONS.RELN.eq(AsdfUtils.NID_ASDF_STATUS)).and(Relons.RELONS.FROM_NID.eq(this.asdf_nid))
				).
				execute();
		});
	}

	private void updateRiskFunded(Long total_funded) {
		// Only RISK_FUNDED relons with annies are rewritten, which is the one written at freeze
		// time. The addition records keep their own amounts, so loading still sums to the new
		// total.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(updateRiskFunded) updating risk funded to :" + total_funded.toString());
		Db.useDSLContext((ctx) -> {
			ctx.update(Relons.RELONS).
				set(Relons.RELONS.TO_S, total_funded.toString()).
				where(
						(Relons.RELONS.RELN.eq(AsdfUtils.NID_ASDF_RISK_FUNDED)).and(Relons.RELONS.FROM_NID.eq(this.asdf_nid))
						.and(Relons.RELONS.ANNIES.isNotNull())
				).
				execute();
		});
	}

	private void removeASDFNeuronTrigger(Long reln, Long oracle_from_nid) {
		// Deletes every NID_ASDF type-120 backlink for this reln and oracle, whichever ASDF each
		// one points at.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(removeASDFTrigger) reln:" + reln.toString() + " oracle_from_nid:" + oracle_from_nid.toString());


		Db.useDSLContext((ctx) -> {
			ctx.delete(Relons.RELONS).
				where(
					      Relons.RELONS.FROM_NID.eq(AnneConstants.NID_ASDF).
					and(Relons.RELONS.TYPE.eq((byte)120)).
					and(Relons.RELONS.RELN.eq(reln)).
					and(Relons.RELONS.SYS_REF_TXID.eq(oracle_from_nid))
			).
			execute();
		});
	}

	private void removeASDFExpireTrigger(DSLContext ctx) {
		// Removes the block-height trigger for this ASDF through the caller's context. The
		// no-argument overload below leaves the choice of context to BlockTriggers.
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(removeASDFExpireTrigger)");

		BlockTriggers.removeTrigger(ctx, AsdfUtils.NID_ASDF_EXPIRE_AT_BLOCK, this.asdf_nid);
	}

	private void removeASDFExpireTrigger() {
		final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("(removeASDFExpireTrigger)");

		BlockTriggers.removeTrigger(AsdfUtils.NID_ASDF_EXPIRE_AT_BLOCK, this.asdf_nid);
	}


}
