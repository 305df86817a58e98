/*
 * Polls a Jenkins server's JSON API for all jobs and turns each job into a row of numeric
 * measures, plus detail tables of individual builds. The constructor reads the credentials, the
 * excluded job names and the ssl flag, and builds the base URL. computeMeasures calls
 * getJenkinsJobDetails and passes each remaining row of eight or nine values to addNewMeasure.
 * getJenkinsJobDetails also fills the dd tables, keyed by job display name, that
 * JenkinsJobsTest_DD reads. It keeps the previous run's last build numbers, pending build numbers
 * and last build durations, so that later runs count only builds not counted before; freeTest
 * empties the dd tables but keeps that history.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class JenkinsJobsTest extends GenericTest
{
	private 	boolean  	isSsl = false;
	private 	String   	username = "";
	private 	String  	password = "";
	private     String      consoleURL = "";
	public	    Hashtable	ddHashtable	                    = new Hashtable();
	/**
	 * Maps a job display name to its FAILURE build rows, each a list of seven strings; a job gets
	 * an entry only in runs where its builds were examined.
	 */
	public	    Hashtable	ddForFailedJobs_ht	            = new Hashtable();
    /**
     * Holds a one-row list per job, only in runs where the last-build row was emitted.
     */
    public	    Hashtable	ddLastBuild_ht	                = new Hashtable();
    /**
     * Compared exactly and case-sensitively against the display-name keys in computeMeasures, so
     * "Summary" can be excluded too.
     */
    public      ArrayList   excludedJobs_al                 = new ArrayList();
    /**
     * Reassigned for each job; it ends up holding the numbers of that job's builds whose result
     * was still null, and getJenkinsJobDetails stores it per job.
     */
    public      ArrayList   nullBuildsList                  = new ArrayList();
    /**
     * Last build duration per job, as last emitted; a change in this value makes the last-build
     * row appear again.
     */
    public      Hashtable	prevMeasureDDHash               = new Hashtable();
    public	    Hashtable	ddForSuccessJobs_ht	            = new Hashtable();
    public	    Hashtable	ddForAbortedJobRows_ht	        = new Hashtable();
    public	    Hashtable	ddForRunningJobs_ht	            = new Hashtable();
    /**
     * Previous run's pending (null-result) build numbers per job; the last list entry, the one
     * found furthest into the builds array, is where the next run starts counting.
     */
    public		Hashtable   prevNullBuildsHash              = new Hashtable();
    /**
     * Previous run's last build number per job; it is replaced as a whole after each parsed
     * response, so jobs that vanish from Jenkins drop out.
     */
    public		Hashtable   prevLastBuildNumHash            = new Hashtable();

	public JenkinsJobsTest(String[] params)
	{
		super(params);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		try
		{
			username = getValueForParam("username");
			password = getValueForParam("password");
			String excludedJobsStr = getValueForParam("excluded_jobs");
			String sslStr = getValueForParam("ssl");
			
			// Example: "jobA, jobB ,none" gives [jobA, jobB], because tokens are trimmed and
			// "none" in any case is dropped.
			excludedJobs_al = new ArrayList();
			if (excludedJobsStr != null)
			{
				StringTokenizer st = new StringTokenizer(excludedJobsStr, ",");
				while (st.hasMoreTokens())
			    {
                    String tmp = st.nextToken();
                    if (tmp == null)
                        continue;
                    tmp = tmp.trim();
                    
                    if (tmp.equalsIgnoreCase("none"))
                        continue;
                    else
                        excludedJobs_al.add(tmp);                           
			    }    				
			}
			
			// Only "true" or "yes", in any case, turn on https; a missing or other value means
			// http.
			if (sslStr != null && (sslStr.equalsIgnoreCase("true") || sslStr.equalsIgnoreCase("yes")))
		    	isSsl = true;
		    else
		    	isSsl = false;
			
			String protocol = "http://";
			if (isSsl)
				protocol = "https://";
			
			consoleURL = protocol + this.targetHost + ":" + this.portNo;
		}
		catch(Exception e)
		{
		    // On failure the fields keep the values read so far, and consoleURL may stay empty.
		    e.printStackTrace();
            String stackTrace =  EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, stackTrace);
		}
	}

	public void freeTest() 
	{
        // Only the dd tables are replaced; the prev* hashes survive, so build counting continues
        // across runs.
        ddHashtable	    = new Hashtable();
        ddForFailedJobs_ht				= new Hashtable();
        ddLastBuild_ht					= new Hashtable();
        ddForSuccessJobs_ht	            = new Hashtable();
        ddForRunningJobs_ht	            = new Hashtable();
        ddForAbortedJobRows_ht	        = new Hashtable();
	}
	
	public void computeMeasures(Hashtable bv) 
	{
		try
		{
		    Hashtable details = getJenkinsJobDetails();
		    if (details != null)
		    {
		        Set keys = details.keySet();
		        Iterator it = keys.iterator();
		        
		        while (it != null && it.hasNext())
		        {
		            String key = (String)it.next();
		            // The "Summary" row is processed like a job row unless it is excluded.
		            if (key == null || excludedJobs_al.contains(key))
		                continue;
		            
		            ArrayList valList = (ArrayList)details.get(key);
		            // A job row has 8 values, or 9 when measureCount > 8. Shorter rows
		            // are skipped here.
		            if (valList == null || valList.size() < 8)
	                    continue;
		            
		            addNewMeasure(key, valList);
		        }
		    }
		}
		catch(Exception e)
		{
		    String stackTrace =  EgInstallInfo.getStackTraceAsString(e);
		    this.logToErrorFile("ERROR", entity, stackTrace);
		}
	}

	/**
	 * Returns display name mapped to measure values, plus a "Summary" row; it returns null when
	 * the request fails, the status is not 200 or 201, the body is empty or there are no jobs.
	 */
	public Hashtable getJenkinsJobDetails()
	{
		Hashtable jenkinsBuildsDetails_ht = null;

		try
		{
			String displayName = "";
			String color = ""; 

            Hashtable lastBuildHash = new Hashtable();
            Hashtable lastBuildNumHash = new Hashtable();
			
			// The tree filter limits the response to the job, build, lastBuild and
			// lastSuccessfulBuild fields read below.
			String baseBuildsUrlStr = consoleURL+"/api/json?depth=2&pretty=true&tree=jobs[name,displayName,color,healthReport[score,description],nextBuildNumber,builds[number,displayName,duration,estimatedDuration,result,timestamp,description],lastBuild[number,fullDisplayName,displayName,duration,estimatedDuration,result,timestamp,description],lastSuccessfulBuild[number,duration]]";
			WebResource wr = Client.create().resource(baseBuildsUrlStr);
			String userCredentials = username + ":" + password;
			// HTTP Basic authentication: "Basic " followed by base64 of "username:password".
			String authheader = new String(Base64.encode(userCredentials));
			authheader = "Basic "+authheader;
			ClientResponse response = wr.header("Authorization", authheader).type("application/json").accept("application/json").get(ClientResponse.class);

			int statusCode = response.getStatus();
			String jenkinJobsDetailsResponse = response.getEntity(String.class);

			if ((statusCode == 201) || (statusCode == 200))
			{
				if (jenkinJobsDetailsResponse != null && jenkinJobsDetailsResponse.trim().length() > 0)
				{
					double numBuilds = 0;
					double numSuccessFullBuilds = 0;
					double numFailedBuilds = 0;
					double cumulDuration = 0;
					double cumulAbortedBuilds = 0;
					int numJobs = 0;
					
					JSONObject jObj = (JSONObject) new JSONParser().parse(jenkinJobsDetailsResponse.toString());
		        		
		        	if (jObj != null)
		        	{
			        	JSONArray jArray = (JSONArray) jObj.get("jobs");
			        	
			        	if (jArray == null || jArray.size() == 0)
			        		return jenkinsBuildsDetails_ht;
			        	
			        	// The history tables are created again if anything set them to null, so
			        	// the lookups below never hit null.
			        	if(prevNullBuildsHash==null){
	    					prevNullBuildsHash = new Hashtable();
	    				}
	    				if(prevMeasureDDHash==null){
			    			prevMeasureDDHash = new Hashtable();
			    		
			    		}
	    				if(prevLastBuildNumHash==null){
	    					prevLastBuildNumHash = new Hashtable();
	    				}
	
			        	jenkinsBuildsDetails_ht = new Hashtable();
			        	
			        	Iterator jobsIter = jArray.iterator();

                        while (jobsIter != null && jobsIter.hasNext())
    					{
    						JSONObject job = (JSONObject) jobsIter.next();
    						if (job == null)
    							continue;
    						
    						ArrayList jenkinsJobDetailRow = new ArrayList();
    						ArrayList jenkinsLastBuildsTableOutputList = new ArrayList();
    						
    						ArrayList ddFailedJobRows = new ArrayList();
    						ArrayList ddSuccessfulBuildRows = new ArrayList();
    						ArrayList ddAbortedJobRows = new ArrayList();
    						ArrayList ddRunningJobRows = new ArrayList();

    						
    						// -5 marks a value that is not available; it is kept wherever no case
    						// below sets a value.
    						double jobStatus = -5;
    						double lastBuildStatus = -5;
    						double successPercent = 100;
    						
    						double totalBuilds = 0;
    						double totalSuccessfulBuilds = 0;
    						double totalFailedBuilds = 0;
    						double totalAbortedBuilds = 0;

    						double lastBuildDurationMins = -5;
    						
    						double numNullBuilds=0;
    						
    						Long nullBuildNum = new Long(0);
							Long lastBuildNumber = new Long(0);
							
							displayName = (String)job.get("displayName");

    						color = (String)job.get("color");

    						if (color != null)
    						{
    							color = color.trim();
    							// Red, aborted, blue, yellow and any animated ("_anime") color map
    							// to 2, notbuilt to 1 and disabled to 0; other colors give -5, and
    							// a missing color keeps -5.
    							if (color.equalsIgnoreCase("red") || color.equalsIgnoreCase("aborted") || color.indexOf("_anime") > -1
    									|| color.equalsIgnoreCase("blue") || color.equalsIgnoreCase("yellow"))
    								jobStatus = 2.0;
    							else if (color.equalsIgnoreCase("notbuilt"))
    								jobStatus = 1.0;
    							else if (color.equalsIgnoreCase("disabled"))
    								jobStatus = 0.0;
    							else
    								jobStatus = -5.0;
    						}
    						
			    				// The pending builds from the previous run; the last one sets
			    				// nullBuildNum, the number from which counting restarts.
			    				ArrayList lastNullList =(ArrayList) prevNullBuildsHash.get(displayName);
			    				if(lastNullList!=null && lastNullList.size()>0){
			    				nullBuildNum =(Long) lastNullList.get(lastNullList.size()-1);
			    				}
    						JSONObject lastbuildObj = (JSONObject) job.get("lastBuild");
    						if (lastbuildObj != null && (!lastbuildObj.isEmpty()))
    						{
    							ArrayList lastBuildRow = new ArrayList();
    							
    							String lastBuild_result = (String) lastbuildObj.get("result");
    							Long lastBuildDuration = (Long)lastbuildObj.get("duration");
    							String lastBuildClass = (String)lastbuildObj.get("_class");
    							String lastBuildName = ((String)lastbuildObj.get("displayName")).trim();
    							Long lastBuildEstimatedDuration = (Long)lastbuildObj.get("estimatedDuration");
    							Long lastBuild_timeStamp = (Long)lastbuildObj.get("timestamp");
    							String lbdesc = (String)lastbuildObj.get("description");
    							lastBuildNumber = (Long)lastbuildObj.get("number");
    							
    						double lastBuildEstimatedDurationMins = -5;
    						
    						//convert last build durations from milliseconds into seconds
    						lastBuildDurationMins = convertDuration(lastBuildDuration);				
    						lastBuildEstimatedDurationMins = convertDuration(lastBuildEstimatedDuration);
    						
    						// Results other than these five, in any case, leave lastBuildStatus at
    						// -5.
    						if (lastBuild_result != null)
    						{
    							lastBuild_result = lastBuild_result.trim();
    							if (lastBuild_result.equalsIgnoreCase("SUCCESS"))
    								lastBuildStatus = 1.0;
    							else if (lastBuild_result.equalsIgnoreCase("FAILURE"))
    								lastBuildStatus = 0.0;
    							else if (lastBuild_result.equalsIgnoreCase("ABORTED"))
    								lastBuildStatus = 2.0;
    							else if (lastBuild_result.equalsIgnoreCase("UNSTABLE"))
    								lastBuildStatus = 3.0;
    							else if (lastBuild_result.equalsIgnoreCase("NULL"))
    								lastBuildStatus = 4.0;
    						}
    						
    						 boolean flag=false;
    							Double prevValue1=(Double)prevMeasureDDHash.get(displayName);
    				 			 // The row is emitted, and the duration stored, on a first run
    				 			 // (timeSinceLastTest <= 0), for a job with no previous value, or when
    				 			 // the duration changed.
    				 			 if((prevValue1==null || prevValue1.doubleValue()!=lastBuildDurationMins) || timeSinceLastTest<=0){
    				 				flag=true;
    				 				prevMeasureDDHash.put(displayName, new Double(lastBuildDurationMins));
    				 			 }
    							if(flag==true){
    					lastBuildRow.add(lastBuildName);
    					lastBuildRow.add(lastBuildClass);
    					lastBuildRow.add(lastBuild_result);
    					lastBuildRow.add(""+lastBuildDurationMins);
    					lastBuildRow.add(""+lastBuildEstimatedDurationMins);
    							// The epoch-millisecond timestamp is formatted by
    							// dateInfo.egetDate before it goes into the row.
    							String lastBuildTimeStr = dateInfo.egetDate(lastBuild_timeStamp.longValue());
    						lastBuildRow.add(""+lastBuildTimeStr);
    								
    							if (lbdesc != null)
    									lastBuildRow.add(lbdesc);
    								else
    									lastBuildRow.add("-");
    					
    								jenkinsLastBuildsTableOutputList.add(lastBuildRow);
    								
    			    			}
					 						
							 // Only jobs with a non-empty lastBuild are recorded, so a job without
							 // one gets no previous build number next run.
							 lastBuildNumHash.put(displayName,lastBuildNumber);
    						}

    						if (timeSinceLastTest > 0)
    						{
    							if (lastbuildObj == null ) 
    							{
    								// After the first run, a job with no lastBuild field reports
    								// status 5 and a duration of 0.
    								lastBuildStatus = 5.0; 
    								lastBuildDurationMins = 0;
    							}
    						
    						}
    						// Errors while counting builds are logged here, so the job still gets
    						// its measure row below.
    						try{
    							long nullBuild = 0;
    							long lastB = 0;
    							long newLastB = 0;
    							long newNullBuild = 0;
    							
    							Long lastBure = (Long)prevLastBuildNumHash.get(displayName);
    							if(nullBuildNum!=null){
    								nullBuild = nullBuildNum.longValue();
    							}
    							if(lastBure!=null){
    								lastB = lastBure.longValue();
    							}
    							if(lastBuildNumber!=null){
    								newLastB = lastBuildNumber.longValue();
    							}
    							JSONArray buildArray = (JSONArray)job.get("builds");
    							// A job with no builds listed is treated as having no new builds,
    							// so it still gets its measure row.
    							if (buildArray == null)
    								buildArray = new JSONArray();
    							
    							int bSize = buildArray.size();
    							// number of the newest builds to examine since the previous run
    							if(nullBuild>0 && lastB>=nullBuild){
    								// Restarts from the oldest pending build. Example:
    								// nullBuild=8, lastB=10, newLastB=12 gives 12-7=5 builds to
    								// examine.
    								newNullBuild = (newLastB-(nullBuild-1));
    							}else if(lastB<newLastB){
    								// Example: lastB=10, newLastB=13 gives 3 new builds.
    								newNullBuild = (newLastB-lastB);
    							}
    							else if(lastB==newLastB){
    								newNullBuild = 0;
    							}else{
    								// A current number below the previous one (for example 50
    								// before and 3 now) examines 3 builds and sets lastB to 0, so
    								// the filter below accepts each of them.
    								newNullBuild = newLastB;
    								lastB = 0;
   
    							}
    							// Never read past the end of the builds array.
    							if(newNullBuild>bSize){
    								newNullBuild=bSize;
    							}
    							// On the first run nothing is counted, and the job's dd tables are
    							// not set.
    							if(newNullBuild>0 && timeSinceLastTest>0){
    								JSONObject buildObj = null;
								
    					        
    								nullBuildsList = new ArrayList();

    								for(int x=0;x<newNullBuild;x++){

    										ArrayList jenkinsBuildsTableOutputList  = new ArrayList(); 

    										// Reads the first newNullBuild entries of the builds
    										// array, which the API lists newest first.
    										buildObj = (JSONObject) buildArray.get(x);
    										Long nullBuild_number = (Long)buildObj.get("number");
    										long bId = nullBuild_number.longValue();
    										// Counts a build only if it was pending last time or
    										// is newer than the last build seen. Example: with
    										// lastB=10, build 10 is not counted again.
    										if((lastNullList != null && lastNullList.contains(nullBuild_number)) || (bId > lastB)){
    										String buildClass = (String)buildObj.get("_class");

    										String desc = (String)buildObj.get("description");

    										String buildName = (String)buildObj.get("displayName");
    									
    										Long buildDuration = (Long)buildObj.get("duration");
    										Long buildEstimatedDuration = (Long)buildObj.get("estimatedDuration");

    										String result = (String)buildObj.get("result");

    										Long timeStamp = (Long)buildObj.get("timestamp");
    										
	                 						double lastBuildDurationInMins = 5;
	                 						double lastBuildEstDurationInMins = 5;
    										lastBuildDurationInMins = convertDuration(buildDuration);											
	                         				
                         						lastBuildEstDurationInMins = convertDuration(buildEstimatedDuration);
	                         			   
	     	                         		// Keeps only the text after the last dot, for example
	     	                         		// "a.b.Build" becomes "Build"; the last-build row
	     	                         		// above keeps the full class.
	     	                         		if (buildClass != null && buildClass.indexOf(".") > -1)
	     	                         			 buildClass = buildClass.substring(buildClass.lastIndexOf(".") + 1);
	     	                         	  
	     	                         		String dateStr = dateInfo.egetDate(timeStamp.longValue());
	     			                        
	     	                         		// Each accepted build is counted here; results other
	     	                         		// than the four handled below (for example UNSTABLE)
	     	                         		// stay in the total but go to no table.
	     	                         		totalBuilds++;
	     	                         		jenkinsBuildsTableOutputList.add(buildName);
    										jenkinsBuildsTableOutputList.add(buildClass);
    										jenkinsBuildsTableOutputList.add(result);
    										jenkinsBuildsTableOutputList.add(""+lastBuildDurationInMins);
    										jenkinsBuildsTableOutputList.add(""+lastBuildEstDurationInMins);
    										jenkinsBuildsTableOutputList.add(dateStr);
         									if (desc != null && desc.length() > 0)
    	                         				jenkinsBuildsTableOutputList.add(desc);
    	                         		  else
    	                         			  jenkinsBuildsTableOutputList.add("-");	
	                                         	                                         		
                      						
	     	                         		if (result!= null && result.equalsIgnoreCase("FAILURE"))
   	     	                         		{ 
	     	                         			ddFailedJobRows.add(jenkinsBuildsTableOutputList);
   	     	                         			totalFailedBuilds += 1;
   	     	                         		}	
   	     	                         		else if (result != null && result.equalsIgnoreCase("SUCCESS"))
    	                         		  { 
   	     	                         			ddSuccessfulBuildRows.add(jenkinsBuildsTableOutputList);
    	                         			totalSuccessfulBuilds += 1;
    	                         		  }
    	                         		  else if (result != null && result.equalsIgnoreCase("ABORTED"))
    	                         		  {
    	                         			  ddAbortedJobRows.add(jenkinsBuildsTableOutputList);
    	                         			  totalAbortedBuilds += 1;
    	                         		  }
    	                         		  else if (result == null || result.equalsIgnoreCase("null"))
    	                         		  {
    	                         			  nullBuildsList.add(nullBuild_number);
    	                         			  numNullBuilds += 1;
    	                         			  // A build with no result yet is remembered as
    	                         			  // pending and taken back out of the total, so it is
    	                         			  // counted in a later run once it has finished.
    	                         			  totalBuilds -= 1;
    	                         		  }
    										}
    										
    								}
    								// If no builds are counted, successPercent keeps its default of 100.
    								// Example: 1 failed out of 4 gives 75.
    								if (totalBuilds > 0)
    									successPercent = 100 - ( (totalFailedBuilds /totalBuilds) * 100 );
    								
    								// A negative percentage is reported as -5, meaning not
    								// available.
    								if (successPercent < 0)
    									successPercent = -5;
    								
    								
    								// The tables are replaced per job in each run;
    								// ddForRunningJobs_ht gets the empty list created above.
    								ddForSuccessJobs_ht.put(displayName, ddSuccessfulBuildRows);
    								ddForFailedJobs_ht.put(displayName, ddFailedJobRows);
    								ddForAbortedJobRows_ht.put(displayName, ddAbortedJobRows);
    								ddForRunningJobs_ht.put(displayName, ddRunningJobRows);
    							}
    						}catch (Exception e)
							{
								e.printStackTrace();
								logToErrorFile("Exception"+displayName, entity, " Failed to get Jenkins job Msg: " + e.getMessage());
							}
    						// Makes sure a job with no pending builds stores an empty list rather
    						// than the list of an earlier job.
    						if(numNullBuilds==0){
    							nullBuildsList = new ArrayList();
    						}
				 			lastBuildHash.put(displayName, nullBuildsList);
    						if (totalBuilds > 0)
    							numBuilds += totalBuilds;
    						if (totalSuccessfulBuilds > 0)
    							numSuccessFullBuilds += totalSuccessfulBuilds;
    						if (totalFailedBuilds > 0)
    							numFailedBuilds += totalFailedBuilds;
    						
    						double lastSuccessfulBuildDurationMins = -5;
    						
    						// Falls back to the last build's duration on the first run, or when
    						// there is no last successful build.
    						JSONObject lastSucessfulBuildObj = (JSONObject) job.get("lastSuccessfulBuild");
    						if (lastSucessfulBuildObj != null && lastSucessfulBuildObj.size() > 0 && timeSinceLastTest > 0)
    						{
    							Long lastSuccessfulBuild_duration = (Long)lastSucessfulBuildObj.get("duration");
    							lastSuccessfulBuildDurationMins = convertDuration(lastSuccessfulBuild_duration);				
    						}
    						else
    							lastSuccessfulBuildDurationMins = lastBuildDurationMins;							
    						
    						// Only positive durations count toward the average, so jobs holding -5
    						// or 0 are left out.
    						if (lastSuccessfulBuildDurationMins > 0)
    						{
    							cumulDuration += lastSuccessfulBuildDurationMins;
    							numJobs++;
    						}
    						
    						if (totalAbortedBuilds > 0)
    							cumulAbortedBuilds += totalAbortedBuilds;
    							
    						// A negative timeSinceLastTest turns every measure of the job into -5.
    						if (timeSinceLastTest < 0)
    						{
    							jobStatus = -5;
    							successPercent = -5;
    							totalBuilds = -5;
    							totalSuccessfulBuilds = -5;
    							totalFailedBuilds = -5;
    							totalAbortedBuilds = -5;
    							lastBuildStatus = -5;
    							lastSuccessfulBuildDurationMins = -5;
    						}
    						
    						// Row order: job status, success %, builds, successful, failed, last
    						// build status, last successful duration and an average slot, plus
    						// aborted when measureCount > 8.
    						jenkinsJobDetailRow.add(new Double(jobStatus));
    						jenkinsJobDetailRow.add(new Double(successPercent));
    						jenkinsJobDetailRow.add(new Double(totalBuilds));
    						jenkinsJobDetailRow.add(new Double(totalSuccessfulBuilds));
    						jenkinsJobDetailRow.add(new Double(totalFailedBuilds));
    						jenkinsJobDetailRow.add(new Double(lastBuildStatus));
    						jenkinsJobDetailRow.add(new Double(lastSuccessfulBuildDurationMins));
    						// Per job the average slot is always -5; only the Summary row fills
    						// it.
    						jenkinsJobDetailRow.add(new Double(-5));
    						if (measureCount > 8)
    							jenkinsJobDetailRow.add(new Double(totalAbortedBuilds));
    						
    						jenkinsBuildsDetails_ht.put(displayName, jenkinsJobDetailRow);
    						
    						if (jenkinsLastBuildsTableOutputList != null && jenkinsLastBuildsTableOutputList.size() > 0)
    						    ddLastBuild_ht.put(displayName, jenkinsLastBuildsTableOutputList);
    					}
			        	// The history is taken from this run only; this happens after all jobs are
			        	// processed, so each job in the loop sees only the previous run's values.
			        	prevLastBuildNumHash = (Hashtable) lastBuildNumHash.clone();
			        	prevNullBuildsHash = (Hashtable) lastBuildHash.clone();						
			        	
			        	double aveDurationMins = 0;
			        	if (cumulDuration > 0 && numJobs > 0)
			        	{
			        		// Example: durations of 60 and 120 across two jobs give 90.
			        		aveDurationMins = cumulDuration / numJobs;
			        	}

			        	ArrayList summaryRow = new ArrayList();
						// The Summary row uses the job row's layout, with -5 in the status,
						// percentage and per-job duration slots.
						summaryRow.add(new Double(-5));
						summaryRow.add(new Double(-5));
						summaryRow.add(new Double(numBuilds));
						summaryRow.add(new Double(numSuccessFullBuilds));
						summaryRow.add(new Double(numFailedBuilds));
						summaryRow.add(new Double(-5));
						summaryRow.add(new Double(-5));
						summaryRow.add(new Double(aveDurationMins));
						if (measureCount > 8)
						    summaryRow.add(new Double(cumulAbortedBuilds));
						
						jenkinsBuildsDetails_ht.put("Summary", summaryRow);
		        	}
				}
			}
			else if ((statusCode == 401))
			{
				// A 401 status means the credentials were rejected, and the method returns null.
				logToErrorFile("Error", entity, " Invalid Username or Password -failed to get Jenkins job details");
			}
			else
			{
				 logToErrorFile("Error", entity, " Failed to get Jenkins job details... URL: " + baseBuildsUrlStr + " Response Status Code: " + statusCode);
			}
		}
		catch (Exception e)
		{
			// A failure after parsing began can return a partly filled table.
			logToErrorFile("Exception", entity, " Failed to get Jenkins job details. Msg: " + e.getMessage());
			e.printStackTrace();
		}
		return jenkinsBuildsDetails_ht;	
	}

	/**
	 * Converts milliseconds to seconds for positive values (90000 gives 90.0); null gives -5, and
	 * zero or negative values are returned unchanged.
	 */
	public double convertDuration( Long buildTime)
	{
		double estimatedDurationInMins = -5;
		if (buildTime != null)
		{
			 estimatedDurationInMins = buildTime.longValue();	
			
			if(estimatedDurationInMins>0)
				estimatedDurationInMins = estimatedDurationInMins / 1000;
		}
		return estimatedDurationInMins;
	}
}
