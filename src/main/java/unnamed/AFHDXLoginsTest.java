/*
 * Turns aggregated HDX AppFlow flow records into session detail lines and four counts for each
 * measurement run. computeMeasures resets the per-run tables through freeTest, runs the analyzer,
 * and walks the records grouped by guid and connection id. It keeps per-session details in
 * guidUserDetailsTable and one formatted line per session in connectedSessionsTable, and both
 * tables carry over from run to run. Sessions with an end time, status 1002, no update records, or
 * no record in this run get a line in terminatedUsersTable and are then removed from the connected
 * table before the counts are uploaded. The public tables are read afterwards by the companion
 * upload class.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**This test returns AppFlow enabled HDX logins information along with their session details.
 *
 */

public class AFHDXLoginsTest extends GenericTest{
	
 	/** Used for flow data analysis
 	*/
 	FlowAnalyzer flowAnalyzer;
 	
 	/**
 	 * Used for creating client_id name table
 	 */
 	Util util;
 	
 	/**
 	 * This is used for aggregating flow records,based on Guid (session/ica) information
 	 */
 	SimpleGroupAggregator GuidConnectionId_Aggregator;
 	
 	/**
 	 * This is used as separator for fields(constant) 
 	 */
 	String fieldSep = "~!~";
 	
 	/**
 	 * Used for storing device ip
 	 */
 	private String deviceIP;
 	
 	/**
 	 * measurePeriod/1000 : For Test Frequency
 	 */
 	private int testFrequency = (int)measurePeriod/1000;
 	
 	/**
 	 * Coefficient used for converting bytes to kbits 
 	 */
 	private double bytesToKbits = (double)1/128;
 	
 	/**
 	 * Used for storing guid and connected session details
 	 */
 	public Hashtable connectedSessionsTable = new Hashtable();
 	
 	/**
 	 * Used for storing guid and newly added session details
 	 */
 	public Hashtable newSessionsTable =  new Hashtable();
 	
 	/**
 	 * used for storing logged out users details
 	 */
 	public Hashtable terminatedUsersTable = new Hashtable();
 	
 	/**
 	 * Used for storing guid and its corresponding user details,session details
 	 */
 	private Hashtable <String,ArrayList> guidUserDetailsTable = new Hashtable<String,ArrayList>();
 	
 	/**
 	 * Used for storing clientId and Its corresponding client name ,This can be read from ini file, if it's not there generic name "client type_id" will be taken
 	 */
 	private Hashtable clientType_nameTable=new Hashtable();
 	
 	/**
 	 * Used for storing Guids of currently active sessions
 	 */
 	private ArrayList <String>currentActiveGuids = new ArrayList<String>();
 	
 	/** Date-time formatter (dd/MM/yyyy HH:mm:ss)
    *
    */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
 	
	/**
	 * Constructor for the test.
	 *
	 * @param args Command line arguments for the test.
	 */
	public AFHDXLoginsTest(String[] args) {
		
		super(args);
		
		// Inherited flag; it is set here before any analysis runs.
		needAgentlessDD = true;
		
		AFHDXLoginsTest.this.setMeasureCount(measureCount);
		AFHDXLoginsTest.this.isNewDynamicInfoTest = true;
		AFHDXLoginsTest.this.fixedTestPeriod = true;
		
		//creating an instance of Util class
		util = new Util();
		
		//resolving ip address of the target host
		InetAddress address=null;
		try{
			
			// getByName accepts either a host name or a literal address.
			address = java.net.InetAddress.getByName(targetHost); 
			deviceIP = address.toString();
     		// InetAddress.toString gives "name/address", so keeping the text after the slash
     		// leaves only the address. If there is no slash, indexOf returns -1 and the whole
     		// string is kept.
     		deviceIP = deviceIP.substring(deviceIP.indexOf("/")+1);
		}catch(UnknownHostException uhe)
		{
			// On failure deviceIP stays null, and the analyzer below is still requested with that
			// value.
			System.err.println("unknown host '"+targetHost);
		}
		
		//creating HDX AppFlow analyzer instance
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP,ComponentType.HDX_APPFLOW);
		// The same seconds value later divides the received kilobits, so the throughput figure is
		// per second of the test period.
		flowAnalyzer.setFrequency(testFrequency);
		
		//creating aggregator instance for aggregating Guid (Session/ica) matrices based on both Guid & Connectionid Parameters
		GuidConnectionId_Aggregator = (SimpleGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
			
	}

	/**
	 * Per-run tables are reset first, but connectedSessionsTable and guidUserDetailsTable are
	 * kept, so a session seen in an earlier run is still tracked in this one. Any exception inside
	 * the main block stops the rest of the run, including the upload.
	 */
	@Override
	public void computeMeasures(Hashtable executionVector_l)
	{
		//freeing test
		freeTest();
		
		// Runs all the analysis algorithms loaded into the class.
        flowAnalyzer.analyze();
        
        // Without an aggregator nothing is analysed or uploaded, even though freeTest has already
        // emptied the per-run tables.
        if(GuidConnectionId_Aggregator != null)
        {
        	try
        	{
	        	//Retrieving list of aggregated flow records for each Guid
	        	List orgiList = GuidConnectionId_Aggregator.getOriginalList();
	        	// With no records the loop is skipped, but checkUsersAvailability still runs.
	        	// Because currentActiveGuids is then empty, every connected session is logged out
	        	// through clear().
	        	if(orgiList != null && orgiList.size() > 0)
	        	{
		        	//reading "ICA_CLIENT_TYPE" section
	        		clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
		        	// The INI section is only read when there are records, so on an empty run the
		        	// client names fall back to "client type_<id>".
		        	Iterator iter = orgiList.iterator();
		        	AggregateItem agItem = null;
		        	while(iter.hasNext())
		        	{
		        		agItem = (AggregateItem)iter.next();
		        		// Group-by element 1 holds the guid and element 2 the connection id.
		        		// Together they form the "guid~connectionId" key used in every table of
		        		// this class.
		        		String guid = agItem.getGroupByElements()[1].toString();
		        		String connectionId = agItem.getGroupByElements()[2].toString();
		        		String guid_connectionId = guid + "~" + connectionId;
		        		// The key is marked active before the user and flag checks, so a record
		        		// skipped by the continue below still keeps its session out of the logout
		        		// list.
		        		currentActiveGuids.add(guid_connectionId);
		        		
		        		String userName = agItem.getnetscalerICAUserName().trim();
		        		long ica_flags = agItem.getNetscalerIcaFlags();
		        		// Records with user "-" create no details. They only update sessions whose
		        		// details were stored earlier under the same key.
		        		if(!userName.equals("-"))
		        		{
		        			// Only these five flag values start a new session entry. A named
		        			// record with any other value is skipped.
		        			if(ica_flags == 16848 || ica_flags == 16 || ica_flags == 4211152 || ica_flags == 541082064 || ica_flags == 541065680)
		        			{
		        				// The user name is a placeholder. It is replaced with the full
		        				// line further down, because details are stored for this key just
		        				// below.
		        				newSessionsTable.put(guid_connectionId, userName);
		        				
		        				//storing client type, setup time, source ip, destination ip, client version and user name
		        				ArrayList itemList = new ArrayList();
		        				itemList.add(agItem.getNetscalerIcaClientType()); //pos=0
		        				itemList.add(agItem.getNetscalerIcaSessionSetupTime()); //pos=1
		        				itemList.add(agItem.getSourceIPv4Address()); //pos=2
		        				itemList.add(agItem.getDestinationIPv4Address()); //pos=3
		        				itemList.add(agItem.getNetscalerIcaClientVersion());//pos=4
		        				itemList.add(userName); //pos=5
		        				// A later record with the same key and one of these flags
		        				// overwrites the earlier details, including the setup time used as
		        				// the session start.
		        				guidUserDetailsTable.put(guid_connectionId,  itemList);
		        			}
		        			else
		        			{
		        				//records of named users with other flags are skipped
		        				continue;
		        			}
		        		}
		        		
		        		 
		        		
		        		if(guidUserDetailsTable.containsKey(guid_connectionId))
		        		{
		        			//session details variables
				        	String source="-";
				        	String dest="-";
				        	String client_version="-";
				        	int client_id = 0;
				        	// Defaults used when the stored list has fewer than six entries.
				        	String client_name="client type_0";
				        	
				        	ArrayList al = guidUserDetailsTable.get(guid_connectionId);
				        	if(al != null && al.size() >= 6)
				        	{
				        		client_id = (Integer)al.get(0);
				        		source = (String)al.get(2);
				        		dest = (String)al.get(3);
				        		client_version = (String)al.get(4);
				        		// For example, client id 1 gives "client type_1" unless the INI
				        		// section maps the key "1" to a name.
				        		client_name = "client type_" + client_id;
				        		// The stored name replaces the record's name, so "-" records are
				        		// reported under the name learned when the session began.
				        		userName = (String)al.get(5);
				        	}
				        	
				        	if(clientType_nameTable != null && clientType_nameTable.containsKey(client_id + ""))
				        	{
				        		client_name = (String)clientType_nameTable.get(client_id + "");
				        	}
		        			
		        			//session details
				    		double no_of_records = agItem.getNoOfNWUpdateRecords();
				        	double ica_rtt = 0.0;
				        	double clientside_rtt = 0.0;
				        	double serverside_rtt =0.0;
				        	// Returns 0 when no details are stored; otherwise it is the stored
				        	// setup time passed through util.formatTimeStamp.
				        	long session_st_time = getSessionStartTimestamp(guid_connectionId);
				        	String session_st="";
				        	session_st = util.convertTimestampToDatetime(session_st_time);

				        	String uptime = util.getSessionUptime(session_st_time);
				        	//throughput(received bytes)
				        	double throuput_value = (agItem.getNetscalerClientsideRXBytes() + agItem.getNetscalerServersideRXBytes())*bytesToKbits;
				        	// The received bytes are multiplied by 1/128 (times 8 bits, divided by
				        	// 1024) to get kilobits, then divided by testFrequency and rounded to
				        	// two decimals. For example, 384000 bytes gives 3000 kbits, and over
				        	// 300 seconds that is 10.0.
				        	throuput_value = Math.round(throuput_value/testFrequency * 100)/(double)100;
				        	
				        	//average rtt per record
				        	if(no_of_records != 0)
				        	{
				        		// Each RTT is the record's summed value divided by its number of
				        		// update records, rounded to a whole number. For example, 450 over
				        		// 4 records is 112.5, which rounds to 113.0.
				        		ica_rtt = Math.round(agItem.getNetscalerIcaRTT()/no_of_records);
				        		clientside_rtt = Math.round(agItem.getNetscalerClientsideRTT()/no_of_records);
				        		serverside_rtt = Math.round(agItem.getNetscalerServersideRTT()/no_of_records);
				        	}else{
				        		// With zero update records the session is logged out, using the
				        		// current time as the end and the uptime in the duration slot. Its
				        		// RTTs stay 0.0.
				        		String logout_session = userName + fieldSep + util.structure(guid) + fieldSep + source + fieldSep + dest + fieldSep + session_st + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + uptime + fieldSep + clientside_rtt + fieldSep + serverside_rtt + fieldSep + ica_rtt + fieldSep + throuput_value + fieldSep + client_name + fieldSep + client_version;
				        		terminatedUsersTable.put(guid_connectionId, logout_session);
				        	}
				        	
				        	// This builds a 13-field line: user, guid, source, destination, start,
				        	// end (empty here), uptime or duration, client RTT, server RTT, ICA
				        	// RTT, throughput, client name and client version.
				        	String session_ststring = userName + fieldSep + util.structure(guid) + fieldSep + source + fieldSep + dest + fieldSep + session_st + fieldSep + "" + fieldSep + uptime + fieldSep + clientside_rtt + fieldSep + serverside_rtt + fieldSep + ica_rtt + fieldSep + throuput_value + fieldSep + client_name + fieldSep + client_version;
				        	if(newSessionsTable.containsKey(guid_connectionId))
				        	{
				        		// Only keys flagged as new in this run are present, because
				        		// freeTest empties this table every run.
				        		newSessionsTable.put(guid_connectionId, session_ststring);
				        	}
				        	//Adding to connected sessions table with empty termination time
				        	connectedSessionsTable.put(guid_connectionId, session_ststring);
				        	
				        	double ica_end_status = agItem.getNetscalerNsicaSessionStatus();                     
		             	 	
				        	//Note: first checking session end time
				        	long ica_end_time = agItem.getNetscalerIcaSessionEndTime();                                                 
				        	if(ica_end_time > 0)
				        	{
				        		//termination time
				        		ica_end_time = util.formatTimeStamp(agItem.getNetscalerIcaSessionEndTime());
			        			// The end time goes through the same formatTimeStamp conversion as
			        			// the start time, so the two can be subtracted in getDuration.
			        			String ica_end = util.convertTimestampToDatetime(ica_end_time);
			        			
			        			//Session Duration
			        			String duration = getDuration(ica_end_time,getSessionStartTimestamp(guid_connectionId));
		        			
			        			// This line holds the end time and the duration in minutes in
			        			// place of the empty end and the uptime.
			        			session_ststring = userName + fieldSep + util.structure(guid) + fieldSep + source + fieldSep + dest + fieldSep + session_st + fieldSep + ica_end + fieldSep + duration + fieldSep + clientside_rtt + fieldSep + serverside_rtt + fieldSep + ica_rtt + fieldSep + throuput_value + fieldSep + client_name + fieldSep + client_version;
			        			
			        			terminatedUsersTable.put(guid_connectionId, session_ststring);
				        	}else{
				        		//disconnected sessions
				        		if(ica_end_status == 1002)
				        		{
					        		// Status 1002 with no end time is reported as a logout at the
					        		// current time, with the uptime in the duration slot.
					        		session_ststring = userName + fieldSep + util.structure(guid) + fieldSep + source + fieldSep + dest + fieldSep + session_st + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + uptime + fieldSep + clientside_rtt + fieldSep + serverside_rtt + fieldSep + ica_rtt + fieldSep + throuput_value + fieldSep + client_name + fieldSep + client_version;
					        		terminatedUsersTable.put(guid_connectionId, session_ststring);
			    				}
				        	}
		        			
		        		}
		        	}
	        	}
	        	
	        	//Marking connected sessions that are no longer active as logged out
		        checkUsersAvailability();
		        
		        //Removing logged out sessions from connected sessions
		        updateUserSessionDetails();
	        	
	        	//uploading measures
		        uploadMeasures();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
	}
	
	/**
	 * Every connected key missing from this run's records gets a logout line stamped with the
	 * current time. With no active keys at all, the whole connected table is handed to clear()
	 * instead.
	 */
	private void checkUsersAvailability()
	{
		try
		{
			if(connectedSessionsTable != null && connectedSessionsTable.size() > 0)
			{
				if(currentActiveGuids != null && currentActiveGuids.size() > 0)
				{
					String guid = "";
					Enumeration enumeration = connectedSessionsTable.keys();
					while(enumeration.hasMoreElements())
					{
						guid = (String)enumeration.nextElement();
						if(! currentActiveGuids.contains(guid))
						{
							
							//session details of the no longer active session
							String source = "N/A";
							String dest = "N/A";
							String client_version = "N/A";
							String userName = "N/A";
							String throuput_value = "N/A";
							String clientside_rtt = "N/A";
							String serverside_rtt = "N/A";
							String ica_rtt = "N/A";
							String client_name = "N/A";
							int client_id = 0;
							ArrayList al = guidUserDetailsTable.get(guid);
				        	if(al != null && al.size() >= 6)
				        	{
				        		client_id = (Integer)al.get(0);
				        		source = (String)al.get(2);
				        		dest = (String)al.get(3);
				        		client_version = (String)al.get(4);
				        		userName = (String)al.get(5);
				        	}
				        	
				        	client_name = "client type_" + client_id;
				        	if(clientType_nameTable != null && clientType_nameTable.containsKey(client_id + ""))
				        	{
				        		client_name = (String)clientType_nameTable.get(client_id + "");
				        	}
				        	
							long session_st_time = getSessionStartTimestamp(guid);
				        	String session_st="";
				        	session_st = util.convertTimestampToDatetime(session_st_time);

				        	String uptime = util.getSessionUptime(session_st_time);
				        	
				        	// Fields 7 to 10 of the stored line are copied into the same positions
				        	// of the logout line. When the stored line splits into fewer than 13
				        	// fields, these positions are written as "N/A" instead.
				        	String tempStatus = (String)connectedSessionsTable.get(guid);
				        	ArrayList tempList = util.myTokenizer(tempStatus,fieldSep);
				        	if(tempList.size() >= 13)
				        	{
				        		throuput_value=(String)tempList.get(7);
				        		clientside_rtt=(String)tempList.get(8);
				        		serverside_rtt=(String)tempList.get(9);
				        		ica_rtt=(String)tempList.get(10);
				        	}
				        	// The key always contains "~" because it is built as guid + "~" +
				        	// connectionId, so the substring recovers the guid part.
				        	String session_ststring = userName + fieldSep + util.structure(guid.substring(0,guid.indexOf("~"))) + fieldSep + source + fieldSep + dest + fieldSep + session_st + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + uptime + fieldSep + throuput_value + fieldSep + clientside_rtt + fieldSep + serverside_rtt + fieldSep + ica_rtt + fieldSep + client_name + fieldSep + client_version;
						    terminatedUsersTable.put(guid, session_ststring);  
						}
					}
				}else{
					clear();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Must run after checkUsersAvailability and before uploadMeasures, so that the connected count
	 * excludes every session logged out in this run.
	 */
	private void updateUserSessionDetails()
	{
		try
		{
			if(terminatedUsersTable != null && terminatedUsersTable.size() > 0)
			{
				String guid = "";
				Enumeration enumeration = terminatedUsersTable.keys();
				while(enumeration.hasMoreElements())
				{
					guid = (String)enumeration.nextElement();
					connectedSessionsTable.remove(guid);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads test measures
	 */
	private void uploadMeasures()
	{
		try
		{
			// The value -5 is kept when nothing is connected or when new sessions outnumber
			// connected ones. That can happen when a new session is also logged out in the same
			// run and so is removed from the connected table. For example, 8 connected and 2 new
			// gives 25.0.
			double percentage = -5;
			double new_sessions = size(newSessionsTable);
			double connected_users = size(connectedSessionsTable);
			double logouts = size(terminatedUsersTable);
			if(connected_users > 0 && connected_users >= new_sessions)
			{
				percentage = (new_sessions/connected_users)*100;
			}
        	
    		// The order of the list is connected, new, percentage, logouts, and addNewMeasure
    		// receives the values in that order.
    		ArrayList al = new ArrayList();
    		al.add(connected_users);
    		al.add(new_sessions);
    		al.add(percentage);
    		al.add(logouts);
    			                             
    		sop("Conneted sessions="+connected_users+"; New sessions="+new_sessions+"; Percentage="+percentage+"; logouts="+logouts);
		    addNewMeasure(al);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * This returns size of the hashtable passed
	 */
	private double size(Hashtable table)
	{
		// Returns the count as a double so the percentage division above is not integer division.
		// Null and empty tables both give 0.0.
		if(table != null && ! table.isEmpty())
			return table.size();
		else
			return 0.0;
	}
	
	
	/**
	 * This returns the session duration in minutes, or "-" if it can't be determined
	 */
	private String getDuration(long sessionendtime, long sessionstarttime)
	{
		String dur = "-";
		if(sessionstarttime > 0 && sessionendtime > sessionstarttime)
		{
			// Integer division drops partial minutes. For example, 359999 ms between start and end
			// gives "5".
			dur=""+((sessionendtime - sessionstarttime)/60000);
		}
		return dur;
	}
	
	
	/**
	 * This returns session start timestamp
	 */
	private long getSessionStartTimestamp(String guid)
	{
		long stTimestamp = 0;
		// The setup time is stored at list position 1 and is unboxed as a Long, and the list must
		// hold at least six entries. Otherwise 0 is returned.
		ArrayList al = guidUserDetailsTable.get(guid);
    	if(al != null && al.size() >= 6)
    	{
    		stTimestamp = util.formatTimeStamp((Long)al.get(1));
    	}
    	return stTimestamp;
	}
	
	private void sop(String msg)
	{
		// Prints only when the inherited debug flag is set.
		if(debug)
		System.out.println("[AFHDXLogins]"+msg);
	}
	
	/**
	 * Writes a logout line stamped with the current time for every connected session, using the
	 * same layout as checkUsersAvailability. It then starts a new, empty connected table.
	 */
	private void clear()
	{
		
		if(connectedSessionsTable != null && connectedSessionsTable.size() > 0)
		{
			String guid = "";
			Enumeration enumeration = connectedSessionsTable.keys();
			while(enumeration.hasMoreElements())
			{
				guid = (String)enumeration.nextElement();
				
					//session details of the connected session
					String source = "N/A";
					String dest = "N/A";
					String client_version = "N/A";
					String userName = "N/A";
					String throuput_value = "N/A";
					String clientside_rtt = "N/A";
					String serverside_rtt = "N/A";
					String ica_rtt = "N/A";
					String client_name = "N/A";
					int client_id = 0;
					ArrayList al = guidUserDetailsTable.get(guid);
		        	if(al != null && al.size() >= 6)
		        	{
		        		client_id = (Integer)al.get(0);
		        		source = (String)al.get(2);
		        		dest = (String)al.get(3);
		        		client_version = (String)al.get(4);
		        		userName = (String)al.get(5);
		        	}
		        	
		        	client_name = "client type_" + client_id;
		        	if(clientType_nameTable != null && clientType_nameTable.containsKey(client_id + ""))
		        	{
		        		client_name = (String)clientType_nameTable.get(client_id + "");
		        	}
		        	
					long session_st_time = getSessionStartTimestamp(guid);
		        	String session_st="";
		        	session_st = util.convertTimestampToDatetime(session_st_time);

		        	String uptime = util.getSessionUptime(session_st_time);
		        	
		        	String tempStatus = (String)connectedSessionsTable.get(guid);
		        	ArrayList tempList = util.myTokenizer(tempStatus,fieldSep);
		        	if(tempList.size() >= 13)
		        	{
		        		throuput_value=(String)tempList.get(7);
		        		clientside_rtt=(String)tempList.get(8);
		        		serverside_rtt=(String)tempList.get(9);
		        		ica_rtt=(String)tempList.get(10);
		        	}
		        	String session_ststring = userName + fieldSep + util.structure(guid.substring(0,guid.indexOf("~"))) + fieldSep + source + fieldSep + dest + fieldSep + session_st + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + uptime + fieldSep + throuput_value + fieldSep + clientside_rtt + fieldSep + serverside_rtt + fieldSep + ica_rtt + fieldSep + client_name + fieldSep + client_version;
				    terminatedUsersTable.put(guid, session_ststring);  
			
			}
		}
		
		// The field gets a new table rather than being emptied, so later reads of the field, such
		// as those in the upload class, see the empty table.
		connectedSessionsTable = new Hashtable();
	}
	
	
	/**
	 * Used for freeing resources of previous data
	 */
	@Override
	public void freeTest()
	{
		//freeing tables
        newSessionsTable = new Hashtable();
        // The tables that describe only one run are replaced. The connected sessions and guid
        // details are left intact so that sessions can be followed across runs.
        terminatedUsersTable = new Hashtable();
        clientType_nameTable=new Hashtable();
        currentActiveGuids = new ArrayList();
	}
}
