/*
 * Adds the indicated-conditions text that SANRAIDILEDTest stored for an LED as lines, then uploads
 * them. color_dd takes the key from info after its leading "+". Any other info leaves the key
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SANRAIDILEDTest_DD extends EgTest_DD 
{
	boolean uploadStatus 			= false;
	Hashtable genericSMISILEDDDHashtable = null;

	public SANRAIDILEDTest_DD(final String name)
	{
		super(name);
	}	

	public void color_dd(String methodName, final String measureName, final String targetHost, final String reportingName, final String portNo, final String siteName, final String info, final String msmtHost,final String msmtTime, final String state, final EgTest test)
	{
		try
		{
			genericSMISILEDDDHashtable = ((SANRAIDILEDTest)test).genericSMISILEDDDHashtable;
			String key = "";

			if (info.startsWith("+")) 
			{
				key = info.substring(1, info.length());
			}

			ArrayList currentDDValueList = (ArrayList)genericSMISILEDDDHashtable.get(key);
			
			// A missing or empty entry returns before uploadResults, so nothing is sent. An
			// exception above, such as a test of another class, still reaches the upload.
			if(currentDDValueList == null || currentDDValueList.size() < 1)
				return;

			for (int i = 0; i < currentDDValueList.size(); i++) 
			{
					addLine((String)currentDDValueList.get(i));
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in " + this.getClass().getName() + " color_dd(): " + e.toString());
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
