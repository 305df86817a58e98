/*
 * Formats one detail line for an application from the list CtxNsIsIcaAppTest left in ddHash, then
 * uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsIcaAppTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsIsIcaAppTest obj = null;
	
	public CtxNsIsIcaAppTest_DD(String name) 
	{
		super(name);
	}
	
	public void Applicaion_launch_count_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state,	EgTest testObj)
	{
		try {
			obj = (CtxNsIsIcaAppTest) testObj;
			Hashtable ddHash = obj.ddHash;
			
			if (ddHash == null || ddHash.size() == 0) 
				return;
			
			String result = info;
			
			// Drops a leading "+" from info so that it matches the ddHash key.
			if (info.startsWith("+")) 
				result = info.substring(1, info.length());
			
			ArrayList ddList = (ArrayList) ddHash.get(result);
			
			// Elements 0 to 3 are read, so fewer than 4 elements means there is no line to write.
			if (ddList == null || ddList.size() < 4)
				return;
			
			String appName = (String) ddList.get(0);
			Double launchCountDouble = (Double) ddList.get(1);
			Double sessionReliabilityDouble = (Double) ddList.get(2);
			Double installAppHostDouble = (Double) ddList.get(3);
			
			// Fields are joined with fieldSep. A null Double is printed as "null" by string
			// concatenation.
			String line = appName + fieldSep + launchCountDouble + fieldSep + sessionReliabilityDouble + fieldSep + installAppHostDouble;
			addLine(line);
		} catch (Exception e)	{
			logToErrorFile("Error", " CtxNsIsIcaAppTest_DD " + e.toString());
			e.printStackTrace();
		}
		
		// Runs after a line is added or after a caught exception. The early returns above skip it.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if (uploadStatus) 
				return;
		} catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
