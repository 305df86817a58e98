/*
 * Uploads detailed-diagnosis lines for five measures of a DB2 workload test. Each method reads one
 * prepared list of text lines from the IBMDb2WorkloadTest passed in, adds the lines in list order,
 * and then uploads them with the caller's report parameters. A null or empty list returns without
 * uploading. Any exception is printed and the call returns, so a failure affects only that one
 * measure. The methods keep no state between calls except uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class IBMDb2WorkloadTest_DD extends EgTest_DD
{
	/**
	 * Each method overwrites this with the result of its own upload, so it holds only the result
	 * of the last call made on this instance.
	 */
	boolean uploadStatus = false;

	public IBMDb2WorkloadTest_DD(String engInstallDir)
	{
		super(engInstallDir);
		System.out.println("IBMDb2WorkloadTest_DD started");
	}

	/**
	 * The test argument must be an IBMDb2WorkloadTest, or the cast throws and is caught below.
	 * targetHost is not used.
	 */
	public void Top_most_usr_cpu_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest test)
	{
		try
		{
			// Every element must be a String. A non-String element makes the cast in the loop
			// throw, and control goes to the catch before the upload, so none of this call's lines
			// are sent.
			ArrayList usrCpu =((IBMDb2WorkloadTest)test).usrCpuTime;
			// With no rows there is nothing to report, so the method leaves before uploadResults
			// and sends nothing for this measure.
			if(usrCpu == null || usrCpu.size() < 1)
			{
				return;

			}

			for(int i=0; i < usrCpu.size() ; i++)
			{
				addLine((String)usrCpu.get(i));
			}

			// Runs only after every line has been added, so each upload carries the complete list;
			// targetHost is not passed on.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
			}

			return;
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}

	}
	/**
	 * Works the same way as Top_most_usr_cpu_dd, but takes its lines from sysCpuTime.
	 */
	public void Top_most_sys_cpu_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest test)
	{
		try
		{
			ArrayList sysCpu =((IBMDb2WorkloadTest)test).sysCpuTime;
			if(sysCpu == null || sysCpu.size() < 1)
			{
				return;

			}

			for(int i=0; i < sysCpu.size() ; i++)
			{
				addLine((String)sysCpu.get(i));
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
			}

			return;
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}

	}
	/**
	 * Works the same way as Top_most_usr_cpu_dd, but takes its lines from elapsedTime.
	 */
	public void Top_most_elapsed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest test)
	{
		try
		{
			ArrayList elapsedTime =((IBMDb2WorkloadTest)test).elapsedTime;
			if(elapsedTime == null || elapsedTime.size() < 1)
			{
				return;

			}

			for(int i=0; i < elapsedTime.size() ; i++)
			{
				addLine((String)elapsedTime.get(i));
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
			}

			return;
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Works the same way as Top_most_usr_cpu_dd, but takes its lines from directReads.
	 */
	public void Top_most_phy_read_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest test)
	{
		try
		{
			ArrayList rd =((IBMDb2WorkloadTest)test).directReads;
			if(rd == null || rd.size() < 1)
			{
				return;

			}

			for(int i=0; i < rd.size() ; i++)
			{
				addLine((String)rd.get(i));
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
			}

			return;
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Works the same way as Top_most_usr_cpu_dd, but takes its lines from directWrites.
	 */
	public void Top_most_phy_write_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest test)
	{
		try
		{
			ArrayList wr =((IBMDb2WorkloadTest)test).directWrites;
			if(wr == null || wr.size() < 1)
			{
				return;

			}

			for(int i=0; i < wr.size() ; i++)
			{
				addLine((String)wr.get(i));
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
			}

			return;
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}

}
