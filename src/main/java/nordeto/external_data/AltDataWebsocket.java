/*
 * Serves a WebSocket endpoint through which clients subscribe to named data feeds and receive JSON
 * replies and pushes. The nested servlet registers the class with Jetty, which creates one
 * instance per connection; each instance keeps its session, a one-thread scheduler and its own map
 * of subscriptions keyed by name. On connect the session and that map go into static tables, and
 * on close they are removed. Each text message is parsed as JSON, its subscribe name is checked
 * against a fixed list, and a Subscription is stored, with extra handling for ontransaction,
 * onblock and randomtest. Static broadcast methods walk the shared session set to push block
 * events or raw messages.
 */
package nordeto.external_data;

import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import qualelix.util.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Because the class, not an object, is registered, Jetty builds a fresh instance for each
 * connection, so the non-static fields below belong to one client only.
 */
@WebSocket
public class AltDataWebsocket {

	 // Static class for starting up the web socket servlet
    public static class AltDataWebsocketService extends WebSocketServlet {
        @Override
        public void configure(WebSocketServletFactory factory) {
            // Jetty reads the annotations on the registered class to route connect, close, message
            // and error events to the handlers below.
            factory.register(AltDataWebsocket.class);
        }
    }

	 /**
	  * Open sessions across all connections; a concurrent set because connects and closes arrive
	  * on different threads while the broadcast methods iterate it.
	  */
	 private static final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	 /**
	  * Maps each session to that connection's waiting_on_data object itself, so later puts into
	  * waiting_on_data are seen by the broadcasters without re-registering.
	  */
	 private static final Map<Session, HashMap<String, Subscription>> userSessionMap = new ConcurrentHashMap<Session, HashMap<String, Subscription>>();
	 private Session session;
    /**
     * Used only by randomtest to run its periodic sender; shutdownNow in handleClose stops it.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private static final Gson gson = new Gson(); 
	 
	  /**
	   * Names a client may subscribe to; handleMessage lowercases the requested name before
	   * checking membership.
	   */
	  private static ArrayList<String> subscribes = new ArrayList<String>(Arrays.asList(
			   new String[] {
					   "broadcast", 
					   "randomtest",
					   "getutxos",
					   "antor",
					   "onblock",
					   "onmempool",
					   "ontransaction"
			   }
	  ));
  
	  /**
	   * This connection's subscriptions keyed by name; a second request for the same name replaces
	   * the entry, except ontransaction, which extends its nid list.
	   */
	  private HashMap<String, Subscription> waiting_on_data = new HashMap<String, Subscription>();
	  
    @OnWebSocketConnect
    public void handleConnect(Session session) {
		  	CDEBUG.printf(CDEBUG.GREEN, "browser socket connected");
		  	
	    	this.session = session;
	    	sessions.add(this.session);
	    	
	    	
	    	System.out.println("available subscribes:");
	    	System.out.println(subscribes);
	    	// Stores the map by reference, pairing this session with the same object handleMessage
	    	// later fills.
	    	userSessionMap.put(this.session, waiting_on_data);
    }

    @OnWebSocketClose
    public void handleClose(int statusCode, String reason) {
    		CDEBUG.printf(CDEBUG.GREEN, "Connection closed with statusCode=" + statusCode);
    		sessions.remove(session);
    		// Two-argument remove drops the entry only while it still maps to this connection's
    		// map object.
    		userSessionMap.remove(session, waiting_on_data);
    		// Interrupts any running randomtest task so it stops sending on the closed session.
    		executor.shutdownNow();
    }

    @OnWebSocketMessage
    public void handleMessage(String message) {
    
	    CDEBUG.printf2(CDEBUG.CYAN, "handle message", CDEBUG.GREEN, message);
	    
	    JsonObject dataJO = gson.fromJson(message, JsonObject.class); // grab json object
	    System.out.println(dataJO);
	    
	    // A message without a subscribe key gets a status bad reply and is otherwise ignored.
	    if(dataJO.get("subscribe") == null) {
	    		JsonObject joERROR = new JsonObject();
	    		joERROR.addProperty( "status", "bad" );
	    		joERROR.addProperty( "reason", "missing subscribe" );
	    		send(joERROR);
	    		return;
	    }
	    
	    String subscribe = JSON.getAsString(dataJO.get("subscribe")).trim();
	    	
	    // Membership ignores case here, while the branch checks below compare the trimmed name
	    // exactly as sent.
	    if(!subscribes.contains(subscribe.toLowerCase()))
	    {
	    		System.out.println(subscribes);
	    		JsonObject joERROR = new JsonObject();
	    		joERROR.addProperty( "status", "bad" );
	    		joERROR.addProperty( "subscription", subscribe );
	    		joERROR.addProperty( "message", "unhandled subscribe " + subscribe );
	    		send(joERROR);
	    	   return;
	    }
	    
	    
	    Subscription sub = null;
	    Long filter_nid = null;
	    
	    // ontransaction pre-processing
	    if(subscribe.equals("ontransaction")) {
	    		
	    		// ontransaction needs a nid to filter on; without one nothing is stored.
	    		if(dataJO.get("filter_nid") == null) {
		    		JsonObject joERROR = new JsonObject();
		    		joERROR.addProperty( "status", "bad" );
		    		joERROR.addProperty( "subscription", subscribe );
		    		joERROR.addProperty( "message", "must supply filter_nid if using ontransaction" );
		    		send(joERROR);
		    		return;
	    		}
	    		
		    // NidUtils reads the filter_nid field of the request as a Long.
		    filter_nid = NidUtils.getAsLongFromJSON(dataJO, "filter_nid");

			Subscription sub_existing = waiting_on_data.get(subscribe);
			
			// if already in subscriptions list, just add the nid to the list, then exit
			if(sub_existing != null)
			{
				// A second ontransaction request only appends its nid; addFilterNid skips a nid
				// already in the list, so repeating nid 42 leaves one entry.
				sub_existing.addFilterNid(filter_nid);
				
				JsonObject joGood = new JsonObject();
				joGood.addProperty( "status", "good" );
				joGood.addProperty( "subscription", subscribe );
				joGood.addProperty( "message", "subscription to transactions with nid " + filter_nid + " added to existing list" );
				send(joGood);
				return;
			}
			
			
			
			
			JsonObject joGood = new JsonObject();
			joGood.addProperty( "status", "good" );
			joGood.addProperty( "subscription", subscribe );
			joGood.addProperty( "message", "subscription to transactions with nid " + filter_nid + " captured" );
			send(joGood);
			
			// First ontransaction request creates the subscription with a one-element nid list.
			sub = new Subscription(subscribe);
			sub.setNidFilter(filter_nid);
			
			waiting_on_data.put(subscribe, sub);
		     userSessionMap.put(session, waiting_on_data);
	    		return; // done with this
	    }
	    
	    if(subscribe.equals("onblock")) {
	    		
	    	System.out.println("onblock test");
	    	
	    	// optional annode mode the broadcast blocks must match
	    	Integer annode_mode = null;
	    	// annode_mode is optional; when absent it stays null.
	    	if(dataJO.get("annode_mode") != null) annode_mode = JSON.getAsInt(dataJO.get("annode_mode"));; 
			
			sub = new Subscription(subscribe);
		    // With no mode set, valideMode accepts every block; with mode 2 set, only blocks
		    // broadcast with mode 2 reach this client.
		    if(annode_mode!=null )sub.setAnnodeMode(annode_mode);
		    
			// Replaces any earlier onblock subscription, so a new request resets the mode filter.
			waiting_on_data.put(subscribe, sub);
		     userSessionMap.put(session, waiting_on_data);
		    
			JsonObject joGood = new JsonObject();
			joGood.addProperty( "status", "good" );
			joGood.addProperty( "subscription", subscribe );
			joGood.addProperty( "message", "subscription to " + subscribe + " accepted" );
			send(joGood);
			
		     return; // exit method
	    }
	    
	   // default to a generic subscription
	   sub = new Subscription(subscribe);
	   // Every other allowed name is stored with no filter.
	   waiting_on_data.put(subscribe, sub);
	    
	    if("randomtest".equals(subscribe) )
	    {
	    		JsonObject joGood = new JsonObject();
	    		 
	    		joGood.addProperty( "status", "good" );
	    		joGood.addProperty( "subscription", "randomtest" );
	    		joGood.addProperty( "message", "random service started!" );
			send(joGood);
			
	    		Runnable runnable = new Runnable() {
	    		  @Override
	    		  public void run() {
	    			
	    			 JsonObject joGood = new JsonObject();
	    			 
			    	 // Generate a random integer within a desired range
		    	    Random random = new Random();
		    	    int min = 1;
		    	    int max = 100;
		    	    // nextInt(99) gives 0 to 98, so adding min yields values from 1 to 99.
		    	    int randomInt = random.nextInt(max - min) + min;
		    	    // Send the random integer
	    			 joGood.addProperty( "status", "good" );
			    	 joGood.addProperty( "subscription", "randomtest" );
			    	 joGood.addProperty( "message", "random " + randomInt );
			    	  
			    	 // Runs on the executor thread and uses the instance's send, which checks that
			    	 // the session is still open.
			    	 send(joGood);
			    	    
	    		     
	    		  }
	    		};
	    	
	    		// The task runs at once and then every 5 seconds on this connection's executor,
	    		// until the executor is shut down when the connection closes.
	    		executor.scheduleAtFixedRate(runnable, 0, 5, TimeUnit.SECONDS);
	    	
	    }
	    else 
	    {
	    		// For names other than randomtest the reply is only an acknowledgement.
	    		CDEBUG.printf2(CDEBUG.CYAN, "(altdataWebsocket)", CDEBUG.GREEN, "subscription " + subscribe + " captured."); 
				JsonObject joGood = new JsonObject();
				joGood.addProperty( "status", "good" );
				joGood.addProperty( "subscription", subscribe );
				joGood.addProperty( "message", "subscription to " + subscribe + " accepted" );
				send(joGood);
	    }
    }

    
    // handle any exceptions
    @OnWebSocketError
    public void handleError(Throwable error) {
    		error.printStackTrace();
    }

    // send message
    private void send(JsonObject messageJO) {
    		String message = gson.toJson(messageJO);
	    try {
    			// Replies are dropped silently once the session is closed; send failures are only
    			// printed.
    			if(session.isOpen()) session.getRemote().sendString(message);
	     } catch (IOException e) {
	         e.printStackTrace();
	     }
    }

    // close connection
    private void stop() {
	     try {
	         session.disconnect();
	     } catch (IOException e) {
	         e.printStackTrace();
	     }
    }
    
    // notify onblock subscribers of a new block
    public static void broadcastBlock(Long block_id, int block_height, int transaction_cnt, int annode_mode) {
    	
    	 // Pushes a block notice to every open session holding an onblock subscription whose mode
    	 // filter accepts annode_mode.
    	 CDEBUG.printf(CDEBUG.CYAN, "(broadcastBlock) h:"+ block_height);
    	
    	 JsonObject sendJO = new JsonObject();
       sendJO.addProperty( "status", "good" );
       sendJO.addProperty( "subscription", "broadcast" );
       
       
       JsonObject dataJO = new JsonObject(); // block data
		 // The id is written as an unsigned decimal string, so a long with the top bit set is not
		 // shown as negative.
		 dataJO.addProperty( "block_id"      , NidUtils.getUnsignedString(block_id) );
		 dataJO.addProperty( "block_height"  , block_height);
		 dataJO.addProperty( "block_tx_cnt"  , transaction_cnt);
		 dataJO.addProperty( "annode_mode"   , annode_mode);
		 
	    sendJO.add("data", dataJO ); // add to envelope block data
		 
		 // The envelope is serialised once and the same string is sent to every recipient.
		 String message = gson.toJson(sendJO);
		 
        for (Session session : sessions) {
        	if(session.isOpen())
	        {
	            HashMap<String, Subscription> waiting_on_data = userSessionMap.get(session);
	            
	            
	            // Only the onblock entry matters here; other subscriptions in the map are ignored.
	            Subscription sub = waiting_on_data.get("onblock");
	            
	            if(sub == null) continue; // skip if connected but not subscribed to onblock
	            // valideMode returns true if the subscription has no mode or the same mode, so a
	            // subscriber filtered to 1 skips a block sent with 2.
	            if(!sub.valideMode(annode_mode)) continue; // mode does not match the subscription
	            
	            // Each send runs on the common pool, so one slow client does not hold up the loop;
	            // failures are printed per session.
	            CompletableFuture.runAsync(() -> {
	                try {
	                    session.getRemote().sendString(message);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            });
			}else
			{
		       CDEBUG.printf(CDEBUG.CYAN, "(skipping closed session)");
			}
				
        }
    }

    // Broadcast a message to all open sessions
    public static void broadcastMessage(String message) {
        // Sends the given text to every open session regardless of subscriptions, one after
        // another on the caller's thread.
        for (Session session : sessions) {
            if (session.isOpen())
			{
				try {
                    session.getRemote().sendString(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
        }
    }
    
}
