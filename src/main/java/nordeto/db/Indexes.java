package nordeto.db;

import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsThisAnnodeOnly;
import nordeto.db.tables.UnconfirmedTransaction;

import org.jooq.Index;
import org.jooq.OrderField;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling indexes of tables of the default schema. The same indexes are created by the
 * migrations in db/migration.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Indexes {

    // -------------------------------------------------------------------------
    // INDEX definitions
    // -------------------------------------------------------------------------

    public static final Index ANBL_ANBLSTRX = Internal.createIndex(DSL.name("anblstrx"), Anbl.ANBL, new OrderField[] { Anbl.ANBL.ANBLSTR }, false);
    // Every index here passes false as its last argument, so none is unique; they speed up lookups
    // and allow repeated values. The names given to DSL.name must stay equal to those the
    // migrations create.
    public static final Index ANBLELONS_ANBLELON_ANBLIDX = Internal.createIndex(DSL.name("anblelon_anblidx"), Anblelons.ANBLELONS, new OrderField[] { Anblelons.ANBLELONS.ANBL_ID }, false);
    // anblelons has a separate index on anbl_id and on nid rather than one on both, so each column
    // can be searched by itself.
    public static final Index ANBLELONS_ANBLELON_NIDX = Internal.createIndex(DSL.name("anblelon_nidx"), Anblelons.ANBLELONS, new OrderField[] { Anblelons.ANBLELONS.NID }, false);
    public static final Index RELONS_FROM_NIDX = Internal.createIndex(DSL.name("from_nidx"), Relons.RELONS, new OrderField[] { Relons.RELONS.FROM_NID }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_B_TAOX = Internal.createIndex(DSL.name("b_taox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.BE }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_FN_RTAOX = Internal.createIndex(DSL.name("fn_rtaox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.FROM_NID }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_NT_RTAOX = Internal.createIndex(DSL.name("nt_rtaox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.NTYPE }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_RN_RTAOX = Internal.createIndex(DSL.name("rn_rtaox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.RELN }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_T_RTAOX = Internal.createIndex(DSL.name("t_rtaox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TYPE }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_TA_TAOX = Internal.createIndex(DSL.name("ta_taox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TO_A }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_TS_TAOX = Internal.createIndex(DSL.name("ts_taox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TO_S }, false);
    public static final Index RELONS_THIS_ANNODE_ONLY_TT_TAOX = Internal.createIndex(DSL.name("tt_taox"), RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY, new OrderField[] { RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TO_TYPE }, false);
    // Column order matters here. Rows sort by transaction_height ascending, then fee_per_byte
    // descending, then timestamp ascending. Within one height the highest fee per byte comes
    // first, and ties go to the earlier timestamp. A query gets this order from the index only if
    // it leads with transaction_height.
    public static final Index UNCONFIRMED_TRANSACTION_UNCONFIRMED_TRANSACTION_HEIGHT_FEE_TIMESTAMP_IDX = Internal.createIndex(DSL.name("unconfirmed_transaction_height_fee_timestamp_idx"), UnconfirmedTransaction.UNCONFIRMED_TRANSACTION, new OrderField[] { UnconfirmedTransaction.UNCONFIRMED_TRANSACTION.TRANSACTION_HEIGHT, UnconfirmedTransaction.UNCONFIRMED_TRANSACTION.FEE_PER_BYTE.desc(), UnconfirmedTransaction.UNCONFIRMED_TRANSACTION.TIMESTAMP }, false);
}
