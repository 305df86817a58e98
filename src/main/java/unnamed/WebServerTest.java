/*
 * Collects web server traffic figures and reports them as ten output values under one row key
 * built from the site name. In agent mode, a caller first hands in raw figures, either through
 * setApacheResult (comma-separated values for a matching host:port) or through setServerResult (a
 * ready array). executeTest then turns those figures into rates and percentages, and isApache
 * chooses which of two array layouts it assumes. In agentless Perfmon mode, executeTest instead
 * reads six Web Service counters for the _Total instance through EgJNIUtil, which it creates on
 * first use and keeps until a failure or stopTest releases it. Every path that records values ends
 * with updateAllResultSets, and failures write -1 or -5 in place of figures.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relies on fields and result-set methods inherited from WebAdapterTest, such as targetHost,
 * portNo, siteName, reportingName, timeSinceLastTest, the mode flags and addValueToResultSet.
 */
public class WebServerTest extends WebAdapterTest
{
	
	/**
	 * Column positions 0 to 9 passed to addValueToResultSet; the ten of them match numOutputFields
	 * as set in the constructor.
	 */
	private static int connectionRateIndex       = 0;
	private static int requestRateIndex          = 1;
	private static int kbytesSentRateIndex       = 2;
	private static int kbytesRecvdRateIndex      = 3;
	private static int pctErrorsIndex            = 4;
	private static int pctAbortsIndex            = 5;
	private static int pct300sIndex              = 6;
	private static int pct400sIndex              = 7;
	private static int pct500sIndex              = 8;
	private static int numCurrentRequestsIndex   = 9;
	/**
	 * Set from -period; stays 0 when the flag is absent or its value is not an integer.
	 */
	private int        monitorPeriod 			 = 0;
   /**
    * Row key for every addValueToResultSet call, fixed in the constructor as siteName followed by
    * the two separators.
    */
   String index; 
	
	/**
	 * Built lazily by the Perfmon path of executeTest and set back to null after stop, so the next
	 * run creates a fresh one.
	 */
	EgJNIUtil egPerfUtil = null;
    private static final String obj = "Web Service";
	/**
	 * The order here fixes what executeTest reads from each row: 0 connection attempts, 1 bytes
	 * sent, 2 bytes received, 3 not-found errors, 4 current connections, 5 method requests.
	 */
	private static String[] counters = {
	                                    "Connection Attempts/sec",
                                        "Bytes Sent/sec",
                                        "Bytes Received/sec", 
                                        "Not Found Errors/Sec",
                                        "Current Connections",
                                        "Total Method Requests/sec"
                                       };

	/**
	 * Only one instance is requested, so executeTest reads row 0 of the returned counter matrix.
	 */
	private static final String[] instances = {"_Total"};

	public static void main(String[] args) {
	    
		// Builds the test from the command line and runs a single measurement.
		WebServerTest test = new WebServerTest(args);
		test.executeTest();   
	}
	
	public WebServerTest(String[] args) {
		
		super(args);
		
		// setApacheResult parses this many values, and executeTest reports this many columns.
		numOutputFields = 10;
 	    
		// "targetHost" and "portNo" must be set by this point
		boolean foundHost = false;
		boolean foundPort = false;
		// Flags match case-insensitively and take the following argument as their value; if a flag
		// repeats, its last value wins.
		for(int i = 0; i < args.length; i++) {
		    if(args[i].equalsIgnoreCase("-host")) {
		        targetHost = new String(args[++i]);
		        foundHost = true;
		    }
		    else if(args[i].equalsIgnoreCase("-port")) {
		        portNo = new String(args[++i]);
		        foundPort = true; 
		    }
		}
		
		// Both -host and -port are required; without them the process ends with status -1.
		if(!(foundHost && foundPort)) {
			System.err.println("WebServerTest - incorrect arguments!");
			System.exit(-1);
		}	
 		
 	   // Scanned separately: the first -period with a parsable value wins, and an unparsable value
 	   // prints its stack trace while the scan moves on.
 	   for(int i=0; i < args.length; i++) {
 		    if( args[i].equalsIgnoreCase("-period") ) {
 		        try { 		        	
 		        	monitorPeriod = Integer.parseInt(args[i+1]);
 		        	break;
 		        }
 		        catch (NumberFormatException nfe) {
 		        	nfe.printStackTrace();
 		        }
 		    }
		}
 	  index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
	}
	
    /**
     * Raw figures from setApacheResult or setServerResult; executeTest rescales entries 0 to 3 in
     * place, so each run needs freshly set figures.
     */
    private double[] result = null;
    /**
     * True only after a complete parse or a non-empty array has been supplied.
     */
    boolean validResults = false;

    public void setApacheResult(Vector res) {
   
        // Cleared first, so every early return below leaves the result marked invalid.
        validResults = false;

        if( res == null || res.size()<=0 ) return;

        // Element 0 lists labels of the form host:port, and element 1 holds one comma-separated
        // value string per label at the same position. The local index declared below shadows the
        // row-key field.
        ArrayList instances = (ArrayList)res.get(0);

        int index = -1;
        for(int i=0; i < instances.size(); i++) {
        	
        	String instance = (String)instances.get(i);

        	instance = instance.trim();
 
        	// The portNo test is a quick filter before the split. The label is cut at its first
        	// colon, so web1:8080 gives host web1 and port 8080, and both parts must match
        	// exactly.
        	if( instance.indexOf(portNo) != -1 ) {
        		int position = instance.indexOf(":");
        		String host = instance.substring(0, position);
        		String port = instance.substring(position + 1);

        		if( host.equals(reportingName) && port.equals(portNo) ) {
        			index = i;
        			break;
        		}
        	}

        }
        if( index == -1) return;

        ArrayList valueList = (ArrayList)res.get(1);
        if( valueList == null ) return;
        // Get value string
        String valueStr = (String)valueList.get(index);
        if( valueStr == null ) return;

        // Trim
        valueStr = valueStr.trim();

        // Exactly numOutputFields tokens are read in order into a new array, and validResults
        // turns true only after all of them parse.
        StringTokenizer valueInfo = new StringTokenizer(valueStr, ",");
        result = new double[numOutputFields];

        for(int i = 0; i < numOutputFields; i++) {
            String valueStr2 = valueInfo.nextToken();
            result[i] = Double.parseDouble(valueStr2);
        }
                    
        validResults = true;    
    }
        
    public void setServerResult(double[] dResults) {
     
        // Keeps the caller's array itself rather than a copy, so rescaling in executeTest also
        // changes the caller's data; a null or empty array marks the result invalid.
        if( dResults != null && dResults.length != 0 ) {
            result = dResults;
            validResults = true;
        } else {
            validResults = false;
        }
    }
    
    
	public boolean executeTest() 
	{
		// initTest runs first on every call, before any mode check.
		initTest();

	    if( !meAgentless ) {
	        if( isValid && validResults ) {
                double connectionRate = 0;
                double requestRate = 0;
                double kbytesSentRate = 0; 
                double kbytesRecvdRate = 0;
                double pctErrors = 0;
                double numCurrentRequests = 0;
   
	            // Apache layout: 0 connections, 1 total hits, 2 bytes sent, 3 bytes received, and
	            // 4 to 8 become percentages of errors, aborts, 300s, 400s and 500s.
	            if(  isApache ) {
	                double pctAborts = 0;
	                double pct300s = 0;
	                double pct400s = 0;
	                double pct500s = 0;

	                // Add -1 in error
	                if( result[0] == -1 ) { 		            	
	                    addValueToResultSet(index, connectionRateIndex, -1);
	                    addValueToResultSet(index, kbytesSentRateIndex, -1);
	                    addValueToResultSet(index, kbytesRecvdRateIndex, -1);
	                    
	                    addValueToResultSet(index, pctErrorsIndex, -1);
	                    addValueToResultSet(index, numCurrentRequestsIndex, -1);
	                    addValueToResultSet(index, requestRateIndex, -1);
	                    addValueToResultSet(index, pct300sIndex, -1);
	                    addValueToResultSet(index, pct400sIndex, -1);
	                    addValueToResultSet(index, pct500sIndex, -1);
	                    addValueToResultSet(index, pctAbortsIndex, -1);
	                                       
	                    updateAllResultSets();

	                    return true;
	                }

		            // Check totalHits (result[1]) == 0 or not to prevent divided by zero
		            if( result[1] != 0 ) {
		                if( result[4] >= 0 ) {
		                    pctErrors = ( result[4] * 100 / result[1] );
		                } else {
		                    pctErrors = result[4];
		                }
		                
		                if( result[5] >= 0 ) {
		                    pctAborts = ( result[5] * 100 / result[1] );
		                } else {
		                    pctAborts = result[5];
		                }
		                
		                
		                if( result[6] >= 0 ) {
		                    pct300s = ( result[6] * 100 / result[1] );
		                } else {
		                    pct300s = result[6];
		                }
		                
		                if( result[7] >= 0 ) {
		                    pct400s = ( result[7] * 100 / result[1] );
		                } else {
		                    pct400s = result[7];
		                }
		                
		                if( result[8] >= 0 ) {
		                    pct500s = ( result[8] * 100 / result[1] );
		                } else {
		                    pct500s = result[8];
		                }
		                
		            } else {
		                pctErrors = 0;
		                pctAborts = 0;
		                pct300s  = 0;
		                pct400s = 0;
		                pct500s = 0;
		            }
		          
		            // Check timeSinceLastTest > 0
		        if( timeSinceLastTest > 0 ) {
		                if( result[0] >= 0 ) {
		                    result[0] = (result[0] / timeSinceLastTest);
		                }
		                
		                if( result[1] >= 0 ) {
		                    result[1] = (result[1] / timeSinceLastTest);
		                }

		                if( result[2] >= 0 ) {
		                    result[2] = (result[2] / (timeSinceLastTest * 1024));
		                }

		                if( result[3] >= 0 ) {
		                    result[3] = (result[3] / (timeSinceLastTest * 1024));
		                }
		                
		    		    // Add results (Convert to KBytes.Total/sec too)
		                addValueToResultSet(index, connectionRateIndex, result[0]);
		                addValueToResultSet(index, requestRateIndex, result[1]);
		                addValueToResultSet(index, kbytesSentRateIndex, result[2]);
		                addValueToResultSet(index, kbytesRecvdRateIndex, result[3]);
		            } else {
		                addValueToResultSet(index, connectionRateIndex, -5);
		                addValueToResultSet(index, requestRateIndex, -5);
		                addValueToResultSet(index, kbytesSentRateIndex, -5);
		                addValueToResultSet(index, kbytesRecvdRateIndex, -5);
		            }

		            // Percentages are capped at 100, and this layout always reports -5 for current
		            // requests.
		            addValueToResultSet(index, pctErrorsIndex, (pctErrors > 100) ? 100 : pctErrors);
		            addValueToResultSet(index, pctAbortsIndex, (pctAborts > 100) ? 100 : pctAborts);
		            addValueToResultSet(index, pct300sIndex,(pct300s > 100) ? 100 : pct300s);
		            addValueToResultSet(index, pct400sIndex,(pct400s > 100) ? 100 : pct400s);
		            addValueToResultSet(index, pct500sIndex,(pct500s > 100) ? 100 : pct500s);
		            addValueToResultSet(index, numCurrentRequestsIndex, -5);

		            // Add result to adapter
		            updateAllResultSets();		            		                

	            } else {
	            	
	                // This layout follows the counters order. Entries from index 5 on are summed
	                // into a request total, which becomes the request-rate column and the divisor
	                // for the error percentage.
	                for(int i = 5; i < result.length; i++ ) {
	                    numCurrentRequests += result[i];
	                }
	                    
	     		    // Add results
	                addValueToResultSet(index, connectionRateIndex, result[0]);

	                // Bytes are converted to KB by dividing by 1024, and negative markers are kept
	                // as they are.
	                if( result[1] >= 0 ) {
	                    kbytesSentRate = result[1] / (double)1024;
	                } else {
	                    kbytesSentRate = result[1];
	                }
	                addValueToResultSet(index, kbytesSentRateIndex,  kbytesSentRate);

	                if( result[2] >= 0 ) {
	                    kbytesRecvdRate = result[2] / (double)1024;
	                } else {
	                    kbytesRecvdRate = result[2];
	                }
	                addValueToResultSet(index, kbytesRecvdRateIndex, kbytesRecvdRate);
	                // For example, 3 not-found errors out of 60 requests gives 5; with no requests
	                // the percentage is 0.
	                if( result[3] >= 0 ) {
	                    if( numCurrentRequests > 0 ) {
	                        pctErrors = ((result[3] * 100) / numCurrentRequests);
	                    } else {
	                        pctErrors = 0;
	                    }
	                } else {
	                    pctErrors = result[3];
	                }

	                addValueToResultSet(index, pctErrorsIndex, (pctErrors > 100) ? 100 : pctErrors);

	                addValueToResultSet(index, numCurrentRequestsIndex, -5);
	                addValueToResultSet(index, requestRateIndex, numCurrentRequests);
	                addValueToResultSet(index, pct300sIndex, -5);
	                // The 400s column reuses the capped error percentage, and columns with no
	                // source value get -5.
	                addValueToResultSet(index, pct400sIndex, (pctErrors > 100) ? 100 : pctErrors);
	                addValueToResultSet(index, pct500sIndex, -5);
	                addValueToResultSet(index, pctAbortsIndex, -5);
	                
	                updateAllResultSets();		            
	            }
	        } else {
				// Without valid figures, measured columns get -1, while the 300s, 500s and aborts
				// columns get -5.
				addValueToResultSet(index, connectionRateIndex, -1);
        		addValueToResultSet(index, kbytesSentRateIndex, -1);
        		addValueToResultSet(index, kbytesRecvdRateIndex, -1);
        		addValueToResultSet(index, pctErrorsIndex, -1);
        		addValueToResultSet(index, numCurrentRequestsIndex, -1);
        		addValueToResultSet(index, requestRateIndex, -1);
        		addValueToResultSet(index, pct300sIndex, -5);
        		addValueToResultSet(index, pct400sIndex, -1);
        		addValueToResultSet(index, pct500sIndex, -5);
        		addValueToResultSet(index, pctAbortsIndex, -5);
				
				updateAllResultSets();
	        }
	        return true;
	    }
	    else if (isPerfmon) {
	    
	    	checkNbt();
	      
	    	// nbtName is read straight after checkNbt. When it is null, the run records failure
	    	// values, releases the helper and returns false, which is the only false return.
	    	if (nbtName==null) {
			errorMsg = "WebServerTest: Failed to get the NETBios name for  "+targetHost;
			addValueToResultSet(index, connectionRateIndex, -1);
			addValueToResultSet(index, kbytesSentRateIndex, -1);
			addValueToResultSet(index, kbytesRecvdRateIndex, -1);
			addValueToResultSet(index, pctErrorsIndex, -1);
			addValueToResultSet(index, numCurrentRequestsIndex, -1);
			addValueToResultSet(index, requestRateIndex, -1);
			addValueToResultSet(index, pct300sIndex, -5);
			addValueToResultSet(index, pct400sIndex, -1);
			addValueToResultSet(index, pct500sIndex, -5);
			addValueToResultSet(index, pctAbortsIndex, -5);
			
			updateAllResultSets();
			if (egPerfUtil!=null) egPerfUtil.stop();
			egPerfUtil = null;
			return false;
		    }	    
		    else 
		    {	
			// One helper is kept across runs, and isHostAvailable is called just before it is
			// first built.
			if(egPerfUtil == null) {
			    EgJNIUtil.isHostAvailable(nbtName);
			    egPerfUtil = new EgJNIUtil();
			}
		    }	  	
            
		    // Row 0 holds the _Total values in the same order as counters.
		    double[][] counterValue = egPerfUtil.getCounterValue( obj, instances, counters, nbtName, "perfmon" );
            
		    // A null matrix records failure values and drops the helper so the next run builds a
		    // new one, yet the method still returns true.
		    if (counterValue == null)
			{
				addValueToResultSet(index, connectionRateIndex, -1);
        		addValueToResultSet(index, kbytesSentRateIndex, -1);
        		addValueToResultSet(index, kbytesRecvdRateIndex, -1);
        		addValueToResultSet(index, pctErrorsIndex, -1);
        		addValueToResultSet(index, numCurrentRequestsIndex, -1);
        		addValueToResultSet(index, requestRateIndex, -1);
        		addValueToResultSet(index, pct300sIndex, -5);
        		addValueToResultSet(index, pct400sIndex, -1);
        		addValueToResultSet(index, pct500sIndex, -5);
        		addValueToResultSet(index, pctAbortsIndex, -5);
		        updateAllResultSets();
				if (egPerfUtil!=null) egPerfUtil.stop();
				egPerfUtil = null;
				return true;
			}

	         double connectionRate = 0;
	        double requestRate = 0;
	        double kbytesSentRate = 0; 
	        double kbytesRecvdRate = 0;
	        double pctErrors = 0;
	        double numCurrentRequests = 0;
	        
	      	    // The loop is bounded by counters.length, so with six counters only index 5 is
	      	    // summed into the request total.
	      	    for(int i = 5; i < counters.length; i++ ) {
	      	        numCurrentRequests += counterValue[0][i];
	      	     }
	      	    
			// Add results
	      	    addValueToResultSet(index, connectionRateIndex, counterValue[0][0]);

	      	    if( counterValue[0][1] >= 0 ) {
	      	        kbytesSentRate = counterValue[0][1] / (double)1024;
	      	    } else {
	      	        kbytesSentRate = counterValue[0][1];
	      	    }
	      	    addValueToResultSet(index, kbytesSentRateIndex,  kbytesSentRate);

	      	    if( counterValue[0][2] >= 0 ) {
	      	        kbytesRecvdRate = counterValue[0][2] / (double)1024;
	      	    } else {
	      	        kbytesRecvdRate = counterValue[0][2];
	      	    }
	      	    addValueToResultSet(index, kbytesRecvdRateIndex, kbytesRecvdRate);

	      	    if( counterValue[0][3] >= 0 ) {
	      	        if( numCurrentRequests > 0 ) {
	      	            pctErrors = (counterValue[0][3] * 100 / numCurrentRequests);
	      	        } else {
	      	            pctErrors = 0;
	      	        }
	      	    } else {
	      	        pctErrors = counterValue[0][3];
	      	    }
	       addValueToResultSet(index, pctErrorsIndex, (pctErrors > 100) ? 100 : pctErrors);

	         // Same column mapping as the agent non-Apache layout: the 400s column repeats the
	         // error percentage and the unmeasured columns get -5.
	         addValueToResultSet(index, numCurrentRequestsIndex, -5);
	         addValueToResultSet(index, requestRateIndex, numCurrentRequests);
	         addValueToResultSet(index, pct300sIndex, -5);
	         addValueToResultSet(index, pct400sIndex, (pctErrors > 100) ? 100 : pctErrors);
	         addValueToResultSet(index, pct500sIndex, -5);
	         addValueToResultSet(index, pctAbortsIndex, -5);
	         
	         updateAllResultSets();
	        return true;
		}
        // Reached only in agentless mode without Perfmon, and nothing is recorded on this path.
        return true;
	}
		
	/**
	 * Releases the Perfmon helper only in agentless Perfmon mode; the agent path holds no
	 * resources to free.
	 */
	public void stopTest() {
	    
	    if( meAgentless ) {
	        if( isPerfmon ) {
	            if( egPerfUtil != null )
	                egPerfUtil.stop();
	            egPerfUtil = null;
	        }
	    }
	}


}
