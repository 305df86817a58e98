/*
 * Builds the detail rows for seven process states of a MySQL cluster test: added, starting,
 * running, stopping, stopped, failed and unknown. Each method takes the MySQLCltPrcsTest that
 * measured the state and reads that state's Hashtable from it. It strips the leading "+" from info
 * to get the lookup key, passes each matching line to addLine, and then calls uploadResults. The
 * methods share the same steps. A missing or empty list ends the call before the upload. An
 * exception during the lookup is only printed, and the upload still runs after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCltPrcsTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call made by any of the methods below, so each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Taken from the runtime class, so an instance of a subclass shows the subclass name in the
	 * log prefix and in the messages.
	 */
	String className  =  this.getClass().getName();

	/**
	 * Passes the template file to EgTest_DD, then prints a line naming the class to standard
	 * output.
	 */
	public MySQLCltPrcsTest_DD (String templatefile) {
		super (templatefile);
		System.out.println(className + " constructor");
	}

	/**
	* addedState state dd.
	*/
	public void addedState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Built before the try so the catch can tag its message with the reporting name,
		// measurement time and method name.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			// The cast throws ClassCastException if eg_test is not a MySQLCltPrcsTest. The catch
			// below only prints it, so the upload step still runs with no lines added.
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			// This table belongs to the added state, and each sibling method reads its own table
			// from the same test object.
			Hashtable tempDDHash = mySQLCltTest.addedDDHash;
			// A null info makes startsWith throw NullPointerException. It is caught below like any
			// other lookup failure.
			String trimmedAlias = "";
			// Only an info with a leading "+" yields a key, e.g. "+mysqld" looks up "mysqld". Any
			// other info leaves trimmedAlias empty.
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			// The unchecked cast assumes each value in the table is an ArrayList of String. A
			// value of another type throws here, and the catch handles it.
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			// No lines for this info means the method returns here, so nothing is uploaded, not
			// even an empty result.
			if(logLines == null || logLines.size() < 1)	return;
			// Lines are added in list order, one detail row each.
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			// A lookup failure is only printed to standard output. Unlike the empty-list return
			// above, it does not stop the upload below.
			System.out.println(buf + "Exception in " + className + ".addedState_dd():" + e.toString());
			e.printStackTrace();
		}
		// Reached only when lines were found or the lookup threw. Keeping this in a second try
		// means an upload failure is reported apart from a lookup failure.
		try{
			//Uploading results for DD
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(! uploadStatus) return;
		}catch (Exception e) {
			// Upload exceptions go to the error log file, while lookup exceptions above go to
			// standard output.
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	* startingState state dd.
	*/
	public void startingState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as addedState_dd, reading startingDDHash instead. Keep the seven methods in
		// step when changing any of them.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.startingDDHash;
			String trimmedAlias = "";
			// Only a "+"-prefixed info is stripped into a key.
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			// As in addedState_dd, a missing or empty list ends the call, so no upload happens for
			// this state.
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".startingState_dd():" + e.toString());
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
	* runningState state dd.
	*/
	public void runningState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as addedState_dd, reading runningDDHash.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.runningDDHash;
			String trimmedAlias = "";
			// For example, info "+node1" looks up "node1". Hashtable.get matches keys with equals,
			// so a different case or stray spaces give no lines.
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".runningState_dd():" + e.toString());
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
	* stoppingState state dd.
	*/
	public void stoppingState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as addedState_dd, reading stoppingDDHash.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.stoppingDDHash;
			String trimmedAlias = "";
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".stoppingState_dd():" + e.toString());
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
	* stoppedState state dd.
	*/
	public void stoppedState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as addedState_dd, reading stoppedDDHash.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.stoppedDDHash;
			String trimmedAlias = "";
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".stoppedState_dd():" + e.toString());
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
	* failedState state dd.
	*/
	public void failedState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as addedState_dd, reading failedDDHash.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.failedDDHash;
			String trimmedAlias = "";
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".failedState_dd():" + e.toString());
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
	* unknownState state dd.
	*/
	public void unknownState_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg_test) {
		// Same steps as addedState_dd, reading unknownDDHash.
		String buf = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try{
			MySQLCltPrcsTest mySQLCltTest = (MySQLCltPrcsTest) eg_test;
			Hashtable tempDDHash = mySQLCltTest.unknownDDHash;
			String trimmedAlias = "";
			if(info.startsWith("+")) trimmedAlias = info.substring(1,info.length());
			ArrayList<String> logLines = (ArrayList<String>)tempDDHash.get(trimmedAlias);
			if(logLines == null || logLines.size() < 1)	return;
			for(int i = 0;  i < logLines.size(); i++) {
				addLine (logLines.get(i));
			}
		}catch(Exception e){
			System.out.println(buf + "Exception in " + className + ".unknownState_dd():" + e.toString());
			e.printStackTrace();
		}
		// As in the other methods, this runs after lines are added or after a caught lookup
		// failure, but not after the early return.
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
