package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes per-descriptor data lines for NutClusVMsTest results and uploads them; each method adds
 * its lines first and then uploads.
 */
class NutClusVMsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public NutClusVMsTest_DD(String logfileName) {
		super(logfileName);

	}

	/**
	 * Writes the header lines stored for one virtual disk, then uploads. The descriptor name is
	 * info without its first character, trimmed; a missing map entry throws inside the
	 * first try and is swallowed, so the upload still runs with no lines added.
	 */
	@SuppressWarnings("unchecked")
	public void VIRTUAL_DISK_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest forTestObj) {

		try {
			String header = null;
			NutClusVMsTest pageTestObj = (NutClusVMsTest) forTestObj;
			String vDiskName = info.substring(1).trim();

			ArrayList vDiskAl = (ArrayList) pageTestObj.ht_vDiskDD.get(vDiskName);
			int size = vDiskAl.size();

			for (int i = 0; i < size; i++) {
				header = (String) vDiskAl.get(i);
				if (header != null)
					addLine(header);
				header = null;
			}
		} catch (Exception e) {

		}

		// The upload sits in its own try so that it runs even when collecting lines failed; a
		// failure here is only logged.
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per mean type for the VM whose key equals info minus its first
	 * character (not trimmed, unlike VIRTUAL_DISK_dd), as index, display name and value joined by
	 * fieldSep.
	 */
	public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest forTestObj) {

		try {

			String vmName = info.substring(1);
			NutClusVMsTest pageTestObj = (NutClusVMsTest) forTestObj;

			Hashtable noOfSessionDt = pageTestObj.noOfSessionDt;
			if (noOfSessionDt != null && noOfSessionDt.size() > 0) {
				Enumeration e_no_sessions = noOfSessionDt.keys();
				while (e_no_sessions.hasMoreElements()) {
					String vmip = (String) e_no_sessions.nextElement();
					Hashtable meanType_value = (Hashtable) noOfSessionDt.get(vmip);
					if (meanType_value != null && meanType_value.size() > 0) {
						Enumeration enum_Mean = meanType_value.keys();
						while (enum_Mean.hasMoreElements()) {

							String meanType = (String) enum_Mean.nextElement();
							String value = (String) meanType_value.get(meanType);

							// Only an exact, case-sensitive match on the whole key qualifies, so a
							// key carrying an "_on_" suffix must match in full before the suffix
							// is dropped for display.
							if (vmip.equals(vmName)) {
								String displayName = vmip;
								int ind = vmip.indexOf("_on_");
								// ind > 0 keeps the full key when "_on_" is at the very start;
								// e.g. "vm1_on_hostA" is shown as "vm1".
								if (ind > 0) {
									displayName = vmip.substring(0, ind);
								}
								addLine(EgTest.getValidIndex(meanType) + fieldSep + displayName + fieldSep + value);
							}

						}

					}
				}
			}

		} catch (Exception e) {

		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}

}
