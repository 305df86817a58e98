/*
 * Supplies detail-diagnosis lines for the backup test: it takes the test's jobBackpDDHash, adds
 * each line stored for the requested info, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlJobBackUpTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	private MsSqlJobBackUpTest obj = null;

	public MsSqlJobBackUpTest_DD(String entity)
	{
	    super(entity);
	}

	public void Backup_duration_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String siteName,
		String info, String msmtHost,String msmtTime, String state, EgTest egtest)
	{
		try
		{
			obj = (MsSqlJobBackUpTest)egtest;
			Hashtable jobBackpDDT = obj.jobBackpDDHash;
			
			String ddName="";
			// Info normally arrives with a leading '+', which is stripped to form the key; without
			// it the empty key is looked up.
			if(info.startsWith("+"))
			{
				ddName=info.substring(1,info.length());
			}
			
			ArrayList Ddlist = (ArrayList)jobBackpDDT.get(ddName);
			
			// With no stored lines the method returns without uploading.
			if(Ddlist == null || Ddlist.size() < 1)
			{
				return;
			}
			for(int i = 0; i < Ddlist.size(); i++)
			{
				String lineinfo=(String)Ddlist.get(i);
				
				addLine(lineinfo);
			}
		}
		catch (Exception e)
		{
			logToErrorFile( "Error", " MsSqlJobBackUpTest_DD " + e.toString() );
			e.printStackTrace();
		}
		try
		{
			// Upload runs even after a failure in the block above, which is only logged.
			uploadStatus =
				uploadResults(methodName, measureName, reportingName, portNo,siteName, info,
						msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
