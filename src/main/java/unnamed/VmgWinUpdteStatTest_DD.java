/*
 * Detail handlers, one for each update category, that upload the raw update lines a
 * VmgWinUpdteStatTest collected for one VM. Each handler casts the passed test and takes that
 * category's list from the test's table. It adds each non-null line with addLine, then calls
 * uploadResults. The lookup key is vmname without its first character, then trimmed. Exceptions in
 * the lookup step are swallowed, so the upload still runs, with no lines added.
 */
package unnamed;

import java.util.ArrayList;

class VmgWinUpdteStatTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call made by any of the handlers.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the test argument at the start of every handler call.
	 */
	VmgWinUpdteStatTest obj = null;
	public VmgWinUpdteStatTest_DD( String tid ) {
		super( tid );
	}

	public void Tot_update_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String vmname, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (VmgWinUpdteStatTest) test;
			// Returns before uploading when the total-updates detail is disabled, so nothing is
			// sent for this measure. The other handlers have no such check.
			if (! obj.enable_totDD) {
				return;
			}

			// For example, "#vm01 " becomes the key "vm01". An empty vmname makes substring throw,
			// and the catch below skips the lookup.
			ArrayList totUpdates = (ArrayList)obj.ht_totalUpdtes.get(vmname.substring(1).trim());
			if (totUpdates != null && totUpdates.size() > 0) {
				for (int i = 0; i < totUpdates.size(); i++) {
					String totUpdt = (String)totUpdates.get(i);
					if (totUpdt != null) {
						addLine(totUpdt);
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			// Runs whether or not any lines were added, so a VM with no stored list still gets an
			// upload call.
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, vmname, msmtHost, msmtTime, state );
		} catch ( Exception e ) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Uploads the critical-update lines for the VM. It has no enable flag check.
	 */
	public void Crit_update_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String vmname, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (VmgWinUpdteStatTest) test;

			ArrayList totUpdates = (ArrayList)obj.ht_criticalUpdts.get(vmname.substring(1).trim());
			if (totUpdates != null && totUpdates.size() > 0) {
				for (int i = 0; i < totUpdates.size(); i++) {
					String totUpdt = (String)totUpdates.get(i);
					if (totUpdt != null) {
						addLine(totUpdt);
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, vmname, msmtHost, msmtTime, state );
		} catch ( Exception e ) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Uploads the important-update lines for the VM, with the same flow as the critical handler.
	 */
	public void Impt_update_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String vmname, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (VmgWinUpdteStatTest) test;

			ArrayList totUpdates = (ArrayList)obj.ht_ImportantUpdts.get(vmname.substring(1).trim());
			if (totUpdates != null && totUpdates.size() > 0) {
				for (int i = 0; i < totUpdates.size(); i++) {
					String totUpdt = (String)totUpdates.get(i);
					if (totUpdt != null) {
						addLine(totUpdt);
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, vmname, msmtHost, msmtTime, state );
		} catch ( Exception e ) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Uploads the moderate-update lines for the VM, with the same flow as the critical handler.
	 */
	public void Moderate_update_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String vmname, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (VmgWinUpdteStatTest) test;

			ArrayList totUpdates = (ArrayList)obj.ht_ModerateUpdts.get(vmname.substring(1).trim());
			if (totUpdates != null && totUpdates.size() > 0) {
				for (int i = 0; i < totUpdates.size(); i++) {
					String totUpdt = (String)totUpdates.get(i);
					if (totUpdt != null) {
						addLine(totUpdt);
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, vmname, msmtHost, msmtTime, state );
		} catch ( Exception e ) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Uploads the low-update lines for the VM, with the same flow as the critical handler.
	 */
	public void Low_update_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String vmname, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (VmgWinUpdteStatTest) test;

			ArrayList totUpdates = (ArrayList)obj.ht_LowUpdts.get(vmname.substring(1).trim());
			if (totUpdates != null && totUpdates.size() > 0) {
				for (int i = 0; i < totUpdates.size(); i++) {
					String totUpdt = (String)totUpdates.get(i);
					if (totUpdt != null) {
						addLine(totUpdt);
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, vmname, msmtHost, msmtTime, state );
		} catch ( Exception e ) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Uploads the optional-update lines for the VM, meaning those whose last word matched none of
	 * the named categories.
	 */
	public void Option_update_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String vmname, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (VmgWinUpdteStatTest) test;

			ArrayList totUpdates = (ArrayList)obj.ht_OptionalUpdts.get(vmname.substring(1).trim());
			if (totUpdates != null && totUpdates.size() > 0) {
				for (int i = 0; i < totUpdates.size(); i++) {
					String totUpdt = (String)totUpdates.get(i);
					if (totUpdt != null) {
						addLine(totUpdt);
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, vmname, msmtHost, msmtTime, state );
		} catch ( Exception e ) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}
	
	public static void main( String[] argv ) {
		// Prints a fixed greeting and does nothing else.
		System.out.println("Hello World!");
	}

}
