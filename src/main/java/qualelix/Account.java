package qualelix;

import nordeto.crypto.Crypto;
import nordeto.db.tables.records.AccountBalanceRecord;
import nordeto.db.tables.records.AccountRecord;

import qualelix.db.sql.Db;
import qualelix.util.Convert;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

import static nordeto.db.tables.Account.ACCOUNT;
import static nordeto.db.tables.AccountBalance.ACCOUNT_BALANCE;

/**
 * An account (a neuron id that can hold annies): its public key once announced and its confirmed,
 * unconfirmed and forged balances. Each change is written as the row of the current height in the
 * {@code account} and {@code account_balance} tables, the row marked latest, so that popping blocks
 * off can go back to the rows of a lower height.
 */
public class Account {

  /**
   * One Account instance per id, so every balance change for an id lands on the same object.
   */
  private static final Map<Long, Account> CACHE = new ConcurrentHashMap<>();

  /**
   * Height that new rows are written at: the block being applied, or the last block for mempool
   * changes. Set by the blockchain when it starts.
   */
  private static volatile IntSupplier currentHeight = () -> 0;

  public static void setHeightSupplier(IntSupplier heightSupplier) {
    currentHeight = heightSupplier;
  }

  public final long id;
  private final int creationHeight;
  private volatile byte[] publicKey;
  private volatile int keyHeight;
  private long balanceNQT;
  private long unconfirmedBalanceNQT;
  private long forgedBalanceNQT;

  private Account(long id, int creationHeight) {
    this.id = id;
    this.creationHeight = creationHeight;
  }

  /**
   * The id is the SHA-256 of the public key, reduced to a long by Convert.fullHashToId.
   */
  public static long getId(byte[] publicKey) {
    byte[] publicKeyHash = Crypto.sha256().digest(publicKey);
    return Convert.fullHashToId(publicKeyHash);
  }

  /**
   * The account with this id, or null when no such account exists yet.
   */
  public static Account getAccount(long id) {
    Account account = CACHE.get(id);
    if (account != null) {
      return account;
    }
    account = load(id);
    if (account != null) {
      // When two threads load the same id at once, the later one takes the instance already
      // cached, so both callers share one object.
      Account cached = CACHE.putIfAbsent(id, account);
      if (cached != null) {
        return cached;
      }
    }
    return account;
  }

  public static Account getAccount(byte[] publicKey) {
    Account account = getAccount(getId(publicKey));
    if (account == null) {
      return null;
    }
    // An account with no key yet is returned for any key that hashes to its id.
    if (account.publicKey == null || Arrays.equals(account.publicKey, publicKey)) {
      return account;
    }
    // The stored key differs from the given one, yet both give this id.
    throw new RuntimeException("DUPLICATE KEY for account " + Convert.toUnsignedLong(account.id));
  }

  public static synchronized Account getOrAddAccount(Long id) {
    // Null and 0 are not taken as account ids, and no account is made for them.
    if (id == null || id == 0L) {
      return null;
    }
    Account account = getAccount(id.longValue());
    if (account == null) {
      account = new Account(id, currentHeight.getAsInt());
      CACHE.put(id, account);
      // Both rows are written at once, because load treats an id with no key row as no account.
      account.saveKey();
      account.saveBalance();
    }
    return account;
  }

  private static Account load(long id) {
    // One-element arrays carry the rows out of the lambda.
    AccountRecord[] keyRow = new AccountRecord[1];
    AccountBalanceRecord[] balanceRow = new AccountBalanceRecord[1];
    Db.useDSLContext(ctx -> {
      keyRow[0] = ctx.selectFrom(ACCOUNT).where(ACCOUNT.ID.eq(id)).and(ACCOUNT.LATEST.isTrue()).fetchOne();
      balanceRow[0] = ctx.selectFrom(ACCOUNT_BALANCE).where(ACCOUNT_BALANCE.ID.eq(id))
          .and(ACCOUNT_BALANCE.LATEST.isTrue()).fetchOne();
    });
    // Without a latest key row the account counts as absent, even if a balance row exists.
    if (keyRow[0] == null) {
      return null;
    }
    Account account = new Account(id, keyRow[0].getCreationHeight());
    account.publicKey = keyRow[0].getPublicKey();
    // key_height is stored null while there is no key; it reads back as 0.
    account.keyHeight = keyRow[0].getKeyHeight() == null ? 0 : keyRow[0].getKeyHeight();
    if (balanceRow[0] != null) {
      account.balanceNQT = balanceRow[0].getBalance();
      account.unconfirmedBalanceNQT = balanceRow[0].getUnconfirmedBalance();
      account.forgedBalanceNQT = balanceRow[0].getForgedBalance();
    }
    return account;
  }

  /**
   * Drops the rows above the height and makes the highest remaining row of each account latest
   * again; the cache is emptied so accounts are read back as they were at that height.
   */
  public static void rollback(int height) {
    Db.useDSLContext(ctx -> {
      ctx.deleteFrom(ACCOUNT).where(ACCOUNT.HEIGHT.gt(height)).execute();
      ctx.deleteFrom(ACCOUNT_BALANCE).where(ACCOUNT_BALANCE.HEIGHT.gt(height)).execute();
      // The derived table b lets the statement read the table it updates, which some databases
      // refuse on a direct self-reference.
      ctx.execute("UPDATE account a SET latest = (a.height = (SELECT MAX(b.height) FROM (SELECT id, height FROM account) b WHERE b.id = a.id))");
      ctx.execute("UPDATE account_balance a SET latest = (a.db_id = (SELECT MAX(b.db_id) FROM (SELECT id, db_id FROM account_balance) b WHERE b.id = a.id))");
    });
    // Cached instances may hold values from above the height, so none are reused.
    clearCache();
  }

  public static void clearCache() {
    CACHE.clear();
  }

  /**
   * Sets every account's unconfirmed balance back to its confirmed balance, before the mempool is
   * applied again.
   */
  public static void resetUnconfirmedBalances() {
    // Only latest rows change, in place; no new row is written at any height.
    Db.useDSLContext(ctx -> ctx.update(ACCOUNT_BALANCE)
        .set(ACCOUNT_BALANCE.UNCONFIRMED_BALANCE, ACCOUNT_BALANCE.BALANCE)
        .where(ACCOUNT_BALANCE.LATEST.isTrue()).execute());
    // Cached accounts still hold the old unconfirmed balances.
    clearCache();
  }

  public static long getAllAccountsBalance() {
    Long[] total = new Long[1];
    Db.useDSLContext(ctx -> {
      java.math.BigDecimal sum = ctx.select(org.jooq.impl.DSL.sum(ACCOUNT_BALANCE.BALANCE)).from(ACCOUNT_BALANCE)
          .where(ACCOUNT_BALANCE.LATEST.isTrue()).fetchOne(0, java.math.BigDecimal.class);
      // SUM over no rows gives null, so an empty table gives 0.
      total[0] = sum == null ? 0L : sum.longValue();
    });
    return total[0];
  }

  /**
   * Unmarks the current latest row, drops any row already at this height, then inserts the new
   * latest one; each id thus has one row per height and one latest row.
   */
  private void saveKey() {
    int height = currentHeight.getAsInt();
    Db.useDSLContext(ctx -> {
      ctx.update(ACCOUNT).set(ACCOUNT.LATEST, false).where(ACCOUNT.ID.eq(id)).and(ACCOUNT.LATEST.isTrue()).execute();
      ctx.deleteFrom(ACCOUNT).where(ACCOUNT.ID.eq(id)).and(ACCOUNT.HEIGHT.eq(height)).execute();
      ctx.insertInto(ACCOUNT, ACCOUNT.ID, ACCOUNT.CREATION_HEIGHT, ACCOUNT.PUBLIC_KEY, ACCOUNT.KEY_HEIGHT, ACCOUNT.HEIGHT, ACCOUNT.LATEST)
          .values(id, creationHeight, publicKey, publicKey == null ? null : keyHeight, height, true).execute();
    });
  }

  /**
   * The three balances are copied under the lock so the row written is one consistent set.
   */
  private synchronized void saveBalance() {
    int height = currentHeight.getAsInt();
    long balance = balanceNQT;
    long unconfirmed = unconfirmedBalanceNQT;
    long forged = forgedBalanceNQT;
    Db.useDSLContext(ctx -> {
      ctx.update(ACCOUNT_BALANCE).set(ACCOUNT_BALANCE.LATEST, false).where(ACCOUNT_BALANCE.ID.eq(id))
          .and(ACCOUNT_BALANCE.LATEST.isTrue()).execute();
      ctx.deleteFrom(ACCOUNT_BALANCE).where(ACCOUNT_BALANCE.ID.eq(id)).and(ACCOUNT_BALANCE.HEIGHT.eq(height)).execute();
      ctx.insertInto(ACCOUNT_BALANCE, ACCOUNT_BALANCE.ID, ACCOUNT_BALANCE.BALANCE, ACCOUNT_BALANCE.UNCONFIRMED_BALANCE,
          ACCOUNT_BALANCE.FORGED_BALANCE, ACCOUNT_BALANCE.HEIGHT, ACCOUNT_BALANCE.LATEST)
          .values(id, balance, unconfirmed, forged, height, true).execute();
    });
  }

  public Long getId() {
    return id;
  }

  public int getCreationHeight() {
    return creationHeight;
  }

  public byte[] getPublicKey() {
    return publicKey;
  }

  public int getKeyHeight() {
    return keyHeight;
  }

  public synchronized long getBalanceNQT() {
    return balanceNQT;
  }

  public synchronized long getUnconfirmedBalanceNQT() {
    return unconfirmedBalanceNQT;
  }

  public synchronized long getForgedBalanceNQT() {
    return forgedBalanceNQT;
  }

  /**
   * The confirmed balance; annies are the chain's smallest unit.
   */
  public Long getScatBalanceAnnies() {
    return getBalanceNQT();
  }

  /**
   * What can be spent now: the balance less what pending transactions already hold.
   */
  public Long getSpendableBalaneAnnies() {
    return getUnconfirmedBalanceNQT();
  }

  public boolean hasNullPubKey() {
    return publicKey == null;
  }

  public boolean hasNonZeroPubKeyBytes() {
    // A key of all zero bytes counts the same as no key here.
    return publicKey != null && !Convert.checkAllZero(publicKey);
  }

  public boolean pubKeysMatch(byte[] key) {
    return publicKey != null && Arrays.equals(publicKey, key);
  }

  public boolean pubKeysMatch(String keyHex) {
    // A null hex string never matches.
    return keyHex != null && pubKeysMatch(Convert.parseHexString(keyHex));
  }

  /**
   * True when the key may stand for this account: it is taken if none was set yet, otherwise it
   * must equal the one already set.
   */
  public boolean setOrVerify(byte[] key, int height) {
    // A null key is never taken or matched.
    if (key == null) {
      return false;
    }
    if (this.publicKey == null) {
      this.publicKey = key;
      // -1 marks a key set in memory but not yet recorded; apply records its height and writes the
      // row. This method itself writes nothing.
      this.keyHeight = -1;
      return true;
    }
    return Arrays.equals(this.publicKey, key);
  }

  /**
   * Records the key as this account's public key at this height, once.
   */
  public void apply(byte[] key, int height) {
    if (!setOrVerify(key, this.creationHeight)) {
      throw new IllegalStateException("Public key mismatch for account " + Convert.toUnsignedLong(id));
    }
    // Only a key just set through setOrVerify has -1 here, so only the first apply writes a key
    // row; a key loaded from the table keeps its stored height.
    if (this.keyHeight == -1) {
      this.keyHeight = height;
      saveKey();
    }
  }

  public void addToBalanceNQT(long amountNQT) {
    // A zero amount writes no row.
    if (amountNQT == 0) {
      return;
    }
    synchronized (this) {
      // addExact throws ArithmeticException on overflow; the field is then unchanged and no row is
      // written.
      this.balanceNQT = Math.addExact(this.balanceNQT, amountNQT);
    }
    saveBalance();
  }

  public void addToUnconfirmedBalanceNQT(long amountNQT) {
    if (amountNQT == 0) {
      return;
    }
    synchronized (this) {
      this.unconfirmedBalanceNQT = Math.addExact(this.unconfirmedBalanceNQT, amountNQT);
    }
    saveBalance();
  }

  public void addToBalanceAndUnconfirmedBalanceNQT(long amountNQT) {
    if (amountNQT == 0) {
      return;
    }
    synchronized (this) {
      // Both fields change under one lock, so a reader under the lock sees them change together.
      this.balanceNQT = Math.addExact(this.balanceNQT, amountNQT);
      this.unconfirmedBalanceNQT = Math.addExact(this.unconfirmedBalanceNQT, amountNQT);
    }
    saveBalance();
  }

  public void addToForgedBalanceNQT(long amountNQT) {
    if (amountNQT == 0) {
      return;
    }
    synchronized (this) {
      this.forgedBalanceNQT = Math.addExact(this.forgedBalanceNQT, amountNQT);
    }
    saveBalance();
  }

  @Override
  public String toString() {
    return "Account " + Convert.toUnsignedLong(id);
  }
}
