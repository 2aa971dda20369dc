/*
 * Builds a PIN check panel that, on success, reports the entered PIN together with the wallet
 * account to use. The constructor needs the stored "annode_pin_sig" preference. If it is missing,
 * or a preferred nid is given but no stored account entry with an "eseed" matches it, the
 * constructor shows an error and returns with no child components added. The account defaults to
 * the node's account; a preferred nid switches it to that account, whose encrypted seed comes from
 * loadAcctsArrayJO. The warning block's callback plays a sound and passes (pin, account) on
 * "good", or (null, null) otherwise.
 */
package nordeto.ALOCALONLY;

import nordeto.ANNEGUI;
import nordeto.AnneWallet.WalletAccount;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.warningBlockInline;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.util.function.BiConsumer;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PinVerifyPanel extends JPanel {
	
	private WalletAccount primary_acct = null;
	private WalletAccount active_wa = null;
	private JsonObject acctsJO = null;
	private String eseed = null;
	private warningBlockInline wb = null;

	public Long defaultNid = null;
	public PinVerifyPanel(JFrame jframe, ANNEGUI annegui, String defaultnid, BiConsumer<String, WalletAccount> callbackFINAL) {
		
		// primary ALWAYS
		String epin = GUI_PREFS.getPref("annode_pin_sig");
		if (epin == null) {
			JAVAGUIUTILS.info(jframe, "ERROR", "no EPIN in memory.  Please open the wallet first.");
			return;
		}
		
		// preference
		primary_acct = new WalletAccount(NetworkParametersAnneBase.getInstance().getNodeAccountId());			
		active_wa = primary_acct; // default
		if (defaultnid != null) {   // is there a preference?
			// The nid text is converted to the signed Long that the stored account entries are
			// compared against.
			defaultNid = NidUtils.getSignedLong(defaultnid);
			WalletAccount udf_default = new WalletAccount(defaultNid);    // use the user default wallet     
			if (udf_default != null) {  
				active_wa = udf_default;   
				JsonArray ja = loadAcctsArrayJO();  
				for (int j = 0 ; j < ja.size() ; j++) {
					JsonObject acctJOx = ja.get(j).getAsJsonObject();
					if (acctJOx.get("nid") != null) {
						Long acct_nid = NidUtils.getAsLongFromJSON(acctJOx,"nid");
						// Scanning stops at the first matching entry that has an eseed. A match
						// without an eseed is logged, and scanning continues.
						if (acct_nid.equals(defaultNid)) { 
							if (acctJOx.get("eseed") != null) {
								eseed = JSON.getAsString(acctJOx.get("eseed"));
								active_wa.setEncryptedSeed(eseed);
								break;  // found it	
							} else {
								CDEBUG.printf(CDEBUG.RED, "we need an eseed here to use this acct.");
							}
						}
					}
				}
			}
		}
		
		// ensure we have a processing account
		if (defaultNid != null && eseed == null) {
			JAVAGUIUTILS.info(jframe, "ERROR", "cant find your preferred acct eseed to decrypt.");
			return;
		}
		
		String prompt = "Verify your PIN";
		if (defaultNid != null) {
			prompt += " ("+defaultnid+")";
		}
		
		BiConsumer<String, String> callback = (result, pin) -> {
			if (!result.equals("good")) {
				annegui.playMp3("fail_trombone");
				callbackFINAL.accept(null, null);				
			} else {
				annegui.playMp3("lock");
				CDEBUG.printf(CDEBUG.YELLOW, "SUCCESSFUL PIN");
				callbackFINAL.accept(pin, active_wa);
			}
		};				
		
		setLayout(new BorderLayout());
		wb = new warningBlockInline(jframe, epin, "VERIFY", prompt, callback, 370, 200);			
		add(wb, BorderLayout.CENTER);
	}


	/**
	 * GET or Create the list of accounts we have stored.
	 */
	public JsonArray loadAcctsArrayJO() {
		
		// The accounts object is read once and then cached. When it is missing, an empty object
		// with an empty "accts" array is created in memory, so later calls return that same array.
		if (acctsJO == null) {
			acctsJO = GUI_PREFS.getFileJO("annode_accts.json", "accts"); 
		}
		
		if (acctsJO == null) {  // create it
			acctsJO = new JsonObject(); // make one
		}
		JsonArray ja = null;
		if (acctsJO.get("accts") == null) { 
			ja = new JsonArray(); 
			acctsJO.add("accts", ja);
		} else  {
			ja = acctsJO.get("accts").getAsJsonArray();
		}		
		return ja;
	}

}
