/*
 * Reads the hosts section gathered by collectMetrics and adds one measure row per host, keyed by
 * host name. Each row holds three values: addresses, preferred controller and state. Lines are
 * scanned in order, and the last name seen is remembered. The address, controller and state values
 * go into a pending list. As soon as a name is known and the list has three values, the list is
 * filed under that name and a new one begins.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenCnHostTest_cf extends XenDDCConfigBase {
    public XenCnHostTest_cf(String[] args) {
        super(args);
        setMeasureCount(4);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable crossRegHash) {
        super.collectMetrics();
        // The table for reportingName is filled by collectMetrics. If it is missing or empty, the
        // method returns without adding a measure.
        Hashtable ht = (Hashtable) XenDDCConfigBaseHash.get(reportingName);
        if (ht == null || ht.size() == 0) {
            return;
        }
        ArrayList hosts = null;
        String KEY = "Hosts";

        if (ht.containsKey(KEY)) {
            hosts = (ArrayList) ht.get(KEY);
        }
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        String s = "";
        String hostName = "";
        String addresses = "";
        String perferredController = "";
        String stateVar = "";
        ArrayList failedString = new ArrayList();
        Hashtable failedInfo = new Hashtable();
        int size = hosts.size();
        for (int i = 0; i < size; i++) {
            String instanceStr = (String) hosts.get(i);

            if (instanceStr == null || instanceStr.length() == 0) {
                continue;
            }
            instanceStr = instanceStr.trim();
            // Each value is the text after the first colon with its leading space kept, so "Name :
            // host1" sets hostName to " host1". The label checks use the exact spellings,
            // including "Perferred Controller :".
            if (instanceStr.indexOf("Name :") != -1) {
                hostName = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
            } else if (instanceStr.indexOf("Addresses :") != -1) {
                addresses = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
                // An empty value becomes "-", so a host whose line ends in its colon still
                // contributes one of the three entries.
                if (addresses == null || addresses.length() == 0) {
                    addresses = "-";
                }
                failedString.add(addresses);
            } else if (instanceStr.indexOf("Perferred Controller :") != -1) {
                perferredController = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
                if (perferredController == null || perferredController.length() == 0) {
                    perferredController = "-";
                }
                failedString.add(perferredController);
            } else if (instanceStr.indexOf("State :") != -1) {
                stateVar = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
                if (stateVar == null || stateVar.length() == 0) {
                    stateVar = "-";
                }
                failedString.add(stateVar);
            }

            // hostName persists across lines, and the list is filed on the line that brings it to
            // three values. Addresses, then controller, then state under " host1" stores
            // [addresses, controller, state] on the state line. A second block under the same name
            // overwrites the first.
            if (hostName != null && hostName.length() != 0) {
                if (hostName != null && failedString.size() == 3) {
                    failedInfo.put(hostName, failedString);
                    failedString = new ArrayList();
                }
            }
        }
        if (failedInfo == null || failedInfo.size() == 0) {
            return;
        }
        // Enumeration order of a Hashtable is not insertion order. Each host yields one
        // addNewMeasure call with its name and three values.
        Enumeration e = failedInfo.keys();
        while (e.hasMoreElements()) {
            s = (String) e.nextElement();
            if (s == null || s.length() == 0) {
                continue;
            }
            ArrayList failedDesc = (ArrayList) failedInfo.get(s);
            if (failedDesc == null || failedDesc.size() == 0) {
                continue;
            }
            super.addNewMeasure(s, failedDesc);

        }
        return;
    }

    public static void main(String[] args) {
        Hashtable crossRegHash = new Hashtable();
        // Runs one computation from the command-line arguments with an empty cross-reference
        // table.
        new XenCnHostTest_cf(args).computeMeasures(crossRegHash);
    }
}
