package nordeto.utils;

import static nordeto.db.tables.Relons.RELONS;
import static nordeto.db.tables.RelonsPayment.RELONS_PAYMENT;

import nordeto.ANNE;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;

import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import org.jooq.DSLContext;

/**
 * Inserts relon rows at validation time. Self relons are stored with RORIGIN 0, while child relons
 * and broadcast payments use 1. Validation inserts store HEIGHT -1 unless a height is passed in.
 */
public class C_a25135519 {

  // inserts with the intention of caching the hijack on the way in
  // NOTE: relon.setFrom() is set here, after the insert;
  //       if a caching was required, then it happens here.
  public static void insertRelon_at_VALIDATE_makehijack_WITH_H(SelfRelonAttachment relon, Transaction transaction,
      final long new_nid, final int h) {

    final Long thistxid = transaction.getId();

    Db.useDSLContext(ctx -> {
      Long SYS_REF_TXID = null;
      // For type 7 the reference comes from the referenced transaction's full hash and stays null
      // if there is none. Every other type stores new_nid in this method.
      if (relon.getType() == 7) {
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

      // toA is replaced with the id from makeOrGetUniqueAmblStrID only when all of these hold:
      // anblable passes, to_type is below 31, toS is non-empty, to_type is not 8, and toS has at
      // most 63 characters. A 64-character toS keeps the attachment's own toA.
      if (anblable(relon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != 8 &&
                    toS.length() <= 63) {
              // This runs before relon.setFrom() further down, so it sees the from value the
              // attachment already carried, not the sender id.
              toA = makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
            }
          }
        }
      }

      // Returns the stored row only when this insert wrote it. If a row with the same key already
      // exists, onConflictDoNothing skips the write and fetchAny yields null, which the cache
      // branch below handles.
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

      // Only transactions that pass cacheable reach the RELS cache. The insert above happens
      // regardless.
      if (cacheable(transaction)) {
        if (rr != null) {
          F_o98436250.addToRELS(thistxid, rr,
              transaction.getType().getType(), transaction.getType().getSubtype());
        } else {
          // On conflict no row comes back, so the record is rebuilt from the same values the
          // insert used. The cache then gets an entry whether or not this call wrote the row.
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
          F_o98436250.addToRELS(thistxid, rr,
              transaction.getType().getType(), transaction.getType().getSubtype());
        }
      }

      if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
        CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
            CDEBUG.WHITE, "insertRelon_at_VALIDATE_makehijack_WITH_H",
            CDEBUG.YELLOW, thistxid + "");
      }

      // Records the chain height at which this transaction was seen, for mempool tracking. It runs
      // inside the DB lambda, after the insert.
      NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
    });

    // This runs after the lambda, so every use of relon.getFrom() inside it saw the previous
    // value.
    relon.setFrom(transaction.getSenderId());

    return;
  }

  // insert relons at validate
  public static void insertRelon_at_VALIDATE(DSLContext ctx, SelfRelonAttachment relon,
      Transaction transaction, long payToAnnies) {

    final Long thistxid = transaction.getId();

    Long SYS_REF_TXID = null;
    if (relon.getType() == 7) {
      String rfh = transaction.getReferencedTransactionFullHash();
      if (rfh != null) {
        SYS_REF_TXID = Convert.fullHashToId(rfh);
      }
    }

    Long toA = relon.getToA();
    Byte to_type = relon.getToType();
    String toS = relon.getToS();

    if (anblable(relon.getType(), to_type)) {
      if (to_type < 31) {
        if (toS != null && toS.length() > 0) {
          if (to_type != 8 &&
              toS.length() <= 63) {
            toA = makeOrGetUniqueAmblStrID(ctx, toS, relon.getFrom());
          }
        }
      }
    }

    // HEIGHT is -1 here, and the paid amount goes into ANNIES. SYS_REF_TXID is set only for type 7
    // with a referenced hash; otherwise it stays null.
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

    // This is set after the insert, so makeOrGetUniqueAmblStrID above used the attachment's
    // earlier from value.
    relon.setFrom(transaction.getSenderId());

    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(thistxid, ANNE.getHeight());
    return;
  }

  // insert child relons at validate and cache the inserted record
  public static void insertChildRelonFromValidate_cacheit(DSLContext ctx,
      ChildRelonAttachment childRelon, Transaction transaction) {

    // Stored as RELON_SPONSOR on the child row.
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

    if (anblable(childRelon.getType(), to_type)) {
      if (to_type < 31) {
        if (toS != null && toS.length() > 0) {
          if (to_type != 8 &&
              toS.length() <= 63) {
            toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
          }
        }
      }
    }

    // The two inserts differ only in whether SYS_REF_TXID is listed. When there is no reference
    // the column is left out, not written as an explicit null.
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

      // Unlike the self-relon path, the cache is updated only when this call actually inserted the
      // row. An already existing row is not re-cached.
      if (rr != null) {
        F_o98436250.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());


      }
    } else {
      // Same row as above, plus SYS_REF_TXID taken from the referenced transaction's full hash.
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
        F_o98436250.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());

      }
    }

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

    // Types 0 and 7 never resolve toS to an id here and keep the attachment's toA. The other child
    // insert paths do not have this exclusion.
    if (childRelon.getType() != 0 && childRelon.getType() != 7) {
      if (anblable(childRelon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != 8 &&
                toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
            }
          }
        }
      }
    }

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
        F_o98436250.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());


      }
    } else {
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
        F_o98436250.addToRELS(transaction.getId(), rr,
            transaction.getType().getType(), transaction.getType().getSubtype());


      }
    }

    if (ANNE.getBlockchainProcessor().isLive() && ANNE.getBlockchainProcessor().isLive() &&
        CDEBUG.canNeuroStream()) {
      CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE, "insertChildRelonFromValidate",
          CDEBUG.YELLOW, transaction.getId() + "");
    }

    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    return;
  }

  // insert relons at validate
  // records the paid annies along with the relon
  public static void insertChildRelonFromValidate(ChildRelonAttachment childRelon,
      Transaction transaction, Long annies) {
    // Unlike the other child inserts, this one stores ANNIES and writes neither SYS_REF_TXID nor
    // FLATHEXINT.
    final Long relon_sponsor = childRelon.gethttponly_relonSponsor();

    Db.useDSLContext(ctx -> {

      Long toA = childRelon.getToA();
      Byte to_type = childRelon.getToType();
      String toS = childRelon.getToS();

      if (anblable(childRelon.getType(), to_type)) {
        if (to_type < 31) {
          if (toS != null && toS.length() > 0) {
            if (to_type != 8 &&
                toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
            }
          }
        }
      }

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

      NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(), ANNE.getHeight());
    });
    return;
  }

  // insert child relons at validate, in their own DSL context
  public static void insertChildRelonFromValidate(ChildRelonAttachment childRelon, Transaction transaction) {
    final Long relon_sponsor = childRelon.gethttponly_relonSponsor();

    // This opens its own DSL context, so the insert is not part of any caller's context. Nothing
    // is added to the RELS cache.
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
            if (to_type != 8 &&
                toS.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, toS, childRelon.getFrom());
            }
          }
        }
      }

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
   * Writes a payment row to RELONS_PAYMENT with HEIGHT -1 and RORIGIN 1. An existing row with the
   * same key is left unchanged.
   */
  public static void insertBroadcastPay(final Long txid,
      final Long from_nid,
      final Byte type, final Long reln,
      final Byte to_type, Long to_a, String to_s,
      final Long annies) {

    Db.useDSLContext(ctx -> {
      Long toA = to_a;
      if (anblable(type, to_type)) {
        if (to_type < 31) {
          if (to_s != null && to_s.length() > 0) {
            // Here the indexable check comes from C_l37324541.isAnblIndexable, rather than the
            // to_type != 8 test used by the relon inserts.
            if (C_l37324541.isAnblIndexable(to_type) &&
                to_s.length() <= 63) {
              toA = makeOrGetUniqueAmblStrID(ctx, to_s, from_nid);
            }
          }
        }
      }
      // toA is the resolved string id when the checks above pass; otherwise it is the to_a passed
      // in.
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

    // This runs after the DB lambda has returned.
    if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) {
      CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE, "insertBroadcastPay",
          CDEBUG.YELLOW, txid + "");
    }

    // The mempool height is recorded even when the payment insert was skipped because of a
    // conflict.
    NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(txid, ANNE.getHeight());

    return;
  }

}
