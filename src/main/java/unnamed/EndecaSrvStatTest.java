/*
 * Turns the server-statistics block of each collected snapshot into twenty-two measures and, when
 * enabled, exposes the most expensive queries. computeMeasures runs collectMetrics, then reads two
 * entries of parsedXMLHash keyed by the reporting name plus ":ExpensiveQuery" and ":ServerStats".
 * Server stats are diffed against the clone kept from the previous successful call, so the first
 * usable snapshot only seeds prevStatValueHash. mostExpensiveQueryHash is public and rebuilt on
 * every call, so it holds only the current call's queries, and EndecaSrvStatTest_DD reads it from
 * there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EndecaSrvStatTest extends EndecaTestBase {
    private Hashtable prevStatValueHash = new Hashtable();
    private Hashtable currentStatValueHash = new Hashtable();

    /**
     * Filled straight from the parsed ExpensiveQuery entry; EndecaSrvStatTest_DD expects Double
     * keys mapped to lists of query expression and run time.
     */
    public Hashtable mostExpensiveQueryHash = new Hashtable();

    private boolean isMostExpQueryEnabled = false;

    public EndecaSrvStatTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        // Only "true" or "yes", trimmed and case-insensitive, turns the expensive-query listing
        // on; a missing value, "null", "none" or anything else leaves it off.
        String mostExpQueryParam = getValueForParam("Show_most_expensive_queries");
        if (mostExpQueryParam == null ||
            mostExpQueryParam.trim().equalsIgnoreCase("null") ||
            mostExpQueryParam.trim().equalsIgnoreCase("none") ||
            (mostExpQueryParam.trim().equalsIgnoreCase("true") == false &&
             mostExpQueryParam.trim().equalsIgnoreCase("yes") == false)) {
            isMostExpQueryEnabled = false;
        } else {
            isMostExpQueryEnabled = true;
        }
    } //constructor

    /**
     * Clears the per-call data; the previous stats snapshot survives so diffs continue on the next
     * call.
     */
    public void freeTest() {
        currentStatValueHash = new Hashtable();
        mostExpensiveQueryHash = new Hashtable();
    }

    public void computeMeasures(Hashtable inputParams) {

        collectMetrics();
        // Both per-call holders are reset first so a call that returns early carries no values
        // over from the last run.
        currentStatValueHash = new Hashtable();
        mostExpensiveQueryHash = new Hashtable();
        try {

            if (isMostExpQueryEnabled) {
                Object nodeResponseObj = parsedXMLHash.get(reportingName + ":" + "ExpensiveQuery");
                mostExpensiveQueryHash = (Hashtable) nodeResponseObj;
                // A missing ExpensiveQuery entry becomes an empty table, so the field is non-null
                // when this call ends.
                if (mostExpensiveQueryHash == null) {
                    mostExpensiveQueryHash = new Hashtable();
                }
            }


            // current stats
            Object nodeResponseObj = parsedXMLHash.get(reportingName + ":" + "ServerStats");

            // Without a ServerStats block nothing is measured, but any expensive queries read
            // above stay available.
            if (nodeResponseObj == null) return;

            Hashtable nodeResponse = (Hashtable) nodeResponseObj;

            if (nodeResponse != null && nodeResponse.size() == 0) return;

            if (prevStatValueHash == null || prevStatValueHash.size() == 0) {
                //first chunk of stats..
                //so dont compute measures
                prevStatValueHash = (Hashtable) nodeResponse.clone();
                // On the seeding call the query table is emptied as well, so queries are listed
                // only on calls that also report measures.
                mostExpensiveQueryHash = new Hashtable();
                return;
            }

            currentStatValueHash = (Hashtable) nodeResponse.clone();

            // Each value is the growth of a running total divided by the growth of its sample
            // count between the two snapshots; see getDiffValue.
            double httpTotalRequestTime = getDiffValue("HTTP: Total request time");
            double httpTimeReadingRequest = getDiffValue("HTTP: Time reading request");
            double httpTimeInScheduler = getDiffValue("HTTP: Time in scheduler");
            double httpTimeWritingResponse = getDiffValue("HTTP: Time writing response");
            double httpRequestBytesRead = getDiffValue("HTTP: Request bytes read");
            double httpResponseSize = getDiffValue("HTTP: Response size");
            double queryQueueTimeBeforeProc = getDiffValue("Scheduler: Query queue time before processing");
            double queryProcessingTime = getDiffValue("Scheduler: Query processing time");
            double queryQueueTimeAfterProc = getDiffValue("Scheduler: Query queue time after processing");
            double adminQueueTimeBeforeProc = getDiffValue("Scheduler: Admin queue time before processing");
            double adminProcessingTime = getDiffValue("Scheduler: Admin processing time");
            double adminQueueTimeAfterProc = getDiffValue("Scheduler: Admin queue time after processing");
            double configQueueTimeBeforeProc = getDiffValue("Scheduler: Config queue time before processing");
            double configProcessingTime = getDiffValue("Scheduler: Config processing time");
            double configQueueTimeAfterProc = getDiffValue("Scheduler: Config queue time after processing");
            double queriesQueued = getDiffValue("Scheduler: Queries queued");
            double queriesInProcess = getDiffValue("Scheduler: Queries in process");
            double tortalTimeInXQueryEngine = getDiffValue("XQuery: Total Time in XQuery Engine");
            double totalTimeInXQueryExtFuns = getDiffValue("XQuery: Total Time in XQuery External Functions");
            double timeRetrievingDocumentsWithFnDoc = getDiffValue("XQuery: Time retrieving documents with fn:doc()");
            double timeStoringDocumentsWithFnPut = getDiffValue("XQuery: Time storing documents with fn:put()");
            double resultSerializationTime = getDiffValue("XQuery: Result serialization time");

            ArrayList newMeasure = new ArrayList();
            // Twenty-two values in this fixed order: durations go through convertToSeconds, the
            // two byte counts through convertToKB, and the queued and in-process figures are added
            // unconverted.
            newMeasure.add(new Double(convertToSeconds(httpTotalRequestTime)));
            newMeasure.add(new Double(convertToSeconds(httpTimeReadingRequest)));
            newMeasure.add(new Double(convertToSeconds(httpTimeInScheduler)));
            newMeasure.add(new Double(convertToSeconds(httpTimeWritingResponse)));
            newMeasure.add(new Double(convertToKB(httpRequestBytesRead)));
            newMeasure.add(new Double(convertToKB(httpResponseSize)));
            newMeasure.add(new Double(convertToSeconds(queryQueueTimeBeforeProc)));
            newMeasure.add(new Double(convertToSeconds(queryProcessingTime)));
            newMeasure.add(new Double(convertToSeconds(queryQueueTimeAfterProc)));
            newMeasure.add(new Double(convertToSeconds(adminQueueTimeBeforeProc)));
            newMeasure.add(new Double(convertToSeconds(adminProcessingTime)));
            newMeasure.add(new Double(convertToSeconds(adminQueueTimeAfterProc)));
            newMeasure.add(new Double(convertToSeconds(configQueueTimeBeforeProc)));
            newMeasure.add(new Double(convertToSeconds(configProcessingTime)));
            newMeasure.add(new Double(convertToSeconds(configQueueTimeAfterProc)));
            newMeasure.add(new Double(queriesQueued));
            newMeasure.add(new Double(queriesInProcess));
            newMeasure.add(new Double(convertToSeconds(tortalTimeInXQueryEngine)));
            newMeasure.add(new Double(convertToSeconds(totalTimeInXQueryExtFuns)));
            newMeasure.add(new Double(convertToSeconds(timeRetrievingDocumentsWithFnDoc)));
            newMeasure.add(new Double(convertToSeconds(timeStoringDocumentsWithFnPut)));
            newMeasure.add(new Double(convertToSeconds(resultSerializationTime)));

            addNewMeasure(newMeasure);
            // Updated only after measures are added, so an exception above keeps the old baseline
            // and the next call diffs across both intervals.
            prevStatValueHash = (Hashtable) nodeResponse.clone();
        } catch (Exception e) {
            String message = EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, message);
        }
    }

    /**
     * Every metric here is a list of two Strings, element 0 a running total and element 1 a
     * running count; the result is the growth in total per new sample, e.g. [4000, 20] then [4600,
     * 23] gives 600 / 3 = 200.
     */
    private double getDiffValue(String metricName) {
        double diffValue = 0;
        try {
            {
                ArrayList prevValues = (ArrayList) prevStatValueHash.get(metricName);

                // A metric missing from either snapshot, or with fewer than two elements, yields
                // -5.0.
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

                // A total that went down, or a negative parsed value, leaves the -5.0 marker in
                // place.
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

                // Zero new samples with an unchanged or grown total gives 0; a -5.0 marker from
                // the total or the count gives -5.0.
                if (diffCount > 0 && diffTotal >= 0) {
                    diffValue = diffTotal / diffCount;
                } else if (diffCount < 0 || diffTotal < 0) {
                    diffValue = -5.0;
                } else {
                    diffValue = 0;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a value that is not a list of Strings, is only printed and the
            // method returns 0.
            e.printStackTrace();
        }
        return diffValue;
    }
}
