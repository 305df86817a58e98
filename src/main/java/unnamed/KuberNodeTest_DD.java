/*
 * Turns the per-key tables held by a KuberNodeTest into detail lines and uploads them, with one
 * handler per measure and each handler reading a different table. There are three shapes of
 * handler. List handlers, whose entry is a list of strings, return without uploading when the key
 * is absent or the list is empty. Single-String handlers upload even when the key has no entry.
 * Cpu_usage_dd and Memory_utilization_dd read rows of pod name, namespace and value, rank them by
 * value and keep at most ten. Every handler makes all its addLine calls before uploadResults, and
 * the only field this class declares is uploadStatus, which each upload overwrites.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handlers for KuberNodeTest. Every method follows the same steps. It derives a lookup
 * key from info and reads one Hashtable field of the KuberNodeTest passed in. It then adds that
 * entry's non-blank text with addLine and calls uploadResults. No exception leaves these methods:
 * failures before the upload are printed, and upload failures are logged to the error file.
 */
public class KuberNodeTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call made by any handler on this object. It
     * starts false and is overwritten by each handler that reaches the upload. It keeps its
     * earlier value when a handler returns early, fails before the upload, or the upload throws,
     * because in those cases the assignment never completes.
     */
    public boolean uploadStatus = false;

    /**
     * Passes testName straight to the EgTest_DD constructor. No KuberNodeTest table is touched
     * until a handler is called, so building the object needs no collected data.
     */
    public KuberNodeTest_DD(String testName) {
        super(testName);
    }

    /**
     * Uploads the lines stored in status_DDHash for info, one per non-blank String in the list.
     */
    public void Nodes_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            // Only the lookup key loses a leading "+". uploadResults still receives the original
            // info, so "+cpu" reads the entry stored under "cpu" but uploads under "+cpu". A
            // null info throws here, and the outer catch prints it without uploading.
            if (info.startsWith("+"))
                key = info.substring(1);

            // The cast requires test to be a KuberNodeTest. Any other EgTest throws
            // ClassCastException here, which reaches the outer catch, so nothing is added and
            // nothing is uploaded.
            Hashtable status_DDHash = ((KuberNodeTest) test).status_DDHash;

            // An absent or empty table ends the handler before any line is added or uploadResults
            // is called, so uploadStatus keeps its previous value.
            if (status_DDHash == null || status_DDHash.size() == 0)
                return;

            // Entries in this table are lists. A key with no entry gives null, which ends the
            // handler without an upload, just as an empty list does. An entry of another type
            // throws ClassCastException and is handled by the outer catch.
            ArrayList status_DDList = (ArrayList) status_DDHash.get(key);
            if (status_DDList == null || status_DDList.size() == 0)
                return;

            int logCount = status_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) status_DDList.get(logIndex);
                // Null and blank elements are skipped and kept lines are trimmed. For example, the
                // list ["  a ", "", null, "b"] adds exactly two lines, "a" and "b". An element
                // that is not a String throws ClassCastException mid-loop and skips the upload,
                // and lines added before it are not removed here.
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());
            }

            try {
                // The original info, still carrying any leading "+", is passed on rather than the
                // stripped key. The call sits in its own try so that an upload failure is logged
                // to the error file instead of reaching the outer catch.
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                // Only a fixed message is written here. Because the assignment never completed,
                // uploadStatus still holds the value from the previous upload on this object.
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            // Any failure before the upload ends here, for example a null info, a wrong test
            // type or a bad element. Nothing is uploaded, and the trace goes only to standard
            // error.
            e.printStackTrace();
        }

    }

    /**
     * Reads network_State_DDHash, whose entries are single Strings rather than lists, so each call
     * adds at most one line.
     */
    public void Network_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            // Only the first character is checked, so "++x" becomes the key "+x". A null info
            // throws NullPointerException here, which the outer catch prints.
            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Network_State_Hash = ((KuberNodeTest) test).network_State_DDHash;

            if (Network_State_Hash == null || Network_State_Hash.size() == 0)
                return;

            // A missing key does not end this handler. get returns null, no line is added, and the
            // upload below still runs with no line from this table. A value that is not a String
            // throws ClassCastException, and the upload is skipped.
            String Network_State_DDList = (String) Network_State_Hash.get(key);

            String logLine = null;
            logLine = Network_State_DDList;
            // A value of "  abc  " is added as "abc". A null or all-blank value adds nothing but
            // still falls through to the upload.
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                // Reached whenever the table is non-empty, even if this key contributed no line.
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the single-String path of Network_state_dd, reading outOfDisk_State_DDHash instead.
     */
    public void OutOfDisk_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable OutOfDisk_State_Hash = ((KuberNodeTest) test).outOfDisk_State_DDHash;

            // Only an absent or empty table stops the handler before the upload. A table that has
            // entries, but none for this key, still leads to an upload with no line added.
            if (OutOfDisk_State_Hash == null || OutOfDisk_State_Hash.size() == 0)
                return;

            // The entry must be a String, because any other type throws ClassCastException and
            // nothing is uploaded.
            String OutOfDisk_State_DDList = (String) OutOfDisk_State_Hash
                    .get(key);

            String logLine = null;
            logLine = OutOfDisk_State_DDList;
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Another single-String handler, this one reading memory_State_DDHash.
     */
    public void MemoryPressure_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            // The cast to KuberNodeTest comes before the emptiness check, so a wrong test type
            // fails even when the other handlers' tables would be empty.
            Hashtable MemoryPressure_State_Hash = ((KuberNodeTest) test).memory_State_DDHash;

            if (MemoryPressure_State_Hash == null
                    || MemoryPressure_State_Hash.size() == 0)
                return;

            // A missing key yields null and no line, but unlike the list handlers the upload below
            // still runs.
            String MemoryPressure_State_DDList = (String) MemoryPressure_State_Hash
                    .get(key);

            String logLine = null;
            logLine = MemoryPressure_State_DDList;
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Another single-String handler, this one reading disk_State_DDHash.
     */
    public void Disk_pressure_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Disk_State_Hash = ((KuberNodeTest) test).disk_State_DDHash;

            if (Disk_State_Hash == null || Disk_State_Hash.size() == 0)
                return;

            // At most one line comes from this entry, and only when it is a non-blank String.
            String Disk_State_DDList = (String) Disk_State_Hash.get(key);

            String logLine = null;
            logLine = Disk_State_DDList;
            // The value is trimmed before addLine, so surrounding whitespace never reaches the
            // upload.
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Another single-String handler, this one reading pid_State_DDHash.
     */
    public void PID_pressure_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable PID_State_Hash = ((KuberNodeTest) test).pid_State_DDHash;

            if (PID_State_Hash == null || PID_State_Hash.size() == 0)
                return;

            // A null result, whether from a missing key or a stored null, gives no line, and the
            // upload still runs.
            String PID_State_DDList = (String) PID_State_Hash.get(key);

            String logLine = null;
            logLine = PID_State_DDList;
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                // uploadStatus becomes whatever uploadResults returns, regardless of whether a
                // line was added above.
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Another single-String handler, this one reading ready_State_DDHash.
     */
    public void Ready_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Ready_State_Hash = ((KuberNodeTest) test).ready_State_DDHash;

            if (Ready_State_Hash == null || Ready_State_Hash.size() == 0)
                return;

            // The key is looked up after the "+" has been removed, so the keys "+n1" and "n1" both
            // read the entry stored under "n1".
            String Ready_State_DDList = (String) Ready_State_Hash.get(key);

            String logLine = null;
            logLine = Ready_State_DDList;
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading container_DDHash. It uploads only when the key has a non-empty list.
     */
    public void Total_container_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Container_Hash = ((KuberNodeTest) test).container_DDHash;

            if (Container_Hash == null || Container_Hash.size() == 0)
                return;

            // A null or empty list ends the handler before any line is added, so no upload happens
            // for this key.
            ArrayList Container_DDList = (ArrayList) Container_Hash.get(key);
            if (Container_DDList == null || Container_DDList.size() == 0)
                return;

            int logCount = Container_DDList.size();
            String logLine = null;
            // Each non-blank String element becomes one trimmed line, in list order. A list of
            // five strings, one of them blank, adds four lines.
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) Container_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading total_Images_DDHash, which is a different table from the
     * images_DDHash read by Used_image_dd.
     */
    public void Total_image_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Images_Hash = ((KuberNodeTest) test).total_Images_DDHash;

            if (Images_Hash == null || Images_Hash.size() == 0)
                return;

            // The entry must be a list. A missing key or an empty list returns early with no
            // upload.
            ArrayList Images_DDList = (ArrayList) Images_Hash.get(key);
            if (Images_DDList == null || Images_DDList.size() == 0)
                return;

            int logCount = Images_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                // An element that is not a String throws ClassCastException, ends the loop and
                // skips the upload.
                logLine = (String) Images_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading images_DDHash.
     */
    public void Used_image_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            // Reads the same KuberNodeTest object each time it is called, so the lines reflect
            // whatever the table holds at the moment of the call.
            Hashtable Images_Hash = ((KuberNodeTest) test).images_DDHash;

            if (Images_Hash == null || Images_Hash.size() == 0)
                return;

            ArrayList Images_DDList = (ArrayList) Images_Hash.get(key);
            if (Images_DDList == null || Images_DDList.size() == 0)
                return;

            int logCount = Images_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) Images_DDList.get(logIndex);
                // Elements are trimmed before being added, so "  x" and "x" produce the same line.
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading notUsed_Images_DDHash.
     */
    public void NotUsed_Image_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable NotUsed_Images_Hash = ((KuberNodeTest) test).notUsed_Images_DDHash;

            if (NotUsed_Images_Hash == null || NotUsed_Images_Hash.size() == 0)
                return;

            ArrayList NotUsed_Images_DDList = (ArrayList) NotUsed_Images_Hash
                    .get(key);
            // Both a missing key and an empty list stop the handler here, and uploadStatus keeps
            // its previous value.
            if (NotUsed_Images_DDList == null
                    || NotUsed_Images_DDList.size() == 0)
                return;

            int logCount = NotUsed_Images_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) NotUsed_Images_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading percentage_CPU_DDHash. Its lines are added as stored, with no parsing
     * or sorting.
     */
    public void Percent_CPU_request_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable CPU_Hash = ((KuberNodeTest) test).percentage_CPU_DDHash;

            if (CPU_Hash == null || CPU_Hash.size() == 0)
                return;

            // Elements are used as text only. Unlike Cpu_usage_dd, no number is parsed from them,
            // so their order in the list is the upload order.
            ArrayList CPU_DDList = (ArrayList) CPU_Hash.get(key);
            if (CPU_DDList == null || CPU_DDList.size() == 0)
                return;

            int logCount = CPU_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) CPU_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading percentage_Memory_DDHash.
     */
    public void Percent_Memory_request_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Memory_Hash = ((KuberNodeTest) test).percentage_Memory_DDHash;

            if (Memory_Hash == null || Memory_Hash.size() == 0)
                return;

            // A missing or empty list means no upload for this key.
            ArrayList Memory_DDList = (ArrayList) Memory_Hash.get(key);
            if (Memory_DDList == null || Memory_DDList.size() == 0)
                return;

            int logCount = Memory_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) Memory_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading percent_CPU_Limits_DDHash.
     */
    public void Percent_CPU_limits_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable CPU_Hash = ((KuberNodeTest) test).percent_CPU_Limits_DDHash;

            if (CPU_Hash == null || CPU_Hash.size() == 0)
                return;

            ArrayList CPU_Limit_DDList = (ArrayList) CPU_Hash.get(key);
            if (CPU_Limit_DDList == null || CPU_Limit_DDList.size() == 0)
                return;

            int logCount = CPU_Limit_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                // Null elements are checked before trim is called, so they are skipped rather than
                // throwing.
                logLine = (String) CPU_Limit_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading percent_Memory_Limits_DDHash.
     */
    public void Percent_Memory_limits_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Memory_Hash = ((KuberNodeTest) test).percent_Memory_Limits_DDHash;

            if (Memory_Hash == null || Memory_Hash.size() == 0)
                return;

            ArrayList Memory_Limit_DDList = (ArrayList) Memory_Hash.get(key);
            // The empty check comes before the loop, so an empty list is treated like a missing
            // key rather than producing an upload with no lines.
            if (Memory_Limit_DDList == null || Memory_Limit_DDList.size() == 0)
                return;

            int logCount = Memory_Limit_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) Memory_Limit_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading running_PodDDHash.
     */
    public void Running_pods_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable Running_pods = ((KuberNodeTest) test).running_PodDDHash;

            if (Running_pods == null || Running_pods.size() == 0)
                return;

            ArrayList Running_pods_DDList = (ArrayList) Running_pods.get(key);
            if (Running_pods_DDList == null
                    || Running_pods_DDList.size() == 0)
                return;

            int logCount = Running_pods_DDList.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                // Lines are added in the order the list stores them.
                logLine = (String) Running_pods_DDList.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A single-String handler reading node_Status_DDHash, which is a different table from the
     * status_DDHash list table read by Nodes_state_dd.
     */
    public void Node_age_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {

        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable status_DDHash = ((KuberNodeTest) test).node_Status_DDHash;

            if (status_DDHash == null || status_DDHash.size() == 0)
                return;

            // The entry here is cast to String, so a list stored under this key would throw
            // ClassCastException and skip the upload.
            String status_DDList = (String) status_DDHash.get(key);

            String logLine = null;

            logLine = status_DDList;

            // A missing or blank value adds no line, yet the upload still runs because only the
            // table-level check returns early.
            if (logLine != null && logLine.trim().length() > 0)
                addLine(logLine.trim());

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading cpu_overcommit_DDHash.
     */
    public void CPU_over_commit_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable status_DDHash = ((KuberNodeTest) test).cpu_overcommit_DDHash;

            if (status_DDHash == null || status_DDHash.size() == 0)
                return;

            // A null or empty list returns before the upload.
            ArrayList cpu_overcommit = (ArrayList) status_DDHash.get(key);
            if (cpu_overcommit == null || cpu_overcommit.size() == 0)
                return;

            int logCount = cpu_overcommit.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) cpu_overcommit.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A list handler reading mem_overcommit_DDHash.
     */
    public void Memory_over_commit_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable status_DDHash = ((KuberNodeTest) test).mem_overcommit_DDHash;

            if (status_DDHash == null || status_DDHash.size() == 0)
                return;

            // The same early return applies: a missing or empty list means no lines and no upload.
            ArrayList mem_overcommit = (ArrayList) status_DDHash.get(key);
            if (mem_overcommit == null || mem_overcommit.size() == 0)
                return;

            int logCount = mem_overcommit.size();
            String logLine = null;
            for (int logIndex = 0; logIndex < logCount; logIndex++) {
                logLine = (String) mem_overcommit.get(logIndex);
                if (logLine != null && logLine.trim().length() > 0)
                    addLine(logLine.trim());

            }

            try {
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads cpuUsageDDHash. Each entry is a list of rows, which are turned into display lines,
     * ranked by numeric value and capped at ten before the upload.
     */
    public void Cpu_usage_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable status_DDHash = ((KuberNodeTest) test).cpuUsageDDHash;

            if (status_DDHash == null || status_DDHash.size() == 0)
                return;

            // Each element of this list is itself a row list rather than a String. Any other
            // element type throws ClassCastException and abandons the handler.
            ArrayList cpu_overcommit = (ArrayList) status_DDHash.get(key);
            if (cpu_overcommit == null || cpu_overcommit.size() == 0)
                return;

            // Every row placed here has two elements: index 0 holds the display line and index 1
            // holds the parsed value as a Double.
            ArrayList transList = new ArrayList();
            ArrayList currList = null;
            int size = cpu_overcommit.size();

            for (int index = 0; index < size; index++) {
                currList = (ArrayList) cpu_overcommit.get(index);

                // Null or empty rows are skipped and do not count toward the ten lines.
                if (currList == null || currList.size() == 0)
                    continue;

                // A row needs at least three elements: pod name, namespace and value at indexes 0,
                // 1 and 2. A shorter, non-empty row throws IndexOutOfBoundsException, and the
                // outer catch then ends the handler with no upload.
                String podname = (String) currList.get(0);
                String namespace = (String) currList.get(1);
                String cpu_value = (String) currList.get(2);

                // The display line keeps the value untrimmed and joins the three parts with the
                // inherited fieldSep. For the row "p1", "ns", " 12.5", the line is "p1", fieldSep,
                // "ns", fieldSep, " 12.5".
                String strLine = podname + fieldSep + namespace + fieldSep
                        + cpu_value;

                ArrayList list = new ArrayList();
                list.add(strLine);
                // Trimming lets " 12.5" parse as 12.5. A null or non-numeric value throws, so one
                // bad row blocks every line for this key, because no addLine call has happened
                // yet.
                double cpu_usage = Double.parseDouble(cpu_value.trim());
                list.add(new Double(cpu_usage));

                transList.add(list);
            }

            // show at most the ten highest usages, highest first
            EgSorter egs = new EgSorter(transList, 2);
            // Only index 0 of each sorted row is read afterwards. The Double at index 1 exists
            // only to drive the order.
            ArrayList sortedList = (ArrayList) egs.sort(2, "Double", "desc");

            // A null or empty sorted list adds no line, but the upload still runs.
            if (sortedList != null && sortedList.size() > 0) {
                // The cap is the smaller of ten and the row count. For example, 14 rows add the
                // first 10 lines and 3 rows add all 3.
                int loop = 10;
                if (sortedList.size() < 10)
                    loop = sortedList.size();

                for (int i = 0; i < loop; i++)
                    addLine((String) ((ArrayList) sortedList.get(i)).get(0));
            }

            try {
                // Runs only when every row was read and parsed without an exception.
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as Cpu_usage_dd, but reads memoryUsageDDHash and ranks rows by the
     * memory value at index 2.
     */
    public void Memory_utilization_dd(String methodName,
            String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        String line = null;
        String key = null;
        try {
            key = info;

            if (info.startsWith("+"))
                key = info.substring(1);

            Hashtable status_DDHash = ((KuberNodeTest) test).memoryUsageDDHash;

            if (status_DDHash == null || status_DDHash.size() == 0)
                return;

            // The entry is a list of row lists. A missing key or an empty list returns early with
            // no upload.
            ArrayList cpu_overcommit = (ArrayList) status_DDHash.get(key);
            if (cpu_overcommit == null || cpu_overcommit.size() == 0)
                return;

            ArrayList transList = new ArrayList();
            ArrayList currList = null;
            int size = cpu_overcommit.size();

            for (int index = 0; index < size; index++) {
                currList = (ArrayList) cpu_overcommit.get(index);

                // Null or empty rows are skipped, while any other row must have at least three
                // elements.
                if (currList == null || currList.size() == 0)
                    continue;

                String podname = (String) currList.get(0);
                String namespace = (String) currList.get(1);
                String mem_value = (String) currList.get(2);

                // The display line carries the untrimmed value joined by fieldSep, so the uploaded
                // text shows the value exactly as stored.
                String strLine = podname + fieldSep + namespace + fieldSep
                        + mem_value;

                ArrayList list = new ArrayList();
                list.add(strLine);
                // For a stored value of "256 ", the line ends with "256 " while 256.0 is used for
                // ranking. A value that cannot be parsed abandons the whole handler before any
                // line is added.
                double mem_usage = Double.parseDouble(mem_value.trim());
                list.add(new Double(mem_usage));

                transList.add(list);
            }

            // show at most the ten highest usages, highest first
            EgSorter egs = new EgSorter(transList, 2);
            // Rows sorted by the stored Double. Only the text at index 0 is read back below.
            ArrayList sortedList = (ArrayList) egs.sort(2, "Double", "desc");

            if (sortedList != null && sortedList.size() > 0) {
                // For example, 25 rows are cut to the first 10 lines after sorting, and 7 rows
                // give 7 lines.
                int loop = 10;
                if (sortedList.size() < 10)
                    loop = sortedList.size();

                for (int i = 0; i < loop; i++)
                    addLine((String) ((ArrayList) sortedList.get(i)).get(0));
            }

            try {
                // Uploads whatever lines were added. If every row was skipped as null or empty, it
                // uploads with no lines from this table.
                uploadStatus = uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info,
                        msmtHost, msmtTime, state);
                if (!uploadStatus)
                    return;
            }

            catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
