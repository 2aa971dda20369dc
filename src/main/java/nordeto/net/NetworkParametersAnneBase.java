/*
 * Acts as the annode's network parameter layer: a singleton, recorded in the constructor, that the
 * rest of the program reaches through getInstance for the node keys, account id, GUI pointer, log
 * channels and feature checks. Startup runs in a fixed order: the constructor seeds default
 * properties, initialize derives the node key pair from anne.nodeSecret, and init2 checks the
 * configured account id, opens the log files, then either cleans and re-indexes an existing graph
 * or runs the one-time inception load before forcing sync mode. The blockchain code calls
 * getBlockRewardDistribution for each block to split its reward between fixed accounts, up to
 * seven share miners, their broadcasting annodes and the reward account. The class also registers
 * the ANNE transaction subtypes and HTTP routes, tracks brick points that require a minimum
 * version from a given height, and wraps encryption, signing and ephemeral-key helpers around the
 * node private key.
 */
package nordeto.net;

import nordeto.ACABLES.ANNECABLES_headless;
import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ANCRON.AncronFrame;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.ANTOR.AntorManager;
import nordeto.AnneWallet.ANNEWallet;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;
import nordeto.MetaSelfIPAnalysis;
import nordeto.crypto.Crypto;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.Bes;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.debug.LOCKING_DEBUG;
import nordeto.external_data.BashExecutor;
import nordeto.gui.GUI_PREFS;
import nordeto.http.broadcasters.ChildRelons.AddBoosties;
import nordeto.http.broadcasters.ChildRelons.MakeAnndleEdit;
import nordeto.http.broadcasters.ChildRelons.MakeAnneAdmin;
import nordeto.http.broadcasters.ChildRelons.MakeCollabReq;
import nordeto.http.broadcasters.ChildRelons.MakeGlobalLocation;
import nordeto.http.broadcasters.ChildRelons.MakeHanaiCollabReq;
import nordeto.http.broadcasters.ChildRelons.MakeHanaiOutReq;
import nordeto.http.broadcasters.ChildRelons.MakeSubAnndle;
import nordeto.http.broadcasters.ChildRelons.SendChildRelon;
import nordeto.http.broadcasters.ChildRelons.ViewPDN;
import nordeto.http.broadcasters.SelfRelons.ASDFAcceptRisk;
import nordeto.http.broadcasters.SelfRelons.ASDFAddRisk;
import nordeto.http.broadcasters.SelfRelons.ASDFNoMoreRisk;
import nordeto.http.broadcasters.SelfRelons.AnndleBuysideOffer;
import nordeto.http.broadcasters.SelfRelons.AnndleOfferAccept;
import nordeto.http.broadcasters.SelfRelons.AnndleOfferReject;
import nordeto.http.broadcasters.SelfRelons.AnndleOfferRevoke;
import nordeto.http.broadcasters.SelfRelons.AnndleRenew;
import nordeto.http.broadcasters.SelfRelons.AnndleSellback;
import nordeto.http.broadcasters.SelfRelons.AnnexNeuron;
import nordeto.http.broadcasters.SelfRelons.AnnounceCustodialNeuron;
import nordeto.http.broadcasters.SelfRelons.AnorgVoteCall;
import nordeto.http.broadcasters.SelfRelons.MakeAnjInviteResp;
import nordeto.http.broadcasters.SelfRelons.MakeBountyClaim;
import nordeto.http.broadcasters.SelfRelons.MakeCollabResp;
import nordeto.http.broadcasters.SelfRelons.MakeCustodialNeuron;
import nordeto.http.broadcasters.SelfRelons.MakeGlobal;
import nordeto.http.broadcasters.SelfRelons.MakeKeylessNeuron;
import nordeto.http.broadcasters.SelfRelons.MakePDN;
import nordeto.http.broadcasters.SelfRelons.SendSelfRelon;
import nordeto.http.net.AAUTHFINISH;
import nordeto.http.net.AAUTHHANDSHAKE;
import nordeto.http.net.AnnodeDetails;
import nordeto.http.net.AvoidCorsDBPEDIA;
import nordeto.http.net.AvoidCorsWIKISPOOKS;
import nordeto.http.net.AvoidCorsWikimediaImg;
import nordeto.http.net.DeleteLnot;
import nordeto.http.net.GetAChatSessions;
import nordeto.http.net.GetAndCacheFile;
import nordeto.http.net.GetAndCacheFileFromElement;
import nordeto.http.net.GetMsgsForSesh;
import nordeto.http.net.GetPrivateFolderAbsolute;
import nordeto.http.net.GetRedlist;
import nordeto.http.net.SaveLocalRelon;
import nordeto.http.net.SendMsgForSesh;
import nordeto.http.net.ShowcaseMetrics;
import nordeto.http.queries.CalculateAnnexPrice;
import nordeto.http.queries.ChaseInsGWV;
import nordeto.http.queries.ChaseInsWithRelnGWV;
import nordeto.http.queries.Debug_ShareMiners;
import nordeto.http.queries.Debug_WBG_hunt;
import nordeto.http.queries.Debug_WBG_hunt_revalidate_txid;
import nordeto.http.queries.Debug_auditNonce;
import nordeto.http.queries.Debug_checkNID;
import nordeto.http.queries.Debug_checkTXID;
import nordeto.http.queries.Debug_clocktime;
import nordeto.http.queries.Debug_freeze;
import nordeto.http.queries.Debug_getRAMvars;
import nordeto.http.queries.Debug_investigateMerge;
import nordeto.http.queries.Debug_newNeuron;
import nordeto.http.queries.Debug_signedToUnsigned;
import nordeto.http.queries.Debug_unsignedToSigned;
import nordeto.http.queries.GetANNEID;
import nordeto.http.queries.GetANNEID_ranks;
import nordeto.http.queries.GetANNEXWhales;
import nordeto.http.queries.GetANNE_epochDate;
import nordeto.http.queries.GetAllFromNeuronRelonsGeneric;
import nordeto.http.queries.GetAllInsToTheseNids;
import nordeto.http.queries.GetAllMyStuff;
import nordeto.http.queries.GetAllNeuronsFor;
import nordeto.http.queries.GetAllOuts;
import nordeto.http.queries.GetAllPayments;
import nordeto.http.queries.GetAllPaymentsIn;
import nordeto.http.queries.GetAllPreloads;
import nordeto.http.queries.GetAllToNeuronRelonsGeneric;
import nordeto.http.queries.GetAllToNeuronRelonsGeneric2;
import nordeto.http.queries.GetAnndlePricing;
import nordeto.http.queries.GetAplex;
import nordeto.http.queries.GetAplexDebug;
import nordeto.http.queries.GetAwarvuMetaSummary;
import nordeto.http.queries.GetAwarvuSummaryFor;
import nordeto.http.queries.GetBlock;
import nordeto.http.queries.GetByAltBeTextAndBe;
import nordeto.http.queries.GetByClassAndRelon;
import nordeto.http.queries.GetCompany;
import nordeto.http.queries.GetDirectFundsOf;
import nordeto.http.queries.GetGlobal;
import nordeto.http.queries.GetLastBlocks;
import nordeto.http.queries.GetLatestMsgs;
import nordeto.http.queries.GetLnots;
import nordeto.http.queries.GetLocation;
import nordeto.http.queries.GetLocationParts;
import nordeto.http.queries.GetMergeReconByNids;
import nordeto.http.queries.GetMergeReconByTXID;
import nordeto.http.queries.GetNamedLocation;
import nordeto.http.queries.GetNaplexByClass;
import nordeto.http.queries.GetNeuron;
import nordeto.http.queries.GetNidsByAnums;
import nordeto.http.queries.GetPendings;
import nordeto.http.queries.GetPerson;
import nordeto.http.queries.GetPersonWithBday;
import nordeto.http.queries.GetRelon;
import nordeto.http.queries.GetRelonsWithSysRefTxid;
import nordeto.http.queries.GetRelonsWithTo;
import nordeto.http.queries.GetRichList;
import nordeto.http.queries.GetSpecificAwarenesses;
import nordeto.http.queries.GetSubAnndle;
import nordeto.http.queries.GetTXIDSThatDontExistInMEMPOOOL;
import nordeto.http.queries.GetTopXAnnexByLevel;
import nordeto.http.queries.GetVoteData;
import nordeto.http.queries.HypergraphSearchWithRelons;
import nordeto.http.queries.JavscriptErrorReporting;
import nordeto.http.queries.LookupNid;
import nordeto.http.queries.LookupNids;
import nordeto.http.queries.LookupNidsGetAllOuts;
import nordeto.http.queries.LookupNidsNonAwareness;
import nordeto.http.queries.LookupTxids;
import nordeto.http.queries.NukePeer;
import nordeto.http.queries.ParticipantChase;
import nordeto.http.queries.QueryByRelonJSON;
import nordeto.http.queries.QueryForAndy;
import nordeto.http.queries.QueryForAwareness;
import nordeto.http.queries.QueryForCircuitOutsAndIns;
import nordeto.http.queries.QueryForDelete;
import nordeto.http.queries.QueryForHanai;
import nordeto.http.queries.QueryForHanaiResponseTo;
import nordeto.http.queries.QueryForIdentity;
import nordeto.http.queries.QueryForIns;
import nordeto.http.queries.QueryForInsWithTo;
import nordeto.http.queries.QueryForInstChildren;
import nordeto.http.queries.QueryForLatestXANNEX;
import nordeto.http.queries.QueryForLocationParts;
import nordeto.http.queries.QueryForNakedText;
import nordeto.http.queries.QueryForOuts;
import nordeto.http.queries.QueryForOutsAndIns;
import nordeto.http.queries.QueryForOutsAndInsFroms;
import nordeto.http.queries.QueryForOutsAndIns_BEM;
import nordeto.http.queries.QueryForOutsFroms_not;
import nordeto.http.queries.QueryForOuts_BEM;
import nordeto.http.queries.QueryForOuts_not;
import nordeto.http.queries.QueryForRecents;
import nordeto.http.queries.QueryForText;
import nordeto.http.queries.QueryForTextAndBe;
import nordeto.http.queries.QueryForText_BEM;
import nordeto.http.queries.QueryTosFromRelns;
import nordeto.http.queries.ServeFile;
import nordeto.neurons.loaders.EarlyConcepts;
import nordeto.peer.PeerStatus;
import nordeto.peer.Peers;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.AOTCAcceptOfferTx;
import nordeto.tx.tx.childrelons.ASDFChildTriggerTx;
import nordeto.tx.tx.childrelons.AddAdminTx;
import nordeto.tx.tx.childrelons.AddBoostiesTx;
import nordeto.tx.tx.childrelons.AnjucatorInviteTx;
import nordeto.tx.tx.childrelons.AnndleEditTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.childrelons.CollabReqTx;
import nordeto.tx.tx.childrelons.DelegatedTx;
import nordeto.tx.tx.childrelons.HanaiCollabReqTx;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.childrelons.MakeSubAnndleTx;
import nordeto.tx.tx.childrelons.MergeRequestTx;
import nordeto.tx.tx.childrelons.RevealPDNTx;
import nordeto.tx.tx.selfrelons.ASDFAcceptRiskTx;
import nordeto.tx.tx.selfrelons.ASDFAddRiskTx;
import nordeto.tx.tx.selfrelons.ASDFNoMoreRiskTx;
import nordeto.tx.tx.selfrelons.ASDFSelfTriggerTx;
import nordeto.tx.tx.selfrelons.AnjInviteRespTx;
import nordeto.tx.tx.selfrelons.AnndleBuysideOfferTx;
import nordeto.tx.tx.selfrelons.AnndleOfferAcceptTx;
import nordeto.tx.tx.selfrelons.AnndleOfferRejectTx;
import nordeto.tx.tx.selfrelons.AnndleOfferRevokeTx;
import nordeto.tx.tx.selfrelons.AnndleRenewTx;
import nordeto.tx.tx.selfrelons.AnndleSellbackTx;
import nordeto.tx.tx.selfrelons.AnnexNeuronTx;
import nordeto.tx.tx.selfrelons.AnnounceCustodialNeuronTx;
import nordeto.tx.tx.selfrelons.AnorgVoteCallTx;
import nordeto.tx.tx.selfrelons.BountyClaimTx;
import nordeto.tx.tx.selfrelons.CollabReqRespTx;
import nordeto.tx.tx.selfrelons.MakeCustodialNeuronTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.tx.tx.selfrelons.PDNResponseTX;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.ANNEIDCACHE;
import nordeto.utils.CDEBUG;
import nordeto.utils.Mother;
import nordeto.utils.ForkFixes;
import nordeto.utils.RelonUtils;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;
import nordeto.utils.EphemeralCrypto;
import nordeto.utils.LocalRelons;
import nordeto.utils.RollbackUtils;
import nordeto.utils.RewardTransferUtils;
import nordeto.utils.CollabCache;
import nordeto.utils.RelonCache;
import nordeto.utils.NeuronCache;
import nordeto.utils.Brick;
import nordeto.utils.MempoolTxHeights;
import nordeto.utils.CustomLogFormatter;
import nordeto.utils.FileHandler1;
import nordeto.utils.FileHandler2;
import nordeto.utils.FileHandler3;
import nordeto.utils.FileHandler4;
import nordeto.utils.FileHandler5;
import nordeto.utils.FileHandler6;
import nordeto.utils.FileHandler7;
import nordeto.utils.FileHandler8;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;
import normelia.entity.EncryptedMessage;
import normelia.mrscatman.sskey;

import qualelix.Account;
import qualelix.Generator;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.db.store.Stores;
import qualelix.http.APIServlet;
import qualelix.http.APITransactionManager;
import qualelix.http.ParameterException;
import qualelix.props.Prop;
import qualelix.props.PropertyService;
import qualelix.props.Props;
import qualelix.services.AccountService;
import qualelix.services.ParameterService;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkParametersAnneBase extends NetworkParametersBase {
	/**
	 * Fallback slf4j logger: each file-logging method below writes here when its java.util.logging
	 * logger has not yet been created by init2a, and some startup and reward messages go here
	 * directly.
	 */
	private final Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);
	
	/**
	 * Assigned in the constructor, so getInstance returns null until an instance has been built
	 * and then returns the most recently built one.
	 */
	static NetworkParametersAnneBase instance;
	
	/**
	 * Stored by initialize so the reward code can credit accounts; it is null until initialize
	 * runs, so getBlockRewardDistribution and paySubmittingAnnode depend on that call having
	 * happened first.
	 */
	private AccountService accountsServiceCopy = null;
	public  AccountService getAcccountService() {
		return accountsServiceCopy;
	}
	
	public static NetworkParametersAnneBase getInstance() {
		return instance;
	}
	
	/**
	 * Created in init2; callers get null before that.
	 */
	private AnneFileRegistry AF = null;
	public AnneFileRegistry getAF() {
		return this.AF;
	}
	/**
	 * Built together with the instance, unlike most collaborators here, which are created during
	 * initialize or init2.
	 */
	private ANNECABLES_headless  ANNECABLES_h = new ANNECABLES_headless();
	public ANNECABLES_headless getACH() {
		return this.ANNECABLES_h;
	}
	/**
	 * Returns the GUI's wallet, or null in headless runs where setANNEGUI was never called, and
	 * also null when the GUI has no wallet yet.
	 */
	public ANNEWallet getWallet() {
		if (ptrToANNEGUI == null) { return null; }
		if (ptrToANNEGUI.getWallet() != null) {
			return ptrToANNEGUI.getWallet();
		}
		return null;
	}

	/**
	 * Created and initialised in init2; while it is null both isPermitted overloads allow
	 * everything, so permission checks made before init2 do not block anything.
	 */
	private BlockingPats blocking_pats = null;
	public Boolean isPermitted(Long from,Byte type,Long reln) {
		if (blocking_pats == null) { return true; }
		return blocking_pats.isPermitted(from,type,reln);
	}
	public Boolean isPermitted(NeuronsRecord NR,Byte type,Long reln) {
		if (blocking_pats == null) { return true; }
		return blocking_pats.isPermitted(NR,type,reln);
	}
	
	/**
	 * Derived from the node public key in init2a; it stays 0 if no address can be derived, and the
	 * start and shutdown marker methods skip their work while it is 0.
	 */
	private long nodeAccountId = 0L; 
	/**
	 * Unboxes nid to compare it with the primitive account id, so nid must not be null; before
	 * init2a sets the id, only a nid of 0 counts as self.
	 */
	public Boolean isSelf(Long nid) {
		if (nid == nodeAccountId) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Key material is derived once in initialize from the anne.nodeSecret property: the secret
	 * string, the private and public key bytes, and their hex forms. The private key feeds
	 * signing, shared-key encryption and the ephemeral OS-data key, so initialize must run before
	 * any crypto helper below is called.
	 */
	private String nodePubKey = "";
	private String nodePrivKey = "";
	public byte[] pubKeyBytes = null;
	private byte[] nodePrivKeyBytes = null;
	private String nodeSecret = "";
	
	public String getNodeSecret() { return nodeSecret; }

	/**
	 * Read from anne.antorDefault in initialize and trimmed; null before that.
	 */
	private String antorDefault = null;
	public String getAntorDefault() { return
			antorDefault;
	}
	
	/**
	 * Read from anne.nodeURI in init2a; empty until then.
	 */
	private String nodeURI = "";
	public String getNodeURI() { return nodeURI; }

	private String nodeName = null;
	/**
	 * Resolves the node's name lazily from the text attached to its account nid and caches it. A
	 * null or empty lookup is not cached, so each later call retries the lookup, and the method
	 * keeps returning null until one lookup succeeds.
	 */
	public String getAnnodeName() {
		if (nodeName != null) {
			return nodeName;
		} else {
			String nname = RelonUtils.getTextFromNid(this.getNodeAccountId());
			if (nname != null && nname.length() > 0) {
				nodeName = nname;
			}
			return nodeName;
		}
	}
	
	/**
	 * Passed to both auth handlers in adjustAPIs, so the handshake and finish routes work with the
	 * same NodeAdmin instance.
	 */
	private NodeAdmin nodeAdmin = new NodeAdmin();
	public NodeAdmin getNodeAdmin() { return nodeAdmin; }
		
	/**
	 * Defaults to false; init2a replaces it with anne.dolocalnotifications, using this default
	 * when the property is absent.
	 */
	private Boolean bDOLOCALNOTIFICATIONS = false;
	public Boolean getDoLocalNotifcations() {
		return bDOLOCALNOTIFICATIONS ;
	}
	
	/**
	 * Defaults to 5000; init2a replaces it with anne.limitForRelonOffset when that property is
	 * set, keeping 5000 otherwise.
	 */
	private Integer _LIMIT_FOR_RELON_OFFSET_ = 5000;
	public Integer getLimitForRelonOffset() {
		return _LIMIT_FOR_RELON_OFFSET_;
	}	
	
	/**
	 * Set by init2a when no address can be derived from the node public key or when the configured
	 * account id does not match the key; init2 then forces corrupt mode and stops booting.
	 */
	public Boolean _bBADSETUP = false;
		
	/**
	 * Created in initialize and handed to the blockchain processor; the feature checks and the
	 * redlist lookup delegate to it, so they need initialize to have run.
	 */
	private Mother mother = null;
	public Mother getTheMother() {
		return mother;
	}
	
	/**
	 * In this class it is set only in setANNEGUI, from the NETWORK_NAME property, so a headless
	 * run keeps the false default unless other code writes this public field.
	 */
	public boolean bMAINNET = false;
	public boolean isMAINNET() {
		return bMAINNET;
	}
	
	/**
	 * Any name other than exactly "ANNE" counts as a testnet, so peers match only when both sides
	 * are testnet or both are mainnet; for example "ANNE-TESTNET" offered to a mainnet node
	 * returns false. their_network must not be null.
	 */
	public Boolean sameNetwork(String their_network) {
		if (!their_network.equals("ANNE")) {
			// they are testnet, we have to be testnet, mainnet nodes will reject.
			if (!bMAINNET) {
				return true;
			} else {
				return false;
			}
		} else {
			// they are mainnet, testnet nodes must reject.
			if (!bMAINNET) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Starts true; setANNEGUI turns it off when the A2A_ANTOR_PROVIDER property is false.
	 */
	public Boolean bANTORUS_ON = true;
	private ANNEGUI ptrToANNEGUI = null;
	/**
	 * Becomes true once updateGUINEURONCNT has pushed relon and neuron counts to the GUI, so
	 * setANNEGUI and bootCleanGraph skip counting again.
	 */
	public Boolean  bPRELOADEDNIDS_GUICNT = false;
	/**
	 * Accepts only the first GUI; later calls return at once. While an inception helper exists the
	 * GUI is passed on to it instead of counting rows, since the counts are still changing during
	 * inception; otherwise the counts are pushed once.
	 */
	public void setANNEGUI(ANNEGUI ptrToANNGUI) {
		if (ptrToANNEGUI != null) { return; }
		ptrToANNEGUI = ptrToANNGUI;
		if (inceptionHelper != null) {
			inceptionHelper.setANNEGUI(ptrToANNGUI);
		} else {
			if (! bPRELOADEDNIDS_GUICNT) {
				updateGUINEURONCNT();
			}
		}
		// Mainnet is chosen only when NETWORK_NAME is exactly "ANNE", the same rule sameNetwork
		// applies to a peer's network name.
		if (ANNE.getPropertyService() != null) { 
			if (ANNE.getPropertyService().getString(Props.NETWORK_NAME).equals("ANNE")) { bMAINNET   = true; } 
			else { bMAINNET = false; }
		}
		// The blockchain processor also keeps the GUI pointer, so it can report progress directly.
		if (ANNE.getBlockchainProcessor() != null) {
			ANNE.getBlockchainProcessor().setANNEGUIptr(ptrToANNGUI);
		}
		ptrToANNGUI.initPTS();
		PropertyService propertyService = ANNE.getPropertyService();
		if (!propertyService.getBoolean(Props.A2A_ANTOR_PROVIDER)) {
			// then don't start antorus, reflect that state.
			bANTORUS_ON = false;
		}
		ptrToANNGUI.setAnnouncedAddr(Peers.getMyAddress());
	}
	/**
	 * Builds a raw one-line dump of a narr record, joined by " ::: ": from, type, reln and
	 * to_type, then toA when to_type is TO_TYPE_ANNE or toS otherwise. For example a record with
	 * to_type TO_TYPE_ANNE prints as "from:<nid> ::: type:<type> ::: reln:<nid> ::: to_type:<t>
	 * ::: toA:<nid>".
	 */
	public String printNarr(NarrRecord nr) {
		ArrayList<String> parts = new ArrayList<String>();
		parts.add("from:" + nr.getFromNid().toString());
		parts.add("type:" + nr.getType());
		parts.add("reln:" + nr.getReln());
		parts.add("to_type:" + nr.getToType());
		// Only one of toA or toS is printed, picked by to_type, so the other column never appears
		// in the output.
		if (nr.getToType() == AnneConstants.TO_TYPE_ANNE) {
			parts.add("toA:" + nr.getToA());
		} else {
			parts.add("toS:" + nr.getToS());
		}
		return String.join(" ::: ",parts);
	}
	/**
	 * Readable variant of printNarr: each nid is replaced by its text from RelonUtils, "(null)"
	 * appears when a nid has no text, the parts are joined by " :: " and the record height is
	 * appended as "(h=...)". toS is printed as stored, since it is already a string.
	 */
	public String printNarrExplode(NarrRecord nr) {
		ArrayList<String> parts = new ArrayList<String>();
		String fromText = RelonUtils.getTextFromNid(nr.getFromNid());
		if (fromText == null) { fromText = "(null)"; }
		parts.add("from:" + fromText);
		parts.add("type:" + nr.getType());
		String relnText = RelonUtils.getTextFromNid(nr.getReln());
		if (relnText == null) { relnText = "(null)";}
		parts.add("reln:" + relnText);
		parts.add("to_type:" + nr.getToType());
		if (nr.getToType() == AnneConstants.TO_TYPE_ANNE) {
			String toText = RelonUtils.getTextFromNid(nr.getToA());
			if (toText == null) { toText = "(null)"; }
			parts.add("toA:" + toText);
		} else {
			parts.add("toS:" + nr.getToS());
		}
		parts.add("(h=" + nr.getHeight() + ")");
		return String.join(" :: ",parts);
	}
	/**
	 * Sends either form of the record to the ANNEL1 log; a null prefix is dropped, and a non-null
	 * one is placed directly in front of the record text with no separator added.
	 */
	public void printNarrForA1Log(String pre,NarrRecord nr,Boolean explode) {
		if (explode) {
			String narr_str = printNarrExplode(nr);
			if (pre != null) {
				AL1Log(pre + "" + narr_str);
			} else {
				AL1Log(narr_str);
			}
		} else {
			String narr_str = printNarr(nr);
			if (pre != null) {
				AL1Log(pre + "" + narr_str);
			} else {
				AL1Log(narr_str);
			}
		}
	}
	/**
	 * Writes two lines to the RAM log: the current height, the caller's transaction count, the
	 * annode mode name and heap used, committed and max, then the sizes of the sync, relon,
	 * neuron, collab and ANNEID caches. It needs the blockchain processor to exist.
	 */
	public void printRAM(long txs_in_last_block) {
		int h = ANNE.getHeight();
		MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
		MemoryUsage hmu = memoryBean.getHeapMemoryUsage();
		AnneBlockchainProcessor bpi = ANNE.getBlockchainProcessor();
		String amn = bpi.getANNODEMODEName();
		String ramMsg = "h = " + h + " txs:" + txs_in_last_block + " [" + amn + "] heap " + bytesPrint(hmu.getUsed()) + " of " + bytesPrint(hmu.getCommitted()) + " (max " + bytesPrint(hmu.getMax())  + ")";
		ramLog(ramMsg);
		
		String cacheMsg = "Sc:" + bpi.getSyncCacheHeight() + " Rc: " + RelonCache.getSize() + " Nc: " + NeuronCache.getSize() + " Cc: " + CollabCache.getSize() + " Ac: " + ANNEIDCACHE.getSize();
		// The extra newline leaves a blank line between successive reports in the RAM log.
		cacheMsg = cacheMsg + "\n";
		ramLog(cacheMsg);
	}
	/**
	 * Formats a byte count in binary steps of 1024: below 1024 as bytes, then kb, mb and gb with
	 * two decimals, for example 1536 gives "1.50kb" and 1048576 gives "1.00mb". A negative count,
	 * which MemoryUsage.getMax returns when no maximum is defined, gives "?". String.format uses
	 * the default locale for the decimal separator.
	 */
	public static String bytesPrint(long bytes) {
		if (bytes < 0) { return "?"; }
        if (bytes < 1024L) { return bytes + "b"; }
        if (bytes < 1048576L) { 
        		double kb = (double) bytes / (double) 1024;
        		return String.format("%.2f", kb) + "kb"; 
        }
        if (bytes < 1073741824L) { 
        		double mb = (double) bytes / (double) 1048576;
        		return String.format("%.2f", mb) + "mb"; 
        }
        double gb = (double) bytes / (double) 1073741824L;
		return String.format("%.2f", gb) + "gb";         
	}
	
	/**
	 * Registers a nid as having a session on this annode; the contains check keeps the list free
	 * of duplicates. The reward code consults this list to decide which payouts also add an extra
	 * local relon.
	 */
	public void setUserOnThisAnnode(Long nid) {
		if (!users_on_this_annode_now.contains(nid)) {
			users_on_this_annode_now.add(nid);
		}
	}
	/**
	 * Linear list, so each lookup is O(n); this class only adds entries and never removes them.
	 */
	private ArrayList<Long> users_on_this_annode_now = new ArrayList<Long>(); // users with active sessions on this annode
	public Boolean nidOnThisAnnode(Long nid) {
		if (users_on_this_annode_now.contains(nid)) {
			return true;
		}
		return false;
	}

	
	/**
	 * Reports not live until initialize has fetched the blockchain processor.
	 */
	public Boolean isLive() {
		if (BPI == null) { return false; }
		return BPI.isLive();
	}
	/**
	 * Starts false; init2 turns it on when the GUI preference autoSyncRecover is "YES", and the
	 * setter can change it later.
	 */
	private Boolean bAUTOSYNCRECOVER = false;
	public void setAUTOSYNCRECOVERSETTING(Boolean val) { bAUTOSYNCRECOVER = val; }
	public Boolean getAUTOSYNCRECOVERSETTING() { return bAUTOSYNCRECOVER; }
	
	// programmatical means for things outside of the GUI to update the GUI.  
	public void refreshPeerEQ(PeerStatus eq,int UID) {
		if (ptrToANNEGUI == null) { return; }
		ptrToANNEGUI.refreshPeerEQ(eq,UID);
	}
	
	/**
	 * Each java.util.logging logger in this group is null until init2a attaches its file; each
	 * boolean flag starts true and is replaced from properties by initlogFlags at the end of
	 * init2a, so until then every channel writes through the slf4j fallback.
	 */
	java.util.logging.Logger ANCRONLOGGER = null;
	public boolean            bSHOWANCRONLOG = true;

	java.util.logging.Logger SCATLOGGER = null;
	public boolean           bSHOWSCATLOG = true;

	java.util.logging.Logger RAMLOGGER = null;
	public boolean bSHOWRAMLOG = true;

	java.util.logging.Logger BLOCKLOGGER = null;
	public boolean bSHOWBLOCKLOG = true;

	java.util.logging.Logger IPLOGGER = null;
	public boolean bSHOWIPLOG = true;

	java.util.logging.Logger ANNEL1LOGGER = null;
	public boolean bSHOWANNEL1LOG = true;

	java.util.logging.Logger SPLOGGER = null;
	public boolean bSHOWSPLOG = true;
	
	java.util.logging.Logger HTTPAPILOGGER = null;
	public boolean bSHOWHTTPAPILOG = true;
	/**
	 * Not read from properties by initlogFlags, so it stays true unless other code writes it;
	 * paySubmittingAnnode reads it through showSMPrints.
	 */
	public boolean bSHOWSMPAYOUTPRINT = true;
	public boolean showSMPrints() {
		if (bSHOWSMPAYOUTPRINT) {
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the message when the ANNEL1 flag is off; otherwise writes it to the ANNEL1 file
	 * logger, or to the slf4j logger while init2a has not yet created the file logger. SPLog,
	 * httpApiLog, scatLog, ancronLog, ramLog and ipLog follow the same flag-then-fallback pattern.
	 */
	public void AL1Log(String msg) {
		if (bSHOWANNEL1LOG == false) { return; }
		if (ANNEL1LOGGER == null) {
			logger.info(msg);
		} else {
			ANNEL1LOGGER.log(Level.INFO, msg);
		}
	}
	public void SPLog(String msg) {
		if (bSHOWSPLOG == false) { return; }
		if (SPLOGGER == null) {
			logger.info(msg);
		} else {
			SPLOGGER.log(Level.INFO, msg);
		}
	}
	/**
	 * Unlike AL1Log, this has no slf4j fallback: the file line is written only when the flag is on
	 * and the logger exists, while the neuro-stream pane receives the message in both branches
	 * whenever CDEBUG allows streaming.
	 */
	public void AL1LogAndNS(String msg) {
		if (bSHOWANNEL1LOG && ANNEL1LOGGER != null) {
			ANNEL1LOGGER.log(Level.INFO, msg);
			if (CDEBUG.canNeuroStream()) {
				CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.GREEN, msg, CDEBUG.GREEN,"");
			}
		} else {
			if (CDEBUG.canNeuroStream()) {
				CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.GREEN, msg, CDEBUG.GREEN,"");
			}
		}
	}
	public void httpApiLog(String msg) {
		if (bSHOWHTTPAPILOG == false) { return; }
		if (HTTPAPILOGGER == null) {
			logger.info(msg);
		} else {
			HTTPAPILOGGER.log(Level.INFO, msg);
		}
	}
	
	/**
	 * Prefixes the scat line with the height and, when given, the id printed as unsigned; for
	 * example h=5 with id -1 prints "id:18446744073709551615". The flag is checked here as well,
	 * so the string is not built while scat logging is off.
	 */
	public void scatLogForBlock(int h,Long id,String msg) {
		if (bSHOWSCATLOG == false) { return; }
		if (id != null) {
			scatLog("h=" + h + " id:" + Convert.toUnsignedLong(id) + " msg:" + msg);
		} else {
			scatLog("h=" + h + " msg:" + msg);
		}
	}
	/**
	 * Same prefix built from a block, adding its solution seconds from the timestamp; block must
	 * not be null.
	 */
	public void scatLogForBlock2(Block block,String msg) {
		if (bSHOWSCATLOG == false) { return; }
		scatLog("h=" + block.getHeight() + " ssts:" + block.getSolutionSecondsFromTS() + " id:" + Convert.toUnsignedLong(block.getId()) + " msg:" + msg);
	}
	public void scatLog(String msg) {
		if (bSHOWSCATLOG == false) { return; }
		if (SCATLOGGER == null) {
			logger.info(msg);
		} else {
			SCATLOGGER.log(Level.INFO, msg);
		}
	}
	public void ancronLog(String msg) {
		if (bSHOWANCRONLOG == false) { return; }
		if (ANCRONLOGGER == null) {
			logger.info(msg);
		} else {
			ANCRONLOGGER.log(Level.INFO, msg);
		}
	}
	/**
	 * Level-taking overload: the level reaches only the file logger, while the slf4j fallback
	 * always logs at info.
	 */
	public void scatLog(java.util.logging.Level lvl,String msg) {
		if (bSHOWSCATLOG == false) { return; }
		if (SCATLOGGER == null) {
			logger.info(msg);
		} else {
			SCATLOGGER.log(lvl, msg);
		}
	}
	public void ramLog(String msg) {
		if (bSHOWRAMLOG == false) { return; }
		if (RAMLOGGER == null) {
			logger.info(msg);
		} else {
			RAMLOGGER.log(Level.INFO, msg);
		}
	}
	/**
	 * Block logging needs both the DEBUG_ALL_LIVE_BLOCKS property and the block-log flag; the
	 * property is read again on every call, so changing it takes effect immediately.
	 */
	public void blockLog(String msg) {
		if (ANNE.getPropertyService().getBoolean(Props.DEBUG_ALL_LIVE_BLOCKS) == false) { return; }
		if (bSHOWBLOCKLOG == false) { return; }
		if (BLOCKLOGGER == null) {
			logger.info(msg);
		} else {
			BLOCKLOGGER.log(Level.INFO, msg);
		}
	}
	
	/**
	 * Logs a block event under the same two switches as blockLog; the file form also includes the
	 * block's solution seconds, the fallback form does not.
	 */
	public void nbcLog(Block block,String msg) {
		if (ANNE.getPropertyService().getBoolean(Props.DEBUG_ALL_LIVE_BLOCKS) == false) { return; }
		if (bSHOWBLOCKLOG == false) { return; }
		if (BLOCKLOGGER == null) {
			logger.info("block id " + block.getId() + " h=" + block.getHeight() + " msg:" + msg);
		} else {
			BLOCKLOGGER.log(Level.INFO, "block id " + block.getId() + " h=" + block.getHeight() + " ss:" + block.getSolutionSeconds() + " msg:" + msg);
		}
	}
	
	public void ipLog(String msg) {
		if (bSHOWIPLOG == false) { return; }
		if (IPLOGGER == null) {
			logger.info(msg);
		} else {
			IPLOGGER.log(Level.INFO, msg);
		}
	}
	
	public String ANNE_ASCII_ART = "";
	
	/**
	 * Copies seven SHOW_* properties into the log flags; bSHOWSPLOG and bSHOWSMPAYOUTPRINT are not
	 * among them and keep their current values.
	 */
	public void initlogFlags() {
		this.bSHOWSCATLOG = 		ANNE.getPropertyService().getBoolean(Props.SHOW_SCAT_LOG);
		this.bSHOWRAMLOG = 			ANNE.getPropertyService().getBoolean(Props.SHOW_RAM_LOG);
		this.bSHOWHTTPAPILOG = 		ANNE.getPropertyService().getBoolean(Props.SHOW_HTTPAPI_LOG);
		this.bSHOWANNEL1LOG = 		ANNE.getPropertyService().getBoolean(Props.SHOW_ANNEL1_LOG);
		this.bSHOWBLOCKLOG =  		ANNE.getPropertyService().getBoolean(Props.SHOW_BLOCK_LOG);
		this.bSHOWIPLOG = 			ANNE.getPropertyService().getBoolean(Props.SHOW_IPCHG_LOG);
		this.bSHOWANCRONLOG =       ANNE.getPropertyService().getBoolean(Props.SHOW_ANCRON_LOG);
	}

	/**
	 * Maps the blockchain processor's mode codes to GUI progress and wallet mode: 1 is LIVE, 55 is
	 * SYNC, 9 is SYNC-RECOVERY and -1 is INCEPTION. Any other code only refreshes the GUI loop,
	 * and headless runs return at once without touching the wallet mode.
	 */
	public void modeChanged(int mode) {
		if (ptrToANNEGUI == null) { return; }
		
		if (mode == 1) {
			ANNEWallet.updateMode("LIVE");
			ptrToANNEGUI.updateProgressLive();
			
		} else if (mode == 55) {
			ptrToANNEGUI.updateProgressSync();
			ANNEWallet.updateMode("SYNC");
			
			
		} else if (mode == 9) {
			ptrToANNEGUI.updateProgressSyncRecover();
			ANNEWallet.updateMode("SYNC-RECOVERY");
			
		} else if (mode == -1) {
			ptrToANNEGUI.updateProgressInception();
			ANNEWallet.updateMode("INCEPTION");
			
		}
		if (ptrToANNEGUI != null) {
			ptrToANNEGUI.updateLoop();
		}
	}	
	
	public ANNEGUI getANNEGUI() { return ptrToANNEGUI; }
	public MetaSelfIPAnalysis doMetaSelfIPAnalysis() {
		return new MetaSelfIPAnalysis();
	}
	/**
	 * Clears every key in the user preference node for this class's package; a
	 * BackingStoreException is printed and the method returns normally.
	 */
	public void wipeAllPrefs() {
		  final Preferences prefs = Preferences.userNodeForPackage(NetworkParametersAnneBase.class);
		  if (prefs == null) { return; }
		  try {
			prefs.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Balance of the node account in NQT units, or 0 when that account does not exist on chain
	 * yet.
	 */
	public long getANNODEFunds() {
		Account account = Account.getAccount(nodeAccountId);
		if (account == null) { return 0L; }
		return account.getBalanceNQT();
	}
	/**
	 * Records a start marker relon for the node account, and does nothing while the account id is
	 * still 0. It opens no transaction of its own, so callers run it inside one, as init2 and
	 * bootCleanGraph do.
	 */
	public void makeLastKnownAnnodeStartRelon() {
		if (nodeAccountId == 0L) { return; }
		RelonHelper.makeLastKnownAnnodeStartRelon(nodeAccountId, AnneConstants.NID_LKASTART);
	}	
	/**
	 * Delegates to RelonHelper; init2 runs it in a separate transaction after the inception load.
	 */
	public void prepInceptionMusts() {
		System.out.println("one time preload update all heights to 0 (some were -1 via functions we use)");
		RelonHelper.prepInceptionMusts();		
	}
	/**
	 * Shutdown counterpart of the start marker, using NID_LKASHUTDOWN. Unlike the start variant it
	 * owns its transaction: failures are logged and the transaction is ended in finally whether or
	 * not the commit happened.
	 */
	public void makeLastKnownAnnodeShudownRelon() {
		if (nodeAccountId == 0L) { return; }
		Stores stores = ANNE.getStores();
		try {
			stores.beginTransaction();
			RelonHelper.makeLastKnownAnnodeStartRelon(nodeAccountId, AnneConstants.NID_LKASHUTDOWN);
			stores.commitTransaction();
		} catch (Exception e) {
			logger.error(e.toString(),e);
		} finally {
			stores.endTransaction();
		}
		
	}
	
	/**
	 * Encrypts the message bytes from Convert.toBytes with a key shared between the node private
	 * key and the peer's public key, and returns hex; decryptMsgWithSharedKey reverses it on the
	 * other side with the matching key pair.
	 */
	public String encryptMsgWithSharedKey(byte[] theirPubKey,String msg) {
		
		AnneCrypto ac = AnneCrypto.getInstance();
		
		byte[] msg_arr = Convert.toBytes(msg);				
		byte[] encrypted = ac.aesSharedEncrypt(msg_arr,this.nodePrivKeyBytes,theirPubKey);
		return Convert.toHexString(encrypted);
	}
	/**
	 * Derives a super secret from the node private key, the peer public key and the node public
	 * key through getSharedSuperSecret, then AES-256 encrypts the text and hex-encodes the result;
	 * the super-shared decrypt methods derive the same secret in the same way.
	 */
	public String encryptMsgWithSuperSharedKey(byte[] theirPubKey,String msg) {
		
		AnneCrypto ac = AnneCrypto.getInstance();
		sskey sskey = ac.getSharedSuperSecret(false,nodePrivKeyBytes,theirPubKey,pubKeyBytes);
		byte [] encryptedBytes = ac.aes256Encrypt(msg, sskey.getSuperSecret());
	    String encryptedHex = Convert.toHexString(encryptedBytes);
	    return(encryptedHex);			
	}
	/**
	 * Byte-array form of encryptMsgWithSuperSharedKey; decryptBytesWithSuperSharedKey is its
	 * counterpart.
	 */
	public String encryptBytesWithSuperSharedKey(byte[] theirPubKey,byte[] msg) {
		AnneCrypto ac = AnneCrypto.getInstance();
		sskey sskey = ac.getSharedSuperSecret(false,nodePrivKeyBytes,theirPubKey,pubKeyBytes);
		byte [] encryptedBytes = ac.aes256Encrypt(msg, sskey.getSuperSecret());
	    String encryptedHex = Convert.toHexString(encryptedBytes);
	    return(encryptedHex);					
	}
	/**
	 * Returns "" for null or empty input and also when decryption throws a RuntimeException, so
	 * callers cannot tell an empty message from a failed one by the result alone.
	 */
	public String decryptMsgWithSharedKey(byte[] theirPubKey,String encryptedStr) {
		if (encryptedStr == null || encryptedStr.length() == 0) {
			return "";
		}
		AnneCrypto ac = AnneCrypto.getInstance();
		
		byte[] encrypted = NidUtils.hexToBytes(encryptedStr);
		try {
			byte[] decrypted = ac.aesSharedDecrypt(encrypted,nodePrivKeyBytes,theirPubKey);
			return Convert.toString(decrypted);
		} catch (RuntimeException e) {
			logger.info(e.toString());
			return "";
		}
	}
	/**
	 * Unlike the shared-key variant, a failed decryption here prints the stack trace and returns
	 * null rather than ""; the input must be non-null hex, since no empty check runs first.
	 */
	public String decryptMsgWithSuperSharedKey(byte[] theirPubKey,String encryptedStr) {
		
		AnneCrypto ac = AnneCrypto.getInstance();
		byte[] encrypted = NidUtils.hexToBytes(encryptedStr);

		sskey sskey = ac.getSharedSuperSecret(false,nodePrivKeyBytes,theirPubKey,pubKeyBytes);
	    try {
		    byte[] decryptedBytes = ac.aes256Decrypt(encrypted, sskey.getSuperSecret());
			return Convert.toString(decryptedBytes);
	    } catch (Exception e) {
	    		e.printStackTrace();
	    		return null;
	    }
	}
	/**
	 * Byte form of decryptMsgWithSuperSharedKey, also returning null on failure.
	 */
	public byte[] decryptBytesWithSuperSharedKey(byte[] theirPubKey,String encryptedStr) {
		AnneCrypto ac = AnneCrypto.getInstance();
		byte[] encrypted = NidUtils.hexToBytes(encryptedStr);
		sskey sskey = ac.getSharedSuperSecret(false,nodePrivKeyBytes,theirPubKey,pubKeyBytes);
	    try {
		    return ac.aes256Decrypt(encrypted, sskey.getSuperSecret());
	    } catch (Exception e) {
	    		e.printStackTrace();
	    		return null;
	    }
	}	
	/**
	 * Same as encryptMsgWithSharedKey but keyed from the node secret string instead of the private
	 * key bytes; decryptMsgWithDefaultANNODEKEYIn is its counterpart and returns "" on empty input
	 * or failure.
	 */
	public String encryptMsgWithDefaultANNODEKey(byte[] theirPubKey,String msg) {
		AnneCrypto ac = AnneCrypto.getInstance();
		byte[] msg_arr = Convert.toBytes(msg);				
		byte[] encrypted = ac.aesSharedEncrypt(msg_arr,this.getNodeSecret(),theirPubKey);
		return Convert.toHexString(encrypted);
	}
	public String decryptMsgWithDefaultANNODEKEYIn(byte[] theirPubKey,String encryptedStr) {
		if (encryptedStr == null || encryptedStr.length() == 0) {
			return "";
		}
		AnneCrypto ac = AnneCrypto.getInstance();
		byte[] encrypted = NidUtils.hexToBytes(encryptedStr);
		try {
			byte[] decrypted = ac.aesSharedDecrypt(encrypted,this.getNodeSecret(),theirPubKey);
			return Convert.toString(decrypted);
		} catch (RuntimeException e) {
			logger.info(e.toString());
			return "";
		}
	}	
	// nid to and reln to identify the key, for outbound ephemerals.
	public String encryptEphemeralMsgOut(String shared_secret,String strToEncrypt,Long reln,Long from_nid) { // from == us
		// The key is the SHA-256 of shared_secret followed by the unsigned decimal reln and
		// unsigned decimal from_nid, hex encoded. The reader must rebuild exactly the same string;
		// decryptEphemeralMsgIn appends its from_nid argument before its reln argument, so callers
		// pairing the two must pass ids that produce the identical concatenation.
		String fullEphstring = shared_secret + NidUtils.getUnsignedString(reln) + NidUtils.getUnsignedString(from_nid);
		byte[] stringbytes = Convert.toBytes(fullEphstring);
	    byte[] ephemeralKey = Crypto.sha256().digest(stringbytes);
	    String ephemeralhex = NidUtils.bytesToHex(ephemeralKey);
	    logger.trace("ephemeral key derived for msg out");
	    return EphemeralCrypto.encrypt(ephemeralhex, strToEncrypt);
	}
	/**
	 * Signs the message with the node private key and returns the signature as hex.
	 */
	public String sign(String msg) {
    	AnneCrypto ac = AnneCrypto.getInstance();
		byte[] sig = ac.sign(msg, this.nodePrivKeyBytes);
		return NidUtils.bytesToHex(sig);
	}
	public Boolean verify(String signature,String msg) {
		AnneCrypto ac = AnneCrypto.getInstance();
		byte[] sigBytes = NidUtils.hexToBytes(signature);
		byte[] msgBytes = Convert.toBytes(msg);
		
		return ac.verify(sigBytes, msgBytes, this.nodePrivKeyBytes, true);
	}
	/**
	 * The salt is the SHA-256 of "salty0" + seed + "salty1", and the key seed is the SHA-256 of
	 * the seed followed by the node private key hex, upgraded to a 256-bit key with that salt. The
	 * same seed always gives the same key, so reading data back needs this node's private key and
	 * the same seed.
	 */
	public String encryptEphemeralOS_data(String udf_string_seed,String data_to_encrypt) {
		byte[] salt = Crypto.sha256().digest(Convert.toBytes("salty0" + udf_string_seed + "salty1"));
		byte[] eph_seed = Convert.toBytes(udf_string_seed+this.nodePrivKey);
		byte[] eph_hash = Crypto.sha256().digest(eph_seed);
		AnneCrypto ac = AnneCrypto.getInstance();
		sskey ssKey = ac.upgrade32to256(false, eph_hash, salt);
		byte [] encrypted = ac.aes256Encrypt(data_to_encrypt, ssKey.getSuperSecret());
		return NidUtils.bytesToHex(encrypted);
	}

	/**
	 * Repeats the derivation of encryptEphemeralOS_data; it returns "" on invalid hex or a cipher
	 * failure, and null when either argument is null.
	 */
	public String decryptEphemeralOS_data_hex(String udf_string_seed,String data_to_decrypt) {
		if (udf_string_seed != null && data_to_decrypt != null) {
			byte[] salt = Crypto.sha256().digest(Convert.toBytes("salty0" + udf_string_seed + "salty1"));
			byte[] eph_seed = Convert.toBytes(udf_string_seed+this.nodePrivKey);
			byte[] eph_hash = Crypto.sha256().digest(eph_seed);
			AnneCrypto ac = AnneCrypto.getInstance();
			sskey ssKey = ac.upgrade32to256(false, eph_hash, salt);
			try {
				byte[] hexTobytes = NidUtils.hexToBytes(data_to_decrypt);
				byte[] decrypted = ac.aes256Decrypt(hexTobytes,ssKey.getSuperSecret());
				return Convert.toString(decrypted);
			} catch (IllegalArgumentException | InvalidCipherTextException e) {
				e.printStackTrace();
				return "";
			}
		} else {
			System.out.println("Fix this.");
			return null;
		}
	}
	/**
	 * The key is the SHA-256 of shared_secret followed by the proof id's decimal text, so each
	 * proof id gives a different key; next_proof_id must not be null.
	 */
	public String encryptEphemeralAChatMsgOut(String shared_secret,String strToEncrypt,Integer next_proof_id) {
		String fullEphstring = shared_secret + next_proof_id.toString();
		byte[] stringbytes = Convert.toBytes(fullEphstring);
	    byte[] ephemeralKey = Crypto.sha256().digest(stringbytes);
	    String ephemeralhex = NidUtils.bytesToHex(ephemeralKey);
	    return EphemeralCrypto.encrypt(ephemeralhex, strToEncrypt);
	}
	
	// makes ephemeral string for re-encrypt for saving
	public String encryptEphemeralAChatSaveMsgIn(String shared_secret,String strToEncrypt,Long sesh_id) {
		// Keyed on shared_secret plus the session id's decimal text; decryptEphemeralSavedAChatMsg
		// builds the same key from a String id, so it must receive Long.toString of the same id.
		String fullEphstring = shared_secret + sesh_id.toString();
		byte[] stringbytes = Convert.toBytes(fullEphstring);
	    byte[] ephemeralKey = Crypto.sha256().digest(stringbytes);
	    String ephemeralhex = NidUtils.bytesToHex(ephemeralKey);
	    return EphemeralCrypto.encrypt(ephemeralhex, strToEncrypt);
	}
 	
	/**
	 * Rebuilds the key as the SHA-256 of shared_secret, unsigned from_nid, then unsigned reln, hex
	 * encoded, and decrypts with it.
	 */
	public String decryptEphemeralMsgIn(String shared_secret,String encryptedStr,Long from_nid,Long reln) {
		String fullEphstring = shared_secret + NidUtils.getUnsignedString(from_nid) + NidUtils.getUnsignedString(reln); 
		byte[] stringbytes = Convert.toBytes(fullEphstring);
	    byte[] ephemeralKey = Crypto.sha256().digest(stringbytes);
	    String ephemeralhex = NidUtils.bytesToHex(ephemeralKey);
	    return EphemeralCrypto.decrypt(ephemeralhex, encryptedStr);
	}
	public String decryptEphemeralSavedAChatMsg(String shared_secret,String encryptedStr,String sesh_id) {
		String fullEphstring = shared_secret + sesh_id; 
		byte[] stringbytes = Convert.toBytes(fullEphstring);
	    byte[] ephemeralKey = Crypto.sha256().digest(stringbytes);
	    String ephemeralhex = NidUtils.bytesToHex(ephemeralKey);
	    return EphemeralCrypto.decrypt(ephemeralhex, encryptedStr);		
	}
	public void setLiveVars() {
	}
	
	/**
	 * A brick point carries a minimum version that takes effect at an activation height. ACTIVE
	 * holds the point being enforced now; FUTURE holds at most one point still ahead of the chain
	 * height.
	 */
	public Brick ACTIVE_BRICK_POINT = null;
	public Brick FUTURE_BRICK_POINT = null;
	
	/**
	 * Called with each new height: the future point is promoted and enforced when h equals its
	 * activation height, and discarded without enforcement when h is already past it.
	 */
	public void checkNextBrickPoint(int h) {
		if (FUTURE_BRICK_POINT == null) { return; }
		if (FUTURE_BRICK_POINT.activationBlock == h) {
			ACTIVE_BRICK_POINT = FUTURE_BRICK_POINT;
			FUTURE_BRICK_POINT = null;
			enforceActiveBrick();
		} else if (FUTURE_BRICK_POINT.activationBlock < h) { // activation point has passed
			FUTURE_BRICK_POINT = null;
		}
	}
	/**
	 * Set to true by enforceActiveBrick when the running version is below the active minimum;
	 * nothing in this class sets it back to false.
	 */
	public Boolean ANNODE_IS_BRICKED = false;
	
	public Boolean isBricked() {
		return ANNODE_IS_BRICKED;
	}
	
	/**
	 * Compares the running version with the active point's minimum and needs ACTIVE_BRICK_POINT
	 * and the blockchain processor to be set. Below the minimum the annode is marked bricked and
	 * the point stays active; otherwise the point is cleared and any brick shown in the GUI
	 * earlier is removed. Activation messages are logged only when live at or below the activation
	 * height.
	 */
	public void enforceActiveBrick() {
		int h = ANNE.getHeight();
		if (BPI.isLive() && h <= ACTIVE_BRICK_POINT.activationBlock) {
			scatLog("** ACTIVATING brick point ** at h:" + h + " brick height:"
					+ ACTIVE_BRICK_POINT.activationBlock + " for min version:" + ACTIVE_BRICK_POINT.brickMinVersionStr + " with msg: " + ACTIVE_BRICK_POINT.brickMsg);
		} 
		if (!ANNE.VERSION.isGreaterThanOrEqualTo(ACTIVE_BRICK_POINT.brickMinVersion)) {
			ANNODE_IS_BRICKED = true;
			scatLog("** BRICKED ** this annode is now bricked.");
			
		} else {
			if (BPI.isLive() && h <= ACTIVE_BRICK_POINT.activationBlock) {
				scatLog("** NOT BRICKED ** this annode is running the latest min version at the bric activation point.");
			}
			// clear a past brick that may have existed
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.clearBrick();	
			}
			ACTIVE_BRICK_POINT = null;
		}
	}
	
	// this also !! does the brick point check activation
	public Brick setBrickPoint(Brick abp) {
		// A point whose activation height is at or below the current height counts as past and is
		// enforced now. For example at height 100 an activation of 100 is past, while 101 goes to
		// the future slot and is handled when checkNextBrickPoint(101) runs.
		if (abp.activationBlock <= ANNE.getHeight()) { 
			setPastBrickPoint(abp);
		} else {
			setFutureBrickPoint(abp);
		}
		return abp;
	}
	
	/**
	 * Adopts a past point only if none is active or it activates later than the active one, then
	 * enforces it; an older or equal point is ignored. A point that activates above the current
	 * height is routed back through setBrickPoint, and its details are printed only when live.
	 */
	public void setPastBrickPoint(Brick abp) {
		if (BPI.isLive()) {
			abp.printBrick();	
		}
		if (abp.activationBlock > ANNE.getHeight()) {
			setBrickPoint(abp);
		} else if (ACTIVE_BRICK_POINT == null) {
			ACTIVE_BRICK_POINT = abp;
			enforceActiveBrick();
		} else if (abp.activationBlock > ACTIVE_BRICK_POINT.activationBlock) {
			ACTIVE_BRICK_POINT = abp;
			enforceActiveBrick();
		}
	}
	/**
	 * Keeps a single future point: the first one offered, then any later one whose minimum version
	 * is strictly higher; the activation height is not compared, so a replacement can move the
	 * activation height either way.
	 */
	public void setFutureBrickPoint(Brick abp) {
		if (FUTURE_BRICK_POINT == null) {
			FUTURE_BRICK_POINT = abp;
			return;
		} else if (abp.brickMinVersion.isGreaterThan(FUTURE_BRICK_POINT.brickMinVersion)) {
			FUTURE_BRICK_POINT = abp;
		}
	}
	/**
	 * mempool_txht is created in the constructor, BPI is fetched in initialize, and antorusMain is
	 * created at the end of init2a.
	 */
	public MempoolTxHeights mempool_txht = null;
	public AnneBlockchainProcessor BPI = null;
	public AntorManager antorusMain = null;
	
	/**
	 * Package-private constructor: records this as the singleton and seeds default properties
	 * before initialize runs; the empty strings leave the rebroadcast and bootstrap peer lists
	 * empty, and one bootstrap connection is allowed.
	 */
	NetworkParametersAnneBase() {
		instance = this;
		mempool_txht = new MempoolTxHeights();
		setProperty(Props.APPLICATION, "ANNE");
		setProperty(Props.DECIMAL_PLACES, "2");
		setProperty(Props.API_DOC_MODE, "legacy");
		setProperty(Props.P2P_REBROADCAST_TO, "");
		setProperty(Props.P2P_BOOTSTRAP_PEERS, "");
		setProperty(Props.P2P_NUM_BOOTSTRAP_CONNECTIONS, "1");
	}
	public INCEPTIONHELPER inceptionHelper = null;
	/**
	 * Creates the helper with the current GUI pointer, which may be null, logs the inception
	 * banner and starts it; init2 calls this inside its inception transaction and clears the
	 * helper with deactivateInceptionHelper right after the commit.
	 */
	public void activateInceptionHelper() {
		inceptionHelper = new INCEPTIONHELPER(this,ptrToANNEGUI);
		this.printGenesisInception();
		inceptionHelper.setStart();
	}
	public void deactivateInceptionHelper() {
		inceptionHelper = null;
	}
	/**
	 * Counts relons and neurons in the database and pushes both counts to the GUI; headless runs
	 * return before setting the flag, so a GUI attached later still gets its counts.
	 */
	public void updateGUINEURONCNT() {
		if (ptrToANNEGUI == null) { return; }
		bPRELOADEDNIDS_GUICNT = true;
		int countRelons = DbQueries.countRelons();
		ptrToANNEGUI.updateRelons(countRelons);
		int countNeurons = DbQueries.countNeurons();
		ptrToANNEGUI.updateNeurons(countNeurons);			
	}

	/**
	 * Starts false; init2a sets it when the node account already has public key bytes on chain,
	 * and onboarding sets it when the node's own nid is announced.
	 */
	private Boolean bNODEONBOARDED = false;
	public Boolean nodeIsOnboarded() {
		return bNODEONBOARDED;
	}
	/**
	 * One-way switch: once onboarded, later calls return at once; any other nid, and null, leave
	 * it unchanged.
	 */
	public void onboarding(Long new_onboarding_nid) {
		if (bNODEONBOARDED == true) { return; }
		if (new_onboarding_nid != null && new_onboarding_nid.equals(nodeAccountId)) {
			bNODEONBOARDED = true;
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.updateTitleOnboarded();
			}
		}
	}
	/**
	 * First stage of startup, run before init2: stores the account service for reward payouts,
	 * connects the blockchain processor to the GUI and to this object, creates the Mother, and
	 * derives the node key pair from anne.nodeSecret. The keys must exist before init2a, which
	 * derives the node account from pubKeyBytes.
	 */
	@Override
	public void initialize(ParameterService parameterService,AccountService accountService,
			APITransactionManager apiTransactionManager) {
		super.initialize(parameterService, accountService, apiTransactionManager);
		this.accountsServiceCopy = accountService;
		BPI = ANNE.getBlockchainProcessor();
		if (ptrToANNEGUI != null && BPI != null) {
			ANNE.getBlockchainProcessor().setANNEGUIptr(ptrToANNEGUI);
		}
		// BPI is used without a null check here, so the blockchain processor must exist when
		// initialize runs.
		BPI.intiPropVars();
		mother = new Mother();
		ANNE.getBlockchainProcessor().setTheMother(this.mother);
		ANNE.getBlockchainProcessor().setNPAB(this);

		
		// Both properties fall back to the literal "defaultValue" when unset, and are trimmed so
		// trailing spaces in the config file do not change the derived keys.
		nodeSecret = ANNE.getPropertyService().getString(new Prop<String>("anne.nodeSecret","defaultValue")).trim();
		antorDefault = ANNE.getPropertyService().getString(new Prop<String>("anne.antorDefault","defaultValue")).trim();
		
	    AnneCrypto ac = AnneCrypto.getInstance();
	    // The private and public keys both come from the same secret string; the hex forms are
	    // kept because the OS-data key and decryptByteArr work from the private key's hex text.
	    nodePrivKeyBytes = ac.getPrivateKey(nodeSecret);
	    nodePrivKey = Convert.toHexString(this.nodePrivKeyBytes);
		pubKeyBytes = ac.getPublicKey(nodeSecret);
		nodePubKey = Convert.toHexString(this.pubKeyBytes);
		
    }
	
	/**
	 * Checks the node identity and opens the log files. The account id derived from the public key
	 * is compared with the claimed anne.nodeAccountId, and a missing address or a mismatch sets
	 * _bBADSETUP for init2 to act on. Each log goes to a single file opened in append mode, and a
	 * file that cannot be opened aborts startup with a RuntimeException.
	 */
	private void init2a() {
		AnneCrypto ac = AnneCrypto.getInstance();
		String val = ANNE.getPropertyService().getString(new Prop<String>("anne.nodeAccountId","defaultValue"));
		logger.info("nodeAccountId (claimed) " + val);
		// The claimed id is unsigned decimal text in the config, so it is converted to a signed
		// long before comparing with the derived id.
		Long vetAcctid = NidUtils.getSignedLong(val);
		AnneAddress addressX = ac.getAddressFromPublic(pubKeyBytes);
		if (addressX == null) {
			logger.info("accnt id problem, no address from those pubKeyBytes");
			CDEBUG.printf(CDEBUG.RED,"accnt id problem, no address from those pubKeyBytes");
            if (ptrToANNEGUI != null) {
    			ptrToANNEGUI.setExternalTrouble("bad acct id for annode");            	
            }
			_bBADSETUP = true;
		} else {
			nodeAccountId = addressX.getSignedLongId();
			Account nodeAcct = Account.getAccount(nodeAccountId);
			// An existing node account with non-zero, non-null public key bytes means the node was
			// already onboarded on chain.
			if (nodeAcct != null && nodeAcct.hasNonZeroPubKeyBytes() && nodeAcct.hasNullPubKey() == false ) {
				bNODEONBOARDED = true;
			}
		}
		// When no address could be derived the node id stays 0, so this check also fails unless
		// the claimed id is 0 as well.
		if (vetAcctid.longValue() != getNodeAccountId().longValue()) {
			logger.info("accnt id problem, this seed does not produce that nid (node account) " + getNodeAccountId());
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.setExternalTrouble("that seed does not produce that acctId");			
			}
			_bBADSETUP = true;
		}
		
		nodeURI = ANNE.getPropertyService().getString(new Prop<String>("anne.nodeURI","defaultValue"));
		
		bDOLOCALNOTIFICATIONS = ANNE.getPropertyService().getBoolean(
				new Prop<Boolean>("anne.dolocalnotifications",bDOLOCALNOTIFICATIONS));

		_LIMIT_FOR_RELON_OFFSET_ = ANNE.getPropertyService().getInt(
				new Prop<Integer>("anne.limitForRelonOffset",_LIMIT_FOR_RELON_OFFSET_));
		
		try {
		    // Arguments are file name, byte limit, file count and append; with a count of 1 the
		    // single file is started over once it reaches its limit, here 2,000,000 bytes, so only
		    // the most recent entries are kept.
		    FileHandler fileHandler = new FileHandler("scat.log", 2 * 1000 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			// The scat and ancron loggers keep their parent handlers, so their lines also reach
			// the root handlers; every logger after them turns that off and writes only to its own
			// file.
			SCATLOGGER = java.util.logging.Logger.getLogger( FileHandler2.class.getName() );
			SCATLOGGER.addHandler(fileHandler);
			SCATLOGGER.log(Level.INFO,"******** ANNODE START ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating SCATLOGGER", e);
	    }		
		
		
		try {
		    FileHandler fileHandler = new FileHandler("ancron.log", 2 * 1000 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			ANCRONLOGGER = java.util.logging.Logger.getLogger( FileHandler8.class.getName() );
			ANCRONLOGGER.addHandler(fileHandler);
			ANCRONLOGGER.log(Level.INFO,"******** ANCRON START ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating SCATLOGGER", e);
	    }		
		
		try {
		    FileHandler fileHandler = new FileHandler("ram.log", 500 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			RAMLOGGER = java.util.logging.Logger.getLogger( FileHandler1.class.getName() );
			RAMLOGGER.addHandler(fileHandler);
			RAMLOGGER.setUseParentHandlers(false);
			RAMLOGGER.log(Level.INFO,"******** RAMLOGGER START ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating RAMLOGGER", e);
	    }		

		try {
		    FileHandler fileHandler = new FileHandler("block_broadcasts.log", 500 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			BLOCKLOGGER = java.util.logging.Logger.getLogger( FileHandler3.class.getName() );
			BLOCKLOGGER.addHandler(fileHandler);
			BLOCKLOGGER.setUseParentHandlers(false);
			BLOCKLOGGER.log(Level.INFO,"******** ANNODE START BLOCKLOGGER ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating BLOCKLOGGER", e);
	    }		

		try {
		    FileHandler fileHandler = new FileHandler("ipchg.log", 50 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			IPLOGGER = java.util.logging.Logger.getLogger( FileHandler4.class.getName() );
			IPLOGGER.addHandler(fileHandler);
			IPLOGGER.setUseParentHandlers(false);
			IPLOGGER.log(Level.INFO,"******** ANNODE START IPLOGGER ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating IPLOGGER", e);
	    }		

		try {
		    FileHandler fileHandler = new FileHandler("ANNEl1.log", 2 * 1000 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			ANNEL1LOGGER = java.util.logging.Logger.getLogger( FileHandler5.class.getName() );
			ANNEL1LOGGER.addHandler(fileHandler);
			ANNEL1LOGGER.setUseParentHandlers(false);
			ANNEL1LOGGER.log(Level.INFO,"******** ANNODE START ANNEL1LOGGER ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating ANNEL1LOGGER", e);
	    }
		
		try {
		    FileHandler fileHandler = new FileHandler("http_api.log", 200 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			HTTPAPILOGGER = java.util.logging.Logger.getLogger( FileHandler6.class.getName() );
			HTTPAPILOGGER.addHandler(fileHandler);
			HTTPAPILOGGER.setUseParentHandlers(false);
			HTTPAPILOGGER.log(Level.INFO,"******** HTTPAPILOGGER ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating HTTPAPILOGGER", e);
	    }
		
		try {
		    FileHandler fileHandler = new FileHandler("sp.log", 2 * 1000 * 1000, 1, true);
		    fileHandler.setFormatter(new CustomLogFormatter());
			SPLOGGER = java.util.logging.Logger.getLogger( FileHandler7.class.getName() );
			SPLOGGER.addHandler(fileHandler);
			SPLOGGER.setUseParentHandlers(false);
			SPLOGGER.log(Level.INFO,"******** STREAMPAYLOG ********");
	    } catch (IOException e) {
	        throw new RuntimeException("Error creating STREAMPAYLOG", e);
	    }
		// Flags are read only after every logger exists; until this line every channel flag is
		// still true.
		initlogFlags();
		antorusMain = new AntorManager();
	}
	
	/**
	 * Second stage of startup. With relons already present it runs the optional boot cleanup,
	 * stops in corrupt mode on a bad key setup, replays brick points and active ancrons and forces
	 * sync. With an empty graph it runs the one-time inception: collation change, brain load,
	 * index creation and a neuron-count check, again ending in sync unless a check fails. The
	 * welcome banner is printed only when neither path returns early.
	 */
	@Override
	public void init2() {
		init2a();
		Boolean debugThreads = ANNE.getPropertyService().getBoolean(Props.DEBUG_THREADS);
		if (debugThreads) {
			LOCKING_DEBUG.doDEBUG(true);
		}
		AF = new AnneFileRegistry();
	    String srpref = GUI_PREFS.getPref("autoSyncRecover");
	    if (srpref != null && srpref.equals("YES")) {
	    	bAUTOSYNCRECOVER = true;
	    }
	    
	    // Permission checks start applying from here; before this line isPermitted allows
	    // everything.
	    blocking_pats = new BlockingPats();
	    blocking_pats.init();

		// Each configured alternative table name is passed to BashExecutor in list order; an empty
		// list runs nothing.
		List<String> bash_tables = ANNE.getPropertyService().getStringList(Props.BASH_ALT_TABLES);
		if (bash_tables.size() > 0) {
			for (int s=0;s < bash_tables.size();s++) {
				String bashname = bash_tables.get(s); 
				BashExecutor.exec(bashname);
			}
		}
		
		// Existing relons mean the inception load has already been done on this database, so the
		// boot path runs instead.
		if (NeuronRelonUtils.relonsHaveRecords()) {
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.hideUntilReady();
			}
			logger.info("(initDefaultGlobalNeurons) brain base memory already present. Wiping -1 relons. Skipping inception load.");

			scatLog("*** A test new scat log, network: " + ANNE.getPropertyService().getString(Props.NETWORK_NAME) + " ***");
			
			// bootCleanGraph runs only when BOOT_CLEAN_GRAPH is set, and it runs before the
			// key-setup check below, so a misconfigured key still gets its graph cleaned.
			if (ANNE.getPropertyService().getBoolean(Props.BOOT_CLEAN_GRAPH)) {
				bootCleanGraph();
			}

			
			// A bad key setup stops boot in corrupt mode before brick points or sync are touched;
			// the GUI hidden above is not shown again on this path.
			if (_bBADSETUP) {
				logger.warn("your annode key is not properly set in your config.  \nexample:");
				logger.warn("anne.nodeSecret = PUTYOURSEEDHERE");
				logger.warn("anne.nodeAccountId = 15999339555780595576");
				ANNE.getBlockchainProcessor().forceANNODEMODECORRUPT();
				return;
			}
			// setBrickPoint decides past or future from ANNE.getHeight, so brick points are
			// replayed here, with the chain height in place at boot.
			mother.processBootBricsAfterBlockchainLoad();
			ArrayList<Long> active_ancron_nids = LocalRelons.getAllActiveANCRONS();
			if (active_ancron_nids != null && active_ancron_nids.size() > 0) {
				AncronFrame.preloadActiveAncronNids(active_ancron_nids);
			}
			BPI.setSabu();

			System.gc();
			BPI.forceANNODEMODESYNC();
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.showWhenReady();
			}
		} else {
			

			Stores stores = ANNE.getStores();
			try {
			    // The database name is taken as the last path segment of DB_URL; a URL with no
			    // slash skips the collation change. Any failure is logged as a warning and
			    // inception continues.
			    String[] dbUrl = ANNE.getPropertyService().getString(Props.DB_URL).split("/");
			    if (dbUrl.length > 1){
			        String db = dbUrl[dbUrl.length-1];
			        stores.beginTransaction();
			        try {
				    Db.useDSLContext(ctx ->{
					    // Sets the database default collation before the inception tables are
					    // filled.
					    ctx.execute("ALTER DATABASE "+db+" COLLATE utf8mb4_unicode_520_ci");
				    });
				    stores.commitTransaction();
			        } finally {
				    stores.endTransaction();
			        }
			    }
		    }catch (Exception e){
		    	 logger.warn("db force collation problem " + e.toString());
		    }
			// The inception load and its start marker commit in one transaction, and the helper is
			// cleared right after the commit. Index creation then runs in a second transaction; a
			// failure in either is logged and init2 carries on with the steps below.
			try {				
				stores.beginTransaction();
				activateInceptionHelper();
				BPI.setInceptionMode();
				EarlyConcepts ECS = new EarlyConcepts(stores);		
				ECS.initBrain(inceptionHelper);
				makeLastKnownAnnodeStartRelon();
				accountService.flushAccountTable();
				stores.commitTransaction();
				deactivateInceptionHelper();
				stores.endTransaction();
				stores.beginTransaction();
				Db.useDSLContext(ctx -> {
					mother.makeBoostyTracker(ctx);
					// Inception replaces the anbl full-text index anblstrx with anblstrx2; the IF
					// NOT EXISTS forms let bootCleanGraph run the same create statements again on
					// later boots without error.
					ctx.execute("ALTER TABLE anbl DROP INDEX anblstrx");
					ctx.execute("CREATE FULLTEXT INDEX IF NOT EXISTS anblstrx2 ON anbl (anblstr)");
					// The full-table selects read each table after its index group; the relons and
					// relons_payment reads are retried once when the first attempt throws.
					ctx.selectFrom(Anbl.ANBL).fetch();
					ctx.execute("CREATE INDEX IF NOT EXISTS rel_sponsored_byx ON relons (relon_sponsor)");
					ctx.execute("CREATE INDEX IF NOT EXISTS tosx2 ON relons (to_s)");
					try { ctx.selectFrom(Relons.RELONS).fetch(); } catch (Exception e) { e.printStackTrace();ctx.selectFrom(Relons.RELONS).fetch(); }
					ctx.execute("CREATE INDEX IF NOT EXISTS hgdepx ON relons (hg_dependency_txid)");
					ctx.execute("CREATE INDEX IF NOT EXISTS sysreftxidx ON relons (sys_ref_txid)");
					ctx.execute("CREATE INDEX IF NOT EXISTS relnx ON relons (reln)");
					ctx.execute("CREATE INDEX IF NOT EXISTS to_ax ON relons (to_a)");
					ctx.execute("CREATE INDEX IF NOT EXISTS rhex ON relons (height)");
					ctx.execute("CREATE INDEX IF NOT EXISTS fsx ON relons (firstseen_tis)");
					try { ctx.selectFrom(Relons.RELONS).fetch(); } catch (Exception e) { e.printStackTrace();ctx.selectFrom(Relons.RELONS).fetch(); }
					// relons payment index
					ctx.execute("CREATE INDEX IF NOT EXISTS hgdepx17 ON relons_payment (hg_dependency_txid)");
					ctx.execute("CREATE INDEX IF NOT EXISTS sysreftxidx17 ON relons_payment (sys_ref_txid)");
					ctx.execute("CREATE INDEX IF NOT EXISTS relnx17 ON relons_payment (reln)");
					ctx.execute("CREATE INDEX IF NOT EXISTS to_ax17 ON relons_payment (to_a)");
					ctx.execute("CREATE INDEX IF NOT EXISTS rhex17 ON relons_payment (height)");
					ctx.execute("CREATE INDEX IF NOT EXISTS fsx17 ON relons_payment (firstseen_tis)");
					try { ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).fetch(); } catch (Exception e) { e.printStackTrace();ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).fetch(); }
					// neurons index
					ctx.execute("CREATE INDEX IF NOT EXISTS sponsored_byx ON neurons (sponsored_by)");
					ctx.execute("CREATE INDEX IF NOT EXISTS owned_byx ON neurons (owned_by)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bex ON neurons (be)");
					ctx.execute("CREATE INDEX IF NOT EXISTS hex ON neurons (height)");
					ctx.execute("CREATE INDEX IF NOT EXISTS sptxidx ON neurons (spawner_txid)");
					ctx.selectFrom(Neurons.NEURONS).fetch();
					// bes index
					ctx.execute("CREATE INDEX IF NOT EXISTS bemx ON bes (be)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem1x ON bes (bem1)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem2x ON bes (bem2)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem3x ON bes (bem3)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem4x ON bes (bem4)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem5x ON bes (bem5)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem6x ON bes (bem6)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem7x ON bes (bem7)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem8x ON bes (bem8)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem9x ON bes (bem9)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem10x ON bes (bem10)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem11x ON bes (bem11)");
					ctx.execute("CREATE INDEX IF NOT EXISTS bem12x ON bes (bem12)");
					
					ctx.selectFrom(Bes.BES).fetch();
					//COLLAB2 INDEX
					String dropPrimaryKeySQL = "ALTER TABLE collab2 DROP PRIMARY KEY";
					ctx.execute(dropPrimaryKeySQL);
					String createPrimaryKeySQL = "ALTER TABLE collab2 ADD PRIMARY KEY (transaction_id, height, latest)";
					ctx.execute(createPrimaryKeySQL);
					// account_balance
					ctx.execute("CREATE INDEX IF NOT EXISTS idx_latest ON account_balance (latest);");
					
				});				
				
				stores.commitTransaction();
			} catch (Exception e) {
				logger.error(e.toString(),e);
			} finally {
				stores.endTransaction();
			}
			// prepInceptionMusts commits in its own transaction before the boot height is taken,
			// so setHeightAtBootup sees its writes.
			stores.beginTransaction();
			prepInceptionMusts();
			stores.commitTransaction();
			stores.endTransaction();
			BPI.setHeightAtBootup();
			int countRelons = DbQueries.countRelons();
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.updateRelons(countRelons);
			}
			int countNeurons = DbQueries.countNeurons();
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.updateNeurons(countNeurons);
			}
			BPI.showAfterInception();
			// Inception must leave exactly 92105 neurons; any other count forces corrupt mode and
			// stops boot before sync, logging both the required and the actual count.
			if (countNeurons != 92105) {
				logger.warn("BAD INCEPTION, MUST HAVE neurons:92105");
				logger.warn("You HAVE neurons:" + countNeurons);
				getInstance().scatLog("BAD INCEPTION, MUST HAVE neurons:92105");
				getInstance().scatLog("You HAVE neurons:" + countNeurons);
				ANNE.getBlockchainProcessor().forceANNODEMODECORRUPT();
				return;
			}
			if (_bBADSETUP) {
				logger.warn("your annode key is not properly set in your config.  \nexample:");
				logger.warn("anne.nodeSecret = PUTYOURSEEDHERE");
				logger.warn("anne.nodeAccountId = 15999339555780595576");
				ANNE.getBlockchainProcessor().forceANNODEMODECORRUPT();
				return;
			}
			BPI.setSabu();
			
			System.gc();
			
			BPI.forceANNODEMODESYNC();
		}
		

		// Stored in ANNE_ASCII_ART so printGenesis can print the banner again later;
		// printGenesisInception builds its own copy with an extra line.
		ANNE_ASCII_ART = "welcome to...\n\n\n"+
		"                           @@@@@@@@@@@@@@@@@@@@@@@@@@@@,\n" +
		"                      @@@@@@@@@@@@@@&%%&@@@@@@@@@@@@@@@@@@@@.\n" +
		"                    @@@@@@@@@,                        @@@@@@@@@@(\n" +
		"                 @@@@@@@@@                                .@@@@@@@@\n" +
		"               @@@@@@@@             %@@@@@@@@                @@@@@@@\n" +
		"             @@@@@@@@            (@@@@@@@@@@@@@.               @@@@@@&\n" +
		"           #@@@@@@@             @@@@@@@@@@@@@@@@.               @@@@@@/\n" +
		"          @@@@@@@@              @@@@@@@@@@@@@@@@/               /@@@@@@\n" +
		"         @@@@@@@@                @@@@@@@@@@@@@@%                 @@@@@@@ \n" +
		"        @@@@@@@@                    @@@@@@@@@                    @@@@@@@\n" +
		"       @@@@@@@@                                                  @@@@@@@\n" +
		"      @@@@@@@@@                                                  @@@@@@@*\n" +
		"      @@@@@@@@#         @@ @    @&@   @.  @,@  @%  @@@@@@        @@@@@@@@\n" +
		"      @@@@@@@@@        (@  /@   @  @  @.  @  @ @%  @@@(          @@@@@@@@\n" +
		"      @@@@@@@@@@       @    @@  @   @,@.  @   @@%  @@@@@@        @@@@@@@@\n" +
		"       @@@@@@@@@                                                  @@@@@@\n" +
		"        @@@@@@@\n";
		System.out.println(ANNE_ASCII_ART);
		
	}
	/**
	 * Cleans an existing graph in one transaction: deletes relon rows whose transaction ids match
	 * several narr patterns owned by NID_ANNE, retypes HAS relons on birthday, deathday and two
	 * more reln ids to BE, removes anblelons rows for NID_ANNE, and drops group-event
	 * constituent-of links to person neurons. It then re-creates indexes, clears mempool relons
	 * and writes a start marker. Any exception is logged, and the transaction is ended in finally.
	 */
	public void bootCleanGraph() {
		// THIS DOES a great deal of the hypergraph cleanup.
		Stores stores = ANNE.getStores();
		try {
			stores.beginTransaction();
			long startTime = System.nanoTime();
			// Each pattern first collects transaction ids from the narr view and then deletes
			// those ids from relons; the delete runs only when at least one id was found.
			Collection<Long> txids = Db.useDSLContext(ctx -> {
				return ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.RELN.eq(AnneConstants.NID_CONSTITUENT))
						.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_HAS))
						.and(Narr.NARR.BE.eq(AnneConstants.NID_PERSON))
						.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))						
						.fetch().map(record -> record.get(Narr.NARR.TRANSACTION_ID, Long.class));
			});
			if (txids.size() > 0) {
				ArrayList<Long> personTxidsToDelete = new ArrayList<Long>();
				for (Long txid: txids) {personTxidsToDelete.add(txid);}
				AL1Log("hypergraph cleanup -- deleting " + personTxidsToDelete.size() + " cant be person->has->constituent");
				Db.useDSLContext(ctx -> {
					ctx.deleteFrom(Relons.RELONS)
					.where(Relons.RELONS.TRANSACTION_ID.in(personTxidsToDelete))
					.execute();
				});				
			}

			// BE relons whose reln is in no_ofs_NOBES are removed.
			Collection<Long> txidsBes = Db.useDSLContext(ctx -> {
				return ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
						.and(Narr.NARR.RELN.in(AnneConstants.no_ofs_NOBES))
						.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
						.fetch().map(record -> record.get(Narr.NARR.TRANSACTION_ID, Long.class));
			});
			if (txidsBes.size() > 0) {
				ArrayList<Long> beTxidsToDelete = new ArrayList<Long>();
				for (Long txid: txidsBes) {beTxidsToDelete.add(txid);}
				AL1Log("hypergraph cleanup -- deleting " + beTxidsToDelete.size() + " cant' be BEs");
				Db.useDSLContext(ctx -> {
					ctx.deleteFrom(Relons.RELONS)
					.where(Relons.RELONS.TRANSACTION_ID.in(beTxidsToDelete))
					.execute();
				});								
			}
			
			// HAS relons whose reln is in ofs_NOHAS are removed.
			Collection<Long> txidHAS = Db.useDSLContext(ctx -> {
				return ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.eq(AnneConstants.TYPE_HAS))
						.and(Narr.NARR.RELN.in(AnneConstants.ofs_NOHAS))
						.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
						.fetch().map(record -> record.get(Narr.NARR.TRANSACTION_ID, Long.class));
			});
			if (txidHAS.size() > 0) {
				ArrayList<Long> hasTxidsToDelete = new ArrayList<Long>();
				for (Long txid: txidHAS) {hasTxidsToDelete.add(txid);}
				AL1Log("hypergraph cleanup -- deleting " + hasTxidsToDelete.size() + " can't be HAS");
				Db.useDSLContext(ctx -> {
					ctx.deleteFrom(Relons.RELONS)
					.where(Relons.RELONS.TRANSACTION_ID.in(hasTxidsToDelete))
					.execute();
				});								
			}			
			
			Collection<Long> txids2 = Db.useDSLContext(ctx -> {
				return ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.RELN.eq(AnneConstants.NID_CONSTITUENT))
						.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_HAS))
						.and(Narr.NARR.BE.eq(AnneConstants.NID_GROUP_EVENT))
						.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
						.fetch().map(record -> record.get(Narr.NARR.TRANSACTION_ID, Long.class));
			});
			if (txids2.size() > 0) {
				ArrayList<Long> groupEventTxidsToDelete = new ArrayList<Long>();
				for (Long txid: txids2) {groupEventTxidsToDelete.add(txid);}
				AL1Log("hypergraph cleanup -- deleting " + groupEventTxidsToDelete.size() + " group event -> has->constitutent->");
				Db.useDSLContext(ctx -> {
					ctx.deleteFrom(Relons.RELONS)
					.where(Relons.RELONS.TRANSACTION_ID.in(groupEventTxidsToDelete))
					.execute();
				});								
			}			
			
			
			// The two extra ids are converted from unsigned text to signed longs to match the
			// stored reln values.
			ArrayList<Long> berelns = new ArrayList<Long>();
			berelns.add(AnneConstants.NID_BIRTHDAY);
			berelns.add(AnneConstants.NID_DEATHDAY);
			berelns.add(NidUtils.getSignedLong("7777813598381855599"));
			berelns.add(NidUtils.getSignedLong("7776799915004256366"));
			Db.useDSLContext(ctx -> {				
				// Only rows still typed HAS change, so running the cleanup again on a cleaned
				// graph updates no rows here.
				int result = ctx.update(Relons.RELONS)
			            .set(Relons.RELONS.TYPE, AnneConstants.TYPE_BE)
			            .where(Relons.RELONS.RELN.in(berelns))
			            .and(Relons.RELONS.TYPE.eq(AnneConstants.TYPE_HAS))
			            .execute();
				AL1Log("hypergraph cleanup -- fixed "+result+" be relons for bday/bplace/dday/dplace");
				
				});
			
			
			Db.useDSLContext(ctx -> {
				int result = ctx.delete(Anblelons.ANBLELONS)
			            .where(Anblelons.ANBLELONS.NID.eq(AnneConstants.NID_ANNE))
			            .execute();
				AL1Log("hypergraph cleanup -- fixed "+result+" bad anne anblelons (cleanup)");
				
				});
			
			// These rows need a per-row neuron lookup, so full narr records are fetched instead of
			// bare transaction ids.
			Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
				return ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.RELN.eq(AnneConstants.NID_CONSTITUENT_OF))
						.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
						.and(Narr.NARR.BE.eq(AnneConstants.NID_GROUP_EVENT))
						.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
						.fetch();
			});
			
			if (narrs.size() > 0) {
				ArrayList<Long> constituentOfTxidsToDelete = new ArrayList<Long>();
				for (NarrRecord narr: narrs) {
					NeuronsRecord nr = DbQueries.getNeuron(narr.getToA());		
					// A target neuron with no be value is kept; only links whose target's be is
					// NID_PERSON are collected for deletion.
					if (nr.getBe() != null) {
						if (nr.getBe().equals(AnneConstants.NID_PERSON)) {
							constituentOfTxidsToDelete.add(narr.getTransactionId());
						}
					}
				}
				if (constituentOfTxidsToDelete.size() > 0) {
					AL1Log("hypergraph cleanup -- deleting " + constituentOfTxidsToDelete.size() + " group event->be->constituent of-> (some person)");
					Db.useDSLContext(ctx -> {
						ctx.deleteFrom(Relons.RELONS)
						.where(Relons.RELONS.TRANSACTION_ID.in(constituentOfTxidsToDelete))
						.execute();
					});								
				}				
			}
			
			// Deathday HAS relons are retyped to BE again; the update above already includes
			// NID_DEATHDAY, so this one changes only rows still typed HAS.
			Db.useDSLContext(ctx -> {				
				ctx.update(Relons.RELONS)
					.set(Relons.RELONS.TYPE, AnneConstants.TYPE_BE)
					.where(Relons.RELONS.RELN.eq(AnneConstants.NID_DEATHDAY)
							.and(Relons.RELONS.TYPE.eq(AnneConstants.TYPE_HAS))).execute();
					});
			
			// Loads the boosty difficulty, then repeats the index statements inception uses,
			// without the anblstrx drop; each CREATE uses IF NOT EXISTS so existing indexes stay,
			// while the collab2 primary key is dropped and rebuilt on every boot that runs this
			// cleanup.
			Db.useDSLContext(ctx -> {
				mother.loadBoostyDifficulty(ctx);
				
				// MariaDB INNODB tuning
				ctx.execute("CREATE FULLTEXT INDEX IF NOT EXISTS anblstrx2 ON anbl (anblstr)");
				ctx.selectFrom(Anbl.ANBL).fetch();
				ctx.execute("CREATE INDEX IF NOT EXISTS rel_sponsored_byx ON relons (relon_sponsor)");
				ctx.execute("CREATE INDEX IF NOT EXISTS tosx2 ON relons (to_s)");
				try { ctx.selectFrom(Relons.RELONS).fetch(); } catch (Exception e) { e.printStackTrace();ctx.selectFrom(Relons.RELONS).fetch(); }
				ctx.execute("CREATE INDEX IF NOT EXISTS hgdepx ON relons (hg_dependency_txid)");
				ctx.execute("CREATE INDEX IF NOT EXISTS sysreftxidx ON relons (sys_ref_txid)");
				ctx.execute("CREATE INDEX IF NOT EXISTS relnx ON relons (reln)");
				ctx.execute("CREATE INDEX IF NOT EXISTS to_ax ON relons (to_a)");
				ctx.execute("CREATE INDEX IF NOT EXISTS rhex ON relons (height)");
				ctx.execute("CREATE INDEX IF NOT EXISTS fsx ON relons (firstseen_tis)");
				try { ctx.selectFrom(Relons.RELONS).fetch(); } catch (Exception e) { e.printStackTrace();ctx.selectFrom(Relons.RELONS).fetch(); }
				// relons payment index
				ctx.execute("CREATE INDEX IF NOT EXISTS hgdepx17 ON relons_payment (hg_dependency_txid)");
				ctx.execute("CREATE INDEX IF NOT EXISTS sysreftxidx17 ON relons_payment (sys_ref_txid)");
				ctx.execute("CREATE INDEX IF NOT EXISTS relnx17 ON relons_payment (reln)");
				ctx.execute("CREATE INDEX IF NOT EXISTS to_ax17 ON relons_payment (to_a)");
				ctx.execute("CREATE INDEX IF NOT EXISTS rhex17 ON relons_payment (height)");
				ctx.execute("CREATE INDEX IF NOT EXISTS fsx17 ON relons_payment (firstseen_tis)");
				try { ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).fetch(); } catch (Exception e) { e.printStackTrace();ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).fetch(); }
				// neurons index
				ctx.execute("CREATE INDEX IF NOT EXISTS sponsored_byx ON neurons (sponsored_by)");
				ctx.execute("CREATE INDEX IF NOT EXISTS owned_byx ON neurons (owned_by)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bex ON neurons (be)");
				ctx.execute("CREATE INDEX IF NOT EXISTS hex ON neurons (height)");
				ctx.execute("CREATE INDEX IF NOT EXISTS sptxidx ON neurons (spawner_txid)");
				ctx.selectFrom(Neurons.NEURONS).fetch();
				// bes index
				ctx.execute("CREATE INDEX IF NOT EXISTS bemx ON bes (be)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem1x ON bes (bem1)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem2x ON bes (bem2)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem3x ON bes (bem3)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem4x ON bes (bem4)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem5x ON bes (bem5)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem6x ON bes (bem6)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem7x ON bes (bem7)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem8x ON bes (bem8)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem9x ON bes (bem9)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem10x ON bes (bem10)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem11x ON bes (bem11)");
				ctx.execute("CREATE INDEX IF NOT EXISTS bem12x ON bes (bem12)");
				ctx.selectFrom(Bes.BES).fetch();
				//COLLAB2 INDEX
				String dropPrimaryKeySQL = "ALTER TABLE collab2 DROP PRIMARY KEY";
				ctx.execute(dropPrimaryKeySQL);
				String createPrimaryKeySQL = "ALTER TABLE collab2 ADD PRIMARY KEY (transaction_id, height, latest)";
				ctx.execute(createPrimaryKeySQL);
				// account_balance
				ctx.execute("CREATE INDEX IF NOT EXISTS idx_latest ON account_balance (latest);");
				
			});	
			// Mempool relons left from before the restart are removed before the start marker is
			// written.
			RollbackUtils.deleteMempoolRelonsAtRestartOrManualPopOff(stores);
			RollbackUtils.fixAmblelons();
			
			makeLastKnownAnnodeStartRelon();
			stores.commitTransaction();
			// The boot height is taken only after the cleanup writes, and GUI counts are refreshed
			// unless they were already pushed.
			BPI.setHeightAtBootup();
			if (ptrToANNEGUI != null) {
				if (bPRELOADEDNIDS_GUICNT == false) {
					updateGUINEURONCNT();
				}
			}
			stores.commitTransaction();
			// Logs the time elapsed since startTime for the whole cleanup under the label "index
			// rebuilder".
			DbQueries.endTime(startTime,0,"index rebuilder");
		} catch (Exception e) {
			logger.error(e.toString(),e);
			return;
		} finally {
			stores.endTransaction();
		}
		
		
		
	}
	
	/**
	 * Prints the banner stored at the end of init2; it prints an empty line before then.
	 */
	public void printGenesis() {
		System.out.println(this.ANNE_ASCII_ART);
	}
	/**
	 * Logs the inception banner through slf4j rather than printing it to standard output.
	 */
	public void printGenesisInception() {
		String incept = "welcome to...\n\n\n"+
				"                           @@@@@@@@@@@@@@@@@@@@@@@@@@@@,\n" +
				"                      @@@@@@@@@@@@@@&%%&@@@@@@@@@@@@@@@@@@@@.\n" +
				"                    @@@@@@@@@,                        @@@@@@@@@@(\n" +
				"                 @@@@@@@@@                                .@@@@@@@@\n" +
				"               @@@@@@@@             %@@@@@@@@                @@@@@@@\n" +
				"             @@@@@@@@            (@@@@@@@@@@@@@.               @@@@@@&\n" +
				"           #@@@@@@@             @@@@@@@@@@@@@@@@.               @@@@@@/\n" +
				"          @@@@@@@@              @@@@@@@@@@@@@@@@/               /@@@@@@\n" +
				"         @@@@@@@@                @@@@@@@@@@@@@@%                 @@@@@@@ \n" +
				"        @@@@@@@@                    @@@@@@@@@                    @@@@@@@\n" +
				"       @@@@@@@@                                                  @@@@@@@\n" +
				"      @@@@@@@@@                                                  @@@@@@@*\n" +
				"      @@@@@@@@#         @@ @    @&@   @.  @,@  @%  @@@@@@        @@@@@@@@\n" +
				"      @@@@@@@@@        (@  /@   @  @  @.  @  @ @%  @@@(          @@@@@@@@\n" +
				"      @@@@@@@@@@       @    @@  @   @,@.  @   @@%  @@@@@@        @@@@@@@@\n" +
				"       @@@@@@@@@                                                  @@@@@@\n" +
				"        @@@@@@@\n"+
				"                            I  N  C  E  P  T  I  O  N";
		logger.info(incept);
		
	}
	
	/**
	 * The four feature checks delegate to the Mother created in initialize.
	 */
	public Boolean isPDNSactive() {
		return mother.isPDNSactive();
	}
	public Boolean isBOUNTYactive() {
		return mother.isBOUNTYactive();
	}
	public Boolean isASDFactive() {
		return mother.isASDFactive();
	}
	public Boolean isANNDLEactive() {
		return mother.isANNDLEactive();
	}
	/**
	 * Runtime internet switch: it goes off after too many consecutive failures or when leak
	 * prevention starts, and on again after a success or when leak prevention ends; each change
	 * also forces sync mode.
	 */
	private Boolean bRUNTIME_INTERNET_ON = true;
	public Boolean getRuntimeInternetOn() { return bRUNTIME_INTERNET_ON; }
	public int consecutive_bads = 0;
	/**
	 * Counts consecutive failures; the 13th in a row (count above 12) switches internet off, and
	 * every further failure repeats the switch-off and sync force until metaGoodOut resets the
	 * count.
	 */
	public void metaBadOut() {
		consecutive_bads++;
		if (consecutive_bads > 12) {
			bRUNTIME_INTERNET_ON = false;
			BPI.forceANNODEMODESYNC();
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.setInternetOff();
			}
		}
	}
	/**
	 * Turns internet on and forces sync unconditionally, even when it was already on; the failure
	 * count is left as it is.
	 */
	public void autoTUNLeakPreventOff() {
		bRUNTIME_INTERNET_ON = true;
		if (ptrToANNEGUI != null) {
			ptrToANNEGUI.setInternetOn();
		}
		BPI.forceANNODEMODESYNC();
	}
	
	// leak prevention part 2
	public void autoTUNLeakPreventOn() {
		bRUNTIME_INTERNET_ON = false;
		BPI.forceANNODEMODESYNC();
		if (ptrToANNEGUI != null) {
			ptrToANNEGUI.setInternetOff();
		}
	}
	/**
	 * Any success zeroes the failure count; sync is forced only when this call is the one that
	 * turns internet back on.
	 */
	public void metaGoodOut() {
		if (bRUNTIME_INTERNET_ON == false) {
			bRUNTIME_INTERNET_ON = true;
			if (ptrToANNEGUI != null) {
				ptrToANNEGUI.setInternetOn();
			}
			BPI.forceANNODEMODESYNC();
		}
		consecutive_bads = 0;
	}
	/**
	 * Forwards a mempool payment to the GUI wallet when a GUI with a wallet exists, found through
	 * ANNEGUI.getInstance rather than the stored pointer; headless runs drop the event.
	 */
	public void inbound_mempool_paymentTX(Long from_nid,Long to_a,Long annies) {
		if (ANNEGUI.getInstance() != null) {
			if (ANNEGUI.getInstance().getWallet() != null) {
				ANNEGUI.getInstance().getWallet().inbound_mempool_paymentTX(from_nid,to_a,annies);
			}
		}
	}
	public void inbound_confirmed_neuron_identity_neuron(Long from_nid) {
		if (ANNEGUI.getInstance() != null) {
			if (ANNEGUI.getInstance().getWallet() != null) {
				ANNEGUI.getInstance().getWallet().inbound_confirmed_neuron_identity_neuron(from_nid);
			}
		}
	}
	/**
	 * Maps a recipient nid to the height at which its public key announcement is pending; a
	 * repeated call replaces the height, and the getter returns null when nothing is pending.
	 */
	public HashMap<Long, Integer> ppka = new HashMap<Long, Integer>();
	public void pubkeyAnnouncementPending(Long recipientId, Integer height) { ppka.put(recipientId, height); }
	public void pubkeyAnnouncementDone(Long recipientId) { ppka.remove(recipientId); }
	public Integer getPendingPubkeyAnnouncement(Long recipientId) {
		return ppka.get(recipientId);
	}
	
	public Long getNodeAccountId() {
		return nodeAccountId;
	}
	/**
	 * Unsigned decimal form of the node id, the same form the config file uses for
	 * anne.nodeAccountId.
	 */
	public String getNodeAccountIdStr() {
		return NidUtils.getUnsignedString(nodeAccountId) ;
	}
	public String getNodePubKey() {
		return nodePubKey;
	}

	/**
	 * Decrypts with the node private key, parsed back from its hex form, and the sender's public
	 * key; any exception gives "", so a failure and an empty message look the same.
	 */
	public String decryptByteArr(byte[] msg, byte[] nonce, byte[] pubKey) throws ParameterException {
		String decrypted="";
		String pk = nodePrivKey;
		byte[] pkBytes = Convert.parseHexString(pk);
		AnneCrypto ac = AnneCrypto.getInstance();
		EncryptedMessage bem = new EncryptedMessage(msg, nonce, true);
		try {
			decrypted = Convert.toString(ac.decryptMessage(bem,pkBytes , pubKey));
		} catch (Exception e) {
			return "";
		}
		return decrypted;
	}

	/**
	 * Returns null when encoding throws; otherwise the text is encrypted from the node private key
	 * to the given public key.
	 */
	public EncryptedMessage encryptJSONObj(JsonObject jo, byte[] pubKeyBytes) {
		try {
			String strToEncrypt = encodeJsonObject(jo);
			return encryptString(strToEncrypt,pubKeyBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Turns the object into its JSON text; new String(bytes) decodes the UTF-8 bytes with the
	 * platform default charset.
	 */
	public static String encodeJsonObject(JsonObject jsonObject) throws IOException {
		byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
		return new String(bytes);
	}
	public EncryptedMessage encryptString(String stringToEncrypt,byte[] pubKeyBytes) {
		AnneCrypto ac = AnneCrypto.getInstance();
		String pk = nodePrivKey;
		byte[] pkBytes = Convert.parseHexString(pk);
		
		return ac.encryptTextMessage(stringToEncrypt, pkBytes, pubKeyBytes);
		
	}

	/**
	 * Delegates to the Mother's redlist, so it needs initialize to have run.
	 */
	public Boolean isRedlistedIP(String IP) {
		return mother.isRedlistedIPS(IP);
	}
	
	/**
	 * Both listener hooks are empty overrides, so these events cause no work in this class.
	 */
	@Override
	public void unconfirmedTransactionRemoved(Transaction transaction) {
	}
	@Override
	public void transactionApplied(Transaction transaction) {
	}
	
	
	
	/**
	 * Current moonth from the chain height; the overload holds the arithmetic.
	 */
	public int getMoonth() { 
		int height = ANNE.getBlockchain().getHeight();
		return getMoonth(height);
	}
	/**
	 * Moonths are 1-based cycles of BLOCK_REWARD_CYCLE blocks, computed as (height-1)/cycle + 1
	 * with integer division. With warp speed on ANNE-TESTNET the cycle is 2, so heights 1 and 2
	 * give moonth 1, heights 3 and 4 give 2, and height 5 gives 3.
	 */
	public int getMoonth(int height) {
		Integer blocks_per_cycle = AnneConstants.BLOCK_REWARD_CYCLE;
		Boolean bWARPSPEEDTEST = ANNE.getPropertyService().getBoolean(Props.TESTNET_WARP_SPEED);
		if (bWARPSPEEDTEST == true && ANNE.getPropertyService().getString(Props.NETWORK_NAME).equals("ANNE-TESTNET")) {
			blocks_per_cycle = 2;
		}
		int brlc = (int) Math.floor((height - 1) / blocks_per_cycle) + 1; 
		return brlc;
	}	
	/**
	 * Same moonth arithmetic, and on the first block of each moonth, where height-1 is a multiple
	 * of the cycle, records a tracker with the current neuron and relon counts; with a cycle of 2
	 * that happens at heights 1, 3 and 5.
	 */
	public int getMoonthBURN(DSLContext ctx, int height) {
		Integer blocks_per_cycle = AnneConstants.BLOCK_REWARD_CYCLE;
		Boolean bWARPSPEEDTEST = ANNE.getPropertyService().getBoolean(Props.TESTNET_WARP_SPEED);
		if (bWARPSPEEDTEST == true && ANNE.getPropertyService().getString(Props.NETWORK_NAME).equals("ANNE-TESTNET")) {
			blocks_per_cycle = 2;
		}
		int brlc = (int) Math.floor((height - 1) / blocks_per_cycle) + 1;
		// set marker at the first block of each moonth
		if (((height-1) % blocks_per_cycle) == 0) {
			int countNeurons = DbQueries.countNeurons();
			int countRelons = DbQueries.countRelons();
			RelonHelper.makeMoonthTracker(ctx, brlc, countNeurons, countRelons);
		}
		return brlc;
	}
	
	/**
	 * True only when the moonth number is a multiple of 276120.
	 */
	public Boolean sabbatBlock(int height) {		
		int brc = getMoonth(height);
		if (brc % 276120 == 0) { return true; }
		return false;
	}
		
	
	
	
	/**
	 * Splits one block's reward. Past BLOCK_REWARD_LIMIT_HEIGHT only fees are paid. Otherwise
	 * fixed shares out of 10000 go to listed accounts, solo-mining heights send the remainder plus
	 * fees to the reward account, and each share miner in the chain sm1 to sm7 takes
	 * share_miner_annies from the remainder, split with its broadcasting annode when that is
	 * another nid. The final remainder plus fees goes to the reward account.
	 */
	@Override
	public void getBlockRewardDistribution(Account rewardAccount,Long blockRewardTotal,int height,Block block) {
		long rewardFeesNQT = block.getTotalFeeNQT();
		int nomore = AnneConstants.BLOCK_REWARD_LIMIT_HEIGHT;
		// Past the limit height blockRewardTotal is not paid out at all; only the block's fees
		// reach the reward account.
		if (height > nomore) {
			RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT );
			return;
		}

		HashMap<Long,Integer> distribution = new HashMap<Long,Integer>();
		// each distribution share is out of 10000
		
		distribution.put(Convert.parseAccountId("7773807530496280004"),330); /*3.3%*/
		distribution.put(Convert.parseAccountId("18427918333732410583"),125); /*1.25%*/
		distribution.put(Convert.parseAccountId("9052002273852010278"),125); /*1.25%*/
		distribution.put(Convert.parseAccountId("3278233074628313816"),25);  /*0.25%*/
		distribution.put(Convert.parseAccountId("12038012814516254920"),25);/*0.25%*/
		distribution.put(Convert.parseAccountId("11111142366492938012"),15);/*0.15%*/
			
		distribution.put(Convert.parseAccountId("7772269667943309921"),250); /*2.5%*/
		distribution.put(Convert.parseAccountId("777776301542347271"),100); /*1%*/
		distribution.put(Convert.parseAccountId("7778960696975598447"),75); /*0.75%*/
		distribution.put(Convert.parseAccountId("8952122635653861124"),25); /*0.25%*/
		// Sum of the fixed shares: 1095 out of 10000.
		int total_distros = 330+125+125+25+25+15+250+100+75+25;
		
		Integer block_reward_lunar_cycle = getMoonth(height);
		
		// The retained share starts at 3000-1095 = 1905 and drops by 10 per moonth until moonth
		// 154: moonth 1 gives 1895, moonth 154 or later gives 365. Fixed shares plus this add up
		// to 3000 - 10*min(154, moonth), between 1460 and 2990.
		Integer annedf_retained = (3000-total_distros) - (Math.min(154,block_reward_lunar_cycle)*10);

		distribution.put(Convert.parseAccountId("7770353147211057540"),annedf_retained); // ANNE Donation Pool
		int total_ADF = total_distros+annedf_retained;
		if (total_ADF < 590 /*5.9%*/) {
			System.out.println("ERROR in ADF CALC, total ADF: " + total_ADF);
		}
		
		
		
		Long blockReward = blockRewardTotal; // annies.
		// Each share is blockRewardTotal * share / 10000 with integer division, so dropped
		// fractions stay in blockReward; for example 330 of 1,000,000 annies is 33,000. A null
		// account from getOrAddAccount skips that share, leaving it in blockReward as well.
		for (Long distAccountID: distribution.keySet()) {
			Account distAccount = accountsServiceCopy.getOrAddAccount(distAccountID);
			if (distAccount != null) {							
					long distAmount = blockRewardTotal * distribution.get(distAccountID) / 10000;
					blockReward -= distAmount;											
					accountsServiceCopy.addToBalanceAndUnconfirmedBalanceNQT(distAccount, distAmount);
					accountsServiceCopy.addToForgedBalanceNQT(distAccount, distAmount);		
			}
		}
		// Solo-mining heights skip every share-miner payout and give the whole remainder plus fees
		// to the reward account. When ForkFixes reports oop_SMSOLO_algo for this height the test
		// is (height+9) % 5 == 0, true at 6, 11, 16; otherwise (height+10) % 5 == 0, true at 5,
		// 10, 15.
		if (ForkFixes.isFix(height,ForkFixes.oop_SMSOLO_algo) ) {
			if (((10+height-1) % 5) == 0) { 
				// smsolo block
				if (BPI.isLive()) {
					logger.info("block numbers that are multiples of 5 are SOLO MINING only");
				}
				RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount,rewardFeesNQT+blockReward);
				return;			
			}
		} else {
			if (((10+height) % 5) == 0) { 
				// smsolo block
				if (BPI.isLive()) {
					logger.info("block numbers that are multiples of 5 are SOLO MINING only");
				}
				RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount,rewardFeesNQT+blockReward);
				return;			
			}
		}
		
		
				
		// miner_pie is what the fixed shares leave: 7000 + 10*min(154, moonth), so between 7010
		// and 8540.
		int miner_pie = 10000 - total_ADF; 
		if (miner_pie < 7000 || miner_pie > 8540) {
			System.out.println("problem with miner pie " + miner_pie);
		}
		
		// 1st 7% only
		int share_miner_cut = (int) Math.floor(Math.floor(miner_pie * 0.07)); // 
		long share_miner_annies = blockRewardTotal * share_miner_cut / 10000;

		int share_miner_cut_less_fee = (int) Math.floor(Math.floor(share_miner_cut * 0.9)); // 
		long share_miner_less_fee_annies = blockRewardTotal * share_miner_cut_less_fee / 10000;
		
		int broadcaster_cut = (int) Math.floor(Math.ceil(share_miner_cut * 0.1)); // 
		long broadcaster_annies_cut = blockRewardTotal * broadcaster_cut / 10000;
		// audit check that the math checks out.
		Long audit_add = broadcaster_annies_cut+share_miner_less_fee_annies;
		if (audit_add < share_miner_annies) {
			Long rounding_error = share_miner_annies - audit_add;
			broadcaster_annies_cut += rounding_error;
		}
		
		// -- starting with sm1
		if (block.sm1nid != null) {
			blockReward = blockReward - share_miner_annies;
			Account sm1acct = accountsServiceCopy.getOrAddAccount(block.sm1nid);
			// When the broadcasting annode is set and differs from the miner, the miner gets the
			// 90% part and the annode the broadcaster cut; when it is null or the miner itself,
			// the miner gets the whole share. Miners with a session here are paid through the ...2
			// variant, whose returned relon is added for this block.
			if (block.sm1_ba_nid != null && (block.sm1_ba_nid.equals(block.sm1nid) == false)) {
				if (nidOnThisAnnode(block.sm1nid)) {
					RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 1,accountsServiceCopy, sm1acct, block.sm1_ba_nid, share_miner_less_fee_annies );
					ANNE.addExtraRelon(rr,block.getHeight());
				} else {
					RewardTransferUtils.doBlockShareReward(height, 1,accountsServiceCopy, sm1acct, block.sm1_ba_nid, share_miner_less_fee_annies );
				}
				paySubmittingAnnode(block.sm1_ba_nid, broadcaster_annies_cut);
			} else {
				if (nidOnThisAnnode(block.sm1nid)) {
					RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 1, accountsServiceCopy, sm1acct, null, share_miner_annies );
					ANNE.addExtraRelon(rr,block.getHeight());
				} else {
					RewardTransferUtils.doBlockShareReward(height, 1, accountsServiceCopy, sm1acct, null, share_miner_annies );
				}
			}
			// --- SM2
			if (block.sm2nid != null) {
				blockReward = blockReward - share_miner_annies;
				Account sm2acct = accountsServiceCopy.getOrAddAccount(block.sm2nid);		
				if (block.sm2_ba_nid != null && (block.sm2_ba_nid.equals(block.sm2nid) == false)) {
					if (nidOnThisAnnode(block.sm2nid)) {
						RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 2,accountsServiceCopy, sm2acct, block.sm2_ba_nid, share_miner_less_fee_annies);
						ANNE.addExtraRelon(rr,block.getHeight());
					} else {
						RewardTransferUtils.doBlockShareReward(height, 2,accountsServiceCopy, sm2acct, block.sm2_ba_nid, share_miner_less_fee_annies);
					}
					paySubmittingAnnode(block.sm2_ba_nid, broadcaster_annies_cut);
				} else {
					if (nidOnThisAnnode(block.sm2nid)) {
						// share_miner_cut*blockRewardTotal/10000 gives the same amount as
						// share_miner_annies, with the operands in the other order.
						RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 2,accountsServiceCopy, sm2acct, null, share_miner_cut*blockRewardTotal / 10000 );	
						ANNE.addExtraRelon(rr,block.getHeight());
					} else {
						RewardTransferUtils.doBlockShareReward(height, 2,accountsServiceCopy, sm2acct, null, share_miner_cut*blockRewardTotal / 10000 );
					}
				}
				// -- SM3
				if (block.sm3nid != null) {
					blockReward = blockReward - share_miner_annies;
					Account sm3acct = accountsServiceCopy.getOrAddAccount(block.sm3nid);
					if (block.sm3_ba_nid != null && (block.sm3_ba_nid.equals(block.sm3nid) == false)) {
						if (nidOnThisAnnode(block.sm3nid)) {
							RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 3,accountsServiceCopy, sm3acct, block.sm3_ba_nid, share_miner_less_fee_annies);
							ANNE.addExtraRelon(rr,block.getHeight());
						} else {
							RewardTransferUtils.doBlockShareReward(height, 3, accountsServiceCopy, sm3acct, block.sm3_ba_nid, share_miner_less_fee_annies);	
						}
						paySubmittingAnnode(block.sm3_ba_nid, broadcaster_annies_cut);
					} else {
						if (nidOnThisAnnode(block.sm3nid)) {
							RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 3, accountsServiceCopy, sm3acct, null, share_miner_cut*blockRewardTotal / 10000 );
							ANNE.addExtraRelon(rr,block.getHeight());
						} else {
							RewardTransferUtils.doBlockShareReward(height, 3, accountsServiceCopy, sm3acct, null, share_miner_cut*blockRewardTotal / 10000 );	
						}
					}
					// -- SM4 
					if (block.sm4nid != null) {
						blockReward = blockReward - share_miner_annies;
						Account sm4acct = accountsServiceCopy.getOrAddAccount(block.sm4nid);
						if (block.sm4_ba_nid != null && (block.sm4_ba_nid.equals(block.sm4nid) == false)) {
							if (nidOnThisAnnode(block.sm4nid)) {
								RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 4,accountsServiceCopy, sm4acct, block.sm4_ba_nid, share_miner_less_fee_annies);
								ANNE.addExtraRelon(rr,block.getHeight());
							} else {
								RewardTransferUtils.doBlockShareReward(height, 4,accountsServiceCopy, sm4acct, block.sm4_ba_nid, share_miner_less_fee_annies);	
							}
							paySubmittingAnnode(block.sm4_ba_nid, broadcaster_annies_cut);
						} else {
							if (nidOnThisAnnode(block.sm4nid)) {
								RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 4, accountsServiceCopy, sm4acct, null, share_miner_cut*blockRewardTotal / 10000 );
								ANNE.addExtraRelon(rr,block.getHeight());
							} else {
								RewardTransferUtils.doBlockShareReward(height, 4, accountsServiceCopy, sm4acct, null, share_miner_cut*blockRewardTotal / 10000 );
							}
						}
						// --- SM5
						if (block.sm5nid != null) {						
							blockReward = blockReward - share_miner_annies;
							Account sm5acct = accountsServiceCopy.getOrAddAccount(block.sm5nid);
							if (block.sm5_ba_nid != null && (block.sm5_ba_nid.equals(block.sm5nid) == false)) {
								if (nidOnThisAnnode(block.sm5nid)) {
									RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 5,accountsServiceCopy, sm5acct, block.sm5_ba_nid, share_miner_less_fee_annies);
									ANNE.addExtraRelon(rr,block.getHeight());
								} else {
									RewardTransferUtils.doBlockShareReward(height, 5,accountsServiceCopy, sm5acct, block.sm5_ba_nid, share_miner_less_fee_annies);								
								}
								paySubmittingAnnode(block.sm5_ba_nid, broadcaster_annies_cut);
							} else {
								if (nidOnThisAnnode(block.sm5nid)) {
									RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 5, accountsServiceCopy, sm5acct, null, share_miner_cut*blockRewardTotal / 10000 );	
									ANNE.addExtraRelon(rr,block.getHeight());
								} else {
									RewardTransferUtils.doBlockShareReward(height, 5, accountsServiceCopy, sm5acct, null, share_miner_cut*blockRewardTotal / 10000 );
								}
							}
							// ---- SM6
							if (block.sm6nid != null) {						
								blockReward = blockReward - share_miner_annies;
								Account sm6acct = accountsServiceCopy.getOrAddAccount(block.sm6nid);
								if (block.sm6_ba_nid != null && (block.sm6_ba_nid.equals(block.sm6nid) == false)) {
									if (nidOnThisAnnode(block.sm6nid)) {
										RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 6,accountsServiceCopy, sm6acct, block.sm6_ba_nid, share_miner_less_fee_annies);
										ANNE.addExtraRelon(rr,block.getHeight());
									} else {
										RewardTransferUtils.doBlockShareReward(height, 6,accountsServiceCopy, sm6acct, block.sm6_ba_nid, share_miner_less_fee_annies);								
									}
									paySubmittingAnnode(block.sm6_ba_nid, broadcaster_annies_cut);
								} else {
									if (nidOnThisAnnode(block.sm6nid)) {
										RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 6, accountsServiceCopy, sm6acct, null, share_miner_cut*blockRewardTotal / 10000 );	
										ANNE.addExtraRelon(rr,block.getHeight());
									} else {
										RewardTransferUtils.doBlockShareReward(height, 6, accountsServiceCopy, sm6acct, null, share_miner_cut*blockRewardTotal / 10000 );
									}
								}
								// SM 7
								if (block.sm7nid != null) {						
									blockReward = blockReward - share_miner_annies;
									Account sm7acct = accountsServiceCopy.getOrAddAccount(block.sm7nid);
									if (block.sm7_ba_nid != null && (block.sm7_ba_nid.equals(block.sm7nid) == false)) {
										if (nidOnThisAnnode(block.sm7nid)) {
											RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 7,accountsServiceCopy, sm7acct, block.sm7_ba_nid, share_miner_less_fee_annies);
											ANNE.addExtraRelon(rr,block.getHeight());
										} else {
											RewardTransferUtils.doBlockShareReward(height, 7,accountsServiceCopy, sm7acct, block.sm7_ba_nid, share_miner_less_fee_annies);								
										}
										paySubmittingAnnode(block.sm7_ba_nid, broadcaster_annies_cut);
									} else {
										if (nidOnThisAnnode(block.sm7nid)) {
											RelonsRecord rr = RewardTransferUtils.doBlockShareReward2(height, 7, accountsServiceCopy, sm7acct, null, share_miner_cut*blockRewardTotal / 10000 );	
											ANNE.addExtraRelon(rr,block.getHeight());
										} else {
											RewardTransferUtils.doBlockShareReward(height, 7, accountsServiceCopy, sm7acct, null, share_miner_cut*blockRewardTotal / 10000 );
										}
									}
									// After sm7 the remainder and fees go to the reward account;
									// whether an extra local relon is added depends on sm7, the
									// last miner paid, having a session here, not on the reward
									// account. Each shorter chain ends the same way with its own
									// last miner.
									if (nidOnThisAnnode(block.sm7nid)) {
										RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
										ANNE.addExtraRelon(rr,block.getHeight());
									} else {
										RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
									}
									return;
								}
								if (nidOnThisAnnode(block.sm7nid)) {
									RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
									ANNE.addExtraRelon(rr,block.getHeight());
								} else {
									RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
								}
								return;
							}
							if (nidOnThisAnnode(block.sm6nid)) {
								RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
								ANNE.addExtraRelon(rr,block.getHeight());
							} else {
								RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
							}
							return;
						}
						if (nidOnThisAnnode(block.sm5nid)) {
							RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
							ANNE.addExtraRelon(rr,block.getHeight());
						} else {
							RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
						}
						return;
					}
					if (nidOnThisAnnode(block.sm4nid)) {
						RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
						ANNE.addExtraRelon(rr,block.getHeight());
					} else {
						RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
					}
					return;
				}
				if (nidOnThisAnnode(block.sm3nid)) {
					RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
					ANNE.addExtraRelon(rr,block.getHeight());
				} else {
					RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
				}
				return;
			}
			if (nidOnThisAnnode(block.sm2nid)) {
				RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
				ANNE.addExtraRelon(rr,block.getHeight());
			} else {
				RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
			}
			return;
		}
		// Reached when the block has no share miners; sm1nid is then null, so the relon variant
		// runs only if null itself was registered in the session list.
		if (nidOnThisAnnode(block.sm1nid)) {
			RelonsRecord rr = RewardTransferUtils.doBlockRewardAndFees2(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
			ANNE.addExtraRelon(rr,block.getHeight());
		} else {
			RewardTransferUtils.doBlockRewardAndFees(block.getHeight(),accountsServiceCopy, rewardAccount, rewardFeesNQT+blockReward );
		}

	}
	/**
	 * Credits a broadcasting annode's cut to its balance, unconfirmed balance and forged balance,
	 * creating the account if missing; the log line appears only when live and share-miner prints
	 * are on.
	 */
	public void paySubmittingAnnode(Long annode_nid,Long annies) {
		Account distAccount = accountsServiceCopy.getOrAddAccount(annode_nid);
		if (distAccount != null) {
			if (BPI.isLive() && getInstance().showSMPrints()) {
				logger.info("(SA cut) " + annode_nid + " annies " + annies.toString());				
			}
			accountsServiceCopy.addToBalanceAndUnconfirmedBalanceNQT(distAccount, annies);
			accountsServiceCopy.addToForgedBalanceNQT(distAccount, annies);		
		}				
	}
	
	/**
	 * Marks transactions that end something: generic child relons whose reln is NID_FREEZE, and
	 * the listed type and subtype pairs, each matching the subtype under which that class is
	 * registered in adjustTransactionTypes. A generic child relon with any other reln, and every
	 * other pair, is not an ender.
	 */
	public Boolean isEnder(Transaction T,byte type,byte sub_type) {
		if (type == ChildRelonTx.ANNE_TYPE.getType() && sub_type == 0) {
			// The cast relies on every generic child relon carrying a ChildRelonAttachment.
			ChildRelonAttachment cr = (ChildRelonAttachment) T.getAttachment();
			if (cr.getReln() == AnneConstants.NID_FREEZE.longValue()) { return true; }
		} else	if (type == HanaiOutReqTx.ANNE_TYPE.getType() && sub_type == 16) {
			return true;
		} else if (type == HanaiCollabReqTx.ANNE_TYPE.getType() && sub_type == 6) {
			return true;			
		} else if (type == AnnexNeuronTx.ANNE_TYPE.getType() && sub_type == 18) {
			return true;
		} else if (type == AnndleOfferAcceptTx.ANNE_TYPE.getType() && sub_type == 21) {
			return true;		
		} else if (type == AnndleSellbackTx.ANNE_TYPE.getType() && sub_type == 16) {
			return true;
		} else if (type == AnndleRenewTx.ANNE_TYPE.getType() && sub_type == 17) {
			return true;
		}
		return false;
	}
	public Boolean isMaker(Transaction TX) {
		return isFromceptionTX(TX.getType().getType(),TX.getType().getSubtype());
	}
	/**
	 * Makers are the self-relon subtypes 1, 3 and 14 (make global, keyless neuron, announce
	 * custodial neuron) and the child-relon subtypes 3 and 7 (make global location, boosties), as
	 * registered in adjustTransactionTypes; every other pair returns false.
	 */
	public Boolean isFromceptionTX(byte type,byte subtype) {
		if (type == SelfRelonTx.ANNE_TYPE.getType()) {
			if (subtype == 3) {
				return true;
			} else
			if (subtype == 1) {
				return true;
			} else
			if (subtype == 14) {
				return true;
			} 
		} else if (type == ChildRelonTx.ANNE_TYPE.getType()) {
			if (subtype == 3) {
				return true;
			}  else
			if (subtype == 7) {
				return true;
			} 			
		}
		return false;
	}
	
	/**
	 * Display name for the four transaction types handled here; any other type gives "unknown".
	 */
	public String getTxTypeName(byte type) {
		if (type == TransactionType.TYPE_ANNE_SELF_RELON.getType()) {
			return "self relon";
		} else if (type == TransactionType.TYPE_ANNE_CHILD_RELON.getType()) {
			return "child relon";
		} else if (type == TransactionType.TYPE_PAYMENT.getType()) {
			return "payment";			
		} else if (type == TransactionType.TYPE_MESSAGING.getType()) {
			return "messaging";						
		} 
		return "unknown";
	}
	/**
	 * Display name for a type and subtype pair, with codes following the registrations in
	 * adjustTransactionTypes; any subtype not listed here, and any other type, gives "unknown".
	 */
	public String getTxSubTypeName(byte type,byte subtype) {
		if (type == TransactionType.TYPE_ANNE_SELF_RELON.getType()) {
			if (subtype == 0) {
				return "self relon generic";
			} else if (subtype == 1) {
				return "global neuron request";
			} else if (subtype == 2) {
				return "collab response";
			} else if (subtype == 3) {
				return "keyless class request";			
			} else if (subtype == 4) {
				return "anjucator invite";
			} else if (subtype == 5) {
				return "bounty claim";
			} else if (subtype == 6) {
				return "vote call";
			} else if (subtype == 7) {
				return "asdf accept risk";
			} else if (subtype == 8) {
				return "asdf add risk";
			} else if (subtype == 9) {
				return "asdf trigger";
			} else if (subtype == 10) {
				return "asdf no more risk";
			} else if (subtype == 13) {
				return "make custodial neuron";
			} else if (subtype == 14) {
				return "announce neuron";
			} else if (subtype == 16) {
				return "anndle sellback";
			} else if (subtype == 17) {
				return "anndle renew";
			} else if (subtype == 18) {
				return "annex neuron";
			} else if (subtype == 19) {
				return "anndle buyside offer";
			} else if (subtype == 20) {
				return "anndle offer revoke";
			} else if (subtype == 21) {
				return "anndle offer accept";
			} else if (subtype == 22) {
				return "anndle offer reject";
			}			
		} else if (type == TransactionType.TYPE_ANNE_CHILD_RELON.getType()) {
			if (subtype == 0) {
				return "child relon generic";
			} else if (subtype == 1) {
				return "collab request";
			} else if (subtype == 3) {
				return "make global location";
			} else if (subtype == 4) {
				return "delegated tx";
			} else if (subtype == 6) {
				return "hanai/collab request";				
			} else if (subtype == 7) {
				return "boosties";
			} else if (subtype == 8) {
				return "pdn response";
			} else if (subtype == 9) {
				return "pdn reveal";
			} else if (subtype == 10) {
				return "anjucator invite";
			} else if (subtype == 11) {
				return "add admin";			
			} else if (subtype == 12) {
				return "asdf trigger";	
			} else if (subtype == 13) {
				return "anndle edit";
			} else if (subtype == 14) {
				return "subanndle";
			} else if (subtype == 16) {
				return "hanai request";						
			} else if (subtype == 17) {
				return "merge request";			
			}			
		} else if (type == TransactionType.TYPE_PAYMENT.getType()) {
			if (subtype == 0) {
				return "ordinary payment";
			} 
		} else if (type == TransactionType.TYPE_MESSAGING.getType()) {
			if (subtype == 0) {
				return "arbitrary message";
			}
			
		}
		return "unknown";
	}	
	
	/**
	 * Registers the ANNE self-relon and child-relon subtype tables after the base class has built
	 * its map, replacing any table it placed under these two types. Each subtype byte maps to a
	 * singleton transaction type, and bytes left out, such as self subtypes 11, 12 and 15, have no
	 * handler.
	 */
	@Override
	public void adjustTransactionTypes(Map<TransactionType.Type, Map<Byte, TransactionType>> map) {
		super.adjustTransactionTypes(map);
		Map<Byte, TransactionType> selfRelonTxSubtypes = new HashMap<> ();
		selfRelonTxSubtypes.put((byte) 0, SelfRelonTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 1, MakeGlobalTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 2, CollabReqRespTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 3, MakeKeylessNeuronTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 4,AnjInviteRespTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 5,BountyClaimTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 6,AnorgVoteCallTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 7,ASDFAcceptRiskTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 8,ASDFAddRiskTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 9,ASDFSelfTriggerTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 10,ASDFNoMoreRiskTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 13,MakeCustodialNeuronTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 14,AnnounceCustodialNeuronTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 16,AnndleSellbackTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 17,AnndleRenewTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 18,AnnexNeuronTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 19,AnndleBuysideOfferTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 20,AnndleOfferRevokeTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 21,AnndleOfferAcceptTx.INSTANCE);
		selfRelonTxSubtypes.put((byte) 22,AnndleOfferRejectTx.INSTANCE);
		
		map.put(SelfRelonTx.ANNE_TYPE, selfRelonTxSubtypes);
		
		Map<Byte, TransactionType> childRelonTxSubtypes = new HashMap<> ();
		childRelonTxSubtypes.put((byte) 0, ChildRelonTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 1, CollabReqTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 3, MakeGlobalLocationTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 4, DelegatedTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 6,HanaiCollabReqTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 7,AddBoostiesTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 8, PDNResponseTX.INSTANCE);
		childRelonTxSubtypes.put((byte) 9, RevealPDNTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 10, AnjucatorInviteTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 11, AddAdminTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 12, ASDFChildTriggerTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 13, AnndleEditTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 14, MakeSubAnndleTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 16, HanaiOutReqTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 17, MergeRequestTx.INSTANCE);
		childRelonTxSubtypes.put((byte) 18, AOTCAcceptOfferTx.INSTANCE);
		map.put(ChildRelonTx.ANNE_TYPE, childRelonTxSubtypes);
		
		
	}
	/**
	 * Adds each ANNE route only when api.addRoute accepts the name; for a refused name the map is
	 * left unchanged. Broadcasting handlers receive the parameter service and transaction manager
	 * set by initialize, the auth handlers share nodeAdmin, and chain-reading handlers are given
	 * the blockchain, store or transaction processor at registration time.
	 */
	@Override
	public void adjustAPIs(Map<String, APIServlet.HttpRequestHandler> map,Generator generator,
			APIServlet api) {
		super.adjustAPIs(map,generator,api);
		
		if (api.addRoute("addBoosties")) { map.put("addBoosties", new AddBoosties(parameterService, apiTransactionManager)); }
		if (api.addRoute("anndleBuysideOffer")) { map.put("anndleBuysideOffer", new AnndleBuysideOffer(parameterService, apiTransactionManager)); }
		if (api.addRoute("anndleOfferRevoke")) { map.put("anndleOfferRevoke", new AnndleOfferRevoke(parameterService, apiTransactionManager)); }
		if (api.addRoute("anndleOfferReject")) { map.put("anndleOfferReject", new AnndleOfferReject(parameterService, apiTransactionManager)); }
		if (api.addRoute("anndleOfferAccept")) { map.put("anndleOfferAccept", new AnndleOfferAccept(parameterService, apiTransactionManager)); }
		if (api.addRoute("anndleRenew")) { map.put("anndleRenew", new AnndleRenew(parameterService, apiTransactionManager)); }
		if (api.addRoute("anndleSellback")) { map.put("anndleSellback", new AnndleSellback(parameterService, apiTransactionManager)); }
		if (api.addRoute("annexNeuron")) { map.put("annexNeuron", new AnnexNeuron(parameterService, apiTransactionManager)); }
		if (api.addRoute("announceCustodialNeuron")) { map.put("announceCustodialNeuron", new AnnounceCustodialNeuron(parameterService, apiTransactionManager)); } 
		if (api.addRoute("anorgVoteCall")) { map.put("anorgVoteCall", new AnorgVoteCall(parameterService, apiTransactionManager)); }
		if (api.addRoute("ASDFacceptRisk")) { map.put("ASDFacceptRisk", new ASDFAcceptRisk(parameterService, apiTransactionManager)); }
		if (api.addRoute("ASDFaddRisk")) { map.put("ASDFaddRisk", new ASDFAddRisk(parameterService, apiTransactionManager)); }
		if (api.addRoute("ASDFnoMoreRisk")) { map.put("ASDFnoMoreRisk", new ASDFNoMoreRisk(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeAnndleEdit")) { map.put("makeAnndleEdit", new MakeAnndleEdit(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeAnneAdmin")) { map.put("makeAnneAdmin", new MakeAnneAdmin(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeAnjInviteResp")) { map.put("makeAnjInviteResp", new MakeAnjInviteResp(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeBountyClaim")) { map.put("makeBountyClaim", new MakeBountyClaim(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeCollabReq")) { map.put("makeCollabReq", new MakeCollabReq(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeCollabResp")) { map.put("makeCollabResp", new MakeCollabResp(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeCustodialNeuron")) { map.put("makeCustodialNeuron", new MakeCustodialNeuron(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeGlobal")) { map.put("makeGlobal", new MakeGlobal(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeGlobalLocation")) { map.put("makeGlobalLocation", new MakeGlobalLocation(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeHanaiCollabReq")) { map.put("makeHanaiCollabReq", new MakeHanaiCollabReq(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeHanaiOutReq")) { map.put("makeHanaiOutReq", new MakeHanaiOutReq(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeKeylessNeuron")) { map.put("makeKeylessNeuron", new MakeKeylessNeuron(parameterService, apiTransactionManager)); }
		if (api.addRoute("makePDN")) { map.put("makePDN", new MakePDN(parameterService, apiTransactionManager)); }
		if (api.addRoute("makeSubAnndle")) { map.put("makeSubAnndle", new MakeSubAnndle(parameterService, apiTransactionManager)); }
		if (api.addRoute("sendChildRelon")) { map.put("sendChildRelon", new SendChildRelon(parameterService, apiTransactionManager)); }
		if (api.addRoute("sendSelfRelon")) { map.put("sendSelfRelon", new SendSelfRelon(parameterService, apiTransactionManager)); }
		if (api.addRoute("viewPDN")) { map.put("viewPDN", new ViewPDN(parameterService, apiTransactionManager)); }
		
		
		if (api.addRoute("ANNODEAuthHandshake")) 	{ map.put("ANNODEAuthHandshake", new AAUTHHANDSHAKE(parameterService,nodeAdmin)); }
		if (api.addRoute("ANNODEAuthFinish")) 		{ map.put("ANNODEAuthFinish", new AAUTHFINISH(parameterService,nodeAdmin)); }
		if (api.addRoute("annodeDetails")) 			{ map.put("annodeDetails", new AnnodeDetails()); }
		if (api.addRoute("showcaseMetrics")) 		{ map.put("showcaseMetrics", new ShowcaseMetrics()); }
		if (api.addRoute("calculateAnnexPrice"))	{ map.put("calculateAnnexPrice", new CalculateAnnexPrice()); }
		
		if (api.addRoute("debug_getRAMvars"))   	{ map.put("debug_getRAMvars", new Debug_getRAMvars()); }
		if (api.addRoute("debug_ShareMiners")) 		{ map.put("debug_ShareMiners", new Debug_ShareMiners()); }
		if (api.addRoute("debug_signedToUnsigned")) { map.put("debug_signedToUnsigned", new Debug_signedToUnsigned()); }
		if (api.addRoute("debug_unsignedToSigned")) { map.put("debug_unsignedToSigned", new Debug_unsignedToSigned()); }
		if (api.addRoute("debug_checkNID")) 		{ map.put("debug_checkNID", new Debug_checkNID()); }
		if (api.addRoute("debug_clocktime")) 		{ map.put("debug_clocktime", new Debug_clocktime()); }
		// debug_checkTXID is built with both the blockchain and the unconfirmed transaction store,
		// so it can look up confirmed and pending transactions.
		if (api.addRoute("debug_checkTXID")) 		{ map.put("debug_checkTXID", new Debug_checkTXID(ANNE.getBlockchain(),ANNE.getStores().getUnconfirmedTransactionStore())); }
		if (api.addRoute("debug_investigateMerge")) { map.put("debug_investigateMerge", new Debug_investigateMerge()); }
		if (api.addRoute("debug_newNeuron")) 		{ map.put("debug_newNeuron", new Debug_newNeuron()); }
		if (api.addRoute("debug_freeze")) 			{ map.put("debug_freeze", new Debug_freeze()); }
		if (api.addRoute("debug_auditNonce"))		{ map.put("debug_auditNonce", new Debug_auditNonce(generator)); }
		if (api.addRoute("debug_WBG_hunt")) 		{ map.put("debug_WBG_hunt", new Debug_WBG_hunt()); }
		if (api.addRoute("debug_WBG_hunt_revalidate_txid")) { map.put("debug_WBG_hunt_revalidate_txid", new Debug_WBG_hunt_revalidate_txid()); }		

		if (api.addRoute("deleteLnot")) 			{ map.put("deleteLnot", new DeleteLnot()); }
		if (api.addRoute("getAChatSessions")) 		{ map.put("getAChatSessions", new GetAChatSessions()); }
		if (api.addRoute("getAllOuts")) 			{ map.put("getAllOuts", new GetAllOuts()); }
		if (api.addRoute("getAllPreloads")) 		{ map.put("getAllPreloads", new GetAllPreloads()); }
		if (api.addRoute("getAllFromNeuronRelonsGeneric")) { map.put("getAllFromNeuronRelonsGeneric", new GetAllFromNeuronRelonsGeneric()); }
		if (api.addRoute("getAllInsToTheseNids")) { map.put("getAllInsToTheseNids", new GetAllInsToTheseNids()); }
		if (api.addRoute("getAllToNeuronRelonsGeneric")) { map.put("getAllToNeuronRelonsGeneric", new GetAllToNeuronRelonsGeneric()); }
		if (api.addRoute("getAllToNeuronRelonsGeneric2")) { map.put("getAllToNeuronRelonsGeneric2", new GetAllToNeuronRelonsGeneric2()); }
		if (api.addRoute("getAndCacheFile")) 			{ map.put("getAndCacheFile", new GetAndCacheFile()); }
		if (api.addRoute("getAndCacheFileFromElement")) { map.put("getAndCacheFileFromElement", new GetAndCacheFileFromElement()); }
		if (api.addRoute("getLatestMsgs")) 			{ map.put("getLatestMsgs", new GetLatestMsgs()); }
		if (api.addRoute("getRelon")) 				{ map.put("getRelon", new GetRelon()); }
		if (api.addRoute("getRelonsWithSysRefTxid")) { map.put("getRelonsWithSysRefTxid", new GetRelonsWithSysRefTxid()); }			
		if (api.addRoute("chaseInsGWV")) 			{ map.put("chaseInsGWV", new ChaseInsGWV()); }
		if (api.addRoute("chaseInsWithRelnGWV"))    { map.put("chaseInsWithRelnGWV", new ChaseInsWithRelnGWV()); }
		if (api.addRoute("getAllMyStuff")) 			{ map.put("getAllMyStuff", new GetAllMyStuff()); }
		if (api.addRoute("getAllNeuronsFor"))		{ map.put("getAllNeuronsFor", new GetAllNeuronsFor()); }
		if (api.addRoute("getAllPaymentsIn")) 		{ map.put("getAllPaymentsIn", new GetAllPaymentsIn()); }
		if (api.addRoute("getAllPayments")) 		{ map.put("getAllPayments", new GetAllPayments()); }
		if (api.addRoute("getAnndlePricing")) 		{ map.put("getAnndlePricing", new GetAnndlePricing()); }
		if (api.addRoute("getANNEID"))             	{ map.put("getANNEID", new GetANNEID()); }
		if (api.addRoute("getANNEID_ranks"))       	{ map.put("getANNEID_ranks", new GetANNEID_ranks()); }
		if (api.addRoute("getANNEXWhales"))  		{ map.put("getANNEXWhales", new GetANNEXWhales()); }
		if (api.addRoute("getANNE_epochDate"))	    { map.put("getANNE_epochDate", new GetANNE_epochDate()); }
		if (api.addRoute("getAplex")) 				{ map.put("getAplex", new GetAplex()); }
		if (api.addRoute("getAplexDebug")) 			{ map.put("getAplexDebug", new GetAplexDebug()); }
		if (api.addRoute("getAwarvuMetaSummary"))   { map.put("getAwarvuMetaSummary", new GetAwarvuMetaSummary()); }
		if (api.addRoute("getAwarvuSummaryFor")) 	{ map.put("getAwarvuSummaryFor", new GetAwarvuSummaryFor()); }
		if (api.addRoute("getBlock")) 				{ map.put("getBlock", new GetBlock(ANNE.getBlockchain())); }
		if (api.addRoute("getByAltBeTextAndBe"))	{ map.put("getByAltBeTextAndBe", new GetByAltBeTextAndBe()); }
		if (api.addRoute("getByClassAndRelon"))		{ map.put("getByClassAndRelon", new GetByClassAndRelon()); }
		if (api.addRoute("getCompany")) 			{ map.put("getCompany", new GetCompany()); }
		if (api.addRoute("getDirectFundsOf")) 		{ map.put("getDirectFundsOf", new GetDirectFundsOf()); }
		if (api.addRoute("getGlobal")) 				{ map.put("getGlobal", new GetGlobal()); }
		if (api.addRoute("getLastBlocks")) 			{ map.put("getLastBlocks", new GetLastBlocks(ANNE.getBlockchain())); }
		if (api.addRoute("getLnots")) 				{ map.put("getLnots", new GetLnots()); }
		if (api.addRoute("getLocation")) 			{ map.put("getLocation", new GetLocation()); }
		if (api.addRoute("getLocationParts")) 		{ map.put("getLocationParts", new GetLocationParts()); }
		if (api.addRoute("getMergeReconByTXID"))	{ map.put("getMergeReconByTXID", new GetMergeReconByTXID()); }
		if (api.addRoute("getMergeReconByNids"))	{ map.put("getMergeReconByNids", new GetMergeReconByNids()); }
		if (api.addRoute("getMsgsForSesh")) 		{ map.put("getMsgsForSesh", new GetMsgsForSesh()); }
		if (api.addRoute("getNamedLocation")) 		{ map.put("getNamedLocation", new GetNamedLocation()); } 
		if (api.addRoute("getNaplexByClass"))		{ map.put("getNaplexByClass", new GetNaplexByClass()); }
		if (api.addRoute("getNeuron")) 				{ map.put("getNeuron", new GetNeuron()); }
		if (api.addRoute("getNidsByAnums")) 		{ map.put("getNidsByAnums", new GetNidsByAnums()); }
		if (api.addRoute("getPendings")) 			{ map.put("getPendings", new GetPendings()); }
		if (api.addRoute("getPerson")) 				{ map.put("getPerson", new GetPerson()); }
		if (api.addRoute("getPersonWithBday")) 		{ map.put("getPersonWithBday", new GetPersonWithBday()); }
		if (api.addRoute("getRedlist")) 			{ map.put("getRedlist", new GetRedlist()); }
		// The route check and the handler are both registered under "getRichList".
		if (api.addRoute("getRichList")) 			{ map.put("getRichList",  new GetRichList()); }
		if (api.addRoute("getRelonsWithTo")) 		{ map.put("getRelonsWithTo",  new GetRelonsWithTo()); }
		if (api.addRoute("getSpecificAwarenesses")) { map.put("getSpecificAwarenesses",  new GetSpecificAwarenesses()); }
		if (api.addRoute("getSubAnndle"))			{ map.put("getSubAnndle",  new GetSubAnndle()); }
		if (api.addRoute("getTopXAnnexByLevel"))	{ map.put("getTopXAnnexByLevel",  new GetTopXAnnexByLevel()); }
		if (api.addRoute("getTXIDSThatDontExistInMEMPOOOL")) { map.put("getTXIDSThatDontExistInMEMPOOOL",  new GetTXIDSThatDontExistInMEMPOOOL(ANNE.getTransactionProcessor())); }
		if (api.addRoute("getVoteData")) 			{ map.put("getVoteData",  new GetVoteData()); }
		if (api.addRoute("hypergraphSearchWithRelons")) { map.put("hypergraphSearchWithRelons",  new HypergraphSearchWithRelons()); }
		if (api.addRoute("javscriptErrorReporting")) 	{ map.put("javscriptErrorReporting",  new JavscriptErrorReporting()); }
		if (api.addRoute("lookupNid")) 				{ map.put("lookupNid",  new LookupNid()); }
		if (api.addRoute("lookupNids")) 			{ map.put("lookupNids",  new LookupNids()); }
		if (api.addRoute("lookupNidsGetAllOuts")) 	{ map.put("lookupNidsGetAllOuts",  new LookupNidsGetAllOuts()); }
		if (api.addRoute("lookupNidsNonAwareness")) { map.put("lookupNidsNonAwareness",  new LookupNidsNonAwareness()); }
		if (api.addRoute("lookupTxids")) 			{ map.put("lookupTxids",  new LookupTxids()); }
		if (api.addRoute("nukePeer")) 				{ map.put("nukePeer",  new NukePeer()); }
		if (api.addRoute("participantChase")) 		{ map.put("participantChase",  new ParticipantChase()); }
		if (api.addRoute("queryByRelonJSON")) 		{ map.put("queryByRelonJSON",  new QueryByRelonJSON()); }
		if (api.addRoute("queryForAndy")) 			{ map.put("queryForAndy",  new QueryForAndy()); }
		if (api.addRoute("queryForAwareness")) 		{ map.put("queryForAwareness",  new QueryForAwareness()); }
		if (api.addRoute("queryForCircuitOutsAndIns")) { map.put("queryForCircuitOutsAndIns",  new QueryForCircuitOutsAndIns()); }
		if (api.addRoute("queryForDelete"))			{ map.put("queryForDelete",  new QueryForDelete()); }
		if (api.addRoute("queryForHanai")) 			{ map.put("queryForHanai",  new QueryForHanai()); }
		if (api.addRoute("queryForHanaiResponseTo")) { map.put("queryForHanaiResponseTo",  new QueryForHanaiResponseTo()); }
		if (api.addRoute("queryForIdentity")) 		{ map.put("queryForIdentity",  new QueryForIdentity()); }
		if (api.addRoute("queryForInstChildren")) 		{ map.put("queryForInstChildren",  new QueryForInstChildren()); }
		if (api.addRoute("queryForIns")) 			{ map.put("queryForIns",  new QueryForIns()); }
		if (api.addRoute("queryForInsWithTo")) 		{ map.put("queryForInsWithTo",  new QueryForInsWithTo()); }
		if (api.addRoute("queryForLatestXANNEX")) 	{ map.put("queryForLatestXANNEX",  new QueryForLatestXANNEX()); }
		if (api.addRoute("queryForLocationParts"))  { map.put("queryForLocationParts",  new QueryForLocationParts()); }
		if (api.addRoute("queryForOuts")) 			{ map.put("queryForOuts",  new QueryForOuts()); }
		if (api.addRoute("queryForOuts_BEM")) 		{ map.put("queryForOuts_BEM",  new QueryForOuts_BEM()); }
		if (api.addRoute("queryForOutsAndIns")) 	{ map.put("queryForOutsAndIns",  new QueryForOutsAndIns()); }
		if (api.addRoute("queryForOutsAndInsFroms")) { map.put("queryForOutsAndInsFroms",  new QueryForOutsAndInsFroms()); }
		if (api.addRoute("queryForOutsAndIns_BEM")) { map.put("queryForOutsAndIns_BEM",  new QueryForOutsAndIns_BEM()); }
		if (api.addRoute("queryForOutsFroms_not"))	{ map.put("queryForOutsFroms_not",  new QueryForOutsFroms_not()); }
		if (api.addRoute("queryForOuts_not"))		{ map.put("queryForOuts_not",  new QueryForOuts_not()); }
		if (api.addRoute("queryForRecents"))  		{ map.put("queryForRecents",  new QueryForRecents()); }
		if (api.addRoute("queryForNakedText"))  	{ map.put("queryForNakedText",  new QueryForNakedText()); }
		if (api.addRoute("queryForText")) 			{ map.put("queryForText",  new QueryForText()); }
		if (api.addRoute("queryForTextAndBe")) 		{ map.put("queryForTextAndBe",  new QueryForTextAndBe()); }
		if (api.addRoute("queryForText_BEM"))		{ map.put("queryForText_BEM",  new QueryForText_BEM()); }
		if (api.addRoute("queryTosFromRelns")) 		{ map.put("queryTosFromRelns",  new QueryTosFromRelns()); }
		if (api.addRoute("sendMsgForSesh")) 		{ map.put("sendMsgForSesh",  new SendMsgForSesh()); }
		if (api.addRoute("serveFile")) 				{ map.put("serveFile",  new ServeFile()); }
		if (api.addRoute("saveLocalRelon")) 		{ map.put("saveLocalRelon",  new SaveLocalRelon()); }
		if (api.addRoute("getPrivateFolderAbsolute")) 		{ map.put("getPrivateFolderAbsolute",  new GetPrivateFolderAbsolute()); }
		
		if (api.addRoute("avoidCorsWIKISPOOKS")) 		{ map.put("avoidCorsWIKISPOOKS",  new AvoidCorsWIKISPOOKS()); }
		if (api.addRoute("avoidCorsDBPEDIA")) 			{ map.put("avoidCorsDBPEDIA",  new AvoidCorsDBPEDIA()); }
		if (api.addRoute("avoidCorsWikimediaImg")) 		{ map.put("avoidCorsWikimediaImg",  new AvoidCorsWikimediaImg()); }
		
		
	}
}
