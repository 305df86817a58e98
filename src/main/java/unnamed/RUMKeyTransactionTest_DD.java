/*
 * Builds detail-diagnosis rows for the key-transaction test and uploads them. Most per-measure
 * methods first call Apdex_Score_dd, which writes one row per session with its user name from the
 * test's session map, clears that map and uploads under the Apdex_Score measure. They then add a
 * single DUMMY line and upload under their own measure. Percentage_Slow_dd instead pulls the
 * instance's detail lists from the test through getDDData and writes one row per list.
 * uploadStatus keeps the result of the latest upload, and every method that takes a test casts it
 * to RUMKeyTransactionTest.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMKeyTransactionTest_DD extends EgTest_DD {
	/**
	 * Overwritten by each successful upload call, so it reflects only the most recent one.
	 */
	boolean uploadStatus = false;
	private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Shared static SimpleDateFormat instances are not thread-safe, so they are used only while
	 * holding the lock on mySDF.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	/**
	 * Output pattern for the request-time column. It is used only inside the lock on mySDF, so
	 * that lock guards it too.
	 */
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
	
	public RUMKeyTransactionTest_DD(String key){
		super(key);
	}
	
	public void Page_Requests_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		try
		{
			// Called first so any pending session-to-user rows go out under Apdex_Score. Once that
			// call clears the map, later calls skip it until the test refills the map.
			Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
			// Only a placeholder line is added before the upload for this measure.
			addLine("DUMMY");
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in page request DD in RUMKeyTransactionTest_DD ",e);
		}
	}
	
	/**
	 * Same sequence as Page_Requests_dd; only the logged message differs.
	 */
	public void Slow_Requests_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		try
		{
			Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
			addLine("DUMMY");
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in slow request DD in RUMKeyTransactionTest_DD ",e);
		}
	}
	
	/**
	 * Same sequence as Page_Requests_dd; only the logged message differs.
	 */
	public void Error_Requests_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		try
		{
			Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
			addLine("DUMMY");
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in Error request DD in RUMKeyTransactionTest_DD ",e);
		}
	}
	
	/**
	 * Same sequence as Page_Requests_dd; only the logged message differs.
	 */
	public void Satisfied_Requests_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		try
		{
			Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
			addLine("DUMMY");
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in Satisfied request DD in RUMKeyTransactionTest_DD ",e);
		}
	}
	
	/**
	 * Same sequence as Page_Requests_dd; only the logged message differs.
	 */
	public void Tolerated_Requests_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		try
		{
			Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
			addLine("DUMMY");
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in Tolerated requests DD in RUMKeyTransactionTest_DD ",e);
		}
	}	
	
	/**
	 * Same sequence as Page_Requests_dd; only the logged message differs.
	 */
	public void Frustrated_Requests_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		try
		{
			Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
			addLine("DUMMY");
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in Frustrated requests DD in RUMKeyTransactionTest_DD ",e);
		}
	}
	
	public void Percentage_Slow_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		// The cast is outside any try block, so a test of another type throws out of this method.
		RUMKeyTransactionTest tt_dd=(RUMKeyTransactionTest) test;
		
		// Apdex rows are uploaded first, separately from the slow-request rows built below.
		Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		
		String infoName="";
		StringBuffer record = null;
		ArrayList slowDD=null;
		
		System.out.println("***comming info : "+info);
		
		// The instance name follows the '+' in the info string
		if(info != null && info.indexOf("+") > -1){
		 // Only the text after the first '+' is used, e.g. 'x+page1' gives 'page1'. Without a '+',
		 // the name stays empty.
		 infoName = info.substring(info.indexOf("+")+1);
		}
		System.out.println("*** my debugs infoName : "+infoName);
		// Returns null once detail data has been sent or this instance's list was already taken;
		// the method then ends before any upload.
		slowDD=tt_dd.getDDData(infoName);
		
		System.out.println("*** my debugs slowDD : "+slowDD);
		// With no rows, nothing is uploaded for this measure.
		if(slowDD==null || slowDD.size()==0){
			return;
		}
		for(int i=0;i<slowDD.size();i++){
			record = new StringBuffer();
			
			// Each element is one row, a list of strings. Every field, the last included, is
			// followed by fieldSep.
			ArrayList slowList=(ArrayList)slowDD.get(i);
			String reqTime = "";
			String finalReqTime = "-";
			for(int j=0;j<slowList.size();j++){
				// Column 9 holds the request time, reformatted for display
				if(j == 9 ){
					try{
						reqTime = (String)slowList.get(j);
						// The text is read with the yyyy-MM-dd HH:mm:ss pattern and rewritten day
						// first as dd/MM/yyyy HH:mm:ss.
						synchronized (mySDF) {
							Date tmpDate = mySDF.parse(reqTime);
							finalReqTime = finalFormat.format(tmpDate);
						}
					}catch(Exception ex){
						EgRUMBase.logger.error("Exception while Parsing Date in RUMKeyTransactionTest_DD Percentage_Slow_dd - "+reqTime);
					}
					record.append(finalReqTime).append(fieldSep);
					// continue skips the generic append below, so column 9 is not written twice.
					continue;
				}
				record.append((String)slowList.get(j)).append(fieldSep);
			}
					
			// A row with no fields gives an empty record and adds no line.
			if(record != null && record.length() > 0)
				addLine(record.toString());
		}
		
		try
		{
			// One upload sends all rows added above for this instance.
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			EgRUMBase.logger.error("Error occured in Percentage requests DD in RUMKeyTransactionTest_DD ",e);
		}
	}
	
	public void Apdex_Score_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest test) {
		RUMKeyTransactionTest rumKeyTans=(RUMKeyTransactionTest) test;
			
		HashMap sessionUserMapping = rumKeyTans.getUNameSessionMap();
		// A missing or empty map means no rows and no upload for Apdex_Score.
		if(sessionUserMapping == null || sessionUserMapping.isEmpty()){
			return;
		}
		EgRUMBase.logger.debug("["+reportingName+"] [ RUMKeyTransactionTest_DD ] sessionUserMapping = "+sessionUserMapping);
		Set keys = sessionUserMapping.keySet();
		Iterator itr = keys.iterator();
		while(itr.hasNext()){
			String sessionString = (String)itr.next();
			String userName = (String)sessionUserMapping.get(sessionString);
			StringBuffer recordSB = new StringBuffer();
			// Each row is the session key, then fieldSep, then its user name.
			recordSB.append(sessionString).append(fieldSep).append(userName);
			addLine(recordSB.toString());
		}
		
		// Clearing after writing keeps the same sessions from being written again by the next
		// per-measure call.
		rumKeyTans.clearUNameSessionMap();
		
		try {
			// If the upload throws, the error is only logged and uploadStatus keeps its previous
			// value.
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			EgRUMBase.logger.debug("["+reportingName+"] [ RUMKeyTransactionTest_DD ] uploadStatus returns: "+uploadStatus);
		} catch (Exception e) {
			EgRUMBase.logger.error("["+reportingName+"] [ RUMKeyTransactionTest_DD ] Error in method: "+methodName,e);
		}
	}
}
