/*
 * Turns the session data gathered by a CtxXcXAApLaunchTest run into detail rows for one measure
 * and uploads them. App_launch_count_dd looks up the session ids listed under the measure's info
 * value and joins each id with the user table and the session table held by that test object. It
 * emits one separator-delimited row per session through addLine, then calls uploadResults once for
 * all the rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAApLaunchTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public CtxXcXAApLaunchTest_DD(String className) {
		super(className);
	}

	/**
	 * obj must be a CtxXcXAApLaunchTest or the cast throws ClassCastException; nothing is emitted
	 * or uploaded when its ddHash is empty or holds no ids for info.
	 */
	public void App_launch_count_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest obj) {

		CtxXcXAApLaunchTest tmpObj = (CtxXcXAApLaunchTest) obj;

		Hashtable dataFromFile = tmpObj.ddHash;
		Hashtable sessionDetailsHash = tmpObj.sessionDetailsHash;
		Hashtable sessionIdUsernameHash = tmpObj.sessionIdUsernameHash;

		if (dataFromFile == null || dataFromFile.size() == 0)
			return;

		// ddHash keys carry no leading plus, so "+42" is looked up as "42". The stripped form also
		// goes into each row, while uploadResults still gets the original info.
		String numberWithPlus = info;
		if (numberWithPlus.startsWith("+"))
			numberWithPlus = numberWithPlus.substring(1);

		ArrayList dataList = (ArrayList) dataFromFile.get(numberWithPlus);
		if (dataList == null || dataList.size() == 0)
			return;

		// A missing table becomes an empty one, so every lookup below yields null and the row is
		// filled with placeholders instead of failing.
		if (sessionDetailsHash == null)
			sessionDetailsHash = new Hashtable();
		if (sessionIdUsernameHash == null)
			sessionIdUsernameHash = new Hashtable();

		int size = dataList.size();
		for (int i = 0; i < size; i++) {

			String sessionId = (String) dataList.get(i);

			ArrayList sessionUserInfo = (ArrayList) sessionIdUsernameHash
					.get(sessionId);
			ArrayList sessionInfo = (ArrayList) sessionDetailsHash
					.get(sessionId);

			String domainName = "";
			String userName = "";

			String appName = "";
			String sessionDetails = "";
			String launchedTimeStamp = "";

			String bytesSent = "";
			String bytesReceived = "";

			// Each list is used only when it is long enough for every index read here; a shorter
			// list leaves all of its fields empty.
			if(sessionUserInfo != null && sessionUserInfo.size() >= 2) {
				domainName = (String) sessionUserInfo.get(0);
				userName = (String) sessionUserInfo.get(1);
			}
			
			if (sessionInfo != null && sessionInfo.size() >= 5) {
				appName = (String) sessionInfo.get(0);
				sessionDetails = (String) sessionInfo.get(1);
				launchedTimeStamp = (String) sessionInfo.get(2);

				bytesSent = (String) sessionInfo.get(3);
				bytesReceived = (String) sessionInfo.get(4);
			}

			// Null, empty or blank fields become "-", so each row always has nine non-empty
			// fields.
			if (domainName == null || domainName.trim().length() == 0)
				domainName = "-";
			if (userName == null || userName.trim().length() == 0)
				userName = "-";

			if (appName == null || appName.trim().length() == 0)
				appName = "-";
			if (sessionDetails == null || sessionDetails.trim().length() == 0)
				sessionDetails = "-";
			if (launchedTimeStamp == null
					|| launchedTimeStamp.trim().length() == 0)
				launchedTimeStamp = "-";

			if (bytesSent == null || bytesSent.trim().length() == 0)
				bytesSent = "-";
			if (bytesReceived == null || bytesReceived.trim().length() == 0)
				bytesReceived = "-";

			// The column order differs from the stored order: session details come before the
			// application name.
			addLine(domainName + fieldSep + sessionId + fieldSep + numberWithPlus
					+ fieldSep + userName + fieldSep + sessionDetails + fieldSep
					+ appName + fieldSep + launchedTimeStamp + fieldSep
					+ bytesSent + fieldSep + bytesReceived);

		}

		// A failed upload is only logged. If uploadResults throws, uploadStatus keeps its previous
		// value.
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
