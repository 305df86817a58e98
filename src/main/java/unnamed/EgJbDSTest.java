/*
 * Polls data-source pool and prepared-statement cache statistics from one or more endpoints and
 * reports 21 values per data source, or 24 when more output fields are configured. computeMeasures
 * looks up the endpoint string once, splits it with myTokenizer on "#~#", and passes each
 * endpoint's text to ProcessingJson, labelled "deployment" for the first endpoint and
 * "subdeployment" for the rest. ProcessingJson builds a key from that label and the data-source
 * name, converts every field, and turns cumulative counters into per-poll differences through
 * getCurrentMinusPrevious. It then moves millisecond times to seconds before calling
 * addNewMeasure. Previous raw values persist between calls in prevMeasure, which all endpoints
 * share.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbDSTest extends EgJbBase {

  /**
   * Reset to true whenever the lookup yields no uri, so the next call retries the lookup.
   */
  boolean isfirstTime = true;
  String server_type_name = null;
  String uri = null;
  ArrayList uris = new ArrayList();
  /**
   * Holds previous raw counter values as strings, keyed by counter prefix plus label plus
   * data-source name. It lives as long as the object and spans every endpoint.
   */
  Hashtable prevMeasure = new Hashtable();
  /**
   * Label for the endpoint being processed; each loop pass rewrites it and passes it to
   * ProcessingJson.
   */
  String deploymentType = null;


  public EgJbDSTest(String argv[]) {
    super(argv, true);
    isNewDynamicInfoTest = true;
  }


  public void computeMeasures(Hashtable dynamicInfo) {
    try {

      boolean isWf_Server_type = false;

      // The lookup runs on the first call and after any call that found no uri; otherwise uri,
      // uris and server_type_name are reused.
      if (isfirstTime || uri == null) {
        Hashtable uri_and_servertype = getWildFlyURIAndServerType();
        uri = (String) uri_and_servertype.get("URI");
        server_type_name = (String) uri_and_servertype.get("ServerType");
        if (uri != null) uris = myTokenizer(uri, "#~#");
        isfirstTime = false;

      }

      if (server_type_name!= null && server_type_name.equals("WildFly")) isWf_Server_type = true;

      // With no uri nothing is polled this call, and the flag makes the next call look up again.
      if (uri == null ) {
        isfirstTime = true;
      }  else {

        // Only the first endpoint in uris is labelled "deployment" and every later one gets
        // "subdeployment", so the label depends on the endpoint's position in the "#~#"-separated
        // string.
        boolean isParent = true;

        if (uris != null && uris.size() > 0) {

          for (int i = 0; i < uris.size(); i++) {

            // Any exception that reaches the catch of computeMeasures ends the loop, so the
            // remaining endpoints of this call are not processed.
            String url_String = getDataFromUrlConnection(uris.get(i).toString());

            if (isParent) {
              deploymentType = "deployment";
              isParent = false;

            }
            else {
              deploymentType = "subdeployment";
            }

            ProcessingJson(url_String, deploymentType);

          }
        }
      }



    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }



  /**
   * deployment_sub_Deployment is the label prefixed to every data-source key built from this text.
   * A null or empty text produces no rows. A non-array top level, or an entry lacking a part that
   * is dereferenced, throws, and the catch at the end drops the rest of this text's entries.
   */
  public void ProcessingJson(String jsonText, String deployment_sub_Deployment) {

    JSONObject atts = new JSONObject();
    JSONObject c = new JSONObject();
    // -5.0 marks a value that was absent or could not be parsed; convertDouble returns the same
    // number when parsing fails.
    double ActiveCount=-5.0;
    double AvailableCount=-5.0;
    double AverageBlockingTime=-5.0;
    double AverageBlockingTimeVal=-5.0;
    double CreatedCount=-5.0;
    double CreatedCountVal=-5.0;
    double DestroyedCount=-5.0;
    double DestroyedCountVal=-5.0;
    double MaxCreationTime=-5.0;
    double MaxUsedCount=-5.0;
    double MaxWaitTime=-5.0;
    double WaitCount=-5.0;
    double TimedOut=-5.0;
    double TimedOutVal=-5.0;
    double TotalBlockingTime=-5.0;
    double TotalBlockingTimeVal=-5.0;
    double TotalCreationTime=-5.0;
    double TotalCreationTimeVal=-5.0;
    double AverageCreationTimeVal=-5.0;
    double PreparedStatementsCacheAccessCount=-5.0;
    double PreparedStatementsCacheAccessCountVal=-5.0;
    double PreparedStatementsCacheAddCount=-5.0;
    double PreparedStatementsCacheAddCountVal=-5.0;
    double PreparedStatementsCacheCurrentSize=-5.0;

    double PreparedStatementsCacheCurrentSizeVal=-5.0;
    double PreparedStatementsCacheDeleteCount=-5.0;
    double PreparedStatementsCacheDeleteCountVal=-5.0;
    double PreparedStatementsCacheHitCount=-5.0;
    double PreparedStatementsCacheHitCountVal=-5.0;
    double PreparedStatementsCacheMissCount=-5.0;
    double PreparedStatementsCacheMissCountVal=-5.0;
    double InUsePercent=-5.0;
    double AvailablePercent=-5.0;
    double MaxPoolSize=-5.0;
    double MinPoolSize=-5.0;
    double PreparedStatementsCacheSize=-5.0;
    double InUseCount=-5.0;
    Hashtable temphash = new Hashtable();


    try {
      if (jsonText != null && jsonText.length() > 0) {
        JSONArray ja = (JSONArray) JSONValue.parse(jsonText);
        Iterator it = ja.iterator();
        while (it.hasNext()) {
          // Reset for each data source so that a field missing from one entry does not reuse the
          // previous entry's value.
          ActiveCount=-5.0;
          AvailableCount=-5.0;
          AverageBlockingTime=-5.0;
          AverageBlockingTimeVal=-5.0;
          CreatedCount=-5.0;
          CreatedCountVal=-5.0;
          DestroyedCount=-5.0;
          DestroyedCountVal=-5.0;
          MaxCreationTime=-5.0;
          MaxUsedCount=-5.0;
          MaxWaitTime=-5.0;
          WaitCount=-5.0;
          TimedOut=-5.0;
          TimedOutVal=-5.0;
          TotalBlockingTime=-5.0;
          TotalBlockingTimeVal=-5.0;
          TotalCreationTime=-5.0;
          TotalCreationTimeVal=-5.0;
          AverageCreationTimeVal=-5.0;
          PreparedStatementsCacheAccessCount=-5.0;
          PreparedStatementsCacheAccessCountVal=-5.0;
          PreparedStatementsCacheAddCount=-5.0;
          PreparedStatementsCacheAddCountVal=-5.0;
          PreparedStatementsCacheCurrentSize=-5.0;
          PreparedStatementsCacheCurrentSizeVal=-5.0;
          PreparedStatementsCacheDeleteCount=-5.0;
          PreparedStatementsCacheDeleteCountVal=-5.0;
          PreparedStatementsCacheHitCount=-5.0;
          PreparedStatementsCacheHitCountVal=-5.0;
          PreparedStatementsCacheMissCount=-5.0;
          PreparedStatementsCacheMissCountVal=-5.0;
          InUsePercent=-5.0;
          AvailablePercent=-5.0;
          MaxPoolSize=-5.0;
          MinPoolSize=-5.0;
          PreparedStatementsCacheSize=-5.0;
          InUseCount=-5.0;


          Object ActiveCountObj = null;
          Object AvailableCountObj = null;
          Object AverageBlockingTimeObj = null;
          Object CreatedCountObj = null;
          Object DestroyedCountObj = null;
          Object InUseCountObj = null;
          Object MaxCreationTimeObj = null;

          Object MaxUsedCountObj = null;
          Object MaxWaitTimeObj = null;
          Object WaitCountObj = null;
          Object TimedOutObj = null;

          Object TotalBlockingTimeObj = null;
          Object TotalCreationTimeObj = null;

          //jdbd
          Object PreparedStatementsCacheAccessCountObj = null;
          Object PreparedStatementsCacheAddCountObj = null;
          Object PreparedStatementsCacheCurrentSizeObj = null;
          Object PreparedStatementsCacheDeleteCountObj = null;
          Object PreparedStatementsCacheHitCountObj = null;
          Object PreparedStatementsCacheMissCountObj = null;

          Object PreparedStatementsCacheSizeObj = null;
          Object MaxPoolSizeObj = null;
          Object MinPoolSizeObj = null;

          String key = null;

          // Each entry carries an "address" array of path elements and a "result" object; entries
          // whose result has no "statistics" object are skipped.
          atts = (JSONObject) it.next();
          JSONArray addressjar = (JSONArray) atts.get("address");
          c = (JSONObject) atts.get("result");
          JSONObject statistics = (JSONObject) c.get("statistics");
          if (statistics == null) continue;

          JSONObject dsobj = null;


          // Picks the first address element that has a "data-source" member; that member's value
          // names the data source.
          for (int i = 0; i < addressjar.size(); i++) {
            dsobj = (JSONObject) addressjar.get(i);
            if (dsobj != null && dsobj.containsKey("data-source")) {
              break;
            }
          }

          // Builds a key such as "deployment:pool1" or "subdeployment:pool1". The label keeps the
          // first endpoint's data sources apart from those of later endpoints, both in prevMeasure
          // and in the reported rows.
          key = deployment_sub_Deployment + ":" + (String) dsobj.get("data-source");


          // Pool counters and times come from statistics.pool, cache counters come from
          // statistics.jdbc, and the pool sizes and cache size come from the result object itself.
          JSONObject jdbcObj = (JSONObject) statistics.get("jdbc");
          JSONObject poolObj = (JSONObject) statistics.get("pool");


          ActiveCountObj = poolObj.get("ActiveCount");
          AvailableCountObj = poolObj.get("AvailableCount");

          AverageBlockingTimeObj = poolObj.get("AverageBlockingTime");// ms
          CreatedCountObj = poolObj.get("CreatedCount");
          DestroyedCountObj = poolObj.get("DestroyedCount");
          InUseCountObj = poolObj.get("InUseCount");

          MaxCreationTimeObj = poolObj.get("MaxCreationTime");// ms
          MaxUsedCountObj = poolObj.get("MaxUsedCount");
          MaxWaitTimeObj = poolObj.get("MaxWaitTime");// ms
          WaitCountObj = poolObj.get("WaitCount");
          TimedOutObj = poolObj.get("TimedOut");
          TotalBlockingTimeObj = poolObj.get("TotalBlockingTime");//ms
          TotalCreationTimeObj = poolObj.get("TotalCreationTime");//ms

          PreparedStatementsCacheAccessCountObj = jdbcObj.get("PreparedStatementCacheAccessCount");
          PreparedStatementsCacheAddCountObj = jdbcObj.get("PreparedStatementCacheAddCount");
          PreparedStatementsCacheCurrentSizeObj = jdbcObj.get("PreparedStatementCacheCurrentSize");
          PreparedStatementsCacheDeleteCountObj = jdbcObj.get("PreparedStatementCacheDeleteCount");
          PreparedStatementsCacheHitCountObj = jdbcObj.get("PreparedStatementCacheHitCount");
          PreparedStatementsCacheMissCountObj = jdbcObj.get("PreparedStatementCacheMissCount");

          PreparedStatementsCacheSizeObj = c.get("prepared-statements-cache-size");
          MaxPoolSizeObj = c.get("max-pool-size");
          MinPoolSizeObj = c.get("min-pool-size");

          // Calling toString before parsing accepts both JSON numbers and numeric strings; fields
          // that are null keep -5.0.
          if (ActiveCountObj != null) {
            ActiveCount = convertDouble(ActiveCountObj.toString());
          }
          if (AvailableCountObj != null) {
            AvailableCount = convertDouble(AvailableCountObj.toString());
          }
          if (AverageBlockingTimeObj != null) {
            AverageBlockingTime = convertDouble(AverageBlockingTimeObj.toString());
          }
          if (CreatedCountObj != null) {
            CreatedCount = convertDouble(CreatedCountObj.toString());
          }
          if (DestroyedCountObj != null) {
            DestroyedCount = convertDouble(DestroyedCountObj.toString());
          }
          if (InUseCountObj != null) {
            InUseCount = convertDouble(InUseCountObj.toString());
          }
          if (MaxCreationTimeObj != null) {
            MaxCreationTime = convertDouble(MaxCreationTimeObj.toString());
          }
          if (MaxUsedCountObj != null) {
            MaxUsedCount = convertDouble(MaxUsedCountObj.toString());
          }

          if (MaxWaitTimeObj != null) {
            MaxWaitTime = convertDouble(MaxWaitTimeObj.toString());
          }
          if (WaitCountObj != null) {
            WaitCount = convertDouble(WaitCountObj.toString());
          }
          if (TimedOutObj != null) {
            TimedOut = convertDouble(TimedOutObj.toString());
          }
          if (TotalBlockingTimeObj != null) {
            TotalBlockingTime = convertDouble(TotalBlockingTimeObj.toString());
          }
          if (TotalCreationTimeObj != null) {
            TotalCreationTime = convertDouble(TotalCreationTimeObj.toString());
          }
          if (PreparedStatementsCacheAccessCountObj != null) {
            PreparedStatementsCacheAccessCount = convertDouble(PreparedStatementsCacheAccessCountObj.toString());
          }
          if (PreparedStatementsCacheAddCountObj != null) {
            PreparedStatementsCacheAddCount = convertDouble(PreparedStatementsCacheAddCountObj.toString());
          }
          if (PreparedStatementsCacheCurrentSizeObj != null) {
            PreparedStatementsCacheCurrentSize = convertDouble(PreparedStatementsCacheCurrentSizeObj.toString());
          }
          if (PreparedStatementsCacheDeleteCountObj != null) {
            PreparedStatementsCacheDeleteCount = convertDouble(PreparedStatementsCacheDeleteCountObj.toString());
          }
          if (PreparedStatementsCacheHitCountObj != null) {
            PreparedStatementsCacheHitCount = convertDouble(PreparedStatementsCacheHitCountObj.toString());
          }
          if (PreparedStatementsCacheMissCountObj != null) {
            PreparedStatementsCacheMissCount = convertDouble(PreparedStatementsCacheMissCountObj.toString());
          }
          if (MaxPoolSizeObj != null) {
            MaxPoolSize = convertDouble(MaxPoolSizeObj.toString());
          }
          if (MinPoolSizeObj != null) {
            MinPoolSize = convertDouble(MinPoolSizeObj.toString());
          }
          if (PreparedStatementsCacheSizeObj != null) {
            PreparedStatementsCacheSize = convertDouble(PreparedStatementsCacheSizeObj.toString());
          }

          // Each cumulative counter gets its own prefix before key, e.g. "totalCreatedCount" +
          // "deployment:pool1", so two counters of one data source never share a slot in
          // prevMeasure.
          double currentVal = CreatedCount;
          CreatedCountVal = getCurrentMinusPrevious("totalCreatedCount" + key, currentVal);


          //Destroy Count
          currentVal = DestroyedCount;
          DestroyedCountVal = getCurrentMinusPrevious("totalDestroyCount" + key, currentVal);

          //Timed Out
          currentVal = TimedOut;
          TimedOutVal = getCurrentMinusPrevious("timedOut" + key, currentVal);

          //Block
          currentVal = TotalBlockingTime;
          TotalBlockingTimeVal = getCurrentMinusPrevious("totalBlockTime" + key, currentVal);

          //total creation time
          currentVal = TotalCreationTime;
          TotalCreationTimeVal = getCurrentMinusPrevious("totalCreationTime" + key, currentVal);

          // The average creation time for this poll is the creation-time delta divided by the
          // created-count delta, still in milliseconds at this point; it falls to 0 when either
          // delta is not positive. E.g. total creation time going from 1200 to 1500 ms and created
          // count from 10 to 13 gives 300 / 3 = 100 ms, later 0.1 s.
          if (TotalCreationTimeVal > 0 && CreatedCountVal > 0) {
            AverageCreationTimeVal = TotalCreationTimeVal / CreatedCountVal;
          } else AverageCreationTimeVal = 0;


          //ps access count
          currentVal = PreparedStatementsCacheAccessCount;
          PreparedStatementsCacheAccessCountVal = getCurrentMinusPrevious("psAccessCount" + key, currentVal);

          //ps add count
          currentVal = PreparedStatementsCacheAddCount;
          PreparedStatementsCacheAddCountVal = getCurrentMinusPrevious("psAddCount" + key, currentVal);

          //ps Deleted count
          currentVal = PreparedStatementsCacheDeleteCount;
          PreparedStatementsCacheDeleteCountVal = getCurrentMinusPrevious("psDeleteCount" + key, currentVal);

          //ps  hit count
          currentVal = PreparedStatementsCacheHitCount;
          PreparedStatementsCacheHitCountVal = getCurrentMinusPrevious("psHitCount" + key, currentVal);


          //ps missed count
          currentVal = PreparedStatementsCacheMissCount;
          PreparedStatementsCacheMissCountVal = getCurrentMinusPrevious("psMissCount" + key, currentVal);

          // The ratio above is taken before this scaling, so both of its inputs are in
          // milliseconds. AverageBlockingTime, MaxCreationTime and MaxWaitTime are current
          // readings, not deltas. E.g. 2500 becomes 2.5.
          AverageBlockingTimeVal = AverageBlockingTime / 1000; //convert to seconds
          AverageCreationTimeVal = AverageCreationTimeVal / 1000; // from ms to sec.
          MaxCreationTime = MaxCreationTime / 1000; // from ms to sec.
          MaxWaitTime = MaxWaitTime / 1000; // from ms to sec.
          TotalBlockingTimeVal = TotalBlockingTimeVal / 1000; // from ms to sec.
          TotalCreationTimeVal = TotalCreationTimeVal / 1000; //from ms to sec.


          // The first 21 values, in fixed order: pool counts, blocking and creation times,
          // timeouts, pool sizes, then cache size and cache counters. Gauges such as ActiveCount
          // and PreparedStatementsCacheCurrentSize are reported raw; cumulative counters are
          // reported as deltas.
          ArrayList measureList = new ArrayList();
          measureList.add(new Double(ActiveCount));
          measureList.add(new Double(AvailableCount));
          measureList.add(new Double(AverageBlockingTimeVal));
          measureList.add(new Double(AverageCreationTimeVal));
          measureList.add(new Double(CreatedCountVal));
          measureList.add(new Double(DestroyedCountVal));
          measureList.add(new Double(MaxCreationTime));
          measureList.add(new Double(MaxUsedCount));
          measureList.add(new Double(MaxWaitTime));
          measureList.add(new Double(TimedOutVal));
          measureList.add(new Double(TotalBlockingTimeVal));
          measureList.add(new Double(TotalCreationTimeVal));
          measureList.add(new Double(MaxPoolSize));
          measureList.add(new Double(MinPoolSize));
          measureList.add(new Double(PreparedStatementsCacheSize));
          measureList.add(new Double(PreparedStatementsCacheAccessCountVal));
          measureList.add(new Double(PreparedStatementsCacheAddCountVal));
          measureList.add(new Double(PreparedStatementsCacheCurrentSize));
          measureList.add(new Double(PreparedStatementsCacheDeleteCountVal));
          measureList.add(new Double(PreparedStatementsCacheHitCountVal));
          measureList.add(new Double(PreparedStatementsCacheMissCountVal));

          // extra measures only when more output fields are configured
          if (numOutputFields > 21) {
            // The percentages need a positive MaxPoolSize; otherwise both stay -5.0. E.g.
            // InUseCount 5, AvailableCount 15 and MaxPoolSize 20 give 25 and 75. WaitCount is
            // reported raw.
            if (MaxPoolSize > 0) {
              InUsePercent = (InUseCount / MaxPoolSize) * 100;
              AvailablePercent = (AvailableCount / MaxPoolSize) * 100;
            }
            measureList.add(new Double(WaitCount));
            measureList.add(new Double(InUsePercent));
            measureList.add(new Double(AvailablePercent));
          }

          // Adds one row per data source, under the label-and-name key.
          addNewMeasure(key, measureList);

        } // while
      } //jason obect not null
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }



  /**
   * Any parse failure, including null or non-numeric text, yields -5, the same value an absent
   * field has.
   */
  public double convertDouble(String str) {
    double dblValue = -5;
    try {
      dblValue = Double.parseDouble(str);
    } catch (Exception ex) {
      dblValue = -5;
    }
    return dblValue;
  }

  /**
   * Runs a single poll; computeMeasures does not read the empty table passed in.
   */
  public static void main(String[] args) {
    new EgJbDSTest(args).computeMeasures(new Hashtable());
  }

  /**
   * Returns the per-poll difference for the cumulative counter stored under key and records curVal
   * for the next poll. The first sighting stores and returns the raw value. Later calls return
   * current minus stored when the counter did not drop, else the raw value. E.g. stored "40.0"
   * with current 55 gives 15; current 12 gives 12 and stores 12.0.
   */
  private double getCurrentMinusPrevious(String key, double curVal) {
    double val = curVal;
    String countString = null;
    if (prevMeasure != null && prevMeasure.containsKey(key)) {
      countString = (String) prevMeasure.get(key);
      if (countString != null && countString.length() > 0) {
        double prevVal = convertDouble(countString);
        if (curVal >= prevVal) //diff
          val = curVal - prevVal;
        prevMeasure.put(key, String.valueOf(curVal)); // update again
      }
    } else prevMeasure.put(key, String.valueOf(curVal));
    return val;

  }


}
