/*
 * Reads the ten MSExchange Hygiene performance counters and reports them as one row of measures,
 * with a few values rescaled. The counters are read either locally through EgJNIUtil or, in
 * perfmon mode, from the target host. The EgJNIUtil instance is created on the first
 * computeMeasures call and reused after that. When a read yields nothing, stopTest stops and drops
 * the instance, so the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013HygFiltTest extends GenericTest{
	
	private EgJNIUtil egPerfUtil = null;
	
	private static final String object = "MSExchange Hygiene";
	/**
	 * Order matters: computeMeasures picks the scaling by array index, so adding or reordering
	 * names shifts which counter is divided by 1000 (indexes 0, 1, 6) or multiplied by 100 (index
	 * 4).
	 */
	private static final String[] counters = new String[] { "Average Scan Time",
        "Classification Processing Time/req",
        "Scan Process Crashes",
        "Scan Processes Running",
        "Scan Request Error Ratio",
        "Scan Request Timeouts",
        "Scan Request Wait Time/req",
        "Scan Requests Processed/sec",
        "Scan Requests Queued",
        "Scan Requests Submitted/sec"
};
	public Exc2013HygFiltTest(String[] Uparam)
	{
		
		super(Uparam);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable currentTable)
	{
		
		try {
		
		double[] cntrFounds = null;		
		if(!meAgentless) {			
			 if(egPerfUtil==null) {			 	 
		     	egPerfUtil =  new EgJNIUtil();		     	
			 }
			
		 cntrFounds =   egPerfUtil.getCounterValue(object, counters);
		} 		
		else if(isPerfmon)
		{
			checkNbt();			
			// Without an nbtName the remote read is not tried; the util is stopped and no measures
			// are added for this run.
			if(nbtName==null || nbtName.length()==0) {
				System.out.println("[Exc2013HygFiltTest] Failed to get NbtName for : "+targetHost);
				this.stopTest();
				return ;
			}
			if(egPerfUtil == null)
			{	
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil =  new EgJNIUtil();	
			}
				
			cntrFounds = egPerfUtil.getCounterValue(object, counters,targetHost,"perfmon");		
			
		}
			// Null when neither branch ran (agentless without perfmon) or when the read returned
			// nothing; stopping clears the util so the next run starts fresh.
			if (cntrFounds == null) {
			this.stopTest();
			    return;
		      }
			
			ArrayList list = new ArrayList();
			double value;
		      for (int i = 0; i < cntrFounds.length; i++) { 
		    	  // Negative readings become -5, the unavailable marker, which the scaling below
		    	  // leaves as it is.
		    	  value = cntrFounds[i] < 0.0D ? -5.0D : cntrFounds[i];
		    	  // scale the time counters down and turn the error ratio into a percentage
		    	  if ( value >= 0.0D && (( i == 0 )
		    			  || (i==1)|| (i==6)) ) {
		    		  // Example: a reading of 2500 becomes 2.5; the -5 marker fails the value >= 0
		    		  // check and is kept.
		    		  value /= 1000.0D;		    		  
		    	  } else if (i == 4 && value >= 0.0D) {
		    		  // Example: a ratio of 0.03 is reported as 3.
		    		  value *= 100.0D;		    		  
		    	  } 
		    	  list.add(new Double(value)); 
		      } 
		      
		      addNewMeasure(list);		
		} catch (Exception ue) {
			System.out.println("Exception occured while [Exc2013HygFiltTest] compute measures calling : " + ue.getMessage());	
			ue.printStackTrace(System.err);
		} 
		
	}	
	/**
	 * Safe to call when no util exists; the field is always reset to null.
	 */
	public void stopTest() {
		if(this.egPerfUtil != null) 
			egPerfUtil.stop();
		egPerfUtil = null;		   
		}
}
