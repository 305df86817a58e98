/*
 * Reads health and thread attributes of file repository server instances on this node, records
 * four measures per instance, and notes the process id of each instance whose health state is
 * below 3. debugComputeMeasures queries getAttrs with a name-prefix filter and reads values
 * through getHashtableData. It maps the running state through getServerRunningState and adds each
 * row unless in test mode. The PID notes pile up in fileRepositoryServerHealthStHT until freeTest
 * replaces the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiFSvrStTest extends BobiBase{
    private static final int FILE_REPOSITORY_SERVER_STATUS_MEASURE_COUNT = 4;
    private static final String SERVER_TYPE = "fileserver";
    /**
     * Maps an instance name to a one-element list holding its PID text; it is filled only for
     * instances whose health state is below 3.
     */
    public Hashtable fileRepositoryServerHealthStHT = new Hashtable();
    private static final String HEALTH_STATE = "Health State";
    private static final String SERVER_RUNNING_STATE = "Server Running State";
    private static final String SERVER_ENABLED_STATE = "Server Enabled State";
    private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
    private static final String PID = "PID";

    /**
     * Five names are requested; PID is not a measure and is read only for unhealthy instances.
     */
    private static final ArrayList attrArrayList = new ArrayList();
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {
        attrArrayList.add(HEALTH_STATE);
        attrArrayList.add(SERVER_RUNNING_STATE);
        attrArrayList.add(SERVER_ENABLED_STATE);
        attrArrayList.add(BUSY_SERVER_THREADS);
        attrArrayList.add(PID);

        // Holds four -5 values, one per measure, not one per requested attribute.
        for (int i = 0; i < FILE_REPOSITORY_SERVER_STATUS_MEASURE_COUNT; i++)
            dummymeasureArrayList.add(new Double(-5.0));
    }


    public BobiFSvrStTest(String args[]) {
        super(args);

        setMeasureCount(FILE_REPOSITORY_SERVER_STATUS_MEASURE_COUNT);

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

            // Recorded without an instance name, and regardless of testOnly.
            addNewMeasure(dummymeasureArrayList);

            return;
        }

        //get data
        Enumeration<String> e1 = attributesDataHashtable.keys();

        Hashtable dataHashtable = null;

        while(e1.hasMoreElements())
        {

            String instanceName = e1.nextElement();

            dataHashtable = attributesDataHashtable.get(instanceName);
            ArrayList attributeDataArrayList = new ArrayList();
            ArrayList diagnosticMsgArrayList = null;
            String tmpPIDStr = null;

            double tmpHealthStateVal = -5;
            double tmpServerRState = -5;
            double tmpServerEState = -5;
            double tmpBusySrvThrVal = -5;
            boolean addinstanceData = false;

            printOut("Info :" + instanceName );


            tmpHealthStateVal = getHashtableData(dataHashtable, HEALTH_STATE);

            tmpServerRState = getHashtableData(dataHashtable, SERVER_RUNNING_STATE);
            // The raw value is replaced by the state getServerRunningState derives from it.
            tmpServerRState = getServerRunningState(tmpServerRState);

            tmpServerEState = getHashtableData(dataHashtable, SERVER_ENABLED_STATE);
            tmpBusySrvThrVal = getHashtableData(dataHashtable, BUSY_SERVER_THREADS);

            // Row order is health, running state, enabled state and busy threads, matching the
            // first four requested attributes.
            attributeDataArrayList.add(new Double(tmpHealthStateVal));
            attributeDataArrayList.add(new Double(tmpServerRState));
            attributeDataArrayList.add(new Double(tmpServerEState));
            attributeDataArrayList.add(new Double(tmpBusySrvThrVal));

            // A health state below 3, such as 2, counts as unavailable and leads to the PID
            // lookup.
            if(tmpHealthStateVal < 3)
            {
                // instance unavailable
                //get the PID
                addinstanceData = true;
                double tmpPIDVal = -5;
                tmpPIDVal = getHashtableData(dataHashtable, PID);

                tmpPIDStr = "-";

                // A negative PID such as -5 becomes "-". A valid one is concatenated as a double,
                // so 4321 becomes "4321.0".
                if (tmpPIDVal < 0 )
                    tmpPIDStr = "-";
                else
                    tmpPIDStr = "" + tmpPIDVal;

            }

            if (addinstanceData == true) {

                diagnosticMsgArrayList = new ArrayList();
                diagnosticMsgArrayList.add(tmpPIDStr);
                // Overwrites any earlier note for this instance; entries for instances that
                // recover are not removed here.
                fileRepositoryServerHealthStHT.put(instanceName, diagnosticMsgArrayList);
                printOut("Info  :" + instanceName + "  ,DD ArrayList  :" + diagnosticMsgArrayList);
            }

            if (testOnly == false)
                addNewMeasure(instanceName, attributeDataArrayList);

            printOut("Info  :" + instanceName + "  ,Measure ArrayList  :" + attributeDataArrayList);

        }
        return;

    }

    public void freeTest() {
        // Discards all PID notes gathered since the last call.
        fileRepositoryServerHealthStHT = new Hashtable();
    }

    public void computeMeasures(Hashtable paramHashtable) {
        debugComputeMeasures(paramHashtable, false);
    }

    public static void main(String args[])  {

        BobiFSvrStTest  obejct = new BobiFSvrStTest(args);

        Hashtable          paramHashtable = new Hashtable();
        obejct.debugComputeMeasures(paramHashtable, true);

    }
}
