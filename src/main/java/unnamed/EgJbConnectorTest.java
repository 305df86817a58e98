/*
 * Polls connector statistics from one or more endpoints and reports six values per connector,
 * turning cumulative counters into per-poll differences. computeMeasures looks up the endpoint
 * string and server type once, splits the string with myTokenizer on "#~#", and for each endpoint
 * points the shared lastMeasure field at that endpoint's own map before passing the fetched text
 * to ProcessingJson. ProcessingJson reads each array entry, picks field names by server type,
 * subtracts the values stored on the previous poll, scales bytes and times, and hands the list to
 * addNewMeasure under the connector's name. State carries across calls in isfirstTime, uri, uris
 * and the per-endpoint maps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbConnectorTest extends EgJbBase {

  /**
   * ProcessingJson reads and writes this map. Before each ProcessingJson call, computeMeasures
   * points it at the current endpoint's map from lastMeasureByUri, so the entries land in that
   * endpoint's map.
   */
  private Hashtable lastMeasure = new Hashtable();
  /** Holds one such map per polled endpoint, so connectors with equal names stay apart. */
  private Hashtable lastMeasureByUri = new Hashtable();
  /**
   * Set back to true whenever the lookup yields no uri, so the next computeMeasures call repeats
   * the lookup instead of staying idle.
   */
  boolean isfirstTime = true;
  String server_type_name = null;
  String uri = null;
  /**
   * Endpoints obtained by splitting uri on "#~#"; every call fetches and processes each of them in
   * list order.
   */
  ArrayList uris = new ArrayList();

  /**
   * setMeasureCount(6) matches the six values that ProcessingJson adds for each connector.
   */
  public EgJbConnectorTest(String argv[]) {
    super(argv, true);
    setMeasureCount(6);
    isNewDynamicInfoTest = true;
  }


  public void computeMeasures(Hashtable dynamicInfo) {
    try {

      boolean isWf_Server_type = false;

      // The lookup runs on the first call and again after any call that ended without a uri; once
      // uri is set, later calls reuse uri, uris and server_type_name.
      if (isfirstTime || uri == null) {
        Hashtable uri_and_servertype = getWildFlyURIAndServerType();
        uri = (String) uri_and_servertype.get("URI");
        server_type_name = (String) uri_and_servertype.get("ServerType");
        isfirstTime = false;

        if (uri != null) uris = myTokenizer(uri, "#~#");

      }

      // Only the exact string "WildFly" selects the hyphenated field names in ProcessingJson; any
      // other type, or null, selects the camelCase names.
      if (server_type_name!= null && server_type_name.equals("WildFly")) isWf_Server_type = true;

      // With no uri nothing is fetched, and resetting isfirstTime makes the next call retry the
      // lookup.
      if (uri == null) {
        isfirstTime = true;
        return;
      }

      if (uris != null && uris.size() > 0) {
        for (int i = 0; i < uris.size(); i++) {
          String endpoint = uris.get(i).toString();
          // Each endpoint gets its own map, created the first time it is seen, so a connector
          // named "http" on two endpoints keeps two separate previous values. The try wraps the
          // whole loop, so an exception on one endpoint skips the endpoints after it for this
          // call.
          lastMeasure = (Hashtable) lastMeasureByUri.get(endpoint);
          if (lastMeasure == null) {
            lastMeasure = new Hashtable();
            lastMeasureByUri.put(endpoint, lastMeasure);
          }
          ProcessingJson(getDataFromUrlConnection(endpoint), isWf_Server_type);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void ProcessingJson(String jsonText, boolean is_type) {

    // -5.0 marks a value that was absent or failed to parse; convertDouble returns the same number
    // when parsing fails.
    double ErrorCount = -5.0;
    double ErrorCountVal = -5.0;
    double requestCount = -5.0;
    double requestCountVal = -5.0;
    double maxTime = -5.0;
    double bytesSent = -5.0;
    double bytesSentVal = -5.0;
    double bytesReceived = -5.0;
    double bytesReceivedVal = -5.0;
    double processingTime = -5.0;
    double processingTimeVal = -5.0;
    ArrayList measureList = null;

    try {
      if (jsonText != null && jsonText.length() > 0) {
        // If the top-level value is not an array, this cast throws; the catch below prints the
        // trace and no connector from this text is reported.
        JSONArray jsonObject = (JSONArray) JSONValue.parse(jsonText);
        Iterator iterator = jsonObject.iterator();
        while (iterator.hasNext()) {
          // Reset for each entry so that a field missing from one connector does not carry over
          // the previous connector's value.
          ErrorCount = -5.0;
          ErrorCountVal = -5.0;
          requestCount = -5.0;
          requestCountVal = -5.0;
          maxTime = -5.0;
          bytesSent = -5.0;
          bytesSentVal = -5.0;
          bytesReceived = -5.0;
          bytesReceivedVal = -5.0;
          processingTime = -5.0;
          processingTimeVal = -5.0;


          String key = null;
          Object errorCountObj = null;
          Object requestCountObj = null;
          Object maxTimeObj = null;
          Object bytesSentObj = null;
          Object bytesReceivedObj = null;
          Object processingTimeObj = null;
          Object tObj = null;

          // Each array element must be an object whose "result" object holds the statistics;
          // elements without it, or with an empty name, are skipped.
          JSONObject atts = (JSONObject) iterator.next();
          if (atts == null) continue;
          JSONObject c = (JSONObject) atts.get("result");
          if (c == null) continue;

          // WildFly names the connector by "socket-binding" and uses hyphenated fields; the other
          // type uses "name" and camelCase fields. Both branches feed the same six variables.
          if (is_type) {
            key = (String) c.get("socket-binding");
            if (key == null || key.length() == 0) continue;
            errorCountObj = c.get("error-count");
            requestCountObj = c.get("request-count");
            maxTimeObj = c.get("max-processing-time");
            bytesSentObj = c.get("bytes-sent");
            bytesReceivedObj = c.get("bytes-received");
            processingTimeObj = c.get("processing-time");
          } else {
            key = (String) c.get("name");
            if (key == null || key.length() == 0) continue;
            errorCountObj = c.get("errorCount");
            requestCountObj = c.get("requestCount");
            maxTimeObj = c.get("maxTime");
            bytesSentObj = c.get("bytesSent");
            bytesReceivedObj = c.get("bytesReceived");
            processingTimeObj = c.get("processingTime");
          }

          if(errorCountObj != null)  ErrorCount = convertDouble(errorCountObj.toString());
          if(requestCountObj != null) requestCount = convertDouble(requestCountObj.toString());
          if(maxTimeObj != null) maxTime = convertDouble(maxTimeObj.toString());
          if(bytesSentObj != null) bytesSent = convertDouble(bytesSentObj.toString());
          if(bytesReceivedObj != null) bytesReceived = convertDouble(bytesReceivedObj.toString());
          if(processingTimeObj != null) processingTime = convertDouble(processingTimeObj.toString());

          //subtract previous data; the raw value is kept when no delta can be computed
          double currVal = 0;
          double prevVal = 0;

          //Error Count
          currVal = ErrorCount;
          ErrorCountVal = currVal;
          // The five cumulative counters all follow this delta rule. The first sighting stores the
          // raw value and reports it unchanged. Later polls report current minus stored when the
          // counter did not drop, else the raw value, and then store the current value. E.g.
          // stored "120.0" with current 150 gives 30; current 90 gives 90 and stores 90.0.
          if (lastMeasure != null && lastMeasure.containsKey("ErrorCount" + key)) {
            String countString = (String) lastMeasure.get("ErrorCount" + key);
            if (countString != null && countString.length() > 0) {
              prevVal = convertDouble(countString);
              if (currVal >= prevVal) //diff
                ErrorCountVal = currVal - prevVal;
              lastMeasure.put("ErrorCount" + key, String.valueOf(currVal)); // update again
            }
          } else lastMeasure.put("ErrorCount" + key, String.valueOf(currVal));

          //requesat Count
          currVal = requestCount;
          requestCountVal = currVal;
          // Prefixes such as "reqCount" and "byteSent" keep the five counters of one connector
          // apart within the same map.
          if (lastMeasure != null && lastMeasure.containsKey("reqCount" + key)) {
            String countString = (String) lastMeasure.get("reqCount" + key);
            if (countString != null && countString.length() > 0) {
              prevVal = convertDouble(countString);
              if (currVal >= prevVal) //diff
                requestCountVal = currVal - prevVal;
              lastMeasure.put("reqCount" + key, String.valueOf(currVal)); // update again
            }
          } else  lastMeasure.put("reqCount" + key, String.valueOf(currVal));


          //Bytes send
          currVal = bytesSent;
          bytesSentVal = currVal;
          if (lastMeasure != null && lastMeasure.containsKey("byteSent" + key)) {
            String countString = (String) lastMeasure.get("byteSent" + key);
            if (countString != null && countString.length() > 0) {
              prevVal = convertDouble(countString);
              if (currVal >= prevVal) //diff
                bytesSentVal = currVal - prevVal;
              lastMeasure.put("byteSent" + key, String.valueOf(currVal)); // update again
            }
          }else lastMeasure.put("byteSent" + key, String.valueOf(currVal));

          // Bytes Receive
          currVal = bytesReceived;
          bytesReceivedVal = currVal;
          if (lastMeasure != null && lastMeasure.containsKey("bytereceive" + key)) {
            String countString = (String) lastMeasure.get("bytereceive" + key);
            if (countString != null && countString.length() > 0) {
              prevVal = convertDouble(countString);
              if (currVal >= prevVal) //diff
                bytesReceivedVal = currVal - prevVal;
              lastMeasure.put("bytereceive" + key, String.valueOf(currVal)); // update again

            }
          }else lastMeasure.put("bytereceive" + key, String.valueOf(currVal));


          //Processing Time Total
          currVal = processingTime;
          processingTimeVal = currVal;
          if (lastMeasure != null && lastMeasure.containsKey("totalProcTime" + key)) {
            String countString = (String) lastMeasure.get("totalProcTime" + key);
            if (countString != null && countString.length() > 0) {
              prevVal = convertDouble(countString);
              if (currVal >= prevVal) //diff
                processingTimeVal = currVal - prevVal;
              lastMeasure.put("totalProcTime" + key, String.valueOf(currVal)); // update again

            }
          }else lastMeasure.put("totalProcTime" + key, String.valueOf(currVal));


          bytesSentVal = bytesSentVal / 1024;
          bytesReceivedVal = bytesReceivedVal / 1024;
          // maxTime is reported as its current value, not a delta. Bytes are divided by 1024 and
          // times by 1,000,000,000; e.g. 2048 bytes become 2.0 and 2,500,000,000 becomes 2.5.
          maxTime = maxTime / 1000000000;
          processingTimeVal = processingTimeVal / 1000000000;
          // The order matters: request count, processing time, max time, bytes sent, bytes
          // received, error count, passed to addNewMeasure under the connector name.
          measureList = new ArrayList();
          measureList.add(new Double(requestCountVal));
          measureList.add(new Double(processingTimeVal));
          measureList.add(new Double(maxTime));
          measureList.add(new Double(bytesSentVal));
          measureList.add(new Double(bytesReceivedVal));
          measureList.add(new Double(ErrorCountVal));
          addNewMeasure(key, measureList);
        }
      } //jason obect not null

    } catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }

  public void discriptConnector(JSONObject outcomeObj, String key) {

  }


  /**
   * Any parse failure, including a null or non-numeric string, yields -5, so a malformed field
   * reads the same as an absent one.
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
   * Runs one poll with the command-line arguments; computeMeasures does not read the empty table
   * passed in.
   */
  public static void main(String[] args) {
    new EgJbConnectorTest(args).computeMeasures(new Hashtable());
  }

}
