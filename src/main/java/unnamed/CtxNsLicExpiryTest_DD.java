/*
 * Writes per-descriptor detail rows for a CtxNsLicExpiryTest and uploads them. Both methods cast
 * the test argument, strip a leading '+' from the descriptor name, and look up the list that the
 * test's computeMeasures stored in ddHash under that name. They add one row of values joined by
 * fieldSep and then call uploadResults. An empty ddHash returns before any upload, so
 * computeMeasures must have run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsLicExpiryTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	/**
	 * The test most recently passed in, kept between calls.
	 */
	private CtxNsLicExpiryTest obj = null;

	public CtxNsLicExpiryTest_DD(String idStr)
	{
		super(idStr);
	}
	
	/**
	 * Serves both modes. In API mode the row is the host, '-', then the first three entries of the
	 * stored list. In JSON mode it is the first stored entry (the host), '-', then the product
	 * names. A descriptor with no stored list, or one too short, adds no row but is still
	 * uploaded.
	 */
	public void Days_to_expire_dd(String server, String user, String target, String started_epoch_time_in_ms, String ended_epoch_time_in_ms, String status, String name, String type, String json_data, String time_field, EgTest test)  
	{
		try
		{
			obj = (CtxNsLicExpiryTest)test;
			Hashtable ddHash = obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
			{
				return;
			}
            
            String nameOrSerial = name;
            // Descriptors may arrive as "+name"; for example, "+X_42" is looked up as "X_42".
            if (name.startsWith("+"))
            {
                nameOrSerial = name.substring(1, name.length());
            }
            
            if (obj.isUseApi)
            {
                ArrayList valList = (ArrayList)ddHash.get(nameOrSerial);
                if (valList != null && valList.size() >= 3)
                {
                    String sname = (String)valList.get(0);
                    String vendor = (String)valList.get(1);
                    String sstatus = (String)valList.get(2);
                    
                    addLine(new StringBuffer().append(this.obj.targetHost).append(fieldSep).append("-").append(fieldSep).append(sname).append(fieldSep).append(vendor).append(fieldSep).append(sstatus).toString());
                }
            }
            else
            {
                ArrayList valList = (ArrayList)ddHash.get(nameOrSerial);
                if (valList != null && valList.size() >= 2)
                {
                    String sname = (String)valList.get(0);
                    String vendor = (String)valList.get(1);
                    
                    addLine(new StringBuffer().append(sname).append(fieldSep).append("-").append(fieldSep).append(vendor).toString());
                }
            }
        }
		catch(Exception ex)
		{
			logToErrorFile("Error", " CtxNsLicExpiryTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		
		try
        {
            // Runs whether or not a row was added, and also after an exception above was caught.
            uploadStatus=uploadResults(server, user, started_epoch_time_in_ms, ended_epoch_time_in_ms, status, name, type, json_data, time_field);
	    	if(uploadStatus){
	    		return;
	    	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        }	
	}
	
	/**
	 * Works only in API mode and needs a stored list with all five entries: name, version, serial,
	 * vendor, status, as computeMeasures builds it. The row puts entries 3 and 4 first, then
	 * entries 0 to 2.
	 */
	public void Status_dd(String server, String user, String target, String started_epoch_time_in_ms, String ended_epoch_time_in_ms, String status, String name, String type, String json_data, String time_field, EgTest test)  
	{
		try
		{
			obj = (CtxNsLicExpiryTest)test;
			Hashtable ddHash = obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
			{
				return;
			}
            
            // In JSON mode this returns before uploadResults, so nothing is uploaded for this
            // descriptor.
            if (!obj.isUseApi)
            {
                return;
            }
            
            String nameOrSerial = name;
            if (name.startsWith("+"))
            {
                nameOrSerial = name.substring(1, name.length());
            }
            
            ArrayList valList = (ArrayList)ddHash.get(nameOrSerial);
            if (valList != null && valList.size() >= 5)
            {
                String sname = (String)valList.get(0);
                String vendor = (String)valList.get(1);
                String sstatus = (String)valList.get(2);
                String feature = (String)valList.get(3);
                String serial = (String)valList.get(4);
                
                addLine(new StringBuffer().append(feature).append(fieldSep).append(serial).append(fieldSep).append(sname).append(fieldSep).append(vendor).append(fieldSep).append(sstatus).toString());
            }
		}
		catch(Exception ex)
		{
			logToErrorFile("Error", " CtxNsLicExpiryTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		
		try
        {
            uploadStatus=uploadResults(server, user, started_epoch_time_in_ms, ended_epoch_time_in_ms, status, name, type, json_data, time_field);
	    	if(uploadStatus){
	    		return;
	    	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
        }	
	}
}
