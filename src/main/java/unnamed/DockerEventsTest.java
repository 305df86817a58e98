/*
 * Counts Docker container lifecycle events for each sample by querying the engine's events API
 * over the local Unix socket. The first computeMeasures call only records a starting time and
 * reports nothing. Each later call asks for events between the previous sample's end and now, then
 * parses each JSON line with Gson. It skips some exec and top actions, builds a "~!~"-separated
 * detail string for each remaining event, and files it in the total list and a per-action list.
 * Six counts go to addNewMeasure. The public lists and the id/name map are read by the
 * detailed-data class, and freeTest replaces them with empty ones.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.newsclub.net.unix.AFUNIXSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;

public class DockerEventsTest extends DockerBase
{
    
    /**
     * Used with sdfTime by getISO8601DateString, which joins the two with a "T".
     */
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

    /**
     * True until the first computeMeasures call, which only sets the starting point of the event
     * window.
     */
    boolean firstTime = true;
    /**
     * End of the previous query window in milliseconds on the Docker host's clock; 0 means no
     * server time has been obtained yet.
     */
    long previousServerTime = 0;

    /**
     * Agent clock reading taken with previousServerTime, so the elapsed agent time can advance the
     * server time without asking the server again.
     */
    long previousAgentTime = 0;

    /**
     * Raw event lines from the latest query; each element is one JSON object as a String.
     */
    public ArrayList al_EventsDetails              = new ArrayList();    
    public ArrayList al_CreateEventDetails		   = new ArrayList();
    public ArrayList al_DeleteEventDetails		   = new ArrayList();
	public ArrayList al_StartEventDetails		   = new ArrayList();
	public ArrayList al_StopEventDetails	       = new ArrayList();
	public ArrayList al_DieEventDetails			   = new ArrayList();
	/**
	 * Detail string of every counted event; its size becomes the total-events count, and only
	 * freeTest empties it.
	 */
	public ArrayList al_totalEvents				   = new ArrayList();

    /**
     * Copy of the helper's container id to name map, taken at the end of each sample.
     */
    Hashtable ht_IdNameMap   = new Hashtable();

    /**
     * Opened by connectSocket and closed by closeSocket around each API request.
     */
    AFUNIXSocket sock = null;
    /**
     * Set to true when the socket connection fails.
     */
    private boolean _isDone = false;

    /**
     * Constructor.
     *
     * @param arg Profile arguments
     **/
    public DockerEventsTest (String [] arg)
    {
        super (arg);

        needAgentlessDD = true;

        setMeasureCount(measureCount);
    }

    // DockerEventsTest frees resorces here
    public void freeTest()
    {
        // Fresh lists, so the detail lists and the total count start empty after this call.
        al_EventsDetails = new ArrayList();    
        al_CreateEventDetails	   = new ArrayList();
        al_DeleteEventDetails	   = new ArrayList();
		al_StartEventDetails	   = new ArrayList();
		al_StopEventDetails	       = new ArrayList();
		al_DieEventDetails		   = new ArrayList();
		al_totalEvents			   = new ArrayList();
    
        ht_IdNameMap   = new Hashtable();


    }

    public void computeMeasures(Hashtable finalTab){

        Hashtable h_measures =  new Hashtable();

        // compute the measures here
        //
		if(firstTime){
            // With an agent, the Docker host is this machine, so one clock serves as both server
            // and agent time.
            if(!meAgentless){ // for agent - server date and time are same
                previousServerTime = System.currentTimeMillis();
                previousAgentTime  = System.currentTimeMillis();
            }else{  // for agentless
                 // The first line of the remote `date` output is parsed by getServerDate; if
                 // parsing fails, previousServerTime stays 0 and the next sample falls back to
                 // agent time.
                 ArrayList als = executeCommand("date");
                 String serverDtStr = null;
                 if(als != null && als.size() >0){
                     serverDtStr = (String)als.get(0);
                 }
                 Date curTime = getServerDate(serverDtStr);
                 if(curTime != null)
                     previousServerTime = curTime.getTime();
                 previousAgentTime  = System.currentTimeMillis();
			} 
            firstTime = false;
            return;
        }

        // Read before the query but stored in ht_IdNameMap only after the counts are added.
        Hashtable tempContainerIdNameMap = helper.getContainerIdNameMap();

        final double zero  = 0;
        double NbrOfTotalEvents = zero;
		double NbrOfCreateEvents = zero;
		double NbrOfDeleteEvents = zero;
        double NbrOfStartEvents = zero;
        double NbrOfStopEvents = zero;
		double NbrOfDieEvents = zero;

		
        long until = 0;
        long since = 0;
        
       

        long currentAgentTime = System.currentTimeMillis();
        if(meAgentless){ 
            // Agentless example: previousServerTime 1,000,000 ms and 60,000 ms of agent time
            // elapsed give until = 1,060,000, and since stays 1,000,000.
            long diff = currentAgentTime - previousAgentTime;
            if(previousServerTime > 0){
                until = previousServerTime + diff;
            }else{ // no server time obtained in previous sample
                until = currentAgentTime;
                // Without a server time, the window runs from the previous agent time to the
                // current agent time.
                previousServerTime = previousAgentTime; // set previous server time as previous agent time;
            }
        }else  // for agent - server date and time are same
            until = System.currentTimeMillis();

        since = previousServerTime; // continue from the end of the previous sample


		String message = "";
        
		// The API takes whole seconds; integer division drops the milliseconds, so 1,060,500 ms is
		// sent as 1060.
		al_EventsDetails = getEventDetails(since/1000,until/1000);
      
      	String Action = "", actTime = "", Type="", Actorid = "", ContainerName = "", ImageName = "";
		if (al_EventsDetails != null && (al_EventsDetails.size() > 0)){
			
			int len = al_EventsDetails.size();
			
			for (int i = 0; i < len; i++) {
				
				String eventJson = (String)al_EventsDetails.get(i);
				message = "";
				Action = "";
				actTime = "";
                Type="";
				Actorid = "";
				ContainerName = "";
				ImageName = "";
				
				// Only lines containing "status" are parsed; others are ignored and counted
				// nowhere.
				if (eventJson != null && eventJson.indexOf("status") >= 0) {
					
					try {
						JsonObject body = (JsonObject)new JsonParser().parse(eventJson); 
					
						if(body.has("Action")){
							// toString on a JSON string keeps the surrounding quotes, which
							// getRemoveQuotes then strips.
							Action = body.get("Action").toString();		
							Action = getRemoveQuotes(Action);					
						} 
						
						if(body.has("time")) {
							JsonElement value = body.get("time");
							if(value != null && value.isJsonPrimitive()) { 
								// The event time is in seconds and is multiplied by 1000L so the
								// multiplication is done as a long for the Date constructor.
								int time = value.getAsInt();	
								actTime = new Date(time * 1000L).toString();
							}
						}
                        
                        if(body.has("Type")){
							Type = body.get("Type").toString();	
							Type = getRemoveQuotes(Type);					
						} 

						JsonObject actorData = null;
						
						if(body.has("Actor")){
							actorData = body.getAsJsonObject("Actor");	
							if(actorData != null) {
								if(actorData.has("ID")){
									Actorid = actorData.get("ID").toString();		
									Actorid = getRemoveQuotes(Actorid);				
								} 
								JsonObject eventAttributes = null;
								if(actorData.has("Attributes")){
									eventAttributes = actorData.getAsJsonObject("Attributes");	
									if(eventAttributes != null) {
										if(eventAttributes.has("name")){
											ContainerName = eventAttributes.get("name").toString();		
											ContainerName = getRemoveQuotes(ContainerName);				
										}
										if(eventAttributes.has("image")){
											ImageName = eventAttributes.get("image").toString();		
											ImageName = getRemoveQuotes(ImageName);				
										} 
									}
								}
							}
						}


						if(Action != null) {
							Action = Action.trim();
							// Events whose action holds these substrings are skipped, so they
							// count nowhere, not even in the total. The "top" match does not
							// apply to the "stop" action itself.
							if((Action.indexOf("exec_create: hostname -i") > -1) || (Action.indexOf("exec_start: hostname -i") > -1) || (Action.indexOf("exec_di") > -1) || (Action.indexOf("top") > -1 && !Action.equalsIgnoreCase("stop"))) 
								continue;
						}
						
						// Fields are time, actor id, name, image, action and type; any missing
						// field stays an empty string.
						message = actTime+"~!~"+Actorid+"~!~"+ContainerName+"~!~"+ImageName+"~!~"+Action+"~!~"+Type;
						al_totalEvents.add(message);
						
					} catch(Exception e) {
						System.out.println(reportingName+" [DockerEventsTest] exception occured while parsing the json string ");
						e.printStackTrace();
					}
                    // Matching is case-insensitive; "die" and "oom" both count as die, and any
                    // other action counts only in the total.
                    if(Action != null){
                        if(Action.length() > 0) {
                            if(Action.equalsIgnoreCase("stop")) {
                                    ++NbrOfStopEvents;
                                al_StopEventDetails.add(message);
                            } else if(Action.equalsIgnoreCase("start")) {
                                ++NbrOfStartEvents;
                                al_StartEventDetails.add(message);
                            } else if(Action.equalsIgnoreCase("delete")) {
                                ++NbrOfDeleteEvents;
                                al_DeleteEventDetails.add(message);
                            } else if(Action.equalsIgnoreCase("create")) {
                                ++NbrOfCreateEvents;
                                al_CreateEventDetails.add(message);
                            } else if(Action.equalsIgnoreCase("die") || Action.equalsIgnoreCase("oom")) {
								++NbrOfDieEvents;
								al_DieEventDetails.add(message);
							}		
                        
                        }
                    }
				}
			}
		}
      
        
		// Size of the whole list, not just this sample's additions, so it covers everything added
		// since the last freeTest.
		NbrOfTotalEvents = al_totalEvents.size();
		
		
		ArrayList values = null;		
        
        {
            // The counts are passed in this fixed order: total, create, delete, start, stop, die.
            values = new ArrayList();
            values.add(new Double(NbrOfTotalEvents));
			values.add(new Double(NbrOfCreateEvents));
			values.add(new Double(NbrOfDeleteEvents));
			values.add(new Double(NbrOfStartEvents));
			values.add(new Double(NbrOfStopEvents));
			values.add(new Double(NbrOfDieEvents));
			                
            addNewMeasure(values);
        }
        // The next window begins exactly where this one ended; in agentless mode the server time
        // is advanced by elapsed agent time rather than read again.
        previousServerTime = until;
        previousAgentTime  = currentAgentTime;

        // keep a copy of the latest container id/name map
        if(tempContainerIdNameMap != null)
            ht_IdNameMap = (Hashtable)tempContainerIdNameMap.clone();

    } // method ends

    /**
     * Removes at most one leading and one trailing double quote, so "\"stop\"" becomes "stop";
     * null is returned unchanged.
     */
    private String getRemoveQuotes(String content) {
		if (content != null) {
			if (content.startsWith("\"")) {
				content = content.substring(1);
			}
			if (content.endsWith("\"")) {
				content = content.substring(0, content.length() - 1);
			}
		}
		return content;
	}

   
	/**
	 * Expects the form day name, month name, day, time, zone, year; returns null on null input or
	 * a parse failure, after printing the stack trace.
	 */
	public Date getServerDate(String dateStr){
		if(dateStr == null) return null;
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
		Date result  = null;
		try{
			result  = sdf.parse(dateStr);
		}catch(Exception e){e.printStackTrace();}
		return result;
	} 
    public ArrayList getEventDetails(long fromTime, long toTime)
	{
		// A negative bound returns null, which computeMeasures treats like no events.
		if(fromTime < 0 || toTime < 0) 
			return null;
		
		// Builds the request path of the events API with since and until given in seconds.
		String command = "GET /events?since="+ fromTime +"&until=" + toTime;
		ArrayList out = executeRemoteApiCommand(command);
		if (isDebugOn)
			System.out.println(reportingName+" [DockerEventsTest]  EventDetails output = "+out);
		return out;
	}
	
    public static void main(String arg[])
	{	
		// Two samples a minute apart: the first only sets the baseline, so the second reports
		// about one minute of events.
		DockerEventsTest obj=new DockerEventsTest(arg);
		
		for(int i = 0; i < 2; i++) {
			obj.computeMeasures(new Hashtable());
            try{
                Thread.sleep(60*1000L);
            }catch(Exception e){e.printStackTrace();}
		}
	}

    public ArrayList executeRemoteApiCommand(String command)
    {
        // Returns null when info or command is null, or when a helper exists and DockerHelper
        // reports this is not a Docker machine.
        if(info == null || command == null){
            System.out.println(reportingName+"[DockerEventsTest] info is "+info + "\t or command is "+command + "so return");
            return null;
        }
		if(helper != null && !(new DockerHelper(info).isDockerMachine())){
			 return null; // not a docker machine
		}
		// A new connection is opened and closed for every request.
		connectSocket();
		ArrayList out = getEventData(command);
		closeSocket();

		return out;	
    }

    public void connectSocket() {		 
	    try { 
			sock = AFUNIXSocket.newInstance();
			AFUNIXSocketAddress addr = new AFUNIXSocketAddress(new File("/var/run/docker.sock"));
			sock.connect(addr);
		} catch(Exception e) {
			System.out.println("[DockerEventsTest]Failed to establish a socket connection "+ e);
			// The failure is only printed and flagged; getEventData still runs next.
			_isDone = true;
			if(sock != null) {
				try {
					sock.close();
				} catch(Exception e1) {}
			}
            e.printStackTrace();
		}
	} // public void connectSocket()

    /**
     * Sends an HTTP/1.1 request line with Host and Accept headers, then reads the response line by
     * line. Reading stops at end of stream or at a line that is just "0", which ends a chunked
     * body. Blank lines are skipped, and only lines containing "status" are kept, so header and
     * chunk-size lines drop out. A null socket yields an empty list.
     */
    public ArrayList getEventData(String apiString) 
	{	
		String line = "";
		ArrayList result = new ArrayList();
		BufferedReader in = null;
		PrintWriter writer = null;
		
		try 
		{
			if(sock == null){
				return result;
			}
			apiString = apiString + " HTTP/1.1\r\n";
		
			in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			writer = new PrintWriter(sock.getOutputStream());
			writer.write(apiString); 
			writer.write("Host: localhost\n");
			writer.write("Accept:" +"*/*"+ "\r\n");
				
			// The empty line ends the headers, without which the engine keeps waiting for more
			// request data.
			writer.write("\r\n"); // signal end of headers
			writer.flush(); 
		
			while(true) {
				line = in.readLine();
				if(line != null && line.length() <= 0) {
					continue;
				}
			
				if((line == null) || line.trim().equalsIgnoreCase("0"))
    				break;
				
				if(line.indexOf("status") > -1)
					result.add(line);
			} //while(true)

			return result;
		} catch(Exception e) {
			System.out.println(" [DockerEventsTest]  exception occured in getStramData ee is "+e);
            e.printStackTrace();
		} finally {
			// Closing the streams here comes before the socket itself is closed by closeSocket.
			try {
				if(writer != null)
					writer.close();
				if(in != null)
					in.close();
			} catch(Exception e) { 
                e.printStackTrace();
            }
		}
		
		return result;
	} // public ArrayList getEventData(String apiString)

     public void closeSocket() {
		try {
			if(sock != null)
				sock.close();
		} catch(Exception e) {
			// problem with Socket close
			System.err.println("Exception occured in DockUnixSocketConn during close socket :"+e);
		}
	} //public void closeSocket()

    public String getISO8601DateString(Date date)
    {
        // No zone or milliseconds are appended, and the default time zone is used.
        return sdfDate.format(date)+"T"+sdfTime.format(date);
    }


} //public class DockerEventsTest extends DockerBase
