/*
 * Hands each line from a RADLBRSDetailsTest's ddList to addLine, then calls uploadResults with the
 * measurement details; an exception while adding lines is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class RADLBRSDetailsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
    private RADLBRSDetailsTest obj=null;

	public RADLBRSDetailsTest_DD(String s)
	{
		super(s);
	}

	public void totalRSCount_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj1)
	{
		String dataLine = "";

		 try
		 {
			// If obj1 is not a RADLBRSDetailsTest, the cast throws and the catch below logs it.
			this.obj = (RADLBRSDetailsTest)obj1;

			ArrayList ddList = obj.ddList;
			// A null or empty list adds no lines.
			if(ddList != null && ddList.size() > 0)
			{
				for(int i=0;i<ddList.size();i++)
				{
					dataLine = (String)ddList.get(i);
					addLine(dataLine);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","RADLBRSDetailsTest_DD"+e.toString());
			e.printStackTrace();
		}

		// A separate try lets the upload run even when adding lines failed.
		try
		{
			
			this.uploadStatus = this.uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(this.uploadStatus)
			{

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
