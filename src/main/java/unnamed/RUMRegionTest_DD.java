/*
 * Builds detailed-diagnosis lines for region-level measures and uploads them through the inherited
 * addLine and uploadResults calls. Each measure method logs its arguments, casts the test to
 * RUMRegionTest and first calls Apdex_Score_dd, which sends any pending session-to-user-name pairs
 * and then clears that map. The five request-count methods then check availability under a
 * category key and send a single DUMMY line. The two percentage methods instead turn rows fetched
 * from the test into field-separated lines and upload them together. Every upload overwrites the
 * shared uploadStatus, and the two static date formatters are shared by all instances under one
 * lock.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Every public method takes the same argument list and passes its measurement fields straight to
 * uploadResults. Lines must be queued with addLine before uploadResults is called for them.
 */
public class RUMRegionTest_DD extends EgTest_DD {

	/**
	 * Overwritten by each uploadResults call in every method, so it holds only the result of the
	 * most recent upload.
	 */
	boolean uploadStatus = false;
	/**
	 * Input pattern for the request time in column 9 of the rows for the slow percentage measure;
	 * finalFormat rewrites that time with day, month and year in that order.
	 */
	private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SimpleDateFormat is not thread-safe, and these instances are static and shared by every
	 * instance of this class, so they are used only while holding the lock on mySDF.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern,Locale.US);
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);

	//constructor
	public RUMRegionTest_DD(String msg) {
		super(msg);
	}

	/**
	 * Diagnosis for the page request count, checked under the "All:" category key.
	 */
	public void Page_Requests_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		// The cast throws ClassCastException if test is not a RUMRegionTest. It sits outside the
		// try, so that exception reaches the caller.
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		// Sends any pending session-user pairs under the Apdex_Score measure name. Those lines are
		// uploaded before this method queues its own line.
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String tempInfo ="";

		// tempInfo stays empty when info is null, empty or has no '+', giving the key "All:".
		// Otherwise only the first character is dropped: "+home" becomes "home" and the key
		// becomes "All:home".
		if (info!=null && info.length()>0) 
		{
			if(info.indexOf("+") > -1)
			{
				tempInfo = info.substring(1);
			}
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("All:" + tempInfo));

			// The availability check runs a second time here; the call in the log line above is
			// only for the debug message.
			if (tt_dd.isDDAvailable("All:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				// No real data rows are sent for this measure. A single literal DUMMY line is
				// queued and uploaded when the test reports diagnosis as available.
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		}
		catch (Exception ex) {
			// Catches failures from both the availability check and the upload. Only the message
			// is logged at error level; the full stack trace is logged at trace level.
			EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Page request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Page request DD : ",ex);
		}
	}

	/**
	 * Same flow as Page_Requests_dd, but availability is checked under the "Slow:" key.
	 */
	public void Slow_Requests_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String tempInfo ="";

		if (info!=null && info.length()>0) 
		{
			if(info.indexOf("+") > -1)
			{
				// As in the page method, only the leading character is removed, so "+checkout"
				// gives the key "Slow:checkout".
				tempInfo = info.substring(1);
			}

		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Slow:" + tempInfo));
			if (tt_dd.isDDAvailable("Slow:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Slow request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Slow request DD : ",ex);
		}

	}
	
	/**
	 * Same flow as Page_Requests_dd, checked under the "Error:" key.
	 */
	public void Error_Requests_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String tempInfo ="";

		if (info!=null && info.length()>0) 
		{
			if(info.indexOf("+") > -1)
			{
				tempInfo = info.substring(1);
			}
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Error:" + tempInfo));
			// When this returns false, nothing is queued or uploaded for the measure apart from
			// the session-user lines sent earlier.
			if (tt_dd.isDDAvailable("Error:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Error request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Error request DD : ",ex);
		}
	}

	
	
	/**
	 * Same flow as Page_Requests_dd, checked under the "Satisfied:" key.
	 */
	public void Satisfied_Requests_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String tempInfo ="";

		if (info!=null && info.length()>0) 
		{
			if(info.indexOf("+") > -1)
			{
				tempInfo = info.substring(1);
			}
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Satisfied:" + tempInfo));
			if (tt_dd.isDDAvailable("Satisfied:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Satisfied request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Satisfied request DD : ",ex);
		}
	}

	
	/**
	 * Same flow as Page_Requests_dd. The key prefix here is "Tolerating:", not "Tolerated:", so
	 * the two names differ.
	 */
	public void Tolerated_Requests_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String tempInfo ="";

		if (info!=null && info.length()>0) 
		{
			if(info.indexOf("+") > -1)
			{
				tempInfo = info.substring(1);
			}
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Tolerating:" + tempInfo));
			// A call to isDDAvailable with "Tolerated:" would check a different key from the one
			// this method uses.
			if (tt_dd.isDDAvailable("Tolerating:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Tolerated request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Tolerated request DD : ",ex);
		}
	}

	
	
	/**
	 * Same flow as Page_Requests_dd, checked under the "Frustrated:" key.
	 */
	public void Frustrated_Requests_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String tempInfo ="";

		if (info!=null && info.length()>0) 
		{
			if(info.indexOf("+") > -1)
			{
				tempInfo = info.substring(1);
			}
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Frustrated:" + tempInfo));
			if (tt_dd.isDDAvailable("Frustrated:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMRegionTest_DD ] DD line sent successfully for measure=" + measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Frustrated request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Frustrated request DD : ",ex);
		}
	}
	
	
	
	
	/**
	 * Converts each row from getDDData into one separator-joined line. The tenth column (index 9)
	 * is rewritten from the input date pattern to the output pattern, and all the lines go out in
	 * a single upload.
	 */
	public void Percentage_Slow_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String infoName ="";

		// Unlike the request-count methods, this keeps everything after the first '+', wherever it
		// is: "a+b" gives "b" and "+b" gives "b". A null info or one with no '+' gives an empty
		// name.
		if (info!=null)
		{
			int indexNum = info.indexOf("+");
			if (indexNum > -1)
			{
				infoName = info.substring(indexNum + 1); 
			}
		}

		ArrayList slowDD = tt_dd.getDDData(infoName);
		// A null or empty result means nothing is queued and no upload is made for this measure.
		if (slowDD != null && slowDD.size() != 0)
		{
			StringBuffer buffer = null;
			for (int i = 0;i < slowDD.size(); i++)
			{
				buffer = new StringBuffer();
				// Each element is itself a list of String columns; a non-String column throws
				// ClassCastException at the casts below.
				ArrayList slowList = (ArrayList)slowDD.get(i);

				String requestTime = "";
				// Reset for every row, so a row whose date fails to parse shows "-" instead of the
				// previous row's date.
				String finalDate = "-";
				// A row with fewer than ten columns never reaches index 9 and is joined as it
				// stands.
				for (int j = 0; j < slowList.size(); j++)
				{
					// column 9 holds the request time, reformatted for display
					if( j == 9){
						try
						{
							requestTime = (String) slowList.get(j);
							synchronized (mySDF) {
								Date firstDate = mySDF.parse(requestTime);
								finalDate = finalFormat.format(firstDate);
							}
						}
						catch(Exception e)
						{
							// A parse failure is only logged. The row is still sent, with "-" in
							// the date column.
							EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Exception while Parsing Date in Percentage slow DD : " + requestTime);
						}
						buffer.append(finalDate).append(fieldSep);
					}
					else{
						buffer.append((String) slowList.get(j)).append(fieldSep);
					}
				}
				// A row with no columns leaves the buffer empty and adds no line.
				if (buffer != null && buffer.length() > 0)
				{
					String finalStringDD = buffer.toString();
					// Every column is followed by a separator, so exactly one trailing separator
					// is removed. With separator S, "a S b S" becomes "a S b".
					if (finalStringDD.endsWith(fieldSep))
					{
						finalStringDD = finalStringDD.substring(0,finalStringDD.lastIndexOf(fieldSep));
					}
					addLine(finalStringDD);
				}
			} // for loop ends

			// One upload covers all the lines queued by the loop, after the last row is processed.
			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}
			catch (Exception ex) {
				EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Percentage slow DD : " + ex.getMessage());
				EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error occured in Percentage slow DD : ",ex);
			}
		}
	}

	/**
	 * Sends rows from getDDResourceData as two-column lines made of the first two columns of each
	 * row. Rows whose second column is null or "-" are skipped.
	 */
	public void Percentage_Normal_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		
		EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] methodName=" + methodName + " \t " +
		"measureName=" + measureName + " \t " +
		"targetHost=" + targetHost + " \t " +
		"reportingName=" + reportingName + " \t " +
		"portNo=" + portNo + " \t " +
		"siteName=" + siteName + " \t " +
		"info=" + info + " \t " +
		"msmtHost=" + msmtHost + " \t " +
		"msmtTime=" + msmtTime + " \t " +
		"state=" + state + " \t ");
		
		RUMRegionTest tt_dd = (RUMRegionTest)test;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		String infoName ="";

		if (info!=null)
		{
			int indexNum = info.indexOf("+");
			if (indexNum > -1)
			{
				// Same rule as the slow percentage method: the text after the first '+' selects
				// the data, and a missing '+' gives an empty name.
				infoName = info.substring(indexNum + 1); 
			}
		}

		ArrayList slowDD = tt_dd.getDDResourceData(infoName);
		// If every row is skipped below, the list is still non-empty, so the upload runs with no
		// lines queued by this method.
		if (slowDD != null && slowDD.size() != 0)
		{
			StringBuffer buffer = null;
			for (int i = 0; i < slowDD.size(); i++)
			{
				buffer = new StringBuffer();
				ArrayList slowList = (ArrayList)slowDD.get(i);
			    // Columns beyond index 1 are ignored. A row with fewer than two columns throws
			    // IndexOutOfBoundsException, and this loop has no catch for it.
			    String tran_guid = (String) slowList.get(0);
				String resourceTimingDetails = (String) slowList.get(1);
				if (resourceTimingDetails != null && !resourceTimingDetails.equals("-"))
				{
					// These lines keep their trailing separator; nothing here strips it as the
					// slow percentage method does.
					buffer.append(tran_guid).append(fieldSep);
					buffer.append(resourceTimingDetails).append(fieldSep);
					if(buffer != null && buffer.length()>0)
					{
						addLine(buffer.toString());
					}
				}
			}
			try
			{
				// Only the upload is guarded; exceptions from fetching or reading rows propagate
				// to the caller.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}
			catch (Exception ex) {
				EgRUMBase.logger.error("[" + reportingName + "][ RUMRegionTest_DD ] Error in sending DD for measure " + measureName + " : " + ex.getMessage());
				EgRUMBase.logger.trace("[" + reportingName + "][ RUMRegionTest_DD ] Error in sending DD for measure " + measureName ,ex); 
			}
		}
	}

	// sends the pending session-to-user-name mapping as detailed diagnosis lines
	public void Apdex_Score_dd(	String methodName, 
	String measureName, 
	String targetHost, 
	String reportingName, 
	String portNo, 
	String siteName, 
	String info, 
	String msmtHost, 
	String msmtTime, 
	String state, 
	EgTest test) {
		
		// Every other measure method calls this first, so the session-user pairs are sent by
		// whichever one runs first. Later calls find the map empty unless it has been filled again
		// in between.
		RUMRegionTest rumRegionTest = (RUMRegionTest)test;
		HashMap sessionUserMapping = rumRegionTest.getUNameSessionMap();
		// A null or empty map means no lines and no upload.
		if(sessionUserMapping != null && !sessionUserMapping.isEmpty()) {
			EgRUMBase.logger.debug("[" + reportingName + "] [ RUMRegionTest_DD ] sessionUserMapping = " + sessionUserMapping);
			Set keys = sessionUserMapping.keySet();
			Iterator itr = keys.iterator();
			while(itr.hasNext()) {
				// Keys and values are cast to String, so a key or value of another type throws
				// ClassCastException here.
				String sessionString = (String)itr.next();
				String userName = (String)sessionUserMapping.get(sessionString);
				StringBuffer recordSB = new StringBuffer();
				// Each line is "session, separator, user name"; a null user name is appended as
				// the text "null".
				recordSB.append(sessionString).append(fieldSep).append(userName);
				addLine(recordSB.toString());
			}
			// The map is cleared before the upload is tried, so a failed upload does not cause
			// these pairs to be sent again.
			rumRegionTest.clearUNameSessionMap();
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "] [ RUMRegionTest_DD ] uploadStatus returns: " + uploadStatus);
			}catch(Exception e) {
				// Upload failures are logged with the stack trace and not rethrown, so the calling
				// measure method carries on with its own lines.
				EgRUMBase.logger.error("[" + reportingName + "] [ RUMRegionTest_DD ] Error in method: " + methodName, e);
			}
		}
	}
}
