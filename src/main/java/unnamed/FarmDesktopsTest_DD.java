/*
 * Turns the per-desktop detail tables held by a FarmDesktopsTest into delimited lines and uploads
 * them, with one public method per detail category. Each method strips a leading "+" from the data
 * dimension to form a lookup key, reads that key's list of rows from one Hashtable field of the
 * test object, and adds each non-empty row through addLine as five fieldSep-separated values. In
 * every method the lines are added first, and uploadResults is then always called with the
 * original, unstripped dimension. The shared uploadStatus field keeps the result of the latest
 * upload from any of the six methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FarmDesktopsTest_DD extends EgTest_DD {

	/**
	 * Holds the boolean returned by the most recent uploadResults call from any detail method; it
	 * is false until an upload has returned true.
	 */
	boolean uploadStatus = false;

	public FarmDesktopsTest_DD(String instId) {
		super(instId);
	}

	/**
	 * Writes one line per powered-on desktop row: columns 0, 1 and 2, then two "-" placeholders so
	 * the line has the same five fields as the users detail.
	 */
	public void Powered_On_VDs_dd(String agentName, String targetHost,String managerGroup, String managerAdapter, String probeName, String monitorName, String dataDimension, String userPerspective, String _applicationType, String userGroupName, EgTest testObject){
	
		String probeDisplayName = "";
		try {
			// If testObject is of another class, ClassCastException is thrown here and ignored by
			// the catch below, so no lines are added, but the upload step still runs.
			FarmDesktopsTest faTestObj = (FarmDesktopsTest) testObject;
			String key = dataDimension;
			// The stored tables are keyed without the leading plus, so "+FarmA" looks up "FarmA";
			// the unstripped value is still what goes to uploadResults.
			if(dataDimension.startsWith("+")){
				key = dataDimension.substring(1, dataDimension.length());
			}
			Hashtable dd = faTestObj.poweredOnDD;
			// A null table or an absent key adds no lines, and the upload still follows.
			if (dd != null && dd.containsKey(key)) {
				ArrayList usersTableValue = (ArrayList) dd.get(key);
				int size = usersTableValue.size();
				for (int k = 0; k < size; k++) {
					ArrayList userInfoObj = (ArrayList) usersTableValue
					.get(k);
					// Null or empty rows are skipped. A row with fewer than three entries throws
					// IndexOutOfBoundsException, which ends the loop, so that row and every later
					// row are dropped.
					if (userInfoObj != null && userInfoObj.size() != 0) {

						String sysName = (String) userInfoObj.get(0);
						String device = (String) userInfoObj.get(1);
						String normalState = (String) userInfoObj.get(2);

						// Each field passes through EgTest.getValidValue, with 128 for the name
						// and device columns and 256 for the third column.
						sysName = EgTest.getValidValue(sysName, 128);
						device = EgTest.getValidValue(device, 128);
						normalState = EgTest.getValidValue(normalState, 256);

						// A row [vd01, dev1, On] becomes the five values vd01, dev1, On, -, -
						// joined by fieldSep.
						addLine(sysName  + fieldSep + device + fieldSep
								+ normalState  + fieldSep 
								+ "-" + fieldSep + "-");
					}
				}
			}

		} catch (Exception ex) {
		}
		// This block runs whether or not the building block failed, so an upload is attempted even
		// when no lines were added. An exception here is printed and logged to the error file, and
		// uploadStatus keeps its earlier value.
		try {
			this.uploadStatus = uploadResults(agentName, targetHost, managerAdapter, probeName, monitorName, dataDimension, userPerspective, _applicationType, userGroupName);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same flow as Powered_On_VDs_dd but reads poweredOffDD; the third column holds the
	 * powered-off-since value.
	 */
	public void Powered_Off_VDs_dd(String agentName, String targetHost,String managerGroup, String managerAdapter, String probeName, String monitorName, String dataDimension, String userPerspective, String _applicationType, String userGroupName, EgTest testObject){
		
		String probeDisplayName = "";
		try {
			FarmDesktopsTest faTestObj = (FarmDesktopsTest) testObject;
			String key = dataDimension;
			if(dataDimension.startsWith("+")){
				key = dataDimension.substring(1, dataDimension.length());
			}
			Hashtable dd = faTestObj.poweredOffDD;
			if (dd != null && dd.containsKey(key)) {
				ArrayList usersTableValue = (ArrayList) dd.get(key);
				int size = usersTableValue.size();
				for (int k = 0; k < size; k++) {
					ArrayList userInfoObj = (ArrayList) usersTableValue
					.get(k);
					if (userInfoObj != null && userInfoObj.size() != 0) {

						String sysName = (String) userInfoObj.get(0);
						String device = (String) userInfoObj.get(1);
						String poweredOffSince = (String) userInfoObj.get(2);

						sysName = EgTest.getValidValue(sysName, 128);
						device = EgTest.getValidValue(device, 128);
						poweredOffSince = EgTest.getValidValue(poweredOffSince, 256);

						addLine(sysName  + fieldSep + device + fieldSep
								+ poweredOffSince  + fieldSep 
								+ "-" + fieldSep + "-");
					}
				}
			}

		} catch (Exception ex) {
		}
		try {
			this.uploadStatus = uploadResults(agentName, targetHost, managerAdapter, probeName, monitorName, dataDimension, userPerspective, _applicationType, userGroupName);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Unlike the other detail methods, this reads five columns from usersDD and writes all five,
	 * so no "-" padding is added. A row shorter than five entries throws and ends the loop.
	 */
	public void VDs_With_Users_dd(String agentName, String targetHost,String managerGroup, String managerAdapter, String probeName, String monitorName, String dataDimension, String userPerspective, String _applicationType, String userGroupName, EgTest testObject){
	
		String probeDisplayName = "";
		try {
			FarmDesktopsTest faTestObj = (FarmDesktopsTest) testObject;
			String key = dataDimension;
			if(dataDimension.startsWith("+")){
				key = dataDimension.substring(1, dataDimension.length());
			}
			Hashtable dd = faTestObj.usersDD;
			if (dd != null && dd.containsKey(key)) {
				ArrayList usersTableValue = (ArrayList) dd.get(key);
				int size = usersTableValue.size();
				for (int k = 0; k < size; k++) {
					ArrayList userInfoObj = (ArrayList) usersTableValue
					.get(k);
					if (userInfoObj != null && userInfoObj.size() != 0) {

						String sysName = (String) userInfoObj.get(0);
						String device = (String) userInfoObj.get(1);
						String user = (String) userInfoObj.get(2);
						String connSince = (String) userInfoObj.get(3);
						String idle = (String) userInfoObj.get(4);

						sysName = EgTest.getValidValue(sysName, 128);
						device = EgTest.getValidValue(device, 128);
						// The user column gets the 256 argument; the connected-since and idle
						// columns get 128.
						user = EgTest.getValidValue(user, 256);

						connSince = EgTest.getValidValue(connSince, 128);
						idle = EgTest.getValidValue(idle, 128);

						// A row [vd01, dev1, alice, 10:00, 5] becomes those five values joined by
						// fieldSep.
						addLine(sysName  + fieldSep + device + fieldSep
								+ user  + fieldSep + connSince + fieldSep + idle);
					}
				}
			}

		} catch (Exception ex) {
		}
		try {
			this.uploadStatus = uploadResults(agentName, targetHost, managerAdapter, probeName, monitorName, dataDimension, userPerspective, _applicationType, userGroupName);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Powered_On_VDs_dd over idleDD, with the third column carrying the idle-since
	 * value.
	 */
	public void Idle_VDs_dd(String agentName, String targetHost,String managerGroup, String managerAdapter, String probeName, String monitorName, String dataDimension, String userPerspective, String _applicationType, String userGroupName, EgTest testObject){
		
		String probeDisplayName = "";
		try {
			FarmDesktopsTest faTestObj = (FarmDesktopsTest) testObject;
			String key = dataDimension;
			if(dataDimension.startsWith("+")){
				key = dataDimension.substring(1, dataDimension.length());
			}
			Hashtable dd = faTestObj.idleDD;
			if (dd != null && dd.containsKey(key)) {
				ArrayList usersTableValue = (ArrayList) dd.get(key);
				int size = usersTableValue.size();
				for (int k = 0; k < size; k++) {
					ArrayList userInfoObj = (ArrayList) usersTableValue
					.get(k);
					if (userInfoObj != null && userInfoObj.size() != 0) {

						String sysName = (String) userInfoObj.get(0);
						String device = (String) userInfoObj.get(1);
						String idleSince = (String) userInfoObj.get(2);

						sysName = EgTest.getValidValue(sysName, 128);
						device = EgTest.getValidValue(device, 128);
						idleSince = EgTest.getValidValue(idleSince, 256);

						addLine(sysName  + fieldSep + device + fieldSep
								+ idleSince  + fieldSep 
								+ "-" + fieldSep + "-");
					}
				}
			}

		} catch (Exception ex) {
		}
		try {
			this.uploadStatus = uploadResults(agentName, targetHost, managerAdapter, probeName, monitorName, dataDimension, userPerspective, _applicationType, userGroupName);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Powered_On_VDs_dd over notRegDD, with the third column carrying the status
	 * value.
	 */
	public void Not_Registered_VDs_dd(String agentName, String targetHost,String managerGroup, String managerAdapter, String probeName, String monitorName, String dataDimension, String userPerspective, String _applicationType, String userGroupName, EgTest testObject){
		
		String probeDisplayName = "";
		try {
			FarmDesktopsTest faTestObj = (FarmDesktopsTest) testObject;
			String key = dataDimension;
			if(dataDimension.startsWith("+")){
				key = dataDimension.substring(1, dataDimension.length());
			}
			Hashtable dd = faTestObj.notRegDD;
			if (dd != null && dd.containsKey(key)) {
				ArrayList usersTableValue = (ArrayList) dd.get(key);
				int size = usersTableValue.size();
				for (int k = 0; k < size; k++) {
					ArrayList userInfoObj = (ArrayList) usersTableValue
					.get(k);
					if (userInfoObj != null && userInfoObj.size() != 0) {

						String sysName = (String) userInfoObj.get(0);
						String device = (String) userInfoObj.get(1);
						String status = (String) userInfoObj.get(2);

						sysName = EgTest.getValidValue(sysName, 128);
						device = EgTest.getValidValue(device, 128);
						status = EgTest.getValidValue(status, 256);

						addLine(sysName  + fieldSep + device + fieldSep
								+ status  + fieldSep 
								+ "-" + fieldSep + "-");
					}
				}
			}

		} catch (Exception ex) {
		}
		try {
			this.uploadStatus = uploadResults(agentName, targetHost, managerAdapter, probeName, monitorName, dataDimension, userPerspective, _applicationType, userGroupName);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Powered_On_VDs_dd over unknownDD, with the third column carrying the state
	 * value.
	 */
	public void Unknown_VDs_dd(String agentName, String targetHost,String managerGroup, String managerAdapter, String probeName, String monitorName, String dataDimension, String userPerspective, String _applicationType, String userGroupName, EgTest testObject){
	
		String probeDisplayName = "";
		try {
			FarmDesktopsTest faTestObj = (FarmDesktopsTest) testObject;
			String key = dataDimension;
			if(dataDimension.startsWith("+")){
				key = dataDimension.substring(1, dataDimension.length());
			}
			Hashtable dd = faTestObj.unknownDD;
			if (dd != null && dd.containsKey(key)) {
				ArrayList usersTableValue = (ArrayList) dd.get(key);
				int size = usersTableValue.size();
				for (int k = 0; k < size; k++) {
					ArrayList userInfoObj = (ArrayList) usersTableValue
					.get(k);
					if (userInfoObj != null && userInfoObj.size() != 0) {

						String sysName = (String) userInfoObj.get(0);
						String device = (String) userInfoObj.get(1);
						String state = (String) userInfoObj.get(2);

						sysName = EgTest.getValidValue(sysName, 128);
						device = EgTest.getValidValue(device, 128);
						state = EgTest.getValidValue(state, 256);

						addLine(sysName  + fieldSep + device + fieldSep
								+ state  + fieldSep 
								+ "-" + fieldSep + "-");
					}
				}
			}

		} catch (Exception ex) {
		}
		try {
			this.uploadStatus = uploadResults(agentName, targetHost, managerAdapter, probeName, monitorName, dataDimension, userPerspective, _applicationType, userGroupName);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
