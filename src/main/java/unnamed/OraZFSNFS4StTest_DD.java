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
	
	public void nfs4IOPSByOpsMax_dd(String name, String IP,String userAlias, String TestLocation, String CmdThreshhold, String TestShortDescription,  String TestLongDescription, String Status,  String sTestTimeStamp, String Options, EgTest Test )
	{
		String logMessage=" >> [ "+TestLocation+" ] : [ "+className+" ] : [ "+sTestTimeStamp+" ] : >> [ "+name+"_dd ] ";
			
		try
		{
			
			/**
			 * Get the dynamic data
			 */
			obj = (OraZFSNFS4StTest) Test;
			ArrayList zfsNfs4IOPSByOpsDDArrayList = obj.zfsNfs4IOPSByOpsDDArrayList;
			if (zfsNfs4IOPSByOpsDDArrayList != null && !zfsNfs4IOPSByOpsDDArrayList.isEmpty() && zfsNfs4IOPSByOpsDDArrayList.size() > 0) 
			{
				int size = zfsNfs4IOPSByOpsDDArrayList.size();
					for (int i = 0; i < size; i++) 
					{
						String line = (String) zfsNfs4IOPSByOpsDDArrayList.get(i);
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
		try
		{

			/**
			 * Upload the results
			 */
			uploadStatus=uploadResults(name, IP, TestLocation, CmdThreshhold, TestShortDescription, TestLongDescription, Status, sTestTimeStamp, Options);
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
