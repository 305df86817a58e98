/*
 * Passes the stored cached-plan detail rows for one measure key to addLine, then uploads them. The
 * key is the info text after a leading "+", and it must match a key in the test's ddTbl. An empty
 * table or missing entry returns before upload. Failures while adding lines are logged, and the
 * upload still runs in its own try block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Module to add DD for the SQL Azure cached plan test
 * 
 **/
public class SqlAzuCachPlTest_DD extends EgTest_DD
{

	private SqlAzuCachPlTest obj = null;
	boolean uploadStatus = false;

	public SqlAzuCachPlTest_DD(String test)
	{
		super(test);
	}

	public void Max_mem_by_cached_plan_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest o)
	{
		/**
		 * add data in datadepot, do this for every line
		 **/
		try
		{
			System.out.println("dd method entered");
			obj = (SqlAzuCachPlTest) o;
			Hashtable tbl2 = obj.ddTbl;
			System.out.println("DEBUG : DDDTABLE " + tbl2);
			if(tbl2 == null || tbl2.isEmpty() || tbl2.size() == 0)
				return;
			String _key = "";
			if(info.startsWith("+"))
				_key = info.substring(1, info.length());
			// The stored value is cast to ArrayList, and each element is cast to String below.
			ArrayList list = (ArrayList) tbl2.get(_key);
			if(list == null || list.size() < 1)
				return;
			for(int k = 0; k < list.size(); k++)
			{
				String data = (String) list.get(k);
				// Null or empty lines are sent as "-" so that no blank row is added.
				if(data == null || data.equalsIgnoreCase("") || data.length() == 0)
					data = "-";
				addLine(data);
				System.out.println("SqlAzuCachPlTest_ex_DD DEBUG: ADDLINE method invoked and added");

			}
		} catch (Exception e)
		{
			System.out.println("SqlAzuCachPlTest_ex_DD ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		try
		{
			// Reached only if the first block did not return; an exception there still leads here.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch (Exception e)
		{
			System.out.println("SqlAzuCachPlTest_ex_DD Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	}

}
