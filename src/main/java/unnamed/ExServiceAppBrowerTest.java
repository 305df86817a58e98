/*
 * Reads six counters of one fixed performance object and records their values as one measure row.
 * Locally it queries through EgJNIUtil; in agentless perfmon mode it first resolves nbtName and
 * queries that host. The EgJNIUtil instance is kept across runs, and stopTest releases it when the
 * query returns null or the host name is missing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
This class inherits from GenericTest class
 */
public class ExServiceAppBrowerTest extends GenericTest{
	private EgJNIUtil egPerfUtil = null;
	private static final String obj = "Excel Services Application Browser";
	/**
	 * This array order sets the order of values in the measure row.
	 */
	private static final String[] counters = { "AJAX Requests Received Per Second", "Average Chart Image Request Time", "Average grid content request time", "Average workbook deserialize time", "Chart Image Requests per Second", "Request Time" };

	public ExServiceAppBrowerTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable p) {
		try {		
        	Object objData = null;	
			double counterVal[] = null;
			// Agentless mode without perfmon leaves counterVal null, so the run stops below.
			if(!meAgentless){
				if(egPerfUtil == null){
					egPerfUtil = new EgJNIUtil();
				}
				counterVal = egPerfUtil.getCounterValue(obj, counters);
			}else if(isPerfmon){
				checkNbt();
				if( nbtName == null){
					System.out.println("Failed to get NbtName for "+ targetHost );
					stopTest();
					return;
				}
				if(egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if (egPerfUtil != null )
				counterVal = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
			}
			
			// Releasing the helper on a null result makes the next run build a fresh one.
			if(counterVal == null){
			        stopTest();
				    return;
			}
			
			ArrayList mes = new ArrayList();
			if(counterVal != null && counterVal.length > 0){
				for (int i=0; i<counterVal.length; i++){
					mes.add((new Double(counterVal[i])));
				}
			}else{		
				stopTest();
				for (int i=0; i<counters.length; i++){
					mes.add((new Double(-5.0)));
				}
			}
			addNewMeasure(mes);
	  }catch (Exception e){
		  logToErrorFile("Error :", "in "+entity, e.toString());
		  e.printStackTrace();
	  }
	}

	/**
	 * A second call finds the field null and does nothing.
	 */
	public void stopTest() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	
	public static void main(String args[]){
		ExServiceAppBrowerTest x =new ExServiceAppBrowerTest(args);
		x.computeMeasures(new Hashtable());
	}
}
