/*
 * Supplies detail-diagnosis lines for PVSStoreTest. Each handler casts the passed test object to
 * PVSStoreTest and looks up the store:disk key (hashingParam minus any leading "+") in a table
 * filled by computeMeasures. It writes lines through addLine and then calls uploadResults.
 * Is_vdisk_locked_dd writes one fieldSep-joined row of site, internal name, original file,
 * description and server; vDisk_assigned_dd writes one line per device name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSStoreTest_DD extends EgTest_DD
{
  	public PVSStoreTest_DD(String reportingName)
  	{
    	super(reportingName);
  	}
  	boolean uploadStatus=false;
  	/**
  	 * Holds the last test object passed to either handler.
  	 */
  	private PVSStoreTest obj=null;
  	/**
  	 * Returns without uploading only when ddHash is empty; a missing key still uploads, and a
  	 * failure while building the row is logged before the upload runs.
  	 */
  	public void Is_vdisk_locked_dd(String testId,String profileId,String schedId,String eqId,String orgId,String svrId,String hashingParam,String requestTime,String respTime,String slab,EgTest testObject)
   	{
   		try
   		{
   			obj = (PVSStoreTest)testObject;
	  		Hashtable dataHash = obj.ddHash;
	  		if(dataHash == null || dataHash.size() ==0)//if table is empty we will not proceed processing.
		  		return;
	
	  		ArrayList info = null;
	  		
	  		String key_signed = hashingParam;
	  		// Keys are stored without a leading "+", so one is removed before the lookup.
	  		if(hashingParam.startsWith("+"))
	  		{
		  		key_signed = hashingParam.substring(1,hashingParam.length());
	  		}
	  		
	  		info = (ArrayList)dataHash.get(key_signed);
			
	  		if(info != null && info.size() >= 5)
	  		{
	  			String locName 		= (String)info.get(0);
	  			String intName		= (String)info.get(1);
	  			String origName		= (String)info.get(2);
	  			String descrip	 	= (String)info.get(3);
	  			String servName		= (String)info.get(4);
	  		
	  		
	  			addLine(locName+fieldSep+intName+fieldSep+origName+fieldSep+descrip+fieldSep+servName);
	  		}
   		}
   		catch(Exception e)
   		{
   			logToErrorFile("Error"," PVSStoreTest_DD "+e.toString());
   			e.printStackTrace();
   		}
   		
   		try
   		{
   			
   			uploadStatus=uploadResults(testId,profileId,eqId,orgId,svrId,hashingParam,requestTime,respTime,slab);
			if(uploadStatus)
				return;
	  			
	  		return;
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error","Exception while uploading");
   			return;
   		}
  }
  
 	/**
 	 * Returns without uploading when the key is missing or has no devices, and an exception while
 	 * building the lines is not caught here.
 	 */
 	public void vDisk_assigned_dd(String testId,String profileId,String schedId,String eqId,String orgId,String svrId,String hashingParam,String requestTime,String respTime,String slab,EgTest testObject)
 	{
 		
 		obj = (PVSStoreTest)testObject;
  		Hashtable dataHash = obj.vDiskAssigned_dd;
  		
  		
  		if(dataHash == null || dataHash.size() ==0)//if table is empty we will not proceed processing.
  		{
  			return;
	  	}
  		
  		
  		ArrayList info = null;
  		
  		String key_hash = hashingParam;
  		if(hashingParam.startsWith("+"))
  		{
  			key_hash = hashingParam.substring(1,hashingParam.length());
  		}
  		
  		info = (ArrayList)dataHash.get(key_hash);
  		
  		if(info == null || info.size() <= 0)
  			return;
  		
  		int listSize 	= info.size();
  		
  		
  		for(int i =0; i < listSize ; i++)
  		{
  			addLine(((String)info.get(i)).trim());
  		}
  		
  		try
		{
			
			uploadStatus=uploadResults(testId,profileId,eqId,orgId,svrId,hashingParam,requestTime,respTime,slab);
			if(uploadStatus)
				return;
  			
  			return;
  			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}
 	}
 	

}
