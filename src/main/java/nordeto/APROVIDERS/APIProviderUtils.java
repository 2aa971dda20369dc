/*
 * Lists provider neurons, turns them into runnable oracles and runs their HTTP calls.
 * getALLAPIS_neurons gathers the name relations of children of the API node from the local store
 * and from the shared narrative table and wraps each one as an unloaded provider. makeAPI_COMBO
 * sorts that list by name and puts it in a combo box. executeAPI sends a GET to an oracle's
 * prepared URI and returns the body parsed as JSON.
 */
package nordeto.APROVIDERS;

import nordeto.ANCRON.AncronFrame;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.utils.LocalRelons;
import nordeto.utils.AnneConstants;
import nordeto.utils.GuiUtils;

import qualelix.db.sql.Db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComboBox;

import org.jooq.SelectConditionStep;

//this should handle finding our apis, executing them, and interacting with the local storage record and stuff
public class APIProviderUtils
{
	/**
	 * Returns null whatever the id.
	 */
	public static JsonObject execute(Long nid_neuron)
	{
		return null;
	}
	/**
	 * A missing URI gives back a JSON object with an "error" property instead of throwing. Any
	 * status other than 200 throws a RuntimeException that carries the code.
	 */
	public static JsonObject executeAPI(ApiOracle AR) throws Exception {
		String uri = AR.live_ready_uri;
		if (uri==null)
		{
			JsonObject ob = new JsonObject();
			ob.addProperty("error","no live ready uri found in AR");
			return ob;
		}
		
		URL url = new URL(uri);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");

		// Get the response
		int responseCode = connection.getResponseCode();
		if (responseCode == 200) { 
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String inputLine;
			StringBuilder response = new StringBuilder();

			// readLine drops line breaks, so the lines are joined with no separators before
			// parsing. This does not change valid JSON, since breaks are only whitespace there.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			// Parse the JSON response
			String jsonstring = response.toString();
			
			JsonElement parsed = JsonParser.parseString(jsonstring);
			// Gson's getAsJsonObject throws when the top-level value is not an object, for example
			// an array.
			return parsed.getAsJsonObject();
		} else {
		    throw new RuntimeException("Failed : HTTP error code : " + responseCode);
		}
	}
	public static ApiOracle build(APIProviderNDE providerNDE,Boolean bTESTSPACE)
	{
		return new ApiOracle(providerNDE,bTESTSPACE);
	}
	/////////the api getter system:
	public static JComboBox<APIProviderNDE> makeAPI_COMBO(String instruct)
	{
		// Includes both local and shared providers. Every name must be non-null, because the
		// comparator calls compareTo on it.
		JComboBox<APIProviderNDE> comboBox = GuiUtils.makeAPI_NDECOMBO(instruct);
		
		ArrayList<APIProviderNDE> ndes = getALLAPIS_neurons(true,true);
		Collections.sort(ndes, new Comparator<APIProviderNDE>() {
            @Override
            public int compare(APIProviderNDE o1, APIProviderNDE o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
		
		for (APIProviderNDE entry : ndes)
		{
			comboBox.addItem(entry);
		}   
		return comboBox;
	}
	/**
	 * Local results come before shared ones, and entries are not deduplicated across the two. Each
	 * name relation gives one entry, so a provider with two names appears twice. The relations of
	 * these neurons are not loaded until chase() is called.
	 */
	public static ArrayList<APIProviderNDE> getALLAPIS_neurons(Boolean local_space, Boolean real_space)//tempspace not supported right now
	{
		ArrayList<APIProviderNDE> ndes = new ArrayList<APIProviderNDE>();
		if (local_space)
		{
			Collection<RelonsThisAnnodeOnlyRecord> rels = LocalRelons.getAllBe_rels(AncronFrame.NID_API, AnneConstants.NID_NAME);
			for (RelonsThisAnnodeOnlyRecord rel : rels)
			{
				APIProviderNDE nde = new APIProviderNDE(rel.getFromNid(),rel.getToS(),RelonDataEntry.DATA_SPACE.LOCAL_ONLY);//TODO building off of NDE not really right
				ndes.add(nde);
			}
		}
		if (real_space)
		{
			Collection<NarrRecord> anneRels = Db.useDSLContext(ctx -> {
		            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
		            		  .where(Narr.NARR.BE.eq(AncronFrame.NID_API).and(Narr.NARR.RELN.eq(AnneConstants.NID_NAME)));
		            return request.fetch();
			});
	
			for (NarrRecord rel : anneRels)
			{
				APIProviderNDE nde = new APIProviderNDE(rel.getFromNid(),rel.getToS(),RelonDataEntry.DATA_SPACE.ANNE);//TODO building off of NDE not really right
				ndes.add(nde);
			}
		}
		return ndes;
	}
}
