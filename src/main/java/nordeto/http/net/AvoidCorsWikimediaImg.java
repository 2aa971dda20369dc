/*
 * Fetches an image from Wikimedia Commons by file name at a requested width and returns its bytes
 * as a Base64 string in JSON. The whole image is buffered in memory before it is encoded. Any
 * exception, including a malformed width or a failed download, produces only a status of bad.
 */
package nordeto.http.net;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

public final class AvoidCorsWikimediaImg extends APIServlet.JsonRequestHandler {
    private static final String IMG_URL = "img_name";
    private static final String IMG_WIDTH = "img_width";
    

    public AvoidCorsWikimediaImg() {
        super(new APITag[]{APITag.A2A}, IMG_URL, IMG_WIDTH);
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        try {
            String imgName = ParameterParser.getString(req, IMG_URL, true);
            String width = ParameterParser.getString(req, IMG_WIDTH, false);
            // Width defaults to 200 when omitted. A non-numeric width throws
            // NumberFormatException, which the outer catch turns into a bad status.
            int width_int=200;
            if(width!=null)
            {
            	width_int=Integer.parseInt(width);
            }
            // The width query parameter asks Commons to serve the file scaled to that size.
            URL url = new URL("http://commons.wikimedia.org/wiki/Special:FilePath/"+imgName+"?width="+width_int);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Reading the response code sends the request. An error status makes getInputStream
            // throw, which ends in the bad response.
            int responseCode = connection.getResponseCode();
            System.out.println("Response Code: " + responseCode);
            InputStream inputStream = connection.getInputStream();
            System.out.println("Input Stream: " + inputStream);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies the stream in chunks of up to 4096 bytes until read returns -1 at end of
            // stream; for example, a 10000-byte image can arrive as reads of 4096, 4096 and 1808
            // bytes.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                System.out.println("Bytes Read: " + bytesRead);
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            // Convert the byte array to a base64 encoded string
            String base64Image = Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());

            // Create a JsonObject to hold the response
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", "good");
            jsonObject.addProperty("base64Image", base64Image);

            return jsonObject;
        } catch(Exception e) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", "bad");
            return jsonObject;
        }
    }
}
