package nordeto.http.net;

import nordeto.gui.a2aFileHelper;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.JSONResponses;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Like getAndCacheFile, but the file's url is read from a page: the page at url is fetched, the
 * element whose id is element is found, and the file its src (else href, else content) names is
 * fetched and cached.
 */
public final class GetAndCacheFileFromElement extends APIServlet.JsonRequestHandler {

    private static final String URL_PARAMETER = "url";
    private static final String ELEMENT_PARAMETER = "element";
    private static final String EXT_PARAMETER = "ext";
    private static final String NID_PARAMETER = "nid";

    public GetAndCacheFileFromElement() {
        super(new APITag[]{APITag.A2A}, URL_PARAMETER, ELEMENT_PARAMETER, EXT_PARAMETER, NID_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        String pageUrl = ParameterParser.getString(req, URL_PARAMETER, true);
        String element = ParameterParser.getString(req, ELEMENT_PARAMETER, true);
        String ext = ParameterParser.getString(req, EXT_PARAMETER, true);
        String nidstr = req.getParameter(NID_PARAMETER);
        Long nid = null;
        // A missing or empty nid, or one starting with z, leaves nid null. A nid that parses to
        // zero is treated the same.
        if (nidstr != null && nidstr.length() > 0 && !nidstr.startsWith("z")) {
            nid = NidUtils.getSignedLong(nidstr);
            if (nid != null && nid == 0) {
                nid = null;
            }
        }
        String page;
        try {
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10))
                    .followRedirects(HttpClient.Redirect.NORMAL).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(pageUrl)).timeout(Duration.ofSeconds(20)).GET().build();
            // The body is taken whatever the status code, so an error page is searched like any
            // other.
            page = client.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            return JSONResponses.error(4, "cannot read " + pageUrl + ": " + e.toString());
        }
        String fileUrl = findElementUrl(page, element);
        if (fileUrl == null) {
            return JSONResponses.incorrect(ELEMENT_PARAMETER);
        }
        fileUrl = URI.create(pageUrl).resolve(fileUrl).toString();
        return a2aFileHelper.getFileDataFromURL(fileUrl, ext, nid, AnneConstants.ANT_SIZE_kb);
    }

    static String findElementUrl(String page, String elementId) {
        // Only the first opening tag whose id equals elementId exactly, in single or double
        // quotes, is used. The id is quoted, so regex characters in it match literally.
        Matcher tag = Pattern.compile("<[a-zA-Z][^>]*\\bid\\s*=\\s*[\"']" + Pattern.quote(elementId) + "[\"'][^>]*>").matcher(page);
        if (!tag.find()) {
            return null;
        }
        for (String attr : new String[]{"src", "href", "content"}) {
            // \b also matches after a hyphen, so data-src counts as src. The attributes are tried
            // in the order src, href, content, whatever their order in the tag.
            Matcher value = Pattern.compile("\\b" + attr + "\\s*=\\s*[\"']([^\"']+)[\"']").matcher(tag.group());
            if (value.find()) {
                // Only &amp; is unescaped; other entities stay as written.
                return value.group(1).replace("&amp;", "&");
            }
        }
        return null;
    }
}
