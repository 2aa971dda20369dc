/*
 * Declares the hooks a network configuration supplies to the node. These cover property lookup,
 * setup through initialize and then init2, changes to the transaction type and API handler maps,
 * block reward distribution, and callbacks when an unconfirmed transaction is added or removed and
 * when a transaction is applied.
 */
package nordeto.net;

import nordeto.Block;

import qualelix.Account;
import qualelix.Generator;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.http.APIServlet;
import qualelix.http.APITransactionManager;
import qualelix.services.AccountService;
import qualelix.services.ParameterService;

import java.util.Map;

public interface NetworkParameters {

  void initialize(ParameterService parameterService, AccountService accountService, APITransactionManager APITransactionManager);

  public void init2();

  String getProperty(String name);

  void adjustTransactionTypes(Map<TransactionType.Type, Map<Byte, TransactionType>> transactionTypes);

  void adjustAPIs(Map<String, APIServlet.HttpRequestHandler> apiRequestHandlers, Generator generator, APIServlet apiServlet);

  void getBlockRewardDistribution(Account generatorAccount, Long blockReward, int height, Block block);

  void unconfirmedTransactionAdded(Transaction transaction);

  void unconfirmedTransactionRemoved(Transaction transaction);

  void transactionApplied(Transaction transaction);
}
