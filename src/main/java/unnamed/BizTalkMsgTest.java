/*
 * Collects the eight "BizTalk:Messaging" counters for each discovered instance and records them as
 * one measure row per instance via addNewMeasure. The flow matches BizTalkMsgAgTest: a local read
 * when meAgentless is false and a remote perfmon read through the NetBIOS name when isPerfmon is
 * set. stopTest releases egutil on every failure, so it is recreated on the next run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Provides information about BizTalk Messaging
 */
public class BizTalkMsgTest extends GenericTest{
	
	private final static String object = "BizTalk:Messaging";
	/**
	 * Array order fixes column order in each row, since values[i][c] is stored for counters[c].
	 */
	private final static String[] counters = { "Active receive locations",
			"Documents processed", "Documents processed/Sec",
			"Documents received", "Documents received/Sec",
			"Documents suspended", "Documents suspended/Sec",
			"Request/Response timeouts"
	};
	
	
	private EgJNIUtil egutil = null;
	   
	public BizTalkMsgTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
	}
	
	public void stopTest(){
		if(egutil != null){
			egutil.stop();
			egutil = null;
		}
	}
	
	public void computeMeasures(Hashtable props){
		isDynamicInfoTest = false;
		ArrayList measures = new ArrayList();
		
		double[][] values = (double[][]) null;
		String[] instances = null;
		
		if (!meAgentless) {
			if (egutil == null)
				egutil = new EgJNIUtil();
			instances = EgJNIUtil.discoverInstances(object);
			if (instances == null) {
				if (isPassive)
					isDynamicInfoTest = true;
				stopTest();
				return;
			}
			values = egutil.getCounterValue(object, instances, counters);
		}

		else if (isPerfmon) {
			// checkNbt must leave nbtName set; when it stays null the run ends with an error
			// naming targetHost and no counters are read.
			checkNbt();

			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (egutil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
			if (instances == null) {
				if (isPassive)
					isDynamicInfoTest = true;
				stopTest();
				return;
			}

			values = egutil.getCounterValue(object, instances, counters,
					nbtName, "perfmon");
		}
		
		// Also reached when neither branch ran (meAgentless set, isPerfmon clear), because values
		// is still null then.
		if (values == null || values.length == 0){
			setErrorMessage("No counter values are available in BizTalkMsgTest for "+targetHost);

			if(isPassive)
				isDynamicInfoTest = true; 
			stopTest();
			return;
		}
		
		for (int i = 0;i < instances.length; i++){
		
			 measures = new ArrayList();

			 // Instance i contributes values[i][0] through values[i][7], in counter order, in a
			 // list of its own.
			 for ( int c = 0; c < counters.length; c++) {
			
			  double value = values [i][c]; measures.add(new Double(value)); 
			 }
			 addNewMeasure(instances[i], measures); 
		 }
	}
	
	/**
	 * Constructs the test and prints its class name without collecting any counters.
	 */
	public static void main(String[] args) {
		 
		BizTalkMsgTest test = new BizTalkMsgTest(args);
		 System.out.println("BizTalkMsgTest"); 
		 }

}
