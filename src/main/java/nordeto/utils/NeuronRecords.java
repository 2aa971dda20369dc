package nordeto.utils;

import static nordeto.db.tables.Beline.BELINE;

import nordeto.db.tables.Anbls;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.neurons.Neuron;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Neuron records: the keyless neuron rows made at inception, by hand, at validation and by the
 * nid fixer (each refusing a nid another neuron already has), public key registration, freeze
 * state, arbor prunes, the text searches limited to a be line, and the data and image files
 * shipped with the program.
 */
public class NeuronRecords {

	private static final Logger logger = LoggerFactory.getLogger(NeuronRecords.class);

	/**
	 * The text of a JSON data file shipped under /data in the resources, or null when there is no
	 * such file.
	 */
	public static String loadJsonFile(String fileName) {
		// try-with-resources closes the stream on every path, including the early null return and
		// a failed read.
		try (InputStream in = NeuronRecords.class.getResourceAsStream("/data/" + fileName)) {
			if (in == null) {
				logger.warn("no data file " + fileName);
				return null;
			}
			// Decoded as UTF-8 whatever the platform's default charset.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.warn("cannot read data file " + fileName + ": " + e.toString());
			return null;
		}
	}

	/**
	 * An image shipped under /images in the resources, or null when there is none.
	 */
	public static ImageIcon loadImageFile(String fileName) {
		// The leading slash makes the lookup start at the classpath root instead of this class's
		// package.
		URL url = NeuronRecords.class.getResource("/images/" + fileName);
		if (url == null) {
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * Gives the account of the nid its public key. A neuron without a key (an empty string) has
	 * nothing to register; a key that is not 32 bytes of hex is refused.
	 */
	public static void registerPubKeyAndNid(String pubKey, Long nid) throws BurstException.NotCurrentlyValidException {
		// Null and empty both mean no key and return without touching any account.
		if (pubKey == null || pubKey.length() == 0) {
			return;
		}
		// The whole string must be exactly 64 hex digits in either case, so surrounding spaces or
		// a 0x prefix are refused.
		if (!pubKey.matches("[0-9a-fA-F]{64}")) {
			throw new BurstException.NotCurrentlyValidException("bad public key for nid " + NidUtils.getUnsignedString(nid));
		}
		Account account = Account.getOrAddAccount(nid);
		account.apply(NidUtils.hexToBytes(pubKey), 0);
	}

	/**
	 * The newest row for the nid by height, or null. limit(1) stops jOOQ's fetchOne from throwing
	 * when the nid has several rows.
	 */
	private static NeuronsRecord existing(DSLContext ctx, Long nid) {
		return ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.NID.eq(nid))
				.orderBy(Neurons.NEURONS.HEIGHT.desc()).limit(1).fetchOne();
	}

	/**
	 * A neuron already under this nid is the same neuron when it has the same be; any other
	 * neuron under the nid is a collision, which the caller resolves by moving to another nid.
	 */
	private static boolean sameOrCollision(NeuronsRecord nr, Long nid, Long parent) throws BurstException.NotCurrentlyValidException {
		// Free nid gives false, same be gives true, and anything else throws, including a null
		// parent against an existing row.
		if (nr == null) {
			return false;
		}
		if (parent != null && parent.equals(nr.getBe())) {
			return true;
		}
		throw new BurstException.NotCurrentlyValidException("nid " + NidUtils.getUnsignedString(nid) + " is taken");
	}

	/**
	 * Makes an inception neuron, refusing any nid that already has a row, whatever its be.
	 */
	public static void makeNewKeylessNeuronRec_INCEPTION(Long nid, String name, Long parent, Long owned_by, Long sponsored_by,
			byte origin, byte ntype) throws BurstException.NotCurrentlyValidException {
		// The lookup and the insert share one context; returning false from it leads to the throw
		// below.
		Boolean made = Db.useDSLContext(ctx -> {
			if (existing(ctx, nid) != null) {
				return false;
			}
			// The name's anbl id is got or made before the neuron row is inserted with it.
			Long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, nid);
			NeuronUtils.insertNewNeuron_INCEPTION(ctx, nid, anbl_id, parent, owned_by, sponsored_by, origin, ntype,
					(byte) 1, (byte) 0, 0L, null, 0L, 0);
			return true;
		});
		if (!made) {
			throw new BurstException.NotCurrentlyValidException("nid " + NidUtils.getUnsignedString(nid) + " is taken");
		}
	}

	/**
	 * Same as the inception path, but stored through the manual insert.
	 */
	public static void makeNewKeylessNeuronRec_MANUAL(Long nid, String name, Long parent, Long owned_by, Long sponsored_by,
			byte origin, byte ntype) throws BurstException.NotCurrentlyValidException {
		Boolean made = Db.useDSLContext(ctx -> {
			if (existing(ctx, nid) != null) {
				return false;
			}
			Long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, nid);
			NeuronUtils.insertNewNeuron_MANUAL(ctx, nid, anbl_id, parent, owned_by, sponsored_by, origin, ntype,
					(byte) 1, (byte) 0, 0L, null, 0L, 0);
			return true;
		});
		if (!made) {
			throw new BurstException.NotCurrentlyValidException("nid " + NidUtils.getUnsignedString(nid) + " is taken");
		}
	}

	/**
	 * Stores the neuron a transaction makes. The same neuron made again (a revalidated
	 * transaction) is EXISTING_OK and is not stored twice.
	 */
	public static Neuron.NEWNEURONSTATUS makeNewKeylessNeuronRec_at_VALIDATE(Long nid, String name, Long parent, Long owned_by,
			Long sponsored_by, byte origin, byte ntype, Long txid, byte confirmed) throws BurstException.NotCurrentlyValidException {
		NeuronsRecord nr = Db.useDSLContext(ctx -> {
			return existing(ctx, nid);
		});
		// The insert below runs only when the nid has no row at all.
		if (sameOrCollision(nr, nid, parent)) {
			return Neuron.NEWNEURONSTATUS.EXISTING_OK;
		}
		Db.useDSLContext(ctx -> {
			Long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, nid);
			NeuronUtils.insertNewNeuron_at_VALIDATE(ctx, nid, anbl_id, parent, owned_by, sponsored_by, origin, ntype,
					(byte) 1, (byte) 0, 0L, null, 0L, 0, txid, confirmed);
		});
		return Neuron.NEWNEURONSTATUS.NEW_OK;
	}

	/**
	 * The nid fixer's variant: when the neuron is to be made again it is stored at the height the
	 * transaction was first applied at, else it is checked like at validation.
	 */
	public static Neuron.NEWNEURONSTATUS makeNewKeylessNeuronRec_fixer(Long txid, RevalidateState fcr, Long nid, String name, Long parent,
			Long owned_by, Long sponsored_by, byte origin, byte ntype) throws BurstException.NotCurrentlyValidException {
		NeuronsRecord nr = Db.useDSLContext(ctx -> {
			return existing(ctx, nid);
		});
		// Without a redo nothing is stored: a free nid gives FIX_BY_ALGO and a taken nid is judged
		// as at validation.
		if (!fcr.redoNeuron()) {
			return sameOrCollision(nr, nid, parent) ? Neuron.NEWNEURONSTATUS.EXISTING_OK : Neuron.NEWNEURONSTATUS.FIX_BY_ALGO;
		}
		// With a redo, an existing row with the same be is stored again instead of giving
		// EXISTING_OK; a different be still throws.
		if (nr != null && !(parent != null && parent.equals(nr.getBe()))) {
			throw new BurstException.NotCurrentlyValidException("nid " + NidUtils.getUnsignedString(nid) + " is taken");
		}
		Db.useDSLContext(ctx -> {
			Long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, nid);
			NeuronUtils.insertNewNeuron_FIXER(ctx, nid, anbl_id, parent, owned_by, sponsored_by, origin, ntype,
					(byte) 1, (byte) 0, 0L, null, 0L, 0, fcr.getHeight(), txid, (byte) 1);
		});
		return Neuron.NEWNEURONSTATUS.NEW_OK;
	}

	/**
	 * Whether the latest row of the nid has a nonzero freeze value.
	 */
	public static Boolean isFroze(Long nid) {
		return Db.useDSLContext(ctx -> {
			return isFroze(ctx, nid);
		});
	}

	public static Boolean isFroze(DSLContext ctx, Long nid) {
		// Only a row marked latest counts, and fetchAny takes any one of them. A missing neuron, a
		// null freeze and zero all read as not frozen.
		NeuronsRecord nr = ctx.selectFrom(Neurons.NEURONS)
				.where(Neurons.NEURONS.NID.eq(nid).and(Neurons.NEURONS.LATEST.isTrue())).fetchAny();
		return nr != null && nr.getFreeze() != null && nr.getFreeze() != 0;
	}

	/**
	 * Notes on this annode that text searches on the nid must give at least chars_required
	 * characters, as a this-annode-only relon of the nid.
	 */
	public static void requireSmartSearch(Long nid, Integer chars_required) {
		// An unknown nid is skipped silently.
		NeuronsRecord nr = DbQueries.getNeuron(nid);
		if (nr == null) {
			return;
		}
		// The seed string is built from the nid, the constant and the count, so asking for a
		// different count gives a different seed.
		Long txid = NidUtils.getSeededLongFromString(nid.toString() + AnneConstants.NID_SMART_SEARCH.toString() + chars_required);
		LocalRelons.addLocalRelon(nr.getBe(), nr.getNtype(), txid, nid, (byte) 0, AnneConstants.NID_SMART_SEARCH, (byte) 4,
				chars_required.toString());
	}

	/**
	 * An arbor prune may only name a stored relon that hangs from the pruning neuron, and only its
	 * owner or the neuron itself may prune it. Returns "" when the prune is allowed, else why not.
	 */
	public static String assessChildPrune(Long to_txid, Long from_nid, Long senderNid) {
		// The checks run in order and only the first failure is reported.
		if (to_txid == null) {
			return "no relon to prune";
		}
		RelonsRecord rr = Db.useDSLContext(ctx -> {
			return ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.TRANSACTION_ID.eq(to_txid)).fetchAny();
		});
		if (rr == null) {
			return "no relon with txid " + NidUtils.getUnsignedString(to_txid);
		}
		// from_nid and senderNid must not be null. The relon must hang from exactly from_nid.
		if (!from_nid.equals(rr.getFromNid())) {
			return "relon " + NidUtils.getUnsignedString(to_txid) + " is not in the arbor of " + NidUtils.getUnsignedString(from_nid);
		}
		NeuronsRecord nr = DbQueries.getNeuron(from_nid);
		// The neuron itself may always prune. Anyone else must match owned_by, and for an unknown
		// neuron only the neuron itself passes.
		if (!from_nid.equals(senderNid) && (nr == null || !senderNid.equals(nr.getOwnedBy()))) {
			return "sender is not the owner of " + NidUtils.getUnsignedString(from_nid);
		}
		// Allowed is the empty string, not null, so callers must test for "".
		return "";
	}

	/**
	 * A row is in the be line when be equals its BE or any of the twelve BEM columns.
	 */
	private static Condition inBeLine(Long be) {
		return BELINE.BE.eq(be).or(BELINE.BEM1.eq(be)).or(BELINE.BEM2.eq(be)).or(BELINE.BEM3.eq(be)).or(BELINE.BEM4.eq(be))
				.or(BELINE.BEM5.eq(be)).or(BELINE.BEM6.eq(be)).or(BELINE.BEM7.eq(be)).or(BELINE.BEM8.eq(be)).or(BELINE.BEM9.eq(be))
				.or(BELINE.BEM10.eq(be)).or(BELINE.BEM11.eq(be)).or(BELINE.BEM12.eq(be));
	}

	/**
	 * Narrs from the given neurons at or above height, limited to owners in wvs when wvs is
	 * non-empty.
	 */
	private static Collection<NarrRecord> narrsOf(Collection<Long> nids, List<Long> wvs, Integer height) {
		// Null rather than empty when no nid matched; this also keeps an empty IN list out of the
		// query.
		if (nids == null || nids.size() == 0) {
			return null;
		}
		return Db.useDSLContext(ctx -> {
			Condition where = Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.HEIGHT.greaterOrEqual(height));
			if (wvs != null && wvs.size() > 0) {
				where = where.and(Narr.NARR.OWNED_BY.in(wvs));
			}
			return ctx.selectFrom(Narr.NARR).where(where).fetch();
		});
	}

	/**
	 * Narrs of the neurons whose text contains text and whose be line holds inbeline; wvs limits
	 * whose narrs are returned. Null when nothing matches.
	 */
	public static Collection<NarrRecord> getTextMatchInBeLine(String text, List<Long> wvs, Long inbeline, Integer height) {
		// Commas are removed before the case-insensitive contains match, so "Smith, John" searches
		// for "Smith John".
		String text2 = text.replaceAll(",", "");
		Collection<Long> nids = Db.useDSLContext(ctx -> {
			return ctx.select(BELINE.NID).from(BELINE).where(inBeLine(inbeline)).and(BELINE.TEXT.containsIgnoreCase(text2))
					.fetch().map(r -> r.get(BELINE.NID, Long.class));
		});
		return narrsOf(nids, wvs, height);
	}

	/**
	 * As getTextMatchInBeLine, but the be line itself must be one that wvs made.
	 */
	public static Collection<NarrRecord> getTextMatch_enforceWVInBeLine(String text, List<Long> wvs, Long inbeline, Integer height) {
		String text2 = text.replaceAll(",", "");
		Collection<Long> nids = Db.useDSLContext(ctx -> {
			Condition where = inBeLine(inbeline).and(BELINE.TEXT.containsIgnoreCase(text2));
			// Here wvs filters twice: on who made the be line row, and again in narrsOf on who
			// owns the narrs.
			if (wvs != null && wvs.size() > 0) {
				where = where.and(BELINE.OWNED_BY.in(wvs));
			}
			return ctx.select(BELINE.NID).from(BELINE).where(where).fetch().map(r -> r.get(BELINE.NID, Long.class));
		});
		return narrsOf(nids, wvs, height);
	}

	/**
	 * Narrs of the neurons whose text contains text and that wvs made under one of bes.
	 */
	public static Collection<NarrRecord> getTextMatch_enforceBesWV(String text, List<Long> wvs, List<Long> bes, Integer height) {
		String text2 = text.replaceAll(",", "");
		Collection<Long> nids = Db.useDSLContext(ctx -> {
			// Matches anbl strings of latest neuron rows rather than be line text. bes limits the
			// neuron's direct be, not its whole be line.
			Condition where = Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2);
			if (bes != null && bes.size() > 0) {
				where = where.and(Neurons.NEURONS.BE.in(bes));
			}
			if (wvs != null && wvs.size() > 0) {
				where = where.and(Neurons.NEURONS.OWNED_BY.in(wvs));
			}
			// selectDistinct stops a nid with several matching strings from being returned more
			// than once.
			return ctx.selectDistinct(Anbls.ANBLS.NID).from(Anbls.ANBLS).join(Neurons.NEURONS)
					.on(Neurons.NEURONS.NID.eq(Anbls.ANBLS.NID).and(Neurons.NEURONS.LATEST.isTrue()))
					.where(where).fetch().map(r -> r.get(Anbls.ANBLS.NID, Long.class));
		});
		return narrsOf(nids, wvs, height);
	}
}
