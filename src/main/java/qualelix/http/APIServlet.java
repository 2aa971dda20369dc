package qualelix.http;

import nordeto.net.NetworkParameters;
import nordeto.utils.exceptions.AnneException;

import qualelix.BurstException;
import qualelix.Generator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves /api?requestType=NAME: each handler is registered under its request type by the network
 * parameters' adjustAPIs.
 */
public final class APIServlet extends HttpServlet {

    private static final Logger logger = LoggerFactory.getLogger(APIServlet.class);

    /**
     * A handler that writes its own response.
     */
    public abstract static class HttpRequestHandler {

        private final List<String> parameters;
        private final Set<APITag> apiTags;

        protected HttpRequestHandler(APITag[] apiTags, String... parameters) {
            // Parameters keep the order given, which is the order /api-doc shows.
            this.parameters = Collections.unmodifiableList(Arrays.asList(parameters));
            // EnumSet.copyOf throws on an empty collection, hence the noneOf branch.
            this.apiTags = Collections.unmodifiableSet(apiTags.length == 0 ? EnumSet.noneOf(APITag.class) : EnumSet.copyOf(Arrays.asList(apiTags)));
        }

        public final List<String> getParameters() {
            return parameters;
        }

        public final Set<APITag> getAPITags() {
            return apiTags;
        }

        public abstract void processRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException;
    }

    /**
     * A handler that answers with JSON. A parameter error gives the handler's own error response;
     * any other failure while processing gives an error response naming it.
     */
    public abstract static class JsonRequestHandler extends HttpRequestHandler {

        protected JsonRequestHandler(APITag[] apiTags, String... parameters) {
            super(apiTags, parameters);
        }

        @Override
        public final void processRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            JsonElement response;
            try {
                // Parameter and AnneException errors are caught first so that they keep their own
                // error responses.
                response = processRequest(req);
            } catch (ParameterException e) {
                response = e.getErrorResponse();
            } catch (AnneException e) {
                response = e.getErrorResponse();
            } catch (BurstException | RuntimeException e) {
                logger.debug("Error processing API request", e);
                // Any other failure becomes error code 4 with the exception's text, and the
                // request still gets a JSON answer.
                response = JSONResponses.error(4, "Incorrect request: " + e);
            }
            // A handler returning null is answered with an empty object.
            writeJsonResponse(resp, response == null ? new JsonObject() : response);
        }

        protected abstract JsonElement processRequest(HttpServletRequest req) throws BurstException;
    }

    /**
     * Insertion order is kept, so /api-doc lists request types in the order they were registered.
     */
    private final Map<String, HttpRequestHandler> apiRequestHandlers = new LinkedHashMap<>();

    public APIServlet(Generator generator, NetworkParameters networkParameters) {
        // All handlers are registered here, before the servlet serves anything.
        networkParameters.adjustAPIs(apiRequestHandlers, generator, this);
    }

    /**
     * Claims a request type for the caller's handler; false when it is already taken.
     */
    public boolean addRoute(String requestType) {
        return !apiRequestHandlers.containsKey(requestType);
    }

    public Map<String, HttpRequestHandler> getAPIRequestHandlers() {
        return Collections.unmodifiableMap(apiRequestHandlers);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        process(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        process(req, resp);
    }

    private void process(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Must come before getParameter, or the parameters are decoded with the default encoding.
        req.setCharacterEncoding("UTF-8");
        resp.setHeader("Cache-Control", "no-cache, no-store, must-revalidate, private");
        String requestType = req.getParameter("requestType");
        // A missing or unknown requestType gets INCORRECT_REQUEST.
        HttpRequestHandler handler = requestType == null ? null : apiRequestHandlers.get(requestType);
        if (handler == null) {
            writeJsonResponse(resp, JSONResponses.INCORRECT_REQUEST);
            return;
        }
        handler.processRequest(req, resp);
    }

    static void writeJsonResponse(HttpServletResponse resp, JsonElement response) throws IOException {
        resp.setContentType("application/json; charset=UTF-8");
        // Closing the writer ends the response body.
        try (Writer writer = resp.getWriter()) {
            writer.write(response.toString());
        }
    }
}
