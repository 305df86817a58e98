/*
 * Turns raw farm, desktop, pool-usage and application lines into twelve per-farm measures plus
 * detail tables of hosts, applications and sessions. computeMeasures calls computeValues, then
 * reads '#'-delimited line lists from the inherited measureHash under keys suffixed with
 * reportingName, and groups them by farm name through getFarmDetails, getFarmDesktopDetails and
 * getAppsForFarm. For each farm it walks the farm's host lines, and for each host getTotalSessions
 * appends formatted session records to instance session lists, which computeMeasures resets before
 * each farm and reads afterward. The resulting counts go to addNewMeasure and the lists go into
 * the public *_DD tables, which both computeMeasures and freeTest replace with empty tables.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Builds on the pod base class, from which it uses measureHash, previousHash, reportingName,
 * entity, isDebugOn, dateInfo and the logging and measure methods.
 */
public class HrznPODFarmsTest extends VMwareHrznPodBase {

	/**
	 * Detail tables keyed by trimmed farm name, where each value is the list of '~!~'-joined
	 * records behind one count; a farm gets an entry only when its list is non-empty.
	 */
	public Hashtable totalDesktops_DD = new Hashtable();
	public Hashtable totalRegApp_DD = new Hashtable();
	public Hashtable remoteSessionHash_DD = new Hashtable();
	public Hashtable activeDesktopHash_DD = new Hashtable(); 
	public Hashtable inActiveDesktopHash_DD  = new Hashtable();
	public Hashtable activeAppHash_DD  = new Hashtable();
	public Hashtable inactiveAppHash_DD  = new Hashtable();
	public Hashtable appPoolName_DD  = new Hashtable();
	public Hashtable pcoipSessionHash_DD  = new Hashtable();
	public Hashtable blastSessionHash_DD  = new Hashtable();
	public Hashtable rdpSessionHash_DD  = new Hashtable();
	/**
	 * Both flags are set only in the constructor from parameters and stay false when the parameter
	 * is missing or blank.
	 */
	public boolean isShowRDS_DD = false;
	public boolean isRemoteSessionDD = false;
	
	
	
	/**
	 * Per-farm scratch lists shared between computeMeasures and getTotalSessions: reset at the top
	 * of each farm iteration, appended to for every host line of that farm, then sized and stored
	 * in the matching *_DD table. Since the table stores the list object itself, each farm needs a
	 * fresh list; clearing one would also empty the entry of the previous farm.
	 */
	private ArrayList activeDesktop = new ArrayList();
	private ArrayList inActiveDesktop = new ArrayList();
	private ArrayList activeApp  = new ArrayList();
	private ArrayList inActiveApp  = new ArrayList();
	private ArrayList pcoipSession  = new ArrayList();
	private ArrayList blastSession  = new ArrayList();
	private ArrayList rdpSession  = new ArrayList();
	private ArrayList totRemote_list  = new ArrayList();
	/**
	 * Date pattern read from measureHash each run; getTotalSessions rewrites it in place, so later
	 * sessions and runs see the rewritten form.
	 */
	private String DateFormtStr = "";
	
	public HrznPODFarmsTest(String args[])
	{
		super(args);
		// The value list built per farm in computeMeasures has twelve entries, matching the count
		// noted here.
		setMeasureCount(measureCount);// pod farm name/host name --> 12 
		isNewDynamicInfoTest = true;
		// Only "true" or "yes", in any case, enable the flag; any other non-blank value sets it
		// false, and a missing value keeps the default.
		String strShowRDS_host_dd = getValueForParam("Show_RDS_host_dd");
		if(strShowRDS_host_dd != null && strShowRDS_host_dd.trim().length() > 0)
		{
			strShowRDS_host_dd = strShowRDS_host_dd.trim();
			if(strShowRDS_host_dd.equalsIgnoreCase("true") || strShowRDS_host_dd.equalsIgnoreCase("yes"))
				isShowRDS_DD = true;
			else
				isShowRDS_DD = false;
		}
		
		// Same rule as above, applied to the Total_session_dd parameter.
		String strTotalSession_dd = getValueForParam("Total_session_dd");
		if(strTotalSession_dd != null && strTotalSession_dd.trim().length() > 0)
		{
			strTotalSession_dd = strTotalSession_dd.trim();
			if(strTotalSession_dd.equalsIgnoreCase("true") || strTotalSession_dd.equalsIgnoreCase("yes"))
				isRemoteSessionDD = true;
			else
				isRemoteSessionDD = false;
		}
	}

	/**
	 * Replaces every detail table with an empty one so no records from the last run stay
	 * reachable; the scratch lists and DateFormtStr are left as they are.
	 */
	@Override
	public void freeTest()
	{
		totalDesktops_DD = new Hashtable();
		totalRegApp_DD = new Hashtable();
		remoteSessionHash_DD = new Hashtable();
		activeDesktopHash_DD = new Hashtable(); 
		inActiveDesktopHash_DD  = new Hashtable();
		activeAppHash_DD  = new Hashtable();
		inactiveAppHash_DD  = new Hashtable();
		appPoolName_DD  = new Hashtable();
		pcoipSessionHash_DD  = new Hashtable();
		blastSessionHash_DD  = new Hashtable();
		rdpSessionHash_DD  = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable rawDataHash)
	{
		
		
		// Fresh tables each run, so a farm missing from this run's data keeps no stale entry from
		// the previous one.
		totalDesktops_DD = new Hashtable();
		totalRegApp_DD = new Hashtable();
		remoteSessionHash_DD = new Hashtable();
		activeDesktopHash_DD = new Hashtable(); 
		inActiveDesktopHash_DD  = new Hashtable();
		activeAppHash_DD  = new Hashtable();
		inactiveAppHash_DD  = new Hashtable();
		appPoolName_DD  = new Hashtable();
		pcoipSessionHash_DD  = new Hashtable();
		blastSessionHash_DD  = new Hashtable();
		rdpSessionHash_DD  = new Hashtable();
		
		// Local lookups that stay empty unless the matching measureHash entry exists and has
		// lines; the code below tests them for emptiness before use.
		Hashtable TotDesktopHash = new Hashtable();
		Hashtable TotPoolUsageHash  = new Hashtable();
		Hashtable TotAppHash  = new Hashtable();
		Hashtable priviousHash = new Hashtable(); 
		
		try
		{ 
			// computeValues runs first, and every lookup below reads measureHash under a prefix
			// joined with reportingName, e.g. "PODrdsFarms:" + reportingName. Without a farm entry
			// the run ends with no measures added and the detail tables empty.
			computeValues(); 
			if (measureHash == null || measureHash.size() == 0 || !measureHash.containsKey("PODrdsFarms:" + reportingName))
			{
				System.out.println("[" + entity + "] measureHash table is empty so it will return !!!");
				return;
			}
			
			
			ArrayList arrList = (ArrayList) measureHash.get("PODrdsFarms:"+ reportingName);
			if (arrList == null || arrList.size() == 0)
			{
                System.out.println("[" + entity + "] there is no farms in list. so it will return !!!");
				return;
			}
			
			// Groups farm lines by their first '#' field, so a farm with several host lines gets
			// one entry holding all of them.
			Hashtable farmsDetails = getFarmDetails(arrList);
			if (farmsDetails == null || farmsDetails.size() == 0)
			{
                System.out.println("[" + entity + "] there is no parsed farms list. so it will return !!!");
				return;
			}
			
			if (measureHash.containsKey("PODDesktop:" + reportingName))
			{
				ArrayList arrPODDesktop = (ArrayList) measureHash.get("PODDesktop:"+ reportingName);
				if (arrPODDesktop != null && arrPODDesktop.size() > 0)
					TotDesktopHash = getFarmDesktopDetails(arrPODDesktop);
			}
				
			if (measureHash.containsKey("PODPoolUsage:" + reportingName))
			{
				ArrayList arrPODPoolUsage = (ArrayList) measureHash.get("PODPoolUsage:"+ reportingName);
				if (arrPODPoolUsage != null && arrPODPoolUsage.size() > 0)
					TotPoolUsageHash = getPoolUsageDetails(arrPODPoolUsage);
			}

			if (measureHash.containsKey("PODrdsApps:" + reportingName)) 
			{
				ArrayList arrPODrdsApps = (ArrayList) measureHash.get("PODrdsApps:"+ reportingName);
				if (arrPODrdsApps != null && arrPODrdsApps.size() > 0)
					TotAppHash = getAppsForFarm(arrPODrdsApps);
			}
				
			// Without a DateFormat entry, the pattern left by the previous run is kept.
			if (measureHash.containsKey("DateFormat:" + reportingName))
				DateFormtStr = (String) measureHash.get("DateFormat:" + reportingName);

			// Maps connection IDs of earlier sessions to protocols; getTotalSessions uses it to
			// fill in the protocol of disconnected sessions.
			if (previousHash != null && previousHash.containsKey("PreviousSessions:" + reportingName))
				priviousHash = (Hashtable) previousHash.get("PreviousSessions:" + reportingName);
			
			if (isDebugOn)
			{
				System.out.println("[HrznPODFarmsTest] farm result --> " + arrList + "  farmsDetails ==>"+ farmsDetails);
				System.out.println("[HrznPODFarmsTest] TotDesktopHash --> " + TotDesktopHash);
				System.out.println("[HrznPODFarmsTest] TotPoolUsageHash --> " + TotPoolUsageHash);
				System.out.println("[HrznPODFarmsTest] TotAppHash --> " + TotAppHash);
				System.out.println("[HrznPODFarmsTest] DateFormtStr =>" + DateFormtStr);
				System.out.println("[HrznPODFarmsTest] conncted and disconnected hash  --> " + priviousHash);
			}
			
			Enumeration enumHrznPODFarms = farmsDetails.keys(); 
			while(enumHrznPODFarms.hasMoreElements()) 
			{
				// Collects one '~!~' record per valid host line of the farm; its size becomes the
				// TotDesktop count.
				ArrayList totalAppPoolName = new ArrayList();
				// session lists are filled per farm by getTotalSessions
				activeDesktop = new ArrayList();
				inActiveDesktop = new ArrayList();
				activeApp = new ArrayList();
				inActiveApp = new ArrayList();
				pcoipSession = new ArrayList();
				blastSession = new ArrayList();
				rdpSession = new ArrayList();
				totRemote_list = new ArrayList();
				
				// FarmStatus, loadBalanceMode and UnusedSession start at -5 and keep that value
				// when nothing is parsed; the counts start at 0 and stay 0 when their list is
				// empty.
				double FarmStatus = -5;
				double loadBalanceMode = -5;
				double TotDesktop =	0;  
				double TotReg_App = 0;
				double ActiveDesktopSess = 0;
				double InActiveDesktopSess = 0;
				double ActiveAppSess = 0;
				double InActiveAppSess = 0;
				double PCOIPSession = 0;
				double TotalRemoteSession = 0;
				double BlastSession = 0;
				double RDPSession = 0;
				double UnusedSession = -5;

				String Entity = (String) enumHrznPODFarms.nextElement(); 
				if (Entity == null || Entity.trim().length() == 0)
				{
					continue;
				}
				
				Entity = Entity.trim();
				ArrayList farm_list = (ArrayList) farmsDetails.get(Entity);
				
				if (farm_list != null && farm_list.size() > 0)
				{
					int size = farm_list.size();
					for (int i = 0; i < size; i++) 
					{
						String line = (String) farm_list.get(i);
						if (line == null || line.trim().length() == 0)
						{
							continue;
						}
						
						line = line.trim();
						StringTokenizer strTok = new StringTokenizer(line, "#");
						// Farm lines need at least eleven '#' fields: field 0 is the farm name, 3
						// the host name, 9 the status and 10 the load-balance mode; the rest are
						// skipped.
						if(strTok.countTokens() < 11)
						{
							System.out.println("[HrznPODFarmsTest] If token count is less than 11. so it will continue ");
							continue;
						}
						
						strTok.nextToken();
						if(Entity == null || Entity.trim().length() == 0)
						{
							System.out.println("[ " + entity + " ] farm name is empty. so it will return for line =>" + line);
							continue;
						}
						
						strTok.nextToken();
						strTok.nextToken();
						String host_name = strTok.nextToken();
						strTok.nextToken();
						strTok.nextToken();
						strTok.nextToken();
						strTok.nextToken();
						strTok.nextToken();
						String strFarmStatus = strTok.nextToken();
						String strloadBalancerMode = strTok.nextToken();
						String host_ip_add = "-"; 
							
						// "True" in any case gives 1 and any other text gives 0. StringTokenizer
						// never returns empty tokens, so a farm with at least one valid line
						// always gets a status here.
						if(strFarmStatus != null && strFarmStatus.length() >0)
						{
							if(strFarmStatus.trim().equalsIgnoreCase("True"))
								FarmStatus = 1;
							else
								FarmStatus = 0;
						}
						
						// Each host line overwrites status and mode, so the farm reports the
						// values from its last valid line.
						if(strloadBalancerMode!= null && strloadBalancerMode.length() >0)
							loadBalanceMode = EgLangInfo.getDoubleValue(strloadBalancerMode.trim());

						// Sessions are collected before the address lookup, so a lookup failure
						// only leaves host_ip_add as "-" and loses no sessions. The lookup uses
						// the part before the first dot, e.g. "h1.a.b" resolves "h1"; a name
						// without a dot is not looked up.
						try{
								if(host_name != null && host_name.trim().length() > 0)
								{
									host_name = host_name.trim();  
									getTotalSessions(host_name, Entity, TotPoolUsageHash,priviousHash);
									if(host_name.indexOf(".") > -1)
									{
										host_ip_add = InetAddress.getByName(host_name.substring(0, host_name.indexOf("."))).getHostAddress();
									}
								}
							}catch(Exception e)
							{  
								System.err.println("[" + entity + "] host name is not resolved for this address =>"+host_ip_add);
							}
						
						// "Yes" when the farm has at least one RDS or TerminalService desktop line
						// in TotDesktopHash.
						String strShowHosts = "No";
						if(TotDesktopHash != null && TotDesktopHash.size() > 0 && TotDesktopHash.containsKey(Entity))
							strShowHosts = "Yes";
						
						// Record layout: farm, host, address, Yes/No, joined by "~!~".
						totalAppPoolName.add(Entity  + "~!~" +  host_name + "~!~" +host_ip_add + "~!~" + strShowHosts);
						
					} 
				}
					
				// A farm without valid host lines keeps TotDesktop at 0 and gets no
				// totalDesktops_DD entry, but it still gets a measure row below.
				if(totalAppPoolName != null && totalAppPoolName.size() > 0)
				{
					TotDesktop = totalAppPoolName.size();
					totalDesktops_DD.put(Entity, totalAppPoolName);
				}
				
				// TotAppHash is keyed by field 1 of the application lines, so a count appears only
				// when that field equals the farm name.
				if(TotAppHash != null && TotAppHash.size() > 0 && TotAppHash.containsKey(Entity))
				{
					ArrayList totalAppName = (ArrayList) TotAppHash.get(Entity);
					if(totalAppName != null)
					{
						TotReg_App = totalAppName.size();
						totalRegApp_DD.put(Entity, totalAppName);
					}
				}
				// Each session list gives a count and, when non-empty, a detail-table entry; the
				// list stored is the one getTotalSessions filled for this farm.
				if(activeDesktop != null && activeDesktop.size() > 0)
				{
					ActiveDesktopSess = activeDesktop.size();
					activeDesktopHash_DD.put(Entity, activeDesktop);
				}
				if(inActiveDesktop != null && inActiveDesktop.size() > 0)
				{ 
					InActiveDesktopSess  = inActiveDesktop.size();
					inActiveDesktopHash_DD.put(Entity, inActiveDesktop);
				}
				if(activeApp != null && activeApp.size() > 0)
				{
					ActiveAppSess = activeApp.size();
					activeAppHash_DD.put(Entity, activeApp);
				}
				if(inActiveApp != null && inActiveApp.size() > 0)
				{
					InActiveAppSess  = inActiveApp.size();
					inactiveAppHash_DD.put(Entity, inActiveApp);
				}
				if(pcoipSession != null && pcoipSession.size() > 0)
				{
					PCOIPSession = pcoipSession.size();
					pcoipSessionHash_DD.put(Entity, pcoipSession);
				}
				if(blastSession != null && blastSession.size() > 0)
				{
					BlastSession = blastSession.size(); 
					blastSessionHash_DD.put(Entity, blastSession);
				}
				if(rdpSession != null && rdpSession.size() > 0)
				{
					RDPSession  = rdpSession.size();
					rdpSessionHash_DD.put(Entity, rdpSession);
				}
				if(totRemote_list != null && totRemote_list.size() > 0)
				{
					TotalRemoteSession = totRemote_list.size();
					remoteSessionHash_DD.put(Entity, totRemote_list);
				}

				// Twelve values in fixed order: desktops, registered apps, total remote sessions,
				// active and inactive desktop sessions, active and inactive app sessions, farm
				// status, load-balance mode, then the three protocol counts. UnusedSession is not
				// included.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(TotDesktop));
				valueList.add(new Double(TotReg_App));
				valueList.add(new Double(TotalRemoteSession));
				valueList.add(new Double(ActiveDesktopSess));
				valueList.add(new Double(InActiveDesktopSess));
				valueList.add(new Double(ActiveAppSess));
				valueList.add(new Double(InActiveAppSess));
				valueList.add(new Double(FarmStatus));
				valueList.add(new Double(loadBalanceMode));
				
				valueList.add(new Double(PCOIPSession));
				valueList.add(new Double(BlastSession));
				valueList.add(new Double(RDPSession));

				if(isDebugOn){
					System.out.println("[HrznPODFarmsTest] farm_name ->" + Entity + " measureList ->" + valueList);
				}
				addNewMeasure(Entity,valueList);
			}
			
			
		}
		catch(Exception e)
		{
			String strError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", strError);
		}
	}

	/**
	 * Groups trimmed farm lines by trimmed field 0, dropping lines with fewer than eleven fields
	 * or a blank name. For example, lines "F1#…#h1#…" and "F1#…#h2#…" give F1 mapped to both
	 * lines. If an exception occurs, the groups built so far are returned.
	 */
	private Hashtable getFarmDetails(ArrayList farmsList)
	{
		Hashtable farmsHash = new Hashtable();
		String Line = "";
		String farm_name = "";
		
		try
		{
			
			int size = farmsList.size();
			for(int i=0; i < size; i++)
			{
				
				Line = (String) farmsList.get(i);
				if(Line == null || Line.trim().length() == 0)
					continue;
					
				Line = Line.trim();
				StringTokenizer strTok = new StringTokenizer(Line, "#");
				if(strTok.countTokens() < 11)
					continue;

				farm_name  = strTok.nextToken();
				
				if(farm_name == null || farm_name.trim().length() == 0)
					continue;
				
				farm_name = farm_name.trim();
				ArrayList farmlist = null;
				if(farmsHash != null && farmsHash.size() > 0 && farmsHash.containsKey(farm_name))
				{
					farmlist = (ArrayList) farmsHash.get(farm_name);
					if(farmlist == null)
						farmlist = new ArrayList();
					
					farmlist.add(Line);
					farmsHash.put(farm_name, farmlist);	
				}
				else
				{
					farmlist = new ArrayList();
					farmlist.add(Line);
					farmsHash.put(farm_name, farmlist);
				}
			} 
		} 
		catch(Exception e)
		{
			String strError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, strError);
		}
		return farmsHash;
	}

	 
	/**
	 * Finds pool-usage entries whose key equals host_name ignoring case and turns each usage line
	 * into one '~!~' session record tagged with farm_name. Every record goes to totRemote_list, to
	 * at most one protocol list and to at most one desktop or application state list. Results land
	 * in the instance lists, so computeMeasures must reset them for each farm before calling this.
	 */
	private void getTotalSessions(String host_name, String farm_name, Hashtable totPoolUsageHash, Hashtable priviousHash)
	{
		try
		{
			
			if(totPoolUsageHash != null && totPoolUsageHash.size() > 0)
			{
				Enumeration poolEnum = totPoolUsageHash.keys();
				while(poolEnum.hasMoreElements())
				{	
					String poolName = (String) poolEnum.nextElement();
					if(poolName == null || poolName.length() == 0)
						continue;
						
					poolName = poolName.trim();
					if(!poolName.equalsIgnoreCase(host_name))
						continue;
					
					ArrayList poolUsageList = (ArrayList) totPoolUsageHash.get(poolName);
					if(poolUsageList == null || poolUsageList.size() == 0)
					{
						System.out.println("[" + entity + "] there is no usage is available in host =>" + poolName);
						continue;
					}
				
					int size = poolUsageList.size();
					for (int i= 0; i < size; i++) 
					{
						String line = (String) poolUsageList.get(i);
						if(line == null || line.trim().length() == 0)
							continue;
						
						line = line.trim();
						StringTokenizer strTok = new StringTokenizer(line, "#");
						// Usage lines need ten '#' fields: 1 user, 2 start time, 3 client machine,
						// 4 duration in milliseconds, 6 state, 7 protocol, 8 session type, 9
						// session ID; fields 0 and 5 are skipped.
						if(strTok.countTokens() < 10)
							continue;
						
						strTok.nextToken();
						String session_user = strTok.nextToken();
						String start_time = strTok.nextToken();
						String client_machine_name = strTok.nextToken();
						String Duration = strTok.nextToken();
						strTok.nextToken();
						String State = strTok.nextToken();
						String Resource_protocol = strTok.nextToken();
						String Session_Type = strTok.nextToken();
						String SessionID = strTok.nextToken(); 
						
						// The client name is cut at the first dot before the lookup, and the
						// record carries that short name; without a dot it stays whole and the
						// address stays "N/A".
						String host_ip_add = "N/A";
						try{
							if(client_machine_name != null && client_machine_name.trim().length() > 0 ){
								client_machine_name = client_machine_name.trim();
								if(client_machine_name.indexOf(".") > -1)
								{
									client_machine_name = client_machine_name.substring(0, client_machine_name.indexOf("."));
									host_ip_add = InetAddress.getByName(client_machine_name).getHostAddress();
								}
							}
						}catch(Exception e)
						{  
							System.err.println("[" + entity + "] host name is not resolved for this address =>" + host_ip_add);
						}
					 
						System.out.println("[" + entity + "] DateFormtStr =>" + DateFormtStr);
						// The pattern is split on whitespace. With three or more parts, only the
						// first three are kept and a third part of "tt" or "t" becomes "a", so
						// "M/d/yyyy h:mm:ss tt" becomes "M/d/yyyy h:mm:ss a". Fewer parts leave
						// the pattern unchanged.
						StringTokenizer strTokDate = new StringTokenizer(DateFormtStr); 
						if(strTokDate.countTokens()	>= 3)
						{
							String str1 = strTokDate.nextToken().trim();
							String str2 = strTokDate.nextToken().trim();
							String str3 = strTokDate.nextToken().trim();

							if(str3!= null && str3.trim().length() > 0) 
							{
								str3 = str3.trim();
								if(str3.equalsIgnoreCase("tt") || str3.equalsIgnoreCase("t"))
									str3 = "a";
								DateFormtStr = str1 + " " + str2 + " " + str3;
							}
							else
								DateFormtStr = str1 + " " + str2;
						}

						// On success start_time is replaced by the dateInfo rendering of the
						// parsed instant; if parsing fails, the exception is swallowed and
						// start_time keeps its raw text.
						long lngDate = 0l;
						try {
							SimpleDateFormat df = new SimpleDateFormat(DateFormtStr);
							Date dt = df.parse(start_time);
							lngDate = dt.getTime();
							start_time = dateInfo.egetDate(lngDate);
							System.out.println("[" + entity + "] start_time ==>" + start_time);
						} 
						catch (Exception e)
						{
						}
							
						String durInfo = "-";
						if(Duration != null && Duration.trim().length() > 0)
						{
							Duration = Duration.trim();
							// A non-numeric duration leaves durInfo as "-". Example:
							// 5400000 ms -> 5400 s -> 90 min -> "1 hours 30 minutes".
							try {
								long durInMill = Long.parseLong(Duration);
								// Minutes are truncated and hours do not wrap at 24: 59999 ms
								// gives "0 hours 0 minutes", and 90000000 ms gives 1500 minutes,
								// i.e. "25 hours 0 minutes".
								durInMill = durInMill/1000;
								durInMill = durInMill/60;
								long hours = durInMill/60;
								long minutes = durInMill%60;
								durInfo = hours + " hours " + minutes + " minutes";
							} catch (NumberFormatException nfe) {
							}
						}
						
						// Only IDs containing "Session/" yield a connection ID, taken after the
						// first slash, so "Session/abc" gives "abc"; any other ID stays "unknown".
						String strConnectID = "unknown";
						 
						if(SessionID != null && SessionID.trim().length() > 0)
						{
							SessionID = SessionID.trim();
							if(SessionID.indexOf("Session/") > -1)
							{
								strConnectID = SessionID.substring(SessionID.indexOf("/")+1);
							}
						}
					
						// For a disconnected session whose connection ID is in the
						// previous-sessions table, the protocol comes from that table instead of
						// from the usage line.
						if(State != null && State.trim().length() > 0 && priviousHash  != null)
						{
							State = State.trim();
							if(State.equalsIgnoreCase("disconnected") && strConnectID != null && priviousHash.containsKey(strConnectID))
							{
								Resource_protocol = (String) priviousHash.get(strConnectID);
								System.out.println("[" + entity + "] protocol =>" + Resource_protocol);
							}
						}

						// Eight fields joined by "~!~": user, farm, start time, client name,
						// duration text, state, protocol, client address.
						String remote_sess_info = session_user + "~!~"
													+ farm_name + "~!~"
													+ start_time + "~!~"
													+ client_machine_name + "~!~"
													+ durInfo + "~!~"
													+ State + "~!~"
													+ Resource_protocol + "~!~"
													+ host_ip_add;
						  
						totRemote_list.add(remote_sess_info);
						
						
						// The protocol match ignores case; any other protocol is counted only in
						// the total.
						if(Resource_protocol != null && Resource_protocol.trim().length() > 0)
						{
							Resource_protocol = Resource_protocol.trim();
							if(Resource_protocol.equalsIgnoreCase("PCOIP"))
								pcoipSession.add(remote_sess_info); 
							else if(Resource_protocol.equalsIgnoreCase("BLAST"))
								blastSession.add(remote_sess_info); 
							else if(Resource_protocol.equalsIgnoreCase("RDP"))
								rdpSession.add(remote_sess_info); 
						}
						
						// Only connected and disconnected desktop or application sessions are
						// split out; other states or types appear only in totRemote_list.
						if(Session_Type != null && Session_Type.trim().length() > 0 && State != null && State.trim().length() > 0 )
						{
							Session_Type = Session_Type.trim();
							if(Session_Type.equalsIgnoreCase("desktop"))
							{
								if(State.equalsIgnoreCase("connected"))
									activeDesktop.add(remote_sess_info);
								else if(State.equalsIgnoreCase("disconnected"))
									inActiveDesktop.add(remote_sess_info);
							}	
							else if(Session_Type.equalsIgnoreCase("application"))
							{
								if(State.equalsIgnoreCase("connected"))
									activeApp.add(remote_sess_info);
								else if(State.equalsIgnoreCase("disconnected"))
									inActiveApp.add(remote_sess_info);
							}
							
						} 
					} 
				
				}
			}
		} 
		catch(Exception e)
		{
			String strError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, strError);
		}
	}

	
	/**
	 * Groups trimmed application lines by trimmed field 1, skipping lines with fewer than five
	 * fields or a field 1 of "-". Each group's size becomes the registered-application count for
	 * the farm of that name.
	 */
	private Hashtable getAppsForFarm(ArrayList farmsList)
	{
		Hashtable appsHash = new Hashtable();
		String Line = "";
		 
		try
		{
			int size =farmsList.size();
			for(int i=0; i < size; i++)
			{
				Line = (String) farmsList.get(i);
				if(Line == null || Line.length() == 0)
					continue;
				
				Line = Line.trim();
				StringTokenizer strTok = new StringTokenizer(Line, "#");
				if(strTok.countTokens() < 5)
					continue;
				
				strTok.nextToken();
				String appPoolName = strTok.nextToken();
				if(appPoolName == null || appPoolName.trim().length() == 0)
					continue;
				
				appPoolName = appPoolName.trim();
				if(appPoolName.equalsIgnoreCase("-"))
					continue;

				ArrayList Applist = null;
				if(appsHash != null && appsHash.size() > 0 && appsHash.containsKey(appPoolName))
				{
					Applist = (ArrayList) appsHash.get(appPoolName);
					if(Applist == null || Applist.size() == 0)
						Applist = new ArrayList();

					Applist.add(Line);
					appsHash.put(appPoolName, Applist);	
				}
				else
				{
					Applist = new ArrayList();
					Applist.add(Line);
					appsHash.put(appPoolName, Applist);
				}
			} 
		} 
		catch(Exception e)
		{
			String strError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", strError);
		}
		System.out.println("[" + entity + "] appPoolName_DD  =>" + appsHash);
		return appsHash;
	}
	
	/**
	 * Keeps only lines whose field 12 is RDS or TerminalService in any case, grouped by trimmed
	 * field 1. A line needs thirteen fields, and a field 1 of "-" is skipped. Lines are stored
	 * untrimmed, and computeMeasures only checks whether a farm has a group, to set the Yes/No
	 * host flag.
	 */
	private Hashtable getFarmDesktopDetails(ArrayList farmsList)
	{
		Hashtable totalDesktops = new Hashtable();
		String Line = "";
		String farmName = "";

		try
		{
			int size = farmsList.size();
			for(int i=0; i < size; i++)
			{
				Line = (String) farmsList.get(i);
				if(Line == null || Line.trim().length() == 0)
					continue;
					
				StringTokenizer strTok = new StringTokenizer(Line, "#");
				if(strTok.countTokens() < 13)
					continue;

				strTok.nextToken();
				farmName  = strTok.nextToken();
				
				if(farmName == null || farmName.trim().length() == 0)
					continue;
				
				farmName = farmName.trim();
				if(farmName.equalsIgnoreCase("-"))
					continue;
				
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken();
				strTok.nextToken(); 
				String type = strTok.nextToken();
				
				if(type == null || type.trim().length() == 0)
					continue;
				
				type = type.trim();
				if(type.equalsIgnoreCase("RDS") || type.equalsIgnoreCase("TerminalService"))
				{
					System.out.println("[" + entity + "] farmName ==>" + farmName);
					if(totalDesktops != null  && totalDesktops.containsKey(farmName))
					{
						ArrayList existingList = (ArrayList) totalDesktops.get(farmName);
						if(existingList == null)
							existingList = new ArrayList();
							
						existingList.add(Line);
						totalDesktops.put(farmName, existingList );
					}
					else
					{
						ArrayList newList = new ArrayList();
						newList.add(Line);
						totalDesktops.put(farmName, newList);
					}	
				}
			}
		} 
		catch(Exception e)
		{
			String strError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", strError);
		}
		System.out.println("[" + entity + "] [getFarmDesktopDetails] totalDesktop =>" + totalDesktops);
		return totalDesktops;
	}
	 

}
