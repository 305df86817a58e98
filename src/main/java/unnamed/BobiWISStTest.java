package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Title:Web Intelligence Status Checks
 * Description: This class is responsible for monitoring the status of the Web Intelligence servers.
 * Responsible for monitoring ::
 * Health State
 * Server Running State
 * Server Enabled State
 * Busy Server Threads
 * PID
 */
public class BobiWISStTest extends BobiBase {

    /**
     * This value reflects the count of Web Intelligence Server Status Measurments to be spooled.
     */
    private static final int WEB_INTELLIGENCE_SERVER_STATUS_MEASURE_COUNT = 4;

    /**
     * This value reflects the type of Bobi system.
     */
    private static final String SERVER_TYPE = "webiserver";

    /**
     * This Map holds the PID details of the servers whose health state is below 3.
     */
    public Hashtable wIServerHealthStHT = new Hashtable();

    /**
     * Attribute name for the health state.
     */
    private static final String HEALTH_STATE = "Health State";

    /**
     * Attribute name for the server running state.
     */
    private static final String SERVER_RUNNING_STATE = "Server Running State";

    /**
     * Attribute name for the server enabled state.
     */
    private static final String SERVER_ENABLED_STATE = "Server Enabled State";

    /**
     * Attribute name for the busy server threads.
     */
    private static final String BUSY_SERVER_THREADS = "Busy Server Threads";

    /**
     * Attribute name for the PID.
     */
    private static final String PID = "PID";

    /**
     * This ArrayList will has all the attributes to be queried.
     */
    private static final ArrayList attrArrayList = new ArrayList();

    /**
     * This ArrayList will holds the Replacement values.
      */
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {
        attrArrayList.add(BobiWISStTest.HEALTH_STATE);
        attrArrayList.add(BobiWISStTest.SERVER_RUNNING_STATE);
        attrArrayList.add(BobiWISStTest.SERVER_ENABLED_STATE);
        attrArrayList.add(BobiWISStTest.BUSY_SERVER_THREADS);
        attrArrayList.add(BobiWISStTest.PID);

        // initializing measure array list with -5.0.
        for (int i = 0; i < BobiWISStTest.WEB_INTELLIGENCE_SERVER_STATUS_MEASURE_COUNT; i++) {
            BobiWISStTest.dummymeasureArrayList.add(new Double(-5.0));
        }
    }

    /**
     * Constructor for the test class.
     * 
     * @param configArgs the configuration arguments passed to test.
     */
    public BobiWISStTest(String[] configArgs) {
        super(configArgs);
        // Four measures are spooled; PID is queried but goes only into wIServerHealthStHT, not
        // into the measure row.
        setMeasureCount(BobiWISStTest.WEB_INTELLIGENCE_SERVER_STATUS_MEASURE_COUNT);
        isDynamicInfoTest = true;
    }

    /**
     * Queries the attributes and computes the measures.
     * @param hashtable not used.
     * @param isTest Boolean to indicate if it is a test
     */
    public void debugComputeMeasures(Hashtable hashtable, boolean isTest) {

        Hashtable attrs = null;
        printOut("Node name :" + nodeName);
        final String filter = "Servers:name=" + nodeName + "*,type=" + BobiWISStTest.SERVER_TYPE;
        printOut("Query Filter :" + filter);
        attrs = getAttrs(filter, attrArrayList);
        // Verify the retrieved value
        if (attrs != null && attrs.size() != 0 && !attrs.isEmpty()) {

            Enumeration attrsEnum = attrs.keys();

            while (attrsEnum.hasMoreElements()) {
                String info = (String) attrsEnum.nextElement();
                Hashtable attrsAttrs = (Hashtable) attrs.get(info);
                // Declared inside the loop, so no value leaks from one server to the next.
                double healthState = -5.0;
                double serverEnabledState = -5.0;
                double serverRunningState = -5.0;
                double busyServerThreads = -5.0;
                double pid = -5.0;
                String pidStr = null;
                ArrayList DDArrayList = null;
                ArrayList MeasureArrayList = new ArrayList();

                printOut("Info :" + info);

                healthState = getHashtableData(attrsAttrs, BobiWISStTest.HEALTH_STATE);
                // The raw running state is passed through getServerRunningState before it is
                // spooled.
                serverRunningState = getServerRunningState(getHashtableData(attrsAttrs, BobiWISStTest.SERVER_RUNNING_STATE));
                serverEnabledState = getHashtableData(attrsAttrs, BobiWISStTest.SERVER_ENABLED_STATE);
                busyServerThreads = getHashtableData(attrsAttrs, BobiWISStTest.BUSY_SERVER_THREADS);
                MeasureArrayList.add(new Double(healthState));
                MeasureArrayList.add(new Double(serverRunningState));
                MeasureArrayList.add(new Double(serverEnabledState));
                MeasureArrayList.add(new Double(busyServerThreads));

                // for a health state below 3, get the PID of the server
                if (healthState < 3) {
                    pid = getHashtableData(attrsAttrs, BobiWISStTest.PID);
                    pidStr = "-";
                    // A negative or missing PID is recorded as "-"; otherwise the double is turned
                    // into text, so 1234 becomes "1234.0".
                    if (pid < 0) {
                        pidStr = "-";
                    }
                    else {
                        pidStr = pid + "";
                    }
                }

                // DD Info : record the PID for a health state below 3
                if (healthState < 3) {

                    // pidStr is always set when health is below 3, so this check always passes
                    // here and stays null otherwise.
                    if (pidStr != null && pidStr.trim().length() > 0) {
                        DDArrayList = new ArrayList();
                        DDArrayList.add(pidStr);
                        // Entries stay keyed by server until freeTest replaces the table; a server
                        // that recovers keeps its old entry until then.
                        this.wIServerHealthStHT.put(info, DDArrayList);
                        printOut("Info  :" + info + "  ,DD ArrayList  :" + DDArrayList);
                    }
                }
                if (!isTest) {
                    addNewMeasure(info, MeasureArrayList);
                }
                printOut("Info  :" + info + "  ,Measure ArrayList  :" + MeasureArrayList);
            }
        } // close for the if part check if the attrs hashtable should should valid
        // Else set the Logging entry into Error Log and Add the measure aarylist placeholder values
        else {
            this.logToErrorFile("WARNING", this.reportingName + ":" + this.entity, "Attributes data hashtable value is null");
            // Four placeholders without a server key when the query returns nothing.
            addNewMeasure(BobiWISStTest.dummymeasureArrayList);
        }
    }

    /**
     * Clears the collected health details.
     */
    @Override
    public void freeTest() {
        // Replaces the table rather than clearing it, so anyone still holding the old reference
        // keeps the old entries.
        wIServerHealthStHT = new Hashtable();
    }

    /**
     * Computes the measures for this sample.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {

        debugComputeMeasures(hashtable, false);
    }

    /**
     * Test Main Method
     * @param argv Arguments
     */
    public static void main(String[] argv) {
        BobiWISStTest Bobiperftest = new BobiWISStTest(argv);

        // Runs a single sample, since status needs no previous sample to compare against.
        Bobiperftest.debugComputeMeasures(new Hashtable(), true);
    }

} // End of Class
