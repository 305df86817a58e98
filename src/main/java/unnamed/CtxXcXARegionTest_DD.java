/*
 * Builds the detailed diagnosis for the session-count measure from the table that
 * CtxXcXARegionTest.computeMeasures leaves in its ddHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXARegionTest_DD extends EgTest_DD
{
	boolean uploadStatus = false; 
	public CtxXcXARegionTest_DD(String runToken)
	{
		super(runToken);
	}
	
	public void No_of_sessions_dd(String methodName, String measureName, String targetHost,
			                    String reportingName, String portNo, String siteName,
			                    String info, String msmtHost, String msmtTime,
			                    String state, EgTest caller)
	{
		
		
		// Lookup exceptions are logged and fall through to the upload, but the empty-table and
		// missing-key returns skip the upload.
		try{
			Hashtable ddHash = ((CtxXcXARegionTest)caller).ddHash;
			
			if(ddHash == null || ddHash.size() == 0)
				return;
			
			String hKey = info;
			// A leading "+" is removed before the lookup, so "+abc" and "abc" find the same list.
			if(info.startsWith("+")){
				hKey   = info.substring(1);
			}
			ArrayList list  = (ArrayList)ddHash.get(hKey);
			if(list == null || list.size() == 0)
				return;
			
			ArrayList record  =  null;
			String appName = null;
			int i = 0,count = list.size();
			for(i=0;i <count ;i++){
				record = (ArrayList)list.get(i);
		
				// Records with fewer than three elements are skipped. The first three must be
				// Strings; for example, ["a","b","c"] with fieldSep "|" becomes "a|b|c".
				if(record == null ||  record.size() < 3 )
					continue;
				
				appName = (String)record.get(0);
				addLine(appName + fieldSep + ((String)record.get(1)) + fieldSep +((String)record.get(2)));
			}
			
		}catch(Exception e){
			logToErrorFile("ERROR","CtxXcXARegionTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{	
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	               siteName, info, msmtHost, msmtTime, state);
		
		if(uploadStatus)
		{
		}
	}
	catch(Exception exception)
	{
		exception.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}
	}
}
