/*
 * Writes the detail lines stored for one measurement of a Db2DPFSQLNetTest and then uploads them.
 * Availability_dd strips a leading "+" from info, looks up that key in the test's db2ServiceHash,
 * and adds each string of the found list with addLine. If the key has no list or an empty list,
 * the method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2DPFSQLNetTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	String className      = this.getClass().getName();

	public Db2DPFSQLNetTest_DD(String object_id)
	{
    	super(object_id);

    	System.out.println(className + " constructor");
	}
	
	public void Availability_dd(String methodName, String measureName, 
	                            String targetHost, String reportingName, String portNo, 
	                            String siteName, String info, 
	                            String msmtHost, String msmtTime, 
	                            String state, EgTest test)
	{
		String startMethod = " >> [ " + reportingName + " ] : [ " + className +
		                     " ] : [ " + msmtTime + " ] : >> [ " + methodName +
		                     "_dd ] ";

		try
		{
			// The cast needs a Db2DPFSQLNetTest. Any other type throws, which is caught here, and
			// the upload below still runs.
			Hashtable hash =((Db2DPFSQLNetTest)test).db2ServiceHash;

			String key = "";

			// Only a leading "+" is removed. For example, "+X" is looked up as "X".
			if(info.startsWith("+"))
			{
				key = info.substring(1,info.length());
			}

			ArrayList list = (ArrayList)hash.get(key);

			if(list == null || list.size() < 1)return;

			for(int i=0; i < list.size();i++)  addLine((String)list.get(i));
		}
		catch(Exception e)
		{
			System.out.println(startMethod + "Exception in " + className +
			                   ".Availability_dd():" + e.toString());
			e.printStackTrace();
		}
		
		// Runs after the detail lines are added, and also after an exception in the block above.
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false) return;
		} 
		catch (Exception e) 
		{
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
