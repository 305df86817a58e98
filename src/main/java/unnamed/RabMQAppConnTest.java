/*
 * Collects RabbitMQ connection statistics from the "connections" JSON endpoint, grouped by node,
 * vhost and client platform, and turns the growth of each counter between successive runs into
 * per-group rates. debugComputeMeasures fetches the JSON, trying cluster nodes in turn when the
 * configured host returns nothing. getAppConnectionData builds a two-level table keyed by group,
 * then connection name, and the differences against prevMeasureHash, the table kept from the
 * previous call, become four measures per group. Per-connection rows built along the way end up in
 * rabbitMQApplicationHashDD, which RabMQAppConnTest_DD reads by group key. Calls depend on order:
 * a call with no stored baseline only records one and reports -5.0 placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
RabMQAppConnTest runs at the client to collect statistics about connections to the RabbitMQ.  
For cluster mode, if the configured node does not respond, the cluster nodes read by readClusterNodesFromFile are tried in turn.
*/

public class RabMQAppConnTest extends RabbitMQBase{
  //No of measures we have
  private static final int MEASURE_COUNT = 4;
  /**
   * Raw table from the last successful pass (group key to connection name to record list); empty
   * until the first pass sets it, and the baseline every delta is measured against.
   */
  private Hashtable prevMeasureHash = new Hashtable();
  /**
   * Per-group detail rows for RabMQAppConnTest_DD, which looks entries up by the target key minus
   * its leading "+"; freeTest replaces it with an empty table.
   */
  public Hashtable rabbitMQApplicationHashDD = new Hashtable(); 
  
  
  /**Constructor to initialize the class variables
   *
   * @param args passLine
   */

  public RabMQAppConnTest(String[] args) {
      super(args);
      setMeasureCount(MEASURE_COUNT);
      // The raw text is kept in ddLimits and the parsed count in ddLimit, which is later passed
      // along with the detail rows when they are built.
      ddLimits = getValueForParam("num_DD_Messages");
      printOut("num_DD_Messages from user input :" +ddLimits);
      // Blank, "none", "null" (any case) or non-numeric input all fall back to 10; for example
      // "25" gives 25 and "abc" gives 10 through the catch below.
      if(ddLimits == null || ddLimits.trim().length() == 0 ||ddLimits.equalsIgnoreCase("none") || ddLimits.equalsIgnoreCase("null") ){
        ddLimit= 10;
        }else{
        try{
        ddLimit= Integer.parseInt(ddLimits);	
        }catch(Exception e){
          ddLimit= 10;
        }
      }
      printOut("num_DD_Messages converted value: "+ddLimit);
  }
  
  /**
   * Drops the detail rows so stale ones are not read after a test cycle; the next pass that has
   * matched connections rebuilds them.
   */
  public void freeTest() {
       rabbitMQApplicationHashDD = new Hashtable();      
    }
  
  public void computeMeasures(Hashtable hashtab) {
    debugComputeMeasures(hashtab , false);
  }
  
  public void debugComputeMeasures(Hashtable measureDataHash , boolean skipAddMeasures){
    
    String methodName ="[debugComputeMeasures] : ";
    // First attempt always uses the currently stored host and port, which an earlier successful
    // cluster fallback may have changed.
    String responseString =  getJSONDataFromURL ("connections" , rabbitMQHost, rabbitMQPort);  
    
    printOut(methodName+"responseString "+responseString);
    //retry for cluster
    if((responseString == null || responseString.trim().length() == 0) && isCluster){
      // The node list is only reread when the configured node gives no data and cluster mode is
      // on.
      readClusterNodesFromFile();
      printOut(methodName+"Connection not established using "+rabbitMQHost+":"+rabbitMQPort);
      printOut("RabbitMQ list of node read from log files "+rabMQNodeList);
      
      for(int ii=0; ii<rabMQNodeList.size(); ii++){
        String nodeTuple = (String)rabMQNodeList.get(ii);
        // Each entry is split at its last '@' and last '#'; for example "rabbit@mqhost#15672"
        // gives host "mqhost" and port "15672".
        String mqHostLog = nodeTuple.substring(nodeTuple.lastIndexOf("@")+1, nodeTuple.lastIndexOf("#"));
        String mqPortLog = nodeTuple.substring(nodeTuple.lastIndexOf("#")+1, nodeTuple.length());
        
        printOut(methodName+"Trying connection for cluster using "+mqHostLog+":"+mqPortLog);
        // The fallback asks the "connections" endpoint, as above. The first node giving a
        // non-empty reply becomes the host and port used on later runs.
        responseString= getJSONDataFromURL ("connections" , mqHostLog, mqPortLog);
        if( responseString != null && responseString.trim().length() != 0){
          rabbitMQHost=mqHostLog;
          rabbitMQPort= mqPortLog;
          break;
        }else{
          printOut(methodName+"Connection not established using "+mqHostLog+":"+mqPortLog);
        }
      } 
    }

    // If every attempt returned nothing, the else branch only logs a warning, so no measures are
    // added and the baseline is left as it was.
    if(responseString != null && responseString.trim().length() != 0){
      Hashtable measure= getAppConnectionData(responseString);
      printOut(methodName+" Measure hashtable before adding measures "+measure);
      printOut(methodName+" PrevHashtable measures "+prevMeasureHash);
      try{
        // An empty or null parse result reports measureCount (4) values of -5.0 and returns
        // without touching prevMeasureHash.
        if(measure == null || measure.isEmpty() || measure.size() ==0){          
          ArrayList measureList = new ArrayList();
          for(int i =0; i < measureCount; i++){
            measureList.add(new Double(-5.0));
          }
          addNewMeasure(measureList);
          logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
          printOut(logMessage, debug);
          putWarningMessageToLogfile(logMessage);
          logMessage = "";
          return;
          
        }
      double totalConnection=0;
      double totalReceived=0;
      double totalSent=0;
      double meanRedandanct=0;
      double meanReceived=0;
      double meanSent=0;
      double redandctRate=0;
      double receivedRate=0;
      double sentRate=0;
      String cnnState=null;
      String cnnName=null;
      String platform=null;
      String user = null;
      String protocol = null;   
      String connectedAt = null;
      String authMec = null;
      String timeOut = null;
      String frameMax = null;
      String channelMax = null;
        
      // Collects, per group key, one display row for each connection that also existed in the
      // previous pass.
      Hashtable applicationValueHash = new Hashtable();
      
      //For each application key (node, vhost, platform) the measure hash holds a Hashtable of connection name (key) and its record list. 
      for (Enumeration applicationNameEnum = measure.keys(); applicationNameEnum != null && applicationNameEnum.hasMoreElements(); ){
        String applicationKey =(String)applicationNameEnum.nextElement();
        printOut("Info "+applicationKey);
        Hashtable applicationHashtable =(Hashtable)measure.get(applicationKey);
        
        int count=0;
        double averageRedandct=0;
        double averageReceived=0;
        double averageSent=0;
        // Inner loop over connection names in the group; the record list layout is fixed by
        // getAppConnectionData: indexes 0 to 2 are Double counters, 3 to 12 are strings.
        for (Enumeration applicationRecordsEnum = applicationHashtable.keys(); applicationRecordsEnum != null && applicationRecordsEnum.hasMoreElements(); ){
          String cnnKey =(String)applicationRecordsEnum.nextElement();
          ArrayList recordList =(ArrayList)applicationHashtable.get(cnnKey);
          
          double tConnection= ((Double)recordList.get(0)).doubleValue();
          double tRecv = ((Double)recordList.get(1)).doubleValue();
          double tsent = ((Double)recordList.get(2)).doubleValue();
          cnnState= (String)recordList.get(3);
          cnnName= (String)recordList.get(4);
          platform=(String)recordList.get(5);
          user = (String)recordList.get(6);
          protocol =(String)recordList.get(7);
          connectedAt = (String)recordList.get(8);
          authMec= (String)recordList.get(9);
          timeOut= (String)recordList.get(10);
          frameMax = (String)recordList.get(11);
          channelMax = (String)recordList.get(12);
          
          double deltaTotalConnection=0;
          double deltaReceived=0;
          double deltaSent=0;
          
          // Which branch runs depends on whether any baseline exists; with none, the first
          // connection met triggers the placeholder path and ends the call.
          if( prevMeasureHash != null && prevMeasureHash.size() > 0 ){
            if(prevMeasureHash.containsKey(applicationKey)){
              Hashtable prevApplicationHashtable = (Hashtable)prevMeasureHash.get(applicationKey);
              
              // A connection absent from the previous pass adds no row and is not counted, so
              // newly opened connections first contribute on the following run.
              if(prevApplicationHashtable.containsKey(cnnKey)){
                ArrayList prevRecordList =(ArrayList)prevApplicationHashtable.get(cnnKey);
                double prevTotalConnection= ((Double)prevRecordList.get(0)).doubleValue();
                double prevRecevied= ((Double)prevRecordList.get(1)).doubleValue();
                double prevSent= ((Double)prevRecordList.get(2)).doubleValue();
                
                // A counter that went down (for example a reconnect, with previous 500 and current
                // 200) gives a delta of 0 instead of a negative value.
                deltaTotalConnection=tConnection>=prevTotalConnection?tConnection-prevTotalConnection:0;
                deltaReceived=tRecv>=prevRecevied?tRecv-prevRecevied:0;
                deltaSent=tsent>=prevSent?tsent-prevSent:0;
                printOut("Average values "+averageRedandct+" "+averageReceived+" "+averageSent);
                printOut("Diff values "+deltaTotalConnection+" "+deltaReceived+" "+deltaSent);
                // Sums use the unrounded deltas; rounding below only affects the per-connection
                // display row.
                averageRedandct+=deltaTotalConnection;
                averageReceived+=deltaReceived ;
                averageSent+=deltaSent;
                
                deltaTotalConnection=removeExpAndRound(deltaTotalConnection);
                deltaReceived= removeExpAndRound(deltaReceived);
                deltaSent= removeExpAndRound(deltaSent);
                
                // The display row reorders the record: state and name first, then the three deltas
                // as strings, then the descriptive fields.
                ArrayList  tempList0 = new ArrayList(); 
                tempList0.add(cnnState); //0
                tempList0.add(cnnName);  //1
                tempList0.add(deltaTotalConnection+"");//2
                tempList0.add(deltaReceived+"");//3
                tempList0.add(deltaSent+"");//4
                tempList0.add(platform);  //5
                tempList0.add(user); //6
                tempList0.add(protocol); //7
                tempList0.add(connectedAt); //8 
                tempList0.add(authMec); //9
                tempList0.add(timeOut); //10
                tempList0.add(frameMax); //11
                tempList0.add(channelMax); //12
                                
                if(applicationValueHash.containsKey(applicationKey)){
                  ArrayList tempList = (ArrayList)applicationValueHash.get(applicationKey);
                  tempList.add(tempList0);
                }else{
                 ArrayList tempList = new ArrayList();
                 tempList.add(tempList0);
                 applicationValueHash.put(applicationKey , tempList);
                }
                 // Counts only matched connections; this count divides the sums and is reported as
                 // the fourth measure.
                 count++;
              }
            }
          }else{
            // First-run path: three -5.0 values are reported, the current table becomes the
            // baseline, and the rest of the groups are not processed.
            ArrayList measureList1 = new ArrayList();
            double invalidData = -5.00;
            measureList1.add(new Double(invalidData));
            measureList1.add(new Double(invalidData));
            measureList1.add(new Double(invalidData));
            addNewMeasure(measureList1);
            prevMeasureHash=measure;
            return;
          }       
        }
        // Turns summed deltas into a mean per connection per unit of timeSinceLastTest; for
        // example reductions deltas of 100 and 300 over 2 connections with timeSinceLastTest 10
        // give 400 / (2 * 10) = 20. With count or time 0 the sums are reported undivided.
        if(count>0 && timeSinceLastTest>0){
          averageRedandct/=count*timeSinceLastTest;
          averageReceived/=count*timeSinceLastTest;
          averageSent/=count*timeSinceLastTest;
        }
        averageRedandct=removeExpAndRound(averageRedandct);
        averageReceived=removeExpAndRound(averageReceived);
        averageSent=removeExpAndRound(averageSent);
        // Measure order per group: reductions rate, received-octets rate, sent-octets rate,
        // matched connection count.
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(averageRedandct));
        measureList.add(new Double(averageReceived));
        measureList.add(new Double(averageSent));
        measureList.add(new Double(count));
        
        printOut("Info "+applicationKey+" measureList "+measureList);
        // main passes true here so its debug passes only log per-group measures instead of adding
        // them.
        if(skipAddMeasures){
        
        }else{
         addNewMeasure(applicationKey, measureList);
        }
      }
      
        printOut("Before sort "+applicationValueHash); 
        if(applicationValueHash!=null && applicationValueHash.size()>0){
			// Detail rows are only replaced when at least one connection matched; otherwise the
			// table from an earlier pass stays in place.
			rabbitMQApplicationHashDD = getAppClinSortedDDHT(applicationValueHash,ddLimit);
                        printOut("Sorted list "+rabbitMQApplicationHashDD); 
                            
        }
        // Stores the raw counters as the next baseline; this line is skipped if an exception
        // occurs above, so the older baseline is kept.
        prevMeasureHash=measure;
      }catch(Exception e){
        logMessage = methodName + "[Error in computeMeasures]";
        printOutStackTrace(logMessage,e);
        logMessage = "";
        e.printStackTrace();
        return;
      }
    }else{
      logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
      printOut(logMessage, debug);
      putWarningMessageToLogfile(logMessage);
      logMessage = "";
    }
  }
  
  /**
   * Returns null only for empty input; on a parse or cast failure it still returns whatever groups
   * were built before the exception, possibly an empty table.
   */
  public Hashtable getAppConnectionData(String responseString){
  
    if(responseString == null || responseString.trim().length() == 0){
      return null;
    }else{
       JSONArray  fileType = null;  
       Hashtable measureDataHash = new Hashtable();
      String methodName = "[getAppConnectionData] : ";
      double totalConnection = 0;
      double recv_oct = 0;
      double send_oct = 0;
      String name = null;
      String vhost = null;
      String state = null;
      String user = null;
      String platform = null;
      String protocol = null;   
      String connected_at = null;   
      String auth_mechanism = null;
      String timeout = null;
      String frame_max = null;
      String channel_max = null;
      String node = null;
      JSONObject record = null;
      JSONParser parser= new  JSONParser();
            try{
                  // A reply that is not a JSON array fails the cast, and the catch leaves the
                  // table empty, which sends the caller down its -5.0 default path.
                  fileType = (JSONArray)parser.parse(responseString);
                  JSONObject record2 = null;
                  for(int i=0; i<fileType.size();i++){
                  record = (JSONObject)fileType.get(i) ;
                  record2 = getJSONObject(record , "client_properties");
                  // Records without a client_properties object are skipped entirely, so they never
                  // appear in any group.
                  if(record2 != null){
                    platform= getValueFromJSONObject(record2, "platform");
                    vhost = getValueFromJSONObject(record,"vhost");
                    name= getValueFromJSONObject(record,"name");
                    state= getValueFromJSONObject(record, "state");
                    user= getValueFromJSONObject(record, "user");
                    protocol= getValueFromJSONObject(record, "protocol");
                    getValueFromJSONObject(record, "connected_at");
                    auth_mechanism= getValueFromJSONObject(record, "auth_mechanism");
                    timeout= getValueFromJSONObject(record, "timeout");
                    frame_max= getValueFromJSONObject(record, "frame_max");
                    channel_max= getValueFromJSONObject(record, "channel_max");
                    vhost=getValueFromJSONObject(record, "vhost");
                    node=getValueFromJSONObject(record, "node");
                   
                    
                    // The "reductions" counter fills the first slot, which the caller treats as
                    // its first rate measure.
                    totalConnection = stringToDouble(getValueFromJSONObject(record, "reductions"));
                    recv_oct = stringToDouble(getValueFromJSONObject(record, "recv_oct"));
                    send_oct = stringToDouble(getValueFromJSONObject(record, "send_oct"));
                    
                    ArrayList measureList = new ArrayList();
                            measureList.add(new Double(totalConnection));
                            measureList.add(new Double(recv_oct));
                            measureList.add(new Double(send_oct));
                            measureList.add(state);
                            measureList.add(name);
                            measureList.add(platform);
                            measureList.add(user);
                            measureList.add(protocol);
                            measureList.add(connected_at);
                            measureList.add(auth_mechanism);
                            measureList.add(timeout);
                            measureList.add(frame_max);                            
                            measureList.add(channel_max);                            
                            
                            // Group key joins node, vhost and platform with fielSepar; any of them
                            // missing still takes part in the key as returned by
                            // getValueFromJSONObject.
                            String vhostplatformKey = node + fielSepar +vhost+fielSepar+platform;
                            
                            // Within a group, connections are keyed by name, so two records with
                            // the same name leave only the later one.
                            if(measureDataHash.containsKey(vhostplatformKey)){
                              Hashtable tempVhostHash = (Hashtable)measureDataHash.get(vhostplatformKey);
                              tempVhostHash.put(name , measureList);
                            }else{
                              Hashtable tempVhostHash = new Hashtable();
                              tempVhostHash.put(name , measureList);
                              measureDataHash.put(vhostplatformKey , tempVhostHash);
                              
                            }
                    }
                }
            }catch(Exception e){
              logMessage = methodName + "Exception happened while  parsing the outputs :";
              printOutStackTrace(logMessage,e);
              logMessage = "";
              e.printStackTrace();
            }
          
           printOut(methodName+"  Output Hashtable :"+measureDataHash);
          return measureDataHash;
    }
  }
  
  /**
   * Debug entry point: runs two passes ten seconds apart, so the first records a baseline and only
   * the second can produce deltas.
   */
  public static void main(String[] args){
    RabMQAppConnTest rmqt = new RabMQAppConnTest(args);
    for(int i = 0; i < 2; i++){
       try{
          rmqt.debugComputeMeasures(new Hashtable() , true);
          // The pause gives the counters time to move between the baseline pass and the measuring
          // pass; exceptions from either step are ignored.
          Thread.sleep(10000);
        }catch(Exception e){}
    }
  }
  
}
