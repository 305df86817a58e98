/*
 * Reports a health flag and a health-update interval for each NodeManager. It asks the
 * ResourceManager's ws/v1/cluster/nodes endpoint for the nodes, groups their HTTP addresses by
 * rack, and reads each node's ws/v1/node nodeInfo into a [host, health 1/0, lastNodeUpdateTime]
 * list keyed by rack and host. The interval compares lastNodeUpdateTime with the snapshot kept
 * from the previous call, so the first call sends -5 for it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpNodMgrStTest extends HadoopBase {

	/**
	 * Holds the previous call's lists, keyed "rack:host". It supplies the earlier
	 * lastNodeUpdateTime and is replaced at the end of each call that gets past the early returns.
	 */
	private Hashtable prevNodeMgrHash = new Hashtable();
	
	public HdpNodMgrStTest(String configDetails[])
	  {
	    super(configDetails);
	  }
	
	@Override
	public void computeMeasures(Hashtable thresholdHash) 
	{
		try {
			String Method = "[computeMeasures] : ";
			
			//Url to get list of nodes running on resourceManager
			String responseString = getJSONDataFromURL("ws/v1/cluster/nodes",resourceMgrIp, resourceMgrWebPortNo, userNameRM);
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = Method
				+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			
			Hashtable currMeasHash = new Hashtable();
			
			Hashtable getMeasureDataHash = getResouceManagerData(responseString);
			System.out.println(entity + " getMeasureDataHash::" + getMeasureDataHash);
			
			// No rack was parsed, so measureCount values of -5 are sent without a key and the
			// method returns with the snapshot unchanged.
			if (getMeasureDataHash == null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() == 0) {
				ArrayList defMeasureList = new ArrayList();
				for (int count=0;count<measureCount;count++){
					defMeasureList.add(new Double(-5));
				}
				addNewMeasure(defMeasureList);
				logMessage = Method
				+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			
			for (Enumeration i = getMeasureDataHash.keys(); i.hasMoreElements();) {
				try {
					String rackHostName = (String) i.nextElement();
					ArrayList nodeMgrUrlLists = (ArrayList)getMeasureDataHash.get(rackHostName);
					for(int count = 0;count<nodeMgrUrlLists.size();count++){
						// Each NodeManager's own node-info endpoint is read from its
						// nodeHTTPAddress.
						String responseNodeMgrString = getJSONDataFromURL("ws/v1/node",(String)nodeMgrUrlLists.get(count),userNameRM);
						if (responseNodeMgrString == null || responseNodeMgrString.trim().length() == 0) {
							logMessage = Method
							+ "Response for method is null or empty ,So skipping this NodeManager";
							printOut(logMessage, debug);
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
							continue;
						}
						System.out.println("responseNodeMgrString::"+responseNodeMgrString);
						ArrayList nodeMgrList = getNodeMgrData(responseNodeMgrString);
						if(nodeMgrList!=null && nodeMgrList.size()>0){
							String nodeHostName = (String)nodeMgrList.get(0);
							// The key joins rack and host ("/r1:nm1"), so the next call can find
							// this node's earlier update time.
							currMeasHash.put(rackHostName+":"+nodeHostName, nodeMgrList);
						}
					}
				}
				catch (Exception ex) {
						ex.printStackTrace();
				}
			}
			
			if(currMeasHash!=null && currMeasHash.size()>0){
				for (Enumeration i = currMeasHash.keys(); i.hasMoreElements();) {
					String rackHostName  = (String) i.nextElement();
					ArrayList currList = (ArrayList)currMeasHash.get(rackHostName);
					// Health is read before the null check below. A stored list always has three
					// entries, because getNodeMgrData adds all of them or none.
					double healthStatus = (Double)currList.get(1);
					double healthUpdateInterVal = -5;
					if(currList!=null && currList.size()!=0){
						if(prevNodeMgrHash!=null && prevNodeMgrHash.size()>0){
							ArrayList prevList = (ArrayList)prevNodeMgrHash.get(rackHostName);
							ArrayList MeasureList = new ArrayList();
							
							MeasureList.add(new Double(healthStatus));
							
							// A node missing from the previous snapshot still gets its health
							// flag, with -5 for the interval.
							if(prevList!=null && prevList.size()!=0){
								double currUpdateTime = (Double)currList.get(2);
								double prevUpdateTime = (Double)prevList.get(2);
								healthUpdateInterVal = getDiff(currUpdateTime,prevUpdateTime);
								System.out.println("currUpdateTime::"+currUpdateTime);
								System.out.println("prevUpdateTime::"+prevUpdateTime);
								
								System.out.println("healthUpdateInterVal::"+healthUpdateInterVal);
								// If the update time is the same as at the last poll, the interval
								// falls back to timeSinceLastTest (60 if that is 60).
								if(healthUpdateInterVal == 0){
									System.out.println("timeSinceLastTest::"+timeSinceLastTest);
									healthUpdateInterVal = healthUpdateInterVal + timeSinceLastTest;
								}
								else if(healthUpdateInterVal > 0){
									// A positive difference is divided by 1000, treating the times
									// as milliseconds, so 30000 becomes 30. A negative difference
									// is sent unchanged.
									healthUpdateInterVal = healthUpdateInterVal /1000;
								}
								
								System.out.println("healthUpdateInterVal::"+healthUpdateInterVal);
								MeasureList.add(new Double(healthUpdateInterVal));
							}else{
								MeasureList.add(new Double(-5));
							}
							System.out.println("MeasureList:"+MeasureList);
							addNewMeasure(rackHostName,MeasureList);
						}
						else{
							// First call (empty snapshot): the health flag is sent with -5 for the
							// interval.
							ArrayList MeasureList = new ArrayList();
							MeasureList.add(new Double(healthStatus));
							MeasureList.add(new Double(-5));
							System.out.println("MeasureList:"+MeasureList);
							addNewMeasure(rackHostName,MeasureList);
						}
					}
				}
			}
			// If no node answered, no measure is added this call and the snapshot becomes empty.
			prevNodeMgrHash = (Hashtable) currMeasHash.clone();
		}catch (Exception ex) {
			// Unlike the resource test, a failure here is only printed, and the snapshot is not
			// updated.
			ex.printStackTrace();
		}
	}
	
	
  /**
   * Groups nodeHTTPAddress values by rack in the same way as the resource test. It returns null
   * for blank input and a partial table after a parse error.
   */
  private Hashtable getResouceManagerData(String jsonString) {
	     
		if(jsonString==null || jsonString.trim().length() ==0 ){
			return  null;
		}
		Hashtable map=new Hashtable();
		JSONArray jsonArray = null;
		JSONObject jsonObjectElem=null;
		String Method = "[getResouceManagerData] : ";
		String rackHostName="";
		String nodeMgrHostName="";
		
		try
		{
			JSONObject jsonObject = (JSONObject)(new JSONParser()).parse(jsonString);
			jsonObject=(JSONObject)jsonObject.get("nodes");
			
			jsonArray= (JSONArray)jsonObject.get("node");
	        for(int count=0;count<jsonArray.size();count++){
	        	jsonObjectElem = (JSONObject)jsonArray.get(count);
	        	System.out.println("jsonObjectElem::"+jsonObjectElem);
	        	rackHostName=getValueFromJSONObject(jsonObjectElem,"rack");
	        	nodeMgrHostName=getValueFromJSONObject(jsonObjectElem,"nodeHTTPAddress");
	        	
	        	if(map!=null && map.size()>0){
	        		if(map.containsKey(rackHostName)){
	        			ArrayList nodeList = (ArrayList)map.get(rackHostName);
	        			nodeList.add(nodeMgrHostName);
	        			map.put(rackHostName,nodeList);
	        		}else{
	        			ArrayList nodeList = new ArrayList();
	        			nodeList.add(nodeMgrHostName);
	        			map.put(rackHostName,nodeList);
	        		}
	        	}else{
	        		ArrayList nodeList = new ArrayList();
        			nodeList.add(nodeMgrHostName);
        			map.put(rackHostName,nodeList);
	        	}	
	        }	        
		}
		catch(Exception ex)
		{
			logMessage=Method+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage,ex);
			logMessage="";
			ex.printStackTrace();
		}
		printOut(Method+"  Output Hashtable :"+map);
      return map;
    }
    
  /**
   * Reads the nodeInfo object and returns [nodeHostName, health, lastNodeUpdateTime]. It returns
   * null for blank input, and an empty list if parsing or reading throws.
   */
  private ArrayList getNodeMgrData(String jsonString) {
	     
	if(jsonString==null || jsonString.trim().length() ==0 ){
		return  null;
	}
	ArrayList nodeMgrDetList = new ArrayList();
	JSONObject jsonObjectElem=null;
	JSONObject jsonObject = null;
	String Method = "[getNodeMgrData] : ";
	String nodeHostName ="";
	double healthStatus = -5;
	String nodeHealthy = "";
	try
	{
		jsonObject = (JSONObject)(new JSONParser()).parse(jsonString);
		System.out.println("jsonObject::"+jsonObject);
		jsonObjectElem = (JSONObject)jsonObject.get("nodeInfo");
		System.out.println("jsonObjectElem::"+jsonObjectElem);
		
		double lastUpdateTime = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"lastNodeUpdateTime"));
		nodeHealthy = getValueFromJSONObject(jsonObjectElem,"nodeHealthy");
		nodeHostName = getValueFromJSONObject(jsonObjectElem,"nodeHostName");
		
		System.out.println("lastNodeUpdateTime::"+lastUpdateTime);
		
		// "true" in any letter case maps to 1; any other value maps to 0.
		if(nodeHealthy.equalsIgnoreCase("true")){
			healthStatus = 1;
		}else{
			healthStatus = 0;
		}
		// The three entries are added together, so a failure earlier in the method leaves the list
		// empty and the node is skipped by the caller.
		nodeMgrDetList.add(nodeHostName);
		nodeMgrDetList.add(new Double(healthStatus));
		nodeMgrDetList.add(new Double(lastUpdateTime));
	}
	catch(Exception ex)
	{
		logMessage=Method+"Exception happened while  parsing the outputs :";
		printOutStackTrace(logMessage,ex);
		logMessage="";
		ex.printStackTrace();
	}
	printOut(Method+"  Output Hashtable :"+nodeMgrDetList);
  return nodeMgrDetList;
}
	 
  /**
   * Runs five polling cycles 30 seconds apart and ignores exceptions. Intervals other than -5
   * appear only from the second cycle.
   */
  public static void main(String[] args) 
	{
		HdpNodMgrStTest obj = new HdpNodMgrStTest(args);
		int i=0;
		while(i< 5)
		{
			try
			{
				obj.computeMeasures(new Hashtable());
				Thread.sleep(30000);
			}catch(Exception e){}
			i++;
		}
	}
}
