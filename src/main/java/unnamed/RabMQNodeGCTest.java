package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
* Java program 
* Class Name -: RabMQNodeGCTest
* Overview -: Calculate the garbage collection measurements for RabbitMQ nodes
* This Program calculates,
* garbage collections per second
* memory reclaimed per second             memory reclaimed by GC per second
* Context switches per second             rate of context switches per second that occured between Erlang processes
* memory reclaimed                   	memory reclaimed by GC since the last test
* Number of garbage collections       	number of garbage collections since the last test
*/

public class RabMQNodeGCTest extends RabbitMQBase{
	/**
	 * Each node row reports five values in this order: GC rate, reclaimed rate, context-switch
	 * rate, reclaimed since last run, GC count since last run.
	 */
	private static final int MEASURE_COUNT = 5;
	/**
	 * Holds the previous raw counters per node name, used to derive rates and deltas on the next
	 * run.
	 */
	private Hashtable prevMeasureHash = new Hashtable();
	
	public RabMQNodeGCTest(String [] args) {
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
	
	public void debugComputeMeasures(Hashtable testArgsHash,boolean debugRun) {
		String methodName  ="[debugComputeMeasures] : ";
		String responseString = getJSONDataFromURL("nodes", rabbitMQHost, rabbitMQPort);
		printOut(methodName +"responseString "+responseString);
		// No response in cluster mode: try the nodes listed in the log files
		if((responseString == null || responseString.trim().length() ==0) && isCluster){
			readClusterNodesFromFile();
			printOut(methodName +"Connection not established using "+rabbitMQHost+":"+rabbitMQPort);
			printOut("RabbitMQ list of node read from log files "+rabMQNodeList);
			
			for(int i=0;i<rabMQNodeList.size();i++){
				String s = (String)rabMQNodeList.get(i);
				// A node entry is read as text after the last "@" up to the last "#", then text
				// after the last "#"; an entry missing either mark makes substring throw outside
				// the try block.
				String hostPort = s.substring(s.lastIndexOf("@")+1, s.lastIndexOf("#"));
				String host = s.substring(s.lastIndexOf("#")+1,s.length());
				printOut(methodName +"Trying connection for cluster using "+hostPort+":"+host);
				// The fallback probes each node with "nodes", and that reply is
				// what gets parsed below; the first non-empty reply ends the loop.
				responseString = getJSONDataFromURL("nodes", hostPort, host);
				if(responseString != null && responseString.trim().length() != 0){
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
		}
		Hashtable getMeasureDataHash = getRabbitMQNodeGC(responseString);
		printOut(methodName + " Measure hashtable before adding measures " + getMeasureDataHash);
		printOut(methodName + " PrevHashtable measures " + prevMeasureHash);
		try {
			// No parsable nodes gives one row of -5 values, and the previous counters are left
			// unchanged.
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
				ArrayList currMeasurevalues = (ArrayList) getMeasureDataHash.get(key);
				// Every derived value stays -5 without an earlier sample for this node, without
				// elapsed time, or when a counter went down.
				double gcRate =-5,gcDelta=-5;
				double  reclaimedRate =-5,reclaimed =-5,ctxSwitchRate =-5;
				double currgcNum = (Double) currMeasurevalues.get(0);
				double currReclaimed = (Double) currMeasurevalues.get(1);
				double currCtxSwitch = (Double) currMeasurevalues.get(2);
				double prevgcNum = 0;
				double prevReclaimed = 0;
				double prevCtxSwitch = 0;
				
				if(prevMeasureHash!= null && !prevMeasureHash.isEmpty() && prevMeasureHash.size()>0){
					if(prevMeasureHash.containsKey(key)){
						ArrayList prevMeasurelist = (ArrayList) prevMeasureHash.get(key);
						prevgcNum = (Double)prevMeasurelist.get(0);
						prevReclaimed = (Double)prevMeasurelist.get(1);
						prevCtxSwitch = (Double)prevMeasurelist.get(2);
						/**
						* Calculate rates and deltas since the last test
						*/
						if(timeSinceLastTest>0){
							gcRate= (currgcNum>=prevgcNum)?((currgcNum - prevgcNum)/timeSinceLastTest):-5;
							gcDelta= (currgcNum>=prevgcNum)?(currgcNum - prevgcNum):-5;
							ctxSwitchRate = (currCtxSwitch>= prevCtxSwitch)? (currCtxSwitch - prevCtxSwitch)/timeSinceLastTest :-5;
							// Reclaimed bytes are divided by 1024000; example: 2048000 more bytes
							// over 100 time units gives 2.0 reclaimed and a rate of 0.02.
							reclaimedRate = (currReclaimed>=prevReclaimed)?
												((currReclaimed - prevReclaimed)/1024000)/timeSinceLastTest :-5;
							reclaimed   = (currReclaimed>=prevReclaimed)? (currReclaimed-prevReclaimed)/1024000 :-5;
						}
					}
				}
				
				gcRate = removeExpAndRound(gcRate);
				reclaimed = removeExpAndRound(reclaimed);
				reclaimedRate = removeExpAndRound(reclaimedRate);
				ctxSwitchRate = removeExpAndRound(ctxSwitchRate);
				gcDelta = removeExpAndRound(gcDelta);
				
				ArrayList measureValuesList = new ArrayList();
				measureValuesList.add(new Double(gcRate));		
				measureValuesList.add(new Double(reclaimedRate));
				measureValuesList.add(new Double(ctxSwitchRate));
				measureValuesList.add(new Double(reclaimed));
				measureValuesList.add(new Double(gcDelta));
				// A key of the form "name@host" is reported as host, separator, name; a key
				// without "@" gives indexOf -1 and substring(0,-1) throws, sending the run to the
				// catch block.
				key =key.substring(key.indexOf("@")+1,key.length())+fielSepar+key.substring(0,key.indexOf("@"));
				printOut(methodName + " Measure adding Info : " +key +" measurelist : "+measureValuesList);
				/**
				* Adding measure list
				*/
				if(!debugRun)
					addNewMeasure(key, measureValuesList);
				// The same key and values are added a second time here.
				printOut(methodName + " Measure adding Info : "+key+" measurelist : "+measureValuesList);
				/**
				* Adding measure list
				*/
				if(!debugRun)
					addNewMeasure(key, measureValuesList);
			}
			// Stores the raw counters under the original node names, since the reordered key is
			// only a local copy.
			prevMeasureHash = getMeasureDataHash;
		} catch (Exception ex) {
			logMessage = methodName + "[Error in computeMeasures]";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
	}
	
	/**
	* this method parses the input string and return an Hashtable with node name as key and value as list of
	* measurement raw values.
	* @param outputstring
	* @return Hashtable
	*/ 
	
	public Hashtable getRabbitMQNodeGC(String outputString){
		// Returns null for a blank reply; a parse failure returns the rows added before it.
		if(outputString == null || outputString.trim().length() ==0)
			return null;
		JSONArray statJSONarray = null;
		Hashtable masterOb = null;
		String methodName  ="[getRabbitMQNodeGC] : ";
		/*
		 * Variable Initialization
		 */
		String key ="";
		double gc_num   = 0;    // number of garbage collections that took place (since server was started)
		double gc_bytes_reclaimed = 0; //  Total memory reclaimed by GC
		double context_switches   = 0; // total context switches that occured between Erlang processes
		JSONObject statObj = null;
		String queue_name=null;
		try{	
			masterOb = new Hashtable();
			statJSONarray =(JSONArray)new JSONParser().parse(outputString);
			String nodeName ="";
			/**
			* parsing  the response 
			*/
			for(int i=0;i<statJSONarray.size();i++){
				statObj = (JSONObject) statJSONarray.get(i);	
				nodeName = getValueFromJSONObject(statObj,"name");
				gc_num  = stringToDouble(getValueFromJSONObject(statObj,"gc_num"));
				gc_bytes_reclaimed  = stringToDouble(getValueFromJSONObject(statObj,"gc_bytes_reclaimed"));	
				context_switches  = stringToDouble(getValueFromJSONObject(statObj,"context_switches"));      
				ArrayList measureValues = new ArrayList();
				measureValues.add(new Double(gc_num));
				measureValues.add(new Double(gc_bytes_reclaimed));
				measureValues.add(new Double(context_switches));
				// Rows with the same node name overwrite each other.
				masterOb.put(nodeName,measureValues);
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
	
	public static void main(String[] args) {
		RabMQNodeGCTest rabMQNodeGCTest = new RabMQNodeGCTest(args);
		Hashtable testArgsHash = new Hashtable();
		boolean debug = true;
		rabMQNodeGCTest.debugComputeMeasures(testArgsHash,debug);
	}
}
