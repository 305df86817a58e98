/*
 * Converts RUM location measurements into detail lines and sends them with the inherited
 * uploadResults. Each of the seven request handlers first calls Apdex_Score_dd, which turns the
 * test's pending session-to-user map into lines, uploads them and clears the map. Six handlers
 * then add a single "DUMMY" line only when the test's isDDAvailable accepts a category key built
 * from info. Percentage_Slow_dd instead adds one line per row from getDDData, with its time column
 * reformatted. The test argument must be a RUMLocationTest, and the two date formatters are
 * static, so every instance shares them.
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
 * Lines are added with the inherited addLine, fields are joined with the inherited fieldSep, and
 * each handler ends by calling the inherited uploadResults.
 */
public class RUMLocationTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance.
	 * Each upload overwrites it, and a handler that returns early or finds nothing to upload
	 * leaves the previous value in place.
	 */
	boolean uploadStatus=false;
	
	/**
	 * Pattern that the time column of a slow-request row is expected to match; parsing with it
	 * fails for any other layout.
	 */
	private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	/**
	 * Output pattern for that column: the same time fields with the date reordered to day, month,
	 * year and separated by slashes. Locale.US keeps both patterns independent of the default
	 * locale.
	 */
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
	
	/**
	 * The entity string is passed unchanged to EgTest_DD.
	 */
	public RUMLocationTest_DD(String entity){
		super(entity);
	}
	
	// Uploads a dummy DD line for page requests when DD is available
	public void Page_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		// Writes every argument at trace level before the cast below, so a call that fails there
		// still leaves its inputs in the log.
		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		// The cast sits outside any try block, so a test that is not a RUMLocationTest throws
		// ClassCastException to the caller before any line is added.
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Stays empty when info is null, empty or has no '+', which gives the key "All:" with
		// nothing after the colon.
		String tempInfo ="";
		// substring(1) drops only the first character, whatever it is: "+Home" gives "Home" and
		// the key "All:Home", while "a+Home" gives "+Home".
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}		
		try{			
			// This debug line calls isDDAvailable itself, so the check runs twice with the same
			// key, here and in the condition below.
			EgRUMBase.logger.debug( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] isDDAvailable= ").append(tt_dd.isDDAvailable("All:"+tempInfo) ).toString() );
			if (tt_dd.isDDAvailable("All:"+tempInfo)) {
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD is available for measure=").append( measureName).append(", sending dummy").toString() );
				// The detail content is the literal "DUMMY"; no measured data goes into it.
				addLine("DUMMY");
				// Uploads under the caller's measureName, separately from the Apdex_Score upload
				// made earlier in this method.
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD line sent successfully for measure=").append(measureName).toString());
			}			
		}catch(Exception ex){
			// Only exceptions from the availability check, addLine or uploadResults reach this
			// catch. The message goes to the error level and the full stack trace to trace.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Page request DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Page request DD : ").toString(), ex);
		}
	}//End of Page_Requests_dd
	
	// Uploads a dummy DD line for slow requests when DD is available
	public void Slow_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Same derivation as in Page_Requests_dd: the first character of info is dropped only when
		// info contains a '+'.
		String tempInfo ="";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try{			
			EgRUMBase.logger.debug( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] isDDAvailable= ").append(tt_dd.isDDAvailable("Slow:"+tempInfo) ).toString() );
			// Uses the "Slow:" prefix; otherwise this method does the same as Page_Requests_dd.
			if (tt_dd.isDDAvailable("Slow:"+tempInfo)) {
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD is available for measure=").append( measureName).append(", sending dummy").toString() );
				addLine("DUMMY");
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD line sent successfully for measure=").append(measureName).toString());
			}			
		}catch(Exception ex){
			// A failure here is logged and swallowed, so uploadStatus keeps whatever value it had
			// before.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Slow request DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Slow request DD : ").toString(), ex);
		}
	}//End of Slow_Request_dd
	
	// Uploads a dummy DD line for error requests when DD is available
	public void Error_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Empty unless info contains a '+', in which case only its first character is removed.
		String tempInfo ="";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try{			
			EgRUMBase.logger.debug( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] isDDAvailable= ").append(tt_dd.isDDAvailable("Error:"+tempInfo) ).toString() );
			// Uses the "Error:" prefix; otherwise identical to Page_Requests_dd.
			if (tt_dd.isDDAvailable("Error:"+tempInfo)) {
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD is available for measure=").append( measureName).append(", sending dummy").toString() );
				addLine("DUMMY");
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD line sent successfully for measure=").append(measureName).toString());
			}			
		}catch(Exception ex){
			// A failure is logged and swallowed, so the caller cannot tell that the upload was
			// skipped.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Error request DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Error request DD : ").toString(), ex);
		}
	}//End of Error_Request_dd
	
	// Uploads a dummy DD line for satisfied requests when DD is available
	public void Satisfied_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Empty unless info contains a '+', in which case only its first character is removed.
		String tempInfo ="";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try{			
			EgRUMBase.logger.debug( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] isDDAvailable= ").append(tt_dd.isDDAvailable("Satisfied:"+tempInfo) ).toString() );
			// Uses the "Satisfied:" prefix; otherwise identical to Page_Requests_dd.
			if (tt_dd.isDDAvailable("Satisfied:"+tempInfo)) {
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD is available for measure=").append( measureName).append(", sending dummy").toString() );
				addLine("DUMMY");
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD line sent successfully for measure=").append(measureName).toString());
			}			
		}catch(Exception ex){
			// A failure is logged and swallowed without rethrowing.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Satisfied request DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Satisfied request DD : ").toString(), ex);
		}
	}//End of Satisfied_Request_dd
	
	// Uploads a dummy DD line for tolerated requests when DD is available
	public void Tolerated_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Empty unless info contains a '+', in which case only its first character is removed.
		String tempInfo ="";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try{			
			EgRUMBase.logger.debug( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] isDDAvailable= ").append(tt_dd.isDDAvailable("Tolerating:"+tempInfo) ).toString() );
			// The key prefix is "Tolerating:", not "Tolerated:", so the test's availability data
			// must use that spelling for this check to match.
			if (tt_dd.isDDAvailable("Tolerating:"+tempInfo)) {
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD is available for measure=").append( measureName).append(", sending dummy").toString() );
				addLine("DUMMY");
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD line sent successfully for measure=").append(measureName).toString());
			}			
		}catch(Exception ex){
			// A failure is logged and swallowed without rethrowing.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Tolerated request DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Tolerated request DD : ").toString(), ex);
		}
	}//End of Tolerated_Request_dd
	
	// Uploads a dummy DD line for frustrated requests when DD is available
	public void Frustrated_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Empty unless info contains a '+', in which case only its first character is removed.
		String tempInfo ="";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try{			
			EgRUMBase.logger.debug( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] isDDAvailable= ").append(tt_dd.isDDAvailable("Frustrated:"+tempInfo) ).toString() );
			// Uses the "Frustrated:" prefix; otherwise identical to Page_Requests_dd.
			if (tt_dd.isDDAvailable("Frustrated:"+tempInfo)) {
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD is available for measure=").append( measureName).append(", sending dummy").toString() );
				addLine("DUMMY");
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				EgRUMBase.logger.debug(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] DD line sent successfully for measure=").append(measureName).toString());
			}			
		}catch(Exception ex){
			// A failure is logged and swallowed without rethrowing.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Frustrated request DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Frustrated request DD : ").toString(), ex);
		}
	}//End of Frustrated_Request_dd
	
	// Uploads the slow request DD rows
	public void Percentage_Slow_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		EgRUMBase.logger.trace( new StringBuilder().append("[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ]").append(" methodName=").append(methodName).append(" \t ").append("measureName=").append(measureName).append(" \t ").append("targetHost=").append(targetHost).append(" \t ").append("reportingName=").append(reportingName).append(" \t ").append("portNo=").append(portNo).append(" \t ").append("siteName=").append(siteName).append(" \t ")
																		.append("info=").append(info).append(" \t ").append("msmtHost=").append(msmtHost).append(" \t ").append("msmtTime=").append(msmtTime).append(" \t ").append("state=").append(state).append(" \t ").toString());
			
		RUMLocationTest tt_dd = (RUMLocationTest)test;
		
		// Upload the pending user/session mapping as Apdex Score DD
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		// Unlike the other handlers, this keeps everything after the first '+': "a+Home" gives
		// "Home". With no '+' or a null info it stays empty.
		String infoName = "";
		if(info != null && info.indexOf("+") > -1) {
			infoName = info.substring(info.indexOf("+")+1);
		}
		//get the list of rows for this info
		ArrayList slowDD = tt_dd.getDDData(infoName);
		// Returning here means no upload is made for this measure, although the Apdex_Score upload
		// above has already run.
		if(slowDD == null || slowDD.size() == 0)
			return;
		//iterate each row and form file line
		StringBuffer buffer = null;
		// Each element of slowDD is one row, itself an ArrayList whose elements are cast to
		// String. The outer and inner casts throw if getDDData returns other types.
		for(int i=0; i<slowDD.size(); i++) {
			buffer = new StringBuffer();
			ArrayList slowList = (ArrayList)slowDD.get(i);			
			String requestTime = "";
			// "-" is the value written for the time column when parsing fails, including when that
			// column is null, because parse then throws.
			String finalDate="-";
			for(int j=0; j<slowList.size(); j++){								
				// column 9 holds the request time, reformatted for display
				if(j==9) {
					// The try covers only the time column, so a bad date costs one field and the
					// other columns of the row are still written.
					try {
						requestTime = (String)slowList.get(j);						
						// mySDF and finalFormat are static SimpleDateFormat instances shared by
						// every object of this class, and SimpleDateFormat is not thread-safe, so
						// they are used under the lock on mySDF.
						synchronized (mySDF) {
							// parse reads from the start of the string, so text after the seconds
							// field is ignored, but text that does not match the pattern fails.
							Date firstDate = mySDF.parse(requestTime);
							finalDate = finalFormat.format(firstDate);						
						}
					}catch (Exception e) {
						// Logged at error level with only the raw value and no stack trace;
						// processing goes on with "-".
						EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Exception while Parsing Date in Percentage slow DD : ").append( requestTime).toString());
					}					
					// Column index 9, the tenth column, is always written as finalDate, whether
					// reformatted or "-".
					buffer.append(finalDate).append(fieldSep);
				} else {
					// Every other column is copied as it is. A null column becomes the text
					// "null", because StringBuffer.append does that for a null String.
					buffer.append((String)slowList.get(j)).append(fieldSep);
				}
					
			}
			// Every column, the last included, is followed by fieldSep: a row of "a" and "b" gives
			// a, fieldSep, b, fieldSep. A row with no columns leaves the buffer empty and adds no
			// line.
			if(buffer != null && buffer.length() > 0) {
				addLine(buffer.toString());	
			}			
		}
		try{			
			// One upload follows all the rows, so a row count of n gives n lines in a single
			// uploadResults call.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			// A failed upload is logged and swallowed; the rows are not retried.
			EgRUMBase.logger.error( new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Percentage slow DD : ").append( ex.getMessage()).toString());
			EgRUMBase.logger.trace(new StringBuilder().append( "[").append(reportingName).append("][ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error occured in Percentage slow DD : ").toString(), ex);
		}
	}//End of Percentage_Slow_dd
		
	// Uploads the user/session mapping as Apdex Score DD and clears it
	public void Apdex_Score_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		
		// A wrong test type throws ClassCastException here. Because each handler calls this method
		// outside its try block, that exception reaches the handler's caller.
		RUMLocationTest rumLocationTest = (RUMLocationTest)test;  		
		// The map holds session strings as keys and user names as values; both are cast to String
		// below.
		HashMap sessionUserMapping = rumLocationTest.getUNameSessionMap();
		StringBuffer recordSB;
		
	    // When the map is null or empty, no line is added, no upload runs and uploadStatus is
	    // unchanged, so repeat calls do nothing until the map is filled again.
	    if((sessionUserMapping != null) && (!sessionUserMapping.isEmpty())) {
	    	EgRUMBase.logger.debug(new StringBuilder().append("[").append(reportingName).append("] [ "+ RUMLocationTest_DD.class.getSimpleName() +" ] sessionUserMapping = ").append(sessionUserMapping).toString()  );
	    	Set keys = sessionUserMapping.keySet();
	    	// HashMap gives no defined iteration order, so the order of the session lines can
	    	// change between runs.
	    	Iterator itr = keys.iterator();
	    	while(itr.hasNext() ) {
	    		String sessionString = (String)itr.next();  
	    		String userName = (String)sessionUserMapping.get(sessionString);   
	    		recordSB = new StringBuffer();
	    		// One line per entry: the session string, fieldSep, then the user name. A null
	    		// user name becomes the text "null".
	    		recordSB.append(sessionString).append(fieldSep).append(userName);
	    		addLine(recordSB.toString()); 			
			} 
	    	// The map is emptied after its lines are added but before uploadResults runs, so the
	    	// next call finds it empty whether or not this upload succeeds.
	    	rumLocationTest.clearUNameSessionMap();
	    	try{
		    	// measureName is whatever the caller passes; every handler in this class passes
		    	// "Apdex_Score".
		    	uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);	
		    	EgRUMBase.logger.debug(new StringBuilder().append("[").append(reportingName).append("] [ "+ RUMLocationTest_DD.class.getSimpleName() +" ] uploadStatus returns: ").append(uploadStatus).toString());     	
		    }catch(Exception e) {
		    	// Unlike the handlers, this logs the full exception at error level, tagged with
		    	// the caller's methodName.
		    	EgRUMBase.logger.error(new StringBuilder().append("[").append(reportingName).append("] [ "+ RUMLocationTest_DD.class.getSimpleName() +" ] Error in method: ").append(methodName).toString(),e);
			}	
		}
		
	}//end of Apdex_Score_dd	
}
