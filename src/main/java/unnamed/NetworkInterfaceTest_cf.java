/*
 * Reads seven SNMP interface-table columns and reports one row per interface through
 * addNewMeasure, keyed by its description. getMeasure turns each column's inherited lhs and rhs
 * arrays into a map from instance key to value. computeMeasures then walks the index column's keys
 * and looks up the same key in the other six maps. Null or empty values become "-", and
 * convertMACAddress formats the physical address.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetworkInterfaceTest_cf extends EgSnmpGenericTest {
    /**
     * Column OIDs of the standard MIB-II interface table; rows are joined on the instance key each
     * column's values are stored under.
     */
    private String indexOid = ".1.3.6.1.2.1.2.2.1.1";
    private String nameOid = ".1.3.6.1.2.1.2.2.1.2";
    private String typeid = ".1.3.6.1.2.1.2.2.1.3";
    private String mtuid = ".1.3.6.1.2.1.2.2.1.4";
    private String speedid = ".1.3.6.1.2.1.2.2.1.5";
    private String phyid = ".1.3.6.1.2.1.2.2.1.6";
    private String adminstate = ".1.3.6.1.2.1.2.2.1.7";

    public NetworkInterfaceTest_cf(String[] args) {
        super(args);
        this.setMeasureCount(7);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable hashtable) {

        Hashtable ifIndex = this.getMeasure(this.indexOid);
        Hashtable ifName = this.getMeasure(this.nameOid);
        Hashtable ifType = this.getMeasure(this.typeid);
        Hashtable ifMtu = this.getMeasure(this.mtuid);
        Hashtable ifSpeed = this.getMeasure(this.speedid);
        Hashtable ifPhyAddress = this.getMeasure(this.phyid);
        Hashtable ifAdminStatus = this.getMeasure(this.adminstate);
        if (ifIndex == null || ifName == null || ifType == null || ifMtu == null || ifSpeed == null || ifPhyAddress == null || ifAdminStatus == null) {
            this.configError = true;
            return;
        }
        // A column whose SNMP command failed comes back from getMeasure as an empty map, so one
        // unreadable column sets configError and no rows are reported.
        if (ifIndex.size() == 0 || ifName.size() == 0 || ifType.size() == 0 || ifMtu.size() == 0 || ifSpeed.size() == 0 || ifPhyAddress.size() == 0 || ifAdminStatus.size() == 0) {
            this.configError = true;
            return;
        }
        int n2 = ifIndex.size();
        Enumeration e = ifIndex.keys();
        for (int i = 0; i < n2; ++i) {
            boolean missingValue = false;
            String speed = "";
            String description = "";
            String diskName = "";
            String type = "";
            String mtu = "";
            String index = "";
            String phy = "";
            ArrayList<String> ntList = new ArrayList<String>();
            try {
                // A key absent from another column yields null there, which the checks below turn
                // into "-".
                String oid = (String)e.nextElement();
                index = (String)ifIndex.get(oid);
                description = (String)ifName.get(oid);
                // The type column's value is held in diskName and the admin-status column's in
                // type; the list is built in the order index, type column, MTU, speed, physical
                // address, admin status.
                diskName = (String)ifType.get(oid);
                mtu = (String)ifMtu.get(oid);
                speed = (String)ifSpeed.get(oid);
                phy = (String)ifPhyAddress.get(oid);
                type = (String)ifAdminStatus.get(oid);
            }
            catch (Exception e1) {
                // A failure here abandons all remaining rows, not just this one.
                System.err.println("NetworkInterfaceTest_cf : " + e1);
                this.configError = true;
                return;
            }
            if (!"".equals(index) && index != null) {
                ntList.add(index.trim());
            } else {
                ntList.add("-");
            }
            if (!"".equals(diskName) && diskName != null) {
                ntList.add(diskName.trim());
            } else {
                ntList.add("-");
            }
            if (!"".equals(mtu) && mtu != null) {
                ntList.add(mtu.trim() + " Bytes");
            } else {
                ntList.add("-");
            }
            if (!"".equals(speed) && speed != null) {
                try {
                    // 100000000 divided by 1,000,000 gives 100, which EgUtils.round keeps to two
                    // places before " Mbps" is appended.
                    double d = Double.parseDouble(speed.trim());
                    d = d / 1000000.0;
                    ntList.add(EgUtils.round(d, 2) + " Mbps");
                }
                catch (Exception d) {
                }
            } else {
                ntList.add("-");
            }
            if (!"".equals(phy) && phy != null) {
                String mac;
                try {
                    // A token that is not a decodable integer makes the raw value show as
                    // received; a value with no tokens gives null, shown as "-".
                    mac = this.convertMACAddress(phy);
                }
                catch (NumberFormatException nfe) {
                    mac = phy;
                }
                ntList.add(mac != null ? mac.trim() : "-");
            } else {
                ntList.add("-");
            }
            if (!"".equals(type) && type != null) {
                ntList.add(type.trim());
            } else {
                ntList.add("-");
            }
            // missingValue becomes true once any field is not "-", so rows made only of
            // placeholders are dropped, as are rows with no description.
            for (int j = 0; j < ntList.size(); ++j) {
                if (ntList.get(j).equals("-")) continue;
                missingValue = true;
                break;
            }
            if (!missingValue || description == null || description.length() == 0) continue;
            this.addNewMeasure(description.trim(), ntList);
        }
    }

    private Hashtable getMeasure(String oid) {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        if (this.runSnmpCmdForOid(oid)) {
            // lhs and rhs are read as parallel arrays filled by runSnmpCmdForOid; dot-prefixed
            // keys are skipped, and a duplicate key keeps the last value.
            for (int i = 0; i < this.lhs.length; ++i) {
                if (this.lhs[i].startsWith(".")) continue;
                ht.put(this.lhs[i], this.rhs[i]);
            }
        }
        return ht;
    }

    // Turns whitespace-separated byte values into a colon-separated hex address.
    private String convertMACAddress(String rawAddress) {
        // Integer.decode takes decimal, 0x-prefixed hex or 0-prefixed octal tokens, and
        // toHexString does not pad, so "0x00 0x1A 0x2B" gives "0:1a:2b".
        String macAddress = null;
        StringTokenizer st = new StringTokenizer(rawAddress);
        int count = 0;
        while (st.hasMoreTokens()) {
            int value = Integer.decode(st.nextToken());
            if (count == 0) {
                macAddress = "" + Integer.toHexString(value);
            } else {
                macAddress = macAddress + ":" + Integer.toHexString(value);
            }
            ++count;
        }
        return macAddress;
    }
}
