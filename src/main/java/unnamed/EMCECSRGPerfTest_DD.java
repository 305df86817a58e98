/*
 * Supplies detail lines for one key of an EMCECSRGPerfTest run, then uploads the result.
 * isInactiveState_dd casts the given test, strips a leading plus from info to form the key, and
 * passes each non-empty string stored under that key in the test's isInactiveStateHashtable to
 * addLine. The upload follows in a separate try, so it runs even when the lookup fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCECSRGPerfTest_DD extends EgTest_DD
{
	/**
	 * Holds the outcome of the latest uploadResults call; it stays unchanged if the upload throws.
	 */
	boolean uploadStatus	= false;
	String className		= this.getClass().getName();
	EMCECSRGPerfTest obj		= null;
	
	public EMCECSRGPerfTest_DD(String appName) 
	{
		super(appName);
	}
	
	public void isInactiveState_dd(String methodName, String measureName, 
			 String targetHost, String reportingName, String portNo, 
			 String siteName, String info, String msmtHost,String msmtTime,
			 String state, EgTest test)
	{
		String context			= " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd" + " ] ";
		String removePlus		= "";
		try
		{
			// A test of another type throws ClassCastException here; it is printed, and the upload
			// still runs.
			obj 				= (EMCECSRGPerfTest)test;
			Hashtable isInactiveStateHashtable= null;
			isInactiveStateHashtable	= obj.isInactiveStateHashtable;
			if (isInactiveStateHashtable == null || isInactiveStateHashtable.isEmpty() || (isInactiveStateHashtable.size() <= 0)) 
			{
				System.out.println(context + ":DD Hashtable  empty or null ");
			}
			else 
			{
				String parrent 			= info;
				// For example, info "+rg1" becomes "rg1". Without a leading plus, removePlus stays
				// empty, and the lookup uses the empty string.
				if (parrent.startsWith("+"))
				{
					removePlus		= parrent.substring(1, parrent.length());
				}
				ArrayList tableDataList= (ArrayList)isInactiveStateHashtable.get(removePlus);
				if (tableDataList == null || tableDataList.isEmpty() || (tableDataList.size() <= 0)) 
				{
					System.out.println(context + ":DD ArrayList empty or null for the info :"+ removePlus);
				}
				else
				{
					
					int listsize	= tableDataList.size();
					String status	= "";
					for (int i = 0; i < listsize; i++) 
					{
						status	= (String)tableDataList.get(i);
						if (status != null && status.length() > 0)
						{
							addLine(status);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(context + ":Exception :" + e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception e)
		{
			// An upload failure is logged without the exception text and is not rethrown.
			logToErrorFile("Error", context + ":Exception while uploading ");
		}
	}
}
