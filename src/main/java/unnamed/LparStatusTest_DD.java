/*
 * Builds detail rows for five guest-list measures of an LPAR status test and uploads them. Each
 * public method reads one table from the passed test, cast to LparStatusTest: registered, powered,
 * powered-off, added or removed guests, each keyed by alias. Every row is the checked alias index
 * followed by fieldSep-separated columns and goes through addLine. After the rows are added,
 * uploadResults is called once with the caller's measurement arguments, so rows must be added
 * before that call. targetHost is accepted by every method but used by none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LparStatusTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any of these methods; none of
	 * them read it back.
	 */
	boolean uploadStatus = false;

	public LparStatusTest_DD(String string) {
		super(string);
	}

	/**
	 * Emits one row per alias in registeredGuestOsDt, whose values are lists with the guest name
	 * at index 0 and its OS at index 1. A null or empty table, or an empty list, adds no row, but
	 * the upload still runs. Example: alias lpar1 with [vm1, null] gives index(lpar1), vm1 and N/A
	 * joined by fieldSep.
	 */
	public void Registred_guest_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		ArrayList al = null;
		String registeredGuestName = null;
		String registeredGuestOS = null;
		try {
			// The cast throws ClassCastException if test is not an LparStatusTest; the empty catch
			// below absorbs it, and the method goes on to upload with no rows.
			Hashtable registeredGuestOsDt = ((LparStatusTest) test).registeredGuestOsDt;
			if (registeredGuestOsDt != null && registeredGuestOsDt.size() > 0) {
				String alias = null;
				for (Enumeration e = registeredGuestOsDt.keys(); e
						.hasMoreElements();) {
					alias = (String) e.nextElement();
					al = (ArrayList) registeredGuestOsDt.get(alias);
					if (al != null && al.size() > 0) {
						registeredGuestName = (String) al.get(0);
						// A list with only one element makes get(1) throw; the catch then ends the
						// loop, so rows for aliases not yet visited are not added, and Hashtable
						// enumeration order decides which ones those are.
						registeredGuestOS = (String) al.get(1);

						if (registeredGuestName == null)
							registeredGuestName = "N/A";
						if (registeredGuestOS == null)
							registeredGuestOS = "N/A";

						// The alias goes through getValidValue with 128 and then through
						// getValidIndex; the guest name uses 2000 and the OS uses 128.
						String devicedep = EgTest.getValidValue(alias,
								128);
						String dependentGuestName = EgTest.getValidValue(
								registeredGuestName, 2000);
						String guestOS = EgTest.getValidValue(registeredGuestOS,
								128);

						addLine(EgTest.getValidIndex(devicedep) + fieldSep
								+ dependentGuestName + fieldSep
								+ guestOS);
					}
				}
			}

		} catch (Exception e) {
		}
		try {

			// Runs even when building rows failed, so the upload carries whatever lines were added
			// before the failure.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {

			}
			return;

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}

	/**
	 * Same as Registred_guest_dd but over poweredGuestOsDt, with a fourth column from
	 * getDNSHostName on the checked guest name, or "-" when that returns null. Unlike the other
	 * methods, a null or empty table still adds a single row: an empty index, "@" and an empty
	 * third column.
	 */
	public void Running_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		ArrayList al = null;
		String registeredGuestName = null;
		String registeredGuestOS = null;
		try {

			Hashtable poweredGuestOsDt = ((LparStatusTest) test).poweredGuestOsDt;
			if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {
				String alias = null;
				for (Enumeration e = poweredGuestOsDt.keys(); e
						.hasMoreElements();) {
					alias = (String) e.nextElement();

					al = (ArrayList) poweredGuestOsDt.get(alias);
					if (al != null && al.size() > 0) {
						registeredGuestName = (String) al.get(0);
						registeredGuestOS = (String) al.get(1);

						if (registeredGuestName == null)
							registeredGuestName = "N/A";
						if (registeredGuestOS == null)
							registeredGuestOS = "N/A";

						String devicedep = EgTest.getValidValue(alias,
								128);
						String dependentGuestName = EgTest.getValidValue(
								registeredGuestName, 2000);
						String guestOS = EgTest.getValidValue(registeredGuestOS,
								128);
						String dependsonMacAddress = null;

						// Called once per guest inside the loop; if it throws, the catch below
						// stops the rows for the remaining aliases.
						dependsonMacAddress = getDNSHostName(dependentGuestName);
						if(dependsonMacAddress == null){
							dependsonMacAddress = "-";
						}

						addLine(EgTest.getValidIndex(devicedep) + fieldSep
								+ dependentGuestName + fieldSep
								+ guestOS + fieldSep + dependsonMacAddress);

					}
				}

			}
			else{
				// This placeholder row has three columns, one fewer than the rows built in the
				// branch above.
				addLine("" + fieldSep  + "@" + fieldSep  + "");
			}
		} catch (Exception e) {
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {

			}
			return;

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}
	
	/**
	 * Same row layout and failure behaviour as Registred_guest_dd, taken from poweredOffGuestOsDt;
	 * an empty table adds no row.
	 */
	public void Not_Running_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		ArrayList al = null;
		String registeredGuestName = null;
		String registeredGuestOS = null;
		try {
			Hashtable poweredOffGuestOsDt = ((LparStatusTest) test).poweredOffGuestOsDt;
			if (poweredOffGuestOsDt != null && poweredOffGuestOsDt.size() > 0) {
				String alias = null;
				for (Enumeration e = poweredOffGuestOsDt.keys(); e
						.hasMoreElements();) {
					alias = (String) e.nextElement();
					al = (ArrayList) poweredOffGuestOsDt.get(alias);
					if (al != null && al.size() > 0) {
						registeredGuestName = (String) al.get(0);
						registeredGuestOS = (String) al.get(1);

						if (registeredGuestName == null)
							registeredGuestName = "N/A";
						if (registeredGuestOS == null)
							registeredGuestOS = "N/A";

						String devicedep = EgTest.getValidValue(alias,
								128);
						String dependentGuestName = EgTest.getValidValue(
								registeredGuestName, 2000);
						String guestOS = EgTest.getValidValue(registeredGuestOS,
								128);

						addLine(EgTest.getValidIndex(devicedep) + fieldSep
								+ dependentGuestName + fieldSep
								+ guestOS);
					}
				}
			}

		} catch (Exception e) {
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {

			}
			return;

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}
	/**
	 * Reads addedGuests, whose values are the guest names themselves rather than lists, so there
	 * is no OS to look up and the third column is the literal N/A. Only a null table is skipped;
	 * an empty one yields no rows.
	 */
	public void Added_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		String registeredGuestName = null;
		try {

			Hashtable addedGuests = ((LparStatusTest) test).addedGuests;
			if (addedGuests != null) {
				String alias = null;
				for (Enumeration e = addedGuests.keys(); e.hasMoreElements();) {
					alias = (String) e.nextElement();

					registeredGuestName = (String) addedGuests.get(alias);

					String devicedep = EgTest.getValidValue(alias,
							128);
					String dependentGuestName = EgTest.getValidValue(
							registeredGuestName, 2000);

					addLine(EgTest.getValidIndex(devicedep) + fieldSep
							+ dependentGuestName + fieldSep + "N/A");

				}
			}

		} catch (Exception e) {
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {

			}
			return;

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}

	/**
	 * Mirrors Added_guest_dd over removedGuests, with the same three-column rows ending in N/A.
	 */
	public void Removed_guest_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		String registeredGuestName = null;
		try {

			Hashtable removedGuests = ((LparStatusTest) test).removedGuests;
			if (removedGuests != null) {
				String alias = null;
				for (Enumeration e = removedGuests.keys(); e.hasMoreElements();) {
					alias = (String) e.nextElement();
					registeredGuestName = (String) removedGuests.get(alias);

					String devicedep = EgTest.getValidValue(alias,
							128);
					String dependentGuestName = EgTest.getValidValue(
							registeredGuestName, 2000);

					addLine(EgTest.getValidIndex(devicedep) + fieldSep
							+ dependentGuestName + fieldSep + "N/A");

				}
			}

		} catch (Exception e) {
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {

			}
			return;

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}
}
