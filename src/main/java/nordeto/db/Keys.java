/*
 * Declares the jOOQ key metadata for the application's tables as static constants: unique and
 * primary keys first, then three foreign keys that point into the block table. Each unique key
 * names its table, a key name and the columns that together must be unique. Each foreign key names
 * its referencing columns, the unique key it targets and that key's columns. Static fields
 * initialize top to bottom, so the foreign keys can read KEY_BLOCK_BLOCK_ID_IDX only because it is
 * declared above them. AchatOverview, Anbls, Beline, Naplex, Narr and Nihg have no entry here.
 */
package nordeto.db;

import nordeto.db.tables.Account;
import nordeto.db.tables.AccountBalance;
import nordeto.db.tables.AchatMsg;
import nordeto.db.tables.AchatParticipants;
import nordeto.db.tables.AchatSession;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.Anneid;
import nordeto.db.tables.Aplex;
import nordeto.db.tables.Bes;
import nordeto.db.tables.Blobs;
import nordeto.db.tables.Block;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Collab2;
import nordeto.db.tables.FlywaySchemaHistory;
import nordeto.db.tables.Lnots;
import nordeto.db.tables.LocalannodeCustodial;
import nordeto.db.tables.Peer;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsA2a;
import nordeto.db.tables.RelonsAwareness;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.RelonsThisAnnodeOnly;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.UnconfirmedTransaction;
import nordeto.db.tables.records.AccountBalanceRecord;
import nordeto.db.tables.records.AccountRecord;
import nordeto.db.tables.records.AchatMsgRecord;
import nordeto.db.tables.records.AchatParticipantsRecord;
import nordeto.db.tables.records.AchatSessionRecord;
import nordeto.db.tables.records.AnblRecord;
import nordeto.db.tables.records.AnblelonsRecord;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.AnneidRecord;
import nordeto.db.tables.records.AplexRecord;
import nordeto.db.tables.records.BesRecord;
import nordeto.db.tables.records.BlobsRecord;
import nordeto.db.tables.records.BlockRecord;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.FlywaySchemaHistoryRecord;
import nordeto.db.tables.records.LnotsRecord;
import nordeto.db.tables.records.LocalannodeCustodialRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.PeerRecord;
import nordeto.db.tables.records.RelonsA2aRecord;
import nordeto.db.tables.records.RelonsAwarenessRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.db.tables.records.UnconfirmedTransactionRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling foreign key relationships and constraints of tables of 
 * the default schema.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<AccountRecord> KEY_ACCOUNT_ACCOUNT_ID_HEIGHT_IDX = Internal.createUniqueKey(Account.ACCOUNT, DSL.name("KEY_account_account_id_height_idx"), new TableField[] { Account.ACCOUNT.ID, Account.ACCOUNT.HEIGHT }, true);
    // Account has two unique keys: DB_ID alone as the primary key, and the pair (ID, HEIGHT)
    // declared just above. One ID may therefore appear at several heights, for example (7, 10) and
    // (7, 11), but a second (7, 10) breaks the pair key. The trailing true marks each key as
    // enforced in jOOQ's metadata.
    public static final UniqueKey<AccountRecord> KEY_ACCOUNT_PRIMARY = Internal.createUniqueKey(Account.ACCOUNT, DSL.name("KEY_account_PRIMARY"), new TableField[] { Account.ACCOUNT.DB_ID }, true);
    public static final UniqueKey<AccountBalanceRecord> KEY_ACCOUNT_BALANCE_PRIMARY = Internal.createUniqueKey(AccountBalance.ACCOUNT_BALANCE, DSL.name("KEY_account_balance_PRIMARY"), new TableField[] { AccountBalance.ACCOUNT_BALANCE.DB_ID }, true);
    public static final UniqueKey<AchatMsgRecord> KEY_ACHAT_MSG_PRIMARY = Internal.createUniqueKey(AchatMsg.ACHAT_MSG, DSL.name("KEY_achat_msg_PRIMARY"), new TableField[] { AchatMsg.ACHAT_MSG.MSG_ID }, true);
    // This is a composite key: a participant id may occur in many sessions, but only once within
    // one SESH_ID.
    public static final UniqueKey<AchatParticipantsRecord> KEY_ACHAT_PARTICIPANTS_PRIMARY = Internal.createUniqueKey(AchatParticipants.ACHAT_PARTICIPANTS, DSL.name("KEY_achat_participants_PRIMARY"), new TableField[] { AchatParticipants.ACHAT_PARTICIPANTS.SESH_ID, AchatParticipants.ACHAT_PARTICIPANTS.SESH_PARTICIPANT_ID }, true);
    public static final UniqueKey<AchatSessionRecord> KEY_ACHAT_SESSION_PRIMARY = Internal.createUniqueKey(AchatSession.ACHAT_SESSION, DSL.name("KEY_achat_session_PRIMARY"), new TableField[] { AchatSession.ACHAT_SESSION.SESH_ID }, true);
    public static final UniqueKey<AnblRecord> KEY_ANBL_PRIMARY = Internal.createUniqueKey(Anbl.ANBL, DSL.name("KEY_anbl_PRIMARY"), new TableField[] { Anbl.ANBL.ANBL_ID }, true);
    public static final UniqueKey<AnblelonsRecord> KEY_ANBLELONS_PRIMARY = Internal.createUniqueKey(Anblelons.ANBLELONS, DSL.name("KEY_anblelons_PRIMARY"), new TableField[] { Anblelons.ANBLELONS.ANBLELONS_ID }, true);
    public static final UniqueKey<AnneAuthRecord> KEY_ANNE_AUTH_PRIMARY = Internal.createUniqueKey(AnneAuth.ANNE_AUTH, DSL.name("KEY_anne_auth_PRIMARY"), new TableField[] { AnneAuth.ANNE_AUTH.AID }, true);
    public static final UniqueKey<AnneidRecord> KEY_ANNEID_PRIMARY = Internal.createUniqueKey(Anneid.ANNEID, DSL.name("KEY_anneid_PRIMARY"), new TableField[] { Anneid.ANNEID.NID }, true);
    // ID alone need not be unique; the same ID may be stored once for each distinct ID_TYPE.
    public static final UniqueKey<AplexRecord> KEY_APLEX_PRIMARY = Internal.createUniqueKey(Aplex.APLEX, DSL.name("KEY_aplex_PRIMARY"), new TableField[] { Aplex.APLEX.ID, Aplex.APLEX.ID_TYPE }, true);
    public static final UniqueKey<BesRecord> KEY_BES_PRIMARY = Internal.createUniqueKey(Bes.BES, DSL.name("KEY_bes_PRIMARY"), new TableField[] { Bes.BES.NID }, true);
    public static final UniqueKey<BlobsRecord> KEY_BLOBS_PRIMARY = Internal.createUniqueKey(Blobs.BLOBS, DSL.name("KEY_blobs_PRIMARY"), new TableField[] { Blobs.BLOBS.BLOB_ID }, true);
    // Block has four single-column unique keys (HEIGHT, ID, TIMESTAMP and DB_ID), so no two blocks
    // share a height or a timestamp, and a block can be found by any one of them.
    public static final UniqueKey<BlockRecord> KEY_BLOCK_BLOCK_HEIGHT_IDX = Internal.createUniqueKey(Block.BLOCK, DSL.name("KEY_block_block_height_idx"), new TableField[] { Block.BLOCK.HEIGHT }, true);
    // The three foreign keys below reference this key rather than the primary key, so links
    // between blocks use ID, not DB_ID.
    public static final UniqueKey<BlockRecord> KEY_BLOCK_BLOCK_ID_IDX = Internal.createUniqueKey(Block.BLOCK, DSL.name("KEY_block_block_id_idx"), new TableField[] { Block.BLOCK.ID }, true);
    public static final UniqueKey<BlockRecord> KEY_BLOCK_BLOCK_TIMESTAMP_IDX = Internal.createUniqueKey(Block.BLOCK, DSL.name("KEY_block_block_timestamp_idx"), new TableField[] { Block.BLOCK.TIMESTAMP }, true);
    public static final UniqueKey<BlockRecord> KEY_BLOCK_PRIMARY = Internal.createUniqueKey(Block.BLOCK, DSL.name("KEY_block_PRIMARY"), new TableField[] { Block.BLOCK.DB_ID }, true);
    // A transaction id may appear at several heights; only the (TRANSACTION_ID, HEIGHT) pair is
    // unique.
    public static final UniqueKey<Collab2Record> KEY_COLLAB2_PRIMARY = Internal.createUniqueKey(Collab2.COLLAB2, DSL.name("KEY_collab2_PRIMARY"), new TableField[] { Collab2.COLLAB2.TRANSACTION_ID, Collab2.COLLAB2.HEIGHT }, true);
    // The key is INSTALLED_RANK, so each rank identifies one history row.
    public static final UniqueKey<FlywaySchemaHistoryRecord> KEY_FLYWAY_SCHEMA_HISTORY_PRIMARY = Internal.createUniqueKey(FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY, DSL.name("KEY_flyway_schema_history_PRIMARY"), new TableField[] { FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY.INSTALLED_RANK }, true);
    // This is a four-column key: rows may share any three of TXID, ASSET_NID, AREA_NID and WHO_NID
    // as long as the fourth differs.
    public static final UniqueKey<LnotsRecord> KEY_LNOTS_PRIMARY = Internal.createUniqueKey(Lnots.LNOTS, DSL.name("KEY_lnots_PRIMARY"), new TableField[] { Lnots.LNOTS.TXID, Lnots.LNOTS.ASSET_NID, Lnots.LNOTS.AREA_NID, Lnots.LNOTS.WHO_NID }, true);
    public static final UniqueKey<LocalannodeCustodialRecord> KEY_LOCALANNODE_CUSTODIAL_PRIMARY = Internal.createUniqueKey(LocalannodeCustodial.LOCALANNODE_CUSTODIAL, DSL.name("KEY_localannode_custodial_PRIMARY"), new TableField[] { LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CUSTODIAL_NID }, true);
    // LATEST is part of the key, so one NID may have two rows at the same HEIGHT only if their
    // LATEST values differ.
    public static final UniqueKey<NeuronsRecord> KEY_NEURONS_PRIMARY = Internal.createUniqueKey(Neurons.NEURONS, DSL.name("KEY_neurons_PRIMARY"), new TableField[] { Neurons.NEURONS.NID, Neurons.NEURONS.HEIGHT, Neurons.NEURONS.LATEST }, true);
    // Peers are keyed by ADDRESS itself, not by a separate id column.
    public static final UniqueKey<PeerRecord> KEY_PEER_PRIMARY = Internal.createUniqueKey(Peer.PEER, DSL.name("KEY_peer_PRIMARY"), new TableField[] { Peer.PEER.ADDRESS }, true);
    // This key and the four relons_* keys that follow use TRANSACTION_ID alone, which allows at
    // most one row per transaction in each of those tables.
    public static final UniqueKey<RelonsRecord> KEY_RELONS_PRIMARY = Internal.createUniqueKey(Relons.RELONS, DSL.name("KEY_relons_PRIMARY"), new TableField[] { Relons.RELONS.TRANSACTION_ID }, true);
    public static final UniqueKey<RelonsA2aRecord> KEY_RELONS_A2A_PRIMARY = Internal.createUniqueKey(RelonsA2a.RELONS_A2A, DSL.name("KEY_relons_a2a_PRIMARY"), new TableField[] { RelonsA2a.RELONS_A2A.TRANSACTION_ID }, true);
    public static final UniqueKey<RelonsAwarenessRecord> KEY_RELONS_AWARENESS_PRIMARY = Internal.createUniqueKey(RelonsAwareness.RELONS_AWARENESS, DSL.name("KEY_relons_awareness_PRIMARY"), new TableField[] { RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID }, true);
    public static final UniqueKey<RelonsPaymentRecord> KEY_RELONS_PAYMENT_PRIMARY = Internal.createUniqueKey(RelonsPayment.RELONS_PAYMENT, DSL.name("KEY_relons_payment_PRIMARY"), new TableField[] { RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID }, true);
    public static final UniqueKey<RelonsThisAnnodeOnlyRecord> KEY_RELONS_THIS_ANNODE_ONLY_PRIMARY = Internal.createUniqueKey(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, DSL.name("KEY_relons_this_annode_only_PRIMARY"), new TableField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID }, true);
    // A transaction can be identified three ways, each unique on its own: DB_ID as the primary
    // key, FULL_HASH and ID.
    public static final UniqueKey<TransactionRecord> KEY_TRANSACTION_PRIMARY = Internal.createUniqueKey(Transaction.TRANSACTION, DSL.name("KEY_transaction_PRIMARY"), new TableField[] { Transaction.TRANSACTION.DB_ID }, true);
    public static final UniqueKey<TransactionRecord> KEY_TRANSACTION_TRANSACTION_FULL_HASH_IDX = Internal.createUniqueKey(Transaction.TRANSACTION, DSL.name("KEY_transaction_transaction_full_hash_idx"), new TableField[] { Transaction.TRANSACTION.FULL_HASH }, true);
    public static final UniqueKey<TransactionRecord> KEY_TRANSACTION_TRANSACTION_ID_IDX = Internal.createUniqueKey(Transaction.TRANSACTION, DSL.name("KEY_transaction_transaction_id_idx"), new TableField[] { Transaction.TRANSACTION.ID }, true);
    // Unconfirmed transactions repeat transaction's DB_ID and ID keys but have no FULL_HASH key.
    public static final UniqueKey<UnconfirmedTransactionRecord> KEY_UNCONFIRMED_TRANSACTION_PRIMARY = Internal.createUniqueKey(UnconfirmedTransaction.UNCONFIRMED_TRANSACTION, DSL.name("KEY_unconfirmed_transaction_PRIMARY"), new TableField[] { UnconfirmedTransaction.UNCONFIRMED_TRANSACTION.DB_ID }, true);
    // ID is unique among unconfirmed rows as well, so one id cannot be stored twice in this table.
    public static final UniqueKey<UnconfirmedTransactionRecord> KEY_UNCONFIRMED_TRANSACTION_UNCONFIRMED_TRANSACTION_ID_IDX = Internal.createUniqueKey(UnconfirmedTransaction.UNCONFIRMED_TRANSACTION, DSL.name("KEY_unconfirmed_transaction_unconfirmed_transaction_id_idx"), new TableField[] { UnconfirmedTransaction.UNCONFIRMED_TRANSACTION.ID }, true);

    // -------------------------------------------------------------------------
    // FOREIGN KEY definitions
    // -------------------------------------------------------------------------

    public static final ForeignKey<BlockRecord, BlockRecord> CONSTRAINT_3C = Internal.createForeignKey(Block.BLOCK, DSL.name("constraint_3c"), new TableField[] { Block.BLOCK.PREVIOUS_BLOCK_ID }, Keys.KEY_BLOCK_BLOCK_ID_IDX, new TableField[] { Block.BLOCK.ID }, true);
    // Together with constraint_3c above, which ties PREVIOUS_BLOCK_ID to ID, this makes block
    // refer to itself in both directions. Moving either constraint above KEY_BLOCK_BLOCK_ID_IDX
    // would still compile, because the reference is qualified with Keys, but it would pass null as
    // the target key.
    public static final ForeignKey<BlockRecord, BlockRecord> CONSTRAINT_3C5 = Internal.createForeignKey(Block.BLOCK, DSL.name("constraint_3c5"), new TableField[] { Block.BLOCK.NEXT_BLOCK_ID }, Keys.KEY_BLOCK_BLOCK_ID_IDX, new TableField[] { Block.BLOCK.ID }, true);
    // Links each transaction's BLOCK_ID to the ID of its block, with TransactionRecord as the
    // referencing record type and BlockRecord as the referenced one.
    public static final ForeignKey<TransactionRecord, BlockRecord> CONSTRAINT_FF = Internal.createForeignKey(Transaction.TRANSACTION, DSL.name("constraint_ff"), new TableField[] { Transaction.TRANSACTION.BLOCK_ID }, Keys.KEY_BLOCK_BLOCK_ID_IDX, new TableField[] { Block.BLOCK.ID }, true);
}
