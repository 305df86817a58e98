/*
 * Copies one of five string lists held by a Db2DPFWorkloadTest (usrCpuTime, sysCpuTime,
 * elapsedTime, directReads or directWrites) into lines added through the inherited addLine, then
 * sends them with uploadResults. The five public methods share one shape: cast the EgTest, stop
 * when the list is null or empty, add every element in list order, upload, and store the boolean
 * result in uploadStatus. Each upload overwrites uploadStatus, so it reflects only the most recent
 * one. Any exception, including a failed cast or a non-String element, is caught and printed
 * rather than passed to the caller.
 */
package unnamed;

import java.util.ArrayList;

public class Db2DPFWorkloadTest_DD extends EgTest_DD
{
	/**
	 * Result of the last uploadResults call made by any method below. It stays false until an
	 * upload succeeds and is not reset when a method returns early on an empty list.
	 */
	boolean uploadStatus = false;
	public Db2DPFWorkloadTest_DD(String name)
	{
		super(name);
		System.out.println("Db2DPFWorkloadTest_DD started");
	}

	/**
	 * The egTest argument must be a Db2DPFWorkloadTest, or the cast throws and the exception is
	 * only printed. The targetHost argument is not passed to uploadResults.
	 */
	public void Top_most_usr_cpu_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		try
		{
			ArrayList usr_cpu_list = ((Db2DPFWorkloadTest)egTest).usrCpuTime;
			// A null or empty list ends the call before anything is added or uploaded, so
			// uploadStatus keeps its previous value.
			if (usr_cpu_list == null || usr_cpu_list.size() < 1)
				return;
			// Each element is cast to String. A non-String element throws ClassCastException,
			// which the catch below reports, leaving the earlier lines added and nothing uploaded.
			for(int i=0;i<usr_cpu_list.size(); i++)
				this.addLine((String) usr_cpu_list.get(i));
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			System.out.println("Exception in Db2DPFWorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	
	public void Top_most_sys_cpu_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		try
		{
			// Same steps as Top_most_usr_cpu_dd, applied to the sysCpuTime list of the cast test.
			ArrayList sys_cpu_list = ((Db2DPFWorkloadTest)egTest).sysCpuTime;
			if (sys_cpu_list == null || sys_cpu_list.size() < 1)
				return;
			for(int i=0;i<sys_cpu_list.size(); i++)
				this.addLine((String) sys_cpu_list.get(i));
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			System.out.println("Exception in Db2DPFWorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}

	public void Top_most_elapsed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		try
		{
			// Reads the elapsedTime list, whatever the local variable is called.
			ArrayList rows_wrote_list = ((Db2DPFWorkloadTest)egTest).elapsedTime;
			if (rows_wrote_list == null || rows_wrote_list.size() < 1)
				return;
			for(int i=0;i<rows_wrote_list.size(); i++)
				this.addLine((String) rows_wrote_list.get(i));
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			System.out.println("Exception in Db2DPFWorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	
	public void Top_most_phy_read_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		
		try
		{
			ArrayList rows_read_list = ((Db2DPFWorkloadTest)egTest).directReads;
			if (rows_read_list == null || rows_read_list.size() < 1)
				return;
			for(int i=0;i<rows_read_list.size(); i++)
				this.addLine((String) rows_read_list.get(i));
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			System.out.println("Exception in Db2DPFWorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	
	public void Top_most_phy_write_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		
		try
		{
			// Reads directWrites from the cast test; the rest of the method matches
			// Top_most_phy_read_dd step for step.
			ArrayList rows_read_list = ((Db2DPFWorkloadTest)egTest).directWrites;
			if (rows_read_list == null || rows_read_list.size() < 1)
				return;
			for(int i=0;i<rows_read_list.size(); i++)
				this.addLine((String) rows_read_list.get(i));
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			System.out.println("Exception in Db2DPFWorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
}
