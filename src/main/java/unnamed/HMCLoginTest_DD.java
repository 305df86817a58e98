/*
 * Turns the session lines kept by HMCLoginTest into detail rows and uploads them, with one method
 * for current logins and one for logouts. Both methods cast statsObj to HMCLoginTest and read its
 * list. For each line they take the text after '=' in the first four comma-separated fields, join
 * user, tty_id, logon time and date with fieldSep, and pass the result to addLine. They then call
 * uploadResults with the given measurement details and store its result in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HMCLoginTest_DD extends EgTest_DD {
	/**
	 * Result of the most recent uploadResults call made by either method.
	 */
	boolean uploadStatus = false;

	public HMCLoginTest_DD(String reportingName) {
		super(reportingName);
	}

	/**
	 * An empty or missing cuList_DD returns before any upload is attempted.
	 */
	public void Current_logins_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest statsObj) {
		StringTokenizer st = null;
		try {
			ArrayList getlist = ((HMCLoginTest) statsObj).cuList_DD;
			if (getlist == null || getlist.size() == 0) {
				return;
			} else {
				int size = getlist.size();
				for (int i = 0; i < size; i++) {
					String data = (String) getlist.get(i);
					if (data != null)
						data = data.trim();
					if (data == null || data.length() == 0)
						continue;
					st = new StringTokenizer(data, ",");
					if (st.countTokens() >= 2) {
						//user_name=hmcop,tty_id=0,logon_time=10/18/07:22:15:47,date=10/18/07
						String user = st.nextToken();// user_name=hmcop
						// Each field keeps only what follows its first '='; a field without '=' is
						// used whole.
						if (user.indexOf("=") > -1) {
							user = user.substring(user.indexOf("=") + 1);
						}
						String tty_id = st.nextToken();// tty_id=0
						if (tty_id.indexOf("=") > -1) {
							tty_id = tty_id.substring(tty_id.indexOf("=") + 1);
						}
						String logon_time = st.nextToken();// logon_time=10/18/07:22:15:47
						if (logon_time.indexOf("=") > -1) {
							logon_time = logon_time.substring(logon_time.indexOf("=") + 1);
						}
						String date = st.nextToken(); // date=10/18/07
						if (date.indexOf("=") > -1) {
							date = date.substring(date.indexOf("=") + 1);
						}
						// For the line in the comment above, the row is hmcop, 0,
						// 10/18/07:22:15:47 and 10/18/07, separated by fieldSep.
						String toAdd = user + fieldSep + tty_id + fieldSep + logon_time + fieldSep + date;
						addLine(toAdd);
					}
				}//for

			}
		} catch (Exception e) {
			// An exception here stops adding lines, but the upload below still runs with the rows
			// added so far.
			System.out.println(e);
		}
		try {

			// Upload runs once, after all rows are added; an exception is logged rather than
			// thrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			} else {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Logouts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest statsObj) {
		StringTokenizer st = null;
		try {
			// Same row format as Current_logins_dd, built from logOuts_DD, which holds the lines
			// of sessions that have ended since the previous sample.
			ArrayList getlist = ((HMCLoginTest) statsObj).logOuts_DD;
			if (getlist == null || getlist.size() == 0) {
				return;
			} else {
				int size = getlist.size();
				for (int i = 0; i < size; i++) {
					String data = (String) getlist.get(i);
					if (data != null)
						data = data.trim();
					if (data == null || data.length() == 0)
						continue;
					st = new StringTokenizer(data, ",");
					if (st.countTokens() >= 2) {
						//user_name=hmcop,tty_id=0,logon_time=10/18/07:22:15:47,date=10/18/07
						String user = st.nextToken();// user_name=hmcop
						if (user.indexOf("=") > -1) {
							user = user.substring(user.indexOf("=") + 1);
						}
						String tty_id = st.nextToken();// tty_id=0
						if (tty_id.indexOf("=") > -1) {
							tty_id = tty_id.substring(tty_id.indexOf("=") + 1);
						}
						String logon_time = st.nextToken();// logon_time=10/18/07:22:15:47
						if (logon_time.indexOf("=") > -1) {
							logon_time = logon_time.substring(logon_time.indexOf("=") + 1);
						}
						String date = st.nextToken(); // date=10/18/07
						if (date.indexOf("=") > -1) {
							date = date.substring(date.indexOf("=") + 1);
						}
						String toAdd = user + fieldSep + tty_id + fieldSep + logon_time + fieldSep + date;
						addLine(toAdd);
					}
				}

			}
		} catch (Exception e) {
			System.out.println(e);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			} else {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
