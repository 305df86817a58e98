/*
 * Turns the two NIC bandwidth top-N lists held by an OraZFSNICStTest object into detail reports,
 * one method per list. Both methods follow the same path: cast the given test to OraZFSNICStTest,
 * read one public list, add each non-empty string with addLine, and then call uploadResults. The
 * test reference is kept in the shared obj field, and each call overwrites it. A failure in the
 * read stage is printed to the console and does not stop the upload. An upload failure is written
 * to the error file with the per-call message prefix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNICStTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	
	//OraZFSNICStTest_DD Constructor
	public OraZFSNICStTest_DD(String component)
	{
		super(component);
	}
	
	Hashtable ddHashtable=null;
	
	String className = this.getClass().getName();
	
	/**
	 * Reassigned on every call, so it only holds the test from the most recent call.
	 */
	OraZFSNICStTest obj = null;
	
	/**
	 * Reports the per-device utilization lines, read from zfsUtilByNICDeviceMaxDDArrayList.
	 */
	public void utilByNICDeviceMax_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName,  String info, String msmtHost,  String msmtTime, String state, EgTest Test )
	{
		String logMessage=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
			
		try
		{
			
			/**
			 * Get the dynamic data
			 */
			obj = (OraZFSNICStTest) Test;
			ArrayList zfsUtilByNICDeviceMaxDDArrayList = obj.zfsUtilByNICDeviceMaxDDArrayList;
			// An empty or missing list only logs a console message; the upload below still runs.
			if (zfsUtilByNICDeviceMaxDDArrayList != null && !zfsUtilByNICDeviceMaxDDArrayList.isEmpty() && zfsUtilByNICDeviceMaxDDArrayList.size() > 0) 
			{
				int size = zfsUtilByNICDeviceMaxDDArrayList.size();
					for (int i = 0; i < size; i++) 
					{
						String line = (String) zfsUtilByNICDeviceMaxDDArrayList.get(i);
						// Null or zero-length entries are skipped rather than sent as blank detail
						// lines.
						if(line != null && line.length() > 0)
						{
							addLine(line);
						}
					}
			}
			else
			{
				System.out.println(logMessage+":DD ArrayList empty or null ");
			}
			
		}
		catch(Exception e)
		{
			System.out.println(logMessage+":Exception :"+e.toString());
			
	     	e.printStackTrace();
			
			
		}
		// Runs even when the read stage threw, so each call makes one upload attempt.
		try
		{

			/**
			 * Upload the results
			 */
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", logMessage+":Exception while uploading ");
		}
	}
	
	
	/**
	 * Same steps as utilByNICDeviceMax_dd, but it reads the per-direction list,
	 * zfsUtilByNICDirectionMaxDDArrayList.
	 */
	public void utilByNICDirectionMax_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName,  String info, String msmtHost,  String msmtTime, String state, EgTest Test )
	{
		String logMessage=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
			
		try
		{
			/**
			 * Get the dynamic data
			 */
			obj = (OraZFSNICStTest) Test;
			ArrayList zfsUtilByNICDirectionMaxDDArrayList = obj.zfsUtilByNICDirectionMaxDDArrayList;
			if (zfsUtilByNICDirectionMaxDDArrayList != null && !zfsUtilByNICDirectionMaxDDArrayList.isEmpty() && zfsUtilByNICDirectionMaxDDArrayList.size() > 0) 
			{
				int size = zfsUtilByNICDirectionMaxDDArrayList.size();
					for (int i = 0; i < size; i++) 
					{
						String line = (String) zfsUtilByNICDirectionMaxDDArrayList.get(i);
						// Non-empty lines only, as in the device method.
						if(line != null && line.length() > 0)
						{
							addLine(line);
						}
					}
			}
			else
			{
				System.out.println(logMessage+":DD ArrayList empty or null");
			}
			
		}
		catch(Exception e)
		{
			System.out.println(logMessage+":Exception in utilByNICDirectionMax_dd():"+e.toString());
			
	     	e.printStackTrace();
			
			
		}
		try
		{

			/**
			 * Upload the results
			 */
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", logMessage+":Exception while uploading ");
		}
	}
}
