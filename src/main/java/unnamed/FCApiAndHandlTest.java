/*
 * Reports eighteen Windows performance counter values for a failover cluster: nine from the
 * "Cluster API Calls" object followed by nine from "Cluster API Handles". The cluster status lines
 * are read first, and when passive nodes are not monitored the run ends on a node that does not
 * own the cluster. The counter names are taken from the 2008 set when osName contains "2008", and
 * from the other set otherwise. They are read locally through EgJNIUtil, or through perfmon
 * against targetHost when running agentless. The egPerfUtil handle is created lazily, reused
 * across runs and released by stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCApiAndHandlTest extends FailOverClusterBase{
	
	/**
	 * Null means the next run must create a new handle; stopTest sets it back to null.
	 */
	private EgJNIUtil egPerfUtil = null;
	private boolean flag = false;
	
	/** Performance counter object and counter names used on OS 2008 */
	private static final String object1 = "Cluster API Calls";
	/**
	 * Both name sets list the same nine kinds of call in the same order, so each measure lands in
	 * the same position whichever set is used.
	 */
	private static final String counters12008[] = {"Batch API Calls Delta",
		"Cluster API Calls Delta",
		"Group API Calls Delta",
		"Key API Calls Delta",
		"Network API Calls Delta",
		"Network Interface API Calls Delta",
		"Node API Calls Delta",
		"Notification API Calls Delta",
		"Resource API Calls Delta"};
	
	/** Counter names used on other OS versions such as 2012 */
	private static final String counters12012[] = {"Notification Batch API Calls/sec",
		"Cluster API Calls/sec",
		"Group API Calls/sec",
		"Key API Calls/sec",
		"Network API Calls/sec",
		"Network Interface API Calls/sec",
		"Node API Calls/sec",
		"Notification API Calls/sec",
		"Resource API Calls/sec"};
	
	
	/** Performance counter object and counter names used on OS 2008 */
	private static final String object2 = "Cluster API Handles";
	private static final String counters22008[] = {"Batch Handles Delta",
		"Cluster Handles Delta",
		"Group Handles Delta",
		"Key Handles Delta",
		"Network Handles Delta",
		"Network Interface Handles Delta",
		"Node Handles Delta",
		"Notification Handles Delta",
		"Resource Handles Delta"};
	
	/** Counter names used on other OS versions such as 2012 */
	private static final String counters22012[] = {"Batch Handles",
		"Cluster Handles",
		"Group Handles",
		"Key Handles",
		"Network Handles",
		"Network Interface Handles",
		"Node Handles",
		"Notification Handles",
		"Resource Handles"};
	
	
	public FCApiAndHandlTest(String name[]){
		super(name);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@SuppressWarnings("static-access")
	@Override
	public void computeMeasures(Hashtable param) {
		collectMetrics();
		ArrayList clusdata = getClusterVauleForKey("ClusterStatus",reportingName);
		if ( clusdata == null || clusdata.size() == 0){
			return;
		}
		StringTokenizer tokenizer = null;
		String currentClusName = "";
		String currentClusState = "";
		String currentClusAction = "";
		String nodeOwnerShipMap = "";
		String currNodeName = "";
		
		int count = clusdata.size();
		for (int i = 0 ; i < count ;i++){
			String Data = (String) clusdata.get(i);
			// An empty or null entry ends the whole run with nothing reported, not just this
			// entry.
			if(Data == null || Data.length() == 0){
				return;
			}
			Data = Data.trim();
			if( Data.startsWith("ActiveNode")){
				// StringTokenizer treats each of '~' and '!' as a separate delimiter, not the
				// three-character string. Lines with fewer than five tokens are skipped, and the
				// fifth token is the ownership flag.
				tokenizer = new StringTokenizer(Data,"~!~");
				if (tokenizer.countTokens() < 5) {
					continue;
				}
				else {
					currentClusName = tokenizer.nextToken();
					currentClusState = tokenizer.nextToken();
					currentClusAction = tokenizer.nextToken();
					currNodeName = tokenizer.nextToken();
					nodeOwnerShipMap = tokenizer.nextToken();
					//Collect only on the owner node unless passive nodes are monitored
					if( isPassive.equalsIgnoreCase("no") && nodeOwnerShipMap.equalsIgnoreCase("False")){
						return;
					}
				}
			}
		}
		try{
			double counterValueArr1[] = null;
			double counterValueArr2[] = null;
			// When agentless without perfmon, both arrays stay null and the check below stops the
			// test.
			if(!meAgentless){
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				
				if(osName.indexOf("2008") != -1){
					counterValueArr1 = egPerfUtil.getCounterValue(object1,counters12008);
					counterValueArr2 = egPerfUtil.getCounterValue(object2,counters22008);
				}else{
					counterValueArr1 = egPerfUtil.getCounterValue(object1,counters12012);
					counterValueArr2 = egPerfUtil.getCounterValue(object2,counters22012);
				}
			}
			else if(isPerfmon){
				
				checkNbt();
				
				if(nbtName == null || nbtName.length()==0){
					System.out.println("[FCApiAndHandlTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}
				
				if(egPerfUtil == null){
					// On first use in this mode, isHostAvailable is called with the NetBIOS name
					// before the handle is built.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				if(osName.indexOf("2008") != -1){
					counterValueArr1 = egPerfUtil.getCounterValue(object1,counters12008,targetHost,"perfmon");
					counterValueArr2 = egPerfUtil.getCounterValue(object2,counters22008,targetHost,"perfmon");
				}else{
					counterValueArr1 = egPerfUtil.getCounterValue(object1,counters12012,targetHost,"perfmon");
					counterValueArr2 = egPerfUtil.getCounterValue(object2,counters22012,targetHost,"perfmon");
				}
			}
			
			// Releasing the handle here makes the next run build a fresh one.
			if(counterValueArr1 == null || counterValueArr2 == null){
				stopTest();	
				return;
			}
			
			ArrayList data = new ArrayList();
			for(int i = 0 ; i< counterValueArr1.length ; i++){
				double values = counterValueArr1[i];
				// Any negative reading, for example -1, is reported as -5.
				if(values < 0)
					values = -5;
				data.add(new Double(values));
			}
			for(int i = 0 ; i< counterValueArr2.length ; i++){
				double values = counterValueArr2[i];
				if(values < 0)
					values = -5;
				data.add(new Double(values));
			}
			// One row holding the first object's values and then the second's, eighteen in all
			// when each call returns nine.
			addNewMeasure(data);
		}catch(Exception e){
			// A failure is only logged; no row is added and the handle is kept for the next run.
			System.out.println("Exception occured while [FCApiAndHandlTest] compute measures calling : "+e.getMessage());
			e.printStackTrace(System.err);
		}
	}
	
	@Override
	public void stopTest() {
		// The handle is stopped before being dropped, and a later run creates a new one.
		if(egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
}
