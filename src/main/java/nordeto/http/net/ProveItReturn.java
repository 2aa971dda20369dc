/*
 * Carries the outcome of a ProveIt check; invalid() marks failure with a null nid, an empty
 * message, an empty ss and next_proof_id -1.
 */
package nordeto.http.net;

public class ProveItReturn {

        Long sender_nid;
        String com_msg_decrypted;
        int next_proof_id;
        String[] dParts;
        String ss;

        public ProveItReturn(Long sender_nid, String com_msg_decrypted, int next_proof_id, String ss)
        {
            this.sender_nid = sender_nid;
            this.com_msg_decrypted = com_msg_decrypted;
            this.next_proof_id = next_proof_id;
            this.ss = ss;

            // dParts is set only for a non-empty message, split on "|||"; for an empty message it
            // stays null.
            if(this.com_msg_decrypted.length() > 0) {
                this.dParts = this.com_msg_decrypted.split("\\|\\|\\|");
            }
        }

        public static ProveItReturn invalid() {
            return new ProveItReturn(null,"",-1, "");
        }
    }
