/*
 * Turns the resource-usage block of each collected stats snapshot into twelve measures per call to
 * computeMeasures. Each call runs collectMetrics and takes the Hashtable stored in parsedXMLHash
 * under the reporting name plus ":ResouceUsage". A clone of that table is kept as
 * prevStatValueHash so the next call can subtract it. The first usable snapshot only seeds that
 * baseline and reports nothing. getDiffValue compares prevStatValueHash with currentStatValueHash,
 * so the current snapshot must be set before it is called; address space, throughput and disk
 * usage are instead read straight from the latest snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EndecaRsrcUsageTest extends EndecaTestBase {
    /**
     * Snapshot from the last call that stored a baseline; freeTest leaves it alone, so deltas
     * carry across calls.
     */
    private Hashtable prevStatValueHash = new Hashtable();
    private Hashtable currentStatValueHash = new Hashtable();

    public EndecaRsrcUsageTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    } //constructor

    public void freeTest() {
        currentStatValueHash = new Hashtable();
    }

    public void computeMeasures(Hashtable inputParams) {
        collectMetrics();
        currentStatValueHash = new Hashtable();
        try {
            // current stats
            Object nodeResponseObj = parsedXMLHash.get(reportingName + ":" + "ResouceUsage");

            // No resource-usage block for this reporting name: nothing is reported and the
            // baseline stays as it was.
            if (nodeResponseObj == null) return;

            Hashtable nodeResponse = (Hashtable) nodeResponseObj;

            if (nodeResponse != null && nodeResponse.size() == 0) return;
            
            // An empty baseline means there is no earlier snapshot, so this one is only stored and
            // measures start on the following call.
            if (prevStatValueHash == null || prevStatValueHash.size() == 0) {
                //first chunk of stats..
                //so dont compute measures
                prevStatValueHash = (Hashtable) nodeResponse.clone();
                return;
            }

            // Must be set before the getDiffValue calls below, which read both snapshots.
            currentStatValueHash = (Hashtable) nodeResponse.clone();

            double residentSetSize = getDiffValue("Resident Set Size");
            double currentAllocatedBytes = getDiffValue("Current Allocated Bytes");
            double heapSize = getDiffValue("Heap Size");
            double maxTotalThreadCacheBytes = getDiffValue("Max Total Thread Cache Bytes");
            double currentTotalThreadCacheBytes = getDiffValue("Current Total Thread Cache Bytes");
            double pageHeapFreeBytes = getDiffValue("Page Heap Free Bytes");
            double pageHeapUnmappedBytes = getDiffValue("Page Heap Unmapped Bytes");            
            // These four are point-in-time values taken from the current snapshot as they are, not
            // differences.
            double currentAddressSpace = parseValue( (String) currentStatValueHash.get("CurrentAddressSpace") );
            double throughput = parseValue( (String) currentStatValueHash.get("Throughput") );                    
            double currentDiskUsage = parseValue( (String) currentStatValueHash.get("currentDiskUsage") );
            double dishUsageHWM = parseValue( (String) currentStatValueHash.get("DiskUsageHighWaterMark") );            
            double numrequests = getDiffValue("NumRequests");

            ArrayList newMeasure = new ArrayList();
            // Measure order is fixed here: the request delta goes first although it is computed
            // last, then the seven averages, then the four direct values.
            newMeasure.add(new Double(numrequests));
            newMeasure.add(new Double(residentSetSize));
            newMeasure.add(new Double(currentAllocatedBytes));
            newMeasure.add(new Double(heapSize));
            newMeasure.add(new Double(maxTotalThreadCacheBytes));
            newMeasure.add(new Double(currentTotalThreadCacheBytes));
            newMeasure.add(new Double(pageHeapFreeBytes));
            newMeasure.add(new Double(pageHeapUnmappedBytes));
            newMeasure.add(new Double(currentAddressSpace));
            newMeasure.add(new Double(throughput));
            newMeasure.add(new Double(currentDiskUsage));
            newMeasure.add(new Double(dishUsageHWM));
            
            addNewMeasure(newMeasure);
            // The baseline moves only after measures were added; if an exception is thrown above,
            // the old baseline is kept and the next delta covers the longer span.
            prevStatValueHash = (Hashtable) nodeResponse.clone();
        } catch (Exception e) {
            String message = EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, message);
        }
    }

    private double getDiffValue(String metricName) {
        double diffValue = 0;
        try {
            // NumRequests is a single String counter, so its result is plain growth, e.g. 1200
            // then 1350 gives 150; a missing value or a counter that went down gives -5.0.
            if (metricName.equalsIgnoreCase("NumRequests")) {
                String strPrevValue = (String) prevStatValueHash.get(metricName);

                if (strPrevValue == null) {
                    return -5.0;
                }

                String strCurrentValue = (String) currentStatValueHash.get(metricName);

                if (strCurrentValue == null) {
                    return -5.0;
                }

                double prevTotal = parseValue(strPrevValue);
                double currentTotal = parseValue(strCurrentValue);

                double diffTotal = -5.0;

                if (prevTotal >= 0 && currentTotal >= 0) {
                    if (currentTotal >= prevTotal) {
                        diffTotal = currentTotal - prevTotal;
                    }
                }

                return diffTotal;
            } else {
                // Other metrics are lists whose element 0 is a running total and element 1 a
                // running sample count; the result is the average per new sample, e.g. [500, 10]
                // then [800, 16] gives 300 / 6 = 50.
                ArrayList prevValues = (ArrayList) prevStatValueHash.get(metricName);

                if (prevValues == null || prevValues.size() < 2) {
                    return -5.0;
                }

                ArrayList currentValues = (ArrayList) currentStatValueHash.get(metricName);

                if (currentValues == null || currentValues.size() < 2) {
                    return -5.0;
                }

                double prevTotal = parseValue( (String) prevValues.get(0));
                double currentTotal = parseValue( (String) currentValues.get(0));

                double diffTotal = -5.0;

                if (prevTotal >= 0 && currentTotal >= 0) {
                    if (currentTotal >= prevTotal) {
                        diffTotal = currentTotal - prevTotal;
                    }
                }

                double prevCount = parseValue( (String) prevValues.get(1));
                double currentCount = parseValue( (String) currentValues.get(1));

                double diffCount = -5.0;

                if (prevCount >= 0 && currentCount >= 0) {
                    if (currentCount >= prevCount) {
                        diffCount = currentCount - prevCount;
                    }
                }

                // No new samples with an unchanged or grown total yields 0; a decreased total or
                // count yields -5.0.
                if (diffCount > 0 && diffTotal >= 0) {
                    diffValue = diffTotal / diffCount;
                } else if (diffCount < 0 || diffTotal < 0) {
                    diffValue = -5.0;
                } else {
                    diffValue = 0;
                }
            }
        } catch (Exception e) {
            // A failure here, such as an entry that is not a list of Strings, is only printed and
            // the method returns 0.
            e.printStackTrace();
        }
        return diffValue;
    }
}
