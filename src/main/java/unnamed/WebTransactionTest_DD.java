/*
 * Turns detailed-diagnosis data held by a WebTransactionTest into uploaded lines of IIS log
 * fields. Each public *_dd method casts the passed test to WebTransactionTest and picks one of its
 * hashtables. The current-request and 2xx methods look up a list of IISLogEntry objects directly,
 * keyed by dataSource with any leading '+' removed. The 3xx, 4xx and 5xx methods hand a nested
 * table to setDDHash, which indexes it first by that token and then by a status key such as
 * "Total" or "404.0". In every path setDDMeasures adds one line per entry before uploadResults is
 * called, and a missing or empty list ends the call with nothing added or uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds one *_dd method per reported measure, and all of them share the uploadStatus field and the
 * setDDHash and setDDMeasures helpers.
 */
public class WebTransactionTest_DD extends EgTest_DD {

    private boolean reportDDForAllInfo = false;
    /**
     * Holds the result of the most recent uploadResults call made by any method here. It is
     * overwritten on every upload but not reset on an early return or an exception, so after such
     * a call it still shows the earlier result.
     */
    boolean uploadStatus = false;

    
    /**
     * Passes the test name straight to the superclass; this class adds no setup of its own.
     */
    public WebTransactionTest_DD(String testName)
    {
        super(testName);
    }

    /**
     * Reports the current-request measure from totalDDHash. That table maps the token straight to
     * a list of entries, with no per-status level, so setDDHash is not used.
     */
    public void Num_current_requests_dd(String methodName,
                                        String measureName,
                                        String targetHost,
                                        String reportingName,
                                        String portNo,
                                        String siteName,
                                        String dataSource,
                                        String msmtHost,
                                        String msmtTime,
                                        String state,
                                        EgTest test)
    {
    	// The cast sits outside the try block, so a test that is not a WebTransactionTest throws
    	// ClassCastException to the caller before anything is added.
    	WebTransactionTest wt = (WebTransactionTest)test;
    	// The token starts as the full dataSource, so a null dataSource throws
    	// NullPointerException at the startsWith check.
    	String token = dataSource;

    	// hash keys are stored without the leading '+'
    	if(dataSource.startsWith("+"))
    	{
    		// For example, "+abc" becomes "abc", while "abc" is left unchanged because the
    		// condition is false.
    		token = dataSource.substring(1, dataSource.length());
    	}
    	    	
    	
    	// The value is cast to ArrayList; a key that is absent gives null, which the next check
    	// handles.
    	ArrayList arrayListMaxProc = (ArrayList)wt.totalDDHash.get(token);
    	 
    	// A missing key and an empty list are treated alike. The method returns without adding
    	// lines or uploading, and uploadStatus keeps its earlier value.
    	if(arrayListMaxProc == null || arrayListMaxProc.size() == 0)
        {
    		return;
     	}
    	
    	// The lines must be added before the upload below, because uploadResults is called with
    	// only identifying strings and no data.
    	setDDMeasures(arrayListMaxProc);
    	
    	try
        {
            // The original dataSource, with any '+' still on it, is what gets uploaded. The
            // stripped token is used only for the hashtable lookup, and targetHost is not passed
            // on.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, dataSource,
                                         msmtHost, msmtTime, state);
            // A false result ends the method the same way a true one does, and it writes nothing
            // to the error file.
            if(uploadStatus)
                return;
            
                          
        }
        catch (Exception e)
        {
            // Upload failures are printed and logged but not rethrown. Lines already added by
            // setDDMeasures are not withdrawn by this code.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }
    
    /**
     * Reports the 2xx total from status2xxTotDDHash, which is a flat token-to-list table like
     * totalDDHash. This is why this method repeats the lookup and upload steps inline instead of
     * calling setDDHash.
     */
    public void Tot_2xx_req_dd(String methodName,
                               	String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String dataSource,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest test)
    {
    	// As in the current-request method, the cast happens outside any try block, so a wrong
    	// test type propagates to the caller.
    	WebTransactionTest wt = (WebTransactionTest)test;
    	String token = dataSource;

    	if(dataSource.startsWith("+"))
    	{
    		// The '+' is stripped the same way here, so "+abc" is looked up as "abc".
    		token = dataSource.substring(1, dataSource.length());
    	}
       
        // The table is expected to map the token to an ArrayList; a value of another type would
        // throw ClassCastException here.
        ArrayList arrayListMaxProc = (ArrayList)wt.status2xxTotDDHash.get(token);
        
       	 
    	// With no entries there is nothing to upload, so the method returns quietly.
    	if(arrayListMaxProc == null || arrayListMaxProc.size() == 0)
        {
    		return;
     	}
    	
    	setDDMeasures(arrayListMaxProc);
    	
    	try
        {
            // The full dataSource is uploaded, as in Num_current_requests_dd.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, dataSource,
                                         msmtHost, msmtTime, state);
            if(uploadStatus)
                return;
            
                          
        }
        catch (Exception e)
        {
            // Exceptions from the upload stop at this point; the caller sees a normal return.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

       
    }
    

    /**
     * Reports the total of all 3xx responses. The "Total" key selects the aggregate list in the
     * per-token inner table of status3xxTotDDHash.
     */
    public void Tot_3xx_req_dd(String methodName,
            					String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String dataSource,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest test)
	{
    	WebTransactionTest wt = (WebTransactionTest)test;

		// status3xxTotDDHash is shared by this method and the 301, 302, 304 and 307 methods; only
		// the second-level key differs between them.
		Hashtable ht = wt.status3xxTotDDHash;
		
		// This checks only the outer table. A token with no inner table, or an inner table without
		// the key, is handled inside setDDHash.
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		// Arguments line up by position with setDDHash's differently named parameters. methodName
		// goes to testName, and dataSource goes to ddName, which is the value setDDHash strips and
		// uses as the token.
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "Total");
		
			
	}

    /**
     * Reports 301 responses from the 3xx table.
     */
    public void Tot_301_req_dd(String methodName,
        					String measureName,
            				String targetHost,
            				String reportingName,
            				String portNo,
            				String siteName,
            				String dataSource,
            				String msmtHost,
            				String msmtTime,
            				String state,
            				EgTest test)
	{
	WebTransactionTest wt = (WebTransactionTest)test;
	
		Hashtable  ht = wt.status3xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
					
		// The key "301.0" has the form Java gives the double 301 when it becomes a string, which
		// is also how setDDMeasures writes HTTPStatus into each line.
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "301.0");
	
		return;
	
	}

    /**
     * Reports 302 responses, keyed "302.0" in the 3xx inner table.
     */
    public void Tot_302_req_dd(String methodName,
        							String measureName,
                					String targetHost,
                					String reportingName,
                					String portNo,
                					String siteName,
                					String dataSource,
                					String msmtHost,
                					String msmtTime,
                					String state,
                					EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status3xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
						
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "302.0");
		
		return;
	}

    /**
     * Reports 304 responses, keyed "304.0" in the 3xx inner table.
     */
    public void Tot_304_req_dd(String methodName,
								String measureName,
                              	String targetHost,
                              	String reportingName,
                              	String portNo,
                              	String siteName,
                              	String dataSource,
                              	String msmtHost,
                              	String msmtTime,
                              	String state,
                              	EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status3xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
							
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "304.0");
		
		return;
	}

    /**
     * Reports 307 responses, keyed "307.0" in the 3xx inner table.
     */
    public void Tot_307_req_dd(String methodName,
								String measureName,
                            	String targetHost,
                            	String reportingName,
                            	String portNo,
                            	String siteName,
                            	String dataSource,
                            	String msmtHost,
                            	String msmtTime,
                            	String state,
                            	EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status3xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "307.0");
	
	}

    /**
     * Reports the total of all 4xx responses, using the "Total" key of the per-token inner table
     * in status4xxTotDDHash.
     */
    public void Tot_4xx_req_dd(String methodName,
								String measureName,
                            	String targetHost,
                            	String reportingName,
                            	String portNo,
                            	String siteName,
                            	String dataSource,
                            	String msmtHost,
                            	String msmtTime,
                            	String state,
                            	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    	
		// status4xxTotDDHash serves all the 4xx methods below; each one picks its own second-level
		// key.
		Hashtable ht = wt.status4xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "Total");
    
    }

    /**
     * Reports 400 responses, keyed "400.0".
     */
    public void Tot_400_bad_Req_dd(String methodName,
									String measureName,
                              		String targetHost,
                              		String reportingName,
                              		String portNo,
                              		String siteName,
                              		String dataSource,
                              		String msmtHost,
                              		String msmtTime,
                              		String state,
                              		EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    	
		Hashtable ht = wt.status4xxTotDDHash; 	
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "400.0");
		
			
    }

    /**
     * Reports 401 responses with the plain key "401.0", which is kept separate from the substatus
     * keys "401.1", "401.2" and "401.3" used below.
     */
    public void Tot_401_req_dd(String methodName,
								String measureName,
                            	String targetHost,
                            	String reportingName,
                            	String portNo,
                            	String siteName,
                            	String dataSource,
                            	String msmtHost,
                            	String msmtTime,
                            	String state,
                            	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    	
		Hashtable ht = wt.status4xxTotDDHash; 	
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "401.0");
		
			
    }

    /**
     * Reports the 401 substatus stored under "401.1".
     */
    public void Tot_401_1_req_dd(String methodName,
									String measureName,
                                 	String targetHost,
                                 	String reportingName,
                                 	String portNo,
                                 	String siteName,
                                 	String dataSource,
                                 	String msmtHost,
                                 	String msmtTime,
                                 	String state,
                                 	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "401.1");
		
			
    }

    /**
     * Reports the 401 substatus stored under "401.2".
     */
    public void Tot_401_2_req_dd(String methodName,
									String measureName,
                              		String targetHost,
                              		String reportingName,
                              		String portNo,
                              		String siteName,
                              		String dataSource,
                              		String msmtHost,
                              		String msmtTime,
                              		String state,
                              		EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 		
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "401.2");
		
			
    }

    /**
     * Reads only the "401.3" entry of the 4xx inner table; no other substatus key is looked up by
     * this method.
     */
    public void Tot_401_3_4_5_req_dd(String methodName,
        								String measureName,
        								String targetHost,
        								String reportingName,
        								String portNo,
        								String siteName,
        								String dataSource,
        								String msmtHost,
        								String msmtTime,
        								String state,
        								EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    	
		Hashtable ht = wt.status4xxTotDDHash; 	
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "401.3");
		return;
			
    }

    /**
     * Reports 403 responses, keyed "403.0".
     */
    public void Tot_403_req_dd(String methodName,
        						String measureName,
        						String targetHost,
        						String reportingName,
        						String portNo,
        						String siteName,
        						String dataSource,
        						String msmtHost,
        						String msmtTime,
        						String state,
        						EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
    	
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "403.0");
		return;
			
    }

    /**
     * Reports 404 responses, keyed "404.0".
     */
    public void Tot_404_req_dd(String methodName,
								String measureName,
                               	String targetHost,
                               	String reportingName,
                               	String portNo,
                               	String siteName,
                               	String dataSource,
                               	String msmtHost,
                               	String msmtTime,
                               	String state,
                               	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "404.0");
		return;
			
    }

    /**
     * Reports 405 responses, keyed "405.0".
     */
    public void Tot_405_req_dd(String methodName,
								String measureName, 
                            	String targetHost,
                            	String reportingName,
                            	String portNo,
                            	String siteName,
                            	String dataSource,
                            	String msmtHost,
                            	String msmtTime,
                            	String state,
                            	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
				
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "405.0");
		
			
    }

    /**
     * Reports 406 responses, keyed "406.0".
     */
    public void Tot_406_req_dd(String methodName, 
								String measureName,
								String targetHost,
            					String reportingName,
            					String portNo,
            					String siteName,
            					String dataSource,
            					String msmtHost,
            					String msmtTime,
            					String state,
            					EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
				
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "406.0");
		
			
    }

    /**
     * Reports 408 responses, keyed "408.0".
     */
    public void Tot_408_req_dd(String methodName,
								String measureName, 
                               	String targetHost,
                               	String reportingName,
                               	String portNo,
                               	String siteName,
                               	String dataSource,
                               	String msmtHost,
                               	String msmtTime,
                               	String state,
                               	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
				
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "408.0");
		
			
    }

    /**
     * Reports 412 responses, keyed "412.0".
     */
    public void Tot_412_req_dd(String methodName,
								String measureName,
                            	String targetHost,
                            	String reportingName,
                            	String portNo,
                            	String siteName,
                            	String dataSource,
                            	String msmtHost,
                            	String msmtTime,
                            	String state,
                            	EgTest test)
    {
    	WebTransactionTest wt = (WebTransactionTest)test;
    
		Hashtable ht = wt.status4xxTotDDHash; 	
				
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "412.0");
		
			
    }

    /**
     * Reports the total of all 5xx responses, using the "Total" key of the per-token inner table
     * in status5xxTotDDHash.
     */
    public void Tot_5xx_req_dd(String methodName,
								String measureName,
                            	String targetHost,
                            	String reportingName,
                            	String portNo,
                            	String siteName,
                            	String dataSource,
                            	String msmtHost,
                            	String msmtTime,
                            	String state,
                            	EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;
    	
		// status5xxTotDDHash serves all the 5xx methods below; each one picks its own second-level
		// key.
		Hashtable ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "Total");
	
	}

    /**
     * Reports 500 responses, keyed "500.0".
     */
    public void Tot_500_0_req_dd(String methodName,
    								String measureName,
    								String targetHost,
    								String reportingName,
    								String portNo,
    								String siteName,
    								String dataSource,
    								String msmtHost,
    								String msmtTime,
    								String state,
    								EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
			
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "500.0");
		
	}

    /**
     * Reports the 500 substatus stored under "500.11".
     */
    public void Tot_500_11_req_dd(String methodName,
		    								String measureName, 
		    								String targetHost,
		    								String reportingName,
		    								String portNo,
		    								String siteName,
		    								String dataSource,
		    								String msmtHost,
		    								String msmtTime,
		    								String state,
		    								EgTest test)
	{
	WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
	
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "500.11");
	
	}

    /**
     * Reports the 500 substatus stored under "500.12".
     */
    public void Tot_500_12_req_dd(String methodName,
		    								String measureName, 
		    								String targetHost,
		    								String reportingName,
		    								String portNo,
		    								String siteName,
		    								String dataSource,
		    								String msmtHost,
		    								String msmtTime,
		    								String state,
		    								EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "500.12");
		
	}

    /**
     * Reports the 500 substatus stored under "500.13".
     */
    public void Tot_500_13_req_dd(String methodName,
		    								String measureName, 
		    								String targetHost,
		    								String reportingName,
		    								String portNo,
		    								String siteName,
		    								String dataSource,
		    								String msmtHost,
		    								String msmtTime,
		    								String state,
		    								EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "500.13");
		
	}

    /**
     * Reads the entry stored under the key "500.1" in the 5xx inner table.
     */
    public void Tot_500_100_req_dd(String methodName,
		    								String measureName,
		    								String targetHost,
		    								String reportingName,
		    								String portNo,
		    								String siteName,
		    								String dataSource,
		    								String msmtHost,
		    								String msmtTime,
		    								String state,
		    								EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
				
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "500.1");
	}

    /**
     * Reports 503 responses, keyed "503.0".
     */
    public void Tot_503_req_dd(String methodName,
		    								String measureName, 
		    								String targetHost,
		    								String reportingName,
		    								String portNo,
		    								String siteName,
		    								String dataSource,
		    								String msmtHost,
		    								String msmtTime,
		    								String state,
		    								EgTest test)
	{
		WebTransactionTest wt = (WebTransactionTest)test;

		Hashtable  ht = wt.status5xxTotDDHash;
		
		if(ht == null || ht.size() == 0)
		{
			return;
		}
		
		setDDHash(methodName, measureName, reportingName, portNo, siteName, dataSource, msmtHost, msmtTime, state, ht, "503.0");
		
	}
    
	/**
	 * Performs the two-level lookup and the upload for all the 3xx, 4xx and 5xx methods. For
	 * example, with ht mapping "abc" to an inner table that maps "404.0" to a list, a ddName of
	 * "+abc" and an errorName of "404.0" select that list. A missing level at either step returns
	 * without uploading.
	 */
	public void setDDHash(String testName,
			            String scenario,
			            String suite,
			            String version,
			            String ddKey,
			            String ddName,
			            String dataSource,
			            String testLabelName,
			            String measurementIndex,
			            Hashtable ht,
			            String errorName)
	{
		// ddName carries the caller's dataSource (see the callers' argument order). A null value
		// throws NullPointerException at startsWith.
		String token = ddName;
		
		// hash keys are stored without the leading '+'
		if(ddName.startsWith("+"))
		{
			token = ddName.substring(1, ddName.length());
		}
		
		// The inner table is cast outside the try block, so a value of the wrong type propagates
		// as ClassCastException.
		Hashtable InnerHT = (Hashtable)ht.get(token);
		
		// A token with no inner table, or an empty one, is skipped quietly, leaving uploadStatus
		// unchanged.
		if(InnerHT == null || InnerHT.size() == 0)
		{
			return;
		}
		
		// errorName is used only as this second-level key and is not passed to uploadResults.
		ArrayList arrayListMaxProc = (ArrayList)InnerHT.get(errorName);
		
		// A status that never occurred for this token has no list, so nothing is reported for it.
		if(arrayListMaxProc == null || arrayListMaxProc.size() == 0)
		{
			return;
	 	}
		
		// Adds the lines before the upload, as in the flat-table methods.
		setDDMeasures(arrayListMaxProc);
		
		try
        {
            // ddName is passed with its '+' intact; only the lookup used the stripped token.
            uploadStatus = uploadResults(testName, scenario, suite, version, ddKey, ddName, dataSource,
                                         testLabelName, measurementIndex);
            if(uploadStatus)
                return;
        }
        catch (Exception e)
        {
            // Failures are printed and logged, and the caller gets a normal return.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
	
	}
	
    /**
     * Formats each non-null IISLogEntry in the list as one line of 23 fields joined by fieldSep
     * and hands it to addLine. The list order is kept. A null list throws inside the try and is
     * swallowed, so nothing is added.
     */
    public void setDDMeasures(ArrayList maxProc)
    {
        // Any exception in the loop, such as an element that is not an IISLogEntry, is swallowed
        // silently. The remaining entries are skipped, and lines already added stay in place.
        try
        {
        	IISLogEntry sd;
        	String line = "";

            // The size is read once, so this loop alone cannot change how many elements are
            // visited.
            int maxProcCount = maxProc.size();
            
            for(int j = 0; j < maxProcCount; j++)
            {
            	sd = (IISLogEntry)maxProc.get(j);
            	// Null elements are skipped without producing a line, so the line count can be
            	// smaller than the list size.
            	if(sd != null)
            	{		
            		String clientIPAddress = sd.getClientIPAddress();
            		String userName = sd.getUserName();
            		String serviceNameandInstanceNumber = sd.getServiceNameandInstanceNumber();
            		String serverName = sd.getServerName();
            		String serverIPAddress = sd.getServerIPAddress();
            		int serverPort = sd.getServerPort();
            		String method = sd.getMethod();
            		String URIStem = sd.getURIStem();
            	    String URIQuery = sd.getURIQuery();
            		// HTTPStatus is a double, so a 404 is written as "404.0", matching the form of
            		// the status keys used by the callers.
            		double HTTPStatus = sd.getHTTPStatus();
            		int Win32Status = sd.getWin32Status();
            		int BytesSent = sd.getBytesSent();
            	    int BytesReceived = sd.getBytesReceived();
            		int TimeTaken = sd.getTimeTaken();
            		String ProtocolVersion = sd.getProtocolVersion();
            		String Host = sd.getHost();
            		String UserAgent = sd.getUserAgent();
            	    String Cookie = sd.getCookie();
            		String Referrer = sd.getReferrer();
            		String ProtocolSubstatus = sd.getProtocolSubstatus();
            		String date = sd.getDate();
            		String time = sd.getTime();
            		String dateLocal = sd.getDateLocal();
            		String timeLocal = sd.getTimeLocal();

            		// The field order is fixed, and date and time are joined by a space into a
            		// single field. Any null string getter result is written as the text "null" by
            		// string concatenation rather than left empty.
            		line = clientIPAddress + fieldSep +
									userName + fieldSep + 
									serviceNameandInstanceNumber + fieldSep + 
									serverName + fieldSep +
									serverIPAddress + fieldSep + 
									serverPort+ fieldSep + 
									method + fieldSep +
									URIStem + fieldSep +
									URIQuery + fieldSep + 
									HTTPStatus + fieldSep + 
									Win32Status + fieldSep +
									BytesSent + fieldSep + 
									BytesReceived + fieldSep +
									TimeTaken + fieldSep +
									ProtocolVersion + fieldSep +
									Host + fieldSep +
									UserAgent + fieldSep +
									Cookie + fieldSep +
									Referrer + fieldSep +
									ProtocolSubstatus + fieldSep +
									date + " " + time + fieldSep +
									dateLocal + fieldSep +
									timeLocal;
            		// Exactly one line is added per non-null entry, before the caller's
            		// uploadResults runs.
            		addLine(line);
            	}	
            	
            }
        }
        catch(Exception e)
        {
        
        }
    }

}
