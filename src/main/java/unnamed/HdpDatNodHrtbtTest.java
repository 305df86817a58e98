/*
 * Tracks DataNode heartbeat activity by sampling every live DataNode and reporting how much it
 * changed since the previous sample. computeMeasures first reads the NameNode's JMX JSON, and
 * getNameNodeData turns its LiveNodes entry into a map from node name to the node's info address.
 * Each address is then fetched, and getDataNodeData pulls the DataNodeActivity counters into a
 * six-entry list keyed by host name. Per-node results are compared with those kept in
 * prevDatNodHeartBeatHash. The first sample therefore only yields -5.0 defaults, and real values
 * start from the second call onward. The hash is replaced after every call in which the NameNode
 * lists nodes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpDatNodHrtbtTest extends HadoopBase{
	
	/**
	 * Holds the previous call's per-host lists, keyed by DataNode host name. It is the only state
	 * carried between computeMeasures calls and starts out empty, which is what marks the first
	 * sample.
	 */
	private Hashtable prevDatNodHeartBeatHash;
	public HdpDatNodHrtbtTest(String args[]) {
		super(args);
		prevDatNodHeartBeatHash = new Hashtable();
	}
	/**
	 * Runs two passes. The first pass fetches and parses each DataNode into currMeasHash. The
	 * second pass compares each host with its previous list, reports it, and then stores
	 * currMeasHash as the new baseline.
	 */
	public void computeMeasures(Hashtable objHash){
		ArrayList measureList, currList, prevList;
		Hashtable getMeasureDataHash;
		Hashtable currMeasHash; 
   		String method = "jmx";
   		String responseString;
   		String responseDataNodeString;
   		String message = "[computeMeasures] : ";

   		double heartBeatsNOps = 0.0;
		double heartBeatsAvgTime = 0.0;
		double heartBeatsTotalNOps  = 0.0;
		double lifelinesNOps = 0.0;
		double lifelinesAvgTime = 0.0;

		double oldheartBeatsNOps = 0.0;
		double oldheartBeatsAvgTime = 0.0;
		double oldheartBeatsTotalNOps  = 0.0;
		double oldlifelinesNOps = 0.0;
		double oldlifelinesAvgTime = 0.0;
  		try{
  			responseString = getJSONDataFromURL(method, targetHost, nameNodeWebPortNo, userNameNN);
  			if (responseString == null || responseString.trim().length() == 0 ) {
				logMessage = message + "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage );
				logMessage = "";
				return;
			}
			currMeasHash = new Hashtable();

			System.out.println("responseString::" + responseString);
			getMeasureDataHash = getNameNodeData(responseString);
			
			// The map holds node name to info address. It is empty if the NameNode reply lacks the
			// NameNodeInfo bean or fails to parse, which routes the call to the default branch
			// below without touching the previous sample.
			if (getMeasureDataHash != null && !getMeasureDataHash.isEmpty() && getMeasureDataHash.size() != 0){
				Enumeration dataNodeList = getMeasureDataHash.keys();
				ArrayList dataNodeDetList;
				while(dataNodeList.hasMoreElements()){
					// The per-node try keeps one failing DataNode from aborting the rest. Its
					// exception is only printed, and that host is simply absent from currMeasHash.
					try {
						String dataNodeKey = (String)dataNodeList.nextElement();
						
						String dataNodeURL =  (String) getMeasureDataHash.get(dataNodeKey);
						// This three-argument overload takes the info address from LiveNodes in
						// place of the host and port pair used for the NameNode.
						responseDataNodeString = getJSONDataFromURL(method, dataNodeURL, userNameNN);
						
						if (responseDataNodeString == null || responseDataNodeString.trim().length() == 0 ) {
							logMessage = message + "Response for method is null or empty ,So skipping this DataNode";
							printOut(logMessage, debug);
							putWarningMessageToLogfile(logMessage );
							logMessage = "";
							// A blank reply from one DataNode skips only that node; the other
							// nodes are still read and reported.
							continue;
						}
						System.out.println(entity + " ::responseDataNodeString::" + responseDataNodeString);
						dataNodeDetList = getDataNodeData(responseDataNodeString );
							
						if (dataNodeDetList != null && dataNodeDetList.size() > 0){
							// Keys by the host name at index 0, which comes from the DataNode's
							// own tag.Hostname and not from the LiveNodes key. That host name is
							// also the key later looked up in the previous sample.
							currMeasHash.put( ((String)dataNodeDetList.get(0)), dataNodeDetList);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				System.out.println(entity + "INFO::"  + info + " ::currMeasHash::" + currMeasHash);
				System.out.println(entity + "INFO::"  + info + " ::prevDatNodHeartBeatHash::" + prevDatNodHeartBeatHash);
				if (currMeasHash != null && currMeasHash.size() > 0){
					Enumeration dataNodeEnum = currMeasHash.keys();
					while(dataNodeEnum.hasMoreElements()){
						String dataNodeKey = (String)dataNodeEnum.nextElement();
						currList = (ArrayList)currMeasHash.get(dataNodeKey);
						if (currList == null || currList.size() == 0  )
							continue;
						// With no previous sample at all, each host reports measureCount -5.0
						// values. A cycle in which every DataNode fails leaves currMeasHash empty,
						// so the next call starts over with defaults.
						if (prevDatNodHeartBeatHash == null || prevDatNodHeartBeatHash.size() <= 0 ) {
							measureList = new ArrayList();
							for(int i=0; i<measureCount; i++) {
								measureList.add(new Double(-5.0));
							}
							addNewMeasure( dataNodeKey, measureList );
							continue;
						}
						// A host missing from the previous sample, such as a newly joined node,
						// gets no measures this cycle and is compared from the next one.
						prevList = (ArrayList)prevDatNodHeartBeatHash .get(dataNodeKey);
						if (prevList == null || prevList.size() == 0 ) 
							continue;
						
						System.out.println(entity + "INFO::" + dataNodeKey + " ::currList::" + currList);
						System.out.println(entity + "INFO::" + dataNodeKey + " ::prevList::" + prevList);
						 heartBeatsNOps = 0.0;
						 heartBeatsAvgTime = 0.0;
						 heartBeatsTotalNOps  = 0.0;
						 lifelinesNOps = 0.0;
						 lifelinesAvgTime = 0.0;

						 oldheartBeatsNOps = 0.0;
						 oldheartBeatsAvgTime = 0.0;
						 oldheartBeatsTotalNOps  = 0.0;
						 oldlifelinesNOps = 0.0;
						 oldlifelinesAvgTime = 0.0;
						 
							
						// Indexes 1 to 5 rely on getDataNodeData's fixed layout: heartbeat ops,
						// heartbeat average time, heartbeat total ops, lifeline ops and lifeline
						// average time.
						heartBeatsNOps = ((Double)currList.get(1)).doubleValue();
						heartBeatsAvgTime = ((Double)currList.get(2)).doubleValue();
						heartBeatsTotalNOps  = ((Double)currList.get(3)).doubleValue();
						lifelinesNOps = ((Double)currList.get(4)).doubleValue();
						lifelinesAvgTime = ((Double)currList.get(5)).doubleValue();

						oldheartBeatsNOps = ((Double)prevList.get(1)).doubleValue();;
						oldheartBeatsTotalNOps  = ((Double)prevList.get(3)).doubleValue();;
						oldlifelinesNOps = ((Double)prevList.get(4)).doubleValue();;

						// Compute the difference old value from new values and divide by time elapsed
						double measGotVal = 0.0D;;
						double numVal = 0.0D;;
						double avgTime = 0.0D;;

						measGotVal = getDiff( heartBeatsNOps, oldheartBeatsNOps );
						numVal = getDiff( heartBeatsTotalNOps , oldheartBeatsTotalNOps );
						avgTime = getDiff( lifelinesNOps , oldlifelinesNOps );

						// measurePerSecCalc turns each change into a per-second rate. For example,
						// a change of 30 over timeSinceLastTest 30 gives 1.0.
						heartBeatsNOps =  measurePerSecCalc( measGotVal);
						heartBeatsTotalNOps  = measurePerSecCalc( numVal );
						lifelinesNOps = measurePerSecCalc( avgTime);
						
						
						// An average time only has meaning when new heartbeats arrived, so a zero
						// change forces it to 0.0 rather than repeating the stale current value.
						if (measGotVal == 0.0)
							heartBeatsAvgTime = 0.0;

						if (avgTime == 0.0)
							lifelinesAvgTime = 0.0;

						// Three values are reported in this order: the raw heartbeat-ops change,
						// its per-second rate, and the heartbeat average time.
						measureList = new ArrayList();
						measureList.add(new Double(measGotVal));
						measureList.add(new Double(heartBeatsNOps));
						measureList.add(new Double(heartBeatsAvgTime));
						System.out.println(entity + "INFO::" + dataNodeKey + " ::MeasureList::" + measureList);
						addNewMeasure( dataNodeKey , measureList);
					}
					
				}
				// Replacing the baseline after reporting makes the next call measure change since
				// this call. The clone copies the table, while the per-host lists inside it are
				// shared.
				prevDatNodHeartBeatHash = (Hashtable)currMeasHash.clone();
			}else{
				measureList = new ArrayList();
                for(int i=0; i<measureCount; i++) {
                	measureList.add(new Double(-5.0));
                }
				addNewMeasure( measureList );
				logMessage = message + "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage );
				logMessage = "";
				return;
			}
			
		}catch (Exception eX){
            eX.printStackTrace();
            logToErrorFile( "Error :",  entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName  + " Port :" + portNo, eX.toString());
            return;
        }
    }

    /**
     * Returns null for blank input. Otherwise it returns the node-to-address map, which is empty
     * when no NameNodeInfo bean exists and partial if parsing fails midway, since entries added
     * before the exception remain.
     */
    private Hashtable getNameNodeData(String responseData){
        if (responseData == null || responseData.trim().length() == 0  ) 
            return null;

        Hashtable nameNodeDet = new Hashtable();

        String message="";
        JSONObject jsonObjectOuter = null;

        int i = 0;
        JSONParser jsonParser = new JSONParser();
            
        JSONObject jsonObject;    
        JSONArray jsonArray;
   
        String livedataNodes="";
        try{
            


            jsonObject = (JSONObject) jsonParser.parse(responseData);


            jsonArray = (JSONArray)jsonObject.get("beans");

            JSONObject jsonObjectTc = null;
            JSONObject jsonObjectInner = null; 
           
            for (i = 0; i < jsonArray.size(); i++){
            	jsonObjectInner = (JSONObject) jsonArray.get(i);
            	    String statName = "";
            	    statName = getValueFromJSONObject(jsonObjectInner, "name");
                    
                	if (statName.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeInfo")){
                		livedataNodes = getValueFromJSONObject(jsonObjectInner, "LiveNodes");
                		livedataNodes = livedataNodes.trim();
                		System.out.println("liveDataNodes::" + livedataNodes);

		 				JSONObject jsonDatanodesObject;
		 				String infoAddr = "";
						// LiveNodes is itself JSON text inside a string field, so it is parsed a
						// second time. Its top-level keys are node names and each value is an
						// object carrying infoAddr.
						jsonDatanodesObject = (JSONObject) jsonParser.parse(livedataNodes);
						
						Set set = jsonDatanodesObject.keySet();
						System.out.println("KEY::" + set );
						Iterator iterator = set.iterator();
						while( iterator.hasNext() ){
							String serv = (String)iterator.next();
							jsonObjectInner = null;
							jsonObjectInner = (JSONObject)jsonDatanodesObject.get(serv); 
							infoAddr = getValueFromJSONObject(jsonObjectInner, "infoAddr") ;
							System.out.println( "infoAddr::" + infoAddr);
							nameNodeDet.put(serv, infoAddr);
						}
                		break;

                	}	

            }

        }
        catch(Exception e){
            message = "[getNameNodeData] : Exception happened while  parsing the outputs :";
            printOutStackTrace(message, e);
            message = "";
            e.printStackTrace();
        }    
        printOut("[getNameNodeData] : " +"  Output Hashtable :" + nameNodeDet); 
        return nameNodeDet;
    }


    /**
     * Returns null for blank input. Otherwise it returns either an empty list or exactly six
     * entries, host name then five Doubles, because all adds happen after every value has been
     * read.
     */
    private ArrayList getDataNodeData(String responseData){
        if (responseData == null || responseData.trim().length() == 0  ) 
            return null;

        ArrayList dataNodeDetList = new ArrayList();

        String message="";
        JSONObject jsonObjectOuter = null;

        int i = 0;
        JSONParser jsonParser = new JSONParser();
            
        JSONObject jsonObject;    
        JSONArray jsonArray;
        String liveDataNodes = "";
        String hostName;


        double heartBeatsNOps = 0.0;
		double heartBeatsAvgTime = 0.0;
		double heartBeatsTotalNOps = 0.0;
		double lifelinesNOps = 0.0;
		double lifelinesAvgTime = 0.0;
        try{
            jsonObject = (JSONObject) jsonParser.parse(responseData);
           	jsonArray = (JSONArray)jsonObject.get("beans");
            
            JSONObject jsonObjectInner = null; 

            for (i = 0; i < jsonArray.size(); i++){
            	    String statName = "";
            		jsonObjectInner = (JSONObject) jsonArray.get(i);
            	    statName = getValueFromJSONObject(jsonObjectInner, "name");
                    
                	// Matches the first bean whose name contains "DataNodeActivity",
                	// case-sensitively. An empty list results when there is none, and the caller
                	// skips such a host.
                	if (statName.indexOf("DataNodeActivity") > -1 ){
                		hostName = getValueFromJSONObject(jsonObjectInner, "tag.Hostname");
                		hostName = hostName.trim();

						heartBeatsNOps  = getDoubleValue( getValueFromJSONObject(jsonObjectInner, "HeartbeatsNumOps") );
						heartBeatsAvgTime  = getDoubleValue( getValueFromJSONObject(jsonObjectInner, "HeartbeatsAvgTime"));
						heartBeatsTotalNOps  = getDoubleValue(getValueFromJSONObject(jsonObjectInner, "HeartbeatsTotalNumOps") );
						lifelinesNOps =  getDoubleValue(getValueFromJSONObject(jsonObjectInner, "LifelinesNumOps") );
						lifelinesAvgTime =  getDoubleValue(getValueFromJSONObject(jsonObjectInner, "LifelinesAvgTime") );

						dataNodeDetList.add(hostName);
						dataNodeDetList.add(new Double (heartBeatsNOps) );
						dataNodeDetList.add(new Double ( heartBeatsAvgTime ) );
						dataNodeDetList.add(new Double ( heartBeatsTotalNOps ));
						dataNodeDetList.add(new Double ( lifelinesNOps) );
						dataNodeDetList.add(new Double ( lifelinesAvgTime ));
                		break;
                	}
            }

        }
        catch(Exception e){
            message = "[getDataNodeData] : Exception happened while  parsing the outputs :";
            printOutStackTrace(message, e);
            message = "";
            e.printStackTrace();
        }  
        printOut("[getDataNodeData] : " +"  dataNodeDetList:" + dataNodeDetList);   
        return dataNodeDetList;
    }

	/**
	 * Divides positive values by timeSinceLastTest, and leaves zero or negative values, or any
	 * value when no time has elapsed, unchanged.
	 */
	private double measurePerSecCalc(double value){
    	double measValue = 0.0D;

    	if (timeSinceLastTest > 0.0)
    	{
    		if (value > 0.0)
    		{
    			measValue = value / timeSinceLastTest;
    		}
    		else	
    		{
    			measValue = value;
    		}
				
    	}
		else
		{
			measValue = value;
		}
    	return measValue;
	}
    
     public static void main(String[] args) {
        HdpDatNodHrtbtTest obj = new HdpDatNodHrtbtTest(args);
        Hashtable objHash = new Hashtable();
        // Five calls 30 seconds apart let the second and later calls compare against a previous
        // sample. Any exception, including an interrupted sleep, is ignored and the loop
        // continues.
        for (int i = 0; i < 5; i++){
        	try{
        		obj.computeMeasures(objHash);
        		Thread.sleep(30 * 1000);

        	}catch (Exception e){

        	}	
        }
        
    }
}
