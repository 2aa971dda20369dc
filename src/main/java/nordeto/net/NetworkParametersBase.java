package nordeto.net;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.http.broadcasters.SelfRelons.DelegateVote;
import nordeto.http.net.Ping;
import nordeto.http.net.VetAnnode;
import nordeto.http.optional_queries.ConceptualizeText;
import nordeto.http.optional_queries.GetBranch;
import nordeto.http.queries.GetAllTransactionsInvolving;
import nordeto.http.queries.GetBlockchainTransaction_Ex;
import nordeto.http.queries.GetNeuronBalance;
import nordeto.http.queries.GetNidsByAnbl_id;
import nordeto.http.queries.GetWV;
import nordeto.http.queries.SendAnneLocalhostAdmin;
import nordeto.http.queries.VerifyLogin;
import nordeto.http.queries.WidthdrawalRequest;
import nordeto.http.queries.bc_getTxFullHash;

import qualelix.Account;
import qualelix.Generator;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.http.APIServlet;
import qualelix.http.APITransactionManager;
import qualelix.props.Prop;
import qualelix.services.AccountService;
import qualelix.services.ParameterService;

import java.util.HashMap;
import java.util.Map;

/**
 * What every network variant shares: the property values the variant sets for itself (read by
 * the property service when the conf files give none) and the services handed over at
 * initialize. The core transaction types and APIs stay as they are unless a variant adjusts them.
 */
public abstract class NetworkParametersBase implements NetworkParameters {

	/**
	 * Keyed by Prop name. getProperty gives null for a name the variant never set, and setting a
	 * name again replaces its value.
	 */
	private final Map<String, String> properties = new HashMap<String, String>();

	protected ParameterService parameterService;
	protected AccountService accountService;
	protected APITransactionManager apiTransactionManager;

	protected void setProperty(Prop<?> prop, String value) {
		properties.put(prop.getName(), value);
	}

	@Override
	public String getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public void initialize(ParameterService parameterService, AccountService accountService,
			APITransactionManager apiTransactionManager) {
		// These stay null until this runs. adjustAPIs hands parameterService and
		// apiTransactionManager to DelegateVote and SendAnneLocalhostAdmin, so initialize must
		// come first.
		this.parameterService = parameterService;
		this.accountService = accountService;
		this.apiTransactionManager = apiTransactionManager;
	}

	@Override
	public void adjustTransactionTypes(Map<TransactionType.Type, Map<Byte, TransactionType>> transactionTypes) {
		// the core payment and messaging types are kept as registered
	}

	@Override
	public void adjustAPIs(Map<String, APIServlet.HttpRequestHandler> apiRequestHandlers, Generator generator,
			APIServlet apiServlet) {
		// the handlers that no variant lists; NetworkParametersAnneBase adds the rest
		Map<String, APIServlet.HttpRequestHandler> map = apiRequestHandlers;
		APIServlet api = apiServlet;
		// Each handler is created and put only when addRoute returns true for its name. The map
		// key must match the route name.
		if (api.addRoute("ping")) { map.put("ping", new Ping()); }
		if (api.addRoute("vetAnnode")) { map.put("vetAnnode", new VetAnnode()); }
		if (api.addRoute("conceptualizeText")) { map.put("conceptualizeText", new ConceptualizeText()); }
		if (api.addRoute("getBranch")) { map.put("getBranch", new GetBranch()); }
		if (api.addRoute("delegateVote")) { map.put("delegateVote", new DelegateVote(parameterService, apiTransactionManager)); }
		if (api.addRoute("verifyLogin")) { map.put("verifyLogin", new VerifyLogin()); }
		if (api.addRoute("getWV")) { map.put("getWV", new GetWV()); }
		// The transaction processor and blockchain are taken from ANNE when this runs, not when a
		// request arrives.
		if (api.addRoute("getBlockchainTransaction_Ex")) { map.put("getBlockchainTransaction_Ex", new GetBlockchainTransaction_Ex(ANNE.getTransactionProcessor(), ANNE.getBlockchain())); }
		if (api.addRoute("sendAnneLocalhostAdmin")) { map.put("sendAnneLocalhostAdmin", new SendAnneLocalhostAdmin(parameterService, apiTransactionManager)); }
		if (api.addRoute("getNeuronBalance")) { map.put("getNeuronBalance", new GetNeuronBalance()); }
		if (api.addRoute("bc_getTxFullHash")) { map.put("bc_getTxFullHash", new bc_getTxFullHash()); }
		if (api.addRoute("getAllTransactionsInvolving")) { map.put("getAllTransactionsInvolving", new GetAllTransactionsInvolving()); }
		if (api.addRoute("widthdrawalRequest")) { map.put("widthdrawalRequest", new WidthdrawalRequest()); }
		if (api.addRoute("getNidsByAnbl_id")) { map.put("getNidsByAnbl_id", new GetNidsByAnbl_id()); }
	}

	@Override
	public void getBlockRewardDistribution(Account generatorAccount, Long blockReward, int height, Block block) {
		// The whole reward goes to the generator, added to both balance and unconfirmed balance. A
		// variant that splits it overrides this.
		generatorAccount.addToBalanceAndUnconfirmedBalanceNQT(blockReward);
	}

	@Override
	public void unconfirmedTransactionAdded(Transaction transaction) {
		// nothing to track when a transaction enters the mempool
	}
}
