/*
 * Polls the RabbitMQ "connections" JSON and turns it into rate measures per client application and
 * for all clients together. getClientConnectionData groups the connections by node, vhost and
 * client host. debugComputeMeasures then compares each connection's cumulative reductions,
 * recv_oct and send_oct with the snapshot kept from the previous poll, in prevMeasureHash. It
 * averages the non-negative deltas per connection over timeSinceLastTest. The very first poll only
 * stores a baseline, so real values appear from the second call on. Each pass also rebuilds
 * rabbitMQClientHashDD, the sorted drill down lines that the drill down class reads through this
 * public field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * This class implements RabbitMQ test and measures to calculate given measure.
 * This test will provide/calculate measures like Reduction, send_oct and
 * recv_oct per connections based on application/client if 'individual
 * connections' parameter value is set True/true.
 * 
 * The connection data is read as JSON from the RabbitMQ "connections" URL,
 * grouped per client application (node + vhost + host) and turned into
 * per-client and summary measures in computeMeasures.
 */
public class RabMQCliConnTest extends RabbitMQBase {

    /**
     * Four measures per row, in this order: reduction rate, recv_oct rate, send_oct rate and the
     * number of connections counted.
     */
    private static final int MEASURE_COUNT = 4;

    /**
     * Last table returned by getClientConnectionData, kept between calls as the baseline for
     * deltas. It is empty until the first successful poll and is only replaced at the two points
     * where connDetails is stored.
     */
    private Hashtable prevMeasureHash = new Hashtable();

    /**
     * Sorted connection details used to display in data drill down.
     * {client key - List of connections}{"Summary" - List of all connections}
     */
    public Hashtable rabbitMQClientHashDD = new Hashtable();

    /**
     * Constructor @param args list of command line parameter
     */
    public RabMQCliConnTest(String args[]) {
        super(args);

        // setting measure count
        setMeasureCount(MEASURE_COUNT);

        // Only "yes" or "true", in any case, turn on per-client measures; any other value leaves
        // only the Summary row.
        detailedEnable = getValueForParam("individual_connections");
        printOut("detailedEnable " + detailedEnable);
        if (detailedEnable.equalsIgnoreCase("yes") || detailedEnable.equalsIgnoreCase("true")) {
            isDetailedEnable = true;
        } else {
            isDetailedEnable = false;
        }
        printOut("Individual_connections Flag : " + isDetailedEnable);
        ddLimits = getValueForParam("num_DD_Messages");
        printOut("num_DD_Messages from user input :" + ddLimits);

        // Blank, "none", "null" or non-numeric input falls back to 10 drill down lines; for
        // example "25" gives 25 and "abc" gives 10.
        if (ddLimits == null || ddLimits.trim().length() == 0 || ddLimits.equalsIgnoreCase("none") || ddLimits.equalsIgnoreCase("null")) {
            ddLimit = 10;
        } else {
            try {
                ddLimit = Integer.parseInt(ddLimits);
            } catch (Exception e) {
                ddLimit = 10;
            }
        }
        printOut("num_DD_Messages converted value: " + ddLimit);
    }

    /**
     * Resets the drill down data.
     */
    @Override
    public void freeTest() {
        // After this call, drill down lookups find nothing until computeMeasures fills the table
        // again.
        rabbitMQClientHashDD = new Hashtable();
    }

    /**
     * 1st step to calculate measure. This method will internally call
     * debugComputeMeasures().
     */
    @Override
    public void computeMeasures(Hashtable htparams) {
        // False means the computed rows are passed to addNewMeasure instead of only being printed.
        debugComputeMeasures(htparams, false);
    }

    /**
     * Fetches the connections, falls back to cluster nodes if needed, and computes per-client and
     * Summary rates from deltas against prevMeasureHash. In debug mode the keyed rows are only
     * printed, but the -5 default rows are still added.
     */
    @SuppressWarnings("unchecked")
    public void debugComputeMeasures(Hashtable htparams, boolean debugMode) {
        String methodName = "[debugComputeMeasures] : ";
        String responseString = getJSONDataFromURL("connections", rabbitMQHost, rabbitMQPort);
        printOut(methodName + "responseString " + responseString);
        // The cluster node list is tried only when the configured host gave nothing and the test
        // runs in cluster mode.
        if ((responseString == null || responseString.trim().length() == 0) && isCluster) {
            readClusterNodesFromFile();
            printOut(methodName + "Connection not established using " + rabbitMQHost + ":" + rabbitMQPort);
            printOut("RabbitMQ list of node read from log files " + rabMQNodeList);
            for (int i = 0; i < rabMQNodeList.size(); i++) {
                String node = (String) rabMQNodeList.get(i);
                // Each node entry holds the host between its last '@' and last '#' and the port
                // after the last '#', so "rabbit@hostA#15672" gives "hostA" and "15672".
                String host = node.substring(node.lastIndexOf("@") + 1, node.lastIndexOf("#"));
                String port = node.substring(node.lastIndexOf("#") + 1, node.length());
                printOut(methodName + "Trying connection for cluster using " + host + ":" + port);
                responseString = getJSONDataFromURL("connections", host, port);
                // The first node with a non-empty response becomes the new host and port.
                if (responseString != null && responseString.trim().length() != 0) {
                    rabbitMQHost = host;
                    rabbitMQPort = port;
                    break;
                } else {
                    printOut(methodName + "Connection not established using " + host + ":" + port);
                }
            }

        }
        // With no data from any node, the pass ends here: no measures are added and the previous
        // baseline is kept.
        if (responseString == null || responseString.trim().length() == 0) {
            logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
            printOut(logMessage, debug);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return;

        }
        // Shape: client key (node, vhost, host) mapped to a table of port mapped to the 13-element
        // detail list.
        Hashtable connDetails = getClientConnectionData(responseString);
        printOut(methodName + " Measure hashtable before adding measures " + connDetails);
        printOut(methodName + " PrevHashtable measures " + prevMeasureHash);
        try {
            if (connDetails != null && !connDetails.isEmpty() && connDetails.size() != 0) {
                double recvOct, prevRecvOct;
                double sendOct, prevSendOct;
                double reduction, prevReduction;
                // Running totals over every client and connection, used only for the Summary row.
                double allReduction = 0.0;
                double allRecvOct = 0.0;
                double allSendOct = 0.0;
                int all_numConns = 0;
                String state = null;
                String key1 = null;
                String key2 = null;
                String platform = null;
                String user = null;
                String protocol = null;
                String auth = null;
                String connectedTime = null;
                String frameSize = null;
                String channelCount = null;
                String timeOut = null;
                double finalReductionValue = 0.0;
                double finalRecvOctValue = 0.0;
                double finalSendOctValue = 0.0;
                double reducationDelta = 0.0;
                double recvOctDelta = 0.0;
                double sendOctDelta = 0.0;
                // Client key mapped to its drill down lines, plus "Summary" mapped to every line;
                // this is the input for sorting.
                Hashtable allHash = new Hashtable();
                ArrayList allValues = null;
                Enumeration en = connDetails.keys();
                while (en != null && en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    Hashtable prevAppClientData = null;
                    ArrayList prevDdataList = null;
                    ArrayList ddataList = null;
                    Hashtable clientData = (Hashtable) connDetails.get(key); // Get connection details for each
                    // Connection details for application
                    int ind = 0;
                    // Per-client sums restart for each key; ind counts only the connections that
                    // were also present in the baseline.
                    double agrReduction = 0.0;
                    double agrRecvOct = 0.0;
                    double agrSendOct = 0.0;

                    Enumeration en1 = clientData.keys();
                    while (en1 != null && en1.hasMoreElements()) {
                        key1 = (String) en1.nextElement();
                        ddataList = (ArrayList) clientData.get(key1);
                        // Positions follow the list built in getClientConnectionData. Slot 8 is
                        // stored as null there, so connectedTime is null here.
                        reduction = ((Double) ddataList.get(0)).doubleValue();
                        recvOct = ((Double) ddataList.get(1)).doubleValue();
                        sendOct = ((Double) ddataList.get(2)).doubleValue();
                        state = (String) ddataList.get(3);
                        key2 = (String) ddataList.get(4);
                        platform = (String) ddataList.get(5);
                        user = (String) ddataList.get(6);
                        protocol = (String) ddataList.get(7);
                        connectedTime = (String) ddataList.get(8);
                        auth = (String) ddataList.get(9);
                        timeOut = (String) ddataList.get(10);
                        frameSize = (String) ddataList.get(11);
                        channelCount = (String) ddataList.get(12);
                        // An empty baseline means this is the first poll, which goes to the
                        // baseline branch below.
                        if (prevMeasureHash != null && prevMeasureHash.size() > 0) {
                            // Connections with no entry under the same key and port in the
                            // previous snapshot are skipped. They add nothing to the rates, the
                            // counts or the drill down.
                            if (prevMeasureHash.containsKey(key)) {// if "node + vhost + host" key already present or not
                                prevAppClientData = (Hashtable) prevMeasureHash.get(key);
                                if (prevAppClientData.containsKey(key1)) {
                                    prevDdataList = (ArrayList) prevAppClientData.get(key1);
                                    prevReduction = ((Double) prevDdataList.get(0)).doubleValue();
                                    prevRecvOct = ((Double) prevDdataList.get(1)).doubleValue();
                                    prevSendOct = ((Double) prevDdataList.get(2)).doubleValue();
                                    // consider only if value of reduction(reducation,recvOct,sendOct) not reset to Zero.
                                    reducationDelta = reduction >= prevReduction ? reduction - prevReduction : 0;
                                    recvOctDelta = recvOct >= prevRecvOct ? recvOct - prevRecvOct : 0;
                                    sendOctDelta = sendOct >= prevSendOct ? sendOct - prevSendOct : 0;
                                    agrReduction = agrReduction + reducationDelta;
                                    agrRecvOct = agrRecvOct + recvOctDelta;
                                    agrSendOct = agrSendOct + sendOctDelta;
                                    allReduction = allReduction + reducationDelta;
                                    allRecvOct = allRecvOct + recvOctDelta;
                                    allSendOct = allSendOct + sendOctDelta;
                                    // Drill down line layout: state, connection name, the three
                                    // deltas as strings, then platform, user, protocol, connected
                                    // time, auth, timeout, frame max and channel max.
                                    ArrayList datalineList = new ArrayList();
                                    datalineList.add(state);
                                    datalineList.add(key2);
                                    datalineList.add(reducationDelta + "");
                                    datalineList.add(recvOctDelta + "");
                                    datalineList.add(sendOctDelta + "");
                                    datalineList.add(platform);
                                    datalineList.add(user);
                                    datalineList.add(protocol);
                                    datalineList.add(connectedTime);
                                    datalineList.add(auth);
                                    datalineList.add(timeOut);
                                    datalineList.add(frameSize);
                                    datalineList.add(channelCount);
                                    ArrayList valueList = null;
                                    // The same line object goes into both the client's list and
                                    // the "Summary" list.
                                    if (allHash.containsKey(key)) {
                                        valueList = (ArrayList) allHash.get(key);
                                        valueList.add(datalineList);
                                    } else {
                                        valueList = new ArrayList();
                                        valueList.add(datalineList);
                                        allHash.put(key, valueList);
                                    }
                                    if (allHash.containsKey("Summary")) {
                                        allValues = (ArrayList) allHash.get("Summary");
                                        allValues.add(datalineList);
                                    } else {
                                        allValues = new ArrayList();
                                        allValues.add(datalineList);
                                        allHash.put("Summary", allValues);
                                    }
                                    ind++;
                                    all_numConns++;

                                }
                            }
                        } else {
                            // First poll: a row of -5 values is added and the current table
                            // becomes the baseline. The method returns at once, so no other client
                            // is processed in this pass.
                            ArrayList al = new ArrayList();
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            addNewMeasure(al);
                            prevMeasureHash = connDetails;
                            return;
                        }
                    }

                    // Calculate average Reduction, Send_oct and recv_oct rates per connection of each
                    // client
                    if (ind > 0 && timeSinceLastTest > 0) {
                        agrReduction = agrReduction / (timeSinceLastTest * ind);
                        agrRecvOct = agrRecvOct / (timeSinceLastTest * ind);
                        agrSendOct = agrSendOct / (timeSinceLastTest * ind);
                    }
                    finalReductionValue = removeExpAndRound(agrReduction);
                    finalRecvOctValue = removeExpAndRound(agrRecvOct);
                    finalSendOctValue = removeExpAndRound(agrSendOct);
                    // Per-client rows are keyed by the client key and carry ind as the connection
                    // count.
                    if (isDetailedEnable) {
                        finalReductionValue = removeExpAndRound(finalReductionValue);
                        finalRecvOctValue = removeExpAndRound(finalRecvOctValue);
                        finalSendOctValue = removeExpAndRound(finalSendOctValue);

                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(finalReductionValue));
                        measureList.add(new Double(finalRecvOctValue));
                        measureList.add(new Double(finalSendOctValue));
                        measureList.add(new Double(ind));
                        printOut("Info " + key + " measureList " + measureList);
                        // Debug mode only prints the row.
                        if (!debugMode) addNewMeasure(key, measureList);
                    }

                }
                ArrayList measureList1;
                printOut("Before sort " + allHash);
                // The drill down table is replaced only when at least one line exists; otherwise
                // the earlier table stays.
                if (allHash != null && allHash.size() > 0) {
                    rabbitMQClientHashDD = getAppClinSortedDDHT(allHash, ddLimit);
                    printOut("Sorted list " + rabbitMQClientHashDD);
                }

                // The Summary row is weighted by connection, not by client. One connection with
                // delta 100 and three with 300 in total, over 10, give 400 / (10 * 4) = 10.
                if (all_numConns > 0 && timeSinceLastTest > 0) {
                    allReduction = allReduction / (timeSinceLastTest * all_numConns);
                    allRecvOct = allRecvOct / (timeSinceLastTest * all_numConns);
                    allSendOct = allSendOct / (timeSinceLastTest * all_numConns);
                }

                allReduction = removeExpAndRound(allReduction);
                allRecvOct = removeExpAndRound(allRecvOct);
                allSendOct = removeExpAndRound(allSendOct);
                measureList1 = new ArrayList();
                measureList1.add(new Double(allReduction));
                measureList1.add(new Double(allRecvOct));
                measureList1.add(new Double(allSendOct));
                measureList1.add(new Double(all_numConns));
                printOut("Info Summary measureList " + measureList1);
                if (!debugMode) addNewMeasure("Summary", measureList1);
                // The current table becomes the baseline for the next poll only after a pass that
                // reached this point.
                prevMeasureHash = connDetails;
            } else {
                // An empty parse result gives measureCount values of -5 and leaves the baseline
                // untouched.
                ArrayList al = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    al.add(new Double(-5));
                }
                addNewMeasure(al);
                logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
            }
        } catch (Exception e) {
            // An exception before the baseline is stored leaves prevMeasureHash as it was, so the
            // next poll compares against the older snapshot.
            logMessage = methodName + "[Error in computeMeasures]";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();

        }

    }

    /**
     * This method will parse responseString (input JSON connection data),read and
     * put all details in Hashtable for further processing.
     * 
     * Key of the returned Hashtable is node + fielSepar + vhost + fielSepar + host,
     * its value is a Hashtable keyed by the connection port whose value is the
     * list of connection details:<br>
     * ArrayList(0-reduction,1-recv_oct,2-send_oct,3-state,4-connection name,5-platform,6-user,7-protocol,8-null,9-auth,10-timeout,11-frame
     * max,12-channel max)
     * 
     * @param responseString Connection Data in JSON format
     * @return Hashtable containing connection data
     */
    @SuppressWarnings("unchecked")
    public Hashtable getClientConnectionData(String responseString) {

        // Returns null only for empty input. Otherwise a table is always returned, which may be
        // empty.
        if (responseString == null || responseString.trim().length() == 0) {
            return null;
        }
        JSONArray jArrayRes = null;
        JSONObject jsonObj = null;
        JSONObject clientPropertyJObject = null;
        Hashtable opHash = new Hashtable();
        String methodName = "[getClientConnectionData] : ";
        double recvOct = 0;
        double sendOct = 0;
        double reduction = 0;
        String name = null;
        String host = null;
        String port = null;
        String vHost = null;
        String node = null;
        String platform = null;
        String state = null;
        String user = null;
        String protocol = null;
        String auth = null;
        String frameSize = null;
        String timeOut = null;
        String channelCount = null;
        String key = null;
        Hashtable hashDetails = null;
        ArrayList dataList = null;

        try {
            // The body must be a top-level JSON array. Any other shape throws, is caught below,
            // and gives an empty table.
            jArrayRes = (JSONArray) new JSONParser().parse(responseString);

            for (int i = 0; i < jArrayRes.size(); i++) {
                jsonObj = (JSONObject) jArrayRes.get(i);
                clientPropertyJObject = getJSONObject(jsonObj, "client_properties");
                if (clientPropertyJObject != null) {
                    platform = getValueFromJSONObject(clientPropertyJObject, "platform");
                } else {
                    // "-" stands in for the platform when the connection has no client_properties
                    // object.
                    platform = "-";
                }
                name = getValueFromJSONObject(jsonObj, "name");
                getValueFromJSONObject(jsonObj, "vhost");
                state = getValueFromJSONObject(jsonObj, "state");
                user = getValueFromJSONObject(jsonObj, "user");
                protocol = getValueFromJSONObject(jsonObj, "protocol");
                getValueFromJSONObject(jsonObj, "connected_at");
                auth = getValueFromJSONObject(jsonObj, "auth_mechanism");
                timeOut = getValueFromJSONObject(jsonObj, "timeout");
                frameSize = getValueFromJSONObject(jsonObj, "frame_max");
                channelCount = getValueFromJSONObject(jsonObj, "channel_max");
                vHost = getValueFromJSONObject(jsonObj, "vhost");
                node = getValueFromJSONObject(jsonObj, "node");
                // (0-reduction,1-recv_oct,2-send_oct,3-state,4-connection name,5-platform,6-user,7-protocol,8-null,9-auth,10-timeout,11-frame
                // max,12-channel max)
                reduction = stringToDouble(getValueFromJSONObject(jsonObj, "reductions"));
                recvOct = stringToDouble(getValueFromJSONObject(jsonObj, "recv_oct"));
                sendOct = stringToDouble(getValueFromJSONObject(jsonObj, "send_oct"));
                // Connections whose name has no ':' are dropped. The host is the text before the
                // first ':' and the port is the rest, so "clientA:1234" gives "clientA" and
                // "1234".
                if (name.indexOf(":") >= 0) {
                    host = name.substring(0, name.indexOf(":"));
                    port = name.substring(name.indexOf(":") + 1, name.length());
                    dataList = new ArrayList();
                    dataList.add(new Double(reduction));
                    dataList.add(new Double(recvOct));
                    dataList.add(new Double(sendOct));
                    dataList.add(state);
                    dataList.add(name);
                    dataList.add(platform);
                    dataList.add(user);
                    dataList.add(protocol);
                    // The null in slot 8 keeps slots 9 to 12 at the positions debugComputeMeasures
                    // reads.
                    dataList.add(null);
                    dataList.add(auth);
                    dataList.add(timeOut);
                    dataList.add(frameSize);
                    dataList.add(channelCount);
                    // Connections from one host on the same node and vhost share a key, which
                    // makes them one client application.
                    key = node + fielSepar + vHost + fielSepar + host;
                    if (opHash.containsKey(key)) {
                        hashDetails = (Hashtable) opHash.get(key);
                        // A second connection with the same port under the same key replaces the
                        // first.
                        hashDetails.put(port, dataList);
                    } else {
                        hashDetails = new Hashtable();
                        hashDetails.put(port, dataList);
                        opHash.put(key, hashDetails);
                    }


                }

            }
        } catch (Exception ex) {
            // Entries parsed before the failure stay in the returned table.
            logMessage = methodName + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, ex);
            logMessage = "";
            ex.printStackTrace();
        }
        printOut(methodName + "  Output Hashtable :" + opHash);
        return opHash;
    }

    /**
     * Test code to run test locally
     * 
     * @param args List of arguments
     */
    public static void main(String[] args) {
        // Runs two debug passes one second apart. The first stores the baseline and the second
        // computes and prints the rates.
        RabMQCliConnTest jTest = new RabMQCliConnTest(args);
        for (int i = 0; i < 2; i++) {
            try {
                jTest.debugComputeMeasures(new Hashtable(), true);
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
        }
    }
}
