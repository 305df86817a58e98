/*
 * Writes domain, user, total launch count and unique app count for one key from
 * CtxNsIsIcaDevTest.ddHash, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsIcaDevTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private CtxNsIsIcaDevTest obj = null;
	
	public CtxNsIsIcaDevTest_DD(String name){
		super(name);
	}
	
	public void Total_session_launches_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObj){
		try {
			obj = (CtxNsIsIcaDevTest) testObj;
			Hashtable ddHash = obj.ddHash;
			if (ddHash == null || ddHash.size() == 0) return;
			String result = info;
			// Strips a leading "+" so that info matches the ddHash key.
			if (info.startsWith("+")) result = info.substring(1, info.length());
			ArrayList ddList = (ArrayList) ddHash.get(result);
			// Elements 0 to 3 are read, so fewer than 4 elements means no line.
			if (ddList == null || ddList.size() < 4) return;
			String domainName = (String) ddList.get(0);
			String userName = (String) ddList.get(1);
			// A null element throws here. The catch logs it and the upload still runs.
			double totalLaunchCount = ((Double) ddList.get(2)).doubleValue();
			double uniqueAppCount = ((Double) ddList.get(3)).doubleValue();
			
			// Fields are joined with fieldSep in the order domain, user, total, unique.
			String line = domainName + fieldSep + userName + fieldSep + totalLaunchCount + fieldSep + uniqueAppCount;
			addLine(line);
		} catch ( Exception e ){
			logToErrorFile("Error", " CtxNsIsIcaDevTest_DD " + e.toString());
			e.printStackTrace();
		}
		// Skipped when an early return above leaves the method.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error",  "Exception while uploading");
		}
	}	

	

}
