/*
 * Collects Amazon EMR CloudWatch metrics and turns them into one list of 26 values per instance. A
 * static table names each metric with the "Average" statistic. The constructor hands that table to
 * setTestMetrics, together with the namespace, service name and a configured filter.
 * computeMeasures then walks the nested result of getAWSMonitor, picks each metric out of a
 * per-instance table, converts byte counts to KB and passes a fixed-order list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEMapReduceTest extends AWSEc2CloudBase {
	
	private String nameSpace ="AWS/ElasticMapReduce";
	/**
	 * Shared by all instances and filled once, when the class is initialized. All 26 metrics
	 * request the "Average" statistic. The order in which they are put here does not matter, since
	 * Hashtable keeps no order; the output order is set by computeMeasures.
	 */
	private static Hashtable measureType ;
	/**
	 * Set in the constructor from the MapReduce_filter_Name parameter.
	 */
	private String filterName ="";
	
	private String serviceName ="ElasticMapReduce";
	
	static{
		if(measureType == null){
			measureType = new Hashtable();
			   // Job Flow Metrics
			measureType.put("IsIdle", "Average");
			measureType.put("JobsFailed", "Average");
			measureType.put("JobsRunning", "Average");
			measureType.put("MapTasksRunning", "Average");
			measureType.put("MapTasksRemaining", "Average");
			measureType.put("MapSlotsOpen", "Average");
			measureType.put("RemainingMapTasksPerSlot", "Average");
			measureType.put("ReduceTasksRunning", "Average");
			measureType.put("ReduceTasksRemaining", "Average");
			measureType.put("ReduceSlotsOpen", "Average");
			
			
			// Cluster Status Metrics
			measureType.put("CoreNodesPending", "Average");
			measureType.put("CoreNodesRunning", "Average");
			measureType.put("LiveDataNodes", "Average");
			measureType.put("LiveTaskTrackers", "Average");
			measureType.put("TaskNodesPending", "Average");
			measureType.put("TaskNodesRunning", "Average");
			
			
			// S3 Filesystem Metrics
			measureType.put("S3BytesRead", "Average");
			measureType.put("S3BytesWritten", "Average");
			
			// HDFS Metrics
			measureType.put("HDFSUtilization", "Average");
			measureType.put("HDFSBytesRead", "Average");
			measureType.put("HDFSBytesWritten", "Average");
			measureType.put("MissingBlocks", "Average");
			measureType.put("TotalLoad", "Average");
			

			
		    // Backup Metrics
			measureType.put("BackupFailed","Average");
			measureType.put("MostRecentBackupDuration","Average");
			measureType.put("TimeSinceLastSuccessfulBackup","Average");
		
		}	
	}
	
	/**
	 * getValueForParam is called only after super(argus) has run. filterName is read before
	 * setTestMetrics because it is one of that call's arguments.
	 */
	public AWSEMapReduceTest(String argus[]){
		super(argus);

		
		isNewDynamicInfoTest = true;
		
		filterName = getValueForParam("MapReduce_filter_Name");
		
		setTestMetrics(nameSpace,serviceName,measureType,filterName );
	}
	
	
	/**
	 * Reads the getAWSMonitor result as key, then element, then metric name mapped to a Double.
	 * Each element with a non-empty metric table yields one addNewMeasure call.
	 */
	public void computeMeasures(Hashtable target) {
		
		Hashtable measure = getAWSMonitor();
		// A null or empty result is printed, and the method returns without adding measures.
		if(measure ==null || measure.size()==0){
			System.out.println(reportingName+" [AWSEMapReduceTest] value : "+ measure);
			return;
		}
		
		if(measure !=null && measure.size()>0){
			Enumeration keys =measure.keys();
			while(keys.hasMoreElements()){
				String key = (String) keys.nextElement();
				Hashtable  value = (Hashtable) measure.get(key);
				// A null inner table returns from the whole method, so keys not yet enumerated
				// produce no measures.
				if(value==null){
					return;
				}
				Enumeration elements = value.keys();
				String instance ="";
				while(elements.hasMoreElements()){
					String element = (String) elements.nextElement();
				
					// For example, key "j-1" and element "i-2" give instance "j-1:i-2".
					if(key !=null && !element.equalsIgnoreCase("")){
						instance = key+":"+element;
					}
					instance = instance.trim();
					
					// Every slot starts at -5, so a metric that is missing from the table, or
					// present with a null value, is reported as -5.
					double diskWrite = -5;
					double diskUsed = -5;
					double diskRead = -5;
					double diskUtilized = -5;
					
					double hddbyteWrite= -5;
					double hddbyteRead = -5;
					double hddUtilized = -5;
					double mmry = -5;
					
					double secAvail = -5;
					double status_fail = -5;
					double secSevere = -5;
					double secError = -5;
					
					double secCapacity = -5;
					double secWarning = -5;
					
					double s3BytesRead = -5;
					double s3BytesWritten = -5;
					double hdfsBytesRead = -5;
					double hdfsBytesWritten = -5;
					double hdfsUtilization = -5;
					double missingBlocks = -5;
					double totalLoad = -5;
					
					
					double bckupFailed= -5;
					double mostRecentBckupDuration = -5;
					double timeSinceLastBckupSucess = -5;
					
					
					double slow = -5,loadAverage = -5;
					
					
					Hashtable serviceTable = (Hashtable) value.get(element);
					// An element without metric data is skipped, and no list is added for it.
					if(serviceTable ==null || serviceTable.size()==0){
						continue;
					}
					Enumeration serviceTableKeys = serviceTable.keys();
					while(serviceTableKeys.hasMoreElements()){
						
						String serviceTableKey =(String)serviceTableKeys.nextElement();
						if(serviceTableKey==null)continue;
					
						double v = -5;
						
						// Values must be Double; any other type throws ClassCastException here.
						Double vd = (Double) serviceTable.get(serviceTableKey);
						if(vd != null ) {
							v = vd.doubleValue();
						}
						
						// Metric names are matched case-insensitively, and names not listed here
						// are ignored. The branches decide which variable holds each metric:
						// IsIdle goes into loadAverage, JobsFailed into diskWrite, and so on.
						if(serviceTableKey.equalsIgnoreCase("IsIdle")){
							loadAverage = v;
						}else if(serviceTableKey.equalsIgnoreCase("JobsFailed")){
							diskWrite = v;
						}else if(serviceTableKey.equalsIgnoreCase("JobsRunning")){
							diskUsed = v;
						}else if(serviceTableKey.equalsIgnoreCase("MapTasksRunning")){
							diskRead = v;
						}else if(serviceTableKey.equalsIgnoreCase("MapTasksRemaining")){
							diskUtilized = v;
						}else if(serviceTableKey.equalsIgnoreCase("MapSlotsOpen")){
							hddbyteWrite = v;
						}else if(serviceTableKey.equalsIgnoreCase("RemainingMapTasksPerSlot")){
							hddbyteRead = v;
						}else if(serviceTableKey.equalsIgnoreCase("ReduceTasksRunning")){
							hddUtilized = v;
						}else if(serviceTableKey.equalsIgnoreCase("ReduceTasksRemaining")){
							slow = v;
						}else if(serviceTableKey.equalsIgnoreCase("ReduceSlotsOpen")){
							mmry = v;
						}else if(serviceTableKey.equalsIgnoreCase("CoreNodesPending")){
							secAvail = v;
						}else if(serviceTableKey.equalsIgnoreCase("CoreNodesRunning")){
							status_fail = v;
						}else if(serviceTableKey.equalsIgnoreCase("LiveDataNodes")){
							secSevere = v;
						}else if(serviceTableKey.equalsIgnoreCase("TaskNodesPending")){
							secError = v;
						}else if(serviceTableKey.equalsIgnoreCase("TaskNodesRunning")){
							secCapacity = v;
						}else if(serviceTableKey.equalsIgnoreCase("LiveTaskTrackers")){
							secWarning = v;
						}else if(serviceTableKey.equalsIgnoreCase("S3BytesRead")){
							// bytes to KB
							if(v >= 0){
								// Only non-negative values are divided. So 2048 bytes becomes 2.0
								// KB, while a missing value stays -5 instead of becoming
								// -0.0048828125.
								s3BytesRead = v / 1024;
							}
						}else if(serviceTableKey.equalsIgnoreCase("S3BytesWritten")){
							if(v >= 0){
								s3BytesWritten = v / 1024;
							}
						}else if(serviceTableKey.equalsIgnoreCase("HDFSBytesRead")){
							if(v >= 0){
								hdfsBytesRead = v / 1024;
							}
						}else if(serviceTableKey.equalsIgnoreCase("HDFSBytesWritten")){
							if(v >= 0){
								hdfsBytesWritten = v / 1024;
							}
						}else if(serviceTableKey.equalsIgnoreCase("HDFSUtilization")){
							hdfsUtilization = v;
						}else if(serviceTableKey.equalsIgnoreCase("MissingBlocks")){
							missingBlocks = v;
						}else if(serviceTableKey.equalsIgnoreCase("TotalLoad")){
							totalLoad = v;
						}else if(serviceTableKey.equalsIgnoreCase("BackupFailed")){
							bckupFailed           = v ;
						}else if(serviceTableKey.equalsIgnoreCase("MostRecentBackupDuration")){
							mostRecentBckupDuration           = v ;
						}else if(serviceTableKey.equalsIgnoreCase("TimeSinceLastSuccessfulBackup")){
							timeSinceLastBckupSucess = v ;
						}
					}
					
					// The 26 zero-based positions follow the metric order of the branches above.
					// The one exception is that TaskNodesRunning sits at position 14, before
					// LiveTaskTrackers at 15.
					ArrayList measures = new ArrayList();
					
					measures.add(new Double(loadAverage));
					measures.add(new Double(diskWrite));
					measures.add(new Double(diskUsed));
					measures.add(new Double(diskRead));
					measures.add(new Double(diskUtilized));
					measures.add(new Double(hddbyteWrite));
					measures.add(new Double(hddbyteRead));
					measures.add(new Double(hddUtilized));
					measures.add(new Double(slow));
					measures.add(new Double(mmry));
					measures.add(new Double(secAvail));
					measures.add(new Double(status_fail));
					measures.add(new Double(secSevere));
					measures.add(new Double(secError));
					measures.add(new Double(secCapacity));
					measures.add(new Double(secWarning));
					measures.add(new Double(s3BytesRead));
					measures.add(new Double(s3BytesWritten));
					measures.add(new Double(hdfsBytesRead));
					measures.add(new Double(hdfsBytesWritten));
					measures.add(new Double(hdfsUtilization));
					measures.add(new Double(missingBlocks));
					measures.add(new Double(totalLoad));
					measures.add(new Double(bckupFailed));
					measures.add(new Double(mostRecentBckupDuration));
					measures.add(new Double(timeSinceLastBckupSucess));
					
					
					
					// Called once per instance, with that instance's full list.
					addNewMeasure(instance,measures);
					
				}
			}
		}

	}

	/**
	 * Runs a single collection from the command line. The arguments go to the constructor, and
	 * computeMeasures is called once with an empty table.
	 */
	public static void main(String argv[]){
		AWSEMapReduceTest test =new AWSEMapReduceTest(argv);
		test.computeMeasures(new Hashtable());
		
	}
}
