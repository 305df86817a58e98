/*
 * Reads four receive-side counters of the performance object held in object for each instance and
 * reports them per instance through addNewMeasure. computeMeasures discovers instances, then pulls
 * a matrix with one row per instance and one column per counter. It uses the local EgJNIUtil calls
 * when meAgentless is false, or the remote Perfmon calls against targetHost when isPerfmon is
 * true. The handle is built on first use, reused across runs and released by stopTest, which every
 * early exit calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013DelRecvTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;	
			
	private static final String object = "MSExchange Delivery SmtpReceive" ;
	
	/**
	 * Column order follows this array, so index 0 is the byte-rate column that is scaled further
	 * down.
	 */
	private static final String counters[] = {
    									 "Bytes Received/sec",		 
    									 "Connections Current",	 
    									 "Messages Received/sec",
    									 "Messages Refused for Size"
										  };
										 
	public Exc2013DelRecvTest(String args[]) {		
		super(args) ;		
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true ;	
	}
	
	public void computeMeasures(Hashtable params) {

		try {	
			
			double précolonneDelivery[][] = null ;
			String allobjects[] = null ;			
        
			if (!meAgentless) {
			
				// Built only when absent, so consecutive runs share one handle until stopTest
				// nulls it.
				if( egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil() ;
				}
				
				allobjects = EgJNIUtil.discoverInstances(object);; 				
				if(allobjects == null || allobjects.length == 0){
					stopTest() ;
					return ;
				}
				
				précolonneDelivery = egPerfUtil.getCounterValue(
									object, allobjects, counters);                        
									
			} else if (isPerfmon) {

			     checkNbt();
			     // The remote branch cannot go on without a name from checkNbt, so it stops the
			     // test and returns.
			     if(nbtName == null || nbtName.length() == 0){
			     	System.out.println("[Exc2013DelRecvTest] Failed to get NbtName for : " + targetHost);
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

			// The matrix is also null when meAgentless is true but isPerfmon is false, because
			// neither branch assigns it.
			if(précolonneDelivery == null ){
					         	
				stopTest() ;
				return ;
			}			
			
			for (int rCount=0; rCount < allobjects.length; rCount++){
			
				String allobject = allobjects[rCount] ; 
				
				// Blank entries are skipped without shifting the row index, so the names and the
				// matrix rows stay aligned.
				if((allobject == null) || (allobject.length() == 0) || (allobject.trim().equals(""))) continue ;
				
				allobject = allobject.trim();
				
				// The aggregate instance is matched case-insensitively and reported as Summary.
				if (allobject.equalsIgnoreCase("_total"))
				{
					allobject="Summary";
				}
				
				ArrayList difFileValue = new ArrayList(); 

				for (int cCount=0; cCount < numOutputFields; cCount++) {
					double value = précolonneDelivery[rCount][cCount] ; 
					
					if(value < 0) {
						value = -5 ;
					}
					
					// bytes to KB, keeping the -5 marker intact
					if ( cCount == 0 && value > 0 ) {		
						// For example, a reading of 3072 becomes 3.0. Zero stays 0, and -5 is left
						// alone because it is not positive.
						value = value / 1024 ;
					}	
					
					Object obval = new Double(value);					
					difFileValue.add(obval) ;
				}				
				addNewMeasure(allobject, difFileValue) ;				
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so the caller sees a normal return.
			System.out.println("Exception occured while [Exc2013DelRecvTest] compute measures calling : " + e.getMessage());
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
