/*
 * Reports five farm-level measures for a desktop controller farm, but only when getFarmMaster says
 * this host is the farm master. The measures are a heartbeat, the controller count, the desktop
 * group count, and the counts of available and unavailable groups. computeMeasures reads the
 * ":Farm", ":Controllers" and ":DesktopGroups" lists from totalOutputHash and fills the public
 * lists used for detailed diagnosis. It then probes the farm address and port through
 * doesSocketExist. That method polls a TcpHelperThread with a 30-second limit, using
 * suspendForPeriod for its waits. freeTest drops the diagnosis lists.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenFarmTest extends XenDDCTestBase {
	private boolean isFarmMaster = false;
	/**
	 * The controller list holds "name;ip" strings. The group lists hold five-element lists of
	 * name, kind, rating limit, peak disconnect and peak login, and the available and unavailable
	 * lists share the same list objects as the total list.
	 */
	public ArrayList desktopControllersListDD = null;
	public ArrayList totalDesktopGroupsListDD = null;
	public ArrayList noOfDesktopGroupsNotAvailDD = null;
	public ArrayList noOfDesktopGroupsAvailDD = null;

	//Constructor
	public XenFarmTest(String[] args) {
		super(args);
		// Five measures, matching the five values built at the end of computeMeasures.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest() {
		desktopControllersListDD = null;
		totalDesktopGroupsListDD = null;
		noOfDesktopGroupsAvailDD = null;
		noOfDesktopGroupsNotAvailDD = null;
		
	}
	public void computeMeasures(Hashtable hash) {
		double heartBeat = -5;
		double noOfControllers = -5;
		double noOfDesktopGroups = -5;
		double desktopGrpsAvailable = -5;
		double desktopGrpsNotAvailable = -5;
		ArrayList farmInfoList = null;
		ArrayList controllersList = null;
		ArrayList desktopGroupsList = null;
		String farmName = null;
		collectMetrics();
		isFarmMaster = getFarmMaster();
		// When this host is not the master, no measure is added and the diagnosis lists keep
		// whatever the previous run left.
		if(!isFarmMaster) {
			return;
		}
		if(totalOutputHash != null && totalOutputHash.containsKey(reportingName+":Farm")) {
			farmInfoList = (ArrayList)totalOutputHash.get(reportingName+":Farm");
		}
		if(totalOutputHash != null && totalOutputHash.containsKey(reportingName+":Controllers")) {
			controllersList = (ArrayList)totalOutputHash.get(reportingName+":Controllers");
		}
		if(totalOutputHash != null && totalOutputHash.containsKey(reportingName+":DesktopGroups")) {
			desktopGroupsList = (ArrayList)totalOutputHash.get(reportingName+":DesktopGroups");
		}
		if(farmInfoList != null && farmInfoList.size() > 0) {
			String farmNameStr = ((String)farmInfoList.get(0)).trim();
			// The farm name is the text after the first ':' of the first entry, so "Name:SiteA"
			// gives "SiteA"; without a ':', indexOf returns -1 and the whole string is kept.
			farmName = farmNameStr.substring(farmNameStr.indexOf(":") + 1);
		}
		if(controllersList != null) {
			noOfControllers = controllersList.size();
		}
		// When the controllers list is missing, the count stays -5, the diagnosis list is not
		// recreated and the loop does not run.
		if(noOfControllers >= 0) {
			desktopControllersListDD = new ArrayList();
		}
		for(int i=0;i<noOfControllers;i++) {
			String desktopCoStr = (String)controllersList.get(i);
			if(desktopCoStr == null) {
				continue;
			}
			desktopCoStr = desktopCoStr.trim();
			if(desktopCoStr.length() == 0) {
				continue;
			}
			StringTokenizer s = null;
			String desktopControllerInfo = null;
			s = new StringTokenizer(desktopCoStr,";");
			// An entry needs at least three ';' parts; only the first, the controller name, is
			// used, and it is resolved to an address that falls back to "-" when resolution fails.
			if(s.countTokens() >= 3) {
				desktopControllerInfo = s.nextToken();
				s.nextToken();
				s.nextToken();
				if(isFarmMaster) {
					String ipAddress = "";
					try { 
						InetAddress ipAddr = InetAddress.getByName(desktopControllerInfo);
						ipAddress = ipAddr.getHostAddress();
					}catch(Exception exe) {
						exe.printStackTrace();
					}
					if(ipAddress == null || ipAddress.length() == 0) {
						ipAddress = "-";
					}
					desktopControllersListDD.add(desktopControllerInfo + ";" + ipAddress);
				}	
			}
		}
		if(desktopGroupsList != null) {
			noOfDesktopGroups = desktopGroupsList.size();
		}
		// Available and unavailable counts start at 0 only when a group list exists; otherwise all
		// three group measures are reported as -5.
		if(noOfDesktopGroups >= 0) {
			desktopGrpsAvailable = 0;
			desktopGrpsNotAvailable = 0;
			totalDesktopGroupsListDD = new ArrayList();
			noOfDesktopGroupsAvailDD = new ArrayList();
			noOfDesktopGroupsNotAvailDD = new ArrayList();
		}
		for(int i=0;i<noOfDesktopGroups;i++) {
			String desktopGrpStr = ((String)desktopGroupsList.get(i)).trim();
			StringTokenizer s = null;
			String desktopGroupName = null;
			String maxDesktops = null;
			String desktopGroupAvailable = null;
			String desktopDeliveryKind = null;
			String ratingLimit = "-";
			String peakDisconnect = "-";
			String peakLogin = "-";
			// Groups with fewer than four ';' parts are skipped; parts five to seven
			// are optional and default to "-".
			s = new StringTokenizer(desktopGrpStr,";");
			int countTokens = s.countTokens();
			if(countTokens < 4) {
				continue;
			}
			desktopGroupName = s.nextToken().trim();
			maxDesktops = s.nextToken().trim();
			desktopGroupAvailable = s.nextToken().trim();
			desktopDeliveryKind = s.nextToken().trim();
			if(countTokens > 4) {
				ratingLimit = s.nextToken().trim();
				if(countTokens > 5) {
					peakDisconnect = s.nextToken().trim();
					if(countTokens > 6) {
						peakLogin = s.nextToken().trim();
					} 
				} 
			} 
			// AssignOnFirstUse and PreAssigned are both reported as "Assigned"; any other kind is
			// kept as given.
			if(desktopDeliveryKind.equalsIgnoreCase("AssignOnFirstUse") || desktopDeliveryKind.equalsIgnoreCase("PreAssigned")) {
				desktopDeliveryKind = "Assigned";
			} else if(desktopDeliveryKind.equalsIgnoreCase("Pooled")) {
				desktopDeliveryKind = "Pooled";
			}
			ArrayList totDesktopGroupsListTmp = new ArrayList();
			totDesktopGroupsListTmp.add(desktopGroupName);
			totDesktopGroupsListTmp.add(desktopDeliveryKind);
			totDesktopGroupsListTmp.add(ratingLimit);
			totDesktopGroupsListTmp.add(peakDisconnect); 
			totDesktopGroupsListTmp.add(peakLogin);
			totalDesktopGroupsListDD.add(totDesktopGroupsListTmp);
			// A group whose availability is neither "true" nor "false" is counted in the total but
			// in neither sub-count.
			if(desktopGroupAvailable.equalsIgnoreCase("true")) {
				desktopGrpsAvailable = desktopGrpsAvailable + 1;
				noOfDesktopGroupsAvailDD.add(totDesktopGroupsListTmp);
			} else if(desktopGroupAvailable.equalsIgnoreCase("false")) {
				desktopGrpsNotAvailable = desktopGrpsNotAvailable + 1;
				noOfDesktopGroupsNotAvailDD.add(totDesktopGroupsListTmp);
			}
		}
		String ipStr = "";
		String portStr = "";
		int port = -1;
		// The address and port need at least three farm entries, each of the form "label:value".
		if(farmInfoList != null && farmInfoList.size() >= 3) {
			ipStr = (String)farmInfoList.get(1);
			if(ipStr != null) {
				ipStr = ipStr.trim();
			}
			ipStr = ipStr.substring(ipStr.indexOf(":") + 1).trim();
			portStr = (String)farmInfoList.get(2);
			portStr = portStr.trim();
			portStr = portStr.substring(portStr.indexOf(":") + 1).trim();
		}
		// Only the first of several comma-separated addresses is probed, so "hostA,hostB" gives
		// "hostA"; any ":suffix" is removed next.
		if(ipStr != null && ipStr.indexOf(",") > -1) {
			ipStr = ipStr.substring(0,ipStr.indexOf(","));
		}
		try {
			if(portStr != null && portStr.length() > 0) {
				// An unparsable port leaves port at -1.
				port = Integer.parseInt(portStr);
			}
		}catch(Exception E) {
			System.out.println("[XenFarmTest] Exception occred to parse port no !!");
		}
		// Without an address the heartbeat stays -5; with one it is 1 if the socket probe succeeds
		// and 0 otherwise.
		if(ipStr != null && ipStr.length() > 0) {
			 if(ipStr.indexOf(":") > -1) {
				 ipStr = ipStr.substring(0,ipStr.indexOf(":"));
			 }
            try
            {
            	ipStr = InetAddress.getByName(ipStr).getHostAddress();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            // A missing (0) or unparsable (-1) port falls back to 27000.
            if(port == 0 || port == -1)
            {
            	port = 27000;
            }
            if(doesSocketExist(ipStr, port))
			{
				heartBeat = 1;
			}
			else
			{
				heartBeat = 0;
			}
        }
		ArrayList measureVector = new ArrayList();
		measureVector.add(new Double(heartBeat));
		measureVector.add(new Double(noOfControllers));
		measureVector.add(new Double(noOfDesktopGroups));
		measureVector.add(new Double(desktopGrpsAvailable));
		measureVector.add(new Double(desktopGrpsNotAvailable));
		addNewMeasure(farmName,measureVector);
	}

	 /**
	  * Polls the helper's done flag every 10 ms and returns its status once done. Elapsed time is
	  * kept by adding 10 ms per poll and re-reading the clock every fifth poll, so sleep overshoot
	  * cannot pile up: after four polls curTime is 40, and the fifth replaces it with the measured
	  * time. Once curTime reaches 30000, the helper is interrupted and false is returned.
	  */
	 private boolean doesSocketExist(String ip, int port)
	    {
	        TcpHelperThread cpuHelper = null;
	        int maxTime = 30000;
	        long curTime = 0;
	        long sleepTime = 10;
	        long startTime = System.currentTimeMillis();
	        cpuHelper = new TcpHelperThread(ip,port,maxTime);
	        int k = 0;	
	        do
	        {	
	        	suspendForPeriod(sleepTime);
	        	if(cpuHelper.done)
	        	{
	        		return cpuHelper.status;
	        	}
		        k++;
		        if(k >= 5) {
		        	k = 0;
		            curTime = System.currentTimeMillis() - startTime;
		        }
		        else {
		        	curTime = curTime + sleepTime;
		        }
	            if (curTime >= maxTime)
	            {
	                cpuHelper.interrupt();
	                Thread.currentThread().yield();
	                cpuHelper = null;
	                return false;
	            }
	            long tempSplTime = sleepTime;
	            // Shortens the last wait so the polling does not run past maxTime.
	            if ((maxTime - curTime) < sleepTime)
	            {
	            	tempSplTime = (maxTime - curTime);
	            }
	            sleepTime = tempSplTime;
	        }while (sleepTime > 0);
	        cpuHelper.interrupt();
	        Thread.currentThread().yield();
	        cpuHelper = null;
	        return false;
	    }
	 /**
	  * Sleeps again for the remainder after any early wake or interrupt, so each call lasts at
	  * least sleepTime ms by the wall clock.
	  */
	 private void suspendForPeriod(long sleepTime)
	    {
	        long endTime = System.currentTimeMillis() + sleepTime;
	        while (sleepTime > 0)
	        {
	            try
	            {
	                Thread.currentThread().sleep(sleepTime);
	            }
	            catch (Exception e)
	            {
	            }
	            sleepTime = endTime - System.currentTimeMillis();
	        }
	    } 
}
