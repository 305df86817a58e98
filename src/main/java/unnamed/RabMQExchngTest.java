/*
 * Reports, for each RabbitMQ exchange, a type code, a durability code and publish-in and
 * publish-out rates. debugComputeMeasures fetches the "exchanges" JSON, trying cluster nodes read
 * from files when the configured host returns nothing. It hands the text to getRabbitMQExchanges
 * and turns the raw counters into rates against the counters kept in prevMeasureHash from the
 * previous run. Rates therefore need two successful runs on the same object, and the first run for
 * any exchange reports -5 for both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
* Java program 
* Class Name -: RabMQExchngTest
* Overview -: Rabbit MQ Exchanges
*/

public class RabMQExchngTest extends RabbitMQBase{
	
	/**
	 * Passed to setMeasureCount in the constructor; it matches the four values added per exchange
	 * and the length of the default -5 list.
	 */
	private static final int MEASURE_COUNT = 4;      		//number of measurtios being measured
	
	/**
	 * Raw lists from the last successful pass, keyed vhost, fielSepar, name; indexes 2 and 3 hold
	 * the cumulative publish_in and publish_out counts the next run subtracts from.
	 */
	private Hashtable prevMeasureHash = new Hashtable();
	
	public RabMQExchngTest(String [] args) {
		super(args);
		setMeasureCount(MEASURE_COUNT);
	}
	
	/**
	 * Computes and reports the measures 
	 **/
	@Override
	public void computeMeasures(Hashtable testArgsHash) {
		debugComputeMeasures(testArgsHash,false);
	}
	
	/**
	 * With debugRun true the per-exchange addNewMeasure calls are skipped, but the empty-data
	 * branch still calls addNewMeasure with the defaults.
	 */
	public void debugComputeMeasures(Hashtable testArgsHash, boolean debugRun) {
		String methodName  ="[debugComputeMeasures] : ";			
		String responseString = getJSONDataFromURL("exchanges", rabbitMQHost, rabbitMQPort);
		printOut(methodName +"responseString "+responseString);
		// No response in cluster mode: try the nodes listed in the log files
		if((responseString == null || responseString.trim().length() ==0) && isCluster){
			readClusterNodesFromFile();
			printOut(methodName +"Connection not established using "+rabbitMQHost+":"+rabbitMQPort);
			printOut("RabbitMQ list of node read from log files "+rabMQNodeList);
			for(int i=0;i<rabMQNodeList.size();i++){
				String s = (String)rabMQNodeList.get(i);
				// For an entry "a@b#c", hostPort is "b" (after the last '@', before the last '#')
				// and host is "c"; they fill the host and port positions of getJSONDataFromURL in
				// that order.
				String hostPort = s.substring(s.lastIndexOf("@")+1, s.lastIndexOf("#"));
				String host = s.substring(s.lastIndexOf("#")+1,s.length());
				printOut(methodName +"Trying connection for cluster using "+hostPort+":"+host);
				// The fallback probes each node with "exchanges", and that reply
				// is what gets parsed below; the first non-empty reply ends the loop.
				responseString = getJSONDataFromURL("exchanges", hostPort, host);
				if(responseString != null && responseString.trim().length() != 0){
					// Keeping the working node in rabbitMQHost and rabbitMQPort makes later runs
					// on this object ask that node first.
					rabbitMQHost = hostPort;
					rabbitMQPort = host;
					break;
				}else
					printOut(methodName +"Connection not established using "+hostPort+":"+host);
				
			}
		}
		if(responseString == null || responseString.trim().length() ==0){
			logMessage=methodName +"Response for method is null or empty ,Could not proceed further ,So test returning";
			printOut(logMessage,debug);
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			return;
		}else{
			Hashtable getMeasureDataHash = getRabbitMQExchanges(responseString);
			printOut(methodName + " Measure hashtable before adding measures " + getMeasureDataHash);
			printOut(methodName + " PrevHashtable measures " + prevMeasureHash);
			try {
				// An empty table, as from an empty array or a parse failure before the first
				// entry, yields measureCount values of -5, and prevMeasureHash is not replaced.
				if(getMeasureDataHash ==null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() ==0 ){
					ArrayList defaultMeasures = new ArrayList();
					for(int i=0;i<measureCount;i++){
						defaultMeasures.add(new Double(-5));
					}
					addNewMeasure(defaultMeasures);
					logMessage = methodName +"getMeasureDataHash is empty, passing default measures ";
					printOut(logMessage,debug);
					putWarningMessageToLogfile(logMessage);
					logMessage="";
					return;
				}	
				Enumeration enm = getMeasureDataHash.keys();
				while(enm!=null && enm.hasMoreElements()){
					String key = (String) enm.nextElement();
					ArrayList measureList = (ArrayList) getMeasureDataHash.get(key);
					double inPutRate = 0;
					double outPutRate = 0;
					double inPut = 0;
					double outPut = 0;
					// -5 stays as the reported rate unless a previous reading exists for this key
					// and timeSinceLastTest is positive.
					double inRate = -5;
					double outRate = -5;
					double type = (Double) measureList.get(0);
					double durableFlag = (Double) measureList.get(1);
					double publish_in = (Double) measureList.get(2);
					double publish_out = (Double) measureList.get(3);
					
					
					if(prevMeasureHash!= null && !prevMeasureHash.isEmpty() && prevMeasureHash.size()>0){
					
						if(prevMeasureHash.containsKey(key)){
							ArrayList prevMeasurelist = (ArrayList) prevMeasureHash.get(key);
							double prevPublish_in = (Double)prevMeasurelist.get(2);
							double prevPublish_out = (Double)prevMeasurelist.get(3);
							/**
							* Calculate rates since the last test
							*/
							if(timeSinceLastTest>0){
								// Example: publish_in 500 before and 800 now with
								// timeSinceLastTest 60 gives (800-500)/60 = 5; a counter that went
								// down gives -5 instead of a negative rate.
								inRate = (publish_in>=prevPublish_in)? (publish_in-prevPublish_in)/timeSinceLastTest :-5;
								outRate = (publish_out>=prevPublish_out)? (publish_out-prevPublish_out)/timeSinceLastTest:-5;
							}
						}
					}
					inRate = removeExpAndRound(inRate);
					outRate = removeExpAndRound(outRate);
					ArrayList measureValuesList = new ArrayList();
					measureValuesList.add(new Double(type));		
					measureValuesList.add(new Double(durableFlag));
					measureValuesList.add(new Double(inRate));
					measureValuesList.add(new Double(outRate));
					printOut(methodName + " Measure adding Info : " +key +" measurelist : "+measureValuesList);
					/**
					* Adding measure list
					*/ 
					if(!debugRun)
						addNewMeasure(key, measureValuesList);
				}
				// Replaced only after every exchange has been processed, so an exception in the
				// loop keeps the older counters.
				prevMeasureHash = getMeasureDataHash;
			} catch (Exception ex) {
				logMessage = methodName + "[Error in computeMeasures]";
				printOutStackTrace(logMessage, ex);
				logMessage = "";
				ex.printStackTrace();
			}
		}
	}
	
	/**
	* this method parses the input string and returns an Hashtable with vhost and exchange name as key and value as list of measurement raw values
	* @param outputstring
	* @return Hashtable
	*/ 
	
	public Hashtable getRabbitMQExchanges(String outputString){
		// Returns null for blank input; otherwise a table, which may be partial because entries
		// put before an exception stay in it.
		if(outputString == null || outputString.trim().length() ==0)
			return null;
		JSONArray statJSONarray = null;
		Hashtable masterOb =  new Hashtable();
		String methodName  ="[getRabbitMQExchanges] : ";
		double internal =0,durable=0;
		double measure2 =0;
		JSONObject statObj = null;
		JSONObject messageStats = null;
		String vhost=null,name=null;
		String ttype=null,ddurable=null;
		String iinternal=null;
		double publish_in=0,publish_out=0;
		try{
			statJSONarray =(JSONArray)new JSONParser().parse(outputString);
			/**
			* parsing  the response 
			*/
			for(int i=0;i<statJSONarray.size();i++){
				statObj = (JSONObject) statJSONarray.get(i);		
				vhost = getValueFromJSONObject(statObj,"vhost");
				vhost = vhost.trim();
				
				name = getValueFromJSONObject(statObj,"name");
				name = name.trim();
				
				 ttype = getValueFromJSONObject(statObj,"type");
				ttype = ttype.trim();
				
				 ddurable = getValueFromJSONObject(statObj,"durable");
				ddurable = ddurable.trim();
				
				 iinternal = getValueFromJSONObject(statObj,"internal");
				iinternal = iinternal.trim();

				// Type code: direct 1, fanout 2, headers 3, topic 4, anything else -1.
				if(ttype.equalsIgnoreCase("direct")){
					measure2 = 1;
				}else if(ttype.equalsIgnoreCase("fanout")){
					measure2 = 2;
				}else if(ttype.equalsIgnoreCase("headers")){
					measure2 = 3;
				}else if(ttype.equalsIgnoreCase("topic")){
					measure2 = 4;
				}else
					measure2 = -1;
				
				// The list keeps durable: durable and internal give 10, durable only gives 0,
				// internal only gives 1, and any other combination, including both false, gives
				// -1.
				if(ddurable.equalsIgnoreCase("true") && iinternal.equalsIgnoreCase("true")){
					internal = 1;
					durable =10;
				}else if(ddurable.equalsIgnoreCase("true") && iinternal.equalsIgnoreCase("false")){
					internal =0;
					durable =0;
				}else if(ddurable.equalsIgnoreCase("false") && iinternal.equalsIgnoreCase("true")){
					internal =1;
					durable =1;
				}else{
					internal = -1;
					durable =-1;
				}
				
				if(ttype.equalsIgnoreCase("direct") && name.equalsIgnoreCase("-"))
					name ="AMQP default";
				
				// Both counts come from the nested message_stats object and become elements 2 and
				// 3, which debugComputeMeasures turns into rates.
				messageStats = getJSONObject(statObj,"message_stats");
				publish_in =stringToDouble(getValueFromJSONObject(messageStats,"publish_in"));
				publish_out=stringToDouble(getValueFromJSONObject(messageStats,"publish_out"));
					
				ArrayList measureValues = new ArrayList();
				measureValues.add(new Double(measure2));
				measureValues.add(new Double(durable));
				measureValues.add(new Double(publish_in));
				measureValues.add(new Double(publish_out));
				// A repeated vhost and name pair overwrites the earlier entry.
				masterOb.put(vhost+fielSepar+name,measureValues);
			}
		}catch(Exception e){
			logMessage=methodName +"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(methodName +"  Output Hashtable :"+masterOb);
		return masterOb;
	}
	
	/**
	 * Runs one pass with debugRun true and an empty argument table, so the computed rates are only
	 * printed.
	 */
	public static void main(String[] args) {
		RabMQExchngTest rabMQExchngTest = new RabMQExchngTest(args);
		Hashtable testArgsHash = new Hashtable();
		boolean debug = true;
		rabMQExchngTest.debugComputeMeasures(testArgsHash,debug);
	}
}
