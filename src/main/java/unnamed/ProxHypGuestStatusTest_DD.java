package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Turns the tables filled by ProxHypGuestStatusTest into field-separated detail lines for each
 * measure and uploads them.
 */
public class ProxHypGuestStatusTest_DD extends EgTest_DD {

	/**
	 * Shared by every method below and overwritten by each upload; it is never read in this class.
	 */
	boolean uploadStatus = false;

	public ProxHypGuestStatusTest_DD(String groupId) {
		super(groupId);
	}// end of constructor

	/**
	 * VMs which are registered on the esx but may not be running
	 */
	public void Registered_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		String indexName = null, rest = null;
		ArrayList regVmData = null;
		// Any exception while building lines is swallowed, so upload still runs with whatever
		// lines were already added.
		try {
			ProxHypGuestStatusTest hg = (ProxHypGuestStatusTest) tst;
			Hashtable registeredHt = hg.registeredGuestOsDt;
			// Every row has four fields: name index, IP, OS and "-". The value is a two-element
			// list of IP then OS, so get(1) assumes the list has two elements once it is
			// non-empty.
			if (registeredHt != null && registeredHt.size() > 0) {
				String regVmName = "", regVmIp = "", regVmOs = "";
				Enumeration regeVmNames = registeredHt.keys();
				while (regeVmNames.hasMoreElements()) {
					regVmName = (String) regeVmNames.nextElement();
					regVmData = (ArrayList) registeredHt.get(regVmName);
					if (regVmData != null && regVmData.size() > 0) {
						regVmIp = (String) regVmData.get(0);
						regVmOs = (String) regVmData.get(1);

						if (regVmIp == null) {
							regVmIp = "N/A";
						}
						if (regVmOs == null) {
							regVmOs = "N/A";
						}

						// Name and OS are cut to 128 characters and the IP list to 2000 by the
						// shared helper.
						regVmName = EgTest.getValidValue(regVmName, 128);
						regVmIp = EgTest.getValidValue(regVmIp, 2000);
						regVmOs = EgTest.getValidValue(regVmOs, 128);

						indexName = EgTest.getValidIndex(regVmName);
						rest = "-";
						addLine(indexName + fieldSep + regVmIp + fieldSep
								+ regVmOs + fieldSep + rest);
					}// end of 'if' regVmData
				}// end of while
			}// end of 'if' registeredHt

		}// end of try
		catch (Exception e) {
		}// end of catch

		// Runs even when line building failed or produced nothing, so an empty result set is still
		// uploaded.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {

			}// end of else
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}// end of catch

	}// end of registered guests

	/**
	 * VMs which are powered on and running.
	 */

	public void Running_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		// Running rows carry five fields, unlike the four of the other tables: index, IP, OS, "-"
		// and the DNS name resolved from the IP string.
		String indexName = null, rest = null;

		try {
			ProxHypGuestStatusTest hg = (ProxHypGuestStatusTest) tst;
			Hashtable poweredGuestOsDt = hg.poweredGuestOsDt;
			if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {

				Enumeration keys = poweredGuestOsDt.keys();
				String vmName = "", vmIp = "", vmOs = "";
				ArrayList vmData = null;

				while (keys.hasMoreElements()) {
					vmName = (String) keys.nextElement();
					vmData = (ArrayList) poweredGuestOsDt.get(vmName);
					if (vmData != null && vmData.size() > 0) {
						vmIp = (String) vmData.get(0);
						vmOs = (String) vmData.get(1);

						if (vmIp == null) {
							vmIp = "N/A";
						}
						if (vmOs == null) {
							vmOs = "N/A";
						}

						vmName = EgTest.getValidValue(vmName, 128);
						vmIp = EgTest.getValidValue(vmIp, 2000);
						vmOs = EgTest.getValidValue(vmOs, 128);

						indexName = EgTest.getValidIndex(vmName);
						// vmIp may be "N/A" or a list of addresses; whatever the lookup returns is
						// used, and "-" is used when it returns null.
						rest = getDNSHostName(vmIp);
						if (rest == null) {
							rest = "-";
						}
						
						addLine(indexName + fieldSep + vmIp + fieldSep
								+ vmOs + fieldSep + "-" + fieldSep + rest);//end of add line
					}// end of 'if' vmData
				}// end of main while
			}// end of main 'if'
			else{
				// Only this table emits a placeholder row when empty, which marks "@" in the
				// second field.
				addLine(""+fieldSep+"@"+fieldSep+"");
			}//end of else

		}// end of try
		catch (Exception e) {
		}// end of catch

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {
			}// end of else
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}// end of catch

	}// end of running vms method

	/** VMs which are in paused state (suspended) */
	public void Paused_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		// Paused rows use the same four-field layout as registered rows.
		String indexName = null, rest = null;

		try {
			ProxHypGuestStatusTest hg = (ProxHypGuestStatusTest) tst;
			Hashtable pausedVmDt = hg.pausedVmDt;

			if (pausedVmDt != null && pausedVmDt.size() > 0) {

				Enumeration pKeys = pausedVmDt.keys();
				String pVmName = "", pVmIp = "", pVmOs = "";
				ArrayList pVmData = null;

				while (pKeys.hasMoreElements()) {
					pVmName = (String) pKeys.nextElement();
					pVmData = (ArrayList) pausedVmDt.get(pVmName);

					if (pVmData != null && pVmData.size() > 0) {
						pVmIp = (String) pVmData.get(0);
						pVmOs = (String) pVmData.get(1);

						if (pVmIp == null) {
							pVmIp = "N/A";
						}
						if (pVmOs == null) {
							pVmOs = "N/A";
						}

						pVmName = EgTest.getValidValue(pVmName, 128);
						pVmIp = EgTest.getValidValue(pVmIp, 2000);
						pVmOs = EgTest.getValidValue(pVmOs, 128);

						indexName = EgTest.getValidIndex(pVmName);
						rest = "-";

						addLine(indexName + fieldSep + pVmIp + fieldSep
								+ pVmOs + fieldSep + rest);
					}// end of 'if' pVmData non null
				}// end of main while - paused vms
			}// end of 'if' pausedVmDt
		}// end of try
		catch (Exception e) {
		}// end of catch

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {
			}// end of else
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}// end of catch

	}// end of paused vms

	/**
	 * VMs which are registered but powered off.
	 */
	public void Not_running_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		// Reads the powered-off table filled in phase 1 of computeMeasures.
		String indexName = null, rest = null;

		try {
			ProxHypGuestStatusTest hg = (ProxHypGuestStatusTest) tst;
			Hashtable npHt = hg.poweredOffGuestOsDt;

			if (npHt != null && npHt.size() > 0) {

				Enumeration npKeys = npHt.keys();
				String pVmName = "", pVmIp = "", pVmOs = "";
				ArrayList pVmData = null;

				while (npKeys.hasMoreElements()) {
					pVmName = (String) npKeys.nextElement();
					pVmData = (ArrayList) npHt.get(pVmName);

					if (pVmData != null && pVmData.size() > 0) {
						pVmIp = (String) pVmData.get(0);
						pVmOs = (String) pVmData.get(1);

						if (pVmIp == null) {
							pVmIp = "N/A";
						}
						if (pVmOs == null) {
							pVmOs = "N/A";
						}

						pVmName = EgTest.getValidValue(pVmName, 128);
						pVmIp = EgTest.getValidValue(pVmIp, 2000);
						pVmOs = EgTest.getValidValue(pVmOs, 128);

						indexName = EgTest.getValidIndex(pVmName);
						rest = "-";

						addLine(indexName + fieldSep + pVmIp + fieldSep
								+ pVmOs + fieldSep + rest);
					}// end of 'if' pVmData non null
				}// end of main while - powered off vms
			}// end of 'if' poweredOffHt
		}// end of try
		catch (Exception e) {

		}// end of catch

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {
			}// end of else
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}// end of catch

	}// end of not running vms

	/** VMs which are added recently */
	public void Added_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		String indexName = null, rest = null;

		try {
			ProxHypGuestStatusTest hg = (ProxHypGuestStatusTest) tst;
			Hashtable addedHt = hg.addedGuests;

			// Values here are plain strings, the IP or "N/A", not lists. The columns are ordered
			// IP, "N/A", "-", which differs from the state tables.
			if (addedHt != null) {

				Enumeration aKeys = addedHt.keys();
				String aVmName = "", aVmIp = "";

				while (aKeys.hasMoreElements()) {
					aVmName = (String) aKeys.nextElement();
					// If a value were null, getValidValue would receive null and the outer catch
					// would end the loop early.
					aVmIp = (String) addedHt.get(aVmName);

					aVmName = EgTest.getValidValue(aVmName, 128);
					aVmIp = EgTest.getValidValue(aVmIp, 2000);

					indexName = EgTest.getValidIndex(aVmName);
					rest = "N/A";
					String aVmOs = "-";

					addLine(indexName + fieldSep + aVmIp + fieldSep + rest
							+ fieldSep + aVmOs);
				}// end of while
			}// end of 'if' addedGuests
		}// end of try
		catch (Exception e) {
		}// end of catch

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {
			}// end of else
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}// end of catch

	}// end of added vms method

	/** VMs which are removed recently */
	public void Removed_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		// Uses the same row layout as added VMs; each value is the IP taken from the previous
		// cycle's powered-on snapshot.
		String indexName = null, rest = null;

		try {
			ProxHypGuestStatusTest hg = (ProxHypGuestStatusTest) tst;
			Hashtable removedHt = hg.removedGuests;

			// Checks only for null; an empty table adds no lines but still uploads.
			if (removedHt != null) {

				Enumeration rKeys = removedHt.keys();
				String rVmName = "", rVmIp = "";

				while (rKeys.hasMoreElements()) {
					rVmName = (String) rKeys.nextElement();
					rVmIp = (String) removedHt.get(rVmName);

					rVmName = EgTest.getValidValue(rVmName, 128);
					rVmIp = EgTest.getValidValue(rVmIp, 2000);

					indexName = EgTest.getValidIndex(rVmName);
					rest = "N/A";
					String rVmOs = "-";
					addLine(indexName + fieldSep + rVmIp + fieldSep + rest
							+ fieldSep + rVmOs);
				}// end of while
			}// end of 'if' removedGuests
		}// end of try
		catch (Exception e) {
		}// end of catch

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {
			}// end of else
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}// end of catch

	}// end of removed vms method
}// end of class
