/*
 * Answers five detailed-diagnosis requests for links, each reading a different table held by
 * VNXeFibreTest. Every method takes the link name from info, adds that link's stored strings with
 * addLine, and sends them with uploadResults. The shared ddHashtable field is overwritten by each
 * call, so it only holds the table of the latest call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeFibreTest_DD extends EgTest_DD {

    public VNXeFibreTest_DD(String testName) {
        super(testName);

        System.out.println(className + " constructor");
    }

    // Uploading result data
    boolean uploadStatus = false;

    Hashtable ddHashtable = null;

    /**
     * Set by an instance initializer before the constructor body runs, so the constructor's print
     * shows the class name.
     */
    String className = this.getClass().getName();

    /**
     * All five methods share one pattern: strip the leading "+" from info to get the link
     * name, add that link's rows from the matching table, then upload.
     */
    public void healthState_dd(
        String methodName, String measureName,
        String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state,
        EgTest test)
    {
        try {
            // test must be a VNXeFibreTest. A failed cast is caught and printed, and the upload
            // below still runs with whatever lines were added.
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreDDHT;
            String linkName = "";

            // Example: info "+link1" gives the lookup key "link1".
            if (info.startsWith("+")) {
                linkName = info.substring(1, info.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            // No rows means an early return that skips uploadResults, so nothing is sent for this
            // link.
            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            // Each stored string becomes one diagnosis line, in list order.
            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".HealthState_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            // Reached after a normal add or after an exception in the block above; upload
            // exceptions are logged to the error file instead of being thrown.
            uploadStatus = uploadResults(
                methodName,
                measureName, reportingName,
                portNo, siteName, info,
                msmtHost, msmtTime,
                state);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as healthState_dd, but reads vnxEFibreDataReadDDHT.
     */
    public void readBandWidth_dd(
        String methodName, String measureName,
        String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state,
        EgTest test)
    {
        try {
            // Points ddHashtable at this method's table; whatever an earlier call left there is
            // discarded.
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreDataReadDDHT;
            String linkName = "";

            if (info.startsWith("+")) {
                linkName = info.substring(1, info.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            // The message names readBandWidth_dd, so a printed failure shows which of the five
            // methods failed.
            System.out.println("Exception in " + className + ".readBandWidth_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                methodName,
                measureName, reportingName,
                portNo, siteName, info,
                msmtHost, msmtTime,
                state);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow, reading vnxEFibreDatawriteDDHT.
     */
    public void writeBandWidth_dd(
        String methodName, String measureName,
        String targetHost, String reportingName, String portNo,
        String siteName, String info,
        String msmtHost, String msmtTime, String state,
        EgTest test)
    {
        try {
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreDatawriteDDHT;
            String linkName = "";

            if (info.startsWith("+")) {
                linkName = info.substring(1, info.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            // Returning here skips the upload for this link, as in the other four methods.
            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".writeBandWidth_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                methodName,
                measureName, reportingName,
                portNo, siteName, info,
                msmtHost, msmtTime,
                state);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow, reading vnxEFibreWriteIOPSDDHT.
     */
    public void writeIOPS_dd(
        String methodName, String measureName,
        String targetHost, String reportingName, String portNo,
        String siteName, String info,
        String msmtHost, String msmtTime, String state,
        EgTest test)
    {
        try {
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreWriteIOPSDDHT;
            String linkName = "";

            if (info.startsWith("+")) {
                linkName = info.substring(1, info.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            // A link with no stored rows is not uploaded.
            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".writeIOPS_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                methodName,
                measureName, reportingName,
                portNo, siteName, info,
                msmtHost, msmtTime,
                state);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow, reading vnxEFibreReadIOPSDDHT.
     */
    public void readIOPS_dd(
        String methodName, String measureName,
        String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state,
        EgTest test)
    {
        try {
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreReadIOPSDDHT;
            String linkName = "";

            if (info.startsWith("+")) {
                linkName = info.substring(1, info.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            // Lookup failures are printed to standard output, while upload failures below go to
            // logToErrorFile.
            System.out.println("Exception in " + className + ".readIOPS_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                methodName,
                measureName, reportingName,
                portNo, siteName, info,
                msmtHost, msmtTime,
                state);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
