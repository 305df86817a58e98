/*
 * Reads AWS/Polly metrics through getAWSMonitor and reports five values for each entry and sub-key
 * pair through addNewMeasure. The values come in the order RequestCharacters, ResponseLatency,
 * 2XXCount, 4XXCount, 5XXCount. The constructor calls setTestMetrics with the namespace, service
 * name, static statistic table and the fixed filter name Operation. Each value a pair did not
 * report is sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonPollyTest extends AWSEc2CloudBase {
	
	private String nameSpace = "AWS/Polly";
	private static Hashtable measureType = null;
	private String filterName = "Operation";
	private String serviceName = "Polly";
	
	public AWSAmazonPollyTest(String[] test_args) {
		super(test_args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}
	
	public void computeMeasures(Hashtable ip) {
		
		
		
		Hashtable dresp = getAWSMonitor(); 
		if (dresp == null || dresp.size() == 0
				) {
			System.out.println(reportingName + " [AWSAmazonPollyTest] value : " + dresp);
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

					// Unlike the Lambda walk, sub-keys that contain a colon are not skipped here.
					val = (String) mEntry_array.nextElement();
					
					if (entry != null
							&& !val.equalsIgnoreCase(""))
						modified_entry = entry + ":" + val;

					modified_entry = modified_entry.trim();
					// These reset for every pair, so -5 marks any value that pair lacked.
					double RequestCharacters = -5, ResponseLatency = -5, TwoXXCount = -5, FourXXCount = -5, FiveXXCount = -5;
					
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

						// Matching ignores case. ResponseLatency is divided by 1000 when assigned,
						// so 1200 becomes 1.2. An absent latency stays at the unscaled -5.
						if (key.equalsIgnoreCase("RequestCharacters"))
							RequestCharacters = value;
						else if (key.equalsIgnoreCase("ResponseLatency"))
							ResponseLatency = value/1000.0;
						else if (key.equalsIgnoreCase("2XXCount"))
							TwoXXCount = value;
						else if (key.equalsIgnoreCase("4XXCount"))
							FourXXCount = value;
						else if (key.equalsIgnoreCase("5XXCount"))
							FiveXXCount = value;
						
						}
					// The list positions are fixed: 0 RequestCharacters, 1 ResponseLatency, 2 to 4
					// the 2XX, 4XX and 5XX counts.
					ArrayList value_array = new ArrayList();
					value_array.add(new Double(RequestCharacters));
					value_array.add(new Double(ResponseLatency));
					value_array.add(new Double(TwoXXCount));
					value_array.add(new Double(FourXXCount));
					value_array.add(new Double(FiveXXCount));
					
					addNewMeasure(modified_entry, value_array);
				}
				}
				
			}
		}

	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("RequestCharacters", "Average");
			measureType.put("ResponseLatency", "Average");
			measureType.put("2XXCount", "Average");
			measureType.put("4XXCount", "Average");
			measureType.put("5XXCount", "Average");
		}
	}
	
	public static void main(String[] args) {
		new AWSAmazonPollyTest(args).computeMeasures(new Hashtable());
	}
			
}
