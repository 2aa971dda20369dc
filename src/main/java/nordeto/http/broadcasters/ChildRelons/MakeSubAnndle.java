/*
 * Builds and submits a transaction that creates a sub anndle beneath an existing anndle or sub
 * anndle. processRequest first refuses the call while anndles are inactive, then resolves the
 * sender and parses the parameters, reading "from" as the parent and "reln" as the command. It
 * checks that the balance covers the keyless node fee, paid to the node account. The parent must
 * exist, have an anndle or sub anndle be value, be keyless, be owned by ANNE and be sponsored by
 * the sender. Once the command and dimension also check out, it hands a MakeSubAnndleTx attachment
 * to createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronAnndle;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.MakeSubAnndleTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class MakeSubAnndle extends CreateTransaction {

  private final ParameterService parameterService;

  public MakeSubAnndle(ParameterService parameterService, APITransactionManager apiTransactionManager) {
    super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "from", "type", "reln", "to_type", "to", "amountNQT");
    this.parameterService = parameterService;
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    // The feature gate runs first, so no account lookup or parsing happens while anndles are
    // inactive.
    if(!NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive())
    	return AE_HTTP.TXTYPE_NOT_ACTIVE("ANNDLEs (and subanndless)");

    Account account = parameterService.getSenderAccount(req);
    long senderNid = Mother.getSender(account);
    if (senderNid == 0)
    	return AE_HTTP.REDLISTED(senderNid);

    // "from" names the parent anndle, and "reln" carries the command nid that is checked further
    // down.
    long anndle_nid = NidUtils.getNid(req, "from", true);
    byte type = ParameterParser.getByte(req, "type", true);
    long make_subanndle_cmd = NidUtils.getNid(req, "reln", true);
    byte to_type = ParameterParser.getByte(req, "to_type", true);
    String to = ParameterParser.getString(req, "to", true);

    long amountNQT = ParameterParser.getAmountNQT(req);
    long have_funds = account.getBalanceNQT();
    long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
    
    // The ANNNIES_KEYLESS fee is both what feeAndBalanceAE checks and what the recipient list pays
    // to the node account.
    Long node_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId();
    long node_fee = AnneConstants.ANNNIES_KEYLESS;
    
    JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, node_fee, to_type);
    if(invalid != null)
    	return invalid;

    // The recipient list is built before the parent checks, but it is only used if all of them
    // pass.
    Collection<Map.Entry<String,Long>> recipients_manual = RelonRecipients.payAcct(node_nid, node_fee);
    
    NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);
    if(nr == null)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Parent ANNDLE/SUBANNDLE must exist here.");
    Long be_nid = nr.getBe();
    // Either be value is accepted, so a sub anndle can also be created beneath another sub anndle.
    if(!AnneConstants.NID_ANNDLE.equals(be_nid) && !NeuronAnndle.NID_SUBANNDLE.equals(be_nid))
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("SUBANNDLES must come from their parent ANNDLE/SUBANNDLE lvl be:" + be_nid);
    
    
    if(!AnneConstants.isKeylessOrigin(nr.getOrigin()))
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Parent ANNDLE/SUBANNDLES must be a keyless neuron!");

    if(!AnneConstants.NID_ANNE.equals(nr.getOwnedBy()))
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Parent ANNDLE/SUBANNDLES must be owned by ANNE");

    Long sponsored_by = nr.getSponsoredBy();
    // The null check must come first, because comparing against the primitive sender nid unboxes
    // sponsored_by.
    if(sponsored_by == null || sponsored_by != senderNid)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Parent ANNDLE/SUBANNDLES must be sponsored by the user creating a subanndle");

    // The command must be exactly NID_CMD_MAKE_SUBANNDLE. It is checked after the parent checks,
    // so a bad parent is reported before a bad command.
    if(make_subanndle_cmd != NeuronAnndle.NID_CMD_MAKE_SUBANNDLE)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only the reln NID CMD MAKE SUBANNDLE is valid here..");
    
    // type 7: the TYPE_SYS_MSG dimension
    if(type != 7)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Make subanndle must be in the TYPE_SYS_MSG dimension.");

    // The parent anndle nid fills the from slot and the command fills the reln slot, with 0 in the
    // flathex slot.
    ChildRelonAttachment childRelon = new ChildRelonAttachment(anndle_nid, type, make_subanndle_cmd, to_type, to, 0, recipients_manual, ANNE.getBlockchain().getHeight(), MakeSubAnndleTx.INSTANCE);
    
    return createTransaction(req, account, null, amountNQT, childRelon);
  }
}
