/*
 * Supplies the detail line for a disk measure by looking up the disk's entry in the ddHash that
 * FCCluDiskTest filled on its last run, then uploading it with the measure's identifiers.
 */
package unnamed;

import java.util.Hashtable;

public class FCCluDiskTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    public static void main(String[] z)
    {
        FCCluDiskTest_DD test = new FCCluDiskTest_DD("trr");
    }
    public FCCluDiskTest_DD(String logDir)
    {
        super(logDir);
    }
    
    /**
     * The key is info without its first character, so info must not be empty. A null or empty
     * ddHash ends the call with no upload, while a key missing from a non-empty table still
     * uploads, with no line added. Upload exceptions are printed and logged, not thrown.
     */
    public void State_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
    					 String siteName, String info, String msmtHost, String msmtTime, String state,
						 EgTest test)
    {
    	FCCluDiskTest eventTest = (FCCluDiskTest)test;
    	
    	// The first character of info is dropped to get the ddHash key.
    	String key = info.substring(1);
    	Hashtable hash = eventTest.ddHash;
		if(hash != null && hash.size() != 0)
    	{
    		if(hash.containsKey(key))
    		{
    			String line = (String) hash.get(key);
    			addLine(line);
    		}
    	}
    	else
    	{
    		return;
    	}
    	try
		{
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
		  			 				 	 msmtHost, msmtTime, state);
		  	if(uploadStatus)
		  	{
		  		
		  	}
		  	else
		  	{
		  		
		  	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [FCCluDiskTest_DD]");
		}
    }
}
