/*
 * Polls six columns of an SNMP disk table and reports one row of measures per disk, keyed by a
 * descriptor built from the model and vendor columns. getMeasure turns each column walk into a map
 * from row index to value. computeMeasures walks the model map's indexes and joins the other five
 * columns by the same index. It hands four values per row to addNewMeasure, and drops rows whose
 * model and vendor are both "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BSGDiskTest_cf extends EgSnmpGenericTest {
    private static final int BSGDISKTEST_MEASURE = 5;

    public BSGDiskTest_cf(String args[]) {
        super(args);
        setConfigInfoTestFlag(true);
        // The SNMP connection settings are read from the argument list passed to super and must be
        // set before computeMeasures issues any request.
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(BSGDISKTEST_MEASURE);
    }

    public static void main(String args[]) {
        // Runs a single poll with fixed arguments and an empty info table.
        String param[] = {
            "-host", "192.168.8.247",
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpVersion", "v1",
            "-snmpCommunity", "public",
        };
        BSGDiskTest_cf o = new BSGDiskTest_cf(param);
        o.computeMeasures(new Hashtable());
    }

    @Override
    public void computeMeasures(Hashtable info) {
        try {
            Hashtable diskModel = getMeasure(".1.3.6.1.4.1.3417.2.2.1.1.1.1.5");
            Hashtable diskVendor = getMeasure(".1.3.6.1.4.1.3417.2.2.1.1.1.1.8");
            Hashtable diskSize = getMeasure(".1.3.6.1.4.1.3417.2.2.1.1.1.1.6");
            Hashtable diskRaid = getMeasure(".1.3.6.1.4.1.3417.2.2.1.1.1.1.7");
            Hashtable diskAdapter = getMeasure(".1.3.6.1.4.1.3417.2.2.1.1.1.1.9");
            Hashtable diskUnit = getMeasure( ".1.3.6.1.4.1.3417.2.2.1.1.1.1.10");
            // The model column decides which rows exist, so an empty model walk ends the poll with
            // a logged note and no measures.
            if (diskModel == null || diskModel.isEmpty() || diskModel.size() == 0) {
                logToErrorFile("Info:", ",No data available for Info", targetHost);
                return;
            }
            Enumeration data = diskModel.keys();
            ArrayList measures = null;
            while (data != null && data.hasMoreElements()) {
                String temp = (String) data.nextElement();
                String model = (String) diskModel.get(temp);
                // Columns are looked up by the model table's index; an index missing from another
                // column yields null here, and a missing vendor is treated as "-".
                String vendor = (String) diskVendor.get(temp);
                if (vendor == null) {
                    vendor = "-";
                }
                String size = (String) diskSize.get(temp);
                String raid = (String) diskRaid.get(temp);
                String adapter = (String) diskAdapter.get(temp);
                String unit = (String) diskUnit.get(temp);
                measures = null;
                // getMeasure stores blank values as "-", so a row with neither a model nor a
                // vendor has no descriptor and is skipped.
                if (model.trim().equalsIgnoreCase("-") && vendor.trim().equalsIgnoreCase("-")) {
                    continue;
                }
                // descriptor is model and/or vendor, skipping whichever is missing
                String dataInfo = null;
                // Example: model "M1" and vendor "V2" give "M1-V2"; model "-" and vendor "V2" give
                // "V2".
                if (model.trim().equalsIgnoreCase("-")) {
                    dataInfo = vendor;
                } else if (vendor.trim().equalsIgnoreCase("-")) {
                    dataInfo = model;
                } else {
                    dataInfo = model + "-" + vendor;
                }
                if (dataInfo != null && dataInfo.trim().length() > 0) {
                     measures = new ArrayList();                 
                     // Values stay as strings in the order size, RAID, adapter, unit, and any of
                     // them may be null when that column had no entry for this index.
                     measures.add(size);
                     measures.add(raid);
                     measures.add(adapter);
                     measures.add(unit);
                     addNewMeasure(dataInfo, measures);
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole poll, and rows already passed to addNewMeasure stay
            // added.
            logToErrorFile("Error:", entity + ",Error occur in the computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    private Hashtable getMeasure(String oid) {
        Hashtable measure = new Hashtable();
        String temp = null;
        String tempold = null;
        // A true status means the walk succeeded, after which lhs and rhs are read as parallel
        // arrays of row index and value.
        boolean status = runSnmpCmdForOid(oid);
        try {
            if (status) {
                for (int i = 0; i < lhs.length; i++) {
                    // Entries whose left side begins with "." are skipped. The rest become keys,
                    // and an empty or whitespace value is stored as "-", so a returned row never
                    // maps to a blank string.
                    if (!lhs[i].startsWith(".")) {
                        temp = lhs[i];
                        if (rhs[i] != null && rhs[i].trim().length() > 0) {
                            tempold = rhs[i];
                        } else {
                            tempold = "-";
                        }
                        measure.put(temp, tempold);

                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", entity + ",Error occur in the getMeasure", e.toString());
            e.printStackTrace();
        }
        // On a failed request the map comes back empty, not null.
        return measure;
    }
}
