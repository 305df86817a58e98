package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************************************************************************************************

 NAME 		:  OraZFSARL2StTest_DD.java

 FUNCTION 	:  This java program is a Detail Diagnostics program for the L2 ARC access statistics test.

 NOTE 		:  None

 FILES 		:  OraZFSARL2StTest.java

 ******************************************************************************************************************************************************************/

public class OraZFSARL2StTest_DD extends EgTest_DD
{
	
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName() ;
	OraZFSARL2StTest obj = null;

	
	public OraZFSARL2StTest_DD(String str)
    {
        super(str);
    }

	
	/**
	 * Adds the peak hits detailed diagnosis lines and uploads them.
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param egTestObj
	 */
	public void peakHits_dd(String methodName,
		      String measureName,
		      String targetHost,
		      String reportingName,
		      String portNo,
		      String siteName,
		      String info ,
		      String msmtHost ,
		      String msmtTime,
		      String state,
		      EgTest egTestObj)
	{
		// Goes before every message so the console and error file lines can be traced to a host, a
		// measure and a diagnosis number.
		String messagePrefix = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+state+" ] : >> [ "+methodName+"_dd ] ";

		// Adding the Content
		try
		{
			// The cast needs the caller to pass the matching OraZFSARL2StTest; any other type is
			// caught below, and the upload still runs.
			obj =(OraZFSARL2StTest)egTestObj;
			ArrayList  zfsArrayList= obj.zfsPeakHitsDDArrayList;
			if(zfsArrayList==null||zfsArrayList.isEmpty()||zfsArrayList.size()<=0)
			{
				System.out.println(messagePrefix +":DD ArrayList empty or null ");		
			}
			else
			{
				int zfsSize= zfsArrayList.size();
				for(int i=0;i<zfsSize;i++)
				{
					String dataJS = (String)zfsArrayList.get(i);
					// Null or empty entries are skipped so no blank diagnosis lines get added.
					if(dataJS !=null && dataJS .length() > 0)
					{
						addLine(dataJS);
					}

				} //for close




			}
		}//try close
		catch(Exception ex)
		{
			System.out.println(messagePrefix +":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		// Uploading the results.
		try
		{
			// Uploads even when no lines were added, for example when the list was empty or the
			// cast failed.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",messagePrefix +":Exception while uploading ");
		}

	}


	/**
	 * Adds the peak misses detailed diagnosis lines and uploads them.
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param egTestObj
	 */
	public void peakMisses_dd(String methodName,
		      String measureName,
		      String targetHost,
		      String reportingName,
		      String portNo,
		      String siteName,
		      String info ,
		      String msmtHost ,
		      String msmtTime,
		      String state,
		      EgTest egTestObj)
	{
		String messagePrefix = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+state+" ] : >> [ "+methodName+"_dd ] ";

		try
		{

			// Reads the misses list, which is filled in the same run as the hits list used by
			// peakHits_dd.
			obj =(OraZFSARL2StTest)egTestObj;
			ArrayList  zfsArrayList= obj.zfsPeakMissesDDArrayList;
			if(zfsArrayList==null||zfsArrayList.isEmpty()||zfsArrayList.size()<=0)
			{
				System.out.println(messagePrefix +":DD ArrayList empty or null ");		
			}
			else
			{
				int zfsSize= zfsArrayList.size();
				for(int i=0;i<zfsSize;i++)
				{
					String dataJS = (String)zfsArrayList.get(i);
					if(dataJS !=null && dataJS .length() > 0)
					{
						addLine(dataJS);
					}

				} //for close




			}
		}//try close
		catch(Exception ex)
		{
			System.out.println(messagePrefix +":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		// Uploading the results.
		try
		{
			// Runs whether or not the line loop above succeeded; upload failures are only logged.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",messagePrefix +":Exception while uploading ");
		}
	}

	


}
