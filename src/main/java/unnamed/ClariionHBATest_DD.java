/*
 * Uploads the drill-down rows for one HBA port measure. Logged_in_dd strips the first character of
 * info to get the measure key, looks it up in the ddHash of the passed ClariionHBATest, adds each
 * stored string as a line and calls uploadResults. When ddHash is empty or has no entry for the
 * key, the upload still runs with no added lines; any exception is logged and skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This ClariionHBATest_DD adds the drill-down details collected by
 * ClariionHBATest.
 */
public class ClariionHBATest_DD extends EgTest_DD {

    /**
     * Set from each uploadResults call; it keeps its previous value when an exception occurs
     * first.
     */
    boolean uploadStatus = false;

    private ClariionHBATest disc = null;

    public ClariionHBATest_DD(String s) {
        super(s);
    }

    public void Logged_in_dd(String methodName, String measureName, String targetHost,
                             String reportingName, String portNo, String siteName,
                             String info, String msmtHost,
                             String msmtTime, String state, EgTest ms) {
        String errorShortDesc = "", errorLongDesc = "";
        try {
            ClariionHBATest ms1 = (ClariionHBATest) ms;
            // info carries one leading character before the measure key used in ddHash.
            String id = info.substring(1, info.length());
            ArrayList ddValues = null;
            Hashtable ddHash = ms1.ddHash;
            // The key must match the possibly truncated key ClariionHBATest stored; for info
            // "Xhost1 / SP A 0" the lookup key is "host1 / SP A 0".
            if (ddHash != null && ddHash.size() > 0)
                ddValues = (ArrayList) ddHash.get(id);
            if (ddValues != null && ddValues.size() > 0) {
                for (int i = 0; i < ddValues.size(); i++) {
                    addLine((String) ddValues.get(i));
                }
            }

            uploadStatus =
                    uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                  msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }


        } catch (Exception e) {
            errorLongDesc =
                    "Exception while uploading " + e.toString();
            errorShortDesc =
                    "[ClariionHBATest_DD].Logged_in_dd()";
            logToErrorFile(errorShortDesc, errorLongDesc);
        }
    }

}
