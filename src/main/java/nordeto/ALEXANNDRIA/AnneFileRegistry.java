/*
 * Keeps an in-memory map of FileRecord objects, keyed by the string that
 * NidUtils.getUnsignedString makes from each nid, and fills it from two stores: local-only relon
 * rows and narr rows. The load methods make or reuse a record per nid, then hand the rows to
 * processLocalRelons or processNarrs, which attach each row to its record and copy name, mimetype,
 * extension, fingerprint and size from narr rows. initLocalFiles must run before getTotalFilesCnt
 * or the first getLocalFileNids call, since only it sets localfileNids. The constructor publishes
 * the object as the static instance.
 */
package nordeto.ALEXANNDRIA;

import nordeto.AnnePeerStream.Neuron;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jooq.SelectConditionStep;

public class AnneFileRegistry {
	public List<Long> localfileNids;
	public List<Long> a2afileNids;
	public  Boolean bGOTLOCALFILES = false;
	
	/**
	 * Every put and get goes through NidUtils.getUnsignedString, so any new lookup must build its
	 * key the same way or it will miss.
	 */
	public  HashMap<String,FileRecord>  annefiles = new HashMap<String,FileRecord>();
	
	public  FileRecord localAFRExists(Long nid){
		String nidlongstring = NidUtils.getUnsignedString(nid);
		if (annefiles.get(nidlongstring) != null){
			return annefiles.get(nidlongstring);
		}
		return null;
	}
	public  void removeLocalAFR(Long nid){
		String nidlongstring = NidUtils.getUnsignedString(nid);
		annefiles.remove(nidlongstring);
	}

	//do not use result for anying else than for removal!!!
	public  List<FileRecord> getAFRLocalOnly() {
		List<FileRecord> filteredRecords = new ArrayList<>();
	
		for (Map.Entry<String, FileRecord> entry : annefiles.entrySet()) {
			FileRecord record = entry.getValue();
			if (record.isLocal() ) {
				filteredRecords.add(record);
			}
		}
	
		return filteredRecords;
	}
	
	public static AnneFileRegistry instance = null;
	
	public static AnneFileRegistry getInstance(){
		return instance;
	}
	/**
	 * The mime table is loaded and the registry registered before instance is set, so getInstance
	 * returns null until a registry has been built, and a second construction replaces the first.
	 */
	public AnneFileRegistry() {
		NeuronRegistry.loadMimeTypeTextArraySTATIC();
		NeuronRegistry.registerANNEFILES_STATIC(this);
		instance = this;
	
	}

	public  FileRecord  getFileRecord(Long nid, Boolean load, RelonDataEntry.DATA_SPACE data_space) {
		if (nid == null) {
			System.out.println("DUMBASS");
			return null;
		}
		else {
			String nidlongstring = NidUtils.getUnsignedString(nid);
			FileRecord afr = getFileRecord(nidlongstring);

			// getANNEFILE does not add the loaded record to annefiles, so a later call with load
			// false still returns null for this nid.
			if (afr == null && load) {
				return getANNEFILE(nid, data_space);
			}
			return afr;
		}
	}
	
	/**This just returns a file if its loaded in memory, so null check return properly.*/
	public  FileRecord   getFileRecord(String nidlongstring){
		return annefiles.get(nidlongstring);
	}
 
	public  static FileRecord getANNEFILE(Long filenid, RelonDataEntry.DATA_SPACE data_space){
		FileRecord afr = new FileRecord(filenid,  data_space);
		afr.loadData();
		return afr;
	}
	
	public void afrEdited(FileRecord afr) {
		if (afr.space == DATA_SPACE.LOCAL_ONLY) {
			System.out.println("if local, update local relon");
		}
		else {
			System.out.println("real relon space edited, must broadast TX.");
		}
		
	}

	public void initLocalFiles(){
		localfileNids = getAllFileNids();
		
		// Records made here hold only nid and space; their relons come later through
		// getLocalFileNids.
		for (Long filenid : localfileNids) {
			String nidlonstr = NidUtils.getUnsignedString(filenid);
			FileRecord afr = new FileRecord(filenid, DATA_SPACE.LOCAL_ONLY);
			annefiles.put(nidlonstr, afr);
		}
	}

	public FileRecord makeNewOne(Long nid, DATA_SPACE space) {
		FileRecord afr = new FileRecord(nid, space);
		String nidlonstr = NidUtils.getUnsignedString(nid);
		annefiles.put(nidlonstr, afr);
		return afr;
	}
	
	public List<Long> getAllFileNids() {
		return LocalRelons.getAllFileNids();
	}
 
	
	public int getTotalFilesCnt() {
		// localfileNids is set only by initLocalFiles.
		return localfileNids.size();
	}
	
	public FileRecord  loadOne(Long nid) {
		// The branch decides which store is read and whether the record is marked LOCAL_ONLY or
		// ANNE.
		if (Neuron.isLocal9s(nid)) {
			CDEBUG.printf(CDEBUG.CYAN, "loadingOne -- local");
			return  loadOneLocal(nid);
		}
		else {
			CDEBUG.printf(CDEBUG.CYAN, "loadingOne --real");
			return loadOneReal(nid);
		}
	}
	
	public FileRecord  loadOneLocal(Long nid) {
		// makeNewOne replaces any cached record for this nid, so processLocalRelons below fills
		// this fresh record, and get(0) is that same object, because every row has this nid as its
		// from nid.
		FileRecord afr = makeNewOne(nid, DATA_SPACE.LOCAL_ONLY);
		//return where relons_this_only from_nid == nid
		Collection<RelonsThisAnnodeOnlyRecord> relons = LocalRelons.getAllFrom(nid);
		if (relons.size() == 0) {
			return afr;
		}
		else {
			return processLocalRelons(relons).get(0);
		}
	}
	
	public FileRecord  loadOneReal(Long nid) {
		FileRecord afr = makeNewOne(nid, DATA_SPACE.ANNE);
		Collection<NarrRecord> relons = RelonQueries.getAllOuts(nid);
		if (relons.size() == 0) {
			return afr;
		}
		else {
			return processNarrs(relons).get(0);
		}
		
	}
	
	/**Loads the local file relons in bulk on the first call; later calls return the local records already in memory.*/
	public List<FileRecord> getLocalFileNids(){
		// After the first call the flag skips the database and returns local records from the map,
		// including ones added since by loadOneLocal or makeNewOne.
		if (bGOTLOCALFILES) {
			return getAFRLocalOnly();
		}
		else {
			Collection<RelonsThisAnnodeOnlyRecord> relons = LocalRelons.getAllFileLocalRelons(localfileNids);
			bGOTLOCALFILES = true; 
			return processLocalRelons(relons);
		}
	}
	
	/*
	 * Collects the file records owned by ANNE whose narrs point to an image, file,
	 * video or audio nid.
	 *  */

	public List<FileRecord> getA2AFileNids(){
		List<Long> bes = new ArrayList<Long>();
		bes.add(AnneConstants.NID_IMG);
		bes.add(AnneConstants.NID_FILE);
		bes.add(AnneConstants.NID_VID);
		bes.add(AnneConstants.NID_AUDIO);
		
		// The lambda's fetch result becomes the value of Db.useDSLContext.
		Collection<NarrRecord> relons = Db.useDSLContext((ctx) -> {
			SelectConditionStep<NarrRecord> request =  ctx.selectFrom(Narr.NARR).where(Narr.NARR.BE.in(bes)).
				and(Narr.NARR.TYPE.notEqual((byte)2)).and(Narr.NARR.NTYPE.eq((byte)1)).
			and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE));
		return request.fetch();
		});

		return processNarrs(relons);
	}
	
	public List<FileRecord> processLocalRelons(Collection<RelonsThisAnnodeOnlyRecord> relons){
		List<FileRecord> afrs = new ArrayList<FileRecord>();
		ArrayList<Long> afrs_nid_dupes = new ArrayList<Long>();
		// Result order follows the first appearance of each from nid. For rows from A, A, B, both
		// A rows go into A's record, but the result is [A, B].
		for (RelonsThisAnnodeOnlyRecord r: relons) {
			String nidlonstr = NidUtils.getUnsignedString(r.getFromNid());
			FileRecord afr = annefiles.get(nidlonstr);
			if (afr == null) {
				afr = makeNewOne(r.getFromNid(), DATA_SPACE.LOCAL_ONLY);
				// Only records first made here are marked chased; records already in the map keep
				// their flag.
				afr.setChased(true);
			}
			afr.addLocalRel(r);
			// each file goes into the result only once
			if (afrs_nid_dupes.indexOf(r.getFromNid()) == -1  ) {
				afrs.add(afr);
				afrs_nid_dupes.add(r.getFromNid());
			}
		}
		return afrs;
	}
	
	public List<FileRecord> processNarrs(Collection<NarrRecord> relons){
		List<FileRecord> afrs = new ArrayList<FileRecord>();
		ArrayList<Long> afrs_nid_dupes = new ArrayList<Long>();
		for (NarrRecord r: relons) {

			String nidlonstr = NidUtils.getUnsignedString(r.getFromNid());
			FileRecord afr = annefiles.get(nidlonstr);
			if (afr == null) {
				afr = makeNewOne(r.getFromNid(), DATA_SPACE.ANNE);
			}
			// The row is attached before its relation is checked, so rows with other relations are
			// still kept on the record.
			afr.addNarrRel(r);
			Long reln = r.getReln();
			if (reln.equals(AnneConstants.NID_NAME) ){
				afr.setName(r.getToS());
			}
			else if  (reln.equals(AnneConstants.NID_MIMETYPE) ){
				afr.setMimetype(r.getToA());
				afr.setMimetypeString(NeuronRegistry.getMimetypeTextByNid_STATIC(r.getToA()));
				String ext = NeuronRegistry.getExtByMimetypeNid_STATIC(r.getToA());
				// With no known extension the row is only logged, and ext keeps its earlier value.
				if (ext == null) {
					
					System.out.println("WHO IS THIS???");
					if (afr.getMimetypeString() != null) {
						System.out.println(afr.getMimetypeString());
					}
					else {
						System.out.println("toA:" + r.getToA());
						System.out.println("get him");
					}
				}
				else {
					afr.setExt(ext);
				}
			}
			else if  (reln.equals(AnneConstants.NID_FILE_FINGERPRINT) ){
				afr.setFinger(r.getToS());
			}
			else if  (reln.equals(AnneConstants.NID_FILE_SIZE) ){
				String toS = r.getToS();
				if (toS == null) {
					// The row stays attached to the record, but continue skips the result check
					// below, so a file whose only rows end here is left out of the returned list.
					continue;
				}
				// Long.parseLong throws NumberFormatException on text that is not a number, which
				// stops the whole batch.
				afr.setSize(Long.parseLong(r.getToS() ));
			}
			if (afrs_nid_dupes.indexOf(r.getFromNid()) == -1) 
			{
				afrs.add(afr);
				afrs_nid_dupes.add(r.getFromNid());
			}
		}
		return afrs;
	}
}
