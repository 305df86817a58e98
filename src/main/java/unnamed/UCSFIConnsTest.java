/*
 * Turns the network-element records for the reporting target into operability, CPU, memory and
 * temperature measures plus per-instance detail rows. computeMeasures calls collectMetrics, then
 * flattens three lists stored under reportingName: element attributes, environment statistics and
 * system statistics. For each element it finds its statistics by appending "/sysstats" or
 * "/envstats" to the element key and adds thirteen measures. It stores five descriptive strings in
 * chassisFIConnsDDHash for UCSFIConnsTest_DD to read by position. freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsTest extends UCSTestBase {

    /**
     * Maps each instance key to a five-string list: id, model, revision, serial, vendor. It is
     * replaced on each run that finds element data.
     */
    public Hashtable chassisFIConnsDDHash = new Hashtable();

    public UCSFIConnsTest(String[] pluginArg) {
        super(pluginArg);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable meData) {
        try {
            collectMetrics();
            // Each of the three lookups is independent, and a missing list just leaves its table
            // null. Only the element table is required below.
            ArrayList fimetricslist = equipmentFINetworkElementHash.containsKey(this.reportingName) ? (ArrayList)equipmentFINetworkElementHash.get(this.reportingName) : null;
            ArrayList swEnvStatsList = equipmentFIswEnvStatsHash.containsKey(this.reportingName) ? (ArrayList)equipmentFIswEnvStatsHash.get(this.reportingName) : null;
            ArrayList swSystemStatsList = equipmentFIswSystemStatsHash.containsKey(this.reportingName) ? (ArrayList)equipmentFIswSystemStatsHash.get(this.reportingName) : null;

            Hashtable fimetricstable = null, envStatsTable = null, cpuStatsTable = null;
            if(fimetricslist != null && fimetricslist.size() > 0) {
                fimetricstable = getValueAsHashtable(fimetricslist);
            }
            if(swEnvStatsList != null && swEnvStatsList.size() > 0) {
                envStatsTable = getValueAsHashtable(swEnvStatsList);
            }
            if(swSystemStatsList != null && swSystemStatsList.size() > 0) {
                cpuStatsTable = getValueAsHashtable(swSystemStatsList);
            }

            // No element data means an early return that keeps the previous run's detail rows,
            // whatever the statistics tables hold.
            if(fimetricstable == null || fimetricstable.size() == 0) {
                return;
            }
            // A fresh table each run drops elements that are gone. An exception mid-loop leaves
            // only the rows built so far.
            chassisFIConnsDDHash = new Hashtable();
            String entityName = null, serviceName = null;
            Enumeration e = fimetricstable.keys();
            while(e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if(key == null || key.length() == 0) {
                    continue;
                }
                Hashtable table = (Hashtable) fimetricstable.get(key);
                if(table == null || table.size() == 0) continue;
                String id = (String)table.get("id");
                String model = (String)table.get("model");
                String revision = (String)table.get("revision");
                String serial = (String)table.get("serial");
                String vendor = (String)table.get("vendor");
                String operability = (String)table.get("operability");
                String totalMemory = (String)table.get("totalMemory");

                Hashtable cpuStatsTable1 = null;
                // System statistics sit under the full element key plus "/sysstats", so element
                // a/b reads a/b/sysstats. If nothing matches, load and the two memory values stay
                // empty. If a field is missing from a matching map, it becomes null.
                String loadKey = key+"/sysstats";
                String cpuLoad = "";
                String memCached = "";
                String memAvailable = "";
                if(cpuStatsTable != null && cpuStatsTable.containsKey(loadKey)) {
                    cpuStatsTable1 = (Hashtable)cpuStatsTable.get(loadKey);
                    if(cpuStatsTable1 != null && cpuStatsTable1.size() > 0) {
                        cpuLoad = (String)cpuStatsTable1.get("load");
                        memAvailable = (String)cpuStatsTable1.get("memAvailable");
                        memCached = (String)cpuStatsTable1.get("memCached");
                    }
                }

                // The local names do not all match the map fields read below. fanCtrlInlet1 reads
                // fanCtrlrInlet1, mainboardOutlet1 and 2 read mainBoardOutlet1 and 2, and
                // psuInlet1 reads psuCtrlrInlet1.
                String fanCtrlInlet1=""; String fanCtrlrInlet2 = ""; String fanCtrlrInlet3 =""; String fanCtrlrInlet4 = ""; String mainboardOutlet1 = "";
                String mainboardOutlet2 = "";String psuInlet1 = ""; String psuCtrlrInlet2 = "";
                Hashtable envStatsTable1 = null;
                // loadKey is reused for the environment lookup, in the same way: element a/b reads
                // a/b/envstats.
                loadKey = key+"/envstats";
                if(envStatsTable != null && envStatsTable.containsKey(loadKey)) {
                    envStatsTable1 = (Hashtable)envStatsTable.get(loadKey);
                    if(envStatsTable1 != null && envStatsTable1.size() > 0) {
                        fanCtrlInlet1 = (String)envStatsTable1.get("fanCtrlrInlet1");
                        fanCtrlrInlet2 = (String)envStatsTable1.get("fanCtrlrInlet2");
                        fanCtrlrInlet3 = (String)envStatsTable1.get("fanCtrlrInlet3");
                        fanCtrlrInlet4 = (String)envStatsTable1.get("fanCtrlrInlet4");
                        mainboardOutlet1 = (String)envStatsTable1.get("mainBoardOutlet1");
                        mainboardOutlet2 = (String)envStatsTable1.get("mainBoardOutlet2");
                        psuInlet1 = (String)envStatsTable1.get("psuCtrlrInlet1");
                        psuCtrlrInlet2 = (String)envStatsTable1.get("psuCtrlrInlet2");
                    }
                }

                // Operability here uses getFIOperabilityState, a different mapper from the one
                // used for fans and power supplies. Every other value is parsed from its string
                // with getDoubleValue.
                double operabilityD = getFIOperabilityState(operability);
                double cpuLoadD = getDoubleValue(cpuLoad);
                double memAvailableD = getDoubleValue(memAvailable);
                double memCachedD = getDoubleValue(memCached);
                double totalMemoryD = getDoubleValue(totalMemory);
                double fanCtrlInlet1D = getDoubleValue(fanCtrlInlet1);
                double fanCtrlrInlet2D = getDoubleValue(fanCtrlrInlet2);
                double fanCtrlrInlet3D = getDoubleValue(fanCtrlrInlet3);
                double fanCtrlrInlet4D = getDoubleValue(fanCtrlrInlet4);
                double mainboardOutlet1D = getDoubleValue(mainboardOutlet1);
                double mainboardOutlet2D = getDoubleValue(mainboardOutlet2);
                double psuInlet1D = getDoubleValue(psuInlet1);
                double psuCtrlrInlet2D = getDoubleValue(psuCtrlrInlet2);
                // keep only the part after the first "/" as the instance key
                String ddKey = key;
                // Example: key a/b/c becomes b/c. Elements whose keys share the remainder collapse
                // to one instance, and the later one enumerated overwrites the details.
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
                chassisFIConnsDDHash.put(ddKey,ddData);

                // Thirteen values in this order: operability, CPU load, memory available, memory
                // cached, total memory, four fan controller inlets, two mainboard outlets, two PSU
                // controller inlets. addNewMeasure takes them by position, so keep the order
                // fixed.
                ArrayList measuresList = new ArrayList();
                measuresList.add(new Double(operabilityD));
                measuresList.add(new Double(cpuLoadD));
                measuresList.add(new Double(memAvailableD));
                measuresList.add(new Double(memCachedD));
                measuresList.add(new Double(totalMemoryD));
                measuresList.add(new Double(fanCtrlInlet1D));
                measuresList.add(new Double(fanCtrlrInlet2D));
                measuresList.add(new Double(fanCtrlrInlet3D));
                measuresList.add(new Double(fanCtrlrInlet4D));
                measuresList.add(new Double(mainboardOutlet1D));
                measuresList.add(new Double(mainboardOutlet2D));
                measuresList.add(new Double(psuInlet1D));
                measuresList.add(new Double(psuCtrlrInlet2D));
                addNewMeasure(ddKey, measuresList);
            }
        } catch(Exception e) {
            // The failure is printed, its stack trace is logged under entity, and it is then
            // swallowed, so the caller sees a normal return.
            System.out.println("[UCSFIConnsTest] Exception occured while calling the computerMeasures method : "+e);
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, trace);
            e.printStackTrace();
        }
    }

    @Override
    public void freeTest()
    {
        // Clears the detail rows, so later detail lookups find nothing until the next run that
        // finds data.
        chassisFIConnsDDHash = new Hashtable();
    }
}
