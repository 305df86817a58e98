/*
 * Samples eight cumulative EAI adapter and XML converter counters from a JVM connection and
 * reports the per-second rate at which each grew since the last call. The previous readings
 * persist between calls, so every result depends on the prior sample. The first call only records
 * a baseline and reports -5 for all eight rates. Statistics are read and the connection is closed
 * before any arithmetic.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SiebelEAIStsTest extends SiebelBase
{
    private static final int measureCount = 8;
    /**
     * Previous cumulative readings; -1 means no sample has been stored yet.
     */
    private double lastTotQueryCalls;
    private double lastTotQuerySize;
    private double lastTotSyncCalls;
    private double lastTotSyncSize;
    private double lastXmlGenerator;
    private double lastXmlInputBuffer;
    private double lastXmlOutputBuffer;
    private double lastXmlParseCalls;

    public SiebelEAIStsTest(String[] args) {
        super(args);
        lastTotQueryCalls = -1.0D;
        lastTotQuerySize = -1.0D;
        lastTotSyncCalls = -1.0D;
        lastTotSyncSize = -1.0D;
        lastXmlGenerator = -1.0D;
        lastXmlInputBuffer = -1.0D;
        lastXmlOutputBuffer = -1.0D;
        lastXmlParseCalls = -1.0D;
        // Eight rates go out per sample, in the order added near the end of computeMeasures.
        setMeasureCount(8);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable componentInfo)
    {
        String totQueryCallsStr = "";
        String totQuerySizeStr = "";
        String totSyncCallsStr = "";
        String totSyncSizeStr = "";
        String xmlGeneratorStr = "";
        String xmlInputBufferStr = "";
        String xmlOutputBufferStr = "";
        String xmlParseCallsStr = "";
        double totQueryCalls = -5.0D;
        double totQuerySize = -5.0D;
        double totSyncCalls = -5.0D;
        double totSyncSize = -5.0D;
        double xmlGenerator = -5.0D;
        double xmlInputBuffer = -5.0D;
        double xmlOutputBuffer = -5.0D;
        double xmlParseCalls = -5.0D;
        // -5 is reported for any rate that cannot be formed: no baseline, a negative current
        // reading, or an interval that is not positive.
        double QueryCallsRate = -5D;
        double QuerySizeRate = -5D;
        double SyncCallsRate = -5D;
        double SyncSizeRate = -5D;
        double xmlGeneratorRate = -5D;
        double xmlInputBufferRate = -5D;
        double xmlOutputBufferRate = -5D;
        double xmlParseCallsRate = -5D;
        if(connectToJVM())
        {
            Hashtable appStatistics = getStatistics();
            if(debug)
                System.out.println((new StringBuffer()).append("[SiebelEAIStsTest]Appstatistics========>").append(appStatistics).toString());
            // The connection is closed right after the statistics are fetched, before parsing.
            closeJVMConn();
            if(appStatistics != null && appStatistics.size() != 0)
            {
                ArrayList measureList = new ArrayList();
                totQueryCallsStr = (String)appStatistics.get("Siebel Adapter Total Query Calls");
                totQuerySizeStr = (String)appStatistics.get("Siebel Adapter Total Query Size");
                totSyncCallsStr = (String)appStatistics.get("Siebel Adapter Total Sync/Upsert Calls");
                totSyncSizeStr = (String)appStatistics.get("Siebel Adapter Total Sync Size");
                xmlGeneratorStr = (String)appStatistics.get("Total XML Generator Calls");
                xmlInputBufferStr = (String)appStatistics.get("Total XML Converter Size of Input Buffer");
                xmlOutputBufferStr = (String)appStatistics.get("Total XML Converter Size of Output Buffer");
                xmlParseCallsStr = (String)appStatistics.get("Total XML Parser Calls");
                totQueryCalls = stringtoDouble(totQueryCallsStr);
                totQuerySize = stringtoDouble(totQuerySizeStr);
                totSyncCalls = stringtoDouble(totSyncCallsStr);
                totSyncSize = stringtoDouble(totSyncSizeStr);
                xmlGenerator = stringtoDouble(xmlGeneratorStr);
                xmlInputBuffer = stringtoDouble(xmlInputBufferStr);
                xmlOutputBuffer = stringtoDouble(xmlOutputBufferStr);
                xmlParseCalls = stringtoDouble(xmlParseCallsStr);
                // Rates are formed only after an earlier call has set all eight baselines.
                if(lastTotQueryCalls != -1D && lastTotQuerySize != -1D && lastTotSyncCalls != -1D && lastTotSyncSize != -1D && 
                        lastXmlGenerator != -1D && lastXmlInputBuffer != -1D && lastXmlOutputBuffer != -1D && lastXmlParseCalls != -1D)
                {
                    // A rate is the counter's rise divided by the interval. For example, query
                    // calls 200 to 260 over 30 give 60 / 30 = 2.0. A counter that falls between
                    // samples yields a negative rate.
                    if(totQueryCalls >= 0.0D && timeSinceLastTest > 0.0D)
                        QueryCallsRate = (totQueryCalls - lastTotQueryCalls) / timeSinceLastTest;
                    if(totQuerySize >= 0.0D && timeSinceLastTest > 0.0D)
                        QuerySizeRate = (totQuerySize - lastTotQuerySize) / timeSinceLastTest;
                    if(totSyncCalls >= 0.0D && timeSinceLastTest > 0.0D)
                        SyncCallsRate = (totSyncCalls - lastTotSyncCalls) / timeSinceLastTest;
                    if(totSyncSize >= 0.0D && timeSinceLastTest > 0.0D)
                        SyncSizeRate = (totSyncSize - lastTotSyncSize) / timeSinceLastTest;
                    if(xmlGenerator >= 0.0D && timeSinceLastTest > 0.0D)
                        xmlGeneratorRate = (xmlGenerator - lastXmlGenerator) / timeSinceLastTest;
                    if(xmlInputBuffer >= 0.0D && timeSinceLastTest > 0.0D)
                        xmlInputBufferRate = (xmlInputBuffer - lastXmlInputBuffer) / timeSinceLastTest;
                    if(xmlOutputBuffer >= 0.0D && timeSinceLastTest > 0.0D)
                        xmlOutputBufferRate = (xmlOutputBuffer - lastXmlOutputBuffer) / timeSinceLastTest;
                    if(xmlParseCalls >= 0.0D && timeSinceLastTest > 0.0D)
                        xmlParseCallsRate = (xmlParseCalls - lastXmlParseCalls) / timeSinceLastTest;
                }
                // The current readings become the next baseline, even when no rate was formed,
                // including negative readings.
                lastTotQueryCalls = totQueryCalls;
                lastTotQuerySize = totQuerySize;
                lastTotSyncCalls = totSyncCalls;
                lastTotSyncSize = totSyncSize;
                lastXmlGenerator = xmlGenerator;
                lastXmlInputBuffer = xmlInputBuffer;
                lastXmlOutputBuffer = xmlOutputBuffer;
                lastXmlParseCalls = xmlParseCalls;
                // This order defines which slot holds which rate.
                measureList.add(new Double(QueryCallsRate));
                measureList.add(new Double(QuerySizeRate));
                measureList.add(new Double(SyncCallsRate));
                measureList.add(new Double(SyncSizeRate));
                measureList.add(new Double(xmlGeneratorRate));
                measureList.add(new Double(xmlInputBufferRate));
                measureList.add(new Double(xmlOutputBufferRate));
                measureList.add(new Double(xmlParseCallsRate));
                if(debug)
                    System.out.println((new StringBuffer()).append("[SiebelEAIStsTest]measurelist======>").append(measureList).toString());
                addNewMeasure(measureList);
            }
        } else
        {
            // Closed on a failed connect as well; no measure is added in that case.
            closeJVMConn();
        }
    }

    public static void main(String[] args)
    {
        SiebelEAIStsTest collector = new SiebelEAIStsTest(args);
        // One call sets only a baseline, so all eight rates come out as -5 if statistics are
        // present.
        collector.computeMeasures(new Hashtable());
    }
}
