/*
 * Reads the SharePoint Foundation Search Indexer Plugin counters for every instance and adds one
 * measure set per instance. It reads them locally through EgJNIUtil or, in agentless perfmon mode,
 * from targetHost. Cumulative counters become per-run differences through prevValues, which keeps
 * one baseline array per instance name across calls. When discovery or reading fails, stopTest
 * releases the EgJNIUtil, so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPFIndexTest extends GenericTest {

	/**
	 * Maps each instance name to a double array as long as counters, which is updated in place
	 * each run.
	 */
	Hashtable prevValues=new Hashtable();
	private static final String object="SharePoint Foundation Search Indexer Plugin";
	
	private static final String [] counters={
		"Active Connections",
		"Index Size",
		"Tasks - Propogation Task Sender",
		"Tasks - Index Receiver",
		"Tasks - Index Propagator",
		"Indexes - Errors In Propagation",
		"Indexes - Errors In Reception",
		"Indexes - Received Successfully",
		"Indexes - Propagated Successfully",
		"Documents Filtered",
		"Documents in Propagation",
		"Queries",
		"Queries Succeeded",
		"Queries Failed",
		"Average Query Latency",
		"Average Exec Time Create",
		"Average Exec Time Resolve",
		"Average Exec Time GetRows",
		"Average Exec Time Other",
		"Average CPU Time Create",
		"Average CPU Time Resolve",
		"Average CPU Time GetRows",
		"Average CPU Time Other"
	};

	private EgJNIUtil egPerfUtil=null;

	public SPFIndexTest(String [] params){
		super(params);
		isDynamicInfoTest = true;
	}
   
	public void computeMeasures(Hashtable cInfo){
		String [] instances=null;
		try {
			double  subValues[][]=null;
			if(meAgentless==false){ //agent
				instances=EgJNIUtil.discoverInstances(object);
				if (instances ==null || instances.length==0 ){
					stopTest();
					return;
				}
				
				if (egPerfUtil == null){
					egPerfUtil = new EgJNIUtil();
				}
				// Rows of subValues are read at the same index as instances, so both must come in
				// the same order.
				subValues=egPerfUtil.getCounterValue(object,instances,counters);
			}else if(isPerfmon==true){//agentless
				checkNbt();
				if(nbtName==null){
					System.out.println("Failed to get NbtName for "+targetHost);
					stopTest();
					return;
				}
				instances=EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
				if (instances ==null || instances.length==0 ){
					stopTest();
					return;
				}
				if (egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				subValues=egPerfUtil.getCounterValue(object,instances,counters,targetHost,"perfmon");
			}

			// subValues also stays null when the test is neither agent nor perfmon, and that stops
			// the test too.
			if(subValues==null){
				stopTest();
				return;
			}

			int sz=instances.length;
			for (int i=0;i<sz;i++){
				String inst=instances[i];
				// The _total aggregate instance is skipped in both modes.
				if(inst.equalsIgnoreCase("_total")){
					continue;
				}
				boolean prevFlag=false;
				double prev []=(double [])prevValues.get(inst);
				if(prev==null){
					prev=new double [counters.length];
					prevFlag=true;
				}

				ArrayList measures = new ArrayList();
				for(int m=0;m<counters.length;m++){
					double temp=subValues[i][m];
					double value;
					if(temp< 0){
						value=-5;
					}else{
						value=temp;
					}

					// cumulative counters are reported as the change since the previous run
					if((m>=5 && m<=9)|| (m>=11 && m<=13) ){
						// The first run for an instance only seeds the baseline and reports -5.
						// For Queries, 100 then 130 reports 30; a drop to 20 reports -5 and makes
						// 20 the new baseline.
						if(prevFlag || prev[m]< 0 || value< 0 ){
							prev[m]=value;
							value=-5;
						}else{
							double diff=value-prev[m];
							if(diff<0){
								diff=-5;
							}
							prev[m]=value;
							value=diff;
						}
					}

					// Indexes above 13 are the latency and time averages, and non-negative
					// readings are divided by 1000, so 2500 becomes 2.5.
					if(m>13 && value>=0){
						value=value/1000.0;
					}

					measures.add(new Double(value));
				}
				prevValues.put(inst,prev);
				addNewMeasure(inst,measures);
			}
		} catch (Exception ex) {
			System.out.println("Exception occured while SPFIndexTest compute measure calling " + ex);
		}
	}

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
		new SPFIndexTest(args).computeMeasures(new Hashtable());
	}
}
