package unnamed;
import com.vmware.vim25.AboutInfo;
import com.vmware.vim25.PerfMetricId;
import com.vmware.vim25.PerfQuerySpec;

import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All tests in VMware have to extend this class. This class exposes capability
 * function to be used by the inheriting test.
 */
public class VCTestBase extends GenericTest {	
	public long lastRunTime = System.currentTimeMillis();
	protected String vc = "virtual_center";
	public static int vcCount = 0;
	ESX3iInfo esx = null;
	
	/** Contains mor of DVSwitches*/
	private static Hashtable  htDVSwitchPortInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - dvsMor Value - List of PortKey)
	private static Hashtable  htAllVmNetworksHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - vmName Value List of MOR's of all networks)
	private static Hashtable  htDistributedSwitchInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key- clusterName Value - Inner Hash (key mor of distributed virual surtch Value - dvSwitchName))
	private static Hashtable  htNwInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - mor Value - EsxType Object)
	private static Hashtable  htNetworkRefsInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - clusterName Value - Inner Hash (key mor of dvswitch Value - List of mor of networks))
	private static Hashtable  htPortInfoHash= new Hashtable();
	private static Hashtable  htAvailablePortInfoHash= new Hashtable();
	
	public String syncString = new String("jk"); 
	private static String sync = new String("jk");

	private boolean isConnected = false;

	protected double respTime = 0;
	
	public static Hashtable syncStringHash = new Hashtable();
	private static Hashtable vmHash = new Hashtable();
	public static Hashtable esxHash = new Hashtable();

	public static Hashtable isConnectedHash = new Hashtable();
	public static Hashtable respTimeHash = new Hashtable();
	
	private static Hashtable htClusterMeasuresHash = new Hashtable();//Key - ReportingName Value - Inner Hash (Key - Cluster MOR Value Inner Hash)
	private static Hashtable htClusterVmPerfDataHash = new Hashtable();//Key - ReportingName Value - Inner Hash (Key - Cluster VmMOR Value Inner Hash)
	private static Hashtable htClusterHostDetailsHash =new Hashtable();//Key ReportingName Value - Inner Hash (Key - Cluster MOR Value Inner Hash) host properties(key host mor - value Hashtable of properties)
	private static Hashtable htVCEsxHostsDetailsHash =new Hashtable();//Key ReportingName Value - Inner Hash (key -mor of host value hashtable of properties)
	private static Hashtable htVCVmDetailsHash =new Hashtable();//Key ReportingName Value - Inner Hash (key mor of vm value Hashtable of properties)
	private static Hashtable htClusterResPoolMeasuresHash = new Hashtable();//Key - ReportingName Value - Inner Hash (Key - Cluster MOR Value Inner Hash) resource pool properties(key clusterMor - value Hashtable of resourcePool properties)
	private static Hashtable htRpAndChildRpsHash = new Hashtable();//Key ReportingName Value - Inner Hash (Key mor of resource pool value vector of resource pools associated)
	private static Hashtable htRpAndChildVmsHash = new Hashtable();//Key ReportingName Value - Inner Hash (Key mor of resource pool value vector of all vm's associated)
	private static Hashtable htRpAndChildVmsPoweredOnHash = new Hashtable();//Key ReportingName Value - Inner Hash (Key mor of resource pool value vector of all powered on vm's associated)
	private static Hashtable lastTimeHash = new Hashtable();
	
	private static Hashtable htUserSessionDtHash = new Hashtable();  //Key -ReportingName,key of esxmor value - ESXUserInfo
	private static Hashtable htDatastorePerfHash =new Hashtable();
	private static Hashtable htDatastoreVmPerfHash =new Hashtable();
	private static Hashtable htDatastoreMapHash =new Hashtable();  //KEY - REPORTINGNAME INNER HASH (KEY-VM MOR VALUE-DATASTORE ARRAY MOR)
	private static Hashtable htLicenseDetailsHash = new Hashtable();

	private static Hashtable htLicenseVRAMDetailsHash =new Hashtable();
	private static Hashtable htVCDataStoreDetailsHash = new Hashtable();//Key REPORTINGNAME Value Inner HashTable Key DATASTOREMOR VALUE DatastoreInfo
	private static Hashtable htVCDataCenterDetailsHash =new Hashtable(); //Key ReportingName Value Inner Hash (key dcmor value DCInfo object)
	private static Hashtable htFolderDetailsHash = new Hashtable();//Key- ReportingName Value - Inner Hash (Key - DataCenterMOR value FolderDetail)
	private static Hashtable htVcStorageFilesHash = new Hashtable();
	private static Hashtable currVCTimeHash=new Hashtable();
	
	private static Hashtable ht_PrevVmNamesHash = new Hashtable();//Key - Reporting Name, Value - VmDetailsVector Hashtable<VmMor,VmDetails>
	
	private static Hashtable htvSanHostStatusDtHash = new Hashtable();  //key -ReportingName,Key of esxmor value - HashMap of SanHostLun Status values
	private static Hashtable htvSanHostLunDtHash = new Hashtable(); //key ReportingNane value  Hashtable key of esxmor value List of ScsiLun objects 
	
	private static Hashtable htVCLunDataHash = new Hashtable();
	
	private static Hashtable htVCPerfMetricIdHash=new Hashtable();//Key ReportingName Value:Inner Hashtable Key:MOR of an entity Value:an array of PerfMetricID objects which measures are enabled for that entity
	private static Hashtable htVCPerfCounterInfoHash=new Hashtable();//Key ReportingName Value:inner Hashtable key:MOR of PerfCounterInfo value:PerfCounterInfo object
	private static Hashtable htVCPerfCountersGroupHash=new Hashtable();//Key ReportingName key:groupName value:Vector of key of PerfCounterInfo belonging to this group
	private static Hashtable htVCPerfCountersLastUpdatedTimeHash=new Hashtable();//Key ReportingName Value: Last updated time of vmwareMetricVCRequester
	private static Hashtable htVCClusterMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCVmsMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCVmsDMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCClusterRpsMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCDatastoreMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId

	private static Hashtable htVCClusterPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCClustQuerySpecUpdatedTimeHash =new Hashtable();//Key ReportingName Value:time at which clustMetricId is last updated
	private static Hashtable htVCVmsPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCVmsQuerySpecUpdatedTimeHash =new Hashtable();//Key ReportingName Value:time at which VmsMetricId is last updated
	
	private static Hashtable htVCVmsDPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCVmsDQuerySpecUpdatedTimeHash =new Hashtable();//Key ReportingName Value: last updated time
	private static Hashtable htVCClusterRPsPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCClustRPsQuerySpecHashUpdatedTimeHash =new Hashtable();//Key ReportingName Value: last updated time of RpsQuerySpecHash
	private static Hashtable htVCDatastoreQuerySpecHashUpdatedTimeHash =new Hashtable();//Key ReportingName Value: last updated time of datastoreQuerySpec
	private static Hashtable htVCClusterRefsHash =new Hashtable();//Key ReportingName Value: Vector of cluster refs
	private static Hashtable htVCVmsRefsHash =new Hashtable();//Key ReportingName Value: Vector of vm refs
	private static Hashtable htVCClusterRpRefsHash =new Hashtable();//Key ReportingName Value: Vector of cluster resource pool refs

	public VCTestBase(String[] pArgs) {
		super(pArgs);
		this.needAgentlessDD = true;
		this.fixedTestPeriod = true;

		// get the parameters from web app
		String user = getValueForParam("Vc_user");
		String password = getValueForParam("Vc_password");
		String ssl=getValueForParam("ssl");
		String webPort=getValueForParam("webPort");
		
		// One static lock guards first-time setup, so two instances with the same reportingName
		// cannot both create the shared per-name state.
		synchronized(sync) {
			
			// Shared state is built only for the first instance of a reportingName; later
			// instances reuse the entries stored here and never reset them.
			if(syncStringHash.get(reportingName)==null){
				// A new String gives each reportingName its own lock object, never an interned
				// literal that unrelated code could also lock on. This local shadows the static
				// field.
				String sync = new String (reportingName) ;
				syncStringHash.put(reportingName, sync);
				
				// The counter makes names unique per reportingName, e.g. the first name seen gets
				// "virtual_center0" and the second "virtual_center1". The name later becomes the
				// per-name lock in isDataCollected.
				String name = new String("virtual_center" + vcCount);
				vcCount++;				
				vmHash.put(reportingName, name);			
				// Starting at 0 means the first time check after setup sees a long elapsed time.
				lastTimeHash.put(reportingName,new Long(0));
				esxHash.put(reportingName,new ESX3iInfo(reportingName));

				htClusterMeasuresHash.put(reportingName,new Hashtable());
				htClusterVmPerfDataHash.put(reportingName,new Hashtable());
				htClusterHostDetailsHash.put(reportingName,new Hashtable());
				htVCEsxHostsDetailsHash.put(reportingName,new Hashtable());
				htVCVmDetailsHash.put(reportingName,new Hashtable());
				htClusterResPoolMeasuresHash.put(reportingName, new Hashtable());
				htRpAndChildRpsHash.put(reportingName, new Hashtable());
				htRpAndChildVmsHash.put(reportingName, new Hashtable());
				htRpAndChildVmsPoweredOnHash.put(reportingName, new Hashtable());

				isConnectedHash.put(reportingName, new Boolean(isConnected));
				respTimeHash.put(reportingName, new Double(respTime));
				
				htUserSessionDtHash.put(reportingName, new Hashtable());
				htDatastorePerfHash.put(reportingName, new Hashtable());
				htDatastoreVmPerfHash.put(reportingName, new Hashtable());
				htDatastoreMapHash.put(reportingName, new Hashtable());

				htLicenseDetailsHash.put(reportingName, new Hashtable());
				htLicenseVRAMDetailsHash.put(reportingName,new Hashtable());
				htVCDataStoreDetailsHash.put(reportingName, new Hashtable());

				htvSanHostStatusDtHash.put(reportingName, new Hashtable());
				htvSanHostLunDtHash.put(reportingName,new Hashtable());
				
				htVCDataCenterDetailsHash.put(reportingName, new Hashtable());
				htFolderDetailsHash .put(reportingName, new Hashtable());
				
				currVCTimeHash.put(reportingName, new Long(0));
				
				htVCPerfMetricIdHash.put(reportingName,new Hashtable());//Key ReportingName Value:Inner Hashtable Key:MOR of an entity Value:an array of PerfMetricID objects which measures are enabled for that entity
				htVCPerfCounterInfoHash.put(reportingName,new Hashtable());//Key ReportingName Value:inner Hashtable key:MOR of PerfCounterInfo value:PerfCounterInfo object
				htVCPerfCountersGroupHash.put(reportingName,new Hashtable());//Key ReportingName key:groupName value:Vector of key of PerfCounterInfo belonging to this group
				htVcStorageFilesHash.put(reportingName, new Hashtable());
				// Timestamps start at 0 and metric and query arrays start empty rather than null,
				// so readers of a registered name never see null.
				htVCPerfCountersLastUpdatedTimeHash.put(reportingName,new Long(0));
				htVCClusterMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				htVCVmsMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				htVCVmsDMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				ht_PrevVmNamesHash.put(reportingName,new Hashtable());
				htDVSwitchPortInfoHash.put(reportingName,new Hashtable());
				htAllVmNetworksHash.put(reportingName,new Hashtable());
				htDistributedSwitchInfoHash.put(reportingName,new Hashtable());
				htNwInfoHash.put(reportingName,new Hashtable());
				htNetworkRefsInfoHash.put(reportingName,new Hashtable());
				htPortInfoHash.put(reportingName,new Hashtable());
				htAvailablePortInfoHash.put(reportingName,new Hashtable());
				
				htVCClusterRpsMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				htVCDatastoreMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				
				htVCClusterPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCClustQuerySpecUpdatedTimeHash.put(reportingName,new Long(0));
				htVCVmsPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCVmsQuerySpecUpdatedTimeHash.put(reportingName,new Long(0));
				
				htVCVmsDPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCVmsDQuerySpecUpdatedTimeHash.put(reportingName,new Long(0));
				htVCClusterRPsPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCClustRPsQuerySpecHashUpdatedTimeHash.put(reportingName,new Long(0));
				htVCDatastoreQuerySpecHashUpdatedTimeHash.put(reportingName,new Long(0));
				htVCClusterRefsHash.put(reportingName,new Vector());
				htVCClusterRpRefsHash.put(reportingName,new Vector());
				htVCHostRefsHash.put(reportingName,new Vector());
				
				htVCVmsRefsHash.put(reportingName,new Vector());
				htVCLunDataHash.put(reportingName,new Hashtable());
			}
			// Every instance for one reportingName ends up holding the same lock object from the
			// shared table.
			syncString = (String) syncStringHash.get(reportingName);
			
		}
		synchronized(syncString) {
			// The ESX3iInfo is shared by all instances with this reportingName, so the settings
			// below overwrite values set by earlier instances.
			esx = (ESX3iInfo)esxHash.get(reportingName);
		}	
		// A null, empty or "none" user counts as unset. Only a set user marks the target as esx3i
		// and turns on agentless discovery.
		if (user != null && (false == user.equalsIgnoreCase("none")) && (user.length() != 0)) {			
			esx.setRootUser(user);
			// agentless discovery runs only for esx3i machines
			esx.setEsx3i(true); 
			
			AgentDiscovery.isToRunDiscovery = true;			
		} else {
			esx.setEsx3i(false); 
		}
		if (password != null && (false == password.equalsIgnoreCase("none")) && (password.length() != 0)) {
			// The stored password is encrypted and is decrypted before it is handed to the
			// connection settings.
			String deCrypt = EgCrypt.decrypt(password);
			esx.setRootPassword(deCrypt);			
		} 
		if (ssl != null && (false == ssl.equalsIgnoreCase("none")) && (ssl.length() != 0)) {			
			esx.setSsl(ssl);		
		} 
		if (webPort != null && (webPort.length() != 0) && (false == webPort.equalsIgnoreCase("none"))) {
			esx.setWebPort(webPort);
		} 		

		// The settings must be on the shared ESX3iInfo before setHash and before any collection
		// reads them.
		if (targetHost != null && (targetHost.length() != 0) && (false == targetHost.equalsIgnoreCase("none"))) {
			esx.setVirtualCenterHostIp(targetHost);
		} 		
		setHash();
		
		// vc is the shared per-name string, so isDataCollected serialises all instances with the
		// same reportingName.
		vc = (String) vmHash.get(reportingName);
		lastRunTime = System.currentTimeMillis();
	}

	/**
	 * Called to find out if new measurements have to be made.
	 */
	public boolean isDataCollected() {
		// Locks on the shared per-name string, not on the local vc declared further down, which is
		// a different variable.
		synchronized(vc) {
			getHash();

			long currTime=System.currentTimeMillis();
			// Collection runs again once 90% of the period has passed, e.g. with measurePeriod
			// 300000 ms it runs again after 270000 ms. lastTime moves forward only when collection
			// starts.
			long time=currTime - lastTime;
			
			// collect again once 90% of the measure period has passed
			if(time >= .9 * this.measurePeriod )
			{
				// false here means "collect now", and true means the data is still fresh.
				isCollectDataStatus = false;
				lastTime=currTime;
			}
			else
			{
				isCollectDataStatus = true;
			}
			
			if(isDebugEnabled){
				System.out.println(" Collect data is "+isCollectDataStatus+" "+this.entity+" "+this.reportingName+new Date()+" "+time+" "+measurePeriod);
			}
			try
			{
			if (!isCollectDataStatus ) {
				
				//updating esx map after last run 
				lastRunTime=-1;
				(new EsxHostMap()).updateEsxMap(esx,false);
				lastRunTime=System.currentTimeMillis();
				
				lastRunTime=-1;
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCVmGetInfoReal starts at "+new Date());
				// Uses the host address stored on the shared ESX3iInfo, while the datacenter query
				// below is given targetHost.
				VCVmGetInfoReal vqVmReal=new VCVmGetInfoReal(esx.getVirtualCenterHostIp(),
				esx.getRootUser(),esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
				
				vqVmReal.getAllVmRefs();
				lastRunTime=System.currentTimeMillis();
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCVmGetInfoReal ends at "+new Date());
				lastRunTime=-1;
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCDatacenterInfo at "+new Date());
				VCDatacenterInfo vc=new VCDatacenterInfo(targetHost,esx.getRootUser(),
				esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
				lastRunTime=System.currentTimeMillis();
				vc.getAllVCDCDetails();
				
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCDatacenterInfo ends at "+new Date());
				
				VCConnectionThread vct = new VCConnectionThread(esx,this);
				
				// checkStatus is false when the connection thread did not finish in time. That
				// case, like the others, ends with isConnected false and respTime 0.
				boolean checkStatus = this.checkForTimeout(vct);						
							
				// Runs before lastTime is reset, whatever the outcome of the connection check.
				RefreshDataStore.updateLastTestRuntime(up);
				
				lastTime = System.currentTimeMillis();
				
				if (checkStatus) {
					if(vct.done)
					{
						respTime = vct.respTime;						
						// Every failure path calls finishWork and then setHash, so the shared
						// per-name state records the disconnected result.
						if (vct.status == false) {
							isConnected = false;
							finishWork();
							setHash();
							return false;
						} else {
							isConnected = true;
							// shared objects are released after processing
							vcHelper=null;
							setHash();
							return true;							 
						}
										
					}
					else
					{
						respTime = 0;
						isConnected = false;
						finishWork();
						setHash();
						return false;
					}
					
				} else {
					// thread has timedout. Print the necessary logger messages.
					respTime = 0;
					System.out.println("[" + getClass().getName() + "] Connection timedout with the Esxserver [" + esx.getVirtualCenterHostIp() + "] ");
					isConnected = false;
					finishWork();
					setHash();
					return false;
				}
			}
			}catch(Exception e)
			{
				// Any exception in collection is treated as a failed connection with zero response
				// time and does not propagate.
				respTime = 0;
				e.printStackTrace();
				isConnected = false;
				finishWork();
				setHash();
				return false;
			}
			
		}
		// Reached only when no collection ran; reports the connection state last saved.
		if(isConnected){
			return true;
		}else
		{	
			return false;
		}
	}

	public boolean getVCConnection(URL up, String userName, String password) {
		//Create the connection
		this.up = up;

		vcConn = Vm25ConnectionPool.getConnection(up, userName, password);
		
		if(vcConn == null)
		{
			return false;
		}
		vcHelper = new VCHelper(vcConn);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	public void disconnectVC() {
		Vm25ConnectionPool.freeConnection(up, vcConn);
		vcConn = null;
		vcHelper = null;		

	}
	
	public String getVersion(){
		
		try {

		AboutInfo aboutInfo=null;
		if(vcHelper!=null){
			if(vcHelper.getServiceContent()!=null)
				aboutInfo = vcHelper.getServiceContent().getAbout();
		}
		
		String version = "";
		if(aboutInfo!=null)
			version = aboutInfo.getVersion();
		return version;
	} catch (Exception e) {
		System.out.println("Exception occured  in while collecting version informations");
		e.printStackTrace();
		return null;
	}
	}
	
	
	
}
