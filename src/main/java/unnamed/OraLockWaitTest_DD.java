/*
 * Loads the detail lines that OraLockWaitTest stored in ddHash under the given info key into the
 * drill-down output and uploads them; it returns early when there are no lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraLockWaitTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public OraLockWaitTest_DD(String srvr)
	{
		super(srvr);
	}

	public void Num_of_lock_waits_dd(String methodName, String measureName , String targetHost, String reportingName,String portNo, String siteName ,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		OraLockWaitTest selfTest = (OraLockWaitTest)test;
		Hashtable ddHash = selfTest.ddHash;
		if(ddHash == null || ddHash.size() == 0)
			return;
		String val = new String(info);
		if(selfTest.isOracleOnCloud)
		{
			// For cloud-hosted instances the first character of info is dropped before the lookup;
			// keys are stored as SID, "+" and request mode.
			val = val.substring(1);	
		}
		ArrayList list = (ArrayList) ddHash.get(val);
		if(list == null || list.size() == 0)
			return;
		for(int i = 0; i < list.size();i++)
		{
			String buff = (String) list.get(i);
			addLine(buff);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error" , "Exception while uploading" );
		}
	}
}
