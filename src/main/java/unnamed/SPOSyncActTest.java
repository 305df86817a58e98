/*
 * Turns one batch of synchronization activity lines from getActResult("SPOSyncActTest") into one
 * measure list and seven detail-row lists. getFriendlyNames first loads the map of operation codes
 * to display names from eg_tests.ini, and the branches use it to translate operation and group
 * codes. Each line is matched by its prefix and feeds a counter, the user set or a capped detail
 * list. The counters, plus any values from the "Synchronization Operations Count" line, go to
 * addNewMeasure in one call. The detail lists are package-visible and only freeTest empties them.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class SPOSyncActTest extends SPOActvtyOperationsBase {
	/**
	 * Maps an operation or group code to its friendly name. getFriendlyNames overwrites matching
	 * keys on each run, and freeTest does not clear the map.
	 */
	private LinkedHashMap syncLHM = new LinkedHashMap();
	private String fldseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * Detail rows of eleven separator-joined columns. computeMeasures never clears these lists, so
	 * rows add up across calls until freeTest, and the size cap counts all of them.
	 */
	ArrayList usyncOpertnDD = new ArrayList();
	ArrayList usyncUsersDD = new ArrayList();
	ArrayList usyncClientIPDD = new ArrayList();
	ArrayList usyncSitesDD = new ArrayList();
	ArrayList usyncItemsDD = new ArrayList();
	ArrayList usyncDestDD = new ArrayList();
	ArrayList usyncUsrAgentDD = new ArrayList();
	
	public SPOSyncActTest( String[] input ) {
		super( input );
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		
		if (fldseptr.length() == 0){
			EgTesterInfo obj = new EgTesterInfo("agent");
			fldseptr = obj.getDDSeparator1();
		}
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try
		{
			// Fills syncLHM before any lookup; a name not listed in the ini gives null, which
			// shows up as the text "null".
			getFriendlyNames();
			ArrayList calculatedMeasures = new ArrayList();
			ArrayList ActvtyLst = getActResult("SPOSyncActTest");
			
			String syncOpCountInfo = "";
			// sumOps adds up the per-operation counts and countOps counts the operation lines; two
			// lines with counts 4 and 6 give 10 and 2.
			int sumOps = 0;
			int countOps = 0;
			int clientCount = 0;
			int siteCount = 0;
			int itemCount = 0;
			int destCount = 0;
			int userAgentCount = 0;
			
			// Users are counted by distinct ID, so repeated SyncUsers lines for one ID add only
			// one user.
			HashSet usersSet = new HashSet();
			
			if((ActvtyLst != null) && (ActvtyLst.size()>0))
			{
				for(int j = 0;j < ActvtyLst.size();j++)
				{
					String info = ActvtyLst.get(j).toString().trim();
					if(info !=null && info != "")
					{
						if(info.startsWith("Synchronization Operations Count"))
						{
							// If several such lines arrive, the last one wins.
							syncOpCountInfo = info;
						}
						if(info.startsWith("SyncOpeartion"))
						{
							// StringTokenizer treats "~!~" as a set of delimiter characters, so
							// any '~' or '!' splits and empty tokens between them are skipped. A
							// value holding either character gets split too.
							StringTokenizer stk = new StringTokenizer(info,"~!~");
							stk.nextToken();
							String opName = stk.nextToken().trim();
							String opCount = stk.nextToken().trim();
							// A count that is not a number throws, which sends the whole method to
							// the catch with no measures added.
							int opCnt = Integer.parseInt(opCount);
							sumOps = sumOps + opCnt;
							countOps = countOps + 1;
							
							String value = syncLHM.get(opName) + fldseptr + opCount;
							usyncOpertnDD.add(value);
						}
						if(info.startsWith("SyncUsers"))
						{
							StringTokenizer stk = new StringTokenizer(info,"~!~");
							stk.nextToken();
							String userDetails = stk.nextToken().trim();
							// The user detail is "ID#name#groups#permission", with comma-separated
							// group codes each translated through syncLHM. The ID goes in column
							// 3, the name in 4, the permission in 10 and the groups in 11.
							StringTokenizer stk1 = new StringTokenizer(userDetails,"#");
							String userID = stk1.nextToken();
							String UserName = stk1.nextToken();
							usersSet.add(userID);
							String groupinfo = stk1.nextToken();
							String groups = "";
							StringTokenizer stk2 = new StringTokenizer(groupinfo,",");
							int i=1;
							while(stk2.hasMoreTokens())
							{
								String group = stk2.nextToken().trim();
								if(i == 1)
								{
									groups = String.valueOf(syncLHM.get(group));
									i++;
								}
								else
								{
									groups = groups + "," +String.valueOf(syncLHM.get(group));
								}
							}
							String permiName = stk1.nextToken();
							String DDuserinfo = ""  + fldseptr + ""  + fldseptr + userID + fldseptr + UserName + fldseptr + "" + fldseptr + "" + fldseptr + ""  + fldseptr + "" + fldseptr + "" + fldseptr + permiName  + fldseptr + groups;
							// The size check runs before adding, so a list holds at most eleven
							// rows; the counters and the user set still take every line.
							if(usyncUsersDD.size() <= 10)
							{
								usyncUsersDD.add(DDuserinfo);
							}
						}
						if(info.startsWith("SyncClientIP"))
						{
							// The fields are split on '#': prefix, client IP, comma-separated
							// operations, policy. The IP lands in column 4, the policy in 10 and
							// the translated operations in 11.
							StringTokenizer stk = new StringTokenizer(info,"#");
							stk.nextToken();
							String clientIP = stk.nextToken().trim();
							String OpartnName = stk.nextToken();
							String OprtnName = "";
							StringTokenizer stk1 = new StringTokenizer(OpartnName,",");
							int idx = 1;
							while(stk1.hasMoreTokens())
							{
								String name = stk1.nextToken().trim();
								if(idx == 1)
								{
									OprtnName = String.valueOf(syncLHM.get(name));
									idx++;
								}
								else
								{
									OprtnName = OprtnName + "," + String.valueOf(syncLHM.get(name));
								}
							}
							String policyName = stk.nextToken();
							clientCount++; 
							String DDclientinfo = ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + clientIP + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + policyName  + fldseptr + OprtnName;
							if(usyncClientIPDD.size() <= 10)
							{
								usyncClientIPDD.add(DDclientinfo);
							}
						}
						if(info.startsWith("SyncSites"))
						{
							// The fields are prefix, site URL, site ID, operations and policy; the
							// ID goes in column 5 and the URL in 6.
							StringTokenizer stk = new StringTokenizer(info,"#");
							stk.nextToken();
							String SiteUrl = stk.nextToken().trim();
							String SiteId = stk.nextToken().trim();
							String OpartnName = stk.nextToken().trim();
							String OprtnName = "";
							StringTokenizer stk1 = new StringTokenizer(OpartnName,",");
							int idx = 1;
							while(stk1.hasMoreTokens())
							{
								String name = stk1.nextToken().trim();
								if(idx == 1)
								{
									OprtnName = String.valueOf(syncLHM.get(name));
									idx++;
								}
								else
								{
									OprtnName = OprtnName + "," + String.valueOf(syncLHM.get(name));
								}
							}
							String policyName = stk.nextToken().trim();
							siteCount++; 
							String DDclientinfo = ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + SiteId + fldseptr +SiteUrl + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + policyName  + fldseptr + OprtnName;
							if(usyncSitesDD.size() <= 10)
							{
								usyncSitesDD.add(DDclientinfo);
							}
						}
						if(info.startsWith("Syncitems"))
						{
							// The prefix is matched case-sensitively as "Syncitems". The fields
							// are prefix, site URL, operations and policy, and the URL goes in
							// column 7.
							StringTokenizer stk = new StringTokenizer(info,"#");
							stk.nextToken();
							String SiteUrl = stk.nextToken().trim();
							String OpartnName = stk.nextToken().trim();
							String OprtnName = "";
							StringTokenizer stk1 = new StringTokenizer(OpartnName,",");
							int idx = 1;
							while(stk1.hasMoreTokens())
							{
								String name = stk1.nextToken().trim();
								if(idx == 1)
								{
									OprtnName = String.valueOf(syncLHM.get(name));
									idx++;
								}
								else
								{
									OprtnName = OprtnName + "," + String.valueOf(syncLHM.get(name));
								}
							}
							String policyName = stk.nextToken().trim();
							itemCount++; 
							String DDclientinfo = ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr +""  + fldseptr + SiteUrl + fldseptr + ""  + fldseptr + ""  + fldseptr + policyName  + fldseptr + OprtnName;
							if(usyncItemsDD.size() <= 10)
							{
								usyncItemsDD.add(DDclientinfo);
							}
						}
						if(info.startsWith("SyncDestination"))
						{
							// Same layout as the items line, but the URL goes in column 8.
							StringTokenizer stk = new StringTokenizer(info,"#");
							stk.nextToken();
							String SiteUrl = stk.nextToken().trim();
							String OpartnName = stk.nextToken().trim();
							String OprtnName = "";
							StringTokenizer stk1 = new StringTokenizer(OpartnName,",");
							int idx = 1;
							while(stk1.hasMoreTokens())
							{
								String name = stk1.nextToken().trim();
								if(idx == 1)
								{
									OprtnName = String.valueOf(syncLHM.get(name));
									idx++;
								}
								else
								{
									OprtnName = OprtnName + "," + String.valueOf(syncLHM.get(name));
								}
							}
							String policyName = stk.nextToken().trim();
							destCount++; 
							String DDclientinfo = ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr +""  + fldseptr + ""  + fldseptr + SiteUrl + fldseptr + ""  + fldseptr + policyName  + fldseptr + OprtnName;
							if(usyncDestDD.size() <= 10)
							{
								usyncDestDD.add(DDclientinfo);
							}
						}
						if(info.startsWith("SyncUserAgent"))
						{
							// The fields are prefix, user ID and agent string, split on the "~!~"
							// characters. The ID goes in column 9, the agent in 10, and column 11
							// stays empty.
							StringTokenizer stk = new StringTokenizer(info,"~!~");
							stk.nextToken();
							String userID = stk.nextToken().trim();
							String userAgent = stk.nextToken().trim();
							userAgentCount++; 
							String DDclientinfo = ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr + ""  + fldseptr +""  + fldseptr + ""  + fldseptr + ""  + fldseptr + userID + fldseptr + userAgent  + fldseptr + "";
							if(usyncUsrAgentDD.size() <= 10)
							{
								usyncUsrAgentDD.add(DDclientinfo);
							}
						}
						
					}
				}
			}
			// The first eight measures are fixed: total operations, operation lines and distinct
			// users, then the counts of client-IP, site, item, destination and user-agent lines.
			calculatedMeasures.add(new Double(sumOps));
			calculatedMeasures.add(new Double(countOps));
			calculatedMeasures.add(new Double(usersSet.size()));
			calculatedMeasures.add(new Double(clientCount));
			calculatedMeasures.add(new Double(siteCount));
			calculatedMeasures.add(new Double(itemCount));
			calculatedMeasures.add(new Double(destCount));
			calculatedMeasures.add(new Double(userAgentCount));
			// Every token after the label is parsed as a Double and appended, so "Synchronization
			// Operations Count~!~5~!~3" adds 5 and 3 as measures nine and ten. Without such a line
			// only eight measures are sent.
			if(syncOpCountInfo != "")
			{
				StringTokenizer stk = new StringTokenizer(syncOpCountInfo,"~!~");
				String[] value = new String[stk.countTokens()];
				int i = 0;
				while(stk.hasMoreTokens())
				{
					value[i] = stk.nextToken();
					i += 1;
				}
				for(int k = 1;k < value.length;k++)
				{
					calculatedMeasures.add(new Double(value[k]));
				}
			}
			addNewMeasure(calculatedMeasures);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSyncActTest");
		}
	}
    
    @Override
    public void freeTest()
    {
    	usyncOpertnDD = new ArrayList();
    	usyncUsersDD = new ArrayList();
    	usyncClientIPDD = new ArrayList();
    	usyncSitesDD = new ArrayList();
    	usyncItemsDD = new ArrayList();
    	usyncDestDD = new ArrayList();
    	usyncUsrAgentDD = new ArrayList();
    }
	
	private void getFriendlyNames()
	{
		// The "Synchronization activities" value in section O365_Activities is a comma-separated
		// list of "x#friendly#operation" entries. The first part is skipped, so "1#Upload
		// file#FileUploaded" maps "FileUploaded" to "Upload file". An entry with fewer than three
		// parts throws, which ends up in computeMeasures' catch.
		IniFile eg_tests_ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String fridlyName = eg_tests_ini.getValue("O365_Activities", "Synchronization activities");
		StringTokenizer stk = new StringTokenizer(fridlyName,",");
		while(stk.hasMoreTokens())
		{
			String details = stk.nextToken();
			StringTokenizer stk1 = new StringTokenizer(details,"#");
			stk1.nextToken();
			String frnd = stk1.nextToken();
			String oprtion = stk1.nextToken();
			syncLHM.put(oprtion, frnd);
		}
	}
}
