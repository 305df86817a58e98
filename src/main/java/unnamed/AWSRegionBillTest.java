/*
 * Reports EstimatedCharges from the Billing namespace as one row per service and keeps a sorted
 * list of those charges for the detail lister. computeMeasures derives a row name from each
 * instance name in the getAWSMonitor data and adds a one-value row. It also gathers every
 * non-Total row into a table that getTopBillingServices sorts by charge. The sorted strings are
 * stored in the public ht_DDValue under "Total", where AWSRegionBillTest_DD reads them after
 * computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSRegionBillTest extends AWSEc2RegionBase {
	/**
	 * Replaced at the start of every computeMeasures pass that has data, so it only holds the
	 * latest run's list.
	 */
	public Hashtable ht_DDValue = new Hashtable();

	private String nameSpace = "AWS/Billing";

	private static Hashtable measureType = null;
	
	private String serviceName = "Billing";
	private String excldRegion = "";
	/**
	 * Sent to setTestMetrics as the filter together with the single EstimatedCharges Average
	 * entry.
	 */
	private String filterName = "Currency";

	public AWSRegionBillTest(String[] args) {
		super(args);
		
		this.isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	static {

		if (measureType == null) {
			measureType = new Hashtable();
			
			measureType.put("EstimatedCharges", "Average");

		}

	}

	@Override
	public void computeMeasures(Hashtable ht_finalMetricValue1) {

		Hashtable ht_metricValue = getAWSMonitor();
		if (ht_metricValue == null || ht_metricValue.size() == 0) {
			System.out
					.println(reportingName
							+ " [AWSBillingTest] ht_finalMetricValue is null or empty so return");
			return;
		}

		ht_DDValue = new Hashtable();

		if (ht_metricValue != null && ht_metricValue.size() > 0) {

			Enumeration enum1 = ht_metricValue.keys();

			while (enum1.hasMoreElements()) {
				String nsKey = (String) enum1.nextElement();
				Hashtable ht_instanceValue = (Hashtable) ht_metricValue
						.get(nsKey);

				if (ht_instanceValue == null)
					return;
				Enumeration en_ht_instanceValue = ht_instanceValue.keys();
				String key = "", instanceKey = "";

				Hashtable ht_top5 = new Hashtable();

				while (en_ht_instanceValue.hasMoreElements()) {

					String instanceName = (String) en_ht_instanceValue
							.nextElement();
					String rowName = "";
					
					// Row naming: "AmazonEC2:USD" yields "AmazonEC2" (the text before the last
					// colon), a bare "USD" yields "Total", and any other name is kept as is.
					if (instanceName != null && instanceName.indexOf(":")!=-1) {
						rowName = instanceName.substring(0,
								instanceName.lastIndexOf(":"));						
					}else if(instanceName.equalsIgnoreCase("USD")){
						rowName = "Total";
					}else{
						rowName = instanceName;
					}

	
					
					double v_EstimatedCharges = -5.0;

					Hashtable ht_metricName = (Hashtable) ht_instanceValue
							.get(instanceName);

					if (ht_metricName == null || ht_metricName.size() == 0)
						continue;

					Enumeration en_ht_metricName = ht_metricName.keys();

					while (en_ht_metricName.hasMoreElements()) {
						double defaultValue = -5.0;
						String metricName = (String) en_ht_metricName
								.nextElement();
						if (metricName == null)
							continue;

						Double measureValue = (Double) ht_metricName
								.get(metricName);
						if (measureValue != null) {
							defaultValue = measureValue.doubleValue();
						}

						if (metricName.equalsIgnoreCase("EstimatedCharges")) {
							v_EstimatedCharges = defaultValue;
						}

					}

					// The Total row is kept out of the ranking so only per-service charges are
					// compared against each other.
					if (!rowName.equalsIgnoreCase("Total")) {

						ht_top5.put(rowName, new Double(v_EstimatedCharges));
						
					}

					ArrayList tempList = new ArrayList();
					
					tempList.add(new Double(v_EstimatedCharges));
					
					addNewMeasure(rowName,tempList);

				}
				
				// Built after all instances of this namespace are read. A later namespace's list
				// overwrites an earlier one under the same "Total" key.
				ArrayList top5 = getTopBillingServices(ht_top5);

				
				key = "Total";

				if (key != null && top5 != null && top5.size() > 0) {					
					ht_DDValue.put(key, top5);
				}
				
			}
		

		}

	}

	/**
	 * Returns null for a null or empty table. Otherwise it returns every entry, not just five,
	 * sorted from highest to lowest charge as "name~!~value" strings.
	 */
	private ArrayList getTopBillingServices(Hashtable ht_top5) {

		if (ht_top5 == null || ht_top5.size() == 0) {
			return null;
		}		
		
		ArrayList topServices = new ArrayList();
		

		int n = ht_top5.size();
		double numbers[] = new double[n];
		String service[] = new String[n];

		Enumeration enum1 = ht_top5.keys();
		int i = 0;
		while (enum1.hasMoreElements()) {
			String key = (String) enum1.nextElement();
			Double measureValue = (Double) ht_top5.get(key);
			double defaultValue = 0.0;
			if (measureValue != null) {
				defaultValue = measureValue.doubleValue();
			}
			// Only non-negative charges are copied, so the -5.0 starting value never enters the
			// arrays.
			if(defaultValue >=0){
				numbers[i] = defaultValue;
				service[i] = key;
				}
			
			i++;
		}

		// Sort descending by value
		for (int a = 0; a < n; a++) {
			// Each later value swaps with any earlier, smaller one, leaving the arrays in
			// descending order. For example, [1,3,2] becomes [3,1,2] at a=1 and [3,2,1] at a=2.
			// The service names are swapped in step with their values.
			for (int b = 0; b < a; b++) {
				if (numbers[a] > numbers[b]) {
					double temp = numbers[a];
					numbers[a] = numbers[b];
					numbers[b] = temp;

					String temp1 = service[a];
					service[a] = service[b];
					service[b] = temp1;
				}
			}
		}
		
		int j=0;
		String temp = "";
		for (j = 0; j < numbers.length; j++) {
			
			if (numbers[j] < 0)
				continue;
			
			temp = service[j];

			// A service "AmazonS3" charged 12.5 produces "AmazonS3~!~12.5".
			topServices.add ( temp + "~!~" + numbers[j]  ) ;

		}
		
		return topServices;

	}

	public static void main(String[] args) {

		// Builds the test from the command-line arguments and runs a single collection pass.
		AWSRegionBillTest obj = new AWSRegionBillTest(args);
		Hashtable ht_finalMetricValue = new Hashtable();
		obj.computeMeasures(ht_finalMetricValue);

	}

}
