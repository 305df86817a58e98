/*
 * Uploads detail lines from one OraWorkloadTest list per method: disk_reads, buffer_gets, cpu_time
 * or elapsed_time. Each method casts egt, adds every string in its list with addLine, then calls
 * uploadResults. A null or empty list returns before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class OraWorkloadTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public OraWorkloadTest_DD(String dumpFilePath)
	{
		super(dumpFilePath);
	}//Constructor Ends...


	/**
	 * Works only when egt is an OraWorkloadTest. A ClassCastException or any other exception is
	 * caught and printed, so nothing is uploaded.
	 */
	public void Top_most_phy_read_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
					String siteName,String info, String msmtHost,String msmtTime, String state,EgTest egt)
	{
		try
		{
			// The list is read straight from the test object's field, so its contents are whatever
			// that test last stored.
			ArrayList ddList = ((OraWorkloadTest)egt).disk_reads;
			if(ddList == null || ddList.size() < 1)
			return;
			for(int i=0;i< ddList.size();i++)
			{
			addLine((String)ddList.get(i));
			}
			// The upload runs only after every line has been added. An exception from addLine
			// skips it.
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
						   info,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{}
		}
		catch(Exception de)
		{
			System.out.println("Exception in OraWorkloadTest_DD:"+de.toString());
			de.printStackTrace();
		}
	}//Top_most_phy_read_dd Ends...


	/**
	 * Same steps as Top_most_phy_read_dd, but over the buffer_gets list.
	 */
	public void Top_most_buff_get_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
					     String siteName,String info, String msmtHost,String msmtTime, String state,
					     EgTest egt)
	{
		try
		{
			ArrayList ddList = ((OraWorkloadTest)egt).buffer_gets;
			if(ddList == null || ddList.size() < 1)
				return;
			for(int i=0;i< ddList.size();i++)
			{
				addLine((String)ddList.get(i));
			}
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception de)
		{
		System.out.println("Exception in OraWorkloadTest_DD:"+de.toString());
		de.printStackTrace();
		}
	}//Top_most_buff_get_dd Ends...

	/**
	 * Same steps as Top_most_phy_read_dd, but over the cpu_time list.
	 */
	public void Top_most_cpu_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
					String siteName,String info, String msmtHost,String msmtTime, String state,EgTest egt)
	{
		try
		{
			ArrayList ddList = ((OraWorkloadTest)egt).cpu_time;
			if(ddList == null || ddList.size() < 1)
			return;
			for(int i=0;i< ddList.size();i++)
			{
			addLine((String)ddList.get(i));
			}
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
						   info,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{}
		}
		catch(Exception de)
		{
			System.out.println("Exception in OraWorkloadTest_DD:"+de.toString());
			de.printStackTrace();
		}
	}//Top_most_cpu_dd Ends...

	/**
	 * Same steps as Top_most_phy_read_dd, but over the elapsed_time list.
	 */
	public void Top_most_elapsed_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
					String siteName,String info, String msmtHost,String msmtTime, String state,EgTest egt)
	{
		try
		{
			ArrayList ddList = ((OraWorkloadTest)egt).elapsed_time;
			if(ddList == null || ddList.size() < 1)
			return;
			for(int i=0;i< ddList.size();i++)
			{
			addLine((String)ddList.get(i));
			}
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
						   info,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{}
		}
		catch(Exception de)
		{
			System.out.println("Exception in OraWorkloadTest_DD:"+de.toString());
			de.printStackTrace();
		}
	}//Top_most_elapsed_dd Ends...

}//class Ends...
