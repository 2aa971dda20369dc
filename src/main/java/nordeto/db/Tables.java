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

/**
 * Convenience access to all tables in the default schema
 */
public class Tables {

    /**
     * The table <code>account</code>.
     */
    public static final Account ACCOUNT = Account.ACCOUNT;

							    /**
     * The table <code>account_balance</code>.
     */
							    public static final AccountBalance ACCOUNT_BALANCE = AccountBalance.ACCOUNT_BALANCE;

																		    /**
 * The table <code>achat_msg</code>.
 */
																		    public static final AchatMsg ACHAT_MSG = AchatMsg.ACHAT_MSG;

																												    /**
     * The table <code>achat_overview</code>.
     */
																												    public static final AchatOverview ACHAT_OVERVIEW = AchatOverview.ACHAT_OVERVIEW;

																																				    /**
 * The table <code>achat_participants</code>.
 */
																																				    public static final AchatParticipants ACHAT_PARTICIPANTS = AchatParticipants.ACHAT_PARTICIPANTS;

																																																		    /**
     * The table <code>achat_session</code>.
     */
																																																		    public static final AchatSession ACHAT_SESSION = AchatSession.ACHAT_SESSION;

																																																																		    /**
 * The table <code>anbl</code>.
 */
																																																																		    public static final Anbl ANBL = Anbl.ANBL;

																																																																				    /**
     * The table <code>anblelons</code>.
     */
																																																																				    public static final Anblelons ANBLELONS = Anblelons.ANBLELONS;

																																																																						    /**
 * The table <code>anbls</code>.
 */
																																																																						    public static final Anbls ANBLS = Anbls.ANBLS;

																																																																								/**
     * The table <code>anne_auth</code>.
     */
																																																																								public static final AnneAuth ANNE_AUTH = AnneAuth.ANNE_AUTH;

																																																																										/**
 * The table <code>anneid</code>.
 */
																																																																										public static final Anneid ANNEID = Anneid.ANNEID;

																																																																												/**
     * The table <code>aplex</code>.
     */
																																																																												public static final Aplex APLEX = Aplex.APLEX;

																																																																														/**
 * The table <code>beline</code>.
 */
																																																																														public static final Beline BELINE = Beline.BELINE;

																																																																																/**
     * The table <code>bes</code>.
     */
																																																																																public static final Bes BES = Bes.BES;

																																																																																		/**
 * The table <code>blobs</code>.
 */
																																																																																		public static final Blobs BLOBS = Blobs.BLOBS;

																																																																																				/**
     * The table <code>block</code>.
     */
																																																																																				public static final Block BLOCK = Block.BLOCK;

																																																																																						/**
 * The table <code>collab2</code>.
 */
																																																																																						public static final Collab2 COLLAB2 = Collab2.COLLAB2;

																																																																																								/**
     * The table <code>flyway_schema_history</code>.
     */
																																																																																								public static final FlywaySchemaHistory FLYWAY_SCHEMA_HISTORY = FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY;

																																																																																										/**
 * The table <code>lnots</code>.
 */
																																																																																										public static final Lnots LNOTS = Lnots.LNOTS;

																																																																																												/**
     * The table <code>localannode_custodial</code>.
     */
																																																																																												public static final LocalannodeCustodial LOCALANNODE_CUSTODIAL = LocalannodeCustodial.LOCALANNODE_CUSTODIAL;

																																																																																														/**
 * The table <code>naplex</code>.
 */
																																																																																														public static final Naplex NAPLEX = Naplex.NAPLEX;

																																																																																																/**
     * The table <code>narr</code>.
     */
																																																																																																public static final Narr NARR = Narr.NARR;

																																																																																																		/**
 * The table <code>neurons</code>.
 */
																																																																																																		public static final Neurons NEURONS = Neurons.NEURONS;

																																																																																																				/**
     * The table <code>nihg</code>.
     */
																																																																																																				public static final Nihg NIHG = Nihg.NIHG;

																																																																																																						/**
 * The table <code>peer</code>.
 */
																																																																																																						public static final Peer PEER = Peer.PEER;

																																																																																																								/**
     * The table <code>relons</code>.
     */
																																																																																																								public static final Relons RELONS = Relons.RELONS;

																																																																																																										/**
 * The table <code>relons_a2a</code>.
 */
																																																																																																										public static final RelonsA2a RELONS_A2A = RelonsA2a.RELONS_A2A;

																																																																																																												/**
     * The table <code>relons_awareness</code>.
     */
																																																																																																												public static final RelonsAwareness RELONS_AWARENESS = RelonsAwareness.RELONS_AWARENESS;

																																																																																																														/**
 * The table <code>relons_payment</code>.
 */
																																																																																																														public static final RelonsPayment RELONS_PAYMENT = RelonsPayment.RELONS_PAYMENT;

																																																																																																																/**
     * The table <code>relons_this_annode_only</code>.
     */
																																																																																																																public static final RelonsThisAnnodeOnly RELONS_THIS_ANNODE_ONLY = RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY;

																																																																																																																		/**
 * The table <code>transaction</code>.
 */
																																																																																																																		public static final Transaction TRANSACTION = Transaction.TRANSACTION;

																																																																																																																				/**
     * The table <code>unconfirmed_transaction</code>.
     */
																																																																																																																				public static final UnconfirmedTransaction UNCONFIRMED_TRANSACTION = UnconfirmedTransaction.UNCONFIRMED_TRANSACTION;
}
