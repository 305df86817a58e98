/*
 * Samples seven Windows performance counters of the "ISA Server Web Proxy" object and reports them
 * as one measure row per call. computeMeasures reads the counters through a cached EgJNIUtil
 * handle. It reads locally when the test runs with an agent, or from the target's NetBIOS name
 * over perfmon when agentless. stopTest releases that handle, so the call after a failure builds a
 * new one, and the handle is the only state kept between calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ISAWebProxyTest extends GenericTest{

    /**
     * Cached across computeMeasures calls and set back to null by stopTest, so a failed sample
     * makes the next call create a new handle.
     */
    EgJNIUtil egPerf = null;

    private static String obj = "ISA Server Web Proxy";
    private static final String counters[]={
                                        "Active Web Sessions",
                                        "Connect Errors",
                                        "DNS Cache Hits (%)",
                                        "Requests/sec",
                                        "Incoming Connections/sec",
                                        "Outgoing Connections/sec",
                                        "Failing Requests/sec"
                                       };
    /**
     * Must match the length of counters, because computeMeasures copies exactly this many leading
     * values into the row.
     */
    private static final int numMeasures=7;

    public ISAWebProxyTest(String args[]){
        super(args);
        //initialize the measure count
        setMeasureCount(numMeasures);
        isDynamicInfoTest=true;
    }

    public void computeMeasures(Hashtable userInput){
        double[] vals = null;

        if(!meAgentless){  //agent based test
            if(egPerf == null) egPerf=new EgJNIUtil();

            if(egPerf !=null) vals = egPerf.getCounterValue(obj,counters);
        }else if(isPerfmon){  //remote test through perfmon
            checkNbt();
            // Without a NetBIOS name there is no remote target, so the error is logged, the handle
            // released and updateAllResultSets called before returning without a sample.
            if(nbtName==null){
                errorMsg="Failed to get the NETBios name for  "+ targetHost ;
                logToErrorFile("ERROR",entity,errorMsg);
                stopTest();
                updateAllResultSets();
                return ;
            }

            if(egPerf == null){
                // Called only before the first handle is created for the remote host; its result
                // is not used.
                EgJNIUtil.isHostAvailable(nbtName);
                egPerf=new EgJNIUtil();
            }

            if(egPerf !=null) vals = egPerf.getCounterValue(obj,counters,nbtName,"perfmon");
        }


        // A null or short array counts as a failed read: for example a 6-element result fails this
        // check, no row is added and the handle is dropped.
        if(vals!=null && vals.length>=numMeasures){
            measures = new ArrayList();
            measures.add(new Double(vals[0]));
            measures.add(new Double(vals[1]));
            measures.add(new Double(vals[2]));
            measures.add(new Double(vals[3]));
            measures.add(new Double(vals[4]));
            measures.add(new Double(vals[5]));
            measures.add(new Double(vals[6]));
            addNewMeasure(measures);
            return;
        }
        stopTest();
    }

    public void stopTest(){
        if(egPerf!=null){
            egPerf.stop();
            egPerf=null;
        }
    }

    /**
     * Runs a single sample with an empty input table.
     */
    public static void main(String[] args){
        Hashtable as  = new Hashtable();
        new ISAWebProxyTest(args).computeMeasures(as);
    }
}
