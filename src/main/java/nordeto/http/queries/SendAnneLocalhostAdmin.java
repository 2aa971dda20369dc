/*
 * Sends coin from a locally held account for a caller on the same machine. The constructor builds
 * a map from account nid to passphrase out of the configured admin passphrases plus the node's own
 * account. Each request is refused unless it comes from a loopback address and names a sender in
 * that map. The handler then builds a plain or onboarding send, depending on whether the recipient
 * already has a public key on chain, may encrypt the message, signs with the sender's passphrase,
 * checks the signature and broadcasts. Most rejections come back as a JSON object with an "error"
 * property.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.AnneWallet.WalletTransactions;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;
import normelia.entity.EncryptedMessage;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.props.Props;
import qualelix.services.ParameterService;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class SendAnneLocalhostAdmin extends CreateTransaction {

  private final ParameterService parameterService;
  /**
   * Keyed by the signed long id derived from each passphrase, and filled only in the constructor.
   */
  private final Map<Long, String> passphrases = new HashMap<>();

  public SendAnneLocalhostAdmin(
    final ParameterService parameterService,
    final APITransactionManager apiTransactionManager
  ){
        super(new APITag[]{APITag.ACCOUNTS, APITag.TRANSACTIONS, APITag.CREATE_TRANSACTION},
        apiTransactionManager, 
        "sender_nid",
        "recipient",
        "amountNQT",
        "recipientPublicKey");          //if recipient does not have one on blockchain yet.
        this.parameterService = parameterService;

      final AnneCrypto anneCrypto = AnneCrypto.getInstance();
      List<String> admin_seeds = ANNE.getPropertyService().getStringList(Props.LOCALHOST_ONLY_ADMIN_PASSPHRASES);
      //import the secrets
      for (int i=0; i<admin_seeds.size(); i++){
          final String passphrase = admin_seeds.get(i);
          AnneAddress address = anneCrypto.getAddressFromPassphrase(passphrase);
          final Long nid = address.getSignedLongId();
          passphrases.put(nid, passphrase);
      }

      NetworkParametersAnneBase nodeParams = NetworkParametersAnneBase.getInstance();
      // The node secret is added only when its account id is not already a key, so a configured
      // passphrase for that id is kept.
      if (!passphrases.containsKey(nodeParams.getNodeAccountId())){
          //the node nid can always be used on localhost
          passphrases.put(nodeParams.getNodeAccountId(), nodeParams.getNodeSecret());
      }
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws
            BurstException {
        String remoteAddr = req.getRemoteAddr();
        // This check runs before any parameter is parsed, so a non-local caller gets only this
        // error object.
        if (!isLoopbackAddress(remoteAddr)){
            JsonObject jo = new JsonObject();
            jo.addProperty("error", "illegal attempt from non-localhost source");
            return jo;
        }
        CDEBUG.printf(CDEBUG.GREEN, "(SendAnneLocalhostAdmin) called locally");

        final Long recipientNid = NidUtils.getNid(req, "recipient", true);
        final Long anniesToSend = ParameterParser.getAmountNQT(req);
        final Long senderNid = NidUtils.getNid(req, "sender_nid", true);

        // The parsed bytes are null-tested below. A null value lets an encrypted message use the
        // recipient's on-chain key, and it is refused when the recipient must be onboarded.
        final String pubKey = ParameterParser.getRecipientPublicKey(req);  //public key of recipient
        byte[] pubKeyBytes = Convert.parseHexString(pubKey);

        String seed=null;
        // The sender must be in the map, because only a passphrase held there can sign for it.
        if (passphrases.containsKey( senderNid )==false){
            JsonObject jo = new JsonObject();
            jo.addProperty("error", "sender nid not in passphrases");
            return jo;
        }

        seed = passphrases.get(senderNid);


        String msg = Convert.emptyToNull(req.getParameter("message"));
        Boolean encrypt = false;
        // Only the exact string "true" turns encryption on; "TRUE" or "1" leave it off.
        if (req.getParameter("encrypt")!=null){
            String encryptValue = req.getParameter("encrypt");
            if (encryptValue.equals("true") ){
                encrypt = true;
            }
        }

        WalletTransactions transactionMaker = new WalletTransactions();
        final AnneCrypto anneCrypto = AnneCrypto.getInstance();
        String encryptedData = null, encryptedNonce=null;
        Account recAcct = Account.getAccount(recipientNid);
        // Encryption needs all four conditions: a message, no key from the request, an existing
        // recipient account, and encrypt=true. Otherwise encryptedData and encryptedNonce stay
        // null and msg is passed as given.
        if ( msg !=null && pubKeyBytes==null && recAcct!=null && encrypt){
            //get the public key of the recipient account if its on the blockchain
            pubKeyBytes = recAcct.getPublicKey();
            EncryptedMessage em = anneCrypto.encryptTextMessage(msg, seed, pubKeyBytes);
            encryptedData = NidUtils.bytesToHex(em.getData());
            encryptedNonce = NidUtils.bytesToHex(em.getNonce());
        }
        Boolean onboarding = false;  //if sending to account that is not yet on blockchain. (must use onboarding tx)
        // A recipient with no account or no public key on chain needs the onboarding send, which
        // carries the recipient key. With no key from the request there is nothing to attach, so
        // the request stops here.
        if (recAcct==null || recAcct.getPublicKey()==null){
            onboarding=true;
            if (pubKeyBytes==null){
                JsonObject jo = new JsonObject();
                jo.addProperty("error", "must have pub key to onboard account.");
                return jo;
            }
        }

        final Account senderAcct = Account.getAccount(senderNid);

        Transaction transaction = null;
        // Both branches pass the same amount and the fixed 100L argument; only onboarding adds the
        // recipient key as hex.
        if (onboarding){
            final String pubKeyHex = Convert.toHexString(pubKeyBytes);
            transaction = transactionMaker.sendAnne_onboard(senderAcct, recipientNid, anniesToSend, 100L,pubKeyHex,msg, encryptedData, encryptedNonce);
        }else{
            transaction = transactionMaker.sendAnne(senderAcct, recipientNid, anniesToSend, 100L,msg, encryptedData, encryptedNonce);
        }
        if (transaction==null){
            JsonObject jo = new JsonObject();
            jo.addProperty("error", "transaction could not be made.");
            return jo;
        }

        // The freshly signed transaction is checked here, and a failed check returns an error
        // before anything is broadcast.
        transaction.sign(seed);  //must be signed before it can be broadcast
        if (transaction.verifySignature()==true){

            CDEBUG.printf(CDEBUG.GREEN, "signature is good");
        }else{
            CDEBUG.printf(CDEBUG.RED, "signature w/ primary account is bad!");
            JsonObject jo = new JsonObject();
            jo.addProperty("error", "signature w/ primary account is bad!.");
            return jo;
        }

        JsonObject jo;
        try{
            // The result is cast to JsonObject. A BurstException from broadcasting becomes an
            // error object instead of propagating.
            jo = (JsonObject) transactionMaker.broadcastTransaction(transaction, false);
        }catch(BurstException bex){
            jo = new JsonObject();
            jo.addProperty("error", "brodcast failed.");
            return jo;
        }

        CDEBUG.printf(CDEBUG.GREEN, "send came back good");
        return jo;

    }

    private static boolean isLoopbackAddress(String remoteAddr) {
        if (remoteAddr == null || remoteAddr.isEmpty()) {
            return false;
        }
        try {
            return InetAddress.getByName(remoteAddr).isLoopbackAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }



}
