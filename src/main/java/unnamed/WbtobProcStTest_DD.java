/*
 * Turns the per-instance diagnosis lists gathered by a WbtobProcStTest into detail lines and
 * uploads them. Each handler casts the given test, reads one of its tables (procTimeDDTbl or
 * statusDDTbl), looks up the list for the instance with its leading plus removed, adds every entry
 * as a line through addLine, then calls uploadResults with the call's identifying values. Both
 * handlers share the obj and uploadStatus fields, which each call overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**   
 * Detailed diagnosis handler for WbtobProcStTest. For the alarmed instance it adds the
 * diagnosis lines collected by the test and uploads the results.
 */

public class WbtobProcStTest_DD extends EgTest_DD {
	/**
	 * Test passed to the most recent handler call, cast to WbtobProcStTest; reassigned on every
	 * call.
	 */
	private WbtobProcStTest obj = null;
	/**
	 * Result of the last uploadResults call; stays false until an upload reports success.
	 */
	boolean uploadStatus = false;


	public WbtobProcStTest_DD( String entity ) {
		super( entity );
	}


	/**
	 * Adds the detailed diagnosis lines of the instance and uploads them
	 */
	public void Average_response_time_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest test ){
		try {
			System.out.println("dd method entered");

			// Any other test type throws ClassCastException, which the catch below logs before the
			// upload is still attempted.
			obj = (WbtobProcStTest)test;
			Hashtable procTimeDDTbl = obj.procTimeDDTbl;
			System.out.println("DEBUG : DDDTABLE "+procTimeDDTbl);
			// Returning inside this try leaves the whole method, so an empty or missing table also
			// skips the upload below.
			if( procTimeDDTbl == null || procTimeDDTbl.isEmpty() || procTimeDDTbl.size() == 0 )
				return;

			String CPUKey = "";
			/*
			 * The table keys are stored without the leading + ( PLUS ) sign
			 */

			if( instance.startsWith("+") )
				CPUKey = instance.substring(1, instance.length());

			// The key is the instance without its plus, e.g. "+srv1" is looked up as "srv1".
			ArrayList cpuEvents = (ArrayList)procTimeDDTbl.get( CPUKey );
			if( cpuEvents == null || cpuEvents.size() < 1 )
				return;

			for( int eventIndex=0; eventIndex<cpuEvents.size(); ++eventIndex ){
				String cpuEvent = (String)cpuEvents.get( eventIndex );	
				// Null entries are shown as "-" so each list position still yields a line.
				if( cpuEvent == null )	
					cpuEvent = "-";
				addLine( cpuEvent );	
				System.out.println("Response_time DEBUG: ADDLINE method invoked and added");
			}

		}
		catch( Exception e ) {
			System.out.println("WbtobProcStTest_ex_DD ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		// Uploading the DD results
		try {
			// Reached after lines were added or after the first block threw; the instance is
			// passed as received, still with its plus.
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state );
			if( uploadStatus ){
				//currently nothing is implemented here...
			}
		} catch( Exception e ) {
			System.out.println("Average_run_time Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName()+"    Exception while uploading");
		}
	}

	public void Status_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest test ){
		try {
			System.out.println("dd method entered");

			obj = (WbtobProcStTest)test;
			// Same flow as the response-time handler, but reads the status table; the same early
			// returns also skip the upload.
			Hashtable statusDDTbl = obj.statusDDTbl;
			System.out.println("DEBUG : DDDTABLE "+statusDDTbl);
			if( statusDDTbl == null || statusDDTbl.isEmpty() || statusDDTbl.size() == 0 )
				return;

			String CPUKey = "";
			/*
			 * The table keys are stored without the leading + ( PLUS ) sign
			 */

			if( instance.startsWith("+") )
				CPUKey = instance.substring(1, instance.length());

			ArrayList cpuEvents = (ArrayList)statusDDTbl.get( CPUKey );
			if( cpuEvents == null || cpuEvents.size() < 1 )
				return;

			for( int eventIndex=0; eventIndex<cpuEvents.size(); ++eventIndex ){
				String cpuEvent = (String)cpuEvents.get( eventIndex );	
				if( cpuEvent == null )	
					cpuEvent = "-";
				addLine( cpuEvent );	
				System.out.println("Average_run_time DEBUG: ADDLINE method invoked and added");
			}

		}
		catch( Exception e ) {
			System.out.println("BWTempStatTest_ex_DD ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		// Uploading the DD results
		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state );
			if( uploadStatus ){
				//currently nothing is implemented here...
			}
		} catch( Exception e ) {
			System.out.println("Average_run_time Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName()+"    Exception while uploading");
		}
	}
}
