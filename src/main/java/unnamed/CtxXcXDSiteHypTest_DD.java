/*
 * Builds the detail-diagnosis line for one hypervisor and uploads the results. Conn_state_dd
 * fetches the row for info from the ddHash of the CtxXcXDSiteHypTest passed as utilObj, joins its
 * seven entries with fieldSep, adds the line, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteHypTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	* Test_DD constructor
	*/
	public CtxXcXDSiteHypTest_DD(String baseTestName) 
	{
		super(baseTestName);
	}

	/**
	* Adds the detailed diagnosis row for the entity and uploads the results.
	*/
	public void Conn_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest utilObj) 
	{ 
		ArrayList<String> data = null;
		try
		{
			Hashtable testHash = ((CtxXcXDSiteHypTest)utilObj).ddHash;
			// This return leaves the method, so a missing or empty table means no upload.
			if((testHash == null) || (testHash.size() == 0)){return;}
			
			String key = info;
			
			// A leading "+" on the info is dropped so it matches the hypervisor name key.
			if(info.startsWith("+"))
			{
				key = info.substring(1, info.length());
			}
			data = (ArrayList<String>) testHash.get(key);
			
			// Fewer than seven entries also skips the upload. An exception in this block is logged
			// with its stack trace, and the upload still runs.
			if((data == null) || (data.size() < 7))
			{
				return;
			}
			String hypervisorName = data.get(0);
			String hypervisorType = data.get(1);
			String pooledStorage = data.get(2);
			String hypervisorURL = data.get(3);
			String loginDomain = data.get(4);
			String controllerDNSName = data.get(5);
			String hypUID = data.get(6);					
			
			addLine(hypervisorName + fieldSep + hypervisorType + fieldSep + pooledStorage + fieldSep + hypervisorURL 
				+ fieldSep + loginDomain + fieldSep + controllerDNSName + fieldSep + hypUID);
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXDSiteHypTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		// Upload failures are printed and logged, not rethrown, so the caller sees no error.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if ( uploadStatus == true){
				return;
			}
		}
		catch(Exception e)
		{
		  	e.printStackTrace();
		  	logToErrorFile("Error", "Exception while uploading");
		}
	}
}
