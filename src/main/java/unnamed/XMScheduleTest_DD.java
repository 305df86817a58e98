/*
 * Turns the per-job detail lists collected by XMScheduleTest into table rows and uploads them,
 * with one method per list. Each of the six methods casts the given test to XMScheduleTest and
 * splits each '~!~'-joined entry back into job name, type, schedule, target, next run and last
 * run. It adds those fields as one fieldSep-separated line and then calls uploadResults. A null or
 * empty list returns before uploading, so no detail is sent for that measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class XMScheduleTest_DD extends EgTest_DD
{
    /**
     * Result of the most recent uploadResults call by any method here; an upload that throws
     * leaves the previous value.
     */
    boolean uploadStatus = false;

    public XMScheduleTest_DD(String svcName)
    {
        super(svcName);
    }

    /**
     * Detail rows for jobs whose running cell ended in 'true'. Egtest must be an XMScheduleTest;
     * otherwise the cast throws, the error is logged, and the upload below still runs with no
     * lines added.
     */
    public void run_jon_dd(String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName, String dateTime,String msmtHost,
            String msmtTime,String state, EgTest Egtest)
    {
		try{
			ArrayList runningJobList = ((XMScheduleTest)Egtest).runningJobList;
			// This return also skips uploadResults, so nothing is uploaded for this measure when
			// no job is running.
			if((runningJobList == null) || (runningJobList.size() == 0))
				return;
			for(int i = 0; i < runningJobList.size(); i++){
				String jobDetails = (String)runningJobList.get(i);
				// StringTokenizer treats '~' and '!' as separate delimiter characters, so empty
				// fields are skipped and a field containing either character is split. Fewer than
				// six tokens throws NoSuchElementException, which stops the loop but keeps the
				// lines already added.
				StringTokenizer st = new StringTokenizer(jobDetails, "~!~");
				String jobName = st.nextToken().trim();
				String jobType = st.nextToken().trim();
				String jobSchedule = st.nextToken().trim();
				String jobTarget = st.nextToken().trim();
				String jobNextRun = st.nextToken().trim();
				String jobLastRun = st.nextToken().trim();
				// Fields go out in the same order in which computeMeasures joined them.
				addLine(jobName + fieldSep + jobType + fieldSep + jobSchedule + fieldSep + jobTarget + fieldSep + jobNextRun + fieldSep + jobLastRun);
			}
		} catch (Exception e) {
			// Logged with its stack trace; control then falls through to the upload.
			String errstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", errstr);
		}

		// The upload runs even after a parse error and sends whatever lines were added before it.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,
					portNo,siteName,dateTime,
					msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error" , "Exception while uploading XMScheduleTest");
		}
    }
    
    /**
     * Same steps as run_jon_dd, for jobs whose cancel-requested cell was 'true' in any case.
     */
    public void cancel_req_dd(String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName, String dateTime,String msmtHost,
            String msmtTime,String state, EgTest Egtest)
    {
		try{
			ArrayList cancelReqJobList = ((XMScheduleTest)Egtest).cancelReqJobList;
			if((cancelReqJobList == null) || (cancelReqJobList.size() == 0))
				return;
			for(int i = 0; i < cancelReqJobList.size(); i++){
				String jobDetails = (String)cancelReqJobList.get(i);
				StringTokenizer st = new StringTokenizer(jobDetails, "~!~");
				String jobName = st.nextToken().trim();
				String jobType = st.nextToken().trim();
				String jobSchedule = st.nextToken().trim();
				String jobTarget = st.nextToken().trim();
				String jobNextRun = st.nextToken().trim();
				String jobLastRun = st.nextToken().trim();
				addLine(jobName + fieldSep + jobType + fieldSep + jobSchedule + fieldSep + jobTarget + fieldSep + jobNextRun + fieldSep + jobLastRun);
			}
		} catch (Exception e) {
			String errstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", errstr);
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,
					portNo,siteName,dateTime,
					msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error" , "Exception while uploading XMScheduleTest");
		}
    }
    
    /**
     * Same steps as run_jon_dd, for jobs whose cancel-done cell was 'true' in any case.
     */
    public void cancel_done_dd(String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName, String dateTime,String msmtHost,
            String msmtTime,String state, EgTest Egtest)
    {
		try{
			ArrayList cancelDoneJobList = ((XMScheduleTest)Egtest).cancelDoneJobList;
			if((cancelDoneJobList == null) || (cancelDoneJobList.size() == 0))
				return;
			for(int i = 0; i < cancelDoneJobList.size(); i++){
				String jobDetails = (String)cancelDoneJobList.get(i);
				StringTokenizer st = new StringTokenizer(jobDetails, "~!~");
				String jobName = st.nextToken().trim();
				String jobType = st.nextToken().trim();
				String jobSchedule = st.nextToken().trim();
				String jobTarget = st.nextToken().trim();
				String jobNextRun = st.nextToken().trim();
				String jobLastRun = st.nextToken().trim();
				addLine(jobName + fieldSep + jobType + fieldSep + jobSchedule + fieldSep + jobTarget + fieldSep + jobNextRun + fieldSep + jobLastRun);
			}
		} catch (Exception e) {
			String errstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", errstr);
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,
					portNo,siteName,dateTime,
					msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error" , "Exception while uploading XMScheduleTest");
		}
    }
    
    /**
     * Same steps as run_jon_dd, reading failedJobList instead.
     */
    public void failed_job_dd(String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName, String dateTime,String msmtHost,
            String msmtTime,String state, EgTest Egtest)
    {
		try{
			ArrayList failedJobList = ((XMScheduleTest)Egtest).failedJobList;
			if((failedJobList == null) || (failedJobList.size() == 0))
				return;
			for(int i = 0; i < failedJobList.size(); i++){
				String jobDetails = (String)failedJobList.get(i);
				StringTokenizer st = new StringTokenizer(jobDetails, "~!~");
				String jobName = st.nextToken().trim();
				String jobType = st.nextToken().trim();
				String jobSchedule = st.nextToken().trim();
				String jobTarget = st.nextToken().trim();
				String jobNextRun = st.nextToken().trim();
				String jobLastRun = st.nextToken().trim();
				addLine(jobName + fieldSep + jobType + fieldSep + jobSchedule + fieldSep + jobTarget + fieldSep + jobNextRun + fieldSep + jobLastRun);
			}
		} catch (Exception e) {
			String errstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", errstr);
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,
					portNo,siteName,dateTime,
					msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error" , "Exception while uploading XMScheduleTest");
		}
    }
    
    /**
     * Same steps as run_jon_dd, for jobs whose last execution time was later than the previous
     * cycle's test time.
     */
    public void last_executed_dd(String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName, String dateTime,String msmtHost,
            String msmtTime,String state, EgTest Egtest)
    {
		try{
			ArrayList laseExecutedJobList = ((XMScheduleTest)Egtest).laseExecutedJobList;
			if((laseExecutedJobList == null) || (laseExecutedJobList.size() == 0))
				return;
			for(int i = 0; i < laseExecutedJobList.size(); i++){
				String jobDetails = (String)laseExecutedJobList.get(i);
				StringTokenizer st = new StringTokenizer(jobDetails, "~!~");
				String jobName = st.nextToken().trim();
				String jobType = st.nextToken().trim();
				String jobSchedule = st.nextToken().trim();
				String jobTarget = st.nextToken().trim();
				String jobNextRun = st.nextToken().trim();
				String jobLastRun = st.nextToken().trim();
				addLine(jobName + fieldSep + jobType + fieldSep + jobSchedule + fieldSep + jobTarget + fieldSep + jobNextRun + fieldSep + jobLastRun);
			}
		} catch (Exception e) {
			String errstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", errstr);
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,
					portNo,siteName,dateTime,
					msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error" , "Exception while uploading XMScheduleTest");
		}
    }
    
    /**
     * Same steps as run_jon_dd, for jobs whose repeat cell was 'true' in any case.
     */
    public void repeat_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName, String dateTime,String msmtHost,
            String msmtTime,String state, EgTest Egtest)
    {
		try{
			ArrayList repeatingJobList = ((XMScheduleTest)Egtest).repeatingJobList;
			if((repeatingJobList == null) || (repeatingJobList.size() == 0))
				return;
			for(int i = 0; i < repeatingJobList.size(); i++){
				String jobDetails = (String)repeatingJobList.get(i);
				StringTokenizer st = new StringTokenizer(jobDetails, "~!~");
				String jobName = st.nextToken().trim();
				String jobType = st.nextToken().trim();
				String jobSchedule = st.nextToken().trim();
				String jobTarget = st.nextToken().trim();
				String jobNextRun = st.nextToken().trim();
				String jobLastRun = st.nextToken().trim();
				addLine(jobName + fieldSep + jobType + fieldSep + jobSchedule + fieldSep + jobTarget + fieldSep + jobNextRun + fieldSep + jobLastRun);
			}
		} catch (Exception e) {
			String errstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", errstr);
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,
					portNo,siteName,dateTime,
					msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error" , "Exception while uploading XMScheduleTest Test");
		}
    }
}
