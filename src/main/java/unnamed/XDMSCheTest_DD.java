/*
 * Turns job records that an XDMSCheTest instance has already collected into detailed-diagnosis
 * lines and uploads them. There are six lists: running, cancel requested, cancel done, failed,
 * last executed and repeating. Each public method reads one list from the EgTest it is given,
 * splits every record into six fields, adds one line per record through addLine, then calls
 * uploadResults with the measurement details passed in. The six methods differ only in the list
 * they read, so the caller must fill that list on the XDMSCheTest first. A null or empty list ends
 * the method before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class XDMSCheTest_DD extends EgTest_DD {
	/**
	 * Each method overwrites this with the boolean returned by uploadResults, and the method ends
	 * the same way whether it is true or false.
	 */
	boolean	uploadStatus	= false;

	public XDMSCheTest_DD(String target){
		super(target);
	}
	/**
	 * Reads runningJobList. The five methods below repeat these steps on their own list, so any
	 * change to record parsing or to the output format has to be made in all six.
	 */
	public void run_jon_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String scriptPath, String msmtHost, String msmtTime, String state, EgTest eg){
		try	{
			// The cast throws ClassCastException when eg is not an XDMSCheTest; the catch below
			// logs it, and the upload step still runs with no lines added by this call.
			ArrayList<Object> runningJobList    = ((XDMSCheTest) eg).runningJobList;
			// This return sits inside the try, so a null or empty list skips uploadResults
			// entirely rather than uploading nothing.
			if((runningJobList == null) || (runningJobList.size() == 0)){
				return;
			}
			int jobcount = runningJobList.size();
			for(int i=0;i<jobcount;i++) {
				String record = (String)runningJobList.get(i);
				// StringTokenizer treats "~!~" as the set of characters '~' and '!', not as a
				// three-character separator. Any run of those characters splits the record, so a
				// field containing '!' is cut in two, and an empty field between separators is
				// dropped, shifting later fields left.
				StringTokenizer st1 = new StringTokenizer(record,"~!~");
				// Only the first six tokens are read and extra ones are ignored. A record with
				// fewer than six throws NoSuchElementException, which stops the loop: earlier
				// lines stay added and later records are skipped. Example: "17 ~!~ Backup ~!~ Full
				// ~!~ Running ~!~ 10:00 ~!~ 10:05" gives 17, Backup, Full, Running, 10:00 and
				// 10:05 after trim.
				String strJobId =  st1.nextToken().trim();
				String strJobName = st1.nextToken().trim();
				String strJobType = st1.nextToken().trim();
				String strJobState = st1.nextToken().trim();
				String strStartTime = st1.nextToken().trim();
				String strEndTime = st1.nextToken().trim();
				// Joins the six fields in the same order with the inherited fieldSep, giving one
				// output line per record.
				addLine(strJobId+fieldSep+strJobName+fieldSep+strJobType+fieldSep+strJobState+fieldSep+strStartTime+fieldSep+strEndTime);

			}
		}catch (Exception e){
			// Catches both a failed cast and a parsing failure, logs the stack trace, and lets the
			// method go on to the upload.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		// Runs even when parsing failed, so a partial set of lines can be uploaded. The targetHost
		// parameter is never passed to uploadResults.
		try{
			// Sends the lines gathered through addLine with the measure details; an exception here
			// is logged with a fixed message that leaves out the exception itself.
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, scriptPath, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch (Exception e){
			logToErrorFile("Error", "Exception while uploading XDMSCheTest Test");
		}
		return;
	}
	/**
	 * Same steps as run_jon_dd, reading cancelReqJobList.
	 */
	public void cancel_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String scriptPath, String msmtHost, String msmtTime, String state, EgTest eg){
		try	{
			ArrayList<Object> cancelReqJobList    = ((XDMSCheTest) eg).cancelReqJobList;
			if((cancelReqJobList == null) || (cancelReqJobList.size() == 0)){
				return;
			}
			int jobcount = cancelReqJobList.size();
			for(int i=0;i<jobcount;i++) {
				String record = (String)cancelReqJobList.get(i);
				StringTokenizer st1 = new StringTokenizer(record,"~!~");
				String strJobId =  st1.nextToken().trim();
				String strJobName = st1.nextToken().trim();
				String strJobType = st1.nextToken().trim();
				String strJobState = st1.nextToken().trim();
				String strStartTime = st1.nextToken().trim();
				String strEndTime = st1.nextToken().trim();
				addLine(strJobId+fieldSep+strJobName+fieldSep+strJobType+fieldSep+strJobState+fieldSep+strStartTime+fieldSep+strEndTime);

			}
		}catch (Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, scriptPath, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch (Exception e){
			logToErrorFile("Error", "Exception while uploading XDMSCheTest Test");
		}
		return;
	}
	/**
	 * Same steps as run_jon_dd, reading cancelDoneJobList.
	 */
	public void cancel_done_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String scriptPath, String msmtHost, String msmtTime, String state, EgTest eg){
		try	{
			ArrayList<Object> cancelDoneJobList    = ((XDMSCheTest) eg).cancelDoneJobList;
			if((cancelDoneJobList == null) || (cancelDoneJobList.size() == 0)){
				return;
			}
			int jobcount = cancelDoneJobList.size();
			for(int i=0;i<jobcount;i++) {
				String record = (String)cancelDoneJobList.get(i);
				StringTokenizer st1 = new StringTokenizer(record,"~!~");
				String strJobId =  st1.nextToken().trim();
				String strJobName = st1.nextToken().trim();
				String strJobType = st1.nextToken().trim();
				String strJobState = st1.nextToken().trim();
				String strStartTime = st1.nextToken().trim();
				String strEndTime = st1.nextToken().trim();
				addLine(strJobId+fieldSep+strJobName+fieldSep+strJobType+fieldSep+strJobState+fieldSep+strStartTime+fieldSep+strEndTime);

			}
		}catch (Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, scriptPath, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch (Exception e){
			logToErrorFile("Error", "Exception while uploading XDMSCheTest Test");
		}
		return;
	}
	/**
	 * Same steps as run_jon_dd, reading failedJobList.
	 */
	public void failed_job_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String scriptPath, String msmtHost, String msmtTime, String state, EgTest eg){
		try	{
			ArrayList<Object> failedJobList    = ((XDMSCheTest) eg).failedJobList;
			if((failedJobList == null) || (failedJobList.size() == 0)){
				return;
			}
			int jobcount = failedJobList.size();
			for(int i=0;i<jobcount;i++) {
				String record = (String)failedJobList.get(i);
				StringTokenizer st1 = new StringTokenizer(record,"~!~");
				String strJobId =  st1.nextToken().trim();
				String strJobName = st1.nextToken().trim();
				String strJobType = st1.nextToken().trim();
				String strJobState = st1.nextToken().trim();
				String strStartTime = st1.nextToken().trim();
				String strEndTime = st1.nextToken().trim();
				addLine(strJobId+fieldSep+strJobName+fieldSep+strJobType+fieldSep+strJobState+fieldSep+strStartTime+fieldSep+strEndTime);

			}
		}catch (Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, scriptPath, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch (Exception e){
			logToErrorFile("Error", "Exception while uploading XDMSCheTest Test");
		}
		return;
	}
	/**
	 * Same steps as run_jon_dd, reading the laseExecutedJobList field.
	 */
	public void last_executed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String scriptPath, String msmtHost, String msmtTime, String state, EgTest eg){
		try	{
			ArrayList<Object> laseExecutedJobList    = ((XDMSCheTest) eg).laseExecutedJobList;
			if((laseExecutedJobList == null) || (laseExecutedJobList.size() == 0)){
				return;
			}
			int jobcount = laseExecutedJobList.size();
			for(int i=0;i<jobcount;i++) {
				String record = (String)laseExecutedJobList.get(i);
				StringTokenizer st1 = new StringTokenizer(record,"~!~");
				String strJobId =  st1.nextToken().trim();
				String strJobName = st1.nextToken().trim();
				String strJobType = st1.nextToken().trim();
				String strJobState = st1.nextToken().trim();
				String strStartTime = st1.nextToken().trim();
				String strEndTime = st1.nextToken().trim();
				addLine(strJobId+fieldSep+strJobName+fieldSep+strJobType+fieldSep+strJobState+fieldSep+strStartTime+fieldSep+strEndTime);

			}
		}catch (Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, scriptPath, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch (Exception e){
			logToErrorFile("Error", "Exception while uploading XDMSCheTest Test");
		}
		return;
	}	
	/**
	 * Same steps as run_jon_dd, reading repeatingJobList.
	 */
	public void repeat_jobs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String scriptPath, String msmtHost, String msmtTime, String state, EgTest eg){
		try	{
			ArrayList<Object> repeatingJobList    = ((XDMSCheTest) eg).repeatingJobList;
			if((repeatingJobList == null) || (repeatingJobList.size() == 0)){
				return;
			}
			int jobcount = repeatingJobList.size();
			for(int i=0;i<jobcount;i++) {
				String record = (String)repeatingJobList.get(i);
				StringTokenizer st1 = new StringTokenizer(record,"~!~");
				String strJobId =  st1.nextToken().trim();
				String strJobName = st1.nextToken().trim();
				String strJobType = st1.nextToken().trim();
				String strJobState = st1.nextToken().trim();
				String strStartTime = st1.nextToken().trim();
				String strEndTime = st1.nextToken().trim();
				addLine(strJobId+fieldSep+strJobName+fieldSep+strJobType+fieldSep+strJobState+fieldSep+strStartTime+fieldSep+strEndTime);

			}
		}catch (Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, scriptPath, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch (Exception e){
			logToErrorFile("Error", "Exception while uploading XDMSCheTest Test");
		}
		return;
	}
}
