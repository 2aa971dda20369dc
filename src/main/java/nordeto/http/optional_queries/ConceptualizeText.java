/*
 * Registers a JSON request handler under the MESSAGES tag that declares a single "text" parameter,
 * while processRequest reads nothing and returns null.
 */
package nordeto.http.optional_queries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class ConceptualizeText extends APIServlet.JsonRequestHandler {


    public ConceptualizeText() {
      super(new APITag[] {APITag.MESSAGES}, "text");
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) {

		return null;

    }
  }
