/*
 * Writes the detail lines behind the two partition counts of PartitionInfoTest. Each method casts
 * the test to PartitionInfoTest, reads one of its two lists, adds one line per entry and then
 * sends the collected lines with uploadResults. The two methods differ only in which list they
 * read.
 */
package unnamed;

import java.util.ArrayList;

public class PartitionInfoTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

	public PartitionInfoTest_DD(String patchDir)
	{
			super(patchDir);
	}

	public void Num_shared_proc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime, String state, EgTest test)
	{

		ArrayList aList2 = null;
		String value = null;
		try
		{
			PartitionInfoTest pTest = (PartitionInfoTest) test;
			aList2 = pTest.sharedProc_DD;
			// An empty list returns before the upload step, so nothing is uploaded. An exception
			// in the loop, such as a failed cast, is only printed, and the upload still runs with
			// whatever lines were added.
			if(aList2 == null || aList2.size() == 0)
				return;

			int listSize = aList2.size();
			for(int j=0;j<listSize;j++)
			{
				ArrayList qList = (ArrayList)aList2.get(j);
				if(qList == null)
					continue;

				if(qList.size() < 2)
					continue;

				String partitionName = (String)qList.get(0);
				String partitionType = (String)qList.get(1);

				// Each entry becomes one line of name and type joined by fieldSep, for example
				// "LP1" + fieldSep + "AIX".
				value = partitionName + fieldSep + partitionType;
				addLine(value);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		try
		{
			// uploadStatus is stored in a field. Whether it is true or false, the method ends
			// here, and an exception from the upload is only logged.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);

			if(uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}

	/**
	 * Same flow as Num_shared_proc_dd but over dedicated_DD, including the early return that skips
	 * the upload when the list is empty.
	 */
	public void Num_ded_proc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test)
	{

		ArrayList aList3 = null;
		String value = null;
		try
		{
			PartitionInfoTest pTest = (PartitionInfoTest) test;
			aList3 = pTest.dedicated_DD;
			if(aList3 == null || aList3.size() == 0)
				return;

			int listSize = aList3.size();
			for(int j=0;j<listSize;j++)
			{
				ArrayList qList = (ArrayList)aList3.get(j);
				if(qList == null)
					continue;

				if(qList.size() < 2)
					continue;

				String partitionName = (String)qList.get(0);
				String partitionType = (String)qList.get(1);

				value = partitionName + fieldSep + partitionType;
				addLine(value);

			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);

			if(uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
}
