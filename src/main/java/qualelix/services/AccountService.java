package qualelix.services;

import qualelix.Account;

/**
 * Balance changes on accounts. Amounts are signed and in NQT.
 */
public interface AccountService {

  Account getAccount(Long id);

  Account getOrAddAccount(Long id);

  void addToBalanceNQT(Account account, long amountNQT);

  void addToUnconfirmedBalanceNQT(Account account, long amountNQT);

  /**
   * The deduct method also calls this, with a negated amount.
   */
  void addToBalanceAndUnconfirmedBalanceNQT(Account account, long amountNQT);

  void addToForgedBalanceNQT(Account account, long amountNQT);

  /**
   * Takes the amount out of both the balance and the unconfirmed balance, outside of any
   * transaction.
   */
  void deductBalanceNQT_HACK(Account account, long amountNQT);

  long getAllAccountsBalance();

  void flushAccountTable();
}
