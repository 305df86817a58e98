/*
 * Builds detail lines for the measures of RHEVMDataCenTest from the tables it filled during
 * computeMeasures, then uploads them. Each method strips a leading "+" from info, casts egTest to
 * RHEVMDataCenTest and looks up the entry for that data-center name. It then calls addLine once
 * per item and finally calls uploadResults. computeMeasures must therefore have run on the same
 * instance passed as egTest before any of these methods is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVMDataCenTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any of the four methods.
     */
    boolean uploadStatus = false;

    public RHEVMDataCenTest_DD(String parentName) {
        super(parentName);
    }

    /**
     * Emits the stored storage type for the data center in info. Upload is tried even when no
     * line was added.
     */
    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        
        ArrayList arList = null;
        String newRowNames = info;
        try {
            // A leading "+" on info is dropped before lookup, because the tables are keyed by
            // the plain data-center name.
            if (newRowNames.startsWith("+")) {
                newRowNames = newRowNames.substring(1);
            }
            RHEVMDataCenTest rhevmDataTest = (RHEVMDataCenTest) egTest;
            Hashtable dataCenter_DD = rhevmDataTest.stotype_DD;
            System.out.println("[RHEVMDataCenTest_DD] details ->" + dataCenter_DD);
            // Returning here leaves the method before the upload step, so an empty table means
            // nothing is uploaded; the early returns in the other three methods behave the same
            // way.
            if (dataCenter_DD == null || dataCenter_DD.size() == 0) {
                return;
            }
            String storage_value = (String) dataCenter_DD.get(newRowNames);
            System.out.println("[RHEVMDataCenTest_DD] type ->" + storage_value);
            if (storage_value != null && storage_value.length() > 0) {
                storage_value = storage_value.trim();
                addLine(storage_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Adds one line per cluster name stored for the data center, skipping blank names; "N/A"
     * entries are emitted as they are.
     */
    public void Num_cluster_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        
        ArrayList arList = null;
        String newRowNames = info;
        try {
            if (newRowNames.startsWith("+")) {
                newRowNames = newRowNames.substring(1);
            }
            RHEVMDataCenTest rhevmDataTest = (RHEVMDataCenTest) egTest;
            Hashtable dataCenter_DD = rhevmDataTest.clustr_DD;
            if (dataCenter_DD == null || dataCenter_DD.size() == 0) {
                return;
            }
            // The key must equal the trimmed data-center name used in RHEVMDataCenTest; a name
            // with no entry returns before the upload.
            arList = (ArrayList) dataCenter_DD.get(newRowNames);
            if (arList == null || arList.size() == 0) {
                return;
            }
            int arListSize = arList.size();
            for (int i = 0; i < arListSize; i++) {
                String datacen_Name = (String) arList.get(i);
                if (datacen_Name != null && datacen_Name.trim().length() != 0) {
                    addLine(datacen_Name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Adds one line per host as name, fieldSep, address; for example a host "hostA" without an
     * address gives "hostA" + fieldSep + "N/A".
     */
    public void Num_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        
        ArrayList arList = null;
        String newRowNames = info;
        try {
            if (newRowNames.startsWith("+")) {
                newRowNames = newRowNames.substring(1);
            }
            RHEVMDataCenTest rhevmDataTest = (RHEVMDataCenTest) egTest;
            Hashtable dataCenter_DD = rhevmDataTest.hosts_DD;
            if (dataCenter_DD == null || dataCenter_DD.size() == 0) {
                return;
            }
            arList = (ArrayList) dataCenter_DD.get(newRowNames);
            if (arList == null || arList.size() == 0) {
                return;
            }
            int arListSize = arList.size();
            for (int i = 0; i < arListSize; i++) {
                ArrayList arrList = (ArrayList) arList.get(i);
                if (arrList == null || arrList.size() >= 2) {
                    String hostName = (String) arrList.get(0);
                    String hostAddr = (String) arrList.get(1);
                    String mergedName_host = hostName + fieldSep + hostAddr;
                    addLine(mergedName_host);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Adds one line per VM as name, host and display address joined by fieldSep, in the order
     * RHEVMDataCenTest stored them.
     */
    public void Num_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        
        ArrayList arList = null;
        String newRowNames = info;
        try {
            if (newRowNames.startsWith("+")) {
                newRowNames = newRowNames.substring(1);
            }
            RHEVMDataCenTest rhevmDataTest = (RHEVMDataCenTest) egTest;
            Hashtable dataCenter_DD = rhevmDataTest.vmTable_DD;
            if (dataCenter_DD == null || dataCenter_DD.size() == 0) {
                return;
            }
            arList = (ArrayList) dataCenter_DD.get(newRowNames);
            if (arList == null || arList.size() == 0) {
                return;
            }
            int arListSize = arList.size();
            for (int i = 0; i < arListSize; i++) {
                ArrayList arrList = (ArrayList) arList.get(i);
                if (arrList == null || arrList.size() == 0) {
                    continue;
                }
                // Rows with fewer than three parts are skipped rather than emitted partly.
                if (arrList == null || arrList.size() < 3) {
                    continue;
                }
                String vmsNames = (String) arrList.get(0);
                String HostNames = (String) arrList.get(1);
                String addresss = (String) arrList.get(2);
                String mergeVmHost = vmsNames + fieldSep + HostNames + fieldSep + addresss;
                addLine(mergeVmHost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
