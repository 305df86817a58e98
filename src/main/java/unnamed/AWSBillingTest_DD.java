/*
 * Drill-down for the billing test: for a region's projected-total measure, it adds the ranked
 * service charge lines that AWSBillingTest stored in ht_DDValue, then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSBillingTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public AWSBillingTest_DD(String rrdNewName) {
        super(rrdNewName);
    }

    //For Estimate_charges_dd
    public void Estimate_charges_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest test) {
        String line = null;
        try {
            AWSBillingTest billigdd = (AWSBillingTest) test;
            Hashtable ht_DDValue = billigdd.ht_DDValue;
            // Drops the leading character and trims, so the result must exactly match a key such
            // as "r1:Projected total for the month".
            String metName = info.substring(1).trim();
            // Other measure names add no lines but still reach the upload.
            if (metName.indexOf(":Projected total for the month") >= 0) {
                if (ht_DDValue != null && ht_DDValue.size() > 0) {
                    ArrayList ali_dd = (ArrayList) ht_DDValue.get(metName);
                    if (ali_dd != null && ali_dd.size() > 0) {
                        for (int cnt = 0; cnt < ali_dd.size(); cnt++) {
                            this.addLine((String) ali_dd.get(cnt));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors while reading, including a wrong test type or an empty info, are only
            // printed, and the upload below still runs.
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
