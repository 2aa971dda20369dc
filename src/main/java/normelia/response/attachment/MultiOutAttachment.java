/*
 * Transaction attachment carrying a map from each recipient address to the value sent to it, kept
 * by reference as passed.
 */
package normelia.response.attachment;

import normelia.entity.AnneAddress;
import normelia.entity.AnneValue;
import normelia.entity.response.TransactionAttachment;

import java.util.Map;

public class MultiOutAttachment extends TransactionAttachment {

    private final Map<AnneAddress, AnneValue> outputs;

    public MultiOutAttachment(int version, Map<AnneAddress, AnneValue> outputs) {
        super(version);
        this.outputs = outputs;
    }

    public Map<AnneAddress, AnneValue> getOutputs() {
        return outputs;
    }

}
