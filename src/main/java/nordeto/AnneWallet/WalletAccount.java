/*
 * Holds one wallet account's display and chain state: its nid, a cached Account, public key
 * validity, name, identity class, origin and avatar sources. Constructors either do a full load
 * through loadFull, which reads the Account, local-only relations and the cached neuron record, or
 * only set a name and leave bLOADED false. Balance getters refetch the Account on each call so
 * figures track the chain, and the icon getters try the avatar sources in a fixed order. GUI
 * helpers paint buttons from these fields, and the owning ANNEWallet, when set, is asked to redraw
 * its card after avatar changes.
 */
package nordeto.AnneWallet;

import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.db.tables.AccountBalance;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.AccountBalanceRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.ImgTools;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.a2aFileHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronCache;
import nordeto.utils.RelonUtils;

import qualelix.Account;
import qualelix.db.sql.Db;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStoreImpl;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.IIOException;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.jfree.chart.ChartPanel;
import org.jooq.SelectConditionStep;

public class WalletAccount {
	
	private byte[] pubKey = null;
	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}
	public byte[] getPubKey() {
		return this.pubKey;
	}
	
	/**
	 * Cached Account; getAcct fetches it only while null, whereas refreshAcct and the balance
	 * getters always refetch it.
	 */
	private Account acct = null;
	public Account getAcct() {
		if(this.acct == null) {
			this.acct = Account.getAccount(this.nid);
		}
		return this.acct;
	}
	public void refreshAcct() {
		this.acct = Account.getAccount(this.nid);
	}
	
	public ANNEWallet aw = null;
	
	/**
	 * Lightweight constructor: fetches the Account but loads no neuron data, leaves aw null and
	 * bLOADED false.
	 */
	public WalletAccount(Long nid) {
		this.nid = nid;
		this.acct = Account.getAccount(this.nid);
	}
	
	public WalletAccount(ANNEWallet aw, Long nid, Account acct) {
		this.aw = aw;
		this.nid = nid;
		this.loadFull(acct);
	}

	/**
	 * Sets only the name, so neuron metadata, avatars and flags keep their defaults until loadFull
	 * or reload runs.
	 */
	public WalletAccount(ANNEWallet aw, Long nid, String name) {
		this.aw = aw;
		this.nid = nid;
		this.acct = Account.getAccount(this.nid);
		this.setName(name);
		this.bLOADED = false; // not loaded since wasn't full load
	}
	
	/**
	 * Null until a positive height is set or a pending pubkey announcement is looked up.
	 */
	private Integer expected_onboarding_height = null;
	public void setPendingOnboarding(int expected_onboarding_height) {
		CDEBUG.printf(CDEBUG.CYAN, "setting pending onboarding for " + this.getBestName() + " height:"+expected_onboarding_height);
		// Zero or negative heights are ignored, keeping any earlier value.
		if(expected_onboarding_height > 0) {
			this.expected_onboarding_height = expected_onboarding_height;
		}
	}
	
	public Integer getPendingPubKeyOnboarding() {
		// aw must be set, since its pending flag is read without a null check; while the flag is
		// on, the height is re-read from the network parameters on each call, replacing any value
		// from setPendingOnboarding.
		if(this.aw.bONBOARD_pending) {
			CDEBUG.printf(CDEBUG.CYAN, "we have a pending onboard expected..");
			this.expected_onboarding_height = NetworkParametersAnneBase.getInstance().getPendingPubkeyAnnouncement(this.nid);
		}
		return this.expected_onboarding_height;
	}
	
	public Boolean getPendingNeuronOnboarding() {
		if(this.aw.bNEURON_pending) {
			return true;
		}
		return false;
	}
	
	public Long getUnconfBalanceAnniesDelta() {
		UnconfirmedTransactionStoreImpl unconf = (UnconfirmedTransactionStoreImpl) ANNE.getStores().getUnconfirmedTransactionStore();
		// Unconfirmed change for this nid; a null from the store means nothing pending and becomes
		// 0.
		Long unconfannies = unconf.getUnconfScatDelta(this.nid);
		if(unconfannies == null) {
			return 0L;
		}
		return unconfannies;
	}
	
	public Long getSpendableNowAnnies() {
		// An account that had no Account stays at 0 without a refetch; otherwise the Account is
		// refetched and checked again, because the lookup can return null.
		if(this.acct == null) {
			return 0L;
		}
		this.acct = Account.getAccount(this.nid); // refresh
		if(this.acct == null) { return 0L; }
		return acct.getSpendableBalaneAnnies();
	}
	
	public Long getScatBalanceAnnies() {
		if(this.acct == null) {
			return 0L;
		}
		this.acct = Account.getAccount(this.nid); // refresh
		return acct.getScatBalanceAnnies();
	}
	
	public Long getAnniesMined() {
		if(this.acct == null) {
			return 0L;
		}
		// Integer division by 100, so a forged balance of 250 yields 2.
		return acct.getForgedBalanceNQT() / 100L;
	}
	
	private Boolean bPRIMARY = false;
	public void setAsPrimary() {
		this.bPRIMARY = true;
	}
	public Boolean isPrimary() {
		return this.bPRIMARY;
	}
	
	public Long nid = null;
	public String getNidlongstr() {
		return NidUtils.getUnsignedString(this.nid);
	}
	public String name = null;
	public Boolean nameExists() {
		// True only for a non-null, non-empty name; setName already stores empty names as null.
		if(this.name != null && this.name.length() > 0) {
			return true;
		}
		return false;
	}
	public String getBestName() {
		if(this.name != null) {
			return this.name;
		}
		// Falls back to the unsigned string form of nid when no name is stored.
		return NidUtils.getUnsignedString(this.nid);
	}
	public void namedDeleted(Long txid_pruned, String name) {
		NeuronsRecord nr = NeuronCache.getNeuron(this.nid);
		String nm = RelonUtils.getTextFromAnblId(nr.getAnblId());
		if(nm != null && nm.equals(name)) {
			this.setName(null);
		}
		this.setName(nm);
	}
	public String pending_name = null;
	
	public void setPendingName(Long txid, String name)  {
		this.pending_name = name;
	}
	
	public Long pending_identity_class = null;
	
	public void setPendingClass(Long txid, Long class_nid) {
		this.pending_identity_class = class_nid;
	}
	
	public Boolean bPUBKEYVALID = false;
	public Boolean bNEURONEXISTS = false;
	public Long parentClass = null;
	public String parentClassText = null;
	public String getBeName() {
		return this.parentClassText;
	}
	
	public Boolean bVALID_IDENTITY_TYPE = false;
	public Boolean bNOT_AN_IDENTITY = false;
	
	private String encryptedSeed = null;
	public void setEncryptedSeed(String eseed) {
		this.encryptedSeed = eseed;
	}
	
	public Boolean hasESEED() {
		if(this.encryptedSeed != null) {
			return true;
		}
		return false;
	}
	
	public String getESEED() {
		return this.encryptedSeed;
	}
	
	/**
	 * Identity type of this wallet account, used to display its icon and identity class in the wallet.
	 * @return NID of the parent class, or null if none is set.
	 */
	public Long getIdentityClass() {
		if(this.parentClass != null) {
			return this.parentClass;
		}
		return null;
	}

	/**
	 * Shows the class text, or a yellow "(no id type)" placeholder when the text is null or empty,
	 * then repaints so the change shows at once.
	 */
	public void setClassNidGUI(JButton acctClass, Color bgColor) {
		acctClass.setBackground(bgColor);
		if(this.parentClassText != null && !this.parentClassText.isEmpty()) {
			acctClass.setText(this.parentClassText);
		} else {
			acctClass.setText("(no id type)");
			acctClass.setForeground(ANNEColors.COLOR_YELLOW);
		}
		acctClass.repaint();
	}

	public void setNameGUI(JButton acctName, Color bgColor) {
		acctName.setBackground(bgColor);
		if(this.name != null && !this.name.isEmpty()) {
			// Names over 30 characters show their first 30 plus "...", so a 40-character name
			// displays as 33 characters.
			if(this.name.length() > 30) {
				acctName.setText(this.name.substring(0, 30) + "..."); // shortened for display only; the stored name stays whole
			} else {
				acctName.setText(this.name);
			}
		} else {
			acctName.setText("(no name)");
			acctName.setForeground(ANNEColors.COLOR_YELLOW);
		}
		acctName.repaint();
	}

	private RelonsThisAnnodeOnlyRecord ghostImgRelon = null;
	public void setGhostImg(RelonsThisAnnodeOnlyRecord ghostImgRelon) {
		this.ghostImgRelon = ghostImgRelon;
		// The relation's target is tried as a png local avatar; setAvatarInLocalOnly leaves the
		// avatar as it was if no 12x12 icon loads for it.
		this.setAvatarInLocalOnly(this.ghostImgRelon.getToA(), "png");
	}
	
	private String avatar_in_cache = "";
	
	public Boolean setAvatarInCache(String aic) {
		// Accepts the name only if a 12x12 cache icon loads for it, otherwise returns false and
		// keeps the old value.
		if(a2aFileHelper.getCacheIconByName(aic, 12, 12) == null) { return false; }
		this.avatar_in_cache = aic;
		return true;
	}
	
	public String getAvatarInCache() {
		return this.avatar_in_cache;
	}
	
	private Long localAvatarNid = null;
	public String localAvatarNid_ext = null;
	public Boolean setAvatarInLocalOnly(Long localAvatarImg, String ext) {
		if(a2aFileHelper.getLocalIconByNid(localAvatarImg, ext, 12, 12) == null) { return false; }
		this.localAvatarNid = localAvatarImg;
		this.localAvatarNid_ext = ext;
		return true;
	}
	
	public Long getLocalAvatarInLocalOnly() {
		return this.localAvatarNid;
	}
	
	public void unlinkGhostImg() {
		// Clears the local avatar fields, then asks the owning wallet, if any, to reset its local
		// avatar and redraw the active card.
		this.localAvatarNid = null;
		this.localAvatarNid_ext = null;
		if(this.aw != null) {
			this.aw.resetLocalAvatar();
		}
		if(this.aw != null) {
			this.aw.refreshActiveCard();
		}
	}
	
	public void resetAvatarInLocal() {
		this.localAvatarNid = null;
		this.localAvatarNid_ext = null;
	}
	
	public Boolean setAvatarInNeurons(Long txid, Long file_nid) {
		// Returns true whatever setPrimaryAFR reports.
		this.setPrimaryAFR(txid, file_nid);
		return true;
	}
	
	public Long getAvatarInNeurons() {
		if(this.primary_img_afr == null) { return null; }
		return this.primary_img_afr.getNid();
	}
	
	public Boolean hasAvatarAndExtInNeurons() {
		if(this.primary_img_afr != null) { return true; }
		return false;
	}
	
	public void unlinkRealImg() {
		// primary_img_afr must be set here; its stored linking txid is cleared before the
		// reference is dropped.
		this.primary_img_afr.setTxidMisc(null);
		this.primary_img_afr = null;
		if(this.aw != null) {
			this.aw.refreshActiveCard();
		}
	}
	
	public ImageIcon getBestProfileIcoImg(Integer size) {
		ImageIcon ii = null;
		// Sources are tried in order: the on-chain neuron image, then the local avatar, then the
		// cache name; the first non-null source decides the result even if its icon fails to load.
		if(this.primary_img_afr != null) {
			try {
				ii = a2aFileHelper.getNeuronIconByNid(this.primary_img_afr.getNid(), this.primary_img_afr.getExt(), size, size);
				return ii;
			} catch (IIOException e) {
				// With the read failed, ii is still null, so the neuron image reference is dropped
				// and later calls move on to the local and cache sources.
				e.printStackTrace();
				// The neuron image is in the database but didn't load as a valid icon.
				if(ii == null) {
					// The neuron file is broken -- so just turn off primary_img_afr because it's invalid.
					this.primary_img_afr = null;
				}
				return null;
			}
		}
		if(this.localAvatarNid != null) {
			ii = a2aFileHelper.getLocalIconByNid(this.localAvatarNid, this.localAvatarNid_ext, size, size);
			// A failed load clears localAvatarNid, so the next call skips to the cache source.
			if(ii == null) {
				// The local file didn't load -- so just turn off localAvatarNid because it's invalid.
				this.localAvatarNid = null;
			}
			return ii;
		}
		if(this.avatar_in_cache != null) {
			ii = a2aFileHelper.getCacheIconByName(this.avatar_in_cache, size, size);
			if(ii == null) {
				this.avatar_in_cache = null;
			}
			return ii;
		}
		return null;
	}
	
	public ImageIcon getBestProfileImgAutoCrop(Integer size) {
		// Same source order as getBestProfileIcoImg, but the neuron image is read from its file
		// and square-cropped to size, and failed loads clear nothing.
		if(this.primary_img_afr != null) {
			File neuronfile = a2aFileHelper.getNeuronsFile(this.primary_img_afr);
			return ImgTools.smartSquareCropper(neuronfile, size);
		}
		if(this.localAvatarNid != null) {
			return a2aFileHelper.getLocalIconByNid(this.localAvatarNid, this.localAvatarNid_ext, size, size);
		}
		if(this.avatar_in_cache != null) {
			return a2aFileHelper.getCacheIconByName(this.avatar_in_cache, size, size);
		}
		return null;
	}
	
	public Boolean bLOADED = false;
	
	public ChartPanel balanceHistory = null;
	public ChartPanel getBalanceHistoryChart() {
		// Built once and cached; later calls return the same panel even after balances change,
		// until balanceHistory is set back to null.
		if(this.balanceHistory != null) {
			return this.balanceHistory;
		}
		if(this.bPUBKEYVALID == false) { return null; } // can't get balance history for pubkeyless account
		Collection<AccountBalanceRecord> dbRecords = null;
		// Reads every ACCOUNT_BALANCE row for this nid sorted by ascending height, the order
		// handed to the chart builder.
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<AccountBalanceRecord> request =
    								 ctx.selectFrom(AccountBalance.ACCOUNT_BALANCE)
    								 .where(AccountBalance.ACCOUNT_BALANCE.ID.eq(nid));
    		return request.orderBy(AccountBalance.ACCOUNT_BALANCE.HEIGHT.asc()).fetch();
    	});
		this.balanceHistory = BalanceHistoryChart.makeBalanceHistoryChart(dbRecords);
		return this.balanceHistory;
	}
	
	public void reload() { // refresh the account and reload all data
		// Refetches the Account and runs loadFull again; fields loadFull does not overwrite, such
		// as an earlier name or avatar, keep their values.
		this.acct = Account.getAccount(nid);
		this.loadFull(this.acct);
	}
	
	public NeuronsRecord getNR() {
		return NeuronCache.getNeuron(this.nid);
	}
	
	public Byte origin = null;
	public String getOriginText() {
		// An account without a neuron record leaves origin null, which reads as unknown here.
		if(this.origin == null) {
			return "?";
		} else if(this.origin == 0) {
			return "broadcast";
		} else if(this.origin == 1) {
			return "node";
		} else if(this.origin == 2) {
			return "inception";
		}  else if(this.origin == 3) {
			return "owner proved";
		} else if(this.origin == 4) {
			return "contract";
		} else if(this.origin == 5) {
			return "keyless";
		} else if(this.origin == 6) {
			return "global";
		}
		return "?"; // not one of the known origins
	}
	
	/**
	 * Load key metadata and BEs about the neuron.
	 */
	public void loadFull(Account acct) {
		this.acct = acct;
		// bPUBKEYVALID becomes true only when the Account exists and its public key bytes are not
		// all zero, and only then is pubKey set from it.
		if(this.acct == null) {
			this.bPUBKEYVALID = false;
		} else {
			if(this.acct.hasNonZeroPubKeyBytes()) {
				this.bPUBKEYVALID = true;
				this.setPubKey(acct.getPublicKey());
			} else {
				this.bPUBKEYVALID = false;
			}
		}
		// Local-only relations are read before the neuron lookup, so a local avatar is found even
		// for accounts without a neuron record.
		this.loadGhosts();
		NeuronsRecord nr = NeuronCache.getNeuron(this.nid);
		// Without a neuron record the account still counts as loaded, with origin, name and class
		// left as they were.
		if(nr == null) {
			this.bNEURONEXISTS = false;
			this.bLOADED = true;
			return;
		}
		this.origin = nr.getOrigin();
		this.bNEURONEXISTS = true;
		String nm = RelonUtils.getTextFromAnblId(nr.getAnblId());
		this.setName(nm);
		this.setParentClass(nr.getBe());
		// Runs last, after the class is set, and may set primary_img_afr from the first image
		// relation whose file is accepted.
		this.loadRelonsFromHG();
		this.bLOADED = true;
	}
	/**
	 * Separately, check for any local-only non-peered relations.
	 */
	public void loadGhosts() {
		// find ghost img relon
		Long primary_img_nid = NidUtils.getSignedLong("7776249509320308559");
		Collection<RelonsThisAnnodeOnlyRecord> localRels = LocalRelons.getAllFrom(nid);
		// Only relations whose reln equals primary_img_nid are used; if several match, each goes
		// through setGhostImg and the last one whose icon loads supplies the avatar.
		for(RelonsThisAnnodeOnlyRecord local : localRels) {
			if(local.getReln().equals(primary_img_nid)) {
				this.setGhostImg(local);
			} // other local relations are ignored
		}
	}
	/**
	 * Sets the display name; empty names and names equal to the account id are stored as null.
	 */
	public void setName(String name) {
		if(name == null || name.length() == 0) {
			this.name = null;
		} else if(name.equals(NidUtils.getUnsignedString(this.nid))) {
			this.name = null;
		} else {
			this.name = name;
		}
	}
	public Collection<NarrRecord> getNames() {
		return RelonQueries.getAllBesText(this.nid);
	}
	public void setParentClass(Long be_class) {
		this.parentClass = be_class;
		// be_class must not be null, as equals is called on it; the E.I. class gets a fixed label
		// instead of a text lookup.
		if(be_class.equals(AnneConstants.NID_ID_EI)) {
			this.parentClassText = "E.I.";
		} else {
			this.parentClassText = RelonUtils.getTextFromNid(this.parentClass);
		}
		if(this.parentClassText != null && this.parentClassText.equals("ANNE-CHAIN miner")) { // shortened for display
			this.parentClassText = "miner";
		}
		// Identity classes and NID_ANORG mark a valid identity type; once bNOT_AN_IDENTITY is set
		// true it stays true even if a later call finds a valid class.
		if(AnneConstants.IsIdentity_class(this.parentClass) || this.parentClass.equals(AnneConstants.NID_ANORG)) {
			this.bVALID_IDENTITY_TYPE = true;
		} else {
			this.bVALID_IDENTITY_TYPE = false;
			this.bNOT_AN_IDENTITY = true;
		}
	}
	private Collection<NarrRecord> rels = null;
	public FileRecord primary_img_afr = null;
	public Long getImgRelonTXID() {
		if(this.primary_img_afr == null) {
			return null;
		}
		return this.primary_img_afr.getTxidMisc();
	}
	public Boolean setPrimaryAFR(Long txid, Long nid) {
		// Fetches the file record for nid, loading its data if not yet chased, and accepts it only
		// when it has an extension and passes testFileData; a null txid or nid returns false at
		// once.
		if(txid == null || nid == null) { return false; }
		FileRecord afr = AnneFileRegistry.getInstance().getFileRecord(nid, true, RelonDataEntry.DATA_SPACE.ANNE);
		if(afr.isChased() == false) {
			afr.loadData(); // could be cached or database..
		}
		if(afr.getExt() != null) {
			if(afr.testFileData()) {
				this.primary_img_afr = afr;
				this.primary_img_afr.setTxidMisc(txid); // remember the transaction that linked this image
				return true;
			}
		}
		return false;
	}
	public Boolean loadRelonsFromHG() {
		Long primary_img_nid = NidUtils.getSignedLong("7776249509320308559");
		// Outgoing relations are scanned in query order, and the first image relation whose file
		// is accepted stops the scan with true.
		this.rels = RelonQueries.getOutsForWalletId(nid);
		for(NarrRecord narr : rels) {
			if(narr.getReln().equals(primary_img_nid)) {
				Boolean good = setPrimaryAFR(narr.getTransactionId(), narr.getToA());
				if(good) { return true; }
			}
		}
		return false;
	}
	
	/**
	 * Find NIDs of the image neurons owned by this wallet, without duplicates.
	 * @return ArrayList(Long)
	 */
	public ArrayList<Long> getMyNeuronImgNids() {
		// Selects rows owned by this nid whose be is NID_IMG.
		Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> {
    		SelectConditionStep<NarrRecord> request =
    								 ctx.selectFrom(Narr.NARR)
    								 .where(Narr.NARR.OWNED_BY.eq(this.nid).and(Narr.NARR.BE.eq(AnneConstants.NID_IMG)));
    		return request.fetch();
    	});
		ArrayList<Long> img_nids = new ArrayList<Long>();
		for(NarrRecord narr : dbRecords) {
			// The indexOf check skips repeats while keeping first-seen order, so from-nids 7, 9, 7
			// give [7, 9].
			if(img_nids.indexOf(narr.getFromNid()) != -1) { continue; }
			img_nids.add(narr.getFromNid());
		}
		return img_nids;
	}
}
