package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail handler for the blocked transaction test. It uploads the lines stored under one lock
 * mode.
 */
public class HanaBlockTransTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	Hashtable hanaBlockedTransDDHashtable = null;
	
	public HanaBlockTransTest_DD(String type)
	{
		super(type);
		System.out.println("HanaBlockTransTest_DD constructor");
	}
 
	public void blockedTransCount_dd(String entity,String logFileName, String testType, String lastUploadTime, String logFlag, String debugFlag, String key, String reportingName, String logDest, String info, EgTest test) 
	{
		try 
		{
			// Throws ClassCastException if the test is not a HanaBlockTransTest. The catch below
			// logs it, and the upload still runs.
			hanaBlockedTransDDHashtable = ((HanaBlockTransTest)test).hanaBlockedTransDDHashtable;
			String hashKey = "";
			// The key must start with "+" to be stripped. Otherwise hashKey stays empty and no
			// lines are found.
			if(key.startsWith("+"))
			{
				hashKey = key.substring(1, key.length());
			}
			ArrayList dummyArray = (ArrayList)hanaBlockedTransDDHashtable.get(hashKey);
			// Returning here skips the upload entirely when the mode has no lines.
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
			uploadStatus = uploadResults(entity,logFileName, lastUploadTime, logFlag, debugFlag, key, reportingName, logDest, info);
			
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
