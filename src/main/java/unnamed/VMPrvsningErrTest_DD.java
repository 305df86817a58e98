/*
 * Builds detail rows for one pool from the error table that VMPrvsningErrTest fills during
 * computeMeasures, then uploads them. argumentArray6 names the pool. Each stored event has its
 * "~!~" separators replaced by fieldSep and is added as one line. uploadResults receives every
 * argument except unusedArgument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VMPrvsningErrTest_DD extends EgTest_DD {

    VMPrvsningErrTest VMPrvsningErrObj = null;
    boolean uploadStatus = false;

    public VMPrvsningErrTest_DD(String token) {
        super(token);
    }

    public void NoOfErrors_dd(String argumentArray1, String argumentArray2,
            String unusedArgument,
            String argumentArray3, String argumentArray4,
            String argumentArray5, String argumentArray6,
            String argumentArray7, String argumentArray8,
            String argumentArray9, EgTest ddTest) {
        String info = argumentArray6;

        try {
            // A leading "+" is removed only for the lookup: "+p1" finds pool "p1", while the
            // unmodified argument is still passed on to the upload.
            if (info.startsWith("+")) {
                info = info.substring(1);
            }
            VMPrvsningErrObj = (VMPrvsningErrTest) ddTest;
            Hashtable errorHash = VMPrvsningErrObj.errorTable;
            // An empty table ends the call with nothing uploaded; a pool missing from a non-empty
            // table still uploads, with no rows.
            if (errorHash == null || errorHash.size() == 0) {
                return;
            }
            if (errorHash != null && errorHash.containsKey(info)) {
                // Get the error list for this info
                ArrayList errorList = (ArrayList) errorHash.get(info);
                if (errorList == null || errorList.size() == 0) {
                    return;
                }

                // Add all the events to the DD list
                int size = errorList.size();
                for (int i = 0; i < size; i++) {
                    String event = (String) errorList.get(i);
                    if (event == null || event.length() == 0) {
                        continue;
                    }
                    // replace the event's field separator with fieldSep
                    event = findAndReplace(event, "~!~", fieldSep);
                    addLine(event);
                }
            }
        } catch (Exception exp) {
            String error = com.eg.EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", error);
        }
        try {
            uploadStatus = uploadResults(argumentArray1, argumentArray2, argumentArray3,
                    argumentArray4, argumentArray5, argumentArray6,
                    argumentArray7, argumentArray8, argumentArray9);
            if (uploadStatus != true) {
            } else {
            }
        } catch (Exception e) {
            String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", "Exception occured while loading");
        }
    }

}// End of class
