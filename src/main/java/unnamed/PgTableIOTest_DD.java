/*
 * Serves two drill-downs for PgTableIOTest. Each takes the text after the first '+' in info as the
 * key, adds the lines the test stored under that key, and uploads them. The two methods follow the
 * same steps and differ only in the table they read: heapHitRatioDDHash or idxBlkHitRatioDDHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgTableIOTest_DD extends EgTest_DD 
{
 	boolean uploadStatus;
	String className = this.getClass().getName();

	public PgTableIOTest_DD(String file) 
	{
		super(file);
		uploadStatus = false;
	}

	public void Heap_hit_ratio_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		try
		{
			PgTableIOTest tempConn = (PgTableIOTest) egTest;

			Hashtable heapHitRatioDDHash = tempConn.heapHitRatioDDHash;
			String localSchemaTableName = new String(info);
			// Example: info 'x+public.orders' gives the key 'public.orders'. Without a '+', the
			// whole info is the key.
			int signIdx = localSchemaTableName.indexOf("+");
			if(signIdx > -1)
			localSchemaTableName = info.substring(signIdx + 1);

			ArrayList tempList = (ArrayList)heapHitRatioDDHash.get(localSchemaTableName);
			// An absent or empty list returns before any upload. A null table or a non-String
			// entry throws instead; the catch prints the error, and the upload below still runs.
			if(tempList == null || tempList.size() < 1)
			{
				return;
			}
			for(int i=0; i<tempList.size(); i++)
			{
				addLine((String)tempList.get(i));
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in " + className + ".Heap_hit_ratio_dd():" + e.toString());
			e.printStackTrace();
		}
		try
		{
			// An upload error is logged with the class name and is not thrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus != true)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " +className);
		}
	}

	public void Block_hit_ratio_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{

		try
		{
			PgTableIOTest tempConn = (PgTableIOTest) egTest;

			// Same lookup as Heap_hit_ratio_dd, but it reads the index block hit table.
			Hashtable idxBlkHitRatioDDHash = tempConn.idxBlkHitRatioDDHash;
			String localSchemaTableName = new String(info);
			int signIdx = localSchemaTableName.indexOf("+");
			if(signIdx > -1)
			localSchemaTableName = info.substring(signIdx + 1);

			// Uses the same '+' key rule, so both drill-downs must share the key format the test
			// uses for its tables.
			ArrayList tempList = (ArrayList)idxBlkHitRatioDDHash.get(localSchemaTableName);
			if(tempList == null || tempList.size() < 1)
			{
				return;
			}
			for(int i=0; i<tempList.size(); i++)
			{
				addLine((String)tempList.get(i));
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in " + className + ".Block_hit_ratio_dd():" + e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus != true)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " +className);
		}
    }
}
