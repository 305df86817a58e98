package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class  ANLBRSTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	private ANLBRSTest anlbTest=null;

	public ANLBRSTest_DD (String testName_DD)
	{
		super(testName_DD);
	}

	public void rsStatus_dd(String realm,String group,String logName,String time,String timeStr,String info,String key,String key1, String ddline,String name,EgTest test)
	{

		try
		{
			anlbTest = (ANLBRSTest)test;
			Hashtable realDdHashTab=anlbTest.realDDHash;

			String tmp="";

			if(key.startsWith("+"))
			{
				tmp=key.substring(1,key.length());
			}

			if(realDdHashTab !=null && realDdHashTab.size() >0)
			{
				ArrayList  values=(ArrayList)realDdHashTab.get(tmp);

				if(values !=null && values.size() >0)
				{
						for(int i=0;i<values.size();i++)
						{
						addLine((String)values.get(i));
						}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","Exception occur in ANLBRSTest_DD,"+e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(realm,group,time,timeStr,info,key,key1,ddline,name);
			if(uploadStatus == true)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error:","ANLBRSTest_DD Exception while uploading");
		}
	}
}
