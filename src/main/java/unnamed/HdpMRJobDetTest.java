/*
 * Turns the MapReduce job list returned by a Hadoop job history server into per-user measure rows,
 * a Summary row and drill-down tables. computeMeasures takes the raw listing from the base class
 * data, getJobHistServData keeps only jobs that finished after the previous run's latest finish
 * time and groups them by user, and each kept job is then extended with seven values built from
 * the history server's counters REST endpoint. Per user, getAllJobDetailedMeasures counts job
 * states, getSortedList totals elapsed seconds, and four getMax...AndGenDD methods pick the
 * largest counter-derived values while filling drill-down hashtables. The first run only sets the
 * finish-time watermark and reports -5 placeholders, and most drill-down tables keep their rows
 * across runs until freeTest replaces them.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpMRJobDetTest extends HadoopBase
{

	//used variables and their description
	private boolean isFirstTime = true;
	/**
	 * Finish-time watermark in epoch milliseconds: the largest job finishTime seen by the last
	 * successful getJobHistServData pass. Jobs whose finishTime is not above it are skipped on the
	 * next run, so each finished job is reported once.
	 */
	private long prevMostJobFinishTime = 0;
	private String reportMgrTime = new String("");
	/**
	 * Chooses how the drill-down time columns are formatted. It starts true and nothing in this
	 * class assigns it, so the dateInfo rebasing branch in every drill-down builder is the one
	 * that runs.
	 */
	private boolean isReportMgrTime = true;
	private static String fieldSep = new String("");  //This is field separator for drill down to work properly
	/**
	 * Lock object for the one-time load of the static fieldSep, shared by every instance in the
	 * JVM.
	 */
	private static String sync0 = new String("x");
	/**
	 * Per-user drill-down rows for jobs in the FAILED, ERROR, KILLED and KILL_WAIT states, filled
	 * by getAllJobDetailedMeasures. Each value is an ArrayList of separator-joined strings; rows
	 * accumulate across runs, and once a list holds ddRowCount rows the next row replaces it with
	 * a fresh one-row list.
	 */
	public  Hashtable failedMRJobDDHash = new Hashtable();
	public  Hashtable errorMRJobDDHash = new Hashtable();
	public  Hashtable killedMRJobDDHash = new Hashtable();
	public  Hashtable killedWaitMRJobDDHash = new Hashtable();
	public  Hashtable mapReduceStDDHash = new Hashtable();  // Root drill down for processing time, user id is key and DD ArrayList is value
	/**
	 * Unlike the failed/killed lists, this and the next three tables stop accepting rows once a
	 * user's list reaches ddRowCount, and they are only emptied by freeTest.
	 */
	public  Hashtable mapReduceProcTimeDDHash = new Hashtable(); //Gives map/reduce processing time DD
	public  Hashtable gcPctDDHash = new Hashtable(); //Gives GC percentage DD
	public  Hashtable mapReduceInputRecDDHash = new Hashtable(); //Gives reduce input records DD
	public  Hashtable spillRecordDDHash = new Hashtable(); //Gives spilled records DD
	/**
	 * Upper bound on drill-down rows per user and per table, read from the dd_row_count parameter
	 * in the constructor.
	 */
	private int ddRowCount = 10;
	/**
	 * Shared formatter used by the drill-down builders to rebase job timestamps with egetUTCDate
	 * and turn them into display strings with egetDate.
	 */
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();


	
    //============================= Constructor
    /**
    * @param args command line parameters
    * */
    public HdpMRJobDetTest(String[] args)
    {
        super(args);
        // dd_row_count is optional: a missing or non-numeric value makes parseInt throw, and the
        // catch falls back to 10 rows.
        String value = getValueForParam("dd_row_count");
        try {
			ddRowCount = Integer.parseInt(value);
		} catch (Exception e1) {
			ddRowCount = 10;
		}
    	 // The separator is static and an empty value marks it as not yet loaded; the check is
    	 // repeated inside the sync0 block so that two instances constructed at once load it a
    	 // single time.
    	 if(fieldSep.length() == 0)
         {
             synchronized(sync0)
             {
                 if(fieldSep.length() == 0)
                     fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
             }
         }
		 // Sets the base-class flag so the drill-down rows built here are collected for agentless
		 // monitoring as well.
		 this.needAgentlessDD = true;
    }

    /**
     * Runs one polling cycle and reports its results through addNewMeasure. The first call only
     * establishes the watermark and reports measureCount placeholder values; later calls report
     * one row per user with new finished jobs plus a Summary row. Every user row carries 15
     * values: nine state counts, average and slowest elapsed seconds, then the four counter maxima
     * (or four -5 placeholders). Any exception is printed and written to the error log, so a
     * failed cycle reports nothing rather than propagating.
     */
    @Override
    public void computeMeasures(Hashtable measures)
	 {
	      try
	      {
	    	  String logMethodName = "[computeMeasures] : ";
	    	 
	    	  collectHadoopMetrics();
	    	
	    	  // getData comes from the base class after collectHadoopMetrics; it is expected to
	    	  // carry the raw jobs JSON under JobHistServerResponse and the server address under
	    	  // JobHistServAddress. Without the response key the cycle ends with no measures.
	    	  Hashtable jobHistServHash = this.getData();
	    	  System.out.println(entity+"::jobHistServHash::"+jobHistServHash);
	    	  if (jobHistServHash == null || jobHistServHash.size() == 0)
		    		return ; 
	  		
	    	  if (jobHistServHash != null && jobHistServHash.size() > 0) {
	    		  
	    	  if (!jobHistServHash.containsKey("JobHistServerResponse")) {
	    		  
	    		 return ; 
	    	  }
	    	  else  {
	    		
	    		String jobHistServResponseStr = (String)jobHistServHash.get("JobHistServerResponse");
	    		
	    		String jobHistServAddressStr = (String)jobHistServHash.get("JobHistServAddress");
	    	
	    		System.out.println(entity+"::jobHistServAddress::"+jobHistServAddressStr);
	    		// Must run before isFirstTime is cleared below: while the flag is still true,
	    		// getJobHistServData only records the newest finish time and returns no jobs,
	    		// which is what makes the first cycle a baseline.
	    		Hashtable jobHistServerHt = getJobHistServData(jobHistServResponseStr);
	    		if(this.isFirstTime) {
    		  
    				/*
    				 * For first time no datapoints will be added, so we will use next runtime as 
    				 * reference.
    				 */
	    			ArrayList initValAl  = new ArrayList();
	    			// One -5.0 per configured measure marks the first cycle's values as
	    			// unavailable rather than zero.
	    			for (int i =0; i < this.measureCount; i++)
	    			{
				    	Double valIni = new Double(-5.0);
				    	initValAl.add(valIni);
	    			}
	    			this.addNewMeasure(initValAl);
	    			this.isFirstTime = false;
    			}
	    		else
	    		{
	    			System.out.println("isFirstTime::"+this.isFirstTime);
	    			// Summary accumulators for the nine state counts; they add up each user's list
	    			// from getAllJobDetailedMeasures, so a user whose list is null contributes
	    			// nothing.
	    			double summaryTotalMR = 0.0;
	    			double summaryNewMR = 0.0;
	    			double summaryInitedMR = 0.0;
	    			double summaryRunningMR = 0.0;
	    			double summarySucceededMR = 0.0;
	    			double summaryFailedMR = 0.0;
	    			double summaryKillWaitMR = 0.0;
	    			double summaryKilledMR = 0.0;
	    			double summaryErrorMR = 0.0;
	    			 
	    			
	    			if(jobHistServerHt != null && jobHistServerHt.size() > 0)
		    			{
		    			
		    				// userMapReduceListHt maps user to the jobs that received counter data
		    				// (each a 19-element list); userMeasureListHt maps user to the measure
		    				// list under construction, so the second loop below can find and
		    				// finish it.
		    				Hashtable userMapReduceListHt  = new Hashtable();
		    			
		    				Hashtable userMeasureListHt = new Hashtable();
		    				Enumeration jobHistSerKeys = jobHistServerHt.keys();
		    				while(jobHistSerKeys.hasMoreElements())	{
		    					
		    					
		    					String userInfo = (String)jobHistSerKeys.nextElement();
		    					System.out.println(entity +" ::INFO::"+userInfo);
		    					ArrayList userJobDetList = (ArrayList) jobHistServerHt.get(userInfo);
		    					
		    					/*	Job item list order is
		    					 *	0 jobId, 1 jobName, 2 queue, 3 submitTime, 4 startTime (ms), 5 finishTime (ms),
		    					 *	6 processTime (ms), 7 state, 8 mapsTotal, 9 mapsCompleted, 10 reducesTotal, 11 reducesCompleted
		    					 */
		    						System.out.println(entity + " ::userJobDetList::"+userJobDetList);
			    					// Users with a null or empty job list are skipped entirely and
			    					// get no row.
			    					if(userJobDetList != null && userJobDetList.size() != 0)
			    					{
			    						ArrayList measureValList;
			    						
			    						ArrayList mapReduceDetDataList;
			    						for(int i = 0; i < userJobDetList.size(); i++ )
			    						{
			    							// The try is per job, so a failing counter request or
			    							// a cast error drops only that job from the counter
			    							// tables while the remaining jobs and the state counts
			    							// still go ahead.
			    							try
			    							{
				    							ArrayList jobItemList     = (ArrayList) userJobDetList.get(i);
				    							if(jobItemList != null && jobItemList.size() != 0)
				    							{    		
				    								//get Map Reduce details as it will give the GC procesing time
								    				mapReduceDetDataList = getMapReduceDetails((String)jobItemList.get(0), jobHistServAddressStr);
								    				// getMapReduceDetails returns seven values, or null
								    				// or an empty list when the counters could not be
								    				// read. Appending them turns the 12-element job list
								    				// into 19 elements: index 12 map milliseconds, 13
								    				// reduce milliseconds, 14 map/reduce ratio, 15 GC
								    				// milliseconds, 16 GC fraction, 17 reduce input
								    				// records, 18 spilled records.
								    				if(mapReduceDetDataList != null && mapReduceDetDataList.size() > 0) {
								    					for(int mrDet = 0; mrDet < mapReduceDetDataList.size()  ; mrDet++) {
								    						double mrDetVal = ((Double)mapReduceDetDataList.get(mrDet)).doubleValue() ;
								    						jobItemList.add(new Double(mrDetVal));
								    					}
								    				
								    			
								    				if(userMapReduceListHt != null && userMapReduceListHt.size() > 0) {
								    					if(userMapReduceListHt.containsKey(userInfo)) {
								    				        //We have to update list
								    				        ArrayList mapReduceItemListAl = (ArrayList)userMapReduceListHt.get(userInfo);
								    				        mapReduceItemListAl.add(jobItemList);
								    				        userMapReduceListHt.put(userInfo, mapReduceItemListAl);
								    				      }
								    				      else {
								    				        ArrayList mapReduceItemListAl = new ArrayList();				    				        
								    				        mapReduceItemListAl.add(jobItemList);			    				        
								    				        userMapReduceListHt.put(userInfo, mapReduceItemListAl);
								    				      }
								    					}
								    				else {
								    					ArrayList mapReduceItemListAl = new ArrayList();				    				        
							    				        mapReduceItemListAl.add(jobItemList);			    				        
							    				        userMapReduceListHt.put(userInfo, mapReduceItemListAl);
								    					
								    				}
								    			}
							    			}
							    			
			    							}catch(Exception e)
			    							{
			    								e.printStackTrace();
			    							
			    							}
							    		}
		    							
						    			// Counts by state and fills the failed/killed/error
						    			// drill-downs. A null result (exception inside) leaves
						    			// this user with no row and no share of the summary.
						    			measureValList = getAllJobDetailedMeasures(userInfo, userJobDetList);
						    			
						    			double avgEfficiency    = 0.0;
						    			double worstEfficiency = 0.0;
						    			double bestEfficiency   = 0.0;
						    			//get the user wise sorted list
						    			ArrayList userSortedAl = new ArrayList();
						    			// Returns [total elapsed seconds, largest elapsed
						    			// seconds], or null on failure, which is reported as -1
						    			// for both average and slowest.
						    			userSortedAl = getSortedList(userInfo, userJobDetList);
						    			double totalTimeTaken = 0.0;
						    			double slowestMapReduceTime = 0.0;
						    			int userLen = userJobDetList.size();
						    			if(userSortedAl != null && userSortedAl.size() > 0) {
						    				
						    				totalTimeTaken       = ((Double)userSortedAl.get(0)).doubleValue();
						    				slowestMapReduceTime = ((Double)userSortedAl.get(1)).doubleValue();
						    				if(totalTimeTaken > 0) {
						    					// Average seconds per job over every job of the
						    					// user. For example jobs of 30, 60 and 90 seconds
						    					// give a total of 180 and an average of 60, with 90
						    					// as the slowest. A total of 0 leaves the average at
						    					// 0.
						    					avgEfficiency = totalTimeTaken/userLen;
						    				} 
						    			}
						    			else
						    			{ //There is no details
						    				avgEfficiency = -1;
							    			slowestMapReduceTime = -1;
						    			}

			    						System.out.println(entity + "::measureValList::"+measureValList);
								
							    			if(measureValList != null && measureValList.size() > 0) {
								    				
								    				// Index order here follows
								    				// getAllJobDetailedMeasures: 0 total, 1 NEW, 2
								    				// INITED, 3 RUNNING, 4 SUCCEEDED, 5 FAILED, 6
								    				// KILL_WAIT, 7 KILLED, 8 ERROR.
								    				summaryTotalMR += ((Double)measureValList.get(0)).doubleValue();
								    				summaryNewMR     += ((Double)measureValList.get(1)).doubleValue();
								    				summaryInitedMR += ((Double)measureValList.get(2)).doubleValue();
								    				summaryRunningMR += ((Double)measureValList.get(3)).doubleValue();
								    				summarySucceededMR += ((Double)measureValList.get(4)).doubleValue();
								    				summaryFailedMR += ((Double)measureValList.get(5)).doubleValue();
								    				summaryKillWaitMR += ((Double)measureValList.get(6)).doubleValue();
								    				summaryKilledMR += ((Double)measureValList.get(7)).doubleValue();
								    				summaryErrorMR +=  ((Double)measureValList.get(8)).doubleValue();
								    				
								    				//Add all new values and store them
								    				measureValList.add(new Double(avgEfficiency ));
								    				measureValList.add(new Double(slowestMapReduceTime ));
								    				
								    				// The list is stored by reference, so the four
								    				// counter maxima appended in the loop below land in
								    				// this same list before it is reported.
								    				userMeasureListHt.put(userInfo, measureValList);
								    				// A user with no counter data gets its row here, with the
								    				// four counter maxima at -5 (unavailable).
								    				if(!userMapReduceListHt.containsKey(userInfo)) {
								    					measureValList.add(new Double(-5.0));
								    					measureValList.add(new Double(-5.0));
								    					measureValList.add(new Double(-5.0));
								    					measureValList.add(new Double(-5.0));
								    					addNewMeasure(userInfo, measureValList);
								    				}
								    				
							    			}
								                
			    					}
							}
		    			
		    		
		    		// Second pass: for each user with counter data, the four builders each sort
		    		// the user's jobs, fill their drill-down table and return the largest value of
		    		// their column.
		    		if(userMapReduceListHt != null && userMapReduceListHt.size() > 0) {
		    			//We have to sort individually based on the user information.
		    			
		    			Enumeration userMapReduceItemKeys = userMapReduceListHt.keys();
		    			while(userMapReduceItemKeys.hasMoreElements()) {
		    				
		    				// Sort keys handed to the four builders; each builder reads the value
		    				// it reports directly from its own fixed index of the 19-element job
		    				// list.
		    				int procTimeIdx = 15; // This index for processing time
		    				int gcTimeIdx = 17 ; //GC pct time index
		    				int redInpRecIdx = 18; // Reduced Input Index
		    				int spilledRecIdx = 19; // Spilled Record Index
		    				double maxProcessingTimePct = 0.0;
		    				double maxGcPctVal = 0.0;
		    				double reductInpRecCnt = 0.0;
		    				double spillRecCnt = 0.0;
		    				String userId = (String)userMapReduceItemKeys.nextElement();
		    				ArrayList userMapReduceItemList = (ArrayList)userMapReduceListHt.get(userId);
		    				
		    				maxProcessingTimePct   = getMaxMapReduceProcTimeAndGenDD(userId, userMapReduceItemList, procTimeIdx);
		    				maxGcPctVal   = getMaxGcPctAndGenDD(userId, userMapReduceItemList, gcTimeIdx);
		    				reductInpRecCnt   = getMaxReduceInputRecordAndGenDD(userId, userMapReduceItemList, redInpRecIdx);
		    				spillRecCnt   = getMaxSpillRecordAndGenDD(userId, userMapReduceItemList, spilledRecIdx);
		    				
		    				// Only a user that also has a measure list gets a row; the four
		    				// appends bring it from 11 to 15 values, matching the width of the
		    				// no-counter path.
		    				if(userMeasureListHt != null && userMeasureListHt.size() > 0) {
		    					if(userMeasureListHt.containsKey(userId)) {
		    						ArrayList existingMeasuresAl = (ArrayList)userMeasureListHt.get(userId);
		    						existingMeasuresAl.add(new Double(maxProcessingTimePct));
		    						existingMeasuresAl.add(new Double(maxGcPctVal));
		    						existingMeasuresAl.add(new Double(reductInpRecCnt));
		    						existingMeasuresAl.add(new Double(spillRecCnt));
		    						System.out.println(entity + "::userInfo::"+userId + " ::measureList::"+existingMeasuresAl);
		    						addNewMeasure(userId, existingMeasuresAl);
		    						
		    					}
		    				}
		    			}
		    			
		    			}
		    			}
		    			
		    			// These are the summary measures
		    			ArrayList summaryMeasures = new ArrayList();
		    			// The Summary row carries the nine summed state counts, and -5 in the six
		    			// per-user-only positions (average, slowest and the four counter maxima)
		    			// so it has the same 15-value width.
		    			summaryMeasures.add(new Double(summaryTotalMR));
		    			summaryMeasures.add(new Double(summaryNewMR));
		    			summaryMeasures.add(new Double(summaryInitedMR));
		    			summaryMeasures.add(new Double(summaryRunningMR));
		    			summaryMeasures.add(new Double(summarySucceededMR));
		    			summaryMeasures.add(new Double(summaryFailedMR));
		    			summaryMeasures.add(new Double(summaryKillWaitMR));
		    			summaryMeasures.add(new Double(summaryKilledMR));
		    			summaryMeasures.add(new Double(summaryErrorMR));
		    			summaryMeasures.add(new Double(-5.0));
		    			summaryMeasures.add(new Double(-5.0));
		    			summaryMeasures.add(new Double(-5.0));
		    			summaryMeasures.add(new Double(-5.0));
		    			summaryMeasures.add(new Double(-5.0));
		    			summaryMeasures.add(new Double(-5.0));
		    			
		    			addNewMeasure("Summary", summaryMeasures);
	    		}
	    	  }
	    		}
	    	  
    }
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	     	  // Logs the entity together with target host, reporting name and port so that a
	     	  // failing cycle can be traced to its server.
	     	  logToErrorFile("Error :", this.entity+" computeMeasures targetHost :"+ targetHost + " reportingName :" + reportingName+ " Port :"+portNo, e.toString());
	     		}
	 }
	
	//Generate single list for all the measure value details
			private ArrayList getMapReduceDetails(String jobId, String jobHistServAddressStr) {

				// Fetches one job's counters and returns seven doubles in a fixed order: map ms,
				// reduce ms, map/reduce ratio, GC ms, GC fraction, reduce input records, spilled
				// records. It returns null for an empty response; on a parse or cast failure the
				// exception is printed and the list comes back empty, which the caller treats as
				// no counter data.
				ArrayList mapReduceValAl = new ArrayList(); //These are important measure values that only we need
				try {
			    		// Relative path of the history server's job counters REST resource;
			    		// getJSONDataFromURL combines it with the address taken from the job
			    		// listing response.
			    		String jobCounterRestUrl = "ws/v1/history/mapreduce/jobs/"+jobId+"/counters";
			    		System.out.println("restUrl::"+jobCounterRestUrl);
			    		String jobCounterRespString = getJSONDataFromURL(jobCounterRestUrl, jobHistServAddressStr, this.userNameNN);
			    		
			    		System.out.println(entity + " ::Mapreduce jobCounterRespString::"+jobCounterRespString);
						
			    		String logMethodName = "[getMapReduceDetails]";
			    		
			    		if (jobCounterRespString == null || jobCounterRespString.trim().length() == 0)
			    		{
					 	   logMessage = logMethodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
					 	   printOut(logMessage,debug);
					 	   putWarningMessageToLogfile(logMessage);
					 	   logMessage = "";
					 	   return null;
			    		}
			    		
						 
						 // The response nests the groups as jobCounters.counterGroup[], each with
						 // a counterGroupName and a counter[] of name/totalCounterValue pairs. A
						 // missing level throws and ends up in the catch below.
						 JSONObject jsonObject = (JSONObject) new JSONParser().parse(jobCounterRespString);
					        JSONObject  jsonObject1 = (JSONObject) jsonObject.get("jobCounters");
					        JSONArray mybeans = (JSONArray) jsonObject1.get("counterGroup");
					        
					       JSONObject jsonData = null;
					       Object jsonO = null;
					       int mybeanLen = mybeans.size();
					        String counterGroupNameStr = "";
					        double totalTimeSpentByAllMaps = 0.0;
					        double totalTimeSpentByAllReduces = 0.0;
					        double gcTimeMillis = 0.0;
					        double redInpRecCnt = 0.0;
					        double spillRecCnt = 0.0;
					        double mapProcTime = 0.0;
					        double mapVCoresMillis = 0.0;
					        double gcPctVal = 0.0;
					        
					        for (int i= 0; i < mybeanLen; i++){
					        	jsonO = mybeans.get(i);
					        	jsonData = (JSONObject) jsonO;
					        	
					        	counterGroupNameStr = getValueFromJSONObject(jsonData, "counterGroupName");
					        	Object counterMapReduceO = jsonData.get("counter");
					        	JSONArray counterMapReduceJA = (JSONArray) counterMapReduceO;
					        	Object counterMapReduceJAO = null;
					        	String mapReduceCtrNameStr = "";
					        	double mapReduceCtrValD = 0.0;
					        	//for job counters
					        	if(counterGroupNameStr.equalsIgnoreCase("org.apache.hadoop.mapreduce.JobCounter"))
					        	{
					        		// Within the JobCounter group only MILLIS_MAPS and
					        		// MILLIS_REDUCES are read; any counter not found keeps its 0.0
					        		// default.
					        		for (int mapReduceCtrLen  = 0; mapReduceCtrLen < counterMapReduceJA.size(); mapReduceCtrLen++) {
					        			//List of counters with details
					        			JSONObject counterMapReduceJAOJO = (JSONObject)counterMapReduceJA.get(mapReduceCtrLen);
					        			mapReduceCtrNameStr = getValueFromJSONObject(counterMapReduceJAOJO, "name");
					        			//These are the expected measures from hadoop side
					        			if(mapReduceCtrNameStr.equalsIgnoreCase("MILLIS_MAPS") || mapReduceCtrNameStr.equalsIgnoreCase("MILLIS_REDUCES")) 
					        			{
						        			mapReduceCtrValD = getDoubleValue(getValueFromJSONObject(counterMapReduceJAOJO, "totalCounterValue"));
							        		if(mapReduceCtrNameStr.equalsIgnoreCase("MILLIS_MAPS")) {
							        			//total time spent by all maps (ms)
							        			totalTimeSpentByAllMaps = mapReduceCtrValD;
							        		}
							        		else if(mapReduceCtrNameStr.equalsIgnoreCase("MILLIS_REDUCES")) {
							        			totalTimeSpentByAllReduces = mapReduceCtrValD;
							        		}
					        			}
							        	}
						        	}
					        	else if(counterGroupNameStr.equalsIgnoreCase("org.apache.hadoop.mapreduce.TaskCounter"))
					        	{
					        		// Within the TaskCounter group only GC time, reduce input
					        		// records and spilled records are read; names are compared
					        		// without regard to case.
					        		for (int mapReduceCtrLen = 0; mapReduceCtrLen < counterMapReduceJA.size(); mapReduceCtrLen++) {
					        			//List of counters with details
					        			JSONObject counterMapReduceJAOJO = (JSONObject)counterMapReduceJA.get(mapReduceCtrLen);
					        			mapReduceCtrNameStr = getValueFromJSONObject(counterMapReduceJAOJO, "name");
					        			//These are the expected measures from hadoop side
					        			if(mapReduceCtrNameStr.equalsIgnoreCase("GC_TIME_MILLIS") || mapReduceCtrNameStr.equalsIgnoreCase("REDUCE_INPUT_RECORDS") || mapReduceCtrNameStr.equalsIgnoreCase("SPILLED_RECORDS") ) 
					        			{
						        			mapReduceCtrValD = getDoubleValue(getValueFromJSONObject(counterMapReduceJAOJO, "totalCounterValue"));
							        		if(mapReduceCtrNameStr.equalsIgnoreCase("GC_TIME_MILLIS")) {
							        			//GC time (ms)
							        			gcTimeMillis  = mapReduceCtrValD;
							        		}
							        		else if(mapReduceCtrNameStr.equalsIgnoreCase("REDUCE_INPUT_RECORDS")) {
							        			redInpRecCnt = mapReduceCtrValD;
							        		}
							        		else if(mapReduceCtrNameStr.equalsIgnoreCase("SPILLED_RECORDS")) {
							        			spillRecCnt = mapReduceCtrValD;
							        		}
					        			}
							        	}
					        	}
					        }
					        
			        		// Ratio of total map time to total reduce time, left at 0 when there
			        		// is no reduce time. For example 3000 ms of maps and 1500 ms of
			        		// reduces give 2.0.
			        		if(totalTimeSpentByAllReduces > 0) {
			        			mapProcTime = totalTimeSpentByAllMaps/totalTimeSpentByAllReduces;
			        		}
			        		
			        		// GC time as a fraction of all map and reduce time: 450 ms of GC over
			        		// 3000 + 1500 ms gives 0.1. With both totals 0 the double division
			        		// yields NaN, or Infinity if GC time is positive, instead of throwing.
			        		gcPctVal = gcTimeMillis/(totalTimeSpentByAllMaps+totalTimeSpentByAllReduces);
			        	
				        	// The order of these seven appends fixes the indices 12 to 18 that
				        	// every getMax...AndGenDD method reads after computeMeasures appends
				        	// them to a job.
				        	mapReduceValAl.add(new Double(totalTimeSpentByAllMaps));
				        	mapReduceValAl.add(new Double(totalTimeSpentByAllReduces));
				        	mapReduceValAl.add(new Double(mapProcTime));
				        	mapReduceValAl.add(new Double(gcTimeMillis));
				        	mapReduceValAl.add(new Double(gcPctVal));
				        	mapReduceValAl.add(new Double(redInpRecCnt));
				        	mapReduceValAl.add(new Double(spillRecCnt));
		   
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				//This is to store AL of all details and later on we sort either by processing time or by GC Pct or reduce record counts or spill record counts
				System.out.println(jobId+":alMapRedList:"+mapReduceValAl);
				return mapReduceValAl;		
		}
			/**
			 * Walks one user's 12-element job lists in the order EgSorter returns, summing elapsed
			 * seconds and tracking the largest, and stores drill-down rows for the first
			 * ddRowCount of them in mapReduceStDDHash. Returns [total seconds, maximum seconds];
			 * an exception returns null instead.
			 */
			private ArrayList getSortedList(String userId, ArrayList userJobDetList) {
				
				ArrayList tempAl = new ArrayList();
				int sortIdx = 7;
				double totalTimeTaken = 0;
				double maxProcessTime = 0.0;

				
				try {
					
    				if(userJobDetList != null && userJobDetList.size() > 0) {
    					
    					// The sorted copy only fixes the order of drill-down rows; the total and
    					// maximum are the same in any order.
    					EgSorter objEgSorter = new EgSorter(userJobDetList, 12);
    					ArrayList  sortedVectorByTimeElapsed = (ArrayList)objEgSorter.sort(sortIdx, "Double", "desc");
    					String jobIdStr = "", jobNameStr = "", queueNameStr = "", submitTimeStr = "", startTimeStr = "", finishTimeStr = "", stateStr = "";
    					double elapsedTimeInSecsD = 0.0;
    					ArrayList finalDDAL = new ArrayList();
    					ArrayList finalJobItemAl = null;
    					String ddVal = "";
    					for(int i = 0 ; i < sortedVectorByTimeElapsed.size(); i++) {
    						finalJobItemAl = (ArrayList)sortedVectorByTimeElapsed.get(i);
    						//This is in milliseconds, so dividing with 1000 to get seconds. 
    						elapsedTimeInSecsD = ((Double)finalJobItemAl.get(6)).doubleValue();
    						// Only positive values are divided, so a 0 elapsed time passes through
    						// unchanged; 45000 ms becomes 45.0 s.
    						if(elapsedTimeInSecsD > 0) {
    							elapsedTimeInSecsD = elapsedTimeInSecsD/1000;
    						}
    						//Trace total Time
    						totalTimeTaken += elapsedTimeInSecsD;
    						//Get max process time
    						if(elapsedTimeInSecsD > maxProcessTime) {
    							maxProcessTime = elapsedTimeInSecsD;
    						}
    						
    						
    						// Totals cover every job, but only the first ddRowCount sorted jobs
    						// produce a drill-down row.
    						if(i < ddRowCount) {
    					         jobIdStr = (String)finalJobItemAl.get(0);     	
        					 	 jobNameStr = (String)finalJobItemAl.get(1); 
        					 	 queueNameStr = (String)finalJobItemAl.get(2); 
        					 	 submitTimeStr = (String)finalJobItemAl.get(3); 
        					 	 startTimeStr = (String)finalJobItemAl.get(4);   
        					 	 finishTimeStr = (String)finalJobItemAl.get(5);
        					 	 stateStr = (String)finalJobItemAl.get(7);
        					 	 //This comes as string need to convert to long for proper conversion
        					 	 
						       	  long startTimeLong  = System.currentTimeMillis();
						       	  long startMillis = 0;
						       	  long submitMillis = 0;
						       	  long finishMillis = 0;
						       	  String startTimeValStr = "";
						       	  String endTimeValStr   = "";
						       	  String recvTimeDDStr = "";
	
	           	    			// Each timestamp is turned into its age relative to the local
	           	    			// clock and then subtracted from dateInfo.egetUTCDate(). For
	           	    			// example with the local clock at 1,000,000 and a start of 940,000
	           	    			// the age is 60,000, and if egetUTCDate gives 5,000,000 the
	           	    			// formatted time is 4,940,000. Long.parseLong throws on a
	           	    			// non-numeric time string, which ends the method through the catch
	           	    			// and returns null.
	           	    			if(this.isReportMgrTime)
	           	    			{	 
	           	    					startMillis = Long.parseLong(startTimeStr);
	           	    					submitMillis = Long.parseLong(submitTimeStr);
	           	    					finishMillis = Long.parseLong(finishTimeStr);
	           	    						startMillis = startTimeLong  - startMillis;
	           	    						submitMillis = startTimeLong  - submitMillis;
	           	    						finishMillis = startTimeLong  - finishMillis;
	           	    						startMillis = dateInfo.egetUTCDate() - startMillis;
	           	    						submitMillis = dateInfo.egetUTCDate() - submitMillis;
	           	    						finishMillis = dateInfo.egetUTCDate() - finishMillis;
	           	    						startTimeValStr = dateInfo.egetDate(startMillis);  //Job start time
	           	    						// The variable names do not match their contents here:
	           	    						// endTimeValStr carries the submit time and
	           	    						// recvTimeDDStr the finish time, and the assignments
	           	    						// below put each into the matching column.
	           	    						endTimeValStr = dateInfo.egetDate(submitMillis);  //Submit time
	           	    						recvTimeDDStr = dateInfo.egetDate(finishMillis);  //Finish time

	           	    			}
	           	    			else
	           	    			{
	           	    					// Without rebasing, the epoch milliseconds are formatted
	           	    					// directly with the base class EG_SDF formatter.
	           	    					startMillis = Long.parseLong(startTimeStr);
	           	    					submitMillis = Long.parseLong(submitTimeStr);
	           	    					finishMillis = Long.parseLong(finishTimeStr);
	           	    					Date startTimeDate = new java.util.Date(startMillis);
	           	    					startTimeValStr = this.EG_SDF.format(startTimeDate);
	           	    					Date submitTimeDate = new java.util.Date(submitMillis);
	           	    					endTimeValStr = this.EG_SDF.format(submitTimeDate);
	           	    					Date finishTimeDate = new java.util.Date(finishMillis);
	           	    					recvTimeDDStr = this.EG_SDF.format(finishTimeDate);
	           	    			}
	
						        			jobIdStr = getValue(jobIdStr);
								       	 	jobNameStr      = getValue(jobNameStr);
								       	 finishTimeStr      = getValue(recvTimeDDStr);
								    	 queueNameStr = getValue(queueNameStr);
								    	 submitTimeStr = getValue(endTimeValStr);
								    	 startTimeStr = getValue(startTimeValStr);
								    	 stateStr = getValue(stateStr);
								    	 // Every drill-down row in this class has 15 fields joined
								    	 // by fieldSep: job id, name, queue, submit, start,
								    	 // finish, elapsed seconds, state, then seven detail
								    	 // slots. Slots that a table does not use are filled with
								    	 // "-" so all tables keep the same column positions.
								    	 ddVal = jobIdStr + fieldSep + jobNameStr + fieldSep + queueNameStr + fieldSep + submitTimeStr + fieldSep + startTimeStr + fieldSep + finishTimeStr + fieldSep + elapsedTimeInSecsD + fieldSep + stateStr + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
								    	 System.out.println(entity +" ::user::"+userId + " :ddLine" + ddVal);
								    	 
								    	 
								    	 finalDDAL.add(ddVal);  	    		   	 
       					 
    						}
    					} //For loop for processing items row wise
    					// put replaces this user's previous list, so unlike the other drill-down
    					// tables this one shows only the latest run's jobs.
    					this.mapReduceStDDHash.put(userId, finalDDAL);  //userId and drilldown Details
    				}
					
				}
				catch(Exception e) {
	    			e.printStackTrace();
	    			return null;
	    		}

				// Reached after a normal pass and also when the job list is null or empty, in
				// which case it returns [0.0, 0.0].
				tempAl.add(new Double(totalTimeTaken));
				tempAl.add(new Double(maxProcessTime));
				return tempAl;
			}
			/**
			 * Returns the largest map/reduce time ratio among the user's jobs as a percentage, and
			 * adds a drill-down row to mapReduceProcTimeDDHash for each job whose percentage is
			 * positive. Expects the 19-element job lists built in computeMeasures; a shorter list
			 * makes a cast or index lookup throw, which stops the loop but still returns the
			 * maximum found so far.
			 */
			private double getMaxMapReduceProcTimeAndGenDD(String userId, ArrayList userJobDetList, int procTimeIdx) {
			
				double maxProcTimePct = 0.0;
				double maxProcTimeMilli = 0.0;
				try {
	
						EgSorter objEgSorter = new EgSorter(userJobDetList, 19);
						ArrayList sortedVectorByTimeElapsed = (ArrayList)objEgSorter.sort(procTimeIdx, "Double", "desc");
						String jobIdStr = "", jobNameStr = "", queueNameStr = "", submitTimeStr = "", startTimeStr = "", finishTimeStr = "", stateStr = "";
					     double procTimeElapsed = 0.0, mapsTotalD = 0.0, mapsCompleteD= 0.0, reducesTotalD = 0.0, reducesCompleteD = 0.0;
				    	 String ddVal = "";
				    	 ArrayList finalJobItemAl;
						for(int j = 0; j < sortedVectorByTimeElapsed.size(); j++) {
							
							finalJobItemAl = (ArrayList)sortedVectorByTimeElapsed.get(j);
							//This details is present in milliseconds
							procTimeElapsed = ((Double)finalJobItemAl.get(6)).doubleValue();
	
							if(procTimeElapsed > 0) {
								procTimeElapsed = procTimeElapsed/1000;
							}
	
							jobIdStr = (String)finalJobItemAl.get(0);     	
						 	jobNameStr = (String)finalJobItemAl.get(1); 
						 	queueNameStr = (String)finalJobItemAl.get(2); 
						 	submitTimeStr = (String)finalJobItemAl.get(3); 
						 	startTimeStr = (String)finalJobItemAl.get(4);   
						 	finishTimeStr = (String)finalJobItemAl.get(5);    		   
						 	stateStr = (String)finalJobItemAl.get(7);
						 	// Indices 12 and 13 hold the map and reduce millisecond totals
						 	// appended from the counters; index 14 is their ratio, scaled by 100
						 	// so a ratio of 2.0 is reported as 200.
						 	mapsTotalD         = ((Double)finalJobItemAl.get(12)).doubleValue();
						 	reducesTotalD         = ((Double)finalJobItemAl.get(13)).doubleValue();
						 	maxProcTimeMilli = ((Double)finalJobItemAl.get(14)).doubleValue()*100;
						 	
						 	if(maxProcTimeMilli > maxProcTimePct) {
	    						maxProcTimePct = maxProcTimeMilli; 	
	    					}
						 	// Jobs with no reduce time have a ratio of 0 and therefore get no
						 	// drill-down row, though they still took part in the maximum above.
						 	if(maxProcTimeMilli > 0) {
						 	long startTimeLong  = System.currentTimeMillis();
								       	  long startMillis=0, submitMillis = 0, finishMillis = 0;
								       	  String startTimeValStr = "";
								       	  String endTimeValStr   = "";
								       	  String recvTimeDDStr = "";
			           	    			if(this.isReportMgrTime)
			           	    			{	 
			           	    					// getLongValue, from the base class, is used here
			           	    					// instead of Long.parseLong, as in the other counter
			           	    					// builders.
			           	    					startMillis = this.getLongValue(startTimeStr);
			           	    					submitMillis = this.getLongValue(submitTimeStr);
			           	    					finishMillis = this.getLongValue(finishTimeStr);
		           	    						startMillis = startTimeLong  - startMillis;
													submitMillis = startTimeLong  - submitMillis;
													finishMillis = startTimeLong  - finishMillis;
													startMillis = dateInfo.egetUTCDate() - startMillis;
													submitMillis = dateInfo.egetUTCDate() - submitMillis;
													finishMillis = dateInfo.egetUTCDate() - finishMillis;
													startTimeValStr = dateInfo.egetDate(startMillis);  //Job start time
													endTimeValStr = dateInfo.egetDate(submitMillis);  //Submit time
													recvTimeDDStr = dateInfo.egetDate(finishMillis);  //Finish time
			           	    			}
			           	    			else
			           	    			{
			           	    					startMillis = this.getLongValue(startTimeStr);
			          	    					submitMillis = this.getLongValue(submitTimeStr);
			          	    					finishMillis = this.getLongValue(finishTimeStr);
			           	    					Date startTimeDate = new java.util.Date(startMillis);
			           	    					startTimeValStr = this.EG_SDF.format(startTimeDate);
			           	    					Date submitTimeDate = new java.util.Date(submitMillis);
			           	    					endTimeValStr = this.EG_SDF.format(submitTimeDate);
			           	    					Date finishTimeDate = new java.util.Date(finishMillis);
			           	    					recvTimeDDStr = this.EG_SDF.format(finishTimeDate);
			           	    			}
									jobIdStr = getValue(jobIdStr);
							       	 	jobNameStr      = getValue(jobNameStr);
							       	 	finishTimeStr      = getValue(recvTimeDDStr);
							    	 	queueNameStr = getValue(queueNameStr);
							    	 	submitTimeStr = getValue(endTimeValStr);
							    	 	startTimeStr = getValue(startTimeValStr);
							    	 	stateStr = getValue(stateStr);
							    	 	ddVal = "";
							    	 	
							    	 	// Fills detail slots 8 to 10 with map ms, reduce ms and
							    	 	// the percentage; the remaining four slots are "-".
							    	 	ddVal = jobIdStr + fieldSep + jobNameStr + fieldSep + queueNameStr + fieldSep + submitTimeStr + fieldSep + startTimeStr + fieldSep + finishTimeStr + fieldSep + procTimeElapsed + fieldSep + stateStr + fieldSep + mapsTotalD + fieldSep + reducesTotalD + fieldSep + maxProcTimeMilli + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							    	 	
							    	 	//Now check existence in the main hastable
									if(this.mapReduceProcTimeDDHash != null && this.mapReduceProcTimeDDHash.size() > 0) {
								      if(this.mapReduceProcTimeDDHash.containsKey(userId)) {
								        //We have to update list
								        ArrayList ddItemAl  = (ArrayList)this.mapReduceProcTimeDDHash.get(userId);
								        // A user's list takes rows only until it holds ddRowCount;
								        // later rows, in this run or later runs, are dropped until
								        // freeTest replaces the table.
								        if(ddItemAl.size() < ddRowCount) {
								        	ddItemAl.add(ddVal);
								        	this.mapReduceProcTimeDDHash.put(userId, ddItemAl);
								      }
								      }
								      else {
								        ArrayList ddItemAl = new ArrayList();				    				        
								        ddItemAl.add(ddVal);			    				        
								        this.mapReduceProcTimeDDHash.put(userId, ddItemAl);
								      }
									}
									else {
										ArrayList ddItemAl   = new ArrayList();				    				        
							    	 	ddItemAl.add(ddVal);			    				        
							    	 	this.mapReduceProcTimeDDHash.put(userId, ddItemAl);
									}
						 		} //End of if part
							   }  //end of for loop  
				}
				catch(Exception e) {
					e.printStackTrace();
				
				}
				//Return max value
		    			System.out.println(entity + " ::mapReduceProcTimeDDHash::" + mapReduceProcTimeDDHash);
				// 0.0 means no job had a positive ratio, including the case of an empty job list.
				return maxProcTimePct;			
		}
		
			
/**
 * Returns the largest GC fraction (index 16) among the user's jobs and adds a row to gcPctDDHash
 * for each job with a positive fraction. The value is reported as computed in getMapReduceDetails,
 * for example 0.1, not multiplied by 100. A NaN fraction never passes either comparison, so it
 * neither raises the maximum nor produces a row.
 */
private double getMaxGcPctAndGenDD(String userId, ArrayList userJobDetList, int gcPctIdx) {
			
				double maxGcPct = 0.0;
				try {
	
						EgSorter objEgSorter = new EgSorter(userJobDetList, 19);
						ArrayList sortedVectorByTimeElapsed = (ArrayList)objEgSorter.sort(gcPctIdx, "Double", "desc");
						String jobIdStr = "", jobNameStr = "", queueNameStr = "", submitTimeStr = "", startTimeStr = "", finishTimeStr = "", stateStr = "";
					     double procTimeElapsed = 0.0, mapsTotalD = 0.0, mapsCompleteD= 0.0, reducesTotalD = 0.0, reducesCompleteD = 0.0;
				    	 String ddVal = "";
				    	 ArrayList finalJobItemAl;
				    	 double maxGcTimeSpent = 0;
						for(int j = 0; j < sortedVectorByTimeElapsed.size(); j++) {
							
							finalJobItemAl = (ArrayList)sortedVectorByTimeElapsed.get(j);
							//This details is present in milliseconds
							procTimeElapsed = ((Double)finalJobItemAl.get(6)).doubleValue();
	
							if(procTimeElapsed > 0) {
								procTimeElapsed = procTimeElapsed/1000;
							}
	
							jobIdStr = (String)finalJobItemAl.get(0);     	
						 	jobNameStr = (String)finalJobItemAl.get(1); 
						 	queueNameStr = (String)finalJobItemAl.get(2); 
						 	submitTimeStr = (String)finalJobItemAl.get(3); 
						 	startTimeStr = (String)finalJobItemAl.get(4);   
						 	finishTimeStr = (String)finalJobItemAl.get(5);    		   
						 	stateStr = (String)finalJobItemAl.get(7);
						 	mapsTotalD         = ((Double)finalJobItemAl.get(12)).doubleValue();
						 	reducesTotalD         = ((Double)finalJobItemAl.get(13)).doubleValue();
						 	// Index 15 is GC time in milliseconds and index 16 the fraction of map
						 	// plus reduce time spent in GC.
						 	maxGcTimeSpent = ((Double)finalJobItemAl.get(15)).doubleValue();
						 	double gcPct = ((Double)finalJobItemAl.get(16)).doubleValue();
						 	
						 	if(gcPct > maxGcPct) {
	    						maxGcPct = gcPct; 	
	    					}
						 	if(gcPct > 0) {
						 	long startTimeLong  = System.currentTimeMillis();
								       	  long startMillis=0, submitMillis = 0, finishMillis = 0;
								       	  String startTimeValStr = "";
								       	  String endTimeValStr   = "";
								       	  String recvTimeDDStr = "";
			           	    			if(this.isReportMgrTime)
			           	    			{	 
			           	    					startMillis = this.getLongValue(startTimeStr);
			           	    					submitMillis = this.getLongValue(submitTimeStr);
			           	    					finishMillis = this.getLongValue(finishTimeStr);
		           	    						startMillis = startTimeLong  - startMillis;
													submitMillis = startTimeLong  - submitMillis;
													finishMillis = startTimeLong  - finishMillis;
													startMillis = dateInfo.egetUTCDate() - startMillis;
													submitMillis = dateInfo.egetUTCDate() - submitMillis;
													finishMillis = dateInfo.egetUTCDate() - finishMillis;
													startTimeValStr = dateInfo.egetDate(startMillis);  //Job start time
													endTimeValStr = dateInfo.egetDate(submitMillis);  //Submit time
													recvTimeDDStr = dateInfo.egetDate(finishMillis);  //Finish time
			           	    			}
			           	    			else
			           	    			{
			           	    					startMillis = this.getLongValue(startTimeStr);
			          	    					submitMillis = this.getLongValue(submitTimeStr);
			          	    					finishMillis = this.getLongValue(finishTimeStr);
			           	    					Date startTimeDate = new java.util.Date(startMillis);
			           	    					startTimeValStr = this.EG_SDF.format(startTimeDate);
			           	    					Date submitTimeDate = new java.util.Date(submitMillis);
			           	    					endTimeValStr = this.EG_SDF.format(submitTimeDate);
			           	    					Date finishTimeDate = new java.util.Date(finishMillis);
			           	    					recvTimeDDStr = this.EG_SDF.format(finishTimeDate);
			           	    			}
									jobIdStr = getValue(jobIdStr);
							       	 	jobNameStr      = getValue(jobNameStr);
							       	 	finishTimeStr      = getValue(recvTimeDDStr);
							    	 	queueNameStr = getValue(queueNameStr);
							    	 	submitTimeStr = getValue(endTimeValStr);
							    	 	startTimeStr = getValue(startTimeValStr);
							    	 	stateStr = getValue(stateStr);
							    	 	ddVal = "";
							    	 	
							    	 	// Fills slots 8 and 9 with map and reduce ms, leaves slot
							    	 	// 10 as "-", and puts GC ms and GC fraction in slots 11
							    	 	// and 12.
							    	 	ddVal = jobIdStr + fieldSep + jobNameStr + fieldSep + queueNameStr + fieldSep + submitTimeStr + fieldSep + startTimeStr + fieldSep + finishTimeStr + fieldSep + procTimeElapsed + fieldSep + stateStr + fieldSep + mapsTotalD + fieldSep + reducesTotalD + fieldSep + "-" + fieldSep + maxGcTimeSpent + fieldSep + gcPct + fieldSep + "-" + fieldSep + "-";

							    	 	
							    	 	//Now check existence in the main hastable
									if(this.gcPctDDHash != null && this.gcPctDDHash.size() > 0) {
								      if(this.gcPctDDHash.containsKey(userId)) {
								        //We have to update list
								        ArrayList ddItemAl  = (ArrayList)this.gcPctDDHash.get(userId);
								        // Same capping as the processing-time table: once
								        // ddRowCount rows are held for the user, further rows are
								        // discarded.
								        if(ddItemAl.size() < ddRowCount) {
								        	ddItemAl.add(ddVal);
								        	this.gcPctDDHash.put(userId, ddItemAl);
								      }
								      }
								      else {
								        ArrayList ddItemAl = new ArrayList();				    				        
								        ddItemAl.add(ddVal);			    				        
								        this.gcPctDDHash.put(userId, ddItemAl);
								      }
									}
									else {
										ArrayList ddItemAl   = new ArrayList();				    				        
							    	 	ddItemAl.add(ddVal);			    				        
							    	 	this.gcPctDDHash.put(userId, ddItemAl);
									}
						 		} //End of if part
							   }  //end of for loop  
				}
				catch(Exception e) {
					e.printStackTrace();
				
				}
				//Return max value
		    			System.out.println(entity + " ::gcPctDDHash::" + gcPctDDHash);
				return maxGcPct;			
		}


/**
 * Returns the largest reduce input record count (index 17) among the user's jobs and adds a
 * drill-down row for each job with a positive count. The result is a maximum per job, not a sum
 * over jobs: counts of 500, 1200 and 0 report 1200 and produce two rows.
 */
private double getMaxReduceInputRecordAndGenDD(String userId, ArrayList userJobDetList, int redInpIdx) {
	
	double redInpRecCount = 0.0;
	try {

			EgSorter objEgSorter = new EgSorter(userJobDetList, 19);
			ArrayList sortedVectorByTimeElapsed = (ArrayList)objEgSorter.sort(redInpIdx, "Double", "desc");
			String jobIdStr = "", jobNameStr = "", queueNameStr = "", submitTimeStr = "", startTimeStr = "", finishTimeStr = "", stateStr = "";
		     double procTimeElapsed = 0.0, mapsTotalD = 0.0, mapsCompleteD= 0.0, reducesTotalD = 0.0, reducesCompleteD = 0.0;
	    	 String ddVal = "";
	    	 ArrayList finalJobItemAl;
	    	 double maxGcTimeSpent = 0;
			for(int j = 0; j < sortedVectorByTimeElapsed.size(); j++) {
				
				finalJobItemAl = (ArrayList)sortedVectorByTimeElapsed.get(j);
				//This details is present in milliseconds
				procTimeElapsed = ((Double)finalJobItemAl.get(6)).doubleValue();

				if(procTimeElapsed > 0) {
					procTimeElapsed = procTimeElapsed/1000;
				}

				jobIdStr = (String)finalJobItemAl.get(0);     	
			 	jobNameStr = (String)finalJobItemAl.get(1); 
			 	queueNameStr = (String)finalJobItemAl.get(2); 
			 	submitTimeStr = (String)finalJobItemAl.get(3); 
			 	startTimeStr = (String)finalJobItemAl.get(4);   
			 	finishTimeStr = (String)finalJobItemAl.get(5);    		   
			 	stateStr = (String)finalJobItemAl.get(7);

			 	// Index 17 is the REDUCE_INPUT_RECORDS total appended from the TaskCounter group.
			 	double redInpRecVal = ((Double)finalJobItemAl.get(17)).doubleValue();
			 	
			 	if(redInpRecVal > redInpRecCount) {
						redInpRecCount = redInpRecVal; 	
					}
			 	if(redInpRecVal > 0) {
			 	long startTimeLong  = System.currentTimeMillis();
					       	  long startMillis=0, submitMillis = 0, finishMillis = 0;
					       	  String startTimeValStr = "";
					       	  String endTimeValStr   = "";
					       	  String recvTimeDDStr = "";
            	    			if(this.isReportMgrTime)
            	    			{	 
            	    					startMillis = this.getLongValue(startTimeStr);
            	    					submitMillis = this.getLongValue(submitTimeStr);
            	    					finishMillis = this.getLongValue(finishTimeStr);
         	    						startMillis = startTimeLong  - startMillis;
			    						submitMillis = startTimeLong  - submitMillis;
										finishMillis = startTimeLong  - finishMillis;
										startMillis = dateInfo.egetUTCDate() - startMillis;
										submitMillis = dateInfo.egetUTCDate() - submitMillis;
										finishMillis = dateInfo.egetUTCDate() - finishMillis;
										startTimeValStr = dateInfo.egetDate(startMillis);  //Job start time
										endTimeValStr = dateInfo.egetDate(submitMillis);  //Submit time
										recvTimeDDStr = dateInfo.egetDate(finishMillis);  //Finish time
            	    			}
            	    			else
            	    			{
            	    					startMillis = this.getLongValue(startTimeStr);
           	    					submitMillis = this.getLongValue(submitTimeStr);
           	    					finishMillis = this.getLongValue(finishTimeStr);
            	    					Date startTimeDate = new java.util.Date(startMillis);
            	    					startTimeValStr = this.EG_SDF.format(startTimeDate);
            	    					Date submitTimeDate = new java.util.Date(submitMillis);
            	    					endTimeValStr = this.EG_SDF.format(submitTimeDate);
            	    					Date finishTimeDate = new java.util.Date(finishMillis);
            	    					recvTimeDDStr = this.EG_SDF.format(finishTimeDate);
            	    			}
						jobIdStr = getValue(jobIdStr);
				       	 	jobNameStr      = getValue(jobNameStr);
				       	 	finishTimeStr      = getValue(recvTimeDDStr);
				    	 	queueNameStr = getValue(queueNameStr);
				    	 	submitTimeStr = getValue(endTimeValStr);
				    	 	startTimeStr = getValue(startTimeValStr);
				    	 	stateStr = getValue(stateStr);
				    	 	ddVal = "";
		    	 			// Only detail slot 13 is filled, with the record count; the other
		    	 			// detail slots stay "-".
		    	 			ddVal = jobIdStr + fieldSep + jobNameStr + fieldSep + queueNameStr + fieldSep + submitTimeStr + fieldSep + startTimeStr + fieldSep + finishTimeStr + fieldSep + procTimeElapsed + fieldSep + stateStr + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + redInpRecVal + fieldSep + "-"; 
				    	 	
				    	 	//Now check existence in the main hastable
						if(this.mapReduceInputRecDDHash != null && this.mapReduceInputRecDDHash.size() > 0) {
					      if(this.mapReduceInputRecDDHash.containsKey(userId)) {
					        //We have to update list
					        ArrayList ddItemAl  = (ArrayList)this.mapReduceInputRecDDHash.get(userId);
					        // Rows beyond ddRowCount per user are discarded until freeTest.
					        if(ddItemAl.size() < ddRowCount) {
					        	ddItemAl.add(ddVal);
					        	this.mapReduceInputRecDDHash.put(userId, ddItemAl);
					      }
					      }
					      else {
					        ArrayList ddItemAl = new ArrayList();				    				        
					        ddItemAl.add(ddVal);			    				        
					        this.mapReduceInputRecDDHash.put(userId, ddItemAl);
					      }
						}
						else {
							ArrayList ddItemAl   = new ArrayList();				    				        
				    	 	ddItemAl.add(ddVal);			    				        
				    	 	this.mapReduceInputRecDDHash.put(userId, ddItemAl);
						}
			 		} //End of if part
				   }  //end of for loop  
	}
	catch(Exception e) {
		e.printStackTrace();
	
	}
	//Return max value
			System.out.println(entity + " ::mapReduceInputRecDDHash::" + mapReduceInputRecDDHash);
	return redInpRecCount;			
}

/**
 * Returns the largest spilled record count (index 18) among the user's jobs and adds a drill-down
 * row for each job with a positive count, following the same pattern as the reduce input builder.
 */
private double getMaxSpillRecordAndGenDD(String userId, ArrayList userJobDetList, int spillRecIdx) {
	
	double spillRecCount = 0.0;
	try {

			EgSorter objEgSorter = new EgSorter(userJobDetList, 19);
			ArrayList sortedVectorByTimeElapsed = (ArrayList)objEgSorter.sort(spillRecIdx, "Double", "desc");
			String jobIdStr = "", jobNameStr = "", queueNameStr = "", submitTimeStr = "", startTimeStr = "", finishTimeStr = "", stateStr = "";
		     double procTimeElapsed = 0.0, mapsTotalD = 0.0, mapsCompleteD= 0.0, reducesTotalD = 0.0, reducesCompleteD = 0.0;
	    	 String ddVal = "";
	    	 ArrayList finalJobItemAl;
	    	 double maxGcTimeSpent = 0;
			for(int j = 0; j < sortedVectorByTimeElapsed.size(); j++) {
				
				finalJobItemAl = (ArrayList)sortedVectorByTimeElapsed.get(j);
				//This details is present in milliseconds
				procTimeElapsed = ((Double)finalJobItemAl.get(6)).doubleValue();

				if(procTimeElapsed > 0) {
					procTimeElapsed = procTimeElapsed/1000;
				}

				jobIdStr = (String)finalJobItemAl.get(0);     	
			 	jobNameStr = (String)finalJobItemAl.get(1); 
			 	queueNameStr = (String)finalJobItemAl.get(2); 
			 	submitTimeStr = (String)finalJobItemAl.get(3); 
			 	startTimeStr = (String)finalJobItemAl.get(4);   
			 	finishTimeStr = (String)finalJobItemAl.get(5);    		   
			 	stateStr = (String)finalJobItemAl.get(7);

			 	// Index 18 is the SPILLED_RECORDS total, the last of the seven counter values.
			 	double spillRecVal = ((Double)finalJobItemAl.get(18)).doubleValue();
			 	
			 	if(spillRecVal > spillRecCount) {
						spillRecCount = spillRecVal; 	
					}
			 	if(spillRecVal > 0) {
			 	long startTimeLong  = System.currentTimeMillis();
					       	  long startMillis=0, submitMillis = 0, finishMillis = 0;
					       	  String startTimeValStr = "";
					       	  String endTimeValStr   = "";
					       	  String recvTimeDDStr = "";
            	    			if(this.isReportMgrTime)
            	    			{	 
            	    					startMillis = this.getLongValue(startTimeStr);
            	    					submitMillis = this.getLongValue(submitTimeStr);
            	    					finishMillis = this.getLongValue(finishTimeStr);
         	    						startMillis = startTimeLong  - startMillis;
			    						submitMillis = startTimeLong  - submitMillis;
										finishMillis = startTimeLong  - finishMillis;
										startMillis = dateInfo.egetUTCDate() - startMillis;
										submitMillis = dateInfo.egetUTCDate() - submitMillis;
										finishMillis = dateInfo.egetUTCDate() - finishMillis;
										startTimeValStr = dateInfo.egetDate(startMillis);  //Job start time
										endTimeValStr = dateInfo.egetDate(submitMillis);  //Submit time
										recvTimeDDStr = dateInfo.egetDate(finishMillis);  //Finish time
            	    			}
            	    			else
            	    			{
            	    					startMillis = this.getLongValue(startTimeStr);
           	    					submitMillis = this.getLongValue(submitTimeStr);
           	    					finishMillis = this.getLongValue(finishTimeStr);
            	    					Date startTimeDate = new java.util.Date(startMillis);
            	    					startTimeValStr = this.EG_SDF.format(startTimeDate);
            	    					Date submitTimeDate = new java.util.Date(submitMillis);
            	    					endTimeValStr = this.EG_SDF.format(submitTimeDate);
            	    					Date finishTimeDate = new java.util.Date(finishMillis);
            	    					recvTimeDDStr = this.EG_SDF.format(finishTimeDate);
            	    			}
						jobIdStr = getValue(jobIdStr);
				       	 	jobNameStr      = getValue(jobNameStr);
				       	 	finishTimeStr      = getValue(recvTimeDDStr);
				    	 	queueNameStr = getValue(queueNameStr);
				    	 	submitTimeStr = getValue(endTimeValStr);
				    	 	startTimeStr = getValue(startTimeValStr);
				    	 	stateStr = getValue(stateStr);
				    	 	ddVal = "";
		    	 			// Only the last detail slot, 14, is filled, with the spilled record
		    	 			// count.
		    	 			ddVal = jobIdStr + fieldSep + jobNameStr + fieldSep + queueNameStr + fieldSep + submitTimeStr + fieldSep + startTimeStr + fieldSep + finishTimeStr + fieldSep + procTimeElapsed + fieldSep + stateStr + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + spillRecVal; 
				    	 	
				    	 	//Now check existence in the main hastable
						if(this.spillRecordDDHash != null && this.spillRecordDDHash.size() > 0) {
					      if(this.spillRecordDDHash.containsKey(userId)) {
					        //We have to update list
					        ArrayList ddItemAl  = (ArrayList)this.spillRecordDDHash.get(userId);
					        // Rows beyond ddRowCount per user are discarded until freeTest.
					        if(ddItemAl.size() < ddRowCount) {
					        	ddItemAl.add(ddVal);
					        	this.spillRecordDDHash.put(userId, ddItemAl);
					      }
					      }
					      else {
					        ArrayList ddItemAl = new ArrayList();				    				        
					        ddItemAl.add(ddVal);			    				        
					        this.spillRecordDDHash.put(userId, ddItemAl);
					      }
						}
						else {
							ArrayList ddItemAl   = new ArrayList();				    				        
				    	 	ddItemAl.add(ddVal);			    				        
				    	 	this.spillRecordDDHash.put(userId, ddItemAl);
						}
			 		} //End of if part
				   }  //end of for loop  
	}
	catch(Exception e) {
		e.printStackTrace();
	
	}
	//Return max value
			System.out.println(entity + " ::spillRecordDDHash::" + spillRecordDDHash);
	return spillRecCount;			
}


/**
 * Counts one user's jobs by state and returns nine doubles: the total of the eight recognised
 * states, then NEW, INITED, RUNNING, SUCCEEDED, FAILED, KILL_WAIT, KILLED and ERROR. Jobs in the
 * last four states also get a drill-down row in the matching table. Returns null if any job
 * throws, for example on a non-String state.
 */
private ArrayList getAllJobDetailedMeasures(String userId, ArrayList userJobDetList) {
	
	ArrayList tempAl              = new ArrayList();
	double newJobsCount = 0.0;
	double initedJobsCount = 0.0;
	double runningJobsCount = 0.0;
	double succeededJobsCount = 0.0;
	double failedJobsCount = 0.0;
	double killWaitJobsCount = 0.0;
	double killedJobsCount = 0.0;
	double errorJobsCount = 0.0;
	double timeTaken      = 0.0;
	try {
			
				if(userJobDetList != null && userJobDetList.size() > 0) {
					EgSorter objEgSorter = new EgSorter(userJobDetList, 12);
					// Sorting only affects the order in which drill-down rows are appended; the
					// counts are the same in any order.
					ArrayList  sortedVectorByTimeElapsed = (ArrayList)objEgSorter.sort(7, "Double", "desc");
					
					  for(int j = 0; j < sortedVectorByTimeElapsed.size(); j++) {
						
		   					ArrayList jobItemList = (ArrayList)sortedVectorByTimeElapsed.get(j);
		   					 // Index 6 holds finish minus start in milliseconds; it is shown in
		   					 // seconds in the drill-down row.
		   					 timeTaken = ((Double)jobItemList.get(6)).doubleValue();
		   					if(timeTaken > 0) {
		   						timeTaken = timeTaken/1000;
		   					} 
							 	String jobIdStr = "", jobNameStr = "", queueNameStr = "", submitTimeStr = "", startTimeStr = "", finishTimeStr = "", stateStr = "";
					    	  String ddVal = "";
					    	  jobIdStr = (String)jobItemList.get(0);     	
							 	jobNameStr      = (String)jobItemList.get(1); 
							 	queueNameStr = (String)jobItemList.get(2); 
							 	submitTimeStr   = (String)jobItemList.get(3); 
							 	startTimeStr    = (String)jobItemList.get(4);   
							 	finishTimeStr   = (String)jobItemList.get(5);    		   
							 	stateStr        = (String)jobItemList.get(7);
	        			
	        			
			        			// Same timestamp rebasing as in getSortedList, but through
			        			// getLongValue, so the string times are converted by the base
			        			// class helper.
			        			long startTimeLong  = System.currentTimeMillis();
			       	  long startMillis=0, submitMillis = 0, finishMillis = 0;
			       	  String startTimeValStr = "";
			       	  String endTimeValStr   = "";
			       	  String recvTimeDDStr = "";
    	    			if(this.isReportMgrTime)
    	    			{	 
    	    					startMillis = getLongValue(startTimeStr);
    	    					submitMillis = getLongValue(submitTimeStr);
    	    					finishMillis = getLongValue(finishTimeStr);
   	    						startMillis = startTimeLong  - startMillis;
								submitMillis = startTimeLong  - submitMillis;
								finishMillis = startTimeLong  - finishMillis;
								startMillis = dateInfo.egetUTCDate() - startMillis;
								submitMillis = dateInfo.egetUTCDate() - submitMillis;
								finishMillis = dateInfo.egetUTCDate() - finishMillis;
								startTimeValStr = dateInfo.egetDate(startMillis);  //Job start time
								endTimeValStr = dateInfo.egetDate(submitMillis);  //Submit time
								recvTimeDDStr = dateInfo.egetDate(finishMillis);  //Finish time
    	    			}
    	    			else
    	    			{
    	    					startMillis = getLongValue(startTimeStr);
   	    					submitMillis = getLongValue(submitTimeStr);
   	    					finishMillis = getLongValue(finishTimeStr);
    	    					Date startTimeDate = new java.util.Date(startMillis);
    	    					startTimeValStr = this.EG_SDF.format(startTimeDate);
    	    					Date submitTimeDate = new java.util.Date(submitMillis);
    	    					endTimeValStr = this.EG_SDF.format(submitTimeDate);
    	    					Date finishTimeDate = new java.util.Date(finishMillis);
    	    					recvTimeDDStr = this.EG_SDF.format(finishTimeDate);
    	    			}
			        			jobIdStr = getValue(jobIdStr);
						       	 	jobNameStr      = getValue(jobNameStr);
						       	 finishTimeStr      = getValue(recvTimeDDStr);
						    	 	queueNameStr = getValue(queueNameStr);
						    	 	submitTimeStr = getValue(endTimeValStr);
						    	 	startTimeStr = getValue(startTimeValStr);
						    	 	stateStr = getValue(stateStr);
						    	 	/*This is drill down details */
						    	 	ddVal = jobIdStr + fieldSep + jobNameStr + fieldSep + queueNameStr + fieldSep + submitTimeStr + fieldSep + startTimeStr + fieldSep + finishTimeStr + fieldSep + timeTaken + fieldSep + stateStr + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
						    	 	System.out.println(entity +" ::user::"+userId + " :ddLine" + ddVal);
						    	  // State names are matched without regard to case. A job in any
						    	  // other state increments no counter and is left out of the
						    	  // total, so 3 SUCCEEDED jobs plus one with an unrecognised state
						    	  // give a total of 3.
						    	  if(stateStr.equalsIgnoreCase("NEW")) {
			 						 newJobsCount += 1;
						    	  } 
					   	  else 	if(stateStr.equalsIgnoreCase("INITED")) {
	 						// Measure 2 
	 						initedJobsCount += 1;
	 					  }
					   	  else 	if(stateStr.equalsIgnoreCase("RUNNING")) {
	 						// Measure 3 
							  runningJobsCount += 1;
	 					  }
					   	  else 	if(stateStr.equalsIgnoreCase("SUCCEEDED")) {
	 						// Measure 4
							  succeededJobsCount += 1;
	 					  }
					   	  else 	if(stateStr.equalsIgnoreCase("FAILED")) {
	 						// Measure 5
							  failedJobsCount += 1;	
						// Once the list is full it is replaced by a new one.
								 if(this.failedMRJobDDHash != null && this.failedMRJobDDHash.size() > 0) {
								      // Rows accumulate per user across runs, since this table is
								      // only emptied by freeTest.
								      if(this.failedMRJobDDHash.containsKey(userId)) {
								       
									        ArrayList ddItemAl  = (ArrayList)this.failedMRJobDDHash.get(userId);
									        if(ddItemAl.size() < ddRowCount) {
									        	ddItemAl.add(ddVal);
									        	this.failedMRJobDDHash.put(userId, ddItemAl);
									        } else {
									        	// With ddRowCount 10, the eleventh failed row for a
									        	// user discards the ten held and starts a list
									        	// holding only itself.
									        	ArrayList ddItemAl1  = new ArrayList();
									        	ddItemAl1.add(ddVal);
									        	this.failedMRJobDDHash.put(userId, ddItemAl1);
									        }
								      }
								      else {
								        ArrayList ddItemAl = new ArrayList();
								        ddItemAl.add(ddVal);
								        this.failedMRJobDDHash.put(userId, ddItemAl);
								      }
								      
								 } else {
								        ArrayList ddItemAl = new ArrayList();				    				        
								        ddItemAl.add(ddVal);			    				        
								        this.failedMRJobDDHash.put(userId, ddItemAl);
								 }
								
	 					  }
					   	  else 	if(stateStr.equalsIgnoreCase("KILL_WAIT")) {
	 						// Measure 6
							  killWaitJobsCount += 1;
							// Once the list is full it is replaced by a new one.
								 if(this.killedWaitMRJobDDHash != null && this.killedWaitMRJobDDHash.size() > 0) {
								      if(this.killedWaitMRJobDDHash.containsKey(userId)) {
								       
									        ArrayList ddItemAl  = (ArrayList)this.killedWaitMRJobDDHash.get(userId);
									        if(ddItemAl.size() < ddRowCount) {
									        	ddItemAl.add(ddVal);
									        	this.killedWaitMRJobDDHash.put(userId, ddItemAl);
									        } else {
									        	ArrayList ddItemAl1  = new ArrayList();
									        	ddItemAl1.add(ddVal);
									        	this.killedWaitMRJobDDHash.put(userId, ddItemAl1);
									        }
								      }
								      else {
								        ArrayList ddItemAl = new ArrayList();
								        ddItemAl.add(ddVal);
								        this.killedWaitMRJobDDHash.put(userId, ddItemAl);
								      }
								      
								 } else {
								        ArrayList ddItemAl = new ArrayList();				    				        
								        ddItemAl.add(ddVal);			    				        
								        this.killedWaitMRJobDDHash.put(userId, ddItemAl);
								 }
	 					  }
					   	  else 	if(stateStr.equalsIgnoreCase("KILLED")) {
	 						// Measure 7
							  killedJobsCount += 1;
							// Once the list is full it is replaced by a new one.
							 if(this.killedMRJobDDHash != null && this.killedMRJobDDHash.size() > 0) {
							      if(this.killedMRJobDDHash.containsKey(userId)) {
							       
								        ArrayList ddItemAl  = (ArrayList)this.killedMRJobDDHash.get(userId);
								        if(ddItemAl.size() < ddRowCount) {
								        	ddItemAl.add(ddVal);
								        	this.killedMRJobDDHash.put(userId, ddItemAl);
								        } else {
								        	ArrayList ddItemAl1  = new ArrayList();
								        	ddItemAl1.add(ddVal);
								        	this.killedMRJobDDHash.put(userId, ddItemAl1);
								        }
							      }
							      else {
							        ArrayList ddItemAl = new ArrayList();
							        ddItemAl.add(ddVal);
							        this.killedMRJobDDHash.put(userId, ddItemAl);
							      }
							      
							 } else {
							        ArrayList ddItemAl = new ArrayList();				    				        
							        ddItemAl.add(ddVal);			    				        
							        this.killedMRJobDDHash.put(userId, ddItemAl);
							 }
	 					  }
					   	  else 	if(stateStr.equalsIgnoreCase("ERROR")) {
	 						// Measure 8
							  errorJobsCount += 1;
							// Once the list is full it is replaced by a new one.
								 if(this.errorMRJobDDHash != null && this.errorMRJobDDHash.size() > 0) {
								      if(this.errorMRJobDDHash.containsKey(userId)) {
								       
									        ArrayList ddItemAl  = (ArrayList)this.errorMRJobDDHash.get(userId);
									        if(ddItemAl.size() < ddRowCount) {
									        	ddItemAl.add(ddVal);
									        	this.errorMRJobDDHash.put(userId, ddItemAl);
									        } else {
									        	ArrayList ddItemAl1  = new ArrayList();
									        	ddItemAl1.add(ddVal);
									        	this.errorMRJobDDHash.put(userId, ddItemAl1);
									        }
								      }
								      else {
								        ArrayList ddItemAl = new ArrayList();
								        ddItemAl.add(ddVal);
								        this.errorMRJobDDHash.put(userId, ddItemAl);
								      }
								      
								 } else {
								        ArrayList ddItemAl = new ArrayList();				    				        
								        ddItemAl.add(ddVal);			    				        
								        this.errorMRJobDDHash.put(userId, ddItemAl);
								 }
	        			
	 					  }
					   	  
    					
					  }
					
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		// The total is the sum of the eight state counts, so it can be smaller than the number of
		// jobs passed in.
		tempAl.add(new Double(newJobsCount+initedJobsCount+runningJobsCount+succeededJobsCount+failedJobsCount+killWaitJobsCount+killedJobsCount+errorJobsCount));
		tempAl.add(new Double(newJobsCount));
		tempAl.add(new Double(initedJobsCount));
		tempAl.add(new Double(runningJobsCount));
		tempAl.add(new Double(succeededJobsCount));
		tempAl.add(new Double(failedJobsCount));
		tempAl.add(new Double(killWaitJobsCount));
		tempAl.add(new Double(killedJobsCount));
		tempAl.add(new Double(errorJobsCount));
		return tempAl;
	}
	

 /**
  * Parses the history server's job listing into user -> list of 12-element job lists (id, name,
  * queue, submit, start, finish, duration ms, state, maps total/completed, reduces
  * total/completed) and advances the prevMostJobFinishTime watermark. While isFirstTime is true it
  * only finds the newest finish time and returns an empty table. On a parse failure it returns
  * what was collected so far and leaves the watermark unchanged.
  */
 private Hashtable getJobHistServData(String jsonString) {
 		
    	Hashtable hsHistServData = new Hashtable();
		String logMethodName = "[getJobHistServData] : ";
		
	       
  	  JSONObject jsonObject = null;

  		
  		try{
  		
  				// A null or non-JSON string throws and is handled by the catch at the end, giving
  				// an empty result.
  				jsonObject = (JSONObject)new JSONParser().parse(jsonString);

  					JSONObject jsonObjectParentJobs = (JSONObject) jsonObject.get("jobs");
  				
  				    System.out.println(entity +" ::jsonObjectParentJobs::" + jsonObjectParentJobs);
  				    
  				    // Returning here skips the watermark update, so the next run compares against
  				    // the same previous finish time.
  				    if(jsonObjectParentJobs == null) {
  				    	logToErrorFile(entity, logMethodName + " History server not having jobs history details ::jsonString::"+jsonString, "jsonObjectParentJobs::"+jsonObjectParentJobs);
  				    	return hsHistServData;
  				    }
  				    // The listing is jobs.job[]; if job is missing, size() throws and the catch
  				    // again leaves the watermark unchanged.
  				    JSONArray jbArray = (JSONArray) jsonObjectParentJobs.get("job");
  				    

		  		 int mapReducejbArrayLen = jbArray.size();
		  		 
		      	  JSONObject jsonObj_1 = null;
		          String id ="",name="", user="", state="", queue="";
		         long mapReduceJobMaxFinishTimeLong    = 0;
		         double timeTakenInSecs = 0.0;
		          
		          for(int i = 0; i<mapReducejbArrayLen; i++){
		 	        	 
		 	        	    jsonObj_1 = (JSONObject) jbArray.get(i);
		 	        	    
		 	        	    // Jobs with a finishTime of 0 do not exceed a positive watermark and
		 	        	    // are skipped on later runs.
		 	        	    long finishTimeCurr = getLongValue(this.getValueFromJSONObject(jsonObj_1, "finishTime")) ;
		 	        	    
		 	        	    System.out.println("finishTime::"+ finishTimeCurr);
		 	        	    System.out.println("prevMostJobFinishTime::"+ prevMostJobFinishTime);
		 	        	   // isFirstTime is the flag that computeMeasures clears after this call
		 	        	   // returns, so on the first pass no job is collected at all.
		 	        	   if(this.isFirstTime) {
		 	        		  // for the first time only the latest finish time is recorded, no jobs are reported
		 	        			   if(finishTimeCurr > mapReduceJobMaxFinishTimeLong) {
		 	        				  mapReduceJobMaxFinishTimeLong = finishTimeCurr;
		 	        			   }
		 	        		   
		 	        	   } else if	(finishTimeCurr <= prevMostJobFinishTime) {
		 	        		  // Old jobs raise the running maximum to the previous watermark, so
		 	        		  // it does not move back when only some jobs are new. For example
		 	        		  // with a watermark of 1000 and jobs finishing at 900, 1200 and 1500,
		 	        		  // the 900 job is skipped, the other two are kept, and the new
		 	        		  // watermark is 1500.
		 	        		  if(prevMostJobFinishTime > mapReduceJobMaxFinishTimeLong) {
		 	        			  mapReduceJobMaxFinishTimeLong = prevMostJobFinishTime;
		 	        		  }
		 	        		  continue;
	 	        	   } 
	 	        	   else
	 	        	   {
	 	        		 //Newer than last time stamp, record it for next time logic check
	 	        		 if(finishTimeCurr > mapReduceJobMaxFinishTimeLong) {
	 	        			 mapReduceJobMaxFinishTimeLong = finishTimeCurr;
	 	        		 }
	 	        		 
	 	        		name = this.getValueFromJSONObject(jsonObj_1, "name");
	 	        		id = this.getValueFromJSONObject(jsonObj_1, "id");
	 	        		
	 	        		String submitTime = this.getValueFromJSONObject(jsonObj_1, "submitTime");
	 	        		 user = this.getValueFromJSONObject(jsonObj_1, "user");
	 	        		
	 	        		long startTimeLong = getLongValue(this.getValueFromJSONObject(jsonObj_1, "startTime")) ;
	 	        		
	 	        		 queue = this.getValueFromJSONObject(jsonObj_1, "queue");
	 	        		 state = this.getValueFromJSONObject(jsonObj_1, "state");
	 	        		
	 	        		// These four counts are stored at indices 8 to 11 of the job list.
	 	        		double mapsTotal = getDoubleValue((this.getValueFromJSONObject(jsonObj_1, "mapsTotal"))) ;
	 	        		double mapsCompleted  = getDoubleValue((this.getValueFromJSONObject(jsonObj_1, "mapsCompleted"))) ;
	 	        		double reducesTotal   = getDoubleValue((this.getValueFromJSONObject(jsonObj_1, "reducesTotal"))) ;
	 	        		double reducesCompleted = getDoubleValue((this.getValueFromJSONObject(jsonObj_1, "reducesCompleted"))) ;
	 	        		
	 	        		//Only if both finish time and start time are greater than 0.
	 	        		if(finishTimeCurr > 0 && startTimeLong > 0) {
	 	        			// Duration in milliseconds despite the variable name: start 10,000 and
	 	        			// finish 70,000 give 60,000, which the drill-down builders later show
	 	        			// as 60.0 seconds. The value is only assigned when both times are
	 	        			// positive.
	 	        			timeTakenInSecs = finishTimeCurr - startTimeLong;
	 	        		}
		 	        			 
		 	        		 // Times are stored as strings (start and finish rebuilt from longs,
		 	        		 // submit as received) because the drill-down builders parse them back
		 	        		 // to epoch milliseconds; the field order here defines the indices 0
		 	        		 // to 11 used throughout the class.
		 	        		 ArrayList finalJobItemAl  = new ArrayList();
		 	        		
		 	        		finalJobItemAl.add(id);     	
		 	        		finalJobItemAl.add(name);
		 	        		finalJobItemAl.add(queue);
		 	        		
		 	        		finalJobItemAl.add(submitTime);
		 	        		finalJobItemAl.add("" + startTimeLong);
		 	        		finalJobItemAl.add("" + finishTimeCurr);
		 	        		finalJobItemAl.add(new Double(timeTakenInSecs));
		 	        		//job status what it is
		 	        		finalJobItemAl.add(state);
		 	        		finalJobItemAl.add(new Double(mapsTotal));
		 	        		finalJobItemAl.add(new Double(mapsCompleted));
		 	        		finalJobItemAl.add(new Double(reducesTotal));
		 	        		finalJobItemAl.add(new Double(reducesCompleted));
		 	        		
		 	           // check the hastable to see if already such key is present
		 	        		if(hsHistServData != null && hsHistServData.size() > 0) {

			 	        		   // Groups jobs by the user field; jobs of the same user end up
			 	        		   // in one list in the order the server listed them.
			 	        		   if(hsHistServData.containsKey(user)) {
			 	        			   ArrayList existingUserListAL = (ArrayList)hsHistServData.get(user);
			 	        			   existingUserListAL.add(finalJobItemAl);
			 	        		   
			 	        		    hsHistServData.put(user, existingUserListAL);
			 	        		   }
			 	        		   else
			 	        		   {
			 	        			  ArrayList tempAl1 = new ArrayList();
			 	        			  tempAl1.add(finalJobItemAl);
		 				            hsHistServData.put(user,tempAl1);
			 	        		   }
			 	        		
		 	        		}
		 		            else
		 		            {
		 		            	  ArrayList tempAl1 = new ArrayList();
		 		            	 tempAl1.add(finalJobItemAl);
			 		            hsHistServData.put(user,tempAl1);
		 		         } 
	 	        	   	}
		          }
				  	 
			//Remember the latest finish time for the next run
				 this.prevMostJobFinishTime = mapReduceJobMaxFinishTimeLong;
				 
				System.out.println("prevMostJobFinishTime::"+ prevMostJobFinishTime);
				 
					      }
		       catch(Exception e)
	               {
	                       // An exception part-way through the loop also skips the watermark
	                       // update, so jobs already collected are returned but the next run will
	                       // see them again.
	                       logMessage = logMethodName + "Exception happened while  parsing the outputs :";
	                       printOutStackTrace(logMessage,e);
	                       logMessage = "";
	                       e.printStackTrace();
	               }
                               
                
                printOut(logMethodName +"  Output Hashtable :"+hsHistServData);
	
      return hsHistServData;  

}
	//==============================
    // free test specific resource
    //==============================
	@Override
	public  void freeTest()
     {
		// Replacing every drill-down table drops all rows held for every user; the watermark and
		// isFirstTime are kept, so the next cycle still reports only newly finished jobs.
		this.failedMRJobDDHash = new Hashtable();
		this.errorMRJobDDHash = new Hashtable();
		this.killedMRJobDDHash = new Hashtable();
		this.killedWaitMRJobDDHash = new Hashtable();
		this.mapReduceStDDHash = new Hashtable();
		this.mapReduceProcTimeDDHash = new Hashtable();
		this.gcPctDDHash = new Hashtable();
		this.mapReduceInputRecDDHash = new Hashtable();
		this.spillRecordDDHash = new Hashtable();
	 }

	/**
	 * Runs five polling cycles ten seconds apart; the first is the baseline cycle that only
	 * reports placeholders, so up to four cycles can report jobs.
	 */
	public static void main(String[] args) {
		
		HdpMRJobDetTest mrJobDetTest = new HdpMRJobDetTest(args) ;
			
		// Exceptions from a cycle or from the sleep are ignored so the remaining cycles still run.
		for (int i=0;i<5;i++)
		{
		try{
			mrJobDetTest.computeMeasures(new Hashtable());
			Thread.sleep(10000);
		
		}catch(Exception e){}
		}
	}
}
