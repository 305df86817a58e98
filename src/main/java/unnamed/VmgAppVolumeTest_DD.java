/*
 * Uploads detail lines for the app-volume test. Each public method casts the passed test to
 * VmgAppVolumeTest and strips a leading '+' from key7 to get the descriptor. It then reads the
 * lines the helper stored for that descriptor in one of the test's hashtables, adds each with
 * addLine and calls uploadResults. A return inside the first try leaves the method, so when data
 * is missing nothing is uploaded. An exception there instead falls through to the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgAppVolumeTest_DD extends EgTest_DD {
    /**
     * Result of the last uploadResults call; any method that reaches the upload overwrites it.
     */
    boolean uploadStatus = false;
    /**
     * Reassigned from eg at the start of every method; a ClassCastException there is caught, and
     * the upload is still attempted.
     */
    VmgAppVolumeTest obj = null;

    public VmgAppVolumeTest_DD(String config) {
        super(config);
    }

    /**
     * Reads the list stored in ddHash under the bare descriptor.
     */
    public void Staus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key7, String msmtHost, String msmtTime, String state, EgTest eg) {
        try {
            this.obj = (VmgAppVolumeTest) eg;
            String strDescriptorName = key7;
            // Only the lookup uses the stripped name; uploadResults still receives key7 with its
            // '+'.
            if (strDescriptorName.startsWith("+")) {
                strDescriptorName = strDescriptorName.substring(1);
            }
            Hashtable h = this.obj.ddHash;
            if (h == null || h.size() == 0) {
                return;
            }
            // A missing or empty list returns before uploading.
            ArrayList al = (ArrayList) h.get(strDescriptorName);
            if (al == null || al.size() == 0) {
                return;
            }
            int iSize = al.size();
            for (int iLen = 0; iLen < iSize; iLen++) {
                String strLine = (String) al.get(iLen);
                // The first blank line ends the method: lines added before it stay added, but the
                // upload is skipped.
                if (strLine == null || strLine.trim().length() == 0) {
                    return;
                }
                addLine(strLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // targetHost is not passed on.
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key7, msmtHost, msmtTime, state);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the decoded app-stack names, stored in appStackHash under descriptor +
     * ":appStackName".
     */
    public void No_of_app_stack_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key7, String msmtHost, String msmtTime, String state, EgTest eg) {
        try {
            this.obj = (VmgAppVolumeTest) eg;
            String strDescriptorName = key7;
            if (strDescriptorName.startsWith("+")) {
                strDescriptorName = strDescriptorName.substring(1);
            }
            Hashtable h = this.obj.appStackHash;
            if (h == null || h.size() == 0) {
                return;
            }
            ArrayList al = (ArrayList) h.get(strDescriptorName + ":appStackName");
            if (al == null || al.size() == 0) {
                return;
            }
            int iSize = al.size();
            for (int iLen = 0; iLen < iSize; iLen++) {
                String strLine = (String) al.get(iLen);
                if (strLine == null || strLine.trim().length() == 0) {
                    return;
                }
                addLine(strLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key7, msmtHost, msmtTime, state);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the renamed volume data lines, stored in appStackHash under the bare descriptor.
     */
    public void No_of_application_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key7, String msmtHost, String msmtTime, String state, EgTest eg) {
        try {
            this.obj = (VmgAppVolumeTest) eg;
            String strDescriptorName = key7;
            if (strDescriptorName.startsWith("+")) {
                strDescriptorName = strDescriptorName.substring(1);
            }
            Hashtable h = this.obj.appStackHash;
            if (h == null || h.size() == 0) {
                return;
            }
            ArrayList al = (ArrayList) h.get(strDescriptorName);
            if (al == null || al.size() == 0) {
                return;
            }
            int iSize = al.size();
            for (int iLen = 0; iLen < iSize; iLen++) {
                String strLine = (String) al.get(iLen);
                if (strLine == null || strLine.trim().length() == 0) {
                    return;
                }
                addLine(strLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key7, msmtHost, msmtTime, state);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the paired detection and service-start lines from volumeAttachHash.
     */
    public void Vol_attch_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key7, String msmtHost, String msmtTime, String state, EgTest eg) {
        try {
            this.obj = (VmgAppVolumeTest) eg;
            String strDescriptorName = key7;
            if (strDescriptorName.startsWith("+")) {
                strDescriptorName = strDescriptorName.substring(1);
            }
            Hashtable h = this.obj.volumeAttachHash;
            if (h == null || h.size() == 0) {
                return;
            }
            ArrayList al = (ArrayList) h.get(strDescriptorName);
            if (al == null || al.size() == 0) {
                return;
            }
            int iSize = al.size();
            for (int iLen = 0; iLen < iSize; iLen++) {
                String strLine = (String) al.get(iLen);
                if (strLine == null || strLine.trim().length() == 0) {
                    return;
                }
                addLine(strLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key7, msmtHost, msmtTime, state);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads "timestamp~!~message" lines from errorHash; the helper stores a list there even when
     * it is empty, which ends up here as a return without upload.
     */
    public void Vol_attch_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key7, String msmtHost, String msmtTime, String state, EgTest eg) {
        try {
            this.obj = (VmgAppVolumeTest) eg;
            String strDescriptorName = key7;
            if (strDescriptorName.startsWith("+")) {
                strDescriptorName = strDescriptorName.substring(1);
            }
            Hashtable h = this.obj.errorHash;
            if (h == null || h.size() == 0) {
                return;
            }
            ArrayList al = (ArrayList) h.get(strDescriptorName);
            if (al == null || al.size() == 0) {
                return;
            }
            int iSize = al.size();
            for (int iLen = 0; iLen < iSize; iLen++) {
                String strLine = (String) al.get(iLen);
                if (strLine == null || strLine.trim().length() == 0) {
                    return;
                }
                addLine(strLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key7, msmtHost, msmtTime, state);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, it reads a single string, the writable summary stored in ddHash
     * under descriptor + ":writable".
     */
    public void No_of_writable_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key7, String msmtHost, String msmtTime, String state, EgTest eg) {
        try {
            this.obj = (VmgAppVolumeTest) eg;
            String strDescriptorName = key7;
            if (strDescriptorName.startsWith("+")) {
                strDescriptorName = strDescriptorName.substring(1);
            }
            Hashtable h = this.obj.ddHash;
            if (h == null || h.size() == 0) {
                return;
            }
            String str = (String) h.get(strDescriptorName + ":writable");
            if (str == null || str.trim().length() == 0) {
                return;
            }
            // The whole summary is added as one line, trimmed.
            addLine(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key7, msmtHost, msmtTime, state);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
