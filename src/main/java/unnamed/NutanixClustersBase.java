/*
 * Runs one periodic collection per reportingName: it polls the cluster's REST service for cluster,
 * container and storage-pool lists, and keeps a per-cluster INI mapping of discovered hypervisor
 * hosts up to date. Each instance keeps its working state in fields, but the real state lives in
 * static Hashtables keyed by reportingName, so every instance with the same name shares it. The
 * constructor registers those entries once. collectMeasures loads them with getObjects, refreshes
 * through getClusterDetails when enough time has passed, and writes them back with fillObjects.
 * getClusterDetails feeds host and VM details into setDiscoveryInfo, which uses
 * parseNutanixMapping to build "key=value" lines and then diff them against the mapping file.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NutanixClustersBase extends GenericTest  {

	boolean isDebugEnabled = false;

	/**
	 * Per-cluster connection settings (user, password, address, port, SSL). They are shared
	 * through esxHash, so every instance with the same reportingName points at one object.
	 */
	ESX3iInfo acrInfo = null;
	public static Hashtable esxHash = new Hashtable() ;

	private long lastTime = 0;
	private static Hashtable lastTimeHash = new Hashtable() ;
	/**
	 * Class-wide lock for registering a new reportingName, so two constructors for the same name
	 * cannot both create its entries.
	 */
	private static String sync = new String("jk");

	public String syncString = new String("nos");
	public static Hashtable syncStringHash = new Hashtable() ;
	public static int nosCount = 0 ;

	/**
	 * Replaced in the constructor by the per-name string stored in vmHash. Every instance with the
	 * same reportingName therefore holds the same String object, and collectMeasures locks on it.
	 */
	private String vm = new String("Nutanix_Cluster") ;
	public static Hashtable vmHash = new Hashtable() ;

	public static Hashtable ht_clusterObj = new Hashtable();
	public static Hashtable ht_containObj = new Hashtable();
	public static Hashtable ht_storageObj = new Hashtable();

	public ArrayList al_cluster = null;
	public ArrayList al_container = new ArrayList();
	public ArrayList al_storagePool = new ArrayList();

	private String prefix = "/PrismGateway/services/rest/v1/";
	Boolean isConnected = new Boolean(false);
	public static Hashtable connectionHash = new Hashtable();

	NutanixHelper nutHelper = null;

	public NutanixClustersBase(String[] tmp)
	{
		super(tmp);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		String user = getValueForParam("Nutanix_prism_user") ;
		String password = getValueForParam("Nutanix_prism_password") ;
		String ssl = getValueForParam("ssl");
		String webPortValue = getValueForParam("webPort");

		// The first constructor for a reportingName creates all of its shared entries; later ones
		// find the key and skip the block. nosCount gives each new name a distinct lock string,
		// e.g. the first name gets suffix _0 and the second _1.
		synchronized (sync) {
			String key = (String) syncStringHash.get(reportingName) ;
			if (key == null) {
				key = new String(reportingName) ;
				syncStringHash.put(reportingName, key) ;
				key = new String("Nutanix_Cluster_"+nosCount);
				nosCount++;
				vmHash.put(reportingName, key) ;
				esxHash.put(reportingName, new ESX3iInfo(reportingName)) ;
				lastTimeHash.put(reportingName, new Long(lastTime));
				ht_clusterObj.put(reportingName,new ArrayList() );
				ht_containObj.put(reportingName,new ArrayList() );
				ht_storageObj.put(reportingName,new ArrayList() );
				connectionHash.put(reportingName, isConnected) ;
			}
			key = (String) syncStringHash.get(reportingName);
		}
		synchronized (syncString) {
			acrInfo = (ESX3iInfo)esxHash.get(reportingName);
		}
		acrInfo.isAcropolisServer = true ;
		// A user that is null, empty, "none" or "null" marks the target as not reachable with
		// credentials. Any other value stores the user and sets the global
		// AgentDiscovery.isToRunDiscovery flag.
		if((user == null) || (user.length() == 0) || (user.equalsIgnoreCase("none")) || (user.equalsIgnoreCase("null"))) {
			acrInfo.setESX3i(false);
		}else {
			acrInfo.setRootUser(user);
			acrInfo.setEsx3i(true);
			AgentDiscovery.isToRunDiscovery = true;
		}

		if((password != null) && (password.length() != 0) && (!password.equalsIgnoreCase("none")) && (!password.equalsIgnoreCase("null"))){
			// The password parameter is held encrypted and is decrypted with EgCrypt before it is
			// stored on the shared info object.
			password = EgCrypt.decrypt(password);
			acrInfo.setRootPassword(password);
		}
		if( targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none") && !targetHost.equalsIgnoreCase("null")) {
			acrInfo.setNutanixCVMIP(targetHost);
		}
		// Only "none" and empty or null skip these two; otherwise the raw parameter text is handed
		// to the setters.
		if((ssl  != null) && (ssl.length() != 0) && (!ssl.equalsIgnoreCase("none"))){
			acrInfo.setSsl(ssl);
		}

		if((webPortValue  != null) && (webPortValue.length() != 0) && (!webPortValue.equalsIgnoreCase("none"))){
			acrInfo.setWebPort(webPortValue);
		}

		vm = (String)vmHash .get(reportingName) ;

	}



	/**
	 * Copies the shared per-reportingName state into instance fields. It must run before any
	 * collection step, because another instance with the same name may have updated the tables
	 * since this one last ran.
	 */
	private void getObjects(){
		lastTime          = ((Long) lastTimeHash.get(reportingName)).longValue();
		acrInfo			  = (ESX3iInfo)esxHash.get(reportingName);
		syncString        = (String)syncStringHash.get(reportingName);
		al_cluster        = (ArrayList)ht_clusterObj.get(reportingName);
		al_container       = (ArrayList)ht_containObj.get(reportingName);
		al_storagePool        = (ArrayList)ht_storageObj.get(reportingName);
		isConnected			= (Boolean)connectionHash.get(reportingName) ;
	}


	/**
	 * Writes the instance fields back to the shared tables. Null lists are replaced by empty ones,
	 * so later getObjects calls never load a null list.
	 */
	private void fillObjects(){
		lastTimeHash      .put(reportingName, new Long(lastTime));
		esxHash			.put(reportingName, acrInfo);
		if(al_cluster == null)al_cluster =  new ArrayList();
		ht_clusterObj        .put(reportingName, al_cluster);
		if(al_storagePool == null)al_storagePool =  new ArrayList();
		ht_storageObj        .put(reportingName,al_storagePool);
		if(al_container == null)al_container =  new ArrayList();
		ht_containObj        .put(reportingName, al_container);
		connectionHash      .put(reportingName, isConnected);
	}


	public void collectMeasures(){
		// Locks on the per-name string, so instances for the same cluster collect one at a time
		// while different clusters run in parallel.
		synchronized (vm){
			try {
				getObjects();
				long currentTime = System.currentTimeMillis();
				// Throttles collection to roughly once per measurePeriod. For example, with
				// measurePeriod 300000 at least 270000 ms must have passed since lastTime, so a
				// call arriving slightly early still runs.
				if (currentTime - lastTime >= 0.9 * measurePeriod) {
					// Records the start time before the long call. If an exception is thrown
					// before lastTime is updated, fillObjects in the catch puts the older lastTime
					// back, so the next call does not wait a full period.
					lastTimeHash.put(reportingName, new Long(currentTime));
					getClusterDetails();
					lastTime = currentTime;
					fillObjects();
				}

			}
			catch (Exception e) {
				logToErrorFile("ERROR", "NutanixClustersBase", EgInstallInfo.getStackTraceAsString(e));
				fillObjects();
			}
		}
	}


	/**
	 * Checks the REST endpoint, reloads the three lists through NutanixHelper, and starts host
	 * discovery only when the check answered 200 and at least one cluster came back. Any exception
	 * is printed, and the fields keep whatever they were given before it.
	 */
	public void getClusterDetails() {

		try
		{
			String WebPort   	= acrInfo.getWebPort();
			String cvmip		= acrInfo.getNutanixCVMIP();
			String user			= acrInfo.getRootUser();
			String password		= acrInfo.getRootPassword();
			boolean isHTTPS		= acrInfo.isSsl();

			String prismIP		= "";

			// The literal port value "default" maps to 9440. Any other value is used as given.
			if(WebPort.equalsIgnoreCase("default")){
				WebPort = "9440";
			}

			String urlstring="";
			if(isHTTPS) {
				urlstring = "https://"+cvmip+":"+WebPort+prefix+"clusters";
			}else {
				urlstring = "http://"+cvmip+":"+WebPort+prefix+"clusters";
			}

			// Only HTTP 200 counts as connected. Any other code, and 0 when the request fails,
			// leaves isConnected false.
			int status = new NutanixConnection().isConnectNutanixServer(user, password,urlstring);

			if(status == 200) {
				isConnected		= new Boolean(true);
			}else {
				isConnected		= new Boolean(false);
			}

			nutHelper = new NutanixHelper(acrInfo);

			// These lists are fetched whether or not the connection check succeeded; isConnected
			// only gates the discovery step below.
			al_cluster = nutHelper.getClusterInformation();
			al_container = nutHelper.getContainerInformation();
			al_storagePool = nutHelper.getStoragePoolInformation();

			if(isDebugEnabled) {
				System.out.println(" [NutanixClustersBase] al_cluster = "+al_cluster);
				System.out.println(" [NutanixClustersBase] al_container = "+al_container);
				System.out.println(" [NutanixClustersBase] al_storagePool = "+al_storagePool);
			}
			if(isConnected && (al_cluster != null) && (al_cluster.size() > 0)) {

				NutanixAHVInfo nutAHV = new NutanixAHVInfo(acrInfo);
				nutAHV.updateNutanixAHVInfo(false);

				NutanixVmInfo nutVM = new NutanixVmInfo(acrInfo);
				nutVM.updateNutanixVmInfo(false);

				Vector vec_Host = nutAHV.vec_Host;
				Vector v_VmDetails = nutVM.v_VmDetails;

				if(v_VmDetails == null) {
					// If the first VM fetch yields no vector, it is repeated with the true
					// argument before discovery uses it.
					nutVM.updateNutanixVmInfo(true);
					v_VmDetails = nutVM.v_VmDetails;
				}

				if(isDebugEnabled) System.out.println(reportingName+" : "+targetHost+" NutanixClustersBase v_allHost : "+vec_Host+" v_allVMs : "+v_VmDetails);

				setDiscoveryInfo(vec_Host,v_VmDetails);
			}

		}catch(Exception e){
			e.printStackTrace();
			System.out.println(" NutanixClusterBase Exception while collecting metrics for cluster or storage pool or container");
		}
	}

	/************************************************************************************************************************************************************
	 * Acropolis, Hyperv and Vsphere server discovery
	 * **********************************************************************************************************************************************************
	 */

	public void setDiscoveryInfo(Vector vec_Host,Vector v_VmDetails) {
		Hashtable ht_acro = new Hashtable();
		Hashtable ht_vsphere = new Hashtable();
		Hashtable ht_hyperv = new Hashtable();

		Hashtable ht_vmData = new Hashtable();

		// Holds lines produced this run that were absent from the mapping file.
		Vector vec_curServer = new Vector();  // servers not yet in the mapping file
		Vector vec_acr = new Vector();
		Vector vec_vsphere = new Vector();
		Vector vec_hyperv = new Vector();



		// Returns before any file is opened, so an empty host list never marks existing mapped
		// servers as removed.
		if((vec_Host == null) || (vec_Host.size() == 0)) return;
		try{


			NutanixAHVServer nutAHVSer;
			if(vec_Host != null && vec_Host.size() > 0) {
				for(int i = 0; i<vec_Host.size(); i++) {
					nutAHVSer = (NutanixAHVServer)vec_Host.get(i);
					if(nutAHVSer != null) {
						String hostName = nutAHVSer.getHostName();
						String hostIp = nutAHVSer.getHostIP();
						String hypervisorType = nutAHVSer.getHypervisorType();

						// Sorts hosts by hypervisor type into name-to-IP tables. A repeated host
						// name keeps the last IP, and hosts of any other type are ignored.
						if((hypervisorType != null) && (hypervisorType.equalsIgnoreCase("kKvm"))) {
							ht_acro.put(hostName, hostIp);
						}else if("kVMware".equalsIgnoreCase(hypervisorType)) {
							ht_vsphere.put(hostName, hostIp);
						}else if("kHyperv".equalsIgnoreCase(hypervisorType)) {
							ht_hyperv.put(hostName, hostIp);
						}
					}
				}
			}


			NutanixVms nutVmSer;

			if(v_VmDetails != null && v_VmDetails.size()>0) {
				for(int i = 0; i<v_VmDetails.size();i++) {
					nutVmSer = (NutanixVms)v_VmDetails.get(i);
					String vmName = nutVmSer.getVmName();
					String ipaddr = nutVmSer.getIpAddress();
					String OS = nutVmSer.getOS();
					String powerState = nutVmSer.getPowerState();
					boolean isControllerVM =  nutVmSer.getControllerVm();
					// Only user VMs that report an OS and are running count towards a host's OS
					// list. The list is keyed by the VM's host name, so it only matches a host
					// whose getHostName gives the same string.
					if(isControllerVM || (OS == null) || (OS.length() == 0)) {
						continue;
					}
					String hostName = nutVmSer.getHostName();
					String hostId = nutVmSer.getHostId();

					if(powerState.equalsIgnoreCase("off") || (powerState.equalsIgnoreCase("suspended"))) {
						continue;
					}

					if((ht_vmData != null) && (ht_vmData.containsKey(hostName))) {
						ArrayList al = (ArrayList)ht_vmData.get(hostName);
						al.add(OS);
						ht_vmData.put(hostName, al);
					}else {
						ArrayList al = new ArrayList();
						al.add(OS);
						ht_vmData.put(hostName, al);
					}
				}
			}


			if(isDebugEnabled) {
				System.out.println(reportingName+" : "+targetHost+" NutanixClusterBase size == "+ht_vmData.size()+" ht_vmData : "+ht_vmData);
				System.out.println(reportingName+" : "+targetHost+" NutanixClusterBase ht_acro : "+ht_acro);
				System.out.println(reportingName+" : "+targetHost+" NutanixClusterBase ht_vsphere : "+ht_vsphere);
				System.out.println(reportingName+" : "+targetHost+" NutanixClusterBase ht_hyperv : "+ht_hyperv);
			}

			Vector vec_allNutanixMapping = new Vector();

			Vector vec_allHost = new Vector();
			// Each call returns null when its host table is empty, hence the null checks before
			// each addAll.
			vec_acr = parseNutanixMapping(ht_acro,ht_vmData, "nutanix_acropolis");

			if(vec_acr != null && vec_acr.size()>0) {
				vec_allNutanixMapping.addAll(vec_acr);
			}

			vec_vsphere =  parseNutanixMapping(ht_vsphere,ht_vmData, "vmesx_i_server");

			if(vec_vsphere != null && vec_vsphere.size()>0) {
				vec_allNutanixMapping.addAll(vec_vsphere);
			}

			vec_hyperv = parseNutanixMapping(ht_hyperv,ht_vmData, "hyperv_server");

			if(vec_hyperv != null && vec_hyperv.size()>0) {
				vec_allNutanixMapping.addAll(vec_hyperv);
			}



			String mappingFile = EgInstallInfo.getInstallDir() + "/agent/logs/eg_nutanixmapping.ini";
			String autoDeleteFile = EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini";

			IniFile iniMapping = new IniFile(mappingFile,true);
			// Previous lines are the whole "key=value" strings under the targetHost section. An
			// absent section leaves the list empty, so every produced line is treated as new.
			String allLine[] = iniMapping.getLinesUnderSubject(targetHost);
			ArrayList prev_allLine = new ArrayList();

			if(allLine != null){
				prev_allLine= new ArrayList(Arrays.asList(allLine));
			}

			int i = 0;

			// what is left in prev_allLine afterwards is no longer present and gets removed
			if((vec_allNutanixMapping != null) && (vec_allNutanixMapping.size() > 0)) {
				// Matching is by exact string equality, so order does not matter. A host whose
				// name or IP changed yields a removed old line and a new line.
				for(int x = 0; x<vec_allNutanixMapping.size();x++) {

					String   serverData = (String)vec_allNutanixMapping.get(x);

					if((prev_allLine != null) && (prev_allLine.contains(serverData))) {
						prev_allLine.remove(serverData);
					} else {
						boolean isCompatible = true;
						vec_curServer.add(serverData);
					}
				}
			}

			if(isDebugEnabled) System.out.println(reportingName+" : "+targetHost+" NutanixClusterBase prev_allLine : "+prev_allLine+" vec_curServer : "+vec_curServer);

			IniFile iniAutoDelete = new IniFile(autoDeleteFile,true);
			if((prev_allLine != null) && (prev_allLine.size() > 0)) {
				Vector vec_serverName = new Vector();
				Vector vec_servervalue = new Vector();

				for( i=0; i<prev_allLine.size(); i++) {
					String data = (String)prev_allLine.get(i);

					if(data != null){
						StringTokenizer stk = new StringTokenizer(data,"=");

						if(stk.countTokens() == 2){
							String name = stk.nextToken();
							String value = stk.nextToken();

							vec_serverName.add(name);
							vec_servervalue.add(value);
						}
					}
				}
				if((vec_serverName != null) && (vec_serverName.size() > 0)) {
					// Removals are written and deleted by key before additions. When a key keeps
					// its name but its value changes, deleting after adding would drop the freshly
					// written entry.
					iniAutoDelete.setValues("Removed_Servers", vec_serverName,vec_servervalue, false);
					iniAutoDelete.saveFile();
					iniMapping.deleteValues(targetHost, vec_serverName);
					iniMapping.saveFile();
				}
			}

			if((vec_curServer != null) && (vec_curServer.size() > 0)) {
				Vector vec_serverNames = new Vector();
				Vector vec_serverValues = new Vector();
				for(i = 0; i<vec_curServer.size(); i++) {
					String data = (String)vec_curServer.get(i);

					if(data != null){
						StringTokenizer stk = new StringTokenizer(data,"=");
						if(stk.countTokens() == 2) {
							String name = stk.nextToken();
							String value = stk.nextToken();
							vec_serverNames.add(name);
							vec_serverValues.add(value);
						}
					}
				}
				if((vec_serverNames != null) && (vec_serverNames.size()>0))  {
					iniMapping.setValues(targetHost, vec_serverNames, vec_serverValues, false);
					iniMapping.saveFile();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**********************************************************************
	 * Builds the "name=value" mapping lines for the given hosts.
	 * Hyperv and vSphere hosts are mapped as server or VDI server
	 * depending on the operating systems of their running VMs.
	 */

	 private Vector parseNutanixMapping(Hashtable ht_server,Hashtable ht_vmData, String type) {
		try {

			Vector vec_mappingDate = new Vector();

			if((ht_server == null) || (ht_server.size() == 0)) return null;

			String vdiType = "";
			String serverType = "";

			if(type != null){
				if(type.equalsIgnoreCase("hyperv_server")) {
					vdiType = "HyperV_VDI_server";
					serverType = "Hyperv_server";
				}else if(type.equalsIgnoreCase("vmesx_i_server")) {
					vdiType = "VmVdi_i_server";
					serverType = "VmEsx_i_server";
				}
			}

			serverType = serverType.trim();
			vdiType = vdiType.trim();

			// Hashtable enumeration order is unspecified, so line order can differ between runs.
			// The caller compares lines with contains, so this does not matter there.
			Enumeration en = ht_server.keys();

			while(en.hasMoreElements()) {
				String hostName = (String)en.nextElement();
				String hostIp   = (String)ht_server.get(hostName);

				/****************************************
				 * Care of both acropolis(Nutanix_Acropolis)
				 *******************************************/
				if(type != null && type.equalsIgnoreCase("nutanix_acropolis")) {
					/*********************
					 * Currently for Acropolis Nutanix Server
					 * We assign server type both Nutanix_Acropolis and
					 * Nutanix_Acropolis_Vdi
					 *********************/
					String serverDetailsType = "Nutanix_Acropolis";
					String vdiDetailsType = "Nutanix_Acropolis_Vdi";

					String serverFinalType = serverDetailsType+":"+hostIp+":"+"NULL";
					String serverFinalValue = serverDetailsType+","+hostIp+","+hostName+","+"NULL"+","+"false";
					vec_mappingDate.add(serverFinalType+"="+serverFinalValue);

					serverFinalType = vdiDetailsType+":"+hostIp+":"+"NULL";
					serverFinalValue = vdiDetailsType+","+hostIp+","+hostName+","+"NULL"+","+"false";
					vec_mappingDate.add(serverFinalType+"="+serverFinalValue);
					continue;
				}

				// server type unless most running VMs have a desktop OS
				boolean bool_status = true;
				// Hosts with no running user VMs stay server type. Ties also go to server type,
				// e.g. OS list "windows server 2016", "windows 10" gives 1 against 1.
				if((ht_vmData != null) && (ht_vmData.containsKey(hostName))) {
					ArrayList osList = (ArrayList)ht_vmData.get(hostName);
					if((osList != null) && (osList.size() > 0)) {
						int countWinServer = 0;
						int countOtherServer = 0;
						for(int i =0; i<osList.size();i++) {
							String os = ((String)osList.get(i)).toLowerCase();
							// For example, "windows 10" and "windows 7" count as other, so a host
							// running those two plus one "windows server 2016" VM scores 1 against
							// 2 and is mapped with vdiType.
							if((os != null) && ((os.indexOf("2008") >0) || (os.indexOf("2012") >0) || (os.indexOf("2016") >0)
									 || (os.indexOf("2019") >0) ||  (os.indexOf("linux") >=0) || (os.indexOf("centos")>=0)
									 || (os.indexOf("server") >0) || (os.indexOf("other")>=0) || (os.indexOf("freebsd") >=0))) countWinServer++;
							else countOtherServer++;
						}
						if(countWinServer >= countOtherServer) bool_status = true;
						else bool_status = false;
					}
				}
				String serverDetailsType = "";
				String vdiDetailsType = "";
				if(bool_status) {
					serverDetailsType = serverType;
					serverType = serverDetailsType.trim();
					String serverFinalType = serverType+":"+hostIp+":"+"NULL";
					String serverFinalValue = serverType+","+hostIp+","+hostName+","+"NULL"+","+"false";
					vec_mappingDate.add(serverFinalType+"="+serverFinalValue);
					continue;
				}

				vdiDetailsType = vdiType;
				vdiType = vdiDetailsType.trim();
				String serverFinalType = vdiType+":"+hostIp+":"+"NULL";
				String serverFinalValue = vdiType+","+hostIp+","+hostName+","+"NULL"+","+"false";
				vec_mappingDate.add(serverFinalType+"="+serverFinalValue);

			}
			return vec_mappingDate;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Command-line entry point that builds a test from the arguments and runs a single collection
	 * pass.
	 */
	public static void main(String[] args) {
		NutanixClustersBase nut = new NutanixClustersBase(args);
		nut.collectMeasures();

	}

}
