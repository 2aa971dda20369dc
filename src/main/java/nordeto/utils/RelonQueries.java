/*
 * Static jOOQ helpers that write relon, payment, auth and BES rows and read relon data, mostly
 * from the NARR relation. The relon inserts share one flow: resolve the target id, insert with
 * onConflictDoNothing so a conflicting row leaves the table untouched, optionally add the row to
 * RelonCache, print a debug line when the chain is live, and register the transaction id with the
 * mempool height tracker. Text searches run in two steps: they collect NIDs from ANBLS whose
 * string matches, then select NARR rows whose FROM_NID is among them. Many readers come in pairs:
 * one takes the caller's DSLContext and runs inside that caller's work, the other opens its own
 * context through Db.useDSLContext. On no match some readers return null and others an empty
 * collection, so callers must check which one applies.
 */
package nordeto.utils;

import static nordeto.db.tables.Relons.RELONS;
import static nordeto.db.tables.RelonsPayment.RELONS_PAYMENT;
import static nordeto.db.tables.Beline.BELINE;
import static nordeto.db.tables.Bes.BES;
import static nordeto.db.tables.Neurons.NEURONS;
import static nordeto.db.tables.Narr.NARR;
import static nordeto.utils.AnneConstants.NID_ANNE;
import static nordeto.utils.AnneConstants.NID_NAME;
import static nordeto.utils.AnneConstants.neuronInfoSchemas;
import static qualelix.db.sql.Db.useDSLContext;

import nordeto.ANNE;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.Bes;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anneid;
import nordeto.db.tables.LocalannodeCustodial;
import nordeto.db.tables.records.AnblRecord;
import nordeto.db.tables.records.AnneidRecord;
import nordeto.db.tables.records.AplexRecord;
import nordeto.db.tables.records.BelineRecord;
import nordeto.db.tables.records.BesRecord;
import nordeto.db.tables.records.LocalannodeCustodialRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.RelonsAwareness;
import nordeto.db.tables.records.RelonsAwarenessRecord;

import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import static nordeto.utils.DbQueries.endTime;
import static nordeto.utils.NeuronRelonUtils.anblable;
import static nordeto.utils.RelonUtils.cacheable;
import static nordeto.utils.RelonUtils.makeOrGetUniqueAmblStrID;

/**
 * Holds no instance state. Its only field is the random source for auth proof ids, so every method
 * can be called from any thread without setup.
 */
public class RelonQueries {

  // inserts with the intention of caching the hijack on the way in
  // NOTE: relon.setFrom() is set here, after the insert;
  //       if a caching was required, then it happens here.
  public static void insertRelon_at_VALIDATE_makehijack_WITH_H(SelfRelonAttachment relon, Transaction transaction,
      final long new_nid, final int h) {

    // The transaction id is captured once as a final local so the lambda can use it. It becomes
    // TRANSACTION_ID, the RelonCache key and the mempool key.
    final Long thistxid = transaction.getId();

    Db.useDSLContext(ctx -> {
      // For system messages, SYS_REF_TXID is the id derived from the referenced transaction's full
      // hash, or stays null when there is none. For every other type it is set to the caller's
      // new_nid, so non-message relons written here also carry a reference value.
      Long SYS_REF_TXID = null;
      if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
        String rfh = transaction.getReferencedTransactionFullHash();
        if (rfh != null) {
          SYS_REF_TXID = Convert.fullHashToId(rfh);
        }
      } else {
        SYS_REF_TXID = new_nid;
      }

      Long toA = relon.getToA();
      Byte to_type = relon.getToType();
      String toS = relon.getToS();

      // A short text target is swapped for a unique anbl string id only when all of these hold:
      // anblable accepts the pair, to_type is below 31, toS is non-empty, the type is not
      // TO_TYPE_BLOB, and toS has at most 63 characters. Example: toS "river" (5 chars) with a
      // qualifying string type gets its toA from makeOrGetUniqueAmblStrID. A 64-character string
      // keeps the attachment's own toA. toS itself is stored unchanged in both cases.
      if (anblable(relon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != AnneConstants.TO_TYPE_BLOB &&
                    toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
            }
          }
        }
      }

      // HEIGHT takes the caller's h, and RORIGIN 0 marks a self relon, while the child relon
      // inserts write 1. With returning(), fetchAny yields the inserted row, or null when a
      // conflicting row already exists and nothing was written.
      RelonsRecord rr = ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN,
              RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT,
              RELONS.SYS_REF_TXID,
              RELONS.RORIGIN)
              .values(thistxid, Long.valueOf(transaction.getSenderId()),
                  relon.getType(), relon.getReln(),
                  relon.getToType(), toA, toS,
                  h,
                  SYS_REF_TXID,
                  (byte) 0
              ).onConflictDoNothing().returning().fetchAny();

      // Only transactions accepted by cacheable reach RelonCache. The insert result only decides
      // whether the database row or a hand-built record is cached.
      if (cacheable(transaction)) {
        if (rr != null) {
          RelonCache.addToRELS(thistxid, rr,
              transaction.getType().getType(), transaction.getType().getSubtype());
        } else {
          // On conflict no row comes back, so a record is built from the same values, letting the
          // cache still hold an entry for this transaction. Only the fields set below are filled;
          // any column the insert did not name stays null on this record.
          rr = new RelonsRecord();
          rr.setTransactionId(thistxid);
          rr.setFromNid(Long.valueOf(transaction.getSenderId()));
          rr.setType(relon.getType());
          rr.setReln(relon.getReln());
          rr.setToType(relon.getToType());
          rr.setToA(toA);
          rr.setToS(toS);
          rr.setHeight(h);
          rr.setSysRefTxid(SYS_REF_TXID);
          rr.setRorigin((byte) 0);
          RelonCache.addToRELS(thistxid, rr,
              transaction.getType().getType(), transaction.getType().getSubtype());
        }
      }

      // Debug output runs only when the blockchain processor reports live and the neuro stream
      // pane is enabled, so nothing prints while isLive is false.
      if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
        CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
            CDEBUG.WHITE, "insertRelon_at_VALIDATE_makehijack_WITH_H",
            CDEBUG.YELLOW, thistxid + "");
      }

      // Registers this transaction id against the current chain height. It runs inside the
      // database lambda, after the insert and the caching.
      NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
    });

    // This runs after useDSLContext returns, so makeOrGetUniqueAmblStrID above received the
    // attachment's earlier from value, not the sender id set here.
    relon.setFrom(transaction.getSenderId());

    return;
  }

  // insert relons at validate
  public static void insertRelon_at_VALIDATE(DSLContext ctx, SelfRelonAttachment relon,
      Transaction transaction, long payToAnnies) {

    // Same resolution and insert as the _WITH_H variant, but it runs in the caller's context,
    // writes HEIGHT -1 and records payToAnnies, and never touches RelonCache.
    final Long thistxid = transaction.getId();

    // Unlike the _WITH_H variant, a non-message relon keeps SYS_REF_TXID null here, because no
    // else branch assigns it.
    Long SYS_REF_TXID = null;
    if (relon.getType() == AnneConstants.TYPE_SYS_MSG) {
      String rfh = transaction.getReferencedTransactionFullHash();
      if (rfh != null) {
        SYS_REF_TXID = Convert.fullHashToId(rfh);
      }
    }

    Long toA = relon.getToA();
    Byte to_type = relon.getToType();
    String toS = relon.getToS();

    // The anbl string id is created through the caller's ctx, so it lands inside the same unit of
    // work as the relon insert that follows.
    if (anblable(relon.getType(), to_type)) {
      if (to_type < 31) {
        if (toS != null && toS.length() > 0) {
          if (to_type != AnneConstants.TO_TYPE_BLOB &&
              toS.length() <= 63) {
            toA = makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
          }
        }
      }
    }

    // HEIGHT is written as -1 rather than a block height, and ANNIES takes payToAnnies. execute()
    // discards the affected-row count, so a conflict is silent and no row is returned or cached.
    ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN,
        RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.ANNIES,
        RELONS.SYS_REF_TXID,
        RELONS.RORIGIN)
        .values(thistxid, Long.valueOf(transaction.getSenderId()),
            relon.getType(), relon.getReln(),
            relon.getToType(),
            toA,
            toS,
            -1, payToAnnies,
            SYS_REF_TXID,
            (byte) 0
        ).onConflictDoNothing().execute();

    if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
      CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE, "insert relon at validate",
          CDEBUG.YELLOW, thistxid + "");
    }

    // Set after the insert, so the anbl lookup above received the attachment's earlier from value.
    relon.setFrom(transaction.getSenderId());

    // Registered even when the insert was skipped by a conflict, because nothing here checks the
    // outcome.
    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
    return;
  }

  // insert child relons at validate and cache the inserted record
  public static void insertChildRelonFromValidate_cacheit(DSLContext ctx,
      ChildRelonAttachment childRelon, Transaction transaction) {

    // The sponsor is read once and written to RELON_SPONSOR in whichever insert branch runs.
    final Long relon_sponsor = childRelon.gethttponly_relonSponsor();

    Long toA = childRelon.getToA();
    Byte to_type = childRelon.getToType();
    String toS = childRelon.getToS();
    Long SYS_REF_TXID = null;

    // Only type 7 looks up a referenced transaction. Its full hash is converted with
    // Convert.fullHashToId, and a missing hash leaves SYS_REF_TXID null, which sends the insert
    // into the first branch.
    if (childRelon.getType() == 7) {
      String rfh = transaction.getReferencedTransactionFullHash();
      if (rfh != null) {
        SYS_REF_TXID = Convert.fullHashToId(rfh);
      }
    }

    // Unlike the self relon inserts, FROM_NID and the anbl owner come from the attachment's
    // getFrom, not from the transaction sender.
    if (anblable(childRelon.getType(), to_type)) {
      if (to_type < 31) {
        if (toS != null && toS.length() > 0) {
          if (to_type != AnneConstants.TO_TYPE_BLOB &&
              toS.length() <= 63) {
            toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
          }
        }
      }
    }

    // The branch only decides whether SYS_REF_TXID is named. Both inserts write HEIGHT -1, RORIGIN
    // 1 and FLATHEXINT from the attachment.
    if (SYS_REF_TXID == null) {
      RelonsRecord rr = ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID,
          RELONS.TYPE, RELONS.RELN,
          RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S,
          RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.FLATHEXINT)
          .values(transaction.getId(), childRelon.getFrom(),
              childRelon.getType(), childRelon.getReln(),
              childRelon.getToType(),
              toA,
              toS,
              -1,
              relon_sponsor,
              (byte) 1,
              childRelon.getFlathexint()
          ).onConflictDoNothing().returning().fetchAny();

      // A null result means a conflicting row blocked the insert, and then nothing is cached.
      // insertRelon_at_VALIDATE_makehijack_WITH_H handles that case by building a record by hand;
      // this method does not.
      if (rr != null) {
        RelonCache.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());


      }
    } else {
      // Same columns as the branch above plus SYS_REF_TXID, which is non-null here.
      RelonsRecord rr = ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID,
          RELONS.TYPE, RELONS.RELN,
          RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S,
          RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.SYS_REF_TXID, RELONS.FLATHEXINT)
          .values(transaction.getId(), childRelon.getFrom(),
              childRelon.getType(), childRelon.getReln(),
              childRelon.getToType(),
              toA,
              toS,
              -1,
              relon_sponsor,
              (byte) 1, SYS_REF_TXID, childRelon.getFlathexint()
          ).onConflictDoNothing().returning().fetchAny();

      // As in the other branch, only a row actually inserted reaches RelonCache.
      if (rr != null) {
        RelonCache.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());

      }
    }

    // The debug line and the mempool registration below run whether or not either insert wrote a
    // row.
    if (ANNE.getBlockchainProcessor().isLive() && ANNE.getBlockchainProcessor().isLive() &&
        CDEBUG.canNeuroStream()) {
      CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE, "insertChildRelonFromValidate",
          CDEBUG.YELLOW, transaction.getId() + "");
    }

    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    return;
  }

  // insert child relons at validate
  public static void insertChildRelonFromValidate(DSLContext ctx, ChildRelonAttachment childRelon,
      Transaction transaction) {

    // Identical to insertChildRelonFromValidate_cacheit except for the type check before the anbl
    // lookup.
    final Long relon_sponsor = childRelon.gethttponly_relonSponsor();

    Long toA = childRelon.getToA();
    Byte to_type = childRelon.getToType();
    String toS = childRelon.getToS();
    Long SYS_REF_TXID = null;

    if (childRelon.getType() == 7) {
      String rfh = transaction.getReferencedTransactionFullHash();
      if (rfh != null) {
        SYS_REF_TXID = Convert.fullHashToId(rfh);
      }
    }

    // Types 0 and 7 skip the anbl lookup and keep the attachment's own toA, even for short text.
    // Every other type follows the usual five-part rule.
    if (childRelon.getType() != 0 && childRelon.getType() != 7) {
      if (anblable(childRelon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != AnneConstants.TO_TYPE_BLOB &&
                toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
            }
          }
        }
      }
    }

    // Branch on SYS_REF_TXID as in the cacheit variant. Both arms cache only a freshly inserted
    // row.
    if (SYS_REF_TXID == null) {
      RelonsRecord rr = ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID,
          RELONS.TYPE, RELONS.RELN,
          RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S,
          RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.FLATHEXINT)
          .values(transaction.getId(), childRelon.getFrom(),
              childRelon.getType(), childRelon.getReln(),
              childRelon.getToType(),
              toA,
              toS,
              -1,
              relon_sponsor,
              (byte) 1,
              childRelon.getFlathexint()
          ).onConflictDoNothing().returning().fetchAny();

      if (rr != null) {
        RelonCache.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());


      }
    } else {
      // Carries the id derived from the referenced hash. This arm is reached only for type 7 with
      // a present hash.
      RelonsRecord rr = ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID,
          RELONS.TYPE, RELONS.RELN,
          RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S,
          RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.SYS_REF_TXID, RELONS.FLATHEXINT)
          .values(transaction.getId(), childRelon.getFrom(),
              childRelon.getType(), childRelon.getReln(),
              childRelon.getToType(),
              toA,
              toS,
              -1,
              relon_sponsor,
              (byte) 1, SYS_REF_TXID, childRelon.getFlathexint()
          ).onConflictDoNothing().returning().fetchAny();

      if (rr != null) {
        RelonCache.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());


      }
    }

    if (ANNE.getBlockchainProcessor().isLive() && ANNE.getBlockchainProcessor().isLive() &&
        CDEBUG.canNeuroStream()) {
      CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE, "insertChildRelonFromValidate",
          CDEBUG.YELLOW, transaction.getId() + "");
    }

    // Registration happens in the caller's context flow, after any cache update.
    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    return;
  }

  // insert relons at validate
  // records the paid annies along with the relon
  public static void insertChildRelonFromValidate(ChildRelonAttachment childRelon,
      Transaction transaction, Long annies) {
    // Opens its own context. It records the paid annies instead of SYS_REF_TXID and FLATHEXINT,
    // and it never caches.
    final Long relon_sponsor = childRelon.gethttponly_relonSponsor();

    Db.useDSLContext(ctx -> {

      Long toA = childRelon.getToA();
      Byte to_type = childRelon.getToType();
      String toS = childRelon.getToS();

      // Same five-part anbl rule as the other inserts, applied inside this method's own context.
      if (anblable(childRelon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != AnneConstants.TO_TYPE_BLOB &&
                toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
            }
          }
        }
      }

      // ANNIES takes the caller's value, which may be null. execute() reports no row, so a
      // conflict leaves no trace here.
      ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID, RELONS.TYPE, RELONS.RELN,
          RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S, RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN,
          RELONS.ANNIES)
          .values(transaction.getId(), childRelon.getFrom(),
              childRelon.getType(), childRelon.getReln(),
              childRelon.getToType(),
              toA,
              toS,
              -1,
              relon_sponsor,
              (byte) 1,
              annies
          ).onConflictDoNothing().execute();

      if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
        CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
            CDEBUG.WHITE, "insertChildRelonFromValidate",
            CDEBUG.YELLOW, transaction.getId() + "");
      }

      // Runs inside the lambda, after the insert.
      NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    });
    return;
  }

  // insert child relons at validate, in their own DSL context
  public static void insertChildRelonFromValidate(ChildRelonAttachment childRelon, Transaction transaction) {
    // Matches insertChildRelonFromValidate_cacheit in column choice and the type 7 reference
    // lookup. It opens its own context and uses execute(), so nothing is added to RelonCache.
    final Long relon_sponsor = childRelon.gethttponly_relonSponsor();

    Db.useDSLContext(ctx -> {

      Long toA = childRelon.getToA();
      Byte to_type = childRelon.getToType();
      String toS = childRelon.getToS();
      Long SYS_REF_TXID = null;

      if (childRelon.getType() == 7) {
        String rfh = transaction.getReferencedTransactionFullHash();
        if (rfh != null) {
          SYS_REF_TXID = Convert.fullHashToId(rfh);
        }
      }

      if (anblable(childRelon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != AnneConstants.TO_TYPE_BLOB &&
                toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
            }
          }
        }
      }

      // With no referenced hash the SYS_REF_TXID column is left out. Otherwise it is named with
      // the derived id.
      if (SYS_REF_TXID == null) {
        ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID,
            RELONS.TYPE, RELONS.RELN,
            RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S,
            RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.FLATHEXINT)
            .values(transaction.getId(), childRelon.getFrom(),
                childRelon.getType(), childRelon.getReln(),
                childRelon.getToType(),
                toA,
                toS,
                -1,
                relon_sponsor,
                (byte) 1,
                childRelon.getFlathexint()
            ).onConflictDoNothing().execute();
      } else {
        ctx.insertInto(RELONS, RELONS.TRANSACTION_ID, RELONS.FROM_NID,
            RELONS.TYPE, RELONS.RELN,
            RELONS.TO_TYPE, RELONS.TO_A, RELONS.TO_S,
            RELONS.HEIGHT, RELONS.RELON_SPONSOR, RELONS.RORIGIN, RELONS.SYS_REF_TXID, RELONS.FLATHEXINT)
            .values(transaction.getId(), childRelon.getFrom(),
                childRelon.getType(), childRelon.getReln(),
                childRelon.getToType(),
                toA,
                toS,
                -1,
                relon_sponsor,
                (byte) 1, SYS_REF_TXID, childRelon.getFlathexint()
            ).onConflictDoNothing().execute();
      }

      if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
        CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
            CDEBUG.WHITE, "insertChildRelonFromValidate",
            CDEBUG.YELLOW, transaction.getId() + "");
      }

      NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    });
    return;
  }

  /**
   * Writes to RELONS_PAYMENT instead of RELONS, with HEIGHT -1, RORIGIN 1 and the given annies. No
   * sponsor, flathexint or SYS_REF_TXID is set.
   */
  public static void insertBroadcastPay(final Long txid,
      final Long from_nid,
      final Byte type, final Long reln,
      final Byte to_type, Long to_a, String to_s,
      final Long annies) {

    Db.useDSLContext(ctx -> {
      // to_a is copied into a local because the anbl lookup may replace it. Reassigning a captured
      // parameter is not allowed inside a lambda.
      Long toA = to_a;
      if (anblable(type, to_type)) {
        if (to_type < 31) {
          if (to_s != null && to_s.length() > 0) {
            // Here the indexable check comes from AnneConstants.isAnblIndexable, rather than the
            // to_type != 8 test used by the relon inserts.
            if (AnneConstants.isAnblIndexable(to_type) &&
                to_s.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, to_s, from_nid);
            }
          }
        }
      }
      // onConflictDoNothing means a second call with the same key leaves the first payment row and
      // its annies unchanged.
      ctx.insertInto(RELONS_PAYMENT, RELONS_PAYMENT.TRANSACTION_ID, RELONS_PAYMENT.FROM_NID,
          RELONS_PAYMENT.TYPE, RELONS_PAYMENT.RELN,
          RELONS_PAYMENT.TO_TYPE, RELONS_PAYMENT.TO_A, RELONS_PAYMENT.TO_S, RELONS_PAYMENT.HEIGHT,
          RELONS_PAYMENT.ANNIES,
          RELONS_PAYMENT.RORIGIN)
          .values(txid, from_nid,
              type, reln,
              to_type, toA, to_s,
              -1, annies, (byte) 1
          ).onConflictDoNothing().execute();
    });

    // The debug line and the mempool registration run after the context closes, outside the
    // database lambda.
    if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
      CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE, "insertBroadcastPay",
          CDEBUG.YELLOW, txid + "");
    }

    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(txid, ANNE.getHeight());

    return;
  }

	/**
	 * One generator is shared by all insertAnneAuth calls for NEXT_PROOF_ID. SecureRandom may be
	 * used by several threads at once.
	 */
	private static final SecureRandom PROOF_ID_RANDOM = new SecureRandom();
		
	/**
	 * Same columns as the context-opening annies variant, but it runs in the caller's ctx. No
	 * SYS_REF_TXID is written, and nothing is cached.
	 */
	public static void insertChildRelonFromValidate(DSLContext ctx, ChildRelonAttachment r, Transaction transaction, Long annies)
	{
		Long relon_sponsor = r.gethttponly_relonSponsor();
		Long toA = r.getToA();

		Byte to_type = r.getToType();
		String toS = r.getToS();
		
		if (anblable(r.getType(),to_type) && to_type < 31 && (toS != null && toS.length() > 0)  && to_type != AnneConstants.TO_TYPE_BLOB && toS.length() <= 63)
		{ //short anblable text gets a unique anbl string id
				toA = makeOrGetUniqueAmblStrID(ctx, toS, r.getFrom());			
		}

		// HEIGHT -1 and RORIGIN 1 follow the other child relon inserts. ANNIES holds the caller's
		// value.
		ctx
		.insertInto(
				Relons.RELONS,
				Relons.RELONS.TRANSACTION_ID, 
				Relons.RELONS.FROM_NID,
				Relons.RELONS.TYPE,
				Relons.RELONS.RELN,
				Relons.RELONS.TO_TYPE,
				Relons.RELONS.TO_A,
				Relons.RELONS.TO_S,
				Relons.RELONS.HEIGHT,
				Relons.RELONS.RELON_SPONSOR,
				Relons.RELONS.RORIGIN,
				Relons.RELONS.ANNIES
				)
		.values(
				transaction.getId(), 
				r.getFrom(), 
				r.getType(),
				r.getReln(),
				r.getToType(),
				toA,
				toS,
				-1, 
				relon_sponsor,
				(byte) 1,
				annies
				)
		.onConflictDoNothing()
		.execute();
		
		// Debug and mempool registration run unconditionally after the insert, in the caller's
		// thread.
		if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) { CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate", CDEBUG.YELLOW, transaction.getId()+"");  }
		NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(),ANNE.getHeight());
	}	

	/**
	 * The caller supplies sys_ref_txid directly; it is not derived from the transaction's
	 * referenced hash. It is written even when null.
	 */
	public static void insertChildRelonFromValidate_withSYSREFTXID(DSLContext ctx, ChildRelonAttachment r, Transaction transaction, Long annies, Long sys_ref_txid)
	{
		Long relon_sponsor = r.gethttponly_relonSponsor();
		Long toA = r.getToA();

		Byte to_type = r.getToType();
		String toS = r.getToS();
		
		if (anblable(r.getType(),to_type) && to_type < 31 && (toS != null && toS.length() > 0)  && to_type != AnneConstants.TO_TYPE_BLOB && toS.length() <= 63)
		{ //short anblable text gets a unique anbl string id
				toA = makeOrGetUniqueAmblStrID(ctx, toS, r.getFrom());			
		}

		// Same insert as insertChildRelonFromValidate with annies, with SYS_REF_TXID appended as
		// the last column.
		ctx
		.insertInto(
				Relons.RELONS,
				Relons.RELONS.TRANSACTION_ID, 
				Relons.RELONS.FROM_NID,
				Relons.RELONS.TYPE,
				Relons.RELONS.RELN,
				Relons.RELONS.TO_TYPE,
				Relons.RELONS.TO_A,
				Relons.RELONS.TO_S,
				Relons.RELONS.HEIGHT,
				Relons.RELONS.RELON_SPONSOR,
				Relons.RELONS.RORIGIN,
				Relons.RELONS.ANNIES,
				Relons.RELONS.SYS_REF_TXID
				)
		.values(
				transaction.getId(), 
				r.getFrom(), 
				r.getType(),
				r.getReln(),
				r.getToType(),
				toA,
				toS,
				-1, 
				relon_sponsor,
				(byte) 1,
				annies,
				sys_ref_txid
				)
		.onConflictDoNothing()
		.execute();
		
		if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) { CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate_withSYSREFTXID", CDEBUG.YELLOW, transaction.getId()+"");  }
		NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(),ANNE.getHeight());
	}	
	
	/**
	 * Inserts an auth row with logins set to 1 and both timestamps set to now. The row is also
	 * added to the AuthRecordCache cache.
	 */
	public static AnneAuthRecord insertAnneAuth(Long nid, String mrh, String mrhsp, String esk, String nonce, String SHARED_KEY)
	{

	// The lambda returns the inserted row, or null when a conflicting auth row already exists.
	AnneAuthRecord aar = Db.useDSLContext(ctx -> {

		// nextInt(Integer.MAX_VALUE) yields 0 through 2147483646, so the stored proof id is never
		// negative.
		int next_proof_id = PROOF_ID_RANDOM.nextInt(Integer.MAX_VALUE);

		// SHARED_KEY goes into SK and esk into ENCRYPTED_SK. The two LocalDateTime.now() calls are
		// separate, so CREATION_TIME and LAST_TIME can differ by a few microseconds.
		return ctx.insertInto(AnneAuth.ANNE_AUTH,
				AnneAuth.ANNE_AUTH.AID,
				AnneAuth.ANNE_AUTH.MASTER_RECOVERY_HASH, 
				AnneAuth.ANNE_AUTH.MASTER_RECOVERY_SALTED_PW, 
				AnneAuth.ANNE_AUTH.ENCRYPTED_SK, 
				AnneAuth.ANNE_AUTH.SK, 
				AnneAuth.ANNE_AUTH.NONCE, 
				AnneAuth.ANNE_AUTH.LOGINS, 
				AnneAuth.ANNE_AUTH.CREATION_TIME, 
				AnneAuth.ANNE_AUTH.LAST_TIME, 
				AnneAuth.ANNE_AUTH.NEXT_PROOF_ID
				)
		.values(
				nid, //aid
				mrh, //mrh
				mrhsp,
				esk,
				SHARED_KEY, //sk
				nonce, //nonce
				1,
				LocalDateTime.now(),
				LocalDateTime.now(),
				next_proof_id
				)
		.onConflictDoNothing()
		.returning().fetchAny();
	});
		// Only a freshly inserted row is cached. On conflict the existing row is neither returned
		// nor cached, and the caller gets null.
		if (aar != null) { AuthRecordCache.addToAARS(nid, aar);	}
	return aar;
	}
	//parses the to_s of nid's NID_EVAL relation as a float
	public static Float getEvalAsFloat(Long nid)
	{
		// A null nid or a missing NID_EVAL relation gives null. A to_s that is not a number makes
		// Float.valueOf throw NumberFormatException, and a null to_s throws NullPointerException.
		// When several NID_EVAL rows exist, getAnyRel takes any one of them.
		if (nid == null) return null;
		NarrRecord rel = getAnyRel(nid, AnneConstants.NID_EVAL);
		if (rel == null) return null;
		return Float.valueOf(rel.getToS());
	}

	/**
	 * Upserts the BES row for nid in the caller's context. A new row gets all thirteen values. On
	 * a key conflict BE and all twelve BEM columns are overwritten, so passing null for a slot
	 * clears it.
	 */
	public static void insertBem(DSLContext ctx, Long nid, Long be, Long b1, Long b2, Long b3, Long b4, Long b5, Long b6,
			Long b7, Long b8, Long b9, Long b10, Long b11, Long b12) {
		ctx.insertInto(Bes.BES, Bes.BES.NID, Bes.BES.BE, Bes.BES.BEM1, Bes.BES.BEM2, Bes.BES.BEM3, Bes.BES.BEM4, Bes.BES.BEM5, 
				Bes.BES.BEM6, Bes.BES.BEM7, Bes.BES.BEM8, Bes.BES.BEM9, Bes.BES.BEM10, Bes.BES.BEM11, Bes.BES.BEM12)
		.values(nid, be, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12)
		.onConflict()
		.doUpdate()
		.set(Bes.BES.BE,be)
		.set(Bes.BES.BEM1, b1)
		.set(Bes.BES.BEM2, b2)
		.set(Bes.BES.BEM3, b3)
		.set(Bes.BES.BEM4, b4)
		.set(Bes.BES.BEM5, b5)
		.set(Bes.BES.BEM6, b6)
		.set(Bes.BES.BEM7, b7)
		.set(Bes.BES.BEM8, b8)
		.set(Bes.BES.BEM9, b9)
		.set(Bes.BES.BEM10, b10)
		.set(Bes.BES.BEM11, b11)
		.set(Bes.BES.BEM12, b12)
		.where(Bes.BES.NID.eq(nid))
		.execute();	
			}

	/**
	 * Same upsert as insertBem, run in a context opened here rather than the caller's.
	 */
	public static void insertBem_SOLO(Long nid, Long be, Long b1, Long b2, Long b3, Long b4, Long b5, Long b6,
			Long b7, Long b8, Long b9, Long b10, Long b11, Long b12) {
		Db.useDSLContext(ctx ->{
		ctx.insertInto(Bes.BES, Bes.BES.NID, Bes.BES.BE, Bes.BES.BEM1, Bes.BES.BEM2, Bes.BES.BEM3, Bes.BES.BEM4, Bes.BES.BEM5, 
				Bes.BES.BEM6, Bes.BES.BEM7, Bes.BES.BEM8, Bes.BES.BEM9, Bes.BES.BEM10, Bes.BES.BEM11, Bes.BES.BEM12)
		.values(nid, be, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12)
		.onConflict()
		.doUpdate()
		.set(Bes.BES.BE,be)
		.set(Bes.BES.BEM1, b1)
		.set(Bes.BES.BEM2, b2)
		.set(Bes.BES.BEM3, b3)
		.set(Bes.BES.BEM4, b4)
		.set(Bes.BES.BEM5, b5)
		.set(Bes.BES.BEM6, b6)
		.set(Bes.BES.BEM7, b7)
		.set(Bes.BES.BEM8, b8)
		.set(Bes.BES.BEM9, b9)
		.set(Bes.BES.BEM10, b10)
		.set(Bes.BES.BEM11, b11)
		.set(Bes.BES.BEM12, b12)
		.where(Bes.BES.NID.eq(nid))
		.execute();	
		});
	}
	
	
	/**
	 * Deletes every BES row keyed by nid and every row listing nid in any of BEM1 to BEM12. The BE
	 * column is not among the tested columns.
	 */
	public static void deleteAllBemThatReference(Long nid) {
		Db.useDSLContext(ctx ->{
			ctx.delete(Bes.BES)
			.where(Bes.BES.NID.eq(nid)             .or(  Bes.BES.BEM1.eq(nid))
					                                    .or(  Bes.BES.BEM2.eq(nid))
					                                    .or(  Bes.BES.BEM3.eq(nid))
					                                    .or(  Bes.BES.BEM4.eq(nid))
					                                    .or(  Bes.BES.BEM5.eq(nid))
					                                    .or(  Bes.BES.BEM6.eq(nid))
					                                    .or(  Bes.BES.BEM7.eq(nid))
					                                    .or(  Bes.BES.BEM8.eq(nid))
					                                    .or(  Bes.BES.BEM9.eq(nid))
					                                    .or( Bes.BES.BEM10.eq(nid))
					                                    .or( Bes.BES.BEM11.eq(nid))
					                                    .or( Bes.BES.BEM12.eq(nid)))
			.execute();	
		
		});
	}
	
	/**
	 * Looks for any TYPE_BE row matching from, reln and to_a in NARR. It returns one such row or
	 * null.
	 */
	public static NarrRecord lookupFullRelon(Long from, Long reln, byte type, Long to_a) {NarrRecord dbRelonRecord = null;		
	dbRelonRecord = Db.useDSLContext(ctx -> {
	final SelectConditionStep<NarrRecord> request = 
			ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(from))
			.and(Narr.NARR.RELN.eq(reln))
			.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
		.and(Narr.NARR.TO_A.eq(to_a));
	return request.fetchAny();
	});
	
	return dbRelonRecord;}
	
	/**
	 * Finds a Gregorian date neuron by its exact text. The row must be owned by NID_ANNE and have
	 * NID_DATE_GREGORIAN as its BE.
	 */
	public static NarrRecord lookupDate(String value) {
		NarrRecord dbRelonRecord = null;	
	dbRelonRecord = Db.useDSLContext(ctx -> {
		
		final SelectConditionStep<NarrRecord> request = 
				ctx.selectFrom(Narr.NARR).where(Narr.NARR.TO_S.eq(value))
				.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
			.and(Narr.NARR.BE.eq(AnneConstants.NID_DATE_GREGORIAN));
		return request.fetchAny();
	});
	
	return dbRelonRecord;}
	
	/**
	 * Reads the raw RELONS row through the caller's context, not NARR. fetchAny returns one row or
	 * null.
	 */
	public static RelonsRecord lookupRelonByTXID(DSLContext ctx, Long txid) {

		final SelectConditionStep<RelonsRecord> request = 
				ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.TRANSACTION_ID.eq(txid));
	
		return request.fetchAny();
	}	
	
	/**
	 * Same RELONS lookup in a context opened here.
	 */
	public static RelonsRecord lookupRelonByTXID(Long txid) {RelonsRecord dbRelonRecord = null;	
	
		dbRelonRecord = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<RelonsRecord> request = 
					ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.TRANSACTION_ID.eq(txid));
			return request.fetchAny();
			
			
		});
	
	
	return dbRelonRecord;}
	
	/**
	 * NARR form of the transaction-id lookup, so fields such as OWNED_BY and BE come back with the
	 * row.
	 */
	public static NarrRecord lookupRelonByTXID_narr(Long txid) {NarrRecord dbRelonRecord = null;

		dbRelonRecord = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<NarrRecord> request = 
					ctx.selectFrom(Narr.NARR).where(Narr.NARR.TRANSACTION_ID.eq(txid));
			return request.fetchAny();
			
			
		});
	
	return dbRelonRecord;}
	
	/**
	 * NARR transaction-id lookup within the caller's context.
	 */
	public static NarrRecord lookupRelonByTXID_narr(DSLContext ctx, Long txid) {
		final SelectConditionStep<NarrRecord> request = 
				ctx.selectFrom(Narr.NARR).where(Narr.NARR.TRANSACTION_ID.eq(txid));
		return request.fetchAny();
	}
	
	
	/**
	 * Collects every NARR row whose SYS_REF_TXID points at the given transaction.
	 */
	public static Collection<NarrRecord> lookupRelonBySysRefTxid_narr(Long sysreftxid) {Collection<NarrRecord> dbRelonRecords = null;

		dbRelonRecords = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<NarrRecord> request = 
					ctx.selectFrom(Narr.NARR).where(Narr.NARR.SYS_REF_TXID.eq(sysreftxid));
			return request.fetch();
			
			
		});
	
		// Payment rows that reference the same transaction are converted with
		// narrRecordFromPaymentRecord and appended to the NARR result. Callers get both in one
		// collection, with the NARR rows first.
		Collection<RelonsPaymentRecord> dbRelonRecords2 = null;
	
		dbRelonRecords2 = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<RelonsPaymentRecord> request = 
					ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).where(RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID.eq(sysreftxid));
			return request.fetch();
			
			
		});
		//convert payment records and add them to the narr results
	for (RelonsPaymentRecord rpr : dbRelonRecords2) {NarrRecord nr = narrRecordFromPaymentRecord(rpr); dbRelonRecords.add(nr);}
	
	return dbRelonRecords;}
	
	/**
	 * Copies the thirteen payment columns one to one. Fields that only NARR has, such as OWNED_BY,
	 * BE, NID and TEXT, stay null on the result.
	 */
	public static NarrRecord narrRecordFromPaymentRecord(RelonsPaymentRecord rpr) {
		NarrRecord rr = new NarrRecord();
		rr.setAnnies(rpr.getAnnies());
		rr.setFirstseenTis(rpr.getFirstseenTis());
		rr.setFromNid(rpr.getFromNid());
		rr.setHeight(rpr.getHeight());
		rr.setReln(rpr.getReln());
		rr.setRelonSponsor(rpr.getRelonSponsor());
		rr.setRorigin(rpr.getRorigin());
		rr.setSysRefTxid(rpr.getSysRefTxid());
		rr.setToA(rpr.getToA());
		rr.setToS(rpr.getToS());
		rr.setToType(rpr.getToType());
		rr.setTransactionId(rpr.getTransactionId());
		rr.setType(rpr.getType());
		return rr;
	}

	/**
	 * Returns null, not an empty collection, when no ANBLS string matches. Otherwise it returns
	 * NARR rows from the matching NIDs at or above height. The owner and be filters apply only
	 * when those lists are non-empty.
	 */
	public static Collection<NarrRecord> getTextMatch(String text, List<Long> wvs, List<Long> bes, Integer height){	

		long startTime3 = System.nanoTime();
		// Commas are removed before matching, so "1,000" searches ANBLS for "1000".
		String text2 = text.replaceAll(",", "");
		// Case-insensitive substring match. A short text such as "a" can pull in many NIDs and a
		// large IN list for the second query.
		Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS)
				.where
				(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
				.fetch()
				.map(record->record.get(Anbls.ANBLS.NID, Long.class));
				});

				if (nids != null && nids.size() != 0) {		
				
				Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {
	
					SelectConditionStep<NarrRecord> request =	
					ctx.selectFrom(Narr.NARR).where
					(Narr.NARR.FROM_NID.in(nids)
					.and(Narr.NARR.HEIGHT.greaterOrEqual(height)));
							// request is reassigned after each optional filter, so both filters
							// build on the same query.
							if (wvs != null && wvs.size() > 0) {request = request.and(Narr.NARR.OWNED_BY.in(wvs));}
							if (bes != null && bes.size() > 0) {request = request.and(Narr.NARR.BE.in(bes));}
					return request.fetch();
					});
					
				// The elapsed time, row count and label go to endTime. The no-match path below
				// reports a count of 0.
				endTime(startTime3, test3.size(), "getTextMatch");
				return test3;	
				}
				
				endTime(startTime3, 0, "getTextMatch");
				return null; //nothing
				
	}
		
		/**
		 * bEXACT selects substring versus whole-string matching in ANBLS, both case-insensitive. A
		 * null bEXACT throws on unboxing. Both paths keep only rows owned by NID_ANNE.
		 */
		public static Collection<NarrRecord> getNakedText(String text, Integer height, Boolean bEXACT){	
			
			long startTime3 = System.nanoTime();
			String text2 = text.replaceAll(",", "");
			// The two branches differ only in containsIgnoreCase versus equalIgnoreCase and in the
			// stdout message.
			if (!bEXACT) {
					
				Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
				.from(Anbls.ANBLS)
				.where
				(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
				.fetch()
				.map(record->record.get(Anbls.ANBLS.NID, Long.class));
				});
	
				if (nids != null && nids.size() != 0) {		
				// Prints the NID count and the raw, unstripped search text to standard output.
				System.out.println(nids.size()+" nids for non-exact naked text search:"+text);
				Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {
	
					SelectConditionStep<NarrRecord> request =	
					ctx.selectFrom(Narr.NARR).where
					(Narr.NARR.FROM_NID.in(nids)
					.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)));
					return request.fetch();
					});
					
				endTime(startTime3, test3.size(), "getNakedText");
				return test3;	
				}
				
				endTime(startTime3, 0, "getNakedText");
				return null; //nothing
	
			}
			else //exact match
				{
				
				// Exact path: the whole ANBLS string must equal the comma-stripped text, ignoring
				// case.
				Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
				.from(Anbls.ANBLS)
				.where
				(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(text2))
				.fetch()
				.map(record->record.get(Anbls.ANBLS.NID, Long.class));
				});
	
				if (nids != null && nids.size() != 0) {		
				System.out.println(nids.size()+" nids for exact naked text search:"+text);
				Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {
	
					SelectConditionStep<NarrRecord> request =	
					ctx.selectFrom(Narr.NARR).where
					(Narr.NARR.FROM_NID.in(nids)
					.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)));
					return request.fetch();
					});
					
				endTime(startTime3, test3.size(), "getNakedText");
				return test3;	
				}
				
				endTime(startTime3, 0, "getNakedText");
				return null; //nothing
	
			}
		
	}
			
	/**
	 * Like getNakedText, but it filters by the owners in WVS instead of NID_ANNE. WVS must not be
	 * null because size() is called on it.
	 */
	public static Collection<NarrRecord> getNakedTextWV(String text, ArrayList<Long> WVS, Integer height, Boolean bEXACT){
		long startTime3 = System.nanoTime();
		String text2 = text.replaceAll(",", "");
		if (!bEXACT) {
				
			Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
			.from(Anbls.ANBLS)
			.where
			(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
			.fetch()
			.map(record->record.get(Anbls.ANBLS.NID, Long.class));
			});

			// A null return means no ANBLS match. A non-null but empty result means matches
			// existed but no NARR row survived the filters.
			if (nids != null && nids.size() != 0) {		
			System.out.println(nids.size()+" nids for non-exact naked text search:"+text);
			Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {

				SelectConditionStep<NarrRecord> request =	
				ctx.selectFrom(Narr.NARR).where
				(Narr.NARR.FROM_NID.in(nids));
				// The owner filter is added only for a non-empty WVS. An empty list returns rows
				// of every owner.
				if (WVS.size() > 0) {request.and(Narr.NARR.OWNED_BY.in(WVS));}
				return request.fetch();
				});
				
			endTime(startTime3, test3.size(), "getNakedText");
			return test3;	
			}
			
			endTime(startTime3, 0, "getNakedText");
			return null; //nothing
		}
		else {
			
			Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
			.from(Anbls.ANBLS)
			.where
			(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(text2))
			.fetch()
			.map(record->record.get(Anbls.ANBLS.NID, Long.class));
			});

			if (nids != null && nids.size() != 0) {		
			System.out.println(nids.size()+" nids for exact naked text search:"+text);
			Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {

				SelectConditionStep<NarrRecord> request =	
				ctx.selectFrom(Narr.NARR).where
				(Narr.NARR.FROM_NID.in(nids));
				if (WVS.size() > 0) {request.and(Narr.NARR.OWNED_BY.in(WVS));}
				return request.fetch();
				});
				
			endTime(startTime3, test3.size(), "getNakedText");
			return test3;	
			}
			
			endTime(startTime3, 0, "getNakedText");
			return null; //nothing

		}
		
	}

    // identity narrs whose text contains the given text
    public static Collection<NarrRecord> getIdentity(final String text, final Integer height) {
        // Finds identity neurons whose text contains the given text, at or above height. The BE
        // must be one of the ten identity classes listed below.
        long startTime3 = System.nanoTime(); 
        // These ten ids make up the BE IN list. Adding a class here widens every identity search.
        ArrayList<Long> be_values = new ArrayList<>();
        be_values.add(AnneConstants.NID_IDENTITY);
        be_values.add(AnneConstants.NID_ID_MINER);
        be_values.add(AnneConstants.NID_ID_ANNODE);
        be_values.add(AnneConstants.NID_ID_APP);
        be_values.add(AnneConstants.NID_ID_CORP);
        be_values.add(AnneConstants.NID_ID_GOV_BODY);
        be_values.add(AnneConstants.NID_ID_INDIV);
        be_values.add(AnneConstants.NID_ID_ORACLE);
        be_values.add(AnneConstants.NID_ID_PGP);
        be_values.add(AnneConstants.NID_ID_EI);
        final String text2 = text.replaceAll(",","");   // strip commas before matching



        // First step: NIDs whose ANBLS string contains the comma-stripped text, ignoring case.
        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
        });
        // Returns null instead of an empty collection when no text matches, as the other text
        // searches do.
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getIdentity"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.HEIGHT.greaterOrEqual(height)
            .and(Narr.NARR.FROM_NID.in(nids)));
            // The BE filter is applied on every call, unlike the optional filters of the
            // text-match methods.
            request.and( Narr.NARR.BE.in(be_values));
            
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getIdentity");
        return test3;

        
    }

  


    /**
     * Same two-step search as getIdentity, restricted to BE equal to NID_PERSON.
     */
    public static Collection<NarrRecord> getPerson(final String text, final Integer height) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text.replaceAll(",","");   // strip commas before matching

        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getPerson"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.HEIGHT.greaterOrEqual(height)
            .and(Narr.NARR.FROM_NID.in(nids)));
            // The BE condition is added through the builder after the initial where.
            request.and( Narr.NARR.BE.eq(AnneConstants.NID_PERSON));
            
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getPerson");
        return test3;

        
    }




    /**
     * Returns up to max_results TYPE_BE rows whose BE is in bes, within a height window ending at
     * the current height.
     */
    public static Collection<NarrRecord> getRecents(final List<Long> bes, final Integer height, final Integer max_results) {
        long startTime3 = System.nanoTime(); 
  
      
        // only look at the last 2000 heights
        int height_limit = Math.max(0, height - 2000);

    
        // With height 5000 the window starts at 3000. With height 1500 the Math.max clamp gives 0,
        // so every row from the start of the chain qualifies.
        final Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx ->  { 
          SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
          .where(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE).and(Narr.NARR.BE.in(bes)).and(Narr.NARR.HEIGHT.greaterOrEqual(height_limit)));
        // limit caps the count, but there is no ORDER BY, so which max_results rows come back is
        // left to the database.
        return request.limit(max_results).fetch();
        });
        endTime(startTime3,dbRecords.size(),"getRecents height step");
        return dbRecords;
      }


      /**
       * Single-be overload of getTextMatch. A null be drops the BE filter, and a null or empty wvs
       * drops the owner filter.
       */
      public static Collection<NarrRecord> getTextMatch(final String text, final List<Long> wvs, final Long be, final Integer height) {
        long startTime3 = System.nanoTime(); 

        final String text2 = text.replaceAll(",","");    // strip commas before matching
        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getTextMatch"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.HEIGHT.greaterOrEqual(height)));
            // Each optional filter is added through the builder and narrows the query with AND.
            if(be != null)
            {
                request.and( Narr.NARR.BE.eq(be));
            }
            if(wvs != null && wvs.size() > 0)
            {
                request.and( Narr.NARR.OWNED_BY.in(wvs));
            }
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getTextMatch");
        return test3;
    }

    /**
     * Searches BELINE directly, with no ANBLS step, no comma stripping and no timing. be may
     * appear in BE or in any of BEM1 to BEM12, and TEXT must contain the text, ignoring case.
     */
    public static Collection<BelineRecord> getTextMatch_BEM(final String text, final List<Long> wvs, final Long be) {

        Collection<BelineRecord> test3 = Db.useDSLContext(ctx ->  { 
            // wvs goes straight into in() with no null check, so the owner filter is part of every
            // call.
            SelectConditionStep<BelineRecord> request = ctx .selectFrom(BELINE)
            .where(BELINE.OWNED_BY.in(wvs)
            .and(
                BELINE.BE.eq(be).or(BELINE.BEM1.eq(be)).or(BELINE.BEM2.eq(be)).or(BELINE.BEM3.eq(be)).or(
                    BELINE.BEM4.eq(be)).or(BELINE.BEM5.eq(be)).or(BELINE.BEM6.eq(be)).or(BELINE.BEM7.eq(be)).or(
                        BELINE.BEM8.eq(be)).or(BELINE.BEM9.eq(be)).or(BELINE.BEM10.eq(be)).or(BELINE.BEM11.eq(be)).or(
                            BELINE.BEM12.eq(be))))
            .and(BELINE.TEXT.containsIgnoreCase(text));
            
            
            return request.fetch(); 
        }); 
        
        return test3;
    }



    /**
     * The ANBLS step uses plain eq here, unlike the equalIgnoreCase and containsIgnoreCase of the
     * other searches. The whole string must match exactly after commas are stripped.
     */
    public static Collection<NarrRecord> getExactTextMatch(final String text, final List<Long> wvs, final List<Long> bes, final Integer height) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text.replaceAll(",","");   // strip commas before matching



        // Returns null when no ANBLS string equals the text. The owner and be filters apply only
        // when their lists are non-empty.
        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.eq(text2)).fetch()
                    .map(record -> record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getExactTextMatch"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.HEIGHT.greaterOrEqual(height)));
            if(wvs != null && wvs.size() > 0)
            {
                request.and( Narr.NARR.OWNED_BY.in(wvs));
            }
            if(bes != null && bes.size() > 0)
            {
                request.and( Narr.NARR.BE.in(bes));
            }
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getExactTextMatch");
        return test3;
    }

    /**
     * Chooses the match strategy by text length. Text longer than two characters goes through the
     * ANBLS substring step. Shorter or null text is matched directly against NARR.TEXT.
     */
    public static Collection<NarrRecord> getNarrsForPoolMatch(final Long be, final String text, final Long wv) {
        long startTime3 = System.nanoTime(); 
        // The null guard lets a null text reach the short-text branch without failing here.
        final String text2 = text != null ? text.replaceAll(",","") : null;    // strip commas before matching
        // Example: "abc" (3 chars) takes the ANBLS path, while "ab" takes the exact NARR.TEXT path
        // below.
        if ( text != null && text.length() > 2)
        {

            final Collection<Long> nids = Db.useDSLContext(ctx -> {
                return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS)
                        .where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2)).fetch()
                        .map(record -> record.get(Anbls.ANBLS.NID, Long.class));
            });
            // Only the long-text path can return null. The short-text path returns whatever the
            // query yields, possibly empty.
            if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getNarrsForPoolMatch"); return null; }
    
    
            Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
                SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
                .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.BE.eq(be)));
                if(wv != null)
                {
                    request.and( Narr.NARR.OWNED_BY.eq(wv));
                }
                return request.fetch(); 
            }); 
            endTime(startTime3,test3.size(),"getNarrsForPoolMatch");
            return test3;
        }
        else
        {   // short text is matched exactly
            // Short or null text skips ANBLS and filters NARR by BE, an optional owner, and exact
            // text.
            Collection<NarrRecord> dbRecords = null;
            dbRecords = Db.useDSLContext(ctx -> {
                SelectConditionStep<NarrRecord> request = ctx
                        .selectFrom(Narr.NARR)
                        .where(Narr.NARR.BE.eq(be));
                        if(wv != null)
                        {
                            request.and( Narr.NARR.OWNED_BY.eq(wv));
                        }

                        // The raw text is compared, not the comma-stripped text2. A null text adds
                        // no text condition, so every NARR row of that be (and owner) is returned.
                        if ( text != null && text.length() <= 2)
                        {
                            request.and(Narr.NARR.TEXT.eq(text));
                        }

                return request.fetch();

            });


            endTime(startTime3,dbRecords.size(),"getNarrsForPoolMatch");
            return dbRecords;

        }
    }


    /**
     * Matches on the NID column, not FROM_NID, and keeps only TYPE_ROLE rows.
     */
    public static Collection<NarrRecord> getClump(final Long nid) {

        Collection<NarrRecord> dbRecords = null;

        dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx
                    .selectFrom(Narr.NARR)
                    .where(Narr.NARR.NID.eq( nid).and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_ROLE)));

        // execute query
        return request.fetch();
        });

        return dbRecords;
    }


    /**
     * Text search restricted to the given relon types. return_types is always applied, while wvs
     * is skipped only when null.
     */
    public static Collection<NarrRecord> getTextMatchBasic2(final String text, final List<Long> wvs, final Byte[] return_types) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text.replaceAll(",","");    // strip commas before matching

        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getTextMatchBasic2"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            // TYPE.in(return_types) is part of the base condition, so the caller must supply the
            // types.
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.TYPE.in(return_types)));

            // Only a null wvs drops the owner filter. An empty list is still passed to in().
            if(wvs != null)
            {
                request.and( Narr.NARR.OWNED_BY.in(wvs));
            }
            
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getTextMatchBasic2");
        return test3;
    }




  /**
   * True when the latest NEURONS row for nid has NTYPE 0. It returns Boolean true or false and
   * never null.
   */
  public static Boolean isClass(final Long nid) {

    final NeuronsRecord n = Db.useDSLContext(ctx -> {
      // LATEST must be true, so older versions of the neuron are ignored.
      SelectConditionStep<NeuronsRecord> request = ctx
              .selectFrom(NEURONS)
              .where(NEURONS.NTYPE.eq((byte) 0))
              .and(NEURONS.NID.eq(nid))
              .and(NEURONS.LATEST.eq(true));

      // execute query
      return request.fetchAny();
    });
    if(n != null)
    {
      return true;
    }
    return false;
  }

  

    /**
     * Keeps the latest NEURONS rows among nids whose owner is in wvs. Owners that are not in the
     * list drop out.
     */
    public static Collection<NeuronsRecord> ownedByFilter(final List<Long> nids, final List<Long> wvs) {
        Collection<NeuronsRecord> dbRecords = null;

        dbRecords = Db.useDSLContext(ctx -> {
          SelectConditionStep<NeuronsRecord> request = ctx
                  .selectFrom(NEURONS)
                  .where(NEURONS.NID.in(nids))
                  .and(NEURONS.LATEST.eq(true))
                  .and(NEURONS.OWNED_BY.in(wvs));
  
          // execute query
          return (Collection<NeuronsRecord>) request.fetch();
        });
        return dbRecords;
    }


    /**
     * BES rows for several nids, read through the caller's context.
     */
    public static Collection<BesRecord> getBesRecords(DSLContext ctx,final List<Long> nids) {
        
          SelectConditionStep<BesRecord> request = ctx
                  .selectFrom(Bes.BES)
                  .where(Bes.BES.NID.in(nids));
  
          // execute query
          return (Collection<BesRecord>) request.fetch();
    }

    /**
     * fetchOne returns null when no row exists and throws when more than one matches. This relies
     * on NID identifying at most one BES row.
     */
    public static BesRecord getBesRecord(DSLContext ctx,final Long nid) {
        
        final SelectConditionStep<BesRecord> request = ctx
        .selectFrom(Bes.BES)
        .where(Bes.BES.NID.eq(nid));

        // execute query
        return request.fetchOne();

  }
    /**
     * Same multi-nid BES read, in a context opened here.
     */
    public static Collection<BesRecord> getBesRecords(final List<Long> nids) {
        Collection<BesRecord> dbRecords = null;

        dbRecords = Db.useDSLContext(ctx -> {
          SelectConditionStep<BesRecord> request = ctx
                  .selectFrom(BES)
                  .where(BES.NID.in(nids));
  
          // execute query
          return (Collection<BesRecord>) request.fetch();
        });
        return dbRecords;
    }

    /**
     * Single BES row by nid in its own context, with the same fetchOne rule: null when none, an
     * exception when several match.
     */
    public static BesRecord getBesRecord(final Long nid) {
        BesRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<BesRecord> request = ctx.selectFrom(Bes.BES).where(Bes.BES.NID.eq(nid));
            return request.fetchOne();
        });

        return dbRecord;
    }

    /**
     * Resolves a neuron in two steps without the NARR view. First it finds an ANBL string equal to
     * text, ignoring case. Then it finds a NEURONS row with that anbl id, the parent as BE, and
     * the owner. It returns the nid, or null if either step finds nothing.
     */
    public static Long getNeuronByTextParentOwner_NOVIEW(DSLContext ctx, final String text, final Long parent_nid, final Long owner_nid) {

        // LOOK IN ANBL
        SelectConditionStep<AnblRecord> request = ctx.selectFrom(Anbl.ANBL).where(Anbl.ANBL.ANBLSTR.equalIgnoreCase(text));
        // fetchAny takes one ANBL row. If several strings differ only in case, only that one anbl
        // id is tried in the next step.
        final AnblRecord anblRec = request.fetchAny();
        if (anblRec == null) { return null; }
        final Long anbl_id = anblRec.getAnblId();

        // The parent_nid is matched against NEURONS.BE. There is no LATEST filter here, so any
        // version may be returned.
        SelectConditionStep<NeuronsRecord> request2 = ctx.selectFrom(NEURONS)
                .where(NEURONS.ANBL_ID.eq(anbl_id)).and(NEURONS.BE.eq(parent_nid)).and(NEURONS.OWNED_BY.eq(owner_nid));
        final NeuronsRecord neur = request2.fetchAny();
        if (neur == null) { return null; }

        return neur.getNid();
    }

    
    /**
     * NARR equivalent of the two-step lookup: TEXT equal ignoring case, BE equal to the parent,
     * and the owner. Any one match is returned.
     */
    public static NarrRecord getNeuronByTextParentOwner(DSLContext ctx, final String text, final Long parent_nid, final Long owner_nid) {

        SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.TEXT.equalIgnoreCase(text)).and(Narr.NARR.BE.eq(parent_nid))
                    .and(Narr.NARR.OWNED_BY.eq(owner_nid));
        return request.fetchAny();
    }

    public static Long getNeuronByTextParentOwnerCASE_NOVIEW(DSLContext ctx,  String text, final Long parent_nid, final Long owner_nid) {


        // LOOK IN ANBL
        SelectConditionStep<AnblRecord> request = ctx.selectFrom(Anbl.ANBL).where(Anbl.ANBL.ANBLSTR.eq(text));
        // Case-sensitive form. The ANBL string must equal text exactly, so "River" and "river"
        // resolve differently.
        final AnblRecord anblRec = request.fetchAny();
        if (anblRec == null) { return null; }
        final Long anbl_id = anblRec.getAnblId();

        SelectConditionStep<NeuronsRecord> request2 = ctx.selectFrom(NEURONS)
                .where(NEURONS.ANBL_ID.eq(anbl_id)).and(NEURONS.BE.eq(parent_nid)).and(NEURONS.OWNED_BY.eq(owner_nid));
        final NeuronsRecord neur = request2.fetchAny();
        if (neur == null) { return null; }

        return neur.getNid();
    }
    /**
     * Case-sensitive NARR lookup by text, parent and owner, in its own context.
     */
    public static NarrRecord getNeuronByTextParentOwnerCASE(final String  text, final Long parent_nid, final Long owner_nid) {
        NarrRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.TEXT.eq(text)).and(Narr.NARR.BE.eq(parent_nid))
                        .and(Narr.NARR.OWNED_BY.eq(owner_nid));

            // execute query
            return request.fetchAny();
        });

        return dbRecord;

    }

    /**
     * Like getNeuronByTextParentOwner, but it also requires a TYPE_BE relon with RELN NID_IS
     * pointing at alt_be, so only neurons that declare that alternate class match.
     */
    public static NarrRecord getNeuronByTextAltBeAndBe(final String text, final Long alt_be, final Long parent_nid, final Long owner_nid) {
        NarrRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.TEXT.equalIgnoreCase(text)).and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE)).and(Narr.NARR.RELN.eq(AnneConstants.NID_IS)).and(Narr.NARR.TO_A.eq(alt_be)).and(Narr.NARR.BE.eq(parent_nid))
                        .and(Narr.NARR.OWNED_BY.eq(owner_nid));

            // execute query
            return request.fetchAny();
        });

        return dbRecord;

    }

    /**
     * Returns every TYPE_BE row with this text (ignoring case), parent and owner, not just one.
     */
    public static Collection<NarrRecord> getRelonsByTextParentOwner(final String text, final Long parent_nid, final Long owner_nid) {

        Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx
                    .selectFrom(Narr.NARR)
                    .where(Narr.NARR.TEXT.equalIgnoreCase(text)).and(Narr.NARR.BE.eq(parent_nid))
                    .and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
                        .and(Narr.NARR.OWNED_BY.eq(owner_nid));

       return request.fetch();
        });
        return dbRecords;

    }



    /**
     * Pages through height-0 NARR rows owned by NID_ANNE that were first seen no later than a
     * fixed reference row.
     */
    public static Collection<NarrRecord> getAllPreloaded ( int limit, int offset)
    {
        // The reference row is selected by a fixed from_nid parsed by NidUtils.getSignedLong and
        // must be owned by NID_ANNE.
        NarrRecord test = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.eq(NidUtils.getSignedLong("7771182245027462135")).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)));
            return request.fetchAny(); 
        });

        // Its first-seen time becomes the inclusive upper bound for the page query.
        LocalDateTime cutoff = test.getFirstseenTis();

        // There is no ORDER BY, so the limit and offset pages follow whatever order the database
        // returns.
        return Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.HEIGHT.eq(0).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.FIRSTSEEN_TIS.lessOrEqual(cutoff)));
            return request.limit(limit).offset(offset).fetch();
        });
    }

    /**
     * fetchOne returns null when no row matches, and throws when the custodial and class pair
     * matches more than one row.
     */
    public static LocalannodeCustodialRecord getCustodial(final Long custodial_nid, final Long class_nid) {
        LocalannodeCustodialRecord dbRecord = null;
    
        dbRecord = Db.useDSLContext(ctx -> {
          SelectConditionStep<LocalannodeCustodialRecord> request = ctx
                  .selectFrom(LocalannodeCustodial.LOCALANNODE_CUSTODIAL)
                  .where(LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CUSTODIAL_NID.eq(custodial_nid).and(LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CLASS_NID.eq(class_nid)));
  
          // execute query
          return request.fetchOne();
        });

        return dbRecord;
    }
    
    public static AplexRecord getAPLEX_relon(final Long txid)
    {
        return null;
    }
    /**
     * ANNEID row for nid. fetchOne expects at most one row.
     */
    public static AnneidRecord getANNEID(final Long nid) {
        AnneidRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<AnneidRecord> request = ctx.selectFrom(Anneid.ANNEID).where(Anneid.ANNEID.NID.eq(nid));
            return request.fetchOne();
        });

        return dbRecord;
    }

    /**
     * Rows whose TO_S equals to_s exactly and whose reln matches, across all senders.
     */
    public static Collection<NarrRecord> getRelonsWithTo(Long reln, String to_s) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.TO_S.eq(to_s))
                    .and(NARR.RELN.eq(reln));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * The conditions are joined by OR: a row qualifies if it is from one of froms with the given
     * reln and to_a, or if it is from one of froms and its type is in neuronInfoSchemas. Example:
     * a froms member's info-schema row comes back even when its reln differs.
     */
    public static Collection<NarrRecord> getRelonsFromsWithToANDSYSBE(List<Long> froms, Long reln, Long to_a) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            // The .or() after .where() wraps the whole first condition, so the two alternatives
            // stay separate.
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(froms).and(NARR.RELN.eq(reln)).and(NARR.TO_A.eq(to_a)))
                    .or(NARR.FROM_NID.in(froms).and(NARR.TYPE.in(neuronInfoSchemas)));
            return request.fetch();
        });

        return dbRecords;
    }

    /**
     * Same OR structure as getRelonsFromsWithToANDSYSBE, matching TO_S instead of TO_A.
     */
    public static Collection<NarrRecord> getRelonsFromsWithToSANDSYSBE(List<Long> froms, Long reln, String to_s) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(froms).and(NARR.RELN.eq(reln)).and(NARR.TO_S.eq(to_s)))
                    .or(NARR.FROM_NID.in(froms).and(NARR.TYPE.in(neuronInfoSchemas)));
            return request.fetch();
        });


        return dbRecords;
    }


    /**
     * Every row from any of froms that uses the given reln.
     */
    public static Collection<NarrRecord> getRelonsFromsWith(List<Long> froms, Long reln) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.RELN.eq(reln))
                    .and(NARR.FROM_NID.in(froms));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * All outgoing NARR rows of nid, of every type and height.
     */
    public static Collection<NarrRecord> getAllOuts(Long nid) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid));
            return request.fetch();
        });

        return dbRecords;
    }

    /**
     * Only outgoing TYPE_SYS_MSG rows of nid.
     */
    public static Collection<NarrRecord> getBoostiesReturnOut(Long nid) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid).and(NARR.TYPE.eq(AnneConstants.TYPE_SYS_MSG)));
            return request.fetch();
        });
        return dbRecords;


    }

    /**
     * Outgoing rows of any type, plus incoming rows whose TO_A is nid and whose type is
     * TYPE_SYS_MSG.
     */
    public static Collection<NarrRecord> getAllOutsAndSysMsgIns(Long nid) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            // The AND binds inside the .or() argument, so the incoming half requires both TO_A and
            // the message type.
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid).
                            or(NARR.TO_A.eq(nid).and(NARR.TYPE.eq(AnneConstants.TYPE_SYS_MSG))));
            return request.fetch();
        });
        return dbRecords;
    }


    /**
     * Outgoing rows at or above height (inclusive), read through the caller's context.
     */
    public static Collection<NarrRecord> getAllOuts(DSLContext ctx, Long nid, Integer height) {
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.eq(nid))
                .and(NARR.HEIGHT.greaterOrEqual(height));
        return request.fetch();
    }

    /**
     * Same as getAllOuts with height, sorted by transaction id for a stable order.
     */
    public static Collection<NarrRecord> getAllOutsORDER(DSLContext ctx, Long nid, Integer height) {
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.eq(nid))
                .and(NARR.HEIGHT.greaterOrEqual(height));
        return request.orderBy(NARR.TRANSACTION_ID).fetch();
    }

    /**
     * Inclusive height filter, in a context opened here.
     */
    public static Collection<NarrRecord> getAllOuts(Long nid, Integer height) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.HEIGHT.greaterOrEqual(height));
            return request.fetch();
        });
        return dbRecords;
    }


    /**
     * Outgoing TYPE_BE rows of nid.
     */
    public static Collection<NarrRecord> getAllBES(Long nid) {
        return useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TYPE.eq(AnneConstants.TYPE_BE));
            return request.fetch();
        });
    }

    /**
     * Outgoing TYPE_BE rows whose target is a string (TO_TYPE_STRING).
     */
    public static Collection<NarrRecord> getAllBesText(Long nid) {
        return useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_STRING))
                    .and(NARR.TYPE.eq(AnneConstants.TYPE_BE));
            return request.fetch();
        });
    }


    /**
     * A null or empty types array drops the type filter and returns all outgoing rows at or above
     * height.
     */
    public static Collection<NarrRecord> getAllOuts(Long nid, Byte[] types, Integer height) {
        if (types == null || types.length == 0) {

            Collection<NarrRecord> dbRecords = useDSLContext(ctx -> {
                SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                        .where(NARR.FROM_NID.eq(nid))
                        .and(NARR.HEIGHT.greaterOrEqual(height));
                return request.fetch();
            });

            return dbRecords;
        }
        // Non-empty types keep only rows whose type is in the array, at or above height.
        Collection<NarrRecord> dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TYPE.in(types))
                    .and(NARR.HEIGHT.greaterOrEqual(height)


                    );
            return request.fetch();
        });

        return dbRecords;
    }

    public static Collection<NarrRecord> getOutsForWalletId(Long nid) {
        // The type codes 0, 1 and 3 are fixed here rather than taken from the caller.
        Byte[] types = {0, 1, 3};
        Collection<NarrRecord> dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TYPE.in(types));

            // Sorted by height descending, so the most recent rows come first.
            return request.orderBy(NARR.HEIGHT.desc()).fetch();
        });
        return dbRecords;
    }


    /**
     * Incoming rows whose TO_A is any of to_nids, of every type.
     */
    public static Collection<NarrRecord> getAllInsToTheseNids(List<Long> to_nids) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.TO_A.in(to_nids));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Rows at or below height (inclusive) through the caller's context. No ordering is applied.
     */
    public static Collection<NarrRecord> getAllOutsBefore(DSLContext ctx, Long nid, Integer height) {

        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.eq(nid))
                .and(NARR.HEIGHT.lessOrEqual(height));
        return request.fetch();
    }

    /**
     * Same inclusive upper bound in its own context, sorted by height ascending.
     */
    public static Collection<NarrRecord> getAllOutsBefore(Long nid, Integer height) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.HEIGHT.lessOrEqual(height));
            return request.orderBy(NARR.HEIGHT.asc()).fetch();
        });
        return dbRecords;
    }


    /**
     * Any one row matching from, reln and type, or null.
     */
    public static NarrRecord getRelonByFromRelnSchema(Long from_nid, Long reln, byte type) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.TYPE.eq(type))
                    .and(NARR.RELN.eq(reln));
            return request.fetchAny();
        });

        return dbRecord;
    }

    /**
     * Any one row from from_nid with reln pointing at TO_A to, or null.
     */
    public static NarrRecord getRelonFromWithTo(Long from_nid, Long reln, Long to) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.TO_A.eq(to));
            return request.fetchAny();
        });

        return dbRecord;
    }

    /**
     * Checks for an identical relon. TO_TYPE_ANNE targets compare TO_A, and every other target
     * type compares TO_S.
     */
    public static Boolean hasExactRelon(byte type, Long from_nid, Long reln, byte to_type, Long toA, String toS) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.TYPE.eq(type))
                    .and(NARR.TO_TYPE.eq(to_type))
                    .and(NARR.RELN.eq(reln));
            // Example: to_type TO_TYPE_ANNE with toA 42 matches on TO_A = 42 and ignores toS. Any
            // other to_type matches on TO_S and ignores toA.
            if (to_type == AnneConstants.TO_TYPE_ANNE) {
                request.and(NARR.TO_A.eq(toA));
            } else {
                request.and(NARR.TO_S.eq(toS));
            }

            return request.fetchAny();
        });
        if (dbRecord != null) {
            return true;
        } else return false;
    }


    // Collects the distinct TO_A targets of the matching relons and returns all outs from those targets
    public static Collection<NarrRecord> getAllToNeuronRelons(Long from_nid, Long reln) {

        // The filter uses the NID column, not FROM_NID, and keeps only rows owned by NID_ANNE.
        Collection<NarrRecord> dbRelonsRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.OWNED_BY.eq(NID_ANNE));
            return request.fetch();
        });

        // Returns null rather than an empty collection when nothing matches, or when every
        // matching row has a null TO_A.
        if (dbRelonsRecord == null || dbRelonsRecord.size() == 0) return null;

        ArrayList<Long> nids = new ArrayList<>();

        for (NarrRecord nr : dbRelonsRecord) {
            if (nr.getToA() == null) continue;
            // Deduplication by linear indexOf keeps first-seen order. Targets [5, 5, 9] become [5,
            // 9]. The cost grows with the square of the row count.
            if (nids.indexOf(nr.getToA()) != -1) continue;
            nids.add(nr.getToA());



        }
        // The distinct targets are passed to getAllOutsFroms, which returns all of their outgoing
        // rows.
        if (nids.size() > 0)
            return getAllOutsFroms(nids);
        else
            return null;
    }


    /**
     * Multi-nid form of getAllToNeuronRelons, with the same NID_ANNE owner filter, null TO_A
     * skipping, and null-on-empty rule.
     */
    public static Collection<NarrRecord> getAllToNeuronRelons2(List<Long> nids, Long reln) {

        Collection<NarrRecord> dbRelonsRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.NID.in(nids))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.OWNED_BY.eq(NID_ANNE));
            return request.fetch();
        });

        if (dbRelonsRecord == null || dbRelonsRecord.size() == 0) return null;

        ArrayList<Long> nids2 = new ArrayList<>();

        for (NarrRecord nr : dbRelonsRecord) {
            if (nr.getToA() == null) continue;
            if (nids2.indexOf(nr.getToA()) != -1) continue;
            nids2.add(nr.getToA());
        }
        if (nids2.size() > 0)
            return getAllOutsFroms(nids2);
        else
            return null;
    }

    /**
     * Reverse direction: finds NID_ANNE rows pointing at to_a with this reln, collects their
     * distinct senders, and returns all outgoing rows of those senders.
     */
    public static Collection<NarrRecord> getAllFromNeuronRelons(Long reln, Long to_a) {

        Collection<NarrRecord> dbRelonsRecord = useDSLContext(ctx -> {
            // The TO_TYPE_ANNE condition ensures TO_A holds a neuron id and not some other kind of
            // target.
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.TO_A.eq(to_a))
                    .and(NARR.OWNED_BY.eq(NID_ANNE));
            return request.fetch();
        });

        if (dbRelonsRecord == null || dbRelonsRecord.size() == 0) return null;

        ArrayList<Long> nids = new ArrayList<>();

        // Skips null senders and deduplicates by indexOf, keeping first-seen order.
        for (NarrRecord nr : dbRelonsRecord) {
            if (nr.getFromNid() == null) continue;
            if (nids.indexOf(nr.getFromNid()) != -1) continue;
            nids.add(nr.getFromNid());
        }
        if (nids.size() > 0)
            return getAllOutsFroms(nids);
        else
            return null;
    }


    /**
     * NARR rows from from_nid whose reln is any in relns.
     */
    public static Collection<NarrRecord> getRelonsFromWiths(Long from_nid, List<Long> relns) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.in(relns));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Same filter against the raw RELONS table, returning RelonsRecord without NARR's extra
     * fields.
     */
    public static Collection<RelonsRecord> getRelonsFromWiths2(Long from_nid, List<Long> relns) {
        Collection<RelonsRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<RelonsRecord> request = ctx.selectFrom(RELONS)
                    .where(RELONS.FROM_NID.eq(from_nid))
                    .and(RELONS.RELN.in(relns));
            return request.fetch();
        });
        return dbRecords;
    }


    /**
     * Any one row from from_nid with a reln in relns that points at TO_A to.
     */
    public static NarrRecord getRelonFromsWithTo(Long from_nid, List<Long> relns, Long to) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.in(relns))
                    .and(NARR.TO_A.eq(to));
            return request.fetchAny();
        });

        return dbRecord;
    }

    /**
     * Any one row from from_nid with this reln, whatever its target.
     */
    public static NarrRecord getRelonFromWith(Long from_nid, Long reln) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln)
                    );
            return request.fetchAny();
        });

        return dbRecord;
    }

    /**
     * Like getRelonFromWith, but only rows whose SYS_REF_TXID is null qualify.
     */
    public static NarrRecord getRelonFromWithTo_NOSYREFTXID(Long from_nid, Long reln) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.SYS_REF_TXID.isNull());
            return request.fetchAny();
        });

        return dbRecord;
    }

    /**
     * Rows from nids whose type is in schemas, read through the caller's context.
     */
    public static Collection<NarrRecord> getRelonsByFromsSchemas(
            DSLContext ctx, List<Long> nids, Byte[] schemas) {
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.in(nids))
                .and(NARR.TYPE.in(schemas));
        return request.fetch();
    }

    /**
     * Same from-and-schema filter in its own context, with no height bound.
     */
    public static Collection<NarrRecord> getRelonsByFromsSchemas(List<Long> nids, Byte[] schemas) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Same filter, sorted by type descending, so higher type codes come first.
     */
    public static Collection<NarrRecord> getRelonsByFromsSchemas_sdo(List<Long> nids, Byte[] schemas) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas));
            return request.orderBy(NARR.TYPE.desc()).fetch();
        });
        return dbRecords;
    }


    /**
     * Adds a strict height bound only when height is positive.
     */
    public static Collection<NarrRecord> getRelonsByFromsSchemas(List<Long> nids, Byte[] schemas, int height) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas));

            // Example: height 100 keeps rows at 101 and above. A height of 0 or less applies no
            // height bound.
            if (height > 0) {
                request.and(NARR.HEIGHT.gt(height));
            }
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Same query and height rule as getRelonsByFromsSchemas with a height argument.
     */
    public static Collection<NarrRecord> getRelonsByFromsSchemas_SOLO(List<Long> nids, Byte[] schemas, int height) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas)
                    );

            if (height > 0) {
                request.and(NARR.HEIGHT.gt(height));
            }
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * Inverse schema filter: keeps rows whose type is not in schemas, with the same strict height
     * rule.
     */
    public static Collection<NarrRecord> getRelonsByFromsNotSchemas_SOLO(List<Long> nids, Byte[] schemas, int height) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.notIn(schemas)
                    );

            if (height > 0) {
                request.and(NARR.HEIGHT.gt(height));
            }
            return request.fetch();
        });
        return dbRecords;
    }



    /**
     * TYPE_BE rows from nids whose reln is NID_NAME, which gives the name relons of each neuron.
     */
    public static Collection<NarrRecord> getBeNameRelons(ArrayList<Long> nids) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.eq(AnneConstants.TYPE_BE))
                    .and(NARR.RELN.eq(NID_NAME));
            return request.fetch();
        });
        return dbRecords;
    }




    /**
     * Distinct reln ids of nid's type 2 relons, in first-seen order.
     */
    public static ArrayList<Long> getAllParamRelns(Long nid) {
        Collection<NarrRecord> allouts = getRelonsOfType(nid, (byte) 2);
        ArrayList<Long> param_nids = new ArrayList<>();
        for (NarrRecord r : allouts) {
            Long reln_nid = r.getReln();
            // contains skips repeats, so a reln used by several rows appears once.
            if (param_nids.contains(reln_nid)) continue;
            param_nids.add(reln_nid);
        }
        return param_nids;
    }

    /**
     * True when nid has any TYPE_PARAM row with this reln, otherwise false. It never returns null.
     */
    public static Boolean hasParam(Long nid, Long reln_nid) {
        NarrRecord dbRecord = null;

        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(
                            NARR.FROM_NID.eq(nid)
                                    .and(NARR.TYPE.eq(AnneConstants.TYPE_PARAM))
                                    .and(NARR.RELN.eq(reln_nid))
                    );
            return request.fetchAny();
        });
        if (dbRecord == null) return false;
        else return true;

    }

	/**
	 * Any one row from nid with this reln, of any type, or null.
	 */
	public static NarrRecord getAnyRel(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.RELN.eq(reln_nid));

			return request.fetchAny();
		});
	}

	/**
	 * Same as getAnyRel, restricted to TYPE_PARAM rows.
	 */
	public static NarrRecord getParam(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_PARAM)))
					.and(Narr.NARR.RELN.eq(reln_nid));

			return request.fetchAny();
		});
	}

	/**
	 * Same as getAnyRel, restricted to TYPE_HAS rows.
	 */
	public static NarrRecord getHas(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_HAS)))
					.and(Narr.NARR.RELN.eq(reln_nid));

			return request.fetchAny();
		});
	}

	/**
	 * Same as getAnyRel, restricted to TYPE_BE rows.
	 */
	public static NarrRecord getBe(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_BE)))
					.and(Narr.NARR.RELN.eq(reln_nid));

			return request.fetchAny();
		});
	}

	/**
	 * All rows from nid with exactly this type.
	 */
	public static Collection<NarrRecord> getRelonsOfType(Long nid, byte type ) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext((ctx) -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(type));
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * TYPE_SYS rows from nids whose reln is one of admin_reln_nids, read through the caller's
	 * context.
	 */
	public static Collection<NarrRecord> getAdminRelonFroms(DSLContext ctx, List<Long> nids, List<Long> admin_reln_nids) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_SYS)))
				.and(Narr.NARR.RELN.in(admin_reln_nids));
		return request.fetch();
	}

	/**
	 * Same admin lookup in its own context.
	 */
	public static Collection<NarrRecord> getAdminRelonFroms(List<Long> nids, List<Long> admin_reln_nids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_SYS)))
					.and(Narr.NARR.RELN.in(admin_reln_nids));
			return request.fetch();
		});
		return dbRecords;
	}


	/**
	 * Rows from nids that either have a type in schemas or use a reln in relns. The OR is grouped
	 * inside the and(), so the FROM_NID filter covers both.
	 */
	public static Collection<NarrRecord> participantChase(DSLContext ctx, List<Long> nids, Byte[] schemas, List<Long> relns, Integer height) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.in(schemas)
						.or(Narr.NARR.RELN.in(relns)));
		return request.fetch();
	}

	/**
	 * Same grouped OR, in a context opened here.
	 */
	public static Collection<NarrRecord> participantChase(List<Long> nids, Byte[] schemas, List<Long> relns, Integer height) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.in(schemas)
							.or(Narr.NARR.RELN.in(relns)));
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * Caller-context form of getRelonsByFromsSchemas, with the strict positive-height bound.
	 */
	public static Collection<NarrRecord> getRelonsByFromsSchemas(DSLContext ctx, List<Long> nids, Byte[] schemas, int height) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.in(schemas));

		if (height > 0) {
			request.and(Narr.NARR.HEIGHT.gt(height));
		}
		return request.fetch();
	}


	/**
	 * Caller-context form of the not-in-schemas query, with the strict positive-height bound.
	 */
	public static Collection<NarrRecord> getRelonsByFromsNotSchemas(DSLContext ctx, List<Long> nids, Byte[] schemas, int height) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.notIn(schemas));

		if (height > 0) {
			request.and(Narr.NARR.HEIGHT.gt(height));
		}
		return request.fetch();
	}

	/**
	 * Own-context form of the not-in-schemas query.
	 */
	public static Collection<NarrRecord> getRelonsByFromsNotSchemas(List<Long> nids, Byte[] schemas, int height) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.notIn(schemas));

			if (height > 0) {
				request.and(Narr.NARR.HEIGHT.gt(height));
			}
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * Combines two queries: rows sent from nids and rows pointing at in_nid, both limited to
	 * schemas. The result is the concatenation, so a row sent from a member of nids to in_nid
	 * appears twice.
	 */
	public static Collection<NarrRecord> getRelonsOutByFromsSchemasAndIns(DSLContext ctx, List<Long> nids, Long in_nid, Byte[] schemas, int height) {
		long startTime3 = System.nanoTime();

		Collection<NarrRecord> dbRecords = null;
		Collection<NarrRecord> dbRecords2 = null;
		// A positive height adds a strict HEIGHT above height bound to both queries. Otherwise
		// neither query has a height bound.
		if (height > 0) {
			dbRecords = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids)
							.and(Narr.NARR.TYPE.in(schemas))
							.and(Narr.NARR.HEIGHT.gt(height))
					)
					.fetch();
			dbRecords2 = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.eq(in_nid)
							.and(Narr.NARR.TYPE.in(schemas))
							.and(Narr.NARR.HEIGHT.gt(height))
					)
					.fetch();
		} else {
			dbRecords = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.in(schemas))
					.fetch();
			// The single-element array in() is equivalent to TO_A equal to in_nid.
			dbRecords2 = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.in(new Long[]{in_nid})
							.and(Narr.NARR.TYPE.in(schemas))
					)
					.fetch();
		}
		// The second result is appended to the first, so outgoing rows come before incoming ones.
		dbRecords.addAll(dbRecords2);

		endTime(startTime3, dbRecords.size(), "getRelonsOutByFromsSchemasAndIns");
		return dbRecords;
	}

	/**
	 * Rows of the given schemas where any of nids is sender or target, paged with limit and
	 * offset.
	 */
	public static Collection<NarrRecord> getRelonsInOutFromsWithSchema(List<Long> nids, Byte[] schemas, int height, int limit, int offset) {
		Collection<NarrRecord> dbRecords = null;
		// A positive height adds a strict height bound. Both branches page the same way.
		if (height > 0) {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.in(schemas)
								.and(Narr.NARR.HEIGHT.gt(height))
								.and(Narr.NARR.FROM_NID.in(nids).
										or(Narr.NARR.TO_A.in(nids))
								)
						);
				// There is no ORDER BY, so consecutive offsets can overlap or skip rows if the
				// database returns them in a different order.
				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		} else {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.in(schemas)
								.and(Narr.NARR.FROM_NID.in(nids).
										or(Narr.NARR.TO_A.in(nids))
								)
						);
				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		}
		return dbRecords;
	}

	/**
	 * Rows where nid is sender or target, paged. The schema filter is handled differently in the
	 * two branches.
	 */
	public static Collection<NarrRecord> getRelonsOutByFromSchemasAndIns(Long nid, Byte[] schemas, int height, int limit, int offset) {
		Collection<NarrRecord> dbRecords = null;

		if (height > 0) {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.HEIGHT.gt(height)
								.and(Narr.NARR.FROM_NID.eq(nid)
										.or(Narr.NARR.TO_A.eq(nid))
								)
						);
				// In the positive-height branch the type filter is added only for a non-empty
				// schemas array. In the other branch TYPE.in(schemas) is always part of the query.
				if (schemas.length > 0) {
					request.and(Narr.NARR.TYPE.in(schemas));
				}
				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		} else {
			// Without a height bound the schema list is part of the base condition.
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.in(schemas)
								.and(Narr.NARR.FROM_NID.eq(nid)
										.or(Narr.NARR.TO_A.eq(nid))

								)
						);

				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		}
		return dbRecords;
	}


	/**
	 * The condition groups as (FROM_NID is nid AND type is not 4 AND above height) OR (TO_A is
	 * nid). Incoming rows are therefore returned whatever their type and height.
	 */
	public static Collection<NarrRecord> getCircuitRelonsQuery(Long nid, int height) {
		Collection<NarrRecord> dbRecords = null;
		if (height > 0) {
			dbRecords = Db.useDSLContext(ctx -> {
				// The .or() is applied to the whole chain before it, which produces the grouping
				// described above.
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.FROM_NID.eq(nid)
								.and(Narr.NARR.TYPE.notEqual(Byte.valueOf((byte) 4)))
								.and(Narr.NARR.HEIGHT.gt(height))
								.or(Narr.NARR.TO_A.eq(nid))
						);
				return request
						.fetch();
			});
		} else {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.FROM_NID.eq(nid)
								.and(Narr.NARR.TYPE.notEqual(Byte.valueOf((byte) 4)))
								.or(Narr.NARR.TO_A.eq(nid))
						);
				return request
						.fetch();
			});
		}
		return dbRecords;
	}

	/**
	 * TYPE_BE rows with a string target from any of nids.
	 */
	public static Collection<NarrRecord> getAllBeToTextRelons(List<Long> nids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TO_TYPE.eq(Byte.valueOf(AnneConstants.TO_TYPE_STRING)))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_BE)));
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * Rows from nids of every type except 4, the type that awarezToNarr stamps on awareness rows.
	 */
	public static Collection<NarrRecord> getRelonsNonAwareness(List<Long> nids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.notEqual(Byte.valueOf((byte) 4)));
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * Reads a page of rows from nids at or above height. The page size comes from network
	 * parameters rather than the caller.
	 */
	public static Collection<NarrRecord> getAllRelonsFroms(List<Long> nids, int height, int offset) {
		// Read on each call, so a change to the network parameter affects the next page.
		Integer LimitForRelonOffset = NetworkParametersAnneBase.getInstance().getLimitForRelonOffset();
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.HEIGHT.greaterOrEqual(height));
			return request
					.limit(LimitForRelonOffset)
					.offset(offset)
					.fetch();
		});
	}

	/**
	 * Converts awareness rows into NarrRecord so they can be mixed with NARR results.
	 */
	public static Collection<NarrRecord> awarezToNarr(Collection<RelonsAwarenessRecord> awarez) {
		ArrayList<NarrRecord> converted = new ArrayList<>();
		for (RelonsAwarenessRecord rar : awarez) {
			NarrRecord rr = new NarrRecord();
			rr.setTransactionId(rar.getTransactionId());
			rr.setFromNid(rar.getFromNid());
			// Each converted record gets type 4, the marker getRelonsNonAwareness excludes. TO_S
			// is set to null because the awareness row's text is not carried over.
			rr.setType((byte) 4);

			rr.setReln(rar.getReln());
			rr.setToType(rar.getToType());
			rr.setToA(rar.getToA());
			rr.setToS(null);
			rr.setHeight(rar.getHeight());
			rr.setFirstseenTis(rar.getFirstseenTis());
			converted.add(rr);
		}
		return converted;
	}

	/**
	 * Copies a RELONS row into a NarrRecord. The NARR-only fields, such as OWNED_BY and BE, stay
	 * null.
	 */
	public static NarrRecord RelonToNarr(RelonsRecord rr) {
		NarrRecord nr = new NarrRecord();
		nr.setTransactionId(rr.getTransactionId());
		nr.setFromNid(rr.getFromNid());
		nr.setType(rr.getType());
		nr.setReln(rr.getReln());
		nr.setToType(rr.getToType());
		nr.setToA(rr.getToA());
		// TO_S is deliberately left null instead of copied, so callers needing the text must read
		// it elsewhere.
		nr.setToS(null);
		nr.setSysRefTxid(rr.getSysRefTxid());
		nr.setHeight(rr.getHeight());
		nr.setFlathexint(rr.getFlathexint());
		nr.setRelonSponsor(rr.getRelonSponsor());
		nr.setFirstseenTis(rr.getFirstseenTis());
		return nr;
	}


	/**
	 * Gathers NARR rows and awareness rows for the given transaction ids into one collection.
	 */
	public static Collection<NarrRecord> getRelonsByTxids(List<Long> txids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TRANSACTION_ID.in(txids));
			return request
					.fetch();
		});

		// Awareness rows live in their own table and are read in a separate context.
		Collection<RelonsAwarenessRecord> rars = Db.useDSLContext(ctx -> {
			SelectConditionStep<RelonsAwarenessRecord> request = ctx.selectFrom(RelonsAwareness.RELONS_AWARENESS)
					.where(RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID.in(txids));
			return request
					.fetch();
		});

		// Awareness rows are converted only when some exist. If the NARR result is empty, the
		// converted list is returned instead of being appended to the empty result.
		if (rars.size() > 0) {
			Collection<NarrRecord> AdbRecords = awarezToNarr(rars);
			if (dbRecords.size() == 0)
				return AdbRecords;

			dbRecords.addAll(AdbRecords);
		}
		return dbRecords;
	}


	/**
	 * All outgoing rows from any of froms. The getAllToNeuronRelons family passes its deduplicated
	 * targets here.
	 */
	public static Collection<NarrRecord> getAllOutsFroms(List<Long> froms) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(froms));
			return request
					.fetch();
		});
		return dbRecords;
	}


	/**
	 * Every row from from_nid with this reln, in its own context.
	 */
	public static Collection<NarrRecord> getRelonsFromWith(Long from_nid, Long reln) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(from_nid)
							.and(Narr.NARR.RELN.eq(reln)));
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * Same query through the caller's context.
	 */
	public static Collection<NarrRecord> getRelonsFromWith(DSLContext ctx, Long from_nid, Long reln) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.eq(from_nid)
						.and(Narr.NARR.RELN.eq(reln)));
		return request.fetch();
	}

	/**
	 * Every row from from_nid with this reln that points at TO_A to_a.
	 */
	public static Collection<NarrRecord> getRelonsFromWithTo(Long from_nid, Long reln, Long to_a) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(from_nid)
							.and(Narr.NARR.RELN.eq(reln))
							.and(Narr.NARR.TO_A.eq(to_a))
					);
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * TYPE_SYS_MSG rows whose TO_TYPE_TXID target equals to_txid, from any sender.
	 */
	public static Collection<NarrRecord> getRelonsToTxid_ForSig(Long to_txid) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(Byte.valueOf(AnneConstants.TO_TYPE_TXID))
							.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_SYS_MSG)))
							.and(Narr.NARR.TO_A.eq(to_txid))
					);
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * Rows with to_type 11 and this reln whose TO_S equals to_s. The single-element in() acts as
	 * equality.
	 */
	public static Collection<NarrRecord> getRelonsWithRelnToHash(Long reln, String to_s) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 11))
							.and(Narr.NARR.RELN.eq(reln))
							.and(Narr.NARR.TO_S.in(new String[]{to_s}))
					);
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * TYPE_SYS_MSG rows with a reln in HanaiUtils.hanai_relns, at or above height, with no
	 * SYS_REF_TXID, where nid is sender or target.
	 */
	public static Collection<NarrRecord> getHanai(Long nid, Integer height) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			// The sender-or-target OR sits inside the final and(), so every other condition
			// applies to both directions.
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.in(HanaiUtils.hanai_relns)
							.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_SYS_MSG)))
							.and(Narr.NARR.HEIGHT.greaterOrEqual(height))
							.and(Narr.NARR.SYS_REF_TXID.isNull())
							.and(Narr.NARR.FROM_NID.eq(nid).
									or(Narr.NARR.TO_A.eq(nid))
							)
					);
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * Response messages whose reln is in HanaiUtils.hanai_response_relns and whose TO_A points at
	 * the given transaction id.
	 */
	public static Collection<NarrRecord> getPendingHanaiResponse(Long txid) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.in(HanaiUtils.hanai_response_relns)
							.and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_SYS_MSG)))
							.and(Narr.NARR.TO_A.eq(txid))
					);
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * Returns nid's NID_ANNODE_URI string, taken from any one matching row.
	 */
	public static String getAnnodeURI(Long nid) {
		NarrRecord dbRecord = null;
		dbRecord = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid)
							.and(Narr.NARR.RELN.eq(AnneConstants.NID_ANNODE_URI))
							.and(Narr.NARR.TO_TYPE.eq(Byte.valueOf(AnneConstants.TO_TYPE_STRING)))
					);
			return request.fetchAny();
		});
		// An empty string, not null, signals that no URI relon exists.
		if (dbRecord != null)
			return dbRecord.getToS();
		return "";
	}

	/**
	 * Like getRelonsWithRelnToHash, but only rows owned by NID_ANNE qualify, and only one of them
	 * is returned.
	 */
	public static NarrRecord getRelonWithRelnToHash(Long reln, String to_s) {
		NarrRecord dbRecord = null;
		dbRecord = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 11))
							.and(Narr.NARR.RELN.eq(reln))
							.and(Narr.NARR.TO_S.in(new String[]{to_s}))
							.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
					);

			return request.fetchAny();
		});
		return dbRecord;
	}

	/**
	 * Rows from nid whose type is in types. The array must be non-null and non-empty to be
	 * meaningful.
	 */
	public static Collection<NarrRecord> getRelonsByFromType(Long nid, Byte[] types) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid)
							.and(Narr.NARR.TYPE.in(types))
					);
			return request
					.fetch();
		});
		return dbRecords;
	}

}
