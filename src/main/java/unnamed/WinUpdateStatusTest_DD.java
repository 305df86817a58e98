/*
 * Six methods turn the Windows update lists held by a WinUpdateStatusTest into detail lines and
 * upload them. Each method casts its obj_test argument, passes every non-null string from one of
 * that object's lists (total, critical, important, moderate, low or optional updates) to addLine,
 * and then calls uploadResults with its measure and host parameters. Lines are always added before
 * the upload. Gathering and uploading run in separate try blocks, so a failure while gathering
 * still leads to an upload. The obj and uploadStatus fields are shared by all six methods and keep
 * the values set by the most recent call.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Detail-diagnosis helper whose public methods are each called with the test object whose lists
 * they read.
 */
class WinUpdateStatusTest_DD extends EgTest_DD {

    public WinUpdateStatusTest_DD(String args) {
        super(args);
    }

    /**
     * Result of the latest uploadResults call made by any of the six methods; each call overwrites
     * it.
     */
    boolean uploadStatus = false;
    /**
     * Set from obj_test at the start of every method and kept after it returns.
     */
    WinUpdateStatusTest obj = null;

    /**
     * Only this method checks enable_totDD; when it is false nothing is added and nothing is
     * uploaded. The targetHost parameter is not passed on to uploadResults in any of these methods.
     */
    public void Tot_update_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String errorType, String msmtHost, String msmtTime, String state, EgTest obj_test) {

        try {
		// If obj_test is not a WinUpdateStatusTest, the cast throws and the empty catch below
		// swallows it. No lines are added and obj keeps its earlier value, but the upload step
		// still runs.
		obj = (WinUpdateStatusTest)obj_test;
		// When this flag is false the method returns before the upload step as well, so nothing is
		// sent for the total-updates measure.
		if (!obj.enable_totDD)
			return;

        ArrayList al_totalUpdtes = obj.al_totalUpdtes;
		// For a null or empty list nothing is added, and control still falls through to the upload
		// below.
		if ((al_totalUpdtes != null) && (al_totalUpdtes.size() > 0)) {
	        for (int i=0; i < al_totalUpdtes.size(); i++) {
				// A non-String element would throw here, stopping the loop partway; lines added
				// before it stay added.
				String strLine = (String)al_totalUpdtes.get(i);
				if (strLine != null) {
					// Null entries are skipped, so a list such as ["a", null, "b"] adds two lines.
					addLine(strLine);
				}
			}
		}
        } catch (Exception e) {}

        // Kept apart from the gathering block so that an exception there cannot prevent this
        // upload.
        try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, errorType, msmtHost, msmtTime, state);

            if (uploadStatus == false) {
				return ;
			}
        } catch (Exception ex) {
            // Upload exceptions are printed and logged but not rethrown, so callers always see a
            // normal return.
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Tot_update_dd, reading al_criticalUpdts, with no enable flag check.
     */
    public void Crit_update_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String errorType, String msmtHost, String msmtTime, String state, EgTest obj_test) {

        try {
		obj = (WinUpdateStatusTest)obj_test;

        ArrayList al_criticalUpdts = obj.al_criticalUpdts;
		if ((al_criticalUpdts != null) && (al_criticalUpdts.size() > 0)) {
	        for (int i=0; i < al_criticalUpdts.size(); i++) {
				String strLine = (String)al_criticalUpdts.get(i);
				if (strLine != null) {
					addLine(strLine);
				}
			}
		}
        } catch (Exception e) {}

        try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, errorType, msmtHost, msmtTime, state);

            if (uploadStatus == false) {
				return ;
			}
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Tot_update_dd, reading al_ddImportant, with no enable flag check.
     */
    public void Impt_update_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String errorType, String msmtHost, String msmtTime, String state, EgTest obj_test) {

        try {
		obj = (WinUpdateStatusTest)obj_test;

        ArrayList al_ddImportant = obj.al_ddImportant;
		if ((al_ddImportant != null) && (al_ddImportant.size() > 0)) {
	        for (int i=0; i < al_ddImportant.size(); i++) {
				String strLine = (String)al_ddImportant.get(i);
				if (strLine != null) {
					addLine(strLine);
				}
			}
		}
        } catch (Exception e) {}

        try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, errorType, msmtHost, msmtTime, state);

            if (uploadStatus == false) {
				return ;
			}
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Tot_update_dd, reading al_ddModerate, with no enable flag check.
     */
    public void Moderate_update_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String errorType, String msmtHost, String msmtTime, String state, EgTest obj_test) {

        try {
        obj = (WinUpdateStatusTest)obj_test;

        ArrayList al_ddModerate = obj.al_ddModerate;
        if ((al_ddModerate != null) && (al_ddModerate.size() > 0)) {
            for (int i=0; i < al_ddModerate.size(); i++) {
                String strLine = (String)al_ddModerate.get(i);
                if (strLine != null) {
                    addLine(strLine);
                }
            }
        }
        } catch (Exception e) {}

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, errorType, msmtHost, msmtTime, state);

            if (uploadStatus == false) {
                return ;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Tot_update_dd, reading al_ddLow, with no enable flag check.
     */
    public void Low_update_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String errorType, String msmtHost, String msmtTime, String state, EgTest obj_test) {

        try {
        obj = (WinUpdateStatusTest)obj_test;

        ArrayList al_ddLow = obj.al_ddLow;
        if ((al_ddLow != null) && (al_ddLow.size() > 0)) {
            for (int i=0; i < al_ddLow.size(); i++) {
                String strLine = (String)al_ddLow.get(i);
                if (strLine != null) {
                    addLine(strLine);
                }
            }
        }
        } catch (Exception e) {}

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, errorType, msmtHost, msmtTime, state);

            if (uploadStatus == false) {
                return ;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Tot_update_dd, reading al_ddOptional, with no enable flag check.
     */
    public void Option_update_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String errorType, String msmtHost, String msmtTime, String state, EgTest obj_test) {

        try {
        obj = (WinUpdateStatusTest)obj_test;

        ArrayList al_ddOptional = obj.al_ddOptional;
        if ((al_ddOptional != null) && (al_ddOptional.size() > 0)) {
            for (int i=0; i < al_ddOptional.size(); i++) {
                String strLine = (String)al_ddOptional.get(i);
                if (strLine != null) {
                    addLine(strLine);
                }
            }
        }
        } catch (Exception e) {}

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, errorType, msmtHost, msmtTime, state);

            if (uploadStatus == false) {
                return ;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
