/*
 * Polls the five .NET CLR LocksAndThreads counters for every instance of that perfmon object,
 * locally or on a remote host over perfmon, and reports the values unchanged as one measure row
 * per instance. One EgJNIUtil is created lazily and reused across cycles. When the host name, the
 * instance list or the sample is missing, stopTest stops the util, and the next cycle creates a
 * new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AspLockThreadTest extends GenericTest{
    private static final String obj = ".NET CLR LocksAndThreads";
    private static final String counters[] = {
        "# of current logical Threads",
        "# of current physical Threads",
        "# of current recognized threads",
        "Contention Rate / sec",
        "Current Queue Length"
    };
    /**
     * Null until the first computeMeasures call and again after each stopTest.
     */
    private EgJNIUtil util = null;

    public AspLockThreadTest(String[] args){
       super(args);
       // The five measures match the five counters added to each row.
       setMeasureCount(5);
       isDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable h) {

        String[] instances = null;
        double[][] counterVals = null;
        if(!meAgentless){
            if(util==null){
                util = new EgJNIUtil();
            }

            instances =  getInstances();
            if(instances==null || instances.length==0){
               stopTest();
               return;
            }
            // counterVals row i belongs to instances[i], so the loop below indexes both arrays
            // with the same i.
            counterVals = util.getCounterValue(obj,instances,counters);
        }
        else if(isPerfmon){
            checkNbt();
            if(nbtName == null){
                stopTest();
                return;
            }
            if(util==null){
                EgJNIUtil.isHostAvailable(nbtName);
                util = new EgJNIUtil();
            }

            instances =  getRemoteInstances(nbtName);
            if(instances==null || instances.length==0){
               stopTest();
               return;
            }
            counterVals = util.getCounterValue(obj,instances,counters,nbtName,"perfmon");
        }

        // This also covers agentless mode without perfmon, where neither branch above fills
        // counterVals.
        if(counterVals == null ){
            stopTest();
            return;
        }
        for(int i=0;i<counterVals.length;i++){
            String key = instances[i];
            // skip the global instance
            if(key.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_")) ){
                continue;
            }
            measures = new ArrayList();
            measures.add(new Double(counterVals[i][0]));
            measures.add(new Double(counterVals[i][1]));
            measures.add(new Double(counterVals[i][2]));
            measures.add(new Double(counterVals[i][3]));
            measures.add(new Double(counterVals[i][4]));
            addNewMeasure(key,measures);
        }
    }

    @Override
    public void stopTest() {
	    if(util!=null)
	        util.stop();
	    util = null;
	}

    // Runs the test in a loop
   	public static void main(String argv[]){
   	   AspLockThreadTest lockObj = new AspLockThreadTest(argv);
       while(true){
          try{
            while(true){
              // Polls every 1024 ms. An exception leaves the inner loop and the outer loop starts
              // it again.
              lockObj.computeMeasures(new Hashtable());
              Thread.sleep(1024);
            }
          }catch(Exception e){}
       }
    }

    private String [] getInstances(){
        // Discovered names are copied into a new array; null is returned when there are none,
        // which computeMeasures treats as a stop.
        String[] allInstances = EgJNIUtil.discoverInstances(obj);
        if(allInstances==null || allInstances.length==0){
           return null;
        }
        ArrayList al = new ArrayList();
        for(int i=0;i<allInstances.length;i++){
            al.add(allInstances[i]);
        }
        int size =al.size();
        if(size==0)
            return null;
        String[] instances = new String[size];
        for(int i=0;i<size;i++){
            instances[i]=(String)al.get(i);
        }

        return instances;
    }

    private String [] getRemoteInstances(String ip){
        // Same as getInstances, but queries the remote host whose name is passed as ip.
        String[] allInstances = EgJNIUtil.discoverPdhInstancesWithTotal(obj,ip);
        if(allInstances==null || allInstances.length==0){
           return null;
        }
        ArrayList al = new ArrayList();
        for(int i=0;i<allInstances.length;i++){
            al.add(allInstances[i]);
        }
        int size =al.size();
        if(size==0)
            return null;
        String[] instances = new String[size];
        for(int i=0;i<size;i++){
            instances[i]=(String)al.get(i);
        }

        return instances;
    }

}
