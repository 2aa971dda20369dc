package nordeto.utils;

import static nordeto.db.tables.Narr.NARR;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronPerson;
import nordeto.tx.attachment.SelfRelonAttachment;

import qualelix.Account;
import qualelix.Transaction;
import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node's "mother": the runtime state that ANNE itself sets through its own relons. It holds
 * the feature switches (PDNs, bounties, ASDFs, anndles), the redlisted nids and IPs, the brick
 * points, the system announcements and the boosty draw difficulty with its moonth tracker, and it
 * resolves the sending nid of a transaction, giving 0 for a redlisted sender. One instance is made
 * by NetworkParametersAnneBase and handed to the blockchain processor.
 */
public class Mother {

	private static final Logger logger = LoggerFactory.getLogger(Mother.class);

	// external-id link parts, stored as type 3 relons with the id part in to_s
	public static final Long NID_WIKIPEDIA = NidUtils.getSignedLong("7772905047713397630");
	public static final Long NID_WIKIPART = NidUtils.getSeededLongFromString("wikipart");
	public static final Long NID_DBPEDIAPART = NidUtils.getSignedLong("7779668581171663468");
	public static final Long NID_WIKISPOOKSPART = NidUtils.getSignedLong("7778158657377162702");

	// hypergraph trackers
	public static final Long NID_HG_TRACKER = NidUtils.getSeededLongFromString("hg tracker");
	public static final Long NID_HG_TOTAL_NEURONS = NidUtils.getSeededLongFromString("hg total neurons");
	public static final Long NID_HG_TOTAL_RELONS = NidUtils.getSeededLongFromString("hg total relons");
	public static final Long NID_HG_BOOSTY_DIFFICULTY = NidUtils.getSeededLongFromString("hg boosty difficulty");
	public static final Long NID_MOONTH = NidUtils.getSeededLongFromString("moonth");
	/**
	 * Txid of the one relon that stores the boosty difficulty; make, load and edit all find it by
	 * this txid.
	 */
	public static final Long boostyD_TXID = NidUtils.getSeededLongFromString("boostyD");

	// feature switches ANNE sets with a relon whose to_s is "1"/"true" (on) or anything else (off)
	public static final Long NID_PDNS_ACTIVE = NidUtils.getSeededLongFromString("pdns active");
	public static final Long NID_BOUNTY_ACTIVE = NidUtils.getSeededLongFromString("bounty active");
	public static final Long NID_ASDF_ACTIVE = NidUtils.getSeededLongFromString("asdf active");
	public static final Long NID_ANNDLE_ACTIVE = NidUtils.getSeededLongFromString("anndle active");

	/** the relns of the runtime mother vars that ANNE may set */
	public static final List<Long> valid_relns = new ArrayList<Long>(Arrays.asList(
			NID_PDNS_ACTIVE, NID_BOUNTY_ACTIVE, NID_ASDF_ACTIVE, NID_ANNDLE_ACTIVE));

	/**
	 * Single-valued facts: a neuron holds at most one relon of each of these relns, and a relon of
	 * one of them that the blocking patterns do not permit as a type 3 fact is stored as TYPE_SYS.
	 */
	public static final List<Long> one_relon_relns = new ArrayList<Long>(Arrays.asList(
			AnneConstants.NID_BIRTHDAY, AnneConstants.NID_DEATHDAY,
			NeuronPerson.NID_BIRTHPLACE, NeuronPerson.NID_DEATHPLACE,
			NID_DBPEDIAPART, NID_WIKIPART, NID_WIKISPOOKSPART));

	public static final int DEFAULT_BOOSTY_DIFFICULTY = 3;

	/**
	 * Static, so the redlists are shared by every Mother instance; each list is locked on itself.
	 */
	private static final ArrayList<Long> redlistNids = new ArrayList<Long>();
	private static final ArrayList<String> redlistIPS = new ArrayList<String>();

	private Boolean bPDNS_ACTIVE = false;
	private Boolean bBOUNTY_ACTIVE = false;
	private Boolean bASDF_ACTIVE = false;
	private Boolean bANNDLE_ACTIVE = false;

	private int boostyDifficulty = DEFAULT_BOOSTY_DIFFICULTY;

	private final ArrayList<Announcement> announcements = new ArrayList<Announcement>();

	public Mother() {
	}

	// ------------------------------------------------------------------
	// senders and redlists
	// ------------------------------------------------------------------

	/**
	 * The sending nid of the transaction, or 0 when that nid is redlisted.
	 */
	public static long getSender(Transaction transaction) {
		// Redlisted senders come back as 0, so callers cannot tell them from an id of 0.
		long sender = transaction.getSenderId();
		if (isRedlistedNid(sender)) {
			return 0L;
		}
		return sender;
	}

	/**
	 * The nid of the account, or 0 when it is redlisted.
	 */
	public static long getSender(Account account) {
		long sender = account.getId();
		if (isRedlistedNid(sender)) {
			return 0L;
		}
		return sender;
	}

	public static Boolean isRedlistedNid(long nid) {
		synchronized (redlistNids) {
			return redlistNids.contains(nid);
		}
	}

	public static ArrayList<Long> getRedlistedNids() {
		synchronized (redlistNids) {
			// A copy, so callers can iterate without holding the lock.
			return new ArrayList<Long>(redlistNids);
		}
	}

	public static ArrayList<String> getRedlistedIPS() {
		synchronized (redlistIPS) {
			return new ArrayList<String>(redlistIPS);
		}
	}

	public Boolean isRedlistedIPS(String IP) {
		synchronized (redlistIPS) {
			return IP != null && redlistIPS.contains(IP);
		}
	}

	public void addToRedlistNid(Long nid) {
		// Null is ignored and a nid is kept once, but every call logs, duplicates included.
		if (nid == null) return;
		synchronized (redlistNids) {
			if (!redlistNids.contains(nid)) redlistNids.add(nid);
		}
		NetworkParametersAnneBase.getInstance().AL1Log("redlisted nid " + NidUtils.getUnsignedString(nid));
	}

	public void addToRedlistIP(String IP) {
		if (IP == null || IP.length() == 0) return;
		synchronized (redlistIPS) {
			if (!redlistIPS.contains(IP)) redlistIPS.add(IP);
		}
		NetworkParametersAnneBase.getInstance().AL1Log("redlisted IP " + IP);
	}

	// ------------------------------------------------------------------
	// feature switches
	// ------------------------------------------------------------------

	public Boolean isPDNSactive() { return bPDNS_ACTIVE; }
	public Boolean isBOUNTYactive() { return bBOUNTY_ACTIVE; }
	public Boolean isASDFactive() { return bASDF_ACTIVE; }
	public Boolean isANNDLEactive() { return bANNDLE_ACTIVE; }

	/**
	 * Sets one runtime mother var from a relon of ANNE; relons from any other nid, or with a reln
	 * outside valid_relns, change nothing.
	 */
	public void setRuntimeMotherVar(SelfRelonAttachment relon, byte type, Long from_nid, Long reln, String toS) {
		if (!AnneConstants.isANNE(from_nid) || !valid_relns.contains(reln)) {
			return;
		}
		// Trimmed; " 1 " and "TRUE" switch on, while null, "yes" or "0" switch off.
		Boolean on = toS != null && (toS.trim().equals("1") || toS.trim().equalsIgnoreCase("true"));
		// Each call overwrites, so the last relon applied wins.
		if (reln.equals(NID_PDNS_ACTIVE)) bPDNS_ACTIVE = on;
		else if (reln.equals(NID_BOUNTY_ACTIVE)) bBOUNTY_ACTIVE = on;
		else if (reln.equals(NID_ASDF_ACTIVE)) bASDF_ACTIVE = on;
		else if (reln.equals(NID_ANNDLE_ACTIVE)) bANNDLE_ACTIVE = on;
		NetworkParametersAnneBase.getInstance().AL1Log("mother var " + NidUtils.getUnsignedString(reln) + " set to " + on);
	}

	// ------------------------------------------------------------------
	// one relon rules
	// ------------------------------------------------------------------

	/**
	 * True when a type 3 relon of a single-valued reln is to be stored as TYPE_SYS.
	 */
	public Boolean force_type_sys(Long reln, Byte type) {
		if (reln == null || type == null) return false;
		// Only type 3 is forced; other types of these relns pass unchanged.
		return type.byteValue() == 3 && one_relon_relns.contains(reln);
	}

	/**
	 * True when reln is single-valued and from_nid already holds a relon of it.
	 */
	public Boolean oneRelonRuleExistsAndFails(Long from_nid, Long reln) {
		// Any stored relon of the reln from this nid counts, whatever its type or target.
		if (from_nid == null || reln == null || !one_relon_relns.contains(reln)) {
			return false;
		}
		NarrRecord r = Db.useDSLContext(ctx -> {
			return ctx.selectFrom(NARR)
					.where(NARR.FROM_NID.eq(from_nid))
					.and(NARR.RELN.eq(reln))
					.fetchAny();
		});
		return r != null;
	}

	// ------------------------------------------------------------------
	// brick points and announcements
	// ------------------------------------------------------------------

	public void setRuntimeBrickPoint(SelfRelonAttachment relon) {
		Brick brick = new Brick(relon.getToA());
		brick.processBrick();
		brick.printBrick();
	}

	/**
	 * Rebuilds the state ANNE set with its relons once the stored chain is loaded: brick points,
	 * mother vars, redlists and the latest announcements, in the order they were stored.
	 */
	public void processBootBricsAfterBlockchainLoad() {
		// Ordered by height, then txid, so the replay follows chain order and a later switch relon
		// overrides an earlier one.
		Collection<NarrRecord> outs = Db.useDSLContext(ctx -> {
			return ctx.selectFrom(NARR)
					.where(NARR.FROM_NID.eq(AnneConstants.NID_ANNE))
					.orderBy(NARR.HEIGHT, NARR.TRANSACTION_ID)
					.fetch();
		});
		for (NarrRecord r : outs) {
			Long reln = r.getReln();
			if (reln == null) continue;
			if (reln.equals(AnneConstants.NID_ANNODE_BRICK_POINT)) {
				// Unlike setRuntimeBrickPoint, boot replay does not print the brick.
				Brick brick = new Brick(r.getToA());
				brick.processBrick();
			} else if (reln.equals(AnneConstants.NID_REDLIST)) {
				// Nids come from to_a with TO_TYPE_ANNE, IPs from to_s with TO_TYPE_IPV4; other to
				// types are skipped.
				if (r.getToType() != null && r.getToType() == AnneConstants.TO_TYPE_ANNE) addToRedlistNid(r.getToA());
				else if (r.getToType() != null && r.getToType() == AnneConstants.TO_TYPE_IPV4) addToRedlistIP(r.getToS());
			} else if (valid_relns.contains(reln)) {
				// NID_ANNE is passed as sender so the ANNE check in setRuntimeMotherVar passes.
				setRuntimeMotherVar(null, r.getType(), AnneConstants.NID_ANNE, reln, r.getToS());
			} else if (reln.equals(AnneConstants.NID_ANNE_SYS_ANNOUNCE)) {
				// A null height counts as 0; bBOOT true keeps the desktop window from showing
				// replayed announcements.
				lastANNESysAnnounce(r.getToS(), r.getHeight() == null ? 0 : r.getHeight(), true);
			}
		}
	}

	/**
	 * Records a system announcement of ANNE; outside of boot the desktop window shows it at once.
	 */
	public void lastANNESysAnnounce(String msg, int height, boolean bBOOT) {
		// Null is ignored; an empty message is still recorded.
		if (msg == null) return;
		Announcement ann = new Announcement(msg, height);
		synchronized (announcements) {
			announcements.add(ann);
		}
		if (!bBOOT && ANNEGUI.getInstance() != null) {
			ANNEGUI.getInstance().setNewAnnouncement(ann);
		}
	}

	/**
	 * The last count announcements recorded, oldest first.
	 */
	public ArrayList<Announcement> getLastAnnouncements(int count) {
		synchronized (announcements) {
			// A count above the size returns all; count must not be negative, since from would
			// pass the end and subList throws.
			int from = Math.max(0, announcements.size() - count);
			// Copied because subList is a view of the guarded list.
			return new ArrayList<Announcement>(announcements.subList(from, announcements.size()));
		}
	}

	// ------------------------------------------------------------------
	// boosty draw difficulty and moonth trackers
	// ------------------------------------------------------------------

	/** the tracker neuron of one moonth cycle */
	public static Long getCycleTrackerNid(int moonthCycle) {
		// E.g. cycle 5 seeds "moonth tracker 5".
		return NidUtils.getSeededLongFromString("moonth tracker " + moonthCycle);
	}

	/**
	 * Makes a keyless neuron owned by ANNE with a fixed nid, its name and its class, unless it is
	 * already there.
	 */
	public static void manualKeylessNeuron(DSLContext ctx, Long nid, String name, Long class_nid) {
		// Returning early on an existing neuron makes repeated calls harmless.
		if (DbQueries.getNeuron(ctx, nid) != null) {
			return;
		}
		NeuronUtils.insertNewNeuron_MANUAL(ctx, nid, null, class_nid, AnneConstants.NID_ANNE, null,
				AnneConstants.origin_node_keyless, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
		// Relon txids are seeded from the signed decimal nid plus a suffix, e.g. nid -5 gives
		// "-5inst" and "-5name".
		NeuronRelonUtils.insertManualStandardRelon(ctx, NidUtils.getSeededLongFromString(nid + "inst"), nid,
				(byte) 1, AnneConstants.NID_INST, (byte) 1, class_nid, null);
		NeuronRelonUtils.insertManualStandardRelon(ctx, NidUtils.getSeededLongFromString(nid + "name"), nid,
				(byte) 1, AnneConstants.NID_NAME, (byte) 7, null, name);
	}

	/** stores the boosty difficulty relon at its default, once, when the hypergraph is made */
	public void makeBoostyTracker(DSLContext ctx) {
		if (RelonQueries.lookupRelonByTXID(ctx, boostyD_TXID) == null) {
			RelonHelper.makeBoostyDifficultyRelon(ctx, DEFAULT_BOOSTY_DIFFICULTY);
		}
		// The in-memory value is reset to the default even when an existing relon holds another
		// value.
		boostyDifficulty = DEFAULT_BOOSTY_DIFFICULTY;
	}

	public void loadBoostyDifficulty(DSLContext ctx) {
		RelonsRecord r = RelonQueries.lookupRelonByTXID(ctx, boostyD_TXID);
		if (r == null) {
			// No stored relon yet: make it, which also sets the default.
			makeBoostyTracker(ctx);
			return;
		}
		try {
			// A null, spaced or non-numeric to_s throws NumberFormatException and falls back to
			// the default.
			boostyDifficulty = Integer.parseInt(r.getToS());
		} catch (NumberFormatException e) {
			logger.warn("bad boosty difficulty '" + r.getToS() + "', using " + DEFAULT_BOOSTY_DIFFICULTY);
			boostyDifficulty = DEFAULT_BOOSTY_DIFFICULTY;
		}
	}

	public int getBoostyDifficulty() {
		return boostyDifficulty;
	}

	public void editBoostyDifficulty(DSLContext ctx, int difficulty) {
		// Memory is set before the stored relon; any int is accepted, with no range check.
		boostyDifficulty = difficulty;
		RelonsNarrQueries.editAnnodeRelonToS(ctx, boostyD_TXID, difficulty + "");
		NetworkParametersAnneBase.getInstance().AL1Log("boosty difficulty now " + difficulty + " at h=" + ANNE.getHeight());
	}

	/** each new moonth starts the draw again at the default difficulty */
	public void cycleResetBoostyDifficulty(DSLContext ctx) {
		editBoostyDifficulty(ctx, DEFAULT_BOOSTY_DIFFICULTY);
	}
}
