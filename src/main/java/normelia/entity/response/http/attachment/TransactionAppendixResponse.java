/*
 * Abstract base whose subclasses convert themselves into a TransactionAppendix through toAppendix.
 */
package normelia.entity.response.http.attachment;

import normelia.entity.response.TransactionAppendix;

public abstract class TransactionAppendixResponse {

    public abstract TransactionAppendix toAppendix();
}
