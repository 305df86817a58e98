/*
 * Turns each polling period's HDX (ICA) AppFlow records, grouped by guid and connection id, into
 * one row of 27 measures per user connection, plus string tables of session, launched-app,
 * active-app and terminated-app details. computeMeasures runs the whole period: it runs the
 * analyzer, resets the per-period tables, gathers app termination timestamps from every item, then
 * builds each connection's details and measures. Connection state kept across periods is keyed by
 * "guid~connectionId", while app and session tables are keyed by the user label "userName > guid".
 * At the end, connections that ended or were not seen are dropped before the remaining rows are
 * uploaded.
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/*
 * 	Reports per-user measures of HDX (ICA) sessions, taken from the AppFlow records aggregated by guid and connection id.
 * 	"computeMeasures" method is executed after each polling period.
 */
public class AFHDXActUsersTest extends GenericTest
{
	FlowAnalyzer flowAnalyzer;
	Util util;
	/**
	 * Handle for the HDX_GUID_CONNECTIONID_MATRIX aggregation enabled in the constructor; when it
	 * is null, computeMeasures and getTerminatedApplications do nothing.
	 */
	SimpleGroupAggregator GuidConnectionId_Aggregator;

	/**
	 * IP literal of targetHost, taken from the text after "/" in InetAddress.toString(); it stays
	 * null if the host cannot be resolved.
	 */
	private String deviceIP;
	/**
	 * The cast binds to measurePeriod before the division, so this is integer division: 59999
	 * gives 59. Field initializers run after super(args) returns, so measurePeriod must already be
	 * set by then.
	 */
	private int testFrequency = (int)measurePeriod/1000;
	/**
	 * 0.0078125 equals 8/1024, so 128000 bytes become 1000 in this unit.
	 */
	private double bytesToKbits = 0.0078125;
	private double bytesToKbytes = 0.001;

	/**
	 * Survives freeTest, so a connection keeps its last list until findAndRemoveTerminatedUsers or
	 * clear drops it.
	 */
	private Hashtable guidMeasuresMapping = new Hashtable();//stores the measures of each connection (key: guid~connectionId, value: measures list)
	/**
	 * Holds only connections that once arrived with a username other than "-"; later items for the
	 * same key are measured even if their username is "-".
	 */
	private Hashtable guidUsernameMapping = new Hashtable();//stores actual and label association. Actual principal is the combination of the Username and the GUID (key: guid~connectionId, value: actual user label)
	
	public Hashtable<String, Hashtable> appLaunch_currentMperiod = new Hashtable<String, Hashtable>();//stores list of users each with one or more applications launched during current polling period : 
																			//key: unique user identifier, value: application(s) details
	public Hashtable<String, ArrayList> appTerminated_currentMperiod = new Hashtable<String, ArrayList>();//stores list of recently terminated applications
	/**
	 * Termination timestamps gathered from every item and kept across periods until
	 * getAppsTerminationDetails matches them to an active app or clear resets the table. Keys are
	 * split on "@!@" into guid, connection id and app path.
	 */
	public Hashtable<String, Long> appTerminated_previousAllMperiod = new Hashtable<String, Long>();
	/**
	 * Outer key is the user label; the inner table maps the app key to a 19-field detail string
	 * that updateAppUpTime rewrites.
	 */
	public Hashtable<String, Hashtable> active_apps = new Hashtable<String, Hashtable>();//stores non-terminated applications per user
	private ArrayList<String> terminatedUsers = new ArrayList<String>();//stores list of terminated users
	public Hashtable<String, String> session_status_DD = new Hashtable<String, String>();//stores connection details for hdx users
	/**
	 * Every "guid~connectionId" seen this period, including ones whose username was "-";
	 * updateUsers treats any mapped key missing from it as ended.
	 */
	private ArrayList<String> currentActiveGuids = new ArrayList<String>();
	/**
	 * Value layout after splitting on fieldSep: six empty fields, then userName(6), guid(7),
	 * connectionId(8), connection type(9), server name(10), client IP(11), server IP(12), setup
	 * time(13), "-"(14), empty(15), client type name(16), client version(17), domain(18).
	 */
	private Hashtable<String, String> guidUserDetailsTable = new Hashtable<String, String>();//stores miscellaneous details for hdx users
	
	/**
	 * Reloaded from the "ICA_CLIENT_TYPE" ini section only in periods that have items; keys are
	 * client type numbers as strings.
	 */
	private Hashtable clientType_nameTable = new Hashtable();//stores known icaClientTypes table(idx,value)
	
	//27 values are sent per user; the trailing numbers give each measure's position in the measures list.
	 double noOfAppLaunches = 0.0;//0
	 double bandwidthPerInterval = 0.0;//21
	 double bytesPerInterval = 0.0;//20
	 double RTT = 0.0;//4
	 double clientRTT = 0.0;//5
	 double serverRTT = 0.0;//6
	 double clientSRTT = 0.0;//7
	 double serverSRTT = 0.0;//8
	 double clientJitter = 0.0;//9
	 double serverJitter = 0.0;//10
	 double hostDelay = 0.0;//22
	 double clientDelay = 0.0;//23
	 double serverDelay = 0.0;//24
	 double L7clientLatency = 0.0;
	 double L7ServerLatency = 0.0;
	 double csPacketRetransmit = 0.0;//11
	 double ssPacketRetransmit = 0.0;//12
	 double ACRcount = 0.0;//13
	 double reconnectCount = 0.0;//14
	 double sessionStatus = 0.0;//15
	 double noOfAppTerminations = 0.0;//1
	 double appStartupDuration_avg = 0.0;//3
	 double csRTOcount = 0.0;//16
	 double ssRTOcount = 0.0;//17
	 double csZeroWindowCnt = 0.0;//18
	 double ssZeroWindowCnt = 0.0;//19
	 double activeApps = 0.0;//2
	 
	 String guid= "";
	 String connectionId = "";
	 /**
	  * Separator between fields in every detail string; all record builders here emit 19 fields,
	  * and the readers check for at least 19 tokens.
	  */
	 String fieldSep = "~!~";


	/**
	 * Sets up the flow analyzer for deviceIP, so the host lookup must finish before
	 * FlowAnalyzer.getInstance is called.
	 */
	public AFHDXActUsersTest(String[] args) 
	{
		super(args);
		this.needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
		
		util = new Util();
		InetAddress inetAddr = null;
		try
		{
			InetAddress inetAddress = InetAddress.getByName(targetHost);
			this.deviceIP = inetAddress.toString().substring(inetAddress.toString().indexOf("/")+1);
		}
		catch(UnknownHostException uhe)
		{
			System.err.println("unknown host '"+targetHost);
		}
		
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
		// Uses testFrequency, which the field initializer derived from measurePeriod.
		flowAnalyzer.setFrequency(testFrequency);//this sets the Netflow Engine Export rate
		// The cast assumes this aggregation type yields a SimpleGroupAggregator.
		GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
	}
	
	/**
	 * Replaces only the per-period tables; measures, user labels, active apps, user details and
	 * pending terminations carry over to the next period.
	 */
	@Override
	public void freeTest() 
	{
		terminatedUsers = new ArrayList<String>();
		appLaunch_currentMperiod = new Hashtable<String, Hashtable>();
		appTerminated_currentMperiod = new Hashtable<String, ArrayList>();
		currentActiveGuids = new ArrayList<String>();
		session_status_DD = new Hashtable<String, String>();		
		clientType_nameTable = new Hashtable();
	}
	
	
	@Override
	public void computeMeasures(Hashtable hash) 
	{
		// Analysis runs first so that getOriginalList, read below and in
		// getTerminatedApplications, returns this period's items.
		flowAnalyzer.analyze();
		freeTest();
		// Must run before the item loop so that getAppsTerminationDetails sees every termination
		// reported this period, whatever the item order.
		getTerminatedApplications();
        
		if(GuidConnectionId_Aggregator != null)
		{
			try 
			{
				List<AggregateItem> itemList = GuidConnectionId_Aggregator.getOriginalList();
				if(itemList != null && itemList.size() > 0)
				{
					clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
					for(AggregateItem item : itemList)
					{
						//------------------------------------------------CONNECTION----------------------------------------------------
						init();
						// Group element 1 is passed through util.structure to get the guid;
						// element 2 is the connection id.
						guid = util.structure(item.getGroupByElements()[1].toString());
						connectionId = item.getGroupByElements()[2].toString();
						// This "guid~connectionId" key links the measures, user-label and
						// user-details tables.
						String guid_connId_mapping = guid + "~" + connectionId;
						currentActiveGuids.add(guid_connId_mapping);
						
						//get actual name from item
						String userName = item.getnetscalerICAUserName().trim();
						
						// A "-" username does not register the connection; an unregistered one is
						// then skipped by the next block, while a registered one is measured with
						// its stored label and details.
						if(!userName.equals("-"))
						{
							String actualName = userName + " > " + guid;
							//get sessionSetUpTime from item
							String sessionSetupTime = util.convertTimestampToDatetime(item.getNetscalerIcaSessionSetupTime());
							String connectionType = "Application";
							String serverIP = "N/A";
							//the listed ICA flags mark an application connection, any other value a desktop connection
							long icaFlags = item.getNetscalerIcaFlags();
							// An icaFlags value equal to any of these five constants keeps the
							// "Application" type with server "N/A"; any other value gives
							// "Desktop" and the server name from the item.
							if(icaFlags != 16848 && icaFlags != 16 && icaFlags != 4211152 && icaFlags != 541082064 && icaFlags != 541065680)
							{
								connectionType = "Desktop";
								serverIP = item.getNetscalerServerName();
							}
							String clientPublicIpAddr = item.getSourceIPv4Address();
							String serverPublicIpAddr = item.getDestinationIPv4Address();
							int icaClientType = item.getNetscalerIcaClientType();
							String icaClientVersion = item.getNetscalerIcaClientVersion();
							String icaDomainName = item.getNetscalerIcaDomainName();
							// Fallback label when the ini table lacks the type, e.g. type 7 gives
							// "client type_7".
							String clientType_name = "client type_" + icaClientType;
							if(clientType_nameTable != null && clientType_nameTable.containsKey("" + icaClientType))
							{								
								clientType_name = (String) clientType_nameTable.get("" + icaClientType);
							}
							//there is only one guid and its corresponding actual principal . Actual principal is a combination of the username and the guid
							guidUsernameMapping.put(guid_connId_mapping, actualName);//username is the label of the guid
							// Builds the 19-field string described on guidUserDetailsTable; field
							// 14 holds "-" until updateSessionUptime puts the uptime there.
							guidUserDetailsTable.put(guid_connId_mapping, "" + fieldSep + "" +fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep +
									 "" + fieldSep + 
										userName + fieldSep + guid + fieldSep + connectionId + 
										fieldSep + connectionType + fieldSep + serverIP + fieldSep + clientPublicIpAddr + fieldSep + serverPublicIpAddr + 
										fieldSep + sessionSetupTime + fieldSep + "-" +
										fieldSep + "" + fieldSep + clientType_name + fieldSep + icaClientVersion + fieldSep + icaDomainName);
						}
						
						if(guidUsernameMapping.containsKey(guid_connId_mapping))
						{
							//in this block we should handle active as well as idle users
							String connectionType = "Dsktp";
							// The test searches the whole joined details string for "Application",
							// not only the type field.
							if(guidUserDetailsTable.get(guid_connId_mapping).contains("Application"))//active + app
								connectionType = "App";
							
							//get L4 measures from same item object 
							String actUser = (String) guidUsernameMapping.get(guid_connId_mapping);
							
							// Averages below divide the item's totals by its number of network
							// update records, e.g. an RTT total of 300 over 4 records gives 75.
							// With zero records the averages stay 0 from init and the connection
							// is marked as ended.
							double flows = item.getNoOfNWUpdateRecords();
							if(flows != 0)
							{
								RTT = Math.round(item.getNetscalerIcaRTT()/flows);
								clientRTT = Math.round(item.getNetscalerClientsideRTT()/flows);
								serverRTT = Math.round(item.getNetscalerServersideRTT()/flows);
								clientSRTT = Math.round(item.getNetscalerClientsideSRTT()/flows);
								serverSRTT = Math.round(item.getNetscalerServersideSRTT()/flows);
								clientJitter = Math.round(item.getNetscalerClientsideJitter()/flows);
								serverJitter = Math.round(item.getNetscalerServersideJitter()/flows);
								//L7 latency measures
								hostDelay = Math.round(item.getNetscalerHostDelay()/flows);
								clientDelay = Math.round(item.getNetscalerClientsideDelay()/flows);
								serverDelay = Math.round(item.getNetscalerServersideDelay()/flows);
								L7clientLatency = Math.round(item.getNetscalerL7ClientLatency()/flows);
								L7ServerLatency = Math.round(item.getNetscalerL7ServerLatency()/flows);
							}
							else
								terminatedUsers.add(guid_connId_mapping);
							//L3 measures
							csPacketRetransmit = item.getNetscalerClientsidePacketsRetransmit();
							ssPacketRetransmit = item.getNetscalerServersidePacketsRetransmit();
							//L7Errors measures
							ACRcount = item.getNetscalerNsicaACRCount();
							reconnectCount = item.getNetscalerNsicaReconnectCount();
							sessionStatus = item.getNetscalerNsicaSessionStatus();
							//TCPErrors
							csRTOcount = item.getNetscalerClientSideRTOCount();
							ssRTOcount = item.getNetscalerServerSideRTOCount();
							
							csZeroWindowCnt = item.getNetscalerClientSideZeroWindowCount();
							ssZeroWindowCnt = item.getNetscalerServerSideZeroWindowCount();
							//TCPMeasures
							bytesPerInterval = item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes();
							// Bytes are converted with bytesToKbits, divided by testFrequency,
							// then rounded to two decimals: 128000 bytes over 60 gives 16.666… and
							// then 16.67.
							bandwidthPerInterval = Math.round(bytesPerInterval * bytesToKbits /testFrequency * 100)/100.0;
							
							//AppsLaunch,AppsActive, AppsTerminate measures
							Hashtable appDetailsList = getAppsLaunchDetails(item);
							// An empty table leaves noOfAppLaunches and appStartupDuration_avg at
							// 0 from init.
							if(appDetailsList != null && appDetailsList.size() > 0)//sometimes there won't be new applications launched
							{
								appLaunch_currentMperiod.put(actUser, new Hashtable(appDetailsList));//if actUser already exists it is overridden
								//update active_apps
								Hashtable temp = active_apps.get(actUser);
								// Merges into the existing inner table in place, so apps launched
								// in earlier periods stay listed until terminated.
								if(temp != null && temp.size() > 0)//this user has already an application(s) running in active state, so add the new apps to it
									temp.putAll(appDetailsList);
								else//this new user has only got appDetailsList(not terminated until now)
									active_apps.put(actUser, appDetailsList);
							}
							
							// Runs after the launch merge, so an app launched and ended in the
							// same period can be matched and removed from active_apps.
							ArrayList terminatedAppsList = getAppsTerminationDetails(actUser);
							noOfAppTerminations = terminatedAppsList.size();
							appTerminated_currentMperiod.put(actUser, terminatedAppsList);//if actUser already exists it is overridden
							String connectionDetails = guidUserDetailsTable.get(guid_connId_mapping);
							//update session-status_DD
							session_status_DD.put(actUser, connectionDetails);
							// Must follow the put above, since updateSessionUptime reads the entry
							// back from session_status_DD.
							updateSessionUptime(actUser);
							
							// Counted after terminations were removed; if the user has no entry,
							// activeApps stays 0.
							Hashtable userActiveApps = active_apps.get(actUser);
							if(userActiveApps != null)//sometimes an icaSession won't have an application running
								activeApps = userActiveApps.size();
							
							if(connectionType.equals("App"))//update APPS table by sending app connectionType active
							{
								// Rewrites the uptime of every user's active apps, not only this
								// user's.
								updateAppUpTime();//the application model should be updated indepedently of the flows returned by appflow aggregator
							}
							// Runs after all values are set, so for desktop connections its -5.0
							// values overwrite what was computed above.
							buildMeasuresList(connectionType);
							ArrayList measures = new ArrayList();
							 measures.add(noOfAppLaunches);//0
							 measures.add(noOfAppTerminations);//1
							 measures.add(activeApps);//2
							 measures.add(appStartupDuration_avg);//3
							 measures.add(RTT);//4
							 measures.add(clientRTT);//5
							 measures.add(serverRTT);//6
							 measures.add(clientSRTT);//7
							 measures.add(serverSRTT);//8
							 measures.add(clientJitter);//9
							 measures.add(serverJitter);//10
							 measures.add(csPacketRetransmit);//11
							 measures.add(ssPacketRetransmit);//12
							 measures.add(ACRcount);//13
							 measures.add(reconnectCount);//14
							 measures.add(sessionStatus);//15
							 measures.add(csRTOcount);//16
							 measures.add(ssRTOcount);//17
							 measures.add(csZeroWindowCnt);//18
							 measures.add(ssZeroWindowCnt);//19
							 // Position 20 is the byte total scaled by 0.001; L7clientLatency and
							 // L7ServerLatency are computed but do not appear in the list.
							 measures.add(bytesPerInterval * bytesToKbytes);//20
							 measures.add(bandwidthPerInterval);//21
							 measures.add(hostDelay);//22
							 measures.add(clientDelay);//23
							 measures.add(serverDelay);//24
							 // Positions 25 and 26 are filled with the constant -5.0 to reach 27
							 // values.
							 measures.add(-5.0);
							 measures.add(-5.0);
							 guidMeasuresMapping.put(guid_connId_mapping, measures);//update guidMeasures_Map with new values 
							 // A positive session end time or a session status of 1002.0 marks the
							 // connection as ended; it is removed in uploadMeasures before upload.
							 if(item.getNetscalerIcaSessionEndTime() > 0)
								 terminatedUsers.add(guid_connId_mapping);
							 else
							 {
								 if(sessionStatus == 1002.0)//force terminate this one also
									 terminatedUsers.add(guid_connId_mapping);
							 }
						}
					}
				}
				else
				{
					sop("itemsGroupedByGuidConnId is null,no data coming");
				}
				
				// Order matters: updateUsers adds connections not seen this period to
				// terminatedUsers, and uploadMeasures removes all of them before sending.
				updateUsers();
				uploadMeasures();
			} 
			catch (Exception e) 
			{
				// Any exception stops the rest of the loop and the upload for this period; state
				// already updated stays.
				e.printStackTrace();
			}
		}
		else
		{
			sop("GuidConnectionId_Aggregator is null,exit");
		}

	}
	/**
	 * Rewrites the user's session entry with the minutes since token 13, the setup time written in
	 * computeMeasures, placed at position 14; entries with fewer than 19 tokens are left
	 * unchanged.
	 */
	private void updateSessionUptime(String username)
	{
		try 
		{
			String sessionInfo = session_status_DD.get(username);
			ArrayList tokens = util.myTokenizer(sessionInfo, fieldSep);
			if(tokens.size() >= 19)
			{
				
				String sessionStatus = (String) tokens.get(6);
				String clientType = (String) tokens.get(7);
				String exePath = (String) tokens.get(8);
				String connectionSetupTime = (String) tokens.get(9);
				String connectionTerminateTime = (String) tokens.get(10);
				String upTime = (String) tokens.get(11);
				String connectionUpTime = (String) tokens.get(12);
				String clientSideUpTime = (String) tokens.get(13);
				// Example: a setup time 90 minutes ago gives 5400000 ms, divided by 60000 gives
				// 90.
				long connectionUpTime_ = (System.currentTimeMillis() - util.convertDatetimeToTimestamp(clientSideUpTime))/(60*1000);
				String clientIP = (String) tokens.get(16);
				String serverIP = (String) tokens.get(17);
				String subDir = (String) tokens.get(18);
				//rebuilds the details with the session uptime in minutes at position 14
				String sessionFlag = "" + fieldSep + "" +fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep +"" + fieldSep + sessionStatus +
		                fieldSep + clientType + fieldSep + exePath + fieldSep +
						connectionSetupTime + fieldSep + connectionTerminateTime + fieldSep + upTime + fieldSep + connectionUpTime + fieldSep + clientSideUpTime +
						fieldSep + connectionUpTime_ + fieldSep + "" +
		                fieldSep + clientIP + fieldSep + serverIP + fieldSep + subDir;					
				session_status_DD.put(username, sessionFlag);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Walks every user in active_apps and rebuilds each app string, keeping fields 0, 1, 2, 5 and
	 * 15 and putting the minutes since launch at field 14. Strings with fewer than 19 tokens are
	 * kept unchanged.
	 */
	private void updateAppUpTime()
	{
		try
		{
			if(active_apps != null && active_apps.size() > 0)
			{
				Enumeration keys = active_apps.keys();
				while(keys.hasMoreElements())
				{
					String guid = (String) keys.nextElement();
					Hashtable appsList = active_apps.get(guid);
					Enumeration willBeModifiedKeys = appsList.keys();
					while(willBeModifiedKeys.hasMoreElements())
					{
						String key = (String) willBeModifiedKeys.nextElement();
						String appDetailsRaw = (String) appsList.get(key);
						ArrayList tokens = util.myTokenizer(appDetailsRaw, fieldSep);
						if(tokens.size() >= 19)
						{
							String appController = (String) tokens.get(0);
							String appName = (String) tokens.get(1);
							String appLaunchTime = (String) tokens.get(2);
							String appStartupDuration = (String) tokens.get(5);
							String appMode = (String) tokens.get(15);
							
							long appUpTime_ = (System.currentTimeMillis() - util.convertDatetimeToTimestamp(appLaunchTime))/(60*1000);
							appsList.put(key, appController + fieldSep + appName + fieldSep + appLaunchTime + fieldSep + "" + fieldSep + "" + fieldSep + appStartupDuration +
									fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" +
									fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + appUpTime_ + fieldSep + appMode +
									fieldSep + "" + fieldSep + "" + fieldSep + "");
						}
					}
					// The inner table was changed in place, so putting it back only re-stores the
					// same reference.
					active_apps.put(guid, appsList);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Only "Dsktp" changes anything: the app counts, SRTT, jitter, RTO and zero-window values are
	 * set to -5.0; "App" keeps the computed values.
	 */
	private void buildMeasuresList(String connectionType)//Dsktp,App
	{
		if(connectionType.equals("Dsktp"))
		{
			noOfAppLaunches = -5.0;
			noOfAppTerminations = -5.0;
			activeApps = -5.0;
			appStartupDuration_avg = -5.0;
			csZeroWindowCnt = -5.0;
			ssZeroWindowCnt = -5.0;
			csRTOcount = -5.0;
			ssRTOcount = -5.0;
			clientSRTT = -5.0;
			serverSRTT = -5.0;
			clientJitter = -5.0;
			serverJitter = -5.0;
		}
	}	
	
	/**
	 * Copies each item's terminated-app table into appTerminated_previousAllMperiod; a later item
	 * with the same key replaces the earlier timestamp.
	 */
	private void getTerminatedApplications()
	{
		if(GuidConnectionId_Aggregator != null)
		{
			try 
			{
				List<AggregateItem> itemList = GuidConnectionId_Aggregator.getOriginalList();
				if(itemList != null && (!itemList.isEmpty()) )
				{
					for(AggregateItem item : itemList)
					{
						Hashtable terminatedAppsListPerItem = item.getTerminatedAppsDetails();
						appTerminated_previousAllMperiod.putAll(terminatedAppsListPerItem);						
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * If at least one connection was seen this period, mapped keys not seen are queued as ended.
	 * If none was seen but some are still mapped, clear drops all cross-period state, including
	 * pending terminations and active apps.
	 */
	private void updateUsers()
	{
		try 
		{
			if(guidUsernameMapping != null && guidUsernameMapping.size() > 0)
			{
				if(currentActiveGuids != null && currentActiveGuids.size() > 0)
				{
					Enumeration guids = guidUsernameMapping.keys();
					while(guids.hasMoreElements())
					{
						String guid = (String) guids.nextElement();
						if( ! currentActiveGuids.contains(guid) )
							terminatedUsers.add(guid);
					}
				}
				else//no active guid in this polling period
					clear();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Ended connections are removed first, so a connection that ended this period sends no row;
	 * keys without a user label are skipped.
	 */
	private void uploadMeasures()
	{
		findAndRemoveTerminatedUsers();
		try 
		{
			if(guidMeasuresMapping != null && guidMeasuresMapping.size() > 0)
			{
				Enumeration guids = guidMeasuresMapping.keys();
				while(guids.hasMoreElements())
				{
					//add new measures to IDX dynamic table
					String guid_connId = (String) guids.nextElement();
					ArrayList measures = (ArrayList) guidMeasuresMapping.get(guid_connId);
					String actualUsername = (String) guidUsernameMapping.get(guid_connId);
					if(actualUsername != null)
					{
						sop(actualUsername + " => "+ measures);
						addNewMeasure(actualUsername, measures);						
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Duplicate keys in terminatedUsers are harmless because removing an absent key does nothing.
	 * Active apps are removed by the user label, so other connections sharing that label lose
	 * their active apps too.
	 */
	private void findAndRemoveTerminatedUsers()
	{
		try 
		{
			if(!(terminatedUsers.isEmpty()))
			{
				for(String guid_connId : terminatedUsers)
				{
					if(guidUsernameMapping.containsKey(guid_connId))
					{
						active_apps.remove( (String) guidUsernameMapping.get(guid_connId));
						guidUserDetailsTable.remove(guid_connId);
					}
					
					guidMeasuresMapping.remove(guid_connId);
					guidUsernameMapping.remove(guid_connId);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the apps reported by the item as a table from app key to a 19-field string: type(0),
	 * path(1), launch time(2), startup duration divided by 1000(5), uptime in minutes(14),
	 * mode(15). It also sets noOfAppLaunches and appStartupDuration_avg.
	 */
	private Hashtable getAppsLaunchDetails(AggregateItem item)
	{
    	Hashtable icaAppsList = item.getICAApplicationNamesAndIDs();
    	//Key: guid@!@connection_id@!@app_path -> value: app_type@!@app_startupduration@!@app_startuptime@!@app_mode
		Hashtable applications = new Hashtable();
	    try
	    {
		    if(icaAppsList != null && icaAppsList.size() > 0)
		    {
		    	// Counts every entry, including keys skipped below for having fewer than three
		    	// tokens.
		    	noOfAppLaunches = (double) icaAppsList.size();
		     	long totalAppsStartupDuration = 0l;
			   	Enumeration appsKeys = icaAppsList.keys();
			   	//I. Parse appsKey
			   	while(appsKeys.hasMoreElements())
			   	{
			   		String appsKey = (String) appsKeys.nextElement();
			   		// StringTokenizer treats '@' and '!' each as a delimiter and drops empty
			   		// tokens, so the third token ends at the next such character.
			   		StringTokenizer st = new StringTokenizer(appsKey, "@!@");
			   		if(st.countTokens() < 3)
			   			continue;
			   		st.nextToken();//guid
			   		st.nextToken();//connection id
			   		String appPath = st.nextToken();
			   		
				   	//II. Parse appsValue
			   		String appsValue = (String) icaAppsList.get(appsKey);	   		
			   		String appType = "-";
			   		String appMode = "-";
			   		long appStartupDuration = 0l;
			   		long appLaunchTime = 0l;
			   		StringTokenizer st1 = new StringTokenizer(appsValue, "@!@");
			   		// With fewer than four value tokens the app keeps type "-", mode "-" and zero
			   		// duration and launch time.
			   		if(st1.countTokens() >= 4)
			   		{		   			
				   		appType = st1.nextToken().trim();
				   		try
				   		{
				   			appStartupDuration = Long.parseLong(st1.nextToken().trim());
				   		}
				   		catch(NumberFormatException nfe)
				   		{
				   			System.err.println("[AFHDXActUsers]error occured while getting appstartupduration");
				   		}
				   		try
				   		{
				   			appLaunchTime = Long.parseLong(st1.nextToken().trim());
				   		}
				   		catch(NumberFormatException nfe)
				   		{
				   			System.err.println("[AFHDXActUsers]error occured while getting appstartuptime");
				   		}				   		
				   		appMode = st1.nextToken();
			   		}
			   		totalAppsStartupDuration += appStartupDuration;
			   		long appUpTime_ = (System.currentTimeMillis() - util.formatTimeStamp(appLaunchTime))/(60*1000);
			   		
			   		applications.put(appsKey, appType + fieldSep + appPath + fieldSep + util.convertTimestampToDatetime(appLaunchTime) + fieldSep + "" + 
										fieldSep + "" + fieldSep + appStartupDuration/1000 + fieldSep + "" +
										fieldSep + "" + fieldSep + "" + fieldSep + "" +
										fieldSep + "" + fieldSep + "" + fieldSep + "" +
										fieldSep + "" + fieldSep + appUpTime_ + fieldSep + appMode +
										fieldSep + "" + fieldSep + "" + fieldSep + "");					
		        }
		    	// Average of raw durations over all entries, e.g. 1200 and 800 give 1000.0, while
		    	// field 5 of each record holds the integer quotient, e.g. 2500/1000 gives 2.
		    	appStartupDuration_avg = totalAppsStartupDuration/ noOfAppLaunches;
		    }		    
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }			    
		return applications;
	}
		
	/**
	 * Returns one 19-field record for each pending termination whose key is in this user's active
	 * apps: controller(0), path(1), launch time(2), end time(3), uptime(4), client IP(11), server
	 * IP(12). Each matched key is removed from both the user's active apps and the pending table;
	 * unmatched ones wait for later periods.
	 */
	private ArrayList getAppsTerminationDetails(String username)
	{
		ArrayList terminatedAppsList = new ArrayList();
		try
		{
			if(appTerminated_previousAllMperiod != null && appTerminated_previousAllMperiod.size() > 0)
			{
				Hashtable userApps = active_apps.get(username);//list of active apps
				//key: guid@!@connection_id@!@app_path -> value: terminate_time(timestamp)
				Enumeration keys = appTerminated_previousAllMperiod.keys();
				while(keys.hasMoreElements())
				{
					String appsKey = (String) keys.nextElement();
					StringTokenizer st = new StringTokenizer(appsKey, "@!@");
			   		if(st.countTokens() < 3)
			   			continue;
			   		String guid = st.nextToken();
			   		String session_id = st.nextToken();
			   		String appPath = st.nextToken();
					long appTerminationTime = util.formatTimeStamp(appTerminated_previousAllMperiod.get(appsKey).longValue());//App get terminated at here
					String appController = "-";
					String appUpTime = "-";
					//only apps known as active for this user are reported as terminated and dropped from "active apps"
					if(userApps != null && !userApps.isEmpty() && userApps.containsKey(appsKey))
					{
						String appDetails = (String) userApps.get(appsKey);
						String appLaunchTimeStr = "-";
						ArrayList attribs = util.myTokenizer(appDetails, fieldSep);
						if(attribs.size() >= 19)
						{
							appController = (String) attribs.get(0);
							appLaunchTimeStr = (String) attribs.get(2);
						}
						
						long appLaunchTime = util.convertDatetimeToTimestamp(appLaunchTimeStr);
						// Uptime stays "-" unless the end is after the launch; then it is the
						// difference divided by 1000.0, e.g. 90000 gives 90.0.
						if(appTerminationTime > appLaunchTime)
							appUpTime = "" + ((appTerminationTime - appLaunchTime)/1000.0);
						String clientIP = "-";
						String serverIP = "-";
						// Client and server IPs come from tokens 11 and 12 of the connection's
						// user details, looked up with the same "guid~connectionId" key format.
						String userDetails = guidUserDetailsTable.get(guid + "~" + session_id);
						ArrayList clientServerIptokens = util.myTokenizer(userDetails, fieldSep);
						if(clientServerIptokens.size() >= 19)
						{
							clientIP = (String) clientServerIptokens.get(11);
							serverIP = (String) clientServerIptokens.get(12);
						}
						terminatedAppsList.add(appController + fieldSep + appPath + fieldSep + appLaunchTimeStr + fieldSep + util.convertTimestampToDatetime(appTerminationTime) + fieldSep+
											appUpTime + fieldSep + "" + fieldSep + "" + 
											fieldSep + "" + fieldSep + "" + fieldSep + "" + 
											fieldSep + "" + fieldSep + clientIP + fieldSep + serverIP +
											fieldSep + "" + fieldSep + "" + fieldSep + "" +
											fieldSep + "" + fieldSep + "" + fieldSep + "");
						userApps.remove(appsKey);
						appTerminated_previousAllMperiod.remove(appsKey);						
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return terminatedAppsList;
	}

	/**
	 * Called before each item so that values left by the previous connection do not leak into this
	 * one.
	 */
	private void init()
	{
		 noOfAppLaunches = 0.0;
		 bandwidthPerInterval = 0.0;
		 bytesPerInterval = 0.0;
		 RTT = 0.0;
		 clientRTT = 0.0;
		 serverRTT = 0.0;
		 clientSRTT = 0.0;
		 serverSRTT = 0.0;
		 clientJitter = 0.0;
		 serverJitter = 0.0;
		 hostDelay = 0.0;
		 clientDelay = 0.0;
		 serverDelay = 0.0;
		 L7clientLatency = 0.0;
		 L7ServerLatency = 0.0;
		 csPacketRetransmit = 0.0;
		 ssPacketRetransmit = 0.0;
		 ACRcount = 0.0;
		 reconnectCount = 0.0;
		 sessionStatus = 0.0;
		 noOfAppTerminations = 0.0;
		 appStartupDuration_avg = 0.0;
		 csRTOcount = 0.0;
		 ssRTOcount = 0.0;
		 csZeroWindowCnt = 0.0;
		 ssZeroWindowCnt = 0.0;
		 activeApps = 0.0;
		 guid = "";
		 connectionId = "";
	}
	
	/**
	 * Drops every table, including the cross-period measures, labels, active apps, pending
	 * terminations and user details.
	 */
	private void clear()
	{
		guidMeasuresMapping = new Hashtable();//stores the measures of each connection (key: guid~connectionId, value: measures list)
		guidUsernameMapping = new Hashtable();//stores actual and label association. Actual principal is the combination of the Username and the GUID (key: guid~connectionId, value: actual user label)
		appLaunch_currentMperiod = new Hashtable<String, Hashtable>();//stores list of users each with one or more applications launched during current polling period : 
																		//key: unique user identifier, value: application(s) details
		appTerminated_currentMperiod = new Hashtable<String, ArrayList>();//stores list of recently terminated applications
		appTerminated_previousAllMperiod = new Hashtable<String, Long>();
		active_apps = new Hashtable<String, Hashtable>();//stores non-terminated applications per user
		terminatedUsers = new ArrayList<String>();//stores list of terminated users
		session_status_DD = new Hashtable<String, String>();//stores connection details for hdx users
		currentActiveGuids = new ArrayList<String>();
		guidUserDetailsTable = new Hashtable<String, String>();
	}
	
	/**
	 * Prints with the "[AFHDXActUsers]" prefix only when debug is set.
	 */
	private void sop(String s)
	{
		if(debug)
			System.out.println("[AFHDXActUsers]" + s);
	}
}
