/*
 * Collects block-report, incremental-block-report and cache-report counters from every live
 * DataNode and reports per-host interval values. computeMeasures fetches the NameNode's JMX JSON.
 * getNameNodeData turns its LiveNodes list into a map from node key to infoAddr. Each infoAddr's
 * JMX JSON then goes through getDataNodeData into a seven-element list keyed by host name. Each
 * host's list is compared with the one saved in prevDatNodOpHash on the previous call, so computed
 * measures appear only from the second successful cycle; that map is replaced at the end of every
 * cycle that completes the host loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpDataNodOpTest extends HadoopBase {
    /**
     * Maps host name to that host's seven-element list from the previous cycle. computeMeasures
     * reads it before overwriting it, so the same instance must be reused across cycles for
     * differences to be computed.
     */
    Hashtable prevDatNodOpHash = new Hashtable();

    public HdpDataNodOpTest(String[] params) {
        super(params);
    }

    /**
     * Runs one collection cycle; the incoming hashtable is not read. A blank NameNode response
     * adds nothing. When no live nodes are parsed, one unkeyed list of -5 values is added.
     * Otherwise each host gets -5 values when there is no snapshot, nine computed values when it
     * has a previous entry, and nothing when the snapshot lacks it.
     */
    @Override
    public void computeMeasures(Hashtable getMeasureDataHash) {
        try {

            //Initialization of Variables
            String actionName = "[computeMeasures] : ";

            //Pulling Data from URL/JMX
            String responseString = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);
            // A blank NameNode response ends the cycle without touching prevDatNodOpHash, so the
            // next cycle still compares against the last snapshot taken.
            if (null == responseString || responseString.trim().length() == 0) {
                logMessage = actionName + "Response for method is null or empty ,Could not proceed further ,So test returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            Hashtable nameNodeData;
            System.out.println("responseString::" + responseString);
            // Keys are the LiveNodes entry names and values their infoAddr strings. An empty table
            // also comes back when the NameNodeInfo bean is absent or parsing fails.
            nameNodeData = getNameNodeData(responseString);

            if (nameNodeData == null || nameNodeData.isEmpty() || nameNodeData.size() == 0) {

                // measureCount placeholders of -5 go to the unkeyed addNewMeasure, so the test
                // reports no data for this cycle.
                ArrayList measureList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    measureList.add(new Double(-5));
                }

                addNewMeasure(measureList);
                logMessage = actionName + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            } else {
                double dnBlockNrOps = 0.0;
                double dnBlockACt = 0.0;
                double dnBlockIBlockNoops = 0.0;
                double dnBlockIBlockAct = 0.0;
                double dnBlockCacheNoOps = 0.0;
                double dnBlockCacheACt = 0.0;
                // Keyed by the host name each DataNode reports in its own tag.Hostname, not by the
                // LiveNodes key. Two nodes reporting the same host name leave only the later list.
                Hashtable dataNodeHash = new Hashtable();
                Enumeration nameNodeKeys = nameNodeData.keys();
                while (nameNodeKeys.hasMoreElements()) {
                    // A failure for one DataNode is caught here, so the remaining nodes are still
                    // polled.
                    try {
                        String key = (String) nameNodeKeys.nextElement();
                        String dataNodeURL = (String) nameNodeData.get(key);
                        // Uses the three-argument overload with infoAddr as the address, where the
                        // NameNode call passes targetHost and the NameNode web port.
                        String responseDataNodeString = getJSONDataFromURL("jmx", dataNodeURL, userNameNN);
                        if (null == responseDataNodeString || responseDataNodeString.trim().length() == 0) {
                            logMessage = actionName + "Response for method is null or empty ,So skipping this DataNode";
                            printOut(logMessage, debug);
                            putWarningMessageToLogfile(logMessage);
                            logMessage = "";
                            // A DataNode with an empty response is skipped; the other hosts
                            // still report.
                            continue;
                        } else {
                            System.out.println(entity + " ::responseDataNodeString::" + responseDataNodeString);
                            ArrayList dataNodeData = getDataNodeData(responseDataNodeString);
                            // An empty list, returned when no DataNodeActivity bean is found, adds
                            // nothing for that node.
                            if (dataNodeData != null && dataNodeData.size() > 0) {
                                String hostName = (String) dataNodeData.get(0);
                                dataNodeHash.put(hostName, dataNodeData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dataNodeHash != null && dataNodeHash.size() > 0) {

                    Enumeration hostNames = dataNodeHash.keys();
                    while (hostNames.hasMoreElements()) {

                        String hostName = (String) hostNames.nextElement();
                        ArrayList currList = (ArrayList) dataNodeHash.get(hostName);

                        if (currList == null || currList.size() == 0) {
                            continue;
                        }

                        // No snapshot exists yet, either on the first cycle or because the
                        // previous cycle collected no hosts. Each host gets measureCount -5
                        // placeholders, and its counters are only remembered for next time.
                        if (prevDatNodOpHash == null || prevDatNodOpHash.size() <= 0) {
                            ArrayList measureList = new ArrayList();
                            for (int i = 0; i < measureCount; i++) {
                                measureList.add(new Double(-5));
                            }

                            addNewMeasure(hostName, measureList);
                            continue;
                        }

                        ArrayList prevList = (ArrayList) prevDatNodOpHash.get(hostName);
                        // A host missing from the last snapshot gets no measures this cycle; it
                        // will have a previous entry next time.
                        if (prevList == null || prevList.size() == 0) {
                            continue;
                        }

                        // Reset per host so no value from the previous host can carry into this
                        // one's measures.
                        dnBlockNrOps = 0.0;
                        dnBlockACt = 0.0;
                        dnBlockIBlockNoops = 0.0;
                        dnBlockIBlockAct = 0.0;
                        dnBlockCacheNoOps = 0.0;
                        dnBlockCacheACt = 0.0;

                        double prvDnBlockNrOps = 0.0;
                        double prvDnBlockIBlockNoops = 0.0;
                        double prvDnBlockCacheNoOps = 0.0;



                        System.out.println(entity + "INFO::" + hostName + " ::currList::" + currList);
                        System.out.println(entity + "INFO::" + hostName + " ::prevList::" + prevList);
                        // Index layout from getDataNodeData: 0 is the host name, 1/2 are block
                        // report ops and average time, 3/4 incremental block reports, 5/6 cache
                        // reports.
                        dnBlockNrOps = ((Double) currList.get(1)).doubleValue();
                        dnBlockACt = ((Double) currList.get(2)).doubleValue();

                        dnBlockIBlockNoops = ((Double) currList.get(3)).doubleValue();
                        dnBlockIBlockAct = ((Double) currList.get(4)).doubleValue();

                        dnBlockCacheNoOps = ((Double) currList.get(5)).doubleValue();
                        dnBlockCacheACt = ((Double) currList.get(6)).doubleValue();

                        prvDnBlockNrOps = ((Double) prevList.get(1)).doubleValue();

                        prvDnBlockIBlockNoops = ((Double) prevList.get(3)).doubleValue();

                        prvDnBlockCacheNoOps = ((Double) prevList.get(5)).doubleValue();

                        // Only the cumulative op counters are passed through getDiff with their
                        // previous values; the average times are used as read.
                        double dnBloReportNrOpsDiff = getDiff(dnBlockNrOps, prvDnBlockNrOps);
                        double dnBloIBlockRepoNrOpsDiff = getDiff(dnBlockIBlockNoops, prvDnBlockIBlockNoops);
                        double dnBloCacRepoNrOpsDiff = getDiff(dnBlockCacheNoOps, prvDnBlockCacheNoOps);

                        // Example: a difference of 60 block reports over a timeSinceLastTest of 30
                        // gives 2.0 per second.
                        double dnBloReportNrOpsDiffInSec = measurePerSecCalc(dnBloReportNrOpsDiff);
                        double dnBloIBlockRepoNrOpsDiffInSec = measurePerSecCalc(dnBloIBlockRepoNrOpsDiff);
                        double dnBloCacRepoNrOpsDiffInSec = measurePerSecCalc(dnBloCacRepoNrOpsDiff);

                        // With no new reports in the interval, the average time is reported as 0
                        // instead of the value read from the DataNode.
                        if (dnBloReportNrOpsDiff == 0) {
                            dnBlockACt = 0;
                        }

                        if (dnBloIBlockRepoNrOpsDiff == 0) {
                            dnBlockIBlockAct = 0;
                        }

                        if (dnBloCacRepoNrOpsDiff == 0) {
                            dnBlockCacheACt = 0;
                        }
                        // Nine values, repeated for block, incremental and cache reports: count
                        // difference, per-second rate, average time.
                        ArrayList MeasureList = new ArrayList();
                        MeasureList.add(new Double(dnBloReportNrOpsDiff));
                        MeasureList.add(new Double(dnBloReportNrOpsDiffInSec));
                        MeasureList.add(new Double(dnBlockACt));
                        MeasureList.add(new Double(dnBloIBlockRepoNrOpsDiff));
                        MeasureList.add(new Double(dnBloIBlockRepoNrOpsDiffInSec));
                        MeasureList.add(new Double(dnBlockIBlockAct));
                        MeasureList.add(new Double(dnBloCacRepoNrOpsDiff));
                        MeasureList.add(new Double(dnBloCacRepoNrOpsDiffInSec));
                        MeasureList.add(new Double(dnBlockCacheACt));
                        System.out.println(entity + "INFO::" + hostName + " ::MeasureLsit::" + MeasureList);
                        addNewMeasure(hostName, MeasureList);

                    }
                }
                // Hashtable.clone is shallow, so the snapshot shares the lists. It is taken even
                // when dataNodeHash is empty, in which case the next cycle sends placeholders for
                // every host again.
                prevDatNodOpHash = (Hashtable) dataNodeHash.clone();
                System.out.println(entity + "INFO::" + info + " ::prevDatNodOpHash::" + prevDatNodOpHash);
            }
        } catch (Exception e) {
            // Any failure not caught per node, such as a failed cast on a list element, is logged
            // with the target details. The cycle ends without updating prevDatNodOpHash.
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
        }

    }

    /**
     * Finds the bean named Hadoop:service=NameNode,name=NameNodeInfo and parses its LiveNodes
     * attribute as a second JSON document, mapping each key to that entry's infoAddr. Returns null
     * for blank input. Otherwise it returns a table that is empty when the bean is missing, or
     * partial when parsing fails midway, since the exception is caught and logged.
     */
    private Hashtable getNameNodeData(String inputDataFromJMCrawl) {
        if (inputDataFromJMCrawl == null || inputDataFromJMCrawl.trim().length() == 0) {
            return null;
        }
        Hashtable nameNodeHash = new Hashtable();

        String actionName = "[getNameNodeData] : ";

        JSONObject obj = null;
        //Parsing all Outputs
        try {

            JSONParser parser = new JSONParser();
            obj = (JSONObject) parser.parse(inputDataFromJMCrawl);
            JSONArray parentArr = (JSONArray) obj.get("beans");
            JSONObject childObt = null;
            String name = "";
            for (int i = 0; i < parentArr.size(); i++) {
                childObt = (JSONObject) parentArr.get(i);
                name = getValueFromJSONObject(childObt, "name");
                // Case-insensitive exact match; the loop stops at the first matching bean.
                if (name.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeInfo")) {
                    String onlyNodes = getValueFromJSONObject(childObt, "LiveNodes").trim();
                    System.out.println("liveDataNodes::" + onlyNodes);
                    JSONObject snglobj = null;
                    // LiveNodes is read as a string value, so it needs its own parse with the same
                    // parser.
                    snglobj = (JSONObject) parser.parse(onlyNodes);
                    Set liveNodesSet = snglobj.keySet();
                    System.out.println("KEY::" + liveNodesSet);
                    Iterator keyIterat = liveNodesSet.iterator();
                    String key = "";
                    while (keyIterat.hasNext()) {
                        key = (String) keyIterat.next();
                        JSONObject keyObj = (JSONObject) snglobj.get(key);
                        String infoAddr = getValueFromJSONObject(keyObj, "infoAddr");
                        System.out.println("infoAddr::" + infoAddr);
                        nameNodeHash.put(key, infoAddr);
                    }
                    break;
                }
            } // end of for
        } catch (Exception e1) {
            logMessage = actionName + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, e1);
            logMessage = "";
            e1.printStackTrace();
        }
        printOut(actionName + "  Output Hashtable :" + nameNodeHash);
        return nameNodeHash;
    }

    /**
     * Takes the first bean whose name contains DataNodeActivity and returns host name, block
     * report ops and average time, incremental ops and average time, cache ops and average time.
     * Returns null for blank input, and an empty list when no bean matches or parsing throws
     * before the values are added.
     */
    private ArrayList getDataNodeData(String inputDataFromJMCrawl) {
        if (inputDataFromJMCrawl == null || inputDataFromJMCrawl.trim().length() == 0) {
            return null;
        }
        ArrayList dataNodeDetList = new ArrayList();

        String actionName = "[getDataNodeData] : ";

        JSONObject obj = null;
        //Parsing all Outputs
        try {

            JSONParser parser = new JSONParser();
            obj = (JSONObject) parser.parse(inputDataFromJMCrawl);
            JSONArray parentArr = (JSONArray) obj.get("beans");
            JSONObject childObt = null;
            String name = "";
            double DataNodeBlockReportNumOps = 0.0;
            double DataNodeBlockReportAvgTime = 0.0;
            double DataNodeIncrementalBlockReportNumOps = 0.0;
            double DataNodeIncrementalBlockReportAvgTime = 0.0;
            double DataNodeCacheReportNumOps = 0.0;
            double DataNodeCacheReportAvgTime = 0.0;
            String fildSystemMetric = "DataNodeActivity";
            for (int i = 0; i < parentArr.size(); i++) {
                childObt = (JSONObject) parentArr.get(i);
                name = getValueFromJSONObject(childObt, "name");
                // Substring match, unlike the exact case-insensitive match used for the
                // NameNodeInfo bean.
                if (name.indexOf(fildSystemMetric) > -1) {
                    String hostName = getValueFromJSONObject(childObt, "tag.Hostname").trim();
                    DataNodeBlockReportNumOps = getDoubleValue(getValueFromJSONObject(childObt, "BlockReportsNumOps"));
                    DataNodeBlockReportAvgTime = getDoubleValue(getValueFromJSONObject(childObt, "BlockReportsAvgTime"));

                    DataNodeIncrementalBlockReportNumOps = getDoubleValue(getValueFromJSONObject(childObt, "IncrementalBlockReportsNumOps"));
                    DataNodeIncrementalBlockReportAvgTime = getDoubleValue(getValueFromJSONObject(childObt, "IncrementalBlockReportsAvgTime"));

                    DataNodeCacheReportNumOps = getDoubleValue(getValueFromJSONObject(childObt, "CacheReportsNumOps"));
                    DataNodeCacheReportAvgTime = getDoubleValue(getValueFromJSONObject(childObt, "CacheReportsAvgTime"));

                    // All values are read before the first add, so the list ends up either empty
                    // or complete with seven elements.
                    dataNodeDetList.add(hostName);
                    dataNodeDetList.add(new Double(DataNodeBlockReportNumOps));
                    dataNodeDetList.add(new Double(DataNodeBlockReportAvgTime));
                    dataNodeDetList.add(new Double(DataNodeIncrementalBlockReportNumOps));
                    dataNodeDetList.add(new Double(DataNodeIncrementalBlockReportAvgTime));
                    dataNodeDetList.add(new Double(DataNodeCacheReportNumOps));
                    dataNodeDetList.add(new Double(DataNodeCacheReportAvgTime));
                    break;
                }
            } // end of for
        } catch (Exception e1) {
            logMessage = actionName + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, e1);
            logMessage = "";
            e1.printStackTrace();
        }

        printOut(actionName + "  dataNodeDetList:" + dataNodeDetList);
        return dataNodeDetList;
    }

    /**
     * Turns a count difference into a per-second rate only when both the difference and
     * timeSinceLastTest are positive. Otherwise it returns the difference unchanged, so 0 stays 0
     * and a negative getDiff result passes through. Example: 45 over 15 seconds gives 3.0; 45 with
     * timeSinceLastTest 0 gives 45.
     */
    private double measurePerSecCalc(double dnBloReportNrOpsDiff) {
        double dnBloReportNrOpsDiffInSec = 0.0;
        if (timeSinceLastTest > 0.0) {
            if (dnBloReportNrOpsDiff > 0.0) {
                dnBloReportNrOpsDiffInSec = dnBloReportNrOpsDiff / timeSinceLastTest;
            } else {
                dnBloReportNrOpsDiffInSec = dnBloReportNrOpsDiff;
            }
        } else {
            dnBloReportNrOpsDiffInSec = dnBloReportNrOpsDiff;
        }
        return dnBloReportNrOpsDiffInSec;
    }

    /**
     * Standalone run of five cycles 30 seconds apart: the first sends placeholders and later ones
     * can report differences. Exceptions in a cycle, including an interrupted sleep, are ignored.
     */
    public static void main(String[] args) {
        HdpDataNodOpTest hdpDataNodOpTest = new HdpDataNodOpTest(args);
        for (int i = 0; i < 5; i++) {
            try {
                hdpDataNodOpTest.computeMeasures(new Hashtable());
                Thread.sleep(30000);
            } catch (Exception e) {
            }
        }
    }
}
