/*
 * Turns the text lines gathered by a CtxDisconnectsTest into detailed-diagnosis rows and uploads
 * them. There is one method for each list: new disconnects, quick reconnects and all disconnects.
 * Each method casts the passed test and picks an expected column count from its OSName. It splits
 * every line on whitespace, pulls out the user, the session id and, where present, the state, and
 * may swap the user for a name from sessionNameHash before adding the row with addLine. It then
 * calls uploadResults once with the caller's arguments; an exception there is written to the error
 * file and not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CtxDisconnectsTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call from any of the three methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	public CtxDisconnectsTest_DD(String  line) {
		super(line);
	}
	/**
	 * Needs numDisconnects above zero and a non-empty disconnDetails; otherwise it returns before
	 * adding rows or uploading anything.
	 */
	public void New_disconnects_dd(String methodName, String measureName, String targetHost, String  reportingName,String  portNo,
			String  siteName, String  info, String  msmtHost, String  msmtTime, String  state, EgTest test){
		CtxDisconnectsTest ctxtest = (CtxDisconnectsTest)test;
		int disconnLength = 4; 
		if(ctxtest.numDisconnects <= 0) {
			return;
		}else if(ctxtest.disconnDetails == null || ctxtest.disconnDetails.size() == 0){
			return;
		}
		// On these OS names a line is read as three columns with no state column, so the state is
		// written as "-".
		if(ctxtest.OSName.indexOf(" 7") >= 0 || ctxtest.OSName.startsWith("Windows Vista") || (ctxtest.OSName.startsWith("Windows") && ctxtest.OSName.indexOf("2008") >= 0) || ctxtest.OSName.indexOf("2012") >= 0 || ctxtest.OSName.indexOf("2016") >= 0 || ctxtest.OSName.indexOf("2019") >= 0){
			disconnLength = 3; 
		}
		ArrayList disconnDetails = ctxtest.disconnDetails;
		String thisLine = null;
		String userName = "NA",sessionId = "NA", sessionState = "NA";
		StringTokenizer tokenLine;
		int sz = disconnDetails.size();
		for(int j = 0; j < sz; j++){
			thisLine=(String )disconnDetails.get(j);
			tokenLine=new StringTokenizer(thisLine);

			// When disconnLength is 3 the token count is not checked and every line is parsed;
			// with 4, lines of fewer than four tokens are skipped.
			if((tokenLine.countTokens() >= disconnLength) || (disconnLength == 3)){
				userName = tokenLine.nextToken();
				String tmp = userName.toLowerCase();
				// A first token that starts with ica or rdp and has a '#' after its first
				// character is taken as a session name, so the user is read from the next token.
				if(tmp.indexOf("#") > 0 &&(tmp.startsWith("ica") || tmp.startsWith("rdp"))) {
					userName = tokenLine.nextToken();
				}
				if(userName.startsWith(">")) {
					userName = userName.substring(1);
				}
				sessionId = tokenLine.nextToken();
				// One token between the session id and the state is skipped; with four columns, a
				// line of ">u1 7 a b" gives user u1, session 7 and state b.
				tokenLine.nextToken();
				sessionState = "-";
				if(disconnLength == 4) {
					sessionState = tokenLine.nextToken();
				}
				// With isReportByDomainName set, a non-empty entry in sessionNameHash for this
				// session id replaces the parsed user; a missing or empty entry keeps it.
				if(ctxtest.isReportByDomainName){
					String domainName=(String)ctxtest.sessionNameHash.get(sessionId);
					if(domainName != null && domainName.length() > 0){
						userName = domainName;
					}
				}
				addLine(userName+fieldSep+sessionId+fieldSep+sessionState);
			}
		}
		// The upload runs even when no line produced a row.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Unlike New_disconnects_dd it ignores numDisconnects and returns only when reconnDetails is
	 * null or empty; each row has five fields: user, session id, state, login date and idle time.
	 */
	public void Quick_reconnects_dd(String methodName, String measureName, String targetHost, String  reportingName, String  portNo,
			String  siteName, String  info, String  msmtHost, String  msmtTime, String  state, EgTest test){
		CtxDisconnectsTest ctxtest = (CtxDisconnectsTest)test;

		int length = 6; 
		
		if(ctxtest.reconnDetails == null || ctxtest.reconnDetails.size() == 0){
			return;
		}
		// This list has no " 7" or "2019" check, unlike the other two methods, so those OS names
		// keep the six-column layout here.
		if(ctxtest.OSName.startsWith("Windows Vista") || (ctxtest.OSName.startsWith("Windows") && ctxtest.OSName.indexOf("2008") >= 0) || ctxtest.OSName.indexOf("2012") >= 0 || ctxtest.OSName.indexOf("2016") >= 0) {
			length = 5;
		}
		ArrayList reconnDetails = ctxtest.reconnDetails;
		String thisLine = null;
		String userName = "NA",sessionId = "NA",sessionState = "NA",loginDate = "0";
		StringTokenizer tokenLine;

		int size = reconnDetails.size();
		for(int i = 0; i < size; i++){
			thisLine=(String )reconnDetails.get(i);
			System.out.println("Quick_reconnects_dd:"+thisLine);
			tokenLine=new StringTokenizer(thisLine);

			// There is no session-name check here: the first token is always taken as the user.
			if((tokenLine.countTokens() >= length) || (length == 5)){
				userName = tokenLine.nextToken();
				if(userName.startsWith(">")) {
					userName = userName.substring(1);
				}
				sessionId = tokenLine.nextToken();

				tokenLine.nextToken();
				sessionState = "-";
				if(length == 6) {
					sessionState = tokenLine.nextToken();
				}
				// A missing or non-numeric login time leaves loginTime at -1, and that value is
				// still passed to egetDate.
				long loginTime = -1L;
				try{
				loginTime=Long.parseLong(tokenLine.nextToken());
				}catch(Exception e){
				}
				loginDate=ctxtest.dateInfo.egetDate(loginTime);
				// The idle time follows the login time; a non-numeric value throws
				// NumberFormatException out of this method, because this parse has no catch.
				double idleTime=Double.parseDouble(tokenLine.nextToken());

				if(ctxtest.isReportByDomainName){
					String domainName=(String)ctxtest.sessionNameHash.get(sessionId);
					if(domainName != null && domainName.length() > 0){
						userName = domainName;
					}
				}
				addLine(userName+fieldSep+sessionId+fieldSep+sessionState+fieldSep+loginDate+fieldSep+ round(idleTime,2));
			}
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Parses totalDisconnList the same way New_disconnects_dd parses its list. It does not check
	 * numDisconnects, and "2019" is missing from its OS list, so such names keep four columns.
	 */
	public void Total_disconnects_dd(String  methodName, String measureName, String targetHost, String  reportingName, String  portNo,
			String  siteName, String  info, String  msmtHost, String  msmtTime, String  state, EgTest test){
		CtxDisconnectsTest ctxtest = (CtxDisconnectsTest)test;

		int length = 4; 

		if(ctxtest.totalDisconnList == null || ctxtest.totalDisconnList.size() == 0){
			return;
		}
		if(ctxtest.OSName.indexOf(" 7") >= 0 || ctxtest.OSName.startsWith("Windows Vista") || (ctxtest.OSName.startsWith("Windows") && ctxtest.OSName.indexOf("2008") >= 0) || ctxtest.OSName.indexOf("2012") >= 0 || ctxtest.OSName.indexOf("2016") >= 0) {
			length = 3; 
		}

		ArrayList totalDisconnList = ctxtest.totalDisconnList;
		String thisLine = null;
		String userName = "NA",sessionId = "NA", sessionState = "NA";
		StringTokenizer tokenLine;
		int size = totalDisconnList.size();
		for(int j = 0; j < size; j++){
			thisLine=(String)totalDisconnList.get(j);
			tokenLine=new StringTokenizer(thisLine);
			if((tokenLine.countTokens() >= length) || (length == 3)){
				userName = tokenLine.nextToken();
				String tmp = userName.toLowerCase();
				if(tmp.indexOf("#") > 0 && (tmp.startsWith("ica") || tmp.startsWith("rdp"))) {
					userName = tokenLine.nextToken();
				}
				if(userName.startsWith(">")) {
					userName = userName.substring(1);
				}
				sessionId = tokenLine.nextToken();
				tokenLine.nextToken();
				sessionState = "-";
				if(length == 4) {
					sessionState = tokenLine.nextToken();
				}

				if(ctxtest.isReportByDomainName){
					String domainName=(String)ctxtest.sessionNameHash.get(sessionId);
					if(domainName != null && domainName.length() > 0){
						userName = domainName;
					}
				}
				addLine(userName+fieldSep+sessionId+fieldSep+sessionState);
			}
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
