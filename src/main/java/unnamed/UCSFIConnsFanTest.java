/*
 * Turns the fan records for the reporting target into state measures plus per-instance detail
 * rows. computeMeasures calls collectMetrics, takes the list stored under reportingName in
 * equipmentFIFanHash and flattens it with getValueAsHashtable into a table of attribute maps. For
 * each entry it adds seven numeric measures under a shortened instance key. Under the same key it
 * stores seven descriptive strings in fabricInconnsFanDDHash. UCSFIConnsFanTest_DD reads that
 * public table later by list position, so the order written here must match the indices read
 * there. freeTest replaces the table with an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsFanTest extends UCSTestBase {

    /**
     * Maps each instance key to a seven-string list in fixed order: id, model, module, revision,
     * serial, tray, vendor. It is replaced rather than cleared on each run that finds fan data.
     */
    public Hashtable fabricInconnsFanDDHash = new Hashtable();

    public UCSFIConnsFanTest(String[] pluginArg) {
        super(pluginArg);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable meData) {
        try {
            collectMetrics();
            ArrayList fanMetricsList = equipmentFIFanHash.containsKey(this.reportingName) ? (ArrayList)equipmentFIFanHash.get(this.reportingName) : null;
            Hashtable fanmetricsTable = null;
            if(fanMetricsList != null && fanMetricsList.size() > 0) {
                fanmetricsTable = getValueAsHashtable(fanMetricsList);
            }
            // With no fan data the method returns before the detail table is replaced, so the rows
            // from the previous run stay visible to the detail class.
            if(fanmetricsTable == null || fanmetricsTable.size() == 0) {
                return;
            }
            // A fresh table each run drops instances that have disappeared since the last run. If
            // an exception stops the loop, the table holds only the entries built before it.
            fabricInconnsFanDDHash = new Hashtable();
            String entityName = null, serviceName = null;
            Enumeration e = fanmetricsTable.keys();
            while(e.hasMoreElements()) {
                String key = (String) e.nextElement();
                // Null or empty keys are skipped, and so are entries whose attribute map is null
                // or empty, so they get neither measures nor details.
                if(key == null || key.length() == 0) {
                    continue;
                }
                Hashtable table = (Hashtable) fanmetricsTable.get(key);
                if(table == null || table.size() == 0) continue;
                String id = (String)table.get("id");
                String model = (String)table.get("model");
                String module = (String)table.get("module");
                String operState = (String)table.get("operState");
                String operability = (String)table.get("operability");
                String perf = (String)table.get("perf");
                String power = (String)table.get("power");
                String presence = (String)table.get("presence");
                String revision = (String)table.get("revision");
                String serial = (String)table.get("serial");
                String thermal = (String)table.get("thermal");
                String tray = (String)table.get("tray");
                String voltage = (String)table.get("voltage");
                String vendor = (String)table.get("vendor");

                // Each state string goes through a base-class mapper. operState and operability
                // share one mapper, and perf, thermal and voltage share the sensor-threshold one.
                // An absent attribute is passed on as null.
                double operStateD = getEquipmentOperabilityState(operState);
                double operabilityD = getEquipmentOperabilityState(operability);
                double perfD = getEquipmentSensorThresholdStatus(perf); //Enumeration
                double powerD = getEquipmentPowerState(power);
                double presenceD = getEquipmentPresenceState(presence); //  Enumeration
                double thermalD = getEquipmentSensorThresholdStatus(thermal); //Enumeration
                double voltageD = getEquipmentSensorThresholdStatus(voltage);//Enumeration

                // keep only the part after the first "/" as the instance key
                String ddKey = key;
                // Example: key a/b/c becomes b/c, and a key with no slash is used whole. Keys with
                // the same remainder, such as x/fan1 and y/fan1, collapse to one instance, and
                // whichever the Hashtable enumerates later overwrites the details.
                if(ddKey.indexOf("/") >-1) ddKey = ddKey.substring(ddKey.indexOf("/")+1);

                ArrayList ddData = new ArrayList();
                // A null or empty attribute becomes "-", so every slot of the detail list holds a
                // printable string and the list always has seven entries.
                String tmpDD = (id != null && id.length() > 0) ? id : "-";
                String id_dd = tmpDD;

                tmpDD = (model != null && model.length() > 0) ? model : "-";
                String model_dd = tmpDD;

                tmpDD = (module != null && module.length() > 0) ? module : "-";
                String module_dd = tmpDD;

                tmpDD = (revision != null && revision.length() > 0) ? revision : "-";
                String revision_dd = tmpDD;

                tmpDD = (serial != null && serial.length() > 0) ? serial : "-";
                String serial_dd = tmpDD;

                tmpDD = (tray != null && tray.length() > 0) ? tray : "-";
                String tray_dd = tmpDD;

                tmpDD = (vendor != null && vendor.length() > 0) ? vendor : "-";
                String vendor_dd = tmpDD;

                ddData.add(id_dd);
                ddData.add(model_dd);
                ddData.add(module_dd);
                ddData.add(revision_dd);
                ddData.add(serial_dd);
                ddData.add(tray_dd);
                ddData.add(vendor_dd);
                fabricInconnsFanDDHash.put(ddKey,ddData);

                // Seven values in this order: operState, operability, perf, power, presence,
                // thermal, voltage. addNewMeasure receives them by position, so reordering here
                // changes which value each measure gets.
                ArrayList measuresList = new ArrayList();
                measuresList.add(new Double(operStateD));
                measuresList.add(new Double(operabilityD));
                measuresList.add(new Double(perfD));
                measuresList.add(new Double(powerD));
                measuresList.add(new Double(presenceD));
                measuresList.add(new Double(thermalD));
                measuresList.add(new Double(voltageD));
                addNewMeasure(ddKey, measuresList);
            }
        } catch(Exception e) {
            // The failure is printed, its stack trace is logged under entity, and it is then
            // swallowed, so the caller sees a normal return.
            System.out.println("[UCSFIConnsFanTest] Exception occured while calling the computeMeasures method "+e);
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, trace);
            e.printStackTrace();
        }
    }

    public static void main(String[] args){

    }

    @Override
    public void freeTest()
    {
        // Drops all detail rows, so a detail lookup after this finds an empty table and writes no
        // line.
        fabricInconnsFanDDHash = new Hashtable();
    }
}
