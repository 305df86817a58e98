/*
 * Turns the detail strings that SANRAIDDiskTest stored per element into lines and then uploads
 * them. healthState_dd reads that test's genericSMISDiskDDHashtable, looks up the info string
 * without its leading "+", passes each stored string to addLine, and only then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SANRAIDDiskTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	Hashtable genericSMISDiskDDHashtable = null;

	public SANRAIDDiskTest_DD(String name)
	{
		super(name);
	}	

	public void healthState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			genericSMISDiskDDHashtable = ((SANRAIDDiskTest)test).genericSMISDiskDDHashtable;
			String key = "";

			// Only an info starting with "+" yields a key. Any other id leaves the key
			// empty, so the lookup normally finds nothing.
			if (info.startsWith("+")) 
			{
				key = info.substring(1, info.length());
			}

			ArrayList currentDDValueList = (ArrayList)genericSMISDiskDDHashtable.get(key);
			
			// A missing or empty list returns here, so nothing is uploaded for that info. An
			// exception above, such as a test of another class, is caught and still reaches the
			// upload.
			if(currentDDValueList == null || currentDDValueList.size() < 1)
				return;

			for (int i = 0; i < currentDDValueList.size(); i++) 
			{
					addLine((String)currentDDValueList.get(i));
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in " + this.getClass().getName() + " healthState_dd(): " + e.toString());
			e.printStackTrace();
		}

		// Now send the data
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + this.getClass().getName());
		}
	}
}
