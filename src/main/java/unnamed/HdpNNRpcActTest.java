/*
 * Polls the NameNode's JMX JSON endpoint and turns every bean whose tag.Context is rpc into one
 * measure row, keyed by host name and modelerType. getNameNodeData parses the beans into a
 * ten-slot list per key, and computeMeasures compares it with the table saved from the previous
 * poll. Cumulative counters become per-second rates and gauges are reported as read. Per-user
 * open-connection lines are kept in nnRpcActDDHash for HdpNNRpcActTest_DD to upload. The first
 * poll only reports -5.0 placeholders, because there is nothing yet to compare against.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 *
 * Hadoop RPC Activity details
 * 
 */
public class HdpNNRpcActTest extends HadoopBase{

	/**
	 * Parsed table from the last poll that produced data, keyed like the current one; it stays
	 * empty until then, and that is what routes each key of the first poll to the placeholder
	 * branch.
	 */
	private Hashtable prevRMRpcDetailHash = new Hashtable();
	private boolean isFirstTime = true;
	/**
	 * Shared by all instances; an empty value means the separator has not been loaded yet, and the
	 * constructor loads it once.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x"); // used for synchronization
	/**
	 * Read directly by HdpNNRpcActTest_DD; maps a host:modelerType key to that endpoint's
	 * "user<separator>count" lines, and freeTest empties it.
	 */
	public Hashtable nnRpcActDDHash = new Hashtable();

	public HdpNNRpcActTest(String[] args)
	{
		super(args);
		// check to make sure we only do this once
		if (fieldSep.length() == 0) {
			// The length is tested again inside the lock so that two constructors racing past the
			// outer test do not both load the separator.
			synchronized(syncLock) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/*
	 * This is the main function which derives the measures and sets them in a ArrayList object.
	 *
	 */
	public void computeMeasures(Hashtable SocketDetailhashTab) {

		try {
			String methodName = "[computeMeasures] : ";

			String response = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);
			// Returning here adds no row at all and leaves the previous snapshot untouched, so the
			// next good poll computes rates against older counters.
			if(response == null || response.trim().length() == 0){
				logMessage = methodName+"Response for method is null or empty ,"+
						"Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			Hashtable currRMRpcDetailHash = getNameNodeData(response);
			System.out.println(entity+" currRMRpcDetailHash::"+currRMRpcDetailHash);
			// A parse failure or a response with no rpc beans yields an empty table; one unkeyed
			// row of measureCount -5.0 values is reported and the previous snapshot is kept.
			if(currRMRpcDetailHash == null || currRMRpcDetailHash.isEmpty() || currRMRpcDetailHash.size() == 0){
				ArrayList<Double> newMdidata = new ArrayList<Double>();
				for (int i = 0; i < measureCount; i++) {
					newMdidata.add(new Double(-5.0));
				}
				addNewMeasure(newMdidata);
				logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			Enumeration keys = currRMRpcDetailHash.keys();
			String key = "";
			ArrayList rmList = new ArrayList();
			double countNumOps = 0.0;
			double currQueueAvgTime = 0.0;
			double currProcessingAvgTime = 0.0;
			double countAuthSuccesses = 0.0;
			double countAuthFailures = 0.0;
			double countAuthzSuccesses = 0.0;
			double countAuthzFailures = 0.0;
			double currCallQueueLength = 0.0;
			double currNumOpenConns = 0.0;
			ArrayList userDDList = new ArrayList();

			double prevCountNumOps = 0.0;
			double prevCountAuthSuccesses = 0.0;
			double prevCountAuthFailures = 0.0;
			double prevCountAuthzSuccesses = 0.0;
			double prevCountAuthzFailures = 0.0;

			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				rmList = (ArrayList) currRMRpcDetailHash.get(key);
				if(rmList == null || rmList.size() == 0){
					continue;
				}
				// A non-empty snapshot means an earlier poll succeeded; a key missing from it (for
				// example a new RPC endpoint) is skipped now and gets a row next poll, once this
				// table becomes the snapshot.
				if(prevRMRpcDetailHash != null && prevRMRpcDetailHash.size() > 0){

					ArrayList prevRMRpcDetailList = (ArrayList) prevRMRpcDetailHash.get(key);
					if(prevRMRpcDetailList == null || prevRMRpcDetailList.size() == 0){
						continue;
					}

					//Initialize  Current  values
					countNumOps = 0.0;
					currQueueAvgTime = 0.0;
					currProcessingAvgTime = 0.0;
					countAuthSuccesses = 0.0;
					countAuthFailures = 0.0;
					countAuthzSuccesses = 0.0;
					countAuthzFailures = 0.0;

					currNumOpenConns = 0.0;					

					//Initialize  Previous  values
					prevCountNumOps = 0.0;
					prevCountAuthSuccesses = 0.0;
					prevCountAuthFailures = 0.0;
					prevCountAuthzSuccesses = 0.0;
					prevCountAuthzFailures = 0.0;

					//Assigning Current  values
					countNumOps = ((Double) rmList.get(0)).doubleValue();
					currQueueAvgTime = ((Double) rmList.get(1)).doubleValue();
					currProcessingAvgTime = ((Double) rmList.get(2)).doubleValue();
					countAuthSuccesses = ((Double) rmList.get(3)).doubleValue();
					countAuthFailures = ((Double) rmList.get(4)).doubleValue();
					countAuthzSuccesses = ((Double) rmList.get(5)).doubleValue();
					countAuthzFailures = ((Double) rmList.get(6)).doubleValue();

					//Calls in queue 
					currCallQueueLength = ((Double) rmList.get(7)).doubleValue();
					currNumOpenConns = ((Double) rmList.get(8)).doubleValue();
					userDDList = (ArrayList) rmList.get(9);
					//Assigning Previous values
					prevCountNumOps = ((Double) prevRMRpcDetailList.get(0)).doubleValue();
					prevCountAuthSuccesses = ((Double) prevRMRpcDetailList.get(3)).doubleValue();
					prevCountAuthFailures = ((Double) prevRMRpcDetailList.get(4)).doubleValue();
					prevCountAuthzSuccesses = ((Double) prevRMRpcDetailList.get(5)).doubleValue();
					prevCountAuthzFailures = ((Double) prevRMRpcDetailList.get(6)).doubleValue();

					//Measure Calculation
					//rpcQueue Operation 
					double numOpsRate = measurePerSecCalc(getDiff(countNumOps, prevCountNumOps));
					//Rpc authentications/secs 
					double authSuccessesRate = measurePerSecCalc(getDiff(countAuthSuccesses,
							prevCountAuthSuccesses));
					//rpc authentication failures/secs
					double authFailuresRate = measurePerSecCalc(getDiff(countAuthFailures,
							prevCountAuthFailures));
					//Rpc authorisation successes/secs 
					double authzSuccessesRate = measurePerSecCalc(getDiff(countAuthzSuccesses,
							prevCountAuthzSuccesses));
					//Rpc authorisation failures/secs
					double authzFailuresRate = measurePerSecCalc(getDiff(countAuthzFailures,
							prevCountAuthzFailures));

					// The order here is the measure order. Example: a counter difference of 600
					// with timeSinceLastTest 300 gives 2.0 per second.
					ArrayList rmdata = new ArrayList();
					rmdata.add(new Double(numOpsRate));
					//avg time spent for request getting in queue 
					rmdata.add(new Double(currQueueAvgTime));
					//avg time spent for execution 
					rmdata.add(new Double(currProcessingAvgTime));
					//Rpc authentications/secs
					rmdata.add(new Double(authSuccessesRate));
					//Rpc authentication failures/secs
					rmdata.add(new Double(authFailuresRate));
					//Rpc authorization successes/secs 
					rmdata.add(new Double(authzSuccessesRate));
					//Rpc authorization failures/secs 
					rmdata.add(new Double(authzFailuresRate));
					//Calls in queue
					rmdata.add(new Double(currCallQueueLength));
					//Num Open connections 
					rmdata.add(new Double(currNumOpenConns));

					addNewMeasure(key, rmdata);

					// Lines are stored only while connections are open; otherwise an entry from an
					// earlier poll remains until freeTest replaces the table.
					if(currNumOpenConns > 0) {
						nnRpcActDDHash.put(key, userDDList);
					}

				} else {
					// First poll with data: every key gets measureCount -5.0 values.
					ArrayList newMdidata = new ArrayList();
					for (int i = 0; i < measureCount; i++) {
						newMdidata.add(new Double(-5.0));
					}
					addNewMeasure(key, newMdidata);
				}
			}

			// Hashtable.clone copies only the table, so the snapshot shares the same list objects;
			// keys absent from this poll drop out of the comparison.
			prevRMRpcDetailHash = (Hashtable)currRMRpcDetailHash.clone();

		} catch (Exception re) {
			re.printStackTrace();
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo, re.toString());
		}
	}

	/**
	 * Returns a table keyed "hostName:modelerType" holding the ten-slot list that computeMeasures
	 * indexes; null only for an empty response.
	 */
	private Hashtable getNameNodeData(String response){

		if(response == null || response.trim().length() == 0){
			return null;
		}
		Hashtable rmRpcActDetailHash = new Hashtable();

		//JSON Parsing

		String methodName = "[getNameNodeData] : ";
		JSONObject jsonObj = null;
		JSONArray jsonArray = null;
		try{
			JSONParser parser = new JSONParser();
			Object obj = parser.parse(response);
			jsonObj = (JSONObject)obj;
			// Expects a top-level object with a "beans" array, as the JMX servlet returns.
			jsonArray = (JSONArray)jsonObj.get("beans");
			JSONObject jsonBeansObj = null;
			String name = "";			
			double curQueueNumOps = -5.0;
			double curQueueAvgTime = -5.0;
			double curProcessingAvgTime = -5.0;
			double curAuthSuccesses = -5.0;
			double curAuthFailures = -5.0;
			double curAuthzSuccesses = -5.0;
			double curAuthzFailures = -5.0;
			double curCallQueueLength = -5.0;
			double curNumOpenConns = -5.0;
			String modelerType = "";
			String hostName = "";
			String userNameDetails = "";

			for(int i=0;i<jsonArray.size();i++){

				jsonBeansObj = (JSONObject) jsonArray.get(i);
				String tagContext = getValueFromJSONObject(jsonBeansObj, "tag.Context");
				if(tagContext.equalsIgnoreCase("rpc")){
					modelerType = getValueFromJSONObject(jsonBeansObj, "modelerType");
					hostName = getValueFromJSONObject(jsonBeansObj, "tag.Hostname");
					//Num OpenConnections Per User
					userNameDetails = getValueFromJSONObject(jsonBeansObj, "tag.NumOpenConnectionsPerUser");
					
					curQueueNumOps = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcQueueTimeNumOps"));
					curQueueAvgTime = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcQueueTimeAvgTime"));
					curProcessingAvgTime = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcProcessingAvgTime"));					
					
					curAuthSuccesses = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcAuthenticationSuccesses"));
					curAuthFailures = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcAuthenticationFailures"));
					curAuthzSuccesses = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcAuthorizationSuccesses"));
					curAuthzFailures = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "RpcAuthorizationFailures"));
	
					curCallQueueLength = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "CallQueueLength"));
					curNumOpenConns = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "NumOpenConnections"));

					System.out.println("userNameDet::"+userNameDetails);
					ArrayList ddList = getUserDDList(userNameDetails);

					ArrayList rpcDetailList = new ArrayList();
					rpcDetailList.add(new Double(curQueueNumOps));
					rpcDetailList.add(new Double(curQueueAvgTime));
					rpcDetailList.add(new Double(curProcessingAvgTime));
					rpcDetailList.add(new Double(curAuthSuccesses));
					rpcDetailList.add(new Double(curAuthFailures));
					rpcDetailList.add(new Double(curAuthzSuccesses));
					rpcDetailList.add(new Double(curAuthzFailures));
					rpcDetailList.add(new Double(curCallQueueLength));
					rpcDetailList.add(new Double(curNumOpenConns));
					rpcDetailList.add(ddList);					
					// Two rpc beans with the same host and modelerType collide, and the later one
					// replaces the earlier.
					rmRpcActDetailHash.put(hostName+":"+modelerType, rpcDetailList);

				}
			}
		}catch(Exception ex){
			// Entries put before the failure are still returned; if none were put, the caller
			// reports placeholders.
			logMessage = methodName +"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + rmRpcActDetailHash);

		return rmRpcActDetailHash;

	}

	/**
	 * Builds the detailed diagnosis lines (user name and number of open
	 * connections) from the per-user open connections tag, sorted with EgSorter.
	 */
	private ArrayList getUserDDList(String usrNameDetail) {
		ArrayList ddList = new ArrayList();

		// "-" stands for no per-user data and gives an empty list.
		if(!usrNameDetail.equalsIgnoreCase("-")) {
			// Drops the enclosing first and last characters. Example: {"hdfs":3,"yarn":5} becomes
			// "hdfs":3,"yarn":5 and splits into "hdfs":3 and "yarn":5.
			usrNameDetail = usrNameDetail.substring(1, (usrNameDetail.length() - 1));
			StringTokenizer st1 = new StringTokenizer(usrNameDetail, ",");
			String token = "", st = "", sval = "";
			String usrName = "";
			String noOfConns = "";
			ArrayList sortList = new ArrayList();

			while (st1.hasMoreTokens()) {
				token = st1.nextToken();
				ArrayList userNoCOnnList = new ArrayList();
				if(token.indexOf(":") > -1) {
					// The name omits the token's first character and the one before the colon, so
					// "hdfs":3 yields hdfs and the count "3"; tokens without a colon are ignored.
					usrName = token.substring(1, (token.indexOf(":")-1));
					noOfConns = token.substring((token.indexOf(":") +1), token.length());
					userNoCOnnList.add(usrName);
					userNoCOnnList.add(noOfConns);
					sortList.add(userNoCOnnList);
				}
			}

			//Listout
			String dispUserName = "", dispNoOfConns = "";
			if((sortList != null) && (sortList.size() > 0)) {
				EgSorter egs1 = new EgSorter(sortList, 2);
				// Sorting is requested on the second column (the connection count) as Double,
				// descending.
				sortList = (ArrayList) egs1.sort(2, "Double", "desc");  	
				System.out.println("sortList"+sortList);
				if((sortList != null) && (sortList.size() > 0)) {
					for(int j=0;j<sortList.size();j++) {
						ArrayList dList =(ArrayList) sortList.get(j);
						dispUserName = (String)dList.get(0);
						dispNoOfConns = (String)dList.get(1);
						// Each line is name, separator, count, which is the text the DD class
						// uploads.
						ddList.add(dispUserName+fieldSep+dispNoOfConns);
					}
				}

			}
		}

		System.out.println("ddList::"+ddList);
		return ddList;

	}	

	/**
	 * Divides only when both the interval and the difference are positive: 120 over 60 seconds
	 * gives 2.0, while zero, negative values or a zero interval are returned unchanged.
	 */
	private double measurePerSecCalc(double measureDifference){
		double measure = 0.0;
		if(timeSinceLastTest > 0){
			if(measureDifference > 0){
				measure = measureDifference/timeSinceLastTest;
			}
			else
				measure = measureDifference;
		} else{
			measure = measureDifference;	
		}
		return measure;

	}
	// resets the detailed diagnosis data
	public void freeTest() {
		// Replacing the table makes the DD class find it empty and return without adding lines.
		nnRpcActDDHash = new Hashtable();
	}


	/**
	 * A single run leaves the snapshot empty, so any keys found are reported only as -5.0
	 * placeholders.
	 */
	public static void main(String[] args){
		HdpNNRpcActTest hrat = new HdpNNRpcActTest(args);
		Hashtable socketDetailhashTab = new Hashtable();
		hrat.computeMeasures(socketDetailhashTab);

	}

}
