/*
 * Collects Redis cluster measures on a repeating cycle. computeMeasures fetches the text for the
 * "Cluster" command and parses it into component tables. getRedisCluster then maps listed field
 * names to list positions through shared name and index tables. When position 0 reads 1, the
 * instance snapshots CLUSTER NODES per node and diffs it against the previous cycle. It then
 * merges CLUSTER INFO text into the parse, and getRedisClusterWithClusterInfo fills the rest,
 * including the added and deleted node counts. The lookup tables are static and reload when the
 * configuration's modification time advances, while node snapshots and isClusterEnabled carry over
 * between cycles per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import redis.clients.jedis.Jedis;

/**
 * Connection handling, metric retrieval and parsing, the configuration loaders, logger, logPrefix
 * and measureCount are all inherited; this class adds only the cluster mapping and node diffing.
 */
public class RedisClusterTest extends RedisBase {

    private static final String REDIS_CLUSTER_COMMAND = "Cluster";
    /**
     * Subject keys handed to the inherited loaders: the index subject yields the position table,
     * and the name subject yields both the field-to-index-name table and the list of accepted
     * field names.
     */
    private static final String indexSubject = "REDIS_CLUSTER_MEASURE_INDEX";
    private static final String nameSubject = "REDIS_CLUSTER_MEASURE";
    /**
     * Static, so every instance shares these lookups and a reload by one is seen by all;
     * measureIndexTable maps an index name to a position string, measureNameTable maps a field
     * name to that index name.
     */
    private static Hashtable measureIndexTable = new Hashtable();
    private static Hashtable measureNameTable = new Hashtable();
    /**
     * Node snapshots keyed by node id, each value a per-node Hashtable; previous holds the last
     * cycle's snapshot and is replaced only after the added and deleted sets are computed.
     */
    private Hashtable previousClusterNodesDetails = new Hashtable();
    private Hashtable currentClusterNodesDetails = new Hashtable();
    /**
     * Rebuilt each time getClusterNodesDetails runs; their sizes become measures 12 and 13.
     */
    Hashtable addedClusterNodesDetails = new Hashtable();
    Hashtable deletedClusterNodesDetails = new Hashtable();
    private static ArrayList redisNameList = new ArrayList();
    /**
     * Modification time seen when the tables were last loaded; getRedisCluster reloads only when
     * the current time is strictly greater.
     */
    private long lastModifiedTime = 0;
    private static Date modifiedDate;
    private static final boolean isInfoBased = false;
    /**
     * Set from measure 0 by getRedisCluster each cycle and read by getClusterDetails and
     * getClusterNodesDetails, which skip CLUSTER NODES while it is false, so it must be set before
     * the node snapshot is taken.
     */
    public boolean isClusterEnabled = false;

    public RedisClusterTest(String[] args) {
        super(args);
        // Any loading failure is only logged; if it happens before lastModifiedTime is stored,
        // that field stays 0, so the first positive modification time seen in getRedisCluster
        // triggers a reload.
        try {
            needAgentlessDD = true;
            logger.info(logPrefix + " Initializing RedisClusterTest ...");
            setMeasureCount(measureCount);
            measureIndexTable = getIndexTable(indexSubject);
            measureNameTable = getNameTable(nameSubject);
            redisNameList = getNameList(nameSubject);
            lastModifiedTime = getModifiedTime();
            logger.info(logPrefix + " RedisClusterTest initialized successfully");
        } catch (Exception e) {
            logger.error(logPrefix + " Exception while initializing RedisClusterTest", e);
        }
    }

    /**
     * Runs one collection cycle and hands one list to addNewMeasure, either the mapped values or
     * the finalMeasures default when the command returned null or empty text; if an exception is
     * thrown, no list is added that cycle.
     */
    public void computeMeasures(Hashtable testConfig) {
        ArrayList measure;
        try {
            logger.debug(logPrefix + testStart);
            String clusterMetrics = getMetrics(REDIS_CLUSTER_COMMAND);
            if (clusterMetrics != null && clusterMetrics.length() > 0) {
                // The result is a table of component name to a table of field name to value, which
                // is the shape getRedisCluster casts to.
                Hashtable metricObject = parseMetrics(clusterMetrics, false);
                // The raw text is passed along so the CLUSTER INFO reply can be appended to it and
                // reparsed as one document.
                ArrayList retClusterData = getRedisCluster(metricObject, clusterMetrics);
                measure = retClusterData;
                logger.info(logPrefix + "  [computeMeasures]  The ArrayList  measure contains = " + measure);
                addNewMeasure(measure);
            } else {
                addNewMeasure(finalMeasures(measureCount));
                logger.info(logPrefix + " Redis Cluster Details is null or empty, hence sending -5 values for all measures ");
            }
        } catch (Exception e) {
            logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
        } finally {
            logger.debug(logPrefix + testEnd);
        }
    }

    /**
     * Starts from the default list so any position not written keeps its finalMeasures value; that
     * list is returned unchanged for null or empty input or after any exception.
     */
    public ArrayList getRedisCluster(Hashtable metricObject, String output) {
        ArrayList measuredValue = finalMeasures(measureCount);
        if (metricObject == null || metricObject.size() == 0) {
            logger.debug(logPrefix + "[getRedisCluster]  metricObject is null or empty ,thus returning null");
            return measuredValue;
        }

        try {

            // Example: lastModifiedTime 1000 and current 1500 give a positive difference, so all
            // three lookups are reloaded and 1500 is stored; an equal or older time skips the
            // reload.
            long currentModifiedTime = getModifiedTime();
            if ((currentModifiedTime - lastModifiedTime) > 0) {
                modifiedDate = new Date(currentModifiedTime);
                // The configuration object is refreshed first so the three loaders below read the
                // new content.
                updateINIFileObject();
                measureIndexTable = getIndexTable(indexSubject);
                measureNameTable = getNameTable(nameSubject);
                redisNameList = getNameList(nameSubject);
                lastModifiedTime = currentModifiedTime;
            }
            logger.debug(logPrefix + " metricObject :" + metricObject);
            logger.debug(logPrefix + " measureIndexTable :" + measureIndexTable);
            logger.debug(logPrefix + " measureNameTable  :" + measureNameTable);
            logger.debug(logPrefix + " redisNameList     :" + redisNameList);

            // Hashtable enumeration order is unspecified, so which listed field is met first
            // depends on hashing, not on its order in the command output.
            for (Enumeration componentName = metricObject.keys(); componentName.hasMoreElements();) {
                Hashtable testTable = null;
                String componentKey = (String) componentName.nextElement();
                try {
                    // A component value that is not a Hashtable fails the cast, is logged, and is
                    // skipped by the check below.
                    testTable = (Hashtable) metricObject.get(componentKey);
                    logger.debug(logPrefix + " [getRedisCluster] The Metric key and value table is : " + testTable);
                } catch (Exception e) {
                    logger.error(logPrefix + " [getRedisCluster] Exception occured while fetching the values from testTable ", e);

                }
                if (testTable != null && testTable.size() > 0) {
                    for (Enumeration keys = testTable.keys(); keys.hasMoreElements();) {
                        Object value = null;
                        String fieldKey = (String) keys.nextElement();
                        try {
                            value = testTable.get(fieldKey);
                        } catch (Exception e) {

                            logger.error(logPrefix + " [getRedisCluster] Exception occured while getting fetching the values from metricTable ", e
                                    );
                        }

                        // A field is mapped only if listed: its name gives an index name, and that
                        // gives the position string, so an index name mapped to "5" writes
                        // position 5. A listed field without an index entry throws outside the
                        // inner try and ends the whole walk through the outer catch.
                        if (redisNameList.contains(fieldKey)) {
                            String index = (String) measureNameTable.get(fieldKey);
                            int position = Integer
                                    .parseInt(measureIndexTable.get(index).toString());
                            try {
                                // Non-numeric text is logged below and the walk moves on to the
                                // next field.
                                double metricValue = Double.parseDouble(value.toString());
                                // measure 0 reports whether cluster mode is enabled
                                if (position == 0 && metricValue == 1) {
                                    // Only the exact value 1 at position 0 enters the cluster
                                    // branch; any other number falls to the else branch and is
                                    // stored as is.
                                    String commandName = "clusterInfo";
                                    // Must be true before getClusterNodesDetails runs, otherwise
                                    // CLUSTER NODES is never issued and the snapshot comes back
                                    // empty.
                                    isClusterEnabled = true;
                                    logger.debug("[" + reportingName + ":" + portNo + "] [RedisClusterTest] [" + "getClusterNodesDetails" + "] Is cluster enabled  : " + isClusterEnabled);
                                    // The node snapshot and diff run before the info merge so the
                                    // added and deleted tables are current when positions 12 and
                                    // 13 are written.
                                    getClusterNodesDetails();
                                    String clusterInfoOutput = getClusterDetails(commandName);
                                    // The CLUSTER INFO reply is appended to the original text and
                                    // the whole is reparsed, so fields from both replies feed the
                                    // second pass, which keeps filling the same default list.
                                    output = output + clusterInfoOutput;
                                    logger.debug(logPrefix + " [getRedisCluster]  Cluster info command result : " + output);
                                    metricObject = parseMetrics(output, false);
                                    measuredValue = getRedisClusterWithClusterInfo(metricObject, measuredValue);
                                    return measuredValue;

                                } else {
                                    isClusterEnabled = false;
                                    logger.debug("[" + reportingName + ":" + portNo + "] [RedisClusterTest] [" + "getClusterNodesDetails" + "] Is cluster enabled  : " + isClusterEnabled);
                                    measuredValue.set(position, new Double(metricValue));
                                }
                                // Returns after the first listed field that parses, so in the
                                // non-cluster case only that one position differs from the
                                // defaults.
                                return measuredValue;
                            } catch (Exception e) {
                                logger.error(logPrefix + " [getRedisCluster] Exception occured while parsing String to Double", e);
                            }
                        }
                    }
                    continue;
                }
            }

        } catch (Exception e) {
            logger.error(logPrefix + " Exception occered in [getRedisCluster] ", e);
        }
        return measuredValue;
    }

    /**
     * Second mapping pass over the merged parse: it walks every component and every listed field
     * without stopping early, writing into the list it was given. Position 0 becomes -5, position
     * 5 turns a text state into a number, and each other position takes its parsed number.
     */
    public ArrayList getRedisClusterWithClusterInfo(Hashtable metricObject, ArrayList measuredValue) {
        try {

            for (Enumeration componentName = metricObject.keys(); componentName.hasMoreElements();) {
                Hashtable testTable = null;
                String componentKey = (String) componentName.nextElement();
                try {
                    testTable = (Hashtable) metricObject.get(componentKey);
                    logger.debug(logPrefix + " [getRedisClusterWithClusterInfo] The Metric key and value table is : " + testTable);
                } catch (Exception e) {
                    logger.error(logPrefix + " [getRedisClusterWithClusterInfo] Exception occured while fetching the values from testTable ", e);

                }
                if (testTable != null && testTable.size() > 0) {

                    for (Enumeration keys = testTable.keys(); keys.hasMoreElements();) {
                        Object value = null;
                        String fieldKey = (String) keys.nextElement();
                        try {
                            value = testTable.get(fieldKey);
                            logger.debug(logPrefix + " [getRedisClusterWithClusterInfo] The metric name is : " + fieldKey + " and its value is : " + value);
                        } catch (Exception e) {

                            logger.error(logPrefix + " [getRedisClusterWithClusterInfo] Exception occured while getting fetching the values from metricTable ", e
                                    );
                        }

                        if (redisNameList.contains(fieldKey)) {
                            String index = (String) measureNameTable.get(fieldKey);
                            String objRetString = value.toString();
                            // Same lookup as the first pass; a missing index entry throws outside
                            // the inner try and ends this pass through the outer catch.
                            int position = Integer.parseInt(measureIndexTable.get(index).toString());
                            try {
                                if (position == 0) {
                                    // Position 0 held the cluster-enabled flag in the first pass
                                    // and is replaced here.
                                    measuredValue.set(position, new Double(-5));
                                } else if (position == 5) {
                                    // cluster state: "ok" -> 1, "fail" -> 0
                                    if (objRetString.equalsIgnoreCase("fail")) {
                                        // A state other than ok or fail, compared
                                        // case-insensitively, writes nothing, so position 5 keeps
                                        // its earlier value.
                                        double metricValue = 0;
                                        measuredValue.set(position, new Double(metricValue));
                                        logger.debug(logPrefix + " [getRedisClusterWithClusterInfo]  index : " + position + " ==> metric name : " + fieldKey + " value : " + metricValue);
                                    } else if (objRetString.equalsIgnoreCase("ok")) {
                                        double metricValue = 1;
                                        measuredValue.set(position, new Double(metricValue));
                                        logger.debug(logPrefix + " [getRedisClusterWithClusterInfo]  index : " + position + " ==> metric name : " + fieldKey + " value : " + metricValue);
                                    }

                                } else {
                                    // Non-numeric text at any other position is logged and leaves
                                    // the earlier value in place.
                                    double metricValue = Double.parseDouble(objRetString);
                                    measuredValue.set(position, new Double(metricValue));
                                }

                            } catch (Exception e) {
                                logger.error(logPrefix + " [getRedisClusterWithClusterInfo] Exception occured while parsing String to Double");
                            }
                        }
                    }

                    // Written after each non-empty component table from the latest diff; the list
                    // needs at least 14 entries, otherwise set throws and the outer catch stops
                    // the pass.
                    measuredValue.set(12, new Double(addedClusterNodesDetails.size()));
                    measuredValue.set(13, new Double(deletedClusterNodesDetails.size()));

                    continue;

                }
            }
        } catch (Exception e) {
            logger.error(logPrefix + " Exception occered in [getRedisClusterWithClusterInfo] ", e);
        }
        return measuredValue;
    }

    /**
     * Opens a connection for a single command and releases it in finally; returns null for an
     * unrecognised command name, for CLUSTER NODES while isClusterEnabled is false, or when the
     * call fails.
     */
    public String getClusterDetails(String commandName) {
        Jedis jedis = null;
        String result = null;
        try {
            jedis = getConnection();
            if (commandName.equalsIgnoreCase("clusterInfo")) {
                result = jedis.clusterInfo();
            } else if (commandName.equalsIgnoreCase("clusterNodes")) {
                if (isClusterEnabled) {
                    result = jedis.clusterNodes();
                }
            }
        } catch (Exception e) {
            logger.error("[" + reportingName + ":" + portNo + "] [RedisClusterTest] [" + "getClusterDetails" + "] Exception occured while connecting redis cluster " + e);
        } finally {
            closeConnection(jedis);
        }
        return result;
    }

    /**
     * Builds this cycle's snapshot from the CLUSTER NODES reply, one entry per line keyed by node
     * id, stores it as current, computes added and deleted sets against previous, then makes it
     * previous. A disabled cluster or empty reply gives an empty snapshot.
     */
    Hashtable getClusterNodesDetails() {
        String clusterNodesResult = null;
        Hashtable clusterNodesHashtable = new Hashtable();
        Hashtable nodeIdHashtable = new Hashtable();
        try {

            if (isClusterEnabled) {
                String NodeId = null;
                String nodeIp = null;
                String nodePort = null;
                String nodeFlag = null;
                String masterNodeId = null;
                String pingSet = null;
                String pongRecieved = null;
                String configVersion = null;
                String linkStatus = null;
                String slotRnage = "";
                String[] oneNodeArray = null;
                String slot = null;
                String commandName = "clusterNodes";
                clusterNodesResult = getClusterDetails(commandName);

                logger.debug("[" + reportingName + ":" + portNo + "] [RedisClusterTest] [" + "getClusterNodesDetails" + "] Cluster nodes result : " + clusterNodesResult);
                if (clusterNodesResult != null && clusterNodesResult.length() > 0) {
                    // Each reply line describes one node, with fields separated by single spaces.
                    StringTokenizer st = new StringTokenizer(clusterNodesResult, "\n");
                    while (st.hasMoreTokens()) {
                        // Every field is reset to "-" per line so values from an earlier line
                        // never carry over when a field is not parsed.
                        nodeIdHashtable = new Hashtable();
                        NodeId = "-";
                        nodeIp = "-";
                        nodePort = "-";
                        nodeFlag = "-";
                        masterNodeId = "-";
                        pingSet = "-";
                        pongRecieved = "-";
                        configVersion = "-";
                        linkStatus = "-";
                        slotRnage = "";
                        slot = "-";
                        // A line with fewer than eight fields throws below; the catch ends
                        // parsing, and nodes already parsed still become the current snapshot.
                        oneNodeArray = st.nextToken().trim().split(" ");

                        NodeId = oneNodeArray[0];
                        // address field has the form ip:port[@busport]
                        String ipPort = oneNodeArray[1];
                        // Example: "host:7000@17000" splits on ":" into "host" and "7000@17000",
                        // and the port is cut at "@" to "7000"; an address without ":" or of five
                        // characters or fewer keeps "-" for both.
                        if (ipPort.contains(":") && ipPort.length() > 5) {
                            StringTokenizer ip = new StringTokenizer(ipPort, ":");
                            while (ip.hasMoreTokens()) {
                                nodeIp = ip.nextToken();
                                nodePort = ip.nextToken();
                                if (nodePort.contains("@")) {
                                    nodePort = nodePort.substring(0, nodePort.indexOf("@"));
                                }
                            }
                        }
                        nodeFlag = oneNodeArray[2];
                        masterNodeId = oneNodeArray[3];
                        pingSet = oneNodeArray[4];
                        pongRecieved = oneNodeArray[5];
                        configVersion = oneNodeArray[6];
                        linkStatus = oneNodeArray[7];

                        // Only the first slot field is kept; further slot ranges on the line are
                        // ignored, and a node without slots stores "-".
                        if (oneNodeArray.length > 8) {
                            slot = oneNodeArray[8];
                        }

                        nodeIdHashtable.put("nodeId", NodeId);
                        nodeIdHashtable.put("ip", nodeIp);
                        nodeIdHashtable.put("port", nodePort);
                        nodeIdHashtable.put("flag", nodeFlag);
                        nodeIdHashtable.put("masterId", masterNodeId);
                        nodeIdHashtable.put("pingSent", pingSet);
                        nodeIdHashtable.put("pongReceived", pongRecieved);
                        nodeIdHashtable.put("configVersion", configVersion);
                        nodeIdHashtable.put("linkStaus", linkStatus);
                        nodeIdHashtable.put("slot", slot);
                        // A repeated node id overwrites the earlier entry.
                        clusterNodesHashtable.put(NodeId, nodeIdHashtable);
                    }

                }

            }

        } catch (Exception e) {
            logger.error("[" + reportingName + ":" + portNo + "][RedisClusterTest] [" + "getClusterNodesDetails" + "] Exception while fetching the values", e);
        } finally {
            logger.debug("[" + reportingName + ":" + portNo + "]  " + "RedisClusterTest" + " - Test cycle END ");
        }
        logger.info(logPrefix + "  [getClusterNodesDetails]  previousClusterNodesDetails  = " + previousClusterNodesDetails);
        // Replacing current, diffing, then copying to previous must stay in this order; moving the
        // copy earlier would make both diffs compare the snapshot with itself and come out empty.
        currentClusterNodesDetails = clusterNodesHashtable;
        logger.info(logPrefix + "  [getClusterNodesDetails]  currentClusterNodesDetails  = " + currentClusterNodesDetails);
        getAddedClusterNodesDetails();
        getDeletedClusterNodesDetails();
        previousClusterNodesDetails = currentClusterNodesDetails;
        return clusterNodesHashtable;
    }

    Hashtable getAddedClusterNodesDetails() {
        Hashtable addedNodes = new Hashtable();
        // With no previous snapshot every node would look new, so the first cycle, or one after an
        // empty snapshot, reports no additions. Example: previous {A,B} and current {B,C} give
        // added {C}.
        if (!previousClusterNodesDetails.isEmpty()) {
            for (Map.Entry<String, Hashtable> entry : ((Set<Map.Entry<String, Hashtable>>) currentClusterNodesDetails.entrySet())) {
                String key = entry.getKey();
                if (!previousClusterNodesDetails.containsKey(key)) {
                    Hashtable val = (Hashtable) currentClusterNodesDetails.get(key); // value
                    addedNodes.put(key, val);
                }
            }

        }
        logger.info(logPrefix + "  [getAddedClusterNodesDetails]  addedNodes  = " + addedNodes);
        this.addedClusterNodesDetails = addedNodes;
        return addedNodes;
    }

    private Hashtable getDeletedClusterNodesDetails() {
        Hashtable deletedNodes = new Hashtable();

        // An empty current snapshot, as after a failed fetch, reports no deletions instead of
        // every previous node; the same example gives deleted {A}. Previous then becomes empty, so
        // the next cycle reports no additions either.
        if (!currentClusterNodesDetails.isEmpty()) {
            for (Map.Entry<String, Hashtable> entry : ((Set<Map.Entry<String, Hashtable>>) previousClusterNodesDetails.entrySet())) {
                String key = entry.getKey();
                if (!currentClusterNodesDetails.containsKey(key)) {
                    Hashtable val = (Hashtable) previousClusterNodesDetails.get(key); // value
                    deletedNodes.put(key, val);
                }
            }
        }
        logger.info(logPrefix + "  [getDeletedClusterNodesDetails] deletedNodes = " + deletedNodes);
        this.deletedClusterNodesDetails = deletedNodes;
        return deletedNodes;

    }

    /**
     * Runs one instance in a cycle every 10 seconds; an InterruptedException from sleep leaves
     * main and ends the loop.
     */
    public static void main(String[] args) throws InterruptedException {
        RedisClusterTest testClass = new RedisClusterTest(args);
        while (true) {
            Hashtable testConfig = new Hashtable();
            testClass.computeMeasures(testConfig);
            Thread.sleep(10000);
        }
    }

}
