/*
 * Produces detailed-diagnosis output for the disk test. Each method looks up what
 * AlibabaStorageTest stored for one measurement key, adds it as output lines and then uploads
 * them. It reads the public tables of the test object passed in, so it must run after that test's
 * computeMeasures has filled them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaStorageTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent upload; it is unchanged when a method returns early or
     * the upload throws.
     */
    public boolean uploadStatus = false;

    public AlibabaStorageTest_DD(String ip) {
        super(ip);

    }

    /**
     * Emits the single descriptive line stored for this disk key.
     */
    public void Disk_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {

        String keyForHash = info;

        try {

            // A leading "+" is dropped only for the lookup; the original info is still passed to
            // uploadResults.
            if (keyForHash.startsWith("+")) {
                keyForHash = keyForHash.substring(1);
            }

            Hashtable fldHash = ((AlibabaStorageTest) egTest).diskstate_DDHash;

            // When no data is stored, nothing is added and no upload happens.
            if (fldHash == null || fldHash.size() == 0) {
                return;
            }

            String props = (String) fldHash.get(keyForHash);

            if (props != null && props.trim().length() > 0) {

                props = props.trim();

                // Lines are stored with "~!~" and rewritten only when the configured separator
                // differs.
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    props = findAndReplace(props, "~!~", fieldSep);
                }

                addLine(props);

            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                        msmtTime, state);

            } catch (Exception e) {

                logToErrorFile("Error", "Exception while uploading");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as Disk_state_dd but emits one line per attachment, so a disk attached
     * twice yields two lines.
     */
    public void Attached_instance_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {

        String keyForHash = info;

        try {

            if (keyForHash.startsWith("+")) {
                keyForHash = keyForHash.substring(1);
            }

            Hashtable fldHash = ((AlibabaStorageTest) egTest).instance_DDHash;

            if (fldHash == null || fldHash.size() == 0) {
                return;
            }

            ArrayList al = (ArrayList) fldHash.get(keyForHash);

            if (al == null || al.size() == 0) {
                return;
            }

            int count = al.size();

            for (int i = 0; i < count; i++) {

                String props = (String) al.get(i);

                if (props != null && props.trim().length() > 0) {

                    props = props.trim();

                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        props = findAndReplace(props, "~!~", fieldSep);
                    }

                    addLine(props);

                }

            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                        msmtTime, state);

            } catch (Exception e) {

                logToErrorFile("Error", "Exception while uploading");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
