/*
 * Reports configuration for one AHV host, the one named by targetHost, as a single row of 37 text
 * values. computeMeasures checks acrInfo, then calls collectMeasures, then checks isConnected. It
 * then builds a NutanixAHVInfo, refreshes it, and looks the host up by targetHost. Each attribute
 * becomes text with "-" when absent or -5. Capacities are scaled to GHz or GB at four decimals.
 * The cluster name is resolved through NutanixHelper, and the HBA firmware list is scanned for
 * version and model. Failures set configError and return, and the finished row goes to
 * addNewMeasure with no key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

class NutHost_cf extends NutanixAcropolisBase {
	
	/**
	 * Replaced with a new instance on every computeMeasures call.
	 */
	NutanixAHVInfo nutAHVInfo = null;

	public NutHost_cf(String[] args) {
		super(args);
		// The count of 37 must match the values added to al_values at the end of computeMeasures.
		setMeasureCount(37);
		setConfigInfoTestFlag(false);
			
	}

	@Override
	public void computeMeasures(Hashtable ht_pStats) {
				
		try{			
			if (acrInfo == null) {				
				System.err.println(new Date()+":"+reportingName +":NutHost_cf: acro info is null ... so returning ....");				
				configError = true;
				return;				
			}
			
			collectMeasures();
			
			if(!isConnected){
				System.err.println(new Date()+":"+reportingName+":NutHost_cf: Connection with nutanix fails hence returning");			
				configError =true;
				return;
			}
			// Always false here, and passed as-is to updateNutanixAHVInfo.
			boolean codbVmBased = false;
			
			nutAHVInfo = new NutanixAHVInfo(acrInfo);
			
			if(nutAHVInfo == null){
				System.err.println(new Date()+" :"+reportingName +" :NutHost_cf: hostInfo is null ... so returning ....");				
				configError =true;
				return;
			}
			
			// Called on the new object before the host lookup below.
			nutAHVInfo.updateNutanixAHVInfo(codbVmBased);
			
			// Only the host matching targetHost is reported, and no match ends the cycle with
			// configError.
			NutanixAHVServer ahvSrvObj = nutAHVInfo.getNutanixAHVServerUuid(targetHost);
			
			if(ahvSrvObj == null){
				System.err.println(new Date()+" :"+reportingName +" :NutHost_cf: ahvSrvObj is  "+ahvSrvObj+" so returning .... ");				
				configError =true;
				return;
			}
			
			String hostName = "-";
			if(ahvSrvObj.getHostName() != null && !ahvSrvObj.getHostName().equalsIgnoreCase("")){
				hostName = ahvSrvObj.getHostName();
			}
			
			String hostExtIP = "-";
			if(ahvSrvObj.getServiceVMExternalIP() != null && !ahvSrvObj.getServiceVMExternalIP().equalsIgnoreCase("")){
				hostExtIP = ahvSrvObj.getServiceVMExternalIP();
			}
			
			String ipmi_address = "-";
			if(ahvSrvObj.getIpmiAddress() != null && !ahvSrvObj.getIpmiAddress().equalsIgnoreCase("")){
				ipmi_address = ahvSrvObj.getIpmiAddress();
			}
			
			String block_serial = "-";
			if(ahvSrvObj.getBlockSerial() != null && !ahvSrvObj.getBlockSerial().equalsIgnoreCase("")){
				block_serial = ahvSrvObj.getBlockSerial();
			}
			
			String block_location = "-";
			if(ahvSrvObj.getBlockLocation() != null && !ahvSrvObj.getBlockLocation().equalsIgnoreCase("")){
				block_location = ahvSrvObj.getBlockLocation();
			}
			
			String hypervisor_state = "-";
			if(ahvSrvObj.getHypervisorState() != null && !ahvSrvObj.getHypervisorState().equalsIgnoreCase("")){
				hypervisor_state = ahvSrvObj.getHypervisorState();
				// Removes every "kAcropolis" occurrence, so "kAcropolisNormal" becomes "Normal".
				hypervisor_state = findAndReplace(hypervisor_state,"kAcropolis","");
			}
			
			String metadataStoreStatus = "-";
			if(ahvSrvObj.getMetadataStoreStatus() != null && !ahvSrvObj.getMetadataStoreStatus().equalsIgnoreCase("")){
				metadataStoreStatus = ahvSrvObj.getMetadataStoreStatus();
			}
			
			String metadataStoreStatusMessage = "-";
			if(ahvSrvObj.getMetadataStoreStatusMessage() != null && !ahvSrvObj.getMetadataStoreStatusMessage().equalsIgnoreCase("")){
				metadataStoreStatusMessage = ahvSrvObj.getMetadataStoreStatusMessage();
			}
			
			String failoverClusterNodeState = "-";
			if(ahvSrvObj.getFailoverClusterNodeState() != null && !ahvSrvObj.getFailoverClusterNodeState().equalsIgnoreCase("")){
				failoverClusterNodeState = ahvSrvObj.getFailoverClusterNodeState();
			}
			
			String failoverClusterFqdn = "-";
			if(ahvSrvObj.getFailoverClusterFqdn() != null && !ahvSrvObj.getFailoverClusterFqdn().equalsIgnoreCase("")){
				failoverClusterFqdn = ahvSrvObj.getFailoverClusterFqdn();
			}
			
			NutanixHelper nutanixHelper = new NutanixHelper(acrInfo);
			
			// The cluster list is fetched again on each call, and the host's cluster uuid is
			// resolved against it. A null or empty name becomes "-".
			ArrayList clusterDetails = nutanixHelper.getClusterInformation();
			
			String hostClusterName = "";
			String hostClusterUuid = ahvSrvObj.getClusterUuid();
			if(hostClusterUuid != null && hostClusterUuid.length() > 0){
				hostClusterName = nutanixHelper.getClusterNamebyUuid(clusterDetails,hostClusterUuid);
			}
			
			if(hostClusterName == null || hostClusterName.length() == 0){
				hostClusterName = "-";
			}
			
			String block_model_name = "-";
			if(ahvSrvObj.getBblockModelName() != null && !ahvSrvObj.getBblockModelName().equalsIgnoreCase("")){
				block_model_name = ahvSrvObj.getBblockModelName();
			}
			
			String hyperVisorFullName = "-";
			if(ahvSrvObj.getHypervisorFullName() != null && !ahvSrvObj.getHypervisorFullName().equalsIgnoreCase("")){
				hyperVisorFullName = ahvSrvObj.getHypervisorFullName();
			}
			
			String hyperVisorType = "-";
			if(ahvSrvObj.getHypervisorType() != null && !ahvSrvObj.getHypervisorType().equalsIgnoreCase("")){
				hyperVisorType = ahvSrvObj.getHypervisorType();
			}
			
			String nCpuThreads = "-";
			// Numeric attributes use -5 as the no-value marker, and any other value is printed as
			// a whole number.
			if(ahvSrvObj.getNumCpuThreads() != -5l){
				nCpuThreads = ahvSrvObj.getNumCpuThreads()+"";
			}
			
			String nCpuCores = "-";
			if(ahvSrvObj.getNumCpuCores() != -5l){
				nCpuCores = ahvSrvObj.getNumCpuCores()+"";
			}
			
			String nCpuSockets = "-";
			if(ahvSrvObj.getNumCpuSockets() != -5l){
				nCpuSockets = ahvSrvObj.getNumCpuSockets()+"";
			}
			
			String cpuModel = "-";
			if(ahvSrvObj.getCPUModel() != null && !ahvSrvObj.getCPUModel().equalsIgnoreCase("")){
				cpuModel = ahvSrvObj.getCPUModel();
			}
			
			// The maintenance flag is reported as its direct text form, with no "-" substitution.
			String inMaintenanceMode = ahvSrvObj.getHostInMaintenanceMode()+"";
			
			String cpuCapacity = "-";
			if(ahvSrvObj.getCpuCapacityInHz() != -5l){
				// Hz is converted to GHz, rounded to four decimals. 2100000000 Hz gives 2.1, and
				// 2399999999 Hz gives 2.4.
				cpuCapacity = Math.round((ahvSrvObj.getCpuCapacityInHz()/1000000000.0)*10000.0)/10000.0+""; 
			}
			
			String hostIP = "-";
			if(ahvSrvObj.getHostIP() != null && !ahvSrvObj.getHostIP().equalsIgnoreCase("")){
				hostIP = ahvSrvObj.getHostIP();
			}
			
			String numVms = "-";
			if(ahvSrvObj.getNumVMs() != -5l){
				numVms = ahvSrvObj.getNumVMs()+"";
			}
			
			String memoryCapacity = "-";
			if(ahvSrvObj.getMemoryCapacityInBytes() != -5l){
				// Bytes are divided by 1073741824 and rounded to four decimals, so 17179869184
				// bytes gives 16.0.
				memoryCapacity = Math.round((ahvSrvObj.getMemoryCapacityInBytes()/1073741824.0)*10000.0)/10000.0+"";
			}
			
			String oplogDiskSize = "-";
			if(ahvSrvObj.getOplogDiskSize() != -5l){
				oplogDiskSize = Math.round((ahvSrvObj.getOplogDiskSize()/1073741824.0)*10000.0)/10000.0+"";
			}
			
		
			String monitored = ahvSrvObj.getMonitored()+"";
			
			String serialNumber = "-";
			if(ahvSrvObj.getSerial() != null && !ahvSrvObj.getSerial().equalsIgnoreCase("")){
				serialNumber = ahvSrvObj.getSerial();
			}
			
			String maintenanceModeReason = "-";
			if(ahvSrvObj.getHostMaintenanceModeReason() != null && !ahvSrvObj.getHostMaintenanceModeReason().equalsIgnoreCase("")){
				maintenanceModeReason = ahvSrvObj.getHostMaintenanceModeReason();
			}
			
			String zoneName = "-";
			String vzoneName = ahvSrvObj.getVzoneName();
			if(vzoneName != null && !vzoneName.equalsIgnoreCase("")){
				zoneName = ahvSrvObj.getVzoneName();
			}
			
			String cpuFrequency = "-";
			if(ahvSrvObj.getCpuFrequencyInHz() != -5l){
				cpuFrequency = Math.round((ahvSrvObj.getCpuFrequencyInHz()/1000000000.0)*10000.0)/10000.0+""; 
			}
			
			String isDegraded = ahvSrvObj.getIsDegraded()+"";
			
			String rebootPending = ahvSrvObj.getRebootPending()+"";
			
			String bmcModel = "-";
			if(ahvSrvObj.getBmcModel() != null && !ahvSrvObj.getBmcModel().equalsIgnoreCase("")){
				bmcModel = ahvSrvObj.getBmcModel();
			}
			
			String bmcVersion = "-";
			if(ahvSrvObj.getBmcVersion() != null && !ahvSrvObj.getBmcVersion().equalsIgnoreCase("")){
				bmcVersion = ahvSrvObj.getBmcVersion();
			}
			
			String biosModel = "-";
			if(ahvSrvObj.getBiosModel() != null && !ahvSrvObj.getBiosModel().equalsIgnoreCase("")){
				biosModel = ahvSrvObj.getBiosModel();
			}
			
			String biosVersion = "-";
			if(ahvSrvObj.getBiosVersion() != null && !ahvSrvObj.getBiosVersion().equalsIgnoreCase("")){
				biosVersion = ahvSrvObj.getBiosVersion();
			}
			
			String hbaVersion = "-";
			String hbaModel = "-";
			// Each list entry is a Map converted to a Hashtable. A non-empty hbaVersion or
			// hbaModel in a later entry overwrites an earlier one, so the last non-empty values in
			// the list are reported.
			if(ahvSrvObj.getHbaFirmwaresList() != null){
				ArrayList hbaList = ahvSrvObj.getHbaFirmwaresList();
				
				if(hbaList != null && hbaList.size() > 0){
					for(int h=0;h<hbaList.size();h++){
						Hashtable hbaTable = NutanixAHVInfo.getKeyValuePair((Map)hbaList.get(h));
						if(hbaTable != null){
							Enumeration en = hbaTable.keys();
							String key = "";
							while(en.hasMoreElements()){
								key =(String)en.nextElement();
								if(key == null){
									continue;
								}else if(key.equalsIgnoreCase("hbaVersion")){
									if(hbaTable.get("hbaVersion") != null && !((String)hbaTable.get("hbaVersion")).equalsIgnoreCase("")){
										hbaVersion = (String)hbaTable.get("hbaVersion");
									}
								}else if(key.equalsIgnoreCase("hbaModel")){
									if(hbaTable.get("hbaModel") != null && !((String)hbaTable.get("hbaModel")).equalsIgnoreCase("")){
										hbaModel = (String)hbaTable.get("hbaModel");
									}
								}
							}
						}
					}
				}
				
			}
			
			// This order is the column order of the single row (37 entries). The " GHz"/" GB"
			// suffixes are appended even to "-", which gives "- GHz" when capacity is missing.
			ArrayList al_values = new ArrayList();
			al_values.add(hostName);
			al_values.add(hyperVisorFullName);
			al_values.add(hyperVisorType);
			al_values.add(hostIP);
			al_values.add(nCpuCores);
			al_values.add(cpuCapacity+" GHz");
			al_values.add(memoryCapacity+" GB");
			al_values.add(oplogDiskSize+" GB");
			al_values.add(numVms);
			al_values.add(hostExtIP);
			al_values.add(hypervisor_state);
			al_values.add(inMaintenanceMode);
			al_values.add(maintenanceModeReason);
			al_values.add(hostClusterName);
			al_values.add(monitored);
			al_values.add(ipmi_address);
			al_values.add(cpuModel);
			al_values.add(nCpuThreads);
			al_values.add(nCpuSockets);
			al_values.add(cpuFrequency+" GHz");
			al_values.add(serialNumber);
			al_values.add(block_serial);
			al_values.add(block_model_name);
			al_values.add(block_location);
			al_values.add(biosVersion);
			al_values.add(biosModel);
			al_values.add(bmcVersion);
			al_values.add(bmcModel);
			al_values.add(hbaVersion);
			al_values.add(hbaModel);
			al_values.add(metadataStoreStatus);
			al_values.add(metadataStoreStatusMessage);
			al_values.add(failoverClusterNodeState);
			al_values.add(failoverClusterFqdn);
			al_values.add(isDegraded);
			al_values.add(rebootPending);
			al_values.add(zoneName);
			
			// One host yields one unkeyed row.
			addNewMeasure(al_values);	
			
			
		}catch(Exception e){
			System.err.println(new Date()+":"+reportingName +":NutHost_cf: Exception in class");
			e.printStackTrace();
			configError =true;
		}
	}
	
	/**
	 * Replaces each non-overlapping match from left to right, building the result from the text
	 * before each match plus the replacement. The text after the last match is kept.
	 */
	public String findAndReplace(String strInputText, String strSearchStr,String strReplaceStr) {
		 
		 StringBuffer strBufferInputText = new StringBuffer();
		 String strRemainingStr = strInputText;
		 int intSearchStrIndex = strInputText.indexOf(strSearchStr);
		 while (intSearchStrIndex > -1) {
				strBufferInputText.append(strRemainingStr.substring(0, strRemainingStr.indexOf(strSearchStr))+ strReplaceStr);
				strRemainingStr = strRemainingStr.substring(strRemainingStr.indexOf(strSearchStr) + strSearchStr.length(), strRemainingStr.length());
				intSearchStrIndex = strRemainingStr.indexOf(strSearchStr);
		}

		if (strRemainingStr.length() > 0)
			strBufferInputText.append(strRemainingStr);

			return strBufferInputText.toString();
	}

}
