/*
 * Turns the per-operation SMB2 list held by an OraZFSSMB2StTest into detail lines and uploads them
 * with the measurement details. The test's debugComputeMeasures must have filled the list first,
 * because the list is read straight from its public field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSSMB2StTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	Hashtable ddHashtable= null;
	String className=this.getClass().getName();
	OraZFSSMB2StTest obj=null;

	public OraZFSSMB2StTest_DD(String testName)
	{
		super(testName);
	}

	/**
	 * Adds the data dictionary messages collected by the test as lines
	 * and uploads the results.
	 */


	public void smb2IOPSByOpsMax_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// Tags each console message and error-log entry from this call with the reporting name,
		// class, measurement time and method.
		String logPrefix =  " >> [ "+ reportingName +" ] : [ " +className + " ] : [ "+msmtTime +" ]"+ " : >> [ "+methodName+"_dd ] ";

		try
		{
			// A test of any other type throws ClassCastException here; the catch below reports it,
			// and the upload still runs.
			obj=(OraZFSSMB2StTest)test;

			//getting data dictionary message list
			ArrayList  zfsSmb2IOPSByOpsDDMsgArrayList= obj.zfsSmb2IOPSByOpsDDArrayList;
			if( zfsSmb2IOPSByOpsDDMsgArrayList != null &&!(zfsSmb2IOPSByOpsDDMsgArrayList.isEmpty()) && zfsSmb2IOPSByOpsDDMsgArrayList.size() >0 )
			{

				int cntr=zfsSmb2IOPSByOpsDDMsgArrayList.size();
				for(int i=0; i <cntr ;i++)
				{
					String finalMessage=(String)zfsSmb2IOPSByOpsDDMsgArrayList.get(i);
					// Null and empty entries are skipped, so a list of three entries with one
					// empty yields two lines.
					if(finalMessage !=null && finalMessage.length() > 0)
					{
						addLine(finalMessage);
					}

				}

			}
			else
			{
				System.out.println(logPrefix +":DD ArrayList empty or null");
			}

		}
		catch (Exception e)
		{
			System.out.println (logPrefix + ":Exception :"+e.toString());
			e.printStackTrace();
		}

		try
		{
			// Runs whether or not any line was added. A failure is written to the error file with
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
