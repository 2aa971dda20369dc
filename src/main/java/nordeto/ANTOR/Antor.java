package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.a2aFileHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import qualelix.props.Props;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Random;

/** this class is all about managing A2A in a file agnostic way */
public class Antor
{



	public Integer dmPeerUID = null;
	public ArrayList<Integer> provider_uids = new ArrayList<>();
	public ArrayList<Long> provider_nids = new ArrayList<>();
	public ArrayList<AntTrack> ants = new ArrayList<>();
	public Integer antor_id = null;
	public ArrayList<Integer> peerUIDs = new ArrayList<>();
	public Long fileNid = null;
	public JsonObject antorJO = null; // probably nice to have? At least temporarily.
	public void setAntorJO(JsonObject jo) {antorJO=jo;}

	public String getBestName() { if (this.afr==null) return ""; return this.afr.getBestName(); }


	public String fingerFR = null; // only for when we are acting the part of server

	private AntorManager.ANTOR_RT status = AntorManager.ANTOR_RT.A2A_NOT_SET;

	public int last_good_peer = -1;

	public Boolean bOURS = false;  // no uid/peer for this one!
	public int ANT_SIZE_b = 1024 * 500; // default to 500kb, replaced by the constructor's ant size
	public long totalb64length = 0;
	public long fileSize=0;
	public String ext=null;
	public FileRecord afr = null; // the file record for this antor, once it has been looked up


	public byte[] decodedImageData=null;

	/** seconds since epoch when the download completed, 0 while not complete */
	public int timeComplete=0;


	private ArrayList<Integer> peersToAsk = new ArrayList<>();
	public void setPeersToAsk(ArrayList<Peer> pta)
	{
		if (pta==null)
		{
			System.out.println("NO PEERS TO ASK!!!!");
			return;
		}

		for(Peer p : pta)
		{
			peersToAsk.add(p.getUID());
		}
	}
	public ArrayList<Integer> getPeersToAsk() {return this.peersToAsk; }






	public void getAndSetAFR(FileRecord afrIN)
	{
		CDEBUG.printf(CDEBUG.CYAN, "(getAndSetAFR)");
		// The record is set only once. Later calls keep the first record.
		if (this.afr!=null) return; // already loaded yeah!
		if (afrIN!=null)
		{
			// The record is chased only while no extension is known yet.
			if (this.getBestExt().length()==0) afrIN.chase();
			setAFR(afrIN);
		}
		else
		{
			if (this.fileNid==null)
			{
				System.out.println("we have no fileNid to get AFR with.");
				return;
			}
			AnneFileRegistry AF = NetworkParametersAnneBase.getInstance().getAF();
			if (AF==null)
			{
				System.out.println("somehow we have no AF???");
				return;
			}
			FileRecord afr = AF.getFileRecord(this.fileNid,true,RelonDataEntry.DATA_SPACE.ANNE);
			if (afr!=null)
			{
				if (this.getBestExt().length()==0) afr.chase();
				setAFR(afr);
			}
			else
			{
				// The local-only record is looked up but not stored here.
				afr = AF.getFileRecord(this.fileNid,true,RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
				if (afr==null) System.out.println("could not (anotor.getAndSetAFR)");
			}
		}

		if (this.afr==null)
		{
			return;
		}
		return;
	}





	public void setAFR(FileRecord afr)
	{
		CDEBUG.printf(CDEBUG.CYAN, "setAFR");
		// setAFR ignores calls once a record is set.
		if (this.afr!=null) return;
		this.afr=afr;
		this.setFingerFromRequestor(afr.getFinger()); // this is not right, yeah.? It's the peer's finger, not, the requestors. WTF?
		this.setExt(afr.getExt());

		System.out.println("setting AFR for fileNid:"+this.fileNid);
	}


	public void setStatus(AntorManager.ANTOR_RT status)
	{
		this.status=status;
		// Preloading cascades to every ant. Other statuses leave the ants as they are.
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_PRELOADED))
		{
			for(AntTrack at : ants)
			{
				at.setStatusDefault(AntTrack.AntTrackStatus.ATS_PRELOADED); // so, in this case, when we change the overall status, change the child status.
			}
		}
	}
	public AntorManager.ANTOR_RT getStatus() {return this.status;}

	public String getPrettyFileSize()
	{
		if (this.afr==null)
		{
			System.out.println("FIX THIS YOU JACKASS");
			return "AFR MISSING";
		}
		return a2aFileHelper.formatSize(this.afr.getSize());
	}



	/**
	 * create a new antor
	 * @param antor_id
	 * @param peerUID
	 * @param file_nid
	 * @param ANT_SIZE_kb
	 */
	public Antor(Integer antor_id, Integer peerUID, Long file_nid, int ANT_SIZE_kb)
	{
		this.antor_id=antor_id;
		this.fileNid = file_nid;


		// The size in kb is multiplied by 1000, not 1024. For example, 500 gives 500000 bytes,
		// which replaces the 512000 default set on the field.
		ANT_SIZE_b = ANT_SIZE_kb * 1000;
		if (peerUID!=null)
		{
			peerUIDs.add(peerUID);
		}
		else
		{
			bOURS=true; // we are here.  we are the server and local file.
		}
	}


	/** we should probably set .afr as well, but for the time being it's nice to have a voice for display, it can look to same implementation as the afr. */
	public String getBestExt()
	{
		if (this.ext!=null && this.ext.length()>0) return this.ext;
		if (afr!=null) { this.ext=afr.getExt(); return this.ext;}
		return "";
	}

	public String htmlFormattedPrint() {

		ArrayList<String> lines = new ArrayList<>();

		if (this.afr!=null)
		{

			/** does the name not display, but the ext does? */
			lines.add("<B>name</b>:" + afr.getName());
			lines.add("<b>ext</b>:" + this.getBestExt());
			lines.add("" + afr.getPath());
		}
		else
		{
			lines.add("<B>** afr not set **</b>");
		}
		lines.add("<B>ant size max</b>:" + ANT_SIZE_b);
		String ants_lbl=" ants: unk";
		if (ants.size()==1) ants_lbl = " ants: 1"; else ants_lbl = " ants: " + ants.size();
		lines.add("<B>fileSize</b>:" + this.getPrettyFileSize() + ants_lbl);
		lines.add("<B>nid</b>:" + this.fileNid);
		lines.add("<B>finger</b>:" + this.fingerFR);
		if (this.timeComplete>0)
			lines.add("<B>time complete</b>:" + this.timeComplete);


		return String.join("<BR>", lines);
	}

	public int getTotalPeersCnt()
	{
		ArrayList<Integer> uniques = new ArrayList<Integer>();

		for(Integer uid : this.peerUIDs)
		{
			// A null uid stands for us and is not counted. Uids that appear in both lists are
			// counted once.
			if (uid==null) continue; // it's US!
			if (uniques.contains(uid)) continue; // a peer we already noted
			uniques.add(uid);
		}
		for(int uid : this.provider_uids)
		{
			if (!uniques.contains(uid)) uniques.add(uid);
		}
		return uniques.size();
	}

	public String getStatusLbl()
	{

		if (this.status==null) return "unk";
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_OUT_ANTOR_REQ)) return "getting provider";
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_OUT_ANTS_EXCHANGING)) return "sending ants"; // we will not be the sender in this one, but, it is covered.
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_IN_ANTOR_REQ)) return "peer request";
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_IN_ANTS_EXCHANGING)) return "getting ants";
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_COMPLETE)) return "complete";
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_PRELOADED)) return "preloaded";

		return "unk";

	}

	public int getProg()
	{
		if (this.status==null) return 0; // wtf?
		if (this.status.equals(AntorManager.ANTOR_RT.A2A_COMPLETE) || this.status.equals(AntorManager.ANTOR_RT.A2A_PRELOADED)) return 100;
		int dones = 0;
		int total = ants.size();
		for(AntTrack at : ants)
		{
			if (at.isDone()) dones++;
		}
		if (dones==0) return 0;
		// Integer division rounds down. For example, 3 done of 7 gives 42. Complete and preloaded
		// return 100 without counting the ants.
		return (dones*100)/total;
	}
	public int getDones()
	{
		int dones = 0;
		for(AntTrack at : ants)
		{
			if (at.isDone()) dones++;
		}
		return dones;
	}

	public String getDisplaySizeStr()
	{
		if (this.afr==null) return ("afr not set");
		return ants.size() + " ants " + a2aFileHelper.formatSize(afr.getSize());
	}

	public String getFileName()
	{
		if (this.afr==null) return ("afr not set");
		return afr.getName();
	}

	public void addPeerToProviderList(Peer peer)
	{
		Long nid = peer.getAnnodeNid();
		if (this.provider_nids.contains(nid)==false) this.provider_nids.add(nid);
		if (this.provider_uids.contains(peer.getUID())==false) this.provider_uids.add(peer.getUID());
		this.removePeerToAsk(peer.getUID()); // avoid dupes
	}


	public void removePeerToAsk(int uid)
	{

		int i=0;
		for(int p : peersToAsk)
		{
			if (p==uid)
			{
				// Removing by position is done inside the for-each loop, but the method returns at
				// once, so the iterator is never advanced after the list changes. Only the first
				// match is removed.
				peersToAsk.remove(i);
				return;
			}
			i++;
		}
	}


	/** do we need to still provide this for other peers at all??? */
	public Boolean isExpired(int expired_secs)
	{
		if (this.status!=AntorManager.ANTOR_RT.A2A_COMPLETE) return false; // only completed antors can expire

		int ss = Peers.timeService.getSecondsElaspsedSinceEpoch();

		// Only completed antors expire. Expiry happens when more than expired_secs have passed
		// since timeComplete; for example, with complete at 1000 and now at 1400, a limit of 300
		// expires.
		if (ss - this.timeComplete > expired_secs) return true;

		return false;
	}

	public int getDownloadingPeers()
	{
		return peerUIDs.size(); // that easy!
	}


	/** we trust this uid, as they are an A2A node we've seen before for the same fileNid */
	public void addApprovedPeerUID(Integer peerUID)
	{
		if (peerUID!=null)
		{
			// Duplicate uids are ignored. The list view is still told of the update even when the
			// uid is null or already present.
			if (peerUIDs.indexOf(peerUID)==-1) peerUIDs.add(peerUID);
		}

		if (ANNEGUI.getInstance()!=null)
		{
			AnneFilesLibrary afl = ANNEGUI.getInstance().getAFL();
			if (afl!=null)
			{
				afl.antorUpdated(this);
			}
		}

	}


	public Boolean isApprovedPeer(Integer peerUID)
	{
		// A null uid means us, and it is always approved.
		if (peerUID==null) return true; // us? - allow us to get ants from us? why not?

		if (peerUIDs.contains(peerUID)) return true; // they've already downloaded from it.
		return false;
	}
	
	
	public AntTrack getB64Ants(int requested_ant_index)
	{
		return null;
	}


	/** get the single b64 ant for given index from our local DB */
	public AntTrack getB64Ant(int requested_ant_index)
	{
		System.out.println("getting ant index " + requested_ant_index);
		if (ants==null)
		{
			System.out.println("Catastrophic null ants array");
			return null;
		}
		if (ants.size()==0) System.out.println("problem, no ants for this antor have been loaded");
		// The index is first tried as a list position, then matched by the ant's own index. It
		// must be less than ants.size() for the first lookup.
		AntTrack at = ants.get(requested_ant_index);

		if (at.index!=requested_ant_index) // not aligned
		{
			for(int a=0;a<ants.size();a++)
			{
				if (ants.get(a).index==requested_ant_index) // then it's ours and we don't want to query the DB!
				{
					at=ants.get(a);
					break;
				}
			}
		}
		if (at==null) System.out.println("big trouble little china with provider-side antor " + fileNid);
		if (this.ext==null || this.ext.length()==0) this.ext = afr.getExt();
		if (at.getB64data()==null)
		{
			if (at.bLAST) CDEBUG.printf(CDEBUG.CYAN, "antor last ant.. ext:" + ext);

			// Ant data is loaded lazily on the first request and kept on the ant, so later
			// requests reuse it.
			at.setB64data(AntorFileUtil.getB64AntString(fileNid,ext,requested_ant_index, ANT_SIZE_b,fileSize));
		}
		return at;
	}

	public Boolean testDone()
	{
		if (status.equals(AntorManager.ANTOR_RT.A2A_COMPLETE))
		{
			System.out.println("(testDone), already complete status.");
			return true;
		}
		for(int a=0;a<ants.size();a++)
		{

			AntTrack at = ants.get(a);

			if (at.isDone()==false) return false;
		}

		/** make file on disk and wrap things up */
		this.setDone();
		return true;
	}






	public void setDone()
	{
		// The status is set before the empty check, so it reads complete even when that check
		// returns early.
		this.setStatus(AntorManager.ANTOR_RT.A2A_COMPLETE); // does this need to go in DB?
		if (this.ants.size()==0)
		{
			System.out.println("WE HAVE NO ANTS!  BIG TROUBLE!");
			return;
		}
		// Chunks are joined in list order, so the ants list must be ordered by index for the file
		// to come out right.
		byte[] decodedBytes = new byte[0];

		// Decode and merge all chunks
		for (AntTrack at : this.ants) {
			String chunk = at.getB64data();

			// Fix padding - base64 strings should have length divisible by 4
			int paddingCount = (4 - chunk.length() % 4) % 4;
			if (paddingCount > 0) {
				chunk += "=".repeat(paddingCount);
				CDEBUG.printf2(CDEBUG.CYAN, "FIXING PADDING!", CDEBUG.YELLOW, "padding count: " + paddingCount);
			}

			byte[] chunkBytes = Base64.getDecoder().decode(chunk);
			byte[] temp = new byte[decodedBytes.length + chunkBytes.length];
			System.arraycopy(decodedBytes, 0, temp, 0, decodedBytes.length);
			System.arraycopy(chunkBytes, 0, temp, decodedBytes.length, chunkBytes.length);
			decodedBytes = temp;
		}

		// Save to disk
		String nidlongstring = afr.getNidLongstr();

		Path neuronsFolder = null;
		// Local-only files, and nids that isLocal9s accepts, go to the local-only folder. All
		// others go to the neuron folder named by the nid string.
		if (Neuron.isLocal9s(afr.nid)||afr.isLocal()) neuronsFolder = a2aFileHelper.getLocalOnlyFolder(afr.nid);
		else neuronsFolder = a2aFileHelper.getNeuronFileFolderPath(nidlongstring);

		if ((ext == null || ext.length() == 0) && afr != null) {
			this.ext = afr.getExt();
		}
		String filename = nidlongstring + "." + ext;

		Path filePath = neuronsFolder.resolve(filename);
		try {
			Files.write(filePath, decodedBytes);

			// If no size was loaded earlier, the decoded length is used.
			if (fileSize==0) fileSize = decodedBytes.length;


			String base64Data = Base64.getEncoder().encodeToString(decodedBytes);
			// TODO: FIX hardcoded blocksize of 0x200
			AntorFileUtil.makeANTOR_fileOnDisk(fileSize,base64Data, neuronsFolder, nidlongstring, AnneConstants.ANT_SIZE_kb);
			if (CDEBUG.canAntor())
				CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, "**"+afr.getBestName()+"** A2A FILE FINISHED", CDEBUG.GREEN, "File has been successfully added to the ANNE FILES LIBRARY.");
			AnneFilesLibrary.fileEventSource.fireFileArrived(afr);

			AntorManager.getInstance().antorComplete(this);




		} catch (IOException e) {
			e.printStackTrace();
		}

	}




	public AntTrack getNextAntFrom(int uid)
	{
		int done = 0;
		int desperadoUID = -1; AntTrack desperadoAT=null;


		if (uid==-1)
		{
			System.out.println("UID SHOULD NOT BE -1 HERE");
			return null;
		}

		for(int a=0;a<ants.size();a++)
		{

			AntTrack at = ants.get(a);
			if (at==null)
			{
				System.out.println("uhhh?");
				continue;
			}

			if (at.isDone()) done++;
			else if (at.isInProgress()==false) // if a download is in progress, don't dup it.
			{

				if (at.triedPeer(uid)==false)
				{
					at.setTryingPeer(uid);
					return at;
				}
				else
				{
					int attempted_when = at.getAttemptedWhen(uid);

					// A recorded attempt time of zero or less means the earlier try never got
					// started, so the ant is handed out again at once with no 12 second wait.
					if (attempted_when<=0)
					{ // we tried it, then never got out of the low-level offset/spin-up?
						at.setTryingPeer(uid); // try again
						return at;
					}
					else
					{
						// An ant tried on this uid more than 12 seconds ago is only kept as a
						// fallback. Ants never tried on this uid win first, and if several ants
						// qualify as fallback, the last one found in the scan is used.
						if (Peers.timeService.getSecondsElaspsedSinceEpoch()-attempted_when>12) // try again if we tried before, and it was more than 12 seconds ago. we might consider making this longer, so they suffer forager->desperado more, rather than wasting time with more tries.
						{
							desperadoUID=uid;
							desperadoAT=at;
						}
					}
				}

			}
		}


		// The fallback is used only after the whole list was scanned and no untried ant was found.
		if (desperadoUID>-1)
		{
			desperadoAT.setTryingPeer(uid);
			return desperadoAT;
		}

		// Completion is detected here as a side effect. When every ant is done, setDone runs once,
		// and the status check keeps a second call from rebuilding the file.
		if (done==ants.size())
		{
			if (this.status.equals(AntorManager.ANTOR_RT.A2A_COMPLETE)==false) this.setDone();
		}
		return null;
	}
	public void goodPeer(int uid)
	{
		this.last_good_peer=uid; // take uid when given but only once, then reset to -1 in getBest peer
	}



	public AntTrack getNextAntFromNot(int uid_failed, AntTrack at_failed)
	{

		if (uid_failed==-1) System.out.println("UID SHOULD NOT BE -1 here!");
		int newuid = 0;
		// This loop stops at the first provider that is not the failed uid. If every provider is
		// the failed uid, newuid ends as that uid (or as 0 when the list is empty), and the other
		// branch is taken.
		for(int i=0;i<provider_uids.size();i++)
		{
			newuid=provider_uids.get(i);
			if (newuid!=uid_failed) break;
		}



		if (newuid!=0 && newuid!=uid_failed)
		{
			return getNextAntFrom(newuid);
		}
		else
		{
			// This branch keeps the same uid but skips the ant that failed.
			return getNextAntFromUid_not(uid_failed,at_failed);
		}

	}

	public AntTrack getThisAnt(int ant_index)
	{
		// This call uses up last_good_peer even though the uid is not used further, and null is
		// returned when there is no peer to ask.
		Integer newuid = getBestPeer(); if (newuid==null) return null;
		AntTrack at = ants.get(ant_index);
		// The ant is returned only when its position matches its index and it is not yet done.
		if (at.index==ant_index)
		{
			if (at.isDone()==false) return at;
			else {return null;}
		}
		return null;
	}



	public Integer getBestPeer()
	{
		// last_good_peer is single use. It is returned once and then reset to -1, so the next call
		// picks from the providers at random.
		if (this.last_good_peer!=-1)
		{
			int goodPeerUID = this.last_good_peer;
			this.last_good_peer=-1;
			return goodPeerUID;
		}

		// With no known providers, a random peer still to be asked is tried instead. Null is
		// returned only when both lists are empty.
		if (provider_uids.size()==0)
		{
			if (peersToAsk.size()>0)
			{
				if (peersToAsk.size()>1)
				{
					int p2_index = new Random().nextInt(peersToAsk.size());
					return	peersToAsk.get(p2_index);
				}
				return peersToAsk.get(0);
			}
			return null;
		}
		int p_index = new Random().nextInt(provider_uids.size());
		return provider_uids.get(p_index);
	}

	public AntTrack getNextAntFromAnyone()
	{
		int done = 0;
		int desperadoUID = -1; AntTrack desperadoAT=null;



		Integer uid = getBestPeer();
		if (uid==null) return null; // no providers, or peersToAsks!

		for(int a=0;a<ants.size();a++)
		{

			AntTrack at = ants.get(a);
			if (at.isDone()) done++;
			else if (at.isInProgress()==false) // if a download is in progress, don't dup it.
			{

				if (at.triedPeer(uid)==false)
				{
					at.setTryingPeer(uid);
					return at;
				}
				else
				{
					int attempted_when = at.getAttemptedWhen(uid);

					if (attempted_when<=0)
					{ // we tried it, then never got out of the low-level offset/spin-up?
						at.setTryingPeer(uid); // try again
						return at;
					}
					else
					{
						if (Peers.timeService.getSecondsElaspsedSinceEpoch()-attempted_when>12) // try again if we tried before, and it was more than 12 seconds ago. we might consider making this longer, so they suffer forager->desperado more, rather than wasting time with more tries.
						{
							desperadoUID=uid;
							desperadoAT=at;
						}
					}
				}

			}
		}


		if (desperadoUID>-1)
		{
			desperadoAT.setTryingPeer(uid);
			return desperadoAT;
		}

		if (done==ants.size())
		{
			if (this.status.equals(AntorManager.ANTOR_RT.A2A_COMPLETE)==false) this.setDone();
		}
		return null;
	}

	public AntTrack getNextAntFromUid_not(int uid, AntTrack not_this_at)
	{
		int done = 0;
		int desperadoUID = -1; AntTrack desperadoAT=null;

		for(int a=0;a<ants.size();a++)
		{

			AntTrack at = ants.get(a);

			// The failed ant is never handed out again here, but it is still counted if done, so
			// the all-done test below stays correct.
			if (at.index==not_this_at.index)
			{
				if (at.isDone()) done++;
			}
			else
			{ // these are different ants..

				if (at.isDone()) done++;
				else if (at.isInProgress()==false) // if a download is in progress, don't dup it.
				{

					if (at.triedPeer(uid)==false)
					{
						at.setTryingPeer(uid);
						return at;
					}
					else
					{
						int attempted_when = at.getAttemptedWhen(uid);

						if (attempted_when<=0)
						{ // we tried it, then never got out of the low-level offset/spin-up?
							at.setTryingPeer(uid); // try again
							return at;
						}
						else
						{
							if (Peers.timeService.getSecondsElaspsedSinceEpoch()-attempted_when>12) // try again if we tried before, and it was more than 12 seconds ago. we might consider making this longer, so they suffer forager->desperado more, rather than wasting time with more tries.
							{
								desperadoUID=uid;
								desperadoAT=at;
							}
						}
					}

				}
			}
		}


		if (desperadoUID>-1)
		{
			desperadoAT.setTryingPeer(uid);
			return desperadoAT;
		}

		if (done==ants.size())
		{
			if (this.status.equals(AntorManager.ANTOR_RT.A2A_COMPLETE)==false) this.setDone();
		}
		return null;
	}


	public void addAllAnts(JsonObject jo)
	{
		if (this.antorJO==null)
		{
			System.out.println("seriously?");
			return;
		}
		JsonArray ants = JSON.getAsJsonArray(this.antorJO.get("ants"));
		jo.add("ants", ants.deepCopy());

	}


	public void setAntsFromPeerJson(JsonArray ants)
	{
		// Ants are built only once. A second call with a non-empty list does nothing.
		if (this.ants.size()!=0) return; // already good?

		for (int a = 0; a < ants.size(); a++)
		{
			JsonObject ant = (JsonObject) ants.get(a);
			int a_audit = JSON.getAsInt(ant.get("a"));
			// An out-of-order entry is only reported. The ant still takes its position in the list
			// as its index.
			if (a_audit!=a)
			{
				System.out.println("ANTOR FILE IS OUT OF ORDER!!!");
			}
			String fingerhash=JSON.getAsString(ant.get("hash"));


			if (a==30) System.out.println("test 30: " + fingerhash);

			Boolean bLAST = false;
			// Only the presence of last_ant is checked, not its value.
			if (ant.get("last_ant")!=null) bLAST=true;
			AntTrack at = new AntTrack(a,fingerhash, this,bLAST);
			at.setStatusDefault(AntTrack.AntTrackStatus.ATS_NOT_STARTED); // we probably already have addded it's status?
			this.ants.add(at);
		}

	}




	public Boolean loadAndProcessAntor(int ANT_SIZE)
	{
		// The old object is cleared first, so a failed load leaves it null.
		antorJO = null;

		// If the record is neither real nor local, no file is read and false is returned.
		if (afr.isReal()) antorJO = a2aFileHelper.getAntorFileJO(fileNid,ANT_SIZE);
		else if (afr.isLocal())
		{
			antorJO = a2aFileHelper.getAntorLocalFileJO(fileNid,ANT_SIZE);
		}
		if (antorJO==null)
		{
			System.out.println("we don't have this antor file");
			return false; // when you created a download you should have previously made absolutely certain that you could load the antor.
		}
		this.totalb64length = JSON.getAsLong(antorJO.get("totalb64length"));
		// The file size is read as an int, then widened to long.
		this.fileSize = JSON.getAsInt(antorJO.get("fileSize"));
		JsonArray antsJO = JSON.getAsJsonArray(antorJO.get("ants"));
		if (antsJO.size() == 0)
		{
			// no ants to load
			return false;
		}

		for (int a = 0; a < antsJO.size(); a++)
		{
			JsonObject antJO = (JsonObject) antsJO.get(a);
			String fingerhash=JSON.getAsString(antJO.get("hash"));
			Boolean bLAST = false;
			if (antJO.get("last_ant")!=null) bLAST=true;


			if (a==30) System.out.println("test 30: " + fingerhash);
			AntTrack at = new AntTrack(a,fingerhash, this, bLAST);
			at.setStatusDefault(AntTrack.AntTrackStatus.ATS_PRELOADED); // we probably already have added it's status?
			at.setWeAreProvider();
			ants.add(at);
		}


		JsonArray providers = JSON.getAsJsonArray(antorJO.get("providers"));
		if (providers.size()>0)
		{
			for(int p=0;p<providers.size();p++)
			{
				provider_nids.add(NidUtils.getAsLongFromJSON((JsonObject)providers.get(p),"nid"));

			}
		}


		return true;



	}



	public void setFingerFromRequestor(String fingerFR) {

		this.fingerFR = fingerFR;
	}

	public void setExt(String ext)
	{
		if (ext.length()==0) CDEBUG.printf2(CDEBUG.CYAN, "(setExt)", CDEBUG.RED, "WARNING, NO EXT!!! why?");
		else CDEBUG.printf2(CDEBUG.CYAN, "(setExt)",CDEBUG.YELLOW,ext);
		this.ext=ext;

	}

	public void addInNetProviders(JsonObject response, JsonArray theirProviderYDNA)
	{

		// This works on a copy, so provider_nids is not changed. Nids the other side already
		// reports are removed, leaving only the ones new to them.
		ArrayList<Long> ours = new ArrayList<Long>(this.provider_nids);
		JsonArray providersJA = new JsonArray();
		for(int p=0;p<theirProviderYDNA.size();p++)
		{
			Long their_p_nid = NidUtils.getAsLongFromJSON((JsonObject)theirProviderYDNA.get(p),"nid");
			if (ours.indexOf(their_p_nid)!=-1) ours.remove(their_p_nid); // they know about it. we don't jam that doh.
		}
		for(int w=0;w<ours.size();w++)
		{
			JsonObject je = new JsonObject();
			je.addProperty("nid", NidUtils.getUnsignedString(ours.get(w)));

			providersJA.add(je);
		}


		/** expanding the net. THIS IS WHERE YOU NEED TO UP THE FREQUENCY OF PROVIDERS INSERTION - OTHERWISE, EIGHT PERFECT PEERS CAN CONTROL(ish) END SPEED.*/
		if (ANNE.getPropertyService().getBoolean(Props.DEBUG_ALL_LIVE_BLOCKS))
		{
			JsonObject jeUS = new JsonObject();
			jeUS.addProperty("nid", NetworkParametersAnneBase.getInstance().getNodeAccountIdStr());
			providersJA.add(jeUS);
		}

		if (providersJA.size() > 0) response.add("providers", providersJA); // JUST FOR TRANSIT - don't enter the db like this!

	}

	public Long getNid()
	{
		if (afr==null) return null;
		return this.afr.getNid();
	}


	
}
