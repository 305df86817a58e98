/*
 * Reads seven send-side counters of the performance object held in object for each instance and
 * hands each instance's values to addNewMeasure. The local branch (meAgentless false) or the
 * remote Perfmon branch (isPerfmon true) discovers the instance names and then fetches a matrix
 * with one row per instance and one column per counter. Rows are then cleaned: blank names are
 * skipped, _total is renamed, negatives are reported as -5, and the first column is scaled by
 * 1024. The EgJNIUtil handle persists between runs until stopTest stops and clears it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013DelSendTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;	
			
	private static final String object = "MSExchange Delivery SmtpSend" ;
	/**
	 * The position of each name sets its column, so Bytes Sent/sec is column 0, the one divided by
	 * 1024.
	 */
	private static final String counters[]= {
    									 "Bytes Sent/sec",		 
    									 "Connections Current",	 
    									 "Messages Sent/sec",		 
    									 "Connection Failures",		 
    									 "DNS Errors",
    									 "Protocol Errors",		 
    									 "Socket Errors"	
										  };
	public Exc2013DelSendTest(String args[]) {		
		super(args) ;		
		setMeasureCount(measureCount);			
		isNewDynamicInfoTest = true ;
	}
	
	public void computeMeasures(Hashtable params) {

		try {	
			double précolonneDelivery[][] = null ;
			String allobjects[] = null ;
	
			if (!meAgentless) {
			
				if( egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				
				allobjects = EgJNIUtil.discoverInstances(object); 				
				// An empty discovery releases the handle and ends the run without measures.
				if(allobjects == null || allobjects.length == 0){
					stopTest() ;
					return ;
				}
				
				précolonneDelivery = egPerfUtil.getCounterValue(
									object, allobjects, counters);                        
									
			} else if (isPerfmon) {

                checkNbt();
                // Without a name from checkNbt the remote branch cannot proceed, so the test is
                // stopped.
                if(nbtName == null || nbtName.length() == 0){
                	System.out.println("[Exc2013DelSendTest] Failed to get NbtName for : " + targetHost);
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

			// This is null when a fetch returned nothing, and also when neither the local nor the
			// remote branch ran.
			if(précolonneDelivery == null ){			
				stopTest() ;
				return ;
			}
			
			for (int rCount=0; rCount < allobjects.length; rCount++){
				String allobject = allobjects[rCount] ;
				
				// Skipping keeps rCount moving, so the next name still reads its own row.
				if((allobject == null) || (allobject.length() == 0) || (allobject.trim().equals(""))) continue ;
				
				allobject = allobject.trim();
				
				// Matched case-insensitively, so the aggregate row is always reported as Summary.
				if (allobject.equalsIgnoreCase("_total"))
				{
					allobject = "Summary";
				}
				
				ArrayList difFileValue = new ArrayList();

				for (int cCount=0; cCount < numOutputFields; cCount++) {
					double value = précolonneDelivery[rCount][cCount] ; 
					
					// Negatives of any size collapse to -5 before scaling is considered.
					if(value < 0) {
						value = -5 ;
					}
					
					// Only positive byte rates are scaled; for example 5120 becomes 5.0, while 0
					// and -5 pass through unchanged.
					if ( cCount == 0 ) {		
						if (value > 0) {
							value = value / 1024 ;
						}	
					}		
					
					Object obval = new Double(value);					
					difFileValue.add(obval) ;
				}
				addNewMeasure(allobject, difFileValue) ;	
			}
		} catch (Exception e) {
			// The exception is printed and not rethrown; instances added before the failure keep
			// their measures.
			System.out.println("Exception occured while [Exc2013DelSendTest] compute measures calling : " + e.getMessage());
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
