/*
 * Reads AWS/IoT metrics from the inherited getAWSMonitor call and passes each result row to
 * addNewMeasure as a fixed-order list of 31 numbers. The constructor calls setTestMetrics with the
 * namespace, the service name, the static metric-to-statistic table and a filter name read from
 * the IoT_filter_Name parameter. computeMeasures walks the monitor result, a table of entry names
 * whose values are tables of sub-keys, which in turn map metric names to Double values. Each entry
 * and sub-key pair with data gives one measure named entry:sub-key, and any metric that pair did
 * not report holds -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonIoTTest extends AWSEc2CloudBase {
	
	/**
	 * The constructor passes these fields to setTestMetrics. Instance initializers run after
	 * super() returns and before the rest of the constructor body, so the fields already hold
	 * their values when that call is made.
	 */
	private String nameSpace = "AWS/IoT";
	/**
	 * The static block further down fills this table. This declaration's = null comes first in the
	 * text, so it runs first. If the block were moved above this line, the table would be reset to
	 * null after it was filled.
	 */
	private static Hashtable measureType = null;
	/**
	 * The constructor replaces this with the IoT_filter_Name parameter value, so the empty default
	 * only lasts until then.
	 */
	private String filterName = "";
	private String serviceName = "IoT";
	
	public AWSAmazonIoTTest(String[] test_args) {
		super(test_args);
		isNewDynamicInfoTest = true;
		// This must come before setTestMetrics, because that call receives the string reference as
		// it stands at that moment.
		filterName = getValueForParam("IoT_filter_Name");
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}
	
	public void computeMeasures(Hashtable ip) {
		
		

		// A null or empty result prints a console note and ends the pass with no measures added.
		Hashtable dresp = getAWSMonitor(); 
		if (dresp == null || dresp.size() == 0
				) {
			System.out.println(reportingName + " [AWSAmazonIoTTest] No data to collect for " + "IoT" + " services...");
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
					continue;

				// modified_entry is reset once per entry, not once per sub-key.
				Enumeration mEntry_array = metric_entry.keys();
				String val = "";
				modified_entry = "";
				while (mEntry_array.hasMoreElements()) {

					val = (String) mEntry_array.nextElement();

					// Builds the measure name as entry:sub-key, so entry A with sub-key b gives
					// A:b. trim then removes only leading or trailing whitespace from that joined
					// name.
					if (entry != null
							&& !val.equalsIgnoreCase(""))
						modified_entry = entry + ":" + val;

					modified_entry = modified_entry.trim();

					// These are declared inside the sub-key loop, so every pair starts again from
					// -5. A value stays -5 when the pair's data table has no key for that metric.
					double ConnectAuthError = -5, ConnectClientError = -5, ConnectServerError = -5, ConnectSuccess = -5, ConnectThrottle = -5, DeleteThingShadowAccepted = -5, GetThingShadowAccepted = -5, PingSuccess = -5, PublishInAuthError = -5, PublishInClientError = -5, PublishInServerError = -5, PublishInSuccess = -5, 
							PublishInThrottle = -5, PublishOutAuthError = -5, PublishOutClientError = -5, PublishOutSuccess = -5, RulesExecuted = -5, SubscribeAuthError = -5, SubscribeClientError = -5, SubscribeServerError = -5, SubscribeSuccess = -5, SubscribeThrottle = -5, 
							UnsubscribeClientError = -5, UnsubscribeServerError = -5, UnsubscribeSuccess = -5, UnsubscribeThrottle = -5, UpdateThingShadowAccepted = -5, TopicMatch = -5, ParseError = -5, Success = -5, Failure = -5;
					
					Hashtable data = (Hashtable) metric_entry.get(val);

					// A pair whose data table is missing or empty is skipped before addNewMeasure,
					// so no all -5 row is written for it.
					if (data == null || data.size() == 0)
						continue;

					Enumeration keys2 = data.keys();
					while (keys2.hasMoreElements()) {

						double value = -5;
						String key = (String) keys2.nextElement();

						if (key == null)
							continue;

						// Values must be Double objects, otherwise this cast throws
						// ClassCastException and ends computeMeasures.
						Double val1 = (Double) data.get(key);
						if (val1 != null)
							value = val1.doubleValue();

						// Matching ignores case but compares the whole string. So "Success" fills
						// only the bare Success slot and never Connect.Success. Names not listed
						// are ignored. If two keys differ only in case, the one the enumeration
						// yields last wins.
						if (key.equalsIgnoreCase("Connect.AuthError"))
							ConnectAuthError = value;
						else if (key.equalsIgnoreCase("Connect.ClientError"))
							ConnectClientError = value;
						else if (key.equalsIgnoreCase("Connect.ServerError"))
							ConnectServerError = value;
						else if (key.equalsIgnoreCase("Connect.Success"))
							ConnectSuccess = value;
						else if (key.equalsIgnoreCase("Connect.Throttle"))
							ConnectThrottle = value;
						else if (key.equalsIgnoreCase("DeleteThingShadow.Accepted"))
							DeleteThingShadowAccepted = value;
						else if (key.equalsIgnoreCase("GetThingShadow.Accepted"))
							GetThingShadowAccepted = value;
						else if (key.equalsIgnoreCase("Ping.Success"))
							PingSuccess = value;
						else if (key.equalsIgnoreCase("PublishIn.AuthError"))
							PublishInAuthError = value;
						else if (key.equalsIgnoreCase("PublishIn.ClientError"))
							PublishInClientError = value;
						else if (key.equalsIgnoreCase("PublishIn.ServerError"))
							PublishInServerError = value;
						else if (key.equalsIgnoreCase("PublishIn.Success"))
							PublishInSuccess = value;
						else if (key.equalsIgnoreCase("PublishIn.Throttle"))
							PublishInThrottle = value;
						else if (key.equalsIgnoreCase("PublishOut.AuthError"))
							PublishOutAuthError = value;
						else if (key.equalsIgnoreCase("PublishOut.ClientError"))
							PublishOutClientError = value;
						else if (key.equalsIgnoreCase("PublishOut.Success"))
							PublishOutSuccess = value;
						else if (key.equalsIgnoreCase("RulesExecuted"))
							RulesExecuted = value;
						else if (key.equalsIgnoreCase("Subscribe.AuthError"))
							SubscribeAuthError = value;
						else if (key.equalsIgnoreCase("Subscribe.ClientError"))
							SubscribeClientError = value;
						else if (key.equalsIgnoreCase("Subscribe.ServerError"))
							SubscribeServerError = value;
						else if (key.equalsIgnoreCase("Subscribe.Success"))
							SubscribeSuccess = value;
						else if (key.equalsIgnoreCase("Subscribe.Throttle"))
							SubscribeThrottle = value;
						else if (key.equalsIgnoreCase("Unsubscribe.ClientError"))
							UnsubscribeClientError = value;
						else if (key.equalsIgnoreCase("Unsubscribe.ServerError"))
							UnsubscribeServerError = value;
						else if (key.equalsIgnoreCase("Unsubscribe.Success"))
							UnsubscribeSuccess = value;
						else if (key.equalsIgnoreCase("Unsubscribe.Throttle"))
							UnsubscribeThrottle = value;
						else if (key.equalsIgnoreCase("UpdateThingShadow.Accepted"))
							UpdateThingShadowAccepted = value;
						else if (key.equalsIgnoreCase("TopicMatch"))
							TopicMatch = value;
						else if (key.equalsIgnoreCase("ParseError"))
							ParseError = value;
						else if (key.equalsIgnoreCase("Success"))
							Success = value;
						else if (key.equalsIgnoreCase("Failure"))
							Failure = value;
					}
					// The add order fixes each metric's slot. Slot 0 is Connect.AuthError and slot
					// 30 is Failure, for 31 values that match the 31 names in measureType.
					// Inserting or moving a line shifts every later slot.
					ArrayList value_array = new ArrayList();
					value_array.add(new Double(ConnectAuthError));
					value_array.add(new Double(ConnectClientError));
					value_array.add(new Double(ConnectServerError));
					value_array.add(new Double(ConnectSuccess));
					value_array.add(new Double(ConnectThrottle));
					value_array.add(new Double(DeleteThingShadowAccepted));
					value_array.add(new Double(GetThingShadowAccepted));
					value_array.add(new Double(PingSuccess));
					value_array.add(new Double(PublishInAuthError));
					value_array.add(new Double(PublishInClientError));
					value_array.add(new Double(PublishInServerError));
					value_array.add(new Double(PublishInSuccess));
					value_array.add(new Double(PublishInThrottle));
					value_array.add(new Double(PublishOutAuthError));
					value_array.add(new Double(PublishOutClientError));
					value_array.add(new Double(PublishOutSuccess));
					value_array.add(new Double(RulesExecuted));
					value_array.add(new Double(SubscribeAuthError));
					value_array.add(new Double(SubscribeClientError));
					value_array.add(new Double(SubscribeServerError));
					value_array.add(new Double(SubscribeSuccess));
					value_array.add(new Double(SubscribeThrottle));
					value_array.add(new Double(UnsubscribeClientError));
					value_array.add(new Double(UnsubscribeServerError));
					value_array.add(new Double(UnsubscribeSuccess));
					value_array.add(new Double(UnsubscribeThrottle));
					value_array.add(new Double(UpdateThingShadowAccepted));
					value_array.add(new Double(TopicMatch));
					value_array.add(new Double(ParseError));
					value_array.add(new Double(Success));
					value_array.add(new Double(Failure));

					
					// This is called once per entry and sub-key pair, so an entry with two
					// non-empty sub-keys adds two measures.
					addNewMeasure(modified_entry, value_array);
				}
			}

		}
	}

	static {
		// The earlier = null declaration makes this true on first class load. Every one of the 31
		// metric names is mapped to the statistic name Average.
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("Connect.AuthError", "Average");
			measureType.put("Connect.ClientError", "Average");
			measureType.put("Connect.ServerError", "Average");
			measureType.put("Connect.Success", "Average");
			
			measureType.put("Connect.Throttle", "Average");
			measureType.put("DeleteThingShadow.Accepted", "Average");
			measureType.put("GetThingShadow.Accepted", "Average");
			measureType.put("Ping.Success", "Average");
			measureType.put("PublishIn.AuthError", "Average");
			
			measureType.put("PublishIn.ClientError", "Average");
			measureType.put("PublishIn.ServerError", "Average");
			measureType.put("PublishIn.Success", "Average");
			measureType.put("PublishIn.Throttle", "Average");
			
			measureType.put("PublishOut.AuthError", "Average");
			measureType.put("PublishOut.ClientError", "Average");
			measureType.put("PublishOut.Success", "Average");
			
			measureType.put("RulesExecuted", "Average");
			measureType.put("Subscribe.AuthError", "Average");
			measureType.put("Subscribe.ClientError", "Average");
			measureType.put("Subscribe.ServerError", "Average");
			measureType.put("Subscribe.Success", "Average");
			measureType.put("Subscribe.Throttle", "Average");
			measureType.put("Unsubscribe.ClientError", "Average");
			measureType.put("Unsubscribe.ServerError", "Average");
			measureType.put("Unsubscribe.Success", "Average");
			measureType.put("Unsubscribe.Throttle", "Average");
			measureType.put("UpdateThingShadow.Accepted", "Average");
			measureType.put("TopicMatch", "Average");
			measureType.put("ParseError", "Average");
			measureType.put("Success", "Average");
			measureType.put("Failure", "Average");
		}
	}
	
	/**
	 * Runs one collection pass, using the command-line arguments as test arguments and an empty
	 * input table.
	 */
	public static void main(String[] args) {
		new AWSAmazonIoTTest(args).computeMeasures(new Hashtable());
	}
			
	
}
