/*
 * Reads three thread counters from one performance object on each call and reports them as a
 * single measure row. The read is local, or against targetHost in agentless perfmon mode once
 * checkNbt has set nbtName. The EgJNIUtil instance is created lazily and reused until stopTest
 * stops and clears it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPSearchGathTest extends GenericTest {
    private static String object="Search Gatherer - SharePointServerSearch";
    private static final String counters[] = {"Threads Accessing Network",
                            "Threads Filtering",
			    "Threads Idle"
    };

    private EgJNIUtil egPerfUtil = null;

   
	/** Creates new SPSearchGathTest */
    public SPSearchGathTest(String args[])
    {
        super(args);
		this.isDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable pkgsTable)
    {         
        try
        {
	       ArrayList alTime = new ArrayList();

	       double values[]=null;

           if(!meAgentless) {
                if (egPerfUtil == null) 
					egPerfUtil = new EgJNIUtil();
				if(object!=null)
					values = egPerfUtil.getCounterValue(object,counters);
                } else if(isPerfmon){
		            checkNbt();
                	// Without a name no remote read is tried, so the utility is released and no
                	// row is added.
                	if(nbtName ==null || nbtName.length()==0){
                        System.out.println("[SPPubCacheTest] Failed to get NbtName for : "+targetHost);
                        stopTest();
                        return;
                    }
                	if (egPerfUtil == null){	
						EgJNIUtil.isHostAvailable(nbtName);
                    	egPerfUtil = new EgJNIUtil();
					}
					if(object!=null)
					    values = egPerfUtil.getCounterValue(object,counters,targetHost,"perfmon");
                }

				// Covers a failed read and the agentless non-perfmon case, where values stays
				// null.
				if (values==null) {
                    stopTest();
                    return;
                }
				// One entry per output field, in counters order. A negative reading such as -1 is
				// reported as -5.0.
				for (int i=0;i<numOutputFields;i++){
					double val=values[i];
					if (val<0) val=-5.0;
					alTime.add(new Double(val));
				}
			
				addNewMeasure(alTime);
        }
        catch (Exception e)
        {
            System.out.println("Exception occured while SPPubCacheTest compute measures calling: " + e);
            e.printStackTrace();
        }
    }

    public void stopTest() {
        if (egPerfUtil != null) {
		egPerfUtil.stop();
	}
        egPerfUtil = null;
    }
}
