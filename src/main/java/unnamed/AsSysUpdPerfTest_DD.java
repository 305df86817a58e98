/*
 * Prints the drill-down rows that the performance test stored in its public ddTbl for the label
 * named by info, then uploads them. The parent test is cast to read ddTbl, and the leading "+" is
 * stripped from info to form the key. Each row is then added through addLine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsSysUpdPerfTest_DD extends EgTest_DD
{
	private AsSysUpdPerfTest obj = null;
	boolean uploadStatus = false;
	
	public AsSysUpdPerfTest_DD(String args)
	{
		super(args);
		
	}

	public void Response_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state, EgTest parentObj) 
	{
		try
		{
			obj = (AsSysUpdPerfTest) parentObj;
			Hashtable ddTbl = obj.ddTbl;
			
			// This return sits inside the try, so an empty table also skips the upload.
			if (ddTbl == null || ddTbl.isEmpty() || ddTbl.size() == 0)
				return;
			
			String strDDVal = "";
			String strInstance = "";
			ArrayList ddList = null;
			
			// Info without a leading "+" leaves the key empty, so no rows are found and the upload
			// is skipped.
			if (info.startsWith("+"))
			{
				strInstance = info.substring(1,info.length());
			}
			
			ddList = (ArrayList) ddTbl.get(strInstance);

			if (ddList == null || ddList.size() < 1)
				return;
			
			for (int i=0; i < ddList.size(); i++)
			{
				strDDVal = (String)ddList.get(i);
				addLine(strDDVal);
			}
		}
		catch(Exception e)
		{
			System.out.println("DEBUG : Exception occur while addline in AsSysUpdPerfTest_ex_DD");
			
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);	
			
			if (uploadStatus);
			
		}
		catch(Exception ex)
		{
			System.out.println("Exception occurs while uploading in AsSysUpdPerfTest_ex_DD");
			ex.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
	}
}
