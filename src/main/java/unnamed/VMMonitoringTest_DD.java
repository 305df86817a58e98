/*
 * Turns the maps that VMMonitoringTest fills during computeMeasures into detail rows. Each method
 * casts the passed test, walks one map, emits fieldSep-joined rows through addLine, then calls
 * uploadResults. When the map is null or empty the method returns before uploading anything. An
 * exception in one phase is printed and does not stop the other phase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VMMonitoringTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public VMMonitoringTest_DD(String token) {
        super(token);
    }

    /**
     * Holds the test from the latest call; each method reassigns it before reading.
     */
    VMMonitoringTest ddt = null;

    /**
     * Regroups ddHashList by VM id: an entry keyed "poolA" with ["101", "vm1", "failed"] yields
     * the row "101", "poolA", "vm1", "failed" followed by five "-" columns.
     */
    public void Authen_Failed_VMs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest ddTest) {

        try {
            ddt = (VMMonitoringTest) ddTest;
            Hashtable ddhash = ddt.ddHashList;
            if (ddhash == null || ddhash.size() <= 0) {
                return;
            } else {
                String line = null;

                Hashtable finalhash = new Hashtable();
                ArrayList list = null;
                ArrayList value = null;
                Enumeration keys = ddhash.keys();

                while (keys.hasMoreElements()) {
                    String vmName = null;
                    String vmId = null;
                    String vmStatus = null;
                    String poolName = (String) keys.nextElement();
                    list = (ArrayList) ddhash.get(poolName);
                    // Entries with fewer than three values come from lines without "=" and are
                    // skipped.
                    if (list != null && list.size() >= 3) {
                        vmId = (String) list.get(0);
                        vmName = (String) list.get(1);
                        vmStatus = (String) list.get(2);
                        line = poolName + fieldSep + vmName + fieldSep + vmStatus + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

                        // Several pools may name the same VM id, so rows are collected per id
                        // before output.
                        if (finalhash.containsKey(vmId)) {
                            value = (ArrayList) finalhash.get(vmId);
                            if (value == null) {
                                value = new ArrayList();
                            }
                            value.add(line);
                            finalhash.put(vmId, value);
                        } else {
                            value = new ArrayList();
                            value.add(line);
                            finalhash.put(vmId, value);
                        }
                    }
                } // end of while

                Enumeration enu = finalhash.keys();
                String vid = null;
                while (enu.hasMoreElements()) {
                    vid = (String) enu.nextElement();
                    value = (ArrayList) finalhash.get(vid);
                    int size = value.size();
                    for (int i = 0; i < size; i++) {
                        addLine(vid + fieldSep + value.get(i));
                    }

                }
            }
        } // end of try
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even after an exception in the row-building phase, uploading whatever rows were
            // added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } // end of try
        catch (Exception e) {
            e.printStackTrace();
        }
    } // end of Authen_Failed_VMs_dd


    /**
     * Emits each joined row from vmDDHashList prefixed by its grouping key, giving nine columns
     * per row.
     */
    public void Total_VMs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest ddTest) {

        try {
            ddt = (VMMonitoringTest) ddTest;
            Hashtable ddhash = ddt.vmDDHashList;

            // A failed measurement or a prior freeTest leaves this null, so nothing is uploaded.
            if (ddhash == null || ddhash.size() <= 0) {
                return;
            } else {
                ArrayList ls = null;
                Enumeration enu = ddhash.keys();
                while (enu.hasMoreElements()) {
                    String vid = (String) enu.nextElement();
                    ls = (ArrayList) ddhash.get(vid);
                    int size = ls.size();
                    for (int i = 0; i < size; i++) {
                        addLine(vid + fieldSep + ls.get(i));
                    }
                }
            }
        } // end of try
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } // end of try
        catch (Exception e) {
            e.printStackTrace();
        }
    } // end of Total_VMs_dd


} // end of class
