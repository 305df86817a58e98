/*
 * Adds detail lines to a measurement and uploads it, for two kinds of measure on a
 * RADLBVSStatTest. Each method casts the given test, looks up a list of strings in one of that
 * test's Hashtables, and adds each string with addLine. It then calls uploadResults with its own
 * arguments. Each step has its own try block, so a failed lookup is logged and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBVSStatTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Reassigned from the test argument on each call, so it holds the test from the most recent
	 * call.
	 */
	private RADLBVSStatTest obj = null;

    public RADLBVSStatTest_DD (String name)
	{
		super (name);
	}

    public void groupCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
    {
		try
		{
			obj 	= (RADLBVSStatTest)test;
			
			Hashtable ht 	= obj.groupDDHT;
			String key		= "";
			
			// The key is info without its leading "+", e.g. "+web1" gives "web1"; otherwise the
			// key stays empty.
			if (info.startsWith("+"))
				key	= info.substring(1,info.length());
			
			if (ht==null || ht.size()<=0)
			{
				// no values
			}
			else
			{
				ArrayList L = (ArrayList)ht.get(key);
				
				if (L==null || L.size()<=0)
				{
					// no data
				}
				else
				{
					for (int i=0; i<L.size(); i++)
					{
						String s = (String)L.get(i);
						
						// Strings are added one per line, in list order, before the upload below.
						this.addLine(s);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","Exception occur in ANLBVSTest_DDD Test for groupList,"+e.toString());
			e.printStackTrace();
		}

		// The upload is in its own try block, so it still runs after a lookup failure such as a
		// failed cast.
		try
		{
			uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{
				// upload succeeded
			}
			else
			{
				// upload failed
			}

		}
		catch ( Exception e )
		{
			e.printStackTrace();
			logToErrorFile("Error:","ANLBVSTest_DD Exception while uploading");
		}
	}
	
    public void rsCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
    {
		try
		{
			obj 	= (RADLBVSStatTest)test;
			
			// Same flow as groupCount_dd, but the lines come from realDDHT.
			Hashtable ht 	= obj.realDDHT;
			String key		= "";
			
			if (info.startsWith("+"))
				key	= info.substring(1,info.length());
			
			if (ht==null || ht.size()<=0)
			{
				// no values
			}
			else
			{
				ArrayList L = (ArrayList)ht.get(key);
				
				if (L==null || L.size()<=0)
				{
					// no data
				}
				else
				{
					for (int i=0; i<L.size(); i++)
					{
						String s = (String)L.get(i);
						
						this.addLine(s);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","Exception occur in ANLBVSTest_DDD Test for RealserviceList,"+e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{
				// upload succeeded
			}
			else
			{
				// upload failed
			}

		}
		catch ( Exception e )
		{
			e.printStackTrace();
			logToErrorFile("Error:","Exception occur in ANLBVSTest_DD Exception while uploading");
		}
	}
}// end of the class
