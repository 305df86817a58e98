/*
 * Reports seven DNS counters, read locally or, in perfmon mode, from the host named by its NetBIOS
 * name. The first five values are published as read. The zone transfer request and failure counts
 * are turned into the change since the previous run, using lastzxr and lastzxf, which persist
 * across runs. A failed read stops the EgJNIUtil helper and clears both baselines, so the next run
 * starts fresh.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class WinDnsTest extends GenericTest
{
    private static String obj = "DNS";
    private static String[] counters = { "Total Query Received/sec",
                                         "Total Response Sent/sec",
                                         "Recursive Queries/sec",
                                         "Recursive Query Failure/sec",
                                         "Recursive TimeOut/sec",
                                         "Zone Transfer Request Received",
                                         "Zone Transfer Failure"};
    /**
     * Previous raw values of the two zone transfer counters; -1 means there is no usable baseline,
     * and the next delta is then -1.
     */
    private double lastzxr=-1;
    private double lastzxf=-1;
    private EgJNIUtil util = null;
    public WinDnsTest(String input[])
    {
        super(input);        
        setMeasureCount(7);			
    }
    
    public void computeMeasures(Hashtable data_hash){
    	double counter[]=null;
    	
        // if no perfmon - then Get the counter values from the dll
        if(isPerfmon) {
            checkNbt();
            if(nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  "+targetHost;
                logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets();
                stopTest();
                return;
            }
            if(util == null) util = new EgJNIUtil();
            EgJNIUtil.isHostAvailable(nbtName);
            counter = util.getCounterValue(obj,counters, nbtName, "perfmon");
        }
        else {
            if(util == null) util = new EgJNIUtil();
            counter = util.getCounterValue(obj,counters);
        }  		    	    	
    	if(counter == null || counter.length == 0){
        	lastzxr=-1;
        	lastzxf=-1;
        	stopTest();    	
        	return;
        }    	
    	ArrayList listArr = new ArrayList();
    	for(int i=0; i < counter.length; i++){
    		if(i < 5){
    			listArr.add(new Double(counter[i]));    			
    		} else if(i == 5){
    			double zxr;
    			// Example: a last value of 10 and a current value of 14 give 4. A first run, a -1
    			// reading or a drop such as 10 to 3 gives -1. In every case the baseline then
    			// takes this run's raw value.
    			if(lastzxr != -1 && counter[i]!=-1){
    				zxr=counter[i] - lastzxr;
    				if(zxr < 0)
    					zxr=-1;
    				listArr.add(new Double(zxr));
    			}else{
    				listArr.add(new Double(-1));
    			}
    			lastzxr=counter[i];
    		} else if(i == 6){
    			double zxf;
    			if(lastzxf != -1 && counter[i]!=-1){
    				zxf=counter[i] - lastzxf;
    				if(zxf < 0)
    					zxf=-1;
    			    listArr.add(new Double(zxf));
    			}else{
    				listArr.add(new Double(-1));
    			}
    			lastzxf=counter[i];
    		} else{
    			listArr.add(new Double(counter[i]));
    		}
    	}
	if(listArr.size() > 0)
		addNewMeasure(listArr);
    }

    /**
     * Nulls the helper after stopping it, so the next computeMeasures creates a new one.
     */
    public void stopTest() {
        if (util != null) util.stop();
        util=null;
    }

   /**
    * Builds the test from the command-line arguments and runs one measurement with an empty data
    * table.
    */
   public static void main(String[] args){
   		WinDnsTest lt = new WinDnsTest(args);
		lt.computeMeasures(new Hashtable());
	}    
}
