/*
 * Transaction attachment listing recipient addresses with no per-recipient values; the array is
 * stored and returned as the same reference.
 */
package normelia.response.attachment;

import normelia.entity.AnneAddress;
import normelia.entity.response.TransactionAttachment;

public class MultiOutSameAttachment extends TransactionAttachment {

    private AnneAddress[] recipients;

    public MultiOutSameAttachment(int version, AnneAddress[] recipients) {
        super(version);
        this.recipients = recipients;
    }

    public AnneAddress[] getRecipients() {
        return recipients;
    }
}
