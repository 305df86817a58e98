/*
 * Detail-diagnosis handlers for MTMSrvcHlhTest. Each one casts the test object, reads one of its
 * two tables for the single hard-coded service key, adds the row part of each stored entry as a
 * detail line and then uploads the results. They depend on computeMeasures having filled the
 * tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMSrvcHlhTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	public MTMSrvcHlhTest_DD(String s) {
		super(s);
	}	
	
	public void Service_incidents_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo,
			 String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		try {
		MTMSrvcHlhTest mstTestObj = (MTMSrvcHlhTest)testObj;
		Hashtable incTab = mstTestObj.servicInfoInc ;
		// A null or empty table returns before the upload block, so nothing is uploaded.
		if(incTab == null || incTab.size() == 0)
			return;
		ArrayList lIs = (ArrayList)incTab.get("Microsoft Teams");
		if((lIs != null) && (lIs.size() > 0)) {
			for(String linelogin : (ArrayList<String>)lIs)
			{
				if((linelogin != null) && (linelogin.length() > 0))
				{
					// Index 1 is the text between the first and second '#'; an entry with no '#'
					// throws, which is logged, and the upload below still runs with the lines
					// added so far.
					String[] valSp = linelogin.split("#");
					String userdet = valSp[1];
					addLine(userdet);	
				}
			}
		}
		}
		catch(Exception e1){
		    logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e1));
		}
		
		try {
			// The upload runs even after a parsing failure in the block above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					 msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		}
		catch (Exception e) {
			logToErrorFile("Error", "Error Occured in (Skype Servic Health Test) Service incidents dd");
		}	
	   }
	
       public void Maintenance_events_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo,
			 String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		   try {
		MTMSrvcHlhTest mstTestObj1 = (MTMSrvcHlhTest)testObj;
		Hashtable mncTab = mstTestObj1.servicInfoMnc ;
		// Same early return as for incidents: with no maintenance entries, nothing is uploaded.
		if(mncTab == null || mncTab.size() == 0)
			return;
		ArrayList lIs1 = (ArrayList)mncTab.get("Microsoft Teams");
		if((lIs1 != null) && (lIs1.size() > 0))  {
			 for(String linelogout : (ArrayList<String>)lIs1)
			 {
				 if((linelogout != null) && (linelogout.length() > 0))
				 {
					 String[] valUs = linelogout.split("#");
					 String clntIp = valUs[1];
					 addLine(clntIp);
				 }
			 }
		 }
		   }
		   catch(Exception e1){
				logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e1));
			}
		try {
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				 msmtHost, msmtTime, state);
		if (!uploadStatus) {
			return;
		}
		}
	catch (Exception e) {
		logToErrorFile("Error", "Error Occured in (Skype Servic Health Test) Maintenance events dd");
	}	
	   }
}
