/*
 * Builds the detail-diagnosis line for one controller and uploads the results. Broker_state_dd
 * fetches the row for info from the ddHash of the CtxXcXDSiteCtrlTest passed as utilObj, joins its
 * eight entries with fieldSep, adds the line, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteCtrlTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	* Test_DD constructor
	*/
	public CtxXcXDSiteCtrlTest_DD(String baseTestName) 
	{
		super(baseTestName);
	}

	/**
	* Adds the detailed diagnosis row for the entity and uploads the results.
	*/
	public void Broker_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest utilObj) 
	{ 
		ArrayList<String> data = null;
		try
		{
			Hashtable testHash = ((CtxXcXDSiteCtrlTest)utilObj).ddHash;
			// This return leaves the method, so a missing or empty table means no upload.
			if((testHash == null) || (testHash.size() == 0)){return;}
			
			String key = info;
			
			// A leading "+" on the info is dropped so it matches the controller name key.
			if(info.startsWith("+"))
			{
				key = info.substring(1, info.length());
			}
			data = (ArrayList<String>) testHash.get(key);
			
			// Fewer than eight entries also skips the upload. An exception in this block, however,
			// is swallowed silently, and the upload still runs.
			if((data == null) || (data.size() < 8))
			{
				return;
			}
			
			String controllerName = data.get(0);
			String controllerDnsName = data.get(1);
			String prodName = data.get(2);
			String prodVer = data.get(3);
			String prodEd = data.get(4);
			String prodBuildver = data.get(5);
			String ctrID = data.get(6);
			String UID = data.get(7);
			
			addLine(controllerName + fieldSep + controllerDnsName + fieldSep + prodName + fieldSep + prodVer + fieldSep + prodEd + fieldSep + prodBuildver + fieldSep 
				+ ctrID + fieldSep + UID);
		}
		catch(Exception e)
		{
			
		}
		// Upload failures are printed and logged, not rethrown.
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
