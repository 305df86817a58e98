/*
 * Formats domain, user and three device figures for one key from CtxNsIsIcaDevATest.ddHash, then
 * uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsIcaDevATest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsIsIcaDevATest obj = null;
	
	public CtxNsIsIcaDevATest_DD(String name){
		super(name);
	}
	
	public void Active_session_count_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObj){
		try {
			obj = (CtxNsIsIcaDevATest) testObj;
			Hashtable ddHash = obj.ddHash;
			if (ddHash == null || ddHash.size() == 0) return;
			String result = info;
			// A leading "+" is stripped so that info matches the ddHash key.
			if (info.startsWith("+")) result = info.substring(1, info.length());
			ArrayList ddList = (ArrayList) ddHash.get(result);
			// Needs elements 0 to 4, so a shorter list returns without a line.
			if (ddList == null || ddList.size() < 5) return;
			String domainName = (String) ddList.get(0);
			String userName = (String) ddList.get(1);
			// A null element here throws a NullPointerException. The catch then logs it, no line
			// is added, and the upload below still runs.
			double inColor = ((Double) ddList.get(2)).doubleValue();
			double outColor = ((Double) ddList.get(3)).doubleValue();
			double audio = ((Double) ddList.get(4)).doubleValue();
			
			// The line is domain, user, in, out and audio, joined with fieldSep.
			String line = domainName + fieldSep + userName + fieldSep + inColor + fieldSep + outColor + fieldSep + audio;
			addLine(line);
		} catch ( Exception e ){
			logToErrorFile("Error", " CtxNsIsIcaDevATest_DD " + e.toString());
			e.printStackTrace();
		}
		// Reached after addLine or after a caught exception, but not after the early returns.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error",  "Exception while uploading");
		}
	}
}
