/*
 * Runs the life cycle of a distribution vote, which is a request to pay out a keyless source
 * neuron's balance that the source's anjucators vote on. callForDistroVote fills an instance: it
 * checks a frozen request, works out the payout amount, and gathers the anjucators and the
 * governance model. makeVoteNeuron then reads those same fields to build an ANNE-owned vote
 * neuron, so the two must run in that order on one instance. assessVote and handleDelegation
 * record a ballot or pass a voting right on by rewriting the voter's relon on the vote neuron, and
 * assessVote writes a passed or failed result once the count decides it. assessVoteAtMining reads
 * only stored relons: once a passed result exists and no payout relon does, it moves the funds and
 * records the payout.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;
import nordeto.neurons.NeuronClump;
import nordeto.neurons.NeuronKeylessClass;
import nordeto.tx.attachment.SelfRelonAttachment;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance fields are per-vote working state. callForDistroVote writes them and makeVoteNeuron
 * reads them, while assessVote writes only final_status. The static methods share none of this
 * state.
 */
public class DistroVoteUtils
{

	private static final Logger logger = LoggerFactory.getLogger(DistroVoteUtils.class);


	/**
	 * Fixed neuron ids, each built by NidUtils.getSignedLong from a decimal string and compared
	 * through longValue(). NID_ADV serves as the class and parent of vote neurons, and also as the
	 * reln of the backlink from a source to its vote.
	 */
	public static Long NID_DELEGATE = NidUtils.getSignedLong("7773093116715894615");
	public static Long NID_DISTRIBUTION_VOTING_RIGHTS = NidUtils.getSignedLong("7772938251473913024");
	public static Long NID_ADV = NidUtils.getSignedLong("7772171285820605524");
	public static Long NID_VOTE_RESULT = NidUtils.getSignedLong("7770885647556226532");
	public static Long NID_VOTE_PASSED = NidUtils.getSignedLong("7771391628585996940");
	public static Long NID_VOTE_DIDNT_PASS = NidUtils.getSignedLong("7773739150549833304");

	/**
	 * Governance ids are read from the source's NID_GOVERNANCE relon, and makeVoteNeuron maps each
	 * of the four models to a yay count. NID_ANJUCATOR marks the source's voters. NID_SRC_NEURON
	 * and NID_DISTRO_REQ link a vote neuron to its source and its request.
	 */
	public static Long NID_GOVERNANCE = NidUtils.getSignedLong("7771671873508876461");
	public static Long NID_DICTATORSHIP = NidUtils.getSignedLong("7779412447342618259");
	public static Long NID_MAJORITY = NidUtils.getSignedLong("777068234629750280");
	public static Long NID_SUPER_MAJORITY = NidUtils.getSignedLong("777771743001523175");
	public static Long NID_JURY = NidUtils.getSignedLong("777132582625210184");
	public static Long NID_ANJUCATOR = NidUtils.getSignedLong("7775009149036337280");
	public static Long NID_SRC_NEURON = NidUtils.getSignedLong("7776409001442599365");
	public static Long NID_DISTRO_REQ = NidUtils.getSignedLong("7778840860841443809");


	/**
	 * The four request classes accepted as the be of a distribution request neuron.
	 */
	public static Long NID_PER_D_VOTE_BY_HODLER = NidUtils.getSignedLong("7773920230765932714");
	public static Long NID_PER_D_VOTE_BY_LIST = NidUtils.getSignedLong("7776254538552572051");
	public static Long NID_SPECIFIED_D_VOTE_BY_HODLER = NidUtils.getSignedLong("7772460455121008551");
	public static Long NID_SPECIFIED_D_VOTE_BY_LIST = NidUtils.getSignedLong("7770256274602944478");

	/**
	 * The nid is unboxed, so it must not be null; any id other than the four request classes gives
	 * false.
	 */
	public static Boolean isValidReqClass(Long nid)
	{
		if (nid.longValue() == NID_PER_D_VOTE_BY_HODLER.longValue()) return true;
		if (nid.longValue() == NID_PER_D_VOTE_BY_LIST.longValue()) return true;
		if (nid.longValue() == NID_SPECIFIED_D_VOTE_BY_HODLER.longValue()) return true;
		if (nid.longValue() == NID_SPECIFIED_D_VOTE_BY_LIST.longValue()) return true;
		return false;
	}



	/**
	 * Relon kinds read off a distribution request: the quantity string, each recipient, and the
	 * deadline ids, which the readers match only to skip.
	 */
	public static Long NID_DISTRO_QUANTITY = NidUtils.getSignedLong("7773018074680059484");
	public static Long NID_DISTRO_AOE = NidUtils.getSignedLong("7774534916375278299");
	public static Long NID_DISTRO_TO_WHOM = NidUtils.getSignedLong("7776415552030872607");
	public static Long NID_DISTRO_DEADLINE = NidUtils.getSignedLong("7774366570419816048");
	public static Long NID_DISTRO_BLOCK_DEADLINE = NidUtils.getSignedLong("7773505632843152624");

	/**
	 * The id a NID_DISTRO_Q_TYPE relon points to decides how the quantity string is read: as a
	 * fraction of the source balance (percent) or as an absolute amount (specific).
	 */
	public static Long NID_DISTRO_Q_TYPE = NidUtils.getSignedLong("77719030987172936");
	public static Long NID_DISTRO_QT_PERCENT = NidUtils.getSignedLong("7774613566577121605");
	public static Long NID_DISTRO_QT_SPECIFIC = NidUtils.getSignedLong("7772653274078556397");

	/**
	 * Only the validity of the to type is checked; payouts go to the NID_DISTRO_TO_WHOM list
	 * whichever valid type is set.
	 */
	public static Long NID_DISTRO_TO_TYPE = NidUtils.getSignedLong("7770704584830358901");
	public static Long NID_DISTRO_TT_HODLER = NidUtils.getSignedLong("7779256405810042395");
	public static Long NID_DISTRO_TT_LIST = NidUtils.getSignedLong("7776184053255403454");

	/**
	 * Both validators give false for any other id, and callers then reset the value they read to
	 * null, which later fails form validation with a "missing" message.
	 */
	public static Boolean isValidQT(Long nid)
	{
		if (nid.longValue() == NID_DISTRO_QT_PERCENT.longValue()) return true;
		if (nid.longValue() == NID_DISTRO_QT_SPECIFIC.longValue()) return true;
		return false;
	}

	public static Boolean isValidTT(Long nid)
	{
		if (nid.longValue() == NID_DISTRO_TT_HODLER.longValue()) return true;
		if (nid.longValue() == NID_DISTRO_TT_LIST.longValue()) return true;
		return false;
	}


	/**
	 * callForDistroVote sets this as the asset of exchange regardless of what the request holds.
	 */
	public static Long NID_AOE_ANNIES = NidUtils.getSignedLong("7771153305797255960");

	public static Boolean isValidAOE(Long nid)
	{
		if (nid.longValue() == NID_AOE_ANNIES.longValue()) return true;
		return false;
	}



	/**
	 * Per-anjucator vote states are held as the toA of relons on a vote neuron whose reln is the
	 * anjucator's nid. An anjucator starts at NID_has_not_voted_yet. assessVote moves the state to
	 * yay, nay or abstain, and handleDelegation moves it to NID_delegate_vote.
	 */
	public static Long NID_vote = NidUtils.getSignedLong("7771703615799316076");
	public static Long NID_vote_yay = NidUtils.getSignedLong("7775592309515630471");
	public static Long NID_vote_nay = NidUtils.getSignedLong("7770525053411833701");
	public static Long NID_vote_abstain = NidUtils.getSignedLong("777916843002801549");
	public static Long NID_has_not_voted_yet = NidUtils.getSignedLong("7778382797157395681");
	public static Long NID_delegate_vote = NidUtils.getSignedLong("777888550313830205");


	/**
	 * Delegation does not count as a ballot here, so only the three direct choices give true.
	 */
	public static Boolean isValidAnjVote(Long nid)
	{
		if (nid.longValue() == NID_vote_yay.longValue()) return true;
		if (nid.longValue() == NID_vote_nay.longValue()) return true;
		if (nid.longValue() == NID_vote_abstain.longValue()) return true;
		return false;
	}



	/**
	 * Request and source data filled by callForDistroVote. source_nid_txid is the id of the
	 * request's source relon, and it becomes the sys ref of the vote neuron's own source relon.
	 */
	public Long vote_caller_nid = null;
	public Long vote_nid = null;
	public Long distro_req_nid = null;
	public Long source_nid = null;
	public Long source_nid_txid = null;
	public Long be_nid = null;
	public Long quantity_type = null;
	public String quantity_str = null;
	public Long to_who_type = null;
	public String deadline = null;
	public Long asset_of_exchange_nid = null;
	public Long source_gov_type_nid = null;
	public Long final_status = null;


	/**
	 * distro_to_who keeps request order and any duplicates. anjucators holds each distinct
	 * anjucator nid once, and anjucators_relons holds the matching source relon, whose transaction
	 * id ties each voting right back to the source.
	 */
	public ArrayList<Long> distro_to_who = new ArrayList<>();
	public ArrayList<Long> anjucators = new ArrayList<>();
	public ArrayList<NarrRecord> anjucators_relons = new ArrayList<>();
	public Boolean bDOINGHODLER 			= false;
	/**
	 * Set when the caller is an anjucator, the source's owner, or the from nid of a relon into the
	 * source; callForDistroVote refuses the call otherwise.
	 */
	public Boolean bVALID_VOTECALLER 			= false;

	public Collection<NarrRecord> distro_outs = null;

	/**
	 * The payout amount, in the same units as getBalanceNQT, computed from quantity_type and
	 * quantity_str. quantity_str_txid is the id of the request's quantity relon and becomes the
	 * sys ref of the vote's quantity and threshold relons.
	 */
	public Long actual_quantity = null;


	public Long quantity_str_txid = null;




	/**
	 * Builds the vote neuron for a request already checked by callForDistroVote and returns its
	 * emulated nid. It returns null when the caller or request nid is missing, or when a
	 * dictatorship has more than one anjucator. actual_quantity must be set before the call,
	 * because it is unboxed before the quantity relon is written.
	 */
	public Long makeVoteNeuron(SelfRelonAttachment relon, Transaction transaction)
			throws BurstException.NotCurrentlyValidException
	{


		if (this.vote_caller_nid == null)
		{
			NetworkParametersAnneBase.getInstance().AL1Log("can't make a vote neuron without a vote caller nid");
			return null;
		}
		if (this.distro_req_nid == null)
		{
			NetworkParametersAnneBase.getInstance().AL1Log("can't make a vote neuron without a distro req nid");
			return null;
		}

		final Long txid = transaction.getId();


		// With no governance relon on the source, the model is inferred: any anjucators means
		// majority, none means dictatorship.
		if (source_gov_type_nid == null)
		{

			if (anjucators.size() > 0)
			{
				NetworkParametersAnneBase.getInstance().AL1Log("(makeVote) presuming anjucator majority governance");
				source_gov_type_nid = NID_MAJORITY;
			}
			else
			{
				NetworkParametersAnneBase.getInstance().AL1Log("(makeVote) presuming dictatorship");
				source_gov_type_nid = NID_DICTATORSHIP;
			}

		}


		// The default of 10000 stays for any governance id other than the four handled below.
		int yays_needed = 10000;

		int anjs = anjucators.size();

		if (source_gov_type_nid.longValue() == NID_MAJORITY.longValue())
		{
			// Strictly more than half, computed as ceil(n * 0.50001): 4 anjucators give 2.00004,
			// which rounds up to 3; 5 give 2.50005, also 3; 1 gives 1; 0 gives 0.
			yays_needed =  (int) Math.ceil(anjs * 0.50001);
		}
		else if (source_gov_type_nid.longValue() == NID_SUPER_MAJORITY.longValue())
		{
			// Fixed counts cover 2 to 12 anjucators, for example 4 need 3, 8 need 6 and 12 need 9.
			// From 13 upward the count is ceil(n * 0.75), so 13 need 10 and 20 need 15. With 1 or
			// 0 anjucators the fallback gives 1 or 0.
			if (anjs == 2)
			{
				yays_needed = 2;
			}
			else if (anjs == 3)
			{
				yays_needed = 2;
			}
			else if (anjs == 4)
			{
				yays_needed = 3;
			}
			else if (anjs == 5)
			{
				yays_needed = 4;
			}
			else if (anjs == 6)
			{
				yays_needed = 5;
			}
			else if (anjs == 7)
			{
				yays_needed = 6;
			}
			else if (anjs == 8)
			{
				yays_needed = 6;
			}
			else if (anjs == 9)
			{
				yays_needed = 7;
			}
			else if (anjs == 10)
			{
				yays_needed = 8;
			}
			else if (anjs == 11)
			{
				yays_needed = 9;
			}
			else if (anjs == 12)
			{
				yays_needed = 9;
			}
			else
			{
				yays_needed =  (int) Math.ceil(anjs * .75);
			}


		}
		else if (source_gov_type_nid.longValue() == NID_JURY.longValue())
		{
			// Jury needs a yay from every anjucator.
			yays_needed = anjs;
		}
		else if (source_gov_type_nid.longValue() == NID_DICTATORSHIP.longValue())
		{
			// At most one anjucator is allowed; zero is accepted and still needs one yay.
			if (anjucators.size() > 1)
			{
				NetworkParametersAnneBase.getInstance().AL1Log("Something wrong. Can't have a dictatorship governance with " +
						"more than 1 anjucator");
				return null;
			}
			yays_needed = 1;
		}



		NetworkParametersAnneBase.getInstance().AL1Log("setting up vote neuron for txid:" + txid);



		// The keyless class is built from the transaction id with NID_ADV as parent.
		// makekeyless_runtime must succeed before getNidEmulated is read inside the lambda, and
		// its failure is rethrown as NotCurrentlyValidException.
		NeuronKeylessClass keylessClass = new NeuronKeylessClass(
												"the vote",
												null,
												"",
												(byte) 7,  //for keyless, this is the tx type
												txid,
												NID_ADV //parent

												);


		// ANNE owns the vote neuron
		keylessClass.setOwnedBy(AnneConstants.NID_ANNE);
		keylessClass.setParent(NID_ADV);
		keylessClass.setNType((byte) 1);

		try
		{
			keylessClass.makekeyless_runtime(txid);
		}
		catch (BurstException e)
		{
			e.printStackTrace();
			throw new BurstException.NotCurrentlyValidException("To do: fix this Problem with new class neuron");
		}


		// Copied into a final local so the lambda can read it.
		final int yays_needed2 = yays_needed;



		// The lambda's return value, the emulated nid, becomes this method's result.
		Long success =
				Db.useDSLContext(ctx -> {

					// relon ids are derived from seeds so they are the same on every node
					Long emulated_nid = keylessClass.getNidEmulated();
					// Each later seed is the previous relon id plus a suffix, so the whole chain
					// follows from the neuron's emulated nid. The threshold relon's seed uses the
					// quantity relon's id even when that relon is not written.
					String seed_txid = NidUtils.getUnsignedString(emulated_nid) + "distroreq";
					Long txid_emulated = NidUtils.getSeededLongFromString(seed_txid);


					// Relon from the vote neuron to the request under NID_DISTRO_REQ;
					// assessVoteAtMining finds the request through it.
					RelonHelper.insertNodeRelon(ctx,
												txid,
												txid_emulated,
												emulated_nid,
												(byte) 3,
												NID_DISTRO_REQ,
												(byte) 1,
												distro_req_nid,
												"",
												"voteCall-distroreq"
												);


					// to source neuron with backlink

					String seed_txid2 = NidUtils.getUnsignedString(txid_emulated) + "votenid";
					Long txid_emulated2 = NidUtils.getSeededLongFromString(seed_txid2);


					// assessVoteAtMining reads the source from this relon and checks it against
					// the request's own source relon.
					RelonHelper.insertNodeRelonWithSysRef(ctx,
														txid,
														txid_emulated2,
														emulated_nid,
														(byte) 3,
														NID_SRC_NEURON,
														(byte) 1,
														source_nid,
														"",
														source_nid_txid
														);




					String seed_txidbacklink = NidUtils.getUnsignedString(txid_emulated) + "backlink";
					Long txid_emulatedbacklink = NidUtils.getSeededLongFromString(seed_txidbacklink);

					// Reverse link from the source to the vote under reln NID_ADV, with this
					// transaction as sys ref.
					RelonHelper.insertNodeRelonWithSysRef(ctx,
														txid,
														txid_emulatedbacklink,
														source_nid,
														(byte) 3,
														NID_ADV,
														(byte) 1,
														emulated_nid,
														"",
														txid
														);



					String seed_txid3 = NidUtils.getUnsignedString(txid_emulated2) + "quantity";
					Long txid_emulated3 = NidUtils.getSeededLongFromString(seed_txid3);

					// Stored as an unsigned string with to type 4. When it is absent,
					// assessVoteAtMining computes the amount later through tryToSetActualQuantity.
					if (actual_quantity > 0)
					{
						RelonHelper.insertNodeRelonWithSysRef(ctx,
															txid,
															txid_emulated3,
															emulated_nid,
															(byte) 3,
															NID_DISTRO_QUANTITY,
															(byte) 4,
															null,
															NidUtils.getUnsignedString(actual_quantity),
															quantity_str_txid
															);
					}

					String seed_txid4 = NidUtils.getUnsignedString(txid_emulated3) + "votesneeded";
					Long txid_emulated4 = NidUtils.getSeededLongFromString(seed_txid4);


					// The yay threshold as a string relon under NID_ANJVTOP. assessVote parses it
					// back only when its to type is TO_TYPE_NUMBER; otherwise assessVote uses its
					// 10000 default.
					RelonHelper.insertNodeRelonWithSysRef(ctx,
															txid,
															txid_emulated4,
															emulated_nid,
															(byte) 3,
															AnneConstants.NID_ANJVTOP,
															(byte) 4,
															null,
															NidUtils.getUnsignedString(yays_needed2),
															quantity_str_txid
															);



					// Each anjucator relon gets a note, worded one way for the caller and another
					// way for the other anjucators, plus one voting-right relon.
					for (int i = 0; i < anjucators_relons.size(); i++)
					{
						NarrRecord ar = anjucators_relons.get(i);
						Long originalartxid = ar.getTransactionId();
						Long anju_nid = ar.getToA();

						if (anju_nid.longValue() == vote_caller_nid.longValue())
						{
							logger.trace("********* distro vote caller lnot");
							LnotUtils.addNote(ctx,
											txid,
											emulated_nid,
											NID_DISTRO_REQ,
											anju_nid,
											vote_caller_nid,
									"You called a distro vote");
						}
						else
						{
							logger.trace("********* anj lnot for vote");
							LnotUtils.addNote(ctx,
									txid,
									emulated_nid,
									NID_DISTRO_REQ,
									anju_nid,
									vote_caller_nid,
									"Distro vote called, you are an anj.");
						}



						// then the anjucators, each starting as "has not voted yet"
						String dynoseed = NidUtils.getUnsignedString(anju_nid) + "anju_nid" + NidUtils.getUnsignedString(originalartxid);
						// Seeded from the anjucator and the id of their source relon, so each
						// voting right has its own id. The reln is the anjucator nid and the sys
						// ref is the source relon id; assessVote and handleDelegation find the
						// voter by this reln.
						Long dynotxid = NidUtils.getSeededLongFromString(dynoseed);

						RelonHelper.insertNodeRelonWithSysRef(ctx,
								txid,
								dynotxid,
								emulated_nid,
								(byte) 3,
								anju_nid,
								(byte) 1,
								NID_has_not_voted_yet,
								"",
								originalartxid
								);

					}



					return emulated_nid;


				});



		return success;

	}




	/**
	 * Fills this instance from a frozen request and its source. It returns null when a vote may be
	 * called, or else the first error message. ctx serves the request lookups; the source and
	 * account reads go through lookups that take no context.
	 */
	public String callForDistroVote(DSLContext ctx, Long vote_caller_nid, Long distro_req_nid)
	{

		this.vote_caller_nid = vote_caller_nid;
		this.distro_req_nid = distro_req_nid;
		this.asset_of_exchange_nid = NID_AOE_ANNIES;


		if (!NeuronRecords.isFroze(ctx, this.distro_req_nid))
		{
			return "distro neuron must be frozen to vote on it.";
		}


		//Find the parts of this request that we need
		Byte[] types = new Byte[] {0, 1,3};
		// getOrMakeBEM gives a list of from-nids for the request, and relons of schema types 0, 1
		// and 3 from all of them are scanned.
		List<Long> froms = BEMCHASE.getOrMakeBEM(ctx, distro_req_nid, true);
		distro_outs = RelonQueries.getRelonsByFromsSchemas(ctx, froms, types);



		for (NarrRecord r : distro_outs)
		{
			long r_reln = r.getReln();
			long r_from_nid = r.getFromNid();
			byte type = r.getType();


			// Only relons from the request itself supply its class, source, quantity and
			// recipients. The class is the be of the first such relon and must be one of the four
			// request classes.
			if (r_from_nid == this.distro_req_nid)
			{

				if (be_nid == null)
				{
					be_nid = r.getBe();

					if (!isValidReqClass(be_nid))
					{
						return "invalid distro request class.";
					}

				}



				if (type == 3)
				{


					if (r_reln == NID_SRC_NEURON)
					{
						source_nid = r.getToA();
						source_nid_txid = r.getTransactionId();
					}
					else if (r_reln == NID_DISTRO_QUANTITY)
					{
						quantity_str = r.getToS();
						quantity_str_txid = r.getTransactionId();
					}
					else if (r_reln == NID_DISTRO_BLOCK_DEADLINE)
					{
						// block deadlines are ignored
					}
					else if (r_reln == NID_DISTRO_TO_WHOM)
					{
						// Each NID_DISTRO_TO_WHOM relon adds one recipient, so a request may list
						// several recipients and may repeat one.
						distro_to_who.add(r.getToA());
					}

				}


			}


			// The to type and the quantity type are taken from any relon in the set, not only
			// relons from the request. A later match overwrites an earlier one, and an invalid
			// value resets to null.
			if (type == 3)
			{
				if (r_reln == NID_DISTRO_TO_TYPE)
				{
					to_who_type = r.getToA();

					if (!isValidTT(to_who_type))
					{
						to_who_type = null;
					}
					continue;
				}

			}


			if (type == 3)
			{
				if (r_reln == NID_DISTRO_Q_TYPE)
				{
					quantity_type = r.getToA().longValue();

					if (!isValidQT(quantity_type))
					{
						quantity_type = null;
					}

				}

			}



		}



		//form validation


		if (source_nid == null)
		{
			return "missing src nid on distro req neuron";
		}

		if (be_nid == null)
		{
			return "missing be nid on distro req neuron";
		}

		if (quantity_str == null)
		{
			return "missing quantity string on distro req neuron";
		}


		if (to_who_type == null)
		{
			return "missing to_who_type on distro req neuron";
		}


		if (distro_to_who == null || distro_to_who.size() == 0)
		{
			return "missing to who on distro req neuron";
		}



		if (asset_of_exchange_nid == null) asset_of_exchange_nid = NID_AOE_ANNIES;


		// A source with no account leaves have_funds at 0, which skips the balance checks below;
		// an existing account must hold at least 1.
		AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account account = accountService.getAccount(source_nid);
		long have_funds = 0;
		if (account != null)
		{
			have_funds = account.getBalanceNQT();

			if (have_funds < 1)
			{
				return "no funds to distribute in this neuron";
			}

		}



		if (quantity_type == null)
		{
			return "missing quantity type on distro req neuron";
		}
		// The percent string must parse as a fraction in (0, 1]; text that does not parse throws
		// NumberFormatException. The product is truncated to a long before Math.round. For
		// example, a balance of 1000 at 0.3333 gives 333.3, which becomes 333, while 2 at 0.4
		// gives 0 and is refused. With no account, actual_quantity stays null.
		if (quantity_type.longValue() == NID_DISTRO_QT_PERCENT.longValue())
		{
			Double percent_value = Double.parseDouble(quantity_str);
			if (percent_value <= 0 || percent_value > 1.0)
			{
				return "Quantity '" + quantity_str + "' out of bounds for quantity type percent";
			}
			if (have_funds > 0)
			{
				actual_quantity = Math.round((double) (long) (have_funds * percent_value));

				if (actual_quantity < 1)
				{
					return "not enough funds to distribute by this percent value";
				}
			}
		}
		else if (quantity_type.longValue() == NID_DISTRO_QT_SPECIFIC.longValue())
		{
			// For the specific type, the string is the amount itself, and it is checked against
			// the balance only when an account was found.
			actual_quantity = NidUtils.getSignedLong(quantity_str);
			if (have_funds > 0 && actual_quantity > have_funds)
			{
				return "can't distribute " + actual_quantity + ", only " + have_funds + " available.";
			}
		}


		//step1: determine the anjucators of the source and its governance model.
		Collection<NarrRecord> source_relons = RelonQueries.getAllOutsAndSysMsgIns(this.source_nid);


		Long src_be_nid = null;
		Byte origin = null;
		Long src_owner_nid = null;
		// The owner is taken from the first relon from the source, and it also qualifies the
		// caller further down.
		for (NarrRecord rr : source_relons)
		{
			if (rr.getFromNid().equals(this.source_nid))
			{
				long so_reln = rr.getReln();

				if (src_be_nid == null)
				{
					src_be_nid = rr.getBe();
				}

				if (src_owner_nid == null)
				{
					src_owner_nid = rr.getOwnedBy();
				}


				byte type = rr.getType();

				// origin is never set, so the second test runs for every relon from the source.
				// Each such relon must therefore have a keyless origin, and that test also covers
				// the type-1 case.
				if (type == 1 && !AnneConstants.isKeylessOrigin(rr.getOrigin()))
				{
					return "src must be 'keyless' origin to be balance-governed by voting.";
				}

				if (origin == null && !AnneConstants.isKeylessOrigin(rr.getOrigin()))
				{
					return "src must be 'keyless' origin to be balance-governed by voting.";
				}

				// Repeated anjucator relons to the same nid count once, and the first relon seen
				// is kept.
				if (so_reln == NID_ANJUCATOR)
				{
					Long anjucator_nid = rr.getToA();
					if (!anjucators.contains(anjucator_nid))
					{
						anjucators.add(anjucator_nid);
						anjucators_relons.add(rr);

						if (this.vote_caller_nid.longValue() == anjucator_nid.longValue())
						{
							this.bVALID_VOTECALLER = true;
						}
					}
				}
				else if (so_reln == NID_GOVERNANCE)
				{
					source_gov_type_nid = rr.getToA();
				}


			}
			else
			{
				// Any returned relon into the source whose from nid is the caller also qualifies
				// the caller.
				if (rr.getFromNid().equals(this.vote_caller_nid))
				{
					this.bVALID_VOTECALLER = true;
				}
			}


		}

		if (src_owner_nid != null && src_owner_nid.longValue() == this.vote_caller_nid.longValue())
		{

			this.bVALID_VOTECALLER = true;
		}


		// An unqualified caller gets the same message as an invalid request class.
		if (!bVALID_VOTECALLER)
		{
			return "invalid distro request class.";
		}

		return null;
	}


	/**
	 * Applies one anjucator's ballot and, if the count then settles the vote, writes the result.
	 * It returns null or an error message. The ballot is written as soon as the voter's open relon
	 * is found in the loop, before the remaining relons are checked.
	 */
	public String assessVote(Long vote_neuron_nid, Long the_vote_nid, Long the_voter_nid, Long newreftxid)
	{



		Boolean bTAKENOACTION = false;
		Boolean bHANDLEDNEWVOTE = false;
		int anj_votes_to_pass = 10000;


		int yay = 0;
		int nay = 0;
		int abstain = 0;
		int unvoted = 0;

		Long txid_to_update = null;


		// Each vote-state relon has reln set to the anjucator nid and toA set to the state, as
		// written by makeVoteNeuron and handleDelegation.
		Collection<NarrRecord> vn_outs = RelonQueries.getAllOuts(vote_neuron_nid);



		for(NarrRecord r : vn_outs)
		{
			long reln =  r.getReln();
			Byte to_type = r.getToType();

			// A result relon marks the vote as decided, but the loop keeps going, so the ballot is
			// still checked and recorded.
			if (reln == NID_VOTE_RESULT)
			{
				this.final_status = r.getToA();
				bTAKENOACTION = true;
				continue;
			}
			else if (reln == AnneConstants.NID_ANJVTOP && to_type == AnneConstants.TO_TYPE_NUMBER)
			{
				anj_votes_to_pass = Integer.parseInt(r.getToS());

				continue;
			}
			else if (to_type != AnneConstants.TO_TYPE_ANNE)
			{
				continue;
			}


			long toA = r.getToA();
			// A settled state under the voter's own reln means the voter already voted. A
			// delegated state matches none of these branches, so it counts in no tally.
			if (toA == NID_vote_yay)
			{
				yay++;

				if (reln == the_voter_nid)
				{
					return "double vote attempt";
				}

			}
			else if (toA == NID_vote_nay)
			{
				nay++;

				if (reln == the_voter_nid)
				{
					return "double vote attempt";
				}

			}
			else if (toA == NID_vote_abstain)
			{
				abstain++;

				if (reln == the_voter_nid)
				{
					return "double vote attempt";
				}

			}
			else if (toA == NID_has_not_voted_yet)
			{
				// The voter's open relon is counted with the new ballot and rewritten in place. A
				// ballot id that is not yay, nay or abstain is still written but adds to no tally.
				// Every other open relon counts as unvoted.
				if (reln == the_voter_nid)
				{
					bHANDLEDNEWVOTE = true;

					if (the_vote_nid.longValue() == NID_vote_yay.longValue())
					{
						yay++;
					}
					else if (the_vote_nid.longValue() == NID_vote_nay.longValue())
					{
						nay++;
					}
					else if (the_vote_nid.longValue() == NID_vote_abstain.longValue())
					{
						abstain++;
					}


					txid_to_update = r.getTransactionId();


					//register the vote
					long txid_to_update2 = txid_to_update;
					Db.useDSLContext(ctx ->
					{
						RelonsNarrQueries.editAnnodeRelonToAPopSRTXID(ctx,
								txid_to_update2,
								the_vote_nid,
								newreftxid);
					});



				}
				else
				{
					unvoted++;
				}
			}
		}



		// No open relon under the voter's reln was found: the voter is not an anjucator, or has
		// already delegated their right.
		if (bHANDLEDNEWVOTE == false)
		{

				return "illegal non-anjucator voter attempt";
		}

		if (bTAKENOACTION)
		{
			return null;  //the vote already has a final result
		}


		// Final copies so the lambda can read the counts.
		int yay2 				= yay;
		int anj_votes_to_pass2 	= anj_votes_to_pass;
		int unvoted2 			= unvoted;
		Db.useDSLContext(ctx -> {



					// Example with a threshold of 3 and five anjucators: 3 yays pass. With 1 yay,
					// 3 nays and 1 unvoted, 3 > 1 + 1, so the vote fails. With 1 yay, 2 nays and 2
					// unvoted, it stays open. Abstentions count like nays here.
					if (yay2 >= anj_votes_to_pass2)
					{
						// Both outcomes use this same seed, so a vote neuron has a single result
						// relon id.
						String dynoseed = NidUtils.getUnsignedString(vote_neuron_nid) + "finalstatus";
						Long dynotxid = NidUtils.getSeededLongFromString(dynoseed);


						RelonHelper.insertNodeRelon(ctx,
								newreftxid,
								dynotxid,
								vote_neuron_nid,
								(byte) 3,
								NID_VOTE_RESULT,
								(byte) 1,
								NID_VOTE_PASSED,
								"",
								"voteCall-finalstatus"
								);
					}
					else if (anj_votes_to_pass2 > (unvoted2 + yay2 ))
					{
						// the remaining unvoted anjucators can no longer make it pass
						String dynoseed = NidUtils.getUnsignedString(vote_neuron_nid) + "finalstatus";
						Long dynotxid = NidUtils.getSeededLongFromString(dynoseed);


						RelonHelper.insertNodeRelon(ctx,
								newreftxid,
								dynotxid,
								vote_neuron_nid,
								(byte) 3,
								NID_VOTE_RESULT,
								(byte) 1,
								NID_VOTE_DIDNT_PASS,
								"",
								"voteCall-finalstatus"
								);
					}


		});




		return null;

	}




	/**
	 * Moves the sender's open voting right on a vote neuron to another account, as described by a
	 * delegation clump. It returns null on success or the message of the first failed check.
	 */
	public String handleDelegation(Long delegation_clump_nid, Long the_sender_nid, Long newreftxid)
	{


		NeuronClump nc = NeuronClump.getClump(delegation_clump_nid);

		Long owned_by = nc.owned_by;


		// The owned by has to be the sender
		if (owned_by.longValue() != the_sender_nid.longValue())
		{
			return "Owner must be the sender";
		}

		Long role_who = nc.getRole(NeuronClump.NID_ROLE_ACTOR);


		// The who of the clump has to be the sender
		if (role_who == null || role_who.longValue() != the_sender_nid.longValue())
		{
			return "Who of clump must be sender";
		}


		// The action here has to be 'delegate'
		Long role_action = nc.getRole(NeuronClump.NID_ROLE_ACTION);
		if (role_action == null || role_action.longValue() != NID_DELEGATE.longValue())
		{
			return "Action of delegate vote must be neuron for 'delegate'";
		}


		// The theme thing here has to be the distribution voting rights
		Long role_theme_thing = nc.getRole(NeuronClump.NID_ROLE_THEME_THING);
		if (role_theme_thing == null || role_theme_thing.longValue() != NID_DISTRIBUTION_VOTING_RIGHTS.longValue())
		{
			return "Here the obj theme role must be distrubtion voting rights";
		}


		// The theme thing mod must be set
		Long role_theme_thing_mod = nc.getRole(NeuronClump.NID_ROLE_THEME_THING_MOD);
		if (role_theme_thing_mod == null)
		{
			return "Obj what mode must be set";
		}



		// who obj must be set and non-self
		Long role_obj_who = nc.getRole(NeuronClump.NID_AFFECTED_THING);
		if (role_obj_who == null || role_obj_who.longValue() == the_sender_nid.longValue())
		{
			return "Who obj must be set and set to a non-self value";
		}


		// The theme-thing mod is a relon transaction id, and it must be the sender's open relon on
		// the vote neuron.
		NarrRecord nr = DbQueries.getNarrByTXID(role_theme_thing_mod);
		if (nr == null)
		{
			return "must have a relon here";
		}


		// The relon's be must be the vote class and its owner ANNE, as makeVoteNeuron writes them;
		// its from nid is taken as the vote neuron.
		if (nr.getBe().longValue() != NID_ADV.longValue())
		{
			return "The from here must be a ADV (vote) neuron";
		}

		if (nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue())
		{
			return "This must be owned by ANNE";
		}

		Long vote_neuron_nid = nr.getFromNid();


		Long to_a = nr.getToA();
		if (to_a.longValue() != NID_has_not_voted_yet.longValue())
		{
			return "To delegate vote we must have only the has not voted yet value on the vote.";
		}


		Long anjucator_nid = nr.getReln();
		if (anjucator_nid == null || anjucator_nid.longValue() != the_sender_nid.longValue())
		{
			return "The obj what mod relon must be from the sender";
		}

		// The sys ref is the source anjucator relon id set by makeVoteNeuron, or the delegating
		// transaction for a right that was itself received by delegation.
		Long old_sys_ref_txid = nr.getSysRefTxid();
		if (old_sys_ref_txid == null)
		{
			return "This value must be set. It ties the voting rights back to their source.";
		}


		// the delegate must not have voted already
		Boolean bHASALREADYVOTED = false;

		// Only a settled or delegated state blocks the move; a delegate with an open state, or
		// with no state at all, may receive the right.
		RelonsRecord vote_relon = getVote(vote_neuron_nid, role_obj_who);
		if (vote_relon != null)
		{
			Long thevote = vote_relon.getToA();

			if (thevote.longValue() == NID_vote_yay.longValue()) bHASALREADYVOTED = true;
			if (thevote.longValue() == NID_vote_nay.longValue()) bHASALREADYVOTED = true;
			if (thevote.longValue() == NID_vote_abstain.longValue()) bHASALREADYVOTED = true;
			if (thevote.longValue() == NID_delegate_vote.longValue()) bHASALREADYVOTED = true;

			if (bHASALREADYVOTED)
			{
				return "delegating to this user makes no sense.  They've already voted. If you want that vote, vote that vote.";
			}
		}



		// Freeze the delegation neuron, then make the update.
		Db.useDSLContext(ctx -> {


			NeuronUtils.freezeNid(ctx, delegation_clump_nid, (byte) 1);


			// The sender's relon becomes NID_delegate_vote, which assessVote counts nowhere, so
			// the sender can no longer vote on this right.
			RelonsNarrQueries.editAnnodeRelonToAPopSRTXID(ctx,
					role_theme_thing_mod,
					NID_delegate_vote,
					newreftxid);



			// Make the delegation relon
			String dynoseed = NidUtils.getUnsignedString(vote_neuron_nid) + "delegatedfrom" + NidUtils.getUnsignedString(old_sys_ref_txid);
			// Seeded from the vote nid and the right's sys ref, so each right passed on gets its
			// own id. The new relon's reln is the delegate, so assessVote treats the delegate as
			// an open voter.
			Long dynotxid = NidUtils.getSeededLongFromString(dynoseed);


			RelonHelper.insertNodeRelonWithSysRef(ctx,
												newreftxid,
												dynotxid,
												vote_neuron_nid,
												(byte) 3,
												role_obj_who,
												(byte) 1,
												NID_has_not_voted_yet,
												"",
												newreftxid
												);

			// The note is keyed by the new relon's id.
			LnotUtils.addNote(ctx,
							dynotxid,
							vote_neuron_nid,
							NID_DISTRO_REQ,
							role_obj_who,
							anjucator_nid,
							"Distro vote called delegated to you.");



			// Make the relon fragment tying back to the original voting rights
			String dynoseed2 = NidUtils.getUnsignedString(vote_neuron_nid) + "dftxid" + NidUtils.getUnsignedString(old_sys_ref_txid);
			Long dynotxid2 = NidUtils.getSeededLongFromString(dynoseed2);


			// To type 2 with toA set to this transaction and sys ref set to the earlier sys ref,
			// so the chain back to the source anjucator relon can be followed.
			RelonHelper.insertNodeRelonWithSysRef(ctx,
							newreftxid,
							dynotxid2,
							vote_neuron_nid,
							(byte) 3,
							role_obj_who,
							(byte) 2,
							newreftxid,
							"",
							old_sys_ref_txid);


		});



		return null;
	}



	/**
	 * Checks whether a bounty may be paid by instant vote. It returns an audit holding an error
	 * message, or on success no message and the bounty's annies amount. Relons from the bounty set
	 * the rules, and relons into it supply the claim.
	 */
	public static InstantVoteAudit auditInstantVote(Long bounty_nid, long sender_nid, long pay_to_nid)
	{

		Collection<NarrRecord> dbRecords = DbQueries.getRelonsInOut(bounty_nid);

		Boolean bBOUNTYCLAIMFOUND = false;
		long first_annies_fund = 0;

		int first_annies_fund_height = 0;

		Long be_nid = null;

		for (NarrRecord rr : dbRecords)
		{
			Long reln = rr.getReln();
			Long from_nid = rr.getFromNid();


			if (from_nid.equals(bounty_nid))
			{
				// Any anjucator relon naming someone other than the sender fails the audit; a
				// bounty with no anjucator relon passes this check.
				if (reln.longValue() == NID_ANJUCATOR.longValue())
				{
					Long toA = rr.getToA();
					if (toA != sender_nid)
					{
						return new InstantVoteAudit("bad attempt, anjucator set but not to sender", 0L);
					}

				}
				else if (reln.longValue() == NID_GOVERNANCE.longValue())
				{
					Long govType = rr.getToA();
					if (govType.longValue() != NID_DICTATORSHIP.longValue())
					{
						return new InstantVoteAudit("bad attempt, wrong governance", 0L);
					}

				}
				else if (reln.longValue() == AnneConstants.NID_ANNIES.longValue())
				{
					// Keeps the amount from the annies relon with the greatest height. Heights of
					// 0 or below are never taken, and between equal heights the first one seen
					// wins.
					if (rr.getHeight() > first_annies_fund_height)
					{
						first_annies_fund_height = rr.getHeight();
						first_annies_fund = Long.parseLong(rr.getToS());
					}
				}
				else if (reln.longValue() == AnneConstants.NID_INST.longValue())
				{
					be_nid = rr.getToA();
				}
			}
			else
			{
				// The claim must come from the account to be paid.
				if (reln.longValue() == AnneConstants.NID_BOUNTY_CLAIM.longValue() && from_nid.equals(pay_to_nid))
				{
					bBOUNTYCLAIMFOUND = true;
				}
			}


		}


		// The class comes from the last NID_INST relon seen and must be NID_BOUNTY.
		if (be_nid == null || !be_nid.equals(AnneConstants.NID_BOUNTY))
		{
			return new InstantVoteAudit("this is not a bounty and cannot be used with InstantVote.", 0L);

		}


		if (!bBOUNTYCLAIMFOUND)
		{

			return new InstantVoteAudit("this user has not yet claimed the bounty and cannot be instant voted", 0L);
		}


		return new InstantVoteAudit(null, first_annies_fund);

	}



	public static RelonsRecord getVote(Long vote_neuron_nid, Long role_obj_who)
	{
		return DbQueries.getVote(vote_neuron_nid, role_obj_who);
	}



	/**
	 * True when the account's state on the vote is settled or delegated; no relon, an open state
	 * or any other id gives false.
	 */
	public static Boolean hasAlreadyVoted(Long vote_neuron_nid, Long role_obj_who)
	{


		RelonsRecord rr = DbQueries.getVote(vote_neuron_nid, role_obj_who);

		if (rr == null) return false;

		Long thevote = rr.getToA();

		if (thevote.longValue() == NID_vote_yay.longValue()) return true;
		if (thevote.longValue() == NID_vote_nay.longValue()) return true;
		if (thevote.longValue() == NID_vote_abstain.longValue()) return true;
		if (thevote.longValue() == NID_delegate_vote.longValue()) return true;
		return false;

	}




	/**
	 * Pays out a passed vote at mining time, reading everything from stored relons. Each failed
	 * check returns without writing anything. Once the vote-neuron payout relon under
	 * NID_KEYLESS_PAY exists, later calls stop at the already-paid check.
	 */
	public static void assessVoteAtMining(Long vote_neuron_nid, Long txid_at_mining)
	{


		Long final_status = null;
		NarrRecord final_pay_relon = null;
		Long distro_src_nid = null;
		Long distro_req_nid = null;
		Long vote_be_nid = null;
		Long owned_by_nid = null;
		Long vote_actual_q = null;


		Collection<NarrRecord> vn_outs = RelonQueries.getAllOuts(vote_neuron_nid);



		for(NarrRecord r : vn_outs)
		{
			long r_reln =  r.getReln();
			byte r_type = r.getType();


			// owned_by_nid is never assigned, so the owner of every relon is checked, and any
			// non-ANNE owner ends the run.
			if (owned_by_nid == null)
			{
				long ob = r.getOwnedBy();
				if (ob != AnneConstants.NID_ANNE)
				{
					return;
				}
			}


			if (r_reln == NID_VOTE_RESULT)
			{
				final_status = r.getToA();
			}
			else if (r_reln == NID_DISTRO_QUANTITY)
			{
				vote_actual_q = NidUtils.getSignedLong(r.getToS());
			}
			else if (r_reln == AnneConstants.NID_KEYLESS_PAY)
			{
				final_pay_relon = r;
			}
			else if (r_reln == NID_SRC_NEURON)
			{
				distro_src_nid = r.getToA();
			}
			else if (r_reln == NID_DISTRO_REQ)
			{
				distro_req_nid = r.getToA();
			}
			else if (r_type == 1)
			{
				if (r_reln == AnneConstants.NID_INST)
				{
					vote_be_nid = r.getToA();
				}
			}


		}



		// The class from the type-1 NID_INST relon must be NID_ADV.
		if (vote_be_nid.longValue() != NID_ADV.longValue())
		{
			return;
		}


		if (distro_req_nid == null)
		{
			logger.info("no distro req nid, exit");
			return;
		}
		if (distro_src_nid == null)
		{
			logger.info("no distro src nid, exit");
			return;
		}
		if (final_status == null)
		{
			logger.info("no final status, exit");
			return;
		}

		if (final_status.longValue() == NID_VOTE_DIDNT_PASS.longValue())
		{
			logger.info("vote already did not pass, exit.");
			return;
		}


		// The vote-neuron payout relon written at the end of this method is what this check finds.
		if (final_pay_relon != null)
		{
			logger.info("vote already passed and paid out.  Exit.");
			return;
		}



		//Look at distro request

		Byte[] types = new Byte[] {0, 1,3};
		// The request is re-read with the same rules as callForDistroVote, using the lookups that
		// take no context.
		List<Long> froms = BEMCHASE.getOrMakeBEM_SOLO(distro_req_nid, true);
		Collection<NarrRecord> distro_req_outs = RelonQueries.getRelonsByFromsSchemas(froms, types);


		Long src_nid = null;
		Long distro_be_nid = null;

		Long aoe_nid = NID_AOE_ANNIES;
		String q_str = "";


		Long to_who_type_nid = null;
		Long q_type_nid = null;

		Long specific_coins_number = null;
		Long specific_coins_per_person = null;

		ArrayList<Long> distro_to = new ArrayList<>();


		Long q_str_txid = null;



		for(NarrRecord r : distro_req_outs)
		{
			long d_reln =  r.getReln();
			long d_from_nid = r.getFromNid();
			byte type = r.getType();



			if (d_from_nid == distro_req_nid)
			{

				if (distro_be_nid == null)
				{
					distro_be_nid = r.getBe();

					if (!isValidReqClass(distro_be_nid))
					{
						return;
					}
				}



				if (type == 3)
				{
					if (d_reln == NID_SRC_NEURON)
					{
						src_nid = r.getToA();

						// The request's source must match the vote's source relon, or nothing is
						// paid.
						if (src_nid.longValue() != distro_src_nid.longValue())
						{
							return;
						}

					}
					else if (d_reln == NID_DISTRO_QUANTITY)
					{

						q_str = r.getToS();

						q_str_txid = r.getTransactionId();
					}
					else if (d_reln == NID_DISTRO_DEADLINE)
					{
						// deadlines are ignored here
					}
					else if (d_reln == NID_DISTRO_BLOCK_DEADLINE)
					{
						// block deadlines are ignored here
					}
					else if (d_reln == NID_DISTRO_TO_WHOM)
					{
						distro_to.add(r.getToA());
					}

				}


			}



			if (type == 3)
			{
				if (d_reln == NID_DISTRO_TO_TYPE)
				{
					to_who_type_nid = r.getToA();

					if (!isValidTT(to_who_type_nid))
					{
						to_who_type_nid = null;
					}

					continue;
				}
			}


			if (type == 3)
			{
				if (d_reln == NID_DISTRO_Q_TYPE)
				{
					q_type_nid = r.getToA().longValue();

					if (!isValidQT(q_type_nid))
					{
						q_type_nid = null;
					}
				}

			}


		}



		//form validation...



		if (src_nid == null)
		{
			return;
		}

		if (distro_be_nid == null)
		{
			return;
		}



		if (q_type_nid == null)
		{
			return;
		}

		if (q_str == null)
		{
			return;
		}

		// A quantity missing on the vote neuron is computed now against the current balance and
		// written to the vote neuron.
		if (vote_actual_q == null)
		{
			vote_actual_q = tryToSetActualQuantity( txid_at_mining,
																		q_type_nid,
																		src_nid,
																		q_str,
																		vote_neuron_nid,
																		q_str_txid
																		);

			if (vote_actual_q == null)
			{
				return;
			}
		}



		if (vote_actual_q.longValue() <= 0)
		{
			return;
		}

		specific_coins_number = vote_actual_q;



		if (to_who_type_nid == null)
		{
			logger.info("missing to_who_type on distro req neuron");
			return;
		}




		if (distro_to == null || distro_to.size() == 0)
		{
			logger.info("missing to who on distro req neuron");
			return;
		}



		AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account account = accountService.getOrAddAccount(src_nid);

		long have_funds = account.getBalanceNQT();

		if (have_funds <= 0)
		{
			logger.info("there are no funds in this neuron to distribute");
			return;
		}


		if (aoe_nid == null)
		{
			aoe_nid = NID_AOE_ANNIES;
		}



		// Each recipient gets floorDiv(total, count): 100 among 3 gives 33 each, 99 is paid out,
		// and the left-over 1 goes to the faucet feeder below.
		if (distro_to.size() == 1)
		{
			specific_coins_per_person = specific_coins_number;
		}
		else
		{
			specific_coins_per_person = Math.floorDiv(specific_coins_number, distro_to.size());
		}




		// have_funds is already known to be positive, so this rejects only a total above the
		// balance.
		if (have_funds == 0 || have_funds < specific_coins_number )
		{
			logger.info("this neuron does not have the required funds.");
			return;
		}




		// The whole total is debited once, before the per-recipient transfers.
		accountService.addToBalanceAndUnconfirmedBalanceNQT(account, -specific_coins_number);
		logger.info("take away " + (-specific_coins_number) + " funds from account " + account);

		Long audit_extras = (long) 0;

		int h = ANNE.getBlockchain().getHeight();

		for (int p = 0; p < distro_to.size(); p++)
		{
			Long payto = distro_to.get(p);


			//add funds to that neuron
			RewardTransferUtils.doToSide(src_nid, payto, specific_coins_per_person, src_nid, txid_at_mining, AnneConstants.NID_KEYLESS_PAY);

			audit_extras += (specific_coins_per_person);
			logger.info("give " + specific_coins_per_person + " funds to account " + payto);



			// Seeded from the recipient and the vote, so a recipient listed twice gets the same id
			// for both relons.
			String dynoseedx = NidUtils.getUnsignedString(payto) + NidUtils.getUnsignedString(vote_neuron_nid) + "paidoutfinal";
			Long dynotxidx = NidUtils.getSeededLongFromString(dynoseedx);


			RelonHelper.insertMININGNodeRelon_withAnnies(h,
					txid_at_mining,
					dynotxidx,
					src_nid,
					(byte) 7,
					AnneConstants.NID_KEYLESS_PAY,
					(byte) 1,
					payto,
					"",
					specific_coins_per_person
					);


		}



		// the remainder of the integer division goes to the faucet feeder
		long left_overs = specific_coins_number - audit_extras;

		if (left_overs > 0)
		{

			AccountService accountService3 = NetworkParametersAnneBase.getInstance().getAcccountService();
			accountService3.addToBalanceAndUnconfirmedBalanceNQT(accountService3.getOrAddAccount(AnneConstants.NID_FAUCET_FEEDER), left_overs);

		}



		//final recording of the payout
		String dynoseed = NidUtils.getUnsignedString(vote_neuron_nid) + "paidoutfinal";
		// This relon on the vote neuron is the one the already-paid check near the start finds.
		Long dynotxid = NidUtils.getSeededLongFromString(dynoseed);

		RelonHelper.insertMININGNodeRelon_withAnnies(h,
													txid_at_mining,
													dynotxid,
													vote_neuron_nid,
													(byte) 7,
													AnneConstants.NID_KEYLESS_PAY,
													(byte) 1,
													distro_src_nid,
													"",
													specific_coins_number
													);



		//record the payout on the source neuron
		String dynoseed3 = NidUtils.getUnsignedString(src_nid) + NidUtils.getUnsignedString(distro_src_nid) + "paidoutfinal";
		// src_nid equals distro_src_nid at this point; the relon's sys ref is the vote payout
		// relon id.
		Long dynotxid3 = NidUtils.getSeededLongFromString(dynoseed3);

		RelonHelper.insertMININGNodeRelon_withAnniesAndSysRef(h,
											txid_at_mining,
											dynotxid3,
											src_nid,
											(byte) 7,
											AnneConstants.NID_KEYLESS_PAY,
											(byte) 1,
											distro_src_nid,
											"",
											dynotxid,
											specific_coins_number
											);


	}



	/**
	 * Fallback that computes the actual quantity and records it on the vote neuron
	 * when the vote neuron doesn't carry it yet.
	 */
	private static Long tryToSetActualQuantity( Long hg_dependency_txid,
										Long q_type_nid,
										Long source_nid,
										String quantity_str,
										Long vote_nid,
										Long quantity_str_txid
										)
	{
		// Returns null when any input is missing or the balance rules fail; the computation is the
		// same as in callForDistroVote. With no account found, a specific amount is returned
		// without a balance check.
		if (q_type_nid == null)
		{
			return null;
		}
		if (source_nid == null)
		{
			return null;
		}
		if (quantity_str.equals("") || quantity_str.length() == 0 || quantity_str == null)
		{
			return null;
		}

		if (vote_nid == null)
		{
			return null;
		}


		if (quantity_str_txid == null)
		{
			return null;
		}



		Long actual_quantity = null;


		AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account account = accountService.getAccount(source_nid);


		long have_funds = 0;
		if (account != null)
		{
			have_funds = account.getBalanceNQT();

			if (have_funds < 1)
			{
				return null;
			}
		}



		if (q_type_nid.longValue() == NID_DISTRO_QT_PERCENT.longValue())
		{
			Double percent_value = Double.parseDouble(quantity_str);
			if (percent_value <= 0 || percent_value > 1.0)
			{
				return null;
			}
			if (have_funds > 0)
			{
				actual_quantity = Math.round((double) (long) (have_funds * percent_value));

				if (actual_quantity < 1)
				{
					return null;
				}
			}
		}
		else if (q_type_nid.longValue() == NID_DISTRO_QT_SPECIFIC.longValue())
		{
			actual_quantity = NidUtils.getSignedLong(quantity_str);
			if (have_funds > 0 && actual_quantity > have_funds)
			{
				return null;
			}
		}



		// Seeded from the vote nid alone, so the backup quantity relon has one id per vote. It is
		// written only for a positive amount, but the amount is returned either way, and the
		// caller rejects values of 0 or below.
		String seed_txidbb = NidUtils.getUnsignedString(vote_nid) + "backupquantitycalc";
		Long txid_emulatedbb = NidUtils.getSeededLongFromString(seed_txidbb);



		if (actual_quantity > 0)
		{
			RelonHelper.insertNodeRelonWithSysRef(hg_dependency_txid,
												txid_emulatedbb,
												vote_nid,
												(byte) 3,
												NID_DISTRO_QUANTITY,
												(byte) 4,
												null,
												NidUtils.getUnsignedString(actual_quantity),
												quantity_str_txid
												);
		}


		return actual_quantity;

	}



}
