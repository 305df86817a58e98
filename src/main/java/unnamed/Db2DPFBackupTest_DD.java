/*
 * Supplies detail-diagnosis lines for the two backup measures. Each handler casts the test object
 * to Db2DPFBackupTest, reads its successDDHash or failedDDHash, and passes every non-empty line
 * stored under the measured info key to addLine. It then calls uploadResults whether or not that
 * step worked. The two handlers differ only in which table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2DPFBackupTest_DD extends EgTest_DD {
	String className = this.getClass().getName();
	/**
	 * Holds the last test object passed in; each handler overwrites it before using it.
	 */
	private Db2DPFBackupTest obj = null;
	boolean uploadStatus = false;

	
	public Db2DPFBackupTest_DD(String param) {
		super(param);
		System.out.println("Db2DPFBackupTest :calling constructor");
	}

	/**
	 * Adds the lines of successful backups for one measure row, then uploads the results.
	 */
	public void Completed_backup_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {

		String failed_backup_dd = " >> [ " + reportingName + " ] : [ " + className
				+ " ] : [ " + msmtTime + " ] : >> [ "
				+ methodName + "_dd ] ";

		try {

			obj = (Db2DPFBackupTest) testObj;
			String data = null;

			Hashtable dd_ht = obj.successDDHash;

			if (dd_ht != null && !dd_ht.isEmpty() && dd_ht.size() > 0) {
				String actualInfo = "";

				// Info arrives with a leading "+", which is stripped to get the database_partition
				// key the test uses. Without the prefix, the lookup uses actualInfo's initial
				// value.
				if (info.startsWith("+")) {
					actualInfo = info.substring(1, info.length());
				}

				ArrayList dd_list = (ArrayList) dd_ht.get(actualInfo);

				if (dd_list != null && !dd_list.isEmpty()
						&& dd_list.size() > 0) {
					int listSize = dd_list.size();

					for (int i = 0; i < listSize; i++) {
						data = (String) dd_list.get(i);

						if (data != null && data.length() > 0) {
							addLine(data);
							System.out.println(failed_backup_dd
									+ ":DD ArrayList  info :" + actualInfo
									+ " , data :" + data);
						}
					} // END OF FOR
				} else {
					System.out.println(failed_backup_dd
							+ ":DD ArrayList empty or null for the info :"
							+ actualInfo);
				}
			} else {
				System.out.println(failed_backup_dd
						+ ":DD Hashtable  empty or null ");
			}
		} catch (Exception e) {
			System.out.println(failed_backup_dd + ":Exception :"
					+ e.toString());
			e.printStackTrace();
		}

		// Upload runs in its own try, so it is attempted even when gathering the lines failed; its
		// result is kept in uploadStatus.
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
		}

		catch (Exception e) {
			logToErrorFile("Error",
					failed_backup_dd + ":Exception while uploading ");
		}
	}

	/**
	 * Works like Completed_backup_dd but reads failedDDHash, whose lines also carry SQLCODE,
	 * SQLWARN and SQLSTATE.
	 */
	public void Failed_backup_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest testObj) {

		String failed_backup_dd = " >> [ " + reportingName + " ] : [ " + className
				+ " ] : [ " + msmtTime + " ] : >> [ "
				+ methodName + "_dd ] ";

		try {

			obj = (Db2DPFBackupTest) testObj;
			String data = null;

			Hashtable dd_ht = obj.failedDDHash;

			if (dd_ht != null && !dd_ht.isEmpty() && dd_ht.size() > 0) {
				String actualInfo = "";

				if (info.startsWith("+")) {
					actualInfo = info.substring(1, info.length());
				}

				ArrayList dd_list = (ArrayList) dd_ht.get(actualInfo);

				if (dd_list != null && !dd_list.isEmpty()
						&& dd_list.size() > 0) {
					int listSize = dd_list.size();

					for (int i = 0; i < listSize; i++) {
						data = (String) dd_list.get(i);

						if (data != null && data.length() > 0) {
							addLine(data);
							System.out.println(failed_backup_dd
									+ ":DD ArrayList  info :" + actualInfo
									+ " , data :" + data);
						}
					} // END OF FOR
				} else {
					System.out.println(failed_backup_dd
							+ ":DD ArrayList empty or null for the info :"
							+ actualInfo);
				}
			} else {
				System.out.println(failed_backup_dd
						+ ":DD Hashtable  empty or null ");
			}
		} catch (Exception e) {
			System.out.println(failed_backup_dd + ":Exception :"
					+ e.toString());
			e.printStackTrace();
		}

		// Upload is attempted even if reading the failure lines threw; an upload exception is only
		// logged.
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
		}

		catch (Exception e) {
			logToErrorFile("Error",
					failed_backup_dd + ":Exception while uploading ");

		}
	}

}
