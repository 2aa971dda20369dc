/*
 * Builds a metrics snapshot: chain height, network name, several database counts, Mother's feature
 * flags, and the moonth and block reward for the current height. It also counts neurons for each
 * of ten fixed identity nids. The scalar values go under "result" and the per-nid counts under
 * "ids", alongside status "good" and results "1".
 */
package nordeto.http.net;

import nordeto.ANNE;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.Mother;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnneConstants;
import nordeto.utils.DbQueries;

import qualelix.BurstException;
import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.props.Props;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class ShowcaseMetrics extends APIServlet.JsonRequestHandler {


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException, BurstException.NotCurrentlyValidException {

        // Every value is taken for this one height, so the moonth and the reward match the height
        // that is reported.
        Integer height = ANNE.getBlockchain().getHeight();
        int countRelons = DbQueries.countRelons();
        int countNeurons = DbQueries.countNeurons();
        int countAwarenessRelons = DbQueries.countAwarenessRelons();
        int countPaymentRelons = DbQueries.countPaymentRelons();

        JsonObject jsonResp = new JsonObject();

        JsonObject jObj = new JsonObject();
        jObj.addProperty("height", height);
        jObj.addProperty("network", ANNE.getPropertyService().getString(Props.NETWORK_NAME));
        jObj.addProperty("cnt_neurons", countNeurons);
        jObj.addProperty("cnt_relons", countRelons);
        jObj.addProperty("cnt_awareness_relons", countAwarenessRelons);
        jObj.addProperty("cnt_payment_relons", countPaymentRelons);
        // The flags are read from the Mother held by the NetworkParametersAnneBase instance.
        Mother mother = NetworkParametersAnneBase.getInstance().getTheMother();
        jObj.addProperty("bounty_active", mother.isBOUNTYactive());
        jObj.addProperty("asdf_active", mother.isASDFactive());
        jObj.addProperty("pdn_active", mother.isASDFactive());
        jObj.addProperty("anndle_active", mother.isANNDLEactive());
        int lunarcycle_ish = NetworkParametersAnneBase.getInstance().getMoonth(height);
        jObj.addProperty("moonth", lunarcycle_ish);

        Long reward = ANNE.getBlockchain().getBlockReward(height);

        jObj.addProperty("block_reward", reward);


        // These are the ten identity nids whose neurons are counted; a neuron counts toward the
        // nid stored in its be column.
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(AnneConstants.NID_IDENTITY);
        ids.add(AnneConstants.NID_ID_MINER);
        ids.add(AnneConstants.NID_ID_ANNODE);
        ids.add(AnneConstants.NID_ID_APP);
        ids.add(AnneConstants.NID_ID_CORP);
        ids.add(AnneConstants.NID_ID_GOV_BODY);
        ids.add(AnneConstants.NID_ID_INDIV);
        ids.add(AnneConstants.NID_ID_ORACLE);
        ids.add(AnneConstants.NID_ID_PGP);
        ids.add(AnneConstants.NID_ID_EI);

        // One query fetches every matching neuron row, and the counting is then done in memory
        // rather than with a grouped SQL count.
        Collection<NeuronsRecord> records = Db.useDSLContext(ctx -> ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.BE.in(ids)).fetch());

        // count neurons per identity type
        HashMap<Long, Integer> retardedJooq = new HashMap<>();

        // Each row bumps the count for its be value, starting at 1 the first time that value is
        // seen; rows with be values A, A, B give A=2 and B=1.
        for (NeuronsRecord nr : records) {
            if (retardedJooq.containsKey(nr.getBe())) {
                int retard = retardedJooq.get(nr.getBe());
                retard++;
                retardedJooq.replace(nr.getBe(), retard);
            } else
                retardedJooq.put(nr.getBe(), 1);
        }


        // Nids with no neurons never enter the map and are left out of "ids". The array's order
        // follows HashMap iteration, not the list above.
        JsonArray ja = new JsonArray();
        for (Map.Entry<Long, Integer> entry : retardedJooq.entrySet()) {
            Long key = entry.getKey();
            Integer value = entry.getValue();
            JsonObject jo = new JsonObject();
            // The key is written through Convert.toUnsignedLong so that nids are reported in
            // unsigned form.
            jo.addProperty("nid", Convert.toUnsignedLong(key));
            jo.addProperty("count", value);
            ja.add(jo);
        }
        jsonResp.add("ids", ja);
        jsonResp.add("status", new JsonPrimitive("good"));
        jsonResp.add("result", jObj);
        // results is the string "1", not a number.
        jsonResp.addProperty("results", "1");

        return jsonResp;


    }

    public ShowcaseMetrics() {
        super(new APITag[]{APITag.MESSAGES});
    }

}
