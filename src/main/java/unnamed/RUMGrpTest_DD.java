/*
 * Builds detailed-diagnosis output for a group of request measures and uploads it through the
 * inherited addLine and uploadResults calls. Every public *_dd method first calls Apdex_Score_dd,
 * which adds and uploads session-to-user records under the fixed measure name "Apdex_Score" before
 * the method adds any lines of its own. The six request-count methods then add a single "DUMMY"
 * line and upload, but only when the test reports diagnosis available for a category key. The two
 * percentage methods instead turn rows fetched from the test into field-separated lines and upload
 * them once. Each method overwrites the shared uploadStatus field.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMGrpTest_DD extends EgTest_DD {
	/**
	 * Holds the value returned by the most recent uploadResults call from any method here, so a
	 * later call overwrites an earlier result; nothing in this class reads it.
	 */
	boolean uploadStatus = false;
    private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SimpleDateFormat keeps mutable parse state and is not thread-safe, so these shared static
	 * instances are used only inside a block synchronized on mySDF.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

	public RUMGrpTest_DD(String entity) {
		super(entity);
	}
	/**
	 * Builds the availability key "All:" plus a trimmed info. When info contains "+" anywhere, its
	 * first character is dropped: "+abc" gives "All:abc". Otherwise the key is just "All:". This
	 * differs from the percentage methods, which keep only the text after the first "+".
	 */
	public void Page_Requests_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		// The cast sits outside the try, so a test that is not a RUMGrpTest raises
		// ClassCastException to the caller before anything is added or uploaded.
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		// The session-user records are added and uploaded first, under "Apdex_Score" rather than
		// this method's measureName.
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			// isDDAvailable is evaluated twice, once for this log line and once for the branch
			// below.
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] isDDAvailable= "+ tt_dd.isDDAvailable("All:"+tempInfo));
			if (tt_dd.isDDAvailable("All:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD is available for measure=" + measureName +", sending dummy");
				// A single placeholder line is the whole diagnosis content for this measure.
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				// This is logged whenever uploadResults returns without throwing, whatever status
				// it returns.
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		} catch (Exception ex) {
			// Failures from isDDAvailable, addLine or uploadResults are only logged: the message
			// at error level and the stack trace at trace level. They are not rethrown.
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Page request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Page request DD : ", ex);
		}

	}


	//slow request
	public void Slow_Requests_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		// Same flow as Page_Requests_dd, but the availability key uses the "Slow:" prefix.
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] isDDAvailable= "+ tt_dd.isDDAvailable("Slow:"+tempInfo));
			if (tt_dd.isDDAvailable("Slow:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD is available for measure=" + measureName +", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		} catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Slow request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Slow request DD : ", ex);
		}

	}

	//Error request
	public void Error_Requests_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		// Same flow as Page_Requests_dd, with the "Error:" prefix on the availability key.
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] isDDAvailable= "+ tt_dd.isDDAvailable("Error:"+tempInfo));
			if (tt_dd.isDDAvailable("Error:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD is available for measure=" + measureName +", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		} catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Error request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Error request DD : ", ex);
		}

	}

	//Satisfied request

	public void Satisfied_Requests_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		// Same flow as Page_Requests_dd, with the "Satisfied:" prefix on the availability key.
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] isDDAvailable= "+ tt_dd.isDDAvailable("Satisfied:"+tempInfo));
			if (tt_dd.isDDAvailable("Satisfied:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD is available for measure=" + measureName +", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD line sent successfully for measure=" + measureName);

			}
		} catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Satisfied request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Satisfied request DD : ", ex);
		}

	}

	//Tolerated request
	public void Tolerated_Requests_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		// Same flow as Page_Requests_dd, but the key prefix checked is "Tolerating:", not
		// "Tolerated:".
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] isDDAvailable= "+ tt_dd.isDDAvailable("Tolerating:"+tempInfo));
			if (tt_dd.isDDAvailable("Tolerating:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD is available for measure=" + measureName +", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD line sent successfully for measure=" + measureName);

			}
		} catch (Exception ex)
		{
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Tolerated request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Tolerated request DD : ", ex);
		}

	}


	//Frustrated request 
	public void Frustrated_Requests_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		// Same flow as Page_Requests_dd, with the "Frustrated:" prefix on the availability key.
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] isDDAvailable= "+ tt_dd.isDDAvailable("Frustrated:"+tempInfo));
			if (tt_dd.isDDAvailable("Frustrated:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD is available for measure=" + measureName +", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				EgRUMBase.logger.debug("[" + reportingName + "][ RUMGrpTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		} catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Frustrated request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Frustrated request DD : ", ex);
		}

	}

	/**
	 * Turns each row returned by getDDData into one line, joins the columns with fieldSep and
	 * uploads all lines in one call. The lookup key is the text after the first "+" in info, so
	 * "a+b+c" gives "b+c", and info without "+" gives "".
	 */
	public void Percentage_Slow_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String infoName = "";
		if (info != null && info.indexOf("+") > -1) {
			infoName = info.substring(info.indexOf("+") + 1);
		}
		// A null or empty result returns before any upload. Only the Apdex records uploaded above
		// are sent in that case.
		ArrayList slowDD = tt_dd.getDDData(infoName);
		if (slowDD == null || slowDD.size() == 0)
		{
			return;
		}

		StringBuffer buffer = null;
		for (int i = 0 ; i < slowDD.size() ; i ++) {
			buffer = new StringBuffer();
			ArrayList slowList = (ArrayList) slowDD.get(i);
			String requestTime ="";
			// Reset for every row, so a row whose date fails to parse shows "-" instead of the
			// previous row's date.
			String finalDate="-";
			for (int j = 0; j < slowList.size(); j++) {
				// column 9 holds the request time, reformatted for display
				if (j==9) 
				{  
					try 
					{  
						requestTime = (String) slowList.get(j);  
						// Parse and format share one lock because both formatters are static and
						// shared across threads.
						synchronized (mySDF) {
							Date firstDate = mySDF.parse(requestTime);
							finalDate = finalFormat.format(firstDate);
						}
					} 
					catch (Exception e) {
						// A parse failure, or a non-String value in column 9, is logged and the
						// row keeps "-" in that position.
						EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Exception while Parsing Date in Percentage slow DD : " + requestTime);  
					}
					buffer.append(finalDate).append(fieldSep);  

				}
				else 
				{
					// Any other non-String column throws ClassCastException outside a try, which
					// aborts the method before the upload.
					buffer.append((String) slowList.get(j)).append(fieldSep);
				}

			}
			// An empty row leaves the buffer empty, so no line is added for it.
			if (buffer != null && buffer.length() > 0) {
				String finalStringDD = buffer.toString();
				// Only the final separator is trimmed, using lastIndexOf, so a row "x", "y"
				// becomes "x<sep>y".
				if (finalStringDD.endsWith(fieldSep)) {
					finalStringDD = finalStringDD.substring(0, finalStringDD.lastIndexOf(fieldSep));
				}
				addLine(finalStringDD);
			}
		}
		try {
			// A single upload covers every line added in the loop.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		} catch (Exception ex)
		{
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Percentage slow DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error occured in Percentage slow DD : ", ex);
		}

	}


	/**
	 * Emits one line per row from getDDResourceData, using the same after-first-"+" key as
	 * Percentage_Slow_dd. Each line holds the row's column 0 and column 1.
	 */
	public void Percentage_Normal_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

		EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMGrpTest tt_dd = (RUMGrpTest) test;
		Apdex_Score_dd(methodName,"Apdex_Score",targetHost,reportingName,portNo,siteName, info, msmtHost, msmtTime, state,test);
		String infoName = "";
		if (info != null && info.indexOf("+") > -1) {
			infoName = info.substring(info.indexOf("+") + 1);
		}
		ArrayList slowDD = tt_dd.getDDResourceData(infoName);
		// Returns without uploading when nothing is fetched, as in Percentage_Slow_dd.
		if (slowDD == null || slowDD.size() == 0)
		{
			return;
		}

		StringBuffer buffer = null;
		for (int i = 0 ; i < slowDD.size() ; i ++) {
			buffer = new StringBuffer();
			ArrayList slowList = (ArrayList) slowDD.get(i);
			// Assumes every row has at least two entries. A shorter row throws
			// IndexOutOfBoundsException outside a try, which ends the method before upload.
			String tran_guid = (String)slowList.get(0);
			String resourceTimingDetails = (String)slowList.get(1);
			// Rows whose details are null or exactly "-" are skipped and produce no line.
			if (resourceTimingDetails !=null && !resourceTimingDetails.equals("-")){

				buffer.append(tran_guid).append(fieldSep);
				// Unlike Percentage_Slow_dd, the trailing separator is kept here, so each line
				// ends with fieldSep.
				buffer.append(resourceTimingDetails).append(fieldSep);
				if (buffer != null && buffer.length() > 0) {
					addLine(buffer.toString());
				}
			}
		}
		try {
			// One upload covers every line added. It still runs when every row was skipped and no
			// line was added in the loop.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		} catch (Exception ex)
		{
			EgRUMBase.logger.error("[" + reportingName + "][ RUMGrpTest_DD ] Error in sending DD for measure "+measureName+" : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMGrpTest_DD ] Error in sending DD for measure "+measureName, ex);
		}

	}

	/**
	 * Adds one "session<sep>user" line for each entry of the test's session-to-user map, then
	 * uploads them. With a null or empty map it returns without adding lines or uploading.
	 */
	public void Apdex_Score_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		RUMGrpTest rumGrpTest = (RUMGrpTest) test;
		HashMap sessionUserMapping = rumGrpTest.getUNameSessionMap();
		if(sessionUserMapping == null || sessionUserMapping.isEmpty())
			return;
		EgRUMBase.logger.debug("[" + reportingName + "] [ RUMGrpTest_DD ] sessionUserMapping = " + sessionUserMapping);
		// The map is a HashMap, so lines come out in no defined order.
		Set keys = sessionUserMapping.keySet();
		Iterator itr = keys.iterator();
		while(itr.hasNext())
		{
			String sessionString = (String)itr.next();
			// The value is cast to String, so a non-String user name throws ClassCastException
			// before the map is cleared.
			String userName = (String)sessionUserMapping.get(sessionString);
			StringBuffer recordSB = new StringBuffer();
			recordSB.append(sessionString).append(fieldSep).append(userName);
			addLine(recordSB.toString());
		}
		// The map is cleared before the upload, so its entries are not emitted again by the next
		// *_dd call, even if this upload fails.
		rumGrpTest.clearUNameSessionMap();
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			EgRUMBase.logger.debug("[" + reportingName + "] [ RUMGrpTest_DD ] uploadStatus returns: " + uploadStatus);
		}
		catch(Exception e)
		{
			// An upload failure is logged with its stack trace and swallowed, and the calling *_dd
			// method carries on with its own lines.
			EgRUMBase.logger.error("[" + reportingName + "] [ RUMGrpTest_DD ] Error in method: " + methodName, e);
		}
	}	
}
