/*
 * Polls the RabbitMQ management "overview" endpoint and turns one cluster snapshot into 30
 * measures plus one dimension line per cluster name. debugComputeMeasures fetches the JSON. In
 * cluster mode, when the configured host returns nothing, it falls back through a node list read
 * from file. It then hands the text to getRabbitMQClusterOverview, which flattens it into a
 * Hashtable of cluster name to a positional list. Cumulative counters become deltas and rates
 * against the snapshot kept in prevMeasureHash from the previous successful call, so the first
 * call after start yields -5 for those. The dimension line is left in RabbitMQClusterDD for
 * RabMQClusterTest_DD to read by cluster name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Keeps state between polls: the previous parsed snapshot and the dimension lines. One instance
 * must be reused across runs for deltas and rates to appear.
 */
public class RabMQClusterTest extends RabbitMQBase {

    /**
     * Parsed overview from the last call whose loop finished without exception, keyed by cluster
     * name. Only indexes 6 to 16, the cumulative counters, are read from it.
     */
    private Hashtable prevMeasureHash = new Hashtable();
    /**
     * Cluster name to a one-element list holding the version fields joined by fieldSep. It is
     * rewritten on each good poll and read by RabMQClusterTest_DD through a cast of the running
     * test.
     */
    protected Hashtable RabbitMQClusterDD = new Hashtable();
    /**
     * Equals the size of the list built per cluster (3 queue totals, 11 rates, 5 object totals and
     * 11 deltas) and the size of the all -5 list sent when parsing yields nothing.
     */
    private static final int MEASURE_COUNT = 30;

    /**
     * Sets the 30-slot measure count before any poll; the empty-result path builds its default
     * list from measureCount.
     */
    public RabMQClusterTest(String args[]) {
        super(args);
        setMeasureCount(MEASURE_COUNT);
    }

    /**
     * Drops the stored dimension lines by swapping in a new table. prevMeasureHash is kept, so
     * deltas and rates continue on the next poll.
     */
    public void freeTest() {
        this.RabbitMQClusterDD = new Hashtable();
    }

    /**
     * Runs the poll with isLocalTest false, so the per-cluster measures are actually added.
     */
    public void computeMeasures(Hashtable getMeasureDataHash) {
        debugComputeMeasures(getMeasureDataHash, false);
    }

    /**
     * With isLocalTest true the whole fetch, parse, delta and node-file logic still runs,
     * including updates to prevMeasureHash and RabbitMQClusterDD; only the per-cluster
     * addNewMeasure is skipped, while the all -5 default path still calls addNewMeasure.
     */
    public void debugComputeMeasures(Hashtable getMeasureDataHash, boolean isLocalTest) {
        String methodName = "[debugComputeMeasures] : ";
        String responseString = this.getJSONDataFromURL("overview", rabbitMQHost, rabbitMQPort);
        printOut(methodName + "responseString " + responseString);
        // Failover runs only in cluster mode and only when the configured host gives a null or
        // blank body. The node list is reloaded from file each time this happens.
        if ((responseString == null || responseString.trim().length() == 0) && isCluster) {
            readClusterNodesFromFile();
            printOut(methodName + "Connection not established using " + this.rabbitMQHost + ":" + this.rabbitMQPort);
            printOut("RabbitMQ list of node read from log files " + rabMQNodeList);
            //Retry other rabbitmq
            for (int i = 0; i < rabMQNodeList.size(); i++) {
                String rabhost = (String) rabMQNodeList.get(i);
                // Entries are split on their last '@' and last '#', so 'rabbit@hostA#15672' gives
                // host 'hostA' and port '15672'. Each entry needs a '#' after its last '@';
                // otherwise substring throws StringIndexOutOfBoundsException.
                String rabIP = rabhost.substring(rabhost.lastIndexOf("@") + 1, rabhost.lastIndexOf("#"));
                String rabPort = rabhost.substring(rabhost.lastIndexOf("#") + 1, rabhost.length());
                printOut(methodName + "Trying connection for cluster using " + rabIP + ":" + rabPort);
                responseString = this.getJSONDataFromURL("overview", rabIP, rabPort);
                // The first node that returns a non-empty response becomes the host and port for
                // later polls, so failover persists across runs.
                if (responseString != null && responseString.trim().length() != 0) {
                    this.rabbitMQHost = rabIP;
                    this.rabbitMQPort = rabPort;
                    break;
                }
                // If every node fails, responseString stays empty, host and port are left
                // unchanged, and the else branch below logs a warning.
                printOut(methodName + "Connection not established using " + rabIP + ":" + rabPort);
            }
        }
        if (responseString != null && responseString.trim().length() != 0) {
            // Never null here, since the body is non-empty. An empty table means the JSON failed
            // to parse or lacked a part, because getRabbitMQClusterOverview stores its entry only
            // as its last step.
            Hashtable currentHash = getRabbitMQClusterOverview(responseString);
            printOut(methodName + " Measure hashtable before adding measures " + currentHash);
            printOut(methodName + " PrevHashtable measures " + prevMeasureHash);
            try {
                if (currentHash == null || currentHash.isEmpty() || currentHash.size() == 0) {
                    ArrayList defaultValues = new ArrayList();
                    for (int i = 0; i < measureCount; i++) {
                        // -5 is the sentinel for an unavailable value throughout. prevMeasureHash
                        // is not replaced on this path, so the next good poll still compares
                        // against the last good snapshot.
                        defaultValues.add(new Double(-5));
                    }
                    addNewMeasure(defaultValues);
                    logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
                    printOut(logMessage, debug);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    return;
                }
                String clustername = "";
                ArrayList measureList = null;
                // getRabbitMQClusterOverview stores at most one entry, so this loop runs once per
                // good poll.
                Enumeration enumeration = currentHash.keys();
                while (enumeration != null && enumeration.hasMoreElements()) {
                    clustername = (String) enumeration.nextElement();
                    // The list layout is fixed by getRabbitMQClusterOverview: indexes 0 to 2 are
                    // the management, RabbitMQ and Erlang version strings, whatever the local
                    // names below say; 3 to 21 are doubles; 22 is the list of 'node#port' strings.
                    // A change in either method must keep the indexes aligned.
                    measureList = (ArrayList) currentHash.get(clustername);

                    //Values for dynamic Dimension details
                    String node = (String) measureList.get(0);
                    String port = (String) measureList.get(1);
                    String erlangVersion = (String) measureList.get(2);

                    //Values for measures 
                    double ready = ((Double) measureList.get(3)).doubleValue();
                    double unacknowledged = ((Double) measureList.get(4)).doubleValue();
                    double total = ((Double) measureList.get(5)).doubleValue();
                    double publish = ((Double) measureList.get(6)).doubleValue();
                    double confirm = ((Double) measureList.get(7)).doubleValue();
                    double deliverNoAck = ((Double) measureList.get(8)).doubleValue();
                    double deliver = ((Double) measureList.get(9)).doubleValue();
                    double consumerAck = ((Double) measureList.get(10)).doubleValue();
                    double redeliver = ((Double) measureList.get(11)).doubleValue();
                    double getNoAck = ((Double) measureList.get(12)).doubleValue();
                    double get = ((Double) measureList.get(13)).doubleValue();
                    double returnValue = ((Double) measureList.get(14)).doubleValue();
                    double diskReads = ((Double) measureList.get(15)).doubleValue();
                    double diskWrites = ((Double) measureList.get(16)).doubleValue();
                    double connections = ((Double) measureList.get(17)).doubleValue();
                    double channels = ((Double) measureList.get(18)).doubleValue();
                    double exchanges = ((Double) measureList.get(19)).doubleValue();
                    double queues = ((Double) measureList.get(20)).doubleValue();
                    double consumers = ((Double) measureList.get(21)).doubleValue();
                    // Passed to writeClusterNodesToFile below. The failover loop above splits
                    // entries of this node#port shape.
                    ArrayList nodes = (ArrayList) measureList.get(22);

                    // Deltas and rates start at -5 and stay there unless a previous snapshot for
                    // the same cluster name exists and timeSinceLastTest is positive.
                    double dpublish = -5, dconfirm = -5, ddeliverNoAck = -5, ddeliver = -5, dconsumerAck = -5, dredeliver = -5,
                            dgetNoAck = -5, dget = -5, dreturnValue = -5, dDiskReads = -5, dDiskWrite = -5;
                    double publishRate = -5, confirmRate = -5, deliveryNoAckRate = -5, deliverRate = -5,
                            consumerAckRate = -5, redeliverRate = -5, getNoAckRate = -5, getRate = -5, returnValueRate = -5,
                            diskReadsRate = -5, diskWritesRate = -5;

                    // Keyed by cluster name, so a cluster reporting a new name starts over with -5
                    // deltas.
                    if (prevMeasureHash != null && !prevMeasureHash.isEmpty() && prevMeasureHash.size() > 0 && prevMeasureHash.containsKey(clustername)) {
                        ArrayList prevMeasureList = (ArrayList) prevMeasureHash.get(clustername);
                        double lastpublish = ((Double) prevMeasureList.get(6)).doubleValue();
                        double lastconfirm = ((Double) prevMeasureList.get(7)).doubleValue();
                        double lastdeliverNoAck = ((Double) prevMeasureList.get(8)).doubleValue();
                        double lastdeliver = ((Double) prevMeasureList.get(9)).doubleValue();
                        double lastconsumerAck = ((Double) prevMeasureList.get(10)).doubleValue();
                        double lastredeliver = ((Double) prevMeasureList.get(11)).doubleValue();
                        double lastgetNoAck = ((Double) prevMeasureList.get(12)).doubleValue();
                        double lastget = ((Double) prevMeasureList.get(13)).doubleValue();
                        double lastreturnValue = ((Double) prevMeasureList.get(14)).doubleValue();
                        double lastdiskReads = ((Double) prevMeasureList.get(15)).doubleValue();
                        double lastdiskWrite = ((Double) prevMeasureList.get(16)).doubleValue();

                        // A zero or negative interval leaves every delta and rate at -5 instead of
                        // dividing by it.
                        if (timeSinceLastTest > 0) {
                            // A counter lower than its previous value gives -5 instead of a
                            // negative delta; equal values give 0.
                            dpublish = (publish >= lastpublish) ? publish - lastpublish : -5;
                            dconfirm = (confirm >= lastconfirm) ? confirm - lastconfirm : -5;
                            ddeliverNoAck = (deliverNoAck >= lastdeliverNoAck) ? deliverNoAck - lastdeliverNoAck : -5;
                            ddeliver = (deliver >= lastdeliver) ? deliver - lastdeliver : -5;
                            dconsumerAck = (consumerAck >= lastconsumerAck) ? consumerAck - lastconsumerAck : -5;
                            dredeliver = (redeliver >= lastredeliver) ? redeliver - lastredeliver : -5;
                            dgetNoAck = (getNoAck >= lastgetNoAck) ? getNoAck - lastgetNoAck : -5;
                            dget = (get >= lastget) ? get - lastget : -5;
                            dreturnValue = (returnValue >= lastreturnValue) ? returnValue - lastreturnValue : -5;
                            dDiskReads = (diskReads >= lastdiskReads) ? diskReads - lastdiskReads : -5;
                            dDiskWrite = (diskWrites >= lastdiskWrite) ? diskWrites - lastdiskWrite : -5;

                            // Each rate divides its delta by timeSinceLastTest, and a -5 delta
                            // stays -5. Example: publish 1500 now and 1200 before, with
                            // timeSinceLastTest 300, gives dpublish 300 and publishRate 1.0.
                            publishRate = (dpublish >= 0) ? dpublish / timeSinceLastTest : -5;
                            confirmRate = (dconfirm >= 0) ? dconfirm / timeSinceLastTest : -5;
                            deliveryNoAckRate = (ddeliverNoAck >= 0) ? ddeliverNoAck / timeSinceLastTest : -5;
                            deliverRate = (ddeliver >= 0) ? ddeliver / timeSinceLastTest : -5;
                            consumerAckRate = (dconsumerAck >= 0) ? dconsumerAck / timeSinceLastTest : -5;
                            redeliverRate = (dredeliver >= 0) ? dredeliver / timeSinceLastTest : -5;
                            getNoAckRate = (dgetNoAck >= 0) ? dgetNoAck / timeSinceLastTest : -5;
                            getRate = (dget >= 0) ? dget / timeSinceLastTest : -5;
                            returnValueRate = (dreturnValue >= 0) ? dreturnValue / timeSinceLastTest : -5;
                            diskReadsRate = (dDiskReads >= 0) ? dDiskReads / timeSinceLastTest : -5;
                            diskWritesRate = (dDiskWrite >= 0) ? dDiskWrite / timeSinceLastTest : -5;
                        }
                    }

                    // Measure order is positional: 0 to 2 queue totals, 3 to 13 rates, 14 to 18
                    // object totals and 19 to 29 deltas, 30 values in all to match MEASURE_COUNT.
                    // Inserting or reordering an entry shifts every later measure.
                    ArrayList newMeasureList = new ArrayList();
                    ArrayList ddlist = new ArrayList();
                    //------------data for dynamic dimensions----------------------------------------
                    String dimDetail = null;
                    // Joins the three version strings with fieldSep into one dimension line.
                    // Indexes 0 and 1 land in the slots the local names call node and port.
                    dimDetail = (node + fieldSep + port + fieldSep + erlangVersion);
                    ddlist.add(dimDetail);
                    // Replaces any earlier line for this cluster name; the table is emptied only
                    // by freeTest.
                    this.RabbitMQClusterDD.put(clustername, ddlist);
                    // Only the rates pass through removeExpAndRound; totals and deltas are added
                    // as read or computed.
                    publishRate = removeExpAndRound(publishRate);
                    confirmRate = removeExpAndRound(confirmRate);
                    deliveryNoAckRate = removeExpAndRound(deliveryNoAckRate);
                    deliverRate = removeExpAndRound(deliverRate);
                    consumerAckRate = removeExpAndRound(consumerAckRate);
                    redeliverRate = removeExpAndRound(redeliverRate);
                    getNoAckRate = removeExpAndRound(getNoAckRate);
                    getRate = removeExpAndRound(getRate);
                    returnValueRate = removeExpAndRound(returnValueRate);
                    diskReadsRate = removeExpAndRound(diskReadsRate);
                    diskWritesRate = removeExpAndRound(diskWritesRate);

                    //added all measures
                    newMeasureList.add(new Double(ready));
                    newMeasureList.add(new Double(unacknowledged));
                    newMeasureList.add(new Double(total));
                    newMeasureList.add(new Double(publishRate));
                    newMeasureList.add(new Double(confirmRate));
                    newMeasureList.add(new Double(deliveryNoAckRate));
                    newMeasureList.add(new Double(deliverRate));
                    newMeasureList.add(new Double(consumerAckRate));
                    newMeasureList.add(new Double(redeliverRate));
                    newMeasureList.add(new Double(getNoAckRate));
                    newMeasureList.add(new Double(getRate));
                    newMeasureList.add(new Double(returnValueRate));
                    newMeasureList.add(new Double(diskReadsRate));
                    newMeasureList.add(new Double(diskWritesRate));
                    newMeasureList.add(new Double(connections));
                    newMeasureList.add(new Double(channels));
                    newMeasureList.add(new Double(exchanges));
                    newMeasureList.add(new Double(queues));
                    newMeasureList.add(new Double(consumers));
                    newMeasureList.add(new Double(dpublish));
                    newMeasureList.add(new Double(dconfirm));
                    newMeasureList.add(new Double(ddeliverNoAck));
                    newMeasureList.add(new Double(ddeliver));
                    newMeasureList.add(new Double(dconsumerAck));
                    newMeasureList.add(new Double(dredeliver));
                    newMeasureList.add(new Double(dgetNoAck));
                    newMeasureList.add(new Double(dget));
                    newMeasureList.add(new Double(dreturnValue));
                    newMeasureList.add(new Double(dDiskReads));
                    newMeasureList.add(new Double(dDiskWrite));

                    // Accumulates timeSinceLastTest divided by 60. The node list is written on the
                    // first cluster-mode poll, or once the sum passes 30, and the sum is then
                    // reset. With timeSinceLastTest 300 the sum grows by 5 per poll, so after a
                    // reset the file is rewritten on the seventh poll, at 35.
                    timeToAccessLogFile += timeSinceLastTest / (double) 60;
                    if ((isFirstTime && isCluster) || (isCluster && timeToAccessLogFile > 30)) {
                        writeClusterNodesToFile(nodes);
                        isFirstTime = false;
                        timeToAccessLogFile = 0;
                    }
                    printOut(methodName + " Measure adding Info : " + clustername + " measurelist : " + newMeasureList);
                    printOut(methodName + " DD Measure adding Info : " + clustername + " measurelist : " + ddlist);
                    //--------------------------------------------------------------------------------
                    if (!isLocalTest) {
                        // Skipped for local runs, so main can exercise parsing and failover
                        // without reporting.
                        addNewMeasure(clustername, newMeasureList);
                    }
                }
                // Reached only if the loop finished. After an exception the old snapshot stays, so
                // the next poll compares against it.
                prevMeasureHash = currentHash;
            } catch (Exception e) {
                // Any runtime error in the loop, such as a ClassCastException from an unexpected
                // list element, is logged and not rethrown, and the snapshot is not updated.
                logMessage = methodName + "[Error in computeMeasures]";
                printOutStackTrace(logMessage, e);
                logMessage = "";
                e.printStackTrace();
            }
        } else {
            // Reached when neither the configured host nor, in cluster mode, any listed node
            // returned a body. Nothing is reported for this poll, not even -5 defaults.
            logMessage = methodName + "Response for method is null or empty ,"
                    + "Could not proceed further ," + "So test returning";
            printOut(logMessage, debug);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
    }

    /**
     * Returns null only for a null or blank body. Otherwise it returns a table with one entry
     * keyed by cluster_name, or an empty table if parsing or any lookup throws before the final
     * put.
     */
    public Hashtable getRabbitMQClusterOverview(String responseString) {
        if (responseString == null || responseString.trim().length() == 0) {
            return null;
        }
        String clusterName = null, managementVersion = null, rabbitmqVersion = null, erlangVersion = null;
        double messagesReady = 0, messagesUnacked = 0, messages = 0, publish = 0, confirm = 0, deliverNoAck = 0,
                deliver = 0, getNoAck = 0, get = 0, returnUnroutable = 0, redeliver = 0, connections = 0, channels = 0,
                queues = 0, exchanges = 0, consumers = 0, ack = 0, diskReads = 0, diskWrites = 0;
        // The generic types are lost at the caller, which reads the table raw and casts each
        // element.
        Hashtable<String, ArrayList<Object>> ret = new Hashtable<String, ArrayList<Object>>();
        String methodName = "[getRabbitMQClusterOverview] :";
        JSONObject object = null;
        JSONObject jsonQueueTotals = null;
        JSONObject jsonMessageStats = null;
        JSONObject jsonObjectTotals = null;
        JSONArray jsonContexts = null;
        // Collects 'node#port' for each entry of contexts. A missing contexts array makes size()
        // throw NullPointerException, which the catch below turns into an empty result.
        ArrayList arraylist = new ArrayList(); //list of nodes
        try {
            JSONParser parser = new JSONParser();
            object = (JSONObject) parser.parse(responseString);
            printOut(methodName + " API Result for Cluster overview : " + object, debug);
            //breaking json into multiple Json 
            jsonQueueTotals = getJSONObject(object, "queue_totals");
            jsonMessageStats = getJSONObject(object, "message_stats");
            jsonObjectTotals = getJSONObject(object, "object_totals");
            jsonContexts = (JSONArray) object.get("contexts");
            //Collect node and port of every context
            for (int i = 0; i < jsonContexts.size(); i++) {
                JSONObject obj = (JSONObject) jsonContexts.get(i);
                String node = this.getValueFromJSONObject(obj, "node");
                String port = this.getValueFromJSONObject(obj, "port");
                arraylist.add(node + "#" + port);
            }
            // cluster_name becomes the table key; both the delta lookup and the dimension table
            // depend on it staying the same between polls.
            clusterName = getValueFromJSONObject(object, "cluster_name");
            managementVersion = getValueFromJSONObject(object, "management_version");
            rabbitmqVersion = getValueFromJSONObject(object, "rabbitmq_version");
            erlangVersion = getValueFromJSONObject(object, "erlang_version");

            // Each value read from a sub-object goes through stringToDouble: queue_totals gives
            // the three message counts, message_stats the eleven cumulative counters, and
            // object_totals the five object counts.
            messagesReady = this.stringToDouble(getValueFromJSONObject(jsonQueueTotals, "messages_ready"));
            messagesUnacked = this.stringToDouble(getValueFromJSONObject(jsonQueueTotals, "messages_unacknowledged"));
            messages = this.stringToDouble(getValueFromJSONObject(jsonQueueTotals, "messages"));

            publish = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "publish"));
            confirm = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "confirm"));
            deliverNoAck = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "deliver_no_ack"));
            deliver = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "deliver"));
            ack = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "ack"));
            redeliver = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "redeliver"));
            getNoAck = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "get_no_ack"));
            get = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "get"));
            returnUnroutable = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "return_unroutable"));
            diskReads = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "disk_reads"));
            diskWrites = this.stringToDouble(getValueFromJSONObject(jsonMessageStats, "disk_writes"));

            connections = this.stringToDouble(getValueFromJSONObject(jsonObjectTotals, "connections"));
            channels = this.stringToDouble(getValueFromJSONObject(jsonObjectTotals, "channels"));
            exchanges = this.stringToDouble(getValueFromJSONObject(jsonObjectTotals, "exchanges"));
            queues = this.stringToDouble(getValueFromJSONObject(jsonObjectTotals, "queues"));
            consumers = this.stringToDouble(getValueFromJSONObject(jsonObjectTotals, "consumers"));

            printOut(methodName + "Cluster name  \t\t:" + clusterName);
            printOut(methodName + "Management version\t:" + managementVersion);
            printOut(methodName + "RabbitMQ version\t:" + rabbitmqVersion);
            printOut(methodName + "Erlang version\t\t:" + erlangVersion);
            printOut(methodName + "ready\t\t\t\t:" + messagesReady);
            printOut(methodName + "unacknowledged\t\t:" + messagesUnacked);
            printOut(methodName + "total\t\t\t\t:" + messages);
            printOut(methodName + "publish\t\t\t:" + publish);
            printOut(methodName + "confirm\t\t\t:" + confirm);
            printOut(methodName + "deliverNoAck\t\t:" + deliverNoAck);
            printOut(methodName + "deliver\t\t\t:" + deliver);
            printOut(methodName + "consumerAck\t\t:" + ack);
            printOut(methodName + "redeliver\t\t\t:" + redeliver);
            printOut(methodName + "getNoAck\t\t\t:" + getNoAck);
            printOut(methodName + "get\t\t\t\t:" + get);
            printOut(methodName + "returnValue\t\t:" + returnUnroutable);
            printOut(methodName + "diskReads\t\t\t:" + diskReads);
            printOut(methodName + "diskWrites\t\t\t:" + diskWrites);
            printOut(methodName + "connections\t\t:" + connections);
            printOut(methodName + "channels\t\t\t:" + channels);
            printOut(methodName + "exchanges\t\t\t:" + exchanges);
            printOut(methodName + "queues\t\t\t\t:" + queues);
            printOut(methodName + "consumers\t\t\t:" + consumers);

            ArrayList list = new ArrayList();
            //Store dynamic Dimension information
            list.add(managementVersion);//0
            // The add order here is the index contract used by debugComputeMeasures. ack is stored
            // at index 10 and read there as consumerAck, and return_unroutable is stored at 14 and
            // read as returnValue.
            list.add(rabbitmqVersion);//1
            list.add(erlangVersion);//2
            //Store Measure information
            list.add(new Double(messagesReady));
            list.add(new Double(messagesUnacked));
            list.add(new Double(messages));
            list.add(new Double(publish));
            list.add(new Double(confirm));
            list.add(new Double(deliverNoAck));
            list.add(new Double(deliver));
            list.add(new Double(ack));
            list.add(new Double(redeliver));
            list.add(new Double(getNoAck));
            list.add(new Double(get));
            list.add(new Double(returnUnroutable));
            list.add(new Double(diskReads));
            list.add(new Double(diskWrites));
            list.add(new Double(connections));
            list.add(new Double(channels));
            list.add(new Double(exchanges));
            list.add(new Double(queues));
            list.add(new Double(consumers));
            list.add(arraylist);
            // Put last, so a failure anywhere above leaves the table empty and the caller sends -5
            // defaults.
            ret.put(clusterName, list);

        } catch (Exception e) {
            // Parse errors are logged here and not rethrown; the possibly empty table is still
            // returned.
            logMessage = methodName + "Exception happened while "
                    + " parsing the outputs :";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        printOut(methodName + "  Output Hashtable :" + ret);
        return ret;
    }

    /**
     * Runs one local poll from the command line: arguments go to the base class, and the
     * per-cluster measures are computed and logged but not added.
     */
    public static void main(String args[]) {
        RabMQClusterTest test = new RabMQClusterTest(args);
        Hashtable h = new Hashtable();
        test.debugComputeMeasures(h, true);

    }
}
