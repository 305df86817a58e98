/*
 * Feeds the detailed diagnosis for the three schedule measures. Each method takes the
 * CmvltScheduleTest passed as p, adds one category's lines from its ddHash through addLine, then
 * calls uploadResults with the given measurement details. The lines are the timestamp, separator
 * and value entries built by CmvltScheduleTest.computeMeasures, so these methods show what that
 * method stored on its latest run. The three methods differ only in the ddHash key they read:
 * BackupJobs, RestoreJobs or AdminJobs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CmvltScheduleTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the p argument at the start of each method.
	 */
	private CmvltScheduleTest obj = null;

	public CmvltScheduleTest_DD (String inifilename)
	{
		super(inifilename);
	}

	public void Backup_jobs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest p)
	{
		try
		{
			// A p that is not a CmvltScheduleTest throws here. The catch below logs it, and the
			// upload still runs.
			obj = ( (CmvltScheduleTest)p);
			
			Hashtable DDHash = obj.ddHash;

			Enumeration e = DDHash.keys();
			// The body ignores the key, so the backup lines are added once when the hash
			// holds any key, however many keys are present.
			if (e.hasMoreElements())
			{
				String key = (String) e.nextElement();

				ArrayList Backup_jobs = (ArrayList)DDHash.get("BackupJobs");
				// A null list means the last computeMeasures run found no backup entries, so
				// nothing is added.
				if(Backup_jobs!=null && Backup_jobs.size()>0)
				{
					int length = Backup_jobs.size();
					for(int i=0; i < length; i++)
					{
						String line = (String)Backup_jobs.get(i);
						addLine(line);
					}
				}
			}
		}
		catch(Exception err)
		{
			logToErrorFile("Error","CmvltScheduleTest_DD" + err.toString());
			System.out.println("[CmvltScheduleTest_DD] index Exception:" + err.toString());
			err.printStackTrace();
		}
		
		// Runs even when no lines were added or the block above failed, so every call attempts an
		// upload.
		try
		{
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			System.out.println("CmvltScheduleTest_DD uploadStatus:" + uploadStatus);
			if(uploadStatus!=true)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}


	public void Restore_jobs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest p)
	{
		try
		{
			obj = ( (CmvltScheduleTest)p);
			
			Hashtable DDHash = obj.ddHash;

			Enumeration e = DDHash.keys();
			// Lines are added once overall, not once per key in the hash.
			if (e.hasMoreElements())
			{
				String key = (String) e.nextElement();

				// RestoreJobs is absent when no schedule line had a fourth token.
				ArrayList Restore_jobs = (ArrayList)DDHash.get("RestoreJobs");
				if(Restore_jobs!=null && Restore_jobs.size()>0)
				{
					int length = Restore_jobs.size();
					for(int i=0; i < length; i++)
					{
						String line = (String)Restore_jobs.get(i);
						addLine(line);
					}
				}
			}
		}
		catch(Exception err)
		{
			logToErrorFile("Error","CmvltScheduleTest_DD" + err.toString());
			System.out.println("[CmvltScheduleTest_DD] index Exception:" + err.toString());
			err.printStackTrace();
		}

		
		try
		{
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			System.out.println("CmvltScheduleTest_DD uploadStatus:" + uploadStatus);
			if(uploadStatus!=true)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}


	public void Admin_jobs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest p)
	{
		try
		{
			obj = ( (CmvltScheduleTest)p);
			
			Hashtable DDHash =  obj.ddHash;

			Enumeration e = DDHash.keys();
			// Lines are added once overall, not once per key in the hash.
			if (e.hasMoreElements())
			{
				String key = (String) e.nextElement();

				// AdminJobs is absent when no schedule line had a fifth token.
				ArrayList Admin_jobs = (ArrayList)DDHash.get("AdminJobs");
				if(Admin_jobs!=null && Admin_jobs.size()>0)
				{
					int length = Admin_jobs.size();
					for(int i=0; i < length; i++)
					{
						String line = (String)Admin_jobs.get(i);
						addLine(line);
					}
				}
			}
		}
		catch(Exception err)
		{
			logToErrorFile("Error","CmvltScheduleTest_DD" + err.toString());
			System.out.println("[CmvltScheduleTest_DD] index Exception:" + err.toString());
			err.printStackTrace();
		}

		try
		{
			// As in the other two methods, the upload is attempted whether or not any admin line
			// was added.
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			System.out.println("CmvltScheduleTest_DD uploadStatus:" + uploadStatus);
			if(uploadStatus!=true)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
}
