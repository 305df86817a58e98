/*
 * Turns the per-operation SMB3 list held by an OraZFSSMB3StTest into detail lines and uploads them
 * with the measurement details. The test's debugComputeMeasures has to fill that public field
 * before this runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSSMB3StTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	Hashtable ddHashtable= null;
	String className=this.getClass().getName();
	OraZFSSMB3StTest obj=null;

	public OraZFSSMB3StTest_DD(String testName)
	{
		super(testName);
	}

	/**
	 * Adds the data dictionary messages collected by the test as lines
	 * and uploads the results.
	 */


	public void smb3IOPSByOpsMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// Marks each console message and error-log entry from this call with the reporting name,
		// class, measurement time and method.
		String logPrefix =  " >> [ "+ reportingName +" ] : [ " +className + " ] : [ "+msmtTime +" ]"+ " : >> [ "+methodName+"_dd ] ";

		try
		{
			// Any other test type throws ClassCastException here; the catch reports it, and the
			// upload below still runs.
			obj=(OraZFSSMB3StTest)test;

			//getting data dictionary message list
			ArrayList  zfsSmb3IOPSByOpsDDMsgArrayList= obj.zfsSmb3IOPSByOpsDDArrayList;
			if( zfsSmb3IOPSByOpsDDMsgArrayList != null &&!(zfsSmb3IOPSByOpsDDMsgArrayList.isEmpty()) && zfsSmb3IOPSByOpsDDMsgArrayList.size() >0 )
			{

				int cntr=zfsSmb3IOPSByOpsDDMsgArrayList.size();
				for(int i=0; i <cntr ;i++)
				{
					String finalMessage=(String)zfsSmb3IOPSByOpsDDMsgArrayList.get(i);
					// Skips null and empty entries, so a two-entry list with one null yields one
					// line.
					if(finalMessage !=null && finalMessage.length() > 0)
					{
						addLine(finalMessage);
					}

				}

			}
			else
			{
				System.out.println(logPrefix +":DD ArrayList empty or null ");
			}

		}
		catch (Exception e)
		{
			System.out.println (logPrefix + ":Exception:"+e.toString());
			e.printStackTrace();
		}

		try
		{
			// Runs whether or not lines were added. A failure is logged to the error file with
			// only the prefix.
			uploadStatus=uploadResults(  methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state );
			if( uploadStatus )
			{

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",logPrefix + ":Exception while uploading "  );
		}
	}

}
