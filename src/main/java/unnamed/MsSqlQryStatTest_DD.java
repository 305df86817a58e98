/*
 * Supplies detail lines for five query-statistics measures. Each handler reads one list of
 * prepared lines from the MsSqlQryStatTest it is given, adds them through addLine, then uploads
 * them with the measure's metadata. The count field is shared by all five handlers and is not
 * reset here, so together they add at most five lines per object. Once count reaches five, later
 * handlers upload without adding lines. A null or empty list returns before any upload, and
 * exceptions are printed and swallowed.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlQryStatTest_DD extends EgTest_DD {
	 public MsSqlQryStatTest_DD(String key) {
		super(key);
	}
	/**
	 * Result of the most recent upload; no code in this class reads it.
	 */
	boolean uploadStatus=false;
	/**
	 * Running total of lines added across all handlers. If a first call adds 3 lines, the next
	 * handler can add at most 2.
	 */
	int count=0;
	 public void Avg_logical_reads_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName, String
					 info, String msmtHost, String msmtTime, String state, EgTest egTest)
	 {
		try
		{
			
			// If egTest is not an MsSqlQryStatTest, the cast fails and the catch below handles it.
			ArrayList list=((MsSqlQryStatTest)egTest).logicalReads;
			if(list==null || list.size()<1){return;}
						
			for(int k=0;k<list.size() && count<5;k++)
		 	{
				String line=(String)list.get(k);
				addLine(line);
				count++;
			}
			
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			System.out.println("Exception in MsSqlQryStatTest_DD.Avg_Mem_Usage_dd():"+e.toString());
			e.printStackTrace();
		}
	}

	 /**
	  * Same steps as the previous handler, using physicalReads.
	  */
	 public void Avg_physical_reads_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName, String
					 info, String msmtHost, String msmtTime, String state, EgTest egTest)
	 {
		try
		{
			
			ArrayList list=((MsSqlQryStatTest)egTest).physicalReads;
			if(list==null || list.size()<1){return;}
						
			for(int k=0;k<list.size() && count<5;k++)
		 	{
				String line=(String)list.get(k);
				addLine(line);
				count++;
			}
			
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			System.out.println("Exception in MsSqlQryStatTest_DD.Avg_Mem_Usage_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	 /**
	  * Same steps, using logicalWrites.
	  */
	 public void Avg_logical_writes_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName, String
					 info, String msmtHost, String msmtTime, String state, EgTest egTest)
	 {
		try
		{
			
			ArrayList list=((MsSqlQryStatTest)egTest).logicalWrites;
			if(list==null || list.size()<1){return;}
						
			for(int k=0;k<list.size() && count<5;k++)
		 	{
				String line=(String)list.get(k);
				addLine(line);
				count++;
			}
			
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			System.out.println("Exception in MsSqlQryStatTest_DD.Avg_Mem_Usage_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	 /**
	  * Same steps, using workerTime.
	  */
	 public void Cpu_time_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName, String
					 info, String msmtHost, String msmtTime, String state, EgTest egTest)
	 {
		try
		{
			
			ArrayList list=((MsSqlQryStatTest)egTest).workerTime;
			if(list==null || list.size()<1){return;}
						
			for(int k=0;k<list.size() && count<5;k++)
		 	{
				String line=(String)list.get(k);
				addLine(line);
				count++;
			}
			
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			System.out.println("Exception in MsSqlQryStatTest_DD.Avg_Mem_Usage_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	 /**
	  * Same steps, using elapsedTime.
	  */
	 public void Max_elapsed_time_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName, String
					 info, String msmtHost, String msmtTime, String state, EgTest egTest)
	 {
		try
		{
			
			ArrayList list=((MsSqlQryStatTest)egTest).elapsedTime;
			if(list==null || list.size()<1){return;}
						
			for(int k=0;k<list.size() && count<5;k++)
		 	{
				String line=(String)list.get(k);
				addLine(line);
				count++;
			}
			
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			System.out.println("Exception in MsSqlQryStatTest_DD.Avg_Mem_Usage_dd():"+e.toString());
			e.printStackTrace();
		}
	}
}
