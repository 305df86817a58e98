/*
 * Uploads the detailed-diagnosis rows that O365DycDistbGrpTest collected in its last run, one
 * method per detail list: changed, created, soft-deleted, empty and orphaned groups. Each method
 * casts sTest to that test and adds every string in its list through addLine. It then calls
 * uploadResults with the incoming identifiers and keeps the outcome in uploadStatus. A null or
 * empty list returns before anything is uploaded. An exception while adding rows is logged and the
 * upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class O365DycDistbGrpTest_DD extends EgTest_DD {
	/**
	 * Outcome of the latest uploadResults call from any of the five methods.
	 */
	boolean uploadStatus= false;
	public O365DycDistbGrpTest_DD(String name) {
		super(name);
	}
	
	
	/**
	 * Sends changedutcdd, filled from the script's dycdsbgrp_changedutc## lines, in the order the
	 * script printed them.
	 */
	public void Modified_groups_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
			ArrayList arrdd=null;
			// A different test type throws ClassCastException here; it is logged and the upload
			// below runs with no rows.
			O365DycDistbGrpTest postTest = (O365DycDistbGrpTest)sTest;
			arrdd=postTest.changedutcdd;
			// Returning inside the try skips the upload as well, so an empty list sends nothing
			// for this measure.
			if(arrdd == null || arrdd.size() == 0 || arrdd.isEmpty())
				return;
			for(int i=0; arrdd.size()>i; i++)
			{
				String ddStr =(String)arrdd.get(i);
				// Rows are added as stored, with no check for empty text.
				addLine(ddStr);
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", error);			
		}
		/** Upload the data */
		try
		{
			// Runs after the rows are added, and also after a logged failure in the block above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365DycDistbGrpTest_DD");
		}
	}
	
	
	/**
	 * Same steps for createdutcdd, filled from dycdsbgrp_createdutc## lines.
	 */
	public void Newly_created_groups_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
			ArrayList arrdd=null;
			O365DycDistbGrpTest postTest = (O365DycDistbGrpTest)sTest;
			arrdd=postTest.createdutcdd;
			// An empty list ends the method here, before any upload.
			if(arrdd == null || arrdd.size() == 0 || arrdd.isEmpty())
				return;
			for(int i=0; arrdd.size()>i; i++)
			{
				String ddStr =(String)arrdd.get(i);
				addLine(ddStr);
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", error);			
		}
		/** Upload the data */
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365DycDistbGrpTest_DD");
		}
	}
	
	
	/**
	 * Same steps for softdeletdd, filled from dycdsbgrp_softdeleted## lines.
	 */
	public void Soft_deleted_groups_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
			ArrayList arrdd=null;
			O365DycDistbGrpTest postTest = (O365DycDistbGrpTest)sTest;
			arrdd=postTest.softdeletdd;
			// An empty list ends the method here, before any upload.
			if(arrdd == null || arrdd.size() == 0 || arrdd.isEmpty())
				return;
			for(int i=0; arrdd.size()>i; i++)
			{
				String ddStr =(String)arrdd.get(i);
				addLine(ddStr);
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", error);			
		}
		/** Upload the data */
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365DycDistbGrpTest_DD");
		}
	}
	
	
	/**
	 * Same steps for emptygrpsdd, filled from dycdsbgrp_emptygrps## lines.
	 */
	public void Empty_groups_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
			ArrayList arrdd=null;
			O365DycDistbGrpTest postTest = (O365DycDistbGrpTest)sTest;
			arrdd=postTest.emptygrpsdd;
			if(arrdd == null || arrdd.size() == 0 || arrdd.isEmpty())
				return;
			for(int i=0; arrdd.size()>i; i++)
			{
				String ddStr =(String)arrdd.get(i);
				addLine(ddStr);
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", error);			
		}
		/** Upload the data */
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365DycDistbGrpTest_DD");
		}
	}
	
	
	/**
	 * Same steps for orpndgrpsdd, filled from dycdsbgrp_orphnedgrps## lines.
	 */
	public void Orphaned_groups_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
			ArrayList arrdd=null;
			O365DycDistbGrpTest postTest = (O365DycDistbGrpTest)sTest;
			arrdd=postTest.orpndgrpsdd;
			if(arrdd == null || arrdd.size() == 0 || arrdd.isEmpty())
				return;
			for(int i=0; arrdd.size()>i; i++)
			{
				String ddStr =(String)arrdd.get(i);
				addLine(ddStr);
			}
		}
		catch(Exception e)
		{
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", error);			
		}
		/** Upload the data */
		try
		{
			// As in the other methods, the upload runs whether or not adding rows failed.
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365DycDistbGrpTest_DD");
		}
	}
}
