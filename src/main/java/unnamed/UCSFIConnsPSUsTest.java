/*
 * Turns the power-supply records for the reporting target into state and electrical measures plus
 * per-instance detail rows. computeMeasures calls collectMetrics, then flattens two lists stored
 * under reportingName: the unit attributes from equipmentFIPSUsHash and the input statistics from
 * equipmentFIPSUsStatsHash. For each unit it joins the two through a derived stats key and adds
 * ten measures. It stores five descriptive strings in fiPSSUsDDHash, which UCSFIConnsPSUsTest_DD
 * reads by position. freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsPSUsTest extends UCSTestBase {

    /**
     * Maps each instance key to a five-string list in order: id, model, revision, serial, vendor.
     * Unlike the fan list, it has no module or tray slots.
     */
    public Hashtable fiPSSUsDDHash = new Hashtable();

    public UCSFIConnsPSUsTest(String[] pluginArg) {
        super(pluginArg);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable meData) {
        try {
            collectMetrics();
            ArrayList fipsusMetricsList = equipmentFIPSUsHash.containsKey(this.reportingName) ? (ArrayList)equipmentFIPSUsHash.get(this.reportingName) : null;
            // The statistics are optional. Without them the units are still reported, and only the
            // three electrical readings lose their source.
            ArrayList fipsusStatsMetricsList = equipmentFIPSUsStatsHash.containsKey(this.reportingName) ? (ArrayList)equipmentFIPSUsStatsHash.get(this.reportingName) : null;

            Hashtable fipsususMetricsTable = null, fipsusStatsMetricsTable = null;
            if(fipsusMetricsList != null && fipsusMetricsList.size() > 0) {
                fipsususMetricsTable = getValueAsHashtable(fipsusMetricsList);
            }
            if(fipsusStatsMetricsList != null && fipsusStatsMetricsList.size() > 0) {
                fipsusStatsMetricsTable = getValueAsHashtable(fipsusStatsMetricsList);
            }

            // Only the unit table decides whether to continue. If it is missing, the method
            // returns and leaves the previous detail rows in place, even when statistics exist.
            if(fipsususMetricsTable == null || fipsususMetricsTable.size() == 0) {
                return;
            }
            // A fresh table each run drops vanished units. If an exception stops the loop, only
            // the rows built so far remain.
            fiPSSUsDDHash = new Hashtable();
            String entityName = null, serviceName = null;
            Enumeration e = fipsususMetricsTable.keys();
            while(e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if(key == null || key.length() == 0) {
                    continue;
                }
                Hashtable table = (Hashtable) fipsususMetricsTable.get(key);
                if(table == null || table.size() == 0) continue;

                String operState = (String)table.get("operState");
                String operability = (String)table.get("operability");
                String perf = (String)table.get("perf");
                String power = (String)table.get("power");
                String presence = (String)table.get("presence");
                String thermal = (String)table.get("thermal");
                String voltage = (String)table.get("voltage");
                String id = (String)table.get("id");
                String model = (String)table.get("model");
                String serial = (String)table.get("serial");
                String revision = (String)table.get("revision");
                String vendor = (String)table.get("vendor");

                String statsAmperage = "";
                String statsPower = "";
                String statsVoltage = "";
                // Statistics are found under the full unit key plus "/input-stats", so unit a/b
                // matches stats key a/b/input-stats. If nothing matches, the three strings stay
                // empty. If a matching map lacks a field, that field becomes null.
                if(fipsusStatsMetricsTable != null && fipsusStatsMetricsTable.containsKey(key+"/input-stats")) {
                    Hashtable statsTable = (Hashtable)fipsusStatsMetricsTable.get(key+"/input-stats");
                    if(statsTable != null && statsTable.size() > 0) {
                        statsAmperage = (String)statsTable.get("current");
                        statsPower = (String)statsTable.get("power");
                        statsVoltage = (String)statsTable.get("voltage");
                    }
                }

                // Enumerated state strings go through base-class mappers, and operState and
                // operability share one. An absent attribute is passed on as null.
                double operStateD = getEquipmentOperabilityState(operState);
                double operabilityD = getEquipmentOperabilityState(operability);
                double perfD = getEquipmentSensorThresholdStatus(perf); //Enumeration
                double powerD = getEquipmentPowerState(power);
                double presenceD = getEquipmentPresenceState(presence); //  Enumeration
                double thermalD = getEquipmentSensorThresholdStatus(thermal); //Enumeration
                double voltageD = getEquipmentSensorThresholdStatus(voltage);//Enumeration

                // These are the numeric input readings. powerStatsD comes from the statistics map,
                // while powerD above is the mapped power state of the unit itself.
                double amperageD = getDoubleValue(statsAmperage);
                double powerStatsD = getDoubleValue(statsPower);
                double voltsD = getDoubleValue(statsVoltage);

                // keep only the part after the first "/" as the instance key
                String ddKey = key;
                // Example: key a/b/c becomes b/c. Two units whose keys differ only before the
                // first slash share one instance, and the later one in enumeration order
                // overwrites the details.
                if(ddKey.indexOf("/") >-1) ddKey = ddKey.substring(ddKey.indexOf("/")+1);

                ArrayList ddData = new ArrayList();
                // A null or empty attribute becomes "-", so the detail list always holds five
                // printable strings.
                String tmpDD = (id != null && id.length() > 0) ? id : "-";
                String id_dd = tmpDD;

                tmpDD = (model != null && model.length() > 0) ? model : "-";
                String model_dd = tmpDD;

                tmpDD = (revision != null && revision.length() > 0) ? revision : "-";
                String revision_dd = tmpDD;

                tmpDD = (serial != null && serial.length() > 0) ? serial : "-";
                String serial_dd = tmpDD;

                tmpDD = (vendor != null && vendor.length() > 0) ? vendor : "-";
                String vendor_dd = tmpDD;

                ddData.add(id_dd);
                ddData.add(model_dd);
                ddData.add(revision_dd);
                ddData.add(serial_dd);
                ddData.add(vendor_dd);

                fiPSSUsDDHash.put(ddKey,ddData);

                // Ten values in this order: operState, operability, perf, power state, presence,
                // thermal, voltage status, then current, input power and input voltage.
                // addNewMeasure takes them by position, so the order must stay fixed.
                ArrayList measuresList = new ArrayList();
                measuresList.add(new Double(operStateD));
                measuresList.add(new Double(operabilityD));
                measuresList.add(new Double(perfD));
                measuresList.add(new Double(powerD));
                measuresList.add(new Double(presenceD));
                measuresList.add(new Double(thermalD));
                measuresList.add(new Double(voltageD));
                measuresList.add(new Double(amperageD));
                measuresList.add(new Double(powerStatsD));
                measuresList.add(new Double(voltsD));
                addNewMeasure(ddKey, measuresList);
            }
        } catch(Exception e) {
            // The failure is printed, its stack trace is logged under entity, and it is then
            // swallowed.
            System.out.println("[UCSFIConnsPSUsTest] Exception occured while calling the computeMeasures method "+e);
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
        // Clears the detail rows, so detail lookups after this write nothing until the next run
        // that finds data.
        fiPSSUsDDHash = new Hashtable();
    }
}
