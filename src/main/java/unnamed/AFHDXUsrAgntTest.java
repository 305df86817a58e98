/*
 * Turns each period's HDX flow aggregates, grouped by GUID and connection id, into traffic
 * measures per client type. The constructor resolves the target host to an IP, binds a flow
 * analyzer to it and enables the GUID/connection aggregation task. Each computeMeasures call runs
 * the analyzer, refreshes per-connection measures, drops connections that ended, sums the rest by
 * client type and uploads one measure list per type. guidClienttypeTable and
 * guidMeasuresMappingTable persist across calls, so a connection keeps contributing until it is
 * marked terminated; the per-type totals and the name table are rebuilt on every call.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AFHDXUsrAgntTest extends GenericTest {

    FlowAnalyzer flowAnalyzer;
    Util util;
    SimpleGroupAggregator GuidConnectionId_Aggregator;
    private String deviceIP;
    /**
     * The cast binds to measurePeriod before the division, so a period in milliseconds becomes
     * whole seconds, e.g. 300000 gives 300; the value is read when fields are initialised, after
     * the superclass constructor has run.
     */
    private int testFrequency = (int) measurePeriod / 1000;
    private double bytesToMbits = 7.62939453125e-06;
    private double bytesToMB = 0.0000009536743164062500f;
    /**
     * Maps "guid~connId" to the client type reported for it; a connection is tracked only after a
     * record with an ICA username other than "-" has been seen, and its entry stays until the
     * connection is marked terminated.
     */
    Hashtable guidClienttypeTable = new Hashtable();
    /**
     * Per "guid~connId" measures in upload order: MB per second, Mbit per second rounded to two
     * decimals, then percent of all bytes in the period. Every key here is also in
     * guidClienttypeTable, because both are written under the same check and removed together, so
     * the Integer cast in groupByClienttype always finds a type.
     */
    Hashtable<String, ArrayList> guidMeasuresMappingTable = new Hashtable<String, ArrayList>();
    Hashtable<Integer, ArrayList<Double>> clienttypeMeasuresMappingTable = new Hashtable<Integer, ArrayList<Double>>();
    Hashtable clientType_nameTable = new Hashtable();
    ArrayList<String> terminatedUserList = new ArrayList<String>();

    public AFHDXUsrAgntTest(String config[]) {
        super(config);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        fixedTestPeriod = true;
        util = new Util();

        //Set Device Ip
        InetAddress address = null;
        try {
            address = InetAddress.getByName(targetHost);
            // InetAddress.toString() yields "hostname/address", so taking the text after "/"
            // leaves the IP address; if resolution fails, deviceIP stays null.
            String tmpdeviceName = address.toString().substring(address.toString().indexOf("/") + 1);
            this.deviceIP = tmpdeviceName;
        } catch (UnknownHostException e) {
            System.err.println("unknown host '" + this.targetHost);
        }

        //Set xenapp server instance for flow analyzer to enable the aggregation task
        flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
        flowAnalyzer.setFrequency(testFrequency);
        GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
    }

    /**
     * Invoked by eGurkha at every test frequency time
     *
     * @param results
     */
    @Override
    public void computeMeasures(Hashtable results) {
        // These three are rebuilt on each call so terminations, totals and client type names from
        // an earlier period do not carry over.
        terminatedUserList = new ArrayList<String>();
        clienttypeMeasuresMappingTable = new Hashtable<Integer, ArrayList<Double>>();
        clientType_nameTable = new Hashtable();

        flowAnalyzer.analyze();
        if (GuidConnectionId_Aggregator != null) {
            try {
                List guidConnAggregateList = GuidConnectionId_Aggregator.getOriginalList();
                long totalBytes = GuidConnectionId_Aggregator.getTotalBytes();
                if (guidConnAggregateList != null && !guidConnAggregateList.isEmpty()) {
                    clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
                    double clientSidebytes = 0;
                    double serverSidebytes = 0;
                    double bytes = 0;
                    for (Iterator iterator = guidConnAggregateList.iterator(); iterator.hasNext(); ) {
                        AggregateItem item = (AggregateItem) iterator.next();
                        // Group-by elements 1 and 2 hold the GUID and the connection id; joining
                        // them with "~" gives one key per connection.
                        String guid = item.getGroupByElements()[1].toString();
                        String connId = item.getGroupByElements()[2].toString();
                        String guidConn_key = guid + "~" + connId;
                        String icaUsername = item.getnetscalerICAUserName().trim();
                        if (!icaUsername.equals("-")) {
                            guidClienttypeTable.put(guidConn_key, item.getNetscalerIcaClientType());
                        }
                        // A record without a username still counts once its connection is known
                        // from an earlier record, whether that record came in this period or a
                        // previous one.
                        if (guidClienttypeTable.containsKey(guidConn_key)) {
                            clientSidebytes = item.getNetscalerClientsideRXBytes();
                            serverSidebytes = item.getNetscalerServersideRXBytes();
                            bytes = clientSidebytes + serverSidebytes;

                            // Example with testFrequency 300 and 3,145,728 bytes: Measure1 =
                            // 3145728 × 7.62939453125e-06 / 300 = 0.08 after rounding to
                            // hundredths, Measure8 = 3 / 300 = 0.01, and with totalBytes 6,291,456
                            // Measure7 = 50.
                            double Measure1 = Math.round(bytes * bytesToMbits / testFrequency * 100.00) / 100.00;
                            double Measure7 = (bytes / totalBytes) * 100.00;
                            double Measure8 = (bytes * bytesToMB / testFrequency);
                            ArrayList totalMeasures = new ArrayList();
                            totalMeasures.add(Measure8);
                            totalMeasures.add(Measure1);
                            totalMeasures.add(Measure7);
                            guidMeasuresMappingTable.put(guidConn_key, totalMeasures);
                            // Any one of these three conditions marks the connection terminated; a
                            // key that meets several is added more than once, which only repeats
                            // its removal.
                            if (item.getNoOfNWUpdateRecords() == 0) {
                                terminatedUserList.add(guidConn_key);
                            }
                            if (item.getNetscalerIcaSessionEndTime() > 0) {
                                terminatedUserList.add(guidConn_key);
                            }
                            if (item.getNetscalerNsicaSessionStatus() == 1002) {
                                terminatedUserList.add(guidConn_key);
                            }
                        }
                    }
                }
                // Order matters: terminated connections are removed before grouping, so they are
                // left out of this period's totals.
                updateUsersAvailability();
                groupByClienttype();
                uploadMeasures();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sop("GuidConnectionId_Aggregator is null,return");
        }

    }

    private void updateUsersAvailability() {
        try {
            boolean status = terminatedUserList != null & terminatedUserList.size() > 0;
            if (status) {
                for (Iterator iterator = terminatedUserList.iterator(); iterator.hasNext(); ) {
                    String guidConn = (String) iterator.next();
                    // Removing from both tables means a later record for the same key is treated
                    // as a new connection, and it is registered again only if it carries a
                    // username.
                    guidMeasuresMappingTable.remove(guidConn);
                    guidClienttypeTable.remove(guidConn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void groupByClienttype() {
        try {
            //make entry/sum the measures for the same cleint type
            if (guidMeasuresMappingTable != null && guidMeasuresMappingTable.size() > 0) {
                Enumeration keys = guidMeasuresMappingTable.keys();
                ArrayList measureValues;
                while (keys.hasMoreElements()) {
                    String guidConn = (String) keys.nextElement();
                    measureValues = guidMeasuresMappingTable.get(guidConn);
                    int clientType = (Integer) guidClienttypeTable.get(guidConn);
                    if (clienttypeMeasuresMappingTable.containsKey(clientType)) {
                        ArrayList updatevalue = clienttypeMeasuresMappingTable.get(clientType);
                        // Element-wise sums: e.g. two connections of type 1 with percentages 20
                        // and 30 give 50 at index 2, the type's share of all bytes.
                        updatevalue.set(0, (Double) updatevalue.get(0) + (Double) measureValues.get(0));
                        updatevalue.set(1, (Double) updatevalue.get(1) + (Double) measureValues.get(1));
                        updatevalue.set(2, (Double) updatevalue.get(2) + (Double) measureValues.get(2));
                    } else {
                        // A copy of the first connection's list becomes the running total, so
                        // later additions leave that connection's entry in
                        // guidMeasuresMappingTable unchanged.
                        clienttypeMeasuresMappingTable.put(clientType, new ArrayList<Double>(measureValues));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadMeasures() {
        try {
            String measureName;
            if (clienttypeMeasuresMappingTable != null && clienttypeMeasuresMappingTable.size() > 0) {
                Enumeration keys = clienttypeMeasuresMappingTable.keys();
                ArrayList measureValues;
                while (keys.hasMoreElements()) {
                    int clientType = (Integer) keys.nextElement();
                    measureValues = clienttypeMeasuresMappingTable.get(clientType);
                    // Falls back to "Client type_" plus the number, e.g. "Client type_3", unless
                    // the INI table read this period holds a name under the string "3".
                    measureName = "Client type_" + clientType;
                    if (clientType_nameTable != null && clientType_nameTable.containsKey("" + clientType)) {
                        measureName = (String) clientType_nameTable.get("" + clientType);
                    }
                    sop(measureName + "=" + measureValues);
                    addNewMeasure(measureName, measureValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sop(String msg) {
        if (debug) {
            System.out.println("[AFHDXUsrAgnt]" + msg);
        }
    }

}
