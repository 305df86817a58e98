/*
 * Reads the SharePoint Foundation Search Schema Plugin counters for each instance, locally or
 * through agentless perfmon, and adds one measure set per instance. Five of the six counters are
 * cumulative and are reported as the change since the previous run. The prev* fields are working
 * copies. For each instance they are loaded from prevByInstance, updated while its counters are
 * processed, then stored back as a new array. When discovery or reading fails, stopTest releases
 * the EgJNIUtil.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPFSchemaTest extends GenericTest {

	private static final String object="SharePoint Foundation Search Schema Plugin";

	private static final String [] counters={
		"Total Documents",
		"Total properties processed",
		"Aliases loaded",
		"Aliases Mapped",
		"Duplicate aliases",
		"Refresh count"
	};

	/**
	 * Previous values for cumulative counters; -5 means no baseline. They hold the values of the
	 * instance being processed; each instance's values are kept in prevByInstance between runs.
	 */
	double prevDocs=-5;
	double prevProcess = -5;
	double prevMapped = -5;
	double prevDup = -5;
	double prevRefresh = -5;
	private Hashtable prevByInstance = new Hashtable();

	private EgJNIUtil egPerfUtil=null;
   
	public SPFSchemaTest(String [] params){
		super(params);
		isDynamicInfoTest=true; 
	}

	public void computeMeasures(Hashtable cInfo){
		String [] instances=null;
		try {
			double  subValues[][]=null;
			if (meAgentless == false){//agent
				instances=EgJNIUtil.discoverInstances(object);
				if (instances ==null || instances.length==0 ){
					stopTest();
					return;
				}
				
				if (egPerfUtil == null){
					egPerfUtil = new EgJNIUtil();
				}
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

			// subValues stays null when the test is neither agent nor perfmon, and that also stops
			// the test.
			if (subValues == null){
				stopTest();
				return;
			}

			for (int i=0;i<instances.length;i++){
				String inst=instances[i];
				if(inst.equalsIgnoreCase("_total")){
					continue;
				}
				// An instance seen for the first time starts with every baseline at -5, so its
				// first run reports -5 for the cumulative counters.
				double [] prev=(double [])prevByInstance.get(inst);
				if(prev!=null){
					prevDocs=prev[0];
					prevProcess=prev[1];
					prevMapped=prev[2];
					prevDup=prev[3];
					prevRefresh=prev[4];
				}else{
					prevDocs=-5;
					prevProcess=-5;
					prevMapped=-5;
					prevDup=-5;
					prevRefresh=-5;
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

					// Each cumulative branch follows the same rule. A missing reading clears the
					// baseline to -5 and reports -5, and a reading with no baseline becomes the
					// baseline and reports -5; otherwise the difference is reported. For Total
					// Documents, 500 then 540 reports 40, while a drop to 300 reports -5 and makes
					// 300 the new baseline.
					if(m==0){	
						if(value<0){
							prevDocs=-5;
						}else if(prevDocs <0){
							prevDocs=value;
							value=-5;
						}else{
							double diff=value-prevDocs;
							if(diff<0){
								diff=-5;
							}
							prevDocs=value;
							value=diff;
						}
					}else if(m==1){
						if(value<0){
							prevProcess=-5;
						}else if(prevProcess <0){
							prevProcess=value;
							value=-5;
						}else{
							double diff=value-prevProcess;
							if(diff<0){
								diff=-5;
							}
							prevProcess=value;
							value=diff;
						}
					}else if(m==3){
						if(value<0){
							prevMapped=-5;
						}else if(prevMapped <0){
							prevMapped=value;
							value=-5;
						}else{
							double diff=value-prevMapped;
							if(diff<0){
								diff=-5;
							}
							prevMapped=value;
							value=diff;
						}
					}else if(m==4){
						if(value<0){
							prevDup=-5;
						}else if(prevDup <0){
							prevDup=value;
							value=-5;
						}else{
							double diff=value-prevDup;
							if(diff<0){
								diff=-5;
							}
							prevDup=value;
							value=diff;
						}
					}else if(m==5){
						if(value<0){
							prevRefresh=-5;
						}else if(prevRefresh <0){
							prevRefresh=value;
							value=-5;
						}else{
							double diff=value-prevRefresh;
							if(diff<0){
								diff=-5;
							}
							prevRefresh=value;
							value=diff;
						}
					}
					measures.add(new Double(value));
				}
				// The array order (docs, processed, mapped, duplicates, refresh) must match the
				// reload at the top of the loop.
				prevByInstance.put(inst,new double[]{prevDocs,prevProcess,prevMapped,prevDup,prevRefresh});
				addNewMeasure(inst,measures);
			}
		}catch (Exception ex) {
			System.out.println("Exception occured while SPFSchemaTest compute measure calling " + ex);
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
		new SPFSchemaTest(args).computeMeasures(new Hashtable());
	}
}
