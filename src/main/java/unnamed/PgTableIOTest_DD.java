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

	/**
	 * The seventh argument may carry a prefix ending in "+"; only the text after the first "+" is
	 * used as the table lookup key.
	 */
	public void Heap_hit_ratio_dd(String argString1, String argString2, String argString3, String argString4, String argString5, String argString6, String argString7, String argString8, String argString9, String argString10, EgTest egTest)
	{
		try
		{
			PgTableIOTest tempConn = (PgTableIOTest) egTest;

			Hashtable heapHitRatioDDHash = tempConn.heapHitRatioDDHash;
			String localSchemaTableName = new String(argString7);
			int signIdx = localSchemaTableName.indexOf("+");
			if(signIdx > -1)
			localSchemaTableName = argString7.substring(signIdx + 1);

			ArrayList tempList = (ArrayList)heapHitRatioDDHash.get(localSchemaTableName);
			// No stored lines means return without uploading.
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
		// Reached even after a failure in the block above, so whatever lines were added before the
		// exception are still uploaded.
		try
		{
			uploadStatus = uploadResults(argString1, argString2, argString4, argString5, argString6, argString7, argString8, argString9, argString10);
			if(uploadStatus != true)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " +className);
		}
	}

	/**
	 * Same lookup and upload as Heap_hit_ratio_dd, but it reads the index block hit ratio lines.
	 */
	public void Block_hit_ratio_dd(String argString1, String argString2, String argString3, String argString4, String argString5, String argString6, String argString7, String argString8, String argString9, String argString10, EgTest egTest)
	{

		try
		{
			PgTableIOTest tempConn = (PgTableIOTest) egTest;

			Hashtable idxBlkHitRatioDDHash = tempConn.idxBlkHitRatioDDHash;
			String localSchemaTableName = new String(argString7);
			int signIdx = localSchemaTableName.indexOf("+");
			// Everything up to and including the first "+" is removed, so "a+b+c" becomes "b+c".
			if(signIdx > -1)
			localSchemaTableName = argString7.substring(signIdx + 1);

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
			uploadStatus = uploadResults(argString1, argString2, argString4, argString5, argString6, argString7, argString8, argString9, argString10);
			if(uploadStatus != true)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " +className);
		}
    }
}
