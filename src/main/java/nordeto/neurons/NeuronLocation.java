/*
 * Models location neurons, whose be is NID_LOCATION and which must be tied to a constituent
 * neuron, and provides static lookups over the narr and neurons tables. Validation writes the
 * neuron record and then, in one DSL context, three relations: an instance link to NID_LOCATION,
 * the location's link to its constituent via constituent_of_reln, and a backlink from the
 * constituent via constituent_backlink_reln. setConstituentOfNID must be called before either
 * validate method, or they throw NotValidException. Text lookups compare case-insensitively and
 * restrict owners to NID_ANNE, plus the sender where one is given.
 */
package nordeto.neurons;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.SelectConditionStep;

public class NeuronLocation extends Neuron
{
	/**
	 * Required before validation; it is both the target of the of-relation and the source of the
	 * backlink.
	 */
	public Long constituent_of_nid;
	public ArrayList<Long> constituent_lineage;
	/**
	 * Default relations for the two constituent links; setBacklinkReln and setOfReln replace them
	 * before validation.
	 */
	public Long constituent_backlink_reln = AnneConstants.NID_CONSTITUENT;
	public Long constituent_of_reln = AnneConstants.NID_CONSTITUENT_OF;

	public NeuronLocation(String name, Long owned_by, String eval, Byte value_type, Long initating_txid)
	{
		super(name,owned_by,AnneConstants.NID_LOCATION,null,eval, value_type,initating_txid);
	}
	
	public void setConstituentOfNID(Long constituent_of_nid)
	{
		this.constituent_of_nid = constituent_of_nid;
	}
	public void setBacklinkReln(Long backlink)
	{
		this.constituent_backlink_reln = backlink;
	}
	public void setOfReln(Long of_reln)
	{
		this.constituent_of_reln = of_reln;
	}
	
	/**
	 * Returns one narr row linking a location with this text to constituent cof through any of the
	 * given relations, or null when none match. fetchAny gives no ordering, so with several
	 * matches any one may come back.
	 */
	public static NarrRecord getLocation(String text, Long cof, ArrayList<Long> owned_by_nids, ArrayList<Long> of_reln_nids)
	{	
		NarrRecord dbRecord = Db.useDSLContext((ctx) -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).
					where(Narr.NARR.TO_A.eq(cof)).
					and(Narr.NARR.RELN.in(of_reln_nids)).
					and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 1))).
					and(Narr.NARR.BE.eq(AnneConstants.NID_LOCATION)).
					and(Narr.NARR.TEXT.equalIgnoreCase(text)).
					and(Narr.NARR.OWNED_BY.in(owned_by_nids));
			return request.fetchAny();
		});
		return dbRecord;
	}
	
	/**
	 * Returns every NID_ANNE-owned location row with this text, whatever its constituent.
	 */
	public static Collection<NarrRecord> getNamedLocation(String text)
	{	
		Collection<NarrRecord> dbRecords = Db.useDSLContext((ctx) -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).
					where(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 1))).
					and(Narr.NARR.BE.eq(AnneConstants.NID_LOCATION)).
					and(Narr.NARR.TEXT.equalIgnoreCase(text)).
					and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE));
			return request.fetch();
		});
		return dbRecords;
	}
	
	// matches locations linked to the constituent by one of the given relations, or linked to the alternate be nid
	public static Collection<NarrRecord> getLocationViaConstituentAltBe(String text, Long cof, Long alt_be_nid, ArrayList<Long> owned_by_nids, ArrayList<Long> of_reln_nids)
	{	
		Collection<NarrRecord> dbRecords = Db.useDSLContext((ctx) -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).
					where(Narr.NARR.TO_A.eq(cof).
					and(Narr.NARR.RELN.in(of_reln_nids)).
					and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 1))).
					and(Narr.NARR.BE.eq(AnneConstants.NID_LOCATION)).
					and(Narr.NARR.OWNED_BY.in(owned_by_nids)).
					and(Narr.NARR.TEXT.equalIgnoreCase(text)).
					or(Narr.NARR.TO_A.eq(alt_be_nid)).
					and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 1))).
					and(Narr.NARR.BE.eq(AnneConstants.NID_LOCATION)).
					and(Narr.NARR.OWNED_BY.in(owned_by_nids)).
					and(Narr.NARR.TEXT.equalIgnoreCase(text)));
			return request.fetch();
		});
		return dbRecords;
	}
	
	/**
	 * Owners are always NID_ANNE plus the sender. Without alt_be_nid, it returns getLocation's
	 * single match. Otherwise it looks for a location nid (from_nid) that has both a constituent
	 * row and a row pointing at alt_be_nid, and returns whichever of that pair is met second.
	 * Example: a row from 7 with a listed reln, then a row from 7 with to_a equal to alt_be_nid,
	 * returns the second row. It returns null if no from_nid has both.
	 */
	public static NarrRecord getLocationByNameAndConstituent(String name,  Long parent_location, Long alt_be_nid, Long sender_nid, ArrayList<Long> of_reln_nids)
	{
		ArrayList<Long> owned_by_nids = new ArrayList<Long>();
		owned_by_nids.add(AnneConstants.NID_ANNE);
		owned_by_nids.add(sender_nid);
		
		if(alt_be_nid==null)
		{	 
			return NeuronLocation.getLocation(name, parent_location,  owned_by_nids, of_reln_nids);
		}
		
		Collection<NarrRecord> dbRecords = NeuronLocation.getLocationViaConstituentAltBe(name, parent_location, alt_be_nid,  owned_by_nids, of_reln_nids);
				
		ArrayList<Long> cof = new ArrayList<Long>();
		ArrayList<Long> altb = new ArrayList<Long>();
		// cof collects from_nids seen through a constituent relation and altb those seen through
		// alt_be_nid. Finding a from_nid already in the other list means it has both links.
		for(NarrRecord r : dbRecords)
		{
			long reln = r.getReln();
			long to_a = r.getToA();
			long from_nid = r.getFromNid();
			// A row whose reln is listed counts as a constituent row even if its to_a also equals
			// alt_be_nid, because this branch is tested first.
			if( of_reln_nids.indexOf(reln) != -1)
			{
				if(cof.indexOf(from_nid)==-1)
				{
					if(altb.indexOf(from_nid) != -1)
					{
						return r;
					}
					cof.add(from_nid);
				}
			}
			else if (to_a == alt_be_nid.longValue())
			{
				if (altb.indexOf(from_nid)==-1)
				{
					if (cof.indexOf(from_nid)!= -1)
					{
						return r;
					}
					altb.add(from_nid);
				}
			}
		}
		return null;
	}
	
	/**
	 * Revalidation counterpart of validateTxStage. It uses the fixer writer and stamps the
	 * relations with fcr's height. The relations are written only when bREDONEURON is set, and
	 * genOuts is never called.
	 */
	public NEWNEURONSTATUS validateTxStage_ACCT_BIPASS(RevalidateState fcr, Long txid) throws BurstException.NotValidException
	{
		NEWNEURONSTATUS nns = null;
		Long nid_emulated = this.getNidEmulated();
		
		
		if (this.constituent_of_nid == null)
			throw new BurstException.NotValidException("We MUST have a constituent of to make a location.");
	
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(txid, fcr,nid_emulated,this.getName(),AnneConstants.NID_LOCATION,this.getOwnedBy(),null, (byte) 6,(byte) 1);
		} 
		catch (BurstException.NotCurrentlyValidException e) {
				// A collision here is not retried with a new nid as in the keyless paths; it
				// surfaces as NotValidException.
				throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
		// Any status other than NEW_OK is returned before any relation is written.
		if (! nns.equals(NEWNEURONSTATUS.NEW_OK))
			return nns;

		if (fcr.bREDONEURON)
		{
			Db.useDSLContext((ctx) -> {
				// Each of the three relations gets its txid from a different seed: the nid plus
				// "beparent", the nid itself, and txid_emulated plus the name plus "eval". For nid
				// 42 the first seed string is "42beparent".
				Long txid_emulated_parent = NidUtils.getSeededLongFromString(nid_emulated.toString() + "beparent");
				RelonHelper.insertNodeRelon_fixer(ctx,txid,txid_emulated_parent,nid_emulated, (byte) 1, AnneConstants.NID_INST,(byte) 1,AnneConstants.NID_LOCATION,null, fcr.getHeight());

				Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
				this.setTxidEmulated(txid_emulated);
				RelonHelper.insertNodeRelon_fixer(ctx,txid,txid_emulated,nid_emulated, (byte) 1, this.constituent_of_reln,(byte) 1,this.constituent_of_nid,null, fcr.getHeight());
			
				String safeSeed = txid_emulated.toString() + this.getName() + "eval"; 
				long txid_emulated2 = NidUtils.getSeededLongFromString(safeSeed);
				// The backlink goes from the constituent to the location with type byte 3. It uses
				// plain insertNodeRelon, not the fixer variant.
				RelonHelper.insertNodeRelon(ctx,txid,txid_emulated2,this.constituent_of_nid, (byte) 3, this.constituent_backlink_reln,(byte) 1,nid_emulated,null,"neuronLocation const");
			});
		}
		
		return nns;
	}

	/**
	 * Runtime validation. It writes the record with the validate-time writer, then the same three
	 * relations as the revalidation path, and calls genOuts when bDOINGCHASE is set.
	 */
	@Override
	public NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException
	{
		NEWNEURONSTATUS nns = null;
		Long nid_emulated = this.getNidEmulated();
		
		
		if (this.constituent_of_nid == null)
			throw new BurstException.NotValidException("We MUST have a constituent of to make a location.");
	
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated,this.getName(),AnneConstants.NID_LOCATION,this.getOwnedBy(),null, (byte) 6,(byte) 1,txid,(byte) 0);
		} 
		catch (BurstException.NotCurrentlyValidException e) {
				throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
		if (! nns.equals(NEWNEURONSTATUS.NEW_OK))
			return nns;

		Db.useDSLContext((ctx) -> {
			Long txid_emulated_parent = NidUtils.getSeededLongFromString(nid_emulated.toString() + "beparent");
			RelonHelper.insertNodeRelon(ctx,txid,txid_emulated_parent,nid_emulated, (byte) 1, AnneConstants.NID_INST,(byte) 1,AnneConstants.NID_LOCATION,null, "neuronLocationBe");

			Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
			this.setTxidEmulated(txid_emulated);
			RelonHelper.insertNodeRelon(ctx,txid,txid_emulated,nid_emulated, (byte) 1, this.constituent_of_reln,(byte) 1,this.constituent_of_nid,null, "neuronLocationBE_CO");
			
			String safeSeed = txid_emulated.toString() + this.getName() + "eval"; 
			long txid_emulated2 = NidUtils.getSeededLongFromString(safeSeed);
			RelonHelper.insertNodeRelon(ctx,txid,txid_emulated2,this.constituent_of_nid, (byte) 3, this.constituent_backlink_reln,(byte) 1,nid_emulated,null,"neuronLocationHAS_CO");
		});

		if(bDOINGCHASE)
			this.genOuts(nid_emulated);
		
		return nns;
	}
	
	/**
	 * True when getAnneNeuronWithBe finds a neuron with this nid whose be is NID_LOCATION.
	 */
	public static Boolean locationExists(Long location_nid)
	{
		NeuronsRecord NREC = DbQueries.getAnneNeuronWithBe(location_nid, AnneConstants.NID_LOCATION);
		if (NREC != null)
			return true;
		return false;
	}
	
	/**
	 * Same check, but the owner may be either the given user or NID_ANNE.
	 */
	public static Boolean locationExistsAnneOrUser(Long location_nid, Long user_nid)
	{
		List<Long> owned_by = new ArrayList<Long>();
		owned_by.add(user_nid);
		owned_by.add(AnneConstants.NID_ANNE);
		NeuronsRecord NREC = DbQueries.getNeuronWithBe(location_nid, AnneConstants.NID_LOCATION,owned_by);
		
		if (NREC != null)
			return true;
		return false;
	}
	
	/**
	 * Splits on commas and on dashes, each capped at 6 parts with any remainder left in the last
	 * part, and keeps whichever split gives more parts; a tie goes to dashes. Example: "a, b, c"
	 * gives 3 comma parts and 1 dash part, so commas are used; "a,b-c" gives 2 and 2, so dashes
	 * are used.
	 */
	public static NeuronLocation parseLocationString(String location)
	{
		String[] commaParts = location.split(",", 6);
		String[] dashParts = location.split("-", 6);
		if (commaParts.length > dashParts.length)
		{
			return parse(commaParts,location);
		}
		else
		{
			return parse(dashParts,location);
		}
	}
	/**
	 * Reverses the parts so the last segment comes first; for example ["x","y","z"] becomes
	 * ["z","y","x"].
	 */
	public static NeuronLocation parse(String[] parts, String location)
	{
		String[] reversed = new String[parts.length];
		for (int i = parts.length-1; i>= 0;i--)
		{
			reversed[parts.length-(i+1)] = parts[i];
		}
		System.out.println(reversed);
		for (String t:reversed)
		{
			// Reassigning t changes only the loop variable, so the trimmed, stripped text is
			// printed but not stored back into reversed.
			t = t.trim();
			t = t.replaceAll("\\[|\\]|\\(|\\)+", "");
			// for now we will just trim brackets and parentheses out...
			System.out.println(t);
		}
		return null;
	}
}
