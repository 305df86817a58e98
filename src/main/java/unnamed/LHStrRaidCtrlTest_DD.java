package unnamed;

import java.util.Hashtable;

public class LHStrRaidCtrlTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    private LHStrRaidCtrlTest obj = null;

    public LHStrRaidCtrlTest_DD(String uid) {

        super(uid);

    }

    /**
     * The description key is info without its first character. The line is added before the
     * upload is attempted, and an error in either step is logged without stopping the other.
     */
    public void Disk_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

        try {

            obj = (LHStrRaidCtrlTest) test;

            Hashtable dynaHashTab = obj.ddLinHash;

            if (dynaHashTab != null && dynaHashTab.size() > 0) {

                String key = info;

                // Throws on a null or empty info. The exception is caught below, and the
                // upload still runs.
                String hKey = key.substring(1, key.length());

                String dynaLine = (String) dynaHashTab.get(hKey);

                addLine(dynaLine);

            }

        } catch (Exception e) {

            logToErrorFile("Error", "LHStrRaidCtrlTest_DD" + e.toString());

            System.out.println("[LHStrRaidCtrlTest_DD] index Exception:" + e.toString());

            e.printStackTrace();

        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            System.out.println("LHStrRaidCtrlTest_DD uploadStatus:" + uploadStatus);

            if (uploadStatus) {

            } else {

            }

        } catch (Exception e) {

            e.printStackTrace();

            logToErrorFile("Error", "Exception while uploading");

        }

    }

}
