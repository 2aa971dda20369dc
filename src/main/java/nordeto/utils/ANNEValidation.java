/*
 * Static validators that check relon submissions and their payments, returning null when every
 * check passes and otherwise the first failure found. The AE-suffixed methods report failures as
 * JSON built by AE_HTTP, and the others return an AnneException instead. One group checks the
 * mining fee, the paid amount and the sender's balance. The other checks reln, from and the to
 * string against a size limit chosen by to_type. The WFrom variants also require the from nid to
 * exist and, for some transaction types, the sender to own it; hanaiGracePrevOwnerWindow supplies
 * one of the ownership exemptions by reading Narr rows and the current chain height.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.exceptions.AnneException;

import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonElement;

import java.util.Collection;

import org.jooq.SelectConditionStep;

/**
 * Every method is static and keeps no state, so the order of checks inside each method alone
 * decides which error a caller sees when several inputs are wrong.
 */
public class ANNEValidation {

	/**
	 * Checks run in a fixed order: fee range, then amount against expected_amt, then fee against
	 * relonFee(to_type), then balance. A fee above the required one is accepted here. For example,
	 * suppose relonFee returns 5: fee 10, expected 500, amount 600 and funds 1000 give need_funds
	 * 510, so the method returns null.
	 */
	public static 		JsonElement		feeAndBalanceAE(long have_funds, long amountNQT, long mining_fee_paid, long expected_amt, byte to_type) {
		// The fee range check comes first, so a negative fee is rejected before it could lower
		// need_funds below expected_amt.
		if (mining_fee_paid < 0 || mining_fee_paid >= 220000000000000L) return AE_HTTP.ERROR_UNORDINARY_AMOUNT();
		if (amountNQT < expected_amt) {
			return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, expected_amt);
		}
		int mining_fee_req = AnneConstants.relonFee(to_type);
		if (mining_fee_paid < mining_fee_req) {
			return AE_HTTP.ERROR_INCORRECT_FEE(mining_fee_paid, mining_fee_req);
		}
		// The balance must cover expected_amt, not amountNQT, so an amount paid above the expected
		// one is not part of this check.
		long need_funds = mining_fee_paid + expected_amt;
		if (have_funds < need_funds) return AE_HTTP.ERROR_INSUFFICIENT_FUNDS(have_funds, need_funds);
		return null;
	}

	/**
	 * Unlike feeAndBalanceAE, amountNQT also has to fall in [0, 220000000000000). The required fee
	 * is always relonFee((byte) 1), whatever to_type the relon has.
	 */
	public static 		JsonElement		feeAndBalanceOwnProofAE(long have_funds, long amountNQT, long mining_fee_paid, long expected_amt) {
		if (mining_fee_paid < 0 || mining_fee_paid >= 220000000000000L) return AE_HTTP.ERROR_UNORDINARY_AMOUNT();
		if (amountNQT < 0 || amountNQT >= 220000000000000L) return AE_HTTP.ERROR_UNORDINARY_AMOUNT();
		if (amountNQT < expected_amt) {
			return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, expected_amt);
		}
		int mining_fee_req = AnneConstants.relonFee((byte) 1);
		if (mining_fee_paid < mining_fee_req) {
			return AE_HTTP.ERROR_INCORRECT_FEE(mining_fee_paid, mining_fee_req);
		}
		long need_funds = mining_fee_paid + expected_amt;
		if (have_funds < need_funds) return AE_HTTP.ERROR_INSUFFICIENT_FUNDS(have_funds, need_funds);
		return null;
	}

	/**
	 * The generic checks come first: non-zero reln, to non-empty by characters and by bytes, and
	 * at most 255 bytes. Then one limit applies by to_type. A to_type matching none of the listed
	 * constants is only held to the 255-byte ceiling.
	 */
	public static 		JsonElement		validateRelonConformityAE(byte type, long reln, byte to_type, String to) {
		// to is dereferenced by to.length() below, so callers must pass a non-null string.
		int to_bytes = Convert.toBytes(to).length;
		if (reln == 0) return AE_HTTP.MALFORMED_RELON("Reln cannot be empty", AE_HTTP.MALFORMED_RELN);
		if (to.length() == 0) return AE_HTTP.MALFORMED_RELON("TO must be set", AE_HTTP.MALFORMED_TO);
		if (to_bytes == 0) return  AE_HTTP.MALFORMED_RELON("To cannot be empty", AE_HTTP.MALFORMED_TO);
		if (to_bytes > 255) return AE_HTTP.MALFORMED_RELON("Maximum to_s length is 255 bytes", AE_HTTP.MALFORMED_TO);
		// ANNE and TXID limits count characters, while the other types count the bytes from
		// Convert.toBytes. Twenty characters is exactly the length of the smallest long,
		// -9223372036854775808, so every value NidUtils.isLong accepts can fit.
		if (to_type == AnneConstants.TO_TYPE_ANNE) {
			if (to.length() > 20)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_ANNE is 20 chars", AE_HTTP.MALFORMED_TO);
			if (!NidUtils.isLong(to)) return AE_HTTP.MALFORMED_RELON("TO_S must be numeric long when type is TO_TYPE_ANNE", AE_HTTP.MALFORMED_TO);
		} else {
			if (to_type == AnneConstants.TO_TYPE_STRING) {
				if (to_bytes > 128)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_STRING is 128 bytes", AE_HTTP.MALFORMED_TO);
			} else {
				if (to_type == AnneConstants.TO_TYPE_TXID) {
					if (to.length() > 20)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_TXID is 20 chars", AE_HTTP.MALFORMED_TO);

				} else {
					if (to_type == AnneConstants.TO_TYPE_URL) {
						if (to_bytes > 191)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_URL is 191 bytes", AE_HTTP.MALFORMED_TO);
					} else {

						if (to_type == AnneConstants.TO_TYPE_BOOLEAN) {
							if (to_bytes > 1)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_BOOLEAN is 1 byte", AE_HTTP.MALFORMED_TO);
						} else {
							if (to_type == AnneConstants.TO_TYPE_DATE) {
								if (to_bytes > 13)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_DATE is 4 bytes", AE_HTTP.MALFORMED_TO);
							} else {
								if (to_type == AnneConstants.TO_TYPE_DATETIME) {
									if (to_bytes > 28)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_DATETIME is 8 bytes", AE_HTTP.MALFORMED_TO);
								} else {
									if (to_type == AnneConstants.TO_TYPE_TIME) {
										if (to_bytes > 15)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_TIME is 4 bytes", AE_HTTP.MALFORMED_TO);
					  				} else {
                                        if (to_type == AnneConstants.TO_TYPE_FILEHASH) {
                                                    if (to_bytes > 128) return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_FILEHASH is 128 bytes", AE_HTTP.MALFORMED_TO);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike validateRelonConformityAE, it rejects a zero from and requires the from nid to exist.
	 * For TXTYPE 1 it also runs the ownership check before the to size checks, so an ownership
	 * error hides any size error in to.
	 */
	public static 		JsonElement 	validateRelonConformityWFromAE(long senderNid, long from, byte type, long reln, byte to_type, String to, byte TXTYPE, String debugFromWhere) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		NeuronsRecord n1 = null;
		int to_bytes = Convert.toBytes(to).length;
		if (reln == 0) return AE_HTTP.MALFORMED_RELON("Reln cannot be empty", AE_HTTP.MALFORMED_RELN);
		if (from == 0) return AE_HTTP.MALFORMED_RELON("From cannot be empty", AE_HTTP.MALFORMED_RELN);
		if (to.length() == 0) return AE_HTTP.MALFORMED_RELON("TO must be set", AE_HTTP.MALFORMED_TO);
		// The existence check comes before the ownership branch, so the neuron lookup below is
		// done only for a nid that nidExists reports as known.
		if (!NeuronRelonUtils.nidExists(from)) return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("FROM_NID on explicit childRelons must be known.");
		// Only TXTYPE 1 checks ownership here. If auditOwns fails, the only way to pass is the
		// hanai grace window.
		if (TXTYPE == 1) {
			if (!NeuronRelonUtils.auditOwns(from, senderNid, debugFromWhere)) {
				n1 = DbQueries.getNeuron(from);
				Long ownedBy = n1.getOwnedBy();
				// ownedByStr is used only to build the error message, where an unset owner is
				// shown as null.
				String ownedByStr = "";
				if (ownedBy == null) {
					ownedByStr = "null";
				} else {
					ownedByStr = ownedBy.toString();
				}
				if (!hanaiGracePrevOwnerWindow(n1, from, senderNid)) return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("The signer " + senderNid + " of this TX is not the documented owner (" + ownedByStr + ") of the from in the childRelon.");
				// Once the grace window is granted, it is logged and validation goes on to the to
				// size checks.
				npab.AL1Log("hanai owner grace window applied to child relon ");
				npab.AL1Log("HGOW ");
			}
		}
		if (to_bytes == 0) return AE_HTTP.MALFORMED_RELON("To cannot be empty", AE_HTTP.MALFORMED_TO);
		if (to_bytes > 255) return AE_HTTP.MALFORMED_RELON("Maximum to_s length is 255 bytes", AE_HTTP.MALFORMED_TO);
		if (to_type == AnneConstants.TO_TYPE_ANNE) {
			if (to.length() > 20)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_ANNE is 20 chars, you sent " + to.length(), AE_HTTP.MALFORMED_TO);
			if (!NidUtils.isLong(to)) return AE_HTTP.MALFORMED_RELON("TO_S must be numeric long when type is TO_TYPE_ANNE", AE_HTTP.MALFORMED_TO);
		} else {
			if (to_type == AnneConstants.TO_TYPE_STRING) {
				if (to_bytes > 128)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_STRING is 128 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
			} else {
				if (to_type == AnneConstants.TO_TYPE_TXID) {
					if (to.length() > 20)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_TXID is 20 chars, you sent " + to.length(), AE_HTTP.MALFORMED_TO);
				} else {
					if (to_type == AnneConstants.TO_TYPE_URL) {
						if (to_bytes > 191)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_URL is 191 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
					} else {
						if (to_type == AnneConstants.TO_TYPE_BOOLEAN) {
							if (to_bytes > 1)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_BOOLEAN is 1 byte, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
						} else {
							if (to_type == AnneConstants.TO_TYPE_DATE) {
								if (to_bytes > 13)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_DATE is 4 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
							} else {
								if (to_type == AnneConstants.TO_TYPE_DATETIME) {
									if (to_bytes > 28)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_DATETIME is 8 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
								} else {
									if (to_type == AnneConstants.TO_TYPE_TIME) {
                                        if (to_bytes > 15)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_TIME is 4 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
                                    } else {
                                        if (to_type == AnneConstants.TO_TYPE_FILEHASH) {
                                                    if (to_bytes > 128) return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_FILEHASH is 128 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The caller passes the neuron record nr, so no lookup is made here. The to checks run first.
	 * Type 7 then only needs from to exist. Any other type with TXTYPE 1 needs the sender to own
	 * from, or to fit one of two exemptions.
	 */
	public static 		JsonElement 	validateRelonConformityWFromAE(NeuronsRecord nr, long senderNid, long from, byte type, long reln, byte to_type, String to, byte TXTYPE, String debugFromWhere) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		int to_bytes = Convert.toBytes(to).length;
		if (reln == 0) return AE_HTTP.MALFORMED_RELON("Reln cannot be empty", AE_HTTP.MALFORMED_RELN);
		if (from == 0) return AE_HTTP.MALFORMED_RELON("From cannot be empty", AE_HTTP.MALFORMED_RELN);
		if (to.length() == 0) return AE_HTTP.MALFORMED_RELON("TO must be set", AE_HTTP.MALFORMED_TO);
		if (to_bytes == 0) return AE_HTTP.MALFORMED_RELON("To cannot be empty", AE_HTTP.MALFORMED_TO);
		if (to_bytes > 255) return AE_HTTP.MALFORMED_RELON("Maximum to_s length is 255 bytes", AE_HTTP.MALFORMED_TO);
		if (to_type == AnneConstants.TO_TYPE_ANNE) {
			if (to.length() > 20)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_ANNE is 20 chars, you sent " + to.length(), AE_HTTP.MALFORMED_TO);
			if (!NidUtils.isLong(to)) return AE_HTTP.MALFORMED_RELON("TO_S must be numeric long when type is TO_TYPE_ANNE", AE_HTTP.MALFORMED_TO);
		} else {
			if (to_type == AnneConstants.TO_TYPE_STRING) {
				if (to_bytes > 128)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_STRING is 128 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
			} else {
				if (to_type == AnneConstants.TO_TYPE_TXID) {
					if (to.length() > 20)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_TXID is 20 chars, you sent " + to.length(), AE_HTTP.MALFORMED_TO);

				} else {
					if (to_type == AnneConstants.TO_TYPE_URL) {
						if (to_bytes > 191)  return AE_HTTP.MALFORMED_RELON("Maximum to_s length for TO_TYPE_URL is 191 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
					} else {

						if (to_type == AnneConstants.TO_TYPE_BOOLEAN) {
							if (to_bytes > 1)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_BOOLEAN is 1 byte, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
						} else {
							if (to_type == AnneConstants.TO_TYPE_DATE) {
								if (to_bytes > 13)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_DATE is 4 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
							} else {
								if (to_type == AnneConstants.TO_TYPE_DATETIME) {
									if (to_bytes > 28)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_DATETIME is 8 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
								} else {
									if (to_type == AnneConstants.TO_TYPE_TIME) {
                                        if (to_bytes > 15)  return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_TIME is 4 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
                                    } else {
                                        if (to_type == AnneConstants.TO_TYPE_FILEHASH) {
                                                    if (to_bytes > 128) return AE_HTTP.MALFORMED_RELON("Maximum bytes for TO_TYPE_FILEHASH is 128 bytes, you sent " + to_bytes, AE_HTTP.MALFORMED_TO);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// For type 7, existence is checked and no owner is checked. For other types, whether from
		// exists is not checked here, and the ownership test reads the given nr.
		if (type == 7) {
			if (!NeuronRelonUtils.nidExists(from)) return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("FROM_NID on explicit childRelons must be known.");
		} else {
			if (TXTYPE == 1) {
				if (!NeuronRelonUtils.auditOwns(from, senderNid, debugFromWhere)) {
					// First exemption: nr's sponsor must be exactly the sender, and the hanai
					// grace window must still be open for from.
					if (nr.getSponsoredBy() != null && nr.getSponsoredBy().longValue() == senderNid && hanaiGracePrevOwnerWindow(nr, from, senderNid)) {
						npab.AL1Log("hanai owner grace window applied to child relon");
					} else {
					  	// Second exemption: a bounty neuron owned by NID_ANNE, sponsored by the
					  	// sender and with freeze 0. equals is called on getBe, getOwnedBy,
					  	// getSponsoredBy and getFreeze directly, so those fields are dereferenced
					  	// whenever this branch is reached.
					  	if (nr.getBe().equals(AnneConstants.NID_BOUNTY) && nr.getOwnedBy().equals(AnneConstants.NID_ANNE) && nr.getSponsoredBy().equals(senderNid) && nr.getFreeze().equals((byte) 0)) {
							npab.AL1Log("valid bounty def change (before freeze)");
						} else {
							Long ownedBy = nr.getOwnedBy();
							String ownedByStr = "";
							if (ownedBy == null) {
								ownedByStr = "null";
							} else {
								ownedByStr = ownedBy.toString();
							}
							return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("The signer " + senderNid + " of this TX is not the documented owner (" + ownedByStr + ") of the from in the childRelon.");

						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * AnneException counterpart of the WFrom checks. A null TXTYPE skips all ownership rules.
	 * TXTYPE 1 adds a bounty exemption and lets GRACEOK veto the grace window. TXTYPE 3 and 11
	 * need no owner. TXTYPE 10 needs ownership or the grace window. Any other value needs no
	 * owner. txid only appears in messages.
	 */
	public static 		AnneException validateRelonConformityWFrom(long txid, long senderNid, long from, byte type, long reln, byte to_type, String to, Byte TXTYPE, Boolean GRACEOK, int h, String debugFromWhere) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        NeuronsRecord n1 = null;
		int to_bytes = Convert.toBytes(to).length;
		// The 255-byte ceiling is checked before reln, so an oversized to is reported even when
		// reln is zero.
		if (to_bytes > 255)  return new AnneException.MalformedRelon("Maximum to_s length is 255 bytes");
		if (reln == 0) return new AnneException.MalformedRelon("reln cannot be empty");
		if (to.length() == 0) return new AnneException.MalformedRelon("TO cannot be empty");
		if (from == 0) return new AnneException.MalformedRelon("from cannot be empty");
		if (to_bytes == 0) return new AnneException.MalformedRelon("to cannot be empty");

			if (to_type == AnneConstants.TO_TYPE_ANNE) {
				if (to.length() > 20)  return new AnneException.MalformedRelon("Maximum to_s length for TO_TYPE_ANNE is 20 chars");
				if (!NidUtils.isLong(to)) return new AnneException.MalformedRelon("TO_S must be numeric long when type is TO_TYPE_ANNE");
			} else {
				if (to_type == AnneConstants.TO_TYPE_STRING) {
					if (to_bytes > 128)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_STRING is 128 bytes");
				} else {
					if (to_type == AnneConstants.TO_TYPE_TXID) {
						if (to.length() > 20)  return new AnneException.MalformedRelon("Maximum to_s length for TO_TYPE_TXID is 20 chars");
					} else {
						if (to_type == AnneConstants.TO_TYPE_URL) {
							if (to_bytes > 191)  return new AnneException.MalformedRelon("Maximum to_s length for TO_TYPE_URL is 191 bytes");
  						} else {
							if (to_type == AnneConstants.TO_TYPE_BOOLEAN) {
								if (to_bytes > 1)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_BOOLEAN is 1 byte");
							} else {
								if (to_type == AnneConstants.TO_TYPE_DATE) {
									if (to_bytes > 13)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_DATE is 4 bytes");
								} else {
									if (to_type == AnneConstants.TO_TYPE_DATETIME) {
										if (to_bytes > 28)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_DATETIME is 8 bytes");
									} else {
										if (to_type == AnneConstants.TO_TYPE_TIME) {
											if (to_bytes > 15)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_TIME is 4 bytes");
                                        } else {
                                            if (to_type == AnneConstants.TO_TYPE_FILEHASH) {
										    if (to_bytes > 128) return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_FILEHASH is 128 bytes");
										}
									}
								}
							}
						}
					}
				}
			}
		}


        // Existence is tested by fetching the neuron: a null record gives UnknownNeuron. The
        // fetched record n1 is later used for the owner message and the grace-window sponsor test.
        n1 = DbQueries.getNeuron(from);
        if (n1 == null) return new AnneException.UnknownNeuron("From nid "+from+" on explicit childRelons must be known.");
		if (TXTYPE != null) {
			if (TXTYPE == 1) {
				n1 = DbQueries.getNeuron(from);
                // Each getter is null-checked before equals, so a neuron with an unset field fails
                // the exemption and falls through to the ownership check.
                if (n1.getBe() != null && n1.getBe().equals(AnneConstants.NID_BOUNTY) && n1.getOwnedBy() != null && n1.getOwnedBy().equals(AnneConstants.NID_ANNE) && n1.getSponsoredBy() != null && n1.getSponsoredBy().equals(senderNid) && n1.getFreeze() != null && n1.getFreeze().equals((byte) 0)) {
                    npab.AL1Log("valid bounty def change (before freeze)");
                } else {
                    if (!NeuronRelonUtils.auditOwns(from, senderNid, debugFromWhere)) {
                    	// With GRACEOK false, a non-owner is rejected at once and the hanai window
                    	// is never looked up. With GRACEOK true, the window decides.
                    	if (!GRACEOK) return new AnneException.WrongTXSigner("(graceok=false) The signer of this TX "+senderNid+" is not the documented owner of "+from+" in the from in the childRelon.");

                    		Long ownedBy = n1.getOwnedBy();
                    		String ownedByStr = "";
                    		if (ownedBy == null) {
                    			ownedByStr = "null";
							} else {
                    			ownedByStr = ownedBy.toString();
							}
							if (!hanaiGracePrevOwnerWindow(n1, from, senderNid)) {
								return new AnneException.WrongTXSigner("The signer " + senderNid + " of this TX " + txid + " is not the documented owner (" + ownedByStr + ") of " + from + " in the from in the childRelon.");
							} else {
								npab.AL1Log("hanai owner grace window applied to child relon " + txid);
							}
					}
				}

			} else {
				if (TXTYPE == 3 || TXTYPE == 11) {
					//no owner validation for these types
				} else {
					// TXTYPE 10 has no bounty exemption, and GRACEOK is not consulted here: a
					// non-owner passes only through the grace window.
					if (TXTYPE == 10) {
						if (!NeuronRelonUtils.auditOwns(from, senderNid, debugFromWhere)) {
							if (!hanaiGracePrevOwnerWindow(n1, from, senderNid)) {
								Long ownedBy = n1.getOwnedBy();
								String ownedByStr = "";
								if (ownedBy == null) {
									ownedByStr = "null";
								} else {
									ownedByStr = ownedBy.toString();
								}
								npab.AL1Log("sender " + senderNid + " is not the owner of this nid");
								return new AnneException.WrongTXSigner("The signer of this TX is not the documented owner (" + ownedByStr + ") of the from in the HANAI OUT request.");
							} else {
								npab.AL1Log("hanai owner grace window applied to child relon");
							}
						}
					}

				}
			}
		}
		return null;
	}

	// true if the sender (when a sponsor is set, only the sponsor) acts within GRACE_BLOCKS of the nid's latest hanai-out relon
	public static		Boolean hanaiGracePrevOwnerWindow(NeuronsRecord n1, Long from, Long senderNid) {
		// When a sponsor is set and differs from the sender, the method returns false before any
		// query. With no sponsor, any sender goes on to the height test.
		Long sponsored_by = n1.getSponsoredBy();
		if (sponsored_by != null && !sponsored_by.equals(senderNid)) return false;
		// The window is a fixed 3 blocks counted back from the current chain height.
		int GRACE_BLOCKS = 3;
		int h = ANNE.getHeight();
		// Fetches every hanai-out system-message row whose from nid is from. Only their heights
		// are used below.
		Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(
							Narr.NARR.FROM_NID.eq(from)
									.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_SYS_MSG))
									.and(Narr.NARR.RELN.eq(AnneConstants.NID_HANAI_OUT))
					);

			return request.fetch();
		});
		// The loop keeps the highest height among the rows. With no rows it stays 0.
		int max_h_of_hanai = 0;
		for (NarrRecord r : dbRecords) {
			if (r.getHeight() > max_h_of_hanai) {
				max_h_of_hanai = r.getHeight();
			}
		}
		// The test passes when the latest hanai-out is at most 3 blocks below the current height.
		// For example, hanai at 100 passes at heights 100 through 103 and fails at 104. With no
		// rows, max_h_of_hanai is 0, so it passes only while the height is 3 or less.
		if (max_h_of_hanai + GRACE_BLOCKS >= h) {
			NetworkParametersAnneBase.getInstance().scatLog("valid hanai grace exception sender " + senderNid + " for nid " + from + " at h=" + h + " with hanairec at " + max_h_of_hanai);
			return true;
		}
		return false;
	}


	/**
	 * AnneException counterpart of validateRelonConformityAE, with the same per-type limits. The
	 * 255-byte ceiling is checked before reln, and the byte-empty check before the character-empty
	 * one, so messages for the same bad input can differ between the two.
	 */
	public static		AnneException validateRelonConformity(byte type, long reln, byte to_type, String to) {
		int to_bytes = Convert.toBytes(to).length;
		if (to_bytes > 255)  return new AnneException.MalformedRelon("Maximum to_s length is 255 bytes");
		if (reln == 0) return new AnneException.MalformedRelon("reln cannot be empty");
		if (to_bytes == 0) return new AnneException.MalformedRelon("to cannot be empty");
		if (to.length() == 0) return new AnneException.MalformedRelon("TO cannot be empty");
		if (to_type == AnneConstants.TO_TYPE_ANNE) {
			if (to.length() > 20)  return new AnneException.MalformedRelon("Maximum to_s length for TO_TYPE_ANNE is 20 chars");
			if (!NidUtils.isLong(to)) return new AnneException.MalformedRelon("TO_S must be numeric long when type is TO_TYPE_ANNE");
		} else {
			if (to_type == AnneConstants.TO_TYPE_STRING) {
				if (to_bytes > 128)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_STRING is 128 bytes");
			} else {
				if (to_type == AnneConstants.TO_TYPE_TXID) {
					if (to.length() > 20)  return new AnneException.MalformedRelon("Maximum to_s length for TO_TYPE_TXID is 20 chars");
				} else {
					if (to_type == AnneConstants.TO_TYPE_URL) {
						if (to_bytes > 191)  return new AnneException.MalformedRelon("Maximum to_s length for TO_TYPE_URL is 191 bytes");
					} else {
						if (to_type == AnneConstants.TO_TYPE_BOOLEAN) {
							if (to_bytes > 1)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_BOOLEAN is 1 byte");
						} else {
							if (to_type == AnneConstants.TO_TYPE_DATE) {
								if (to_bytes > 13)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_DATE is 4 bytes");
							} else {
								if (to_type == AnneConstants.TO_TYPE_DATETIME) {
									if (to_bytes > 28)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_DATETIME is 8 bytes");
								} else {
									if (to_type == AnneConstants.TO_TYPE_TIME) {
										if (to_bytes > 15)  return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_TIME is 4 bytes");
									} else {
                                        if (to_type == AnneConstants.TO_TYPE_FILEHASH) {
                                                    if (to_bytes > 128) return new AnneException.MalformedRelon("Maximum bytes for TO_TYPE_FILEHASH is 128 bytes");
										}
									}
								}
							}
						}
             		}
				}
			}
		}
		return null;
	}
	/**
	 * AnneException counterpart of feeAndBalanceAE, reporting every failure as AmountProblem. The
	 * fee must equal relonFee(to_type) exactly. For example, suppose the required fee is 5: a paid
	 * fee of 6 passes feeAndBalanceAE but fails here.
	 */
	public static		AnneException feeAndBalance(long have_funds, long amountNQT, long mining_fee_paid, int expected_amt, byte to_type) {
		if (mining_fee_paid < 0 || mining_fee_paid >= 220000000000000L) return new AnneException.AmountProblem("(feeAndBalance) Inordinary amount");
		if (amountNQT < expected_amt) {
			return new AnneException.AmountProblem("(feeAndBalance) Wrong amount paid.  expected "+expected_amt+" got "+amountNQT);
		}
		int mining_fee_req = AnneConstants.relonFee(to_type);
		if (mining_fee_paid < mining_fee_req || mining_fee_paid > mining_fee_req) {
			return new AnneException.AmountProblem("(feeAndBalance) Wrong mining fee paid required:"+mining_fee_req+" paid:"+mining_fee_paid);
        }
		// The int expected_amt is widened to long, so the sum is done in long arithmetic. As in
		// the AE variant, it covers the expected amount rather than amountNQT.
		long need_funds = mining_fee_paid + expected_amt;
		if (have_funds < need_funds) return new AnneException.AmountProblem("(feeAndBalance) Insufficient funds.");
		return null;
	}

}
