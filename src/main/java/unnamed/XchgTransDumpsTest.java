/*
 * Reads four MSExchangeTransport Dumpster counters through EgJNIUtil, either locally or through
 * perfmon on the target host, and reports them in counter order. Any negative counter value is
 * reported as -5. The EgJNIUtil instance is kept across calls and is released by stopTest only
 * when no values are obtained or the NetBIOS name is missing; the next call then creates a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgTransDumpsTest extends GenericTest {

	private final static String object = "MSExchangeTransport Dumpster";

	private final static String[] counter = {"Dumpster Size","Dumpster Inserts/sec","Dumpster Item Count","Dumpster Deletes/sec"};

	private EgJNIUtil egPerfUtil = null;

	public XchgTransDumpsTest(String args[]) {
        super(args);
        setMeasureCount(4);
     }

	public void computeMeasures(Hashtable ht) {
        double[] counterValue = null;

        // When the test is agentless but not using perfmon, counterValue stays null and the
        // failure path below runs.
        if(!meAgentless){
			if(egPerfUtil == null) egPerfUtil = new EgJNIUtil();
			counterValue = egPerfUtil.getCounterValue(object, counter);
        }
		else if(isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("Failed to get NbtName for " + targetHost);
					stopTest();
                    return;
                }
				if(egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
                counterValue =egPerfUtil.getCounterValue(object,counter,targetHost,"perfmon");
        }

		// On failure a passive test reports -5 for every measure, while an active test reports
		// nothing. The utility is stopped so that the next call starts with a new one.
		if(counterValue == null) {
			if(isPassive) {
                ArrayList al = new ArrayList();
                for (int i = 0; i < measureCount; i++)
                    al.add(new Double(-5));
                addNewMeasure(al);
            }
            stopTest(); 
			return;
        }
        ArrayList al = new ArrayList();
        int arrLen = counterValue.length;
        // One measure is added per returned value; the count is not checked against the four set
        // in the constructor.
        for (int i = 0; i < arrLen; i++) {
                if (counterValue[i] < 0)
                    counterValue[i] = -5;

                al.add(new Double(counterValue[i]));
            
        }
        addNewMeasure(al);
        
    }

    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }


}
