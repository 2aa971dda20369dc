/*
 * Serves an A2A request that fetches a file from a URL through a2aFileHelper, passing an optional
 * nid and the ANT_SIZE_kb size constant, and returns the helper's JSON as its own response.
 */
package nordeto.http.net;

import nordeto.gui.a2aFileHelper;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetAndCacheFile extends APIServlet.JsonRequestHandler {

    private static final String URL_PARAMETER = "url";
    private static final String EXT_PARAMETER = "ext";

    private static final String NID_PARAMETER = "nid";

    public GetAndCacheFile() {
        super(new APITag[]{APITag.A2A}, URL_PARAMETER, EXT_PARAMETER, NID_PARAMETER);
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        // The nid parameter is optional: a value starting with "z" is blanked, so "z42" ends as a
        // null nid, the same as an absent or empty parameter.
        String nidstr = req.getParameter(NID_PARAMETER);
        if(nidstr != null && nidstr.length() >0 && nidstr.substring(0,1).equals("z"))
        {
            nidstr = "";
        }
        Long nid = null;
        if(nidstr != null && nidstr.length() >0)
            nid = NidUtils.getSignedLong(nidstr);
        // A nid that parses to 0 is also treated as no nid at all.
        if(nid!= null && nid == 0)
        {
            nid = null;
        }
        String urlStr = ParameterParser.getString(req, URL_PARAMETER, true);
        String ext = ParameterParser.getString(req, EXT_PARAMETER, true);
        System.out.println("getting file url:"+urlStr+ " ext:" + ext);
        return a2aFileHelper.getFileDataFromURL(urlStr,ext, nid, AnneConstants.ANT_SIZE_kb);

    }

}
