/*
 * Reports as JSON the absolute path of the local-only A2A folder: the A2A_LOCALONLY_FULL_PATH
 * property when it is non-empty, otherwise a folder derived from the class loader's root resource
 * URL.
 */
package nordeto.http.net;

import nordeto.ANNE;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.props.Props;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;

public final class GetPrivateFolderAbsolute extends APIServlet.JsonRequestHandler {

    public GetPrivateFolderAbsolute() {
        super(new APITag[]{APITag.A2A});
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {


        Path privateLocalFolder = null;




        if(!"".equals(ANNE.getPropertyService().getString(Props.A2A_LOCALONLY_FULL_PATH)))
            privateLocalFolder = Path.of(ANNE.getPropertyService().getString(Props.A2A_LOCALONLY_FULL_PATH)).toAbsolutePath();
        else {
            // fall back to a2a_localonly three levels above the class path root
            URL resourceURL = ANNE.class.getClassLoader().getResource("");
            // The URL text loses its "file:" prefix and is then cut at its last slash three times.
            // For "file:/app/build/classes/java/main/" the cuts give
            // "/app/build/classes/java/main", "/app/build/classes/java" and "/app/build/classes",
            // so the folder is "/app/build/classes/a2a_localonly".
            String dir = resourceURL.toString().substring("file:".length());
            dir = dir.substring(0,dir.lastIndexOf("/"));
            dir = dir.substring(0,dir.lastIndexOf("/"));
            dir = dir.substring(0,dir.lastIndexOf("/"));
            privateLocalFolder = Path.of(dir+"/a2a_localonly");
        }

        JsonObject JO = new JsonObject();
        JO.addProperty("status", "good");
        JO.addProperty("folderdir", privateLocalFolder.toAbsolutePath().toString());
        return JO;

    }

}
