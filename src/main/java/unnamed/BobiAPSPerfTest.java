/*
 * Collects performance figures, once per pass, for each adaptive processing server whose name
 * starts with the node name. debugComputeMeasures queries the attributes listed in attrArrayList
 * and reads each server's sub-table. It derives a free-memory percentage, plus per-interval rates
 * for full GCs and audit events found by comparing against the previous pass's table in prevHash.
 * It then reports eleven values per server through addNewMeasure. Rates need two samples, so the
 * first pass reports -5 for both, and each pass that returns data ends by replacing prevHash with
 * the current table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test to collect performance metrics for Adaptive Processing Servers
 */

public class BobiAPSPerfTest extends BobiBase
{
    /**
     * Number of values reported per server; it must match the eleven entries added to
     * dataArrayList and the length of dummymeasureArrayList.
     */
    private static final int ADAPTIVE_PROCESSING_SERVER_PERF_MEASURE_COUNT = 11;
	private static final String SERVER_TYPE 				   = "aps";
    /**
     * Attribute table from the previous pass that returned data, keyed by server name, used as the
     * baseline for the GC and audit-event deltas; it is replaced, not merged, each time.
     */
    public   Hashtable prevHash 			= new Hashtable();

    private static final String FREE_MEMORY_MB				   = "Free Memory _MB_";
    private static final String MAX_MEMORY_MB				   = "Maximum Memory _MB_";
    private static final String CPU_USAGE_PCT  				   = "CPU Usage Percentage _last 5 Minutes_";
    private static final String PCT_OF_STOPPED_SYSTEM_DURING_GC= "Percentage of stopped system during GC _last 5 Minutes_";
    private static final String PAGE_FAULTS_DURING_GC          = "Number of page faults during GC _last 5 Minutes_";
    private static final String FULL_GC   					   = "Number of Full GCs";
    private static final String JVM_LOCK_CONTENTION_COUNT      = "JVM Lock Contention Count";
    private static final String JVM_DEADLOCKED_THREADS     	   = "JVM Deadlocked Threads Counter";
    private static final String BEX_WAS_SESSION_COUNT     	   = "Session Count";
    private static final String AUDIT_EVENTS_RECEIVED     	   = "Number of Audit Events Received Since Server Startup";
    private static final String CURRENT_AUDIT_EVENTS_IN_QUEUE  = "Current Number of Auditing Events in the Queue";

    /**
     * Attribute names requested from getAttrs; FULL_GC and AUDIT_EVENTS_RECEIVED are read as
     * running counters and turned into rates rather than reported directly, and MAX_MEMORY_MB only
     * feeds the free percentage.
     */
    private static final ArrayList attrArrayList             = new ArrayList();
    /**
     * Eleven -5 placeholders, reported as a single measure without a server name when the query
     * returns nothing.
     */
    private static final ArrayList dummymeasureArrayList     = new ArrayList();

    static
    {
        attrArrayList.add (FREE_MEMORY_MB);
        attrArrayList.add (MAX_MEMORY_MB);
        attrArrayList.add (CPU_USAGE_PCT);
        attrArrayList.add (PCT_OF_STOPPED_SYSTEM_DURING_GC);
        attrArrayList.add (PAGE_FAULTS_DURING_GC);
        attrArrayList.add (FULL_GC   );
        attrArrayList.add (JVM_LOCK_CONTENTION_COUNT);
        attrArrayList.add (JVM_DEADLOCKED_THREADS);
        attrArrayList.add (BEX_WAS_SESSION_COUNT);
        attrArrayList.add (AUDIT_EVENTS_RECEIVED);
        attrArrayList.add (CURRENT_AUDIT_EVENTS_IN_QUEUE);

        for (int count = 0; count < ADAPTIVE_PROCESSING_SERVER_PERF_MEASURE_COUNT; count++)
            dummymeasureArrayList.add(new Double(-5));
    }

    public BobiAPSPerfTest(String[] args)
    {
        super(args);
        setMeasureCount(ADAPTIVE_PROCESSING_SERVER_PERF_MEASURE_COUNT);
        isDynamicInfoTest = true;
    }

    /**
     * Runs one collection pass; the hash argument is not read, and when isDebugRun is true the
     * interval is forced to 1.0 and per-server measures are printed but not added. The GC and
     * audit variables are declared outside the server loop, so they carry over between servers
     * unless reset at the loop's end.
     */
    public void debugComputeMeasures(Hashtable hash, boolean isDebugRun)
    {
        String queryFilter = null;
        ArrayList measureArrayList =  new ArrayList();
        // -5 marks a value as unavailable throughout, and it is also what gets reported when a
        // value cannot be derived.
        double auditEventRate = -5;
        double currAuditEvent = -5;
        double prevAuditEvent = -5;
        double fullGCRate 	  = -5;
        double fullGC	  	  = -5;
        double currFullGC	  = -5;
        double prevFullGC	  = -5;

        printOut("Node name :" + nodeName);

        // Matches any server name beginning with nodeName; for node host1 the filter is
        // Servers:name=host1*,type=aps.
        queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
        printOut("Query Filter :" + queryFilter);

        Hashtable dataHash =  getAttrs (queryFilter, attrArrayList);

        if (dataHash == null || dataHash.size() == 0 || dataHash.isEmpty())
        {
            logToErrorFile("WARNING", reportingName + ":" +entity, "Attributes data hashtable value is null");
            // This fallback runs even on a debug run, and it leaves prevHash unchanged, so the
            // next pass still compares against the last table that had data.
            addNewMeasure(dummymeasureArrayList);
            return;
        }
        else
        {
            Enumeration serverNames = dataHash.keys();
            while (serverNames.hasMoreElements())
            {
                double freePct 				  							= -5;
                double freeMem 					  						= -5;
                double maxMem 					  						= -5;
                double cpuUsagePct 				  						= -5;
                double percStoppedSys 	   	     			  			= -5;
                double noPageFaults 			       					= -5;
                double lockContention 			 						= -5;
                double deadlockCount 							 		= -5;
                double webiSessionCnt 							 		= -5;
                double auditEventList 							 		= -5;
                double auditEventsInQueue 						 		= -5;

                ArrayList dataArrayList =  new ArrayList();
                String serverName = (String)serverNames.nextElement();
                printOut("Info  :" + serverName);

                // Each value of dataHash is itself a Hashtable mapping attribute name to value for
                // one server.
                Hashtable dataHT = (Hashtable)(dataHash.get(serverName));

                freeMem 				= getHashtableData (dataHT, FREE_MEMORY_MB);
                maxMem 					= getHashtableData (dataHT, MAX_MEMORY_MB);

                cpuUsagePct 			= getHashtableData (dataHT, CPU_USAGE_PCT);
                percStoppedSys 			= getHashtableData (dataHT, PCT_OF_STOPPED_SYSTEM_DURING_GC);

                noPageFaults 			= getHashtableData (dataHT, PAGE_FAULTS_DURING_GC);
                lockContention 			= getHashtableData (dataHT, JVM_LOCK_CONTENTION_COUNT);
                deadlockCount 			= getHashtableData (dataHT, JVM_DEADLOCKED_THREADS);
                webiSessionCnt 			= getHashtableData (dataHT, BEX_WAS_SESSION_COUNT);

                auditEventsInQueue		= getHashtableData (dataHT, CURRENT_AUDIT_EVENTS_IN_QUEUE);

                // Guarded so a missing (-5) or zero maximum leaves freePct at -5; for example 256
                // free of 1024 gives 25.0.
                if (maxMem > 0)
                    freePct 				= ( freeMem / maxMem ) * 100 ;

                // The delta block runs only once a previous table exists, so on the first pass
                // both rates stay -5.
                if (prevHash != null && prevHash.size() > 0 && !prevHash.isEmpty() )
                {
                    Hashtable prevDataHT = (Hashtable)(prevHash.get(serverName));
                    // A server absent from the previous table is skipped for this pass and
                    // produces no measure until it has appeared in two consecutive passes.
                    if (prevDataHT  == null || prevDataHT.size() == 0 ||
                            prevDataHT .isEmpty() || dataHT == null ||
                            dataHT.size() == 0 || dataHT.isEmpty())
                        continue;

                    currFullGC 			= getHashtableData (dataHT, FULL_GC);
                    prevFullGC 			= getHashtableData (prevDataHT, FULL_GC);
                    currAuditEvent 		= getHashtableData (dataHT, AUDIT_EVENTS_RECEIVED);
                    prevAuditEvent 		= getHashtableData (prevDataHT, AUDIT_EVENTS_RECEIVED);

                    // Forcing 1.0 makes each debug rate equal to the raw counter difference.
                    if (isDebugRun)
                        timeSinceLastTest = 1.0;

                    // Either counter missing, or a drop such as current 2 against previous 9,
                    // yields -5 instead of a negative rate; current 12, previous 9 and an interval
                    // of 300 give 3 / 300 = 0.01.
                    if (currFullGC <0 || prevFullGC < 0)
                    {
                        fullGC = -5;
                        fullGCRate = -5;
                    }
                    else
                    {
                        fullGC = currFullGC - prevFullGC;
                        if (fullGC < 0)
                        {
                            fullGC = -5;
                            fullGCRate = -5;
                        }
                        else fullGCRate = fullGC / timeSinceLastTest;
                    }

                    // Unlike the GC check, this rejects only exactly -5, but a negative difference
                    // still collapses to -5.
                    if (currAuditEvent != -5 && prevAuditEvent != -5)
                    {
                        auditEventList = currAuditEvent - prevAuditEvent;
                        if (auditEventList < 0)
                        {
                            auditEventList = -5;
                            auditEventRate = -5;
                        }
                        else auditEventRate = auditEventList / timeSinceLastTest;
                    }

                    if (isDebugRun || debug)
                    {
                        printOut("currFullGC  :" + currFullGC);
                        printOut("prevFullGC  :" + prevFullGC);
                        printOut("fullGC   :"    + fullGC);
                        printOut("fullGCRate   :" + fullGCRate);
                        printOut("currAuditEvent  :" + currAuditEvent);
                        printOut("prevAuditEvent  :" + prevAuditEvent);
                        printOut("auditEvent   :"    + auditEventList);
                        printOut("auditEventRate   :" + auditEventRate);
                    }
                }

                // This order defines the reported measure order and differs from attrArrayList:
                // freePct takes the place of maximum memory, and the two counters appear as rates
                // at positions six and ten.
                dataArrayList.add(new Double (freeMem));
                dataArrayList.add(new Double (freePct));
                dataArrayList.add(new Double (cpuUsagePct));
                dataArrayList.add(new Double (percStoppedSys));
                dataArrayList.add(new Double (noPageFaults));
                dataArrayList.add(new Double (fullGCRate));
                dataArrayList.add(new Double (lockContention));
                dataArrayList.add(new Double (deadlockCount));
                dataArrayList.add(new Double (webiSessionCnt));
                dataArrayList.add(new Double (auditEventRate));
                dataArrayList.add(new Double (auditEventsInQueue));
                printOut("Info :" + serverName + "  MeasureArrayList  :" + dataArrayList);

                if (!isDebugRun)
                    addNewMeasure(serverName, dataArrayList);

                // Resets so the next server starts from -5; currFullGC, prevFullGC and
                // prevAuditEvent are not reset here, but they are reassigned before any use inside
                // the delta block.
                freePct = -5;
                freeMem = -5;
                maxMem = -5;
                cpuUsagePct = -5;
                percStoppedSys = -5;
                noPageFaults = -5;
                lockContention = -5;
                deadlockCount = -5;
                webiSessionCnt = -5;
                fullGC = -5;
                fullGCRate = -5;
                auditEventList = -5;
                auditEventRate = -5;
                currAuditEvent = -5;
            }

            // Copy current hash to previous hash for next pass
            prevHash = dataHash ;
        }
    }

    /**
     * Normal entry point: one non-debug pass, with the hash argument passed through unread.
     */
    public void computeMeasures(Hashtable hash)
    {
        debugComputeMeasures(hash, false);
    }

    /**
     * Runs three debug passes five seconds apart, so the second and third passes take the delta
     * path with an interval of 1.0.
     */
    public static void main(String args[])
    {
        BobiAPSPerfTest st = new BobiAPSPerfTest(args);

        for (int counter =0 ; counter < 3; counter++)
        {
            st.debugComputeMeasures(new Hashtable(), true);
            try
            {
                Thread.sleep(5000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
