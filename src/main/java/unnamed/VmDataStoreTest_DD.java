/*
 * Uploads detailed-diagnosis rows for one virtual disk instance. It reads the attribute/value
 * pairs that a VmDataStoreTest run stored for that instance, writes each pair as a line through
 * the inherited addLine, and then calls uploadResults with the caller's measurement parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
*
* Uploads the virtual disk details collected by VmDataStoreTest
*/

public class VmDataStoreTest_DD extends EgTest_DD{
    /**
     * Holds the result of the last uploadResults call; it stays unchanged when an exception is
     * thrown before the upload.
     */
    boolean uploadStatus=false;

    public VmDataStoreTest_DD(String instanceId) {
        super(instanceId);
    }

    /**
     * Casts iTest to VmDataStoreTest, so any other test type ends in the catch block with nothing
     * uploaded.
     */
    public void Virtual_disks_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String ondemand_parms,String msmtHost,String msmtTime,String state,EgTest iTest)
    {
        try{
            VmDataStoreTest vmTest=(VmDataStoreTest)iTest;
            // The instance key is everything after the first character, so "_disk1" gives "disk1";
            // an empty string throws here and is caught below.
            String instanceName=ondemand_parms.substring(1);
            Hashtable htVmVDiskDD=vmTest.virtualDiskDD;
            if(htVmVDiskDD!=null && htVmVDiskDD.containsKey(instanceName))
            {
                Vector vsr=(Vector)htVmVDiskDD.get(instanceName);
                if(vsr!=null && vsr.size()>0)
                {
                    int cnt=vsr.size();
                    for(int ll=0;ll<cnt;ll++)
                    {
                        ArrayList sp=(ArrayList)vsr.get(ll);
                        // Rows with fewer than two elements are skipped, and elements past the
                        // second are ignored.
                        if(sp!=null && sp.size()>1)
                        {
                            String attribute=(String)sp.get(0);
                            String value=(String)sp.get(1);
                            addLine(attribute + fieldSep + value);
                        }
                    }
                }
            }
            // Runs even when no lines were added, for example when the instance is not in the
            // table.
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,ondemand_parms,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For VmDataStoreTest_DD");
        }
    }
}
