/*
 * Collects a per-host inventory of published applications by running a script and parsing its
 * marked sections into three Properties maps keyed by display name: settings plus servers, users,
 * and groups. The script is a VBScript run through cscript, or a PowerShell script when isXenApp6
 * is set. computeValues is the entry point: it serialises instances that share a reportingName on
 * one lock, runs getValues at most about once per measurePeriod, and then loads the maps from
 * static caches keyed by reportingName, so instances for one host reuse one parse. getValues first
 * resolves the host name through setMyHostname and getHostname, builds the command once, runs it
 * and parses the output. userList and groupList consume the users and groups blocks and hand back
 * the row index where they stopped.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CtxApps extends GenericTest {

	private EgUtilities egu = null; //used for execution of local commands only
	/**
	 * Built on the first getValues call. While it is empty, getValues rebuilds the command and,
	 * locally, looks up isXenApp6 again; once set, both steps are skipped.
	 */
	private String strCommand = "";
	/**
	 * Static caches keyed by reportingName and shared by all instances; getValues writes them and
	 * computeValues reads them back.
	 */
	static Hashtable appsInfoHash = new Hashtable();
	static Hashtable appsUsersHash = new Hashtable();
	static Hashtable appsGroupsHash = new Hashtable();
	Properties appsInfo;
	Properties appsUsers;
	Properties appsGroups;	
	/**
	 * Time in milliseconds of the last refresh per reportingName, used by computeValues to
	 * throttle getValues.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * One lock object per reportingName, created on demand under the syncFlag lock.
	 */
	private static Hashtable syncHash = new Hashtable();
	private static String syncFlag = new String("sree!");
	
	private static String hostSync = new String("hostSync");
	
	/**
	 * Selects the PowerShell path for local runs and makes agentless runs return false.
	 */
	private boolean isXenApp6 = false;
	
	private XCmdGeneric xcmdG = null;
	
	/**
	 * Counts agentless runs; the remote script check runs only when this is 0, so once every
	 * maxCheckCt (24) calls.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;
	
	/**
	 * Holds the host name passed to the script as its argument, filled once by setMyHostname.
	 */
	private String strIpAddress = "";
		
	public CtxApps(String[] args)	{
		super(args);		
	}
	
	private String getHostname()
	{
		String localhostname = null;
		if ( ! meAgentless )
		{
			try 
			{
				localhostname = InetAddress.getLocalHost().getHostName();
			} 
			catch (UnknownHostException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			InetAddress inetAddress = null;
			try 
			{
				inetAddress = InetAddress.getByName(targetHost);
				localhostname = inetAddress.getHostName();
				if ( localhostname != null && localhostname.length() > 0 && 
				(localhostname.indexOf("." ) > -1) &&
				!localhostname.equals(inetAddress.getHostAddress()) )
				{
					localhostname = localhostname.substring(0, localhostname.indexOf(".")).trim();
				}
				
				
			} 
			catch (UnknownHostException e) 
			{
				e.printStackTrace();
			}					
		}
		
		return localhostname;
	}
		
	/**
	 * Runs strCommand locally; element 0 of the result is the list of output lines. A result with
	 * fewer than two elements counts as a failure that sets configError and returns null.
	 */
	private ArrayList getMeasures()
	{
		ArrayList tmplist = null;
		tmplist = egu.getExecOutputLines(strCommand);
		if (tmplist != null  && tmplist.size() >=2  ){			
			return (ArrayList)tmplist.get(0);
		}
		else {
			System.out.println("Cannot run the executable : " + strCommand);
	        configError = true;
			return null;
		}		
	}
   
    /**
     * Called with the index of the '#Users - start' row. Concatenates every following row, with no
     * separator, until '#Users - end' and stores the text under the display name. A 'List of users
     * for <name>' row replaces that name with the text after the prefix (17 characters plus a
     * space). Returns the end marker's index so the caller's loop increment steps past it. An
     * empty list is still stored.
     */
    private int userList(ArrayList equationInfo, String dispName, int currRowIndex )
	{
		String eleUserList = "";		
		String currRow = new String ("");
		int spcae = 0;
			
		currRowIndex++;
		currRow = (String)equationInfo.get(currRowIndex);	
		
		while (  (!currRow.startsWith("#Users - end")) )
		{		
			currRow= currRow.trim();
			
			if(currRow.startsWith("List of users for"))
			{
				spcae = currRow.indexOf("List of users for");
				dispName = currRow.substring(spcae+18,currRow.length());
				dispName = dispName.trim();
			}	
			else
			{
				
				eleUserList = eleUserList +  currRow;
				
			}
			currRowIndex++;					
			currRow = (String)equationInfo.get(currRowIndex );			
		}
		
		appsUsers.put(dispName, eleUserList);
		// Republishing after each block keeps the static cache holding the entries parsed so far.
		appsUsersHash.put(reportingName, appsUsers);
		
		return currRowIndex;		
	}
	
	/**
	 * Same scheme as userList for the groups block, skipping a 19-character prefix. Unlike users,
	 * an empty group list is not stored, though the map is still published.
	 */
	private int groupList(ArrayList equationInfo, String dispName, int currRowIndex )
	{
		String eleGrpList = "";		
		String currRow = new String ("");
		
		int spcae = 0;
		
		currRowIndex++;
		
		currRow = (String)equationInfo.get(currRowIndex);
		
		while (  (!currRow.startsWith("#Groups - end")) )
		{			
			if(currRow.startsWith("List of groups for"))
			{
				spcae = currRow.indexOf("List of groups for");
				dispName = currRow.substring(spcae+19, currRow.length() );
			}				
			else
			{
				eleGrpList = eleGrpList +  currRow;	
			}
			currRowIndex++;
			currRow = (String)equationInfo.get(currRowIndex );
		}	
		if ( !eleGrpList.equals("") )
		{
			appsGroups.put(dispName, eleGrpList);
		}
		appsGroupsHash.put(reportingName, appsGroups);	
		return currRowIndex ;		
	}

	/**
	 * Fills strIpAddress once, first through getHostname. If that gives nothing, it runs the
	 * hostname command locally or on targetHost. The empty check is repeated after taking the
	 * static hostSync lock, which also serialises these fallback lookups across instances.
	 */
	private void setMyHostname()
	{
		if ( strIpAddress == null || strIpAddress.length() == 0 )
		{
			strIpAddress = getHostname();
			
			if ( strIpAddress == null || strIpAddress.length() == 0 )
			{
				synchronized(hostSync)
				{
					if ( strIpAddress == null || strIpAddress.length() == 0 )
					{
						ArrayList resultList = null;
						
						if ( ! meAgentless )
						{
							egu = EgUtilities.createInstance();
							resultList = egu.getExecOutputLines("hostname");
						}
						else
						{
							//Run xcmd for hostname
							XCmdGeneric localxcmd = new XCmdGeneric(targetHost);
							resultList = localxcmd.executeRemoteCommand("hostname");
						}
						
						if ( resultList != null && resultList.size() > 0 )
						{
							// Element 0 holds the output lines. Lines containing Ok or EgDone are
							// runner status lines and are skipped; the first other non-empty line
							// is taken as the name.
							ArrayList subList = (ArrayList)resultList.get(0);
							
							if ( subList != null && subList.size() > 0 )
							{
								int tlistSize = subList.size();
								for ( int i = 0; i < tlistSize; i++ )
								{
									String eleline = ((String)subList.get(i)).trim();
									if ( eleline.length() != 0 )
									{
										if ( eleline.indexOf("Ok") > -1 ||
											 eleline.indexOf("EgDone") > -1 )
										{
											continue;
										}
										
										strIpAddress = eleline; //Hostname will be only First Line
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns false without touching the caches when there is no host name, no output, or no
	 * supported agentless setup. Otherwise it rebuilds the three maps from scratch and stores the
	 * settings map in appsInfoHash.
	 */
	private boolean getValues()	{
				
		setMyHostname();
		
		if ( strIpAddress == null || strIpAddress.length() == 0 )
		{
			strCommand = "";
			return false;
		}
		
		
		if ( strCommand == null || strCommand.length() == 0 )
		{
			strCommand = "cscript.exe " + EgInstallInfo.getInstallDir()+ "/lib/theapp.vbs " + strIpAddress;
					
			//This is for local execution only
			if ( ! meAgentless )
			{
				//Use EgUtilities for the commands
				egu = EgUtilities.createInstance();

				// The version comes from the shared versionHash. On a miss, XenAppHelper is run
				// once to fill it; if there is still no entry, isXenApp6 keeps its false default.
				Boolean iss = (Boolean) XenAppHelper.versionHash.get(reportingName);
				
				if ( iss == null )
				{
					//Backup Plan
					new XenAppHelper(reportingName,meAgentless).setXenAppVersion();
					iss = (Boolean) XenAppHelper.versionHash.get(reportingName);
					if ( iss != null )
					{
						isXenApp6 = iss;
					}
				}
				else
				{
					isXenApp6 = iss;
				}
			}
		}
		
		String dispName = "";
		String strName = "";
		String currRow = new String ("");		
		String appslist = "";
		int currRowIndex = 0;
		
		ArrayList subArray = null;		
		
		if ( ! meAgentless )
		{					
			if ( isXenApp6 )
			{
				String psScript = EgInstallInfo.getInstallDir() + "/lib/theapp.ps1";
				
				if(EgMainAgent.isPSSignedScriptEnabled)
					psScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/theapp.ps1";
				
				// For PowerShell, element 1 holds error lines. Any error is logged, but parsing
				// still continues with element 0, the output lines.
				subArray = egu.getExecOutputLinesForPSCommand(psScript);
	
				if (subArray != null  && subArray.size() >=2  )
				{
					ArrayList error = (ArrayList)subArray.get(1);
					
					if ( error != null && error.size() > 0 )
					{
						logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
					}
					
					subArray = (ArrayList )subArray.get(0);			
				}				
			}
			else
			{
				subArray = getMeasures();
			}
		}
		else
		{
			// Agentless collection is done only when isPerfmon is set; otherwise subArray stays
			// null and the method returns false.
			if ( isPerfmon )
			{
				//Agentless ONLY
				try
				{
					//Check for Netbios Name
					checkNbt();
					if ( nbtName == null )
					{
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						return false;
					}
					
					//Check for XenApp6 and return if it is XenApp 6
					Boolean  iss = (Boolean) XenAppHelper.versionHash.get(reportingName);
					if ( iss == null )
					{
						//Run through XenAppHelper here
						XenAppHelper ah = new XenAppHelper(nbtName, reportingName,true);
						ah.setXenAppVersion();
						iss = (Boolean) XenAppHelper.versionHash.get(reportingName);
						if ( iss != null )
						{
							isXenApp6 = iss;
						}
					}
					else
					{
						isXenApp6 = iss;
					}
					
					if ( isXenApp6 )
					{
						System.out.println(entity + " - This version of XenApp is not supported in agentless manner");
						return false;
					}
					
					if ( xcmdG == null )
					{
						xcmdG = new XCmdGeneric(nbtName);
					}
					
					String exeLoc = EgInstallInfo.getInstallDir() + "/lib/theapp.vbs";
					
					//Below check takes more time, so it is done only once every maxCheckCt runs
					if ( checkCt == 0 && ! xcmdG.checkForExeOnRemote("theapp.vbs") ) 
					{
						xcmdG.copyExeToRemote(exeLoc, true);
					}
					
					checkCt++;
					if ( checkCt >= maxCheckCt )
					{
						checkCt = 0;
					}
	
					// The remote copy is run from the XCmd remote directory, so this path differs
					// from the local strCommand.
					String cstr = "cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "theapp.vbs " + strIpAddress;
					ArrayList datal = xcmdG.executeRemoteCommand(cstr);
					
					if ( datal == null || datal.size() < 2 )
					{
						return false;
					}
					
					subArray =  (ArrayList) datal.get(0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					subArray = null;
				}				
			}
		}
		
		if ( subArray == null || subArray.size() == 0 )
		{
			return false;
		}
		
		String srvList = "";		
			
		// Fresh maps each run, so entries from an earlier parse never carry over.
		appsInfo = new Properties();		
		appsUsers = new Properties();
        appsGroups = new Properties();
		
		int tlistSize = subArray.size();
		for ( currRowIndex = 0; currRowIndex < tlistSize; currRowIndex++ )		{
			String tmpCheck = (String)subArray.get(currRowIndex);
			currRow = tmpCheck.trim();			
				
			// Banner lines and section markers that carry no data are skipped.
			if (currRow.startsWith("Microsoft (R) Windows Script") ||
				currRow.startsWith("Copyright (C) Microsoft") ||
				currRow.startsWith("#Applications - start") ||
				currRow.startsWith("#Application Name Settings - end") ||
				currRow.startsWith("#Application Location Settings - start") ||
				currRow.startsWith("#Application Location Settings - end") ||
				currRow.startsWith("#Application appearence Settings - start") ||
				currRow.startsWith("#Application appearence Settings - end") ||
				currRow.startsWith("#Application limits Settings - start") ||
				currRow.startsWith("#Application limits Settings - end") ||
				currRow.startsWith("#ICA client options - start") ||
				currRow.startsWith("#ICA client options - end") ||
				currRow.startsWith("#PN settings - start") ||
				currRow.startsWith("#PN settings - end") ) {
				continue;
			}
			
			// Rows up to '#Servers - end' are joined with '#' and appended to appslist after a
			// comma. An empty row would leave a trailing '#', which is cut off. currRow is left
			// holding the end marker, so the else branch below stores the entry.
			if ( currRow.startsWith("#Servers - start") ) {				
				
				String actualList = "";
				currRowIndex++;
				while ((tmpCheck = (String)subArray.get(currRowIndex)) != null) {					

					currRow = tmpCheck.trim();					
					if ( currRow.startsWith("#Servers - end") ) {
						break;						
					}
					else {
						if ( actualList.length() != 0 && actualList != null ) {
							actualList = actualList + "#"  + currRow;
							if ( actualList.endsWith("#") ) {
								actualList=actualList.substring(0,actualList.length()-1);								
							}
						}
						else {
							actualList = currRow;
						}
					}
					currRowIndex++;
				}
				if ( appslist != null && appslist.length() != 0 ) {
					appslist = appslist + "," +  actualList;
				}
				else {
					appslist = actualList;	
				}				
			}								
			// Trace: 'Display name: Notepad', 'Path: C:\app', '#Servers - start', 'SRV1', 'SRV2',
			// '#Servers - end' sets dispName to Notepad and appslist to 'C:\app', then
			// 'C:\app,SRV1#SRV2'. The end marker has no colon, so it stores
			// Notepad=C:\app,SRV1#SRV2 in appsInfo.
			if ( currRow.startsWith("#Applications - end")   ) {					
			}
			else if ( currRow.startsWith("#Application Name Settings - start") ) {
				appslist = "";
			}
			else if ( currRow.startsWith("#Users - start") ) {				
				currRowIndex = userList(subArray, dispName, currRowIndex);
			}
			else if ( currRow.startsWith("#Groups - start") ) {				
				currRowIndex = groupList(subArray, dispName, currRowIndex);
			}
			else if ( currRow.startsWith("Display name") )	{			
				int ii = currRow.indexOf(":");				
				dispName = currRow.substring(ii + 1, currRow.length()).trim();				
			}
			else {				
				int temp = 0;
				
				int ii = currRow.indexOf(":");				
				// Only a colon after position 0 marks a key: value row. The value is appended, or
				// '-' when empty, so every such row still takes one slot in the comma list.
				if ( ii > 0  ) {					
					strName = currRow.substring(ii+1, currRow.length()).trim();
					if ( strName == null || strName.length() == 0 ) {
						strName = "-";
					}
					
					if ( appslist != null && appslist.length() !=0 ) {
						appslist = appslist + "," + strName;
					}
					else {
						appslist = strName;						
					}					
				}
				else if (  currRow.startsWith("#Servers - end")   ) {
					appsInfo.put(dispName, appslist);					
				} 
			}
		}
		appsInfoHash.put(reportingName, appsInfo);
		return true;
	}

	
	/**
	 * Takes the per-reportingName lock and calls getValues only when at least 90% of measurePeriod
	 * has passed since the last refresh. With measurePeriod 300000 ms, a call 270000 ms after the
	 * previous one refreshes, while one at 200000 ms reuses the cache. The time is stored before
	 * getValues runs, so a failing run still waits out the period. Returns getValues' result, or
	 * true when the cache is reused.
	 */
	public boolean computeValues()
	{
		boolean isgood = true;

		Long htval = null;
		
		Object tmpobj = null;
		
		Vector localsyncV = (Vector)syncHash.get(reportingName);
		// Double-checked creation under syncFlag, so every instance for one reportingName locks
		// the same Vector.
		if ( localsyncV == null )
		{
			synchronized(syncFlag)
			{
				localsyncV = (Vector)syncHash.get(reportingName);
				if ( localsyncV == null )
				{
					localsyncV = new Vector();
					syncHash.put(reportingName,localsyncV);
				}
			}
		}
		
		if ( localsyncV == null )
		{
			errorMsg= "Failed to get syncV for  " + reportingName;
			setErrorMessage(errorMsg);
			return false;
		}
		
		synchronized(localsyncV)
		{
			long currTime = System.currentTimeMillis();
			
			try		{
				htval = (Long) htLastTime.get(reportingName);
			}
			catch (Exception ex)		{
				ex.printStackTrace();
			}
			
			long  mPeriod = 0L;
			if(htval != null) mPeriod = htval.longValue();
			
			if ( (currTime - mPeriod) >= 0.9 * measurePeriod )
			{
				htLastTime.put(reportingName,new Long(currTime));
				
				isgood = getValues();		
			}
			
			// Whether refreshed or not, the instance maps are reloaded from the static caches; a
			// host with no cached entry gets empty maps rather than null.
			appsInfo = (Properties) appsInfoHash.get(reportingName);
			appsUsers = (Properties) appsUsersHash.get(reportingName);
			appsGroups = (Properties) appsGroupsHash.get(reportingName);
			
			if ( appsInfo == null ) {
				appsInfo = new Properties();				
			}
			if ( appsUsers == null ) {
				appsUsers = new Properties();				
			}	
	        if ( appsGroups == null ) {
				appsGroups = new Properties();			
			}			
		}
		return isgood;		
	}
}
