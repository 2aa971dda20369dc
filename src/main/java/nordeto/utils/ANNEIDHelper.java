/*
 * Keeps per-nid counters in the Anneid table (annexes, hanais, sponsored relons and neurons, andy
 * actions, mining counts and boostyback winnings) and reports them with table-wide ranks. Most
 * increment methods read the row through ANNEIDCACHE. If there is none, they build a zero-filled
 * record with the increment already applied, insert it and cache the returned row. Otherwise they
 * change the cached record in place and write the new absolute value with an UPDATE, so the cached
 * object and the row hold the same value. The mining and boostyback counters are changed with SQL
 * column arithmetic instead: they do not touch the cache, and they change nothing when the nid has
 * no row.
 */
package nordeto.utils;

import nordeto.Block;
import nordeto.db.tables.Anneid;
import nordeto.db.tables.records.AnneidRecord;
import nordeto.neurons.NeuronKeylessClass;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.SelectQuery;
import org.jooq.impl.DSL;

public class ANNEIDHelper {

    public static void makeANNDLE( Long identity_nid, String anndle ){

        }

    public static Long makeANNDLE_preload( Long identity_nid, String anndle ){

        return Db.useDSLContext(ctx -> {

            return makeANNDLE_preload( ctx, identity_nid, anndle );

        });

    }
    /**
     * Returns the emulated nid of a keyless neuron for the handle, owned by NID_ANNE and sponsored
     * by the identity. The seed string is the handle followed by the identity's decimal text, so
     * "bob" and 42 seed from "bob42". If makekeyless_preload throws a BurstException, the trace is
     * printed, null is returned, and no account is made.
     */
    public static Long makeANNDLE_preload( DSLContext ctx, Long identity_nid, String anndle ){

        // deterministic emulated tx id derived from the anndle and the identity
        Long txidemulated = NidUtils.getSeededLongFromString( anndle +  identity_nid.toString() );
        
        NeuronKeylessClass keylessClass  = new NeuronKeylessClass( anndle, null, "" , (byte)7 , txidemulated , AnneConstants.NID_ANNDLE );
        keylessClass.setOwnedBy(AnneConstants.NID_ANNE);
        keylessClass.setParent(AnneConstants.NID_ANNDLE);
        keylessClass.setSponsoredBy(identity_nid);
        Byte ntype = (byte)1; // anndle nid
        keylessClass.setNType(ntype);
        
        try {
            keylessClass.makekeyless_preload(ctx);
        } catch (BurstException e) {
            e.printStackTrace();
            return null;
        }

        Long nid_emulated = keylessClass.getNidEmulated();

        // An account is fetched or created for the emulated nid, and apply is then called on it.
        Account account = Account.getOrAddAccount( nid_emulated );
                                    account.apply(new byte[32], 0);
        
        return nid_emulated;

    }

    public static void makeANNDLE_runtime( Long identity_nid, String anndle ){

    }

    /**
     * Only the five listed columns are set, all counters to zero, and any other column takes its
     * table default. Because of onConflict().doNothing(), calling this for a nid that already has
     * a row changes nothing.
     */
    public static void insertANNEID( Long anneid ){
        Db.useDSLContext(ctx -> {

            ctx.insertInto(Anneid.ANNEID, 
            Anneid.ANNEID.NID,
            Anneid.ANNEID.ANDY_ACTIONS, 
            Anneid.ANNEID.RELONS_SPONSORED,
            Anneid.ANNEID.HANAIS,
            Anneid.ANNEID.SPONSORED_NEURONS 
            )
            .values(
            anneid,
            0,
            0,
            0,
            0)
            .onConflict().doNothing()
            .execute();

        });
    }    

    /**
     * Same insert as above, but run on the caller's context.
     */
    public static void insertANNEID( DSLContext ctx, Long anneid ){
        ctx.insertInto(Anneid.ANNEID, 
            Anneid.ANNEID.NID,
            Anneid.ANNEID.ANDY_ACTIONS, 
            Anneid.ANNEID.RELONS_SPONSORED,
            Anneid.ANNEID.HANAIS,
            Anneid.ANNEID.SPONSORED_NEURONS 
            )
            .values(
            anneid,
            0,
            0,
            0,
            0)
            .onConflict().doNothing()
            .execute();
    }    


    /**
     * Copies seven fields from air; blocks_mined, share_mines and boostybacks_won are not written,
     * so they take their table defaults. Returns the row that was inserted. If the nid already
     * exists, nothing is inserted and RETURNING yields no row, so the result is null.
     */
    public static AnneidRecord insertANNEID( DSLContext ctx, AnneidRecord air ){
        return ctx.insertInto(Anneid.ANNEID, 
        Anneid.ANNEID.NID,
        Anneid.ANNEID.ANDY_ACTIONS, 
        Anneid.ANNEID.RELONS_SPONSORED,
        Anneid.ANNEID.HANAIS,
        Anneid.ANNEID.SPONSORED_NEURONS,
        Anneid.ANNEID.GOT_ANNEXED,
        Anneid.ANNEID.DID_ANNEX 
        )
        .values(
        air.getNid(),
        air.getAndyActions(),
        air.getRelonsSponsored(),
        air.getHanais(),
        air.getSponsoredNeurons(),
        air.getGotAnnexed(),
        air.getDidAnnex())
        .onConflict().doNothing()
        .returning()
        .fetchAny();
    }    

    /**
     * Only rows with did_annex above zero are included, highest first, and at most limit rows are
     * returned.
     */
    public static Collection<AnneidRecord> getANNEXWhales( int limit ){
        return Db.useDSLContext(ctx -> {

            SelectConditionStep<AnneidRecord> request = ctx.selectFrom(Anneid.ANNEID).where(
                Anneid.ANNEID.DID_ANNEX.gt(0));
            
            return request.orderBy(Anneid.ANNEID.DID_ANNEX.desc()).limit(limit).fetch();

        });
    }

  
    /**
     * Passing null for nid returns every row; otherwise only the matching row is returned. Because
     * ranks are computed over the whole table before the filtering in Java, a single nid still
     * gets its table-wide rank.
     */
    public static JsonElement getRanksForNid( Long nid ){

        JsonObject jsonResp = new JsonObject();
        JsonArray jArr = new JsonArray();

        Result<Record> result = Db.useDSLContext(ctx -> {
            
            // Column order matters, because the loop below reads values by position: index 0 is
            // the nid, then each counter comes at an odd index followed by its rank at the next
            // even index. rank() gives tied values the same rank and skips the ranks after them,
            // so values 9, 7, 7, 5 get ranks 1, 2, 2, 4.
            SelectQuery<Record> q = ctx.selectQuery();
            q.addFrom(Anneid.ANNEID);
            q.addSelect(Anneid.ANNEID.NID);
            q.addSelect(Anneid.ANNEID.DID_ANNEX);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.DID_ANNEX.desc()));
            q.addSelect(Anneid.ANNEID.ANDY_ACTIONS);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.ANDY_ACTIONS.desc()));
            q.addSelect(Anneid.ANNEID.RELONS_SPONSORED);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.RELONS_SPONSORED.desc()));
            q.addSelect(Anneid.ANNEID.HANAIS);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.HANAIS.desc()));
            q.addSelect(Anneid.ANNEID.SPONSORED_NEURONS);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.SPONSORED_NEURONS.desc()));
            q.addSelect(Anneid.ANNEID.GOT_ANNEXED);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.GOT_ANNEXED.desc()));
            q.addSelect(Anneid.ANNEID.BLOCKS_MINED);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.BLOCKS_MINED.desc()));
            q.addSelect(Anneid.ANNEID.SHARE_MINES);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.SHARE_MINES.desc()));
            q.addSelect(Anneid.ANNEID.BOOSTYBACKS_WON);
            q.addSelect(DSL.rank().over().orderBy(Anneid.ANNEID.BOOSTYBACKS_WON.desc()));
            return q.fetch();
    
    
        });
        // Every row of the table is read, so the row count is the number of users ranked.
        int rank_total_users = result.size();
      
        for ( Record record : result ){
            JsonObject jObj = new JsonObject();
            Long nid2 = (Long)record.getValue(0);
            if (nid == null || nid2.equals(nid) ){

            jObj.addProperty("rank_total_users", rank_total_users);
            jObj.addProperty("nid", Convert.toUnsignedLong(nid2));
            jObj.addProperty("did_annex",(int)record.getValue(1));
            jObj.addProperty("rank_did_annex",(int)record.getValue(2));
            int aa = (int)record.getValue(3);
            int aa_rank = (int)record.getValue(4);
            jObj.addProperty("andy_actions", aa);
            jObj.addProperty("rank_andy_actions", aa_rank);
            jObj.addProperty("relons_sponsored",(int)record.getValue(5));
            jObj.addProperty("rank_relons_sponsored",(int)record.getValue(6));
            jObj.addProperty("hanais",(int)record.getValue(7));
            jObj.addProperty("rank_hanais",(int)record.getValue(8));
            jObj.addProperty("sponsored_neurons",(int)record.getValue(9));
            jObj.addProperty("rank_sponsored_neurons",(int)record.getValue(10));
            jObj.addProperty("got_annexed",(int)record.getValue(11));
            jObj.addProperty("rank_got_annexed",(int)record.getValue(12));
            jObj.addProperty("blocks_mined",(int)record.getValue(13));
            jObj.addProperty("rank_blocks_mined",(int)record.getValue(14));
            jObj.addProperty("share_mines",(int)record.getValue(15));
            jObj.addProperty("rank_share_mines",(int)record.getValue(16));
            // boostybacks_won is read as a long, matching the Long value newDefaultANNEID stores
            // for it; every other counter and all ranks are read as int.
            jObj.addProperty("boostybacks_won",(long)record.getValue(17));
            jObj.addProperty("rank_boostybacks_won",(int)record.getValue(18));
        
            jArr.add(jObj);


        }

        }
        jsonResp.add("result", jArr);
        jsonResp.add("status",  new  JsonPrimitive("good")  );

        // This is fixed at 1 whatever the size of the result array.
        jsonResp.addProperty("results",1);

        return jsonResp;


    }

    /**
     * Example: a cached count of 4 becomes 5 in both the cached record and the row. The cache
     * lookup on a miss queries through Db rather than through ctx.
     */
    public static void incrimentRelonsSponsored( DSLContext ctx, Long anneid ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air = newDefaultANNEID(anneid);
            air.setRelonsSponsored(1);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return;
        }
        int relons_sponsored =( air.getRelonsSponsored() + 1 );
        air.setRelonsSponsored(relons_sponsored);     
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.RELONS_SPONSORED, relons_sponsored).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
    }
    /**
     * An annex raises did_annex and sponsored_neurons together, so a new row starts with both at
     * 1.
     */
    public static void incrimentDidANNEX( DSLContext ctx, Long anneid ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air = newDefaultANNEID(anneid);
            air.setDidAnnex(1);
            air.setSponsoredNeurons(1);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return;
        }
        int didAnnex =( air.getDidAnnex() + 1 );
        int sponsored_neurons = (air.getSponsoredNeurons() + 1);
        air.setDidAnnex(didAnnex);
        air.setSponsoredNeurons(sponsored_neurons);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.DID_ANNEX, didAnnex).set(Anneid.ANNEID.SPONSORED_NEURONS, sponsored_neurons).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
    }

    /**
     * Adds one to got_annexed, updating the cached record and the row in the same way as the other
     * cached counters.
     */
    public static void incrimentGotANNEXED( DSLContext ctx, Long anneid ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air= newDefaultANNEID(anneid);
            air.setGotAnnexed(1);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return;
        }
        int gotAnnexed =( air.getGotAnnexed() + 1 ); 
        air.setGotAnnexed(gotAnnexed);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.GOT_ANNEXED, gotAnnexed).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
    }
 
    /**
     * hanais_delta is added to both hanais and sponsored_neurons. Example: hanais 3, neurons 10
     * and relons 2, with deltas 2 and 5, become 5, 12 and 7. A new row takes the deltas as its
     * starting values.
     */
    public static void incrimentBatchAll( DSLContext ctx, Long anneid, int hanais_delta, int sponsored_relons_delta ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air= newDefaultANNEID(anneid);
            air.setHanais(hanais_delta);
            air.setSponsoredNeurons(hanais_delta);
            air.setRelonsSponsored(sponsored_relons_delta);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return;
        }
        int hanais =( air.getHanais() + hanais_delta); 
        int sponsoredNeurons =( air.getSponsoredNeurons() + hanais_delta ); 
        int relonsSponsored = (air.getRelonsSponsored() + sponsored_relons_delta);
        air.setHanais(hanais);
        air.setSponsoredNeurons(sponsoredNeurons);
        air.setRelonsSponsored(relonsSponsored);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.HANAIS, hanais).set(Anneid.ANNEID.SPONSORED_NEURONS, sponsoredNeurons).set(Anneid.ANNEID.RELONS_SPONSORED,relonsSponsored ).where(Anneid.ANNEID.NID.eq( anneid )).execute();
    }

    /**
     * Returns the new hanais count, which is 1 when the row is created here.
     */
    public static long incrimentHanai( DSLContext ctx, Long anneid, int sponsored_relons_delta ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air= newDefaultANNEID(anneid);
            air.setHanais(1);
            air.setSponsoredNeurons(1);
            air.setRelonsSponsored(sponsored_relons_delta);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return 1;
        }
        int hanais =( air.getHanais() + 1); 
        int sponsoredNeurons =( air.getSponsoredNeurons() + 1 ); 
        int relonsSponsored = (air.getRelonsSponsored() + sponsored_relons_delta);
        air.setHanais(hanais);
        air.setSponsoredNeurons(sponsoredNeurons);
        air.setRelonsSponsored(relonsSponsored);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.HANAIS, hanais).set(Anneid.ANNEID.SPONSORED_NEURONS, sponsoredNeurons).set(Anneid.ANNEID.RELONS_SPONSORED,relonsSponsored ).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
        return hanais;
    }

    /**
     * Builds a record in memory with all ten counters at zero; nothing is stored until it is
     * passed to insertANNEID.
     */
    public static AnneidRecord newDefaultANNEID( Long anneid ){
        AnneidRecord air = new AnneidRecord();
        air.setNid(anneid);
        air.setAndyActions(0);
        air.setBlocksMined(0);
        air.setBoostybacksWon(0L);
        air.setDidAnnex(0);
        air.setGotAnnexed(0);
        air.setHanais(0);
        air.setSponsoredNeurons(0);
        air.setRelonsSponsored(0);
        air.setShareMines(0);
        return air;
    }

    /**
     * A null andy_actions is treated as zero, so the result is 1. Returns the new count.
     */
    public static int incrimentAndyActions( DSLContext ctx,  Long anneid ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air= newDefaultANNEID(anneid);
            air.setAndyActions(1);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return 1;
        }
        Integer andy_actions = air.getAndyActions(); 
        if(andy_actions == null){
            andy_actions = 1;
        }else{
            andy_actions = (andy_actions + 1);
        }
        air.setAndyActions(andy_actions);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.ANDY_ACTIONS, andy_actions).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
        return andy_actions;
    }
    /**
     * Returns 1 when the row is created here, even though aas is the value stored. Otherwise it
     * returns the new total: a cached 10 with aas 3 gives 13.
     */
    public static int incrimentAndyActionsBatch( DSLContext ctx, Long anneid, int aas ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air= newDefaultANNEID(anneid);
            air.setAndyActions(aas);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return 1;
        }
        Integer andy_actions = air.getAndyActions(); 
        if(andy_actions == null){
            andy_actions = aas;
        }else{
            andy_actions = (andy_actions + aas);
        }
        air.setAndyActions(andy_actions);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.ANDY_ACTIONS, andy_actions).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        
        return andy_actions;
    }
    /**
     * Adds one to sponsored_neurons only, leaving hanais and did_annex unchanged.
     */
    public static void incrimentSponsoredNeurons( DSLContext ctx, Long anneid ){
        AnneidRecord air = ANNEIDCACHE.getANNEID(anneid);
        if(air == null){
            air= newDefaultANNEID(anneid);
            air.setSponsoredNeurons(1);
            air = insertANNEID( ctx, air );
            ANNEIDCACHE.addToAIR(anneid, air);
            return;
        }
        int sponsored_neurons =( air.getSponsoredNeurons() + 1 ); 
        air.setSponsoredNeurons(sponsored_neurons);
        ctx.update(Anneid.ANNEID).set(Anneid.ANNEID.SPONSORED_NEURONS, sponsored_neurons).where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
    }

    /**
     * The block's generator gets one more blocks_mined. The share miners sm1nid to sm7nid are
     * checked in order and the check stops at the first null, so if sm1 and sm2 are set and sm3 is
     * null, two share mines are counted even when a later one is set. All updates run on one
     * context.
     */
    public static void incrimentMiningVars( Block block ){
        Db.useDSLContext(ctx -> {
            incrimentBlocksMined(ctx, block.getGeneratorId() );
            if(block.sm1nid != null ){
                incrimentShareMines( ctx, block.sm1nid);
                if(block.sm2nid   != null ){
                    incrimentShareMines( ctx, block.sm2nid);
                    if(block.sm3nid != null ){
                        incrimentShareMines( ctx, block.sm3nid);
                        if(block.sm4nid != null ){
                            incrimentShareMines( ctx, block.sm4nid);
                            if(block.sm5nid != null ){
                                incrimentShareMines( ctx, block.sm5nid);
                                if(block.sm6nid != null ){
                                    incrimentShareMines( ctx, block.sm6nid);
                                    if(block.sm7nid != null ){
                                        incrimentShareMines( ctx, block.sm7nid);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        });
    }
    /**
     * The addition is done by the database, so no read is needed. A nid with no row is left
     * unchanged and gets no row, and any cached record keeps its old blocks_mined.
     */
    public static void incrimentBlocksMined( DSLContext ctx, Long anneid ){
        ctx.update(Anneid.ANNEID)
        .set(Anneid.ANNEID.BLOCKS_MINED, Anneid.ANNEID.BLOCKS_MINED.plus(1))
        .where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
    }
    /**
     * Same pattern as incrimentBlocksMined, applied to share_mines.
     */
    public static void incrimentShareMines( DSLContext ctx, Long anneid ){
        ctx.update(Anneid.ANNEID)
        .set(Anneid.ANNEID.SHARE_MINES, Anneid.ANNEID.SHARE_MINES.plus(1))
        .where(Anneid.ANNEID.NID.eq( anneid )).execute();
        if(Math.random() > 0.999 ){
        }
    }
    /**
     * Adds payout_per_winner to boostybacks_won in SQL. Nothing changes if the winner has no row,
     * and the cache is not updated.
     */
    public static void addBoostiesBack( DSLContext ctx, Long winner_nid, Long payout_per_winner ){

        ctx.update(Anneid.ANNEID)
        .set(Anneid.ANNEID.BOOSTYBACKS_WON, Anneid.ANNEID.BOOSTYBACKS_WON.plus(payout_per_winner))
        .where(Anneid.ANNEID.NID.eq( winner_nid )).execute(); 
    }

}
