/*
 * Decides whether a collaborator may add a requested relon (`request_reln`) to a target neuron,
 * and whether that request can be delegated at once or needs collaboration approval. The
 * constructor loads the neuron and stops early when the collaborator or an ANNE owns it. Otherwise
 * it reads the relons of the target, or of every nid `BEMCHASE` returns for it, and fills the
 * rights, garden and let/deny fields plus the per-user rights in `govs`. From those it picks an
 * `action` code, and `legitAction` turns that code into a yes/no answer. Static helpers query
 * `Narr` for hanai and super rights, and audit rights grants and child-relon requests.
 */
package nordeto.utils;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.neurons.BEMCHASE;
import nordeto.neurons.NeuronClump;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Governor
{
    private static final Logger logger = LoggerFactory.getLogger(Governor.class);
    
    /**
     * Zero means no `NID_GARDENTYPE` relon was seen. Any nonzero value sends the constructor into
     * the garden-type branch instead of the plain rights check.
     */
    public long garden_type         = 0;
    public long garden_val_from_audit = 0; // the neuron from which garden_type was set.
    
    /**
     * `let` and `deny` collect the to-nids of `NID_LET_WV` and `NID_DENY_WV` relons, duplicates
     * included. Only the owner-collab branch reads `let`, and only the communal branch reads
     * `deny`.
     */
    public ArrayList<Long> let    = new ArrayList<Long>();
    public ArrayList<Long> deny   = new ArrayList<Long>();
    public long            target_nid;
    /**
     * Stays null unless a rights relon from the target that points at the identity carries an
     * `owned_by` different from the neuron's own owner.
     */
    public Long            owner_nid      = null;
    /**
     * Taken from the neuron's `be` column; null makes the constructor read only the target's own
     * relons, otherwise the BEM chain's relons.
     */
    public Long            parent_nid     = null; 
    public Long            parentOwnedBy     = null; 
    /**
     * Only values 0 and 1 enable the type-specific rights relns in the constructor (`SUPER_CLASS`
     * for 0, `SUPER_INSTS` and `HANAI_IN` for 1).
     */
    public Byte    ntype           = null;
    public Long    owned_by_nid      = null;
    /**
     * True only when the constructor stopped early on ownership; `legitAction` then returns true
     * without looking at `action`.
     */
    public Boolean         bSELFOWNED     = false;
    public Long            request_reln   = null;
    
    private String _targetName     = null;
    
    /**
     * The default 1 equals `COLLAB_REQ_NO_COLLAB_RIGHTS`, so it stands when the neuron is not
     * found or the garden type is unknown.
     */
    public Byte     action  = (byte)1;

    /**
     * These codes are ordered: `legitAction` and the post-garden check both compare against
     * `DELEGATE_NOW` with >=, so 3 and 4 count as permitted and 0–2 do not. Renumbering changes
     * those results.
     */
    public static Byte COLLAB_REQ_AUTOREJECT  = (byte)0;
    public static Byte COLLAB_REQ_NO_COLLAB_RIGHTS  = (byte)1;
    public static Byte COLLAB_REQ_OK                 = (byte)2;
    public static Byte DELEGATE_NOW                  = (byte)3;
    public static Byte DELEGATE_SELFOWNED_SILLY      = (byte)4;

    /**
     * Set only for a garden type none of the three known types matches; `action` is then left as
     * it was.
     */
    public Boolean bBADGARDEN = false;
    
    public static Byte GARDEN_PARAMS_RESTRICT_NOT_SET = (byte)0;
    public static Byte GARDEN_PARAMS_RESTRICT_ON      = (byte)1;
    public static Byte GARDEN_PARAMS_RESTRICT_OFF     = (byte)2;

    
    public Byte     GARDEN_PARAMS                    = (byte)0;
    /**
     * When non-empty, `paramsCheck` accepts only requests whose `request_reln` is in this list;
     * filled from `NID_GARDEN_RELNOK_NID` relons.
     */
    public List<Long> extra_garden_relns                = new ArrayList<Long>();
    
    /**
     * Becomes true once a delegation clump yields at least one user and one theme reln. It
     * switches `delegateParamsCheck` and the `getNids...` lookups to per-reln checks.
     */
    public Boolean hasRelnRights = false;
    /**
     * True when the collaborator is the to-nid of any rights relon the constructor accepted
     * through `govs.addAndy`.
     */
    public Boolean bANDY         = false;
    
    /**
     * Per-user rights, filled only during construction; later queries read it.
     */
    public Governors govs = new Governors();
    
    /**
     * Lists the relns that count as a response to a collaboration request;
     * `validCollabResponseReln` tests membership against it.
     */
    public static List<Long> collabRespRelns = new ArrayList<Long>(Arrays.asList(
        AnneConstants.NID_ACCEPT_RELON_ONLY,
        AnneConstants.NID_REJECT_RELON_ONLY,
        AnneConstants.NID_ACCEPT_COLLAB_HANAI,
        AnneConstants.NID_REJECT_COLLAB_HANAI,
        AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL
    ));
    public static List<Long> anjInviteRespRelns = new ArrayList<Long>(Arrays.asList(
        AnneConstants.NID_ACCEPT_ANJ_INVITE,
        AnneConstants.NID_REJECT_ANJ_INVITE
    ));
    
    /**
     * Plain membership test on `collabRespRelns` using `Long.equals`, so value equality counts,
     * not identity.
     */
    public static Boolean validCollabResponseReln(Long reln)
    {
    	if(    collabRespRelns.contains(reln))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Same membership test as above, against the two `ANJ` invite responses.
     */
    public static Boolean validAnjInviteResponseReln(Long reln)
    {
    	if(    anjInviteRespRelns.contains(reln))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    
    
    /**
     * Reln of type-6 relons whose to-nid is a clump describing delegated reln rights; the
     * constructor reads such clumps.
     */
    public static Long NID_DR                        = NidUtils.getSignedLong("7776042304763512185");
    
    public static Long NID_DR_ANDY_SUPER_CLASS    = NidUtils.getSignedLong("7776049367153763537");
    public static Long NID_DR_SUPER_INSTS         = NidUtils.getSignedLong("7776120177414977781");
    public static Long NID_DR_ANDY_SUPER_ALL      = NidUtils.getSignedLong("7776131279600795401");
    
    public static Long NID_DR_ANDY_DEFN           = NidUtils.getSignedLong("7776053324438397729");
    
    public static Long NID_DR_ANDY_HANAI_IN       = NidUtils.getSignedLong("7776131985740735420");
    public static Long NID_DR_SUPER_SUPER         = NidUtils.getSignedLong("7779079235159468841");
    
    
    public static Long NID_DR_PERMITTED_NID         = NidUtils.getSignedLong("7771471428900947007");
    
    /**
     * All seven rights relns. The constructor's last branch uses this list to spot a rights relon
     * pointing at the identity.
     */
    public static List<Long> NID_DRs = new ArrayList<Long>(Arrays.asList(
            NID_DR_ANDY_SUPER_CLASS,
            NID_DR_ANDY_DEFN,
            NID_DR_ANDY_SUPER_ALL,
            NID_DR_SUPER_SUPER,
            NID_DR_SUPER_INSTS,
            NID_DR_ANDY_HANAI_IN,
            NID_DR_PERMITTED_NID
            ));
    
    
    /**
     * The same list minus `NID_DR_PERMITTED_NID`. `auditRightsGrant` accepts only these relns, so
     * `PERMITTED_NID` can never be granted through it.
     */
    public static List<Long> NID_CLASS_DRs = new ArrayList<Long>(Arrays.asList(
        NID_DR_ANDY_SUPER_CLASS,
        NID_DR_ANDY_DEFN,
        NID_DR_ANDY_SUPER_ALL,
        NID_DR_SUPER_SUPER,
        NID_DR_SUPER_INSTS,
        NID_DR_ANDY_HANAI_IN
        ));
    
    
    public static Long NID_GARDEN_RELNOK_NID              = NidUtils.getSignedLong("7777831065415748606");        // It's the middle guy NID in the series of 3nids (arc triplet).
    
    
    /**
     * Returns true when at least one `Narr` row runs from `parent_nid` to `identity_nid` with reln
     * `HANAI_IN` or `SUPER_SUPER`; a null argument returns false without querying. The query is
     * the same as `isHanaiTarget` with the first nid as `FROM_NID`.
     */
    public static Boolean isHanaiParent(Long parent_nid, Long identity_nid)
    {
        if(parent_nid == null)
        {
            return false;
        }
        if(identity_nid == null)
        {
            return false;
        }

        ArrayList<Long> hanai_relns = new ArrayList<Long>();
        hanai_relns.add(NID_DR_ANDY_HANAI_IN);
        hanai_relns.add(NID_DR_SUPER_SUPER);

        Collection<NarrRecord>  dbRecords = null;
        dbRecords = Db.useDSLContext(ctx ->
        {

            SelectConditionStep<NarrRecord>  request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.FROM_NID.eq(parent_nid))
                    .and(Narr.NARR.RELN.in(hanai_relns))
                    .and(Narr.NARR.TO_A.eq(identity_nid))
                    ;
            
            return request.fetch();
        });
        if(dbRecords.size() > 0)
        {
            return true;
        }
        return false;
    }
    
    
    /**
     * Collects the distinct `to_a` values of `SUPER_SUPER` relons from `target_nid` that point at
     * a neuron, in row order; no rows gives an empty list.
     */
    public static ArrayList<Long> getSuperSupers(Long target_nid)
    {
        Collection<NarrRecord>  dbRecords = null;
        dbRecords = Db.useDSLContext(ctx ->
        {

            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.FROM_NID.eq(target_nid))
                    .and(Narr.NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE))
                    .and(Narr.NARR.RELN.in(new Long[]{NID_DR_SUPER_SUPER}));
            
            return request.fetch();
        });

        ArrayList<Long> superSuperNids = new ArrayList<Long>();
        if(dbRecords.size() > 0)
        {
            for(NarrRecord r: dbRecords)
            {
                Long nid = r.getToA();

                if(!superSuperNids.contains(nid))
                {
                    superSuperNids.add(nid);
                }
            }
        }
        
        return superSuperNids;
    }
    
    /**
     * Changes the caller's list in place, appending the three ANNE nids only when absent. Calling
     * it twice therefore adds nothing the second time.
     */
    public static void addInANNES(ArrayList<Long> superSuperNids)
    {
        if(!superSuperNids.contains(AnneConstants.NID_ANNE))
        {
            superSuperNids.add(AnneConstants.NID_ANNE);
        }
        if(!superSuperNids.contains(AnneConstants.NID_ANNE_ADMIN))
        {
            superSuperNids.add(AnneConstants.NID_ANNE_ADMIN);
        }
        if(!superSuperNids.contains(AnneConstants.NID_ANNE_ADMIN_BACKUP))
        {
            superSuperNids.add(AnneConstants.NID_ANNE_ADMIN_BACKUP);
        }
    }

    
    /**
     * Same query as `isHanaiParent`, with `target_nid` as the from side; null inputs give false.
     */
    public static Boolean isHanaiTarget(Long target_nid, Long identity_nid)
    {
        if(target_nid == null)
        {
            return false;
        }
        if(identity_nid == null)
        {
            return false;
        }

        ArrayList<Long> hanai_relns = new ArrayList<Long>();
        hanai_relns.add(NID_DR_ANDY_HANAI_IN);
        hanai_relns.add(NID_DR_SUPER_SUPER);

        Collection<NarrRecord>  dbRecords = null;
        dbRecords = Db.useDSLContext(ctx ->
        {

            SelectConditionStep<NarrRecord>  request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.FROM_NID.eq(target_nid))
                    .and(Narr.NARR.RELN.in(hanai_relns))
                    .and(Narr.NARR.TO_A.eq(identity_nid))
                    ;
            
            return request.fetch();
        });
        if(dbRecords.size() > 0)
        {
            return true;
        }
        return false;
    }

    

    /**
     * Everything is decided here, in order: ownership short-circuit, relon scan filling the
     * fields, then the choice of `action` from `garden_type`. Callers read `action`, `bSELFOWNED`
     * or `legitAction` afterwards.
     */
    public Governor(Long target_nid, Long request_reln, Long collaborator)
    {
            this.target_nid = target_nid;
            this.request_reln = request_reln;

            // Unboxing requires `collaborator` to be non-null; `identity_nid` and `collaborator`
            // hold the same value from here on.
            long identity_nid = collaborator;
            
            // If no neuron is found the constructor skips everything, leaving `action` at 1 and
            // `legitAction` false.
            NeuronsRecord NOBJ     = DbQueries.getNeuron(target_nid);    

            if(NOBJ != null)
            {
                this.parent_nid = NOBJ.getBe();
                this.ntype   = NOBJ.getNtype();
                this.owned_by_nid = NOBJ.getOwnedBy();

                // The owner asking for its own neuron gets code 4, which is >= `DELEGATE_NOW`, so
                // `legitAction` reports true.
                if(collaborator.equals(this.owned_by_nid))
                {
                    this.action  = Governor.DELEGATE_SELFOWNED_SILLY;
                    this.bSELFOWNED = true;
                    return;
                }
                // A neuron owned by any ANNE nid is treated the same as self-owned, whoever the
                // collaborator is.
                if(this.owned_by_nid != null && AnneConstants.isANNE(this.owned_by_nid))
                {
                    this.action  = Governor.DELEGATE_SELFOWNED_SILLY;
                    this.bSELFOWNED = true;
                    return;
                }

                
                Collection<NarrRecord>  all_relons = null;
                // Type 1 rows supply the target name, type 6 rows the delegation clumps, and type
                // 0 rows the rights, garden and let/deny relons.
                Byte[] types = {0,1,6};
                if(parent_nid == null)
                {
                    all_relons = RelonQueries.getRelonsByFromType(target_nid, types);        
                }
                else
                {
                    // With a parent, relons are read from every nid in the BEM list built from the
                    // target, so rights set on ancestors count too.
                    List<Long> froms = Db.useDSLContext(ctx ->
                    {
                        return BEMCHASE.getOrMakeBEM(ctx, target_nid, true);
                    });
                    if(froms.size() > 0)
                    {

                        all_relons = Db.useDSLContext(ctx ->
                        {
                            return RelonQueries.getRelonsByFromsSchemas(ctx, froms, types);
                        });
                    }
                }
                
                System.out.println("all relons:" + all_relons.size());
                
                // Relons are handled one at a time in fetch order; garden-type selection depends
                // on that order.
                for(NarrRecord r: all_relons)
                {
                    long from_nid = r.getFromNid();
                    long reln = r.getReln();
                    byte type = r.getType();
                    byte to_type = r.getToType();
                    String text = r.getText();
                    System.out.println("from nid:" + from_nid + "debug " + text);

                    // A later `NAME` relon from the target overwrites an earlier one. The name is
                    // read before the to-type filter, so text-valued rows still supply it.
                    if(type == 1)
                    {
                        if( reln == AnneConstants.NID_NAME && from_nid == this.target_nid)
                        {
                            this._targetName = r.getToS();
                        }
                    }
                    
                    // Only rows pointing at a neuron with a non-null `to_a` take part in rights
                    // and garden handling.
                    if(to_type != AnneConstants.TO_TYPE_ANNE)
                    {
                        continue;
                    }
                    Long TO_NID = r.getToA(); 
                    if(TO_NID == null)
                    {
                        continue;
                    }
                    long to_nid = TO_NID.longValue();
                    
                    Long owned_by_rights = r.getOwnedBy();
                    
                    // A delegation clump counts only if its action role is `NID_DR_PERMITTED_NID`.
                    // Its theme-role nids are the delegated relns, and each affected-role nid is a
                    // user granted all of them. For example, 2 users and 3 relns give 6
                    // `addDelgatableReln` calls.
                    if(type == 6) 
                    { 
                    	if(reln == this.NID_DR.longValue())
                    	{
                    		Long clump_nid = to_nid;
                    		NeuronClump clump = NeuronClump.getClump(clump_nid);

                            if(!clump.validateEquals(NeuronClump.NID_ROLE_ACTION, this.NID_DR_PERMITTED_NID))
                            {
                                logger.debug("(Governor) wrong action target:" + target_nid + " request:" + request_reln + " user:" + collaborator);
                                continue;
                            }
                            
                    		List<Long> params = clump.extractRoleNids(NeuronClump.NID_ROLE_THEME_THING);
                            if(params.size() == 0)
                            {
                                continue;
                            }

                            List<Long> user_nids = clump.extractRoleNids(NeuronClump.NID_AFFECTED_THING);
                            for(int u = 0 ; u < user_nids.size(); u++)
                            {
                                GovernorRights gov = this.govs.makeOrGetUniqueAndy(this.target_nid, user_nids.get(u));
                                for(Long param: params)
                                {
                                    this.hasRelnRights = true;
                                    gov.addDelgatableReln(param);
                                    
                                }
                            }
                    	}
                    }
                    else if(type == 0)
                    {
                        // `ANDY_DEFN` is honoured only when it sits on the target itself, not on
                        // an ancestor from the BEM list.
                        if(reln == this.NID_DR_ANDY_DEFN.longValue())
                        {
                            if(from_nid != this.target_nid)
                            {
                                continue;
                            }
                            this.govs.addAndy(this.target_nid, reln, to_nid);
                            if(to_nid == collaborator.longValue())
                            {
                                this.bANDY = true;
                            }
                        }                   
                        else if(reln == this.NID_DR_ANDY_SUPER_ALL.longValue())
                        {
                            // `SUPER_ALL` counts only when the relon's `owned_by` equals the
                            // neuron's owner, so grants recorded under another owner are ignored.
                            if(!owned_by_rights.equals(owned_by_nid))
                            {
                                continue;
                            }
                            this.govs.addAndy(this.target_nid, reln, to_nid);
                            if(to_nid == collaborator.longValue())
                            {
                                this.bANDY = true;
                            }
                        }                                       

                        else if(reln == this.NID_DR_SUPER_SUPER.longValue())
                        {
                            if(!owned_by_rights.equals(owned_by_nid))
                            {
                                continue;
                            }
                            this.govs.addAndy(this.target_nid, reln, to_nid);
                            if(to_nid == collaborator.longValue())
                            {
                                this.bANDY = true;
                            }  
                            
                            if((from_nid == this.target_nid) || (from_nid == this.parent_nid))
                            {
                                this.govs.addHanai(this.target_nid, to_nid);
                            }
                        }
                        else if(this.ntype.byteValue() == 0 && reln == this.NID_DR_ANDY_SUPER_CLASS.longValue())
                        {
                            if(!owned_by_rights.equals(owned_by_nid))
                            {
                                continue;
                            }
                            this.govs.addAndy(this.target_nid, reln, to_nid);
                            if(to_nid == collaborator.longValue())
                            {
                                this.bANDY = true;
                            }  
                        }
                        else if(this.ntype.byteValue() == 1 && reln == this.NID_DR_SUPER_INSTS.longValue())
                        {
                            if(!owned_by_rights.equals(owned_by_nid))
                            {
                                continue;
                            }
                            this.govs.addAndy(this.target_nid, reln, to_nid);
                            if(to_nid == collaborator.longValue())
                            {
                                this.bANDY = true;
                            }  
                        }
                        else if(this.ntype.byteValue() == 1 && reln == this.NID_DR_ANDY_HANAI_IN.longValue())
                        {
                            if((from_nid == this.target_nid) || (from_nid == this.parent_nid))
                            {
                                this.govs.addHanai(this.target_nid, to_nid);
                            }
                        }
               
                        else if(reln == AnneConstants.NID_GARDENTYPE)
                        {
                            if(this.garden_type != 0)
                            {
                                // once a garden type is known, only one set on the target itself replaces it
                                if(from_nid == this.target_nid)
                                {
                                    this.garden_type = to_nid;
                                    this.garden_val_from_audit = from_nid;
                                }
                            }
                            else
                            {
                                this.garden_type = to_nid;
                                this.garden_val_from_audit = from_nid;
                            }

                        }            
                        else if(reln == AnneConstants.NID_LET_WV)
                        {
                            this.let.add(to_nid);
                        }
                        else if(reln == AnneConstants.NID_DENY_WV)
                        {
                            this.deny.add(to_nid);
                        }
                        else if(reln == this.NID_GARDEN_RELNOK_NID)
                        {
                            this.extra_garden_relns.add(to_nid); 
                        }   
                        else if((to_nid == identity_nid) && NID_DRs.contains(reln))
                        {
                        	
                            if((this.target_nid == from_nid)) 
                            {
                                if(!owned_by_rights.equals(owned_by_nid))
                                    this.owner_nid   = owned_by_rights;
                            }
                        }
                    }                
                }

                // Without a garden type, only `paramsCheck` gates collaboration. Immediate
                // delegation additionally needs `bANDY` and a passing `delegateParamsCheck`.
                if(this.garden_type == 0)
                {
                    Boolean paramTestPass = this.paramsCheck();
                    
                    if(paramTestPass)
                    {
                        if(this.bANDY && this.delegateParamsCheck(collaborator))
                        {
                            this.action  = Governor.DELEGATE_NOW;
                        }
                        else
                        {
                            this.action  = Governor.COLLAB_REQ_OK;
                        }
                    }
                    else
                    {
                        this.action  = Governor.COLLAB_REQ_NO_COLLAB_RIGHTS;
                    }
                    return;
                }
                else
               {
                    if(this.garden_type == AnneConstants.NID_GT_COMMUNAL )
                    {
                        // A collaborator listed in `deny` is rejected outright. Otherwise a
                        // provisional `DELEGATE_NOW` is set here and rechecked after the garden
                        // branches.
                        if(this.deny.size() > 0 && this.deny.indexOf(identity_nid) != -1)
                        {
                            this.action  = Governor.COLLAB_REQ_AUTOREJECT;
                            logger.info("nid " + target_nid + " INVALID: garden type communual, user in deny list.");
                            return;
                        }
                        else
                        {
                            logger.trace("garden type communual, user not in deny list.");
                            Boolean paramTestPass = this.paramsCheck();
                            
                            if(paramTestPass)
                            {
                                if(this.bANDY)
                                {
                                    this.action  = Governor.DELEGATE_NOW;
                                }
                                else
                                {
                                    this.action  = Governor.COLLAB_REQ_OK;
                                }
                            }
                            else
                            {
                                this.action  = Governor.COLLAB_REQ_NO_COLLAB_RIGHTS;
                            }

                        }
                    }
                    else if(this.garden_type == AnneConstants.NID_GT_OWNER_COLLAB)
                    {
                        // An empty `let` list admits everyone; a non-empty one requires
                        // membership. Example: let=[5] with identity 7 gives `NO_COLLAB_RIGHTS`.
                        if(this.let.size() > 0 && this.let.indexOf(identity_nid) == -1)
                        {
                            this.action  = Governor.COLLAB_REQ_NO_COLLAB_RIGHTS;
                            logger.info("nid " + target_nid + " INVALID: garden type owner collab, user not in let list.");
                            return;
                        }
                        else
                        {
                            Boolean paramTestPass = this.paramsCheck();
                            
                            if(paramTestPass)
                            {
                                if(this.bANDY)
                                {
                                    this.action  = Governor.DELEGATE_NOW;
                                }
                                else
                                {
                                    this.action  = Governor.COLLAB_REQ_OK;
                                }
                            }
                            else
                            {
                                this.action  = Governor.COLLAB_REQ_NO_COLLAB_RIGHTS;
                            }
                        }
                    }
                    else if(this.garden_type == AnneConstants.NID_GT_OWNER_ONLY)
                    {
                        // Owner-only gardens reject every non-owner; owners already returned
                        // earlier.
                        this.action  = Governor.COLLAB_REQ_AUTOREJECT;
                        logger.info("nid " + target_nid + " INVALID: garden type owner only, no collab");
                        return;
                    }
                    else
                    {
                        // Returns with `action` unchanged, which after the scan is still the
                        // default 1.
                        logger.warn("nid " + target_nid + " unhandled garden type");
                        this.bBADGARDEN = true;
                        return;
                    }
                    
                    // Reached only from the communal and owner-collab branches. A provisional
                    // `DELEGATE_NOW` is downgraded to `COLLAB_REQ_OK` when the per-reln delegation
                    // check fails.
                    if(this.action.byteValue() >= Governor.DELEGATE_NOW)  // user has valid permission and params are good
                    {
                        Boolean paramTestPass = this.delegateParamsCheck(collaborator);
                        if(paramTestPass)
                        {
                            this.action  = Governor.DELEGATE_NOW;
                        }
                        else
                        {
                            this.action  = Governor.COLLAB_REQ_OK;
                        }            
                    }
                    return;
                }
               
            }           
            // Reached only when the neuron was not found.
            return;
    }        
  
    /**
     * Passes automatically when no delegation clump granted reln rights. Otherwise the user must
     * hold `request_reln` among the relns delegated to them in `govs`.
     */
    public Boolean delegateParamsCheck(Long user_nid)
    {
        if(this.hasRelnRights)
        {
            if(this.govs.testUserRightsToReln(user_nid, request_reln))
            {
                return true;
            }
            else
            {
                logger.info("INVALID: requested reln is NOT in delegatable reln list");
                return false;
            }
        }
        else
        {
            return true;
        }
    }   
 
    
    /**
     * An empty `extra_garden_relns` list allows any requested reln. A non-empty list acts as an
     * allow-list for `request_reln`.
     */
    public Boolean paramsCheck()
    {
        if(this.extra_garden_relns.size() > 0)
        {
            logger.trace("specific reln(s) exist");
            if(this.extra_garden_relns.contains(request_reln))
            {
                return true;
            }
            else
            {
                logger.info("INVALID: requested reln IN specific reln list");
                return false;
            }
        }
        return true;
    }   
    
    
    
    
    /**
     * The result is exactly that of `auditOwns`, with this method's name passed as the third
     * argument.
     */
    public static Boolean auditChildRelonRequestAPI(Long target_nid, Long request_reln, Long senderNid, String to)
    {
        if(!NeuronRelonUtils.auditOwns(target_nid, senderNid, "auditChildRelonRequestAPI"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }    
            
            
            
    /**
     * Checks in order: an ANNE sender on an unowned or ANNE-owned neuron, then the owner itself.
     * Only if `GRACEOK` is set does it fall back to the hanai grace check on a freshly loaded copy
     * of the neuron. `nr` must be non-null.
     */
    public static Boolean auditChildRelonRequestVALIDATE(Long target_nid, Long request_reln, Long senderNid, String to, 
                                                         Boolean GRACEOK, NeuronsRecord nr, int h)
    {
        if(     (AnneConstants.isANNE(senderNid)) &&
                ((nr.getOwnedBy() == null) || AnneConstants.isANNE(nr.getOwnedBy()))
            )
        {
            return true;
        }
        if(     (nr.getOwnedBy() != null) &&
                (nr.getOwnedBy().longValue() == senderNid.longValue()) )
        {
            return true;
        }

        if(!GRACEOK)
        {
            return false;
        }
        NeuronsRecord n1 = DbQueries.getNeuron(target_nid);
        return ANNEValidation.hanaiGracePrevOwnerWindow(n1, target_nid, senderNid);
        
    }
    

    /**
     * Runs the full constructor with the admin as collaborator on the target reln. True means
     * self-owned or a code of at least `DELEGATE_NOW`.
     */
    public static Boolean validCollabRespAction(Long admin_nid, Long nid_action_taken, Long target_neuron_nid, Long target_reln_nid)
    {
       Governor govenor = new Governor(target_neuron_nid, target_reln_nid, admin_nid);
        
       return govenor.legitAction();
    }
    
    /**
     * Master nids always pass. Otherwise the admin must be a `SUPER_SUPER` of the asset's `be`
     * neuron, so the asset must exist.
     */
    public static Boolean isMergerAdmin(Long admin_nid, Long asset_nid)
    {
        if(AnneConstants.master.contains(admin_nid))
        {
            return true;
        }
        
        NeuronsRecord fromNOBJ = DbQueries.getNeuron(asset_nid);

        ArrayList<Long> superSuperNids = Governor.getSuperSupers(fromNOBJ.getBe());
        
        if(superSuperNids.contains(admin_nid))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Code 4 (self-owned) and code 3 both pass here; 0, 1 and 2 all fail.
     */
    public Boolean legitAction()
    {
        if(this.bSELFOWNED)
        {
            return true;
        }
        if(this.action >= Governor.DELEGATE_NOW)
        {
            return true;
        }
        return false;
    }

    
    
    /**
     * The constructor opens its own connections through `Db`, not through `ctx`. The Governor is
     * returned whatever its `action`, so callers must inspect the result.
     */
    public static Governor governChildRelonReq(DSLContext ctx, Long target_nid, Long request_reln, Long identity_nid)
    {
        
        Governor govenor = new Governor(target_nid, request_reln, identity_nid);
        
        if(govenor.action == Governor.DELEGATE_SELFOWNED_SILLY)
        {
            return govenor;
        }
        
        return govenor;
    }

    /**
     * Same as the overload above, without a context argument.
     */
    public static Governor governChildRelonReq(Long target_nid, Long request_reln, Long identity_nid)
    {
        
        Governor govenor = new Governor(target_nid, request_reln, identity_nid);
        
        if(govenor.action == Governor.DELEGATE_SELFOWNED_SILLY)
        {
            return govenor;
        }
        
        return govenor;
    }
    


    /**
     * Returns true only for relon types 0, 1, 2, 3, 6, 8 and 9; any other byte gives false.
     */
    public static Boolean isCollabDimension(byte type)
    { 
        if(type == 0) return true;
        if(type == 1) return true;
        if(type == 2) return true;
        if(type == 3) return true;
        if(type == 9) return true;
        if(type == 6) return true;
        if(type == 8) return true;

        return false;
        
    }
    
    /**
     * Null unless the scan met a type-1 `NAME` relon from the target itself.
     */
    public String getTargetName()
    {
        return this._targetName;
    }

    /**
     * With clump rights present, only users granted `reln_nid` are returned; otherwise `govs`
     * lists every user with ANDY rights regardless of reln.
     */
    public List<Long> getNidsWithAndyRights(Long reln_nid)
    {
        if(this.hasRelnRights)
        {
           return this.govs.getNidsWithAndyRightsToReln(reln_nid);
        }
        else
        {
            return this.govs.getNidsWithAndyRights();
        }
    }
    
    
    /**
     * Same switch as above, with hanai holders included and `toNeuron` passed to `govs`.
     */
    public List<Long> getNidsWithAndyANDHanaiRights(Long reln_nid, NeuronsRecord toNeuron)
    {
        if(this.hasRelnRights)
        {
           return this.govs.getNidsWithHanaiAndAndyRightsToReln(reln_nid, toNeuron);
        }
        else
        {
            return this.govs.getNidsWithHanaiAndAndyRights(toNeuron);
        }
    }
    
    
    /**
     * Returns the same empty string for every input, the value `auditRightsGrant` gives when all
     * its checks pass.
     */
    public static String auditDelegationClump(Long senderNid, Long delegation_clump_nid)
    {
        return "";       
    }

    /**
     * Returns a message describing the first failed check, or an empty string when all pass.
     * Order: frozen, missing neuron, sender is neither owner nor super, then reln rules by
     * `ntype`.
     */
    public static String auditRightsGrant(Long senderNid, 
                                          Byte type, 
                                      Long neuron_nid, 
                                      Long rights_reln_nid,
                                      Byte to_type, 
                                      Long new_admin_nid)
    {
           
        NeuronsRecord nr = DbQueries.getNeuron(neuron_nid);
        // The null guard lets the frozen check run before the missing-neuron check.
        if((nr != null) && (nr.getFreeze().byteValue() == 1))
        {
            return "neuron is frozen";
        }

        if(nr == null)
        {
            return "no neuron????? Can't grant rights to a non-known nid " + neuron_nid;
        }
            
        Long owner_audit = nr.getOwnedBy();
        // Compared by value, so different `Long` objects holding the same nid match.
        if(owner_audit.longValue() != senderNid.longValue())
        {
            Boolean bISSUPER = Governor.isSuper(senderNid, neuron_nid);
            if(!bISSUPER)
            {
                return "Only the owner or a super admin of the neuron can set admin rights.";
            }
            else
            {
                logger.trace("" + senderNid + " is a super user for " + neuron_nid);
            }
        }

        
        Byte neuron_type = nr.getNtype();
                
        // `ntype` 0 may be granted any of the six relns in `NID_CLASS_DRs`.
        if(neuron_type.byteValue() == 0)
        {
            if(!Governor.NID_CLASS_DRs.contains(rights_reln_nid))
            {
                return "invalid admin rights relon";
            }
        }
        else if(neuron_type.byteValue() == 1)
        {

            // Of the six class rights, `ntype` 1 may get only `ANDY_DEFN`, `SUPER_INSTS` and
            // `HANAI_IN`. For example, `SUPER_SUPER` returns the "can't assign SUPER SUPER"
            // message.
            if(!Governor.NID_CLASS_DRs.contains(rights_reln_nid))
            {
                return "invalid admin rights relon";
            }
            if(rights_reln_nid.longValue() == Governor.NID_DR_ANDY_SUPER_CLASS.longValue())
            {
                return "instance neurons can't assign ANDY SUPER CLASS";
            }
            if(rights_reln_nid.longValue() == Governor.NID_DR_ANDY_SUPER_ALL.longValue())
            {
                return "instance neurons can't assign ANDY SUPER ALL";
            }
            if(rights_reln_nid.longValue() == Governor.NID_DR_SUPER_SUPER.longValue())
            {
                return "instance neurons can't assign SUPER SUPER rights";
            }
        }
        else
        {
            // Any `ntype` other than 0 or 1, including null, is refused here.
            return "Neuron type must be set of the neuron granting rights";
        }
        
        return "";
        
    }
    
    

    /**
     * Looks for `SUPER_ALL` or `SUPER_SUPER` relons from any nid in the neuron's BEM list, using
     * the caller's context.
     */
    public static Boolean isSuper(DSLContext ctx, Long senderNid, Long neuron_nid)
    {
        List<Long> froms = BEMCHASE.getOrMakeBEM(ctx, neuron_nid, true);
        Byte[] types = {0};
        List<Long> rights = new ArrayList<Long>();
        rights.add(Governor.NID_DR_ANDY_SUPER_ALL);
        rights.add(Governor.NID_DR_SUPER_SUPER);
        
        
        Collection<NarrRecord>  outs = RelonQueries.getAdminRelonFroms(ctx, froms, rights);

        // only a super relon pointing at the sender makes the sender a super
        for(NarrRecord r: outs)
        {
            if(r.getToA() != null && r.getToA().equals(senderNid))
            {
                return true;
            }
        }
        return false;

    }
    /**
     * Same test without a context, through the `_SOLO` BEM lookup and the context-free relon
     * query.
     */
    public static Boolean isSuper(Long senderNid, Long neuron_nid)
    {
        List<Long> froms = BEMCHASE.getOrMakeBEM_SOLO(neuron_nid, true);
        Byte[] types = {0};
        List<Long> rights = new ArrayList<Long>();
        rights.add(Governor.NID_DR_ANDY_SUPER_ALL);
        rights.add(Governor.NID_DR_SUPER_SUPER);
        
        
        Collection<NarrRecord>  outs = RelonQueries.getAdminRelonFroms(froms, rights);

        // only a super relon pointing at the sender makes the sender a super
        for(NarrRecord r: outs)
        {
            if(r.getToA() != null && r.getToA().equals(senderNid))
            {
                return true;
            }
        }
        return false;

    }
    
}
