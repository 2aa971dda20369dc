package qualelix.db.sql;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NeuronsRecord;

import org.jooq.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static nordeto.db.tables.Anbl.ANBL;
import static nordeto.db.tables.Aplex.APLEX;
import static nordeto.db.tables.FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY;
import static nordeto.db.tables.Naplex.NAPLEX;
import static nordeto.db.tables.Neurons.NEURONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DbTest {

  static final String URL = "jdbc:mariadb://127.0.0.1:3306/annedb_test";

  @BeforeAll
  static void freshDatabase() throws Exception {
    // No database in this URL, so the drop and create work whether or not annedb_test already
    // exists.
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
         Statement st = con.createStatement()) {
      st.execute("DROP DATABASE IF EXISTS annedb_test");
      st.execute("CREATE DATABASE annedb_test");
    }
    // Runs only after the create, so the tables the tests read must come from this call.
    Db.init(URL, "root", "");
  }

  @AfterAll
  static void close() {
    Db.shutdown();
  }

  @Test
  void freshDatabaseGetsEveryTableAndViewFromTheMigrations() {
    for (Table<?> table : DefaultSchema.DEFAULT_SCHEMA.getTables()) {
      // limit(0) fetches no rows. The query fails only if a table or view is missing or its
      // columns differ from the generated ones.
      Db.useDSLContext(ctx -> ctx.selectFrom(table).limit(0).fetch());
    }
    // fetchOne gives null when there is no version "1" row. The test then fails on unboxing
    // instead of on the assertion.
    Boolean success = Db.useDSLContext(ctx -> ctx.select(FLYWAY_SCHEMA_HISTORY.SUCCESS).from(FLYWAY_SCHEMA_HISTORY)
        .where(FLYWAY_SCHEMA_HISTORY.VERSION.eq("1")).fetchOne(FLYWAY_SCHEMA_HISTORY.SUCCESS));
    assertTrue(success);
  }

  @Test
  void recordWrittenThroughUseDSLContextReadsBack() {
    Db.useDSLContext(ctx -> {
      NeuronsRecord neuron = ctx.newRecord(NEURONS);
      neuron.setNid(4242L);
      neuron.setHeight(7);
      neuron.setOwnedBy(99L);
      neuron.store();
      // The read below expects NAPLEX to show the NEURONS row and the APLEX row together under the
      // same id, 4242.
      ctx.insertInto(APLEX, APLEX.ID, APLEX.ID_TYPE, APLEX.FIRE).values(4242L, (byte) 0, 5L).execute();
    });
    NaplexRecord read = Db.useDSLContext(ctx -> ctx.selectFrom(NAPLEX).where(NAPLEX.NID.eq(4242L)).fetchOne());
    assertEquals(7, read.getHeight());
    assertEquals(99L, read.getOwnedBy());
    assertEquals(5L, read.getFire());
  }

  @Test
  void threadTransactionCommitsOrDropsItsWork() {
    Db.beginTransaction();
    Db.useDSLContext(ctx -> {
      ctx.insertInto(ANBL, ANBL.ANBLSTR).values("rolled back").execute();
    });
    Db.rollbackTransaction();
    // The transaction stays open after a rollback. This insert is still inside it, so only the
    // commit below keeps it.
    Db.useDSLContext(ctx -> {
      ctx.insertInto(ANBL, ANBL.ANBLSTR).values("committed").execute();
    });
    Db.commitTransaction();
    Db.useDSLContext(ctx -> {
      ctx.insertInto(ANBL, ANBL.ANBLSTR).values("never committed").execute();
    });
    // Ending without a commit drops the third insert.
    Db.endTransaction();
    assertEquals(0, count("rolled back"));
    assertEquals(1, count("committed"));
    assertEquals(0, count("never committed"));
  }

  private static int count(String anblstr) {
    return Db.useDSLContext(ctx -> ctx.fetchCount(ANBL, ANBL.ANBLSTR.eq(anblstr)));
  }
}
