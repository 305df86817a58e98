/*
 * Runs as its own process: it reads the HTTP Service Request Queues counters and prints one line
 * per instance in the form Measures:key=v0;v1;v2;v3;v4;v5. Exc2013HttpQueTest starts this class
 * with a host and an agentless flag and parses those lines. Negative readings print as -5.0,
 * except MaxQueueItemAge, which prints as 0.0.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class Exc2013HttpQueHelper {
	public Exc2013HttpQueHelper() {

	}

	private boolean meAgentless = false;
	private String targetHost = "";

	private EgJNIUtil egPerfUtil = null;

	private String object = "HTTP Service Request Queues";

	private String[] counters = { "ArrivalRate", "CurrentQueueSize", "RejectedRequests", "CacheHitRate", "RejectionRate", "MaxQueueItemAge"};

	public static void main(String args[]) {
		
		// Exactly the two arguments host and agentless flag are read; extra ones are ignored.
		if (args.length < 2){
			System.out.println("Usage: Exc2013HttpQueHelper  <targetHost> <meAgentless>");
			return;
		} 

		Exc2013HttpQueHelper helper = new Exc2013HttpQueHelper();
		helper.setArguments(args);
		helper.processData();
	}

	/**
	 * A blank host keeps the empty default. The flag is true only for true or yes in any case; any
	 * other non-blank value sets false.
	 */
	private void setArguments(String args[]) {
		
		//ARG0 -> <targetHost>
		String tempHost = args[0];
		if(tempHost != null && tempHost.trim().length() > 0){
			this.targetHost = tempHost;
		}
		
		//ARG1 -> <meAgentless>
		String tempAgentless = args[1];
		if(tempAgentless != null && tempAgentless.trim().length() > 0) {
			if(tempAgentless.equalsIgnoreCase("true") || tempAgentless.equalsIgnoreCase("yes")) {
				this.meAgentless = true;
			}else {
				this.meAgentless = false;
			}
		}
		
	}

	private void processData() {

		double instanceArray[][] = null;
		String instances[] = null;
		egPerfUtil = new EgJNIUtil();

		// Not agentless reads local counters; agentless reads from targetHost over perfmon.
		if (!meAgentless) {
			instances = EgJNIUtil.discoverInstances(object);
			if (instances == null || instances.length == 0){
				return;
			}
			instanceArray = egPerfUtil.getCounterValue(object, instances, counters);
		} else {
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
			if (instances == null || instances.length == 0){
				return;
			}			
			instanceArray = egPerfUtil.getCounterValue(object, instances,counters, targetHost, "perfmon");
		}

		if (instanceArray == null || instanceArray.length == 0) {
			return;
		}

		String key = "";
		String instance = "";
		double value;
		String valueStr = "";
		for (int i = 0; i < instances.length; i++) {

			instance = instances[i];
			if (instance == null || instance.trim().length() == 0) {
				continue;
			}

			instance = instance.trim();
			// excluding the ---- values
			if (instance.indexOf("---") != -1) continue;
			
			key = instance;
			if (instance.equalsIgnoreCase("_total")) {
				key = "Summary";
			}

			valueStr = "";
			for (int j = 0; j < this.counters.length; j++) {
				if (instanceArray[i][j] < 0) {
					value = -5;
				} else {
					value = instanceArray[i][j];
				}
				
				// Set 0 when MaxQueueItemAge counter value less than 0
				if(j == 5 && value < 0) {
					value = 0;
				}
				
				if (j == 0) {
					valueStr = value + "";
				} else {
					valueStr += ";" + value;
				}
			}

			System.out.println("Measures:"+key+"="+valueStr);

		}
	}

}// end Exc2013HttpQueHelper
