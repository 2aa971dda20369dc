/*
 * Builds a JSON reply describing this node: the current time in milliseconds, the node's public
 * key, its account id as an unsigned string and its relon offset limit, all read from the
 * NetworkParametersAnneBase singleton.
 */
package nordeto.net;

import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import com.google.gson.JsonElement;

public class Aauth {


    public static JsonElement getNewAauth() {
        Long annode_time = System.currentTimeMillis();

        NetworkParametersAnneBase NAB =  NetworkParametersAnneBase.getInstance();

        String pubKey = NAB.getNodePubKey();

        String node_nid = NidUtils.getUnsignedString(NAB.getNodeAccountId());

        Integer LimitForRelonOffset = NAB.getLimitForRelonOffset();


        return JsonHelper.aauthResponse(annode_time, pubKey, node_nid, LimitForRelonOffset);
    }

}
