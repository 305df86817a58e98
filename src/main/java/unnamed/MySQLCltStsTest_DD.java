/*
 * Builds detail rows for the four node-status counts of the cluster status test: available,
 * recovering, unresponsive and unreachable. Each method takes the MySQLCltStsTest that computed
 * the counts and reads that status's table from it. The key is the site name, taken from info
 * after its leading "+" is removed. The method passes the site's lines to addLine and then calls
 * uploadResults. A missing or empty list ends the call before the upload. A lookup exception is
 * only printed, and the upload then still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCltStsTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call made by any of the four methods, so each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Resolved from the runtime class, so the log prefix and messages name any subclass.
	 */
	String className  =  this.getClass().getName();

	public MySQLCltStsTest_DD (String templatefile) {
		super (templatefile);
		System.out.println(className + " constructor");
	}

	/**
	* availablecount state dd.
	*/
	public void availablecount_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Built before the try so the catch can tag its message with the reporting name,
		// measurement time and method name.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			// The cast throws ClassCastException if eg_test is not a MySQLCltStsTest. The catch
			// only prints it, and the upload still runs.
			MySQLCltStsTest mySQLCltTest = (MySQLCltStsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.ddAvailableStatus;
			String trimmedAlias = "";
			// Only a "+"-prefixed info gives a key. For example, "+site1" looks up "site1", the
			// key debugComputeMeasures stores.
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			// When the site had no Available node, no list was stored under its name, so the call
			// ends here without uploading.
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".healthStatus_dd():" + e.toString());
			e.printStackTrace();
		}
		try{
			//Uploading results for DD
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(! uploadStatus) return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	* recoveringcount state dd.
	*/
	public void recoveringcount_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as availablecount_dd, reading ddrecoveringStatus. Keep the four methods in
		// step when changing any of them.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltStsTest mySQLCltTest = (MySQLCltStsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.ddrecoveringStatus;
			String trimmedAlias = "";
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".recoveringcount_dd():" + e.toString());
			e.printStackTrace();
		}
		try{
			//Uploading results for DD
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(! uploadStatus) return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	* unresponsivecount state dd.
	*/
	public void unresponsivecount_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as availablecount_dd, reading ddunresponsiveStatus.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltStsTest mySQLCltTest = (MySQLCltStsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.ddunresponsiveStatus;
			String trimmedAlias = "";
			// For example, "+site1" looks up "site1". The key must equal the site name exactly,
			// including case.
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".unresponsivecount_dd():" + e.toString());
			e.printStackTrace();
		}
		try{
			//Uploading results for DD
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(! uploadStatus) return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	* unreachablecount state dd.
	*/
	public void unreachablecount_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as availablecount_dd, reading ddunreachableStatus.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltStsTest mySQLCltTest = (MySQLCltStsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.ddunreachableStatus;
			String trimmedAlias = "";
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			// Each line is one node row built by debugComputeMeasures for this site, added in the
			// order the rows were parsed.
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".unreachablecount_dd():" + e.toString());
			e.printStackTrace();
		}
		try{
			//Uploading results for DD
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(! uploadStatus) return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
