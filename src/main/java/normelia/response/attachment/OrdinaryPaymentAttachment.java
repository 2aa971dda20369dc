/*
 * Payment attachment with no fields beyond the version passed to its base.
 */
package normelia.response.attachment;

import normelia.entity.response.TransactionAttachment;

public class OrdinaryPaymentAttachment extends TransactionAttachment {
    public OrdinaryPaymentAttachment(int version) {
        super(version);
    }
}
