package unnamed;

import java.util.ArrayList;

public class CouchDBCmpctTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    String className = this.getClass().getName();

    public CouchDBCmpctTest_DD(String name) {
        super(name);
        System.out.println(className + "constructor");
    }

    /**
     * Writes each queued long running compaction line as a detail row and then uploads the rows;
     * the test passed in must be a CouchDBCmpctTest, otherwise the cast fails and only the upload
     * step runs.
     */
    public void long_Running_Compactions_dd(String agent, String entity, String logArea,
                                            String subArea, String metricId, String metricType, String groupId,
                                            String duration, String reportName, String ddTableName, EgTest egtest) {

        String context = " >> [ " + subArea + " ] : [ " + className + " ] : [ " + reportName + " ] : >> [ " + agent + "_dd ] ";
        try {
            CouchDBCmpctTest test = (CouchDBCmpctTest) egtest;
            ArrayList compList = test.compactionList;
            String appendText = "";

            // With no queued lines the method returns before uploading anything.
            if (compList == null || compList.size() < 1) {
                return;
            }

            for (int i = 0; i < compList.size(); i++) {
                appendText = (String) compList.get(i);
                addLine(appendText);
            }
        } catch (Exception e) {
            System.out.println(context + "Exception in " + className + ".long_Running_Compactions_dd():" + e.toString());
            e.printStackTrace();
        }

        // Runs even when adding lines failed, so whatever rows were added are still uploaded.
        try {
            uploadStatus = uploadResults(agent, entity, subArea, metricId, metricType, groupId, duration, reportName, ddTableName);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
