/*
 * Supplies the descriptive detail for one Azure Batch account measure. Status_dd looks up the text
 * that AzrBatAccTest stored in ddHash under the measure's info key, adds it as a line, then
 * uploads it with the measurement context. It returns without uploading when the table is empty or
 * holds no text for that key.
 */
package unnamed;

import java.util.Hashtable;

public class AzrBatAccTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    /**
     * Points to the test object last passed to Status_dd; it is set on each call.
     */
    AzrBatAccTest azureObj = null;

    public AzrBatAccTest_DD(String iname) {
        super(iname);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest testObj) {

        String statusKey = "Provisioning_state_dd";

        try {
        

            azureObj = (AzrBatAccTest) testObj;
            Hashtable test = azureObj.ddHash;

            if (test == null || test.size() == 0) {
            	 if (azureObj.isDebugOn) System.out.println("[AzrBatAccTest_DD] details is null so return!");
            	return;
            }         

            // info must equal the "sId:resGrpName:accName" key used in AzrBatAccTest; a single
            // leading "+" is removed first, so "+s:g:a" finds "s:g:a".
            String hashKey = info;
            if(hashKey.startsWith("+"))
            hashKey = hashKey.substring(1);
            String line = (String) test.get(hashKey);
            if (line == null || line.trim().length() == 0) {
                return;
            }

            if (azureObj.isDebugOn) System.out.println("[AzrBatAccTest_DD] " + statusKey + " line==>" + line);

            this.addLine(line);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs when a line was found, or when the lookup threw; an upload exception is logged
            // and ends the call.
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);

            if (!uploadStatus) return;

        } catch (Exception e) {
           logToErrorFile("Error", "Exception while uploading");
           return;
        }


    }

}
