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
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Tracks HDX sessions per user across measure periods. Each session is keyed as
 * "guid~connectionId"; a user may own several keys, and their per-session measures are summed into
 * one row per user.
 */
public class AFHDXUsersTest extends GenericTest {

	 
	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator GuidConnectionId_Aggregator;

	String fieldSep = "~!~";
	private String deviceIP;

	/**
	 * This is the period in seconds when measurePeriod is in milliseconds, e.g. 300000 gives 300.
	 * It is the divisor for the bandwidth figure.
	 */
	private int testFrequency = (int) measurePeriod / 1000;
	/**
	 * Equals 8/1024, so bytes become kilobits, e.g. 128000 bytes * 0.0078125 = 1000 kbits.
	 */
	private double bytesToKbits = 0.0078125;
	/**
	 * Bytes to kilobytes at 1000 bytes per KB, e.g. 5000 bytes give 5.0.
	 */
	private double bytesToKbytes = 0.0010;

	// guid to users structures
	private Hashtable<String, ArrayList> guidMeasuresMapping = new Hashtable<String, ArrayList>();
	private Hashtable<String, String> guid_username = new Hashtable<String, String>();
	/* 
	 * 1 user launch desktop and also launch App in his guid
	 */
	// user to all guids details 
	public Hashtable<String, ArrayList> user_guids = new Hashtable<String, ArrayList>();

	//-------------------------------------------------------------------------------------------------------
	// currentMPeriod> means only data in current measure period
	public Hashtable<String, Hashtable> appLaunch_currentMperiod = new Hashtable<String, Hashtable>();
	public Hashtable<String, ArrayList> appTerminated_currentMperiod = new Hashtable<String, ArrayList>();
	public Hashtable<String, Long> appTerminated_previousAllMperiod = new Hashtable<String, Long>();

	public Hashtable<String, Hashtable> active_apps = new Hashtable<String, Hashtable>();

	private ArrayList terminatedUsers = new ArrayList();

	public Hashtable<String, String> active_desktops = new Hashtable<String, String>();
	public Hashtable<String, String> desktop_currentMPeriod = new Hashtable<String, String>();

	public Hashtable<String, String> status_dd = new Hashtable<String, String>();
	

	ArrayList currentActiveGuids = new ArrayList();

	//helping structures
	private Hashtable<String, String> guidUserDetailsTable = new Hashtable<String, String>();
	Hashtable clientType_nameTable = new Hashtable();

	//--------------------------------------------------------------------------------------------------------------------------
	// vars
	double noOfAppLaunches = 0;
	double noOfdsktopLaunches = 0;
	double bandwidthPerInterval = 0;
	double bytesPerInterval = 0;
	double RTT = 0;
	double clientRTT = 0;
	double serverRTT = 0;
	double clientSRTT = 0;
	double serverSRTT = 0;
	double clientJitter = 0;
	double serverJitter = 0;
	double hostDelay = 0;
	double csPacketRetransmit = 0;
	double ssPacketRetransmit = 0;
	double ACRcount = 0;
	double reconnectCount = 0;
	double sessionStatus = 0;
	double noOfAppTerminations = 0;
	double appStartupDuration_avg = 0;
	double csRTOcount = 0;
	double ssRTOcount = 0;
	double csZeroWindowCnt = 0;
	double ssZeroWindowCnt = 0;
	double activeApps = 0;
	double activeDesktops = 0;
	
	//helping vars
	String guid = "",connectionId="",srcAddress="",dstAddress="",clientVersion="",domain="";
	//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public AFHDXUsersTest(String parameters[]){
		super(parameters);
		needAgentlessDD=true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;	// use the new dynamic info test code
		fixedTestPeriod = true; // keep the test period fixed
		this.util = new Util();
		
			InetAddress address =null;
			try{
				address = address.getByName(targetHost);
				deviceIP = address.toString().substring(address.toString().indexOf("/")+1);
			}catch(UnknownHostException e){
				System.err.println("unknown host '"+targetHost);
				
			}
                // The analyzer is obtained per device IP and component type, and the period just
                // computed is passed to it as its frequency.
                flowAnalyzer = FlowAnalyzer.getInstance(deviceIP,ComponentType.HDX_APPFLOW);
	        flowAnalyzer.setFrequency(testFrequency);
	        
      GuidConnectionId_Aggregator = (SimpleGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
		
	}
	

	@Override
	public void computeMeasures(Hashtable varBindings){
		
		// Order matters: analyze first so the aggregator list holds this period's items. freeTest
		// then drops only the per-period structures. Terminated apps are gathered before the loop
		// because getAppsTerminationDetails reads them for every session.
		flowAnalyzer.analyze();
		
		freeTest();
		
		getTerminatedApplications();

		if (GuidConnectionId_Aggregator != null) {
			try {

				List connIdList = GuidConnectionId_Aggregator.getOriginalList();
				if (connIdList != null && connIdList.size() > 0) {
					
					clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");

					for (AggregateItem item : (List<AggregateItem>) connIdList) {
						// Resets the per-item fields so values from the previous item never leak
						// into this item's measure list.
						init();
						
						//key element is guid
						guid = ((item.getGroupByElements())[1]).toString();
						guid = util.structure(guid);
						connectionId = ((item.getGroupByElements())[2]).toString();
						// One guid can carry several connections, so the key joins both parts;
						// this key is used in every map below.
						String sessionKey = guid + "~" + connectionId;
						currentActiveGuids.add(sessionKey); // keys seen in this measure period

						String user = (item.getnetscalerICAUserName()).trim();
						srcAddress = item.getSourceIPv4Address();
						dstAddress = item.getDestinationIPv4Address();
						clientVersion = item.getNetscalerIcaClientVersion();
						domain = item.getNetscalerIcaDomainName();
						long connType = item.getNetscalerIcaFlags();
						long sessionSetupTime = item.getNetscalerIcaSessionSetupTime();


						// A user name of "-" means no user. Such items add no user entry, but they
						// are still measured further down if their key was registered in an
						// earlier period.
						if (!user.equals("-")) {

							int clientType = item.getNetscalerIcaClientType();

							String clientTypeName = "client type_" + clientType;
							if (clientType_nameTable != null && clientType_nameTable.containsKey("" + clientType))
								clientTypeName = (String) clientType_nameTable.get("" + clientType);

							String connectionType = "Application";
							// Only the flag values listed here count as an application session;
							// any other value is treated as a desktop.
							if (connType != 16848 && connType != 16 && connType != 4211152 && connType != 541082064 && connType != 541065680) {
								//flags other than the application ones mean a desktop session
								connectionType = "Desktop";
								String server_name = item.getNetscalerServerName();

								// Desktop records have 18 fieldSep-separated fields: index 14 is
								// the server name, 15 the setup time, 16 the lifetime ("-" until
								// computed) and 17 is empty.
								active_desktops.put(sessionKey, "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep
										+ "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + server_name + fieldSep
										+ util.convertTimestampToDatetime(sessionSetupTime) + fieldSep + "-"
										+ fieldSep + "");

								desktop_currentMPeriod.put(sessionKey, "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep
										+ "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + server_name + fieldSep
										+ util.convertTimestampToDatetime(sessionSetupTime) + fieldSep + "-"
										+ fieldSep + "");
					
							}

							//The user this Guid belongs with is new user?
							ArrayList tmpList = user_guids.get(user);
							// An existing non-empty list gets this key unless it already holds it;
							// a missing or empty list is replaced by a new one holding this key.
							if (tmpList != null && tmpList.size() > 0) {
	
								if (!tmpList.contains(sessionKey))
									tmpList.add(sessionKey);
							} else {
								ArrayList userGuids = new ArrayList();
								userGuids.add(sessionKey);
								user_guids.put(user, userGuids);
							}


							guid_username.put(sessionKey, user);
							// The detail record puts guid at index 6, connectionId at 7,
							// connection type at 8, then source, destination, client type name,
							// client version and domain at 9 to 13.
							guidUserDetailsTable.put(sessionKey, "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + guid + fieldSep + connectionId + fieldSep + connectionType +
									fieldSep + srcAddress + fieldSep + dstAddress + fieldSep + clientTypeName + fieldSep + clientVersion + fieldSep + domain+fieldSep+""+fieldSep+""+fieldSep+""+fieldSep+"");

						}


						//To Monitor the Terminated users also.
						if (guid_username.containsKey(sessionKey)) {
							//calculate the measures of this guid and keep them in guidMeasuresMapping

							//if user->application -> App else  Dsktp
							String user_status = "";
							String guidInfo = guidUserDetailsTable.get(sessionKey);
							if (guidInfo.contains("Application"))
								user_status = "App";
							else
								user_status = "Dsktp";


							//======================================================================================================
							// common for both app and desktop
							double noNWUpdateRecords = item.getNoOfNWUpdateRecords();
							// With zero update records the averages stay 0 and the session is
							// queued for removal at upload.
							if (noNWUpdateRecords != 0) {
								// Each value is a sum over the update records, so dividing gives
								// the average, e.g. 300 over 3 records gives 100.
								RTT = Math.round(item.getNetscalerIcaRTT() / noNWUpdateRecords);
								clientRTT = Math.round(item.getNetscalerClientsideRTT() / noNWUpdateRecords);
								serverRTT = Math.round(item.getNetscalerServersideRTT() / noNWUpdateRecords);
								clientSRTT = Math.round(item.getNetscalerClientsideSRTT() / noNWUpdateRecords);
								serverSRTT = Math.round(item.getNetscalerServersideSRTT() / noNWUpdateRecords);
								clientJitter = Math.round(item.getNetscalerClientsideJitter() / noNWUpdateRecords);
								serverJitter = Math.round(item.getNetscalerServersideJitter() / noNWUpdateRecords);
								hostDelay = Math.round(item.getNetscalerHostDelay() / noNWUpdateRecords);
							} else {
								terminatedUsers.add(sessionKey);
							}
							
							//sesion connection status 

							csPacketRetransmit = item.getNetscalerClientsidePacketsRetransmit();
							ssPacketRetransmit = item.getNetscalerServersidePacketsRetransmit();
							ACRcount = item.getNetscalerNsicaACRCount();
							reconnectCount = item.getNetscalerNsicaReconnectCount();
							sessionStatus = item.getNetscalerNsicaSessionStatus();
							csRTOcount = item.getNetscalerClientSideRTOCount();
							ssRTOcount = item.getNetscalerServerSideRTOCount();
							csZeroWindowCnt = item.getNetscalerClientSideZeroWindowCount();
							ssZeroWindowCnt = item.getNetscalerServerSideZeroWindowCount();
							//bandwidth
							//bytes of session data transferred
							bytesPerInterval = item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes();
							//bandwidth in kbps 
							bandwidthPerInterval = Math.round((bytesPerInterval * bytesToKbits / testFrequency) * 100d) / 100d;

							//1- no of app launches
							//get details of the running applications by application id , name, launch time, termination time, 
							Hashtable appLaunchDetails = getAppsLaunchDetails(item);

							if (appLaunchDetails != null && appLaunchDetails.size() > 0) {


								// A copy is stored because appLaunchDetails itself may be placed
								// in active_apps and changed there later.
								appLaunch_currentMperiod.put(sessionKey, new Hashtable(appLaunchDetails));
								

								Hashtable activeApps = active_apps.get(sessionKey);
								if (activeApps != null && activeApps.size() > 0) {
									activeApps.putAll(appLaunchDetails);
									
								} else {
									
									active_apps.put(sessionKey, appLaunchDetails);
								}
							}

							//4- no of terminations
							ArrayList atermtedApps = getAppsTerminationDetails(sessionKey);
							// This call also removes matched apps from this session's active_apps
							// table, so it must run before activeApps is counted below.
							noOfAppTerminations = atermtedApps.size();
							appTerminated_currentMperiod.put(sessionKey, atermtedApps);

							//status ,
							//domain , date time, client device type, client version 
							String statusInfo = guidUserDetailsTable.get(sessionKey);
							status_dd.put(sessionKey, statusInfo);

							//2- no of active apps
							Hashtable activeGuidApps = active_apps.get(sessionKey);
							if (activeGuidApps != null)
								activeApps = activeGuidApps.size();

							//================================================================================
							// if App calculate the application up time
							if (user_status.equals("App")) {
								// This recomputes the lifetime of every active app in every
								// session, not only this one.
								updateAppUpTime();

							}

							//if Desktop
							//3- no of desktop launches
							else if (user_status.equals("Dsktp")) {
								if (active_desktops.containsKey(sessionKey)) {
									String desktopInfo = active_desktops.get(sessionKey);
									ArrayList desktopInfoList = util.myTokenizer(desktopInfo, fieldSep);
									// Records with fewer than 18 fields are stored back unchanged.
									if (desktopInfoList.size() >= 18) {
										String serverName = (String) desktopInfoList.get(14);
										String startTime = (String) desktopInfoList.get(15);
										long timestamp = util.convertDatetimeToTimestamp(startTime);
										// Minutes since the session setup time.
										long lifeTime = (System.currentTimeMillis() - timestamp) / (1000 * 60);
										desktopInfo = "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + ""
												+ fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + serverName + fieldSep + startTime + fieldSep + lifeTime
												+ fieldSep + "";
									}

									active_desktops.put(sessionKey, desktopInfo);
									activeDesktops = 1;


									//desktop launch details
									if (desktop_currentMPeriod.containsKey(sessionKey)) {
										desktop_currentMPeriod.put(sessionKey, desktopInfo);
										// Only a desktop set up in this period counts as a launch.
										noOfdsktopLaunches = 1;
									}

								}
							}



							//====================================================================================================
							//all guid calculated data
							//total values for all the guids of each user 
							ArrayList tmpUserList = new ArrayList();
							// The position in this list is the measure order. groupByUser sums by
							// index, so every session list must keep these 24 entries in this
							// order. uploadMeasures appends a 25th.
							tmpUserList.add(new Double(noOfAppLaunches));
							tmpUserList.add(new Double(noOfAppTerminations));
							tmpUserList.add(new Double(activeApps));
							tmpUserList.add(new Double(activeDesktops));
							tmpUserList.add(new Double(appStartupDuration_avg));
							tmpUserList.add(new Double(RTT));
							tmpUserList.add(new Double(clientRTT));
							tmpUserList.add(new Double(serverRTT));
							tmpUserList.add(new Double(clientSRTT));
							tmpUserList.add(new Double(serverSRTT));
							tmpUserList.add(new Double(clientJitter));
							tmpUserList.add(new Double(serverJitter));
							tmpUserList.add(new Double(csPacketRetransmit));
							tmpUserList.add(new Double(ssPacketRetransmit));
							tmpUserList.add(new Double(ACRcount));
							tmpUserList.add(new Double(reconnectCount));
							tmpUserList.add(new Double(csRTOcount));
							tmpUserList.add(new Double(ssRTOcount));
							tmpUserList.add(new Double(csZeroWindowCnt));
							tmpUserList.add(new Double(ssZeroWindowCnt));
							tmpUserList.add(new Double(noOfdsktopLaunches));
							tmpUserList.add(new Double(bytesPerInterval * bytesToKbytes));
							tmpUserList.add(new Double(bandwidthPerInterval));
							tmpUserList.add(new Double(hostDelay));

							guidMeasuresMapping.put(sessionKey, tmpUserList);

							
							//if sessionEndTime > 0 so it is terminated
							if (item.getNetscalerIcaSessionEndTime() > 0) {
								//add the appropriate terminated objects for this user.	
								terminatedUsers.add(sessionKey);
							} else {

								
								//a session status of 1002 also ends the session
								if (sessionStatus == 1002) {
									terminatedUsers.add(sessionKey);
								}
							}
						}//end if guid is not new users
					}//end for List
				}
			
				// updateUsers must run first so that keys missing from this period are queued
				// before uploadMeasures removes them.
				updateUsers();
				uploadMeasures();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else  {
			sop("GuidConnectionId_Aggregator is null,return");

		}

	}//end computeMeasures

	
	private void updateAppUpTime() {
		
		try{
			long lifeTime;
			if (active_apps != null && active_apps.size() > 0) {
				Enumeration userWithapps = active_apps.keys(); //each user key is guid string
				while (userWithapps.hasMoreElements()) {
					String guidKey = (String) userWithapps.nextElement();
					
					Hashtable appList = active_apps.get(guidKey); //return object type value is app details
					Enumeration key = appList.keys(); //key is the application id
					
					while (key.hasMoreElements()) {
						String appName_launchup_id = (String) key.nextElement(); // app id concat Name
						String app_info = (String) appList.get(appName_launchup_id); //return object type value is applaunch details
						ArrayList appInfoList = util.myTokenizer(app_info, fieldSep);

						if (appInfoList.size() >= 18) {
							String appName = (String) appInfoList.get(0);
							String appId = (String) appInfoList.get(1);
							String startTime = (String) appInfoList.get(2);
							String startDuration = (String) appInfoList.get(3);
							String multiple_flag = (String) appInfoList.get(17);
							// Minutes since the app start time.
							lifeTime = (System.currentTimeMillis() - util.convertDatetimeToTimestamp(startTime)) / (1000 * 60);
							app_info = "" + appName + fieldSep + appId + fieldSep + startTime + fieldSep + startDuration + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + ""
									+ fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + lifeTime
									+ fieldSep + multiple_flag;
							appList.put(appName_launchup_id, app_info);
						}
					}
					active_apps.put(guidKey, appList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}


	//Method to collect the terminated applications reported by all items
	private void getTerminatedApplications() {
		if (GuidConnectionId_Aggregator != null) {
			try {
				List connIdList = GuidConnectionId_Aggregator.getOriginalList();

				if (connIdList != null && connIdList.size() > 0) {
					for (AggregateItem item : (List<AggregateItem>) connIdList) {
						Hashtable terminApp = item.getTerminatedAppsDetails();
						
						// Terminations accumulate across periods. An entry leaves this map only
						// when getAppsTerminationDetails matches it to an active app.
						appTerminated_previousAllMperiod.putAll(terminApp);
					}
				}
			} catch (Exception e) {
			}
		}
	}


	//method to update the users having no new data from this measureperiod
	private void updateUsers() {
		// get the status of all guids, to tell which guid are terminated
		if (guid_username != null && guid_username.size() > 0) {

			// check the guids from last measure period that not in this one

			// the status is terminated
			if (currentActiveGuids != null && currentActiveGuids.size() > 0) {
				Enumeration enm = guid_username.keys();
				while (enm.hasMoreElements()) {
					String guid = (String) enm.nextElement();
					// A key known from earlier periods but absent in this one is treated as
					// terminated.
					if (!currentActiveGuids.contains(guid)) {
						terminatedUsers.add(guid);
					}
				}
			} else {
				// No item at all this period wipes all session state, not just the per-period
				// maps.
				sop("There is no data coming for any guid, so clear all user sessions");
				clear();
			}

		}//end if we have previous users
	}

	//method to send the calculated measures of each user 
	private void uploadMeasures() {
		// remove the terminated guids from the structs
		findAndRemoveTerminatedUsers();
		//==========================================================
		//upload measures
		// loop on users and send measures for each one
		// the measures of all guids of a user are summed up

		Hashtable user_tmpMeasures = groupByUser();
		if (user_tmpMeasures != null && user_tmpMeasures.size() > 0) {
			Enumeration enm = user_tmpMeasures.keys();
			while (enm.hasMoreElements()) {
				String user = ((String) enm.nextElement());
				ArrayList measures = (ArrayList) user_tmpMeasures.get(user);
				// Active users is appended last, after the 24 summed measures.
				measures.add(new Double(1)); //active users = 1
				sop("User=" + user + " = " + measures);
				addNewMeasure(user, measures);
			}

		}
	}

	
	/**
	 * Returns user -> summed measure list, or null when an exception occurs; uploadMeasures skips
	 * a null result.
	 */
	private Hashtable groupByUser() {
		// group per user

		try {
			Hashtable userMeasures = new Hashtable();
			if (user_guids != null && user_guids.size() > 0 && guidMeasuresMapping != null && guidMeasuresMapping.size() > 0) {
				ArrayList tmp_guids = null;

				Enumeration usernames = user_guids.keys();
				while (usernames.hasMoreElements()) {
					String user = (String) usernames.nextElement();
					tmp_guids = user_guids.get(user);

					if (tmp_guids != null && tmp_guids.size() > 0) {
						//loop on each guid for this user and sum the same element in each 
						Iterator itr = tmp_guids.iterator();
						ArrayList tmp_singleUserMeasures = null;
						while (itr.hasNext()) {
							String guid = (String) itr.next();
							tmp_singleUserMeasures = guidMeasuresMapping.get(guid);
							ArrayList sumUp = (ArrayList) userMeasures.get(user);
							// The first session's list is stored as the user's sum and is added to
							// in place. For example, RTT 100 plus RTT 50 gives 150.
							if (sumUp != null && sumUp.size() > 0) {
								//above next statement we know that it has at least 1 element
								int size = sumUp.size();
								for (int i = 0; i < size; i++) {
									double x = ((Double) sumUp.get(i)).doubleValue();
									double y = ((Double) tmp_singleUserMeasures.get(i)).doubleValue();
									sumUp.set(i, new Double(x + y));
								}

							} else {
								userMeasures.put(user, tmp_singleUserMeasures);
							}
						}

					} else {
						// Users left with no sessions are dropped here.
						user_guids.remove(user);
					}
				}
			}
			return userMeasures;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	// method to remove the terminated sessions(guids) from all structs
	private void findAndRemoveTerminatedUsers() {
		try {
			//clean up the terminated users 
			if (!terminatedUsers.isEmpty()) {
				Iterator itr = terminatedUsers.iterator();
				while (itr.hasNext()) {
					String guid = (String) itr.next();
					// Only known keys are cleaned from the session maps, but the measures are
					// removed for every queued key.
					if (guid_username.containsKey(guid)) {

						//remove this guid struct from the data structs
						active_apps.remove(guid);
						active_desktops.remove(guid);
						guidUserDetailsTable.remove(guid);

						//==================================================================================================
						String user = guid_username.get(guid);
						ArrayList tmpList = user_guids.get(user);
						tmpList.remove(guid);

						//remove the guid from guid_username table
						guid_username.remove(guid);
					}
					//update guid_measures table
					guidMeasuresMapping.remove(guid);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//method to get apps lauch details
	private Hashtable getAppsLaunchDetails(AggregateItem item) {
		Hashtable appsLaunchDetails = item.getICAApplicationNamesAndIDs(); // value is the application launch details
		Hashtable appsLaunchList = new Hashtable();
		long totalStartupDuration = 0;

		try {

			if (appsLaunchDetails != null && appsLaunchDetails.size() > 0) {

				noOfAppLaunches = appsLaunchDetails.size();
				Enumeration enm = appsLaunchDetails.keys();
				while (enm.hasMoreElements()) {
					String app_acr_id = (String) enm.nextElement(); //element is record element
					// StringTokenizer treats "@!@" as the delimiter characters '@' and '!', not as
					// a sequence, and runs of them count as one. Keys with fewer than 3 tokens are
					// skipped.
					StringTokenizer str_app_info = new StringTokenizer(app_acr_id, "@!@");
					if (str_app_info.countTokens() < 3)
						continue;
					// skip the first two tokens, the third is the app id
					str_app_info.nextToken();
					str_app_info.nextToken();
					String app_id = str_app_info.nextToken();

					String info = (String) appsLaunchDetails.get(app_acr_id);
					String app_name = "-";
					long appStartupDuration = 0;
					long app_stuartTime=0;
					String multiple_flag = "-";
					StringTokenizer str_app = new StringTokenizer(info, "@!@");
					// With fewer than 4 tokens the name stays "-", the times stay 0 and the flag
					// stays "-".
					if (str_app.countTokens() >= 4) {
						app_name = str_app.nextToken().trim();
						try {
							appStartupDuration = Long.parseLong(str_app.nextToken().trim());
						} catch (NumberFormatException pe) {
							System.err.println("[AFHDXUsers]error occured while getting appstartupduration");
						}
						
						try {
							app_stuartTime = Long.parseLong(str_app.nextToken().trim());
						} catch (NumberFormatException pe) {
							System.err.println("[AFHDXUsers]error occured while getting appstartuptime");
						}
						
						multiple_flag = str_app.nextToken();

					}
					// sum up the app startup duration
					totalStartupDuration += appStartupDuration;

					long time = util.formatTimeStamp(app_stuartTime);
					// Minutes since launch.
					long duration = (System.currentTimeMillis()- time)/(1000*60);
					
					// The startup duration uses integer division, e.g. 2500 becomes 2.
					appsLaunchList.put(app_acr_id, app_name + fieldSep + app_id + fieldSep + util.convertTimestampToDatetime(app_stuartTime) + fieldSep + (appStartupDuration/1000)
							+ fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + ""
							+ fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + ""
							+ fieldSep + duration + fieldSep + multiple_flag); 
				}
				// The divisor is every entry, including keys skipped above, e.g. 3000 + 1000 over
				// 2 gives 2000.
				appStartupDuration_avg = totalStartupDuration / noOfAppLaunches;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appsLaunchList;
	}

	// method to find the application terminations during this period
	private ArrayList getAppsTerminationDetails(String guid) {
		ArrayList termApps = new ArrayList();
		String app_acr_id;
		String termTime;

		try {
			if (appTerminated_previousAllMperiod != null && appTerminated_previousAllMperiod.size() > 0) {
				Hashtable tmpTable = active_apps.get(guid);
				Enumeration guid_connid = appTerminated_previousAllMperiod.keys();
				while (guid_connid.hasMoreElements()) {
					app_acr_id = (String) guid_connid.nextElement();
					StringTokenizer str_app_info = new StringTokenizer(app_acr_id, "@!@");
					if (str_app_info.countTokens() < 3)
						continue;

					// skip the first two tokens, the third is the app id
					str_app_info.nextToken();
					str_app_info.nextToken();
					String app_id = str_app_info.nextToken();

					termTime = String.valueOf(appTerminated_previousAllMperiod.get(app_acr_id));
					// A non-numeric value throws; the outer catch then ends the whole scan for
					// this session.
					long formatTimeStamp = util.formatTimeStamp(Long.parseLong(termTime));


					//search for the application to use appTime as duration
					String app_name = "-";
					String termDuration = "-";
					if (tmpTable != null && !tmpTable.isEmpty() && tmpTable.containsKey(app_acr_id)) {
						String appInfo = (String) tmpTable.get(app_acr_id);
						ArrayList appInfoList = util.myTokenizer(appInfo, fieldSep);
						String launchTime = null;
						long launchTimeStamp = 0;

						if (appInfoList.size() >= 18) {
							app_name = (String) appInfoList.get(0);
							launchTime = (String) appInfoList.get(2);
							launchTimeStamp = util.convertDatetimeToTimestamp(launchTime);
						}
						// Duration is set only when termination follows launch. The launch time
						// stays 0 for short records.
						if (formatTimeStamp > launchTimeStamp) {
							double appTime_sec = (formatTimeStamp - launchTimeStamp) / 1000.0;
							termDuration = "" + appTime_sec;
						}

						//remove this record from the App started in this period
						tmpTable.remove(app_acr_id);

						//remove this record from the termApps list not to be terminated in the next measure period 
						appTerminated_previousAllMperiod.remove(app_acr_id);

						// Termination record: name at 0, id at 1, termination time at 4, duration
						// in seconds at 5, in 18 fields.
						termApps.add(app_name + fieldSep + app_id + fieldSep + "" + fieldSep + "" + fieldSep + util.convertTimestampToDatetime(formatTimeStamp)
								+ fieldSep + termDuration + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + ""
								+ fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" );
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return termApps;
	}



	//method to reinit the current measure period variables
	private void init() {
		//vars
		noOfAppLaunches = 0;
		noOfdsktopLaunches = 0;
		bandwidthPerInterval = 0;
		bytesPerInterval = 0;
		RTT = 0;
		clientRTT = 0;
		serverRTT = 0;
		clientSRTT = 0;
		serverSRTT = 0;
		clientJitter = 0;
		serverJitter = 0;
		hostDelay = 0;
		csPacketRetransmit = 0;
		ssPacketRetransmit = 0;
		ACRcount = 0;
		reconnectCount = 0;
		sessionStatus = 0;
		noOfAppTerminations = 0;
		appStartupDuration_avg = 0;
		csRTOcount = 0;
		ssRTOcount = 0;
		csZeroWindowCnt = 0;
		ssZeroWindowCnt = 0;
		activeApps = 0;
		activeDesktops = 0;

		guid = "";
		connectionId = "";
		srcAddress = "";
		dstAddress = "";
		clientVersion = "";
		domain = "";

	}


	/**
	 * Drops every structure, including sessions carried across periods.
	 */
	private void clear() {
		guidMeasuresMapping = new Hashtable();
		guid_username = new Hashtable();
		user_guids = new Hashtable();

		appLaunch_currentMperiod = new Hashtable();
		appTerminated_currentMperiod = new Hashtable();
		appTerminated_previousAllMperiod = new Hashtable();
		active_apps = new Hashtable();

		terminatedUsers = new ArrayList();

		active_desktops = new Hashtable();
		desktop_currentMPeriod = new Hashtable();

		status_dd = new Hashtable();

		currentActiveGuids = new ArrayList();

		guidUserDetailsTable = new Hashtable();

		clientType_nameTable = new Hashtable();

	}

	@Override
	public void freeTest() {
		terminatedUsers = new ArrayList();

		appLaunch_currentMperiod = new Hashtable();
		appTerminated_currentMperiod = new Hashtable();
		desktop_currentMPeriod = new Hashtable();

		currentActiveGuids = new ArrayList();

		status_dd = new Hashtable();

		clientType_nameTable = new Hashtable();
	}

	private void sop(String str) {
		if (debug)
			System.out.println("[AFHDXUsers]" + str);
	}





}
