/*
 * Serves detailed-diagnosis rows for the page repair test. Given the test instance and an info
 * string "+name", it looks up that measure's list in the test's ddHash, adds each line as a row
 * and uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public final class MsSqlAlsPgRprTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private MsSqlAlsPgRprTest obj = null;
	public MsSqlAlsPgRprTest_DD(String typ)
	{
		super(typ);
	}
	 public void Page_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest ins)
	 {
		try
		{
			// If ins is not a MsSqlAlsPgRprTest the cast throws, the error is logged, and the
			// upload below still runs.
			obj = (MsSqlAlsPgRprTest)ins;
			Hashtable collHashTable=obj.ddHash;
			String tableId = "";
			// An info without a leading "+" leaves tableId empty, so no rows are found.
			if(info.startsWith("+"))
			{
				tableId=info.substring(1,info.length());
			}
			ArrayList dataList=(ArrayList)collHashTable.get(tableId);
			// A missing or empty list returns here, before the upload step, so nothing is
			// uploaded.
			if(dataList==null ||dataList.size()<1)
			{ 
			  return;
			}
		for(int k=0;k<dataList.size();k++)
		{	   
			String line = (String)dataList.get(k);
			addLine(line);
		}

	}
	catch(Exception ex)
	{
		logToErrorFile("Error","MsSqlAlsPgRprTest_DD "+ex.toString());
		ex.printStackTrace();
	}
	try
	{
		// The upload runs even if the lookup above threw, and it returns in both outcomes.
		uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		System.out.println("Upload status :: "+uploadStatus);
		if (uploadStatus)
	    {
			return;
	    }
		else
	    {
			return;
	    }
	}
	catch(Exception ety)
	{
		ety.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}
		
	}

}
