/*
 * Reads six counters of one fixed web front end performance object and adds their values as a
 * single measure row. Local runs query through a kept EgJNIUtil. Agentless perfmon runs resolve
 * nbtName first and query that host. stopTest releases the helper whenever no host name or no
 * values are obtained.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
This class inherits from GenericTest class
 */
public class ExServiceAppWFETest extends GenericTest{
	private EgJNIUtil egPerfUtil = null;
	private static final String obj = "Excel Services Application Web Front End";
    /**
     * The order of these names sets the order of the recorded measures.
     */
    private static final String[] counters = {"Active Requests", "Active REST Sessions", "Average Request Processing Time", "Average REST Session Duration", "Pending REST Requests", "Requests per second"};

	public ExServiceAppWFETest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable p) {
		try {		
        	Object objData = null;
			double counterVal[] = null;
			// Agentless mode without perfmon collects nothing, and counterVal stays null.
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
			
			// The helper is dropped on a null result so that the next call recreates it.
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
	 * Repeated calls are harmless because the field is nulled after stop.
	 */
	public void stopTest() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	
	public static void main(String args[]){
		ExServiceAppWFETest x =new ExServiceAppWFETest(args);
		x.computeMeasures(new Hashtable());
	}
}
