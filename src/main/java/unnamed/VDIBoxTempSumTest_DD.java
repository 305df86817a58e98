/*
 * Produces detail rows for three desktop states of a VDIBoxTempSumTest: broken, in use and held.
 * Each public method casts the caller's test object, stores it in testObj, strips a leading "+"
 * from info to get the desktop name, and looks that name up in the matching table on the test
 * object, which maps a desktop name to a list of per-user maps. Each user map becomes one row
 * passed to addLine. uploadResults then sends the collected rows, and its result is kept in
 * uploadStatus. The three methods differ only in the table they read and the default remark.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VDIBoxTempSumTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call made by any of the three methods. It stays
	 * false until an upload has run.
	 */
	boolean uploadStatus = false;

	/**
	 * Reassigned from the testObj argument on every call, so it refers to the object passed in
	 * last. The cast happens outside the try block, so passing another EgTest subtype throws
	 * ClassCastException to the caller.
	 */
	private VDIBoxTempSumTest testObj = null;

	public VDIBoxTempSumTest_DD(String str) {
		super(str);
	}

	/**
	 * Writes the detail rows of the given broken desktop and uploads them.
	 */
	public void Desk_broken_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObj) {
		ArrayList errorUsers = null;
		this.testObj = (VDIBoxTempSumTest) testObj;
		String desktopName = info;
		try {
			// Only one leading "+" is removed, so "+Desk1" is looked up as "Desk1". The unmodified
			// info is still what uploadResults receives.
			if (desktopName.startsWith("+")) {
				desktopName = desktopName.substring(1);
			}
			Hashtable brokenDesktops_DD = this.testObj.brokenDesktops_DD;
			// A missing or empty table returns from the whole method, so nothing is uploaded in
			// this case.
			if (brokenDesktops_DD == null || brokenDesktops_DD.size() == 0) {
				return;
			}
			errorUsers = (ArrayList) brokenDesktops_DD.get(desktopName);
			// No entry, or an empty list, for this desktop also returns before the upload step.
			if (errorUsers == null || errorUsers.size() == 0) {
				return;
			}
			int errorUserCount = errorUsers.size();
			for (int j = 0; j < errorUserCount; j++) {
				Hashtable eachErrorUser = (Hashtable) errorUsers.get(j);
				// A null or empty user map produces no row, but the remaining users are still
				// processed.
				if (eachErrorUser == null || eachErrorUser.size() == 0) {
					continue;
				}
				// Each column falls back to "N/A" when its value is missing or blank. User name,
				// login time and remarks also pass through findAndReplaceAllString on the test
				// object.
				String username = (String) (eachErrorUser.get("username"));
				String userStr = "N/A";
				if (username != null && username.trim().length() > 0) {
					userStr = username.trim();
					userStr = this.testObj
							.findAndReplaceAllString(userStr);
				}
				String resource = (String) (eachErrorUser.get("resource"));
				String resourceStr = "N/A";
				if (resource != null && resource.trim().length() > 0) {
					resourceStr = resource.trim();
					// The raw resource value is treated as an ID and resolved to its server name
					// from the ResourceOutput data. The result is trimmed only when it is
					// non-blank; a null or blank lookup result replaces the "N/A" default as it
					// is.
					resourceStr = this.testObj.getValueBasedOnID(
							resourceStr, "server", "ResourceOutput");
					if (resourceStr != null
							&& resourceStr.trim().length() > 0) {
						resourceStr = resourceStr.trim();
					}
				}
				String vmid = (String) (eachErrorUser.get("vmid"));
				String vmidStr = "N/A";
				if (vmid != null && vmid.trim().length() > 0) {
					vmidStr = vmid.trim();
				}
				String ipaddress = (String) (eachErrorUser.get("ipaddress"));
				String ipStr = "N/A";
				if (ipaddress != null && ipaddress.trim().length() > 0) {
					ipStr = ipaddress.trim();
				}
				String location = (String) (eachErrorUser.get("location"));
				String locationStr = "N/A";
				if (location != null && location.trim().length() > 0) {
					locationStr = location.trim();
				}
				String login = (String) (eachErrorUser.get("login"));
				String lastLoginTime = "N/A";
				if (login != null && login.trim().length() > 0) {
					lastLoginTime = login.trim();
					lastLoginTime = this.testObj
							.findAndReplaceAllString(lastLoginTime);
				}
				String remarks = (String) (eachErrorUser.get("remarks"));
				String remarkStr = "N/A";
				if (remarks != null && remarks.trim().length() > 0) {
					remarkStr = remarks.trim();
					remarkStr = this.testObj
							.findAndReplaceAllString(remarkStr);
				}
				// Column order is user, desktop, resource, VM ID, IP, location, last login,
				// remarks. For example, user "user1" on "+Desk1" with no other values gives user1,
				// Desk1 and six "N/A" values joined by fieldSep.
				String lineToWrite = (userStr + fieldSep) + desktopName
						+ fieldSep + resourceStr + fieldSep + vmidStr
						+ fieldSep + ipStr + fieldSep + locationStr + fieldSep
						+ lastLoginTime + fieldSep + remarkStr;
				addLine(lineToWrite);
			}
		} catch (Exception e) {
			// An exception while building rows ends the loop early, but rows already added are
			// still uploaded below.
			e.printStackTrace();
		}
		try {
			// Runs even after a failure in the loop above. All arguments except targetHost are
			// passed through unchanged.
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception exe) {
			// Upload exceptions are logged to the error file and not rethrown.
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Writes the detail rows of the given desktop in use and uploads them.
	 */
	public void Desk_in_use_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObj) {
		ArrayList errorUsers = null;
		this.testObj = (VDIBoxTempSumTest) testObj;
		String desktopName = info;
		try {
			if (desktopName.startsWith("+")) {
				desktopName = desktopName.substring(1);
			}
			// Reads usedDesktops_DD and otherwise follows the same steps as Desk_broken_dd.
			Hashtable usedDesktops_DD = this.testObj.usedDesktops_DD;
			if (usedDesktops_DD == null || usedDesktops_DD.size() == 0) {
				return;
			}
			errorUsers = (ArrayList) usedDesktops_DD.get(desktopName);
			if (errorUsers == null || errorUsers.size() == 0) {
				return;
			}
			int errorUserCount = errorUsers.size();
			for (int j = 0; j < errorUserCount; j++) {
				Hashtable eachErrorUser = (Hashtable) errorUsers.get(j);
				if (eachErrorUser == null || eachErrorUser.size() == 0) {
					continue;
				}
				String username = (String) (eachErrorUser.get("username"));
				String userStr = "N/A";
				if (username != null && username.trim().length() > 0) {
					userStr = username.trim();
					userStr = this.testObj
							.findAndReplaceAllString(userStr);
				}
				String resource = (String) (eachErrorUser.get("resource"));
				String resourceStr = "N/A";
				if (resource != null && resource.trim().length() > 0) {
					resourceStr = resource.trim();
					resourceStr = this.testObj.getValueBasedOnID(
							resourceStr, "server", "ResourceOutput");
					if (resourceStr != null
							&& resourceStr.trim().length() > 0) {
						resourceStr = resourceStr.trim();
					}
				}
				String vmid = (String) (eachErrorUser.get("vmid"));
				String vmidStr = "N/A";
				if (vmid != null && vmid.trim().length() > 0) {
					vmidStr = vmid.trim();
				}
				String ipaddress = (String) (eachErrorUser.get("ipaddress"));
				String ipStr = "N/A";
				if (ipaddress != null && ipaddress.trim().length() > 0) {
					ipStr = ipaddress.trim();
				}
				String location = (String) (eachErrorUser.get("location"));
				String locationStr = "N/A";
				if (location != null && location.trim().length() > 0) {
					locationStr = location.trim();
				}
				String login = (String) (eachErrorUser.get("login"));
				String lastLoginTime = "N/A";
				if (login != null && login.trim().length() > 0) {
					lastLoginTime = login.trim();
					lastLoginTime = this.testObj
							.findAndReplaceAllString(lastLoginTime);
				}
				String remarks = (String) (eachErrorUser.get("remarks"));
				// Unlike the other two methods, a desktop in use with no remarks is reported as
				// "Active" instead of "N/A".
				String remarkStr = "Active";
				if (remarks != null && remarks.trim().length() > 0) {
					remarkStr = remarks.trim();
					remarkStr = this.testObj
							.findAndReplaceAllString(remarkStr);
				}
				String lineToWrite = (userStr + fieldSep) + desktopName
						+ fieldSep + resourceStr + fieldSep + vmidStr
						+ fieldSep + ipStr + fieldSep + locationStr + fieldSep
						+ lastLoginTime + fieldSep + remarkStr;
				addLine(lineToWrite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception exe) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Writes the detail rows of the given held desktop and uploads them.
	 */
	public void Desk_hold_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObj) {
		ArrayList errorUsers = null;
		this.testObj = (VDIBoxTempSumTest) testObj;
		String desktopName = info;
		try {
			if (desktopName.startsWith("+")) {
				desktopName = desktopName.substring(1);
			}
			// Reads holdingDesktops_DD and follows the same steps as Desk_broken_dd, with "N/A" as
			// the default remark.
			Hashtable holdingDesktops_DD = this.testObj.holdingDesktops_DD;
			if (holdingDesktops_DD == null || holdingDesktops_DD.size() == 0) {
				return;
			}
			errorUsers = (ArrayList) holdingDesktops_DD.get(desktopName);
			if (errorUsers == null || errorUsers.size() == 0) {
				return;
			}
			int errorUserCount = errorUsers.size();
			for (int j = 0; j < errorUserCount; j++) {
				Hashtable eachErrorUser = (Hashtable) errorUsers.get(j);
				if (eachErrorUser == null || eachErrorUser.size() == 0) {
					continue;
				}
				String username = (String) (eachErrorUser.get("username"));
				String userStr = "N/A";
				if (username != null && username.trim().length() > 0) {
					userStr = username.trim();
					userStr = this.testObj
							.findAndReplaceAllString(userStr);
				}
				String resource = (String) (eachErrorUser.get("resource"));
				String resourceStr = "N/A";
				if (resource != null && resource.trim().length() > 0) {
					resourceStr = resource.trim();
					resourceStr = this.testObj.getValueBasedOnID(
							resourceStr, "server", "ResourceOutput");
					if (resourceStr != null
							&& resourceStr.trim().length() > 0) {
						resourceStr = resourceStr.trim();
					}
				}
				String vmid = (String) (eachErrorUser.get("vmid"));
				String vmidStr = "N/A";
				if (vmid != null && vmid.trim().length() > 0) {
					vmidStr = vmid.trim();
				}
				String ipaddress = (String) (eachErrorUser.get("ipaddress"));
				String ipStr = "N/A";
				if (ipaddress != null && ipaddress.trim().length() > 0) {
					ipStr = ipaddress.trim();
				}
				String location = (String) (eachErrorUser.get("location"));
				String locationStr = "N/A";
				if (location != null && location.trim().length() > 0) {
					locationStr = location.trim();
				}
				String login = (String) (eachErrorUser.get("login"));
				String lastLoginTime = "N/A";
				if (login != null && login.trim().length() > 0) {
					lastLoginTime = login.trim();
					lastLoginTime = this.testObj
							.findAndReplaceAllString(lastLoginTime);
				}
				String remarks = (String) (eachErrorUser.get("remarks"));
				String remarkStr = "N/A";
				if (remarks != null && remarks.trim().length() > 0) {
					remarkStr = remarks.trim();
					remarkStr = this.testObj
							.findAndReplaceAllString(remarkStr);
				}
				String lineToWrite = (userStr + fieldSep) + desktopName
						+ fieldSep + resourceStr + fieldSep + vmidStr
						+ fieldSep + ipStr + fieldSep + locationStr + fieldSep
						+ lastLoginTime + fieldSep + remarkStr;
				addLine(lineToWrite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception exe) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
