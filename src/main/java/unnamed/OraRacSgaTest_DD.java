package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacSgaTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public OraRacSgaTest_DD(String keyIntervalInfo)
	{
		super(keyIntervalInfo);
		System.out.println("OraRacSgaTest_DD enter");
	}

	public void
		Sga_curr_usage_dd(String site, String userName, String sid, String testName, String keyHeading,
						String subHeading, String key, String p1, String p2, String timeStamp, EgTest test)
	{

		try {
			OraRacSgaTest obj = (OraRacSgaTest)test;
			Hashtable ddHash = obj.ddHash;
			int ddSize = 0;
			if(ddHash != null)
			{
				ddSize = ddHash.size();
			}
			if(ddHash != null && ddSize > 0)
			{
				String keyFile = new String(key);
				// A leading "+" is removed so the key matches the ddHash keys.
				if(key.startsWith("+"))
				{
					keyFile = key.substring(1,key.length());
				}
				ArrayList arrList = (ArrayList)ddHash.get(keyFile);
				int arrLen = 0;
				if(arrList != null)
				{
					arrLen = arrList.size();
				}
				for(int i = 0; i < arrLen; i++)
				{
					addLine((String)arrList.get(i));
				}
			}
			// Upload happens even when no lines were found for the key.
			uploadStatus = uploadResults(site, userName, testName, keyHeading, subHeading, key, p1, p2, timeStamp);
			if (uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in OraSgaTest_DD:" + e.toString());
			e.printStackTrace();
		}
	}
}
