/*
 * Detail handlers for the four service health events, each reading the detail lines that
 * Off365SvcStatTest.computeMeasures stored in SVCHealth_DDHash on the testObj passed in. Each
 * handler strips a leading "+" from info, looks up info plus its own event suffix, formats every
 * stored line as member, message id and details joined by fieldSep, passes it to addLine, then
 * calls uploadResults. The four methods differ only in key suffix and debug labels, so a change to
 * one usually needs the same change in the other three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class is used to provide details on Dynamic Info Windows
*/
public class Off365SvcStatTest_DD extends EgTest_DD {
	
	/**
	 * Result of the most recent uploadResults call on this instance.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Overwritten on every handler call with the testObj of that call.
	 */
	Off365SvcStatTest offObj = null;

	/**
	 * Fixed at false, so the debug prints here stay off unless this value is changed.
	 */
	private boolean isDebugOn = false;
	
	public Off365SvcStatTest_DD(String name) {
		super(name);
	}
	
	// Dynamic Info Windows methods
	public void Svc_interruption_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		
		// The service name comes from info and must match the name used as the key when the
		// measures were built.
		String svcName = info;
		
		try {
			
			// "+Exchange" becomes "Exchange", matching the service-name part of the keys built in
			// computeMeasures. If info is null this throws, the stack trace is printed, and the
			// upload below still runs.
			if (svcName.startsWith("+"))
				svcName = svcName.substring(1);

				// A testObj of any other class throws ClassCastException, which is caught below
				// before the upload is attempted.
				offObj = (Off365SvcStatTest)testObj;
				
				Hashtable tempHash = offObj.SVCHealth_DDHash;
				if (isDebugOn)
					System.out.println("[Off365SvcStatTest_DD] [Svc_interruption_dd] details -->" + tempHash);
				// This return leaves the whole method, so uploadResults is not called when there
				// are no details.
				if ((tempHash == null) || (tempHash.size() == 0)) return;
				// For info "+Exchange" the key is "Exchange:SVC_INTERRUPTION".
				ArrayList list = (ArrayList) tempHash.get(svcName + ":SVC_INTERRUPTION");
				if ((list == null) || (list.size() == 0)) return;
				
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ArrayList values = (ArrayList) list.get(i);
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Svc_interruption_dd] list -->" + values);
					// Entries with fewer than three items are skipped.
					if ((values == null) || (values.size() < 3)) continue;
					
					String dd_member = (String)values.get(0);
					// The emptiness test runs before trimming, so a whitespace-only value ends up
					// as an empty string rather than "N/A".
					if (dd_member == null || dd_member.length() == 0)
						dd_member = "N/A";
					else dd_member = dd_member.trim();
					String message_id = (String)values.get(1);
					if (message_id == null || message_id.length() == 0)
						message_id = "N/A";
					else message_id = message_id.trim();
					String more_details = (String)values.get(2);
					if (more_details == null || more_details.length() == 0)
						more_details = "N/A";
					else more_details = more_details.trim();
					
					// For example "m1", "MSG1" and an empty detail give "m1" + fieldSep + "MSG1" +
					// fieldSep + "N/A".
					String addLine = dd_member + fieldSep + message_id + fieldSep + more_details;
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Svc_interruption_dd] addLine -->" + addLine);
					addLine(addLine);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Reached after all lines are added, or after the block above threw, but not after its
			// early returns.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception ex){
			// Upload failures are logged without the exception or its stack trace.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow as Svc_interruption_dd, reading the ":SVC_DEGRADATION" list.
	 */
	public void Svc_degradation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		
		String svcName = info; 
		
		try {
			
			if (svcName.startsWith("+"))
				svcName = svcName.substring(1);

				offObj = (Off365SvcStatTest)testObj;
				
				Hashtable tempHash = offObj.SVCHealth_DDHash;
				// As in the other handlers, an empty table returns before any upload.
				if (tempHash == null || tempHash.size() == 0) return;
				ArrayList list = (ArrayList) tempHash.get(svcName + ":SVC_DEGRADATION");
				if (list == null || list.size() == 0) return;
				
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ArrayList values = (ArrayList) list.get(i);
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Svc_degradation] list -->" + values);
					if (values == null || values.size() < 3) continue;
					
					String dd_member = (String)values.get(0);
					if (dd_member == null || dd_member.length() == 0)
						dd_member = "N/A";
					else dd_member = dd_member.trim();
					String message_id = (String)values.get(1);
					if (message_id == null || message_id.length() == 0)
						message_id = "N/A";
					else message_id = message_id.trim();
					String more_details = (String)values.get(2);
					if (more_details == null || more_details.length() == 0)
						more_details = "N/A";
					else more_details = more_details.trim();
					
					String addLine = dd_member + fieldSep + message_id + fieldSep + more_details;
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Svc_degradation] addLine -->" + addLine);
					addLine(addLine);
				}
				
		} catch (Exception ex) {	
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow as Svc_interruption_dd, reading the ":RESTORE_SVC" list.
	 */
	public void Restore_svc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		String svcName = info; 
		try {
			
			if (svcName.startsWith("+"))
				svcName = svcName.substring(1);

				offObj = (Off365SvcStatTest)testObj;
				
				Hashtable tempHash = offObj.SVCHealth_DDHash;
				if ((tempHash == null) || (tempHash.size() == 0)) return;
				ArrayList list = (ArrayList) tempHash.get(svcName + ":RESTORE_SVC");
				if ((list == null) || (list.size() == 0)) return;
				
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ArrayList values = (ArrayList) list.get(i);
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Restore_svc_dd] list -->" + values);
					if ((values == null) || (values.size() < 3)) continue;
					
					String dd_member = (String)values.get(0);
					if ((dd_member == null) || (dd_member.length() == 0))
						dd_member = "N/A";
					else dd_member = dd_member.trim();
					String message_id = (String)values.get(1);
					if ((message_id == null) || (message_id.length() == 0))
						message_id = "N/A";
					else message_id = message_id.trim();
					String more_details = (String)values.get(2);
					if ((more_details == null) || (more_details.length() == 0))
						more_details = "N/A";
					else more_details = more_details.trim();
					
					String addLine = dd_member + fieldSep + message_id + fieldSep + more_details;
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Restore_svc_dd] addLine -->" + addLine);
					addLine(addLine);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Runs only if the block above finished its loop or threw.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow as Svc_interruption_dd, reading the ":EXTENDED_RECOVERY" list.
	 */
	public void Extended_recovery_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		String svcName = info; 
		try {
			
			if (svcName.startsWith("+"))
				svcName = svcName.substring(1);

				offObj = (Off365SvcStatTest)testObj;
				
				Hashtable tempHash = offObj.SVCHealth_DDHash;
				if ((tempHash == null) || (tempHash.size() == 0)) return;
				// The key suffix must match the one computeMeasures uses in its "Extended
				// recovery" branch.
				ArrayList list = (ArrayList) tempHash.get(svcName + ":EXTENDED_RECOVERY");
				if ((list == null) || (list.size() == 0)) return;
				
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ArrayList values = (ArrayList) list.get(i);
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Extended_recovery_dd] list -->" + values);
					if ((values == null) || (values.size() < 3)) continue;
					
					String dd_member = (String)values.get(0);
					if ((dd_member == null) || (dd_member.length() == 0))
						dd_member = "N/A";
					else dd_member = dd_member.trim();
					String message_id = (String)values.get(1);
					if ((message_id == null) || (message_id.length() == 0))
						message_id = "N/A";
					else message_id = message_id.trim();
					String more_details = (String)values.get(2);
					if ((more_details == null) || (more_details.length() == 0))
						more_details = "N/A";
					else more_details = more_details.trim();
					
					String addLine = dd_member + fieldSep + message_id + fieldSep + more_details;
					if (isDebugOn)
						System.out.println("[Off365SvcStatTest_DD] [Extended_recovery_dd] addLine -->" + addLine);
					addLine(addLine);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Runs only if the block above finished its loop or threw.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
