/*
 * Collects ResourceManager RPC metrics from JMX and reports them per RPC server, turning
 * cumulative counters into rates between successive runs. computeMeasures fetches the jmx text and
 * calls getRMData, which builds a table keyed by host and modelerType. Each entry is compared with
 * the same key in prevRMRpcDetailHash, the table saved at the end of the previous completed run.
 * getUserDDList formats the per-user open-connection counts. Those lists stay in rmRpcActDDHash
 * for HdpRMRpcActTest_DD to read until freeTest replaces the table. The first run after
 * construction reports only -5 defaults, because there is no previous sample yet.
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

/*
Measures:
RpcQueueTimeNumOps,RpcQueueTimeAvgTime,RpcProcessingAvgTime,RpcAuthenticationSuccesses,
RpcAuthenticationFailures,RpcAuthorizationSuccesses,RpcAuthorizationFailures,CallQueueLength,NumOpenConnections*/


public class HdpRMRpcActTest extends HadoopBase {
	/**
	 * Holds getRMData's table from the previous run, keyed the same way as the current one. It
	 * stays empty until a run gets past the default checks in computeMeasures.
	 */
	private Hashtable prevRMRpcDetailHash		=	new Hashtable();	   
	private boolean isFirstTime=true;
	/**
	 * Holds the separator placed between user and count in each detail line, shared by all
	 * instances. An empty value means it has not been loaded yet.
	 */
	private static String fieldSep = new  String("");
	/**
	 * Serves as the lock for the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");	
	
	
	/**
	 * Maps each rpcKey to its formatted per-user lines. Entries are written only for servers with
	 * open connections above zero and remain until freeTest swaps in a new table.
	 */
	public Hashtable rmRpcActDDHash=new Hashtable();
	
	
	public HdpRMRpcActTest(String args[]) {
        super(args);       
        // The check is repeated inside the lock, so only the first constructor to find fieldSep
        // empty asks EgTesterInfo for the separator. Later instances reuse that value.
        if (fieldSep.length() == 0)	{
			synchronized (sync0) {
				if (fieldSep.length() == 0)	{
					EgTesterInfo testerInfo= new EgTesterInfo("agent");
	        		fieldSep =  testerInfo.getDDSeparator1();
				}
			}
		}
        needAgentlessDD=true;
    }    
    
    
	@Override
	public void computeMeasures(Hashtable hashTbl) {
		try {			
			String methodName = "[computeMeasures] : ";
			String operation = "";
			Hashtable rmMetricData=null;
			String jsonStrFull="";
			operation = "jmx";			
			jsonStrFull = getJSONDataFromURL(operation,resourceMgrIp,resourceMgrWebPortNo,userNameRM);
			if(jsonStrFull != null && jsonStrFull.trim().length() != 0){				
				rmMetricData = getRMData(jsonStrFull);
				System.out.println(entity + " currRMRpcDetailHash::" + rmMetricData);				
			}else {
				logMessage = methodName
						+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";			
				return;
			}
			
			 // getRMData yields an empty table when no bean has an rpc context or parsing fails.
			 // In that case one unkeyed row of -5 values is added, and prevRMRpcDetailHash keeps
			 // its older contents.
			 if(rmMetricData == null || rmMetricData.isEmpty() || rmMetricData.size() == 0) {
				ArrayList defaultMeasuresList = new ArrayList();
				for(int k=0;k<measureCount;k++)
					defaultMeasuresList.add(new Double(-5));
				addNewMeasure(defaultMeasuresList);
				logMessage = methodName
						+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			 
			 
			Enumeration allRpcServers = rmMetricData.keys();
			
	        while(allRpcServers.hasMoreElements()) {
				String rpcKey=(String)allRpcServers.nextElement();
				ArrayList currRpcMeasuresList=(ArrayList)rmMetricData.get(rpcKey);
				
				if (currRpcMeasuresList == null	|| currRpcMeasuresList.size() == 0) continue;
				
				// no previous sample yet: report default measures
				if(prevRMRpcDetailHash == null || prevRMRpcDetailHash.size() <= 0) {
					ArrayList newRpcList = new ArrayList();
					for (int i = 0; i < measureCount; i++)
						newRpcList.add(new Double(-5));
					addNewMeasure(rpcKey, newRpcList);
					continue;
				}
					
				
				// Once any previous sample exists, a key missing from it gets no measure in this
				// run. It only gains a baseline through the clone at the end of the method.
				ArrayList prevRpcMeasuresList=(ArrayList)prevRMRpcDetailHash.get(rpcKey);
				if (prevRpcMeasuresList == null	|| prevRpcMeasuresList.size() == 0) {
					continue;
				}
	        	
	            ArrayList resultMeasuresList = new ArrayList();
	            double RpcQueueTimeNumOps=0,RpcQueueTimeAvgTime=0,RpcProcessingAvgTime=0,RpcAuthenticationSuccesses=0,RpcAuthenticationFailures=0;
	            double RpcAuthorizationSuccesses=0,RpcAuthorizationFailures=0,CallQueueLength=0,NumOpenConnections=0;
	            double prevRpcQueueTimeNumOps=0,prevRpcAuthenticationSuccesses=0;
	            double prevRpcAuthenticationFailures=0,prevRpcAuthorizationSuccesses=0,prevRpcAuthorizationFailures=0;
	            double RPCQueueNoOpts=0,RPCAuthNSuccesses=0,RPCAuthNFailures=0,RPCAuthZSuccesses=0,RPCAuthZFailures=0;

	            ArrayList NumOpenConnsPerUserList=new ArrayList();
	            // The indexes follow getRMData's list layout: 0 to 8 are Doubles and 9 is the
	            // per-user list. These casts hold only for lists built there.
	            RpcQueueTimeNumOps=(Double)currRpcMeasuresList.get(0);
	            RpcQueueTimeAvgTime=(Double)currRpcMeasuresList.get(1);
	            RpcProcessingAvgTime=(Double)currRpcMeasuresList.get(2);
	            RpcAuthenticationSuccesses=(Double)currRpcMeasuresList.get(3);
	            RpcAuthenticationFailures=(Double)currRpcMeasuresList.get(4);
	            RpcAuthorizationSuccesses=(Double)currRpcMeasuresList.get(5);
	            RpcAuthorizationFailures=(Double)currRpcMeasuresList.get(6);
	            CallQueueLength=(Double)currRpcMeasuresList.get(7);
	            NumOpenConnections=(Double)currRpcMeasuresList.get(8);	
	            NumOpenConnsPerUserList=(ArrayList)currRpcMeasuresList.get(9);

	            prevRpcQueueTimeNumOps=(Double)prevRpcMeasuresList.get(0);
	            prevRpcAuthenticationSuccesses=(Double)prevRpcMeasuresList.get(3);
	            prevRpcAuthenticationFailures=(Double)prevRpcMeasuresList.get(4);
	            prevRpcAuthorizationSuccesses=(Double)prevRpcMeasuresList.get(5);
	            prevRpcAuthorizationFailures=(Double)prevRpcMeasuresList.get(6);
	             

	            // Only the cumulative counters, the queue op count and the four auth counts,
	            // become rates. Averages, queue length and open connections are reported as
	            // sampled.
	            RPCQueueNoOpts=measurePerSecCalc(getDiff(RpcQueueTimeNumOps, prevRpcQueueTimeNumOps));
	            RPCAuthNSuccesses=measurePerSecCalc(getDiff(RpcAuthenticationSuccesses, prevRpcAuthenticationSuccesses));
	            RPCAuthNFailures=measurePerSecCalc(getDiff(RpcAuthenticationFailures, prevRpcAuthenticationFailures));
	            RPCAuthZSuccesses=measurePerSecCalc(getDiff(RpcAuthorizationSuccesses, prevRpcAuthorizationSuccesses));
	            RPCAuthZFailures=measurePerSecCalc(getDiff(RpcAuthorizationFailures, prevRpcAuthorizationFailures));


	            
	            resultMeasuresList.add(new Double(RPCQueueNoOpts));                  // 0
	            resultMeasuresList.add(new Double(RpcQueueTimeAvgTime));             // 1
	            resultMeasuresList.add(new Double(RpcProcessingAvgTime));            // 2
	            resultMeasuresList.add(new Double(RPCAuthNSuccesses));               // 3
	            resultMeasuresList.add(new Double(RPCAuthNFailures));                // 4
	            resultMeasuresList.add(new Double(RPCAuthZSuccesses));               // 5
	            resultMeasuresList.add(new Double(RPCAuthZFailures));                // 6
	            resultMeasuresList.add(new Double(CallQueueLength));                 // 7
	            resultMeasuresList.add(new Double(NumOpenConnections));              // 8

	            addNewMeasure(rpcKey,resultMeasuresList);
	            // Detail lines are stored only while connections are open. A server that drops to
	            // zero keeps its older lines in rmRpcActDDHash until freeTest runs.
	            if(NumOpenConnections>0){
	            	rmRpcActDDHash.put(rpcKey,NumOpenConnsPerUserList);
				}
	        }		
			// Hashtable.clone is shallow, so the saved snapshot shares its value lists with
			// rmMetricData. getRMData builds new lists on each call. If an exception is thrown
			// earlier, this line is skipped and the older snapshot remains.
			prevRMRpcDetailHash=(Hashtable)rmMetricData.clone();				
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error :", entity + " computeMeasures"+
					" targetHost :"+targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
		}
	}
	


	/**
	 * Takes every bean whose tag.Context is rpc, ignoring case, and does not break, so all RPC
	 * servers are returned. The key is tag.Hostname, a colon and modelerType, and a later bean
	 * with the same key replaces an earlier one. Each value holds nine Doubles followed by the
	 * list from getUserDDList.
	 */
	private Hashtable getRMData(String processData) {
		Hashtable outputHash = new Hashtable();
		if(processData ==null || processData.trim().length() == 0){
			return null;
		}
		String methodName = "[getRMData] : ";
		JSONParser parser = null;
		Object jsonObjectRaw = null;
		try {
			JSONObject jsonObj = null;
			parser = new JSONParser();
			Object obj = parser.parse(processData);
			jsonObj = (JSONObject) obj;
			JSONArray beans = (JSONArray) jsonObj.get("beans");
			JSONObject beansObj = null;
			String bean_name = "";
			String ipPort="",ip="";
			String  metricName="";
			double  RpcQueueTimeNumOps=0,RpcQueueTimeAvgTime=0,RpcProcessingAvgTime=0,RpcAuthenticationSuccesses=0,RpcAuthenticationFailures=0,RpcAuthorizationFailures=0;
			double RpcAuthorizationSuccesses=0,callQueueLength=0,NumOpenConnections=0;
			String connectionsPerUser=null;
			for (int b = 0; b < beans.size(); b++) {
				beansObj = (JSONObject) beans.get(b);					
				String tag_Context = getValueFromJSONObject(beansObj, "tag.Context");
				if(tag_Context.equalsIgnoreCase("rpc") ){
					metricName = getValueFromJSONObject(beansObj, "modelerType");
					ipPort = getValueFromJSONObject(beansObj, "tag.Hostname");	
					
					connectionsPerUser=getValueFromJSONObject(beansObj, "tag.NumOpenConnectionsPerUser");
					
					RpcQueueTimeNumOps = getDoubleValue(getValueFromJSONObject(beansObj, "RpcQueueTimeNumOps"));// 1
					RpcQueueTimeAvgTime = getDoubleValue(getValueFromJSONObject(beansObj, "RpcQueueTimeAvgTime"));// 2
					RpcProcessingAvgTime = getDoubleValue(getValueFromJSONObject(beansObj, "RpcProcessingAvgTime"));// 3
					RpcAuthenticationSuccesses = getDoubleValue(getValueFromJSONObject(beansObj,"RpcAuthenticationSuccesses"));// 4
					RpcAuthenticationFailures = getDoubleValue(getValueFromJSONObject(beansObj,"RpcAuthenticationFailures"));// 5
					RpcAuthorizationSuccesses = getDoubleValue(getValueFromJSONObject(beansObj,"RpcAuthorizationSuccesses"));// 6
					RpcAuthorizationFailures = getDoubleValue(getValueFromJSONObject(beansObj,"RpcAuthorizationFailures"));// 7	
					callQueueLength = getDoubleValue(getValueFromJSONObject(beansObj,"CallQueueLength"));// 8	
					NumOpenConnections = getDoubleValue(getValueFromJSONObject(beansObj,"NumOpenConnections"));// 9
					
					ArrayList dataList = new ArrayList();
					dataList.add(new Double(RpcQueueTimeNumOps));//0
					dataList.add(new Double(RpcQueueTimeAvgTime));//1
					dataList.add(new Double(RpcProcessingAvgTime));//2
					dataList.add(new Double(RpcAuthenticationSuccesses));//3
					dataList.add(new Double(RpcAuthenticationFailures));//4
					dataList.add(new Double(RpcAuthorizationSuccesses));//5
					dataList.add(new Double(RpcAuthorizationFailures));//6
					dataList.add(new Double(callQueueLength));//7
					dataList.add(new Double(NumOpenConnections));//8
					
					ArrayList destUserList=getUserDDList(connectionsPerUser);
					
					dataList.add(destUserList);//9
					
					outputHash.put(ipPort + ":" + metricName, dataList);	
					
					
				}
			}
		} catch (Exception excp) {
			logMessage = methodName
					+ "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, excp);
			logMessage="";
			excp.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + outputHash);
        return outputHash;
	}	
	
	
	
	// parses {"user":count,...} into "user<sep>count" lines, sorted by count descending
	private ArrayList getUserDDList(String arrStr) {
				
		// Expects a non-null string. The value "-" means there is no per-user data and gives an
		// empty list.
		ArrayList finalList= new ArrayList();			
		if(!arrStr.equalsIgnoreCase("-")){

			// Drops the first and last characters, the enclosing braces, before splitting on
			// commas.
			arrStr = arrStr.substring(1,arrStr.length()-1);	

			StringTokenizer splitArr = new StringTokenizer(arrStr, ",");			
			String tmpStr="",destUser="",patternId="",outputLine="";

			ArrayList tempPaternMatchList=new ArrayList();
			while ( splitArr.hasMoreTokens() )	{
				tmpStr= splitArr.nextToken();	
				ArrayList tempList=new ArrayList();
				if(tmpStr.indexOf(":") > -1){
					// The user name runs from after the first character to before the character
					// that precedes the colon, which strips the quotes. The count is kept as a
					// string, and tokens without a colon are skipped. For example, {"u1":3,"u2":5}
					// gives the pairs [u1, 3] and [u2, 5].
					destUser=tmpStr.substring(1,tmpStr.indexOf(":")-1);
					patternId=tmpStr.substring(tmpStr.indexOf(":")+1,tmpStr.length());
					tempList.add(destUser);
					tempList.add(patternId);
					tempPaternMatchList.add(tempList);
				}
			}

			outputLine="";
			String templine="";
			if (tempPaternMatchList != null && tempPaternMatchList.size() > 0) {			
				// Each pair has two columns. For the example above the result is u2, the separator
				// and 5, then u1, the separator and 3.
				ArrayList sortedUrls=(ArrayList)(new EgSorter(tempPaternMatchList,2)).sort(2,"Double","desc");
				if (sortedUrls != null && sortedUrls.size() > 0) {					
					ArrayList restlValue =null;
					for (int i = 0; i < sortedUrls.size(); i++) {
						restlValue = (ArrayList)sortedUrls.get(i);					
						destUser=(String)restlValue.get(0);
						patternId=(String)restlValue.get(1);					
						outputLine=destUser+fieldSep+patternId	;
						finalList.add(outputLine);
					}
				}
			}
		}
		System.out.println("ddList::"+finalList);
		return finalList;
	}
	
	
	
	
	/**
	 * Divides a delta by timeSinceLastTest only when both are positive. A delta of 600 with
	 * timeSinceLastTest 300 gives 2.0. A zero or negative delta, or a non-positive interval, is
	 * returned unchanged.
	 */
	private double measurePerSecCalc(double observation){
		double calcVal = 0;
		if (timeSinceLastTest > 0)	{
			calcVal = ((observation > 0) ? (observation / timeSinceLastTest) : observation);
		}
		else{
			calcVal = observation;
		}
		return calcVal;
	}
	
	
	/**
	 * Replaces the detail table so that HdpRMRpcActTest_DD no longer sees the lines from earlier
	 * runs.
	 */
	@Override
	public void freeTest() {
		rmRpcActDDHash=new Hashtable();
	}
	
    
	/**
	 * Runs a single collection with the command-line arguments and an empty table.
	 */
	public static void main(String args[]) {
        HdpRMRpcActTest obj = new HdpRMRpcActTest(args);
        obj.computeMeasures(new Hashtable());
    }
}
