/*
 * Adds the stored detail line for one drive to the upload, then uploads the result. status_dd
 * casts the test object it is passed to PureDriveTest and reads its pureStorageDriveDDHashtable.
 * It looks up the entry named by info after dropping a leading "+", so "+d1" reads key "d1"; info
 * without a "+" looks up an empty key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureDriveTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
    Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	PureDriveTest obj = null;

	public PureDriveTest_DD(String machineName)
	{
		super(machineName);
		System.out.println(className + ":calling constructor");
	}

	/**
	*Creates the DD   Lines from the PureDriveTest objects DDHashtable
	*Uploads the DD Lines
	*/
	public void status_dd(String methodName, String measureName, String targetHost, 
			 String reportingName, String portNo, String siteName, 
			 String info, String msmtHost, String msmtTime, 
			 String state, EgTest egObj)
	{
		try
		{
			//Get the reference of PureDriveTest Objects DD
			obj = (PureDriveTest)egObj;
			// The field is read at call time, so lines come from the latest debugComputeMeasures
			// run and are gone after freeTest.
			ddHashtable = obj.pureStorageDriveDDHashtable;
			System.out.println(className + ":status_dd  DD Hashtable " + ddHashtable);

			String ddString = "";
			if(info.startsWith("+") )
				ddString = info.substring(1,(info.length()));

			ArrayList arrayList = (ArrayList)ddHashtable.get(ddString);

			// This return leaves the whole method, so nothing is uploaded when the drive has no
			// detail line. An exception above, by contrast, is only printed, and the upload below
			// still runs.
			if( arrayList == null || arrayList.size() < 1 )
			{
			   return;
			}

			for(int i=0;i<arrayList.size();i++)
			{
			   addLine((String)arrayList.get(i));

			   System.out.println(className+":Add line  in status_dd() "+(String)arrayList.get(i));
			}
		}
		catch(Exception e)
		{
		   System.out.println(className+":Exception in status_dd():"+e.toString());
		   e.printStackTrace();
		}

	   try
		{
		   uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			 if( !uploadStatus)
				{
			   }
		}
		catch (Exception ex)
		{
			logToErrorFile("Error",className+":Exception while uploading ");
		}
	}

}
