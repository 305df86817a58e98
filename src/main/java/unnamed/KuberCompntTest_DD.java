/*
 * Supplies the detail line for one component-status measure. It strips a leading "+" from info,
 * looks the name up in the message map that KuberCompntTest filled during computeMeasures, adds
 * the message as a line when one exists, and uploads.
 */
package unnamed;

import java.util.Hashtable;

public class KuberCompntTest_DD extends EgTest_DD {

    public boolean uploadStatus = false;

    public KuberCompntTest_DD(String context) {
       super(context);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        String ddValue = null;
        try {
        	keyVal = info;
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            // test must be a KuberCompntTest; any other type throws here, and the outer catch only
            // prints the exception.
            statusDdHash = ((KuberCompntTest) test).compontStatus_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (String) statusDdHash.get(keyVal);
            // A component without a stored message still reaches the upload, just with no line
            // added.
            if (ddValue != null && ddValue.trim().length() > 0) {
                addLine(ddValue.trim());
            }
            try {
                // The original info, including any "+", is passed on here rather than keyVal.
                uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
