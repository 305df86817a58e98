/*
 * Serves the drill-down detail rows behind the device counts that PVSDeviceTest reports. Each
 * handler casts the supplied test to PVSDeviceTest and looks up the collection named by info in
 * its active or inactive table. It adds each stored row with "#~#" replaced by fieldSep, then
 * uploads through uploadResults and keeps the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//This class is for displaying the Active and InActive Device infomation
public class PVSDeviceTest_DD extends EgTest_DD {
    /**
     * Result of the latest upload from either handler; it is not changed when a handler returns
     * early.
     */
    public boolean uploadStatus = false;

    public PVSDeviceTest_DD(String simpleClassName) {
        super(simpleClassName);
    }

    /**
     * Relies on the test's computeMeasures having filled ht_PVSDeviceActive_DD. An empty table
     * returns before any upload, while an unknown collection still uploads with no rows added.
     */
    public void Activedevices_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                 String siteName, String info, String msmtHost, String msmtTime,
                                 String state, EgTest egtest) {
        Hashtable ht = null;
        ArrayList out = null;
        String getDeviceName1 = null;
        //get tha data from the ht and display them
        ht = ((PVSDeviceTest)egtest).ht_PVSDeviceActive_DD;
        // info carries one leading character before the collection name; it is dropped here to
        // match the table key.
        getDeviceName1 = info.substring(1);
        if (ht == null || ht.size() == 0)
            return;
        if (ht != null && ht.containsKey(getDeviceName1)) {
            out = (ArrayList)ht.get(getDeviceName1);
            if (out != null) {
                for (int i = 0; i < out.size(); i++) {
                    String line = (String)out.get(i);
                    addLine(findAndReplace(line, "#~#", fieldSep));
                }
            }
        }
        try {
            uploadStatus =
                    super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                                        msmtTime, state);
        } catch (Exception eml) {
            eml.printStackTrace();
        }

    }

    /**
     * Same flow over the inactive table; when the test keeps no inactive rows the table is empty
     * and nothing is uploaded.
     */
    public void Inactivedevices_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                   String siteName, String info, String msmtHost, String msmtTime,
                                   String state, EgTest egtest) {

        Hashtable ht = null;
        ArrayList out = null;
        String getDeviceName1 = null;
        //get tha data from the ht and display them
        ht = ((PVSDeviceTest)egtest).ht_PVSDeviceInactive_DD;

        getDeviceName1 = info.substring(1);
        if (ht == null || ht.size() == 0)
            return;
        if (ht != null && ht.containsKey(getDeviceName1)) {
            out = (ArrayList)ht.get(getDeviceName1);
            if (out != null) {
                for (int i = 0; i < out.size(); i++) {
                    String line = (String)out.get(i);
                    addLine(findAndReplace(line, "#~#", fieldSep));
                }
            }
        }
        try {
            uploadStatus =
                    super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                                        msmtTime, state);
        } catch (Exception eml) {
            eml.printStackTrace();
        }


    }
}
