/*
 * Defines a tree of validation exceptions, each carrying a short string error code that can be
 * turned into a JSON error body. Every constructor calls its parent constructor first and then
 * assigns errorCode, so the most specific class's assignment runs last and its value is the one
 * kept. Three nested bases group the codes into fee and balance problems, hypergraph protocol rule
 * breaks and other failures. Concrete leaves extend one of these bases, sometimes through another
 * leaf, so a caller can catch a whole group by its base type and call getErrorResponse to report
 * it.
 */
package nordeto.utils.exceptions;

import qualelix.util.Convert;

import qualelix.BurstException;

import com.google.gson.JsonObject;

/*
Mimicking of BurstException

 */
public class AnneException extends BurstException.ValidationException {

    /**
     * Builds an exception whose errorCode stays empty unless a subclass constructor assigns one
     * after this runs.
     */
    public AnneException(String message) { super(message); }
    public AnneException(String message, Throwable cause) { super(message, cause); }

    /**
     * Public and mutable; it starts empty and is overwritten by each constructor down the chain,
     * so an AnneException built directly reports an empty code, and any later assignment changes
     * what getErrorResponse reports.
     */
    public String errorCode = "";
    /**
     * Builds a new JSON object on each call with two string properties: the current errorCode and
     * the text returned by getMessage. For example, new MissingParam("x required") gives errorCode
     * "072" and errorDescription from getMessage.
     */
    public JsonObject getErrorResponse() {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", errorCode);
        response.addProperty("errorDescription", getMessage());
        return response;
    }


    /**
     * Abstract, with private constructors, so it cannot be thrown itself and only classes nested
     * in AnneException can extend it directly; it sets the group code "001", which AmountProblem
     * then replaces with its own.
     */
    public static abstract class FeeAndBalance extends AnneException {
        private FeeAndBalance(String message) { super(message); errorCode = "001"; }
        private FeeAndBalance(String message, Throwable cause) { super(message, cause); errorCode = "001"; }
    }

    /**
     * Same pattern for protocol rule breaks, with group code "002"; most leaves here extend it,
     * directly or through ILLEGAL_ATTEMPT, MalformedRelon or GenProtocolRuleBreak, so catching
     * this type covers all of them.
     */
    public static abstract class HypergraphProtocolException extends AnneException {
        private HypergraphProtocolException(String message) { super(message); errorCode = "002"; }
        private HypergraphProtocolException(String message, Throwable cause) { super(message, cause); errorCode = "002"; }
    }

    /**
     * Not abstract, but its constructors are private, so only code inside AnneException can create
     * it or extend it directly; it sets group code "003".
     */
    public static class OtherException extends AnneException {
        private OtherException(String message) { super(message); errorCode = "003"; }
        private OtherException(String message, Throwable cause) { super(message, cause); errorCode = "003"; }
    }

    ///////////////////////////////////////////////
    // All the Exception classes from here on in //
    ///////////////////////////////////////////////

    public static class BRICKED extends AnneException.OtherException {
        /**
         * Runs after OtherException's constructor has assigned "003", so the final code is "014".
         */
        public BRICKED(String message) { super(message); errorCode = "014"; }
        public BRICKED(String message, Throwable cause) { super(message, cause); errorCode = "014"; }
    }

    public static class BROADCAST_TRYAGAIN extends AnneException.OtherException {
        public BROADCAST_TRYAGAIN(String message) { super(message); errorCode = "013"; }
        public BROADCAST_TRYAGAIN(String message, Throwable cause) { super(message, cause); errorCode = "013"; }
    }

    /**
     * Passes through "002" from the protocol base before ending as "012".
     */
    public static class ANNODE_MODE extends AnneException.HypergraphProtocolException {
        public ANNODE_MODE(String message) { super(message); errorCode = "012"; }
        public ANNODE_MODE(String message, Throwable cause) { super(message, cause); errorCode = "012"; }
    }

    public static class MUST_REGEN_NEURON extends AnneException.HypergraphProtocolException {
        public MUST_REGEN_NEURON(String message) { super(message); errorCode = "022"; }
        public MUST_REGEN_NEURON(String message, Throwable cause) { super(message, cause); errorCode = "022"; }
    }

    /**
     * The only leaf of the fee and balance group; "001" from the base is replaced by "011".
     */
    public static class AmountProblem extends AnneException.FeeAndBalance {
        public AmountProblem(String message) { super(message); errorCode = "011"; }
        public AmountProblem(String message, Throwable cause) { super(message, cause); errorCode = "011"; }
    }



    public static class UnknownNeuron extends AnneException.HypergraphProtocolException {
        public UnknownNeuron(String message) { super(message); errorCode = "032"; }
        /**
         * Builds the message from the id itself, showing the raw Long followed by its
         * Convert.getUnsignedString form in parentheses, and sets the same code as the message
         * constructors.
         */
        public UnknownNeuron (Long nid) {
            super("nid "+nid+" ("+Convert.getUnsignedString(nid)+") must be known");
            errorCode = "032";
        }
        public UnknownNeuron(String message, Throwable cause) { super(message, cause); errorCode = "032"; }
    }

    public static class WrongTXSigner extends AnneException.HypergraphProtocolException {
        public WrongTXSigner(String message) { super(message); errorCode = "042"; }
        public WrongTXSigner(String message, Throwable cause) { super(message, cause); errorCode = "042"; }
    }

    public static class WrongNeuronFeeRecipient extends AnneException.HypergraphProtocolException {
        public WrongNeuronFeeRecipient(String message) { super(message); errorCode = "052"; }
        public WrongNeuronFeeRecipient(String message, Throwable cause) { super(message, cause); errorCode = "052"; }
    }

    public static class NotTheSponsor extends AnneException.HypergraphProtocolException {
        public NotTheSponsor(String message) { super(message); errorCode = "062"; }
        public NotTheSponsor(String message, Throwable cause) { super(message, cause); errorCode = "062"; }
    }

    public static class MissingParam extends AnneException.HypergraphProtocolException {
        public MissingParam(String message) { super(message); errorCode = "072"; }
        public MissingParam(String message, Throwable cause) { super(message, cause); errorCode = "072"; }
    }

    public static class MustBeKeyless extends AnneException.HypergraphProtocolException {
        public MustBeKeyless(String message) { super(message); errorCode = "082"; }
        public MustBeKeyless(String message, Throwable cause) { super(message, cause); errorCode = "082"; }
    }

    public static class RaceConditionAvoidance extends AnneException.HypergraphProtocolException {
        public RaceConditionAvoidance(String message) { super(message); errorCode = "092"; }
        public RaceConditionAvoidance(String message, Throwable cause) { super(message, cause); errorCode = "092"; }
    }

    public static class MustBeANNEOwned extends AnneException.HypergraphProtocolException {
        public MustBeANNEOwned(String message) { super(message); errorCode = "0a2"; }
        public MustBeANNEOwned(String message, Throwable cause) { super(message, cause); errorCode = "0a2"; }
    }

    public static class MustBeOwner extends AnneException.HypergraphProtocolException {
        public MustBeOwner(String message) { super(message); errorCode = "0b2"; }
        public MustBeOwner(String message, Throwable cause) { super(message, cause); errorCode = "0b2"; }
    }

    public static class ILLEGAL_ATTEMPT extends AnneException.HypergraphProtocolException {
        public ILLEGAL_ATTEMPT(String message) { super(message); errorCode = "0c2"; }
        public ILLEGAL_ATTEMPT(String message, Throwable cause) { super(message, cause); errorCode = "0c2"; }
    }

    public static class REDLIST extends AnneException.HypergraphProtocolException {
        public REDLIST(String message) { super(message); errorCode = "0d2"; }
        public REDLIST(String message, Throwable cause) { super(message, cause); errorCode = "0d2"; }
    }

    /**
     * Four assignments run in order for this class: "" from the field initializer, "002" from the
     * protocol base, "0c2" from ILLEGAL_ATTEMPT, then "1c2", which is what getErrorResponse
     * reports; a handler for ILLEGAL_ATTEMPT also catches it.
     */
    public static class RESERVED_RELN extends AnneException.ILLEGAL_ATTEMPT {
        public RESERVED_RELN(String message) { super(message); errorCode = "1c2"; }
        public RESERVED_RELN(String message, Throwable cause) { super(message, cause); errorCode = "1c2"; }
    }

    /**
     * Also an ILLEGAL_ATTEMPT subtype, ending as "1c3" after "002" and "0c2".
     */
    public static class DUPE_PREVENTION extends AnneException.ILLEGAL_ATTEMPT {
        public DUPE_PREVENTION(String message) { super(message); errorCode = "1c3"; }
        public DUPE_PREVENTION(String message, Throwable cause) { super(message, cause); errorCode = "1c3"; }
    }

    public static class InvalidChildReln extends AnneException.HypergraphProtocolException {
        public InvalidChildReln(String message) { super(message); errorCode = "0e2"; }
        public InvalidChildReln(String message, Throwable cause) { super(message, cause); errorCode = "0e2"; }
    }



    /**
     * Base for relon shape errors; WrongRelonDimension below extends it, so catching this type
     * catches both.
     */
    public static class MalformedRelon extends AnneException.HypergraphProtocolException {
        public MalformedRelon(String message) { super(message); errorCode = "0f2"; }
        public MalformedRelon(String message, Throwable cause) { super(message, cause); errorCode = "0f2"; }
    }

    /**
     * A handler for MalformedRelon catches this too, but the response code is "1f2", not "0f2".
     */
    public static class WrongRelonDimension extends AnneException.MalformedRelon {
        public WrongRelonDimension(String message) { super(message); errorCode = "1f2"; }
        public WrongRelonDimension(String message, Throwable cause) { super(message, cause); errorCode = "1f2"; }
    }

    public static class MalformedSpecial extends AnneException.HypergraphProtocolException {
        public MalformedSpecial(String message) { super(message); errorCode = "0g2"; }
        public MalformedSpecial(String message, Throwable cause) { super(message, cause); errorCode = "0g2"; }
    }

    public static class WrongTXType extends AnneException.HypergraphProtocolException {
        public WrongTXType(String message) { super(message); errorCode = "0h2"; }
        public WrongTXType(String message, Throwable cause) { super(message, cause); errorCode = "0h2"; }
    }

    /**
     * Intermediate base for several leaves below; used directly it reports "0i2".
     */
    public static class GenProtocolRuleBreak extends AnneException.HypergraphProtocolException {
        public GenProtocolRuleBreak(String message) { super(message); errorCode = "0i2"; }
        public GenProtocolRuleBreak(String message, Throwable cause) { super(message, cause); errorCode = "0i2"; }
    }

    public static class PendingANNEX extends AnneException.HypergraphProtocolException {
        public PendingANNEX(String message) { super(message); errorCode = "0j2"; }
        public PendingANNEX(String message, Throwable cause) { super(message, cause); errorCode = "0j2"; }
    }

    /**
     * Passes through "002" and "0i2" before ending as "1i2"; the other GenProtocolRuleBreak leaves
     * follow the same chain with their own final code.
     */
    public static class NeuronIsFroze extends AnneException.GenProtocolRuleBreak {
        public NeuronIsFroze(String message) { super(message); errorCode = "1i2"; }
        public NeuronIsFroze(String message, Throwable cause) { super(message, cause); errorCode = "1i2"; }
    }

    public static class DupeNeuronInANNEWV extends AnneException.GenProtocolRuleBreak {
        public DupeNeuronInANNEWV(String message) { super(message); errorCode = "2i2"; }
        public DupeNeuronInANNEWV(String message, Throwable cause) { super(message, cause); errorCode = "2i2"; }
    }

    public static class CollabError extends AnneException.GenProtocolRuleBreak {
        public CollabError(String message) { super(message); errorCode = "3i2"; }
        public CollabError(String message, Throwable cause) { super(message, cause); errorCode = "3i2"; }
    }

    public static class CustodialError extends AnneException.GenProtocolRuleBreak {
        public CustodialError(String message) { super(message); errorCode = "4i2"; }
        public CustodialError(String message, Throwable cause) { super(message, cause); errorCode = "4i2"; }
    }

    public static class MAXKEYITERATIONS extends AnneException.GenProtocolRuleBreak {
        public MAXKEYITERATIONS(String message) { super(message); errorCode = "5i2"; }
        public MAXKEYITERATIONS(String message, Throwable cause) { super(message, cause); errorCode = "5i2"; }
    }

    public static class HanaiError extends AnneException.GenProtocolRuleBreak {
        public HanaiError(String message) { super(message); errorCode = "6i2"; }
        public HanaiError(String message, Throwable cause) { super(message, cause); errorCode = "6i2"; }
    }

    public static class TXTYPE_NOT_ACTIVE extends AnneException.GenProtocolRuleBreak {
        /**
         * Takes a plural label instead of a full message and appends fixed text, so "Transfers"
         * gives the message "Transfers not active in ANNE right now."
         */
        public TXTYPE_NOT_ACTIVE(String pluralLbl) {
            super(pluralLbl+" not active in ANNE right now.");
            errorCode = "6i2";
        }
        public TXTYPE_NOT_ACTIVE(String pluralLbl, Throwable cause) { super(pluralLbl+" not active in ANNE right now.", cause); errorCode = "6i2"; }
    }

    /**
     * Extends the protocol base directly, so its code goes from "002" to "0j2".
     */
    public static class THEMOTHER extends AnneException.HypergraphProtocolException {
        public THEMOTHER(String message) { super(message); errorCode = "0j2"; }
        public THEMOTHER(String message, Throwable cause) { super(message, cause); errorCode = "0j2"; }
    }

}
