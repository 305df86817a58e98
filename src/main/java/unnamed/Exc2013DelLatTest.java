/*
 * Reads the three percentile counters of the performance object held in object for every instance
 * and reports one measure per instance through addNewMeasure. computeMeasures takes the local
 * branch when meAgentless is false, or the remote Perfmon branch against targetHost when isPerfmon
 * is true. Either branch first discovers instance names and then fetches a value matrix with one
 * row per instance and one column per counter. The EgJNIUtil handle is made lazily and kept
 * between runs until stopTest stops it and clears the field.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013DelLatTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;	
			
	private static final String object = "MSExchange Delivery Component Latency" ;
	
	/**
	 * The order here fixes the column order of each row, and so the order of the values passed to
	 * addNewMeasure.
	 */
	private static final String counters[] = {
    									 "Percentile90",		 
    									 "Percentile95",	 
    									 "Percentile99"
										  };
										 
	public Exc2013DelLatTest(String args[]) {		
		super(args) ;		
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true ;	
	}
	
	public void computeMeasures(Hashtable params) {

		try {	
			
			double précolonneDelivery[][] = null ;
			String allobjects[]  =  null  ;			
        
			if (!meAgentless) {
			
				if( egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil() ;
				}
				
				allobjects = EgJNIUtil.discoverInstances(object); 				
				// If no instances are found, the handle is released and the run ends with no
				// measures.
				if(allobjects == null || allobjects.length == 0){
					stopTest() ;
					return ;
				}
				
				précolonneDelivery = egPerfUtil.getCounterValue(
									object, allobjects, counters);
									
			} else if (isPerfmon) {

                checkNbt();
                if(nbtName == null || nbtName.length() == 0){
                	System.out.println("[Exc2013DelLatTest] Failed to get NbtName for : " + targetHost);
                   	stopTest();
					return ;
                }

                if( egPerfUtil == null ){ 
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				// discover all instances including _total
				allobjects = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
					
				if(allobjects == null || allobjects.length == 0){
                   	stopTest();
					return ;
				}				
										
				précolonneDelivery = egPerfUtil.getCounterValue(object, allobjects, counters, targetHost, "perfmon");
                 
            }

			// This also covers the case where meAgentless is true and isPerfmon is false: neither
			// branch runs, the matrix stays null and the run stops.
			if(précolonneDelivery == null ){
										         	
				stopTest() ;
				return ;
			}	
			
			for (int rCount=0; rCount < allobjects.length; rCount++){
				String allobject = allobjects[rCount] ;
					
				// Blank names are skipped, but rCount still advances, so each row stays paired
				// with its own name.
				if(allobject == null || allobject.length() == 0 || allobject.trim().equals("")) continue ;
				
				allobject = allobject.trim();
				
				if (allobject.equalsIgnoreCase("_total"))
				{
					allobject = "Summary";
				}
				
				ArrayList difFileValue = new ArrayList(); 

				for (int cCount=0; cCount < numOutputFields; cCount++) {
					double value = précolonneDelivery[rCount][cCount] ; 
					
					// Any negative reading is reported as -5, for example -1.0 becomes -5.0.
					if(value < 0) {
						value = -5 ;
					}					
					
					Object obval = new Double(value);					
					difFileValue.add(obval) ;
				}
				addNewMeasure(allobject, difFileValue) ;	
			}
		} catch (Exception e) {
			// The exception is printed and not rethrown, so measures already added for earlier
			// instances remain.
			System.out.println("Exception occured while [Exc2013DelLatTest] compute measures calling : " +  e.getMessage());
			e.printStackTrace(System.err) ;
		}		
	}
	
	public void stopTest() {
		if( egPerfUtil != null){
			egPerfUtil.stop();
		}
		egPerfUtil = null ;
	}	
}
