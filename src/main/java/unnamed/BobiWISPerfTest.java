package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Title:Web Intelligence sub Performance Checks
 * Description: This class is responsible for monitoring the process usage of the Web Intelligence servers.
 * Responsible for monitoring ::
 * CPU usage (%)
 * Memory high threshold count
 * Memory max threshold count
 * Virtual memory size (Mb)
 * Number of active threads
 * Current Number of Auditing Events in the Queue
 */
public class BobiWISPerfTest extends BobiBase {

    /**
     * This value reflects the count of Web Intelligence Server Perf Measurments to be spooled.
     */
    private static final int WEB_INTELLIGENCE_SERVER_PERF_MEASURE_COUNT = 6;

    /**
     * This value reflects the type of Bobi system.
     */
    private static final String SERVER_TYPE = "webiserver";

    /**
     * This Map holds the attributes of the previous sample, used to compute the rates.
     */
    public Hashtable prevHash = new Hashtable();

    /**
     * Attribute name for the CPU usage (%).
     */
    private static final String CPU_USAGE_PCT = "CPU usage _%_";

    /**
     * Attribute name for the memory high threshold count.
     */
    private static final String MEMORY_HIGH_THRESHOLD = "Memory high threshold count";

    /**
     * Attribute name for the memory max threshold count.
     */
    private static final String MEMORY_MAX_THRESHOLD = "Memory max threshold count";

    /**
     * Attribute name for the virtual memory size (Mb).
     */
    private static final String VIRTUAL_MEMORY = "Virtual memory size _Mb_";

    /**
     * Attribute name for the number of active threads.
     */
    private static final String ACTIVE_THREADS = "Number of active threads";

    /**
     * Attribute name for the current number of auditing events in the queue.
     */
    private static final String AUDITING_EVENTS_IN_QUEUE = "Current Number of Auditing Events in the Queue";

    /**
     * This ArrayList will has all the attributes to be queried.
     */
    private static final ArrayList attrArrayList = new ArrayList();

    /**
     * This ArrayList holds the placeholder measure values used when no attributes are available.
     */
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {
        attrArrayList.add(BobiWISPerfTest.CPU_USAGE_PCT);
        attrArrayList.add(BobiWISPerfTest.MEMORY_HIGH_THRESHOLD);
        attrArrayList.add(BobiWISPerfTest.MEMORY_MAX_THRESHOLD);
        attrArrayList.add(BobiWISPerfTest.VIRTUAL_MEMORY);
        attrArrayList.add(BobiWISPerfTest.ACTIVE_THREADS);
        attrArrayList.add(BobiWISPerfTest.AUDITING_EVENTS_IN_QUEUE);

        // initializing measure array list with -5.0.
        for (int i = 0; i < BobiWISPerfTest.WEB_INTELLIGENCE_SERVER_PERF_MEASURE_COUNT; i++) {
            BobiWISPerfTest.dummymeasureArrayList.add(new Double(-5.0));
        }
    }

    /**
     * Constructor for the test class.
     * 
     * @param configArgs the configuration arguments passed to test.
     */
    public BobiWISPerfTest(String[] configArgs) {
        super(configArgs);
        // Must match the six values added per server below.
        setMeasureCount(BobiWISPerfTest.WEB_INTELLIGENCE_SERVER_PERF_MEASURE_COUNT);
        isDynamicInfoTest = true;
    }

    /**
     * Queries the attributes and computes the measures.
     * @param hashtable not used.
     * @param isTest Boolean to indicate if it is a test
     */
    public void debugComputeMeasures(Hashtable hashtable, boolean isTest) {

        Hashtable attrs = null;
        ArrayList measurecheckar = new ArrayList();

        printOut("Node name :" + nodeName);
        // The trailing "*" prefix-matches the node name, so several server entries may come back.
        final String filter = "Servers:name=" + nodeName + "*,type=" + BobiWISPerfTest.SERVER_TYPE;
        printOut("Query Filter :" + filter);
        attrs = getAttrs(filter, attrArrayList);
        // Verify the retrieved value

        if (attrs != null && attrs.size() != 0 && !attrs.isEmpty()) {

            Enumeration attrsEnum = attrs.keys();
            double cpuUsagePCT = -5.0;
            double memoryHighThreshold = -5.0;
            double memoryMaxThreshold = -5.0;
            double virtualMemory = -5.0;
            double activeThreads = -5.0;
            double auditingEvents = -5.0;

            while (attrsEnum.hasMoreElements()) {
                ArrayList MeasureArrayList = new ArrayList();
                String info = (String) attrsEnum.nextElement();
                printOut("Info  :" + info);
                Hashtable attrsAttrs = (Hashtable) attrs.get(info);

                virtualMemory = getHashtableData(attrsAttrs, BobiWISPerfTest.VIRTUAL_MEMORY);
                activeThreads = getHashtableData(attrsAttrs, BobiWISPerfTest.ACTIVE_THREADS);
                auditingEvents = getHashtableData(attrsAttrs, BobiWISPerfTest.AUDITING_EVENTS_IN_QUEUE);

                // On the first sample prevHash is empty, so CPU usage and both threshold rates
                // stay at -5.0 even when the server reported them.
                if ((prevHash != null) && (prevHash.size() > 0) && !prevHash.isEmpty()) {

                    Hashtable prevAttrsAttrs = (Hashtable) prevHash.get(info);
                    if ((prevAttrsAttrs == null) || (prevAttrsAttrs.size() == 0) || prevAttrsAttrs.isEmpty()) {
                        // A server with no previous sample is skipped entirely, so it gets no row
                        // in this pass.
                        continue;
                    }

                    if ((attrsAttrs == null) || (attrsAttrs.size() == 0) || attrsAttrs.isEmpty()) {
                        continue;
                    }
                    // CPU usage is read only once a previous sample exists, so it is tied to the
                    // rate path even though it is not a difference.
                    cpuUsagePCT = getHashtableData(attrsAttrs, BobiWISPerfTest.CPU_USAGE_PCT);

                    double currMemoryHighThreshold = getHashtableData(attrsAttrs, BobiWISPerfTest.MEMORY_HIGH_THRESHOLD);
                    double prevMemoryHighThreshold = getHashtableData(prevAttrsAttrs, BobiWISPerfTest.MEMORY_HIGH_THRESHOLD);

                    double currMemoryMaxThreshold = getHashtableData(attrsAttrs, BobiWISPerfTest.MEMORY_MAX_THRESHOLD);
                    double prevMemoryMaxThreshold = getHashtableData(prevAttrsAttrs, BobiWISPerfTest.MEMORY_MAX_THRESHOLD);

                    // The threshold counts are cumulative; the difference between samples is
                    // divided by the interval to give a rate.
                    double memoryHighThresholdDiff = (currMemoryHighThreshold - prevMemoryHighThreshold);
                    double memoryMaxThresholdDiff = (currMemoryMaxThreshold - prevMemoryMaxThreshold);

                    if (isTest) {
                        // A divisor of 1 in test runs makes each rate equal the raw difference.
                        timeSinceLastTest = 1;
                    }

                    if (debug) {
                        printOut("currCPUUsagePCT  :" + cpuUsagePCT);
                        printOut("currMemoryHighThreshold  :" + currMemoryHighThreshold);
                        printOut("prevMemoryHighThreshold  :" + prevMemoryHighThreshold);
                        printOut("currMemoryMaxThreshold  :" + currMemoryMaxThreshold);
                        printOut("prevMemoryMaxThreshold  :" + prevMemoryMaxThreshold);
                        printOut("memoryHighThreshold :" + memoryHighThresholdDiff);
                        printOut("memoryMaxThreshold  :" + memoryMaxThresholdDiff);
                    }

                    // A decreasing counter yields -5.0 instead of a negative rate. For example, 7
                    // then 4 reports -5.0, while 4 then 10 with an interval of 2 gives 3.0.
                    if (memoryHighThresholdDiff < 0) {
                        memoryHighThresholdDiff = -5.0;
                        memoryHighThreshold = -5.0;
                    }
                    else {
                        memoryHighThreshold = (memoryHighThresholdDiff / timeSinceLastTest);
                        memoryHighThreshold = roundDouble(memoryHighThreshold, 2);
                    }
                    if (memoryMaxThresholdDiff < 0) {
                        memoryMaxThresholdDiff = -5.0;
                        memoryMaxThreshold = -5.0;
                    }
                    else {
                        memoryMaxThreshold = (memoryMaxThresholdDiff / timeSinceLastTest);
                        memoryMaxThreshold = roundDouble(memoryMaxThreshold, 2);
                    }

                    // for testing
                    if (isTest || debug) {
                        printOut("cpuUsagePCT :" + cpuUsagePCT);
                        printOut("Memory High Threshold Rate  :" + memoryHighThreshold);
                        printOut("Memory Max Threshold Rate   :" + memoryMaxThreshold);
                    }
                }
                // Fixed slot order: CPU, high-threshold rate, max-threshold rate, virtual memory,
                // threads, audit queue.
                MeasureArrayList.add(new Double(cpuUsagePCT));
                MeasureArrayList.add(new Double(memoryHighThreshold));
                MeasureArrayList.add(new Double(memoryMaxThreshold));
                MeasureArrayList.add(new Double(virtualMemory));
                MeasureArrayList.add(new Double(activeThreads));
                MeasureArrayList.add(new Double(auditingEvents));

                printOut("Info :" + info + "  MeasureArrayList  :" + MeasureArrayList);
                if (!isTest) {
                    addNewMeasure(info, MeasureArrayList);
                }

                // Resets the carried-over values before the next server; activeThreads and
                // auditingEvents are overwritten on every pass anyway.
                cpuUsagePCT = -5.0;
                memoryHighThreshold = -5.0;
                memoryMaxThreshold = -5.0;
                memoryHighThreshold = -5.0;
                memoryMaxThreshold = -5.0;
                virtualMemory = -5.0;
            }
            // copy the current hashtable is previous hashtable
            prevHash = attrs;
        } // close for the if part check if the attrs hashtable should should valid
        // Else set the Logging entry into Error Log and Add the measure aarylist placeholder values
        else {
            this.logToErrorFile("WARNING", this.reportingName + ":" + this.entity, "Attributes data hashtable value is null");
            // Six placeholders without a server key; prevHash is not updated, so the previous
            // baseline is kept.
            addNewMeasure(BobiWISPerfTest.dummymeasureArrayList);
        }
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
     * @param argv Arguements
     */
    public static void main(String[] argv) {
        BobiWISPerfTest Bobiperftest = new BobiWISPerfTest(argv);
        int count = 0;
        int limit = 3;
        while (count < limit) {
            ++count;
            Bobiperftest.debugComputeMeasures(new Hashtable(), true);
            try {
                Thread.sleep(1000 * 5);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

} // End of Class
