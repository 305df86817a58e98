/*
 * Builds per-fan-module measures and detail lists for the reported chassis. After collectMetrics,
 * it takes the fan module list and the fan module stats list stored under reportingName and turns
 * each into a table. For each fan module it converts the status strings into numbers and reads the
 * ambient temperature from the matching stats entry. Each module adds a seven-value measure row
 * and a six-string detail list in chassisFanModuleDDHash, both under the same shortened key, which
 * UCSCsFanModuleTest_DD later reads to write descriptor lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsFanModuleTest extends UCSTestBase
{

    public UCSCsFanModuleTest(String attrName[]) {
        super(attrName);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest()
    {
        // computeMeasures leaves this table untouched when it finds no fan modules, so this reset
        // is what clears details left from an earlier run.
        chassisFanModuleDDHash = new Hashtable();
    }

    @SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable props)
    {
        try
        {
            collectMetrics();
            ArrayList chassisFanModuleList = null;
            ArrayList chassisFanModuleStatsList = null;
            if(equipmentChassisFanModuleHash.containsKey(reportingName))
                chassisFanModuleList = (ArrayList)equipmentChassisFanModuleHash.get(reportingName);
            if(equipmentChassisFanModuleStatsHash.containsKey(reportingName))
                chassisFanModuleStatsList = (ArrayList)equipmentChassisFanModuleStatsHash.get(reportingName);
            Hashtable chassisFanModuleHash = null;
            Hashtable chassisFanModuleStatsHash = null;
            // Without fan module data the method returns before clearing the details or adding
            // measures; missing stats only leave the temperature empty.
            if(chassisFanModuleList != null && chassisFanModuleList.size() > 0)
                chassisFanModuleHash = getValueAsHashtable(chassisFanModuleList);
            if(chassisFanModuleStatsList != null && chassisFanModuleStatsList.size() > 0)
                chassisFanModuleStatsHash = getValueAsHashtable(chassisFanModuleStatsList);
            if(chassisFanModuleHash == null || chassisFanModuleHash.size() == 0)
                return;
            chassisFanModuleDDHash = new Hashtable();
            Hashtable hash = null;
            Enumeration fanMderenum = chassisFanModuleHash.keys();
            do
            {
                if(!fanMderenum.hasMoreElements())
                    break;
                String key = (String)fanMderenum.nextElement();
                // Empty keys and empty module tables are skipped, so they get neither a measure
                // row nor details.
                if(key == null || key.length() == 0)
                    continue;
                hash = (Hashtable)chassisFanModuleHash.get(key);
                if(hash == null || hash.size() == 0)
                    continue;
                String operState = (String)hash.get("operState");
                String operability = (String)hash.get("operability");
                String perf = (String)hash.get("perf");
                String power = (String)hash.get("power");
                String presence = (String)hash.get("presence");
                String thermal = (String)hash.get("thermal");
                String id = (String)hash.get("id");
                String model = (String)hash.get("model");
                String revision = (String)hash.get("revision");
                String serial = (String)hash.get("serial");
                String tray = (String)hash.get("tray");
                String vendor = (String)hash.get("vendor");
                String ambientTemp = "";
                // Stats are looked up under the full module key plus "/stats", so this lookup must
                // run before the key is shortened below.
                if(chassisFanModuleStatsHash != null && chassisFanModuleStatsHash.containsKey(key + "/stats"))
                {
                    Hashtable tmp = (Hashtable)chassisFanModuleStatsHash.get(key + "/stats");
                    if(tmp != null && tmp.size() > 0)
                        ambientTemp = (String)tmp.get("ambientTemp");
                }
                // Oper state and operability use the same converter, and so do perf and thermal;
                // power and presence each have their own.
                double operVal = getEquipmentOperabilityState(operState);
                double operabilityVal = getEquipmentOperabilityState(operability);
                double perfVal = getEquipmentSensorThresholdStatus(perf);
                double powerVal = getEquipmentPowerState(power);
                double presenceVal = getEquipmentPresenceState(presence);
                double thermalVal = getEquipmentSensorThresholdStatus(thermal);
                double temp = getDoubleValue(ambientTemp);
                // keep only the part after the first '/'
                if(key.indexOf("/") > -1)
                    key = key.substring(key.indexOf("/") + 1);
                // Details and measures use the shortened key, so a key a/b/c is stored as b/c and
                // a key with no '/' is kept whole; two modules that shorten to the same key
                // overwrite each other's details.
                ArrayList list = new ArrayList();
                // Missing or empty fields become "-", so every detail list has exactly six
                // entries, which UCSCsFanModuleTest_DD requires before it writes a line.
                String identity = id == null || id.length() <= 0 ? "-" : id;
                String modelno = model == null || model.length() <= 0 ? "-" : model;
                String rev = revision == null || revision.length() <= 0 ? "-" : revision;
                String ser = serial == null || serial.length() <= 0 ? "-" : serial;
                String tr = tray == null || tray.length() <= 0 ? "-" : tray;
                String ven = vendor == null || vendor.length() <= 0 ? "-" : vendor;
                list.add(identity);
                list.add(modelno);
                list.add(rev);
                list.add(ser);
                list.add(tr);
                list.add(ven);
                chassisFanModuleDDHash.put(key, list);
                // Measure order is oper state, operability, perf, power, presence, thermal,
                // ambient temperature.
                ArrayList al = new ArrayList();
                al.add(new Double(operVal));
                al.add(new Double(operabilityVal));
                al.add(new Double(perfVal));
                al.add(new Double(powerVal));
                al.add(new Double(presenceVal));
                al.add(new Double(thermalVal));
                al.add(new Double(temp));
                addNewMeasure(key, al);
            } while(true);
        }
        catch(Exception e)
        {
            // An exception stops processing of the remaining modules; rows and details already
            // added for earlier modules are kept.
            System.out.println("[UCSCsFanModuleTest] Exception occured while calling the computerMeasures method : " + e);
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errMsg);
            e.printStackTrace();
        }
    }

    /**
     * Maps each shortened module key to its six detail strings; rebuilt on each run that finds fan
     * modules.
     */
    public Hashtable chassisFanModuleDDHash = new Hashtable();
}
