/*
 * Sums three columns of the ScheduleList lines gathered by collectMetrics into backup, restore and
 * admin measures. Each contributing value is also kept, with its two-token timestamp, in ddHash
 * for the detailed diagnosis class to read. ddHash is replaced on each run that finds a result
 * hash, so a reader sees only that run's lines. A run with no result hash returns before the
 * replacement and leaves the previous contents. The field separator is loaded once and shared by
 * all instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Commvault Job Schedule Test
 * 
 */
public class CmvltScheduleTest extends CommvaultBase
{
	private boolean isFirst = true;
	public Hashtable ddHash = new Hashtable();
	/**
	 * Filled lazily in the constructor from EgTesterInfo, and checked again inside the lock on
	 * sync0 before it is loaded.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Constructor 
	 * @param targetParamStr test arguments
	 */
	public CmvltScheduleTest(String[] targetParamStr)
	{
		super(targetParamStr);
		isNewDynamicInfoTest = true;
		setMeasureCount(3);
	
		if (fieldSep.length() == 0) 
		{
			synchronized (sync0) 
			{
				if (fieldSep.length() == 0) 
				{
					EgTesterInfo tti = new EgTesterInfo("agent");
					fieldSep = tti.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Collects the job schedule output, sums the backup, restore and admin jobs
	 * and keeps the per-line values for the detailed diagnosis
	 */
	public void computeMeasures(Hashtable p)
	{
		try
		{
			collectMetrics();
			Hashtable totalHash = (Hashtable)this.totalHash.get(reportingName);

			if(totalHash==null || totalHash.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Info","[CmvltScheduleTest] No Data available for Job Schedule" , targetHost);
					isFirst = false;
				}
				return;
			}

			ArrayList jobsList = (ArrayList)totalHash.get("ScheduleList");
			ddHash = new Hashtable();
			ArrayList Backup_jobs = new ArrayList();
			ArrayList Restore_jobs = new ArrayList();
			ArrayList Admin_jobs = new ArrayList();

			if(jobsList!=null && jobsList.size()>0)
			{
				String thisLine = "";
				double backup_value = 0;
				double restore_value = 0;
				double admin_value = 0;

				// The first two lines are skipped. Each line is split on single spaces: tokens 1
				// and 2 form the timestamp, and tokens 3, 4 and 5 are the backup, restore and
				// admin values; further tokens are ignored.
				for(int i=2; i < jobsList.size(); i++)
				{
					 thisLine = (String)jobsList.get(i);

					if(thisLine!=null && thisLine!="" && thisLine.trim().length()>0)
					{
						StringTokenizer lineTokens = new StringTokenizer(thisLine," ");
						int j = 1;
						String tokenValue1 = "";
						String tokenValue2 = "";
						String tokenValue3 = "";
						String tokenValue4 = "";
						String tokenValue5 = "";
						while(lineTokens.hasMoreTokens())
						{
							String tokenValue = lineTokens.nextToken();

							if(j==1)
								tokenValue1 = tokenValue;

							if(j==2)
								tokenValue2 = tokenValue;

							String timeStamp = tokenValue1 + " " + tokenValue2;

							if(j==3)
							{
								tokenValue3 = tokenValue;
								backup_value += getDoubleVal(tokenValue3);
								// For "T1 T2 4 1 0", backup_value grows by 4 and the entry is "T1
								// T2", then fieldSep, then "4". A line with fewer than three
								// tokens adds nothing.
								Backup_jobs.add(timeStamp + fieldSep + tokenValue3);
							}

							if(j==4)
							{
								tokenValue4 = tokenValue;
								restore_value += getDoubleVal(tokenValue4);
								Restore_jobs.add(timeStamp + fieldSep + tokenValue4);
							}

							if(j==5)
							{
								tokenValue5 = tokenValue;
								admin_value += getDoubleVal(tokenValue5);
								Admin_jobs.add(timeStamp + fieldSep + tokenValue5);
							}

							j++;
						}
					}
				}

				// A category goes into ddHash only when it has entries, so the detailed diagnosis
				// methods get null for an empty one.
				if(Backup_jobs.size()>0)
					ddHash.put("BackupJobs",Backup_jobs);

				if(Restore_jobs.size()>0)
					ddHash.put("RestoreJobs",Restore_jobs);

				if(Admin_jobs.size()>0)
					ddHash.put("AdminJobs",Admin_jobs);


				// Measures are reported only when the list has lines; otherwise nothing is
				// reported or logged.
				ArrayList measuresList = new ArrayList();
				measuresList.add(new Double(backup_value));
				measuresList.add(new Double(restore_value));
				measuresList.add(new Double(admin_value));
				System.out.println("["+entity+"] " +"MeasureList :"+measuresList);
				addNewMeasure(measuresList);
			}
		}
		catch(Exception e)
		{			
			logToErrorFile("Exception","[CmvltScheduleTest] Exception occured in computeMeasuers for " , targetHost);
		}
	}

	/**
	 * Returns 0 for null, blank or non-numeric input and logs a parse failure, so a bad token adds
	 * nothing to a sum.
	 */
	private double getDoubleVal(String input)
	{
		double val = 0;
		try
		{
			if(input!=null && input.trim().length()>0)
				val = Double.parseDouble(input);
			else
				val = 0;
		}
		catch(Exception e)
		{
			logToErrorFile("Exception","[CmvltScheduleTest] Exception occured in getDoubleVal() for " , targetHost);
		}
		return val;
	}
	public static void main(String[] args)
	{
		CmvltScheduleTest s = new CmvltScheduleTest(args);
		s.computeMeasures(new Hashtable());
	}

}
