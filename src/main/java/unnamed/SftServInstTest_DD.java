/*
 * Turns the record lists that SftServInstTest leaves in its ddHash into detail lines and uploads
 * them, one method per measure. Each _dd method reads the list under its own key, adds one line
 * per record through parseData, then calls uploadResults and keeps the result in uploadStatus. The
 * keys must match those computeMeasures puts, and lines appear only after a pass has filled them.
 */
package unnamed;

import java.util.ArrayList;

public class SftServInstTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call from any _dd method; an exception leaves the
	 * previous value.
	 */
	boolean uploadStatus = false;

	public SftServInstTest_DD(String args) {
		super(args);
	}

	/**
	 * Does nothing when the test is null, the key is missing or its list is empty; the caller
	 * still uploads in those cases. Each record goes through findAndReplace with the "~*~" marker
	 * computeMeasures puts between fields and fieldSep as replacement, then to addLine.
	 */
	private void parseData(SftServInstTest m, String measure) {
		if (m == null)
			return;
		ArrayList rawDataFeild = (ArrayList) m.ddHash.get(measure);
		if (rawDataFeild != null) {
			if (rawDataFeild.size() == 0)
				return;
		} else
			return;
		int len = rawDataFeild.size();
		for (int i = 0; i < len; i++) {
			String dataStrMessage = (String) rawDataFeild.get(i);
			String duplicateRecord = dataStrMessage;
			duplicateRecord = findAndReplace(duplicateRecord, "~*~", fieldSep);
			addLine(duplicateRecord);
		}
	}

	/**
	 * m must be a SftServInstTest or null; the cast runs before the try, so any other type throws
	 * out of this method. Reads the "NewKernalFilterDriver" list.
	 */
	public void newKernalFilterDriver_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "NewKernalFilterDriver");
		try {
			// Upload runs even when parseData added no lines; a failure is logged and uploadStatus
			// keeps its old value.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}

	/**
	 * Same steps as the filter driver method, over the records computeMeasures stored from Service
	 * Control Manager event 7045.
	 */
	public void newWindowsService_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "NewWindowsService");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}

	/**
	 * Covers MsiInstaller events 1022 and 1033 together, since computeMeasures stores both under
	 * one key.
	 */
	public void newMsiFileInstalled_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "NewMSIfileInstalled");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}


	/**
	 * Lines come from Program-Inventory events 903 and 904.
	 */
	public void newAppInstalled_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "NewAppInstall");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}


	/**
	 * Lines come from Program-Inventory events 905 and 906.
	 */
	public void updatedApp_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "UpdatedApp");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}


	/**
	 * Lines come from Program-Inventory events 907 and 908.
	 */
	public void removedApp_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "RemovedApp");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}


	/**
	 * The key is plural here, matching the put in computeMeasures; lines come from Setup rows with
	 * id 2 and category Servicing, which are absent on the test's first pass.
	 */
	public void updatePackageInstall_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "UpdatePackagesInstalled");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}


	/**
	 * Lines come from WindowsUpdateClient event 19 records.
	 */
	public void winUpdateInstall_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state,
		EgTest m) {
		parseData((SftServInstTest) m, "NewWindowsUpdateInstalled");

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", "SftServInstTest_DD : Exception while uploading :" + err);
		}
	}

}
