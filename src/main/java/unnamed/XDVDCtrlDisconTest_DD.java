/*
 * Turns the session lists held by an XDVDCtrlDisconTest into detailed-diagnosis lines and uploads
 * them, with one method per measure: the total list, the new-session list and the reconnect list.
 * Each method casts egTest to XDVDCtrlDisconTest and reads one public list field. It turns every
 * nine-element entry into a line of nine fields joined by fieldSep through addLine, then calls
 * uploadResults with the measurement arguments. The three methods differ only in the list they
 * read and in the text written when the duration is missing or not positive. Building lines and
 * uploading sit in separate try blocks, so lines added before an exception are still uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class XDVDCtrlDisconTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;

	public XDVDCtrlDisconTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Reads totsessionList; each entry must be a list of at least nine elements, with Strings at 0
	 * to 6 and 8 and a Double or null at 7.
	 */
	public void Number_of_disconnect_sessions_dd(
							   String methodName, String measureName, String targetHost, 
							   String reportingName, String portNo, String siteName, 
		                       String groupName, String msmtHost,String msmtTime,
		                       String state,EgTest egTest) {

		String emptyString = null;
		try {
			// Declaring all objects 
			XDVDCtrlDisconTest xdConrest = (XDVDCtrlDisconTest)egTest;
			ArrayList totsessionList = xdConrest.totsessionList;

			// A null or empty list returns before uploadResults, so this measure gets no upload on
			// that run.
			if(totsessionList == null || totsessionList.size() == 0)
				return;
			

			String sessionId,userName,hostName,domainName,userStatus,sessionStatus,loginStatus;
			Double duration;
			String lastState;
			int size = totsessionList.size();
			for(int i=0; i<size; i++)
			{
				ArrayList singleSessionList = (ArrayList) totsessionList.get(i);
				// A null or short entry returns at once, so that call uploads nothing, not even
				// the lines already added for earlier entries.
				if(singleSessionList == null || singleSessionList.size() < 9)
					return;
				sessionId    = (String)singleSessionList.get(0);
				userName     = (String)singleSessionList.get(1);
				hostName     = (String) singleSessionList.get(2);
				domainName   = (String) singleSessionList.get(3);
				userStatus   = (String) singleSessionList.get(4);
				sessionStatus= (String) singleSessionList.get(5);
				loginStatus  = (String) singleSessionList.get(6);
				// Element 7 must be a Double or null; any other type raises ClassCastException,
				// which the catch below prints, and the upload then still runs with the lines
				// built so far.
				duration     = (Double) singleSessionList.get(7);
				
				double dur = 0.0D;
				if(duration != null)
					dur = duration.doubleValue();
				String strDuration = "0.0";
				// Only a positive duration goes through round(dur, 4); a null, zero or negative
				// one leaves "0.0", so -2.0 is written as "0.0".
				if(dur > 0)
					strDuration = round(dur, 4);
				lastState     = (String)singleSessionList.get(8);
				// Fields go out in list order 0 to 6, then the duration text, then element 8.
				addLine(sessionId + fieldSep + userName + fieldSep + hostName +
						fieldSep + domainName + fieldSep + userStatus + fieldSep +
						sessionStatus + fieldSep + loginStatus + fieldSep + strDuration + fieldSep + lastState);
			} 
		} catch (Exception e) {	
			e.printStackTrace();
		}
		// Runs even when the block above threw, but not after one of its early returns.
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
	 * Same layout as the method above, but it reads newSessionList.
	 */
	public void Current_disconnect_sessions_dd(
		                  String methodName, String measureName, String targetHost, 
		                  String reportingName, String portNo, String siteName, 
		                  String groupName, String msmtHost,String msmtTime,
		                  String state,EgTest egTest) {
		
		String emptyString = null;
		try {
			// Declaring all objects 
			XDVDCtrlDisconTest xdConrest = (XDVDCtrlDisconTest)egTest;
			ArrayList newSessionList = xdConrest.newSessionList;
			
			if(newSessionList == null || newSessionList.size() == 0)
				return;

			String sessionId,userName,hostName,domainName,userStatus,sessionStatus,loginStatus;
			Double duration;
			String lastState;
			int size = newSessionList.size();
			for(int i=0; i<size; i++)
			{
				ArrayList singleSessionList = (ArrayList) newSessionList.get(i);
				if(singleSessionList == null || singleSessionList.size() < 9)
					return;
				sessionId    = (String)singleSessionList.get(0);
				userName     = (String) singleSessionList.get(1);
				hostName     = (String) singleSessionList.get(2);
				domainName   = (String) singleSessionList.get(3);
				userStatus   = (String) singleSessionList.get(4);
				sessionStatus= (String) singleSessionList.get(5);
				loginStatus  = (String) singleSessionList.get(6);
				duration     = (Double) singleSessionList.get(7);
				
				double dur = 0.0D;
				if(duration != null)
					dur = duration.doubleValue();
				// Here a missing, zero or negative duration is written as "-5.0" rather than
				// "0.0"; a positive one still goes through round(dur, 4).
				String strDuration = "-5.0";
				if(dur > 0)
					strDuration = round(dur, 4);
				lastState     = (String)singleSessionList.get(8);
				addLine(sessionId + fieldSep + userName + fieldSep + hostName +
						fieldSep + domainName + fieldSep + userStatus + fieldSep +
						sessionStatus + fieldSep + loginStatus + fieldSep + strDuration + fieldSep + lastState);  
			} 
		} catch (Exception e) {	
			e.printStackTrace();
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
	/**
	 * Same layout again, read from reconnectSessionList, with "0.0" for a duration that is not
	 * positive.
	 */
	public void Number_of_reconnect_sessions_dd(
		    String methodName, String measureName, String targetHost, 
	        String reportingName, String portNo, String siteName, 
	        String groupName, String msmtHost,String msmtTime,
	        String state,EgTest egTest) {

		String emptyString = null;
		try {
			// Declaring all objects 
			XDVDCtrlDisconTest xdConrest = (XDVDCtrlDisconTest)egTest;
			ArrayList reconnectSessionList = xdConrest.reconnectSessionList;
			
			if(reconnectSessionList == null || reconnectSessionList.size() == 0)
				return;

			String sessionId,userName,hostName,domainName,userStatus,sessionStatus,loginStatus;
			Double duration;
			String lastState;
			int size = reconnectSessionList.size();
			for(int i=0; i<size; i++)
			{
				ArrayList singleSessionList = (ArrayList) reconnectSessionList.get(i);
				if(singleSessionList == null || singleSessionList.size() < 9)
					return;
				sessionId    = (String)singleSessionList.get(0);
				userName     = (String) singleSessionList.get(1);
				hostName     = (String) singleSessionList.get(2);
				domainName   = (String) singleSessionList.get(3);
				userStatus   = (String) singleSessionList.get(4);
				sessionStatus= (String) singleSessionList.get(5);
				loginStatus  = (String) singleSessionList.get(6);
				duration     = (Double) singleSessionList.get(7);
				
				double dur = 0.0D;
				if(duration != null)
					dur = duration.doubleValue();
				String strDuration = "0.0";
				if(dur > 0)
					strDuration = round(dur, 4);
				lastState     = (String)singleSessionList.get(8);
				addLine(sessionId + fieldSep + userName + fieldSep + hostName +
						fieldSep + domainName + fieldSep + userStatus + fieldSep +
						sessionStatus + fieldSep + loginStatus + fieldSep + strDuration + fieldSep + lastState);	
			} 
		} catch (Exception e) {	
			e.printStackTrace();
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
