/*
 * Collects connection-pool and prepared-statement statistics for XA data sources from a
 * WildFly-style management endpoint and reports them as one row per data source. computeMeasures
 * looks up the endpoint URIs, splits them on "#~#", fetches each URI and passes the JSON text to
 * ProcessingJson along with a deployment label. ProcessingJson reads the pool and jdbc statistics
 * of each entry and turns cumulative counters into per-cycle deltas through
 * getCurrentMinusPrevious, whose prevMeasure table persists across cycles. It converts time values
 * by dividing by 1000 and hands an ordered list of 21 or 24 doubles to addNewMeasure. Any value
 * that is absent or unparsable is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbXADSTest extends EgJbBase {

    /**
     * Last raw cumulative value of each counter, stored as a string under the counter name
     * followed by the data-source key, so every counter of every data source keeps its own
     * baseline between cycles.
     */
    Hashtable prevMeasure = new Hashtable();
    /**
     * While true, or while no URI is known, the next computeMeasures call repeats the URI and
     * server-type lookup.
     */
    boolean isfirstTime = true;

    String server_type_name = null;
    String uri = null;
    /**
     * URIs split out of uri; the first entry is labelled "deployment" and every later entry
     * "subdeployment".
     */
    ArrayList uris = new ArrayList();
    String deploymentType = null;


    public EgJbXADSTest(String[] param) {
        super(param, true);
        isNewDynamicInfoTest=true;
    }

    @Override
    public void computeMeasures(Hashtable data) {


        try {

            // The lookup runs once, but it is repeated on every cycle for as long as it yields no
            // URI.
            if (isfirstTime || uri == null) {

                Hashtable hash = getWildFlyURIAndServerType();

                uri = (String) hash.get("URI");
                server_type_name = (String) hash.get("ServerType");

                isfirstTime = false;

                if (uri != null) {
                    // The lookup can return several URIs joined by "#~#"; each one is fetched
                    // separately below.
                    uris = myTokenizer(uri, "#~#");
                }

            }

            boolean isFirstDeployement = false;
            if (server_type_name != null && server_type_name.equals("WildFly")) {
                isFirstDeployement = true;

            }


            // Setting the flag again makes the next cycle retry the lookup.
            if (uri == null) {
                isfirstTime = true;
            } else if (uris != null && uris.size() > 0) {
                // The flag is set to true whenever there are URIs, so the label depends only on
                // list position, not on the server type: with three URIs the labels are
                // deployment, subdeployment, subdeployment.
                isFirstDeployement = true;

                for (int j = 0; j < uris.size(); j++) {

                    String temp_uri = uris.get(j).toString();

                    // Each fetched response is parsed on its own, so data sources reached through
                    // different URIs become separate rows.
                    String result = getDataFromUrlConnection(temp_uri);


                    if (isFirstDeployement) {
                        deploymentType = "deployment";
                        isFirstDeployement = false;
                    } else {
                        deploymentType = "subdeployment";
                    }

                    ProcessingJson(result, deploymentType);

                }
            }

        } catch (Exception e) {
            // An exception from the lookup or from a fetch ends this cycle's loop, and the URIs
            // after it are not processed until the next call.
            e.printStackTrace();
        }

    }


    /**
     * Expects a JSON array in which each element has an "address" array and a "result" object that
     * holds "statistics" with "pool" and "jdbc" sections. It emits one measure row per element
     * that has statistics, keyed by deploymentType plus the xa-data-source name, for example
     * "deployment:OrdersXA".
     */
    public void ProcessingJson(String result, String deploymentType) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonResult;

        // -5.0 is the marker for a value that is missing or could not be parsed, and it is
        // reported as is.
        double createdCount = -5.0;
        double destroyedCount = -5.0;


        double ActiveCount = -5.0;
        double AvailableCount = -5.0;
        double AverageBlockingTime = -5.0;
        double AverageCreationTime = -5.0;
        double MaxCreationTime = -5.0;
        double MaxUsedCount = -5.0;
        double MaxWaitTime = -5.0;
        double TimedOut = -5.0;
        double TotalBlockingTime = -5.0;
        double TotalCreationTime = -5.0;
        double PreparedStatementCacheAccessCount = -5.0;
        double PreparedStatementCacheAddCount = -5.0;
        double PreparedStatementCacheCurrentSize = -5.0;
        double PreparedStatementCacheDeleteCount = -5.0;
        double PreparedStatementCacheHitCount = -5.0;
        double PreparedStatementCacheMissCount = -5.0;


        double percentInUse = -5.0;
        double percentAvailable = -5.0;
        double MaxPoolSize = -5.0;
        double MinPoolSize = -5.0;
        double PreparedStatementsCacheSize = -5.0;

        double inUseCount = -5.0;
        double waitCount = -5.0;

        String key = null;


        Hashtable output_data = new Hashtable();

        try {

            // A null or empty response produces no rows.
            if (result != null && result.length() > 0) {

                Object obj = JSONValue.parse(result);
                // If the top-level JSON is not an array, the cast throws, the exception is caught
                // at the end of the method and nothing is reported.
                JSONArray array = (JSONArray) obj;


                for (Iterator iterator = array.iterator(); iterator.hasNext(); ) {

                    // Every value is reset for each element so that a field missing from one data
                    // source cannot carry over the value of the previous one.
                    ActiveCount = -5.0;
                    AvailableCount = -5.0;
                    AverageBlockingTime = -5.0;
                    createdCount = -5.0;
                    destroyedCount = -5.0;
                    inUseCount = -5.0;
                    MaxCreationTime = -5.0;
                    MaxUsedCount = -5.0;
                    MaxWaitTime = -5.0;
                    waitCount = -5.0;
                    TimedOut = -5.0;
                    TotalBlockingTime = -5.0;
                    TotalCreationTime = -5.0;
                    PreparedStatementCacheAccessCount = -5.0;
                    PreparedStatementCacheAddCount = -5.0;
                    PreparedStatementCacheCurrentSize = -5.0;
                    PreparedStatementCacheDeleteCount = -5.0;
                    PreparedStatementCacheHitCount = -5.0;
                    PreparedStatementCacheMissCount = -5.0;
                    percentInUse = -5.0;
                    percentAvailable = -5.0;
                    MaxPoolSize = -5.0;
                    MinPoolSize = -5.0;
                    PreparedStatementsCacheSize = -5.0;

                    jsonObject = (JSONObject) iterator.next();
                    JSONArray address = (JSONArray) jsonObject.get("address");
                    jsonResult = (JSONObject) jsonObject.get("result");

                    JSONObject jsonStatistics = (JSONObject) jsonResult.get("statistics");

                    // Entries without statistics are skipped, so no row is reported for them.
                    if (jsonStatistics == null) {
                        continue;
                    }

                    JSONObject addressResponse = null;

                    // The loop stops at the first address element that holds "xa-data-source". If
                    // no element holds it, addressResponse stays at the last element and the name
                    // part of the key becomes "null".
                    for (int i = 0; i < address.size(); i++) {

                        addressResponse = (JSONObject) address.get(i);

                        if (addressResponse != null && addressResponse.containsKey("xa-data-source")) {
                            break;
                        } else {
                            continue;
                        }

                    }

                    // The key names the row and also scopes every delta baseline in prevMeasure,
                    // so the same data source must produce the same key on every cycle.
                    key = deploymentType + ":" + (String) addressResponse.get("xa-data-source");

                    JSONObject jsonJDBC = (JSONObject) jsonStatistics.get("jdbc");
                    JSONObject jsonPool = (JSONObject) jsonStatistics.get("pool");


                    Object ActiveCountD = jsonPool.get("ActiveCount");
                    Object AvailableCountD = jsonPool.get("AvailableCount");
                    Object AverageBlockingTimeD = jsonPool.get("AverageBlockingTime");
                    Object createdCountD = jsonPool.get("CreatedCount");
                    Object destroyedCountD = jsonPool.get("DestroyedCount");
                    Object inUseCountD = jsonPool.get("InUseCount");

                    Object MaxCreationTimeD = jsonPool.get("MaxCreationTime");
                    Object MaxUsedCountD = jsonPool.get("MaxUsedCount");
                    Object MaxWaitTimeD = jsonPool.get("MaxWaitTime");
                    Object waitCountD = jsonPool.get("WaitCount");
                    Object TimedOutD = jsonPool.get("TimedOut");
                    Object TotalBlockingTimeD = jsonPool.get("TotalBlockingTime");
                    Object TotalCreationTimeD = jsonPool.get("TotalCreationTime");

                    Object PreparedStatementCacheAccessCountD = jsonJDBC.get("PreparedStatementCacheAccessCount");
                    Object PreparedStatementCacheAddCountD = jsonJDBC.get("PreparedStatementCacheAddCount");
                    Object PreparedStatementCacheCurrentSizeD = jsonJDBC.get("PreparedStatementCacheCurrentSize");
                    Object PreparedStatementCacheDeleteCountD = jsonJDBC.get("PreparedStatementCacheDeleteCount");
                    Object PreparedStatementCacheHitCountD = jsonJDBC.get("PreparedStatementCacheHitCount");
                    Object PreparedStatementCacheMissCountD = jsonJDBC.get("PreparedStatementCacheMissCount");
                    // The cache size and the pool size limits are read from the result object
                    // itself, not from its statistics section.
                    Object PreparedStatementsCacheSizeD = jsonResult.get("prepared-statements-cache-size");
                    Object MaxPoolSizeD = jsonResult.get("max-pool-size");
                    Object MinPoolSizeD = jsonResult.get("min-pool-size");


                    // convertDouble maps an unparsable string to -5.0, so a field that is present
                    // but malformed looks the same as one that is absent.
                    if (ActiveCountD != null) {
                        ActiveCount = convertDouble(ActiveCountD.toString());
                    }

                    if (AvailableCountD != null) {
                        AvailableCount = convertDouble(AvailableCountD.toString());
                    }

                    if (AverageBlockingTimeD != null) {
                        AverageBlockingTime = convertDouble(AverageBlockingTimeD.toString());
                    }

                    if (createdCountD != null) {
                        createdCount = convertDouble(createdCountD.toString());
                    }

                    if (destroyedCountD != null) {
                        destroyedCount = convertDouble(destroyedCountD.toString());
                    }

                    if (inUseCountD != null) {
                        inUseCount = convertDouble(inUseCountD.toString());
                    }


                    if (MaxCreationTimeD != null) {
                        MaxCreationTime = convertDouble(MaxCreationTimeD.toString());
                    }

                    if (MaxUsedCountD != null) {
                        MaxUsedCount = convertDouble(MaxUsedCountD.toString());
                    }

                    if (MaxWaitTimeD != null) {
                        MaxWaitTime = convertDouble(MaxWaitTimeD.toString());
                    }

                    if (waitCountD != null) {
                        waitCount = convertDouble(waitCountD.toString());
                    }

                    if (TimedOutD != null) {
                        TimedOut = convertDouble(TimedOutD.toString());
                    }

                    if (TotalBlockingTimeD != null) {
                        TotalBlockingTime = convertDouble(TotalBlockingTimeD.toString());
                    }

                    if (TotalCreationTimeD != null) {
                        TotalCreationTime = convertDouble(TotalCreationTimeD.toString());
                    }

                    if (PreparedStatementCacheAccessCountD != null) {
                        PreparedStatementCacheAccessCount = convertDouble(PreparedStatementCacheAccessCountD.toString());
                    }

                    if (PreparedStatementCacheAddCountD != null) {
                        PreparedStatementCacheAddCount = convertDouble(PreparedStatementCacheAddCountD.toString());
                    }

                    if (PreparedStatementCacheCurrentSizeD != null) {
                        PreparedStatementCacheCurrentSize = convertDouble(PreparedStatementCacheCurrentSizeD.toString());
                    }

                    if (PreparedStatementCacheDeleteCountD != null) {
                        PreparedStatementCacheDeleteCount = convertDouble(PreparedStatementCacheDeleteCountD.toString());
                    }

                    if (PreparedStatementCacheHitCountD != null) {
                        PreparedStatementCacheHitCount = convertDouble(PreparedStatementCacheHitCountD.toString());
                    }

                    if (PreparedStatementCacheMissCountD != null) {
                        PreparedStatementCacheMissCount = convertDouble(PreparedStatementCacheMissCountD.toString());
                    }

                    if (MaxPoolSizeD != null) {
                        MaxPoolSize = convertDouble(MaxPoolSizeD.toString());
                    }

                    if (MinPoolSizeD != null) {
                        MinPoolSize = convertDouble(MinPoolSizeD.toString());
                    }

                    if (PreparedStatementsCacheSizeD != null) {
                        PreparedStatementsCacheSize = convertDouble(PreparedStatementsCacheSizeD.toString());
                    }


                    // These counters are cumulative on the server; each call returns the growth
                    // since the previous cycle. For example, a created count of 10 and then 14
                    // reports 10 on the first cycle and 4 on the next.
                    double totalCreatedCount = getCurrentMinusPrevious("totalCreatedCount" + key, createdCount);
                    double totalDestroyCount = getCurrentMinusPrevious("totalDestroyCount" + key, destroyedCount);
                    double totalTimedOut = getCurrentMinusPrevious("timedOut" + key, TimedOut);
                    double totalBlockTime = getCurrentMinusPrevious("totalBlockTime" + key, TotalBlockingTime);
                    double totalCreationTime = getCurrentMinusPrevious("totalCreationTime" + key, TotalCreationTime);
                    // The average is taken over this cycle's deltas: 200 ms of creation time over
                    // 4 creations gives 50, which becomes 0.05 after the division below. A zero
                    // delta or a -5.0 marker gives 0.
                    if (totalCreationTime > 0 && totalCreatedCount > 0) {
                        AverageCreationTime = totalCreationTime / totalCreatedCount;
                    } else {
                        AverageCreationTime = 0;
                    }
                    double psAccessCount = getCurrentMinusPrevious("psAccessCount" + key, PreparedStatementCacheAccessCount);
                    double psAddCount = getCurrentMinusPrevious("psAddCount" + key, PreparedStatementCacheAddCount);
                    double psDeleteCount = getCurrentMinusPrevious("psDeleteCount" + key, PreparedStatementCacheDeleteCount);
                    double psHitCount = getCurrentMinusPrevious("psHitCount" + key, PreparedStatementCacheHitCount);
                    double psMissCount = getCurrentMinusPrevious("psMissCount" + key, PreparedStatementCacheMissCount);


                    // The other values that are divided by 1000 are time values; a -5.0 marker
                    // among them is reported as -0.005.
                    AverageBlockingTime = (AverageBlockingTime / 1000);         //Converting to seconds
                    AverageCreationTime = (AverageCreationTime / 1000);
                    MaxCreationTime = (MaxCreationTime / 1000);
                    MaxWaitTime = (MaxWaitTime / 1000);
                    totalBlockTime = (totalBlockTime / 1000);
                    totalCreationTime = (totalCreationTime / 1000);

                    // The order of the values is the order of the output fields, so any value
                    // added or moved shifts every field after it.
                    ArrayList ar = new ArrayList();

                    ar.add(new Double(ActiveCount));
                    ar.add(new Double(AvailableCount));
                    ar.add(new Double(AverageBlockingTime));
                    ar.add(new Double(AverageCreationTime));
                    ar.add(new Double(totalCreatedCount));
                    ar.add(new Double(totalDestroyCount));
                    ar.add(new Double(MaxCreationTime));
                    ar.add(new Double(MaxUsedCount));
                    ar.add(new Double(MaxWaitTime));
                    ar.add(new Double(totalTimedOut));
                    ar.add(new Double(totalBlockTime));
                    ar.add(new Double(totalCreationTime));
                    ar.add(new Double(MaxPoolSize));
                    ar.add(new Double(MinPoolSize));
                    ar.add(new Double(PreparedStatementsCacheSize));
                    ar.add(new Double(psAccessCount));
                    ar.add(new Double(psAddCount));
                    ar.add(new Double(PreparedStatementCacheCurrentSize));
                    ar.add(new Double(psDeleteCount));
                    ar.add(new Double(psHitCount));
                    ar.add(new Double(psMissCount));

                    // The three extra values are sent only when more than 21 output fields are
                    // configured, which keeps the row length equal to the field count.
                    if (numOutputFields > 21) {

                        // Without a positive maximum pool size both percentages stay at -5.0. With
                        // 5 connections in use, 15 available and a maximum of 20, they are 25 and
                        // 75.
                        if (MaxPoolSize > 0) {

                            percentInUse = (inUseCount / MaxPoolSize) * 100;
                            percentAvailable = (AvailableCount / MaxPoolSize) * 100;

                        }

                        ar.add(new Double(waitCount));
                        ar.add(new Double(percentInUse));
                        ar.add(new Double(percentAvailable));

                    }

                    // The row goes to addNewMeasure under the deployment-qualified key, so data
                    // sources with the same name under a deployment and under a subdeployment stay
                    // apart.
                    addNewMeasure(key, ar);

                }

            }

        } catch (Exception ex) {
            // A failure in one entry, such as a missing pool or jdbc section, ends processing of
            // all the entries after it in this response.
            ex.printStackTrace();
        }

    }


    /**
     * Returns -5.0 for any string Double.parseDouble rejects, including null: "12" gives 12.0 and
     * "n/a" gives -5.0.
     */
    public double convertDouble(String val) {

        double retVal = -5.0;

        try {
            retVal = Double.parseDouble(val);
        } catch (Exception e) {
            retVal = -5.0;
        }

        return retVal;
    }


    /**
     * Runs a single collection cycle with the command-line parameters and an empty input table.
     */
    public static void main(String testParam[]) {

        Hashtable input_data = new Hashtable();
        EgJbXADSTest agent = new EgJbXADSTest(testParam);
        agent.computeMeasures(input_data);
    }


    /**
     * Returns the growth of a cumulative counter since the last call made with the same key. On
     * the first call it stores the value and returns it unchanged. When the value has dropped, for
     * example after a server restart, it returns the new value instead of a negative delta: a
     * previous value of 50 and a current value of 3 give 3.
     */
    private double getCurrentMinusPrevious(String key, double current) {

        double percentValue = current; //Initialize to current value so that no value is skipped during first collection cycle.
        String previoudDataValue = null;
        if (prevMeasure != null && prevMeasure.containsKey(key)) {
            previoudDataValue = (String) prevMeasure.get(key);

            if (previoudDataValue != null && previoudDataValue.length() > 0) {

                double prev = convertDouble(previoudDataValue);
                // A -5.0 marker after a real reading is smaller than the stored value, so it is
                // passed through as -5.0 and also becomes the new baseline.
                if (current >= prev) {
                    percentValue = current - prev;
                }
                // The baseline moves on to the current reading after each comparison, so the next
                // delta is measured from this cycle.
                prevMeasure.put(key, String.valueOf(current));

            }

        } else {
            prevMeasure.put(key, String.valueOf(current));
        }

        return percentValue;

    }


}
