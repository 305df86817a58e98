/*
 * Turns the flow details a NetFlowTest keeps for one test into an output row, then uploads the
 * results. The test id is the info string without its first character. That id keys a list in
 * htDD_NetFlowTest holding source address, packets in, destination address and packets out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NetFlowTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call that returned without throwing.
     */
    boolean uploadStatus = false;

    public NetFlowTest_DD(String loggerRoot_p) {
	super(loggerRoot_p);
    }

    public void Total_Flow_Data_dd(String methodName, String measureName,
	    String targetHost, String reportingName, String portNo,
	    String siteName, String info, String msmtHost,
	    String msmtTime, String state, EgTest test_p) {
	try {
	    String testId = null;
	    String srcIp = null;
	    String dstIp = null;
	    double packetsIn = -1.0;
	    double packetsOut = -1.0;
	    // Needs at least two characters so the id after the first one is non-empty; for info "#42"
	    // the id is "42".
	    if (info != null && info.length() > 1) {
		testId = info.substring(1);
	    }
	    Hashtable htIndividualTest = ((NetFlowTest) test_p).htDD_NetFlowTest;
	    if (htIndividualTest != null && testId != null && htIndividualTest.containsKey(testId)) {
		ArrayList flowInfoList = (ArrayList) htIndividualTest.get(testId);
		// With fewer than four entries no row is added, but the upload below still runs.
		if (flowInfoList != null && flowInfoList.size() > 3) {
		    srcIp = (String) flowInfoList.get(0);
		    String packetsInString = (String) flowInfoList.get(1);
		    dstIp = (String) flowInfoList.get(2);
		    String packetsOutString = (String) flowInfoList.get(3);

		    packetsIn = getDoubleValueForString(packetsInString);
		    packetsOut = getDoubleValueForString(packetsOutString);
		    addLine(srcIp + fieldSep + round(packetsIn, 4) + fieldSep
			    + dstIp + fieldSep + round(packetsOut, 4));
		}
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	// Runs in its own try so a failure while building the row does not stop the upload.
	try {
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
	}

    }

    /**
     * Null, blank or unparseable text all yield 0, so a bad counter shows as zero instead of
     * throwing; " 12.5 " gives 12.5.
     */
    private double getDoubleValueForString(String doubleString) {
	if (doubleString == null) {
	    return 0;
	}
	doubleString = doubleString.trim();
	if (doubleString.length() == 0) {
	    return 0;
	}
	try {
	    double value = Double.parseDouble(doubleString);
	    return value;
	} catch (Exception ex) {
	    return 0.0;
	}
    }
}
