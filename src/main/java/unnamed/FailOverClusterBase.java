/*
 * Runs a PowerShell failover-cluster script at most about once per measure period for each
 * reporting name, groups the script's output lines by section header, and publishes them in a
 * shared static table that getClusterVauleForKey reads. collectMetrics takes a static lock and
 * loads this reporting name's last run time from a static table. It then decides whether enough
 * time has passed, collects if so, and saves the time back. Before running the script,
 * getClusterInformation checks the OS name and, only on the first call in the JVM, whether the
 * ClusSvc service is running. When the OS is unsupported or the output is empty, it stores an
 * empty table for the reporting name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class FailOverClusterBase extends GenericTest {

	private String inputScript = "";
	private long lastTime= 0;
	/**
	 * Static, so it serializes collection across every instance, not just within one.
	 */
	private static String sync = new String("trr");

	private boolean isCollectDataStatus = false;

	/**
	 * Maps reportingName to the Long time of its last collection; the constructor's fillObjects
	 * seeds it so getObjects finds an entry.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Maps reportingName to a Hashtable of section key to ArrayList of output lines; an empty
	 * Hashtable means no data.
	 */
	public static Hashtable clusterInfoHash = new Hashtable();
	public  String isPassive = "";
	public String osName= "";
	/**
	 * Static and only ever set to true, so once any call sees a supported OS, later calls skip the
	 * OS rejection.
	 */
	private static boolean flag = false;
	private static boolean isFirstTime = true;
	/**
	 * Holds the result of the single first-call service check, which every later call and instance
	 * reuses.
	 */
	private static boolean isClusterAvail = true;
	
	
	public FailOverClusterBase(String[] args) {
		super(args);
		isPassive = getValueForParam("Work_In_Passive_Mode");
		inputScript = EgInstallInfo.getInstallDir() + "\\lib\\FailoverCluster.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled)
			inputScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/FailoverCluster.ps1";
		fillObjects();
	}



	public void collectMetrics() {

		synchronized (sync) {
			getObjects();
			long now = System.currentTimeMillis();
			// With measurePeriod 300000 ms, collection runs once at least 270000 ms have passed,
			// so a call arriving slightly early still collects.
			if (now - lastTime >= 0.9 * measurePeriod) {
				isCollectDataStatus = true;
				lastTime = now;
			}
			else isCollectDataStatus = false;
			if (isCollectDataStatus) {
				getClusterInformation();
				fillObjects();
			}
		}
	}

	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	private void getObjects() {
		// This throws NullPointerException if this reportingName was never stored, which the
		// constructor prevents.
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	private void getClusterInformation() { 
		if(meAgentless){
			System.out.println("[FailOverClusterBase] Agentless is not supported!");
			return;
		}

		if(debug){
			System.out.println("[FailOverClusterBase] osName :"+osName);
			System.out.println("[FailOverClusterBase] inputScript :"+inputScript);
		}

		getOSName();

		// This is a substring test, so "Windows Server 2016 Standard" matches on "2016".
		if ((osName.indexOf("2008") !=-1) || (osName.indexOf("2012") !=-1) || (osName.indexOf("2016")!=-1) || (osName.indexOf("2019")!=-1)){
			flag = true;
		}
		if (!flag) {
			System.out.println("[FailOverClusterBase] FailOver Cluster is not supported for this OS " +osName);
			clearObjects();
			return;
		}

		if(isFirstTime){
			isClusterAvail =  checkClusterAvailability();
			System.out.println("[FailOverClusterBase] "+entity +"  isClusterAvail " +isClusterAvail);
			isFirstTime = false;
		}

		if (!isClusterAvail) {
			System.out.println("[FailOverClusterBase] FailOver Cluster is not installed, So don't run the test!");
			return;
		}

		System.out.println("[FailOverClusterBase] "+entity +"  inputScript " +inputScript);

		ArrayList aList = runCommandForPowershell(inputScript);
		String clusterKey="";
		Hashtable fillHash = new Hashtable();

		if(debug){
			System.out.println("[FailOverClusterBase] aList :"+aList);
		}

		if( aList == null || aList.size() ==0){
			clearObjects();
			return;
		}

		// Header lines switch the current section key, and the lines after a header go into that
		// key's list. Lines before any header are dropped while the key is still empty, and the
		// "-----" check runs before trimming.
		for(int i=0;i< aList.size();i++){
			String output = (String)aList.get(i);
			if ((output == null) || ( output.trim().length() == 0 )) continue;
			if(output.startsWith("-----")) continue;
			output =output.trim();
			if (output.startsWith("Cluster Status")) {
				clusterKey="ClusterStatus";
				continue;
			}
			if (output.startsWith("Cluster Resource")) {
				clusterKey="ClusterResource";
				continue;
			}
			if (output.startsWith("Cluster Shared Volume")) {
				clusterKey="SharedVolume";
				continue;
			}
			if (output.startsWith("Cluster Groups")) {
				clusterKey="ClusterGroups";
				continue;
			}
			if (output.startsWith("Cluster Network Interface")) {
				clusterKey="NetworkInterface";
				continue;
			}
			if (output.startsWith("Cluster Node")) {
				clusterKey="ClusterNode";
				continue;
			}
			if (output.startsWith("Network Cluster")) {
				clusterKey="ClusterNetwork";
				continue;
			}
			if (output.startsWith("Available Disk")) {
				clusterKey="AvailableDisk";
				continue;
			}
			if (output.startsWith("Cluster Summary")) {
				clusterKey="ClusterSummary";
				continue;
			}
			if (output.startsWith("Groups Resources")) {
				clusterKey="GroupsResources";
				continue;
			}
			if (output.startsWith("Cluster Disks")) {
				clusterKey="ClusterDisks";
				continue;
			}
			if((clusterKey != null) && (clusterKey.length() > 0)){ 
				if(fillHash.containsKey(clusterKey)){
					ArrayList tmpList = (ArrayList)fillHash.get(clusterKey);
					if((tmpList == null) || (tmpList.size() == 0) ) tmpList = new ArrayList();
					tmpList.add(output);
					fillHash.put(clusterKey, tmpList);
				}else{
					ArrayList tmpList = new ArrayList();
					tmpList.add(output);
					fillHash.put(clusterKey, tmpList);
				}	
			}
		}

		if(debug){
			System.out.println("[FailOverClusterBase] fillHash :"+fillHash);
		}

		// An empty result stores an empty table instead of removing the entry, so readers get null
		// from getClusterVauleForKey.
		if((fillHash != null) && (fillHash.size() > 0)){
			clusterInfoHash.put(reportingName, fillHash);
		}else{
			clearObjects();
		}

		if(debug){
			System.out.println("[FailOverClusterBase] reportingName :"+reportingName);
			System.out.println("[FailOverClusterBase] clusterInfoHash :"+clusterInfoHash);
		}
	}
	private void clearObjects() {
		clusterInfoHash.put(reportingName, new Hashtable());
	}
	public static void main(String args[]) {
		FailOverClusterBase test = new FailOverClusterBase(args);
		test.collectMetrics();
	}

	/**
	 * Starts from the os.name property and prefers the helper's result when it is not blank;
	 * agentless mode uses alos instead.
	 */
	public void getOSName() {
		if(!meAgentless){
			osName = System.getProperties().getProperty("os.name");
			WindowsOsHelper windowHelper = new WindowsOsHelper(reportingName,meAgentless);
			String windowsOsName = windowHelper.setOs();
			if(windowsOsName != null && windowsOsName.trim().length() > 0)
				osName = windowsOsName;
			osName = osName.trim();
		}else{
			osName = alos;
		}
	}
	
	private ArrayList runCommandForPowershell(String commadName) {
		ArrayList aList = null;
		try {
			// The timeout is 75% of the period in seconds, with a floor of 60: 300000 ms gives 300
			// s and a 225 s timeout, while 30000 ms is raised to 60 s and gives 45 s.
			long data_collection_peroid_sec = measurePeriod / 1000;
			if(data_collection_peroid_sec < 60) data_collection_peroid_sec = 60 ; // Default 60 Seconds ..
			ArrayList exitOutPutInfo =  EgUtilities.createInstance().getExecOutputLinesForPSCommand(commadName , "FailoverCluster",(long)(data_collection_peroid_sec*0.75));
			// Expects a two-element list of output lines and then error lines; any other shape
			// returns null, as does any exception, and the caller treats null as empty output.
			if(exitOutPutInfo != null && exitOutPutInfo.size() == 2){
				aList = (ArrayList)exitOutPutInfo.get(0);
				ArrayList errorList = (ArrayList)exitOutPutInfo.get(1);
				if(errorList != null && errorList.size() >0){
					String errorCommand  = errorList.toString();
					System.out.println("Error Message [FailOverClusterBase] " + reportingName +" Could not Run cmdlet object  "+ commadName +" Command :"+  errorCommand );
				}
			}
			return aList;
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Returns null, not an empty list, when the instance is unknown, has no data, or lacks a
	 * non-empty list for the key.
	 */
	public static  ArrayList getClusterVauleForKey(String key,String instanceName) {
		Hashtable tempHash = (Hashtable)clusterInfoHash.get(instanceName);
		if((tempHash == null) || (tempHash.size() ==0)) return null;
		ArrayList tempList = (ArrayList)tempHash.get(key);
		if((tempList == null) || (tempList.size() ==0)) return null;
		return tempList;
	}


	private boolean checkClusterAvailability() {
		boolean status = false;
		String serviceName = "ClusSvc";
		EgServiceStates serviceMonitor = new EgServiceStates();
		// Passes six minutes expressed in milliseconds; if no service states come back, the
		// cluster counts as unavailable.
		serviceMonitor.execute((long)6 * EgConfigInfo.msecPerMin );
		Hashtable runningServices =serviceMonitor.getServiceStates(); 
		if((runningServices == null) || (runningServices.size()==0))return status;
		status = isWindowsServiceRunning(serviceName, runningServices);
		return status;
	}
}
