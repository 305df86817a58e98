/*
 * Adds the stored detail lines for one wait-class group to the upload, reading ddHashtable from
 * the OraRacWaitClassTest passed in, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacWaitClassTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public OraRacWaitClassTest_DD(String str)
	{
		super(str);
	}

	public void Number_of_active_session_dd(String methodName,String measureName,
											String targetHost,String reportingName,
											String portNo,String siteName,
											String info, String msmtHost,String msmtTime, String state, 
											EgTest egTest)
	{
		try
		{

			Hashtable ddHashtable = ((OraRacWaitClassTest)egTest).ddHashtable;

			String waitClassKey = new String(info);

			// Only the text after the first + is the key, e.g. info abc+DB02_Cluster looks up
			// DB02_Cluster; without a + the whole info is used.
			int indx = waitClassKey.indexOf("+");

			if(indx > -1)
				waitClassKey = info.substring(indx+1);

			ArrayList ddList = (ArrayList)ddHashtable.get(waitClassKey);

			// With no stored lines nothing is uploaded. An exception in this block only prints,
			// and the upload below still runs.
			if(ddList == null || ddList.size() < 1)
				return;

				for(int i=0; i < ddList.size(); i++)
	 				addLine((String)ddList.get(i));
		}
		catch (Exception e)
		{
			System.out.println("Exception in OraRacWaitClassTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,
										 reportingName,portNo,
										 siteName,info,msmtHost,msmtTime,
										 state);
			if(!uploadStatus)
				return;

		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading OraRacWaitClassTest_DD");
			return;
		}
	}
}
