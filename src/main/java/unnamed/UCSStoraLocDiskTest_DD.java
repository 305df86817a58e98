/*
 * Builds one detail-diagnosis row for a storage disk and then uploads the collected rows. The key,
 * minus any leading '+', selects an entry in the linked test's storageDiskDDHash. The first eight
 * fields of that entry are joined with fieldSep and added as a line before uploadResults runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSStoraLocDiskTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public UCSStoraLocDiskTest_DD(String inputsString)
	
	{
		super(inputsString);
	}


	public void Operability_dd(String testLabel,String testType,
		String helpFile,String category, String group,String testName,
		String key, String groups, String periodicity,
		String testDescription,EgTest workTest)
	{
		try
		{
		UCSStoraLocDiskTest thisTest = (UCSStoraLocDiskTest)workTest;

		String uname=key;
		// A leading '+' is dropped so that '+disk1' and 'disk1' find the same entry.
		if(key.startsWith("+"))
		 {
		  uname=key.substring(1,key.length());
		 }

		 Hashtable details  = thisTest.storageDiskDDHash;

		 // This return and the one below leave the method before the upload step, so nothing is
		 // uploaded when no entry matches. An exception anywhere in this block instead falls
		 // through to the upload.
		 if(details == null || details.size() == 0)
				return;

		 ArrayList oneEntry = (ArrayList) details.get(uname);

		 if(oneEntry == null || oneEntry.size() < 8)
				return;

		 	String part = (String) oneEntry.get(0);
		 	String type = (String) oneEntry.get(1);
		 	String rack_Num = (String) oneEntry.get(2);
		 	String slot_Num = (String) oneEntry.get(3);
		 	String mode = (String) oneEntry.get(4);
		 	String state = (String) oneEntry.get(5);
		 	String vendor = (String) oneEntry.get(6);
		 	String model = (String) oneEntry.get(7);


		 	addLine(part + fieldSep + type + fieldSep + rack_Num +fieldSep + slot_Num + fieldSep + mode + fieldSep + state + fieldSep + vendor + fieldSep + model);
		}
		catch(Exception e)
		{
			System.out.println("[UCSStoraLocDiskTest_DD] Exception occured :"+e.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}

		// upload the results
		try
		{
			uploadStatus = uploadResults(testLabel,testType,category, group,testName , key,  groups,  periodicity, testDescription);
			if(uploadStatus)
			{
				return;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
