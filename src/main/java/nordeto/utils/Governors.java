/*
 * Keeps a list of GovernorRights holding at most one entry per user nid, because every addition
 * goes through makeOrGetUniqueAndy. Each entry carries isAndy and isHanai flags, and the query
 * methods filter the list by those flags or by hasDelegatableReln. The combined queries merge the
 * matching governors with HanaiUtils hanai holders through NidLists.getLongListUnion.
 */
package nordeto.utils;

import nordeto.db.tables.records.NeuronsRecord;

import java.util.ArrayList;
import java.util.List;

public class Governors 
{
	public ArrayList<GovernorRights> govenors = new  ArrayList<GovernorRights>();
	
	public List<Long> getNidsWithAndyRights() 
	{
		List<Long> valid_admins = new ArrayList<>();
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			if (gov.isAndy)
				valid_admins.add(gov.user_nid);
		}
		return valid_admins;
	}

	
	public List<Long> getNidsWithHanaiRights() 
	{
		List<Long> valid_admins = new ArrayList<>();
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			if (gov.isHanai)
				valid_admins.add(gov.user_nid);
		}
		return valid_admins;
	}
	
	public Boolean testUserRightsToReln(long user_nid, long reln_nid) 
	{		
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			// The first entry for the user decides the answer; a user with no entry gets false.
			if (gov.user_nid == user_nid)
				return gov.hasDelegatableReln(reln_nid);
		}
		
		return false;
	}
	
	public List<Long> getNidsWithAndyRightsToReln(Long reln_nid) 
	{
		List<Long> valid_admins = new ArrayList<>();	
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			if (gov.hasDelegatableReln(reln_nid))
				valid_admins.add(gov.user_nid);
		}
		
		return valid_admins;
	}	

	public List<Long> getNidsWithHanaiAndAndyRightsToReln(Long reln_nid, NeuronsRecord toNeuron) 
	{
		List<Long> valid_collab_admins = new ArrayList<>();
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			if (gov.hasDelegatableReln(reln_nid))
				valid_collab_admins.add(gov.user_nid);
		}
		
		// Either empty side makes the method return an empty list early, and the hanai lookup is
		// skipped when no governor holds the reln.
		if (valid_collab_admins.size() == 0)
			return valid_collab_admins;
		
		List<Long> valid_hanai_admins = HanaiUtils.getNidsWithHanaiInRights(toNeuron);
		if (valid_hanai_admins.size() == 0)
			return valid_hanai_admins;
		
		return NidLists.getLongListUnion(valid_collab_admins, valid_hanai_admins);
	}
	
	public List<Long> getNidsWithHanaiAndAndyRights(NeuronsRecord toNeuron) 
	{
		List<Long> valid_collab_admins = new ArrayList<>();
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			if (gov.isAndy)
				valid_collab_admins.add(gov.user_nid);
		}
		
		
		// without any andy governors, the system admin nids take over
		if (valid_collab_admins.size() == 0)
		{
			// The three system admin nids are returned as they are, without consulting HanaiUtils.
			valid_collab_admins.add(AnneConstants.NID_ANNE);
			valid_collab_admins.add(AnneConstants.NID_ANNE_ADMIN);
			valid_collab_admins.add(AnneConstants.NID_ANNE_ADMIN_BACKUP);
			return valid_collab_admins;
		}
		
		List<Long> valid_hanai_admins = HanaiUtils.getNidsWithHanaiInRights(toNeuron);
		// With andy governors present, finding no hanai holders still yields an empty list; the
		// system admin fallback applies only when there are no andy governors.
		if (valid_hanai_admins.size() == 0)
			return valid_hanai_admins;
		
		return NidLists.getLongListUnion(valid_collab_admins, valid_hanai_admins);
	}	
	
	public void addAndy(long target_nid, long right_nid, long user_nid) 
	{
		// The target nid is used only if a new entry is created; an existing entry for the user
		// keeps its original asset nid.
		GovernorRights gov = makeOrGetUniqueAndy(target_nid, user_nid);
		gov.isAndy = true;
	}
	
	public void addHanai(long target_nid, long user_nid) 
	{
		GovernorRights gov = makeOrGetUniqueAndy(target_nid, user_nid);
		gov.isHanai = true;
	}
		
	public GovernorRights makeOrGetUniqueAndy(long asset_nid, long collaborator) 
	{				
		for (int g=0;g<govenors.size();g++)
		{
			GovernorRights gov = govenors.get(g);
			// The match is on the user nid alone, so one user cannot hold separate entries for
			// different assets.
			if (gov.user_nid == collaborator)
				return gov;
		}
		
		GovernorRights govnew = new GovernorRights(asset_nid, collaborator);	
		govenors.add(govnew);
		
		return govnew;
	}
}
