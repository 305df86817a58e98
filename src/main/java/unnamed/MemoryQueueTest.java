/*
 * Reports, for each instance of the "SMS In-Memory Queues" performance object, how many objects
 * were dequeued and enqueued since the previous run. Instances and the two cumulative counters
 * come from EgJNIUtil, either locally or, in agentless perfmon mode, from the host named by
 * nbtName. The last raw readings for each instance are kept in two tables keyed by its trimmed
 * name, so each run reports a difference. stopTest releases the helper, and any failure to find
 * instances or values ends the run there.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MemoryQueueTest extends GenericTest{

	private static final String obj = "SMS In-Memory Queues";

	/**
	 * Column j of each counterValues row holds counters[j], so index 0 is dequeued and index 1 is
	 * enqueued.
	 */
	private static final String[] counters = {"Total Objects Dequeued", //0
											  "Total Objects Enqueued",//1
											 };	
	private EgJNIUtil  egPerfUtil            = null;
	/**
	 * Previous raw readings for each instance, kept across runs of the same object.
	 */
	Hashtable ht_p_deq_obj=new Hashtable();
	Hashtable ht_p_enq_obj=new Hashtable();
	
	private static final String STATUS_MSG = "Status Messages From ";
	
	public MemoryQueueTest(String[] args){
		super(args);
		setMeasureCount(2);
	}
	
	public void computeMeasures(Hashtable params){
		EgJNIUtil localFwUtil = null;
		double[][] counterValues    = null;
		String[] instances          = null;
		double totalStgPktTotal  = 0;
		double totalStgPktCurrent = 0;
		
		if(!meAgentless){
			if(egPerfUtil==null){
				egPerfUtil = new EgJNIUtil();
			}
			instances = egPerfUtil.discoverInstances(obj);
		}
		else if(isPerfmon){
			checkNbt();
			if(nbtName == null){
				System.out.println("Failed to get NbtName for "+targetHost);
				stopTest();
				return;
			}
			if(egPerfUtil==null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			if(egPerfUtil!=null){
				instances = egPerfUtil.discoverPdhInstancesWithTotal(obj,nbtName);
			}
		}
		// Also reached when the test is agentless without perfmon, since no instances are
		// discovered then.
		if(instances == null || instances.length==0){
			stopTest();
			return;
		}
		if(!meAgentless){
				counterValues = egPerfUtil.getCounterValue (obj, instances, counters);
		}
		else if(isPerfmon){
				counterValues = egPerfUtil.getCounterValue (obj, instances, counters, nbtName, "perfmon");
		}
		if(counterValues==null){
			stopTest();
			return;
		}
		
		String statusMsg = EgLangInfo.getPerfmonInstance(STATUS_MSG);
		for(int i=0; i < instances.length; i++){
			ArrayList measures = null;
			measures = new ArrayList();
			double m1 = -5, m2 = -5;

			if(instances[i].indexOf(statusMsg)>=0){
				// Strips everything up to and including the localized STATUS_MSG, so the same queue
				// keeps the same key across runs.
				instances[i] = instances[i].substring(instances[i].indexOf(statusMsg)+statusMsg.length());
			}
			
			//
			// "Total Objects Dequeued"
			//
			double delta=counterValues[i][0];
			// On the first sighting, or when the stored value is negative, the raw counter itself
			// is reported; otherwise the change is reported, e.g. a previous 100 and a current 130
			// give 30. A drop such as 130 to 90 yields -40, which leaves m1 at -5.
			if(ht_p_deq_obj.containsKey(instances[i]))
			{	
				Double tempValue = (Double)ht_p_deq_obj.get(instances[i]);
				double ptempValue = tempValue.doubleValue();
				if(ptempValue>=0)
					delta = counterValues[i][0] - ptempValue;
			}
			
			ht_p_deq_obj.put(instances[i],new Double(counterValues[i][0]));	
			System.out.println("countervalues1:"+counterValues[i][0]);	
			
			if(delta>=0)
				m1=delta;
				
			measures.add(new Double(m1));

			//
			// "Total Objects Enqueued"
			//
			delta=counterValues[i][1];
			if(ht_p_enq_obj.containsKey(instances[i]))
			{	
				Double tempValue = (Double)ht_p_enq_obj.get(instances[i]);
				double ptempValue = tempValue.doubleValue();
				if(ptempValue>=0)
					delta = counterValues[i][1] - ptempValue;
			}
			
			ht_p_enq_obj.put(instances[i],new Double(counterValues[i][1]));	
			System.out.println("countervalues2:"+counterValues[i][1]);	
			
			if(delta>=0)
				m2=delta;
				
			measures.add(new Double(m2));
									  
			System.out.println("memq measures:" + measures);	
											  			
			addNewMeasure(instances[i], measures);
		}
	}
	public void stopTest() {
		if(egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
