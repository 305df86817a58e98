/*
 * Turns the per-host rows held by an XDMUsersTest into text lines and uploads them, with one
 * method per row table. Each method reads its table from the passed test object and strips the
 * leading plus from dbName to get the host key. It appends one line per entry of that host's list
 * with addLine, then calls uploadResults with the request parameters. compliance_dev_dd adds
 * ready-made strings as they are, while every other method builds each line from an eight-column
 * row. The only state kept here is uploadStatus, which each upload overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each public method has the same eleven-argument signature, and the test argument must be an
 * XDMUsersTest. Its hash fields are read through a cast, so any other type throws
 * ClassCastException, which is logged and ends the line-building step.
 */
public class XDMUsersTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call made by any method of this instance: false
	 * before any upload, then replaced by every later call, so it reflects only the last upload.
	 */
	boolean uploadStatus = false;

	public XDMUsersTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Appends compliance lines for one host: each entry of the host's list is itself a list of
	 * ready-made strings, and each string becomes one line, unchanged and in list order. Example:
	 * a host list [[a, b], [], [c]] yields the lines a, b, c, and the empty inner list adds
	 * nothing.
	 */
	public void compliance_dev_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			// Read from the test object for this run. A null or empty table makes the return below
			// leave the method before the upload block, so nothing is uploaded at all.
			Hashtable tempHash = ((XDMUsersTest) test).complainceDevHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			// The host key is dbName without its leading plus, so "+host1" gives "host1". Without
			// the plus the key stays null, and Hashtable.get throws NullPointerException on a null
			// key. That is caught below, no line is added, and the upload still runs.
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			// A host missing from the table gives null here and the loops are skipped, so the
			// upload goes out with no lines from this method.
			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						ArrayList tempList = (ArrayList) inputData.get(i);
						if (tempList.size() > 0) {
							for (int j = 0; j < tempList.size(); j++) {
								// Elements are cast to String, so a non-string entry throws
								// ClassCastException. Lines added before it remain and are still
								// uploaded.
								addLine((String) tempList.get(j));
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure while building lines is logged with its stack trace and does not stop
			// the upload that follows.
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// Runs even when no lines were added, as long as the hash check above did not return.
			// The parameters are passed through unchanged.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			// An upload failure is logged with a fixed message and no stack trace. Because the
			// assignment never completes, uploadStatus keeps its previous value.
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Appends one line per row of ddBatteryLifeHash for the host named by dbName. Each row must
	 * hold at least eight string columns. The line starts with column 7, followed by columns 0 to
	 * 6 in order, all joined by fieldSep. Example: row [o, l, s, d, n, g, t, i] becomes i, o, l,
	 * s, d, n, g, t separated by fieldSep.
	 */
	public void battery_percent_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			// Table keyed by host name, each value a list of rows. A null or empty table returns
			// before the upload block, so this method then uploads nothing.
			Hashtable tempHash = ((XDMUsersTest) test).ddBatteryLifeHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					// A row with fewer than eight entries throws IndexOutOfBoundsException in
					// these reads. Rows already added remain and the upload still runs, but all
					// later rows are dropped.
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					// The instance name, taken from the last column, is written first, and the
					// other seven columns follow in their row order.
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// The upload is the last step whatever happened above, except after the early return
			// on an empty table.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Same row layout and output as battery_percent_dd, but reads ddXenEnrollHash; only the source
	 * table differs.
	 */
	public void enroll_devices_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenEnrollHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				// Rows are emitted in list order with nothing sorted or removed, so a repeated row
				// gives a repeated line.
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenUnmanageHash with the eight-column layout: instance name first, then
	 * columns 0 to 6.
	 */
	public void unmanage_device_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenUnmanageHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			// The host key is derived as in the other methods: a dbName lacking the leading plus
			// leaves the key null, the lookup throws, and only the upload runs.
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenJailBrokeHash with the shared eight-column layout and the same early
	 * return when that table is null or empty.
	 */
	public void jail_broken_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenJailBrokeHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		// The upload runs after the try above, whether line building finished or failed partway.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenNonCompliantHash using the same layout as the other row methods.
	 */
	public void non_complaint_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenNonCompliantHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenPerBreachDevHash using the shared eight-column layout.
	 */
	public void breach_dev_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String dbName, String msmtHost, String msmtTime,
			String state, EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenPerBreachDevHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenGeofencedHash using the shared eight-column layout.
	 */
	public void geofence_dev_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenGeofencedHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenInactiveHash using the shared eight-column layout.
	 */
	public void inactive_device_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenInactiveHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMUsersTest Test");
		}// catch

	}

	/**
	 * Builds lines from ddXenActiveHash using the shared eight-column layout, and logs upload
	 * failures with its own fixed message.
	 */
	public void active_device_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String dbName,
			String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			String tempHostName = null;
			Hashtable tempHash = ((XDMUsersTest) test).ddXenActiveHash;

			if (tempHash == null || tempHash.size() == 0)
				return;
			if (dbName.startsWith("+"))
				tempHostName = dbName.substring(1);

			ArrayList inputData = (ArrayList) tempHash.get(tempHostName);
			// An empty host list passes this check, and the loop then runs zero times.
			if (inputData != null && inputData.size() >= 0) {
				int len = inputData.size();
				for (int i = 0; i < len; i++) {
					ArrayList tempList = (ArrayList) inputData.get(i);
					String ObjectId = (String) tempList.get(0);
					String LocationId = (String) tempList.get(1);
					String SupressedMsgTypeId = (String) tempList.get(2);
					String DateInserted = (String) tempList.get(3);
					String DeviceName = (String) tempList.get(4);
					String DeviceGuid = (String) tempList.get(5);
					String OSType = (String) tempList.get(6);
					String instanceName = (String) tempList.get(7);
					addLine(instanceName + fieldSep + ObjectId + fieldSep + LocationId + fieldSep
							+ SupressedMsgTypeId + fieldSep + DateInserted + fieldSep
							+ DeviceName + fieldSep + DeviceGuid + fieldSep + OSType);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading XDMDevicesTest Test");
		}// catch

	}

}
