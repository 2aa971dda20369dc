/*
 * Response-side payment attachment with no fields and a package-private constructor; toAttachment
 * builds a new OrdinaryPaymentAttachment with argument 1 on every call.
 */
package normelia.entity.response.http.attachment;

import normelia.entity.response.TransactionAttachment;
import normelia.response.attachment.OrdinaryPaymentAttachment;

public final class OrdinaryPaymentAttachmentResponse extends TransactionAttachmentResponse {

    OrdinaryPaymentAttachmentResponse(){
    }

    @Override
    public TransactionAttachment toAttachment(){
        return new OrdinaryPaymentAttachment(1);
    }
}
