/*
 * Turns the per-node table from getNodeMeasureData into one row per node and submits each through
 * the keyed addNewMeasure form unless localDebug is set. Each node's value is itself a table of
 * labeled settings, read with "-" for any missing label. Hashtable enumeration order is not
 * defined, so rows may be submitted in any order. Any exception is caught and logged, ending the
 * loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handling operation for JEUS Nodes
 */
public class JEUSNode_cf extends JEUSConfBase {

   
    private static final int MEASURE_COUNT = 7;

    public JEUSNode_cf(String[] args) {
        super(args);

    }

    public void computeMeasures(Hashtable collectedResult) {
        debugComputeMeasures(collectedResult, false);
    }

    public void debugComputeMeasures(Hashtable collectedResult, boolean localDebug) {
        String debugLogPrefix = "[debugComputeMeasures] : ";
        try {
            Hashtable nodeHashtable = getNodeMeasureData();
            if (nodeHashtable != null && !nodeHashtable.isEmpty() && nodeHashtable.size() > 0) {
                Enumeration keys = nodeHashtable.keys();
                while (keys != null & keys.hasMoreElements()) {
                    // The key is turned into text and used both to fetch the node's table and to
                    // label the submitted row.
                    String key = "" + keys.nextElement();
                    // A value that is not a Hashtable throws ClassCastException, which lands in
                    // the catch block and skips the remaining nodes.
                    Hashtable nodeData = (Hashtable) nodeHashtable.get(key);
                    ArrayList measure = new ArrayList();
                    String nodeName = nodeData.containsKey("Node Name") ? "" + nodeData.get("Node Name") : "-";
                    String nodeHost = nodeData.containsKey("Host") ? "" + nodeData.get("Host") : "-";
                    String mappedServers = nodeData.containsKey("Mapped Servers") ? "" + nodeData.get("Mapped Servers") : "-";
                    String nodeType = nodeData.containsKey("Node Type") ? "" + nodeData.get("Node Type") : "-";
                    String nodeMgrPort = nodeData.containsKey("NodeManager Port") ? "" + nodeData.get("NodeManager Port") : "-";
                    String nodeSSL = nodeData.containsKey("Use SSL") ? "" + nodeData.get("Use SSL") : "-";

                    // Row order is host, NodeManager port, node type, mapped servers, SSL flag; a
                    // node with only Host set to hostA gives [hostA, -, -, -, -].
                    measure.add(nodeHost);
                    measure.add(nodeMgrPort);
                    measure.add(nodeType);
                    measure.add(mappedServers);
                    measure.add(nodeSSL);
                    printOut(debugLogPrefix + "Inof : " + key + ", measurelist " + measure);
                    if (!localDebug) {
                        addNewMeasure(key, measure);
                    }
                }

            } else {
                printOut(debugLogPrefix + "Jeus Node measure hashtable is null or empty " + nodeHashtable);
            }
        } catch (Exception e) {
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        JEUSNode_cf aJEUSNode = null;
        aJEUSNode = new JEUSNode_cf(args);
        Hashtable tempTable = new Hashtable();
        aJEUSNode.debugComputeMeasures(tempTable, false);
    }
}
