/*
 * Tracks ICA desktop sessions in HDX AppFlow records aggregated by GUID and connection ID. It
 * reports connected, new and ended session counts plus new sessions as a percentage of connected
 * ones. Each computeMeasures call resets the per-cycle tables, runs the analyzer and keys each
 * item as "GUID~connectionId". User-named items refresh cached details in guidUserDetailsTable.
 * Every item with cached details writes an 11-field line to connectedSessionsTable, and to
 * newSessionsTable or terminatedUsersTable when it applies. After that loop,
 * checkUsersAvailability ends known sessions not seen this cycle, updateUserSessionDetails drops
 * ended ones from the tables that persist across cycles, and uploadMeasures reports the counts;
 * the three public tables are also read by AFHDXDsktpLoginTest_DD.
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
import java.util.List;

public class AFHDXDsktpLoginTest extends GenericTest {

	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator GuidConnectionId_Aggregator;

	/**
	 * Detail lines have 11 fields in this order: user, structured GUID, source IP, destination IP,
	 * start, end, uptime or duration, client RTT, server RTT, RTT, kbps. Indexes 7 to 10 are read
	 * back from the stored lines.
	 */
	String fieldSep = "~!~";

	private String deviceIP;

	private int testFrequency = (int) measurePeriod/1000 ;
	/**
	 * 128 bytes times 8/1024 gives 1 kbit.
	 */
	private double bytesToKbits  = (double)8/(1024 ) ;

	/**
	 * freeTest leaves this table alone, so it carries sessions across cycles until they are ended
	 * or clear replaces it.
	 */
	public Hashtable connectedSessionsTable = new Hashtable();
	public Hashtable newSessionsTable = new Hashtable();

	public Hashtable terminatedUsersTable = new Hashtable();

	/**
	 * Each list holds client type (Integer), setup time (Long), source IP, destination IP and user
	 * name, at indexes 0 to 4. Readers check for size 5 or more before using indexes 1 to 4.
	 */
	private Hashtable<String,ArrayList> guidUserDetailsTable = new Hashtable<String,ArrayList>();

	Hashtable clientType_nameTable = new Hashtable();
 
	/**
	 * Session keys seen this cycle, including items later skipped by the flag filter.
	 */
	ArrayList<String> currentActiveGuids = new ArrayList<String>();
	
	SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");


	/**
	 * Resets only the per-cycle tables, so connectedSessionsTable and guidUserDetailsTable keep
	 * state between cycles.
	 */
	@Override
	public void freeTest() {

		newSessionsTable = new Hashtable();
		terminatedUsersTable = new Hashtable();

		clientType_nameTable = new Hashtable();

		currentActiveGuids = new ArrayList<String>();
	}

	/**
	 * Constructor of <code>AFHDXDsktpLoginTest</code> class
	 * 
	 * @param args arguments to be passed to AFHDXDsktpLoginTest test
	 */
	public AFHDXDsktpLoginTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true ;
		fixedTestPeriod = true ;

		util = new Util();

		// Setup AppFlow Analyzer...
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(targetHost);
			String str = inetAddress.toString();
			deviceIP = str.substring(str.indexOf("/")+1);

		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}


		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP , ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);

		//Aggregators
		GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void computeMeasures(Hashtable dd) {

		// The reset runs before analysis so the new and terminated counts cover only this cycle.
		freeTest();
		flowAnalyzer.analyze();

		if (GuidConnectionId_Aggregator!=null) {
			try {
				List<AggregateItem> listAggr = GuidConnectionId_Aggregator.getOriginalList();
				if (listAggr != null){
					if (!listAggr.isEmpty()){
						clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
						for (AggregateItem aggregateItem : listAggr)
						{
							
							String GuidTemp = aggregateItem.getGroupByElements()[1].toString(); //The connection GUID
							String connectionIdTemp = aggregateItem.getGroupByElements()[2].toString(); //The connection ID

							String sessionKey = GuidTemp + "~" + connectionIdTemp; //connection specifier
							// The key is recorded before the user and flag checks, so even a
							// skipped item keeps its session from being ended by
							// checkUsersAvailability.
							currentActiveGuids.add(sessionKey);


							String j_usernm = aggregateItem.getnetscalerICAUserName().trim();
							long icaFlags = aggregateItem.getNetscalerIcaFlags();
							// Items without a user name add no new-session entry and refresh no
							// cache, but they still produce a line below if the session was cached
							// earlier.
							if(!j_usernm.equals("-")){ //Not "-"
								
								// Skip records carrying these ICA flag combinations
								if (icaFlags==0x41D0 | icaFlags==0x0010 | icaFlags==0x4041D0 | icaFlags==0x204041D0 | icaFlags==0x204001D0) {
									
									// Skips the rest of this item's handling, including its detail
									// line.
									continue;
								}
								

								//Add new users to the newSessionsHashtable
								newSessionsTable.put(sessionKey, j_usernm);

								//Add user details of the connect to the guidUserDetailsTable
								ArrayList connectDetArray = new ArrayList();
								int clientTypeID_temp = aggregateItem.getNetscalerIcaClientType();
								long sessionStartTime_temp = aggregateItem.getNetscalerIcaSessionSetupTime();
								String sourceIP = aggregateItem.getSourceIPv4Address();
								String destinationIP = aggregateItem.getDestinationIPv4Address();

								connectDetArray.add(clientTypeID_temp);
								connectDetArray.add(sessionStartTime_temp);
								connectDetArray.add(sourceIP);
								connectDetArray.add(destinationIP);
								connectDetArray.add(j_usernm);
								// Overwrites any earlier details for the key, so the setup time
								// and addresses follow the latest user-named item.
								guidUserDetailsTable.put(sessionKey, connectDetArray);
							}


							/* Prepare dd data */
							if(guidUserDetailsTable.containsKey(sessionKey)){

								String sourceIP = "-";
								String destinationIP = "-";
								ArrayList connectDetArray = guidUserDetailsTable.get(sessionKey);
								// Cached values replace this item's addresses and user, so a "-"
								// item reports the name stored earlier.
								if ((connectDetArray != null)&& connectDetArray.size() >=5){
									sourceIP = (String)connectDetArray.get(2);
									destinationIP = (String)connectDetArray.get(3);
									j_usernm = (String)connectDetArray.get(4);
								}

								double noOfNWUpdateRecords = aggregateItem.getNoOfNWUpdateRecords();

								double rtt = 0;
								double clientsideRtt = 0;
								double serversideRtt = 0;

								long startTime = getSessionStartTimestamp(sessionKey);
								String startTimeTimeStamp = util.convertTimestampToDatetime(startTime);
								String uptime = util.getSessionUptime(startTime);

								double bytes = (aggregateItem.getNetscalerClientsideRXBytes() + aggregateItem.getNetscalerServersideRXBytes()) ;
								// 384,000 bytes is 3000 kbits; over 300 s that is 10.0 kbps,
								// rounded to two decimals.
								double kbps = 	Math.round(bytes * bytesToKbits/(double)testFrequency * (double)100)/(double)100;

								// The RTT values are sums divided by the record count and rounded
								// to whole numbers: 900 over 3 records gives 300. With no records,
								// the session is marked ended at the current time with zero RTTs.
								if(noOfNWUpdateRecords != 0) {
									rtt = Math.round(aggregateItem.getNetscalerIcaRTT()/noOfNWUpdateRecords);
									clientsideRtt = Math.round(aggregateItem.getNetscalerClientsideRTT()/noOfNWUpdateRecords);
									serversideRtt = Math.round(aggregateItem.getNetscalerServersideRTT()/noOfNWUpdateRecords);
								} else {

									String usersAdd = j_usernm + fieldSep + util.structure(GuidTemp) + fieldSep +sourceIP 
											+ fieldSep + destinationIP + fieldSep + startTimeTimeStamp + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + 
											fieldSep + uptime + fieldSep +clientsideRtt + fieldSep + serversideRtt+ fieldSep+ rtt + fieldSep +  kbps;
									terminatedUsersTable.put(sessionKey, usersAdd);
								}


								// The end-time field is left empty for a session that is still
								// connected.
								String additionAttr =  j_usernm + fieldSep + util.structure(GuidTemp) + fieldSep +sourceIP + fieldSep + destinationIP + 
										fieldSep + startTimeTimeStamp + fieldSep + "" + fieldSep + uptime + fieldSep +  clientsideRtt + fieldSep + serversideRtt + 
										fieldSep+ rtt + fieldSep +  kbps;

								//new users
								if(newSessionsTable!=null){
									// Only keys added earlier in this cycle are replaced, now with
									// the full detail line.
									if(newSessionsTable.containsKey(sessionKey))
										newSessionsTable.put(sessionKey, additionAttr);
								}

								//connected users
								connectedSessionsTable.put(sessionKey, additionAttr);


								double logout = aggregateItem.getNetscalerNsicaSessionStatus();
								long endTime = aggregateItem.getNetscalerIcaSessionEndTime();
								// A positive end time takes priority and reports the duration in
								// minutes; otherwise status 1002 ends the session with the current
								// time and uptime.
								if(endTime > 0) {
									long endTimeStamp = util.formatTimeStamp(endTime); 
									String endTimeStampStr = util.convertTimestampToDatetime(endTimeStamp); 
									String duration = getDuration(endTimeStamp , getSessionStartTimestamp(sessionKey));
									String usersAdd = j_usernm + fieldSep + util.structure(GuidTemp) + fieldSep +sourceIP + fieldSep + destinationIP + 
											fieldSep + startTimeTimeStamp + fieldSep + endTimeStampStr + fieldSep + duration + fieldSep +  clientsideRtt + fieldSep + serversideRtt + 
											fieldSep+ rtt + fieldSep +  kbps;
									terminatedUsersTable.put(sessionKey, usersAdd);
								} else if(logout == 1002){ //logout
									String usersAdd = j_usernm + fieldSep + util.structure(GuidTemp) + fieldSep +sourceIP + fieldSep + destinationIP + 
											fieldSep + startTimeTimeStamp + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + uptime + fieldSep +
											clientsideRtt + fieldSep + serversideRtt + fieldSep+ rtt + fieldSep +  kbps;
									terminatedUsersTable.put(sessionKey, usersAdd);
								}

							}

						}//for loop
					}//list not empty
				}//list not null

				// updateUserSessionDetails removes ended keys from connectedSessionsTable, so it
				// must follow the check and come before the counts are uploaded.
				checkUsersAvailability();
				updateUserSessionDetails();
				uploadMeasures();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void checkUsersAvailability(){
		try {
			// If no key was seen at all this cycle, the else branch ends every connected session
			// through clear.
			if(connectedSessionsTable!=null && connectedSessionsTable.size()>0){
				if(currentActiveGuids!=null && currentActiveGuids.size() >0 ){

					Enumeration enu = connectedSessionsTable.keys();
					while(enu.hasMoreElements()) {
						String s = (String)enu.nextElement();
						// A connected session missing from this cycle is ended with the current
						// time as its end.
						if(!currentActiveGuids.contains(s)){

							String sourceIP = "N/A";
							String destinationIP = "N/A";
							String j_usernm = "N/A";
							String sessionStartTimeTimeStamp = "N/A";
							String upTime = "N/A";
							String clientSideRtt = "N/A";
							String serversideRtt = "N/A";
							String rtt = "N/A";
							String kbps = "N/A";

							String userAvailable = (String)connectedSessionsTable.get(s);
							ArrayList inf = util.myTokenizer(userAvailable, fieldSep);
							// RTT and kbps come from the session's last stored line when it has
							// all 11 fields; otherwise they stay "N/A".
							if(inf.size() >=11){
								clientSideRtt = (String)inf.get(7);
								serversideRtt = (String)inf.get(8);
								rtt = (String)inf.get(9);
								kbps = (String)inf.get(10);
							}

							//Prepare other attributes
							ArrayList sessionGuidAttr = guidUserDetailsTable.get(s);
							if ((sessionGuidAttr != null)&& sessionGuidAttr.size() >=5){
								sourceIP = (String)sessionGuidAttr.get(2);
								destinationIP = (String)sessionGuidAttr.get(3);
								j_usernm = (String)sessionGuidAttr.get(4);
							}

							long startTime = getSessionStartTimestamp(s);
							sessionStartTimeTimeStamp = util.convertTimestampToDatetime(startTime);
							upTime = util.getSessionUptime(startTime);

							// The GUID is the part of the session key before the first "~".
							String ret11 = j_usernm + fieldSep + util.structure(s.substring(0,s.indexOf("~"))) + fieldSep +sourceIP + fieldSep + destinationIP + fieldSep + sessionStartTimeTimeStamp +
									fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + upTime + fieldSep + clientSideRtt + fieldSep + serversideRtt +
									fieldSep + rtt + fieldSep +  kbps;
							//Put List of users having been completed
							terminatedUsersTable.put(s, ret11);
						}
					}

				} else {
					sop("There is no data coming for any guid, so clear all user sessions");
					clear();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	private void updateUserSessionDetails(){
		try {
			if(terminatedUsersTable!=null && terminatedUsersTable.size() >0 ){

				Enumeration enu = terminatedUsersTable.keys();
				while(enu.hasMoreElements()) {
					String s = (String)enu.nextElement();
					// Ended sessions leave both persistent tables, so they are not counted as
					// connected or looked up again in later cycles.
					connectedSessionsTable.remove(s);
					guidUserDetailsTable.remove(s);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	private void uploadMeasures(){
		ArrayList uploadArray = null;

		try {
			double ret1 =  0 - 5;

			double newSessions = size(newSessionsTable);
			double connSessions = size(connectedSessionsTable);
			double logout = size(terminatedUsersTable);
			// 2 new out of 8 connected gives 25.0; the percentage stays -5 when nothing is
			// connected or the new count is larger than the connected count.
			if((connSessions > 0) && (connSessions >= newSessions))
				ret1 =  (newSessions / connSessions) * 100;

			uploadArray = new ArrayList();
			// Values go in the order connected, new, percentage, logouts.
			uploadArray.add(new Double(connSessions));
			uploadArray.add(new Double(newSessions));
			uploadArray.add(new Double(ret1));
			uploadArray.add(new Double(logout));

			sop("Conneted sessions="+connSessions+"; New sessions="+newSessions+"; Percentage="+ret1+"; logouts="+logout);
			
			addNewMeasure(uploadArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * count Length
	 * 
	 * @param h Hashtable
	 * @return double
	 */
	private double size(Hashtable h) {
		// A null or empty table counts as 0.
		if((h!= null) && (!h.isEmpty())){
			return h.size();
		}
		return 0;
	}

	private String getDuration(long endTime,long startTime){
		String duration ="-";
		if(startTime > 0 && endTime > startTime ){
			// Whole minutes by integer division: 150,000 ms gives 2. The result is "-" when the
			// start is unknown or the end is not after it.
			duration = ((endTime-startTime)/60000)+"";
		}
		return duration;
	}

	/**
	 * The argument is a full session key, not a bare GUID; the result is 0 when no details are
	 * cached for it.
	 */
	private long getSessionStartTimestamp(String guid){
		long startTimeStampLong = 0;
		ArrayList sessionGuidAttr = guidUserDetailsTable.get(guid);
		if ((sessionGuidAttr != null)&& sessionGuidAttr.size() >=5){
			// Index 1 holds a Long because the long setup time was autoboxed when the list was
			// built.
			long startTime = (Long)sessionGuidAttr.get(1);
			startTimeStampLong = util.formatTimeStamp(startTime);
		}

		return startTimeStampLong;
	}

	private void sop (String str) {
		if (debug)
			System.out.println("[AFHDXDsktpLogin]" + str);
	}

	/**
	 * Ends every connected session with the current time as its end, then replaces
	 * connectedSessionsTable with an empty table; guidUserDetailsTable is left as it is.
	 */
	private void clear() {
		if(connectedSessionsTable!=null && connectedSessionsTable.size()>0){

			Enumeration enu = connectedSessionsTable.keys();
			while(enu.hasMoreElements()) {
				String s = (String)enu.nextElement();

				String sourceIP = "N/A";
				String destinationIP = "N/A";
				String j_usernm = "N/A";
				String sessionStartTimeTimeStamp = "N/A";
				String upTime = "N/A";
				String clientSideRtt = "N/A";
				String serversideRtt = "N/A";
				String rtt = "N/A";
				String kbps = "N/A";

				String userAvailable = (String)connectedSessionsTable.get(s);
				ArrayList inf = util.myTokenizer(userAvailable, fieldSep);
				if(inf.size() >=11){
					clientSideRtt = (String)inf.get(7);
					serversideRtt = (String)inf.get(8);
					rtt = (String)inf.get(9);
					kbps = (String)inf.get(10);
				}

				//Prepare other attributes
				ArrayList sessionGuidAttr = guidUserDetailsTable.get(s);
				if ((sessionGuidAttr != null)&& sessionGuidAttr.size() >=5){
					sourceIP = (String)sessionGuidAttr.get(2);
					destinationIP = (String)sessionGuidAttr.get(3);
					j_usernm = (String)sessionGuidAttr.get(4);
				}

				long startTime = getSessionStartTimestamp(s);
				sessionStartTimeTimeStamp = util.convertTimestampToDatetime(startTime);
				upTime = util.getSessionUptime(startTime);

				String ret11 = j_usernm + fieldSep + util.structure(s.substring(0,s.indexOf("~"))) + fieldSep +sourceIP + fieldSep + destinationIP + fieldSep + sessionStartTimeTimeStamp +
						fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + upTime + fieldSep + clientSideRtt + fieldSep + serversideRtt +
						fieldSep + rtt + fieldSep +  kbps;
				//Put List of users having been completed
				terminatedUsersTable.put(s, ret11);
			}
		}
		connectedSessionsTable = new Hashtable();

	}
}
