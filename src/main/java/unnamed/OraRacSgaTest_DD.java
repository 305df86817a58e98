/*
 * Writes detail lines for one info key by copying the ready-made strings that OraRacSgaTest stored
 * in ddHash, and then uploads them.
 */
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

	/**
	 * A missing table or key adds no lines but still uploads. Because the upload sits in the same
	 * try block, an exception skips it and is only printed.
	 */
	public void
		Sga_curr_usage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
						String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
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
				String keyFile = new String(info);
				// A leading "+" is removed so info matches the ddHash keys.
				if(info.startsWith("+"))
				{
					keyFile = info.substring(1,info.length());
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
