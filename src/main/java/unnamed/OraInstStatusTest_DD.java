package unnamed;

/**
 * Detailed diagnosis for OraInstStatusTest: adds the captured instance output lines and uploads them.
 */

public class OraInstStatusTest_DD extends EgTest_DD {
    /**
     * Result of the most recent upload; it starts false and is overwritten on each call that gets
     * past the empty-list check.
     */
    boolean uploadStatus = false;


    public OraInstStatusTest_DD(String dateString) {
        super(dateString);
    }

    /**
     * Adds the detailed diagnosis lines collected by the test and uploads the results.
     */
    public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest _test) {
        // This cast sits outside both try blocks, so a test of another type fails here before
        // anything is added.
        OraInstStatusTest inst = (OraInstStatusTest) _test;
        // A null or empty list returns at once, so nothing is uploaded.
        if (inst.instDDList == null || inst.instDDList.size() == 0) {
            return;
        }

        try {

            // Lines are added in list order; a failing entry stops the loop but the upload below
            // still runs.
            for (int j = 0; j < inst.instDDList.size(); j++) {
                String strTemp = (String) inst.instDDList.get(j);
                System.out.println("[OraInstStatusTest_DD] strTemp====>" + strTemp);
                addLine(((String) inst.instDDList.get(j)));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Upload failures are printed and logged, not rethrown.
            logToErrorFile("Error", "Exception while uploading");

        }

    }
}
