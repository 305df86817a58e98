/*
 * Builds the detail-diagnosis line for one catalog entity and uploads the results.
 * Allocation_type_dd takes the ddHash of the CtxXcXDSiteClogTest passed as utilObj, fetches the
 * row for info, joins its ten entries with fieldSep, adds that line, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteClogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	* Test_DD constructor
	*/
	public CtxXcXDSiteClogTest_DD(String baseTestName) 
	{
		super(baseTestName);
	}

	/**
	* Adds the detailed diagnosis row for the entity and uploads the results.
	*/
	public void Allocation_type_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest utilObj) 
	{ 
		ArrayList<String> data = null;
		try
		{
			Hashtable testHash = ((CtxXcXDSiteClogTest)utilObj).ddHash;
			// This return leaves the whole method, so nothing is uploaded when the table is
			// missing or empty.
			if((testHash == null) || (testHash.size() == 0)){return;}
			
			String key = info;
			
			// A leading "+" on the info is dropped so it matches the key stored in ddHash.
			if(info.startsWith("+"))
			{
				key = info.substring(1, info.length());
			}
			data = (ArrayList<String>) testHash.get(key);
			
			// A missing or short row also skips the upload. By contrast, an exception anywhere in
			// this block is swallowed, and the upload below still runs.
			if((data == null) || (data.size() < 10))
			{
				return;
			}			
			String cLog = data.get(0);
			String allocType = data.get(1);
			String grType = data.get(2);
			String coreSes = data.get(3);
			String persDisk = data.get(4);
			String pr = data.get(5);
			String powStat = data.get(6);
			String matName = data.get(7);
			String matDN = data.get(8);
			String catId = data.get(9);

			
			addLine(cLog + fieldSep + allocType + fieldSep + grType +fieldSep + coreSes +fieldSep + persDisk +fieldSep + pr + fieldSep + powStat + fieldSep + matName + fieldSep + matDN + fieldSep + catId);
		}
		catch(Exception e)
		{
			
		}
		// Upload errors are printed and logged rather than rethrown. A true status returns, which
		// ends the method just as falling through would.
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
