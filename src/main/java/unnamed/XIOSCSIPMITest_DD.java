/*
 * Adds the stored IPMI connection error reason for one controller's link-state measure as detail
 * lines, then uploads. It reads the table filled by an XIOSCSIPMITest run, finds the controller
 * named after the "+" in sourceDisplayName, passes each string to addLine, and calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOSCSIPMITest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	Hashtable xioSCIPMIDDHashtable = null; 
	
	public XIOSCSIPMITest_DD(String arg) {
		super(arg);
		System.out.println(this.getClass().getName() + " constructor");
	}

	public void ipmiLinkConnSt_dd(String methodName, String measureName,String targetHost, String reportingName, 
				String portNo, String siteName, String sourceDisplayName, 
				String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// If test is not an XIOSCSIPMITest the cast throws, the exception is caught below, and
			// the upload still runs.
			xioSCIPMIDDHashtable = ((XIOSCSIPMITest) test).xioSCIPMIDDHashtable;
			// the display name carries a leading "+" before the controller name
			String scName = "";
			// Without a leading "+", the lookup uses the empty string.
			if (sourceDisplayName.startsWith("+")) {
				scName = sourceDisplayName.substring(1, sourceDisplayName.length());
			}	
					String value =  "";	          
			ArrayList ddDataArraArrayList = (ArrayList) xioSCIPMIDDHashtable.get(scName);
			// Only controllers with a reason have an entry, so returning here means no upload at
			// all for the others.
			if (ddDataArraArrayList == null	|| ddDataArraArrayList.size() < 1) {
				return;
			}
			for (int i = 0; i < ddDataArraArrayList.size(); i++) {
				value = (String) ddDataArraArrayList.get(i);
				addLine(value);
			}
			
		} catch (Exception e) {
			System.out.println("Exception in " + reportingName + ":" + this.getClass().getName()	+ " ipmiLinkConnSt_dd(): " + e.toString());
			e.printStackTrace();
		}
		// Runs after the lines are added or after the first block threw.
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
