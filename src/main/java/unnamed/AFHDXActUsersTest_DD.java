/*
 * Uploads per-instance detail lines for application launches, application terminations, active
 * applications and session status. Each method strips a leading "+" from the instance info, reads
 * the matching table from the AFHDXActUsersTest passed in, adds each stored string as a line, and
 * then calls uploadResults. Launches, terminations and active applications return without
 * uploading when the table or the instance's entry is missing or empty. Session status returns
 * only when the whole table is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class AFHDXActUsersTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AFHDXActUsersTest_DD (String s){
		super(s);
	}

	public void application_launches_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		try {
			String instanceName = info;
			// Table keys carry no "+" prefix, so "+inst" is looked up as "inst".
			if (instanceName.startsWith("+")) {
				instanceName = instanceName.substring(1);
			}

			// The table maps each instance to an inner Hashtable whose values are launch lines for
			// the current period.
			Hashtable application_launches = ((AFHDXActUsersTest) test).appLaunch_currentMperiod;
			if ((application_launches == null) || (application_launches.isEmpty())) {
				return;
			}

			Hashtable launches = (Hashtable) application_launches.get(instanceName);
			if ((launches == null) || (launches.isEmpty())) {
				return;
			}

			// Hashtable values come back in no set order, so launch lines may be added in any
			// sequence.
			Collection appLaunch = launches.values();
			Iterator itr = appLaunch.iterator();
			while(itr.hasNext()){
				addLine ((String)itr.next());
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void Application_terminates_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		try {
			String instanceName = info;
			if (instanceName.startsWith("+")) {
				instanceName = instanceName.substring(1);
			}

			// The table maps each instance to an ArrayList of termination lines, read in list
			// order.
			Hashtable appTerminate = ((AFHDXActUsersTest) test).appTerminated_currentMperiod;
			if ((appTerminate == null) || (appTerminate.isEmpty())) {
				return;
			}

			ArrayList apTr = (ArrayList) appTerminate.get(instanceName);
			if ((apTr == null) || (apTr.isEmpty())) {
				return;
			}

			Iterator itr = apTr.iterator();
			while(itr.hasNext()){
				String infoTable = (String)itr.next();
				// Empty strings are skipped here, unlike in the other methods, which add every
				// value.
				if (infoTable.length() > 0) {
					addLine(infoTable);
				}
			}
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void Active_applications_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		try {
			String instanceName = info;
			if (instanceName.startsWith("+")) {
				instanceName = instanceName.substring(1);
			}

			// The table maps each instance to an inner Hashtable of application detail lines,
			// added in no set order.
			Hashtable active_apps = ((AFHDXActUsersTest) test).active_apps;
			if ((active_apps == null) || (active_apps.isEmpty())) {
				return;
			}

			// An instance with no applications returns before any upload.
			Hashtable applications = (Hashtable) active_apps.get(instanceName);
			if ((applications == null) || (applications.isEmpty())) {
				return;
			}

			Collection appDetails = applications.values();
			Iterator itr = appDetails.iterator();
			while(itr.hasNext()){
				addLine((String)itr.next());
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void Session_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		try {
			String instanceName = info;
			if (instanceName.startsWith("+")) {
				instanceName = instanceName.substring(1);
			}
			// Each instance maps to a single detail string, not a collection.
			Hashtable session_status = ((AFHDXActUsersTest) test).session_status_DD;
			
			if ((session_status == null) || (session_status.isEmpty())) {
				return;
			}
			// A missing string skips addLine, but the upload below still runs.
			String infoTable = (String) session_status.get(instanceName);
			if ((infoTable != null) && (infoTable.length() > 0)) {
				addLine(infoTable);
			}
			try {
				// Exceptions from the upload are logged to the error file, and the method returns
				// normally.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
