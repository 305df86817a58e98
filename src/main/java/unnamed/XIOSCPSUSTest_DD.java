/*
 * Adds the detail line for one controller's enabled-state measure, then uploads. It takes the
 * table filled by an XIOSCPSUSTest run, looks up the controller named in sourceDisplayName, passes
 * each stored string to addLine, and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOSCPSUSTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	Hashtable xioSCPSUSDDHashtable = null; 
	
	public XIOSCPSUSTest_DD(String arg) {
		super(arg);
		System.out.println(this.getClass().getName() + " constructor");
	}

	public void enableState_dd(String methodName, String measureName,String targetHost, String reportingName, 
				String portNo, String siteName, String sourceDisplayName, 
				String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// If test is not an XIOSCPSUSTest the cast throws, the exception is caught below, and
			// the upload still runs with no lines.
			xioSCPSUSDDHashtable = ((XIOSCPSUSTest) test).xioSCPSUSDDHashtable;
			// the display name carries a leading "+" before the controller name
			String scName = "";
			// Without a leading "+", scName stays "" and the lookup uses the empty string.
			if (sourceDisplayName.startsWith("+")) {
				scName = sourceDisplayName.substring(1, sourceDisplayName.length());
			}	
		          
			ArrayList ddDataArraArrayList = (ArrayList) xioSCPSUSDDHashtable.get(scName);
			// Returning here also skips uploadResults, so a controller with no stored detail is
			// not uploaded.
			if (ddDataArraArrayList == null	|| ddDataArraArrayList.size() < 1) {
				return;
			}
			for (int i = 0; i < ddDataArraArrayList.size(); i++) {
				addLine((String) ddDataArraArrayList.get(i));	
			}
			
		} catch (Exception e) {
			System.out.println("Exception in " + reportingName + ":" + this.getClass().getName()	+ " enableState_dd(): " + e.toString());
			e.printStackTrace();
		}
		// Reached after the lines are added, or after the first block threw.
		try {
			 uploadStatus= uploadResults(methodName, measureName, reportingName,
					portNo, siteName, sourceDisplayName, msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + reportingName + ":"	+ this.getClass().getName());
		}
	}
	

}
