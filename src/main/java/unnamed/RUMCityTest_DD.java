/*
 * Builds detailed-diagnosis lines for a set of RUM city measures and hands them to the inherited
 * addLine and uploadResults calls. Every public *_dd method takes the same eleven arguments and
 * casts the EgTest argument to RUMCityTest. Each one first calls Apdex_Score_dd, which emits and
 * uploads any pending session-to-user pairs before the method adds its own lines. The six
 * request-count methods only ask isDDAvailable about a category-prefixed key and send a single
 * DUMMY line. The two percentage methods turn rows fetched from RUMCityTest into separator-joined
 * lines and upload them in one call, and the two static date formatters are shared across
 * instances and guarded by the lock on mySDF.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMCityTest_DD extends EgTest_DD{

	/**
	 * Holds the boolean returned by the most recent uploadResults call from any method below; each
	 * upload overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Input pattern for the request-time column parsed in Percentage_Slow_dd; mySDF is built from
	 * it.
	 */
	private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * These formatters are static and shared by every instance. SimpleDateFormat keeps mutable
     * state, so they are used only while holding the lock on mySDF.
     */
    private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern,Locale.US);
    /**
     * Output pattern, day first with slashes, used only inside the mySDF lock in
     * Percentage_Slow_dd.
     */
    private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);

	/**
	 * Passes the test name straight to EgTest_DD; the only per-instance state this class adds is
	 * uploadStatus.
	 */
	public RUMCityTest_DD(String thisTestName_) {
		super(thisTestName_);
	}
	
	/**
	 * Sends a DUMMY detailed-diagnosis line when RUMCityTest reports one is available for the key
	 * All:<tempInfo>. The cast and the Apdex_Score_dd call sit outside the try, so a
	 * non-RUMCityTest argument throws ClassCastException to the caller. Failures from
	 * isDDAvailable or uploadResults are only logged.
	 */
	public void Page_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		
		RUMCityTest tt_dd = (RUMCityTest)_tt;
		// Runs before this method's own line so that pending session-user pairs go out in their
		// own upload under the fixed measure name Apdex_Score, separate from the upload made
		// below.
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);

		String tempInfo = "";
		// Strips only the first character of info, so info "+home" gives the key All:home. A null
		// or empty info, or one without a plus, leaves tempInfo empty and the key is just All:.
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("All:" + tempInfo));
			// isDDAvailable is evaluated a second time here after the debug log, so the send
			// decision rests on this second result.
			if (tt_dd.isDDAvailable("All:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				// A single placeholder line is queued so the upload below has content; this
				// category sends no measured rows.
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD line sent successfully for measure=" + measureName);
			} 
		} catch (Exception ex) {
			EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Page request DD : "+	ex.getMessage()); 
			EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Page request DD : ",ex); 
		}
	}
	
	/**
	 * Same flow as Page_Requests_dd, keyed by Slow:<tempInfo>.
	 */
	public void Slow_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		
		RUMCityTest tt_dd = (RUMCityTest)_tt;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);

		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Slow:" + tempInfo));
			if (tt_dd.isDDAvailable("Slow:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD line sent successfully for measure=" + measureName);
			} 
		} catch (Exception ex) {
			EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Slow request DD : "+ex.getMessage()); 
			EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Slow request DD : ",ex); 
		}
	}

	/**
	 * Same flow keyed by Error:<tempInfo>; exceptions from the check or the upload are logged, not
	 * rethrown.
	 */
	public void Error_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMCityTest tt_dd = (RUMCityTest)_tt;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);

		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Error:" + tempInfo));
			if (tt_dd.isDDAvailable("Error:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD line sent successfully for measure=" + measureName);
			} 
		} catch (Exception ex) {
			EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Error request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Error request DD : ",ex); 
		}
	}
	
	/**
	 * Same flow keyed by Satisfied:<tempInfo>.
	 */
	public void Satisfied_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMCityTest tt_dd = (RUMCityTest)_tt;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);
		
		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Satisfied:" + tempInfo));
			if (tt_dd.isDDAvailable("Satisfied:"+tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD line sent successfully for measure=" + measureName);
			} 
		} catch (Exception ex) {
			EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Satisfied request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Satisfied request DD : ",ex); 
		}
	}

	/**
	 * Same flow, but the key prefix is Tolerating: rather than the method's Tolerated wording, so
	 * the lookup in RUMCityTest must use that spelling.
	 */
	public void Tolerated_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMCityTest tt_dd = (RUMCityTest)_tt;		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);

		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Tolerating:" + tempInfo));
			if (tt_dd.isDDAvailable("Tolerating:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");				
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD line sent successfully for measure=" + measureName);
			} 
		} catch (Exception ex) {
			EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Tolerated request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Tolerated request DD : ",ex); 
		}
	}

	/**
	 * Same flow keyed by Frustrated:<tempInfo>.
	 */
	public void Frustrated_Requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMCityTest tt_dd = (RUMCityTest)_tt;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);

		String tempInfo = "";
		if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Frustrated:" + tempInfo));
			if (tt_dd.isDDAvailable("Frustrated:" + tempInfo)) {
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "][ RUMCityTest_DD ] DD line sent successfully for measure=" + measureName);
			} 
		} catch (Exception ex) {
			EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Frustrated request DD : "+ex.getMessage());
			EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Frustrated request DD : ",ex); 
		}
	}
	
	/**
	 * Turns each row returned by getDDData into one line of fields joined by fieldSep,
	 * reformatting the request time in column 9, then makes a single upload for all rows. A null
	 * or empty result returns after the Apdex upload with nothing else sent.
	 */
	public void Percentage_Slow_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMCityTest tt_dd = (RUMCityTest)_tt;		
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);
		String infoName="";		
		// Unlike the request-count methods, this takes everything after the first plus, so info
		// "a+b" gives "b". Without a plus, infoName stays empty and is still passed to getDDData.
		if(info!= null && info.indexOf("+")>-1) {
			infoName = info.substring(info.indexOf("+") + 1);			
		}
		ArrayList slowDD = tt_dd.getDDData(infoName);
		
		if(slowDD !=null && slowDD.size()!=0){				
			StringBuffer buffer=null;
			// A new buffer per row keeps each row on its own line.
			for(int i=0;i<slowDD.size();i++){
				buffer = new StringBuffer();
				ArrayList slowList = (ArrayList)slowDD.get(i);
				String requestTime="";
				// Stays "-" when column 9 fails to parse, so a bad timestamp still fills its
				// column instead of shifting the fields after it.
				String finalDate = "-";
					for(int j=0;j<slowList.size();j++) {
						// column 9 holds the request time, reformatted for display
						if(j==9){
							try{
								requestTime=(String)slowList.get(j);
								// Parsing and formatting both happen under the mySDF lock because
								// the two static formatters are shared by all instances; a row
								// shorter than ten columns never reaches this branch and is copied
								// as is.
								synchronized (mySDF) {
									Date firstDate = mySDF.parse(requestTime);
									finalDate=finalFormat.format(firstDate);
								}
							}catch(Exception e){
								EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Exception while Parsing Date in Percentage slow DD : "+requestTime); 
							}
							buffer.append(finalDate).append(fieldSep);
						}else{
							buffer.append((String)slowList.get(j)).append(fieldSep);
						}						
					}
					// An empty row leaves the buffer empty and adds no line. Otherwise the
					// trailing separator is cut, so fields a and b become a<sep>b rather than
					// a<sep>b<sep>.
					if( buffer !=null && buffer.length() >0) {
						String finalStringDD = buffer.toString();
						if (finalStringDD.endsWith(fieldSep)) {
							finalStringDD = finalStringDD.substring(0, finalStringDD.lastIndexOf(fieldSep));					
						}
						addLine(finalStringDD);
					}
					
			}
			// Uploads once after every row is queued; an exception here is logged and the method
			// returns normally.
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}catch(Exception ex){
				EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error occured in Percentage slow DD : "+ex.getMessage());
				EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error occured in Percentage slow DD : ",ex); 
			}					
		} else {
			return;
		}		
	}
	
	/**
	 * Emits one line per row from getDDResourceData, holding the transaction id from column 0 and
	 * the resource timing details from column 1, then uploads once. Rows need at least two String
	 * columns, and this loop runs outside any try, so a shorter row or a non-String value throws
	 * to the caller.
	 */
	public void Percentage_Normal_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){
		EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+
				" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+
				" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMCityTest tt_dd = (RUMCityTest)_tt;
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, _tt);
		String infoName="";		
		// Same rule as Percentage_Slow_dd: the text after the first plus is passed to
		// getDDResourceData.
		if(info!= null && info.indexOf("+")>-1) {
			infoName = info.substring(info.indexOf("+") + 1);			
		}
		ArrayList slowDD = tt_dd.getDDResourceData(infoName);
		
		if(slowDD !=null && slowDD.size()!=0){				
			StringBuffer buffer = null;
			for(int i=0;i<slowDD.size();i++){
				buffer = new StringBuffer();
				ArrayList slowList = (ArrayList)slowDD.get(i);				
				String tran_guid = (String)slowList.get(0);
				String resourceTimingDetails = (String)slowList.get(1);
				// Rows whose details are null or "-" are skipped, yet the upload below still runs
				// whenever the list itself was non-empty.
				if(resourceTimingDetails != null && !resourceTimingDetails.equals("-")){
					// Here the trailing separator is kept, so each line ends with fieldSep, unlike
					// the lines built in Percentage_Slow_dd.
					buffer.append(tran_guid).append(fieldSep);
					buffer.append(resourceTimingDetails).append(fieldSep);
					if( buffer !=null && buffer.length() >0) {
						addLine(buffer.toString());
					}
				}
				
					
			}
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}catch(Exception ex){
				EgRUMBase.logger.error("["+reportingName+"][ RUMCityTest_DD ] Error in sending DD for measure "+measureName+" : "+ex.getMessage());
				EgRUMBase.logger.trace("["+reportingName+"][ RUMCityTest_DD ] Error in sending DD for measure "+measureName,ex); 
			}					
		} else {
			return;
		}
	}
	
	/**
	 * Writes one session<sep>user line per entry in the RUMCityTest session-user map, clears the
	 * map, and uploads those lines. Callers pass Apdex_Score as measureName. When the map is null
	 * or empty it returns before any upload, so a call with nothing pending costs only the cast
	 * and the map lookup.
	 */
	public void Apdex_Score_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _tt){

		RUMCityTest rumCityTest = (RUMCityTest)_tt;
		HashMap sessionUserMapping = rumCityTest.getUNameSessionMap();		
		if (sessionUserMapping != null && !sessionUserMapping.isEmpty()) {
			EgRUMBase.logger.debug("["+reportingName+"] [ RUMCityTest_DD ] sessionUserMapping = " +sessionUserMapping);
			Set keys = sessionUserMapping.keySet();
			Iterator itr = keys.iterator();
			while (itr.hasNext()) {
				// Keys and values are cast to String; a map holding other types throws
				// ClassCastException here, outside the try.
				String sessionString = (String) itr.next();
				String userName = (String) sessionUserMapping.get(sessionString);
				StringBuffer recordSB = new StringBuffer();
				recordSB.append(sessionString).append(fieldSep) .append(userName);
				addLine(recordSB.toString());
			}
			// Clearing before the upload means these pairs are not emitted again by the next
			// caller, even if the upload below throws.
			rumCityTest.clearUNameSessionMap();
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("[" + reportingName + "] [ RUMCityTest_DD ] uploadStatus returns: " + uploadStatus);
			} catch (Exception e) {
				// Failures are logged with the stack trace and swallowed, so the calling *_dd
				// method goes on to its own lines.
				EgRUMBase.logger.error("[" + reportingName + "] [ RUMCityTest_DD ] Error in method: " + methodName, e);
			}
		} else {
			return;
		}
	}
}
