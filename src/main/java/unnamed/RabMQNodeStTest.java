/*
 * Counts RabbitMQ nodes by state from the "nodes" JSON and reports total, running and stopped as
 * one list of three values. debugComputeMeasures fetches the text, with the same cluster fallback
 * over nodes read from files. getRabbitMQNodeStatus then maps each node name to "Running",
 * "Stopped" or "Unknown", and the loop tallies them. Each stopped node is also appended to the
 * public ddMeasureList, which RabMQNodeStTest_DD reads to write detail lines, and only freeTest
 * empties that list.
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
* Class Name -: RabMQNodeStTest
* Overview -: Status of node
*/

public class RabMQNodeStTest extends RabbitMQBase{
	
	private static final int MEASURE_COUNT = 3;      		//number of measurtios being measured
	/**
	 * Holds node name, fieldSep and "Stopped" strings; debugComputeMeasures never clears it, so
	 * without a freeTest call between runs the same node is listed again.
	 */
	public ArrayList ddMeasureList = new ArrayList();
	
	public RabMQNodeStTest(String [] args) {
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
	 * Free test 
	 **/
	@Override
	public void freeTest() {
		// A new list replaces the old one, so a reference taken earlier still sees the old
		// entries.
		ddMeasureList = new ArrayList();
	}
	
	public void debugComputeMeasures(Hashtable testArgsHash, boolean debugRun) {
		String methodName  ="[debugComputeMeasures] : ";
		/**
		* Fetch data from URL 
		*/		
		String responseString = getJSONDataFromURL("nodes", rabbitMQHost, rabbitMQPort);
		printOut(methodName +"responseString "+responseString);
		// No response in cluster mode: try the nodes listed in the log files
		if((responseString == null || responseString.trim().length() ==0) && isCluster){
			readClusterNodesFromFile();
			printOut(methodName +"Connection not established using "+rabbitMQHost+":"+rabbitMQPort);
			printOut("RabbitMQ list of node read from log files "+rabMQNodeList);
			for(int i=0;i<rabMQNodeList.size();i++){
				String s = (String)rabMQNodeList.get(i);
				// Entry "a@b#c" splits into "b" and "c", used as host and port for the retry.
				String hostPort = s.substring(s.lastIndexOf("@")+1, s.lastIndexOf("#"));
				String host = s.substring(s.lastIndexOf("#")+1,s.length());
				printOut(methodName +"Trying connection for cluster using "+hostPort+":"+host);
				// The fallback probes each node with "nodes", as above, and that reply is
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
			/**
			 * Printing message in logs
			 */
			logMessage=methodName +"Response for method is null or empty ,Could not proceed further ,So test returning";
			printOut(logMessage,debug);
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			return;
		}
		Hashtable getMeasureDataHash = getRabbitMQNodeStatus(responseString);
		printOut(methodName + " Measure hashtable before adding measures " + getMeasureDataHash);
		try {
			/**
			 * Checking the hashtable which is returned from above method 
			 **/
			if(getMeasureDataHash ==null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() ==0 ){
				/**
				 * Initialize default measure 
				 **/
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
			// Example: nodes whose running field reads true, true and false give 3 total, 2
			// healthy, 1 unhealthy and one detail entry; a node whose field is neither true nor
			// false counts in the total only.
			double totalNodes =0;
			double HealthyNodes =0;
			double UnhealthyNodes=0;
			Enumeration enm = getMeasureDataHash.keys();
			while(enm!=null && enm.hasMoreElements()){
				String key = (String) enm.nextElement();
				// Values are the status strings set by getRabbitMQNodeStatus, so the cast holds.
				String value = (String) getMeasureDataHash.get(key);
				if(value.equalsIgnoreCase("Running")){
					HealthyNodes ++;
				}else if(value.equalsIgnoreCase("Stopped")){
					String ddStr = key + fieldSep + value;
					ddMeasureList.add(ddStr);
					UnhealthyNodes ++;
				}
				totalNodes ++;
			}
			ArrayList measureValuesList =  new ArrayList();
			measureValuesList.add(new Double(totalNodes));		
			measureValuesList.add(new Double(HealthyNodes));
			measureValuesList.add(new Double(UnhealthyNodes));		
			// With debugRun the counts are only printed, though stopped nodes have already been
			// added to ddMeasureList.
			printOut(methodName + " Measure adding measurelist : "+measureValuesList);
			printOut(methodName + " ddMeasure measurelist : "+ddMeasureList);
			/**
			 * Adding measure list
			 **/
			if(!debugRun)
				addNewMeasure(measureValuesList);
		} catch (Exception ex) {
			logMessage = methodName + "[Error in computeMeasures]";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
	}
	
	/**
	* this method parses the input string and returns an Hashtable with node name as key and node status as value
	* @param outputstring
	* @return Hashtable
	*/ 
	
	public Hashtable getRabbitMQNodeStatus(String outputString){
		// Returns null for blank input; otherwise a table from node name to status, holding
		// whatever entries were put before any exception.
		if(outputString == null || outputString.trim().length() ==0)
			return null;
		JSONArray statJSONarray = null;
		Hashtable masterOb =  new Hashtable();
		String methodName  ="[getRabbitMQNodeStatus] : ";
		double measure1=0;
		JSONObject statObj = null;
		String key=null,value="";
		String running =null;
		try{
			statJSONarray =(JSONArray)new JSONParser().parse(outputString);
			/**
			* parsing  the response 
			*/
			for(int i=0;i<statJSONarray.size();i++){
				statObj = (JSONObject) statJSONarray.get(i);		
				key = getValueFromJSONObject(statObj,"name"); 
				running =getValueFromJSONObject(statObj,"running");
				// The running field is compared case-insensitively: "true" gives Running, "false"
				// gives Stopped, and anything else gives Unknown.
				if(running.equalsIgnoreCase("true")){
					value = "Running";
				}else if(running.equalsIgnoreCase("false")){
					value = "Stopped";
				}else
					value = "Unknown";
				// A repeated node name overwrites its earlier status, so that node is counted
				// once.
				masterOb.put(key,value);
			}
		}catch(Exception e){
		logMessage=methodName +"Exception happened while  parsing the outputs :";
		printOutStackTrace(logMessage,e);
		logMessage="";
		e.printStackTrace();
		}
		printOut(methodName +"Output Hashtable :"+masterOb);
		return masterOb;
	}
	
	/**
	 * One debug pass with an empty argument table; the counts are printed but not added.
	 */
	public static void main(String[] args) {
		RabMQNodeStTest rabMQNodeStTest = new RabMQNodeStTest(args);
		Hashtable testArgsHash = new Hashtable();
		boolean debug = true;
		rabMQNodeStTest.debugComputeMeasures(testArgsHash,debug);
	}
}
