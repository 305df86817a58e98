/*
 * Builds detail rows for the session measures of QVDLoginTest and uploads them. Both detail
 * methods read the parallel lists user and starttime that computeMeasures fills: logouts are
 * inserted first, each at the same index as its timeduration entry, and new logins are appended
 * after them. New_logins_dd writes user, session and start time for every entry of user.
 * Sessions_logging_out_dd writes only entries that have a duration, rounded by round. Each user
 * entry is split on '#' into the user and session parts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** This class implements the detail work for QVDLoginTest.
 * This holds the dynamic detail for Sessions.
 *
 */
public class QVDLoginTest_DD extends EgTest_DD {
	private QVDLoginTest testObj = null;
	boolean uploadStatus = false;
	
	public QVDLoginTest_DD(String TestName){
		super(TestName);
	}
	
	public void New_logins_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, 
			 String state, EgTest testObjRef) {
		
		testObj = ((QVDLoginTest) testObjRef);
		ArrayList loginList = testObj.user;
		if(loginList != null && loginList.size() != 0) {
			ArrayList startTimeList = testObj.starttime;
			if(startTimeList != null && startTimeList.size() != 0){
	            int listSize = loginList.size();
	            for(int i = 0; i < listSize; i++) {
	            	String newLine = (String) loginList.get(i);
		            // Entries are stored as login#client, so a value without '#' gives one token
		            // and is skipped.
		            StringTokenizer strToken = new StringTokenizer(newLine, "#");
	            	int tokenCount = strToken.countTokens();
	            	if(tokenCount >= 2){
	            		String UserName = strToken.nextToken();
	            		String Session_id = strToken.nextToken();
	            		// Reading starttime at index i works because computeMeasures always adds
	            		// to user and starttime together, keeping them the same length.
	            		String time_starttime   = (String) startTimeList.get(i);
	            		StringBuffer sb = new StringBuffer();
	            		sb.append(UserName);
	            		sb.append(fieldSep);
	            		sb.append(Session_id);
	            		sb.append(fieldSep);
	            		sb.append(time_starttime);
	            		
	        			newLine = sb.toString();
	        			addLine(newLine);
	    			}
	            }
	            
	            try{
	            	// Upload runs once per call after all rows are queued; exceptions are printed
	            	// and swallowed.
	            	uploadStatus= uploadResults(methodName, measureName,
	            				 reportingName, portNo, siteName, 
	            				 info, msmtHost, msmtTime,state);
					if (uploadStatus) {
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
        }
	}
	
	public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, 
			 String state, EgTest testObjRef) {
		
		testObj = ((QVDLoginTest) testObjRef);
		ArrayList loginList = testObj.user;
		if(loginList != null && loginList.size() != 0) {
			ArrayList sessionTimeList = testObj.timeduration;
			// Nothing is written when no logout produced a duration, even if user holds new
			// logins.
			if(sessionTimeList != null && sessionTimeList.size() != 0){
				ArrayList startTimeList = testObj.starttime;
				if(startTimeList != null && startTimeList.size() != 0){
		            int listSize = loginList.size();
		            for(int i = 0; i < listSize; i++) {
		            	String newLine = (String) loginList.get(i);
			            StringTokenizer strToken = new StringTokenizer(newLine, "#");
		            	int tokenCount = strToken.countTokens();
		            	if(tokenCount >= 2){
		            		String UserName = strToken.nextToken();
		            		String Session_id = strToken.nextToken();
		            		// Logouts come first and line up with timeduration; the login
		            		// entries after them have no duration and are skipped.
		            		if (i >= sessionTimeList.size()) {
		            			continue;
		            		}
		            		// Duration is in minutes, rounded to two places, e.g. 12.346 becomes
		            		// 12.35.
		            		String session_time = round((Double) sessionTimeList.get(i), 2);
		            		String time_starttime   = (String) startTimeList.get(i);
		            		StringBuffer sb = new StringBuffer();
		            		sb.append(UserName);
		            		sb.append(fieldSep);
		            		sb.append(Session_id);
		            		sb.append(fieldSep);
		            		sb.append(time_starttime);
		            		sb.append(fieldSep);
		            		sb.append(session_time);
		            		
		        			newLine = sb.toString();
		        			addLine(newLine);
		    			}
		            }
		            
		            try{
		            	uploadStatus= uploadResults(methodName, measureName,
		            				 reportingName, portNo, siteName, 
		            				 info, msmtHost, msmtTime,state);
						if (uploadStatus) {
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
        }
	}
	
	/**
	 * Round a double value to a specified number of decimal 
	 * places.
	 * @param val the value to be rounded.
	 * @param places the number of decimal places to round to.
	 * @return val rounded to places decimal places.
	 */
	@Override
	public String round(double val, int places) {
	    // A non-positive place count rounds to a whole number with halves away from zero, e.g.
	    // -2.5 gives -3.
	    if (places <= 0) {
	        return "" + (int) (val + (val > 0.0 ? 0.5 : -0.5));
	    }
	    // Rounding works on the absolute value with the sign put in front, so -0.001 at two places
	    // gives -0.00.
	    String sign = "";
	    if (val < 0.0) {
	        sign = sign + "-";
	        val = -val;
	    }
	    // Add half a unit of the last place so truncation rounds.
	    double rest = val + 0.5 * Math.pow(10.0, -places);
	    String result;
	    // For 12.346 at two places, rest is 12.351, so 12 goes into result and rest becomes about
	    // 0.351.
	    if (rest >= 1.0) {
	        int whole = (int) rest;
	        result = sign + whole;
	        rest -= (double) whole;
	    } else {
	        result = sign + "0";
	    }
	    // With rest about 0.351, the fraction string is 135 and its first digit is dropped, giving
	    // 12.35; when rest is exactly zero, no decimal part is added.
	    if (rest > 0.0) {
	        // Leading 1 keeps the zeros after the decimal point; it is cut off again.
	        String fraction = "" + (int) ((rest + 1.0) * Math.pow(10.0, places));
	        result = result + "." + fraction.substring(1);
	    }
	    return result;
	}
}
