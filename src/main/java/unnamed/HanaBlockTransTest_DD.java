/*
 * Writes the detail lines that HanaBlockTransTest stored for one lock mode and then uploads them.
 * The info value, minus its leading "+", selects which group of lines is written.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaBlockTransTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	Hashtable hanaBlockedTransDDHashtable = null;
	
	public HanaBlockTransTest_DD(String type)
	{
		super(type);
		System.out.println("HanaBlockTransTest_DD constructor");
	}
 
	/**
	 * If the lookup throws, the error is printed and the upload below is still attempted. If the
	 * lock mode has no stored lines, the method returns before any upload.
	 */
	public void blockedTransCount_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) 
	{
		try 
		{
			hanaBlockedTransDDHashtable = ((HanaBlockTransTest)test).hanaBlockedTransDDHashtable;
			String hashKey = "";
			// The info must start with "+" to be stripped. Otherwise hashKey stays empty and no
			// lines are found.
			if(info.startsWith("+"))
			{
				hashKey = info.substring(1, info.length());
			}
			ArrayList dummyArray = (ArrayList)hanaBlockedTransDDHashtable.get(hashKey);
			if((dummyArray == null) || (dummyArray.size() < 1))
			{
				return;
			}
			for (int i = 0; i < dummyArray.size(); i++) 
			{
				addLine(((String) dummyArray.get(i)));
			}
		}
		catch (Exception e) 
		{
			System.out.println("Exception in HanaBlockTransTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}
		
		try
		{
			// Runs after the lines are added with addLine, so the upload includes every line for
			// this lock mode. A failure is logged, not thrown.
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading HanaBlockTransTest_DD");
		}
	}
        
}
