/*
 * Builds the detailed-diagnosis report for one group from the status tables kept by
 * AsAbapStdJobTest. Status_dd reads the current table and prevstatus_dd the previous one, each
 * through the reporting test's getter. Both pick the group named in info, add its lines with
 * addLine and send them with uploadResults. Both return without uploading when the table or the
 * group's line list is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
Detailed diagnosis for AsAbapStdJobTest: uploads the status lines
collected by that test for the requested group.
**/
public class AsAbapStdJobTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call made by either method.
	 */
	boolean uploadStatus = false;

	private AsAbapStdJobTest obj = null;

	public AsAbapStdJobTest_DD(String args)
	{
		super(args);

	}

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj_reporter)
	{		

		ArrayList statusLines = null;
		String groupName="";
		
		try
		{			
			// A reporter of another type throws ClassCastException here; it is logged, and the
			// upload below still runs with no lines.
			obj = (AsAbapStdJobTest)obj_reporter;
			
			Hashtable statusDDHashtable = obj.getStatusTbl();
			
			if(statusDDHashtable==null || statusDDHashtable.isEmpty() || statusDDHashtable.size()==0)
			{
				return;
			}

			// info carries the group name after a leading "+", so "+GRP1" looks up "GRP1"; without
			// the "+", the lookup uses the empty string.
			if(info.startsWith("+") )
			{
				groupName = info.substring(1,info.length());
			}

			//Now get the data from the hastable which would create the dd result
			statusLines=(ArrayList)statusDDHashtable.get(groupName);

			if( statusLines == null || statusLines.size() < 1 ) 
			{
				return;
			
			}

			for(int i=0; i<statusLines.size(); i++)
			{
				addLine((String)statusLines.get(i));
			}
	
		}
		catch(Exception e)
		{	
			logToErrorFile("Error",getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
		// Runs even after an exception above, but not after the early returns for missing data.
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
		}	
	}

	/**
	 * Follows the same flow as Status_dd, but reads getPrevStatusTbl instead of getStatusTbl.
	 */
	public void prevstatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj_reporter)
	{
		ArrayList prevStatusLines = null;
		String groupName="";
		
		try
		{			
			obj = (AsAbapStdJobTest)obj_reporter;
			
			Hashtable prevStatusDDHashtable = obj.getPrevStatusTbl();
			
			if(prevStatusDDHashtable==null || prevStatusDDHashtable.isEmpty() || prevStatusDDHashtable.size()==0)
			{
				return;
			}

			if(info.startsWith("+") )
			{
				groupName = info.substring(1,info.length());
			}

			//Now get the data from the hastable which would create the dd result
			prevStatusLines=(ArrayList)prevStatusDDHashtable.get(groupName);

			if( prevStatusLines == null || prevStatusLines.size() < 1 ) 
			{
				return;
			
			}

			for(int i=0; i<prevStatusLines.size(); i++)
			{
				addLine((String)prevStatusLines.get(i));
			}
	
		}
		catch(Exception e)
		{	
			logToErrorFile("Error",getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
		}	
	}

}
