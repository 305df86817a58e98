/*
 * Writes the stored long-running-query lines for one host as detail lines, then uploads the
 * result. The lines come from the owning test's longRunHash, and the host is taken from info
 * written as "+host".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCluLgRnQrTest_DD extends EgTest_DD {

	
	boolean uploadStatus = false;
	String className = getClass().getName();

	public MySQLCluLgRnQrTest_DD(String shortClassName) {
		super(shortClassName);
		System.out.println(className +" constructor");
	}
	
	public void Number_of_long_run_query_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest bt) {
		String printPrefix = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try {
			// bt must be the MySQLCluLgRnQrTest that filled the table, or the cast throws and only
			// the upload below runs.
			Hashtable longRunHash = ((MySQLCluLgRnQrTest)bt).longRunHash;
			String host ="";
			
			// An info without a leading "+" leaves host empty, and the lookup then finds
			// nothing.
			if(info.startsWith("+")){
				host = info.substring(1,info.length());
			}
			ArrayList longRunList = (ArrayList)longRunHash.get(host);
			// Returning here skips the upload when the host has no stored queries.
			if(longRunList == null || longRunList.size()<1) return;
			for(int i = 0; i<longRunList.size(); i++){
				String qry = (String)longRunList.get(i);
				addLine(qry);
			}
			

		} catch (Exception e) {
			System.out.println(printPrefix + "Exception in " + className + ".longRunCount_dd():" + e.toString());
			e.printStackTrace();
		}
		// Runs even after an exception above, so whatever lines were added are still uploaded.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
		
		
	}
}
