/*
 * Reads four transaction counters for each discovered instance of one performance object through
 * EgJNIUtil, converts the three millisecond timings to seconds, and adds one measure row per
 * instance. The EgJNIUtil is created lazily and kept across polls. stopTest stops and clears it
 * whenever no instances or no values are returned.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class HSTransTest extends GenericTest{

	private final static String obj1 = "Voyager:ExecServices:Transactions";
    
	/**
	 * Order fixes the column in val: columns 0, 1 and 3 are in ms; column 2 is the execution count
	 * and stays unscaled.
	 */
	private final static String[] counters1 = {"Host Request Time (ms)","Host Time (ms)","Number of executions",
											   "Transaction Processing Time (ms)"};
	
	private com.egurkha.util.EgJNIUtil util1 = null;
	// converts milliseconds to seconds
	private static double  secs = 0.001;
    
    public HSTransTest(String[] args){
    	
        super(args);
        setMeasureCount(4);
        isDynamicInfoTest=true;
        
    }

    public void computeMeasures(Hashtable tableCollectedData) {
    	
    	String[] inst = null;
    	ArrayList list=null;
    	
    	//for discovering instances
	    inst = EgJNIUtil.discoverInstances(obj1);
	    if(inst == null || inst.length == 0){
	    	stopTest();
	    	return;
	    }
	    
	    if(util1 == null)
	    	util1 = new EgJNIUtil();
	    	
		//to get counter values 
		double[][] val = util1.getCounterValue(obj1, inst, counters1);
		
		if(val == null){
			stopTest();
			return;
		}
		
		for(int k = 0; k < inst.length; k++){
			list = new ArrayList();
				// Only positive values are scaled. For example, 1200 ms becomes 1.2, while zero or
				// negative values are left as they are.
				if(val[k][0] >0)
					val[k][0] = val[k][0]*secs;
				if(val[k][1] >0)
					val[k][1] = val[k][1]*secs;
				if(val[k][3] >0)
					val[k][3] = val[k][3]*secs;
				
				list.add(new Double(val[k][0]));
				list.add(new Double(val[k][1]));
				list.add(new Double(val[k][2]));
				list.add(new Double(val[k][3]));
			
				addNewMeasure(inst[k],list);
	    }
		
		
		
    }//end of compute measures
    
    /**
     * Clearing the field makes the next poll build a new EgJNIUtil.
     */
    public void stopTest(){
    	if(util1 != null){
    		util1.stop();
    		util1 = null;
    	}
    }
	
}
