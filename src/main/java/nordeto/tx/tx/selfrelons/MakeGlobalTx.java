/*
 * Validates and applies the transaction that creates global neurons of several kinds (integer,
 * anorg, bounty, action event, person, company, image, anndle, action and date) from a
 * SelfRelonAttachment. Validation checks the 'to' size and dimension, then, for signed
 * transactions, the sender, funds and relon conformity, and dispatches on reln to a neuron class.
 * That class runs its validation stage, the new nid is stored through setNewNid, and the maker
 * relon is written. When the inherited fc supplies a revalidation state for the txid, that state's
 * flags decide which of these steps run again. Apply rebuilds the same neuron from the attachment,
 * runs applyTxStage, stamps the mining height and then moves the attached funds.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.Neuron;
import nordeto.neurons.Neuron.NEWNEURONSTATUS;
import nordeto.neurons.NeuronAction;
import nordeto.neurons.NeuronActionEvent;
import nordeto.neurons.NeuronAnndle;
import nordeto.neurons.NeuronAnorg;
import nordeto.neurons.NeuronBounty;
import nordeto.neurons.NeuronCorporation;
import nordeto.neurons.NeuronDate;
import nordeto.neurons.NeuronImg;
import nordeto.neurons.NeuronPerson;
import nordeto.neurons.NumberInteger;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEIDHelper;
import nordeto.utils.ANNELearnings;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.RevalidateState;
import nordeto.utils.Anndle;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.BurstException.NotValidException;
import qualelix.BurstException.ValidationException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on inherited fields fc, bDOINGCHASE and _new_nid; validateAttachment fills the new nid
 * and outs as side effects, which callers read afterwards.
 */
public class MakeGlobalTx extends SelfRelonTx {

	/**
	 * Public no-arg constructor; callers normally use the shared INSTANCE instead of building new
	 * ones.
	 */
	public MakeGlobalTx() {
	}

	/**
	 * Shared singleton that both parseAttachment overloads tag each new attachment with.
	 */
	public final static TransactionType INSTANCE = new MakeGlobalTx();

	/**
	 * Value returned by getSubtype to identify this transaction type within its type family.
	 */
	public final static byte GLOBALNEURON_TX_SUBTYPE = 1;

	/**
	 * Used by validation; applyAttachment declares its own local logger under a different name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MakeGlobalTx.class);

	@Override
	public byte getSubtype() {
		return GLOBALNEURON_TX_SUBTYPE;
	}

	@Override
	public String getDescription() {
		return "Global Neuron";
	}

	@Override
	public Long validateAttachmentReturnNid(Transaction transaction) throws BurstException.ValidationException {
		// Cleared first so a nid stored by an earlier validation on this object cannot be returned
		// for this transaction.
		_new_nid = null;
		validateAttachment(transaction);
		// Returns the nid this validation stored through setNewNid, or null if it stored none.
		return getNewNid();
	}

	@Override
	public Collection<NarrRecord> validateAttachmentChase(Transaction transaction)
			throws BurstException.ValidationException {
		// Delegates unchanged to SelfRelonTx; any chase outs collected here come from the setOuts
		// calls in validateAttachment.
		return super.validateAttachmentChase(transaction);
	}

	@Override
	public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
		// The attachment must be a SelfRelonAttachment; any other type fails this cast with a
		// ClassCastException.
		SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

		// The limit is on the converted byte length, not the character count: 255 bytes pass, 256
		// fail.
		if (Convert.toBytes(relon.getTo()).length > 255) {
			throw new AnneException.MalformedRelon("Maximum 'to' length is 255 bytes");
		}

		// Every make request must use the TYPE_SYS_MSG dimension, whatever its reln.
		if (relon.getType() != AnneConstants.TYPE_SYS_MSG) {
			throw new AnneException.WrongRelonDimension("neuron creation requests must be in the TYPE_SYS_MSG dimension!");
		}

		// Stays null unless fc returns a state for this txid; null selects the first-time path in
		// every branch below.
		RevalidateState fcr = null;

		// Only signed transactions get the sender, fee and per-kind checks; an unsigned one passes
		// once the length and dimension checks above succeed.
		if (transaction.getSignature() != null) {
			long txid = transaction.getId();

			// skip transactions that are already stored or already revalidated
			if (fc != null) {
				// A non-null result means this txid is being revalidated, and its flags steer the
				// rest of the method.
				fcr = fc.isRevalidateHack(txid);

				if (fcr == null) {
					// With no state, a txid that RelonsNarrQueries.txidExists already reports ends
					// validation without error, so repeating it has no effect.
					if (RelonsNarrQueries.txidExists(txid)) {
						return;
					}
				} else {
					// With a state, each txid is worked at most once per state.
					if (fcr.isRevalidated()) {
						return;
					}

					// Flagged before the work below, so a later call for the same txid returns
					// early even if this one throws.
					fcr.setRevalidated();
				}
			} else {
				if (RelonsNarrQueries.txidExists(txid)) {
					return;
				}
			}

			long senderNid = Mother.getSender(transaction);

			// A sender resolved to 0 is refused outright.
			if (senderNid == 0) {
				throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
			}

			Account senderAccount = Account.getAccount(senderNid);

			if (senderAccount == null) {
				throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
			}

			// Balance, amount and fee feed feeAndBalance, which returns an exception instead of
			// throwing; null means the checks passed.
			long have_funds = senderAccount.getBalanceNQT();
			long amountNQT = transaction.getAmountNQT();
			long mining_fee_paid = transaction.getFeeNQT();
			byte to_type = relon.getToType();

			AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid,
					AnneConstants.ANNIES_GLOBALNEURON, to_type);

			if (invalid != null) {
				throw invalid;
			}

			// Amount above the base global-neuron price; for example an amountNQT of 150 against a
			// price of 100 leaves 50, which only the anndle branch reads.
			long extra_annies = amountNQT - (AnneConstants.ANNIES_GLOBALNEURON).intValue();

			byte type = relon.getType();
			long reln = relon.getReln();
			String to = relon.getTo();

			// Checks that type, reln, to_type and 'to' fit together; like feeAndBalance it returns
			// null on success.
			AnneException malformed = ANNEValidation.validateRelonConformity(type, reln, to_type, to);

			if (malformed != null) {
				throw malformed;
			}

			// GLOBAL NEURONS GO INTO DIFFERENT CATEGORIES

			if (AnneConstants.NID_MAKE_INTEGER.equals(reln)) {
				// Integer neurons take their text from getTo(), while most other kinds use
				// getToS().
				String number_string = to;
				// The duplicate lookup is skipped when a state asks for the neuron to be redone.
				if (fcr == null || !fcr.redoNeuron()) {
					// Looks up an integer neuron with this text under NID_INTEGER owned by
					// NID_ANNE.
					Long existing_nid = Db.useDSLContext(ctx -> {
						return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, number_string, AnneConstants.NID_INTEGER,
								AnneConstants.NID_ANNE);
					});

					// Given the enclosing guard this holds only when a match exists and fcr is
					// null; a match under a revalidation state falls through and builds the neuron
					// anew.
					if ((fcr == null || fcr.redoNeuron() || existing_nid == null) && existing_nid != null) {
						NetworkParametersAnneBase.getInstance()
								.scatLog("wasted new creation int (" + number_string + ") " + existing_nid
										+ " dupe skipped.  Accepted TX.");

						// The duplicate is accepted: the existing nid becomes the result, so
						// callers see the neuron the text already maps to.
						setNewNid(existing_nid);

						if (fcr == null || !fcr.bMAKER_RELON_EXISTS) {
							// With no state the maker relon is recorded one block above the
							// current height; at height 1000 it is written with 1001.
							int existing_height = ANNE.getHeight() + 1;

							if (fcr != null) {
								existing_height = fcr.getHeight();
							}

							RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, existing_nid,
									existing_height);
						}

						// Ends without error, so a duplicate integer request is still a valid
						// transaction.
						return;
					}
				}

				// Built from the text, the sender and the txid; the same constructor arguments are
				// rebuilt in applyAttachment.
				NumberInteger numb = new NumberInteger(number_string, senderNid, number_string,
						(byte) 4, transaction.getId());

				// Passes the inherited chase flag to the neuron, which controls whether getOuts is
				// read below.
				numb.setDoingChase(bDOINGCHASE);

				try {
					// No state runs the full validateTxStage; a state asking to redo the neuron
					// runs validateTxStage_ACCT_BIPASS with it; a state that does not skips
					// validation and takes the nid straight from the neuron.
					if (fc == null || fcr == null) {
						if (fcr == null) {

							NEWNEURONSTATUS nns = numb.validateTxStage(txid);
							// EXISTING_THROW returns before setNewNid, so
							// validateAttachmentReturnNid then yields null.
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						numb.validateTxStage_ACCT_BIPASS(fcr, txid);
					}

					// Outs are collected only while chasing.
					if (bDOINGCHASE) {
						setOuts(numb.getOuts());
					}

					// The nid comes from getNidEmulated, computed by the neuron rather than read
					// back from storage.
					setNewNid(numb.getNidEmulated());

					// A first validation writes the maker relon through RelonUtils; under a state
					// it is written at the state's height only when the state says it is not yet
					// present, so revalidation does not add a second one.
					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, numb.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, numb.getNidEmulated(),
								fcr.getHeight());
					}

					// Only a state asking to redo account effects applies the neuron during
					// validation; a first validation leaves that to applyAttachment.
					if (fcr != null && fcr.redoAcct()) {
						numb.applyTxStage();
					}

					logger.trace("made global NUMBER neuron " + number_string + " "
							+ Convert.toUnsignedLong(transaction.getId()));
					return;
				} catch (BurstException e) {
					// Any BurstException from the neuron steps becomes MUST_REGEN_NEURON with the
					// txid, after the stack trace is printed.
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new number via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_ANORG.equals(reln)) {
				logger.trace("make anorg neuron");

				// Anorg neurons are keyed by getToS() under NID_ANORG owned by NID_ANNE.
				String to_s = relon.getToS();

				if (fcr == null || !fcr.redoNeuron()) {
					Long existing_nid = Db.useDSLContext(ctx -> {
						return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, relon.getToS(), AnneConstants.NID_ANORG,
								AnneConstants.NID_ANNE);
					});

					// Same condition as the integer branch, but a duplicate anorg is rejected
					// instead of accepted.
					if ((fcr == null || fcr.redoNeuron() || existing_nid == null) && existing_nid != null) {
						NetworkParametersAnneBase.getInstance().scatLog("wasted new creation anorg (" + to_s
								+ "), dupe " + existing_nid + " skipped.  Accepted TX.");
						throw new AnneException.DupeNeuronInANNEWV("We already have this anorg (" + to_s + ") neuron");
					}
				}

				// Anorg neurons use 7 in this constructor slot where integers use 4.
				NeuronAnorg annorg = new NeuronAnorg(to_s, senderNid, to_s, (byte) 7,
						transaction.getId());

				annorg.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					// The same three cases as the integer branch, except that the redo path also
					// returns early on EXISTING_THROW.
					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = annorg.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = annorg.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(annorg.getOuts());
					}

					setNewNid(annorg.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, annorg.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, annorg.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						annorg.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new anorg via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_BOUNTY.equals(reln)) {
				// Bounty creation is refused while the mother switch reports bounties inactive; no
				// duplicate lookup is made for bounties.
				if (!NetworkParametersAnneBase.getInstance().getTheMother().isBOUNTYactive()) {
					throw new AnneException.THEMOTHER("Bounties has been deactivated");
				}

				logger.trace("make bounty neuron");

				String name_string = relon.getToS();

				// Takes NID_BOUNTY in the third argument where most kinds pass their text.
				NeuronBounty bountyNeu = new NeuronBounty(name_string, senderNid, AnneConstants.NID_BOUNTY,
						(byte) 7, transaction.getId());

				bountyNeu.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = bountyNeu.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = bountyNeu.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(bountyNeu.getOuts());
					}

					setNewNid(bountyNeu.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, bountyNeu.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, bountyNeu.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						bountyNeu.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new bounty via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_ACTIONEVENT.equals(reln)) {
				logger.trace("make event neuron");

				// An action event has an empty name and points at the nid carried in getToA().
				Long action_nid = relon.getToA();

				NeuronActionEvent actionevent = new NeuronActionEvent("", senderNid, action_nid,
						(byte) 7, transaction.getId());

				actionevent.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = actionevent.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = actionevent.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(actionevent.getOuts());
					}

					setNewNid(actionevent.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, actionevent.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction,
								actionevent.getNidEmulated(), fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						actionevent.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON(
							"To do: fix this Problem with new action event via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_PERSON.equals(reln)) {
				logger.trace("make event neuron");

				// Person neurons are named by getToS() and pass null where most kinds pass their
				// text.
				String name_string = relon.getToS();

				NeuronPerson personNeu = new NeuronPerson(name_string, senderNid, null, (byte) 7,
						transaction.getId());

				personNeu.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					// With a state that does not ask to redo the neuron, validation is skipped and
					// the nid is taken straight from the neuron.
					if (fcr == null || (fcr != null && (fcr.redoNeuron()))) {
						if (fc == null || fcr == null || !(fcr.redoNeuron())) {
							if (fcr == null) {
								nns = personNeu.validateTxStage(txid);
								if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
									return;
								}
							}
						} else if (fcr.redoNeuron()) {
							nns = personNeu.validateTxStage_ACCT_BIPASS(fcr, txid);

							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					}

					if (bDOINGCHASE) {
						setOuts(personNeu.getOuts());
					}

					setNewNid(personNeu.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, personNeu.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, personNeu.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						personNeu.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new person via txid: " + txid);
				}
			} else if (AnneConstants.NID_MAKE_COMPANY.equals(reln)) {
				logger.trace("make corp (entity) neuron");

				// Company neurons are named by getToS() and take the same text again as their
				// third argument.
				String to_s = relon.getToS();

				NeuronCorporation corp = new NeuronCorporation(to_s, senderNid, to_s,
						(byte) 7, transaction.getId());

				corp.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = corp.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = corp.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(corp.getOuts());
					}

					setNewNid(corp.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, corp.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, corp.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						corp.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new corp via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_IMG.equals(reln)) {
				logger.trace("make img neuron");

				String to_s = relon.getToS();

				// Images are keyed by the fingerprint in getToS(); a registered fingerprint
				// rejects the request whatever the revalidation state.
				NarrRecord rr = NeuronImg.getImgByFinger(relon.getToS());

				if (rr != null) {
					throw new AnneException.DupeNeuronInANNEWV("The ANNE worldview already has this image fileprint registered");
				}

				// Image neurons use 11 in this slot and pass null as their third argument.
				NeuronImg img = new NeuronImg(to_s, senderNid, null,
						(byte) 11, transaction.getId());

				img.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = img.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = img.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(img.getOuts());
					}

					setNewNid(img.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, img.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, img.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						img.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new corp via txid " + txid);
				}

			} else if (AnneConstants.NID_MAKE_ANNDLE.equals(reln)) {
				// Anndle creation is refused while the mother switch reports anndles inactive.
				if (!(NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive())) {
					throw new AnneException.THEMOTHER("ANNDLEs are not currently activated in ANN");
				}

				logger.trace("make anndle neuron");

				String to_s = relon.getToS();

				// Unlike the integer, anorg, action and date branches, this lookup runs whatever
				// the state.
				Long existing_nid = Db.useDSLContext(ctx -> {
					return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, relon.getToS(), AnneConstants.NID_ANNDLE,
							AnneConstants.NID_ANNE);
				});

				// Throws when a match exists and there is no state or the state asks to redo; with
				// a state that does not, a match is allowed through.
				if ((fcr == null || fcr.redoNeuron() || existing_nid == null) && existing_nid != null) {
					throw new AnneException.DupeNeuronInANNEWV("We already have this anndle neuron");
				}

				// Check anndle price!

				Anndle pricing = new Anndle(relon.getToS());

				// The amount above the base price must cover the anndle price; with 50 extra and a
				// price of 80 this throws, and equal amounts pass.
				if (extra_annies < pricing.anndle_annies_price) {
					throw new AnneException.AmountProblem("Cost of this anndle is " + pricing.anndle_annies_price
							+ " but you included only " + extra_annies);
				}

				// Each recipient is a list holding the recipient nid at index 0 and the amount at
				// index 1.
				for (List<Long> recipient : relon.getRecipients()) {
					Long who_nid = recipient.get(0),
							amt_annies;

					if (who_nid.equals(AnneConstants.NID_ANNDLE_FUND)) {
						amt_annies = recipient.get(1);

						// The fund's own entry must also reach the price, so overpaying elsewhere
						// does not count.
						if (amt_annies.compareTo(Long.valueOf(pricing.anndle_annies_price)) == -1) {
								throw new AnneException.AmountProblem("Cost of this anndle is " + pricing.anndle_annies_price
									+ " but you paid the fund only " + amt_annies);
						}

						// Only the first NID_ANNDLE_FUND entry is checked; if no entry names the
						// fund, the loop ends without error.
						break;
					}

				}

				NeuronAnndle anndle = new NeuronAnndle(to_s, senderNid, to_s,
						(byte) 7, transaction.getId());

				anndle.setDoingChase(bDOINGCHASE);

				try {
					// This branch tests fc rather than fcr: with no fc validateTxStage runs; with
					// fc but no state, or with a state not asking to redo, validation is skipped;
					// with a redo state plain validateTxStage runs.
					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fc == null) {
							NEWNEURONSTATUS nns = anndle.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						NEWNEURONSTATUS nns = anndle.validateTxStage(txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					// The maker relon is written fresh only with neither fc nor a state, and at
					// the state's height when both exist and it is not yet present; with fc but no
					// state neither insert runs.
					if (fc == null && fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, anndle.getNidEmulated());
					} else if ((fc != null && fcr != null) && !fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, anndle.getNidEmulated(),
								fcr.getHeight());
					}

					// Here outs and the new nid are recorded after the relon insert, the reverse
					// of the other branches.
					if (bDOINGCHASE) {
						setOuts(anndle.getOuts());
					}

					setNewNid(anndle.getNidEmulated());

					if (fcr != null && fcr.redoAcct()) {
						anndle.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new anndle via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_ACTION.equals(reln)) {
				logger.trace("make action neuron");

				String to_s = relon.getToS();

				// Action neurons are deduplicated by getToS() under NID_EC_ACTION owned by
				// NID_ANNE; a duplicate is accepted like an integer.
				if (fcr == null || !fcr.redoNeuron()) {
					Long an = Db.useDSLContext(ctx -> {
						return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, relon.getToS(), AnneConstants.NID_EC_ACTION,
								AnneConstants.NID_ANNE);
					});

					// Holds only when a match exists and fcr is null, as in the integer branch.
					if ((fcr == null || fcr.redoNeuron() || an == null) && an != null) {
						NetworkParametersAnneBase.getInstance().scatLog("wasted new creation ec action (" + to_s
								+ "), dupe " + an + " skipped.  Accepted TX.");
						setNewNid(an);

						if (fcr == null || !fcr.bMAKER_RELON_EXISTS) {
							int existing_height = ANNE.getHeight() + 1;

							if (fcr != null) {
								existing_height = fcr.getHeight();
							}

							RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, an, existing_height);
						}

						return;
					}
				}

				// Built with the same arguments that applyAttachment later rebuilds from the
				// attachment.
				NeuronAction act = new NeuronAction(to_s, senderNid, to_s,
						(byte) 7, transaction.getId());

				act.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = act.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = act.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(act.getOuts());
					}

					setNewNid(act.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, act.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, act.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						act.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new keyword via txid " + txid);
				}
			} else if (AnneConstants.NID_MAKE_BOUNTY.equals(reln)) {
			} else if (AnneConstants.NID_MAKE_DATE.equals(reln)) {
				logger.trace("make date neuron");

				String to_s = relon.getToS();

				// Dates are deduplicated through NeuronDate.getDateByString rather than a
				// text-and-parent lookup.
				if (fcr == null || !fcr.redoNeuron()) {
					Long an = Db.useDSLContext(ctx -> {
						return NeuronDate.getDateByString(ctx, to_s);
					});

					// A duplicate date is accepted: its nid is returned and the maker relon
					// recorded, as for integers.
					if ((fcr == null || fcr.redoNeuron() || an == null) && an != null) {

						NetworkParametersAnneBase.getInstance().scatLog("wasted new creation make new date (" + to_s
								+ "), dupe " + an + " skipped.  Accepted TX.");

						setNewNid(an);

						if (fcr == null || !fcr.bMAKER_RELON_EXISTS) {
							int existing_height = ANNE.getHeight() + 1;

							if (fcr != null) {
								existing_height = fcr.getHeight();
							}

							RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, an, existing_height);
						}

						return;
					}
				}

				// Date neurons take the date text as both name and text.
				NeuronDate date = new NeuronDate(to_s, senderNid, to_s,
						(byte) 7, transaction.getId());

				date.setDoingChase(bDOINGCHASE);

				try {
					NEWNEURONSTATUS nns;

					if (fc == null || fcr == null || !(fcr.redoNeuron())) {
						if (fcr == null) {
							nns = date.validateTxStage(txid);
							if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
								return;
							}
						}
					} else if (fcr.redoNeuron()) {
						nns = date.validateTxStage_ACCT_BIPASS(fcr, txid);

						if (nns == NEWNEURONSTATUS.EXISTING_THROW) {
							return;
						}
					}

					if (bDOINGCHASE) {
						setOuts(date.getOuts());
					}

					setNewNid(date.getNidEmulated());

					if (fcr == null) {
						RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction, date.getNidEmulated());
					} else if (!fcr.bMAKER_RELON_EXISTS) {
						RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction, date.getNidEmulated(),
								fcr.getHeight());
					}

					if (fcr != null && fcr.redoAcct()) {
						date.applyTxStage();
					}
				} catch (BurstException e) {
					e.printStackTrace();
					throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new date via txid " + txid);
				}

			} else {
				// Any reln not matched above is refused as RESERVED_RELN.
				logger.warn("unhandled make cmd");
				throw new AnneException.RESERVED_RELN("unhandled make cmd {} " + reln);
			}
		}
	}

	@Override
	protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount,
			int height) {

		try {
			// This local logger shadows the class logger, so the unhandled-command trace below is
			// logged under NetworkParametersAnneBase.
			Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);

			SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

			// Apply dispatches on the same reln values as validation and rebuilds each neuron from
			// the attachment, sender and txid.
			Long reln = relon.getReln();

			if (AnneConstants.NID_MAKE_INTEGER.equals(reln)) {
				Long to_a = relon.getToA();
				// Here the integer's name is the unsigned decimal string of getToA(), and that
				// same string is its text.
				String to_s = NidUtils.getUnsignedString(to_a);

				Neuron numb = new NumberInteger(to_s, transaction.getSenderId(), to_s,
						(byte) 4, transaction.getId());

				// applyTxStage performs the neuron's stored effects; the mining height is stamped
				// only afterwards.
				numb.applyTxStage();

				// Integers also raise the sender's sponsored-neuron count, in the same DSL context
				// as the height update.
				Db.useDSLContext(ctx -> {
					ANNEIDHelper.incrimentSponsoredNeurons(ctx, transaction.getSenderId());
					NeuronUtils.updateHeightAtMining(ctx, numb.getNidEmulated(), height);
				});
			} else if (AnneConstants.NID_MAKE_ACTION.equals(reln)) {
				String to_s = relon.getToS();

				NeuronAction act = new NeuronAction(to_s, transaction.getSenderId(), to_s,
						(byte) 7, transaction.getId());

				act.applyTxStage();

				// This overload takes no DSL context, unlike the one used for integers and dates.
				NeuronUtils.updateHeightAtMining(act.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_IMG.equals(reln)) {
				String to_s = relon.getToS();

				NeuronImg img = new NeuronImg(to_s, transaction.getSenderId(), null,
						(byte) 11, transaction.getId());

				img.applyTxStage();

				NeuronUtils.updateHeightAtMining(img.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_ACTIONEVENT.equals(reln)) {
				Long to_a = relon.getToA();
				NeuronActionEvent acte = new NeuronActionEvent("", transaction.getSenderId(), to_a,
						(byte) 7, transaction.getId());
				acte.applyTxStage();

				NeuronUtils.updateHeightAtMining(acte.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_ANNDLE.equals(reln)) {
				String to_s = relon.getToS();

				NeuronAnndle anndle = new NeuronAnndle(to_s, transaction.getSenderId(), to_s,
						(byte) 7, transaction.getId());

				anndle.applyTxStage();

				NeuronUtils.updateHeightAtMining(anndle.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_ANORG.equals(reln)) {
				String to_s = relon.getToS();

				NeuronAnorg anorg = new NeuronAnorg(to_s, transaction.getSenderId(), to_s,
						(byte) 7, transaction.getId());

				anorg.applyTxStage();

				NeuronUtils.updateHeightAtMining(anorg.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_PERSON.equals(reln)) {
				String to_s = relon.getToS();

				NeuronPerson person = new NeuronPerson(to_s, transaction.getSenderId(), null,
						(byte) 7, transaction.getId());

				person.applyTxStage();

				NeuronUtils.updateHeightAtMining(person.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_COMPANY.equals(reln)) {
				String to_s = relon.getToS();

				NeuronCorporation corp = new NeuronCorporation(to_s, transaction.getSenderId(), to_s,
						(byte) 7, transaction.getId());

				corp.applyTxStage();

				NeuronUtils.updateHeightAtMining(corp.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_BOUNTY.equals(reln)) {
				String name_string = relon.getToS();

				NeuronBounty bountyNeu = new NeuronBounty(name_string, transaction.getSenderId(),
						AnneConstants.NID_BOUNTY, (byte) 7,
						transaction.getId());

				bountyNeu.applyTxStage();

				NeuronUtils.updateHeightAtMining(bountyNeu.getNidEmulated(), height);
			} else if (AnneConstants.NID_MAKE_DATE.equals(reln)) {
				if (transaction.getId() == -397875452430402775L) {
					System.out.println("DEBUG HEIGHT HERE 8158");
				}

				String to_s = relon.getToS();

				NeuronDate date = new NeuronDate(to_s, transaction.getSenderId(), to_s,
						(byte) 7, transaction.getId());

				// The date is applied before its name is parsed and before checkAndReserve_apply,
				// so parsing reads the stored name.
				date.applyTxStage();

				// The parsed date fields come from the neuron's name, not straight from the
				// attachment.
				String datestr = date.getName();

				// we set the date field from the anne data
				date.parseDateString(datestr);

				date.checkAndReserve_apply();

				Db.useDSLContext(ctx -> {
					// Dates, like integers, raise the sender's sponsored-neuron count.
					ANNEIDHelper.incrimentSponsoredNeurons(ctx, transaction.getSenderId());

					NeuronUtils.updateHeightAtMining(ctx, date.getNidEmulated(), height);

					// Up to four extra nids in update_at_mining get the same height; a list of
					// size 2 updates entries 0 and 1, and an empty list or one longer than four
					// updates none of them.
					if (date.update_at_mining.size() == 4) {
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(0), height);
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(1), height);
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(2), height);
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(3), height);
					} else if (date.update_at_mining.size() == 3) {
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(0), height);
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(1), height);
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(2), height);
					} else if (date.update_at_mining.size() == 2) {
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(0), height);
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(1), height);
					} else if (date.update_at_mining.size() == 1) {
						NeuronUtils.updateHeightAtMining(ctx, date.update_at_mining.get(0), height);
					}
				});
			} else {
				// Unknown make commands fail here as they do in validation.
				logger.trace("(handleMakeGlobal_validateStage) unhandled make cmd");
				throw new AnneException.RESERVED_RELN("unhandled make cmd {} " + reln);
			}

			// Only transactions sent by an account that isANNE accepts feed ANNELearnings, and
			// only after the kind-specific branch succeeded.
			if (AnneConstants.isANNE(senderAccount.getId())) {
				Db.useDSLContext(ctx -> {
					// learn from this "genesis block"
					Long asset_nid = NidUtils.getSeededLongFromAnotherLong(transaction.getId());
					NeuronsRecord n = DbQueries.getNeuron(asset_nid);

					// Nothing is learned when no neuron is stored under that nid.
					if (n != null) {
						ANNELearnings.learnFromNewANNENeuron(ctx, transaction.getId(), asset_nid, n.getNtype());
					}
				});
			}
		} catch (ValidationException e) {
			// A ValidationException from any step above is printed and ends apply here, so the
			// funds move only when the neuron work finishes without one.
			e.printStackTrace();
			return;
		}

		// Read again from the transaction because relon is scoped to the try block.
		SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
		// Funds move last, using the transaction's full amountNQT.
		RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());
	}

	@Override
	public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion)
			throws NotValidException {
		// Builds the attachment from its binary form, tagged with INSTANCE so it maps back to this
		// type.
		return new SelfRelonAttachment(buffer, transactionVersion, MakeGlobalTx.INSTANCE);
	}

	@Override
	protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws NotValidException {
		// JSON counterpart of the binary parser, also tagged with INSTANCE.
		return new SelfRelonAttachment(attachmentData, MakeGlobalTx.INSTANCE);
	}
}
