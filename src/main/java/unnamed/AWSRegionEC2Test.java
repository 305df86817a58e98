/*
 * Reports EC2 instance measures for a region by joining averaged AWS/EC2 CloudWatch readings from
 * getAWSMonitor with the instance states and volume counts built by getInstanceIdAndState. The
 * constructor reads the filter name from the EC2_filter_Name parameter, and only the filter
 * InstanceId yields a state table. computeMeasures adds one measure list per inner CloudWatch key,
 * taking state data for any key found in a copy of the state table and removing that key from the
 * copy. Ids left in the copy are then reported with their state and volume count.
 * getInstanceIdAndState also fills dd_volumeList, which AWSRegionEC2Test_DD reads for detail
 * lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSRegionEC2Test extends AWSEc2RegionBase {


	private String nameSpace = "AWS/EC2";
	/**
	 * Maps each metric name to its statistic and is shared by all instances; every EC2 metric here
	 * is requested as an Average.
	 */
	private static Hashtable measureType = null;
	private String filterName = "";
	private String serviceName = "EC2";
	private String excldRegion = ""; 
	/**
	 * Maps an instance id to its list of EBS volumes. getInstanceIdAndState fills it only for
	 * instances with at least one volume, and the _DD class reads it once computeMeasures has run.
	 */
	public Hashtable dd_volumeList = new Hashtable();

	
	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("CPUUtilization", "Average");
			measureType.put("CPUCreditUsage", "Average");
			measureType.put("CPUCreditBalance", "Average");
			measureType.put("NetworkIn", "Average");
			measureType.put("NetworkOut", "Average");
			measureType.put("DiskReadBytes", "Average");
			measureType.put("DiskWriteBytes", "Average");
			measureType.put("DiskReadOps", "Average");
			measureType.put("DiskWriteOps", "Average");
			measureType.put("StatusCheckFailed", "Average");
			measureType.put("StatusCheckFailed_Instance", "Average");
			measureType.put("StatusCheckFailed_System", "Average");
			measureType.put("NetworkPacketsIn", "Average");
			measureType.put("NetworkPacketsOut", "Average");
		}
	}

	public AWSRegionEC2Test(String args[]) {
		
		super(args);
		isNewDynamicInfoTest=true;
		// The empty initial filterName is only a default; it is replaced from the EC2_filter_Name
		// parameter before setTestMetrics. Any value other than InstanceId leaves every state code
		// and volume count at -5.0.
		filterName = getValueForParam("EC2_filter_Name");
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	@Override
	public void computeMeasures(Hashtable params) {
		// Combines the CloudWatch metrics with the instance states and reports one measure set per instance
		Hashtable awsMonitor = this.getAWSMonitor(); 
		
		CloudEc2Helper cloudEc2Helper=CloudEc2Helper.getCloudEc2Helper();
		ArrayList regionDetailsList = cloudEc2Helper.getRegionDetails(cInfo);
		
		Hashtable ec2InstanceData = cloudEc2Helper.getInstanceDetails(cInfo,regionDetailsList);		
		Hashtable instanceDetailsByState = getInstanceIdAndState(ec2InstanceData);
		
		Hashtable dummyDataObject = new Hashtable();
		
		// The state table is cloned so that removing matched ids below leaves the original table
		// intact. A null table leaves an empty copy, so no key gets state data.
		if( instanceDetailsByState != null ){
			
			dummyDataObject = (Hashtable) instanceDetailsByState.clone();
		}
		
		// Without CloudWatch data the method returns before anything is reported, including
		// instances known only from the state table.
		if( awsMonitor == null || awsMonitor.size() <= 0  ){
			
			return;			
		}
		
		Enumeration instanceIdEnumrt = awsMonitor.keys();
		 
				 
		while(instanceIdEnumrt.hasMoreElements()){
			
			String instanceId = (String)instanceIdEnumrt.nextElement();
			Hashtable metricData = (Hashtable) awsMonitor.get(instanceId);
			
			// A null entry ends the whole computation, skipping the remaining ids and the report
			// of unmatched instances.
			if(metricData == null)
			{
				
				return;
			}
			
			Enumeration metricEnumrt = metricData.keys();
			
			String day = "";
			String key = "";

			while(metricEnumrt.hasMoreElements()){
				
				String metricName = (String)metricEnumrt.nextElement();
				
				if((instanceId != null)&&!(metricName.equalsIgnoreCase(""))){
					
					key = instanceId+":"+metricName;
				}
				key = key.trim();						
				
				double cpuUtilization				= -5.0;
				double cpu_credit_usage				= -5.0;
				double cpu_credit_balance			= -5.0;
				double netIn						= -5.0;
				double netOut						= -5.0;
				double diskTotalReadBytes			= -5.0;
				double diskTotalWriteBytes			= -5.0;
				double diskReadOps					= -5.0;
				double diskWriteOps					= -5.0;
				double statusCheckFailed			= -5.0;
				double statusCheckFailed_Instance	= -5.0;
				double statusCheckFailed_System		= -5.0;
				double day1							= -5.0;
				double volumeCount					= -5.0;
				double networkPacketsIn				= -5.0;
				double networkPacketsOut			= -5.0;
				
				
				Hashtable temp = (Hashtable)metricData.get(metricName);
				Hashtable instanceState = null;
				
				if(dummyDataObject != null){

					// An inner key found in the state copy takes its state code and volume count
					// from that copy and is then removed. This keeps it out of the later report of
					// instances without CloudWatch data.
					if(dummyDataObject.containsKey(metricName)){
						
						ArrayList instanceStateList = (ArrayList)dummyDataObject.get(metricName);
						if((instanceStateList != null)&&(instanceStateList.size() >= 2)){
							Double day1C = (Double)instanceStateList.get(0);
							if(day1C != null)
								day1 = day1C.doubleValue();
							
							Double volumCountC = (Double)instanceStateList.get(1);
							if(volumCountC != null)
								volumeCount = volumCountC.doubleValue();
							
						}
						
						
						
						dummyDataObject.remove(metricName);
					}					
				}								
				
				Enumeration enmrt = temp.keys();				
				
				while(enmrt.hasMoreElements()){					
					
					double value = -5.0;
					String key1 = (String)enmrt.nextElement();
					
					if(key1 == null){
						continue;
					}
					
					Double mValue = (Double)temp.get(key1);
					if(mValue != null){
						value = mValue.doubleValue();
					}
					
					
					// Byte metrics are divided by 61440 and op counts by 60; for example, 122880
					// bytes gives 2.0 and 120 ops gives 2.0. Negative readings are skipped for
					// these six metrics, whereas the CPU, status-check and packet metrics are
					// copied as read, even when the value is -5.0.
					if(key1.equalsIgnoreCase("CPUUtilization")){
						
						cpuUtilization = value;					
						
					}else if(key1.equalsIgnoreCase("CPUCreditUsage")){
						
						cpu_credit_usage = value;						
						
					}else if(key1.equalsIgnoreCase("CPUCreditBalance")){
						
						cpu_credit_balance = value;						
						
					}else if(key1.equalsIgnoreCase("NetworkIn")){
						
						if(value >= 0){
							netIn = value/61440;
						}						
						
					}else if(key1.equalsIgnoreCase("NetworkOut")){
						
						if(value >= 0){
							netOut = value/61440;
						}						
					}else if(key1.equalsIgnoreCase("DiskReadBytes")){
						
						if(value >= 0){
							diskTotalReadBytes = value/61440;
						}						
						
					}else if(key1.equalsIgnoreCase("DiskWriteBytes")){
						
						if(value >= 0){
							diskTotalWriteBytes = value/61440;
						}						
						
					}else if(key1.equalsIgnoreCase("DiskReadOps")){
						
						if(value >= 0){
							diskReadOps = value/60.0;
						}
						
					}else if(key1.equalsIgnoreCase("DiskWriteOps")){
						
						if(value >= 0){
							diskWriteOps = value/60.0;
						}						
						
					}else if(key1.equalsIgnoreCase("StatusCheckFailed")){
						
						statusCheckFailed = value;						
						
					}else if(key1.equalsIgnoreCase("StatusCheckFailed_Instance")){
						
						statusCheckFailed_Instance = value;						
						
					}else if(key1.equalsIgnoreCase("StatusCheckFailed_System")){
						
						statusCheckFailed_System = value;						
						
					}else if(key1.equalsIgnoreCase("NetworkPacketsIn")){
						
						networkPacketsIn = value;						
						
					}else if(key1.equalsIgnoreCase("NetworkPacketsOut")){
						
						networkPacketsOut = value;
					}
					
				}
				
				

			
				// Builds fourteen values in a fixed order starting with the state code. The two
				// packet counts are appended only when measureCount exceeds 14, which gives 16
				// values.
				ArrayList resultSet = new ArrayList();
				resultSet.add(new Double(day1));
				resultSet.add(new Double(cpu_credit_balance));
				resultSet.add(new Double(cpu_credit_usage));
				resultSet.add(new Double(cpuUtilization));
				resultSet.add(new Double(diskTotalReadBytes));
				resultSet.add(new Double(diskReadOps));
				resultSet.add(new Double(diskTotalWriteBytes));
				resultSet.add(new Double(diskWriteOps));
				resultSet.add(new Double(netIn));
				resultSet.add(new Double(netOut));
				resultSet.add(new Double(statusCheckFailed));
				resultSet.add(new Double(statusCheckFailed_Instance));
				resultSet.add(new Double(statusCheckFailed_System));
				resultSet.add(new Double(volumeCount));
				
				if(measureCount > 14){
					resultSet.add(new Double(networkPacketsIn));
					resultSet.add(new Double(networkPacketsOut));
				}
				
				
				addNewMeasure(metricName, resultSet);
				
				
			
			}
			// instances without CloudWatch data are reported with their state and volume count only
			if(dummyDataObject != null && dummyDataObject.size() > 0 ){
				
				// Runs inside the loop over CloudWatch ids, after the current id's metrics have
				// been added. Each unmatched id is reported under its own id, with its values in
				// the same positions as the list above.
				double diskTotalReadBytes2 = -5.0;
				double diskTotalWriteBytes2 = -5.0;
				double cpuUtilisation2 = -5.0;
				double cpuCreditUsage2 = -5.0;
				double cpuCreditBalance2 = -5.0;
				double netIn2 = -5.0;
				double netOut2 = -5.0;			
				double diskReadOps2 = -5.0;
				double diskWriteOps2 = -5.0;	
				double statusCheckFailed2 = -5.0;
				double statusCheckFailed_Instance2 = -5.0;
				double statusCheckFailed_System2 = -5.0;	
				double day1_2			= -5.0;
				double volumeCount2			= -5.0;
				double networkPacketsIn				= -5.0;
				double networkPacketsOut			= -5.0;
				Enumeration enmrt1 = dummyDataObject.keys();
				
				while(enmrt1.hasMoreElements()){
					
					String instanceId1 = (String)enmrt1.nextElement();
					
					ArrayList volumeCount2C = (ArrayList)dummyDataObject.get(instanceId1);
					if(volumeCount2C != null && volumeCount2C.size() > 0 ){										
						
						Double dayC = (Double) volumeCount2C.get(0);
						if(dayC != null)
							day1_2 = dayC.doubleValue();
						
						Double daysC = (Double) volumeCount2C.get(1);
						if(daysC != null)
							volumeCount2 = daysC.doubleValue();
					}					
					
					String key1 = instanceId+":"+instanceId1;
					
					ArrayList measures = new ArrayList();
					
					measures.add(new Double(day1_2));
					measures.add(new Double(cpuCreditBalance2));
					measures.add(new Double(cpuCreditUsage2));
					measures.add(new Double(cpuUtilisation2));
					measures.add(new Double(diskTotalReadBytes2));
					measures.add(new Double(diskReadOps2));
					measures.add(new Double(diskTotalWriteBytes2));
					measures.add(new Double(diskWriteOps2));
					measures.add(new Double(netIn2));
					measures.add(new Double(netOut2));
					measures.add(new Double(statusCheckFailed2));
					measures.add(new Double(statusCheckFailed_Instance2));
					measures.add(new Double(statusCheckFailed_System2));
					measures.add(new Double(volumeCount2));		
					
					if(measureCount > 14){
						measures.add(new Double(networkPacketsIn));
						measures.add(new Double(networkPacketsOut));
					}
					
					addNewMeasure(instanceId1, measures);				
				}
			}
		}
		
		
	}	
		
	/**
	 * Builds a table from instance id to [state code, volume count] out of the per-key lists of
	 * CloudInstances. It returns null when filterName is not InstanceId (compared
	 * case-insensitively) or when the input is null or empty. It also stores each instance's
	 * volume list in dd_volumeList.
	 */
	public Hashtable getInstanceIdAndState(Hashtable instanceDetailsHashTable){	
		
		if(!filterName.equalsIgnoreCase("InstanceId")){
			
			return null;
		}
		
		if( instanceDetailsHashTable == null || instanceDetailsHashTable.size() == 0){
			
			return null;
		}
		
		ArrayList excludedListList = null;
		
		//Exclusion code
		
		if(cInfo != null){				
			// Exclusion entries come from cInfo; when there are none, every instance is kept.
			excludedListList = cInfo.getExcludedInstances();			
		}
		
		Hashtable instanceIdAndState = new Hashtable();
		
		try{			
			Enumeration enmrtKey = instanceDetailsHashTable.keys();
			
			while(enmrtKey.hasMoreElements()){
				
				String key = (String)enmrtKey.nextElement();
				
				ArrayList list = (ArrayList)instanceDetailsHashTable.get(key);
				
				if(list == null){
					
					continue;
				}
				for(int i = 0 ; i < list.size() ; i++){
					
					CloudInstances cInstance = (CloudInstances)list.get(i);					
					
					String instanceId = cInstance.getInstanceId();
					String instanceState = cInstance.getInstanceState();
					
					//Exclusion code
					if((cInfo == null) || (excludedListList == null) || (excludedListList.size() <= 0)){					
					}else{						
						
						
						boolean exclusionStatus = false;
						int excludeCount = excludedListList.size();
						
						for(int eCount = 0 ; eCount < excludeCount ; eCount++){
							
							String excludeRegionName = (String)excludedListList.get(eCount);
							if(excludeRegionName == null){
								
								continue;
							}							
							// An instance is skipped when isPatternMatch reports a match against
							// any non-null exclusion entry, and the first match ends the scan.
							boolean isMatched = isPatternMatch(instanceId, excludeRegionName);
							if(isMatched){
								
								exclusionStatus = true;
								break;
							}
						}
						if(exclusionStatus){
							
							continue;
						}
					}
					
					// States are matched case-insensitively: running gives 1, pending 2,
					// terminated 3, shutting-down 4, stopping 5 and stopped 0. Any other or null
					// state stays at -5.0.
					double ec2InstanceCurrentState = -5.0;
					
					if(instanceState != null){
						
						if(instanceState.equalsIgnoreCase("running")){
							
							ec2InstanceCurrentState = 1;
							
						}else if(instanceState.equalsIgnoreCase("pending")){
							
							ec2InstanceCurrentState = 2;
							
						}else if(instanceState.equalsIgnoreCase("terminated")){
							
							ec2InstanceCurrentState = 3;
							
						}else if(instanceState.equalsIgnoreCase("shutting-down")){
							
							ec2InstanceCurrentState = 4;
							
						}else if(instanceState.equalsIgnoreCase("stopping")){
							
							ec2InstanceCurrentState = 5;
							
						}else if(instanceState.equalsIgnoreCase("stopped")){
							
							ec2InstanceCurrentState = 0;						
						}						
						
					}
					
					ArrayList temp = cInstance.getEBSVolumeForEC2();
					int count = temp.size();	
					if((temp != null)&&(temp.size() > 0)){
						dd_volumeList.put(instanceId,temp);
					}
					
					// Position 0 holds the state code and position 1 the volume count, which is
					// the order computeMeasures reads. For example, a running instance with two
					// volumes gives [1.0, 2.0].
					ArrayList dummy = new ArrayList();
					dummy.add(new Double(ec2InstanceCurrentState));
					dummy.add(new Double(count));
					
					
					instanceIdAndState.put(instanceId, dummy);					
				}
			}
		}catch(Exception e){
			// On an exception, the entries added so far are still returned.
			System.out.println(reportingName+" [AWSRegionEC2Test] exception occured in getInstanceIdAndState method");
			e.printStackTrace();
		}
		return instanceIdAndState;		
	}

	public static void main(String arg[]){
 
		// Builds the test from command-line arguments and runs one computeMeasures pass with empty
		// parameters.
		AWSRegionEC2Test ec2=new AWSRegionEC2Test(arg);
		ec2.computeMeasures(new Hashtable());
	 
	}
}
