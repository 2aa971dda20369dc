/*
 * Registers a hypergraph handler that declares name, recipientPublicKey and amountANNECOIN
 * parameters, but it returns null without reading the request.
 */
package nordeto.http.queries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Does nothing; always returns null.
 *
 */
public final class WidthdrawalRequest extends APIServlet.JsonRequestHandler {

    /**
     * The field is static and not final, and the constructor reads it each time an instance is
     * built.
     */
    static String NID_PARAMETER = "name";

  public WidthdrawalRequest() {
    super(new APITag[] {APITag.HYPERGRAPH},
          NID_PARAMETER,
            "recipientPublicKey",
    "amountANNECOIN");
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

      return null;
  }
}
