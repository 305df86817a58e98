package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the per-SSD detail lines that XIOSSDsTest built during its last measure cycle.
 */
public class XIOSSDsTest_DD extends EgTest_DD{
    boolean uploadStatus = false;
    Hashtable ssdDDHashtable = null;
    public XIOSSDsTest_DD(String p) {
        super(p);
        System.out.println(getClass().getName() + " constructor");
    }

    /**
     * test must be an XIOSSDsTest, or the cast throws and nothing is added. The upload is
     * still attempted afterwards.
     */
    public void ssdHealthState_dd(String methodName, String measureName, 
                                 String targetHost, String reportingName, String portNo, 
                                 String siteName, String info, String msmtHost, 
                                 String msmtTime, String state, EgTest test) {
        try 
        {
            ssdDDHashtable = ((XIOSSDsTest)test).ssdDDHashtable;
            String hashKey = ""; //Passed as +<measure name>
            // info carries "+" and then the measure name; without the prefix the key is ""
            // and no lines are found.
            if(info.startsWith("+")){
                hashKey = info.substring(1, info.length());
            }
            ArrayList ddArrayList = (ArrayList)ssdDDHashtable.get(hashKey);
            // Returning here skips the upload completely when this measure has no details.
            if(ddArrayList == null || ddArrayList.size() < 1){
                //Nothing to upload
                return;
            }
            for(int i=0;i<ddArrayList.size();i++){
                addLine((String)ddArrayList.get(i));
            }
        }catch(Exception e) {
            System.out.println("Exception in " + getClass().getName() + " ssdHealthState_dd(): " + e.toString());
            e.printStackTrace();
        }

        try {
            this.uploadStatus = uploadResults (methodName, measureName, reportingName,
                                    portNo, siteName, info, msmtHost, msmtTime, state);
            if (!this.uploadStatus)
                {
                    return;
                }
            
        }
        catch(Exception exception)
        {
            logToErrorFile("Error", "Exception while uploading " + getClass().getName());
        }
    }
}
