/*
 * Writes the detailed-diagnosis lines behind the current-session and logout-session measures of
 * XDVDCtrlLoginTest. Each method reads one of that test's public tables, turns every row list into
 * a fieldSep-joined line through addLine, then calls uploadResults. Hashtable enumeration has no
 * set order, so the lines come out in no fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDVDCtrlLoginTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call made by either method.
	 */
	boolean uploadStatus = false;

	public XDVDCtrlLoginTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Needs lists of at least 14 elements, as getSessionDetails builds them; the first null or
	 * shorter list ends the method before the upload.
	 */
	public void Current_sessions_dd(
			String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String groupName,
			String msmtHost,String msmtTime,String state,EgTest egTest) {

		String emptyString = null;
		try {
			// Declaring all objects 
			XDVDCtrlLoginTest xdConrest = (XDVDCtrlLoginTest)egTest;
			Hashtable currentSessions = xdConrest.currentSessionDDHash;
			
			if(currentSessions == null || currentSessions.size() == 0)
				return;
			Enumeration currentSessionsKeysEnum = currentSessions.keys();
			while (currentSessionsKeysEnum.hasMoreElements()) {
				String key = (String) currentSessionsKeysEnum.nextElement();
				ArrayList currentSessionAttrList = (ArrayList) currentSessions.get(key);

				if(currentSessionAttrList == null || currentSessionAttrList.size() < 14)
					return ;

				String userName = (String) currentSessionAttrList.get(0);
				String sessionStatus = (String) currentSessionAttrList.get(1);
				String domainUserName = (String) currentSessionAttrList.get(2);
				String clientName = (String) currentSessionAttrList.get(3);
				String loginStatus = (String) currentSessionAttrList.get(4);
				String farmName = (String) currentSessionAttrList.get(5);
				String applicationServer = (String) currentSessionAttrList.get(6);
				String applicationName = (String) currentSessionAttrList.get(7);
				String sessionId = (String) currentSessionAttrList.get(8);
				String acqTime = (String) currentSessionAttrList.get(9);
				String ip = (String) currentSessionAttrList.get(10);
				String clientPlatForm = (String) currentSessionAttrList.get(11);
				String durationTime = (String) currentSessionAttrList.get(12);
				String startTime = (String) currentSessionAttrList.get(13);

				// Writes 13 fields in list order 0 to 12, then the literal "-5.0", then element
				// 13, giving 15 fields per line.
				addLine(userName + fieldSep + sessionStatus + fieldSep
						+ domainUserName + fieldSep + clientName + fieldSep
						+ loginStatus + fieldSep + farmName + fieldSep
						+ applicationServer + fieldSep + applicationName
						+ fieldSep + sessionId + fieldSep + acqTime + fieldSep
						+ ip + fieldSep + clientPlatForm + fieldSep
						+ durationTime + fieldSep + "-5.0" + fieldSep + startTime);

			} 
		} catch (Exception e) {	
		}

		// Exceptions while building lines are dropped without a log, and the upload then runs with
		// whatever lines were already added.
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, groupName, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Logout lists carry one more element, the rounded minutes that computeMeasures appends at
	 * index 14, so lists under 15 elements end the method before the upload.
	 */
	public void Logout_sessions_dd(
			String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String groupName,
			String msmtHost,String msmtTime,String state,EgTest egTest) {

		String emptyString = null;
		try {
			// Declaring all objects 
			XDVDCtrlLoginTest xdConrest = (XDVDCtrlLoginTest)egTest;
			Hashtable logoutSessions = xdConrest.logoutSessionDDHash;
			
			if(logoutSessions == null || logoutSessions.size() == 0)
				return;

			Enumeration logoutSessionsKeysEnum = logoutSessions.keys();
			while (logoutSessionsKeysEnum.hasMoreElements()) {
				String key = (String) logoutSessionsKeysEnum.nextElement();
				ArrayList logoutSessAttrList = (ArrayList) logoutSessions.get(key);
				if(logoutSessAttrList == null || logoutSessAttrList.size() < 15)
					return;

				String userName = (String) logoutSessAttrList.get(0);
				String sessionStatus = (String) logoutSessAttrList.get(1);
				String domainUserName = (String) logoutSessAttrList.get(2);
				String clientName = (String) logoutSessAttrList.get(3);
				String loginStatus = (String) logoutSessAttrList.get(4);
				String farmName = (String) logoutSessAttrList.get(5);
				String applicationServer = (String) logoutSessAttrList.get(6);
				String applicationName = (String) logoutSessAttrList.get(7);
				String sessionId = (String) logoutSessAttrList.get(8);
				String acqTime = (String) logoutSessAttrList.get(9);
				String ip = (String) logoutSessAttrList.get(10);
				String clientPlatForm = (String) logoutSessAttrList.get(11);
				String startTime = (String) logoutSessAttrList.get(12);
				String loginTime = (String) logoutSessAttrList.get(13);
				String duration = (String) logoutSessAttrList.get(14);

				// Element 14 is written before element 13, so the duration is the second-to-last
				// field.
				addLine(userName + fieldSep + sessionStatus + fieldSep
						+ domainUserName + fieldSep + clientName + fieldSep
						+ loginStatus + fieldSep + farmName + fieldSep
						+ applicationServer + fieldSep + applicationName
						+ fieldSep + sessionId + fieldSep + acqTime + fieldSep
						+ ip + fieldSep + clientPlatForm + fieldSep
						+ startTime + fieldSep + duration + fieldSep + loginTime);

			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, groupName, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
