/*
 * Debug JSON handler that, given a nid and a starting height, finds the transaction that created
 * that nid and reports on it and on every relation row that mentions it. processRequest runs three
 * queries in order: creation transactions at or above the height, each checked by turning its id
 * into a nid; narr rows whose source or target is the nid; and the transactions named by those
 * rows. Lists filled in the second stage tag the third stage's output. The one JsonObject is
 * filled under the keys "data", "result" and "data2" and returned, with auditBlockOrder adding a
 * block-order check inside "data".
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;

import qualelix.Account;
import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

public final class Debug_WBG_hunt extends APIServlet.JsonRequestHandler {

    /**
     * Registers the handler under the HYPERGRAPH and UTILS tags and declares "nid" and "height" as
     * its request parameters.
     */
    public Debug_WBG_hunt() {
        super(new APITag[]{APITag.HYPERGRAPH, APITag.UTILS},  "nid", "height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        String nid_to_find_str = req.getParameter("nid");
        // The text nid becomes a signed long, and the check before it is compared allows for a
        // null result.
        Long nid_to_find = NidUtils.getSignedLong(nid_to_find_str);
        // Integer.valueOf throws NumberFormatException when height is missing or not a whole
        // number, so the request fails before any query runs.
        Integer height = Integer.valueOf(req.getParameter("height"));


        //find tx helons, mkns, mtls
        // of correct height and find the output nids
        final Collection<TransactionRecord> txs = Db.useDSLContext(ctx->{
            // The condition reads (subtype 1 and make-global type) or (subtype 3 and
            // keyless-neuron type) or (subtype 3 and global-location type), and the outer and
            // applies the height floor to all three; height 1000 keeps a transaction mined at 1000
            // and drops one at 999.
            final SelectConditionStep<TransactionRecord> request =
                    ctx.selectFrom(Transaction.TRANSACTION).
                            where(
                                    Transaction.TRANSACTION.SUBTYPE.eq((byte)0x01)
                                            .and(
                                                    Transaction.TRANSACTION.TYPE.eq(
                                                            MakeGlobalTx.ANNE_TYPE.getType()))  //make global
                                            .or( Transaction.TRANSACTION.SUBTYPE.eq((byte)0x03)
                                                    .and(
                                                            Transaction.TRANSACTION.TYPE.eq(
                                                                    MakeKeylessNeuronTx.ANNE_TYPE.getType())))  //make keyless neuron
                                            .or( Transaction.TRANSACTION.SUBTYPE.eq((byte)0x03)
                                                    .and(
                                                            Transaction.TRANSACTION.TYPE.eq(
                                                                    MakeGlobalLocationTx.ANNE_TYPE.getType())))  //make global location
                            )
                            .and(
                                    Transaction.TRANSACTION.HEIGHT.greaterOrEqual(height)
                            );
            // All matching rows are loaded into memory before the loop, so a low height pulls in
            // every creation transaction above it.
            return request.fetch();
        });

        // The network parameters singleton is used only to turn numeric type and subtype codes
        // into readable names and the fromception flag.
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

        JsonObject jsonResp = new JsonObject();
        for(TransactionRecord tx:txs){

            // Each creation transaction's nid is rebuilt from its id, so the nid's maker is found
            // without any stored link; only a transaction whose rebuilt nid equals the requested
            // one is reported.
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());

            JsonObject jObj = new JsonObject();
            // When more than one transaction matches, each later match is stored under "data"
            // again and replaces the earlier one, so the last in fetch order is kept.
            if(nid_to_find!=null&&emulated_nid.equals(nid_to_find)){
                //this is the one
                jObj.addProperty("nid_signed", nid_to_find.toString());
                jObj.addProperty("nid_unsigned", Convert.toUnsignedLong(nid_to_find));
                jObj.addProperty("info","neuron created");
                jObj.addProperty("maker_tx_signed_txid", tx.getId().toString());
                jObj.addProperty("maker_tx_unsigned_txid", Convert.toUnsignedLong(tx.getId()));
                jObj.addProperty("maker_tx_type",npab.getTxTypeName(tx.getType()));
                jObj.addProperty("maker_tx_sub_type",npab.getTxSubTypeName(tx.getType(), tx.getSubtype()));
                jObj.addProperty("maker_tx_isFromCeption_FIRST", npab.isFromceptionTX(tx.getType(),tx.getSubtype()));
                jObj.addProperty("maker_tx_broadcast_height", tx.getEcBlockHeight());
                // The ec block id is written as an unsigned string, while the txid fields above
                // come in both signed and unsigned forms.
                jObj.addProperty("maker_tx_broadcast_ec_top_block_id", NidUtils.getUnsignedString(tx.getEcBlockId()));
                jObj.addProperty("maker_tx_mining_height", tx.getHeight());



                // The block is looked up by the mining height; if it is null, the miner fields
                // below and the block-order audit near the end of this branch are both skipped.
                Block mined_block = ANNE.getBlockchain().getBlockAtHeight(tx.getHeight());
                if(mined_block!=null) {
                    jObj.addProperty("maker_tx_block_miner_id", NidUtils.getUnsignedString(mined_block.getGeneratorId()));

                    //name of the block's miner
                    String minerName = RelonUtils.getTextFromNid(mined_block.getGeneratorId());

                    jObj.addProperty("maker_tx_block_miner_name", minerName);
                    jObj.addProperty("maker_tx_block_txs", mined_block.getAllTransactions().size());
                    jObj.addProperty("maker_tx_block_post_trigger_ran", mined_block.getPostTriggerRan());
                }




                // The rebuilt nid is written signed, so it can be checked against "nid_signed".
                jObj.addProperty("tx_emulated_nid_audit",emulated_nid);

                // The account is looked up with the same id as the neuron, so this reports whether
                // the nid also has an account row.
                Account wbg_acct = Account.getAccount(nid_to_find);
                if(wbg_acct==null){
                    //account does not exist
                    jObj.addProperty("acct_record", "DOES NOT EXISTS");
                }else{
                    //it exists
                    jObj.addProperty("acct_record", "EXISTS");
                    if (Convert.checkAllZero(wbg_acct.getPublicKey())) {
                        jObj.addProperty("acct_public_key", "all zeros (keyless) ");
                    } else if (wbg_acct.getPublicKey() == null) {
                        jObj.addProperty("acct_public_key", "NOT SET ---> SECURITY RISK!!!!!!!!");
                    } else {
                        jObj.addProperty("acct_public_key", Convert.toHexString(wbg_acct.getPublicKey()));
                    }
                    // Creation height, key height and balance come straight from the account
                    // object with no conversion.
                    jObj.addProperty("acct_key_creation_height", wbg_acct.getCreationHeight());
                    jObj.addProperty("acct_key_height", wbg_acct.getKeyHeight());
                    jObj.addProperty("acct_balanceNQT",wbg_acct.getBalanceNQT());
                }



                // The neuron row is read separately from the account; the two can exist or be
                // missing independently.
                NeuronsRecord neuron = DbQueries.getNeuron(nid_to_find);
                if(neuron==null){
                    jObj.addProperty("neuron_record", "DOES NOT EXIST");
                }else{


                    //neuron
                    jObj.addProperty("neuron_record", "EXISTS");

                    //is their a term?
                    if(neuron.getAnblId()!=null) {
                        // The name is taken from the label id; with no label id, both fields are
                        // set to empty strings, so the keys are always present.
                        String name = RelonUtils.getTextFromAnblId(neuron.getAnblId());
                        jObj.addProperty("neuron_name", name);
                        jObj.addProperty("neuron_anbl_id", neuron.getAnblId());
                    }else{
                        jObj.addProperty("neuron_name", "");
                        jObj.addProperty("neuron_anbl_id", "");
                    }

                    // A null parent nid gives empty strings; otherwise the parent nid is written
                    // unsigned and its name looked up.
                    if(neuron.getBe()==null) {
                        jObj.addProperty("neuron_be", "");
                        jObj.addProperty("neuron_be_text", "");

                    }else {
                        jObj.addProperty("neuron_be", NidUtils.getUnsignedString(neuron.getBe()));
                        //neuron -- gets the be
                        NeuronsRecord parent = DbQueries.getNeuron(neuron.getBe());
                        // When the parent neuron row is missing, "neuron_be_text" is left out of
                        // the output entirely.
                        if(parent!=null) {
                            String parent_name = RelonUtils.getTextFromAnblId(parent.getAnblId());
                            jObj.addProperty("neuron_be_text", parent_name);
                        }
                    }

                    if(neuron.getOwnedBy()==null) {
                        jObj.addProperty("neuron_owned_by", "");
                    }else {
                        // The owner is written as the raw stored number, unlike the sponsor below,
                        // which is converted to an unsigned string.
                        jObj.addProperty("neuron_owned_by", neuron.getOwnedBy());
                    }

                    if(neuron.getSponsoredBy()==null) {
                        jObj.addProperty("neuron_sponsor", "");
                    }else {
                        jObj.addProperty("neuron_sponsor", NidUtils.getUnsignedString(neuron.getSponsoredBy()));
                    }
                    jObj.addProperty("neuron_height", neuron.getHeight());
                    jObj.addProperty("neuron_is_active", neuron.getIsActive());


                    // Type codes map as 0 to class neuron, 1 to inst neuron and 2 to unknown; any
                    // other byte keeps the "?" default.
                    byte ntype = neuron.getNtype();
                    String ntype_text = "?";
                    if(ntype==(byte)2){
                        ntype_text = "unknown";
                    }else if(ntype==(byte)0){
                        ntype_text = "class neuron";
                    }else if(ntype==(byte)1){
                        ntype_text = "inst neuron";
                    }

                    jObj.addProperty("neuron_neuron_type", ntype_text);

                    String origin_text = AnneConstants.getOriginName(neuron.getOrigin());
                    jObj.addProperty("neuron_origin", origin_text);



                    jObj.addProperty("neuron_froze", neuron.getFreeze());
                    jObj.addProperty("neuron_boosties", neuron.getBoosties());






                    // The order audit runs only when the neuron row exists and the mined block was
                    // found.
                    if(mined_block!=null) {
                        auditBlockOrder(jObj,"maker_block_tx_audit", mined_block);
                    }
                }


                //set json output
                jsonResp.add("data",jObj);

            }//found nid maker
        }




        // This query runs whether or not a maker transaction was found, and rows come back by
        // ascending height.
        List<NarrRecord> dbRecords = Db.useDSLContext(ctx->{
            final SelectConditionStep<NarrRecord> request =
                    ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid_to_find).or(Narr.NARR.TO_A.eq(nid_to_find)));
            return request.orderBy(Narr.NARR.HEIGHT.asc()).fetch();
        });

        JsonArray jsonArr = new JsonArray();
        // txids2 gathers every row's transaction id for the third query; the other two lists
        // record which of those transactions have the nid as source or as target.
        List<Long> txids2 = new ArrayList<>();
        List<Long> our_nid_as_to = new ArrayList<>();
        List<Long> our_nid_as_from = new ArrayList<>();
        for (NarrRecord r : dbRecords) {

            JsonObject jObj = new JsonObject();
            // RELN is read as a primitive long, so it is compared with the constant by value.
            long reln = r.getValue(Narr.NARR.RELN);
            String info = "";
            if(reln==AnneConstants.NID_HANAI_OUT){
                info = "HANAI out";
            }else if(reln==AnneConstants.NID_HANAI_OUT){
                info = "HANAI in";
            }
            // Rows whose relation is not matched by the branches above get an empty "info" string.
            jObj.addProperty("info", info);

            jObj.addProperty("txid", Convert.toUnsignedLong(r.getValue(Narr.NARR.TRANSACTION_ID)));
            // The same transaction id is added once per row that names it, so it can appear more
            // than once.
            txids2.add(r.getValue(Narr.NARR.TRANSACTION_ID));
            jObj.addProperty("from_text", r.getValue(Narr.NARR.TEXT));
            jObj.addProperty("type", r.getValue(Narr.NARR.TYPE));
            jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getValue(Narr.NARR.FROM_NID)));
            jObj.addProperty("from_nid_signed", r.getValue(Narr.NARR.FROM_NID));
            // Transactions where the nid is the source are recorded here for the "hanai out" label
            // in the third stage.
            if(r.getFromNid().longValue()==nid_to_find.longValue()){
                our_nid_as_from.add(r.getTransactionId());
            }

            jObj.addProperty("reln", Convert.toUnsignedLong(reln));

            byte to_type = r.getToType();
            jObj.addProperty("to_type", to_type);
            // For target-nid types the target is shown as an unsigned nid, and a match with the
            // requested nid is recorded for the collab label in the third stage.
            if(AnneConstants.isToA__Type(to_type)){
                jObj.addProperty("to_s", Convert.toUnsignedLong(r.getValue(Narr.NARR.TO_A)) );//as a text...
                if(r.getToA().longValue()==nid_to_find.longValue()){
                    our_nid_as_to.add(r.getTransactionId());
                }
            }else if(to_type==AnneConstants.TO_TYPE_STRING &&
                    r.getValue(Narr.NARR.TYPE).byteValue() == 1 &&
                    r.getValue(Narr.NARR.RELN).longValue() == AnneConstants.NID_NAME.longValue()){

                //special case -- name relon, the text is shown as to_s
                jObj.addProperty("to_s", r.getValue(Narr.NARR.TEXT) );//as a text...
            }else {//as a normal text...
                jObj.addProperty("to_s", r.getValue(Narr.NARR.TO_S) );//as a text...
            }

            jObj.addProperty("height", r.getValue(Narr.NARR.HEIGHT));
            LocalDateTime ldt = r.getValue(Narr.NARR.FIRSTSEEN_TIS);
            // The stored local time is read in the server's default zone, so the same row can give
            // different epoch milliseconds on servers set to different zones.
            jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());

            Long parent = r.getValue(Narr.NARR.BE);
            // This and the optional fields below are added only when non-null and non-zero, so a
            // zero value leaves the key out.
            if(parent!=null&&parent!=0)jObj.addProperty("parent", Convert.toUnsignedLong(parent));

            Long owned_by = r.getValue(Narr.NARR.OWNED_BY);
            if(owned_by!=null&&owned_by!=0)jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));

            Long sponsored_by = r.getValue(Narr.NARR.SPONSORED_BY);
            if(sponsored_by!=null&&sponsored_by!=0)jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));

            Long sys_ref_txid = r.getValue(Narr.NARR.SYS_REF_TXID);
            if(sys_ref_txid!=null&&sys_ref_txid!=0)jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));

            Long annies = r.getValue(Narr.NARR.ANNIES);
            if(annies!=null&&annies!=0)jObj.addProperty("annies", Convert.toUnsignedLong(annies));

            // Origin, rorigin, ntype and freeze are always written, even when null.
            jObj.addProperty("origin", r.getValue(Narr.NARR.ORIGIN));

            jObj.addProperty("rorigin", r.getValue(Narr.NARR.RORIGIN));
            jObj.addProperty("ntype", r.getValue(Narr.NARR.NTYPE));
            jObj.addProperty("freeze", r.getValue(Narr.NARR.FREEZE));

            Long relon_sponsor = r.getValue(Narr.NARR.RELON_SPONSOR);
            if(relon_sponsor!=null&&relon_sponsor!=0) jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));

            jsonArr.add(jObj);
        }
        jsonResp.add("result",jsonArr);



        // The third query loads the transactions named by the collected ids; an id listed twice
        // still matches one row.
        final Collection<TransactionRecord> txs2 = Db.useDSLContext(ctx->{
            final SelectConditionStep<TransactionRecord> request =
                    ctx.selectFrom(Transaction.TRANSACTION).
                            where(
                                    Transaction.TRANSACTION.ID.in(
                                            txids2
                                    )
                            );
            return request.fetch();
        });

        for(TransactionRecord tx:txs2){
            JsonObject jObj = new JsonObject();

            Long txid3 = tx.getId();




            // Only subtypes 0x06 and 0x10 are described; every other transaction is skipped by the
            // continue below.
            if(tx.getSubtype()==(byte)0x06){
                // The "TARGET NID's" prefix marks transactions where the requested nid was the
                // relation's target; for 0x10 it marks transactions where the nid was the source.
                if(our_nid_as_to.contains(txid3)){
                    jObj.addProperty("info","TARGET NID's hanai + collab request");
                }else {
                    jObj.addProperty("info", "hanai + collab request");
                }
            }else if(tx.getSubtype()==(byte)0x10){
                if(our_nid_as_from.contains(txid3)){
                    jObj.addProperty("info","TARGET NID's hanai out request");
                }else {
                    jObj.addProperty("info", "hanai out request");
                }
            }else{

                continue;
            }

            // The reminder puts the transaction's own mining height into the message text.
            jObj.addProperty("reminder", "official owner/sponsor change AFTER block " + tx.getHeight() + " mining in grace period");
            jObj.addProperty("signed_txid", txid3.toString());
            jObj.addProperty("unsigned_txid", Convert.toUnsignedLong(txid3));
            jObj.addProperty("height",tx.getHeight());


            // Each qualifying transaction replaces the earlier "data2" value, so only the last one
            // in fetch order stays in the response.
            jsonResp.add("data2",jObj);

        }



        return jsonResp;
    }



    /**
     * Checks a block's stored transaction order against the order the blockchain processor
     * computes from the block timestamp, and writes a status string under prop plus, when
     * positions differ, an array under prop + "_order".
     */
    private void auditBlockOrder(JsonObject jo, String prop, Block block){
        // stored_order keeps the block's ids in their stored order, and the ordering call gets its
        // own copy of the transaction list.
        List<Long> stored_order = new ArrayList<Long>();
        List<qualelix.Transaction> modifiableList = new ArrayList<qualelix.Transaction>(block.getAllTransactions());

        for(qualelix.Transaction t:block.getAllTransactions()){
            stored_order.add(t.getId());
        }
        // The recomputed order is built from the block timestamp and the copied list.
        List<qualelix.Transaction> fromception_audit = ANNE.getBlockchainProcessor().
                MASTER_blockTXOrder(block.getTimestamp(),modifiableList);
        int index = 0;

        JsonArray innerList = null;
        if(fromception_audit.size() != stored_order.size()){
            jo.addProperty(prop, "different lengths");
        }


        // Positions are compared one by one, so a single swap of two transactions gives two
        // entries, one for each of the two positions.
        for(qualelix.Transaction t:fromception_audit) {
            if (t.getId() != stored_order.get(index)) {//this is an error...
                // The first mismatch sets the status and attaches the array; because the array is
                // added by reference, later appends still show up in the output.
                if(innerList==null) {
                    jo.addProperty(prop, "the order is not the same");
                    innerList = new JsonArray();
                    jo.add(prop+"_order",innerList);
                }

                // Each entry records the index and both ids, signed and unsigned, so the
                // recomputed and stored ids at that position can be compared.
                JsonObject audit= new JsonObject();
                audit.addProperty("index",index);
                audit.addProperty("fromception_txid",t.getId());
                audit.addProperty("fromception_txid_unsigned",NidUtils.getUnsignedString(t.getId()));
                audit.addProperty("block_txid",stored_order.get(index));
                audit.addProperty("block_txid_unsigned",NidUtils.getUnsignedString(stored_order.get(index)));
                innerList.add(audit);
            }
            index++;
        }//end for

        // A still-null array means no position differed, and the status is set to the matching
        // message.
        if(innerList==null) {
            jo.addProperty(prop, "the size and order of the lists are the same");
        }
    }

    }//end class!
