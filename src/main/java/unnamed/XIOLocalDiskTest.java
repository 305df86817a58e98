/*
 * Reports four health measures for each local disk and keeps one detailed-diagnosis line per disk
 * for a separate reader. Nothing runs unless the API version is above 1.0. getLocalDisks supplies
 * a map from disk name to href, each href is rewritten into a name-and-cluster query, and
 * getLocalDiskdata fetches the disk's JSON. The result is either empty or five elements: lifecycle
 * state, enabled state, bad-sector count, failure state, and a separator-joined text line. The
 * numbers go to addNewMeasure, and the text line is stored in xioLocalDiskDDHashtable under the
 * disk name until freeTest replaces the table. Unlike the counter-based tests, no values are
 * compared across cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Monitors XtremIO local disks.
 * Detailed diagnosis per disk: Node ID, LED status, Expected type, Purpose, Type, Encryption status,
 * FW version error, FRU replace failure reason.
 */
public class XIOLocalDiskTest extends XtremIOBase {

    /**
     * The disk data list holds these four numeric measures at indexes 0-3, and the diagnosis text
     * at index 4.
     */
    private static final int XTREM_IO_LOCAL_DISKS_MEASURE_COUNT = 4;

    /**
     * Maps disk name to a one-element list holding that disk's diagnosis line. Entries are
     * overwritten each cycle but only removed when freeTest replaces the whole table.
     */
    public Hashtable xioLocalDiskDDHashtable = new Hashtable();
    /**
     * Field separator shared by all instances. It stays empty until the first constructor loads
     * it.
     */
    static private String fieldSep = new String("");
    /**
     * Lock object that guards the one-time loading of fieldSep.
     */
    static private String sync0 = new String("x");

    /**
     * Constructor
     *
     * @param args
     */
    public XIOLocalDiskTest(String[] args) {
        super(args);
        try {
            setMeasureCount(XTREM_IO_LOCAL_DISKS_MEASURE_COUNT);

            // The outer check skips locking once the separator is loaded. The inner check stops a
            // second thread that waited on the lock from loading it again.
            if (fieldSep.length() == 0) { // Safe form of critical region </sync0>
                synchronized (sync0) {
                    if (fieldSep.length() == 0) { // Check if it's still zero </sync0>
                        fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                    }
                }
            }

        } catch (Exception e) {
            printOut("Error in constructor " + e.toString());
            putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }

    /**
     * Empties the detailed diagnosis Hashtable to free memory.
     */
    @Override
    public void freeTest() {
        xioLocalDiskDDHashtable = new Hashtable();
    }

    /**
     * Performance test for xtremIO local disk
     *
     * @param measureParams
     * @param testOnly if set, measures are not reported
     */
    public void debugComputeMeasures(Hashtable measureParams, boolean testOnly) {
        // Older API versions report nothing at all for this test, not even default values.
        if (xioAPIVersion  <=1.0) {
            printOut("This test supports EMC XtremIO API version 2 and above only ");
            putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
            return;
        }
        
        
        Hashtable diskHashtable = getLocalDisks();
        ArrayList dataList = null;
        // With no disks found, no measures are reported this cycle.
        if (diskHashtable == null || diskHashtable.isEmpty() || diskHashtable.size() == 0) {
            printOut("Could not collect the  data ,so test returing ");
            putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
            return;
        }
        
        printOut("Local disks  :" + diskHashtable, debug);
        Enumeration diskEnumeration = diskHashtable.keys();
        while (diskEnumeration != null && diskEnumeration.hasMoreElements()) {
            String diskName = (String) diskEnumeration.nextElement();
            String href = (String) diskHashtable.get(diskName);

            // Newer API versions look the disk up by name and cluster
            if (href.lastIndexOf("/") > -1  && xioAPIVersion  >1.0) {
                String tempHref = href;
                // Drops the last path segment and queries by name and cluster instead, e.g.
                // .../local-disks/3 becomes .../local-disks?name=<encoded
                // name>&cluster-name=<encoded cluster>.
                href = tempHref.substring(0, tempHref.lastIndexOf("/"));
                printOut("Temp href :"+href);

                href = href + "?name="+urlEncode(diskName) +"&cluster-name=" +urlEncode(monitoredCluster);
            }
            

            printOut("Local disk Name  :" + diskName + " href  :" + href);
            // getLocalDiskdata adds its elements one by one and lets non-parse exceptions
            // propagate. So a non-empty list always holds all five elements.
            dataList = getLocalDiskdata(href);
            if (dataList != null && !dataList.isEmpty() && dataList.size() > 0) {
                ArrayList measureArrayList = new ArrayList();
                ArrayList tempArrayList = new ArrayList();
                for (int i = 0; i < XTREM_IO_LOCAL_DISKS_MEASURE_COUNT; i++)
                    measureArrayList.add(dataList.get(i));
                
                // The diagnosis line is wrapped in a list because the diagnosis reader adds each
                // list element as one line.
                tempArrayList.add(dataList.get(XTREM_IO_LOCAL_DISKS_MEASURE_COUNT )); // For DD
                xioLocalDiskDDHashtable.put(diskName, tempArrayList);
                if (!testOnly)
                    addNewMeasure(diskName, measureArrayList);
            } else {
                // A failed fetch reports four -5 values. Any diagnosis line stored for this disk
                // in an earlier cycle is left in the table.
                ArrayList measureArrayList = new ArrayList();
                for (int i = 0; i < XTREM_IO_LOCAL_DISKS_MEASURE_COUNT; i++)
                    measureArrayList.add(new Double(-5));
                if (!testOnly)
                    addNewMeasure(diskName, measureArrayList);
                printOut("Local disk Name  :" + diskName + " measureArrayList(Passing defaultvalues) :" + measureArrayList, true);
            }

        }
    }

    @Override
    public void computeMeasures(Hashtable memoryObject) {
        debugComputeMeasures(memoryObject, false);
    }

    /**
     * Main for testing
     *
     * @param args
     */
    public static void main(String[] args) {

        XIOLocalDiskTest sdt = new XIOLocalDiskTest(args);
        // Runs one cycle in test mode, so nothing is reported.
        sdt.debugComputeMeasures(new Hashtable(), true);
    }

    /**
     * Helper method which used to retrive the data from the URL.
     *
     * @param href
     * @return the four measures followed by the DD line
     */
    private ArrayList getLocalDiskdata(String href) {
        // A parse failure returns an empty list. Other failures, such as a missing "content"
        // object or node-id array, propagate to the caller.
        ArrayList dataList = new ArrayList();
        String data = getJSONDataFromURL(href);
        JSONObject jSONObject = null;
        if (data != null && data.length() > 0) {
            JSONParser parser = new JSONParser();
            try {
                jSONObject = (JSONObject) parser.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
                return dataList;
            }

            JSONObject contentJSONObj = (JSONObject) jSONObject.get("content");
            
            //  Local disk life cycle state
            double state = fruLifeCycleState((String) contentJSONObj.get("fru-lifecycle-state"));
            printOut("Local disks life cycle state :" + state);
            dataList.add(new Double(state));
            
            // Local disk enable state
            state = enabledStatus((String) contentJSONObj.get("enabled-state"));
            printOut("Local disk enable state :" + state);
            dataList.add(new Double(state));

            // Local disk bad sectors
            state = getValueFromJSONObject(contentJSONObj, "num-bad-sectors");
            printOut("Local disk bad sectors :" + state);
            dataList.add(new Double(state));

            // Local disk failures
            state = xdiskFailState((String) contentJSONObj.get("disk-failure"));
            printOut("Local disk failures :" + state);
            dataList.add(new Double(state));

            //   Local disks FRU replace failure reason
            String failureReason = (String) contentJSONObj.get("fru-replace-failure-reason");
            // Empty or blank text fields become "-". This keeps every field in the diagnosis line
            // non-empty, so its eight fields stay aligned.
            if (failureReason == null || failureReason.equals("") || failureReason.trim().length() == 0)
                failureReason = "-";
             printOut("Local disks FRU replace failure reason:" + failureReason);

            //   Local disks FW version error
            String fwVersionError = (String) contentJSONObj.get("fw-version-error");
            if (fwVersionError == null || fwVersionError.equals("") || fwVersionError.trim().length() == 0)
                fwVersionError = "-";

            printOut("Local disks FW version error :" + fwVersionError);

            //   Local disks   node ID
            JSONArray nodeIDArray = (JSONArray) contentJSONObj.get("node-id");
            // Only the second element of the node-id array is used as the node ID.
            String nodeId = nodeIDArray.get(1).toString();
            if (nodeId == null || nodeId.equals("") || nodeId.trim().length() == 0)
                nodeId = "-";
            printOut("Local disks node ID:" + nodeId);

            //   Local disks   expected type
            String expectedType = (String) contentJSONObj.get("local-disk-expected-type");
            if (expectedType == null || expectedType.equals("") || expectedType.trim().length() == 0)
                expectedType = "-";

            printOut("Local disks expected type :" + expectedType);

            //   Local disks   purpose
            String purpose = (String) contentJSONObj.get("local-disk-purpose");
            if (purpose == null || purpose.equals("") || purpose.trim().length() == 0)
                purpose = "-";

            printOut("Local disks purpose :" + purpose);

            //   Local disks   type
            String diskType = (String) contentJSONObj.get("local-disk-type");
            if (diskType == null || diskType.equals("") || diskType.trim().length() == 0)
                diskType = "-";
            printOut("Local disks type:" + diskType);

            //   Local disks   status-led
            String ledStatus = (String) contentJSONObj.get("status-led");
            if (ledStatus == null || ledStatus.equals("") || ledStatus.trim().length() == 0)
                ledStatus = "-";
            
            printOut("Local disks LED status:" + ledStatus);
            
            //   Local disks encryption-status
            String encryptionStatus = (String) contentJSONObj.get("encryption-status");
            if (encryptionStatus == null || encryptionStatus.equals("") || encryptionStatus.trim().length() == 0)
                encryptionStatus = "-";

            printOut("Encryption  status :" + encryptionStatus);

            StringBuffer xioLocalDisksDDBuffer = new StringBuffer();
            /*
             * DD format
             * Node ID, LED status, Expected type, Purpose, Type, Encryption status, FW version error,
             * FRU replace failure reason; separated by fieldSep
             */
            xioLocalDisksDDBuffer.append(nodeId + fieldSep + ledStatus + fieldSep + expectedType + fieldSep);
            xioLocalDisksDDBuffer.append(purpose + fieldSep + diskType + fieldSep + encryptionStatus + fieldSep
                    + fwVersionError + fieldSep + failureReason);
            
            String keyName = "";
            
            // The diagnosis line becomes index 4, after the four numeric measures.
            dataList.add(xioLocalDisksDDBuffer.toString());
            
        }

        return dataList;
    }

    /**
     * Maps the disk failure state: ok 0, other -1, missing -5.
     *
     * @param xdiskStatus
     * @return
     */
    private double xdiskFailState(String xdiskStatus) {
        // The match ignores case, and the trim is only used for the emptiness test. A
        // whitespace-only value gives -5, and "ok " with a trailing space gives -1.
        double state = -5;
        if (xdiskStatus != null && xdiskStatus.trim().length() != 0) {
            if (xdiskStatus.equalsIgnoreCase("ok"))
                state = 0;
            else
                state = -1;
        } else
            state = -5;

        return state;
    }
}
