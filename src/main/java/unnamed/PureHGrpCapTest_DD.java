/*
 * Adds the stored detail line for one host group to the upload, then uploads it. totalCapacity_dd
 * casts the test object it is passed to PureHGrpCapTest and reads its detail table at call time.
 * The key is info without its leading "+", so "+hg1" reads "hg1"; info without a "+" looks up an
 * empty key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureHGrpCapTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
    Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	PureHGrpCapTest obj = null;

	public PureHGrpCapTest_DD(String machineName)
	{
		super(machineName);
		System.out.println(className + ":calling constructor");
	}

	/**
	*Creates the DD   Lines from the PureHGrpCapTest objects DDHashtable
	*Uploads the DD Lines
	*/
	public void totalCapacity_dd(String methodName, String measureName, String targetHost, 
			 String reportingName, String portNo, String siteName, 
			 String info, String msmtHost, String msmtTime, 
			 String state, EgTest egObj)
	{
		try
		{
			//Get the reference of PureHGrpCapTest Objects DD
			obj = (PureHGrpCapTest)egObj;
			ddHashtable = obj.pureStorageHostGroupDDHashtable;
			System.out.println(className + ":totalCapacity_dd  DD Hashtable " + ddHashtable);

			String ddString = "";
			if(info.startsWith("+") )
				ddString = info.substring(1,(info.length()));

			ArrayList arrayList = (ArrayList)ddHashtable.get(ddString);

			// Returning here skips uploadResults entirely. An exception in this block is only
			// printed, after which the upload below still runs.
			if( arrayList == null || arrayList.size() < 1 )
			{
			   return;
			}

			for(int i=0;i<arrayList.size();i++)
			{
			   // Lists stored by PureHGrpCapTest hold one line each.
			   addLine((String)arrayList.get(i));

			   System.out.println(className+":Add line  in totalCapacity_dd() "+(String)arrayList.get(i));
			}
		}
		catch(Exception e)
		{
		   System.out.println(className+":Exception in totalCapacity_dd():"+e.toString());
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
