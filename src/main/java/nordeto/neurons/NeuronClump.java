/*
 * Groups the relation records (NarrRecord) that start from a set of nids into one view keyed by a
 * clump nid, and answers role lookups on it. The static getClump variants build the from-nid list
 * with BEMCHASE.getOrMakeBEM, drop the self nid unless the clump is that nid, fetch the matching
 * records through RelonQueries and pass them to the constructor. The constructor splits the
 * records by type into roles and brain_rels and picks owned_by. The getters then scan those lists
 * in the order the records arrived.
 */
package nordeto.neurons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NeuronClump {
	/**
	 * Role nids parsed from decimal strings when the class loads. getRole, extractRoleNid and
	 * extractRoleNids take them as desired_role_nid and match them against each role record's
	 * reln.
	 */
	public static Long NID_ROLE                = NidUtils.getSignedLong("7778531759128370850"); 
	public static Long NID_ROLE_ACTION         = NidUtils.getSignedLong("7777055149623754971");
	public static Long NID_ROLE_STATE          = NidUtils.getSignedLong("7777228404354952479");
	public static Long NID_ROLE_REASON         = NidUtils.getSignedLong("7777005928865157015");
	public static Long NID_ROLE_ACTOR          = NidUtils.getSignedLong("7777573229173770374");
	public static Long NID_ROLE_THING          = NidUtils.getSignedLong("7770394591629606840");
	public static Long NID_ROLE_THEME_THING    = NidUtils.getSignedLong("7777401229711945348");
	
	public static Long NID_ROLE_THEME_THING_MOD   = NidUtils.getSignedLong("7776071931241757674");
	public static Long NID_ROLE_WHERE             = NidUtils.getSignedLong("7779297186094235437");
	public static Long NID_ROLE_WHEN              = NidUtils.getSignedLong("777581408555193886");
	public static Long NID_ROLE_WHY               = NidUtils.getSignedLong("7779965580540643037");
	
	public static Long NID_ROLE_RESULTING_NEW_THING = NidUtils.getSignedLong("7770394682139219297");
	public static Long NID_AFFECTED_THING = NidUtils.getSignedLong("777744227568420012");
	
	public static Long NID_ROLE_TENSE          = NidUtils.getSignedLong("7770229184388498871");
	public static Long NID_ROLE_START          = NidUtils.getSignedLong("7774749544848267976");
	public static Long NID_ROLE_END            = NidUtils.getSignedLong("7776097378912616014");
	public static Long NID_VB_FORM             = NidUtils.getSignedLong("5489825729469988645");
	
	/**
	 * All records given to the constructor. validateFroze scans them again, and a null here makes
	 * it return false.
	 */
	public Collection<NarrRecord> relons = null;
	public ArrayList<NarrRecord> roles = null;
	public Long clump_nid = null;
	/**
	 * Set from the first record whose from-nid equals clump_nid; stays null if no record has that
	 * from-nid.
	 */
	public Long owned_by = null;
	public Long this_action_nid = null;
	public Long v1_nid = null;
	public ArrayList<NarrRecord> brain_rels = null;
	
	
	/**
	 * Sorts each record once: type 9 goes to roles, type 8 goes to brain_rels, and other types
	 * stay only in relons. Both lists keep the input order, so getRole returns the first match.
	 * relons must be non-null, and each record needs a non-null from-nid and type because both are
	 * unboxed.
	 */
	public NeuronClump(Collection<NarrRecord> relons, Long cnid){
		this.relons = relons;
		this.roles = new ArrayList();
		this.brain_rels = new ArrayList();
		this.clump_nid = cnid;
		for( NarrRecord r : this.relons ){
			Long from_nid = r.getFromNid();
			Byte type = r.getType();

			if( type == 9 ){
				this.roles.add( r );
			}//if role
			else if( type == 8 ){ 
				brain_rels.add( r );
			}
			
			if( from_nid.longValue() == this.clump_nid.longValue() ){
				// Only the first matching record sets owned_by. Later records with the same
				// from-nid are ignored even if their owner differs.
				if( this.owned_by == null ){
					this.owned_by = r.getOwnedBy();
				}
			}
		}//for all relons
	}
	
	public static Long getClumpByActorActionAffectedThingTheme(Long who_nid, Long action_nid, Long obj_who_nid, Long theme_thing_nid){
		
		return null;
	}
	
	/**
	 * Same steps as getClump(Long), but the caller chooses which record types are fetched.
	 */
	public static NeuronClump getClump(Long clump_nid, Byte[] types){
		
		List<Long> froms = BEMCHASE.getOrMakeBEM(clump_nid, true );
		
		// Records starting from the self nid are left out of every clump except the self clump
		// itself. Because __SELF__ is a Long, remove(Object) is used rather than remove(int), and
		// only its first occurrence is removed.
		Long __SELF__ = NidUtils.getSignedLong( "7777089034065106708" );
		if( !clump_nid.equals( __SELF__ ) ){
			if( froms.contains( __SELF__ ) ){
				froms.remove( __SELF__ );
			}
		}//if not self
		
		Collection<NarrRecord> clump_outs = RelonQueries.getRelonsByFromsSchemas( froms, types );
		return new NeuronClump( clump_outs, clump_nid );
	}//getClump
	
	public static NeuronClump getClump(Long clump_nid){
		//if it is going to be a clump, it will only have these types.
		Byte[] types = { (byte)9, (byte)0, (byte)1, (byte)3 };
		List<Long> froms = BEMCHASE.getOrMakeBEM(clump_nid, true );
		
		Long __SELF__ = NidUtils.getSignedLong( "7777089034065106708" );
		if( !clump_nid.equals( __SELF__ ) ){
			if( froms.contains( __SELF__ ) ){
				froms.remove( __SELF__ );
			}
		}//if not self
		
		Collection<NarrRecord> clump_outs = RelonQueries.getRelonsByFromsSchemas( froms, types );
		return new NeuronClump( clump_outs, clump_nid );
	}//getClump
	
	/**
	 * Same steps and type filter as getClump(Long).
	 */
	public static NeuronClump getClumpMapperExtract(Long clump_nid){
		//if it is going to be a clump, it will only have these types.
		Byte[] types = { (byte)9, (byte)0, (byte)1, (byte)3 };
		List<Long> froms = BEMCHASE.getOrMakeBEM(clump_nid, true );
		
		Long __SELF__ = NidUtils.getSignedLong( "7777089034065106708" );
		if( !clump_nid.equals( __SELF__ ) ){
			if( froms.contains( __SELF__ ) ){
				froms.remove( __SELF__ );
			}
		}//if not self
		
		Collection<NarrRecord> clump_outs = RelonQueries.getRelonsByFromsSchemas( froms, types );
		return new NeuronClump( clump_outs, clump_nid );
		
	}
	
	public void processClump(){
		
	}
	
	/**
	 * True only when the first role record for role_nid has a toA equal to required_role_value; a
	 * missing role gives false. Values are compared as longs, so equal values in distinct Long
	 * objects match, e.g. toA 42 and required 42 give true.
	 */
	public Boolean validateEquals(Long role_nid, Long required_role_value){
		Long this_role_value = this.getRole( role_nid );
		if( this_role_value == null ){
			return false;
		}
		
		if( this_role_value.longValue() == required_role_value.longValue() ){
			return true;
		}
		return false;
	}
	
	
	public Collection<NarrRecord> getAllRoles(){
		return this.roles;
	}
	
	/**
	 * Decided by the first record whose from-nid is clump_nid: freeze 1 gives true and any other
	 * value gives false. No later record is checked. If no such record exists, or relons is null,
	 * the result is false.
	 */
	public Boolean validateFroze(){
		if( this.relons == null ){
			return false;
		}
		
		for( NarrRecord r : this.relons ){
			Long from_nid = r.getFromNid();
			if( from_nid.longValue() == this.clump_nid.longValue() ){
				if( r.getFreeze() == 1 ){
					return true;
				}
				else{
					return false;
				}
			}//got zeroth relon
		}//for all relons
		return false;
	}//validate froze

	/**
	 * Returns the toA of the first role whose reln matches, or null. A null roles list and no
	 * match both give null, so callers cannot tell them apart.
	 */
	public Long getRole(Long desired_role_nid){
		if( this.roles == null ){
			return null;
		}
		for( NarrRecord r : this.roles ){
			Long role_nid = r.getReln();
			if( role_nid.longValue() == desired_role_nid.longValue() ){
				return r.getToA();
			}
		}
		return null;
	}
	
	/**
	 * Collects the toA of every matching role in list order, e.g. two ACTOR roles give a
	 * two-element list. Returns null only when roles is null, and an empty list when nothing
	 * matches.
	 */
	public List<Long> extractRoleNids(Long desired_role_nid){
		if( this.roles == null ){
			return null;
		}
		
		List<Long> matches = new ArrayList<Long>();
		for( NarrRecord r : this.roles ){
			Long role_nid = r.getReln();
			if( role_nid.longValue() == desired_role_nid.longValue() ){
				matches.add( r.getToA() );
			}
		}
		return matches;
	}
	
	/**
	 * Returns the toA of the first brain record whose reln equals reln_nid, else null. The Long
	 * reln is unboxed for the comparison.
	 */
	public Long extractBrainRels( long reln_nid ){
		for( NarrRecord r : this.brain_rels ){
			if( r.getReln() != reln_nid ){
				continue;
			}
			else{
				return r.getToA();
			}
		}
		return null;
	}
	

	/**
	 * Always returns a new list. It is empty when brain_rels is null or empty; otherwise it holds
	 * every brain record whose reln is NID_DEFINES, in the original order.
	 */
	public ArrayList<NarrRecord> getDefinesRels( ){
		ArrayList<NarrRecord> rels = new ArrayList( );
		if( this.brain_rels == null ){
			return rels;
		}
		if( this.brain_rels.size() == 0 ){
			return rels;
		}
		for( NarrRecord r : this.brain_rels ){
			if( r.getReln().longValue() != AnneConstants.NID_DEFINES.longValue() ){
				continue;
			}
			else{
				rels.add( r );
			}
		}
		
		return rels;
	}

	
	/**
	 * Gives the same result as getRole but does not check roles for null, so it throws if roles
	 * has been set to null.
	 */
	public Long extractRoleNid(Long desired_role_nid){
		for( NarrRecord r : this.roles ){
			Long role_nid = r.getReln();
			if( role_nid.longValue() == desired_role_nid.longValue() ){
				return r.getToA();
			}
		}
		return null;
	}
	
}
