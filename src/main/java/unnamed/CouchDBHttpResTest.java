/*
 * Collects CouchDB metrics on each run, takes the "HTTP_response" table from the "Status_Metrics"
 * section, and turns the counts for 24 HTTP status codes into per-second rates measured against
 * the snapshot kept from the previous run. The snapshot lives in prevHash and is replaced at the
 * end of each run that doesn't throw, so real rates appear only from the second run with data on.
 * The first run yields -5 for every measure, and a null getData result yields -1. computeMeasures
 * reports through addNewMeasure, while main polls every three seconds with send set to true, which
 * keeps computed rates from being reported but still reports the filled lists.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBHttpResTest extends CouchDBBase
{
	/**
	 * Status-code counts from the previous run, keyed by code string; it is empty until a run
	 * finds HTTP_response data and is replaced by a copy of currHash after each run that doesn't
	 * throw.
	 */
	public Hashtable prevHash = new Hashtable();
	
	public CouchDBHttpResTest(String[] argv){
        super(argv);
    }

	public void debugComputeMeasures(Hashtable t, boolean send) 
    {
    	String mn = "[" + "debugComputeMeasures" + "] ";
    	
		    	// Starts empty, so a missing section (no Status_Metrics, an empty table or no
		    	// HTTP_response) leaves currHash empty; that skips the rate step and empties
		    	// prevHash for the next run.
		    	Hashtable currHash = new Hashtable();
		        
		    	try {
		    			
		    			collectCouchDbMetrics();
		    			Hashtable metricHash = new Hashtable();
		    			
		    			// The key joins reportingName, targetHost and portNo with colons, e.g.
		    			// name r, host h and port 5984 give "r:h:5984".
		    			metricHash = getData(reportingName + ":" + targetHost + ":"+ portNo);
		    			
		    			// On null data, each of the measureCount slots gets -1 and an error is
		    			// logged, and prevHash is left untouched, so the next good run still
		    			// compares against the older snapshot.
		    			if(metricHash==null){
		     					ArrayList mList =  new ArrayList();
		     					for(int m=0;m<measureCount;m++){
		     						mList.add(new Double(-1));
		     	    			}
		     					addNewMeasure(mList);
		     					String msg = " Data from getData() is null";
		     					putErrorMessageToLogfile(mn +msg);
		     					return;
		    			}			
		     			
		    			// An empty metricHash falls through with currHash still empty.
		    			if(metricHash !=null && metricHash.size() >0 ){
		    			    
		    				if(metricHash.containsKey("Status_Metrics") ){
		    					
		    					Hashtable  diskHash = new Hashtable();
		    					diskHash = (Hashtable)metricHash.get("Status_Metrics");
		    					
		    					if(diskHash != null && diskHash.size()>0 ){
		    							
		    							if(diskHash.containsKey("HTTP_response")){
		    								currHash = (Hashtable)diskHash.get("HTTP_response");
		    							}
		    					}			
		    				}
		    			}
		    				
		    			printOut(" currHash  :" + currHash);
		    			printOut(" prevHash :" + prevHash);
		    			if(currHash!=null && currHash.size()>0){
		    					if (prevHash != null && prevHash.size()>0) {	
		    						// Each code is rated only when both snapshots hold it,
		    						// otherwise its slot stays 0; e.g. "404" at 30.0 now and 25.0
		    						// before sends getDiff(30.0, 25.0) through perSecCalc, while a
		    						// code first seen this run reports 0.
		    						double currSuccessRef200 = 0;
		    						double currSuccessRef201 = 0;
		    						double currSuccessRef202 = 0;
		    						double currSuccessRef204 = 0;
		    						double currSuccessRef206 = 0;
		    						double currFailureRef301 = 0;
		    						double currFailureRef302 = 0;
		    						double currFailureRef304 = 0;
		    						double currFailureRef400 = 0;
		    						double currFailureRef401 = 0;
		    						double currFailureRef403 = 0;
		    						double currFailureRef404 = 0;
		    						double currFailureRef405 = 0;
		    						double currFailureRef406 = 0;
		    						double currFailureRef409 = 0;
		    						double currFailureRef412 = 0;
		    						double currFailureRef413 = 0;
		    						double currFailureRef414 = 0;
		    						double currFailureRef415 = 0;
		    						double currFailureRef416 = 0;
		    						double currFailureRef417 = 0;
		    						double currFailureRef500 = 0;
		    						double currFailureRef501 = 0;
		    						double currFailureRef503 = 0;

		    						// per-second rate of each status code since the previous run
		    						if(currHash.containsKey("200") && prevHash.containsKey("200")){
		    							// Values are cast to Double, so the table must hold Double
		    							// values; any other type throws ClassCastException, which
		    							// the catch below prints and logs.
		    							currSuccessRef200   = perSecCalc(getDiff((Double)currHash.get("200"), (Double)prevHash.get("200")));
						   	 	   }
		    						if(currHash.containsKey("201") && prevHash.containsKey("201")){
		    							currSuccessRef201   = perSecCalc(getDiff((Double)currHash.get("201"), (Double)prevHash.get("201")));
						   	 	   }
		    						if(currHash.containsKey("202") && prevHash.containsKey("202")){
		    							currSuccessRef202   = perSecCalc(getDiff((Double)currHash.get("202"), (Double)prevHash.get("202")));
						   	 	   }
		    						if(currHash.containsKey("204") && prevHash.containsKey("204")){
		    							currSuccessRef204   = perSecCalc(getDiff((Double)currHash.get("204"), (Double)prevHash.get("204")));
						   	 	   }
		    						if(currHash.containsKey("206") && prevHash.containsKey("206")){
		    							currSuccessRef206   = perSecCalc(getDiff((Double)currHash.get("206"), (Double)prevHash.get("206")));
						   	 	   }
		    						if(currHash.containsKey("301") && prevHash.containsKey("301")){
		    							currFailureRef301   = perSecCalc(getDiff((Double)currHash.get("301"), (Double)prevHash.get("301")));
						   	 	   }
		    						if(currHash.containsKey("302") && prevHash.containsKey("302")){
		    							currFailureRef302   = perSecCalc(getDiff((Double)currHash.get("302"), (Double)prevHash.get("302")));
		    						}
		    						if(currHash.containsKey("304") && prevHash.containsKey("304")){
		    							currFailureRef304   = perSecCalc(getDiff((Double)currHash.get("304"), (Double)prevHash.get("304")));
		    						}
		    						if(currHash.containsKey("400") && prevHash.containsKey("400")){
		    							currFailureRef400   = perSecCalc(getDiff((Double)currHash.get("400"), (Double)prevHash.get("400")));
						   	 	   }
		    						if(currHash.containsKey("401") && prevHash.containsKey("401")){
		    							currFailureRef401  = perSecCalc(getDiff((Double)currHash.get("401"), (Double)prevHash.get("401")));
						   	 	   }
		    						if(currHash.containsKey("403") && prevHash.containsKey("403")){
		    							currFailureRef403   = perSecCalc(getDiff((Double)currHash.get("403"), (Double)prevHash.get("403")));
						   	 	   }
		    						if(currHash.containsKey("404") && prevHash.containsKey("404")){
		    							currFailureRef404   = perSecCalc(getDiff((Double)currHash.get("404"), (Double)prevHash.get("404")));
						   	 	   }
		    						if(currHash.containsKey("405") && prevHash.containsKey("405")){
		    							currFailureRef405   = perSecCalc(getDiff((Double)currHash.get("405"), (Double)prevHash.get("405")));
						   	 	   }
		    						if(currHash.containsKey("406") && prevHash.containsKey("406")){
		    							currFailureRef406   = perSecCalc(getDiff((Double)currHash.get("406"), (Double)prevHash.get("406")));
						   	 	   }
		    						if(currHash.containsKey("409") && prevHash.containsKey("409")){
		    							currFailureRef409   = perSecCalc(getDiff((Double)currHash.get("409"), (Double)prevHash.get("409")));
						   	 	   }
		    						if(currHash.containsKey("412") && prevHash.containsKey("412")){
		    							currFailureRef412   = perSecCalc(getDiff((Double)currHash.get("412"), (Double)prevHash.get("412")));
						   	 	   }
		    						if(currHash.containsKey("413") && prevHash.containsKey("413")){
		    							currFailureRef413   = perSecCalc(getDiff((Double)currHash.get("413"), (Double)prevHash.get("413")));
						   	 	   }
		    						if(currHash.containsKey("414") && prevHash.containsKey("414")){
		    							currFailureRef414   = perSecCalc(getDiff((Double)currHash.get("414"), (Double)prevHash.get("414")));
						   	 	   }
		    						if(currHash.containsKey("415") && prevHash.containsKey("415")){
		    							currFailureRef415   = perSecCalc(getDiff((Double)currHash.get("415"), (Double)prevHash.get("415")));
						   	 	   }
		    						if(currHash.containsKey("416") && prevHash.containsKey("416")){
		    							currFailureRef416   = perSecCalc(getDiff((Double)currHash.get("416"), (Double)prevHash.get("416")));
						   	 	   }
		    						if(currHash.containsKey("417") && prevHash.containsKey("417")){
		    							currFailureRef417   = perSecCalc(getDiff((Double)currHash.get("417"), (Double)prevHash.get("417")));
						   	 	   }
		    						if(currHash.containsKey("500") && prevHash.containsKey("500")){
		    							currFailureRef500   = perSecCalc(getDiff((Double)currHash.get("500"), (Double)prevHash.get("500")));
						   	 	   }
		    						if(currHash.containsKey("501") && prevHash.containsKey("501")){
		    							currFailureRef501   = perSecCalc(getDiff((Double)currHash.get("501"), (Double)prevHash.get("501")));
						   	 	   }
		    						if(currHash.containsKey("503") && prevHash.containsKey("503")){
		    							currFailureRef503   = perSecCalc(getDiff((Double)currHash.get("503"), (Double)prevHash.get("503")));
						   	 	   }

			    					// The add order fixes each code's position: 200, 201, 202, 204
			    					// and 206 at 0–4, then 301, 302, 304, the 4xx codes, and 500,
			    					// 501, 503, for 24 entries whatever measureCount is.
			    					ArrayList measureList = new ArrayList();
			    					
			    					measureList.add(new Double(currSuccessRef200));
				    				measureList.add(new Double(currSuccessRef201));
				    				measureList.add(new Double(currSuccessRef202));
				    				measureList.add(new Double(currSuccessRef204));
				    				measureList.add(new Double(currSuccessRef206));
				    				measureList.add(new Double(currFailureRef301));
				    				measureList.add(new Double(currFailureRef302));
				    				measureList.add(new Double(currFailureRef304));
				    				measureList.add(new Double(currFailureRef400));
				    				measureList.add(new Double(currFailureRef401));
				    				measureList.add(new Double(currFailureRef403));
				    				measureList.add(new Double(currFailureRef404));
				    				measureList.add(new Double(currFailureRef405));
				    				measureList.add(new Double(currFailureRef406));
				    				measureList.add(new Double(currFailureRef409));
				    				measureList.add(new Double(currFailureRef412));
				    				measureList.add(new Double(currFailureRef413));
				    				measureList.add(new Double(currFailureRef414));
				    				measureList.add(new Double(currFailureRef415));
				    				measureList.add(new Double(currFailureRef416));
				    				measureList.add(new Double(currFailureRef417));
				    				measureList.add(new Double(currFailureRef500));
				    				measureList.add(new Double(currFailureRef501));
				    				measureList.add(new Double(currFailureRef503));

			    					// When send is true, as from main, the rates are only printed.
			    					if(!send)
			    					{
			    						addNewMeasure(measureList);
			    					}
			    					printOut(" measureList :" + measureList);
		    					}
		    					else
		    					{
		    						// no previous values yet, nothing to compare against
		    						ArrayList measureList = new ArrayList();

		    						for(int m=0;m<measureCount;m++){
		    							// -5 in each slot marks a run with no earlier snapshot, as
		    							// distinct from the -1 used when getData returns null;
		    							// this list is reported even when send is true.
		    							measureList.add(new Double(-5));
		    						}
		    						
		    						addNewMeasure(measureList);
		    						printOut(" measureList :" + measureList);	
		    					}
		    			}
		    			// Runs whether or not rates were produced, so an empty currHash clears the
		    			// snapshot and the next run reports the -5 list again; cloning keeps
		    			// prevHash apart from the table getData returned.
		    			prevHash =  (Hashtable)currHash.clone();

	    		}catch(Exception e){
	    			// Any failure is printed and logged together with the target, and prevHash
	    			// keeps its old value because the copy above is skipped.
	    			e.printStackTrace();
	    			String msg = " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString();
	  		       	putErrorMessageToLogfile(mn + msg);
	    		}
    }
	
	/**
	 * Returns a new empty list for null or empty input; otherwise it returns what EgSorter's sort
	 * gives for column index 2, type "Double" and "desc", rather than the input list.
	 */
	protected ArrayList getSortedList(ArrayList topList) {
    	ArrayList records = new ArrayList();
    	
    	ArrayList sortedTopList = new ArrayList();
    	
    	if(topList!=null && topList.size()>0){
    	
    		 EgSorter sorter = new EgSorter(topList,2);
    		 records = (ArrayList)sorter.sort(2,"Double","desc");
    		 
    		sortedTopList = records;
    	}
    	
    	return sortedTopList;
    }
   
	public void computeMeasures(Hashtable t)
    {
        // The reporting path passes send as false, so computed rates reach addNewMeasure.
        debugComputeMeasures(t,false);
    }

    /* This is the starting point for this application when running in debug mode */
    public static void main(String argv[])
    {
        CouchDBHttpResTest couch = new CouchDBHttpResTest(argv);        

        // repeatedly call debugComputeMeasures()
		while (true) {
            // Loops forever: each pass waits 3 × 1000 ms and then runs with send true and an empty
            // table; an interrupted sleep is printed and the loop goes on.
            try { Thread.sleep(3 * 1000); } catch (Exception ex) {ex.printStackTrace();}
            couch.debugComputeMeasures(new Hashtable(),true);
        }
    }
}
