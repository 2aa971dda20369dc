package qualelix.http;

import nordeto.external_data.AltDataWebsocket;

import qualelix.props.PropertyService;
import qualelix.props.Props;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.AsyncContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The API server on API.Port (interface API.Listen, 127.0.0.1 unless set): /api answers the
 * request types, /events streams the node's events to the web pages (server-sent events),
 * /altdata is the alt-data websocket, /api-doc lists the request types and every other path is a
 * web page from the classpath folder /web.
 */
public final class API {

    private static final Logger logger = LoggerFactory.getLogger(API.class);

    private final Server apiServer;
    private final EventStreamServlet eventStream = new EventStreamServlet();

    public API(PropertyService propertyService, APIServlet apiServlet) {
        apiServer = new Server();
        ServerConnector connector = new ServerConnector(apiServer);
        connector.setPort(propertyService.getInt(Props.API_PORT));
        String host = propertyService.getPropertyStringRaw("API.Listen");
        // Unset or blank listens on loopback only, so the API is not reachable from other hosts.
        connector.setHost(host == null || host.isBlank() ? "127.0.0.1" : host.trim());
        apiServer.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.setBaseResource(Resource.newClassPathResource("/web"));
        context.addServlet(new ServletHolder(apiServlet), "/api");
        context.addServlet(new ServletHolder(new APIDocServlet(apiServlet)), "/api-doc");
        ServletHolder events = new ServletHolder(eventStream);
        // Needed for startAsync in EventStreamServlet; without it startAsync throws
        // IllegalStateException.
        events.setAsyncSupported(true);
        context.addServlet(events, "/events");
        context.addServlet(AltDataWebsocket.AltDataWebsocketService.class, "/altdata");
        ServletHolder pages = new ServletHolder("default", DefaultServlet.class);
        // Folders under /web are not listed.
        pages.setInitParameter("dirAllowed", "false");
        // "/" is the default mapping, so it takes every path the other servlets do not.
        context.addServlet(pages, "/");
        apiServer.setHandler(context);
        // The server is stopped when the JVM shuts down.
        apiServer.setStopAtShutdown(true);
    }

    public void start() throws Exception {
        apiServer.start();
        logger.info("API server listening on {}", apiServer.getURI());
    }

    public void shutdown() {
        try {
            apiServer.stop();
        } catch (Exception e) {
            // A failure to stop is logged, not thrown.
            logger.info("Failed to stop the API server", e);
        }
    }

    /**
     * Sends one event, a JSON text with its id, to every page listening on /events.
     */
    public void sendEvent(int id, String json) {
        // Server-sent event framing: field lines, then a blank line ending the event. The json has
        // to be a single line, since a newline in it would end the data field.
        eventStream.send("id: " + id + "\ndata: " + json + "\n\n");
    }

    static final class EventStreamServlet extends HttpServlet {

        /**
         * Copy-on-write lets send remove a listener while iterating over the list.
         */
        private final List<AsyncContext> listeners = new CopyOnWriteArrayList<>();

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.setContentType("text/event-stream");
            resp.setCharacterEncoding("UTF-8");
            resp.setHeader("Cache-Control", "no-cache");
            // Flushing sends the headers at once, so the page sees the stream open before any
            // event.
            resp.flushBuffer();
            AsyncContext async = req.startAsync();
            // A timeout of 0 never expires, so a listener stays until a write to it fails.
            async.setTimeout(0);
            listeners.add(async);
        }

        /**
         * Synchronized so that events sent from several threads are not interleaved within one
         * stream.
         */
        synchronized void send(String event) {
            byte[] bytes = event.getBytes(StandardCharsets.UTF_8);
            for (AsyncContext async : listeners) {
                try {
                    ServletOutputStream out = async.getResponse().getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException | IllegalStateException e) {
                    // A listener whose write fails is dropped and completed; later events skip it.
                    listeners.remove(async);
                    try {
                        async.complete();
                    } catch (IllegalStateException ignored) {
                        // already completed by the container
                    }
                }
            }
        }
    }

    /**
     * Lists each request type with its tags and parameters.
     */
    static final class APIDocServlet extends HttpServlet {

        private final APIServlet apiServlet;

        APIDocServlet(APIServlet apiServlet) {
            this.apiServlet = apiServlet;
        }

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.setContentType("text/html; charset=UTF-8");
            PrintWriter out = resp.getWriter();
            out.println("<!DOCTYPE html><html><head><title>ANNE API</title></head><body><h1>ANNE API</h1><table border=\"1\">");
            out.println("<tr><th>requestType</th><th>tags</th><th>parameters</th></tr>");
            for (Map.Entry<String, APIServlet.HttpRequestHandler> entry : apiServlet.getAPIRequestHandlers().entrySet()) {
                out.println("<tr><td><a href=\"/api?requestType=" + entry.getKey() + "\">" + entry.getKey() + "</a></td><td>"
                    + entry.getValue().getAPITags() + "</td><td>" + String.join(", ", entry.getValue().getParameters()) + "</td></tr>");
            }
            out.println("</table></body></html>");
        }
    }
}
