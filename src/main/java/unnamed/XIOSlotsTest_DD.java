/*
 * Writes the stored detail lines for one slot and uploads them with the run's parameters. It reads
 * the table that XIOSlotsTest fills, so it has nothing to show unless the test ran first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOSlotsTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public XIOSlotsTest_DD(String test_dir)
	{
		super(test_dir);
		System.out.println(className + " constructor");
	}
	
	public void slotState_dd(
							 //General DD parameters
							 String run, 
							 String tesRun, 
							 String ddFile, 
							 String testName, 
							 String testPhase, 
							 String parent, 
							 //Constructor DD parameters
							 String key,
							 //DD parameters as per number defined in Constructor
							 String htSlots,
							 String dControllerData, 
							 String duplicateRuleName, 
							 //The rule object 
							 EgTest testObj)
	{
		try
		{
			// The cast fails with an exception if testObj is not an XIOSlotsTest; the exception is
			// caught and the upload is still tried.
			ddHashtable = ((XIOSlotsTest) testObj).xioSlotsDDHashtable;
			String key1 = "";
			// Table keys have no leading "+", so "+X1/3" is looked up as "X1/3"; a key without "+"
			// becomes "" and finds nothing.
			if (key.startsWith("+"))
				key1 = key.substring(1,key.length());
		
			ArrayList detailsArrayList = (ArrayList) ddHashtable.get(key1);
			if (detailsArrayList == null || detailsArrayList.size() < 1)
				return;
			for (int x = 0; x < detailsArrayList.size(); x++)
				addLine((String) detailsArrayList.get(x));
		}

		catch (Exception ex){
			System.out.println("Exception in "+testName+":"+getClass().getName()+".slotState_dd():"+ex.toString());		
			ex.printStackTrace();
		}
		// Runs even when no lines were added, so the upload happens for every call.
		try
		{
			uploadStatus = uploadResults(
					//General DD parameters
					run, 
		 			tesRun, 
		 			testName, 
		 			testPhase, 
		 			parent, 
		 			//Constructor DD parameters
		 			key,
		 			//DD parameters as per number defined in Constructor
		 			htSlots,
		 			dControllerData, 
		 			duplicateRuleName);
			if (uploadStatus==true)
			{
				return;
			}
			return;
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading "+testName+":"+getClass().getName());		
			return ;
		}
	}
}
