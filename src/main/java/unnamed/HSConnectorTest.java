/*
 * Reads nine counters for each discovered instance of one performance object through EgJNIUtil,
 * converts six millisecond timings to seconds, and adds one measure row per instance, named after
 * that instance. The EgJNIUtil is created on the first poll that finds instances and then reused.
 * When no instances or no values come back, stopTest stops it and clears the field, so a later
 * poll creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class HSConnectorTest extends GenericTest{

	private final static String obj1 = "Voyager:ExecServices:HostServer Connectors";
    
	/**
	 * Counter order fixes both the column index in val and the measure order. Columns 0, 1, 2, 5,
	 * 6 and 7 are converted from ms; 3, 4 and 8 are passed on unscaled.
	 */
	private final static String[] counters1 = {"Average Trx Time (ms)","Host Request Time (ms)","Host Time (ms)",
											   "HostServer Totals","Number of executions","Request time (ms)",
											   "Time on the wire (ms)","Transaction Processing Time(ms)",
											   "Total Transaction / second"};
	private com.egurkha.util.EgJNIUtil util1 = null;

    // converts milliseconds to seconds
    private static double secs = 0.001;
	
    
    public HSConnectorTest(String[] args){
    	super(args);
        setMeasureCount(9);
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
		
		// A null result stops and releases the utility, and the poll adds no measures.
		if(val == null){
			stopTest();
			return;
		}
		
		// Assumes val has a row of nine columns for each instance. Only positive values are
		// scaled, so zero or negative readings pass through unchanged. For example, 250 ms becomes
		// 0.25.
		for(int k = 0; k < inst.length; k++){
			list = new ArrayList();
				if(val[k][0] >0)
					val[k][0] = val[k][0]*secs;
				if(val[k][1] >0)
					val[k][1] = val[k][1]*secs;
				if(val[k][2] >0)
					val[k][2] = val[k][2]*secs;
				if(val[k][5] >0)
					val[k][5] = val[k][5]*secs;
				if(val[k][6] >0)
					val[k][6] = val[k][6]*secs;
				if(val[k][7] >0)
					val[k][7] = val[k][7]*secs;
				
				list.add(new Double(val[k][0]));
				list.add(new Double(val[k][1]));
				list.add(new Double(val[k][2]));
				list.add(new Double(val[k][3]));
				list.add(new Double(val[k][4]));
				list.add(new Double(val[k][5]));
				list.add(new Double(val[k][6]));
				list.add(new Double(val[k][7]));
				list.add(new Double(val[k][8]));
			
				addNewMeasure(inst[k],list);
	    }
		
		
		
    }//end of compute measures
    
    /**
     * Safe to call repeatedly; the null check makes a second call do nothing.
     */
    public void stopTest(){
    	if(util1 != null){
    		util1.stop();
    		util1 = null;
    	}
    }
	
}
