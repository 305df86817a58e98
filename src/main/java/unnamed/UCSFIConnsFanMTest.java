/*
 * Turns the fan module records of one reporting name into measures. Six state strings are mapped
 * to numbers by inherited helpers, and the ambient temperature is taken from a stats row keyed by
 * the module key plus "/stats". Each module's six descriptive fields go into FIFanModuleDDHash
 * under the same key that addNewMeasure uses, where UCSFIConnsFanMTest_DD reads them. The
 * temperature is reported as read, so no state is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsFanMTest extends UCSTestBase {
    //Hashtable to Hold Line Item Information 
    public Hashtable FIFanModuleDDHash = new Hashtable();
    public UCSFIConnsFanMTest(String[] arrayParam){
        super(arrayParam);
        setMeasureCount(measureCount);
        //Informs that this test is a UCS Manger's 'New Dynamic Info Test'
        isNewDynamicInfoTest = true;
    }
    /**
     * Only the detail table is cleared.
     */
    public void freeTest() {
        FIFanModuleDDHash = new Hashtable();
    }
    public void computeMeasures(Hashtable dataHash) {
        try {
            // collectMetrics runs before the inherited fan module tables are read, and the
            // dataHash argument is not used.
            collectMetrics();
            ArrayList FIFanModList = null;
            ArrayList FIFanModStatsList = null;
            if(equipmentFIFanModuleHash.containsKey(reportingName)) {
                FIFanModList = (ArrayList) equipmentFIFanModuleHash.get(reportingName);
            }
            if(equipmentFIFanModuleStatsHash.containsKey(reportingName)) {
                FIFanModStatsList = (ArrayList) equipmentFIFanModuleStatsHash.get(reportingName);
            }
            Hashtable FIFanModHash = null;
            Hashtable FIFanModStatsHash = null;
            if(FIFanModList != null && FIFanModList.size() > 0) {
                FIFanModHash = getValueAsHashtable(FIFanModList);
            }
            if(FIFanModStatsList != null && FIFanModStatsList.size() > 0) {
                FIFanModStatsHash = getValueAsHashtable(FIFanModStatsList);
            }
            // With no module records, the method returns before FIFanModuleDDHash is rebuilt.
            if(FIFanModHash == null || FIFanModHash.size() == 0) {
                return;
            }
            FIFanModuleDDHash = new Hashtable();
            String key = null;
            Hashtable valHash = null;
            Enumeration enum1 = FIFanModHash.keys();
            while(enum1.hasMoreElements()) {
                key = (String)enum1.nextElement();
                // Null or empty keys, and modules with no attributes, get no row and no measure.
                if(key == null || key.length() == 0) {continue;}
                valHash = (Hashtable) FIFanModHash.get(key);
                if(valHash == null || valHash.size() == 0) {continue;}
                String fanModOperState = (String)valHash.get("operState");
                String fanModOper = (String)valHash.get("operability");
                String fanModPerf = (String)valHash.get("perf");
                String fanModPower = (String)valHash.get("power");
                String fanModPresence = (String)valHash.get("presence");
                String fanModThermal = (String)valHash.get("thermal");
                //DD Name field needed to be uploaded 
                String fanModId = (String)valHash.get("id");                
                String fanModModel = (String)valHash.get("model");
                String fanModRevision = (String)valHash.get("revision");
                String fanModSerial = (String)valHash.get("serial");
                String fanModTray = (String)valHash.get("tray");
                String fanModVendor = (String)valHash.get("vendor");                
                //Used as temporary variable and the values are assigned after matching the dn in the FIFanModStats hash.
                String fanModAmbTemp = "";
                // When no stats row matches, the temperature stays as the empty string and is
                // passed to getDoubleValue in that form.
                if(FIFanModStatsHash != null && FIFanModStatsHash.containsKey(key + "/stats")) {
                    Hashtable tempHash = (Hashtable)FIFanModStatsHash.get(key + "/stats");
                    if(tempHash != null && tempHash.size() > 0) {
                        fanModAmbTemp = (String)tempHash.get("ambientTemp");
                    }
                }                
                // operState and operability share one mapping, and perf and thermal share another.
                double fanModOperState1 = getEquipmentOperabilityState(fanModOperState);
                double fanModOper1 = getEquipmentOperabilityState(fanModOper);
                double fanModPerf1 = getEquipmentSensorThresholdStatus(fanModPerf);
                double fanModPower1 = getEquipmentPowerState(fanModPower);
                double fanModPresence1 = getEquipmentPresenceState(fanModPresence);
                double fanModThermal1 = getEquipmentSensorThresholdStatus(fanModThermal);
                double fanModAmbTemp1 = getDoubleValue(fanModAmbTemp);
                // Only the part up to the first slash is dropped, so "sys/switch-A/fan-module-1-1"
                // becomes "switch-A/fan-module-1-1". Unlike the FC port test, no role prefix is
                // added.
                if(key.indexOf("/") > -1) {
                    key = key.substring((key.indexOf("/") + 1));
                }
                ArrayList rowList = new ArrayList();
                // A null or empty field becomes "-", so the detail line has six non-null parts,
                // which are read back by index in this order.
                String fanModrtId = (fanModId != null && fanModId.length() > 0) ? fanModId : "-";
                String fanModrtModel = (fanModModel != null && fanModModel.length() > 0) ? fanModModel : "-";
                String fanModrtRevision = (fanModRevision != null && fanModRevision.length() > 0) ? fanModRevision : "-";
                String fanModrtSerial = (fanModSerial != null && fanModSerial.length() > 0) ? fanModSerial : "-";
                String fanModrtTray = (fanModTray != null && fanModTray.length() > 0) ? fanModTray : "-";
                String fanModrtVendor = (fanModVendor != null && fanModVendor.length() > 0) ? fanModVendor : "-";
                rowList.add(fanModrtId);
                rowList.add(fanModrtModel);
                rowList.add(fanModrtRevision);
                rowList.add(fanModrtSerial);
                rowList.add(fanModrtTray);
                rowList.add(fanModrtVendor);
                //Dd entries
                FIFanModuleDDHash.put(key,rowList);                
                // The list holds seven values in a fixed order: the six mapped states, then the
                // ambient temperature as read.
                ArrayList dataList = new ArrayList();
                dataList.add(new Double(fanModOperState1));
                dataList.add(new Double(fanModOper1));
                dataList.add(new Double(fanModPerf1));
                dataList.add(new Double(fanModPower1));
                dataList.add(new Double(fanModPresence1));
                dataList.add(new Double(fanModThermal1));
                dataList.add(new Double(fanModAmbTemp1));
                //Adding Measures
                addNewMeasure(key, dataList);
            }//End of while
        } catch(Exception e) {
            // Any exception is printed and its stack trace is logged against entity, and the loop
            // stops at the module that failed.
            System.out.println("[UCSFIConnsFanMTest] Exception occured while calling the computerMeasures method : " + e);
            String strError = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, strError);
            e.printStackTrace();
        }
    }
    
    /**
     * Runs computeMeasures once, using the command-line arguments as the test request and an empty
     * data table.
     */
    public static void main(String[] args) {
        UCSFIConnsFanMTest test = new UCSFIConnsFanMTest(args);
        Hashtable dataHash_v = new Hashtable();
        test.computeMeasures(dataHash_v);
    }
}
