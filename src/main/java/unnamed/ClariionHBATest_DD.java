package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This ClariionHBATest_DD adds the drill-down details collected by
 * ClariionHBATest.
 */
public class ClariionHBATest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    private ClariionHBATest disc = null;

    public ClariionHBATest_DD(String s) {
        super(s);
    }

    public void Logged_in_dd(String dsSite, String dsTest, String param_id,
                             String mgName, String mgId, String dsServer,
                             String td, String ddServerType,
                             String actionStr, String ddPartition, EgTest ms) {
        String errorShortDesc = "", errorLongDesc = "";
        try {
            ClariionHBATest ms1 = (ClariionHBATest) ms;
            // td carries one leading character before the measure key used in ddHash.
            String id = td.substring(1, td.length());
            ArrayList ddValues = null;
            Hashtable ddHash = ms1.ddHash;
            // Only rows stored under this key are added; a missing key adds no lines, but the
            // upload still runs.
            if (ddHash != null && ddHash.size() > 0)
                ddValues = (ArrayList) ddHash.get(id);
            if (ddValues != null && ddValues.size() > 0) {
                for (int i = 0; i < ddValues.size(); i++) {
                    addLine((String) ddValues.get(i));
                }
            }

            // A false upload result returns the same way as success, since nothing follows.
            uploadStatus =
                    uploadResults(dsSite, dsTest, mgName, mgId, dsServer, td,
                                  ddServerType, actionStr, ddPartition);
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
