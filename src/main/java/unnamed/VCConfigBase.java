/*
 * Collects a configuration snapshot of a vCenter server through the vSphere web-service types and
 * keeps it in tables that outlive each instance. The snapshot covers product info, clusters and
 * resource pools, datastores, datacenter contents, hosts, VMs, licences, settings, roles and
 * custom attributes, and the static maps holding it are keyed by reportingName. isDataCollected is
 * the entry point: once 0.9 of measurePeriod has passed since the last refresh, it runs several
 * helper collectors and starts a VCConnectionThread with this object. It waits on that thread in
 * checkForTimeout, then either publishes the working tables with setHash(true) or resets them with
 * finishWork. toGetVCConfigDetails fills the tables in a fixed order, because later steps read
 * what earlier steps stored. Long remote work writes lastRunTime as a heartbeat, -1 while a call
 * runs and the current time after each step, and the timeout loop reads that value; callers get
 * shallow copies of the tables through the getters.
 */
package unnamed;

import com.vmware.vim25.AboutInfo;
import com.vmware.vim25.ArrayOfClusterDasVmConfigInfo;
import com.vmware.vim25.ArrayOfClusterDrsRecommendation;
import com.vmware.vim25.ArrayOfClusterDrsVmConfigInfo;
import com.vmware.vim25.ArrayOfClusterRuleInfo;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfOptionValue;
import com.vmware.vim25.AuthorizationRole;
import com.vmware.vim25.ClusterAffinityRuleSpec;
import com.vmware.vim25.ClusterComputeResourceSummary;
import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.ClusterDasAdmissionControlInfo;
import com.vmware.vim25.ClusterDasAdmissionControlPolicy;
import com.vmware.vim25.ClusterDasVmConfigInfo;
import com.vmware.vim25.ClusterDasVmSettings;
import com.vmware.vim25.ClusterDpmConfigInfo;
import com.vmware.vim25.ClusterDpmHostConfigInfo;
import com.vmware.vim25.ClusterDrsVmConfigInfo;
import com.vmware.vim25.ClusterFailoverResourcesAdmissionControlInfo;
import com.vmware.vim25.ClusterFailoverResourcesAdmissionControlPolicy;
import com.vmware.vim25.ClusterRuleInfo;
import com.vmware.vim25.ComputeResourceSummary;
import com.vmware.vim25.CustomFieldDef;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreHostMount;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.DrsBehavior;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.EvaluationLicenseSource;
import com.vmware.vim25.HostNasVolume;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.LicenseFeatureInfo;
import com.vmware.vim25.LicenseServerSource;
import com.vmware.vim25.LicenseSource;
import com.vmware.vim25.LicenseUsageInfo;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NasDatastoreInfo;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.OptionValue;
import com.vmware.vim25.PerfInterval;
import com.vmware.vim25.Permission;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSummary;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Inherits reportingName, measurePeriod, targetHost, configError, timeout and getValueForParam
 * from GenericTest; every per-instance table here is a working reference into the static per-name
 * stores declared below.
 */
public class VCConfigBase extends GenericTest {
	/**
	 * Parsed in toGetVCConfigDetails from the first three characters of the product version; it
	 * stays 0 until then, which makes getClusterSummaryMeasures use the shorter property list.
	 */
	private float vcVersion = 0;
	/**
	 * Both are set only by getVCConnection; the URL is the key under which the pooled connection
	 * is later returned by stopTest and disconnectVC.
	 */
	URL up;
	Vm25Connection vcConn;	
	/**
	 * Heartbeat read by checkForTimeout: -1 while a remote helper call is running, otherwise the
	 * time of the last progress; most long loops below refresh it on each iteration so a slow but
	 * advancing collection is not timed out.
	 */
	public long lastRunTime = System.currentTimeMillis();
	/**
	 * Returns the pooled connection with the extra true flag, unlike disconnectVC, which uses the
	 * two-argument form and also clears vcConn and vcHelper.
	 */
	public void stopTest()
	{	
		Vm25ConnectionPool.freeConnection(up, vcConn,true);
	}

	/**
	 * Start time, in milliseconds, of the last refresh for this reportingName; it is shared
	 * through lastTimeHash so every instance with the same name sees the same schedule.
	 */
	protected long lastTime = 0;
	/**
	 * Replaced in the constructor by the per-name string from vmHash, for example
	 * "virtual_center0". Because that one String object is shared by all instances of the name,
	 * synchronizing on it in isDataCollected serializes their refreshes.
	 */
	protected String vc = "virtual_center";
	/**
	 * Incremented under the sync lock each time a new reportingName is registered, so the first
	 * name gets "virtual_center0" and the second "virtual_center1".
	 */
	public static int vcCount = 0;
	/**
	 * Replaced by the per-name String object from syncStringHash and used as the lock for reading
	 * the shared esx object.
	 */
	public String syncString = new String("jk");
	/**
	 * Class-wide lock that makes the first-time registration of a reportingName happen once, even
	 * when instances are built concurrently.
	 */
	private static String sync = new String("jk");
	private boolean isConnected = false;
	/**
	 * Response time copied from the worker thread on success and reset to 0 on every failure path;
	 * it is shared through respTimeHash.
	 */
	protected double respTime = 0;
	/**
	 * Paired index by index with reserverCharArray: getVmName replaces asciiArray[i] with
	 * reserverCharArray[i], so entries must be added or removed in both arrays at the same
	 * position.
	 */
	String[] asciiArray = {"%21","%23","%24","%26","%27","%28","%29","%2A","%2B","%2C","%2F","%3A","%3B","%3D","%3F","%40","%5B","%5D"};
	String[] reserverCharArray = {"!", "#" ,"$" ,"&", "'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@", "[", "]"};  

	/**
	 * Static maps keyed by reportingName; they let separate instances for the same monitored
	 * server share the connection state, the timing and the last collected data.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	private static Hashtable vmHash = new Hashtable();
	public static Hashtable esxHash = new Hashtable();
	public static Hashtable isConnectedHash = new Hashtable();
	public static Hashtable respTimeHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * True means no refresh is due yet in isDataCollected, and the cached isConnected value is
	 * returned instead.
	 */
	private boolean isCollectDataStatus = false;
	/**
	 * Raw value of the Report_Cluster_ResourcePools parameter, read in the constructor.
	 */
	public String isClusterRps="";
	VCHelper vcHelper = null;
	ESX3iInfo esx = null;
	/**
	 * Working references to the per-name tables. getHash points them at the stored objects,
	 * toGetVCConfigDetails fills or replaces them, and setHash(true) stores them back.
	 */
	protected Vector htClusterResPoolMeasures = new Vector();
	protected Hashtable htClusterSummaryMeasures = new Hashtable();
	protected Hashtable htVCDataStoreDetails = new Hashtable();
	protected Hashtable htVCDataCenterDetails = new Hashtable();
	protected Hashtable htVCLicenseDetails = new Hashtable(); 
	protected Hashtable htVCLicenseEvalDetails = new Hashtable();
	protected Hashtable VChostDetails = new Hashtable();
	protected Hashtable htVCHostRefs = new Hashtable();
	protected Hashtable ht_VmDetails = new Hashtable();	
	protected Hashtable ht_hostVmRefs = new Hashtable();
	protected Hashtable ht_VCMgmtServerConfig = new Hashtable();
	protected Hashtable ht_VCUserRoleDetails = new Hashtable();
	protected Hashtable ht_VCProductDetails = new Hashtable();
	protected Hashtable ht_VCCustomDetails = new Hashtable();
	protected Hashtable htFolderDetails = new Hashtable();
	protected Hashtable ht_mobNames = new Hashtable();
	protected Hashtable ht_PrevVmNames = new Hashtable();

	/**
	 * Last published tables per reportingName; each is created empty at first registration and
	 * replaced only by setHash(true) with a non-null working reference.
	 */
	private static Hashtable htClusterResPoolMeasuresHash = new Hashtable();
	private static Hashtable htClusterSummaryMeasuresHash = new Hashtable();
	private static Hashtable htVCDataStoreDetailsHash = new Hashtable();
	private static Hashtable htVCDataCenterDetailsHash = new Hashtable();
	private static Hashtable htVCLicenseDetailsHash = new Hashtable(); 
	private static Hashtable VChostDetailsHash = new Hashtable();
	private static Hashtable htVCLicenseDetailsEvalHash = new Hashtable();
	private static Hashtable htVCHostRefsHash = new Hashtable();
	private static Hashtable ht_VmDetailsHash = new Hashtable();	
	private static Hashtable ht_hostVmRefsHash = new Hashtable();
	private static Hashtable ht_VCMgmtServerConfigHash = new Hashtable();
	private static Hashtable ht_VCUserRoleDetailsHash = new Hashtable();
	private static Hashtable ht_VCProductDetailsHash = new Hashtable();
	private static Hashtable ht_VCCustomDetailsHash = new Hashtable();
	private static Hashtable htFolderDetailsHash = new Hashtable();
	private static Hashtable ht_mobNamesHash = new Hashtable();
	private static Hashtable ht_PrevVmNamesHash = new Hashtable();	
	int measureTime=300;
	public static boolean isSslDone=false;

	/**
	 * Loads the shared per-name state into this instance. Scalar values (lastTime, isConnected,
	 * respTime) are copied only when present, so missing entries leave the field values unchanged.
	 * The table fields become the very objects held in the static maps, so in-place puts such as
	 * htVCHostRefs.put change the stored data directly.
	 */
	private void getHash()
	{
		// Loading counts as progress, so the heartbeat is refreshed before anything else.
		lastRunTime = System.currentTimeMillis();
		Long lastTimeValue = (Long) lastTimeHash.get(reportingName);
		if (lastTimeValue != null)
		{
			lastTime = lastTimeValue.longValue();
		}

		esx = (ESX3iInfo) esxHash.get(reportingName);					
		syncString = (String) syncStringHash.get(reportingName);

		Boolean connected = (Boolean) isConnectedHash.get(reportingName);
		if (connected != null){	isConnected = connected.booleanValue(); 	}
		Double respTimeValue = (Double) respTimeHash.get(reportingName); 
		if (respTimeValue != null)	{	respTime = respTimeValue.doubleValue(); 	}

		htClusterResPoolMeasures = (Vector)htClusterResPoolMeasuresHash.get(reportingName);
		htClusterSummaryMeasures = (Hashtable)htClusterSummaryMeasuresHash.get(reportingName);
		htVCHostRefs = (Hashtable) htVCHostRefsHash.get(reportingName);
		ht_VmDetails = (Hashtable) ht_VmDetailsHash.get(reportingName);
		ht_hostVmRefs =(Hashtable) ht_hostVmRefsHash.get(reportingName);
		htVCDataStoreDetails =(Hashtable) htVCDataStoreDetailsHash.get(reportingName);
		htVCDataCenterDetails = (Hashtable) htVCDataCenterDetailsHash.get(reportingName);
		VChostDetails = (Hashtable) VChostDetailsHash.get(reportingName);
		htVCLicenseDetails = (Hashtable) htVCLicenseDetailsHash.get(reportingName);
		htVCLicenseEvalDetails = (Hashtable) htVCLicenseDetailsEvalHash.get(reportingName);
		ht_VCMgmtServerConfig = (Hashtable)ht_VCMgmtServerConfigHash.get(reportingName);
		ht_VCUserRoleDetails = (Hashtable) ht_VCUserRoleDetailsHash.get(reportingName);
		ht_VCProductDetails = (Hashtable) ht_VCProductDetailsHash.get(reportingName);
		ht_VCCustomDetails = (Hashtable) ht_VCCustomDetailsHash.get(reportingName);
		htFolderDetails = (Hashtable) htFolderDetailsHash.get(reportingName);
		ht_mobNames = (Hashtable) ht_mobNamesHash.get(reportingName);
		ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(reportingName);
	}

	/**
	 * Saves state back under reportingName. lastTime, esx, isConnected and respTime are always
	 * written; the tables are written only when fullSave is true and only when non-null, so a null
	 * working reference never erases a stored table. Failure paths pass false, which keeps the
	 * last successful snapshot.
	 */
	private void setHash(boolean fullSave)
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
		esxHash.put(reportingName, esx);
		isConnectedHash.put(reportingName, new Boolean(isConnected));
		respTimeHash.put(reportingName, new Double(respTime));
		// With a partial save the method still refreshes the heartbeat before returning, so the
		// caller is not seen as stalled.
		if (fullSave == false)  
		{	
			lastRunTime = System.currentTimeMillis();
			return;	
		}
		if(htClusterResPoolMeasures !=null)
		{
			htClusterResPoolMeasuresHash.put(reportingName, htClusterResPoolMeasures);
		}
		if(htClusterSummaryMeasures != null)
		{
			htClusterSummaryMeasuresHash.put(reportingName, htClusterSummaryMeasures);
		}
		if(htVCHostRefs != null)
		{
			htVCHostRefsHash.put(reportingName, htVCHostRefs);
		}
		if(ht_VmDetails != null)
		{
			ht_VmDetailsHash.put(reportingName, ht_VmDetails);
		}
		if(ht_hostVmRefs != null)
		{
			ht_hostVmRefsHash.put(reportingName, ht_hostVmRefs);	
		}
		if(htVCDataStoreDetails != null)
		{
			htVCDataStoreDetailsHash.put(reportingName,htVCDataStoreDetails);
		}
		if(htVCLicenseDetails != null)
		{
			htVCLicenseDetailsHash.put(reportingName, htVCLicenseDetails);
		}
		if(VChostDetails != null)
		{
			VChostDetailsHash.put(reportingName, VChostDetails);
		}
		if(htVCLicenseEvalDetails != null)
		{
			htVCLicenseDetailsEvalHash.put(reportingName, htVCLicenseEvalDetails);
		}
		if(htVCDataCenterDetails != null)
		{
			htVCDataCenterDetailsHash.put(reportingName, htVCDataCenterDetails);
		}
		if(ht_VCMgmtServerConfig != null)
		{
			ht_VCMgmtServerConfigHash.put(reportingName, ht_VCMgmtServerConfig);
		}
		if(ht_VCUserRoleDetails != null)
		{
			ht_VCUserRoleDetailsHash.put(reportingName, ht_VCUserRoleDetails);
		}
		if(ht_VCProductDetails != null)
		{
			ht_VCProductDetailsHash.put(reportingName, ht_VCProductDetails);
		}
		if(ht_VCCustomDetails != null)
		{
			ht_VCCustomDetailsHash.put(reportingName, ht_VCCustomDetails);
		}
		if(htFolderDetails != null)
		{
			htFolderDetailsHash.put(reportingName, htFolderDetails);
		}
		if(ht_mobNames != null)
		{
			ht_mobNamesHash.put(reportingName, ht_mobNames);
		}
		if(ht_PrevVmNames != null)	{	ht_PrevVmNamesHash.put(reportingName, ht_PrevVmNames);	}
		lastRunTime = System.currentTimeMillis();
	}

	/**
	 * Points the working table references at fresh empty objects and drops vcHelper. The stored
	 * tables are left alone, so the next getHash brings back the last published data.
	 * htVCDataStoreDetails and htVCDataCenterDetails are not among those reset here.
	 */
	protected void finishWork()

	{
		htClusterResPoolMeasures = new Vector();
		htClusterSummaryMeasures = new Hashtable();
		htVCHostRefs = new Hashtable();
		ht_VmDetails = new Hashtable();	
		ht_hostVmRefs = new Hashtable(); 
		VChostDetails = new Hashtable(); 
		htVCLicenseDetails = new Hashtable();
		htVCLicenseEvalDetails =new Hashtable();
		ht_VCMgmtServerConfig =new Hashtable();
		ht_VCUserRoleDetails =new Hashtable();
		ht_VCProductDetails =new Hashtable();
		ht_VCCustomDetails =new Hashtable();
		htFolderDetails =new Hashtable();
		ht_mobNames =new Hashtable();
		ht_PrevVmNames =new Hashtable();
		vcHelper = null;
	}

	/**
	 * Reads the connection parameters, registers reportingName in the static stores on first use,
	 * and applies the parameters to the shared ESX3iInfo object. Any parameter that is null, empty
	 * or "none" (in any case) is treated as not given.
	 */
	public VCConfigBase(String[] args) 
	{
		super(args);

		// Both flags are fields inherited from GenericTest and are set before any parameter is
		// read.
		needAgentlessDD = true;

		fixedTestPeriod = true;

		String vc_user = getValueForParam("Vc_user");
		String vc_password = getValueForParam("Vc_password");
		String ssl = getValueForParam("ssl");		
		isClusterRps = getValueForParam("Report_Cluster_ResourcePools");
		String webPort = getValueForParam("webPort");
		synchronized (sync)
		{
			// First instance for this name: it creates the lock string, the "virtual_center"+n
			// name, a zero lastTime, a new ESX3iInfo and an empty table for every store. Later
			// instances with the same name skip this block and reuse those objects.
			if (((String) syncStringHash.get(reportingName)) == null) 
			{
				// A new String object is created on purpose: syncString is later used as a lock,
				// and a distinct instance keeps it from being shared with other code that holds an
				// equal string.
				String sync = new String(reportingName);
				syncStringHash.put(reportingName, sync);
				String vm = new String("virtual_center" + vcCount);
				vcCount++;
				vmHash.put(reportingName, vm);
				lastTimeHash.put(reportingName, new Long(0));
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
				htClusterResPoolMeasuresHash.put(reportingName,new Vector());
				htClusterSummaryMeasuresHash.put(reportingName,new Hashtable());
				htVCHostRefsHash.put(reportingName,new Hashtable());
				ht_VmDetailsHash.put(reportingName,new Hashtable());	
				ht_hostVmRefsHash.put(reportingName,new Hashtable());
				htVCDataStoreDetailsHash.put(reportingName,new Hashtable());
				htVCDataCenterDetailsHash.put(reportingName,new Hashtable());
				VChostDetailsHash.put(reportingName,new Hashtable()); 
				htVCLicenseDetailsHash.put(reportingName, new Hashtable());
				htVCLicenseDetailsEvalHash.put(reportingName, new Hashtable());
				ht_VCMgmtServerConfigHash.put(reportingName, new Hashtable());
				ht_VCUserRoleDetailsHash.put(reportingName, new Hashtable());
				ht_VCProductDetailsHash.put(reportingName, new Hashtable());
				ht_VCCustomDetailsHash.put(reportingName, new Hashtable());
				htFolderDetailsHash.put(reportingName, new Hashtable());
				ht_mobNamesHash.put(reportingName, new Hashtable());	
				ht_PrevVmNamesHash.put(reportingName, new Hashtable());	
			}

			// Every instance, new or not, takes the same stored object, which is what makes
			// synchronized(syncString) exclude other instances of the name.
			syncString = (String) syncStringHash.get(reportingName);
		}
		synchronized (syncString)
		{
			esx = (ESX3iInfo) esxHash.get(reportingName);
		}

		// A user name marks the target as ESX3i and stores the user; with no user the flag is
		// cleared, so a later instance without Vc_user resets the shared object.
		if (vc_user == null || (vc_user.equalsIgnoreCase("none")) || (vc_user.length() == 0)) { esx.setEsx3i (false); } 
		else { esx.setRootUser (vc_user); esx.setEsx3i (true);}
		if (vc_password == null || (vc_password.equalsIgnoreCase("none")) || (vc_password.length() == 0)) { } 
		else {esx.setRootPassword(vc_password);}
		if (ssl == null || (ssl.equalsIgnoreCase("none")) || (ssl.length() == 0)) { } 
		else {esx.setSsl(ssl);}
		if (webPort == null || (webPort.length() == 0) || (webPort.equalsIgnoreCase("none"))) {} 
		else {esx.setWebPort(webPort);}
		// targetHost comes from GenericTest and becomes the address every helper collector
		// connects to.
		if ((targetHost != null) && (targetHost.length() != 0) && (!targetHost.equalsIgnoreCase("none"))){esx.setVirtualCenterHostIp(targetHost);}
		// Loads the shared tables and state for this reportingName into this instance.
		getHash ();
		// vc must be the shared per-name string for synchronized(vc) in isDataCollected to exclude
		// other instances of the name.
		vc = (String) vmHash.get(reportingName);
		lastRunTime = System.currentTimeMillis();
	}

	/**
	 * Decides whether a refresh is due and, if so, runs one; otherwise it reports the cached
	 * connection state. With measurePeriod 300000 and lastTime 1000000, a call at 1250000 (250000
	 * elapsed, under 270000) returns isConnected without contacting the server, while a call at
	 * 1270000 starts a refresh.
	 */
	public boolean isDataCollected()
	{getHash();

	long currentTime = System.currentTimeMillis();
	// This first check only decides whether to take the lock. The getHash call inside the lock
	// reloads lastTime, so the assignment made here does not carry over.
	if (currentTime - lastTime >= ((0.90) * measurePeriod))
	{	isCollectDataStatus = false;lastTime = currentTime; }
	else {isCollectDataStatus = true;}

	// When no refresh is due, success means only that the last stored attempt connected.
	if (isCollectDataStatus) { if (isConnected){ return true; } else {return false; } }

	// Serializes refreshes per reportingName; an instance that waited here re-reads state because
	// another one may have refreshed in the meantime.
	synchronized (vc) 
	{	
		getHash();
		long currentTime1 = System.currentTimeMillis();
		// The new lastTime is stored immediately, before the slow work, so other instances with
		// the same name that get the lock afterwards see that no refresh is due.
		if (currentTime1 - lastTime >= (0.9 * measurePeriod)) {isCollectDataStatus = false; lastTime = currentTime1; lastTimeHash.put(reportingName, new Long(lastTime));} 
		else {isCollectDataStatus = true;}

		try
		{
			if (isCollectDataStatus)
			{
				if (isConnected){return true;} else{return false; }
			}

			else
			{
				// -1 tells checkForTimeout that a remote call is in progress. The helper
				// collectors below run in this thread before the worker starts, so the value
				// matters only if the worker reads it.
				lastRunTime = -1;
				VCVmGetInfoReal vmInfo =  new VCVmGetInfoReal(esx.getVirtualCenterHostIp(),esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),false,esx.getWebPort());  
				vmInfo.getAllVmRefs();

				// Marking progress and going straight back to -1 restarts the clock for the next
				// helper call.
				lastRunTime = System.currentTimeMillis();
				lastRunTime = -1;

				VCDatacenterInfo vcDCInfo = new VCDatacenterInfo(esx.getVirtualCenterHostIp(),esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),esx.getWebPort());  
				vcDCInfo.getAllVCDCDetails();
				lastRunTime = System.currentTimeMillis();
				lastRunTime = -1;

				// updateEsxMap receives the shared esx object; its configError flag is checked
				// after the worker has finished.
				EsxHostMap em = new EsxHostMap();
				em.updateEsxMap (esx,false); 
				ClusterRpGetInfo resObj = new ClusterRpGetInfo(esx.getVirtualCenterHostIp(),esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
				// The cluster resource pool tables are assigned here as well as in
				// toGetVCConfigDetails, and getClusterSummaryMeasures reads them for the
				// CpuUnreserved and MemoryUnreserved values.
				htClusterResPoolMeasures = resObj.getClusterRpConfigInfo();
				lastRunTime = System.currentTimeMillis();

				// The worker thread gets this object, so it can reach lastRunTime and the
				// collection methods; its done, status and respTime fields decide the result
				// below.
				VCConnectionThread vcThread = new VCConnectionThread(esx,this); 
				// Blocks until the thread finishes or the heartbeat shows no progress for too
				// long.
				boolean isOk= checkForTimeout(vcThread);
				RefreshDataStore.updateLastTestRuntime(up);
				// vcConn is set only through getVCConnection; checkForTimeout sets its
				// isAnyTimeout flag when it gives up.
				if((vcConn !=null)&&(vcConn.isAnyTimeout))
				{
					isConnected = false;
					configError = true;
					finishWork();
					setHash(false);
					return false;
				}
				// A configuration error from any of the three helper collectors aborts the
				// refresh. Each abort takes the same failure path: mark the error, clear the
				// working tables, and save only the scalar state.
				if(em.configError)
				{
					configError = true;
					isConnected = false;
					finishWork();
					setHash(false);
					return false;
				}
				if(vcDCInfo.configError)
				{
					configError = true;
					isConnected = false;
					finishWork();
					setHash(false);
					return false;
				}
				if(resObj.configError)
				{
					configError = true;
					isConnected = false;
					finishWork();
					setHash(false);
					return false;
				}
				// A false status marks the error here and also fails the isOk branch below,
				// because success needs both done and status.
				if (!vcThread.status) 
				{	
					configError = true;	
				}

				if (isOk)
				{
					if (vcThread.done && vcThread.status)
					{
						respTime = vcThread.respTime;

						if(!vcThread.status)
						{
							isConnected = false;
							configError = true;
							finishWork();
							setHash(false);
							return false;
						}	
						// The only success path: the connection is marked as working, the helper
						// is dropped, and every working table is published for the other instances
						// of the name.
						isConnected = true;
						vcHelper=null;
						setHash(true);
						return true;
					}
					else
					{
						respTime = 0;
						isConnected = false;
						configError = true;
						finishWork();
						setHash(false);
						return false;
					}
				}
				else
				{
					respTime = 0;
					configError = true;
					System.out.println("[" +this.getClass().getName() + "] " + "Connection timedout with the Esxserver [" + esx.getVirtualCenterHostIp() + "] ");
					isConnected = false;
					finishWork();
					setHash(false);
					return false;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception during a refresh is treated like a failed connection, so the stored
			// snapshot from the last success stays in place.
			respTime = 0;
			configError = true;
			e.printStackTrace();
			isConnected = false;
			finishWork();
			setHash(false);
			return false;
		}
	} 

	}

	/**
	 * Takes a pooled connection for the URL and credentials and builds the VCHelper that all
	 * property reads go through; it returns false with vcHelper unchanged when the pool gives
	 * none.
	 */
	public boolean getVCConnection(URL up, String user, String passwd)
	{
		this.up = up;
		vcConn = (Vm25ConnectionPool.getConnection(up,user,passwd));
		if(vcConn == null)
		{
			return false;
		}
		vcHelper = new VCHelper(vcConn);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Returns the connection to the pool and clears both references, so later collection methods
	 * find vcHelper null and skip their remote reads.
	 */
	public void disconnectVC()
	{
		Vm25ConnectionPool.freeConnection(up, vcConn);
		vcConn = null;
		vcHelper = null;
	}

	/**
	 * Polls every 50 ms until the worker sets done (returns true) or the heartbeat shows no
	 * progress for too long; in that case it interrupts the thread, flags isAnyTimeout on vcConn
	 * and returns false.
	 */
	private boolean checkForTimeout(VCConnectionThread thread)
	{
		long lastCheckTime=0;
		long sleepTime = 50;
		// The setting is multiplied by 1000L, so it is read as seconds; 60 becomes 60000 ms.
		timeout = EgMainAgent.TIME_OUT_VmAPI*1000L;

		// A zero setting falls back to five minutes, built from the per-minute constant.
		if (timeout == 0)
		{
			timeout = 5L * EgConfigInfo.msecPerMin;
		}

		while (true)
		{
			if (sleepTime > 0)
			{
				suspendForPeriod(sleepTime);
			}

			// done is checked before the heartbeat, so a thread that finished during the last
			// sleep counts as success even if the deadline has passed.
			if(thread.done)
			{
				return true;
			}
			else if (lastRunTime < 0)
			{
				// a remote call is in progress, keep waiting without counting it against the timeout
				sleepTime = 50;
				continue;
			}
			else
			{
				// diffTime is how far the clock is past lastRunTime + timeout. Waiting continues
				// while that stays below another timeout, so the thread is given up only when
				// about twice the timeout has passed since the last heartbeat; with timeout 300000
				// and lastRunTime 0, polling goes on until the clock reaches 600000.
				lastCheckTime = System.currentTimeMillis();
				long diffTime = lastCheckTime - (lastRunTime + timeout);
				if ((sleepTime > 0) && (diffTime < timeout))
				{	
					// Before the first deadline, diffTime is negative and the sleep is reset to
					// 50; between the deadlines, values from 0 to 50 are used as they are and
					// larger ones are capped at 50.
					sleepTime = diffTime; 
					if (sleepTime > 50 || sleepTime < 0)
					{			
						sleepTime = 50;}
				}
				else{break;}
			}
		}

		// The thread is interrupted, then this thread yields and sleeps 50 ms before marking the
		// connection.
		thread.interrupt();
		Thread.yield();
		try
		{
			Thread.sleep(50);
		}
		catch (Exception e){}


		// isDataCollected reads this flag right after the wait and takes its failure path.
		if(vcConn !=null){vcConn.isAnyTimeout =true;}
		return false;
	}

	/**
	 * Sleeps until msecPeriod has passed by the wall clock. The remainder is recomputed after each
	 * sleep, so an early wake, or an interrupt (which is printed and ignored), sleeps again.
	 */
	private void suspendForPeriod (long msecPeriod) {
		//Determine the wake-up time for this thread and suspend accordingly
		long finishTime = System.currentTimeMillis() + msecPeriod;
		while (msecPeriod > 0) {
			// Each sleep lasts at least minimumSleep, so the total can overshoot the requested
			// period by up to that amount.
			if (msecPeriod < EgAgentCommon.minimumSleep) msecPeriod = EgAgentCommon.minimumSleep;
			try {
				Thread.sleep (msecPeriod);
			} catch (Exception e) {System.out.println(e);}
			msecPeriod = finishTime - System.currentTimeMillis ();
		}
	}

	/**
	 * Fills every working table from the server. Each step writes a table that a later step reads,
	 * so the order matters: the product version picks the cluster property list, and datacenter
	 * and folder names label clusters, datastores and permissions. Resource pools feed the
	 * unreserved values, VM and host references feed cluster, datastore and role lookups, and
	 * cluster summaries feed the datastore walk.
	 */
	public void toGetVCConfigDetails()
	{		
		System.out.println(reportingName + " [VCConfigBase] starts at " + (new Date()));
		long lth = System.currentTimeMillis();

		// Loaded first because getVmName, used while the VM tables are built, caches decoded names
		// in it.
		ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(reportingName);

		// Needs vcHelper; without it the table is empty and vcVersion stays 0.
		ht_VCProductDetails = getVCProductInfo();
		if(ht_VCProductDetails != null && ht_VCProductDetails.containsKey("Version"))
		{
			String version = (String) ht_VCProductDetails.get("Version");
			if(version != null && version.length() > 0) {
				// Only the first three characters are parsed: "4.1.0" gives 4.1, and a version
				// that does not parse prints the exception and leaves vcVersion unchanged.
				String vcVersionString = version.substring(0, 3);
				try {
					vcVersion = Float.parseFloat(vcVersionString);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		// -1 around each helper collector keeps checkForTimeout from counting the helper's own
		// duration; writing the current time afterwards restarts the clock.
		lastRunTime = -1;
		VCDatacenterInfo vcDCInfo = new VCDatacenterInfo(esx.getVirtualCenterHostIp(),esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),esx.getWebPort()); 
		Hashtable hostDCDetails = vcDCInfo.getAllVCDCDetails();
		// htFolderDetails maps reference values to datacenter names; getClusterSummaryMeasures
		// returns null when it is empty, and getDataStoreConfigDetails skips datacenters missing
		// from it.
		htFolderDetails = vcDCInfo.getVCDCRefs();
		lastRunTime = System.currentTimeMillis();
		// ht_mobNames starts as reference → folder path and gains host and cluster entries later;
		// getUserRoleDetails reads it to label permissions.
		ht_mobNames = vcDCInfo.getAllVCFolderPath();
		lastRunTime = -1;	
		ClusterRpGetInfo rpObj = new ClusterRpGetInfo(esx.getVirtualCenterHostIp(),esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
		htClusterResPoolMeasures = rpObj.getClusterRpConfigInfo();
		lastRunTime = System.currentTimeMillis();
		// The vector is read by position: index 0 maps a cluster key to a child key → reference
		// table, and index 2 maps a cluster key to a parent key → Vector-of-child-keys table,
		// which getInfo walks.
		Vector collectClusterMeasureDetails  = rpObj.getClusterRpInfo();
		if(collectClusterMeasureDetails != null && collectClusterMeasureDetails.size() > 0)
		{
			Hashtable cluster_aggregation = (Hashtable)collectClusterMeasureDetails.get(2);
			Hashtable cluster_types = (Hashtable)collectClusterMeasureDetails.get(0);

			if(cluster_aggregation != null && cluster_aggregation.size() > 0)
			{
				Enumeration EN = cluster_aggregation.keys();
				while(EN.hasMoreElements())
				{
					String key = (String) EN.nextElement();
					// Hashtable keys cannot be null, so this check never skips anything; the same
					// holds for the other null-key checks below.
					if(key == null)
					{
						continue;
					}
					Hashtable clusterDetails = (Hashtable) cluster_aggregation.get(key);
					Hashtable clusterDetails1 = (Hashtable) cluster_types.get(key);
					
					if(clusterDetails != null && clusterDetails.size() > 0)
					{
						Enumeration EN2 = clusterDetails.keys();
						while(EN2.hasMoreElements())
						{
							String childKey = (String) EN2.nextElement();
							ManagedObjectReference refmob = null;
							if(clusterDetails1 != null)
							{
								refmob = (ManagedObjectReference) clusterDetails1.get(childKey);
							}
							// Resolves the child's display path by climbing the parent links in
							// clusterDetails; for a child "c#~#Pool2" under "p#~#Pool1" the result
							// is "Pool1\\Pool2".
							String child = getInfo(childKey,clusterDetails,childKey);																
							if(child != null)
							{
								key = key + "\\" + child;
							}
							// Records the child's reference against the path held in key, which
							// permission labels in getUserRoleDetails reuse.
							if(ht_mobNames != null && refmob != null)
							{
								ht_mobNames.put(refmob,key);
							}
						}
					}
				}
			}
		}
		lastRunTime = -1;


		VCVmGetInfoReal vmInfo =  new VCVmGetInfoReal(esx.getVirtualCenterHostIp(),esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),false,esx.getWebPort());  
		// The helper's table maps each VM reference to a table keyed by datastore name; the
		// inversion gives datastore name → VM references, which setDataStore uses instead of
		// reading each datastore's vm property.
		Hashtable vmDataStoreInfo = vmInfo.getVcDataStoreInfo();
		Hashtable dsObj = null;
		if(vmDataStoreInfo != null)
		{
			dsObj = parseDatastoreForVm(vmDataStoreInfo);				
		}

		Hashtable hostAndVmDetails = vmInfo.getHostAndVmDetails();
		// ht_VmDetails is keyed by reference value strings, which is how the cluster, datastore
		// and role code look VMs up.
		ht_VmDetails = vmInfo.getAllVmRefs();	

		// With no usable result from the helper, the table is built here from the VirtualMachine
		// objects; that needs vcHelper and otherwise yields null.
		if(ht_VmDetails == null || ht_VmDetails.size() == 0)
		{
			ht_VmDetails = getAllVmDetails();
		}
		lastRunTime = System.currentTimeMillis();
		lastRunTime = -1;
		EsxHostMap em = new EsxHostMap();
		// updateEsxMap returns whether host data is available. The host tables are filled only
		// when it is true; otherwise htVCHostRefs and ht_hostVmRefs keep whatever they already
		// held.
		boolean isProcessed = em.updateEsxMap (esx,false); 	
		lastRunTime = System.currentTimeMillis();

		Hashtable dsObj1 = null;
		if(isProcessed)
		{
			// Three lookups on the same map by server address: host name → reference, host
			// reference → datastore references, and the name/host table kept as VChostDetails.
			Hashtable hostAllDetails = em.getHostAllRefs(esx.getVirtualCenterHostIp());
			Hashtable dsHostDetails = em.getDataStoreRefs(esx.getVirtualCenterHostIp());	
			VChostDetails = em.getNameHostMap(esx.getVirtualCenterHostIp());	
			if(dsHostDetails != null)
			{
				dsObj1 = parseDatastoreForHost(dsHostDetails);
			}

			if(hostAllDetails != null && hostAllDetails.size() > 0) 
			{
				Enumeration EN = hostAllDetails.keys();
				while(EN.hasMoreElements())
				{
					String key = (String) EN.nextElement();
					if(key == null)
					{
						continue;
					}
					ManagedObjectReference value =(ManagedObjectReference) hostAllDetails.get(key);
					if(value != null)
					{
						// htVCHostRefs is the reverse of hostAllDetails, reference → host name,
						// which is the direction every later lookup needs.
						htVCHostRefs.put(value, key);
					}
					if(hostAndVmDetails != null && hostAndVmDetails.containsKey(key))
					{
						Vector VmDetails = (Vector) hostAndVmDetails.get(key);
						if(value != null)
						{
							// ht_hostVmRefs maps the host reference to that host's vector of VM
							// reference values, found in hostAndVmDetails by host name.
							ht_hostVmRefs.put(value, VmDetails);
						}
					}
				}
			}
		}	


		// Runs after every table it reads is ready, and before getDataStoreConfigDetails, whose
		// cluster walk copies host and VM names out of htClusterSummaryMeasures.
		htClusterSummaryMeasures = getClusterSummaryMeasures();	
		// The arguments are the tables built above: host reference → name, VM details, host
		// reference → VM values, and the two inverted datastore tables.
		Vector dataStoreObj = getDataStoreConfigDetails(hostDCDetails,htVCHostRefs,ht_VmDetails,ht_hostVmRefs,dsObj,dsObj1);

		// The result is used only when it holds exactly the two tables getDataStoreConfigDetails
		// builds; a null result (no datacenter details) leaves the previous references in place.
		if((dataStoreObj != null) && (dataStoreObj.size() == 2))
		{
			htVCDataStoreDetails = (Hashtable) dataStoreObj.get(0);
			htVCDataCenterDetails = (Hashtable) dataStoreObj.get(1);
		}
		lastRunTime = -1;
		VCHostLicenseDetails vcHostLic = new VCHostLicenseDetails();
		boolean check = vcHostLic.isDataCollected(esx,false);	
		lastRunTime = System.currentTimeMillis();
		// The licence tables are replaced only when collection succeeded, so after a failure they
		// keep their previous contents.
		if(check)
		{
			htVCLicenseDetails = vcHostLic.getHostLicenseInfo(esx.getVirtualCenterHostIp());
			htVCLicenseEvalDetails = vcHostLic.getHostLicenseEvalInfo(esx.getVirtualCenterHostIp());
		}
		ht_VCMgmtServerConfig = getVCDetails();
		// Roles run last because permission labels come from the folder, host, VM and cluster
		// tables filled above.
		ht_VCUserRoleDetails = getUserRoleDetails();
		ht_VCCustomDetails = getVCCustomDetails();
		long elapsedTime = System.currentTimeMillis();
		System.out.println(reportingName + " [VCConfigBase] ends at "+ (new Date()));
		System.err.println(reportingName + "\t[VCConfigBase]  toGetVCConfigDetails takes "+ (elapsedTime - lth));
	}

	/**
	 * Builds VM reference value → property table straight from the VirtualMachine objects through
	 * vcHelper. It returns null when there is no helper, when there are no VMs, or on any
	 * exception. Names are decoded by getVmName, may be replaced by the VM's datastore folder
	 * name, and are made distinct from other VMs that share a name.
	 */
	public Hashtable getAllVmDetails()
	{	
		try
		{
			String vmName = "";
			String powerState = "";
			String connState = "";
			Hashtable vmDetails = new Hashtable();
			Hashtable real_vmRefs = new Hashtable();
			VirtualMachineRuntimeInfo vmRunInfo = null;
			boolean TemplateVm = false;
			boolean OrphanedVm = false;
			boolean ConnectedVm = true;
			boolean InvalidVm = false;
			boolean InaccessibleVm = false;
			boolean DisconnectedVm = false;
			Integer memoryUsage = null;
			ManagedObjectReference hostRef = null;
			Hashtable propValuesMob = new Hashtable();
			VirtualMachineFileInfo vmFileInfo = null;
			lastRunTime = -1;

			String vmPathName = "";
			lastRunTime = System.currentTimeMillis();
			// One bulk request for four properties per VM, instead of one remote call per
			// property.
			String[] vmProps = new String[]{"name","runtime","summary","config"};
			String vmType = "VirtualMachine";

			ObjectContent[] vmConts = null;
			if(vcHelper != null) { vmConts = vcHelper.getObjectContent(vmType,vmProps); }
			if(vmConts == null || vmConts.length == 0)
			{
				return null;
			}
			DynamicProperty[] vmDynProperties= null;

			for(int i=0; i<vmConts.length; i++)
			{
				lastRunTime = System.currentTimeMillis();
				List sets = vmConts[i].getPropSet();
				if(sets!= null)
				{
					vmDynProperties = (DynamicProperty[]) sets.toArray(new DynamicProperty[sets.size()]);
				}
				ManagedObjectReference refmob = vmConts[i].getObj();
				String refmobValue = refmob.toString();
				// count comes from the property array, which is reused between VMs when a VM has
				// no property set.
				int count=  vmDynProperties.length;	
				// The per-VM variables are declared outside the loop, so they are reset here;
				// without this, one VM's power state or template flag would carry into the next VM
				// that lacks that property.
				vmName="";
				powerState= "";
				TemplateVm = false;
				OrphanedVm = false;
				ConnectedVm = true;
				InaccessibleVm = false;
				InvalidVm = false;
				DisconnectedVm = false;
				memoryUsage = null;
				propValuesMob = new Hashtable();
				hostRef = null;
				connState= "";
				vmPathName= "";
				vmFileInfo = null; 
				for(int j=0; j<count; j++)
				{
					lastRunTime = System.currentTimeMillis();
					// Property values are told apart by their runtime class rather than by
					// property name, except for name, whose value is a plain String.
					if(vmDynProperties[j].getVal() instanceof VirtualMachineRuntimeInfo)
					{
						VirtualMachineRuntimeInfo vmRunInfo1 = (VirtualMachineRuntimeInfo) vmDynProperties[j].getVal();
						vmRunInfo = null;
						if(vmRunInfo1 != null)
						{
							vmRunInfo = vmRunInfo1;
							hostRef = vmRunInfo.getHost();
							VirtualMachinePowerState vmSt = vmRunInfo.getPowerState();
							if(vmSt != null)
							{
								powerState = "" + vmSt;
							}
							VirtualMachineConnectionState connectionState = vmRunInfo.getConnectionState();
							if (connectionState != null) 
							{
								// The enum's string form is lowercased and trimmed, so it compares
								// with values like "connected" or "orphaned"; other methods read
								// this string under the VmConnectionState key.
								connState = "" + connectionState;
								connState = connState.toLowerCase();
								connState = connState.trim();
								if(connState.equalsIgnoreCase("orphaned"))
								{
									OrphanedVm = true;
								}
								else if(connState.equalsIgnoreCase("inaccessible"))
								{
									InaccessibleVm = true;
								}
								else if(connState.equalsIgnoreCase("invalid"))
								{
									InvalidVm = true;
								}
								else if(connState.equalsIgnoreCase("disconnected"))
								{
									DisconnectedVm = true;
								}
								else if(connState.equalsIgnoreCase("connected"))
								{
									ConnectedVm = true;
								}
								else
								{
									// ConnectedVm stays true for all five listed states and turns
									// false only for a state outside them; the separate flags
									// record the other states.
									ConnectedVm = false;
								}

							}

						}



					}
					else if(vmDynProperties[j].getVal() instanceof VirtualMachineSummary)
					{
						lastRunTime = System.currentTimeMillis();
						VirtualMachineSummary vmSummary = (VirtualMachineSummary) vmDynProperties[j].getVal();
						if(vmSummary != null)
						{
							VirtualMachineQuickStats qStats = vmSummary.getQuickStats();
							if(qStats != null)
							{
								// Host memory usage from the quick stats is stored as an Integer
								// under memoryusage.
								memoryUsage = qStats.getHostMemoryUsage();
							}								
						}
					}
					else if(vmDynProperties[j].getVal() instanceof VirtualMachineConfigInfo)
					{
						VirtualMachineConfigInfo vmConfigInfo1 = (VirtualMachineConfigInfo) vmDynProperties[j].getVal();
						if(vmConfigInfo1 != null)
						{
							TemplateVm = vmConfigInfo1.isTemplate();
							vmFileInfo = vmConfigInfo1.getFiles();
						}
					}
					else if(vmDynProperties[j].getName().equals("name"))
					{
						vmName = getVmName((String) vmDynProperties[j].getVal());	
					}

				}
				// A datastore folder name replaces the VM name when the vmx path contains the name
				// followed by "_". For "[ds1] web01_x/web01.vmx" and name "web01", the part before
				// "/" is "[ds1] web01_x", the text after "]" is "web01_x", and that decoded value
				// becomes the name.
				if(vmFileInfo != null)
				{
					String fullPathName = vmFileInfo.getVmPathName();
					if(!TemplateVm && fullPathName != null && fullPathName.indexOf(vmName + "_") >= 0 && fullPathName.indexOf("/") > 0)
					{
						vmPathName = fullPathName.substring(0,fullPathName.indexOf("/"));
						vmPathName = vmPathName.trim();

						if(vmPathName != null && vmPathName.indexOf("[") >= 0 && vmPathName.indexOf("]") > 0)
						{
							int index = vmPathName.indexOf("]");
							int length = vmPathName.length();
							if(length + 1 > index)
							{
								vmPathName = vmPathName.substring(index + 1,length);
								vmPathName = vmPathName.trim();
							}
							// The folder name is decoded like the name property, so escapes in it
							// are turned back into characters too.
							vmPathName = getVmName(vmPathName);
							vmName = vmPathName;
						}
					}
				}
				// a VM name seen before under another reference gets a distinct name
				boolean updated = false;
				if (real_vmRefs != null && real_vmRefs.size() > 0) {
					Enumeration EN = real_vmRefs.keys();
					while(EN.hasMoreElements()) {
						String key = (String) EN.nextElement();
						if(key.equalsIgnoreCase(vmName)) {
							ManagedObjectReference existingRef = (ManagedObjectReference) real_vmRefs.get(key);
							String existingRefStr = null;
							if (existingRef != null) {
								existingRefStr = existingRef.toString();
							}


							// A clash with a different reference renames this VM: to vmPathName
							// when one was found and differs from the current name, otherwise to
							// the name plus the reference string in brackets.
							if(existingRefStr != null && !(refmobValue.equalsIgnoreCase(existingRefStr)))
							{
								if(vmPathName != null && vmPathName.length() > 0)
								{
									if(!(vmPathName.equalsIgnoreCase(vmName)))
									{vmName =	vmPathName;
									}
								}
								else
								{
									vmName = vmName + "[" + refmobValue + "]";
								}

							}
							// The possibly renamed name is recorded with this reference, and the
							// scan stops at the first case-insensitive match.
							real_vmRefs.put(vmName,refmob);
							updated = true;
							break;
						}
					}
				} 
				// A name not seen before is recorded as it is.
				if (updated == false) {
					real_vmRefs.put(vmName,refmob);
				}
				// Empty or missing values are left out of the table, so readers must allow for
				// absent keys.
				if(vmName != null && vmName.length() > 0)
				{
					propValuesMob.put("vmname",vmName);
				}
				if(powerState != null && powerState.length() > 0)
				{
					propValuesMob.put("state", powerState);
				}
				if(connState != null && connState.length() > 0)
				{
					propValuesMob.put("VmConnectionState",connState);
				}
				if(memoryUsage != null)
				{
					propValuesMob.put("memoryusage", memoryUsage);
				}	
				if(hostRef != null)
				{
					propValuesMob.put("hostref", hostRef.toString());
				}	
				// The six Boolean flags are always present; other methods cast TemplateVm to
				// Boolean without checking it first.
				propValuesMob.put("TemplateVm", new Boolean(TemplateVm));
				propValuesMob.put("OrphanedVm", new Boolean(OrphanedVm));
				propValuesMob.put("ConnectedVm", new Boolean(ConnectedVm));
				propValuesMob.put("InaccessibleVm", new Boolean(InaccessibleVm));
				propValuesMob.put("InvalidVm", new Boolean(InvalidVm));
				propValuesMob.put("DisconnectedVm", new Boolean(DisconnectedVm));
				// Keyed by the reference value string, not by the reference object, which matches
				// the keys of ht_VmDetails.
				vmDetails.put(refmob.getValue(),propValuesMob);
			}

			return vmDetails;
		}
		catch(Exception e)
		{
			System.out.println("Exception occured at VCConfigBase while collecting vm details");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Inverts a table of reference → (string → value) into string → list of references. For
	 * {vm1:{ds1,ds2}, vm2:{ds1}} the result is {ds1:[vm1,vm2], ds2:[vm1]}. setDataStore looks the
	 * result up by datastore name and treats the listed references as VMs. A null or empty input
	 * gives an empty table.
	 */
	public Hashtable parseDatastoreForVm(Hashtable vmDetails)
	{
		Hashtable vmDetails_new = new Hashtable();
		if(vmDetails != null && vmDetails.size() > 0)
		{
			Enumeration EN = vmDetails.keys();
			while(EN.hasMoreElements())
			{
				ManagedObjectReference key = (ManagedObjectReference) EN.nextElement();
				if(key != null)
				{
					Hashtable remainingDetails = (Hashtable) vmDetails.get(key);
					if(remainingDetails != null && remainingDetails.size() > 0)
					{
						Enumeration EN2 = remainingDetails.keys();
						while(EN2.hasMoreElements())
						{
							String vmName = (String) EN2.nextElement();
							ArrayList value = new ArrayList();
							// The stored list is taken and extended in place, then put back under
							// the same key.
							if(vmDetails_new != null && vmDetails_new.containsKey(vmName))
							{
								value = new ArrayList();
								value = (ArrayList) vmDetails_new.get(vmName);
								value.add(key);
								vmDetails_new.put(vmName,value);
							}
							else
							{
								value = new ArrayList();
								value.add(key);
								vmDetails_new.put(vmName,value);	
							}
						}
					}

				}
			}
		}
		return vmDetails_new;
	}

	/**
	 * Inverts host reference → list of datastore references into datastore reference → list of
	 * host references. For {h1:[d1,d2], h2:[d1]} the result is {d1:[h1,h2], d2:[h1]}. A null or
	 * empty input gives an empty table.
	 */
	public Hashtable parseDatastoreForHost(Hashtable htDatastoreDetails)
	{
		Hashtable dsDetails_new = new Hashtable();
		if(htDatastoreDetails != null && htDatastoreDetails.size() > 0)
		{
			Enumeration EN = htDatastoreDetails.keys();
			while(EN.hasMoreElements())
			{
				ManagedObjectReference key = (ManagedObjectReference) EN.nextElement();
				if(key != null)
				{
					ArrayList remainingDetails = (ArrayList) htDatastoreDetails.get(key);
					if(remainingDetails != null && remainingDetails.size() > 0)
					{
						for(int k=0; k < remainingDetails.size(); k++)
						{
							ManagedObjectReference ds = (ManagedObjectReference) remainingDetails.get(k);
							ArrayList value = new ArrayList();
							if(dsDetails_new != null && dsDetails_new.containsKey(ds))
							{
								value = new ArrayList();
								value = (ArrayList) dsDetails_new.get(ds);
								value.add(key);
								dsDetails_new.put(ds,value);
							}
							else
							{
								value = new ArrayList();
								value.add(key);
								dsDetails_new.put(ds,value);
							}
						}

					}

				}
			}
		}
		return dsDetails_new;
	}
	/**
	 * Builds a display path for key by finding each parent whose child vector contains it and
	 * prepending that parent's name with a backslash, recursing upward. For {"p#~#Pool1":
	 * ["c#~#Pool2"]}, getInfo("c#~#Pool2", t, "c#~#Pool2") gives "Pool2" and then "Pool1\\Pool2".
	 * The parent links must contain no cycle, since each match recurses.
	 */
	public String getInfo(String key, Hashtable folder_childs, String key1)
	{
		String result = key1;
		// The starting value is reduced to its display part, so a bare key such as "c#~#Pool2"
		// begins as "Pool2".
		result = getName(result);
		if(folder_childs != null)
		{
			Enumeration EN = folder_childs.keys();
			while(EN.hasMoreElements())
			{
				String key2 = (String) EN.nextElement();
				if(key2 == null)
				{
					continue;
				}
				Vector remainingDetails = (Vector) folder_childs.get(key2);
				if(remainingDetails != null)
				{
					// Each matching parent prepends its name, and the loop continues after the
					// recursion, so a later matching parent overrides result.
					if(remainingDetails.contains(key))
					{
						key1 = getName(key2) + "\\" + result;
						result =  getInfo(key2,folder_childs,key1);
					}
				}

			}
		}
		return result;
	}

	/**
	 * Returns the display part of a key: "p#~#Pool1" gives "Pool1" and "Pool1" gives "Pool1",
	 * while null or "" gives "". The delimiters are the characters '#' and '~' rather than the
	 * three-character sequence, so "a#b" also gives "b", and with three or more tokens the second
	 * one is returned.
	 */
	public String getName(String name)
	{
		String result = "";
		if(name != null && name.length() > 0)
		{
			StringTokenizer stk = new StringTokenizer(name,"#~#");
			int count = stk.countTokens();
			if(count == 1)
			{
				result = stk.nextToken();
			}
			else if(count >= 2)
			{
				result = stk.nextToken();
				result = stk.nextToken();
			}
		}

		return result;
	}
	/**
	 * Each getter returns a shallow copy, so a caller can add or remove keys without touching the
	 * stored table, although the nested tables and vectors are still shared; null when the working
	 * reference is null.
	 */
	public Hashtable getVCRoles()
	{
		if(ht_VCUserRoleDetails != null)
			return (Hashtable) ht_VCUserRoleDetails.clone();
		return null;
	}

	public Hashtable getVCProductDetails() 
	{
		if(ht_VCProductDetails != null)
			return (Hashtable) ht_VCProductDetails.clone();
		return null;
	}

	public Hashtable getVCCustomAttributes()
	{
		if(ht_VCCustomDetails != null)
			return (Hashtable) ht_VCCustomDetails.clone();
		return null;
	}

	/**
	 * Vector.clone is shallow too, so the tables inside the resource pool vector stay shared with
	 * this object.
	 */
	public Vector getClusterResourcePoolMeasures()
	{
		if(htClusterResPoolMeasures != null)
			return (Vector) htClusterResPoolMeasures.clone();
		return null;
	}

	public Hashtable getVCMgmtServerConfigMeasures()
	{
		if(ht_VCMgmtServerConfig != null)
			return (Hashtable) this.ht_VCMgmtServerConfig.clone();
		return null;
	}																						
	public Hashtable getClusterSummary()
	{ 
		if(htClusterSummaryMeasures != null)
			return (Hashtable) htClusterSummaryMeasures.clone();
		return null;
	}

	public Hashtable getVCHostDetails()
	{
		if(VChostDetails != null)
			return (Hashtable) VChostDetails.clone();
		return null;
	}

	public Hashtable getLicenseSummary()
	{
		if(htVCLicenseDetails != null)
			return (Hashtable) htVCLicenseDetails.clone();
		return null;
	}

	public Hashtable getLicenseEvalSummary()
	{
		if(htVCLicenseEvalDetails != null)
			return (Hashtable) htVCLicenseEvalDetails.clone();
		return null;
	}

	public Hashtable getDataStoreDetails()
	{
		if(htVCDataStoreDetails != null)
			return (Hashtable) htVCDataStoreDetails.clone();
		return null;
	}

	public Hashtable getDataCenterDetails()
	{
		if(htVCDataCenterDetails != null)
			return (Hashtable) htVCDataCenterDetails.clone();
		return null;
	}

	/**
	 * Builds the two datastore views from the per-datacenter property table, whose values hold
	 * "datastore", "network" and "hostFolder" lists. It returns [datacenter::datastore name →
	 * datastore details, datacenter name → Vector of hosts, VMs, templates, folders, networks and
	 * datastores], or null when hostDCDetails is null.
	 */
	public Vector getDataStoreConfigDetails(Hashtable hostDCDetails,Hashtable refmobHostNames,Hashtable vm_details,Hashtable vm_details_folder,Hashtable htVmDSInfo,Hashtable htHostDSInfo)
	{
		if(hostDCDetails == null) return null;
		String dataStoreName1 = "";
		Hashtable dataCenterDetails = new Hashtable();
		Hashtable dataStoreConfigDetails = new Hashtable();
		// Caches for one run: datastore reference → details and network reference → name. They are
		// shared across datacenters and the folder walk, so each datastore is read by setDataStore
		// once.
		Hashtable dataStoreRef_names = new Hashtable();
		Hashtable networkRef_names = new Hashtable();
		// Records every cluster and folder reference reached in the folder walk and doubles as its
		// visited set.
		Hashtable datastoreFolder_names = new Hashtable();
		Hashtable datastoreDetails1 = new Hashtable();
		Enumeration EN = hostDCDetails.keys();
		while(EN.hasMoreElements())
		{
			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference datacenterList = (ManagedObjectReference) EN.nextElement(); 
			Hashtable result = (Hashtable) hostDCDetails.get(datacenterList);
			if(result != null && result.size() != 0)
			{
				String mobName = datacenterList.getValue();
				String datacenterName = "";
				// Datacenter names come from htFolderDetails by reference value; a datacenter
				// missing from it is skipped, because the else branch continues while
				// datacenterName is still empty.
				if(htFolderDetails != null && htFolderDetails.containsKey(mobName))
				{
					datacenterName = (String) htFolderDetails.get(mobName);
				}
				else
				{
					if(datacenterName == null || datacenterName.length() == 0)
					{continue;}
				}	
				Vector dataStoreName = new Vector();
				Vector networkList = new Vector();	
				Vector vmName = new Vector();
				Vector template_vm_names = new Vector();
				Vector hostNames = new Vector();
				Vector folder_names = new Vector();

				ArrayList Ds_ref = (ArrayList) result.get("datastore");

				if(Ds_ref != null && Ds_ref.size() > 0)
				{		
					lastRunTime = System.currentTimeMillis();
					// Each property list holds a single wrapper object, so only index 0 is read.
					ArrayOfManagedObjectReference dataStore_ref = (ArrayOfManagedObjectReference) Ds_ref.get(0);
					if (dataStore_ref != null)
					{
						List mob_ref = dataStore_ref.getManagedObjectReference();
						if (mob_ref != null)
						{
							int mob_size = mob_ref.size();
							for(int j =0; j < mob_size ; j++)
							{
								ManagedObjectReference mob = (ManagedObjectReference) mob_ref.get(j);
								// A cached entry is reused instead of calling setDataStore again.
								Hashtable htdataStore = (Hashtable) dataStoreRef_names.get(mob);
								if(htdataStore == null)
								{
									datastoreDetails1 = new Hashtable();
									datastoreDetails1= setDataStore(mob, refmobHostNames,vm_details,htVmDSInfo,htHostDSInfo);
									lastRunTime = System.currentTimeMillis();
									if(datastoreDetails1 != null)
									{
										dataStoreRef_names.put(mob, datastoreDetails1);
										if(datastoreDetails1 != null)
										{
											dataStoreName1 = (String)datastoreDetails1.get("name");
										}
										if(dataStoreName1 != null && dataStoreName1.length() > 0)
										{
											// Keys join the datacenter and datastore names, for
											// example "DC1::ds1", so the same datastore name under
											// two datacenters gives two entries.
											String dataStoreKey = datacenterName + "::" + dataStoreName1;
											if(!(dataCenterDetails.containsKey(dataStoreKey)))
											{
												dataCenterDetails.put(dataStoreKey,datastoreDetails1);	
											}
											else
											{
												// The returned table replaces dataCenterDetails,
												// because getUpdatedDataStoreDetails works on a
												// copy.
												dataCenterDetails = getUpdatedDataStoreDetails(dataStoreKey, dataCenterDetails, datastoreDetails1);
											}
											dataStoreName.add(dataStoreName1);
										}
									}
								}
								else if (htdataStore.containsKey("name")) {
									dataStoreName1 = (String)htdataStore.get("name");
									if(dataStoreName1 != null && dataStoreName1.length() > 0)
									{
										String dataStoreKey = datacenterName + "::" + dataStoreName1;
										if(!(dataCenterDetails.containsKey(dataStoreKey)))
										{
											dataCenterDetails.put(dataStoreKey,htdataStore);	
										}
										else
										{
											dataCenterDetails = getUpdatedDataStoreDetails(dataStoreKey, dataCenterDetails, htdataStore);
										}
										dataStoreName.add(dataStoreName1);
									}
								}
							}
						}
					}
				}

				ArrayList networkRefList = (ArrayList) result.get("network");

				if(networkRefList != null && networkRefList.size() > 0)
				{		
					ArrayOfManagedObjectReference network_ref = (ArrayOfManagedObjectReference) networkRefList.get(0);
					if (network_ref != null)
					{
						List mob_ref = network_ref.getManagedObjectReference();
						if (mob_ref != null)
						{
							int mob_size = mob_ref.size();
							for(int j =0; j < mob_size ; j++)
							{
								ManagedObjectReference mob = (ManagedObjectReference) mob_ref.get(j);
								lastRunTime = System.currentTimeMillis();
								// Network names are cached per reference and read with one remote
								// call only when missing.
								dataStoreName1 = (String) networkRef_names.get(mob);
								if(dataStoreName1 == null && vcHelper != null) {
									dataStoreName1 = (String) vcHelper.getDynamicProperty(mob, "name");
								}

								if(dataStoreName1 != null)
								{
									if(!(networkRef_names.containsKey(mob)))
									{
										networkRef_names.put(mob,dataStoreName1);	
									}

									networkList.add(dataStoreName1);
								}
							}
						}
					}
				}

				ArrayList hostFolderRef = (ArrayList) result.get("hostFolder");
				if(hostFolderRef != null && hostFolderRef.size()> 0) 
				{		
					ManagedObjectReference rootRefMob = (ManagedObjectReference) hostFolderRef.get(0);	
					if(rootRefMob != null)
					{												
						// Walks the datacenter's host folder tree. It adds cluster, host, VM,
						// template, folder, network and datastore names to the vectors passed in
						// and datastore entries to dataCenterDetails.
						getChildFolderDetails(rootRefMob,"",datastoreFolder_names,datacenterName,folder_names,hostNames,vmName,template_vm_names,dataStoreRef_names,refmobHostNames,vm_details,vm_details_folder,dataCenterDetails,networkRef_names,dataStoreName,networkList,htVmDSInfo,htHostDSInfo);
					}
				} 
				lastRunTime = System.currentTimeMillis();
				Vector value = new Vector();

				// Host, VM, template and folder names are sorted but may repeat; network and
				// datastore names pass through a HashSet first, so each appears once.
				if(hostNames != null)	{	Collections.sort(hostNames);}
				if(vmName != null)	{	Collections.sort(vmName);}
				if(template_vm_names != null)	{	Collections.sort(template_vm_names);}
				if(folder_names != null)	{	Collections.sort(folder_names);}
				if(networkList != null)
				{
					HashSet hs = new HashSet(networkList);
					networkList = new Vector(hs);
					Collections.sort(networkList);
				}
				if(dataStoreName != null)
				{
					HashSet hs = new HashSet(dataStoreName);
					dataStoreName = new Vector(hs);
					Collections.sort(dataStoreName);
				}
				// The six vectors are stored in this fixed order: hosts, VMs, templates, folders,
				// networks, datastores. No entry is written when vcHelper is null.
				if(vcHelper != null) 
				{
					value .add(hostNames);
					value .add(vmName);
					value .add(template_vm_names);
					value .add(folder_names);
					value .add(networkList);
					value .add(dataStoreName);
					dataStoreConfigDetails.put(datacenterName, value);
				}
			}
		}
		// The caller stores element 0 as htVCDataStoreDetails and element 1 as
		// htVCDataCenterDetails.
		Vector resultVector = new Vector();

		resultVector.add(dataCenterDetails);
		resultVector.add(dataStoreConfigDetails);
		lastRunTime = System.currentTimeMillis();
		return resultVector;
	}

	/**
	 * Returns a shallow copy of dataCenterDetails. When the entry under dataStoreName1 is
	 * non-empty and datastoreDetails1 is non-null, that entry is replaced by a copy of
	 * datastoreDetails1; otherwise the copy matches the input. It returns null for a null table,
	 * and the argument is never modified, so callers must use the returned table.
	 */
	public Hashtable getUpdatedDataStoreDetails(String dataStoreName1, Hashtable dataCenterDetails, Hashtable datastoreDetails1)
	{

		if(dataCenterDetails == null) return null;
		Hashtable clone = (Hashtable) dataCenterDetails.clone();
		Hashtable newDetails = new Hashtable();
		if(datastoreDetails1 != null)
		{
			newDetails = (Hashtable) datastoreDetails1.clone();
		}
		Hashtable result = (Hashtable) clone.get(dataStoreName1);
		if(result != null && result.size() > 0)
		{
			Enumeration EN = result.keys();
			while(EN.hasMoreElements())
			{
				String key = (String) EN.nextElement();
				if(key.equalsIgnoreCase("hosts"))
				{
					if(key.equalsIgnoreCase("vms"))
					{
						if(newDetails != null && newDetails.containsKey(key))
						{
							Vector originalValue = (Vector) result.get(key);							
							Vector newValue = (Vector) newDetails.get(key);							
							Vector value = new Vector();
							HashSet hs = new HashSet();
							if(newValue != null)
							{
								hs.addAll(newValue);
							}
							if(originalValue != null)
							{
								hs.addAll(originalValue);
							}
							value.addAll(hs);
							newDetails.put(key,value);
						}
					}
				}
			}
			if(datastoreDetails1 != null)
			{
				clone.put(dataStoreName1, newDetails);
			}
		}

		return clone;

	}
	/**
	 * Recursively walks the children of a folder. Clusters are labelled with "->" after the folder
	 * path and their names copied from the cluster summaries, standalone compute resources go to
	 * getComputeResourceDetails, and subfolders recurse with the path extended by a backslash.
	 * folder is the datacenter name and folderName the path within the host folder, empty at the
	 * top.
	 */
	public void getChildFolderDetails(ManagedObjectReference mob,String folderName,Hashtable datastoreFolder_names,String folder,Vector folder_names,Vector hostNames,Vector vmName,Vector template_vm_names,Hashtable dataStoreRef_names,Hashtable refmobHostNames,Hashtable vm_details,Hashtable vm_details_folder,Hashtable dataCenterDetails,Hashtable dataStoreName_datavstore,Vector dataStoreName,Vector networkList,Hashtable vmHTDSInfo,Hashtable hostDSInfo)
	{
		if(mob == null)
		{		
			return;
		}
		List elem = null;
		try
		{	if(vcHelper != null)
		{
			// A failed read prints a message and leaves elem null, so this folder contributes
			// nothing.
			elem = (List) vcHelper.getDynamicProperty(mob, "childEntity");
		}
		}
		catch(Exception e)
		{
			System.out.println("Exception occured while collecting childEntity properties ");
		}
		// Children are grouped by managed object type, so clusters, then standalone compute
		// resources, then folders are handled in that order.
		Hashtable computeResMob_names = new Hashtable();
		if(elem != null)
		{
			int element_size = elem.size();
			for(int i = 0 ; i < element_size ; i++)
			{
				ManagedObjectReference mobRef = (ManagedObjectReference) elem.get(i);
				// A reference already recorded is skipped, so a folder or cluster reached twice is
				// not walked again.
				if(!datastoreFolder_names.containsKey(mobRef))
				{
					String type = mobRef.getType();
					Vector mob_names =  null;
					if(computeResMob_names.containsKey(type))
					{
						mob_names = (Vector) computeResMob_names.get(type);
						if (mob_names == null) { mob_names = new Vector();	}
						mob_names.add(mobRef);
						computeResMob_names.put(type, mob_names);
					}
					else
					{
						mob_names = new Vector();
						mob_names.add(mobRef);
						computeResMob_names.put(type, mob_names);
					}	
				}
			}
			if(computeResMob_names != null)
			{
				String str = "";
				if(computeResMob_names.containsKey("ClusterComputeResource"))
				{
					str = "";
					Vector clusternames = (Vector) computeResMob_names.get("ClusterComputeResource");
					if(clusternames != null && clusternames.size() > 0)
					{
						int size = clusternames.size();
						for(int i = 0 ;i < size ; i++)
						{
							str = "";
							if(vcHelper != null)
							{
								str = (String) vcHelper.getDynamicProperty((ManagedObjectReference) clusternames.get(i), "name");
							}
							if(folderName != null && folderName.length() > 0)
							{
								// Cluster paths join the folder path and the cluster name with
								// "->": folder "Prod\\Sub" and cluster C1 give "Prod\\Sub->C1".
								// This has to equal the path getClusterSummaryMeasures builds,
								// because the summary is looked up as datacenter::path.
								str = folderName + "->" + str;
							}
							if(str != null)
							{
								datastoreFolder_names.put((ManagedObjectReference) clusternames.get(i),str);
							}
							// Adds the cluster path to folder_names and copies its host, VM and
							// template names from the stored summary.
							getClusterComputeResourceDetails(folder,str,folder_names,hostNames,vmName,template_vm_names);
						}
					}
				}


				if(computeResMob_names.containsKey("ComputeResource"))
				{
					Vector clusternames = (Vector) computeResMob_names.get("ComputeResource");
					if(clusternames != null && clusternames.size() > 0)
					{
						int size = clusternames.size();
						for(int i = 0 ;i < size ; i++)
						{
							// The parameter names swap between these two methods:
							// getComputeResourceDetails receives the datastore details cache as
							// dataStoreName_datavstore and the network name cache as
							// dataStoreRef_names.
							getComputeResourceDetails(folder,(ManagedObjectReference) clusternames.get(i), dataStoreRef_names, refmobHostNames,vm_details,vm_details_folder,dataCenterDetails,dataStoreName_datavstore,dataStoreName,hostNames,vmName,template_vm_names,networkList,vmHTDSInfo,hostDSInfo);

						}
					}
				}
				String folderName3 = "";
				if(computeResMob_names.containsKey("Folder"))
				{
					Vector folderNames = (Vector) computeResMob_names.get("Folder");
					if(folderNames != null)
					{
						int size = folderNames.size();
						for(int i = 0 ;i < size ; i++)
						{
							folderName3 = "";
							try
							{
								if(vcHelper != null)
								{
									folderName3 = (String) vcHelper.getDynamicProperty((ManagedObjectReference) folderNames.get(i), "name");
								}
							}
							catch(Exception e)
							{	
								System.out.println("Exception occured while collecting name properties");
							}
							String childPath;
							if(folderName != null && folderName.length() > 0)
							{
								// Each sibling's path is built from the parent path alone:
								// "P\\A", then "P\\B".
								childPath = folderName + "\\" + folderName3;
							}
							else
							{
								childPath = folderName3;
							}
							if(folderName3 != null)
							{
								// The folder is recorded before recursing, so the visited check
								// holds it even if the same folder shows up again deeper in the
								// tree.
								datastoreFolder_names.put((ManagedObjectReference) folderNames.get(i),childPath);
							}
							getChildFolderDetails((ManagedObjectReference) folderNames.get(i),childPath,datastoreFolder_names,folder,folder_names,hostNames,vmName,template_vm_names,dataStoreRef_names,refmobHostNames,vm_details,vm_details_folder,dataCenterDetails,dataStoreName_datavstore,dataStoreName,networkList,vmHTDSInfo,hostDSInfo);

						}
					}
				}

			}
		}
	}


	/**
	 * Adds the cluster path to folder_names and appends the host, VM and template names from the
	 * cluster summary stored under folder::clusterName, matched case-insensitively. Nothing else
	 * is added when no summary matches.
	 */
	public void getClusterComputeResourceDetails(String folder,String clusterName,Vector folder_names,Vector hostNames,Vector vmName ,Vector template_vm_names)
	{		
		lastRunTime = System.currentTimeMillis();
		if(folder_names != null)
		{
			folder_names.add(clusterName);
		}
		Hashtable ht_ClusterSummaryMeasures = null;
		// Iterates a shallow copy, so lookups never touch the working summary table.
		if(htClusterSummaryMeasures != null)
			ht_ClusterSummaryMeasures = (Hashtable) htClusterSummaryMeasures.clone();
		if(ht_ClusterSummaryMeasures != null && ht_ClusterSummaryMeasures.size() > 0)
		{
			Enumeration EN = ht_ClusterSummaryMeasures.keys();
			while(EN.hasMoreElements())
			{
				lastRunTime = System.currentTimeMillis();
				String key = (String) EN.nextElement();
				if(key.equalsIgnoreCase(folder + "::" + clusterName))
				{
					Hashtable ht_Cluster = (Hashtable) ht_ClusterSummaryMeasures.get(key);
					if(ht_Cluster != null && ht_Cluster.size() > 0)
					{
						Vector hosts = (Vector) ht_Cluster.get("Host Names");
						Vector vms = (Vector) ht_Cluster.get("Virtual Machine Names");
						Vector templateVms = (Vector) ht_Cluster.get("Template Names");
						if(hosts != null && hosts.size() > 0)
						{
							hostNames.addAll(hosts);	
						}
						if(vms != null && vms.size() > 0)
						{
							vmName.addAll((Vector)vms.clone());	
						}
						if(templateVms != null && templateVms.size() > 0)
						{
							template_vm_names.addAll((Vector)templateVms.clone());	
						}
					}
					// Only the first matching key is used.
					break;
				}
			}
		}
	}

	/**
	 * Collects datastores, hosts, connected non-template VMs, templates and networks for one
	 * standalone compute resource, using the same caches and key format as
	 * getDataStoreConfigDetails. Every remote read needs vcHelper, so without it nothing is added.
	 */
	public void getComputeResourceDetails(String folder,ManagedObjectReference mob,Hashtable dataStoreName_datavstore,Hashtable refmobHostNames,Hashtable vm_details,Hashtable vm_details_folder,Hashtable dataCenterDetails,Hashtable dataStoreRef_names,Vector dataStoreName,Vector hostNames,Vector vmName,Vector template_vm_names,Vector networkList,Hashtable htVmDSInfo,Hashtable hostDSInfo)
	{		
		lastRunTime = System.currentTimeMillis();
		if(vcHelper != null)
		{
			ArrayList dataStore = (ArrayList) vcHelper.getDynamicProperty(mob, "datastore");


			if(dataStore != null)
			{
				String dataStoreName1 = "";
				// Passes the connection URL and credentials to RefreshDataStore before any
				// datastore of this resource is read.
				RefreshDataStore.addDataStore (up,esx.getRootUser(), esx.getRootPassword ());
				RefreshDataStore.getInstance();				
				int dataStore_size = dataStore.size();
				for(int i = 0 ; i < dataStore_size ; i++)
				{
					ManagedObjectReference mobRef1 = (ManagedObjectReference) dataStore.get(i);	
					lastRunTime = System.currentTimeMillis();
					// Cached datastore details are reused; only a missing entry costs
					// setDataStore's remote reads.
					Hashtable ht_DataStore = (Hashtable) dataStoreName_datavstore.get(mobRef1);
					if(ht_DataStore == null)
					{
						Hashtable datastoreDetails1 = new Hashtable();
						datastoreDetails1 = setDataStore(mobRef1,refmobHostNames,vm_details,htVmDSInfo,hostDSInfo);
						if(datastoreDetails1 != null)
						{
							dataStoreName_datavstore.put(mobRef1,datastoreDetails1);
							if(datastoreDetails1 != null)
							{
								dataStoreName1 = (String)datastoreDetails1.get("name");
							}
							if(dataStoreName1 != null && dataStoreName1.length() != 0)
							{
								// Keys have the same datacenter::datastore form as in
								// getDataStoreConfigDetails, so both paths merge into one table.
								String dataStoreKey = folder + "::" + dataStoreName1;

								if(!(dataCenterDetails.containsKey(dataStoreKey)))
								{
									dataCenterDetails.put(dataStoreKey,datastoreDetails1);	
								}
								else
								{
									dataCenterDetails = getUpdatedDataStoreDetails(dataStoreKey, dataCenterDetails, datastoreDetails1);
								}
								dataStoreName.add(dataStoreName1);
							}
						}
					}
					else if(ht_DataStore.containsKey("name"))
					{
						dataStoreName1 = (String)ht_DataStore.get("name");
						if(dataStoreName1 != null && dataStoreName1.length() != 0)
						{
							String dataStoreKey = folder + "::" + dataStoreName1;
							if(!(dataCenterDetails.containsKey(dataStoreKey)))
							{
								dataCenterDetails.put(dataStoreKey,ht_DataStore);	
							}
							else
							{
								dataCenterDetails = getUpdatedDataStoreDetails(dataStoreKey, dataCenterDetails, ht_DataStore);
							}
							dataStoreName.add(dataStoreName1);
						}
					}
				}

			}

			ArrayList host_ref_value = null;
			if(vcHelper != null)
			{
				host_ref_value = (ArrayList) vcHelper.getDynamicProperty(mob, "host");
			}

			if(host_ref_value != null)
			{
				int hostValue_size = host_ref_value.size();
				for(int j = 0 ; j < hostValue_size ; j++)
				{	
					lastRunTime = System.currentTimeMillis();
					ManagedObjectReference hostRef = (ManagedObjectReference) host_ref_value.get(j);
					// Hosts not in the reference → name table are skipped together with their VMs.
					if(refmobHostNames != null && refmobHostNames.containsKey(hostRef))
					{
						String hostName = (String) refmobHostNames.get(hostRef);
						if(hostName.length() > 0)
						{
							hostNames.add(hostName);
						}
						Vector vmRefNames = null;					
						// vm_details_folder is the host reference → VM value vector table, and
						// vm_details the VM value → properties table built earlier.
						if(vm_details_folder != null && vm_details_folder.containsKey(hostRef))
						{
							vmRefNames = (Vector) vm_details_folder.get(hostRef);
							for( int vmNames2 = 0 ; vmNames2 < vmRefNames.size(); vmNames2++)
							{
								String vmRefName = (String) vmRefNames.get(vmNames2);
								if(vm_details != null && vm_details.containsKey(vmRefName))
								{
									Hashtable vm_vc_details = (Hashtable) vm_details.get(vmRefName);
									if(vm_vc_details != null && vm_vc_details.size() > 0)
									{
										String vm_name = (String) vm_vc_details.get("vmname");
										String isTemplate = ((Boolean)vm_vc_details.get("TemplateVm")).toString();
										String connectedVm = (String)vm_vc_details.get("VmConnectionState");
										// Only non-template VMs whose state is exactly "connected"
										// count as VMs; templates are listed whatever their state.
										if(isTemplate != null && connectedVm != null &&isTemplate.equalsIgnoreCase("False") && (!connectedVm.equalsIgnoreCase("inaccessible")) && (!connectedVm.equalsIgnoreCase("invalid")) && (!connectedVm.equalsIgnoreCase("orphaned")) && connectedVm.equalsIgnoreCase("connected"))
										{
											vmName.add(vm_name);	
										}
										if(isTemplate != null && isTemplate.equalsIgnoreCase("True"))
										{
											template_vm_names.add(vm_name);	
										}
									}
								}
							}
						}
					}
				}
			}

			ArrayList networkRef = null;
			if(vcHelper != null)
			{
				networkRef = (ArrayList) vcHelper.getDynamicProperty(mob, "network");
			}
			if(networkRef != null)
			{
				int networkSize = networkRef.size();
				for(int n =0; n < networkSize ; n++)
				{
					lastRunTime = System.currentTimeMillis();
					ManagedObjectReference mob1 = (ManagedObjectReference)networkRef.get(n);
					String dataStoreName11 = "";
					// The network name cache is consulted first, so each network is named with one
					// remote call per run.
					dataStoreName11 = (String) dataStoreRef_names.get(mob1);
					if(dataStoreName11 == null && vcHelper != null) {
						dataStoreName11 = (String) vcHelper.getDynamicProperty(mob1, "name");
					}
					if(dataStoreName11 != null)
					{
						if(!(dataStoreRef_names.containsKey(mob1)))
						{
							dataStoreRef_names.put(mob1,dataStoreName11);
						}
						networkList.add(dataStoreName11);

					}
				}
			}

		}
	}



	/**
	 * Reads one datastore's summary, host, info, capability and, when needed, vm properties into a
	 * table of display values: name, hosts, connected VMs, templates, capacity, type, version,
	 * file system, server, folder, location, device and three capability flags. It returns null
	 * when vcHelper is null, and callers then skip the datastore.
	 */
	public Hashtable setDataStore(ManagedObjectReference dataRefNames,Hashtable refmobHostNames,Hashtable vm_details,Hashtable vm_DSDetails,Hashtable hostDSDetails)
	{
		Hashtable datastoreDetails = null;
		// 2^30 bytes, so sizes below are in GB.
		double gb = 1073741824;
		String datastoreName = "";
		double freeSpace_double = 0.0; 
		double capacity_double = 0.0;
		String url = "-";
		String type = "-";
		ArrayList tempvm_names1 = null;
		ArrayList tempvm_names = null;
		ArrayList tempHost_names1 = null;
		ArrayList tempHost_names = null;
		if(vcHelper != null)
		{
			lastRunTime = System.currentTimeMillis();
			datastoreDetails = new Hashtable();
			DatastoreSummary datastoreSummary = (DatastoreSummary) vcHelper.getDynamicProperty(dataRefNames, "summary");
			String dataStore_names = "-";
			boolean accessible = false;

			// Host references come from the inverted per-host table when it has this datastore.
			// Otherwise the datastore's host property is read, whose entries are
			// DatastoreHostMount objects rather than plain references, which is why the two lists
			// are kept apart.
			if(hostDSDetails != null && hostDSDetails.containsKey(dataRefNames))
			{
				tempHost_names = (ArrayList) hostDSDetails.get(dataRefNames);
			}
			else
			{
				tempHost_names1 = (ArrayList) vcHelper.getDynamicProperty(dataRefNames, "host");
			}
			DatastoreInfo dataStoreinfo = (DatastoreInfo)vcHelper.getDynamicProperty(dataRefNames, "info");

			NasDatastoreInfo nasDSinfo = null;
			VmfsDatastoreInfo vmfsDSInfo = null;
			// The info subtype selects which fields apply: NAS gives the remote host and path,
			// VMFS gives the maximum file size, block size, version and extents.
			if(dataStoreinfo instanceof NasDatastoreInfo)
			{
				nasDSinfo = (NasDatastoreInfo) (Object)dataStoreinfo;
			}
			else if(dataStoreinfo instanceof VmfsDatastoreInfo)
			{
				vmfsDSInfo = (VmfsDatastoreInfo) (Object)dataStoreinfo;
			}
			lastRunTime = System.currentTimeMillis();
			double maxfileSize_double = 0.0;
			double usedSpace_double = 0.0;
			double percentFull = 0.0;
			double capacity_double_get = 0.0;
			String remoteHost = "-";
			String remotePath = "-";
			String version = "-";
			String device = "-";
			int blockSizeMb_int = 0;
			Vector vmDSNames = new Vector();
			Vector templatevmDSNames = new Vector();
			Vector datastoreHostNames = new Vector();
			if(nasDSinfo != null)
			{
				HostNasVolume nasVolume = nasDSinfo.getNas();	
				if(nasVolume != null)
				{
					remoteHost = nasVolume.getRemoteHost();
					remotePath = nasVolume.getRemotePath();
					nasVolume.getUserName();
				}
			}
			if(vmfsDSInfo != null)
			{
				maxfileSize_double = vmfsDSInfo.getMaxFileSize();
				// Converted from bytes to GB and rounded when stored under MaxFileSize.
				maxfileSize_double = (maxfileSize_double)/gb;
				
				HostVmfsVolume vmfsVolume = vmfsDSInfo.getVmfs();
				if(vmfsVolume != null)
				{
					blockSizeMb_int = vmfsVolume.getBlockSizeMb();
					vmfsVolume.getMajorVersion();
					vmfsVolume.getMaxBlocks();
					version = vmfsVolume.getVersion();
					vmfsVolume.getUuid();
					List extents = vmfsVolume.getExtent();
					if (extents != null)
					{
						// With several extents, only the last one is kept, so Device shows the
						// last extent as disk name and partition joined by ":".
						for (int ost = 0; ost < extents.size(); ost++)
						{
							HostScsiDiskPartition hostPartition = (HostScsiDiskPartition) extents.get(ost);
							String diskname = hostPartition.getDiskName();
							int tag = hostPartition.getPartition();
							device = diskname + ":" + tag;
						}
					}
				}
			}
			if(datastoreSummary != null)
			{
				datastoreSummary.getDatastore();
				// Capacity and free space are converted from bytes to GB: 536870912000 bytes give
				// 500.0 and 107374182400 give 100.0, so used space is 400.0 and percentFull is 80.
				capacity_double = datastoreSummary.getCapacity();
				capacity_double = (capacity_double)/gb ;
				freeSpace_double = datastoreSummary.getFreeSpace();
				freeSpace_double = freeSpace_double/gb;
				datastoreName = datastoreSummary.getName();
				// VM references come from the inverted per-VM table when it has this datastore's
				// name; otherwise the datastore's vm property is read.
				if(datastoreName != null && datastoreName.length() > 0 && vm_DSDetails != null && vm_DSDetails.containsKey(datastoreName))
				{
					tempvm_names = (ArrayList) vm_DSDetails.get(datastoreName);
				}	
				else
				{
					tempvm_names1 = (ArrayList) vcHelper.getDynamicProperty(dataRefNames, "vm");					
				}
				accessible = datastoreSummary.isAccessible();
				url = datastoreSummary.getUrl();
				type = datastoreSummary.getType();
				Boolean isMultipleHostAccess = datastoreSummary.isMultipleHostAccess();
				if(isMultipleHostAccess != null) 
				{					
					// MultipleHostAccess becomes "true" or "false" when the summary reports it,
					// and stays "-" otherwise.
					dataStore_names = "" + isMultipleHostAccess.booleanValue();	
				}

				double accessible_double1 = 0.0;
				{
					if(accessible)
					{
						accessible_double1 = 100;
					}			
					usedSpace_double = capacity_double - freeSpace_double;
					// percentFull is computed only for a positive capacity, so a zero capacity
					// leaves it at 0.0.
					if(capacity_double > 0)
					{
						percentFull = (usedSpace_double*100)/capacity_double;
					}
				}
			}

			String directoryHierarchySupported = "-";
			String perFileThinProvisioningSupported = "-";
			String rawDiskMappingsSupported = "-";
			// Each capability flag becomes "true" or "false", and stays "-" when the datastore
			// reports no capability.
			DatastoreCapability datastoreCapability =(DatastoreCapability) vcHelper.getDynamicProperty(dataRefNames, "capability");
			if(datastoreCapability != null)
			{				
				boolean directoryHierarchy = datastoreCapability.isDirectoryHierarchySupported();
				directoryHierarchySupported = "" + directoryHierarchy;
				boolean fileThinProvisioning = datastoreCapability.isPerFileThinProvisioningSupported();
				perFileThinProvisioningSupported = "" + fileThinProvisioning;
				boolean rawDiskMappings = datastoreCapability.isRawDiskMappingsSupported();
				rawDiskMappingsSupported = "" + rawDiskMappings;

			}


			if(tempHost_names != null)
			{
				String name = "";
				int tempHost_names_size = tempHost_names.size();
				for(int p = 0; p < tempHost_names_size ; p++)
				{
					ManagedObjectReference ref = (ManagedObjectReference) tempHost_names.get(p);
					if(ref != null)
					{
						// A name known from the host table avoids a remote read; otherwise the
						// host's name property is fetched.
						name = null;
						if(refmobHostNames != null && refmobHostNames.containsKey(ref))
						{

							name = (String)refmobHostNames.get(ref);
						}
						else if(vcHelper != null)
						{
							name = (String) vcHelper.getDynamicProperty(ref, "name");
						}
						if(name != null)
						{
							datastoreHostNames.add(name);
						}
					}
				}	
			}
			else if(tempHost_names1 != null)
			{
				// Fallback path: each mount's key is the host reference, resolved to a name the
				// same way.
				int tempHost_names_size = tempHost_names1.size();
				String name = "";
				for(int p = 0; p < tempHost_names_size ; p++)
				{
					DatastoreHostMount dataStoreMount = (DatastoreHostMount) tempHost_names1.get(p);
					ManagedObjectReference mob1 = dataStoreMount.getKey();

					if(mob1 != null)
					{
						if(refmobHostNames != null && refmobHostNames.containsKey(mob1))
						{

							name = (String)refmobHostNames.get(mob1);
						}
						else
						{
							name = (String) vcHelper.getDynamicProperty(mob1, "name");
						}
						if(name != null)
						{
							datastoreHostNames.add(name);
						}
					}
				}
			}
			String value_null = "";		
			if(tempvm_names != null)
			{
				int tempvm_names_size = tempvm_names.size();
				ManagedObjectReference mob1 = null;
				for(int m =0; m < tempvm_names_size ; m++)
				{
					mob1 = (ManagedObjectReference)tempvm_names.get(m);
					if(mob1 != null)
					{
						// VMs are looked up by reference value, matching the keys of vm_details.
						value_null = mob1.getValue();
						if(vm_details != null && vm_details.containsKey(value_null))
						{
							Hashtable vm_vc_details = (Hashtable) vm_details.get(value_null);
							if(vm_vc_details != null && vm_vc_details.size() > 0)
							{
								String vm_name = (String) vm_vc_details.get("vmname");
								String isTemplateVm = ((Boolean)vm_vc_details.get("TemplateVm")).toString();
								String connectedVm = (String)vm_vc_details.get("VmConnectionState");
								// Only connected non-templates count as VMs, and templates are
								// listed whatever their state.
								if(connectedVm != null && isTemplateVm.equalsIgnoreCase("False") && connectedVm.equalsIgnoreCase("connected"))
								{
									vmDSNames.add(vm_name);	
								}
								if(isTemplateVm.equalsIgnoreCase("True"))
								{
									templatevmDSNames.add(vm_name);	
								}
							}
						}
					}
				}
			}
			else if(tempvm_names1 != null)
			{
				// Same filtering as above for references read from the datastore's vm property.
				ManagedObjectReference mob1 = null;
				int tempvm_names_size = tempvm_names1.size();
				for(int m =0; m < tempvm_names_size ; m++)
				{
					mob1 = (ManagedObjectReference)tempvm_names1.get(m);
					if(mob1 != null)
					{
						value_null = mob1.getValue();
						if(vm_details != null && vm_details.containsKey(value_null))
						{
							Hashtable vm_vc_details = (Hashtable) vm_details.get(value_null);
							if(vm_vc_details != null && vm_vc_details.size() > 0)
							{
								String vm_name = (String) vm_vc_details.get("vmname");
								String isTemplate = ((Boolean)vm_vc_details.get("TemplateVm")).toString();
								String connectedVm = (String)vm_vc_details.get("VmConnectionState");
								if(isTemplate != null && connectedVm != null &&isTemplate.equalsIgnoreCase("False") && connectedVm.equalsIgnoreCase("connected"))
								{				
									vmDSNames.add(vm_name);
								}
								if(isTemplate != null && isTemplate.equalsIgnoreCase("True"))
								{
									templatevmDSNames.add(vm_name);
								}
							}
						}
					}
				}
			}
			String fileSystemVersion= "-";
			// VMFS datastores show type and version as the file system, for example "VMFS 3.33";
			// for every other type, Device becomes the remote host and path joined, so "nas01" and
			// "/vol/ds" give "nas01/vol/ds".
			if(type.equalsIgnoreCase("VMFS"))
			{
				fileSystemVersion = type + " " + version;
			}
			else
			{
				device = remoteHost + "" + remotePath;			
			}
			// NFS datastores have no maximum file size or block size, so both are shown as "-".
			if(type.equalsIgnoreCase("NFS"))
			{
				datastoreDetails.put("MaxFileSize", "-");
				datastoreDetails.put("Block Size", "-");
			}
			else
			{
				datastoreDetails.put("MaxFileSize", String.valueOf(Math.round(maxfileSize_double)));
				datastoreDetails.put("Block Size", String.valueOf(Math.round(blockSizeMb_int)));

			}

			if (vmDSNames != null)
			{
				Collections.sort(vmDSNames);
			}
			if(datastoreHostNames != null)
			{
				// Host names pass through a HashSet, so a host reached through several mounts is
				// listed once; the VM lists are sorted but not deduplicated.
				HashSet hs = new HashSet(datastoreHostNames);
				datastoreHostNames = new Vector(hs);
				Collections.sort(datastoreHostNames);
			}
			if (templatevmDSNames != null)
			{
				Collections.sort(templatevmDSNames);
			}		

			// Capacity is stored rounded to two decimals; 500.0 is stored as "500.0".
			capacity_double_get = toConvert(capacity_double);

			// getDataStoreConfigDetails and getComputeResourceDetails build their datacenter::name
			// keys from the "name" entry.
			datastoreDetails.put("name",datastoreName);
			datastoreDetails.put("Hosts",datastoreHostNames);
			datastoreDetails.put("Vms",vmDSNames);
			datastoreDetails.put("Type",type);
			datastoreDetails.put("Template Vms",templatevmDSNames);
			datastoreDetails.put("Capacity",String.valueOf(capacity_double_get));	
			datastoreDetails.put("MultipleHostAccess",dataStore_names);
			datastoreDetails.put("Version",version);
			datastoreDetails.put("File System",fileSystemVersion);
			datastoreDetails.put("Server",remoteHost);
			datastoreDetails.put("Folder",remotePath);
			datastoreDetails.put("Location",url);
			datastoreDetails.put("Device",device);
			datastoreDetails.put("DirectoryHierarchySupported",directoryHierarchySupported);
			datastoreDetails.put("PerFileThinProvisioningSupported",perFileThinProvisioningSupported);
			datastoreDetails.put("RawDiskMappingsSupported",rawDiskMappingsSupported);

		}
		lastRunTime = System.currentTimeMillis();
		return datastoreDetails;
	}

	/**
	 * Rounds half-up to two decimals through BigDecimal: 465.6789 becomes 465.68. NaN or infinity
	 * make BigDecimal throw, and the method then prints the exception and returns 0.0.
	 */
	public double toConvert(double value)
	{
		double result = 0.0;
		try {result = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns role label → [entity label → principal list table, "System" or "User", role
	 * summary]. Permissions are grouped by role id first, then joined with the role list; each
	 * entity is labelled from the folder, host, VM and cluster tables. It returns null on any
	 * exception.
	 */
	public Hashtable getUserRoleDetails()
	{
		Hashtable ht_UserRoles = new Hashtable();
		try
		{
			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference authManager = null;
			// Without a helper or service content there is no authorization manager, and the
			// result is an empty table.
			if (vcHelper != null && vcHelper.getServiceContent() != null) {
				authManager = vcHelper.getServiceContent().getAuthorizationManager();
			}
			ArrayList roleList = new ArrayList();
			if(authManager != null  && vcHelper != null && vcHelper.getService() != null) {
				roleList = (ArrayList) vcHelper.getDynamicProperty(authManager, "roleList");

				List permissions = null;
				// The service call is made under the helper's lock; a failure inside it is
				// swallowed and leaves permissions null.
				vcHelper.lock(reportingName + " : VCConfigBase ");
				try
				{
					permissions = vcHelper.getService().retrieveAllPermissions(authManager);
				}
				catch(Exception bfae)
				{	}
				vcHelper.unlock(reportingName + " : VCConfigBase ");
				Hashtable getRoleIdPrincipal = new Hashtable();
				if(permissions != null)
				{
					for(int op=0; op < permissions.size() ; op++)
					{
						Permission obj = (Permission) permissions.get(op);
						String principal = obj.getPrincipal();
						String principalValue = "";
						ManagedObjectReference entity = obj.getEntity();
						String mobValue = entity.getValue();
						// Datacenters are labelled by name from htFolderDetails, looked up by
						// reference value.
						if(entity.getType().equalsIgnoreCase("Datacenter"))
						{
							if(htFolderDetails != null && htFolderDetails.containsKey(mobValue))
							{
								principalValue = (String) htFolderDetails.get(mobValue);
							}
						}
						else if(!entity.getType().equalsIgnoreCase("HostSystem") && !entity.getType().equalsIgnoreCase("Folder") && !entity.getType().equalsIgnoreCase("ClusterComputeResource") && !entity.getType().equalsIgnoreCase("ResourcePool") && !entity.getType().equalsIgnoreCase("VirtualApp"))
						{
							// The VM label is the owning host name and the VM name joined by ":",
							// for example "esx1:web01", found by scanning every host's VM vector
							// for this reference value.
							if(entity.getType().equalsIgnoreCase("VirtualMachine"))
							{
								String vmName= "";
								if(ht_hostVmRefs != null && ht_hostVmRefs.size() > 0)
								{
									Enumeration EN1 = ht_hostVmRefs.keys();
									while(EN1.hasMoreElements())
									{
										ManagedObjectReference key1 = (ManagedObjectReference) EN1.nextElement();
										Vector vms = (Vector) ht_hostVmRefs.get(key1);
										if(vms != null && vms.contains(mobValue))
										{
											if(ht_VmDetails != null && ht_VmDetails.containsKey(mobValue))
											{
												Hashtable vmDetails = (Hashtable) ht_VmDetails.get(mobValue);
												vmName = "";
												if(vmDetails != null && vmDetails.size() > 0)
												{
													vmName = (String)vmDetails.get("vmname");
												}
												String hostName = "";
												if(htVCHostRefs != null && htVCHostRefs.containsKey(key1))
												{
													hostName = (String)htVCHostRefs.get(key1);
												}
												principalValue = hostName + ":" + vmName;
											}
										}
									}
								}
							}
							else
							{
								// Other entity types outside the excluded list are labelled by
								// their name property.
								principalValue = (String) vcHelper.getDynamicProperty(entity, "name");
							}
						}
						else if(entity.getType().equalsIgnoreCase("Folder") && mobValue.equalsIgnoreCase("group-d1"))
						{
							// A Folder whose reference value is "group-d1" is labelled
							// "Datacenters".
							principalValue = "Datacenters";
						}
						else if(ht_mobNames != null && ht_mobNames.containsKey(entity)&& !(entity.getType().equalsIgnoreCase("HostSystem"))) {
							// Other non-host entities use the path recorded in ht_mobNames, such
							// as folder or cluster paths from earlier steps.
							principalValue = (String)ht_mobNames.get(entity);
						}
						else if(ht_mobNames != null && entity.getType().equalsIgnoreCase("HostSystem")) {
							String hostName = "";
							if(htVCHostRefs != null && htVCHostRefs.containsKey(entity))
							{
								hostName = (String) htVCHostRefs.get(entity);
							}
							else {
								hostName = (String) vcHelper.getDynamicProperty(entity, "name");
							}
							// For hosts, ht_mobNames holds host reference → cluster reference
							// (added in getClusterSummaryMeasures) and cluster reference → cluster
							// label, so a clustered host becomes "DC1::Prod->C1\\esx1". A host
							// with no cluster entry gets just its name.
							ManagedObjectReference rootfolder = (ManagedObjectReference) ht_mobNames.get(entity);
							if(rootfolder != null)
							{
								String rootFolderName = (String) ht_mobNames.get(rootfolder);
								if(rootFolderName != null && rootFolderName.length() > 0)
								{
									principalValue = rootFolderName + "\\" + hostName;
								}
								else
								{
									principalValue = hostName;
								}
							}
							else
							{
								principalValue = hostName;	
							}
						}

						// getRoleIdPrincipal maps role id → (entity label → principal list). Two
						// permissions with role "-1" on "DC1" for principals a and b end as {"-1":
						// {"DC1": [a, b]}}, because the existing list is extended in place.
						String roleId = String.valueOf(obj.getRoleId());
						Hashtable entitymob_Principal = new Hashtable();
						if(getRoleIdPrincipal != null && getRoleIdPrincipal.size() > 0)
						{

							if(getRoleIdPrincipal.containsKey(roleId))
							{
								Hashtable roleid_details = (Hashtable) getRoleIdPrincipal.get(roleId);
								ArrayList principaldetails = null;
								if(roleid_details != null && roleid_details.size() > 0)
								{
									if(roleid_details.containsKey(principalValue))
									{
										principaldetails = (ArrayList) roleid_details.get(principalValue);
									}
									if(principaldetails == null)
									{
										principaldetails = new ArrayList();
										principaldetails.add(principal);
										entitymob_Principal.put(principalValue,principaldetails);
									}
									else
									{
										principaldetails.add(principal);
										entitymob_Principal.put(principalValue,principaldetails);	
									}
								}
								else
								{
									principaldetails = new ArrayList();
									principaldetails.add(principal);
									entitymob_Principal.put(principalValue,principaldetails);	
								}
							}
							else
							{
								ArrayList principaldetails = new ArrayList();
								principaldetails.add(principal);
								entitymob_Principal.put(principalValue,principaldetails);
							}
						}
						else 
						{
							ArrayList principaldetails = new ArrayList();
							principaldetails.add(principal);
							entitymob_Principal.put(principalValue,principaldetails);
						}
						// Older entries for the role are merged back in, so every label seen for
						// the role stays in its table; putAll overwrites a label with the list
						// from the old table.
						if(getRoleIdPrincipal != null && getRoleIdPrincipal.size() > 0 && getRoleIdPrincipal.containsKey(roleId))
						{
							Hashtable entityMOB_Principal_old =(Hashtable) getRoleIdPrincipal.get(roleId);
							if(entityMOB_Principal_old != null)
							{	
								entitymob_Principal.putAll(entityMOB_Principal_old);
							}
						}
						getRoleIdPrincipal.put(roleId,entitymob_Principal);
					}
				}
				if(roleList != null)
				{
					for(int i=0; i<roleList.size(); i++)
					{
						AuthorizationRole authRole = (AuthorizationRole) roleList.get(i);

						boolean role_Type = authRole.isSystem();
						String roleType = "";
						if(role_Type)
						{
							roleType = "System";
						}
						else
						{
							roleType = "User";
						}
						String roleid = String.valueOf(authRole.getRoleId());
						authRole.getName();
						Description description_role = authRole.getInfo();
						String role_label = "";
						String role_summary = "";
						if(description_role != null)
						{
							role_label = description_role.getLabel();
							role_summary = description_role.getSummary();
						}
						ArrayList result = null;
						// No role gets an entry when there are no permissions at all, because
						// result stays null while getRoleIdPrincipal is empty.
						if(getRoleIdPrincipal != null && getRoleIdPrincipal.size() > 0)
						{
							if(getRoleIdPrincipal.containsKey(roleid))
							{
								result = new ArrayList();
								Hashtable roleId_details = (Hashtable) getRoleIdPrincipal.get(roleid);
								if(roleId_details != null)
								{
									result.add(roleId_details);
								}
								else
								{
									result.add(new Hashtable());
								}
								result.add(roleType);
								result.add(role_summary);
							}
							else
							{
								result = new ArrayList();
								result .add(new Hashtable());
								result .add(roleType);
								result .add(role_summary);
							}
						}
						// Roles are keyed by label, so two roles with the same label keep only the
						// later one.
						if(role_label != null && result != null)
						{
							ht_UserRoles.put(role_label,result);
						}
					}
				}
			}

			return ht_UserRoles;

		}
		catch(Exception e)
		{
			System.out.println("Exception occured  in VCConfigBase while collecting UserRole details");
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Builds cluster label → summary table for every ClusterComputeResource: host, VM and template
	 * names, HA and DRS settings turned into display text, per-VM HA and DRS overrides, rules,
	 * power management, resource totals and unreserved CPU and memory. The label is
	 * "datacenter::path->cluster". It returns null when htFolderDetails is empty or on any
	 * exception.
	 */
	public Hashtable getClusterSummaryMeasures()
	{
		if(htFolderDetails == null || htFolderDetails.size() == 0)
		{
			return null;
		}

		Hashtable ht_ClusterSummaryMeasures = new Hashtable();
		try
		{			
			// The property paths are fetched in one bulk request; the order does not matter
			// because each value is dispatched by name below.
			String[] clusterSummaryProps = new String[]{"configuration.dasConfig.admissionControlEnabled","configuration.dasConfig.enabled","configuration.dasConfig.failoverLevel","configuration.dasConfig.option","configuration.dasConfig.defaultVmSettings.isolationResponse","configuration.dasConfig.defaultVmSettings.restartPriority","configuration.dasVmConfig","configuration.drsConfig.enabled","configuration.drsConfig.option","configuration.drsConfig.defaultVmBehavior","configuration.drsConfig.vmotionRate","configuration.drsVmConfig","configuration.dasConfig.admissionControlPolicy","configuration.rule","configurationEx","drsRecommendation","host","summary","name","parent"};
			// vcVersion 4.1 satisfies >= 4 and selects the longer list; the default 0 keeps the
			// shorter one.
			if(vcVersion>=4)
			{
				// version 4 and later also expose the HA VM monitoring settings
				clusterSummaryProps = new String[]{"configuration.dasConfig.admissionControlEnabled","configuration.dasConfig.vmMonitoring","configuration.dasConfig.enabled","configuration.dasConfig.failoverLevel","configuration.dasConfig.option","configuration.dasConfig.defaultVmSettings.vmToolsMonitoringSettings.failureInterval","configuration.dasConfig.defaultVmSettings.isolationResponse","configuration.dasConfig.defaultVmSettings.restartPriority","configuration.dasVmConfig","configuration.drsConfig.enabled","configuration.drsConfig.option","configuration.drsConfig.defaultVmBehavior","configuration.drsConfig.vmotionRate","configuration.drsVmConfig","configuration.rule","configurationEx","drsRecommendation","host","configuration.dasConfig.admissionControlPolicy","summary","name","parent"};
			}											

			String ClusterType = "ClusterComputeResource";
			ObjectContent[] clusterConts = null;
			if(vcHelper != null) { clusterConts =vcHelper.getObjectContent(ClusterType,clusterSummaryProps);}

			DynamicProperty[] clusterDynProperties = null;
			if(clusterConts != null)
			{
				for(int i=0; i<clusterConts.length; i++)
				{			
					lastRunTime = System.currentTimeMillis();
					List clustersets = clusterConts[i].getPropSet();
					if(clustersets!= null)
					{
						clusterDynProperties = (DynamicProperty[]) clustersets.toArray(new DynamicProperty[clustersets.size()]);
					}
					ManagedObjectReference refmob = clusterConts[i].getObj();
					// count comes from the property array, which is reused from the previous
					// cluster when one has no property set.
					int count=  clusterDynProperties.length;
					// -1 marks a failover percentage that was not reported and is shown as "-"
					// below.
					int currentMemoryFailover = -1;
					int currentCpuFailover = -1;
					int configuredMemoryFailover = -1;
					int configuredCpuFailover = -1;
					String clusterName = "";
					Hashtable clusterSummary = new Hashtable();
					String haEnabled = "";
					String drsEnabled = "";
					String drsMigrationLevel = ""; 
					String dpmAutomationLevel = "";
					String dataCenterRoot_Path_Display = "";
					String dataCenterRoot_Path = "";
					Vector hostNames = new Vector();
					Vector actual_vm_Names = new Vector();
					Vector template_vm_names = new Vector();
					String haAdmissionControlEnabled = "";
					Integer actual_failOverLevel = null;
					String migrationThreshold = "";
					String haIsolationResponse = "";
					String haRestart = "";
					Hashtable ruleHash = new Hashtable();
					Hashtable drsVmInfo = new Hashtable();
					Hashtable haVmInfo = new Hashtable();
					Hashtable haOptionInfo = new Hashtable();
					Hashtable drsOptionInfo = new Hashtable();
					String drsVmotionRate = "";
					String clusterNameRaw = "";
					String haVmMon = "-";
					String vmFailureInterval = "-";
					for(int j=0; j<count; j++)
					{
						lastRunTime = System.currentTimeMillis();
						String clusterProperty = clusterDynProperties[j].getName();

						// For each host the name, the VM names and the templates are gathered.
						// Names come from htVCHostRefs when known and otherwise from the host's
						// name property.
						if(clusterProperty.equalsIgnoreCase("host"))
						{
							ArrayOfManagedObjectReference host_ref = (ArrayOfManagedObjectReference)clusterDynProperties[j].getVal();
							if (host_ref != null)
							{
								List mob_ref = host_ref.getManagedObjectReference();
								if (mob_ref != null)
								{
									int mob_size = mob_ref.size();
									for(int k =0; k < mob_size ; k++)
									{
										ManagedObjectReference mob = (ManagedObjectReference) mob_ref.get(k);
										if(vcHelper != null)
										{
											String hostName = "";
											if(htVCHostRefs != null && htVCHostRefs.containsKey(mob))
											{
												hostName = (String) htVCHostRefs.get(mob);
											}
											else
											{
												hostName = (String) vcHelper.getDynamicProperty(mob, "name");
											}	
											if(ht_mobNames != null) {
												// Records host reference → cluster reference;
												// getUserRoleDetails follows this link to label host
												// permissions with their cluster path.
												ht_mobNames.put(mob,refmob);
											}
											hostNames.add(hostName);

											// VMs are taken from the prebuilt host → VM value
											// vector when present; otherwise the host's vm
											// property is read and each VM's name, runtime and
											// config are fetched one at a time.
											if(ht_hostVmRefs != null && ht_hostVmRefs.containsKey(mob))
											{
												Vector host_details = (Vector) ht_hostVmRefs.get(mob);

												if(host_details != null)
												{
													int hostDetails_size = host_details.size();
													for(int q =0; q < hostDetails_size; q++)
													{
														String vm_ref_value = (String) host_details.get(q);
														if(ht_VmDetails != null && ht_VmDetails.containsKey(vm_ref_value))
														{
															Hashtable vm_vc_details = (Hashtable) ht_VmDetails.get(vm_ref_value);
															if(vm_vc_details != null && vm_vc_details.size() > 0)
															{
																String vm_name = (String) vm_vc_details.get("vmname");
																String isTemplate = ((Boolean)vm_vc_details.get("TemplateVm")).toString();
																String connectedVm = (String)vm_vc_details.get("VmConnectionState");

																// Only non-template VMs in state "connected" count;
																// templates are listed whatever their state.
																if(isTemplate != null && connectedVm != null &&isTemplate.equalsIgnoreCase("False") && (!connectedVm.equalsIgnoreCase("inaccessible")) && (!connectedVm.equalsIgnoreCase("invalid")) && (!connectedVm.equalsIgnoreCase("orphaned")) && connectedVm.equalsIgnoreCase("connected"))
																{
																	actual_vm_Names.add(vm_name);	
																}
																if(isTemplate != null && isTemplate.equalsIgnoreCase("True"))
																{
																	template_vm_names.add(vm_name);	
																}
															}
														}
													}
												}
											}
											else
											{

												ArrayList vm_ref_obj = (ArrayList)vcHelper.getDynamicProperty(mob, "vm");
												if(vm_ref_obj != null)
												{
													int vm_ref_size = vm_ref_obj.size();
													for(int l=0;l<vm_ref_size; l++)
													{
														lastRunTime = System.currentTimeMillis();
														ManagedObjectReference vmRef = (ManagedObjectReference)vm_ref_obj.get(l);
														String vmName = getVmName((String) vcHelper.getDynamicProperty(vmRef, "name"));
														VirtualMachineRuntimeInfo vmDetails = (VirtualMachineRuntimeInfo) vcHelper.getDynamicProperty(vmRef, "runtime");
														VirtualMachineConfigInfo configInfo = (VirtualMachineConfigInfo)vcHelper.getDynamicProperty(vmRef, "config");
														VirtualMachineConnectionState vmConnState = null;
														if(vmDetails != null)
														{
															vmConnState = vmDetails.getConnectionState();
														}
														boolean invalid = false;
														boolean orphaned = false;
														boolean Connected = true;
														boolean Inaccessible = false;
														if (vmConnState != null) 
														{
															String connectionState = new StringBuffer().append("").append(vmConnState).toString();
															connectionState = connectionState.toLowerCase();
															connectionState = connectionState.trim();
															if(connectionState.equalsIgnoreCase("orphaned"))
															{
																orphaned = true;
															}
															else if(connectionState.equalsIgnoreCase("invalid"))
															{
																invalid = true;
															}
															else if(connectionState.equalsIgnoreCase("inaccessible"))
															{
																Inaccessible = true;
															}
															if(connectionState.equalsIgnoreCase("connected"))
															{
																Connected = true;
															}
															else
															{
																Connected = false;
															}

														}

														boolean TVM = false;
														if(configInfo != null)
														{
															TVM = configInfo.isTemplate();
														}
														// The fallback applies the same rule: not a
														// template, not orphaned, invalid or inaccessible,
														// and connected.
														if(!TVM && !orphaned && !invalid && !Inaccessible && Connected)
														{
															actual_vm_Names.add(vmName);	
														}
														if(TVM)
														{
															template_vm_names.add(vmName);	
														}
													}
												}
											}
										}
									}
									// The count is taken before deduplication, so a VM listed
									// twice is counted twice here but shown once in the name list.
									String numberofVmsinCluster = Integer.toString(actual_vm_Names.size());
									if(hostNames != null)
									{
										Collections.sort(hostNames);
									}
									if(actual_vm_Names != null)
									{
										HashSet hs = new HashSet(actual_vm_Names);
										actual_vm_Names = new Vector(hs);
										Collections.sort(actual_vm_Names);
									}
									if(template_vm_names != null)
									{
										Collections.sort(template_vm_names);
									}
									clusterSummary.put("Host Names", hostNames);
									clusterSummary.put("Number of vms in Cluster", numberofVmsinCluster);
									clusterSummary.put("Virtual Machine Names", actual_vm_Names);
									clusterSummary.put("Template Names", template_vm_names);
								}
								else
								{
									// A host property without a list still writes the four keys
									// with empty vectors and a count of "0".
									clusterSummary.put("Host Names", hostNames);
									clusterSummary.put("Number of vms in Cluster", "0");
									clusterSummary.put("Virtual Machine Names", actual_vm_Names);
									clusterSummary.put("Template Names", template_vm_names);
								}
							}

						}
						if(clusterProperty.equalsIgnoreCase("summary"))
						{
							ClusterComputeResourceSummary clusterCompResSummary = (ClusterComputeResourceSummary)clusterDynProperties[j].getVal();
							if(clusterCompResSummary != null)
							{
								int haFailOverLevelTemp = clusterCompResSummary.getCurrentFailoverLevel();
								int totalvMotions = clusterCompResSummary.getNumVmotions();
								String currentFailOverLevel = Integer.toString(haFailOverLevelTemp);								
								String totalvMotions1 = Integer.toString(totalvMotions);
								// A current failover level of -1 is shown as "-".
								if(currentFailOverLevel.equals("-1"))
								{
									currentFailOverLevel = "-";
								}
								ClusterDasAdmissionControlInfo adminControlInfo = clusterCompResSummary.getAdmissionControlInfo();
								if(adminControlInfo != null )
								{
									// Current CPU and memory failover percentages exist only under
									// the failover-resources admission control type; other types
									// keep the -1 sentinels.
									if(adminControlInfo instanceof ClusterFailoverResourcesAdmissionControlInfo)
									{
										ClusterFailoverResourcesAdmissionControlInfo retrieveinfo = (ClusterFailoverResourcesAdmissionControlInfo)adminControlInfo;
										if(retrieveinfo != null)
										{
											currentMemoryFailover = retrieveinfo.getCurrentMemoryFailoverResourcesPercent();
											currentCpuFailover = retrieveinfo.getCurrentCpuFailoverResourcesPercent();
										}
									}
								}
								clusterSummary.put("VMWare HA Current Failover Level",currentFailOverLevel);	
								clusterSummary.put("TotalMigrations", totalvMotions1);	
							}

							// The same summary object is read again through its
							// ComputeResourceSummary type; -5 remains only when the value is null.
							ComputeResourceSummary computeResSummary = (ComputeResourceSummary)clusterDynProperties[j].getVal();
							double effectiveCPU = -5;
							double effectiveMemory = -5;
							double nofCpuCores = -5;
							double nofHosts = -5;
							double totalCpu = -5;
							double totalMemory = -5;

							if(computeResSummary != null)
							{
								effectiveCPU = computeResSummary.getEffectiveCpu();
								effectiveMemory = computeResSummary.getEffectiveMemory();
								nofCpuCores = computeResSummary.getNumCpuCores();
								nofHosts = computeResSummary.getNumHosts();
								computeResSummary.getOverallStatus();
								totalCpu = computeResSummary.getTotalCpu();
								totalMemory = computeResSummary.getTotalMemory();
							} 
							// Total memory is converted from bytes to GB and total CPU divided by
							// 1024: 68719476736 gives 64.0 and 20480 gives 20.0. The -5 sentinels
							// are not divided.
							if (totalMemory >= 0.0)
								totalMemory = totalMemory/(1073741824.0);
							if (totalCpu >= 0.0)
								totalCpu = totalCpu/(1024);

							double totalCpu_get = toConvert(totalCpu);
							double totalMemory_get = toConvert(totalMemory);

							// Effective CPU and memory, core count and host count are stored
							// rounded to whole numbers.
							clusterSummary.put("CpuReservation",String.valueOf(Math.round(effectiveCPU)));
							clusterSummary.put("MemoryReservation",String.valueOf(Math.round(effectiveMemory)));
							clusterSummary.put("TotalProcessors",String.valueOf(Math.round(nofCpuCores)));
							clusterSummary.put("Hosts in Cluster",String.valueOf(Math.round(nofHosts)));
							clusterSummary.put("TotalCpu",String.valueOf(totalCpu_get));
							clusterSummary.put("TotalMemory",String.valueOf(totalMemory_get));

						}
						else if(clusterProperty.equalsIgnoreCase("configurationEx"))
						{
							ClusterConfigInfoEx clustConfigInfo =(ClusterConfigInfoEx)clusterDynProperties[j].getVal();
							String swapfileLoc = clustConfigInfo.getVmSwapPlacement();
							ClusterDpmConfigInfo dpmConfigInfo = clustConfigInfo.getDpmConfigInfo();
							List clusterDpmHostConfigInfo = clustConfigInfo.getDpmHostConfig();
							Hashtable clusterDpmHostConfigInfo_hash = new Hashtable();
							// Cluster DPM is shown as "Automatic" when enabled and automated,
							// "Manual" when enabled and manual, and "Off" when disabled; the
							// swapfile location is written only inside this branch.
							if(dpmConfigInfo != null)
							{
								String ClusterOption = dpmConfigInfo.getDefaultDpmBehavior().toString();
								String ClusterEnabled = dpmConfigInfo.isEnabled().toString();
								if(ClusterEnabled.equalsIgnoreCase("True") && ClusterOption.equalsIgnoreCase("automated"))
								{
									dpmAutomationLevel = "Automatic";
								}
								else if(ClusterEnabled.equalsIgnoreCase("True") && ClusterOption.equalsIgnoreCase("manual"))
								{
									dpmAutomationLevel = "Manual";
								}
								else if(ClusterEnabled.equalsIgnoreCase("False"))
								{
									dpmAutomationLevel = "Off";
								}
								clusterSummary.put("Power Management Automation Level",dpmAutomationLevel);	
								clusterSummary.put("Swapfile Location",swapfileLoc);
							}

							// Per-host DPM overrides map each host name to "Automatic", "Manual"
							// or "Disabled"; without overrides, every host already collected is
							// shown as "Use cluster Default".
							if(clusterDpmHostConfigInfo != null)
							{
								int dpmHost_size = clusterDpmHostConfigInfo.size();
								for(int p = 0; p < dpmHost_size; p++)
								{
									ClusterDpmHostConfigInfo obj = (ClusterDpmHostConfigInfo) clusterDpmHostConfigInfo.get(p);	
									String behaviour = obj.getBehavior().toString();
									String enabled = obj.isEnabled().toString();
									ManagedObjectReference mob = obj.getKey();
									String hostName = "";
									if(htVCHostRefs != null && htVCHostRefs.containsKey(mob))
									{
										hostName = (String) htVCHostRefs.get(mob);
									}
									else
									{
										hostName = (String) vcHelper.getDynamicProperty(mob, "name");
									}
									String pmAutomationLevel = "";
									if(enabled.equalsIgnoreCase("True") && behaviour.equalsIgnoreCase("automated"))
									{
										pmAutomationLevel = "Automatic";
									}
									else if(enabled.equalsIgnoreCase("True") && behaviour.equalsIgnoreCase("manual"))
									{
										pmAutomationLevel = "Manual";
									}
									else if(enabled.equalsIgnoreCase("False"))
									{
										pmAutomationLevel = "Disabled";
									}
									clusterDpmHostConfigInfo_hash.put(hostName,pmAutomationLevel);
								}
							}
							else if(hostNames != null)
							{
								// This relies on the host property having been handled earlier in
								// the same cluster; otherwise hostNames is still empty.
								int hostNames_size = hostNames.size();
								for(int m = 0; m < hostNames_size ; m++)
								{
									clusterDpmHostConfigInfo_hash.put(hostNames.get(m),"Use cluster Default");
								}
							}
							clusterSummary.put("Host Power Management",clusterDpmHostConfigInfo_hash);

						}
						else if(clusterProperty.startsWith("configuration.dasConfig"))
						{
							if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.admissionControlEnabled"))
							{ 
								haAdmissionControlEnabled = clusterDynProperties[j].getVal().toString();
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.enabled"))
							{
								haEnabled = clusterDynProperties[j].getVal().toString();
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.failoverLevel"))
							{
								actual_failOverLevel = (Integer)clusterDynProperties[j].getVal();
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.option"))
							{
								// HA advanced options are stored as key → value string.
								ArrayOfOptionValue optionValue_mob = (ArrayOfOptionValue) clusterDynProperties[j].getVal();
								if(optionValue_mob != null)
								{
									List optionvalues = optionValue_mob.getOptionValue();
									if(optionvalues != null)
									{
										for(int k = 0; k < optionvalues.size(); k++)
										{
											OptionValue optionvalue = (OptionValue) optionvalues.get(k);
											haOptionInfo.put(optionvalue.getKey(),optionvalue.getValue().toString());
										}
									}
								}
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.admissionControlPolicy"))
							{
								ClusterDasAdmissionControlPolicy adminPolicy = 
									(ClusterDasAdmissionControlPolicy)clusterDynProperties[j].getVal();
								if(adminPolicy != null)
								{
									// Configured failover percentages exist only for the
									// failover-resources policy type; other policies leave "-".
									if(adminPolicy instanceof ClusterFailoverResourcesAdmissionControlPolicy)
									{
										ClusterFailoverResourcesAdmissionControlPolicy condObj1 = (ClusterFailoverResourcesAdmissionControlPolicy)adminPolicy;
										if(condObj1 != null)
										{
											configuredMemoryFailover = condObj1.getMemoryFailoverResourcesPercent();
											configuredCpuFailover = condObj1.getCpuFailoverResourcesPercent();
										}
									}
								}
							}

							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.defaultVmSettings.isolationResponse"))
							{haIsolationResponse = (String)clusterDynProperties[j].getVal();
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.defaultVmSettings.restartPriority"))
							{ haRestart = (String)clusterDynProperties[j].getVal();
							}

							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.vmMonitoring"))
							{
								// Any vmMonitoring value other than "enabled" is shown as
								// "Disabled".
								String haVmMonitoring = (String)clusterDynProperties[j].getVal();
								if(haVmMonitoring.equalsIgnoreCase("enabled"))
								{
									haVmMon = "Enabled";
								}
								else
								{
									haVmMon = "Disabled";
								}
							}

							else if(clusterProperty.equalsIgnoreCase("configuration.dasConfig.defaultVmSettings.vmToolsMonitoringSettings.failureInterval"))
							{
								vmFailureInterval = String.valueOf(clusterDynProperties[j].getVal());
							}
						} 
						else if(clusterProperty.equalsIgnoreCase("configuration.rule"))
						{
							// Each rule name maps to [key, "True" or "False", sorted VM names]; VM
							// names are filled in only for affinity rule specs.
							ArrayOfClusterRuleInfo obj = (ArrayOfClusterRuleInfo) clusterDynProperties[j].getVal();
							if(obj != null)
							{
								List mob_list = obj.getClusterRuleInfo();
								if(mob_list != null)
								{
									int mob_size = mob_list.size();
									for(int q = 0; q < mob_size ; q++)
									{
										Vector rule_values = new Vector();
										ClusterRuleInfo clusterRuleInfo_obj = (ClusterRuleInfo)mob_list.get(q);
										String name = clusterRuleInfo_obj.getName();
										String key = clusterRuleInfo_obj.getKey().toString();
										String enabled = clusterRuleInfo_obj.isEnabled().toString();
										rule_values.add(key);
										if(enabled.equalsIgnoreCase("True"))
										{
											rule_values.add("True");
										}
										else
										{
											rule_values.add("False");
										}

										Vector vm_rule_names = new Vector();
										if(clusterRuleInfo_obj instanceof ClusterAffinityRuleSpec) 
										{
											ClusterAffinityRuleSpec clusterAffinityRuleInfo = (ClusterAffinityRuleSpec)clusterRuleInfo_obj;
											if(clusterAffinityRuleInfo != null)
											{
												List vms = clusterAffinityRuleInfo.getVm();
												for( int rN = 0; rN < vms.size() ; rN++)
												{
													if(ht_VmDetails != null)
													{
														ManagedObjectReference mobRef11 = (ManagedObjectReference) vms.get(rN);
														String mobName = mobRef11.getValue();
														String vmName = "";
														if(ht_VmDetails.containsKey(mobName))
														{
															Hashtable vmConfigDetails = (Hashtable) ht_VmDetails.get(mobName);
															if(vmConfigDetails != null && vmConfigDetails.size() > 0)
															{
																vmName = (String)vmConfigDetails.get("vmname");
																String isTemplate = ((Boolean)vmConfigDetails.get("TemplateVm")).toString();
																String connectedVm = (String)vmConfigDetails.get("VmConnectionState");

																// Templates and disconnected, orphaned or
																// inaccessible VMs are left out of the rule's VM
																// list.
																if(isTemplate.equalsIgnoreCase("True") || connectedVm.equalsIgnoreCase("disconnected") || connectedVm.equalsIgnoreCase("orphaned") || connectedVm.equalsIgnoreCase("inaccessible"))
																{
																	continue;
																}
															}
														}
														else
														{
															// VMs missing from ht_VmDetails are named with a
															// remote read of their name property.
															vmName = (String) vcHelper.getDynamicProperty(mobRef11, "name");
														}
														vm_rule_names.add(vmName);
													}

												}
											}
										}
										if(vm_rule_names != null)
										{
											Collections.sort(vm_rule_names);
										}
										rule_values.add(vm_rule_names);
										ruleHash.put(name,rule_values);	
									}
								}
							}
							clusterSummary.put("RuleInfo",ruleHash);
						}
						else if(clusterProperty.startsWith("configuration.drsConfig"))
						{
							if(clusterProperty.equalsIgnoreCase("configuration.drsConfig.enabled"))
							{ drsEnabled = clusterDynProperties[j].getVal().toString(); 
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.drsConfig.option"))
							{
								ArrayOfOptionValue drsOptionValue_mob = (ArrayOfOptionValue) clusterDynProperties[j].getVal();
								if(drsOptionValue_mob != null)
								{
									List drsOptionInfo_obj = drsOptionValue_mob.getOptionValue();
									if(drsOptionInfo_obj != null)
									{
										for(int h = 0; h < drsOptionInfo_obj.size() ; h++)
										{
											OptionValue optionValue = (OptionValue) drsOptionInfo_obj.get(h);
											drsOptionInfo.put(optionValue.getKey(),optionValue.getValue().toString());
										}
									}
								}
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.drsConfig.defaultVmBehavior"))
							{ drsMigrationLevel =((DrsBehavior)clusterDynProperties[j].getVal()).toString();
							}
							else if(clusterProperty.equalsIgnoreCase("configuration.drsConfig.vmotionRate"))	
							{
								drsVmotionRate =((Integer)clusterDynProperties[j].getVal()).toString();
							}

						}
						else	if(clusterProperty.equalsIgnoreCase("configuration.dasVmConfig"))
						{
							// Per-VM HA overrides map the VM name to [isolation response text,
							// restart priority text], and unrecognized values are shown as "Use
							// Cluster Settings".
							ArrayOfClusterDasVmConfigInfo vmConfigInfo = (ArrayOfClusterDasVmConfigInfo)clusterDynProperties[j].getVal();
							if(vmConfigInfo != null)
							{
								List clusterVmConfigInfo = vmConfigInfo.getClusterDasVmConfigInfo();
								if(clusterVmConfigInfo != null)
								{
									for(int s = 0 ; s < clusterVmConfigInfo.size(); s++)
									{
										ClusterDasVmConfigInfo vmConfigInfo_obj= (ClusterDasVmConfigInfo)clusterVmConfigInfo.get(s);
										ClusterDasVmSettings settings = vmConfigInfo_obj.getDasSettings();
										ManagedObjectReference mob = vmConfigInfo_obj.getKey();
										String mobName = mob.getValue();
										String vmName = "";
										if(ht_VmDetails != null && ht_VmDetails.containsKey(mobName))
										{
											Hashtable vmConfigDetails = (Hashtable) ht_VmDetails.get(mobName);
											if(vmConfigDetails != null && vmConfigDetails.size() > 0)
											{
												vmName = (String)vmConfigDetails.get("vmname");
												String isTemplate = ((Boolean)vmConfigDetails.get("TemplateVm")).toString();
												String connectedVm = (String)vmConfigDetails.get("VmConnectionState");
												// The same exclusion as for rules: templates and
												// disconnected, orphaned or inaccessible VMs get no
												// override entry.
												if(isTemplate.equalsIgnoreCase("True") || connectedVm.equalsIgnoreCase("disconnected") || connectedVm.equalsIgnoreCase("orphaned") || connectedVm.equalsIgnoreCase("inaccessible"))
												{
													continue;
												}
											}
											else
											{
												vmName = (String) vcHelper.getDynamicProperty(mob, "name");
											}
										}
										else
										{
											vmName = (String) vcHelper.getDynamicProperty(mob, "name");
										}

										String ha_response = settings.getIsolationResponse();
										String ha_priority = settings.getRestartPriority();
										String response;
										String priority;
										if(ha_response.equalsIgnoreCase("none"))
										{
											response = "Leave VM powered on";
										}
										else if(ha_response.equalsIgnoreCase("powerOff"))
										{
											response = "Power off VM";
										}
										else if(ha_response.equalsIgnoreCase("shutdown"))
										{
											response = "Shut down VM";
										}
										else 
										{
											response = "Use Cluster Settings";
										}
										if(ha_priority.equalsIgnoreCase("medium"))
										{
											priority = "Medium";
										}
										else if(ha_priority.equalsIgnoreCase("disabled"))
										{
											priority = "Disabled";
										}
										else if(ha_priority.equalsIgnoreCase("low"))
										{
											priority = "Low";
										}
										else if(ha_priority.equalsIgnoreCase("high"))
										{
											priority = "High";
										}
										else 
										{
											priority = "Use Cluster Settings";
										}
										Vector haValues = new Vector();
										haValues.add(response);		
										haValues.add(priority);
										if(vmName != null)
										{
											haVmInfo.put(vmName,haValues);
										}
									}
								}
							}
							clusterSummary.put("Vm HA Info",haVmInfo);
						}
						else 	if(clusterProperty.equalsIgnoreCase("configuration.drsVmConfig"))
						{
							// Per-VM DRS overrides map the VM name to the behavior's string form,
							// with the same exclusions as above.
							ArrayOfClusterDrsVmConfigInfo drsConfig = (ArrayOfClusterDrsVmConfigInfo)clusterDynProperties[j].getVal();
							if(drsConfig != null)
							{
								List drsVmConfigInfo = drsConfig.getClusterDrsVmConfigInfo();
								if(drsVmConfigInfo != null)
								{
									for(int s = 0 ; s < drsVmConfigInfo.size(); s++)
									{
										ClusterDrsVmConfigInfo drsVmConfigInfo_obj= (ClusterDrsVmConfigInfo)drsVmConfigInfo.get(s);
										DrsBehavior drs_behaviour = drsVmConfigInfo_obj.getBehavior();
										ManagedObjectReference mob = drsVmConfigInfo_obj.getKey();
										String mobName = mob.getValue();
										String vmName = "";
										if(ht_VmDetails != null && ht_VmDetails.containsKey(mobName))
										{
											Hashtable vmConfigDetails = (Hashtable) ht_VmDetails.get(mobName);
											if(vmConfigDetails != null && vmConfigDetails.size() > 0)
											{
												vmName = (String)vmConfigDetails.get("vmname");
												String isTemplate = ((Boolean)vmConfigDetails.get("TemplateVm")).toString();
												String connectedVm = (String)vmConfigDetails.get("VmConnectionState");
												if(isTemplate.equalsIgnoreCase("True") || connectedVm.equalsIgnoreCase("disconnected") || connectedVm.equalsIgnoreCase("orphaned") || connectedVm.equalsIgnoreCase("inaccessible"))
												{
													continue;
												}
											}
											else
											{
												vmName = (String) vcHelper.getDynamicProperty(mob, "name");
											}
										}
										else
										{
											vmName = (String) vcHelper.getDynamicProperty(mob, "name");
										}
										drsVmInfo.put(vmName,drs_behaviour.toString());

									}
								}
							}
							clusterSummary.put("Vm DRS Info",drsVmInfo);


						}
						else if(clusterProperty.equalsIgnoreCase("drsRecommendation"))
						{
							// Only the number of pending DRS recommendations is stored.
							List clusterDrsRecommendation = ((ArrayOfClusterDrsRecommendation) clusterDynProperties[j].getVal()).getClusterDrsRecommendation();
							if(clusterDrsRecommendation != null)
							{
								clusterSummary.put("DRS Recommendations",Integer.toString(clusterDrsRecommendation.size()));	
							}
							else
							{
								clusterSummary.put("DRS Recommendations","0");	
							}
						}
						else if(clusterProperty.equalsIgnoreCase("name"))
						{
							clusterName = (String)clusterDynProperties[j].getVal();
							clusterNameRaw = clusterName;
						}
						else if(clusterProperty.equalsIgnoreCase("parent"))
						{
							// The parent decides the datacenter label and the folder path between
							// datacenter and cluster.
							ManagedObjectReference parentMob = (ManagedObjectReference) clusterDynProperties[j].getVal();
							String parentRef = parentMob.toString();							
							if(parentMob.getType().equals("Datacenter"))
							{
								lastRunTime = System.currentTimeMillis();
								if(htFolderDetails != null && htFolderDetails.containsKey(parentRef))
								{
									dataCenterRoot_Path_Display = (String) htFolderDetails.get(parentRef);									
								}
								else if(vcHelper != null) {
									// Reached only when htFolderDetails is null; it builds a
									// "->"-joined path up to the root.
									if(htFolderDetails == null)
									{
										dataCenterRoot_Path_Display = getClusterDataCenterRef1(parentMob, dataCenterRoot_Path );
									}
									else
									{
										dataCenterRoot_Path_Display = (String) vcHelper.getDynamicProperty(parentMob, "name");
									}
								}

							}
							else
							{
								lastRunTime = System.currentTimeMillis();
								ManagedObjectReference dataCenter_Ref = null;
								// For a folder parent, the walk climbs to the datacenter and
								// returns [datacenter reference, backslash-joined folder path
								// without the "host" folder]; for Prod\Sub it returns "Prod\\Sub".
								Vector dataCenter_RefValues = getClusterDataCenterRef(parentMob, dataCenterRoot_Path );
								if(dataCenter_RefValues != null && dataCenter_RefValues.size() >= 2){
									dataCenter_Ref = (ManagedObjectReference) dataCenter_RefValues.get(0);
									dataCenterRoot_Path = (String) dataCenter_RefValues.get(1);
								}
								if(dataCenter_Ref != null) {
									parentRef = dataCenter_Ref.toString();
									if(htFolderDetails != null && htFolderDetails.containsKey(parentRef))
									{
										dataCenterRoot_Path_Display = (String) htFolderDetails.get(parentRef);									
									}
									else if(vcHelper != null) {
										if(htFolderDetails == null)
										{
											dataCenterRoot_Path_Display = getClusterDataCenterRef1(parentMob,dataCenterRoot_Path);
										}
										else
										{
											dataCenterRoot_Path_Display = (String) vcHelper.getDynamicProperty(dataCenter_Ref, "name");
										}
									}
								}
							}	       

						}
					}
					String isolationResponse;
					// Isolation response codes become display text, and unknown or empty values
					// become "-".
					if(haIsolationResponse.equalsIgnoreCase("none"))
					{
						isolationResponse = "Leave VM powered on";
					}
					else if(haIsolationResponse.equalsIgnoreCase("powerOff"))
					{
						isolationResponse = "Power off VM";
					}
					else if(haIsolationResponse.equalsIgnoreCase("shutdown"))
					{
						isolationResponse = "Shut down VM";
					}
					else
					{
						isolationResponse = "-";
					}


					String restartPriority;
					if(haRestart.equalsIgnoreCase("medium"))
					{
						restartPriority = "Medium";
					}
					else if(haRestart.equalsIgnoreCase("disabled"))
					{
						restartPriority = "Disabled";
					}
					else if(haRestart.equalsIgnoreCase("low"))
					{
						restartPriority = "Low";
					}
					else if(haRestart.equalsIgnoreCase("high"))
					{
						restartPriority = "High";
					}			
					else
					{
						restartPriority = "-";
					}

					String haStatus;
					String planned_haAdmissionControl;
					String planned_haFailOverLevel;
					String configuredMemoryFailover_get;
					String configuredCpuFailover_get;
					String currentMemoryFailover_get;
					String currentCpuFailover_get;
					// With HA disabled, every HA field is "-", even if values were read.
					if(haEnabled.equalsIgnoreCase("True"))
					{
						haStatus = "Enabled";
						if(haAdmissionControlEnabled.equalsIgnoreCase("True"))
						{
							planned_haAdmissionControl = "Prevent VMs from being powered on if they violate availability constraints";
						}
						else
						{
							planned_haAdmissionControl = "Allow Vms to be powered on even if they violate availability constraints";
						}
						if(actual_failOverLevel != null)
						{
							planned_haFailOverLevel = actual_failOverLevel.toString();
						}
						else 
						{
							planned_haFailOverLevel = "-";
						}
						// Negative percentages are the unreported sentinel and are shown as "-".
						if(configuredMemoryFailover >= 0)
						{
							configuredMemoryFailover_get = Integer.toString(configuredMemoryFailover);
						}
						else 
						{
							configuredMemoryFailover_get = "-";
						}
						if(configuredCpuFailover >= 0)
						{
							configuredCpuFailover_get = Integer.toString(configuredCpuFailover);
						}
						else 
						{
							configuredCpuFailover_get = "-";
						}
						if(currentMemoryFailover < 0)
						{
							currentMemoryFailover_get = "-";
						}
						else
						{
							currentMemoryFailover_get = Integer.toString(currentMemoryFailover);

						}
						if(currentCpuFailover < 0)
						{
							currentCpuFailover_get = "-";
						}
						else
						{
							currentCpuFailover_get = Integer.toString(currentCpuFailover);	
						}

					}
					else
					{
						haStatus = "Disabled";
						planned_haAdmissionControl = "-";
						planned_haFailOverLevel = "-";
						restartPriority = "-";
						isolationResponse = "-";
						configuredCpuFailover_get = "-";
						configuredMemoryFailover_get = "-";
						currentCpuFailover_get = "-";
						currentMemoryFailover_get = "-";

					}			
					clusterSummary.put("VMWare HA",haStatus);
					clusterSummary.put("VMWare HA Admission Control",planned_haAdmissionControl);
					clusterSummary.put("VMWare HA Configured FailOver Capacity",planned_haFailOverLevel);
					clusterSummary.put("Host Isolation Response",isolationResponse);
					clusterSummary.put("VM Restart Priorty",restartPriority);
					clusterSummary.put("Vm HA Option Info",haOptionInfo);
					clusterSummary.put("HA Vm Monitoring",haVmMon);
					clusterSummary.put("HA Vm FailOverLevel",vmFailureInterval);
					clusterSummary.put("VMware HA Current Cpu Failover Capacity",currentCpuFailover_get);
					clusterSummary.put("VMware HA Current Memory Failover Capacity",currentMemoryFailover_get);
					clusterSummary.put("VMWare HA Configured Memory Failover Capacity",configuredMemoryFailover_get);
					clusterSummary.put("VMWare HA Configured Cpu Failover Capacity",configuredCpuFailover_get);

					// vmotionRate 1 to 5 maps to the matching recommendation threshold text; any
					// other value leaves the threshold empty.
					if(drsVmotionRate.equalsIgnoreCase("1"))
					{
						migrationThreshold = "Apply all recommendations";
					}
					else if(drsVmotionRate.equalsIgnoreCase("2"))
					{
						migrationThreshold = "Apply recommendations with two or more stars";
					}
					else if(drsVmotionRate.equalsIgnoreCase("3"))
					{
						migrationThreshold = "Apply recommendations with three or more stars";
					}
					else if(drsVmotionRate.equalsIgnoreCase("4"))
					{
						migrationThreshold = "Apply recommendations with four or more stars";
					}
					else if(drsVmotionRate.equalsIgnoreCase("5"))
					{
						migrationThreshold = "Apply only five star recommendations";
					}


					String drsStatus;
					if(drsEnabled.equalsIgnoreCase("True"))
					{
						drsStatus = "Enabled";
					}
					else
					{
						drsStatus = "Disabled";
						// With DRS disabled, the migration fields and the power management level
						// are overwritten with "-", even if configurationEx already set them,
						// because this runs after all properties.
						migrationThreshold = "-";
						drsMigrationLevel = "-";
						clusterSummary.put("Power Management Automation Level","-");
					}
					clusterSummary.put("VMWare DRS",drsStatus);
					clusterSummary.put("VMWare Migration Automation Level",drsMigrationLevel);
					clusterSummary.put("Migration Threshold",migrationThreshold);
					clusterSummary.put("Vm DRS Option Info",drsOptionInfo);

					// With folder path "Prod" and cluster "C1" in datacenter "DC1", the label
					// becomes "DC1::Prod->C1", which is the same key
					// getClusterComputeResourceDetails builds in the folder walk.
					if((dataCenterRoot_Path != null) && (dataCenterRoot_Path.length() > 0))
					{
						clusterName = dataCenterRoot_Path + "->" + clusterName;
					}
					String clusterName_get = clusterName;
					if(dataCenterRoot_Path_Display != null && dataCenterRoot_Path_Display.length() > 0) {
						clusterName_get = dataCenterRoot_Path_Display + "::" + clusterName;
					}
					if(ht_mobNames != null) {

						// Records cluster reference → label, which getUserRoleDetails uses both
						// directly and through the host → cluster link.
						ht_mobNames.put(refmob,clusterName_get);
					}

					Vector clusterResourceDetails = new Vector();
					if(htClusterResPoolMeasures != null)
					{	
						// A shallow copy of the resource pool vector; positions 0 and 3 hold
						// tables keyed by cluster label.
						clusterResourceDetails.addAll((Vector) this.htClusterResPoolMeasures.clone());

						if(clusterResourceDetails != null && clusterResourceDetails.size() > 0)
						{
							Hashtable preRPArray = (Hashtable) clusterResourceDetails.get(0);
							preRPArray.putAll((Hashtable) clusterResourceDetails.get(3));
							if(preRPArray != null && preRPArray.size() > 0)
							{
								Hashtable insidePreRPArray = (Hashtable) preRPArray.get(clusterName_get);
								if(insidePreRPArray != null && insidePreRPArray.size() > 0)
								{
									// The cluster's root pool entry is keyed by the raw cluster
									// name plus "#~#Resources"; if it is missing, both unreserved
									// values are "0".
									Hashtable aliasrpHash = (Hashtable) insidePreRPArray.get(clusterNameRaw + "#~#Resources");
									if(aliasrpHash != null && aliasrpHash.size() > 0)
									{
										String cpuUnReserved = (String)aliasrpHash.get("CpuUnreserved");
										String memUnReserved = (String)aliasrpHash.get("MemoryUnreserved");
										clusterSummary.put("CpuUnreserved", cpuUnReserved);
										clusterSummary.put("MemoryUnreserved", memUnReserved);
									}
									else
									{
										clusterSummary.put("CpuUnreserved", "0");
										clusterSummary.put("MemoryUnreserved", "0");
									}
								}
								else
								{
									clusterSummary.put("CpuUnreserved", "0");
									clusterSummary.put("MemoryUnreserved", "0");
								}
							}
						}
					}

					// Clusters with an empty label are left out of the result.
					if(clusterName_get.length() > 0)
					{
						ht_ClusterSummaryMeasures.put(clusterName_get,clusterSummary);
					}					
				}
			}	
			return ht_ClusterSummaryMeasures;
		}
		catch(Exception e)
		{
			System.out.println("Exception occured in VCConfigBase while collecting Cluster details");
			e.printStackTrace();
			return null;
		}
	} 

	/**
	 * Climbs parent links from mob until a Datacenter is reached and returns [datacenter
	 * reference, path]. Names other than "host", "Datacenters" and "Discovered Virtual Machine"
	 * are prepended with a backslash. It returns an empty vector when a null parent ends the walk
	 * first.
	 */
	public Vector getClusterDataCenterRef(ManagedObjectReference mob,String realPath)
	{
		ManagedObjectReference mobRef = null;
		Vector result = new Vector();
		lastRunTime = System.currentTimeMillis();
		if(mob !=null)
		{
			String mobImple = mob.getType();
			if(mobImple.equalsIgnoreCase("Datacenter"))
			{

				Vector rp_values = new Vector();
				rp_values.add(mob);
				rp_values.add(realPath);
				return rp_values;
			}
			else
			{
				String name = null;
				if(vcHelper != null) {
					name = (String) vcHelper.getDynamicProperty(mob, "name");
				}
				if(name != null && !name.equalsIgnoreCase("host") && !name.equalsIgnoreCase("Datacenters") && !name.equalsIgnoreCase("Discovered Virtual Machine"))
				{
					if(realPath != null && realPath.length() != 0)
					{
						realPath = name + "\\" + realPath;
					}
					else
					{
						realPath = name;
					}
				}
				if(vcHelper != null) {
					mobRef = (ManagedObjectReference) vcHelper.getDynamicProperty(mob, "parent");
				}
				// Each step costs two remote reads, one for name and one for parent.
				return getClusterDataCenterRef(mobRef,realPath);
			}
		}
		lastRunTime = System.currentTimeMillis();
		return result;
	}
	/**
	 * Like getClusterDataCenterRef but joins names with "->" and climbs past the datacenter to the
	 * root, so the datacenter name itself ends up in the returned path string.
	 */
	public String getClusterDataCenterRef1(ManagedObjectReference mob,String realPath)
	{
		ManagedObjectReference mobRef = null;
		lastRunTime = System.currentTimeMillis();
		if(mob !=null)
		{
			mob.getType();
			String name = null;
			if(vcHelper != null) {
				name = (String) vcHelper.getDynamicProperty(mob, "name");
			}
			if(name != null && !name.equalsIgnoreCase("host") && !name.equalsIgnoreCase("Datacenters") && !name.equalsIgnoreCase("Discovered Virtual Machine"))
			{
				if(realPath != null && realPath.length() != 0)
				{
					realPath = name + "->" + realPath;
				}
				else
				{
					realPath = name;
				}
			}
			if(vcHelper != null) {
				mobRef = (ManagedObjectReference) vcHelper.getDynamicProperty(mob, "parent");
			}
			// A missing parent ends the walk and returns the path built so far.
			if(mobRef == null)
				return realPath;
			realPath = getClusterDataCenterRef1(mobRef,realPath);
		}
		lastRunTime = System.currentTimeMillis();
		return realPath;
	}

	/**
	 * Returns three display values from the licence usage query: the evaluation state, the licence
	 * server and the edition. All three stay "-" when no usage info is available, and the method
	 * returns null on an unexpected exception.
	 */
	public Hashtable getLicenseSetting() {
		Hashtable licenseSetting = new Hashtable();
		try {
			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference licenseManager = null;
			if (vcHelper != null && vcHelper.getServiceContent() != null) 
			{
				licenseManager = vcHelper.getServiceContent().getLicenseManager(); 
			}
			LicenseUsageInfo ManagerInformation = null;
			if(licenseManager != null && vcHelper != null && vcHelper.getService() != null)
			{
				// The query runs under the helper's lock, and a failure inside it is swallowed.
				vcHelper.lock(reportingName + " : VCConfigBase ");
				try {
					ManagerInformation = vcHelper.getService().queryLicenseUsage(licenseManager,null);
				}
				catch(Exception e)		{
				}
				vcHelper.unlock(reportingName + " : VCConfigBase ");
			}
			String managerInfo = "-";
			String evaluationLicence = "-";
			String serverEdition = "-";

			if(ManagerInformation != null)
			{
				ManagerInformation.isSourceAvailable();
				LicenseSource licenseSource = ManagerInformation.getSource();
				EvaluationLicenseSource evalInfo = null;
				LicenseServerSource othesinfo = null;
				List featureInfo = ManagerInformation.getFeatureInfo();
				if(featureInfo != null)
				{
					// The edition is the last feature name in the list.
					for(int i = 0 ; i < featureInfo.size(); i++)
					{
						LicenseFeatureInfo sourceAvailabe = (LicenseFeatureInfo) featureInfo.get(i);
						serverEdition = sourceAvailabe.getFeatureName();
					}
				}
				if(licenseSource instanceof LicenseServerSource)
				{
					othesinfo = (LicenseServerSource)licenseSource;
					if(othesinfo != null)
					{
						managerInfo = othesinfo.getLicenseServer();
					}
				}
				if(licenseSource instanceof EvaluationLicenseSource)
				{
					evalInfo = (EvaluationLicenseSource) licenseSource;
					if(evalInfo != null)
					{
						evaluationLicence = "Enabled";
					}
				}

				// An evaluation source marks the server and the edition "Disabled"; any other
				// source marks evaluation "Disabled".
				if(evalInfo == null)
				{	
					evaluationLicence = "Disabled";
				}
				else
				{
					managerInfo = "Disabled";
					serverEdition = "Disabled";
				}
			}

			if(managerInfo.length() == 0)
			{
				managerInfo = "-";
			}

			licenseSetting.put("Evaluate VirtualCenter Server",evaluationLicence);
			licenseSetting.put("License Server info",managerInfo);
			licenseSetting.put("VirtualCenter Server Edition",serverEdition);
			return licenseSetting;
		}
		catch(Exception e)
		{
			System.out.println("Exception occured  in VConfigBase while collecting License settings details");
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Reads every server option with queryOptions and sorts the known keys into named groups: SNMP
	 * receivers 1 to 4, web service ports, database and retention, timeouts, directory service,
	 * runtime, mail, log level, SSL, licence and the message of the day. The licence settings and
	 * the historical statistics intervals are merged in; the method returns null on an exception.
	 */
	public Hashtable getVCDetails()
	{

		Hashtable vcDetails = new Hashtable();
		try {
			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference configMgr = null;
			List settings = null;
			if (vcHelper != null && vcHelper.getServiceContent() != null) 
			{
				configMgr = vcHelper.getServiceContent().getSetting(); 
			}			
			if(configMgr != null && vcHelper != null && vcHelper.getService() != null)
			{
				vcHelper.lock(reportingName + " : VCConfigBase ");
				try {
					settings = vcHelper.getService().queryOptions(configMgr,null);
				}
				catch(Exception e)		{
				}
				vcHelper.unlock(reportingName + " : VCConfigBase ");
			}

			if(settings != null)
			{
				Hashtable snmp1 = new Hashtable();
				Hashtable snmp2 = new Hashtable();
				Hashtable snmp3 = new Hashtable();
				Hashtable snmp4 = new Hashtable();
				Hashtable snmpConfig = new Hashtable();
				Hashtable webServer = new Hashtable();
				Hashtable licenseServer = new Hashtable();
				Hashtable mailServer = new Hashtable();
				Hashtable runtimeSet = new Hashtable();
				Hashtable timeOutSet = new Hashtable();
				Hashtable configDB = new Hashtable();
				Hashtable logInfo = new Hashtable();
				Hashtable activeDir = new Hashtable();
				Hashtable sslInfo = new Hashtable();
				String motdContent = "";
				for(int i =0 ; i < settings.size() ; i++)
				{

					OptionValue optionValue_vc = (OptionValue) settings.get(i);
					String key = optionValue_vc.getKey();
					// Empty option values are stored as "-".
					String val = optionValue_vc.getValue().toString();	
					if(val.length() == 0)
					{
						val = "-";
					}
					// Each of the four receivers gets its own table, keyed Community, Enabled,
					// Name and Port.
					if(key.startsWith("snmp"))
					{
						if(key.startsWith("snmp.receiver.1"))
						{
							if(key.equalsIgnoreCase("snmp.receiver.1.community"))
							{
								snmp1.put("Community",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.1.enabled"))
							{
								snmp1.put("Enabled",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.1.name"))
							{
								snmp1.put("Name",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.1.port"))
							{
								snmp1.put("Port",val);
							}
						}
						else if(key.startsWith("snmp.receiver.2"))
						{
							if(key.equalsIgnoreCase("snmp.receiver.2.community"))
							{
								snmp2.put("Community",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.2.enabled"))
							{
								snmp2.put("Enabled",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.2.name"))
							{
								snmp2.put("Name",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.2.port"))
							{
								snmp2.put("Port",val);
							}
						}
						else if(key.startsWith("snmp.receiver.3"))
						{
							if(key.equalsIgnoreCase("snmp.receiver.3.community"))
							{
								snmp3.put("Community",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.3.enabled"))
							{
								snmp3.put("Enabled",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.3.name"))
							{
								snmp3.put("Name",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.3.port"))
							{
								snmp3.put("Port",val);
							}
						}
						else if(key.startsWith("snmp.receiver.4"))
						{
							if(key.equalsIgnoreCase("snmp.receiver.4.community"))
							{

								snmp4.put("Community",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.4.enabled"))
							{
								snmp4.put("Enabled",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.4.name"))
							{
								snmp4.put("Name",val);
							}
							else if(key.equalsIgnoreCase("snmp.receiver.4.port"))
							{
								snmp4.put("Port",val);
							}
						}

					}
					else if(key.startsWith("WebService"))
					{
						if(key.equalsIgnoreCase("WebService.CompatibleWith1x"))
						{
							webServer.put("Compatible",val);
						}
						else if(key.equalsIgnoreCase("WebService.Ports.http"))
						{
							webServer.put("http",val);
						}
						else if(key.equalsIgnoreCase("WebService.Ports.https"))
						{
							webServer.put("https",val);
						}

					}

					else if(key.equalsIgnoreCase("VirtualCenter.DBPassword"))
					{
						configDB.put("Password",val);
					}
					else if(key.equalsIgnoreCase("VirtualCenter.MaxDBConnection"))
					{
						configDB.put("Maximum_Num_of_conn",val);
					}
					else if(key.equalsIgnoreCase("event.maxAge"))
					{
						// Retention ages are stored with " days" appended, and the enabled flags
						// become "Enabled" or "Disabled".
						configDB.put("Event_retained_days",val + " days");
					}
					else if(key.equalsIgnoreCase("event.maxAgeEnabled"))
					{
						if(val.equalsIgnoreCase("true"))
						{
							configDB.put("Event_retained","Enabled");
						}
						else
						{
							configDB.put("Event_retained","Disabled");	
						}
					}
					else if(key.equalsIgnoreCase("task.maxAge"))
					{
						configDB.put("Task_retained_days",val + " days");
					}
					else if(key.equalsIgnoreCase("task.maxAgeEnabled"))
					{
						if(val.equalsIgnoreCase("true"))
						{
							configDB.put("Task_retained","Enabled");
						}
						else
						{
							configDB.put("Task_retained","Disabled");	
						}
					}
					else if(key.equalsIgnoreCase("client.timeout.long"))
					{
						timeOutSet.put("Long",val);
					}
					else if(key.equalsIgnoreCase("client.timeout.normal"))
					{
						timeOutSet.put("Normal",val);
					}
					else if(key.equalsIgnoreCase("ads.checkInterval"))
					{
						activeDir.put("Validation_Period",val);
					}
					else if(key.equalsIgnoreCase("ads.checkIntervalEnabled"))
					{
						activeDir.put("Validation_Period_Enabled",val);
					}
					else if(key.equalsIgnoreCase("ads.maxFetch"))
					{
						activeDir.put("Maximum_num_of_users",val);
					}
					else if(key.equalsIgnoreCase("ads.maxFetchEnabled"))
					{
						activeDir.put("MaxFetchEnabled",val);
					}
					else if(key.equalsIgnoreCase("ads.timeout"))
					{
						activeDir.put("Timeout",val);
					}
					else if(key.equalsIgnoreCase("VirtualCenter.PortNumber"))
					{
						runtimeSet.put("port",val);
					}
					else if(key.equalsIgnoreCase("VirtualCenter.ManagedIP"))
					{
						runtimeSet.put("ManagedIP",val);
					}
					else if(key.equalsIgnoreCase("instance.id"))
					{
						runtimeSet.put("Unique_ID",val);
					}
					else if(key.equalsIgnoreCase("VirtualCenter.InstanceName"))
					{
						runtimeSet.put("name",val);
					}
					else if(key.equalsIgnoreCase("mail.sender"))
					{
						mailServer.put("Mail_Sender",val);
					}
					else if(key.equals("mail.smtp.server"))
					{
						// This key is compared case-sensitively, unlike the others.
						mailServer.put("SMTP_Server",val);
					}
					else if(key.equalsIgnoreCase("log.level"))
					{
						logInfo.put("Log_level",val);
					}
					else if(key.equalsIgnoreCase("client.VerifySSLCertificates"))
					{
						sslInfo.put("VerifySSLCertificates",val);
					}
					else if(key.equalsIgnoreCase("LicenseServer.matchHostToVirtualCenter"))
					{
						licenseServer.put("MatchHostToVirtualCenter",val);
					}
					else if(key.equalsIgnoreCase("vpxd.motd"))
					{
						// A multi-line message is joined with single spaces, so "Line one\nLine
						// two" becomes "Line one Line two"; StringTokenizer also drops empty
						// lines.
						StringTokenizer stk = new StringTokenizer(val,"\n");
						int count = stk.countTokens();
						if(count <= 1 )
						{
							motdContent = val;
						}
						else
						{
							String result = "";
							String result1 = "";
							while(stk.hasMoreTokens()) 
							{
								result1 = stk.nextToken();
								if(result.length() == 0)
								{
									result = result1;
								}
								else
								{
									result = result + " " + result1;
								}
							}
							motdContent = result;
						}	 
					}
					// The SNMP group table is rebuilt inside the loop, so it ends with the same
					// four receiver tables either way.
					snmpConfig.put("Primary Reciever",snmp1);
					snmpConfig.put("Reciever 2",snmp2);
					snmpConfig.put("Reciever 3",snmp3);
					snmpConfig.put("Reciever 4",snmp4);
				}
				// Groups that received some keys get "-" for the expected keys that are missing;
				// empty groups stay empty.
				if(webServer != null && webServer.size() > 0)
				{
					if(!(webServer.containsKey("Compatible")))
					{
						webServer.put("Compatible","-");
					}

				}
				if(runtimeSet != null && runtimeSet.size() > 0)
				{
					if(!(runtimeSet.containsKey("name")))
					{
						runtimeSet.put("name","-");
					}

				}
				if(runtimeSet != null && runtimeSet.size() > 0)
				{
					if(!(runtimeSet.containsKey("port")))
					{
						runtimeSet.put("port","-");
					}

				}
				if(configDB != null && configDB.size() > 0)
				{
					if(!(configDB.containsKey("Event_retained_days")))
					{
						configDB.put("Event_retained_days","-");
						configDB.put("Event_retained","-");
						configDB.put("Task_retained_days","-");
						configDB.put("Task_retained","-");
					}

				}
				// The licence settings are merged into the licence group, so both sources appear
				// under LICENSE_SERVER.
				Hashtable licenseMgrObject = getLicenseSetting();

				if(licenseMgrObject != null)
				{
					licenseServer.putAll(licenseMgrObject);
				}
				vcDetails.put("SNMP_SETTINGS",snmpConfig);
				vcDetails.put("WEBSERVICES",webServer);
				vcDetails.put("LICENSE_SERVER",licenseServer);
				vcDetails.put("MAIL_SETTINGS",mailServer);
				vcDetails.put("RUNTIME_SETTINGS",runtimeSet);
				vcDetails.put("TIMEOUT_SETTINGS",timeOutSet);
				vcDetails.put("DATABASE_SETTINGS",configDB);
				vcDetails.put("LOG_SETTINGS",logInfo);
				vcDetails.put("ACTIVE_DIRECTORY_SETTINGS",activeDir);
				vcDetails.put("SSL_SETTINGS",sslInfo);
				vcDetails.put("MESSAGE",motdContent);
			}
			// Statistics intervals are added even when the option query returned nothing.
			Hashtable perfStatistics = getPerfDetails();
			if(perfStatistics != null)
			{
				vcDetails.put("STATISTICS_SETTINGS",perfStatistics);
			}
			return vcDetails;
		}
		catch(Exception e)
		{
			System.out.println("Exception occured  in VCConfigBase while collecting Configuration details");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Turns the historical intervals into four tables keyed Past_Day, Past_Week, Past_Month and
	 * Past_Year, each holding the enabled flag, sampling interval, retention and level. Values use
	 * integer division, so fractions are dropped. Without a helper the result is empty; it returns
	 * null on an exception.
	 */
	private Hashtable getPerfDetails() {
		Hashtable perfStatistics = new Hashtable();
		try {
			ManagedObjectReference perfManager = null;
			ArrayList historyIntervals = null;
			if (vcHelper != null && vcHelper.getServiceContent() != null) {
				perfManager = vcHelper.getServiceContent().getPerfManager(); 
			}

			if (vcHelper != null && perfManager != null) {
				historyIntervals = (ArrayList) vcHelper.getDynamicProperty(perfManager, "historicalInterval");	
			}	
			if(historyIntervals != null)
			{	Hashtable perfDay = new Hashtable();
			Hashtable perfWeek = new Hashtable();
			Hashtable perfMonth = new Hashtable();
			Hashtable perfYear = new Hashtable();
			for(int j = 0 ; j < historyIntervals.size() ; j++)
			{
				String perfEnabled = "";
				int perfInterval_sampling = 0;
				int perfInterval_saveDuration = 0;
				Integer perfInterval_level = null;
				// seconds in a day
				int secondsPerDay = 86400;

				int perfInterval_key = ((PerfInterval)historyIntervals.get(j)).getKey();

				((PerfInterval)historyIntervals.get(j)).getName();
				boolean perfInterval_enabled = ((PerfInterval)historyIntervals.get(j)).isEnabled();
				if(perfInterval_enabled)
				{
					perfEnabled = "True";
				}
				else
				{
					perfEnabled = "False";
				}
				perfInterval_saveDuration = ((PerfInterval)historyIntervals.get(j)).getLength();
				perfInterval_level = ((PerfInterval)historyIntervals.get(j)).getLevel();
				perfInterval_sampling = ((PerfInterval)historyIntervals.get(j)).getSamplingPeriod();
				// Key 1 shows seconds as minutes and retention as days: sampling 300 gives "5
				// Minute(s)" and length 86400 gives "1 Day(s)".
				if(perfInterval_key == 1)
				{
					if(perfInterval_sampling > 0) perfInterval_sampling = perfInterval_sampling/60;
					if(perfInterval_saveDuration > 0) perfInterval_saveDuration = perfInterval_saveDuration/(secondsPerDay);
					perfDay.put("Enabled",perfEnabled);
					perfDay.put("Interval_Duration",String.valueOf(perfInterval_sampling) + " Minute(s)");
					perfDay.put("Keep_for",String.valueOf(perfInterval_saveDuration)+ " Day(s)");
					perfDay.put("Statistics_Level",String.valueOf(perfInterval_level));	
				}
				// Key 2 shows weeks: sampling 1800 gives "30 Minutes" and length 604800 gives "1
				// Week".
				if(perfInterval_key == 2)
				{
					if(perfInterval_sampling > 0) perfInterval_sampling = perfInterval_sampling/60;
					int weekDuration = secondsPerDay*7;
					if(perfInterval_saveDuration > 0) perfInterval_saveDuration = perfInterval_saveDuration/ (weekDuration);
					perfWeek.put("Enabled",perfEnabled);
					perfWeek.put("Interval_Duration",String.valueOf(perfInterval_sampling) + " Minutes");
					perfWeek.put("Keep_for",String.valueOf(perfInterval_saveDuration)+ " Week");
					perfWeek.put("Statistics_Level",String.valueOf(perfInterval_level));	   
				}
				// Key 3 shows hours and 30-day months: sampling 7200 gives "2 Hours" and length
				// 2592000 gives "1 Month".
				if(perfInterval_key == 3)
				{
					if(perfInterval_sampling > 0) perfInterval_sampling = perfInterval_sampling/3600;
					int monthDuration = secondsPerDay*30;
					if(perfInterval_saveDuration > 0) perfInterval_saveDuration = perfInterval_saveDuration/ (monthDuration);
					perfMonth.put("Enabled",perfEnabled);
					perfMonth.put("Interval_Duration",String.valueOf(perfInterval_sampling) + " Hours");
					perfMonth.put("Keep_for",String.valueOf(perfInterval_saveDuration)+ " Month");
					perfMonth.put("Statistics_Level",String.valueOf(perfInterval_level));	   
				}
				// Key 4 shows days and 365-day years: sampling 86400 gives "1 Day" and length
				// 31536000 gives "1 Year(s)".
				if(perfInterval_key == 4)
				{
					if(perfInterval_sampling > 0) perfInterval_sampling = perfInterval_sampling/86400;
					int yearDuration = secondsPerDay*365;
					if(perfInterval_saveDuration > 0) perfInterval_saveDuration = perfInterval_saveDuration/ (yearDuration);
					perfYear.put("Enabled",perfEnabled);
					perfYear.put("Interval_Duration",String.valueOf(perfInterval_sampling) + " Day");
					perfYear.put("Keep_for",String.valueOf(perfInterval_saveDuration)+ " Year(s)");
					perfYear.put("Statistics_Level",String.valueOf(perfInterval_level));	    
				}
			}
			perfStatistics.put("Past_Day",perfDay);
			perfStatistics.put("Past_Week",perfWeek);
			perfStatistics.put("Past_Month",perfMonth);
			perfStatistics.put("Past_Year",perfYear);
			return perfStatistics;
			}
			// Reached when no intervals were read, so the result is empty.
			return perfStatistics;	
		}
		catch(Exception e) {
			System.out.println("Exception occured in VCConfigBase while collecting configuration details");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies name, version, vendor, build, product line and OS type from the service content's
	 * about info. The result is empty without a helper, and toGetVCConfigDetails parses vcVersion
	 * from its Version entry.
	 */
	public Hashtable getVCProductInfo() {
		Hashtable productDetails = new Hashtable();
		try {
			AboutInfo obj = null;
			if (vcHelper != null && vcHelper.getServiceContent() != null) 
			{
				obj = vcHelper.getServiceContent().getAbout(); 
			}			
			String version = "";
			String vendor = "";
			String name = "";
			String build = "";
			String productLineId = "";
			String osType = "";
			if(obj != null )
			{
				version = obj.getVersion();
				vendor = obj.getVendor();
				name = obj.getName();
				build = obj.getBuild();
				productLineId = obj.getProductLineId();
				osType = obj.getOsType();
				productDetails.put("Name",name);
				productDetails.put("Version",version);
				productDetails.put("Vendor",vendor);
				productDetails.put("Build",build);
				productDetails.put("ProductLineId",productLineId);
				productDetails.put("OsType",osType);

			}
			return productDetails;
		}
		catch(Exception e) {
			System.out.println("Exception occured  in while collecting product informations");
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * Maps each custom field name to the object type it applies to: "Host", "Virtual Machine", the
	 * raw type for others, or "Global" when no type is set. Duplicate names keep the later entry.
	 */
	public Hashtable getVCCustomDetails()
	{
		Hashtable ht_VCCustomDetails = new Hashtable();
		try
		{
			ManagedObjectReference customMgr = null;
			if(vcHelper != null && vcHelper.getServiceContent() != null) {
				customMgr = vcHelper.getServiceContent().getCustomFieldsManager();
			}
			if(customMgr != null && vcHelper != null && vcHelper.getService() != null)
			{
				ArrayList customFields = (ArrayList) vcHelper.getDynamicProperty(customMgr, "field");
				String name = "";
				String managedObjectType = "";
				if(customFields != null){
					for(int k =0; k < customFields.size(); k++){
						CustomFieldDef customField = (CustomFieldDef) customFields.get(k);
						name = customField.getName();
						managedObjectType = customField.getManagedObjectType();
						if(managedObjectType != null)
						{
							if(managedObjectType.equalsIgnoreCase("HostSystem"))
							{managedObjectType = "Host";
							}
							else if(managedObjectType.equalsIgnoreCase("VirtualMachine"))
							{ managedObjectType ="Virtual Machine";
							}
						}
						else
						{
							managedObjectType = "Global";
						}
						ht_VCCustomDetails.put(name,managedObjectType);
					}
				}
			}
			return ht_VCCustomDetails;
		}
		catch(Exception e)
		{
			System.out.println("Exception occured in VCConfigBase while collecting Custom attribute details");
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Decodes escapes in a VM name. A name without "%" is returned unchanged, and null or empty
	 * gives "". Decoded results are cached in ht_PrevVmNames under the raw name, so each raw name
	 * is decoded once per stored table.
	 */
	public String getVmName(String vmName)
	{
		if(vmName == null || vmName.length() == 0) return "";
		String vmName1 = vmName;
		int pos = 0;
		pos = vmName.indexOf("%");
		if (pos < 0)
		{
			return vmName;
		}
		else
		{
			String vName = (String) ht_PrevVmNames.get(vmName);
			if((vName != null) && (vName.length() > 0))
			{
				return vName;
			}
			
			// decode the URL-escaped reserved characters in the name
			int count = asciiArray.length;
			for(int i = 0; i < count ; i++)
			{
				String asciiValue = asciiArray[i];
				pos = 0;
				// When the upper-case escape is not in the raw name, the lower-case form is
				// replaced instead, so both spellings of an escape are decoded.
				pos = vmName.indexOf(asciiValue);
				if(pos < 0)
				{
					asciiValue = asciiValue.toLowerCase();
				}
				vmName1 = findAndReplaceInfoString(vmName1,asciiValue,reserverCharArray[i]);
			}	
			// Only names that contained "%" are cached.
			ht_PrevVmNames.put(vmName,vmName1);
			
		}
		
		return vmName1;
	}

	/**
	 * Command-line entry: builds an instance from args, runs one collection, and prints the main
	 * tables when it succeeds.
	 */
	public static void main(String[] args)
	{
		VCConfigBase obj = new VCConfigBase(args);

		try
		{
			System.out.println("Calling VCConfigBase" + new Date());
			boolean value = obj.isDataCollected();
			if(value)
			{
				Vector clusterResourcePoolMeasures = obj.getClusterResourcePoolMeasures();
				System.out.println("ClusterResourcePoolMeasures====" + clusterResourcePoolMeasures);
				Hashtable clusterSummary = obj.getClusterSummary();
				System.out.println("ClusterSummary====" + clusterSummary);
				Hashtable dataStoreDetails = obj.getDataStoreDetails();
				System.out.println("DataStoreDetails====" + dataStoreDetails);
				Hashtable dataCenterDetails = obj.getDataCenterDetails();
				System.out.println("DataCenterDetails====" + dataCenterDetails);
				Hashtable vcHostDetails = obj.getVCHostDetails();		
				System.out.println("vCenterHostDetails====" + vcHostDetails);
			}
			System.out.println("Ending VCConfigBase" + new Date());

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
