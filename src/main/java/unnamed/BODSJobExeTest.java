/*
 * Gathers per-job run statistics from a job administration SOAP service and reports six measures
 * for each repository/job pair. debugComputeMeasures logs in and calls getBatchJobList, which
 * lists the jobs and then seeds or reuses a count table in jobHT for each one.
 * getBatchJobExeDetail then tallies the succeeded, error and recovered runs that ended since the
 * last measure, and fills the public DD tables with per-run detail rows. The longest run seen is
 * tracked in the max* fields, and when it passes the long-running cut-off its monitor log is
 * fetched into maxExecutionDDHT. The tables are read back in MEASURE_ORDER_ARRAYLIST order, the
 * session is logged out and jobHT is reset, while freeTest alone clears the DD tables.
 */
package unnamed;

import com.eg.webservice.util.EgSOAPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * JobAdmin test</p>
 *
 */
public class BODSJobExeTest extends BODSWebServiceBase {

	/**
	 * List of Keys used by Hashtable
	 */

	public static final ArrayList MEASURE_ORDER_ARRAYLIST = new ArrayList();
	/**
	 * Number of values reported per job; it matches the six names added to MEASURE_ORDER_ARRAYLIST
	 * and is passed to setMeasureCount in the constructor.
	 */
	private static final int SAP_BODS_JOB_EXECUTION_MEASURE_COUNT = 6;
	// repoName/jobName,{succeeded,error,recovered,running,warning,maxElapsedTime}
	private Hashtable jobHT = new Hashtable();

	/**
	 * Detail rows for succeeded runs, keyed by repoName/jobName; each value is an ArrayList of
	 * fieldSep-joined strings that keeps growing across calls until freeTest replaces the table.
	 */
	public Hashtable succededDDHT = new Hashtable();
	/**
	 * Detail rows for error and failed runs, in the succeeded row format with the run's error log
	 * text appended as a last field.
	 */
	public Hashtable errorDDHT = new Hashtable();
	/**
	 * Detail rows for recovered runs, in the same format as the succeeded rows.
	 */
	public Hashtable recoveredDDHT = new Hashtable();
	/**
	 * Monitor rows for the longest run that passed the cut-off; a newer list for the same key
	 * replaces the older one rather than adding to it.
	 */
	public Hashtable maxExecutionDDHT = new Hashtable();

	/**
	 * Pattern used both to write the scan start time sent to the service and to parse each run's
	 * EndTime.
	 */
	private static final String dateFormat = "yyyy-MM-dd HH:mm:ss";

	private static final String SUCCEEDED = "succeeded";
	private static final String ERROR = "error";
	/**
	 * Status text that is counted under the ERROR key; it is never a key in the per-job table
	 * itself.
	 */
	private static final String FAILED = "failed";
	private static final String RECOVERED = "recovered";
	private static final String RUNNING = "running";
	private static final String WARNING = "warning";
	private static final String MAX_EXECUTION_TIME = "maxElapsedTime";
	/**
	 * The constructor overwrites this default with the scan_period(hrs) parameter, which may be
	 * null; getScanDateTime falls back to 24 hours for any value that does not parse as a long.
	 */
	String scanPeriodInHours = "24";

	private static final String GET_ERROR_LOG_SOAP_ACTION_URL = "jobAdmin=Get_Error_Log";
	private static final String GET_MONITOR_LOG_SOAP_ACTION_URL = "jobAdmin=Get_Monitor_Log";
	/**
	 * Static and shared by all instances; it starts empty so that the constructor can tell the
	 * separator has not been fetched yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time set-up of fieldSep.
	 */
	private static  String sync0=new String("x");

	static {
		// Position in this list fixes the position of each value in the measure list built by
		// debugComputeMeasures, so the order must match what addNewMeasure's consumer expects.
		MEASURE_ORDER_ARRAYLIST.add(SUCCEEDED);
		MEASURE_ORDER_ARRAYLIST.add(ERROR);
		MEASURE_ORDER_ARRAYLIST.add(RECOVERED);
		MEASURE_ORDER_ARRAYLIST.add(RUNNING);
		MEASURE_ORDER_ARRAYLIST.add(WARNING);
		MEASURE_ORDER_ARRAYLIST.add(MAX_EXECUTION_TIME);
	}

	/*--Location parameter setting-----------------------------------*/
	private String maxRunJobId = "";
	/**
	 * Repository, job and object id of the longest run found so far; together with maxRunJobId
	 * they address the monitor log request and form the maxExecutionDDHT key.
	 */
	private String maxRepoName = "";
	private String maxJobName = "";
	private String maxObjId = "";
	/*--Location parameter setting end-------------------------------*/
	/*--JOB execution time paramter setting--------------------------*/
	private double maxExectionTime = 0.0;
	
	

	/*--JOB execution time paramter setting end----------------------*/
	private String lastExecuteTimeStamp = null;// yyyy-MM-dd HH:mm:ss
	/**
	 * Only a maximum execution time strictly above the cut-off triggers a monitor log fetch: with
	 * the default 10.0, a run of 12.5 does, one of exactly 10.0 does not.
	 */
	private static final double DEFAULT_LONG_RUNNING_CUT_OFF = 10.0;
	private double longRunningCutOff=DEFAULT_LONG_RUNNING_CUT_OFF;

	/**
	 * Reads the tuning parameters and makes sure the shared field separator is loaded before any
	 * detail row is built.
	 */
	public BODSJobExeTest(String[] args) {
		super(args);
		setMeasureCount(SAP_BODS_JOB_EXECUTION_MEASURE_COUNT);
		String longRunningCutOffStr=getValueForParam("long_running_cut_off");
		// The if guards the whole try statement; a value that does not parse as a double is
		// swallowed and leaves the cut-off at 10.0.
		if (longRunningCutOffStr!=null && 
				  !(longRunningCutOffStr.equalsIgnoreCase("null")||
							longRunningCutOffStr.equalsIgnoreCase("none")
							) )
		try{      
			longRunningCutOff=Double.parseDouble(longRunningCutOffStr);
		}catch (Exception ex) {       
		}
		scanPeriodInHours = getValueForParam("scan_period(hrs)");
		// Make sure that fieldSep is initialized
		if(fieldSep.length()==0){
			// Double-checked under sync0 so that only the first instance to get here fetches the
			// separator, and a concurrent second one sees it already set.
			synchronized (sync0) {
				if(fieldSep.length()==0){
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();					
				}
			}
		}

	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		// Normal measuring path: debug is false, so each job's values are handed on to
		// addNewMeasure.
		debugComputeMeasures(hashtable,false);
	}

	/**
	 * Runs one full collection cycle in one session; with debug true the values are only printed,
	 * which main uses.
	 */
	public void debugComputeMeasures(Hashtable hashtable, boolean debug) {
		String sessionID = loginSession();
		Hashtable jobsHT = getBatchJobList(sessionID);
		// A null or empty job table skips reporting, but logout and the reset below still run.
		if (jobsHT != null && !jobsHT.isEmpty() && jobsHT.size() > 0) {
			Enumeration keys = jobsHT.keys();
			while (keys.hasMoreElements()) {

				String jobKey = (String) keys.nextElement();
				Hashtable jobMeasureHT = (Hashtable) jobsHT.get(jobKey);
				ArrayList measureArrayList = new ArrayList();
				// Pulls the six values in MEASURE_ORDER_ARRAYLIST order; a key missing from the
				// job table would add a null at that position.
				for (int i = 0; i < MEASURE_ORDER_ARRAYLIST.size(); i++) {
					Double tmpDouble = (Double) jobMeasureHT
							.get((String) MEASURE_ORDER_ARRAYLIST.get(i));
					measureArrayList.add(tmpDouble);
				}
				printOut("Info  :" + jobKey + "  MeasureArrayList  :"
						+ measureArrayList);
				if(!debug){
					addNewMeasure(jobKey, measureArrayList);
				}
				
			}
		}
       	// jobHT is replaced after use, so the next cycle starts each job with a fresh table,
       	// zeroed counts and newly queried running and warning counts.
       	logout(sessionID);
       	jobHT= new Hashtable();
		printOut ("errorDDHT : " +errorDDHT,true);  
		printOut ("succededDDHT : " +succededDDHT,true);  
		printOut ("maxExecutionDDHT : " +maxExecutionDDHT,true);  
		printOut ("recoveredDDHT :" +recoveredDDHT,true);
	}

	@Override
	public void freeTest() {
		// Clears the detail tables that otherwise keep growing across cycles.
		errorDDHT = new Hashtable();
		succededDDHT = new Hashtable();
		maxExecutionDDHT = new Hashtable();
		recoveredDDHT = new Hashtable();
    }

	/**
	 * Stand-alone run: loopCnt starts at 1 and is pre-incremented, so the loop body runs for 2, 3
	 * and 4, three debug cycles with a 3 second pause each.
	 */
	public static void main(String[] args) {

		BODSJobExeTest test = new BODSJobExeTest(args);
		test.printOut("Start time :" + new Date(),true);
		long startTime = System.currentTimeMillis();
		int loopCnt = 1;
		while ((++loopCnt) < 5) {
			Hashtable hashtable = new Hashtable();
			test.debugComputeMeasures(hashtable,true);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			test.printOut("End time :" + new Date(),true);
			long endTime = System.currentTimeMillis();
			// Measured from the single start time taken before the loop, so each printed total is
			// cumulative.
			test.printOut("Total execution time :" + (endTime - startTime),true);
		}
		test.printOut ("errorDDHT : " +test.errorDDHT,true);  
		test.printOut ("succededDDHT : " +test.succededDDHT,true);  
		test.printOut ("maxExecutionDDHT : " +test.maxExecutionDDHT,true);  
		test.printOut ("recoveredDDHT :" +test.recoveredDDHT,true);  
	}

	/**
	 * Returns jobHT, keyed by repoName/jobName, with each job's six Double values after one pass
	 * over the listed jobs.
	 */
	protected Hashtable getBatchJobList(String sessionId) {

		String exeDetailResponse = "";
		Hashtable<String, String> jobNames = new Hashtable<String, String>();
		// The first call, or any call with a blank stamp, seeds the stamp with the time five
		// minutes before now.
		if(lastExecuteTimeStamp==null || lastExecuteTimeStamp.trim().length()==0){
			//get last 5 minutes
			lastExecuteTimeStamp=getDate(System.currentTimeMillis()-(5*60*1000),new SimpleDateFormat(dateFormat));
		}
		// One Get_BatchJob_List call per cycle; every listed job name is read from the jobName
		// elements with its repo attribute.
		exeDetailResponse = EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(
				getBatchJobListSOAPRequest(sessionId),"jobAdmin=Get_BatchJob_List",
				targetURL, "None", "None"));
		Document tmpDoc = getDocumentFromFormatString(exeDetailResponse);
		NodeList jobResponseList = tmpDoc
				.getElementsByTagName("localtypes:ListOfBatchJobsResponse");

		int nodeCnt = jobResponseList.getLength();
		Element jobResonseNode = null;
		if (jobResponseList != null) {
			for (int i = 0; i < nodeCnt; i++) {

				jobResonseNode = (Element) jobResponseList.item(i);
				NodeList jobNameNodeList = jobResonseNode
						.getElementsByTagName("jobName");
				for (int j = 0; j < jobNameNodeList.getLength(); j++) {
					Element jobNameElement = (Element) jobNameNodeList.item(j);
					String repoName = jobNameElement.getAttribute("repo");
					String jobName = getCharacterDataFromElement(jobNameElement);
					printOut("jobName :"+jobName+ "  repoName :"+repoName,true);
					// The key is the repository and job name, so a job name held by two
					// repositories keeps one entry for each.
					jobNames.put(repoName + "/" + jobName, jobName);
				}
			}
		}
		
		Hashtable runDDHashtable = new Hashtable();
		printOut("jobHT    :" +jobHT,true);
		Enumeration jobNamesKeys = jobNames.keys();
		while (jobNamesKeys.hasMoreElements()) {
			String jobKey = (String) jobNamesKeys.nextElement();
			String jobName = jobNames.get(jobKey);
			// Recovers the repository by cutting the job name and slash off the key:
			// "repoA/loadJob" is 13 chars, the job name is 7, so substring(0, 5) gives "repoA",
			// even if the repository itself holds a slash.
			String repoName = jobKey.substring(0, jobKey.length() - jobName.length() - 1);
			Hashtable hashtable = (Hashtable) jobHT.get(repoName+"/"+jobName);
			// A new table for a job starts succeeded, error and recovered at zero; running and
			// warning counts are queried from the service only here, one call each.
			if (hashtable ==null || hashtable.size() == 0 ||  hashtable.isEmpty()) {			
				hashtable = new Hashtable();
				hashtable.put(SUCCEEDED, new Double(0));
				hashtable.put(ERROR, new Double(0));
				hashtable.put(RECOVERED, new Double(0));
				double currentRunningCount=getBatchJobRunIDsCount(sessionId,repoName, 
						jobName, RUNNING, true);
				double warningCount=getBatchJobRunIDsCount(sessionId,repoName, 
						jobName, WARNING, true);
				hashtable.put(RUNNING, new Double(currentRunningCount));
				hashtable.put(WARNING,new Double(warningCount));
				// The -5 sentinel lets the first run with any execution time of -5 or more become
				// the maximum; it stays reported as -5 when no run is counted.
				hashtable.put(MAX_EXECUTION_TIME,new Double(-5));
				jobHT.put(repoName + "/" + jobName, hashtable);	
				// The longest-run tracking is reset only when a fresh table is created.
				maxRunJobId = "";
				maxRepoName = "";
				maxJobName = "";
				maxObjId = "";		
				maxExectionTime = -5;
			}
			// Adds this job's runs into its table and may move the max* fields to one of its runs.
			getBatchJobExeDetail(sessionId, jobName,repoName, hashtable);
			// Uses the maximum as it stands after this job's details, so the monitor log fetched
			// is for whichever run holds the maximum at that point.
			if(maxExectionTime>longRunningCutOff){
				ArrayList monitorList = getMonitorLog(sessionId, maxRunJobId, maxRepoName,
						maxJobName);
				int msgCnt = monitorList.size();
				String msgDD = "";
				ArrayList monitorArrayList = new ArrayList();
				for (int i = 0; i < msgCnt; i++) {
					msgDD = "";
					// Each monitor entry becomes five fieldSep-joined fields, or an empty string
					// if the entry has fewer than five comma-separated parts.
					String monitorPartialDDStr=getMonitorPartialDDStr((String)monitorList.get(i));
					// Row format: object id, run id, then the entity, start, end, log and
					// measurement fields from the entry.
					msgDD =maxObjId+fieldSep+maxRunJobId+fieldSep+monitorPartialDDStr;
					monitorArrayList.add(msgDD);
				}
				// An empty monitor log stores nothing, so an earlier list under the same key is
				// kept.
				if (monitorArrayList != null && !monitorArrayList.isEmpty() && monitorArrayList.size() > 0) {
					maxExecutionDDHT.put(maxRepoName+"/"+maxJobName,monitorArrayList);
				}			
			}
		}
		// Stamped after all jobs are processed, in the same pattern as the seed value.
		lastExecuteTimeStamp=getDate(System.currentTimeMillis(),new SimpleDateFormat(dateFormat));
		return jobHT;
	}

	/**
	 * Splits "entityName,startTime,endTime,Logs,Measurement" on commas and rejoins the first five
	 * trimmed tokens with fieldSep; e.g. "Reader, 10:00, 10:05, 120, 3" gives those five values,
	 * and any sixth token is dropped.
	 */
	private String getMonitorPartialDDStr(String monitorStr) {
		String tmpStr="";
		StringTokenizer monitorSt= new StringTokenizer(monitorStr,",");
		int cnt=monitorSt.countTokens();
		/*
		 * "entityName,startTime,endTime,Logs,Measurement"
		 */		
		if(cnt>4){
			String entityName=monitorSt.nextToken().trim();
			String startTime=monitorSt.nextToken().trim();
			String endTime =monitorSt.nextToken().trim();
			String Logs=monitorSt.nextToken().trim();
			String Measurement=monitorSt.nextToken().trim();
			tmpStr=entityName+fieldSep+startTime+fieldSep+endTime+
			fieldSep+Logs+fieldSep+Measurement;			
		}
		return tmpStr;
	}	
	
	/**
	 * Fetches every run of one job within the scan window and counts only those that ended since
	 * the last measure, updating the given table and the DD tables.
	 */
	private void getBatchJobExeDetail(String sessionId, String jobName, String repoName,Hashtable hashtable) {
		// Window start is now minus scanPeriodInHours; the end time is sent empty.
		String prevTime = getScanDateTime(scanPeriodInHours);
		String currentTime = "";
		String exeDetailResponse = EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(
				getBatchJobExeDetailsSOAPRequest(sessionId, jobName, repoName,prevTime, currentTime),
				"jobAdmin=Get_BatchJob_ExeDetail", 
				targetURL,
				"None", 
				"None"));	
		
		Document tmpDoc = getDocumentFromFormatString(exeDetailResponse);
		NodeList jobDetailList = tmpDoc.getElementsByTagName("jobDetail");
		int jobDetailListCnt = jobDetailList.getLength();
		printOut("Job name  :"+jobName,true);
		ArrayList succedddArrayList=new ArrayList();
		ArrayList failedArrayList=new ArrayList();
		ArrayList errorArrayList=new ArrayList();		
		String errorMsgDD = "";
		for (int i = 0; i < jobDetailListCnt; i++) {
			Element jobDetailElement = (Element) jobDetailList.item(i);
			// A jobDetail without a usable EndTime keeps "-", which then fails to parse below.
			Node endTimeNode = jobDetailElement.getElementsByTagName("EndTime").item(0);
			String endTime="-";
			try{
			   endTime=endTimeNode.getFirstChild().getNodeValue();
			}catch (Exception ex) {
				//ignore
			}
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			Date parsedDate = null;
			long endMillis=0;
			try {
				// On a parse failure endMillis stays 0, so the run falls before any window that
				// starts after the epoch and is not counted.
				parsedDate = sdf.parse(endTime);
				endMillis = parsedDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// timeSinceLastTest is multiplied by 1000, so it is read as seconds: with 300, the
			// threshold is now minus 300000 ms, and a run that ended two minutes ago is counted.
			long endTimeBetweenLastMeasure=System.currentTimeMillis()-((long)(timeSinceLastTest*1000.0));
			
			printOut("EndTime : " +endTime,true);
			// only runs that ended since the last measure are counted
			if (endTimeBetweenLastMeasure<endMillis) {
				printOut("Entered in endTimeBetweenLastMeasure<endMillis  ");		
				Node runIDNode = jobDetailElement.getElementsByTagName("runID").item(0);
				String runID=runIDNode.getFirstChild().getNodeValue();
				printOut("runID : " +runID,true);

				Node objIDNode = jobDetailElement.getElementsByTagName("ObjID").item(0);
				String objID=objIDNode.getFirstChild().getNodeValue();
				printOut("objID : " +objID,true);

				Node startTimeNode = jobDetailElement.getElementsByTagName("StartTime").item(0);
				String startTime=startTimeNode.getFirstChild().getNodeValue();
				printOut("StartTime : " +startTime,true);

				Node executionTimeNode = jobDetailElement.getElementsByTagName("ExecutionTime").item(0);
				String executionTimeStr=executionTimeNode.getFirstChild().getNodeValue();
				printOut("ExecutionTime : " +executionTimeStr,true);
				
				double executionTime=0.0;
				try{
					executionTime=Double.parseDouble(executionTimeStr);
				}catch (Exception ex) {
					//ignore
				}
				// Strictly greater, so on a tie the earlier run keeps the maximum; the table's
				// maxElapsedTime follows every new maximum.
				if(executionTime>maxExectionTime){
					maxExectionTime=executionTime;
					hashtable.put(MAX_EXECUTION_TIME,new Double(
							maxExectionTime));
					maxRunJobId=runID;
					maxRepoName=repoName;
					maxJobName=jobName;
					maxObjId=objID;
				}
				
				Node statusNode = jobDetailElement.getElementsByTagName("Status").item(0);
				String status=statusNode.getFirstChild().getNodeValue();
				printOut("Status from WSDL : " +status,true);
				Node jobServerUsedNode = jobDetailElement.getElementsByTagName("JobServerUsed").item(0);
				String jobServerUsed=jobServerUsedNode.getFirstChild().getNodeValue();
				printOut("JobServerUsed : " +jobServerUsed,true);
				
				String msgDD="";
				// Statuses are compared case-insensitively; any status other than succeeded,
				// error, failed or recovered is read but not tallied.
				if (status.equalsIgnoreCase(SUCCEEDED)) {					
					
					double countTmpSucc = ((Double) hashtable.get(SUCCEEDED))
							.doubleValue();
					countTmpSucc++;
					hashtable.put(SUCCEEDED, new Double(countTmpSucc));
					// Row format: object id, run id, start, end, execution time as a double such
					// as 12.0, and the job server used.
					msgDD=objID+fieldSep+runID+fieldSep+startTime+fieldSep+endTime+fieldSep+executionTime+fieldSep+jobServerUsed;
					ArrayList succededArrayList = (ArrayList) succededDDHT
					.get(repoName+"/"+jobName);
					if (succededArrayList == null) {
						succededArrayList = new ArrayList();
						succededArrayList.add(msgDD);
						succededDDHT.put(repoName+"/"+jobName, succededArrayList);
					} else {
						succededArrayList.add(msgDD);
						succededDDHT.put(repoName+"/"+jobName, succededArrayList);
					}
					
				} else if (status.equalsIgnoreCase(ERROR)
						|| status.equalsIgnoreCase(FAILED)) {
					// The table only holds the lower-case keys succeeded, error and recovered,
					// so both error and failed runs are counted under the error key.
					double countTmpError = ((Double) hashtable.get(ERROR))
							.doubleValue();
					countTmpError++;
					hashtable.put(ERROR, new Double(countTmpError));
					// Each counted error or failed run costs one extra Get_Error_Log call; a blank
					// result is stored as "-" so the field count stays fixed.
					errorMsgDD =getErrorLog(sessionId,runID,repoName,jobName);
					if(errorMsgDD==null || errorMsgDD.trim().length()==0){
						errorMsgDD="-";
					}
					msgDD=objID+fieldSep+runID+fieldSep+startTime+fieldSep+endTime+fieldSep+executionTime+fieldSep+jobServerUsed+
					fieldSep+errorMsgDD;
					ArrayList errorArrayListTmp = (ArrayList) errorDDHT.get(repoName+"/"+jobName);
					if (errorArrayListTmp == null) {
						errorArrayListTmp = new ArrayList();
						errorArrayListTmp.add(msgDD);
						errorDDHT.put(repoName+"/"+jobName, errorArrayListTmp);
					} else {
						errorArrayListTmp.add(msgDD);
						errorDDHT.put(repoName+"/"+jobName, errorArrayListTmp);
					}
				} else if (status.equalsIgnoreCase(RECOVERED)) {
					double countTmpSucc = ((Double) hashtable.get(RECOVERED))
							.doubleValue();
					countTmpSucc++;
					hashtable.put(RECOVERED, new Double(countTmpSucc));
					msgDD=objID+fieldSep+runID+fieldSep+startTime+fieldSep+endTime+fieldSep+executionTime+fieldSep+jobServerUsed;
					ArrayList recoveredArrayList = (ArrayList) recoveredDDHT
					.get(repoName+"/"+jobName);
					if (recoveredArrayList == null) {
						recoveredArrayList = new ArrayList();
						recoveredArrayList.add(msgDD);
						recoveredDDHT.put(repoName+"/"+jobName, recoveredArrayList);
					} else {
						recoveredArrayList.add(msgDD);
						recoveredDDHT.put(repoName+"/"+jobName, recoveredArrayList);
					}		
					
				}
				
			}
		}		

	}	
	
	/**
	 * Turns an hour count into a timestamp that many hours before now: "6" gives now minus
	 * 21600000 ms, and a null or non-numeric value gives 24 hours.
	 */
	private String getScanDateTime(String scanPeriodInHours){
		long prevTime=0l;		
		long tmpInt=24;
		try{
			tmpInt=Long.parseLong(scanPeriodInHours);
		}catch (Exception ex) {
			tmpInt=24;
		}
		prevTime=System.currentTimeMillis()-(tmpInt*60l*60l*1000l);
		return getDate(prevTime,new SimpleDateFormat(dateFormat));

	}

	/**
	 * Counts the run elements returned for the given status; the result is returned as a double so
	 * it can be stored directly as a measure.
	 */
	private double getBatchJobRunIDsCount(String sessionId, String repoName, String jobName, String jobStatus, boolean isRealTime){
		Document batchRunIDsDoc = getBatchJobRunIDsDoc(sessionId,repoName, 
				jobName, jobStatus);
		NodeList nodeList = (batchRunIDsDoc
				.getElementsByTagName("run"));
		return nodeList.getLength();

	}	
	
	/**
	 * Returns the text of the first error element inside the first ErrorLogResponse, or an empty
	 * string when no response list is found.
	 */
	private String getErrorLog(String sessionId,
			String runID, String repoName, String jobName) {
		String getErrorLogResponse = 
			EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(
				getErrorLogSOAPRequest(sessionId, runID, repoName, jobName), GET_ERROR_LOG_SOAP_ACTION_URL,
				targetURL, "None", "None"));
		Document tmpDoc = getDocumentFromFormatString(getErrorLogResponse);
		
		NodeList errorLogRequestResult = tmpDoc.getElementsByTagName("localtypes:ErrorLogResponse");
		String errorMsg="";
		if(errorLogRequestResult!=null){
			Element errorLogRequestResultElement = (Element) errorLogRequestResult.item(0);
			NodeList errorLogRequestResulNodeList = errorLogRequestResultElement.getElementsByTagName("error");
			Element errorLogRequestResultElementNode = (Element)errorLogRequestResulNodeList.item(0);
			errorMsg=getCharacterDataFromElement(errorLogRequestResultElementNode);
			printOut("error :"+errorMsg,true);
		}
		return errorMsg;

	}

	// The monitor element holds entries separated by '+' and '-'
	private ArrayList getMonitorLog(String sessionId, String runID, String repoName, String jobName) {
		
		// Fetches the monitor log of one run, using page 0, and splits its text into entries.
		String monitorLogResponse = 
			EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(
					getMonitorLogSOAPRequest(sessionId, runID, repoName, jobName), 
					GET_MONITOR_LOG_SOAP_ACTION_URL,
					targetURL, "None", "None"));
		printOut("Max job name :"+maxJobName,true);
		Document monitorLogDoc = getDocumentFromFormatString(monitorLogResponse);
		NodeList monitorLog = (monitorLogDoc
				.getElementsByTagName("localtypes:MonitorLogResponse"));
		int monitorLogCnt = monitorLog.getLength();
		//only one tag name monitor
		String monitorData = "";
		if (monitorLog != null) {
				// Only the first MonitorLogResponse and its first monitor element are read.
				Element monitorNodeElement = (Element) ((Element) monitorLog
						.item(0)).getElementsByTagName("monitor").item(0);
				monitorData = getCharacterDataFromElement(monitorNodeElement);
		}
		
		String token = "";
		// Empty monitor text produces an empty list, which getBatchJobList then skips storing.
		StringTokenizer delimitedString = new StringTokenizer(monitorData,"+-");
			ArrayList monitorArrayList = new ArrayList();
		while (delimitedString.hasMoreElements()) {
			token = delimitedString.nextToken();		
			printOut(token);
			monitorArrayList.add(token);
        }

     return monitorArrayList;
	}

	/**
	 * Builds the Get_Monitor_Log envelope with the session id in the header and run id, repository
	 * and page 0 in the body; the values are appended as given.
	 */
	private String getMonitorLogSOAPRequest(String sessionId,
			String runId, String repoName,String jobName) {
		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		request
				.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		request.append("<soap:Header>");
		request
				.append("<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
		request.append("<SessionID>");
		request.append(sessionId);
		request.append("</SessionID>");
		request.append("</session>");
		request.append("</soap:Header>");
		request.append("<soap:Body>");
		request.append("<MonitorLogRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
		request.append("<runID xmlns=\"\">");
		request.append(runId);
		request.append("</runID>");
		request.append("<repoName xmlns=\"\">");
		request.append(repoName);
		request.append("</repoName>");
		request.append("<page xmlns=\"\">");
		request.append("0");
		request.append("</page>");			
		request.append("</MonitorLogRequest>");
		request.append("</soap:Body>");
		request.append("</soap:Envelope>");
		return request.toString();
	}
	
	
	
	
	/**
	 * Sends one Get_BatchJob_RunIDs request for a job and status and returns the parsed response
	 * document.
	 */
	protected Document getBatchJobRunIDsDoc(String sessionId, String repoName,
			String jobName, String jobStatus) {
		printOut("Job Status :"+jobStatus,true);
		String exeDetailResponse = EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(
				getBatchJobRunIDsDocSOAPRequest(sessionId, repoName, jobName, jobStatus),
				"jobAdmin=Get_BatchJob_RunIDs", targetURL, "None", "None"));
		return getDocumentFromFormatString(exeDetailResponse);
	}
		
	/**
	 * Builds the execution-details envelope; startTime and endTime are sent as given, so the empty
	 * end time from getBatchJobExeDetail goes out as an empty element.
	 */
	private String getBatchJobExeDetailsSOAPRequest(String sessionId,
			String jobName, String repoName, String startTime, String endTime) {
		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		request
				.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		request.append("<soap:Header>");
		request
				.append("<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
		request.append("<SessionID>");
		request.append(sessionId);
		request.append("</SessionID>");
		request.append("</session>");
		request.append("</soap:Header>");
		request.append("<soap:Body>");
		request
				.append("<jobExcutionDetailsRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
		request.append("<jobName xmlns=\"\">");
		request.append(jobName);
		request.append("</jobName>");			
		request.append("<repoName xmlns=\"\">");
		request.append(repoName);
		request.append("</repoName>");			
		request.append("<startTime xmlns=\"\">");
		request.append(startTime);
		request.append("</startTime>");
		request.append("<endTime xmlns=\"\">");
		request.append(endTime);
		request.append("</endTime>");			
		request.append("</jobExcutionDetailsRequest>");
		request.append("</soap:Body>");
		request.append("</soap:Envelope>");
		return request.toString();
	}

	/**
	 * Builds the Get_Error_Log envelope, which asks for page 1, unlike the monitor request's page
	 * 0.
	 */
	private String getErrorLogSOAPRequest(String sessionId,
			String runId, String repoName,String jobName) {
		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		request
				.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		request.append("<soap:Header>");
		request
				.append("<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
		request.append("<SessionID>");
		request.append(sessionId);
		request.append("</SessionID>");
		request.append("</session>");
		request.append("</soap:Header>");
		request.append("<soap:Body>");
		request.append("<ErrorLogRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
		request.append("<runID xmlns=\"\">");
		request.append(runId);
		request.append("</runID>");
		request.append("<repoName xmlns=\"\">");
		request.append(repoName);
		request.append("</repoName>");
		request.append("<page xmlns=\"\">");
		request.append("1");
		request.append("</page>");			
		request.append("</ErrorLogRequest>");
		request.append("</soap:Body>");
		request.append("</soap:Envelope>");
		return request.toString();
	}

	

}
