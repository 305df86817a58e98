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

    public void Rebooted_dd(String eventstatus, String hostName, String groupName, 
                            String groupInfo, String testName, String timestamp, 
                            String serverName, String groupPath, String enttiyType, 
                            String message, EgTest objTest) {

        // add the reboot details to the DD file
        try {  
            // Copies the reboot details built by the most recent computeMeasures into the
            // drilldown before the upload. A failure here is logged and the upload still runs.
            obj = (EsxUptimeTest)objTest;
            String ddLine = obj.ddLine;
            if (ddLine != null && ddLine.length() > 0) {
                addLine(ddLine);
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " EsxUptimeTest_DD " + ex.toString());
            ex.printStackTrace();
        }
            
        try {

            uploadStatus = uploadResults(eventstatus, hostName, groupInfo, testName, 
                                        timestamp, serverName, groupPath, enttiyType, message);

            if (uploadStatus)
                return; 
        } catch (Exception exception) {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
