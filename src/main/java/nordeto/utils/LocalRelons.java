/*
 * Reads and writes rows of the RELONS_THIS_ANNODE_ONLY table through jOOQ, running each statement
 * in its own Db.useDSLContext call. A row links a from nid through a reln nid to a target, which
 * is held either as a nid in TO_A or as text in TO_S. Each row also carries a be nid and a
 * transaction id. makeDefaultImgRelons and addAllFromNDE build rows and pass them to the two
 * addLocalRelon overloads, which refuse any null argument and ignore insert conflicts. The
 * remaining methods look rows up, delete them, or swap one nid for another. The class keeps no
 * state of its own.
 */
package nordeto.utils;

import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANCRON.AncronFrame;
import nordeto.ANNE;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;

import qualelix.db.sql.Db;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.Result;
import org.jooq.SelectConditionStep;

import static nordeto.db.tables.RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY;
import static nordeto.utils.CDEBUG.BLUE;
import static nordeto.utils.CDEBUG.CYAN;
import static nordeto.utils.CDEBUG.GREEN;
import static nordeto.utils.CDEBUG.RED;
import static nordeto.utils.CDEBUG.YELLOW;

public class LocalRelons {

	/**
	 * Collects the from nids of every row whose be is one of the four file kinds (image, file,
	 * video, audio). This is the set of local file neurons.
	 */
	public static List<Long> getAllFileNids()
	{
		List<Long> beNids = new ArrayList<Long>();
		beNids.add(AnneConstants.NID_IMG);
		beNids.add(AnneConstants.NID_FILE);
		beNids.add(AnneConstants.NID_VID);
		beNids.add(AnneConstants.NID_AUDIO);

		// selectDistinct collapses a neuron with many file rows to one entry. With no orderBy, the
		// list order is whatever the database returns.
		return Db.useDSLContext( ctx -> {
			return ctx.selectDistinct(RELONS_THIS_ANNODE_ONLY.FROM_NID).from(RELONS_THIS_ANNODE_ONLY)
					.where(RELONS_THIS_ANNODE_ONLY.BE.in(beNids))
					.fetchInto(Long.class);
		});
	}

	/**
	 * Same distinct from-nid query as getAllFileNids, but for a single be value instead of the
	 * four file kinds.
	 */
	public static List<Long> getAllBe(Long be_nid)
	{

		return Db.useDSLContext( ctx -> {
			return ctx.selectDistinct(RELONS_THIS_ANNODE_ONLY.FROM_NID).from(RELONS_THIS_ANNODE_ONLY)
					.where(RELONS_THIS_ANNODE_ONLY.BE.eq(be_nid))
					.fetchInto(Long.class);
		});
	}

	/**
	 * Returns whole rows rather than nids, and both be and reln must match.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getAllBe_rels(Long be_nid, Long reln_nid)
	{
		return Db.useDSLContext(ctx -> ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
				.where(RELONS_THIS_ANNODE_ONLY.BE.eq(be_nid)
						.and(RELONS_THIS_ANNODE_ONLY.RELN.eq(reln_nid)))
				.fetch());
	}

	/**
	 * Orders by FIRSTSEEN_TIS ascending, so the oldest relon of the neuron comes first.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getAllFrom(Long nid)
	{
		return Db.useDSLContext(ctx -> ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
				.where(RELONS_THIS_ANNODE_ONLY.FROM_NID.eq(nid))
				.orderBy(RELONS_THIS_ANNODE_ONLY.FIRSTSEEN_TIS.asc())
				.fetch());
	}

	/**
	 * Matches input as a case-insensitive substring of TO_S only. Rows whose target is held in
	 * TO_A carry a null TO_S, so they never match.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getNakedTextWV(String input,ArrayList<Long> wV2)
	{
		Result<RelonsThisAnnodeOnlyRecord>o=Db.useDSLContext(ctx -> {
			SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
					.where(RELONS_THIS_ANNODE_ONLY.TO_S.containsIgnoreCase(input));
			return request.fetch();
		});
		return o;
	}

	/**
	 * Same substring match on TO_S as getNakedTextWV, further limited to one be.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getByTextAndBe(String text, Long be_nid) {

		Result<RelonsThisAnnodeOnlyRecord>o=Db.useDSLContext(ctx -> {
			SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
					.where(RELONS_THIS_ANNODE_ONLY.TO_S.containsIgnoreCase(text)
							.and(RELONS_THIS_ANNODE_ONLY.BE.eq(be_nid)));

			return request.fetch();
		});
		return o;
	}

	/**
	 * Returns the first from nid with this be whose text target equals the text, or null when
	 * there is none.
	 */
	public static Long getNidByTextAndBe(String text, Long be_nid) {

		// Unlike getByTextAndBe, this needs an exact, case-sensitive TO_S match. With no ordering,
		// which nid comes first among several is up to the database.
		List<Long> nids= Db.useDSLContext( ctx -> {
			return ctx.selectDistinct(RELONS_THIS_ANNODE_ONLY.FROM_NID).from(RELONS_THIS_ANNODE_ONLY)
					.where(RELONS_THIS_ANNODE_ONLY.BE.eq(be_nid)
							.and(RELONS_THIS_ANNODE_ONLY.TO_S.eq(text)))
					.fetchInto(Long.class);
		});
		// An empty result returns null rather than throwing on get(0).
		if (nids!=null && nids.size()>0)
			return nids.get(0);
		else
			return null;
	}

	/**
	 * Fetches every row leaving any nid in the list. It is typically fed the output of
	 * getAllFileNids.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getAllFileLocalRelons( List<Long> nids)
	{
		return Db.useDSLContext( ctx -> ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
				.where(RELONS_THIS_ANNODE_ONLY.FROM_NID.in(nids)).fetch());
	}

    /**
     * Deletes each row where the nid is the source, the relation or the nid target. Rows that
     * merely carry it as their be, or mention it only in TO_S text, are kept.
     */
    public static void nukeLocalNeuron(Long nid) {

		Db.useDSLContext( ctx -> {
			ctx.deleteFrom(RELONS_THIS_ANNODE_ONLY)
				.where( RELONS_THIS_ANNODE_ONLY.FROM_NID.eq(nid).or( RELONS_THIS_ANNODE_ONLY.RELN.eq(nid).or( RELONS_THIS_ANNODE_ONLY.TO_A.eq(nid)) ) )
				.execute();
		});
	}

	/**
	 * Removes the row with this transaction id first. The second delete then removes rows whose
	 * target is that transaction id (to type TO_TYPE_TXID), so no relon is left pointing at the
	 * deleted one.
	 */
	public static void deleteRelon(Long txid)
	{

		Db.useDSLContext( ctx -> {
			ctx.deleteFrom(RELONS_THIS_ANNODE_ONLY)
				.where( RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID.eq(txid) )
				.execute();
		});

		Db.useDSLContext( ctx -> {
			ctx.deleteFrom(RELONS_THIS_ANNODE_ONLY)
				.where( RELONS_THIS_ANNODE_ONLY.TO_TYPE.eq(AnneConstants.TO_TYPE_TXID) )
				.and( RELONS_THIS_ANNODE_ONLY.TO_A.eq(txid) )
				.execute();
		});

	}

	/**
	 * Batch form of deleteRelon. Only the count from the first delete is logged, tagged with
	 * debugstr; rows removed by the second delete are not counted.
	 */
	public static void deleteRelons(ArrayList<Long> delete_txid_on_success,String debugstr) {

		Db.useDSLContext( ctx -> {
		int deleted=ctx.deleteFrom(RELONS_THIS_ANNODE_ONLY)
				.where( RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID.in(delete_txid_on_success) )
				.execute();

			CDEBUG.printf(CDEBUG.RED,"deleted "+deleted+" records "+debugstr);
		});

		Db.useDSLContext( ctx -> {
			ctx.deleteFrom(RELONS_THIS_ANNODE_ONLY)
					.where( RELONS_THIS_ANNODE_ONLY.TO_TYPE.eq(AnneConstants.TO_TYPE_TXID) )
					.and( RELONS_THIS_ANNODE_ONLY.TO_A.in(delete_txid_on_success) )
					.execute();
		});
	}

	public static void makeDefaultImgRelons(FileRecord fileNDE,Long nidSender,File selectedFile,String finger)
	{
		// Uses the on-disk file name, falling back to the record's storage name when that is
		// empty.
		String neuronName = selectedFile.getName();
		if (neuronName==null || neuronName.length()==0) {
			neuronName = fileNDE.getFileStorageName();
		}
		String filePath = selectedFile.getAbsolutePath();
		long fileSize = selectedFile.length();

		if ( fileNDE.getExt() == null ) {
			// Takes the text after the last dot, so "photo.jpg" gives "jpg". A name with no dot
			// gives lastIndexOf -1, plus 1 is 0, so the whole name becomes the extension.
			String fileExtension = neuronName.substring(neuronName.lastIndexOf(".") + 1);
			fileNDE.setExt(fileExtension);
		}

		// Convert the file path to a Path object
		Path path = Paths.get(filePath);

		// Get the MIME type of the file
		String mimeType = "";

		Long mimeTypeNid = null;
		// probeContentType returns null when it cannot determine a type. In that case
		// lookupMimeType is still called, and the be below falls through to NID_FILE. On
		// IOException, mimeTypeNid stays null.
		try {
			mimeType = Files.probeContentType(path);
			System.out.println("MIME Type: " + mimeType);
			mimeTypeNid=LocalRelons.lookupMimeType(mimeType);
		} catch (IOException e) {
			System.err.println("Failed to retrieve MIME type: " + e.getMessage());
		}

		Long be_nid = null;

		// The be is picked by MIME prefix. "image/png" gives NID_IMG, "video/mp4" gives NID_VID,
		// and anything else, such as "application/pdf", gives NID_FILE.
		if (mimeType!=null && mimeType.startsWith("image/"))
			be_nid= AnneConstants.NID_IMG;
		else if (mimeType!=null && mimeType.startsWith("video/"))
			be_nid=AnneConstants.NID_VID;
		else if (mimeType!=null && mimeType.startsWith("audio/"))
			be_nid=AnneConstants.NID_AUDIO;
		else
			be_nid=AnneConstants.NID_FILE;

		//
		// relons created for the file:
		// the instance, the name, the size, the mime type (text and nid),
		// the fingerprint, the extension and the source (if there)

		Long etxid1 = NidUtils.getSeededLongFromString(nidSender+"txid1");
		// Each relon gets its own transaction id, seeded from the sender nid and a distinct
		// suffix. This first one marks the sender as an instance (NID_INST) whose nid target is
		// the chosen be. Its record, or null if the insert was skipped, is attached to fileNDE.
		RelonsThisAnnodeOnlyRecord rel1 = LocalRelons.addLocalRelon(
				AnneConstants.NID_FILE, (byte)1, etxid1,
				nidSender, (byte)1,

				AnneConstants.NID_INST, (byte)1,
				be_nid
				);
		fileNDE.addLocalRel(rel1);

		Long etxid2 = NidUtils.getSeededLongFromString(nidSender+"txid2");
		// Name relon, stored as text with to type 7 through the String overload.
		RelonsThisAnnodeOnlyRecord rel2 = LocalRelons.addLocalRelon(
				AnneConstants.NID_FILE, (byte)1, etxid2,
				nidSender, (byte)1,

				AnneConstants.NID_NAME, (byte)7,
				neuronName
				);
		fileNDE.addLocalRel(rel2);

		Long etxid4 = NidUtils.getSeededLongFromString(nidSender+"txid4");
		// The size is passed as decimal text, for example a 2048-byte file gives "2048", with to
		// type 4.
		RelonsThisAnnodeOnlyRecord rel3 = LocalRelons.addLocalRelon(
				AnneConstants.NID_FILE, (byte)1, etxid4,
				nidSender, (byte)3,

				AnneConstants.NID_FILE_SIZE, (byte)4,
				fileSize+""
				);
		fileNDE.addLocalRel(rel3);

		// The MIME type may be written twice: once as text here, and once below as a neuron nid
		// when lookupMimeType found one.
		if (mimeType != null) {
			Long etxid5b = NidUtils.getSeededLongFromString(nidSender+"txid5b");
			RelonsThisAnnodeOnlyRecord rel4 = LocalRelons.addLocalRelon(
					AnneConstants.NID_FILE, (byte)1, etxid5b,
					nidSender, (byte)3,

					AnneConstants.NID_MIMETYPE, (byte)7,
					mimeType
					);
			fileNDE.addLocalRel(rel4);
		}

		if (mimeTypeNid != null) {
			Long etxid5 = NidUtils.getSeededLongFromString(nidSender+"txid5");
			RelonsThisAnnodeOnlyRecord rel5 = LocalRelons.addLocalRelon(
					AnneConstants.NID_FILE, (byte)1, etxid5,
					nidSender, (byte)3,

					AnneConstants.NID_MIMETYPE, (byte)1,
					mimeTypeNid
					);
			fileNDE.addLocalRel(rel5);
		}

		if (finger != null) {
			Long etxid7 = NidUtils.getSeededLongFromString(nidSender+"txid7");
			RelonsThisAnnodeOnlyRecord rel6 = LocalRelons.addLocalRelon(
					AnneConstants.NID_FILE, (byte)1, etxid7,
					nidSender, (byte)3,

					AnneConstants.NID_FILE_FINGERPRINT, (byte)7,
					finger
					);
			fileNDE.addLocalRel(rel6);
		}

		// No extension relon is written for a null or empty extension.
		if (fileNDE.getExt() != null && fileNDE.getExt().length()>0) {
			Long etxid8 = NidUtils.getSeededLongFromString(nidSender+"txid8");
			RelonsThisAnnodeOnlyRecord rel8 = LocalRelons.addLocalRelon(
					AnneConstants.NID_FILE, (byte)1, etxid8,
					nidSender, (byte)3,

					NeuronRegistry.extension, (byte)7,
					fileNDE.getExt()
					);
			fileNDE.addLocalRel(rel8);
		}

		// Written only when the record already knows its source neuron.
		if (fileNDE.getSrcNid() != null) {
			Long etxid9 = NidUtils.getSeededLongFromString(nidSender+"txid9");
			RelonsThisAnnodeOnlyRecord rel9 = LocalRelons.addLocalRelon(
					AnneConstants.NID_FILE, (byte)1, etxid9,
					nidSender, (byte)3,

					NeuronRegistry.R_SOURCE, (byte)1,
					fileNDE.getSrcNid()
					);
			fileNDE.addLocalRel(rel9);
		}
	}


	/**
	 * Asks RelonQueries.getNeuronByTextParentOwner for a neuron with this text under NID_MIMETYPE
	 * and NID_ANNE. Returns its nid, or null when no record comes back.
	 */
	public static Long lookupMimeType(String mt) {

		return Db.useDSLContext( ctx ->
		{
			NarrRecord nr = RelonQueries.getNeuronByTextParentOwner(ctx, mt, AnneConstants.NID_MIMETYPE, AnneConstants.NID_ANNE);
			if (nr == null)
				return null;
			else
				return nr.getNid();
		});
	}




	/**
	 * Every argument is required: the first null is logged and the method returns null without
	 * touching the table. Otherwise it returns the inserted row. HEIGHT is taken from
	 * ANNE.getHeight() at insert time.
	 */
	public static RelonsThisAnnodeOnlyRecord addLocalRelon(Long be_nid, Byte ntype, Long txid, Long from_nid,
					Byte type, Long reln, Byte to_type, String to)
	{
		if (be_nid==null) {
			System.out.println("no be_nid, skipping addLocalRelon");
			return null;
		}

		if (ntype==null) {
			System.out.println("no ntype, skipping addLocalRelon");
			return null;
		}

		if (txid==null) {
			System.out.println("no txid, skipping addLocalRelon");
			return null;
		}

		if (from_nid==null) {
			System.out.println("no from_nid, skipping addLocalRelon");
			return null;
		}

		if (type==null) {
			System.out.println("no type, skipping addLocalRelon");
			return null;
		}

		if (reln==null) {
			System.out.println("no reln, skipping addLocalRelon");
			return null;
		}

		if (to_type==null) {
			System.out.println("no to_type, skipping addLocalRelon");
			return null;
		}

		if (to==null) {
			System.out.println("no to, skipping addLocalRelon");
			return null;
		}

		return Db.useDSLContext( ctx ->
		{
			// Only one of toA and toS is filled. When to_type is TO_TYPE_ANNE, the text is
			// converted to a nid by NidUtils.getSignedLong; otherwise it is stored as-is.
			Long toA = null;
			String toS = null;

			// to_type 1 stores the target as a nid, everything else as text
			if (to_type == AnneConstants.TO_TYPE_ANNE && to_type < 31)
				toA=NidUtils.getSignedLong(to);
			else
				toS=to;

			// The values must follow this column list position by position. On a conflict nothing
			// is inserted, returning() yields no row, and fetchAny gives null.
			return ctx.insertInto(RELONS_THIS_ANNODE_ONLY,
					RELONS_THIS_ANNODE_ONLY.BE,
					RELONS_THIS_ANNODE_ONLY.NTYPE,
					RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID,

					RELONS_THIS_ANNODE_ONLY.FROM_NID,
					RELONS_THIS_ANNODE_ONLY.TYPE,
					RELONS_THIS_ANNODE_ONLY.RELN,

					RELONS_THIS_ANNODE_ONLY.TO_TYPE,
					RELONS_THIS_ANNODE_ONLY.TO_A,
					RELONS_THIS_ANNODE_ONLY.TO_S,
					RELONS_THIS_ANNODE_ONLY.HEIGHT)
					.values(be_nid,ntype,txid,from_nid,type,reln,to_type,toA,toS,ANNE.getHeight())
					.onConflictDoNothing()
					.returning()
					.fetchAny();
		});
	}

	/**
	 * Nid-target overload. It has the same null checks as the String form, but always stores toA
	 * and leaves TO_S null, whatever to_type is.
	 */
	public static RelonsThisAnnodeOnlyRecord addLocalRelon(Long be_nid, Byte ntype, Long txid, Long from_nid,
												 Byte type, Long reln, Byte to_type, Long toA)
	{
		if (be_nid==null) {
			System.out.println("no be_nid, skipping addLocalRelon");
			return null;
		}

		if (ntype==null) {
			System.out.println("no ntype, skipping addLocalRelon");
			return null;
		}

		if (txid==null) {
			System.out.println("no txid, skipping addLocalRelon");
			return null;
		}

		if (from_nid==null) {
			System.out.println("no from_nid, skipping addLocalRelon");
			return null;
		}

		if (type==null) {
			System.out.println("no type, skipping addLocalRelon");
			return null;
		}

		if (reln==null) {
			System.out.println("no reln, skipping addLocalRelon");
			return null;
		}

		if (to_type==null) {
			System.out.println("no to_type, skipping addLocalRelon");
			return null;
		}

		if (toA==null) {
			System.out.println("no toA, skipping addLocalRelon");
			return null;
		}

		RelonsThisAnnodeOnlyRecord rel = Db.useDSLContext( ctx ->
		{
			// This column list starts with TRANSACTION_ID, not BE. The values below follow this
			// overload's own order, so keep the two in step when editing either one.
			return ctx.insertInto(RELONS_THIS_ANNODE_ONLY,

					RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID,
					RELONS_THIS_ANNODE_ONLY.NTYPE,
					RELONS_THIS_ANNODE_ONLY.BE,

					RELONS_THIS_ANNODE_ONLY.FROM_NID,
					RELONS_THIS_ANNODE_ONLY.TYPE,
					RELONS_THIS_ANNODE_ONLY.RELN,

					RELONS_THIS_ANNODE_ONLY.TO_TYPE,
					RELONS_THIS_ANNODE_ONLY.TO_A,
					RELONS_THIS_ANNODE_ONLY.TO_S,
					RELONS_THIS_ANNODE_ONLY.HEIGHT)
					.values(txid,ntype,be_nid,from_nid,type,reln,
							to_type,toA,
							null, // toS
							ANNE.getHeight())
					.onConflictDoNothing()
					.returning()
					.fetchAny();
		});
		return rel;
	}
	
	/**
	 * Finds a row whose reln is the fingerprint relation and whose text equals finger, as written
	 * by makeDefaultImgRelons, and returns the file nid on it. If several files share a
	 * fingerprint, which one is returned is arbitrary; no match gives null.
	 */
	public static Long getFileNidByFinger(String finger) {

		RelonsThisAnnodeOnlyRecord rel = Db.useDSLContext( ctx -> {
			return ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
						.where( RELONS_THIS_ANNODE_ONLY.RELN.eq(AnneConstants.NID_FILE_FINGERPRINT) )
						.and( RELONS_THIS_ANNODE_ONLY.TO_S.eq(finger) )
						.fetchAny();
		});

		if (rel == null)
			return null;
		else
			return rel.getFromNid();
	}

	/**
	 * Copies a neuron's TEMP relons into the table, then marks each copied relon and the neuron
	 * itself LOCAL_ONLY. Relons in any other space are left untouched.
	 */
	public static void addAllFromNDE(Neuron nde)
	{
		System.out.println("addAllFromNDE "+nde.getName());

		int cnt=0;

		ArrayList<Relon> rels = nde.getRelonsSuper();
		CDEBUG.printf3(CYAN,"adding all relons to local ghost",
				GREEN,nde.getName(),
				YELLOW,"relons to add: "+rels.size());

		for (Relon rel:rels)
		{
			// cnt is incremented before the skip checks, so it counts every relon seen, skipped
			// ones included. It feeds the transaction-id seed.
			cnt++;

			// only use temp. Only switch to local when saved locally

			if (!rel.space.equals(RelonDataEntry.DATA_SPACE.TEMP))
				continue;

			Neuron relNDE=rel.getRelnNDE();

			if ( rel.getFromNid() == null ) {
				CDEBUG.printf(RED, "skipping relon, no FROM. FIX THIS.");
				continue;
			}
			if ( rel.getReln() == null ) {
				CDEBUG.printf(RED, "skipping relon, no RELN. FIX THIS.");
				continue;
			}

			Long etxid1 = NidUtils.getSeededLongFromString(rel.getFromNid()+rel.getReln()+cnt+"");

			// A nid target goes through the Long overload with getToA; any other target goes
			// through the String overload with getToS. The returned record is not checked, so a
			// relon whose insert was skipped is still moved to LOCAL_ONLY.
			if (rel.getToType() == AnneConstants.TO_TYPE_ANNE) {
				addLocalRelon(
						nde.getBeNid(), nde.ntype, etxid1,
						rel.getFromNid(), rel.getType(), rel.getReln(),
						rel.getToType(), rel.getToA());
				if (relNDE!=null && relNDE.getName()!=null)
					CDEBUG.printf3(CYAN,"saving rel",
						GREEN,relNDE.getName(),
						YELLOW,"to "+rel.getToA());
				else
					CDEBUG.printf3(CYAN,"saving rel",
						GREEN,rel.getReln()+"",
						YELLOW,"to "+rel.getToA());

			} else {
				addLocalRelon(
						nde.getBeNid(), nde.ntype, etxid1,
						rel.getFromNid(), rel.getType(), rel.getReln(),
						rel.getToType(), rel.getToS());
				if (relNDE!=null && relNDE.getName()!=null)
					CDEBUG.printf3(CYAN,"saving rel",
						GREEN,relNDE.getName(),
						YELLOW,"to "+rel.getToS());
				else
					CDEBUG.printf3(CYAN,"saving rel",
							GREEN,rel.getReln()+"",
							YELLOW,"to "+rel.getToS());
			}

			rel.updateSpace(RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
		}

		// The neuron is marked LOCAL_ONLY even when none of its relons were TEMP.
		nde.updateSpace(RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
	}

	/**
	 * Loads the entire table, with no filter.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getAll() {

		return Db.useDSLContext( ctx -> ctx.selectFrom(RELONS_THIS_ANNODE_ONLY).fetch());
	}

	/**
	 * Reads the ANCRON be nid once before the query. Returns every row under that be.
	 */
	public static Collection<RelonsThisAnnodeOnlyRecord> getANCRONS() {

		Long nid_ancron = AncronFrame.get_NID_ANCRON();
		return Db.useDSLContext( ctx -> ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
										.where( RELONS_THIS_ANNODE_ONLY.BE.eq(nid_ancron)).fetch());
	}


	/**
	 * Returns the distinct ANCRON nids that have an active relation pointing at the yes nid,
	 * copied into a new ArrayList.
	 */
	public static ArrayList<Long> getAllActiveANCRONS() {

		Long nid_ancron = AncronFrame.get_NID_ANCRON();

		List<Long> ancron_nids =  Db.useDSLContext( ctx -> {
			return ctx.selectDistinct(RELONS_THIS_ANNODE_ONLY.FROM_NID).from(RELONS_THIS_ANNODE_ONLY)
					.where(RELONS_THIS_ANNODE_ONLY.BE.eq(nid_ancron)
					.and(RELONS_THIS_ANNODE_ONLY.RELN.eq(AncronFrame.NID_ACTIVE))
					.and(RELONS_THIS_ANNODE_ONLY.TO_A.eq(AncronFrame.NID_YES))
					)
					.fetchInto(Long.class);
		});

		return new ArrayList<>(ancron_nids);
	}

	// replaces the old ghost nid with the new nid in the to, reln, from and be columns

	public static void updateFromRelnToBe(Long old_ghost_nid,Long new_nid) {

		// Both nids must be present; otherwise the method only logs in red and changes nothing.
		if ( old_ghost_nid != null && new_nid != null) {

			CDEBUG.printf3(CYAN,"updateFromRelnTo",
					BLUE,"old ghost nid "+old_ghost_nid,
					YELLOW,"new nid "+new_nid);

			int updated_records = 0;
			// Four separate updates, one per column, with their counts summed. A row holding the
			// old nid as both from and target is counted twice. For example, counts of 2, 1, 3 and
			// 0 log "updates:6".
			int toACount = Db.useDSLContext(ctx -> {
				return ctx.update(RELONS_THIS_ANNODE_ONLY)
						.set(RELONS_THIS_ANNODE_ONLY.TO_A, new_nid)
						.where(RELONS_THIS_ANNODE_ONLY.TO_A.eq(old_ghost_nid))
						.execute();
			});
			updated_records+=toACount;

			int relnCount = Db.useDSLContext(ctx -> {
				return ctx.update(RELONS_THIS_ANNODE_ONLY)
						.set(RELONS_THIS_ANNODE_ONLY.RELN, new_nid)
						.where(RELONS_THIS_ANNODE_ONLY.RELN.eq(old_ghost_nid))
						.execute();
			});
			updated_records+=relnCount;

			int fromCount = Db.useDSLContext(ctx -> {
				return ctx.update(RELONS_THIS_ANNODE_ONLY)
						.set(RELONS_THIS_ANNODE_ONLY.FROM_NID, new_nid)
						.where(RELONS_THIS_ANNODE_ONLY.FROM_NID.eq(old_ghost_nid))
						.execute();
			});
			updated_records += fromCount;

			int beCount = Db.useDSLContext(ctx -> {
				return ctx.update(RELONS_THIS_ANNODE_ONLY)
						.set(RELONS_THIS_ANNODE_ONLY.BE, new_nid)
						.where(RELONS_THIS_ANNODE_ONLY.BE.eq(old_ghost_nid))
						.execute();
			});

			updated_records += beCount;

			CDEBUG.printf2(CYAN, "updateFromRelnTo", YELLOW, "updates:" + updated_records);
		} else
			CDEBUG.printf(RED,"FIX THIS NULL NID (updateFromRelnToBe)");
	}


	/**
	 * Overwrites only TO_A, on every row carrying the relon's transaction id. TO_S and TO_TYPE
	 * keep their old values. An unknown id updates nothing.
	 */
	public static void updateToA(Relon hasRelon) {

		CDEBUG.printf2(CYAN,"no stores test txid update",YELLOW,hasRelon.getTXID()+"");

		Db.useDSLContext( ctx -> {
			return ctx.update(RELONS_THIS_ANNODE_ONLY)
					.set(RELONS_THIS_ANNODE_ONLY.TO_A,hasRelon.getToA())
					.where( RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID.eq( hasRelon.getTXID() ) )
					.execute();
		});
	}

	/**
	 * Both the from nid and the reln must match, so other relations of the same neuron survive.
	 */
	public static void deleteAllFromWithReln(Long nid,Long reln) {

		Db.useDSLContext( ctx -> {
			ctx.deleteFrom(RELONS_THIS_ANNODE_ONLY)
					.where( RELONS_THIS_ANNODE_ONLY.FROM_NID.eq(nid).and(RELONS_THIS_ANNODE_ONLY.RELN.eq(reln)) )
					.execute();
		});
		

	}
}
