/*
 * Abstract base whose subclasses, such as OrdinaryPaymentAttachmentResponse, convert into a
 * TransactionAttachment.
 */
package normelia.entity.response.http.attachment;

import normelia.entity.response.TransactionAttachment;

public abstract class TransactionAttachmentResponse {

    public abstract TransactionAttachment toAttachment();

}
