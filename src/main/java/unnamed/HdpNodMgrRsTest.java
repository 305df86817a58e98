/*
 * Polls the cluster's NodeManagers in two stages on each call. It asks the ResourceManager's
 * ws/v1/cluster/nodes endpoint for the nodes and groups their HTTP addresses by rack, then reads
 * each NodeManager's jmx output and keeps the NodeManagerMetrics bean as a 17-entry list keyed by
 * rack and host. Each list becomes 16 measures. The four container counters (launched, completed,
 * failed, killed) turn into per-second rates by differencing against the snapshot kept from the
 * previous call, and the other values are sent as read. Because that snapshot carries state
 * between calls, the first call can only send -5 for the counters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Fields and helpers not declared here, such as the ResourceManager address, port and user,
 * entity, measureCount, timeSinceLastTest, getJSONDataFromURL and addNewMeasure, come from
 * HadoopBase.
 */
public class HdpNodMgrRsTest extends HadoopBase {

	/**
	 * Holds the previous call's per-node lists, keyed "rack:host". The counter deltas are measured
	 * against it, and it is replaced at the end of every call that gets past the two early
	 * returns.
	 */
	private Hashtable prevNodeMgrResHash = new Hashtable();
	
	public HdpNodMgrRsTest(String configDetails[])
	  {
	    super(configDetails);
	  }
	
	@Override
	public void computeMeasures(Hashtable thresholdHash) 
	{
		try {
			String Method = "[computeMeasures] : ";
			// If the ResourceManager node list comes back blank, the method returns without adding
			// any measure and without touching the snapshot.
			String responseString = getJSONDataFromURL("ws/v1/cluster/nodes",resourceMgrIp, resourceMgrWebPortNo, userNameRM);
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = Method
				+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			
			// Collects this call's lists under "rack:host" (rack /r1 and host nm1 give "/r1:nm1"),
			// so the same node in the same rack matches its entry in the previous snapshot.
			Hashtable currMeasHash = new Hashtable();
			
			Hashtable getMeasureDataHash = getResouceManagerData(responseString);
			System.out.println(entity + " getMeasureDataHash::" + getMeasureDataHash);
			
			// No rack was parsed, so measureCount values of -5 are sent without a key and the
			// method returns, leaving the previous snapshot in place.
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
			
			// A failure for one rack is printed and skipped, so the other racks are still polled.
			// An empty response from one NodeManager is logged and only that node is skipped, so
			// the data collected for the other nodes is kept.
			for (Enumeration i = getMeasureDataHash.keys(); i.hasMoreElements();) {
				try {
					String rackHostName = (String) i.nextElement();
					ArrayList nodeMgrUrlLists = (ArrayList)getMeasureDataHash.get(rackHostName);
					
					
					for(int count = 0;count<nodeMgrUrlLists.size();count++){
						// Each entry is a node's nodeHTTPAddress, and the NodeManager's jmx output
						// is read from that address.
						String responseNodeMgrString = getJSONDataFromURL("jmx",(String)nodeMgrUrlLists.get(count),userNameRM);
						if (responseNodeMgrString == null || responseNodeMgrString.trim().length() == 0) {
							logMessage = Method
							+ "Response for method is null or empty ,So skipping this node";
							printOut(logMessage, debug);
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
							continue;
						}
						System.out.println("responseNodeMgrString::"+responseNodeMgrString);
						ArrayList nodeMgrList = getNodeMgrData(responseNodeMgrString);
						// An empty list means no NodeManagerMetrics bean was found or parsing
						// failed, and the node is left out of this round. Index 0 is the trimmed
						// tag.Hostname.
						if(nodeMgrList!=null && nodeMgrList.size()>0){
							String nodeHostName = (String)nodeMgrList.get(0);
							currMeasHash.put(rackHostName+":"+nodeHostName, nodeMgrList);
						}
					}
				}
				catch (Exception ex) {
						ex.printStackTrace();
				}
			}
			
			System.out.println(entity + " currMeasHash::" + currMeasHash);
			System.out.println(entity + " prevNodeMgrResHash::" + prevNodeMgrResHash);
			
			if(currMeasHash!=null && currMeasHash.size()>0){
				for (Enumeration i = currMeasHash.keys(); i.hasMoreElements();) {
					// Despite its name, this key is the composite "rack:host" string built above.
					String rackHostName  = (String) i.nextElement();
					ArrayList currList = (ArrayList)currMeasHash.get(rackHostName);
					if(currList!=null && currList.size()!=0){
						double prevLaunched=0;
						double prevCompleted=0;
						double prevFailed=0;
						double prevKilled=0;
						
						// Indices 1 to 16 follow the order built in getNodeMgrData. A stored list
						// always has all 17 entries, because that method adds them together after
						// reading every field.
						double currLaunched = (Double)currList.get(1);
						double currCompleted = (Double)currList.get(2);
						double currFailed = (Double)currList.get(3);
						double currKilled = (Double)currList.get(4);
						double currIniting = (Double)currList.get(5);
						double currRunning = (Double)currList.get(6);
						double currAllocatedContainers = (Double)currList.get(7);
						double launchDurationAvgTime = (Double)currList.get(8);
						double currAllocatedGB = (Double)currList.get(9);
						double currAvailableGB = (Double)currList.get(10);
						double currAllocatedVCores = (Double)currList.get(11);
						double currAvailableVCores = (Double)currList.get(12);
						double badLocalDirs = (Double)currList.get(13);
						double badLogDirs = (Double)currList.get(14);
						double goodLocalDirsDiskUtil = (Double)currList.get(15);
						double goodLogDirsDiskUtil = (Double)currList.get(16);
						// Once a snapshot exists, a node missing from it (for example one that
						// just joined) gets no measures this round. It is differenced from the
						// next call on.
						if(prevNodeMgrResHash!=null && prevNodeMgrResHash.size()>0){
							ArrayList prevList = (ArrayList)prevNodeMgrResHash.get(rackHostName);
							if(prevList!=null && prevList.size()!=0){
								System.out.println(entity + " prevList::" + prevList);
								prevLaunched = (Double)prevList.get(1);
								prevCompleted = (Double)prevList.get(2);
								prevFailed = (Double)prevList.get(3);
								prevKilled = (Double)prevList.get(4);
								
								// Only the counters become rates. For example, a difference of 60
								// with timeSinceLastTest 30 gives 2 per second through
								// measurePerSecCalc.
								double launched = measurePerSecCalc(getDiff(currLaunched,prevLaunched));
						        double completed = measurePerSecCalc(getDiff(currCompleted,prevCompleted));
						        double failed = measurePerSecCalc(getDiff(currFailed,prevFailed));
						        double killed = measurePerSecCalc(getDiff(currKilled,prevKilled));
						        double iniing = currIniting;
						        double running = currRunning;
						        double allocatedCont = currAllocatedContainers;
						        double launchDuAvgTime = launchDurationAvgTime;
						        double allocatedGB = currAllocatedGB;
						        double availGB = currAvailableGB;
						        double allocatedVcores = currAllocatedVCores;
						        double availVcores = currAvailableVCores;
						        double badLocDirs = badLocalDirs;
						        double badLgDirs = badLogDirs;
						        double goodLocDirDiskUtil = goodLocalDirsDiskUtil;
						        double goodLgDirDiskUtil = goodLogDirsDiskUtil;
						        
						        // Set measures
						        ArrayList measureList = new ArrayList();
								// The output order differs from the input list: available vcores
								// is placed eighth, straight after allocated containers, and
								// allocated vcores comes later. The no-snapshot branch below uses
								// this same order.
								measureList.add(new Double(launched));
								measureList.add(new Double(completed));	
								measureList.add(new Double(failed));
								measureList.add(new Double(killed));
								measureList.add(new Double(iniing));
								measureList.add(new Double(running));
								measureList.add(new Double(allocatedCont));
								measureList.add(new Double(availVcores));
								measureList.add(new Double(launchDuAvgTime));
								measureList.add(new Double(allocatedGB));
								measureList.add(new Double(availGB));
								measureList.add(new Double(allocatedVcores));
								measureList.add(new Double(badLocDirs));
								measureList.add(new Double(badLgDirs));
								measureList.add(new Double(goodLocDirDiskUtil));
								measureList.add(new Double(goodLgDirDiskUtil));
								System.out.println(entity + " measureList::" + measureList);
								addNewMeasure(rackHostName,measureList);
							}
						}
						else{
							// With no snapshot (the first call, or a previous call that stored no
							// node), the counters cannot be differenced. They are sent as -5, and
							// the remaining values are sent as read.
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(currIniting));
							measureList.add(new Double(currRunning));
							measureList.add(new Double(currAllocatedContainers));
							measureList.add(new Double(currAvailableVCores));
							measureList.add(new Double(launchDurationAvgTime));
							measureList.add(new Double(currAllocatedGB));
							measureList.add(new Double(currAvailableGB));
							measureList.add(new Double(currAllocatedVCores));
							measureList.add(new Double(badLocalDirs));
							measureList.add(new Double(badLogDirs));
							measureList.add(new Double(goodLocalDirsDiskUtil));
							measureList.add(new Double(goodLogDirsDiskUtil));
							System.out.println(entity + " measureList::" + measureList);
							addNewMeasure(rackHostName,measureList);
						}
					}
				}
			}
			else{
				// No node returned metrics, so 16 values of -5 are sent without a key. The
				// snapshot below then becomes empty, which makes the next call send -5 counters
				// again.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				System.out.println(entity + " measureList::" + measureList);
				addNewMeasure(measureList);
			}
			// This is a shallow copy. currMeasHash is a new table on every call, so later calls do
			// not change the lists the snapshot holds.
			prevNodeMgrResHash = (Hashtable) currMeasHash.clone();
		}catch (Exception ex) {
			ex.printStackTrace();
			// Any other failure is printed and written to the error file with entity, host,
			// reporting name and port. The snapshot is not updated in that case.
			logToErrorFile("Error :",entity +" computeMeasures targetHost :"+targetHost +" reportingName :"+reportingName +" Port :"+portNo, ex.toString());
		}
	}
	
	
  /**
   * Turns the ResourceManager's nodes.node array into a table mapping each rack to its nodes'
   * nodeHTTPAddress values, in response order. It returns null for blank input. On a parse error
   * it logs and returns whatever it collected before the error, which may be empty.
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
	        	
	        	// Every branch appends to the rack's existing list or starts a new one. An address
	        	// listed twice is appended twice, so that node is polled twice and its second
	        	// result overwrites the first under the same key.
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
   * Scans the jmx beans array for the NodeManagerMetrics bean, matching the name
   * case-insensitively. It returns the host name followed by 16 Doubles in the order added below.
   * It returns null for blank input, and an empty list when no bean matches or parsing throws.
   */
  private ArrayList getNodeMgrData(String jsonString) {
	     
	if(jsonString==null || jsonString.trim().length() ==0 ){
		return  null;
	}
	ArrayList nodeMgrDetList = new ArrayList();
	Hashtable nodeMgrData = new Hashtable();
	JSONArray jsonArray = null;
	JSONObject jsonObjectElem=null;
	String Method = "[getNodeMgrData] : ";
	String nodeHostName ="";
	double launched_containers  = -5;
	double completed_containers  = 0;
	double failed_containers  = 0;
	double killed_containers  = 0;
	double initing_containers  = 0;
	double running_containers  = 0;
	
	double allocatedGB = 0;
	double allocatedContainers = 0;
	double availableGB = 0;
	double allocatedVCores = 0;
	double availableVCores = 0;
	double launchDurationAvgTime = 0;
	
	double badLocalDirs = 0;
	double badLogDirs = 0;
	double goodLocalDirsDiskUtilPerc = 0;
	double goodLogDirsDiskUtilPerc = 0;
	
	try
	{
		JSONObject jsonObject = (JSONObject)(new JSONParser()).parse(jsonString);
		jsonArray = (JSONArray)jsonObject.get("beans");
		for(int count=0;count<jsonArray.size();count++){
	    	jsonObjectElem = (JSONObject)jsonArray.get(count);
	    	String name = getValueFromJSONObject(jsonObjectElem,"name");
	    	if(name.equalsIgnoreCase("Hadoop:service=NodeManager,name=NodeManagerMetrics")){
	    		nodeHostName = getValueFromJSONObject(jsonObjectElem,"tag.Hostname").trim();
	    		launched_containers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainersLaunched"));
	    		completed_containers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainersCompleted"));
	    		failed_containers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainersFailed"));
	    		killed_containers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainersKilled"));
	    		initing_containers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainersIniting"));
	    		running_containers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainersRunning"));
	    		
	    		allocatedGB = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"AllocatedGB"));
	    		allocatedContainers = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"AllocatedContainers"));
	    		availableGB = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"AvailableGB"));
	    		allocatedVCores = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"AllocatedVCores"));
	    		availableVCores = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"AvailableVCores"));
	    		launchDurationAvgTime = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"ContainerLaunchDurationAvgTime"));
	    		
	    		badLocalDirs = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"BadLocalDirs"));
	    		badLogDirs = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"BadLogDirs"));
	    		goodLocalDirsDiskUtilPerc = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"GoodLocalDirsDiskUtilizationPerc"));
	    		goodLogDirsDiskUtilPerc = getDoubleValue(getValueFromJSONObject(jsonObjectElem,"GoodLogDirsDiskUtilizationPerc"));
	    		
	    		
	    		// Entries are added only after every field has been read, so an exception while
	    		// reading leaves the list empty rather than partial.
	    		nodeMgrDetList.add(nodeHostName);
	    		nodeMgrDetList.add(new Double(launched_containers));
	    		nodeMgrDetList.add(new Double(completed_containers));
	    		nodeMgrDetList.add(new Double(failed_containers));
	    		nodeMgrDetList.add(new Double(killed_containers));
	    		nodeMgrDetList.add(new Double(initing_containers));
	    		nodeMgrDetList.add(new Double(running_containers));
	    		
	    		nodeMgrDetList.add(new Double(allocatedContainers));
	    		nodeMgrDetList.add(new Double(launchDurationAvgTime));
	    		
	    		nodeMgrDetList.add(new Double(allocatedGB));
	    		nodeMgrDetList.add(new Double(availableGB));
	    		nodeMgrDetList.add(new Double(allocatedVCores));
	    		nodeMgrDetList.add(new Double(availableVCores));
	    		
	    		nodeMgrDetList.add(new Double(badLocalDirs));
	    		nodeMgrDetList.add(new Double(badLogDirs));
	    		nodeMgrDetList.add(new Double(goodLocalDirsDiskUtilPerc));
	    		nodeMgrDetList.add(new Double(goodLogDirsDiskUtilPerc));
	    		
	    		// Only the first matching bean is used.
	    		break;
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
	printOut(Method+"  nodeMgrDetList :"+nodeMgrDetList);
  return nodeMgrDetList;
}
  
  /**
	  * Converts a positive difference into a per-second rate using the time
	  * since the last test; otherwise returns the value unchanged.
	  */
	 private double measurePerSecCalc(double present) {
		 // Because prev is fixed at 0, only a positive difference is divided: 120 with
		 // timeSinceLastTest 60 gives 2. A difference of 0 or -4 comes back unchanged, as does any
		 // value when timeSinceLastTest is not positive.
		 double prev=0.0;
		     if(timeSinceLastTest > 0){
				        	 if(present> prev){
				            	present = present/timeSinceLastTest;
				        	 } else {
				        		 present= present;
				        	 }
				 } else {
					     present = present;
					 }
		   return present;
		 }
	 
  /**
   * Runs five polling cycles 30 seconds apart with the given configuration and ignores any
   * exception. The first cycle has no snapshot, so counter rates appear from the second cycle on.
   */
  public static void main(String[] args) 
	{
  		HdpNodMgrRsTest obj = new HdpNodMgrRsTest(args);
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
