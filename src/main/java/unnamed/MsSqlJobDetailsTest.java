/*
 * Polls the SQL Server Agent tables in msdb and turns recent job outcomes into measures: overall,
 * success, failed, cancelled and, when measureCount exceeds four, currently running. Each call to
 * computeMeasures opens a fresh MsSqlDbStats connection and reads the server date. It fetches up
 * to ten history rows per job from yesterday onward and counts only rows newer than the per-job
 * run date and time kept from the previous call. The matching rows also go into the dd_ lists. On
 * servers whose major version is 10 or more, jobs still executing are listed too. The baseline of
 * the first poll is only recorded, so its counts are reported as -5.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MsSqlJobDetailsTest extends GenericTest {

    /**
     * A new connection is built at the start of each computeMeasures call and closed and set to
     * null in its finally block, so it never outlives one poll.
     */
    public MsSqlDbStats sp            = null;
    public String user              = null;
    public String password          = null;
    public String instance          = null;
    public String domain            = "none";
    public String ssl               = "false";
    /**
     * Serves both as the column separator expected in executeQuery result rows and as the joiner
     * for every string added to the dd_ lists.
     */
    public String delim             = ";";
    /**
     * Only the exact value "true" (any case) makes successful runs go into dd_successList; failed
     * and cancelled runs are listed regardless.
     */
    protected String successDD = "true";

    /**
     * These lists are rebuilt on every poll and hold one delimited string per counted job run.
     */
    ArrayList dd_successList = null;
    ArrayList dd_failedList = null;
    ArrayList dd_canceledList = null;

    /**
     * Returned for any measure whose query yields null, and for every measure after an exception
     * in passive mode; the constructor switches it to -5 when isPassive is set.
     */
    private double defValue = -1;
    
    private boolean debug  = false;
    
    private boolean isNTLMv2 = false;
    private String jobDetailQuery = "";
    /**
     * Maps each job name to a two-element list holding its run date and run time as Doubles, taken
     * from the previous poll. It is replaced only after a poll completes without an exception, and
     * an empty map marks the next poll as a first poll.
     */
    private Hashtable prevJobDetailHash = new Hashtable();
    /**
     * Holds the yyyyMMdd server date of the last successful poll, so that dateCondition is
     * recomputed only when the server's day changes.
     */
    private String prevDate = "";
    /**
     * Integer lower bound on sysjobhistory.run_date; it stays 0 until getPreviousDate succeeds,
     * and 0 puts no date limit on the query.
     */
    private int     dateCondition   = 0;
    
    /**
     * Built once in the constructor because it has no per-poll parameters.
     */
    private String currExecQuery = "";
    ArrayList dd_RunningList = null;
    
  //To validate the version
	private boolean isSql2k8AndAbove = false;
	/**
	 * Once a version map has been read, the version probe is skipped for the life of this object.
	 */
	private boolean validCheckDone = false;
	/**
	 * Parses both GETDATE() and start_execution_date strings from the running-jobs query.
	 */
	private  SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	private  Date dateVal = null;
    private  int timeoutSecs   = 120;
 
    /**
     * Gives each detail list a fresh empty list, discarding anything gathered by the last poll.
     */
    public void freeTest() {
        dd_successList = new ArrayList();
        dd_failedList = new ArrayList();
        dd_canceledList = new ArrayList();
        dd_RunningList = new ArrayList();
    }


    // Constructor
    public MsSqlJobDetailsTest( String[] args ) {
        super( args );
        setMeasureCount(measureCount);
        user = getValueForParam( "user" );
        password = getValueForParam( "password" );
        instance= getValueForParam( "instance" );
        domain = getValueForParam( "domain" );
        ssl = getValueForParam( "ssl" );
        // Any other ddforsuccess value is kept as given; for example "no" stays "no" and turns off
        // success details.
        successDD = getValueForParam( "ddforsuccess" );
        
        if(domain == null )
            domain = "none";
        
        // A password given as "NULL" or "none", in any case, becomes an empty string.
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        
        if( successDD == null || successDD.equalsIgnoreCase("yes"))
        	successDD = "true";
        
        if(isPassive){
            defValue = -5;
        }
        // Only "true", "yes" or "y" (trimmed, any case) enable NTLMv2; anything else, including a
        // missing parameter, disables it.
        String isntlmv2 = getValueForParam( "isntlmv2" );
        if( isntlmv2 != null &&
            (isntlmv2.trim().equalsIgnoreCase("true") || 
             isntlmv2.trim().equalsIgnoreCase("yes")  || 
             isntlmv2.trim().equalsIgnoreCase("y")  )){
                isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }
        
        // Maps "y" and "yes" to "true"; other values, such as "false" or null, pass through
        // unchanged.
        if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
            ssl = "true";
        }
        needAgentlessDD = true;
 		StringBuffer curExecBuffer = new StringBuffer();
		// Lists jobs that have started but not stopped, limited to sessions from the most recent
		// agent start so that activity rows left by earlier agent runs are ignored. GETDATE() is
		// returned as the first column so elapsed time can be worked out against the server clock.
		curExecBuffer.append("SELECT GETDATE(),sj.name ,sja.start_execution_date" +
		" FROM msdb.dbo.sysjobactivity AS sja INNER " +
		" JOIN msdb.dbo.sysjobs AS sj ON sja.job_id = sj.job_id" +
		" JOIN msdb.dbo.syssessions sess ON sess.session_id = sja.session_id " +
		"JOIN(SELECT MAX( agent_start_date ) AS max_agent_start_date" +
		" FROM  msdb.dbo.syssessions) sess_max ON  " +
		"sess.agent_start_date = sess_max.max_agent_start_date" +
		" WHERE sja.start_execution_date IS NOT NULL AND sja.stop_execution_date IS NULL");
		
		currExecQuery=curExecBuffer.toString();
		
		String timeout = null;
        timeout = getValueForParam( "timeout(seconds)" );
        // Missing, "NULL" or "none" fall back to 120 seconds, and a non-numeric value is also
        // caught and set to 120.
        if(timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
            timeout = "120";
        try {
            timeoutSecs = Integer.parseInt(timeout);
        } catch (Exception exp){ timeoutSecs = 120;}
        
        
    }
    /**
     *
     * Queries the SQL Server Agent job history and the currently running jobs,
     * counts the new successful, failed, cancelled and running jobs since the
     * previous run and adds them as measures.
     *
     * @param has unused
     *
     **/
    public void computeMeasures(Hashtable has) {
        // The database is fixed to msdb, where the Agent job tables live.
        sp = new MsSqlDbStats(targetHost, portNo, "msdb", user, password,
                              domain, instance, ssl,
                              true, isNTLMv2 , timeoutSecs);
        
        sp.setConnection(timeoutSecs);
        String currDate = "";
        // Fetches the server's current date as yyyyMMdd text; the first row of the result becomes
        // currDate.
        ArrayList dateOut = sp.executeQuery("SELECT CONVERT(VARCHAR(8), getdate(), 112) AS [YYYYMMDD]", delim ,   -1);
        System.out.println("dateOut- >"+dateOut+" :targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
        if (dateOut != null && dateOut.size() > 0) {
            currDate = (String) dateOut.get(0);
            if (currDate != null && currDate.length() > 0) {
                // getPreviousDate runs on the first poll and whenever the server's date differs
                // from the one stored at the end of the last successful poll.
                if (prevDate == null || prevDate.length() == 0 ||
                    !prevDate.equalsIgnoreCase(currDate) ) {
                    dateCondition = getPreviousDate(currDate);
                }
            }
        }
        
        StringBuffer jobDetailBuffer = new StringBuffer();
        // Each result row has ten columns: name, status text, run_duration, run_date, run_time,
        // server, message, next run date, next run time and row number. Only step_id 0 rows (the
        // job outcome rows) since dateCondition are selected. Status codes 1, 0 and 3 map to
        // Success, Failed and Cancelled.
        jobDetailBuffer.append("select * from (select sj.name as Job_Name,case sjh.run_status " +
        "when 1 then 'Success' when 0 then 'Failed' when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as " +
        "Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,"+
        "row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from " +
        "msdb.dbo.sysjobhistory sjh " +
        "inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id " +
        "outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s " +
        "where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss " +
        "where sjh.step_id=0 and sjh.run_date>="+dateCondition);
        // The row_number window is partitioned by job and ordered newest first, so this keeps at
        // most the ten latest outcomes of each job.
        jobDetailBuffer.append(") as a where a.row <=10 ");
        jobDetailQuery = jobDetailBuffer.toString();
        System.out.println(entity+":jobDetailQuery- >"+jobDetailQuery+" :targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
        System.out.println(entity+":currExecQuery- >"+currExecQuery+" :targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
        
        ArrayList jobDetailOut = null;
        ArrayList currExecOut = null;
        ArrayList measureList =null;
        String jobName = null;
        String jobStatus= null;
        String runTime= null;
        String runDate= null;
        String runDateTim = null;
        String jobServer = null;
        String jobmsg= null;
        
        double prevRunDate = 0;
        double prevRunTime = 0;
        double currRunDate = 0;
        double currRunTime = 0;
        double overallMeasure = 0.0;
        double successMeasure = 0.0;
        double failedMeasure = 0.0;
        double cancelledMeasure = 0.0;
        double currentlyRunningMeasure = 0.0;
        double runDuration = -1;
        try {
           
			if (!validCheckDone) {
		        HashMap hm = sp.getVersion(true);
				if (hm != null && hm.size() > 0) {
					String version = (String) hm.get("productSeries");
					// Takes the digits before the first dot of productSeries as the major version;
					// if they don't parse, majVer stays 9 and the server is treated as older than
					// version 10.
					String majorVersion = version.substring(0, version.indexOf("."));
					int majVer = 9;
					try {
						majVer = Integer.parseInt(majorVersion);
					} catch (Exception e) {
					}
					if (majVer >= 10) {
						isSql2k8AndAbove = true;
					} else {
						isSql2k8AndAbove = false;
					}
					// This is set only when a non-empty version map came back, so a failed probe
					// is retried on the next poll.
					validCheckDone = true;
				}
			}
				System.out.println(entity+" :isSql2k8AndAbove=>"+isSql2k8AndAbove+" :targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);


			dd_successList = new ArrayList();
			dd_failedList = new ArrayList();
			dd_canceledList = new ArrayList();
			dd_RunningList = new ArrayList();
			// Collects this poll's baseline of one run date and time per job, which becomes
			// prevJobDetailHash once the measures are added.
			Hashtable tempJobDetailHash = new Hashtable();
			
			
			// If the date query gave nothing, jobDetailOut stays null and the four history
			// measures fall to defValue just below.
			if (currDate != null && currDate.length() > 0){
				jobDetailOut = sp.executeQuery(jobDetailQuery, delim, -1);
			}
                if (jobDetailOut == null) {
                   overallMeasure    = defValue;
                   successMeasure    = defValue;
                   failedMeasure  = defValue;
                   cancelledMeasure  = defValue;
                }
                
                // The running-jobs query is only run on servers of major version 10 or more; older
                // servers report -5 for that measure.
                if(isSql2k8AndAbove){
					currExecOut = sp.executeQuery(currExecQuery, delim, -1);
					
					if (currExecOut == null) {
						currentlyRunningMeasure = defValue;
					}
				}else{
					 currentlyRunningMeasure= -5;
				}
                StringTokenizer st = null;
                if (jobDetailOut != null && jobDetailOut.size() > 0) {
                    for (int j = 0; j < jobDetailOut.size(); j++) {
                    	String jobDtlStr = (String) jobDetailOut.get(j);
                        if (jobDtlStr != null && jobDtlStr.length() > 0) {
                            st = new StringTokenizer(jobDtlStr, delim);
                            // StringTokenizer drops empty fields, so a row is used only when all
                            // ten columns are non-empty; any other count skips the row in both
                            // passes.
                            if (st.countTokens() == 10) {

                               jobName = st.nextToken();
                               jobStatus = st.nextToken();
                               // By query column order, runTime receives run_duration, runDate
                               // receives run_date and runDateTim receives run_time.
                               runTime = st.nextToken();
                               runDate = st.nextToken();
                               runDateTim = st.nextToken();
                               jobServer = st.nextToken();
                               jobmsg = st.nextToken(); 
                              

                                if (jobName != null && jobName.length() != 0) {

                                    if(runDate == null || runDate.length() == 0){
                                       runDate = "-5";
                                    }

                                    if(runDateTim == null || runDateTim.length() == 0){
                                       runDateTim = "-5";
                                    }

                                   

                                    // Parses run date and time as Doubles; a non-numeric value
                                    // throws NumberFormatException, which aborts the whole poll
                                    // into the catch block.
                                    ArrayList prevJobDetailList = new ArrayList();
                                   
                                    prevJobDetailList.add(new Double(runDate));
                                    prevJobDetailList.add(new Double(runDateTim));
                                   

                                    if (tempJobDetailHash != null) {
                                        // Only the first row seen for each job name is stored as
                                        // its baseline; later rows of the same job leave it
                                        // unchanged.
                                        if (!tempJobDetailHash.containsKey(jobName)) {
                                            tempJobDetailHash.put(jobName, prevJobDetailList);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The second pass counts runs only when a baseline from an earlier poll
                    // exists; without one, all history measures are set to -5.
                    if (prevJobDetailHash != null && prevJobDetailHash.size() > 0) {
						for (int j = 0; j < jobDetailOut.size(); j++) {

							String jobDtlStr = (String) jobDetailOut.get(j);
							if (jobDtlStr != null && jobDtlStr.length() > 0) {
								st = new StringTokenizer(jobDtlStr, delim);
								if (st.countTokens() == 10) {

									jobName = st.nextToken();
									jobStatus = st.nextToken();
									runTime = st.nextToken();
									runDate = st.nextToken();
									runDateTim = st.nextToken();
									jobServer = st.nextToken();
									jobmsg = st.nextToken();

									if (jobName != null && jobName.length() != 0) {

										// Substitute placeholders for empty fields
										if (jobStatus == null || jobStatus.length() == 0) {
											jobStatus = "-";
										}

										if (runDate == null || runDate.length() == 0) {
											runDate = "-5";
										}

										if (runDateTim == null || runDateTim.length() == 0) {
											runDateTim = "-5";
										}
										if (jobServer == null || jobServer.length() == 0) {
											jobServer = "-";
										}
										if (jobmsg == null || jobmsg.length() == 0) {
											jobmsg = "-";
										}

										ArrayList prevValList = (ArrayList) prevJobDetailHash.get(jobName);
										// A job with no stored baseline, for example one first run
										// since the last poll, skips this check, and every one of
										// its rows is counted.
										if (prevValList != null && prevValList.size() == 2) {
											prevRunDate = ((Double) prevValList.get(0)).doubleValue();
											prevRunTime = ((Double) prevValList.get(1)).doubleValue();
											// A row is skipped when its run date is before the
											// stored date, or when neither its date nor its time
											// is after the stored values. For example, with the
											// same run date, a run time of 101500 against a stored
											// 93000 is counted, while 93000 against 93000 is
											// skipped.
											currRunDate = Double.parseDouble(runDate);
											currRunTime = Double.parseDouble(runDateTim);

											// Skip runs already counted in the previous poll
											if ((currRunDate < prevRunDate)
													|| (currRunDate < prevRunDate && currRunTime >= prevRunTime)
													|| (currRunDate <= prevRunDate && currRunTime <= prevRunTime)) {

												continue;

											}

										}

										 // Statuses are matched ignoring case and surrounding
										 // spaces; a row whose status matches none of these three
										 // branches is not counted.
										 if (jobStatus.trim().equalsIgnoreCase("Success")) {
											if(successDD != null && successDD.equalsIgnoreCase("true")){
												String ddString =jobName + delim + jobStatus + delim + runTime + delim+runDate + delim +runDateTim + delim  + jobServer + delim + jobmsg;
												dd_successList.add(ddString);
											}
										  	successMeasure = successMeasure + 1;
										
										  } else if (jobStatus.trim().equalsIgnoreCase("Failed")) {
										  	
											String ddString =jobName + delim + jobStatus + delim + runTime + delim+runDate + delim +runDateTim + delim + jobServer + delim + jobmsg;
											dd_failedList.add(ddString);
											failedMeasure = failedMeasure + 1;
										
										  } else if (jobStatus.trim().equalsIgnoreCase("Cancelled") || jobStatus.trim().equalsIgnoreCase(".")) {
										  	
											// A status of "." is counted and listed as cancelled
											// as well.
											String ddString =jobName + delim + jobStatus + delim + runTime + delim+runDate + delim +runDateTim + delim + jobServer + delim + jobmsg;
											dd_canceledList.add(ddString);
											cancelledMeasure = cancelledMeasure + 1;
											
										  } 
										
									}

								}

							}

						}

					} else {
						// First time
						overallMeasure = -5;
						successMeasure = -5;
						failedMeasure = -5;
						cancelledMeasure = -5;
					}

            }
			// On newer servers the overall figure can also include running jobs; on older servers
			// it is the sum of the three history counts.
			if(isSql2k8AndAbove){
				if (currExecOut != null && currExecOut.size() > 0) {

					String tempRecord = "";
					String runningStr = "";
					String dateToDisplay = "";
					long endTime;
					long startTime;
					double dateDiff = 0.0D;

				    String cDate = null;
				    String sDate = null;
				    SimpleDateFormat GivenFormat = null;
				    GivenFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

					for (int j = 0; j < currExecOut.size(); j++) {
						tempRecord = (String) currExecOut.get(j);
						if (tempRecord != null && tempRecord.length() > 0) {
							st = new StringTokenizer(tempRecord, delim);
							// The row must have exactly three non-empty fields: server time, job
							// name and start time.
							if (st.countTokens() == 3) {

								// GETDATE();sj.name ;sja.start_execution_date
								String cTime = st.nextToken();
								String jName = st.nextToken();
								String sTime = st.nextToken();

								if (jName != null && jName.length() != 0) {

									if (cTime != null && cTime.length() != 0) {
										if (sTime != null && sTime.length() != 0) {

											// cTime=GETDATE();
										    dateVal = ssdf.parse(cTime);
											// SimpleDateFormat.parse reads from the start of the
											// text and stops once the pattern is satisfied, so
											// fractional seconds after the seconds field are
											// ignored.
											endTime = dateVal.getTime();
										    dateVal = ssdf.parse(sTime);
											startTime = dateVal.getTime();
											
											long diff = endTime - startTime;
											dateDiff = 0.0;
											// Integer division truncates to whole seconds; for
											// example, a difference of 150500 ms gives 150.
											runDuration = diff / 1000;

										    dateVal = new Date(startTime);
											// cDate holds the start time and sDate the current
											// server time, both reformatted as dd/MM/yyyy
											// HH:mm:ss.
											cDate = GivenFormat.format(dateVal);
										    dateVal = new Date(endTime);
											sDate = GivenFormat.format(dateVal);
											
											// Logic to get job running status.
											runningStr = "";
										
											// Each running entry is name, server time, start time
											// and elapsed seconds, in that order.
											runningStr = jName + delim + sDate + delim + cDate + delim + runDuration;
											
											dd_RunningList.add(runningStr);
											// This count starts from 0 when the query returned
											// rows, so it equals the number of well-formed running
											// rows.
											currentlyRunningMeasure = currentlyRunningMeasure + 1;

										}
									}
								}

							}

						}

					} // For loop

				}
				
				//If previous job details not available
				if(!(prevJobDetailHash != null && prevJobDetailHash.size() > 0)){
					// On a first poll, running jobs are reported as -5 and their details dropped,
					// matching the other history measures.
					overallMeasure = -5;
					currentlyRunningMeasure  =-5;
					dd_RunningList =  new ArrayList();
				}else{
					// Running jobs are added to the total only when that fifth measure is reported
					// and at least one job is running.
					if(measureCount >4 && currentlyRunningMeasure>0){
					   overallMeasure = successMeasure+failedMeasure+cancelledMeasure+currentlyRunningMeasure;
					}else{
						overallMeasure = successMeasure+failedMeasure+cancelledMeasure;
					}
				}
				
				
			}else{
			 // When jobDetailOut was null, overall keeps defValue from above rather than being
			 // re-summed.
			 if (jobDetailOut != null) {
							overallMeasure = successMeasure + failedMeasure + cancelledMeasure;
                  }
			}

                 
                 // Measure order is overall, success, failed, cancelled, then running when
                 // measureCount is above four.
                 measureList = new ArrayList();
                 measureList.add(new Double(overallMeasure));
                 measureList.add(new Double(successMeasure));
                 measureList.add(new Double(failedMeasure));
                 measureList.add(new Double(cancelledMeasure));
                 
                 if(measureCount > 4){
                     measureList.add(new Double(currentlyRunningMeasure));
                 }
                 
                 addNewMeasure(measureList);
                 System.out.println(entity + " measureList::" + measureList );

                 
                 // The baseline advances only here, after measures have been added, so a poll that
                 // throws keeps the previous baseline. An empty or null history result leaves an
                 // empty baseline, which makes the next poll a first poll again.
                 prevJobDetailHash = (Hashtable)tempJobDetailHash.clone();
                 prevDate = currDate;

        } catch (Exception ec) {
            logToErrorFile("Error :" , entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance , ec.toString());

            System.out.println("Exception occured in ComputeMeasures() [" + this.getClass().getName()
                               + "]==>" + ec.toString());
            ec.printStackTrace();

            // Only passive mode reports placeholder values after a failure; otherwise no measures
            // are added for this poll.
            if (isPassive) {
                measureList = new ArrayList();
                measureList.add(new Double(defValue));
                measureList.add(new Double(defValue));
                measureList.add(new Double(defValue));
                measureList.add(new Double(defValue));
                if(measureCount > 4){
                    measureList.add(new Double(defValue));
                }
                System.out.println("MeasureList isPassive part [" + this.getClass().getName()
                               + "]==>" + measureList);

                addNewMeasure(measureList);
                // Setting sp to null here keeps the finally block from closing the connection a
                // second time.
                sp.close();
                sp = null;
            }
        } finally {
            if (sp != null) {
                sp.close();
            }
            sp = null;
        }

    }
    
    /**
     * Returns the day before currDate as a yyyyMMdd integer by subtracting 86400000 ms, one day,
     * from the parsed midnight. A string that doesn't parse leaves the result at 0, which turns
     * off the date filter in the history query.
     */
    private int getPreviousDate(String currDate) {
        int dateVal = 0;
        System.out.println(entity + "currDate- >"+currDate+" :targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");     
        try {
            long originalDate = df.parse(currDate).getTime();

            long oldOne = originalDate - 86400000;
            String finaldate = df.format(new Date(oldOne));
            System.out.println(originalDate);
            System.out.println(oldOne+"- >"+finaldate+" :targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            dateVal = Integer.parseInt(finaldate);
        } catch (Exception ec) {
        }


        return dateVal;

    }   

    /**
     * Runs the test five times, ten seconds apart.
     *
     * @param args          test parameters
     */
    public static void main( String args[] ) {
        MsSqlJobDetailsTest obj = new MsSqlJobDetailsTest( args );
        // The same object is reused across iterations, so the first call records the baseline and
        // the later calls report counts against it.
        for (int i = 0; i < 5; i++) {
            try {
                obj.computeMeasures(new Hashtable());
                Thread.sleep(10000);
            } catch (Exception ex) {
            }
        }
    }
}
