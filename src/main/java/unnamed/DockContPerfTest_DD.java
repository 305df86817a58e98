package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * DD class for the <CODE>DockContPerfTest</CODE> test.</p>
 *
 */
public class DockContPerfTest_DD extends EgTest_DD {

    /** Field uploadStatus */
    boolean uploadStatus = false;

    /**
     * Constructor for DockContPerfTest_DD.</p>
     *
     * @param fieldSep a {@link java.lang.String} object
     */
    public DockContPerfTest_DD(String fieldSep) {
        super(fieldSep);
    }

    /**
     * Collect container CPU Data</p>
     * @param methodName a {@link java.lang.String} object
     * @param measureName a {@link java.lang.String} object
     * @param targetHost a {@link java.lang.String} object
     * @param reportingName a {@link java.lang.String} object
     * @param portNo a {@link java.lang.String} object
     * @param siteName a {@link java.lang.String} object
     * @param info a {@link java.lang.String} object
     * @param msmtHost a {@link java.lang.String} object
     * @param msmtTime a {@link java.lang.String} object
     * @param state a {@link java.lang.String} object
     * @param test a {@link unnamed.EgTest} object
     */
    public void percpu_usage_dd(
        String methodName,
        String measureName,
        String targetHost,
        String reportingName,
        String portNo,
        String siteName,
        String info,
        String msmtHost,
        String msmtTime,
        String state,
        EgTest test) {
        try {
            DockContPerfTest ept = (DockContPerfTest) test;
            // Both tables are read from the test object after computeMeasures has filled them, and
            // only until freeTest clears them.
            Hashtable hc = ept.TopID_DD;
            Hashtable hp = ept.ht_CPUListDD;
            if (hc == null || hc.size() == 0) {
                System.out.println("[DockContPerfTest_DD] Top containers ID is null, so return");
                return;
            }
            if (hp == null || hp.size() == 0) {
                System.out.println("[DockContPerfTest_DD] CPU List is null, so return");
                return;
            }
            // info is taken to have one leading character before the container name. The
            // rest must match a TopID_DD key exactly, or no lines are added.
            String container_name = info.substring(1);
            if (hc.containsKey(container_name)) {
                ArrayList idList = (ArrayList) hc.get(container_name);
                if (idList == null || idList.size() == 0) {
                    System.out.println("[DockContPerfTest_DD] " + container_name + "'s PID list is null, so return");
                    return;
                }
                if (idList != null && idList.size() > 0) {
                    Iterator iter = idList.iterator();
                    while (iter.hasNext()) {
                        String id = (String) iter.next();
                        // Processes that appear in the container's top list but not in the parsed
                        // CPU list are skipped.
                        if (hp.containsKey(id)) {
                            String cpuValue = (String) hp.get(id);
                            // Each line holds the process id, then the rounded CPU value, then the
                            // two text fields, all joined with fieldSep.
                            String toAppend = id + fieldSep + cpuValue;
                            addLine(toAppend);
                        }
                    }
                }

            }

        } catch (Exception ae) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ae));
        }
        // Upload runs even when collection failed, as long as it did not return early, so a result
        // with no lines can still be uploaded.
        try {
            uploadStatus =
                uploadResults(
                    methodName,
                    measureName,
                    reportingName,
                    portNo,
                    siteName,
                    info,
                    msmtHost,
                    msmtTime,
                    state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception te) {
            logToErrorFile("Error", "Exception while uploading DockContPerfTest_DD");
        }

    }

    /**
     * Collect Top Container Mem Data</p>
     * @param methodName a {@link java.lang.String} object
     * @param measureName a {@link java.lang.String} object
     * @param targetHost a {@link java.lang.String} object
     * @param reportingName a {@link java.lang.String} object
     * @param portNo a {@link java.lang.String} object
     * @param siteName a {@link java.lang.String} object
     * @param info a {@link java.lang.String} object
     * @param msmtHost a {@link java.lang.String} object
     * @param msmtTime a {@link java.lang.String} object
     * @param state a {@link java.lang.String} object
     * @param test a {@link unnamed.EgTest} object
     */
    public void permem_used_dd(
        String methodName,
        String measureName,
        String targetHost,
        String reportingName,
        String portNo,
        String siteName,
        String info,
        String msmtHost,
        String msmtTime,
        String state,
        EgTest test) {
        try {
            DockContPerfTest ept = (DockContPerfTest) test;
            Hashtable hc = ept.TopID_DD;
            Hashtable mm = ept.ht_MemListDD;
            if (hc == null || hc.size() == 0) {
                System.out.println("[DockContPerfTest_DD] Top containers ID is null, so return");
                return;
            }
            if (mm == null || mm.size() == 0) {
                System.out.println("[DockContPerfTest_DD] Memory List is null, so return");
                return;
            }
            // The container name is derived the same way as in percpu_usage_dd, with the same
            // leading character dropped.
            String container_name = info.substring(1);
            if (hc.containsKey(container_name)) {
                ArrayList idList = (ArrayList) hc.get(container_name);
                if (idList == null || idList.size() == 0) {
                    System.out.println("[DockContPerfTest_DD] " + container_name + "'s memory PID list is null, so return");
                    return;
                }
                if (idList != null && idList.size() > 0) {
                    Iterator iter = idList.iterator();
                    while (iter.hasNext()) {
                        String id = (String) iter.next();
                        if (mm.containsKey(id)) {
                            String value = (String) mm.get(id);
                            // Each line holds the process id, then the raw memory size text, then
                            // the two text fields, all joined with fieldSep.
                            String toAppend = id + fieldSep + value;
                            addLine(toAppend);
                        }
                    }
                }

            }
        } catch (Exception ae) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ae));
        }
        try {
            uploadStatus =
                uploadResults(
                    methodName,
                    measureName,
                    reportingName,
                    portNo,
                    siteName,
                    info,
                    msmtHost,
                    msmtTime,
                    state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception te) {
            logToErrorFile("Error", "Exception while uploading DockContPerfTest_DD");
        }
    }

}
