/*
 * Holds fixed signed ids for role mappings and reacts to a newly created neuron according to the
 * ids returned for it by BEMCHASE.getOrMakeBEM. Only the person case does any work at present.
 */
package nordeto.utils;

import nordeto.neurons.BEMCHASE;
import nordeto.neurons.NeuronPersonProcessor;

import java.util.List;

import org.jooq.DSLContext;

public class ANNELearnings {

	/**
	 * Each id is built by NidUtils.getSignedLong from an unsigned decimal string, so it may come
	 * out negative once it is stored as a Java long.
	 */
	public static Long role_mapper_actor = NidUtils.getSignedLong("7772508118194483571"); // NN edges from the per sentence graph, to mapped roles
	public static Long role_mapper_when = NidUtils.getSignedLong("7779712508649805541");
	public static Long role_mapper_where = NidUtils.getSignedLong("7770345493567182036");
	public static Long role_mapper_tense = NidUtils.getSignedLong("7774822487994741720");
	public static Long role_mapper_action = NidUtils.getSignedLong("7775935060062601273");
	public static Long role_mapper_theme = NidUtils.getSignedLong("7779583700584149129");
	public static Long role_mapper_affected_thing = NidUtils.getSignedLong("7770417822110584754");
	public static Long role_mapper_resulting_new_thing = NidUtils.getSignedLong("7776238359743707963");
	
	
	public static void anblHeuristics(String sentence) {

		
	}
	
	/**
	 * The branches are tested in order and the first match wins. A neuron whose list holds both
	 * NID_PERSON and NID_COMPANY is treated as a person only. A null list ends the method with no
	 * work.
	 */
	public static void learnFromNewANNENeuron(DSLContext ctx, long andy_txid, long asset_nid, byte ntype) {

		List<Long> froms = BEMCHASE.getOrMakeBEM(ctx, asset_nid, true);

		if(froms == null) { return; }

		if(froms.contains(AnneConstants.NID_PERSON)) {
			// The processor is bound to the creating transaction and the asset id before
			// makeNameRelons runs on the caller's context.
			NeuronPersonProcessor npp = new NeuronPersonProcessor(andy_txid, asset_nid);
			npp.makeNameRelons(ctx);	
		}
		else if(froms.contains(AnneConstants.NID_COMPANY)) {

		}
		else if(froms.contains(AnneConstants.NID_LOCATION)) {

		}
		else if(froms.contains(AnneConstants.NID_EC_ACTION)) {

			if(ntype == 1) { return; }

		}

	}
	
}
