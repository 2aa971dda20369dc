/*
 * Keeps a list of BlockPat rules that stop certain relations from being added to neurons of the
 * instance type. init fills the list with fixed rules. isPermitted then checks a proposed type and
 * reln pair against each rule, either loading the source neuron from the database or taking a
 * NeuronsRecord the caller already holds. A rule whose from_nid is null blocks the pair for any
 * instance neuron. A rule with a from_nid blocks it only when the neuron's be value equals that
 * nid. Neurons of any other ntype are always permitted.
 */
package nordeto.net;

import nordeto.db.tables.records.NeuronsRecord;
import nordeto.neurons.NeuronPerson;
import nordeto.utils.Mother;
import nordeto.utils.DbQueries;
import nordeto.utils.AnneConstants;

import java.util.ArrayList;

public class BlockingPats {
    public ArrayList<BlockPat> blockers = null;

    public BlockingPats() {
        blockers = new ArrayList();
    }

    /**
     * Must run before isPermitted, because the constructor leaves the list empty and an empty list
     * permits everything. Calling it twice adds every rule again; the duplicates change no result.
     */
    public void init() {


        this.addBlockingPat(AnneConstants.NID_PERSON,AnneConstants.TYPE_HAS,AnneConstants.NID_CONSTITUENT);
        this.addBlockingPat(AnneConstants.NID_PERSON,AnneConstants.TYPE_BE,AnneConstants.NID_CONSTITUENT);

        this.addBlockingPat(AnneConstants.NID_GROUP_EVENT,AnneConstants.TYPE_BE,AnneConstants.NID_CONSTITUENT);
        this.addBlockingPat(AnneConstants.NID_GROUP_EVENT,AnneConstants.TYPE_HAS,AnneConstants.NID_CONSTITUENT_OF);


        // These rules have a null from, so they block every instance neuron whatever its be class.
        this.addBlockingPat(null,AnneConstants.TYPE_HAS,AnneConstants.NID_MEMBER_OF);
        this.addBlockingPat(null,AnneConstants.TYPE_HAS,AnneConstants.NID_PARTICIPANT_OF);
        this.addBlockingPat(null,AnneConstants.TYPE_HAS,AnneConstants.NID_FOUNDER_OF);
        this.addBlockingPat(null,AnneConstants.TYPE_HAS,AnneConstants.NID_CONSTITUENT_OF);

        this.addBlockingPat(null,AnneConstants.TYPE_BE,AnneConstants.NID_MEMBER);
        this.addBlockingPat(null,AnneConstants.TYPE_BE,AnneConstants.NID_PARTICIPANT);
        this.addBlockingPat(null,AnneConstants.TYPE_BE,AnneConstants.NID_FOUNDER);
        this.addBlockingPat(null,AnneConstants.TYPE_BE,AnneConstants.NID_CONSTITUENT);


        this.addBlockingPat(null,AnneConstants.TYPE_HAS,AnneConstants.NID_BIRTHDAY);
        this.addBlockingPat(null,AnneConstants.TYPE_HAS,NeuronPerson.NID_BIRTHPLACE);

        this.addBlockingPat(null,AnneConstants.TYPE_HAS,AnneConstants.NID_DEATHDAY);
        this.addBlockingPat(null,AnneConstants.TYPE_HAS,NeuronPerson.NID_DEATHPLACE);


        this.addBlockingPat(null,(byte)3, Mother.NID_DBPEDIAPART);


        this.addBlockingPat(null,(byte)3, Mother.NID_WIKIPART);
        this.addBlockingPat(null,(byte)3,Mother.NID_WIKISPOOKSPART);
    }


    public void addBlockingPat(Long from, Byte type, Long reln) {
        blockers.add(new BlockPat(from, type, reln));
    }

    /**
     * Loads the neuron for from and returns false at the first rule whose type and reln match and
     * whose from_nid is null or equals the neuron's be value. For example, an instance neuron
     * whose be is NID_PERSON, asked for TYPE_HAS to NID_CONSTITUENT, is refused.
     */
    public Boolean isPermitted(Long from, Byte type, Long reln) {
        // only neurons of type 1 are subject to blocking
        NeuronsRecord nrF = DbQueries.getNeuron(from);
        if ( !nrF.getNtype().equals(AnneConstants.ntype_inst) ) {
            return true;
        }

        for(BlockPat bp : blockers)
        {
            // Type and reln must both match before the from side is checked at all.
            if(bp.type.equals(type)  && bp.reln.equals(reln))
            {
                if(bp.from_nid == null)
                    return false;
                if(nrF.getBe().equals(bp.from_nid))
                    return false;
            }
        }
        return true;
    }


    /**
     * Performs the same check as the overload above, but for a record already in hand, so no
     * database read is made.
     */
    public Boolean isPermitted(NeuronsRecord NR, Byte type, Long reln) {
        // only neurons of type 1 are subject to blocking
        if (!NR.getNtype().equals(AnneConstants.ntype_inst)) {
            return true;
        }

        for (BlockPat bp : blockers) {
            if (bp.type.equals(type) && bp.reln.equals(reln)) {
                if (bp.from_nid == null)
                    return false;
                if (NR.getBe().equals(bp.from_nid))
                    return false;
            }
        }
        return true;
    }


}
