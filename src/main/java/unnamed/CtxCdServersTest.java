/*
 * Turns broker machine rows into per-machine, per-delivery-group and overall measures for
 * multi-session machines. computeMeasures runs collectMetrics, then getServerMachineDetails groups
 * rows of at least 44 fields by delivery group, keeping only MultiSession rows. Each row yields
 * ten measures under its OS type field, or under "group:OS type" when Report_by_delivery_group is
 * set. Each group also gets a "group:All" row, and the whole set gets a "Summary" row. machHash
 * keeps each reported row under the same key, and the detail class reads it from there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxCdServersTest extends CtxCdSiteTestBase
{

 /**
  * Maps each reported key to its raw row; Hashtable.put replaces on a repeated key, so only the
  * last machine written under a key stays.
  */
 public Hashtable machHash = new Hashtable();
 private boolean isReportByDeliveryGroup = false;

 public CtxCdServersTest(String[] args) {
	super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
	needAgentlessDD = true;
        // Only "true" or "yes", trimmed and in any case, turn grouping on; a missing parameter or
        // any other text leaves it off.
        String value=this.getValueForParam("Report_by_delivery_group");
        if(value!=null&&(value.trim().equalsIgnoreCase("true")||value.trim().equalsIgnoreCase("yes"))){
                isReportByDeliveryGroup = true;
        }else{
                isReportByDeliveryGroup = false;
        }
 }

 /**
  * Drops the rows held for the detail class by putting in a fresh empty table.
  */
 public void freeTest() {
	 machHash = new Hashtable();
 }

 /**
  * Adds measures at three levels in one pass. Any exception is logged with its stack trace, and
  * measures already added before it stay added.
  */
 public void computeMeasures(Hashtable previousValues) {
    try {
		double powerState = 0.0;
		// -5 stays in a maintenance slot when its source field is null; the group and Summary rows
		// also put -5 in their first four slots.
		double isMaintenanceMode = -5;
		double isInMaintenanceMode = -5;
		double isPreparingForMaintenanceMode = -5;
		double lastConnectionDuration = 0.0;
		double totalSessionCount = 0.0;
		double cpuUsage = 0.0;
		double memoryUsage = 0.0;
		double diskUsage =0.0;
		double sessionCount =0.0;

		double sumLastConnectionDuration = 0.0;
		double sumTotalSessionCount = 0.0;
		double sumCpuUsage = 0.0;
		double sumMemoryUsage = 0.0;
		double sumDiskUsage =0.0;
		double sumSessionCount =0.0;

		String powerStateS = null;
		String ipAddress = null;
		String isMaintenanceModeS = null;
		String isInMaintenanceModeS = null;
		String isPreparingForMaintenanceModeS = null;
		String metrics = null;
		String totalSessionCountS = null;
		String serverOsTypeS = null;

		// Counts machines in all groups whose power state parses to 0, 3 or 9; this is the divisor
		// of the Summary averages, while the sums take in every machine.
		double poweredONMachCount = 0.0;
		// Reset before collecting so rows from an earlier run do not linger when this run returns
		// early.
		machHash = new Hashtable();
		collectMetrics();
		// Nothing is reported, not even a Summary row, when collection gave no output or no
		// multi-session rows were grouped.
		if(ctxCdOutputHash==null||ctxCdOutputHash.size()==0)
			return;
		Hashtable serverMachinesHash = getServerMachineDetails();
		if(serverMachinesHash==null||serverMachinesHash.size()==0){
			System.out.println("[" + entity + "] serverMachinesHash is empty ");
			return ;
		}

                Enumeration enumeration = serverMachinesHash.keys();
                String deliveryGroupName =null;
		ArrayList serverMachinesList = null;
		while(enumeration.hasMoreElements()){
			deliveryGroupName = (String)enumeration.nextElement();
			serverMachinesList = (ArrayList)serverMachinesHash.get(deliveryGroupName);
			if(serverMachinesList==null)
				continue ;
			ArrayList serverMachineDetails =null;

                        // Per-group copies of the sums, reset for each delivery group so its
                        // ":All" row covers only that group's machines.
                        double _sumLastConnectionDuration = 0.0;
                        double _sumTotalSessionCount = 0.0;
                        double _sumCpuUsage = 0.0;
                        double _sumMemoryUsage = 0.0;
                        double _sumDiskUsage =0.0;
                        double _sumSessionCount =0.0;
                        double _poweredONMachCount = 0.0;

			int maxListSize=serverMachinesList.size();
			for(int i=0;i<maxListSize;i++){
				// Every per-machine value is reset here so a null field in this row cannot carry
				// over the previous machine's value.
				powerState = 0.0;
				isMaintenanceMode = -5;
				isInMaintenanceMode = -5;
				isPreparingForMaintenanceMode = -5;
				lastConnectionDuration = 0.0;
				totalSessionCount = 0.0;
				cpuUsage = 0.0;
				memoryUsage = 0.0;
				diskUsage =0.0;
				sessionCount =0.0;
				powerStateS = null;
				ipAddress = null;
				isMaintenanceModeS = null;
				isInMaintenanceModeS = null;
				isPreparingForMaintenanceModeS = null;
				metrics = null;
				totalSessionCountS = null;
				serverOsTypeS = null;

			serverMachineDetails = (ArrayList)serverMachinesList.get(i);
			if(serverMachineDetails==null||serverMachineDetails.size()<44)
				continue ;
			// Fields are read by fixed position: 4 power state, 7 OS type, 12, 14 and 34 the
			// maintenance flags, 21 the value summed as lastConnectionDuration, 39 total sessions,
			// 40 the packed metrics.
			powerStateS = (String)serverMachineDetails.get(4);
			serverOsTypeS = (String) serverMachineDetails.get(7);
			isMaintenanceModeS = (String)serverMachineDetails.get(12);
			isInMaintenanceModeS = (String)serverMachineDetails.get(14);
			ipAddress = (String)serverMachineDetails.get(21);
			isPreparingForMaintenanceModeS = (String)serverMachineDetails.get(34);
			totalSessionCountS = (String)serverMachineDetails.get(39);
			metrics = (String)serverMachineDetails.get(40);

			if(powerStateS!=null){
				powerState = getPowerState(powerStateS);
				if(powerState==0.0||powerState==3.0||powerState==9.0){
					poweredONMachCount++;
                                        _poweredONMachCount++;
				}
			}
			if(isMaintenanceModeS!=null){
				isMaintenanceMode = getBooleanValueOfString(isMaintenanceModeS);
			}
			if(isPreparingForMaintenanceModeS!=null){
				isPreparingForMaintenanceMode = getBooleanValueOfString(isPreparingForMaintenanceModeS);
			}
			if(isInMaintenanceModeS!=null){
				isInMaintenanceMode=getBooleanValueOfString(isInMaintenanceModeS);
			}
			if(ipAddress!=null){
				lastConnectionDuration = getDoubleValueOfString(ipAddress);
			}
			totalSessionCount = getDoubleValueOfString(totalSessionCountS);

			// Metrics are "#"-separated name:value pairs, with "-" or empty meaning none. Names
			// match by substring in the order sessioncount, cpu, memory, disk, and a later pair of
			// one kind overwrites an earlier one. Negative values and pairs without a colon are
			// skipped. Example: "CPU:2500#Memory:4000" gives cpuUsage 2500 and memoryUsage 4000.
			if(metrics!=null && metrics.length()>0 && !metrics.equals("-")) {
				StringTokenizer metricsTokens = new StringTokenizer(metrics, "#");
				int tokensCount = metricsTokens.countTokens();
				if(tokensCount>0){
					while(metricsTokens.hasMoreTokens()) {
						String tempString = metricsTokens.nextToken();
						int idx = tempString.indexOf(":");
						if(idx == -1)
						continue;
						String metricName = tempString.substring(0, idx);
						String metricValue = tempString.substring(idx+1);
						if(metricValue != null && metricValue.length() > 0) {
						double metricValueDbl = getDoubleValueOfString(metricValue);
						if (metricValueDbl < 0) continue;

						String mName = metricName.toLowerCase();
						if(mName.indexOf("sessioncount")>=0){
							sessionCount = metricValueDbl;
						} else if(mName.indexOf("cpu")>=0) {
							cpuUsage = metricValueDbl;
						} else if(mName.indexOf("memory")>=0) {
							memoryUsage = metricValueDbl;
						} else if(mName.indexOf("disk")>=0) {
							diskUsage = metricValueDbl;
						}
					}
				}
			}
		}
				//Summary for Servers by whole farm
				sumLastConnectionDuration+=lastConnectionDuration;
				// Sums take the raw values, before the division below, and include machines that
				// are not powered on.
				sumTotalSessionCount+=totalSessionCount;
				sumCpuUsage+=cpuUsage;
				sumMemoryUsage+=memoryUsage;
				sumDiskUsage+=diskUsage;
				sumSessionCount+=sessionCount;

                                //Summary by deliveryGroup
                                _sumLastConnectionDuration+=lastConnectionDuration;
                                _sumTotalSessionCount+=totalSessionCount;
                                _sumCpuUsage+=cpuUsage;
                                _sumMemoryUsage+=memoryUsage;
                                _sumDiskUsage+=diskUsage;
                                _sumSessionCount+=sessionCount;
				// Per-machine values are divided by 100 and then capped at 100; zero and negatives
				// stay as they are. Example: cpu 2500 becomes 25, and 15000 becomes 150, capped to
				// 100.
				if(totalSessionCount>0){
					totalSessionCount=totalSessionCount/100;
				}
				if(cpuUsage > 0 ){
					cpuUsage = cpuUsage/100;
				}
				if(memoryUsage > 0){
					memoryUsage = memoryUsage/100;
				}
				if(diskUsage > 0){
					diskUsage = diskUsage/100;
				}
				if(sessionCount > 0){
					sessionCount = sessionCount/100;
				}

				if(totalSessionCount > 100){
					totalSessionCount = 100;
				}
				if(cpuUsage > 100){
					cpuUsage = 100;
				}
				if(memoryUsage > 100){
					memoryUsage = 100;
				}
				if(diskUsage > 100){
					diskUsage = 100;
				}
				if(sessionCount > 100){
					sessionCount = 100;
				}
                                // The same key goes to both machHash and addNewMeasure, so the
                                // detail class can find this row by the name the measures carry.
                                String thisEntity=serverOsTypeS;
                                if(isReportByDeliveryGroup)
                                	thisEntity=deliveryGroupName + ":" + serverOsTypeS;
				machHash.put(thisEntity,serverMachineDetails);
				ArrayList measures = new ArrayList();
				// Slot order is power state, maintenance, preparing for maintenance, in
				// maintenance, then the five usage values and session count; the group and Summary
				// rows use the same ten slots.
				measures.add(new Double(powerState));
				measures.add(new Double(isMaintenanceMode));
				measures.add(new Double(isPreparingForMaintenanceMode));
				measures.add(new Double(isInMaintenanceMode));
				measures.add(new Double(lastConnectionDuration));
				measures.add(new Double(totalSessionCount));
				measures.add(new Double(cpuUsage));
				measures.add(new Double(memoryUsage));
				measures.add(new Double(diskUsage));
				measures.add(new Double(sessionCount));
				addNewMeasure(thisEntity,measures);
                        }
                        // Summary by delivery group
                	if(_poweredONMachCount > 0)	{
				if(_sumTotalSessionCount > 0)
					_sumTotalSessionCount =_sumTotalSessionCount/(_poweredONMachCount*100);
				if(_sumCpuUsage > 0)
					_sumCpuUsage =_sumCpuUsage/(_poweredONMachCount*100);
				if(_sumMemoryUsage > 0)
					_sumMemoryUsage =_sumMemoryUsage/(_poweredONMachCount*100);
				if(_sumDiskUsage > 0)
					_sumDiskUsage =_sumDiskUsage/(_poweredONMachCount*100);
				if(_sumSessionCount > 0)
					_sumSessionCount =_sumSessionCount/(_poweredONMachCount*100);
			}
                        String _deliveryGroupName = deliveryGroupName + ":All";
			ArrayList _allMeasures = new ArrayList();
			_allMeasures.add(new Double(-5));
			_allMeasures.add(new Double(-5));
			_allMeasures.add(new Double(-5));
			_allMeasures.add(new Double(-5));
                        _allMeasures.add(new Double(_sumLastConnectionDuration));
			_allMeasures.add(new Double(_sumTotalSessionCount));
			_allMeasures.add(new Double(_sumCpuUsage));
			_allMeasures.add(new Double(_sumMemoryUsage));
			_allMeasures.add(new Double(_sumDiskUsage));
			_allMeasures.add(new Double(_sumSessionCount));
			addNewMeasure(_deliveryGroupName,_allMeasures);

		}
                // The Summary row follows the same rule over all groups, with poweredONMachCount
                // as divisor.
                if(poweredONMachCount>0){
			if(sumTotalSessionCount > 0)
				sumTotalSessionCount =sumTotalSessionCount/(poweredONMachCount*100);
			if(sumCpuUsage > 0)
				sumCpuUsage =sumCpuUsage/(poweredONMachCount*100);
			if(sumMemoryUsage > 0)
				sumMemoryUsage =sumMemoryUsage/(poweredONMachCount*100);
			if(sumDiskUsage > 0)
				sumDiskUsage =sumDiskUsage/(poweredONMachCount*100);
			if(sumSessionCount > 0)
				sumSessionCount =sumSessionCount/(poweredONMachCount*100);
		}
		ArrayList measures = new ArrayList();
		measures.add(new Double(-5));
		measures.add(new Double(-5));
		measures.add(new Double(-5));
		measures.add(new Double(-5));
		measures.add(new Double(sumLastConnectionDuration));
		measures.add(new Double(sumTotalSessionCount));
		measures.add(new Double(sumCpuUsage));
		measures.add(new Double(sumMemoryUsage));
		measures.add(new Double(sumDiskUsage));
		measures.add(new Double(sumSessionCount));
		addNewMeasure("Summary",measures);

    } catch(Exception e) {
       String errorMsg = EgInstallInfo.getStackTraceAsString(e);
       logToErrorFile("ERROR", entity, errorMsg);
    }
 }

 // Groups the multi-session machines by delivery group
 private Hashtable getServerMachineDetails(){
     	Hashtable serverMachinesHash = new Hashtable();
     	try{
		// Rows come from ctxCdOutputHash under reportingName + ":BrokerMachines"; a missing or
		// empty list gives an empty table.
		ArrayList list = (ArrayList)ctxCdOutputHash.get(reportingName+":"+"BrokerMachines");
		if(list==null||list.size()==0)
			return serverMachinesHash;
		ArrayList serverMachineDetails = null;
		ArrayList serverMachinesList = null;
                String deliveryGroupName = null;
                String serverOsTypeS = null;
		int listSize = list.size();
		for(int i=0; i<listSize; i++){
			serverMachineDetails = (ArrayList)list.get(i);
			if(serverMachineDetails==null||serverMachineDetails.size()<44)
				continue;
			// Rows are left out when field 1 (group) or field 7 (OS type) is null, empty or "-".
			deliveryGroupName =(String)serverMachineDetails.get(1);
			if(deliveryGroupName == null || deliveryGroupName.trim().equals("-") || deliveryGroupName.length()==0)
				continue;
			serverOsTypeS = (String) serverMachineDetails.get(7);
                        if(serverOsTypeS== null|| serverOsTypeS.trim().equals("-") ||serverOsTypeS.length()==0)
				continue;

                        String serverSessionType = (String) serverMachineDetails.get(24);
                        // Only rows whose field 24 equals MultiSession, ignoring case, are
                        // appended, in source order, to their group's list. A null there throws,
                        // and the catch returns the groups gathered so far.
                        if(serverSessionType.equalsIgnoreCase("MultiSession")){
                                serverMachinesList = (ArrayList)serverMachinesHash.get(deliveryGroupName);
		        	if(serverMachinesList==null)
                                	serverMachinesList = new ArrayList();
		        	serverMachinesList.add(serverMachineDetails);
                                serverMachinesHash.put(deliveryGroupName,serverMachinesList);
  			}
		}
    	} catch(Exception e) {
    	}
	return serverMachinesHash;
 }

 public static void main(String[] args) {
    System.out.println("Hello World!");
 }
}
