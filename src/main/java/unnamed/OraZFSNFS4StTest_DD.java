/*
 * Copies the per-operation NFS4 lines that OraZFSNFS4StTest.debugComputeMeasures stored in its
 * public list into this detail report, then uploads the report. The given test is cast to that
 * class, and each non-empty string in the list is passed to addLine. Upload always follows, even
 * when the list was empty or could not be read. Read failures are printed to the console, and
 * upload failures go to the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNFS4StTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	
	//OraZFSNFS4StTest_DD Constructor
	public OraZFSNFS4StTest_DD(String component)
	{
		super(component);
	}
	
	Hashtable ddHashtable=null;
	
	String className = this.getClass().getName();
	
	OraZFSNFS4StTest obj = null;
	
	public void nfs4IOPSByOpsMax_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName,  String info, String msmtHost,  String msmtTime, String state, EgTest Test )
	{
		String logMessage=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
			
		try
		{
			
			/**
			 * Get the dynamic data
			 */
			obj = (OraZFSNFS4StTest) Test;
			// Must be called before that test's freeTest runs, because freeTest replaces this
			// field with a new empty list.
			ArrayList zfsNfs4IOPSByOpsDDArrayList = obj.zfsNfs4IOPSByOpsDDArrayList;
			if (zfsNfs4IOPSByOpsDDArrayList != null && !zfsNfs4IOPSByOpsDDArrayList.isEmpty() && zfsNfs4IOPSByOpsDDArrayList.size() > 0) 
			{
				int size = zfsNfs4IOPSByOpsDDArrayList.size();
					for (int i = 0; i < size; i++) 
					{
						String line = (String) zfsNfs4IOPSByOpsDDArrayList.get(i);
						// Null or zero-length entries are skipped.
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
		// A separate try lets the upload still be attempted after a failed cast or an empty list.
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
