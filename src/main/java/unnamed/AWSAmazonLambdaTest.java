/*
 * Reads AWS/Lambda metrics through getAWSMonitor and reports five values for each entry and
 * sub-key pair through addNewMeasure. The values come in the order Invocations, Errors, Dead
 * Letter Error, Duration, Throttles. The constructor calls setTestMetrics with the namespace,
 * service name, static statistic table and the fixed filter name FunctionName. Any metric a pair
 * did not report is sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonLambdaTest extends AWSEc2CloudBase {
	
	private String nameSpace = "AWS/Lambda";
	private static Hashtable measureType = null;
	/**
	 * Fixed here, and not read from a parameter.
	 */
	private String filterName = "FunctionName";
	private String serviceName = "Lambda";
	
	public AWSAmazonLambdaTest(String[] test_args) {
		super(test_args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}
	
	public void computeMeasures(Hashtable ip) {
		
		
		
		Hashtable dresp = getAWSMonitor(); 
		if (dresp == null || dresp.size() == 0
				) {
			System.out.println(reportingName + " [AWSAmazonLambdaTest] value : " + dresp);
			return;
		}
		
		String entry = "";
		String modified_entry = "";
		if (dresp != null && dresp.size() > 0) {

			Enumeration keys = dresp.keys();
			while (keys.hasMoreElements()) {

				entry = (String) keys.nextElement();
				Hashtable metric_entry = (Hashtable) dresp.get(entry);
				
				if (metric_entry == null)
					return;

				Enumeration mEntry_array = metric_entry.keys();
				String val = "";
				modified_entry = "";
				
				while (mEntry_array.hasMoreElements()) {

					val = (String) mEntry_array.nextElement();
					// Sub-keys containing a colon are skipped, so a sub-key a:b produces no
					// measure while a sub-key b produces entry:b.
					if (val != null && val.indexOf(":") != -1)
						continue;
					
					if (entry != null
							&& !val.equalsIgnoreCase(""))
						modified_entry = entry + ":" + val;

					modified_entry = modified_entry.trim();
					// These reset to -5 for every pair, so a missing metric is reported as -5.
					double Invocations = -5, Errors = -5, DeadLetterError = -5, Duration = -5, Throttles = -5;
					
					Hashtable data = (Hashtable) metric_entry.get(val);
					
					if (data == null || data.size() == 0)
						continue;

					Enumeration keys2 = data.keys();
						while (keys2.hasMoreElements()) {

						double value = -5;
						String key = (String) keys2.nextElement();

						if (key == null)
							continue;

						Double val1 = (Double) data.get(key);
						if (val1 != null)
							value = val1.doubleValue();

						// Matching ignores case. Duration is divided by 1000 when assigned, so
						// 2500 is reported as 2.5. An absent Duration keeps the unscaled -5.
						if (key.equalsIgnoreCase("Invocations"))
							Invocations = value;
						else if (key.equalsIgnoreCase("Errors"))
							Errors = value;
						else if (key.equalsIgnoreCase("Dead Letter Error"))
							DeadLetterError = value;
						else if (key.equalsIgnoreCase("Duration"))
								Duration = value / 1000.0 ;
						else if (key.equalsIgnoreCase("Throttles"))
							Throttles = value;
					}
					// The list positions are fixed: 0 Invocations, 1 Errors, 2 Dead Letter Error,
					// 3 Duration, 4 Throttles.
					ArrayList value_array = new ArrayList();
					value_array.add(new Double(Invocations));
					value_array.add(new Double(Errors));
					value_array.add(new Double(DeadLetterError));
					value_array.add(new Double(Duration));
					value_array.add(new Double(Throttles));
					
					addNewMeasure(modified_entry, value_array);
				}
			}

		}
	}

	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("Invocations", "Average");
			measureType.put("Errors", "Average");
			measureType.put("Dead Letter Error", "Average");
			measureType.put("Duration", "Average");
			measureType.put("Throttles", "Average");
			// The table also maps IteratorAge to Average.
			measureType.put("IteratorAge", "Average");
			
		}
	}
	
	public static void main(String[] args) {
		new AWSAmazonLambdaTest(args).computeMeasures(new Hashtable());
	}
			
	
}
