package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds the detailed diagnosis lines for one node from the long-running query list kept by
 * MySQLCluLgRnQrTest.
 */
public class MySQLCluLgRnQrTest_DD extends EgTest_DD {

	
	boolean uploadStatus = false;
	String className = getClass().getName();

	public MySQLCluLgRnQrTest_DD(String shortClassName) {
		super(shortClassName);
		System.out.println(className +" constructor");
	}
	
	public void Number_of_long_run_query_dd(String testName, String displayName, String agent, String hostName, String measureName, String metricsList, String descriptor, String prepath, String path, String state, EgTest bt) {
		String printPrefix = " >> [ " + hostName + " ] : [ " + className + " ] : [ " + path + " ] : >> [ " + testName + "_dd ] ";
		try {
			Hashtable longRunHash = ((MySQLCluLgRnQrTest)bt).longRunHash;
			String host ="";
			
			// A descriptor without a leading "+" leaves host empty, and the lookup then finds
			// nothing.
			if(descriptor.startsWith("+")){
				host = descriptor.substring(1,descriptor.length());
			}
			ArrayList longRunList = (ArrayList)longRunHash.get(host);
			// Returns before uploading, so nothing is uploaded for a node without long-running
			// queries.
			if(longRunList == null || longRunList.size()<1) return;
			for(int i = 0; i<longRunList.size(); i++){
				String qry = (String)longRunList.get(i);
				addLine(qry);
			}
			

		} catch (Exception e) {
			System.out.println(printPrefix + "Exception in " + className + ".longRunCount_dd():" + e.toString());
			e.printStackTrace();
		}
		// Runs even after a lookup exception, so an upload is still attempted with whatever lines
		// were added.
		try {
			uploadStatus = uploadResults(testName, displayName, hostName, measureName, metricsList, descriptor, prepath, path, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
		
		
	}
}
