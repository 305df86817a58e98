/*
 * Adds detail lines for a measurement from the test's realDDHash, keyed by info without its
 * leading plus sign, then uploads the measurement.
 */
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

	public void rsStatus_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime,String state,EgTest test)
	{

		try
		{
			// A test of another type throws ClassCastException, which the catch logs before the
			// upload still runs.
			anlbTest = (ANLBRSTest)test;
			Hashtable realDdHashTab=anlbTest.realDDHash;

			String tmp="";

			if(info.startsWith("+"))
			{
				// For example, "+abc" gives the key "abc".
				tmp=info.substring(1,info.length());
			}

			if(realDdHashTab !=null && realDdHashTab.size() >0)
			{
				ArrayList  values=(ArrayList)realDdHashTab.get(tmp);

				if(values !=null && values.size() >0)
				{
						for(int i=0;i<values.size();i++)
						{
						// Each stored string becomes one detail line, in list order.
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
			// Its own try keeps a detail-line failure from stopping the upload.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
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
