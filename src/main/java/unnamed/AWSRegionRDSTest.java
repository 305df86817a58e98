/*
 * Reports CloudWatch averages for the "AWS/RDS" namespace for each database entry, optionally
 * joined with storage figures that AWSRDSBase reads from RDS itself. computeMeasures first takes
 * the nested CloudWatch result (region, then entry name, then metric name). When collectAWSData
 * succeeds, it also takes the helper's per-region table of instance info lists. Each CloudWatch
 * entry yields a 22-value measure, with byte metrics scaled to KB or MB. When the filter is
 * "DBInstanceIdentifier", instances that RDS lists but CloudWatch did not return still get a
 * measure that holds only their storage values, with -5.0 everywhere else.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSRegionRDSTest extends AWSEc2RegionBase {
	
	private String nameSpace = "AWS/RDS";
	/**
	 * Every listed metric is requested with the "Average" statistic. The table is static and
	 * filled once at class load.
	 */
	private static Hashtable measureType = null;
	private String filterName = "";
	private String serviceName = "RDS";
	private String excldRegion = "";
	/**
	 * Built in the constructor from the inherited cInfo and reportingName, so it exists before any
	 * computeMeasures call.
	 */
	AWSRDSBase rdsBase = null;
	/**
	 * Holds the result of the latest collectAWSData call; getStatusOfRDS is read only when it is
	 * true.
	 */
	private boolean isCollectData = false;
	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("BinLogDiskUsage", "Average");
			measureType.put("CPUUtilization", "Average");
			measureType.put("CPUCreditUsage", "Average");
			measureType.put("CPUCreditBalance", "Average");
			measureType.put("DatabaseConnections", "Average");			
			measureType.put("DiskQueueDepth", "Average");
			measureType.put("FreeableMemory", "Average");
			measureType.put("FreeStorageSpace", "Average");		
			measureType.put("ReplicaLag", "Average");
			measureType.put("SwapUsage", "Average");
			measureType.put("ReadIOPS", "Average");
			measureType.put("WriteIOPS", "Average");
			measureType.put("ReadLatency", "Average");
			measureType.put("WriteLatency", "Average");
			measureType.put("ReadThroughput", "Average");
			measureType.put("WriteThroughput", "Average");
			measureType.put("NetworkReceiveThroughput", "Average");
			measureType.put("NetworkTransmitThroughput", "Average");						
		}
	}

	public AWSRegionRDSTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;		
		filterName = getValueForParam("RDS_filter_Name");
		// Must be created here, because computeMeasures calls rdsBase without a null check.
		rdsBase = new AWSRDSBase(cInfo, reportingName);
		
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		
	}

	@Override
	public void computeMeasures(Hashtable ht_param) {

		// CloudWatch is queried first and RDS second; either one may come back empty without
		// ending the poll.
		Hashtable ht_finalMetricValue = getAWSMonitor();
		Hashtable ht_rdsData = null;
		isCollectData = rdsBase.collectAWSData();
		if(isCollectData){

			ht_rdsData = rdsBase.getStatusOfRDS();
		}

		// The poll ends early only when both sources are empty, after printing the CloudWatch
		// result, which is null or empty.
		if ((ht_finalMetricValue == null || ht_finalMetricValue.size() == 0) && (ht_rdsData == null || ht_rdsData.size() == 0)) {
			System.out.println(reportingName + " [AWSAmazonRDSTest] ht_finalMetricValue : " + ht_finalMetricValue);		
			return;
		}

		// per region, the RDS instances that got no CloudWatch metrics
		Hashtable<String, Hashtable<String, ArrayList<Object>>> ptrStateHash = new Hashtable<String, Hashtable<String, ArrayList<Object>>>();
		if (ht_finalMetricValue != null && ht_finalMetricValue.size() > 0) {
			
			Enumeration<String> enm_rptNms = ht_finalMetricValue.keys();
			while (enm_rptNms.hasMoreElements()) {
				
				String rptNms = enm_rptNms.nextElement();
				
				Hashtable ht_rawData = (Hashtable) ht_finalMetricValue.get(rptNms);
				
				Hashtable<String, ArrayList<Object>> ht_RDSInfo = null;
				Hashtable<String, ArrayList<Object>> ht_instInfo = null;
				// Instance info is joined only when entries are keyed by DB instance identifier.
				// With any other filter, dbInfoArray stays null and the storage slots keep -5.0.
				if (filterName.equalsIgnoreCase("DBInstanceIdentifier")) {
					
					if(ht_rdsData != null && ht_rdsData.containsKey(rptNms)){
						
						ht_RDSInfo = new Hashtable<String, ArrayList<Object>>();
						ht_RDSInfo = (Hashtable<String, ArrayList<Object>>) ht_rdsData.get(rptNms);

						if (ht_RDSInfo != null) {
							// Working on a copy lets matched instances be removed below without
							// changing ht_rdsData. Whatever is left in the copy is an instance
							// that CloudWatch returned nothing for.
							ht_instInfo = (Hashtable<String, ArrayList<Object>>) ht_RDSInfo.clone();
						}
					}
				}
				
				String tmp_qrepName = "";
				String str_qReportName = "";
				Enumeration<String> enm = ht_rawData.keys();
				while (enm.hasMoreElements()) {
					
					ArrayList<Object> dbInfoArray = null;
					str_qReportName = enm.nextElement();
					
					if (rptNms != null && !str_qReportName.equalsIgnoreCase("")) {
						tmp_qrepName = rptNms + ":" + str_qReportName;
					}
					tmp_qrepName = tmp_qrepName.trim();

					// Removing the match joins each RDS instance to at most one CloudWatch entry
					// and keeps it out of the leftover pass below.
					if (ht_instInfo != null && ht_instInfo.containsKey(str_qReportName)) {
						dbInfoArray = ht_instInfo.get(str_qReportName);
						ht_instInfo.remove(str_qReportName);
					}

					// assign -5 as default to all the metrics

					double binLogDiskUsage = -5.0;
					double cpuUtil = -5.0;
					double swapUsage = -5.0;
					double readThroughput = -5.0;
					double writeThroughput = -5.0;
					double readIPOS = -5.0;
					double writeIPOS = -5.0;
					double networkReceiveThroughout = -5.0;
					double networkTransmitThrougput = -5.0;
					double readLatency = -5.0;
					double writeLatency = -5.0;
					double freeableMemory = -5.0;
					double freeStorageSpace = -5.0;
					double replicaLag = -5.0;
					double diskQueueDepth = -5.0;
					double dbConnections = -5.0;
					double cpuCreditUsage = -5.0;
					double cpuCreditBalance = -5.0;
					double allocatedStorage = -5.0;
					double damStoreRead = -5.0;
					double totalStorage = -5.0;
					double storageUsed = -5.0;
					double storageUsedPercent = -5.0;
					double totalMemory = -5.0;
					Hashtable ht_metrics = (Hashtable) ht_rawData.get(str_qReportName);

					Enumeration enm_metrics = ht_metrics.keys();
					while (enm_metrics.hasMoreElements()) {
						double val = -5.0;
						String metricName = (String) enm_metrics.nextElement();
						if (metricName == null)
							continue;

						Double meanValue = (Double) ht_metrics.get(metricName);
						// A null value leaves val at -5.0. Unscaled metrics take it unchanged, and
						// scaled metrics fail their val >= 0 guard and keep -5.0.
						if (meanValue != null)
							val = meanValue.doubleValue();

						if ((metricName.equalsIgnoreCase("CPUUtilization"))) {
							cpuUtil = val;
						} else if (metricName.equalsIgnoreCase("BinLogDiskUsage")) {
							//in bytes
							if(val >= 0){
							// Scaled metrics change only when val is non-negative, so the -5.0
							// marker is never divided. For example, 2097152 bytes of swap becomes
							// 2048.0 KB.
							binLogDiskUsage = (val / (1024)); // in KB
							}
						} else if (metricName.equalsIgnoreCase("SwapUsage")) {
							//In Bytes
							if(val >= 0){
							swapUsage = (val / (1024)); // in KB
							}
						} else if (metricName.equalsIgnoreCase("ReadThroughput")) {
							//Bytes/second
							if(val >= 0){
							readThroughput = (val / (1024)); // in KB/sec
							}
						} else if (metricName.equalsIgnoreCase("WriteThroughput")) {
							//Bytes per second
							if(val >= 0){
							writeThroughput = (val / (1024)); // in KB/sec
							}
						} else if (metricName.equalsIgnoreCase("FreeableMemory")) {
							if(val >= 0){
							// Divides by 1048576, so 1073741824 bytes becomes 1024.0 MB. This is
							// the same unit freeStorageSpace uses in the storage figures below.
							freeableMemory = (val / ((1024) * (1024))); // In MB
							}
						} else if (metricName.equalsIgnoreCase("WriteLatency")) {
							// Latencies, IOPS, queue depth, connections and credit values pass
							// through as returned, negative values included.
							writeLatency = val; // seconds
						} else if (metricName.equalsIgnoreCase("NetworkReceiveThroughput")) {
							//Bytes/second
							if(val >= 0){
							networkReceiveThroughout = (val / 1024); // in KB/sec
							}
						} else if (metricName.equalsIgnoreCase("NetworkTransmitThroughput")) {
							//Bytes per second
							if(val >= 0){
							networkTransmitThrougput = (val / 1024); // in KB/sec
							}
						} else if (metricName.equalsIgnoreCase("FreeStorageSpace")) {
							if(val >= 0){
							freeStorageSpace = (val / ((1024) * (1024))); // in MB
							}
						} else if (metricName.equalsIgnoreCase("ReplicaLag")) {
							//Seconds
							replicaLag = val; // seconds
						} else if (metricName.equalsIgnoreCase("DiskQueueDepth")) {
							diskQueueDepth = val;
						} else if (metricName.equalsIgnoreCase("WriteIOPS")) {
							writeIPOS = val;
						} else if (metricName.equalsIgnoreCase("ReadIOPS")) {
							readIPOS = val;
						} else if (metricName.equalsIgnoreCase("DatabaseConnections")) {
							dbConnections = val;
						} else if (metricName.equalsIgnoreCase("ReadLatency")) {
							readLatency = val; // seconds
						} else if (metricName.equalsIgnoreCase("CPUCreditUsage")) {
							cpuCreditUsage = val;
						} else if (metricName.equalsIgnoreCase("CPUCreditBalance")) {
							cpuCreditBalance = val;
						} 
						
					}// END WHILE ht_metrics
							
					if (filterName.equalsIgnoreCase("DBInstanceIdentifier")) {

						// Index 0 is read as allocated storage and index 1 as total storage. A
						// list with fewer than two items leaves both at -5.0.
						if(dbInfoArray != null && dbInfoArray.size() >= 2){					
							if(dbInfoArray.get(0)!=null){
								Double allocatedStrg = (Double)dbInfoArray.get(0);
								if(allocatedStrg!=null){
									allocatedStorage = allocatedStrg.doubleValue();
								}
							}
							
							if(dbInfoArray.get(1)!=null){
								Double totalStrgd = (Double)dbInfoArray.get(1);
								if(totalStrgd!=null){
									totalStorage = totalStrgd.doubleValue();
								}
							}
						}	
						
						// Runs only when both values are present. Total storage of 20 becomes
						// 20480 MB; with 5120 MB free, storageUsed is 15360 and storageUsedPercent
						// is 75.0, the used share of the total.
						if (totalStorage >= 0 && freeStorageSpace >= 0) {
							// in MB
							totalStorage = (totalStorage * 1024);
							// A total of zero skips the division. storageUsed and
							// storageUsedPercent then stay -5.0 while totalStorage is reported as
							// 0.
							if(totalStorage > 0) {
								storageUsed = (totalStorage - freeStorageSpace); // in MB
								storageUsedPercent =  ((storageUsed / totalStorage) * 100.0); // in Percentage
							}
						}
					}						

					// The layout has 22 fixed slots, numbered in the trailing comments. The
					// leftover pass below builds the same order, so slot N means the same quantity
					// on both paths.
					ArrayList<Double> al_tmp = new ArrayList<Double>();
					al_tmp.add(new Double(cpuCreditUsage));//1
					al_tmp.add(new Double(cpuCreditBalance));//2
					al_tmp.add(new Double(binLogDiskUsage));//3
					al_tmp.add(new Double(cpuUtil));//4							
					al_tmp.add(new Double(dbConnections));//5		
					al_tmp.add(new Double(diskQueueDepth));//6
					al_tmp.add(new Double(freeableMemory)); //7
					al_tmp.add(new Double(freeStorageSpace)); //8 
					al_tmp.add(new Double(replicaLag));//9
					al_tmp.add(new Double(swapUsage));//10
					al_tmp.add(new Double(readIPOS));//11
					al_tmp.add(new Double(writeIPOS));//12
					al_tmp.add(new Double(readLatency));//13
					al_tmp.add(new Double(writeLatency));//14
					al_tmp.add(new Double(readThroughput));//15
					al_tmp.add(new Double(writeThroughput));//16
					al_tmp.add(new Double(networkReceiveThroughout));//17
					al_tmp.add(new Double(networkTransmitThrougput));//18
					al_tmp.add(new Double(allocatedStorage));//19
					al_tmp.add(new Double(totalStorage));	//20	    
					al_tmp.add(new Double(storageUsed));//21
					al_tmp.add(new Double(storageUsedPercent));//22
								
					// Measures are keyed by the bare entry name from CloudWatch, which is also the
					// instance key used by the leftover pass.
					addNewMeasure(str_qReportName, al_tmp);	
				
				} // END WHILE TO GET qREPORT

				// Leftover instances of this region are kept for the later pass. An empty copy
				// means every instance had CloudWatch metrics.
				if (ht_instInfo != null && ht_instInfo.size() > 0) {
					ptrStateHash.put(rptNms, ht_instInfo);
				}
				
			}// END FOR REGION	
		}
			 
		// regions that RDS lists but CloudWatch returned no data for
		if (ht_rdsData != null) {
			Enumeration<String> enm_rdsRegions = ht_rdsData.keys();
			while (enm_rdsRegions.hasMoreElements()) {
				String rdsRegion = enm_rdsRegions.nextElement();
				// A region present in the CloudWatch result is skipped here, because its unmatched
				// instances were already gathered through ht_instInfo above.
				if (ht_finalMetricValue == null || !ht_finalMetricValue.containsKey(rdsRegion)) {
					Hashtable<String, ArrayList<Object>> ht_regionInfo = (Hashtable<String, ArrayList<Object>>) ht_rdsData.get(rdsRegion);
					if (ht_regionInfo != null && ht_regionInfo.size() > 0) {
						ptrStateHash.put(rdsRegion, ht_regionInfo);
					}
				}
			}
		}

		// instances known to RDS without CloudWatch metrics
		if (filterName.equalsIgnoreCase("DBInstanceIdentifier") && ptrStateHash != null && ptrStateHash.size() > 0) {
			Enumeration enm_RptNms = ptrStateHash.keys();
			
			while (enm_RptNms.hasMoreElements()) {
				String rptName = (String) enm_RptNms.nextElement();
				Hashtable ht_rawData = ptrStateHash.get(rptName);

				if (ht_rawData != null && ht_rawData.size() != 0) {
					String tmp_qrepName = "";
					String qrepName = "";						
					Enumeration rawData_qRptnames = ht_rawData.keys();						
					while (rawData_qRptnames.hasMoreElements()) {
						String str_qReportName = (String) rawData_qRptnames.nextElement();

						double binLogDiskUsage = -5.0;
						double cpuUtil = -5.0;
						double swapUsage = -5.0;
						double readThroughput = -5.0;
						double writeThroughput = -5.0;
						double readIPOS = -5.0;
						double writeIPOS = -5.0;
						double networkReceiveThroughout = -5.0;
						double networkTransmitThrougput = -5.0;
						double readLatency = -5.0;
						double writeLatency = -5.0;
						double freeableMemory = -5.0;
						double freeStorageSpace = -5.0;
						double replicaLag = -5.0;
						double diskQueueDepth = -5.0;
						double dbConnections = -5.0;
						double cpuCreditUsage = -5.0;
						double cpuCreditBalance = -5.0;
						double allocatedStorage = -5.0;
						double damStoreRead = -5.0;
						double totalStorage = -5.0;
						double storageUsed = -5.0;
						double storageUsedPercent = -5.0;
						double totalMemory = -5.0;

						// Each value is the RDS info list for an instance with no CloudWatch
						// metrics, so every CloudWatch slot stays -5.0.
						ArrayList<Object> dbInfoArray = (ArrayList<Object>) ht_rawData.get(str_qReportName);

						if (dbInfoArray != null && dbInfoArray.size() > 0) {
							Double allocatedStrg = (Double)dbInfoArray.get(0);
							if(allocatedStrg!=null){
								allocatedStorage = allocatedStrg.doubleValue();
							}
							Double totalStrgd = (Double)dbInfoArray.get(1);
							if(totalStrgd!=null){
								totalStorage = totalStrgd.doubleValue();
							}
							// freeStorageSpace is always -5.0 in this loop, so only totalStorage
							// is scaled to MB and the used values stay unset.
							if (totalStorage >= 0) {
								// in MB
								totalStorage = (totalStorage * 1024);
							}
						}

						ArrayList<Double> al_tmp = new ArrayList<Double>();
						al_tmp.add(new Double(cpuCreditUsage));
						al_tmp.add(new Double(cpuCreditBalance));
						al_tmp.add(new Double(binLogDiskUsage));
						al_tmp.add(new Double(cpuUtil));
						al_tmp.add(new Double(dbConnections));
						al_tmp.add(new Double(diskQueueDepth));
						al_tmp.add(new Double(freeableMemory));
						al_tmp.add(new Double(freeStorageSpace));
						al_tmp.add(new Double(replicaLag));
						al_tmp.add(new Double(swapUsage));
						al_tmp.add(new Double(readIPOS));
						al_tmp.add(new Double(writeIPOS));
						al_tmp.add(new Double(readLatency));
						al_tmp.add(new Double(writeLatency));
						al_tmp.add(new Double(readThroughput));
						al_tmp.add(new Double(writeThroughput));
						al_tmp.add(new Double(networkReceiveThroughout));
						al_tmp.add(new Double(networkTransmitThrougput));
						al_tmp.add(new Double(allocatedStorage));
						al_tmp.add(new Double(totalStorage));
						al_tmp.add(new Double(storageUsed));
						al_tmp.add(new Double(storageUsedPercent));
						// Uses the same 22-slot order as the matched path, keyed by instance
						// identifier.
						addNewMeasure(str_qReportName, al_tmp);	
					}
				}
			}
		}
	}

	/**
	 * Runs one poll with the command-line arguments and an empty parameter table, which
	 * computeMeasures does not read.
	 */
	public static void main(String args[]) {

		Hashtable ht_param = new Hashtable();
		AWSRegionRDSTest obj_astp = new AWSRegionRDSTest(args);

		obj_astp.computeMeasures(ht_param);

	}
}
