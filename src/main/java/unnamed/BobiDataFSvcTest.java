/*
 * Queries the data federation service servers whose name starts with this node's name and turns
 * five of their attributes into one row of numeric measures per server instance.
 * debugComputeMeasures builds the query filter, fetches the attributes with getAttrs, and replaces
 * any missing or non-numeric value with -5. It hands each row to addNewMeasure unless running in
 * test mode. computeMeasures is the non-test entry point, and main runs one test pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiDataFSvcTest extends BobiBase {

    private static final int DATA_FEDERATION_SERVICE_MEASURE_COUNT = 5;
    private static final String SERVER_TYPE = "aps";
    private static final String DFS_AVAILABILITY = "Data Federation Service is available";

    /**
     * Attribute names requested from getAttrs; their order fixes the column order of every measure
     * row.
     */
    private static final ArrayList attrArrayList = new ArrayList();
    /**
     * Fallback row of -5 per measure, used when the query returns nothing.
     */
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {
        attrArrayList.add(DFS_AVAILABILITY);
        attrArrayList.add("Number of Connections");
        attrArrayList.add("Number of Active Threads");
        attrArrayList.add("Number of Loaded Connectors");
        attrArrayList.add("Number of Active Connections to Loaded Connectors");


        // Builds exactly DATA_FEDERATION_SERVICE_MEASURE_COUNT entries, so the fallback row
        // matches the measure count set in the constructor.
        for (int i = 0; i < DATA_FEDERATION_SERVICE_MEASURE_COUNT; i++)
            dummymeasureArrayList.add(new Double(-5.0));
    }


    public BobiDataFSvcTest(String args[]) {
        super(args);

        setMeasureCount(DATA_FEDERATION_SERVICE_MEASURE_COUNT);

        isDynamicInfoTest = true;

    }

    public void debugComputeMeasures(Hashtable paramHashtable, boolean testOnly)  {

        char[]                                  buf = null;
        String                                  objFilter = null;
        Hashtable<String, Hashtable>            attributesDataHashtable = null;


        printOut("Node name :" + nodeName);
        //Add filter
        objFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE ;
        printOut("Query Filter :" + objFilter);
        attributesDataHashtable = getAttrs(objFilter, attrArrayList);

        if ((attributesDataHashtable == null) || (attributesDataHashtable.size() == 0) || (attributesDataHashtable.isEmpty())) {
            logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");

            // This row is recorded without an instance name, and it is recorded even when testOnly
            // is true.
            addNewMeasure(dummymeasureArrayList);

            return;
        }

        //get data
        Enumeration<String> e1 = attributesDataHashtable.keys();

        Hashtable dataHashtable = null;

        while(e1.hasMoreElements())
        {

            // Hashtable enumeration order is unspecified, so instances are reported in no fixed
            // order.
            String instanceName = e1.nextElement();

            dataHashtable = attributesDataHashtable.get(instanceName);
            ArrayList attributeDataArrayList = new ArrayList();

            printOut("Info :" + instanceName );

            try {
                // If the value is absent, Hashtable.put rejects the null and throws; if it is not
                // a Double, the cast throws. Either way the catch stores -5.0.
                dataHashtable.put(DFS_AVAILABILITY, (Double)dataHashtable.get(DFS_AVAILABILITY));
            }
            catch (Exception e) {
                dataHashtable.put(DFS_AVAILABILITY, new Double(-5.0));
            }

            //get the current value of each attribute, -5 if missing
            for (int i = 0; i < attrArrayList.size(); i++)
            {
                String oName = (String)  attrArrayList.get(i);
                double tmpVal = -5;

                try {
                    // A missing attribute gives null, so doubleValue throws and the catch leaves
                    // -5.
                    Double dataD = (Double) dataHashtable.get(oName);
                    tmpVal = dataD.doubleValue();
                }
                catch (Exception ex) {
                    tmpVal = -5;
                }
                attributeDataArrayList.add(new Double(tmpVal));
            }

            // In test mode the row is only printed, not recorded.
            if (testOnly == false)
                addNewMeasure(instanceName, attributeDataArrayList);

            printOut("Info  :" + instanceName + "  ,Measure ArrayList  :" + attributeDataArrayList);

        }
        return;

    }


    public void computeMeasures(Hashtable paramHashtable) {
        debugComputeMeasures(paramHashtable, false);
    }

    public static void main(String args[])  {

        BobiDataFSvcTest obejct = new BobiDataFSvcTest(args);

        Hashtable          paramHashtable = new Hashtable();
        obejct.debugComputeMeasures(paramHashtable, true);

    }

}
