/*
 * Adds the uptime test's reboot row, when there is one, to the drilldown and then uploads the
 * results.
 */
package unnamed;

public class EsxUptimeTest_DD extends EgTest_DD {

    // -- Private Instance Variables ------------------------------------------

    boolean uploadStatus = false; 
    private EsxUptimeTest obj = null;

    // -- Constructor ---------------------------------------------------------

    public EsxUptimeTest_DD(String configInfo) {
        super(configInfo);
    }

    // -- Public methods -----------------------------------------------------

    public void Rebooted_dd(String methodName, String measureName, String targetHost, 
                            String reportingName, String portNo, String siteName, 
                            String info, String msmtHost, String msmtTime, 
                            String state, EgTest objTest) {

        // add the reboot details to the DD file
        try {  
            // The cast fails for any other test type; this try is separate so the upload below
            // still runs.
            obj = (EsxUptimeTest)objTest;
            String ddLine = obj.ddLine;
            // ddLine is filled only by a run that detected a reboot, so an empty value adds no
            // row.
            if (ddLine != null && ddLine.length() > 0) {
                addLine(ddLine);
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " EsxUptimeTest_DD " + ex.toString());
            ex.printStackTrace();
        }
            
        try {

            // The upload happens whether or not a row was added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
                                        siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus)
                return; 
        } catch (Exception exception) {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
