/*
 * Builds one result row per VM for the connection-strength measure from the tables
 * VmgICASessionTest filled, then uploads it. Connection_strength_dd looks up cqiHash and vdaHash
 * by the VM name taken from instanceName. It formats six connection fields followed by either VDA
 * columns or "-" placeholders, joins them with fieldSep, and hands the row to addLine before
 * uploadResults. getConnectionStatus turns the numeric ratings into labels.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgICASessionTest_DD extends EgTest_DD {

	/**
	 * Result of the last uploadResults call; an early return or an exception leaves the previous
	 * value in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the obj argument on every call, so obj must be a VmgICASessionTest or the cast
	 * fails.
	 */
	private VmgICASessionTest testObj = null;

	public VmgICASessionTest_DD(String targetTableName_) {
		super(targetTableName_);
	}

	public void Connection_strength_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String instanceName, String msmtHost,
			String msmtTime, String state, EgTest obj) {

		testObj = (VmgICASessionTest) obj;

		Hashtable cqiHash = testObj.cqiHash;
		if (cqiHash == null || cqiHash.size() == 0) {
			return;
		}

		// Drops the first character of instanceName to get the VM name, so "avm01" gives "vm01"; a
		// one-character name gives an empty string and the method returns.
		String vmName = instanceName.substring(1, instanceName.length());
		if (vmName == null || vmName.trim().length() == 0) {
			return;
		}

		ArrayList resultArr = (ArrayList) cqiHash.get(vmName);

		// The entry needs at least six Doubles: CQI, RTT and bandwidth, then a rating for each.
		// With fewer, no row is written.
		if (resultArr == null || resultArr.size() < 6) {
			return;
		}

		Double cqiDobj = (Double) resultArr.get(0);
		Double rttDobj = (Double) resultArr.get(1);
		Double bandwidthDobj = (Double) resultArr.get(2);
		Double cqiRatingDobj = (Double) resultArr.get(3);
		Double rttRatingDobj = (Double) resultArr.get(4);
		Double bandwidthRatingDobj = (Double) resultArr.get(5);

		String line = "";

		// -5.0 stands in the row for any null value.
		double cqi = -5.0d;
		double rtt = -5.0d;
		double bandwidth = -5.0d;
		String cqiRating = "";
		String rttRating = "";
		String bandwidthRating = "";

		if (cqiDobj != null) {
			cqi = cqiDobj.doubleValue();
		}
		if (rttDobj != null) {
			rtt = rttDobj.doubleValue();
		}
		if (bandwidthDobj != null) {
			bandwidth = bandwidthDobj.doubleValue();
		}
		// Each rating becomes a label, and a null rating reads as "None".
		cqiRating = getConnectionStatus(cqiRatingDobj);
		rttRating = getConnectionStatus(rttRatingDobj);
		bandwidthRating = getConnectionStatus(bandwidthRatingDobj);

		ArrayList vdaStatusArrlist = (ArrayList) testObj.vdaHash.get(vmName);

		// The VDA columns need all 26 entries; with fewer, or no entry at all, the row carries 25
		// "-" placeholders, one per VDA column written above, so the column count stays the same.
		// The output order differs from the
		// list order, so both branches must change together.
		if (vdaStatusArrlist != null && vdaStatusArrlist.size() >= 26) {
			String controllerDNSName = (String) vdaStatusArrlist.get(0);
			String registrationState = (String) vdaStatusArrlist.get(1);
			String powerState = (String) vdaStatusArrlist.get(2);
			String maintenanceMode = (String) vdaStatusArrlist.get(3);
			String disconnectedSessions = (String) vdaStatusArrlist.get(4);
			String activeSessions = (String) vdaStatusArrlist.get(5);

		

			String cpuUtilisation = (String) vdaStatusArrlist.get(6);
			String cpuPerUtilisation = (String) vdaStatusArrlist.get(7);
			String memUtilisation = (String) vdaStatusArrlist.get(8);
			String memPerUtilisation = (String) vdaStatusArrlist.get(9);
			String controllerDNSNameNumericalValuesStr = (String) vdaStatusArrlist
					.get(10);
			String registrationStateNumericalValuesStr = (String) vdaStatusArrlist
					.get(11);

			String powerStateNumericalValuesStr = (String) vdaStatusArrlist
					.get(12);

			String maintenanceModeNumericalValuesStr = (String) vdaStatusArrlist
					.get(13);

			String memPerUtilisationNumericalValuesStr = (String) vdaStatusArrlist
					.get(14);

			String cpuUtilisationNumericalValuesStr = (String) vdaStatusArrlist
					.get(15);
			String disconnectedSessionsNumericalValuesStr = (String) vdaStatusArrlist
					.get(16);
			String activeSessionsNumericalValuesStr = (String) vdaStatusArrlist
					.get(17);
			
			String totalSessionsNumericalValueStr = (String) vdaStatusArrlist
					.get(18);
			
			String cpuPerUtilisationNumericalValStr = (String) vdaStatusArrlist
					.get(19);
			
			String memPerUtilisationNumericalValueStr = (String) vdaStatusArrlist
					.get(20);

		
			String userResourceAllocationNumericalValueStr = (String) vdaStatusArrlist
					.get(21);
		
			String userResourceLimitNumericalValueValStr = (String) vdaStatusArrlist
					.get(22);
			
			String titanLicenseOutStr = (String) vdaStatusArrlist.get(23);
			
			String totalSessions = (String) vdaStatusArrlist.get(24);
			
			String userResourceAllocation = (String) vdaStatusArrlist.get(25);

			// For example, registrationState (index 1) is written before controllerDNSName (index
			// 0). cpuPerUtilisation (index 7) sits between disconnectedSessions (4) and
			// activeSessions (5).
			line = cqi + fieldSep + rtt + fieldSep + bandwidth + fieldSep
					+ cqiRating + fieldSep + rttRating + fieldSep
					+ bandwidthRating + fieldSep + registrationState + fieldSep
					+ controllerDNSName + fieldSep + powerState + fieldSep
					+ maintenanceMode + fieldSep + disconnectedSessions
					+ fieldSep + cpuPerUtilisation + fieldSep + activeSessions
					+ fieldSep + controllerDNSNameNumericalValuesStr
					+ fieldSep + registrationStateNumericalValuesStr
					+ fieldSep + memPerUtilisation + fieldSep
					+ memUtilisation + fieldSep
					+ powerStateNumericalValuesStr + fieldSep
					+ maintenanceModeNumericalValuesStr + fieldSep
					+ memPerUtilisationNumericalValuesStr + fieldSep
					+ cpuUtilisationNumericalValuesStr + fieldSep
					+ disconnectedSessionsNumericalValuesStr + fieldSep
					+ activeSessionsNumericalValuesStr
					+ fieldSep + totalSessionsNumericalValueStr
					+ fieldSep + cpuPerUtilisationNumericalValStr
					+ fieldSep
					+ memPerUtilisationNumericalValueStr
					+ fieldSep
					+ userResourceAllocationNumericalValueStr
					+ fieldSep
					+ userResourceLimitNumericalValueValStr
					+ fieldSep + titanLicenseOutStr 					
					+ fieldSep + totalSessions
					+ fieldSep + userResourceAllocation;
		} else {
			line = cqi + fieldSep + rtt + fieldSep + bandwidth + fieldSep
					+ cqiRating + fieldSep + rttRating + fieldSep
					+ bandwidthRating + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-";
		}

		// The row is added before uploading. A failed upload is logged with its stack trace and
		// not retried, and a false status ends the method as well.
		addLine(line);

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, instanceName, msmtHost, msmtTime, state);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}
	
	/**
	 * Maps rating 1.0 to Strong, 2.0 to Weak and 3.0 to Poor. 4.0, null and any other value such
	 * as 2.5 give "None". The comparison is exact, so only those whole-number values match.
	 */
	private String getConnectionStatus(Double doubleObj) {
		String connectionStatus = "None";
		
		if(doubleObj == null) {
			return connectionStatus;
		}
		
		try {
			double temp = doubleObj.doubleValue();
			if(temp == 1.0d) {
				connectionStatus = "Strong";
			}else if(temp == 2.0d) {
				connectionStatus = "Weak";
			}else if(temp == 3.0d) {
				connectionStatus = "Poor";
			}else if(temp == 4.0d) {
				connectionStatus = "None";
			}
		}catch(Exception e) {
			
		}
		
		return connectionStatus;
	}

}
