/*
 * Checks an encrypted proof from a registered user. The user's AnneAuth record supplies sk and the
 * expected next proof id, and those plus the unsigned nid are hashed with SHA-256 into a hex key
 * that decrypts the message. The decrypted text must name the same nid and the same proof id. On
 * success DbQueries.updateNextProofId is called and its value is returned as the next proof id.
 * Any failed step returns ProveItReturn.invalid(), whose proof id of -1 is what callers test.
 */
package nordeto.http.net;

import nordeto.crypto.Crypto;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.EphemeralCrypto;
import nordeto.utils.NidUtils;
import nordeto.utils.DbQueries;

import qualelix.util.Convert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProveIt {


    private static final Logger logger = LoggerFactory.getLogger(ProveIt.class);



    /**
     * Called by both chat handlers; the returned ss is the user's sk, and the message is the
     * optional third part of the decrypted text.
     */
    public static ProveItReturn chatComMsg(String encrypted_msg, Long sender_claimed_nid)  {

        AnneAuthRecord dbAARecord = DbQueries.getAAuthUser(sender_claimed_nid);
        System.out.println("chatComMsg for "+ sender_claimed_nid);
        if(dbAARecord == null)
        {
            return ProveItReturn.invalid();
        }
        String requester_shared_secret = null;
        requester_shared_secret = dbAARecord.getSk();
        Integer next_msg_id = dbAARecord.getNextProofId();
        // A stored proof id of -1 rejects the user before any decryption.
        if(next_msg_id == -1)
        {
            return ProveItReturn.invalid();
        }


        String from_nid_unsigned = NidUtils.getUnsignedString(sender_claimed_nid);

        // the ephemeral key is sha256(shared secret + unsigned nid + next proof id)
        String fullEphstring = requester_shared_secret + from_nid_unsigned + next_msg_id.toString();

        // For nid 123 with proof id 7, the hashed text is sk followed by "1237"; Convert.toBytes
        // turns it into bytes for the digest.
        byte[] stringbytes = Convert.toBytes(fullEphstring);
        byte[] ephemeralTOSKey = Crypto.sha256().digest(stringbytes);

        String ephemeralhex = NidUtils.bytesToHex(ephemeralTOSKey);

        String final_msg = EphemeralCrypto.decrypt(ephemeralhex, encrypted_msg);

        // A null result from decryption ends the check.
        if(final_msg == null)
        {
            return ProveItReturn.invalid();
        }

        // decrypted format: nid:::proof id[:::message]
        String[] arr_msg = final_msg.split(":::");

        // "123:::7:::hi" splits into nid "123", proof id "7" and message "hi". Only the third part
        // is kept, so any text after a further ":::" is dropped.
        Long sender_nid_extract = NidUtils.getSignedLong(arr_msg[0]);

        if(sender_claimed_nid.longValue() != sender_nid_extract.longValue())
        {
            return ProveItReturn.invalid();
        }
        // Whitespace around the proof id is trimmed, and the value must equal the stored one
        // exactly.
        Integer sender_next_msg_id = Integer.parseInt(arr_msg[1].trim());

        if(sender_next_msg_id.intValue() != next_msg_id.intValue())
        {
            return ProveItReturn.invalid();
        }

        String theComMsg = "";
        if(arr_msg.length > 2)
        {
            theComMsg = arr_msg[2];
            // The optional message is capped at 255 characters; a longer one fails the whole
            // proof.
            if(theComMsg.length() > 255)
                return ProveItReturn.invalid();
        }

        // The database update runs only after every check has passed, so a rejected proof leaves
        // the stored proof id untouched.
        int nextpid = DbQueries.updateNextProofId(sender_claimed_nid);

        logger.debug(theComMsg);

        return new ProveItReturn(sender_claimed_nid, theComMsg, nextpid, requester_shared_secret);
    }



    /**
     * Performs the same lookup, key derivation, checks and proof-id update as chatComMsg and
     * returns the same kind of result; only the console label differs.
     */
    public static ProveItReturn deleteLNOT(String encrypted_msg, Long sender_claimed_nid)  {

        AnneAuthRecord dbAARecord = DbQueries.getAAuthUser(sender_claimed_nid);
        System.out.println("deleteLNOT for "+ sender_claimed_nid);
        if(dbAARecord == null)
        {
            return ProveItReturn.invalid();
        }
        String requester_shared_secret = null;
        requester_shared_secret = dbAARecord.getSk();
        Integer next_msg_id = dbAARecord.getNextProofId();
        if(next_msg_id == -1)
        {
            return ProveItReturn.invalid();
        }


        String from_nid_unsigned = NidUtils.getUnsignedString(sender_claimed_nid);

        String fullEphstring = requester_shared_secret + from_nid_unsigned + next_msg_id.toString();

        byte[] stringbytes = Convert.toBytes(fullEphstring);
        byte[] ephemeralTOSKey = Crypto.sha256().digest(stringbytes);

        String ephemeralhex = NidUtils.bytesToHex(ephemeralTOSKey);

        String final_msg = EphemeralCrypto.decrypt(ephemeralhex, encrypted_msg);

        if(final_msg == null)
        {
            return ProveItReturn.invalid();
        }

        String[] arr_msg = final_msg.split(":::");

        Long sender_nid_extract = NidUtils.getSignedLong(arr_msg[0]);

        if(sender_claimed_nid.longValue() != sender_nid_extract.longValue())
        {
            return ProveItReturn.invalid();
        }
        Integer sender_next_msg_id = Integer.parseInt(arr_msg[1].trim());

        if(sender_next_msg_id.intValue() != next_msg_id.intValue())
        {
            return ProveItReturn.invalid();
        }

        String theComMsg = "";
        if(arr_msg.length > 2)
        {
            theComMsg = arr_msg[2];
            if(theComMsg.length() > 255)
                return ProveItReturn.invalid();
        }

        int nextpid = DbQueries.updateNextProofId(sender_claimed_nid);

        logger.debug(theComMsg);

        return new ProveItReturn(sender_claimed_nid, theComMsg, nextpid, requester_shared_secret);
    }


}
