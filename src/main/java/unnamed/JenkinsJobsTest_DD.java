/*
 * Serves the detail tables that JenkinsJobsTest builds. Each *_dd method casts the given test to
 * JenkinsJobsTest and hands one of its tables (successful, failed, last-build or aborted rows) to
 * setDDMeasures. setDDMeasures looks up the rows of the job named by the row key, writes each row
 * as one fieldSep-joined line through addLine, and then calls uploadResults. The successful,
 * failed and last-build methods call uploadResults once more afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JenkinsJobsTest_DD extends EgTest_DD 
{
	/**
	 * Holds only the latest upload result; nothing here reads it.
	 */
	boolean uploadStatus = false;
	private JenkinsJobsTest jenkinsTest = null;
	/**
	 * Static, so every instance shares it, and each constructor overwrites it.
	 */
	public static String entity = "";

	public JenkinsJobsTest_DD(String ent)
	{
		super(ent);
		entity = ent;
	}
	
	/** Successful Builds dd **/
	@SuppressWarnings("unchecked")
	public void Successful_builds_dd(String task, String section, String node, String lab,
			String time, String tableName, String column, String rowKey, String branch,
			String clientId, EgTest egtest) 
	{
		try
		{
			// A test of another type throws ClassCastException, which is logged, and the upload
			// below still runs.
			jenkinsTest = (JenkinsJobsTest)egtest; 
			setDDMeasures(task, section, node, lab, time, tableName, column, rowKey, branch, clientId, egtest, jenkinsTest.ddForSuccessJobs_ht);
		}
		catch(Exception e)
		{
			this.logToErrorFile("Error" , entity , e.toString());
			e.printStackTrace();
		}
		
		try
		{
			 uploadStatus = uploadResults(task,section,lab,time,tableName,column,rowKey,
					branch,clientId);
		}
		catch(Exception eup)
		{
			eup.printStackTrace();
			this.logToErrorFile("Error" , entity , "Exception while uploading");
		}
	}
	
	/** Failed Builds dd **/
	@SuppressWarnings("unchecked")
	public void Failed_builds_dd(String task, String section, String node, String lab,
			String time, String tableName, String column, String rowKey, String branch,
			String clientId, EgTest egtest) 
	{
		try
		{
			jenkinsTest = (JenkinsJobsTest)egtest; 
			setDDMeasures(task, section, node, lab, time, tableName, column, rowKey, branch, clientId, egtest, jenkinsTest.ddForFailedJobs_ht);
		}
		catch(Exception e)
		{
			this.logToErrorFile("Error" , entity , e.toString());
			e.printStackTrace();
		}
		
		try
		{
			 uploadStatus = uploadResults(task,section,lab,time,tableName,column,rowKey,
					branch,clientId);
		}
		catch(Exception eup)
		{
			eup.printStackTrace();
			this.logToErrorFile("Error" , entity , "Exception while uploading");
		}
	}

	/** Current Builds Status dd **/
	@SuppressWarnings("unchecked")
	public void Last_build_status_dd(String task, String section, String node, String lab,
			String time, String tableName, String column, String rowKey, String branch,
			String clientId, EgTest egtest) 
	{
		try
		{
			jenkinsTest = (JenkinsJobsTest)egtest; 
			// A job has rows here only in runs where its last-build duration changed, it was new,
			// or it was the first run.
			setDDMeasures(task, section, node, lab, time, tableName, column, rowKey, branch, clientId, egtest, jenkinsTest.ddLastBuild_ht);
		}
		catch(Exception e)
		{
			this.logToErrorFile("Error" , entity , e.toString());
			e.printStackTrace();
		}
		
		try
		{
			 uploadStatus = uploadResults(task,section,lab,time,tableName,column,rowKey,
					branch,clientId);
		}
		catch(Exception eup)
		{
			eup.printStackTrace();
			this.logToErrorFile("Error" , entity , "Exception while uploading");
		}
	}
	
	/** Aborted Builds dd **/
	@SuppressWarnings("unchecked")
	public void Aborted_builds_dd(String task, String section, String node, String lab,
			String time, String tableName, String column, String rowKey, String branch,
			String clientId, EgTest egtest) 
	{
		try
		{
			jenkinsTest = (JenkinsJobsTest)egtest; 
			// This method has no upload of its own and relies on the one inside setDDMeasures.
			setDDMeasures(task, section, node, lab, time, tableName, column, rowKey, branch, clientId, egtest, jenkinsTest.ddForAbortedJobRows_ht);
		}
		catch(Exception e)
		{
			this.logToErrorFile("Error" , entity , e.toString());
			e.printStackTrace();
		}
	}
	
	/** Common DD function dd **/
	public void setDDMeasures(String task, String section, String node, String lab,
			String time, String tableName, String column, String rowKey, String branch,
			String clientId, EgTest egtest, Hashtable ddTable)
	{
		try
		{
			String jobRowKey = "";
			
			// Example: "+jobA" gives "jobA"; a key without "+" leaves jobRowKey empty, so the
			// lookup below finds only a row stored under "".
			if (rowKey.startsWith("+"))
			{
				jobRowKey = rowKey.substring(1, rowKey.length());
			}
			
			// This return also skips the upload at the end of this method.
			if (ddTable == null || ddTable.size() == 0)
				return;
			
			ArrayList ddRowAl  = (ArrayList)ddTable.get(jobRowKey);
			
			if (ddRowAl != null)
			{
				for (int i = 0; i < ddRowAl.size(); i++)
				{
					ArrayList row = (ArrayList)ddRowAl.get(i);
					int dataLen = row.size();
					
					// Rows need seven fields: name, class, result, duration, estimated duration,
					// time and description.
					if (row != null && dataLen >= 7)
					{
						String jobName = (String)row.get(0);
						String buildClass = (String)row.get(1);
						String result = (String)row.get(2);
						String duration = (String)row.get(3);
						String estimatedDuration = (String)row.get(4);
						String timeStamp = (String)row.get(5);
						String description = (String)row.get(6);
						
						String str = jobName + fieldSep + buildClass + fieldSep + result + fieldSep + duration + fieldSep + estimatedDuration + fieldSep + timeStamp + fieldSep + description;
			
						addLine(str);	
					}
				}
			}
		}
		catch(Exception e)
		{
			this.logToErrorFile("Error" , entity , e.toString());
			e.printStackTrace();
		}
		
		try
		{
			 uploadStatus = uploadResults(task,section,lab,time,tableName,column,rowKey,
					branch,clientId);
		}
		catch(Exception eup)
		{
			eup.printStackTrace();
			this.logToErrorFile("Error" , entity , "Exception while uploading");
		}
	}
}
