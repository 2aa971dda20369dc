package qualelix.services.impl;

import qualelix.Account;
import qualelix.services.AccountService;

public class AccountServiceImpl implements AccountService {

  @Override
  public Account getAccount(Long id) {
    // A null id gives null instead of failing on unboxing.
    return id == null ? null : Account.getAccount(id.longValue());
  }

  @Override
  public Account getOrAddAccount(Long id) {
    return Account.getOrAddAccount(id);
  }

  @Override
  public void addToBalanceNQT(Account account, long amountNQT) {
    account.addToBalanceNQT(amountNQT);
  }

  @Override
  public void addToUnconfirmedBalanceNQT(Account account, long amountNQT) {
    account.addToUnconfirmedBalanceNQT(amountNQT);
  }

  @Override
  public void addToBalanceAndUnconfirmedBalanceNQT(Account account, long amountNQT) {
    account.addToBalanceAndUnconfirmedBalanceNQT(amountNQT);
  }

  @Override
  public void addToForgedBalanceNQT(Account account, long amountNQT) {
    account.addToForgedBalanceNQT(amountNQT);
  }

  @Override
  public void deductBalanceNQT_HACK(Account account, long amountNQT) {
    // Negating the amount turns the shared add into a deduction from both balances in one call.
    account.addToBalanceAndUnconfirmedBalanceNQT(-amountNQT);
  }

  @Override
  public long getAllAccountsBalance() {
    return Account.getAllAccountsBalance();
  }

  /**
   * Balances are written as they change; this drops the cached accounts so that the next reads
   * come from the tables.
   */
  @Override
  public void flushAccountTable() {
    Account.clearCache();
  }
}
