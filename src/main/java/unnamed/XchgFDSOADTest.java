/*
 * Reads two counters for every instance of its performance object, locally or agentlessly through
 * perfmon. It reports the first counter as read and the second as the change since the previous
 * call. The previous raw value of the second counter is kept per instance in prevHash.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgFDSOADTest extends GenericTest
{
    private static final String object 		= "MSExchangeFDS:OAB";

    private static final String counter[] = {
	"Download Task Queued",
	"Download Tasks Completed"
    };

    private EgJNIUtil egPerfUtil = null;
    /**
     * Instance name to the raw value of the second counter from the previous call.
     */
    Hashtable prevHash = new Hashtable();

    public XchgFDSOADTest(String[] params) 
    {
        super(params);

	setMeasureCount(2);  
	isDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable info) 
    {
        Object pdhThreadObj = null;
	double[][] counterValue = null;
        String[] instances = null;

        if(!meAgentless) {
	    instances = EgJNIUtil.discoverInstances(object);
	    if(instances == null) {
		return;
	    }
	    if(egPerfUtil == null) {
	        egPerfUtil = new EgJNIUtil();
	    }
	    counterValue = egPerfUtil.getCounterValue(object, instances, counter);
        }
        else if(isPerfmon) {
            checkNbt();
            if(nbtName == null) {
                System.out.println("Failed to get NbtName for " + targetHost);
                stopTest();
                return;
            }
            instances = EgJNIUtil.discoverPdhInstances(object, targetHost);
            if (instances == null) {
		return;
            }
            if(egPerfUtil == null) {
                boolean status = EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            if(egPerfUtil != null) {
                counterValue = egPerfUtil.getCounterValue(object, instances, counter, nbtName, "perfmon");
            }
        }

        if(counterValue == null) {
	    stopTest();
	    return;
        } 

	int num = instances.length;
	for(int i = 0; i < num; i ++) {
	    int numCounter = counterValue[i].length;

	    ArrayList measures = new ArrayList();

	    // Column 0 is reported raw and every later column as a difference from the stored previous
	    // value.
	    for(int j = 0; j < numCounter; j ++) {
		if(j == 0) {
		    measures.add(new Double(counterValue[i][j]));
		}
		else {
		    double NotAvailDouble = -5;
		    double result = NotAvailDouble;
		
		    double pointValue = counterValue[i][j];
		    // Remains -5 for an instance with no stored value, which keeps result at -5 through
		    // the check below.
		    double prevPointValue = NotAvailDouble;

		    Double prevData = (Double)prevHash.get(instances[i]);
		    if(prevData != null) {
		    	prevPointValue = prevData.doubleValue();
		    }

		    // Needs a previous run and a stored value: previous 40, now 55 gives 15.
		    if(timeSinceLastTest > 0 && prevPointValue >= 0) {
		    	result = pointValue - prevPointValue;
		    }

                    measures.add(new Double(result));
		    // The raw value is saved even when -5 was reported, giving the next call its baseline.
		    prevHash.put(instances[i], new Double(pointValue));

		}
	    }

            addNewMeasure(instances[i], measures);
        }

    }

    /**
     * Releases the counter helper and clears it so a later call creates a new one.
     */
    public void stopTest()
    {
	if(egPerfUtil != null) {
	    egPerfUtil.stop();	
	    egPerfUtil = null;
	}
    }
} // class
