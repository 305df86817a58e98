/*
 * Collects one sample of performance counters for the object named in obj. A local agent reads
 * them through a lazily created EgJNIUtil. An agentless perfmon setup reads them remotely by
 * NetBIOS name. The values are passed to addNewMeasure in the same order as the counters array.
 * stopTest releases the EgJNIUtil and nulls it so the next computeMeasures call creates a fresh
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExcelCalcServiceTest extends GenericTest{

	private static final String obj = "Excel Calculation Services";
	private static final String[] counters ={"Active Edit Mode Sessions"	,"Active Requests"	,"Active Sessions"	,"Average Request Processing Time"	,"Average Session Time"	,"Cached Charts Requested/sec"	,"Current Size of Memory Cache","Edit Requests Received Per Second","Excel Calculation Services Workbook Cache Size","Health score"	,"Rendered Charts Requested/sec",	"Requests received per second"	,"Requests with Errors per second"	,"Sessions per second" };
	private EgJNIUtil egPerfUtil = null;

	public ExcelCalcServiceTest(String argv[]) {
		super(argv);
		setMeasureCount(measureCount);
	}
	public void  computeMeasures(Hashtable hint){
		try{
			double[] statVal = null;
			// An agentless test that is not perfmon reads nothing, so statVal stays null and the
			// test is stopped below.
			if(!meAgentless){
				if(egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				
				statVal =egPerfUtil.getCounterValue(obj, counters);
				
			
			}else{
				if(isPerfmon){
					checkNbt();
					// Without a resolved NetBIOS name no remote read is possible, so the utility
					// is released and the call ends.
					if(nbtName == null){
						System.out.println("Failed to get NbtName for " + targetHost);
						stopTest();
						return;
					}
					
					if(egPerfUtil == null){
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					if(egPerfUtil != null)
						statVal = egPerfUtil.getCounterValue(obj,counters, nbtName,"perfmon");
				}
			}
			// A failed read ends the call without reporting any measures.
			if(statVal == null){
				stopTest();
				return;
			}
			ArrayList<Double> Measurelist=new ArrayList<Double>();

			// Each returned value becomes one measure in counter order, so 14 counters give 14
			// measures.
			if(statVal != null && statVal.length > 0){
				for(int i = 0; i < statVal.length; i++)
					Measurelist.add(new Double(statVal[i]));
			}else{
				stopTest();
				for(int i=0;i<counters.length;i++)
					Measurelist.add(new Double(-5));
			}
			addNewMeasure(Measurelist); 		
		}
		catch(Exception e){
			logToErrorFile("Error :", "in "+entity, e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Setting the field to null makes computeMeasures rebuild the utility on its next call.
	 */
	public void stopTest(){
		if (egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	public static void main(String s[]){
		new ExcelCalcServiceTest(s).computeMeasures(new Hashtable());
	}

}
