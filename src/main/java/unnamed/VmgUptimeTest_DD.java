/*
 * Adds the reboot detail line for one descriptor, taken from the uptime test's ddHash, then
 * uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class VmgUptimeTest_DD extends EgTest_DD
{
    boolean uploadStatus = false ;
    private VmgUptimeTest vmTest = null; 

    public VmgUptimeTest_DD(String entity)
    {
        super (entity);
    }
    
    /**
     * The lookup and the upload sit in separate try blocks, so a failed cast or lookup is logged
     * and the upload is still attempted.
     */
    public void Rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String descriptor, String msmtHost, String msmtTime, String state, EgTest testobj)
    {
        try
        {
            vmTest = (VmgUptimeTest) testobj;
            
            Hashtable detDDHash = vmTest.ddHash;
            
            int num = 0;
            
            if(detDDHash != null)
            { 
                num = detDDHash.size();
            }
            
            if((detDDHash != null) && (num > 0))
            {              
                // A leading '+' is removed so the key matches the descriptor form used when ddHash
                // was filled.
                String key = new String(descriptor);
                if(key.startsWith("+")) 
                {
                    //Some descriptor begins with + symbol
                    key = key.substring(1, key.length());
                }
                String ddValue = (String)detDDHash.get(key);
                
                if(ddValue != null)
                {
                    addLine(ddValue);
                }
            } 
        }
        catch (Exception ex)
        {
            logToErrorFile("Error", " VmgUptimeTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        
        try
        {
            // uploadStatus keeps the outcome of the most recent upload.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, descriptor, msmtHost, msmtTime, state);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
}
