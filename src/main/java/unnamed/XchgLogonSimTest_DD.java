/*
 * Turns the log and summary that XchgLogonSimTest stored for one address into a single detail line
 * and uploads it. Logon_availability_dd looks up both tables using the logon name without its
 * first character. It joins the log lines with #~#, appends the labelled site URL, address and
 * login time after fieldSep, adds the line and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgLogonSimTest_DD extends EgTest_DD {

	/**
	 * Result of the last uploadResults call; it stays unchanged if that call throws.
	 */
	boolean uploadStatus = false;
	public XchgLogonSimTest_DD(String fieldSep) {
		super(fieldSep);
	}

	/**
	 * This is the method is used to post results to the portal server 
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param logonUserName
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param obj
	 */
	public void Logon_availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String logonUserName, String msmtHost, String msmtTime, String state, EgTest obj) {

		XchgLogonSimTest test = (XchgLogonSimTest) obj;
		
		Hashtable logHash = test.logHash;
		Hashtable logSummaryHash = test.logSummaryHash;
		
		if (logHash == null || logHash.size() == 0) {
			return;
		}

		// The first character of logonUserName is dropped to form the key; nothing is reported
		// when the test stored no log under that key.
		String logonUsername = logonUserName.substring(1);
		ArrayList logList = (ArrayList) logHash.get(logonUsername);

		if (logList == null || logList.size() == 0) {
			return;
		}

		ArrayList browserSummaryList = (ArrayList) logSummaryHash.get(logonUsername);
		if (browserSummaryList == null) {
			browserSummaryList = new ArrayList();
		}
		
		String logListinfo = "";
		
		int logListSz = logList.size();

		// Blank lines are skipped and the rest are trimmed and joined with #~#, so the lines "a"
		// and "b" give "a#~#b".
		for (int i = 0; i < logListSz; i++) {

			String logListinfoline = (String) logList.get(i);

			if (logListinfoline == null || logListinfoline.trim().length() == 0) {
				continue;
			}

			logListinfoline = logListinfoline.trim();

			if (i == 0) {
				logListinfo = logListinfoline;
			} else {
				logListinfo = logListinfo + "#~#" + logListinfoline;
			}
		}
		
		String site_url ="-";
		String email_id = "-";
		String email_log_time = "-";

        // A missing or short summary leaves all three fields as "-".
        if(browserSummaryList.size() >= 3){
        	site_url = (String) browserSummaryList.get(0); // index 0 for site url
        	email_id = (String) browserSummaryList.get(1); // index 1 for email id
        	email_log_time = (String) browserSummaryList.get(2); // index 2 for email login time
        }
        
        if (email_log_time == null || email_log_time.trim().length() == 0) {
        	email_log_time = "-";
		}
		
		// Everything from the last dot on is cut, so a timestamp ending in ".250" loses its
		// milliseconds; a dot at position 0 is kept.
		if (email_log_time.indexOf(".") > 0) {
			email_log_time = email_log_time.substring(0, email_log_time.lastIndexOf("."));
		}
		
		site_url = "Exchange Site URL:" + site_url + "#~#";
		email_id = "Email ID:" + email_id + "#~#";
		email_log_time = "Login Time:" + email_log_time;

		String overAllParameterInfo = site_url + email_id + email_log_time;
		// The detail line is the log text, then fieldSep, then the labelled fields separated by
		// #~#.
		addLine(logListinfo + fieldSep + overAllParameterInfo);

			// An upload failure is logged and not rethrown.
			try {

				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, logonUserName, msmtHost,
						msmtTime, state);

			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
	}
}
