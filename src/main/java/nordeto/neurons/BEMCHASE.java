/*
 * Works out the be-lineage of neurons. A lineage is the ordered chain of ancestors reached by
 * following each neuron's be field, and it is kept as a BesRecord row with be and bem1 to bem12
 * columns. Reads use the stored row when there is one; otherwise genBEMRecord walks the neurons
 * table and writes the row it built. chaseBranch and chaseMulti merge the lineages of many nids
 * into one deduplicated list of from-nids and fetch the NarrRecords for those nids and the given
 * types. isChildOfClass and isChildClassOfClass test whether a nid is in a lineage, and several
 * methods come in pairs with and without a jOOQ DSLContext.
 */
package nordeto.neurons;

import nordeto.db.tables.records.BesRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.nhg.NeuronNode;
import nordeto.utils.RelonQueries;
import nordeto.utils.DbQueries;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BEMCHASE {
	private static final Logger logger = LoggerFactory.getLogger(BEMCHASE.class);
	
	// adds nid to target when it is in neither list; returns -1 if added, 0 otherwise
	public static int addIfUnique(Long nid, List<Long> target, List<Long> existing)
	{
		// indexOf compares with equals, so Long ids match by value. Each call scans both lists, so
		// the cost grows with their sizes. A nid the caller already holds in existing is never
		// added.
		if(target.indexOf(nid) == -1 && existing.indexOf(nid) == -1)
		{
			target.add(nid);
			return (-1) ;
		}
		else
			return 0;
	}
	
	/**
	 * Gathers the lineage nids of every nid in be_nids that is not already in existing_nids, then
	 * returns the narr records whose from-nid is in that set and whose type is in types.
	 */
	public static Collection<NarrRecord> chaseBranch(List<Long> be_nids, Byte[] types, int height, List<Long> existing_nids)
	{
		Collection<BesRecord> beRecords = RelonQueries.getBesRecords(be_nids);
		List<Long> parent_lines = new ArrayList<Long>();
		// Each stored row's nid is marked in the loop. getAllUnchecked below then supplies the
		// nids that go to genBEMRecord.
		CheckList cl = CheckList.fromLongList(be_nids);
		for(BesRecord b : beRecords)
		{
			Long this_nid = b.getNid();
			cl.markNid(this_nid);
			// A row whose own nid is in existing_nids is still read, so its ancestors can still be
			// added.
			addIfUnique(this_nid, parent_lines, existing_nids);
			
			Long be_nid = b.getBe();
			// The columns are read in order, and the first null ends this row's line. For example,
			// be=8, bem1=3 and bem2=null add the row's nid, 8 and 3, and nothing after that.
			if(be_nid == null) continue;
			addIfUnique(be_nid, parent_lines, existing_nids);
			Long bem1 = b.getBem1();
			if(bem1 == null) continue;
			addIfUnique(bem1, parent_lines, existing_nids);
			Long bem2 = b.getBem2();
			if(bem2 == null) continue;

			addIfUnique(bem2, parent_lines, existing_nids);
			Long bem3 = b.getBem3();
			if(bem3 == null) continue;

			addIfUnique(bem3, parent_lines, existing_nids);
			Long bem4 = b.getBem4();
			if(bem4 == null) continue;

			addIfUnique(bem4, parent_lines, existing_nids);
			Long bem5 = b.getBem5();
			if(bem5 == null) continue;

			addIfUnique(bem5, parent_lines, existing_nids);
			Long bem6 = b.getBem6();
			if(bem6 == null) continue;

			addIfUnique(bem6, parent_lines, existing_nids);
			Long bem7 = b.getBem7();
			if(bem7 == null) continue;

			addIfUnique(bem7, parent_lines, existing_nids);
			Long bem8 = b.getBem8();
			if(bem8 == null) continue;

			addIfUnique(bem8, parent_lines, existing_nids);
			Long bem9 = b.getBem9();
			if(bem9 == null) continue;

			addIfUnique(bem9, parent_lines, existing_nids);
			Long bem10 = b.getBem10();
			if(bem10 == null) continue;

			addIfUnique(bem10, parent_lines, existing_nids);
			Long bem11 = b.getBem11();
			if(bem11 == null) continue;

			addIfUnique(bem11, parent_lines, existing_nids);
			Long bem12 = b.getBem12();
			if(bem12 == null) continue;

			addIfUnique(bem12, parent_lines, existing_nids);
		}
		
	
		List<Long> need_to_gen = cl.getAllUnchecked();
		
		if(need_to_gen.size() > 0)
		{
			// genBEMRecord with include_self true walks the neurons table, writes a row when it
			// finds a non-zero be, and returns [nid, ancestors...].
			for(int ng = 0; ng < need_to_gen.size(); ng++)
			{
				//create a record if it does not exist...
				List<Long> bemnids = genBEMRecord(need_to_gen.get(ng), true);
				for(int bn = 0; bn < bemnids.size(); bn++)
				{
					Long bemnid = bemnids.get(bn);
					// The loop stops at the first nid already in parent_lines or existing_nids.
					// With line [9, 8, 3] and 8 already present, 9 is added, the loop stops at 8,
					// and 3 is not checked on this pass.
					if( addIfUnique(bemnid, parent_lines, existing_nids) == -1)
					{
						logger.trace("adding unique bemnid " + bemnid + " to parent lines list");
					}
					else
					{
						//bem line already found
						break;
					}
				}
				
				
				
			}
			
		}
		
		logger.trace("bemchase " + parent_lines.size() + " parent lines");

		// parent_lines holds the stored rows' nids in row order, then the generated ones. The
		// result is returned as given and may be null, which is why the size is logged only inside
		// the guard.
		Collection<NarrRecord> dbRecords =  RelonQueries.getRelonsByFromsSchemas(parent_lines, types);
		
		if(dbRecords != null)
		{
			logger.trace("<<<<<< relons***** " + dbRecords.size());
	
		}
		
		return dbRecords;
		
	}
	

	

	/**
	 * Does the same merge as chaseBranch through ctx, with no existing_nids filter. It also passes
	 * each stored row's full line to NeuronNode.setBemLine, keyed by the row's nid.
	 */
	public static Collection<NarrRecord> chaseMulti(DSLContext ctx, List<NeuronNode> nObjs, List<Long> nids, Byte[] types)
	{
		Collection<BesRecord> beRecords = RelonQueries.getBesRecords(ctx, nids);
		List<Long> parent_lines = new ArrayList<Long>();
		CheckList cl = CheckList.fromLongList(nids);
		for(BesRecord b : beRecords)
		{

			Long this_nid = b.getNid();
			cl.markNid(this_nid);
			// thisbemline is built fresh for each row and keeps every column up to the first null,
			// even ids already in parent_lines. The dedup applies only to the shared list.
			List<Long> thisbemline = new ArrayList<Long>();
			thisbemline.add(this_nid);
			// Each nid is checked only against parent_lines, so one that several rows share
			// appears there once, at the place it was first seen.
			if(parent_lines.indexOf(this_nid) == -1)
				parent_lines.add(this_nid);
			
			
			Long be_nid = b.getBe();
			// Every exit from a row, early or after bem12, must pass the line to setBemLine; a row
			// with all thirteen columns set is recorded once bem12 has been added.
			if(be_nid == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;};
			thisbemline.add(be_nid);
			if(parent_lines.indexOf(be_nid) == -1)
				parent_lines.add(be_nid);
			
				
			Long bem1 = b.getBem1();
			if(bem1 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;};
			thisbemline.add(bem1);
			if(parent_lines.indexOf(bem1) == -1)
				parent_lines.add(bem1);
			
			
			Long bem2 = b.getBem2();
			if(bem2 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem2);
			if(parent_lines.indexOf(bem2) == -1)
				parent_lines.add(bem2);
			
			
			Long bem3 = b.getBem3();
			if(bem3 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}
			thisbemline.add(bem3);
			if(parent_lines.indexOf(bem3) == -1)
				parent_lines.add(bem3);
			
			
			Long bem4 = b.getBem4();
			if(bem4 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem4);
			if(parent_lines.indexOf(bem4) == -1)
				parent_lines.add(bem4);
			
			
			Long bem5 = b.getBem5();
			if(bem5 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem5);
			if(parent_lines.indexOf(bem5) == -1)
				parent_lines.add(bem5);
			
			
			Long bem6 = b.getBem6();
			if(bem6 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem6);
			if(parent_lines.indexOf(bem6) == -1)
				parent_lines.add(bem6);
			
			
			Long bem7 = b.getBem7();
			if(bem7 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem7);
			if(parent_lines.indexOf(bem7) == -1)
				parent_lines.add(bem7);
			
			
			Long bem8 = b.getBem8();
			if(bem8 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem8);
			if(parent_lines.indexOf(bem8) == -1)
				parent_lines.add(bem8);
			
			
			Long bem9 = b.getBem9();
			if(bem9 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem9);
			if(parent_lines.indexOf(bem9) == -1)
				parent_lines.add(bem9);
			
			
			Long bem10 = b.getBem10();
			if(bem10 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem10);
			if(parent_lines.indexOf(bem10) == -1)
				parent_lines.add(bem10);
			
			
			Long bem11 = b.getBem11();
			if(bem11 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem11);
			if(parent_lines.indexOf(bem11) == -1)
				parent_lines.add(bem11);
			
			
			Long bem12 = b.getBem12();
			if(bem12 == null) { NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline); continue;}

			thisbemline.add(bem12);
			if(parent_lines.indexOf(bem12) == -1)
				parent_lines.add(bem12);
			NeuronNode.setBemLine(nObjs,  this_nid,  thisbemline);
			
			
		}
		
	
		// Lines built here for nids with no stored row go only into parent_lines. setBemLine is
		// called only from the row loop above.
		List<Long> need_to_gen = cl.getAllUnchecked();
		
		if(need_to_gen.size() > 0)
		{
			logger.trace("need to generate " + need_to_gen.size() + " bem lines");
			for(int ng = 0; ng < need_to_gen.size(); ng++)
			{
				//create a record if it does not exist...
				List<Long> bemnids = genBEMRecord(ctx, need_to_gen.get(ng), true);
				logger.trace("processing " + bemnids.size() + " bem nids");

				for(int bn = 0; bn < bemnids.size(); bn++)
				{
					Long bemnid = bemnids.get(bn);
					// This is the same early stop as in chaseBranch: once a generated nid is
					// already present, the rest of that line is not added.
					if(parent_lines.indexOf(bemnid) == -1 )
					{
						logger.trace("adding unique bemnid " + bemnid + " to parent lines list");
						parent_lines.add(bemnid);
					}
					else
					{
						//bem line already found
						break;
					}
				}
				
				
				
			}
			
		}
		
		logger.trace("bemchase " + parent_lines.size() + " parent lines");

		Collection<NarrRecord> dbRecords =  RelonQueries.getRelonsByFromsSchemas(ctx, parent_lines, types);
		
		if(dbRecords != null)
		{
			logger.trace("<<<<<< relons***** " + dbRecords.size());
	
		}
		
		return dbRecords;
		
	}	
	
	
	
	/**
	 * include_self is true, so the target's own relons are among the results. If the target has no
	 * row and its neuron has a null be, froms is just [target_nid].
	 */
	public static Collection<NarrRecord> getBEMRelons(DSLContext ctx, Long target_nid, Byte[] types, int height)
	{
		List<Long> froms = getOrMakeBEM(ctx, target_nid, true);
		return RelonQueries.getRelonsByFromsSchemas(ctx, froms, types);
		
	}
	
/**
 * Returns nid's lineage from the stored row when getBesRecord finds one, and otherwise builds and
 * stores it with genBEMRecord. A list from a row holds at most 13 ancestors, while genBEMRecord
 * can return 14. include_self is unboxed in the if, so a null throws NullPointerException.
 */
public static List<Long> getOrMakeBEM_SOLO(Long nid, Boolean include_self)
{

	BesRecord b = RelonQueries.getBesRecord(nid);
	
	if(b != null)
	{
		
			List<Long> thisbemline = new ArrayList<Long>();
			Long this_nid = b.getNid();
			// The self entry is taken from the row, not from the argument.
			if(include_self)
			{
				thisbemline.add(this_nid);
			}
			
			Long be_nid = b.getBe();
			// A stored row with a null be returns here with only the self entry, or an empty list,
			// and never reaches genBEMRecord.
			if(be_nid == null) return thisbemline;
			thisbemline.add(be_nid);
			Long bem1 = b.getBem1();
			if(bem1 == null) return thisbemline;
			thisbemline.add(bem1);
			Long bem2 = b.getBem2();
			if(bem2 == null) return thisbemline;
			thisbemline.add(bem2);
			Long bem3 = b.getBem3();
			if(bem3 == null) return thisbemline;
			thisbemline.add(bem3);
			Long bem4 = b.getBem4();
			if(bem4 == null) return thisbemline;
			thisbemline.add(bem4);
			Long bem5 = b.getBem5();
			if(bem5 == null) return thisbemline;
			thisbemline.add(bem5);
			Long bem6 = b.getBem6();
			if(bem6 == null) return thisbemline;
			thisbemline.add(bem6);
			Long bem7 = b.getBem7();
			if(bem7 == null) return thisbemline;
			thisbemline.add(bem7);
			Long bem8 = b.getBem8();
			if(bem8 == null) return thisbemline;
			thisbemline.add(bem8);
			Long bem9 = b.getBem9();
			if(bem9 == null) return thisbemline;
			thisbemline.add(bem9);
			Long bem10 = b.getBem10();
			if(bem10 == null) return thisbemline;
			thisbemline.add(bem10);
			Long bem11 = b.getBem11();
			if(bem11 == null) return thisbemline;
			thisbemline.add(bem11);
			Long bem12 = b.getBem12();
			if(bem12 == null) return thisbemline;
			thisbemline.add(bem12);
			
			if(thisbemline.size() == 1)
			{
				return genBEMRecord(nid, include_self);
			}
			
			return thisbemline;
	}

	else
	{
		// No stored row exists, so the lineage is walked from the neurons table. A non-zero be
		// makes genBEMRecord insert a row, and the next call then takes the branch above.
		return genBEMRecord(nid, include_self);
	}
	
	
}
	
/**
 * Takes the same steps as the overload without a context, but reads the row and generates through
 * ctx.
 */
public static List<Long> getOrMakeBEM_SOLO(DSLContext ctx, Long nid, Boolean include_self)
{

	BesRecord b = RelonQueries.getBesRecord(ctx, nid);
	
	if(b != null)
	{
		
			List<Long> thisbemline = new ArrayList<Long>();
			Long this_nid = b.getNid();
			if(include_self)
			{
				thisbemline.add(this_nid);
			}
			
			Long be_nid = b.getBe();
			if(be_nid == null) return thisbemline;
			thisbemline.add(be_nid);
			Long bem1 = b.getBem1();
			if(bem1 == null) return thisbemline;
			thisbemline.add(bem1);
			Long bem2 = b.getBem2();
			if(bem2 == null) return thisbemline;
			thisbemline.add(bem2);
			Long bem3 = b.getBem3();
			if(bem3 == null) return thisbemline;
			thisbemline.add(bem3);
			Long bem4 = b.getBem4();
			if(bem4 == null) return thisbemline;
			thisbemline.add(bem4);
			Long bem5 = b.getBem5();
			if(bem5 == null) return thisbemline;
			thisbemline.add(bem5);
			Long bem6 = b.getBem6();
			if(bem6 == null) return thisbemline;
			thisbemline.add(bem6);
			Long bem7 = b.getBem7();
			if(bem7 == null) return thisbemline;
			thisbemline.add(bem7);
			Long bem8 = b.getBem8();
			if(bem8 == null) return thisbemline;
			thisbemline.add(bem8);
			Long bem9 = b.getBem9();
			if(bem9 == null) return thisbemline;
			thisbemline.add(bem9);
			Long bem10 = b.getBem10();
			if(bem10 == null) return thisbemline;
			thisbemline.add(bem10);
			Long bem11 = b.getBem11();
			if(bem11 == null) return thisbemline;
			thisbemline.add(bem11);
			Long bem12 = b.getBem12();
			if(bem12 == null) return thisbemline;
			thisbemline.add(bem12);
			
			if(thisbemline.size() == 1)
			{
				return genBEMRecord(ctx, nid, include_self);
			}
			
			return thisbemline;
	}

	else
	{
		return genBEMRecord(ctx, nid, include_self);
	}
	
	
}
	
	
	
/**
 * Takes the same steps as getOrMakeBEM_SOLO(DSLContext, Long, Boolean).
 */
public static List<Long> getOrMakeBEM(DSLContext ctx, Long nid, Boolean include_self)
{

	BesRecord b = RelonQueries.getBesRecord(ctx, nid);
	
	if(b != null)
	{
		
			List<Long> thisbemline = new ArrayList<Long>();
			Long this_nid = b.getNid();
			if(include_self)
			{
				thisbemline.add(this_nid);
			}
			
			Long be_nid = b.getBe();
			if(be_nid == null) return thisbemline;
			thisbemline.add(be_nid);
			Long bem1 = b.getBem1();
			if(bem1 == null) return thisbemline;
			thisbemline.add(bem1);
			Long bem2 = b.getBem2();
			if(bem2 == null) return thisbemline;
			thisbemline.add(bem2);
			Long bem3 = b.getBem3();
			if(bem3 == null) return thisbemline;
			thisbemline.add(bem3);
			Long bem4 = b.getBem4();
			if(bem4 == null) return thisbemline;
			thisbemline.add(bem4);
			Long bem5 = b.getBem5();
			if(bem5 == null) return thisbemline;
			thisbemline.add(bem5);
			Long bem6 = b.getBem6();
			if(bem6 == null) return thisbemline;
			thisbemline.add(bem6);
			Long bem7 = b.getBem7();
			if(bem7 == null) return thisbemline;
			thisbemline.add(bem7);
			Long bem8 = b.getBem8();
			if(bem8 == null) return thisbemline;
			thisbemline.add(bem8);
			Long bem9 = b.getBem9();
			if(bem9 == null) return thisbemline;
			thisbemline.add(bem9);
			Long bem10 = b.getBem10();
			if(bem10 == null) return thisbemline;
			thisbemline.add(bem10);
			Long bem11 = b.getBem11();
			if(bem11 == null) return thisbemline;
			thisbemline.add(bem11);
			Long bem12 = b.getBem12();
			if(bem12 == null) return thisbemline;
			thisbemline.add(bem12);
			
			if(thisbemline.size() == 1)
			{
				return genBEMRecord(ctx, nid, include_self);
			}
			
			return thisbemline;
	}

	else
	{
		return genBEMRecord(ctx, nid, include_self);
	}
	
	
}
	
/**
 * Takes the same steps as getOrMakeBEM_SOLO(Long, Boolean).
 */
public static List<Long> getOrMakeBEM(Long nid, Boolean include_self)
{

	BesRecord b = RelonQueries.getBesRecord(nid);
	
	if(b != null)
	{
		
			List<Long> thisbemline = new ArrayList<Long>();
			Long this_nid = b.getNid();
			if(include_self)
			{
				thisbemline.add(this_nid);
			}
			
			Long be_nid = b.getBe();
			if(be_nid == null) return thisbemline;
			thisbemline.add(be_nid);
			Long bem1 = b.getBem1();
			if(bem1 == null) return thisbemline;
			thisbemline.add(bem1);
			Long bem2 = b.getBem2();
			if(bem2 == null) return thisbemline;
			thisbemline.add(bem2);
			Long bem3 = b.getBem3();
			if(bem3 == null) return thisbemline;
			thisbemline.add(bem3);
			Long bem4 = b.getBem4();
			if(bem4 == null) return thisbemline;
			thisbemline.add(bem4);
			Long bem5 = b.getBem5();
			if(bem5 == null) return thisbemline;
			thisbemline.add(bem5);
			Long bem6 = b.getBem6();
			if(bem6 == null) return thisbemline;
			thisbemline.add(bem6);
			Long bem7 = b.getBem7();
			if(bem7 == null) return thisbemline;
			thisbemline.add(bem7);
			Long bem8 = b.getBem8();
			if(bem8 == null) return thisbemline;
			thisbemline.add(bem8);
			Long bem9 = b.getBem9();
			if(bem9 == null) return thisbemline;
			thisbemline.add(bem9);
			Long bem10 = b.getBem10();
			if(bem10 == null) return thisbemline;
			thisbemline.add(bem10);
			Long bem11 = b.getBem11();
			if(bem11 == null) return thisbemline;
			thisbemline.add(bem11);
			Long bem12 = b.getBem12();
			if(bem12 == null) return thisbemline;
			thisbemline.add(bem12);
			
			if(thisbemline.size() == 1)
			{
				return genBEMRecord(nid, include_self);
			}
			
			return thisbemline;
	}

	else
	{
		return genBEMRecord(nid, include_self);
	}
	
	
}
	
	
	
	/**
	 * The lineage excludes test_nid itself. A nid passed as its own class gives false unless it
	 * turns up in its own chain. A missing row is generated and stored as a side effect.
	 */
	public static Boolean isChildOfClass(DSLContext ctx, Long test_nid, Long class_nid)
	{
		List<Long> lineage_nids = getOrMakeBEM(ctx, test_nid, false);
		
		if(lineage_nids.contains(class_nid))
		{
			return true;
		}
	
		return false;
	}
	
	public static Boolean isChildOfClass(Long test_nid, Long class_nid)
	{
		// The context is obtained inside Db.useDSLContext, and the lambda's list is its return
		// value.
		List<Long> lineage_nids = Db.useDSLContext(ctx -> { return getOrMakeBEM(ctx, test_nid, false);});
		
		if(lineage_nids.contains(class_nid))
		{
			return true;
		}
	
		return false;
	}
	
	/**
	 * Requires class_nid to be in test_nid's lineage and RelonQueries.isClass to accept test_nid.
	 */
	public static Boolean isChildClassOfClass(DSLContext ctx, Long test_nid, Long class_nid)
	{
		List<Long> lineage_nids = getOrMakeBEM(ctx, test_nid, false);
		
		if(lineage_nids.contains(class_nid))
		{
			// isClass is reached only after the lineage matches, and it is called without ctx.
			if(RelonQueries.isClass(test_nid))
				return true;
			else
				return false;
		}
	
		return false;


	}
	
	/**
	 * Builds a lineage by following be links in the neurons table and stores it as a row when the
	 * first be is non-zero. Example: 5→8, 8→3, 3→null. At g=0, bem_be=8 and nid becomes 8. At g=1,
	 * bem1=3 and nid becomes 3. At g=2, be is null and the loop breaks. insertBem(5, 8, 3, null…)
	 * runs, and with include_self the call returns [5, 8, 3].
	 */
	static List<Long> genBEMRecord(DSLContext ctx, Long nid, Boolean include_self)
	{
		List<Long> beline_nids = new ArrayList<Long>();
		if(include_self)
		{
			beline_nids.add(nid);
		}
		// Fourteen steps fill the thirteen columns plus one more list entry. The cap also ends the
		// walk if be links form a cycle.
		final int genmaxsafety = 14;
		// The starting nid is kept here because nid is overwritten on each step.
		Long bem_nid = nid;
		Long bem_be = null;
		Long bem1 = null;
		Long bem2 = null;
		Long bem3 = null;
		Long bem4 = null;
		Long bem5 = null;
		Long bem6 = null;
		Long bem7 = null;
		Long bem8 = null;
		Long bem9 = null;
		Long bem10 = null;
		Long bem11 = null;
		Long bem12 = null;
		
		// A missing neuron ends the walk. If it is missing at g=0, bem_be stays null, so no row is
		// written and the list holds only the self entry, if any.
		for(int g = 0; g < genmaxsafety; g++)
		{
			NeuronsRecord nObj = DbQueries.getNeuron(ctx, nid);
			if(nObj == null) break;
			Long beThis = nObj.getBe();
			// A neuron with no be returns at once, before any insert.
			if(g == 0 && beThis == null)
			{
				return beline_nids;
			}
			// A null or 0 be ends the chain. A 0 at g=0 leaves bem_be null, so the check below
			// returns without inserting.
			if(beThis == null || beThis.equals(0L)) break;
	
			// g picks the column for this ancestor. g=13 matches none, so the fourteenth ancestor
			// goes into the list but not into the row.
			if(g == 0) {
				bem_be = beThis;
			}
			else if(g == 1)
			{
				bem1 = beThis;
			}
			else if(g == 2)
			{
				bem2 = beThis;
			}
			else if(g == 3)
			{
				bem3 = beThis;
			}
			else if(g == 4)
			{
				bem4 = beThis;
			}
			else if(g == 5)
			{
				bem5 = beThis;
			}
			else if(g == 6)
			{
				bem6 = beThis;
			}
			else if(g == 7)
			{
				bem7 = beThis;
			}
			else if(g == 8)
			{
				bem8 = beThis;
			}
			else if(g == 9)
			{
				bem9 = beThis;
			}
			else if(g == 10)
			{
				bem10 = beThis;
			}
			else if(g == 11)
			{
				bem11 = beThis;
			}
			else if(g == 12)
			{
				bem12 = beThis;
			}
			// The next pass reads the neuron just found, so each step moves one link up.
			beline_nids.add(beThis);
			nid = beThis;
		}
		
		// A row is written only when at least the first be was found.
		if(bem_be == null || bem_be.equals(0L)) return beline_nids;

		// Columns past the last ancestor found stay null, which is where the readers above stop.
		RelonQueries.insertBem(ctx, bem_nid, bem_be, bem1, bem2, bem3, bem4, bem5, bem6, bem7, bem8, 
				bem9, bem10, bem11, bem12);

		return beline_nids;

	}
	
	
	
	
	
	
	
	/**
	 * Takes the same steps as the DSLContext overload, but uses DbQueries.getNeuron(nid) and
	 * RelonQueries.insertBem_SOLO.
	 */
	static List<Long> genBEMRecord(Long nid, Boolean include_self)
	{
		List<Long> beline_nids = new ArrayList<Long>();
		if(include_self)
		{
			beline_nids.add(nid);
		}
		final int genmaxsafety = 14;
		Long bem_nid = nid;
		Long bem_be = null;
		Long bem1 = null;
		Long bem2 = null;
		Long bem3 = null;
		Long bem4 = null;
		Long bem5 = null;
		Long bem6 = null;
		Long bem7 = null;
		Long bem8 = null;
		Long bem9 = null;
		Long bem10 = null;
		Long bem11 = null;
		Long bem12 = null;
		
		for(int g = 0; g < genmaxsafety; g++)
		{
			NeuronsRecord nObj = DbQueries.getNeuron(nid);
			if(nObj == null) break;
			Long beThis = nObj.getBe();
			if(g == 0 && beThis == null)
			{
				return beline_nids;
			}
			if(beThis == null || beThis.equals(0L)) break;
	
			if(g == 0) {
				bem_be = beThis;
			}
			else if(g == 1)
			{
				bem1 = beThis;
			}
			else if(g == 2)
			{
				bem2 = beThis;
			}
			else if(g == 3)
			{
				bem3 = beThis;
			}
			else if(g == 4)
			{
				bem4 = beThis;
			}
			else if(g == 5)
			{
				bem5 = beThis;
			}
			else if(g == 6)
			{
				bem6 = beThis;
			}
			else if(g == 7)
			{
				bem7 = beThis;
			}
			else if(g == 8)
			{
				bem8 = beThis;
			}
			else if(g == 9)
			{
				bem9 = beThis;
			}
			else if(g == 10)
			{
				bem10 = beThis;
			}
			else if(g == 11)
			{
				bem11 = beThis;
			}
			else if(g == 12)
			{
				bem12 = beThis;
			}
			beline_nids.add(beThis);
			nid = beThis;
		}
		
		if(bem_be == null || bem_be.equals(0L)) return beline_nids;

		RelonQueries.insertBem_SOLO(bem_nid, bem_be, bem1, bem2, bem3, bem4, bem5, bem6, bem7, bem8, 
				bem9, bem10, bem11, bem12);

		return beline_nids;

	}
	
	
	
	
	
}
