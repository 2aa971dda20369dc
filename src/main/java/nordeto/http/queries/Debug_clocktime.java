/*
 * Reports the time service's millisecond clock adjustment, then builds a ClockAdvisor over the
 * response object. Only when the advisor's recommendation is ADJUST_SELF_CLOCK does it take
 * action, and the same response object is passed into both the advisor and its action.
 */
package nordeto.http.queries;

import nordeto.AnnePeerStream.ClockAdvisor;
import nordeto.peer.Peers;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

/**
 * Reports the clock time adjustment in ms and adjusts the own clock
 * when that is recommended.
 */
public final class Debug_clocktime extends APIServlet.JsonRequestHandler {

  public Debug_clocktime() {
	    super(new APITag[] {APITag.UTILS});
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

    JsonObject jsonResp = new JsonObject();
    
    // Appending "" sends the adjustment as a JSON string, not a number.
    jsonResp.addProperty("clocktime_ms_adjust", Peers.timeService.getMSAdjust()	 + "");
    
    
    ClockAdvisor cta = new ClockAdvisor(jsonResp);
    
    
    
    
    if (cta.recommendation == ClockAdvisor.CTA_REMEDY.ADJUST_SELF_CLOCK) {
    	cta.takeAction(jsonResp);
    }
    
    

	return jsonResp;
	  
  }

}
