/*
 * Each measurement cycle, the test turns HDX AppFlow aggregations into per-application launch
 * counts, unique-user counts and average launch delta, plus detail rows for the DD class.
 * computeMeasures runs the analyzer and clears the per-cycle tables. It then merges each
 * application item's app-name-to-launch-record lists into currentLaunches (rebuilt each cycle) and
 * activeApps (kept across cycles). A fixed chain of helpers follows: collect session user details,
 * collect terminated launches, prune activeApps and build its DD rows, build the current-launch
 * and unique-user rows, drop ended sessions, and upload four values per app. The public tables are
 * read by AFHDXAppsTest_DD.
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
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class AFHDXAppsTest extends GenericTest{

	@Override
	public void freeTest() {
		// Only per-cycle tables are reset here; activeApps, activeAppsDD, activeUserDetails and
		// TerminatedApps are not touched, so launches and session details carry over between
		// cycles until they are found terminated.
		currentLaunches 			= new Hashtable<>();
		currentLaunchesDD 			= new Hashtable<>();
		appLaunches_uniqueUsrs 		= new Hashtable<>();
		clientType_nameTable 		= new Hashtable<>();
		totalApps 					= new HashSet<>();
		currentActiveGuids 			= new ArrayList<>();
	}
	
	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator applications_Aggregator,GuidConnectionId_Aggregator;
	/**
	 * Separates fields inside DD rows, while launch records inside the lists use "@!@".
	 */
	String fieldSep = "~!~";
	private String deviceIP;
	/**
	 * measurePeriod divided by 1000 and passed to the analyzer as its frequency, e.g. 300000 gives
	 * 300.
	 */
	private int testFrequency = (int)measurePeriod/1000;
	
	/**
	 * Refreshed each cycle from the GUID/connection aggregator and read by getActiveUserDetails,
	 * getTerminatedApplications and getTerminatedUserDetails.
	 */
	List<AggregateItem> itemsGroupedByGuidConnId = null;
	
	//Contains the Intermediate data
	
	// The key in these hashtables is the App name
	private Hashtable<String, ArrayList> activeApps			= new Hashtable<>();
	public 	Hashtable<String, Hashtable> activeAppsDD 		= new Hashtable<>();
	
	/**
	 * App name -> set of per-session rows; the set size is uploaded as the unique-user count.
	 */
	public 	Hashtable<String, HashSet> appLaunches_uniqueUsrs = new Hashtable<>();
	private Hashtable<String, ArrayList> currentLaunches 	 = new Hashtable<>();
	public 	Hashtable<String, ArrayList> currentLaunchesDD 	 = new Hashtable<>();
	
	// Client type number -> client name, read from ICA_CLIENT_TYPE
	private Hashtable clientType_nameTable = new Hashtable<>();
		
	// User details per guid@!@connID, shown in the DDs of Active Apps, Active sessions and Current Launches.
	// The details get removed when the session is found terminated.
	private Hashtable<String,String> activeUserDetails = new Hashtable<>(); 
	/**
	 * Copy of the activeApps keys taken before pruning; it decides which apps get uploaded and
	 * which are scanned for ended sessions.
	 */
	private Set totalApps	 = new HashSet<>();
	private ArrayList<String> currentActiveGuids = new ArrayList<>();
	
	//to maintain time in sensible format
	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public boolean showActiveAppsDD = false;
	
	public AFHDXAppsTest(String args[])
	{
		super(args);
		needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.fixedTestPeriod = true;
		util = new Util();
		
		// InetAddress.toString gives "name/address", so the text after "/" is the literal address;
		// on an unknown host deviceIP keeps its prior value.
		java.net.InetAddress ia = null;
     	try {
			ia = InetAddress.getByName(targetHost);
			String tmphostname = ia.toString().substring(ia.toString().indexOf("/")+1);
			deviceIP = tmphostname;
			
     	} catch (UnknownHostException e) {
     		System.err.println("unknown host '"+targetHost);
     	}
     	
	    // Both aggregation tasks are enabled once here; their lists are read back after each
	    // analyze() call in computeMeasures.
	    flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);
		
		GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(
				AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
		
		applications_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(
				AggregationType.HDX_ICAAPPLICATIONS_MATRIX);
		
		// true, yes or on (any case) turn the Active Apps DD on; any other value or no value
		// leaves it off.
		String showDDparamValue = getValueForParam("Show_info_for_Active_Apps_DD");
		if(showDDparamValue!=null && (showDDparamValue.equalsIgnoreCase("true") || showDDparamValue.equalsIgnoreCase("yes") || showDDparamValue.equalsIgnoreCase("on")))
		{
			showActiveAppsDD = true;
		}

	}	
	
	@Override
	public void computeMeasures(Hashtable options)
	{
		// analyze() runs before freeTest so the aggregators hold this period's data when the
		// cleared tables are refilled.
		flowAnalyzer.analyze();
		freeTest();
		try {
			if(applications_Aggregator == null)
				return;
			try {
					if(GuidConnectionId_Aggregator == null)
						return;
					itemsGroupedByGuidConnId = GuidConnectionId_Aggregator.getOriginalList();
					List<AggregateItem> aggregateItemsList_al = applications_Aggregator.getOriginalList();
					if(aggregateItemsList_al != null && aggregateItemsList_al.size() > 0)
					{
						// Re-read only when application items exist; otherwise the table stays
						// empty from freeTest and client names resolve to "-".
						clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE"); // get the client type meanings for giving more info
						
						Hashtable icaApplicationNamesAndIDs = null;
					
						//Loop to process each aggregateItem
						for( AggregateItem item : aggregateItemsList_al )
						{
							// Maps each app name to a list of launch records laid out as
							// guid@!@connID@!@PID@!@GRP@!@launchtime@!@moduleName.
							icaApplicationNamesAndIDs = item.getICAApplicationNamesAndIDs();	
							if(icaApplicationNamesAndIDs != null && icaApplicationNamesAndIDs.size() >0)
							{
								// Compute current launches for each App name
								Enumeration launchNames_en = icaApplicationNamesAndIDs.keys();
								while (launchNames_en.hasMoreElements())
								{
									String launchApp = (String) launchNames_en.nextElement();
									ArrayList launch_al = currentLaunches.get(launchApp);
									if(launch_al == null)
									{
										launch_al = new ArrayList();
										currentLaunches.put(launchApp, launch_al);
									}
									// Records are copied into a list owned by currentLaunches, so
									// several items reporting the same app accumulate under one
									// key.
									launch_al.addAll((ArrayList)icaApplicationNamesAndIDs.get(launchApp));
								}
								
								// And maintain the Active apps hashtable
								Enumeration appNames_en = icaApplicationNamesAndIDs.keys();
								ArrayList appent_al,current_al;
								String appName = null;
								while (appNames_en.hasMoreElements())
								{
									appName = (String) appNames_en.nextElement();
									current_al = (ArrayList<String>) activeApps.get(appName);
									// An existing non-empty list is extended; otherwise the item's
									// own list object is stored, not a copy. Records are appended
									// without a duplicate check.
									if(current_al != null && current_al.size() > 0)
									{
										current_al.addAll((ArrayList)icaApplicationNamesAndIDs.get(appName));
									}
									else
									{
										
										appent_al = (ArrayList) icaApplicationNamesAndIDs.get(appName);
										activeApps.put(appName,appent_al);
										
									}
								}
							}
						}
					}
					
					// Order matters: session details and terminated launches must be gathered
					// before pruning, pruning sets totalApps, which getTerminatedUserDetails and
					// uploadMeasures read, and ended sessions are removed only after this cycle's
					// DD rows have used their details.
					getActiveUserDetails();
					getTerminatedApplications();
					updateActiveAppsAndActiveAppsDDTables();
					updateCurrentLaunchesDDTable();
					getTerminatedUserDetails();
					uploadMeasures();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the full record of each user-ID.Guid-connID pair
	 * and all the details to be displayed in the DD. 
	 */
	private void getActiveUserDetails()
	{
		try
		{
			if(itemsGroupedByGuidConnId != null && itemsGroupedByGuidConnId.size()>0)
			{
				for(AggregateItem item: itemsGroupedByGuidConnId)
				{
					// Group-by element 1 is the GUID and element 2 the connection ID.
					String guid = item.getGroupByElements()[1].toString();
					String connID = item.getGroupByElements()[2].toString();
					String userName = item.getnetscalerICAUserName();
					
					String guid_connID = guid+"@!@"+connID;
					
					// A "-" GUID is never added, so launches under that GUID fail the
					// currentActiveGuids check during pruning.
					if(!guid.equals("-"))
					{
						// A Guid of "-" is not added to the current Active Guids.
						currentActiveGuids.add(guid_connID);
							
					}	
					if(userName.equals("-"))
					{
						// A userName of "-" means no user details are added to activeUserDetails
					}
					else
					{
						String usrIP = item.getSourceIPv4Address();
						String srvrIP = item.getDestinationIPv4Address();
						// These literal words are placeholders, replaced with String.replace by
						// the per-launch values when DD rows are built.
						String starttime = "starttime";
						String modulepath = "modulepath";
						String uptime = "uptime";
						String PID = "PID";
						String clientVersion = item.getNetscalerIcaClientVersion();
						String clientName = "-"; //resolved from ICA_CLIENT_TYPE
						
						// Client type 0 leaves "-"; any other number is looked up as a string key,
						// e.g. 5 looks up "5", and an unmatched key also leaves "-".
						if(item.getNetscalerIcaClientType() != 0)
						{
							int clientName_int = item.getNetscalerIcaClientType();
							if(clientType_nameTable != null && clientType_nameTable.containsKey(clientName_int+""))
							{
								clientName = (String)clientType_nameTable.get(clientName_int+"");
							}
						}
						
						// Eleven fields joined by fieldSep: user, structured GUID, connID, PID,
						// user IP, server IP, start time, uptime, client version, client name,
						// module path.
						String userDetails = userName+fieldSep+util.structure(guid)
															 +fieldSep+connID+fieldSep+PID+fieldSep+
																usrIP+fieldSep+srvrIP+fieldSep+starttime+fieldSep+uptime
																+fieldSep+clientVersion+fieldSep+clientName+fieldSep+modulepath;
						// PID, starttime, uptime and modulepath are placeholders, filled in per launch.
						
						activeUserDetails.put(guid+"@!@"+connID,userDetails);
						
					}
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	//Key: Guid@!@connId@!@PID of the terminated apps
	private Hashtable<String,Long> TerminatedApps = new Hashtable<>();
	
	/**
	 * Merges every item's terminated-launch map into TerminatedApps; entries persist across cycles
	 * until pruning removes the matching launch.
	 */
	private void getTerminatedApplications()
	{
		try
		{
			if(itemsGroupedByGuidConnId != null && itemsGroupedByGuidConnId.size()>0)
			{
				Hashtable tmpTerminatedApps;
				for(AggregateItem item: itemsGroupedByGuidConnId)
				{
					tmpTerminatedApps = item.getTerminatedAppsDetails();
					if(tmpTerminatedApps != null && tmpTerminatedApps.size()>0)
					{
						TerminatedApps.putAll(tmpTerminatedApps);
					}
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Update the DD records of the Active Apps for each application
	 * with start time, uptime and user details.
	 * Note: This method also frees, removes the stale data from the table
	 */
	private void updateActiveAppsAndActiveAppsDDTables()
	{
		try
		{
			// With nothing active, totalApps stays empty from freeTest, so uploadMeasures sends
			// nothing this cycle.
			if(activeApps == null || activeApps.isEmpty())
			{
				sop("activeApps==null, return");
				return;
			}
			// Snapshot is taken before pruning, so an app whose last launch ends this cycle is
			// still uploaded, with zero active launches.
			totalApps = new HashSet(activeApps.keySet());
			Enumeration appNames_en = activeApps.keys();
			String appName;
			ArrayList currentLaunches_al = null;
			while(appNames_en.hasMoreElements())
			{
				appName = (String)appNames_en.nextElement();
				currentLaunches_al = activeApps.get(appName); //get all the launches for each App
				if(currentLaunches_al != null && !currentLaunches_al.isEmpty())
				{
					// Removals go to this copy while the original list is iterated, so the
					// iterator never sees the list change.
					ArrayList tmp = new ArrayList<>(currentLaunches_al);
					Iterator currentLaunches_itr = currentLaunches_al.iterator();
					// An existing per-app DD table is reused so rows from earlier cycles persist
					// and are updated in place.
					Hashtable activeAppsDD_ht = new Hashtable<>();
					if(activeAppsDD.containsKey(appName))
						activeAppsDD_ht = activeAppsDD.get(appName);
					
					while(currentLaunches_itr.hasNext())
					{
						String currLaunchRec = (String)currentLaunches_itr.next();
						// StringTokenizer treats '@' and '!' as separate delimiter characters and
						// merges adjacent ones, so an empty field vanishes; records with under six
						// tokens are skipped but stay in the copy.
						StringTokenizer st = new StringTokenizer(currLaunchRec,"@!@");
						if(st.countTokens()<6)
							continue;
						String guid,connID,PID,GRP,launchTime,moduleName;
						guid = st.nextToken();
						connID = st.nextToken();
						PID = st.nextToken();
						GRP = st.nextToken();
						launchTime = st.nextToken();
						// The launch timestamp becomes a datetime string for display and is
						// converted back to milliseconds for the uptime.
						launchTime = util.convertTimestampToDatetime(launchTime);
						moduleName = st.nextToken();
						String guid_connID_PID = guid+"@!@"+connID+"@!@"+PID;
						String guid_connID = guid+"@!@"+connID;
						
						// If launch's session or the launch itself is terminated, then remove it
						// Check if guid, connID & PID set terminates
						// Else update the rec with uptime, starttime, modulename etc
						if(!TerminatedApps.containsKey(guid_connID_PID) && currentActiveGuids.contains(guid_connID))
						{
							long currMStime = System.currentTimeMillis();
							long launchTimeMStime = util.convertDatetimeToTimestamp(launchTime);
							// Integer division gives whole minutes, e.g. a difference of 150000 ms
							// gives 2.
							long uptime = (currMStime - launchTimeMStime)/(60*1000L); //mins
							String uptime_str = uptime+"";
							
							// Default row when no session details are held: dashes for user, IPs,
							// client version and client name.
							String userDetails = "-"+fieldSep+util.structure(guid)
													+fieldSep+connID+fieldSep+PID+fieldSep+
												"-"+fieldSep+"-"+fieldSep+launchTime+fieldSep+uptime_str
												+fieldSep+"-"+fieldSep+"-"+fieldSep+moduleName;
							if(activeUserDetails != null && activeUserDetails.containsKey(guid+"@!@"+connID))
							{
								userDetails = activeUserDetails.get(guid+"@!@"+connID);
								userDetails =	userDetails.replace("starttime", launchTime).replace("PID", PID).replace("uptime", uptime_str).replace("modulepath", moduleName);
							}
							activeAppsDD_ht.put(guid_connID_PID,userDetails);
						}
						else
						{
							try
							{
								// A dropped launch also loses its DD row and its terminated
								// marker, since it is no longer tracked.
								tmp.remove(currLaunchRec);
								activeAppsDD_ht.remove(guid_connID_PID);
								TerminatedApps.remove(guid_connID_PID);
							}
							catch(ConcurrentModificationException e)
							{
								e.printStackTrace();
							}
						}
					}
					// after loop through all records for an appName
					// put the AF active apps, activeAppsDD if entry is present 
					// else deleteFrom both the tables.
					if(tmp.isEmpty())
					{
						activeApps.remove(appName);
						if(activeAppsDD.containsKey(appName))
							activeAppsDD.remove(appName);
					}
					else
					{
						activeApps.put(appName,tmp);
						if(showActiveAppsDD)
							activeAppsDD.put(appName,activeAppsDD_ht);
					}
				}
				else{ activeApps.remove(appName);}
			}//while appNames_en
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Update the fields for each currentLaunches for Launches DD
	 * Note: This method also frees, removes the stale data from the table
	 */
	private void updateCurrentLaunchesDDTable()
	{
		try
		{
			ArrayList launchRec_al,tmpRecords;
			Iterator launchRec_itr; 
			String totalAppRecord = "";
			String appName;
			
			// currentLaunches is rebuilt each cycle, so an empty table means no launches were
			// reported this period.
			if(currentLaunches == null || currentLaunches.isEmpty())
			{
				sop("No current app Launches, Return");
				return;
			}
			Enumeration appNames_en = currentLaunches.keys();
			while(appNames_en.hasMoreElements())
			{
				appName = (String)appNames_en.nextElement();
				// Rows and users are rebuilt from scratch for each app, replacing the earlier
				// cycle's entries.
				tmpRecords = new ArrayList();
				HashSet users = new HashSet();
				launchRec_al = currentLaunches.get(appName);		//ArrayList guid@!@connID@!@PID@!@GRP@!@launchtime@!@moduleName
				if(launchRec_al != null && !launchRec_al.isEmpty())
				{
					launchRec_itr = launchRec_al.iterator();
					while(launchRec_itr.hasNext())
					{
						String currLaunchRec;
						currLaunchRec = (String)launchRec_itr.next();
						StringTokenizer st = new StringTokenizer(currLaunchRec,"@!@");
						if(st.countTokens()<6)
						{
							sop("ERROR:tokencount less than 6,continuing loop");
							continue;
						}
						String guid,connID,PID,GRP,launchTime,moduleName;
						guid = st.nextToken();
						connID = st.nextToken();
						PID = st.nextToken();
						GRP = st.nextToken();
						launchTime = st.nextToken();
						launchTime = util.convertTimestampToDatetime(launchTime);
						moduleName = st.nextToken();						
						String userDetails,guid_connID,userName;
						guid_connID = guid+"@!@"+connID;
						// Stays "-" unless session details exist; then it is the first field of
						// the stored row.
						userName = "-";
						long currMStime = System.currentTimeMillis();
						long launchTimeMStime = util.convertDatetimeToTimestamp(launchTime);
						long uptime = (currMStime - launchTimeMStime)/(60*1000L); //min
						String uptime_str = uptime+"";
						userDetails = "-"+fieldSep+util.structure(guid)
													+fieldSep+connID+fieldSep+PID+fieldSep+
												"-"+fieldSep+"-"+fieldSep+launchTime+fieldSep+uptime_str
												+fieldSep+"-"+fieldSep+"-"+fieldSep+moduleName;
						if(activeUserDetails != null && activeUserDetails.containsKey(guid_connID))
						{
							userDetails = activeUserDetails.get(guid_connID);
							userDetails = userDetails.replace("starttime", launchTime).replace("PID", PID).replace("uptime", uptime_str).replace("modulepath", moduleName);
							userName = userDetails.substring(0,userDetails.indexOf(fieldSep));
						}
						tmpRecords.add(userDetails);
						// Only user, GUID and connID are filled and the rest left empty, so
						// launches in one session give identical strings and the set keeps one,
						// e.g. two launches on the same GUID/connID count as one user.
						totalAppRecord = userName+fieldSep+util.structure(guid)
											+fieldSep+connID+fieldSep+""+fieldSep+
									""+fieldSep+""+fieldSep+""
									+fieldSep+""+fieldSep+""+fieldSep+"";
						users.add(totalAppRecord);
					}//while launchRec_it
					currentLaunchesDD.put(appName,tmpRecords);
					//Update the appName in appLaunches_uniqueUsrs for the corresponding app's unique users count
					appLaunches_uniqueUsrs.put(appName, users);
				}
				else
				{
					// Apps with no launch records are dropped from currentLaunches.
					currentLaunches.remove(appName);
				}
			}//while appName_en		
			
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Remove the details of sessions which are terminated
	 */
	private void getTerminatedUserDetails()
	{
		try
		{
			if(activeUserDetails != null && activeUserDetails.size()>0 && itemsGroupedByGuidConnId != null && itemsGroupedByGuidConnId.size()>0)
			{
				for(AggregateItem item: itemsGroupedByGuidConnId)
				{
					String guid_connID = item.getGroupByElements()[1].toString()+"@!@"+item.getGroupByElements()[2].toString();
					// A session counts as ended if it has an end time above 0, status 1002, or no
					// network update records.
					if(activeUserDetails != null && activeUserDetails.containsKey(guid_connID) && ((item.getNetscalerIcaSessionEndTime()>0 || item.getNetscalerNsicaSessionStatus() == 1002 || item.getNoOfNWUpdateRecords()==0)))
					{
						activeUserDetails.remove(guid_connID);
						
						// Iterates the pre-pruning snapshot, so each app is checked with
						// containsKey because pruning may already have removed it.
						Iterator totalApps_itr = totalApps.iterator();
						String appName_pid,appName;
						while(totalApps_itr.hasNext())
						{
							appName = (String)totalApps_itr.next();
							if(activeApps.containsKey(appName))
							{
								ArrayList currAppLaunch_al = activeApps.get(appName);
								Iterator dd = currAppLaunch_al.iterator();
								while(dd.hasNext())
								{
									appName_pid = (String)dd.next();
									if(appName_pid.startsWith(guid_connID))
									{
										//remove this individual record of the terminated session.
										dd.remove();
										StringTokenizer pid_st = new StringTokenizer(appName_pid,"@!@");
										// The third token is the PID, giving the same
										// guid@!@connID@!@PID key used by TerminatedApps and the
										// DD tables.
										if(pid_st.countTokens()>=3)
										{
											pid_st.nextToken();
											pid_st.nextToken();
											String launchKey = guid_connID+"@!@"+pid_st.nextToken();
											TerminatedApps.remove(launchKey);
											Hashtable appDD_ht = activeAppsDD.get(appName);
											if(appDD_ht != null)
												appDD_ht.remove(launchKey);
										}
									}
								}
								//if currAppLaunch_al is empty, the appName is removed
								if(currAppLaunch_al.size()>0)	
									activeApps.put(appName,currAppLaunch_al);
								else
								{
									activeApps.remove(appName);
									activeAppsDD.remove(appName);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	
	private void uploadMeasures()
	{
		try
		{
			// Nothing is uploaded when no app was active at the start of pruning.
			if(totalApps == null || !(totalApps.size()>0))
			{
				return;
			}
			Iterator appNames_itr = totalApps.iterator();
			String appName;
			ArrayList value_al ;
			while(appNames_itr.hasNext())
			{
				appName = (String)appNames_itr.next();
				value_al = new ArrayList();
				double activeApps_size = 0;
				double totalAppUsers_numb = 0;
				double currentLaunches_size=0;
				double delta =-5;
				if(currentLaunches.containsKey(appName))
				{
					//Get count of current launches for an App
					ArrayList currLaunches_al = currentLaunches.get(appName);
					if(currLaunches_al != null)
					{
						currentLaunches_size = currLaunches_al.size();
					}
				}
				
				if(activeApps.containsKey(appName))
				{
					//Get count of Active launches for an App
					ArrayList activeApps_al = activeApps.get(appName);
					if(activeApps_al != null)
					{
						activeApps_size = activeApps_al.size();
					}
					// The average delta comes from activeApps while the app is still active,
					// otherwise from this cycle's currentLaunches.
					delta = getAppLaunchDuration(true,appName);
				}
				else
				{
					delta = getAppLaunchDuration(false,appName);
				}
				
				if(appLaunches_uniqueUsrs.containsKey(appName))
				{
					//Get totalAppUsers_numb of corresponding Application launches
					HashSet users = appLaunches_uniqueUsrs.get(appName);
					if(users != null)
					{
						totalAppUsers_numb = users.size();
					}
				}
				// Values are uploaded in this order: active launches, unique users, current
				// launches, average delta.
				value_al.add(Double.valueOf(activeApps_size));
				value_al.add(Double.valueOf(totalAppUsers_numb));
				value_al.add(Double.valueOf(currentLaunches_size));
				value_al.add(Double.valueOf(delta));
				sop(appName+"->"+value_al);
				addNewMeasure(appName, value_al);
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Calculate and get the average launch duration of all the launches in an application.
	 * Only positive values of the fourth record field are averaged.
	 * @param _activeApp true for activeApps, false for currentLaunches
	 * @param appName -> AppName
	 * @return (double)average delta
	 */
	private double getAppLaunchDuration(boolean _activeApp, String appName)
	{
		Hashtable launchrec_ht;
		if(_activeApp)
		{
			launchrec_ht = activeApps;
		}
		else
		{
			launchrec_ht = currentLaunches;
		}
		ArrayList appD_al = (ArrayList)launchrec_ht.get(appName);
		double avgDelta=0,deltaval = 0,activeLaunches =0;
		
		if(appD_al==null || appD_al.isEmpty())
			return avgDelta;
		Iterator appD_al_itr = appD_al.iterator();
		String rec;
		while(appD_al_itr.hasNext())
		{
			rec = (String)appD_al_itr.next();
			//Split the Record and get the delta
			StringTokenizer st = new StringTokenizer(rec,"@!@");
			// Needs at least five tokens; the fourth is parsed as the delta, and a non-numeric
			// value is skipped with a stack trace.
			if(st.countTokens()<5)
				continue;
			st.nextToken(); //Guid
			st.nextToken(); // connID
			st.nextToken(); //AppID
			String delta =st.nextToken();
			try
			{
				deltaval =Double.parseDouble(delta);
				if(deltaval>0)
				{
					// Only positive deltas are averaged, e.g. 4, 0 and 8 give (4+8)/2 = 6.
					avgDelta =avgDelta + deltaval;
					activeLaunches++;
				}
			}
			catch(NumberFormatException e){e.printStackTrace();}
			st.nextToken();
		}
		// With no positive delta the result stays 0.
		if(activeLaunches>0)
			avgDelta =avgDelta/activeLaunches;
		return avgDelta;
	}
	
	private void sop(String e)
	{
		// Printed only when debug is on, prefixed with the test tag.
		if (debug) System.out.println("[AFHDXApps]"+e);
	}
}
