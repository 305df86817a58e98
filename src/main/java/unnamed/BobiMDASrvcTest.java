/*
 * Collects three numeric attributes for each matching server from getAttrs and records them as one
 * measure row per info key. The query selects servers whose name starts with nodeName and whose
 * type is aps, and each returned key maps to its own attribute table. computeMeasures runs the
 * collection for real, while main runs it with offlineTest set, so rows are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiMDASrvcTest extends BobiBase {

    private static final int MDA_SERVICE_MEASURE_COUNT = 3;
    private static final String SERVER_TYPE = "aps";
    /**
     * The order here fixes the measure order in every row: Session Count, Cube Count, Query Count.
     */
    private static final ArrayList attrArrayList = new ArrayList();
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {
        attrArrayList.add("Session Count");
        attrArrayList.add("Cube Count");
        attrArrayList.add("Query Count");
        for (int i = 0; i < MDA_SERVICE_MEASURE_COUNT; i++) {
            // Fallback row with one -5.0 per measure, added when getAttrs returns nothing.
            dummymeasureArrayList.add(new Double(-5.0));
        }
    }

    public BobiMDASrvcTest(String[] args) {
        super(args);
        setMeasureCount(MDA_SERVICE_MEASURE_COUNT);
        this.isDynamicInfoTest = true;
    }

    public void debugComputeMeasures(Hashtable previousSnap, boolean offlineTest) {
        Hashtable currentSnap = null;
        printOut("Node name :" + nodeName);
        // For nodeName n1 this gives Servers:name=n1*,type=aps, so any name starting with n1
        // matches.
        String queryFilter = new StringBuilder().append("Servers:name=").append(nodeName)
                .append("*,type=")
                .append(SERVER_TYPE)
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
                        // A missing attribute gives null and then a NullPointerException, and a
                        // non-Double value gives a ClassCastException. Either way that slot keeps
                        // -5.0, so every row has three values.
                        get = (Double) attrData.get(reqAttr);
                        attributeValue = get.doubleValue();
                    }
                    catch (Exception ex) {
                        attributeValue = -5.0;
                    }
                    measureArrayList.add(new Double(attributeValue));
                }
                // In offline mode rows are only printed; otherwise each row is passed along with
                // its info key.
                if (!offlineTest)
                    addNewMeasure(key, measureArrayList);
                printOut("Info  :" + key + "  ,Measure ArrayList  :" + measureArrayList);
            }
        } else {
            logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
            // The fallback row is added even when offlineTest is true, and without an info key.
            addNewMeasure(dummymeasureArrayList);
        }
    }

    @Override
    public void computeMeasures(Hashtable previousSnap) {
        debugComputeMeasures(previousSnap, false);
    }

    public static void main(String[] args) {
        BobiMDASrvcTest observer = new BobiMDASrvcTest(args);
        observer.debugComputeMeasures(new Hashtable(), true);
    }

}
