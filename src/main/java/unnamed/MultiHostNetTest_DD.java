/*
 * Uploads the per-target detail lines that MultiHostNetTest collects during a run, one method per
 * measure. Each method casts the test, passes every string in its list (packet loss or
 * availability) to addLine, then calls uploadResults with the run's identifiers. The two methods
 * differ only in the list they read.
 */
package unnamed;

import java.util.ArrayList;

public class MultiHostNetTest_DD extends EgTest_DD {

  boolean uploadStatus = false;

  public MultiHostNetTest_DD(String sessionName){
    super(sessionName);
  }

	public void avg_packet_loss_dd(String methodName, String measureName, String targetHost, String reportingName,
						String portNo, String siteName, 
						String info, String msmtHost, String msmtTime, String state, EgTest tst)
	{
		try {
			MultiHostNetTest tt = (MultiHostNetTest) tst;

		    	// An empty list returns before any upload. An exception while reading the list,
		    	// such as a ClassCastException when tst is a different test, is logged, and the
		    	// upload is still attempted.
		    	ArrayList minuteData = tt.packetLossDD;
		    	if (minuteData == null || minuteData.size() == 0){
				return;
		    	}
		    	if (minuteData != null && minuteData.size() > 0){
					for (int i=0;i<minuteData.size();i++) {
				    		String perfdata = (String) minuteData.get(i);
				    		addLine(perfdata);
				    	}
		    	}
		} catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));

		}

		try {
			// An exception thrown by the upload is logged and not rethrown, so the caller cannot
			// tell a failed upload from a successful one.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if (uploadStatus) {
			} else {
			}
			return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading MultiHostNetTest");
			return ;
		}
	}

	public void avg_network_avail_dd(String methodName, String measureName, String targetHost, String reportingName,
						String portNo, String siteName, 
						String info, String msmtHost, String msmtTime, String state, EgTest tst)
	{
		try {
			MultiHostNetTest tt = (MultiHostNetTest) tst;

		    	// Same flow as avg_packet_loss_dd, but reading availabilityDD.
		    	ArrayList minuteData = tt.availabilityDD;
		    	if (minuteData == null || minuteData.size() == 0){
				return;
		    	}
		    	if (minuteData != null && minuteData.size() > 0){
			    	for (int i=0;i<minuteData.size();i++) {
			    		String perfdata = (String) minuteData.get(i);
			    		addLine(perfdata);
			    	}
		    	}

		} catch (Exception e) {
		    	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if (uploadStatus) {
			} else {
			}
			return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading MultiHostNetTest");
			return ;
		}
	}

}
