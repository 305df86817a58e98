/*
 * Reads search gatherer counters from a single, non-instanced performance object and adds one
 * measure set per run. Three object names are probed in turn, and the first that yields values is
 * remembered in object, so later runs query only that one. object3 uses the alternate counter
 * names in counters1. Time Outs, Documents Filtered and Documents Successfully Filtered are
 * cumulative and are reported as the change since the previous run. A failed read clears object,
 * so the next run probes all three names again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPFSearchTest extends GenericTest {

	/**
	 * Name of the object that last returned values; null means it is not known yet.
	 */
	private String object=null;

	private static final String object1="SharePoint Foundation Search Gatherer";
	private static final String object2="OSS Search Gatherer";
	private static final String object3="Search Gatherer - SharepointFoundationSearch";

	private static final String [] counters={
		"Filtering Threads",
		"Idle Threads",
		"Threads Accessing Network",
		"Threads Committing Transactions",
		"Threads In Plug-ins",
		"Threads Loading Transactions",
		"Threads Processing Links",
		"Filter Processes Active",
		"Filter Objects",
		"Active Queue Length",
		"Admin Clients",
		"Performance Level",
		"Server Objects",
		"Servers Currently Unavailable",
		"Stemmers Cached",
		"System IO traffic rate",
		"Time Outs",
		"Documents Filtered Rate",
		"Documents Successfully Filtered Rate",
		"Delayed Documents",
		"Document Entries",
		"Documents Filtered",
		"Documents Successfully Filtered"
	};

	// counter names used by object3
	private static final String [] counters1={
		"Threads Filtering",
		"Threads Idle",
		"Threads Accessing Network",
		"Threads Committing Transactions",
		"Threads In Plug-ins",
		"Threads Loading Transactions",
		"Threads Processing Links",
		"Filter Processes Active",
		"Filter Objects",
		"Active Queue Length",
		"Admin Clients",
		"Performance Level",
		"Server Objects",
		"Servers Currently Unavailable",
		"Stemmers Cached",
		"System IO traffic rate",
		"Time Outs",
		"Documents Filtered Rate",
		"Documents Successfully Filtered Rate",
		"Documents Delayed",
		"Document Entries",
		"Documents Filtered",
		"Documents Successfully Filtered"
	};

	/**
	 * Baselines for the three cumulative counters, where -5 means no baseline yet.
	 */
	double prevTimeout=-5;
	double prevFilter=-5;; 
	double prevSuccess=-5; 

	private EgJNIUtil egPerfUtil=null;
   
	public SPFSearchTest(String [] params){
		super(params);
		isDynamicInfoTest=true; 
	}

	public void computeMeasures(Hashtable cInfo){
		try {
			double  subValues[]=null;
			if(meAgentless==false){//agent
				if(egPerfUtil==null){
					egPerfUtil=new EgJNIUtil();
				}
				if(object!=null){
					// object3 names three counters differently (Threads Filtering, Threads Idle,
					// Documents Delayed), so the array has to follow the cached object.
					subValues=egPerfUtil.getCounterValue(object,object3.equals(object)?counters1:counters);
				}else{
					// Probe order is object1, then object2, then object3, and a null or empty
					// result moves on to the next name. If all three come back empty, object stays
					// null and the probe repeats next run.
					subValues=egPerfUtil.getCounterValue(object1,counters);
					if(subValues!=null && subValues.length>0){
						object=object1;
					}else{
						subValues=egPerfUtil.getCounterValue(object2,counters);
						if(subValues!=null && subValues.length>0){
							object=object2;
						}else{
							subValues=egPerfUtil.getCounterValue(object3,counters1);
							if(subValues!=null && subValues.length>0){
								object=object3;
							}
						}
					}
				}
			}else if(isPerfmon==true){
				checkNbt();
				if(nbtName==null){
					// Clearing object here forces a new probe once the host name resolves.
					object=null;
					System.out.println("Failed to get NbtName for "+targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil==null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil=new EgJNIUtil();
				}
				if(object!=null){
					subValues=egPerfUtil.getCounterValue(object,object3.equals(object)?counters1:counters,targetHost,"perfmon");
				}else{
					subValues=egPerfUtil.getCounterValue(object1,counters,targetHost,"perfmon");
					if(subValues!=null && subValues.length>0){
						object=object1;
					}else{
						subValues=egPerfUtil.getCounterValue(object2,counters,targetHost,"perfmon");
						if(subValues!=null && subValues.length>0){
							object=object2;
						}else{
							subValues=egPerfUtil.getCounterValue(object3,counters1,targetHost,"perfmon");
							if(subValues!=null && subValues.length>0){
								object=object3;
							}
						}
					}
				}
			}

			if(subValues==null){
				object=null;
				stopTest();
				return;
			}

			ArrayList measures = new ArrayList();

			// Positions follow the counters array: 16 is Time Outs, 21 is Documents Filtered and
			// 22 is Documents Successfully Filtered.
			for(int i=0;i<subValues.length;i++){
				double value;
				if(subValues[i]< 0){
					value=-5;
				}else{
					value=subValues[i];
				}

				if(i==16){
					// A negative baseline or reading stores the reading and reports -5, so the
					// first good reading after a gap only seeds. For Time Outs, 12 then 15 reports
					// 3; a fall to 4 reports -5 and makes 4 the new baseline.
					if(prevTimeout< 0 || value< 0 ){
						prevTimeout=value;
						value=-5;
					}else{
						double diff=value-prevTimeout;
						if(diff< 0){
							diff=-5;
						}
						prevTimeout=value;
						value=diff;
					}
				}else if(i==21){
					if(prevFilter< 0 || value< 0 ){
						prevFilter=value;
						value=-5;
					}else{
						double diff=value-prevFilter;
						if(diff< 0){
							diff=-5;
						}
						prevFilter=value;
						value=diff;
					}
				}else if(i==22){
					if(prevSuccess< 0 || value< 0 ){
						prevSuccess=value;
						value=-5;
					}else{
						double diff=value-prevSuccess;
						if(diff< 0){
							diff=-5;
						}
						prevSuccess=value;
						value=diff;
					}
				}
				measures.add(new Double(value));
			}
			addNewMeasure(measures);
		} catch (Exception ex) {
			System.out.println ("Exception occured while SPFSearchTest compute measures calling: " + ex);
		}
	}

	/**
	 * Releasing the EgJNIUtil makes the next run create a fresh one before reading.
	 */
	public void stopTest(){
		if ( egPerfUtil != null){
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

   /**
	* Runs one measurement with the given arguments.
	*/
	public static void main (String [] args){
		new SPFSearchTest(args).computeMeasures(new Hashtable());
	}
}
