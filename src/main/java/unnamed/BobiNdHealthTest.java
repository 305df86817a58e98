/*
 * Reads the Health State attribute of the topology node named nodeName and records it as a
 * single-value measure row. getAttrs returns one attribute table per matching key. For each key
 * the value is read through getHashtableData and turned into a double, with -5.0 for a missing or
 * unusable value. computeMeasures records the rows, while main runs offline and only prints them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiNdHealthTest extends BobiBase {

    private static final int NODE_HEALTH_STATUS_MEASURE_COUNT = 1;
    private static final String TOPOLOGY_TYPE = "EnterpriseNodes";
    private static final ArrayList attrArrayList = new ArrayList();
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {

        attrArrayList.add("Health State");
        for (int i = 0; i < NODE_HEALTH_STATUS_MEASURE_COUNT; i++) {
            // One -5.0 per measure, added when getAttrs returns nothing.
            dummymeasureArrayList.add(new Double(-5.0));
        }
    }

    public BobiNdHealthTest(String[] args) {
        super(args);

        this.setMeasureCount(NODE_HEALTH_STATUS_MEASURE_COUNT);
    }

    public void debugComputeMeasures(Hashtable previousSnap, boolean offlineTest) {
        Hashtable currentSnap = null;
        printOut("Node name :" + nodeName);
        // For nodeName n1 the filter is Topology:name=n1,type=EnterpriseNodes, an exact name with
        // no wildcard.
        String queryFilter = new StringBuilder().append("Topology:name=").append(nodeName).append(",type=")
                .append(TOPOLOGY_TYPE)
                .toString();
        printOut("Query Filter :" + queryFilter);

        Hashtable agdata = getAttrs(queryFilter, attrArrayList);
        if (agdata != null && agdata.size() != 0 && !agdata.isEmpty()) {
            Hashtable attrData = null;
            String key = null;
            Double get = null;
            for (Enumeration e = agdata.keys(); e.hasMoreElements();) {
                key = (String) e.nextElement();

                attrData = (Hashtable) agdata.get(key);
                ArrayList measureArrayList = new ArrayList();
                printOut("Info :" + key);
                for (int i = 0; i < attrArrayList.size(); i++) {
                    String reqAttr = (String) attrArrayList.get(i);
                    double attributeValue = -5.0;
                    try {
                        // A null result or a non-Double value throws here, and the slot keeps
                        // -5.0.
                        get = (Double) getHashtableData(attrData, reqAttr);
                        attributeValue = get.doubleValue();
                    }
                    catch (Exception ex) {
                        attributeValue = -5.0;
                    }
                    measureArrayList.add(new Double(attributeValue));
                }
                // Unlike BobiMDASrvcTest, rows are added without the info key, so several matching
                // keys give several unkeyed rows.
                if (!offlineTest)
                    addNewMeasure(measureArrayList);
                printOut("Info  :" + key + "  ,Measure ArrayList  :" + measureArrayList);
            }
        } else {
            logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
            // Added even in offline mode.
            addNewMeasure(dummymeasureArrayList);
        }
    }

    @Override
    public void computeMeasures(Hashtable previousSnap) {
        debugComputeMeasures(previousSnap, false);
    }

    public static void main(String[] args) {
        BobiNdHealthTest observer = new BobiNdHealthTest(args);
        observer.debugComputeMeasures(new Hashtable(), true);

    }
}
