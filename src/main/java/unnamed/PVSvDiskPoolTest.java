/*
 * Runs the mcli tool to list disks with their locator name, site, store, active flag, size, device
 * count and locked flag, and turns each disk into one row of numeric measures. computeMeasures
 * first resolves the tool path through setRealCmd and builds the command, optionally wrapped in
 * the run-as helper and filtered to the local host name. It parses "field: value" lines returned
 * by getMeasures, then calls getDDCmdOut and getDDDetails to build the drill-down table read by
 * PVSvDiskPoolTest_DD. Lock start times persist across runs in lockDurationHash, which freeTest
 * does not reset, so lock duration can be reported in minutes.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Class PVSvDiskPoolTest
 *Tests Disk  
 */
public class PVSvDiskPoolTest extends GenericTest
{	
	private EgUtilities egutil = null;
	/**
	 * Maps disk locator name to seven strings: site, store, device, ip and the three remaining
	 * device-status fields. It is cleared at the start of each computeMeasures run and read by
	 * PVSvDiskPoolTest_DD.DeviceConnections_dd.
	 */
	public Hashtable ht_PVSDeviceConnections_DD = new Hashtable();
	/**
	 * Maps disk locator name to minutes locked, as a Double. It is written only when a disk is
	 * still locked on a later run, and it is read by LockedStatus_dd.
	 */
	public  Hashtable lockDurationDDHash = new Hashtable();
	/**
	 * Maps disk locator name to the System.currentTimeMillis() of the first run that saw it
	 * locked. An entry is removed once the disk reports any locked value other than 1.
	 */
	private  Hashtable lockDurationHash = new Hashtable(); 
	/**
	 * Full tool path ending in "\mcli.exe", assigned by setRealCmd before each run.
	 */
	String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd may strip a trailing separator from it in place.
	 */
	String paramCmd = "";
	
	private boolean isLocalhostOnly = false;
	/**
	 * Stays true while the host name lookup fails, so the lookup is retried on the next run.
	 */
	private boolean isFirstTime = true;
	private String serverName = "";
	
	/**
	 * Command prefix that launches the run-as helper with user, encrypted password and domain;
	 * used only when isUserConfigured is true.
	 */
	private String runAs = "";
	
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	
	/**
	 * True only when domain_user gave a non-empty value other than NONE or NULL.
	 */
	private boolean isUserConfigured = false;
	
	public PVSvDiskPoolTest(String[] args){
		super( args );
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		paramCmd = getValueForParam("MCLI_path");
		
		String isLocalOnly = getValueForParam("Localhost_only");
		// Localhost_only counts as set only for "Yes" or "True", trimmed and in any case.
		if(isLocalOnly != null && (isLocalOnly.trim().equalsIgnoreCase("Yes") || isLocalOnly.trim().equalsIgnoreCase("True")) )
		{
			isLocalhostOnly = true;	
		}else {
			isLocalhostOnly = false;
		}
		////// Domain
		String duser = getValueForParam("domain_user");
		// An empty value or NONE/NULL in any case is treated as unset; a configured user also sets
		// AgentDiscovery.isToRunDiscovery.
		if(duser != null && duser.length() > 0 && (!duser.equalsIgnoreCase("NONE")) && (!duser.equalsIgnoreCase("NULL")))
		{
			domainUser = duser;
			AgentDiscovery.isToRunDiscovery = true;
		}
		String dpassword = getValueForParam("domain_password");
		if(dpassword != null && dpassword.length() > 0 && (!dpassword.equalsIgnoreCase("NONE")) && (!dpassword.equalsIgnoreCase("NULL")))
		{
			domainPwd = dpassword;
			
		}
		String dname = getValueForParam("domain_name");
		if(dname != null && dname.length() > 0 && (!dname.equalsIgnoreCase("NONE")) && (!dname.equalsIgnoreCase("NULL")))
		{
			domainName = dname;
		}
		
		 // Example: user "u" and domain "d" give "<install dir>/bin/eGRunAS.exe u <encrypted
		 // password> d ", and the trailing space lets a quoted command be appended directly.
		 runAs =  EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe" + " " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " +domainName   + " " ;
		if(domainUser != null && domainUser.length() > 0)
		{
			isUserConfigured = true;
		}else isUserConfigured = false;
		
		
		
		
	}

	/**
	 * Retrieves the desired measure and stuffs it into measures array.
	 */
	@Override
	public void computeMeasures(Hashtable results){
		
		double readCost = -5;
		double diskActive = -5;
		double diskSize = -5;
		double diskCount = -5;
		
		
		// mcli_path must be resolved here, because every command string below embeds it.
		setRealCmd();
		// Run the mcli command to get the data
		String cmd ="";
		// With run-as, the tool path and its arguments are quoted as one argument for the helper;
		// without it, only the path is quoted so that spaces in it survive.
		if(isUserConfigured)
		{
			cmd = runAs + "\"" + (mcli_path + " get diskinfo -f diskLocatorName siteName storeName active diskSize deviceCount locked" ) + "\"";
		}else cmd = "\"" + mcli_path + "\"" + " get diskinfo -f diskLocatorName siteName storeName active diskSize deviceCount locked"  ;
		
		
		
		// In local host mode a -p serverName=<host> filter is added; if the lookup never
		// succeeded, serverName stays empty and the unfiltered command built above is used.
		if(isLocalhostOnly)
		{
			if(isFirstTime)
			{
				try {
					InetAddress localaddr = InetAddress.getLocalHost();
					serverName = localaddr.getHostName();
					isFirstTime = false;
				}catch(Exception e)
				{
					
				}
				
			}
			if(serverName != null && serverName.trim().length() > 0 )
			{
				serverName = serverName.trim();
				
				if(isUserConfigured)
				{
					cmd = runAs + "\"" +  (mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName siteName storeName active diskSize deviceCount locked" ) + "\"" ;
				}else cmd ="\"" + mcli_path + "\"" + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName siteName storeName active diskSize deviceCount locked" ;
					
				
				
				
			}
			
		}
		// Clearing before the command runs means a failed run leaves no drill-down rows from the
		// previous run.
		ht_PVSDeviceConnections_DD.clear();
		
		ArrayList measures = getMeasures(cmd);
		if((measures == null) || (measures.size() == 0)){
				setErrorMessage("PVSvDiskPoolTest Failed to run. The command is  " + cmd );	
				return;
			}
			try{
				ArrayList diskLocatorNames = new ArrayList();
				ArrayList siteNames = new ArrayList();
				ArrayList storeNames = new ArrayList();
				ArrayList activeList = new ArrayList();
				ArrayList diskSizeList = new ArrayList();
				ArrayList deviceCountList = new ArrayList();
				ArrayList lockedList = new ArrayList();
				Hashtable ddHash = new Hashtable();
				
				
				int count = measures.size();
			for(int i = 0 ; i < count; i++)
			{
				String sLine = (String) measures.get(i);
				// Skips banner lines starting with "Executing", "Get succeeded" or "Record", and
				// any line without a colon; every other line is a "field: value" pair.
				if(sLine == null || sLine.length() == 0 || sLine.startsWith("Executing") || sLine.startsWith("Get succeeded") || sLine.startsWith("Record")) continue;
				sLine = sLine.trim();
				int index = sLine.indexOf(":");
				if(index < 0) continue;
				
				// Each field is appended to its own list in output order, so the i-th entry of
				// every list belongs to the i-th disk record.
				if(sLine.startsWith("diskLocatorName:"))
				{
					diskLocatorNames.add(sLine.substring(index+1).trim());	
				}else 
				if(sLine.startsWith("storeName:"))
				{
					storeNames.add(sLine.substring(index+1).trim());	
				}else 
				if(sLine.startsWith("siteName:"))
				{
					siteNames.add(sLine.substring(index+1).trim());	
				}else 
				if(sLine.startsWith("active:"))
				{
					activeList.add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("diskSize:"))
				{
					diskSizeList.add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("deviceCount:"))
				{
					deviceCountList.add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("locked:"))
				{
					lockedList.add(sLine.substring(index+1).trim());	
				}
				
			}
			
			// if everything fine , round these up
			int diskLocatorNamesCount = diskLocatorNames.size();
			int siteNamesCount = siteNames.size();
			int storeNamesCount = storeNames.size();
			int activeListCount = activeList.size();
			int diskSizeListCount = diskSizeList.size();
			int deviceCountListCount = deviceCountList.size();
			int lockedListCount = lockedList.size();
			
			
			// Measures are emitted only when all seven lists have the same length; on any mismatch
			// no disk gets measures and ddHash stays empty, but device status is still fetched
			// below.
			if(diskLocatorNamesCount == siteNamesCount && siteNamesCount == storeNamesCount && storeNamesCount == activeListCount && activeListCount == diskSizeListCount && diskSizeListCount == deviceCountListCount 
					&& deviceCountListCount == lockedListCount)
			{
				for(int i=0;i < diskLocatorNamesCount; i++)
				{
					String attrVal = (String)diskLocatorNames.get(i);
					
					String siteVal = (String)siteNames.get(i);
					String storeVal = (String)storeNames.get(i);
					
					String activeVal = (String)activeList.get(i);
					String sizeVal = (String)diskSizeList.get(i);
					String connectedCountVal = (String)deviceCountList.get(i);
					String lockedVal = (String)lockedList.get(i);
					
					
					double activeVal_d = 0;
					double sizeVal_d = 0;
					double connectedCountVal_d = 0;
					double lockedVal_d = 0;
					
					if(attrVal != null)
					{
						
						try{
							// A value that does not parse leaves 0 in place.
							activeVal_d = Double.parseDouble(activeVal);
						}catch(Exception e)
						{
							// keep 0
						}
						
						try{
							sizeVal_d = Double.parseDouble(sizeVal);
							// Converts bytes to GB, e.g. 10737418240 / 1073741824 = 10.0.
							if(sizeVal_d > 0) sizeVal_d = sizeVal_d/(1024.0*1024.0*1024.0);
						}catch(Exception e)
						{
							// keep 0
						}
						
						try{
							connectedCountVal_d = Double.parseDouble(connectedCountVal);
							
						}catch(Exception e)
						{
							// keep 0
						}
						
						try{
							lockedVal_d = Double.parseDouble(lockedVal);
						}catch(Exception e)
						{
							// keep 0
						}
						double lockedDur = -5;
						// The first run that sees locked = 1 stores the start time and reports -5;
						// later runs report elapsed minutes, e.g. 150000 ms / 60000 = 2.5.
						if(lockedVal_d == 1.0)
						{
							if(lockDurationHash.containsKey(attrVal))
							{
								Long dur = (Long)lockDurationHash.get(attrVal);
								if(dur != null)
								{
									long startLockTime = dur.longValue();
									long current = System.currentTimeMillis();
									long diff = current- startLockTime;
									if(diff > 0 )
									{
										lockedDur = (double)diff;
										lockedDur = lockedDur/(60*1000);
										lockDurationDDHash.put(attrVal,new Double(lockedDur));
									}
										
								}
							}else
							{
								lockDurationHash.put(attrVal,new Long(System.currentTimeMillis()));
							}
							
						}else
						{
							lockDurationHash.remove(attrVal);
							lockedDur = -5;
						}
						
						
						
						
						// Measure order is active, size in GB, device count and locked, followed
						// by lock minutes only when measureCount is at least 5.
						ArrayList mList = new ArrayList();
						mList.add(new Double(activeVal_d));
						mList.add(new Double(sizeVal_d));
						mList.add(new Double(connectedCountVal_d));
						mList.add(new Double(lockedVal_d));
						if(measureCount >= 5)
						{
							mList.add(new Double(lockedDur));	
						}
						if(siteVal == null) siteVal = "";
						if(storeVal == null) storeVal = "" ;
						ArrayList ddList = new ArrayList();
						ddList.add(siteVal);
						ddList.add(storeVal);
						// Site and store are kept for drill-down only for disks whose device count
						// is exactly 1.
						if(connectedCountVal_d == 1.0)
						{
							ddHash.put(attrVal,ddList);
						}
						
						addNewMeasure(attrVal,mList);
					}
					
				}
				
			}
			
			// ht is null when the device-status command fails; getDDDetails accepts a null first
			// argument.
			Hashtable ccHash = new Hashtable();
			Hashtable ht = getDDCmdOut();
			
			// Because ddHash is never null here, its keys drive the merge: only disks with one
			// connected device get drill-down rows.
			ht_PVSDeviceConnections_DD = getDDDetails(ht,ddHash);
				
			}catch(Exception  e)
			{
				e.printStackTrace();
			}
		
	}
	
	 /**
	   * Frees the temporary cache
	   */
	  @Override
	  public void freeTest()
	  {
		  ht_PVSDeviceConnections_DD = new Hashtable();
		  lockDurationDDHash = new Hashtable();
		  
		  
	  }
		
	
	/**
	 * Runs the command and returns the first list from getExecOutputLines. It returns null when
	 * fewer than two lists come back or when the first list is empty.
	 */
	private ArrayList getMeasures(String command){
		
			EgUtilities egUtilities  = EgUtilities.createInstance();
			ArrayList outputList = egUtilities.getExecOutputLines(command);
			if(outputList == null || outputList.size() < 2){
				System.out.println("PVSvDiskPool " +command+ "command failed to execute" );
				return null;
			}
			ArrayList op = (ArrayList)outputList.get(0) ;
			
			
			if(op == null || op.size() <= 0){
				System.out.println("In PVSvDiskPool the command  " + command + " is not in expected format");
				return null;
			}else return op;		
								
	}
	
	
	/**
	 * Builds the devicestatus command the same way computeMeasures builds its disk command,
	 * reusing the serverName that computeMeasures resolved rather than looking up the host itself.
	 * It returns a map from disk locator name to [deviceName, ip, serverPortConnection,
	 * serverIpConnection, serverName]. The map is empty when the field counts differ, and the
	 * result is null when the command fails or an exception is caught.
	 */
	public Hashtable getDDCmdOut()
	{
		String cmd = "";
		if(isUserConfigured)
		{
			cmd = runAs + "\"" + (mcli_path + " get devicestatus -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName" )+ "\""  ;
		}else cmd = "\"" + mcli_path + "\"" + " get devicestatus -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName" ;
		if(isLocalhostOnly)
		{
			if(serverName != null && serverName.trim().length() > 0 )
			{
				serverName = serverName.trim();
				if(isUserConfigured)
				{
					cmd = runAs +"\"" + (mcli_path + " get devicestatus -p serverName=" + serverName + " -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName" )+ "\""  ;
				}else cmd = "\"" + mcli_path + "\"" + " get devicestatus -p serverName=" + serverName + " -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName"  ;
					
				
			}
				
		}
		
		
		ArrayList measures = getMeasures(cmd);
		if((measures == null) || (measures.size() == 0)){
				setErrorMessage("PVSvDiskPoolTest Failed to run " + measures);	
				return null;
			}
			try{
				ArrayList diskLocatorNames = new ArrayList();
				ArrayList deviceNames = new ArrayList();
				ArrayList ipNames = new ArrayList();
				ArrayList serverPortConnectionNames = new ArrayList();
				ArrayList serverIpConnectionNames = new ArrayList();
				ArrayList serverNames = new ArrayList();
				
				Hashtable openHash = new Hashtable();
				
				
				
				
				int count = measures.size();
			for(int i = 0 ; i < count; i++)
			{
				String sLine = (String) measures.get(i);
				// Uses the same line filtering as computeMeasures: banner lines and lines without
				// a colon are skipped.
				if(sLine == null || sLine.length() == 0 || sLine.startsWith("Executing") || sLine.startsWith("Get succeeded") || sLine.startsWith("Record")) continue;
				sLine = sLine.trim();
				int index = sLine.indexOf(":");
				if(index < 0) continue;
				
				if(sLine.startsWith("diskLocatorName:"))
				{
					diskLocatorNames.add(sLine.substring(index+1).trim());	
				}else 
				if(sLine.startsWith("deviceName:"))
				{
					deviceNames.add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("ip:"))
				{
					ipNames.add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("serverPortConnection:"))
				{
					serverPortConnectionNames .add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("serverIpConnection:"))
				{
					serverIpConnectionNames.add(sLine.substring(index+1).trim());	
				}else
				if(sLine.startsWith("serverName:"))
				{
					serverNames.add(sLine.substring(index+1).trim());	
				}
				
			}
			
			// if everything fine , round these up
			int diskLocatorNamesCount = diskLocatorNames.size();
			int deviceNamesCount = deviceNames.size();
			int ipNamesCount = ipNames.size();
			int serverPortConnectionNamesCount = serverPortConnectionNames.size();
			int serverIpConnectionNamesCount = serverIpConnectionNames.size();
			int serverNamesCount = serverNames.size();
			
			
			
			
			if(diskLocatorNamesCount != deviceNamesCount || deviceNamesCount != ipNamesCount || ipNamesCount != serverPortConnectionNamesCount || serverPortConnectionNamesCount != serverIpConnectionNamesCount || serverIpConnectionNamesCount != serverNamesCount
					  )
			{
				
				return openHash;
			}else
			{
				for(int i=0;i < diskLocatorNamesCount; i++)
				{
					String attrVal = (String)diskLocatorNames.get(i);
					String deviceNameVal = (String)deviceNames.get(i);
					String ipNameVal = (String)ipNames.get(i);
					String serverPortConnectionNamesVal = (String)serverPortConnectionNames.get(i);
					String serverIpConnectionNamesVal = (String)serverIpConnectionNames.get(i);
					String serverNameVal = (String)serverNames.get(i);
										
					if(attrVal != null)
					{
						
						
						
						
						ArrayList mList = new ArrayList();
						mList.add(deviceNameVal);
						mList.add(ipNameVal);
						mList.add(serverPortConnectionNamesVal);
						mList.add(serverIpConnectionNamesVal);
						mList.add(serverNameVal);
						
						
						
						// A disk with several device records keeps only the last one, because put
						// replaces the earlier entry.
						openHash.put(attrVal,mList);
					}
					
				}
				return openHash;	
				
			}//else
				
			}catch(Exception  e)
			{
				e.printStackTrace();
			}
		
			return null;
			
	}
	/**
	 * Merges disk details into rows of seven strings: site, store, device, ip and the three
	 * remaining device-status fields, with every null replaced by "". If both inputs are null, the
	 * result is empty. If only ddHash is null, rows come from the device-status map with empty
	 * site and store. Otherwise ddHash keys decide which disks appear.
	 */
	public Hashtable getDDDetails(Hashtable diskOutPutHash, Hashtable ddHash)
	{
		Hashtable finalResult = new Hashtable();
		if((ddHash == null) && (diskOutPutHash == null))
		{
			return finalResult;
		}
		if(ddHash == null || ddHash.size() < 0)
		{
			if(diskOutPutHash != null && diskOutPutHash.size() > 0)
			{
				Enumeration ddOutEnum = diskOutPutHash.keys();
				while(ddOutEnum.hasMoreElements())
				{
					String diskName = (String)ddOutEnum.nextElement();
					if(diskName == null) continue;
					ArrayList ddOutput = new ArrayList();
					ArrayList arr = (ArrayList)diskOutPutHash.get(diskName);
				
				
				
					
					String siteName = "";
					String storeName = "";
					String deviceName = "";
					String ip = "";
					
					String se = "";
					String sep = "";
					String sepc = "";
					
					
					// Device fields stay "" unless the list has at least five entries.
					if(arr != null && arr.size() >= 5)
					{
						deviceName = (String)arr.get(0);
						ip = (String)arr.get(1);
						
						se = (String)arr.get(2);
						sep = (String)arr.get(3);
						sepc = (String)arr.get(4);
						
						if(deviceName == null) deviceName = "";
						if(ip == null) ip = "";
						if(se == null) se = "";
						if(sep == null) sep = "";
						if(sepc == null) sepc = "";
						
					}
					
					ddOutput.add(siteName);
					ddOutput.add(storeName);
					ddOutput.add(deviceName);
					ddOutput.add(ip);
					ddOutput.add(se);
					ddOutput.add(sep);
					ddOutput.add(sepc);
					
					finalResult.put(diskName,ddOutput);
				}
				
			}
			
			return finalResult;
		}
		if(ddHash != null && ddHash.size() >= 0)
		{
			Enumeration ddEnum = ddHash.keys();
			while(ddEnum.hasMoreElements())
			{
				String diskName = (String)ddEnum.nextElement();
				if(diskName == null) continue;
				ArrayList ddOutput = new ArrayList();
				ArrayList ddOutputDer = (ArrayList)ddHash.get(diskName);
				
				ArrayList arr = null;
				
				// A disk absent from the device-status output still gets a row, with site and
				// store filled in and empty device fields.
				if(diskOutPutHash != null && diskOutPutHash.containsKey(diskName))
				{
					arr= (ArrayList)diskOutPutHash.get(diskName);
				}
				
				String siteName = "";
				String storeName = "";
				String deviceName = "";
				String ip = "";
				
				String se = "";
				String sep = "";
				String sepc = "";
				
				if(ddOutputDer != null && ddOutputDer.size() >= 2)
				{
					siteName = (String)ddOutputDer.get(0);
					storeName = (String)ddOutputDer.get(1);
					if(siteName == null) siteName = "";
					if(storeName == null) storeName = "";
				}
				
				
				if(arr != null && arr.size() >= 5)
				{
					deviceName = (String)arr.get(0);
					ip = (String)arr.get(1);
					
					se = (String)arr.get(2);
					sep = (String)arr.get(3);
					sepc = (String)arr.get(4);
					if(deviceName == null) deviceName = "";
					if(ip == null) ip = "";
					if(se == null) se = "";
					if(sep == null) sep = "";
					if(sepc == null) sepc = "";
					
				}
				
				ddOutput.add(siteName);
				ddOutput.add(storeName);
				ddOutput.add(deviceName);
				ddOutput.add(ip);
				ddOutput.add(se);
				ddOutput.add(sep);
				ddOutput.add(sepc);
				
				finalResult.put(diskName,ddOutput);
			}
			return finalResult;
		}
		
		
		
		return finalResult;
	}
	
	/**
	 * Sets mcli_path. A usable MCLI_path parameter is used when given; otherwise the path is read
	 * from the registry through the PvsMcliPath.vbs script, and the result is cached in a static
	 * table keyed by reportingName.
	 */
	private void setRealCmd()
	{
		String path = "";
		// The parameter counts as given unless it is empty or is "none", "default" or "null" in
		// any case.
		if( paramCmd != null  && paramCmd.length() > 0  && ((! paramCmd.equalsIgnoreCase("none")) && ((! paramCmd.equalsIgnoreCase("default")) && ((! paramCmd.equalsIgnoreCase("null")) )) ) )
		{	
			// remove the\ in case if it ends with one
			if(paramCmd.endsWith("\\") || paramCmd.endsWith("/"))
			{
				// Example: "C:\Tools\" has its last backslash at index 8, so it becomes "C:\Tools"
				// and mcli_path becomes "C:\Tools\mcli.exe".
				int i = paramCmd.lastIndexOf("\\");
				if(i>0) paramCmd = paramCmd.substring(0,i);
				else{
					int k = paramCmd.lastIndexOf("/");
					if(k>0) paramCmd = paramCmd.substring(0,k);
				}
			}
			
			mcli_path = paramCmd + "\\mcli.exe" ;
			
		}//if
		else
		{
			// Agent-based path: the cached value is used when present; otherwise the helper is run
			// and the cache is read again.
			if(!meAgentless)
			{
				
				String s = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(s == null)
				{
					
					CitrixHomeHelper helper  = new CitrixHomeHelper(reportingName,meAgentless);
					helper.getPathFromRegistry("PvsMcliPath.vbs");
					s = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(s != null)
					{
						path = s;
					}
						
					
				}			
				else 
				{
					
					path = s;
				
				}				
				
			}else if(isPerfmon)
			{
				checkNbt();
				if(nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					
					setErrorMessage(errorMsg);	
					
					return;
				}
					
				String s = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(s == null)
				{
					CitrixHomeHelper helper  = new CitrixHomeHelper(nbtName,reportingName,true);
					
					helper.getPathFromRegistry("PvsMcliPath.vbs");
					s = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(s != null)
					{
						path = s;
					}
					
					
				}			
				else
				{
					
					path = s;	
					
				
				}
			}
			
			// If no path was found, or in agentless mode without perfmon, path is "", so mcli_path
			// becomes "\mcli.exe".
			mcli_path = path + "\\mcli.exe" ;
			
		}//else
		
	}//
		
	/** 
	 * For debugging purpose.
	 **/ 
	public static void main(String args[]){
		// Builds the test from command-line args and runs one collection; computeMeasures never
		// reads the results table.
		PVSvDiskPoolTest t = new PVSvDiskPoolTest(args);
		Hashtable results = new Hashtable();
		t.computeMeasures(results);
		
	}
}
