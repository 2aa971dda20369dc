/*
 * Turns a person's stored name into first, middle, last and suffix relons, and finds stored name
 * text that may match a given full name. makeNameRelons reads the outgoing relons loaded by the
 * NeuronProcessor constructor. It stamps each new relon with the current chain height and a txid
 * seeded from seed_txid plus a per-role tag. getPersons is static and queries the database
 * directly.
 */
package nordeto.neurons;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.loaders.DefaultNeuronLoad;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;

public class NeuronPersonProcessor extends NeuronProcessor {

	
	/**
	 * Seed for every emulated txid in makeNameRelons; assigned after the superclass constructor
	 * has already loaded the relons.
	 */
	public Long seed_txid = null; 
	public String name = "";
	public Boolean bHAS_FIRST_NAME = false;
	public Boolean bHAS_MIDDLE_NAME = false;
	public Boolean bHAS_LAST_NAME = false;
	public Boolean bHAS_SUFFIX_NAME = false;
	
	
	public NeuronPersonProcessor(Long seed_txid, Long nid) {
		super(nid);
		this.seed_txid = seed_txid;
		
	}

	

	
	
	public void makeNameRelons(DSLContext ctx) {
		Long last_name = null;

		// any existing first, middle or last name relon means the name was already split
		for (NarrRecord r : relons) {
			long reln = r.getReln();

			// A first, middle or last name relon ends the method at once; a suffix relon only sets
			// its flag and the scan goes on.
			if (reln == NeuronPerson.NID_LASTNAME) {
				this.bHAS_LAST_NAME = true;
				last_name  = r.getToA();
				return;
			} else if (reln == NeuronPerson.NID_FIRSTNAME) {
				this.bHAS_FIRST_NAME = true;
				return;
			} else if (reln == NeuronPerson.NID_MIDDLENAME) {
				this.bHAS_MIDDLE_NAME = true;
				return;
			} else if (reln == NeuronPerson.NID_SUFFIX) {
				this.bHAS_SUFFIX_NAME= true;
			} else if (r.getReln().longValue() == AnneConstants.NID_NAME.longValue()) {
				name = r.getText();
			}

		}

		
		// Nothing is split when there is no name text or when it has more than four
		// space-separated words.
		if (name == null || name.length()==0) {
			return;
		} else {
			String[] test = name.split(" ");
			if (test.length > 4) {
				return;
			}
		}
		
		String[] arrOfStr = name.split(" ", 4);
		Long nid_suffix = NeuronPerson.validSuffixText(arrOfStr[arrOfStr.length-1]);
		int h = ANNE.getBlockchain().getHeight();
		// A recognised suffix gets its own relon and is dropped, so "Ann Lee Roe Jr" leaves [Ann,
		// Lee, Roe] for the loop below.
		if (nid_suffix!=null) {
			long emulated_txid = NidUtils.getSeededLongFromString( "n" + seed_txid + "name");
			RelonHelper.insertMININGNodeRelon(ctx, h, seed_txid, emulated_txid, this.nid, (byte)3, NeuronPerson.NID_SUFFIX, (byte)1,nid_suffix, null);
			arrOfStr = Arrays.copyOf(arrOfStr, arrOfStr.length-1);
			
		}
		
		// The first part becomes the first name, the last part the last name, and any parts
		// between become middle names; a lone part gives a first name and no surname. Each seed
		// has its own letter and tag, and the second middle name adds its index ("mname2") so its
		// txid differs from the first middle name's.
		for (int a=0;a<arrOfStr.length;a++) {
			String name_part = arrOfStr[a];
			Long nm = DefaultNeuronLoad.getOrMakeKeylessNeuron(ctx, name_part, AnneConstants.NID_CLASS, AnneConstants.NID_NAME,AnneConstants.NID_ANNE );
			if (a==0) {
				long emulated_txid = NidUtils.getSeededLongFromString( "x" + seed_txid + "fname");
				RelonHelper.insertMININGNodeRelon(ctx, h, seed_txid, emulated_txid, this.nid, (byte)3, NeuronPerson.NID_FIRSTNAME, (byte)1,nm, null);
			} else {
				if (a==arrOfStr.length-1) {
					last_name = nm;
					long emulated_txid = NidUtils.getSeededLongFromString( "y" + seed_txid + "lname");
					RelonHelper.insertMININGNodeRelon(ctx, h, seed_txid, emulated_txid, this.nid, (byte)3, NeuronPerson.NID_LASTNAME, (byte)1,nm, null);
				} else {
					long emulated_txid = NidUtils.getSeededLongFromString( "z" + seed_txid + "mname" + (a > 1 ? String.valueOf(a) : ""));
					RelonHelper.insertMININGNodeRelon(ctx, h, seed_txid, emulated_txid, this.nid, (byte)3, NeuronPerson.NID_MIDDLENAME, (byte)1,nm, null);
				}
			}
		}

		
		// The surname neuron gets one IS relon to NID_LASTNAME; if one already exists, it is left
		// as is.
		if (last_name != null) {
			NarrRecord nameIsName = RelonQueries.getRelonFromWithTo(last_name, AnneConstants.NID_IS, NeuronPerson.NID_LASTNAME);
			if (nameIsName==null) {
				long emulated_txid = NidUtils.getSeededLongFromString( "z" + seed_txid + "issurname");
				RelonHelper.insertMININGNodeRelon(ctx, h, seed_txid, emulated_txid, last_name, (byte)1, AnneConstants.NID_IS, (byte)1,NeuronPerson.NID_LASTNAME, null);
			}
		}
	}
	
	
	/**
	 * Returns name relons whose text contains any search string built from the name. "Ann Lee Roe
	 * Jr" drops the suffix and gives "Ann Lee Roe", "Ann L. Roe" and "Ann Roe"; "Ann L Roe" gives
	 * only "Ann L. Roe" and "Ann Roe".
	 */
	public static Collection<NarrRecord> getPersons(String name, Integer height) {
		String[] arrOfStr = name.split(" ", 4);
		ArrayList<String> combos = new ArrayList<String>();
		String first_name = "";
		String last_name = "";
		String middle_name = "";
		Boolean bMULTIMIDDLES = false;
		Boolean bMIDDLE_INITIAL = false;
		Long nid_suffix = NeuronPerson.validSuffixText(arrOfStr[arrOfStr.length - 1]);
		
		if (nid_suffix!=null) {
			arrOfStr = Arrays.copyOf(arrOfStr, arrOfStr.length-1);
		}
		
		
		for (int a = 0; a < arrOfStr.length; a++) {
			String name_part = arrOfStr[a];
			if (a == 0) {
				first_name = name_part;
			} else {
				if (a == arrOfStr.length - 1) {
					last_name = name_part;
				} else {
					// Extra middle parts are joined with spaces. A one-letter part gets a period
					// added, and a part whose second character is a period already counts as an
					// initial.
					if (middle_name.length() > 0) {
						middle_name = middle_name + " " + name_part;
						bMULTIMIDDLES = true;
					} else {
						String char2 = name_part.length() > 1 ? name_part.substring(1, 2) : "";
						if (name_part.length() == 1) {
							bMIDDLE_INITIAL = true;
							middle_name = name_part + ".";
						} else {
							if (char2.equals(".")) {
								bMIDDLE_INITIAL = true;
								middle_name = name_part;
							} else {
								middle_name = name_part;
							}
						}

					}
				}
			}

		}
		if (first_name.length() > 0 && last_name.length() > 0) {
			if (middle_name.length() > 0) {
				combos.add(first_name+" "+middle_name+" "+last_name);
				if (!bMULTIMIDDLES && !bMIDDLE_INITIAL && middle_name.length()>1) {
					String char2 = middle_name.substring(0, 1);
					combos.add(first_name+" "+char2+". "+last_name);					
				}
			}
			combos.add(first_name+" "+last_name);
		}

		Collection<NarrRecord> dbRecords = null;
		
		dbRecords = Db.useDSLContext(ctx -> {

			// Starting from false lets each combo be ORed in; a one-word name yields no combos, so
			// nothing matches.
			Condition condition = DSL.falseCondition();

			for (String value : combos) {
				   condition = condition.or(Narr.NARR.TEXT.likeIgnoreCase('%' + value + '%'));
			}
	
			// Only type-1 relons owned by NID_ANNE with text targets (to type 7) at or above the
			// given height are searched, by case-insensitive substring match.
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.TYPE.eq((byte) 1)).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
			.and(Narr.NARR.TO_TYPE.eq((byte)7 )).and(Narr.NARR.HEIGHT.greaterOrEqual(height)).and(condition);

		    return request.fetch();
	
		});
	
		// An empty result comes back as null, never as an empty collection.
		if (dbRecords == null) {
			return null;
		}
	
		if (dbRecords.size() == 0) {
			return null;
		}

		return dbRecords;

		
	}

}
