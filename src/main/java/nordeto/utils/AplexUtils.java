/*
 * Keeps running counters in the APLEX table, one row per ID and ID_TYPE, holding polarity counts
 * (POS/NEU/NEG), ANNIES_IN totals and a FIRE count. Each write method reads the row with fetchAny
 * and then either updates it, summing in the new amounts and stamping LAST_UPDATE_H with the
 * current blockchain height, or inserts a fresh row; the insert paths leave LAST_UPDATE_H unset.
 * incrimentAPLEX routes a submitted narr entry to incrimentAplexPol or incrimentAnniesIn,
 * incrimentRelonsFromAnnex feeds incrimentRelonAnniesIn, and mergeNeurons folds one neuron's
 * counters into another's row. summarizeAwarvuForNidSince only reads NARR and builds a JSON
 * summary.
 */
package nordeto.utils;

import static nordeto.db.tables.Aplex.APLEX;
import static nordeto.db.tables.Narr.NARR;
import static nordeto.utils.AnnexUtils.RELON_SPONSOR_FIRE;
import static nordeto.utils.AnneConstants.ANNIES_RELON_PART_FIREFEE;
import static nordeto.utils.AnneConstants.NID_ANNE;
import static nordeto.utils.AnneConstants.NID_NEG;
import static nordeto.utils.AnneConstants.NID_NEU;
import static nordeto.utils.AnneConstants.NID_POS;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.AplexRecord;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.Record2;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;

public class AplexUtils {

	//merge - all values
	public static void mergeNeurons(DSLContext ctx,Long survivor_nid,
		NaplexRecord absorbed,NeuronsRecord absorbedNR){
		
		// absorbedNR is used only for this guard and the log below, so a null here makes the whole
		// merge a no-op rather than inserting an empty survivor row.
		if(absorbedNR == null){
			NetworkParametersAnneBase.getInstance().AL1Log("(mergeNeurons) TROUBLE, early exit, no absorbed, survivor:"+survivor_nid);
			return;
		}

		// Checked after absorbedNR because this log line dereferences absorbedNR.getNid().
		if(survivor_nid == null){
			NetworkParametersAnneBase.getInstance().AL1Log("(mergeNeurons) TROUBLE, early exit, no survivor_nid, absorbed:"+absorbedNR.getNid().toString());
			return;
		}

		Integer height = ANNE.getBlockchain().getHeight();

		//create or update
		SelectConditionStep<AplexRecord> request = ctx.selectFrom(APLEX)
			.where(APLEX.ID.eq(survivor_nid));
		// Unlike the other methods, the lookup filters on ID alone, so the survivor row of either
		// ID_TYPE can match.
		AplexRecord dbRecord = request.fetchAny();
		if(dbRecord != null && dbRecord.size() > 0){
			Integer oldPos = dbRecord.getPos();
			if(oldPos == null){
				oldPos = 0;
			}

			// absorbed may be null even when absorbedNR is not; every absorbed value then falls
			// back to 0 and the survivor keeps its own totals. A null column on either side also
			// counts as 0.
			Integer absorbedPos = 0;
			if(absorbed != null){
				absorbedPos = absorbed.getPos();
			}
			if(absorbedPos == null){
				absorbedPos = 0;
			}

			// Example: a survivor POS of 3 and an absorbed POS of 2 give 5; an absorbed POS of
			// null gives 3.
			Integer newPos = (oldPos + absorbedPos);

			Integer oldNeu = dbRecord.getNeu();
			if(oldNeu == null){
				oldNeu = 0;
			}

			Integer absorbedNeu = 0;
			if(absorbed != null){
				absorbedNeu = absorbed.getNeu();
			}
			if(absorbedNeu == null){
				absorbedNeu = 0;
			}

			Integer newNeu = (oldNeu + absorbedNeu);

			Integer oldNeg = dbRecord.getNeg();
			if(oldNeg == null){
				oldNeg = 0;
			}

			Integer absorbedNeg = 0;
			if(absorbed != null){
				absorbedNeg = absorbed.getNeg();
			}
			if(absorbedNeg == null){
				absorbedNeg = 0;
			}
			Integer newNeg = (oldNeg + absorbedNeg);

			Long oldAnnies = dbRecord.getAnniesIn();
			if(oldAnnies == null){
				oldAnnies = 0L;
			}
			Long absorbedAnnies = 0L;
			if(absorbed != null){
				absorbedAnnies = absorbed.getAnniesIn();
			}
			if(absorbedAnnies == null){
				absorbedAnnies = 0L;
			}

			Long newAnnies = (oldAnnies + absorbedAnnies);

			Long oldFire = dbRecord.getFire();
			if(oldFire == null){
				oldFire = 0L;
			}
			Long absorbedFire = 0L;
			if(absorbed != null){
				absorbedFire = absorbed.getFire();
			}
			if(absorbedFire == null){
				absorbedFire = 0L;
			}
			Long newFire = (oldFire + absorbedFire);


			// The lookup ignores ID_TYPE, so whichever row fetchAny returns for this id is the one
			// summed, and the update writes only to that row's ID_TYPE.
			ctx.update(APLEX)
			   .set(APLEX.POS,newPos)
			   .set(APLEX.NEU,newNeu)
			   .set(APLEX.NEG,newNeg)
			   .set(APLEX.ANNIES_IN,newAnnies)
			   .set(APLEX.FIRE,newFire)
			   .set(APLEX.LAST_UPDATE_H, height)
			   .where(APLEX.ID.eq(survivor_nid)
				   .and(APLEX.ID_TYPE.eq(dbRecord.get(APLEX.ID_TYPE))))
			   .execute();

		}else{
			//create with absorbed (left from before)
			if(absorbed != null){
				// With no survivor row, the absorbed counters are copied into a new row under
				// ID_TYPE 0, with nulls written as 0.
				Integer pos = absorbed.getPos();
				if(pos == null){
					pos = 0;
				}
				Integer neu = absorbed.getNeu();
				if(neu == null){
					neu = 0;
				}
				Integer neg = absorbed.getNeg();
				if(neg == null){
					neg = 0;
				}

				Long annies = absorbed.getAnniesIn();
				if(annies == null){
					annies = 0L;
				}
				Long fire = absorbed.getFire();
				if(fire == null){
					fire = 0L;
				}

				ctx.insertInto(APLEX)
					.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE,APLEX.POS,APLEX.NEG,APLEX.NEU)
					.values(survivor_nid,annies,(byte)0,fire,pos,neg,neu)
					.execute();

			}else{
				//create with no annies in
				ctx.insertInto(APLEX)
					.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE,APLEX.POS,APLEX.NEG,APLEX.NEU)
					.values(survivor_nid,0L,(byte)0,0L,0,0,0)
					.execute();
			}
		}

	}

	//adds pos/neu/neg
	public static void incrimentAplexPol(DSLContext ctx,Long id,Long polarity,Long annies,Byte id_type){
		// polarity must be non-null because it is unboxed below; a value equal to none of NID_POS,
		// NID_NEG or NID_NEU writes nothing.
		Integer height = ANNE.getBlockchain().getHeight();

		if(polarity.longValue() == NID_POS.longValue()){
			//create or update
			SelectConditionStep<AplexRecord> request = ctx.selectFrom(APLEX)
				.where(APLEX.ID.eq(id)
					.and(APLEX.ID_TYPE.eq(id_type)));
			AplexRecord dbRecord = request.fetchAny();
			// Example for an existing row: POS 4, ANNIES_IN 100 and FIRE 9 with annies 50 become
			// POS 5, ANNIES_IN 150 and FIRE 10. A null column starts from 0 (counts) or from
			// annies (ANNIES_IN).
			if(dbRecord != null && dbRecord.size() > 0){
				Integer pos = dbRecord.getPos();
				if(pos == null){
					pos = 1;
				}else{
					pos++;
				}

				Long totalAnnies = dbRecord.getAnniesIn();
				if(totalAnnies == null){
					totalAnnies = annies;
				}else{
					totalAnnies+=annies;
				}

				Long fire = dbRecord.getFire();
				if(fire == null){
					fire = 1L;
				}else{
					fire++;
				}

				ctx.update(APLEX)
					.set(APLEX.POS,pos)
					.set(APLEX.ANNIES_IN,totalAnnies)
					.set(APLEX.FIRE,fire)
					.set(APLEX.LAST_UPDATE_H, height)
					.where(APLEX.ID.eq(id)
						.and(APLEX.ID_TYPE.eq(id_type)))
						.execute();

			}else{

				// A new row starts with a count of 1 for this polarity, FIRE 1 and ANNIES_IN equal
				// to annies; the other two polarity columns are not set.
				ctx.insertInto(APLEX)
					.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE,APLEX.POS)
					.values(id,annies,id_type,1L,1)
					.execute();

			}

		}else if(polarity.longValue() == NID_NEG.longValue()){
			//create or update
			SelectConditionStep<AplexRecord> request = ctx.selectFrom(APLEX)
				.where(APLEX.ID.eq(id)
					.and(APLEX.ID_TYPE.eq(id_type)));
			AplexRecord dbRecord = request.fetchAny();
			if(dbRecord != null && dbRecord.size() > 0){
				Integer neg = dbRecord.getNeg();
				if(neg == null){
					neg = 1;
				}else{
					neg++;
				}

				Long totalAnnies = dbRecord.getAnniesIn();
				if(totalAnnies == null){
					totalAnnies = annies;
				}else{
					totalAnnies+=annies;
				}

				Long fire = dbRecord.getFire();
				if(fire == null){
					fire = 1L;
				}else{
					fire++;
				}

				ctx.update(APLEX)
					.set(APLEX.NEG,neg)
					.set(APLEX.ANNIES_IN,totalAnnies)
					.set(APLEX.FIRE,fire)
					.set(APLEX.LAST_UPDATE_H, height)
					.where(APLEX.ID.eq(id)
						.and(APLEX.ID_TYPE.eq(id_type)))
						.execute();

			}else{

				// Same shape as the POS branch, with NEG holding the count.
				ctx.insertInto(APLEX)
					.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE,APLEX.NEG)
					.values(id,annies,id_type,1L,1)
					.execute();

			}

		}else if(polarity.longValue() == NID_NEU.longValue()){
			//create or update
			SelectConditionStep<AplexRecord> request = ctx.selectFrom(APLEX)
				.where(APLEX.ID.eq(id)
					.and(APLEX.ID_TYPE.eq(id_type)));
			AplexRecord dbRecord = request.fetchAny();
			if(dbRecord != null && dbRecord.size() > 0){
				Integer neu = dbRecord.getNeu();
				if(neu == null){
					neu = 1;
				}else{
					neu++;
				}

				Long totalAnnies = dbRecord.getAnniesIn();
				if(totalAnnies == null){
					totalAnnies = annies;
				}else{
					totalAnnies+=annies;
				}

				Long fire = dbRecord.getFire();
				if(fire == null){
					fire = 1L;
				}else{
					fire++;
				}

				ctx.update(APLEX)
					.set(APLEX.NEU,neu)
					.set(APLEX.ANNIES_IN,totalAnnies)
					.set(APLEX.FIRE,fire)
					.set(APLEX.LAST_UPDATE_H, height)
					.where(APLEX.ID.eq(id)
						.and(APLEX.ID_TYPE.eq(id_type)))
						.execute();

			}else{

				// Same shape as the POS branch, with NEU holding the count.
				ctx.insertInto(APLEX)
					.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE,APLEX.NEU)
					.values(id,annies,id_type,1L,1)
					.execute();

			}

		}
		//we only allow POS, NEU and NEG as [polarity] at the moment
		if(Math.random() > .999){
		}
	}

	/**
	 * Counts AWARENESS narr rows at or after since_height, grouped by RELN, and returns status,
	 * since_height, for_nid, the per-reln counts and the number of groups.
	 */
	public static JsonElement summarizeAwarvuForNidSince(Long nid,Integer since_height){
		Result<Record2<Long,Integer>> result;
		// For this one fixed nid the TO_A filter is dropped, so the counts cover awareness rows
		// pointing at any target.
		if(nid != 7777089034065106708L){
			result =  Db.useDSLContext(ctx -> ctx.select(Narr.NARR.RELN,DSL.count())
				.from(Narr.NARR)
					.where(Narr.NARR.TO_A.eq(nid))
					.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_AWARENESS)
						.and(Narr.NARR.HEIGHT.greaterOrEqual(since_height)))
				.groupBy(Narr.NARR.RELN)
				.fetch());
		}else{
			result =  Db.useDSLContext(ctx -> ctx.select(Narr.NARR.RELN,DSL.count())
				.from(Narr.NARR)
					.where(Narr.NARR.TYPE.eq(AnneConstants.TYPE_AWARENESS)
						.and(Narr.NARR.HEIGHT.greaterOrEqual(since_height)))
				.groupBy(Narr.NARR.RELN)
				.fetch());
		}

		JsonObject json_response = new JsonObject();
		JsonArray jsonArr =  new JsonArray();

		json_response.addProperty("status","good");
		json_response.addProperty("since_height",since_height);
		// The nid here and each reln below are written through Convert.toUnsignedLong.
		json_response.addProperty("for_nid",Convert.toUnsignedLong(nid));

		//make JSONArray
		for(Record2<Long,Integer> rec : result){
			Long reln = rec.get(Narr.NARR.RELN);
			// The count is read back through the same DSL.count() field used in the select, which
			// is how the grouped column is found in the record.
			int count = rec.get(DSL.count());

			JsonObject jo = new JsonObject();
			jo.addProperty("nid",Convert.toUnsignedLong(reln));
			jo.addProperty("count",count);
			jsonArr.add(jo);
		}

		json_response.add("result",jsonArr);
		// results equals the number of distinct RELN groups, and 0 when nothing matched.
		json_response.addProperty("results",jsonArr.size());

		return json_response;
	}

	//adds/updates annies in
	public static void incrimentAnniesIn(DSLContext ctx,Long id,Long annies,Byte id_type){
		Integer height = ANNE.getBlockchain().getHeight();

		//create or update
		SelectConditionStep<AplexRecord> request = ctx.selectFrom(APLEX)
			.where(APLEX.ID.eq(id)
				.and(APLEX.ID_TYPE.eq(id_type)));
		AplexRecord dbRecord = request.fetchAny();
		// Existing ANNIES_IN and FIRE are added to directly with no null fallback, so this path
		// expects both non-null on a stored row.
		if(dbRecord != null && dbRecord.size() > 0){
			ctx.update(APLEX)
				.set(APLEX.ANNIES_IN,dbRecord.getAnniesIn()+annies)
				.set(APLEX.FIRE,dbRecord.getFire()+1L)
				.set(APLEX.LAST_UPDATE_H, height)
				.where(APLEX.ID.eq(id)
					.and(APLEX.ID_TYPE.eq(id_type)))
					.execute();

		}else{

			// A new row gets FIRE 1 and ANNIES_IN equal to annies; the polarity columns stay
			// unset.
			ctx.insertInto(APLEX)
				.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE)
				.values(id,annies,id_type,1L)
				.execute();

		}

		if(Math.random() > .999){
		}
	}

	//just used when submitting
	public static void incrimentAPLEX(DSLContext ctx,byte type,Long reln,Long to_a,byte to_type){
		//type and reln and to_a (and to_type) are the only values used from the narr record
		if(type == 7){
			//these are never counted
			return;
		}

		// A TXID target is stored under ID_TYPE 1 and anything else under 0; the same id_type is
		// used for every write in this call, including the reln credit on the non-type-4 path.
		byte id_type = 0;
		if(to_type == AnneConstants.TO_TYPE_TXID){
			id_type = 1;
		}

		// For type 4 the polarity comes from DbQueries.getPolarity(reln) first; if that returns
		// null, reln itself counts as the polarity when it equals one of the three polarity nids;
		// otherwise to_a only gets ANNIES_RELON_PART_FIREFEE added.
		if(type == 4){
			//pos/neu/neg - find correct polarity for poler (to_a)

			//check if reln is a polarized attitude
			Long polarity = DbQueries.getPolarity(reln);
			if(polarity != null){
				incrimentAplexPol(ctx,to_a,polarity,ANNIES_RELON_PART_FIREFEE,id_type);

			}else{
				if(reln.longValue() == NID_POS.longValue()){
					polarity = NID_POS;

				}else if(reln.longValue() == NID_NEG.longValue()){
					polarity = NID_NEG;

				}else if(reln.longValue() == NID_NEU.longValue()){
					polarity = NID_NEU;
				}

				if(polarity != null){
					incrimentAplexPol(ctx,to_a,polarity,ANNIES_RELON_PART_FIREFEE,id_type);

				}else{
					//for now, we'll just add annies to to_a
					incrimentAnniesIn(ctx,to_a,ANNIES_RELON_PART_FIREFEE,id_type);
				}
			}
		}else if(type != 7){
			//incriment reln annies in
			incrimentAnniesIn(ctx,reln,ANNIES_RELON_PART_FIREFEE,id_type);

			// to_a is credited as well only when the target is of type TO_TYPE_ANNE.
			if(to_type == AnneConstants.TO_TYPE_ANNE){
				incrimentAnniesIn(ctx,to_a,ANNIES_RELON_PART_FIREFEE,id_type);
			}
		}

	}

	//allow anne to do relon sponsor payouts by reporting the fire for each sponsored relon
	public static void incrimentRelonsFromAnnex(DSLContext ctx,Long nid,int height){
		//nid is relon (rec that anne made in narr)
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
			.where(NARR.FROM_NID.eq(nid)
				.and(NARR.OWNED_BY.eq(NID_ANNE))
				.and(NARR.RELON_SPONSOR.isNotNull())
				.and(NARR.HEIGHT.lessThan(height)));
		// Selects relons anne owns for this from-nid that carry a sponsor and were recorded
		// strictly before height.
		Collection<NarrRecord> dbRecords = request.fetch();
		if(dbRecords != null && dbRecords.size() > 0){
			// Nothing marks a record as paid, so each call credits every matching transaction once
			// more; two calls at the same height count twice.
			for(NarrRecord r : dbRecords){
				Long txid = r.getTransactionId();
				//incriment annies
				incrimentRelonAnniesIn(ctx,txid,RELON_SPONSOR_FIRE);
			}
		}
	}

	/**
	 * Same read-then-update-or-insert as incrimentAnniesIn, but fixed to ID_TYPE 1 because the id
	 * is a transaction id.
	 */
	public static void incrimentRelonAnniesIn(DSLContext ctx,Long txid,long annies){
		Integer height = ANNE.getBlockchain().getHeight();

		//create or update
		SelectConditionStep<AplexRecord> request = ctx.selectFrom(APLEX)
			.where(APLEX.ID.eq(txid)
				.and(APLEX.ID_TYPE.eq((byte)1)));
		AplexRecord dbRecord = request.fetchAny();
		if(dbRecord != null && dbRecord.size() > 0){
			ctx.update(APLEX)
				.set(APLEX.ANNIES_IN,dbRecord.getAnniesIn()+annies)
				.set(APLEX.FIRE,dbRecord.getFire()+1L)
				.set(APLEX.LAST_UPDATE_H, height)
				.where(APLEX.ID.eq(txid)
					.and(APLEX.ID_TYPE.eq((byte)1)))
					.execute();

		}else{

			ctx.insertInto(APLEX)
				.columns(APLEX.ID,APLEX.ANNIES_IN,APLEX.ID_TYPE,APLEX.FIRE)
				.values(txid,annies,(byte)1,1L)
				.execute();

		}
	}

}
