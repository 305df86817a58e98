/*
 * Builds per-VM detail rows for a family of KVM guest status measures and uploads them. Each
 * public method casts the passed testObject to KVMGuestStatusTest and reads one Hashtable field
 * from it, keyed by machine id. It turns every entry into a line of fields joined by fieldSep,
 * adds it with addLine, and then calls uploadResults with the caller's measurement context. Row
 * building and uploading sit in separate try blocks, so a failure while reading the table still
 * leads to an upload. Errors during upload are printed and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every method here takes the same eleven parameters and follows the same two steps: add rows,
 * then upload. Only the source table and the row layout differ from one method to the next.
 */
public class KVMGuestStatusTest_DD extends EgTest_DD {
	/**
	 * Holds the boolean returned by the latest uploadResults call. Every method overwrites it, so
	 * it reflects only the last upload made by this instance.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes the test name straight to EgTest_DD; no other setup happens here.
	 */
	public KVMGuestStatusTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Emits one four-field row per entry in registeredGuestOsDt, then uploads. targetHost is taken
	 * but is not passed to uploadResults.
	 */
	public void Registered_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		// Any exception in this block ends row building for the remaining entries without a
		// message. That includes a ClassCastException when testObject is not a KVMGuestStatusTest,
		// or an index error from a short list. The upload below still runs.
		try {
			Hashtable registeredGuestOsDt = ((KVMGuestStatusTest) testObject).registeredGuestOsDt;

			// A null or empty table adds no rows, but the upload step is still reached.
			if (registeredGuestOsDt != null) {

				if (registeredGuestOsDt.size() > 0) {
					Enumeration guestOsEnumerator = registeredGuestOsDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						// Each value is a list whose element 0 is the guest name and element 1 is
						// the OS type.
						ArrayList guestInfoList = (ArrayList) registeredGuestOsDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							// Only a non-empty list is checked. A one-element list makes get(1)
							// throw, and the outer catch then drops that entry and every entry
							// after it.
							if (guestInfoList.size() > 0) {
								String guestName = (String) guestInfoList.get(0);
								String osType = (String) guestInfoList.get(1);

								// Missing names and OS types become "N/A" before validation, so
								// the row never carries a null field.
								if (guestName == null) {
									guestName = "N/A";
								}
								if (osType == null) {
									osType = "N/A";
								}
								// Each value goes through EgTest.getValidValue with its own limit:
								// 128 for the machine id and OS type, 2000 for the guest name.
								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								osType = EgTest.getValidValue(osType, 128);

								// The row index is derived from the already validated machine id,
								// not from the raw key.
								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								// Row layout is index, guest name, OS type, "-". For example, id
								// "vm1", name "web" and a null OS give getValidIndex("vm1"),
								// "web", "N/A" and "-" joined by fieldSep.
								addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// Kept in its own try so the upload happens even when row building failed above.
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			// The stack trace goes to standard error, and a fixed message goes to the error file;
			// the exception text itself is not written there.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits rows for poweredGuestOsDt with a fifth column for the DNS host name. Unlike the other
	 * methods, a null or empty table still produces one placeholder row.
	 */
	public void Running_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		// Declared outside the loop and reassigned for every entry, so each row carries its own
		// lookup result.
		String dnsHostName = null;

		try {
			Hashtable poweredGuestOsDt = ((KVMGuestStatusTest) testObject).poweredGuestOsDt;

			// Null and empty are tested together here so that both cases fall into the placeholder
			// branch below.
			if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {
				Enumeration guestOsEnumerator = poweredGuestOsDt.keys();

				while (guestOsEnumerator.hasMoreElements()) {
					String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
					ArrayList guestInfoList = (ArrayList) poweredGuestOsDt.get(machineIdForWhichOsIsDetermined);

					if (guestInfoList != null) {
						if (guestInfoList.size() > 0) {
							String guestName = (String) guestInfoList.get(0);
							String osType = (String) guestInfoList.get(1);

							if (guestName == null) {
								guestName = "N/A";
							}
							if (osType == null) {
								osType = "N/A";
							}
							machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
							guestName = EgTest.getValidValue(guestName, 2000);
							osType = EgTest.getValidValue(osType, 128);
							// The lookup uses the guest name after validation, so a name shortened
							// by getValidValue is what gets resolved.
							dnsHostName = getDNSHostName(guestName);
							// A failed lookup is shown as "-" rather than left null in the row.
							if (dnsHostName == null) {
								dnsHostName = "-";
							}

							String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
							// Row layout is index, guest name, OS type, "-", DNS host name: five
							// fields against four in the sibling methods.
							addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-" + fieldSep + dnsHostName);
						}
					}
				}
			} else {
				// The placeholder row has an empty index, "@" as the name column and an empty
				// third field.
				String vmIndex = "";
				// Only three fields are written here, fewer than the five of a normal row in this
				// method.
				addLine(vmIndex + fieldSep + "@" + fieldSep + "");
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Registered_vms_dd, reading blockedOnResourceVmDt. It emits four-field rows of
	 * index, name, OS and "-".
	 */
	public void Blocked_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		try {
			Hashtable blockedOnResourceVmDt = ((KVMGuestStatusTest) testObject).blockedOnResourceVmDt;

			if (blockedOnResourceVmDt != null) {

				if (blockedOnResourceVmDt.size() > 0) {
					Enumeration guestOsEnumerator = blockedOnResourceVmDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						ArrayList guestInfoList = (ArrayList) blockedOnResourceVmDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							if (guestInfoList.size() > 0) {
								String guestName = (String) guestInfoList.get(0);
								// Element 1 is read after only a non-empty check, so any list must
								// hold at least two elements for its row to appear.
								String osType = (String) guestInfoList.get(1);

								if (guestName == null) {
									guestName = "N/A";
								}
								if (osType == null) {
									osType = "N/A";
								}
								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								osType = EgTest.getValidValue(osType, 128);

								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								// A failure in this call or the lines before it is swallowed by
								// the empty catch, so missing rows leave no log entry.
								addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Registered_vms_dd, reading crashedVmDt into four-field rows.
	 */
	public void Crashed_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		try {
			Hashtable crashedVmDt = ((KVMGuestStatusTest) testObject).crashedVmDt;

			if (crashedVmDt != null) {

				if (crashedVmDt.size() > 0) {
					Enumeration guestOsEnumerator = crashedVmDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						ArrayList guestInfoList = (ArrayList) crashedVmDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							if (guestInfoList.size() > 0) {
								String guestName = (String) guestInfoList.get(0);
								String osType = (String) guestInfoList.get(1);

								if (guestName == null) {
									guestName = "N/A";
								}
								if (osType == null) {
									osType = "N/A";
								}
								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								osType = EgTest.getValidValue(osType, 128);

								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								// The trailing "-" fills the fourth column, which is used for the
								// user name in VMs_with_users_dd.
								addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Registered_vms_dd, reading noStateVmDt into four-field rows.
	 */
	public void Nostate_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		try {
			Hashtable noStateVmDt = ((KVMGuestStatusTest) testObject).noStateVmDt;

			if (noStateVmDt != null) {

				if (noStateVmDt.size() > 0) {
					Enumeration guestOsEnumerator = noStateVmDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						ArrayList guestInfoList = (ArrayList) noStateVmDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							if (guestInfoList.size() > 0) {
								String guestName = (String) guestInfoList.get(0);
								String osType = (String) guestInfoList.get(1);

								if (guestName == null) {
									guestName = "N/A";
								}
								if (osType == null) {
									osType = "N/A";
								}
								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								osType = EgTest.getValidValue(osType, 128);

								// Two ids that validate to the same string would give the same
								// index and therefore two rows with equal index values.
								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Registered_vms_dd, reading pausedVmDt into four-field rows.
	 */
	public void Paused_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		try {
			Hashtable pausedVmDt = ((KVMGuestStatusTest) testObject).pausedVmDt;

			if (pausedVmDt != null) {

				if (pausedVmDt.size() > 0) {
					Enumeration guestOsEnumerator = pausedVmDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						ArrayList guestInfoList = (ArrayList) pausedVmDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							if (guestInfoList.size() > 0) {
								String guestName = (String) guestInfoList.get(0);
								String osType = (String) guestInfoList.get(1);

								if (guestName == null) {
									guestName = "N/A";
								}
								if (osType == null) {
									osType = "N/A";
								}
								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								osType = EgTest.getValidValue(osType, 128);

								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								// Rows are added in the key order of the Hashtable enumeration,
								// which is not sorted.
								addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Registered_vms_dd, reading poweredOffGuestOsDt into four-field rows.
	 */
	public void Not_running_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {

		try {
			Hashtable poweredOffGuestOsDt = ((KVMGuestStatusTest) testObject).poweredOffGuestOsDt;
			if (poweredOffGuestOsDt != null) {

				if (poweredOffGuestOsDt.size() > 0) {
					Enumeration guestOsEnumerator = poweredOffGuestOsDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						ArrayList guestInfoList = (ArrayList) poweredOffGuestOsDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							if (guestInfoList.size() > 0) {
								String guestName = (String) guestInfoList.get(0);
								String osType = (String) guestInfoList.get(1);

								if (guestName == null) {
									guestName = "N/A";
								}
								if (osType == null) {
									osType = "N/A";
								}

								// Validation happens after the "N/A" substitution, so the 128 and
								// 2000 limits also apply to the placeholders.
								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								osType = EgTest.getValidValue(osType, 128);

								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								addLine(vmIndex + fieldSep + guestName + fieldSep + osType + fieldSep + "-");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits rows for addedGuests, whose values are plain guest names rather than lists.
	 */
	public void Added_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {
		// Fixed text for the OS column, since this table carries no OS type.
		String searchStringNOS = "N/A";
		// Fixed text for the fourth column.
		String searchStringNA = "-";

		try {
			Hashtable addedGuests = ((KVMGuestStatusTest) testObject).addedGuests;

			// There is no size check; an empty table simply yields an empty enumeration and no
			// rows.
			if (addedGuests != null) {
				Enumeration guestOsEnumerator = addedGuests.keys();

				while (guestOsEnumerator.hasMoreElements()) {
					String vmId = (String) guestOsEnumerator.nextElement();
					// A Hashtable holds no null values, so for a key taken from its own
					// enumeration this lookup yields the stored name.
					String vmName = (String) addedGuests.get(vmId);

					vmId = EgTest.getValidValue(vmId, 128);
					vmName = EgTest.getValidValue(vmName, 2000);

					String vmIndex = EgTest.getValidIndex(vmId);
					// Row layout is index, name, "N/A", "-". For example, id "42" with name "db"
					// gives getValidIndex("42"), "db", "N/A" and "-".
					addLine(vmIndex + fieldSep + vmName + fieldSep + searchStringNOS + fieldSep + searchStringNA);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Mirror of Added_vms_dd, reading removedGuests with the same id-to-name shape and row layout.
	 */
	public void Removed_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {
		String searchStringNOS = "N/A";
		String searchStringNA = "-";

		try {
			Hashtable removedGuests = ((KVMGuestStatusTest) testObject).removedGuests;

			if (removedGuests != null) {
				Enumeration guestOsEnumerator = removedGuests.keys();

				while (guestOsEnumerator.hasMoreElements()) {
					String vmId = (String) guestOsEnumerator.nextElement();
					// The value is cast straight to String, so a list stored here would throw
					// ClassCastException and end the loop.
					String vmName = (String) removedGuests.get(vmId);

					vmId = EgTest.getValidValue(vmId, 128);
					vmName = EgTest.getValidValue(vmName, 2000);

					String vmIndex = EgTest.getValidIndex(vmId);
					// Same four fields as Added_vms_dd, so both measures share one column layout.
					addLine(vmIndex + fieldSep + vmName + fieldSep + searchStringNOS + fieldSep + searchStringNA);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits rows for userLoginGuestOsDt, where the fourth column carries the logged-in user name
	 * instead of "-".
	 */
	public void VMs_with_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest testObject) {
		// The single placeholder shared by all three possibly-null values below.
		String searchStringnullVal = "N/A";

		try {
			Hashtable userLoginGuestOsDt = ((KVMGuestStatusTest) testObject).userLoginGuestOsDt;

			if (userLoginGuestOsDt != null) {

				if (userLoginGuestOsDt.size() > 0) {
					Enumeration guestOsEnumerator = userLoginGuestOsDt.keys();

					while (guestOsEnumerator.hasMoreElements()) {
						String machineIdForWhichOsIsDetermined = (String) guestOsEnumerator.nextElement();
						// This list order differs from the other tables: element 0 is the user
						// name, 1 the guest name and 2 the OS.
						ArrayList guestInfoList = (ArrayList) userLoginGuestOsDt.get(machineIdForWhichOsIsDetermined);

						if (guestInfoList != null) {
							// Only a non-empty check guards three reads, so a list with fewer than
							// three elements throws, and the outer catch ends the loop.
							if (guestInfoList.size() > 0) {
								String loggedInUserName = (String) guestInfoList.get(0);
								String guestName = (String) guestInfoList.get(1);
								String guestOs = (String) guestInfoList.get(2);

								if (loggedInUserName == null) {
									loggedInUserName = searchStringnullVal;
								}
								if (guestName == null) {
									guestName = searchStringnullVal;
								}
								if (guestOs == null) {
									guestOs = searchStringnullVal;
								}

								machineIdForWhichOsIsDetermined = EgTest.getValidValue(machineIdForWhichOsIsDetermined, 128);
								guestName = EgTest.getValidValue(guestName, 2000);
								guestOs = EgTest.getValidValue(guestOs, 128);
								// The user name gets the same 128 limit as the machine id and the
								// OS.
								loggedInUserName = EgTest.getValidValue(loggedInUserName, 128);

								String vmIndex = EgTest.getValidIndex(machineIdForWhichOsIsDetermined);
								// Row layout is index, guest name, OS, user. The user moves from
								// list position 0 to the last column.
								addLine(vmIndex + fieldSep + guestName + fieldSep + guestOs + fieldSep + loggedInUserName);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// Runs whether or not any rows were added above, so an empty or failed table still
		// triggers an upload.
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
