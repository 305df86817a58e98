/*
 * Turns per-state lists of text lines held by an AS400PrinterTest run into uploaded detailed
 * results, with one public method per state key. Each method reads the run's ddHash table and
 * takes the ArrayList stored under its own fixed key. It trims every non-blank line, passes it to
 * the inherited addLine, then calls the inherited uploadResults with the caller's measurement
 * arguments. The run object must already have filled ddHash; a missing table, missing key or empty
 * list ends the call with no upload. Exceptions are written as stack-trace text to the run's error
 * log instead of propagating, and the outcome of the last upload is kept in a shared field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All seventeen public methods take the same eleven parameters and follow the same steps, so they
 * are interchangeable at the call site; only the ddHash key and the debug text differ between
 * them.
 */
public class AS400PrinterTest_DD extends EgTest_DD {
	
	/**
	 * Holds the boolean returned by the most recent uploadResults call from any method, and starts
	 * false. A call that returns early, or fails before the assignment completes, leaves the
	 * previous value in place, so the field shows the last upload that finished, not necessarily
	 * the last method called.
	 */
	boolean uploadStatus = false;
	boolean isDebug = false;
	
	/**
	 * Passes testRunDB to EgTest_DD unchanged; no state lookup happens here, since every method
	 * reads ddHash from the run object it is given.
	 */
	public AS400PrinterTest_DD(String testRunDB) {
		super(testRunDB);
	}
	
	/**
	 * Reads the VARIED_OFF entry. Example: the list ["  PRT1 ready ", "", null, "PRT2"] yields
	 * addLine("PRT1 ready") and addLine("PRT2"), the empty and null entries are skipped, and then
	 * one uploadResults call follows.
	 */
	public void Varied_off_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			// The cast ties this method to AS400PrinterTest runs: any other EgTest subtype raises
			// ClassCastException, which the first catch logs, and no upload follows.
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			// debug is read through the class name, so one flag switches console tracing for every
			// run; printing htTable dumps every key and list, not just VARIED_OFF.
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD Varied_off htTable == " + htTable);
				
			// An absent or empty table means nothing was collected for any state; because this
			// return sits inside the try, the upload block below is skipped as well.
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("VARIED_OFF")) return;
			
			// The value is cast without a check, so anything other than an ArrayList under this
			// key throws here, is logged by the catch, and prevents the upload.
			ArrayList al = (ArrayList)htTable.get("VARIED_OFF");
			
			if (al == null || al.size() == 0) return;
			
			// The size is read once before the loop, so the loop bound is fixed at the list's
			// length at this moment.
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				// Null entries and whitespace-only entries are both dropped; only lines with
				// visible text reach addLine.
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from AS400PrinterTest_DD = " + line);
				// Lines go to addLine in list order. If a later element is not a String, the cast
				// above throws; lines already added stay added, but the upload is skipped.
				addLine(line);
			}
		} catch (Exception ex) {
			// getStackTraceAsString turns the exception into text, which logToErrorFile records at
			// level "ERROR" against the run's entity.
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			// This return keeps a failed collection from reaching the upload block.
			return;
		}
			
		//Upload the collected lines
		try {
			// The caller's arguments go through to uploadResults unchanged. If every list element
			// was blank, the loop added nothing, yet this call still runs, because only the
			// earlier checks return before upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// Both this branch and falling through end the method, so the upload outcome can be
			// seen only through uploadStatus.
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			// A failure inside uploadResults lands here; uploadStatus keeps its earlier value
			// because the assignment never completed.
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the VARY_ON_PENDING entry. A list holding only blank strings, such as ["  ", ""],
	 * passes the size check, adds no lines, and still reaches uploadResults.
	 */
	public void Varied_on_pend_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD Varied_on_pend htTable == " + htTable);
				
			// An empty table returns before any key lookup, so a run that collected nothing
			// produces no upload and no error log entry.
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("VARY_ON_PENDING")) return;
			
			ArrayList al = (ArrayList)htTable.get("VARY_ON_PENDING");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from Varied_on_pend AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the VARY_OFF_PENDING entry. Hashtable matches keys with equals, so the lookup is
	 * case-sensitive: an entry stored as "vary_off_pending" would not be found, and the method
	 * would return without uploading.
	 */
	public void Veried_off_pend_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD VARY_OFF_PENDING htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("VARY_OFF_PENDING")) return;
			
			ArrayList al = (ArrayList)htTable.get("VARY_OFF_PENDING");
			
			if (al == null || al.size() == 0) return;
			
			// Index-based iteration over the ArrayList visits entries from 0 to counter - 1; for
			// three entries, that is indexes 0, 1 and 2.
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from Varied_on_pend AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the VARY_ON entry, which is separate from VARY_ON_PENDING; exact key matching means
	 * lines stored under one are never seen by the other's method.
	 */
	public void Varied_on_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD VARY_ON htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("VARY_ON")) return;
			
			ArrayList al = (ArrayList)htTable.get("VARY_ON");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from Varied_on_pend AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			// Any exception raised while reading the table or adding lines ends up here, including
			// a failed cast of runObj, of the list or of an entry.
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the CONNECT_PENDING entry. The table and list are only read, never modified, so
	 * calling this method twice calls addLine again with the same lines and uploads a second time.
	 */
	public void Con_pend_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD CONNECT_PENDING htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("CONNECT_PENDING")) return;
			
			ArrayList al = (ArrayList)htTable.get("CONNECT_PENDING");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				// The trimmed copy replaces the original only inside this loop; the stored list
				// entry keeps its surrounding spaces.
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from CONNECT_PENDING AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the ACTIVE entry. For a list of two non-blank lines, addLine is called twice and
	 * uploadResults once, so the number of upload calls does not grow with the number of lines.
	 */
	public void Active_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD ACTIVE htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("ACTIVE")) return;
			
			ArrayList al = (ArrayList)htTable.get("ACTIVE");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from ACTIVE AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the ACTIVE_WRITER entry, a separate key from ACTIVE; lines under ACTIVE are not picked
	 * up here.
	 */
	public void Act_write_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD ACTIVE_WRITER htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("ACTIVE_WRITER")) return;
			
			ArrayList al = (ArrayList)htTable.get("ACTIVE_WRITER");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from ACTIVE_WRITER AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			// The boolean returned here overwrites any value left in uploadStatus by an earlier
			// call from any of the sibling methods.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the HELD entry. The state value that is uploaded is the caller's state argument,
	 * passed through as given; it is not derived from the HELD key.
	 */
	public void Held_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD HELD htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("HELD")) return;
			
			ArrayList al = (ArrayList)htTable.get("HELD");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from HELD AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the POWERED_OFF entry and follows the same order: look up, filter and trim, add, then
	 * upload.
	 */
	public void Power_off_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD POWERED_OFF htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("POWERED_OFF")) return;
			
			ArrayList al = (ArrayList)htTable.get("POWERED_OFF");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from POWERED_OFF AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			// Returning after logging means the error is reported once, from this catch, and the
			// upload is not attempted for partial input.
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the RECOVERY_PENDING entry; a missing key returns silently, with no log entry, unlike
	 * an exception, which is logged.
	 */
	public void Rec_pending_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD RECOVERY_PENDING htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("RECOVERY_PENDING")) return;
			
			ArrayList al = (ArrayList)htTable.get("RECOVERY_PENDING");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from RECOVERY_PENDING AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the RECOVER_CANCELED entry, spelled exactly so; whatever fills ddHash must use this
	 * same string for the lines to be found.
	 */
	public void Rec_cancel_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD RECOVER_CANCELED htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("RECOVER_CANCELED")) return;
			
			ArrayList al = (ArrayList)htTable.get("RECOVER_CANCELED");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from RECOVER_CANCELED AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the FAILED entry, separate from FAILED_WRITER; each method uploads only the lines
	 * under its own key.
	 */
	public void Failed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD FAILED htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("FAILED")) return;
			
			ArrayList al = (ArrayList)htTable.get("FAILED");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from FAILED AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			// Only a successful trip through the collection block reaches this call, so an upload
			// always follows a completed loop over the list.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the FAILED_WRITER entry; no lines from FAILED are included, because lookup is by exact
	 * key.
	 */
	public void Fail_writer_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD FAILED_WRITER htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("FAILED_WRITER")) return;
			
			ArrayList al = (ArrayList)htTable.get("FAILED_WRITER");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from FAILED_WRITER AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the BEING_SERVICED entry. A null value stored in the list is skipped before trimming,
	 * so it never causes a NullPointerException in trim.
	 */
	public void Being_srv_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD BEING_SERVICED htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("BEING_SERVICED")) return;
			
			ArrayList al = (ArrayList)htTable.get("BEING_SERVICED");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from BEING_SERVICED AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the DAMAGED entry and, like its siblings, reports every exception through runObj
	 * rather than throwing it to the caller.
	 */
	public void Damaged_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD DAMAGED htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("DAMAGED")) return;
			
			ArrayList al = (ArrayList)htTable.get("DAMAGED");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from DAMAGED AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the LOCKED entry. Because the run object supplies both the table and the error log,
	 * the same runObj must be passed for reading and logging to refer to one run.
	 */
	public void Locked_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD LOCKED htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("LOCKED")) return;
			
			ArrayList al = (ArrayList)htTable.get("LOCKED");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from LOCKED AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
	
	/**
	 * Reads the UNKNOWN entry, which holds any lines stored under that key. Its steps match every
	 * other method, so a new state key would need another method of this shape.
	 */
	public void Others_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest runObj){
		try {
			Hashtable htTable = ((AS400PrinterTest) runObj).ddHash;
			if (AS400PrinterTest.debug) System.out.println("AS400PrinterTest_DD UNKNOWN htTable == " + htTable);
				
			if (htTable == null || htTable.size() == 0) return;
				
			if (!htTable.containsKey("UNKNOWN")) return;
			
			ArrayList al = (ArrayList)htTable.get("UNKNOWN");
			
			if (al == null || al.size() == 0) return;
			
			int counter =  al.size();
			
			for (int i = 0 ; i<counter; i++) {
				
				String line = (String) al.get(i);
				
				if (line == null) continue;
				if (line.trim().length() == 0) continue;
				line = line.trim();
				
				if (AS400PrinterTest.debug) System.out.println("DDLine from UNKNOWN AS400PrinterTest_DD = " + line);
				addLine(line);
			}
		} catch (Exception ex) {
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
			
		//Upload the collected lines
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			// The last catch in the class matches the others: it logs the stack trace at "ERROR"
			// and returns, leaving uploadStatus unchanged.
			String exx = EgInstallInfo.getStackTraceAsString(ex);
			runObj.logToErrorFile("ERROR", runObj.entity, exx);
			return;
		}
	}
}
