/*
 * Counts wireless clients per network and keeps one text line per client for drilldown. After
 * collectMetrics fills the inherited totalClientHash, computeMeasures groups the "Wireless" client
 * lists by the network part of each "network/device" key. It reports the group size as the single
 * measure and stores a separator-joined line per client in ddHash under the same network key.
 * MkiWrClientsTest_DD reads ddHash with that key, and freeTest replaces it with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class computes the client count metrics of Meraki wireless devices.
 *
 */

public class MkiWrClientsTest extends MerakiClientBase {

    /**
     * Shared by all instances; the constructor fills it once from the tester's drilldown
     * separator.
     */
    private static String fieldSep = new String("");

    private static String syncLock = new String("x");

    public Hashtable ddHash = new Hashtable();

    private boolean isFirst = true;

    /**
     * Constructor
     *
     * @param  args Arguments passed to the measurement task
     */

    public MkiWrClientsTest(String[] args) {
        super(args);
        setMeasureCount(1);
        isDynamicInfoTest = true;

        // The outer check skips the lock once the separator is set; the inner check stops a thread
        // that waited on the lock from fetching it again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
    }

    /**
     * This method is used to compute measures.
     *
     * @param  measureList The list of Measure Object
     */
    public void computeMeasures(Hashtable measureList) {
        try {

            collectMetrics();
            Hashtable clientsDevIdsHash = (Hashtable) ((Hashtable) totalClientHash.get(reportingName)).get("Wireless");

            ArrayList mesList = new ArrayList();

            if (clientsDevIdsHash == null || clientsDevIdsHash.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "MkiWrClientsTest No Clients currently connected with Meraki wireless Device for ", targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration e = clientsDevIdsHash.keys();
            Hashtable clinetsRefHash = new Hashtable();
            ArrayList usedClientArr = null;

            while (e.hasMoreElements()) {
                String netDevId = (String) e.nextElement();
                ArrayList clientDevArr = (ArrayList) clientsDevIdsHash.get(netDevId);
                String netId = "";
                String devId = "";

                // For key "N1/Q2", netId is "N1" and devId is "Q2". A key with no "/", or one
                // starting with "/", leaves both empty, so its clients group under "".
                if (netDevId.indexOf("/") > 0) {
                    netId = netDevId.substring(0, netDevId.indexOf("/"));
                    devId = netDevId.substring(netDevId.indexOf("/") + 1, netDevId.length());
                }

                // A device with an empty list is stored under its full key, so it later reports a
                // count of 0 and gets no drilldown entry.
                if (clientDevArr.size() == 0) {
                    clinetsRefHash.put(netDevId, clientDevArr);
                } else {
                    // The device id is appended to the client list itself; the drilldown loop
                    // reads it back from index 6, so each list must carry six entries before this
                    // append.
                    clientDevArr.add(devId);

                    usedClientArr = new ArrayList();

                    if (clinetsRefHash.containsKey(netId)) {
                        usedClientArr = (ArrayList) clinetsRefHash.get(netId);

                        usedClientArr.add(clientDevArr);

                    } else {
                        usedClientArr.add(clientDevArr);
                        clinetsRefHash.put(netId, usedClientArr);
                    }
                }
            }

            Hashtable resHash = new Hashtable();

            e = clinetsRefHash.keys();

            while (e.hasMoreElements()) {
                String netId = (String) e.nextElement();

                ArrayList clientRef = (ArrayList) clinetsRefHash.get(netId);

                // Number of client lists grouped under this key, e.g. keys "N1/Q2" and "N1/Q3"
                // with non-empty lists give 2 for "N1".
                double usavgCount = clientRef.size();
                ArrayList measureeList = new ArrayList();

                measureeList.add(new Double(usavgCount));

                if (usavgCount > 0) {

                    ArrayList finalArr = new ArrayList();

                    String mac = null;
                    String name = null;
                    String ip = null;
                    String netDevId = null;
                    String devId = null;

                    for (int i = 0; i < clientRef.size(); i++) {

                        ArrayList intfArray = (ArrayList) clientRef.get(i);

                        mac = (String) intfArray.get(2);
                        ip = (String) intfArray.get(3);
                        name = (String) intfArray.get(4);
                        devId = (String) intfArray.get(6);

                        // Each line is devId, MAC, IP and name joined with fieldSep, and the
                        // drilldown adds each line as it stands.
                        netDevId = devId + fieldSep + mac + fieldSep + ip + fieldSep + name;

                        if (netDevId != null) {
                            finalArr.add(netDevId);
                        }
                        // Putting the same list on each pass leaves ddHash holding every line for
                        // netId once the loop ends; keys from earlier polls stay until freeTest.
                        ddHash.put(netId, finalArr);
                    }
                }
                addNewMeasure(netId, measureeList);
            }

        } catch (Exception exp) {
            logToErrorFile("Exception :", "MkiWrClientsTest Exception occured in computeMeasures for ", targetHost);
        }
    }

    /**
     * Resets the drilldown data.
     */

    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * The main entry point for the MkiWrClientsTest class.
     *
     * @param  args The arguments passed to the test.
     */
    public static void main(String[] args) {

        MkiWrClientsTest connTest = new MkiWrClientsTest(args);

        Hashtable measureList = new Hashtable();
        connTest.computeMeasures(measureList);
    }
    
}
