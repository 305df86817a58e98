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

	/**
	 * Copies every line stored under this measure's key in the test's detail table into the
	 * output, then uploads the result. The cast fails unless test is a SANRAIDDiskTest.
	 */
	public void healthState_dd(String name, String source_code, String user_data, String cycle_time, String device, String sample_ts, String measures_id, String measures_description, String results, String confidence_level, EgTest test)
	{
		try
		{
			genericSMISDiskDDHashtable = ((SANRAIDDiskTest)test).genericSMISDiskDDHashtable;
			String key = "";

			// Only a measures_id starting with "+" yields a key. Any other id leaves the key
			// empty, so the lookup normally finds nothing.
			if (measures_id.startsWith("+")) 
			{
				key = measures_id.substring(1, measures_id.length());
			}

			ArrayList currentDDValueList = (ArrayList)genericSMISDiskDDHashtable.get(key);
			
			// A missing or empty list ends the method before uploadResults, so no upload happens
			// for that id.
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
			uploadStatus = uploadResults(name, source_code, cycle_time, device, sample_ts, measures_id, measures_description, results, confidence_level);
			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + this.getClass().getName());
		}
	}
}
