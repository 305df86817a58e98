/*
 * Samples three BizTalk Server performance counters, the interchange decode, decrypt and receive
 * rates, and stores them under one result key. executeTest reads the counters locally through
 * EgJNIUtil, or from the target's NetBIOS name when running agentless in perfmon mode. stopTest
 * releases the helper so that the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class InterChangeRcvdTest extends EgTest
{

	private EgJNIUtil egPerfUtil = null;

	private  static String object = "BizTalk Server";
	/**
	 * The order of these names matches the index fields below and the positions in the returned
	 * value array.
	 */
	private static String ctrs[] = {"Interchanges Decoded/sec",
							"Interchanges Decrypted/sec",
							"Interchanges Received/sec"
							};

	private static int decode_Rate_Index = 0;
	private static int decrypt_Rate_Index = 1;
	private static int receive_Rate_Index = 2;
    private String index;

	/** Constructor for the test.
	 */
	public InterChangeRcvdTest(String[] args) {
		super(args);
		numOutputFields = 3;
		index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator);
		// With fewer than four arguments, the constructor prints usage and returns before
		// targetHost or portNo are set. Arguments are read as flag/value pairs.
		if ((args.length == 0) || (args.length < 4)) {
			System.err.println("Syntax : "+"InterChangeRcvdTest -host <host> -port <port>");
			return;
		}
		else {
		    for (int i=0; i<args.length; i+=2) {
		        if (args[i].equalsIgnoreCase("-host"))
		            targetHost = args[i+1].trim();
		        else if (args[i].equalsIgnoreCase("-port"))
		            portNo = args[i+1];
		    }
		}
	}

	/**
	 * Stops the performance counter utility and releases it.
	 */
	public void stopTest() {
	    if (egPerfUtil != null) egPerfUtil.stop();
		egPerfUtil = null;
	}

	/**
	 * Reads the BizTalk interchange rates and adds them to the result set.
	 */
	public boolean executeTest() {
		initTest();

		double[] doubleTmp = null;

		// In agent mode the counters are read on the local machine, and the same helper is kept
		// across runs.
		if (!meAgentless) {
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			if (egPerfUtil != null) {
				doubleTmp = egPerfUtil.getCounterValue(object, ctrs);
			}
		}
		else if (isPerfmon) {
			checkNbt();
			// Without a NetBIOS name, the helper is released, result sets are updated with no new
			// values, and the method returns false.
			if (nbtName == null) {
				this.errorMsg = "Failed to get the NETBios name for  "+targetHost;
	  			logToErrorFile("ERROR", this.entity, errorMsg);
	  			stopTest();
	  			updateAllResultSets();
	  			return false;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			if (egPerfUtil != null) {
				doubleTmp = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
			}
		}

		// If fewer than three values come back, the helper is released and result sets are updated
		// without new values, but the method still returns true.
		if ((doubleTmp != null) && (doubleTmp.length >= 3)) {
			double decodeRate = doubleTmp[0];
			double decryptRate = doubleTmp[1];
			double receiveRate = doubleTmp[2];

			addValueToResultSet(index, decode_Rate_Index, decodeRate);
			addValueToResultSet(index, decrypt_Rate_Index, decryptRate);
			addValueToResultSet(index, receive_Rate_Index, receiveRate);

			updateAllResultSets();

		} else {
			stopTest();
			updateAllResultSets();
			return true;
		}

		return true;
	}

	public static void main(String args[]) {
		InterChangeRcvdTest ictest = new InterChangeRcvdTest(args);
		try
		{
			// Runs fifteen samples, one second apart, printing a separator line before each.
			for (int i = 0; i < 15; i++) {
				System.out.println("--------------------");
				ictest.executeTest();
				Thread.sleep(1000);
			}
		}
		catch (Exception e)
		{}
	}
}
