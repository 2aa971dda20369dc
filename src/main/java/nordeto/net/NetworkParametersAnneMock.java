/*
 * Configures an offline mock variant of the ANNE network. It has its own name, application,
 * address prefix and value suffix, and turns on DEV_OFFLINE and DEV_MOCK_MINING. Its genesis block
 * id and ports are the same as in the other ANNE configurations.
 */
package nordeto.net;

import nordeto.utils.NidUtils;

import qualelix.props.Props;

public class NetworkParametersAnneMock extends NetworkParametersAnneBase {

    public NetworkParametersAnneMock() {


        setProperty(Props.NETWORK_NAME, "ANNE-MOCK");
        setProperty(Props.APPLICATION, "ANNE-MOCK");

        long id = Long.parseLong("-1883656844156229160");
        String unsigned_id = NidUtils.getUnsignedString(id);

        setProperty(Props.GENESIS_BLOCK_ID,  unsigned_id);
        setProperty(Props.ADDRESS_PREFIX, "M-A");
        setProperty(Props.VALUE_SUFIX, "M-ANNE");

        setProperty(Props.DEV_OFFLINE, "true");
        setProperty(Props.DEV_MOCK_MINING, "true");

        setProperty(Props.P2P_PORT, "9115");
        setProperty(Props.API_PORT, "9116");

    }


}
