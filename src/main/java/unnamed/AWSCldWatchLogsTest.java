/*
 * Reports six log metrics for each namespace and metric key. The static measureType table pairs
 * each metric name with the Sum statistic. The constructor passes that table to setTestMetrics,
 * together with the "AWS/Logs" namespace, the "Logs" service and the filter read from the
 * Logs_filter_Name parameter. computeMeasures walks the nested table returned by getAWSMonitor,
 * which maps namespace to metric key to metric name to a Double. For each key it builds a
 * six-value list and passes it to addNewMeasure under "namespace:key". Any metric with no value
 * keeps the placeholder -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This test monitors AWS CloudWatch Logs metrics.
 */
public class AWSCldWatchLogsTest extends AWSEc2CloudBase {
	private String nameSpace = "AWS/Logs";
	/**
	 * The table is static, so all instances share it, and the static block fills it once when the
	 * class loads.
	 */
	private static Hashtable measureType = null;
	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("IncomingBytes", "Sum");
			measureType.put("IncomingLogEvents", "Sum");
			measureType.put("ForwardedBytes", "Sum");
			measureType.put("ForwardedLogEvents", "Sum");
			measureType.put("DeliveryErrors", "Sum");
			measureType.put("DeliveryThrottling", "Sum");
		}
	}

	private String filterName = "";
	private String serviceName = "Logs";

	/**
	 * Initializes the data members of this test.
	 * 
	 * @param monitorArgs
	 *            as command line argument String[ ]
	 * 
	 */
	public AWSCldWatchLogsTest(String[] monitorArgs) {
		super(monitorArgs);
		isNewDynamicInfoTest = true;
		// This must be read before setTestMetrics, which receives it as the filter.
		filterName = getValueForParam("Logs_filter_Name");

		setTestMetrics(nameSpace, serviceName, measureType, filterName);

	}

	@Override
	public void computeMeasures(Hashtable ht) {
		Hashtable ht_awsMonitor = getAWSMonitor();// Namespace/Metric name & its
													// error if have
		if ((ht_awsMonitor == null) || (ht_awsMonitor.size() == 0)) {
			System.out.println(
					reportingName + " [AWSCldWatchLogsTest] value : " + ht_awsMonitor);
			return;
		}
		if (ht_awsMonitor != null && ht_awsMonitor.size() > 0) {
			Enumeration teNames = ht_awsMonitor.keys();
			while (teNames.hasMoreElements()) {
				String nameSpace = (String) teNames.nextElement();

				Hashtable metricValue = (Hashtable) ht_awsMonitor.get(nameSpace);
				// A null inner table returns from the whole method, so any namespaces not yet
				// visited are skipped.
				if (metricValue == null) {
					return;
				}
				Enumeration eNumMetric = metricValue.keys();
				String temp = "";
				String key = "";
				while (eNumMetric.hasMoreElements()) {
					temp = (String) eNumMetric.nextElement();
					// When the metric key is empty, key keeps its value from the previous pass, or
					// "" on the first pass.
					if (!(nameSpace == null || temp.equalsIgnoreCase(""))) {
						key = nameSpace + ":" + temp;
					}
					key = key.trim();
					// Each metric starts at -5.0 and keeps that value when its name is absent from
					// the table.
					double incomingBytes = -5.0D;
					double incomingLogEvents = -5.0D;
					double forwardedBytes = -5.0D;
					double forwardedLogEvents = -5.0D;
					double deliveryErrors = -5.0D;
					double deliveryThrottling = -5.0D;

					Hashtable obj = (Hashtable) metricValue.get(temp);
					if ((obj == null) || (obj.size() == 0))
						continue;
					Enumeration eNumSta = obj.keys();

					while (eNumSta.hasMoreElements()) {
						// This resets for each statistic. A null Double leaves -5.0, which a byte
						// metric then divides into -5.0/1024 = -0.0048828125.
						double valueData = -5.0D;
						String key1 = (String) eNumSta.nextElement();
						if (key1 == null) {
							continue;
						}
						Double obj1 = (Double) obj.get(key1);
						if (obj1 != null) {
							valueData = obj1.doubleValue();
						}
						// byte metrics are reported in KB
						if (key1.equalsIgnoreCase("IncomingBytes")) {
							// For example, 2048 bytes becomes 2.0.
							incomingBytes = valueData / 1024.0D;
						} else if (key1.equalsIgnoreCase("IncomingLogEvents")) {
							incomingLogEvents = valueData;
						} else if (key1.equalsIgnoreCase("ForwardedBytes")) {
							forwardedBytes = valueData / 1024.0D;
						} else if (key1.equalsIgnoreCase("ForwardedLogEvents")) {
							forwardedLogEvents = valueData;
						} else if (key1.equalsIgnoreCase("DeliveryErrors")) {
							deliveryErrors = valueData;
						} else if (key1.equalsIgnoreCase("DeliveryThrottling")) {
							deliveryThrottling = valueData;
						}

					}

					// The order here is the order addNewMeasure receives the values, so reordering
					// these adds changes which value lands in which position.
					ArrayList resultArray = new ArrayList();
					resultArray.add(new Double(incomingBytes));
					resultArray.add(new Double(incomingLogEvents));
					resultArray.add(new Double(forwardedBytes));
					resultArray.add(new Double(forwardedLogEvents));
					resultArray.add(new Double(deliveryErrors));
					resultArray.add(new Double(deliveryThrottling));
					addNewMeasure(key, resultArray);
				}
			}
		}

		return;

	}

	/**
	 * Builds the test from the command-line arguments and runs one computation.
	 */
	public static void main(String[] args) {
		AWSCldWatchLogsTest awsObj = new AWSCldWatchLogsTest(args);
		awsObj.computeMeasures(new Hashtable());

	}

}
