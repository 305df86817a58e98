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
    public void ssdHealthState_dd(String remoteHost, String encyrptedPwd, 
                                 String user, String seperator, String testElement, 
                                 String probe, String extraProbe, String uniqueID, 
                                 String what, String ciName, EgTest test) {
        try 
        {
            ssdDDHashtable = ((XIOSSDsTest)test).ssdDDHashtable;
            String hashKey = ""; //Passed as +<measure name>
            // extraProbe carries "+" and then the measure name; without the prefix the key is ""
            // and no lines are found.
            if(extraProbe.startsWith("+")){
                hashKey = extraProbe.substring(1, extraProbe.length());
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
            this.uploadStatus = uploadResults (remoteHost, encyrptedPwd, seperator,
                                    testElement, probe, extraProbe, uniqueID, what, ciName);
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
