/*
 * Turns CouchDB replication tasks into measure rows and delimited detail lines. Each run calls
 * collectCouchDbMetrics, then reads the "CouchDB_Replicate_List" under "Active_task_metrics" for
 * the reportingName:targetHost:portNo key. In that list, element 0 is a Long timestamp and each
 * later element is one task's 16-field list. Each task appends a fieldSep-joined line to repList,
 * which CouchDBReplTest_DD reads and freeTest clears. Null data reports -1 for all measureCount
 * measures. A list holding only the timestamp, or no active-task table, reports 0s.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBReplTest extends CouchDBBase{
	
	/**
	 * Public because CouchDBReplTest_DD reads it after the run; lines pile up across runs until
	 * freeTest swaps in a new list.
	 */
	public ArrayList repList = new ArrayList(); 
	
	public CouchDBReplTest(String[] args) {
		 super(args);
	}
	
	public void debugComputeMeasures(Hashtable mdata,boolean debugMode)  {
		String METHOD = "[debugComputeMeasures] ";
		Hashtable metricsHashtable = new Hashtable();
		ArrayList currList = new ArrayList();
		try {
			collectCouchDbMetrics();
		
			
			Hashtable dataHashtable = new Hashtable();
			ArrayList measureList = new ArrayList();
			
				
			
			// The lookup key joins reportingName, targetHost and portNo with colons, so it must
			// match how collectCouchDbMetrics stored the data.
			dataHashtable = getData( reportingName+":"+targetHost+":"+portNo );
			if (dataHashtable == null)
			{
				ArrayList tmplist = new ArrayList();
				for (int i = 0; i < measureCount; i++)
				{
					    tmplist.add(new Double(-1));
				}
				addNewMeasure(tmplist);
				putErrorMessageToLogfile(METHOD +" Data from getData() is null");
				return;
			}

			if (dataHashtable != null && dataHashtable.size() > 0)
			{
				if (dataHashtable.containsKey("Active_task_metrics"))
				{
					
					Hashtable dbStatusHashtable = (Hashtable) dataHashtable.get("Active_task_metrics");
					
					
					if (dbStatusHashtable != null && dbStatusHashtable.size() > 0) {
						if (dbStatusHashtable.containsKey("CouchDB_Replicate_List"))
						{
						    currList = (ArrayList) dbStatusHashtable.get("CouchDB_Replicate_List");
						}
						
						// Size 1 means only the timestamp at index 0 and no task entries, so every
						// measure is reported as 0.
						if (currList !=null && currList.size()==1) {
						printOut("No Replication activity is running");
						ArrayList tmplist = new ArrayList();
						for (int i = 0; i < measureCount; i++)
						{
							    tmplist.add(new Double(0));
						}
						putInfoMessageToLogfile(METHOD +"  No Replication activity is running");
						addNewMeasure(tmplist);
						return;
					}
					}
						
                    // If the replicate key is absent, currList is still the empty list made above,
                    // so nothing is reported and no detail line is added.
                    if (currList !=null && currList.size()>0 ) {
                    		long timeStamp = ((Long) currList.get(0)).longValue();
    						double replicateTaskCount =0;
    						// Index 0 holds the timestamp, so task entries start at 1.
    						for (int i=1; i < currList.size(); i++) {
    							    String ddLine ="";
    								ArrayList dbList = (ArrayList) currList.get(i);
    								if (dbList !=null && dbList.size() >0) {
    									String tasktype = (String) dbList.get(0);
    									// Fields are read by fixed position 0 to 15. A shorter
    									// list or a wrong type throws, and the catch below then
    									// skips all remaining tasks.
    									boolean isReplContinuous = ((Boolean) dbList.get(1)).booleanValue();
    									String docSrc = (String) dbList.get(2);
    									long docsRead = ((Long) dbList.get(3)).longValue();
    									long docsWritten = ((Long) dbList.get(4)).longValue();
    									long docWriteFailures = ((Long) dbList.get(5)).longValue();
    									long progress = ((Long) dbList.get(6)).longValue();
    									String docTarget = (String) dbList.get(7);
    									String state = (String) dbList.get(8);
    									long checkpointed_source_seq = ((Long) dbList.get(9)).longValue();
    									long souce_seq = ((Long) dbList.get(10)).longValue();
    									String replicationId = (String) dbList.get(11);
    									String replicationDocId = (String) dbList.get(12);
    									long startedOnTime = ((Long) dbList.get(13)).longValue();
                                        String pid =  (String) dbList.get(14);
                                        long durationInMs =  ((Long) dbList.get(15)).longValue();
                                        long durationInSec = 0;
                                        // Integer division truncates, so 2500 ms becomes 2 s; a
                                        // duration of zero or less stays 0.
                                        if (durationInMs > 0)
                                        	durationInSec = durationInMs / 1000;
                                    
    									// getValue turns null or blank fields into "-".
    									// replicationDocId is concatenated directly, so a null one
    									// appears as "null".
    									ddLine = getValue(replicationId)+fieldSep+isReplContinuous+fieldSep+getValue(pid)+fieldSep+getValue(docTarget)+fieldSep+docsWritten+fieldSep+docWriteFailures+fieldSep+checkpointed_source_seq+fieldSep+replicationDocId+fieldSep+durationInSec;
            							     	repList.add(ddLine);						
									        printOut(METHOD +"ddLine "+ddLine);
     							        	  	// The count is cumulative: the row for the second
     							        	  	// task reports 2, not 1.
     							        	  	replicateTaskCount++;
    
									         // Each task gets its own two-value row (tasks counted
									         // so far, docsRead). In debug mode the row is only
									         // printed.
									         measureList = new ArrayList();
								             measureList.add(new Double(replicateTaskCount));
								             measureList.add(new Double(docsRead));
									         if ( ! debugMode ) addNewMeasure(measureList);
									         printOut(METHOD +" measurelist "+measureList);
								    	}			
    							}
    					
                    }
						
												
				}
				else{
					// No "Active_task_metrics" key is treated as no replication, so every measure
					// is reported as 0.
					ArrayList tmplist = new ArrayList();
					for (int i = 0; i < measureCount; i++)
					{
						tmplist.add(new Double(0));
					}
					putInfoMessageToLogfile(METHOD +" No Replication activity is running");
					addNewMeasure(tmplist);
					return;
				}
			}

		}				
		catch (Exception e)
		{
			e.printStackTrace();
			// Lines already added to repList before the failure stay there for the upload.
			putErrorMessageToLogfile(METHOD +" Exception while uploading targetHost:"+reportingName+":"+targetHost+":"+portNo+ e.toString());
		}

	}
	
	public String formatTimeUnit(long millis) {
		String ret="";
		// 3723000 ms gives hours 1, minutes 2, seconds 3, so "1:2:3". Parts are not zero-padded
		// and hours do not wrap at 24.
		long second = (millis / 1000) % 60;
		long minute = (millis / (1000 * 60)) % 60;
		long hour = (millis / (1000 * 60 * 60));

		StringBuffer stringbuf=new StringBuffer();
		stringbuf.append(hour+":");
		stringbuf.append(minute+":");
		stringbuf.append(second);
		String time= stringbuf.toString();
		System.out.println("formatted: "+time);

		return time;
	}
	
	@Override
	public void freeTest() {
		// Fresh list so the next upload does not repeat lines from earlier runs.
		repList = new ArrayList();
	}
	 
	@Override
	public void computeMeasures(Hashtable mdata) {
		
		// Passes false so task rows reach addNewMeasure.
		debugComputeMeasures(mdata,false);
	}
	
	@Override
	public String getValue(String val) {
		String ret="";
		// Null or whitespace-only values become "-" so detail-line fields are never empty; other
		// values are trimmed.
		if (val == null || val.trim().length() ==0) 
		{
			ret ="-";
		}
		else {
			ret = val.trim();
		}
		return ret;
	}

		
	
	public static void main(String[] args) {
		// Loops with no pause. dryRun stops the per-task rows, but the -1 and 0 fallback rows are
		// still added.
		boolean dryRun=true;
		CouchDBReplTest couchdbReplTest = new CouchDBReplTest(args);
		int loop=0;
		while(true) {
			loop++;
			couchdbReplTest.debugComputeMeasures(new Hashtable(),dryRun);
		}
	}

}
