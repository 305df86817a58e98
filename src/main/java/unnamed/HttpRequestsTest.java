/*
 * Reports the HTTP provider's total request count and its responses-from-cache count as per-poll
 * differences and rates. Each call of debugComputeMeasures stores fresh measures, reads the two
 * keys and compares them with the values kept in prevHash from the previous call. The first call
 * only primes prevHash. computeMeasures reports the results, while main runs three polls without
 * reporting for local checks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpRequestsTest extends SapWasGenericTest {

	private static final String CACHE_RESPONSES = "\"/Services/Http Provider/General/ResponsesFromCacheCount\"";

	private static final String ALL_REQUESTS_COUNT = "\"/Services/Http Provider/General/AllRequestsCount\"";

	ArrayList keysList ;
	
	private Hashtable prevHash = new Hashtable();

	
	
	public HttpRequestsTest(String[] testDescriptions) {
		super(testDescriptions);
		this.setMeasureCount(3);
		this.isDynamicInfoTest = true;
		
		// Fills keysList with the two descriptors that every poll reads, in the order they are
		// passed to getMeasures.
		if(keysList == null )
		{
			keysList = new ArrayList () ;
			keysList.add(ALL_REQUESTS_COUNT);
			keysList.add(CACHE_RESPONSES);
	
		}
	
		
	}
	
	public void computeMeasures(Hashtable context) {
		this.debugComputeMeasures(true);
	}
	
	/** Computes the differences and rates per key; measures are reported only when reportMeasures is set. */
	public  void debugComputeMeasures(boolean reportMeasures) {
		Hashtable currHash = new Hashtable();
		
		/** New measure 	ArrayList  for the key  */
		ArrayList measureArraList = new ArrayList();
		double diff = 0;
	   
		try {
			// measurePeriod is in milliseconds, so 300000 gives 300 seconds; a diff of 600 then
			// gives a rate of 2 per second.
			double timeSinceLastTest = (measurePeriod / 1000.0);
			
			storeMeasures();
						
			currHash = getMeasures(keysList, 2);
			
			this.procHash(currHash);
			
			if ((prevHash == null) || (prevHash.size()==0)) {
				// No measures have been set previously, so set prevHash the first time round
				prevHash = currHash;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			
			double rate = 0;
			
			
			Enumeration keys = null;

			  
			keys = currHash.keys();
			
			String key = null;
			while (keys.hasMoreElements()) {
				
				measureArraList = new ArrayList();
				 
				key = (String)keys.nextElement();
				ArrayList oldMeasure = (ArrayList)prevHash.get(key);
				ArrayList newMeasure = (ArrayList)currHash.get(key);
				currHash.put(key, newMeasure) ;
				
				if(oldMeasure == null){
					/** First sample for this key: report it as it is */
					addNewMeasure(key, newMeasure);
					printOut("Adding first measure "  + newMeasure + " for descriptor " + key );
					
				} else {
					diff = 0;
					rate = 0;
					
					// The first element of the difference list is taken as the delta for the rate,
					// and the rate is appended after the differences.
					ArrayList temp = returnDiffMeasures(oldMeasure, newMeasure);
					
					diff = ((Double)temp.get(0)).doubleValue() ;
					rate = diff/timeSinceLastTest;
					
					temp.add(new Double(rate)) ;
					measureArraList = temp; 
				
					if(reportMeasures)
					{
						addNewMeasure(key, measureArraList);
					}
						
					printOut("Added new measure for descriptor " + key + " measures : " + measureArraList);
				} // end of if else
			} // end of while
			
			// Only reached when no exception occurs; on failure prevHash keeps the older sample,
			// so the next call compares against it.
			prevHash = currHash;

		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace(); 

		}
		
	} 


	public static void main(String args[])
	{
		HttpRequestsTest httpRequestTest1 = new  HttpRequestsTest(args); 
		httpRequestTest1.decryptPassword();
		
		// Three polls run with reporting off, with a forced repoll between them, so the second and
		// third print computed differences.
		httpRequestTest1.debugComputeMeasures(false);
		httpRequestTest1.forceRepoll();
		httpRequestTest1.debugComputeMeasures(false);
		httpRequestTest1.forceRepoll();
		httpRequestTest1.debugComputeMeasures(false);
		httpRequestTest1.printOut("Keys : " +httpRequestTest1.keysList );
		
	}
	
}
