/*
 * Builds DD lines for the measures of a RUMBrowserTest and sends them through the inherited
 * addLine and uploadResults calls. Most handlers start by calling Apdex_Score_dd, which writes the
 * test's session-to-user pairs, uploads them under the Apdex_Score measure and then empties that
 * map, so only the first call after the map is filled sends anything. The handlers from
 * Page_Requests_dd to Frustrated_Requests_dd send a single DUMMY line, and only when the test
 * reports DD for a key built from a category prefix and info. The two percentage handlers build
 * one line per row that the test returns. Upload failures are logged, not thrown, and uploadStatus
 * keeps the result of the latest upload.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMBrowserTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the latest uploadResults call made by any method here; each upload
	 * overwrites it, and an upload that throws leaves the previous value in place.
	 */
	boolean uploadStatus = false;
		
	/**
	 * Input pattern for the request time in column 9 of a Percentage_Slow_dd row; a value that
	 * does not parse with it is shown as "-".
	 */
	private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SimpleDateFormat is not thread-safe, yet these instances are static and shared by every
	 * instance of this class, so they are used only while holding the lock on mySDF.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	/**
	 * Output pattern for the reformatted request time; it is used only inside the same
	 * synchronized block on mySDF as the parser, so that one lock guards both static formatters.
	 */
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);				

	public RUMBrowserTest_DD(String entity){
		
		super(entity);
	}
	
	/**
	 * Sends a DUMMY line for this measure only when the test reports DD for the key "All:" plus
	 * the trimmed info; otherwise nothing is sent here beyond what Apdex_Score_dd sends.
	 */
	public void Page_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		
		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		// This cast sits outside the try block, so a test that is not a RUMBrowserTest throws a
		// ClassCastException to the caller.
		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		// Runs before DUMMY is added, so the session-user lines go out in their own uploadResults
		// call under the Apdex_Score measure name, not the caller's.
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);
		
		// Stays empty when info is null, empty or has no '+', so the key becomes just "All:".
		String tempInfo="";
		if (info != null && info.length() > 0 && info.indexOf("+")>-1) {
			// Only the first character is removed, wherever the '+' sits: "+home" gives "home" and
			// the key "All:home", while "x+home" gives "+home".
			tempInfo = info.substring(1);
		}
							
		try {
			// isDDAvailable is called twice, once for this log message and once for the check
			// below.
			EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("All:"+tempInfo));
			if(tt_dd.isDDAvailable("All:"+tempInfo)){
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD is available for measure="+measureName+", sending dummy");
				// DUMMY is a placeholder line; the upload carries the caller's measureName and
				// info.
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD line sent successfully for measure="+measureName);
			}
		} catch(Exception ex){
			// Only the message is logged at error level; the full stack trace goes to trace level.
			EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Page request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Page request DD : ",ex);	
		}
	}
	
	/**
	 * Same flow as Page_Requests_dd, with the key prefix "Slow:".
	 */
	public void Slow_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		
		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);
		
		String tempInfo="";
		if (info != null && info.length() > 0 && info.indexOf("+")>-1) {
			tempInfo = info.substring(1);
		}
							
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Slow:"+tempInfo));
			if(tt_dd.isDDAvailable("Slow:"+tempInfo)){
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD line sent successfully for measure="+measureName);
			}
		} catch(Exception ex){
			EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Slow request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Slow request DD : ",ex);	
		}
	}	
	
	/**
	 * Same flow as Page_Requests_dd, with the key prefix "Error:".
	 */
	public void Error_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		
		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		String tempInfo="";
		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);
		
		if (info != null && info.length() > 0 && info.indexOf("+")>-1) {
			tempInfo = info.substring(1);
		}
							
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Error:"+tempInfo));
			if(tt_dd.isDDAvailable("Error:"+tempInfo)){
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD line sent successfully for measure="+measureName);
			}
		} catch(Exception ex){
			EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Error request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Error request DD : ",ex);	
		}
	}
	
	/**
	 * Same flow as Page_Requests_dd, with the key prefix "Satisfied:".
	 */
	public void Satisfied_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		
		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);
		
		String tempInfo="";
		if (info != null && info.length() > 0 && info.indexOf("+")>-1) {
			tempInfo = info.substring(1);
		}
							
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Satisfied:"+tempInfo));
			if(tt_dd.isDDAvailable("Satisfied:"+tempInfo)){
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD line sent successfully for measure="+measureName);
			}
		} catch(Exception ex){
			EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Satisfied request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Satisfied request DD : ",ex);	
		}
	}
	
	/**
	 * Same flow as Page_Requests_dd, with the key prefix "Tolerating:".
	 */
	public void Tolerated_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		
		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);
		
		String tempInfo="";
		if (info != null && info.length() > 0 && info.indexOf("+")>-1) {
			tempInfo = info.substring(1);
		}
							
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Tolerating:"+tempInfo));
			if(tt_dd.isDDAvailable("Tolerating:"+tempInfo)){
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD line sent successfully for measure="+measureName);
			}
			} catch(Exception ex){
			EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Tolerated request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Tolerated request DD : ",ex);	
		}
	}
	
	/**
	 * Same flow as Page_Requests_dd, with the key prefix "Frustrated:".
	 */
	public void Frustrated_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		
		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);
		
		String tempInfo="";
		if (info != null && info.length() > 0 && info.indexOf("+")>-1) {
			tempInfo = info.substring(1);
		}
							
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Frustrated:"+tempInfo));
			if(tt_dd.isDDAvailable("Frustrated:"+tempInfo)){
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMBrowserTest_DD ] DD line sent successfully for measure="+measureName);
			}
		} catch(Exception ex){
			EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Frustrated request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Frustrated request DD : ",ex);	
		}
	}
	
	/**
	 * Turns each row from getDDData into one line of its values joined by fieldSep, with the
	 * request time reformatted. All lines then go out in a single upload.
	 */
	public void Percentage_Slow_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {

		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");

		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);		
		
		String  infoName = "";
		StringBuffer buffer = null;
		
		// Takes everything after the first '+', so "x+home" gives "home"; with null info or no
		// '+', getDDData is asked for the empty string.
		if(info != null && info.indexOf("+") >-1)
			infoName = info.substring(info.indexOf("+")+1);
		
		ArrayList slowDD = tt_dd.getDDData(infoName);
			
		// A null or empty result adds no lines and skips the upload, though Apdex_Score_dd has
		// already run.
		if(slowDD != null && slowDD.size() != 0){
			
			for(int i=0; i<slowDD.size();i++){	
				
				// A fresh buffer per row keeps each row on its own line.
				buffer = new StringBuffer();
				
				ArrayList slowList = (ArrayList) slowDD.get(i);
				String requestTime = "";
				String finalDate = "-";
				
				for(int j=0;j<slowList.size();j++){
					
					// column 9 holds the request time, reformatted for display
					if(j==9){
						
						try{
							requestTime = (String) slowList.get(j);
							// The lock covers both the parse and the format, because both
							// formatters are shared static instances.
							synchronized (mySDF) {
								Date firstDate = mySDF.parse(requestTime);
								finalDate = finalFormat.format(firstDate);
							}
							
						}catch(Exception e){
							EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Exception while Parsing Date in Percentage slow DD : "+requestTime);
						}
						
						// On a parse failure finalDate is still "-", so the column is kept and
						// later columns do not shift.
						buffer.append(finalDate).append(fieldSep);
					} else{
						buffer.append((String) slowList.get(j)).append(fieldSep);
					}	
				}
				
				// The buffer is never null here; an empty row leaves it empty, and no line is
				// added.
				if(buffer != null && buffer.length() > 0){
					String finalStringDD = buffer.toString();
					// Strips the separator after the last value; if fieldSep were "|", a row [a,
					// b] would build "a|b|" and be sent as "a|b".
					if(finalStringDD.endsWith(fieldSep))
					{
						finalStringDD = finalStringDD.substring(0,finalStringDD.lastIndexOf(fieldSep));
					}
					addLine(finalStringDD);
				}
			}
			
			// One upload covers every line added in the loop above.
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}catch(Exception ex){
				EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Percentage slow DD : "+ex.getMessage());
				EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error occured in Percentage slow DD : ",ex);	
			}
		}
	}	
	
	/**
	 * Sends one line per row from getDDResourceData, with the transaction id in column 0 and the
	 * resource timing details in column 1.
	 */
	public void Percentage_Normal_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {

		EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] methodName="+ methodName+" \t " + 
				"measureName="+ measureName+" \t "+ 
				"targetHost="+ targetHost+" \t "+ 
				"reportingName="+ reportingName+" \t "+ 
				"portNo="+ portNo+" \t "+ 
				"siteName="+siteName+" \t "+ 
				"info="+ info+" \t "+ 
				"msmtHost="+msmtHost+" \t "+ 
				"msmtTime="+ msmtTime+" \t "+
				"state="+ state+" \t ");
		
		RUMBrowserTest tt_dd = (RUMBrowserTest) test;
		
		String infoName = "";
		// Same '+' rule as Percentage_Slow_dd: everything after the first '+' is kept, or the
		// empty string when there is none.
		if(info != null && info.indexOf("+") > -1)
			infoName = info.substring(info.indexOf("+")+1);
		
		ArrayList slowDD = tt_dd.getDDResourceData(infoName);
		
		// Unlike the other handlers, Apdex_Score_dd runs only when rows exist; with no rows,
		// nothing at all is added or uploaded.
		if(slowDD != null && slowDD.size() != 0){
			
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state, test);			
			
			StringBuffer buffer = null;
			
			for(int i=0; i<slowDD.size();i++){	
				
				buffer = new StringBuffer();
				ArrayList slowList = (ArrayList) slowDD.get(i);
				String tran_guid = (String) slowList.get(0);
				String resourceTimingDetails = (String) slowList.get(1);
				
				// Rows whose details are null or "-" add no line, but the upload below still runs
				// even if every row was skipped.
				if(resourceTimingDetails != null && !resourceTimingDetails.equals("-")){
					// Unlike Percentage_Slow_dd, this line keeps the trailing fieldSep after the
					// details.
					buffer.append(tran_guid).append(fieldSep);
					buffer.append(resourceTimingDetails).append(fieldSep);
					
					if(buffer != null && buffer.length() > 0){
						addLine(buffer.toString());
					}
				}
			}	
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			} catch(Exception ex){
				EgRUMBase.logger.error("["+reportingName+"][ RUMBrowserTest_DD ] Error in sending DD for measure "+measureName+" : "+ex.getMessage());
				EgRUMBase.logger.trace("["+reportingName+"][ RUMBrowserTest_DD ] Error in sending DD for measure "+measureName, ex);	
			}
		}
	}		
	
	/**
	 * Writes one "session fieldSep user" line per entry in the test's session-to-user map and
	 * uploads them under the given measureName, which every caller here sets to "Apdex_Score".
	 */
	public void Apdex_Score_dd(String methodName, String measureName, String targetHost, String reportingName, String 
			portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
	
		RUMBrowserTest rumBrowserTest = (RUMBrowserTest) test;
		// The map is a raw HashMap whose keys and values are cast to String below; a non-String
		// entry would throw a ClassCastException.
		HashMap sessionUserMapping = rumBrowserTest.getUNameSessionMap();
		// A null or empty map returns without any upload; after one handler drains the map, later
		// handler calls end here until the test fills it again.
		if(sessionUserMapping == null || sessionUserMapping.isEmpty()) {
			return;
		}
		EgRUMBase.logger.debug("["+reportingName+"] [ RUMBrowserTest_DD ] sessionUserMapping = "+sessionUserMapping);

		// HashMap iteration order is unspecified, so the order of these lines can vary between
		// calls.
		Set keys = sessionUserMapping.keySet();
		Iterator itr = keys.iterator();
		String sessionString;
		String userName;
		while(itr.hasNext())
		{
			sessionString = (String) itr.next();
			userName = (String) sessionUserMapping.get(sessionString);
			StringBuffer recordSB = new StringBuffer();
			recordSB.append(sessionString).append(fieldSep);
			recordSB.append(userName);
			addLine(recordSB.toString());
		}
		// The map is emptied before the upload, so if the upload fails these pairs are not offered
		// again by later calls.
		rumBrowserTest.clearUNameSessionMap();
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			EgRUMBase.logger.debug("["+reportingName+"] [ RUMBrowserTest_DD ] uploadStatus returns: "+uploadStatus);
		} catch(Exception e) {
			// Unlike the handlers, this logs the full exception at error level and leaves
			// uploadStatus unchanged.
			EgRUMBase.logger.error("["+reportingName+"] [ RUMBrowserTest_DD ] Error in method: "+methodName , e);
		}
	}	
}
