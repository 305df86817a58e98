/*
 * Turns the pool master's data for the reporting host into one measure row per pool. It also fills
 * detail tables of pool attributes and of total, disabled, online and offline hosts.
 * computeMeasures reads the "PoolInfo" and "HostInfo" tables under the host's ":PoolMaster" entry,
 * and session and task counts from its ":PoolInfo" metrics. It fills the five public detail hashes
 * keyed by pool name. computeMeasures and freeTest both replace those hashes, so each run starts
 * with empty details, and errors are printed and written to the error log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenPoolStatusTest extends XenGuestTestBase {
	/**
	 * Each of these hashes maps a pool name to a list; poolDDHash holds the pool's text
	 * attributes, the others hold lists of four-field host entries.
	 */
	public Hashtable poolDDHash = new Hashtable();
	public Hashtable disabledDDHash = new Hashtable();
	public Hashtable onlineDDHash = new Hashtable();
	public Hashtable offlineDDHash = new Hashtable();
	public Hashtable totalDDHash = new Hashtable();
	
	public XenPoolStatusTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	@Override
	public void freeTest() {
		poolDDHash = new Hashtable();
		disabledDDHash = new Hashtable();
		onlineDDHash = new Hashtable();
		offlineDDHash = new Hashtable();
		totalDDHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable snapmeasure) {
		poolDDHash = new Hashtable();
		disabledDDHash = new Hashtable();
		onlineDDHash = new Hashtable();
		offlineDDHash = new Hashtable();
		totalDDHash = new Hashtable();
		try {
			// Returns before anything is filled when collection fails, leaving the detail hashes
			// empty after the reset above.
			if(!collectMetrics()){
				System.out.println("[XenPoolStatusTest] Data is not collected, so return!");
				return;
			}			
			Hashtable masterDataHash = (Hashtable)poolMeasureHash.get(reportingName+":PoolMaster");
			if(masterDataHash == null || masterDataHash.size() == 0){
				return;
			}			
			Hashtable masterHash = (Hashtable)masterDataHash.get("PoolInfo");
			if(masterHash == null || masterHash.size() == 0) {
				return;
			}																		
			// A missing host table is replaced with an empty one, so every pool still gets empty
			// host lists and zero counts.
			Hashtable hostInfo = (Hashtable)masterDataHash.get("HostInfo");
			if(hostInfo == null) {
				hostInfo = new Hashtable();
			}
			Enumeration poolKeys = null;
			String poolName = null;
			ArrayList poolValues = null;
			ArrayList poolDetails = null;
			ArrayList measure = null;
			Boolean isMaster = null;
			String haplanlimit = null;
			String ha_plan_explanation = null;
			String hostFailuresToTolerate = null;
			String ha_cluster_rebalance = null;
			Boolean ha_enabled = null;
			Long haFailureThreshold = null;
			Boolean gmmEnabled = null;
			String gmmLabel = null;
			String gmmStatus = null;
			Hashtable poolMeasuresHash = (Hashtable)measureListTable.get(reportingName+":PoolInfo");
			if(poolMeasuresHash == null || poolMeasuresHash.size() == 0){
				poolMeasuresHash = new Hashtable();
			}
			poolKeys = masterHash.keys();
			while(poolKeys.hasMoreElements()){
				poolName = (String)poolKeys.nextElement();
				poolValues = (ArrayList)masterHash.get(poolName); 
				
				// Pools with fewer than eleven values are skipped, producing neither details nor a
				// row. Values are read by position: master flag, failures to tolerate, HA plan
				// explanation, plan limit, rebalance, description, HA enabled, failure threshold,
				// GMM enabled, GMM label and GMM status.
				if(poolValues != null && poolValues.size()>=11)
				{
					isMaster = (Boolean)poolValues.get(0);
					hostFailuresToTolerate = (String)poolValues.get(1);
					ha_plan_explanation = (String)poolValues.get(2);
					haplanlimit = (String)poolValues.get(3);
					ha_cluster_rebalance = (String)poolValues.get(4);
					String poolDesc = (String)poolValues.get(5);
					ha_enabled = (Boolean)poolValues.get(6);
					haFailureThreshold = (Long)poolValues.get(7);
					gmmEnabled = (Boolean)poolValues.get(8);
					gmmLabel = (String)poolValues.get(9);
					gmmStatus = (String)poolValues.get(10);
					// Flags and the threshold stay at -5.0 when their source is null, while the
					// host counters start at 0 and are counted up below.
					double master_pool = -5.0;
					double pool_ha_enabled = -5.0;
					double pool_ha_host_failure_threshold = -5.0;
					double pool_gmm_enabled = -5.0;
					double pool_host_count = 0;
					double pool_online_count = 0;
					double pool_down_count = 0;
					double pool_disabled_host_count = 0;
					// Session and task measures
					double pool_session_count = -5.0;
					double pool_task_count = -5.0;
								
					if(isMaster != null){
						if(isMaster){
							master_pool = 1;
						} else {
							master_pool = 0;
						}
					}
					if(ha_enabled != null){
						if(ha_enabled){
							pool_ha_enabled = 1;
						} else {
							pool_ha_enabled = 0;
						}
					}
					if(gmmEnabled != null){
						if(gmmEnabled){
							pool_gmm_enabled = 1;
						} else {
							pool_gmm_enabled = 0;
						}
					}
					
					if(haFailureThreshold != null){
						pool_ha_host_failure_threshold = haFailureThreshold.longValue();
					}
					// Null or blank text fields become "-".
					if(hostFailuresToTolerate == null || hostFailuresToTolerate.trim().length() == 0){
						hostFailuresToTolerate = "-";
					}
					if(ha_plan_explanation == null || ha_plan_explanation.trim().length() == 0){
						ha_plan_explanation = "-";
					}
					if(haplanlimit == null || haplanlimit.trim().length() == 0){
						haplanlimit = "-";
					}
					if(ha_cluster_rebalance == null || ha_cluster_rebalance.trim().length() == 0){
						ha_cluster_rebalance = "-";
					}				
					if(poolDesc == null || poolDesc.trim().length() == 0) {
						poolDesc = "-";	
					}
					if(gmmLabel == null || gmmLabel.trim().length() == 0){
						gmmLabel = "-";
					}
					if(gmmStatus == null || gmmStatus.trim().length() == 0){
						gmmStatus = "-";
					}
						
					poolDetails = new ArrayList();
					poolDetails.add(poolDesc);
					poolDetails.add(hostFailuresToTolerate);
					poolDetails.add(ha_plan_explanation);
					poolDetails.add(haplanlimit);
					poolDetails.add(ha_cluster_rebalance);
					// The GMM label and status are added only when GMM is enabled, so a detail
					// list holds five or seven entries.
					if(pool_gmm_enabled == 1) {
						poolDetails.add(gmmLabel);
						poolDetails.add(gmmStatus);	
					}
					poolDDHash.put(poolName,poolDetails);
					
					// Session and task counts come from the host-wide metric table, so every pool
					// in this run gets the same two values.
					Enumeration sessionEnum = poolMeasuresHash.keys(); 
					while(sessionEnum.hasMoreElements()){
						String stats_key = (String)sessionEnum.nextElement();
						if(stats_key != null && stats_key.trim().length() != 0) {
							if(stats_key.equalsIgnoreCase("pool_session_count")) {
								Double val = (Double) poolMeasuresHash.get(stats_key);
								pool_session_count = val == null ? -5.0 : val.doubleValue();					
							} else if(stats_key.equalsIgnoreCase("pool_task_count")) {
								Double val = (Double) poolMeasuresHash.get(stats_key);
								pool_task_count = val == null ? -5.0 : val.doubleValue();
							}							
						}
					}

					ArrayList disabledHosts = new ArrayList();
					ArrayList onlineHosts = new ArrayList();
					ArrayList offlineHosts = new ArrayList();
					ArrayList totalHosts = new ArrayList();
					
					String hostName = null;
					String hostUuid = null;
					String hostDesc = null;
					String hostAddress = null;
					Boolean hostEnabled = null;
					Boolean hostLive = null;
					ArrayList hostValues = null;
					// hostInfo is not keyed by pool, so each pool in the loop gets the same host
					// lists and counts.
					Enumeration enmHost = hostInfo.keys();
					while(enmHost.hasMoreElements()) {
						hostName = (String) enmHost.nextElement();
						hostValues = (ArrayList)hostInfo.get(hostName);
						// Hosts with fewer than five values are neither listed nor counted.
						if(hostValues != null && hostValues.size()>=5){
							hostUuid = (String)hostValues.get(0);							
							hostDesc = (String)hostValues.get(1);
							hostAddress = (String)hostValues.get(2);							
							hostEnabled = (Boolean)hostValues.get(3);
							hostLive = (Boolean)hostValues.get(4);
							if(hostUuid == null || hostUuid.trim().length() == 0){
								hostUuid = "-";
							}
							if(hostDesc == null || hostDesc.trim().length() == 0){
								hostDesc = "-";
							}
							if(hostAddress == null || hostAddress.trim().length() == 0){
								hostAddress = "-";
							}
							// This one entry object is shared by the total list and whichever of
							// the disabled, online and offline lists it joins.
							ArrayList temp = new ArrayList();
							temp.add(hostName);
							temp.add(hostUuid);
							temp.add(hostDesc);
							temp.add(hostAddress);
							pool_host_count += 1; 
							totalHosts.add(temp);
							// A host counts as disabled only when its enabled flag is explicitly
							// false; a null flag leaves it out.
							if(hostEnabled != null && !hostEnabled){
								pool_disabled_host_count += 1;
								disabledHosts.add(temp);
							}
							// A host with a null live flag is in neither the online nor the
							// offline list, so online plus offline can be less than the host
							// count. Example: host A live, B not live and C with no flag give
							// total 3, online 1, offline 1.
							if(hostLive != null){
								if(hostLive){ 
									pool_online_count += 1;
									onlineHosts.add(temp);
								}else{//for offline
									pool_down_count += 1;
									offlineHosts.add(temp);
								}
							}
						}
					}
					disabledDDHash.put(poolName, disabledHosts);
					onlineDDHash.put(poolName, onlineHosts);
					offlineDDHash.put(poolName, offlineHosts);
					totalDDHash.put(poolName, totalHosts);
					measure = new ArrayList();
					// A master pool reports real values. Any other pool, including one whose
					// unknown master flag left master_pool at -5.0, gets that flag followed by
					// -5.0 for every other measure.
					if(master_pool == 1){
						measure.add(new Double(master_pool));
						measure.add(new Double(pool_ha_enabled));
						measure.add(new Double(pool_ha_host_failure_threshold));
						measure.add(new Double(pool_gmm_enabled));
						measure.add(new Double(pool_host_count));
						measure.add(new Double(pool_online_count));
						measure.add(new Double(pool_down_count));
						measure.add(new Double(pool_disabled_host_count));
						// The session and task measures are added only when the measure count is
						// at least ten, so each row holds eight or ten values.
						if(measureCount >= 10) {							
							measure.add(new Double(pool_session_count));
							measure.add(new Double(pool_task_count));
						}
					}else{
						measure.add(new Double(master_pool));//1
						measure.add(new Double(-5.0));//2
						measure.add(new Double(-5.0));//3
						measure.add(new Double(-5.0));//4
						measure.add(new Double(-5.0));//5
						measure.add(new Double(-5.0));//6
						measure.add(new Double(-5.0));//7
						measure.add(new Double(-5.0));//8
						if(measureCount >= 10) {							
							measure.add(new Double(-5.0));
							measure.add(new Double(-5.0));
						}
					}
					addNewMeasure(poolName,measure);
				}
			}
		} catch (Exception e) {
			System.out.println("[XenPoolStatusTest] Exception occured while calling the computeMeasures method " + e);
			String message = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, message);
			e.printStackTrace();
		}
	}
}
