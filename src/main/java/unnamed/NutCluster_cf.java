/*
 * Turns the cluster list gathered by collectMeasures into one configuration row per cluster, keyed
 * by cluster name. computeMeasures first checks acrInfo, the connection flag and al_cluster, then
 * loads host details once through NutanixAHVInfo so that hosts can be matched to each cluster by
 * uuid and to rackable-unit node uuids. For each cluster it reads scalar fields, nested tables and
 * lists off the NutanixClusterServer object, showing missing values as "-" and joining lists
 * through ArrayListToString. The 47 values are added in a fixed order that lines up with the
 * measure count set in the constructor, and any failure sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class NutCluster_cf extends NutanixClustersBase {

	/**
	 * Marks the test as a configuration-info test and declares 47 measures, one for each value
	 * that computeMeasures adds to a cluster's list.
	 */
	public NutCluster_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(47);

	}

	/**
	 * Each early return sets configError and adds no rows; isConnected and al_cluster are read
	 * only after collectMeasures has run.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable row) {
		try {
			// A null acrInfo stops the run before any collection, since the host lookup below is
			// built from it.
			if (acrInfo == null) {
				System.err.println(new Date() + ":" + reportingName + ":NutCluster_cf: acro info is null ... so returning ....");
				configError = true;
				return;
			}
			collectMeasures();
			if (!isConnected) {
				System.err.println(new Date() + ":" + reportingName + ":NutCluster_cf: Connection with nutanix fails hence returning");
				configError = true;
				return;
			}

			System.out.println(new Date() + " :" + reportingName + " : NutCluster_cf al_cluster is " + al_cluster);

			// An empty or missing cluster list produces no rows and is reported as a configuration
			// error, not as an empty result.
			if (al_cluster == null || al_cluster.size() == 0) {
				System.err.println(new Date() + ":" + reportingName + ":NutCluster_cf: al_cluster is " + al_cluster + " so it will return...");
				configError = true;
				return;
			}

			ArrayList al_Host =new ArrayList();
			Vector v_host=new Vector();
			// Host details are loaded once per run and shared by every cluster: v_host feeds the
			// node-name lookup for rackable units, while getHostDetailsForCluster supplies
			// capacities per cluster.
			NutanixAHVInfo ahvObj =  new NutanixAHVInfo(acrInfo);
			if(ahvObj != null) {

				ahvObj.updateNutanixAHVInfo(false);
				v_host = ahvObj.vec_Host;
				System.out.println(new Date() + " :" + reportingName + " : NutCluster_cf v_host is " + v_host);
			}


			for (int ach = 0; ach < al_cluster.size(); ach++) {
				NutanixClusterServer clusObj = (NutanixClusterServer) al_cluster.get(ach);
				if (clusObj == null)
					continue;

				// Each field starts as "-", which is what the row shows when the cluster object
				// does not supply the value.
				String cpuCapacityHz = "-";
				String memCapacity = "-";
				String storageCapacity = "-";;

				String nodeIp = "-";
				String modelName="-";
				String location="-";
				String serial="-";
				String positions = "-";
				String snmpSchedule="-";
				String snmpEnableSNMPv3Only="-";	
				String snmpEnableCore="-";
				String snmpEnableAide="-";
				String snmpEnableBanner="-";
				String snmpEnableHighStrengthPassword="-";
				String hypschedule = "-";
				String hypEnableCore = "-";
				String hypEnableAide = "-";
				String hypEnableBanner = "-";
				String hypEnableHighStrengthPassword = "-";
				String currentRedundancyFactor = "-";
				String desiredRedundancyFactor = "-";
				String redundancyStatus = "-";
				
				
				
				String id="-";
				String clusterName = clusObj.getClusterName();


				String numNodes = "-";
				// -5 is the cluster object's marker for an unknown number, so it is shown as "-"
				// instead of "-5"; the same test guards the cache and pinning percentages and the
				// rackable unit id.
				if(clusObj.getNoOfNodes() != -5)
				{
					numNodes = String.valueOf(clusObj.getNoOfNodes());
				}
				int numOfVMs = 0;

				String hypervisorType = "-";
				ArrayList<String> al_hypervisorType = clusObj.getHypervisorTypes();

				if (al_hypervisorType != null && al_hypervisorType.size() > 0) {

					hypervisorType = ArrayListToString(al_hypervisorType);
				}

				String version = "-";
				if(clusObj.getVersion() != null && !clusObj.getVersion().equalsIgnoreCase(""))
				{
					version = clusObj.getVersion(); 
				}


				String externalIPAddress = "-";
				if(clusObj.getClusterExternalIPAddress() != null && !clusObj.getClusterExternalIPAddress().equalsIgnoreCase(""))
				{
					externalIPAddress = clusObj.getClusterExternalIPAddress(); 
				}



				String fullVersion = "-";
				if(clusObj.getFullVersion() != null && !clusObj.getFullVersion().equalsIgnoreCase(""))
				{
					fullVersion = clusObj.getFullVersion(); 
				}


				String clusUuid = clusObj.getClusterUuid();
				double cpuCapacity = 0.0;
				double memCapacityBytes = 0.0;
				if(clusUuid !=null) {
					al_Host = ahvObj.getHostDetailsForCluster(clusUuid);

				}

				if(al_Host != null && al_Host.size()>0) {

					// Each host overwrites the two capacities instead of adding to them, so the
					// values come from the last non-null host in the list; a capacity of 0 or less
					// keeps "-".
					for(int vh=0;vh<al_Host.size();vh++) {
						NutanixAHVServer hObj = (NutanixAHVServer)al_Host.get(vh);
						if(hObj== null)continue;

						cpuCapacity = hObj.getCpuCapacityInHz();

						memCapacityBytes = hObj.getMemoryCapacityInBytes(); 

					}
				}

				if(cpuCapacity > 0) {

					// Hz to GHz, rounded to four decimals: 2600000000 Hz gives 2.6, shown as "2.6
					// GHz".
					double cpuCapacityHzDoubleGhz = cpuCapacity / 1000000000 ;
					cpuCapacityHzDoubleGhz = (Math.round(cpuCapacityHzDoubleGhz*10000.0))/10000.0;

					cpuCapacityHz = cpuCapacityHzDoubleGhz +" GHz";
				}

				if(memCapacityBytes > 0) {

					// Bytes to GB using 1073741824 (2^30), rounded to four decimals: 68719476736
					// bytes gives 64.0, shown as "64.0 GB"; storage capacity below uses the same
					// conversion.
					double memCapacityDoubleGB = memCapacityBytes / (1073741824);
					memCapacityDoubleGB = (Math.round(memCapacityDoubleGB*10000.0))/10000.0;
					memCapacity = memCapacityDoubleGB +" GB";
				}

				Hashtable usageStats = clusObj.getUsageStats();

				if(usageStats !=null) {

					Enumeration enum_UsageStats =usageStats.keys();
					while(enum_UsageStats.hasMoreElements()) {
						String key = (String)enum_UsageStats.nextElement();
						if(key == null)return;


						// Only storage.capacity_bytes is read from the usage stats, compared
						// without case, and the loop stops once that key is found. Its value is
						// parsed as a double, so a non-numeric string throws into the outer catch
						// and ends the whole run with configError.
						if(key.equalsIgnoreCase("storage.capacity_bytes")) {
							if(usageStats.get(key)!=null) {
								double capacity = Double.parseDouble((String)usageStats.get(key));
								if(capacity > 0) {
									double capacityGB  = capacity / (1073741824);
									capacityGB = (Math.round(capacityGB*10000.0))/10000.0;
									storageCapacity = capacityGB + " GB";

								}	

							}
							break;
						}

					}
				}

				String cloudCluster =String.valueOf(clusObj.getCloudCluster()) ;
				String shadowClones =String.valueOf(clusObj.getShadowClones()) ;
				String lockDown =String.valueOf(clusObj.getLockDown()) ;

				String hasSelfEncryptingDrive =String.valueOf(clusObj.getHasSelfEncryptingDrive()) ;
				String enablePasswordRemoteLoginToCluster =String.valueOf(clusObj.getEnablePasswordRemoteLoginToCluster()) ;

				String al_blockSerial = "-";
				ArrayList al_blockSerialsArList = clusObj.getBlockSerials();

				if (al_blockSerialsArList != null && al_blockSerialsArList.size() > 0) {

					al_blockSerial=ArrayListToString(al_blockSerialsArList);
				}
				
				String enforceRackableUnitAwarePlacement = "" + clusObj.getEnforceRackableUnitAwarePlacement();

				String isUpgradeInProgress = String.valueOf(clusObj.getIsUpgradeInProgress()) ;

				String supportVerbosityType = "-";
				if(clusObj.getSupportVerbosityType() != null && !clusObj.getSupportVerbosityType().equalsIgnoreCase(""))
				{
					supportVerbosityType = clusObj.getSupportVerbosityType(); 
				}

				String externalSubnet = "-";
				if(clusObj.getExternalSubnet()  != null && !clusObj.getExternalSubnet().equalsIgnoreCase(""))
				{
					externalSubnet = clusObj.getExternalSubnet(); 
				}

				String internalSubnet  = "-";
				if(clusObj.getInternalSubnet() != null && !clusObj.getInternalSubnet().equalsIgnoreCase(""))
				{
					internalSubnet = clusObj.getInternalSubnet(); 
				}

				String fingerprintContentCachePercentage  = "-";
				if(clusObj.getFingerprintContentCachePercentage() != -5)
				{
					fingerprintContentCachePercentage = String.valueOf(clusObj.getFingerprintContentCachePercentage()); 
				}
				
				
				String ssdPinningPercentageLimit  = "-";
				if(clusObj.getSsdPinningPercentageLimit() != -5)
				{
					ssdPinningPercentageLimit = String.valueOf(clusObj.getSsdPinningPercentageLimit()); 
				}
				
				ArrayList rackableUnits =  clusObj.getRackableUnits();

				if(rackableUnits != null && rackableUnits.size()> 0) {

					for(int ru=0;ru<rackableUnits.size();ru++) {

						if(rackableUnits.get(ru) == null)continue;
						// Each rackable unit arrives as a HashMap and is converted to a Hashtable
						// before its keys are walked. Fields are overwritten unit by unit, so with
						// several units the row holds whatever the last unit with a usable value
						// set.
						Hashtable kvp=NutanixAHVInfo.getKeyValuePair((HashMap)rackableUnits.get(ru));
						Enumeration enum_kvp=kvp.keys();
						String key="";
						while(enum_kvp.hasMoreElements()){

							key = (String)enum_kvp.nextElement();

							if(key.equalsIgnoreCase("id")){

								if(kvp.get("id") != null) { 
									// The id is unboxed from a Long; a value of -5 leaves "-".
									long nodeid = (Long)kvp.get("id");
									if(nodeid != -5){
										id=String.valueOf(nodeid);
									}

								}
								continue; 
							}

							if(key.equalsIgnoreCase("modelName")){

								if(kvp.get("modelName") != null && !((String)kvp.get("modelName")).equalsIgnoreCase("")){
									modelName=(String)kvp.get("modelName");
								}
								continue; 
							}

							if(key.equalsIgnoreCase("location")){

								if(kvp.get("location") != null && ! ((String)kvp.get("location")).equalsIgnoreCase("")){
									location=(String)kvp.get("location");
								}
								continue; 
							}

							if(key.equalsIgnoreCase("serial")){

								if(kvp.get("serial") != null && !((String)kvp.get("serial")).equalsIgnoreCase("")){
									serial=(String)kvp.get("serial");
								}
								continue;
							}

							if(key.equalsIgnoreCase("positions")){

								ArrayList al_positions=(ArrayList)kvp.get("positions");
								if (al_positions != null && al_positions.size() > 0) {
									positions = ArrayListToString(al_positions);
								}
								continue;
							}


							// Node uuids become host names by comparing each one, ignoring case,
							// with the uuid of every host in v_host; a uuid with no match adds
							// nothing, and if none match nodeIp becomes "-" through
							// ArrayListToString.
							if(key.equalsIgnoreCase("nodeUuids")){

								ArrayList al_nodeUuids = (ArrayList)kvp.get("nodeUuids");

								ArrayList al_serverNames = new ArrayList();

								if (al_nodeUuids != null && al_nodeUuids.size() > 0) {

									for(int i1=0;i1<al_nodeUuids.size();i1++){
										String uuid = (String)al_nodeUuids.get(i1);

										if(v_host != null && v_host.size() > 0) {

											for(int vh=0;vh<v_host.size();vh++) {
												NutanixAHVServer hostObj = (NutanixAHVServer)v_host.get(vh);
												if(hostObj == null)continue;

												String uuid1 = hostObj.getUuid();
												if(uuid.equalsIgnoreCase(uuid1)){
													al_serverNames.add(hostObj.getHostName());
												}
											}
										}

									}
								}

								nodeIp = ArrayListToString(al_serverNames);
							}

						}

					}
				}


				// Keys are matched ignoring case; this cluster table fills the snmp-prefixed
				// fields, including enableSNMPv3Only, which the hypervisor table below does not
				// read. Keys not listed are ignored, and values are turned into text by string
				// concatenation.
				Hashtable securityComplianceConfig = clusObj.getSecurityComplianceConfig();

				if(securityComplianceConfig !=null) {

					Enumeration enum_securityComplianceConfig =securityComplianceConfig.keys();
					String key = "";

					while(enum_securityComplianceConfig.hasMoreElements()) {
						key = (String)enum_securityComplianceConfig.nextElement();

						if(key.equalsIgnoreCase("schedule")) {

							if(securityComplianceConfig.get(key) != null) {
								snmpSchedule =  "" + securityComplianceConfig.get(key) ;
							}
						}

						if(key.equalsIgnoreCase("enableSNMPv3Only")) {
							snmpEnableSNMPv3Only =  "" + securityComplianceConfig.get(key) ;
						}

						if(key.equalsIgnoreCase("enableCore")) {
							snmpEnableCore =  "" + securityComplianceConfig.get(key) ;
						}

						if(key.equalsIgnoreCase("enableBanner")) {
							snmpEnableBanner =  "" + securityComplianceConfig.get(key) ;
						}

						if(key.equalsIgnoreCase("enableAide")) {
							snmpEnableAide =  "" + securityComplianceConfig.get(key) ;
						}


						if(key.equalsIgnoreCase("enableHighStrengthPassword")) {
							snmpEnableHighStrengthPassword =  "" + securityComplianceConfig.get(key) ;
						}
					}

				}


				Hashtable hypervisorSecurityComplianceConfig = clusObj.getHypervisorSecurityComplianceConfig();

				if(hypervisorSecurityComplianceConfig !=null) {

					Enumeration enum_hypervisorSecurityComplianceConfig =hypervisorSecurityComplianceConfig.keys();
					String key = "";

					while(enum_hypervisorSecurityComplianceConfig.hasMoreElements()) {
						key = (String)enum_hypervisorSecurityComplianceConfig.nextElement();

						if(key.equalsIgnoreCase("schedule")) {

							if(hypervisorSecurityComplianceConfig.get(key) != null) {
								hypschedule =  "" + hypervisorSecurityComplianceConfig.get(key) ;
							}
						}

						if(key.equalsIgnoreCase("enableCore")) {
							hypEnableCore =  "" + hypervisorSecurityComplianceConfig.get(key) ;
						}

						if(key.equalsIgnoreCase("enableBanner")) {
							hypEnableBanner =  "" + hypervisorSecurityComplianceConfig.get(key) ;
						}

						if(key.equalsIgnoreCase("enableAide")) {
							hypEnableAide =  "" + hypervisorSecurityComplianceConfig.get(key) ;
						}


						if(key.equalsIgnoreCase("enableHighStrengthPassword")) {
							hypEnableHighStrengthPassword =  "" + hypervisorSecurityComplianceConfig.get(key) ;
						}
					}

				}


				Hashtable  clusterRedundancyState=clusObj.getClusterRedundancyState();

				// The redundancy table is used without a null check, so a cluster without it
				// throws into the outer catch, which sets configError and skips the clusters still
				// to come.
				Enumeration enum_redundancyState=clusterRedundancyState.keys();
				String key = "";

				while(enum_redundancyState.hasMoreElements()) {
					key = (String)enum_redundancyState.nextElement();


					// The current factor is unboxed as a long, and a value of -5 keeps "-".
					if(key.equalsIgnoreCase("currentRedundancyFactor")){

						if(((long)clusterRedundancyState.get(key)) != -5){
							currentRedundancyFactor =  String.valueOf((long)clusterRedundancyState.get(key)) ;
						}
						continue;
					}
					if(key.equalsIgnoreCase("desiredRedundancyFactor")){

						if(((long)clusterRedundancyState.get(key)) != -5){}
						desiredRedundancyFactor =  String.valueOf((long)clusterRedundancyState.get(key)) ;
						continue;
					}

					if(key.equalsIgnoreCase("redundancyStatus")){

						Hashtable redundancyStatus_ht = (Hashtable)clusterRedundancyState.get(key);

						if(redundancyStatus_ht != null && redundancyStatus_ht.size() > 0) {

							redundancyStatus = "";

							Enumeration enum_redundancyStatus = redundancyStatus_ht.keys();
							while(enum_redundancyStatus.hasMoreElements()) {

								String resiliencyType = (String)enum_redundancyStatus.nextElement();
								// Each resiliency entry becomes "type:flag" followed by a comma,
								// so entries A=true and B=false give "A:true,B:false," before the
								// trailing comma is cut; order follows the Hashtable's key
								// enumeration, not insertion.
								redundancyStatus += resiliencyType + ":" + ((Boolean)redundancyStatus_ht.get(resiliencyType)).toString() + ",";

							}

							if(redundancyStatus.endsWith(",")) {
								redundancyStatus = redundancyStatus.substring(0, redundancyStatus.length()-1);
							}
						}
						continue;
					}

				}




				String nameServers  = "-";
				ArrayList nameServersAl = clusObj.getNameServers();

				if (nameServersAl != null && nameServersAl.size() > 0) {

					nameServers = ArrayListToString(nameServersAl);
				}

				String ntpServers  = "-";
				ArrayList ntpServersAl = clusObj.getNtpServers();

				if (ntpServersAl != null && ntpServersAl.size() > 0) {

					ntpServers = ArrayListToString(ntpServersAl);
				}

				String serviceCenters  = "-";
				ArrayList serviceCentersAl = clusObj.getServiceCenters();

				if (serviceCentersAl != null && serviceCentersAl.size() > 0) {

					serviceCenters = ArrayListToString(serviceCentersAl);
				}

				String httpProxies  = "-";
				ArrayList httpProxiesAl = clusObj.getHttpProxies();

				if (httpProxiesAl != null && httpProxiesAl.size() > 0) {

					httpProxies = ArrayListToString(httpProxiesAl);
				}

				String smtpServer  = "-";
				ArrayList smtpServerAl = clusObj.getSmtpServer();

				if (smtpServerAl != null && smtpServerAl.size() > 0) {

					smtpServer = ArrayListToString(smtpServerAl);
				}


				String nccVersion = "-";
				if(clusObj.getNccVersion() != null && !clusObj.getNccVersion().equalsIgnoreCase(""))
				{
					nccVersion = clusObj.getNccVersion(); 
				}


				// The order of these adds is the column order of the row; inserting, removing or
				// moving one shifts every later value and must be kept in step with
				// setMeasureCount(47).
				ArrayList list = new ArrayList();
				list.add(numNodes);
				list.add(hypervisorType);
				list.add(externalIPAddress);
				list.add(version);
				list.add(fullVersion);
				list.add(cpuCapacityHz);
				list.add(memCapacity);
				list.add(storageCapacity);
				list.add(cloudCluster);
				list.add(shadowClones);
				list.add(lockDown);
				list.add(hasSelfEncryptingDrive);
				list.add(enablePasswordRemoteLoginToCluster);
				list.add(al_blockSerial);
				list.add(enforceRackableUnitAwarePlacement);
				list.add(isUpgradeInProgress);
				list.add(supportVerbosityType);
				list.add(externalSubnet);
				list.add(internalSubnet);
				list.add(fingerprintContentCachePercentage);
				list.add(ssdPinningPercentageLimit);
				list.add(id);
				list.add(modelName);
				list.add(location);
				list.add(serial);
				list.add(positions);
				list.add(nodeIp);
				list.add(snmpSchedule);
				list.add(snmpEnableSNMPv3Only);
				list.add(snmpEnableCore);
				list.add(snmpEnableAide);
				list.add(snmpEnableBanner);
				list.add(snmpEnableHighStrengthPassword);

				list.add(hypschedule);
				list.add(hypEnableCore);
				list.add(hypEnableAide);
				list.add(hypEnableBanner);
				list.add(hypEnableHighStrengthPassword);


				list.add(currentRedundancyFactor);
				list.add(desiredRedundancyFactor);
				list.add(redundancyStatus);

				list.add(nameServers);
				list.add(ntpServers);
				list.add(serviceCenters);
				list.add(httpProxies);
				list.add(smtpServer);

				list.add(nccVersion);


				System.out.println(new Date() + ":" + reportingName + ":NutCluster_cf: measureList is" + list + "its size is" + list.size());
				// One row is added per cluster, keyed by its name; a null entry in al_cluster adds
				// no row.
				this.addNewMeasure(clusterName, list);



			}
		} catch (Exception e) {
			// Any exception ends the loop, so clusters after the failing one get no row, and
			// configError is set.
			System.err.println(new Date() + ":" + reportingName + ":NutCluster_cf: exception occured");
			e.printStackTrace();
			configError = true;
			return;

		}
	}


	/**
	 * Joins list items with commas and no spaces, e.g. ["a","b","c"] becomes "a,b,c"; a null or
	 * empty list gives "-". The first item is cast to String, so a list starting with another type
	 * throws, while later items are turned into text by concatenation.
	 */
	private String ArrayListToString(ArrayList list) {


		if (list != null && !list.isEmpty() && list.size() != 0) {

			String output = (String) list.get(0);
			for (int i = 1; i < list.size(); i++) {
				output += "," + list.get(i);
			}
			return output;
		}
		return "-";
	}
}
