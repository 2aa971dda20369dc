package qualelix.db.sql;

import qualelix.db.store.Dbs;
import qualelix.props.PropertyService;
import qualelix.props.Props;

import org.flywaydb.core.Flyway;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.mariadb.jdbc.MariaDbPoolDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Consumer;

/**
 * The node's database: a connection pool on the MariaDB named by DB.Url, brought up to the schema
 * of the migrations in db/migration when it opens. Work runs through useDSLContext; a thread that
 * began a transaction keeps one connection until it ends it, so everything it does in between
 * commits or rolls back together.
 */
public final class Db {

  private static final Logger logger = LoggerFactory.getLogger(Db.class);

  private static MariaDbPoolDataSource pool;
  private static SQLDialect dialect;
  /**
   * Set only by beginTransaction and cleared only by endTransaction. While set, every
   * useDSLContext call on this thread runs on it.
   */
  private static final ThreadLocal<Connection> localConnection = new ThreadLocal<>();

  private Db() {
  }

  /**
   * A piece of work that gives back a value. It is also a Consumer, so that a lambda given to
   * useDSLContext whose body is an expression resolves to the overload that returns its value.
   */
  @FunctionalInterface
  public interface DSLContextFunction<T> extends Consumer<DSLContext> {
    T apply(DSLContext ctx);

    @Override
    default void accept(DSLContext ctx) {
      apply(ctx);
    }
  }

  public static void init(PropertyService propertyService) {
    init(propertyService.getString(Props.DB_URL), propertyService.getString(Props.DB_USERNAME),
        propertyService.getString(Props.DB_PASSWORD));
  }

  public static synchronized void init(String url, String username, String password) {
    // Closing the previous pool first means calling init again does not leave the old connections
    // open.
    shutdown();
    dialect = dialectOf(url);
    try {
      MariaDbPoolDataSource dataSource = new MariaDbPoolDataSource(url);
      dataSource.setUser(username);
      // A null password is sent as an empty one.
      dataSource.setPassword(password == null ? "" : password);
      pool = dataSource;
    } catch (SQLException e) {
      throw new RuntimeException("Cannot open the database at " + url + ": " + e.getMessage(), e);
    }
    logger.info("Database {} open, applying migrations", url);
    // Migrations run on every init, so the schema is current before any store uses the pool.
    Flyway.configure().dataSource(pool).locations("classpath:db/migration").load().migrate();
  }

  public static synchronized void shutdown() {
    if (pool != null) {
      pool.close();
      pool = null;
    }
  }

  private static SQLDialect dialectOf(String url) {
    // Only MariaDB and MySQL urls are accepted; any other url throws before a pool is opened.
    if (url != null && url.startsWith("jdbc:mariadb:")) {
      return SQLDialect.MARIADB;
    }
    if (url != null && url.startsWith("jdbc:mysql:")) {
      return SQLDialect.MYSQL;
    }
    throw new IllegalArgumentException("Unsupported database url: " + url);
  }

  /**
   * The stores that belong to the kind of database the url names.
   */
  public static Dbs getDbsByDatabaseType() {
    if (dialect == null) {
      throw new IllegalStateException("Database not initialised");
    }
    return new Dbs(new SqlTransactionDb());
  }

  private static Connection getConnection() throws SQLException {
    if (pool == null) {
      throw new IllegalStateException("Database not initialised");
    }
    return pool.getConnection();
  }

  public static <T> T useDSLContext(DSLContextFunction<T> function) {
    Connection con = localConnection.get();
    if (con != null) {
      // Inside a transaction the thread's connection is used and left open. Outside one, a pooled
      // connection is borrowed and given back by the try-with-resources.
      return function.apply(DSL.using(con, dialect));
    }
    try (Connection own = getConnection()) {
      return function.apply(DSL.using(own, dialect));
    } catch (SQLException e) {
      throw new RuntimeException(e.toString(), e);
    }
  }

  public static void useDSLContext(Consumer<DSLContext> consumer) {
    // The cast picks the value-returning overload, so this method only wraps the consumer.
    useDSLContext((DSLContextFunction<Void>) ctx -> {
      consumer.accept(ctx);
      return null;
    });
  }

  public static boolean isInTransaction() {
    return localConnection.get() != null;
  }

  /**
   * Opens the thread's transaction. One left open by a path that never ended it goes on as this
   * one.
   */
  public static void beginTransaction() {
    // A nested begin opens no second connection, so a single endTransaction ends both.
    if (localConnection.get() != null) {
      logger.warn("Transaction begun while the thread's previous one was not ended; it goes on");
      return;
    }
    try {
      Connection con = getConnection();
      // With autocommit off, statements wait for commitTransaction.
      con.setAutoCommit(false);
      localConnection.set(con);
    } catch (SQLException e) {
      throw new RuntimeException(e.toString(), e);
    }
  }

  /**
   * Commits what the thread's transaction did so far; the transaction stays open. Outside a
   * transaction each statement has already committed, so there is nothing to do.
   */
  public static void commitTransaction() {
    Connection con = localConnection.get();
    if (con == null) {
      return;
    }
    try {
      con.commit();
    } catch (SQLException e) {
      throw new RuntimeException(e.toString(), e);
    }
  }

  public static void rollbackTransaction() {
    Connection con = localConnection.get();
    if (con == null) {
      return;
    }
    try {
      con.rollback();
    } catch (SQLException e) {
      throw new RuntimeException(e.toString(), e);
    }
  }

  /**
   * Ends the thread's transaction, dropping what was not committed, and gives its connection back
   * to the pool.
   */
  public static void endTransaction() {
    Connection con = localConnection.get();
    if (con == null) {
      return;
    }
    // The thread-local is removed before the calls that can throw, so a failure below still leaves
    // the thread outside a transaction.
    localConnection.remove();
    try {
      con.rollback();
      // Autocommit is restored before the connection goes back, since the pool hands it out again.
      con.setAutoCommit(true);
      con.close();
    } catch (SQLException e) {
      throw new RuntimeException(e.toString(), e);
    }
  }
}
