/*
 * Collects the same thirteen Redshift readings as a region-based test, one row per cluster. A
 * static table pairs each metric with the Average statistic. The constructor hands that table, the
 * namespace, the service name and a filter from the "Redshift_filter_Name" parameter to
 * setTestMetrics. computeMeasures walks the namespace, instance and metric levels of the Hashtable
 * from getAWSMonitor and scales the throughput figures. Each row is passed to addNewMeasure under
 * its region-first label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AWSRegRShiftTest extends AWSEc2RegionBase {

	private String nameSpace = "AWS/Redshift";

	/**
	 * Filled once at class load by the static block, so it is ready before the constructor passes
	 * it to setTestMetrics. It is shared by all instances.
	 */
	private static Hashtable measureType = null;
	
	private String filterName = "";
	
	private String serviceName = "Redshift";
	private String excldRegion = "";
	
	public AWSRegRShiftTest(String[] args) {
		super(args);
		this.isNewDynamicInfoTest = true;
		
		// Field initializers have run once super(args) returns, so only the filter needs fetching
		// before setTestMetrics receives all four settings.
		filterName = getValueForParam("Redshift_filter_Name");
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	static {
		if (measureType == null) {
			measureType = new Hashtable();
			
			// The thirteen entries here line up with the thirteen branches in computeMeasures and
			// the thirteen list slots.
			measureType.put("CPUUtilization", "Average");			
			measureType.put("DatabaseConnections", "Average");
			measureType.put("HealthStatus", "Average");
			measureType.put("MaintenanceMode", "Average");
			measureType.put("NetworkReceiveThroughput", "Average");			
			measureType.put("NetworkTransmitThroughput", "Average");
			measureType.put("PercentageDiskSpaceUsed", "Average");
			measureType.put("ReadIOPS", "Average");
			measureType.put("ReadLatency", "Average");
			measureType.put("ReadThroughput", "Average");			
			measureType.put("WriteIOPS", "Average");
			measureType.put("WriteLatency", "Average");
			measureType.put("WriteThroughput", "Average");			

		}
	}

	
	@Override
	public void computeMeasures(Hashtable ht_finalMetricValue) {

		// The levels are namespace key, instance name, then metric name to Double. If the result
		// is null or empty, nothing is added.
		Hashtable ht_metricValue = getAWSMonitor();
		if (ht_metricValue == null || ht_metricValue.size() == 0) {
			return;
		}

		if (ht_metricValue != null && ht_metricValue.size() > 0) {

			Enumeration enum1 = ht_metricValue.keys();
			while (enum1.hasMoreElements()) {

				String nsKey = (String) enum1.nextElement();
				Hashtable ht_instanceValue = (Hashtable) ht_metricValue
						.get(nsKey);
				if (ht_instanceValue == null) {
					return;
				}

				Enumeration en_ht_instanceValue = ht_instanceValue.keys();
				String instanceKey = "";
				String key = "";

				
				while (en_ht_instanceValue.hasMoreElements()) {

					String tempKey1 = "";
					String instanceName = (String) en_ht_instanceValue
							.nextElement();
					
					if (instanceName != null) {
						// "cluster1:us-east-1" splits into two tokens and becomes
						// "us-east-1:cluster1". A name without a colon becomes "<name>:Total", and
						// a name with a colon that does not split into exactly two tokens leaves
						// the label empty.
						if (instanceName.indexOf(":") != -1) {
							StringTokenizer st = new StringTokenizer(instanceName, ":");
							if (st.countTokens() == 2) {
								String instName = st.nextToken();
								String instRegion = st.nextToken();							
								tempKey1 = instRegion + ":" + instName;
							}
						} else {
							tempKey1 = instanceName + ":" + "Total";
						}

					}
				

					// Joins the namespace key in front of the label, e.g. "N:us-east-1:cluster1"
					// for namespace key N.
					if (nsKey != null && !tempKey1.equalsIgnoreCase("")) {
						key = nsKey + ":" + tempKey1;
					}
				
					key = key.trim();

					// -5.0 is the starting value for every slot and stays for any metric this
					// instance did not report.
					double v_CPUUtilization = -5.0;
					double v_DatabaseConnections = -5.0;
					double v_HealthStatus = -5.0;
					double v_MaintenanceMode = -5.0;
					double v_NetworkReceiveThroughput  = -5.0;
					double v_NetworkTransmitThroughput = -5.0;
					double v_PercentageDiskSpaceUsed = -5.0;
					double v_ReadIOPS = -5.0;
					double v_ReadLatency = -5.0;
					double v_ReadThroughput = -5.0;
					double v_WriteIOPS = -5.0;
					double v_WriteLatency  = -5.0;
					double v_WriteThroughput = -5.0;

					Hashtable ht_metricName = (Hashtable) ht_instanceValue
							.get(instanceName);

					// Instances with a null or empty metric table contribute no row.
					if (ht_metricName == null || ht_metricName.size() == 0) {
						continue;
					}

					Enumeration en_ht_metricName = ht_metricName.keys();

					while (en_ht_metricName.hasMoreElements()) {
						// A metric present with a null value also stays -5.0.
						double defaultValue = -5.0;
						String metricName = (String) en_ht_metricName
								.nextElement();
						if (metricName == null) {
							continue;
						}

						Double measureValue = (Double) ht_metricName
								.get(metricName);
						if (measureValue != null) {
							defaultValue = measureValue.doubleValue();
						}

						// Matching ignores case. Unlisted metric names fall through every branch
						// and are not kept.
						if (metricName.equalsIgnoreCase("CPUUtilization")) {
							v_CPUUtilization = defaultValue;

						} else if (metricName.equalsIgnoreCase("DatabaseConnections")) {
							v_DatabaseConnections = defaultValue;

						} else if (metricName.equalsIgnoreCase("HealthStatus")) {
							v_HealthStatus = defaultValue;

						} else if (metricName.equalsIgnoreCase("MaintenanceMode")) {
							v_MaintenanceMode = defaultValue;

						} else if (metricName.equalsIgnoreCase("NetworkReceiveThroughput")) {
							// Non-negative network readings divide by 1048576, so 3145728 gives
							// 3.0. Negative ones keep -5.0.
							if (defaultValue >= 0)
								v_NetworkReceiveThroughput = defaultValue / (1024 * 1024); // bytes to Mb 

						}  else if (metricName.equalsIgnoreCase("NetworkTransmitThroughput")) {
							if (defaultValue >= 0) 
								v_NetworkTransmitThroughput = defaultValue / (1024 * 1024); // bytes to Mb							 

						}  else if (metricName.equalsIgnoreCase("PercentageDiskSpaceUsed")) {
							v_PercentageDiskSpaceUsed = defaultValue;

						} else if (metricName.equalsIgnoreCase("ReadIOPS")) {
							v_ReadIOPS = defaultValue;   

						} else if (metricName.equalsIgnoreCase("ReadLatency")) {
							v_ReadLatency = defaultValue;							
						}  else if (metricName.equalsIgnoreCase("ReadThroughput")) {
							// Read and write throughput divide by 1024, so 4096 gives 4.0.
							// Negative readings keep -5.0.
							if (defaultValue >= 0) 
								v_ReadThroughput = defaultValue / 1024;

						} else if (metricName.equalsIgnoreCase("WriteIOPS")) {
							v_WriteIOPS = defaultValue;							
						} else if (metricName.equalsIgnoreCase("WriteLatency")) {
							v_WriteLatency = defaultValue;							
						} else if (metricName.equalsIgnoreCase("WriteThroughput")) {
							if (defaultValue >= 0) 
								v_WriteThroughput = defaultValue / 1024 ;

						} 
						
					}

					// The slots are fixed by the order of the adds below, so reordering them
					// changes which value lands where.
					ArrayList tempList = new ArrayList();

					tempList.add(new Double(v_CPUUtilization));
					tempList.add(new Double(v_DatabaseConnections));
					
					tempList.add(new Double(v_HealthStatus));
					tempList.add(new Double(v_MaintenanceMode));
					
					tempList.add(new Double(v_NetworkReceiveThroughput));
					tempList.add(new Double(v_NetworkTransmitThroughput));
					
					tempList.add(new Double(v_PercentageDiskSpaceUsed));

					tempList.add(new Double(v_ReadIOPS));
					tempList.add(new Double(v_ReadLatency));
					tempList.add(new Double(v_ReadThroughput));

					tempList.add(new Double(v_WriteIOPS));
					tempList.add(new Double(v_WriteLatency));					
					tempList.add(new Double(v_WriteThroughput));

					
					// Rows are keyed by the region-first label alone, such as
					// "us-east-1:cluster1", without the namespace prefix held in key.
					addNewMeasure(tempKey1, tempList);
				}

			}

		}

	}

	/**
	 * Prints a fixed line and does not construct this test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!"); // Display the string.
	}
}
