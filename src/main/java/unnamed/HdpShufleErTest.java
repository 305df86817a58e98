/*
 * Reports Hadoop MapReduce shuffle-error counts per job owner from a job history server, plus a
 * Summary row of the totals, and builds per-user diagnosis rows that list the jobs behind each
 * error type. Each computeMeasures cycle reads the server's job list from getData and keeps only
 * jobs whose finish time is past the mark in prevMostJobFinishTime. It then fetches each kept
 * job's counters with collectShuffleErrorDetail. The six counter values are summed per user and
 * overall, and each job with a positive count is appended by addDDContent to the per-type hash
 * that genDD turns into the public DD hashes. The first cycle only sets the finish-time mark, so
 * later counts cover the jobs that finished between consecutive cycles, and freeTest empties the
 * DD hashes.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpShufleErTest extends HadoopBase {
	/**
	 * Stays true until the first cycle that reaches history-server data; getJobHistServData reads
	 * it during that same cycle, before computeMeasures clears it.
	 */
	private boolean isFirstTime = true;
	/**
	 * Latest job finish time, in the server's milliseconds, seen by the previous cycle; jobs
	 * finishing at or before it are skipped in the next cycle.
	 */
	private double prevMostJobFinishTime=0.0;
	/**
	 * Shared by all instances; genDD uses it to move job times onto the report manager's clock.
	 */
	private static EgDateInfo dateInfo = new EgDateInfo();
	
	/**This flag says if timestamp is to be generated according to the report manager time zone or not
	 * If true ,It takes report manger time for timestamp,else uses default time(from installed machine TimeZone)
	 */ 
	private String reportMgrTime = new String("");
	/**
	 * Read by genDD to choose between the report-manager clock shift and plain EG_SDF formatting.
	 */
	private boolean isReportMgrTime = true;
	/**
	 * Separator placed between diagnosis columns; it is static, so it is loaded once and then
	 * reused by every instance.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	
	
	/**
	 * Public per-type results of genDD, each mapping a user to at most 10 separator-joined job
	 * rows; they are replaced only in a cycle with new jobs, or cleared by freeTest.
	 */
	public Hashtable badIdTypeDDHash = new Hashtable();
	public Hashtable connectionTypeDDHash = new Hashtable();
	public Hashtable io_errorTypeDDHash = new Hashtable();
	public Hashtable wrongLengthTypeDDHash = new Hashtable();
	public Hashtable wrongMapTypeDDHash = new Hashtable();
	public Hashtable wrongReduceTypeDDHash = new Hashtable();
	
	
	/**
	 * Per-type working hashes, each mapping a user to raw 12-column job rows; addDDContent fills
	 * them and they are emptied at the start of each cycle that has history-server data.
	 */
	Hashtable badIdTypeHash = new Hashtable();
	Hashtable connectionTypeHash = new Hashtable();
	Hashtable io_errorTypeHash = new Hashtable();
	Hashtable wrongLengthTypeHash = new Hashtable();
	Hashtable wrongMapTypeHash = new Hashtable();
	Hashtable wrongReduceTypeHash = new Hashtable();
	
	
	public HdpShufleErTest(String []args){
		super(args);
	
		// A reportmanagertime of "no" or "false", in any letter case, switches to local
		// formatting; null or any other value keeps the report-manager clock.
		reportMgrTime = getValueForParam("reportmanagertime");
		fixedTestPeriod = true;
		
		if((reportMgrTime != null) && ((reportMgrTime.equalsIgnoreCase("no")) || (reportMgrTime.equalsIgnoreCase("false"))))
			isReportMgrTime = false;
		else
			isReportMgrTime = true;
		
		// Double-checked load: the outer test skips the lock once a separator is set, and the
		// inner test stops a thread that waited on sync0 from loading it a second time.
		if(fieldSep.length() == 0)
		{
			synchronized (sync0) 
			{
				if(fieldSep.length()==0)
				{
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;

	}
	
	/**
	 * Runs one collection cycle and reports through addNewMeasure, one row per user plus Summary,
	 * with values in the order bad id, connection, I/O error, wrong length, wrong map, wrong
	 * reduce.
	 */
	@Override
	public void computeMeasures(Hashtable ht){
		String sigName = "[computeMeasures] : ";
		try{
			collectHadoopMetrics();
			Hashtable jobHistServHash = getData();
			System.out.println(entity+"::jobHistServHash::"+jobHistServHash);
			if(jobHistServHash == null || jobHistServHash.size()==0){
				return;
			}
			
			// Cleared on each cycle so that jobs from earlier cycles do not reach the diagnosis
			// again.
			badIdTypeHash = new Hashtable();
			connectionTypeHash = new Hashtable();
			io_errorTypeHash = new Hashtable();
			wrongLengthTypeHash = new Hashtable();
			wrongMapTypeHash = new Hashtable();
			wrongReduceTypeHash = new Hashtable();
			
			// Without a JobHistServerResponse entry the cycle adds nothing, not even the Summary
			// row.
			if(jobHistServHash != null && jobHistServHash.size()>0 && jobHistServHash.containsKey("JobHistServerResponse")){
				String jobHistServerResponse = (String)jobHistServHash.get("JobHistServerResponse");
				String jobHistServAddress = (String)jobHistServHash.get("JobHistServAddress");
				System.out.println(entity+"::jobHistServAddress::"+jobHistServAddress);
				// Called before the isFirstTime check, so on the first cycle it records the
				// finish-time mark while returning no jobs.
				Hashtable jobHistServData = getJobHistServData(jobHistServerResponse);
			
			if(isFirstTime){
				ArrayList allMeasures = new ArrayList();
				
				// With no earlier mark there is no set of new jobs yet, so each of the
				// measureCount measures is reported as -5 for this cycle.
				for (int i = 0; i < measureCount; i++) {
					allMeasures.add(new Double(-5));
				}
				
				addNewMeasure(allMeasures);
				isFirstTime = false;
			}else{
				// Cycle totals over every kept job of every user, used for the Summary row.
				double shuffleErrBadId  = 0;
				double shuffleErrWrongLength = 0;
				double shuffleErrWrongMapId = 0;
				double shuffleErrWrongReduceId = 0;
				double shuffleErrIoError =0;
				double shuffleErrConnection = 0;
				
				
				if(jobHistServData != null && jobHistServData.size()>0){
					
					// Maps each user to six running sums for this cycle; its keys are the users
					// who get a measure row.
					Hashtable shuffleErrMeasureHash = new Hashtable();
					Hashtable userAggrMetricHash = new Hashtable();
					Enumeration jobhistDataKeyEnum = jobHistServData.keys();
					while(jobhistDataKeyEnum.hasMoreElements()){
						String user = (String)jobhistDataKeyEnum.nextElement();
						System.out.println("INFO::"+user);
						// Each element is one 12-column job row built by getJobHistServData.
						ArrayList userJobDetList = (ArrayList)jobHistServData.get(user);
						System.out.println("userJobDetList::"+userJobDetList);
						if(userJobDetList == null || userJobDetList.size()==0){
							continue;
						}
						String startTime = "";
						String lastTime = "";
						// User's all job
						for(int i=0; i<userJobDetList.size();i++){
							// A failure on one job, such as a bad cast, skips only that job; the
							// other jobs and the totals carry on.
							try{
							ArrayList resJobDetList = (ArrayList)userJobDetList.get(i);
							if(resJobDetList!=null && resJobDetList.size()!=0){
							String jobId = (String)resJobDetList.get(0);
							// A null or empty result means there was no response or no Shuffle
							// Errors group, and the job then adds nothing to any total or
							// diagnosis.
							ArrayList shuffErrList = collectShuffleErrorDetail(jobId,jobHistServAddress);
							
							//Shuffle error list (0-badId,1-connection,2.io_error,3.wrong_len,4.wrong_map,5.wrong_reduce)
							if(shuffErrList==null || shuffErrList.size() ==0)
								continue;
							
							System.out.println("shuffErrList::"+shuffErrList);
							double prevBadId  = 0;
							double prevWrongLength = 0;
							double prevWrongMapId = 0;
							double prevWrongReduceId = 0;
							double prevIoError =0;
							double prevConnection = 0;
							
							
							// Example: counters of BAD_ID 2 and IO_ERROR 1 arrive as 2, 0, 1, 0,
							// 0, 0 in these six reads.
							double currBadId = (Double)shuffErrList.get(0);
							double currConnection = (Double)shuffErrList.get(1);
							double currIoError = (Double)shuffErrList.get(2);
							double currWrongLength = (Double)shuffErrList.get(3);
							double currWrongMap = (Double)shuffErrList.get(4);
							double currWrongReduce = (Double)shuffErrList.get(5);
							
							// The Summary totals take this job's own counts, before any per-user summing.
							shuffleErrBadId += currBadId;
							shuffleErrWrongLength += currWrongLength;
							shuffleErrWrongMapId += currWrongMap;
							shuffleErrWrongReduceId += currWrongReduce;
							shuffleErrIoError += currIoError;
							shuffleErrConnection += currConnection;
							
							// All three branches record the job under each error type with a
							// positive count. Only this branch, for a user already seen this
							// cycle, adds the stored sums: a stored bad id of 2 plus this job's 3
							// stores 5.
							if(shuffleErrMeasureHash!=null && shuffleErrMeasureHash.size()>0){
								if(shuffleErrMeasureHash.containsKey(user)){
									ArrayList prevList = (ArrayList)shuffleErrMeasureHash.get(user);
									prevBadId  = (Double)prevList.get(0);
									prevConnection = (Double)prevList.get(1);
									prevIoError = (Double)prevList.get(2);
									prevWrongLength = (Double)prevList.get(3);
									prevWrongMapId = (Double)prevList.get(4);
									prevWrongReduceId = (Double)prevList.get(5);
									
									if(currBadId>0){
										addDDContent(user,0,resJobDetList);
									}
									if(currConnection>0){
										addDDContent(user,1,resJobDetList);
									}
									if(currIoError>0){
										addDDContent(user,2,resJobDetList);
									}
									if(currWrongLength>0){
										addDDContent(user,3,resJobDetList);
									}
									if(currWrongMap>0){
										addDDContent(user,4,resJobDetList);
									}
									if(currWrongReduce>0){
										addDDContent(user,5,resJobDetList);
									}
									
									currBadId = currBadId + prevBadId;
									currConnection = currConnection + prevConnection;
									currIoError = currIoError + prevIoError;
									currWrongLength = currWrongLength + prevWrongLength;
									currWrongMap = currWrongMap + prevWrongMapId;
									currWrongReduce = currWrongReduce + prevWrongReduceId;
									ArrayList shufErrMeasureList = new ArrayList();
									shufErrMeasureList.add(new Double(currBadId));
									shufErrMeasureList.add(new Double(currConnection));
									shufErrMeasureList.add(new Double(currIoError));
									shufErrMeasureList.add(new Double(currWrongLength));
									shufErrMeasureList.add(new Double(currWrongMap));
									shufErrMeasureList.add(new Double(currWrongReduce));
									shuffleErrMeasureHash.put(user,shufErrMeasureList);
								}else{
									ArrayList shufErrMeasureList = new ArrayList();
									shufErrMeasureList.add(new Double(currBadId));
									shufErrMeasureList.add(new Double(currConnection));
									shufErrMeasureList.add(new Double(currIoError));
									shufErrMeasureList.add(new Double(currWrongLength));
									shufErrMeasureList.add(new Double(currWrongMap));
									shufErrMeasureList.add(new Double(currWrongReduce));
									shuffleErrMeasureHash.put(user,shufErrMeasureList);
									
									if(currBadId>0){
										addDDContent(user,0,resJobDetList);
									}
									if(currConnection>0){
										addDDContent(user,1,resJobDetList);
									}
									if(currIoError>0){
										addDDContent(user,2,resJobDetList);
									}
									if(currWrongLength>0){
										addDDContent(user,3,resJobDetList);
									}
									if(currWrongMap>0){
										addDDContent(user,4,resJobDetList);
									}
									if(currWrongReduce>0){
										addDDContent(user,5,resJobDetList);
									}
								}
							}else{
								ArrayList shufErrMeasureList = new ArrayList();
								shufErrMeasureList.add(new Double(currBadId));
								shufErrMeasureList.add(new Double(currConnection));
								shufErrMeasureList.add(new Double(currIoError));
								shufErrMeasureList.add(new Double(currWrongLength));
								shufErrMeasureList.add(new Double(currWrongMap));
								shufErrMeasureList.add(new Double(currWrongReduce));
								shuffleErrMeasureHash.put(user,shufErrMeasureList);
								
								if(currBadId>0){
									addDDContent(user,0,resJobDetList);
								}
								if(currConnection>0){
									addDDContent(user,1,resJobDetList);
								}
								if(currIoError>0){
									addDDContent(user,2,resJobDetList);
								}
								if(currWrongLength>0){
									addDDContent(user,3,resJobDetList);
								}
								if(currWrongMap>0){
									addDDContent(user,4,resJobDetList);
								}
								if(currWrongReduce>0){
									addDDContent(user,5,resJobDetList);
								}
								
							}
							} // If condition
							}catch(Exception ex){
								ex.printStackTrace();
							}

						}	
					}
					// Built after every user's jobs are recorded, so each diagnosis list is sorted
					// and cut to 10 over all of that user's jobs of that type.
					badIdTypeDDHash = genDD(badIdTypeHash);
					connectionTypeDDHash = genDD(connectionTypeHash);
					io_errorTypeDDHash = genDD(io_errorTypeHash);
					wrongLengthTypeDDHash = genDD(wrongLengthTypeHash);
					wrongMapTypeDDHash = genDD(wrongMapTypeHash);
					wrongReduceTypeDDHash = genDD(wrongReduceTypeHash);
					
					
					System.out.println("shuffleErrMeasureHash::"+shuffleErrMeasureHash);
					if(shuffleErrMeasureHash!=null && shuffleErrMeasureHash.size()>0){
						Enumeration measureKeyEnum = shuffleErrMeasureHash.keys();
						while(measureKeyEnum.hasMoreElements()){
							String measureInfo = (String)measureKeyEnum.nextElement();
							ArrayList measureList = (ArrayList)shuffleErrMeasureHash.get(measureInfo);
							System.out.println(entity+" ::measureInfo::"+measureInfo+"::measureList::"+measureList);
							
							// Bad id remove
							double tempValBadId = (Double)measureList.get(0);
							// Drops a user's diagnosis for a type whose cycle total is not
							// positive, so a DD entry exists only beside a positive measure.
							if(tempValBadId<=0){
								badIdTypeDDHash.remove(measureInfo);
							}
							
							// Connection remove
							double tempValConnection = (Double)measureList.get(1);
							if(tempValConnection<=0){
								connectionTypeDDHash.remove(measureInfo);
							}
							
							//IO_error remove
							double tempValIError = (Double)measureList.get(2);
							if(tempValIError<=0){
								io_errorTypeDDHash.remove(measureInfo);
							}
							
							//Wrong length remove
							double tempValWrnLngth = (Double)measureList.get(3);
							if(tempValWrnLngth<=0){
								wrongLengthTypeDDHash.remove(measureInfo);
							}
							
							//wrong map remove
							double tempValWrnMap = (Double)measureList.get(4);
							if(tempValWrnMap<=0){
								wrongMapTypeDDHash.remove(measureInfo);
							}
							
							//wrong reduce remove 
							double tempValWrnReduce = (Double)measureList.get(5);
							if(tempValWrnReduce<=0){
								wrongReduceTypeDDHash.remove(measureInfo);
							}
							// Gives one measure row for each user who had at least one job with a
							// Shuffle Errors counter group this cycle.
							addNewMeasure(measureInfo,measureList);
						}
					}
				}
				
				//Adding Summary Measures
				ArrayList shufErrSummaryMeasureList = new ArrayList();
				// Summary is added on every later cycle that has history data, with all six values
				// at 0 when no new job had errors.
				shufErrSummaryMeasureList.add(new Double(shuffleErrBadId));
				shufErrSummaryMeasureList.add(new Double(shuffleErrConnection));
				shufErrSummaryMeasureList.add(new Double(shuffleErrIoError));
				shufErrSummaryMeasureList.add(new Double(shuffleErrWrongLength));
				shufErrSummaryMeasureList.add(new Double(shuffleErrWrongMapId));
				shufErrSummaryMeasureList.add(new Double(shuffleErrWrongReduceId));
				addNewMeasure("Summary",shufErrSummaryMeasureList);
				
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// Any failure not caught inside the loops ends the cycle here, so rows after the
			// failing step are not added.
			logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
		}
		
	}
	
	/**
	 * Turns per-user job lists into diagnosis rows of separator-joined text. If any key fails, that
	 * key is left out for this cycle.
	 */
	private Hashtable genDD(Hashtable dataHash)
	{
		Hashtable rtnHash = new Hashtable();
		
		// A null or empty input yields an empty hash, which then replaces the previous DD hash for
		// that type.
		if(dataHash == null || dataHash.size()<=0)
			return rtnHash;
		
		Enumeration enuKey = dataHash.keys();
		
		while (enuKey.hasMoreElements()) 
		{
			try
			{
				String key = (String)enuKey.nextElement();
				ArrayList resList = (ArrayList)dataHash.get(key);
				
				if(resList == null || resList.size()<=0)
					continue;
				
				// Sorts the 12-column job rows on column 7 (EgSorter counts from 1, so elapsed time),
				// descending, as a Double.
				ArrayList mostResList = (ArrayList)(new EgSorter(resList,12).sort(7,"Double","desc"));
				ArrayList resultDDList = new ArrayList();
				
				String jobId = "";
				String jobName = "";
				String queueName = "";
				String submitTime = "";
				String startTime = "";
				String finishTime = "";
				double elapsedTime = 0.0;
				String state = "";
				
				// Only the first 10 sorted jobs go into the detailed diagnosis
				for(int i=0;i<mostResList.size() && i!=10;i++)
				{
					ArrayList resJobDetList = (ArrayList)mostResList.get(i);
					System.out.println(entity+" :key:"+key+" :resJobDetList::"+resJobDetList);
					//0-Job id, 1-Job name, 2-queue, 3-submitTime, 4-startTime, 5-finishTime, 6-elapsed time, 7-state, 8-mapsTotal, 9-mapsCompleted, 10-reducesTotal, 11-reducesCompleted
					
					jobId = (String)resJobDetList.get(0); 
					jobName = (String)resJobDetList.get(1); 
					queueName = (String)resJobDetList.get(2);
					submitTime = (String)resJobDetList.get(3); 
					startTime = (String)resJobDetList.get(4);
					finishTime = (String)resJobDetList.get(5);
					elapsedTime = (Double)resJobDetList.get(6); 
					state = (String)resJobDetList.get(7);
					
					// Converts milliseconds to seconds, e.g. 125000 becomes 125.0; values of zero
					// or below are left as they are.
					if(elapsedTime>0)
						elapsedTime = elapsedTime/1000;
					
					// Read once per job so that all three of its times shift against the same
					// moment.
					long currMiliSecs = System.currentTimeMillis();
					
					if(isReportMgrTime){
						// Shift the job times onto the report manager's clock
						long startTimeMiliSecs = getLongValue(startTime);
						long submitTimeMiliSecs = getLongValue(submitTime);
						long finishTimeMiliSecs = getLongValue(finishTime);
						
						// Keeps each time's age on the local clock and applies it to
						// dateInfo.egetUTCDate(): a start 600000 ms before now lands 600000 ms
						// before that value, and egetDate then formats it.
						long startTimeDiff = currMiliSecs - startTimeMiliSecs; 
						long submitTimeDiff = currMiliSecs - submitTimeMiliSecs;
						long finishTimeDiff = currMiliSecs - finishTimeMiliSecs;
						
						long corTimeStartTime = dateInfo.egetUTCDate() - startTimeDiff;
						long corTimeSubmitTime = dateInfo.egetUTCDate() - submitTimeDiff;
						long corTimeFinishTime = dateInfo.egetUTCDate() - finishTimeDiff;
						
						startTime = dateInfo.egetDate(corTimeStartTime);
						submitTime = dateInfo.egetDate(corTimeSubmitTime);
						finishTime = dateInfo.egetDate(corTimeFinishTime);
						
					}else{
						// Without the report-manager clock, the stored millisecond strings are
						// formatted directly with EG_SDF.
						long startTimeLong = getLongValue(startTime);
						long submitTimeLong = getLongValue(submitTime);
						long finishTimeLong = getLongValue(finishTime);
							
				    	Date startJobDate = new Date(startTimeLong);
				    	startTime = EG_SDF.format(startJobDate);
				    	    	
				    	Date subJobDate = new Date(submitTimeLong);
				    	submitTime = EG_SDF.format(subJobDate);

				    	Date finishJobDate = new Date(finishTimeLong);
				    	finishTime = EG_SDF.format(finishJobDate);
					}
					jobId = getValue(jobId);
					jobName = getValue(jobName);
					queueName = getValue(queueName);
					submitTime = getValue(submitTime);
					startTime = getValue(startTime);
					finishTime = getValue(finishTime);
					state = getValue(state);
					
					// Eight columns: id, name, queue, submit, start, finish, elapsed seconds and
					// state. The map and reduce counts in columns 8 to 11 are not included.
					resultDDList.add(jobId+fieldSep+jobName+fieldSep+queueName+fieldSep+submitTime+fieldSep+startTime+fieldSep+finishTime+fieldSep+elapsedTime+fieldSep+state);
				
				}
				rtnHash.put(key, resultDDList);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return rtnHash;
	}
	
	/**
	  	0-badId,1-connection,2.io_error,3.wrong_len,4.wrong_map,5.wrong_reduce
	 * @param errorType
	 * @param resJobDetList
	 */
	private void addDDContent(String userId,int errorType,ArrayList resJobDetList){
		try{
			// Each branch appends the same row object to the user's list for one error type and
			// creates the list on first use; a type outside 0 to 5 is ignored.
			if(errorType == 0){
				if(badIdTypeHash!=null && badIdTypeHash.size()>0){
					if(badIdTypeHash.containsKey(userId)){
						ArrayList resList = (ArrayList)badIdTypeHash.get(userId);
						resList.add(resJobDetList);
						badIdTypeHash.put(userId,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(resJobDetList);
						badIdTypeHash.put(userId, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(resJobDetList);
					badIdTypeHash.put(userId, resList);
				}
			}
			else if(errorType==1){
				if(connectionTypeHash!=null && connectionTypeHash.size()>0){
					if(connectionTypeHash.containsKey(userId)){
						ArrayList resList = (ArrayList)connectionTypeHash.get(userId);
						resList.add(resJobDetList);
						connectionTypeHash.put(userId,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(resJobDetList);
						connectionTypeHash.put(userId, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(resJobDetList);
					connectionTypeHash.put(userId, resList);
				}
			}else if(errorType == 2){
				if(io_errorTypeHash!=null && io_errorTypeHash.size()>0){
					if(io_errorTypeHash.containsKey(userId)){
						ArrayList resList = (ArrayList)io_errorTypeHash.get(userId);
						resList.add(resJobDetList);
						io_errorTypeHash.put(userId,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(resJobDetList);
						io_errorTypeHash.put(userId, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(resJobDetList);
					io_errorTypeHash.put(userId, resList);
				}
			}else if(errorType == 3){
				if(wrongLengthTypeHash!=null && wrongLengthTypeHash.size()>0){
					if(wrongLengthTypeHash.containsKey(userId)){
						ArrayList resList = (ArrayList)wrongLengthTypeHash.get(userId);
						resList.add(resJobDetList);
						wrongLengthTypeHash.put(userId,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(resJobDetList);
						wrongLengthTypeHash.put(userId, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(resJobDetList);
					wrongLengthTypeHash.put(userId, resList);
				}
			}else if(errorType == 4){
				if(wrongMapTypeHash!=null && wrongMapTypeHash.size()>0){
					if(wrongMapTypeHash.containsKey(userId)){
						ArrayList resList = (ArrayList)wrongMapTypeHash.get(userId);
						resList.add(resJobDetList);
						wrongMapTypeHash.put(userId,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(resJobDetList);
						wrongMapTypeHash.put(userId, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(resJobDetList);
					wrongMapTypeHash.put(userId, resList);
				}
			}else if(errorType == 5){
				if(wrongReduceTypeHash!=null && wrongReduceTypeHash.size()>0){
					if(wrongReduceTypeHash.containsKey(userId)){
						ArrayList resList = (ArrayList)wrongReduceTypeHash.get(userId);
						resList.add(resJobDetList);
						wrongReduceTypeHash.put(userId,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(resJobDetList);
						wrongReduceTypeHash.put(userId, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(resJobDetList);
					wrongReduceTypeHash.put(userId, resList);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Parses the server's job list into a map from user to 12-column job rows, using the layout
	 * noted in genDD, and moves prevMostJobFinishTime forward. Example for a later cycle: with a
	 * mark of 1000 and jobs finishing at 900 and 1500, the 900 job is skipped, and the 1500 job is
	 * kept and becomes the new mark.
	 */
	private Hashtable getJobHistServData(String jsonString){
		Hashtable rtnHash = new Hashtable();
		String sigName =  "[getJobHistServData] : "; 
		JSONParser jsonParser = null;
		JSONObject jsonObjectParent = null;
		try{
			jsonParser = new JSONParser();
			jsonObjectParent = (JSONObject)jsonParser.parse(jsonString);
			JSONObject jsonObjectParentJobs = (JSONObject)jsonObjectParent.get("jobs");
			JSONObject jsonObjectJob  = null;
			JSONArray jsonArrayJobs = null;
			String jobId = "";
			String jobName = "";
			String user = "";
			String state = "";
			long startTimeLong = 0;
			long finishTimeLong = 0;
			String finishTime = "";
			String startTime = "";
			String submitTime = "";
			String queue = "";
			double mapsTotal = 0.0;
			double mapsCompleted = 0.0;
			double reducesTotal = 0.0;
			double reducesCompleted =0.0;
			double elapsedTime = 0.0;
			
			System.out.println(entity+" ::jsonObjectParentJobs::"+jsonObjectParentJobs);
			// A response without a jobs object is logged and gives an empty hash, which leaves the
			// mark unchanged.
			if(jsonObjectParentJobs == null){
				logToErrorFile(entity,sigName+" History server not having jobs history details ::jsonString::"+jsonString,"jsonObjectParentJobs::"+jsonObjectParentJobs);
				return rtnHash;
			}
			jsonArrayJobs = (JSONArray)jsonObjectParentJobs.get("job");
			double maxFinishTime = 0.0;
			double curFinishTimeDiff= 0.0;
			
			for(int i=0; i<jsonArrayJobs.size();i++){
				double curFinishTime = 0.0;
				jsonObjectJob = (JSONObject)jsonArrayJobs.get(i);
				finishTimeLong = getLongValue(getValueFromJSONObject(jsonObjectJob, "finishTime"));
				System.out.println("finishTime::"+finishTimeLong);
				System.out.println("prevMostJobFinishTime::"+prevMostJobFinishTime);
				System.out.println("DIFF::"+(finishTimeLong-prevMostJobFinishTime));
				System.out.println("isFirstTime::"+isFirstTime);
				curFinishTime = finishTimeLong;
				if(isFirstTime){
					// First run only records the latest finish time
					if(curFinishTime>maxFinishTime){
						maxFinishTime = curFinishTime;
					}
					continue;
				}else{
					// Jobs finishing at or before the previous mark were counted in an earlier
					// cycle; the max keeps the mark from dropping when only old jobs are seen.
					if(curFinishTime<=prevMostJobFinishTime){
						maxFinishTime = Math.max(maxFinishTime, prevMostJobFinishTime);
						continue;
					}
					if(curFinishTime>maxFinishTime){
						maxFinishTime = curFinishTime;
					}
				}
				jobName = getValueFromJSONObject(jsonObjectJob, "name");
				jobId = getValueFromJSONObject(jsonObjectJob, "id");
				submitTime = getValueFromJSONObject(jsonObjectJob, "submitTime");
				user = getValueFromJSONObject(jsonObjectJob, "user");
				startTimeLong = getLongValue(getValueFromJSONObject(jsonObjectJob, "startTime"));
				state = getValueFromJSONObject(jsonObjectJob, "state");
				mapsTotal = getDoubleValue(getValueFromJSONObject(jsonObjectJob, "mapsTotal"));
				mapsCompleted = getDoubleValue(getValueFromJSONObject(jsonObjectJob, "mapsCompleted"));
				reducesTotal = getDoubleValue(getValueFromJSONObject(jsonObjectJob, "reducesTotal"));
				reducesCompleted = getDoubleValue(getValueFromJSONObject(jsonObjectJob, "reducesCompleted"));
				// Elapsed time in milliseconds, set only when both the start and finish times are
				// positive.
				if(curFinishTime>0 && startTimeLong>0)
				{
					elapsedTime = curFinishTime - startTimeLong;
				}			
				ArrayList mapDetList = new ArrayList();
				mapDetList.add(jobId);
				mapDetList.add(jobName);
				mapDetList.add(queue);
				mapDetList.add(submitTime);
				// Start and finish are stored as millisecond strings, which genDD reads back with
				// getLongValue before formatting.
				mapDetList.add(""+startTimeLong);
				mapDetList.add(""+finishTimeLong);
				mapDetList.add(new Double(elapsedTime));
				mapDetList.add(state);
				mapDetList.add(new Double(mapsTotal));
				mapDetList.add(new Double(mapsCompleted));
				mapDetList.add(new Double(reducesTotal));
				mapDetList.add(new Double(reducesCompleted));
				if(rtnHash!=null && rtnHash.size()>0){
					if(rtnHash.containsKey(user)){
						ArrayList resList = (ArrayList)rtnHash.get(user);
						resList.add(mapDetList);
						rtnHash.put(user,resList);
					}else{
						ArrayList resList = new ArrayList();
						resList.add(mapDetList);
						rtnHash.put(user, resList);
					}
				}else{
					ArrayList resList = new ArrayList();
					resList.add(mapDetList);
					rtnHash.put(user, resList);
				}
			}
			System.out.println("lastMostFinJobTime::"+maxFinishTime);
			// Written only when parsing reaches this point; an exception earlier leaves the old
			// mark in place.
			prevMostJobFinishTime = maxFinishTime;

		}catch (Exception ex)
		{
			// Parse or cast failures are logged, and the rows built so far are returned.
			logMessage = sigName + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
		printOut(sigName+"  Output Hashtable :"+rtnHash);

		return rtnHash;
	}
	
	/**
	 * Fetches one job's counters from the history server's REST path and returns six totals
	 * ordered bad id, connection, I/O error, wrong length, wrong map, wrong reduce. It returns
	 * null for a null or blank response, and an empty list when no group is named Shuffle Errors
	 * or parsing fails before that group.
	 */
	private ArrayList collectShuffleErrorDetail(String jobId,String jobHistServerAddr){
		ArrayList rtnList =new ArrayList();
		try{
			
			String restUrl = "ws/v1/history/mapreduce/jobs/"+jobId+"/counters";
			
			System.out.println("restUrl::"+restUrl);
			
			String jobCounterRespString = getJSONDataFromURL(restUrl,jobHistServerAddr,userNameNN);
			
			System.out.println("jobCounterRespString::"+jobCounterRespString);

			String sigName =  "[collectShuffleErrorDetail]";
			
			JSONParser jsonParser = null;
			JSONObject jsonObjectParent = null;
			
			if(jobCounterRespString == null || jobCounterRespString.trim().length()==0) 
			{
				logMessage = sigName + "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			
			try 
			{
				jsonParser = new JSONParser();
				
				jsonObjectParent = (JSONObject) jsonParser.parse(jobCounterRespString);
				
				JSONObject jsonObjectJobCounter = (JSONObject) jsonObjectParent.get("jobCounters");
				
				JSONArray jsonArrCounterGrp = (JSONArray)jsonObjectJobCounter.get("counterGroup");
				
				JSONObject jsonObjCounterGrp =  null;
				
				JSONArray jsonArrayCounters = null;
				
				
				
				for(int i=0;i<jsonArrCounterGrp.size();i++)
				{
					jsonObjCounterGrp = (JSONObject)jsonArrCounterGrp.get(i);
					
					if(getValueFromJSONObject(jsonObjCounterGrp,"counterGroupName").equalsIgnoreCase("Shuffle Errors")){
					
						jsonArrayCounters = (JSONArray)jsonObjCounterGrp.get("counter");
						
						JSONObject jsonObjCounter = null;
						
						String name = "";
						double cpuMilis = 0;
						double totalCounterValue = 0;
						double mapCounterValue = 0;
						double reduceCounterValue = 0;
						
						// Zero-filled first so that counters missing from the group still read as
						// 0, and the caller's six get calls find values.
						rtnList.add(new Double(0));
						rtnList.add(new Double(0));
						rtnList.add(new Double(0));
						rtnList.add(new Double(0));
						rtnList.add(new Double(0));
						rtnList.add(new Double(0));
						
						
						for(int j=0;j<jsonArrayCounters.size();j++)
						{
							jsonObjCounter = (JSONObject)jsonArrayCounters.get(j);
							name = getValueFromJSONObject(jsonObjCounter,"name");
							totalCounterValue = getDoubleValue(getValueFromJSONObject(jsonObjCounter,"totalCounterValue"));
							mapCounterValue = getDoubleValue(getValueFromJSONObject(jsonObjCounter,"mapCounterValue"));
							reduceCounterValue = getDoubleValue(getValueFromJSONObject(jsonObjCounter,"reduceCounterValue"));
							
							// Only totalCounterValue is stored; a counter name not matched here
							// leaves the list as it is.
							if(name.equalsIgnoreCase("BAD_ID")){
								rtnList.set(0, new Double(totalCounterValue));
							}else if(name.equalsIgnoreCase("CONNECTION")){
								rtnList.set(1, new Double(totalCounterValue));
							}else if(name.equalsIgnoreCase("IO_ERROR")){
								rtnList.set(2, new Double(totalCounterValue));
							}else if(name.equalsIgnoreCase("WRONG_LENGTH")){
								rtnList.set(3, new Double(totalCounterValue));
							}else if(name.equalsIgnoreCase("WRONG_MAP")){
								rtnList.set(4, new Double(totalCounterValue));
							}else if(name.equalsIgnoreCase("WRONG_REDUCE")){
								rtnList.set(5, new Double(totalCounterValue));
							}
						}
					}	
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return rtnList;
	}
	
	/**
	 * Pulls the job history web address out of configuration XML text. It cuts from the
	 * mapreduce.jobhistory.webapp.address name to the dfs.datanode.failed.volumes.tolerated name
	 * and reads the first value tag inside that text. It returns null for null or blank input, and
	 * an empty string when either name is absent, because the substring call then throws and the
	 * exception is caught.
	 */
	private String getJobHistServAddr(String xmlResp){
		if(xmlResp == null || xmlResp.trim().length()==0){
			return null;
		}
		String sigName =  "[getJobHistServAddr] : "; 
		String histServAddres  = "";
		try{
			
			String jobHistAddr = xmlResp.substring(xmlResp.indexOf("mapreduce.jobhistory.webapp.address"), xmlResp.indexOf("dfs.datanode.failed.volumes.tolerated"));
			System.out.println("JOB::"+jobHistAddr);
			
			// Adding 7 skips the length of the opening value tag itself.
			histServAddres = jobHistAddr.substring(jobHistAddr.indexOf("<value>")+7, jobHistAddr.indexOf("</value>"));			
			System.out.println(histServAddres);
			
			String checkIPAddres = histServAddres.substring(0, histServAddres.indexOf(":"));
			System.out.println("IP::"+checkIPAddres);
			
			if(checkIPAddres.equalsIgnoreCase("0.0.0.0")){
				String port = histServAddres.substring(histServAddres.indexOf(":")+1, histServAddres.length());
				histServAddres = targetHost+":"+port;
			}
			
			System.out.println("histServAddres::"+histServAddres);
		}catch (Exception ex)
		{
			logMessage = sigName + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
		printOut(sigName+"  histServAddres :"+histServAddres);

		return histServAddres;		
	}
	
	
	/**
	 * Empties only the public DD hashes; the per-type working hashes and the finish-time mark
	 * carry over to the next cycle.
	 */
	@Override
	public void freeTest() {
		
		badIdTypeDDHash = new Hashtable();
		connectionTypeDDHash = new Hashtable();
		io_errorTypeDDHash = new Hashtable();
		wrongLengthTypeDDHash = new Hashtable();
		wrongMapTypeDDHash = new Hashtable();
		wrongReduceTypeDDHash = new Hashtable();
		
	}

	/**
	 * Runs five cycles ten seconds apart: the first reports -5 values, and later ones cover jobs
	 * finished since the previous cycle. Any exception from a cycle or the sleep is ignored.
	 */
	public static void main(String args[]){
		HdpShufleErTest test = new HdpShufleErTest(args);
		for(int i=0;i<5;i++){
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			} catch (Exception e) {
			}
		}
	}
}
