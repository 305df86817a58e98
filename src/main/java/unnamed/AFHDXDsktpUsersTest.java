package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Per-user HDX desktop test: each cycle turns the analyzer's GUID/connection-id aggregates into
 * per-user measures, and keeps per-connection detail strings for the drill-down views in
 * AFHDXDsktpUsersTest_DD.
 */
public class AFHDXDsktpUsersTest extends GenericTest {

	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator GuidConnectionId_Aggregator;
	
	/**
	 * Separator for the ten detail fields; StringTokenizer splits on any of its characters, so a
	 * field holding '~' or '!' shifts the parse.
	 */
	String fieldSep = "~!~";
	
	private String deviceIP;
	/**
	 * Seconds per test period; the bandwidth below divides by this, so a period under one second
	 * gives zero and the division yields infinity or NaN.
	 */
	private int testFrequency = ((int) this.measurePeriod)/1000;
	
	//this is a matric to convert number of bytes to kbits
	private double bytesToKbits = (1.0/128);
	
	//This is matric to convert number of bytes to kiloBytes
	private double bytesToKbytes = 0.001;
	
	/*
	 * In This Hash table: The key will be 'GUID ~ CONNECTION ID' and
	 * value will be ArrayList of GAUGE and COUNTER 
	 * measurements
	 */
	private Hashtable<String, ArrayList> guidMeasuresMapping = new Hashtable<String, ArrayList>();
	/**
	 * Maps "guid~connectionId" to user name; only keys present here get network measures, and keys
	 * persist across cycles until marked terminated.
	 */
	private Hashtable GCID_User = new Hashtable();
	private ArrayList<String> terminatedUsers = new ArrayList<String>();
	/**
	 * Rebuilt in freeTest each cycle, so the drill-down views only see connections reported in the
	 * latest cycle.
	 */
	public Hashtable<String, String> status_dd = new Hashtable<String, String>();
	public Hashtable<String, HashSet> current_desktop_launches = new Hashtable<String, HashSet>();
	private ArrayList<String> currentActiveGuids = new ArrayList<String>();
	private Hashtable<String, String> guidUserDetailsTable = new Hashtable<String, String>();
	/**
	 * User to list of "guid~connectionId"; entries are appended and never pruned per connection,
	 * so the list can hold duplicates and keys already terminated.
	 */
	public Hashtable<String, ArrayList> User_GCIDs = new Hashtable<String, ArrayList>();
	private Hashtable clientType_nameTable = new Hashtable();
	
	/*
	 * Below are measured that could be read from given AFHDX flows
	 */
	double bandwidthPerInterval = 0.0d;
	double bytesPerInterval = 0.0d;
	double RTT = 0.0d;
	double clientRTT = 0.0d;
	double serverRTT = 0.0d;
	double hostDelay = 0.0d;
	double clientDelay = 0.0d;
	double serverDelay = 0.0d;
	double csPacketRetransmit = 0.0d;
	double ssPacketRetransmit = 0.0d;
	double ACRcount = 0.0d;
	double reconnectCount = 0.0d;
	
	/*
	 * Below are Non measure entries that could be read from given AFHDX flows
	 */
	String guid = "";
	String connectionId = "";
	String srcAddress = "";
	String dstAddress = "";
	String clientVersion = "";
	String domain = "";
	
	public AFHDXDsktpUsersTest(String args[]) {
		super(args);
		needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
		
		util = new Util();
		
		InetAddress address = null;
		
		// Resolves the target host to a bare address by dropping the "hostname/" prefix of
		// InetAddress.toString(); on failure deviceIP stays null and is still passed to the
		// analyzer.
		try {
			address = InetAddress.getByName(targetHost);
			this.deviceIP = address.toString();
			this.deviceIP = this.deviceIP.substring(this.deviceIP.indexOf("/")+1);
		} 
		catch (UnknownHostException e) {
            System.err.println("unknown host '" + targetHost);
        }
		
		flowAnalyzer = FlowAnalyzer.getInstance(this.deviceIP,
												ComponentType.HDX_APPFLOW);
		
		flowAnalyzer.setFrequency(testFrequency);
		
		GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
	}

	/**
	 * One cycle: run the analyzer, reset per-cycle state, fold each aggregate row into the tables,
	 * then mark ended connections and upload one measure row per user.
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		
		flowAnalyzer.analyze();
		// Must run before the loop so the active list and launch sets start empty each cycle; the
		// measure and detail tables are kept.
		freeTest();
		
		if (GuidConnectionId_Aggregator != null) {
			try {
				List<AggregateItem> List_of_GUID_ConnectionID_matrics = GuidConnectionId_Aggregator.getOriginalList();
				if (List_of_GUID_ConnectionID_matrics != null && List_of_GUID_ConnectionID_matrics.size() > 0) 
				{
					// Optional lookup of client-type number to display name; when absent the name
					// falls back to "client type_<n>".
					clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
					for (AggregateItem matrix : List_of_GUID_ConnectionID_matrics) {
						
						// Resets the shared scalar fields so a row never inherits values from the
						// previous row.
						init();
						// Following is the logic to curate GUID from whole the string.
						guid = util.structure(matrix.getGroupByElements()[1].toString());
						connectionId = matrix.getGroupByElements()[2].toString();
						// Composite key used by every table here, e.g. guid "abc" and connection 7
						// give "abc~7".
						String guid_conId = guid + "~" + connectionId;
						
						// Added before any filtering, so rows later skipped still count as active
						// and keep updateUsers from terminating their key.
						currentActiveGuids.add(guid_conId);
						//user name in the matrix
						String userName = matrix.getnetscalerICAUserName().trim();
						srcAddress = matrix.getSourceIPv4Address();
						dstAddress = matrix.getDestinationIPv4Address();
						clientVersion = matrix.getNetscalerIcaClientVersion();
						domain = matrix.getNetscalerIcaDomainName();
						long flag = matrix.getNetscalerIcaFlags();
						long session_setup_time = matrix.getNetscalerIcaSessionSetupTime();
						// A user name of "-" skips registration, but measures are still collected
						// if the key was mapped in an earlier cycle.
						if (!userName.equals("-")) {
							
							// Rows with these flag values are dropped entirely, with no
							// registration and no measures.
							if(flag != 16848 && flag != 16 && flag != 4211152 && flag != 541082064 && flag != 541065680) {
								/****************************************
							      * record this connection as a desktop launch of the user
							      ***************************************/
								//get client type number
								int icaClientType = matrix.getNetscalerIcaClientType();
								//get name of the client from ini file if it exists else use number as name
								String clientType = "client type_" + icaClientType;
								if (clientType_nameTable != null && clientType_nameTable.containsKey(""+icaClientType)) {
									clientType = (String) clientType_nameTable.get(""+icaClientType);
								}
								String serverName = matrix.getNetscalerServerName();
								// add guid_connectionId with User Name
								GCID_User.put(guid_conId, userName);
								// Ten fields in fixed order; the session-duration slot holds "-"
								// until the measure step rewrites it in minutes.
								guidUserDetailsTable.put(guid_conId, serverName+fieldSep+guid+fieldSep+connectionId+fieldSep+srcAddress+fieldSep+dstAddress+fieldSep+util.convertTimestampToDatetime(session_setup_time)+fieldSep+"-"+fieldSep+clientType+fieldSep+clientVersion+fieldSep+domain);
								/*
								 * If current user already having some GUIDs then just add current
								 * GUID into the list but if is the new user then create the list.
								 */
								ArrayList alreadyConnectedGuids = User_GCIDs.get(userName);
								// An existing empty list is replaced by a new one rather than
								// appended to.
								if (alreadyConnectedGuids != null && alreadyConnectedGuids.size() > 0) {
									if (!alreadyConnectedGuids.contains(guid_conId))
										alreadyConnectedGuids.add(guid_conId);
								}
								else {
									ArrayList currentConnectedGuids = new ArrayList();
									currentConnectedGuids.add(guid_conId);
									User_GCIDs.put(userName, currentConnectedGuids);
								}
								
								HashSet connections = current_desktop_launches.get(userName);
								if (connections != null && connections.size() > 0) {
									 connections.add(guid_conId);
								}
								else {
									HashSet connections2 = new HashSet();
									connections2.add(guid_conId);
									current_desktop_launches.put(userName, connections2);
								}
							}
							else {
								// flows with these flags are skipped entirely
								continue;
							}
						}
						/*
						 * Network measures are collected only for connections
						 * that are already mapped to a user.
						 */
						if (GCID_User.containsKey(guid_conId)) {
							// The RTT and delay values are totals over the update records;
							// dividing gives a per-record average, e.g. an RTT sum of 300 over 4
							// records gives 75.
							double updateRecordsNumber = matrix.getNoOfNWUpdateRecords();
							if (updateRecordsNumber != 0) {
								RTT = Math.round(matrix.getNetscalerIcaRTT() / updateRecordsNumber);
								clientRTT = Math.round(matrix.getNetscalerClientsideRTT() / updateRecordsNumber);
								serverRTT = Math.round(matrix.getNetscalerServersideRTT() / updateRecordsNumber);
								hostDelay = Math.round(matrix.getNetscalerHostDelay() / updateRecordsNumber);
								clientDelay = Math.round(matrix.getNetscalerClientsideDelay() / updateRecordsNumber);
								serverDelay = Math.round(matrix.getNetscalerServersideDelay() / updateRecordsNumber);
							}
							else {
								// No update records in this interval is treated as a terminated
								// connection, but this cycle's measures are still stored below
								// before removal.
								terminatedUsers.add(guid_conId);
							}
							csPacketRetransmit = matrix.getNetscalerClientsidePacketsRetransmit();
							ssPacketRetransmit = matrix.getNetscalerServersidePacketsRetransmit();
							ACRcount = matrix.getNetscalerNsicaACRCount();
							int sessionStatus = matrix.getNetscalerNsicaSessionStatus();
							reconnectCount = matrix.getNetscalerNsicaReconnectCount();
							
							bytesPerInterval = matrix.getNetscalerClientsideRXBytes() + matrix.getNetscalerServersideRXBytes();
							
							// Bytes to kilobits (1/128), per second, rounded to two decimals; e.g.
							// 12800 bytes over 10 s gives 100 / 10 = 10.0.
							bandwidthPerInterval = Math.round(((bytesPerInterval * bytesToKbits) / testFrequency) * 100) / 100.00;
							
							/*
							 * Fill the guid matrics Hash
							 * final sequence of elements in array list
							 * 1. Bytes
							 * 2. Bandwidth
							 * 3. Gateway RTT
							 * 4. Client RTT
							 * 5. Server RTT
							 * 6. C_2 Packet Retransmited
							 * 7. S_2 Packet Retransmitted
							 * 8. Acknowledgement Confirm Received Count
							 * 9. Reconnect Count
							 * 10.Host Delay
							 * 11.Client Delay
							 * 12.Server Delay
							 */
							String guidDetails = guidUserDetailsTable.get(guid_conId);
							StringTokenizer st = new StringTokenizer(guidDetails,fieldSep);
							// Fewer than ten fields means the stored string can't be rebuilt, so
							// it is passed to status_dd unchanged.
							if(st.countTokens()>=10){
								String ServerName = st.nextToken();
								String GUID = st.nextToken();
								String Connection_id = st.nextToken();
								String Source_IP = st.nextToken();
								String Destination_IP = st.nextToken();
								String Session_start_time = st.nextToken();
								String Session_duration = st.nextToken();
								String Client_type = st.nextToken();
								String Client_version = st.nextToken();
								String Domain = st.nextToken();
								
								long now = System.currentTimeMillis();
								session_setup_time = util.convertDatetimeToTimestamp(Session_start_time);
								
								long sessionAge = now - session_setup_time;
								// Milliseconds to whole minutes since setup, truncated; e.g.
								// 150000 ms gives 2.
								sessionAge = sessionAge/(1000*60);
								Session_duration = "" + sessionAge;
								guidDetails = ServerName+fieldSep+GUID+fieldSep+Connection_id+fieldSep+Source_IP+fieldSep+Destination_IP+fieldSep+Session_start_time+fieldSep+Session_duration+fieldSep+Client_type+fieldSep+Client_version+fieldSep+Domain;
								guidUserDetailsTable.put(guid_conId, guidDetails);
							}
							status_dd.put(guid_conId, guidDetails);
							// Element order must match the list in the comment above and the
							// test's measure order; groupByUser sums by index.
							ArrayList perGuidPerInstsnceMeasures = new ArrayList(); 
							perGuidPerInstsnceMeasures.add(bytesPerInterval*bytesToKbytes);
							perGuidPerInstsnceMeasures.add(bandwidthPerInterval);
							perGuidPerInstsnceMeasures.add(RTT);
							perGuidPerInstsnceMeasures.add(clientRTT);
							perGuidPerInstsnceMeasures.add(serverRTT);
							perGuidPerInstsnceMeasures.add(csPacketRetransmit);
							perGuidPerInstsnceMeasures.add(ssPacketRetransmit);
							perGuidPerInstsnceMeasures.add(ACRcount);
							perGuidPerInstsnceMeasures.add(reconnectCount);
							perGuidPerInstsnceMeasures.add(hostDelay);
							perGuidPerInstsnceMeasures.add(clientDelay);
							perGuidPerInstsnceMeasures.add(serverDelay);
							guidMeasuresMapping.put(guid_conId, perGuidPerInstsnceMeasures);
							
							/*
							 *Storing guids of which Session end time is not zero 
							 *which means that session has closed or of which status is 1002
							 *which means that session has error in between or it stuck any moment. 
							 */
							if (matrix.getNetscalerIcaSessionEndTime() > 0) {
								terminatedUsers.add(guid_conId);
							}
							else {
								if (sessionStatus == 1002) {
									terminatedUsers.add(guid_conId);
								}	
							}
						}
					}
					
				}
				// Runs even when the list was empty, so every mapped connection is terminated in
				// that case.
				updateUsers();
				uploadMeasures();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * In this method, Remove or add user
	 */
	private void updateUsers() {
		try {
			if (GCID_User != null && GCID_User.size() > 0) {
				// That means data is coming for some guid.
				if (currentActiveGuids != null && currentActiveGuids.size() > 0) {
					// Any mapped connection absent from this cycle's rows is queued for removal.
					Enumeration e = GCID_User.keys();
					
					while (e.hasMoreElements()) {
						String guidId = (String) e.nextElement();
						
						if (!currentActiveGuids.contains(guidId)) {
							// current flow pattern does-not have Current guid so remove it.
							terminatedUsers.add(guidId);
						}
					}
				}
				else {
					sop("There is no data coming for any guid, so clear all user sessions");
					// Reached only when no rows came this cycle but users are still mapped; wipes
					// every table, including users' connection lists.
					clear();
				}
			}
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadMeasures() {
		
		// Remove terminated user
		findAndRemoveTerminatedUsers();
		
		try {
			Hashtable perUserMeasures = groupByUser();
			
			if (perUserMeasures != null && perUserMeasures.size() > 0) {
				Enumeration user_iterator = perUserMeasures.keys();
				while (user_iterator.hasMoreElements()) {
					String user_name = (String)user_iterator.nextElement();
					ArrayList measures = (ArrayList)perUserMeasures.get(user_name);
					// Appended last, after the desktop-launch count; the test's measure order must
					// end with these two entries.
					measures.add(new Double(1.0));
					sop("User=" + user_name + " = " + measures);
					addNewMeasure(user_name, measures);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method removes the measures and the details of every terminated guid
	 */
	private void findAndRemoveTerminatedUsers() {
		try {
			if (!terminatedUsers.isEmpty()) {
				for (String session : terminatedUsers) {
					if (GCID_User.containsKey(session)) {
						// Detail strings are removed only for mapped keys; measures and the user
						// mapping are dropped unconditionally.
						guidUserDetailsTable.remove(session);
					}
					guidMeasuresMapping.remove(session);
					GCID_User.remove(session);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sums each user's per-connection measure lists index by index and appends the launch count;
	 * returns null on any exception.
	 */
	private Hashtable groupByUser() {
		try {
			Hashtable perUserMeasures = new Hashtable();
			if (User_GCIDs != null && User_GCIDs.size() > 0 && 
					guidMeasuresMapping != null &&
					guidMeasuresMapping.size() > 0) {
				Enumeration user_iterator = User_GCIDs.keys();
				while (user_iterator.hasMoreElements()) {
					
					String user_name = (String)user_iterator.nextElement();
					ArrayList guids_of_a_user = User_GCIDs.get(user_name);
					
					if (guids_of_a_user != null && !guids_of_a_user.isEmpty()) {
						for (String guid : (ArrayList<String>) guids_of_a_user) {
							ArrayList measuresPerGuid = guidMeasuresMapping.get(guid);
							if (measuresPerGuid != null && measuresPerGuid.size() > 0) {
								/* 
								 * a user can have more than one guid
								 * so need to sum the measures of all guids.
								 */
								ArrayList measuresOfCurrentUser = (ArrayList)perUserMeasures.get(user_name);
								if (measuresOfCurrentUser != null && !measuresOfCurrentUser.isEmpty()) {
									int len = measuresOfCurrentUser.size();
									for (int index=0; index<len; index++) {
										double tempMeasure = (Double)measuresOfCurrentUser.get(index);
										tempMeasure += (Double)measuresPerGuid.get(index);
										measuresOfCurrentUser.set(index, tempMeasure);
									}	
								}
								else {
									// The first connection's list is stored by reference, so later
									// sums change the entry in guidMeasuresMapping too.
									perUserMeasures.put(user_name, measuresPerGuid);
								}
							}
						}
						// add number of desktop launches by this user
						double desktop_launches = 0;
						if (current_desktop_launches != null && current_desktop_launches.size() > 0) {
							HashSet temp_connections = current_desktop_launches.get(user_name);
							if (temp_connections != null && temp_connections.size() > 0) {
								desktop_launches = temp_connections.size();
							}
						}
						ArrayList eachUserMeasures = (ArrayList) perUserMeasures.get(user_name);
						if (eachUserMeasures != null) {
							//add desktop launches as last entry of user
							eachUserMeasures.add(new Double(desktop_launches));
						}
					}
					else {
						// Removing during a Hashtable key Enumeration does not throw, unlike an
						// iterator over a keySet.
						User_GCIDs.remove(user_name);
					}
				}
			}
			return perUserMeasures;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Clears per-row values; the maps are untouched.
	 */
	private void init() {
		bandwidthPerInterval = 0.0d;
		bytesPerInterval = 0.0d;
		RTT = 0.0d;
		clientRTT = 0.0d;
		serverRTT = 0.0d;
		hostDelay = 0.0d;
		clientDelay = 0.0d;
		serverDelay = 0.0d;
		csPacketRetransmit = 0.0d;
		ssPacketRetransmit = 0.0d;
		ACRcount = 0.0d;
		reconnectCount = 0.0d;
		
		guid = "";
		connectionId = "";
		srcAddress = "";
		dstAddress = "";
		clientVersion = "";
		domain = "";
		
	}
	
	/**
	 * Full reset with new instances, so references previously read by the drill-down class keep
	 * the old contents.
	 */
	private void clear() {
		guidMeasuresMapping = new Hashtable<String, ArrayList>();
		GCID_User = new Hashtable();
		terminatedUsers = new ArrayList<String>();
		status_dd = new Hashtable<String, String>();
		currentActiveGuids = new ArrayList<String>();
		guidUserDetailsTable = new Hashtable<String, String>();
		User_GCIDs = new Hashtable<String, ArrayList>();
		clientType_nameTable = new Hashtable();
		current_desktop_launches = new Hashtable<String, HashSet>();
	}
	
	/**
	 * Replaces only the per-cycle tables; measures, user mappings and details carry over.
	 */
	@Override
	public void freeTest() {
		
		status_dd = new Hashtable<String, String>();
		terminatedUsers = new ArrayList<String>();
		currentActiveGuids = new ArrayList<String>();
		clientType_nameTable = new Hashtable();
		current_desktop_launches = new Hashtable<String, HashSet>();
	}
	
	private void sop(String msg) {
		if (debug) {
			System.out.println("[AFHDXDsktpUsers]" + msg);
		}
	}
}
