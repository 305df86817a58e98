/*
 * Copies the sorted binary log lines from MySQLBinLogTest into addLine and uploads them. Returns
 * early without uploading when the list is empty.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLBinLogTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	String  className = this.getClass().getName();
	
	public MySQLBinLogTest_DD(String idPrefix)
	{
		super(idPrefix);
		System.out.println (className + "constructor");
	}

	public void growthRate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// Prefix tying console messages to the component, class, measurement time and method.
		String logPrefix = " >> [ "+reportingName+" ] : [ " + className + " ] : [ " + msmtTime+" ] : >> [ " + methodName + "_dd ] ";
		try
		{
			ArrayList ddArrayList = ((MySQLBinLogTest)test).ddArrayList;
			if(ddArrayList == null || ddArrayList.size() < 1)
				return;
			
			for(int i=0; i< ddArrayList.size(); i++)
			{
				String ddLine = (String) ddArrayList.get(i);
				addLine(ddLine);
			}
		}
		catch (Exception e)
		{
			// A failure while copying is only printed; the upload below still runs with whatever
			// lines were added.
			System.out.println (logPrefix + "Exception in " + className +".sumOfGrowthRate_dd():"+e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
 
}
