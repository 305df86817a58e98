/*
 * Turns the disconnect test's lists from its last poll into detail rows for three measures and
 * uploads them. Each method casts the test and reads one list: all current disconnects, new
 * disconnects or quick reconnects. It splits each line into a name and session id, may swap the
 * name for the domain from sessionNameHash, adds one row per line and then calls uploadResults. An
 * empty list returns early with no upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CtxXcXADisconnTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	public CtxXcXADisconnTest_DD(String dbType) {
		super(dbType);
	}	
	
	public void Total_disconnects_dd(String methodName,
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
				
		CtxXcXADisconnTest dd_test = (CtxXcXADisconnTest)test;
		if (dd_test.totalDisconnList == null || dd_test.totalDisconnList.size() == 0) {
			return;
		}		
		String fLine = null;
		ArrayList ar = dd_test.totalDisconnList;
		
		for (int i = 0, size = ar.size(); i < size; i++) {
			fLine = (String)ar.get(i);
			StringTokenizer tok = new StringTokenizer(fLine);
			// Lines with fewer than three tokens are skipped; "ica-tcp#1 user1 3 disc" and "user1
			// 3 disc" both give name user1 and id 3, and the state token is then skipped.
			if (tok.countTokens() >= 3) {
				
				String sessionName = tok.nextToken();
				String tt = sessionName.toLowerCase();
				// A first token like "ica-tcp#1" is a session name, so the next token, the user,
				// is used in its place when the line has one.
				if (tt.indexOf("#") > 0 && tt.startsWith("ica") && tok.countTokens() > 2) {
					sessionName = tok.nextToken();
				}
				if(sessionName.startsWith(">")){
					sessionName=sessionName.substring(1);
				}
				String sessionId = tok.nextToken();
				tok.nextToken();
				// In domain mode the name becomes the domain mapped to the session id, if there is
				// one; the third column is "-" in both modes.
				if (dd_test.isReportByDomainName)
				{
					String domainName = "-";
					String tmpClientName = (String) dd_test.sessionNameHash.get(sessionId);
					
					if (tmpClientName != null && tmpClientName.length() > 0)
					{
						sessionName = tmpClientName;
					}
					
					addLine(sessionName + fieldSep + sessionId + fieldSep + domainName);
				}
				else
				{
					String userName = "-";
					addLine(sessionName + fieldSep + sessionId + fieldSep + userName);
				}
			}
		}


		 try {
			 uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if(uploadStatus){
			 }
		 } 
		 catch(Exception ex) { 
			 // Upload errors are only logged, not rethrown.
			 logToErrorFile("Error","Exception while uploading");
		 }
		 				
	}
	
	public void New_disconnects_dd(String methodName,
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

		CtxXcXADisconnTest dd_test = (CtxXcXADisconnTest)test;
		// Reports only the disconnects counted as new at the last poll; the rows are built as for
		// total disconnects.
		if (dd_test.numDisconnects <= 0 || dd_test.disconnDetails == null || dd_test.disconnDetails.size() == 0) {
			return;
		}

		String fLine = null;
		ArrayList ar = dd_test.disconnDetails;

		for (int i = 0, size = ar.size(); i < size; i++) {
			fLine = (String)ar.get(i);
			StringTokenizer tok = new StringTokenizer(fLine);
			if (tok.countTokens() >= 3) {
				
				String sessionName = tok.nextToken();
				String tt = sessionName.toLowerCase();
				if (tt.indexOf("#") > 0 && tt.startsWith("ica") && tok.countTokens() > 2) {
					sessionName = tok.nextToken();
				}
				if(sessionName.startsWith(">")){
					sessionName=sessionName.substring(1);
				}
				String sessionId = tok.nextToken();
				tok.nextToken();

				if (dd_test.isReportByDomainName)
				{
					String domainName = "-";
					String tmpClientName = (String) dd_test.sessionNameHash.get(sessionId);
					
					if (tmpClientName != null && tmpClientName.length() > 0)
					{
						sessionName = tmpClientName;
					}
					
					addLine(sessionName + fieldSep + sessionId + fieldSep + domainName);
				}
				else
				{
					String userName = "-";
					addLine(sessionName + fieldSep + sessionId + fieldSep + userName);
				}
			}
		}


		try {
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch (Exception ex) { 
			logToErrorFile("Error","Exception while uploading");
		}

	}

	public void Quick_reconnects_dd(String methodName,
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
		CtxXcXADisconnTest dd_test = (CtxXcXADisconnTest)test;
		if (dd_test.reconnDetails == null || dd_test.reconnDetails.size() == 0) {
			return;
		}

		String fLine = null;
		ArrayList ar = dd_test.reconnDetails;
			
		for (int i = 0, size = ar.size(); i < size; i++) {
			fLine = (String)ar.get(i);
			StringTokenizer tok = new StringTokenizer(fLine);
			// Reconnect lines are the session line plus first-seen ms and minutes elapsed; "user1
			// 3 disc 1000 3.5" gives name user1, id 3, user "-", the time from egetDate and 3.5
			// rounded to two places.
			if (tok.countTokens() >= 5) {
				
				String sessionName = tok.nextToken();
				if(sessionName.startsWith(">")){
					sessionName=sessionName.substring(1);
				}
				String sessionId = tok.nextToken();
				tok.nextToken();

				String userName = "-";
				long startTimeLong = -1;

				// A start time that can't be parsed falls back to -1 before formatting.
				try {
					startTimeLong = (Long.parseLong(tok.nextToken()));
				} catch (Exception ex) {
				}
					
				String sTime = dd_test.dateInfo.egetDate(startTimeLong);												
				// A non-numeric duration throws out of the method, so nothing is uploaded for this
				// call.
				double duration = Double.parseDouble(tok.nextToken());
					
				// Both branches emit the same five columns; domain mode only takes the name from
				// sessionNameHash.
				if (dd_test.isReportByDomainName)
				{
					String tmpClientName = (String) dd_test.sessionNameHash.get(sessionId);
					
					if (tmpClientName != null && tmpClientName.length() > 0)
					{
						sessionName = tmpClientName;
					}
					
					addLine(sessionName + fieldSep + sessionId + fieldSep + userName + fieldSep + sTime + fieldSep + round(duration,2));
				}
				else
				{
					addLine(sessionName + fieldSep + sessionId + fieldSep + userName + fieldSep + sTime + fieldSep + round(duration,2));
				}
			}
		}
			


		try {
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch (Exception ex) { 
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
