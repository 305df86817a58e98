/*
 * Collects three percentile counters of the performance object held in object for each instance
 * and reports them per instance through addNewMeasure. computeMeasures uses local EgJNIUtil
 * discovery and reads when meAgentless is false, or remote Perfmon discovery and reads against
 * targetHost when isPerfmon is true. The result is a matrix with one row per instance and one
 * column per counter. The handle is created on demand, shared across runs and dropped by stopTest
 * on each early exit.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013ETELatTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;	
			
	private static final String object = "MSExchangeTransport End To End Latency" ;
	/**
	 * Each counter's index here is its column in every row and its position in the values list.
	 */
	private static final String counters[] = {
    									 "Percentile90",		 
    									 "Percentile95",	 
    									 "Percentile99"
										  };
										 
	public Exc2013ETELatTest(String args[]) {		
		super(args) ;		
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true ;	
	}
	
	public void computeMeasures(Hashtable params) {

		try {	
			
			double précolonneDelivery[][] = null ;
			String allobjects[] = null ;			
        
			if (!meAgentless) {
			
				// Lazy creation means only the first run, or the first run after stopTest, builds
				// a handle.
				if( egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil() ;
				}
				
				allobjects = EgJNIUtil.discoverInstances(object); 				
				if(allobjects == null || allobjects.length == 0){
					stopTest() ;
					return ;
				}
				
				précolonneDelivery = egPerfUtil.getCounterValue(
									object, allobjects, counters);
									
			} else if (isPerfmon) {

                checkNbt();
                // Stops the test and returns when checkNbt leaves no usable name.
                if(nbtName == null || nbtName.length() == 0){
                   	System.out.println("[Exc2013ETELatTest] Failed to get NbtName for : " + targetHost);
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

			// This is reached with a null matrix when no branch ran, for example when meAgentless
			// is true and isPerfmon is false.
			if(précolonneDelivery == null){
										         	
				stopTest() ;
				return ;
			}
			
			for (int rCount=0; rCount < allobjects.length; rCount++){
			
				String allobject = allobjects[rCount] ;
				
				// Blank names are skipped, but the row index keeps counting, so the pairing with
				// the matrix rows holds.
				if((allobject == null) || (allobject.length() == 0) || (allobject.trim().equals(""))) continue ;				
				
				allobject = allobject.trim();
				
				if (allobject.equalsIgnoreCase("_total"))
				{
					allobject = "Summary";
				}
				
				ArrayList difFileValue = new ArrayList(); 

				for (int cCount=0; cCount < numOutputFields; cCount++) {
					double value = précolonneDelivery[rCount][cCount] ; 
					
					// Negative readings are reported as -5, for example -3.2 becomes -5.0.
					if(value < 0) {
						value = -5 ;
					}					
					
					Object obval = new Double(value);					
					difFileValue.add(obval) ;
				}
				addNewMeasure(allobject, difFileValue) ;				
			}
		} catch (Exception e) {
			System.out.println("Exception occured while [Exc2013ETELatTest] compute measures calling : " +  e.getMessage());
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
