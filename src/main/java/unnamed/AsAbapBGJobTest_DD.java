/*
 * Turns the per-key detail lists held by an AsAbapBGJobTest into detailed-diagnosis lines and
 * uploads them, with one method each for aborted, long-running and delayed jobs. Each method casts
 * the passed test and picks one of its tables. It strips a leading "+" from info to form the
 * lookup key, passes each stored entry to addLine, then calls uploadResults. An empty table or a
 * missing key returns before the upload. An exception while building lines is only logged, and the
 * upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapBGJobTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * Reassigned from theTest on every call, so it only ever holds the test of the most recent
	 * call.
	 */
	private AsAbapBGJobTest obj = null;

	public AsAbapBGJobTest_DD(String name) {
		super(name);
	}

	public void numAborted_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest theTest) {
		try {
			obj = (AsAbapBGJobTest)theTest;
			Hashtable abortedTbl = obj.getAbortedTbl();
			// Returning here also skips uploadResults below, so nothing is uploaded for this
			// measure when the test holds no aborted entries.
			if(abortedTbl == null || (abortedTbl.isEmpty()) || (abortedTbl.size() == 0)) return;
			String key = "";
			// A info such as "+ABC" gives the lookup key "ABC"; without a leading "+" the key
			// stays "" and only an entry stored under "" would match.
			if(info.startsWith("+")) key = info.substring(1, info.length());
			ArrayList errL = (ArrayList)abortedTbl.get(key);
			// A key with no list, or with an empty one, likewise ends the method without
			// uploading.
			if(errL == null || errL.size() < 1) return;
			String ddLine = null;
			for(int i = 0; i< errL.size(); ++i) {
				ddLine = (String) errL.get(i);
				addLine(ddLine);
			}
		}catch (Exception e) {
            logToErrorFile("Error", getClass().getName() + " " + e.toString());
            e.printStackTrace();
		}
		try {
            // Reached after the lines were added, or after an exception in the block above was
            // logged; the outcome is kept in uploadStatus.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
        }
	}

	public void numLongRunning_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest theTest) {
		try {
			obj = (AsAbapBGJobTest)theTest;
			Hashtable longRunningTbl = obj.getLongRunningTbl();
			// As in numAborted_dd, an empty table ends the call before the upload step.
			if(longRunningTbl == null || (longRunningTbl.isEmpty()) || (longRunningTbl.size() == 0)) return;
			String key = "";
			// Same key rule as numAborted_dd: "+XYZ" looks up "XYZ", any other info looks up "".
			if(info.startsWith("+")) key = info.substring(1, info.length());
			ArrayList errL = (ArrayList)longRunningTbl.get(key);
			if(errL == null || errL.size() < 1) return;
			String ddLine = null;
			for(int i = 0; i< errL.size(); ++i) {
				ddLine = (String) errL.get(i);
				addLine(ddLine);
			}
		}catch (Exception e) {
            logToErrorFile("Error", getClass().getName() + " " + e.toString());
            e.printStackTrace();
		}
		try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            } 
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
        }
	}

	public void numDelayed_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest theTest) {
		try {
			obj = (AsAbapBGJobTest)theTest;
			Hashtable newVeryDelayedTbl = obj.getNewVeryDelayedTbl();
			if(newVeryDelayedTbl == null || (newVeryDelayedTbl.isEmpty()) || (newVeryDelayedTbl.size() == 0)) return;
			String key = "";
			if(info.startsWith("+")) key = info.substring(1, info.length());
			ArrayList errL = (ArrayList)newVeryDelayedTbl.get(key);
			// Unlike the other two methods, each entry here is itself a list of strings rather
			// than a single ready line.
			if(errL == null || errL.size() < 1) return;
			String ddLine = null;
			ArrayList jobDataL = null;
			String ts = null;
			for(int i = 0; i< errL.size(); ++i) {
				ts = null;
				ddLine = "";
				StringBuffer sb = new StringBuffer();
				jobDataL = (ArrayList)errL.get(i);
				ddLine = (String)jobDataL.get(0);
				sb.append(ddLine);
				// The pieces are joined with no separator, so an entry ["J1", "a", "b"] yields the
				// line "J1ab", and an entry with one element gives that element alone.
				for(int j = 1; j < jobDataL.size(); ++j) {
					ts = (String)jobDataL.get(j);
					sb.append(ts);
				}
				addLine(sb.toString());
			}
		}catch (Exception e) {
            logToErrorFile("Error", getClass().getName() + " " + e.toString());
            e.printStackTrace();
		}
		try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            } 
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
        }		
	}
}
