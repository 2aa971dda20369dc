package nordeto.AnnePeerStream;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;

import normelia.crypto.AnneCrypto;

import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * One IP challenge between us and one peer, tracked from both sides: the WHO value says whether
 * the peer challenged us or we challenged the peer, and the STATUS value drives what the handle
 * methods put into the next outgoing JSON.
 */
public class IpChallenge {

	public enum IPC_WHO {
		THEIR_CHALLENGE_TO_US, OUR_ISSUED_CHALLENGE
	};

	public enum IPC_STATUS {
		INIT, 

		// responses to THEIR initiated challenge
		CHALLENGE_ISSUED_TO_US, 
		RESPONDED_TO_CHALLENGE_TO_US,
		SENT_CHALLENGE_TO_US_OVER, 

		// responses to OUR initiated challenge
		CHALLENGE_WE_ISSUED, 
		SEND_GRADE_TO_PEER,

		DEAD_CHALLENGE,
		NUKED_CHALLENGE,
		WAIT, 
		WAIT_INDEFINITELY
	};

	public String announcedIP = null;
	public int peer_uid = 0;
	
	private String  newIP = null;	
	public String getNewIP(){return newIP;}
	
	public Boolean bNID_PROVE_HIJACK=false;
	
	private String grade = null;
	public String  getGrade(){return grade;}
	public void    setGrade(String gr){grade=gr;}
	
	private String sighex= null;
	public String  getSigHex(){return sighex;}
	
	private String responseToChallengeSigHex= null;
	public String  getResponseToChallengeSigHex(){return responseToChallengeSigHex;}

	private Integer challenge_code = null;
	public int getChallengeCode() {	return challenge_code;}

	public int timesReceivedChgSignal=0;
	/**
	 * The counter is bumped twice per call, once on its own and once in the print argument, so
	 * each received signal adds 2 (0 becomes 2, then 4).
	 */
	public void receivedChgSignal(Peer peer)
	{
			timesReceivedChgSignal++;
			printDefault_THEIRISSUED_StreamMsg(peer,++timesReceivedChgSignal);
	}
    
	
	private int ok_at=0; // send again after an interval of time.
	/**
	 * Sets the earliest second for the next send: ok seconds from now, so updateLastSent(2) at
	 * second 1000 allows a resend from second 1001 on, because sendAgainTimeCheck needs strictly
	 * greater than 1002... the check passes once the clock reads 1003.
	 */
	public void updateLastSent(int ok){
		ok_at= Peers.timeService.getSecondsElaspsedSinceEpoch()+ok;
	}
	/**
	 * True only once the clock is strictly past ok_at; a fresh object has ok_at 0 and so passes at
	 * once.
	 */
	public Boolean sendAgainTimeCheck(){
		int sese=Peers.timeService.getSecondsElaspsedSinceEpoch();
		if (sese>ok_at){	return true;}
		else {	return false;}
	}
	
	
	//
	// CHALLENGE WE ISSUED TO THEM. WAIT FOR RESPONSE OR GIVE UP
	//
	public int HACK_TEST = 0;
	public int timesChallengeSent = 0;
	/**
	 * handleChallengeToPeer compares with '>', so the challenge is sent MAX + 1 times (2 sends
	 * with the value 1) before it goes to WAIT.
	 */
	static int MAX_TIMES_CHALLENGE_SENT = 1;

	public int gradeSignalSent = 0;
	/**
	 * Also compared with '>', so the grade goes out up to 3 times before the challenge is nuked.
	 */
	static int MAX_TIMES_GRADE_SENT = 2;
	
	//
	// CHALLENGE THEY ISSUED TO US. RETURN ANSWER OR NOTHING
	//
	public int timesAnswerSent=0;
	/**
	 * Compared with '>=', so with 1 the answer is sent once.
	 */
	static int MAX_TIMES_CHALLENGE_ANSWER_SENT = 1;

	
	// delete signals for the challenge we issued to the peer
	public int times_cwiios_sent=0;
	static int MAX_TIMES_CWIIOS_SENT = 1;
	
	// delete signals for the challenge the peer issued to us
	public int times_ctuios_sent=0;
	static int MAX_TIMES_CTUIOS_SENT = 1;
	
	/**
	 * counts calls while waiting; the challenge is nuked after MAX_TIMES_WAITING.
	 */
	public int times_waiting = 0;
	/**
	 * Counted per isDoNothing call in WAIT, not in seconds; the 201st call nukes the challenge.
	 */
	public int MAX_TIMES_WAITING = 200;
	
	public String reason=null;
	
	/*
	 *  counts calls while waiting indefinitely; the challenge is nuked after MAX_TIMES_INDEFINITE_WAITING.
	 */
	public int times_waiting_indefinitely = 0;
	/**
	 * The 1001st isDoNothing call in WAIT_INDEFINITELY nukes the challenge.
	 */
	public int MAX_TIMES_INDEFINITE_WAITING = 1000;
	

	public IPC_STATUS ipc_status = IPC_STATUS.INIT;
	public IPC_WHO who=null;
	/**
	 * Matches the two sides of one challenge; every outgoing signal carries it as ipchg_id.
	 */
	public int ipchg_id=0;

	public int getID(){return ipchg_id;
	}
	
	public Boolean sameChallenge(int id){
		if (ipchg_id==id){return true;}	return false;
	}
	
	public void printCDEBUG(StreamPane pane)
	{
		if (CDEBUG.canSigStream()) {
			CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP,
					 CDEBUG.WHITE, "----->",CDEBUG.GREEN, "");
			if(reason!=null){
				CDEBUG.print6ColorWithPane(
						pane, 
						 CDEBUG.WHITE, "announced ip",
						 CDEBUG.BLUE,announcedIP,
						 CDEBUG.WHITE, "observed ip",
						 CDEBUG.BLUE,newIP,
						 CDEBUG.YELLOW,ipc_status.toString(),
						 CDEBUG.GREEN, reason);
			} else {
				CDEBUG.print5ColorWithPane(
						pane, 
						 CDEBUG.WHITE, "announced ip",
						 CDEBUG.BLUE,announcedIP,
						 CDEBUG.WHITE, "observed ip",
						 CDEBUG.BLUE,newIP,
						 CDEBUG.YELLOW,ipc_status.toString()
						);
			}
			
			CDEBUG.print5ColorWithPane(
					pane, 
					 CDEBUG.YELLOW, "code " + challenge_code,
					 CDEBUG.WHITE, "timesChallengeSent",
					 CDEBUG.GREEN, timesChallengeSent+"",
					 CDEBUG.WHITE, "gradeSignalSent",
					 CDEBUG.GREEN, gradeSignalSent+"");
			
			CDEBUG.print6ColorWithPane(
					pane, 
					 CDEBUG.WHITE, "timesAnswerSent",
					 CDEBUG.GREEN, timesAnswerSent+"",
					 CDEBUG.WHITE, "times_cwiios_sent",
					 CDEBUG.GREEN, times_cwiios_sent+"",
					 CDEBUG.WHITE, "times_ctuios_sent",
					 CDEBUG.GREEN, times_ctuios_sent+"");
		}
	}


	/**
	 * Numeric fields go out as strings except code and gradeSignalSent, which go out as numbers;
	 * readers of this JSON must accept both.
	 */
	public void printToJO(JsonObject jo)
	{
		jo.addProperty("announcedIP",announcedIP);
		jo.addProperty("newIP",newIP);
		jo.addProperty("reason",reason);
		//status in string format.
		jo.addProperty("status",ipc_status.toString());
		
		jo.addProperty("code",challenge_code);
		
		jo.addProperty("timesChallengeSent",timesChallengeSent+"");
		jo.addProperty("gradeSignalSent",gradeSignalSent);
		jo.addProperty("timesAnswerSent",timesAnswerSent+"");
		jo.addProperty("times_cwiios_sent",times_cwiios_sent+"");
		jo.addProperty("times_ctuios_sent",times_ctuios_sent+"");
	}
	
	
	/**
	 * Used for new challenges: the id is a random int, so two challenges can share an id only by
	 * chance. newIP must not be null, since equals is called on it, and challenge_code must not be
	 * null, since comparing it with 0 unboxes it.
	 */
	public IpChallenge(String announcedIP, String newIP, String sighex,
			Integer challenge_code, IPC_WHO who)
	{
		super();
		this.announcedIP = announcedIP;
		this.newIP = newIP;
		this.sighex = sighex;
		this.challenge_code = challenge_code;
		this.who=who;
		if (newIP.equals("203.0.113.10:9115")){
			System.out.println("THIS IS OUR IP!  vs annonced "+announcedIP);
		}
		if(challenge_code==0 && CDEBUG.canSigStream()){
			CDEBUG.print2ColorWithPane(CDEBUG.instance.signalsStreamJTP,
					CDEBUG.RED, "IPCHALLENGE ERROR", CDEBUG.GREEN,
					"NO CHALLENGE CODE!!!");
		}
		ipchg_id= (new Random()).nextInt();
	}
	/**
	 * Used when the id comes from elsewhere, so both sides refer to the same challenge; the same
	 * non-null rules for challenge_code apply.
	 */
	public IpChallenge(Integer ipchg_id,
			String announcedIP, String newIP, String sighex,
			Integer challenge_code, IPC_WHO who)
	{
		super();
		this.announcedIP = announcedIP;
		this.newIP = newIP;
		this.sighex = sighex;
		this.challenge_code = challenge_code;
		this.who=who;
		if(challenge_code==0 && CDEBUG.canSigStream()){
			CDEBUG.print2ColorWithPane(CDEBUG.instance.signalsStreamJTP,
					CDEBUG.RED, "IPCHALLENGE ERROR", CDEBUG.GREEN,
					"NO CHALLENGE CODE!!!");
		}
		this.ipchg_id= ipchg_id;
	}
	
	
	//
	//!****************** SEND ONLY *****************
	//
	/**
	 * If something is not moving forward for a while
	 * it counts up and nukes the challenge once the limit is passed.
	 * 
	 * return -1 if the challenge is nuked
	 * return 0 otherwise
	 */
	public int isDoNothing(){	
		if(ipc_status==IPC_STATUS.NUKED_CHALLENGE){return -1;}
		if(ipc_status==IPC_STATUS.WAIT_INDEFINITELY){
			
			times_waiting_indefinitely++;
			if (times_waiting_indefinitely > MAX_TIMES_INDEFINITE_WAITING) {
				ipc_status=IPC_STATUS.NUKED_CHALLENGE;
			}
			return 0;
		} else if (ipc_status==IPC_STATUS.WAIT){
			// PEER SEEMS TO LIVE BUT ISNT RESPONDING
			times_waiting++;
			if (times_waiting > MAX_TIMES_WAITING) {
				ipc_status=IPC_STATUS.NUKED_CHALLENGE;
			}
			return 0;
		}
		return 0;
	}

	public void updateStatus(IPC_STATUS ipcs){
		ipc_status=ipcs;		
	}
	public void updateStatus(IPC_STATUS ipcs, String reason){
		ipc_status=ipcs;
		this.reason=reason;
	}
	
	/**
	 * newIP must be non-null; audit must be non-null too, since equals is called on it.
	 */
	public Boolean auditIP(String audit){
		if (!audit.equals(newIP)){
			return false;
		} else{
			return true;
		}
	}
	
	

	/**
	 * Creates a challenge from the peer to us that is already dead, so that
	 * only the delete signal gets sent.
	 */
	public static IpChallenge makeDeadChallengeToUs(Integer IPCHG_ID, String announcedIP,
			String newIP, String reason)
	{
		// The 999 code only passes the constructor's zero check quietly; it is then set to 0, so
		// the object is never answered with a signature.
		IpChallenge ipch=new IpChallenge(IPCHG_ID,announcedIP,newIP,"xxx",999,IPC_WHO.THEIR_CHALLENGE_TO_US);
		ipch.ipc_status=IPC_STATUS.DEAD_CHALLENGE;
		ipch.reason=reason;
		ipch.challenge_code=0;
		return ipch;
	}
	public static IpChallenge makeDeadChallengeToPeer(Integer IPCHG_ID, String announcedIP,
			String newIP, String reason)
	{
		IpChallenge ipch=new IpChallenge(IPCHG_ID,announcedIP,newIP,"xxx",999,IPC_WHO.OUR_ISSUED_CHALLENGE);
		ipch.ipc_status=IPC_STATUS.DEAD_CHALLENGE;
		ipch.reason=reason;
		ipch.challenge_code=0;
		return ipch;
	}
	
    
	
	/*
	 * 
	 * ****************************************************
	 * **************** PRINTING LOGIC ********************
	 * ****************************************************
	 */
	
	/**
	 * Prints the state of a challenge we issued; the send count is shown only when it is above 0.
	 * 
	 * @param peer
	 * @param count
	 */
	public void printDefault_OURISSUED_StreamMsg(Peer peer, int count)
	{
		if(CDEBUG.canSigStream()){
			if (count>0){
				CDEBUG.print6ColorWithPane(CDEBUG.instance.signalsStreamJTP,
						CDEBUG.PINK,
						ipc_status.toString(),
						CDEBUG.WHITE, "challenge for them ",
						CDEBUG.BLUE, peer.getAnnouncedAddress(), 
						CDEBUG.GREEN, "re: " + newIP,
						CDEBUG.WHITE, "times sent "+count,
						CDEBUG.YELLOW,who.toString()
						);	
			} else {
				CDEBUG.print5ColorWithPane(CDEBUG.instance.signalsStreamJTP,
						CDEBUG.PINK,
						ipc_status.toString(),
						CDEBUG.WHITE, "challenge for them ",
						CDEBUG.BLUE, peer.getAnnouncedAddress(), 
						CDEBUG.GREEN, "re: " + newIP,
						CDEBUG.YELLOW,who.toString()
						);	
			}
		}
	}
	public void printDefault_THEIRISSUED_StreamMsg(Peer peer, int count){
		if(CDEBUG.canSigStream()){
			if (count>0){
				CDEBUG.print6ColorWithPane(CDEBUG.instance.signalsStreamJTP,
						CDEBUG.YELLOW,
						ipc_status.toString(),
						CDEBUG.WHITE, "challenge to us! ",
						CDEBUG.BLUE, peer.getAnnouncedAddress(), 
						CDEBUG.GREEN, "re: " + newIP,
						CDEBUG.WHITE, "times sent "+count,
						CDEBUG.YELLOW,who.toString()
						);	
			} else {
				CDEBUG.print5ColorWithPane(CDEBUG.instance.signalsStreamJTP,
						CDEBUG.YELLOW,
						ipc_status.toString(),
						CDEBUG.WHITE, "challenge to us! ",
						CDEBUG.BLUE, peer.getAnnouncedAddress(), 
						CDEBUG.GREEN, "re: " + newIP,
						CDEBUG.YELLOW,who.toString()
						);	
			}
		}
	}
	
	
	/*
	 * 
	 * ****************************************************
	 * *********** STATE ENGINE + PRINTING ****************
	 * ****************************************************
	 */

	
	
	/**
	 * Adds the next signal for a challenge the peer issued to us to jo:
	 * the signed answer, or a delete signal when the challenge is over or dead.
	 * 
	 * @param peer
	 * @param jo
	 * 
	 */
	public void handleChallengeToUs( Peer peer, JsonObject jo)
	{
		// WAIT OR NUKE
		if (ipc_status==IPC_STATUS.WAIT || ipc_status==IPC_STATUS.NUKED_CHALLENGE){
			// NOTHING TO SEND

		// CHALLENGE ISSUED TO US/
		} else if (ipc_status==IPC_STATUS.CHALLENGE_ISSUED_TO_US)
		{
			// A zero code cannot be signed, so the challenge is marked dead at once, and the
			// delete count starts at 1 so that no further delete signal is needed.
			if (challenge_code==0){
				if (CDEBUG.canSigStream()) {
					CDEBUG.print2ColorWithPane(CDEBUG.instance.signalsStreamJTP,
							CDEBUG.YELLOW, IPC_STATUS.CHALLENGE_ISSUED_TO_US.toString(),
							CDEBUG.WHITE, "error, no challenge code");
				}
				JsonObject chg=new JsonObject();	
				chg.addProperty("ipchg_id",ipchg_id);
				chg.addProperty("ipchg",newIP);
				chg.addProperty("ipchg_delete_challenge_issued",newIP);
				chg.addProperty("DEBUG", Peers.getMyAddress());
				if (reason!=null && reason.length()>0){
					chg.addProperty("ipchg_delete_challenge_issued_reason",reason);
				}
				ipc_status=IPC_STATUS.DEAD_CHALLENGE;
				times_ctuios_sent=1;
				jo.add("challenge_you_issued", chg);
			} else {
				
				//
				// ANSWER THEIR CHALLENGE
				//
				{
				    timesReceivedChgSignal=1;
				
					NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
					AnneCrypto bc = AnneCrypto.getInstance();
					// The decimal text of the code is what gets signed with our node secret; the
					// peer has to check the signature over that same text.
					String msg=challenge_code+"";
					byte[] msgBytes=Convert.toBytes(msg);
					byte[] sig=bc.sign(msgBytes,
							npab.getNodeSecret());
					String sigHex = Convert.toHexString(sig);
					// If there is no signature, nothing is sent and the status stays unchanged, so
					// the next call tries again.
					if (sigHex == null || sigHex.length() == 0) {
						return;
					}
					
					responseToChallengeSigHex=sigHex;
					
					if (timesAnswerSent>=MAX_TIMES_CHALLENGE_ANSWER_SENT)
					{
						ipc_status=IPC_STATUS.WAIT;
						//HACK
						printDefault_THEIRISSUED_StreamMsg(peer,timesAnswerSent);					
					} else {
						timesAnswerSent++;
						printDefault_THEIRISSUED_StreamMsg(peer,timesAnswerSent);
						JsonObject chg=new JsonObject();	
						chg.addProperty("ipchg_id",ipchg_id);
						chg.addProperty("ipchg",newIP);
						chg.addProperty("ipchg_challenge_answer_sig_hex",sigHex);
						// debug! see if it fails. will it be request spam??
						chg.addProperty("DEBUG", Peers.getMyAddress());
						jo.add("challenge_you_issued", chg);
						ipc_status=IPC_STATUS.RESPONDED_TO_CHALLENGE_TO_US;
						updateLastSent(2);
					}
				}				
			}
			
		// RESPONDED_TO_CHALLENGE_TO_US
		} else if (ipc_status==IPC_STATUS.RESPONDED_TO_CHALLENGE_TO_US){
			
			if (timesAnswerSent>=MAX_TIMES_CHALLENGE_ANSWER_SENT)
			{
				ipc_status=IPC_STATUS.WAIT;
				printDefault_THEIRISSUED_StreamMsg(peer,timesAnswerSent);
			
			}  else {
				
				JsonObject chg=new JsonObject();					
				chg.addProperty("ipchg_id",ipchg_id);
				chg.addProperty("ipchg",newIP);
				// This resend carries sighex (the challenge signature we received), not
				// responseToChallengeSigHex, so it does not repeat the answer from the first send.
				chg.addProperty("ipchg_challenge_answer_sig_hex",sighex);
				// debug! see if it fails. will it be request spam??
				chg.addProperty("DEBUG", Peers.getMyAddress());
				jo.add("challenge_you_issued", chg);
				timesAnswerSent++;
				printDefault_THEIRISSUED_StreamMsg(peer,timesAnswerSent);
				updateLastSent(2);
			}
			
			
		// *******************************
		// TELL THEM THEIR CHALLENGE IS OVER
		// *******************************
		} else if (ipc_status==IPC_STATUS.SENT_CHALLENGE_TO_US_OVER)
		{
			JsonObject chg=new JsonObject();	
			chg.addProperty("ipchg_id",ipchg_id);
			chg.addProperty("ipchg",newIP);
			chg.addProperty("ipchg_delete_challenge_issued",newIP);
			// debug! see if it fails. will it be request spam??
			chg.addProperty("DEBUG", Peers.getMyAddress());
			if (reason!=null && reason.length()>0){
				chg.addProperty("ipchg_delete_challenge_issued_reason",reason);
			} else {
				chg.addProperty("ipchg_delete_challenge_issued_reason","challenge is over");
			}
			
			jo.add("challenge_you_issued", chg);
			times_ctuios_sent++;
			printDefault_THEIRISSUED_StreamMsg(peer,times_ctuios_sent);
			
			//
			// # of times sent
			//
			if (times_ctuios_sent>=MAX_TIMES_CTUIOS_SENT){
				ipc_status=IPC_STATUS.NUKED_CHALLENGE;
				updateLastSent(1);
			} else {
				updateLastSent(5);
			}
			
			
		
		// *******************************
		// TELL THEM THEIR CHALLENGE IS DEAD
		// *******************************
		} else if (ipc_status==IPC_STATUS.DEAD_CHALLENGE){
			JsonObject chg=new JsonObject();	
			chg.addProperty("ipchg_id",ipchg_id);
			chg.addProperty("ipchg",newIP);
			chg.addProperty("ipchg_delete_challenge_issued",newIP);
			chg.addProperty("DEBUG", Peers.getMyAddress());
			if (reason!=null && reason.length()>0){
				chg.addProperty("ipchg_delete_challenge_issued_reason",reason);
			} else {
				chg.addProperty("ipchg_delete_challenge_issued_reason","challenge is dead");
			}
			jo.add("challenge_you_issued", chg);
			times_ctuios_sent++;
			
			printDefault_THEIRISSUED_StreamMsg(peer,times_ctuios_sent);
			//
			// # of times sent
			//
			if (times_ctuios_sent >= MAX_TIMES_CTUIOS_SENT) 
			{
				ipc_status=IPC_STATUS.NUKED_CHALLENGE;
				updateLastSent(1);
			} else {
				updateLastSent(10);
			}
			
		
		}
	}

	
	/**
	 * Counts how often the send limit is hit; after more than 10, the peer is put in cool-off.
	 */
	public int waiting_on_our_challenge=0;
	/**
	 * Adds the next signal for the challenge we issued to the peer to resp.
	 * @param peer
	 * @param resp
	 * @return true when the challenge is finished on our side
	 */
	public Boolean handleChallengeToPeer(Peer peer, JsonObject resp)
	{
		if (ipc_status==IPC_STATUS.WAIT || ipc_status==IPC_STATUS.WAIT_INDEFINITELY){
			// NOTHING TO SEND - TRY AGAIN LATER
			return false;
		
		} else if (ipc_status==IPC_STATUS.NUKED_CHALLENGE){
			System.out.println("this should be nuked");
			return false;
			
		} else if (ipc_status==IPC_STATUS.CHALLENGE_WE_ISSUED)
		{
			// Going to WAIT here means isDoNothing nukes the challenge after MAX_TIMES_WAITING
			// calls, even though the reason says "indefinitely".
			if (timesChallengeSent>MAX_TIMES_CHALLENGE_SENT){
					ipc_status=IPC_STATUS.WAIT;
					reason="max challenges sends sent.  Waiting indefinitely.";
					printDefault_OURISSUED_StreamMsg(peer, 0);
					System.out.println("CHALLENGE_WE_ISSUED: sending again, no word back yet.");
					waiting_on_our_challenge++;
					if (waiting_on_our_challenge>10){
						peer.coolOff("won't answer our challenge");
					}
				return false;
			} else {
				JsonObject chg=new JsonObject();	
				chg.addProperty("ipchg_id",ipchg_id);
				chg.addProperty("ipchg",newIP);
				chg.addProperty("ipchg_challenge_sig_hex",sighex);
				// debug! see if it fails. will it be request spam??
				chg.addProperty("DEBUG", Peers.getMyAddress());
				resp.add("challenge_issued_to_you", chg);
				timesChallengeSent++;
				printDefault_OURISSUED_StreamMsg(peer,timesChallengeSent);
				System.out.println("CHALLENGE_WE_ISSUED: sending again, no word back yet.");
				
				updateLastSent(10);
			}
			return false;
			
			
		
		} else if (ipc_status==IPC_STATUS.SEND_GRADE_TO_PEER)
		{
			// A nuke at this point returns true with nothing added to resp.
			if (gradeSignalSent>MAX_TIMES_GRADE_SENT){
				
				reason = "max grade signals sent";
				ipc_status=IPC_STATUS.NUKED_CHALLENGE;
				System.out.print("max grade signals sent.");
				
				updateLastSent(1);
				return true;
			} else {
				JsonObject chg=new JsonObject();	
				chg.addProperty("ipchg_id",ipchg_id);
				chg.addProperty("ipchg",newIP);
				chg.addProperty("ipchg_challenge_answer_grade",grade);
				// debug! see if it fails. will it be request spam??
				chg.addProperty("DEBUG", Peers.getMyAddress());
				resp.add("challenge_issued_to_you", chg);
				
				gradeSignalSent++;
				printDefault_OURISSUED_StreamMsg(peer,gradeSignalSent);
				System.out.println("sending grade:"+grade);
				updateLastSent(2);
			}
			return false;

		
		// TELL THE PEER OUR CHALLENGE IS DEAD
		} else if (ipc_status==IPC_STATUS.DEAD_CHALLENGE){
		
			JsonObject chg=new JsonObject();	
			chg.addProperty("ipchg_id",ipchg_id);
			chg.addProperty("ipchg",newIP);
			chg.addProperty("ipchg_delete_challenge_by_peer",newIP);
			if (reason!=null && reason.length()>0){
				chg.addProperty("ipchg_delete_challenge_by_peer_reason",reason);
			}
			// debug! see if it fails. will it be request spam??
			chg.addProperty("DEBUG", Peers.getMyAddress());
			resp.add("challenge_issued_to_you", chg);
			
			times_cwiios_sent++;
			printDefault_OURISSUED_StreamMsg(peer,times_cwiios_sent);
			// The delete signal goes out at least once before the challenge is nuked; true is
			// returned whether or not the limit is reached.
			if (times_cwiios_sent >= MAX_TIMES_CWIIOS_SENT) {
				ipc_status=IPC_STATUS.NUKED_CHALLENGE;
			} 
			updateLastSent(1);
			return true;
			
			
		} else {
			return true;
		}
	}
	
	// true when the analysis has already validated this observed ip
	public boolean alreadyDone(IpActivity activeIPA) {
		// activeIPA must be non-null, and newIP must be non-null.
		if (newIP.equals(activeIPA.outIP) && activeIPA.isValidated()){
			return true;
		}
		return false;
	}
	
}
