/*
 * Detailed-diagnosis handlers for the status test. Each reads one public table from the
 * OraVBoxStatusTest instance (registered, running, not running, added or removed), turns each
 * entry into a line of index, IP and OS joined by fieldSep, queues it with addLine and then calls
 * uploadResults. The lines reflect whatever computeMeasures last left in those tables. Names are
 * cut to 128 characters, IPs to 2000 and OS names to 128 by getValidValue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraVBoxStatusTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call; nothing in these handlers reads it.
	 */
	boolean uploadStatus = false;

	public OraVBoxStatusTest_DD(String url) {
		super(url);
	}

	/**
	 * Registered entries may hold [IP, OS] or [IP, OS, state]; only the first two elements are
	 * used. An exception while building lines is ignored, and lines already added stay queued.
	 */
	public void Registred_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		String tempResult = null;
		try {
			Hashtable vmInfoHt = ((OraVBoxStatusTest) test).registeredGuestOsDt;

			if ((vmInfoHt != null) && (vmInfoHt.size() > 0)) {
				Enumeration eros = vmInfoHt.keys();

				while (eros.hasMoreElements()) {
					String key = (String) eros.nextElement();

					ArrayList vmOsInfo = (ArrayList) vmInfoHt.get(key);

					if ((vmOsInfo != null) && (vmOsInfo.size() > 0)) {
						String IPAddress = (String) vmOsInfo.get(0);
						String Os = (String) vmOsInfo.get(1);

						if (IPAddress == null) {
							IPAddress = "N/A";
						}
						if (Os == null) {
							Os = "N/A";
						}

						String vm_name = EgTest.getValidValue(key, 128);
						String vm_ipAddress = EgTest.getValidValue(IPAddress,
								2000);
						String vm_os = EgTest.getValidValue(Os, 128);

						tempResult = EgTest.getValidIndex(vm_name) + fieldSep
								+ vm_ipAddress + fieldSep + vm_os;
						addLine(tempResult);
					}
				}
			}
		} catch (Exception ignored) {
		}

		// The upload runs even if the cast or the line building above threw.
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (this.uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same line format as the registered handler. When the powered-on table is null or empty, it
	 * queues one placeholder line with an empty index, "@" as the IP and an empty OS; no other
	 * handler does this.
	 */
	public void Running_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		String tempResult = null;
		try {
			Hashtable vmInfoHt = ((OraVBoxStatusTest) test).poweredGuestOsDt;

			if ((vmInfoHt != null) && (vmInfoHt.size() > 0)) {
				Enumeration eros = vmInfoHt.keys();

				while (eros.hasMoreElements()) {
					String key = (String) eros.nextElement();

					ArrayList vmOsInfo = (ArrayList) vmInfoHt.get(key);

					if ((vmOsInfo != null) && (vmOsInfo.size() > 0)) {
						String IPAddress = (String) vmOsInfo.get(0);

						String Os = (String) vmOsInfo.get(1);

						if (IPAddress == null) {
							IPAddress = "N/A";
						}
						if (Os == null) {
							Os = "N/A";
						}

						String vm_name = EgTest.getValidValue(key, 128);
						String vm_ipAddress = EgTest.getValidValue(IPAddress,
								2000);
						String vm_os = EgTest.getValidValue(Os, 128);

						tempResult = EgTest.getValidIndex(vm_name) + fieldSep
								+ vm_ipAddress + fieldSep + vm_os;
						addLine(tempResult);
					}
				}
			} else {
				String temp_result = "" + fieldSep + "@" + fieldSep + "";
				addLine(temp_result);
			}
		} catch (Exception ignored) {
		}

		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (this.uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Lists guests from the powered-off table. An empty or null table queues no line before the
	 * upload.
	 */
	public void Not_Running_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		String tempResult = null;
		try {
			Hashtable vmInfoHt = ((OraVBoxStatusTest) test).poweredOffGuestOsDt;

			if ((vmInfoHt != null) && (vmInfoHt.size() > 0)) {
				Enumeration eros = vmInfoHt.keys();

				while (eros.hasMoreElements()) {
					String key = (String) eros.nextElement();
					ArrayList vmOsInfo = (ArrayList) vmInfoHt.get(key);

					if ((vmOsInfo != null) && (vmOsInfo.size() > 0)) {
						String IPAddress = (String) vmOsInfo.get(0);

						String Os = (String) vmOsInfo.get(1);

						if (IPAddress == null) {
							IPAddress = "N/A";
						}
						if (Os == null) {
							Os = "N/A";
						}
						String vm_name = EgTest.getValidValue(key, 128);

						String vm_ipAddress = EgTest.getValidValue(IPAddress,
								2000);
						String vm_os = EgTest.getValidValue(Os, 128);

						tempResult = EgTest.getValidIndex(vm_name) + fieldSep
								+ vm_ipAddress + fieldSep + vm_os;
						addLine(tempResult);
					}
				}
			}
		} catch (Exception ignored) {
		}

		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (this.uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Table values here are plain IP strings rather than lists, so the OS column is fixed at
	 * "N/A". An empty table still leads to an upload with no lines.
	 */
	public void Added_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		String tempResult = null;
		try {
			Hashtable vmInfoHt = ((OraVBoxStatusTest) test).addedGuests;

			if (vmInfoHt != null) {
				Enumeration eros = vmInfoHt.keys();

				while (eros.hasMoreElements()) {
					String key = (String) eros.nextElement();

					String IPAddress = (String) vmInfoHt.get(key);

					String vm_name = EgTest.getValidValue(key, 128);
					String vm_ipAddress = EgTest.getValidValue(IPAddress,
							2000);

					tempResult = EgTest.getValidIndex(vm_name) + fieldSep
							+ vm_ipAddress + fieldSep + "N/A";
					addLine(tempResult);
				}
			}
		} catch (Exception ignored) {
		}

		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (this.uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Removed guests carry the IP found in the previous run's powered-on table, or "N/A". The OS
	 * column is fixed at "N/A", as for added guests.
	 */
	public void Removed_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		String tempResult = null;
		try {
			Hashtable vmInfoHt = ((OraVBoxStatusTest) test).removedGuests;

			if (vmInfoHt != null) {
				Enumeration eros = vmInfoHt.keys();

				while (eros.hasMoreElements()) {
					String key = (String) eros.nextElement();

					String IPAddress = (String) vmInfoHt.get(key);

					String vm_name = EgTest.getValidValue(key, 128);
					String vm_ipAddress = EgTest.getValidValue(IPAddress,
							2000);

					tempResult = EgTest.getValidIndex(vm_name) + fieldSep
							+ vm_ipAddress + fieldSep + "N/A";
					addLine(tempResult);
				}
			}
		} catch (Exception ignored) {
		}

		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (this.uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
