/*
 * Supplies detailed-diagnosis lines for the message-count measure from the matched log lines that
 * AlLogMonitorTest stored in ddResults. The info argument, with any leading "+" removed, is the
 * lookup key. The method adds each stored line with addLine and then uploads them all in one call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlLogMonitorTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public AlLogMonitorTest_DD(String inputArgs) {
	// Calling the Base class Constructor
	super(inputArgs);
    }
    public void Num_messages_dd(String methodName, String measureName, String targetHost,
							    String reportingName, String portNo, String siteName,
							    String info, String msmtHost, String msmtTime, 
							    String state, EgTest monTest) {
	// monTest must be the AlLogMonitorTest that produced the measures; otherwise the cast throws
	// and the catch below logs the error.
	Hashtable ddInfo = ((AlLogMonitorTest)monTest).ddResults;
	if((ddInfo == null) || (ddInfo.size() == 0)) return;
	try {
	    String tokenStr = info; 
	    // For example "+app:ERROR" becomes "app:ERROR", which matches the "key:token" keys written
	    // by filterLogContents.
	    if(tokenStr.startsWith("+")) {
		tokenStr = tokenStr.substring(1);
	    }
	    ArrayList tmpRes = (ArrayList) ddInfo.get(tokenStr);
	    // With no matched lines for this token, nothing is added or uploaded.
	    if((tmpRes == null) || (tmpRes.size() == 0)) {
		return;
	    }
	    for(int m = 0; m < tmpRes.size(); m++) { 
		addLine((String) tmpRes.get(m)); 
	    }
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					 siteName, info, msmtHost, msmtTime, state);
	    if(!uploadStatus) {
	    }
	} catch(Exception E) {
	    E.printStackTrace();
	    System.out.println(E.getMessage());
	    logToErrorFile("Error", "Exception while uploading");
	}
    }
}
