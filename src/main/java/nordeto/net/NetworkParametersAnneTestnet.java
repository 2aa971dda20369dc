/*
 * Configures the ANNE test network. It has its own name, application, address prefix and value
 * suffix, and uses the same genesis block id and ports as the other ANNE configurations. It sets
 * empty rebroadcast and bootstrap peer values and one bootstrap connection.
 */
package nordeto.net;

import nordeto.utils.NidUtils;

import qualelix.props.Props;

public class NetworkParametersAnneTestnet extends NetworkParametersAnneBase {


    public NetworkParametersAnneTestnet() {

        setProperty(Props.NETWORK_NAME, "ANNE-TESTNET");
        setProperty(Props.APPLICATION, "ANNE-TESTNET");

        long id = Long.parseLong("-1883656844156229160");
        String unsigned_id = NidUtils.getUnsignedString(id);
        setProperty(Props.GENESIS_BLOCK_ID,  unsigned_id);
        setProperty(Props.ADDRESS_PREFIX, "T-A");
        setProperty(Props.VALUE_SUFIX, "T-ANNE");


        setProperty(Props.P2P_PORT, "9115");
        setProperty(Props.API_PORT, "9116");

        setProperty(Props.P2P_REBROADCAST_TO, "");

        setProperty(Props.P2P_BOOTSTRAP_PEERS , "");
        setProperty(Props.P2P_NUM_BOOTSTRAP_CONNECTIONS  ,"1");

    }



}
