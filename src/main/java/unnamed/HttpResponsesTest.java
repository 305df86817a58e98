/*
 * Reports, for each HTTP response code the provider has returned, the change in its responses
 * count since the previous poll and that change per minute. debugComputeMeasures reads every
 * counter under the returned response codes path and renames each to its base key plus a readable
 * description from respCodeDescMap. Every name seen is kept in allResponseCodeArrayList. The first
 * call only fills prevHash; later calls report, for each known name in sorted order, the delta and
 * the rate, or zeros when the code is missing from either poll. computeMeasures reports, while the
 * debug mode used by main simulates missing and new codes and reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpResponsesTest extends SapWasGenericTest {

	
	private static final String RESPONSE_CODES_BASE = "\"/Services/Http Provider/Returned Response Codes/";
	private static final String RESPONSE_CODES_RESPONSE_COUNT = "/ResponsesCount\"";
	




	/**
	 * Counts every call, whether in debug mode or not; debug mode uses the count to pick which
	 * poll simulates a change.
	 */
	int computeMeasuresCallCount = 0 ;
	
	/**
	 * Grows across polls and is never cleared, so a code that disappears keeps being reported with
	 * zero values.
	 */
	private ArrayList allResponseCodeArrayList = new ArrayList();
	/**
	 * Maps a three-character code to its description; a code that is not listed gets, for example,
	 * "Description not available (Code 418)".
	 */
	public static final Hashtable respCodeDescMap = new Hashtable();
	static {
		respCodeDescMap.put("100", "Continue (Code 100)");
		respCodeDescMap.put("101", "Switching Protocols (Code 101)");
		respCodeDescMap.put("200", "OK  : (Code 200)");
		respCodeDescMap.put("201", "Created : (Code 201)");
		respCodeDescMap.put("202", "Accepted : (Code 202)");
		respCodeDescMap.put("203", "Non-Authoritative Information (Code 203)");
		respCodeDescMap.put("204", "No Content (Code 204)");
		respCodeDescMap.put("205", "Reset Content (Code 205)");
		respCodeDescMap.put("206", "Partial Content (Code 206)");
		respCodeDescMap.put("300", "Multiple Choices (Code 300)");
		respCodeDescMap.put("301", "Moved Permanently (Code 301)");
		respCodeDescMap.put("302", "Found : (Code 302)");
		respCodeDescMap.put("303", "See Other (Code 303)");
		respCodeDescMap.put("304", "Not Modified : (Code 304)");
		respCodeDescMap.put("305", "Use Proxy (Code 305)");
		respCodeDescMap.put("306", "Unused (Code 306)");
		respCodeDescMap.put("307", "Temporary Redirect (Code 307)");
		respCodeDescMap.put("400", "Bad Request (Code 400)");
		respCodeDescMap.put("401", "Unauthorized (Code 401)");
		respCodeDescMap.put("402", "Payment Required (Code 402)");
		respCodeDescMap.put("403", "Forbidden (Code 403)");
		respCodeDescMap.put("404", "Not Found : (Code 404)");
		respCodeDescMap.put("405", "Method Not Allowed (Code 405)");
		respCodeDescMap.put("406", "Not Acceptable (Code 406)");
		respCodeDescMap.put("407", "Proxy Authentication Required (Code 407)");
		respCodeDescMap.put("408", "Request Timeout (Code 408)");
		respCodeDescMap.put("409", "Conflict (Code 409)");
		respCodeDescMap.put("410", "Gone (Code 410)");
		respCodeDescMap.put("411", "Length Required (Code 411)");
		respCodeDescMap.put("412", "Precondition Failed (Code 412)");
		respCodeDescMap.put("413", "Request Entity Too Large (Code 413)");
		respCodeDescMap.put("414", "Request-URI Too Long (Code 414)");
		respCodeDescMap.put("415", "Unsupported Media Type (Code 415)");
		respCodeDescMap.put("416", "Requested Range Not Satisfiable (Code 416)");
		respCodeDescMap.put("417", "Expectation Failed (Code 417)");
		respCodeDescMap.put("500", "Internal Server Error (Code 500)");
		respCodeDescMap.put("501", "Not Implemented (Code 501)");
		respCodeDescMap.put("502", "Bad Gateway (Code 502)");
		respCodeDescMap.put("503", "Service Unavailable (Code 503)");
		respCodeDescMap.put("504", "Gateway Timeout (Code 504)");
		respCodeDescMap.put("505", "HTTP Version Not Supported (Code 505)");
	}
	
	ArrayList keysList ;
	
	/**
	 * Holds the previous poll's values, keyed like currHash; while it is empty, the next call only
	 * primes it.
	 */
	private Hashtable prevHash = new Hashtable();

	
	
	public HttpResponsesTest(String[] testDescriptions) {
		super(testDescriptions);
		this.setMeasureCount(measureCount);
		this.isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable context) {
		// Runs the computation with simulation off, so measures are reported.
		this.debugComputeMeasures(context , false);		
	}
	
	/** Computes the delta response counts per response code; in debug mode, values are simulated and not reported. */
	public  void debugComputeMeasures(Hashtable context , boolean debugFlag) {
	
		boolean infoListUpdated = false;
		computeMeasuresCallCount ++ ;
		ArrayList measureArraList = null;
		Hashtable currHash = new Hashtable();
		double diff = 0;
		double rate = 0.0;
		String key = null;
		ArrayList arrList = null ;
		ArrayList diffValueMeasureArraList = null;
		ArrayList finalMeasureArraList = null;
		double diffValue = 0.0;
		
	   
		try {
						
			storeMeasures();
			
			// The result maps each base key to a table of full counter descriptors and their
			// values as strings.
			Hashtable allServerResponseCountHash  =  getMeasures("/Services/Http Provider/Returned Response Codes/");
			printOut("allServerResponseCountHash   : " + allServerResponseCountHash);
			
			
			Enumeration key1 = allServerResponseCountHash.keys();
			String tempKey = null;
			String tempStr = null;
			String secondHashValue = null;
			Enumeration resCodesEnum = null;
			
			Hashtable resCodesHash = null;
			
			String fromMap = null;
			
			arrList = null;
			
			String keyWithMap = null; // base key followed by the response code description
	
			/* Iterate the base keys and their response code statistics */
			while (key1 != null && key1.hasMoreElements()) {
				
				tempKey = (String)key1.nextElement();
				
				resCodesHash = (Hashtable)allServerResponseCountHash.get(tempKey);
				
				resCodesEnum = resCodesHash.keys();
				while (resCodesEnum != null && resCodesEnum.hasMoreElements()) {
					tempStr =   (String)resCodesEnum.nextElement();
						secondHashValue =  (String)resCodesHash.get(tempStr);
						// Blank descriptors are skipped.
						if( !(tempStr.trim().length() > 0 ))
						{	continue;} 
						
						/* The response code is the three characters following RESPONSE_CODES_BASE;
						 * its description is looked up in respCodeDescMap */
						tempStr = tempStr.substring(RESPONSE_CODES_BASE.length());
						// Example: a descriptor ending in "Returned Response
						// Codes/404/ResponsesCount" loses the base prefix, including its leading
						// quote, then keeps "404", which becomes "Not Found : (Code 404)".
						tempStr = tempStr.substring(0, 3);
						printOut("Key only tempStr  :" + tempStr);
						
						fromMap = (String)(respCodeDescMap.get(tempStr));
						if(fromMap == null)
						{
							fromMap = "Description not available (Code " + tempStr  + ")" ;
						}
						tempStr = (fromMap != null) ? fromMap : tempStr ;
				
						// The slash joins the base key and the description, so one code under two
						// base keys gives two separate measures.
						keyWithMap =  tempKey  + '/' + tempStr ;
						
						// A new name sets infoListUpdated, so the list is sorted once before
						// reporting.
						if(!allResponseCodeArrayList.contains(keyWithMap))
						{
							/* Key seen for the first time */
							allResponseCodeArrayList.add(keyWithMap) ;
							infoListUpdated = true;
							printOut("infoListUpdated for tempKey " + keyWithMap);
						}
						
						arrList = new ArrayList();
						// Each entry is a one-element list holding the counter's string value.
						arrList.add(secondHashValue);
						
						if(debugFlag)
						{
							/* START Simulating */
								String keyToBePutToHash = null;
								String str304Desc = (String)(respCodeDescMap.get("304"));
								String strKeyDesc = tempKey + '/' +str304Desc;
								
								// On the second call the 304 entry is left out of currHash, so
								// that poll shows it as missing and it gets zero values.
								if( (computeMeasuresCallCount == 2 ) && keyWithMap.equalsIgnoreCase(strKeyDesc))
								{
									printOut("inside computeMeasuresCallCount  2 current hash value : " + currHash);
									continue;
								}
								else if(computeMeasuresCallCount == 3)
								{
									// On the third call a 500 entry with value 20 is put under
									// this base key and added to the known names, so it appears as
									// a new code with no previous value.
									ArrayList newHashVal = new ArrayList();
									newHashVal.add("20");
									String str500Desc = (String)(respCodeDescMap.get("500"));
									
									keyToBePutToHash = tempKey + '/' +str500Desc;
									if(!allResponseCodeArrayList.contains(keyToBePutToHash))
									{
										allResponseCodeArrayList.add(keyToBePutToHash) ;
									}
									currHash.put(keyToBePutToHash, newHashVal);
									printOut("inside computeMeasuresCallCount  3 current hash value(new key added ) : " + currHash);
								}
							/* END Simulating */
								
								currHash.put(keyWithMap, arrList);
						}
						else
						{
							currHash.put(keyWithMap, arrList);
						}
						
				} // End of  while resCodesEnum
				
			} // End of while key1
			printOut("currHash  with tempKeys : " + currHash);
			
			procHash(currHash);
			printOut("After process currHash  with tempKeys :" + currHash);
			
			// If the first poll found no codes, currHash is empty, so the next call is again
			// treated as the first.
			if ((prevHash == null) || (prevHash.isEmpty() ) || prevHash.size()==0) {
				
				prevHash = currHash;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			
			Enumeration keys = currHash.keys();
			
			if(allResponseCodeArrayList == null ||allResponseCodeArrayList.isEmpty() || allResponseCodeArrayList.size() ==0 )
			{
				printOut("There is no repsonse code available in this server ,So test returning..");
				logToErrorFile("WARNING", entity+ ":" + reportingName, "There is no repsonse code available in this server ,So test returning..");
				return;				
			}
			
			if(infoListUpdated == true)
			{
				Collections.sort(allResponseCodeArrayList);
			}
			
			// Iterates the known names rather than currHash, so a code missing from this poll
			// still gets a line.
			for (int i = 0; i < allResponseCodeArrayList.size(); i++)
			{
				measureArraList = new ArrayList();
				 
				key = (String)allResponseCodeArrayList.get(i);
				ArrayList oldMeasure = (ArrayList)prevHash.get(key);
				
				ArrayList newMeasure = (ArrayList)currHash.get(key);
				
				finalMeasureArraList = new ArrayList();
				diff = 0;
				diffValue = 0.0;
				rate = 0.0;
				 // Both polls must hold a non-empty value; otherwise the delta and rate stay 0, as
				 // for a code seen for the first time.
				 if(oldMeasure != null && !oldMeasure.isEmpty() && oldMeasure.size() > 0  && newMeasure != null && !newMeasure.isEmpty() && newMeasure.size() > 0)
				 {
					 	finalMeasureArraList = new ArrayList();
						diff = 0;
						diffValue = 0.0;
						rate = 0.0;
						
						printOut("key " + key + "  oldMeasure :" + oldMeasure );
						printOut("key " + key + "  newMeasure :" + newMeasure );
						/* Calculating diff measures for the key */
						diffValueMeasureArraList = returnDiffMeasures(oldMeasure,newMeasure) ;
						printOut("Diff measure for the key " + key + " diff value ArrayList  :" + diffValueMeasureArraList );
						if(diffValueMeasureArraList != null && !diffValueMeasureArraList.isEmpty() && diffValueMeasureArraList.size() != 0)
						{
							// The first element of the difference list is the delta count.
							diffValue = ((Double)diffValueMeasureArraList.get(0)).doubleValue();
							
							if(debugFlag==true)
							{
								// Debug mode fixes the interval at 60, which makes the per-minute
								// rate equal to the delta.
								timeSinceLastTest = 60;
								printOut("Testing in local environment ,so timeSinceLastTest is set to 60");
							}
							
							printOut(" timeSinceLastTest is  " + timeSinceLastTest);
								
							 if (timeSinceLastTest > 0) {
								 	/* rate calculation */
									// report rate per minute
								 diff = ((Double)diffValueMeasureArraList.get(0)).doubleValue();
								// Example: a delta of 30 with timeSinceLastTest 120 gives 30 /
								// (120/60) = 15; an interval that is not positive leaves the rate
								// at 0.
								rate = diff/( timeSinceLastTest/60) ;
							}	 
							
						}
						else {
							printOut("Diff ArrayList value is null ,So adding default values for this key");
						}
				 }
				 else
				 {
					 printOut("key " + key + " not found  for this measure period or first time available to measureArraList  ,So adding default values");
				 }
				
				/* Adding delta responses count and delta responses count per minute */
				
				finalMeasureArraList.add(new Double(diffValue));
				finalMeasureArraList.add(new Double(rate));
				
				/* Measures are reported only outside debug mode */
				if(!debugFlag)
				 {
					printOut("Inside !debugFlag  measure adding ");
					if(finalMeasureArraList != null && !finalMeasureArraList.isEmpty() && finalMeasureArraList.size() > 0)
					{
						addNewMeasure(key, finalMeasureArraList);
					}
				 }

				printOut("Added new measure for descriptor " + key + ", MeasureArrayList : " + finalMeasureArraList ) ;
								
			}
			
			// Skipped when an exception occurs, so the next poll is compared with the older
			// prevHash.
			prevHash = currHash;

		} catch (Exception e) {
			printOut("ERROR : Error in computeMeasures() : " + e.toString());
			logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace(); 

		}
		
	} 


	public static void main(String args[])
	{
		HttpResponsesTest httpRequestTest1 = new  HttpResponsesTest(args); 
		httpRequestTest1.decryptPassword();
		
		 // Runs six debug cycles three seconds apart; i advances only after a cycle completes, so
		 // an interrupted sleep repeats that cycle.
		 for(int i = 1 ; i <= 6 ;)
		 {
			 try{
			 		if(i != 1) Thread.sleep(3000);
			 		httpRequestTest1.debugComputeMeasures(new Hashtable() , true);
			 		System.out.println("Completed the test cycle   " + i );
			 		i++;
			 }
			 catch(InterruptedException e){e.printStackTrace();}
		 }
	}
	
}
