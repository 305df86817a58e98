package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This dynamic dimension lists the vm details associated with each port group.
 */

public class EsxPortGroupTest_DD extends EgTest_DD
{
    // this flag is used for uploading the results 
    boolean uploadStatus = false;
    
    public EsxPortGroupTest_DD(String strName){
        super(strName);
    }
    
    /**
     * Lists the names of all VMs on the port group named by info and uploads them. The
     * first character of info is dropped before lookup, because the table keys are plain
     * "switch:portgroup". Lookup errors are swallowed so the upload still runs with whatever lines
     * were added.
     */
    public void Total_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            
            ArrayList arrListVm = null;
            
            // Get all vm details which are associated with the port group and the same were stored in TotalVmDt hashtable during run time and access it 
            Hashtable htVm = ((EsxPortGroupTest) obj).TotalVmDt;   
                
            // Check the hashtable for null
            if(htVm != null && htVm.size() > 0)
            {
            	// arrListVm contains all vm's details who are associated in this port group
		        arrListVm = (ArrayList)htVm.get(info.substring(1));
		        if(arrListVm != null && arrListVm.size() > 0)
		        {
		        	// Parse individiual vm and add it into the dynamic report
		        	for(int nindx = 0; nindx < arrListVm.size(); nindx++)
		        	{
		        		// Each name is capped at 128 characters before it is added as a line.
		        		String strValue = EgTest.getValidValue((String)arrListVm.get(nindx), 128);
		          		addLine(EgTest.getValidIndex(strValue));
		        	}
		        }	
            }	        	        	        	        
	   }
       catch(Exception e)
       {        	
    	   
       }     
       
        try{       	
                uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName,  info,  msmtHost, msmtTime, state);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                logToErrorFile("Error","Exception while uploading");
            }
    }

    /**
     * Same as Total_vms_dd, but reads the powered-on names in PoweredOnVmDt.
     */
    public void Vms_powered_on_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
    	try
        {
    		ArrayList arrListVm = null;
        	// Get all vm details which are in powered on state and the same were stored in PoweredOnVmDt hashtable during run time and access it 
	            Hashtable htVm = ((EsxPortGroupTest) obj).PoweredOnVmDt;
	            
	         // Check the hashtable for null
	            if(htVm != null && htVm.size() > 0)
	            {
	            	if(htVm.containsKey(info.substring(1)))
	            	{
	            		// arrListVm contains all vm's details who are associated in this port group
	            		arrListVm = (ArrayList)htVm.get(info.substring(1));
	            		if(arrListVm != null && arrListVm.size() > 0)
	            		{
	            			// Parse individiual vm and add it into the dynamic report
	            			for(int nindx = 0; nindx < arrListVm.size(); nindx++)
	            			{
	            				String strValue = EgTest.getValidValue((String)arrListVm.get(nindx), 128);
	            				addLine(EgTest.getValidIndex(strValue));
	            			}
	            		}
	            	}
	            }
		}
	    catch(Exception e)
	    {
	    
	    }
    	
    	try{       	
            uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName,  info,  msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }	     
    }
    
    /**
     * Same as Total_vms_dd, but reads the powered-off names in PoweredOffVmDt.
     */
    public void Vms_powered_off_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try
        {
        	ArrayList arrListVm = null;        	
        	// Get all vm details which are in powered off state and the same were stored in PoweredOffVmDt hashtable during run time and access it 
            Hashtable htVm = ((EsxPortGroupTest) obj).PoweredOffVmDt;
            
         // Check the hashtable for null
            if(htVm != null && htVm.size() > 0)
            {
            	if(htVm.containsKey(info.substring(1)))
            	{
            		// arrListVm contains all vm's details who are associated in this port group
            		arrListVm = (ArrayList)htVm.get(info.substring(1));
            		if(arrListVm != null && arrListVm.size() > 0)
            		{
            			// Parse individiual vm and add it into the dynamic report
            			for(int nindx = 0; nindx < arrListVm.size(); nindx++)
            			{
            				String strValue = EgTest.getValidValue((String)arrListVm.get(nindx), 128);
            				addLine(EgTest.getValidIndex(strValue));
            			}
            		}
            	}
            }
	    }
	    catch(Exception e)
	    {
	    
	    }
        
        
        try{       	
                uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName,  info,  msmtHost, msmtTime, state);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                logToErrorFile("Error","Exception while uploading");
            }
    }
}
