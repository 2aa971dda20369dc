/*
 * Holds a single signed identifier parsed from a numeric string, beside a static method taking
 * asset parameters.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;

public class AssetOfExchange {
public static Long anne_address = NidUtils.getSignedLong("7776646872566785434");

public static void makeNewAOE(Long txid_root, String ticker, Integer decimals,
                              Long supply, String name) {

} // makeNewAOE()





} // end class
