/*
 * Builds one row per IP address-table entry from SNMP by joining address-table columns with
 * interface-table columns. getMeasureHash maps each returned instance key to its value.
 * computeMeasures walks one address column's keys, reads netmask, broadcast and reassembly size
 * under the same key, and uses that column's value to look up interface type and index. Null or
 * empty values become "-", and a row is reported under its key when any value is real.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NetworkIpDetailsTest_cf extends EgSnmpGenericTest {
    public NetworkIpDetailsTest_cf(String[] args) {
        super(args);
        this.setMeasureCount(6);
        this.setConfigInfoTestFlag(true);
    }

    /**
     * Keeps only the right-hand values in returned order and drops the keys; a failed command
     * gives an empty list.
     */
    private ArrayList getMeasure(String oid) {
        ArrayList<String> ht = new ArrayList<String>();
        if (this.runSnmpCmdForOid(oid)) {
            for (int i = 0; i < this.lhs.length; ++i) {
                ht.add(this.rhs[i]);
            }
        }
        return ht;
    }

    /**
     * Unlike the interface test's version, dot-prefixed keys are kept here; a duplicate key keeps
     * the last value, and a failed command leaves the map empty.
     */
    private Hashtable getMeasureHash(String oid) {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        if (this.runSnmpCmdForOid(oid)) {
            for (int i = 0; i < this.lhs.length; ++i) {
                ht.put(this.lhs[i], this.rhs[i]);
            }
        }
        return ht;
    }

    public void computeMeasures(Hashtable hashtable) {
        String oid = ".1.3.6.1.2.1.4.20.1.2";
        String ifIndexOid = ".1.3.6.1.2.1.2.2.1.1";
        String netmaskOid = ".1.3.6.1.2.1.4.20.1.3";
        String broadcastOid = ".1.3.6.1.2.1.4.20.1.4";
        String reasmMaxOid = ".1.3.6.1.2.1.4.20.1.5";
        Hashtable ipNetToMediaType = this.getMeasureHash(".1.3.6.1.2.1.2.2.1.2");
        Hashtable ipNetToMediaPhyaddress = this.getMeasureHash(oid);
        Hashtable ipNetToMediaNetAddress = this.getMeasureHash(ifIndexOid);
        Hashtable ipAdEntNetMask = this.getMeasureHash(netmaskOid);
        Hashtable ipAdEntBcastAddr = this.getMeasureHash(broadcastOid);
        Hashtable ipAdEntReasmMaxSize = this.getMeasureHash(reasmMaxOid);
        if (ipNetToMediaType == null || ipNetToMediaNetAddress == null || ipAdEntNetMask == null || ipAdEntBcastAddr == null || ipAdEntReasmMaxSize == null || ipNetToMediaPhyaddress == null) {
            this.configError = true;
            return;
        }
        // An empty map means the fetch failed or returned nothing, and one such column abandons
        // the whole pass.
        if (ipNetToMediaType.size() == 0 || ipNetToMediaNetAddress.size() == 0 || ipAdEntNetMask.size() == 0 || ipAdEntBcastAddr.size() == 0 || ipAdEntReasmMaxSize.size() == 0 || ipNetToMediaPhyaddress.size() == 0) {
            this.configError = true;
            return;
        }
        // If key K maps to V here, netmask, broadcast and reassembly size are read under K, while
        // type and ininterfaces are read under V, so V must match the interface-table keys or both
        // show "-".
        Enumeration e = ipNetToMediaPhyaddress.keys();
        while (e.hasMoreElements()) {
            String ipBroadcast;
            String ipReasMax;
            String ipNetmask;
            boolean missingValue = false;
            String intfIndex = (String)e.nextElement();
            String ipNettoPhyAddress = (String)ipNetToMediaPhyaddress.get(intfIndex);
            ipNetmask = (String)ipAdEntNetMask.get(intfIndex);
            ipBroadcast = (String)ipAdEntBcastAddr.get(intfIndex);
            ipReasMax = (String)ipAdEntReasmMaxSize.get(intfIndex);
            String type = (String)ipNetToMediaType.get(ipNettoPhyAddress);
            String ininterfaces = (String)ipNetToMediaNetAddress.get(ipNettoPhyAddress);
            if (ininterfaces == null) {
                ininterfaces = "-";
            }
            if (type == null) {
                type = "-";
            }
            if (ipReasMax == null) {
                ipReasMax = "-";
            }
            if (ipBroadcast == null) {
                ipBroadcast = "-";
            }
            if (ipNetmask == null) {
                ipNetmask = "-";
            }
            ArrayList<String> ntList = new ArrayList<String>();
            // After the null substitutions above none of these strings is null, so only the empty
            // case still needs mapping to "-".
            if ("".equals(type)) {
                ntList.add("-");
            } else {
                ntList.add(type.trim());
            }
            if ("".equals(ininterfaces)) {
                ntList.add("-");
            } else {
                ntList.add(ininterfaces.trim());
            }
            if ("".equals(ipNetmask)) {
                ntList.add("-");
            } else {
                ntList.add(ipNetmask.trim());
            }
            if ("".equals(ipBroadcast)) {
                ntList.add("-");
            } else {
                ntList.add(ipBroadcast.trim());
            }
            if ("".equals(ipReasMax)) {
                ntList.add("-");
            } else {
                // The list order is type, ininterfaces, netmask, broadcast, then reassembly size
                // with " Bytes" appended.
                ntList.add(ipReasMax.trim() + " Bytes");
            }
            // missingValue becomes true once any entry is not "-", so rows made only of
            // placeholders are skipped.
            for (int i = 0; i < ntList.size(); ++i) {
                if (ntList.get(i).equals("-")) continue;
                missingValue = true;
                break;
            }
            if (!missingValue) continue;
            this.addNewMeasure(intfIndex, ntList);
        }
    }

    /**
     * Runs computeMeasures against two fixed SNMP targets, each with a fresh instance and an empty
     * table.
     */
    public static void main(String[] args) {
        String[] arguments = new String[]{"-host", "203.0.113.253", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "examplecommunity"};
        NetworkIpDetailsTest_cf networkTest = new NetworkIpDetailsTest_cf(arguments);
        networkTest.computeMeasures(new Hashtable());
        arguments = new String[]{"-host", "203.0.113.10", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "public"};
        networkTest = new NetworkIpDetailsTest_cf(arguments);
        networkTest.computeMeasures(new Hashtable());
    }
}
