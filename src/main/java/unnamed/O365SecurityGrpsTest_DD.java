/*
 * Supplies the detail rows behind four of the security-group measures. Each public method casts
 * the given test to O365SecurityGrpsTest and reads one list that its computeMeasures filled:
 * empty, newly created, orphaned or soft-deleted groups. It adds every entry as a line, then
 * uploads the lines with the caller's measurement details. Rows appear only after a
 * computeMeasures run, and only that run's rows, since the test clears its lists at the start of
 * each run.
 */
package unnamed;

import java.util.ArrayList;

public class O365SecurityGrpsTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the most recent upload from any of the four methods.
	 */
	boolean uploadStatus = false;
	
	public O365SecurityGrpsTest_DD(String entity)
	{
		super(entity);
	}
	
	/**
	 * Adds the test's empty-group entries in list order. An empty list returns before
	 * uploadResults, so nothing is uploaded for this measure. If the cast or a line fails, the
	 * error is logged with its stack trace and the upload still runs with whatever lines were
	 * added.
	 */
	public void Empty_groups_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{	
			
		try
		{ 
			
			ArrayList dd;
			O365SecurityGrpsTest sp = (O365SecurityGrpsTest)test;
			dd = sp.emptylist;
			if(dd==null || dd.size()==0)
				return;
			if(dd!=null && dd.size()>0)
			{
				for(int k = 0;dd.size()>k;k++)
				{
					String http = (String) dd.get(k) ;
					addLine (http) ;
				}
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",error);
		}
		try
		{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}
		catch(Exception e)
		{				
			logToErrorFile("Error","Error Occured in (Security Groups Test) Empty groups dd");
		}
		
	}
	
	/**
	 * Same flow as the empty-groups method, using the list of newly created groups.
	 */
	public void Newly_created_groups_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
			
		try
		{
			ArrayList dd;
			O365SecurityGrpsTest sp = (O365SecurityGrpsTest)test;
			dd = sp.createdlist;
			if(dd==null || dd.size()==0)
				return;
			if(dd!=null && dd.size()>0)
			{
				for(int k = 0;dd.size()>k;k++)
				{
					String http = (String) dd.get(k) ;
					addLine (http) ;
				}
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",error);
		}
		try
		{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}
		catch(Exception e)
		{	
			logToErrorFile("Error","Error Occured in (Security Groups Test) Newly created groups dd");
		}
		
	}

	/**
	 * Same flow, using the orphaned-groups list.
	 */
	public void Orphaned_groups_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		try
		{
			ArrayList dd;
			O365SecurityGrpsTest sp = (O365SecurityGrpsTest)test;
			dd = sp.orphanlist;
			if(dd==null || dd.size()==0)
				return;
			if(dd!=null && dd.size()>0)
			{
				for(int k = 0;dd.size()>k;k++)
				{
					String http = (String) dd.get(k) ;
					addLine (http) ;
				}
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",error);
		}
		try
		{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}
		catch(Exception e)
		{				
			logToErrorFile("Error","Error Occured in (Security Groups Test) Orphaned groups dd");
		}
	}
	
	/**
	 * Same flow, using the soft-deleted-groups list.
	 */
	public void Soft_deleted_groups_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
			
		try
		{ 
			
			ArrayList dd;
			O365SecurityGrpsTest sp = (O365SecurityGrpsTest)test;
			dd = sp.deletedlist;
			if(dd==null || dd.size()==0)
				return;
			if(dd!=null && dd.size()>0)
			{
				for(int k = 0;dd.size()>k;k++)
				{
					String http = (String) dd.get(k) ;
					addLine (http) ;
				}
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",error);
		}
		try
		{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}
		catch(Exception e)
		{	
			logToErrorFile("Error","Error Occured in Security Groups Test) Soft deleted groups dd");
		}
	}
	
}
