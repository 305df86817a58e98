/*
 * Builds drill-down detail rows for the snapshot measures of one VM. Each of the three public
 * methods casts the supplied test object to HvVMSnapshotTest and reads one of its per-VM
 * hashtables: all snapshots, aged snapshots or large snapshots. It strips a leading "+" from info
 * to get the lookup key and joins each ten-field row with fieldSep before handing it to addLine.
 * After the loop, uploadResults is called once with the request parameters, and any exception from
 * it is printed and logged. The three methods share the same row layout; only the table read
 * differs, and the large-snapshot method prints no debug lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/* Class: HvVMSnapshotTest_DD
 * Description: This class is used for the purpose of getting the data when user
 * clicks on the details view of the snapshot table
 */
public class HvVMSnapshotTest_DD extends EgTest_DD {

	/**
	 * Overwritten on every drill-down call from the passed test object, so it only reflects the
	 * most recent request.
	 */
	private HvVMSnapshotTest testObj = null;
	/**
	 * Result of the latest uploadResults call made by any of the three methods.
	 */
	private boolean uploadStatus = false;

	public HvVMSnapshotTest_DD(String reportingName) {
		super(reportingName);
	}

	public void No_of_snapshots_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObject) {
		// The cast throws ClassCastException for any other test type, and this method does not
		// catch it.
		this.testObj = (HvVMSnapshotTest) testObject;
		Hashtable snapshotsDDHash = this.testObj.snapshotsDDHash;
		// With no collected snapshot details the method returns before uploadResults, so nothing
		// is uploaded for this request.
		if (snapshotsDDHash == null || snapshotsDDHash.size() == 0) {
			return;
		}
		String vmName = info;
		// Info may carry a leading "+", so "+vm01" becomes "vm01" and the lookup uses the bare
		// name.
		if (info.startsWith("+")) {
			vmName = info.substring(1, info.length());
		}
		ArrayList grid = (ArrayList) snapshotsDDHash.get(vmName);
		// An unknown VM or an empty row list also returns without uploading.
		if (grid == null || grid.size() == 0) {
			return;
		}
		int size = grid.size();
		String ddLine = null;
		for (int i = 0; i < size; i++) {
			ArrayList gridLine = (ArrayList) grid.get(i);
			// Rows shorter than ten entries are skipped, so get(9) below cannot go out of range.
			if (gridLine == null || gridLine.size() < 10)
				continue;
			String snapShotName = (String) gridLine.get(0);
			String currentDateTime = (String) gridLine.get(1);
			String createdAt = (String) gridLine.get(2);
			String age = (String) gridLine.get(3);
			// A non-Double at index 4 or a non-Integer at index 9 throws ClassCastException
			// outside the try block, ending the method before upload.
			Double snapSize = (Double) gridLine.get(4);
			String associatedVhd = (String) gridLine.get(5);
			String hypervisorName = (String) gridLine.get(6);
			String cluster = (String) gridLine.get(7);
			String description = (String) gridLine.get(8);
			Integer backupLoadIndex = (Integer) gridLine.get(9);

			// Missing size and index default to zero, so the line shows "0.0" and "0" rather than
			// "null".
			if (snapSize == null) {
				snapSize = new Double(0);
			}
			if (backupLoadIndex == null) {
				backupLoadIndex = new Integer(0);
			}
			// Fields keep a fixed order; string fields that are null print as "null". For example,
			// name "s1" with size 2.5 starts "s1", then fieldSep and the date fields, with "2.5"
			// in the fifth position.
			ddLine = snapShotName + fieldSep + currentDateTime + fieldSep
					+ createdAt + fieldSep + age + fieldSep + snapSize
					+ fieldSep + associatedVhd + fieldSep + hypervisorName
					+ fieldSep + cluster + fieldSep + description + fieldSep
					+ backupLoadIndex;

			if (testObj.isDebug) {
				System.out
						.println("[HvVmSnapshotTest_DD]....ddLine: " + ddLine);
			}

			addLine(ddLine);
		}
		// Called once, after every valid row has been passed to addLine.
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (this.uploadStatus == true) {

			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as No_of_snapshots_dd, but reads agedSnapshotsDDHash.
	 */
	public void No_of_agedsnapshots_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObject) {
		this.testObj = (HvVMSnapshotTest) testObject;
		Hashtable agedSnapshotsDDHash = this.testObj.agedSnapshotsDDHash;
		if (agedSnapshotsDDHash == null || agedSnapshotsDDHash.size() == 0) {
			return;
		}
		String vmName = info;
		if (info.startsWith("+")) {
			vmName = info.substring(1, info.length());
		}
		ArrayList grid = (ArrayList) agedSnapshotsDDHash.get(vmName);
		if (grid == null || grid.size() == 0) {
			return;
		}
		int size = grid.size();
		String ddLine = null;
		for (int i = 0; i < size; i++) {
			ArrayList gridLine = (ArrayList) grid.get(i);
			if (gridLine == null || gridLine.size() < 10)
				continue;
			String snapShotName = (String) gridLine.get(0);
			String currentDateTime = (String) gridLine.get(1);
			String createdAt = (String) gridLine.get(2);
			String age = (String) gridLine.get(3);
			Double snapSize = (Double) gridLine.get(4);
			String associatedVhd = (String) gridLine.get(5);
			String hypervisorName = (String) gridLine.get(6);
			String cluster = (String) gridLine.get(7);
			String description = (String) gridLine.get(8);
			Integer backupLoadIndex = (Integer) gridLine.get(9);

			if (snapSize == null) {
				snapSize = new Double(0);
			}
			if (backupLoadIndex == null) {
				backupLoadIndex = new Integer(0);
			}
			ddLine = snapShotName + fieldSep + currentDateTime + fieldSep
					+ createdAt + fieldSep + age + fieldSep + snapSize
					+ fieldSep + associatedVhd + fieldSep + hypervisorName
					+ fieldSep + cluster + fieldSep + description + fieldSep
					+ backupLoadIndex;

			if (testObj.isDebug) {
				System.out
						.println("[HvVmSnapshotTest_DD]....ddLine: " + ddLine);
			}
			addLine(ddLine);
		}
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (this.uploadStatus == true) {

			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as No_of_snapshots_dd, but reads largeSnapshotsDDHash.
	 */
	public void No_of_largesnapshots_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObject) {
		this.testObj = (HvVMSnapshotTest) testObject;
		Hashtable largeSnapshotsDDHash = this.testObj.largeSnapshotsDDHash;
		if (largeSnapshotsDDHash == null || largeSnapshotsDDHash.size() == 0) {
			return;
		}
		String vmName = info;
		if (info.startsWith("+")) {
			vmName = info.substring(1, info.length());
		}
		ArrayList grid = (ArrayList) largeSnapshotsDDHash.get(vmName);
		if (grid == null || grid.size() == 0) {
			return;
		}
		int size = grid.size();
		String ddLine = null;
		for (int i = 0; i < size; i++) {
			ArrayList gridLine = (ArrayList) grid.get(i);
			if (gridLine == null || gridLine.size() < 10)
				continue;
			String snapShotName = (String) gridLine.get(0);
			String currentDateTime = (String) gridLine.get(1);
			String createdAt = (String) gridLine.get(2);
			String age = (String) gridLine.get(3);
			Double snapSize = (Double) gridLine.get(4);
			String associatedVhd = (String) gridLine.get(5);
			String hypervisorName = (String) gridLine.get(6);
			String cluster = (String) gridLine.get(7);
			String description = (String) gridLine.get(8);
			Integer backupLoadIndex = (Integer) gridLine.get(9);

			if (snapSize == null) {
				snapSize = new Double(0);
			}
			if (backupLoadIndex == null) {
				backupLoadIndex = new Integer(0);
			}
			ddLine = snapShotName + fieldSep + currentDateTime + fieldSep
					+ createdAt + fieldSep + age + fieldSep + snapSize
					+ fieldSep + associatedVhd + fieldSep + hypervisorName
					+ fieldSep + cluster + fieldSep + description + fieldSep
					+ backupLoadIndex;

			// Unlike the other two methods, no debug line is printed before the row is added.
			addLine(ddLine);
		}
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (this.uploadStatus == true) {

			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
