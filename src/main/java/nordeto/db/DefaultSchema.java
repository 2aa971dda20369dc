/*
 * Describes the jOOQ schema that holds the application's 32 tables and exposes it as the single
 * shared instance DEFAULT_SCHEMA. Each instance field holds the static instance of one table
 * class. getTables lists the same 32 tables, so a table added to one must also be added to the
 * other. The schema reaches DefaultCatalog only when getCatalog is called, which lets the two
 * classes refer to each other during static initialization.
 */
package nordeto.db;

import nordeto.db.tables.Account;
import nordeto.db.tables.AccountBalance;
import nordeto.db.tables.AchatMsg;
import nordeto.db.tables.AchatOverview;
import nordeto.db.tables.AchatParticipants;
import nordeto.db.tables.AchatSession;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.Anneid;
import nordeto.db.tables.Aplex;
import nordeto.db.tables.Beline;
import nordeto.db.tables.Bes;
import nordeto.db.tables.Blobs;
import nordeto.db.tables.Block;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Collab2;
import nordeto.db.tables.FlywaySchemaHistory;
import nordeto.db.tables.Lnots;
import nordeto.db.tables.LocalannodeCustodial;
import nordeto.db.tables.Naplex;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Nihg;
import nordeto.db.tables.Peer;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsA2a;
import nordeto.db.tables.RelonsAwareness;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.RelonsThisAnnodeOnly;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.UnconfirmedTransaction;

import java.util.Arrays;
import java.util.List;

import org.jooq.Catalog;
import org.jooq.Table;
import org.jooq.impl.SchemaImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DefaultSchema extends SchemaImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of the default schema.
     */
    public static final DefaultSchema DEFAULT_SCHEMA = new DefaultSchema();

    // Reading a table's static instance here forces that table class to initialize when
    // DEFAULT_SCHEMA is built, so each field holds the same object the table class exposes.
    public final Account ACCOUNT = Account.ACCOUNT;

    public final AccountBalance ACCOUNT_BALANCE = AccountBalance.ACCOUNT_BALANCE;

    public final AchatMsg ACHAT_MSG = AchatMsg.ACHAT_MSG;

    public final AchatOverview ACHAT_OVERVIEW = AchatOverview.ACHAT_OVERVIEW;

    public final AchatParticipants ACHAT_PARTICIPANTS = AchatParticipants.ACHAT_PARTICIPANTS;

    public final AchatSession ACHAT_SESSION = AchatSession.ACHAT_SESSION;

    public final Anbl ANBL = Anbl.ANBL;

    public final Anblelons ANBLELONS = Anblelons.ANBLELONS;

    public final Anbls ANBLS = Anbls.ANBLS;

    public final AnneAuth ANNE_AUTH = AnneAuth.ANNE_AUTH;

    public final Anneid ANNEID = Anneid.ANNEID;

    public final Aplex APLEX = Aplex.APLEX;

    public final Beline BELINE = Beline.BELINE;

    public final Bes BES = Bes.BES;

    public final Blobs BLOBS = Blobs.BLOBS;

    public final Block BLOCK = Block.BLOCK;

    public final Collab2 COLLAB2 = Collab2.COLLAB2;

    public final FlywaySchemaHistory FLYWAY_SCHEMA_HISTORY = FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY;

    public final Lnots LNOTS = Lnots.LNOTS;

    public final LocalannodeCustodial LOCALANNODE_CUSTODIAL = LocalannodeCustodial.LOCALANNODE_CUSTODIAL;

    public final Naplex NAPLEX = Naplex.NAPLEX;

    public final Narr NARR = Narr.NARR;

    // Neurons follows Narr so that the fields stay in alphabetical order by table name, matching
    // its position in getTables.
    public final Neurons NEURONS = Neurons.NEURONS;

    public final Nihg NIHG = Nihg.NIHG;

    public final Peer PEER = Peer.PEER;

    public final Relons RELONS = Relons.RELONS;

    public final RelonsA2a RELONS_A2A = RelonsA2a.RELONS_A2A;

    public final RelonsAwareness RELONS_AWARENESS = RelonsAwareness.RELONS_AWARENESS;

    public final RelonsPayment RELONS_PAYMENT = RelonsPayment.RELONS_PAYMENT;

    public final RelonsThisAnnodeOnly RELONS_THIS_ANNODE_ONLY = RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY;

    public final Transaction TRANSACTION = Transaction.TRANSACTION;

    public final UnconfirmedTransaction UNCONFIRMED_TRANSACTION = UnconfirmedTransaction.UNCONFIRMED_TRANSACTION;

    /**
     * No further instances allowed
     */
    private DefaultSchema() {
        // The catalog argument is left null and getCatalog supplies it instead. Reading
        // DefaultCatalog.DEFAULT_CATALOG here could see null, because DefaultCatalog's initializer
        // creates its instance and then reads DEFAULT_SCHEMA, which runs this constructor while
        // DefaultCatalog is still initializing.
        super("", null);
    }


    @Override
    public Catalog getCatalog() {
        // The catalog is looked up at call time, after both classes have finished static
        // initialization, so callers outside that initialization get the built instance rather
        // than null.
        return DefaultCatalog.DEFAULT_CATALOG;
    }

    @Override
    public final List<Table<?>> getTables() {
        // Returns a new fixed-size list on each call, in alphabetical order by table name; calling
        // add or remove on it throws UnsupportedOperationException. Code that iterates the
        // schema's tables sees exactly these 32 entries.
        return Arrays.asList(
            Account.ACCOUNT,
            AccountBalance.ACCOUNT_BALANCE,
            AchatMsg.ACHAT_MSG,
            AchatOverview.ACHAT_OVERVIEW,
            AchatParticipants.ACHAT_PARTICIPANTS,
            AchatSession.ACHAT_SESSION,
            Anbl.ANBL,
            Anblelons.ANBLELONS,
            Anbls.ANBLS,
            AnneAuth.ANNE_AUTH,
            Anneid.ANNEID,
            Aplex.APLEX,
            Beline.BELINE,
            Bes.BES,
            Blobs.BLOBS,
            Block.BLOCK,
            Collab2.COLLAB2,
            FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY,
            Lnots.LNOTS,
            LocalannodeCustodial.LOCALANNODE_CUSTODIAL,
            Naplex.NAPLEX,
            Narr.NARR,
            Neurons.NEURONS,
            Nihg.NIHG,
            Peer.PEER,
            Relons.RELONS,
            RelonsA2a.RELONS_A2A,
            RelonsAwareness.RELONS_AWARENESS,
            RelonsPayment.RELONS_PAYMENT,
            RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY,
            Transaction.TRANSACTION,
            UnconfirmedTransaction.UNCONFIRMED_TRANSACTION);
    }
}
