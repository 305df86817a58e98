/*
 * Reads the controller section gathered by the base class's collectMetrics and turns it into one
 * measure row per controller. Each row holds two values, the controller version and the registered
 * desktops count, and is keyed by the controller name. The lines are scanned in order: the name is
 * remembered, and the two value lines are collected into a pending list. Once a name is known and
 * the list holds two values, the list is filed under that name. The base class must have filled
 * XenDDCConfigBaseHash for reportingName before any parsing can happen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenCnContTest_cf extends XenDDCConfigBase {
    public XenCnContTest_cf(String[] args) {
        super(args);
        setMeasureCount(3);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable crossRegHash) {
        super.collectMetrics();
        // The parsed output is kept per reportingName. If the table is absent or empty there is
        // nothing to report, so no measure is added.
        Hashtable ht = (Hashtable) XenDDCConfigBaseHash.get(reportingName);
        if (ht == null || ht.size() == 0) {
            return;
        }

        ArrayList controllers = null;
        String KEY = "Controllers";

        if (ht.containsKey(KEY)) {
            controllers = (ArrayList) ht.get(KEY);
        }
        if (controllers == null || controllers.size() == 0) {
            return;
        }
        String s = "";
        String value1 = "";
        String controllerName = "";
        String controllerVersion = "";
        String registeredDestopsCount = "";
        ArrayList failedString = new ArrayList();
        Hashtable failedInfo = new Hashtable();
        int size = controllers.size();
        for (int i = 0; i < size; i++) {
            String instanceStr = (String) controllers.get(i);
            if (instanceStr == null || instanceStr.length() == 0) {
                continue;
            }
            instanceStr = instanceStr.trim();
            // The value is everything after the first colon, leading space kept: "Name : DDC1"
            // gives " DDC1".
            if (instanceStr.indexOf("Name :") != -1) {
                controllerName = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
            } else if (instanceStr.indexOf("Controller Version :") != -1) {
                controllerVersion = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
                // A trimmed line that ends in its colon yields an empty value. It is replaced by
                // "-" so the list still reaches its two entries.
                if (controllerVersion == null || controllerVersion.length() == 0) {
                    controllerVersion = "-";
                }
                failedString.add(controllerVersion);
            } else if (instanceStr.indexOf("Registered desktops:") != -1) {
                registeredDestopsCount = instanceStr.substring(instanceStr.indexOf(":") + 1, instanceStr.length());
                if (registeredDestopsCount == null || registeredDestopsCount.length() == 0) {
                    registeredDestopsCount = "-";
                }
                failedString.add(registeredDestopsCount);
            }


            // controllerName carries over from earlier lines, so a full pair is filed under the
            // last name read. For "Name : DDC1", "Controller Version : 7.6" and "Registered
            // desktops: 12", the list [" 7.6", " 12"] is stored on the third line and a new list
            // is started. A repeated name replaces its earlier entry.
            if (controllerName != null && controllerName.length() != 0) {
                if (controllerName != null && failedString.size() == 2) {
                    failedInfo.put(controllerName, failedString);
                    failedString = new ArrayList();
                }
            }
        }

        if (failedInfo == null || failedInfo.size() == 0) {
            return;
        }

        // Hashtable keys come back in no set order. Each controller gets one addNewMeasure call
        // with its name and two values.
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
        // Runs one computation from the command-line arguments with an empty cross-reference
        // table.
        Hashtable crossRegHash = new Hashtable();
        new XenCnContTest_cf(args).computeMeasures(crossRegHash);

    }
}
