/*
 * Builds the detailed diagnosis for the availability measure of MariaSqlNetTest by adding each
 * collected stack trace as a line and then uploading the result.
 */
package unnamed;

public class MariaSqlNetTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
    public MariaSqlNetTest_DD(String name) {

        super(name);
    }


    public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                String siteName, String info,
                                String msmtHost, String msmtTime, String state, EgTest egTestObj) {
        MariaSqlNetTest av = (MariaSqlNetTest) egTestObj;

        // Nothing is added or uploaded when the last run recorded no errors.
        if (av.availDDList == null || av.availDDList.size() == 0)
            return;


        try {
            for(int i = 0; i < av.availDDList.size(); i++) {
                String strTemp = (String)av.availDDList.get(i);
                System.out.println("[MariaSqlNetTest_DD] strTemp====>"+strTemp);
                addLine((String)av.availDDList.get(i));
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        try {
            // The upload runs even if adding a line failed. Its result is kept in uploadStatus,
            // and an exception here is only printed and logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

}
