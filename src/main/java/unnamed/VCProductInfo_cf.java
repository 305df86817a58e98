/*
 * Reports product details of the management server as one configuration measure of six values.
 * computeMeasures fetches the details table and passes it to convertMeasures, which lays the
 * values out in a fixed order. The row is added only when that list is non-empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCProductInfo_cf extends VCConfigBase {
    int measurecount = 6;

    public VCProductInfo_cf(String arg[]) {
        super(arg);
        setConfigInfoTestFlag(false);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hstmp) {
        Hashtable htResult = new Hashtable();
        ArrayList arrlstresult = new ArrayList();
        if (!isDataCollected()) {
            return;
        }

        Hashtable htvmgmtProductInfoResult = getVCProductDetails();

        // An empty or null details table ends the run with no measure.
        if (htvmgmtProductInfoResult != null && htvmgmtProductInfoResult.size() > 0) {
            arrlstresult = convertMeasures(htvmgmtProductInfoResult);
            if (arrlstresult != null && arrlstresult.size() > 0) {
                addNewMeasure(arrlstresult);
            }
        }
    }

    /**
     * Order is Name, Version, Vendor, Build, ProductLineId, OsType, matching the six measures set
     * in the constructor. Each missing key becomes "-", so any non-empty table yields exactly six
     * entries and an empty or null one yields an empty list.
     */
    private ArrayList convertMeasures(Hashtable htInstanceData) {
        ArrayList arrlstresult = new ArrayList();
        String value = "";
        if (htInstanceData != null && htInstanceData.size() > 0) {
            if (htInstanceData.containsKey("Name")) {
                value = (String) htInstanceData.get("Name");
                arrlstresult.add(value);
            } else
                arrlstresult.add("-");
            if (htInstanceData.containsKey("Version")) {
                value = (String) htInstanceData.get("Version");
                arrlstresult.add(value);
            } else
                arrlstresult.add("-");
            if (htInstanceData.containsKey("Vendor")) {
                value = (String) htInstanceData.get("Vendor");
                arrlstresult.add(value);
            } else
                arrlstresult.add("-");

            if (htInstanceData.containsKey("Build")) {
                value = (String) htInstanceData.get("Build");
                arrlstresult.add(value);
            } else
                arrlstresult.add("-");

            if (htInstanceData.containsKey("ProductLineId")) {
                value = (String) htInstanceData.get("ProductLineId");
                arrlstresult.add(value);
            } else
                arrlstresult.add("-");

            if (htInstanceData.containsKey("OsType")) {
                value = (String) htInstanceData.get("OsType");
                arrlstresult.add(value);
            } else
                arrlstresult.add("-");
        }
        return arrlstresult;
    }

    // Test command
    public static void main(String arg[]) {
        // Test entry point: builds the test from command-line arguments and runs one
        // computeMeasures pass with an empty table.
        VCProductInfo_cf bmcrnd = new VCProductInfo_cf(arg);
        Hashtable hstmp = new Hashtable();
        bmcrnd.computeMeasures(hstmp);

    }

}
