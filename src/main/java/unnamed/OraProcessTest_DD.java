/*
 * Turns the process id and owner pairs gathered by an OraProcessTest run into detail lines and
 * uploads them for the process count measure.
 */
package unnamed;

import java.util.ArrayList;

public class OraProcessTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public OraProcessTest_DD(String mName)
	{
		super(mName);	
	}
	

	/**
	 * Returns at once when there are no pairs. Otherwise, each "pid@#owner" entry becomes a line
	 * with "@#" replaced by fieldSep, and uploadResults sends them. testObj must be an
	 * OraProcessTest, and upload exceptions are only logged.
	 */
	public void Num_procs_running_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
	{
		ArrayList al_ddResults = ( ( OraProcessTest ) ( testObj ) ).al_ddResults;
		if (al_ddResults == null || al_ddResults.size() == 0)
		{
			return;
		}
		int size = al_ddResults.size();
		for (int i = 0; i < size; i++)
		{
			addLine(findAndReplace(( String )( al_ddResults.get(i) ),"@#",fieldSep));
		}
		
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
					info, msmtHost, msmtTime, state);
			if (uploadStatus) 
			{
			
			}
		} 
		catch (Exception e) 
		{	e.printStackTrace();
			logToErrorFile("Error","Exception while uploading from OraProcessTest_DD");
		}
	}
}
