/*
 * Reports license details as configuration data, one row for each license key in the summary from
 * getLicenseSummary. computeMeasures walks that summary, turns each license's attribute table into
 * an ordered list of strings and adds it under the summary key. When collection has not happened
 * or the summary is empty, configError is set instead and nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VC4LicenseDetails_cf extends VCConfigBase {

    int measurecount = 8;

    //constructor of the class
    public VC4LicenseDetails_cf(String args[]) {
        super(args);
		setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }


    public void computeMeasures(Hashtable hash) {

        Hashtable licensedetails = new Hashtable();
        boolean isdatacollected = isDataCollected();
        Hashtable allDetails = null;

        if (isdatacollected) {
            allDetails = getLicenseSummary();

            if (allDetails != null && allDetails.size() > 0) {
                Enumeration keys = allDetails.keys();
                ArrayList measures = null;
                String key = "";
                Hashtable licensesValues = null;

                while (keys.hasMoreElements()) {
                    licensedetails = new Hashtable();
                    measures = new ArrayList();
                    key = (String)keys.nextElement();
                    licensesValues = (Hashtable)allDetails.get(key);

                    // A license with no attribute table is skipped without setting configError, so
                    // the remaining licenses are still reported.
                    if (licensesValues != null && licensesValues.size() > 0) {
                        measures = convertMeasures(licensesValues);

                        // convertMeasures returns an empty list when none of the known attributes
                        // is present, and such a license gets no row.
                        if (measures != null && measures.size() > 0) {
                            addNewMeasure(key,measures);
                        }
                    }
                    else {
                        continue;
                    }
                }

            }
            else {
                configError = true;
            }
        }
		else{
			configError = true;
		}
    }


    /**
     * Builds the row in a fixed column order: Product, License Key, Expires, Product Features,
     * Label, Capacity, Available. A missing attribute is left out and later values shift left, so
     * a license with only Product and Expires gives the row [Product, Expires].
     */
    private ArrayList convertMeasures(Hashtable lic) {

        ArrayList licenseValues = new ArrayList();
        String data = "";
        if (lic != null && lic.size() > 0) {
            if (lic.containsKey("Product")) {
                data = (String)lic.get("Product");
                licenseValues.add(data);
            }

            if (lic.containsKey("License Key")) {
                data = (String)lic.get("License Key");
                licenseValues.add(data);
            }

            if (lic.containsKey("Expires")) {
                data = (String)lic.get("Expires");
                licenseValues.add(data);
            }

            if (lic.containsKey("Product Features")) {
                data = (String)lic.get("Product Features");
                licenseValues.add(data);
            }

            if (lic.containsKey("Label")) {
                data = (String)lic.get("Label");
                licenseValues.add(data);
            }

            if (lic.containsKey("Capacity")) {
                data = (String)lic.get("Capacity");
                licenseValues.add(data);
            }

            if (lic.containsKey("Available")) {
                data = (String)lic.get("Available");
                licenseValues.add(data);
            }
        }

        return licenseValues;
    }

    /**
     * Runs one collection from the command line, passing the arguments to the base constructor;
     * computeMeasures does not read the Hashtable passed to it.
     */
    public static void main(String[] args) {

        VC4LicenseDetails_cf sensor = new VC4LicenseDetails_cf(args);
        sensor.computeMeasures(new Hashtable());
    }
}
