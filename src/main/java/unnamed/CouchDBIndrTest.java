/*
 * Counts CouchDB indexer tasks from "CouchDB_Indexer_List" under "Active_task_metrics" and flags
 * those whose CPU duration, in seconds, exceeds a threshold taken from the
 * Running_Duration_Seconds parameter. Each run reports three measures: the number of indexers, the
 * number of long-running ones and the highest long-running duration. For each long-running task it
 * also appends a fieldSep-joined detail line to indexList, which CouchDBIndrTest_DD writes out and
 * uploads. freeTest swaps in an empty indexList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBIndrTest extends CouchDBBase
{
	/**
	 * Detail lines for long-running indexers; debugComputeMeasures only appends to it, so lines
	 * build up across runs until freeTest replaces the list.
	 */
	public ArrayList indexList = new ArrayList();

	private String running_Duration_seconds = null;
	/**
	 * Threshold in seconds; it holds -5 only until the constructor sets it.
	 */
	private long running_duration = -5;

	public CouchDBIndrTest(String[] argv){
        super(argv);
        
        running_Duration_seconds = getValueForParam("Running_Duration_Seconds");
        
        // A missing value, "NULL" or "none" in any case, a blank or a non-numeric value all fall
        // back to 10 seconds; e.g. "30" gives 30, but "30s" gives 10.
        if(running_Duration_seconds == null || running_Duration_seconds.equalsIgnoreCase("NULL")
          || running_Duration_seconds.equalsIgnoreCase("none") || running_Duration_seconds.trim().length() == 0){
        
        	running_duration = 10;
        } else {
        	try{
        		running_duration = Long.parseLong(running_Duration_seconds);
        	}catch(Exception e){
        		running_duration = 10;
        	}
        }
      }

	public void debugComputeMeasures(Hashtable t, boolean send) 
    {
    	String mn = "[" + "debugComputeMeasures" + "] ";
    	
    	long finalStartPos = -5;
    	
    	try {
    			
    			//gather couchDb Metrics
    			collectCouchDbMetrics();
    			Hashtable metricHash   = new Hashtable();
                ArrayList rowList = new ArrayList();

    			metricHash = getData(reportingName + ":" + targetHost + ":"+ portNo);
    			printOut(mn + "=======metricHash======> :" + metricHash);
    			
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
    		    						
		    	// An empty metricHash returns without adding any measure, unlike the null case
		    	// above.
		    	if(metricHash==null || metricHash.size() <= 0)
		    		return;
		    	
	    					// When Active_task_metrics is absent, control drops to the zero-filled
	    					// list near the end.
	    					if(metricHash.containsKey("Active_task_metrics")){
	    					
			    					Hashtable  diskHash = (Hashtable)metricHash.get("Active_task_metrics");
			    					
			    					if(diskHash != null && diskHash.size()>0)
			    			        {
			    							if(diskHash.containsKey("CouchDB_Indexer_List")) {
			    								rowList= (ArrayList)diskHash.get("CouchDB_Indexer_List");
			    							}
			    									
			    							// only the start sequence entry is present, no indexer entries
			    					        	if(rowList!=null && rowList.size() == 1) {
			    							        // Every measure is reported as 0 here, even when
			    							        // send is true.
			    							        ArrayList mList =  new ArrayList();
			    		        					for(int m=0;m<measureCount;m++){
			    		        						mList.add(new Double(0));
					    			     			}

			    		        					String msg1 = " No Indexer activity is running";
			    		        					putInfoMessageToLogfile(mn +msg1);
			    		        					addNewMeasure(mList);
						 		        			return;
			    								}
			    					}
			    					
			    					// If diskHash is empty, rowList stays the empty list made
			    					// above, so this block is skipped and the method returns with
			    					// no measure added.
			    					if(rowList!=null && rowList.size() > 0 ){
			    									double high_db_running_duration = -5;
			    									 // Row 0 must be a Long; rows from 1 on are lists of
			    									 // nine fields whose types (Integer, String, String,
			    									 // Integer, String, Integer, Long, String, Long) are
			    									 // fixed by these casts, and a mismatch throws into
			    									 // the catch.
			    									 finalStartPos = ((Long)rowList.get(0)).longValue();
				    									
			    									double count_of_indexing_threads_running = 0;
			    									double  count_of_long_running_threads = 0;

				    									for(int i=1;i<rowList.size();i++) {
				    									    ArrayList element = (ArrayList)rowList.get(i);
				    									    if(element!=null & element.size()>0){

                                                                double bar1 = ((Integer)element.get(0)).intValue();
                                                                String foo1   = (String) element.get(1);
				    									        String foo2   = (String) element.get(2);
				    									        double bar2 = ((Integer)element.get(3)).intValue();
				    									        String foo3   = (String) element.get(4);
				    									        double bar3 = ((Integer)element.get(5)).intValue();
				    									        long startPos = ((Long)element.get(6)).longValue();
				    									        String foo4   = (String)element.get(7);
				    									        long cpuDur   = ((Long)element.get(8)).longValue();

                                                                long next_db_cpu_duration = 0;

                                                                // milliseconds to seconds
                                                                if(cpuDur!= 0){
                                                                	next_db_cpu_duration = cpuDur/1000;
                                                                }

				    									            // Every nonempty row counts as a running indexer,
				    									            // whatever its duration.
				    									            count_of_indexing_threads_running++;

				    									            // The test is strictly greater than: with threshold
				    									            // 10, 10999 ms gives 10 s and is not flagged, while
				    									            // 11000 ms gives 11 s and is;
				    									            // high_db_running_duration stays -5 when no task
				    									            // qualifies.
				    									            if(next_db_cpu_duration > running_duration){
				    									            	high_db_running_duration = Math.max(high_db_running_duration, (double)next_db_cpu_duration);
						    									        // The line holds foo1, foo2, bar2, foo4, bar1, bar3
						    									        // and foo3, then the duration in seconds; blank
						    									        // strings become "-" through getValue.
						    									        String indexed_string =  getValue(foo1) + fieldSep + getValue(foo2) + fieldSep + bar2 + fieldSep + getValue(foo4) + fieldSep + bar1 + fieldSep + bar3 + fieldSep + getValue(foo3) + fieldSep + next_db_cpu_duration;
						    									        indexList.add(indexed_string);
				    									            	count_of_long_running_threads++;
				    									            }
				    									    }
				    									}

				    									// One measure list is built after all rows are
				    									// counted, so each run adds a single list.
				    									ArrayList measureList = new ArrayList();
				    									measureList.add(new Double(count_of_indexing_threads_running));
				    									measureList.add(new Double(count_of_long_running_threads));
				    									measureList.add(new Double(high_db_running_duration));

				    									// With no braces, only addNewMeasure depends on
				    									// send; printOut runs either way.
				    									if(!send)	
				    									addNewMeasure(measureList);
				    									printOut(mn + " measurelist " + measureList);
			    					}
			    					return;
	    					}
	    					
	    					ArrayList mList =  new ArrayList();
	    					for(int m=0;m<measureCount;m++){
	    						mList.add(new Double(0));
	    					}
	    					String msg1 = " No Indexer activity is running";
	    					putInfoMessageToLogfile(mn +msg1);
	    					addNewMeasure(mList);
		    	return;
	    		
   			}catch(Exception e){
   				e.printStackTrace();
   				String msg = " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString();
 		       	putErrorMessageToLogfile(mn + msg);
   			}
    }
	
	public void freeTest() {
		indexList = new ArrayList();
	}
	
	public void computeMeasures(Hashtable t)
    {
		debugComputeMeasures(t,false);
    }
   
	/**
	 * Trims the input; null or whitespace-only input gives "-", so no field in a detail line is
	 * empty.
	 */
	public String getValue(String inputStr)
    {
		String ret = null;
		if(inputStr!=null && inputStr.trim().length()!=0)
			ret = inputStr.trim();
		else
			ret = "-";
		return ret;
    }

    /* This is the starting point for this application when running in debug mode */
    public static void main(String argv[])
    {
        CouchDBIndrTest couch = new CouchDBIndrTest(argv);        

        // repeatedly call debugComputeMeasures()
		while (true) {
            // Loops forever: each pass waits three seconds, then runs with send true, which still
            // appends detail lines to indexList.
            try { Thread.sleep(3 * 1000); } catch (Exception ex) {ex.printStackTrace();}
            couch.debugComputeMeasures(new Hashtable(),true);
        }
    }
}
