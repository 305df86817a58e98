/*
 * Reports one rate, the BizTalk Server object's Documents Received/sec counter, read through
 * EgJNIUtil each time executeTest runs. With an agent the counter is read locally; agentless runs
 * with isPerfmon read it from the host's NetBIOS name. The EgJNIUtil instance is created lazily
 * and kept between runs until stopTest discards it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class DocReceiveTest extends EgTest {

	private EgJNIUtil egPerfUtil = null;
	private static String object = "BizTalk Server";
	private static String[] ctrs = {
		"Documents Received/sec"
	};
	private static int receive_Rate_Index = 0;
	private String index;

	public DocReceiveTest(String[] argv) {
		super(argv);
		numOutputFields = 1; // This test has one output
		// Built before the argument check from base-class fields only, and used as the single row
		// key for the value.
		index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);

		// Fewer than four arguments prints the syntax and keeps the base class's host and port.
		// Options are read in name-value pairs, so an odd count ending in -host or -port reads
		// past the array and throws.
		if (argv.length == 0 || argv.length < 4) {
		        System.err.println("Syntax : " + "DocReceiveTest -host <host> -port <port>");
			return;
		}

		for (int i = 0; i < argv.length; i = i + 2) {
		  if (argv[i].equalsIgnoreCase("-host")) {
		    targetHost = argv[i + 1].trim();
		  } else if (argv[i].equalsIgnoreCase("-port")) {
		    portNo = argv[i + 1];
		  }
		}
	}

	public void stopTest() {
		if(egPerfUtil != null) 
			egPerfUtil.stop();
		egPerfUtil = null;
	}

	public boolean executeTest() {
		initTest();
		double[] ctrVals = null;
		
		if(meAgentless == false) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			if (egPerfUtil != null) {
				ctrVals = egPerfUtil.getCounterValue(object, ctrs);
				
			}
		} else {
			// Agentless runs without isPerfmon read no counter, so they reach the empty branch
			// below.
			if(isPerfmon) {
				checkNbt();
				if(nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					
					stopTest();
					updateAllResultSets();
					 
					return false;
				}
				if(egPerfUtil == null) {
					// Called before the first remote EgJNIUtil is created; its return value is not
					// used.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
	
				}
				if (egPerfUtil != null) {
					ctrVals = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
				}
			}
		}

		if (ctrVals != null && ctrVals.length >= 1) {
			double recRate = ctrVals[0];

			addValueToResultSet(index, receive_Rate_Index, recRate);
			
			updateAllResultSets();
				
			 
			return true;
		} else {

			// With no counter value the helper is discarded, so the next run starts a fresh one;
			// the run still returns true.
			stopTest();			     

			updateAllResultSets();
				 
			return true;
		}
	}
}
