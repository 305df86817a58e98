/*
 * Turns the session lists that an XenDisconnectTest collects into detailed-diagnosis lines for
 * three measures, then uploads them. Each public method casts the given test object and walks one
 * list of per-session rows. Each row holds user, state, session id, type, a Double idle time,
 * idle-since and logon-since. The fields are joined with fieldSep and passed to addLine, and
 * uploadResults is called afterwards. The methods differ only in which list they read and in how
 * the idle-time column is written. uploadStatus is shared and holds the outcome of whichever
 * upload ran last.
 */
package unnamed;

import java.util.ArrayList;

public class XenDisconnectTest_DD extends EgTest_DD
{
	/**
	 * Overwritten by every method's upload call; if uploadResults throws, the assignment never
	 * happens and the earlier value stays.
	 */
	boolean uploadStatus = false;
    //constructor
	public XenDisconnectTest_DD(String entity) {
		super(entity);
	}
	
	/**
	 * Reads totSessionList and writes seven columns per row; the idle time becomes "-" unless it
	 * is positive, so 0.0 gives "-" and 12.5 gives "12.5".
	 */
	public void Number_of_disconnect_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String taskId, String msmtHost, String msmtTime, String state,EgTest testObj)
	{
		Object[] args = null;
		try {
			XenDisconnectTest xDisconn = (XenDisconnectTest) testObj;
			ArrayList ddArrList = xDisconn.totSessionList;
			// A null or empty list adds no lines, but the upload below still runs.
			if(ddArrList != null && ddArrList.size() > 0) {
				int count = ddArrList.size();
				for(int i=0;i<count;i++) {
					ArrayList tempList = (ArrayList) ddArrList.get(i);
					// A row needs at least seven elements in this fixed order, with index 4 a
					// non-null Double; otherwise get or the cast throws, the empty catch ends the
					// loop, and later rows are dropped while lines already added stay.
					if(tempList != null && tempList.size() > 0) {
						 String userName1 = (String) tempList.get(0);
						 String sessionState = (String) tempList.get(1);
						 String sessionId = (String) tempList.get(2);
						 String sessionType = (String) tempList.get(3);
						 double idleTime = ((Double) tempList.get(4)).doubleValue();
						 String idleSince = (String) tempList.get(5);
						 String logOnSince = (String) tempList.get(6);
						 String iTime = "-";
						 if(idleTime > 0) {
							 iTime = idleTime + "";
						 }
						 this.addLine(userName1 + this.fieldSep +  sessionState + this.fieldSep + sessionId + this.fieldSep + sessionType + this.fieldSep + iTime + this.fieldSep + idleSince + this.fieldSep + logOnSince);
					}
				}
			}
		}catch(Exception e) {	}
		// Runs whether or not the row loop finished, so a partial set of lines can be uploaded.
		try{
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, taskId, msmtHost, msmtTime, state);
			if(this.uploadStatus){
				return;
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
			String Message = "Exception while uploading";
			this.logToErrorFile("Error", Message);
		}
	}
	
	/**
	 * Reads currSessionList and writes six columns per row, with the idle time left out even
	 * though it is read, so these lines have one field fewer than the other two measures.
	 */
	public void Current_disconnect_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String taskId, String msmtHost, String msmtTime, String state,EgTest testObj)
	{
		Object[] args = null;
		try {
			XenDisconnectTest xDisconn = (XenDisconnectTest) testObj;
			ArrayList ddArrList = xDisconn.currSessionList;
			if(ddArrList != null && ddArrList.size() > 0) {
				int count = ddArrList.size();
				for(int i=0;i<count;i++) {
					ArrayList tempList = (ArrayList) ddArrList.get(i);
					if(tempList != null && tempList.size() > 0) {
						 String userName1 = (String) tempList.get(0);
						 String sessionState = (String) tempList.get(1);
						 String sessionId = (String) tempList.get(2);
						 String sessionType = (String) tempList.get(3);
						 double idleTime = ((Double) tempList.get(4)).doubleValue();
						 String idleSince = (String) tempList.get(5);
						 String logOnSince = (String) tempList.get(6);
						 this.addLine(userName1 + this.fieldSep +  sessionState + this.fieldSep + sessionId + this.fieldSep + sessionType + this.fieldSep + idleSince + this.fieldSep + logOnSince);
					}
				}
			}
		}catch(Exception e) {	}
		try{
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, taskId, msmtHost, msmtTime, state);
			if(this.uploadStatus){
				return;
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
			String Message = "Exception while uploading";
			this.logToErrorFile("Error", Message);
		}
	}

	/**
	 * Reads reconnectSessionList and writes the idle time as-is, including zero, so a row idle for
	 * 0.0 shows "0.0" rather than "-".
	 */
	public void Number_of_reconnect_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String taskId, String msmtHost, String msmtTime, String state,EgTest testObj)
	{
		Object[] args = null;
		try {
			XenDisconnectTest xDisconn = (XenDisconnectTest) testObj;
			ArrayList ddArrList = xDisconn.reconnectSessionList;
			if(ddArrList != null && ddArrList.size() > 0) {
				int count = ddArrList.size();
				for(int i=0;i<count;i++) {
					ArrayList tempList = (ArrayList) ddArrList.get(i);
					if(tempList != null && tempList.size() > 0) {
						 String userName1 = (String) tempList.get(0);
						 String sessionState = (String) tempList.get(1);
						 String sessionId = (String) tempList.get(2);
						 String sessionType = (String) tempList.get(3);
						 double idleTime = ((Double) tempList.get(4)).doubleValue();
						 String idleSince = (String) tempList.get(5);
						 String logOnSince = (String) tempList.get(6);
						 this.addLine(userName1 + this.fieldSep +  sessionState + this.fieldSep + sessionId + this.fieldSep + sessionType + this.fieldSep + idleTime + this.fieldSep + idleSince + this.fieldSep + logOnSince);
					}
				}
			}
		}catch(Exception e) {	}
		try{
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, taskId, msmtHost, msmtTime, state);
			if(this.uploadStatus){
				return;
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
			String Message = "Exception while uploading";
			this.logToErrorFile("Error", Message);
		}
	}

}
