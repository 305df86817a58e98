/*
 * Polls the NameNode's JMX JSON and reports login success and failure rates and average times from
 * the UgiMetrics bean. getNameNodeData stores the first matching bean as a host-plus-four-values
 * list under "Host". computeMeasures differences the two counters against the list kept from the
 * previous call. The first call with data reports -5.0 placeholders only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 *
 * Hadoop Ugi metrics
 * 
 */

public class HdpNNUgiTest extends HadoopBase {
	/**
	 * Last list read, in getNameNodeData's layout: host name, then success count, success avg
	 * time, failure count, failure avg time.
	 */
	private ArrayList prevUgiList = new ArrayList();
	/**
	 * Cleared by the first poll that finds the bean; that poll sets no rates.
	 */
	private boolean isFirstTime = true;

	public HdpNNUgiTest(String[] args) {
		super(args);
	}

	/*
	 * This is the main function which derives the measures and sets them in a ArrayList object. 
	 *
	 */
	public void computeMeasures(Hashtable SocketDetailhashTab) {

		try {
			String methodName = "[computeMeasures] : ";

			String response = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);
			if(response == null || response.trim().length() == 0){
				logMessage = methodName+"Response for method is null or empty ,"+
						"Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			Hashtable currHostNameUgiDetailHash = getNameNodeData(response);
			System.out.println(entity+" getMeasureDataHash::"+currHostNameUgiDetailHash);
			ArrayList curUgiList = new ArrayList();

			// A failed parse or a missing UgiMetrics bean both end here, and prevUgiList is left
			// unchanged.
			if(currHostNameUgiDetailHash == null || currHostNameUgiDetailHash.isEmpty() || currHostNameUgiDetailHash.size() == 0){
				ArrayList newMdidata = new ArrayList();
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


			// getNameNodeData puts nothing but "Host", so a non-empty table always reaches this
			// branch.
			if (currHostNameUgiDetailHash.containsKey("Host")) {
				curUgiList = (ArrayList) currHostNameUgiDetailHash.get("Host");
				if(curUgiList != null && curUgiList.size() > 0){
					String hostName = (String)curUgiList.get(0);			
					if (isFirstTime) {
						isFirstTime = false;

						ArrayList newMdidata = new ArrayList();
						for (int i = 0; i < measureCount; i++) {
							newMdidata.add(new Double(-5.0));
						}
						addNewMeasure(newMdidata);

					} else {
						double currLoginSuccessNumOps = 0.0;
						double currtLoginSuccessAvgTime = 0.0;
						double currLoginFailureNumOps = 0.0;
						double currtLoginFailureAvgTime = 0.0;					

						double prevLoginSuccessNumOps = 0.0;
						double prevLoginFailureNumOps = 0.0;

						double loginSuccNumOpsRate = -5.0;
						double loginFailNumOpsRate = -5.0;


						//Assigning Current  values
						currLoginSuccessNumOps = ((Double) curUgiList.get(1)).doubleValue();
						currtLoginSuccessAvgTime = ((Double) curUgiList.get(2)).doubleValue();
						currLoginFailureNumOps = ((Double) curUgiList.get(3)).doubleValue();
						currtLoginFailureAvgTime = ((Double) curUgiList.get(4)).doubleValue();

						// After the first poll prevUgiList holds that poll's values; if it is
						// empty, all four measures stay -5.0.
						if(prevUgiList != null && prevUgiList.size() > 0) {
							//Assigning Previous values				
							prevLoginSuccessNumOps = ((Double) prevUgiList.get(1)).doubleValue();
							prevLoginFailureNumOps = ((Double) prevUgiList.get(3)).doubleValue();

							//Measure Calculation
							//Login Success ops / sec
							loginSuccNumOpsRate = measurePerSecCalc(getDiff(currLoginSuccessNumOps, prevLoginSuccessNumOps));	
							//Login Failure ops /sec
							loginFailNumOpsRate = measurePerSecCalc(getDiff(currLoginFailureNumOps, prevLoginFailureNumOps));
						} else {
							currtLoginSuccessAvgTime = -5.0;
							currtLoginFailureAvgTime = -5.0;
						}

						// Order: success rate, success avg time, failure rate, failure avg time.
						ArrayList newMdidata = new ArrayList();
						//Login Success ops / sec
						newMdidata.add(new Double(loginSuccNumOpsRate));
						newMdidata.add(new Double(currtLoginSuccessAvgTime));
						//Login Failure ops/secs
						newMdidata.add(new Double(loginFailNumOpsRate));
						newMdidata.add(new Double(currtLoginFailureAvgTime));					
						addNewMeasure(newMdidata);

					}
				}
			}

			// Saved even on the placeholder poll, so the next poll has counters to difference.
			prevUgiList = (ArrayList) curUgiList.clone();

		} catch (Exception re) {
			re.printStackTrace();
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo, re.toString());
		}
	}



	/**
	 * Returns a table that is empty or has one "Host" entry; null only for an empty response.
	 */
	private Hashtable getNameNodeData(String response){

		if(response == null || response.trim().length() == 0){
			return null;
		}

		JSONObject jsonObj = null;
		JSONArray jsonArray = null;
		JSONObject objJson = null;
		Hashtable ugiDetailhash = null;
		//JSON Parsing

		String methodName = "[getNameNodeData] : ";
		String objName = "";	
		int status = 2;	
		try{
			ugiDetailhash = new Hashtable();
			JSONParser parser = new JSONParser();
			Object obj = parser.parse(response);
			jsonObj = (JSONObject)obj;
			jsonArray = (JSONArray)jsonObj.get("beans");
			JSONObject jsonBeansObj = null;
			String name = "";
			double curLoginSuccessNumOps = -5.0;
			double curLoginSuccessAvgTime = -5.0;
			double curLoginFailureNumOps = -5.0;
			double curLoginFailureAvgTime = -5.0;

			String modelerType = "";
			String hostName = "";
			String userNameDetails = "";
			for(int i=0;i<jsonArray.size();i++){

				jsonBeansObj = (JSONObject) jsonArray.get(i);
				String tagContext = getValueFromJSONObject(jsonBeansObj, "name");

				if(tagContext.equalsIgnoreCase("Hadoop:service=NameNode,name=UgiMetrics")){
					hostName = getValueFromJSONObject(jsonBeansObj, "tag.Hostname").trim();
					//Login Success 
					curLoginSuccessNumOps = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "LoginSuccessNumOps"));
					curLoginSuccessAvgTime = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "LoginSuccessAvgTime"));
					//Login Failue
					curLoginFailureNumOps = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "LoginFailureNumOps"));
					curLoginFailureAvgTime = getDoubleValue(getValueFromJSONObject(jsonBeansObj, "LoginFailureAvgTime"));

					ArrayList rpcDetailList = new ArrayList();
					rpcDetailList.add(hostName);
					rpcDetailList.add(new Double(curLoginSuccessNumOps));
					rpcDetailList.add(new Double(curLoginSuccessAvgTime));
					rpcDetailList.add(new Double(curLoginFailureNumOps));
					rpcDetailList.add(new Double(curLoginFailureAvgTime));

					//insert into main hash
					ugiDetailhash.put("Host", rpcDetailList);
					// Only the first bean with this exact name is used.
					break;
				}

			}
		}catch(Exception ex){
			// On failure the table is usually still empty, and the caller reports placeholders.
			logMessage = methodName +"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + ugiDetailhash);

		return ugiDetailhash;

	}


	/**
	 * Same rule as the RPC test: 30 over 10 seconds gives 3.0, while non-positive differences or
	 * intervals come back unchanged.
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
	/**
	 * One call only reaches the first-poll branch and reports placeholders.
	 */
	public static void main(String[] args){
		HdpNNUgiTest hrat = new HdpNNUgiTest(args);
		Hashtable socketDetailhashTab = new Hashtable();
		hrat.computeMeasures(socketDetailhashTab);

	}

}
