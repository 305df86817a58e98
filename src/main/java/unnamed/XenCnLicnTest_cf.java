/*
 * Reads the licensing section collected by collectMetrics and reports it as a single measure row
 * with no per-item name. Each line contributes the trimmed text after its first colon, and the
 * values stay in line order. Unlike the controller and host tests, the configuration-information
 * flag is set to false here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenCnLicnTest_cf extends XenDDCConfigBase {
    public XenCnLicnTest_cf(String[] args) {
        super(args);
        setMeasureCount(4);
        this.setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable crossRegHash) {

        super.collectMetrics();
        Hashtable ht = (Hashtable) XenDDCConfigBaseHash.get(reportingName);
        if (ht == null || ht.size() == 0) {
            return;
        }
        String KEY = "Licensing";
        ArrayList passedString = new ArrayList();
        if (ht.containsKey(KEY)) {
            ArrayList licenseInfo = (ArrayList) ht.get(KEY);
            if (licenseInfo == null || licenseInfo.size() == 0) {
                return;
            }
            String licenseStr = null;
            String info = null;
            int size = licenseInfo.size();
            for (int i = 0; i < size; i++) {
                licenseStr = (String) licenseInfo.get(i);
                if (licenseStr == null || licenseStr.length() == 0) {
                    continue;
                }
                licenseStr = licenseStr.trim();
                // A colon at index 0 or no colon at all skips the line: ": x" adds nothing, while
                // "Edition : Platinum" adds "Platinum". A value of only spaces is not empty before
                // trimming, so it is added as "" rather than "-".
                int index = licenseStr.indexOf(":");
                if (index > 0) {
                    info = licenseStr.substring(index + 1, licenseStr.length());
                    if (info == null || info.length() == 0) {
                        info = "-";
                    }
                    passedString.add(info.trim());
                }
            }
        }
        // An empty list means no line had a usable colon, so no row is added.
        if (passedString == null || passedString.size() == 0) {
            return;
        }
        super.addNewMeasure(passedString);
        return;
    }

    public static void main(String[] args) {
        Hashtable crossRegHash = new Hashtable();
        new XenCnLicnTest_cf(args).computeMeasures(crossRegHash);

    }
}
