/*
 * Copies the per-operation NFS3 detail lines that the paired test object has collected into this
 * detail report, then uploads the report. The method casts the given test to OraZFSNFS3StTest,
 * reads its public list, and passes each non-empty string to addLine. Upload runs whether or not
 * any lines were added. A failure while reading is printed to the console, and a failure while
 * uploading goes to the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNFS3StTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	
	//OraZFSNFS3StTest_DD Constructor
	public OraZFSNFS3StTest_DD(String component)
	{
		super(component);
	}
	
	Hashtable ddHashtable=null;
	
	String className = this.getClass().getName();
	
	OraZFSNFS3StTest obj = null;
	
	public void nfs3IOPSByOpsMax_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName,  String info, String msmtHost,  String msmtTime, String state, EgTest Test )
	{
		// Shared prefix for every message from this call, built from the reporting name, class,
		// measurement time and method name.
		String logMessage=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
			
		try
		{
			
			/**
			 * Get the dynamic data
			 */
			obj = (OraZFSNFS3StTest) Test;
			// Reads the test object's public field directly, so the lines are whatever that object
			// held when this call was made.
			ArrayList zfsNfs3IOPSByOpsDDArrayList = obj.zfsNfs3IOPSByOpsDDArrayList;
			if (zfsNfs3IOPSByOpsDDArrayList != null && !zfsNfs3IOPSByOpsDDArrayList.isEmpty() && zfsNfs3IOPSByOpsDDArrayList.size() > 0) 
			{
				int size = zfsNfs3IOPSByOpsDDArrayList.size();
					for (int i = 0; i < size; i++) 
					{
						String line = (String) zfsNfs3IOPSByOpsDDArrayList.get(i);
						// Null or zero-length entries are skipped rather than added as blank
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
			System.out.println(logMessage+":Exception in "+e.toString());
			
	     	e.printStackTrace();
		}
		// Kept in a separate try so that a wrong test type or a missing list still leads to an
		// upload attempt.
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
