/*
 * Reads four single-counter replication objects through four readers and reports them as four
 * measures in a fixed order. computeMeasures fetches the raw values either without a host name or
 * via perfmon on the NetBIOS host. toSetPerfmonMeasures then converts each value by its group
 * number: the two latency counters to seconds, the received-requests total to a per-call
 * difference, and the status-update count unchanged. prevVal and isFirstTime carry the difference
 * state between calls, and stopTest releases the readers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSRepTest extends GenericTest {
    private static final String ReqObject="LS:REPAPPSVC - GetModifiedItems Request";
    private static final String ReqCounters[] = {"REPAPP - Request Latency (msec)"};
    private static final String SprocObject="LS:REPAPPSVC - RepMasterGetModifiedItems sproc";
    private static final String SprocCounters[] = {"REPAPP - Sproc Latency (msec)"};
    private static final String AppObject="LS:REPAPPSVC - Replication Application Processing";
    private static final String AppCounters[] = {"REPAPP - Total Replication Requests Received"};
    private static final String StatusObject="LS:REPLICA - Status Update";
    private static final String StatusCounters[] = {"REPLICA - Number of status update"};;
    public ArrayList measures = new ArrayList();
	private EgJNIUtil egutil1=null; 
	private EgJNIUtil egutil2=null; 
    private EgJNIUtil egutil3=null; 
    private EgJNIUtil egutil4=null; 
	/**
	 * Last raw value of the replication-requests total; only group 3 reads or updates it.
	 */
	private	double prevVal=0;
    /**
     * Still true while toSetPerfmonMeasures runs on the first successful call, since it is cleared
     * only after all four groups are appended.
     */
    private	boolean isFirstTime=true;
	private boolean isDebugMode=false;
	
	public LSRepTest(String args[]) {
		 super(args);
		 setMeasureCount(4);
		 isNewDynamicInfoTest=true;
	}

	public void stopTest() {		
		if (egutil1!=null || egutil2!=null ||egutil3!=null ||egutil4!=null)
		  {
			egutil1.stop();
			egutil2.stop();
			egutil3.stop();
			egutil4.stop();
		}
	egutil4=null;
	egutil3=null;
	egutil2=null;
	egutil1=null;	
	}
	
	public void computeMeasures(Hashtable ht) {
		double[] ReqCounterValues = null;
		double[] SprocCounterValues = null;
		double[] AppCounterValues = null;
		double[]  StatusCounterValues = null;
	  if(!meAgentless){
		// If any reader is missing, all four are recreated together.
		if(egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null)
		  {
		 		egutil1 = new EgJNIUtil();	
				egutil2 = new EgJNIUtil();	
				egutil3 = new EgJNIUtil();	
				egutil4 = new EgJNIUtil();	
		   }
		ReqCounterValues = egutil1.getCounterValue(ReqObject, ReqCounters);
		SprocCounterValues = egutil2.getCounterValue(SprocObject, SprocCounters);
		AppCounterValues = egutil3.getCounterValue(AppObject, AppCounters);
		StatusCounterValues = egutil4.getCounterValue(StatusObject, StatusCounters);
	  }else if(isPerfmon){
		checkNbt();
		// Without a resolved NetBIOS name the call reports an error, releases the readers and
		// returns without measures.
		if(nbtName == null){
			errorMsg =  reportingName + " Failed to get the NETBios name for  " + targetHost;
			setErrorMessage(errorMsg);
			stopTest();
			return;
		 }
		if(egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null){
			EgJNIUtil.isHostAvailable(nbtName); // checks the target host before the first perfmon readers are created
		    egutil1 = new EgJNIUtil();	
			egutil2 = new EgJNIUtil();	
			egutil3 = new EgJNIUtil();	
			egutil4 = new EgJNIUtil();	
		   }
		ReqCounterValues = egutil1.getCounterValue(ReqObject, ReqCounters,nbtName,"perfmon");
		SprocCounterValues = egutil2.getCounterValue(SprocObject, SprocCounters,nbtName,"perfmon");
		AppCounterValues = egutil3.getCounterValue(AppObject, AppCounters,nbtName,"perfmon");
		StatusCounterValues = egutil4.getCounterValue(StatusObject, StatusCounters,nbtName,"perfmon");	
	   }
		if(isDebugMode)
		System.out.println(reportingName + " LSRepTest  counter values for get modified item request = "+ ReqCounterValues);
	    if(isDebugMode)
		System.out.println(reportingName + " LSRepTest counter values for RepMasterGetModifiedItems sproc  = "+ SprocCounterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRepTest counter values for application processing  = "+ AppCounterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRepTest counter values for status update = "+ StatusCounterValues);
		
	    // Proceeds when at least one group has data; empty groups are padded so the batch always
	    // keeps four slots.
	    if((ReqCounterValues != null && ReqCounterValues.length != 0) ||(SprocCounterValues != null && SprocCounterValues.length != 0) ||(AppCounterValues != null && AppCounterValues.length != 0) || (StatusCounterValues != null && StatusCounterValues.length != 0) ){
			toSetPerfmonMeasures(ReqCounterValues,ReqCounters.length,1);
			toSetPerfmonMeasures(SprocCounterValues,SprocCounters.length,2);
			toSetPerfmonMeasures(AppCounterValues,AppCounters.length,3);
			toSetPerfmonMeasures(StatusCounterValues,StatusCounters.length,4);
			addNewMeasure(measures);
			isFirstTime=false;
		measures = new ArrayList();
		}else{
		setErrorMessage(reportingName + " No counter values are available in LSRepTest for " + targetHost);
		// Forces the next successful call to take a new baseline for the requests total instead of
		// a difference across the failed interval.
		isFirstTime=true;
		stopTest();
		}
		}
	
	/**
	 * srNo selects the conversion for the group and must match the group's position in
	 * computeMeasures. On null or empty input it appends maxValuesLen copies of -5.
	 */
	public void toSetPerfmonMeasures(double counterValues[],int maxValuesLen,int srNo){
	  double prepVal = 0.0;
	  double curVal = 0.0;
		if(counterValues != null && counterValues.length != 0){
		for (int i=0; i < counterValues.length; i++){
		  curVal = counterValues[i];
		switch(srNo){
		 // Groups 1 and 2 hold millisecond latencies; dividing gives seconds, e.g. 250 becomes
		 // 0.25.
		 case 1:
		case 2: prepVal = curVal/1000;
				break;
		// The first call records a baseline and emits -5; later calls emit the growth, e.g. 1200
		// then 1350 gives 150.
		case 3:if(isFirstTime) {prevVal = curVal; prepVal = -5;}
				else{
				prepVal = curVal - prevVal;
				prevVal = curVal;
				}
				break;
		case 4:
		default:  prepVal = curVal;
		} 	
		   measures.add(new Double(prepVal));
		}
	  }else{
		if(isDebugMode)
		System.out.println(reportingName + " LSRepTest current counter value is null. so added default value..");
		for(int i=0;i<maxValuesLen;i++){
			measures.add(new Double(-5));
		  }	  
		}
      }
	
	/**
	 * Runs a single collection with the command-line arguments and an empty, unused table.
	 */
	public static void main(String arg[]){
		new LSRepTest(arg).computeMeasures(new Hashtable());
	}
}
