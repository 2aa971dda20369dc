/*
 * Sets the main ANNE network's property values on top of NetworkParametersAnneBase: its name,
 * genesis block id, address prefix, value suffix, and P2P and API ports, with empty rebroadcast
 * and bootstrap peer settings and one bootstrap connection.
 */
package nordeto.net;

import nordeto.utils.NidUtils;

import qualelix.props.Props;

public class NetworkParametersAnne extends NetworkParametersAnneBase {


    public NetworkParametersAnne() {

        setProperty(Props.NETWORK_NAME, "ANNE");

        // The genesis id is stored as the unsigned decimal form of this signed long.
        long id = Long.parseLong("-1883656844156229160");
        String unsigned_id = NidUtils.getUnsignedString(id);
        setProperty(Props.GENESIS_BLOCK_ID,  unsigned_id);
        setProperty(Props.ADDRESS_PREFIX, "A");
        setProperty(Props.VALUE_SUFIX, "ANNE");


        setProperty(Props.P2P_PORT, "9115");
        setProperty(Props.API_PORT, "9116");

        setProperty(Props.P2P_REBROADCAST_TO, "");

        setProperty(Props.P2P_BOOTSTRAP_PEERS , "");
        setProperty(Props.P2P_NUM_BOOTSTRAP_CONNECTIONS  ,"1");

    }



}
