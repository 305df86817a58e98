/*
 * Reports four BizTalk Server rates per run: asynchronous submissions, and documents mapped,
 * parsed and processed per second, all read in one EgJNIUtil counter call. The counters are read
 * locally with an agent or, when agentless with isPerfmon, from the host's NetBIOS name. The
 * helper is created lazily, reused across runs and dropped by stopTest. main runs the test fifteen
 * times, one second apart.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class DocSubmitTest extends EgTest {

	/**
	 * Result columns 0 to 3, in the same order as ctrs, so ctrVals[k] lands in column k.
	 */
	private static int submit_Rate_Index = 0;
	private static int mapped_Rate_Index = 1;
	private static int parsed_Rate_Index = 2;
	private static int process_Rate_Index = 3;
	private EgJNIUtil egPerfUtil = null;
	private static String object = "BizTalk Server";
	/**
	 * Order matters: executeTest maps the returned values to columns by position.
	 */
	private static String[] ctrs = {
		"Asynchronous Submissions/sec",
		"Documents Mapped/sec",
		"Documents Parsed/sec",
		"Documents Processed/sec"
	};
	private String index;

	public DocSubmitTest(String[] argv) {
		super(argv);
		numOutputFields = 4;
		// Single row key, built from base-class fields before the arguments are parsed.
		index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
		// Short argument lists print the syntax and return. Options are taken in name-value pairs,
		// and an unknown name is skipped together with its value.
		if (argv.length == 0 || argv.length < 4) {
			System.err.println("Syntax : " + "DocSubmitTest -host <host> -port <port>");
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
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
	   	egPerfUtil = null;
	}

	public boolean executeTest() {
		initTest();
		double[] ctrVals = null;

		if (meAgentless == false) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			if (egPerfUtil != null) {
				ctrVals = egPerfUtil.getCounterValue(object, ctrs);
			}
		} else {
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the run records nothing new, flushes results and returns
				// false; this is the only false return.
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);

					stopTest();
					updateAllResultSets();

					return false;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if (egPerfUtil != null) {
					ctrVals = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
				}
			}
		}

		// All four values are needed; a shorter array is treated like no data and discards the
		// helper, so the next run builds a new one.
		if (ctrVals != null && ctrVals.length >= 4) {
			double submitRate = ctrVals[0];
			double mappedRate = ctrVals[1];
			double parsedRate = ctrVals[2];
			double processRate = ctrVals[3];

			addValueToResultSet(index, submit_Rate_Index, submitRate);
			addValueToResultSet(index, mapped_Rate_Index, mappedRate);
			addValueToResultSet(index, parsed_Rate_Index, parsedRate);
			addValueToResultSet(index, process_Rate_Index, processRate);

			updateAllResultSets();
		} else {
			stopTest();
			updateAllResultSets();
		}
		return true;
	}

        /**
         * Runs fifteen rounds one second apart; any exception, including an interrupted sleep,
         * ends the loop silently.
         */
        public static void main(String st[]) {
	   DocSubmitTest ds = new DocSubmitTest(st);
	   try {
	   		for (int i = 0; i < 15; i++) {
	                	System.out.println("--------------------");
	                	ds.executeTest();
	                	Thread.sleep(1000);
	   		}
	    } catch(Exception e) {
	    }
	}	
}
