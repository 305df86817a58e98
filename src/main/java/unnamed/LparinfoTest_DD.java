/*
 * Adds one detail line for a descriptor from the partition triple that LparinfoTest stored in
 * lparinfo_DD, then uploads the results. It reads that table directly, so it must run after
 * parseAixOutput has filled it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LparinfoTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public LparinfoTest_DD(String agrs) {
        super(agrs);
    }

    public void Virtualcpu_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest egtest) {
        try {
            LparinfoTest test = (LparinfoTest) egtest;
            String mgname_value = info;
            // A leading "+" is removed before the lookup: "+lpar1" is looked up as "lpar1".
            if (info.startsWith("+")) {
                mgname_value = info.substring(1, info.length());
            }
            Hashtable OStoStateHash = test.lparinfo_DD;
            // This return leaves the whole method, so nothing is uploaded while the table is
            // empty.
            if ((OStoStateHash == null) || (OStoStateHash.size() == 0)) {
                return;
            }
            ArrayList arr = (ArrayList) OStoStateHash.get(mgname_value);
            // A missing entry, or one with fewer than three elements, adds no line, but the upload
            // below still runs.
            if ((arr != null) && (arr.size() >= 3)) {
                String partitionNum = (String) arr.get(0);
                String type = (String) arr.get(1);
                String mode = (String) arr.get(2);

                addLine(EgTest.getValidIndex(partitionNum) + fieldSep + type + fieldSep + mode);
            }

        } catch (Exception ex) {
            System.out.println(ex);

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}// end of class
