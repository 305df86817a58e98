/*
 * Collects attributes of each unit in a device stack over SNMP and reports one row per unit.
 * computeMeasures queries eleven table OIDs and turns each result into a map from index (lhs) to
 * value (rhs). It then goes through the description map and looks up every other attribute under
 * the same index. Management status and preference codes are converted to text before each row is
 * added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class collects information about Stack Units.
 * The information collected includes -
 *
 * UnitDescription
 * UnitManagementStatus
 * UnitPreference
 * UnitMACAddress
 * UnitCryptoVersion
 * UnitCodeVersion
 * UnitBootVersion
 * UnitInService
 * InServiceTime
 * VirtualMACAddress
 * UnitPowerLimit
 */

public class StckUnitInfo_cf extends EgSnmpGenericTest {

    /**
     * Set to false after the first empty-result log, so that message is written once in the life
     * of this object.
     */
    boolean isFirst = true;

    public StckUnitInfo_cf(String[] args) {
        super(args);
        setMeasureCount(11);
        setConfigInfoTestFlag(true);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable memValues) {
        try {
            // Only the units in the description map get rows; every other map is read with the
            // same index keys.
            Hashtable arlUnitDescription = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.2");
            Hashtable arlUnitManagementStatus = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.4");
            Hashtable arlUnitPreference = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.5");
            Hashtable htUnitMACAddress = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.7");
            Hashtable htUnitCryptoVersion = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.9");
            Hashtable arlUnitCodeVersion = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.10");
            Hashtable arlUnitBootVersion = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.12");
            Hashtable arlUnitInService = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.17");
            Hashtable arlInServiceTime = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.18");
            Hashtable arlVirtualMACAddress = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.19");
            Hashtable arlUnitPowerLimit = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.34");

            //To deal with an empty result after SNMP invocation; logged only once

            if((arlUnitDescription == null)||( arlUnitDescription.size() == 0)){
                if(isFirst) {
                    logToErrorFile("Info :", "StckUnitInfo_cf error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                // With no descriptions, no rows are added in this run.
                return;
            }

            // Hashtable enumeration order is unspecified, so the order of the rows can change
            // between runs.
            Enumeration keys = arlUnitDescription.keys();
            while (keys.hasMoreElements()) {

                String key = (String) keys.nextElement();
                String UnitDes = (String) arlUnitDescription.get(key);
                String isMgnt = (String) arlUnitManagementStatus.get(key);
                isMgnt = getmgmntStatus(isMgnt);
                String UnitPref = (String) arlUnitPreference.get(key);
                UnitPref = getPreference(UnitPref);
                String UnitMACAddress = (String) htUnitMACAddress.get(key);
                String CryptoVer = (String) htUnitCryptoVersion.get(key);
                String CodeVer = (String) arlUnitCodeVersion.get(key);
                String BootVer = (String) arlUnitBootVersion.get(key);
                String isInservice = (String) arlUnitInService.get(key);
                String InserviceTime = (String) arlInServiceTime.get(key);
                String VirtualMACAddress = (String) arlVirtualMACAddress.get(key);
                String PowerLimit = (String) arlUnitPowerLimit.get(key);

                // The description with "Unit " in front names the row; the ten values follow the
                // OID order above, leaving out the description.
                UnitDes = "Unit " + UnitDes;
                ArrayList alv = new ArrayList();
                alv.add(isMgnt);
                alv.add(UnitPref);
                alv.add(UnitMACAddress);
                alv.add(CryptoVer);
                alv.add(CodeVer);
                alv.add(BootVer);
                alv.add(isInservice);
                alv.add(InserviceTime);
                alv.add(VirtualMACAddress);
                alv.add(PowerLimit);
                addNewMeasure(UnitDes, alv);
            }
        }
        catch (Exception e) {
            // An exception ends the loop after its stack trace is printed; rows added before it
            // are kept.
            e.printStackTrace();
        }

    }

    /**
     * Runs one query and returns each index mapped to its value, storing null or empty values as
     * "-"; a failed query gives an empty map.
     */
    public Hashtable getMeasures(String oiddata) {
        boolean ds = runSnmpCmdForOid(oiddata);
        Hashtable arlv1 = new Hashtable();
        String keyv1 = "";
        String dv2 = "";
        try {

            if (ds) {
                for (int i = 0; i < lhs.length; i++) {
                    keyv1 = lhs[i];
                    dv2 = rhs[i];
                    if (dv2 != null && dv2.length() > 0)
                        arlv1.put(keyv1, dv2);
                    else
                        arlv1.put(keyv1, "-");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return arlv1;
    }

    /**
     * Codes 0, 1 and 2 map to text and any other number gives an empty string; non-numeric input
     * throws NumberFormatException to the caller.
     */
    public String getPreference(String prf) {
        String preference = "";
        int pref = Integer.parseInt(prf);
        switch (pref) {
            case 0:
                preference = "Disabled";
                break;
            case 1:
                preference = "Unassigned\t";
                break;
            case 2:
                preference = "Assigned";
                break;
        }
        return preference;
    }

    /**
     * Codes 1 to 4 map to text and any other number gives an empty string; non-numeric input
     * throws NumberFormatException, which computeMeasures catches.
     */
    public String getmgmntStatus(String mgnt) {
        String state = "";
        int mgntValue = Integer.parseInt(mgnt);
        switch (mgntValue) {
            case 1:
                state = "Management Unit";
                break;
            case 2:
                state = "Standby Unit";
                break;
            case 3:
                state = "Stack Unit";
                break;
            case 4:
                state = "Unassigned";
                break;
        }
        return state;
    }

    /**
     * Runs one collection with the command-line arguments; computeMeasures does not read the table
     * passed in.
     */
    public static void main(String[] args) {
        StckUnitInfo_cf ed = new StckUnitInfo_cf(args);
        Hashtable hash = new Hashtable();
        ed.computeMeasures(hash);
    }
}
