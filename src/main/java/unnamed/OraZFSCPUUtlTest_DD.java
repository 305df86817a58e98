/*
 * Five methods each copy one OraZFSCPUUtlTest detail list (by CPU, application, mode, process or
 * user) into this object through addLine and then upload it with uploadResults. The lists are read
 * from the test object passed in, after a cast to OraZFSCPUUtlTest, so they hold whatever its last
 * debugComputeMeasures run or freeTest left. Copying and upload sit in separate try blocks. A
 * failure while copying is printed to the console, and the upload still runs with the lines
 * already added. An upload failure goes to the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSCPUUtlTest_DD extends EgTest_DD {

    /**
     * Result of the latest uploadResults call from any of the five methods, overwritten on each
     * call.
     */
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    /**
     * Runtime class name, used only in each method's log prefix.
     */
    String className = this.getClass().getName();
    /**
     * Reassigned on each call from the passed test object.
     */
    OraZFSCPUUtlTest obj = null;

    public OraZFSCPUUtlTest_DD(String envParam) {
        super(envParam);
    }

    public void utilByCPUIDMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        // Prefix for console and error-file messages, e.g. methodName "utilByCPUIDMax" with
        // reportingName "zfs1" gives " >> [ zfs1 ] : [ unnamed.OraZFSCPUUtlTest_DD ] : [
        // <msmtTime> ] : >> [ utilByCPUIDMax_dd ] ".
        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            // A test object of another type throws here; the exception is printed, no lines are
            // added, and the upload still runs.
            obj = (OraZFSCPUUtlTest) egTestObj;

            ArrayList testArrayList = obj.zfsUtilByCPUIDMaxDDArrayList;
            // A null or empty list is only noted on the console; the upload below still runs with
            // no lines added by this call.
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    // Entries must be Strings; a non-String entry throws at this cast, stops the
                    // loop and keeps only the lines added before it.
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception:" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            
            if (uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            // Exceptions from uploadResults are logged and not rethrown, and uploadStatus keeps
            // its previous value.
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }

    /**
     * Same steps as utilByCPUIDMax_dd, reading zfsUtilByAppNameMaxDDArrayList.
     */
    public void utilByAppNameMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            obj = (OraZFSCPUUtlTest) egTestObj;

            ArrayList testArrayList = obj.zfsUtilByAppNameMaxDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            
            if (uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }

    /**
     * Same steps as utilByCPUIDMax_dd, reading zfsUtilByCPUModeMaxDDArrayList.
     */
    public void utilByCPUModeMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            obj = (OraZFSCPUUtlTest) egTestObj;

            ArrayList testArrayList = obj.zfsUtilByCPUModeMaxDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            
            if (uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }

    /**
     * Same steps as utilByCPUIDMax_dd, reading zfsUtilByPIDMaxDDArrayList.
     */
    public void utilByPIDMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            obj = (OraZFSCPUUtlTest) egTestObj;

            ArrayList testArrayList = obj.zfsUtilByPIDMaxDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            
            if (uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }

    /**
     * Same steps as utilByCPUIDMax_dd, reading zfsUtilByUserMaxDDArrayList.
     */
    public void utilByUserMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            obj = (OraZFSCPUUtlTest) egTestObj;

            ArrayList testArrayList = obj.zfsUtilByUserMaxDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            
            if (uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }
}
