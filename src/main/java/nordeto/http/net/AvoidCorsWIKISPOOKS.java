/*
 * Downloads the RDF export page for a named Wikispooks article and converts its XML to JSON with
 * org.json. It then parses that JSON into a Gson tree, which is returned under the key blah. The
 * response body is read line by line and joined before conversion. An XML conversion error
 * produces a status of bad, and an I/O failure produces the shared fail response.
 */
package nordeto.http.net;

import nordeto.peer.Peers;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public final class AvoidCorsWIKISPOOKS extends APIServlet.JsonRequestHandler {
  private static final String FORMATTED_NAME_PARAM = "formatted_name";
	public AvoidCorsWIKISPOOKS() {
		super(new APITag[] { APITag.A2A }, FORMATTED_NAME_PARAM);
	}
	@Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
	try {
   		 String name =ParameterParser.getString(req, FORMATTED_NAME_PARAM, true);
         URL url = new URL("https://wikispooks.com/w/index.php?title=Special:ExportRDF/"+name);
      	System.out.println("avoid cors: "+url);

        	 BufferedReader reader=null;
        	 Socket socket=null;		
  			String pip=Peers.getForcedTUN();
  			// When a forced tunnel address is set, a socket is created and bound to the first
  			// address of the matching interface, with port 0 letting the system choose the port.
  			if(pip!=null)
  			{
  		    	NetworkInterface NIC=Peers.getNic(pip);
  		    	socket = new Socket();
  		    	if(NIC!=null) {
  		    	InetSocketAddress localSocketAddress = new InetSocketAddress(NIC.getInetAddresses().nextElement(), 0);
  		            socket.bind(localSocketAddress);
  		    	}
  			}

  	       HttpURLConnection httpsURLConnection = (HttpURLConnection)url.openConnection();
  	       reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
  	       
 	      String line;
 	      StringBuilder jsonString = new StringBuilder();
 	      // readLine strips line endings and the lines are appended without separators, so line
 	      // breaks in the body are dropped.
 	      while ((line= reader.readLine()) != null) {
	    		 jsonString.append(line);
	    	  }
 	      reader.close();
 	      String str=jsonString.toString();
 	      
		  try {
       	  // XML.toJSONObject turns elements into keys and repeated sibling elements into arrays.
       	  JSONObject json = XML.toJSONObject(str);
    	  JsonObject jObj = new JsonObject();
    	  // The data goes through a string because org.json and Gson trees are different types.
    	  JsonElement parsed=JsonParser.parseString(json.toString());

		  jObj.add("blah", parsed);
		  jObj.add("status", new JsonPrimitive("good"));
		  return jObj;
		  }catch(JSONException e)
		  {
			  JsonObject jObj = new JsonObject();
	      	  jObj.add("status", new JsonPrimitive("bad"));
	      	  return jObj;
		  }
	} catch(IOException e) {
		return JsonHelper.makeFailResponse("failed to fetch from wikispooks");
	}
  }
}
