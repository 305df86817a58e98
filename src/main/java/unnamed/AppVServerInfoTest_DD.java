package unnamed;

import java.util.ArrayList;

public class AppVServerInfoTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public AppVServerInfoTest_DD(String testName) {
        super(testName);
    }

    public void Availability_dd(String ip, String port, String transaction_id, String agent_info, String target, String hardLimit, String softLimit, String baseLineDays, String band, String relHeight, EgTest testObj) {
        ArrayList ddHash = ((AppVServerInfoTest) testObj).ddHash;
        int size = ddHash.size();
        for (int i = 0; i < size; i++) {
            addLine((String) ddHash.get(i));
        }
        try {
            uploadStatus = uploadResults(ip, port, agent_info, target, hardLimit, softLimit, baseLineDays, band, relHeight);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
